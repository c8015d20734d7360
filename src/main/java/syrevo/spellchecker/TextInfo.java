/*
 * The checking state shared by the toolkit and its dialogs: where the next check starts in the
 * text, and whether words remain to be checked from there.
 */
package syrevo.spellchecker;

public class TextInfo {

    public int curPos;				// Offset the next check starts from
    boolean wordsToCheck	= true;		// False once the end of the text is reached

    /**
     * Mark the text from curPos as to be checked (after an edit)
     * @param val: True iff words remain to be checked
     */
    public void setWordsToCheck(boolean val) {
	wordsToCheck = val;
    }
};
