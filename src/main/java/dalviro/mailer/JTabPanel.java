/*
 * Adds a stored preferred size to the tabset panel: setPreferredSize records the width and height,
 * 0 by 0 until it is called, and the three preferred accessors report them back.
 */
package dalviro.mailer;

import borland.jbcl.control.TabsetPanel;

import java.awt.Dimension;

public class JTabPanel extends TabsetPanel {
    private int width = 0;
    private int height = 0;

    JTabPanel() { super(); }

    public void setPreferredSize(int w, int h) {
        width = w;
        height = h;
    }

    public int preferredHeight() { return height; }

    public int preferredWidth() { return width; }

    public Dimension preferredSize() { return new Dimension(width, height); }
}
