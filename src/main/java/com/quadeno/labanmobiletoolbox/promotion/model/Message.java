/*
 * Holds one SMS message with its sender, body, kind, timestamp and operator, and derives keys for
 * matching similar messages. md5Hash hashes the body after removing long digit runs, and
 * normalizeBody strips dates, digit runs and spaces. Two messages are equal when their timestamps
 * match.
 */
package com.quadeno.labanmobiletoolbox.promotion.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.quadeno.callsmsblocker.model.MobileOperator;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class Message implements Parcelable {

	private static final SimpleDateFormat fullFormat = new SimpleDateFormat("HH:mm dd/MM/yy", Locale.US);
	private static final SimpleDateFormat shortFormat = new SimpleDateFormat("HH:mm dd/MM", Locale.US);

	private String sender;
	private String body;
	private int kind;
	private long timestamp;
	private MobileOperator operator;
	private boolean flagged=false;

	public final String getSender() { return sender; }
	public final String getBody() { return body; }
	public final long getTimestamp() { return timestamp; }
	public final MobileOperator getOperator() { return operator; }
	public final void setOperator(MobileOperator operator) { this.operator = operator; }

	public final String md5Hash() {
		try {
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			// Removing runs of 9 to 11 digits lets bodies that differ only in those runs produce
			// the same hash. The body must be non-null here.
			md5.update(body.replaceAll("[0-9]{9,11}", "").replaceAll("[:punct:]+84[0-9]{9,10}",
					"").getBytes());
			byte[] md5bytes = md5.digest();

			StringBuffer md5Buffer = new StringBuffer();
			for (int i = 0; i < md5bytes.length; i++) {
				// Each byte becomes two lowercase hex digits, so 0x0A gives "a", padded to "0a",
				// and the result has 32 characters.
				String md5byte = Integer.toHexString(0xFF & md5bytes[i]);
				while (md5byte.length() < 2)
					md5byte = "0" + md5byte;
				md5Buffer.append(md5byte);
			}
			return md5Buffer.toString();

		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		// Reached only when no MD5 implementation is available.
		return "";
	}

	public final String normalizeBody() {
		return TextUtils.isEmpty(body)
				? ""
				: body
				.replaceAll("[0-9]{1,2}/[0-9]{1,2}/[0-9]{2,4}","")
				.replaceAll("[0-9]{1,2}/[0-9]{1,2}","")
				.replaceAll("[0-9]{9,11}","")
				.replaceAll("[:punct:]+84*","")
				.replace(" ","")
		;
	}

	@Override
	public boolean equals(Object obj) {
		// Sender, body and kind are ignored, so only the timestamp decides equality.
		return obj != null
				&& obj instanceof Message
				&& ((Message) obj).timestamp == this.timestamp;
	}

	// parcelable implementation

	@Override
	public int describeContents() { return 0; }

	/**
	 * operator and flagged are not written, so an unparceled copy has operator null. The order
	 * must match the Parcel constructor.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(sender);
		dest.writeString(body);
		dest.writeInt(kind);
		dest.writeLong(timestamp);
	}

	protected Message(Parcel src) {
		sender = src.readString();
		body = src.readString();
		kind = src.readInt();
		timestamp = src.readLong();
	}

	public Message() {

	}

	public Message(String sender, String body, long timestamp, int kind, MobileOperator operator){
		this.sender = sender;
		this.body = body;
		this.timestamp = timestamp;
		this.kind = kind;
		this.operator = operator;
	}

	public static final Parcelable.Creator CREATOR = new MessageCreator();
}
