package unnamed;

import java.util.Vector;

/**
The board and logic of a game of chess. Handles move and undo logic, legal move generation,
check detection and also delegates loading and saving to the BoardStorage helper class.
<p>
Internally, the board is represented as an 8x8 array of ints, interpreted as follows:
the least significant bit is 0 for white pieces and 1 for black pieces. The remaining bits
code the piece type, where 0 means empty square, 2 pawn, 4 knight, 6 bishop, 8 rook, 10 queen
and 12 king. In other words, <code>cells[x][y] &amp; ~1</code> gives the type, and
<code>cells[x][y] &amp; 1</code> the color of the piece.
*/

public final class ChessBoard implements Encodable {
    // --------------------------------------------------------------------
    /* Constants and static data */
    /** Castling right bits per color. */
    public static final int[] kingsideRights  = { 1, 2 }, queensideRights = { 4, 8 };

    /** Piece kinds of the back rank, by file. */
    private static final int[] backRankPieces = { 8, 4, 6, 10, 12, 6, 4, 8 };
    /**
     * Four rotations of {2,1} and {1,2} give all eight knight jumps, and four rotations of {1,1}
     * give all four diagonals. The queen uses both the diagonal and the straight rows; 7 steps can
     * cross the whole board.
     */
    private static final int[][] slidePatterns = {
        // {kind, dx, dy, maximum steps}, each rotated four times
                {4, 2, 1, 1}, {4, 1, 2, 1},
                {6, 1, 1, 7}, {8, 1, 0, 7}, {10, 1, 1, 7}, {10, 1, 0, 7},
                {12, 1, 1, 1}, {12, 1, 0, 1} };
    
    // --------------------------------------------------------------------
    /* Data members */
    /** Board cells, piece kind and color bit per square. */
    public int[][] cells;
    /** Whether the board has been saved since the last clear or reset. */
    public boolean saved = true;
    /** Castling rights stored as a 4-bit integer with kingsideRights/queensideRights
    constants for each side. */
    public int castlingRights;
    /** Next turn. */
    public int turn, enPassantCol = -1;
    /** Squares of the two kings, indexed by color; null after clear. */
    public Square[] kings;
    /** Consistent with board state, updated on turn actions. */
    public boolean inCheck, hasMoves;
    /** Accessible list of moves. */
    public MoveList history;

    // --------------------------------------------------------------------
    /* Convenience/wrapper functions */
    /** Convenience method that hides a bitwise and-not operation.*/
    public final int kindAt(int x, int y) { return cells[x][y] & ~1; }
    /** Returns the color bit of the cell (0 white, 1 black).*/
    public final int colorAt(int x, int y) { return cells[x][y] & 1; }
    
    // --------------------------------------------------------------------
    /* Initialization and reset, present a real board to the user */
    /** Initializes a cleared board (usually loading a game will follow). */
    public ChessBoard() {
        cells = new int[8][8];
        kings  = new Square[2];
        history = new MoveList();
    }

    /** Initializes the board with the standard start position and replays the given moves. */
    public ChessBoard(String[] moves) {
        // reset must run before replayMoves, because the moves are parsed against the start
        // position.
        this(); reset(); replayMoves(moves);
    }
    
    public ChessBoard(Puzzle p) {
        this();
        p.applyTo(this);
    }
    
    /** Erases the board. */
    public final void clear() {
        for(int x=8; --x>=0;) { for(int y=8; --y>=0;) cells[x][y] = 0; }
        kings[0] = kings[1] = null;
        saved = false; inCheck = false; hasMoves = true;
    }

    /** Initializes the board with the standard start position. */
    public final void reset() {
        for(int x=8; --x>=0;) { for(int y=8; --y>=0;) cells[x][y] = initialCell(x, y); }
        castlingRights = kingsideRights[0] | queensideRights[0] |
                kingsideRights[1] | queensideRights[1];
        // These calls fill kings from the freshly set cells, so the kings' squares always match
        // the start position.
        trackKing(4, 0); trackKing(4, 7); // white and black king
        turn = 0; history.clear();
        saved = false; inCheck = false; hasMoves = true;
    }
    
