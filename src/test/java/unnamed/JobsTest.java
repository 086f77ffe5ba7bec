/*
 * Drives the chess MIDlet end to end through the Phone helpers, as a user would. Each test starts
 * on an empty record store and presses keys and soft keys. It then checks the screen on display,
 * the canvas's fields, or the boards stored under "last", "sample" and "lastdrawer". Every helper
 * waits for the event thread, so assertions see the state after each key was handled. Tests that
 * call start() again reuse the same record store, which is how they check what survives a restart.
 */
package unnamed;

import static org.junit.Assert.*;
import static unnamed.Phone.*;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;
import javax.microedition.midlet.MIDlet;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;

/** One test a job of shared/PROJECT.md, run as a user runs the MIDlet. */
public class JobsTest {

    /**
     * Runs before each test, so every test begins on the game canvas with no saved game and no
     * phone locale, and therefore with the English base texts.
     */
    @Before
    public void startOnEmptyPhone() {
        // Strings falls back to the base file without a locale, and the language test sets this
        // property to "de-DE"; without this removal that setting would carry into later tests.
        System.getProperties().remove("microedition.locale");
        // startFresh drops the record store of any earlier test, so nothing stored under "last",
        // "sample" or "lastdrawer" carries over.
        startFresh();
        screen(ChessGameCanvas.class);
    }

    /** The flag is static: a restart in the same JVM keeps it, a phone's restart does not. */
    @After
    public void lightOff() {
        BoardCanvas.flashEnabled = false;
    }

    /**
     * Reads the labels of the List on screen in order, failing if no List appears within five
     * seconds.
     */
    private static String[] entries() {
        List list = screen(List.class);
        String[] names = new String[list.size()];
        for (int i = 0; i < names.length; i++) names[i] = list.getString(i);
        return names;
    }

    @Test
    public void startShowsTheStoredGameWithItsViewSettings() throws Exception {
        // In the start position e1 holds code 12 and e7 code 3, the codes the editor tests tie to
        // the white king and a black pawn.
        assertEquals(12, at(shown(), "e1"));
        assertEquals(3, at(shown(), "e7"));
        play("e2e4");
        // Key 2 selects mode 1 and key 8 turns the fancy frame off; both are checked after the
        // restart to show the view settings are kept.
        keys('2', '8');
        // start reuses the record store of startFresh, so the game comes back from "last" with the
        // pawn code 2 on e4 and side 1 to move.
        start();
        ChessGameCanvas canvas = screen(ChessGameCanvas.class);
        assertEquals(2, at(shown(), "e4"));
        assertEquals(1, shown().turn);
        assertEquals(1, canvas.mode);
        assertFalse(canvas.fancyFrame);
        // Key 9 opens the main menu; after pause and resume the List must still be shown, and Back
        // must return to the same canvas instance.
        key('9');
        MIDletAccess phone = MIDletBridge.getMIDletAccess(MIDletBridge.getCurrentMIDlet());
        phone.pauseApp();                 // the window is minimised and restored
        phone.startApp();
        // Waits for what startApp queued on the event thread before current() is read.
        sync();
        assertTrue(current() instanceof List);
        soft("Back");
        assertSame(canvas, screen(ChessGameCanvas.class));
    }

    @Test
    public void playAMoveOnlyFromASelectedPieceToAReachableSquare() {
        goTo("e3"); key(FIRE);            // empty square: nothing selected
        goTo("e7"); key(FIRE);            // not the side to move
        goTo("e5"); key(FIRE);
        goTo("e2"); key(FIRE);
        goTo("e2"); key(FIRE);            // cancels
        goTo("e4"); key(FIRE);
        // No move has been made yet, because e2 was selected and then cancelled, and the FIRE on
        // e4 found nothing selected.
        assertEquals(0, stored("last").history.size());
        goTo("e2"); key(FIRE);
        goTo("e5"); key(FIRE);            // unreachable: e2 stays selected
        goTo("e4"); key(FIRE);
        ChessBoard last = stored("last");
        // e2 stayed selected through the unreachable e5, so the FIRE on e4 completes the only
        // move, e2e4, and side 1 is to move.
        assertEquals(1, last.history.moveCount);
        assertEquals(2, at(last, "e4"));
        assertEquals(0, at(last, "e2"));
        assertEquals(1, last.turn);
    }

