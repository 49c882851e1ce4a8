/*
 * Fills a contact-photo slot. When a photo arrives, it shows the bitmap and hides the text
 * placeholder. When there is none, it hides the image and shows one character taken from the
 * caption. Both callbacks touch only the two views given at construction.
 */
package com.quadeno.labanmobiletoolbox.analytics;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadeno.callsmsblocker.util.Locales;
import com.quadeno.labanmobiletoolbox.photo.PhotoCallback;

final class CallerPhotoCallback implements PhotoCallback {

    final AnalyticsFragment owner;
    private final ImageView imageView;
    private final TextView textView;
    private final String caption;

    CallerPhotoCallback(AnalyticsFragment owner, ImageView imageView, TextView textView, String caption) {
        this.owner = owner;
        this.imageView = imageView;
        this.textView = textView;
        this.caption = caption;
    }

    @Override
    public final void onNoPhoto() {
        imageView.setVisibility(View.GONE);
        textView.setVisibility(View.VISIBLE);

        // An empty caption (a private number) shows "#".
        char firstChar = caption.isEmpty() ? '#' : caption.charAt(0);
        // A leading digit, '+' or '-' gives "#". Any other first character is uppercased with the
        // Vietnamese locale, so "an" shows "A". The '#' used for an empty caption is not in this
        // set, so it takes the else branch and uppercasing keeps it "#". caption must be non-null.
        if ("0123456789+-".indexOf(firstChar) != -1) {
            textView.setText("#");
        } else {
            textView.setText(String.valueOf(firstChar).toUpperCase(Locales.VIETNAMESE));
        }
    }

    @Override
    public final void onPhotoLoaded(Bitmap photo) {
        // The photo replaces the text placeholder.
        imageView.setVisibility(View.VISIBLE);
        textView.setVisibility(View.GONE);
        imageView.setImageBitmap(photo);
    }
}
