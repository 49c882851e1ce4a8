/*
 * Sets the view passed to the constructor to GONE when the animation it listens to ends, letting
 * any view be animated out and then dropped from layout.
 */
package com.quadeno.labanmobiletoolbox.blocker;

import android.view.View;
import android.view.animation.Animation;

import com.quadeno.labanmobiletoolbox.utils.animation.AnimationEndAdapter;

final class HideViewOnAnimationEnd extends AnimationEndAdapter {
    private final View view;
    final BlockerHomeActivity activity;

    HideViewOnAnimationEnd(BlockerHomeActivity activity, View view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        this.view.setVisibility(View.GONE);
    }
}
