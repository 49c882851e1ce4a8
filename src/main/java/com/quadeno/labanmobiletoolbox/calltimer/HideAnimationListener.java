/*
 * Runs when the popup's hide animation ends. It detaches the overlay from the window manager and
 * clears the service's popupView.
 */
package com.quadeno.labanmobiletoolbox.calltimer;

import android.content.Context;
import android.view.WindowManager;
import android.view.animation.Animation;

import com.quadeno.labanmobiletoolbox.utils.animation.AnimationEndAdapter;

/**
 * 팝업이 다 사라졌을 때 실행되는 callback.
 * Popup 을 제거한다.
 */
final class HideAnimationListener extends AnimationEndAdapter {

    final CallTimerService service;

    HideAnimationListener(CallTimerService service) {
        this.service = service;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        WindowManager wm = (WindowManager) service.getSystemService(Context.WINDOW_SERVICE);
        wm.removeView(service.popupView);
        // Clearing the field makes later START and hidePopup calls see that no popup is attached.
        service.popupView = null;
    }
}
