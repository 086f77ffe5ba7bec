/*
 * Cuts an image into equal cells numbered row by row and draws one cell by its number, optionally
 * rotated 180 degrees.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public class SpriteSheet {

	private Image image;
	private int columns;
	public int cellWidth;
	public int cellHeight;

	public SpriteSheet(Image image, int cellWidth, int cellHeight) {
		this.image = image;
		this.cellWidth = cellWidth;
		this.cellHeight = cellHeight;
		this.columns = image.getWidth() / cellWidth;
	}

	public final void drawFrame(Graphics g, int frame, int x, int y, boolean flipped, int anchor) {
		if (frame >= 0) {
			// Frame n lies at column n % columns and row n / columns; with 6 columns, frame 8 is
			// taken from x = 2 * cellWidth, y = cellHeight.
			g.drawRegion(image, cellWidth * (frame % columns),
			cellHeight * (frame / columns), cellWidth, cellHeight,
			flipped ? Sprite.TRANS_ROT180 : Sprite.TRANS_NONE, x, y, anchor);
		}
	}
	
}
