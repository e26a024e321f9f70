/*
 * Saves three ints (level, life, souls) to the record store "save0" and reads them back. Each
 * method opens the store, creating it if it is missing, and closes it before returning. saveState
 * replaces the newest record once IDs above 1 exist, and loadState reads the record with the
 * highest ID. Missing or unreadable data leaves loadState's defaults in place. lastRecordId keeps
 * the ID returned by the last add.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.RecordStore;

public class SaveStore {
	RecordStore recordStore;
	int lastRecordId = -1;

	public SaveStore() {
		recordStore = null;
	}

	// 儲存進度

	public void saveState(int level, int life, int souls) {
		try {
			recordStore = RecordStore.openRecordStore("save0", true);
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			// After two saves the next ID is 3, so record 2 is deleted and the new one gets ID 3.
			// Record 1 is never removed here. A failed delete is silently ignored.
			if (recordStore.getNextRecordID() > 2) {
				recordStore.deleteRecord(recordStore.getNextRecordID() - 1);
			}
		} catch (Exception e) {
		}

		ByteArrayOutputStream dataOutStream = new ByteArrayOutputStream();
		DataOutputStream dataOutput = new DataOutputStream(dataOutStream);
		System.out.println("數據庫寫進去的時候是第" + level + "關");

		try {
			// This writes 12 bytes as big-endian ints, in the same order loadState reads them.
			dataOutput.writeInt(level);
			dataOutput.writeInt(life);
			dataOutput.writeInt(souls);
		} catch (IOException e) {
		}
		byte[] data = dataOutStream.toByteArray();
		try {
			dataOutStream.close();
			dataOutput.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			lastRecordId = recordStore.addRecord(data, 0, data.length);
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			recordStore.closeRecordStore();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public int[] loadState() {
		// These defaults are returned when the store is empty or cannot be read. A short record
		// leaves the later fields at their defaults.
		int[] levelInfo = { 0, 10, 0 };// 層數生命力和綠色靈魂個數
		try {
			recordStore = RecordStore.openRecordStore("save0", true);
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			if (recordStore.getNumRecords() > 0) {
				// Reads the newest record: saveState deletes and adds, so the record count no
				// longer matches its ID.
				byte[] record = recordStore
						.getRecord(recordStore.getNextRecordID() - 1);
				ByteArrayInputStream dataInStream = new ByteArrayInputStream(
						record);
				DataInputStream dataInput = new DataInputStream(dataInStream);
				try {
					levelInfo[0] = dataInput.readInt();
					levelInfo[1] = dataInput.readInt();
					levelInfo[2] = dataInput.readInt();
				} catch (IOException e) {
					e.printStackTrace();
				}
				try {
					dataInput.close();
					dataInStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			recordStore.closeRecordStore();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return levelInfo;
	}

	/**
	 * This returns true only when the store opens and holds zero records. If opening fails, it
	 * returns false.
	 */
	public boolean isEmpty() // 查看是否有存檔
	{
		try {
			recordStore = RecordStore.openRecordStore("save0", true);
			if (recordStore.getNumRecords() == 0) {
				recordStore.closeRecordStore();
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			recordStore.closeRecordStore();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
}
