/*
 * Detects JPG, PNG or GIF from a file's leading magic bytes, and copies a file into a directory
 * under a new name, reporting only whether the copy succeeded.
 */
package app.main;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ImageFormatUtils {

    public enum ImageFormat { JPG, PNG, GIF, UNKNOWN }

    /** Reads the file's first bytes; a missing or short file is UNKNOWN. */
    public static ImageFormat detectFormat(String path) {
        byte[] head = new byte[4];
        try (InputStream in = new FileInputStream(path)) {
            // One read may return fewer bytes than asked, so a short read also yields UNKNOWN.
            if (in.read(head) < 4) {
                return ImageFormat.UNKNOWN;
            }
        } catch (IOException e) {
            return ImageFormat.UNKNOWN;
        }
        // The & 0xff turns the signed byte into 0..255, so it can be compared with 0xff and 0xd8.
        if ((head[0] & 0xff) == 0xff && (head[1] & 0xff) == 0xd8) {
            return ImageFormat.JPG;
        }
        if ((head[0] & 0xff) == 0x89 && head[1] == 'P' && head[2] == 'N' && head[3] == 'G') {
            return ImageFormat.PNG;
        }
        if (head[0] == 'G' && head[1] == 'I' && head[2] == 'F') {
            return ImageFormat.GIF;
        }
        return ImageFormat.UNKNOWN;
    }

    public static boolean copyFile(String src, String dir, String name) {
        try (InputStream in = new FileInputStream(src);
                OutputStream out = new FileOutputStream(new File(dir, name))) {
            copy(in, out);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
    }
}
