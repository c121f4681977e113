import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ImageDrawer {   
    public static int defaultAnchor = 0;
    public static Graphics defaultGraphics = null;

    public ImageDrawer() {
    }
    public static void drawImage(Image image, int x, int y){
    	defaultGraphics.drawImage(image, x, y, 0);
    	
    }
    public static void drawImageAt(Graphics g, Image image, int x, int y, int anchor){
    	g.drawImage(image, x, y, anchor);
    }

	public static void setGraphics(Graphics g) {
		defaultGraphics = g;
	}

    public static void drawClipImage(Image image, int left, int top, int w, int h, int offsetX, int offsetY)
    {
        drawClipImageAnchored(image, left, top, w, h, offsetX, offsetY, 0);
    }

    public static void drawClipImageAnchored(Image image, int left, int top, int w, int h, int offsetX, int offsetY, int anchor) {
        drawClipImageOnGraphics(defaultGraphics, image, left, top, w, h, offsetX, offsetY, anchor);
    }
    
    public static void drawClipImageOnGraphics(Graphics g, Image image, int left, int top, int w, int h, int offsetX, int offsetY, int anchor) {
        int beforeClipX = g.getClipX();
        int beforeClipY = g.getClipY();
        int beforeClipW = g.getClipWidth();
        int beforeClipH = g.getClipHeight();
        
        // 0 and TOP|LEFT draw at (left, top) unchanged; the other anchors shift the point by the
        // clip size given in w and h.
        if(anchor != (Graphics.TOP | Graphics.LEFT) && anchor != 0) {
        	if(anchor == (Graphics.TOP | Graphics.HCENTER)) {
                left -= (w / 2);
            }
            else if(anchor == (Graphics.TOP | Graphics.RIGHT)) {
                left -= w;
            }
            else if(anchor == (Graphics.VCENTER | Graphics.LEFT)) {
                top -= h / 2;
            }
            else if(anchor == (Graphics.VCENTER | Graphics.HCENTER)) {
                left -= (w / 2);
                top -= h / 2;
            }
            else if(anchor == (Graphics.VCENTER | Graphics.RIGHT)) {
                left -= w;
                top -= h / 2;
            }
            else if(anchor == (Graphics.BOTTOM | Graphics.LEFT)) {
                top -= h;
            }
            else if(anchor == (Graphics.BOTTOM | Graphics.HCENTER)) {
                left -= (w / 2);
                top -= h;
            }
            else if(anchor == (Graphics.BOTTOM | Graphics.RIGHT)) {
                left -= w;
                top -= h;
            }
            else if(anchor == (Graphics.VCENTER | Graphics.HCENTER)) {
                left -= (w / 2);
                top -= h / 2;

            }
            else if(anchor == (Graphics.TOP | Graphics.RIGHT)) {
                left -= w;
            }
            else if(anchor == (Graphics.BOTTOM | Graphics.HCENTER)) {
                left -= (w / 2);
                top -= h;
            }
            else if(anchor == (Graphics.TOP | Graphics.LEFT)) {
            }
            else if(anchor == (Graphics.BOTTOM | Graphics.RIGHT)) {
                left -= w;
                top -= h;
            }
            else {
            	System.out.println(" error, no support anchor. drawClipImage===============");
            }
		}
		// w and h are the clip width and height. The clip is shrunk by scaleFactor-1, so
		// at scale 1 it is unchanged. offsetX and offsetY are the image's offset inside the clip.
		g.setClip(left, top, w - ScaledGame.scaleFactor + 1, h - ScaledGame.scaleFactor + 1);
		g.drawImage(image, left - offsetX, top - offsetY, 0);
		g.setClip(beforeClipX, beforeClipY, beforeClipW, beforeClipH);
        
    }

}
