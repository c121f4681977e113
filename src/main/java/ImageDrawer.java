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

    public static void drawClipImage(Image image, int left, int top, int right, int buttom, int width, int height)
    {
        drawClipImageAnchored(image, left, top, right, buttom, width, height, 0);
    }

    public static void drawClipImageAnchored(Image image, int left, int top, int right, int buttom, int width, int height, int anchor) {
        drawClipImageOnGraphics(defaultGraphics, image, left, top, right, buttom, width, height, anchor);
    }
    
    public static void drawClipImageOnGraphics(Graphics g, Image image, int left, int top, int right, int buttom, int width, int height, int anchor) {
        int beforeClipX = g.getClipX();
        int beforeClipY = g.getClipY();
        int beforeClipX2 = g.getClipWidth();
        int beforeClipY2 = g.getClipHeight();
        
        // 0 and TOP|LEFT draw at (left, top) unchanged; the other anchors shift the point by the
        // clip size given in right and buttom.
        if(anchor != (Graphics.TOP | Graphics.LEFT) && anchor != 0) {
        	if(anchor == (Graphics.TOP | Graphics.HCENTER)) {
                left -= (right / 2);
            }
            else if(anchor == (Graphics.TOP | Graphics.RIGHT)) {
                left -= right;
            }
            else if(anchor == (Graphics.VCENTER | Graphics.LEFT)) {
                top -= buttom / 2;
            }
            else if(anchor == (Graphics.VCENTER | Graphics.HCENTER)) {
                left -= (right / 2);
                top -= buttom / 2;
            }
            else if(anchor == (Graphics.VCENTER | Graphics.RIGHT)) {
                left -= right;
                top -= buttom / 2;
            }
            else if(anchor == (Graphics.BOTTOM | Graphics.LEFT)) {
                top -= buttom;
            }
            else if(anchor == (Graphics.BOTTOM | Graphics.HCENTER)) {
                left -= (right / 2);
                top -= buttom;
            }
            else if(anchor == (Graphics.BOTTOM | Graphics.RIGHT)) {
                left -= right;
                top -= buttom;
            }
            else if(anchor == (Graphics.VCENTER | Graphics.HCENTER)) {
                left -= (right / 2);
                top -= buttom / 2;

            }
            else if(anchor == (Graphics.TOP | Graphics.RIGHT)) {
                left -= right;
            }
            else if(anchor == (Graphics.BOTTOM | Graphics.HCENTER)) {
                left -= (right / 2);
                top -= buttom;
            }
            else if(anchor == (Graphics.TOP | Graphics.LEFT)) {
            }
            else if(anchor == (Graphics.BOTTOM | Graphics.RIGHT)) {
                left -= right;
                top -= buttom;
            }
            else {
            	System.out.println(" error, no support anchor. drawClipImage===============");
            }
		}
		// right and buttom are the clip width and height. The clip is shrunk by scaleFactor-1, so
		// at scale 1 it is unchanged. width and height are the image's offset inside the clip.
		g.setClip(left, top, right - ScaledGame.scaleFactor + 1, buttom - ScaledGame.scaleFactor + 1);
		g.drawImage(image, left - width, top - height, 0);
		g.setClip(beforeClipX, beforeClipY, beforeClipX2, beforeClipY2);
        
    }

}
