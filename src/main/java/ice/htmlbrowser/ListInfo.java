/*
 * Keeps the state of the list being built (its kind, its marker style and the number of the next
 * item) and stamps it onto each BoxListItem it creates, advancing the number every time.
 */
package ice.htmlbrowser;

/**
 * @short A class to handle listing informations
 */

class ListInfo {

	/** reset to an unordered disc list starting at 1 */
	public void init() {
		type = UNORDERED;
		sub_type = UL_DISC;
		count = 1;
	}

	/** set type (<OL> <UL> ) */
	public void setType(int t) {
		type = t;
	};

	/** get type (<OL> <UL> ) */
	public int getType() {
		return type;
	}

	/** set sub type (<LI type= ) */
	public void setSubType(int st) {
		sub_type = st;
	}

	/** set number of the next item (<LI value= ) */
	public void setCount(int c) {
		count = c;
	}

	/** return a new ListItems  */
	public BoxListItem newBoxListItem(DocContainer doc, int font) {

		// Each item takes the current count and the count then goes up by one, e.g. after
		// setCount(5) the next two items get 5 and 6; unordered lists advance it too.
		BoxListItem b =  new BoxListItem(doc, font, type, sub_type, count);

		count++;
		return b;
	}

	/**
	 * Stays -1 until init or setType is called.
	 */
	private int type = -1;      // type of list (UNORDERED, ORDERED,...)
	private int sub_type = UL_DISC; // sub type of list
	private int count = 1;      // number of the next entry (for numbered lists)

	public final static int UNORDERED = 0;
	public final static int ORDERED   = 1;
	public final static int MENU      = 2;
	public final static int DIRECTORY = 3;

	/**
	 * The UL_ and OL_ codes overlap, so a sub_type only has meaning together with type; for
	 * example, 1 is both UL_CIRCLE and OL_A.
	 */
	public final static int UL_DISC   = 0;
	public final static int UL_CIRCLE = 1;
	public final static int UL_SQUARE = 2;

	public final static int OL_NUM  = 0;
	public final static int OL_A    = 1;
	public final static int OL_a    = 2;
	public final static int OL_I    = 3;
	public final static int OL_i    = 4;

}
