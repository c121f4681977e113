import java.io.InputStream;
import java.util.Random;

/**
 * Stage screen. One frame is one pass of run(): keys are processed, then updateFrame draws the
 * frame and advances the stage state. this.progress is the state code: 100 loading, 0 intro, 1
 * ready, 2 walking, 3/5 placing, 4 swap effect, 6 hint, 7 result, 8 game over, 9 pause menu, 11
 * item aim, 12 swap cursor, 13 exit confirm, 14 leaving, 15 restart, 16 back to walking.
 */
class PuzzleGameCanvas extends BaseScreen implements Runnable {

    /**
     * When set, the next updateStageEnd goes straight to the result screen (state 7), whatever the
     * board looks like. It is cleared there.
     */
    public static boolean resultRequested = false;
    /**
     * When set, the next updateStageEnd goes to state 8 (the game over banner) without a time
     * check. It is cleared there and in initStage.
     */
    public static boolean gameOverRequested = false;

    // Sprite sheets
    SpriteSheet spareSprites;
    SpriteSheet gameSprites;
    SpriteSheet charSprites;
    SpriteSheet interfaceSprites;
    SpriteSheet itemSprites;       // item pickup effects
    SpriteSheet numberSprites;
    SpriteSheet commonSprites;
    SpriteSheet resultSprites;
    SpriteSheet startSprites;
    SpriteSheet clearSprites;
    SpriteSheet overSprites;       // game over overlay
    SpriteSheet levelSprites;
    SpriteSet menuData;

    Random random;
    /**
     * Length is targetCount. Each row/col indexes cellMap, so both values must be in 0..10.
     */
    int[][] targetCells;      // 채워야 할 목표 칸 위치 [i][0]=row, [i][1]=col
    /**
     * 11x11 grid of bit flags loaded from the map file. Flag 0x20 marks a cell that must be filled
     * and 0x80000 marks it as filled. The stage counts as solved when no cell has 0x20 without
     * 0x80000.
     */
    int[][] cellMap;          // 칸별 비트 플래그 맵
    int targetCount;             // 이 스테이지의 목표 칸 개수
    // ================= Game Data =================
    int[][] cellState;          // 칸별 효과 애니메이션 상태
    int markerCol, markerRow;            // 아이템 선택 표시 위치 (열, 행)
    /**
     * Chosen from the ring edge the player stands on when a block is placed. drawMapCells reads it
     * to pick which way a turning cell switches.
     */
    byte facing;           // 플레이어가 있는 가장자리 (0=아래,1=위,2=오른쪽,3=왼쪽)
    int playerCol, playerRow;  // 플레이어 현재 열,행 인덱스
    /**
     * Saved when a placement or swap starts. updateStageEnd moves the player back here once
     * ball.state returns to 0.
     */
    int startCol, startRow;    // 동작 전 위치 (동작이 끝나면 복귀할 위치)
    byte originY;          // map drawing origin (y축)
    byte originX;          // map drawing origin (x축)
    byte cellSize;         // 셀 크기
    byte arrowOffset;          // 캐릭터를 칸 바깥쪽으로 띄우는 거리
    byte moveDx;          // 아이템 커서 x 보정
    byte moveDy;          // 아이템 커서 y 보정
    byte pushDx;    // 아이템 효과 x 보정
    byte pushDy;    // 아이템 효과 y 보정
    boolean solved;            // 스테이지 완료 여부
    BallSprite ball;

    byte frameCount;       // 아이템 획득 효과 프레임 카운터
    byte stepCount;        // 힌트 표시 단계
    /**
     * Bonus items picked up this stage. They are spent before the saved stock in zoneStats and are
     * added into zoneStats only when the stage is cleared.
     */
    byte carryA;     // 이번 스테이지에서 얻은 아이템 수 (zoneStats[1])
    byte carryB;     // 이번 스테이지에서 얻은 아이템 수 (zoneStats[3])
    byte carryC;     // 이번 스테이지에서 얻은 아이템 수 (zoneStats[2])

    int timeLimit;
    long lastTickTime;
    long stageStartTime;
    /**
     * Share of timeLimit used, in percent. Example: 33 of 66 seconds gives 50. The value is cached
     * here because the score formula reads it after the HUD has drawn.
     */
    int gaugePercent; // 비율 cache
    int elapsedSeconds;
    int levelNumber;
    byte pendingItemAnim;
    byte animIndex;
    int score;
    int placeCount;
    int hintCount;
    int moveTotal;
    /**
     * State that the pause menu returns to when resumeState is unset. It is static, so it survives
     * between stage screens.
     */
    static byte menuReturnState;
    /**
     * Rank steps for the result bar. The final 999 is a sentinel: it stops the rank scan before
     * the index runs past the 13 entries.
     */
    int[] rankThresholds = {10, 20, 30, 40, 55, 70, 90, 110, 140, 170, 190, 220, 999};
    int rankIndex;
    int stateTimer;
    int waitFrames;
    int lastCol;
    int lastRow;
    int reservedCount = 0;
    boolean reservedFlag = false;
    boolean newBest = false;
    /**
     * State saved by openMenu so the pause menu can resume it. -1 means use menuReturnState
     * instead.
     */
    int resumeState = -1;

    public PuzzleGameCanvas(GameCanvas game) {
        super(game);


        menuReturnState = 2;
        GameCanvas.debugEnabled = false;

        // Seeded with the clock, so the bonus item picked in updateCellEffects differs from run to
        // run.
        this.random = new Random(System.currentTimeMillis());
        // 11x11 is the largest board, used by level 2. Smaller levels use the middle part of the
        // same grid.
        this.cellMap = new int[11][11];
        this.cellState = new int[11][11];
        game.stopSounds();

        // Stage counter thresholds: below 19 is level 0, below 39 is level 1, above that level 2.
        // initStage repeats the same split, so both must change together.
        if (this.game.zoneStats[game.zoneRow][0] < 19) {
            this.level = 0;
        } else if (this.game.zoneStats[game.zoneRow][0] < 39) {
            this.level = 1;
        } else {
            this.level = 2;
        }

    }

    /**
     * Starts the frame thread. loadAssets then runs one state per frame because resetLoader sets
     * progress to 100.
     */
    public void update() {
        this.resetLoader();
        this.stageStartTime = System.currentTimeMillis();
        this.lastTickTime = System.currentTimeMillis();
        this.thread = new Thread(this);
        this.thread.start();
        this.active = true;
        this.counter = 0;
    }

    public void loadAssets() {
        // Called every frame while loading, so the sound for the current load step is queued on
        // each call.
        this.playSound(this.state);
        switch (this.state) {
            case 0:
                this.game.stopSounds();

                break;
            case 1:
                // Loads one step per call so that no single frame blocks for long. Level 1 and 2
                // share the same sheets. Every case returns after its own state++, so it never
                // reaches the shared increment at the end.
                switch (this.level) {
                    case 0:
                        this.gameSprites = this.loadImage("/game55.pzx");
                        this.charSprites = this.loadImage("/char00.pzx");
                        this.state++;
                        return;
                    case 1:
                        this.gameSprites = this.loadImage("/game99.pzx");
                        this.charSprites = this.loadImage("/char10.pzx");
                        this.state++;
                        return;
                    case 2:
                        this.gameSprites = this.loadImage("/game99.pzx");
                        this.charSprites = this.loadImage("/char10.pzx");
                        this.state++;
                        return;
                }
                this.state++;
                return;
            case 2:
                this.interfaceSprites = this.loadImage("/gameinterface.pzx");

                break;
            case 3:
                this.numberSprites = this.loadImage("/number.pzx");
                this.startSprites = this.loadImage("/gamestart.pzx");
                this.resultSprites = this.loadImage("/result.pzx");
                this.levelSprites = this.loadImage("/result_level.pzx");
                this.clearSprites = this.loadImage("/gameclear.pzx");
                this.overSprites = this.loadImage("/gameover.pzx");
                this.itemSprites = this.loadImage("/getitem.pzx");
                this.commonSprites = this.loadImage("/gamecommon.pzx");
                break;
            case 4://ball
                // BallSprite reads the sprite sheets loaded in the earlier steps, so it must be
                // created after them. The next step, initStage, sets ball.state, so the ball must
                // exist before it.
                this.ball = new BallSprite(this);
                System.gc();
                break;
            case 5:
                // Last load step. initStage sets progress to 0, which ends loading and shows the
                // intro.
                this.initStage();
                break;
        }
        this.state++;
    }

    public void onStageStart() {
    }

    public void onIntroEnd() {
    }

    public void onStateChange(int newState) {
    }

    public void resetLoader() {
        this.state = 0;
        this.progress = 100;
    }

    // 게임 최초 setup 및 스테이지 초기화
    public void initStage() {
        this.onStageStart();
        this.score = 0;
        this.hintCount = 0;
        this.moveTotal = 0;
        this.placeCount = 0;
        this.elapsedSeconds = 0;
        this.setSelection(0);

        // The first stage of a zone starts with one of each item.
        if (this.game.zoneStats[this.game.zoneRow][0] == 0) {
            this.game.zoneStats[this.game.zoneRow][1] = 1;
            this.game.zoneStats[this.game.zoneRow][3] = 1;
            this.game.zoneStats[this.game.zoneRow][2] = 1;
        }

        if (this.game.zoneStats[this.game.zoneRow][0] < 19) {
            this.level = 0;
            this.score = 130;
        } else if (this.game.zoneStats[this.game.zoneRow][0] < 39) {
            this.level = 1;
            this.score = 160;
        } else {
            this.level = 2;
            this.score = 190;
        }
        // Must run before the level switch below and before the time limit, which reads
        // targetCount.
        this.loadStage(this.game.zoneStats[this.game.zoneRow][0]);
        // The ring the player walks on is rows and columns 2-level and 8+level. Level 0 covers
        // 2..8 and level 2 covers 0..10, the whole grid. The start is the middle of the bottom
        // edge.
        switch (this.level) {
            case 0:
                this.startRow = 8;
                this.playerRow = 8;
                this.startCol = 5;
                this.playerCol = 5;
                this.originX = 42;
                this.originY = 49;
                this.cellSize = 21;
                this.arrowOffset = 17;
                this.moveDx = 0;
                this.moveDy = 0;
                this.pushDx = -1;
                this.pushDy = 19;
                break;
            case 1:
                this.startRow = 9;
                this.playerRow = 9;
                this.startCol = 5;
                this.playerCol = 5;
                this.originX = 43;
                this.originY = 49;
                this.cellSize = 14;
                this.arrowOffset = 10;
                this.moveDx = 8;
                this.moveDy = 9;
                this.pushDx = -2;
                this.pushDy = 15;
                break;
            case 2:
                this.startRow = 10;
                this.playerRow = 10;
                this.startCol = 5;
                this.playerCol = 5;
                this.originX = 57;
                this.originY = 63;
                this.cellSize = 14;
                this.arrowOffset = 10;
                this.moveDx = 8;
                this.moveDy = 9;
                this.pushDx = -2;
                this.pushDy = 15;
                break;
            default:
                break;
        }
        // Records the start cell in lastCol/lastRow, which drawPlayer draws from.
        this.swapPosition(false);

        if (this.game.zoneStats[this.game.zoneRow][0] <= 18) {
            // Base time per band, plus one second per target, plus the stage number rounded down
            // to a multiple of 5. Example: stage 12 with 6 targets gives 50 + 6 + 10 = 66 seconds.
            this.timeLimit = 50 + this.targetCount + this.game.zoneStats[this.game.zoneRow][0] / 5 * 5;
        } else if (this.game.zoneStats[this.game.zoneRow][0] <= 38) {
            this.timeLimit = 70 + this.targetCount + this.game.zoneStats[this.game.zoneRow][0] / 5 * 5;
        } else if (this.game.zoneStats[this.game.zoneRow][0] <= 69) {
            this.timeLimit = 110 + this.targetCount + this.game.zoneStats[this.game.zoneRow][0] / 5 * 5;
        } else {
            // From stage 70 the stage-number term is taken from (stage - 30), so the limit keeps
            // rising from a lower point. Example: stage 72 with 8 targets gives 110 + 8 + 40 =
            // 158.
            this.timeLimit = 110 + this.targetCount + (this.game.zoneStats[this.game.zoneRow][0] - 30) / 5 * 5;
        }

        this.levelNumber = this.game.zoneStats[this.game.zoneRow][0];
        this.ball.state = 0;
        this.carryC = this.carryB = this.carryA = 0;
        this.game.queueSoundNoLoop(15);
        // Both clocks restart here so that time spent loading or restarting does not count as
        // elapsed.
        this.lastTickTime = System.currentTimeMillis();
        this.stageStartTime = System.currentTimeMillis();
        // Returns to the intro. This also ends the restart (state 15) path, which called initStage
        // from updateFrame.
        this.progress = 0;
        this.solved = false;
        PuzzleGameCanvas.gameOverRequested = false;
        PuzzleGameCanvas.resultRequested = false;
    }

