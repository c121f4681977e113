/**
 * Intro screen zone: while cuState is 0 each draw call runs one loading step, then each later call
 * draws one animation frame chosen by introCnt and advances it. Sprite pieces move in at set
 * counts and stay put afterwards; a key press leaves for zone 2 once introCnt reaches 23.
 */
class IntroCanvas extends ZoneClass {

	GVSprite sprite_intro;

	public int introCnt;

	public IntroCanvas(ObsClass pClass) {
		super(pClass);
	}

	public void stClass() {
		cuState = 0;
		introCnt = 0;

		loadingCnt = 0;
		clearBlack();
	}

	/**
	 * One step per frame: count 1 loads the intro sprite, count 2 starts looping sound 0 and
	 * switches to the animation state, so the sprite is loaded before any frame uses it.
	 */
	public void drawLoading() {
		drawLoading(loadingCnt);
		switch (loadingCnt) {
		case 1:
			sprite_intro = loadPzx("/intro.pzx");
			break;
		case 2:
			pClass.loopSound(0);
			cuState = 1;
		}
		loadingCnt++;
	}

	public void draw() {
		if (cuState == 0) {
			drawLoading();
			return;
		}

		drawBackground();

		// All positions are offsets from sx, which sits 120 pixels left of cX.
		int sx = cX - 88 - 32, sy = 0;

		if (introCnt == 1)
			drawImagePzx(sprite_intro, 6, sx + 135 + 29, sy + 123 + 48, 0);
		else if (introCnt == 2)
			drawImagePzx(sprite_intro, 6, sx + 117 + 29, sy + 89 + 48, 0);
		else if (introCnt >= 3)
			drawImagePzx(sprite_intro, 6, sx + 135 + 29, sy + 123 + 48, 0);

		if (introCnt == 4)
			drawImagePzx(sprite_intro, 7, sx + 160 + 35, sy + 117 + 47, 0);
		else if (introCnt == 5)
			drawImagePzx(sprite_intro, 7, sx + 135 + 35, sy + 80 + 47, 0);
		else if (introCnt >= 6)
			drawImagePzx(sprite_intro, 7, sx + 160 + 35, sy + 117 + 47, 0);

		drawImagePzx(sprite_intro, 5, sx + 135 + 29, sy + 120 + 48, 0);

		if (introCnt == 6)
			drawImagePzx(sprite_intro, 12, sx - 7, sy + 160 + 70, 0);
		else if (introCnt == 7)
			drawImagePzx(sprite_intro, 12, sx - 1, sy + 160 + 70, 0);
		else if ((introCnt == 8) || (introCnt == 9) || (introCnt == 10))
			drawImagePzx(sprite_intro, 13, sx, sy + 160 + 70, 0);
		else if (introCnt == 11) {
			drawImagePzx(sprite_intro, 11, sx - 4, sy + 160 + 70, 0);
			drawImagePzx(sprite_intro, 10, sx + 39, sy + 184 + 70, 0);
		} else if (introCnt >= 12) {
			drawImagePzx(sprite_intro, 11, sx - 1, sy + 160 + 70, 0);
			drawImagePzx(sprite_intro, 10, sx + 39, sy + 184 + 70, 0);
		}

		if (introCnt == 12)
			drawImagePzx(sprite_intro, 9, sx + 149 + 58, sy + 182 + 80, 0);
		else if (introCnt == 13)
			drawImagePzx(sprite_intro, 9, sx + 149 + 58, sy + 164 + 80, 0);
		else if (introCnt >= 14)
			drawImagePzx(sprite_intro, 9, sx + 149 + 58, sy + 166 + 80, 0);

		drawImagePzx(sprite_intro, 8, sx + 145 + 58, sy + 190 + 80, 0);

		if (introCnt == 15) {
			drawImagePzx(sprite_intro, 2, sx + 47 + 11, sy - 40 + 10, 0);
			drawImagePzx(sprite_intro, 4, sx + 66 + 11, sy - 32 + 10, 0);
		} else if (introCnt == 16) {
			drawImagePzx(sprite_intro, 2, sx + 47 + 11, sy + 102 + 10, 0);
			drawImagePzx(sprite_intro, 4, sx + 66 + 11, sy + 110 + 10, 0);
		} else if (introCnt == 17) {
			drawImagePzx(sprite_intro, 2, sx + 47 + 11, sy + 96 + 10, 0);
			drawImagePzx(sprite_intro, 4, sx + 66 + 11, sy + 104 + 10, 0);
		} else if (introCnt >= 18) {
			drawImagePzx(sprite_intro, 2, sx + 47 + 11, sy + 102 + 10, 0);
			// From count 18, piece 3 replaces piece 4 on counts whose remainder mod 20 is 0 or 2,
			// such as 20, 22, 40 and 42.
			if ((introCnt % 20 == 0) || (introCnt % 20 == 2))
				drawImagePzx(sprite_intro, 3, sx + 66 + 11, sy + 119 + 10, 0);
			else
				drawImagePzx(sprite_intro, 4, sx + 66 + 11, sy + 110 + 10, 0);
		}

		if (introCnt == 19)
			drawImagePzx(sprite_intro, 1, sx + 11 + 9, sy - 44, 0);
		else if (introCnt == 20)
			drawImagePzx(sprite_intro, 1, sx + 11 + 9, sy + 29, 0);
		else if (introCnt == 21)
			drawImagePzx(sprite_intro, 1, sx + 11 + 9, sy + 15, 0);
		else if (introCnt >= 22)
			drawImagePzx(sprite_intro, 1, sx + 11 + 9, sy + 27, 0);

		drawImagePzx(sprite_intro, 14, cX, height - 10, 17);

		if (introCnt >= 22) {
			// Piece 15 blinks: it shows for two frames out of every four.
			if (introCnt % 4 < 2)
				drawImagePzx(sprite_intro, 15, cX, height - 22, 17);
		}

		introCnt++;
		// Wrapping to 22 keeps every count-based check in its final state while stopping the
		// counter from growing without end.
		if (introCnt >= 20000)
			introCnt = 22;

	}

	public void keyPressed(int keyCode) {
		// Keys are ignored until thChk is set and the count has reached 23, past the last
		// placement change.
		if (!thChk)
			return;
		if (introCnt < 23)
			return;
		clearM();
		pClass.changeZone((byte) 2);
	}

	public void proc() {
	}

	public void clearM() {
		thChk = false;
		MenuCanvas.delSound = true;
	}

}