    @Test
    public void promotionCyclesThePiecesAndIsSavedOnlyWhenConfirmed() {
        // Main menu entry 4 is Famous games, and entry 4 of its list is Johannsson-Nilsson, as the
        // famous-games test lists them.
        menu(4);
        choose(4);                        // Johannsson-Nilsson, g7 pawn takes on h8 at move 25
        // Twenty-four presses of # replay the first twenty-four stored moves, which leaves the
        // pawn on g7.
        for (int i = 0; i < 24; i++) key(POUND);
        // Reaching h8 shows a provisional piece with code 10, and UP cycles it to code 8, all
        // before anything is stored.
        play("g7h8");
        assertEquals(10, at(shown(), "h8"));
        key(UP);
        assertEquals(8, at(shown(), "h8"));
        // * drops the unconfirmed promotion: g7 has its pawn back, h8 its old piece with code 9,
        // and "last" still ends at move 24.
        key(STAR);
        assertEquals(2, at(shown(), "g7"));
        assertEquals(9, at(shown(), "h8"));
        assertEquals(24, stored("last").history.moveCount);
        // DOWN from the first choice, code 10, lands on code 4, so the cycle wraps in that
        // direction. Only the FIRE stores move 25, with side 1 to move.
        play("g7h8");
        key(DOWN);
        key(FIRE);
        ChessBoard last = stored("last");
        assertEquals(25, last.history.moveCount);
        assertEquals(4, at(last, "h8"));
        assertEquals(1, last.turn);
    }

    @Test
    public void starTakesBackAndPoundReplays() {
        // * with no move played must change nothing, since the counts below start from zero.
        key(STAR);                        // nothing to take back
        play("e2e4");
        play("e7e5");
        // Each * takes back one half-move and stores the result: one * after two moves leaves
        // moveCount 1 with e7 holding its pawn again.
        key(STAR);
        assertEquals(1, stored("last").history.moveCount);
        assertEquals(3, at(stored("last"), "e7"));
        key(STAR);
        // The first of these two presses brings moveCount to 0 and the second has nothing left to
        // take back, yet both moves stay in history for # to replay.
        key(STAR);
        assertEquals(0, stored("last").history.moveCount);
        // Two presses of # replay e2e4 and e7e5, so code 3 is on e5 and side 0 is to move.
        keys(POUND, POUND);
        ChessBoard last = stored("last");
        assertEquals(2, last.history.moveCount);
        assertEquals(3, at(last, "e5"));
        assertEquals(0, last.turn);
    }

    @Test
    public void viewKeysSetModeFlipAndFrameAndKeepThem() {
        ChessGameCanvas canvas = screen(ChessGameCanvas.class);
        // Key 3 selects mode 2, which sets highlightSide1; key 2 then selects mode 1 with the
        // board still unflipped.
        key('3');
        assertEquals(2, canvas.mode);
        assertTrue(canvas.highlightSide1);
        key('2');
        assertEquals(1, canvas.mode);
        assertFalse(canvas.flipped);
        play("e2e4");                     // mode 1 turns the board after each move
        assertTrue(canvas.flipped);
        key('2');                         // the current mode again
        assertFalse(canvas.flipped);
        // Key 7 sets the static backlight flag, which the @After method clears.
        key('7');
        assertTrue(BoardCanvas.flashEnabled);
        key('8');
        assertFalse(canvas.fancyFrame);
        key('8');
        key('2');
        // After these keys the stored view bytes hold 1 at indexes 0, 1 and 4; the turn-board test
        // ties index 1 to the flip.
        byte[] drawer = BoardStorage.readStore("lastdrawer");
        assertEquals(1, drawer[0]);
        assertEquals(1, drawer[1]);
        assertEquals(1, drawer[4]);
    }

