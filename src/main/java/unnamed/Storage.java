/*
 * Wraps the record store API: readRecords returns all records of a store as byte arrays, or null
 * when the store is missing, empty or unreadable, and writeRecords replaces a store's whole
 * contents.
 */
package unnamed;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreFullException;
import javax.microedition.rms.RecordStoreNotFoundException;

final public class Storage
{
    
    public static byte[][] readRecords(String store)
    {
	byte[][] r = null;
	try {
	    // With false, a store that was never written throws RecordStoreNotFoundException, which is
	    // ignored and yields null.
	    RecordStore rs = RecordStore.openRecordStore(store,false);
	    if(rs != null) {
		Log.log("Record Store:"+rs.getName());
		int n=rs.getNumRecords();
		Log.log("Records:"+n);
		if(n!=0) {
		    r=new byte[n][];
		    for(int ii=0;ii<n;ii++) {
			// Record IDs start at 1; reading 1 to n relies on the consecutive IDs that
			// writeRecords produces in a fresh store.
			r[ii]=rs.getRecord(ii+1);
		    }
		}
		rs.closeRecordStore();
	    }
	}
	catch (RecordStoreFullException exception) {
	    exception.printStackTrace();
	}
	catch (RecordStoreNotFoundException exception) { }
	catch (RecordStoreException exception) {
	    exception.printStackTrace();
	}
	return r;
    }
    
    public static void writeRecords(String recName, byte[][] records)
    {
	RecordStore rs = null;
	try {
	    // Deleting first makes the new store hold exactly these records in order; a missing store
	    // is not an error here.
	    RecordStore.deleteRecordStore(recName);
	} catch (RecordStoreNotFoundException exception) {
	} catch (RecordStoreException exception) {
	}
	try {
	    rs = RecordStore.openRecordStore(recName,true);
	    if(rs != null) {
		Log.log("Record Store:"+rs.getName());
		Log.log("Records:"+rs.getNumRecords());
		for(int ii=0;ii<records.length;ii++) {
		    rs.addRecord(records[ii],0,records[ii].length);
		}
	    }
	}
	catch (RecordStoreFullException exception) {
	    exception.printStackTrace();
	}
	catch (RecordStoreNotFoundException exception) { }
	catch (RecordStoreException exception) {
	    exception.printStackTrace();
	}
	finally {
	    // Closed also when an add fails, so that the next write can delete the store.
	    try {
		if(rs != null) rs.closeRecordStore();
	    } catch (RecordStoreException exception) {
		exception.printStackTrace();
	    }
	}
    }
    
}
