// Stand-in for borland.jbcl.control.FontChooserPanel (Borland JBCL): a panel to pick a font
// family, size, bold and italic, with a sample line. getFontValue() is the chosen font, or null
// while no family is chosen (after setFontValue(null)).
package borland.jbcl.control;

import java.awt.BorderLayout;
import java.awt.Checkbox;
import java.awt.Choice;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.List;
import java.awt.Panel;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

public class FontChooserPanel extends Panel {
  private List family = new List(12);
  private Choice size = new Choice();
  private Checkbox bold = new Checkbox("Bold");
  private Checkbox italic = new Checkbox("Italic");
  private Label sample = new Label("AaBbYyZz 0123", Label.CENTER);

  public FontChooserPanel() {
    super(new BorderLayout(6, 6));
    String[] names = GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames();
    for (int i = 0; i < names.length; i++)
      family.add(names[i]);
    for (int s = 6; s <= 72; s += s < 12 ? 1 : s < 28 ? 2 : 8)
      size.add(String.valueOf(s));
    Panel side = new Panel(new GridLayout(0, 1));
    side.add(size);
    side.add(bold);
    side.add(italic);
    add(family, BorderLayout.CENTER);
    add(side, BorderLayout.EAST);
    add(sample, BorderLayout.SOUTH);
    ItemListener l = new ItemListener() {
      public void itemStateChanged(ItemEvent e) {
        showSample();
      }
    };
    family.addItemListener(l);
    size.addItemListener(l);
    bold.addItemListener(l);
    italic.addItemListener(l);
  }

  public void setFontValue(Font font) {
    if (family.getSelectedIndex() >= 0)
      family.deselect(family.getSelectedIndex());
    if (font != null) {
      String[] items = family.getItems();
      int i = items.length;
      while (--i >= 0 && !items[i].equalsIgnoreCase(font.getFamily()))
        ;
      if (i < 0) {
        family.add(font.getFamily());
        i = items.length;
      }
      family.select(i);
      family.makeVisible(i);
      String s = String.valueOf(font.getSize());
      int at = insertAt(font.getSize());
      if (at == size.getItemCount() || !size.getItem(at).equals(s))
        size.insert(s, at);
      size.select(s);
      bold.setState(font.isBold());
      italic.setState(font.isItalic());
    }
    showSample();
  }

  private int insertAt(int pt) {
    int i = 0;
    while (i < size.getItemCount() && Integer.parseInt(size.getItem(i)) < pt)
      i++;
    return i;
  }

  public Font getFontValue() {
    String name = family.getSelectedItem();
    if (name == null)
      return null;
    return new Font(name, (bold.getState() ? Font.BOLD : 0) | (italic.getState() ? Font.ITALIC : 0),
                     Integer.parseInt(size.getSelectedItem()));
  }

  private void showSample() {
    Font f = getFontValue();
    if (f != null)
      sample.setFont(f);
  }
}
