/**
 * Gathers shared numeric constants: speeds, name-length bounds, image indices per image set,
 * stored-data slots, game modes, zone ids, sound ids, text widths and string indices. Every field
 * of an interface is implicitly public, static and final, so any implementing class can use these
 * names unqualified. Most image groups restart at 0, so one number names different pictures in
 * different sets and means something only with its set. These are compile-time constants whose
 * values are copied into the code that uses them, so changing one means recompiling its users.
 */
public interface Constants {
	// 게임 속도
	public static final int GAME_SPEED0 = 250;
	/**
	 * GAME_SPEED0 to GAME_SPEED2 fall from 250 to 110 to 50; they are int because 250 is beyond
	 * byte's upper limit of 127.
	 */
	public static final int GAME_SPEED1 = 110;
	public static final int GAME_SPEED2 = 50;

	/**
	 * Name length limits of 4 and 12; STR_4_12 further down is a string index named after the same
	 * pair.
	 */
	public static final byte MAX_NAME_LENGTH = 12;
	public static final byte MIN_NAME_LENGTH = 4;
	/**
	 * Kept as int, unlike the byte indices around it, because 1000 lies outside byte's range of
	 * -128 to 127.
	 */
	public static final int GAMEKEY_NONE = 1000;

	//// 이미지 인덱스 변수
	/// 시스템
	public static final byte LOADING_IMG0 = 0;
	// 로고
	public static final byte LOGO_INTRO = 0;
	/**
	 * Logo images run 0 to 2 and the title set begins again at 0, so LOGO_INTRO and TITLE_BG share
	 * the value 0 while naming different images.
	 */
	public static final byte LOGO_OUTRO_0 = 1;
	public static final byte LOGO_OUTRO_1 = 2;
	// 타이틀
	public static final byte TITLE_BG = 0;
	public static final byte TITLE_TITLE = 1;
	public static final byte TITLE_MULDOL0 = 2;
	public static final byte TITLE_MULDOL1 = 3;
	public static final byte TITLE_MULDOL2 = 4;
	public static final byte TITLE_STAR0 = 5;
	public static final byte TITLE_STAR1 = 6;
	public static final byte TITLE_STAR2 = 7;
	public static final byte TITLE_MULGAE0 = 8;
	public static final byte TITLE_MULGAE1 = 9;
	public static final byte TITLE_MINI_MULDOL = 10;
	public static final byte TITLE_GOKDOL0 = 11;
	public static final byte TITLE_GOKDOL1 = 12;
	public static final byte TITLE_GOKDOL2 = 13;
	public static final byte TITLE_ANYKEY = 14;
	/**
	 * TITLE_INC is 15, one past TITLE_ANYKEY, the highest title image index.
	 */
	public static final byte TITLE_INC = 15;
	// 메뉴
	public static final byte MENU_BG_MOUNTAIN = 0;
	/**
	 * The menu backgrounds 0 to 3 and the run from MENU_TEXTBG0 both start at 0, so
	 * MENU_BG_MOUNTAIN and MENU_TEXTBG0 are equal; from MENU_TEXTBG0 the values go without gaps up
	 * to MULDOL_5 at 39.
	 */
	public static final byte MENU_BG_SEA = 1;
	public static final byte MENU_BG_SAND = 2;
	public static final byte MENU_BG_CLOUD = 3;
	public static final byte MENU_TEXTBG0 = 0;
	public static final byte MENU_TEXTBG1 = 1;
	public static final byte MENU_TEXTBG2 = 2;
	public static final byte MENU_TEXTBG3 = 3;
	public static final byte MENU_TEXTBG4 = 4;
	public static final byte MENU_TEXTBG5 = 5;
	/**
	 * MENU_NUM1 to MENU_NUM7 are 6 to 12, so label n sits at MENU_NUM1 + n - 1; for n = 4 that is
	 * 6 + 3 = 9, which is MENU_NUM4.
	 */
	public static final byte MENU_NUM1 = 6;
	public static final byte MENU_NUM2 = 7;
	public static final byte MENU_NUM3 = 8;
	public static final byte MENU_NUM4 = 9;
	public static final byte MENU_NUM5 = 10;
	public static final byte MENU_NUM6 = 11;
	public static final byte MENU_NUM7 = 12;
	public static final byte MENU1 = 13;
	public static final byte MENU2 = 14;
	public static final byte MENU3 = 15;
	public static final byte MENU4 = 16;
	public static final byte MENU5 = 17;
	public static final byte MENU6 = 18;
	public static final byte MENU_MODE1 = 19;
	public static final byte MENU_MODE2 = 20;
	public static final byte MENU_MODE3 = 21;
	public static final byte MENU_NEW = 22;
	public static final byte MENU_CONTINUE = 23;
	public static final byte GOKGAE_NORMAL = 24;
	public static final byte GOKGAE_UP = 25;
	public static final byte MULGAE_NORMAL = 26;
	public static final byte MULGAE_UP = 27;
	/**
	 * GOKDOL_1 to GOKDOL_4 take 28 to 31, HOLE00 to HOLE02 take 32 to 34 and MULDOL_1 to MULDOL_5
	 * take 35 to 39, each run in step with its suffix.
	 */
	public static final byte GOKDOL_1 = 28;
	public static final byte GOKDOL_2 = 29;
	public static final byte GOKDOL_3 = 30;
	public static final byte GOKDOL_4 = 31;
	public static final byte HOLE00 = 32;
	public static final byte HOLE01 = 33;
	public static final byte HOLE02 = 34;
	public static final byte MULDOL_1 = 35;
	public static final byte MULDOL_2 = 36;
	public static final byte MULDOL_3 = 37;
	public static final byte MULDOL_4 = 38;
	public static final byte MULDOL_5 = 39;
	//// 게임 버튼 이미지
	public static final byte MENU_C_LEFTARROW = 0;
	/**
	 * Button images form their own set from 0 to 16: arrows, numbered keys, OK, directions, then
	 * direction labels and two text images.
	 */
	public static final byte MENU_C_RIGHTARROW = 1;
	public static final byte MENU_C_2 = 2;
	public static final byte MENU_C_4 = 3;
	public static final byte MENU_C_6 = 4;
	public static final byte MENU_C_8 = 5;
	public static final byte MENU_C_OK = 6;
	public static final byte MENU_C_UP = 7;
	public static final byte MENU_C_DOWN = 8;
	public static final byte MENU_C_LEFT = 9;
	public static final byte MENU_C_RIGHT = 10;
	public static final byte MENU_TEXT_UP = 11;
	public static final byte MENU_TEXT_LEFT = 12;
	public static final byte MENU_TEXT_RIGHT = 13;
	public static final byte MENU_TEXT_DOWN = 14;
	public static final byte MENU_TEXT01 = 15;
	public static final byte MENU_TEXT02 = 16;
	/// 아이템
	public static final byte ITEM_ANY00 = 0;
	/**
	 * Item images 0 to 6; their order cancel, direct, hint differs from the stored-data order
	 * cancel, hint, direct in DATA_CANCEL to DATA_DIRECT, so one can't be turned into the other by
	 * adding a fixed offset.
	 */
	public static final byte ITEM_ANY01 = 1;
	public static final byte ITEM_ANY02 = 2;
	public static final byte ITEM_CANCEL = 3;
	public static final byte ITEM_DIRECT = 4;
	public static final byte ITEM_HINT = 5;
	public static final byte ITEM_TIME = 6;
	/// 오픈 스토리
	public static final byte CRAB_SHADOW = 0;
	/**
	 * Opening story images skip 3: OPEN_BASE is 2 and OPEN_FMARK is 4, so no constant in this
	 * group has the value 3.
	 */
	public static final byte DOL_SHADOW = 1;
	public static final byte OPEN_BASE = 2;
	public static final byte OPEN_FMARK = 4;
	public static final byte OPEN_HEART00 = 5;
	public static final byte OPEN_HEART01 = 6;
	public static final byte OPEN_MAPTILE = 7;
	public static final byte OPEN_TREE = 8;
	/// 캐릭터
	public static final byte CHS_DEV00 = 0;
	/**
	 * Character images are not grouped by name: CHS_GOKDOL02 is 10, after the MULDOL frames, not
	 * 4, so a GOKDOL frame can't be found by adding its suffix to CHS_GOKDOL00.
	 */
	public static final byte CHS_DEV01 = 1;
	public static final byte CHS_GOKDOL00 = 2;
	public static final byte CHS_GOKDOL01 = 3;
	public static final byte CHS_MULDOL00 = 4;
	public static final byte CHS_MULDOL01 = 5;
	public static final byte CHS_MULDOL02 = 6;
	public static final byte CHS_MULDOL03 = 7;
	public static final byte CHS_MULDOL04 = 8;
	public static final byte CHS_MULDOL05 = 9;
	public static final byte CHS_GOKDOL02 = 10;
	public static final byte CHS_STAR01 = 11;
	public static final byte CHS_DOG00 = 12;
	public static final byte CHS_FISH00 = 13;
	public static final byte CHS_STAR_LOVE = 14;
	/// 텍스트 for 튜토리얼
	public static final byte CRAB_MOVE00 = 0;
	/**
	 * Tutorial images 0 to 6, restarting at 0 like the groups before them.
	 */
	public static final byte CRAB_MOVE01 = 1;
	public static final byte DEVELOPER = 2;
	public static final byte IE_WAVE = 3;
	public static final byte TEXT_BOX00 = 4;
	public static final byte TEXT_BOX01 = 5;
	public static final byte TEXT_BOX02 = 6;
	/// 게임용 데이터
	public static final byte GAME_BG_UP = 0;
	/**
	 * Two sets share this heading: background edge, tile and corner images run 0 to 8, then
	 * DIRECT_EFFECT00 restarts at 0 for effects, blocks, walls and stars up to 35.
	 */
	public static final byte GAME_BG_DOWN = 1;
	public static final byte GAME_BG_LEFT = 2;
	public static final byte GAME_BG_RIGHT = 3;
	public static final byte GAME_BG_TILE = 4;
	public static final byte GAME_BG_CONER1 = 5;
	public static final byte GAME_BG_CONER2 = 6;
	public static final byte GAME_BG_CONER3 = 7;
	public static final byte GAME_BG_CONER4 = 8;
	public static final byte DIRECT_EFFECT00 = 0;
	public static final byte DIRECT_EFFECT01 = 1;
	public static final byte DIRECT_EFFECT02 = 2;
	/**
	 * FLASH_WALL and GAME_WALL list directions as down, left, right, up, while GAME_BG lists up,
	 * down, left, right, so a direction's position within its group differs between them.
	 */
	public static final byte FLASH_WALL_DOWN = 3;
	public static final byte FLASH_WALL_LEFT = 4;
	public static final byte FLASH_WALL_RIGHT = 5;
	public static final byte FLASH_WALL_UP = 6;
	public static final byte FUNC_CANCEL00 = 7;
	public static final byte FUNC_CANCEL01 = 8;
	public static final byte FUNC_CANCEL02 = 9;
	public static final byte GAME_BLOCK00 = 10;
	public static final byte GAME_BLOCK01 = 11;
	public static final byte GAME_BLOCK02 = 12;
	public static final byte GAME_BOUNCE_DOWN_LEFT = 13;
	public static final byte GAME_BOUNCE_DOWN_RIGHT = 14;
	public static final byte GAME_BOUNCE_UP_LEFT = 15;
	public static final byte GAME_BOUNCE_UP_RIGHT = 16;
	public static final byte GAME_JUMP_00 = 17;
	public static final byte GAME_JUMP_01 = 18;
	public static final byte GAME_ON = 19;
	public static final byte GAME_SLASH00 = 20;
	public static final byte GAME_SLASH01 = 21;
	public static final byte GAME_WALL_DOWN = 22;
	public static final byte GAME_WALL_LEFT = 23;
	public static final byte GAME_WALL_RIGHT = 24;
	public static final byte GAME_WALL_UP = 25;
	public static final byte ITEM_BOX00 = 26;
	public static final byte ITEM_BOX01 = 27;
	/**
	 * STAR00 to STAR03 are 28 to 31 and STAR10 to STAR13 are 32 to 35, so STAR1k equals STAR0k +
	 * 4; for k = 2, 30 + 4 = 34.
	 */
	public static final byte STAR00 = 28;
	public static final byte STAR01 = 29;
	public static final byte STAR02 = 30;
	public static final byte STAR03 = 31;
	public static final byte STAR10 = 32;
	public static final byte STAR11 = 33;
	public static final byte STAR12 = 34;
	public static final byte STAR13 = 35;
	/// 게임 캐릭터
	public static final byte CRAB_DOWN00 = 0;
	/**
	 * Crab images pair two frames per direction in the order down, left, right, up, so direction d
	 * and frame f give 2 * d + f; left frame 1 is 2 * 1 + 1 = 3.
	 */
	public static final byte CRAB_DOWN01 = 1;
	public static final byte CRAB_LEFT00 = 2;
	public static final byte CRAB_LEFT01 = 3;
	public static final byte CRAB_RIGHT00 = 4;
	public static final byte CRAB_RIGHT01 = 5;
	public static final byte CRAB_UP00 = 6;
	public static final byte CRAB_UP01 = 7;
	/// 블록 및 인터페이스
	public static final byte CANCEL_BLOCK00 = 0;
	/**
	 * Block images come in threes with bases 0, 3 and 6 for cancel, direct and hint, so variant k
	 * of a kind is base + k; HINT_BLOCK02 is 6 + 2 = 8.
	 */
	public static final byte CANCEL_BLOCK01 = 1;
	public static final byte CANCEL_BLOCK02 = 2;
	public static final byte DIRECT_BLOCK00 = 3;
	public static final byte DIRECT_BLOCK01 = 4;
	public static final byte DIRECT_BLOCK02 = 5;
	public static final byte HINT_BLOCK00 = 6;
	public static final byte HINT_BLOCK01 = 7;
	public static final byte HINT_BLOCK02 = 8;
	public static final byte INTERFACE_UP00 = 9;
	/**
	 * INTERFACE_UP00 to INTERFACE_UP04 are five images at 9 to 13, and INTERFACE_DOWN00 to
	 * INTERFACE_DOWN03 are four at 14 to 17.
	 */
	public static final byte INTERFACE_UP01 = 10;
	public static final byte INTERFACE_UP02 = 11;
	public static final byte INTERFACE_UP03 = 12;
	public static final byte INTERFACE_UP04 = 13;
	public static final byte INTERFACE_DOWN00 = 14;
	public static final byte INTERFACE_DOWN01 = 15;
	public static final byte INTERFACE_DOWN02 = 16;
	public static final byte INTERFACE_DOWN03 = 17;
	/// 행성들
	public static final byte BALL00 = 0;
	/**
	 * Seventeen images, BALL00 to BALL16, each valued at its suffix.
	 */
	public static final byte BALL01 = 1;
	public static final byte BALL02 = 2;
	public static final byte BALL03 = 3;
	public static final byte BALL04 = 4;
	public static final byte BALL05 = 5;
	public static final byte BALL06 = 6;
	public static final byte BALL07 = 7;
	public static final byte BALL08 = 8;
	public static final byte BALL09 = 9;
	public static final byte BALL10 = 10;
	public static final byte BALL11 = 11;
	public static final byte BALL12 = 12;
	public static final byte BALL13 = 13;
	public static final byte BALL14 = 14;
	public static final byte BALL15 = 15;
	public static final byte BALL16 = 16;
	/// 멈춘 게
	public static final byte IMG_STOP00 = 0;
	/**
	 * The IMG_ groups from here to IMG_WALL_DOWN index one shared image set, 0 to 16, each
	 * four-entry group listing the image for each step of a motion; the stopped crab uses images 0
	 * and 1.
	 */
	public static final byte IMG_STOP01 = 1;
	/// 위로 움직이는 게
	public static final byte IMG_UP00 = 0;
	/**
	 * Moving up shows 0, 2, 3, 4; every moving direction starts on image 0 and shows image 3
	 * third.
	 */
	public static final byte IMG_UP01 = 2;
	public static final byte IMG_UP02 = 3;
	public static final byte IMG_UP03 = 4;
	/// 아래로 움직이는 게
	public static final byte IMG_DOWN00 = 0;
	/**
	 * Moving down plays the up images in reverse, 0, 4, 3, 2.
	 */
	public static final byte IMG_DOWN01 = 4;
	public static final byte IMG_DOWN02 = 3;
	public static final byte IMG_DOWN03 = 2;
	/// 오른쪽으로 움직이는 게
	public static final byte IMG_RIGHT00 = 0;
	/**
	 * Moving right shows 0, 5, 3, 6, and moving left below shows 0, 6, 3, 5, the same images with
	 * 5 and 6 swapped.
	 */
	public static final byte IMG_RIGHT01 = 5;
	public static final byte IMG_RIGHT02 = 3;
	public static final byte IMG_RIGHT03 = 6;
	/// 왼쪽으로 움직이는 게
	public static final byte IMG_LEFT00 = 0;
	public static final byte IMG_LEFT01 = 6;
	public static final byte IMG_LEFT02 = 3;
	public static final byte IMG_LEFT03 = 5;
	/// 추락하는 게
	public static final byte IMG_FALL00 = 7;
	/**
	 * Falling uses four images of its own, 7 to 10.
	 */
	public static final byte IMG_FALL01 = 8;
	public static final byte IMG_FALL02 = 9;
	public static final byte IMG_FALL03 = 10;
	/// 깨진 게
	public static final byte IMG_BROKEN00 = 11;
	/**
	 * Breaking alternates two images, 11, 12, 11, 12, across its four steps.
	 */
	public static final byte IMG_BROKEN01 = 12;
	public static final byte IMG_BROKEN02 = 11;
	public static final byte IMG_BROKEN03 = 12;
	/// 벽면을 받아주는 게
	public static final byte IMG_WALL_RIGHT = 13;
	/**
	 * Wall images 13 to 16 are listed right, left, up, down, an order different from the crab and
	 * wall groups above.
	 */
	public static final byte IMG_WALL_LEFT = 14;
	public static final byte IMG_WALL_UP = 15;
	public static final byte IMG_WALL_DOWN = 16;
	/// 큰 숫자
	public static final byte BIGNUM00 = 0;
	/**
	 * The big digits sit at 0 to 9 and the small at 10 to 19, so BIGNUM00 + d and SMALLNUM00 + d
	 * pick digit d; small 7 is 10 + 7 = 17.
	 */
	public static final byte BIGNUM01 = 1;
	public static final byte BIGNUM02 = 2;
	public static final byte BIGNUM03 = 3;
	public static final byte BIGNUM04 = 4;
	public static final byte BIGNUM05 = 5;
	public static final byte BIGNUM06 = 6;
	public static final byte BIGNUM07 = 7;
	public static final byte BIGNUM08 = 8;
	public static final byte BIGNUM09 = 9;
	public static final byte SMALLNUM00 = 10;
	public static final byte SMALLNUM01 = 11;
	public static final byte SMALLNUM02 = 12;
	public static final byte SMALLNUM03 = 13;
	public static final byte SMALLNUM04 = 14;
	public static final byte SMALLNUM05 = 15;
	public static final byte SMALLNUM06 = 16;
	public static final byte SMALLNUM07 = 17;
	public static final byte SMALLNUM08 = 18;
	public static final byte SMALLNUM09 = 19;
	/// 게임스테이지 메뉴에 쓸 공용 이미지
	public static final byte GAME_MENU_LEFT = 0;
	/**
	 * Images shared by game stage menus, 0 to 3.
	 */
	public static final byte GAME_MENU_RIGHT = 1;
	public static final byte TEXT_BROKEN = 2;
	public static final byte TEXT_CANCEL = 3;

