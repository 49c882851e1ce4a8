/*
 * Resets the stored context to AppTheme when a dialog is dismissed or cancelled.
 */
package com.quadeno.labanmobiletoolbox.blocker;

import android.content.Context;

import com.quadeno.labanmobiletoolbox.R;
import com.quadeno.labanmobiletoolbox.utils.ui.dialog.DismissCancelListener;

final class ThemeApplier extends DismissCancelListener {
    private final Context context;

    ThemeApplier(Context context) {
        this.context = context;
    }

    @Override
    public final void onClosed() {
        // Calls setTheme on the same context that was given to the constructor.
        context.setTheme(R.style.AppTheme);
    }
}
