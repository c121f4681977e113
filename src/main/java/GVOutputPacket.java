/*
 * Builds a binary message in memory. initCommand starts a packet with a 2-byte command, the write
 * methods append values least significant byte first, and toByteArray returns the result.
 */
import java.io.ByteArrayOutputStream;

public class GVOutputPacket {
  private ByteArrayOutputStream baos;

  public GVOutputPacket() {
    this.baos = new ByteArrayOutputStream();

  }

  public void reset() {
    this.baos.reset();
  }

  public byte[] toByteArray() {
    return this.baos.toByteArray();
  }

  public void initCommand(int command) {
    this.baos.reset();
    // Low byte first: command 0x0102 writes 02 01, and any bits above 16 are dropped.
    this.baos.write( (byte) (command >>> 0 & 0xFF));
    this.baos.write( (byte) (command >>> 8 & 0xFF));
  }

  public void writeBoolean(boolean v) {
    this.baos.write( (byte) (v?1:0));
  }

  public void writeByte(byte v) {
    this.baos.write(v);
  }

  public void writeShort(short v) {
    this.baos.write( (byte) (v >>> 0 & 0xFF));
    this.baos.write( (byte) (v >>> 8 & 0xFF));
  }

  public void writeInt(int v) {
    this.baos.write( (byte) (v >>> 0 & 0xFF));
    this.baos.write( (byte) (v >>> 8 & 0xFF));
    this.baos.write( (byte) (v >>> 16 & 0xFF));
    this.baos.write( (byte) (v >>> 24 & 0xFF));
  }

  /**
   * Eight bytes, least significant first.
   */
  public void writeLong(long v) {
    this.baos.write( (byte) ( (v >>> 0) & 0xFF));
    this.baos.write( (byte) ( (v >>> 8) & 0xFF));
    this.baos.write( (byte) ( (v >>> 16) & 0xFF));
    this.baos.write( (byte) ( (v >>> 24) & 0xFF));
    this.baos.write( (byte) ( (v >>> 32) & 0xFF));
    this.baos.write( (byte) ( (v >>> 40) & 0xFF));
    this.baos.write( (byte) ( (v >>> 48) & 0xFF));
    this.baos.write( (byte) ( (v >>> 56) & 0xFF));
  }

  /**
   * Writes a 4-byte length, then the bytes in the platform default encoding; the length counts
   * bytes, not characters.
   */
  public void writeString(String str) {
    byte temp[] = str.getBytes();
    writeInt(temp.length);
    for (int i = 0; i < temp.length; i++) {
      this.baos.write(temp[i]);
    }
  }

  /**
   * Fixed-width field with no length prefix: longer strings are cut and shorter ones zero-padded,
   * so "AB" with len 4 gives 41 42 00 00.
   */
  public void writeString(String str, int len) {
    byte temp[] = str.getBytes();
    for (int i = 0; i < len; i++) {
      if (i < temp.length) {
        this.baos.write(temp[i]);
      } else {
        this.baos.write(0);
      }
    }
  }

  public void writeData(byte[] src) {
    this.baos.write(src, 0, src.length);
  }

  public void writeData(byte[] src, int off, int len) {
    this.baos.write(src, off, len);
  }

  /**
   * Bytes print as signed values, so 0xFF shows as -1.
   */
  public void printPacket() {
    byte data[] = this.baos.toByteArray();
    System.out.print("packet = ");
    for (int i = 0; i < data.length; i++) {
      System.out.print("[" + i + "]" + data[i] + " ");
    }
  }
}