    // 플레이어 위치 저장(false) / 저장된 위치로 복원(true)
    public void swapPosition(boolean restore) {
        if (restore) {
            this.playerCol = this.lastCol;
            this.playerRow = this.lastRow;
        } else {
            this.lastCol = this.playerCol;
            this.lastRow = this.playerRow;
        }
    }

    // 아직 채워지지 않은 목표 칸 중 stepCount번째 칸을 표시 (힌트)
    public boolean drawHintMark() {
        int j = 0;
        for (int i = 0; i < this.targetCount; ++i) {
            if ((this.cellMap[this.targetCells[i][0]][this.targetCells[i][1]] & 524288) == 524288) {
                continue;
            }
            if (j == this.stepCount) {
                if (this.stepCount == 3) {
                    return false;
                }
                // The cell to screen mapping used throughout is centerX - originX + (col - 3 +
                // level) * cellSize. Example for level 0: col 5 gives centerX - 42 + 2*21 =
                // centerX.
                this.drawImage(this.gameSprites, 0 + this.counter % 3, this.centerX - this.originX + (this.targetCells[i][1] - 3 + this.level) * this.cellSize, this.centerY - this.originY + (this.targetCells[i][0] - 3 + this.level) * this.cellSize, 3);
                return true;
            }
            ++j;
        }
        return false;
    }

    /**
     * Draws the character outside its edge cell, pushed arrowOffset pixels away from the board.
     * Frames come in pairs per edge: the even frame is drawn when b is true, the odd one when b is
     * false. A cell that is on no edge keeps frame 0 and no offset.
     */
    public void drawPlayer(boolean b) {
        int frame = 0;
        // Uses lastCol/lastRow, not playerCol/playerRow. In the swap state the cursor moves
        // player* while the character stays at the last ring cell.
        int cx = this.centerX - this.originX + (this.lastCol - 3 + this.level) * this.cellSize;
        int cy = this.centerY - this.originY + (this.lastRow - 3 + this.level) * this.cellSize;
        if (b) {
            // Corner cells are on two edges. The row tests come first, so a corner always takes
            // the bottom or top frame.
            if (this.lastRow == 8 + this.level) {
                frame = 0;
                cy += this.arrowOffset;
            } else if (this.lastRow == 2 - this.level) {
                frame = 6;
                cy -= this.arrowOffset;
            } else if (this.lastCol == 2 - this.level) {
                frame = 2;
                cx -= this.arrowOffset;
            } else if (this.lastCol == 8 + this.level) {
                frame = 4;
                cx += this.arrowOffset;
            }
        } else if (this.lastRow == 8 + this.level) {
            frame = 1;
            cy += this.arrowOffset;
        } else if (this.lastRow == 2 - this.level) {
            frame = 7;
            cy -= this.arrowOffset;
        } else if (this.lastCol == 2 - this.level) {
            frame = 3;
            cx -= this.arrowOffset;
        } else if (this.lastCol == 8 + this.level) {
            frame = 5;
            cx += this.arrowOffset;
        }
        int xCoord = cx - this.charSprites.widths[frame] / 2;
        int yCoord = cy - this.charSprites.heights[frame] / 2;
        int srcX = this.charSprites.xs[frame];
        int srcY = this.charSprites.ys[frame];
        int clipW = this.charSprites.widths[frame];
        int clipH = this.charSprites.heights[frame];

        // Clips the sprite to the screen band between y=14 (under the top HUD) and y=192. srcY
        // moves by the same amount as the cut so that the visible part does not shift.
        if (yCoord < 14) {
            clipH -= 14 - yCoord;
            srcY += 14 - yCoord;
            yCoord = 14;
        } else if (yCoord + clipH > 192) {
            clipH = 192 - yCoord;
        }
        ImageDrawer.drawClipImage(this.charSprites.images[0], xCoord, yCoord, clipW, clipH, srcX, srcY);
    }

    public void updateFrame() {
        // State 14 means the screen is being released. Nothing is drawn, because the resources are
        // already null.
        if (this.progress == 14) {
            return;
        }
        if (this.progress == 100) {
            this.loadAssets();
            return;
        }
        // During placement the selection switches to 2 after three frames. While selection is 2,
        // drawByState skips the soft key labels.
        if (this.progress == 3) {
            if (this.waitFrames < 3) {
                ++this.waitFrames;
            } else {
                this.setSelection(2);
            }
        }
        if (this.progress != 2 && this.progress != 3) {
            this.setSelection(0);
        }
        if (this.progress == 2 && this.selection == 2) {
            this.setSelection(0);
        }
        if (this.selection == 2) {
            // Selection 2 is kept only while the player is inside the board area for this level. A
            // player on the outer ring loses it at once.
            if (this.playerCol < 3 - this.level || this.playerCol > 7 + this.level || this.playerRow < 3 - this.level || this.playerRow > 7 + this.level) {
                this.setSelection(0);
            }
        }
        this.prepareFrame();
        // State 15 restarts the stage inside this same frame. It skips the board because cellMap
        // is about to be reloaded.
        if (this.progress != 15) {
            // drawMapCells must run before updateCellEffects: it may mark cells with 27 that the
            // effect pass then draws.
            this.drawMapCells();
            this.updateCellEffects();
        }
        switch (this.progress) {
            case 0: { //-------------------------------------------인트로 출력
                this.drawLevelIntro();
                break;
            }
            case 1: { //------------------------------------------start
                this.drawReadyScreen();
                break;
            }
            case 2: { //------------------------------------------이동 대기
                this.drawIdlePlayer();
                break;
            }
            case 4: {// 아이템 사용 효과
                this.updateSwapEffect();
                break;
            }
            case 5: { //------------------------------------------블럭 놓기
                this.ball.draw();
                this.drawPlayer(false);
                break;
            }
            case 6: {//-------------------------------------힌트 표시
                this.updateHint();
                break;
            }
            case 8: {
                this.drawGameOver();
                break;
            }
            case 3: { //블럭 놓기
                this.ball.draw();
                this.drawPlayer(false);
                break;
            }
            case 11: { //------------------------------------------아이템 선택 대기
                this.markerCol = this.playerCol;
                this.markerRow = this.playerRow;
                this.ball.draw();
                this.drawImage(this.gameSprites, 0 + this.counter % 3, this.centerX - this.originX + (this.markerCol - 3 + this.level) * this.cellSize, this.centerY - this.originY + (this.markerRow - 3 + this.level) * this.cellSize, 3);
                this.drawPlayer(true);
                break;
            }
            case 12: { // 아이템 교체 커서 깜박임
                this.drawImage(this.gameSprites, 7 + this.counter % 2, this.centerX - this.originX + (this.playerCol - 3 + this.level) * this.cellSize - this.moveDx, this.centerY - this.originY + (this.playerRow - 3 + this.level) * this.cellSize - this.moveDy, 3);
                this.drawPlayer(false);
                break;
            }
            case 16: { // 블럭 놓기가 끝난 뒤 이동 대기로 복귀
                this.drawIdlePlayer();
                // Returns to walking after the one frame in which updateStageEnd moved the player
                // back to the start cell.
                this.progress = 2;
                break;
            }
        }
        // Drawn in every state, on top of the board and under the pause and result overlays below.
        this.drawHud();
        switch (this.progress) {
            case 9: {
                this.drawOptionMenu();
                break;
            }
            case 7: {
                this.drawResult();
                break;
            }
            case 13: {
                this.drawSizedDialog(3);
                this.setTextColor(0, 0, 0);
                this.drawTextCentered(this.getString(279), this.centerX, this.centerY - 9, 120);
                break;
            }
            case 15: {
                this.initStage();
                break;
            }
        }
        if (this.selection != 2) {
            this.drawByState();
        }
        // Runs last, so the clear check sees the solved flag set by drawMapCells in this frame.
        this.updateStageEnd();
    }

    public void drawLevelIntro() {
        this.graphics.setColor(3676257);
        this.graphics.fillRect(0, this.centerY - 24, this.width, 3);
        this.graphics.setColor(3676257);
        this.graphics.fillRect(0, this.centerY + 13, this.width, 12);
        this.setTextColor(255, 255, 255);
        this.drawTextCentered(this.getString(254), this.centerX, this.centerY + 14, 120);
        if (this.level == 0) {
            this.graphics.setColor(16290824);
        } else {
            this.graphics.setColor(8431584);
        }
        this.graphics.fillRect(0, this.centerY - 21, this.width, 34);
        this.drawImage(this.startSprites, 0, this.centerX, this.centerY + 13, 33);
        if (this.game.zoneStats[this.game.zoneRow][0] > 8) {
            // Two digits are drawn for stage counters above 8, one digit otherwise.
            this.drawImage(this.numberSprites, 0 + this.game.zoneStats[this.game.zoneRow][0] / 10, this.centerX + 39, this.centerY + 7 - 11, 10);
            this.drawImage(this.numberSprites, 0 + this.game.zoneStats[this.game.zoneRow][0] % 10, this.centerX + 39, this.centerY + 7 - 11, 6);
        } else {
            this.drawImage(this.numberSprites, 0 + this.game.zoneStats[this.game.zoneRow][0] % 10, this.centerX + 39, this.centerY + 7 - 11, 3);
        }
        this.lastTickTime = System.currentTimeMillis();
        // Shows the intro banner for 1.2 s, then queues sound 16 and moves to the ready banner
        // with fresh clocks.
        if (System.currentTimeMillis() - this.stageStartTime > 1200L) {
            this.game.queueSoundNoLoop(16);
            this.lastTickTime = System.currentTimeMillis();
            this.stageStartTime = System.currentTimeMillis();
            this.counter = 0;
            this.progress = 1;
        }
    }

