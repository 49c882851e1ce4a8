/*
 * Animation listener that sets the activity's cover view to GONE when the animation ends, so the
 * view stops taking layout space and touches once it has animated out.
 */
package com.quadeno.labanmobiletoolbox.blocker;

import android.view.View;
import android.view.animation.Animation;

import com.quadeno.labanmobiletoolbox.utils.animation.AnimationEndAdapter;

final class HideOnAnimationEnd extends AnimationEndAdapter {
    final BlockerHomeActivity activity;

    HideOnAnimationEnd(BlockerHomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        this.activity.coverView.setVisibility(View.GONE);
    }
}
