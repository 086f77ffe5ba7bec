package unnamed;

import java.util.Vector;

public final class MoveSet extends Vector {
    /**
     * Moves matching the given start and end.
     *
     * @param start Starting point for move, or null for wildcard.
     * @param end Target point for move, or null for wildcard.
     * @return Matching moves.
     */
    public final MoveSet filter(Square start, Square end) {
        MoveSet filteredList = new MoveSet();

        for (int i = 0; i < this.size(); i++) {
            Move move = (Move)this.elementAt(i);

            // A null start or end matches any square.
            if ((null == start || start.equals(move.from))
                    &&
                    (null == end || end.equals(move.to))) {
                filteredList.addElement(move);
            }
        }

        return filteredList;
    }
}
