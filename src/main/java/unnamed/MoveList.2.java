package unnamed;

import java.util.Vector;

public final class MoveList extends Vector {

	/**
	 * A null square matches anything; the matches go into a new list and this one is left
	 * unchanged.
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
	
}
