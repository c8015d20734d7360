/*
 * Lays out and paints one word in an indexed font, with optional underline, strikeout, gray
 * background and vertical shift. layout measures width and baseline, adding a leading space when
 * the word is not first on its line, and paint then draws through the VisDocument using those
 * values.
 */
package ice.htmlbrowser;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.io.Serializable;

class BoxWord extends Box
  implements Serializable
{

  boolean grayOut = false;

  public void setGrayOut(boolean go)
  {
    grayOut = go;
  }

  BoxWord (DocContainer d, int fnt, String str)
  {
    super (d);
    text     = new String (str);
    font_idx = fnt;
  }

  void addTrailingSpace()
  {
    text += " ";
  }

  public String getText()
  {
    return text;
  }

  void setLink (String href, String target)
  {
    super.setLink (href, target);
    setUnderline();
  }

  void setUnderline()
  {
    underline = true;
  }

  void setStrikeout()
  {
    strikeout = true;
  }

  void setVerticalPosition (int vpos)
  {
    // Each step is 8 pixels: vpos 1 gives add_base 8, which layout adds to base_line and paint
    // subtracts from the drawn y.
    add_base = vpos * 8;
  }

  void paint (Graphics g, VisDocument v)
  {
    Font f = doc.getFont (font_idx);
    // v.flushString runs before each change of font or color on g.
    if (f != g.getFont())
    {
      v.flushString (g);
      g.setFont (f);
    }
    
    if (grayOut) {
    	 Color saveC = g.getColor();
       g.setColor(Color.lightGray);
       g.fillRect(location().x, location().y, width, height);
       g.setColor(saveC);
    }
    
    if (color != g.getColor())
    {
      v.flushString (g);
      g.setColor (color);
    }
   
    String test;
    if (doLeadingSpace) {
	    test = " " + text;
	    v.drawString (g, test, location().x, location().y + base_line - add_base,
	                  width, underline, strikeout);
    } else {
    	v.drawString (g, text, location().x, location().y + base_line - add_base,
                        width, underline, strikeout);
    }
    
  }

  int getBaseLine()
  {
    return base_line;
  }

  void layout (int visWidth, boolean firstOnLine)
  {
    // The space is measured into the width so that paint, which prepends it too, fits the box.
    doLeadingSpace = !firstOnLine && isBreakable();

    FontMetrics fm = doc.getFontMetrics (font_idx);
    height = fm.getHeight() + 2;
    // With font height 15, descent 3 and add_base 8, base_line is 20, while paint draws the text
    // at y + 12.
    base_line = fm.getHeight() - fm.getDescent() + add_base;

    if (doLeadingSpace)
    {
      width = fm.stringWidth (" " + text);
    }
    else
    {
      width = fm.stringWidth (text);
    }
  }

  private int     add_base = 0;
  private int     base_line;
  private int     font_idx;
  private String  text;
  private boolean doLeadingSpace;
  private boolean underline = false;
  private boolean strikeout = false;
}
