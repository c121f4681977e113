import java.util.Random;

import javax.microedition.midlet.MIDlet;

class GameScreen extends BaseScreen implements Runnable
{
  final static int MENU_VIEW = 0;
  final static int PAGE_VIEW = 1;
  final static int OPTION_VIEW = 2;
  final static int INFO_VIEW = 3;
  final static int LOADING = 4;

  Random random;

  final static int CHAR_PREV = 7;
  final static int CHAR_NEXT = 8;
  final static int MENU_INTRO = 0;
  final static int MENU_EXIT = 4;
  final static int MENU_SCROLL_PREV = 2;
  final static int MENU_SCROLL_NEXT = 3;
  final static int CHAR_INTRO = 5;
  final static int CHAR_SELECT = 6;
  final static int CHAR_EXIT = 9;
  final static int CHOICE_INTRO = 11;
  final static int CHOICE_EXIT = 12;
  final static int NO_SAVE_NOTICE = 15;
  final static int RESET_CONFIRM = 16;
  final static int EXIT_CONFIRM = 17;
  final static int GUEST_NOTICE = 18;
  final static int MENU_IDLE = 1;

  SpriteSheet menuSheet = null;
  SpriteSheet extraSheet = null;
  SpriteSheet commonSheet;

  SpriteSheet getItemSheet;


  byte screenMode;
  byte nextPhase;
  byte menuCursor;
  int frame;
  int selectedChar;
  int choice;
  int slot;
  int panelX, panelY;
  int spriteIndex;
  byte pageIndex;
  int baseY;

  public static boolean showIntro = true;
  int savedChar;

  boolean ready = true;
  boolean busy = true;

  public GameScreen(GameCanvas canvas)
  {
    super(canvas);
    GameCanvas.debugEnabled = false;
    // Restore the main-menu item that was highlighted the last time this screen was released.
    tick = canvas.menuSel;
    random = new Random(System.currentTimeMillis());
  }

  /**
   * Starts an asynchronous load: screenMode LOADING makes tick() call loadStep once per frame, and
   * the new thread drives those frames.
   */
  public void update()
  {
    baseY = centerY - 46;
    

    beginLoading();
    thread = new Thread(this);
    thread.start();
  }

  /**
   * One loading step per frame, so the load indicator can animate between image loads. State 2 has
   * no work and only adds a frame. State 5 switches to the main menu, so no further steps run.
   */
  public void loadStep()
  {
    drawAnimatedIcon(state);
    switch (state)
    {
    case 0:
      if (showIntro)
      {
        // showIntro false skips stopping sounds exactly once and is then set back to true.
        this.game.stopSounds();
      }
      else
      {
        showIntro = true;
      }
      break;
    case 1:
      menuSheet = loadImage("/menu.pzx");
      break;
    case 3:
      getItemSheet = loadImage("/getitem.pzx");
      break;
    case 4:
      commonSheet = loadImage("/menu_common.pzx");
      break;
    case 5:

      // Zones 1, 13, 4 and 9 restart sound 1 on return. Other zones leave the current sound alone.
      if (GameCanvas.prevZoneId == 1 || GameCanvas.prevZoneId == 13 || GameCanvas.prevZoneId == 4) this.game.stopAndPlay(1);
      else if ((GameCanvas.prevZoneId == 9)) this.game.stopAndPlay(1);
      enterMain();
    }
    state += 1;
  }

  public void beginLoading()
  {
    state = 0;
    screenMode = LOADING;
  }

  public void enterMain()
  {
    screenMode = MENU_VIEW;
    progress = MENU_INTRO;
  }

  public void enterPageView()
  {
    screenMode = PAGE_VIEW;
    pageIndex = 0;
  }

  public void enterCursorMenu()
  {
    screenMode = OPTION_VIEW;
    menuCursor = 0;
  }

  public void enterInfoView()
  {
    screenMode = INFO_VIEW;
    pageIndex = 0;
  }

  /**
   * Draws one frame for the current screenMode. While in MENU_VIEW, progress selects the
   * animation, and each animation advances frame itself and sets the next progress when it ends.
   */
  public void tick()
  {
    drawFrame();
    if (screenMode == MENU_VIEW)
    {
      switch (progress)
      {
      case MENU_INTRO:
        animateIntro();
        break;
      case MENU_IDLE:
        animateIdle();
        break;
      case MENU_SCROLL_PREV:
        animateScrollPrev();
        break;
      case MENU_SCROLL_NEXT:
        animateScrollNext();
        break;
      case MENU_EXIT:
        animateExit();
        break;
      case CHAR_INTRO:
        animateCharEnter();
        break;
      case CHAR_SELECT:
        drawCharSelect();
        break;
      case CHAR_PREV:
        animateCharPrev();
        break;
      case CHAR_NEXT:
        animateCharNext();
        break;
      case CHAR_EXIT:
        animateCharExit();
        break;
      case 10:
        animateChoiceIdle();
        break;
      case CHOICE_INTRO:
        animateChoiceEnter();
        break;
      case CHOICE_EXIT:
        animateChoiceExit();
        break;
      case 13:
      case 14:
        animateChoiceMove();
        break;
      case NO_SAVE_NOTICE:
      case RESET_CONFIRM:
      case EXIT_CONFIRM:
      case GUEST_NOTICE:
        drawDialog();
        break;
      }
      this.drawBottomBar();
      this.drawOkLabel();
      // The quit label is shown on the top-level menu states and the cancel label on the others.
      // No right label is shown for the NO_SAVE_NOTICE and GUEST_NOTICE dialogs.
      if ((progress != NO_SAVE_NOTICE) && (progress != GUEST_NOTICE))
      {
        if ((progress == MENU_INTRO) || (progress == MENU_IDLE) || (progress == MENU_SCROLL_PREV) || (progress == MENU_SCROLL_NEXT))
        {

          this.drawQuitLabel();
        }
        else
        {

          this.drawCancelLabel();
        }
      }
    }
    else if (screenMode == PAGE_VIEW)
      drawPages();
    else if (screenMode == OPTION_VIEW)
      drawOptionMenu();
    else if (screenMode == INFO_VIEW)
      drawVersion();
    else if (screenMode == LOADING) {
      loadStep();
    }
    repaintIfActive();
  }

