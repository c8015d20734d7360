// Stand-in for the outside JClass library (jclass.bwt): common base of the JClass widgets; a
// Panel whose preferred size can be fixed per axis with setPreferredSize(w, h) (0 = computed).
package jclass.bwt;

import java.awt.Dimension;
import java.awt.Panel;

public class JCComponent extends Panel {
    int prefWidth, prefHeight;

    public void setPreferredSize(int w, int h) {
        prefWidth = w;
        prefHeight = h;
        invalidate();
    }

    /** The size the widget would choose itself. */
    Dimension computedSize() {
        return super.preferredSize();
    }

    public Dimension preferredSize() {
        Dimension d = computedSize();
        return new Dimension(prefWidth > 0 ? prefWidth : d.width, prefHeight > 0 ? prefHeight : d.height);
    }
}
