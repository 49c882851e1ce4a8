/*
 * Implements SimManager over a vendor telephony manager and the platform SmsManager, both reached
 * by reflection. The static initializer fetches the two singletons. Each method then resolves the
 * vendor method it needs by name and invokes it; on failure it logs and returns false or null,
 * except getSubscriberId, which falls back to the base class. Slot numbers are translated per
 * call: sending and readiness use slot + 10, and subscriber lookup turns 2 into 5. mapSimSlot
 * folds 10 and 11 back to 0 and 1, and stored messages carry slot + 1 in sim_slot, which
 * toSimIndex turns back into the slot.
 */
package com.quadeno.sim;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import com.quadeno.sms.SmsContract;

import java.lang.reflect.Method;
import java.util.ArrayList;
import android.os.Bundle;

public final class HtcSimManager extends SimManager {

    public static HtcSimManager instance;
    private Context context;

    /**
     * Vendor telephony singleton used by every query method here; null if the static initializer
     * failed.
     */
    private static Object htcTelephonyManager;
    private static Method htcGetDefaultMethod;

    /**
     * Default platform SmsManager, obtained reflectively so that the Ext send method can be called
     * on it.
     */
    private static Object smsManager;
    private static Method smsManagerGetDefaultMethod;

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
        // One try covers both lookups, so if the vendor class is missing the SmsManager is never
        // fetched either, and sending goes straight to reportSendFailure.
        try {
            Class<?> htcTelephonyManagerClass = Class.forName("com.htc.telephony.HtcTelephonyManager");
            htcGetDefaultMethod = htcTelephonyManagerClass.getDeclaredMethod("getDefault");
            htcGetDefaultMethod.setAccessible(true);
            htcTelephonyManager = htcGetDefaultMethod.invoke(null);

            Class<?> smsManagerClass = Class.forName("android.telephony.SmsManager");
            smsManagerGetDefaultMethod = smsManagerClass.getDeclaredMethod("getDefault");
            smsManagerGetDefaultMethod.setAccessible(true);
            smsManager = smsManagerGetDefaultMethod.invoke(null);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private HtcSimManager(Context context) {
        this.context = context;
    }

    /**
     * Lazily creates the single instance and keeps the first Context; the constructor does no
     * other work.
     */
    public static HtcSimManager getInstance(Context context) {
        if (instance == null) {
            instance = new HtcSimManager(context);
        }
        return instance;
    }

    @Override
    public final boolean isMultiSimEnabled() {
        try {
            // Tries the general dual-phone flag first, then the GSM one; an exception in the first
            // lookup skips the second and returns false.
            Method dualPhoneEnable = htcTelephonyManager.getClass().getDeclaredMethod("dualPhoneEnable");
            if ((Boolean) dualPhoneEnable.invoke(htcTelephonyManager, new Object[] {})) {
                return true;
            }

            Method dualPhoneGsmEnable = htcTelephonyManager.getClass().getDeclaredMethod("dualGSMPhoneEnable");
            if ((Boolean) dualPhoneGsmEnable.invoke(htcTelephonyManager, new Object[] {})) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public final boolean areAllSimsReady() {
        return isSimReady(0) && isSimReady(1);
    }

    @Override
    public final String getSubscriberId(int sim) {
        String r = null;
        try {
            //Convert slot index to sim subscription id
            int slot = 0;
            // Only 2 is remapped, to 5; 0, 1 and any other value pass through unchanged.
            if (sim == 2) {
                slot = 5;
            } else {
                slot = sim;
            }

            final Method getSubscriberIdExt = htcTelephonyManager.getClass().getDeclaredMethod("getSubscriberIdExt", new Class[]{int.class});
            r = (String) getSubscriberIdExt.invoke(htcTelephonyManager, slot);
        } catch (Exception e) {
            e.printStackTrace();
            // Falls back to the base implementation, which returns null.
            r = super.getSubscriberId(sim);
        }
        return r;
    }

    @Override
    public final boolean isSimReady(int sim) {
        try {
            final int SIM_STATE_READY = 5;
            // The vendor state query takes slot + 10: sim 0 becomes 10 and sim 1 becomes 11, the
            // same numbers sendMultipartSms uses.
            final int slot = sim + 10;
            final Method getIccState = htcTelephonyManager.getClass().getDeclaredMethod("getIccState", new Class[]{int.class});
            final Integer state = (Integer) getIccState.invoke(htcTelephonyManager, slot);
            // A null state throws NullPointerException on unboxing, which the catch turns into
            // false.
            if (state == SIM_STATE_READY) return true;

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    @Override
    public final Uri insertSmsWithSim(ContentResolver cr, Uri uri, String address, String body,Long date, long threadId, int sim){
        final Uri insertUri = SmsContract.insertSms(cr,uri, address, body, date, threadId);
        ContentValues values = new ContentValues();
        // Stores the slot plus one, so sim 0 is written as 1; toSimIndex subtracts the one again.
        values.put("sim_slot", (sim + 1));
        cr.update(insertUri, values, null, null);
        return insertUri;
    }

    @Override
    public final void sendMultipartSms(String destinationAddress, ArrayList parts,ArrayList sentIntents,ArrayList deliveryIntent, int sim) {

        // slot 0 becomes 10 and slot 1 becomes 11; any other value becomes -1.
        int sub = -1;
        if (sim == 0) {
            sub = 10;
        } else if (sim == 1) {
            sub = 11;
        }
        try {
            final Class<?> smsManagerClazz = smsManager.getClass();
            // getDeclaredMethod must find the Ext overload on the runtime class of smsManager; if
            // it is absent, every part's sent intent reports failure.
            final Method sendMultipartTextMessageExtMethod = smsManagerClazz.getDeclaredMethod("sendMultipartTextMessageExt", String.class, String.class, ArrayList.class, ArrayList.class, ArrayList.class, Bundle.class, int.class);
            // Passes a null service-center address and a null Bundle.
            sendMultipartTextMessageExtMethod.invoke(smsManager, destinationAddress, null, parts, sentIntents, deliveryIntent, null, sub);
        } catch (Exception e) {
            e.printStackTrace();
            reportSendFailure(sentIntents);
        }
    }

    @Override
    public final String getSimColumn() {
        // Matches the column that insertSmsWithSim writes.
        return "sim_slot";
    }

    @Override
    public final String getPhoneTypeColumn() {
        return "phone_type";
    }

    @Override
    public final int mapSimSlot(int slot) {
        int mappedSlot = 0;
        // Accepts both the plain slot and the +10 form; any other value, such as 2 or -1, falls
        // through to the initial 0.
        switch (slot) {
            case 0:
            case 10:
                mappedSlot = 0;
                break;
            case 1:
            case 11:
                mappedSlot = 1;
                break;
        }
        return mappedSlot;
    }

    @Override
    public final int toSimIndex(int simSlot) {
        // Reverses the +1 applied in insertSmsWithSim, so a stored 2 gives slot 1.
        return simSlot - 1;
    }

    @Override
    public final String getNetworkOperatorName(int simSlot) {
        String name = null;
        try {
            final Method getNetworkOperatorNameExt = htcTelephonyManager.getClass().getDeclaredMethod("getNetworkOperatorNameExt", new Class[]{int.class});
            // The slot is passed unchanged here, not in the +10 form; exceptions are dropped
            // silently and null is returned.
            name = (String) getNetworkOperatorNameExt.invoke(htcTelephonyManager, simSlot);
        } catch (Exception e) {

        }
        return name;
    }


}
