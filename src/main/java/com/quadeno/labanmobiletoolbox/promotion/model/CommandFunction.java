/*
 * Models one SMS registration function of a promotion command: the numbers to send to, the message
 * syntax, a fee, the replies that mean success or failure, and a type. It is built from JSON, can
 * be cleaned with normalizeNumbers, is written back out with toJson, and can be passed between
 * components as a Parcelable. A "*need_edit*" marker in the JSON syntax becomes the needEdit flag,
 * and toJson restores it. Equality combines a code, or the attached command's MD5, with the full
 * JSON form.
 */
package com.quadeno.labanmobiletoolbox.promotion.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.quadeno.labanmobiletoolbox.utils.JsonUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommandFunction implements Parcelable {

	/**
	 * Field initializers create the lists before the Parcel constructor body runs, so
	 * readStringList can fill them in place.
	 */
	private ArrayList<String> smsNumbers = new ArrayList<String>();
	private String syntax;
	private String fee;
	private boolean needEdit = false;

	private ArrayList<String> regSuccessSms = new ArrayList<String>();
	private ArrayList<String> regFailSms = new ArrayList<String>();
	private String type;
	private String code;
	private Command command;

	public CommandFunction(JSONObject jsonObject) {
		if (jsonObject != null) {
			JSONArray smsNumberArray = JsonUtils.getJsonArray(jsonObject, "smsNumbers");
			for (int i = 0; i < smsNumberArray.length(); i++) {
				String smsNumber = JsonUtils.getString(smsNumberArray, i);
				if (smsNumbers == null) smsNumbers = new ArrayList<String>();
				smsNumbers.add(smsNumber);
			}
			syntax = JsonUtils.getString(jsonObject, "syntax");
			if (syntax != null) {
				// For example, "*need_edit* DK V10" sets needEdit and leaves syntax as "DK V10".
				if (syntax.contains("*need_edit*")) {
					needEdit = true;
					syntax = syntax.replace("*need_edit*", "");
					syntax = syntax.trim();
				}
			}
			fee = JsonUtils.getString(jsonObject, "fee");
			JSONArray successSmsArray = JsonUtils.getJsonArray(jsonObject, "regSuccessSms");
			for (int i = 0; i < successSmsArray.length(); i++)
				regSuccessSms.add(JsonUtils.getString(successSmsArray, i));
			JSONArray failSmsArray = JsonUtils.getJsonArray(jsonObject, "regFailSms");
			for (int i = 0; i < failSmsArray.length(); i++)
				regFailSms.add(JsonUtils.getString(failSmsArray, i));
			type = JsonUtils.getString(jsonObject, "type");
		}
	}

	/**
	 * Lam sach danh sach so, chi giu lai so
	 */
	public final void normalizeNumbers() {
		// Keeps only entries that parse as a long. "8088" stays, while "DK" or a number too large
		// for a long is dropped.
		if (smsNumbers != null && !smsNumbers.isEmpty()) {
			ArrayList<String> cleanNumbers = new ArrayList<String>();
			ArrayList<String> numbersCopy = new ArrayList<String>(smsNumbers);

			for (String number : numbersCopy) {
				try {
					Long.parseLong(number);
					cleanNumbers.add(number);
				} catch (NumberFormatException e) {
					// skip this character sequence
				}
			}
			// If no numeric entry survives, the list stays unchanged unless the syntax itself is
			// numeric.
			if (cleanNumbers.isEmpty()) {
				// if the syntax is a number, swap it with the sms number
				try {
					// parseLong throws NumberFormatException on null as well as on text, so a
					// missing syntax also skips the swap.
					Long.parseLong(syntax);
					String numberFromCode = syntax;
					// getFirstNumber runs before clear, so it returns the old first entry. For
					// example, numbers ["DK"] with syntax "1234" become numbers ["1234"] with
					// syntax "DK".
					syntax = getFirstNumber();
					smsNumbers.clear();
					smsNumbers.add(numberFromCode);
				} catch (NumberFormatException e) {
					// skip this
				}
			} else {
				smsNumbers.clear();
				smsNumbers.addAll(cleanNumbers);
			}
		}
	}

	public final boolean getNeedEdit() { return needEdit; }
	public final String getSyntax() { return syntax; }
	public final String getFee() { return fee; }
	public final String getType() { return type; }
	public final String getFirstNumber() {
		return smsNumbers != null && !smsNumbers.isEmpty() ? smsNumbers.get(0) : "";
	}

	public final boolean containsRegFailSms(String messageBody) {
		// Matches the whole message body exactly, including case.
		return regFailSms.contains(messageBody);
	}

	public final boolean containsRegSuccessSms(String messageBody) {
		return regSuccessSms.contains(messageBody);
	}

	// parcelable implementation

	@Override
	public int describeContents() { return 0; }

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeStringList(regFailSms);
		dest.writeStringList(regSuccessSms);
		dest.writeStringList(smsNumbers);
		dest.writeString(fee);
		dest.writeString(syntax);
		dest.writeString(type);
		dest.writeString(code);
		// The write order must match the Parcel constructor. The command field is not written, so
		// an unparceled copy has no command.
		dest.writeInt(needEdit ? 1 : 0);
	}

	protected CommandFunction(Parcel src) {
		src.readStringList(regFailSms);
		src.readStringList(regSuccessSms);
		src.readStringList(smsNumbers);
		fee = src.readString();
		syntax = src.readString();
		type = src.readString();
		code = src.readString();
		needEdit = src.readInt() == 1;
	}

	public static final Parcelable.Creator CREATOR = new CommandFunctionCreator();

	/**
	 * @return true if we don't have enough info to register an sms here
	 */
	public final boolean isIncomplete() {
		return smsNumbers.isEmpty()
				|| TextUtils.isEmpty(syntax);
	}

	/**
	 * Check if another object is logically equal, even if it may be a new
	 * instance
	 *
	 * @param other object to check
	 * @return true if logically equal
	 */
	@Override
	public boolean equals(Object other) {
		if (other == null || !(other instanceof CommandFunction)) return false;
		CommandFunction otherFunction = (CommandFunction) other;
		String myCode = code;
		String otherCode = otherFunction.code;
		if (TextUtils.isEmpty(myCode) && command != null)
			myCode = command.getMd5();
		if (TextUtils.isEmpty(otherCode) && otherFunction.command != null)
			otherCode = otherFunction.command.getMd5();
		// Two functions are equal only when a non-empty code matches and their JSON forms are
		// identical. The code itself is not part of the JSON.
		return !TextUtils.isEmpty(myCode)
				&& myCode.equals(otherCode)
				&& toJson().toString().equals(otherFunction.toJson().toString());
	}

	public final JSONObject toJson() {
		JSONObject function = new JSONObject();
		try {
			JSONArray numbers = new JSONArray();
			for (String number : smsNumbers)
				numbers.put(number);
			function.put("smsNumbers", numbers);
		} catch (JSONException e) {

		}
		if (!TextUtils.isEmpty(syntax)) {
			try {
				if (needEdit)
					function.put("syntax", "*need_edit*" + syntax);
				else
					function.put("syntax", syntax);
			} catch (JSONException e) {
			}
		}
		try {
			function.put("fee", fee);
		} catch (JSONException e) {
		}
		try {
			JSONArray failSms = new JSONArray();
			for (String sms : regFailSms)
				failSms.put(sms);
			function.put("regFailSms", failSms);
		} catch (JSONException e) {
		}
		try {
			JSONArray successSms = new JSONArray();
			for (String sms : regSuccessSms)
				successSms.put(sms);
			function.put("regSuccessSms", successSms);
		} catch (JSONException e) {
		}

		try {
			function.put("type", type);
		} catch (JSONException e) {
		}

		return function;
	}
}
