/**
 * Growable object list: elements fill slots 0 to size()-1, and the backing array doubles whenever
 * an add or insert finds at most one free slot, starting from one slot or the given capacity.
 * Removal shifts later elements down one place; removeElement matches by reference and removes
 * only the first hit. Callers must keep indexes below size().
 */
public class GVector {
	Object obj[];

	int curPosition = 0;

	public GVector() {
		obj = new Object[1];
	}

	public GVector(int n) {
		obj = new Object[n];
	}

	public void addElement(Object o) {
		if (curPosition >= obj.length - 1) {
			Object tempObj[] = obj;
			obj = new Object[obj.length * 2];
			System.arraycopy(tempObj, 0, obj, 0, tempObj.length);
		}
		obj[curPosition++] = o;
	}

	public Object elementAt(int i) {
		return obj[i];
	}

	public void removeElementAt(int i) {
		i++;
		System.arraycopy(obj, i, obj, i - 1, curPosition - i);
		curPosition--;
	}

	public void removeElement(Object o) {
		for (int c = 0; c < curPosition; c++) {
			if (obj[c] == o) {
				removeElementAt(c);
				break;
			}
		}
	}

	public void removeAllElements() {
		curPosition = 0;
		obj = null;
		obj = new Object[1];
	}

	public void insertElementAt(Object o, int i) {
		if (curPosition >= obj.length - 1) {
			Object tempObj[] = obj;
			obj = new Object[obj.length * 2];
			System.arraycopy(tempObj, 0, obj, 0, tempObj.length);
		}
		System.arraycopy(obj, i, obj, i + 1, curPosition - i);
		obj[i] = o;
		curPosition++;
	}

	public void setElementAt(Object o, int i) {
		obj[i] = o;
	}

	public int size() {
		return curPosition;
	}
}
