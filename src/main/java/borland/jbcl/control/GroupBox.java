/*
 * Panel that draws an etched frame with a text label set into its top edge. insets() reserves one
 * font height on every side (0 with no font) so child components sit inside the frame, and
 * setLabel repaints so new text shows.
 */
package borland.jbcl.control;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Panel;
import java.awt.Rectangle;
import java.awt.SystemColor;

public class GroupBox extends Panel {

  private String label;

  public GroupBox() {
    label = "";
  }

  public GroupBox(String label) {
    this.label = label;
  }

  public String getLabel() {
    return label;
  }

  public void setLabel(String label) {
    this.label = label;
    repaint();
  }


  public Insets insets() {
    Font font = getFont();
    int margin = 0;
    if (font != null) {
      FontMetrics fm = getFontMetrics(font);
      margin = fm.getHeight();
    }
    return new Insets(margin, margin, margin, margin);
  }

  public void paint(Graphics g) {
    super.paint(g);
    FontMetrics fm = g.getFontMetrics(g.getFont());
    int ascent = fm.getAscent();
    // Half the ascent puts the top edge near the middle of the label text; for example, ascent 12
    // gives margin 7, and the label then starts at x 14.
    int margin = ascent / 2 + 1;
    Rectangle bounds = getBounds();
    if (bounds == null) {
      return;
    }
    int rleft = margin;
    int rtop = margin;
    int rright = bounds.width - margin - 1;
    int rbottom = bounds.height - margin - 1;

    g.setColor(getForeground());
    g.drawString(label, rleft+rleft, ascent);

    int labelWidth = fm.stringWidth(label);
    // Two passes: i = 1 draws the light line one pixel down and right, then i = 0 draws the shadow
    // line, giving the etched look.
    for (int i = 1; i >= 0; i--) {
      g.setColor(i == 0 ? SystemColor.controlShadow : SystemColor.controlLtHighlight);
      // The top edge is drawn in two pieces, this one left of the label and the last one from the
      // right corner back to the label's end, which leaves a gap for the text.
      g.drawLine(rleft + rleft - 1, rtop + i, rleft + i, rtop + i);
      g.drawLine(rleft + i, rtop + i, rleft + i, rbottom + i);
      g.drawLine(rleft + i, rbottom + i, rright + i, rbottom + i);
      g.drawLine(rright + i, rbottom + i, rright + i, rtop + i);
      g.drawLine(rright + i, rtop + i, rleft + rleft + labelWidth, rtop + i);
    }
  }
}
