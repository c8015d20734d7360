/*
 * Wraps an AWT TextArea as a layout box and a single-valued form field, remembering appended text
 * so that a form reset can restore it.
 */
package ice.htmlbrowser;

import java.awt.Dimension;
import java.awt.TextArea;

class BoxTextArea extends Box
  implements FormEntry
{

  BoxTextArea (DocContainer d, FormInfo form, String name, int rows, int cols)
  {
    super (d);
    this.form = form;
    this.name   = name;
    // Rows below 1 become 1, and columns below 1 become 20.
    if (rows < 1) rows = 1;
    if (cols < 1) cols = 20;

    textArea = new TextArea (rows, cols);
    doc.setAWTComponent(this, textArea);
  }

  void addText (String str)
  {
    defaultValue += str;
    textArea.append ( str);
  }

  /**
   * Ignores the offered width and sizes both the box and the TextArea to the TextArea's preferred
   * size.
   */
  void layout (int width, boolean firstOnLine)
  {
    Dimension dim = textArea.getPreferredSize();
    this.resize (dim.width, dim.height);
    textArea.setSize (dim.width, dim.height);
  }

  int getBaseLine()
  {
    return height - 4;
  }

  public int getNumValues()
  {
    return 1;
  }

  public String    getName (int VALUEIDX)
  {
    return name;
  }

  public String    getValue (int VALUEIDX)
  {
    return textArea.getText();
  }

  public void reset()
  {
    textArea.setText (defaultValue);
  }

  private String defaultValue = "";

  protected FormInfo form;
  protected TextArea textArea;
  private String name;
}
