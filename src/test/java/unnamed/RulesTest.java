/*
 * Checks the move rules of ChessBoard without the user interface. after replays named moves from
 * the start position, and legal narrows one piece's legal moves to those reaching a target square.
 * Each test then asserts on cells, check flags, history or encoding. Squares are parsed from
 * algebraic names, and cells is indexed [file][rank] from zero, so e1 is cells[4][0]. Only the
 * save test starts the emulator, because saving writes to a record store.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

/** The rules the jobs rest on, through ChessBoard, Move and MoveList. */
public class RulesTest {

    /** The start position with the given moves played as the game screen plays them. */
    private static ChessBoard after(String... moves) {
        ChessBoard board = new ChessBoard();
        // reset puts the pieces in the start position that the move names below assume.
        board.reset();
        // firstElement takes the first legal match; a promotion has several moves with the same
        // squares, and the promotion test shows the order they come in.
        for (int i = 0; i < moves.length; i++) board.doMove((Move) legal(board, moves[i]).firstElement());
        return board;
    }

    private static MoveList legal(ChessBoard board, String move) {
        Square from = Square.parse(move.substring(0, 2));
        return board.legalMovesFrom(from.file, from.rank).filter(from, Square.parse(move.substring(2, 4)));
    }

    private static boolean canMove(ChessBoard board, String move) {
        return !legal(board, move).isEmpty();
    }

    @Test
    public void castlingNeedsItsRightsAndNoCheckOnTheKingsWay() {
        // Both sides have cleared the squares between king and rook, so e1g1 puts the king, code
        // 12, on g1 and the h1 rook, code 8, on f1.
        ChessBoard board = after("e2e4", "e7e5", "g1f3", "b8c6", "f1c4", "f8c5");
        assertTrue(canMove(board, "e1g1"));
        board.doMove((Move) legal(board, "e1g1").firstElement());
        assertEquals(8, board.cells[5][0]);
        assertEquals(12, board.cells[6][0]);
        assertEquals(0, board.cells[7][0]);
        // The king goes out and back to e1, which loses castling though the position looks the
        // same; the next line does this with the h1 rook.
        assertFalse(canMove(after("e2e4", "e7e5", "g1f3", "b8c6", "f1c4", "f8c5", "e1f1", "g8f6", "f1e1", "f6g8"), "e1g1"));
        assertFalse(canMove(after("e2e4", "e7e5", "g1f3", "b8c6", "f1c4", "f8c5", "h1g1", "g8f6", "g1h1", "f6g8"), "e1g1"));
        // out of check: the queen on e5 gives check and attacks neither f1 nor g1
        assertFalse(canMove(after("e2e4", "d7d5", "e4d5", "d8d5", "g1f3", "c8g4", "f1c4", "d5e5"), "e1g1"));
        // through check: the bishop on a6 attacks f1
        assertFalse(canMove(after("e2e4", "b7b6", "g2g3", "c8a6", "g1f3", "b8c6", "f1g2", "g8f6"), "e1g1"));
        // the bishop took the rook on h1
        assertFalse(canMove(after("g2g4", "b7b6", "f1h3", "c8b7", "e2e3", "a7a6", "g1e2", "b7h1"), "e1g1"));
    }

    @Test
    public void enPassantOnlyRightAfterTheDoubleStep() {
        // d7d5 double-steps beside the pawn on e5, so e5d6 is legal; it empties d5, cells[3][4],
        // and puts the white pawn on d6.
        ChessBoard board = after("e2e4", "a7a6", "e4e5", "d7d5");
        assertTrue(canMove(board, "e5d6"));
        board.doMove((Move) legal(board, "e5d6").firstElement());
        assertEquals(0, board.cells[3][4]);
        assertEquals(2, board.cells[3][5]);
        // Two moves later the capture is gone, though the pawns stand the same.
        assertFalse(canMove(after("e2e4", "a7a6", "e4e5", "d7d5", "h2h3", "a6a5"), "e5d6"));
    }

    @Test
    public void mateAndStalemateBothEndTheGameButOnlyMateIsCheck() {
        // The side to move is mated, so hasMoves is false and it is in check. inCheck is stored on
        // the board: undo clears it and redo sets it again.
        ChessBoard mate = after("f2f3", "e7e5", "g2g4", "d8h4");
        assertFalse(mate.hasMoves);
        assertTrue(mate.isInCheck(mate.turn));
        assertTrue(mate.lastMoveGaveCheck());
        assertTrue(mate.inCheck);
        mate.undo();
        assertFalse(mate.inCheck);
        mate.redo();
        assertTrue(mate.inCheck);
        // This line leaves the side to move with no move and no check, so hasMoves alone cannot
        // tell mate from stalemate.
        ChessBoard stalemate = after("e2e3", "a7a5", "d1h5", "a8a6", "h5a5", "h7h5", "h2h4", "a6h6", "a5c7",
                "f7f6", "c7d7", "e8f7", "d7b7", "d8d3", "b7b8", "d3h7", "b8c8", "f7g6", "c8e6");
        assertFalse(stalemate.hasMoves);
        assertFalse(stalemate.isInCheck(stalemate.turn));
        assertFalse(stalemate.lastMoveGaveCheck());
    }

