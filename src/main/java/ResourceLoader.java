import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class ResourceLoader {    
    public ResourceLoader() {}

    /**
     * Reads in chunks of I_SizeOfData bytes. Returns null if the resource is missing or reading
     * fails.
     */
    public static byte[] loadResource(String fileName, int I_SizeOfData) 
	{   	
		byte [] result = null;
		InputStream stream = null;
		ByteArrayOutputStream byteArryOutputStream = null;	
		byte[] data = new byte[I_SizeOfData];
		
		try	
		{			
			// Loads through the String class, so the path must be absolute, starting with '/'.
			stream = fileName.getClass().getResourceAsStream(fileName);
			
			byteArryOutputStream = new ByteArrayOutputStream();			
			int lastRead = 0;

			while ((lastRead = stream.read(data)) != -1) {
				byteArryOutputStream.write(data, 0, lastRead);
				// Keeps only the length of the last chunk read; this equals the file size only
				// when the file fits in one chunk.
				lbm_lastResReadCount = lastRead;
			}

			result = byteArryOutputStream.toByteArray();	

		} 
		catch (SecurityException e)
		{
			System.out.println("------ GVL2_FileMgr SecurityException :" + e);
		}
		catch (Exception  e)
		{
			System.out.println("------ GVL2_FileMgr Exception :" + e);
		}
		finally
		{
			if (stream != null)
			{
				try
				{
					stream.close();
					stream = null;
				}
				catch(Exception e)
				{
				}
			}
			if (byteArryOutputStream != null)
			{
				try
				{
					byteArryOutputStream.close();
					byteArryOutputStream = null;
				}
				catch(Exception e)
				{
				}
			}
		}
		return result;
	}
	
	public static int getLastReadCount() {return lbm_lastResReadCount;}
	
	private static int lbm_lastResReadCount = 0;
    
    
}
