/*
 * Holds a sprite's image, animation and frame arrays, plus five parallel per-entry tong arrays
 * sized together by setSprImageClipInfo.
 */
import javax.microedition.lcdui.Image;

public class GVSprite {
	public short totalAniNum, totalFrameNum, totalImgNum;

	public Image[] sprImg;
	public AniData[] ad;
	public FrameData[] fd;

	public int imageType = 0;

	public byte[] tongImgNum;
	public short[] tongImgX;
	public short[] tongImgY;
	public short[] tongImgW;
	public short[] tongImgH;

	/**
	 * Replaces all five tong arrays with new zero-filled ones of length num, so index i in each
	 * refers to the same entry.
	 */
	public void setSprImageClipInfo(int num) {
		tongImgNum = new byte[num];
		tongImgX = new short[num];
		tongImgY = new short[num];
		tongImgW = new short[num];
		tongImgH = new short[num];
	}
}
