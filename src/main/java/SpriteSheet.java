import javax.microedition.lcdui.Image;

/**
 * Holds a sheet's images, frame data and per-entry rectangles.
 */
public class SpriteSheet {
    public short width;
    public short height;
    public Image[] images;
    public int frameCount = 0;
    public IndexedTable[] frames;
    public short frameTotal;
    public SpriteSet[] rects;

    public byte[] flags;
    public short[] xs;
    public short[] ys;
    public short[] widths;
    public short[] heights;

    /**
     * Gives all five per-entry arrays the same length, so they stay index-aligned.
     */
    public void allocate(int size) {
        this.flags = new byte[size];
        this.xs = new short[size];
        this.ys = new short[size];
        this.widths = new short[size];
        this.heights = new short[size];
    }
}
