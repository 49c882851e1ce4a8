package com.quadeno.labanmobiletoolbox.blocker;

import android.support.v4.app.Fragment;
import android.view.View;
import android.view.animation.Animation;

import com.quadeno.labanmobiletoolbox.utils.animation.AnimationEndAdapter;

final class HideAnimationListener extends AnimationEndAdapter {
    final CallActionsActivity activity;

    private final Fragment fragment;

    /**
     * Hides the fragment view when the animation ends, then ends the activity through
     * CallActionsActivity.finishWithoutAnimation rather than finish().
     */
    public final void onAnimationEnd(Animation animation) {
        fragment.getView().setVisibility(View.GONE);
        CallActionsActivity.finishWithoutAnimation(activity);
    }

    HideAnimationListener(CallActionsActivity activity, Fragment fragment)
    {
        super();
        this.activity = activity;
        this.fragment = fragment;
    }
}
