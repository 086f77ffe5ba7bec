/*
 * Callback run on each registered listener after ChessLET loads a new string table.
 */
package unnamed;

public interface LanguageListener {
    void onLanguageChanged();
}
