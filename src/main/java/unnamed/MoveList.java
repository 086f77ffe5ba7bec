/*
 * Game history with a cursor. Entries 0 to moveCount-1 have been played, and any entries after
 * that have been undone and are kept for redo. push drops the redo tail before adding, while pop
 * and redo move the cursor and apply or undo moves on the given board. The stored form is
 * moveCount followed by every move's 16-bit code. Decoding replays all moves on the context board
 * and then steps back to the stored count, so the undone moves stay available for redo.
 */
package unnamed;

import java.util.Vector;

public final class MoveList extends Vector implements Encodable {
    public int moveCount= 0;
    public final Move moveAt(int i) {
        return (Move)super.elementAt(i);
    }

    /**
     * A null square matches any move.
     */
    public final MoveList filter(Square from, Square to) {
        MoveList result = new MoveList();
        for (int i = 0; i < size(); i++) {
            Move move = (Move) elementAt(i);
            if ((from == null || from.equals(move.from)) && (to == null || to.equals(move.to))) {
                result.addElement(move);
            }
        }
        return result;
    }

    public final Move peekLast() {
        if(moveCount<=0) return null;
        return moveAt(moveCount-1);
    }

    public final void clear() {
        this.moveCount= 0;
        setSize(0);
    }

    public final void push(ChessBoard board, Move move) {
        // setSize cuts the list at the old moveCount, discarding redo entries. addElement then
        // puts the move at that index while moveCount has already grown by one.
        setSize(moveCount++); // discard the next moves
        addElement(move);
        move.apply(board);
    }

    public final Move pop(ChessBoard board) {
        Move move= null;
        if(moveCount>0) {
            move= moveAt(--moveCount);
            move.undo(board);
        }
        return move;
    }

    public final void popAll(ChessBoard board) {
        while(null!=pop(board)) continue;
    }

    public final Move redo(ChessBoard board) {
        Move move= null;
        // Redo is possible only while undone moves remain past the cursor.
        if(moveCount<size()) {
            move= moveAt(moveCount++);
            move.apply(board);
        }
        return move;
    }

    private int encodedSize() {
        // Two bytes for the count plus two per move, including undone ones.
        return 2*(1+size());
    }

    public final byte[] encode() {
        byte[] data= new byte[encodedSize()];
        ByteCodec.writeShort(data, 0, (short)moveCount);
        for(int i= 0; i<size(); ++i) {
            ByteCodec.writeShort(data, 2*(1+i),
                    moveAt(i).encode());
        }
        return data;
    }

    public final void decode(byte[] data, Object context) {
        ChessBoard board= (ChessBoard)context;
        clear();
        // The context board must be in the list's starting position, because clear resets only the
        // list. Each move is decoded against the position left by the previous one.
        for(int i= 2; i<data.length; i+= 2) {
            Move move= Move.decode(board, ByteCodec.readShort(data, i));
            push(board, move);
            // Check is computed after push has applied the move, testing the opponent's king.
            move.givesCheck= board.isTargeted(move.color, board.kings[1-move.color]);
        }
        // For example, a stored count of 3 with 5 moves gives 5 pushes followed by 2 pops.
        int targetCount= ByteCodec.readShort(data, 0);
        while(targetCount<moveCount) pop(board);
    }
}
