/*
 * Draws a horizontal rule as a line-break box whose width is recomputed at each layout from the
 * rule's width setting. It is solid when no-shade is set and a sunken 3D rectangle otherwise.
 */
package ice.htmlbrowser;

import java.awt.Color;
import java.awt.Graphics;

class BoxHorRule extends BoxLineBreak
{
	BoxHorRule(DocContainer d, int w, int thickness, boolean no_shade)
	{
		super(d);
		flagNoShade = no_shade;
		rule_width = w;
		resize(0, thickness);
	}


	void setColor(Color c) 
	{
		if (c.equals(Color.white)) {
			c = c.darker().darker();
		}
		if (c.equals(Color.black)) {
			c = Color.white;
		}
		super.setColor(c);
	}


	void paint(Graphics g)
	{
		g.setColor(color);
		if (flagNoShade) {
			g.fillRect( 0, 0, width-1, height-1);
		} else {
			g.draw3DRect(0,0,width-1,height-1, false);
		}
	}

	void layout(int visWidth, boolean firstOnLine)
	{
		int w = visWidth;
		if (rule_width < 0) {
			// A negative rule_width is a percentage of the visible width: -50 with visWidth 600
			// gives 300. Zero takes the full width.
			w = -w*rule_width/100;
		} else if (rule_width > 0) {
			w = rule_width;
		}

		resize( w, height);
	}



	private boolean flagNoShade = false;
	private int rule_width = 0;
}
