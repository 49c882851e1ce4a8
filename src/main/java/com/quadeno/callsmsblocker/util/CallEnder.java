/*
 * Ends the current call through the telecom service. When that call throws, it falls back to
 * toggling the ringer mode through the audio service.
 */
package com.quadeno.callsmsblocker.util;

import android.content.Context;
import android.media.AudioManager;
import android.telecom.TelecomManager;

/**
 * Class for ending telephone calls.
 *
 */
public final class CallEnder {
    private TelecomManager telephony;
    private AudioManager audioManager;

    /**
     * Instantiates a new instance of {@link CallEnder}.
     *
     * @param context
     *            The context used to obtain the telephony and audio services.
     */
    public CallEnder(Context context) {
        // Both services are looked up once here. If either lookup returns null, the later call
        // throws, and endCall's catch blocks absorb it.
        telephony = (TelecomManager) context.getSystemService(Context.TELECOM_SERVICE);
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    /**
     * Ends the call. If that fails, the ringer is switched to silent and
     * then back to its previous mode.
     */
    public final void endCall() {
        try {
            telephony.endCall(); // now end the actual call
        } catch (Exception ex) {
            ex.printStackTrace();

            // Looks like our call to endCall above failed, so all we can do is mute the ringer.
            try {
                // The mode is read before silencing so it can be restored at once; nothing runs
                // between the two setRingerMode calls.
                int oldMode = audioManager.getRingerMode();
                audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
                audioManager.setRingerMode(oldMode);
            } catch (Exception ex2) {
                ex2.printStackTrace();
            }
        }
    }
}
