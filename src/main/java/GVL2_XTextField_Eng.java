/*
 * Keypad text entry field that builds a string from multi-tap presses on the number keys, in a
 * letters-only, digits-only or mixed mode. keyPressed edits the buffer and reports whether the
 * user cancelled or confirmed. While a character can still be cycled, the cursor sits on it, the
 * last index. A different key, the right key or a CURSOR_TIME_MAX ms pause moves the cursor past
 * it. getString runs that pause check, so reading the text regularly is what commits a letter
 * after a pause.
 */
import javax.microedition.lcdui.Canvas;

public class GVL2_XTextField_Eng implements GVL2_KeyMapping {

  public static final int FIELD_TYPE_ENGLISH = 10;
  public static final int FIELD_TYPE_NUMBER = 11;
  public static final int FIELD_TYPE_ANY = 12;

  static final int RESULT_NONE = 0;
  static final int RESULT_CANCELED = 1;
  static final int RESULT_CONFIRMED = 2;

  public static final int CURSOR_TIME_MAX = 3000;

  private StringBuffer buff;
  private int max;
  private int lastKeyCode;
  /**
   * Number of presses of the current key since it was last changed; together with lastKeyLetter,
   * which holds that key's first letter, it detects a switch to another key.
   */
  private int keyCnt;
  private char lastKeyLetter;
  private int fieldType;
  private int cursor;
  private long cursorTime;

  public GVL2_XTextField_Eng(String s, int maxLength, int nFieldType) {
    this.buff = new StringBuffer(s);
    this.max = maxLength;
    this.fieldType = nFieldType;
    this.keyCnt = 0;
    this.lastKeyLetter = ' ';
    this.cursor = s.length(); // 맨 마지막에.
  }

  public int getCursor() {
    return this.cursor;
  }

  /**
   * Moves only when the target lies in 0..max-1 and equals the current length. So it can only step
   * from the last index to just past it, or land on the new end after a delete. With max 3 and
   * "ABC" the cursor cannot reach 3, so a full field keeps its last character open to cycling.
   */
  private void cursorMove(int value) {
    if (this.cursor + value >= 0 && this.cursor + value <= this.max - 1
        && getLength() == this.cursor + value) {
      this.cursor += value;
      cursorTimeInit();
    }
  }

  private void cursorTimeInit() {
    this.cursorTime = System.currentTimeMillis();
  }

  /**
   * Acts only while the cursor sits on the last index. After CURSOR_TIME_MAX ms with no key, it
   * restarts the timer and steps past that character, so the next press appends a new one.
   */
  public boolean cursorTimeCheck() {
    if (System.currentTimeMillis() - this.cursorTime >= CURSOR_TIME_MAX
        && getLength() == this.getCursor() + 1) {
      cursorTimeInit();
      cursorMove(1);
      return true;
    } else{    	
    	return false;
    }
  }

  public String getString() {
    // Works on a copy, so buff keeps its original case.
    StringBuffer tBuff = new StringBuffer(this.buff.toString());
    if (tBuff.length() > 0) {
      // 맨 첫문자만 대문자로 처리.
      tBuff.setCharAt(0, Character.toUpperCase(this.buff.charAt(0)));
    }
    // Side effect: reading the text also lets a pause commit the pending letter.
    cursorTimeCheck();
    return tBuff.toString();
  }

  public void setString(String s) {
    this.buff = new StringBuffer(s);
    this.cursor = s.length();
  }

  public int getLength() {
    int rt = 0;
    if (this.buff.length() == 0) {
      rt = 0;
    } else {
      rt = this.buff.length();
	} 
	return rt;
  }

