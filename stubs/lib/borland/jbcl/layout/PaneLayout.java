// Stand-in for borland.jbcl.layout.PaneLayout (Borland JBCL): a layout that lets its children
// fill the container inside its insets (the project never splits panes with constraints).
package borland.jbcl.layout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;

/**
 * Every child gets the same bounds, the whole container less its insets, so later children cover
 * earlier ones. The preferred and minimum sizes are the largest child's width and height plus the
 * insets.
 */
public class PaneLayout implements LayoutManager2 {
  public void addLayoutComponent(Component comp, Object constraints) {
  }

  public void addLayoutComponent(String name, Component comp) {
  }

  public void removeLayoutComponent(Component comp) {
  }

  public Dimension preferredLayoutSize(Container parent) {
    return size(parent, true);
  }

  public Dimension minimumLayoutSize(Container parent) {
    return size(parent, false);
  }

  public Dimension maximumLayoutSize(Container parent) {
    return new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE);
  }

  private Dimension size(Container parent, boolean preferred) {
    int w = 0, h = 0;
    for (int i = 0; i < parent.getComponentCount(); i++) {
      Component c = parent.getComponent(i);
      Dimension d = preferred ? c.getPreferredSize() : c.getMinimumSize();
      w = Math.max(w, d.width);
      h = Math.max(h, d.height);
    }
    Insets in = parent.getInsets();
    return new Dimension(w + in.left + in.right, h + in.top + in.bottom);
  }

  public void layoutContainer(Container parent) {
    Insets in = parent.getInsets();
    Dimension d = parent.getSize();
    for (int i = 0; i < parent.getComponentCount(); i++)
      parent.getComponent(i).setBounds(in.left, in.top, d.width - in.left - in.right,
                                       d.height - in.top - in.bottom);
  }

  public float getLayoutAlignmentX(Container target) {
    return 0.5f;
  }

  public float getLayoutAlignmentY(Container target) {
    return 0.5f;
  }

  public void invalidateLayout(Container target) {
  }
}
