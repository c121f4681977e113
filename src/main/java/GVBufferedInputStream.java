/*
 * Reads through a 1024-byte buffer; read, read(byte[],int,int) and skip take bytes from buf
 * between pos and count, and call fill to reload it from the wrapped stream whenever it runs dry.
 */
import java.io.IOException;
import java.io.InputStream;

/**
 * Buffered stream over the one it is given (CLDC has no BufferedInputStream). A read fills the
 * whole request unless the stream ends first.
 */
public class GVBufferedInputStream extends InputStream
{
	private InputStream in;
	private byte[] buf = new byte[1024];
	private int pos, count;

	public GVBufferedInputStream(InputStream in)
	{
		this.in = in;
	}

	/**
	 * Refills from the start of buf. An end (-1) or a zero-byte read leaves count 0 and counts as
	 * no more data.
	 */
	private boolean fill() throws IOException
	{
		pos = 0;
		count = in.read(buf, 0, buf.length);
		if (count < 0)
			count = 0;
		return count > 0;
	}

	public int read() throws IOException
	{
		if (pos >= count && !fill())
			return -1;
		return buf[pos++] & 0xff;
	}

	public int read(byte[] b, int off, int len) throws IOException
	{
		int done = 0;
		while (done < len)
		{
			if (pos >= count && !fill())
				break;
			int n = Math.min(len - done, count - pos);
			System.arraycopy(buf, pos, b, off + done, n);
			pos += n;
			done += n;
		}
		// Only an empty result for a non-empty request reports the end; a len of 0 returns 0.
		return (done == 0 && len > 0) ? -1 : done;
	}

	public long skip(long n) throws IOException
	{
		long done = 0;
		while (done < n)
		{
			if (pos >= count && !fill())
				break;
			int k = (int)Math.min(n - done, count - pos);
			pos += k;
			done += k;
		}
		return done;
	}

	public void close() throws IOException
	{
		in.close();
	}
}