	// 게임 스테이지
	public static final byte GAMESTAGE00 = 0;
	/**
	 * Stage, result, game-over, gauge and level images each restart at 0, so RESULT_NOW_IQ,
	 * GAMEOVER00, GAGE and RESULT_LEVEL00 all equal GAMESTAGE00.
	 */
	public static final byte GAMESTART00 = 1;

	public static final byte RESULT_NOW_IQ = 0;
	public static final byte RESULT_IQ_HIGH = 1;
	public static final byte GAMECLEAR00_NEW = 2;
	public static final byte GAMECLEAR00 = 3;

	public static final byte GAMEOVER00 = 0;

	public static final byte GAGE = 0;
	public static final byte ICON01 = 1;
	public static final byte RESULT_LEVEL00 = 0;

	public static final byte CHOIS_ARROW = 0;
	/**
	 * Selection screen images 0 to 3.
	 */
	public static final byte CHOIS_CRAB = 1;
	public static final byte CHOIS_MULGAE = 2;
	public static final byte CHOIS_SELECT00 = 3;

	public static final byte POPUP_OUTER0 = 0;
	/**
	 * Popup images come in groups of four: outer 0 to 3, title 4 to 7, inner 8 to 11, so entry k
	 * of a group is its base + k; POPUP_INNER2 is 8 + 2 = 10.
	 */
	public static final byte POPUP_OUTER1 = 1;
	public static final byte POPUP_OUTER2 = 2;
	public static final byte POPUP_OUTER3 = 3;
	public static final byte POPUP_TITLE0 = 4;
	public static final byte POPUP_TITLE1 = 5;
	public static final byte POPUP_TITLE2 = 6;
	public static final byte POPUP_TITLE3 = 7;
	public static final byte POPUP_INNER0 = 8;
	public static final byte POPUP_INNER1 = 9;
	public static final byte POPUP_INNER2 = 10;
	public static final byte POPUP_INNER3 = 11;
	public static final byte POPUP_LEFT = 12;
	public static final byte POPUP_RIGHT = 13;
	public static final byte POPUP_BG = 14;
	public static final byte POPUP_UP_ARROW = 15;
	public static final byte POPUP_DOWN_ARROW = 16;

