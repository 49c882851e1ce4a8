package com.quadeno.sim;

import android.app.PendingIntent;
import android.content.ContentResolver;
import android.net.Uri;
import android.telephony.SmsManager;

import java.util.ArrayList;

/**
 * Fallback for devices without vendor support: it reports no multi-SIM and no ready SIM, returns
 * null ids and columns, and sends nothing.
 */
public class SimManager extends SimSlotMapper {
    public boolean isMultiSimEnabled() { return false; }

    public boolean areAllSimsReady() { return false; }

    public boolean isSimReady(int sim) { return false; }

    public boolean isSimCardPresent(int sim) { return false; }

    public boolean isSimEnabledInSettings(int sim) { return false; }

    public void sendMultipartSms(String destinationAddress, ArrayList parts,ArrayList sentIntents,ArrayList deliveryIntent, int sim) {}

    /**
     * Fires each part's sent intent with a generic failure, as SmsManager does for a part it could
     * not send, so the caller learns that the message did not go out.
     */
    protected static void reportSendFailure(ArrayList sentIntents) {
        for (Object sentIntent : sentIntents) {
            try {
                ((PendingIntent) sentIntent).send(SmsManager.RESULT_ERROR_GENERIC_FAILURE);
            } catch (PendingIntent.CanceledException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Inserts nothing and returns null.
     */
    public Uri insertSmsWithSim(ContentResolver cr, Uri uri, String address, String body,Long date, long threadId, int sim){ return null; }

    /**
     * @return the subscriber ID or IMEI of the SIM in the given slot, or null if it is not available
     */
    public String getSubscriberId(int sim) { return null; }

    /**
     * @return the column name in SMS table for sim column. On some device, this column name
     * could be sim_slot, or sub_id...
     */
    public String getSimColumn() { return null; }

    /**
     * @return the column name in SMS table for phone type column. On some device, this column name
     * could be phone_type, or sim_index...
     */
    public String getPhoneTypeColumn() {
        return null;
    }

    /**
     * Every slot maps to index 0 here.
     */
    public int toSimIndex(int simSlot) { return 0; }

    public String getNetworkOperatorName(int simSlot) { return null; }
}
