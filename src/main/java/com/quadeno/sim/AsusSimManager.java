/*
 * Reaches vendor telephony and SMS classes through reflection to answer dual-SIM questions, send
 * multipart messages on a chosen slot and tag stored messages with a slot. A static initializer
 * looks up the hidden methods and vendor singletons once per class load. Every instance method
 * then calls them by name; on any exception it logs and returns a fallback such as false, an empty
 * string or null. SimManagerFactory gets the single instance through getInstance, which keeps the
 * first Context it is given. Slot numbers are used unchanged: the value written to sub_id is the
 * same value toSimIndex hands back.
 */
package com.quadeno.sim;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.quadeno.sms.SmsContract;

import java.lang.reflect.Method;
import java.util.ArrayList;

public final class AsusSimManager extends SimManager {
    // Column names to query into SMS content provider
    public static String SUB_ID_COLUMN = "sub_id";
    public static String IMSI_COLUMN = "imsi";
    /**
     * Reported by getPhoneTypeColumn; nothing in this class writes to this column.
     */
    public static String SIM_INDEX_COLUMN = "sim_index";

    /**
     * Filled once by the constructor from getSubscriberId for slots 0 and 1 and never refreshed,
     * so a SIM swapped later is not reflected here.
     */
    private String subscriberIdSlot0;
    private String subscriberIdSlot1;

    private Context context;

    public static AsusSimManager instance;

    /**
     * Static, non-public TelephonyManager method taking a slot and a Context. It is invoked with a
     * null receiver to get the per-slot manager that isSimCardPresent and getSubscriberId query.
     */
    private static Method getTmBySlotMethod;

    /**
     * Vendor manager singleton queried by isMultiSimEnabled and getNetworkOperatorName; stays null
     * if the static initializer fails before reaching it.
     */
    private static Object asusTelephonyManager;
    private static Method asusTelephonyGetInstanceMethod;

    /**
     * Vendor SMS manager singleton that sendMultipartSms calls into.
     */
    private static Object multiSimSmsManager;
    private static Method multiSimSmsGetInstanceMethod;

    private static Object smsIntents;
    private static Method smsIntentsGetInstanceMethod;

