/*
 * Lets an object turn itself into a byte array through encode.
 */
package unnamed;

public interface Encodable {
	
	public byte[] encode();
	
}
