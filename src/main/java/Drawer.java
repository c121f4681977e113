/*
 * Static helpers for MIDP drawing: colored rectangles and lines, whole, transformed or clipped
 * image blits, and text sizing from a fixed-height, per-character width table. Overloads without a
 * Graphics argument draw on the shared _g, so setG must be called before any of them. The color
 * helpers save the current Graphics color, apply the code through setColor, draw, then restore it,
 * so the caller's color is left unchanged. The clip-window methods save and restore the clip
 * rectangle in the same way.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Drawer {

    public static final int TRANSPARENT = -1;
    public static final int WHITE = -2;
    public static final int FONT_HEIGHT = 9;
    public static final int FONT_WIDTH = 5;
    public static final int FONT_SPACE = 1;
    public static int FONT_OFFSET = 0;
    /**
     * Shared target for the overloads that take no Graphics; it stays null until setG is called.
     */
    public static Graphics _g;
    static boolean flg_enFont;

    /**
     * Both negative codes, WHITE and TRANSPARENT, set white (255,255,255). Any other value goes to
     * setColor(int) as 0xRRGGBB.
     */
    public static void setColor(Graphics g, int color) {
        switch (color) {
            case WHITE:
                g.setColor(255, 255, 255);

                break;
            case TRANSPARENT:
                g.setColor(255, 255, 255);
                break;
            default:
                g.setColor(color);
        }
    }

    /**
     * Fills from the origin, so w and h must cover the area to blank.
     */
    public static void clearScreen(Graphics g, int w, int h) {
        int c = g.getColor();
        setColor(g, WHITE);
        g.fillRect(0, 0, w, h);
        g.setColor(c);
    }

    public static void drawImage(Graphics g, int x, int y, Image img) {
        g.drawImage(img, x, y, 0);
    }

    /**
     * manipulation is a transform constant applied to the full image rectangle; anchor 0 places
     * x,y as the top-left corner.
     */
    public static void drawImage(Graphics g, int x, int y, Image img, int manipulation) {
        g.drawRegion(img, 0, 0, img.getWidth(), img.getHeight(), manipulation, x, y, 0);
    }

    public static void drawImage(Image img, int x, int y) {
        _g.drawImage(img, x, y, 0);
    }

    public static void drawImage(Graphics g, Image img, int x, int y, int anchor) {
        g.drawImage(img, x, y, anchor);
    }

    public static void setG(Graphics gg) {
        _g = gg;
    }

    /**
     * Shows the part of img at offset (tx,ty) through the window (x,y,w,h). The image is drawn
     * shifted by -tx,-ty and clipped to the window. The clip size is w - clipMod + 1, so w=20 with
     * clipMod=1 gives 20. The old clip is restored so later drawing is not cut.
     */
    public static void drawClipImage(Graphics g, Image img, int x, int y, int w, int h, int tx, int ty) {
        int oldx = g.getClipX();
        int oldy = g.getClipY();
        int oldw = g.getClipWidth();
        int oldh = g.getClipHeight();

        g.setClip(x, y, w - GameCanvas.clipMod + 1, h - GameCanvas.clipMod + 1);
        g.drawImage(img, x - tx, y - ty, 0);
        g.setClip(oldx, oldy, oldw, oldh);
    }

    public static void drawClipImage(Image img, int x, int y, int w, int h, int tx, int ty) {

        drawClipImage(img, x, y, w, h, tx, ty, 0);
    }

    public static void drawClipImage(Image img, int x, int y, int w, int h, int tx, int ty, int anchor) {

        drawClipImage(_g, img, x, y, w, h, tx, ty, anchor);
    }

    /**
     * The anchor turns x,y from the named reference point into the window's top-left before
     * clipping. For example, BOTTOM|HCENTER with x=50, y=80, w=20, h=10 gives (40,70). Only the
     * exact combinations below are recognized; any other value prints a message and draws as
     * top-left.
     */
    public static void drawClipImage(Graphics g, Image img, int x, int y, int w, int h, int tx, int ty, int anchor) {
        int oldx = g.getClipX();
        int oldy = g.getClipY();
        int oldw = g.getClipWidth();
        int oldh = g.getClipHeight();


        if (anchor == (Graphics.BOTTOM | Graphics.RIGHT)) {
            x -= w;
            y -= h;
        } else if (anchor == (Graphics.BOTTOM | Graphics.HCENTER)) {
            x -= w / 2;
            y -= h;
        } else if (anchor == (Graphics.BOTTOM | Graphics.LEFT)) {
            y -= h;
        } else if (anchor == (Graphics.VCENTER | Graphics.RIGHT)) {
            x -= w;
            y -= h / 2;
        } else if (anchor == (Graphics.VCENTER | Graphics.HCENTER)) {
            x -= w / 2;
            y -= h / 2;
        } else if (anchor == (Graphics.VCENTER | Graphics.LEFT)) {
            y -= h / 2;
        } else if (anchor == (Graphics.TOP | Graphics.RIGHT)) {
            x -= w;
        } else if (anchor == (Graphics.TOP | Graphics.HCENTER)) {
            x -= w / 2;
        } else if (anchor == 0) {
        } else if (anchor == (Graphics.TOP | Graphics.LEFT)) {
        } else {
            System.out.println(" error, no support anchor. drawClipImage===============");
        }
        g.setClip(x, y, w - GameCanvas.clipMod + 1, h - GameCanvas.clipMod + 1);
        g.drawImage(img, x - tx, y - ty, 0);
        g.setClip(oldx, oldy, oldw, oldh);
    }

    /**
     * Takes destination before source, then reorders the arguments for Graphics.drawRegion.
     */
    public static void drawRegion(Image img, int xdes, int ydes, int xsrc, int ysrc, int wsrc, int hsrc, int trans, int anc) {
        _g.drawRegion(img, xsrc, ysrc, wsrc, hsrc, trans, xdes, ydes, anc);
    }

    public static void drawRegion(Graphics g, Image img, int xdes, int ydes, int xsrc, int ysrc, int wsrc, int hsrc, int trans, int anc) {
        g.drawRegion(img, xsrc, ysrc, wsrc, hsrc, trans, xdes, ydes, anc);
    }

    public static void drawStr(Graphics g, int x, int y, String str, Image imgFont) {

    }

    public static int matchFont(char c) {
        return 0;
    }

    /**
     * Narrow glyphs listed here get their own pixel widths. Every other character, including
     * digits and most capitals, is 5 wide.
     */
    public static int getCharWidth(char c) {
        int w = 0;
        switch (c) {
            case 'i':
                w = 1;
                break;
            case 't':
                w = 4;
                break;
            case 'l':
                w = 1;

                break;
            case 'j':
                w = 3;

                break;
            case ' ':
                w = 3;

                break;
            case 'I':
                w = 1;

                break;
            case 'f':
                w = 3;

                break;
            case 'k':
                w = 4;

                break;
            case 'r':
                w = 4;

                break;
            default:
                w = 5;

                break;
        }
        return w;
    }

    /**
     * Adds each glyph width plus one spacing pixel, so "it" gives (1+1)+(4+1)=7, trailing pixel
     * included. An empty string gives 0, and a null string's exception is caught, which also
     * returns 0.
     */
    public static int StrWidth(String str) {
        try {
            int len = str.length();
            char chars[] = new char[len];
            str.getChars(0, len, chars, 0);
            int w = 0;
            for (int i = 0; i < chars.length; i++) {
                w += getCharWidth(chars[i]);
                w += 1;
            }
            return w;

        } catch (Exception e) {
        }
        return 0;
    }

    /**
     * The height depends only on FONT_HEIGHT, never on the content, so it is always one line tall.
     */
    public static int StrHeight(String str) {
        return FONT_HEIGHT;
    }

    /**
     * Graphics.drawRect covers width+1 pixels, so subtracting one makes the outline exactly w by
     * h.
     */
    public static void drawRect(Graphics g, int x, int y, int w, int h, int color) {
        int c = g.getColor();

        setColor(g, color);
        g.drawRect(x, y, w - 1, h - 1);
        g.setColor(c);
    }

    public static void drawFillRect(Graphics g, int x, int y, int w, int h, int color) {
        int c = g.getColor();

        setColor(g, color);
        g.fillRect(x, y, w, h);
        g.setColor(c);
    }

    public static void drawLine(Graphics g, int x1, int y1, int x2, int y2, int color) {
        int c = g.getColor();
        setColor(g, color);
        g.drawLine(x1, y1, x2, y2);
        g.setColor(c);
    }
}
