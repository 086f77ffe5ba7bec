/*
 * Runs the game-play screen: key presses move a cursor, pick a source square, pick a target and
 * play the matching legal move on a ChessBoard, with undo and redo on '*' and '#'. After almost
 * every key the board or view state is written under the "last" key, so newGame can restore the
 * game and bindGame can hand a new one over. A static instance set by create lets the static entry
 * points startGame and startOrResume reach the canvas, so create must run first. Menu and alert
 * answers come back through accept and onResult, and onLanguageChanged builds the localized menu
 * lists that showMainMenu needs.
 */
package unnamed;

import de.quavivex.chess.ChessLET;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

/**
 * Play screen, used as a single instance. inputState tracks input: 0 = choose a source square, 1 =
 * source chosen and waiting for a target, 2 = a tentative move is on the board while cycling among
 * several moves between the same two squares.
 */
public final class ChessGameCanvas extends BoardCanvas implements MoveCallback, MenuResultListener, LanguageListener {

    /**
     * Set by create and read by startGame and startOrResume; null until create has run.
     */
    private static ChessGameCanvas instance;

    /**
     * Main menu entries built by onLanguageChanged, whose ids are the cases of handleMenuCommand;
     * null until the first language callback, so showMainMenu depends on that callback having run.
     */
    private MenuItem[] menuItems;
    /**
     * Language entries whose ids 0 to 3 are the indices applyLanguage maps to locales.
     */
    private MenuItem[] languageItems;

    /**
     * The backlight entry currently in menuItems; createBacklightItem replaces it so its label
     * follows flashEnabled.
     */
    public static MenuItem backlightItem;

    /**
     * Board being played, set by bindGame or newGame and read by every input and paint path.
     */
    private ChessBoard game;

    // input/control state
    private int cursorX;
    /**
     * With cursorX, the square under the cursor as file and rank, both kept within 0..7 by
     * moveCursor.
     */
    private int cursorY;
    private int inputState = 0;
    /**
     * Copy of game.turn refreshed after moves, undo and redo; passed to selectMode,
     * updateHighlights and attach.
     */
    private int turn;

    /**
     * Source square chosen in state 1; drawSelection compares it with the cursor.
     */
    private Square selectedSquare;
    private Square targetSquare;
    /**
     * Legal moves from the source, later narrowed to those reaching the target; the list
     * cycleCandidate steps through in state 2.
     */
    private MoveList candidateMoves = null;
    /**
     * Move from the latest selection; in state 2 the tentative one that FIRE confirms.
     */
    private Move currentMove;

    private ChessLET chessLet;
    /**
     * False after a famous game or exercise is loaded, which keeps loadCursor and '#' from looking
     * ahead at the next stored move; storeMove sets it back to true.
     */
    private boolean lastMoveValid = true;

    /**
     * Main-menu row reselected when the menu reopens; key 9 resets it to 0.
     */
    private int menuSelection = 0;
    /**
     * Index into candidateMoves in state 2, wrapped to 0..3 by cycleCandidate.
     */
    private int candidateIndex = 0;

    private ChessGameCanvas(MIDlet midlet, ChessLET chessLet) {
        super(midlet);

        this.chessLet = chessLet;

        registerListener();
    }

    public static ChessGameCanvas create(MIDlet midlet, ChessLET chessLet) {
        return instance = new ChessGameCanvas(midlet, chessLet);
    }

    private void registerListener() {
        chessLet.addLanguageListener(this);
    }

    /**
     * Places the cursor after a game is bound or restored and syncs turn; probing with undo then
     * redo leaves the history where it was but saves it under "last".
     */
    private void loadCursor() {
        turn = game.turn;

        // Peek at the previous move: if there is one, redo it straight back and put the cursor on
        // its target square.
        Move lastMove = undoMove(false);
        Move move = null;
        if (null != lastMove) {
            move = redoMove();
            cursorX = move.to.file;
            cursorY = move.to.rank;
        } else if (lastMoveValid && null != redoMove()) {
            move = undoMove(true);
            cursorX = move.from.file;
            cursorY = move.from.rank;
        } else {
            // No move on either side: cursor goes to file 0, rank 0.
            cursorX = 0;
            cursorY = 0;
        }
    }

