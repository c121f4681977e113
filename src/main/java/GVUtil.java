/*
 * Static helpers shared across the game: loading classpath resources as bytes, a reused string
 * buffer, packing four byte-sized rectangle fields into one int, a lazily created random source, a
 * single-cursor string tokenizer, and choosing a Korean suffix by whether a word ends in a final
 * consonant. The buffer, random source and tokenizer are static state shared by every caller.
 */
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Random;

public class GVUtil {

	public static final int STRING_BUFFER_SIZE = 400;

	public static byte[] readFile(String fileName) {
		try {
			// String.class is used only to reach getResourceAsStream, so the name resolves against
			// the classpath; any failure, including a missing resource, is printed and returns
			// null.
			InputStream is = fileName.getClass().getResourceAsStream(fileName);
			byte[] buffer = new byte[READ_BUFFER_SIZE];

			ByteArrayOutputStream bo = new ByteArrayOutputStream();
			int readLen;
			while ((readLen = is.read(buffer)) != -1)
				bo.write(buffer, 0, readLen);
			is.close();
			byte data[] = bo.toByteArray();
			bo.close();
			return data;
		} catch (Exception e) {
			System.out.println("fail to read " + fileName + " e:" + e);
			return null;
		}
	}

	private static StringBuffer sb = null;

	/**
	 * Every caller gets the same buffer, emptied on each call, so text built from an earlier call
	 * is lost once another caller asks for it.
	 */
	public static StringBuffer getSB() {
		if (sb == null) {
			sb = new StringBuffer(STRING_BUFFER_SIZE);
		} else {
			sb.setLength(0);
		}
		return sb;
	}

	/**
	 * Packs x into bits 24-31, y into 16-23, w into 8-15 and h into 0-7; x and y are cut to a
	 * byte, but w and h are not masked and must stay within 0-255. Example: (-2, 3, 10, 20) gives
	 * 0xFE030A14, so getX returns 254 and getSignedX returns -2.
	 */
	public static int getRect(int x, int y, int w, int h) {
		x = (byte) x & 0xff;
		y = (byte) y & 0xff;

		x = x << 24;
		y = y << 16;
		y |= x;
		w = w << 8;
		h = h << 0;
		w |= y;
		h |= w;
		return h;
	}

	public static int getX(int rect) {
		return rect >>> 24;
	}

	public static int getY(int rect) {
		return (rect >>> 16) & 0xff;
	}

	public static int getSignedX(int rect) {
		int x = rect >>> 24;
		if (x > 127)
			x = x - 256;
		return x;
	}

	public static int getSignedY(int rect) {
		int y = ((rect >>> 16) & 0xff);
		if (y > 127)
			y = y - 256;
		return y;
	}

	public static int getW(int rect) {
		return (rect >>> 8) & 0xff;
	}

	public static int getH(int rect) {
		return rect & 0xff;
	}

	private static Random random = null;

	public static int randomInt() {
		if (random == null)
			random = new Random();
		return random.nextInt();
	}

	public static int randomInt(int mod) {
		if (random == null)
			random = new Random();
		return Math.abs(random.nextInt()) % mod;
	}

	private static int tokenIdx;
	private static String strtoken;

	public static void setStrTok(String tok) {
		strtoken = tok;
		tokenIdx = 0;
	}

	/**
	 * Returns the text from the cursor up to the next c and steps past it; with no further c it
	 * returns the rest and leaves the cursor at -1. Example: for "a,b" calls give "a", then "b",
	 * after which hasNextToken is false.
	 */
	public static String nextToken(char c) {
		int startIdx = tokenIdx;
		if (strtoken.length() <= startIdx)
			return null;
		tokenIdx = strtoken.indexOf(c, startIdx);
		if (tokenIdx != -1) {
			String s = strtoken.substring(startIdx, tokenIdx);
			tokenIdx++;
			return s;
		} else
			return strtoken.substring(startIdx);
	}

	public static boolean hasNextToken() {
		return !(tokenIdx == -1 || strtoken.length() <= tokenIdx);
	}

	public static String makeAuxilary(String s, int mode) {
		boolean bJongSung = isJongSung(s);

		switch (mode) {
		case 0: // named is ...
			if (bJongSung)
				return s + "은";
			return s + "는";
		default:
			return s;
		}
	}

	public static boolean isJongSung(String s) {
		if (s == null)
			return true;
		s = s.trim();
		char c = s.charAt(s.length() - 1);
		// Hangul syllables start at U+AC00 with 28 final-consonant forms each, so a positive
		// remainder means a final consonant; characters below that range give a negative remainder
		// and fall through to the digit and letter checks.
		int jong = (c - 0xAC00) % 28;
		if (jong > 0)
			return true;
		else if (jong == 0)
			return false;
		if (c >= '0' && c <= '9') {
			switch (c) {
			case '0':
			case '1':
			case '3':
			case '6':
			case '7':
			case '8':
				return true;
			default: // '2','4','5','9'
				return false;
			}
		} else {
			switch (c) {
			case 'l':
			case 'm':
			case 'n':
			case 'r':
				return true;
			default:
				return false;
			}
		}
	}

	private static final int READ_BUFFER_SIZE = 1024;
} // class end
