/*
 * Holds one sprite frame: per-part image index, x/y offsets and image, plus two optional rectangle
 * sets. The constructor sizes the part arrays, and setArea later sizes the rectangle arrays at
 * imgCnt times the rectangles per part.
 */
import javax.microedition.lcdui.Image;

class FrameData {
    public short [] imgNum;
    public short [] rX;
    public short [] rY;
    public int imgCnt;
    public int frameImgCnt;
    public byte aCnt;
    public int [] aX;
    public int [] aY;
    public int [] aW;
    public int [] aH;
    public byte dCnt;
    public int [] dX;
    public int [] dY;
    public int [] dW;
    public int [] dH;
    public Image[] sprImg;
    public FrameData(int num) {
        imgNum = new short[num];
        rX = new short[num];
        rY = new short[num];
        // Kept at least 1, so with num 0 setArea(2) still allocates 2 slots rather than none.
        imgCnt = imgNum.length <= 0 ? 1 : imgNum.length;
        sprImg = new Image[num];
    }
    public void setArea(int aNum, int dNum) {
        setArea(aNum);
        dX = new int[imgCnt * dNum];
        dY = new int[imgCnt * dNum];
        dW = new int[imgCnt * dNum];
        dH = new int[imgCnt * dNum];
    }
    public void setArea(int aNum) {
        aX = new int[imgCnt * aNum];
        aY = new int[imgCnt * aNum];
        aW = new int[imgCnt * aNum];
        aH = new int[imgCnt * aNum];
    }
}
