/*
 * Keeps one byte array per named RMS record store. The first save adds a record, later saves
 * overwrite record ID 1, and load reads record ID 1. Every error is swallowed.
 */
import javax.microedition.rms.RecordStore;

//----------------------------------------------------------------------------------
//
//	Record Management Class
//
//----------------------------------------------------------------------------------
public class GVL2_RmsMgr
{
	
	//----------------------------------------------------------------------------------
	//
	//	Save Byte Array
	//
	//----------------------------------------------------------------------------------
	public static void save(String nRecordName, byte[] nByteData, int nByteSize)
	{
		RecordStore rs = null;
		try
		{
			// Passing true creates the store when it is missing.
			rs	= RecordStore.openRecordStore(nRecordName, true);
			//	저장 레코드가 없는 경우
			if( rs.getNumRecords() == 0 )
				rs.addRecord(nByteData, 0, nByteSize);
			//	저장 레코드가 있는 경우
			else 
				rs.setRecord(1, nByteData, 0, nByteSize);
		}
		catch(Exception e){}
		finally 
		{
			try
			{
				// Runs even when opening failed; the resulting NullPointerException is caught.
				rs.closeRecordStore();
				rs	= null;
			}
			catch(Exception e){};
		}		
	}
	
	//----------------------------------------------------------------------------------
	//
	//	Load Byte Array
	//
	//----------------------------------------------------------------------------------
	public static byte[] load(String nRecordName)
	{
		byte[] data	= null;
		RecordStore rs = null;
		try
		{
			rs	= RecordStore.openRecordStore(nRecordName, true);
			// Any failure returns null, including an empty store in which record 1 does not exist;
			// opening also creates the store if it is missing.
			data 	= rs.getRecord(1);
		}
		catch(Exception e){}
		finally 
		{
			try
			{
				rs.closeRecordStore();
				rs	= null;
			}
			catch(Exception e){};
		}		

		return data;
	}
}