  public void drawPages()
  {
    String str = null;
    drawBottomBar();
    drawBackLabel();
    drawDialog(true);
    setTextColor(255, 255, 255);
    drawTextCentered((pageIndex + 1) + "/13", centerX + 42, centerY - 68, 120);

    // Blinking arrows: each shows on 3 frames in 4 and is hidden on the first and last page.
    if (((pageIndex == 0) ? 0 : counter % 4) != 0)
    {
      drawImage(game.popupImage, 12, centerX + 35 - 14, centerY - 68, 0);
    }

    if (((pageIndex == 12) ? 0 : counter % 4) != 0)
    {
      drawImage(game.popupImage, 13, centerX + 73 - 14, centerY - 68, 0);
    }

    switch (pageIndex)
    {
    case 0:
    case 1:
      str = getString(11);
      break;
    case 2:
    case 3:
    case 4:
      str = getString(13);
      break;
    case 5:
    case 6:
    case 7:
    case 8:
      str = getString(19);
      break;
    case 9:
      str = getString(28);
      break;
    case 10:
    case 11:
      str = getString(30);
      break;
    case 12:
      str = getString(32);
    }

    drawTextCentered(str, centerX - 29, centerY - 73, 120);
    setTextColor(0, 0, 0);
    switch (pageIndex)
    {
    case 0:
    case 1:
      // Pages 0 and 1 use consecutive strings 276 and 277.
      drawText(getString(276 + pageIndex), centerX - 60, baseY, 120);
      break;
    case 2:
      panelX = (centerX - 65);
      panelY = baseY - 6;
      graphics.setColor(221, 175, 225);
      graphics.fillRect(panelX - 4, panelY - 2, 138, 118);
      graphics.setColor(225, 225, 222);
      graphics.fillArc(panelX + 6, panelY + 7, 121, 83, 0, 360);
      graphics.setColor(114, 168, 222);
      graphics.fillArc(panelX + 37, panelY + 25, 58, 46, 0, 360);
      graphics.setColor(27, 34, 124);
      graphics.fillArc(panelX + 37 + 2, panelY + 25 + 2, 58 - 4, 46 - 4, 0, 360);
      graphics.setColor(114, 168, 222);
      graphics.fillArc(panelX + 51, panelY + 25 + 12, 30, 22, 0, 360);
      drawImage(commonSheet, 6, centerX, panelY + 25 + 23, 3);
      drawImage(commonSheet, 7, centerX, panelY + 25 + 23 - 17, 3);
      drawImage(commonSheet, 8, centerX, panelY + 25 + 23 + 17, 3);
      drawImage(commonSheet, 9, centerX - 20, panelY + 25 + 23, 3);
      drawImage(commonSheet, 10, centerX + 23, panelY + 25 + 23, 3);
      drawImage(commonSheet, 15, centerX, panelY + 25 + 23 + 60, 3);
      drawImage(commonSheet, 11, centerX, panelY + 25 + 23 - 13 - 23, 3);
      drawImage(commonSheet,14, centerX, panelY + 25 + 23 + 28, 3);
      drawImage(commonSheet, 12, centerX - 45, panelY + 25 + 23, 3);
      drawImage(commonSheet, 13, centerX + 45, panelY + 25 + 23, 3);
      break;
    case 3:
      panelX = (centerX - 65);
      panelY = baseY - 6;
      graphics.setColor(221, 175, 225);
      graphics.fillRect(panelX - 4, panelY - 2, 138, 118);
      graphics.setColor(225, 225, 222);
      graphics.fillRect(panelX + 5, panelY - 2, 121, 79);
      graphics.fillArc(panelX + 5, panelY + 40, 121, 72, 0, 360);
      drawImage(commonSheet, 2, centerX, panelY + 10, 3);
      drawImage(commonSheet, 5, centerX, panelY + 53, 3);
      drawImage(commonSheet, 3, centerX - 44, panelY + 27, 3);
      drawImage(commonSheet, 4, centerX + 44, panelY + 27, 3);
      drawImage(commonSheet, 16, centerX , panelY + 47 + 37, 17);
      drawImage(commonSheet, 11, centerX , panelY + 16 + 5, 17);
      drawImage(commonSheet, 14, centerX , panelY + 43 + 21, 17);
      drawImage(commonSheet, 12, centerX - 44, panelY + 14 + 23, 17);
      drawImage(commonSheet, 13, centerX + 44, panelY + 14 + 23, 17);
      break;
    case 4:
      drawText(getString(14), centerX - 55, centerY - 45, 120);
      drawText(getString(15), centerX - 55, centerY - 30, 120);
      drawText(getString(16), centerX - 55, centerY - 15, 120);
      drawText(getString(17), centerX - 55, centerY + 0, 120);
      break;
    case 5:
      drawImage(getItemSheet, 3, centerX - 45, centerY - 32, 3);
      drawText(getString(20), centerX - 25, centerY - 39, 120);
      drawText(getString(21), centerX - 60, centerY - 12, 120);
      break;
    case 6:
      drawImage(getItemSheet, 4, centerX - 45, centerY - 32, 3);
      drawText(getString(22), centerX - 25, centerY - 39, 120);
      drawText(getString(23), centerX - 60, centerY - 12, 120);
      break;
    case 7:
      drawImage(getItemSheet, 5, centerX - 45, centerY - 32, 3);
      drawText(getString(24), centerX - 25, centerY - 39, 120);
      drawText(getString(25), centerX - 60, centerY - 12, 120);
      break;
    case 8:
      drawImage(getItemSheet, 6, centerX - 45, centerY - 32, 3);
      drawText(getString(26), centerX - 25, centerY - 39, 120);
      drawText(getString(27), centerX - 60, centerY - 12, 120);
      break;
    case 9:
      drawText(getString(29), centerX - 60, centerY - 46, 120);
      break;
    case 10:
      drawText(getString(31), centerX - 60, centerY - 46, 120);
      break;
    case 11:
      drawText(getString(310), centerX - 60, centerY - 46, 120);
      break;
    case 12:
      drawText(getString(33), centerX - 60, centerY - 46, 120);
    }
  }

  public void drawOptionMenu()
  {
    drawDialog(true);
    setTextColor(255, 255, 255);
    drawTextCentered(getString(2), centerX - 29, centerY - 73, 120);

    for (int i = 0; i < 3; i++)
    {
      if (i == menuCursor)
      {
        graphics.setColor(16300040);
      }
      else
      {
        graphics.setColor(8423632);
      }

      graphics.fillRect(centerX - 59, centerY - 17 + 21 * i, 58, 17);
      graphics.fillRect(centerX - 58, centerY - 18 + 21 * i, 56, 19);
      graphics.setColor(4204656);
      graphics.fillRect(centerX + 0, centerY - 17 + 21 * i, 60, 17);
      graphics.fillRect(centerX + 1, centerY - 18 + 21 * i, 58, 19);
    }

    setTextColor(0, 0, 0);
    drawTextCentered(getString(3), centerX - 30, centerY - 12, 120);
    drawTextCentered(getString(4), centerX - 30, centerY + 9, 120);
    drawTextCentered(getString(5), centerX - 30, centerY + 30, 120);
    setTextColor(255, 255, 255);

    // Values other than 0 and 1 (or 0..2 for speed) draw no value label.
    switch (GameCanvas.saveValid)
    {
    case 1:
      drawTextCentered(getString(6), centerX + 29, centerY - 12, 120);
      break;
    case 0:
      drawTextCentered(getString(7), centerX + 29, centerY - 12, 120);
    }

    switch (GameCanvas.vibrateOn)
    {
    case 1:
      drawTextCentered(getString(6), centerX + 29, centerY + 9, 120);
      break;
    case 0:
      drawTextCentered(getString(7), centerX + 29, centerY + 9, 120);
    }

    switch (GameCanvas.speed)
    {
    case 0:
      drawTextCentered(getString(10), centerX + 30, centerY + 30, 120);
      break;
    case 2:
      drawTextCentered(getString(8), centerX + 30, centerY + 30, 120);
      break;
    case 1:
      drawTextCentered(getString(9), centerX + 30, centerY + 30, 120);
    }

    // Both selector arrows blink together on 3 frames out of 4.
    if (counter % 4 != 0)
      drawImage(commonSheet, 0, centerX + 6, centerY - 9 + 21 * menuCursor, 3);
    if (counter % 4 != 0)
      drawImage(commonSheet, 1, centerX + 53, centerY - 9 + 21 * menuCursor, 3);
    drawBottomBar();
    drawBackLabel();
  }

