/*
 * Static drawing helper over one shared MIDP Graphics: setGraphics stores the target, and the
 * primitive, clip and text methods draw through it, so setGraphics must come first. Text methods
 * measure characters with charWidth (10 px for Hangul syllables and jamo, 6 px otherwise), wrap
 * lines at a pixel width or at '|', and pass each visible character to drawChar, which classifies
 * it and splits Hangul syllables into initial, medial and final indices. A second part builds a
 * PNG byte stream from raw palette indices using one uncompressed deflate block, CRC-32 and
 * Adler-32. createMirrorImage uses it to rebuild a stored-block PNG with each row reversed, and
 * init must run first to fill crc_table.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GVDrawer
{
    /**
     * Colors are 0xRRGGBB values for Graphics.setColor; drawChar and drawChars treat WHITE as
     * plain drawing and any other color as needing an extra fill with its complement.
     */
    public static final int WHITE = 0xFFFFFF;
    public static final int LIGHT_GRAY = 0xAAAAAA;
    public static final int DARK_GRAY = 0x555555;
    public static final int BLACK = 0x000000;

    /**
     * Target of all drawing calls; it is null until setGraphics, so a drawing method called
     * earlier throws NullPointerException.
     */
    private static Graphics g;

    /**
     * Clip saved by clipRect and put back by restoreClip; it holds one level only, so a second
     * clipRect before restoreClip overwrites it.
     */
    private static int m_clipX;
    private static int m_clipY;
    private static int m_clipW;
    private static int m_clipH;

    private static Image maskImg;
    private static Graphics maskG; // for mask
    private static Graphics nowG;

    //한글 폰트
	public static final int FONT_ENG_PX = 5;
    /**
     * Hangul cells are 9 px and others 5 px; charWidth adds 1 px of spacing to each, giving
     * advances of 10 and 6.
     */
    public static final int FONT_HAN_PX = 9;
    /**
     * Line height of 11 px; drawMultiString steps lines by this plus its spacing argument.
     */
    public static final int FONT_HEIGHT = FONT_HAN_PX + 2;

    /**
     * First precomposed Hangul syllable; a syllable's offset from here is (initial * 21 + medial)
     * * 28 + final.
     */
    public static final int UNI_BASE = 0xAC00;
    public static final int TYPE_HORZ = 1; //수평형(중성이 수평일 때)
    public static final int TYPE_VERT = 2; //수직형(중성이 수직이거나 "ㅣ" 일 때)
    public static final int TYPE_BOTH = 4; //수평 / 수직 혼합형(중성이 혼합형일 때)

    public static final int NO_CHO = 19;
    public static final int NO_JUNG = 21;
    public static final int NO_JONG = 28;
    /**
     * 588 syllables share one initial consonant, so offset / 588 gives the initial index.
     */
    public static final int NO_JMJ = NO_JUNG * NO_JONG;

    private static Image m_pAlphaNum;
    private static Image m_pCho_Vert;
    private static Image m_pCho_Horz;
    private static Image m_pCho_Horz_J;
    private static Image m_pCho_Both;
    private static Image m_pJung;
    private static Image m_pJung_V_J;
    private static Image m_pJung_H_J;
    private static Image m_pJong;

    private final static int H_ALPHA = 10;
    private final static int W_ALPHA = 5;

    private final static int H_CHO_VERT = H_ALPHA;
    private final static int W_CHO_VERT = FONT_ENG_PX;
    private final static int H_CHO_HORZ = 6;
    private final static int W_CHO_HORZ = FONT_HAN_PX - 2;
    private final static int H_CHO_HORZJ = 5;
    private final static int W_CHO_HORZJ = FONT_HAN_PX - 2;
    private final static int H_CHO_BOTH = 5;
    private final static int W_CHO_BOTH = FONT_ENG_PX;
    private final static int H_JUNG = FONT_HEIGHT;
    private final static int W_JUNG = FONT_HAN_PX;
    private final static int H_JUNG_VJ = H_ALPHA - 3;
    private final static int W_JUNG_VJ = 4;
    private final static int H_JUNG_HJ = 3;
    private final static int W_JUNG_HJ = FONT_HAN_PX;
    private final static int H_JONG = FONT_HEIGHT - 6;
    private final static int W_JONG = FONT_HAN_PX;

    /**
     * Must run before create or createMirrorImage, because make_crc_table fills the crc_table that
     * calc_crc indexes; calling it again rebuilds both the mask image and the table.
     */
    public static void init()
    {
        // mask size는 화면크기에 따라서 적절히 수정합니다.
        maskImg = Image.createImage(GameCanvas.LCD_WIDTH, FONT_HEIGHT);
        maskG = maskImg.getGraphics();

        make_crc_table();
    }

    /**
     * Same as init() but with a caller-chosen mask size.
     */
    public static void init(int maskW, int maskH)
    {
        maskImg = Image.createImage(maskW, maskH);
        maskG = maskImg.getGraphics();

        make_crc_table();
    }

    /**
     * Loads imgName + ".png" as a resource whatever isPNG says; any exception is printed and gives
     * null, so callers must cope with null.
     */
    public static Image createImage(String imgName, boolean isPNG)
    {
		Image im=null;
		try {
			im = Image.createImage(imgName+".png");
		}catch (Exception e) {
			System.out.println("createImage e:"+e);
		}

		System.gc();
        return im;
    }

    /**
     * Reads the bytes through GVUtil.readFile and rebuilds them row-mirrored (imgKind 1); any
     * failure, including a file that is not a stored-block PNG, gives null.
     */
    public static Image createMirrorImage(String imgName)
    {
        Image im = null;
        try
        {
        	byte[] fileBytes = GVUtil.readFile(imgName+".png");
        	im = createMirrorImage(fileBytes, 0, 1);
        }
        catch(Exception e)
        {
        	
        }

        return im;
    }

    public static Image createPalImage(String imgName, int index)
    {
        try
        {
            byte fileBytes[] = GVUtil.readFile(imgName);

            if(index > 0)
            {
                // Two little-endian 16-bit fields: the palette byte length at offsets 45-46 and
                // the offset of the palette in use at 47-48.
                int iPalLength = (fileBytes[45+1   ] & 0xFF) << 8 | (fileBytes[45] & 0xFF);
                int iPalOffset = (fileBytes[47+1   ] & 0xFF) << 8 | (fileBytes[47] & 0xFF);

                // Palettes sit back to back from offset 49, so index 1 copies from 49 and index 3
                // with a 48-byte palette copies from 49 + 2 * 48 = 145; index 0 or below keeps the
                // file's own palette.
                System.arraycopy(fileBytes, 49 + (index - 1) * iPalLength, fileBytes, iPalOffset, iPalLength);
            }

            Image img = Image.createImage(fileBytes, 0, fileBytes.length);

            System.gc();

			return img;
        }
        catch(Exception e) {}

        // Any exception, an out-of-range index included, ends here with null.
        return null;
    }

    public static void setGraphics(Graphics srcG)
    {
        g = srcG;
    }

    /**
     * Saves the current clip, then intersects it with the rectangle, so the clip can only shrink;
     * pair each call with restoreClip.
     */
    public static void clipRect(int x, int y, int width, int height)
    {
        // 기존 ClipRect
        m_clipX = g.getClipX();
        m_clipY = g.getClipY();
        m_clipW = g.getClipWidth();
        m_clipH = g.getClipHeight();

        // 변경할 ClipRect
        g.clipRect(x, y, width, height);
    }

    public static void restoreClip()
    {
        g.setClip(m_clipX, m_clipY, m_clipW, m_clipH);
    }

    public static void translate(int x, int y)
    {
        g.translate(x, y); // 이전 T의 누적 값에 더해진다. 즉 절대값을 셋트해주지 않는다.
    }

    public static void drawImage(Image image, int x, int y) {
        g.drawImage(image, x, y, Graphics.LEFT | Graphics.TOP);
    }

    public static void drawImage(Image image, int x, int y, int anchor) {
        g.drawImage(image, x, y, anchor);
    }

    /**
     * Shows the w by h window of image that starts at (offsetX, offsetY) at screen point (x, y):
     * the clip is replaced rather than intersected, the image is shifted so the offset point lands
     * on (x, y), and the caller's clip is restored. The window is trimmed by GameCanvas.clipMod -
     * 1 in each direction.
     */
    public static void drawClipImage(Image image, int x, int y, int w, int h, int offsetX, int offsetY)
	{
        int clipX = g.getClipX();
		int clipY = g.getClipY();
		int clipW = g.getClipWidth();
		int clipH = g.getClipHeight();

		g.setClip(x, y, w-GameCanvas.clipMod+1, h-GameCanvas.clipMod+1);

        // MIDP treats anchor 0 as TOP | LEFT.
        g.drawImage(image, x-offsetX, y-offsetY, 0);

		g.setClip(clipX, clipY, clipW, clipH);

    }

    public static void drawImageAlpha(Image image, int x, int y)
	{
    }

    /**
     * len is a pixel count; drawLine includes both end points, hence len - 1, and len <= 0 draws
     * nothing.
     */
    public static void drawHLine(int x, int y, int len, int color)
	{
        if(len > 0)
		{
            g.setColor(color);
            g.drawLine(x, y, x + len - 1, y);
        }
    }

    /**
     * Vertical twin of drawHLine with the same inclusive end point.
     */
    public static void drawVLine(int x, int y, int len, int color)
	{
        if(len > 0)
		{
            g.setColor(color);
            g.drawLine(x, y, x, y + len - 1);
        }
    }

    /**
     * MIDP drawRect covers width + 1 pixels, so subtracting 1 makes the outline exactly width by
     * height.
     */
    public static void drawRect(int x, int y, int width, int height, int color)
	{
        g.setColor(color);
        g.drawRect(x, y, width - 1, height - 1);
    }

    public static void fillRect(int x, int y, int width, int height, int color)
	{
        g.setColor(color);
        g.fillRect(x, y, width, height);
    }

    /**
     * Outlines in c2, then redraws the top row and left column in c1; the left line stops one
     * pixel short, so c2 keeps the bottom-left pixel.
     */
    public static void draw3DRect(int x, int y, int width, int height, int c1, int c2)
	{
        g.setColor(c2);
        g.drawRect(x, y, width - 1, height - 1);

        drawHLine(x, y, width, c1);
        drawVLine(x, y, height - 1, c1);
    }

    /**
     * Straight edges are inset by r at each end, e.g. width 10 and r 2 gives a top line from x+2
     * to x+7; only r == 2 adds one diagonal pixel per corner, any other r leaves the corners open.
     */
    public static void drawRoundRect(int x, int y, int width, int height, int r, int color) {
        drawHLine(x + r, y, width - (2 * r), color);
        drawHLine(x + r, y + height - 1, width - (2 * r), color);
        drawVLine(x, y + r, height - (2 * r), color);
        drawVLine(x + width - 1, y + r, height - (2 * r), color);

        if(r == 2) {
            fillRect(x + 1, y + 1, 1, 1, color);
            fillRect(x + width - 2, y + 1, 1, 1, color);
            fillRect(x + 1, y + height - 2, 1, 1, color);
            fillRect(x + width - 2, y + height - 2, 1, 1, color);
        }
    }

    /**
     * Draws four edges, each one pixel shorter at both ends, so the corner pixels stay unpainted;
     * right and bottom take c2, top and left take c1.
     */
    public static void draw3DRoundRect(int x, int y, int width, int height, int c1, int c2) {
        drawVLine(x + width - 1, y + 1, height - 2, c2);

        drawHLine(x + 1, y + height - 1, width - 2, c2);
        drawHLine(x + 1, y, width - 2, c1);
        drawVLine(x, y + 1, height - 2, c1);
    }

    public static void fillRectXOR(int x, int y, int width, int height, int color) {
    }

    /**
     * Fills the interior inset by one pixel, then draws the rounded outline over its border.
     */
    public static void fillRoundRect(int x, int y, int width, int height, int r, int color) {
        fillRect(x + 1, y + 1, width - 2, height - 2, color);
        drawRoundRect(x, y, width, height, r, color);
    }

    public static void drawLine(int x, int y, int x2, int y2, int color) {
        g.setColor(color);
        g.drawLine(x, y, x2, y2);
    }

    public static Image capture(int x, int y, int width, int height) {
        return null;
    }

