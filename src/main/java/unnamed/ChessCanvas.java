/*
 * Draws a chess position onto a 168-pixel square of 21-pixel cells, using sprites from a shared
 * tile sheet and the Graphics, board and side supplied by setContext. A low-priority background
 * thread advances a 28-tick frame counter. That counter sets a two-phase blink state, which
 * drawHighlight and drawPiece read to alternate what they draw.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public abstract class ChessCanvas extends Canvas {

    public ChessBoard board;
    public int side; 
    public boolean flipped = false; 
    public Graphics graphics; 
    
    public static SpriteSheet tiles; 
    public static MIDlet midlet; 
    
    private Thread renderThread; 
    private int pendingState;
    public int frame;
    
    static {
        // Loads the sheet once per class, cut into 21-by-21 frames to match the cell size; if
        // loading throws, tiles stays null.
        try {
            tiles = new SpriteSheet(Image.createImage("/res/images/chess-tiles.png"), 21, 21);
        } catch (Exception e) {}
    }
    
    public ChessCanvas(MIDlet midlet) {
    	ChessCanvas.midlet = midlet;
        // The thread loops forever, so each canvas constructed adds one more ticking thread.
        renderThread = createRenderThread();
        renderThread.setPriority(Thread.MIN_PRIORITY);
        renderThread.start();
    }
    
    /**
     * Must be called before any draw method, since they all draw through graphics and read board.
     */
    public final void setContext(Graphics graphics, ChessBoard board, int side) {
        this.graphics = graphics;
        this.board = board;
        this.side = side;
    }
    
    public final void fillBackground(int color) {
        graphics.setColor(color);
        graphics.fillRect(0, 0, getWidth(), getHeight());
    }
    
    /**
     * Frames the board with a gold band and black lines, then draws swatches outside its corners:
     * bottom-left is white only when side is 0, and the right-hand pair swap white and grey with
     * flipped.
     */
    public final void drawPlayerMarkers() {
        drawBox(0xD09030, 5, true); 
        drawBox(0x000000, 6, false); 
        drawBox(0x000000, 1, false); 
        graphics.drawRect(80, 168, 7, 5);
        graphics.drawRect(80, -6, 7, 5);
        graphics.drawRect(-6, 168, 5, 5); 
        graphics.setColor(side == 0 ? 0xFFFFFF : 0x747474);
        graphics.fillRect(-5, 169, 4, 4);
        graphics.setColor(flipped ? 0x747474 : 0xFFFFFF);
        graphics.fillRect(81, 169, 6, 4);
        graphics.setColor(flipped ? 0xFFFFFF : 0x747474);
        graphics.fillRect(81, -5, 6, 4);
    }
    
    public final void drawBox(int color, int width, boolean fill) {
        graphics.setColor(color);
        if (fill) {
            // Grows the 168-pixel square by width on each side, e.g. width 5 fills from -5 to 173;
            // the outline subtracts 1 because drawRect covers one extra pixel.
            graphics.fillRect(-width, -width, 168 + 2 * width, 168 + 2 * width);
        } else {
            graphics.drawRect(-width, -width, 168 + 2 * width - 1, 168 + 2 * width - 1);
        }
    }
    
    public final void drawBoard() {
        for (int i = 0; i < 8; i++) {
            for (int j = 0; j < 8; j++) {
                // Square (0,0) is grey and bottom-left, since rank j maps to row 7-j; this grid
                // ignores flipped.
                graphics.setColor((i + j) % 2 == 0 ? 0xB0B0B0 : 0xFFFFFF);
                graphics.fillRect(21 * i, 21 * (7 - j), 21, 21);
            }
        }
    }
    
    public void drawPieces() {
    	for (int i = 0; i < 8; i++) {
            for (int j = 0; j < 8; j++) {
                int side = board.colorAt(i, j);
                int piece = board.kindAt(i, j);
                int tile = spriteIndex(piece, side);
                if (tile >= 0) {
                    // When flipped, rank 0 sits at the top and file 0 at the right.
                    int y = 21 * (flipped ? j : (7 - j));
                    int x = 21 * (flipped ? (7 - i) : i);
                    tiles.drawFrame(graphics, tile, x, y, false, 0);
                }
            }
        }
    }
    
    public final void drawHighlight(int color) {
        // In check the mark shows only in blink phase 0, so it flashes; otherwise it always shows.
        // color picks which king, not the mark's color.
        if (0 == pendingState || !board.inCheck) {
            drawSquareMark(color, 0xFFFFFF);
        }
    }
    
    private void drawSquareMark(int color, int fillColor) {
        Square king = board.kings[color];
        // Offsets 10 and 7 place a two-pixel white line inside the king's cell.
        int x = 21 * (flipped ? (7 - king.file) : king.file) + 10;
        int y = 21 * (flipped ? (king.rank) : (7 - king.rank)) + 7;
        
        graphics.setColor(fillColor);
        graphics.drawLine(x, y, x, y + 1); 
    }
    
    private static int spriteIndex(int piece, int side) {
        if (0 == piece) return -1; 
        // Each side takes six consecutive frames: piece 4 for side 1 gives 6 + 2 - 1 = 7; piece 0
        // yields -1, which drawPieces skips.
        return (side * 6) + (piece >> 1) - 1;
    }
    
    public final void drawPiece(int piece, int file, int rank) {
    	int y = 21 * (flipped ? rank : (7 - rank));
        int x = 21 * (flipped ? (7 - file) : file);
        // Code 1 always shows frame side+12; code 3 shows it in phase 0 and frame 16 in phase 1;
        // code 2 alternates side+14 and 17.
        if (piece == 1 || (piece == 3 && 0 == pendingState)) {
            tiles.drawFrame(graphics, side + 12, x, y, false, 0);
        }
        if (piece == 2) {
        	tiles.drawFrame(graphics, 1 == pendingState ? 17 : 
        		side + 14, x, y, false, 0);
        }
        if (piece == 3 && 1 == pendingState) {
        	tiles.drawFrame(graphics, 16, x, y, false, 0);
        }
    }

    public static int setState(ChessCanvas canvas, int newState) {
        canvas.pendingState = newState;
        return newState;
    }
    
    // Ticks every 50 ms, toggling the blink state and repainting every 14 ticks
    private Thread createRenderThread() {
        return new Thread(new Runnable() {            
            public final void run() {
                while (true) {
                    try {
                        Thread.sleep(50);
                    } catch (InterruptedException e) {}
                    synchronized (this) {
                        // Frames 0 to 13 give phase 0 and 14 to 27 give phase 1, so each phase
                        // lasts about 700 ms.
                        setState(ChessCanvas.this, ChessCanvas.this.frame / 14);
                        if (0 == ChessCanvas.this.frame % 14) {
                            ChessCanvas.this.repaint();
                        }
                        ChessCanvas.this.frame = (1 + ChessCanvas.this.frame) % 28;
                    }
                }
            }
        });
    }
}