  public void drawVersion()
  {
    drawDialog(true);
    setTextColor(255, 255, 255);
    drawTextCentered(getString(34), centerX - 29, centerY - 73, 120);
    setTextColor(255, 255, 255);
    drawTextCentered((pageIndex + 1) + "/3", centerX + 43, centerY - 68, 120);

    if (((pageIndex == 0) ? 0 : counter % 4) != 0)
    {
      drawImage(game.popupImage, 12, centerX + 35 - 14, centerY - 68, 0);
    }

    if (((pageIndex == 2) ? 0 : counter % 4) != 0)
    {
      drawImage(game.popupImage, 13, centerX + 73 - 14, centerY - 68, 0);
    }

    switch (pageIndex)
    {
    case 0:
      setTextColor(0, 0, 0);
      // The version comes from the MIDlet-Version property in the application descriptor and is
      // joined to string 35 with '|'.
      drawTextCentered("v" + ((MIDlet) GameCanvas.midlet).getAppProperty("MIDlet-Version") + "|" + getString(35), centerX, centerY - 15, 120);
      break;
    case 1:
      setTextColor(0, 0, 0);
      drawTextCentered(getString(304), centerX, centerY - 50, 120);
      break;
    case 2:
      setTextColor(0, 0, 0);
      drawTextCentered(getString(305), centerX, centerY - 50, 120);
    }

    drawBottomBar();
    drawBackLabel();
  }

  /**
   * Draws a menu entry: a background frame (0 + style) and two icons placed at fixed offsets from
   * posX - 26. The last parameter is not used.
   */
  public void drawSprite(int label, int posX, int posY, int icon, int style, boolean isleft)
  {
    drawImage(menuSheet, 0 + style, posX - 26, posY, 20);
    drawImage(menuSheet, 6 + icon, posX - 26 + 8, posY + 7, 3);
    drawImage(menuSheet, label, posX - 26 + 50, posY + 7, 3);
  }

  public void drawSpriteAt(int label, int posX, int posY, int icon, int style)
  {
    drawSprite(label, posX, posY, icon, style, true);
  }

  /**
   * 8-frame intro. Frames 0..2 grow the base image. Frames 3..7 slide the five entries in by the
   * bienSpc offsets, and from frame 4 the arrows are drawn. It ends in MENU_IDLE.
   */
  public void animateIntro()
  {
    try
    {
      if (frame < 3)
      {
        drawImage(menuSheet, 32 + frame, centerX - 27, centerY + 70, 3);
      }

      if ((frame >= 3) && (frame <= 7))
      {
        if (frame == 7)
          spriteIndex = 3;
        else
          spriteIndex = (frame - 3);

        int[] bienx = { 28, 28, 27, 26, 26 };
        drawImage(menuSheet, 34, centerX - 27, centerY + 70, 3);
        drawImage(menuSheet, 35 + spriteIndex, centerX - bienx[frame - 3], centerY + 70 + 8, 33);
        int[] bienSpc = { 0, -37, -48, -46, -47 };

        // tick is the selected item, so the entry at row r shows item (tick + 4 + r) % 6. The
        // middle row (r = 2) therefore shows tick itself and is the one drawn highlighted (style
        // 0).
        drawSpriteAt((13 + (tick + 4) % 6), centerX + 77 + bienSpc[frame - 3], centerY - 34, (tick + 4) % 6, 2);
        drawSpriteAt((13 + (tick + 5) % 6), centerX + 77 + bienSpc[frame - 3], centerY - 16, (tick + 5) % 6, 2);
        drawSpriteAt((13+ (tick + 6) % 6), centerX +68 + bienSpc[frame - 3], centerY + 2, (tick + 6) % 6, 0);
        drawSpriteAt((13 + (tick + 7) % 6), centerX + 77 + bienSpc[frame - 3], centerY + 20, (tick + 7) % 6, 2);
        drawSpriteAt((13 + (tick + 8) % 6), centerX + 77 + bienSpc[frame - 3], centerY + 38, (tick + 8) % 6, 2);

        if (frame >= 4)
        {
          int[] bienDich = { 0, 11, 9, 10 };

          drawImage(menuSheet, 26, centerX + 60 + 6 - bienDich[frame - 4], centerY - 50, 20);
          drawImage(menuSheet, 24, centerX + 60 - bienDich[frame - 4], centerY + 55, 20);
        }
      }

      frame += 1;

      if (frame == 8)
      {
        progress = MENU_IDLE;
        frame = 0;
      }
    }
    catch (Exception e)
    {
    }
  }

  /**
   * Reverse of animateIntro over 9 frames, after which progress goes to nextPhase. Leaving with
   * item 3 selected also releases the screen and switches zone.
   */
  public void animateExit()
  {
    try
    {
      // Frames 5..7 shrink the base image (sprites 34, 33, 32), and frame 8 draws nothing.
      if ((frame > 4) && (frame < 8))
        drawImage(menuSheet, 34 - (frame - 5), centerX - 27, centerY + 70, 3);

      if (frame <= 4)
      {
        if (frame == 0)
          spriteIndex = 0;
        else
          spriteIndex = (frame - 1);

        int[] bienx = { 26, 26, 27, 28, 28 };
        drawImage(menuSheet, 34, centerX - 27, centerY + 70, 3);
        drawImage(menuSheet, 38 - spriteIndex, centerX - bienx[frame], centerY + 70 + 8, 33);
        int[] bienSpc = { -47, -46, -48, -37, 0 };

        drawSpriteAt((13 + (tick + 4) % 6), centerX + 77 + bienSpc[frame], centerY - 34, (tick + 4) % 6, 2);
        drawSpriteAt((13 + (tick + 5) % 6), centerX + 77 + bienSpc[frame], centerY - 16, (tick + 5) % 6, 2);
        drawSpriteAt((13+ (tick + 6) % 6), centerX +68 + bienSpc[frame], centerY + 2, (tick + 6) % 6, 0);
        drawSpriteAt((13 + (tick + 7) % 6), centerX + 77 + bienSpc[frame], centerY + 20, (tick + 7) % 6, 2);
        drawSpriteAt((13 + (tick + 8) % 6), centerX + 77 + bienSpc[frame], centerY + 38, (tick + 8) % 6, 2);

        if (frame < 4)
        {
          int[] bienDich = { 10, 9, 11, 0 };

          drawImage(menuSheet, 26, centerX + 60 + 6 - bienDich[frame], centerY - 50, 20);
          drawImage(menuSheet, 24, centerX + 60 - bienDich[frame], centerY + 55, 20);
        }
      }

      frame += 1;

      if (frame == 9)
      {
        frame = 0;
        progress = nextPhase;

        if (tick == 3){
        	releaseAll();
          game.changeZone((byte) 14);
        }
      }
    }
    catch (Exception e)
    {
    }
  }