	public static final byte ENDING_BIG_MULDOL = 0;
	/**
	 * Ending images 0 to 9.
	 */
	public static final byte ENDING_THE_END = 1;
	public static final byte ENDING_WATER = 2;
	public static final byte ENDING_MULDOL0 = 3;
	public static final byte ENDING_MULDOL1 = 4;
	public static final byte ENDING_MULDOL2 = 5;
	public static final byte ENDING_MULDOL3 = 6;
	public static final byte ENDING_MULDOL4 = 7;
	public static final byte ENDING_STAR_GOKDOL = 8;
	public static final byte ENDING_TOP_IQ = 9;

	// RMS Table
	public static final byte DATA_STAGE = 0;
	/**
	 * Stored-data slot numbers; the value 4 has no name here, so DATA_CHARACTER is 5 rather than
	 * following DATA_DIRECT at 3.
	 */
	public static final byte DATA_CANCEL = 1;
	public static final byte DATA_HINT = 2;
	public static final byte DATA_DIRECT = 3;
	public static final byte DATA_CHARACTER = 5;

	// 게임 모드
	public static final byte MODE_NOMAL = 0;
	/**
	 * Three game modes numbered 0, 1 and 2 in the order listed.
	 */
	public static final byte MODE_HARD = 1;
	public static final byte MODE_MIRROR = 2;

