package unnamed;

/**
 * Receives a list choice: the chosen entry's index, the list type given to show, and the row.
 */
public interface MoveCallback {
    void accept(int index, int listType, int selection);
}
