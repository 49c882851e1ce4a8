package com.quadeno.labanmobiletoolbox.photo;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.lang.ref.SoftReference;

/**
 * Background task for loading the photo of a contact by its ID.
 */
final class ContactIdPhotoTask extends AsyncTask {
    
    private final Context context;
    private final long contactId;
    private final PhotoCallback callback;
    /**
     * The view is held softly so a pending task does not keep it alive. It may be cleared before
     * onPostExecute runs.
     */
    java.lang.ref.SoftReference imageViewRef;
    
    /**
     * Create a photo loading task.
     * 
     * @param imageView ImageView
     * @param context Context
     * @param contactId Contact ID
     * @param callback Callback
     */
    ContactIdPhotoTask(ImageView imageView, Context context, long contactId, PhotoCallback callback) {
        super();

        this.context = context;
        this.contactId = contactId;
        this.callback = callback;

        imageViewRef = new java.lang.ref.SoftReference(imageView);
    }

    /**
     * Background processing task
     */
    @Override
    protected final Object doInBackground(Object... args) {
        // load the photo
        return ContactUtils.fetchContactPhoto(context, contactId);
    }

    /**
     * Update the UI thread when the photo is loaded. 
     */
    @Override
    protected final void onPostExecute(Object result) {
        Bitmap photo = (Bitmap) result;
        if (photo != null) {
            // Only non-null photos are cached, so a contact without a photo is queried again on
            // every request. Caching happens even when the view is gone or reused.
            ContactUtils.photoCacheById.put(Long.valueOf(contactId), photo);
        }
        // If the view was cleared, or its tag now names another contact, no callback runs at all,
        // not even onNoPhoto.
        if (imageViewRef.get() != null) {
            // The ImageView is still alive; only deliver the photo if it
            // still belongs to this contact.
            if (contactId == ((Long) ((ImageView) imageViewRef.get()).getTag()).longValue()) {

                if (photo != null) {
                    callback.onPhotoLoaded(photo);
                } else {
                    callback.onNoPhoto();
                }
            }
        }
    }
}
