package app.main;

public class FileNameHasher {
    /** The same url and dir always give the same non-negative number. */
    public static int generate(String url, String dir) {
        // Masking the sign bit keeps the result non-negative: -5 becomes 2147483643. Different
        // pairs may still share a number.
        return (dir + "/" + url).hashCode() & 0x7fffffff;
    }
}
