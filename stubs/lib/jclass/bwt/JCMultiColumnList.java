// Stand-in for the outside JClass library (jclass.bwt): a multi-column list. Rows are Vectors of
// cells (String, jclass.util.JCString, null = empty); a header of column buttons sorts on click and
// resizes on drag; the row area (the viewport) handles mouse/keyboard selection, scrolls with
// scrollbars and fires JCItemEvents and JCActionEvents (double-click / Enter).
package jclass.bwt;

import java.awt.*;
import java.awt.event.*;
import java.util.BitSet;
import java.util.StringTokenizer;
import java.util.Vector;
import jclass.util.JCSortInterface;
import jclass.util.JCString;
import jclass.util.JCVector;

/**
 * Rows live in one vector and the selection in a BitSet of row indexes, both read and changed
 * under the list's monitor. Most changes end in changed(), which, unless batched, clamps the
 * scroll offsets and repaints the header and the rows. A mouse press maps y to top plus
 * (y-1)/rowHeight, so with rowHeight 20 and top 3 a press at y 45 picks row 5. User selections go
 * through userSelect, which fires an item event only when the bit set really changed, while select
 * and deselect fire none. Sorting is a stable merge sort on one column's text, reversed for
 * direction 1, and selected rows are found again by identity afterwards.
 */
public class JCMultiColumnList extends JCComponent implements KeyListener {
    static final int DEFAULT_WIDTH = 100;

    private JCVector rows = new JCVector();
    private BitSet selected = new BitSet();
    private int focus = -1, anchor = -1, top, hoff;
    private int numColumns = 1, rowHeight = 20, setHeight = 20, spacing;
    private int[] widths = new int[0], aligns = new int[0];
    private String[] buttons;
    private boolean multiple, autoSelect, batched, spaceDown;
    private int sortColumn = -1, sortDir;
    private Vector itemListeners = new Vector(), actionListeners = new Vector();
    private Header header = new Header();
    private Rows viewport = new Rows();
    private Scrollbar vbar = new Scrollbar(Scrollbar.VERTICAL);
    private Scrollbar hbar = new Scrollbar(Scrollbar.HORIZONTAL);

    /** Compares cells as text (JCString by its markup). */
    static final JCSortInterface TEXT_SORT = new JCSortInterface() {
        public boolean compare(Object a, Object b) {
            return text(a).compareTo(text(b)) > 0;
        }
    };

    static String text(Object o) {
        return o == null ? "" : o instanceof JCString ? ((JCString) o).toString2() : o.toString();
    }

