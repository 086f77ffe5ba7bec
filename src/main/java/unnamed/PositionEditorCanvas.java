/*
 * Lets the player set up a position on a ChessBoard: digit keys choose a piece code and colour or
 * toggle side to move and board flip, arrows move a cursor and FIRE writes the piece into the
 * cells. Each placement or side-to-move change saves the board under "sample", and every key
 * except 9 also saves the view state under that key. The options menu accepts the position through
 * Preferences.save, clears the board after an alert, shows help, or returns to the game canvas. A
 * static instance set by create serves initOrShow, so create must run first.
 */
package unnamed;

import de.quavivex.chess.ChessLET;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

public final class PositionEditorCanvas extends BoardCanvas implements MenuResultListener, MoveCallback {

    private int cursorX;
    private int cursorY;
    private int menuSelection = 0;
    private static PositionEditorCanvas instance;
    private ChessBoard position;
    /**
     * Colour index 0 or 1, OR-ed into the piece code when placing.
     */
    private int side;
    /**
     * Code of the current selection, an even number from 0 to 12; 0 places an empty square and 12
     * is handled as a king.
     */
    private int pieceCode;
    /**
     * Counts repeated presses of key 0, alternating between side-to-move and board flip.
     */
    private int repeatCount = 0;

    private PositionEditorCanvas(MIDlet midlet, ChessLET chessLet) {
        super(midlet);
    }

    public static PositionEditorCanvas create(MIDlet midlet, ChessLET chessLet) {
        return instance = new PositionEditorCanvas(midlet, chessLet);
    }

    /**
     * Keys 0 to 6 pick piece codes 0, 2, ..., 12; star and pound do nothing, and other keys go to
     * placePiece as game actions.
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
                showOptionsMenu();
                return;
            case KEY_STAR:
            case KEY_POUND:
                break;
            case KEY_NUM0:
                togglePiece(0);
                break;
            case KEY_NUM1:
                togglePiece(2);
                break;
            case KEY_NUM2:
                togglePiece(4);
                break;
            case KEY_NUM3:
                togglePiece(6);
                break;
            case KEY_NUM4:
                togglePiece(8);
                break;
            case KEY_NUM5:
                togglePiece(10);
                break;
            case KEY_NUM6:
                togglePiece(12);
                break;
            default:
                keyProcessed = false;
                break;
        }

        if (!keyProcessed) {
            int gameAction = getGameAction(keyCode);
            placePiece(gameAction);
        }

        // Runs after every key except 9, which returns early to show the menu.
        saveState("sample");
        repaint();
    }

    private void showOptionsMenu() {
        OpeningListScreen.show(this, 1, Strings.get("T_TITLE"), new MenuItem[]{
                new MenuItem(1, Strings.get("T_ACCEPT_POSITION")),
                new MenuItem(2, Strings.get("T_CLEAR_BOARD")),
                new MenuItem(4, Strings.get("T_HELP")),
                new MenuItem(3, Strings.get("T_CANCEL"))
        });
        if (menuSelection >= 0) {
            OpeningListScreen.select(menuSelection);
        }
    }

    /**
     * A different key only selects its code; pressing the same key again acts on it. E.g. key 3
     * twice picks code 6, then switches side; repeated key 0 flips the side to move on odd counts
     * and the board on even counts.
     */
    private void togglePiece(int newPiece) {
        if (pieceCode != newPiece) {
            pieceCode = newPiece;
            repeatCount = 0;
            return;
        }

        if (0 == newPiece) {
            // toggle side to move, or board flip
            if (++repeatCount % 2 == 1) {
                position.turn = 1 - position.turn;
                position.saved = false;
                position.save("sample");
            } else {
                flipped = !flipped;
            }
        } else {
            // toggle whtPiece/blkPiece
            side = 1 - side;
        }
    }

