package unnamed;

import javax.microedition.rms.RecordStore;

/** 
Saves and loads board states and histories in record stores.
*/
public final class BoardStorage {
    
    /** Writes the encoded data, ignoring errors. Removes the record
    store when the Encodable returns "null". */
    public static void writeStore(String name, Encodable e) {
        byte[] bytes = e.encode();
        try {
            // A null encoding deletes the store instead of writing it. Every store name gets a
            // leading "." prefix.
            if(null == bytes) {RecordStore.deleteRecordStore("." + name); return;}
            RecordStore s = RecordStore.openRecordStore("." + name, true);
            // Only one record is kept: it is added the first time and overwritten in place after
            // that. The store is closed even when writing fails.
            try { if(0 == s.getNumRecords()) {
                    s.addRecord(bytes, 0, bytes.length); } else {
            int first = s.enumerateRecords(null, null, false).nextRecordId();
            s.setRecord(first, bytes, 0, bytes.length); }
            } finally { s.closeRecordStore(); }
        } catch(Exception ex) {}
    }
    
    /** Returns null if the store is empty or cannot be read. */
    public static byte[] readStore(String name) {
        byte[] bytes = null;
        try {
            // Opening with create set to true means that reading a missing store leaves an empty
            // one behind and returns null.
            RecordStore s = RecordStore.openRecordStore("." + name, true);
            if(0 != s.getNumRecords())
            bytes = s.enumerateRecords(null, null, false).nextRecord();
            s.closeRecordStore();
        } catch(Exception ex) {}
        return bytes;
    }
}
