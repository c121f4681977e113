import javax.microedition.rms.RecordStore;


public class RecordStoreUtil {
    public RecordStoreUtil() {
    }

	/**
	 * Keeps a single record: record 1 is added on first save and overwritten after that. Failures
	 * are ignored.
	 */
	public static void saveRecord(String fileName, byte[] data, int len) {
        RecordStore rs = null;
		try {
			rs = RecordStore.openRecordStore(fileName, true);
			if(rs.getNumRecords() == 0) {
				rs.addRecord(data, 0, len);
				} else {
					rs.setRecord(1, data, 0, len);
				}
		} catch (Exception err) {
		} finally {
			try {
				// If opening failed, rs is null here, and the resulting exception is caught and
				// discarded.
				rs.closeRecordStore();
				rs = null;
			} catch(Exception err) {
			}
		}
    }

	/**
	 * Returns null when the store is empty or cannot be read; opening with true creates the store
	 * if it is missing.
	 */
	public static byte[] loadRecord(String fileName) {
		byte[] record = null;
		RecordStore rs = null;
		try {
			rs = RecordStore.openRecordStore(fileName, true);
			record = rs.getRecord(1);
		} catch (Exception err) {
		} finally {
			try {
				rs.closeRecordStore();
				rs = null;
			} catch(Exception err) {
			}
		}

		return record;
    }
}
