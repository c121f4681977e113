import javax.microedition.lcdui.Image;

/**
 * Holds a sheet's images, frame data and per-entry rectangles.
 */
public class SpriteSheet {
    public short animationCount;
    public short frameCount;
    public Image[] images;
    public int imageType = 0;
    public IndexedTable[] animations;
    public short imageCount;
    public SpriteSet[] frames;

    public byte[] imageIndexes;
    public short[] xs;
    public short[] ys;
    public short[] widths;
    public short[] heights;

    /**
     * Gives all five per-entry arrays the same length, so they stay index-aligned.
     */
    public void allocate(int size) {
        this.imageIndexes = new byte[size];
        this.xs = new short[size];
        this.ys = new short[size];
        this.widths = new short[size];
        this.heights = new short[size];
    }
}
