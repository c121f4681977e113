/**
 * Shared int and byte constants, all implicitly public, static and final as interface fields, so a
 * class implementing the interface can use them unqualified. They cover game step numbers, a stop
 * and unlimited pair, image slot numbers, the hero and NPC sides, and hero action codes in a
 * per-kind form and a per-direction form.
 */
public interface GVStatic {

	// gameStep
	public static final int	G_LOGO_STAR	= 0;
	public static final int	G_LOGO		= 1;
	public static final int	G_TITLE		= 2;
	public static final int	G_MENU		= 3;

	/**
	 * G_GAME is 60, so the game steps here are not one consecutive run.
	 */
	public static final int	G_GAME		= 60;

	/**
	 * These two are bytes, unlike the int constants around them, so they go into byte fields
	 * without a cast.
	 */
	public static final byte	STOP		= 0;
	public static final byte	UNLIMITED	= 96;

	// back
	public static final int	BACK_555		= 0;
	public static final int	FRONT_555	= 1;
	public static final int	GAMEVIL_LOGO	= 2;
	public static final int	GAMEVIL_URL		= 3;

	/**
	 * HERO and NPC reuse 0 and 1, the same values as BACK_555 and FRONT_555, so an int alone
	 * doesn't tell which set it came from.
	 */
	public static final int	HERO	= 0;
	public static final int	NPC	= 1;
	
	// Hero Action Kind
	public static final int HERO_ACTION_WALK = 0;
	/**
	 * Kind values are 0, 4, 8, 12, 13, 17 and 21: four slots per kind, except DIE, which takes
	 * one.
	 */
	public static final int HERO_ACTION_RUN = 4;
	public static final int HERO_ACTION_DAMAGE = 8;
	public static final int HERO_ACTION_DIE = 12;
	public static final int HERO_ACTION_ATTACK01 = 13;
	public static final int HERO_ACTION_ATTACK02 = 17;
	public static final int HERO_ACTION_ATTACK03 = 21;
	
	// WALK DOWN/UP/RIGHT/LEFT
	public static final int HERO_ACTION_WALK_DOWN = 4;
	/**
	 * Each group runs down, up, right, left as plus 0 to 3, and starts four above its kind
	 * constant, as WALK_DOWN 4 against HERO_ACTION_WALK 0.
	 */
	public static final int HERO_ACTION_WALK_UP = 5;
	public static final int HERO_ACTION_WALK_RIGHT = 6;
	public static final int HERO_ACTION_WALK_LEFT = 7;
	
	// RUN DOWN/UP/RIGHT/LEFT
	public static final int HERO_ACTION_DASH_DOWN = 8;
	public static final int HERO_ACTION_DASH_UP = 9;
	public static final int HERO_ACTION_DASH_RIGHT = 10;
	public static final int HERO_ACTION_DASH_LEFT = 11;
	
	// DAMAGE DOWN/UP/RIGHT/LEFT
	public static final int HERO_ACTION_DAMAGE_DOWN = 12;
	public static final int HERO_ACTION_DAMAGE_UP = 13;
	public static final int HERO_ACTION_DAMAGE_RIGHT = 14;
	public static final int HERO_ACTION_DAMAGE_LEFT = 15;
	
	// DIE
	public static final int HERO_ACTION_DIE_DOWN = 16;
	
	// ATTACK01 DOWN/UP/RIGHT/LEFT
	public static final int HERO_ACTION_ATTACK01_DOWN = 17;
	/**
	 * DIE has a single direction, so this group starts at 17, one past DIE_DOWN.
	 */
	public static final int HERO_ACTION_ATTACK01_UP = 18;
	public static final int HERO_ACTION_ATTACK01_RIGHT = 19;
	public static final int HERO_ACTION_ATTACK01_LEFT = 20;
	
	// ATTACK02 DOWN/UP/RIGHT/LEFT
	public static final int HERO_ACTION_ATTACK02_DOWN = 21;
	public static final int HERO_ACTION_ATTACK02_UP = 22;
	public static final int HERO_ACTION_ATTACK02_RIGHT = 23;
	public static final int HERO_ACTION_ATTACK02_LEFT = 24;

	// ATTACK03 DOWN/UP/RIGHT/LEFT
	public static final int HERO_ACTION_ATTACK03_DOWN = 25;
	public static final int HERO_ACTION_ATTACK03_UP = 26;
	public static final int HERO_ACTION_ATTACK03_RIGHT = 27;
	public static final int HERO_ACTION_ATTACK03_LEFT = 28;
}
