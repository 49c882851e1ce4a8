package com.quadeno.labanmobiletoolbox.blocker;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.quadeno.labanmobiletoolbox.R;

public class SmsActionsActivity extends BlockerPopupActivity {
    /**
     * Lets package classes finish the activity without running the hide animation again.
     */
    static void finishWithoutAnimation(SmsActionsActivity activity) {
        activity.superFinish();
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.poup_actions_fragment_stack);
        SmsActionsFragment actionsFragment = new SmsActionsFragment();
        getSupportFragmentManager().beginTransaction().add(R.id.fragment_frame, actionsFragment).commit();
    }

    /**
     * Plays the hide animation instead of finishing at once. The listener gets this activity and
     * the fragment, and superFinish, reached through finishWithoutAnimation, does the actual finish. This
     * relies on the fragment added in onCreate.
     */
    public void finish() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_frame);
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.hide_to_bottom);
        anim.setAnimationListener(new SmsActionsAnimationListener(this, fragment));
        fragment.getView().startAnimation(anim);
    }

    // Finishes without playing the hide animation.
    private void superFinish() {
        super.finish();
    }
}
