/*
 * A data stream over one stored record that, on close, also closes its RecordStore and removes the
 * entry keyed by its record name from RmsManager.openStores.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

final public class RecordInputStream extends DataInputStream {
	private final String recordName;

	public RecordInputStream(InputStream in, String recordName) {
		super(in);
		this.recordName = recordName;
	}

	public void close() throws IOException {
		super.close();
		Object[] data = (Object[]) RmsManager.openStores.get(this.recordName);
		// The store sits in slot 3 of the stored array.
		RecordStore recordStore = (RecordStore) data[5 - 2];
		try {
			recordStore.closeRecordStore();
		} catch (RecordStoreException e) {
			e.printStackTrace();
		}
		RmsManager.openStores.remove(this.recordName);
	}
}
