// Stand-in for the outside JClass library (jclass.bwt): an AWT TextArea that can scroll a given
// line to the top.
package jclass.bwt;

public class JCTextArea extends java.awt.TextArea {

    public JCTextArea() {
    }

    /** Moves the caret (and so the view) to the start of line row. */
    public void setTopRow(int row) {
        String t = getText();
        int pos = 0;
        for (int r = 0; r < row && pos >= 0; r++) {
            pos = t.indexOf('\n', pos);
            if (pos >= 0)
                pos++;
        }
        setCaretPosition(pos < 0 ? t.length() : pos);
    }
}
