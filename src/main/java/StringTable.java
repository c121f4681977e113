import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

public class StringTable {

	public StringTable(String fileName, int dataSize) {  
		this.data = ResourceLoader.loadResource(fileName, dataSize);
	}

	/**
	 * The header is a table of little-endian 16-bit offsets starting at byte 2; entry id runs from
	 * offset[id] to offset[id+1].
	 */
	public String getString(int id) {
		String result = null;		
		int entryPos = 2 + id * 2;
		
		int sOffset = (data[entryPos] & 0xFF) | ((data[entryPos + 1] & 0xFF) << 8);
		int eOffset = (data[entryPos + 2] & 0xFF) | ((data[entryPos + 3] & 0xFF) << 8);
		
		try {
			// Prefix the entry with a big-endian length so readUTF can decode it
			byte[] src = new byte[2 + eOffset - sOffset];
			src[0] = (byte) ((src.length - 2) >> 8 & 0xFF);
			src[1] = (byte) ((src.length - 2) & 0xFF);
			System.arraycopy(this.data, sOffset, src, 2, src.length - 2);
			ByteArrayInputStream bais = new ByteArrayInputStream(src, 0, src.length);
			DataInputStream dis = new DataInputStream(bais);
			result = dis.readUTF();
			
			bais.close();
			bais = null;
			dis.close();
			dis = null;
		} catch (Exception e) {
		}			
		return result;
	}    
  
	private byte[] data;
}
