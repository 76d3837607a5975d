/*
 * A retrofit request body made of the given MIME type and bytes.
 */
package app.main;

import com.bytedance.retrofit2.mime.TypedByteArray;

public class TypedRequestBody extends TypedByteArray {
    public TypedRequestBody(String mimeType, byte[] bytes) {
        super(mimeType, bytes);
    }
}
