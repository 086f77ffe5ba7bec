/*
 * Packs and unpacks 16-bit shorts in little-endian order: low byte at the offset, high byte after
 * it.
 */
package unnamed;

public final class ByteUtil {
    public static short readShort(byte[] ba, int offset) {
        return (short) ((0xFF & ba[offset]) | (0xFF & ba[(1 + offset)]) << 8);
    }
    public static void writeShort(byte[] ba, int off, short val) {
        ba[off] = (byte) (val & 0xFF);
        ba[1 + off] = (byte) ((val >> 8) & 0xFF);
    }
}