//////////////////////////////////////////////////////////
//
//  한글 출력을 위한 변수, 함수
//
//////////////////////////////////////////////////////////
	static Image [] numberFont =new Image[3];

	private static boolean bPNG;

    /**
     * Each failed load leaves its field null, because createImage returns null on failure.
     */
    public static void loadFont()
    {
		m_pAlphaNum			= createImage("f_alpha", false);

		m_pCho_Vert			= createImage("f_chov", false);
		m_pCho_Horz			= createImage("f_choh", false);
		m_pCho_Horz_J		= createImage("f_chohj", false);
		m_pCho_Both			= createImage("f_chob", false);

		m_pJung				= createImage("f_jung", false);
		m_pJung_V_J			= createImage("f_jungvj", false);
		m_pJung_H_J			= createImage("f_junghj", false);

		m_pJong				= createImage("f_jong", false);

		for(int i=0; i<3; i++){
			numberFont[i] =createImage("number"+i,false);
		}
    }

    /**
     * A space returns at once, digits and capitals need no offset, lowercase letters get a
     * vertical offset, Hangul syllables are split into jamo indices with offsets, and
     * compatibility consonants map to initial indices. Any color other than WHITE brackets this
     * with fillRectXOR calls sized to the character class: 9 by 11 for Hangul syllables and jamo,
     * 5 by 12 otherwise.
     */
    public static void drawChar(char UniCode, int iTextX, int iTextY, int color) {

        if (UniCode == 0x20) return;

        if(color != WHITE) {
            // font size에 맞게 바꿔줘야 한다.
            if((UNI_BASE <= UniCode) && (0xD7A3 >= UniCode))
                fillRectXOR(iTextX, iTextY, FONT_HAN_PX, FONT_HEIGHT, ~color);
            else if((0x314F <= UniCode) && (0x3163 >= UniCode))
                fillRectXOR(iTextX, iTextY, FONT_HAN_PX, FONT_HEIGHT, ~color);
            else if((0x3131 <= UniCode) && (0x314E >= UniCode))
                fillRectXOR(iTextX, iTextY, FONT_HAN_PX, FONT_HEIGHT, ~color);
            else if((0x1100 <= UniCode) && (0x1112 >= UniCode))
                fillRectXOR(iTextX, iTextY, FONT_HAN_PX, FONT_HEIGHT, ~color);
            else if((0x1161 <= UniCode) && (0x1175 >= UniCode))
                fillRectXOR(iTextX, iTextY, FONT_HAN_PX, FONT_HEIGHT, ~color);
            else
                fillRectXOR(iTextX, iTextY, FONT_ENG_PX, FONT_HEIGHT + 1, ~color);
        }

        // 숫자와 영문 대문자는 위치 계산이 필요 없다.
        if (!(('0' <= UniCode && '9' >= UniCode) || ('A' <= UniCode && 'Z' >= UniCode))) {
            int offY = 0;
            // Descending letters g, p, q and y shift down 2 px, the other lowercase letters 1 px.
            if ('a' <= UniCode && 'z' >= UniCode) {
                switch(UniCode)
                {
                    case 'g':
                    case 'p':
                    case 'q':
                    case 'y':
                        offY = 2;
                        break;
                    default:
                        offY = 1;
                }
            } else if((UNI_BASE <= UniCode) && (0xD7A3 >= UniCode)) {      //한글

				// Worked example: U+D55C has offset 10588; 10588 / 588 = 18 initial, (10588 % 588)
				// / 28 = 0 medial and 10588 % 28 = 4 final.
				int iCode_ChoSung = (UniCode-UNI_BASE)/NO_JMJ;
				int iCode_JungSung = ((UniCode-UNI_BASE)%NO_JMJ)/NO_JONG;
				int iCode_JongSung = (UniCode-UNI_BASE)%NO_JONG;
				// Medials not matched below (9-11, 14-16 and 19) stay TYPE_BOTH.
				int iType = TYPE_BOTH;

				if(0<=iCode_JungSung && iCode_JungSung <= 7) 	//수직 중성 "ㅏ,ㅐ,ㅑ,ㅒ,ㅓ,ㅔ,ㅕ,ㅖ"
					iType = TYPE_VERT;
				else if(iCode_JungSung == 20)					//"ㅣ"
					iType = TYPE_VERT;
				else if(iCode_JungSung == 8) 					//수평 중성 "ㅗ"
					iType = TYPE_HORZ;
				else if(iCode_JungSung == 12)					//수평 중성 "ㅛ"
					iType = TYPE_HORZ;
				else if(iCode_JungSung == 13)					//수평 중성 "ㅜ"
					iType = TYPE_HORZ;
				else if(iCode_JungSung == 17)					//수평 중성 "ㅠ"
					iType = TYPE_HORZ;
				else if(iCode_JungSung == 18)					//수평 중성 "ㅡ"
					iType = TYPE_HORZ;


                // 받침이 있는 경우 중성/종성 위치를 계산한다.
                if (iCode_JongSung != 0) {
                    // 초성이 큰 것인지 확인
                    // 수평형이면 초성이 "ㄹ" 이거나 "ㅌ" 인 경우만 큰 초성
                    boolean largeCho = false;
                    // With a horizontal medial only initials 5 and 16 count as large; vertical and
                    // mixed medials always do.
                    if(iType == TYPE_HORZ) {
                        if((iCode_ChoSung == 5) || (iCode_ChoSung == 16)) {
                            largeCho = true;
                        }
                    } else {
                        largeCho = true;
                    }

                    // Only medials 8-19 have an index; the others return -1 and keep offY at 0, as
                    // in the U+D55C example.
                    int iJungIndex = getJungSungIndex(iCode_JungSung);
                    if(iJungIndex >= 0) {
                        // 종성이 큰 것인지 확인
                        boolean largeJong = false;
                        // Finals 8-15, 23, 25 and 27 count as large.
                        if(iCode_JongSung >= 8 && iCode_JongSung <= 15)
                            largeJong = true;
                        else if(iCode_JongSung == 23)
                            largeJong = true;
                        else if(iCode_JongSung == 25)
                            largeJong = true;
                        else if(iCode_JongSung == 27)
                            largeJong = true;

                        // Index 0-2 (medials 8-12) becomes 5 px with a large initial, index 3-7
                        // (medials 13-19) becomes 3 px with a large final, and otherwise 4 px.
                        offY = 4;
                        if(iJungIndex < 3) {
                            if(largeCho) offY = 5;
                        } else {
                            if(largeJong) offY = 3;
                        }
                    }

                    // Medials 1, 3, 5, 6, 7, 10 and 15 shift 1 px right; all others get 0.
                    int offX = 0;
                    switch(iCode_JungSung) {
                        case 1:     //ㅐ
                        case 3:     //ㅒ
                        case 5:     //ㅔ
                        case 6:     //ㅕ
                        case 7:     //ㅖ
                        case 10:    //ㅙ
                        case 15:    //ㅞ
                                offX = 1;
                                break;
                        default:
                                offX = 0;
                                break;
                    }
				}
			} else if(!((0x314F <= UniCode && 0x3163 >= UniCode) || (0x1161 <= UniCode && 0x1175 >= UniCode))
					&& (0x3131 <= UniCode && 0x314E >= UniCode)) {   //초성
				// Subtracts the number of codes skipped so far to reach the syllable initial
				// index, e.g. 0x3137 - 0x3131 - 3 = 3; codes with no branch, such as 0x3133, keep
				// 0.
				int iCode_ChoSung = 0;
				if(0x3131 <= UniCode && 0x3132 >= UniCode) {												//호환용 자모
					iCode_ChoSung = UniCode-0x3131;
				} else if(UniCode == 0x3134) {
					iCode_ChoSung =UniCode-0x3131-1;
				} else if(0x3137 <= UniCode && 0x3139 >= UniCode) {
					iCode_ChoSung =UniCode-0x3131-3;
				} else if(0x3141 <= UniCode && 0x3143 >= UniCode) {
					iCode_ChoSung =UniCode-0x3131-10;
				} else if(0x3145 <= UniCode && 0x314E >= UniCode) {
					iCode_ChoSung =UniCode-0x3131-11;
				}
			}
        }

        if(color != WHITE) {
            // font size에 맞게 바꿔줘야 한다.
            if((UNI_BASE <= UniCode) && (0xD7A3 >= UniCode))
                fillRectXOR(iTextX, iTextY, FONT_HAN_PX, FONT_HEIGHT, ~color);
            else if((0x314F <= UniCode) && (0x3163 >= UniCode))
                fillRectXOR(iTextX, iTextY, FONT_HAN_PX, FONT_HEIGHT, ~color);
            else if((0x3131 <= UniCode) && (0x314E >= UniCode))
                fillRectXOR(iTextX, iTextY, FONT_HAN_PX, FONT_HEIGHT, ~color);
            else if((0x1100 <= UniCode) && (0x1112 >= UniCode))
                fillRectXOR(iTextX, iTextY, FONT_HAN_PX, FONT_HEIGHT, ~color);
            else if((0x1161 <= UniCode) && (0x1175 >= UniCode))
                fillRectXOR(iTextX, iTextY, FONT_HAN_PX, FONT_HEIGHT, ~color);
            else
                fillRectXOR(iTextX, iTextY, FONT_ENG_PX, FONT_HEIGHT + 1, ~color);
        }

	}

    /**
     * Maps punctuation to a glyph index; any unlisted character gets 80, the same as '@'.
     */
    private static int getEtcIndex(int UniCode) {
        int i;
        switch(UniCode) {
            case '!': i = 69; break;
            case '"': i = 78; break;
            case '#': i = 85; break;
            case '%': i = 86; break;
            case '&': i = 79; break;
            case '\'':i = 84; break;
            case '(': i = 76; break;
            case ')': i = 77; break;
            case '*': i = 65; break;
            case '+': i = 62; break;
            case ',': i = 68; break;
            case '-': i = 63; break;
            case '.': i = 67; break;
            case '/': i = 64; break;
            case ':': i = 72; break;
            case ';': i = 73; break;
            case '<': i = 82; break;
            case '=': i = 66; break;
            case '>': i = 83; break;
            case '?': i = 70; break;
            case '@': i = 80; break;
            case '[': i = 74; break;
            case ']': i = 75; break;
            case '_': i = 71; break;
            case '~': i = 81; break;
            default:  i = 80; break;
        }

        return i;
    }

    /**
     * Maps medial indices 8-19 onto 0-7, with 9-11 and 14-16 each sharing one index; every other
     * medial gives -1.
     */
    private static int getJungSungIndex(int iIndex) {
        int iReturnIndex;
		switch(iIndex) {
            case 8: iReturnIndex = 0; break;    // ㅗ
            case 9:                             // ㅘ
            case 10:                            // ㅙ
            case 11: iReturnIndex = 1; break;   // ㅚ
            case 12: iReturnIndex = 2; break;   // ㅛ
            case 13: iReturnIndex = 3; break;   // ㅜ
            case 14:                            // ㅝ
            case 15:                            // ㅞ
            case 16: iReturnIndex = 4; break;   // ㅟ
            case 17: iReturnIndex = 5; break;   // ㅠ
            case 18: iReturnIndex = 6; break;   // ㅡ
            case 19: iReturnIndex = 7; break;   // ㅢ
            default:
                iReturnIndex = -1;
	    }

		return iReturnIndex;
	}

    /**
     * Shifts x left by the full width for RIGHT or half of it for HCENTER, then walks the
     * characters with a running x and draws only those overlapping the clip's horizontal span.
     * Skipped characters still advance x, so later ones stay in place, and vertical anchor bits
     * are ignored.
     */
    public static void drawChars(char[] text, int off, int len, int x, int y, int anchor, int color)
	{
		if((anchor&Graphics.HCENTER) !=0) {			//중앙정렬
			x -=charsWidth(text,off,len)/2;
		} else if((anchor&Graphics.RIGHT) !=0) {						//우정렬
			x -=charsWidth(text,off,len);
		}

		int clipX1 = g.getClipX();
		int clipX2 = clipX1 + g.getClipWidth();
		int last = off +len;
		int drawX = x;

        int realX1 = 0;
        int realX2 = 0;
        // The colored band covers only the part of the text inside the clip, from max(clipX1, x)
        // to min(clipX2, x + width).
        if(color != WHITE) {
            int width = charsWidth(text, off, len);

            realX1 = Math.max(clipX1, x);
            realX2 = Math.min(clipX2, x+width);

            fillRectXOR(realX1, y, realX2-realX1, FONT_HEIGHT + 1, ~color);
        }

        for(int i=off; i<last; i++)
		{
			char c = text[i];
			int cw = charWidth(c);

            if(drawX <clipX2 && drawX+cw >clipX1)
			{
				// Passing WHITE stops drawChar doing its own fill; the line-wide fill is done here
				// instead.
				drawChar(c, drawX, y, WHITE);
			}
			drawX +=cw;
		}

		if(color != WHITE) fillRectXOR(realX1, y, realX2-realX1, FONT_HEIGHT + 1, ~color);

	}

    public static void drawString(String s, int x, int y, int anchor, int color)
	{
        drawChars(s.toCharArray() ,0 ,s.length() ,x ,y ,anchor,color);
    }

    public static void drawMultiString(String s, int x, int y, int width, int anchor, int fg)
	{
        // Default of 2 px between lines.
        drawMultiString(s, x, y, width, anchor, fg, 2);
    }

    /**
     * Wraps by pixel width with no word boundaries: i is the start of the current line and j the
     * length being tried. A '|' ends a line and is dropped, an overlong try is cut back by one
     * character, and the tail is drawn once i + j reaches the end. Lines are FONT_HEIGHT + spacing
     * apart; k counts every line, but only lines crossing the clip are drawn.
     */
    public static void drawMultiString(String s, int x, int y, int width, int anchor, int fg, int spacing)
	{
		char [] text = s.toCharArray();

        int clipY1 = g.getClipY();
        int clipY2 = clipY1 + g.getClipHeight();

        for(int i=0, k=0, j=0; i+j<=text.length; j++)
		{
            if(i+j<text.length && text[i+j]=='|')
			{
                int drawY = y + (FONT_HEIGHT + spacing)*k++;

                if(drawY < clipY2 && drawY + FONT_HEIGHT > clipY1)
				{
                    drawChars(text, i, j, x, drawY, anchor, fg);
                }

                i+=j+1;
                j=0;
            }
			else if(charsWidth(text,i,j) >width)
			{
                // The character just added made the line too wide, e.g. with width 20 and Latin
                // text the fourth character gives 24 > 20, so three characters (18 px) are drawn.
                j--;
                int drawY = y + (FONT_HEIGHT + spacing)*k++;

                if(drawY < clipY2 && drawY + FONT_HEIGHT > clipY1)
				{
                    drawChars(text, i, j, x, drawY, anchor, fg);
                }

				i+=j;
				j=0;
				// One leading space of the next line is skipped; later spaces stay.
				if(text[i]==' ') i++;
			}
			else if(i+j == text.length)
			{
                int drawY = y + (FONT_HEIGHT + spacing) * k ++;

                if(drawY < clipY2 && drawY + FONT_HEIGHT > clipY1)
				{
                    drawChars(text, i, j, x, drawY, anchor, fg);
                }
            }
		}
    }

    public static void drawPage(String s, int x, int y, int width, int lineNum, int page, int fg)
	{
		int k=0;
		int i=0;

		char[] text = s.toCharArray();
        int realLine = 0;

		for(int j=0; i+j<=text.length; j++)
		{
			if(charsWidth(text,i,j)>width)
			{
				j--;

                if(k/lineNum==page) drawChars(text,i,j,x,y + 14*realLine++,0,fg);

				k++;
				i+=j;
				j=0;

                if(text[i]==' ')
                    i++;
            }
			else if(i+j == text.length)
			{
                if(k/lineNum==page)
                    drawChars(text,i,j,x,y + 14*realLine++,0,fg);
                k++;
			}
		}

    }

    /**
     * Advance including 1 px spacing: 10 px for Hangul syllables, compatibility jamo 0x3131-0x3163
     * and conjoining initials and medials, 6 px for everything else.
     */
    public static int charWidth(char UniCode) {
		int iWidth = FONT_ENG_PX + 1;
		if((UNI_BASE <= UniCode) && (0xD7A3 >= UniCode)) {
			iWidth = FONT_HAN_PX + 1;
		} else if((0x314F <= UniCode && 0x3163 >= UniCode) || (0x1161 <= UniCode && 0x1175 >= UniCode)) {   //중성
			iWidth = FONT_HAN_PX + 1;
		} else if(0x3131 <= UniCode && 0x314E >= UniCode) {   //초성
			iWidth = FONT_HAN_PX + 1;
		} else if(0x1100 <= UniCode && 0x1112 >= UniCode) {   //초성(자모)
			iWidth = FONT_HAN_PX + 1;
		}

		return iWidth;
    }

    /**
     * Sums charWidth over text[off] to text[off + len - 1], e.g. "AB" plus one syllable gives 6 +
     * 6 + 10 = 22; len 0 gives 0.
     */
    public static int charsWidth(char []text, int off, int len)
	{
		int i,j=0;

		for(i=off; i<off+len; i++)
		{
			j+=charWidth(text[i]);
		}

        return j;
    }

    public static int stringWidth(String s)
	{
        char []chArr = s.toCharArray();
        return charsWidth(chArr, 0, chArr.length);
    }

    /**
     * spacing does not affect the count, so the default 2 changes nothing.
     */
    public static int getMultiStringLine(String s, int width) {
        return getMultiStringLine(s, width, 2);

    }

    /**
     * Counts lines with the same break rules as drawMultiString, so the two agree for the same
     * width; an empty string counts as one line.
     */
    public static int getMultiStringLine(String s, int width, int spacing)
	{
		char [] text = s.toCharArray();
		int line=0;

		for(int i=0, j = 0; i+j<=text.length; j++)
		{
			if(i+j<text.length && text[i+j]=='|')
			{
				line++;
				i+=j+1;
				j=0;
			}
			else if(charsWidth(text,i,j) >width)
			{
				j--;
				line++;
				i+=j;
				j=0;
				if(text[i]==' ') i++;
			}
			else if(i+j == text.length)
			{
				line++;
			}
		}

        return line;
    }

    /**
     * Counts lines as getMultiStringLine does, then rounds up to pages: 7 lines with lineNum 3
     * gives 2 + 1 = 3. lineNum 0 throws ArithmeticException.
     */
    public static int getTotalPage(String s, int width, int lineNum) {
        char [] text = s.toCharArray();
		int k=0;

		for(int i=0, j=0; i+j<=text.length; j++)
		{
			if(i+j<text.length && text[i+j]=='|')
			{
				k++;
				i+=j+1;
				j=0;
			}
			else if(charsWidth(text,i,j) >width)
			{
				j--;
				k++;
				i+=j;
				j=0;
				if(text[i]==' ') i++;
			}
			else if(i+j == text.length)
			{
				k++;
			}
		}

        return k/lineNum+(k%lineNum>0? 1: 0);
    }

	public static void drawNumberChars(char[] text, int len, int x, int y, int anchor, int style)
	{
	}


