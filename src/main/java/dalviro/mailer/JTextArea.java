/*
 * Wraps an AWT TextArea and passes its constructors through, so preferredSize() reports only the
 * width and height last given to setPreferredSize, 0 by 0 before any call. Minimum sizes are fixed
 * and ignore the text and font.
 */
package dalviro.mailer;

import java.awt.Dimension;
import java.awt.TextArea;

public class JTextArea extends TextArea {
    private int width = 0;
    private int height = 0;

    JTextArea() { super(); }
    JTextArea(String text) { super(text); }
    JTextArea(String text, int rows, int columns, int scrollbars) {
        super(text, rows, columns, scrollbars);
    }

    public void setPreferredSize(int w, int h) {
        width = w;
        height = h;
    }

    public int preferredHeight() { return height; }

    public int preferredWidth() { return width; }

    public Dimension preferredSize() { return new Dimension(width, height); }

    public Dimension getMinimumSize() { return new Dimension(10, 10); }

    public Dimension getMinimumSize(int rows, int cols) {
        return new Dimension(1, 1);
    }
}
