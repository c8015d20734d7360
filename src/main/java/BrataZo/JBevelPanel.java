/*
 * BevelPanel reporting as preferred size whatever setPreferredSize last stored, 0 by 0 until then;
 * init uses it to size the splitter panes.
 */
package BrataZo;

import borland.jbcl.control.BevelPanel;

import java.awt.Dimension;

// JBevelPanel
//   Special BevelPanel for use in BrataZo

public class JBevelPanel extends BevelPanel {

	private int width = 0;
	private int height = 0;


	JBevelPanel() { }

	public void setPreferredSize( int w, int h) {
		width = w;
		height = h;
	}
	public int preferredHeight() { return height; }
	public int preferredWidth() { return width; }

	public Dimension getPreferredSize() {
		return new Dimension( width, height);
	}
}
