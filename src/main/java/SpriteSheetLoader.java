import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class SpriteSheetLoader {
	private static byte paletteExists;
	private static byte paletteShared;
	private static byte paletteRgb;
	private static byte[] paletteChunk;
	private static byte[] transparencyChunk;
	private static byte[] imageDataChunk;
	private static byte[] fileData;
	private static byte[] indexData;
	private static byte[] frameData;
	private static byte[] pixelData;
	private static int indexStart;
	private static int frameStart;
	private static int pixelStart;
	private static int imageWidth;
	private static int imageHeight;
	private static int headerCrc;
	private static int readPos;
	public static byte[] pngData;
	public static boolean isPzx;
	private static ByteReader frameReader;
	private static ByteReader indexReader;
	private static ByteReader pixelReader;
	private static ByteReader fileReader;
	private static Graphics graphics;
	private static final byte[] pngSignature;
	private static final byte[] ihdrChunkType;
	private static final byte[] ihdrFields;
	private static final byte[] iendChunk;
	public static int mirrorCount;
	public static short[] mirrorSlots;
	public static int imageTotal;
	public static byte[] effectFlags;
	public static int formatType;
	private static Placeholder primaryBuffer = null;
	private static Placeholder secondaryBuffer = null;
	public static int loadingMethod;
	public static int statusCode = 0;
	public static String errorLog = "";
	private static byte[] scratchBuffer = null;
	private static byte[] tempBuffer = null;
	private static byte[] chunkBuffer = null;
	private static byte[] cacheBuffer = null;
	public static byte[] frameBuffer;
	private static int paletteVariant;
	private static byte[] mplData;
	private static ByteReader mplReader;

	public SpriteSheetLoader() {
		super();
	}

	public static void setGraphics(Graphics gfx) {
		graphics = gfx;
	}

	public static Image[] loadImages(int startIndex, int count, boolean useCount, byte mode) {
		int total;
		if (useCount) {
			total = count;
		} else {
			total = pixelReader.readShort(5);
		}
		if (total < startIndex + count) {
			System.out.println(new StringBuffer().append("Error! (로딩하려는 이미지 사이즈(").append(startIndex + count).append(")가 pzd파일에 저장된 이미지(").append(total).append(")갯수 초과)")
					.toString());
			return null;
		} else {
			Image[] images = new Image[count + mirrorCount];
			int paletteStart = 0;
			byte flags = pixelReader.readByte(readPos);
			paletteExists = (byte) (flags & 1);
			paletteShared = (byte) ((flags & 16) >> 4);
			paletteRgb = (byte) ((flags & 64) >> 6);
			int firstLen;
			if (paletteShared == 1) {
				firstLen = pixelReader.readIntBigEndian(++readPos);
				readPos += copyChunk(readPos, firstLen, 1);
				int secondLen = pixelReader.readIntBigEndian(readPos);
				readPos += copyChunk(readPos, secondLen, 2);
			} else {
				if (paletteShared != 0 || paletteRgb != 0) {
					System.out.println("Error! [부분팔레트+RGB]포맷은 지원하지 않습니다.. return null");
					return null;
				}

				paletteStart = ++readPos;
				firstLen = pixelReader.readIntBigEndian(readPos);
				readPos += 12 + firstLen;
				int secondLen = pixelReader.readIntBigEndian(readPos);
				readPos += 12 + secondLen;
			}

			for (int frameIndex = 0; frameIndex < total; ++frameIndex) {
				if (frameIndex >= startIndex && frameIndex < startIndex + count) {
					int indexPos = readPos + frameIndex * 4;
					int entryPos = pixelReader.readInt(indexPos);
					int headerBase;
					if (paletteShared == 0 && paletteRgb == 0) {
						// The header base is counted back from the index table so that adding a
						// chunk length gives the PNG body size that assemblePng needs.
						headerBase = readPos - 20;
					} else {
						headerBase = readPos - 7;
					}

					if (isPzx) {
						// PZX offsets are absolute within the combined file, so pixelStart is
						// subtracted to index into the split pixelData array.
						headerBase += 4;
						entryPos -= pixelStart;
					}

					if (paletteShared == 0 && paletteRgb == 0) {
						int paletteOffset = 8;
						// Per-frame palettes store a colour count followed by one index byte per
						// colour into the shared RGB table; the PLTE length is three bytes per
						// colour.
						int paletteCount = pixelData[entryPos] & 255;
						paletteChunk = new byte[paletteCount * 3 + 12];
						paletteChunk[0] = (byte) (paletteCount * 3 >> 24 & 255);
						paletteChunk[1] = (byte) (paletteCount * 3 >> 16 & 255);
						paletteChunk[2] = (byte) (paletteCount * 3 >> 8 & 255);
						paletteChunk[3] = (byte) (paletteCount * 3 & 255);
						// This copies the four type bytes of the shared palette chunk, so the
						// rebuilt chunk keeps the PLTE type.
						System.arraycopy(pixelData, paletteStart + 4, paletteChunk, 4, 4);
						if (paletteVariant > -1) {
							if (applyPaletteEntry(paletteChunk, paletteOffset, (byte) paletteVariant, frameIndex, paletteCount, entryPos, paletteStart)) {
								entryPos += 4;
							} else {
								copyPaletteColors(paletteChunk, paletteOffset, paletteCount, entryPos, paletteStart);
								entryPos += 4;
							}
						} else {
							copyPaletteColors(paletteChunk, paletteOffset, paletteCount, entryPos, paletteStart);
							entryPos += 4;
						}

						int nextPos = entryPos + paletteCount;
						// The pre-increment skips the byte after the index run before the
						// transparency chunk length is read.
						int secondLen = pixelReader.readIntBigEndian(++nextPos);
						entryPos = nextPos + copyChunk(nextPos, secondLen, 2);
					} else if (paletteVariant > -1) {
						applyPaletteEntry(paletteChunk, 8, (byte) paletteVariant, 0, 0, 0, 0);
					}

					imageWidth = pixelReader.readShort(entryPos);
					entryPos += 2;
					imageHeight = pixelReader.readShort(entryPos);
					entryPos += 2;
					headerCrc = pixelReader.readIntBigEndian(entryPos);
					entryPos += 4;
					int frameEnd = headerBase + copyChunk(entryPos, pixelReader.readIntBigEndian(entryPos), 3);
					if (paletteShared == 0 && paletteRgb == 0) {
						// The shared palette chunk counted for firstLen is replaced by the smaller
						// per-frame chunk, so the size is reduced by the difference.
						frameEnd -= firstLen - paletteChunk.length;
					}

					int size = assemblePng(frameIndex, frameEnd);
					if (mode == 0) {
						try {
							images[frameIndex - startIndex] = Image.createImage(pngData, 0, size);
						} catch (Exception e) {
						}

						// A non-zero remap entry marks a frame that also needs a mirrored copy; it
						// is stored at the slot loadFrame assigned, past the plain frames.
						if (mirrorSlots.length > 0 && mirrorSlots[frameIndex] != 0) {
							try {
								images[mirrorSlots[frameIndex]] = PngEncoder.decodeMirrorImage(pngData, 0, 1);
							} catch (Exception e) {
							}
						}
					} else if (mode == 1) {
						try {
							System.out.println(" ggggggggggggg ");
							images[frameIndex - startIndex] = Image.createImage(pngData, 0, size);
						} catch (Exception e) {
						}
					} else {
						try {
							System.out.println(" rrrrrrrrrrr");
							images[frameIndex - startIndex] = PngEncoder.decodeMirrorImage(pngData, 0, size);
						} catch (Exception e) {
						}
					}

					pngData = null;
					// With a shared palette the palette and transparency chunks are kept across
					// frames and only freed after the loop; per-frame chunks are rebuilt each
					// time.
					if (paletteShared == 0) {
						paletteChunk = null;
						transparencyChunk = null;
					}

					imageDataChunk = null;
				}
			}

			paletteChunk = null;
			transparencyChunk = null;
			// The palette variant applies to one load only; resetting to -1 keeps the next sheet
			// from opening a palette file.
			paletteVariant = -1;
			return images;
		}
	}

	public static void drawFrame(SpriteSheet sheet, int x, int y, int index) {
		for (int part = 0; part < sheet.frames[index].partCount; ++part) {
			if (sheet.imageType == 4) {
				ImageDrawer.drawClipImage(
					sheet.images[sheet.imageIndexes[sheet.frames[index].imageIds[part]]],
					x + sheet.frames[index].xs[part], y + sheet.frames[index].ys[part],
					sheet.widths[sheet.frames[index].imageIds[part]],
					sheet.heights[sheet.frames[index].imageIds[part]],
					sheet.xs[sheet.frames[index].imageIds[part]],
					sheet.ys[sheet.frames[index].imageIds[part]]);
			} else {
				ImageDrawer.drawImage(sheet.images[sheet.frames[index].imageIds[part]],
						x + sheet.frames[index].xs[part],
						y + sheet.frames[index].ys[part]);
			}
		}

	}

	public static void drawFrameMode(SpriteSheet sheet, int x, int y, int index, int mode) {
		drawFrameOn(graphics, sheet, x, y, index, mode);
	}

	public static void drawFrameOn(Graphics gfx, SpriteSheet sheet, int x, int y,
			int index, int mode) {
		for (int part = 0; part < sheet.frames[index].partCount; ++part) {
			if (sheet.imageType == 4) {
				ImageDrawer.drawClipImageOnGraphics(
					gfx,
					sheet.images[sheet.imageIndexes[sheet.frames[index].imageIds[part]]],
					x + sheet.frames[index].xs[part],
					y + sheet.frames[index].ys[part],
					sheet.widths[sheet.frames[index].imageIds[part]],
					sheet.heights[sheet.frames[index].imageIds[part]],
					sheet.xs[sheet.frames[index].imageIds[part]],
					sheet.ys[sheet.frames[index].imageIds[part]], mode);
			} else {
				ImageDrawer.drawImageAt(gfx, sheet.images[sheet.frames[index].imageIds[part]],
						x + sheet.frames[index].xs[part],
						y + sheet.frames[index].ys[part], mode);
			}
		}

	}

	public static void loadAnimations(SpriteSheet sheet) {
		sheet.animations = new IndexedTable[sheet.animationCount];

		for (int i = 0; i < sheet.animationCount; ++i) {
			loadAnimation(sheet, i);
		}

	}

	public static void createAnimation(SpriteSheet sheet, int index, int count) {
		sheet.animations[index] = new IndexedTable(count);
	}

	public static void loadAnimation(SpriteSheet sheet, int index) {
		if (sheet.animationCount > 0) {
			int entryPos = indexReader.readInt(index * 4 + readPos);
			if (isPzx) {
				entryPos -= indexStart;
			}

			short count = (short) indexData[entryPos];
			createAnimation(sheet, index, count);
			sheet.animations[index].count = count;

			for (int j = 0; j < count; ++j) {
				sheet.animations[index].keys[j] = indexReader.readShort(entryPos + 1 + j * 8);
				sheet.animations[index].flags[j] = indexReader.readByte(entryPos + 3 + j * 8);
				sheet.animations[index].values[j] = indexReader.readShort(entryPos + 4 + j * 8);
				sheet.animations[index].offsets[j] = indexReader.readShort(entryPos + 6 + j * 8);
			}
		}

	}

	// Builds a complete PNG file in pngData from the signature, header and stored chunks.
	public synchronized static int assemblePng(int index, int dataLength) {
		int pos = 0;
		// The 45 extra bytes cover the fixed parts: 8 for the signature, 25 for the IHDR chunk and
		// 12 for IEND.
		pngData = new byte[dataLength + 45];
		System.arraycopy(pngSignature, 0, pngData, pos, pngSignature.length);
		int afterSignature = pos + pngSignature.length;
		int afterHeader = afterSignature + writeHeader(afterSignature);
		System.arraycopy(paletteChunk, 0, pngData, afterHeader, paletteChunk.length);
		int afterPalette = afterHeader + paletteChunk.length;
		System.arraycopy(transparencyChunk, 0, pngData, afterPalette, transparencyChunk.length);
		int afterTransparency = afterPalette + transparencyChunk.length;
		System.arraycopy(imageDataChunk, 0, pngData, afterTransparency, imageDataChunk.length);
		int afterImageData = afterTransparency + imageDataChunk.length;
		System.arraycopy(iendChunk, 0, pngData, afterImageData, iendChunk.length);
		return afterImageData + iendChunk.length;
	}

	// Copies a chunk (length, type, data and CRC) from pixelData into the buffer selected by type.
	private static int copyChunk(int srcPos, int dataLen, int type) {
		// A PNG chunk adds 12 bytes to its data: 4 for the length, 4 for the type and 4 for the
		// CRC.
		int chunkSize = 12 + dataLen;
		switch (type) {
			case 1:
				paletteChunk = new byte[chunkSize];
				System.arraycopy(pixelData, srcPos, paletteChunk, 0, chunkSize);
				break;
			case 2:
				transparencyChunk = new byte[chunkSize];
				System.arraycopy(pixelData, srcPos, transparencyChunk, 0, chunkSize);
				break;
			case 3:
				imageDataChunk = new byte[chunkSize];
				System.arraycopy(pixelData, srcPos, imageDataChunk, 0, chunkSize);
		}
		return chunkSize;
	}

	/**
	 * Writes IHDR as its 8 length-and-type bytes, the 4-byte width and height, 5 fixed fields and
	 * a 4-byte CRC taken from headerCrc, 25 bytes in all.
	 */
	private static int writeHeader(int offset) {
		byte[] header = new byte[26];
		int start = 0;
		System.arraycopy(ihdrChunkType, 0, header, start, ihdrChunkType.length);
		int pos = start + ihdrChunkType.length;
		header[pos++] = (byte) (imageWidth >> 24 & 255);
		header[pos++] = (byte) (imageWidth >> 16 & 255);
		header[pos++] = (byte) (imageWidth >> 8 & 255);
		header[pos++] = (byte) (imageWidth & 255);
		header[pos++] = (byte) (imageHeight >> 24 & 255);
		header[pos++] = (byte) (imageHeight >> 16 & 255);
		header[pos++] = (byte) (imageHeight >> 8 & 255);
		header[pos++] = (byte) (imageHeight & 255);
		System.arraycopy(ihdrFields, 0, header, pos, ihdrFields.length);
		int pos2 = pos + ihdrFields.length;
		header[pos2++] = (byte) (headerCrc >> 24 & 255);
		header[pos2++] = (byte) (headerCrc >> 16 & 255);
		header[pos2++] = (byte) (headerCrc >> 8 & 255);
		header[pos2++] = (byte) (headerCrc & 255);
		System.arraycopy(header, 0, pngData, offset, pos2);
		return pos2;
	}

	public static SpriteSheet loadSprite(String name) {
		return openSprite(name, false, false);
	}

	public static SpriteSheet openSprite(String name, boolean headerOnly, boolean flagTwo) {
		fileData = ResourceUtil.readResource(ResourceUtil.getSharedBuffer().append(name).toString());
		fileReader = new ByteReader(fileData);
		String signature = fileReader.readString(0, 3);
		String baseName = name.substring(0, name.length() - 4);
		loadingMethod = 0;
		if (paletteVariant > -1) {
			loadMpl(baseName);
		}

		if (signature.equals("PZX")) {
			isPzx = true;
			pixelStart = fileReader.readInt(4);
			frameStart = fileReader.readInt(8);
			indexStart = fileReader.readInt(12);
			// The sections are laid out in the file as index, frame, then pixel data; each slice
			// runs up to the start of the next section.
			indexData = new byte[frameStart - indexStart];
			System.arraycopy(fileData, indexStart, indexData, 0, frameStart - indexStart);
			frameData = new byte[pixelStart - frameStart];
			System.arraycopy(fileData, frameStart, frameData, 0, pixelStart - frameStart);
			pixelData = new byte[fileData.length - pixelStart];
			System.arraycopy(fileData, pixelStart, pixelData, 0, fileData.length - pixelStart);
			indexReader = new ByteReader(indexData);
			frameReader = new ByteReader(frameData);
			pixelReader = new ByteReader(pixelData);
			// PZX keeps its counts in the first bytes of each section, so readPos starts past the
			// 3-byte signature; separate files put a 4-byte prefix first, so their readPos is 7.
			// In both cases readPos - 2 gives the 16-bit count.
			readPos = 3;
			fileData = null;
			fileReader = null;
		} else {
			isPzx = false;
			fileReader = null;
			indexData = ResourceUtil
					.readResource(ResourceUtil.getSharedBuffer().append(baseName).append(".pza").toString());
			indexReader = new ByteReader(indexData);
			if (!headerOnly) {
				frameData = ResourceUtil
						.readResource(ResourceUtil.getSharedBuffer().append(baseName).append(".pzf").toString());
				frameReader = new ByteReader(frameData);
				pixelData = ResourceUtil
						.readResource(ResourceUtil.getSharedBuffer().append(baseName).append(".pzd").toString());
				pixelReader = new ByteReader(pixelData);
			}

			readPos = 7;
		}

		SpriteSheet sheet = new SpriteSheet();
		sheet.animationCount = readAniCount();
		sheet.frameCount = readFrameCount();
		sheet.imageCount = readImageCount();
		loadAnimations(sheet);
		// Sprites with a mirrored copy get image slots from imageTotal upward; loadFrame advances
		// this counter as it assigns them.
		mirrorCount = 0;
		imageTotal = sheet.imageCount;
		loadFrames(baseName, sheet);
		loadSheetImages(sheet);

		pixelData = null;
		paletteChunk = null;
		transparencyChunk = null;
		imageDataChunk = null;
		pngData = null;
		release();
		return sheet;
	}

	public static void release() {
		frameData = null;
		indexData = null;
		indexReader = null;
		frameReader = null;
		pixelReader = null;
		mirrorSlots = null;
		mplData = null;
		mplReader = null;
		paletteVariant = -1;
		// The large byte arrays were just dropped; collecting now frees that memory before the
		// next load on small heaps.
		System.gc();
		Thread.yield();
	}

	public static void loadFrames(String name, SpriteSheet sheet) {
		mirrorSlots = new short[imageTotal];
		// The high nibble of the format byte selects the layout loadFrame uses for each set's
		// groups.
		formatType = frameReader.readByte(readPos - 3) >>> 4 & 15;
		if (sheet.frameCount > 0) {
			sheet.frames = new SpriteSet[sheet.frameCount];

			for (int i = 0; i < sheet.frameCount; ++i) {
				sheet.frames[i] = loadFrame(name, i);
			}

			frameBuffer = null;
			effectFlags = null;
		}

	}

	public static SpriteSet loadFrame(String name, int index) {
		if (frameData == null) {
			frameData = ResourceUtil
					.readResource(ResourceUtil.getSharedBuffer().append(name).append(".pzf").toString());
			frameReader = new ByteReader(frameData);
		}

		int pos = frameReader.readInt(readPos + index * 4);
		if (isPzx) {
			pos -= frameStart;
		}

		byte frameCountB = frameData[pos++];
		SpriteSet set = new SpriteSet(frameCountB);
		set.partCount = frameCountB;
		switch (formatType) {
			case 0:
				byte countA = (byte) (frameData[pos] >> 4 & 15);
				byte countB = (byte) (frameData[pos++] & 15);
				if (countA > 0 || countB > 0) {
					set.setArea(countA, countB);
					set.aCnt = countA;
					set.dCnt = countB;

					int idx;
					for (idx = 0; idx < countA; ++idx) {
						set.aX[idx] = frameData[pos++];
						set.aY[idx] = frameData[pos++];
						set.aW[idx] = frameData[pos++];
						set.aH[idx] = frameData[pos++];
					}

					for (idx = 0; idx < countB; ++idx) {
						set.dX[idx] = frameData[pos++];
						set.dY[idx] = frameData[pos++];
						set.dW[idx] = frameData[pos++];
						set.dH[idx] = frameData[pos++];
					}
				} else {
					// This runs only when both counts are zero, so it adds nothing.
					pos += countA * 4 + countB * 4;
				}
				break;
			case 1:
				byte countA2 = frameData[pos++];
				if (countA2 > 0) {
					set.setArea(countA2);
					set.aCnt = countA2;

					for (int idx = 0; idx < countA2; ++idx) {
						set.aX[idx] = frameReader.readShort(pos);
						pos += 2;
						set.aY[idx] = frameReader.readShort(pos);
						pos += 2;
						set.aW[idx] = frameReader.readShort(pos);
						pos += 2;
						set.aH[idx] = frameReader.readShort(pos);
						pos += 2;
					}
				} else {
					pos += countA2 * 8;
				}
		}

		if (effectFlags == null) {
			effectFlags = new byte[frameCountB];
		}

		byte prevGroup = 0;
		int hasSmall = 0;
		int hasLarge = 0;

		for (int i = 0; i < frameCountB; ++i) {
			hasSmall = 0; hasLarge = 0;
			// Each part record is 7 bytes, plus the variable extra bytes skipped by pos +=
			// countHere.
			set.imageIds[i] = frameReader.readShort(pos + i * 7);
			set.xs[i] = frameReader.readShort(pos + 2 + i * 7);
			set.ys[i] = frameReader.readShort(pos + 4 + i * 7);
			byte countHere = frameData[pos + 6 + i * 7];
			if (countHere > 0) {
				byte sizeByte = frameData[pos + 7 + i * 7];
				if (countHere > 1) {
					prevGroup = frameData[pos + 8 + i * 7];
				}

				if (sizeByte < 5) {
					hasSmall = 1;
				} else {
					hasLarge = 1;
				}

				if (countHere > 1) {
					if (prevGroup < 5 && hasSmall == 0) {
						hasSmall = 2;
					} else if (prevGroup >= 5 && hasLarge == 0) {
						hasLarge = 2;
					}
				}

				pos += countHere;
				if (imageTotal > 0) {
					if (hasSmall > 0) {
						// The first time a source image is seen it gets a new slot numbered
						// imageTotal + mirrorCount; later parts reuse that same slot.
						if (mirrorSlots[set.imageIds[i]] >= imageTotal) {
							set.imageIds[i] = mirrorSlots[set.imageIds[i]];
						} else {
							mirrorSlots[set.imageIds[i]] = (short) (imageTotal + mirrorCount);
							set.imageIds[i] = mirrorSlots[set.imageIds[i]];
							if (hasSmall > 0) {
								++mirrorCount;
							}
						}
					}
				} else {
					effectFlags[i] = 2;
				}
			} else if (imageTotal == 0) {
				effectFlags[i] = 1;
			}

			if (imageTotal > 0) {
				// With per-sheet images effectFlags is not used, so it is dropped on every pass.
				effectFlags = null;
			}

			set.images = null;
		}

		return set;
	}

	public static short readAniCount() {
		// A null reader, as in header-only loads, gives a count of 0 so the matching tables stay
		// empty.
		return indexReader != null ? indexReader.readShort(readPos - 2) : 0;
	}

	public static short readFrameCount() {
		return frameReader != null ? frameReader.readShort(readPos - 2) : 0;
	}

	public static short readImageCount() {
		return pixelReader != null ? pixelReader.readShort(readPos - 2) : 0;
	}

	public static void loadMpl(String name) {
		mplData = ResourceUtil.readResource(ResourceUtil.getSharedBuffer().append(name).append(".mpl").toString());
		mplReader = new ByteReader(mplData);
	}

	private static boolean applyPaletteEntry(byte[] bs, int dstPos, byte paletteIndex, int frameIndex, int count, int srcPos,
			int paletteStart) {
		int pos = 0;
		byte mode = mplReader.readByte(pos);
		++pos;
		if (mode == 1 || mode == 17) {
			short slotCount = mplReader.readShort(pos);
			pos += 2;
			int foundSlot = 0;

			short slot;
			for (slot = 0; slot < slotCount; ++slot) {
				foundSlot = mplReader.readShort(pos);
				pos += 2;
				if (foundSlot == frameIndex) {
					// Once the matching frame is found, the remaining slot entries are skipped so
					// pos lands after the frame list, at the start of the offset table.
					foundSlot = slot - 1;
					pos += 2 * (slotCount - foundSlot);
					break;
				}

				// Reaching the last slot without a match means this frame has no palette variant,
				// so the caller falls back to the stored palette.
				if (slot >= slotCount - 1) {
					System.out.println("Error! 해당 모듈은 팔레트정보를 가지고 있지 않습니다.. return null");
					return false;
				}
			}

			int tableEnd = pos + 4 * foundSlot;
			// The table entry holds an absolute position in the palette file; adding (value -
			// tableEnd) to tableEnd jumps straight to it.
			pos = tableEnd + (mplReader.readInt(tableEnd) - tableEnd);
		}

		byte paletteCount = mplReader.readByte(pos);
		++pos;
		// The palette index is signed, so only an index below the stored palette count selects a
		// variant; larger indices return false and the stored palette is used instead.
		if (paletteIndex >= paletteCount) {
			System.out.println("Error! 가지고 있는 팔레트 종류를 초과합니다.. return null");
			return false;
		} else {
			int nextEntry;
			int k;
			if (mode == 33) {
				for (k = 0; k < paletteCount; ++k) {
					nextEntry = mplReader.readInt(pos);
					pos += 4;
					if (k == paletteIndex) {
						pos += nextEntry - pos;
						break;
					}
				}
			}

			for (k = 0; k < paletteCount; ++k) {
				if (mode == 1) {
					byte entryLen = mplReader.readByte(pos);
					++pos;
					if (k == paletteIndex) {
						// Mode 1 stores whole PLTE bodies plus CRC, so the variant is copied over
						// everything after the chunk header.
						System.arraycopy(mplData, pos, bs, dstPos, bs.length - dstPos);
						return true;
					}

					pos += entryLen * 3 + 4;
				} else {
					if (mode == 17) {
						if (paletteVariant > -1 && loadingMethod == 1) {
							System.out.println(
									"Error! 스트림로딩 방식에서 일부 팔레트변경은 지원하지 않습니다.. return null");
							return false;
						}

						byte entryLen = mplReader.readByte(pos);
						++pos;
						// Each palette variant takes 4 * entryLen + 1 + 4 bytes, so variant N
						// starts N times that size past the length byte. With entryLen 3 that is
						// 17 bytes per variant.
						nextEntry = pos + paletteIndex * (4 * entryLen + 1 + 4);
						byte remaining = entryLen;

						// Also used below: steps run from 1 because index bytes start one past
						// srcPos, after the count byte.
						int step;
						byte flag;
						int idx;
						for (step = 1; step <= count; ++step) {
							flag = mplReader.readByte(nextEntry);
							// Only the indices listed in the variant are replaced, in ascending
							// order; every other step takes its colour from the shared RGB table
							// through the frame's index byte.
							if (remaining > 0 && step == flag + 1) {
								bs[dstPos++] = mplData[nextEntry + 1];
								bs[dstPos++] = mplData[nextEntry + 2];
								bs[dstPos++] = mplData[nextEntry + 3];
								nextEntry += 4;
								--remaining;
							} else {
								idx = pixelData[srcPos + step] & 255;
								bs[dstPos++] = pixelData[paletteStart + 8 + idx * 3];
								bs[dstPos++] = pixelData[paletteStart + 9 + idx * 3];
								bs[dstPos++] = pixelData[paletteStart + 10 + idx * 3];
							}
						}

						// The last four bytes of the variant become the chunk's CRC, overwriting
						// the stored one, because the colours have changed.
						bs[bs.length - 4] = mplReader.readByte(nextEntry++);
						bs[bs.length - 3] = mplReader.readByte(nextEntry++);
						bs[bs.length - 2] = mplReader.readByte(nextEntry++);
						bs[bs.length - 1] = mplReader.readByte(nextEntry++);
						return true;
					}

					if (mode == 33) {
						++pos;
						System.arraycopy(mplData, pos, bs, dstPos, bs.length - dstPos);
						return true;
					}
				}
			}

			return false;
		}
	}

	private static int copyPaletteColors(byte[] bs, int dstPos, int count, int srcPos, int paletteStart) {
		for (int k = 1; k <= count; ++k) {
			int idx = pixelData[srcPos + k] & 255;
			bs[dstPos++] = pixelData[paletteStart + 8 + idx * 3];
			bs[dstPos++] = pixelData[paletteStart + 9 + idx * 3];
			bs[dstPos++] = pixelData[paletteStart + 10 + idx * 3];
		}

		// The four bytes after the palette indices are copied as the chunk's trailing CRC.
		int target = bs.length - 4;
		byte[] source = pixelData;
		++srcPos;

		bs[target] = source[srcPos + count];
		target = bs.length - 3;
		source = pixelData;
		++srcPos;
		bs[target] = source[srcPos + count];
		target = bs.length - 2;
		source = pixelData;
		++srcPos;
		bs[target] = source[srcPos + count];
		target = bs.length - 1;
		source = pixelData;
		++srcPos;
		bs[target] = source[srcPos + count];
		return dstPos;
	}

	public static void loadSheetImages(SpriteSheet sheet) {
		int headerOffset = 0;
		if (!isPzx) {
			headerOffset = 4;
		}

		// In PZX files pixelData starts at the format byte; in separate .pzd files it sits after a
		// 4-byte prefix.
		byte format = pixelData[headerOffset];
		if (format == 4) {
			sheet.imageType = format;
			sheet.images = loadClipSheetImages(sheet);
		} else {
			pixelReader = new ByteReader(pixelData);
			sheet.images = loadImages(0, sheet.imageCount, true, (byte) 0);
		}

	}

	public static Image[] loadClipSheetImages(SpriteSheet sheet) {
		int headerOffset = 0;
		if (!isPzx) {
			headerOffset = 4;
		}

		// Values in this layout are little-endian, while chunk lengths and CRCs stay big-endian as
		// in PNG.
		short frameTotal = (short) ((pixelData[1 + headerOffset] & 255) << 0
				| (pixelData[2 + headerOffset] & 255) << 8);
		byte frameCountB = pixelData[3 + headerOffset];
		// The array has one slot, so a sheet must hold at most one frame here; a second frame
		// would throw out of bounds.
		Image[] images = new Image[1];
		readPos = 5 + headerOffset;
		byte b2 = pixelData[readPos];
		byte b3 = pixelData[readPos + 1];
		byte b4 = pixelData[readPos + 2];
		int firstLen = (pixelData[readPos + 3] & 255) << 0 | (b4 & 255) << 8 | (b3 & 255) << 16
				| (b2 & 255) << 24;
		readPos += copyChunk(readPos, firstLen, 1);
		byte b5 = pixelData[readPos];
		byte b6 = pixelData[readPos + 1];
		byte b7 = pixelData[readPos + 2];
		int secondLen = (pixelData[readPos + 3] & 255) << 0 | (b7 & 255) << 8 | (b6 & 255) << 16
				| (b5 & 255) << 24;
		readPos += copyChunk(readPos, secondLen, 2);
		readPos += 4;
		int chunkSize = 0;
		int pos = 0;

		for (int frameIdx = 0; frameIdx < frameCountB; ++frameIdx) {
			int frameOff = (pixelData[readPos] & 255) << 0 | (pixelData[readPos + 1] & 255) << 8
					| (pixelData[readPos + 2] & 255) << 16 | (pixelData[readPos + 3] & 255) << 24;
			readPos += 4;
			int headerAdj = readPos - 7;
			headerAdj += 4;
			int frameDelta = frameOff - pixelStart;
			if (paletteVariant > -1) {
				applyPaletteEntry(paletteChunk, 8, (byte) paletteVariant, 0, 0, 0, 0);
			}

			pos = readPos;
			imageWidth = (short) ((pixelData[pos] & 255) << 0 | (pixelData[1 + pos] & 255) << 8);
			pos += 2;
			imageHeight = (short) ((pixelData[pos] & 255) << 0 | (pixelData[1 + pos] & 255) << 8);
			pos += 2;
			byte byteA = pixelData[pos];
			byte byteB = pixelData[pos + 1];
			byte byteC = pixelData[pos + 2];
			headerCrc = (pixelData[pos + 3] & 255) << 0 | (byteC & 255) << 8 | (byteB & 255) << 16
					| (byteA & 255) << 24;
			pos += 4;
			byte byteD = pixelData[pos];
			byte byteE = pixelData[pos + 1];
			byte byteF = pixelData[pos + 2];
			chunkSize = copyChunk(pos, (pixelData[pos + 3] & 255) << 0 | (byteF & 255) << 8
					| (byteE & 255) << 16 | (byteD & 255) << 24, 3);
			int size = assemblePng(frameIdx, headerAdj + chunkSize);

			try {
				images[frameIdx] = Image.createImage(pngData, 0, size);
			} catch (Exception e) {
				System.out.println(new StringBuffer().append(" createImgBaseball() ,i=")
						.append(frameIdx).append(",error,e=").append(e).toString());
			}

			pngData = null;
			if (paletteShared == 0) {
				paletteChunk = null;
				transparencyChunk = null;
			}

			imageDataChunk = null;
		}

		// The per-image clip rectangles follow the last frame's data chunk; each record takes 9
		// bytes: a 1-byte image index then four 16-bit values.
		int nextPos = pos + chunkSize;
		sheet.allocate(frameTotal);

		for (int idx = 0; idx < frameTotal; ++idx) {
			sheet.imageIndexes[idx] = pixelData[nextPos];
			++nextPos;
			byte lo1 = pixelData[nextPos];
			byte hi1 = pixelData[1 + nextPos];
			sheet.xs[idx] = (short) ((lo1 & 255) << 0 | (hi1 & 255) << 8);
			nextPos += 2;
			byte lo2 = pixelData[nextPos];
			byte hi2 = pixelData[1 + nextPos];
			sheet.ys[idx] = (short) ((lo2 & 255) << 0 | (hi2 & 255) << 8);
			nextPos += 2;
			byte lo3 = pixelData[nextPos];
			byte hi3 = pixelData[1 + nextPos];
			sheet.widths[idx] = (short) ((lo3 & 255) << 0 | (hi3 & 255) << 8);
			nextPos += 2;
			byte lo4 = pixelData[nextPos];
			byte hi4 = pixelData[1 + nextPos];
			sheet.heights[idx] = (short) ((lo4 & 255) << 0 | (hi4 & 255) << 8);
			nextPos += 2;
		}

		paletteChunk = null;
		transparencyChunk = null;
		paletteVariant = -1;
		return images;
	}

	static {
		pngSignature = new byte[] { -119, 80, 78, 71, 13, 10, 26, 10 };
		ihdrChunkType = new byte[] { 0, 0, 0, 13, 73, 72, 68, 82 };
		ihdrFields = new byte[] { 8, 3, 0, 0, 0 };
		iendChunk = new byte[] { 0, 0, 0, 0, 73, 69, 78, 68, -82, 66, 96, -126 };
		mirrorCount = 0;
		formatType = 0;
		loadingMethod = 0;
		paletteVariant = -1;
		mplData = null;
		mplReader = null;
	}
}
