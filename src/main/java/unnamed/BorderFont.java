/*
 * Loads a border image once, when the class is first used, and treats it as a strip of equal-width
 * glyph cells, one per character of the charset string. The constructor derives the cell width
 * from that string's length, and getCharset returns the same string.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class BorderFont extends PiecePainter {
    private static Image borderImage;
    static {
        try { borderImage = Image.createImage("/res/images/border.png"); }
        catch(Exception ex) {}
    }
    public BorderFont() {
        // Cell width is the image width divided by the charset length, so a 1200-pixel image with
        // 120 characters gives 10-pixel cells; integer division drops any remainder.
        super(borderImage, borderImage.getWidth() / (" abcdefghijklmnopqrstuvwxyz\u00e4\u00f6\u00fc\u00dfA"
                        +"BCDEFGHIJKLMNOPQRSTUVWXYZ\u00c4\u00d6\u00dc0123456789@$&_+-*#'\"(){}[]\u20ac\u00b5,"
            +"./\\:;?!<=>%\u00a9\u00ae\u00a7?\u00a3\u00ab\u00bb\u00e0\u00e1\u00e2\u00e7\u00e8\u00ea\u00e9\u00fb"
            +"\u00c8\u00c9\u00ca\u00b7\u00b9\u00b2\u00b3\u00eb\u00ef\u00c5\u00c9\u00e6\u00c6\u00f4\u00f2\u00fb"
            +"\u00f9\u00f8\u00a3\u00d8\u00d7\u00ed\u00f3\u00fa\u00bd\u00bc\u00a4\u00b1\u00be").length(),
            borderImage.getHeight());
    }

    /**
     * This string must match the one in the constructor character for character, or the derived
     * cell width will be wrong.
     */
    public final String getCharset() {
         return " abcdefghijklmnopqrstuvwxyz\u00e4\u00f6\u00fc\u00dfA"
                        +"BCDEFGHIJKLMNOPQRSTUVWXYZ\u00c4\u00d6\u00dc0123456789@$&_+-*#'\"(){}[]\u20ac\u00b5,"
            +"./\\:;?!<=>%\u00a9\u00ae\u00a7?\u00a3\u00ab\u00bb\u00e0\u00e1\u00e2\u00e7\u00e8\u00ea\u00e9\u00fb"
            +"\u00c8\u00c9\u00ca\u00b7\u00b9\u00b2\u00b3\u00eb\u00ef\u00c5\u00c9\u00e6\u00c6\u00f4\u00f2\u00fb"
            +"\u00f9\u00f8\u00a3\u00d8\u00d7\u00ed\u00f3\u00fa\u00bd\u00bc\u00a4\u00b1\u00be"; }
}