  public void animateScrollPrev()
  {
    try
    {
      drawImage(menuSheet, 34, centerX - 27, centerY + 70, 3);

      drawImage(menuSheet, 38, centerX - 26, centerY + 70 + 8, 33);

      // The clip keeps the six scrolled entries inside the list panel while they shift 6 px per
      // frame.
      setClipRect(width - 99, centerY - 33, 99, 87);

      switch (frame)
      {
      case 0:
        drawSprite((13 + (tick + 3) % 6), centerX + 30, centerY - 34 - 12, (tick + 3) % 6, 2, false);
        drawSpriteAt((13 + (tick + 4) % 6), centerX + 30, centerY - 16 - 12, (tick + 4) % 6, 2);
        drawSpriteAt((13 + (tick + 5) % 6), centerX + 30, centerY - 12 + 2, (tick + 5) % 6, 2);
        drawSpriteAt((13+ (tick + 6) % 6), centerX +21, centerY - 12 + 20, (tick + 6) % 6, 0);
        drawSpriteAt((13 + (tick + 7) % 6), centerX + 30, centerY - 12 + 38, (tick + 7) % 6, 2);
        drawSprite((13 + (tick + 8) % 6), centerX + 30, centerY - 12 + 56, (tick + 8) % 6, 2, false);
        break;
      case 1:
        drawSprite((13 + (tick + 3) % 6), centerX + 30, centerY - 34 - 6, (tick + 3) % 6, 2, false);
        drawSpriteAt((13 + (tick + 4) % 6), centerX + 30, centerY - 16 - 6, (tick + 4) % 6, 2);
        drawSpriteAt((13+ (tick + 5) % 6), centerX +24, centerY - 6 + 2, (tick + 5) % 6, 0);
        drawSpriteAt((13+ (tick + 6) % 6), centerX +25, centerY - 6 + 20, (tick + 6) % 6, 1);
        drawSpriteAt((13 + (tick + 7) % 6), centerX + 30, centerY - 6 + 38, (tick + 7) % 6, 2);
        drawSprite((13 + (tick + 8) % 6), centerX + 30, centerY - 6 + 56, (tick + 8) % 6, 2, false);
      }

      resetClip();
      drawImage(menuSheet, 27, centerX + 60 + 6 - 10, centerY - 50, 20);
      drawImage(menuSheet, 24, centerX + 60 - 10, centerY + 55, 20);

      if (frame == 1)
      {
        // Moving up decrements the selected item and wraps 0 -> 5.
        tick -= 1;
        if (tick < 0)
          tick = 5;
        progress = MENU_IDLE;
      }

      frame += 1;
    }
    catch (Exception e)
    {
    }
  }

  public void animateScrollNext()
  {
    try
    {
      drawImage(menuSheet, 34, centerX - 27, centerY + 70, 3);

      drawImage(menuSheet, 38, centerX - 26, centerY + 70 + 8, 33);

      setClipRect(width - 99, centerY - 33, 99, 87);

      switch (frame)
      {
      case 0:
        drawSprite((13 + (tick + 4) % 6), centerX + 30, centerY - 34 - 3, (tick + 4) % 6, 2, false);
        drawSpriteAt((13 + (tick + 5) % 6), centerX + 30, centerY - 16 - 3, (tick + 5) % 6, 2);
        drawSpriteAt((13+ (tick + 6) % 6), centerX +24, centerY - 3 + 2, (tick + 6) % 6, 0);
        drawSpriteAt((13+ (tick + 7) % 6), centerX +25, centerY - 3 + 20, (tick + 7) % 6, 1);
        drawSpriteAt((13 + (tick + 8) % 6), centerX + 30, centerY - 3 + 38, (tick + 8) % 6, 2);
        drawSprite((13 + (tick + 9) % 6), centerX + 30, centerY - 3 + 56, (tick + 9) % 6, 2, false);
        break;
      case 1:
        drawSprite((13 + (tick + 4) % 6), centerX + 30, centerY - 34 - 9, (tick + 4) % 6, 2, false);
        drawSpriteAt((13 + (tick + 5) % 6), centerX + 30, centerY - 16 - 9, (tick + 5) % 6, 2);
        drawSpriteAt((13 + (tick + 6) % 6), centerX + 30, centerY - 9 + 2, (tick + 6) % 6, 1);
        drawSpriteAt((13+ (tick + 7) % 6), centerX +21, centerY - 9 + 20, (tick + 7) % 6, 0);
        drawSpriteAt((13 + (tick + 8) % 6), centerX + 30, centerY - 9 + 38, (tick + 8) % 6, 2);
        drawSprite((13 + (tick + 9) % 6), centerX + 30, centerY - 9 + 56, (tick + 9) % 6, 2, false);
        break;
      }

      resetClip();
      drawImage(menuSheet, 26, centerX + 60 + 6 - 10, centerY - 50, 20);
      drawImage(menuSheet, 25, centerX + 60 - 10, centerY + 55, 20);

      if (frame == 1)
      {
        // Moving down increments the selected item and wraps 5 -> 0.
        tick += 1;
        if (tick >= 6)
        {
          tick = 0;
        }
        progress = MENU_IDLE;
      }

      frame += 1;
    }
    catch (Exception e)
    {
    }
  }

  public void animateIdle()
  {
    try
    {
      drawImage(menuSheet, 34, centerX - 27, centerY + 70, 3);

      drawImage(menuSheet, 38, centerX - 26, centerY + 70 + 8, 33);

      // nextInt() can be negative, so the remainder lies in -9..9. It is 0 on about 1 frame in 10,
      // which gives an occasional blink.
      if (random.nextInt() % 10 == 0)
        drawImage(menuSheet, 39, centerX - 26 - 18, centerY + 84 - 31, 20);

      // slot and panelX are fields, so this loop overwrites their values from any other use.
      for (slot = 0; slot < 5; slot += 1)
      {
        if (slot == 2)
        {
          panelX = (centerX + 21);
          spriteIndex = 0;
        }
        else
        {
          panelX = (centerX + 30);
          spriteIndex = 2;
        }

        drawSpriteAt(13 + (tick + 4 + slot) % 6, panelX, centerY - 34 + 18 * slot, (tick + 4 + slot) % 6, spriteIndex);
      }

      drawImage(menuSheet, 26, centerX + 60 + 6 - 10, centerY - 50, 20);
      drawImage(menuSheet, 24, centerX + 60 - 10, centerY + 55, 20);
    }
    catch (Exception e)
    {
    }
  }

