/*
 * Holds one text style: a font index, a color, and underline and strikeout flags, all fixed at
 * construction. The second constructor copies the color and decorations from an existing style
 * while substituting a new font index.
 */
package ice.htmlbrowser;

import java.awt.Color;

class TextControl {
    private int font_idx;
    private Color color;
    private boolean underline;
    private boolean strikeout;

    TextControl(int font, Color color, boolean underline, boolean strikeout) {
        font_idx = font;
        this.color = color;
        this.underline = underline;
        this.strikeout = strikeout;
    }

    TextControl(TextControl source, int font) {
        font_idx = font;
        color = source.getColor();
        underline = source.getUnderline();
        strikeout = source.getStrikeout();
    }

    int getFont() {
        return font_idx;
    }

    Color getColor() {
        return color;
    }

    boolean getUnderline() {
        return underline;
    }

    boolean getStrikeout() {
        return strikeout;
    }
}
