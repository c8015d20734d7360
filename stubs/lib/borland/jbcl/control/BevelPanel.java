// Stand-in for borland.jbcl.control.BevelPanel (Borland JBCL): a java.awt.Panel, BorderLayout by
// default, that draws a 1-pixel 3-D border for each non-zero bevel (1 raised, 2 lowered).
package borland.jbcl.control;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Panel;
import java.awt.SystemColor;

public class BevelPanel extends Panel {
  private int inner;
  private int outer;

  public BevelPanel() {
    super(new BorderLayout());
  }

  public void setBevelInner(int bevel) {
    inner = bevel;
    invalidate();
    repaint();
  }

  public void setBevelOuter(int bevel) {
    outer = bevel;
    invalidate();
    repaint();
  }

  public Insets getInsets() {
    int n = (inner != 0 ? 1 : 0) + (outer != 0 ? 1 : 0);
    return new Insets(n, n, n, n);
  }

  public void paint(Graphics g) {
    Dimension d = getSize();
    int at = 0;
    if (outer != 0)
      drawBevel(g, at++, d, outer);
    if (inner != 0)
      drawBevel(g, at, d, inner);
    super.paint(g);
  }

  private void drawBevel(Graphics g, int at, Dimension d, int bevel) {
    Color c = getBackground() != null ? getBackground() : SystemColor.control;
    int r = d.width - 1 - at, b = d.height - 1 - at;
    g.setColor(bevel == 1 ? c.brighter() : c.darker());
    g.drawLine(at, at, r, at);
    g.drawLine(at, at, at, b);
    g.setColor(bevel == 1 ? c.darker() : c.brighter());
    g.drawLine(at, b, r, b);
    g.drawLine(r, at, r, b);
  }
}