  public void animateCharEnter()
  {
    try
    {
      if (frame < 3)
      {
        drawImage(menuSheet, 32 + frame, centerX - 27, centerY + 70, 3);
      }

      if ((frame >= 3) && (frame <= 7))
      {
        if (frame == 7)
          spriteIndex = 3;
        else
          spriteIndex = (frame - 3);

        int[] bienx = { 28, 28, 27, 26, 26 };
        drawImage(menuSheet, 34, centerX - 27, centerY + 70, 3);
        drawImage(menuSheet, 28 + spriteIndex, centerX - bienx[frame - 3], centerY + 70 + 8, 33);
        int[] bienSpc = { 0, -37, -48, -46, -47 };

        drawSpriteAt((19+ (selectedChar + 2) % 3), centerX + 77 + bienSpc[frame - 3], centerY - 16, (selectedChar + 2) % 3, 2);
        drawSpriteAt((19+ (selectedChar + 3) % 3), centerX + 68 + bienSpc[frame - 3], centerY + 2, (selectedChar + 3) % 3, 0);
        drawSpriteAt((19+ (selectedChar + 4) % 3), centerX + 77 + bienSpc[frame - 3], centerY + 20, (selectedChar + 4) % 3, 2);

        if (frame >= 4)
        {
          int[] bienDich = { 0, 11, 9, 10 };

          drawImage(menuSheet, 26, centerX + 60 + 6 - bienDich[frame - 4], centerY - 50 + 18, 20);
          drawImage(menuSheet, 24, centerX + 60 - bienDich[frame - 4], centerY + 55 - 18, 20);
        }
      }

      frame += 1;

      if (frame == 8)
      {
        progress = CHAR_SELECT;
        frame = 0;
      }
    }
    catch (Exception e)
    {
    }
  }

  public void drawCharSelect()
  {
    try
    {
      drawImage(menuSheet, 34, centerX - 27, centerY + 70, 3);

      drawImage(menuSheet, 31, centerX - 26, centerY + 70 + 8, 33);

      drawSpriteAt((19+ (selectedChar + 2) % 3), centerX + 30, centerY - 16, (selectedChar + 2) % 3, 2);
      drawSpriteAt((19+ (selectedChar + 3) % 3), centerX + 21, centerY + 2, (selectedChar + 3) % 3, 0);
      drawSpriteAt((19+ (selectedChar + 4) % 3), centerX + 30, centerY + 20, (selectedChar + 4) % 3, 2);
      drawImage(menuSheet, 26, centerX + 60 + 6 - 10, centerY - 50 + 18, 20);
      drawImage(menuSheet, 24, centerX + 60 - 10, centerY + 55 - 18, 20);
      graphics.setColor(64, 40, 112);
      // The bottom strip is hard-coded to 176 px wide, while the rest of the layout is based on
      // centerX.
      graphics.fillRect(0, centerY * 2 - 18, 176, 9);

      // scrolling description text along the bottom strip
      int fontX = centerX * 2 - (frame + 44) % 120 * 4 + 80;
      int fontY = height - 18;
      int bwidth = centerX * 4;

      switch (selectedChar)
      {
      case 0:
        setTextColor(255, 255, 255);
        drawText(getString(266), fontX, fontY, bwidth);
        break;
      case 1:
        setTextColor(255, 255, 255);
        drawText(getString(267), fontX, fontY, bwidth);
        break;
      case 2:
        switch (GameCanvas.mirrorState)
        {
        case 0:
          setTextColor(255, 255, 255);
          drawText(getString(269), centerX * 2 - (frame + 44) % 150 * 4 + 80, fontY, centerX * 5);
          break;
        case 1:
          setTextColor(255, 255, 255);
          drawText(getString(268), fontX, fontY, bwidth);
        }
      }

      frame += 1;
    }
    catch (Exception e)
    {
    }
  }

  public void animateCharExit()
  {
    try
    {
      if ((frame > 4) && (frame <= 7))
      {
        drawImage(menuSheet, 34 - (frame - 5), centerX - 27, centerY + 70, 3);
      }

      if (frame <= 4)
      {
        if (frame == 0)
          spriteIndex = 0;
        else
          spriteIndex = (frame - 1);

        int[] bienx = { 26, 26, 27, 28, 28 };
        drawImage(menuSheet, 34, centerX - 27, centerY + 70, 3);
        drawImage(menuSheet, 31 - spriteIndex, centerX - bienx[frame], centerY + 70 + 8, 33);
        int[] bienSpc = { -47, -46, -48, -37, 0 };

        drawSpriteAt((19+ (selectedChar + 2) % 3), centerX + 77 + bienSpc[frame], centerY - 16, (selectedChar + 2) % 3, 2);
        drawSpriteAt((19 + (selectedChar + 3) % 3), centerX + 68 + bienSpc[frame], centerY + 2, (selectedChar + 3) % 3, 0);
        drawSpriteAt((19+ (selectedChar + 4) % 3), centerX + 77 + bienSpc[frame], centerY + 20, (selectedChar + 4) % 3, 2);

        if (frame < 4)
        {
          int[] bienDich = { 10, 9, 11, 0 };

          drawImage(menuSheet, 26, centerX + 60 + 6 - bienDich[frame], centerY - 50 + 18, 20);
          drawImage(menuSheet, 24, centerX + 60 - bienDich[frame], centerY + 55 - 18, 20);
        }
      }

      frame += 1;

      if (frame == 9)
      {
        progress = nextPhase;
        frame = 0;
      }
    }
    catch (Exception e)
    {
    }
  }

  public void animateCharPrev()
  {
    try
    {
      drawImage(menuSheet, 34, centerX - 27, centerY + 70, 3);

      drawImage(menuSheet, 31, centerX - 26, centerY + 70 + 8, 33);

      setClipRect(width - 99, centerY - 16, 99, 51);

      switch (frame)
      {
      case 0:
        drawSpriteAt((19 + (selectedChar + 1) % 3), centerX + 30, centerY - 16 - 12, (selectedChar + 1) % 3, 2);
        drawSpriteAt((19 + (selectedChar + 2) % 3), centerX + 25, centerY + 5 - 15, (selectedChar + 2) % 3, 1);
        drawSpriteAt((19 + (selectedChar + 3) % 3), centerX + 21, centerY + 20 - 12, (selectedChar + 3) % 3, 0);
        drawSpriteAt((19 + (selectedChar + 4) % 3), centerX + 30, centerY + 38 - 12, (selectedChar + 4) % 3, 2);
        break;
      case 1:
        drawSpriteAt((19 + (selectedChar + 1) % 3), centerX + 30, centerY - 16 - 6, (selectedChar + 1) % 3, 2);
        drawSpriteAt((19 + (selectedChar + 2) % 3), centerX + 24, centerY + 2 - 6, (selectedChar + 2) % 3, 0);
        drawSpriteAt((19 + (selectedChar + 3) % 3), centerX + 25, centerY + 20 - 6, (selectedChar + 3) % 3, 1);
        drawSpriteAt((19 + (selectedChar + 4) % 3), centerX + 30, centerY + 38 - 6, (selectedChar + 4) % 3, 2);
      }

      resetClip();
      drawImage(menuSheet, 27, centerX + 60 + 6 - 10, centerY - 50 + 18, 20);
      drawImage(menuSheet, 24, centerX + 60 - 10, centerY + 55 - 18, 20);

      if (frame == 1)
      {
        // Characters are 0..2 and wrap in both directions.
        selectedChar -= 1;
        if (selectedChar < 0)
          selectedChar = 2;
        frame = 0;
        progress = CHAR_SELECT;
      }

      frame += 1;
    }
    catch (Exception e)
    {
    }
  }