	// 맵 이동 Zone 정의
	public static final byte LOGO_ZONE = 0;
	/**
	 * Zone ids are not contiguous, running 0 to 5, 8 to 10, 13 to 16, then 100 to 102, so they
	 * can't be stepped through by counting up from LOGO_ZONE.
	 */
	public static final byte INTRO_ZONE = 1;
	public static final byte MENU_ZONE = 2;
	public static final byte OPEN_ZONE = 3;
	public static final byte GAME_ZONE = 4;
	public static final byte TUTORIAL_ZONE = 5;
	public static final byte STORY_ZONE = 8;
	public static final byte END_ZONE = 9;
	public static final byte RANK_ZONE = 10;
	public static final byte REGISTER_ZONE = 13;
	public static final byte ROOM_ZONE = 14;
	public static final byte OUTRO_ZONE = 15;
	public static final byte LEADERBOARD_ZONE = 16;
	/**
	 * The map zones 100 to 102 still fit in a signed byte, whose maximum is 127.
	 */
	public static final byte GAME_ZONE_MAP1 = 100;
	public static final byte GAME_ZONE_MAP2 = 101;
	public static final byte GAME_ZONE_MAP3 = 102;

	// 사운드
	public static final byte SND_INTRO = 0;
	public static final byte SND_MENU = 1;
	public static final byte SND_STORY = 2;
	/**
	 * SND_END shares 2 with SND_STORY and SND_GAME_HINT shares 13 with SND_GAME_USE, so each pair
	 * selects the same sound, and a switch on a sound id can't list both names of a pair as cases,
	 * since duplicate case labels don't compile.
	 */
	public static final byte SND_END = 2;
	public static final byte SND_CLEAR = 3;
	public static final byte SND_GAME_MOVE = 4;
	public static final byte SND_GAME_WALL = 5;
	public static final byte SND_GAME_SLASH = 6;
	public static final byte SND_GAME_JUMP = 7;
	public static final byte SND_GAME_FALL00 = 8;
	public static final byte SND_GAME_ITEM = 9;
	public static final byte SND_GAME_BROKEN = 10;
	public static final byte SND_GAME_CRAB = 11;
	public static final byte SND_CLEAR_BAD = 12;
	public static final byte SND_GAME_USE = 13;
	public static final byte SND_GAME_HINT = 13;
	public static final byte SND_GAME_FALL01 = 14;
	public static final byte SND_GAME_STAGE = 15;
	public static final byte SND_GAME_START = 16;
	public static final byte SND_GAME_OVER = 17;

