// Stand-in for the outside JClass library (jclass.bwt): a tree view (outliner). Shows the nodes
// under a root (hidden root: its children are the top level), indented, with +/- expander boxes
// and folder icons from the node styles; keeps a selected/focus node and fires JCItemEvents (state 1
// after the selection changed), JCOutlinerListener callbacks and JCActionEvents (double-click/Enter).
package jclass.bwt;

import java.awt.*;
import java.awt.event.*;
import java.util.Vector;
import jclass.util.JCVector;

public class JCOutliner extends JCComponent {
    static final int INDENT = 16, BOX = 9;

    private JCOutlinerFolderNode root;
    private JCOutlinerNode selectedNode, focusNode;
    private JCOutlinerNodeStyle defaultStyle = new JCOutlinerNodeStyle();
    private boolean rootVisible = true, autoSelect = true, batched;
    private int top, columnWidth = 150;
    private Vector itemListeners = new Vector(), actionListeners = new Vector();
    private Tree viewport = new Tree();
    private Scrollbar vbar = new Scrollbar(Scrollbar.VERTICAL);

    public JCOutliner() {
        setLayout(new BorderLayout());
        add("Center", viewport);
        add("East", vbar);
        // registered before any caller's listener: a press selects first
        viewport.addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent e) {
                pressed(e);
            }
        });
        viewport.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                key(e);
            }
        });
        viewport.addComponentListener(new ComponentAdapter() {
            public void componentResized(ComponentEvent e) {
                folderChanged(root);
            }
        });
        vbar.addAdjustmentListener(new AdjustmentListener() {
            public void adjustmentValueChanged(AdjustmentEvent e) {
                top = e.getValue();
                viewport.repaint();
            }
        });
    }

    // ---- tree

    public void setRootNode(JCOutlinerNode node) {
        root = (JCOutlinerFolderNode) node;
        selectedNode = focusNode = null;
        top = 0;
        folderChanged(root);
    }

    public JCOutlinerFolderNode getRootNode() {
        return root;
    }

    public void setRootVisible(boolean on) {
        rootVisible = on;
    }

    public JCOutlinerNodeStyle getDefaultNodeStyle() {
        return defaultStyle;
    }

    private JCOutlinerNodeStyle style(JCOutlinerNode n) {
        return n.style != null ? n.style : defaultStyle;
    }

    private static boolean open(JCOutlinerNode n) {
        return n instanceof JCOutlinerFolderNode && n.state != 1;
    }

    /** The displayed rows in order (the hidden root not included). */
    public synchronized JCVector getVisibleNodes() {
        JCVector v = new JCVector();
        if (root != null) {
            if (rootVisible)
                addVisible(v, root);
            else
                addChildren(v, root);
        }
        return v;
    }

    private void addVisible(JCVector v, JCOutlinerNode n) {
        v.addElement(n);
        if (open(n))
            addChildren(v, (JCOutlinerFolderNode) n);
    }

    private void addChildren(JCVector v, JCOutlinerFolderNode f) {
        for (int i = 0; i < f.children.size(); i++)
            addVisible(v, (JCOutlinerNode) f.children.elementAt(i));
    }

    private int depth(JCOutlinerNode n) {
        int d = rootVisible ? 0 : -1;
        for (JCOutlinerNode p = n.parent; p != null; p = p.parent)
            d++;
        return Math.max(d, 0);
    }

    /** The next sibling of node, or null. */
    public JCOutlinerNode getNextNode(JCOutlinerNode node) {
        JCOutlinerFolderNode p = node == null ? null : node.parent;
        if (p == null)
            return null;
        int i = p.children.indexOf(node);
        return i >= 0 && i + 1 < p.children.size() ? (JCOutlinerNode) p.children.elementAt(i + 1) : null;
    }

    /** The subtree of node changed: recompute the rows and repaint. null does nothing. */
    public void folderChanged(JCOutlinerNode node) {
        if (node == null || batched)
            return;
        int n = getVisibleNodes().size(), vis = visibleRows();
        top = Math.max(0, Math.min(top, n - vis));
        vbar.setValues(top, vis, 0, Math.max(n, vis));
        vbar.setBlockIncrement(Math.max(1, vis - 1));
        viewport.repaint();
    }

    /** Shows the rows in the new font at once, sized to it. */
    public void setFont(Font f) {
        super.setFont(f);
        repaint();
    }

    /** Repaints the rows too, as they are now: nodes added to a folder since show. */
    public void repaint() {
        super.repaint();
        folderChanged(root);
    }

    public void setBatched(boolean on) {
        batched = on;
        if (!on)
            folderChanged(root);
    }

    /**
     * Ignored in this stub, which draws a single column of labels, unlike the JClass outliner,
     * which can show several columns.
     */
    public void setNumColumns(int n) {
    }

    /**
     * Only the column 0 width is kept in this stub, and it only feeds the preferred size; widths
     * for other columns are dropped.
     */
    public void setColumnWidth(int col, int width) {
        if (col == 0)
            columnWidth = width;
    }

    public void setAutoSelect(boolean on) {
        autoSelect = on;
    }

    // ---- selection and events

    public void addItemListener(JCItemListener l) {
        itemListeners.addElement(l);
    }

    public void addActionListener(JCActionListener l) {
        actionListeners.addElement(l);
    }

    public JCOutlinerNode getSelectedNode() {
        return selectedNode;
    }

    /** Selects node (null clears); listeners hear of it after getSelectedNode returns it. */
    public void selectNode(JCOutlinerNode node, AWTEvent ev) {
        if (node == selectedNode)
            return;
        JCOutlinerEvent oe = new JCOutlinerEvent(this, node);
        for (int i = 0; i < itemListeners.size(); i++)
            if (itemListeners.elementAt(i) instanceof JCOutlinerListener)
                ((JCOutlinerListener) itemListeners.elementAt(i)).outlinerNodeSelectBegin(oe);
        selectedNode = node;
        if (node != null)
            focusNode = node;
        viewport.repaint();
        JCItemEvent ie = new JCItemEvent(this, node == null ? 2 : 1);
        for (int i = 0; i < itemListeners.size(); i++) {
            JCItemListener l = (JCItemListener) itemListeners.elementAt(i);
            if (l instanceof JCOutlinerListener)
                ((JCOutlinerListener) l).outlinerNodeSelectEnd(oe);
            l.itemStateChanged(ie);
        }
    }

    public void setFocusNode(JCOutlinerNode node, AWTEvent ev) {
        focusNode = node;
        if (autoSelect)
            selectNode(node, ev);
        viewport.repaint();
    }

    /** Opens or closes a folder as the user does, with the outliner callbacks around it. */
    private void toggle(JCOutlinerNode node) {
        if (!(node instanceof JCOutlinerFolderNode))
            return;
        JCOutlinerEvent oe = new JCOutlinerEvent(this, node);
        node.state = node.state == 1 ? 5 : 1;
        for (int i = 0; i < itemListeners.size(); i++)
            if (itemListeners.elementAt(i) instanceof JCOutlinerListener)
                ((JCOutlinerListener) itemListeners.elementAt(i)).outlinerFolderStateChangeBegin(oe);
        for (int i = 0; i < itemListeners.size(); i++)
            if (itemListeners.elementAt(i) instanceof JCOutlinerListener)
                ((JCOutlinerListener) itemListeners.elementAt(i)).outlinerFolderStateChangeEnd(oe);
        folderChanged(node);
    }

    private void fireAction() {
        JCActionEvent e = new JCActionEvent(this, ActionEvent.ACTION_PERFORMED, "");
        for (int i = 0; i < actionListeners.size(); i++)
            ((JCActionListener) actionListeners.elementAt(i)).actionPerformed(e);
    }

    private void pressed(MouseEvent e) {
        viewport.requestFocus();
        if (e.getButton() != MouseEvent.BUTTON1)
            return;         // the callers handle the other buttons
        JCVector v = getVisibleNodes();
        int i = top + (e.getY() <= 0 ? 0 : (e.getY() - 1) / rowHeight());
        if (i >= v.size())
            return;
        JCOutlinerNode n = (JCOutlinerNode) v.elementAt(i);
        int bx = depth(n) * INDENT;
        if (style(n).shortcut && n instanceof JCOutlinerFolderNode && e.getX() >= bx && e.getX() < bx + INDENT) {
            toggle(n);
            return;
        }
        selectNode(n, e);
        if (e.getClickCount() == 2) {
            toggle(n);
            fireAction();
        }
    }

    private void key(KeyEvent e) {
        JCVector v = getVisibleNodes();
        int i = v.indexOf(focusNode);
        switch (e.getKeyCode()) {
            case KeyEvent.VK_UP: i--; break;
            case KeyEvent.VK_DOWN: i++; break;
            case KeyEvent.VK_ENTER: fireAction(); return;
            case KeyEvent.VK_LEFT: case KeyEvent.VK_RIGHT:
                if (focusNode != null && open(focusNode) == (e.getKeyCode() == KeyEvent.VK_LEFT))
                    toggle(focusNode);
                return;
            default: return;
        }
        if (i >= 0 && i < v.size()) {
            setFocusNode((JCOutlinerNode) v.elementAt(i), e);
            makeNodeVisible(focusNode);
        }
    }

    // ---- geometry

    public Component getViewport() {
        return viewport;
    }

    int rowHeight() {
        Font f = getFont();
        return Math.max(18, f == null ? 0 : getFontMetrics(f).getHeight() + 2);
    }

    private int visibleRows() {
        return Math.max(1, viewport.getSize().height / rowHeight());
    }

    /** The row rectangle of node in viewport coordinates, or null when it is not shown. */
    public Rectangle getBounds(JCOutlinerNode node, Rectangle r) {
        int i = getVisibleNodes().indexOf(node);
        if (i < 0)
            return null;
        int h = rowHeight();
        return new Rectangle(0, (i - top) * h, viewport.getSize().width, h);
    }

    /** Opens the ancestors of node and scrolls it into view. */
    public void makeNodeVisible(JCOutlinerNode node) {
        if (node == null)
            return;
        for (JCOutlinerNode p = node.parent; p != null; p = p.parent)
            if (p.state == 1)
                p.state = 5;
        int i = getVisibleNodes().indexOf(node), vis = visibleRows();
        if (i >= 0 && i < top)
            top = i;
        else if (i >= top + vis)
            top = i - vis + 1;
        folderChanged(node);
    }

    Dimension computedSize() {
        return new Dimension(columnWidth + 20, rowHeight() * 10);
    }

    /** The row area. */
    class Tree extends BufferedArea {
        void paintRows(Graphics g, Dimension d) {
            FontMetrics fm = g.getFontMetrics();
            JCVector v = getVisibleNodes();
            int h = rowHeight();
            for (int i = top, y = 0; i < v.size() && y < d.height; i++, y += h) {
                JCOutlinerNode n = (JCOutlinerNode) v.elementAt(i);
                JCOutlinerNodeStyle s = style(n);
                boolean folder = n instanceof JCOutlinerFolderNode, sel = n == selectedNode;
                int x = depth(n) * INDENT;
                g.setColor(JCOutliner.this.getForeground());
                if (s.shortcut && folder) {
                    int bx = x + (INDENT - BOX) / 2, by = y + (h - BOX) / 2;
                    g.drawRect(bx, by, BOX - 1, BOX - 1);
                    g.drawLine(bx + 2, by + BOX / 2, bx + BOX - 3, by + BOX / 2);
                    if (!open(n))
                        g.drawLine(bx + BOX / 2, by + 2, bx + BOX / 2, by + BOX - 3);
                }
                x += INDENT;
                Image icon = folder ? s.icon(open(n), sel) : null;
                if (icon != null) {
                    int iw = icon.getWidth(this), ih = icon.getHeight(this);
                    if (iw > 0 && ih > 0) {
                        g.drawImage(icon, x, y + (h - ih) / 2, this);
                        x += iw + 3;
                    }
                }
                String label = String.valueOf(n.label);
                int ty = y + (h + fm.getAscent() - fm.getDescent()) / 2;
                if (sel) {
                    g.setColor(SystemColor.textHighlight);
                    g.fillRect(x - 1, y + 1, fm.stringWidth(label) + 3, h - 2);
                    g.setColor(SystemColor.textHighlightText);
                }
                g.drawString(label, x, ty);
            }
        }
    }
}