    public final void replayMoves(String[] moves) {
        history.clear();
        // Starts at 1, so moves[0] is never replayed.
        for(int i=1; i<moves.length; ++i) {
            Move move = Move.parse(this, moves[i]);
            doMove(move);
            // givesCheck records whether kings[turn] is attacked by the other color after this
            // move; lastMoveGaveCheck reads it.
            move.givesCheck = isTargeted(1 - turn, kings[turn]);
        }
        history.popAll(this);
    }
    
    /** Records the king's square if the given cell holds a king. */
    public final void trackKing(int x, int y) {
        if(12 == kindAt(x, y)) kings[colorAt(x, y)] = Square.of(x, y);
    }
    
    /** Helper function: returns a value appropriate for initializing cells[x][y].*/
    private static int initialCell(int x, int y) {
        switch(y) {
            case 0: return backRankPieces[x];
            case 1: return 2; // white pawn
            case 6: return 3; // black pawn
            case 7: return 1 | backRankPieces[x];
            default: return 0;
        }
    }
    
    // --------------------------------------------------------------------
    /** Helper functions and auxiliaries */

    /** Convenience predicate for bounds check. */
    public static boolean inBounds(int x, int y) { return (x >= 0 && x < 8 && y >= 0 && y < 8); }

    /* Tells whether a square can be targeted by the given color. */
    public final boolean isTargeted(int color, Square target) {
        for(int y=0; y<8; ++y) {
            for(int x=0; x<8; ++x) {
                // pseudoMoves leaves out pawn pushes and castling, so only real attacks count.
                // Keeping castling out also stops the recursion from addCastlingMoves back into
                // isTargeted.
                if(0 != kindAt(x, y) && colorAt(x, y) == color && pseudoMoves(x, y).contains(target))
                    return true;
            }
        }
        return false;
    }
    
    private MoveList2 pseudoMoves(int x, int y) {
        MoveList2 out = new MoveList2(this);
        switch(kindAt(x, y)) {
        case 2: {
            // pawns only pseudo-capture
            int dir = ((0==colorAt(x, y)) ? 1 : -1);
            // Diagonals are added whether or not they are occupied; addPawnMoves filters them for
            // real moves.
            out.addIfInBounds(x+1, y+dir);
            out.addIfInBounds(x-1, y+dir);
        } break;
        case 4: case 6:
        case 8: case 10: case 12:
            for(int p=0; p<slidePatterns.length; ++p) {
                int[] pat = slidePatterns[p];
                if(kindAt(x, y) == pat[0]) out.addSlide(x, y, pat[1], pat[2], pat[3]);
            }
            break;
        default:
            break;
        // king castle moves not in pseudoMoves but in legalTargets
        }
        return out;
    }
    
    /** Returns whether the side to move has any legal move. */
    public final boolean hasAnyMove() {
        for(int y=8; --y>=0;) { for(int x=8; --x>=0;) {
            if(hasLegalMoveFrom(x, y)) return true;
        } }
        return false;
    }
    
    private boolean hasLegalMoveFrom(int x, int y) {
        // The low bit of cells gives the color, so this checks for a piece of the side to move.
        if(0!=cells[x][y] && (cells[x][y]&1)==turn) {
            MoveList moves = new MoveList();
            Vector targets = legalTargets(x, y);
            for(int c=0; c<targets.size(); ++c) {
                Square at = ((Square)targets.elementAt(c));
                // Only the queen promotion is tried. Whether a move is legal does not depend on
                // the promoted piece, so one try settles it.
                if(null != tryMove(moves,
                        Square.of(x, y), at, 10 | turn)) return true;
            }
            return false;
        } else return false;
    }
    
