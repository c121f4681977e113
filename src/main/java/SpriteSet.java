import javax.microedition.lcdui.Image;

/**
 * Holds per-frame arrays that are count entries long. groupCount is never below 1, so the group
 * arrays are never empty.
 */
class SpriteSet {
    public int frameCount;
    public short[] widths;
    public short[] heights;
    public short[] offsets;
    public Image[] images;
    public int groupCount;
    public byte kind;
    public int[] indexA;
    public int[] indexB;
    public int[] indexC;
    public int[] indexD;
    public byte flags;
    public int[] extraB;
    public int[] extraL;
    public int[] extraH;
    public int[] extraO;

    public SpriteSet(int count) {
        this.widths = new short[count];
        this.heights = new short[count];
        this.offsets = new short[count];
        this.groupCount = this.widths.length <= 0 ? 1 : this.widths.length;
        this.images = new Image[count];
    }

    /**
     * Each index array holds groupCount * frames entries, and each extra array holds groupCount *
     * extras entries.
     */
    public void allocateGroups(int frames, int extras) {
        this.allocateFrames(frames);
        this.extraB = new int[this.groupCount * extras];
        this.extraL = new int[this.groupCount * extras];
        this.extraH = new int[this.groupCount * extras];
        this.extraO = new int[this.groupCount * extras];
    }

    public void allocateFrames(int frames) {
        this.indexA = new int[this.groupCount * frames];
        this.indexB = new int[this.groupCount * frames];
        this.indexC = new int[this.groupCount * frames];
        this.indexD = new int[this.groupCount * frames];
    }
}
