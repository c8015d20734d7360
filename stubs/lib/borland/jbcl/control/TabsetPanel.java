// Stand-in for borland.jbcl.control.TabsetPanel (Borland JBCL): a notebook. Pages are added with
// add(page, "label"); a tab strip (its first child, so getComponentCount() is pages + 1) shows one
// tab per page above or below the pages, and a click on a tab shows that page.
package borland.jbcl.control;

import java.awt.Canvas;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.SystemColor;
import java.awt.event.MouseEvent;
import java.util.Vector;

public class TabsetPanel extends BevelPanel {
  private Vector labels = new Vector();
  private int selected = -1;
  private boolean tabsOnTop = true;
  private Tabs tabs = new Tabs();

  public TabsetPanel() {
    setLayout(new Pages());
    add(tabs);
  }

  protected void addImpl(Component comp, Object constraints, int index) {
    if (comp == tabs) {
      super.addImpl(comp, null, 0);
      return;
    }
    labels.addElement(String.valueOf(constraints));
    comp.setVisible(false);
    super.addImpl(comp, null, -1);
    tabs.repaint();
    if (selected < 0)
      setSelectedIndex(0);
  }

  public void setTabsOnTop(boolean onTop) {
    tabsOnTop = onTop;
    invalidate();
  }

  public String getLabel(int index) {
    return (String) labels.elementAt(index);
  }

  public void removeTab(String label) {
    int i = labels.indexOf(label);
    if (i < 0)
      return;
    labels.removeElementAt(i);
    remove(i + 1);
    if (selected >= labels.size())
      selected = labels.size() - 1;
    setSelectedIndex(selected);
  }

  // By position, so a page whose label an earlier page also has is the one removed.
  public void removeTab(int index) {
    labels.removeElementAt(index);
    remove(index + 1);
    if (selected >= labels.size())
      selected = labels.size() - 1;
    setSelectedIndex(selected);
  }

  public int getSelectedIndex() {
    return selected;
  }

  public void setSelectedIndex(int index) {
    if (index < 0 || index >= labels.size())
      return;
    selected = index;
    for (int i = 0; i < labels.size(); i++)
      getComponent(i + 1).setVisible(i == index);
    tabs.repaint();
    validate();
  }

  private FontMetrics metrics() {
    Font f = getFont() != null ? getFont() : new Font("Dialog", Font.PLAIN, 12);
    return getFontMetrics(f);
  }

  // Tabs that together are wider than the strip are narrowed alike (their labels cut), so every
  // tab stays on screen and can be clicked.
  private int tabWidth(FontMetrics fm, int i) {
    int all = 0, room = tabs.getSize().width - 4;
    for (int j = 0; j < labels.size(); j++)
      all += fm.stringWidth(getLabel(j)) + 16;
    int w = fm.stringWidth(getLabel(i)) + 16;
    return (room > 0 && all > room) ? w * room / all : w;
  }

  private class Tabs extends Canvas {
    Tabs() {
      enableEvents(java.awt.AWTEvent.MOUSE_EVENT_MASK);
    }

    public Dimension getPreferredSize() {
      FontMetrics fm = metrics();
      int w = 0;
      for (int i = 0; i < labels.size(); i++)
        w += fm.stringWidth(getLabel(i)) + 16;
      return new Dimension(w + 4, fm.getHeight() + 8);
    }

    public Dimension getMinimumSize() {
      return getPreferredSize();
    }

    protected void processMouseEvent(MouseEvent e) {
      if (e.getID() == MouseEvent.MOUSE_PRESSED) {
        FontMetrics fm = metrics();
        int x = 2;
        for (int i = 0; i < labels.size(); i++) {
          x += tabWidth(fm, i);
          if (e.getX() < x) {
            setSelectedIndex(i);
            break;
          }
        }
      }
      super.processMouseEvent(e);
    }

    public void paint(Graphics g) {
      FontMetrics fm = metrics();
      g.setFont(TabsetPanel.this.getFont());
      int h = getSize().height, x = 2;
      for (int i = 0; i < labels.size(); i++) {
        int w = tabWidth(fm, i);
        int top = (i == selected) ? 0 : 3;
        g.setColor(i == selected ? SystemColor.controlHighlight : SystemColor.control);
        g.fillRect(x, tabsOnTop ? top : 0, w, h - 3);
        g.setColor(SystemColor.controlShadow);
        g.drawRect(x, tabsOnTop ? top : 0, w - 1, h - 4);
        g.setColor(SystemColor.controlText);
        g.create(x, 0, w - 2, h).drawString(getLabel(i), 8, (tabsOnTop ? top : 0) + 4 + fm.getAscent());
        x += w;
      }
    }
  }

  // Tab strip above or below; every page gets the rest, and only the selected one is visible.
  private class Pages implements LayoutManager {
    public void addLayoutComponent(String name, Component comp) {
    }

    public void removeLayoutComponent(Component comp) {
    }

    public Dimension preferredLayoutSize(Container parent) {
      return size(true);
    }

    public Dimension minimumLayoutSize(Container parent) {
      return size(false);
    }

    private Dimension size(boolean preferred) {
      Dimension t = tabs.getPreferredSize();
      int w = t.width, h = 0;
      for (int i = 1; i < getComponentCount(); i++) {
        Dimension d = preferred ? getComponent(i).getPreferredSize() : getComponent(i).getMinimumSize();
        w = Math.max(w, d.width);
        h = Math.max(h, d.height);
      }
      Insets in = getInsets();
      return new Dimension(w + in.left + in.right, h + t.height + in.top + in.bottom);
    }

    public void layoutContainer(Container parent) {
      Insets in = getInsets();
      Dimension d = getSize();
      int w = d.width - in.left - in.right, th = tabs.getPreferredSize().height;
      int ph = d.height - in.top - in.bottom - th;
      tabs.setBounds(in.left, tabsOnTop ? in.top : in.top + ph, w, th);
      for (int i = 1; i < getComponentCount(); i++)
        getComponent(i).setBounds(in.left, tabsOnTop ? in.top + th : in.top, w, ph);
    }
  }
}
