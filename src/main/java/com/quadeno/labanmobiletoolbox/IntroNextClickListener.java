/*
 * Handler for the intro's next button. When the intro was opened with ACTION_INTRODUCTION it only
 * closes; otherwise it records that the intro was shown and opens MainActivity.
 */
package com.quadeno.labanmobiletoolbox;

import android.content.Intent;
import android.view.View;

import com.quadeno.labanmobiletoolbox.utils.PrefsUtils;

final class IntroNextClickListener implements View.OnClickListener {
    final IntroActivity activity;

    IntroNextClickListener(IntroActivity act) {
        this.activity = act;
    }

    @Override
    public void onClick(View v) {
        // The constant is written first, so a null intent action falls to the else branch instead
        // of throwing.
        if ("ACTION_INTRODUCTION".equals(activity.getIntent().getAction())) {
            activity.finish();
        } else {
            PrefsUtils.putBoolean(activity.getApplicationContext(), "INTRO_SHOWN", true);
            activity.startActivity(new Intent(activity.getApplicationContext(), MainActivity.class));
            activity.finish();
        }
    }
}