    @Test
    public void aPawnOnTheLastRankBecomesTheChosenPiece() {
        // OPENINGS[4] is the game the promotion job plays; after 24 redo steps the g7 pawn can
        // take on h8 in four ways, giving codes 10, 8, 6 and 4.
        ChessBoard board = new ChessBoard(ChessOpenings.OPENINGS[4]);
        for (int i = 0; i < 24; i++) board.redo();
        MoveList promotions = board.legalMovesFrom(6, 6).filter(null, Square.parse("h8"));
        assertEquals(4, promotions.size());
        int[] kinds = { 10, 8, 6, 4 };
        for (int i = 0; i < 4; i++) {
            Move move = (Move) promotions.elementAt(i);
            assertTrue(move.promotion);
            board.doMove(move);
            assertEquals(kinds[i], board.cells[7][7]);
            // takeBack restores the pawn on g7 after each try, so all four promotions start from
            // the same position.
            board.takeBack();
            assertEquals(2, board.cells[6][6]);
        }
        // Move.parse reads a promotion letter after the squares: "g7g8S" puts code 4 on g8.
        board.doMove(Move.parse(board, "g7g8S"));
        assertEquals(4, board.cells[6][7]);
    }

    @Test
    public void parseReadsPromotionAndAnnotation() {
        ChessBoard board = new ChessBoard(ChessOpenings.OPENINGS[4]);
        // After 23 steps "b2a1L ?!" promotes to code 7 with annotation -1; the other annotations
        // read "??" as -3, "!!" as 3 and none as 0.
        for (int i = 0; i < 23; i++) board.redo();
        Move move = Move.parse(board, "b2a1L ?!");
        assertEquals(-1, move.annotation);
        move.apply(board);
        assertEquals(7, board.cells[0][0]);
        assertEquals(-3, Move.parse(board, "g7h8 ??").annotation);
        assertEquals(3, Move.parse(board, "g7h8D !!").annotation);
        assertEquals(0, Move.parse(board, "g7h8D").annotation);
    }

    @Test
    public void aSavedGameLoadsBackMoveForMove() {
        // startFresh gives save an empty record store to write to.
        Phone.startFresh();
        ChessBoard game = new ChessBoard(ChessOpenings.OPENINGS[4]);
        game.saved = false;
        game.save("t");
        // The second save under "t" replaces the first, and the loaded game stands at move 30 with
        // every move of the game in its history.
        for (int i = 0; i < 30; i++) game.redo();
        game.save("t");
        ChessBoard loaded = new ChessBoard();
        assertTrue(loaded.load("t"));
        assertEquals(30, loaded.history.moveCount);
        assertEquals(game.history.size(), loaded.history.size());
        for (int i = 0; i < game.history.size(); i++) {
            Move saved = game.history.moveAt(i), back = loaded.history.moveAt(i);
            assertEquals(saved.from, back.from);
            assertEquals(saved.to, back.to);
            assertEquals(saved.promotion, back.promotion);
            assertEquals(saved.annotation, back.annotation);
        }
        // The encodings must match at move 30 and again after both boards replay to the end, so
        // loading keeps the moves still to be replayed.
        assertArrayEquals(game.encode(), loaded.encode());
        while (null != game.redo()) loaded.redo();
        assertArrayEquals(game.encode(), loaded.encode());
    }

    @Test
    public void everyFamousGameAndExerciseReplaysWithLegalMovesOnly() {
        // Indexes past the end of OPENINGS run through PUZZLES, offset by OPENINGS.length.
        for (int i = 0; i < ChessOpenings.OPENINGS.length + Puzzle.PUZZLES.length; i++) {
            ChessBoard board = i < ChessOpenings.OPENINGS.length ? new ChessBoard(ChessOpenings.OPENINGS[i])
                    : new ChessBoard(Puzzle.PUZZLES[i - ChessOpenings.OPENINGS.length]);
            // Each stored move must be among the legal moves of its position before redo plays it;
            // the message names the game index and the two squares.
            while (board.history.moveCount < board.history.size()) {
                Move next = board.history.moveAt(board.history.moveCount);
                assertTrue(i + ": " + next.from + next.to, canMove(board, "" + next.from + next.to));
                board.redo();
            }
        }
    }
}
