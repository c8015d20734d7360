/*
 * A zero-height box that takes the whole available width, so nothing else fits beside it on the
 * line.
 */
package ice.htmlbrowser;

/**
 * This box breaks the current word and starts new line.
 */

class BoxLineBreak extends Box {

    BoxLineBreak(DocContainer doc) {
	super(doc);
    }

    void layout(int maxWidth, boolean clean_line) {
	resize(maxWidth, 0);
    }

}
