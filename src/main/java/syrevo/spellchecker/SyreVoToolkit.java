/*
 * The spell checker's driver. goodCheck opens the spelling index SNDSPELL.JDX of the working
 * directory and runs the modal SyreVoCheck dialog on a TextArea; the dialog calls back here to
 * find each misspelt word (checkWords), to select it, and to apply the user's choice.
 */
package syrevo.spellchecker;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Point;
import java.awt.TextArea;
import java.io.IOException;
import java.util.Vector;

public class SyreVoToolkit implements SyreVoMessageInt, SyreVoProgressInt {

    static final int MAXSUGG		= 10;	// Suggestions asked per word

    TextInfo textInfo;				// Shared checking state
    TextArea usertext;				// Text being checked
    Frame frame;				// Frame holding the text
    SpellIndex spellIndex;
    String checkWord;				// Current misspelt word
    int errPos;					// Its offset in the text
    String suggestions[];			// Its suggestions
    Vector ignoreList		= new Vector();	// Upper-case words ignored in this check
    boolean showProgress	= true;
    SyreVoProgress progress;
    Point progPos		= new Point(0, 0);

    public SyreVoToolkit() {
    }

    /**
     * Show or hide the progress dialog during the check
     * @param val: True iff progress is shown
     */
    public void setProgress(boolean val) {
	showProgress = val;
    }

    /**
     * Check the text of a text area; returns when the user closes the dialog
     * @param ta: Text area to check
     */
    public void goodCheck(TextArea ta) {
	usertext = ta;
	textInfo = new TextInfo();
	textInfo.curPos = 0;
	Component c = ta;
	while(c != null && !(c instanceof Frame))
	    c = c.getParent();
	frame = (Frame)c;
	spellIndex = new SpellIndex();
	if(!spellIndex.isIndexReady()) {
	    new SyreVoMessage("Spell Checker", "Spell Checker Index File [" +
			      SpellIndex.defaultName + "] was not found.",
			      frame, this).run();
	    return;
	}
	if(showProgress) {
	    progress = new SyreVoProgress(frame, "Spell Checking",
					  ta.getText().length(),
					  progPos.x, progPos.y, this);
	    progress.run();
	}
	new SyreVoCheck(frame, this);
	if(progress != null)
	    progress.dispose();
	try {
	    if(spellIndex.jdx != null)
		spellIndex.jdx.close();
	} catch (IOException e) {
	    System.out.println(e);
	}
    }

    /**
     * Find the next misspelt word from textInfo.curPos; the check then goes on
     * after it
     * @return True iff one was found, false at the end of the text
     */
    public boolean checkWords() {
	String text = usertext.getText();
	int pos = textInfo.curPos;
	if(!textInfo.wordsToCheck)
	    return false;
	while(pos < text.length()) {
	    int end = wordEnd(text, pos);
	    if(end == pos) {
		pos++;
		continue;
	    }
	    String word = text.substring(pos, end);
	    char c = word.charAt(0);
	    if(progress != null)
		progress.setProgress(end);
	    // Only words starting with A-Z have a code in the index
	    if(((c >= 'A' && c <= 'Z') || (c >= 'a' && c <= 'z')) &&
	       !ignoreList.contains(word.toUpperCase())) {
		// search leaves the slots it does not fill as they are
		String sugg[] = new String[MAXSUGG];
		boolean found = false;
		try {
		    found = spellIndex.search(j_util.soundex(word), word, sugg);
		} catch (IOException e) {
		    System.out.println(e);
		    found = true;		// Unchecked words are not reported
		}
		if(!found) {
		    checkWord = word;
		    errPos = pos;
		    suggestions = sugg;
		    textInfo.curPos = errPos + word.length();
		    return true;
		}
	    }
	    pos = end;
	}
	textInfo.curPos = pos;
	textInfo.setWordsToCheck(false);
	return false;
    }

    /**
     * End of the word (run of letters) starting at pos; pos if there is none
     */
    static int wordEnd(String text, int pos) {
	while(pos < text.length() && Character.isLetter(text.charAt(pos)))
	    pos++;
	return pos;
    }

    public void selectCurrent() {
	usertext.select(errPos, errPos + checkWord.length());
    }

    /**
     * Replace the current misspelt word in the text
     */
    public void replaceSingle(String curWord, String newWord) {
	usertext.replaceRange(newWord, errPos, errPos + curWord.length());
    }

    /**
     * Replace every occurrence of a word in the text
     */
    public void replaceAll(String curWord, String newWord) {
	String text = usertext.getText();
	StringBuffer out = new StringBuffer();
	int pos = 0;
	while(pos < text.length()) {
	    int end = wordEnd(text, pos);
	    if(end == pos)
		out.append(text.charAt(pos++));
	    else {
		String word = text.substring(pos, end);
		out.append(word.equals(curWord) ? newWord : word);
		pos = end;
	    }
	}
	usertext.setText(out.toString());
    }

    /**
     * Select the word just put in place of the misspelt one
     */
    public void updateUserTextArea(String newWord) {
	usertext.select(errPos, errPos + newWord.length());
    }

    /**
     * Ignore a word for the rest of this check
     */
    public void addIgnore(String s) {
	ignoreList.addElement(s.toUpperCase());
    }

    /**
     * Add a word to the spelling index for good
     */
    public void addLearned(String s) {
	spellIndex.add(s, j_util.soundex(s), spellIndex.root);
    }

    public TextInfo getTextInfo() {
	return textInfo;
    }

    public TextArea getUserTextArea() {
	return usertext;
    }

    public String getCheckWord() {
	return checkWord;
    }

    public String[] getSuggestions() {
	return suggestions;
    }

    public int getErrPos() {
	return errPos;
    }

    /**
     * Ok of the message dialog
     */
    public void killErrorDialog(Dialog d) {
	d.dispose();
    }

    /**
     * Where the progress dialog was placed; the next one opens there
     */
    public void setProgPos(Point p) {
	progPos = p;
    }
};