	// Image Font
	public static final int STRING_MAX_WIDTH = 120;
	/**
	 * Widths for image-font text, as ints; the big variant allows 210 against 120 for the normal
	 * one.
	 */
	public static final int STRING_MAX_WIDTH_BIG = 210;

	// 문자열 인덱스
	public static final short STR_NODATA = 0;
	/**
	 * String indices are short because they pass byte's limit of 127; the largest here,
	 * STR_SECTION1, is 311.
	 */
	public static final short STR_DELETE_DATA = 1;
	public static final short STR_SETUP = 2;
	public static final short STR_SOUND = 3;
	public static final short STR_VIBRATION = 4;
	public static final short STR_SPEED = 5;
	public static final short STR_ON = 6;
	public static final short STR_OFF = 7;
	public static final short STR_FASTEST = 8;
	public static final short STR_NORMAL = 9;
	public static final short STR_SLOW = 10;
	public static final short STR_HELP = 11;
	public static final short STR_PLAY_AGAIN = 12;
	public static final short STR_KEY = 13;
	public static final short STR_CANCEL_SYSTEM = 14;
	public static final short STR_DIRECT_SYSTEM = 15;
	public static final short STR_HINT_SYSTEM = 16;
	public static final short STR_CLR_OPTION = 17;
	public static final short STR_USING_ITEM = 18;
	public static final short STR_ITEM = 19;
	public static final short STR_CANCEL_ITEM = 20;
	public static final short STR_CANCEL_ITEM_EX = 21;
	public static final short STR_DIRECT_ITEM = 22;
	public static final short STR_DIRECT_ITEM_EX = 23;
	public static final short STR_HINT_ITEM = 24;
	public static final short STR_HINT_ITEM_EX = 25;
	public static final short STR_TIME_ITEM = 26;
	public static final short STR_TIME_ITEM_EX = 27;
	public static final short STR_MIRROR_MODE = 28;
	public static final short STR_MIRROR_MODE_EX = 29;
	public static final short STR_IQ_SCORE = 30;
	public static final short STR_IQ_SCORE_EX = 31;
	public static final short STR_RANKING = 32;
	public static final short STR_RANKING_EX = 33;
	public static final short STR_CONTACT = 34;
	public static final short STR_CONTACT_EX = 35;
	/**
	 * From here only the first index of a text run is named; STR_OPEN_TEXT00 is 37 and the next
	 * name is 80, so 38 to 79 have no constant, nor does 36.
	 */
	public static final short STR_OPEN_TEXT00 = 37;
	public static final short STR_OPEN_MIRROR_TEXT00 = 80;
	public static final short STR_END_TEXT00 = 84;
	public static final short STR_TUTO0_00 = 112;
	/**
	 * Tutorial runs start at 112, 135, 143, 146, 151 and 155, gaps of 23, 8, 3, 5 and 4 indices.
	 */
	public static final short STR_TUTO1_00 = 135;
	public static final short STR_TUTO2_00 = 143;
	public static final short STR_TUTO3_00 = 146;
	public static final short STR_TUTO4_00 = 151;
	public static final short STR_TUTO5_00 = 155;
	public static final short STR_IQ_LEVEL00 = 162;
	public static final short STR_STORY0_00 = 180;
	/**
	 * Story runs start at 180, 200, 221, 228 and 241, and the next name after them is at 254.
	 */
	public static final short STR_STORY1_00 = 200;
	public static final short STR_STORY2_00 = 221;
	public static final short STR_STORY3_00 = 228;
	public static final short STR_STORY4_00 = 241;
	public static final short STR_GAMECOMMON_JOIN = 254;
	public static final short STR_GAMECOMMON_START = 255;
	/**
	 * Indices 256 to 265, between STR_GAMECOMMON_START and STR_MODE_EX_NORMAL, have no names here.
	 */
	public static final short STR_MODE_EX_NORMAL = 266;
	public static final short STR_MODE_EX_HARD = 267;
	public static final short STR_MODE_EX_MIRROR = 268;
	public static final short STR_MODE_EX_WARNING = 269;
	public static final short STR_EXIT_QUESTION = 270;
	public static final short STR_NEXT = 271;
	public static final short STR_SKIP = 272;
	public static final short STR_RETRY = 273;
	public static final short STR_MENU = 274;
	public static final short STR_URL = 275;
	public static final short STR_HELP_EX1 = 276;
	public static final short STR_HELP_EX2 = 277;
	public static final short STR_GUEST_WARNING = 278;
	public static final short STR_EXIT_THE_GAME = 279;
	public static final short STR_SOUND_QUESTION = 280;
	public static final short STR_CONTINUE = 281;
	public static final short STR_EXIT = 282;
	public static final short STR_OK = 283;
	public static final short STR_CANCEL = 284;
	public static final short STR_YES = 285;
	public static final short STR_NO = 286;
	public static final short STR_BACK = 287;
	public static final short STR_REGIST_NAME = 288;
	public static final short STR_4_12 = 289;
	public static final short STR_WAIT = 290;
	public static final short STR_SERVER_ERROR = 291;
	public static final short STR_YOUR_RANK = 292;
	public static final short STR_YOUR_IQ = 293;
	public static final short STR_RANK_NEAR_MYRANK = 294;
	public static final short STR_RESUME = 295;
	public static final short STR_SELECT = 296;
	public static final short STR_PAUSE = 297;
	public static final short STR_BTN_EXIT = 298;
	public static final short STR_THROW = 299;
	/**
	 * Indices 300 to 302 after STR_THROW have no names, so STR_SERVER_DENY is 303.
	 */
	public static final short STR_SERVER_DENY = 303;
	public static final short STR_CREDIT0 = 304;
	public static final short STR_CREDIT1 = 305;
	public static final short STR_ENDING0 = 306;
	public static final short STR_ENDING1 = 307;
	public static final short STR_ENDING_DEFAULT_NAME = 308;
	public static final short STR_USED_NAME = 309;
	public static final short STR_IQ_EXP = 310;
	public static final short STR_SECTION1 = 311;

}
