/*
 * Click handler for the popup's dismiss button; it starts the service's hide animation.
 */
package com.quadeno.labanmobiletoolbox.calltimer;

import android.view.View;

/**
 * Popup 의 Dismiss 버튼 클릭
 */
final class DismissClickListener implements View.OnClickListener {

    final CallTimerService service;

    DismissClickListener(CallTimerService service) {
        this.service = service;
    }

    @Override
    public final void onClick(View view) {
        // Only the overlay goes away; the timer and its scheduled action keep running.
        service.hidePopup();
    }
}