    public void drawReadyScreen() {
        this.graphics.setColor(3676257);
        this.graphics.fillRect(0, this.centerY - 24, this.width, 3);
        this.graphics.setColor(3676257);
        this.graphics.fillRect(0, this.centerY + 13, this.width, 12);
        this.setTextColor(255, 255, 255);
        this.drawTextCentered(this.getString(255), this.centerX, this.centerY + 14, 120);
        if (this.level == 0) {
            this.graphics.setColor(16290824);
        } else {
            this.graphics.setColor(8431584);
        }
        this.graphics.fillRect(0, this.centerY - 21, this.width, 34);
        this.drawImage(this.startSprites, 1, this.centerX, this.centerY + 24 - 11, 33);
        // lastTickTime is refreshed every frame here, so no second is counted while the banner is
        // up.
        this.lastTickTime = System.currentTimeMillis();
        if (System.currentTimeMillis() - this.stageStartTime > 1000L) {
            this.lastTickTime = System.currentTimeMillis();
            this.progress = 2;
            this.counter = 0;
            this.setSelection(0);
            this.onIntroEnd();
        }
    }

    // 남은 목표 칸을 차례로 보여주는 힌트 진행
    public void updateHint() {
        if (this.drawHintMark()) {
            // Moves to the next target every 4 frames. drawHintMark stops the hint after three
            // targets (stepCount 0..2).
            if (this.counter % 4 == 0) { // 4프레임마다 다음 칸으로 넘어간다.
                this.game.queueSoundNoLoop(13);
                ++this.stepCount;
            }
        } else {
            this.stepCount = 0;
            this.progress = 2;
        }
        this.drawPlayer(true);
    }

    public void updateSwapEffect() {
        // For frames 0..3 the swap marker is drawn with an overlay. After that the state moves to
        // placement (3) with ball.state 2, and the player returns to the start cell once the ball
        // goes back to 0.
        if (this.counter <= 3) {
            this.drawImage(this.gameSprites, 9, this.centerX - this.originX + (this.playerCol - 3 + this.level) * this.cellSize - this.moveDx, this.centerY - this.originY + (this.playerRow - 3 + this.level) * this.cellSize - this.moveDy, 3);
            this.drawImage(this.commonSprites, 3, this.centerX - this.originX + (this.playerCol - 3 + this.level) * this.cellSize - this.moveDx - this.pushDx, this.centerY - this.originY + (this.playerRow - 3 + this.level) * this.cellSize - this.moveDy - this.pushDy, 3);
        } else {
            this.drawImage(this.gameSprites, 9, this.centerX - this.originX + (this.playerCol - 3 + this.level) * this.cellSize - this.moveDx, this.centerY - this.originY + (this.playerRow - 3 + this.level) * this.cellSize - this.moveDy, 3);
            this.progress = 3;
            this.ball.state = 2;
        }
        this.drawPlayer(false);
    }

    public void drawGameOver() {
        this.graphics.setColor(16273417);
        this.graphics.fillRect(0, this.centerY - 24, this.width, 3);
        this.graphics.setColor(4138865);
        this.graphics.fillRect(0, this.centerY - 21, this.width, 34);
        this.graphics.setColor(16273417);
        this.graphics.fillRect(0, this.centerY + 13, this.width, 12);
        this.drawImage(this.overSprites, 0, this.centerX, this.centerY + 13, 33);
        // stateTimer stops at 5. The save runs once, on the frame the timer reaches 2, and
        // processKey ignores keys until then.
        if (this.stateTimer < 5) {
            ++this.stateTimer;
        }
        if (this.stateTimer == 2) {
            this.game.saveZone(this.game.zoneRow);
        }
    }

    public void drawHud() {
        int hudX = this.centerX - 39;
        this.drawImage(this.numberSprites, 10 + this.levelNumber / 10, hudX, 2, 20);
        this.drawImage(this.numberSprites, 10 + this.levelNumber % 10, hudX + 6, 2, 20);

        // 주의 영역일 때 바를 빨간색으로 변경 및 깜빡임 효과 (20% 미만)
        this.gaugePercent = this.elapsedSeconds * 100 / this.timeLimit;

        // The warning starts when less than 20% of the time is left, that is when gaugePercent is
        // above 80. The bar then turns red and is hidden on every third frame.
        if (100 - this.gaugePercent < 20) {
            this.graphics.setColor(16711680);
            if (this.counter % 3 != 0) {
                this.graphics.fillRect(hudX + 21, 5, 100 - this.gaugePercent, 5);
            }
            this.graphics.setColor(16777215);
            if (this.counter % 3 != 0) {
                this.graphics.fillRect(hudX + 21, 5, 100 - this.gaugePercent, 1);
            }
        } else {
            this.graphics.setColor(16770560);
            this.graphics.fillRect(hudX + 21, 5, 100 - this.gaugePercent, 5);
            this.graphics.setColor(16777215);
            this.graphics.fillRect(hudX + 21, 5, 100 - this.gaugePercent, 1);
        }

        this.drawInventory();
    }

    public void drawOptionMenu() {
        int menuTop = this.centerY - 50;
        int lineHeight = 17;
        this.graphics.setColor(107, 36, 173);
        this.graphics.fillRect(this.centerX - 60, menuTop - 10, 120, 112);
        this.graphics.setColor(143, 73, 255);
        this.graphics.fillRect(this.centerX - 56, menuTop - 6, 112, 104);
        this.graphics.setColor(107, 36, 173);
        // Highlight row for the selected item. tick runs 0..5 and each row is 17 px lower than the
        // one before.
        this.graphics.fillRect(this.centerX - 55, menuTop - 3 + lineHeight * this.tick, 110, 13);
        this.graphics.fillRect(this.centerX - 54, menuTop - 4 + lineHeight * this.tick, 108, 15);
        this.setTextColor(255, 255, 255);
        if (this.tick == 0) {
            this.setTextColor(255, 255, 255);
        } else {
            this.setTextColor(0, 0, 0);
        }
        this.drawTextCentered(this.getString(281), this.centerX, menuTop + 0 * lineHeight, 120);
        if (this.tick == 1) {
            this.setTextColor(255, 255, 255);
        } else {
            this.setTextColor(0, 0, 0);
        }
        this.drawTextCentered(this.getString(12), this.centerX, menuTop + 1 * lineHeight, 120);
        if (this.tick == 2) {
            this.setTextColor(255, 255, 255);
        } else {
            this.setTextColor(0, 0, 0);
        }
        this.drawTextAt(this.getString(3), this.centerX - 2, menuTop + 2 * lineHeight, 120);

        switch (this.game.saveValid) {
            case 0:
                this.drawTextCentered(this.getString(7), this.centerX + 27, menuTop + 2 * lineHeight, 120);
                break;
            case 1:
                this.drawTextCentered(this.getString(6), this.centerX + 27, menuTop + 2 * lineHeight, 120);
                break;
        }

        if (this.tick == 3) {
            this.setTextColor(255, 255, 255);
        } else {
            this.setTextColor(0, 0, 0);
        }
        this.drawTextAt(this.getString(4), this.centerX - 2, menuTop + 3 * lineHeight, 120);
        switch (this.game.vibrateOn) {
            case 0:
                this.drawTextCentered(this.getString(7), this.centerX + 27, menuTop + 3 * lineHeight, 120);
                break;
            case 1:
                this.drawTextCentered(this.getString(6), this.centerX + 27, menuTop + 3 * lineHeight, 120);
                break;
        }

        if (this.tick == 4) {
            this.setTextColor(255, 255, 255);
        } else {
            this.setTextColor(0, 0, 0);
        }
        this.drawTextAt(this.getString(5), this.centerX - 2, menuTop + 4 * lineHeight, 120);
        switch (this.game.speed) {
            case 0:
                this.drawTextCentered(this.getString(10), this.centerX + 27, menuTop + 4 * lineHeight, 120);
                break;
            case 1:
                this.drawTextCentered(this.getString(9), this.centerX + 27, menuTop + 4 * lineHeight, 120);
                break;
            case 2:
                this.drawTextCentered(this.getString(8), this.centerX + 27, menuTop + 4 * lineHeight, 120);
                break;
        }

        if (this.tick == 5) {
            this.setTextColor(255, 255, 255);
        } else {
            this.setTextColor(0, 0, 0);
        }
        this.drawTextCentered(this.getString(282), this.centerX, menuTop + 5 * lineHeight, 120);
        // Rows 2..4 are toggles. They get blinking left/right arrows that are hidden on every
        // fourth frame.
        if (this.tick > 1 && this.tick < 5) {
            if (this.counter % 4 != 0) {
                this.drawImage(this.commonSprites, 0, this.centerX + 6, menuTop - 1 + lineHeight * this.tick, 17);
            }
            if (this.counter % 4 != 0) {
                this.drawImage(this.commonSprites, 1, this.centerX + 49, menuTop - 1 + lineHeight * this.tick, 17);
            }
        }
    }

