package com.quadeno.labanmobiletoolbox.photo;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.lang.ref.SoftReference;

/**
 * Background task for loading the photo of a contact by phone number.
 */
final class PhoneNumberPhotoTask extends AsyncTask {
    
    private final Context context;
    private final String phoneNumber;
    private final PhotoCallback callback;
    /**
     * The view is held softly so a pending lookup does not keep it alive. It may be cleared before
     * onPostExecute runs.
     */
    java.lang.ref.SoftReference imageViewRef;
    
    /**
     * Create a photo loading task.
     * 
     * @param imageView ImageView the photo is loaded for
     * @param context Context
     * @param phoneNumber Phone number to load photo
     * @param callback To callback after load
     */
    PhoneNumberPhotoTask(ImageView imageView, Context context, String phoneNumber, PhotoCallback callback) {
        super();

        this.context = context;
        this.phoneNumber = phoneNumber;
        this.callback = callback;

        imageViewRef = new java.lang.ref.SoftReference(imageView);
    }
   
    /**
     * Background processing task
     */
    @Override
    protected final Object doInBackground(Object... args) {
        // Returns null both when the contact has no photo and when the lookup failed.
        return ContactUtils.fetchPhotoByNumber(context, phoneNumber);
    }

    /**
     * Update the UI thread when the photo is loaded. 
     */
    @Override
    protected final void onPostExecute(Object result) {
        Bitmap photo = (Bitmap) result;
        // Only non-null photos are cached, so a number without a photo is looked up again on every
        // request.
        if (photo != null) {
            ContactUtils.photoCacheByNumber.put(phoneNumber, photo);
        }
        // If the view was cleared, or its tag now names another number, the photo is still cached
        // but no callback runs.
        if (imageViewRef.get() != null) {
            // The ImageView is still alive; only deliver the photo if it
            // still belongs to this number.
            if (phoneNumber.equals(((ImageView) imageViewRef.get()).getTag())) {

                if (photo != null) {
                    callback.onPhotoLoaded(photo);
                } else {
                    
                    // Phone has no associated contact photo.
                    callback.onNoPhoto();
                }
            }
        }
    }

}
