/*
 * AWT button whose preferred size, reported through the older preferredSize method, is whatever
 * setPreferredSize stored, 0 by 0 until it is called; its minimum is 1 by 1, so layouts can shrink
 * it almost to nothing.
 */
package dalviro.mailer;

import java.awt.Button;
import java.awt.Dimension;

public class JButton extends Button {
  private int width = 0;
  private int height = 0;

  JButton(String text) {
  	super(text);
  }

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
    return new Dimension(1, 1);
  }

  public Dimension getMinimumSize(int rows, int cols) {
    return new Dimension(1, 1);
  }

}
