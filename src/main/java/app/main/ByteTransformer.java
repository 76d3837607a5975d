/*
 * Single-method contract turning an input byte array into an output byte array.
 */
package app.main;

public interface ByteTransformer {
    byte[] transform(byte[] data);
}
