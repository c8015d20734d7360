/*
 * Dialog that shows a FontChooserPanel, starting from an optional initial font. setValue and
 * getValue go straight to the panel, so getValue does not report the value field.
 */
package borland.jbcl.control;

import java.awt.Font;
import java.awt.Frame;

public class FontChooserDialog extends ButtonDialog {

  protected FontChooserPanel panel = new FontChooserPanel();
  protected Font value;
  private Font initialValue;

  public FontChooserDialog(Frame owner, String title, Font initialValue) {
    super(owner, title, null, 9);
    super.setCenterPanel(panel);
    this.initialValue = initialValue;
    value = initialValue;
    panel.setFontValue(initialValue);
  }

  public FontChooserDialog(Frame owner, String title) {
    this(owner, title, null);
  }

  public FontChooserDialog(Frame owner) {
    this(owner, "", null);
  }

  public void setValue(Font value) {
    panel.setFontValue(value);
  }

  public Font getValue() {
    // Gives the panel's font only when result is 1, and null for any other result.
    return result == 1 ? panel.getFontValue() : null;
  }

}