    public void drawResult() {
        this.drawDialog(false);
        this.drawImage(this.clearSprites, 3, this.centerX, this.centerY - 60, 3);
        this.drawImage(this.resultSprites, 5, this.centerX - 52, this.centerY - 20 + 0, 3);
        this.drawImage(this.resultSprites, 4, this.centerX - 52, this.centerY - 20 + 16, 3);
        this.drawImage(this.resultSprites, 3, this.centerX - 52, this.centerY - 20 + 32, 3);
        this.drawImage(this.resultSprites, 2, this.centerX - 52, this.centerY - 20 + 48, 3);
        this.drawImage(this.resultSprites, 1, this.centerX - 52, this.centerY - 20 + 64, 3);
        this.graphics.setColor(0);
        this.graphics.fillRect(this.centerX - 40, this.centerY - 24, 5, 73);
        this.graphics.setColor(33023);
        this.graphics.fillRect(this.centerX - 40 + 1, this.centerY - 24 + 1, 3, 71);
        this.drawImage(this.clearSprites, 1, this.centerX + 33, this.centerY - 16, 10);
        // Digits use numberSprites frames 10..19. The hundreds digit is drawn only when it is not
        // zero.
        int best = this.game.totalScore;
        if (best / 100 > 0) {
            this.drawImage(this.numberSprites, 10 + best / 100, this.centerX + 41, this.centerY - 16, 3);
        }
        if (best % 100 / 10 >= 0) {
            this.drawImage(this.numberSprites, 10 + best % 100 / 10, this.centerX + 50, this.centerY - 16, 3);
        }
        this.drawImage(this.numberSprites, 10 + best % 10, this.centerX + 59, this.centerY - 16, 3);
        this.graphics.setColor(16744448);
        this.graphics.fillRect(this.centerX - 31, this.centerY - 8, 94, 1);
        this.drawImage(this.clearSprites, 0, this.centerX + 33, this.centerY + 3, 10);
        // Animated rank bar: for the first 13 frames, counter is the rank index shown, so the bar
        // climbs one step per frame. It keeps climbing while the threshold is below the score, and
        // when it finds the rank it sets counter to 13 to end the animation.
        if (this.counter <= 12) {
            this.rankIndex = this.counter;
            // The 999 sentinel stops the climb at the last entry, so rankIndex never goes past 12.
            if (this.rankThresholds[this.rankIndex] < this.score && this.rankThresholds[this.rankIndex] != 999) {
                if (this.rankIndex != 0) {
                    this.graphics.setColor(16744512);
                    this.graphics.fillRect(this.centerX - 40 + 1, this.centerY - 24 + 1 + 67 - 5 * this.rankIndex, 3, 5 * this.rankIndex + 4);
                }
                this.drawImage(this.resultSprites, 0, this.centerX - 40 + 1 + 1, this.centerY - 24 + 1 + 67 - 2 - 5 * this.rankIndex, 3);
                this.drawRankLabel(this.rankIndex);
                int value = this.rankThresholds[this.rankIndex];
                if (value / 100 > 0) {
                    this.drawImage(this.numberSprites, 10 + value / 100, this.centerX + 41, this.centerY + 3, 3);
                }
                if (value % 100 / 10 >= 0) {
                    this.drawImage(this.numberSprites, 10 + value % 100 / 10, this.centerX + 50, this.centerY + 3, 3);
                }
                this.drawImage(this.numberSprites, 10 + value % 10, this.centerX + 59, this.centerY + 3, 3);

                this.setTextColor(0, 0, 0);
                this.drawText(this.getString(162 + this.rankIndex), this.centerX - 3, this.centerY + 27, 120);

                return;
            }
            this.counter = 13;
        }
        // Final rank: the first threshold that is at least the score. Example: score 45 gives
        // index 4 (threshold 55). If no threshold is reached, the loop ends at 12.
        for (int k = 0; k < 13; ++k) {
            this.rankIndex = k;
            if (this.rankThresholds[this.rankIndex] >= this.score) {
                break;
            }
        }
        if (this.rankIndex != 0) {
            this.graphics.setColor(16744512);
            this.graphics.fillRect(this.centerX - 40 + 1, this.centerY - 24 + 1 + 67 - 5 * this.rankIndex, 3, 5 * this.rankIndex + 4);
        }
        this.drawImage(this.resultSprites, 0, this.centerX - 40 + 1 + 1, this.centerY - 24 + 1 + 67 - 2 - 5 * this.rankIndex, 3);
        this.drawRankLabel(this.rankIndex);
        int value = this.score;
        if (value / 100 > 0) {
            this.drawImage(this.numberSprites, 10 + value / 100, this.centerX + 41, this.centerY + 3, 3);
        }
        if (value % 100 / 10 >= 0) {
            this.drawImage(this.numberSprites, 10 + value % 100 / 10, this.centerX + 50, this.centerY + 3, 3);
        }
        this.drawImage(this.numberSprites, 10 + value % 10, this.centerX + 59, this.centerY + 3, 3);

        this.setTextColor(0, 0, 0);
        this.drawText(this.getString(162 + this.rankIndex), this.centerX - 3, this.centerY + 27, 120);

        if (this.newBest) {
            this.drawImage(this.clearSprites, 2, this.centerX + 37, this.centerY - 20, 33);
        }
        if (this.stateTimer < 5) {
            ++this.stateTimer;
        }
        // Saves once, on the frame stateTimer reaches 2. processKey holds back the continue key
        // until then, so the stage counter is written before the next stage starts.
        if (this.stateTimer == 2) {
            this.game.saveZone(game.zoneRow);
            this.game.saveData();
        }
    }

    public void drawRankLabel(int rank) {
        this.drawImage(this.levelSprites, 0 + rank, this.centerX - 19, this.centerY + 35, 3);
    }

    // 상태별 하단 소프트키 라벨 그리기
    public void drawByState() {
        this.drawBottomBar();
        switch (this.progress) {
            default: {
                break;
            }
            case 13: {//나가기 확인창
                this.drawOkLabel();
                this.drawCancelLabel();
                break;
            }
            case 11: { //---------------------------------게임중 아이템 선택
                this.drawThrowLabel();
                this.drawPauseLabel();
                break;
            }
            case 12: {//---------------------------------게임중 아이템교체하고있는중
                this.drawOkLabel();
                this.drawPauseLabel();
                break;
            }
            case 8: {//---------------------------------게임오버시
                this.drawRetryLabel();
                this.drawMenuLabel();
                break;
            }
            case 2: {//---------------------------------게임중
                this.drawThrowLabel();
                this.drawPauseLabel();
                break;
            }
            case 9: {//---------------------------------일시정지시
                this.drawSelectLabel();
                this.drawResumeLabel();
                break;
            }
            case 7: {//---------------------------------클리어시
                this.drawResultLabel();
                break;
            }
        }
    }

    public void drawIdlePlayer() {
        this.markerCol = this.playerCol;
        this.markerRow = this.playerRow;
        this.ball.draw();
        this.drawPlayer(true);
    }

    public void drawInventory() {

        // Zone row 1 has no items: nothing is drawn here and the item keys return early in
        // processKey.
        if (this.game.zoneRow == 1) {
            return;
        }
        // At most 5 icons are drawn per item kind. updateCellEffects also caps pickups at 5, so
        // the two limits match.
        for (int i = 0; i < this.game.zoneStats[this.game.zoneRow][1] + this.carryA; ++i) {
            if (i >= 5) {
                break;
            }
            this.drawImage(this.interfaceSprites, 0, this.centerX - 76 + i * 8, this.height - 10, 33);
        }
        for (int i = 0; i < this.game.zoneStats[this.game.zoneRow][3] + this.carryB; ++i) {
            if (i >= 5) {
                break;
            }
            this.drawImage(this.interfaceSprites, 3, this.centerX - 14 + i * 8, this.height - 10, 33);
        }
        for (int i = 0; i < this.game.zoneStats[this.game.zoneRow][2] + this.carryC; ++i) {
            if (i >= 5) {
                break;
            }
            this.drawImage(this.interfaceSprites, 6, this.centerX + 48 + i * 8, this.height - 10, 33);
        }
        // Pickup flash at the next free slot. Values 2, 5 and 8 draw for two frames (2 then 1 and
        // so on) before clearing. Values 1, 4 and 7 are the last frame.
        switch (this.pendingItemAnim) {
            case 1: {
                this.drawImage(this.interfaceSprites, this.pendingItemAnim, this.centerX - 76 + (this.game.zoneStats[this.game.zoneRow][1] + this.carryA) * 8, this.height - 10, 33);
                this.pendingItemAnim = 0;
                break;
            }
            case 2: {
                this.drawImage(this.interfaceSprites, this.pendingItemAnim, this.centerX - 76 + (this.game.zoneStats[this.game.zoneRow][1] + this.carryA) * 8, this.height - 10, 33);
                --this.pendingItemAnim;
                break;
            }
            case 4: {
                this.drawImage(this.interfaceSprites, this.pendingItemAnim, this.centerX - 14 + (this.game.zoneStats[this.game.zoneRow][3] + this.carryB) * 8, this.height - 10, 33);
                this.pendingItemAnim = 0;
                break;
            }
            case 5: {
                this.drawImage(this.interfaceSprites, this.pendingItemAnim, this.centerX - 14 + (this.game.zoneStats[this.game.zoneRow][3] + this.carryB) * 8, this.height - 10, 33);
                --this.pendingItemAnim;
                break;
            }
            case 7: {
                this.drawImage(this.interfaceSprites, this.pendingItemAnim, this.centerX + 48 + (this.game.zoneStats[this.game.zoneRow][2] + this.carryC) * 8, this.height - 10, 33);
                this.pendingItemAnim = 0;
                break;
            }
            case 8: {
                this.drawImage(this.interfaceSprites, this.pendingItemAnim, this.centerX + 48 + (this.game.zoneStats[this.game.zoneRow][2] + this.carryC) * 8, this.height - 10, 33);
                --this.pendingItemAnim;
                break;
            }
        }
        // Use flash. Values 1, 4 and 7 step up once and then clear to 0. The slot is the one just
        // freed, since the count has already dropped.
        switch (this.animIndex) {
            case 1: {
                this.drawImage(this.interfaceSprites, this.animIndex, this.centerX - 76 + (this.game.zoneStats[this.game.zoneRow][1] + this.carryA) * 8, this.height - 10, 33);
                ++this.animIndex;
                break;
            }
            case 2: {
                this.drawImage(this.interfaceSprites, this.animIndex, this.centerX - 76 + (this.game.zoneStats[this.game.zoneRow][1] + this.carryA) * 8, this.height - 10, 33);
                this.animIndex = 0;
                break;
            }
            case 4: {
                this.drawImage(this.interfaceSprites, this.animIndex, this.centerX - 14 + (this.game.zoneStats[this.game.zoneRow][3] + this.carryB) * 8, this.height - 10, 33);
                ++this.animIndex;
                break;
            }
            case 5: {
                this.drawImage(this.interfaceSprites, this.animIndex, this.centerX - 14 + (this.game.zoneStats[this.game.zoneRow][3] + this.carryB) * 8, this.height - 10, 33);
                this.animIndex = 0;
                break;
            }
            case 7: {
                this.drawImage(this.interfaceSprites, this.animIndex, this.centerX + 48 + (this.game.zoneStats[this.game.zoneRow][2] + this.carryC) * 8, this.height - 10, 33);
                ++this.animIndex;
                break;
            }
            case 8: {
                this.drawImage(this.interfaceSprites, this.animIndex, this.centerX + 48 + (this.game.zoneStats[this.game.zoneRow][2] + this.carryC) * 8, this.height - 10, 33);
                this.animIndex = 0;
                break;
            }
        }
    }

    /**
     * Ends the run loop by clearing active, then drops every sheet and array. Callers set progress
     * to 14 first so that updateFrame draws nothing with the null fields.
     */
    public void releaseResources() {
        this.active = false;
        this.rankThresholds = null;
        this.thread = null;
        this.targetCells = null;
        this.cellMap = null;
        this.cellState = null;
        this.random = null;
        this.ball.clearImage();
        this.ball = null;
        this.spareSprites = null;
        this.gameSprites = null;
        this.charSprites = null;
        this.interfaceSprites = null;
        this.itemSprites = null;
        this.numberSprites = null;
        this.commonSprites = null;
        this.resultSprites = null;
        this.startSprites = null;
        this.clearSprites = null;
        this.overSprites = null;
        this.levelSprites = null;
        this.menuData = null;
        this.setSelection(0);
        System.gc();
    }

    public void onMoveEnded() {
        // setSelection(1) is skipped when counter is 1. The item 35 key sets counter to 1 when it
        // starts a hint.
        if (this.counter != 1) {
            this.setSelection(1);
        }
    }