public static void drawNumberString(String s, int x, int y, int anchor, int style)
{
	drawNumberChars(s.toCharArray(),s.length(),x,y,anchor,style);
}

/**
 * Adds thousands separators, then draws in style 1.
 */
public static void drawNumber(int num,int x, int y, int anchor)
{
	//숫자를 ","구분자를 넣어 출력한다.
	drawNumberString(getNumberString(num),x,y,anchor,1);
}

/**
 * Fills a 20-char buffer from the right: the last digit, then one digit per power of ten with a
 * comma before every third. 1234567 writes 7, 6, 5, ',', 4, 3, 2, ',', 1 and stops when 1234567 /
 * 10^7 is 0, giving "1,234,567"; 0 gives "0".
 */
public static String getNumberString(int num)
{
	//숫자에 콤마를 넣어서 리턴한다.
	char []tempChars =new char[20]; // int 최대값과 콤마를 담을 수 있는 크기
	int pos =tempChars.length-1;

	tempChars[pos--] =(char)((num%10) +'0');

	for(int pow=10,i=1; ;i++)
	{
		int n =num/pow;
		if(n !=0){
			if(i%3==0) tempChars[pos--] =','; //세 자리마다 콤마
			tempChars[pos--] =(char)((n%10) +'0');
			pow *=10;
		}
		else
			break;
	}//for

	return new String(tempChars,pos+1,tempChars.length-(pos+1));
}

	/**
	 * Starts at 1 px and adds per character: styles 0 and 1 give ':' 2, ',' 4 and others 6, so
	 * "1,234" is 1 + 6 + 4 + 18 = 29; style 2 gives '/' 4, '*' 6 and others 5; any other style
	 * returns 1.
	 */
	public static int getNumberWidth( char[] text, int len, int style)
	{
		int width =1;//1개 땜빵
		int i=0;
		switch(style){
		case 0:
		case 1:	{
				for(i=0; i<len; i++)
				{
					if(text[i]==':') width +=2;
					else if(text[i]==',') width +=4;
					else width +=6;
				}
			}
			break;
		case 2:
		{
			for(i=0; i<len; i++)
			{
				if(text[i]=='/') width +=4;
				else if(text[i]=='*') width +=6;
				else width +=5;
			}
		}
			break;
		}
		return width;
	}

	public static int getNumberWidth( String s, int style)
	{
		return getNumberWidth(s.toCharArray(), s.length(), style) ;
	}

