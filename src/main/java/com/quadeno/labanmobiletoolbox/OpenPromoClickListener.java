/*
 * Click handler that starts PromoHomeActivity from MainActivity.
 */
package com.quadeno.labanmobiletoolbox;

import android.content.Intent;
import android.view.View;

import com.quadeno.labanmobiletoolbox.promotion.activity.PromoHomeActivity;

final class OpenPromoClickListener implements View.OnClickListener {
    final MainActivity activity;

    OpenPromoClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Each click starts a new instance with no flags, even if one is already on the stack.
        activity.startActivity(new Intent(activity, PromoHomeActivity.class));
    }
}
