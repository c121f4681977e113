//---------------------------------------------------------------------------
//
//	Keypad Mapping Table
//
//---------------------------------------------------------------------------

//---------------------------------------------------------------------------
//
//	※ 케이블별로 키 코드가 틀리거나 같은 키가 복수개 매핑되는 경우가 있으므로
//	   반드시 테스트를 해야함.
//	   버츄얼 키 코드가 겹치는 경우, getGameAction 을 통하여 액션을 매핑하는경우 
//	   원하는 액션이 아닐 수 있음.
//	   
//---------------------------------------------------------------------------

public interface GVL2_KeyMapping
{
	public static final int AVK_UP		= -1;
	public static final int AVK_DOWN	= -2;
	public static final int AVK_LEFT	= -3;
	public static final int AVK_RIGHT	= -4;
	public static final int AVK_SELECT	= -5;

	public static final int AVK_STAR	= 0x2A;
	public static final int AVK_POUND	= 0x23;
	public static final int AVK_0		= 0x30;
	public static final int AVK_1		= 0x31;
	public static final int AVK_2		= 0x32;
	public static final int AVK_3		= 0x33;
	public static final int AVK_4		= 0x34;
	public static final int AVK_5		= 0x35;
	public static final int AVK_6		= 0x36;
	public static final int AVK_7		= 0x37;
	public static final int AVK_8		= 0x38;
	public static final int AVK_9		= 0x39;

	//----------------------------------------------------------------------------------
	// API상에서 SEND, KEY_SOFT1, KEY_SOFT2, KEY_CLR 에 대한 정보가 없음.
	//----------------------------------------------------------------------------------
	public static final int AVK_SEND	= -10;
	public static final int AVK_SOFT1	= -6;
	public static final int AVK_SOFT2	= -7;
	public static final int AVK_CLR		= -8;
}