    /**
     * Unmake (undo) the last half-move, optionally save the position, and return the move.
     */
    private Move undoMove(boolean save) {
        Move move = game.undo();
        if (save) {
            game.save("last");
            saveState("last");
        }
        return move;
    }

    /**
     * Re-make (redo) the next half-move, save the position, and return the move.
     */
    private Move redoMove() {
        Move move = game.redo();
        game.save("last");
        saveState("last");
        return move;
    }

    /**
     * Execute the given move on the board and optionally persist the new position.
     */
    private void storeMove(Move move, boolean save) {
        game.doMove(move);
        if (save) {
            game.save("last");
            saveState("last");
        }
        // Any played move, saved or tentative, re-enables the look-ahead in loadCursor and on the
        // '#' key.
        lastMoveValid = true;
    }

    /**
     * Digit, star and pound keys are handled by key code first; anything else becomes a game
     * action sent to cycleCandidate in state 2 or to moveCursor otherwise. Every path except key 9
     * saves the view state and repaints.
     */
    public final void keyPressed(int keyCode) {
        animFrame = 0;

        boolean keyProcessed = true;
        switch (keyCode) {
            case KEY_NUM7:
                flashEnabled = !flashEnabled;
                break;
            case KEY_NUM8:
                fancyFrame = !fancyFrame;
                break;
            case KEY_NUM9:
                menuSelection = 0;
                showMainMenu();
                // Returns before saving and repainting because the menu screen replaces this
                // canvas.
                return;
            case KEY_STAR:
            case KEY_POUND:
                handleUndoRedoKey(keyCode);
                break;
            case KEY_NUM1:
                selectMode(0, turn);
                break;
            case KEY_NUM2:
                selectMode(1, turn);
                break;
            case KEY_NUM3:
                selectMode(2, turn);
                break;
            case KEY_NUM4:
                selectMode(3, turn);
                break;
            // Consumed without effect, but still saved and repainted like the other digits.
            case KEY_NUM0:
            case KEY_NUM5:
            case KEY_NUM6:
                break;
            default:
                keyProcessed = false;
                break;
        }

        if (keyProcessed) {
            saveState("last");
            repaint();
            return;
        }

        int gameAction = getGameAction(keyCode);
        // While candidates are cycled the arrows choose between moves and FIRE confirms, so the
        // cursor stays where it is.
        if (inputState == 2) {
            cycleCandidate(gameAction);
        } else {
            moveCursor(gameAction);
        }

        saveState("last");
        repaint();
    }

    /**
     * Arrows move the cursor; FIRE advances the selection. E.g. in state 0 a square whose piece
     * has legal moves leads to state 1, and a second FIRE on that same square returns to state 0.
     */
    private void moveCursor(int action) {
        boolean moved = action == UP || action == DOWN || action == LEFT || action == RIGHT;
        if (moved) {
            // On a flipped board every arrow moves the opposite way, e.g. UP lowers cursorY.
            int dir = flipped ? -1 : 1;
            switch (action) {
                case UP:
                    cursorY += dir;
                    break;
                case DOWN:
                    cursorY -= dir;
                    break;
                case LEFT:
                    cursorX -= dir;
                    break;
                case RIGHT:
                    cursorX += dir;
                    break;
            }
            // Clamp to the board, so UP at cursorY 7 stays at 7.
            cursorX = Math.min(7, Math.max(0, cursorX));
            cursorY = Math.min(7, Math.max(0, cursorY));
        } else switch (action) {
            case FIRE: {
                switch (inputState) {
                    case 0:
                        candidateMoves = game.legalMovesFrom(cursorX, cursorY);
                        // No legal move from this square: stay in state 0 and drop the list.
                        if (candidateMoves.isEmpty()) {
                            candidateMoves = null;
                            break;
                        }
                        inputState = 1;
                        selectedSquare = Square.of(cursorX, cursorY);
                        break;

                    case 1: {
                        targetSquare =
                                Square.of(cursorX, cursorY);

                        // FIRE again on the source cancels the selection.
                        if (targetSquare.equals(selectedSquare)) {
                            inputState = 0;
                            return;
                        }

                        MoveList m;
                        // No move reaches this target: stay in state 1 with the same source so
                        // another square can be tried.
                        if ((m = candidateMoves.filter(selectedSquare,
                                targetSquare)).size() == 0) {
                            return;
                        }

                        candidateMoves = m;
                        // Exactly one move: play and save it, then return to state 0 with
                        // highlights for the side now to move.
                        if (candidateMoves.size() == 1) {
                            currentMove = (Move) candidateMoves.firstElement();
                            storeMove(currentMove, true);
                            inputState = 0;
                            candidateMoves = null;
                            turn = game.turn;
                            updateHighlights(turn);
                            return;
                        }
                        // Several moves share these squares, for example promotions. The first is
                        // played unsaved, and state 2 lets the player cycle before confirming.
                        if (candidateMoves.size() > 1) {
                            currentMove = (Move) candidateMoves.firstElement();
                            storeMove(currentMove, false);
                            candidateIndex = 0;
                            inputState = 2;
                        }
                        break;
                    }
                    default:
                        break;
                }
            }
        }
    }

