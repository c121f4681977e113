/*
 * Reads the same little-endian layout as GVInputPacket, but sequentially from a DataInputStream.
 * Each call consumes bytes, so reads must follow the order in which the sender wrote the values.
 * readBoolean, readByte and readBigInt use DataInputStream's own single-byte or big-endian
 * decoding.
 */
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Image;

public class GVInputStream
{
	public final boolean debug = false;
	public DataInputStream dataInputStream;
	
	public GVInputStream(InputStream src)
	{
		dataInputStream = new DataInputStream(src);
	}
	
	public boolean readBoolean() throws IOException
	{
		// DataInputStream treats any non-zero byte as true, unlike GVInputPacket.nextBoolean,
		// which requires exactly 1.
		return dataInputStream.readBoolean();
	}
		
	public byte readByte() throws IOException
	{
		return dataInputStream.readByte();	
	}
		
	public short readShort() throws IOException
	{
		short	b1, b2;
		b1	= (short)dataInputStream.readByte();
		b2	= (short)dataInputStream.readByte();
		return (short)( ((b1&0xff) << 8*0) | ((b2&0xff) << 8*1) );
	}
	
	public int readInt() throws IOException
	{
		int		b1, b2, b3, b4;
		b1	= dataInputStream.readByte();
		b2	= dataInputStream.readByte();
		b3	= dataInputStream.readByte();
		b4	= dataInputStream.readByte();
		return ((b1&0xff) << 8*0) | ((b2&0xff) << 8*1) | ((b3&0xff) << 8*2) | ((b4&0xff) << 8*3);
	}
	
	public int readBigInt() throws IOException
	{
		return dataInputStream.readInt();
	}
	
	public long readLong() throws IOException
	{
		long	v1, v2;
		v1 = readInt();
		v2 = readInt();
		return (v1&0xFFFFFFFFL) << 32 | (v2&0xFFFFFFFFL);
	}
    
	public String readString() throws IOException
	{
		// The length prefix is a 4-byte little-endian int; if the stream ends early, the string is
		// built from the bytes that did arrive.
		int len = readInt();	
		byte[] byteArray = readBytes(len);
		
		String str = new String(byteArray, 0, byteArray.length);
		byteArray = null;
		
		return str.trim();
	}

	public String readString(int len) throws IOException
	{
		byte[] byteArray = readBytes(len);
		
		String str = new String(byteArray, 0, byteArray.length);
		byteArray = null;
		
		return str.trim();
	}
	
	private byte[] readBytes(int len) throws IOException
	{
		// Negative lengths are rejected. The buffer is capped at 1024 bytes, so a large declared
		// length is not allocated up front. End of stream stops the loop and returns a shorter
		// array.
		if (len < 0)
			throw new IOException("invalid length: " + len);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[Math.min(len, 1024)];
		while (out.size() < len)
		{
			int n = dataInputStream.read(buf, 0, Math.min(buf.length, len - out.size()));
			if (n < 0)
				break;
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}
	
	public byte[] readData(int size) throws IOException
	{
		byte[]	ret = new byte[size];
		// readFully throws EOFException if the stream ends before size bytes arrive.
		dataInputStream.readFully(ret);
		return ret;
	}
	
	public void skip(int size) throws IOException
	{
		dataInputStream.skipBytes(size);
	}
	
	public Image readImage() throws IOException
	{
		// A length above 32767 reads as a negative short, and readBytes then throws IOException.
		short len = readShort();
		byte[] data = readBytes(len);
		
		Image img = Image.createImage(data, 0, data.length);
		data = null;
		
		return img;
	}
	
	public Image readImage(int len) throws IOException
	{
		byte[] data = new byte[len];
		dataInputStream.readFully(data, 0, len);
		
		Image img = Image.createImage(data, 0, len);
		data = null;
		
		return img;
	}
	
	public void close() 
	{
		try
		{
			if (dataInputStream != null)
			{
				dataInputStream.close();
				// Nulling the field makes a second close a no-op.
				dataInputStream = null;
			}
		}
		catch(Exception e)
		{}
	}
	
	synchronized public boolean available() throws IOException
	{
		if (dataInputStream.available() > 0)
			return true;
		else
			return false;
	}
}
