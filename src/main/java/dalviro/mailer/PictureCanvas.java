/*
 * Canvas that draws one Image at its top-left corner and sizes itself to that image. Because AWT
 * images load asynchronously, it waits briefly for the size to become known.
 */
package dalviro.mailer;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;

class PictureCanvas extends Canvas {

	private	Image	image;

	// constructor
	PictureCanvas(Image img) {

		setImage(img);
		}

    // set a new image and size the canvas to it
	public void setImage(Image img) {

		int w = 0;
		int h = 0;

		this.image = img;
		if (this.image != null) {
			// wait up to two seconds for the image width to become known
			for (int i=0;i < 20;i++) {
				// Image.getWidth returns -1 until the width is known; if it is still unknown after
				// the wait, the canvas keeps its old size.
				if (this.image.getWidth(this) >= 0)
					break;
				else 
					AutoRefresh.Sleep(100L);
				}
			w = this.image.getWidth(this);
			h = this.image.getHeight(this);
			if (w >= 0 && h >= 0)
				this.setSize(w,h);
			}

		// ask for redraw
		repaint();
		}

	// preferred size is the image size
	public Dimension getPreferredSize() {

		int w = 20;	// default
		int h = 20;	// default

		// Without an image the preferred size is 20 by 20; an image whose size is not yet known
		// gives -1 for both values.
		if (image != null) {
			w = image.getWidth(this);
			h = image.getHeight(this);
			}
		return new Dimension(w,h);
		}

    // actual drawing routine
	public void paint(Graphics g) {
    
		int		x		= 0;
		int		y		= 0;

		// set drawing color
		g.setColor(Color.black);

		// draw image itself
		if (this.image != null)
			g.drawImage(this.image,x,y,this);
		g.setPaintMode();
		}
	}
