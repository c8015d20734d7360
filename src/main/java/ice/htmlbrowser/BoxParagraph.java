/*
 * A line break that takes the full width and is one line of its font tall plus two pixels, so
 * paragraphs are separated by a blank line.
 */
package ice.htmlbrowser;

import java.awt.FontMetrics;

/**
 * This Box corresponds to paragraph in
 * <P> command.
 */

class BoxParagraph extends BoxLineBreak {

    BoxParagraph(DocContainer doc, int f_idx) {
	super(doc);
	font_idx = f_idx;
    }

    void layout(int maxWidth, boolean clean_line) {
	doc.getFont(font_idx);
	FontMetrics fm0 = doc.getFontMetrics(font_idx);
	resize(maxWidth, fm0.getHeight() + 2);
    }

    private int font_idx;

}