    /** Returns the legal moves of the piece on the specified square, or an empty list
    if there is no piece of the side to move. */
    public final MoveList legalMovesFrom(int x, int y) {
        MoveList out = new MoveList();
        if(0 == kindAt(x, y)) return out;
        int color = colorAt(x, y);
        if(turn != color) return out;
        
        Vector targets = legalTargets(x, y);
        for(int c=0; c<targets.size(); ++c) {
            Square at = ((Square)targets.elementAt(c));
            Square f = Square.of(x, y);
            // The low bit of the promotion argument must be the mover's color, because tryMove
            // takes the color from it.
            Move result = tryMove(out, f, at, 10 | color);
            if(null == result) continue;
            // add other promotions, too
            if(result.promotion) {
                tryMove(out, f, at, 8 | color);
                tryMove(out, f, at, 6 | color);
                tryMove(out, f, at, 4 | color);
            }
        }
        return out;
    }
    
    /** Basic check detection. */
    public final boolean isInCheck(int color) {
        if(null == kings[color]) return false;
        return isTargeted(1 - color, kings[color]);
    }

    public final boolean lastMoveGaveCheck() {
        // With no moves in the history, it falls back to the current inCheck.
        if(0 != history.moveCount) {
            return history.moveAt(history.moveCount - 1).givesCheck;
        } else {
            return inCheck;
        }
    }
    
    /**
     * Applies the move, tests it and undoes it, so the board is unchanged on return. It returns
     * the move only when the mover's king is not attacked afterwards, and then also appends it to
     * out.
     */
    private Move tryMove(MoveList out, Square from, Square to, int promotion) {
        Move result = new Move(this, from, to, promotion);
        result.apply(this);
        // Illegal if the mover's own king is in check afterwards
        int color = (promotion & 1);
        boolean legal = false;
        if(!isInCheck(color)) {
            // Here givesCheck is set to whether the opponent is now in check.
            result.givesCheck = isInCheck(1 - color);
            out.addElement(result);
            legal = true;
        }
        result.undo(this);
        if(legal) return result;
        else return null;
    }

    private MoveList2 legalTargets(int x, int y) {
        MoveList2 out = pseudoMoves(x, y);
        int kind = kindAt(x, y);
        if(2 == kind) addPawnMoves(out, x, y);
        if(12 == kind) addCastlingMoves(out, x, y);
        int color = colorAt(x, y);
        // remove friendly fire
        for(int index=out.size(); --index>=0;) {
            Square to = ((Square)out.elementAt(index));
            if(0 != kindAt(to.file, to.rank) &&
                    color == colorAt(to.file, to.rank))
                out.removeElementAt(index);
        }
        
        return out;
    }
    
    private void addCastlingMoves(MoveList2 out, int x, int y) {
        int color = colorAt(x, y);
        // This also throws when kings[color] is null, because equals is called on it.
        if(!kings[color].equals(Square.of(x, y))) throw new NullPointerException("King info corrupt");
        // is king in starting position?
        if(!kings[color].equals(Square.of(4, (0==color)?0:7))) return;
        // is king not currently in check?
        if(isTargeted(1 - color, Square.of(x, y))) return;
        // dir -1 is queenside (rook on file 0), dir +1 is kingside (rook on file 7). The squares
        // between king and rook must be empty. The square the king passes must not be attacked;
        // the landing square is checked later by tryMove.
        for(int dir=-1; dir<=1; dir+=2) {
            int rook = (dir == -1 ? 0 : 7);
            int whichRight = ((-1==dir) ? queensideRights[color] : kingsideRights[color]);
            // if rights are still available and moved-through squares are free and not check
            if(0 != (castlingRights & whichRight) &&
                    0 == kindAt(4 + dir, y) &&
                    0 == kindAt(4 + 2 * dir, y) &&
                    0 == kindAt(rook - dir, y) &&
                    !(isTargeted(1 - color, Square.of(4 + dir, y))))
                    out.addIfInBounds(4 + 2 * dir, y);
        }
    }
    