    @Test
    public void mainMenuKeepsTheEntryThatLedAway() {
        // The main menu opens on entry 0 with ten entries, in the order the other tests pick by
        // index.
        key('9');
        assertArrayEquals(new String[] { "Turn board", "Sample position", "Reset board", "Undo all",
                "Famous games", "Exercises", "Language", "Backlight flashing on", "Help", "Exit" }, entries());
        assertEquals(0, screen(List.class).getSelectedIndex());
        // After leaving the menu through an entry, reopening it must preselect that entry, here 6
        // and then 4.
        soft("Back");
        screen(ChessGameCanvas.class);
        menu(6);
        soft("Back");
        assertEquals(6, screen(List.class).getSelectedIndex());
        choose(4);
        soft("Back");
        assertEquals(4, screen(List.class).getSelectedIndex());
    }

    @Test
    public void turnBoardFlipsAndKeepsIt() {
        // Entry 0 flips the board at once and stores 1 at index 1 of "lastdrawer".
        menu(0);
        assertTrue(screen(ChessGameCanvas.class).flipped);
        assertEquals(1, BoardStorage.readStore("lastdrawer")[1]);
    }

    @Test
    public void resetAsksFirstAndBackKeepsTheGame() {
        play("e2e4");
        // Reset is entry 2, and it asks with an Alert before touching the game.
        menu(2);
        assertEquals("Reset the board to the start position?", screen(Alert.class).getString());
        // Back from the Alert returns to the menu with Reset still selected and the move still in
        // "last".
        soft("Back");
        assertEquals(2, screen(List.class).getSelectedIndex());
        assertEquals(1, stored("last").history.moveCount);
        choose(2);
        screen(Alert.class);
        // Only OK clears the game: the history is empty, e2 has its pawn and side 0 moves.
        soft("OK");
        screen(ChessGameCanvas.class);
        ChessBoard last = stored("last");
        assertEquals(0, last.history.size());
        assertEquals(2, at(last, "e2"));
        assertEquals(0, last.turn);
    }

    @Test
    public void undoAllGoesBackToTheFirstPositionAndKeepsTheMoves() {
        play("e2e4");
        play("e7e5");
        // Undo all, entry 3, sets moveCount to 0 but keeps both moves in history, so a single #
        // replays e2e4.
        menu(3);
        ChessBoard last = stored("last");
        assertEquals(0, last.history.moveCount);
        assertEquals(2, last.history.size());
        assertEquals(2, at(last, "e2"));
        key(POUND);
        assertEquals(2, at(stored("last"), "e4"));
    }

    @Test
    public void famousGamesShowTheFirstPositionAndStepWithAnnotations() {
        menu(4);
        assertArrayEquals(new String[] { "Legal", "Gaudersen-Faul", "Euwe-Réti", "Sokolow-Rusnikow",
                "Johannsson-Nilsson", "Anand-Radjabov", "Byrne-Fischer", "Fischer-Spassky", "Kasparov-X3D Fritz" },
                entries());
        // Game 0 opens at its first position with all 19 of its moves held for replay.
        choose(0);
        ChessBoard game = shown();
        assertEquals(0, game.history.moveCount);
        assertEquals(19, game.history.size());
        assertEquals(2, at(game, "e2"));
        for (int i = 0; i < 7; i++) key(POUND);          // f1c4 !?
        assertEquals(1, game.history.peekLast().annotation);
        // The replay is stored as it goes, so "last" stands at move 7 too.
        assertEquals(7, stored("last").history.moveCount);
    }

    @Test
    public void exercisesShowThePositionAndStepThroughTheSolution() {
        // Exercises is entry 5. The first exercise puts code 13 on g8, and five # presses reach
        // the end of its solution: side 1 is in check with no move.
        menu(5);
        assertEquals("Pillsbury I", entries()[0]);
        choose(0);
        assertEquals(13, at(shown(), "g8"));
        for (int i = 0; i < 5; i++) key(POUND);
        ChessBoard last = stored("last");
        assertTrue(last.isInCheck(1));
        assertFalse(last.hasAnyMove());
    }

