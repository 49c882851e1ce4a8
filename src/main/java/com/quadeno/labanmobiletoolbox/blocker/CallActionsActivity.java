/*
 * Hosts CallActionsFragment in a popup activity whose closing is animated. finish() starts a
 * hide-to-bottom animation on the fragment's view and leaves the real close to
 * HideAnimationListener. That listener reaches the base finish through finishWithoutAnimation. A
 * fragment must be in fragment_frame with its view created before finish() is called.
 */
package com.quadeno.labanmobiletoolbox.blocker;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.quadeno.labanmobiletoolbox.R;

public class CallActionsActivity extends BlockerPopupActivity
{
  @Override protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.poup_actions_fragment_stack);
    // A recreated activity keeps the fragment restored from its saved state.
    if (savedInstanceState == null)
      getSupportFragmentManager().beginTransaction()
      .add(R.id.fragment_frame, new CallActionsFragment()).commit();
  }

  // Lets HideAnimationListener finish the activity without running the hide animation again.
  static void finishWithoutAnimation(CallActionsActivity activity)
  {
    activity.superFinish();
  }

  private void superFinish()
  {
    super.finish();
  }

  @Override protected void onNewIntent(Intent intent)
  {
    super.onNewIntent(intent);
  }

  @Override public void finish()
  {
    final Fragment popup = getSupportFragmentManager().findFragmentById(R.id.fragment_frame);
    Animation animation = AnimationUtils.loadAnimation(this, R.anim.hide_to_bottom);
    animation.setAnimationListener(new HideAnimationListener(this, popup));
    // Returns without closing the activity; the base finish runs only through
    // finishWithoutAnimation.
    popup.getView().startAnimation(animation);
  }
}
