/*
 * Finishes the SMS actions activity without animation once the fragment's animation ends, hiding
 * the fragment's view first. getView must still be non-null at that point.
 */
package com.quadeno.labanmobiletoolbox.blocker;

import android.support.v4.app.Fragment;
import android.view.View;
import android.view.animation.Animation;

import com.quadeno.labanmobiletoolbox.utils.animation.AnimationEndAdapter;

final class SmsActionsAnimationListener extends AnimationEndAdapter {
    final SmsActionsActivity activity;
    private final Fragment fragment;

    SmsActionsAnimationListener(SmsActionsActivity activity, Fragment fragment) {
        this.activity = activity;
        this.fragment = fragment;
    }

    @Override
	public void onAnimationEnd(Animation animation) {
		fragment.getView().setVisibility(View.GONE);
		SmsActionsActivity.finishWithoutAnimation(activity);
	}
}