    @Test
    public void languageChangesEveryTextAtOnceAndIsKept() {
        // Language is entry 6 and its entry 1 switches to German; the main menu comes back with
        // entry 6 still selected.
        menu(6);
        choose(1);                        // Deutsch
        assertEquals("Brett drehen", entries()[0]);
        assertEquals(6, screen(List.class).getSelectedIndex());
        // Help and the reset Alert follow at once, and the Back soft key is now labelled "Zurück",
        // so soft must be called with that label.
        choose(8);
        assertEquals("Pfeile", ((StringItem) screen(Form.class).get(0)).getLabel());
        soft("Zurück");
        choose(2);
        assertEquals("Brett auf die Grundstellung zurücksetzen?", screen(Alert.class).getString());
        soft("Zurück");
        // The texts stay German after a restart on the same store, so the language choice is
        // stored.
        start();
        key('9');
        assertEquals("Brett drehen", entries()[0]);
        choose(6);
        choose(3);                        // Français
        assertEquals("Tourner l'échiquier", entries()[0]);
        // Language entry 0 follows this property, and Strings takes its first two letters, "de".
        System.setProperty("microedition.locale", "de-DE");
        choose(6);
        choose(0);                        // the phone's locale
        assertEquals("Brett drehen", entries()[0]);
        choose(6);
        // Entry 2 brings the English texts back even though the locale property still says
        // "de-DE".
        choose(2);                        // English
        assertEquals("Turn board", entries()[0]);
    }

    @Test
    public void backlightEntrySaysWhatChoosingItDoes() {
        // Entry 7 turns flashing on, and its label then names what choosing it next would do.
        menu(7);
        assertTrue(BoardCanvas.flashEnabled);
        key('9');
        assertEquals("Backlight flashing off", entries()[7]);
        choose(7);
        assertFalse(BoardCanvas.flashEnabled);
    }

    @Test
    public void helpShowsTheGameKeys() {
        // Help is a Form of twelve items, with the arrows label first.
        menu(8);
        Form help = screen(Form.class);
        assertEquals(12, help.size());
        assertEquals("Arrows", ((StringItem) help.get(0)).getLabel());
        assertEquals("Take back the last move", ((StringItem) help.get(10)).getText());
        soft("Back");
        // Back from help returns to the menu with Help still selected.
        assertEquals(8, screen(List.class).getSelectedIndex());
    }

    @Test
    public void exitEndsTheMidlet() {
        MIDlet chess = MIDletBridge.getCurrentMIDlet();
        key('9');
        screen(List.class);
        // Nine DOWN presses reach Exit, entry 9 of the ten.
        for (int i = 0; i < 9; i++) key(DOWN);
        display().keyPressed(FIRE);       // no sync: the MIDlet stops answering
        // Polls for up to five seconds until the MIDlet's context is gone, which shows the MIDlet
        // has ended.
        for (long end = System.currentTimeMillis() + 5000;
                System.currentTimeMillis() < end && null != MIDletBridge.getMIDletContext(chess); )
            Thread.yield();
        assertNull(MIDletBridge.getMIDletContext(chess));
    }

