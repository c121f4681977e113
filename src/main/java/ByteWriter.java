import java.io.ByteArrayOutputStream;

/**
 * Builds a byte array in little-endian order, low byte first.
 */
public class ByteWriter {
   private ByteArrayOutputStream buffer;

   public ByteWriter() {
      this.buffer = new ByteArrayOutputStream();
   }

   public void reset() {
      this.buffer.reset();
   }

   public byte[] toBytes() {
      return this.buffer.toByteArray();
   }

   /**
    * Clears the buffer and starts it with a 2-byte value, using only the low 16 bits of value.
    */
   public void resetToShort(int value) {
      this.buffer.reset();
      this.buffer.write((byte)(value >>> 0 & 255));
      this.buffer.write((byte)(value >>> 8 & 255));
   }

   public void writeByte(byte value) {
      this.buffer.write(value);
   }

   /**
    * For example, 0x1234 is written as 34 12.
    */
   public void writeShort(short value) {
      this.buffer.write((byte)(value >>> 0 & 255));
      this.buffer.write((byte)(value >>> 8 & 255));
   }

   public void writeLong(long value) {
      this.buffer.write((byte)(value >>> 0 & 255L));
      this.buffer.write((byte)(value >>> 8 & 255L));
      this.buffer.write((byte)(value >>> 16 & 255L));
      this.buffer.write((byte)(value >>> 24 & 255L));
      this.buffer.write((byte)(value >>> 32 & 255L));
      this.buffer.write((byte)(value >>> 40 & 255L));
      this.buffer.write((byte)(value >>> 48 & 255L));
      this.buffer.write((byte)(value >>> 56 & 255L));
   }

   /**
    * Always writes exactly length bytes. Longer text is cut off and shorter text is padded with
    * zeros. Bytes come from the platform default charset.
    */
   public void writeString(String text, int length) {
      byte[] bytes = text.getBytes();

      for(int index = 0; index < length; ++index) {
         if(index < bytes.length) {
            this.buffer.write(bytes[index]);
         } else {
            this.buffer.write(0);
         }
      }

   }

   public void writeByteArray(byte[] data) {
      this.buffer.write(data, 0, data.length);
   }

   public void writeByteRange(byte[] data, int offset, int length) {
      this.buffer.write(data, offset, length);
   }
}
