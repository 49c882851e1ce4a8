/*
 * Closes the incoming-call overlay when its dismiss button is clicked.
 */
package com.quadeno.labanmobiletoolbox.blocker;

import android.view.View;

final class PopupDismissListener implements View.OnClickListener {
    final IncomingCallPopup popup;

    PopupDismissListener(IncomingCallPopup popup) {
        this.popup = popup;
    }

    @Override
    public final void onClick(View v) {
        popup.dismissPopup();
    }
}