    /**
     * Stores the latest key for processKey to read on the next frame. Input is dropped once active
     * is false.
     */
    public void onEvent(int keyCode) {
        if (!this.active) {
            return;
        }
        this.duration = keyCode;
    }

    // ================= 키 입력 처리 =================
    public void processKey() {
        // 1000 is the "no key" value. Each key is read once and then cleared, so holding a key
        // does not repeat it within one stored event.
        if (this.duration == Constants.GAMEKEY_NONE) {
            return;
        }
        int keyCode = this.duration;
        this.duration = Constants.GAMEKEY_NONE;
        this.setSelection(0);
        switch (this.progress) {
            default: {
                break;
            }
            //-----------------------------------------게임 중
            case 2: {
                // Key codes: -1..-4 are up/down/left/right, -5/-6 select, -7/-8 soft keys. 35, 42
                // and 48 use items. 50, 52, 54 and 56 jump to the middle of the top, left, right
                // and bottom edges, and 53 places a block.
                switch (keyCode) {
                    default: {
                        break;
                    }
                    case -8:
                    case -7: {
                        this.tick = 0;
                        menuReturnState = 2;
                        this.progress = 9;
                        break;
                    }
                    case -1: {
                        // Ring movement: at a corner-adjacent cell, pressing up steps around the
                        // corner onto the top edge. Along a side edge it moves one row. On the top
                        // or bottom edge, up does nothing and moveTotal is not counted.
                        if (this.playerCol == 2 - this.level && this.playerRow == 3 - this.level) {
                            ++this.moveTotal;
                            this.playerCol = 3 - this.level;
                            this.playerRow = 2 - this.level;
                            this.lastCol = this.playerCol;
                            this.lastRow = this.playerRow;
                        } else if (this.playerCol == 8 + this.level && this.playerRow == 3 - this.level) {
                            ++this.moveTotal;
                            this.playerCol = 7 + this.level;
                            this.playerRow = 2 - this.level;
                            this.lastCol = this.playerCol;
                            this.lastRow = this.playerRow;
                        } else if (this.playerCol == 2 - this.level || this.playerCol == 8 + this.level) {
                            ++this.moveTotal;
                            this.playerRow = this.playerRow - 1;
                            this.lastRow = this.lastRow - 1;
                        }
                        this.swapPosition(true);
                        this.onMoveEnded();
                        break;
                    }
                    case -2: {
                        if (this.playerCol == 2 - this.level && this.playerRow == 7 + this.level) {
                            ++this.moveTotal;
                            this.playerCol = 3 - this.level;
                            this.playerRow = 8 + this.level;
                            this.lastCol = this.playerCol;
                            this.lastRow = this.playerRow;
                        } else if (this.playerCol == 8 + this.level && this.playerRow == 7 + this.level) {
                            ++this.moveTotal;
                            this.playerCol = 7 + this.level;
                            this.playerRow = 8 + this.level;
                            this.lastCol = this.playerCol;
                            this.lastRow = this.playerRow;
                        } else if (this.playerCol == 2 - this.level || this.playerCol == 8 + this.level) {
                            ++this.moveTotal;
                            this.playerRow = this.playerRow + 1;
                            this.lastRow = this.lastRow + 1;
                        }
                        this.swapPosition(true);
                        this.onMoveEnded();
                        break;
                    }
                    case -3: {
                        if (this.playerCol == 3 - this.level && this.playerRow == 2 - this.level) {
                            ++this.moveTotal;
                            this.playerCol = 2 - this.level;
                            this.playerRow = 3 - this.level;
                            this.lastCol = this.playerCol;
                            this.lastRow = this.playerRow;
                        } else if (this.playerCol == 3 - this.level && this.playerRow == 8 + this.level) {
                            ++this.moveTotal;
                            this.playerCol = 2 - this.level;
                            this.playerRow = 7 + this.level;
                            this.lastCol = this.playerCol;
                            this.lastRow = this.playerRow;
                        } else if (this.playerRow == 2 - this.level || this.playerRow == 8 + this.level) {
                            ++this.moveTotal;
                            this.playerCol = this.playerCol - 1;
                            this.lastCol = this.lastCol - 1;
                        }
                        this.swapPosition(true);
                        this.onMoveEnded();
                        break;
                    }
                    case -4: {
                        if (this.playerCol == 7 + this.level && this.playerRow == 2 - this.level) {
                            ++this.moveTotal;
                            this.playerCol = 8 + this.level;
                            this.playerRow = 3 - this.level;
                            this.lastCol = this.playerCol;
                            this.lastRow = this.playerRow;
                        } else if (this.playerCol == 7 + this.level && this.playerRow == 8 + this.level) {
                            ++this.moveTotal;
                            this.playerCol = 8 + this.level;
                            this.playerRow = 7 + this.level;
                            this.lastCol = this.playerCol;
                            this.lastRow = this.playerRow;
                        } else if (this.playerRow == 2 - this.level || this.playerRow == 8 + this.level) {
                            ++this.moveTotal;
                            this.playerCol = this.playerCol + 1;
                            this.lastCol = this.lastCol + 1;
                        }
                        this.swapPosition(true);
                        this.onMoveEnded();
                        break;
                    }
                    case 35: {
                        if (this.game.zoneRow == 1) {
                            return;
                        }
                        // Item spent on a hint. Carried pickups are used before the saved zone
                        // stock, so a stage ended by game over loses only what it took from the
                        // stock. Sets counter to 1 so the hint timing in updateHint starts
                        // fresh.
                        if (this.game.zoneStats[this.game.zoneRow][2] + this.carryC > 0) {
                            this.counter = 1;
                            if (this.carryC > 0) {
                                --this.carryC;
                            } else {
                                --this.game.zoneStats[this.game.zoneRow][2];
                            }
                            ++this.placeCount;
                            this.progress = 6;
                            this.animIndex = 7;
                            this.game.queueSoundNoLoop(13);
                            break;
                        }
                        break;
                    }
                    case 42: {
                        if (this.game.zoneRow == 1) {
                            return;
                        }
                        if (this.game.zoneStats[this.game.zoneRow][1] + this.carryA > 0) {
                            // Saves where the swap started so that cancelling (key 42 in state 12)
                            // can put the player back.
                            this.startRow = this.playerRow;
                            this.startCol = this.playerCol;
                            this.progress = 12;
                            this.game.queueSoundNoLoop(13);
                            break;
                        }
                        break;
                    }
                    case 48: {
                        if (this.game.zoneRow == 1) {
                            return;
                        }
                        if (this.game.zoneStats[this.game.zoneRow][3] + this.carryB > 0) {
                            this.progress = 11;
                            this.game.queueSoundNoLoop(13);
                            break;
                        }
                        break;
                    }
                    case 50: {
                        if (this.playerCol == 5 && this.playerRow == 2 - this.level) {
                            break;
                        }
                        ++this.moveTotal;
                        this.playerCol = 5;
                        this.playerRow = 2 - this.level;
                        this.lastCol = this.playerCol;
                        this.lastRow = this.playerRow;
                        break;
                    }
                    case 52: {
                        if (this.playerCol == 2 - this.level && this.playerRow == 5) {
                            break;
                        }
                        ++this.moveTotal;
                        this.playerCol = 2 - this.level;
                        this.playerRow = 5;
                        this.lastCol = this.playerCol;
                        this.lastRow = this.playerRow;
                        break;
                    }
                    case -6:
                    case -5:
                    case 53: {// 설치
                        // Placement is refused when every required cell already has its 0x80000
                        // flag. The loop is the same test drawMapCells uses for solved.
                        boolean allFilled = true;
                        for (int row = 0; row < 11; ++row) {
                            for (int col = 0; col < 11; ++col) {
                                if ((this.cellMap[row][col] & 0x20) == 32 && (this.cellMap[row][col] & 0x80000) != 524288) {
                                    allFilled = false;
                                }
                            }
                        }
                        if (allFilled) {
                            break;
                        }
                        this.game.queueSoundNoLoop(11);
                        // Sets which edge the player stands on. Corners take the bottom or top
                        // value, matching the frame choice in drawPlayer.
                        if (this.playerRow == 8 + this.level) {
                            this.facing = 0;
                        } else if (this.playerRow == 2 - this.level) {
                            this.facing = 1;
                        } else if (this.playerCol == 2 - this.level) {
                            this.facing = 3;
                        } else if (this.playerCol == 8 + this.level) {
                            this.facing = 2;
                        }
                        this.startCol = this.playerCol;
                        this.startRow = this.playerRow;
                        // ball.state 1 starts the placement. updateStageEnd returns the player to
                        // startCol/startRow once the ball sets its state back to 0.
                        this.progress = 3;
                        this.ball.state = 1;
                        this.waitFrames = 0;
                        break;
                    }
                    case 54: {
                        if (this.playerCol == 8 + this.level && this.playerRow == 5) {
                            break;
                        }
                        ++this.moveTotal;
                        this.playerCol = 8 + this.level;
                        this.playerRow = 5;
                        this.lastCol = this.playerCol;
                        this.lastRow = this.playerRow;
                        break;
                    }
                    case 56: {
                        if (this.playerCol == 5 && this.playerRow == 8 + this.level) {
                            break;
                        }
                        ++this.moveTotal;
                        this.playerCol = 5;
                        this.playerRow = 8 + this.level;
                        this.lastCol = this.playerCol;
                        this.lastRow = this.playerRow;
                        break;
                    }
                }
                break;
            }
            //-----------------------------------------아이템 선택
            case 11: {
                switch (keyCode) {
                    case -8:
                    case -7: {
                        this.tick = 0;
                        menuReturnState = 11;
                        this.progress = 9;
                        break;
                    }
                    case -1: {
                        // Same corner-aware ring movement as in walking. Here lastCol/lastRow are
                        // left alone, so the character stays put while the aim point moves.
                        if (this.playerCol == 2 - this.level && this.playerRow == 3 - this.level) {
                            ++this.moveTotal;
                            this.playerCol = 3 - this.level;
                            this.playerRow = 2 - this.level;
                            break;
                        }
                        if (this.playerCol == 8 + this.level && this.playerRow == 3 - this.level) {
                            ++this.moveTotal;
                            this.playerCol = 7 + this.level;
                            this.playerRow = 2 - this.level;
                            break;
                        }
                        if (this.playerCol != 2 - this.level && this.playerCol != 8 + this.level) {
                            break;
                        }
                        ++this.moveTotal;
                        this.playerRow = this.playerRow - 1;
                        break;
                    }
                    case -2: {
                        if (this.playerCol == 2 - this.level && this.playerRow == 7 + this.level) {
                            ++this.moveTotal;
                            this.playerCol = 3 - this.level;
                            this.playerRow = 8 + this.level;
                            break;
                        }
                        if (this.playerCol == 8 + this.level && this.playerRow == 7 + this.level) {
                            ++this.moveTotal;
                            this.playerCol = 7 + this.level;
                            this.playerRow = 8 + this.level;
                            break;
                        }
                        if (this.playerCol != 2 - this.level && this.playerCol != 8 + this.level) {
                            break;
                        }
                        ++this.moveTotal;
                        this.playerRow = this.playerRow + 1;
                        break;
                    }
                    case -3: {
                        if (this.playerCol == 3 - this.level && this.playerRow == 2 - this.level) {
                            ++this.moveTotal;
                            this.playerCol = 2 - this.level;
                            this.playerRow = 3 - this.level;
                            break;
                        }
                        if (this.playerCol == 3 - this.level && this.playerRow == 8 + this.level) {
                            ++this.moveTotal;
                            this.playerCol = 2 - this.level;
                            this.playerRow = 7 + this.level;
                            break;
                        }
                        if (this.playerRow != 2 - this.level && this.playerRow != 8 + this.level) {
                            break;
                        }
                        ++this.moveTotal;
                        this.playerCol = this.playerCol - 1;
                        break;
                    }
                    case -4: {
                        if (this.playerCol == 7 + this.level && this.playerRow == 2 - this.level) {
                            ++this.moveTotal;
                            this.playerCol = 8 + this.level;
                            this.playerRow = 3 - this.level;
                            break;
                        }
                        if (this.playerCol == 7 + this.level && this.playerRow == 8 + this.level) {
                            ++this.moveTotal;
                            this.playerCol = 8 + this.level;
                            this.playerRow = 7 + this.level;
                            break;
                        }
                        if (this.playerRow != 2 - this.level && this.playerRow != 8 + this.level) {
                            break;
                        }
                        ++this.moveTotal;
                        this.playerCol = this.playerCol + 1;
                        break;
                    }
                    case 48: {
                        this.progress = 2;
                        break;
                    }
                    case 50: {
                        if (this.playerCol == 5 && this.playerRow == 2 - this.level) {
                            break;
                        }
                        ++this.moveTotal;
                        this.playerCol = 5;
                        this.playerRow = 2 - this.level;
                        this.lastCol = this.playerCol;
                        this.lastRow = this.playerRow;
                        break;
                    }
                    case 52: {
                        if (this.playerCol == 2 - this.level && this.playerRow == 5) {
                            break;
                        }
                        ++this.moveTotal;
                        this.playerCol = 2 - this.level;
                        this.playerRow = 5;
                        this.lastCol = this.playerCol;
                        this.lastRow = this.playerRow;
                        break;
                    }
                    case -6:
                    case -5:
                    case 53: {
                        this.game.queueSoundNoLoop(11);
                        if (this.playerRow == 8 + this.level) {
                            this.facing = 0;
                        } else if (this.playerRow == 2 - this.level) {
                            this.facing = 1;
                        } else if (this.playerCol == 2 - this.level) {
                            this.facing = 3;
                        } else if (this.playerCol == 8 + this.level) {
                            this.facing = 2;
                        }
                        this.startCol = this.playerCol;
                        this.startRow = this.playerRow;
                        // Spends the item for this aimed placement, carried pickups first.
                        // ball.state 5 runs the aimed placement and state 5 stops drawMapCells from
                        // switching the cells under the aim point.
                        if (this.carryB > 0) {
                            --this.carryB;
                        } else {
                            --this.game.zoneStats[this.game.zoneRow][3];
                        }
                        this.progress = 5;
                        this.ball.state = 5;
                        ++this.placeCount;
                        this.animIndex = 4;
                        break;
                    }
                    case 54: {
                        if (this.playerCol == 8 + this.level && this.playerRow == 5) {
                            break;
                        }
                        ++this.moveTotal;
                        this.playerCol = 8 + this.level;
                        this.playerRow = 5;
                        this.lastCol = this.playerCol;
                        this.lastRow = this.playerRow;
                        break;
                    }
                    case 56: {
                        if (this.playerCol == 5 && this.playerRow == 8 + this.level) {
                            break;
                        }
                        ++this.moveTotal;
                        this.playerCol = 5;
                        this.playerRow = 8 + this.level;
                        this.lastCol = this.playerCol;
                        this.lastRow = this.playerRow;
                        break;
                    }
                }
                break;
            }
            //-----------------------------------------아이템 교체
            case 12: {
                switch (keyCode) {
                    case -8:
                    case -7: {
                        this.tick = 0;
                        menuReturnState = 12;
                        this.progress = 9;
                        break;
                    }
                    case 42: {
                        this.playerRow = this.startRow;
                        this.playerCol = this.startCol;
                        this.progress = 2;
                        break;
                    }
                    case 53:
                    case -6:
                    case -5: {
                        // A swap is allowed only on a cell that is already filled (0x80000).
                        if ((this.cellMap[this.playerRow][this.playerCol] & 524288) != 524288) {
                            break;
                        }
                        if (this.carryA > 0) {
                            --this.carryA;
                        } else {
                            --this.game.zoneStats[this.game.zoneRow][1];
                        }
                        this.cellState[this.playerRow][this.playerCol] = 7;
                        ++this.placeCount;
                        this.counter = 0;
                        this.progress = 4;
                        this.animIndex = 1;
                        break;
                    }
                    case -1: {
                        // The swap cursor moves freely inside the square from 2-level to 8+level,
                        // not just along the ring.
                        if (this.playerRow <= 2 - this.level) {
                            break;
                        }
                        --this.playerRow;
                        break;
                    }
                    case -2: {
                        if (this.playerRow >= 8 + this.level) {
                            break;
                        }
                        ++this.playerRow;
                        break;
                    }
                    case -3: {
                        if (this.playerCol <= 2 - this.level) {
                            break;
                        }
                        --this.playerCol;
                        break;
                    }
                    case -4: {
                        if (this.playerCol >= 8 + this.level) {
                            break;
                        }
                        ++this.playerCol;
                        break;
                    }
                }
                break;
            }
            //-----------------------------------------게임 오버
            case 8: {
                // Keys are ignored until the game over save has run (stateTimer 2).
                if (this.stateTimer < 2) {
                    break;
                }
                switch (keyCode) {
                    default: {
                        break;
                    }
                    case -7: {
                        this.progress = 14;
                        this.releaseResources();
                        this.game.changeZone((byte) 2);
                        break;
                    }
                    case -5:
                    case -6: {
                        this.progress = 15;
                        break;
                    }
                }
                break;
            }
            //-----------------------------------------일시 정지
            case 9: {
                switch (keyCode) {
                    case -8:
                    case -7: {
                        // Resumes the state saved by openMenu if there is one. Otherwise it uses
                        // the state the menu was opened from by key.
                        if (this.resumeState >= 0) {
                            this.progress = this.resumeState;
                            this.resumeState = -1;
                        } else {
                            this.progress = PuzzleGameCanvas.menuReturnState;
                        }

                        System.out.println("[keyProcess : 오후 5:08:54]     : " + this.progress);

                        break;
                    }
                    case -6:
                    case -5: {
                        switch (this.tick) {
                            case 2: {
                                // Toggles between 0 and 1 and saves at once.
                                this.game.saveValid = (byte) ((this.game.saveValid + 1) % 2);
                                this.game.saveData();
                                break;
                            }
                            case 0: {
                                if (this.resumeState >= 0) {
                                    this.progress = this.resumeState;
                                    this.resumeState = -1;
                                } else {
                                    this.progress = PuzzleGameCanvas.menuReturnState;
                                }

                                System.out.println("[keyProcess : 오후 5:08:54]     : " + this.progress);

                                break;
                            }
                            case 1: {
                                this.resumeState = -1;
                                this.progress = 15;
                                break;
                            }
                            case 3: {
                                this.game.vibrateOn = (byte) ((this.game.vibrateOn + 1) % 2);
                                this.game.vibrate2(500);
                                this.game.saveData();
                                break;
                            }
                            case 4: {
                                // Speed setting cycles 0 → 1 → 2 → 0. Left moves the other way.
                                this.game.speed = (byte) ((this.game.speed != 2) ? (this.game.speed + 1) : 0);
                                this.game.saveData();
                                break;
                            }
                            case 5: {
                                this.progress = 13;
                                break;
                            }
                        }
                        break;
                    }
                    case -4:
                    case -3: {
                        if (this.tick == 2) {
                            this.game.saveValid = (byte) ((this.game.saveValid + 1) % 2);
                            this.game.saveData();
                        } else if (this.tick == 3) {
                            this.game.vibrateOn = (byte) ((this.game.vibrateOn + 1) % 2);
                            this.game.vibrate2(500);
                            this.game.saveData();

                        } else if (this.tick == 4) {
                            if (keyCode == -3) {
                                this.game.speed = (byte) ((this.game.speed != 0) ? (this.game.speed - 1) : 2);
                            } else if (keyCode == -4) {
                                this.game.speed = (byte) ((this.game.speed != 2) ? (this.game.speed + 1) : 0);
                            }
                            this.setSpeed();

                            this.game.saveData();
                        }
                        break;
                    }
                    case -2: {
                        // Menu selection wraps between 0 and 5 in both directions.
                        if (this.tick < 5) {
                            ++this.tick;
                            break;
                        }
                        this.tick = 0;
                        break;
                    }
                    case -1: {
                        if (this.tick > 0) {
                            --this.tick;
                            break;
                        }
                        this.tick = 5;
                        break;
                    }
                }
                break;
            }
            //-----------------------------------------스테이지 결과표시
            case 7: {
                switch (keyCode) {
                    case -6:
                    case -5: {
                        // The first select press skips the rank animation. Later presses wait
                        // until the result save has run.
                        if (this.counter < 13) {
                            this.counter = 13;
                            break;
                        }
                        if (this.stateTimer < 2) {
                            break;
                        }
                        // The stage counter here has already been raised in updateStageEnd, so
                        // these are the counts after clearing. Listed counts leave to another
                        // zone, and any other count restarts with the next stage through state 15.
                        if (this.game.zoneRow != 2) {
                            switch (this.game.zoneStats[game.zoneRow][0]) {
                                case 15:
                                case 19:
                                case 29:
                                case 39:
                                case 49: {
                                    this.progress = 14;
                                    this.releaseResources();
                                    this.game.changeZone((byte) 8);
                                    break;
                                }
                                case 70: {
                                    this.progress = 14;
                                    this.releaseResources();
                                    this.game.changeZone((byte) 9);
                                    break;
                                }
                                default: {
                                    this.progress = 15;
                                    break;
                                }
                            }
                            break;
                        } // this.game.zoneRow != 2
                        // In zone row 2 the only exit is at 100 cleared stages.
                        if (this.game.zoneStats[game.zoneRow][0] == 100) {
                            this.progress = 14;
                            this.releaseResources();
                            this.game.changeZone((byte) 9);
                        } else {
                            this.progress = 15;
                        }
                        break;
                    }
                }
                break;
            }
            //-----------------------------------------나가기
            case 13: {
                switch (keyCode) {
                    case -8:
                    case -7: {
                        this.tick = 5;
                        this.progress = 9;
                        break;
                    }
                    case -5:
                    case -6: { //나가기
                        this.progress = 14;
                        // Saves the zone before leaving. The items carried this stage are not
                        // added to the stock on this path.
                        this.game.saveZone(game.zoneRow);
                        this.releaseResources();
                        this.game.changeZone((byte) 2);
                        break;
                    }
                }
                break;
            }
        }
    }

