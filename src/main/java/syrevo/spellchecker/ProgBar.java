/*
 * A plain progress bar: fills the part value/maxValue of its width.
 */
package syrevo.spellchecker;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

public class ProgBar extends Canvas {

    public int maxValue		= 100;
    int value			= 0;

    /**
     * Set the amount done
     * @param i: Amount, from 0 to maxValue
     */
    public void setProgress(int i) {
	value = i;
	repaint();
    }

    public Dimension getPreferredSize() {
	return new Dimension(250, 20);
    }

    public void paint(Graphics g) {
	Dimension d = getSize();
	g.setColor(Color.blue);
	if(maxValue > 0)
	    g.fillRect(0, 0, (int)((long)d.width * value / maxValue), d.height);
	g.setColor(Color.black);
	g.drawRect(0, 0, d.width - 1, d.height - 1);
    }
};
