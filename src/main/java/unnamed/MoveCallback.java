package unnamed;

/**
 * Receives a pair of coordinates and an int sign.
 */
public interface MoveCallback {
    void accept(int x, int y, int sign);
}
