package unnamed;

import java.util.Vector;

/**
 * Collection of coordinates.
 */
public final class SquareList extends Vector {
    
    private ChessBoard board;
    
    public SquareList(ChessBoard board) {
        this.board = board;
    }
    
    /**
     * Append a square to the list if it is on the board.
     * 
     * @param x Column.
     * @param y Row.
     * @return True if the square is actually on the board.
     */
    public final boolean addSquare(int x, int y) {
        boolean onBoard = ChessBoard.inBounds(x, y);

        if (onBoard) {
            // Squares off the board are skipped and the caller gets false.
            addElement(Square.of(x, y));
        }

        return onBoard;
    }

    /**
     * Add squares in four rotated directions until an obstacle is reached.
     * @param cx Start column (x).
     * @param cy Start row (y).
     * @param dx Column step.
     * @param dy Row step.
     * @param range Maximum number of steps.
     */
    public final void addRay(int cx, int cy, int dx, int dy,
                       int range) {
        int direction;

        for (direction = 0; direction < 4; direction++) {
            int x = cx;
            int y = cy;

            for (int i = 1; i <= range; i++) {
                x += dx;
                y += dy;

                // Stops this direction at the board edge.
                if (!addSquare(x, y)) {
                    // Outside board
                    break;
                }

                // The square with a piece is still added before stopping; own pieces are removed
                // later.
                if (0 != board.cells[x][y]) {
                    // Other piece
                    break;
                }
            }

            // Repeat with rotated direction vector.
            int rotated = -dx;
            dx = dy;
            dy = rotated;
        }
    }
}
