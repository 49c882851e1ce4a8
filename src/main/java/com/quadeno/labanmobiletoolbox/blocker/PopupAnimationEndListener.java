/*
 * Removes the incoming-call overlay from the window once its hide animation ends, and clears the
 * popup's view field.
 */
package com.quadeno.labanmobiletoolbox.blocker;

import android.content.Context;
import android.view.WindowManager;
import android.view.animation.Animation;

import com.quadeno.labanmobiletoolbox.utils.animation.AnimationEndAdapter;

final class PopupAnimationEndListener extends AnimationEndAdapter {
    final IncomingCallPopup popup;

    PopupAnimationEndListener(IncomingCallPopup popup) {
        this.popup = popup;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        WindowManager manager = (WindowManager) popup.getSystemService(Context.WINDOW_SERVICE);
        // Removal waits for the animation to end so the slide-out stays visible. Setting the field
        // to null marks that no overlay is attached.
        manager.removeView(popup.popupView);
        popup.popupView = null;
    }
}