    /**
     * Arrows move the cursor as in the game canvas; FIRE writes pieceCode | side into the cursor
     * cell and keeps the kings array in step with the cells.
     */
    private void placePiece(int action) {
        boolean moved = action == UP || action == DOWN || action == LEFT || action == RIGHT;
        if (moved) {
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
            // limit cursorX|Y
            cursorX = Math.min(7, Math.max(0, cursorX));
            cursorY = Math.min(7, Math.max(0, cursorY));
            // Moving resets repeatCount, so the next repeated key 0 toggles the side to move
            // again.
            repeatCount = 0;
            return;
        }
        if (action != FIRE) {
            return;
        }

        Square sq = Square.of(cursorX, cursorY);
        Square king;
        // One king per side: the old king's cell is emptied, and if the new square held the other
        // king, that reference is dropped.
        if (12 == pieceCode) { // KING
            king = position.kings[side];
            if (sq.equals(position.kings[1 - side])) {
                position.kings[1 - side] = null;
            }
            if (null != king) {
                position.cells[king.file][king.rank] = 0;
            }
            position.kings[side] = sq;
        } else if (!(2 == pieceCode && (cursorY == 0 || cursorY == 7))) {
            if (sq.equals(position.kings[0])) {
                position.kings[0] = null;
            }
            if (sq.equals(position.kings[1])) {
                position.kings[1] = null;
            }
        } else {
            // no pawns on baseline
            return;
        }

        // Empty stays 0 whatever the side; e.g. code 4 with side 1 stores 5.
        position.cells[cursorX][cursorY] = pieceCode | (pieceCode == 0 ? 0 : side);
        position.saved = false;
        position.save("sample");
    }

    public final void paint(Graphics g) {
        attach(g, position, position.turn);

        // reset the translation
        g.translate(-g.getTranslateX(), -g.getTranslateY());

        // fill/clear background
        fillBackground(0x600000);

        // center the board itself
        g.translate(getWidth() / 2 - 84, getHeight() / 2 - 84);

        // draw board and pieces
        drawFrame();
        drawBoard();
        drawPieces();

        // draw check markers
        if (position.isInCheck(0)) {
            drawMarkers(0);
        }
        if (position.isInCheck(1)) {
            drawMarkers(1);
        }
        // The cursor shows the current selection, passed as its negated cell value.
        drawPieceAt(-(pieceCode | side), cursorX, cursorY);
    }

    /**
     * true reloads the stored "sample" position and resets the selection; false only shows the
     * canvas again.
     */
    public static void initOrShow(boolean reload) {
        if (reload) {
            instance.loadPosition();
        } else {
            instance.showBoard();
        }
    }

    private void loadPosition() {
        position = new ChessBoard();
        // With no stored "sample", start from an empty board.
        if (!position.load("sample")) {
            position.clear();
        }
        loadState("sample", position.turn);
        pieceCode = 12;
        side = 0;
        cursorX = 4;
        cursorY = 0;
        showBoard();
    }

    private void showBoard() {
        setFullScreenMode(true);
        Display.getDisplay(midlet).setCurrent(this);
        repaint();
    }

    /**
     * Index ids match showOptionsMenu: -1 back, 1 accept, 2 clear, 3 cancel, 4 help.
     */
    public final void accept(int index, int listType, int selection) {
        menuSelection = selection;
        if (1 == listType) {
            switch (index) {
                case -1:
                    showBoard();
                    return;

                case 3:
                    // Returns to the game without reloading it.
                    ChessGameCanvas.startOrResume(false);
                    return;

                case 4:
                    InfoForm.show(this, 2, Strings.get("T_TITLE"), buildPositionRows());
                    return;

                case 1:
                    Preferences.save(position);
                    break;

                case 2:
                    // The answer arrives in onResult with id 1.
                    AlertScreen.show(this, 1, 3, Strings.get("T_ASK_CLEAR_BOARD"));
                    break;
            }
        }
    }

    private static String[][] buildPositionRows() {
        return new String[][]{{Strings.get("L_UDLR"), Strings.get("POS.UDLR")}, {Strings.get("L_FIRE"), Strings.get("POS.FIRE")}, {"0", Strings.get("POS.0")}, {"1-6", Strings.get("POS.1-6")}, {"1", Strings.get("POS.1")}, {"2", Strings.get("POS.2")}, {"3", Strings.get("POS.3")}, {"4", Strings.get("POS.4")}, {"5", Strings.get("POS.5")}, {"6", Strings.get("POS.6")}, {"7", Strings.get("POS.7")}, {"8", Strings.get("POS.8")}, {"9", Strings.get("POS.9")}};
    }

    /**
     * id 2 is the closed help form and id 1 the clear question.
     */
    public final void onResult(int commandType, int id) {
        if (2 == id) {
            showOptionsMenu();
        }

        if (1 == id) {
            switch (commandType) {
                case Command.CANCEL:
                    showOptionsMenu();
                    return;

                // Confirmed clear: reload resets cursor and piece, then empties the board and
                // saves it under "sample".
                case Command.OK:
                    loadPosition();
                    position.clear();
                    position.save("sample");
                    return;
            }
        }
    }
}
