/*
 * Caches the five views of a top-sender row and serves as that row's PhotoCallback. onNoPhoto
 * hides the image and derives an initial from the name already shown. onPhotoLoaded shows the
 * bitmap and hides the initial, so after either call exactly one of the two views is visible.
 */
package com.quadeno.labanmobiletoolbox.analytics;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadeno.callsmsblocker.util.Locales;
import com.quadeno.labanmobiletoolbox.photo.PhotoCallback;

/**
 * Views of one top-sender row. It doubles as the photo callback that chooses between the initial
 * letter and the loaded picture.
 */
final class TopSenderViewHolder implements PhotoCallback {

    /**
     * Set by TopSenderAdapter when it inflates a row; the fields stay null until then.
     */
    ImageView photoView;
    TextView initialText;
    TextView nameText;
    TextView numberText;
    TextView timeText;

    @Override
    public final void onNoPhoto() {
        photoView.setVisibility(View.GONE);
        initialText.setVisibility(View.VISIBLE);
        // An empty name text (a private number) shows "#".
        char first = nameText.getText().length() == 0 ? '#' : nameText.getText().charAt(0);
        // A leading digit, '+' or '-' shows "#"; for example, "+1" gives "#". Any other first
        // character is uppercased.
        if ("0123456789+-".indexOf(first) != -1) {
            initialText.setText("#");
        } else {
            // The fixed Vietnamese locale makes the uppercase letter independent of the device
            // locale.
            initialText.setText(String.valueOf(first).toUpperCase(Locales.VIETNAMESE));
        }
    }

    @Override
    public final void onPhotoLoaded(Bitmap bitmap) {
        photoView.setVisibility(View.VISIBLE);
        initialText.setVisibility(View.GONE);
        photoView.setImageBitmap(bitmap);
    }
}