  public void animateCharNext()
  {
    try
    {
      drawImage(menuSheet, 34, centerX - 27, centerY + 70, 3);

      drawImage(menuSheet, 31, centerX - 26, centerY + 70 + 8, 33);

      setClipRect(width - 99, centerY - 16, 99, 51);

      switch (frame)
      {
      case 0:
        drawSpriteAt((19 + (selectedChar + 2) % 3), centerX + 30, centerY - 16 - 3, (selectedChar + 2) % 3, 2);
        drawSpriteAt((19 + (selectedChar + 3) % 3), centerX + 21, centerY + 2 - 3, (selectedChar + 3) % 3, 0);
        drawSpriteAt((19 + (selectedChar + 4) % 3), centerX + 25, centerY + 20 - 3, (selectedChar + 4) % 3, 1);
        drawSpriteAt((19 + (selectedChar + 5) % 3), centerX + 30, centerY + 38 - 3, (selectedChar + 5) % 3, 2);
        break;
      case 1:
        drawSpriteAt((19 + (selectedChar + 2) % 3), centerX + 30, centerY - 16 - 9, (selectedChar + 2) % 3, 2);
        drawSpriteAt((19 + (selectedChar + 3) % 3), centerX + 25, centerY + 2 - 9, (selectedChar + 3) % 3, 1);
        drawSpriteAt((19 + (selectedChar + 4) % 3), centerX + 21, centerY + 20 - 9, (selectedChar + 4) % 3, 0);
        drawSpriteAt((19 + (selectedChar + 5) % 3), centerX + 30, centerY + 38 - 9, (selectedChar + 5) % 3, 2);
      }

      resetClip();
      drawImage(menuSheet, 26, centerX + 60 + 6 - 10, centerY - 50 + 18, 20);
      drawImage(menuSheet, 25, centerX + 60 - 10, centerY + 55 - 18, 20);

      if (frame == 1)
      {
        selectedChar += 1;

        if (selectedChar > 2)
          selectedChar = 0;
        frame = 0;
        progress = CHAR_SELECT;
      }

      frame += 1;
    }
    catch (Exception e)
    {
    }
  }

  public void animateChoiceIdle()
  {
    try
    {
      drawImage(menuSheet, 34, centerX - 27, centerY + 70, 3);

      drawImage(menuSheet, 38, centerX - 26, centerY + 70 + 8, 33);

      if (choice == 0)
      {
        drawSpriteAt(22, centerX + 21, centerY - 7, 0, 0);
        drawSpriteAt(23, centerX + 30, centerY + 11, 1, 2);
      }
      else
      {
        drawSpriteAt(22, centerX + 30, centerY - 7, 0, 2);
        drawSpriteAt(23, centerX + 21, centerY + 11, 1, 0);
      }

      drawImage(menuSheet, 26, centerX + 60 + 6 - 10, centerY - 50 + 27, 20);
      drawImage(menuSheet, 24, centerX + 60 - 10, centerY + 55 - 27, 20);
    }
    catch (Exception e)
    {
    }
  }

  public void animateChoiceEnter()
  {
    try
    {
      if (frame < 3)
      {
        drawImage(menuSheet, 32 + frame, centerX - 27, centerY + 70, 3);
      }

      if ((frame >= 3) && (frame <= 7))
      {
        if (frame == 7)
          spriteIndex = 3;
        else
          spriteIndex = (frame - 3);

        int[] bienx = { 28, 28, 27, 26, 26 };
        drawImage(menuSheet, 34, centerX - 27, centerY + 70, 3);
        drawImage(menuSheet, 35 + spriteIndex, centerX - bienx[frame - 3], centerY + 70 + 8, 33);
        int[] bienSpc = { 0, -37, -48, -46, -47 };

        if (choice == 0)
        {
          drawSpriteAt(22, centerX + 68 + bienSpc[frame - 3], centerY - 7, 0, 0);
          drawSpriteAt(23, centerX + 77 + bienSpc[frame - 3], centerY + 11, 1, 2);
        }
        else
        {
          drawSpriteAt(22, centerX + 77 + bienSpc[frame - 3], centerY - 7, 0, 2);
          drawSpriteAt(23, centerX + 68 + bienSpc[frame - 3], centerY + 11, 1, 0);
        }

        if (frame >= 4)
        {
          int[] bienDich = { 0, 11, 9, 10 };
          drawImage(menuSheet, 26, centerX + 60 + 6 - bienDich[frame - 4], centerY - 50 + 27, 20);
          drawImage(menuSheet, 24, centerX + 60 - bienDich[frame - 4], centerY + 55 - 27, 20);
        }
      }

      frame += 1;

      if (frame == 8)
      {
        progress = 10;
        frame = 0;
      }
    }
    catch (Exception e)
    {
    }
  }

  /**
   * Runs for 3 frames, sliding the two entries 3 px per frame so they swap indent (9 px total). It
   * then returns to state 10. choice has already been toggled by onEvent.
   */
  public void animateChoiceMove()
  {
    try
    {
      drawImage(menuSheet, 34, centerX - 27, centerY + 70, 3);

      drawImage(menuSheet, 38, centerX - 26, centerY + 70 + 8, 33);

      if (choice == 0)
      {
        drawSpriteAt(22, centerX + 30 - 3 * frame, centerY - 7, 0, 0);
        drawSpriteAt(23, centerX + 21 + 3 * frame, centerY + 11, 1, 2);
      }
      else
      {
        drawSpriteAt(22, centerX + 21 + 3 * frame, centerY - 7, 0, 2);
        drawSpriteAt(23, centerX + 30 - 3 * frame, centerY + 11, 1, 0);
      }

      if (progress == 13)
      {
        drawImage(menuSheet, 26, centerX + 60 + 6 - 10, centerY - 50 + 27, 20);
        drawImage(menuSheet, 25, centerX + 60 - 10, centerY + 55 - 27, 20);
      }
      else
      {
        drawImage(menuSheet, 27, centerX + 60 + 6 - 10, centerY - 50 + 27, 20);
        drawImage(menuSheet, 24, centerX + 60 - 10, centerY + 55 - 27, 20);
      }

      frame += 1;

      // frame is not reset here. Every path into this state sets frame = 0 first.
      if (frame == 3)
      {
        progress = 10;
      }
    }
    catch (Exception e)
    {
    }
  }

