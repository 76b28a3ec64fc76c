/*
 * Keeps the player's progress in record 1 of the record store "JSMVDDZ" as a sequence of ints:
 * chips, play count, win count, hint state, then one int for each GameMenu.girlOwned entry. save
 * opens the store, creating it with a one-byte placeholder record when it is absent, and
 * overwrites record 1. load reads the ints back in the same order, or sets defaults when the store
 * does not exist. Both rely on girlOwned having the same length when saving and when loading.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreFullException;
import javax.microedition.rms.RecordStoreNotFoundException;

public final class SaveData implements Constants {

    /**
     * Failures, such as a missing store, are ignored.
     */
    public static void deleteStore(String storeName) {
        try {
            javax.microedition.rms.RecordStore.deleteRecordStore(storeName);
        } catch (Exception e) {
        }
    }

    public static void save() {
        RecordStore store = null;
        try {
            store = RecordStore.openRecordStore("JSMVDDZ", false);
        } catch (Exception e) {
        }

        // The first record in a new store gets id 1, so the placeholder gives setRecord(1, ...) a
        // record to replace.
        if (store == null) {
            try {
                store = RecordStore.openRecordStore("JSMVDDZ", true);
                store.addRecord(new byte[]{0}, 0, 1);
            } catch (RecordStoreFullException e) {
            } catch (RecordStoreNotFoundException e) {
            } catch (RecordStoreException e) {
            }
        }

        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream outputStream = new DataOutputStream(baos);

            try {
                outputStream.writeInt(Score.chips);
                outputStream.writeInt(ResultPanel.playCount);
                outputStream.writeInt(ResultPanel.winCount);
                outputStream.writeInt(ResultPanel.hintState);

                for (int i = 0; i < GameMenu.girlOwned.length; i++) {
                    outputStream.writeInt(GameMenu.girlOwned[i]);
                }
            } catch (IOException e) {
            }

            outputStream.close();
            byte[] bData = baos.toByteArray();
            // Overwrites the whole of record 1 with the new bytes.
            store.setRecord(1, bData, 0, bData.length);
            store.closeRecordStore();

            baos.close();
        } catch (Exception e) {
            e.printStackTrace();
            // A failed write must not leave the store open.
            try {
                store.closeRecordStore();
            } catch (Exception closed) {
            }
        }

    }

    public static void load() {
        RecordStore store = null;
        try {
            store = RecordStore.openRecordStore("JSMVDDZ", false);
        } catch (RecordStoreFullException e) {
        } catch (RecordStoreNotFoundException e) {
        } catch (RecordStoreException e) {
        }

        // No store exists yet, so the player starts with 1000 chips and zeroed counters and
        // ownership.
        if (store == null) {
            Score.chips = 1000;
            ResultPanel.playCount = 0;
            ResultPanel.winCount = 0;
            ResultPanel.hintState = 0;

            for (int i = 0; i < GameMenu.girlOwned.length; i++) {
                GameMenu.girlOwned[i] = 0;
            }
            return;
        }

        try {
            byte[] record = store.getRecord(1);
            DataInputStream input;
            // DataInputStream reads the big-endian ints that DataOutputStream wrote, in the same
            // order that save used.
            Score.chips = (input = new DataInputStream(new ByteArrayInputStream(record))).readInt();
            ResultPanel.playCount = input.readInt();
            ResultPanel.winCount = input.readInt();
            ResultPanel.hintState = input.readInt();

            for (int i = 0; i < GameMenu.girlOwned.length; i++) {
                GameMenu.girlOwned[i] = input.readInt();
            }
            input.close();
            store.closeRecordStore();
        } catch (Exception e) {
            // A short record must not leave the store open.
            try {
                store.closeRecordStore();
            } catch (Exception closed) {
            }
        }
    }
}
