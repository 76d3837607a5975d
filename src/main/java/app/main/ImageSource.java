/*
 * Supplies an image as an InputStream, with release to end its use.
 */
package app.main;

import java.io.InputStream;

public interface ImageSource {
    InputStream getInputStream();

    void release();
}
