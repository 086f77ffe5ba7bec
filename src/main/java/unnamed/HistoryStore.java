package unnamed;

import javax.microedition.rms.RecordStore;

/**
 * Access to persistent move stack and cursor position.
 */
public final class HistoryStore {
    /**
     * Non-instantiable utility class.
     */
    private HistoryStore() {
    }

    /**
     * Write game history and cursor information.
     * 
     * @param name Storage item name.
     * @param history Move and cursor information.
     */
    public static void save(String name, MoveHistory history) {
        byte[] data = history.toBytes();

        try {
            // Records are stored under the name with a leading dot.
            if (null == data) {
                RecordStore.deleteRecordStore("." + name);
            } else {
                RecordStore store = RecordStore.openRecordStore(
                        "." + name, true);

                // Only one record is kept: it is added the first time and overwritten afterwards.
                try {
                    if (0 == store.getNumRecords()) {
                        store.addRecord(data, 0, data.length);
                    } else {
                        store.setRecord(
                                store.enumerateRecords(null, null, false).
                                    nextRecordId(),
                                    data, 0, data.length);
                    }
                } finally {
                    // Closed even when an exception is thrown above.
                    store.closeRecordStore();
                }
            }
        } catch (Exception exception) {
            // Storage errors are ignored
        }
    }

    /**
     * Retrieve move list and cursor position.
     * 
     * @param name Storage item name.
     * @return Binary save file content.
     */
    public static byte[] load(String name) {
        byte[] buffer = null;

        try {
            // Opening with create set makes an empty store when none exists, so a first start
            // returns null.
            RecordStore store = RecordStore.openRecordStore(
                    "." + name, true);

            if (0 != store.getNumRecords()) {
                // The first record found is returned, the one save writes.
                buffer = store.enumerateRecords(null, null, false).nextRecord();
            }

            store.closeRecordStore();
        } catch (Exception e) {
            // Storage errors are ignored
        }

        return buffer;
    }
}
