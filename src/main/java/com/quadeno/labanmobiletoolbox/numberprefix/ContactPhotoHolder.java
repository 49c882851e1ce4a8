/*
 * Holds the views of one contact row and, as its photo callback, switches between the loaded
 * picture and a letter tile.
 */
package com.quadeno.labanmobiletoolbox.numberprefix;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadeno.callsmsblocker.util.Locales;
import com.quadeno.labanmobiletoolbox.photo.PhotoCallback;

final class ContactPhotoHolder implements PhotoCallback {
    ImageView photo;
    TextView photoLetter;
    TextView name;
    TextView number;
    TextView changedNumber;
    ImageView checkBox;

    @Override
    public final void onNoPhoto() {
        this.photo.setVisibility(View.GONE);
        this.photoLetter.setVisibility(View.VISIBLE);
        // Reads the name already placed in the row, so the adapter must set the name before
        // calling this; a name starting with a digit, plus or minus shows "#", others their first
        // letter uppercased.
        char c = name.getText().toString().charAt(0); //first char
        if ("0123456789+-".indexOf(c) != -1) {
            this.photoLetter.setText("#");
        } else {
            this.photoLetter.setText(String.valueOf(c).toUpperCase(Locales.VIETNAMESE));
        }
    }

    @Override
    public final void onPhotoLoaded(Bitmap bitmap) {
        this.photo.setVisibility(View.VISIBLE);
        this.photoLetter.setVisibility(View.GONE);
        this.photo.setImageBitmap(bitmap);
    }
}
