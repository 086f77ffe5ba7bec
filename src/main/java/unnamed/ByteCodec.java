/*
 * Reads and writes 16-bit values as two bytes, low byte first.
 */
package unnamed;

public final class ByteCodec {

    public static short readShort(byte[] src, int offset) {
	// Masking with 0xff stops sign extension before the bytes are joined.
	return (short)((0xff&src[offset])|((0xff&src[offset+1])<<8));
    }

    public static void writeShort(byte[] dest, int offset, short value) {
	dest[offset]= (byte)(value&0xff);
	dest[offset+1]= (byte)((value>>8)&0xff);
    }
}
