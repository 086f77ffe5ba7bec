package unnamed;

import de.quavivex.chess.ChessLET;

import javax.microedition.midlet.MIDlet;

/**
 * Takes a position from the editor over as the game.
 */
public final class Preferences {

	private Preferences() {
	}

	public static Preferences create(MIDlet midlet, ChessLET chessLet) {
		return new Preferences();
	}

	/**
	 * Like a puzzle, an edited position has no castling rights. The game screen then saves it as
	 * "last" and shows it.
	 */
	public static void save(ChessBoard position) {
		position.castlingRights = 0;
		// The editor moves pieces without updating inCheck, which the check marker reads.
		position.inCheck = position.isInCheck(position.turn);
		ChessGameCanvas.startGame(position);
	}

}
