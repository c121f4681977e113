/*
 * Decodes values from a byte array in place. The next* methods advance the shared cursor
 * curPosition, while the read* methods take an explicit position and leave the cursor alone.
 * Multi-byte integers are little-endian except in readBigInt. Strings and images are either
 * length-prefixed or read with a caller-given length.
 */
import javax.microedition.lcdui.Image;

public class GVInputPacket
{
	public byte[]	data;
	public int		curPosition = 0;
	
	public GVInputPacket(byte[] d)
	{
		data = d;
	}
	
	public boolean nextBoolean()
	{
		// Only the exact byte 1 counts as true; any other value, such as 2, reads as false.
		return data[curPosition++]==1;
	}
		
	public byte nextByte()
	{
		return data[curPosition++];
	}
		
	public short nextShort()
	{
		short	b1, b2;
		b1	= (short)data[curPosition++];
		b2	= (short)data[curPosition++];
		// Little-endian: bytes 0x34 then 0x12 give 0x1234.
		return (short)( ((b1&0xff) << 8*0) | ((b2&0xff) << 8*1) );
	}
	
	public int nextInt()
	{
		int		b1, b2, b3, b4;
		b1	= data[curPosition++];
		b2	= data[curPosition++];
		b3	= data[curPosition++];
		b4	= data[curPosition++];
		return ((b1&0xff) << 8*0) | ((b2&0xff) << 8*1) | ((b3&0xff) << 8*2) | ((b4&0xff) << 8*3);
	}
	
	public long nextLong()
	{
		long	v1, v2;
		v1 = nextInt();
		v2 = nextInt();
		// The first int read becomes the high 32 bits; masking stops the second int's sign
		// extension from setting the top half.
		return (v1&0xFFFFFFFFL) << 32 | (v2&0xFFFFFFFFL);
	}
    
	public String nextString()
	{
		// The length prefix is a 4-byte little-endian int, and the bytes are decoded with the
		// platform default charset.
		int len = nextInt();	
		String str = null;
		try
		{
			str = new String(data, curPosition, len);
		}
		catch(Exception e)
		{}
		// The cursor moves past the string even when decoding failed and null is returned.
		curPosition += len;
		return str;
	}
	
	public String nextString(int len)
	{
		String str = null;
		try
		{
			str = new String(data, curPosition, len);
		}
		catch(Exception e)
		{}
		curPosition += len;
		return str.trim();
	}
	
	public byte[] nextData(int size)
	{
		byte[]	ret = new byte[size];
		System.arraycopy(data, curPosition, ret, 0, size);
		curPosition += size;
		return ret;
	}
	
	public Image nextImage()
	{
		// A two-byte little-endian length precedes the encoded image bytes.
		short len = nextShort();
		Image img = Image.createImage(data, curPosition, len);
		curPosition += len;
		
		return img;
	}
	
	public Image nextImage(int len)
	{
		Image img = Image.createImage(data, curPosition, len);
		curPosition += len;
		
		return img;
	}
	
	public boolean readBoolean(int pos)
	{
		return data[pos]==1;
	}
	
	public byte readByte(int pos)
	{
		return data[pos];
	}
		
	public short readShort(int pos)
	{
		int	b1, b2;
		b1	= data[pos];
		b2	= data[++pos];
		return (short)( ((b1&0xff) << 8*0) | ((b2&0xff) << 8*1) );
	}
	
	public int readInt(int pos)
	{
		int		b1, b2, b3, b4;
		b1	= data[pos];
		b2	= data[++pos];
		b3	= data[++pos];
		b4	= data[++pos];
		return ((b1&0xff) << 8*0) | ((b2&0xff) << 8*1) | ((b3&0xff) << 8*2) | ((b4&0xff) << 8*3);
	}
	
	public int readBigInt(int pos)
	{
		int		b1, b2, b3, b4;
		// Big-endian, unlike readInt: bytes 0x00 0x00 0x01 0x02 give 0x0102.
		b4	= data[pos];
		b3	= data[++pos];
		b2	= data[++pos];
		b1	= data[++pos];
		return ((b1&0xff) << 8*0) | ((b2&0xff) << 8*1) | ((b3&0xff) << 8*2) | ((b4&0xff) << 8*3);
	}
	
	public long readLong(int pos)
	{
		long	v1, v2;
		v1 = readInt(pos);
		v2 = readInt(pos+4);
		// Here the int at pos becomes the low half, the opposite order from nextLong.
		return (v1&0xFFFFFFFFL) | ((v2&0xFFFFFFFFL) << 32);
	}
    
	public String readString(int pos, int len)
	{
		String str = null;
		try
		{
			str = new String(data, pos, len);
			System.out.println("str : "+str+":"+len);
			for (int i=pos; i<pos+len; i++)
				System.out.print(data[i]+".");
			System.out.println();
		}
		catch(IndexOutOfBoundsException e)
		{
			e.printStackTrace();
		}
		
		return str.trim();
	}
	
	public void printPacket()
	{
		System.out.print("packet = ");
		for (int i=0; i<data.length; i++)
		{
			System.out.print("["+i+"]"+data[i]+" ");
		}
	}
}
