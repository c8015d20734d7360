/*
 * Bevel panel that reports through the older preferredSize method whatever setPreferredSize last
 * stored, 0 by 0 until it is called, and always gives a fixed 10 by 10 minimum.
 */
package dalviro.mailer;

import borland.jbcl.control.BevelPanel;

import java.awt.Dimension;

public class JBevelPanel
	extends BevelPanel {
  private int width = 0;
  private int height = 0;

	public void setPreferredSize(int w, int h) {
  	this.width = w;
  	this.height = h;
  }

	public int preferredHeight () { return height; }

	public int preferredWidth () { return width; }

	public java.awt.Dimension preferredSize () {
  	return new Dimension(this.width, this.height);
  }

  public Dimension getMinimumSize() {
    return new Dimension(10, 10);
  }

  public Dimension getMinimumSize(int rows, int cols) {
    return new Dimension(1, 1);
  }

}
