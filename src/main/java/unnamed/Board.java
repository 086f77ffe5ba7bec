package unnamed;

import java.util.Vector;

/**
 * Game model based on 8x8 grid.
 * Piece codes: 2 pawn, 4 knight, 6 bishop, 8 rook, 10 queen, 12 king;
 * bit 0 holds the side.
 */
public final class Board {
    /**
     * Back-rank piece codes by column, from column 0 to column 7, shared by both sides.
     */
    private static final int[] backRankPieces = { 8, 4, 6, 10, 12, 6, 4, 8 };
 
    /**
     * Grid of pieces, indexed by column and row.
     */
    public int[][] cells;

    /**
     * King squares by side.
     */
    public Square[] kings;

    /**
     * Side to move now.
     */
    public int turn;
    
    /**
     * Column of a pawn that may be captured en passant, or -1.
     */
    public int enPassantColumn = -1;

    /**
     * Bit set from kingSideRightsMask and queenSideRightsMask, indexed by side; a clear bit means
     * that castle is no longer allowed.
     */
    public int castlingRights;
    public static final int[] kingSideRightsMask = {
        0x01,
        0x02
    };
    public static final int[] queenSideRightsMask = {
        0x04,
        0x08
    };

    /**
     * True while the side to move has at least one legal move.
     */
    public boolean inCheck;

    /**
     * Game actions.
     */
    public MoveHistory history;

    /**
     * Each row adds one ray pattern that addRay turns into four directions; a piece type may use
     * several rows, for example the queen with diagonals and straight lines.
     */
    private static final int[][] offsetTable = {
        // Piece type, column step, row step, range
        {4, 2, 1, 1},
        {4, 1, 2, 1},

        {6, 1, 1, 7},

        {8, 1, 0, 7},

        {10, 1, 1, 7},
        {10, 1, 0, 7},

        {12, 1, 1, 1},
        {12, 1, 0, 1},
    };

    public final int typeAt(int x, int y) {
        // Clearing bit 0 leaves the piece type; 0 means an empty square.
        return cells[x][y] & ~1;
    }

    public final int colorAt(int x, int y) {
        // Only meaningful when typeAt is nonzero; an empty square also gives 0.
        return cells[x][y] & 1;
    }

    public Board() {
        cells = new int[8][8];
        kings = new Square[2];
        history = new MoveHistory();
        reset();
    }

    public final void reset() {
        for (int x = 0; x < 8; x++) {
            for (int y = 0; y < 8; y++) {
                cells[x][y] = initialPiece(x, y);
            }
        }

        // Both sides start with both castles allowed.
        castlingRights = kingSideRightsMask[0] | queenSideRightsMask[0] |
                kingSideRightsMask[1] | queenSideRightsMask[1];

        // Kings are located from the freshly set cells, so this must follow the cell loop.
        trackKing(4, 0);
        trackKing(4, 7);

        // Side 0 moves first
        turn = 0;
        // Delete last game moves
        history.clear();
        // Set to true at the start; callers that need the real value recompute it with
        // hasAnyLegalMove.
        inCheck = true;
    }

    /**
     * Records the king square when a king stands on the given square.
     */
    public final void trackKing(int x, int y) {
        // Does nothing when no king stands here, so kings keeps its old entry.
        if (12 == typeAt(x, y)) {
            kings[colorAt(x, y)] = Square.at(x, y);
        }
    }

    /**
     * Initial piece configuration.
     */
    private static int initialPiece(int file, int line) {

        int cell = 0;

        switch(line) {
            case 0: // Back rank of side 0
                cell |= backRankPieces[file];
                break;

            case 1: // Pawns of side 0
                cell = 2;
                break;

            case 6: // Pawns of side 1
                cell = 3;
                break;

            case 7: // Back rank of side 1
                // Bit 0 set marks side 1, then the piece type is added.
                cell |= 1;
                cell |= backRankPieces[file];
                break;
        }

        return cell;
    }

    public static boolean isOnBoard(int x, int y) {
        return x >= 0 && x < 8 && y >= 0 && y < 8;
    }

