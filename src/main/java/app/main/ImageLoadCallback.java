/*
 * Receives a loaded Bitmap, or a failure with no detail.
 */
package app.main;

import android.graphics.Bitmap;

public interface ImageLoadCallback {
    void onLoaded(Bitmap bitmap);

    void onLoadFailed();
}