    // =====================================================================================
    // main loop
    // =====================================================================================
    public synchronized void run() {
        this.game.inputBlocked = false;
        while (this.active) {

            if (this.game.hidden) {
                this.game.sleepBriefly();
            } else {
                this.game.onIdle();
                // thread is the current thread, so yield and sleep act on this loop.
                this.thread.yield();
                long frameStart = System.currentTimeMillis();
                this.processKey();
                this.updateFrame();
                this.drawBottomBar_dummy();


                GameCanvas.debugEnabled = true;
                ++this.counter;
                // Keeps counter non-negative after int overflow, since many checks use counter %
                // n.
                if (this.counter < 0) {
                    this.counter = 0;
                }
                try {
                    // Frame pacing: sleeps for what is left of menuHeight ms after the frame's
                    // work, and never less than 20 ms.
                    if (this.menuHeight - (System.currentTimeMillis() - frameStart) > 20L) {
                        this.thread.sleep(this.menuHeight - (System.currentTimeMillis() - frameStart));
                    } else {
                        this.thread.sleep(20L);
                    }
                } catch (Exception ex) {
                }
            }
        }
    }


    // 스테이지 클리어 / 게임 오버 판정
    public void updateStageEnd() {


        if (this.progress == 100) {
            return;
        }
        // Placement ends when the ball goes back to state 0. The player then returns to the start
        // cell, and state 16 draws one frame before walking resumes.
        if (this.progress == 3 || this.progress == 5) {
            if (this.ball.state == 0) {
                this.playerCol = this.startCol;
                this.playerRow = this.startRow;
                this.progress = 16;
            }
        }
        // The clock runs only while the player can act. Each tick adds one second and takes
        // lastTickTime from now, so a long stall adds only one second.
        if (this.progress == 2 || this.progress == 11 || this.progress == 12) {
            if (System.currentTimeMillis() - this.lastTickTime > 1000L) {
                this.lastTickTime = System.currentTimeMillis();
                ++this.elapsedSeconds;
            }
        }
        // The && binds tighter than ||: a solved board clears only while walking (state 2), but
        // resultRequested clears from any state.
        if (this.solved && this.progress == 2 || PuzzleGameCanvas.resultRequested) {

            this.counter = 0;

            PuzzleGameCanvas.resultRequested = false;

            int bonusMult = 100;

            if (this.game.zoneStats[game.zoneRow][0] < 15) {
                // Base score by stage band. Example: stage 20 gives 120 + 1 = 121.
                this.score = this.game.zoneStats[game.zoneRow][0] + 80;
            } else if (this.game.zoneStats[game.zoneRow][0] < 19) {
                this.score = this.game.zoneStats[game.zoneRow][0] + 95;
            } else if (this.game.zoneStats[game.zoneRow][0] < 39) {
                this.score = 120 + (this.game.zoneStats[game.zoneRow][0] - 19);
            } else if (this.game.zoneStats[game.zoneRow][0] < 49) {
                this.score = 150 + (this.game.zoneStats[game.zoneRow][0] - 39);
            } else if (this.game.zoneStats[game.zoneRow][0] < 70) {
                this.score = 170 + (this.game.zoneStats[game.zoneRow][0] - 49);
            } else {
                this.score = 200 + (this.game.zoneStats[game.zoneRow][0] - 70);
            }

            // Adjustments: +1.2 per target (integer), -5 per hint, -half of the time percentage,
            // -7 per item used, -1 per three moves. Example: 121 + 7 - 0 - 25 - 7 - 4 = 92 with 6
            // targets, 50% time, 1 item and 12 moves.
            this.score += this.targetCount * 12 / 10;
            this.score -= this.hintCount * 5;
            this.score -= this.gaugePercent * 50 / bonusMult;
            this.score -= this.placeCount * 7;
            this.score -= this.moveTotal / 3;

            if (this.game.zoneRow == 1) {
                this.score = this.score * 11 / 10;
            }
            // The score never goes below 1, so the result screen always shows a rank.
            if (this.score < 1) {
                this.score = 1;
            }
            this.newBest = false;
            if (this.game.totalScore < this.score) {
                this.game.totalScore = this.score;
                this.newBest = true;
            }

            this.progress = 7;
            this.onStateChange(this.progress);

            if (this.score <= 19) {
                this.game.queueSoundNoLoop(12);
            } else {
                this.game.queueSoundNoLoop(3);
            }
            this.counter = 0;
            // Advances the stage before the carried items are added to the stock, so the result
            // and the save in drawResult already see the next stage.
            ++this.game.zoneStats[game.zoneRow][0];

            this.game.zoneStats[game.zoneRow][1] += this.carryA;
            this.game.zoneStats[game.zoneRow][3] += this.carryB;
            this.game.zoneStats[game.zoneRow][2] += this.carryC;

            this.game.upgradeZone();

            if (this.game.zoneStats[game.zoneRow][0] == 70) {
                this.game.mirrorState = 1;
            }
            this.stateTimer = 0;

        } else if (((this.progress == 2 || this.progress == 12 || this.progress == 11) && this.gaugePercent >= 100) || PuzzleGameCanvas.gameOverRequested) {

            PuzzleGameCanvas.gameOverRequested = false;
            this.counter = 0;
            this.tick = 0;
            this.progress = 8;
            this.onStateChange(this.progress);
            this.stateTimer = 0;
            this.game.queueSoundNoLoop(17);
        }
    }

