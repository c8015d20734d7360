/*
 * Static helpers shared by the spell checker: dialog centring, the Soundex code that keys the
 * spelling index, and the similarity score that picks suggestions.
 */
package syrevo.spellchecker;

import java.awt.Dialog;
import java.awt.Frame;
import java.util.Vector;

public class j_util {

    /**
     * Center a dialog on its parent frame, or on the screen when there is none
     * @param d: Dialog to place
     * @param f: Parent of dialog, may be null
     */
    public static void centerDialog(Dialog d, Frame f) {
	SyreVoCheck.centerDialog(d, f);
    }

    /**
     * Soundex code of a word: its first letter in upper case and three digits
     * 1-6 padded with 0 (ROBERT gives R163). Characters other than A-Z are
     * skipped; the word must start with a letter A-Z.
     * @param word: Word to code
     * @return The code
     */
    public static String soundex(String word) {
	//                 ABCDEFGHIJKLMNOPQRSTUVWXYZ
	String codes	= "01230120022455012623010202";
	String w	= word.toUpperCase();
	StringBuffer code = new StringBuffer();
	char last	= codes.charAt(w.charAt(0) - 'A');
	code.append(w.charAt(0));
	for(int i = 1; i < w.length() && code.length() < 4; i++) {
	    char c = w.charAt(i);
	    if(c < 'A' || c > 'Z')
		continue;
	    char d = codes.charAt(c - 'A');
	    // H and W do not part letters of the same code; vowels do
	    if(c == 'H' || c == 'W')
		continue;
	    if(d != '0' && d != last)
		code.append(d);
	    last = d;
	}
	while(code.length() < 4)
	    code.append('0');
	return code.toString();
    }

    /**
     * Similarity of two words, case ignored: twice the letter pairs they share
     * over the pairs of both (1 for equal words, 0 for no pair in common)
     * @param dictWord: Word from the index
     * @param original: Word being checked
     * @return Score from 0 to 1
     */
    public static double eqscore(String dictWord, String original) {
	String a = dictWord.toUpperCase();
	String b = original.toUpperCase();
	if(a.equals(b))
	    return 1.0;
	if(a.length() < 2 || b.length() < 2)
	    return 0.0;
	Vector pairs = new Vector();
	for(int j = 0; j < b.length() - 1; j++)
	    pairs.addElement(b.substring(j, j + 2));
	int shared = 0;
	// Each pair of the original counts once
	for(int i = 0; i < a.length() - 1; i++) {
	    if(pairs.removeElement(a.substring(i, i + 2)))
		shared++;
	}
	return (2.0 * shared) / (a.length() - 1 + b.length() - 1);
    }
};
