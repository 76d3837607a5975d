/*
 * File helpers for sharing: picking where files go (the public DCIM directory or the app cache),
 * decoding bitmaps and writing them as JPEG, and telling the media scanner about a new file so
 * gallery apps can list it.
 */
package app.main;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class ShareFileUtils {

    /**
     * Null when the file is missing or cannot be decoded.
     */
    public static Bitmap decodeBitmap(String path) {
        return BitmapFactory.decodeFile(path);
    }

    public static String getGalleryDir() {
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getPath();
    }

    public static String getCacheDir() {
        return AppContextHolder.getInstance().getAppContext().getCacheDir().getPath();
    }

    /** Writes a JPEG. */
    public static boolean saveBitmap(Bitmap bitmap, String dir, String name) {
        // Creates the whole directory chain first; an existing directory is left as it is.
        new File(dir).mkdirs();
        try (OutputStream out = new FileOutputStream(new File(dir, name))) {
            // Quality 100 on the 0 to 100 scale; returns compress's own result, and false when the
            // file cannot be opened or written.
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            return false;
        }
    }

    public static void notifyMediaStore(Context context, String path, boolean isImage) {
        // No completion callback is passed, so the scan runs without reporting back.
        MediaScannerConnection.scanFile(context, new String[]{path},
                new String[]{isImage ? MimeTypes.MIME_TYPE_IMAGE : "video/mp4"}, null);
    }
}
