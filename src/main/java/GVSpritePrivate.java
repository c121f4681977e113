/**
 * Plain holder of five public fields with no methods, visible only within its package.
 */
class GVSpritePrivate {
	public int		frameCount;
	public byte	aniComplete;
	public byte	playKind;
	public int		frameDelayCount;
	public int		aniNum;
}
