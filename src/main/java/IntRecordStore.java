import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

/**
 * Record-store wrapper: the ints of a store are kept in its first record, written and read back
 * in the same order.
 */
public final class IntRecordStore {

	private RecordStore store;
	private DataInputStream in;
	private ByteArrayOutputStream bytes;
	private DataOutputStream out;

	/** Opens a store; false when it is missing and create is false. */
	public boolean open(String name, boolean create) {
		try {
			store = RecordStore.openRecordStore(name, create);
			in = store.getNumRecords() > 0 ? new DataInputStream(new ByteArrayInputStream(store.getRecord(1))) : null;
		} catch (Exception e) {
			return false;
		}
		// The write buffer starts empty on each open, so close stores only the ints written in
		// this session.
		bytes = new ByteArrayOutputStream();
		out = new DataOutputStream(bytes);
		return true;
	}

	public void writeInt(int value) {
		try {
			out.writeInt(value);
		} catch (Exception e) {
		}
	}

	public int readInt() {
		try {
			return in.readInt();
		} catch (Exception e) {
			// Also returns 0 when the store had no record (in is null) or the record is used up,
			// so reading too far gives zeros.
			return 0;
		}
	}

	/** Stores what was written since open, then closes the store. */
	public void close() {
		try {
			// With nothing written, record 1 is left as it was, so a read-only session keeps the
			// saved data.
			if (bytes.size() > 0) {
				byte[] data = bytes.toByteArray();
				if (store.getNumRecords() > 0) {
					// The first int record always sits at id 1: setRecord overwrites it, addRecord
					// creates it in an empty store.
					store.setRecord(1, data, 0, data.length);
				} else {
					store.addRecord(data, 0, data.length);
				}
			}
			store.closeRecordStore();
		} catch (Exception e) {
		}
	}
}
