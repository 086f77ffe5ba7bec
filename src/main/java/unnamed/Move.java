/*
 * A move recorded as an ordered list of single-square cell changes, built in the constructor from
 * the current board without altering it. The changes cover the moving piece, the rook when
 * castling, the pawn taken en passant and the promoted piece. apply replays the changes forward,
 * then sets the en passant column and castling rights and passes the turn. undo replays them
 * backwards to restore every before value. Each change captures its before value at construction,
 * so a move must be applied to the position it was built from. It also packs into a 16-bit value
 * holding both squares, a promotion kind and the annotation.
 */
package unnamed;

import java.util.Vector;

public final class Move extends Vector {
    public Square from, to;
    /**
     * The mover's colour (0 or 1).
     */
    public int color;
    public boolean givesCheck;
    public boolean promotion= false;
    private int promoteTo;
    /**
     * -1 means no en passant file after this move. Only a pawn's two-square step sets it.
     */
    private int enPassantAfter= -1;
    private int enPassantBefore;
    private int castlingAfter;
    private int castlingBefore;
    public int annotation= 0;

    private static final class Change {
        private int x, y;
        private int before, after;

        Change(ChessBoard board, int x, int y, int after) {
            this.x= x;
            this.y= y;
            // The before value is read when the change is created, not when it is applied.
            this.before= board.cells[x][y];
            this.after= after;
        }

        public final void apply(ChessBoard board) {
            board.cells[x][y]= after;
            // trackKing is called after every write, in both directions, so it sees each square as
            // it changes.
            board.trackKing(x, y);
        }

        public final void undo(ChessBoard board) {
            board.cells[x][y]= before;
            board.trackKing(x, y);
        }

        public final String toString() {
            return "["+x+","+y+"] "+before+"->"+after;
        }
    }

    public Move(ChessBoard board, Square from, Square to, int promoteTo) {
        this.promoteTo= promoteTo;
        this.from= from;
        this.to= to;
        final int piece= board.kindAt(from.file, from.rank);
        final int captured= board.kindAt(to.file, to.rank);
        this.color= board.colorAt(from.file, from.rank);
        this.enPassantBefore= board.enPassantCol;
        this.castlingBefore= this.castlingAfter= board.castlingRights;
        
        // This only records changes. The board keeps its position, so the later lookups in this
        // constructor still see the starting cells.
        movePiece(board, from.file, from.rank, to.file, to.rank);

        // rooks
        int backrank= color==0? 0: 7;
        // Piece codes used here: 2 pawn, 8 rook, 12 king. A rook leaving its own back-rank corner
        // drops that side's right.
        if(8==piece) {
            // queenside
            if(from.rank==backrank&&from.file==0)
                castlingAfter&= ~ChessBoard.queensideRights[color];
            // kingside
            if(from.rank==backrank&&from.file==7)
                castlingAfter&= ~ChessBoard.kingsideRights[color];
        }
        // Taking a rook on its corner of the other back rank drops the other side's right.
        if(8==captured&&to.rank==7-backrank) {
            // Corner file 0 is the queenside and file 7 the kingside.
            if(to.file==0)
                castlingAfter&= ~ChessBoard.queensideRights[1-color];
            if(to.file==7)
                castlingAfter&= ~ChessBoard.kingsideRights[1-color];
        }

        // kings
        if(12==piece) {
            // Any king move drops both of the mover's rights.
            castlingAfter&= ~ChessBoard.kingsideRights[color];
            castlingAfter&= ~ChessBoard.queensideRights[color];
        }

        if(12==piece) {
            // A king moving two files is castling, so the rook on that side is recorded moving to
            // the square the king passed over.
            if(to.file==from.file+2) // kingside
                movePiece(board, 7, from.rank, 5, from.rank);
            if(to.file==from.file-2) // queenside
                movePiece(board, 0, from.rank, 3, from.rank);
        }

        // A pawn double step stores its file as the en passant column for the reply.
        if(2==piece) {
            if(from.file==to.file&&2==Math.abs(from.rank-to.rank)) // double move
                enPassantAfter= from.file;
            if(from.file!=to.file) { // capture
                // A diagonal pawn move onto an empty square is en passant. The taken pawn stands
                // beside it on the from rank.
                if(0==captured) // en passant capture
                    takeSquare(board, to.file, from.rank);
            }
            if(to.rank==7-backrank) {
                promotion= true;
                // The target square now has two changes. apply writes the pawn and then promoteTo;
                // undo restores the original value.
                addChange(board, to.file, to.rank, promoteTo);
            }
        }
    }

