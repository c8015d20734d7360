// Stand-in for the outside JClass library (jclass.util): a one-line label parsed from markup.
// "[img=path]" (any case) becomes an image loaded with the Toolkit, "\" escapes the next character,
// everything else is text. Drawn by the multi-column list: images, then text.
package jclass.util;

import java.awt.Component;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Toolkit;
import java.util.Vector;

public class JCString {
    private String source;
    private Vector parts = new Vector();     // Image or String, in order

    private JCString(String source) {
        this.source = source;
    }

    /** Never null; c is the component the images are drawn on. */
    public static JCString parse(Component c, String markup) {
        if (markup == null)
            markup = "";
        JCString s = new JCString(markup);
        Toolkit tk = c != null ? c.getToolkit() : Toolkit.getDefaultToolkit();
        StringBuffer text = new StringBuffer();
        int i = 0;
        while (i < markup.length()) {
            char ch = markup.charAt(i);
            if (ch == '\\' && i + 1 < markup.length()) {
                text.append(markup.charAt(i + 1));
                i += 2;
                continue;
            }
            int end = markup.indexOf(']', i);
            if (ch == '[' && end > 0 && markup.regionMatches(true, i, "[img=", 0, 5)) {
                if (text.length() > 0)
                    s.parts.addElement(text.toString());
                text.setLength(0);
                s.parts.addElement(tk.getImage(markup.substring(i + 5, end).trim()));
                i = end + 1;
                continue;
            }
            text.append(ch);
            i++;
        }
        if (text.length() > 0)
            s.parts.addElement(text.toString());
        return s;
    }

    /** The markup this string was parsed from. */
    public String toString2() {
        return source;
    }

    /** Draws the images and text from x, vertically centred in a row of height h at y. */
    public void paint(Graphics g, Component c, int x, int y, int h) {
        FontMetrics fm = g.getFontMetrics();
        for (int i = 0; i < parts.size(); i++) {
            Object p = parts.elementAt(i);
            if (p instanceof Image) {
                Image img = (Image) p;
                int w = img.getWidth(c), ih = img.getHeight(c);
                if (w > 0 && ih > 0) {
                    g.drawImage(img, x, y + (h - ih) / 2, c);
                    x += w + 2;
                }
            } else {
                g.drawString((String) p, x, y + (h + fm.getAscent() - fm.getDescent()) / 2);
                x += fm.stringWidth((String) p);
            }
        }
    }
}
