/*
 * The fonts of a document, addressed by a font index that packs three parts:
 * type (0 proportional, 1 fixed), style (java.awt.Font style bits, ORed in) and size (0..6 for
 * HTML sizes 1..7, 2 being the base size). The same index always gives the same Font object,
 * since boxes compare fonts by identity.
 */
package ice.htmlbrowser;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Toolkit;

class FontInfo
{
    // idx = (type*STYLES + style)*SIZES + size
    static final int SIZES = 7, STYLES = 4, TYPES = 2;
    private static final float[] SCALE = {0.67f, 0.83f, 1.0f, 1.17f, 1.5f, 2.0f, 3.0f};

    private final Font prop, fix;
    private final Font[] fonts = new Font[TYPES*STYLES*SIZES];
    private final FontMetrics[] fms = new FontMetrics[TYPES*STYLES*SIZES];

    FontInfo()
    {
        this(new Font("SansSerif", Font.PLAIN, 12), new Font("Monospaced", Font.PLAIN, 12));
    }

    FontInfo(Font prop, Font fix)
    {
        this.prop = prop;
        this.fix  = fix;
    }

    Font getPropFont() { return prop; }
    Font getFixFont()  { return fix; }

    static int makeFontIdx(int type, int style, int size) { return (type*STYLES + style)*SIZES + size; }
    static int getType(int idx)  { return idx / (STYLES*SIZES); }
    static int getStyle(int idx) { return (idx / SIZES) % STYLES; }
    static int getSize(int idx)  { return idx % SIZES; }
    static int setType(int idx, int type)   { return makeFontIdx(type, getStyle(idx), getSize(idx)); }
    static int setStyle(int idx, int style) { return makeFontIdx(getType(idx), getStyle(idx) | style, getSize(idx)); }
    static int setSize(int idx, int size)   { return makeFontIdx(getType(idx), getStyle(idx), size); }

    synchronized Font getFont(int idx)
    {
        if (fonts[idx] == null) {
            Font b = getType(idx) == 1 ? fix : prop;
            fonts[idx] = b.deriveFont(getStyle(idx), Math.max(1f, Math.round(b.getSize2D()*SCALE[getSize(idx)])));
        }
        return fonts[idx];
    }

    synchronized FontMetrics getFontMetrics(int idx)
    {
        if (fms[idx] == null)
            fms[idx] = Toolkit.getDefaultToolkit().getFontMetrics(getFont(idx));
        return fms[idx];
    }
}
