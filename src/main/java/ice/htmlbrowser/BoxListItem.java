/*
 * A list marker box. Unordered lists get a bullet shape; ordered lists get a text label built once
 * in the constructor as a number, letters or roman numerals followed by ". ". layout fetches the
 * font by index from the document and sizes the box from its metrics. paint then draws the shape
 * centred in the box, or the label on the computed baseline.
 */
package ice.htmlbrowser;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.PrintGraphics;

/**
 * This Box displays list item, as
 * it stands in <LI> command.
 */

class BoxListItem extends BoxLineBreak {

    BoxListItem(DocContainer doc, 
	int f_idx, int l_type, int s_type, int number) 
    {
	super(doc);
	setAttrib(ATTRIB_INDENT_PRE);
	font_idx = f_idx;
	type = l_type;
	sub_type = s_type;

	// type 1: ordered list; sub types 1/2: upper/lower alpha, 3/4: upper/lower roman
	if (type == 1) {
	// The loop body runs once; each break ends it after one label style has been chosen.
	for (;;) {
	    if ((sub_type == 1) || (sub_type == 2)) {
		int radix = 'Z' - 'A' + 1;
		int dig = 0;
		int num = number;
		// Counting is base 26 with no zero digit: subtracting 1 before each step maps 1 to A, 26
		// to Z and 27 to AA. For 28, the first pass gives dig 1 and num 1 ("B"); the second gives
		// dig 0 and num 0, so the label is "AB".
		while (num > 0) {
		    dig = (num - 1) % radix;
		    num = (num - 1) / radix;
		    String acciu = String.valueOf((char)((int)'A' + dig));
		    if (text != null)
			text = acciu + text;
		    else
			text = acciu;
		}
		break;
	    }

	    if ((sub_type == 3) || (sub_type == 4)) {
		text = decToRoman(number);
		break;
	    }

	    text = String.valueOf(number);
	    break;
	}

	// The lower-case sub types build the upper-case label and then lowercase it.
	if ((sub_type == 2) || (sub_type == 4))
	    text = text.toLowerCase();

	text += ". ";

	}
    }

    void paint(Graphics g) {

	g.setColor(color);
	// type 0: bullet; sub types 0: disk, 1: circle, otherwise square
	if (type == 0) {
	    // The shapes are about 8 pixels across, so moving back by 4 from the middle centres them.
	    int x = width / 2 - 4;
	    int y = height / 2 - 4;
	    if (sub_type == 0)
		g.fillOval(x, y, 7, 7);
	    else if (sub_type == 1) {
		// On a printer graphics context, the hollow circle is drawn as a filled square instead.
		if (g instanceof PrintGraphics)
		    g.fillRect(x, y, 8, 8);
		else
		    g.drawOval(x, y, 8, 8);
	    } else
		g.fillRect(x, y, 8, 8);


	} else
	if (type == 1) {
	    g.setFont(font);
	    g.drawString(text, 0, base_line);
	}
    }

    int getBaseLine() {
	return base_line;
    }

    void layout(int maxWidth, boolean clean_line) {

        if (doc.getFont(font_idx) != this.font) {
	    this.font = doc.getFont(font_idx);
	}
	FontMetrics fm = doc.getFontMetrics(this.font);
	// The box is one font line tall plus 2 pixels.
	height = fm.getHeight() + 2;
	if (type == 1) {
	    base_line = fm.getHeight() - fm.getDescent() ;
	    width = fm.stringWidth(text);
	} else {
	    // A bullet gets a square box, with the baseline at its bottom edge.
	    width = height;
	    base_line = height;
	}
    }



    private Font font;
    private String text;
    private int type;
    private int sub_type;
    private int font_idx;
    private int base_line;

    
    /**
     * Converts one decimal digit at a time, from units up to thousands, and puts each group's
     * numerals in front of the rest. For example, 1994 gives M + CM + XC + IV = MCMXCIV. Only the
     * lowest four decimal digits are used.
     */
    private String decToRoman(int number) {
	// only positive numbers expected;
	String acciu;
	acciu = digitToRoman(number % 10,"I","V","X");
	number /= 10;
	acciu = digitToRoman(number % 10,"X","L","C") + acciu;
	number /= 10;
	acciu = digitToRoman(number % 10,"C","D","M") + acciu;
	number /= 10;
	acciu = digitToRoman(number % 10,"M","H"," ") + acciu;
	number /= 10;
	return acciu;
    }

    /**
     * Maps a single decimal digit to numerals, using the subtractive forms for 4 and 9; any value
     * outside 0–9 gives an empty string.
     */
    private String digitToRoman(int number, String ones, String fives, String tens) {
	switch (number) {
	    case 0: return "";
	    case 1: return ones;
	    case 2: return ones + ones;
	    case 3: return ones + ones + ones;
	    case 4: return ones + fives;
	    case 5: return fives;
	    case 6: return fives + ones;
	    case 7: return fives + ones + ones;
	    case 8: return fives + ones + ones + ones;
	    case 9: return ones + tens;
	}
    	return "";
    }

}
