/*
 * Static helpers shared by the spell checker: dialog centring, the Soundex code that keys the
 * spelling index, and the similarity score that picks suggestions.
 */
package syrevo.spellchecker;

import java.awt.Dialog;
import java.awt.Frame;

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
     * Similarity of two words, case ignored: one less the edits that turn one
     * into the other (a letter added, dropped or changed, or two neighbouring
     * letters swapped) over the longer word's length and a half (1 for equal
     * words, at least 0.6 for one edit, under it for two in four letters)
     * @param dictWord: Word from the index
     * @param original: Word being checked
     * @return Score from 0 to 1
     */
    public static double eqscore(String dictWord, String original) {
	String a = dictWord.toUpperCase();
	String b = original.toUpperCase();
	// d[i][j]: edits from the first i letters of a to the first j of b
	int d[][] = new int[a.length() + 1][b.length() + 1];
	for(int i = 0; i <= a.length(); i++) {
	    for(int j = 0; j <= b.length(); j++) {
		if(i == 0 || j == 0) {
		    d[i][j] = i + j;
		    continue;
		}
		int change = a.charAt(i - 1) == b.charAt(j - 1) ? 0 : 1;
		d[i][j] = Math.min(Math.min(d[i - 1][j], d[i][j - 1]) + 1, d[i - 1][j - 1] + change);
		if(i > 1 && j > 1 && a.charAt(i - 1) == b.charAt(j - 2) && a.charAt(i - 2) == b.charAt(j - 1))
		    d[i][j] = Math.min(d[i][j], d[i - 2][j - 2] + 1);
	    }
	}
	return 1.0 - d[a.length()][b.length()] / (Math.max(a.length(), b.length()) + 0.5);
    }
};