    public JCMultiColumnList() {
        setLayout(new BorderLayout());
        add("North", header);
        add("Center", viewport);
        add("East", vbar);
        add("South", hbar);
        // registered before any caller's listener, so callers see the new selection
        viewport.addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent e) {
                rowPressed(e);
            }
        });
        viewport.addKeyListener(this);
        viewport.addComponentListener(new ComponentAdapter() {
            public void componentResized(ComponentEvent e) {
                updateScroll();
            }
        });
        vbar.addAdjustmentListener(new AdjustmentListener() {
            public void adjustmentValueChanged(AdjustmentEvent e) {
                top = e.getValue();
                viewport.repaint();
            }
        });
        hbar.addAdjustmentListener(new AdjustmentListener() {
            public void adjustmentValueChanged(AdjustmentEvent e) {
                hoff = e.getValue();
                viewport.repaint();
                header.repaint();
            }
        });
    }

    // ---- rows

    /** Splits a delimited row; empty fields become null, markup fields JCStrings. */
    private JCVector parseRow(String s, char sep) {
        JCVector row = new JCVector();
        int start = 0;
        while (true) {
            int end = s.indexOf(sep, start);
            String f = end < 0 ? s.substring(start) : s.substring(start, end);
            if (f.length() == 0)
                row.addElement(null);
            else if (f.indexOf('\\') >= 0 || f.toLowerCase().indexOf("[img=") >= 0)
                row.addElement(JCString.parse(this, f));
            else
                row.addElement(f);
            if (end < 0)
                return row;
            start = end + 1;
        }
    }

    public void setItems(String[] items) {
        JCVector v = new JCVector();
        for (int i = 0; items != null && i < items.length; i++)
            v.addElement(parseRow(items[i], ','));
        setItems(v);
    }

    /** Replaces all rows by these row objects and clears the selection. */
    public void setItems(JCVector items) {
        synchronized (this) {
            JCVector v = new JCVector();
            if (items != null)
                v.addAll(items);
            rows = v;
            selected = new BitSet();
            focus = anchor = -1;
        }
        changed();
    }

    public void addItem(String row, char sep) {
        addItem(parseRow(row, sep));
    }

    public void addItem(Object row) {
        synchronized (this) {
            rows.addElement(row);
        }
        changed();
    }

    public synchronized Object getItem(int i) {
        return rows.elementAt(i);
    }

    /** A new vector holding the row objects. */
    public synchronized JCVector getItems() {
        JCVector v = new JCVector();
        v.addAll(rows);
        return v;
    }

    public synchronized int countItems() {
        return rows.size();
    }

    public void deleteItem(int i) {
        synchronized (this) {
            if (i < 0 || i >= rows.size())
                return;
            rows.removeElementAt(i);
            BitSet b = new BitSet();
            for (int j = selected.nextSetBit(0); j >= 0; j = selected.nextSetBit(j + 1))
                if (j != i)
                    b.set(j < i ? j : j - 1);
            selected = b;
            if (focus >= rows.size())
                focus = rows.size() - 1;
        }
        changed();
    }

    public void clear() {
        setItems((JCVector) null);
    }

    private Object cell(Object row, int c) {
        if (row instanceof Vector) {
            Vector v = (Vector) row;
            return c < v.size() ? v.elementAt(c) : null;
        }
        return c == 0 ? row : null;
    }

    // ---- selection (programmatic changes fire no events)

    public void setAllowMultipleSelections(boolean on) {
        multiple = on;
    }

    public void setAutoSelect(boolean on) {
        autoSelect = on;
    }

    public void select(int i) {
        synchronized (this) {
            if (i < 0 || i >= rows.size())
                return;
            if (!multiple)
                selected.clear();
            selected.set(i);
            focus = i;
        }
        changed();
    }

    public void deselect(int i) {
        synchronized (this) {
            selected.clear(i < 0 ? 0 : i);
        }
        changed();
    }

    public synchronized boolean isSelected(int i) {
        return i >= 0 && selected.get(i);
    }

    public synchronized int getSelectedIndex() {
        return selected.nextSetBit(0);
    }

    /** Ascending, or null when nothing is selected. */
    public synchronized int[] getSelectedIndexes() {
        if (selected.isEmpty())
            return null;
        int[] r = new int[selected.cardinality()];
        int n = 0;
        for (int j = selected.nextSetBit(0); j >= 0; j = selected.nextSetBit(j + 1))
            r[n++] = j;
        return r;
    }

    public synchronized Object getSelectedItem() {
        int i = getSelectedIndex();
        return i >= 0 ? rows.elementAt(i) : null;
    }

    public synchronized Object[] getSelectedObjects() {
        int[] s = getSelectedIndexes();
        if (s == null)
            return null;
        Object[] r = new Object[s.length];
        for (int i = 0; i < s.length; i++)
            r[i] = rows.elementAt(s[i]);
        return r;
    }

    public void addItemListener(JCItemListener l) {
        itemListeners.addElement(l);
    }

    public void addActionListener(JCActionListener l) {
        actionListeners.addElement(l);
    }

    private void fireItem(int state) {
        JCItemEvent e = new JCItemEvent(this, state);
        for (int i = 0; i < itemListeners.size(); i++)
            ((JCItemListener) itemListeners.elementAt(i)).itemStateChanged(e);
    }

    private void fireAction() {
        JCActionEvent e = new JCActionEvent(this, ActionEvent.ACTION_PERFORMED, "");
        for (int i = 0; i < actionListeners.size(); i++)
            ((JCActionListener) actionListeners.elementAt(i)).actionPerformed(e);
    }

    /** A user selection of row i: toggle, range from the anchor, or single. */
    private void userSelect(int i, boolean toggle, boolean range) {
        BitSet before;
        synchronized (this) {
            if (i < 0 || i >= rows.size())
                return;
            before = (BitSet) selected.clone();
            if (multiple && toggle) {
                selected.flip(i);
                anchor = i;
            } else if (multiple && range && anchor >= 0 && anchor < rows.size()) {
                selected.clear();
                selected.set(Math.min(anchor, i), Math.max(anchor, i) + 1);
            } else {
                selected.clear();
                selected.set(i);
                anchor = i;
            }
            focus = i;
        }
        changed();
        if (!before.equals(selected))
            fireItem(isSelected(i) ? 1 : 2);
    }

    private void rowPressed(MouseEvent e) {
        viewport.requestFocus();
        if (e.getButton() != MouseEvent.BUTTON1)
            return;         // other buttons leave the selection to the callers
        int y = e.getY();
        int i = top + (y <= 0 ? 0 : (y - 1) / rowHeight);
        if (i >= countItems())
            return;
        if (e.getClickCount() == 2) {
            fireAction();
            return;
        }
        userSelect(i, e.isControlDown() || spaceDown, e.isShiftDown());
    }

    // ---- keyboard: the list listens to its own viewport; subclasses override and call super

    public void keyPressed(KeyEvent e) {
        int n = countItems(), page = Math.max(1, visibleRows() - 1), f = focus;
        switch (e.getKeyCode()) {
            case KeyEvent.VK_SPACE: spaceDown = true; return;
            case KeyEvent.VK_ENTER: fireAction(); return;
            case KeyEvent.VK_UP: f--; break;
            case KeyEvent.VK_DOWN: f++; break;
            case KeyEvent.VK_PAGE_UP: f -= page; break;
            case KeyEvent.VK_PAGE_DOWN: f += page; break;
            case KeyEvent.VK_HOME: f = 0; break;
            case KeyEvent.VK_END: f = n - 1; break;
            default: return;
        }
        if (n == 0)
            return;
        f = Math.max(0, Math.min(n - 1, f));
        if (autoSelect)
            userSelect(f, false, e.isShiftDown());
        else
            focus = f;
        makeVisible(f);
    }

    public void keyReleased(KeyEvent e) {
        if (e.getKeyCode() == KeyEvent.VK_SPACE)
            spaceDown = false;
    }

    public void keyTyped(KeyEvent e) {
    }

    // ---- columns

    public void setNumColumns(int n) {
        numColumns = n;
        changed();
    }

    public void setColumnButtons(String[] labels) {
        buttons = labels;
        invalidate();
        changed();
    }

    public void setColumnWidths(int[] w) {
        widths = w == null ? new int[0] : (int[]) w.clone();
        changed();
    }

    private int width(int c) {
        return c < widths.length ? widths[c] : DEFAULT_WIDTH;
    }

    /** The current widths, including the user's resizing. */
    public int[] getColumnWidths() {
        int[] r = new int[Math.max(numColumns, widths.length)];
        for (int c = 0; c < r.length; c++)
            r[c] = width(c);
        return r;
    }

    private void setWidth(int c, int w) {
        if (c >= widths.length) {
            int[] n = getColumnWidths();
            widths = new int[Math.max(n.length, c + 1)];
            for (int i = 0; i < widths.length; i++)
                widths[i] = i < n.length ? n[i] : DEFAULT_WIDTH;
        }
        widths[c] = w;
    }

    public void setColumnAlignment(int c, int align) {
        if (c >= aligns.length) {
            int[] n = new int[c + 1];
            System.arraycopy(aligns, 0, n, 0, aligns.length);
            aligns = n;
        }
        aligns[c] = align;
    }

    public void setSpacing(int s) {
        spacing = s;
    }

    private int totalWidth() {
        int w = 0;
        for (int c = 0; c < numColumns; c++)
            w += width(c);
        return w;
    }

    /** Stable sort of the rows on one column; direction 1 reverses. Keeps the selected rows. */
    public void sortByColumn(int column, JCSortInterface sortIf, int direction) {
        synchronized (this) {
            Object[] sel = getSelectedObjects();
            Object[] a = rows.toArray();
            mergeSort(a, new Object[a.length], 0, a.length, column, sortIf == null ? TEXT_SORT : sortIf);
            JCVector v = new JCVector();
            for (int i = 0; i < a.length; i++)
                v.addElement(a[direction == 1 ? a.length - 1 - i : i]);
            rows = v;
            selected = new BitSet();
            for (int s = 0; sel != null && s < sel.length; s++)
                for (int i = 0; i < a.length; i++)
                    if (v.elementAt(i) == sel[s])
                        selected.set(i);
        }
        changed();
    }

    private void mergeSort(Object[] a, Object[] t, int lo, int hi, int c, JCSortInterface s) {
        if (hi - lo < 2)
            return;
        int mid = (lo + hi) / 2;
        mergeSort(a, t, lo, mid, c, s);
        mergeSort(a, t, mid, hi, c, s);
        int i = lo, j = mid, k = lo;
        while (i < mid || j < hi) {
            if (j >= hi || (i < mid && !s.compare(cell(a[i], c), cell(a[j], c))))
                t[k++] = a[i++];
            else
                t[k++] = a[j++];
        }
        System.arraycopy(t, lo, a, lo, hi - lo);
    }

    private void headerClicked(int c) {
        sortDir = c == sortColumn ? 1 - sortDir : 0;
        sortColumn = c;
        sortByColumn(c, TEXT_SORT, sortDir);
    }

    // ---- view

    public Component getViewport() {
        return viewport;
    }

    public void setRowHeight(int h) {
        setHeight = Math.max(1, h);
        fitRows();
    }

    /** Shows the rows and the header in the new font at once, sized to it. */
    public void setFont(Font f) {
        super.setFont(f);
        fitRows();
        validate();
    }

    /** Rows as high as set, or higher where the font needs it. */
    private void fitRows() {
        Font f = getFont();
        rowHeight = Math.max(setHeight, f == null ? 0 : getFontMetrics(f).getHeight() + 2);
        changed();
    }

    public int getRowHeight() {
        return rowHeight;
    }

    public int getTopRow() {
        return top;
    }

    private int visibleRows() {
        return Math.max(1, viewport.getSize().height / rowHeight);
    }

    public void makeVisible(int i) {
        if (i < 0 || i >= countItems())
            return;
        int vis = visibleRows();
        if (i < top)
            top = i;
        else if (i >= top + vis)
            top = i - vis + 1;
        changed();
    }

    public void paintRow(int i) {
        if (!batched && i >= top)
            viewport.repaint(0, (i - top) * rowHeight, viewport.getSize().width, rowHeight);
    }

    public void setBatched(boolean on) {
        batched = on;
        changed();
    }

    private void changed() {
        if (batched)
            return;
        updateScroll();
        viewport.repaint();
        header.repaint();
    }

    private void updateScroll() {
        int n = countItems(), vis = visibleRows();
        top = Math.max(0, Math.min(top, n - vis));
        vbar.setValues(top, vis, 0, Math.max(n, vis));
        vbar.setBlockIncrement(Math.max(1, vis - 1));
        int vw = Math.max(1, viewport.getSize().width), tw = totalWidth();
        hoff = Math.max(0, Math.min(hoff, tw - vw));
        hbar.setValues(hoff, vw, 0, Math.max(tw, vw));
        hbar.setUnitIncrement(10);
    }

    /** The row area: paints the rows and is where the callers' mouse listeners go. */
    class Rows extends BufferedArea {
        public Dimension getPreferredSize() {
            return new Dimension(totalWidth(), rowHeight * 10);
        }

        void paintRows(Graphics g, Dimension d) {
            synchronized (JCMultiColumnList.this) {
                for (int i = top, y = 0; i < rows.size() && y < d.height; i++, y += rowHeight)
                    paintRow(g, i, y, d.width);
            }
        }

        private void paintRow(Graphics g, int i, int y, int w) {
            boolean sel = selected.get(i);
            if (sel) {
                g.setColor(SystemColor.textHighlight);
                g.fillRect(0, y, w, rowHeight);
            }
            Color fg = sel ? SystemColor.textHighlightText : JCMultiColumnList.this.getForeground();
            FontMetrics fm = g.getFontMetrics();
            Object row = rows.elementAt(i);
            for (int c = 0, x = -hoff; c < numColumns; x += width(c), c++) {
                Object o = cell(row, c);
                if (o == null || x >= w || x + width(c) <= 0)
                    continue;
                Graphics cg = g.create(x, y, width(c), rowHeight);
                cg.setColor(fg);
                if (o instanceof JCString) {
                    ((JCString) o).paint(cg, this, spacing, 0, rowHeight);
                } else {
                    String s = o.toString();
                    int tx = spacing;
                    if (c < aligns.length && aligns[c] == 5)
                        tx = width(c) - spacing - fm.stringWidth(s);
                    cg.drawString(s, tx, (rowHeight + fm.getAscent() - fm.getDescent()) / 2);
                }
                cg.dispose();
            }
            if (i == focus && hasFocus()) {
                g.setColor(fg);
                g.drawRect(0, y, w - 1, rowHeight - 1);
            }
        }
    }

    /** Column buttons: a click sorts on that column, a drag on a column edge resizes it. */
    class Header extends Canvas {
        private int resizing = -1, pressX, pressWidth;

        Header() {
            MouseAdapter m = new MouseAdapter() {
                public void mousePressed(MouseEvent e) {
                    pressX = e.getX();
                    resizing = -1;
                    for (int c = 0, x = -hoff; c < numColumns; c++) {
                        x += width(c);
                        if (Math.abs(e.getX() - x) <= 3) {
                            resizing = c;
                            pressWidth = width(c);
                        }
                    }
                }
                public void mouseDragged(MouseEvent e) {
                    if (resizing >= 0) {
                        setWidth(resizing, Math.max(5, pressWidth + e.getX() - pressX));
                        changed();
                    }
                }
                public void mouseReleased(MouseEvent e) {
                    if (resizing >= 0 || Math.abs(e.getX() - pressX) > 3)
                        return;
                    for (int c = 0, x = -hoff; c < numColumns; x += width(c), c++)
                        if (e.getX() >= x && e.getX() < x + width(c)) {
                            headerClicked(c);
                            return;
                        }
                }
            };
            addMouseListener(m);
            addMouseMotionListener(m);
        }

        public Dimension getPreferredSize() {
            Font f = JCMultiColumnList.this.getFont();
            if (buttons == null || f == null)
                return new Dimension(totalWidth(), buttons == null ? 0 : 20);
            return new Dimension(totalWidth(), getFontMetrics(f).getHeight() + 6);
        }

        public void paint(Graphics g) {
            if (buttons == null)
                return;
            Dimension d = getSize();
            FontMetrics fm = g.getFontMetrics();
            for (int c = 0, x = -hoff; c < numColumns; x += width(c), c++) {
                g.setColor(SystemColor.control);
                g.fill3DRect(x, 0, width(c), d.height, true);
                if (c < buttons.length) {
                    Graphics cg = g.create(x, 0, width(c), d.height);
                    cg.setColor(SystemColor.controlText);
                    cg.drawString(buttons[c], 4, (d.height + fm.getAscent() - fm.getDescent()) / 2);
                    cg.dispose();
                }
            }
        }
    }
}
