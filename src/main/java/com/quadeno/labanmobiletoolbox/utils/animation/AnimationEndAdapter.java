/*
 * Supplies empty start and repeat callbacks and leaves onAnimationEnd abstract, so subclasses
 * write only that method.
 */
package com.quadeno.labanmobiletoolbox.utils.animation;

import android.view.animation.Animation;

/**
 * Animation listener for callers that only act when the animation ends; start and repeat do
 * nothing.
 */
public abstract class AnimationEndAdapter implements Animation.AnimationListener {

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
