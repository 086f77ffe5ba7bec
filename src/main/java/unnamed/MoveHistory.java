package unnamed;

import java.util.Vector;

/**
 * Move history with a cursor.
 * Moves after the cursor can be redone.
 */
public final class MoveHistory extends Vector {
    /**
     * Number of applied moves (cursor position).
     */
    public int top = 0;

    /**
     * Gets move.

     * @param pos Position in stack.
     * @return Move.
     */
    public final Move getMove(int pos) {
        // Throws when pos is outside 0 to size()-1; callers check bounds first.
        return (Move)super.elementAt(pos);
    }

    /**
     * Empties move stack and resets the cursor.
     */
    public final void clear() {
        top = 0;
        setSize(0);
    }

    /**
     * Push to move stack and
     * apply the move on the board.
     * 
     * @param board Current board.
     * @param move Move that was applied.
     */
    public final void push(ChessBoard board, Move move) {
        // Drop moves after the cursor
        setSize(top++);

        // The move is stored before it is applied, so the stored entry at index top-1 is the move
        // now on the board.
        addElement(move);
        move.apply(board);
    }

    /**
     * Move cursor towards back, and cancel move below new cursor position.
     *
     * @param board Current board.
     * @return Cancelled move.
     */
    public final Move undo(ChessBoard board) {
        Move move = null;

        if (0 < top) {
            // Pre-decrement: the move just below the cursor is reverted, so after undo top counts
            // only applied moves.
            move = getMove(--top);
            move.undo(board);
        }

        return move;
    }

    /**
     * Move cursor towards front, and apply move above new cursor position.
     *
     * @param board Current board.
     * @return Applied move.
     */
    public final Move redo(ChessBoard board) {
        Move move = null;

        if (top < size()) {
            // Post-increment: the move at the cursor is applied and then counted as applied.
            move = getMove(top++);
            move.apply(board);
        }

        return move;
    }

    /**
     * Size of storage data, used to determine required buffer size.
     * 
     * @return Size in bytes.
     */
    private int encodedLength() {
        // One extra cell for cursor position
        return 2 * (1 + size());
    }

    /**
     * Converts history and cursor position
     * to binary representation.
     * 
     * @return Encoded history as byte array.
     */
    public final byte[] toBytes() {
        // Example: three stored moves give 2 * (1 + 3) = 8 bytes, the cursor followed by one short
        // per move.
        byte[] buf = new byte[encodedLength()];

        // First cell contains cursor position
        ByteUtil.writeShort(buf, 0, (short)top);

        for (int i = 0; i < size(); i++) {
            // Move i sits at byte offset 2 * (1 + i), just after the two-byte cursor cell.
            ByteUtil.writeShort(buf, 2 * (1 + i), getMove(i).encode());
        }

        return buf;
    }

    /**
     * Unpack history and cursor position.
     * 
     * @param buf Source of data.
     * @param ref Base board.
     */
    public final void fromBytes(byte[] buf, Object ref) {
        // Moves are decoded against this board while it is replayed, so it must hold the base
        // position when passed in.
        ChessBoard board = (ChessBoard)ref;
        clear();

        // Skip encoded cursor position in first cell.
        for (int o = 2; o < buf.length; o += 2) {
            // Every stored move is pushed, so top ends at the full size before the cursor is
            // stepped back.
            Move move = Move.decode(board, ByteUtil.readShort(buf, o));
            push(board, move);
            // Recompute whether the move gives check
            move.givesCheck = board.isTargeted(move.color,
                    board.kings[1 - move.color]);
        }

        // Step cursor back to the saved position
        for (int steps = ByteUtil.readShort(buf, 0);
                steps < top; undo(board));
    }
}
