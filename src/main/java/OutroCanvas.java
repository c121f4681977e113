/**
 * Shows the background until LOGO_OUTRO_TIME (3000 ms) has passed since stClass recorded chkTime,
 * then calls notifyDestroyed on pClass.pClass; keys do nothing.
 */
class OutroCanvas extends ZoneClass {
	public static final int LOGO_OUTRO_TIME = 3000;

	long chkTime;

	public OutroCanvas(ObsClass pClass) {
		super(pClass);
	}

	public void stClass() {
		chkTime = System.currentTimeMillis();
	}

	public void draw() {
		drawBackground();
		if (System.currentTimeMillis() - chkTime > LOGO_OUTRO_TIME) {
				pClass.pClass.notifyDestroyed();
				return;
		}
	}

	public void clearM() {
		thChk = false;
	}

	public void keyPressed(int k) {
		if (!thChk)
			return;
	}

	public void proc() {
	}
}
