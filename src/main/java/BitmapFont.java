import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * All state is static, so every instance shares one font, one glyph cache and one wrap buffer; a
 * second constructor call resets them all.
 */
public class BitmapFont {
	private static Vector lines;
	private static Graphics graphics;
	
	private static byte cellWidth;
	private static byte cellHeight;
	private static byte charSpacing;
	
	private static byte[] pngData = null;
	private static int dataLength = 0;
	
	private static Image currentImage = null;
	
	private static String lastText = null;
	private static int lastLineCount = 0;
	private static int lastWidth = 0;
	
	private static Image[] colorImages = null;
	private static byte[][] colorKeys = null;
	private static int colorCount = 0;
	private static int paletteOffset = 0;
	
	public BitmapFont(String path, byte cellWidth, byte cellHeight, byte charSpacing) {
		this.lines = new Vector();
		this.cellWidth = cellWidth;
		this.cellHeight = cellHeight;
		this.charSpacing = charSpacing;
		
		this.colorImages = new Image[10];
		this.colorKeys = new byte[10][3];
		this.colorCount = 0;
		this.paletteOffset = 0;
		
		this.loadData(path);
		this.lastText = "";
		this.setColor(0, 0, 0);
	}
	
	public void setGraphics(Graphics g) {
		this.graphics = g;
	}
	
	/**
	 * Caches up to 10 recoloured copies of the font image, keyed by RGB; once 10 exist, any new
	 * colour falls back to the first cached image.
	 */
	public void setColor(int r, int g, int b) {
		for(int i=0; i < this.colorCount; i++) {
			if(this.colorKeys[i][0] == (byte)r &&
				this.colorKeys[i][1] == (byte)g &&
				this.colorKeys[i][2] == (byte)b) {
				this.currentImage = null;
				this.currentImage = this.colorImages[i];
				return;
			}
		}
		
		if(this.colorCount == 10) {
			this.currentImage = null;
			this.currentImage = this.colorImages[0];
			return;
		}
		// Searches only the first 100 bytes for the palette chunk tag; the offset is found once
		// and reused for every later colour.
		if(0 == this.paletteOffset) {
			for(int i=0; i < 100; i++) {
				if (pngData[i]=='P' && pngData[i+1]=='L' && pngData[i+2]=='T' && pngData[i+3]=='E') {
					this.paletteOffset = i+4;
					break;
				}
			}
		}
		// Recolour the first palette entry; the chunk CRC is patched for the known colours
		pngData[this.paletteOffset+0] = (byte)r;
		pngData[this.paletteOffset+1] = (byte)g;
		pngData[this.paletteOffset+2] = (byte)b;
		
		// Colours other than these three keep the previous checksum bytes, so the decoder may
		// reject the image and the catch leaves currentImage unchanged.
		if (r==0 && g==0 && b==0) {
			pngData[this.paletteOffset+6] = (byte)0x36;
			pngData[this.paletteOffset+7] = (byte)0xfd;
			pngData[this.paletteOffset+8] = (byte)0x62;
			pngData[this.paletteOffset+9] = (byte)0xaf;
		}
		else if (r==255 && g==255 && b==255) {
			pngData[this.paletteOffset+6] = (byte)0xc6;
			pngData[this.paletteOffset+7] = (byte)0x58;
			pngData[this.paletteOffset+8] = (byte)0x08;
			pngData[this.paletteOffset+9] = (byte)0x1e;
		}
		else if (r==255 && g==0 && b==0) {
			pngData[this.paletteOffset+6] = (byte)0xd2;
			pngData[this.paletteOffset+7] = (byte)0x39;
			pngData[this.paletteOffset+8] = (byte)0xc9;
			pngData[this.paletteOffset+9] = (byte)0x63;
		}
		
		try {
			this.colorImages[this.colorCount] = null;
			
			// Decodes only the bytes counted by getLastReadCount, which is the size of the last
			// read chunk, not the whole file.
			this.colorImages[this.colorCount] = Image.createImage(pngData, 0, dataLength);
			
			this.colorKeys[this.colorCount][0] = (byte)r;
			this.colorKeys[this.colorCount][1] = (byte)g;
			this.colorKeys[this.colorCount][2] = (byte)b;
			
			this.currentImage = null;
			this.currentImage = this.colorImages[this.colorCount];
			
			this.colorCount++;
		} catch(Exception e) {
		}
	}
	
