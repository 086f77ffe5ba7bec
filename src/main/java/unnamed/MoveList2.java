package unnamed;

import java.util.Vector;

/** Helper class implements pseudo-move list for board logic methods. */
public final class MoveList2 extends Vector {
    /** Pseudo-move list needs board access.*/
    private ChessBoard board;
    /** Pseudo-move list needs board access.*/
    public MoveList2(ChessBoard b) { board = b; }
    
    /**
     * Returning false on off-board squares is what ends a slide at the edge.
     */
    public final boolean addIfInBounds(int x, int y) {
        boolean result = ChessBoard.inBounds(x, y);
        if(result) addElement(Square.of(x, y));
        return result;
    }

    /** Adds the squares reached by stepping (dx, dy) up to the given number of steps,
    in all four 90-degree rotations, stopping at the board edge or an occupied square. */
    public final void addSlide(int x, int y, int dx, int dy, int steps) {
        // rotate slide
        for(int turns = 0; turns < 4; ++turns) {
            // add over distance
            int nx = x, ny = y;
            // Each pass rotates (dx, dy) to (dy, -dx): for example (1,0), then (0,-1), (-1,0) and
            // (0,1).
            for(int i = 1; i <= steps; ++i) {
                nx += dx; ny += dy;
                if(!addIfInBounds(nx, ny)) break;
                // The occupied square is added before the break, so captures are included;
                // friendly ones are removed later.
                if(0 != board.cells[nx][ny]) break; // blocking
            }
            // rotate the step by 90 degrees
            int old = -dx; dx = dy; dy = old;
        }
    }
}