    static {
        // All lookups share one try, so the first failure leaves every later field null; for
        // example, if getTmBySlot is not declared, none of the vendor singletons are fetched.
        // Methods that then dereference a null field throw NullPointerException inside their own
        // try and fall back.
        try {
            //For getTmBySlot
            Class<?> telephonyManagerClass = TelephonyManager.class;
            getTmBySlotMethod = telephonyManagerClass.getDeclaredMethod("getTmBySlot", new Class[]{int.class, Context.class});
            getTmBySlotMethod.setAccessible(true);

            Class<?> asusTelephonyManagerClass = Class.forName("com.asus.telephony.AsusTelephonyManager");
            asusTelephonyGetInstanceMethod = asusTelephonyManagerClass.getDeclaredMethod("getInstance");
            asusTelephonyGetInstanceMethod.setAccessible(true);
            // getInstance is static, so invoke is given a null receiver.
            asusTelephonyManager = asusTelephonyGetInstanceMethod.invoke(null);

            //For MultiSimSmsManager
            Class<?> multiSimSmsManagerClass = Class.forName("com.asus.telephony.AsusMSimSmsManager");
            multiSimSmsGetInstanceMethod = multiSimSmsManagerClass.getDeclaredMethod("getInstance");
            multiSimSmsGetInstanceMethod.setAccessible(true);
            multiSimSmsManager = multiSimSmsGetInstanceMethod.invoke(null);

            //For smsIntents
            Class<?> smsIntentsClass = Class.forName("com.asus.telephony.AsusTelephony$Sms$Intents");
            smsIntentsGetInstanceMethod = smsIntentsClass.getDeclaredMethod("getInstance");
            smsIntentsGetInstanceMethod.setAccessible(true);
            smsIntents = smsIntentsGetInstanceMethod.invoke(null);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Reads both slots' subscriber IDs immediately, so these reflective calls run during the first
     * getInstance.
     */
    private AsusSimManager(Context context) {
        this.context = context;

        this.subscriberIdSlot0 = this.getSubscriberId(0);
        this.subscriberIdSlot1 = this.getSubscriberId(1);
    }

    /**
     * Lazily creates the single instance; the Context from the first call is kept and the
     * arguments of later calls are ignored.
     */
    public static AsusSimManager getInstance(Context context) {
        if (instance == null) {
            instance = new AsusSimManager(context);
        }
        return instance;
    }

    @Override
    public final boolean isMultiSimEnabled() {
        boolean r = false;
        try {
            // Resolved on every call. getDeclaredMethod only sees methods declared on the object's
            // runtime class, so a method inherited from a superclass leads to
            // NoSuchMethodException and a false result.
            Method method = asusTelephonyManager.getClass().getDeclaredMethod("isMultiSimEnabled");
            r = (Boolean) method.invoke(asusTelephonyManager, new Object[] {});
        } catch (Exception e) {
            e.printStackTrace();
        }
        return r;
    }

    @Override
    public final boolean areAllSimsReady() {
        // Checks exactly slots 0 and 1; the && skips slot 1 when slot 0 is not ready.
        return isSimReady(0) && isSimReady(1);
    }

    @Override
    public final boolean isSimReady(int slot) {
        // A present card and the settings flag are both required, and only when multi-SIM is
        // reported enabled; a false multi-SIM report makes every slot not ready.
        if (isMultiSimEnabled()) {
            boolean isSimCardPresent = isSimCardPresent(slot);
            boolean isSimEnabledSettings = isSimEnabledInSettings(slot);
            if (isSimCardPresent && isSimEnabledSettings) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final boolean isSimCardPresent(int slot) {
        boolean r = false;
        try {
            // The static getTmBySlot returns the manager for this slot; if it returns null,
            // getClass throws and the result stays false.
            Object telephonyManager = getTmBySlotMethod.invoke(null, slot, context);
            Method method = telephonyManager.getClass().getDeclaredMethod("getSimState");
            int state = (Integer) method.invoke(telephonyManager, new Object[] {});
            // ABSENT and UNKNOWN give false; READY and the network-locked, PIN and PUK states
            // count as present; any other state code leaves r at false.
            if (state == TelephonyManager.SIM_STATE_ABSENT) {
                r = false;
            } else if (state == TelephonyManager.SIM_STATE_READY) {
                r = true;
            } else if (state == TelephonyManager.SIM_STATE_NETWORK_LOCKED) {
                r = true;
            } else if (state == TelephonyManager.SIM_STATE_PIN_REQUIRED) {
                r = true;
            } else if (state == TelephonyManager.SIM_STATE_PUK_REQUIRED) {
                r = true;
            } else if (state == TelephonyManager.SIM_STATE_UNKNOWN) {
                r = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        return r;
    }

    @Override
    @SuppressLint("NewApi")
    public final boolean isSimEnabledInSettings(int slot) {
        // Slot 0 reads Sim1Status; any other slot, including 2 or -1, reads Sim2Status.
        String settingName = slot == 0 ? "Sim1Status" : "Sim2Status";
        try {
            // Only a stored value of exactly 1 means enabled; a missing setting throws
            // SettingNotFoundException and yields false.
            if (Settings.Global.getInt(context.getContentResolver(), settingName) == 1) {
                return true;
            }
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public final String getSubscriberId(int slot) {
        // Starts as an empty string, so a reflection failure returns "" rather than the null the
        // base class returns; a null from the vendor call still comes back as null.
        String r = "";
        try {
            Object telephonyManager = getTmBySlotMethod.invoke(null, slot, context);

            Method method = telephonyManager.getClass().getDeclaredMethod("getSubscriberId");
            r = (String) method.invoke(telephonyManager, new Object[] {});
        } catch (Exception e) {
            e.printStackTrace();
        }
        return r;
    }

    @Override
    public final void sendMultipartSms(String destinationAddress, ArrayList parts,ArrayList sentIntents,ArrayList deliveryIntent, int sim) {
        try {
            final Class<?> smsManagerClazz = multiSimSmsManager.getClass();
            final Method sendMultipartTextMessageMethod = smsManagerClazz.getDeclaredMethod(
                    "sendMultipartTextMessage",
                    String.class, String.class, ArrayList.class, ArrayList.class,
                    ArrayList.class, int.class);
            // The null second argument is the service-center address; the sim index is passed
            // unchanged as the last int argument.
            sendMultipartTextMessageMethod.invoke(multiSimSmsManager, destinationAddress, null, parts, sentIntents, deliveryIntent, sim);
        } catch (Exception e) {
            e.printStackTrace();
            // Fires every sent intent with a generic failure, so the caller is not left waiting
            // for a send result.
            reportSendFailure(sentIntents);
        }
    }

    @Override
    public final Uri insertSmsWithSim(ContentResolver cr, Uri uri, String address, String body,Long date, long threadId, int sim){
        // Insert and sim tagging are two separate provider operations, so the row exists briefly
        // without sub_id and imsi before the update fills them.
        final Uri insertUri = SmsContract.insertSms(cr,uri, address, body, date, threadId);
        ContentValues values = new ContentValues();
        // The slot is stored without offset: sim 1 writes sub_id 1, and toSimIndex(1) returns 1.
        // The imsi is looked up afresh rather than taken from the cached fields.
        values.put(SUB_ID_COLUMN, sim);
        values.put(IMSI_COLUMN, getSubscriberId(sim));
        cr.update(insertUri,values,null,null);
        return insertUri;
    }

    @Override
    public final String getSimColumn() {
        // The same column that insertSmsWithSim writes the slot into.
        return SUB_ID_COLUMN;
    }

    @Override
    public final String getPhoneTypeColumn() {
        return SIM_INDEX_COLUMN;
    }

    @Override
    public final int toSimIndex(int simSlot) {
        // Identity because insertSmsWithSim stores the slot itself, not slot + 1 as the other
        // managers do.
        return simSlot;
    }

    @Override
    public final String getNetworkOperatorName(int simSlot) {
        try {
            final Method getNetworkOperatorNameMethod = asusTelephonyManager.getClass().getDeclaredMethod(
                    "getNetworkOperatorName", new Class[]{int.class});
            // Returns whatever the vendor method returns for the slot; any reflection failure
            // yields null.
            return (String) getNetworkOperatorNameMethod.invoke(asusTelephonyManager, simSlot);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Full column projection to get SMS information; the last two columns are sub_id and imsi.
     */
    private static final String[] SMS_PROJECTION_FULL = { "transport_type", "_id", "thread_id", "address", "body",  "date", "date_sent",
            "read", "type", "status", "locked", "error_code", "sub", "sub_cs", "date", "date_sent", "read", "m_type", "msg_box", "d_rpt", "rr",
            "err_type", "locked", "st", SUB_ID_COLUMN, IMSI_COLUMN};
    /**
     * 0  _id
     * 1  thread_id
     * 2  address
     * 3  body
     * 4  status
     * 5  sub_id
     */
    private static final String[] SMS_PROJECTION = { "_id", "thread_id", "address", "body","status", SUB_ID_COLUMN};
}
