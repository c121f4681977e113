/*
 * Renders text with a bitmap font held in a PNG strip of fixed-width glyph cells. Each character
 * is drawn by clipping the Graphics to one cell and positioning the strip behind it. Colours are
 * made by patching the PNG's palette bytes and decoding a new image, with up to ten colours
 * cached. parseString wraps text into the shared lines vector, and the drawScript methods lay it
 * out line by line with drawLineStr. All state is static, so each constructor call resets it for
 * every instance, and setGraphics must be called before any drawing.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GVL2_ImageFont_Eng
{
	private	final static	int					MAX_IMAGE_SIZE				= 0x400;
	private	final static	int					MAX_IMAGE_CNT				= 10;
	public	final static	byte				ALIGN_LEFT					= 0x10;
	public	final static	byte				ALIGN_CENTER				= 0x11;
	public	final static	byte				ALIGN_RIGHT					= 0x12;
	/**
	 * Holds the output of the last parseString call, which the drawScript methods read.
	 * lastString, lastStringBound and lastStringLine let a repeated call skip the rewrap.
	 */
	private static Vector	lines;
	private static Graphics	gx;
	private static byte		charMaxWidth;
	private static byte		fontHeight;
	private static byte		fontSpace;
	/**
	 * Raw PNG bytes, kept in memory and modified in place by setColor; imageByteDataSize is the
	 * valid length.
	 */
	private static byte[]	imageByteData;
	private static int		imageByteDataSize;
	private static Image	fontImg;
	private static String	lastString;
	private static int		lastStringLine;
	private static int		lastStringBound;
	private static Image[]	colorImage;
	private static byte[][]	colorValue;
	private static int		colorCount;
	/**
	 * Offset of the palette data just after the PLTE tag; 0 means it has not been found yet.
	 */
	private static int		pngPaletteStart;
	
	public GVL2_ImageFont_Eng(String imgName, byte nFontWidth, byte nFontHeight, byte nFontSpace)
	{
		lines		= new Vector();
		charMaxWidth	= nFontWidth;
		fontHeight		= nFontHeight;
		fontSpace 		= nFontSpace;
		colorImage		= new Image[MAX_IMAGE_CNT];
		colorValue		= new byte[MAX_IMAGE_CNT][3];
		colorCount		= 0;
		pngPaletteStart	= 0;
		loadImageByteData(imgName);
		lastString		= "";
		// Builds and caches the black image as the first colour, so colorImage[0] is black unless
		// that decode failed.
		setColor(0, 0, 0);
	}
	
	//---------------------------------------------------------------------------
	//
	//	Image Font Set Graphics
	//
	//---------------------------------------------------------------------------
	public void setGraphics(Graphics g)
	{
		gx = g;
	}
	
	//---------------------------------------------------------------------------
	//
	//	텍스트 색상 설정
	//
	//---------------------------------------------------------------------------
	public void setColor(int r, int g, int b)
	{
		// Reuses a cached image when the exact RGB was made before, comparing the values after
		// casting them to byte.
		for(int i=0;i<colorCount;i++){
			if(colorValue[i][0]==(byte)r && colorValue[i][1]==(byte)g && colorValue[i][2]==(byte)b){
				fontImg = null;
				fontImg = colorImage[i];
				return;
			}
		}
		// Once all ten slots are used, an unseen colour falls back to the first cached image
		// instead of the requested one.
		if(colorCount==MAX_IMAGE_CNT)
		{
			fontImg = null;
			fontImg = colorImage[0];
			return;
		}
		
		// locate the PNG "PLTE" chunk once
		if (pngPaletteStart == 0)
		{
			// Only the first 100 bytes are searched; the four compared values are the ASCII codes
			// of the tag.
			for(int i=0;i<100;i++)
			{
				if(imageByteData[i]==80 && imageByteData[i+1]==76 && imageByteData[i+2]==84 && imageByteData[i+3]==69){
					pngPaletteStart = (i+4);
					break;
				}
			}
		}
		
		int iPalOffset = pngPaletteStart;
		// These edits stay in imageByteData, so each later colour starts from the bytes the
		// previous call left.
		imageByteData[iPalOffset+0] = (byte)r;
		imageByteData[iPalOffset+1] = (byte)g;
		imageByteData[iPalOffset+2] = (byte)b;
		
		// For pure black, white and red, four fixed bytes at palette start + 6 are also replaced;
		// other colours keep whatever bytes the last call wrote there.
		if(r==0x00 && g==0x00 && b==0x00){
			imageByteData[iPalOffset+6]  = (byte)0x36;
			imageByteData[iPalOffset+7]  = (byte)0xFD;
			imageByteData[iPalOffset+8]  = (byte)0x62;
			imageByteData[iPalOffset+9]  = (byte)0xAF;
		}
		else if(r==0xFF && g==0xFF && b==0xFF){
			imageByteData[iPalOffset+6] = (byte)0xC6;
			imageByteData[iPalOffset+7] = (byte)0x58;
			imageByteData[iPalOffset+8] = (byte)0x08;
			imageByteData[iPalOffset+9] = (byte)0x1E;
		}
		else if(r==0xFF && g==0x00 && b==0x00){
			imageByteData[iPalOffset+6] = (byte)0xD2;
			imageByteData[iPalOffset+7] = (byte)0x39;
			imageByteData[iPalOffset+8] = (byte)0xC9;
			imageByteData[iPalOffset+9] = (byte)0x63;
		}
		
		try
		{
			colorImage[colorCount] = null;
			// If decoding throws, nothing is cached, and colorCount and fontImg keep their
			// previous values.
			colorImage[colorCount] = Image.createImage(imageByteData, 0, imageByteDataSize);
			colorValue[colorCount][0]=(byte)r;
			colorValue[colorCount][1]=(byte)g;
			colorValue[colorCount][2]=(byte)b;
			
			fontImg = null;
			fontImg = colorImage[colorCount];
			colorCount++;
		}
		catch(Exception e){};
	}
	
	public int getColorImageCnt()
	{
		return colorCount;
	}
	
	//---------------------------------------------------------------------------
	//
	//	Image데이터를 Byte Array로 로딩
	//
	//---------------------------------------------------------------------------
	private void loadImageByteData(String imgName)
	{
		try
		{
			imageByteData	= ResourceLoader.loadResource(imgName, MAX_IMAGE_SIZE);
			imageByteDataSize = ResourceLoader.getLastReadCount();
		}
		catch(Exception e){};
	}
	
	//---------------------------------------------------------------------------
	//
	//	Get Font Height
	//
	//---------------------------------------------------------------------------
	public byte getFontHeight()
	{
		return fontHeight;
	}
	
	//---------------------------------------------------------------------------
	//
	//	Get Font Space
	//
	//---------------------------------------------------------------------------
	public byte getFontSpace()
	{
		return fontSpace;
	}
	
	//---------------------------------------------------------------------------
	//
	//	Parse String
	//
	//---------------------------------------------------------------------------
	public int parseString(String str, int bound)
	{
		int strReadindex = 0;
		int lastBlankIndex = -1;
		
		
		// A repeat of the last string and bound returns the cached count without touching lines.
		// An empty string returns 0 and also leaves lines from the previous call.
		if(str.compareTo(lastString)==0 && bound==lastStringBound)
			return lastStringLine;
		else if(str.compareTo("")==0)
			return 0;
		else{
			lastString = str;
			lastStringBound = bound;
			lines.removeAllElements();

			for(int i=0;i<=str.length();i++){
				if(i!=str.length()){
					// A '|' forces a break, and two bars in a row add an empty line.
					if(str.charAt(i)=='|'){
						if(strReadindex==i)
							lines.addElement("");
						else
							lines.addElement(str.substring(strReadindex,i));
						strReadindex=i+1;
					}
					else if(str.charAt(i)==' '){
						String tempStr = str.substring(strReadindex,i);
						// At each space, the text since the line start is measured. If it
						// overflows, the line breaks at the last earlier space in the same line,
						// or at this space if there is none, and the loop resumes after the break
						// point. Example with bound 20 and "ab cd ef": at index 5, "ab cd"
						// measures 27, so it backs up to the space at 2 and adds "ab".
						if(getStrWidth(tempStr)>bound){
							if(lastBlankIndex>=strReadindex)
								i=lastBlankIndex;
							lines.addElement(str.substring(strReadindex,i));
							strReadindex=i+1;
						}
						else
							lastBlankIndex = i;
					}
				}
				else{
					// The tail is split at most once more, at the last space. Continuing the
					// example, "cd ef" measures 27 and becomes "cd" and "ef", giving 3 lines.
					if(getStrWidth(str.substring(strReadindex))>bound && lastBlankIndex>=strReadindex){
						lines.addElement(str.substring(strReadindex,lastBlankIndex));
						lines.addElement(str.substring(lastBlankIndex+1));
					}
					else
						lines.addElement(str.substring(strReadindex));
				}
			}
			lastStringLine = lines.size();
			return lines.size();
		}
	}
	
	//---------------------------------------------------------------------------
	//
	//	String Length Return
	//
	//---------------------------------------------------------------------------
	public int getStrWidth(String nStr)
	{
		int charLen		= nStr.length();
		int totalWidth	= 0;
		// Each non-space character that follows another non-space adds a one-pixel gap, while a
		// space adds only its own width. "ab" is 5+5+1=11 and "a b" is 15.
		int space		= 0;
		char[] charArr	= new char[charLen];
		
		if(charLen==0)
			return 0;
		
		nStr.getChars(0,charLen,charArr, 0);
		
		for(int i=0;i<charLen;i++){
			if(charArr[i]==' '){
				totalWidth += getCharWidth(charArr[i]);
				space=0;
			}
			else{
				totalWidth += (getCharWidth(charArr[i])+space);
				space=1;
			}
		}
		
		return totalWidth ;
	}
	
	//---------------------------------------------------------------------------
	//
	//	Draw One Line String
	//
	//---------------------------------------------------------------------------
	public void drawLineStr(String nStr, int nx, int ny)
	{
		int charLen				= nStr.length();
		int totalWidth	= 0;
		int space				= 0;
		char[] charArr	= new char[charLen];
		
		nStr.getChars(0,charLen,charArr, 0);
		
		for(int i=0;i<charLen;i++){
			int offset	= 0;
			if(charArr[i]==' '){
				// Advances by the previous character's width plus its gap, the same sum
				// getStrWidth uses, so a line drawn here is as wide as getStrWidth reports.
				if(i!=0)
					totalWidth += getCharWidth(charArr[i-1]);
				space=0;
			}
			else{
				if(i!=0)
					totalWidth += (getCharWidth(charArr[i-1])+space);
				space=1;
			}
			offset = getMatchFont(charArr[i]);
			
			// The source cell is always charMaxWidth wide, whatever the character's advance width.
			drawClipImage(nx+totalWidth,ny, offset*charMaxWidth, 0,
				charMaxWidth, fontHeight);				
		}
	}
	
	private void drawClipImage(int nx, int ny, int offsetX, int offsetY, int nw, int nh)
	{
		int clipX = gx.getClipX();
		int clipY = gx.getClipY();
		int clipW = gx.getClipWidth();
		int clipH = gx.getClipHeight();				
		// Restricts drawing to one glyph cell, then shifts the whole strip left so the wanted
		// glyph lands at nx; the caller's clip is restored afterwards.
		gx.setClip(nx, ny, nw, nh);
		gx.drawImage(fontImg, nx-offsetX, ny-offsetY, 0);
		gx.setClip(clipX, clipY, clipW, clipH);		
	}
	
	//---------------------------------------------------------------------------
	//
	//	Draw Multi Line String ( left aligned )
	//
	//---------------------------------------------------------------------------
	public int drawScript(String nStr, int nx, int ny, int width, int height)
	{
		return drawScriptAlign(nStr, nx, ny, width, height, ALIGN_LEFT);
	}
	
	//---------------------------------------------------------------------------
	//
	//	Draw Multi Line String
	//
	//---------------------------------------------------------------------------
	public int drawScriptAlign(String nStr, int nx, int ny, int width, int height, int align)
	{
		int num=0;
		String subStr = null;
		int subWidth = 0;
		int subX = 0;
		
		num=parseString(nStr, width);
		
		for (int i=0;i<num;i++)
		{
			subStr	= (String)lines.elementAt(i);
			subWidth	= getStrWidth(subStr);
			
			// With centre alignment nx is the middle of each line, and with right alignment it is
			// the line's right edge; height is the distance between line tops.
			if( align == ALIGN_CENTER )
				subX	= nx - (subWidth/2);
			else if( align == ALIGN_RIGHT )
				subX	= nx - subWidth;
			else 
				subX	= nx;
			drawLineStr(subStr, subX, ny+i*height);
		}
		return num;
	}
	
	//---------------------------------------------------------------------------
	//
	//	Draw Multi String ( by page )
	//
	//---------------------------------------------------------------------------
	public int drawScriptPage(String nStr, int nx, int ny, int width, int height, int page, int line)
	{
		int num=0;
		num=parseString(nStr, width);
		
		int start=0, end=0;
		int startLine=page*line, endLine=(page+1)*line;
		
		start	= startLine;
		end		= endLine > num ? num : endLine;
		
		for (int i=start; i<end; i++)
			drawLineStr((String)lines.elementAt(i), nx, ny+(i-start)*height);
		
		int totalPage	= 1;
		if (num % line == 0) totalPage	= num/line;
		else totalPage	= num/line + 1;
		
		return totalPage;
	}
	
	//---------------------------------------------------------------------------
	//
	//	Get Match Font
	//
	//---------------------------------------------------------------------------
	public int getMatchFont(char ch)
	{
		int offset = 0;

		// Returns a column in the glyph strip: 'B' gives 32+1 = 33, and any character not listed
		// gives 0, the same column as '!'.
		if ( ch >= 'A' && ch <= 'Z')
			offset = 32 + (ch-65);
		else if ( ch >= 'a' && ch <= 'z')
			offset = 64 + (ch - 97);
		else if ( ch >= '0' && ch <= '9')
			offset = 15 + (ch - 48);
		else if (ch == '!')
			offset = 0;
		else if (ch == '"')
			offset = 1;
		else if (ch == '#')
			offset = 2;
		else if (ch == '$')
			offset = 3;
		else if (ch == '%')
			offset = 4;
		else if (ch == '&')
			offset = 5;
		else if (ch == '\'')
			offset = 6;
		else if (ch == '(')
			offset = 7;
		else if (ch == ')')
			offset = 8;
		else if (ch == '*')
			offset = 9;
		else if (ch == '+')
			offset = 10;
		else if (ch == ',')
			offset = 11;
		else if (ch == '-')
			offset = 12;
		else if (ch == '.')
			offset = 13;
		else if (ch == '/')
			offset = 14;
		else if (ch == ':')
			offset = 25;
		else if (ch == ';')
			offset = 26;
		else if (ch == '<')
			offset = 27;
		else if (ch == '=')
			offset = 28;
		else if (ch == '>')
			offset = 29;
		else if (ch == '?')
			offset = 30;
		else if (ch == '@')
			offset = 31;
		else if (ch == '[')
			offset = 58;
		else if (ch == ']')
			offset = 60;
		else if (ch == '^')
			offset = 61;
		else if (ch == '_')
			offset = 62;
		else if (ch == '`')
			offset = 63;
		else if (ch == '{')
			offset = 90;
		else if (ch == '|')
			offset = 91;
		else if (ch == '}')
			offset = 92;
		else if (ch == '~')
			offset = 93;
		else if (ch == ' ')
			offset = 99;
			
		return offset;
	}
	
	//---------------------------------------------------------------------------
	//
	//	Get Character Width
	//
	//---------------------------------------------------------------------------
	public int getCharWidth(char ch)
	{
		// Advance width in pixels; unlisted characters, spaces included, are 5 wide.
		int char_width=0;
		
		switch(ch){
			case 'I' :
				char_width=3;
				break;
			case 't' :
				char_width=3;
				break;
			case 'f' :
				char_width=4;
				break;
			case 'J' :
				char_width=4;
				break;
			case 'i' :
				char_width=1;
				break;
			case 'j' :
				char_width=3;
				break;
			case 'l' :
				char_width=3;
				break;
			case 'k' :
				char_width=4;
				break;
			case ',' :
				char_width=2;
				break;
			case '.' :
				char_width=1;
				break;
			default:
				char_width=5;
		}
		return char_width;
	}
	
	
	public int drawScriptAlignX(String nStr, int nx, int ny, int width, int height, int align, int clipHeight)
	{
		// Wraps and draws the text exactly as drawScriptAlign does.
		int num=0;
		String subStr = null;
		int subWidth = 0;
		int subX = 0;
		
		num=parseString(nStr, width);
		
		for (int i=0;i<num;i++)
		{
			subStr	= (String)lines.elementAt(i);
			subWidth	= getStrWidth(subStr);
			
			if( align == ALIGN_CENTER )
				subX	= nx - (subWidth/2);
			else if( align == ALIGN_RIGHT )
				subX	= nx - subWidth;
			else 
				subX	= nx;
			drawLineStr(subStr, subX, ny+i*height);
		}
		return num;
	}
}
