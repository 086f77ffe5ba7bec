package unnamed;

/**
 * Receives the outcome of a dialog or form: the command type (OK or CANCEL) and the id that was
 * given to show.
 */
public interface MenuResultListener {
    void onResult(int commandType, int id);
}
