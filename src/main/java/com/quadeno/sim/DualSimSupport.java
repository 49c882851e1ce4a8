/*
 * SimManager built on vendor dual-SIM APIs reached through reflection. The static block looks up a
 * multi-SIM telephony manager and a plugin service named DSDS once per class load; if a lookup
 * throws, the trace is printed and the fields after it stay null. The instance methods call
 * methods on those objects by name and return false or null when a call throws. insertSmsWithSim
 * and sendMultipartSms pass the SIM index straight through, and toSimIndex returns ids unchanged.
 */
package com.quadeno.sim;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import com.quadeno.sms.SmsContract;

import java.lang.reflect.Method;
import java.util.ArrayList;

public final class DualSimSupport extends SimManager {
	public static DualSimSupport sInstance;
	private static final String[] SMS_COLUMNS = { "_id", "thread_id",
			"address", "body", "status", "sim_id" };
	private static final String[] MMS_COLUMNS = { "transport_type", "_id",
			"thread_id", "address", "body", "date", "date_sent", "read",
			"type", "status", "locked", "error_code", "sub", "sub_cs", "date",
			"date_sent", "read", "m_type", "msg_box", "d_rpt", "rr", "err_type",
			"locked", "st", "sim_id", "sim_imsi" };

	/**
	 * These hold the results of the static lookups; each is null if its class, method or call
	 * failed.
	 */
	private static Object dsdsService;
	private static Object defaultTelephony;
	private static Object pluginManager;
	private static Method getServiceMethod;
	private static Method pluginGetInstance;
	private static Method telephonyGetDefault;

	private Context mContext;

	// Resolve the vendor multi-SIM telephony manager and the DSDS plugin
	// service through reflection
	static {
		try {
			Class<?> telephonyClass = Class
					.forName("android.telephony.MSimTelephonyManager");

			telephonyGetDefault = telephonyClass
					.getDeclaredMethod("getDefault");
			telephonyGetDefault.setAccessible(true);

			defaultTelephony = telephonyGetDefault.invoke(null);

			Class<?> pluginManagerClass = Class
					.forName("android.plugin.PlugInServiceManager");

			pluginGetInstance = pluginManagerClass
					.getDeclaredMethod("getInstance");
			pluginGetInstance.setAccessible(true);

			pluginManager = pluginGetInstance.invoke(null);

			// getService is looked up on the runtime class of the plugin manager and takes the
			// service name.
			getServiceMethod = pluginManager.getClass().getDeclaredMethod(
					"getService", String.class);
			dsdsService = getServiceMethod.invoke(pluginManager, "DSDS");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The Context from the first call is kept, and contexts passed later are ignored.
	 */
	public static DualSimSupport getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new DualSimSupport(context);
		}

		return sInstance;
	}

	private DualSimSupport(Context context) {
		mContext = context;
	}

	@Override
	public String getPhoneTypeColumn() {
		// Both column getters name the same sim_id column.
		return "sim_id";
	}

	@Override
	public String getSimColumn() {
		return "sim_id";
	}

	@Override
	public boolean isMultiSimEnabled() {
		boolean enabled = false;
		try {
			// If the static lookups failed, defaultTelephony is null and the NullPointerException
			// is caught, so this reports false.
			Method mIsMultiSimEnabled = defaultTelephony.getClass()
					.getDeclaredMethod("isMultiSimEnabled");
			enabled = (Boolean) mIsMultiSimEnabled.invoke(defaultTelephony,
					null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return enabled;
	}

	@Override
	public String getNetworkOperatorName(int slot) {
		String networkOperator = null;
		try {
			// Any error here is dropped without a trace and gives null.
			Method mGetNetworkOperatorName = defaultTelephony.getClass()
					.getDeclaredMethod("getNetworkOperatorName", int.class);
			networkOperator = (String) mGetNetworkOperatorName.invoke(
					defaultTelephony, slot);
		} catch (Exception e) {
		}
		return networkOperator;
	}

	@Override
	public boolean areAllSimsReady() {
		// Only slots 0 and 1 are checked, and both must report an ICC card.
		return isSimReady(0) && isSimReady(1);
	}

	@Override
	public boolean isSimReady(int sim) {
		boolean ready = false;
		try {
			// hasIccCard(int) is called on the DSDS service; any failure counts as not ready.
			Method mHasIccCard = dsdsService.getClass().getDeclaredMethod(
					"hasIccCard", int.class);
			ready = (Boolean) mHasIccCard.invoke(dsdsService, sim);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ready;
	}

	@Override
	public Uri insertSmsWithSim(ContentResolver resolver, Uri defaultUri,
			String address, String body, Long date, long threadId, int simId) {
		// Two writes are made: the row is inserted through SmsContract, then updated with the slot
		// and the subscriber id, so a null subscriber id is stored as a null sim_imsi.
		Uri smsUri = SmsContract.insertSms(resolver, defaultUri, address, body,
				date, threadId);
		ContentValues cv = new ContentValues();
		cv.put("sim_id", simId);
		cv.put("sim_imsi", getSubscriberId(simId));
		resolver.update(smsUri, cv, null, null);
		return smsUri;
	}

	@Override
	public String getSubscriberId(int simId) {
		String subscriberId = null;
		try {
			Method mGetSubscriberId = dsdsService.getClass()
					.getDeclaredMethod("getSubscriberId", int.class);
			subscriberId = (String) mGetSubscriberId.invoke(dsdsService,
					simId);
		} catch (Exception e) {
			e.printStackTrace();
			// On failure, this falls back to the SimManager implementation.
			subscriberId = super.getSubscriberId(simId);
		}
		return subscriberId;
	}

	@Override
	public void sendMultipartSms(String number,
			ArrayList multipartSms, ArrayList sentIntents,
			ArrayList deliveryIntents, int simId) {
		try {
			Method mSendMultipartTextMessage = dsdsService
					.getClass()
					.getDeclaredMethod(
							"sendMultipartTextMessage",
							new Class[] { String.class, String.class,
									ArrayList.class, ArrayList.class,
									ArrayList.class, int.class });
			// null is passed as the second String argument and the SIM id as the last one.
			mSendMultipartTextMessage.invoke(dsdsService, new Object[] {
					number, null, multipartSms, sentIntents, deliveryIntents,
					simId });
		} catch (Exception e) {
			e.printStackTrace();
			// On any failure, including a missing DSDS service, the sent intents are handed to
			// reportSendFailure.
			reportSendFailure(sentIntents);
		}
	}

	@Override
	public int toSimIndex(int id) {
		return id;
	}
}
