import javax.microedition.lcdui.Image;

/**
 * Holds per-frame arrays that are count entries long. groupCount is never below 1, so the group
 * arrays are never empty.
 */
class SpriteSet {
    public int partCount;
    public short[] imageIds;
    public short[] xs;
    public short[] ys;
    public Image[] images;
    public int groupCount;
    public byte aCnt;
    public int[] aX;
    public int[] aY;
    public int[] aW;
    public int[] aH;
    public byte dCnt;
    public int[] dX;
    public int[] dY;
    public int[] dW;
    public int[] dH;

    public SpriteSet(int count) {
        this.imageIds = new short[count];
        this.xs = new short[count];
        this.ys = new short[count];
        this.groupCount = this.imageIds.length <= 0 ? 1 : this.imageIds.length;
        this.images = new Image[count];
    }

    /**
     * Each a array holds groupCount * aNum entries, and each d array holds groupCount *
     * dNum entries.
     */
    public void setArea(int aNum, int dNum) {
        this.setArea(aNum);
        this.dX = new int[this.groupCount * dNum];
        this.dY = new int[this.groupCount * dNum];
        this.dW = new int[this.groupCount * dNum];
        this.dH = new int[this.groupCount * dNum];
    }

    public void setArea(int aNum) {
        this.aX = new int[this.groupCount * aNum];
        this.aY = new int[this.groupCount * aNum];
        this.aW = new int[this.groupCount * aNum];
        this.aH = new int[this.groupCount * aNum];
    }
}
