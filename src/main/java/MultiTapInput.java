/**
 * Multi-tap text entry for a phone keypad. Mode 10 takes only keys 2 to 9 as letters; mode 11
 * takes digits typed directly; mode 12 takes all digit keys, and a key's digit follows its letters
 * in the cycle.
 */
public class MultiTapInput {

    private StringBuffer text;
    private int maxLength;
    private int lastKey;
    private int repeatCount;
    private char lastChar;
    private int mode;
    private int cursor;
    private long lastKeyTime;

    public MultiTapInput(String initialText, int maxLength, int mode) {
        this.text = new StringBuffer(initialText);
        this.maxLength = maxLength;
        this.mode = mode;
        this.repeatCount = 0;
        this.lastChar = 32;
        this.cursor = initialText.length();
    }

    public int getCursor() {
        return this.cursor;
    }

    /**
     * Moves the cursor only when the result stays inside 0 to maxLength - 1 and equals the text
     * length, so the cursor can only sit at the end of the text.
     */
    private void moveCursor(int delta) {
        if(this.cursor + delta >= 0 && this.cursor + delta <= this.maxLength - 1) {
            if(this.getLength() == this.cursor + delta) {
                this.cursor += delta;
                this.resetTimer();
            }
        }

    }

    private void resetTimer() {
        this.lastKeyTime = System.currentTimeMillis();
    }

    /**
     * After 3 seconds with no key press, the cursor moves past the last character, so the next
     * press starts a new character instead of cycling this one.
     */
    public boolean autoAdvance() {
        if((System.currentTimeMillis() - this.lastKeyTime < 3000L) || this.getLength() != this.getCursor() + 1) {
            return false;
        } else {
            this.resetTimer();
            this.moveCursor(1);
            return true;
        }
    }

    /**
     * Returns the text with its first letter in upper case; the stored text is left unchanged, and
     * the call can also advance the cursor.
     */
    public String getText() {
        StringBuffer text = new StringBuffer(this.text.toString());
        if(text.length() > 0) {
            text.setCharAt(0, Character.toUpperCase(this.text.charAt(0)));
        }

        this.autoAdvance();
        return text.toString();
    }

    public int getLength() {
        return this.text.length() == 0 ? 0 : this.text.length();
    }

    /**
     * Returns 1 for a delete on empty text, 2 for a confirm with text present, and 0 in every
     * other case.
     */
    public int pressKey(int key) {
        int last = this.text.length() - 1;
        int letter;

        if(key != -8 && key != -7) {
            if(key == -4) {
                this.moveCursor(1);
                if(last >= 0) {
                    this.lastKey = key;
                    this.repeatCount = 0;
                }
            } else {
                if(key == -5 || key == -6) {
                    if(last >= 0) {
                        return 2;
                    }

                    return 0;
                }

                if((this.mode != 10 || key < 50 || key > 57) && (this.mode != 12 || key < 48 || key > 57)) {
                    if(this.mode == 11 && key >= 48 && key <= 57) {
                        if(this.text.length() < this.maxLength) {
                            if(this.text.length() != 0) {
                                this.moveCursor(1);
                            }

                            this.text.append((char)key);
                        }
                    }
                } else {
                    // letter is the first letter of the key (2 gives 'A', 7 gives 'P'); letterCount
                    // is how many letters the key cycles through. Keys 0 and 1 give their own
                    // digit.
                    letter = 65;
                    byte letterCount = 3;

                    this.resetTimer();
                    switch(key) {
                        case 48:
                            letter = 48;
                            letterCount = 0;
                            break;
                        case 49:
                            letter = 49;
                            letterCount = 0;
                            break;
                        case 50:
                            letter = 65;
                            letterCount = 3;
                            break;
                        case 51:
                            letter = 68;
                            break;
                        case 52:
                            letter = 71;
                            break;
                        case 53:
                            letter = 74;
                            break;
                        case 54:
                            letter = 77;
                            break;
                        case 55:
                            letter = 80;
                            letterCount = 4;
                            break;
                        case 56:
                            letter = 84;
                            break;
                        case 57:
                            letter = 87;
                            letterCount = 4;
                            break;
                        default:
                    }

                    // A different key restarts the letter cycle.
                    if(this.lastChar != letter) {
                        this.repeatCount = 0;
                    }

                    this.lastChar = (char)letter;
                    ++this.repeatCount;
                    if(this.getLength() == this.getCursor()) {
                        this.text.append((char)letter);
                        this.lastKey = key;
                        this.repeatCount = 1;
                    } else if(this.mode == 12 && letterCount == 0) {
                        if(this.text.length() < this.maxLength) {
                            if(this.text.length() != 0 && this.text.length() != this.getCursor()) {
                                this.moveCursor(1);
                            }

                            this.text.append((char)letter);
                            this.lastKey = key;
                            this.repeatCount = 0;
                        }
                    } else if(last >= 0 && this.lastKey == key) {
                        // cycle through the letters of the repeatedly pressed key
                        letter = (char)(letter + (this.repeatCount - 1) % letterCount);
                        if(this.mode == 10) {
                            ;
                        } else if(this.mode == 12 && this.repeatCount - 1 == letterCount) {
                            letter = (char)key;
                            this.repeatCount = 0;
                        }

                        this.text.setCharAt(last, (char)letter);
                    } else if(this.text.length() < this.maxLength) {
                        if(this.text.length() != 0) {
                            this.moveCursor(1);
                        }

                        this.text.append((char)letter);
                        this.lastKey = key;
                    }
                }
            }
        } else {
            // A delete key removes the last character; with empty text there is nothing to remove,
            // so it returns 1.
            if(last < 0) {
                return 1;
            }

            this.text.setLength(last);
            this.lastKey = key;
            this.repeatCount = 0;
            this.moveCursor(-1);
        }

        return 0;
    }

}
