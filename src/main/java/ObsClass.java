/*
 * Serves as the game's one full-screen canvas. It holds shared static state, swaps in one zone
 * object at a time through changeZone, and runs a loop thread that feeds keys, sound and repaints
 * to the current zone. The first paint call opens the logo zone and starts that thread. Keys and
 * sounds each wait in a single pending slot (reserveKey, reserve_sndNumber) and are handled on the
 * loop thread. Settings, the user name and per-mode progress are stored as small byte records
 * through GVL2_RmsMgr.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ObsClass extends Canvas implements Constants, Runnable,
        GVL2_KeyMapping {

    static int beforebg = -1;

    public static Graphics offG;
    public static Image offImg;

    public static SSIQ pClass;
    public static ZoneClass zoneClass;
    GVSprite sprite_loading;
    GVSprite sprite_popup;
    public static final int MAX_SOUND_COUNT = 21;
    public static boolean[] isSoundLoad;
    public static GVL2_ScrMgr scr;
    public static GVL2_ImageFont_Eng ifont;

    public static GVMedia sndPlayer;
    public static boolean isSuspend = false;

    public static Graphics bg;

    public static int loopSound = -1;
    public static int cX, cY,width,height;

    byte maxMsg;
    public static boolean chkFirst;
    public static boolean keyLock = true;
    public static boolean isKey = false;
    public static String userName;
    public static int nameCheck;
    public static byte speed;
    public static byte snd;
    public static byte vib;
    public static int maxIQ;
    public static byte mirrorState;
    public static boolean pause_state;
    public static int reserve_sndNumber;
    public static boolean reserve_sndLoop;
    /**
     * Holds one row per mode, indexed 0 to 2 as in getFileName. Only columns 0, 1, 2, 3 and 5 are
     * saved and loaded.
     */
    public static int[][] dataArr = new int[3][7];
    public static byte cuZone;
    public static byte prevZone;
    int cuLoopSnd = -1;
    int menuSel;
    int maxVol;
    byte modeType;
    int test = 0;
    public static boolean endzone = false;
    public static int saveSoundIndex = -1;
    public static Thread timer;
    
    public ObsClass(SSIQ pClass) {    	
        setFullScreenMode(true);
        ObsClass.pClass = pClass;
        width=getWidth();
        height=getHeight();

        offImg = Image.createImage(width, height);
        offG = offImg.getGraphics();
        cX = width / 2;
        cY = height / 2;
        chkFirst = loadData();
        pause_state = false;
        int glyphWidth = 5;
        // 120 pixels divided by 5-pixel glyphs gives 24.
        maxMsg = (byte) (120 / glyphWidth);

        sprite_loading = GVSpriteManager.loadSprFileB("/loading.pzx");
        sprite_popup = GVSpriteManager.loadSprFileB("/popup.pzx");
        
        scr = new GVL2_ScrMgr("/text.scr", 12000);
        ifont = new GVL2_ImageFont_Eng("/0_font.png", (byte) glyphWidth, (byte) 9,
                (byte) 5);
        soundInit();
    }

    public void startThread() {
        timer = new Thread(this);
        timer.start();
        zoneClass.thChk = true;
        zoneClass.thCnt = 0;
    }

    public void endApp() {
        stopSound();
        sndPlayer = null;
        pClass.appStart = false;

        bg = null;
        zoneClass = null;
        pClass = null;
        timer = null;
    }

    public void soundInit() {
        isSoundLoad = new boolean[MAX_SOUND_COUNT];
        for (int i = 0; i < MAX_SOUND_COUNT; i++)
            isSoundLoad[i] = false;
        ObsClass.reserve_sndNumber = -1;
    }

    public void vibration(int time) {
        // A stored vibration setting of 0 turns vibration off. Errors from the device are ignored.
        if(vib==0)return;
        try {
            Display.getDisplay(pClass).vibrate(time);
        } catch (Exception e) {
        }
    }

    public void vibration() {
        vibration(500);
    }

    public void playSound(int idx, boolean nLoop) {

        // Only records the request; real_playSound plays it on the loop thread. A second call
        // before the next tick replaces the first.
        ObsClass.reserve_sndNumber = idx;
        ObsClass.reserve_sndLoop = nLoop;
    }

    public void real_playSound() {
        int idx = ObsClass.reserve_sndNumber;
        boolean nLoop = ObsClass.reserve_sndLoop;
        if (reserve_sndNumber == -1)
            return;
        // Clearing the slot first makes each request play once. The current sound stops even when
        // sound is off, so muting still silences it.
        ObsClass.reserve_sndNumber = -1;

        stopSound();

        if (snd==0)
            return;

        SoundPreloading(idx);

        // Remembering the looping index lets setPause(false) restart it after a pause.
        if (nLoop == true)
            lastLoopSound = idx;
        else
            lastLoopSound = -1;

        sndPlayer.playSound(idx, nLoop);
    }

    public void SoundPreloading(int i) {
    }

    public void playSound(int idx) {
        // This overload ignores index 4 and plays any other index once.
        if (4 != idx)
            playSound(idx, false);
    }

    public void stopSound() {
        cuLoopSnd = -1;
        sndPlayer.stop();
    }

    public void pauseSound() {
        sndPlayer.stop();
    }

    public void loopSound(int idx) {
        cuLoopSnd = -1;
        playSound(idx, true);
    }

    public void releaseSound() {
    }

    public void paint(Graphics g) {
        do
        {
            // Points every drawing helper at this call's Graphics before anything is drawn.
            bg = g;
            if (zoneClass!= null)
                zoneClass.setGraphicsZone();
        
            ifont.setGraphics(bg);
            GVDrawer.setGraphics(bg);
            Drawer.setG(bg);
            GVSpriteManager.setG(bg);
        } while(bg == null);
        // On the first paint, clears the screen to white, opens the logo zone and starts the loop
        // thread. Setting appStart stops this from repeating.
        if (!pClass.appStart) {
            pClass.appStart = true;
            g.setColor(255, 255, 255);
            g.fillRect(0, 0, width, height);
            changeZone(LOGO_ZONE);
            startThread();
        }
        
        bg.setColor(255,0,0);
        bg.fillRect(0, -20, 176, 15);
        
        if (zoneClass != null) {
        	if (isPause) {
        		drawPausePopup();
        	} 
        	else
        		zoneClass.draw();
         
        }
    }

    public void refresh() {
        serviceRepaints();
    }


    public synchronized void changeZone(byte zone) {
        // keyLock makes keyPressed drop keys during the swap. Clearing zoneClass before the sleep
        // and gc lets the old zone be collected.
        keyLock = true;
        prevZone = cuZone;
        cuZone = zone;
        zoneClass = null;
        try {
            Thread.sleep(100);
        } catch (Exception e) {
        }
        System.gc();
        switch (zone) {
            case LOGO_ZONE:
                zoneClass = new LogoCanvas(this);
                break;
            case INTRO_ZONE:
                zoneClass = new IntroCanvas(this);
                break;
            case MENU_ZONE:
                zoneClass = new MenuCanvas(this);
                break;
            case OPEN_ZONE:
                sndPlayer.stop();
                zoneClass = new OpenCanvas(this);
                break;
            case GAME_ZONE:
                zoneClass = new GameMgrCanvas(this);
                break;
            case TUTORIAL_ZONE:
                zoneClass = new TutorialCanvas(this);
                break;
            case STORY_ZONE:
                zoneClass = new StoryCanvas(this);
                break;
            case END_ZONE:
            	zoneClass = new EndCanvas(this);
                break;
            case OUTRO_ZONE:
                zoneClass = new OutroCanvas(this);
                break;

            case LEADERBOARD_ZONE:
                zoneClass = new LeaderboardCanvas(this);
                break;

        }
        // The new zone is set up after it is built, and only then are keys accepted again.
        zoneClass.setBackground(zone);
        zoneClass.stClass();
        keyLock = false;

        isKey = true;
        System.gc();
        endzone = false;
    }

    // -10001 means no key is pending
    public static int reserveKey = -10001;

    public void keyPressed(int keyCode) {
        if (keyLock)
            return;
        // Only one key is held; a second press before the loop thread reads it replaces the first.
        reserveKey = keyCode;

    }

       /**
        * Record layout: byte 0 is 1 when a name is saved, byte 1 is its length, and the name bytes
        * follow from offset 2. The 12-byte buffer holds names of up to 12 bytes.
        */
       public void loadUserName() {
        nameCheck = 0;
        ObsClass.userName = null;
        byte[] tmp;
        byte[] bytes = new byte[12];
        tmp = GVL2_RmsMgr.load("usrName");
        if (tmp!=null){
            ObsClass.nameCheck=tmp[0];
            if (ObsClass.nameCheck == 1) {
                System.arraycopy(tmp, 2, bytes, 0, tmp[1]);
                ObsClass.userName = new String(bytes, 0, tmp[1]);                
            }
        }
        tmp = null;
        bytes = null;
    }
       
    /**
     * Writes the layout loadUserName reads into a 14-byte record. For example, "Ace" gives 1, 3,
     * its three bytes, then zero padding.
     */
    public void saveUserName(String name) {
        byte[] tmp = new byte[14];
        byte[] bytes;
        tmp[0] = 1;
        tmp[1] = (byte)name.length();
        bytes=name.getBytes();
        System.arraycopy(bytes, 0, tmp, 2, name.length());
        GVL2_RmsMgr.save("usrName", tmp, 14);
        tmp = null;
        bytes = null;
    }
    

    public void initGame(byte idx) {
        ObsClass.dataArr[idx][0] = 0;
        ObsClass.dataArr[idx][1] = 1;
        ObsClass.dataArr[idx][2] = 1;
        ObsClass.dataArr[idx][3] = 1;
        ObsClass.dataArr[idx][5] = 0;
        // Mode 2 starts column 0 at 70 instead of 0. The defaults are saved at once.
        if (idx == 2) {
            ObsClass.dataArr[idx][0] = 70;
        }
        saveGame(idx);
    }


    /**
     * The 8-byte usrData record holds sound, vibration, speed, maxIQ as four little-endian bytes
     * at offsets 3 to 6, and mirrorState. If the record is missing, defaults (sound 0, vibration
     * 1, speed 1, maxIQ 0) are set and written. Always returns true.
     */
    public boolean loadData() {
        byte[] tmp;
        byte[] bytes=new byte[4];
        
        tmp = GVL2_RmsMgr.load("usrData");

        if (tmp!=null){
            ObsClass.snd = tmp[0];
            ObsClass.vib = tmp[1];
            ObsClass.speed = tmp[2];
            System.arraycopy(tmp,3,bytes,0,4);
            ObsClass.maxIQ=byteToInt(bytes);
            ObsClass.mirrorState = tmp[7];
        }
        else{
            ObsClass.snd = 0;
            ObsClass.vib = 1;
            ObsClass.speed = 1;
            ObsClass.mirrorState = 0;
            ObsClass.maxIQ = 0;
            saveData();
        }
        tmp=null;
        bytes=null;
        
        return true;
    }

    public void saveData() {
        byte[] tmp = new byte[8];
        byte[] bytes;
        tmp[0] = ObsClass.snd;
        tmp[1] = ObsClass.vib;
        tmp[2] = ObsClass.speed;
        bytes=intToByte(ObsClass.maxIQ);
        System.arraycopy(bytes, 0, tmp, 3, 4);        
        tmp[7] = ObsClass.mirrorState;
        GVL2_RmsMgr.save("usrData", tmp, 8);
        tmp=null;
        bytes=null;
    }

    public String getFileName(byte idx) {
        if (idx == 0)
            return "nomalData";
        if (idx == 1)
            return "hardData";
        return "mirrorData";
    }

    /**
     * Little-endian: 300 (0x012C) gives 0x2C, 0x01, 0, 0, and byteToInt reverses it.
     */
    public byte[] intToByte(int integer) {
        byte []tmp=new byte[4];
        for (int i = 0; i < 4; i++)
        {
        	tmp[i]=(byte)(integer >> ( i * 8));
        }
        return tmp;
    }

    public int byteToInt(byte[] bytes) {
        int reValue = 0;
        for (int i = 3 ; i >= 0 ; i--) {
            int tmp = 0;
            // Masking with 0xff stops a negative byte from sign-extending over the higher bytes.
            tmp = 0xff & bytes[i];
            tmp <<= i * 8;
            reValue = reValue | tmp;
        }
        return reValue;
    }


     public short byteToShort(byte[] bytes) {
        short reValue = 0;
        for (int i = 1 ; i >= 0 ; i--) {
            short tmp = 0;
            tmp = (short)(0xff & bytes[i]);
            tmp <<= i * 8;
            reValue = (short)(reValue | tmp);
        }
        return reValue;
    }    
    
    /**
     * An eight-byte little-endian form of intToByte, reversed by byteToLong.
     */
    public byte[] longToByte(long integer) {
       byte []tmp=new byte[8];
       for (int i = 0; i < 8; i++)
       {
       	tmp[i]=(byte)(integer >> ( i * 8));
       }
       return tmp;
    }
    
    public long byteToLong(byte[] bytes) {
       long reValue = 0;
       for (int i = 7 ; i >= 0 ; i--) {
           long tmp = 0;
           tmp = 0xff & bytes[i];
           tmp <<= i * 8;
           reValue = reValue | tmp;
       }
       return reValue;
    }

    /**
     * Grants items by progress in column 0 of the current mode, capping columns 1 to 3 at 5. Below
     * 11, only 2, 4, 6, 8 or 10 add 1 to column 1. From 11 to 19, column 1 gains 2; from 20 to 39,
     * column 2 also gains 1; at 40 and up, column 3 also gains 1. For example, column 0 at 25 with
     * column 1 at 4 gives column 1 = 5 and one more in column 2.
     */
    public void giveItem() {
        if (dataArr[modeType][0] < 11) {
            switch (dataArr[modeType][0]) {
                case 2:
                case 4:
                case 6:
                case 8:
                case 10:
                    dataArr[modeType][1]++;
                    if (dataArr[modeType][1] > 5)
                        dataArr[modeType][1] = 5;
                    break;
            }
        } else if (dataArr[modeType][0] < 20) {
            dataArr[modeType][1] += 2;
            if (dataArr[modeType][1] > 5)
                dataArr[modeType][1] = 5;
        } else if (dataArr[modeType][0] < 40) {
            dataArr[modeType][1] += 2;
            if (dataArr[modeType][1] > 5)
                dataArr[modeType][1] = 5;
            dataArr[modeType][2]++;
            if (dataArr[modeType][2] > 5)
                dataArr[modeType][2] = 5;
        } else {
            dataArr[modeType][1] += 2;
            if (dataArr[modeType][1] > 5)
                dataArr[modeType][1] = 5;
            dataArr[modeType][2]++;
            if (dataArr[modeType][2] > 5)
                dataArr[modeType][2] = 5;
            dataArr[modeType][3]++;
            if (dataArr[modeType][3] > 5)
                dataArr[modeType][3] = 5;
        }
    }

    boolean isNotify = false;

    long sTime = System.currentTimeMillis();

    long tTime;

    static int work = 0;

    static int bgtmp2 = 0;

    /**
     * Becoming visible also pauses, so the user resumes with key 0. During play the game zone
     * also opens its pause menu.
     */
    protected void showNotify() {
        setPause(true);
        if (cuZone == GAME_ZONE)
            ((GameMgrCanvas) zoneClass).showNotify();
    }

    /**
     * Pauses when hidden, subject to the same leaderboard and startup checks in setPause.
     */
    protected void hideNotify() {
        setPause(true);
    }
    
    public void saveGame(byte idx) {
        byte[]tmp=new byte[5];
        // Each value is cast to a byte, so only values from -128 to 127 come back unchanged
        // through loadGame.
        tmp[0]=(byte)ObsClass.dataArr[idx][0];
        tmp[1]=(byte)ObsClass.dataArr[idx][1];
        tmp[2]=(byte)ObsClass.dataArr[idx][2];
        tmp[3]=(byte)ObsClass.dataArr[idx][3];
        tmp[4]=(byte)ObsClass.dataArr[idx][5];        
        GVL2_RmsMgr.save(getFileName(idx), tmp, 5);
        tmp=null;
    }
    
    public void loadGame(byte idx) {
        byte []tmp;
        tmp = GVL2_RmsMgr.load(getFileName(idx));

        // If the record is missing, initGame resets the mode and also writes it.
        if (tmp!=null){
            ObsClass.dataArr[idx][0]=tmp[0];
            ObsClass.dataArr[idx][1]=tmp[1];
            ObsClass.dataArr[idx][2]=tmp[2];
            ObsClass.dataArr[idx][3]=tmp[3];
            ObsClass.dataArr[idx][5]=tmp[4];
        }
        else
            initGame(idx);
        tmp=null;
    }

    protected void printHeap()
    {
    }
    
    public void drawPausePopup() {

        // Blacks out the whole screen, then centres the resume prompt within 120 pixels.
        bg.setClip(0, 0, width, height);
        bg.setColor(0, 0, 0);
        bg.fillRect(0, 0, width, height);

        if (zoneClass != null)
        {
            zoneClass.setColor(255, 255, 255);
            zoneClass.drawStringC("Press 0 key to resume", cX, cY, 120);
        }
    }

    public static boolean isPause = false;
    public static int lastLoopSound = -1;
    public long sndchkTime;

    public void setPause(boolean _isPause) {
    	
    	// the leaderboard zone is never paused
    	if (cuZone == LEADERBOARD_ZONE)
    		return;
    	
    	if (!pClass.appStart)
    		return;
    	
        // Repeating the current state does nothing, so a second pause or resume does not stop or
        // restart sound again.
        if (isPause == _isPause)
            return;
        isPause = _isPause;

        if (isPause) {
            sndPlayer.stop();
        } else {

            // Only reserves the sound. If no loop was playing, lastLoopSound is -1 and
            // real_playSound skips it.
            playSound(lastLoopSound, true);

        }

    }


    public synchronized void run() {
        // Runs until the zone clears thChk. Each tick passes at most one key to the zone.
        while (zoneClass.thChk)
        {
            if (isPause)
            {
            	// While paused, redraws every 200 ms, and only key 0 resumes. Any other pending
            	// key stays stored and reaches the zone after resuming.
            	repaint();
            	try {
            		Thread.sleep(200);
            	} catch (Exception e) {}
            	
            	if (reserveKey == Canvas.KEY_NUM0)
            	{
                    reserveKey = -10001;
                    setPause (false);
            	}
                
                continue;
            }

            // An exception ends only the current tick, and the loop goes on.
            try
            {           
                keyLock = false;
                Thread.yield();

                if (reserveKey != -10001) {
                    int key = reserveKey;
                    reserveKey = -10001;
                    zoneClass.keyPressed(key);
                }

                long chkTime = System.currentTimeMillis();
                
                repaint();
                // only the leaderboard and game zones run their own processing step
                if (cuZone == LEADERBOARD_ZONE || cuZone == GAME_ZONE)
                zoneClass.proc();

                isKey = true;
                real_playSound();

                zoneClass.thCnt++;
                // Resets the tick count to 0 once it overflows to a negative value.
                if (zoneClass.thCnt<0) zoneClass.thCnt = 0;

                // Paces ticks to T_SPEED with at least 20 ms of sleep. With T_SPEED 100, a 30 ms
                // tick sleeps 70 ms. A 90 ms tick leaves 10, which is not above 20, so it sleeps
                // 20 ms.
                if (zoneClass.T_SPEED-(System.currentTimeMillis()-chkTime)>20)
                    Thread.sleep(zoneClass.T_SPEED-(System.currentTimeMillis()-chkTime));
                else
                    Thread.sleep(20);
            } catch (Exception e) {
            }
        }
    }
}
