/*
 * Loads a script resource into memory and returns its strings by index through an offset table.
 */
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

//---------------------------------------------------------------------------
//
//	Script
//
//---------------------------------------------------------------------------
public class GVL2_ScrMgr
{
	private byte[] scrData;
	
	//---------------------------------------------------------------------------
	//
	//	Script Data Load
	//
	//---------------------------------------------------------------------------
	public GVL2_ScrMgr(String fileName, int fileBufferSize)
	{
		scrData = ResourceLoader.loadResource(fileName, fileBufferSize);
	}
	
	//---------------------------------------------------------------------------
	//
	//	Get String
	//
	//---------------------------------------------------------------------------
	public String getStr(int n)
	{
		int idx, off1, off2;		
		// Offsets are 16-bit little-endian values starting at byte 2, and string n runs from
		// offset n up to offset n+1. Example: n=0 reads off1 from bytes 2-3 and off2 from bytes
		// 4-5; off1=10 and off2=15 give 5 bytes.
		idx = 2 + n*2;

		off1	= (scrData[idx] & 0xff);
		off1	|= (scrData[idx+1] & 0xff) << 8;

		off2	= (scrData[idx+2] & 0xff);
		off2	|= (scrData[idx+3] & 0xff) << 8;

		String	result = null;

		try
		{
			// prepend a big-endian length so readUTF can decode the entry
			int length	= off2 - off1;
			byte[] data	= new byte[length+2];
			data[0]		= (byte)((length >> 8) & 0xff);
			data[1]		= (byte)(length & 0xff);

			System.arraycopy(scrData, off1, data, 2, length);

			ByteArrayInputStream bis	= new ByteArrayInputStream(data, 0, data.length);
			DataInputStream dis	= new DataInputStream(bis);

			// readUTF decodes modified UTF-8; malformed bytes or bad offsets raise an exception,
			// and the method then returns null.
			result	= dis.readUTF();
			
			bis.close();
			bis = null;

			dis.close();
			dis	= null;
		}
		catch(Exception e)
		{ }
		
		return result;
	}
}
