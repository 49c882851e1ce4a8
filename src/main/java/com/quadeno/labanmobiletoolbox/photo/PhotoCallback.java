package com.quadeno.labanmobiletoolbox.photo;

import android.graphics.Bitmap;

/**
 * Callback interface that use to get the thumnail bitmap of the photo
 * being loaded asynchronously.
 * 
 *
 */
public interface PhotoCallback {
    
    /**
     * Call back method if photo loaded successfully.
     * @param bitmap Bitmap of the photo.
     */
    void onPhotoLoaded(Bitmap bitmap);
    
    /**
     * Call back method if no photo is found for the current number.
     */
    void onNoPhoto();
}
