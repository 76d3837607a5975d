/*
 * Copies a local file into the shared Pictures or Movies collection through MediaStore. It inserts
 * a row with name, type and relative folder, then streams the bytes into that row. It returns a
 * path built from the public folder and the display name.
 */
package app.main;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;

/** Android 10+ saving into the shared Pictures (image) or Movies collection. */
public class MediaStoreUtils {

    /** Returns the saved file's path, or null. */
    public static String saveToMediaStore(Context context, File file, String mimeType, String name, boolean isImage) {
        String dir = isImage ? Environment.DIRECTORY_PICTURES : Environment.DIRECTORY_MOVIES;
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
        values.put(MediaStore.MediaColumns.MIME_TYPE, mimeType);
        values.put(MediaStore.MediaColumns.RELATIVE_PATH, dir);
        ContentResolver resolver = context.getContentResolver();
        Uri uri = resolver.insert(isImage ? MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                : MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
        // insert gives null when the provider refuses the row; nothing has been written at that
        // point.
        if (uri == null) {
            return null;
        }
        try (InputStream in = new FileInputStream(file); OutputStream out = resolver.openOutputStream(uri)) {
            ImageFormatUtils.copy(in, out);
        } catch (Exception e) {
            // Deleting the row after a failed copy keeps a half-written or empty entry out of the
            // collection.
            resolver.delete(uri, null, null);
            return null;
        }
        // The path is built from the requested name; it is not read back from the inserted row.
        return new File(Environment.getExternalStoragePublicDirectory(dir), name).getPath();
    }
}
