/*
 * Wraps an AWT List so the older preferredSize() call reports exactly the width and height last
 * passed to setPreferredSize, which is 0 by 0 before any call.
 */
package dalviro.mailer;

import java.awt.Dimension;
import java.awt.List;

public class JList extends List {
    private int width = 0;
    private int height = 0;

    JList() { super(); }
    JList(int rows, boolean multipleMode) { super(rows, multipleMode); }

    public void setPreferredSize(int w, int h) {
        width = w;
        height = h;
    }

    public int preferredHeight() { return height; }
    
    public int preferredWidth() { return width; }

    public Dimension preferredSize() { return new Dimension(width, height); }
    
    /**
     * Fixed whatever the contents are, so a layout may shrink the list to 10 by 10.
     */
    public Dimension getMinimumSize() { return new Dimension(10, 10); }
    
    public Dimension getMinimumSize(int rows, int cols) {
        return new Dimension(1, 1);
    }
}
