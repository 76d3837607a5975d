/*
 * Holds the single MIME type string used for JPEG images.
 */
package app.main;

public class MimeTypes {
    public static final String MIME_TYPE_IMAGE = "image/jpeg";
}
