// Stand-in for the outside JClass library (jclass.bwt): a container that lays its children side by
// side (orientation 0, the default) or stacked (1) with draggable dividers between them. The first
// split comes from the children's preferred sizes; the last child takes the remaining space.
package jclass.bwt;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

public class JCSplitterWindow extends JCComponent {
    static final int GAP = 5;
    private boolean stacked;
    private int minChild = 10;
    private int[] sizes;            // pane sizes along the split axis, null until laid out
    private int dragging = -1, dragStart;

    public JCSplitterWindow() {
        this(0);
    }

    public JCSplitterWindow(int orientation) {
        stacked = orientation == 1;
        setLayout(null);
        setCursor(Cursor.getPredefinedCursor(stacked ? Cursor.N_RESIZE_CURSOR : Cursor.E_RESIZE_CURSOR));
        MouseAdapter m = new MouseAdapter() {
            public void mousePressed(MouseEvent e) {
                dragging = divider(stacked ? e.getY() : e.getX());
                dragStart = stacked ? e.getY() : e.getX();
            }
            public void mouseReleased(MouseEvent e) {
                dragging = -1;
            }
            public void mouseDragged(MouseEvent e) {
                if (dragging >= 0)
                    drag(stacked ? e.getY() : e.getX());
            }
        };
        addMouseListener(m);
        addMouseMotionListener(m);
    }

    public void setMinChildSize(int size) {
        minChild = size;
    }

    protected void addImpl(Component c, Object constraints, int index) {
        super.addImpl(c, constraints, index);
        sizes = null;
    }

    public void remove(int index) {
        super.remove(index);
        sizes = null;
    }

    private int along(Dimension d) {
        return stacked ? d.height : d.width;
    }

    /** Index of the divider at position p, or -1. */
    private int divider(int p) {
        if (sizes == null)
            return -1;
        int pos = 0;
        for (int i = 0; i < sizes.length - 1; i++) {
            pos += sizes[i];
            if (p >= pos && p < pos + GAP)
                return i;
            pos += GAP;
        }
        return -1;
    }

    private void drag(int p) {
        int d = p - dragStart;
        int i = dragging;
        d = Math.max(d, minChild - sizes[i]);
        d = Math.min(d, sizes[i + 1] - minChild);
        sizes[i] += d;
        sizes[i + 1] -= d;
        dragStart += d;
        doLayout();
    }

    public void doLayout() {
        Component[] c = getComponents();
        int n = c.length;
        int total = along(getSize()) - GAP * Math.max(n - 1, 0);
        if (n == 0 || total <= 0)
            return;
        if (sizes == null || sizes.length != n) {
            sizes = new int[n];
            for (int i = 0; i < n - 1; i++) {
                sizes[i] = along(c[i].getPreferredSize());
                if (sizes[i] <= 0)
                    sizes[i] = total / n;
            }
        }
        // the last pane takes what is left; if that is too little the others give way
        int rest = total;
        for (int i = 0; i < n - 1; i++)
            rest -= sizes[i];
        for (int i = n - 2; i >= 0 && rest < minChild; i--) {
            int give = Math.min(minChild - rest, Math.max(sizes[i] - minChild, 0));
            sizes[i] -= give;
            rest += give;
        }
        sizes[n - 1] = Math.max(rest, 0);
        int pos = 0;
        Dimension d = getSize();
        for (int i = 0; i < n; i++) {
            if (stacked)
                c[i].setBounds(0, pos, d.width, sizes[i]);
            else
                c[i].setBounds(pos, 0, sizes[i], d.height);
            c[i].validate();
            pos += sizes[i] + GAP;
        }
    }

    Dimension computedSize() {
        Component[] c = getComponents();
        int a = GAP * Math.max(c.length - 1, 0), b = 0;
        for (int i = 0; i < c.length; i++) {
            Dimension p = c[i].getPreferredSize();
            a += along(p);
            b = Math.max(b, stacked ? p.width : p.height);
        }
        return stacked ? new Dimension(b, a) : new Dimension(a, b);
    }
}