    /**
     * Determines whether the given square is attacked by the given side.
     * Pins are not considered.
     *
     * @param tacticalSide Color of attacking side.
     * @param square Square to check.
     * @return True when a piece of that side attacks the square.
     */
    public final boolean isAttacked(int tacticalSide, Square square) {
        for (int x = 0; x < 8; x++) {
            for (int y = 0; y < 8; y++) {
                // Empty squares and pieces of the other side cannot attack.
                if (0 == typeAt(x, y) ||
                        tacticalSide != colorAt(x, y)) {
                    continue;
                }

                // Pawns contribute only their diagonal squares here, so pawn pushes never count as
                // attacks.
                if (pseudoMoves(x, y).contains(square)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Determines potential move squares.
     * Pins are not considered at all.
     * 
     * @param x Column.
     * @param y Row.
     * @return List of squares to move to.
     */
    private SquareList pseudoMoves(int x, int y) {
        SquareList list = new SquareList(this);

        switch (typeAt(x, y)) {
            // Only the two forward diagonals are added; pushes and en passant are added later in
            // filteredTargets.
            case 2:
                // Side 0 moves towards higher rows
                int forwardDistance = 0 == colorAt(x, y) ?
                        +1 : -1;
                
                // Forward captures
                list.addSquare(x+1, y+forwardDistance);
                list.addSquare(x-1, y+forwardDistance);

                break;

            case 4:
            case 6:
            case 8:
            case 10:
            case 12:
                int i;
                int type = typeAt(x, y);

                for (i = 0; i < offsetTable.length; i++) {
                    int[] conf = offsetTable[i];
                    
                    if (type != conf[0]) {
                        // Other piece type
                        continue;
                    }

                    // Add directed move rays
                    list.addRay(x, y,
                            conf[1], conf[2], conf[3]);
                }

                break;
        }

        return list;
    }

    /**
     * Determine if the moving side (board.turn) has at least one legal move.
     *
     * @return True when at least one piece can be moved without exposing king.
     */
    private boolean hasAnyLegalMove() {
        // Stops at the first piece of the moving side with a legal move.
        for (int y = 0; 8 > y; y++) {
            for (int x = 0; 8 > x; x++) {
                if (hasLegalMovesFrom(x, y)) {
                    return true;
                }
            }
        }

        return false;
    }

    private boolean hasLegalMovesFrom(int x, int y) {
        Vector targets;
        MoveSet moves;

        // Empty squares and pieces of the other side give no moves.
        if (0 == cells[x][y] || (cells[x][y] & 1) != turn) {
            // No piece of the moving side
            return false;
        } else {
            moves = new MoveSet();
            targets = filteredTargets(x, y);
        }

        // Try all moves to exclude pinned pieces
        for (int i = 0; i < targets.size(); i++) {
            Square target = (Square)targets.elementAt(i);

            // 0xa | turn asks for queen promotion; any legal variant is enough to return true.
            if (null != tryMove(moves, Square.at(x, y),
                    target, 0xa | turn)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Provides legal moves for user action.
     * 
     * @param x Cursor column.
     * @param y Cursor row.
     * @return Legal moves of the piece.
     */
    public final MoveSet legalMovesAt(int x, int y) {
        MoveSet list = new MoveSet();

        if (0 == typeAt(x, y)) {
            // No piece on square
            return list;
        }

        int pieceColor = colorAt(x, y);

        if (turn != pieceColor) {
            // Not moving side
            return list;
        }

        // To be tried moves
        SquareList targets = filteredTargets(x, y);
        // Legal moves
        Move move;

        for (int i = 0; i < targets.size(); i++) {
            Square target = (Square)targets.elementAt(i);

            // Queen promotion is tried first; the other promotion pieces are only added when this
            // move is legal and promotes.
            move = tryMove(list, Square.at(x, y),
                    target, 0xa | pieceColor);
            if (null != move && move.promotion) {
                // Under-promotions: rook, bishop, knight
                tryMove(list, Square.at(x, y), target,
                        8 | pieceColor);
                tryMove(list, Square.at(x, y), target,
                        6 | pieceColor);
                tryMove(list, Square.at(x, y), target,
                        4 | pieceColor);
            }
        }

        return list;
    }

    /**
     * Determines if a king is in check.
     *
     * @param side Side of the king.
     * @return True when the king is attacked by the opponent.
     */
    private boolean isInCheck(int side) {
        // A side without a tracked king is never in check.
        if (null == kings[side]) {
            return false;
        }

        return isAttacked(1 - side, kings[side]);
    }

    public final boolean lastMoveGaveCheck() {
        if (0 == history.top) {
            // No move done
            return false;
        } else {
            // True when the last applied move gave check.
            return history.getMove(history.top - 1).special;
        }
    }

    /**
     * Create new move, register when legal and cancel move.
     * When target is an opposing piece it is captured.
     * 
     * @param moveSet Result collector.
     * @param from Source point.
     * @param to Target point.
     * @param md Promotion piece type with the moving side in bit 0.
     * @return The move when legal, else null.
     */
    private Move tryMove(MoveSet moveSet, Square from, Square to, int md) {
        Move move;
        boolean valid;
        
        // Make the move on the board
        move = new Move(this, from, to, md);
        // The move is really made on this board and reverted below, so the board must not be read
        // by others in between.
        move.apply(this);

        int side = 1 & md;

        // Own king must not be left in check
        valid = !isInCheck(side);

        if (valid) {
            // Remember whether the move gives check
            move.special = isInCheck(1 - side);

            moveSet.addElement(move);
        }

        // Reverse move
        move.revert(this);

        // The same move object is returned that was stored in moveSet.
        if (valid) {
            return move;
        } else {
            return null;
        }
    }

    /**
     * Pseudo moves plus pawn pushes and castling,
     * without squares held by own pieces.
     * 
     * @param x Cursor column.
     * @param y Cursor row.
     * @return List of target squares.
     */
    private SquareList filteredTargets(int x, int y) {
        SquareList list = pseudoMoves(x, y);

        int pieceType = typeAt(x, y);
        
        if (2 == pieceType) {
            addPawnPushTargets(list, x, y);
        }

        if (12 == pieceType) {
            addCastleTargets(list, x, y);
        }
        
        int pieceColor = colorAt(x, y);

        // Runs backwards so that removing an element does not skip the next one.
        for (int i = list.size() - 1; 0<=i; i--) {
            Square square = (Square)list.elementAt(i);
            if (0 != typeAt(square.file, square.rank) &&
                    pieceColor == colorAt(square.file, square.rank)) {
                // Own piece on target square
                list.removeElementAt(i);
            }
        }

        return list;
    }

    private void addCastleTargets(SquareList targets, int x, int y) {
        int side = colorAt(x, y);

        // Castling is only tried with the king on column 4 of its home row.
        if (!kings[side].equals(Square.at(4, 0 == side ? 0 : 7))) {
            // King not on its initial square
            return;
        }

        if (isAttacked(1 - side, Square.at(x, y))) {
            // King in check cannot castle
            return;
        }

        for (int step = -1; step <= +1; step += 2) {
            // The rook sits on column 0 for the queen side and column 7 for the king side.
            int tower = -1 == step ? 0 : 7;

            int castleRightMask = -1 == step ?
                    queenSideRightsMask[side] : kingSideRightsMask[side];

            if (0 == (castlingRights & castleRightMask)) {
                // No castles right
                continue;
            }

            // Checks the squares next to the king, two steps away and next to the rook; on the
            // king side the last two are the same square.
            if (0 != typeAt(4 + step, y) ||
                    0 != typeAt(4 + 2 * step, y) ||
                    0 != typeAt(tower - step, y)) {
                // Piece between king and tower
                continue;
            }

            // The square the king lands on is not checked here; tryMove later rejects moves that
            // leave the king in check.
            if (isAttacked(1 - side, Square.at(4 + step, y))) {
                // pass through attacked square
                continue;
            }

            targets.addSquare(4 + 2 * step, y);
        }
    }

        
    private void addPawnPushTargets(SquareList targets, int x, int y) {
        int side = colorAt(x, y);
        // Forward row step: +1 for side 0, -1 for side 1.
        int in4thRank = 0 == side ?
                +1 : -1;
        int inStartRank = 0 == side ?
                1 : 6;
 
        // Remove forward captures when target cell is empty
        for (int i = targets.size() - 1; 0 <= i; i--) {
            Square square = (Square)targets.elementAt(i);
            
            if (0 != typeAt(square.file, square.rank)) {
                // Piece on target square
                continue;
            }

            // For side 0, the row is 1 + 3 = 4; for side 1, 6 - 3 = 3. Only then may a diagonal
            // onto an empty square stay as an en passant capture.
            if (y == inStartRank + 3 * in4thRank &&
                    square.file == enPassantColumn &&
                    2 == typeAt(square.file, y)) {
                // En passant capture
                continue;
            }

            targets.removeElementAt(i);
        }

        // A blocked front square also prevents the two-step push.
        if (0 != typeAt(x, y + in4thRank)) {
            // Square in front not empty
            return;
        }
        
        targets.addSquare(x, y + in4thRank);

        // Initial by-2-steps push
        if (y == inStartRank && 0 ==
                typeAt(x, y + 2 * in4thRank)) {
            targets.addSquare(x, y + 2 * in4thRank);
        }
    }

    /**
     * Rewind last move.
     */
    public final Move undo() {
        Move move = history.undo(this);
        // A move or undo changes the side to move, so inCheck is recomputed each time.
        inCheck = hasAnyLegalMove();
        return move;
    }

    /**
     * Apply one more move.
     */
    public final Move redo() {
        Move move = history.redo(this);
        inCheck = hasAnyLegalMove();
        return move;
    }

    public final void applyMove(Move move) {
        history.push(this, move);
        inCheck = hasAnyLegalMove();
    }

    public final Move popLastMove() {
        Move move = undo();

        if (null != move) {
            // Throw away last half move
            history.setSize(history.size() - 1);
        }

        return move;
    }

    public final void load(String name) {
        // Restore board
        reset();
        // The base position must be set before fromBytes replays the moves.
        inCheck = hasAnyLegalMove();

        // Restore moves and last cursor position
        byte[] buffer = HistoryStore.load(name + ".history");

        if (null != buffer) {
            history.fromBytes(buffer, this);
        }
    }

    public final void save(String name) {
        // The file name gets the ".history" suffix in both save and load.
        HistoryStore.save(name + ".history", history);
    }
}
