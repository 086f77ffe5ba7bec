/*
 * Pairs a display name with the row index it came from.
 */
package unnamed;

public class Opening {

	public int index;
	public String name;

	public Opening(int index, String name) {
		this.index = index;
		this.name = name;
	}
	
}