  public void animateChoiceExit()
  {
    try
    {
      if ((frame > 4) && (frame < 8))
      {
        drawImage(menuSheet, 34 - (frame - 5), centerX - 27, centerY + 70, 3);
      }

      if (frame <= 4)
      {
        if (frame == 0)
          spriteIndex = 0;
        else
          spriteIndex = (frame - 1);

        int[] bienx = { 26, 26, 27, 28, 28 };
        drawImage(menuSheet, 34, centerX - 27, centerY + 70, 3);
        drawImage(menuSheet, 38 - spriteIndex, centerX - bienx[frame], centerY + 70 + 8, 33);
        int[] bienSpc = { -47, -46, -48, -37, 0 };

        if (choice == 0)
        {
          drawSpriteAt(22, centerX + 68 + bienSpc[frame], centerY - 7, 0, 0);
          drawSpriteAt(23, centerX + 77 + bienSpc[frame], centerY + 11, 1, 2);
        }
        else
        {
          drawSpriteAt(22, centerX + 77 + bienSpc[frame], centerY - 7, 0, 2);
          drawSpriteAt(23, centerX + 68 + bienSpc[frame], centerY + 11, 1, 0);
        }

        if (frame < 4)
        {
          int[] bienDich = { 10, 9, 11, 0 };

          drawImage(menuSheet, 26, centerX + 60 + 6 - bienDich[frame], centerY - 50 + 27, 20);
          drawImage(menuSheet, 24, centerX + 60 - bienDich[frame], centerY + 55 - 27, 20);
        }
      }

      frame += 1;

      if (frame == 9)
      {
        progress = nextPhase;
        frame = 0;
      }
    }
    catch (Exception e)
    {
    }
  }

  /**
   * Modal dialog over the menu base. The key handling for each progress value is in onEvent.
   */
  public void drawDialog()
  {
    graphics.setColor(64, 40, 112);
    drawImage(menuSheet, 34, centerX - 27, centerY + 70, 3);

    drawImage(menuSheet, 38, centerX - 26, centerY + 70 + 8, 33);
    try
    {
      switch (progress)
      {
      case NO_SAVE_NOTICE:
        drawSizedDialog(2);
        setTextColor(0, 0, 0);
        drawTextCentered(getString(0), centerX, centerY - 3, 120);
        break;
      case RESET_CONFIRM:
        drawSizedDialog(6);
        setTextColor(0, 0, 0);
        drawTextCentered(getString(1), centerX, centerY - 23, 120);
        break;
      case EXIT_CONFIRM:
        drawSizedDialog(2);
        setTextColor(0, 0, 0);
        drawTextCentered(getString(270), centerX, centerY - 3, 120);
        break;
      case GUEST_NOTICE:
        drawSizedDialog(3);
        setTextColor(0, 0, 0);
        drawTextCentered(getString(278), centerX, centerY - 15, 120);
      }
    }
    catch (Exception e)
    {
    }
  }

  /**
   * Stops the render loop (active = false) and drops the sprite sheets. The menu rotation in tick
   * is handed back to the canvas so the next GameScreen starts on the same item.
   */
  public void releaseAll()
  {
    game.menuSel = tick;
    random = null;
    active = false;
    thread = null;

    menuSheet = null;
    extraSheet = null;
    commonSheet = null;
    getItemSheet = null;
  }

