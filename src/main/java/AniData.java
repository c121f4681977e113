/**
 * Stores one animation as four parallel per-frame arrays, each of length t; totalAniFrame starts
 * at zero.
 */
public class AniData {

	public AniData(int t) {
		frameIdx = new short[t];
		frameDelayCount = new byte[t];
		rX = new short[t];
		rY = new short[t];
	}

	public short totalAniFrame;
	public short[] frameIdx;
	public byte[] frameDelayCount;
	public short[] rX;
	public short[] rY;
}
