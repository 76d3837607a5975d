/*
 * Receives a Bitmap ready for sharing, or a failure without detail.
 */
package app.main;

import android.graphics.Bitmap;

public interface ImageShareCallback {
    void onImageReady(Bitmap bitmap);

    void onFailed();
}
