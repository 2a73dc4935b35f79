package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreFullException;
import javax.microedition.rms.RecordStoreNotOpenException;

import zh.system.GameMIDlet;

/**
 * Buffers writes in memory and stores them as one record of the named store on close.
 * RmsManager.openStores must hold an entry for that name: index 1 is the record id, index 3 the
 * open RecordStore.
 */
public final class RmsDataOutputStream extends DataOutputStream {
	private final String recordName; // 當前連結的 Record Store 名稱
	
	public ByteArrayOutputStream buffer;

	/**
	 * 建立支援寫入的 RmsDataOutputStream。
	 * @param out 連結的 ByteArrayOutputStream。
	 * @param name 連結的Record Store名稱。
	 */
	public RmsDataOutputStream(ByteArrayOutputStream out, String name) {
		super(out);
		buffer = out;
		recordName = name;
	}

	/**
	 * 關閉資料串流 並且寫入資料到Record Store中。
	 */
	public final void close() throws IOException {
		// 取得已緩存資料並且關閉資料串流
		final byte[] data = this.buffer.toByteArray();
		super.close();

		// 取得 Open Record Store 實體
		final int recordId = ((Integer) ((Object[]) RmsManager.openStores
				.get(recordName))[1]).intValue();
		final RecordStore recordStore = (RecordStore) ((Object[]) RmsManager.openStores
				.get(recordName))[3];

		// 寫入資料
		boolean saved = false;
		try {
			// 填充資料到Record Store中
			// 若 Record Store 中的記錄少於將要寫入的record id
			// 則新增假的資料填滿
			while (recordStore.getNumRecords() < recordId) {
				recordStore.addRecord(new byte[1], 0, 1);
			}

			// 設置資料並且關閉Store
			recordStore.setRecord(recordId, data, 0, data.length);
			saved = true;
			recordStore.closeRecordStore();
		} catch (RecordStoreNotOpenException e) {
			e.printStackTrace();
		} catch (RecordStoreFullException e) {
			GameMIDlet.cout("RMSDataOutputStream.close(): RecordStoreFullException!");
			e.printStackTrace();
		} catch (RecordStoreException e) {
			e.printStackTrace();
		}

		// 已寫入完成 移除記錄
		RmsManager.openStores.remove(recordName);
		// A failed write still closes the store, and the caller is told the data was not saved.
		if (!saved) {
			try {
				recordStore.closeRecordStore();
			} catch (RecordStoreException e) {
				e.printStackTrace();
			}
			throw new IOException("record " + recordId + " of " + recordName + " not saved");
		}
	}
}
