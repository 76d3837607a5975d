/*
 * Shared helpers for the app.main tests.
 */
package app.main;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.util.function.BooleanSupplier;

import okio.Buffer;

/** Test support: run main-looper work until a condition holds; a small PNG body. */
public class Waits {
    /**
     * Idles the main looper and then sleeps 20 ms, for up to 500 rounds (about ten seconds), so
     * that work posted from background threads gets run. It throws an AssertionError if the
     * condition still fails after the last round.
     */
    public static void until(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        if (!done.getAsBoolean()) {
            throw new AssertionError("timed out");
        }
    }

    /**
     * Compresses an 8 by 8 ARGB_8888 bitmap to PNG at quality 100 and wraps the bytes in an okio
     * Buffer that can serve as a response body. Reading a Buffer drains it, so each call builds a
     * new one.
     */
    public static Buffer png() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        return new Buffer().write(out.toByteArray());
    }
}
