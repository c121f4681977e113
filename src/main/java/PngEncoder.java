import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class PngEncoder {
    private static Graphics graphics;
    static Image[] tiles = new Image[3];
    static int[] crcTable;
    static int writePos;
    static int chunkStart;
    static int dataLength;
    static byte[] output;
    static byte[] pngHeader = new byte[]{-119, 80, 78, 71, 13, 10, 26, 10, 0, 0, 0, 13, 73, 72, 68, 82, 0, 0, 0, 0, 0, 0, 0, 0, 8, 3, 0, 0, 0};
    static byte[] pngTrailer = new byte[]{0, 0, 0, 0, 73, 69, 78, 68, -82, 66, 96, -126};

    public static void setGraphics(Graphics graphics) {
        PngEncoder.graphics = graphics;
    }

    public static void drawImage(Image image, int x, int y) {
        graphics.drawImage(image, x, y, Graphics.TOP | Graphics.LEFT);
    }

    public static void fillRect(int x, int y, int width, int height, int color) {
        graphics.setColor(color);
        graphics.fillRect(x, y, width, height);
    }

    /**
     * Wraps indexed pixel data in a minimal PNG. Only the low byte of width and height is written
     * into IHDR, so both must be under 256. Mode 0 expects data to already contain the filter
     * bytes.
     */
    static Image encodePng(int width, int height, int colorCount, byte[] data, byte[] palette, int transparentIndex, int mode, int reserved, int offset) throws Exception {
        try {
            // The buffer is sized for palette + scanlines + fixed overhead. For example, 16
            // colours at 10x10 give 48 + 110 + 80 = 238 bytes.
            dataLength = colorCount * 3 + (width + 1) * height + 80;
            if (transparentIndex > -1) {
                dataLength += 13 + transparentIndex;
            }
            output = new byte[dataLength];
            System.arraycopy(pngHeader, 0, output, 0, pngHeader.length);
            output[19] = (byte)width;
            output[23] = (byte)height;
            writePos = 29;
            PngEncoder.writeInt(PngEncoder.crc(output, 12, 17));
            PngEncoder.writeInt(colorCount * 3);
            chunkStart = PngEncoder.writePos;
            PngEncoder.writeType("PLTE");
            System.arraycopy(palette, 0, output, PngEncoder.writePos, palette.length);
            // The extra 4 skips the PLTE CRC slot, which is left as zero.
            writePos += colorCount * 3 + 4;
            if (transparentIndex > -1) {
                // This marks transparentIndex palette entries as opaque, followed by one
                // transparent entry.
                PngEncoder.writeInt(transparentIndex + 1);
                chunkStart = PngEncoder.writePos;
                PngEncoder.writeType("tRNS");
                int index = 0;
                while (index < transparentIndex) {
                    PngEncoder.output[PngEncoder.writePos++] = -1;
                    ++index;
                }
                PngEncoder.output[PngEncoder.writePos++] = 0;
                PngEncoder.writeInt(PngEncoder.crc(output, chunkStart, PngEncoder.writePos - chunkStart));
            }
            int rawLength = (width + 1) * height;
            // The 11 bytes are the 2-byte zlib header, the 5-byte stored-block header and the
            // 4-byte Adler-32 checksum.
            PngEncoder.writeInt(rawLength + 11);
            chunkStart = PngEncoder.writePos;
            PngEncoder.writeType("IDAT");
            // zlib header followed by a single stored (uncompressed) deflate block
            PngEncoder.output[PngEncoder.writePos++] = 120;
            PngEncoder.output[PngEncoder.writePos++] = -38;
            PngEncoder.output[PngEncoder.writePos++] = 1;
            // The length is stored little-endian and followed by its one's complement, so
            // rawLength must stay at or below 65535.
            PngEncoder.output[PngEncoder.writePos++] = (byte)(rawLength & 0xFF);
            PngEncoder.output[PngEncoder.writePos++] = (byte)(rawLength >>> 8 & 0xFF);
            PngEncoder.output[PngEncoder.writePos] = (byte)(~PngEncoder.output[PngEncoder.writePos - 2]);
            ++PngEncoder.writePos;
            PngEncoder.output[PngEncoder.writePos] = (byte)(~PngEncoder.output[PngEncoder.writePos - 2]);
            ++PngEncoder.writePos;
            int rawStart = writePos;
            switch (mode) {
                case 0: {
                    System.arraycopy(data, 0, output, PngEncoder.writePos, data.length);
                    writePos += data.length;
                    break;
                }
                case 1: {
                    // copy each scanline right to left to mirror the image horizontally
                    int rowOffset = 0;
                    int row = 0;
                    while (row < height) {
                        int source = (row + 1) * width + offset + rowOffset;
                        PngEncoder.output[PngEncoder.writePos++] = 0;
                        int column = 0;
                        while (column < width) {
                            PngEncoder.output[PngEncoder.writePos++] = data[source--];
                            ++column;
                        }
                        ++row;
                        ++rowOffset;
                    }
                    break;
                }
            }
            // Adler-32 checksum of the raw scanlines
            int sumA = 1;
            int sumB = 0;
            int position = 0;
            while (position < rawLength) {
                int nextA = sumA + (0xFF & output[rawStart + position]);
                int nextB = nextA + sumB;
                sumA = nextA % 65521;
                sumB = nextB % 65521;
                ++position;
            }
            PngEncoder.output[PngEncoder.writePos++] = (byte)(sumB >> 8 & 0xFF);
            PngEncoder.output[PngEncoder.writePos++] = (byte)(sumB & 0xFF);
            PngEncoder.output[PngEncoder.writePos++] = (byte)(sumA >> 8 & 0xFF);
            PngEncoder.output[PngEncoder.writePos++] = (byte)(sumA & 0xFF);
            PngEncoder.writeInt(PngEncoder.crc(output, chunkStart, PngEncoder.writePos - chunkStart));
            System.arraycopy(pngTrailer, 0, output, PngEncoder.writePos, pngTrailer.length);
            PngEncoder.writePos += pngTrailer.length;
            data = null;
            palette = null;
            return Image.createImage(output, 0, PngEncoder.writePos);
        }
        catch (Exception exception) {
            System.out.println(new StringBuffer().append("e:").append(exception).toString());
            return null;
        }
    }

    /**
     * Writes the value big-endian, as PNG chunk lengths and CRCs require.
     */
    static void writeInt(long value) {
        PngEncoder.output[writePos++] = (byte)(value >>> 24 & 0xFFL);
        PngEncoder.output[writePos++] = (byte)(value >>> 16 & 0xFFL);
        PngEncoder.output[writePos++] = (byte)(value >>> 8 & 0xFFL);
        PngEncoder.output[writePos++] = (byte)(value & 0xFFL);
    }

    static void writeType(String type) {
        int index = 0;
        while (index < 4) {
            PngEncoder.output[writePos++] = (byte)type.charAt(index);
            ++index;
        }
    }

    /**
     * Computes the standard PNG CRC-32. crcTable must already be filled before this is called.
     */
    static long crc(byte[] bytes, int start, int length) {
        int value = -1;
        while (--length >= 0) {
            value = crcTable[(value ^ bytes[start++]) & 0xFF] ^ value >>> 8;
        }
        return ~value & 0xFFFFFFFFL;
    }

    /**
     * Reads the layout written by encodePng, with fixed offsets: IHDR, PLTE, a tRNS byte, then
     * IDAT. Only uncompressed stored blocks can be re-encoded. A compressed file in mode 0 is
     * returned as the original image.
     */
    public static Image decodeMirrorImage(byte[] fileData, int index, int mode) throws Exception {
        ByteReader byteReader = new ByteReader(fileData);
        try {
            int position = 16;
            int width = byteReader.readIntBigEndian(position);
            position += 4;
            int height = byteReader.readIntBigEndian(position);
            position += 4;
            position += 9;
            int paletteLength = byteReader.readIntBigEndian(position);
            position += 4;
            byteReader.readString(position, 4);
            position += 4;
            byte[] palette = new byte[paletteLength + 4];
            int i = 0;
            while (i < palette.length) {
                palette[i] = byteReader.readByte(position++);
                ++i;
            }
            position += 8;
            byte transparentIndex = byteReader.readByte(position);
            position += 5;
            int chunkLength = byteReader.readIntBigEndian(position);
            byte[] pixels = new byte[chunkLength - 11];
            if (byteReader.readByte(position + 8) != 120 || byteReader.readByte(position + 9) != -38 || byteReader.readByte(position + 10) != 1) {
                if (mode == 0) {
                    try {
                        return Image.createImage(fileData, 0, fileData.length);
                    }
                    catch (Exception exception) {
                        return null;
                    }
                }
                System.out.println("Error! \ubc18\uc804 \uc774\ubbf8\uc9c0\ub97c \uc0dd\uc131 \uc624\ub958(\uc555\ucd95\ub41c \uc774\ubbf8\uc9c0) return null");
                return null;
            }
            position += 15;
            i = 0;
            while (i < pixels.length) {
                pixels[i] = byteReader.readByte(position++);
                ++i;
            }
            return PngEncoder.encodePng(width, height, paletteLength / 3, pixels, palette, transparentIndex, mode, 0, 0);
        }
        catch (Exception exception) {
            SpriteSheetLoader.errorLog = new StringBuffer().append(SpriteSheetLoader.errorLog).append("111 createMirrorImage e:").append(exception).toString();
            return null;
        }
    }
}
