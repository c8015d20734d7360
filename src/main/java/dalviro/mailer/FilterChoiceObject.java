/*
 * Pairs an integer symbol with its display text; both are set by the constructor and read through
 * getters.
 */
package dalviro.mailer;

class FilterChoiceObject {
	Integer symbol = new Integer (0);
	String text = new String ();
	
	public FilterChoiceObject (int inSymbol, String inText) {
		symbol = new Integer (inSymbol);
		text = inText;
	}
	public Integer getSymbol () {
		return symbol;
	}
	public String getText () {
		return text;
	}
}