  public void onEvent(int keyCode)
  {
    // Drop keys that arrive before the next frame has been drawn. The flag is consumed here, so
    // repeated presses within one frame count once.
    if (!GameCanvas.debugEnabled) return;
    GameCanvas.debugEnabled = false;
    if (screenMode == MENU_VIEW)
    {
      menu:
      switch (progress)
      {
      case MENU_INTRO:
      case MENU_EXIT:
      case CHAR_INTRO:
      case CHAR_EXIT:
      case CHOICE_INTRO:
      case CHOICE_EXIT:
        // skip to the last frame of the running animation
        switch (keyCode)
        {
        case -8:
        case -7:
        case -6:
        case -5:
          frame = 7;
          break;
        default:
          break;
        }
        break;
      case MENU_IDLE:
        switch (keyCode)
        {
        case -8:
        case -7:
          // Keys -8/-7 open the exit dialog the same way as picking item 5. The highlighted item
          // is kept in savedChar so that cancelling restores it.
          savedChar = tick;
          tick = 5;
          progress = EXIT_CONFIRM;
          break menu;
        case -6:
        case -5:
          break;
        case -2:
          progress = MENU_SCROLL_NEXT;
          frame = 0;
          break menu;
        case -1:
          progress = MENU_SCROLL_PREV;
          frame = 0;
          break menu;
        case 49:
        case 50:
        case 51:
        case 52:
        case 53:
        case 54:
          // Number keys 1..6 choose a main-menu item directly. For example, '3' (code 51) gives
          // tick 2. The selection then falls through to the switch below as if fire had been
          // pressed on it.
          tick = keyCode - 49;
          break;
        default:
          break menu;
        }
        // Here tick is the main-menu item that is selected (0..5). Soft and fire keys fall through
        // with tick unchanged, which activates the current item.
        switch (tick)
        {
        case 0:
          frame = 0;
          tick = 0;
          progress = MENU_EXIT;
          nextPhase = CHAR_INTRO;
          break;
        case 1:
          tick = 1;
          enterPageView();
          break;
        case 2:
          tick = 2;
          enterCursorMenu();
          break;
        case 3:
          // Resources are released before the zone changes, so this screen's thread stops after
          // its current frame.
          releaseAll();
          game.changeZone((byte)16);
          break;
        case 4:
          tick = 4;
          enterInfoView();
          break;
        case 5:
          savedChar = tick;
          tick = 5;
          progress = EXIT_CONFIRM;
          break;
        default:
          break;
        }
        break;
      case CHAR_SELECT:
        switch (keyCode)
        {
        case -8:
        case -7:
          frame = 0;
          progress = CHAR_EXIT;
          nextPhase = MENU_INTRO;
          break menu;
        case -6:
        case -5:
          break;
        case -2:
          progress = CHAR_NEXT;
          frame = 0;
          break menu;
        case -1:
          progress = CHAR_PREV;
          frame = 0;
          break menu;
        case 49:
        case 50:
        case 51:
          // Number keys 1..3 pick a character directly and then act as a confirm.
          selectedChar = keyCode - 49;
          break;
        default:
          break menu;
        }
        try
        {
          // choice starts on 1 when a save exists for this character, otherwise on 0. The mapping
          // is taken from the branches below.
          if (fileExist(this.game.zoneKey((byte)selectedChar)))
          {
            this.choice = 1;
          }
          else
          {
            this.choice = 0;
          }
        } catch (Exception e) {
        }
        switch (selectedChar)
        {
        case 0:
          frame = 0;
          progress = CHAR_EXIT;
          nextPhase = CHOICE_INTRO;
          break;
        case 1:
          frame = 0;
          progress = CHAR_EXIT;
          nextPhase = CHOICE_INTRO;
          break;
        case 2:
          // Character 2 cannot be confirmed while GameCanvas.mirrorState is 0. In that case
          // drawCharSelect shows a different description for it.
          if (GameCanvas.mirrorState == 0)
            return;
          frame = 0;
          progress = CHAR_EXIT;
          nextPhase = CHOICE_INTRO;
          break;
        default:
          break;
        }
        break;
      case 10:
        switch (keyCode)
        {
        case -8:
        case -7:
          frame = 0;
          progress = CHOICE_EXIT;
          nextPhase = CHAR_INTRO;
          break menu;
        case -6:
        case -5:
          break;
        case -2:
          progress = 14;
          // Left and right both toggle between the two choices. Progress 13 and 14 pick which
          // arrow highlight animateChoiceMove draws.
          choice = (choice == 0 ? 1 : 0);
          frame = 0;
          break menu;
        case -1:
          progress = 13;
          choice = (choice == 0 ? 1 : 0);
          frame = 0;
          break menu;
        case 49:
        case 50:
          choice = (keyCode - 49);
          break;
        default:
          break menu;
        }
        // Choice 0 with an existing save asks to overwrite it (RESET_CONFIRM). Choice 1 without a
        // save shows NO_SAVE_NOTICE. Otherwise the zone is loaded and the zone changes.
        switch (choice)
        {
        case 0:
          try
          {
            this.game.zoneRow = ((byte)selectedChar);
            if (fileExist(this.game.zoneKey((byte)selectedChar)))
            {
              progress = RESET_CONFIRM;
              // This break only leaves the switch, and the try's finally path is not involved, so
              // loadZone is skipped.
              break;
            }
            this.game.loadZone(this.game.zoneRow);
            releaseAll();
            game.changeZone((byte)3);
            break;
          }
          catch (Exception e)
          {
            break;
          }
        case 1:
          try
          {
            this.game.zoneRow = ((byte)selectedChar);
            if (!fileExist(this.game.zoneKey((byte)selectedChar)))
            {
              progress = NO_SAVE_NOTICE;
              break;
            }
            this.game.loadZone(this.game.zoneRow);
            // Row 2 is checked against 100 and the other rows against 70. When the first stat
            // reaches that value, zone 9 is entered instead of zone 4.
            if (((this.game.zoneRow != 2) && (GameCanvas.zoneStats[this.game.zoneRow][0] == 70))
                || ((this.game.zoneRow == 2) && (GameCanvas.zoneStats[this.game.zoneRow][0] == 100)))
            {
              releaseAll();
              game.changeZone((byte)9);
              return;
            }
            releaseAll();
            game.changeZone((byte)4);
            break;
          }
          catch (Exception e)
          {
            break;
          }
        default:
          break;
        }
        break;
      case NO_SAVE_NOTICE:
        switch (keyCode)
        {
        case -8:
        case -6:
        case -5:
          progress = 10;
          break;
        default:
          break;
        }
        break;
      case RESET_CONFIRM:
        switch (keyCode)
        {
        case -8:
        case -7:
          progress = CHOICE_INTRO;
          break;
        case -6:
        case -5:
          // Deletes the save for the row that was chosen earlier, then starts that row fresh in
          // zone 3.
          game.deleteZone(game.zoneRow);
          releaseAll();
          game.changeZone((byte)3);
          break;
        default:
          break;
        }
        break;
      case EXIT_CONFIRM:
        switch (keyCode)
        {
        case -8:
        case -7:
          // Restores the menu item that was highlighted before the exit dialog opened.
          tick = savedChar;
          progress = MENU_IDLE;
          break;
        case -6:
        case -5:
          game.stopSounds();
          releaseAll();
          game.changeZone((byte)15);
          break;
        default:
          break;
        }
        break;
      case GUEST_NOTICE:
        switch (keyCode)
        {
        case -8:
        case -6:
        case -5:
          progress = MENU_IDLE;
          break;
        default:
          break;
        }
        break;
      default:
        break;
      }
    }
    else if (screenMode == PAGE_VIEW) {
      switch (keyCode)
      {
      case -8:
      case -7:
        enterMain();
        break;
      case -3:
        // Pages run 0..12. Paging stops at both ends instead of wrapping, to match the 13 pages
        // drawn by drawPages.
        if (pageIndex == 0) break; pageIndex = (byte)(pageIndex - 1);
        break;
      case -4:
        if (pageIndex == 12) break; pageIndex = (byte)(pageIndex + 1);
      }

    }
    else if (screenMode == OPTION_VIEW)
    {
      switch (keyCode)
      {
      case -8:
      case -7:
        game.saveData();
        enterMain();
        break;
      case -3:
      case -4:
        switch (menuCursor)
        {
        case 0:
          // The toggle is 0<->1, so this test is always true. The sound is stopped or restarted to
          // match the new value.
          if (GameCanvas.saveValid != (byte)((GameCanvas.saveValid + 1) % 2)) {
            GameCanvas.saveValid = (byte)((GameCanvas.saveValid + 1) % 2);

            if (GameCanvas.saveValid == 0) game.stopSounds(); else
            {
              game.stopAndPlay(1);
            }
          }
          break;
        case 1:
          GameCanvas.vibrateOn = (byte)((GameCanvas.vibrateOn + 1) % 2);
          game.vibrate2(500);
          break;
        case 2:
          if (keyCode == -3) {
            // speed cycles through 0..2 and wraps at both ends. For example, left from 0 gives 2
            // and right from 2 gives 0.
            GameCanvas.speed = (byte)(GameCanvas.speed == 0 ? 2 : GameCanvas.speed - 1);
            setSpeed();
          } else if (keyCode == -4) {
            GameCanvas.speed = (byte)(GameCanvas.speed == 2 ? 0 : GameCanvas.speed + 1);
            setSpeed();
          }
          break;
        default:
        }
        break;
      case -2:
        if (menuCursor < 2) menuCursor += 1; else {
          menuCursor = 0;
        }
        break;
      case -1:
        if (menuCursor > 0) menuCursor -= 1; else
          menuCursor = 2;
      }
    }
    else if (screenMode == INFO_VIEW) {
      switch (keyCode)
      {
      case -8:
      case -7:
        enterMain();
        break;
      case -4:
        // The info view has 3 pages (0..2).
        if (pageIndex < 2)
          pageIndex += 1;
        break;
      case -3:
        if (pageIndex > 0)
          pageIndex -= 1;
      }

    }
  }

  /**
   * Render loop, it runs until releaseAll clears active. Each pass draws one frame under the
   * screen's monitor, then sleeps so that a frame takes about duration ms, with a floor of 20 ms
   * so input and other threads still get time.
   */
  public void run()
  {
    GameCanvas.inputBlocked = false;
    while (active)
    {
      synchronized (this)
      {
        if (GameCanvas.hidden) game.sleepBriefly();

        if (!GameCanvas.hidden)
        {
          game.onIdle();
          try
          {
            long time = System.currentTimeMillis();
            tick();
            // onEvent ignores keys until this flag is set, so at most one key is handled per drawn
            // frame. onEvent clears it again on entry.
            GameCanvas.debugEnabled = true;
            counter += 1;
            // counter drives the blink tests (counter % 4); it is reset after int overflow so the
            // modulo never goes negative.
            if (counter < 0)
            counter = 0;
            // Sleep for the rest of the frame budget. For example, if duration is 80 and tick()
            // took 30 ms, it sleeps 50. If fewer than 20 ms remain, it sleeps 20.
            if (duration - (System.currentTimeMillis() - time) > 20L)
              Thread.sleep(duration - (System.currentTimeMillis() - time));
            else
              Thread.sleep(20L);
          }
          catch (Exception e)
          {
            // Re-enable input even when a frame throws, otherwise keys would stay blocked for
            // good.
            GameCanvas.debugEnabled = true;
          }
        }
      }
    }
  }

  
}
