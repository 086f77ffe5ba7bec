/*
 * Abstract canvas that draws an 8×8 board of 21-pixel squares (168 pixels per side), its frame,
 * coordinates, pieces, king markers and cursor tiles into the Graphics handed over by attach. The
 * draw methods all use g, board and playerColor, so attach must come first. A thread started in
 * the constructor advances animFrame every 50 ms through 28 frames. It sets blinkPhase to 0 or 1
 * and repaints when a phase begins, and that drives every blinking element. mode, flipped and the
 * two side-highlight flags are derived together by selectMode and updateHighlights, and are stored
 * as five bytes.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public abstract class BoardCanvas extends Canvas implements Encodable {
    public int mode= 0; // 0 = off, 1 = flip, 2 = turn, 3 = follow
    public boolean flipped= false;
    public boolean highlightSide1= false;
    public boolean highlightSide0= false;
    public boolean fancyFrame= true;
    /**
     * Static, so it is shared by all board canvases and is also read by the animation thread.
     */
    public static boolean flashEnabled= false;
    public ChessBoard board;
    public int playerColor;
    public Graphics g;

    public static SpriteSheet tileSheet;
    public static PiecePainter borderFont;
    public static Image lightImage;

    static {
        // Resources load once for the class. Any exception is swallowed, so a resource that failed
        // to load stays null.
        try {
            tileSheet= new SpriteSheet(Image.createImage("/res/images/chess-tiles.png"), 21, 21);
            // horizontal order:
            // pawnW, knightW, bishopW, rookW, queenW, kingW,
            // pawnB, knightB, bishopB, rookB, queenB, kingB
            borderFont= new BorderFont();
            lightImage= Image.createImage("/res/images/light.png");
        } catch(Exception e) { }
    }

    private Thread animator;
    private int blinkPhase;
    public int animFrame;
    /**
     * Static even though the constructor assigns it, so the most recently built canvas decides
     * which MIDlet the backlight flashing uses.
     */
    public static MIDlet midlet;

    public BoardCanvas(MIDlet midlet) {
        this.midlet= midlet;
        // The thread's loop has no exit, so it runs for the life of the application at minimum
        // priority.
        animator= newAnimator();
        animator.setPriority(Thread.MIN_PRIORITY);
        animator.start();
    }

    public final void attach(Graphics g, ChessBoard board, int playerColor) {
        this.g= g;
        this.board= board;
        this.playerColor= playerColor;
    }
    
    public final void fillBackground(int color) {
        g.setColor(color);
        g.fillRect(0, 0, getWidth(), getHeight());
    }

    public final void drawFrame() {
        int bandWidth;
        if(fancyFrame) {
            // The band around the board is as wide as the larger border-font cell dimension minus
            // 4.
            bandWidth= Math.max(borderFont.cellWidth, borderFont.cellHeight)-4;
            drawHighlight(0xd09030, bandWidth, true);
            drawCoordinates(bandWidth);

            // Two small boxes with the same geometry, one below the left band and one mirrored
            // beside the top-right. For example, with bandWidth 12 the outline starts at -10 and
            // spans 6 pixels. They are filled white for player colour 0 and dark grey otherwise.
            int x= -bandWidth+2;
            int y= 171;
            int size= bandWidth-2-4;
            g.setColor(0);
            g.drawRect(x, y, size, size);
            g.drawRect(y, x, size, size);
            g.setColor(playerColor==0? 0xffffff: 0x404040);
            ++x;
            ++y;
            --size;
            g.fillRect(x, y, size, size);
            g.fillRect(y, x, size, size);

            // Centres the light image in the bottom-right corner of the band.
            if(flashEnabled)
                g.drawImage(lightImage, 168+bandWidth/2, 168+bandWidth/2-2, Graphics.VCENTER|Graphics.HCENTER);

            // When the last played move carries an annotation, a red (negative) or green
            // (positive) square of side 1+4×|annotation| is centred in a black top-left corner.
            Move move= board.history.peekLast();
            if(null!=move&&0!=move.annotation) {
                g.setColor(0);
                g.fillRect(-bandWidth, -bandWidth, bandWidth, bandWidth);
                int ratingColor= move.annotation<0? 0xff0000: 0x00e000;
                int absRating= Math.abs(move.annotation);
                // Worked example: bandWidth 12 and annotation -2 give i = -12+6-4-1 = -11 and side
                // 9, so the square covers -11..-3 inside the corner -12..-1.
                int i= -bandWidth+bandWidth/2-2*absRating-1;
                g.setColor(ratingColor);
                g.fillRect(i, i, 1+4*absRating, 1+4*absRating);
            }
        } else {
            // Plain frame: a fixed 5-pixel band with small indicator boxes instead of coordinates.
            bandWidth= 5;
            drawHighlight(0xd09030, 5, true);
            g.setColor(0);
            g.drawRect(80, 168, 7, 5);
            g.drawRect(80, -6, 7, 5);
            g.drawRect(-6, 168, 5, 5);
            if(flashEnabled) {
                g.drawRect(168, 168, 5, 5);
                g.setColor(0xffd000);
                g.fillRect(169, 169, 4, 4);
            }
            // Bottom-left shows the player's colour. The bottom-centre and top-centre boxes swap
            // white and grey when the board is flipped.
            g.setColor(playerColor==0? 0xffffff: 0x747474);
            g.fillRect(-5, 169, 4, 4);
            g.setColor(flipped? 0x747474: 0xffffff);
            g.fillRect(81, 169, 6, 4);
            g.setColor(flipped? 0xffffff: 0x747474);
            g.fillRect(81, -5, 6, 4);
        }
        // Two black outlines, one at the outer edge of the band and one just outside the squares.
        drawHighlight(0, bandWidth+1, false);
        drawHighlight(0, 1, false);
    }

    public final void drawCoordinates(int bandWidth) {
        // In modes 2 and 3 the top and right labels are drawn highlighted, and their offsets are
        // shifted by one pixel.
        boolean highlighted= (mode==2)||(mode==3);
        for(int i= 0; i<8; ++i) {
            char c= (char)('A'+(flipped? 7-i: i));
            borderFont.drawChar(g, c,
                    10+i*21,
                    168+bandWidth/2+1,
                    false, Graphics.VCENTER|Graphics.HCENTER);
            borderFont.drawChar(g, c,
                    10+i*21,
                    -bandWidth/2+(highlighted? -1: 0),
                    highlighted, Graphics.VCENTER|Graphics.HCENTER);
        }
        // Ranks are drawn from the bottom upwards. Rank i lands in row 7-i, so "1" is at the
        // bottom unless flipped.
        for(int i= 0; i<8; ++i) {
            char c= (char)('1'+(flipped? 7-i: i));
            borderFont.drawChar(g, c,
                    -bandWidth/2,
                    10+21*(7-i)+1,
                    false, Graphics.VCENTER|Graphics.HCENTER);
            borderFont.drawChar(g, c,
                    168+bandWidth/2,
                    10+21*(7-i)+(highlighted? 0: 1),
                    highlighted, Graphics.VCENTER|Graphics.HCENTER);
        }
    }

    /**
     * The outline uses a size one pixel smaller because drawRect covers width+1 pixels, so both
     * forms cover the same area.
     */
    public final void drawHighlight(int color, int size, boolean fill) {
        g.setColor(color);
        if(fill)
            g.fillRect(-size, -size,
                    168+2*size, 168+2*size);
        else
            g.drawRect(-size, -size,
                    168+2*size-1, 168+2*size-1);
    }

    public final void drawBoard() {
        for(int x= 0; x<8; ++x) for(int y= 0; y<8; ++y) {
            // No flipped check is needed here: turning the board 180° maps (x, y) to (7-x, 7-y),
            // which keeps each square's parity.
            g.setColor(((x+y)%2)==0? 0xb0b0b0: 0xffffff);
            g.fillRect(21*x, 21*(7-y), 21, 21);
        }
    }

    public void drawPieces() {
        for(int ix= 0; ix<8; ++ix) for(int iy= 0; iy<8; ++iy) {
            int color= board.colorAt(ix, iy);
            int pieceIdx= pieceTileIndex(board.kindAt(ix, iy), color);
            if(pieceIdx>=0) {
                // Flipping rotates the board 180°, mirroring both file and rank.
                int drawY= flipped? iy: 7-iy;
                int drawX= flipped? 7-ix: ix;
                boolean highlight= (highlightSide0&&color==0)||
                        (highlightSide1&&color==1);
                tileSheet.drawFrame(g, pieceIdx,
                        21*drawX, 21*drawY, highlight, 0);
            }
        }
    }

    public final void drawMarkers(int side) {
        // side indexes board.kings, so it must be 0 or 1. The marker blinks while moves exist and
        // stays steady otherwise.
        if(0==blinkPhase||!board.hasMoves)
            drawMarkerAt(side, 0xffffff);
    }

    private void drawMarkerAt(int side, int color) {
        // kings[side] can be null, and then no marker is drawn.
        Square sq= board.kings[side];
        if(null==sq) return;
        int drawY= flipped? sq.rank: 7-sq.rank;
        int drawX= flipped? 7-sq.file: sq.file;
        boolean highlight= (highlightSide0&&side==0)||
            (highlightSide1&&side==1);
        // The marker is a 2-pixel vertical line at the square's horizontal centre. It sits lower
        // when that side is highlighted.
        int x= 10+drawX*21;
        int y= drawY*21+(highlight? 12: 7);
        g.setColor(color);
        g.drawLine(x, y, x, y+1);
    }

    /**
     * kind is an even code from 2 upwards; 0 means an empty square and yields -1. The index is
     * (kind/2 - 1) + 6×color. For example, white king 12 gives 5 and black pawn 2 gives 6,
     * matching the tile order listed above.
     */
    private static int pieceTileIndex(int kind, int color) {
        if(0==kind) return -1;
        return (kind>>1)+5*color+color-1;
    }

    /**
     * type 1 draws tile 12+playerColor steadily. Type 2 alternates between 14+playerColor and 17.
     * Type 3 alternates between 12+playerColor and 16.
     */
    public final void drawPieceAt(int type, int x, int y) {
        int drawY= 21*(flipped? y: 7-y);
        int drawX= 21*(flipped? 7-x: x);

        if(type==1||(type==3&&0==blinkPhase))
            tileSheet.drawFrame(g, 12+playerColor, drawX, drawY, false, 0);
        if(type==2)
            tileSheet.drawFrame(g, 1==blinkPhase? 17: 14+playerColor, drawX, drawY, false, 0);
        if(type==3&&1==blinkPhase)
            tileSheet.drawFrame(g, 16, drawX, drawY, false, 0);
        // A zero or negative type is a negated cell value: its even bits give the kind and its low
        // bit gives the colour. It is drawn only in phase 0, so it blinks.
        if(type<=0&&0==blinkPhase) {
            type= -type;
            int idx= pieceTileIndex(type&-2, type&1);
            // Draws the type-3 tile first, then repaints the square's inner 17×17 area in its own
            // colour before the piece, leaving only the tile's border visible.
            drawPieceAt(3, x, y);
            g.setColor(((x+y)%2)==0? 0xb0b0b0: 0xffffff);
            g.fillRect(2+drawX, 2+drawY, 17, 17);
            tileSheet.drawFrame(g, idx, drawX, drawY, false, 0);
        }
    }

    private Thread newAnimator() {
        return new Thread(new Runnable() {
            public final void run() {
                for(;;) {
                    try {
                        // At 50 ms per frame a full cycle of 28 frames lasts 1.4 s, and each blink
                        // phase lasts 0.7 s.
                        Thread.sleep(50);
                    } catch(InterruptedException e) { }
                    try {
                        // While flashing is enabled, a 1000 ms backlight flash is requested on
                        // every tick. Errors from the device are ignored.
                        if(null!=midlet&&flashEnabled)
                            Display.getDisplay(midlet).flashBacklight(1000);
                    } catch(Exception e) { }
                    synchronized(this) {
                        // Frames 0–13 give phase 0 and frames 14–27 give phase 1. A repaint is
                        // requested only at frames 0 and 14, when the phase changes.
                        blinkPhase= animFrame/14;
                        if(0==animFrame%14) repaint();
                        animFrame= (animFrame+1)%28;
                    }
                }
            }
        });
    }

    public final void selectMode(int mode, int playerColor) {
        // Choosing the current mode again toggles flipped, while a new mode starts unflipped.
        if(mode==this.mode)
            flipped= !flipped;
        else
            flipped= false;
        this.mode= mode;
        // In mode 1 each updateHighlights call inverts flipped, so the two calls leave it as set
        // above. In the other modes the second call repeats the first.
        updateHighlights(playerColor);
        updateHighlights(playerColor); 
    }

    public final void updateHighlights(int playerColor) {
        if(mode==0||mode==1) {
            // Modes 0 and 1 clear both side highlights.
            flipped= (mode==1)? !flipped: flipped;
            highlightSide0= false;
            highlightSide1= false;
        }
        if(mode==2) {
            highlightSide1= !flipped;
            highlightSide0= flipped;
        }
        if(mode==3) {
            // Mode 3 highlights both sides when the player is colour 1 on an unflipped board or
            // colour 0 on a flipped one.
            boolean playerSide= (playerColor==1)^flipped;
            highlightSide1= playerSide;
            highlightSide0= playerSide;
        }
    }

    public final void saveState(String id) {
        BoardStorage.writeStore(id+"drawer", this);
    }

    public final void loadState(String id, int playerColor) {
        byte[] data= BoardStorage.readStore(id+"drawer");
        // With nothing stored, switching to -1 first makes the switch to 0 count as a change. That
        // always ends in mode 0, unflipped and unhighlighted, even if mode was already 0.
        if(null==data) {
            selectMode(-1, playerColor);
            selectMode(0, playerColor);
            return;
        }
        // decode expects the player colour boxed as an Integer in context.
        decode(data, new Integer(playerColor));
    }

    public static int encodedSize() {
        // One byte each for mode, flipped, the two highlight flags and fancyFrame.
        return 5;
    }

    public byte[] encode() {
        byte[] data= new byte[encodedSize()];
        data[0]= (byte)mode;
        data[1]= (byte)(flipped? 1: 0);
        data[2]= (byte)(highlightSide0? 1: 0);
        data[3]= (byte)(highlightSide1? 1: 0);
        data[4]= (byte)(fancyFrame? 1: 0);
        return data;
    }

    public final void decode(byte[] data, Object context) {
        mode= data[0];
        flipped= data[1]==1;
        highlightSide0= data[2]==1;
        highlightSide1= data[3]==1;
        fancyFrame= data[4]==1;
        // For modes 0 to 3 this recomputes the two highlight flags just read. As in selectMode,
        // the second call restores flipped in mode 1.
        updateHighlights(((Integer)context).intValue());
        updateHighlights(((Integer)context).intValue()); 
    }
}