//////////////////////////////////////////////////////////
//
//  이하는 비압축 PNG 데이터를 만들기 위한 함수들
//
//////////////////////////////////////////////////////////

	static int[] crc_table;
	/**
	 * Write state shared by create, writeInt and writeHeader: data is the PNG being built, dataptr
	 * the next write position and crcfrom the start of the chunk whose CRC is pending. Being
	 * static, it allows one build at a time.
	 */
	static int dataptr;
	static int crcfrom;
	static int pngsize;
	static byte[] data;

/**
 * Fixed prefix that create copies and patches: offsets 19 and 23 take the width and height bytes,
 * and writing resumes at offset 29.
 */
static byte[] PNG_header =
{
	(byte)0x89,0x50,0x4e,0x47,0x0d,0x0a,0x1a,0x0a, 0,0,0,13,
	0x49,0x48,0x44,0x52, 0,0,0,0, 0,0,0,0, 8,3,0,0,0,
};
static byte[] PNG_End = {0,0,0,0, 0x49,0x45,0x4e,0x44, (byte)0xae,0x42,0x60,(byte)0x82};

////////////////////////////
static	Image create(int width , int height, int palette, byte[] idata,byte[] pal,int trans,int flips,int NOPIC,int idataStart
) throws Exception
{
	// Builds a PNG in data with a palette, optional tRNS and one uncompressed deflate block, then
	// decodes it. idata holds rows of one filter byte plus width index bytes; flips 0 copies it
	// whole and flips 1 mirrors each row. Any exception is printed and gives null.
	try{
		// Exact size: 80 fixed bytes (29-byte prefix, header CRC, PLTE and IDAT length, type and
		// CRC, 2 zlib bytes, 5 block-header bytes, Adler-32 and the 12-byte end chunk) plus the
		// palette and one filter byte per row; tRNS adds 12 framing bytes plus trans + 1 entries.
		pngsize = palette * 3 + (width + 1) * height + 80;
		if (trans > -1) pngsize += 13 + trans;

		data = new byte[pngsize];
		System.arraycopy(PNG_header, 0, data, 0, PNG_header.length);

		data[19] = (byte)width;
		data[23] = (byte) height;

		dataptr = 29;

		// The header chunk CRC covers the 17 bytes from offset 12, its type and data, and is
		// written at 29.
		writeInt(calc_crc(data, 12, 17));
		writeInt(palette * 3);

		crcfrom = dataptr;
		writeHeader("PLTE");

		// pal must hold palette * 3 bytes followed by 4 more; skipping palette * 3 + 4 keeps those
		// 4 bytes as the PLTE CRC, which createMirrorImage takes from the source file's PLTE
		// chunk.
		System.arraycopy(pal, 0, data, dataptr, pal.length);

		dataptr += palette * 3 + 4;

		if (trans > -1)
		{
			writeInt(trans + 1);

			crcfrom = dataptr;

			writeHeader("tRNS");

			int i = trans;

			// Entries 0 to trans - 1 get alpha 0xff and entry trans gets 0, e.g. trans 2 writes ff
			// ff 00, so only palette index trans is transparent.
			for (; i-- > 0;) data[dataptr++] = (byte) 0xff;

			data[dataptr++] = 0;

			writeInt(calc_crc(data, crcfrom, dataptr - crcfrom));
		}

		int compsize = (width + 1) * height;
		// IDAT length is the stored data plus 11: 2 zlib header bytes, 5 block-header bytes and 4
		// Adler-32 bytes.
		writeInt(compsize + 11);
		crcfrom = dataptr;

		writeHeader("IDAT");

		data[dataptr++] = 0x78; // Deflate
		data[dataptr++] = (byte)0xda; // Deflate

		// Stored-block header with the final-block bit set, then LEN little-endian; compsize must
		// fit in 16 bits because one block carries it.
		data[dataptr++] = 0x01; // Block header
		data[dataptr++] = (byte) (compsize & 0xff);
		data[dataptr++] = (byte) ((compsize >>> 8) & 0xff);

		// NLEN is the one's complement of LEN; at each of these two steps dataptr - 2 is the
		// matching LEN byte.
		data[dataptr] = (byte)~data[dataptr - 2];
		dataptr++;

		data[dataptr] = (byte)~data[dataptr - 2];
		dataptr++;

		int i,x,y ;
		int adlerstart = dataptr;
		switch (flips){
		case 0:
			i = idataStart;
			// Copies idata unchanged, so its length must equal compsize, filter bytes included.
			System.arraycopy(idata, 0, data, dataptr, idata.length);
			dataptr+=idata.length;
			break;
		case 1:
			// 각 행을 좌우 반전하여 복사한다.
			int row =0;
			for (y = 0; y < height; y++) {
				// row always equals y, so i = (y+1)*(width+1) - 1 + idataStart, the last pixel of row
				// y. For width 3, row 0 copies indices 3,2,1 and row 1 copies 7,6,5. The source
				// filter byte is never copied.
				i =(y+1)*width +idataStart;
				i+=row;
				// Writes filter type 0 (None) at the start of each output row.
				data[dataptr++] = 0;
				for (x = 0; x < width; x++) data[dataptr++] =idata[i--];
				row++;
			}
		break;
		}

	   // Calculate Adler32

		int adler1 = 1 ;
		int adler2 = 0;

		// Adler-32 over the compsize stored bytes; both sums are reduced mod 65521 each step, so
		// each fits in 16 bits and is written big-endian, adler2 first.
		for (i = 0; i < compsize; i++) {
			adler1 += data[adlerstart + i] & 0xff;
			adler2 += adler1;
			adler1%= 65521;
			adler2%= 65521;
		}

		data[dataptr++] = (byte) ((adler2 >> 8) & 0xff);
		data[dataptr++] = (byte) (adler2 & 0xff);
		data[dataptr++] = (byte) ((adler1 >> 8) & 0xff);
		data[dataptr++] = (byte) (adler1 & 0xff);

		// Closes the IDAT CRC from its type through the Adler bytes, then appends the fixed end
		// chunk.
		writeInt(calc_crc(data, crcfrom, dataptr - crcfrom));

		System.arraycopy(PNG_End, 0, data, dataptr, PNG_End.length);
		dataptr+= PNG_End.length;

		idata =null; pal= null;
		// Decodes only the dataptr bytes actually written.
		return Image.createImage(data, 0, dataptr);

	}catch(Exception e){System.out.println("e:"+e);}

	return null;
}
/**
 * Appends the low 32 bits big-endian; CRC values arrive here as unsigned longs.
 */
