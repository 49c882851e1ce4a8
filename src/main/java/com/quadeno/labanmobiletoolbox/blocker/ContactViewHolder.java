/*
 * Holds the views of one contact row and, as a photo callback, switches between the contact photo
 * and an initial badge once loading finishes.
 */
package com.quadeno.labanmobiletoolbox.blocker;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadeno.callsmsblocker.util.Locales;
import com.quadeno.labanmobiletoolbox.photo.PhotoCallback;

/**
 * View holder for a contact {@link android.widget.ListView} item
 *
 */
final class ContactViewHolder implements PhotoCallback {
    ImageView photoView;
    TextView nameView;
    TextView numberView;
    TextView initialText;
    ImageView checkedView;

	@Override
	public final void onNoPhoto() {
        photoView.setVisibility(View.GONE);
		initialText.setVisibility(View.VISIBLE);
		// Reads the first character of the name already shown, so nameView must hold non-empty
		// text before this runs. A leading digit, plus or minus gives '#'; for example, "+123"
		// shows '#'.
		char letterStart = nameView.getText().toString().charAt(0);
		if ("0123456789+-".indexOf(letterStart) != -1) {
			initialText.setText("#");
		} else {
			initialText.setText(String.valueOf(letterStart).toUpperCase(Locales.VIETNAMESE));
		}
	}

	@Override
	public final void onPhotoLoaded(Bitmap bitmap) {
		photoView.setVisibility(View.VISIBLE);
		initialText.setVisibility(View.GONE);
        photoView.setImageBitmap(bitmap);
	}
}