    // ================= stage data 로드 =================
    public synchronized void loadStage(int stageIndex) {
        byte[] buf = new byte[4];
        try {
            // File layout: 121 big-endian ints for the 11x11 cell flags, row by row, then the
            // target count, then row/col pairs. This relies on bytesToInt reading 4 bytes.
            InputStream stream = this.getClass().getResourceAsStream("/mapdata" + stageIndex);
            for (int row = 0; row < 11; ++row) {
                for (int col = 0; col < 11; ++col) {
                    this.cellState[row][col] = -1;
                    stream.read(buf);
                    this.cellMap[row][col] = this.game.bytesToInt(buf);

                    // Zone row 1 removes the 0x4000 and 0x8000 pickup flags, which matches that
                    // zone having no items.
                    if (this.game.zoneRow == 1) {
                        if ((this.cellMap[row][col] & 16384) == 16384) {
                            this.cellMap[row][col] = this.cellMap[row][col] - 16384;
                        }
                        if ((this.cellMap[row][col] & 32768) == 32768) {
                            this.cellMap[row][col] = this.cellMap[row][col] - 32768;
                        }
                    }
                }
            }
            stream.read(buf);
            this.targetCount = this.game.bytesToInt(buf);

            // The array is sized from the file, so targetCount must match the number of pairs that
            // follow.
            this.targetCells = null;
            this.targetCells = new int[this.targetCount][2]; // 목표 칸 위치
            for (int i = 0; i < this.targetCount; ++i) {
                stream.read(buf);
                this.targetCells[i][0] = this.game.bytesToInt(buf);
                stream.read(buf);
                this.targetCells[i][1] = this.game.bytesToInt(buf);
            }
            stream.close();
            stream = null;
            System.gc();
        } catch (Exception ex) {
            // On failure the exception is only printed. Cells read before the error keep the new
            // values, and targetCount and targetCells keep whatever they held before.
            System.out.println(ex);
        }
    }

