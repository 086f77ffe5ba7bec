/*
 * Defines fixed chess puzzles, each with two piece lists, a side to move, castling rights, an en
 * passant column and a move list. applyTo loads one of them onto a ChessBoard. A static block
 * builds puzzleIndex, which holds one Opening per puzzle whose index is the puzzle's position in
 * PUZZLES.
 */
package unnamed;

public final class Puzzle {

	public static Opening[] puzzleIndex;
	
	public String name;
	public int side;
	public int enPassantCol;
	public String[] moves;
	public String whitePieces;
	public String blackPieces;
	public int castlingRights = 0;
	
	/**
	 * Each piece list holds space-separated tokens read by parsePieces, and each move list opens
	 * with an empty or null entry before its coordinate moves.
	 */
	public static final Puzzle[] PUZZLES = {
		new Puzzle("Pillsbury I", 0, false, false, "Ta1 Tg1 Lc3", false, false, "Kg8 Tc8 Tf8 f7 g7 h7", -1,
			new String[] { "", "g1g7", "g8h8", "g7g8", "h8g8", "a1g1" }),
		new Puzzle("Pillsbury II", 0, false, false, "Tg1 Lb2", false, false, "Kg8 Tf8 f7 g7 h7", -1,
			new String[] { null, "g1g7", "g8h8", "g7f7", "h8g8", "f7g7", "g8h8", "g7g1", "f8f6", "b2f6" }),
		new Puzzle("Greco", 0, false, false, "Dh5 Lc4 Sg5", false, false, "Kg8 Tf8 f7 g7 h6", -1,
			new String[] { null, "c4f7", "g8h8", "h5g6", "h6g5", "g6h5" }),
		new Puzzle("Anastasia", 0, false, false, "Ta1 Th1 Sd5", false, false, "Kg8 Tf8 f7 g7 h7", -1,
			new String[] { null, "d5e7", "g8h8", "h1h7", "h8h7", "a1h1" }),
		new Puzzle("Lolli", 0, false, false, "De4 Te3 Ld4 f6", false, false, "Kg8 Tf8 Sd7 f7 g6 h7", -1,
			new String[] { null, "e4f4", "g8h8", "f4h6", "f8g8", "h6h7", "h8h7", "e3h3" }),
		new Puzzle("Noname I", 0, false, false, "Dh5 Lb2 Se5", false, false, "Kg8 Tf8 f7 g6 h7", -1,
			new String[] { null, "e5g4", "g6h5", "g4h6" }),
		new Puzzle("Noname II", 0, false, false, "Ld4 Se5", false, false, "Kh8 Tf8 e6 f7 h7", -1,
			new String[] { null, "e5g6", "h8g8", "g6e7" }),
		new Puzzle("Noname III", 0, false, false, "Te1 Te2 Lc1", false, false, "Kg8 Tf8 f7 g6 h7", -1,
			new String[] { null, "c1h6", "f8d8", "e2e8", "d8e8", "e1e8" }),
		new Puzzle("Philidor", 0, false, false, "Dd1 Sg5", false, false, "Kg8 Te8 g7 h7", -1,
			new String[] { null, "d1d5", "g8h8", "g5f7", "h8g8", "f7h6", "g8h8", "d5g8", "e8g8", "h6f7" }),
		new Puzzle("Damiano", 0, false, false, "Dc1 Te1 Th1 c4 g6", false, false, "Kg8 Tf8 f6 g7", -1,
			new String[] { null, "h1h8", "g8h8", "e1h1", "h8g8", "h1h8", "g8h8", "c1h1", "h8g8", "h1h7" }),
		new Puzzle("Boden I", 0, false, false, "Kg1 Dc3 Tb1 Tf1 Le2 Lf4 a2 b2 f2 g2 h2", false, false, "Kc8 Dd8 Le6 Sd7 a7 b7 c6 f7 g7 h6", -1,
			new String[] { null, "c3c6", "b7c6", "e2a6" }),
		new Puzzle("Boden II", 0, false, false, "Kg1 Df3 Tb1 Tf1 Lf4 a2 c3 f2 g2 h2", false, false, "Kc8 Df6 Td7 Td8 Le6 a7 b7 c6 f7 g7 h6", -1,
			new String[] { null, "f3c6", "b7c6", "b1b8" })
	};
	
	static {
		// This block must stay below PUZZLES, since static initializers run in textual order and
		// the table must already be built.
		puzzleIndex = new Opening[PUZZLES.length];
		for (int i = 0; i < PUZZLES.length; i++)
			puzzleIndex[i] = new Opening(i, PUZZLES[i].name);
	}
	
	/**
	 * Each castling flag that is true ORs a bit from ChessBoard's rights tables into castlingRights.
	 */
	private Puzzle(String name, int side, boolean kingSideCastleR1, boolean queenSideCastleR1, String whitePieces, boolean kingSideCastleR2, boolean queenSideCastleR2, String blackPieces, int enPassantCol, String[] moves) {
		this.name = name;
		this.side = side;
		this.enPassantCol = enPassantCol;
		this.moves = moves;
		this.whitePieces = whitePieces;
		this.blackPieces = blackPieces;
		if (kingSideCastleR1) castlingRights |= ChessBoard.kingsideRights[0];
		if (queenSideCastleR1) castlingRights |= ChessBoard.queensideRights[1];
		if (kingSideCastleR2) castlingRights |= ChessBoard.kingsideRights[0];
		if (queenSideCastleR2) castlingRights |= ChessBoard.queensideRights[1];
	}

	/**
	 * clear runs first so that it cannot undo the turn, rights and cells written after it, and the
	 * moves are replayed last, on the placed pieces.
	 */
	public final void applyTo(ChessBoard brd) {
		brd.clear();
		brd.turn = side;
		brd.enPassantCol = enPassantCol;
		brd.castlingRights = castlingRights;
		parsePieces(brd, 0, whitePieces);
		parsePieces(brd, 1, blackPieces);
		brd.replayMoves(moves);
	}

	private static void parsePieces(ChessBoard brd, int color, String s) {
		for (int i = 0, j; i < s.length(); i = j + 1) {
			j = s.indexOf(' ', i);
			if (-1 == j) j = s.length();
			// a bare square (no piece letter) stands for a pawn, code 2
			int piece = (j - i == 2) ? 2 : (".BSLTDK").indexOf(s.charAt(i++)) << 1;
			// Square.parse receives the rest of the string from the square onward, not just the
			// current token.
			Square sq = Square.parse(s.substring(i));
			// The stored cell ORs the colour, 0 for the first list and 1 for the second, into the
			// piece code; for example, Kg8 in the second list stores 13.
			brd.cells[sq.file][sq.rank] = piece | color;
			// 12 is the king's code
			if (12 == piece) brd.kings[color] = sq;
		}
	}
	
}
