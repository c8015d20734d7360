// Stand-in for the outside JClass library (jclass.bwt): common base of the JClass widgets; a
// Panel whose preferred size can be fixed per axis with setPreferredSize(w, h) (0 = computed), and
// the double-buffered row area that the list and the outliner paint into.
package jclass.bwt;

import java.awt.Canvas;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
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

    /** A row area drawn off screen in the widget's font and background, so that repaints do not flicker. */
    abstract class BufferedArea extends Canvas {
        private Image buffer;

        /** Paints the rows onto g, already cleared, for an area of size d. */
        abstract void paintRows(Graphics g, Dimension d);

        public void update(Graphics g) {
            paint(g);
        }

        public void paint(Graphics screen) {
            Dimension d = getSize();
            if (d.width <= 0 || d.height <= 0)
                return;
            if (buffer == null || buffer.getWidth(null) != d.width || buffer.getHeight(null) != d.height)
                buffer = createImage(d.width, d.height);
            Graphics g = buffer.getGraphics();
            g.setFont(JCComponent.this.getFont());
            g.setColor(JCComponent.this.getBackground());
            g.fillRect(0, 0, d.width, d.height);
            paintRows(g, d);
            g.dispose();
            screen.drawImage(buffer, 0, 0, null);
        }
    }
}