    // ================= map drawing =================
    public void drawMapCells() {
        // Draws every cell and, in the same pass, works out whether the stage is solved. solved is
        // written only after the whole grid has been checked.
        boolean done = true;
        for (int i = 0; i < 11; ++i) {
            for (int j = 0; j < 11; ++j) {
                if ((this.cellMap[i][j] & 0x20) == 32 && (this.cellMap[i][j] & 0x80000) != 524288) {
                    done = false;
                }
                if ((this.cellMap[i][j] & 0x20) == 0x20) {
                    this.drawImage(this.gameSprites, 19, this.centerX - this.originX + (j - 3 + this.level) * this.cellSize, this.centerY - this.originY + (i - 3 + this.level) * this.cellSize, 3);
                }
                if ((this.cellMap[i][j] & 0x2) == 0x2) {
                    this.drawImage(this.gameSprites, 25, this.centerX - this.originX + (j - 3 + this.level) * this.cellSize, this.centerY - this.originY + (i - 3 + this.level) * this.cellSize, 0);
                }
                if ((this.cellMap[i][j] & 0x4) == 0x4) {
                    this.drawImage(this.gameSprites, 22, this.centerX - this.originX + (j - 3 + this.level) * this.cellSize, this.centerY - this.originY + (i - 3 + this.level) * this.cellSize, 0);
                }
                if ((this.cellMap[i][j] & 0x8) == 0x8) {
                    this.drawImage(this.gameSprites, 23, this.centerX - this.originX + (j - 3 + this.level) * this.cellSize, this.centerY - this.originY + (i - 3 + this.level) * this.cellSize, 0);
                }
                if ((this.cellMap[i][j] & 0x10) == 0x10) {
                    this.drawImage(this.gameSprites, 24, this.centerX - this.originX + (j - 3 + this.level) * this.cellSize, this.centerY - this.originY + (i - 3 + this.level) * this.cellSize, 0);
                }
                if ((this.cellMap[i][j] & 0x40) == 0x40) {
                    // A 0x40 cell under the player (except while aiming or swapping) turns into
                    // 0x80 or 0x100 depending on facing. Once the player leaves, the branches
                    // below turn it back into 0x40. The 0x200 family works the same way with 0x400
                    // and 0x800.
                    if (this.progress != 12 && this.progress != 5 && this.playerCol == j && this.playerRow == i) {
                        if (this.facing != 0 && this.facing != 2) {
                            this.drawImage(this.gameSprites, 14, this.centerX - this.originX + (j - 3 + this.level) * this.cellSize, this.centerY - this.originY + (i - 3 + this.level) * this.cellSize, 3);
                            // Subtract then add, so only this cell's flag is swapped. This relies
                            // on the bit being set, which the test above ensures.
                            this.cellMap[i][j] -= 64;
                            this.cellMap[i][j] += 128;
                        } else {
                            this.drawImage(this.gameSprites, 15, this.centerX - this.originX + (j - 3 + this.level) * this.cellSize, this.centerY - this.originY + (i - 3 + this.level) * this.cellSize, 3);
                            this.cellMap[i][j] -= 64;
                            this.cellMap[i][j] += 256;
                        }
                    } else {
                        this.drawImage(this.gameSprites, 21, this.centerX - this.originX + (j - 3 + this.level) * this.cellSize, this.centerY - this.originY + (i - 3 + this.level) * this.cellSize, 3);
                    }
                } else if ((this.cellMap[i][j] & 0x200) == 0x200) {
                    if (this.progress != 12 && this.progress != 5 && this.playerCol == j && this.playerRow == i) {
                        if (this.facing != 0 && this.facing != 3) {
                            this.drawImage(this.gameSprites, 13, this.centerX - this.originX + (j - 3 + this.level) * this.cellSize, this.centerY - this.originY + (i - 3 + this.level) * this.cellSize, 3);
                            this.cellMap[i][j] -= 512;
                            this.cellMap[i][j] += 1024;
                        } else {
                            this.drawImage(this.gameSprites, 16, this.centerX - this.originX + (j - 3 + this.level) * this.cellSize, this.centerY - this.originY + (i - 3 + this.level) * this.cellSize, 3);
                            this.cellMap[i][j] -= 512;
                            this.cellMap[i][j] += 2048;
                        }
                    } else {
                        this.drawImage(this.gameSprites, 20, this.centerX - this.originX + (j - 3 + this.level) * this.cellSize, this.centerY - this.originY + (i - 3 + this.level) * this.cellSize, 3);
                    }
                } else if ((this.cellMap[i][j] & 0x400) == 0x400 && (this.playerCol != j || this.playerRow != i)) {
                    this.drawImage(this.gameSprites, 16, this.centerX - this.originX + (j - 3 + this.level) * this.cellSize, this.centerY - this.originY + (i - 3 + this.level) * this.cellSize, 3);
                    this.cellMap[i][j] -= 1024;
                    this.cellMap[i][j] += 512;
                } else if ((this.cellMap[i][j] & 0x80) == 0x80 && (this.playerCol != j || this.playerRow != i)) {
                    this.drawImage(this.gameSprites, 15, this.centerX - this.originX + (j - 3 + this.level) * this.cellSize, this.centerY - this.originY + (i - 3 + this.level) * this.cellSize, 3);
                    this.cellMap[i][j] -= 128;
                    this.cellMap[i][j] += 64;
                } else if ((this.cellMap[i][j] & 0x100) == 0x100 && (this.playerCol != j || this.playerRow != i)) {
                    this.drawImage(this.gameSprites, 14, this.centerX - this.originX + (j - 3 + this.level) * this.cellSize, this.centerY - this.originY + (i - 3 + this.level) * this.cellSize, 3);
                    this.cellMap[i][j] -= 256;
                    this.cellMap[i][j] += 64;
                } else if ((this.cellMap[i][j] & 0x800) == 0x800 && (this.playerCol != j || this.playerRow != i)) {
                    this.drawImage(this.gameSprites, 13, this.centerX - this.originX + (j - 3 + this.level) * this.cellSize, this.centerY - this.originY + (i - 3 + this.level) * this.cellSize, 3);
                    this.cellMap[i][j] -= 2048;
                    this.cellMap[i][j] += 512;
                }
                if ((this.cellMap[i][j] & 0x1000) == 0x1000) {
                    this.drawImage(this.gameSprites, 17, this.centerX - this.originX + (j - 3 + this.level) * this.cellSize, this.centerY - this.originY + (i - 3 + this.level) * this.cellSize, 3);
                }
                if ((this.cellMap[i][j] & 0x2000) == 0x2000) {
                    this.drawImage(this.gameSprites, 18, this.centerX - this.originX + (j - 3 + this.level) * this.cellSize, this.centerY - this.originY + (i - 3 + this.level) * this.cellSize, 3);
                }
                if ((this.cellMap[i][j] & 0x80000) == 0x80000) {
                    this.drawImage(this.ball.image, 1, this.centerX - this.originX + (j - 3 + this.level) * this.cellSize, this.centerY - this.originY + (i - 3 + this.level) * this.cellSize, 3);
                }
                if ((this.cellMap[i][j] & 0x8000) == 0x8000) {
                    this.drawImage(this.gameSprites, 26, this.centerX - this.originX + (j - 3 + this.level) * this.cellSize, this.centerY - this.originY + (i - 3 + this.level) * this.cellSize, 3);
                    // A pickup is taken when the player stands on it: the flag is cleared and
                    // effect 27 starts. In the swap state (12) the rest of this cell is skipped,
                    // so the cursor cannot collect it.
                    if (this.playerCol == j && this.playerRow == i) {
                        if (this.progress == 12) {
                            continue;
                        }
                        this.cellMap[i][j] -= 32768;
                        this.cellState[i][j] = 27;
                    }
                }
                if ((this.cellMap[i][j] & 0x4000) == 0x4000) {
                    if (this.playerCol == j && this.playerRow == i) {
                        if (this.progress == 12) {
                            continue;
                        }
                        this.cellMap[i][j] -= 16384;
                        this.cellState[i][j] = 27;
                    }
                }
                if ((this.cellMap[i][j] & 0x10000) == 0x10000) {
                    this.drawImage(this.gameSprites, 10, this.centerX - this.originX + (j - 3 + this.level) * this.cellSize, this.centerY - this.originY + (i - 3 + this.level) * this.cellSize, 3);
                }
                if ((this.cellMap[i][j] & 0x20000) == 0x20000) {
                    this.drawImage(this.gameSprites, 11, this.centerX - this.originX + (j - 3 + this.level) * this.cellSize, this.centerY - this.originY + (i - 3 + this.level) * this.cellSize, 3);
                }
                if ((this.cellMap[i][j] & 0x40000) == 0x40000) {
                    this.drawImage(this.gameSprites, 12, this.centerX - this.originX + (j - 3 + this.level) * this.cellSize, this.centerY - this.originY + (i - 3 + this.level) * this.cellSize, 3);
                }
            }
        }
        this.solved = done;
    }


    // ================= cell effects =================
    public void updateCellEffects() {
        for (int i = 0; i < 11; ++i) {
            for (int j = 0; j < 11; ++j) {
                // Effect steps: 27 plays a sound and goes to 0, 0 goes to 1, and 1 grants a random
                // bonus. Bonus states 3..6 hold for three frames, then go to 2, which holds three
                // frames and clears. Codes 28..35 step one sprite per frame and clear after 31 or
                // 35.
                switch (this.cellState[i][j]) {
                    default: {
                        this.cellState[i][j] = -1;
                        break;
                    }
                    case 0: {
                        this.drawImage(this.gameSprites, 27, this.centerX - this.originX + (j - 3 + this.level) * this.cellSize, this.centerY - this.originY + (i - 3 + this.level) * this.cellSize, 3);
                        this.drawImage(this.itemSprites, this.cellState[i][j], this.centerX - this.originX + (j - 3 + this.level) * this.cellSize, this.centerY - this.originY + (i - 3 + this.level) * this.cellSize - 11, 33);
                        this.cellState[i][j] = 1;
                        break;
                    }
                    case 1: {// 무작위 아이템 지급
                        this.drawImage(this.gameSprites, 27, this.centerX - this.originX + (j - 3 + this.level) * this.cellSize, this.centerY - this.originY + (i - 3 + this.level) * this.cellSize, 3);
                        this.drawImage(this.itemSprites, this.cellState[i][j], this.centerX - this.originX + (j - 3 + this.level) * this.cellSize, this.centerY - this.originY + (i - 3 + this.level) * this.cellSize - 11, 33);

                        // A bonus is granted only while stock plus carried stays below 5, so no
                        // item kind goes past the 5 icon slots. The time bonus has no cap.
                        switch (this.random.nextInt() % 4) {
                            case 0: {
                                this.cellState[i][j] = 3;
                                if (this.game.zoneStats[game.zoneRow][1] + this.carryA < 5) {
                                    ++this.carryA;
                                    this.pendingItemAnim = 2;
                                }
                                break;
                            }
                            case 1: {
                                this.cellState[i][j] = 4;
                                if (this.game.zoneStats[game.zoneRow][3] + this.carryB < 5) {
                                    ++this.carryB;
                                    this.pendingItemAnim = 5;
                                }
                                break;
                            }
                            case 2: {
                                this.cellState[i][j] = 5;
                                if (this.game.zoneStats[game.zoneRow][2] + this.carryC < 5) {
                                    ++this.carryC;
                                    this.pendingItemAnim = 8;
                                }
                                break;
                            }
                            case 3: {
                                this.cellState[i][j] = 6;
                                int timeLimitIncrease = 30;
                                this.timeLimit += timeLimitIncrease;
                                break;
                            }
                        }
                        break;
                    }
                    case 2: {
                        this.drawImage(this.gameSprites, 27, this.centerX - this.originX + (j - 3 + this.level) * this.cellSize, this.centerY - this.originY + (i - 3 + this.level) * this.cellSize, 3);
                        this.drawImage(this.itemSprites, this.cellState[i][j], this.centerX - this.originX + (j - 3 + this.level) * this.cellSize, this.centerY - this.originY + (i - 3 + this.level) * this.cellSize - 11, 33);
                        // frameCount is shared by all cells, so two effects running at once
                        // advance one counter together.
                        ++this.frameCount;
                        if (this.frameCount == 3) {
                            this.cellState[i][j] = -1;
                            this.frameCount = 0;
                        }
                        break;
                    }
                    case 3:
                    case 4:
                    case 5:
                    case 6: {
                        this.drawImage(this.gameSprites, 27, this.centerX - this.originX + (j - 3 + this.level) * this.cellSize, this.centerY - this.originY + (i - 3 + this.level) * this.cellSize, 3);
                        this.drawImage(this.itemSprites, this.cellState[i][j], this.centerX - this.originX + (j - 3 + this.level) * this.cellSize, this.centerY - this.originY + (i - 3 + this.level) * this.cellSize - 11, 33);
                        ++this.frameCount;
                        if (this.frameCount == 3) {
                            this.cellState[i][j] = 2;
                            this.frameCount = 0;
                        }
                        break;
                    }
                    case 27: {
                        this.game.queueSoundNoLoop(9);
                        this.drawImage(this.gameSprites, 27, this.centerX - this.originX + (j - 3 + this.level) * this.cellSize, this.centerY - this.originY + (i - 3 + this.level) * this.cellSize, 3);
                        this.cellState[i][j] = 0;
                        break;
                    }
                    case 28:
                    case 29:
                    case 30:
                    case 32:
                    case 33:
                    case 34: {
                        this.drawImage(this.gameSprites, this.cellState[i][j], this.centerX - this.originX + (j - 3 + this.level) * this.cellSize, this.centerY - this.originY + (i - 3 + this.level) * this.cellSize, 3);
                        ++this.cellState[i][j];
                        break;
                    }
                    case 31:
                    case 35: {
                        this.drawImage(this.gameSprites, this.cellState[i][j], this.centerX - this.originX + (j - 3 + this.level) * this.cellSize, this.centerY - this.originY + (i - 3 + this.level) * this.cellSize, 3);
                        this.cellState[i][j] = -1;
                        break;
                    }
                }
            }
        }
    }

    // ================= 사운드 전송 =================
    public void playSound(byte soundId) {
        this.game.queueSoundNoLoop((int) soundId);
    }

    // ================= 옵션 메뉴 열기 =================
    public void openMenu() {
        // Only play states can be paused this way. The state is saved in resumeState so the pause
        // menu returns to the exact same step.
        switch (this.progress) {
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 11:
            case 12:
            case 16:
                this.resumeState = this.progress;
                this.tick = 0;
                this.progress = 9;
                break;
            default:
                break;
        }
    }

}