	private void loadData(String path) {
		try {
			this.pngData = ResourceLoader.loadResource(path, 1024);
			this.dataLength = ResourceLoader.getLastReadCount();
		} catch(Exception e) {
		}
	}
	
	/**
	 * Splits on '|' as a hard line break and on spaces as soft breaks; returns the cached count
	 * when the text and width match the last call.
	 */
	public int wrapText(String str, int width) {
		int start = 0, i = 0;
		int checkpoint = -1;
		
		if(0 == str.compareTo(this.lastText) && width == this.lastWidth) {
			return this.lastLineCount;
		}
		if(0 == str.compareTo("")) {
			return 0;
		}
		
		this.lastText = str;
		this.lastWidth = width;
		this.lines.removeAllElements();
		
		for(i=0; i <= str.length(); i++) {
			if(str.length() == i) {
				// The tail is split at the last fitting space of its line, if it has one; the word
				// after that space is the tail's last, since any later space would have split it.
				if(this.measureText(str.substring(start)) > width && checkpoint >= start) {
					this.lines.addElement(str.substring(start, checkpoint));
					this.lines.addElement(str.substring(checkpoint+1));
				}
				else {
					this.lines.addElement(str.substring(start));
				}
				continue;
			}
			
			if(str.charAt(i) == '|') {
				if(start == i) {
					this.lines.addElement("");
				}
				else {
					this.lines.addElement(str.substring(start, i));
				}
				start = i+1;
			}
			else if(str.charAt(i) == ' ') {
				// On overflow, rewinds to the last space of this line that fit and restarts after
				// it; without one, the line is a single word too wide and is kept whole.
				if(this.measureText(str.substring(start, i)) > width) {
					if(checkpoint >= start)
						i = checkpoint;
					this.lines.addElement(str.substring(start, i));
					start = i+1;
				}
				else {
					checkpoint = i;
				}
			}
		}
		
		this.lastLineCount = this.lines.size();
		return this.lines.size();
	}
	
	/**
	 * Adds one pixel between two adjacent non-space glyphs; for example "ab" is 5+5+1 = 11.
	 */
	public int measureText(String str) {
		int len = str.length();
		int ret = 0;
		boolean afterGlyph = false;
		char[] ch = new char[len];
		
		if(0 == len) {
			return 0;
		}
		
		str.getChars(0, len, ch, 0);
		
		for(int i=0; i < len; i++) {
			if(ch[i] == ' ') {
				ret += this.charWidth(ch[i]);
				afterGlyph = false;
			}
			else {
				ret += this.charWidth(ch[i]);
				ret += (afterGlyph ? 1:0);
				afterGlyph = true;
			}
		}
		
		return ret;
	}
	
	public void drawTextLine(String str, int x, int y) {
		int len = str.length();
		int offset = 0;
		boolean afterGlyph = false;
		char[] ch = new char[len];
		
		str.getChars(0, len, ch, 0);
		
		for(int i=0; i < len; i++) {
			if(ch[i] == ' ') {
				offset += (0 != i?(this.charWidth(ch[i-1])):0);
				afterGlyph = false;
			}
			else {
				// Advances by the previous glyph's width, plus the one-pixel gap when the previous
				// glyph was not a space, matching measureText.
				offset += (0 != i?(this.charWidth(ch[i-1])+(afterGlyph ? 1:0)):0);
				afterGlyph = true;
			}
			// The glyph strip is one row of cells, and charIndex gives the column; a space uses
			// cell 99.
			drawGlyph(x + offset, y, charIndex(ch[i]) * this.cellWidth, 0, this.cellWidth, this.cellHeight);
		}
	}
	
	private void drawGlyph(int x, int y, int roi_x, int roi_y, int roi_w, int roi_h) {
		final int clip_x = graphics.getClipX();
		final int clip_y = graphics.getClipY();
		final int clip_w = graphics.getClipWidth();
		final int clip_h = graphics.getClipHeight();
		
		// Clips to one cell so that only the chosen glyph from the strip is drawn, then restores
		// the caller's clip.
		graphics.setClip(x, y, roi_w, roi_h);
		graphics.drawImage(this.currentImage, x-roi_x, y-roi_y, 0);
		graphics.setClip(clip_x, clip_y, clip_w, clip_h);
	}
	
