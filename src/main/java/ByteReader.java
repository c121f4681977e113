public class ByteReader {
   
	public byte[] data;
	public int pos = 0;

	public ByteReader(byte b[]) {
		data = b;
	}

	public byte readByte(int index) {
		return data[index];
	}

	/**
	 * Little-endian: the byte at index is the low byte. For example, bytes 0x34 0x12 give 0x1234.
	 */
	public short readShort(int index) {
		return (short) ((data[index] & 0xff) << 0 |
				(data[++index] & 0xff) << 8);
	}

	public int readInt(int index) {
		// Little-endian 32-bit read of four bytes starting at index.
		return data[index] & 0xff << 0 | ((data[++index] & 0xff) << 8) | ((data[++index] & 0xff) << 16)
				| ((data[++index] & 0xff) << 24);
	}

	/**
	 * Big-endian: the byte at i is the most significant.
	 */
	public int readIntBigEndian(int i) {
		byte b0 = data[i];
		byte b1 = data[++i];
		byte b2 = data[++i];
		byte b3 = data[++i];
		return (b3 & 0xff) << 0 | (b2 & 0xff) << 8 | (b1 & 0xff) << 16 | (b0 & 0xff) << 24;
	}

	public long readLong(int index) {
		// The low 32 bits come first. Masking each half stops sign extension from clobbering the
		// high word.
		return (long) readInt(index) & 0xffffffffL | ((long) readInt(index + 4) & 0xffffffffL) << 32;
	}

	public String readString(int index, int length) {
		String s = null;
		try {
			s = new String(data, index, length);
		} catch (IndexOutOfBoundsException e) {
			e.printStackTrace();
		}
		return s.trim();
	}
}
