package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Hashtable;

import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreFullException;
import javax.microedition.rms.RecordStoreNotFoundException;
import javax.microedition.rms.RecordStoreNotOpenException;

import zh.system.GameMIDlet;

/// Handles access to persistant storage using the Record Management System.
public final class RmsManager {
    /**
     * The key is the store name. Each value is {Boolean true for input or false for output,
     * Integer record id, the stream, the RecordStore}. While a name is present, both open methods
     * throw RecordOpenException for it, so a store has at most one open stream here.
     */
    public static final Hashtable openStores = new Hashtable();

    /// Opens the given record of the named store as an input stream.
    public static final DataInputStream openInputStream(String storeName, int recordId) throws RecordOpenException, InvalidRecordIDException {
        // Check if this store is already open
        if (openStores.containsKey(storeName)) {
            // Yes, throw an exception
            throw new RecordOpenException();
        }

        // Open the record store
        RecordStore store = null; try {
            // Passing true creates the store if it does not exist yet.
            store = RecordStore.openRecordStore(storeName, true);
        } catch (RecordStoreFullException e1) {
            // Report the error
            GameMIDlet.cout("RMSManager.openRMSDataInputStream(): RecordStoreFullException!"); e1.printStackTrace();
        } catch (RecordStoreNotFoundException e1) {
            // Report the error
            GameMIDlet.cout("RMSManager.openRMSDataInputStream(): RecordStoreNotFoundException!"); e1.printStackTrace();
        } catch (RecordStoreException e) {
            // Report the error
            GameMIDlet.cout("RMSManager.openRMSDataInputStream(): Unknown RecordStoreException!"); e.printStackTrace();
         }
        // A store that could not be opened gets no stream.
        if (store == null) {
            throw new RecordOpenException();
        }

        // Open the given record's data
        RecordInputStream inputStream = null; try {
            // Read in the record's data
            byte[] storeData = store.getRecord(recordId);

            // Create a stream from the array
            ByteArrayInputStream arrayInputStream = new ByteArrayInputStream(storeData);

            // Create a data stream from this stream
            inputStream = new RecordInputStream(arrayInputStream, storeName);
        } catch (RecordStoreNotOpenException e1) {
            // Report the error
            GameMIDlet.cout("RMSManager.openRMSDataInputStream(): RecordStoreFullException!"); e1.printStackTrace();
        } catch (InvalidRecordIDException e2) {
            // Close the store
            try {
                // The store is closed and nothing is registered before the exception is rethrown,
                // so the name stays free for a later open.
                store.closeRecordStore();
            } catch (RecordStoreNotOpenException e) {
                // Report the error
                e.printStackTrace();
            } catch (RecordStoreException e) {
                // Report the error
                e.printStackTrace();
            }

            // Pass on the exception
            throw e2;
        } catch (RecordStoreException e1) {
            // Report the error
            GameMIDlet.cout("RMSManager.openRMSInputStream(): Unknown RecordStoreException!"); e1.printStackTrace();
        }
        // A record that could not be read gets no stream, and the store is closed again.
        if (inputStream == null) {
            try {
                store.closeRecordStore();
            } catch (RecordStoreException e) {
                e.printStackTrace();
            }
            throw new RecordOpenException();
        }

        // Remember the open stream
        Object[] data = new Object[4];
        // This layout must match the one in openOutputStream. Slot 0 is what tells input and
        // output entries apart.
        data[0] = new Boolean(true);
        data[1] = new Integer(recordId);
        data[2] = inputStream;
        data[3] = store;
        openStores.put(storeName, data);
        
        // All done
        return inputStream;
    }

    /// Opens the given record of the named store as an output stream.
    public static final DataOutputStream openOutputStream(String storeName, int recordId) throws RecordOpenException {
        // Check if this store is already open
        if (openStores.containsKey(storeName)) {
            // Yes, throw an exception
            throw new RecordOpenException();
        }

        // Open the record store
        RecordStore store = null; try {
            // As with input, passing true creates a missing store.
            store = RecordStore.openRecordStore(storeName, true);
        } catch (RecordStoreFullException e1) {
            // Report the error
            GameMIDlet.cout("RMSManager.openRMSDataOutputStream(): RecordStoreFullException!"); e1.printStackTrace();
        } catch (RecordStoreNotFoundException e1) {
            // Report the error
            GameMIDlet.cout("RMSManager.openRMSDataOutputStream(): RecordStoreNotFoundException!"); e1.printStackTrace();
        } catch (RecordStoreException e1) {
            // Report the error
            GameMIDlet.cout("RMSManager.openRMSDataOutputStream(): Unknown RecordStoreException!"); e1.printStackTrace();
        }
        // A store that could not be opened gets no stream.
        if (store == null) {
            throw new RecordOpenException();
        }

        // Create a byte array output stream
        ByteArrayOutputStream arrayOutputStream = new ByteArrayOutputStream();

        // Create a data stream from this stream
        RmsDataOutputStream outputStream = new RmsDataOutputStream(arrayOutputStream, storeName);

        // Remember the open stream
        Object[] data = new Object[4];
        // Nothing is written to the record in this method. The data stays in the in-memory buffer,
        // and the record id is only kept in the entry.
        data[0] = new Boolean(false);
        data[1] = new Integer(recordId);
        data[2] = outputStream;
        data[3] = store;
        openStores.put(storeName, data);
        
        // All done
        return outputStream;
    }

    /// Checks if the given record store exists.
    public static final boolean exists(String storeName) {
        // Fetch a list of all record store names
        String[] recordStores; if ((recordStores = RecordStore.listRecordStores()) == null) {
            // No record stores could be found
            return false;
        }

        // Run a check trough the record store array
        for (int i = 0; i < recordStores.length; i++) {
            // Names are compared exactly, so the match is case sensitive. A null list, returned
            // when the suite owns no stores, is handled above.
            if (recordStores[i].equals(storeName)) {
                // This is the record store that was requested
                return true;
            }
        }

        // No record store with the given name could be found
        return false;
    }
}