    /**
     * In state 2 arrows swap the tentative move for the next or previous candidate, and FIRE
     * replays it with saving. E.g. candidateIndex 0 and DOWN gives -1, then (4 - 1) % 4 = 3; UP
     * from 3 gives 4, then 8 % 4 = 0.
     */
    private void cycleCandidate(int action) {
        switch (action) {
            case UP:
            case RIGHT:
                // Falls through to the decrement, so UP and RIGHT step by +1 and DOWN and LEFT by
                // -1.
                candidateIndex += 2;
            case DOWN:
            case LEFT:
                --candidateIndex;
                currentMove = (Move) candidateMoves.elementAt(candidateIndex = (4 + candidateIndex) %
                        4);
                // Take back the unsaved tentative move before playing the new choice, so only one
                // candidate is on the board at a time.
                undoMove(false);
                storeMove(currentMove, false);
                break;
            case FIRE:
                // Undo and replay the chosen move with saving, so the confirmed position is what
                // is stored under "last".
                undoMove(false);
                storeMove(currentMove, true);
                inputState = 0;
                turn = game.turn;
                updateHighlights(turn);
                break;
            default:
                break;
        }
    }

    /**
     * Handles the '*' and '#' keys during game play:
     * '*': take the last move back
     * '#': re-do the last undone move
     * In move-candidate mode, takes back the tentative move instead.
     */
    private void handleUndoRedoKey(int keyCode) {
        Square jumpTo = null;
        // In state 2 the tentative move is removed with takeBack and the cursor returns to its
        // source.
        if (inputState == 2) {
            Move m = game.takeBack();
            jumpTo = m.from;
        } else {
            if (KEY_POUND == keyCode) {
                // Redo one move, then redo and undo one more to aim the cursor at the following
                // move's source; at the end of the history the cursor goes to the replayed move's
                // target.
                if (lastMoveValid) {
                    Move replayed = redoMove();
                    Move next;
                    if ((next = game.redo()) != null) {
                        jumpTo = next.from;
                        game.undo();
                    } else if (replayed != null) {
                        jumpTo = replayed.to;
                    }
                } else {
                    // After a famous game or exercise is loaded, '#' only replays and points at
                    // the move's target.
                    Move redone;
                    if ((redone = redoMove()) != null) {
                        jumpTo = redone.to;
                    }
                }
            }
            if (KEY_STAR == keyCode) {
                Move m;
                // Undo with saving; the cursor returns to the undone move's source.
                if ((m = undoMove(true)) != null) {
                    jumpTo = m.from;
                }
            }
        }
        // Either key ends any selection in progress.
        inputState = 0;

        // Cursor and highlights change only when a move was actually undone or redone.
        if (jumpTo != null) {
            cursorX = jumpTo.file;
            cursorY = jumpTo.rank;
            updateHighlights(game.turn);
        }
        turn = game.turn;
    }

    public final void paint(Graphics g) {
        attach(g, game, turn);

        // reset the translation
        g.translate(-g.getTranslateX(), -g.getTranslateY());

        // fill/clear background
        fillBackground(0x006000);

        // center the board itself
        g.translate(getWidth() / 2 - 84, getHeight() / 2 - 84);

        // draw board and pieces
        drawFrame();
        drawBoard();
        // Selection marks appear only while the side to move has moves, or while a tentative move
        // is being cycled.
        if (game.hasMoves || inputState == 2) {
            drawSelection();
        }
        drawPieces();
    }

