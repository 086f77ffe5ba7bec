/*
 * Draws one character as a sprite frame, picking the frame by the character's position in a
 * charset that each subclass supplies.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public abstract class PiecePainter extends SpriteSheet {

	public PiecePainter(Image image, int cellWidth, int cellHeight) {
		super(image, cellWidth, cellHeight);
	}
	
	public abstract String getCharset();
	
	public final void drawChar(Graphics g, int c, int x, int y, boolean flipped, int anchor) {
		int index;
		// Position 0 and characters absent from the charset draw nothing; the charset's second
		// character draws frame 1.
		if ((index = getCharset().indexOf(c)) > 0) drawFrame(g, index, x, y, flipped, anchor);
	}
	
}
