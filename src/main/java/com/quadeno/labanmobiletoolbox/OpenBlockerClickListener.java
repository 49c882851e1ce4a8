/*
 * Click handler that starts BlockerHomeActivity from MainActivity.
 */
package com.quadeno.labanmobiletoolbox;

import android.content.Intent;
import android.view.View;

import com.quadeno.labanmobiletoolbox.blocker.BlockerHomeActivity;

final class OpenBlockerClickListener implements View.OnClickListener {
    final MainActivity activity;

    OpenBlockerClickListener(MainActivity activity) {
        this.activity = activity;
    }


    @Override
    public void onClick(View v) {
        // Each click starts a new instance with no flags, even if one is already on the stack.
        activity.startActivity(new Intent(activity, BlockerHomeActivity.class));
    }
}