    private int movePiece(ChessBoard board, int fx, int fy, int tx, int ty) {
        int captured= board.cells[tx][ty];
        // The destination change comes before the source is cleared. A source that is already
        // empty gets no change from takeSquare.
        addChange(board, tx, ty,
                board.cells[fx][fy]);
        takeSquare(board, fx, fy);
        return captured;
    }

    private int takeSquare(ChessBoard board, int x, int y) {
        int captured= board.cells[x][y];
        if(captured!=0)
            addChange(board, x, y,
                    0);
        return captured;
    }

    private void addChange(ChessBoard board, int x, int y, int after) {
        addElement(new Change(board, x, y,
                    after));
    }

    public final void apply(ChessBoard board) {
        for(int i= 0; i<size(); ++i) {
            ((Change)elementAt(i)).apply(board);
        }
        board.enPassantCol= enPassantAfter;
        board.castlingRights= castlingAfter;
        board.turn^= 1;
    }

    public final void undo(ChessBoard board) {
        // Reverse order matters when one square has two changes: the earliest before value must be
        // written last.
        for(int i= size()-1; i>=0; --i) {
            ((Change)elementAt(i)).undo(board);
        }
        board.enPassantCol= enPassantBefore;
        board.castlingRights= castlingBefore;
        board.turn^= 1;
    }

    public final short encode() {
        int x= 0;
        // Bits 0–5 hold the from index and bits 6–11 the to index.
        x= (x&~0x3f)|(from.toIndex()&0x3f);
        x= (x&~(0x3f<<6))|((to.toIndex()&0x3f)<<6);
        if(promotion) {
            // On promotion, bits 9–11 (the to rank) are replaced by promoteTo/2. decode recovers
            // the rank because a promotion always lands on the last rank.
            x= (x&~(7<<9))|((promoteTo>>1)<<9);
        }
        // Bits 12–14 hold annotation+3, which allows values -3 to 4.
        x= (x&~(7<<12))|((3+annotation)<<12);
        return (short)x;
    }

    public static Move decode(ChessBoard board, short m) {
        int turn= board.turn;
        Square from= Square.fromIndex(m&0x3f);
        Square to= Square.fromIndex((m>>6)&0x3f);
        int promoteTo= 0;
        // A pawn moving from the rank before promotion is treated as promoting. The stored rank
        // field is read back as the kind: for example, a field of 5 gives promoteTo 10|turn, and
        // the to square is put back on the last rank.
        if(from.rank==(0==turn? 6: 1)
                &&2==board.kindAt(from.file, from.rank)) { // promotion
            // Shifting the field left by one rebuilds the even kind code, and the side to move
            // fills the colour bit.
            promoteTo= (to.rank<<1)|turn;
            to= Square.of(to.file, 0==turn? 7: 0);
        }
        Move move= new Move(board, from, to, promoteTo);
        move.annotation= ((m>>12)&7)-3;
        return move;
    }
    
    public static Move parse(ChessBoard board, String notation) {
        // e.g. "e2e4", "e7e8D" or "e2e4 !?"
        Square from= Square.parse(notation.substring(0, 2));
        Square to= Square.parse(notation.substring(2, 4));
        int promoteTo= 0;
        // The fifth character, if it is not a space, picks the promotion piece by its position in
        // this string. For example, "e7e8D" gives 5<<1 = 10, or'd with the side to move.
        if(notation.length()>=5&&notation.charAt(4)!=' ')
            promoteTo= (".BSLTDK".indexOf(notation.charAt(4))<<1)|board.turn;
        int annotation= 0;
        int evalStart= notation.indexOf(' ', 4);
        if(evalStart>0) {
            String eval= notation.substring(evalStart+1);
            eval= eval+"  ";
            // The first mark counts ±2 and the second ±1. For example, "!?" gives 2-1 = 1 and "??"
            // gives -3. Padding with two spaces makes a missing mark count as 0.
            annotation= eval.charAt(0)=='?'? -2: (eval.charAt(0)=='!'? 2: 0);
            annotation+= eval.charAt(1)=='?'? -1: (eval.charAt(1)=='!'? 1: 0);
        }
        Move move= new Move(board, from, to, promoteTo);
        move.annotation= annotation;
        return move;
    }
}
