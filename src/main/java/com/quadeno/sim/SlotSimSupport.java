/*
 * SimManager for devices that expose each SIM slot through MultiSim telephony classes, reached by
 * reflection, and through system settings and properties. Nothing is cached: each subscriber-id,
 * operator-name and send call looks up the class again and gets the per-slot object from a static
 * getDefault(slot). Failures either print a trace or are ignored, and give false, null, or a
 * reported send failure.
 */
package com.quadeno.sim;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.SystemProperties;
import android.provider.Settings;

import com.quadeno.sms.SmsContract;

import java.lang.reflect.Method;
import java.util.ArrayList;

public final class SlotSimSupport extends SimManager {
	public static SlotSimSupport sInstance;
	private static final String[] SLOT_COLUMNS = { "_id", "thread_id",
			"address", "body", "status", "sim_slot" };
	private static final String[] MMS_SLOT_COLUMNS = { "transport_type", "_id",
			"thread_id", "address", "body", "date", "date_sent", "read",
			"type", "status", "locked", "error_code", "sub", "sub_cs", "date",
			"date_sent", "read", "m_type", "msg_box", "d_rpt", "rr", "err_type",
			"locked", "st", "sim_slot", "sim_imsi" };

	private Context mContext;

	public static SlotSimSupport getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new SlotSimSupport(context);
		}

		return sInstance;
	}

	private SlotSimSupport(Context context) {
		mContext = context;
	}

	/**
	 * Returns sim_id, while getSimColumn names sim_slot.
	 */
	@Override
	public String getPhoneTypeColumn() {
		return "sim_id";
	}

	@Override
	public String getSimColumn() {
		return "sim_slot";
	}

	@Override
	public boolean isMultiSimEnabled() {
		boolean isMultiSimEnabled = false;
		try {
			// A missing property comes back as an empty string, so parseInt throws and the answer
			// is false. Example: a value of 2 gives true and 1 gives false.
			int count = Integer.parseInt(SystemProperties
					.get("ro.multisim.simslotcount"));
			isMultiSimEnabled = count >= 2;
		} catch (Exception e) {
		}
		return isMultiSimEnabled;
	}

	@Override
	public boolean areAllSimsReady() {
		// Only slots 0 and 1 are checked.
		return isSimReady(0) && isSimReady(1);
	}

	@Override
	public boolean isSimReady(int sim) {
		try {
			// Each slot has a "phoneN_on" system setting, numbered from 1
			return Settings.System.getInt(mContext.getContentResolver(),
					"phone" + (sim + 1) + "_on") == 1;
		} catch (Settings.SettingNotFoundException e) {
			// A missing setting is logged and counts as not ready.
			e.printStackTrace();
		}

		return false;
	}

	@Override
	public Uri insertSmsWithSim(ContentResolver resolver, Uri defaultUri,
			String address, String body, Long date, long threadId, int simId) {
		// Same two-step insert as the dual-SIM variant, but the slot is written to sim_slot.
		Uri smsUri = SmsContract.insertSms(resolver, defaultUri, address, body,
				date, threadId);
		ContentValues cv = new ContentValues();
		cv.put("sim_slot", simId);
		cv.put("sim_imsi", getSubscriberId(simId));
		resolver.update(smsUri, cv, null, null);
		return smsUri;
	}

	@Override
	public String getSubscriberId(int simId) {
		String subscriberId = null;
		try {
			Class<?> multisimTelephonyClass = Class
					.forName("android.telephony.MultiSimTelephonyManager");

			// getDefault(int) is static, so it is invoked with a null receiver; getSubscriberId is
			// then found with getMethod, which sees public and inherited methods.
			Method mGetDefault = multisimTelephonyClass
					.getDeclaredMethod("getDefault", int.class);
			Object defaultMultiSim = mGetDefault.invoke(null, simId);

			Method mGetSubscriberId = defaultMultiSim.getClass().getMethod(
					"getSubscriberId");
			// A SIM that reports no subscriber id gives a null reference.
			subscriberId = (String) mGetSubscriberId
					.invoke(defaultMultiSim);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return subscriberId;
	}

	@Override
	public void sendMultipartSms(String number,
			ArrayList multipartSms,
			ArrayList sentIntents,
			ArrayList deliveryIntents, int simId) {
		try {
			Class<?> multisimSmsManagerClass = Class
					.forName("android.telephony.MultiSimSmsManager");

			Method mGetDefault = multisimSmsManagerClass.getDeclaredMethod(
					"getDefault", int.class);
			// The slot chooses the manager instance, so the send call takes no SIM argument,
			// unlike the DSDS variant.
			Object defaultMultiSimSmsManager = mGetDefault.invoke(null, simId);

			Method mSendMultipartTextMessage = defaultMultiSimSmsManager
					.getClass().getMethod(
							"sendMultipartTextMessage",
							new Class[] { String.class, String.class,
									ArrayList.class, ArrayList.class,
									ArrayList.class });
			mSendMultipartTextMessage.invoke(defaultMultiSimSmsManager,
					new Object[] { number, null, multipartSms, sentIntents,
							deliveryIntents });
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure, such as a missing class, hands the sent intents to reportSendFailure.
			reportSendFailure(sentIntents);
		}
	}

	@Override
	public int toSimIndex(int id) {
		return id;
	}

	@Override
	public String getNetworkOperatorName(int slot) {
		// Uses the same lookup as getSubscriberId, but errors are dropped without a trace and give
		// null.
		String networkOperator = null;
		try {
			Class<?> multisimTelephonyClass = Class
					.forName("android.telephony.MultiSimTelephonyManager");

			Method mGetDefault = multisimTelephonyClass
					.getDeclaredMethod("getDefault", int.class);
			Object defaultMultiSim = mGetDefault.invoke(null, slot);

			Method mGetNetworkOperatorName = defaultMultiSim.getClass().getMethod(
					"getNetworkOperatorName");
			networkOperator = (String) mGetNetworkOperatorName.invoke(defaultMultiSim);
		} catch (Exception e) {
		}
		return networkOperator;
	}
}
