/*
 * Implements SimManager over two vendor singletons, a telephony manager and an SMS manager,
 * fetched reflectively in the static initializer. Queries and sending pass the slot index straight
 * through as the vendor sim id. Multi-SIM support is read from a package-manager system feature
 * instead of a reflective call. Stored messages record slot + 1 in sim_id, which toSimIndex
 * converts back; failures are logged and become false, null or failure reports on the sent
 * intents.
 */
package com.quadeno.sim;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import java.lang.reflect.Method;
import java.util.ArrayList;

public final class MtkSimManager extends SimManager {

    private Context context;

    public static MtkSimManager instance;

    /**
     * Vendor telephony singleton behind isSimReady, getSubscriberId and getNetworkOperatorName;
     * null if the class lookup failed.
     */
    private static Object mtkTelephonyManager;
    private static Method mtkTelephonyGetDefaultMethod;

    /**
     * Vendor SMS singleton used only by sendMultipartSms.
     */
    private static Object mtkSmsManager;
    private static Method mtkSmsGetDefaultMethod;

    public static String SIM_ID_COLUMN = "sim_id";
    /**
     * Name returned by getPhoneTypeColumn; it differs from SIM_ID_COLUMN only by the underscore.
     */
    public static String SIMID_COLUMN = "simid";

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
     * 24 sim_id
     */
    private static final String[] SMS_PROJECTION_FULL = {"transport_type", "_id", "thread_id", "address", "body", "date", "date_sent",
            "read", "type", "status", "locked", "error_code", "sub", "sub_cs", "date", "date_sent", "read", "m_type", "msg_box", "d_rpt", "rr",
            "err_type", "locked", "st", SIM_ID_COLUMN};

    /**
     * 0 _id
     * 1 thread_id
     * 2 address
     * 3 body
     * 4 status
     * 5 sim_id
     */
    private static final String[] SMS_PROJECTION = {"_id", "thread_id", "address", "body", "status", SIM_ID_COLUMN};

    static {
        // A missing telephony class aborts the whole block, leaving the SMS manager null as well.
        try {
            Class<?> mtkTelephonyManagerClass = Class.forName("com.mediatek.telephony.TelephonyManagerEx");
            mtkTelephonyGetDefaultMethod = mtkTelephonyManagerClass.getDeclaredMethod("getDefault");
            mtkTelephonyGetDefaultMethod.setAccessible(true);
            mtkTelephonyManager = mtkTelephonyGetDefaultMethod.invoke(null);

            Class<?> mtkSmsManagerClass = Class.forName("com.mediatek.telephony.SmsManagerEx");
            mtkSmsGetDefaultMethod = mtkSmsManagerClass.getDeclaredMethod("getDefault");
            mtkSmsGetDefaultMethod.setAccessible(true);
            mtkSmsManager = mtkSmsGetDefaultMethod.invoke(null);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private MtkSimManager(Context context) {
        this.context = context;
    }

    /**
     * Lazily creates the single instance, keeping the first Context for the feature check.
     */
    public static MtkSimManager getInstance(Context context) {
        if (instance == null) {
            instance = new MtkSimManager(context);
        }
        return instance;
    }

    @Override
    @SuppressLint("NewApi")
    public final boolean isMultiSimEnabled() {
        // Depends only on the device's declared feature list, so it needs no vendor class and
        // still works if the static initializer failed.
        return this.context.getPackageManager().hasSystemFeature("mtk.gemini.support");
    }

    @Override
    public final boolean areAllSimsReady() {
        return isSimReady(0) && isSimReady(1);
    }

    @Override
    public final boolean isSimReady(int sim) {
        try {
            final int SIM_STATE_READY = 5;

            final Method getSimState = mtkTelephonyManager.getClass().getDeclaredMethod("getSimState", new Class[]{int.class});
            // The slot goes in unchanged; a null or non-ready state, or any reflection failure,
            // gives false.
            final Integer state = (Integer) getSimState.invoke(mtkTelephonyManager, sim);
            if (state == SIM_STATE_READY) return true;

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    @Override
    public final String getSimColumn() {
        return SIM_ID_COLUMN;
    }

    @Override
    public final String getPhoneTypeColumn() {
        return SIMID_COLUMN;
    }

    @Override
    public final String getSubscriberId(int simId) {
        String r = null;
        try {
            final Method getSubscriberId = mtkTelephonyManager.getClass().getDeclaredMethod("getSubscriberId", new Class[]{int.class});
            r = (String) getSubscriberId.invoke(mtkTelephonyManager, simId);
        } catch (Exception ex) {
            ex.printStackTrace();
            // On failure the base class's null is returned.
            r = super.getSubscriberId(simId);
        }
        return r;
    }

    @Override
    public final Uri insertSmsWithSim(ContentResolver cr, Uri uri, String address, String body, Long date, long threadId, int sim) {
        final Uri insertUri = com.quadeno.sms.SmsContract.insertSms(cr, uri, address, body, date, threadId);
        ContentValues values = new ContentValues();
        // Stores slot + 1, so sim 1 is written as 2 and toSimIndex(2) gives 1.
        values.put(SIM_ID_COLUMN, (sim + 1));
        cr.update(insertUri, values, null, null);
        return insertUri;
    }

    @Override
    public final void sendMultipartSms(String destinationAddress, ArrayList parts, ArrayList sentIntents, ArrayList deliveryIntent, int sim) {
        try {
            final Class<?> smsManagerClazz = mtkSmsManager.getClass();
            // Unlike the other lookups, this uses getMethod, which also finds public methods
            // inherited from superclasses.
            final Method sendMultipartTextMessageMethod = smsManagerClazz.getMethod("sendMultipartTextMessage", String.class, String.class, ArrayList.class, ArrayList.class, ArrayList.class, int.class);
            // The slot index (0 or 1) is the MTK sim id.
            sendMultipartTextMessageMethod.invoke(mtkSmsManager, destinationAddress, null, parts, sentIntents, deliveryIntent, sim);
        } catch (Exception e) {
            e.printStackTrace();
            reportSendFailure(sentIntents);
        }
    }

    @Override
    public final int toSimIndex(int simSlot) {
        return simSlot - 1;
    }

    @Override
    public final String getNetworkOperatorName(int simSlot) {
        String name = null;
        try {
            final Method getNetworkOperatorName = mtkTelephonyManager.getClass().getDeclaredMethod("getNetworkOperatorName", new Class[]{int.class});
            name = (String) getNetworkOperatorName.invoke(mtkTelephonyManager, simSlot);
        } catch (Exception e) {

        }
        // Null when the vendor call fails; the exception is discarded without logging.
        return name;
    }
}
