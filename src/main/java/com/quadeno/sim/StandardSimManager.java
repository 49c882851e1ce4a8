/*
 * Implements SimManager over the platform TelephonyManager and SmsManager by calling hidden slot-
 * or subscription-based methods through reflection. The static initializer fetches the default
 * TelephonyManager. Sending and operator lookup first turn a slot into a subscription id with
 * getSubIdForSlot, which queries SubscriptionManager and yields -1000 when none is found. Stored
 * messages record slot + 1 in sim_slot, and toSimIndex subtracts it again. Failures are logged and
 * become false, null or failure reports on the sent intents.
 */
package com.quadeno.sim;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.telephony.SmsManager;

import com.quadeno.sms.SmsContract;

import java.lang.reflect.Method;
import java.util.ArrayList;

public final class StandardSimManager extends SimManager {

    private Context context;

    public static StandardSimManager instance;

    /**
     * Default TelephonyManager from the hidden getDefault; if the static lookup failed it is null,
     * and every reflective query falls back.
     */
    private static Object telephonyManager;
    private static Method telephonyGetDefaultMethod;

    /**
     * 0 transport_type
     * 1 _id
     * 2 thread_id
     * 3 address
     * 4 body
     * 5 date
     * 6 date_sent
     * 7 read
     * 8 type
     * 9 status
     * 10 locked
     * 11 error_code
     * 12 sub
     * 13 sub_cs
     * 14 date
     * 15 date_sent
     * 16 read
     * 17 m_type
     * 18 msg_box
     * 19 d_rpt
     * 20 rr
     * 21 err_type
     * 22 locked
     * 23 st
     * 24 sim_slot
     */
    private static final String[] SMS_PROJECTION_FULL = { "transport_type", "_id", "thread_id", "address", "body",  "date", "date_sent",
            "read", "type", "status", "locked", "error_code", "sub", "sub_cs", "date", "date_sent", "read", "m_type", "msg_box", "d_rpt", "rr",
            "err_type", "locked", "st", "sim_slot"};

    /**
     *  0 _id
     *  1 thread_id
     *  2 address
     *  3 body
     *  4 status
     *  5 sim_slot
     */
    private static final String[] SMS_PROJECTION = { "_id", "thread_id", "address", "body","status", "sim_slot"};

    static {
        try {
            Class<?> telephonyManagerClass = Class.forName("android.telephony.TelephonyManager");
            telephonyGetDefaultMethod = telephonyManagerClass.getDeclaredMethod("getDefault");
            telephonyGetDefaultMethod.setAccessible(true);
            telephonyManager = telephonyGetDefaultMethod.invoke(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private StandardSimManager(Context context) {
        this.context = context;
    }

    /**
     * Lazily creates the single instance and keeps the first Context.
     */
    public static StandardSimManager getInstance(Context context) {
        if (instance == null) {
            instance = new StandardSimManager(context);
        }
        return instance;
    }

    @Override
    public final boolean isMultiSimEnabled() {
        boolean r = false;
        try {
            Method method = telephonyManager.getClass().getDeclaredMethod("isMultiSimEnabled");
            r = (Boolean) method.invoke(telephonyManager, new Object[] {});
        } catch (Exception e) {
            e.printStackTrace();
        }
        return r;
    }

    @Override
    public final boolean areAllSimsReady() {
        return isSimReady(0) && isSimReady(1);
    }

    @Override
    public final String getSubscriberId(int sim) {
        String r = null;

        try {
            // Looks up getImei(int), so the string returned is the slot's IMEI, not a subscriber
            // ID; on failure the base class's null comes back.
            Method method = telephonyManager.getClass().getDeclaredMethod("getImei", int.class);
            r = (String) method.invoke(telephonyManager, sim);
        } catch (Exception e) {
            e.printStackTrace();
            r = super.getSubscriberId(sim);
        }

        return r;
    }

    @Override
    public final boolean isSimReady(int sim) {
        try {
            final int SIM_STATE_READY = 5;

            final Method getSimState = telephonyManager.getClass().getDeclaredMethod("getSimState", new Class[]{int.class});
            // The slot is passed unchanged, and the state is compared with the local constant 5. A
            // null result throws on unboxing and yields false.
            final Integer state = (Integer) getSimState.invoke(telephonyManager, sim);
            if (state == SIM_STATE_READY) return true;

        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    @Override
    public final Uri insertSmsWithSim(ContentResolver cr, Uri uri, String address, String body,Long date, long threadId, int sim){
        final Uri insertUri = SmsContract.insertSms(cr,uri, address, body, date, threadId);
        ContentValues values = new ContentValues();
        // Stores slot + 1, so sim 0 is written as 1.
        values.put("sim_slot", (sim + 1));
        cr.update(insertUri,values,null,null);
        return insertUri;
    }

    @Override
    @SuppressLint("NewApi")
    public final void sendMultipartSms(String destinationAddress, ArrayList parts, ArrayList sentIntents, ArrayList deliveryIntent, int sim) {
        try {
            // Resolves the subscription before the SmsManager; a -1000 result is passed on as it
            // is.
            final long subId = getSubIdForSlot(sim);
            Class<?> clazz = Class.forName("android.telephony.SmsManager");
            // Static getSmsManagerForSubscriber taking a long subscription id, invoked with a null
            // receiver.
            final Method getSmsManagerMethod = clazz.getDeclaredMethod("getSmsManagerForSubscriber", long.class);
            final SmsManager smsManager = (SmsManager) getSmsManagerMethod.invoke(null, subId);
            // Public API call with a null service-center address; parts and intents pass through
            // untouched.
            smsManager.sendMultipartTextMessage(destinationAddress, null,
                    parts, sentIntents, deliveryIntent);
        } catch (final Exception e) {
            e.printStackTrace();
            reportSendFailure(sentIntents);
        }
    }

    // Looks up the subscription id of a SIM slot; returns -1000 if none is found
    private static long getSubIdForSlot(final int slot) {
        try {
            final Class<?> subscriptionManagerClass = Class.forName("android.telephony.SubscriptionManager");
            // Needs a no-argument constructor reachable by reflection; if instantiation fails, the
            // catch leads to -1000.
            final Object subscriptionManager = subscriptionManagerClass.newInstance();
            final Method getSubId = subscriptionManagerClass.getDeclaredMethod("getSubId", new Class[] { int.class });
            final long[] subIdArray = (long[]) getSubId.invoke(subscriptionManager, slot);
            // Only the first id in the array is used.
            if (subIdArray != null && subIdArray.length > 0) {
                return subIdArray[0];
            }
        } catch (final Exception e) {
            e.printStackTrace();
        }
        return -1000;
    }

    @Override
    public final String getSimColumn() {
        return "sim_slot";
    }

    @Override
    public final String getPhoneTypeColumn() {
        return "phone_type";
    }

    @Override
    public final int toSimIndex(int simSlot) {
        // Reverses the +1 from insertSmsWithSim, so a stored 1 gives slot 0.
        return simSlot - 1;
    }

    @Override
    public final String getNetworkOperatorName(int simSlot) {
        String name = null;
        try {
            final Method getNetworkOperatorName = telephonyManager.getClass().getDeclaredMethod("getNetworkOperatorName", new Class[]{long.class});
            // The vendor call takes the subscription id, not the slot; exceptions are swallowed
            // and name stays null.
            final long subId = getSubIdForSlot(simSlot);
            name = (String) getNetworkOperatorName.invoke(telephonyManager, subId);
        }
        catch (Exception e) { }

        return name;
    }
}