    private void addPawnMoves(MoveList2 out, int x, int y) {
        // move or capture (including en passant)
        // white moves up, black moves down
        int color = colorAt(x, y);
        int dir = ((0==color) ? 1 : -1);
        // starting row (for double push)
        int sr = ((0==color) ? 1 : 6);
        // remove diagonal targets on empty squares unless en passant
        for(int index=out.size(); --index>=0;) {
            Square to = ((Square)out.elementAt(index));
            if(0!=kindAt(to.file, to.rank)) continue;
            // En passant: the pawn is on rank 4 (white) or 3 (black), and a pawn stands beside it
            // on the enPassantCol file.
            if(y == sr + 3 * dir && to.file == enPassantCol &&
                    2 == kindAt(to.file, y)) continue;
            out.removeElementAt(index);
        }
        // move
        if(0 == kindAt(x, y + dir)) {
            out.addIfInBounds(x, y + dir);
            // A double push needs both the square in front and the one beyond it to be empty.
            if(y == sr && 0 == kindAt(x, y + 2 * dir))
                    out.addIfInBounds(x, y + 2 * dir);
        }
    }
    
    /** Reverts the last move and updates inCheck and hasMoves. Returns null when there wasn't any */
    public final Move undo() {
        Move undone = history.pop(this);
        // inCheck and hasMoves are recomputed for the position after the undo.
        inCheck = isInCheck(turn); hasMoves = hasAnyMove();
        return undone;
    }
    
    /** Replays the next undone move and updates inCheck and hasMoves. Returns null when nothing was
    redone */
    public final Move redo() {
        Move redone = history.redo(this);
        inCheck = isInCheck(turn); hasMoves = hasAnyMove();
        return redone;
    }
    
    public final void doMove(Move move) {
        history.push(this, move);
        inCheck = isInCheck(turn); hasMoves = hasAnyMove();
    }

    public final Move takeBack() {
        Move result = undo();
        // The redo entries are dropped only after an undo actually happened.
        if(null != result) // (only if undo succeeded)
            history.setSize(history.size() - 1);   // also remove redo moves
        return result;
    }

    /** Shortcut to BoardStorage. Returns false if the board had to be reset because
    there wasn't any data to load for that store. */
    public final boolean load(String name) {
        boolean fine;
        byte[] input = BoardStorage.readStore(name + ".board");
        if(!(fine = (null != input))) {
            // With no stored board, the start position is used and false is returned.
            reset();
        }
        else decode(input);
        // inCheck and hasMoves are not in the encoding, so they are recomputed after loading.
        inCheck = isInCheck(turn); hasMoves = hasAnyMove();
        input = BoardStorage.readStore(name + ".history");
                // The history is stored separately; if it is missing, the history is cleared.
                if(null == input) history.clear();
        else history.decode(input, this);
        return fine;
    }
    /** Save board and history for current board. */
    public final void save(String name) {
        // The board record is written only when saved is false; the history is written on every
        // call.
        if(!saved) {
            BoardStorage.writeStore(name + ".board", this);
            saved = true;
        }
        BoardStorage.writeStore(name + ".history", history);
    }
    
    private static int encodedSize() {
        // 3 header bytes (en passant column, castling rights, turn) plus 64 cells.
        return 67; }

    /** Encodes en passant column, castling rights, turn and the 64 cells for storage. */
    public final byte[] encode() {
        byte[] result = new byte[encodedSize()]; int index = 0;
        // A byte of -1 (no en passant column) reads back as -1, because Java bytes are signed.
        result[index++] = (byte)enPassantCol;
        result[index++] = (byte)castlingRights;
        result[index++] = (byte)turn;
        
        // The file is the outer loop, so cell (x, y) goes to index 3 + 8*x + y; for example (4,0)
        // is at 35.
        for(int x=0; x<8; x++)
            for(int y=0; y<8; y++) {
                result[index++] = (byte)cells[x][y]; }
        return result; }

    private void decode(byte[] input) {
        int index = 0;
        enPassantCol = input[index++];
        castlingRights = input[index++];
        turn = input[index++];
        // This must read in the same order as encode. The kings are found again from the cells,
        // since their squares are not stored.
        for(int x=0; x<8; x++) for(int y=0; y<8; y++) {
        byte code = (byte)(cells[x][y] = input[index++]);
        if(12 == kindAt(x, y)) kings[code&1] = Square.of(x, y);
        }
    }
}