    public final void drawPieces() {
        super.drawPieces();

        // draw CHECK markers
        if (game.lastMoveGaveCheck()) {
            drawMarkers(game.turn);
        }
    }

    /**
     * Marker code 3 goes at the cursor when it rests on the source or during cycling, code 2
     * otherwise; code 1 marks the source once the cursor has left it.
     */
    private void drawSelection() {
        boolean isOnSquare = (inputState == 1 && cursorX == selectedSquare.file && cursorY == selectedSquare.rank) || inputState == 2;
        drawPieceAt(isOnSquare ? 3 : 2, cursorX, cursorY);
        if (!isOnSquare && inputState == 1) {
            drawPieceAt(1, selectedSquare.file, selectedSquare.rank);
        }
    }

    public static void startGame(ChessBoard game) {
        instance.bindGame(game);
    }

    /**
     * Binds a new board: hasMoves is computed once here, the position is saved under "last", and
     * loadCursor runs before the canvas is shown.
     */
    private void bindGame(ChessBoard game) {
        this.game = game;
        game.saved = false;
        game.hasMoves = game.hasAnyMove();
        game.save("last");
        saveState("last");
        loadCursor();
        showCanvas();
    }

    /**
     * true restores the stored game through newGame; false only shows the current game again.
     */
    public static void startOrResume(boolean newGame) {
        if (newGame) {
            instance.newGame();
        } else {
            instance.showCanvas();
        }
    }

    /**
     * Builds a board and restores it and the view state from the "last" save rather than starting
     * a fresh game.
     */
    private void newGame() {
        game = new ChessBoard();
        game.load("last");
        loadState("last", game.turn);
        loadCursor();
        showCanvas();
    }

    private void showCanvas() {
        // The view state saved under "last" is reloaded every time the canvas is shown.
        loadState("last", turn);
        setFullScreenMode(true);

        Display.getDisplay(midlet).setCurrent(this);
        repaint();
    }

    /**
     * Called only after the reset question is confirmed; leaves the cursor at file 4, rank 0 in
     * state 0.
     */
    private void resetBoard() {
        game.reset();
        game.save("last");
        saveState("last");

        turn = game.turn;
        cursorX = 4;
        cursorY = 0;
        lastMoveValid = true;
        inputState = 0;
    }

    /**
     * Swaps in a freshly built backlight entry so its label matches flashEnabled before the menu
     * appears.
     */
    private void showMainMenu() {
        for (int i = 0; i < menuItems.length; i++) {
            if (menuItems[i].equals(backlightItem)) {
                menuItems[i] = createBacklightItem();
            }
        }
        OpeningListScreen.show(this, 0, Strings.get("T_TITLE"), menuItems);
        // Restore the row last chosen; accept stores it in menuSelection.
        if (menuSelection >= 0) {
            OpeningListScreen.select(menuSelection);
        }
    }

    private void showFamousGamesMenu() {
        OpeningListScreen.show(this, 2, Strings.get("T_TITLE"), ChessOpenings.openingList);
    }

    private void showExercisesMenu() {
        OpeningListScreen.show(this, 3, Strings.get("T_TITLE"), Puzzle.puzzleIndex);
    }

    private void showLanguageMenu() {
        OpeningListScreen.show(this, 1, Strings.get("T_TITLE"), languageItems);
    }

    /**
     * listType names the list that answered: 0 main menu, 1 languages, 2 famous games, 3
     * exercises; index -1 means the list was left without a choice.
     */
    public final void accept(int index, int listType, int selection) {
        if (2 == listType || 3 == listType) {
            if (-1 == index) {
                showMainMenu();
                return;
            }
            // A loaded game or exercise clears lastMoveValid, so loadCursor leaves the cursor at
            // the corner instead of stepping into the stored moves.
            lastMoveValid = false;
        }
        if (2 == listType) {
            startGame(new ChessBoard(ChessOpenings.OPENINGS[index]));
        }
        if (3 == listType) {
            startGame(new ChessBoard(Puzzle.PUZZLES[index]));
        }
        if (0 == listType) {
            menuSelection = selection;
            handleMenuCommand(index);
        }
        if (1 == listType) {
            applyLanguage(index);
        }
    }