  public int keyPressed(int key) {
	int idx = this.buff.length() - 1;

	if (key == AVK_SOFT2 || key == AVK_CLR) {
	  if (idx < 0) {
		return RESULT_CANCELED;
	  }
	  this.buff.setLength(idx);
	  this.lastKeyCode = key;
	  this.keyCnt = 0;
	  // The cursor ends at the new length either way: "AB" with cursor 2 becomes "A" and the move
	  // to 1 succeeds; "AB" with cursor 1 becomes "A", the move is rejected, and the cursor is
	  // already 1.
	  cursorMove(-1);
	}
	else if (key == AVK_RIGHT) {
      // Commits the letter being cycled early by moving past it.
      cursorMove(1);

	  if (idx >= 0) {
		this.lastKeyCode = key;
		this.keyCnt = 0;
	  }
	} else if ((key == AVK_SELECT) || (key == AVK_SOFT1)) {
	  if (idx >= 0) {
		return RESULT_CONFIRMED;
	  }
	} else if (((this.fieldType == FIELD_TYPE_ENGLISH) && (key >= Canvas.KEY_NUM2) && (key <= Canvas.KEY_NUM9))
			|| ((this.fieldType == FIELD_TYPE_ANY) && (key >= Canvas.KEY_NUM0) && (key <= Canvas.KEY_NUM9))) {
	  // first is the key's first letter, or its digit for 0 and 1; num is how many letters the key
	  // cycles through, and 0 and 1 have none.
	  char first ='A';
	  int num = 3;
	  cursorTimeInit();
	  switch (key) {
		case Canvas.KEY_NUM0:
		  first = '0';
		  num = 0;
		  break;
		case Canvas.KEY_NUM1:
		  first = '1';
		  num = 0;
		  break;
		case Canvas.KEY_NUM2:
		  first = 'A';
		  num = 3;
		  break;
		case Canvas.KEY_NUM3:
		  first = 'D';
		  num = 3;
		  break;
		case Canvas.KEY_NUM4:
		  first = 'G';
		  num = 3;
		  break;
		case Canvas.KEY_NUM5:
		  first = 'J';
		  num = 3;
		  break;
		case Canvas.KEY_NUM6:
		  first = 'M';
		  num = 3;
		  break;
		case Canvas.KEY_NUM7:
		  first = 'P';
		  num = 4;
		  break;
		case Canvas.KEY_NUM8:
		  first = 'T';
		  num = 3;
		  break;
		case Canvas.KEY_NUM9:
		  first = 'W';
		  num = 4;
		  break;
	  }

	  if (this.lastKeyLetter != first) {
		this.keyCnt = 0;
	  }
	  this.lastKeyLetter = first;
	  this.keyCnt++;

	  if (this.buff.length() == this.getCursor()) {
		this.buff.append(first);
		this.lastKeyCode = key;
		this.keyCnt = 1;
	  } else if ((this.fieldType == FIELD_TYPE_ANY) && (num == 0)) {
		// 숫자의 경우.
		if (this.buff.length() < this.max) {
		  // Commits the pending character and appends the digit; pressing 0 or 1 again appends
		  // another digit rather than cycling.
		  if (this.buff.length() != 0 && this.buff.length() != this.getCursor()) {
			cursorMove(1);
		  }
		  this.buff.append(first);
		  this.lastKeyCode = key;
		  this.keyCnt = 0;
		}
	  } else if (idx >= 0 && this.lastKeyCode == key) {
		char myChar = ' ';
		// Key 2 pressed four times gives keyCnt 4, so 'A' + 3 % 3 gives 'A' in English mode. In
		// mixed mode keyCnt - 1 equals num, so the digit '2' is shown instead, since KEY_NUMn
		// codes equal the digit characters, and keyCnt resets so the fifth press gives 'A'.
		myChar = (char) (first + ((this.keyCnt - 1) % num));
		if (this.fieldType == FIELD_TYPE_ENGLISH) {
		} else if ((this.fieldType == FIELD_TYPE_ANY) && (this.keyCnt - 1 == num)) {
		  myChar = (char) key;
		  this.keyCnt = 0;
		}
		this.buff.setCharAt(idx, myChar);
	  } else {
		// A different letter key commits the pending character and appends its first letter; when
		// the field is full the press is dropped.
		if (this.buff.length() < this.max) {
		  if (this.buff.length() != 0) {
			cursorMove(1);
		  }
		  this.buff.append(first);
		  this.lastKeyCode = key;
		}
	  }
	} else if ((this.fieldType == FIELD_TYPE_NUMBER)
			&& (key >= Canvas.KEY_NUM0 && key <= Canvas.KEY_NUM9)) {
	  if (this.buff.length() < this.max) {
		if (this.buff.length() != 0) {
		  cursorMove(1);
		}
		this.buff.append((char) key);
	  }
	}
	return RESULT_NONE;
  }
}