static void writeInt(long value) {
	data[dataptr++] = (byte) ((value >>> 24) & 0xff);
	data[dataptr++] = (byte) ((value >>> 16) & 0xff);
	data[dataptr++] = (byte) ((value >>> 8) & 0xff);
	data[dataptr++] = (byte) (value & 0xff);
}

	/**
	 * Appends the first four characters of t as chunk type bytes.
	 */
	static void writeHeader(String t) {
	int i = 0;

	for (; i < 4; i++) {
		data[dataptr++] = (byte) t.charAt(i);
	}
}

/**
 * CRC-32 table for the reflected polynomial 0xedb88320, the one PNG chunk CRCs use.
 */
static void make_crc_table() {
	int c;
	crc_table = new int[256];
	for (int n = 0; n < 256; n++) {
		c = n;
		int k = 8;
		while (--k >= 0)
			if ((c & 1) != 0)
				c = 0xedb88320 ^ (c >>> 1);
			else
				c = c >>> 1;
		crc_table[n] = c;
	}
}

	/**
	 * Table-driven CRC-32: starts at all ones, folds in one byte per step and inverts at the end;
	 * masking with 0xffffffffL returns it unsigned in a long.
	 */
	static long calc_crc(byte[] buf, int off, int len) {
	int c = 0xffffffff;

	while (--len >= 0) {
		c = crc_table[(c ^ buf[off++]) & 0xff] ^ (c >>> 8);
	}

	return (c ^ 0xffffffff) & 0xffffffffl;
}

    /**
     * Parses a PNG laid out as create writes it: width at 16, height at 20, PLTE length at 33,
     * palette and its CRC from 41, then a one-byte tRNS chunk and the IDAT. It rebuilds through
     * create only when the IDAT data starts with 0x78 0xda and a stored block 0x01; otherwise
     * imgKind 0 decodes buf unchanged and any other kind returns null.
     */
    public static Image createMirrorImage(byte[] buf, int offset, int imgKind) throws Exception
	{
      GVInputPacket dip = new GVInputPacket(buf);
      try
      {
         int pos = 16;
         int wid = dip.readBigInt(pos);pos += 4;
         int hei = dip.readBigInt(pos);pos += 4;

         // Skips the last 5 header data bytes and the 4-byte header CRC, landing on the PLTE
         // length at 33.
         pos+=9;
         int size = dip.readBigInt(pos);pos += 4;
         dip.readString(pos,4);

         // Skips the chunk type; pal then takes size palette bytes plus the 4 CRC bytes that
         // create reuses.
         pos += 4;
         int palSize = size;
         byte pal[] = new byte[palSize + 4];
		 int i=0;
         for (i = 0; i < pal.length; i++)
            pal[i] = dip.readByte(pos++);

         // Skips the next chunk's length and type and reads its first data byte as tRNS; pos += 5
         // then passes that byte and its CRC to reach the IDAT length.
         pos += 8;
         int tRNS = dip.readByte(pos);

         pos+=5;
         size = dip.readBigInt(pos);

         // The stored payload is the IDAT length minus its 11 bytes of zlib and block framing.
         byte idata[] = new byte[size - 11];
         int idatDataPos = pos + 8;

         if (dip.readByte(idatDataPos) == 0x78 && dip.readByte(idatDataPos+1) == (byte)0xda && dip.readByte(idatDataPos+2) == 0x01)
         {

            // Skips the IDAT length and type (8) and the 7 zlib and block-header bytes (1 + 6), so
            // idata starts at the first row's filter byte.
            pos +=8;
            ++pos;
            pos+=6;
            for (i = 0; i < idata.length; i++)
               idata[i] = dip.readByte(pos++);
            // palSize / 3 is the entry count, and imgKind becomes create's copy mode, so 1 mirrors
            // the rows.
            return create(wid, hei, palSize/3, idata, pal,tRNS,imgKind,0,0);
         }
         else if(imgKind != 0)
         {
        	System.out.println("Error! 반전 이미지를 생성 오류(압축된 이미지) return null");
           return null;
         }

         try
         {
			return Image.createImage(buf, 0, buf.length);
          }
         catch (Exception e)
         {
            return null;
         }
      }
      catch (Exception e)
      {
		// Failures are appended to the shared GVSpriteManager.errorLog and give null.
		GVSpriteManager.errorLog +=	"111 createMirrorImage e:"+e;
        return null;
      }
   }
}