    /**
     * Maps the language list index to a locale name; -1 changes nothing, and every path returns to
     * the main menu.
     */
    private void applyLanguage(int languageIndex) {
        String lang = null;
        switch (languageIndex) {
            case 0:
                lang = "default";
                break;
            case 1:
                lang = "de";
                break;
            case 2:
                lang = "";
                break;
            case 3:
                lang = "fr";
                break;
            default:
                break;
        }
        if (languageIndex != -1) {
            chessLet.setLocale(lang);
        }
        showMainMenu();
    }

    /**
     * Ids come from menuItems. Cases that open another screen return at once; the rest end in
     * showCanvas, and -1 just shows the board again.
     */
    public void handleMenuCommand(int action) {
        switch (action) {
            case -1:
                break;

            case 4:
                flipped = !flipped;
                saveState("last");
                break;

            // Unwinds the whole history, then re-places the cursor.
            case 11:
                game.history.popAll(game);
                loadCursor();
                break;

            case 3:
                // The answer arrives in onResult with id 1.
                AlertScreen.show(this, 1, 3, Strings.get("T_ASK_BOARD_RESET"));
                return;

            case 9:
                flashEnabled = !flashEnabled;
                break;

            case 7:
                PositionEditorCanvas.initOrShow(true);
                return;

            case 8:
                InfoForm.show(this, 2, Strings.get("T_TITLE"), buildHelpRows());
                return;

            case 10:
                showFamousGamesMenu();
                return;

            case 12:
                showExercisesMenu();
                return;

            case 1:
                showLanguageMenu();
                return;

            case 2:
                ChessLET.exit();
                return;

            default:
                ChessLET.showNotImplemented();
                return;
        }
        showCanvas();
    }

    private static String[][] buildHelpRows() {
        return new String[][]{{Strings.get("L_UDLR"), Strings.get("PLAY.UDLR")}, {Strings.get("L_FIRE"), Strings.get("PLAY.FIRE")}, {"1-4", Strings.get("PLAY.1-4")}, {"1", Strings.get("PLAY.1")}, {"2", Strings.get("PLAY.2")}, {"3", Strings.get("PLAY.3")}, {"4", Strings.get("PLAY.4")}, {"7", Strings.get("PLAY.7")}, {"8", Strings.get("PLAY.8")}, {"9", Strings.get("PLAY.9")}, {"*", Strings.get("PLAY.*")}, {"#", Strings.get("PLAY.#")}};
    }

    /**
     * id 2 is the closed help form and id 1 the reset question, matching the ids given to
     * InfoForm.show and AlertScreen.show.
     */
    public final void onResult(int commandType, int id) {
        if (2 == id) {
            showMainMenu();
        }

        if (1 == id) {
            // For the reset question (id 1), OK resets the board and CANCEL returns to the main
            // menu.
            if (Command.OK == commandType) {
                resetBoard();
                showCanvas();
            }

            if (Command.CANCEL == commandType) {
                showMainMenu();
                return;
            }
        }
    }

    /**
     * Builds the entry with id 9, labelled with the opposite of the current flash state, and
     * records it as backlightItem.
     */
    private static MenuItem createBacklightItem() {
        return backlightItem = new MenuItem(9, Strings.get(flashEnabled ?
                "T_BACKLIGHT_OFF" : "T_BACKLIGHT_ON"));
    }

    /**
     * Rebuilds both menus from Strings after each locale change; their ids must stay in step with
     * handleMenuCommand and applyLanguage.
     */
    public final void onLanguageChanged() {
        menuItems = new MenuItem[]{new MenuItem(4, Strings.get("T_TURN_BOARD")),
                new MenuItem(7, Strings.get("T_SAMPLE_POSITION")),
                new MenuItem(3, Strings.get("T_RESET_BOARD")),
                new MenuItem(11, Strings.get("T_UNDO_ALL")),
                new MenuItem(10, Strings.get("T_FAMOUS_GAMES")),
                new MenuItem(12, Strings.get("T_EXERCISES")),
                new MenuItem(1, Strings.get("T_LANGUAGE")),
                createBacklightItem(),
                new MenuItem(8, Strings.get("T_HELP")),
                new MenuItem(2, Strings.get("T_EXIT"))
        };

        languageItems = new MenuItem[]{new MenuItem(0, Strings.get("T_DEFAULT")),
                new MenuItem(1, "Deutsch"),
                new MenuItem(2, "English"),
                new MenuItem(3, "Français")
        };
    }
}