    @Test
    public void editorPlacesPiecesByItsRules() {
        // Entry 1 opens the editor on a board with e1 empty and nothing stored under "sample" yet.
        menu(1);
        assertEquals(0, at(shown(), "e1"));
        assertFalse(new ChessBoard().load("sample"));
        key('1');                         // pawn
        key(FIRE);                        // not on the first rank
        assertEquals(0, at(shown(), "e1"));
        // A pawn may not stand on the first rank, so UP moves the cursor to e2, where the FIRE
        // places code 2 and stores it at once.
        key(UP);
        key(FIRE);
        assertEquals(2, at(stored("sample"), "e2"));
        keys('1', RIGHT, FIRE);           // black pawn
        assertEquals(3, at(stored("sample"), "f2"));
        // The cursor is still on f2, so the white king replaces the black pawn there.
        keys('6', '6', FIRE);             // white king
        goTo("e4");
        // A second white king is not added: the one on f2 moves to e4, which leaves f2 empty.
        key(FIRE);                        // one king per side
        keys('2', DOWN, FIRE);            // white knight
        ChessBoard sample = stored("sample");
        assertEquals(0, at(sample, "f2"));
        assertEquals(12, at(sample, "e4"));
        assertEquals(4, at(sample, "e3"));
        // The first 0 selects the empty square and clears e3; the next 0 sets side 1 to move, and
        // the one after that flips the editor board.
        keys('0', FIRE);                  // empty
        assertEquals(0, at(stored("sample"), "e3"));
        key('0');
        assertEquals(1, stored("sample").turn);
        key('0');
        assertTrue(screen(PositionEditorCanvas.class).flipped);
    }

    @Test
    public void acceptedPositionBecomesTheGame() {
        // Kings go on e1 and e8 and a white rook on a1 with side 1 to move, and then editor menu
        // entry 0 accepts the position.
        menu(1);
        keys('6', '6', FIRE);             // white king e1
        goTo("e8");
        keys('6', FIRE);                  // black king
        goTo("a1");
        keys('4', '4', FIRE);             // white rook
        keys('0', '0');                   // black to move
        menu(0);
        screen(ChessGameCanvas.class);
        ChessBoard game = shown();
        assertEquals(1, game.turn);
        // The accepted position starts a game with no history; side 1 moves, so the rook on a1 has
        // no move while the king on e8 has some.
        assertEquals(0, game.history.size());
        assertTrue(game.legalMovesFrom(0, 0).isEmpty());
        assertFalse(game.legalMovesFrom(4, 7).isEmpty());
        // After a restart the same position comes back from the store, with side 1 still to move.
        start();
        game = shown();
        assertEquals(8, at(game, "a1"));
        assertEquals(13, at(game, "e8"));
        assertEquals(12, at(game, "e1"));
        assertEquals(1, game.turn);
        play("e8d8");
        // After black's move the white king on e1 cannot reach c1, because Preferences.save
        // cleared the castling rights.
        assertTrue(game.legalMovesFrom(4, 0).filter(null, Square.parse("c1")).isEmpty());   // no castling rights
    }

    @Test
    public void editorSideToMoveIsKept() {
        menu(1);
        keys('6', '6', FIRE, '0', '0');
        // Editor entry 3 leaves without accepting, yet both reopening the editor and a restart
        // keep side 1 to move.
        menu(3);                          // cancel
        screen(ChessGameCanvas.class);
        menu(1);
        assertEquals(1, shown().turn);
        start();
        menu(1);
        assertEquals(1, shown().turn);
    }

    @Test
    public void editorMenuClearsAfterConfirmingAndShowsItsHelp() {
        menu(1);
        keys('6', '6', FIRE);
        menu(1);
        // Entry 1 asks before clearing; Back returns to the editor menu with entry 1 selected and
        // the king still placed.
        assertEquals("Clear the board?", screen(Alert.class).getString());
        soft("Back");
        assertEquals(1, screen(List.class).getSelectedIndex());
        choose(1);
        screen(Alert.class);
        // OK clears both the board shown and the one stored under "sample".
        soft("OK");
        assertEquals(0, at(shown(), "e1"));
        assertEquals(0, at(stored("sample"), "e1"));
        // The editor's help is entry 2 and has thirteen items, one more than the game's help.
        menu(2);
        Form help = screen(Form.class);
        assertEquals(13, help.size());
        assertEquals("Put the chosen piece on the square", ((StringItem) help.get(1)).getText());
        soft("Back");
        assertEquals(2, screen(List.class).getSelectedIndex());
    }
}
