/*
 * Base for the blocker popup activities: it applies the saved locale, picks a lock-screen theme
 * when the keyguard restricts input and a transparent theme otherwise, and lets the window appear
 * over the lock screen. Subclasses build their content after calling this onCreate.
 */
package com.quadeno.labanmobiletoolbox.blocker;

import android.app.KeyguardManager;
import android.content.Context;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.WindowManager;

import com.quadeno.callsmsblocker.util.BackupTasks;
import com.quadeno.labanmobiletoolbox.R;
import com.quadeno.labanmobiletoolbox.utils.LocaleUtils;

public abstract class BlockerPopupActivity extends android.support.v7.app.AppCompatActivity {
    protected void onCreate(Bundle savedInstanceState) {
        Context context = getApplicationContext();
        LocaleUtils.applySavedLocale(context);
        KeyguardManager km = (KeyguardManager)getSystemService(Context.KEYGUARD_SERVICE);
        if (km.inKeyguardRestrictedInputMode()) {
            // setTheme runs before super.onCreate so the chosen theme is in effect when the window
            // is created.
            setTheme(R.style.Theme_LockScreenPoup);
        } else {
            setTheme(R.style.Theme_Transparent);
        }
        super.onCreate(savedInstanceState);
        // These flags let the popup show over the lock screen, turn the screen on and dismiss a
        // non-secure keyguard.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
    }

    protected void onPause() {
        // The blacklist and whitelist backup is scheduled every time the popup leaves the foreground.
        BackupTasks.scheduleBackupTask(this, BackupTasks.TASK_BLACKLIST_WHITELIST);
        super.onPause();
    }

    public boolean onTouchEvent(MotionEvent event) {
        // Touches outside the window are answered with false and never reach the superclass
        // handler.
        if (event.getAction() == MotionEvent.ACTION_OUTSIDE)
            return false;
        return super.onTouchEvent(event);
    }
}