	public int drawAlignedLines(String str, int x, int y, int width, int spacing, int align) {
		int ret = 0;
		int totalLine = this.wrapText(str, width);
		int tempX = 0;
		int tempWidth = 0;
		
		for(int i=0; i < totalLine; i++) { 
			 tempWidth = this.measureText((String)(this.lines.elementAt(i)));
			 // 17 centres the line on x, 18 right-aligns it, anything else starts at x
			 if(align == 17) {
				 tempX = x - (tempWidth>>1);
			 }
			 else if(align == 18) {
				 tempX = x - tempWidth;
			 }
			 else {
				 tempX = x;
			 }
			 this.drawTextLine((String)(this.lines.elementAt(i)), tempX, y+i*spacing);
			 ret++;
		}
		
		return ret;
	}
	
	/**
	 * Draws lines [page*line, (page+1)*line) and returns the page count, rounded up; for example,
	 * 7 lines at 3 per page gives 3 pages. line must be nonzero.
	 */
	public int drawPage(String str, int x, int y, int width, int spacing, int currentPage, int line) {
		int ret = 0;
		int totalLine = this.wrapText(str, width);
			
		int begin = currentPage * line;
		int end = (currentPage + 1) * line;
		end = (end > totalLine ? totalLine:end);
			
		for(int i=begin; i < end; i++) {
			this.drawTextLine((String)(this.lines.elementAt(i)), x, y+(i-begin)*spacing);
		}
		ret = (0 == totalLine%line ? totalLine/line:totalLine/line + 1);
		
		return ret;
	}
	
	/**
	 * Unlisted characters map to cell 0, the same cell as '!'; '\\' has no entry.
	 */
	public int charIndex(char c) {
		int ret = 0;
		if(c >= 'A' && c <= 'Z') {
			ret = 32 + (c - 'A');
		}
		else if(c >= 'a' && c <= 'z') {
			ret = 64 + (c - 'a');
		}
		else if(c >= '0' && c <= '9') {
			ret = 15 + (c - '0');
		}
		else if(c == '!') {
			ret = 0;
		}
		else if(c == '"') {
			ret = 1;
		}
		else if(c == '#') {
			ret = 2;
		}
		else if(c == '$') {
			ret = 3;
		}
		else if(c == '%') {
			ret = 4;
		}
		else if(c == '&') {
			ret = 5;
		}
		else if(c == '\'') {
			ret = 6;
		}
		else if(c == '(') {
			ret = 7;
		}
		else if(c == ')') {
			ret = 8;
		}
		else if(c == '*') {
			ret = 9;
		}
		else if(c == '+') {
			ret = 10;
		}
		else if(c == ',') {
			ret = 11;
		}
		else if(c == '-') {
			ret = 12;
		}
		else if(c == '.') {
			ret = 13;
		}
		else if(c == '/') {
			ret = 14;
		}
		else if(c == ':') {
			ret = 25;
		}
		else if(c == ';') {
			ret = 26;
		}
		else if(c == '<') {
			ret = 27;
		}
		else if(c == '=') {
			ret = 28;
		}
		else if(c == '>') {
			ret = 29;
		}
		else if(c == '?') {
			ret = 30;
		}
		else if(c == '@') {
			ret = 31;
		}
		else if(c == '[') {
			ret = 58;
		}
		else if(c == ']') {
			ret = 60;
		}
		else if(c == '^') {
			ret = 61;
		}
		else if(c == '_') {
			ret = 62;
		}
		else if(c == '`') {
			ret = 63;
		}
		else if(c == '{') {
			ret = 90;
		}		
		else if(c == '|') {
			ret = 91;
		}
		else if(c == '}') {
			ret = 92;
		}
		else if(c == '~') {
			ret = 93;
		}
		else if(c == ' ') {
			ret = 99;
		}
		else {
			ret = 0;
		}
		
		return ret;
	}
	
	public int charWidth(char c) {
		int ret = 0;
		switch(c) {
		case ',':
			ret = 2;
			break;
		case '.':
			ret = 1;
			break;
		case 'f':
		case 'J':
			ret = 4;
			break;
		case 'i':
			ret = 1;
			break;
		case 'l':
		case 'j':
		case 't':
		case 'I':
			ret = 3;
			break;
		case 'k':
			ret = 4;
			break;
		default:
			ret = 5;
		}
		
		return ret;
	}
}
