/*
 * Builds a URL-encoded query string from a list of Pair entries; an empty list gives an empty
 * string.
 */
package app.main;

import android.util.Pair;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

public final class UrlFormatter {
    private UrlFormatter() {
    }

    /**
     * Joins the pairs as an encoded query string: k1=v1&amp;k2=v2.
     */
    public static String format(List<Pair> params, String encoding) {
        StringBuilder sb = new StringBuilder();
        try {
            for (Pair p : params) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                // String.valueOf turns a null key or value into the text null, and URLEncoder
                // writes a space as +, so ("a b", "x&y") becomes a+b=x%26y.
                sb.append(URLEncoder.encode(String.valueOf(p.first), encoding)).append('=')
                        .append(URLEncoder.encode(String.valueOf(p.second), encoding));
            }
        } catch (UnsupportedEncodingException e) {
            // An unknown encoding name is rethrown as an unchecked IllegalArgumentException.
            throw new IllegalArgumentException(e);
        }
        return sb.toString();
    }
}
