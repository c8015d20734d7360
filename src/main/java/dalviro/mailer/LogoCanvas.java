/*
 * A canvas component that displays an image with the program's name and related text lines
 * right-aligned over it, using the same layout as the splash window. setImage waits briefly for
 * the image to load, sizes the canvas to it and creates an off-screen buffer. paint draws into
 * that buffer when one exists and then copies it to the screen. getWidth and getHeight report the
 * image's dimensions rather than the component's current size.
 */
package dalviro.mailer;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;

public class LogoCanvas extends Canvas {
	/**
	 * Image to show
	 */
	private Image image;
	/**
	 * Off-screen image
	 */
	private Image off;
	/**
	 * Reference to the Jstreet instance
	 */
	private jstreet Jstreet;
	/**
	 * Width of the image.
	 */
	private int w = 0;
	/**
	 * Height of the image.
	 */
	private int h = 0;

	/**
	 * Constructor for LogoCanvas.
	 * 
	 * @param Jstreet — JStreet instance
	 * @param img — Image to display
	 */
	LogoCanvas(jstreet Jstreet, Image img) {
		this.Jstreet = Jstreet;
		setImage(img);
	} // end of LogoCanvas constructor
	/**
	 * Replace the image to display.
	 * 
	 * @param img — The new image to display
	 */
	public void setImage(Image img) {
		// Initialize the image to display.
		this.image = img;

		// A null image leaves the previous size, buffer and dimensions unchanged.
		if (image != null) {
			// Force the image to load...
			for (int i = 0; i < 20; i++) {
				// Waits up to 20 times 100 ms for the image to report a non-negative width.
				if (image.getWidth(this) >= 0)
					break;
				AutoRefresh.Sleep(100);
			}

			this.w = image.getWidth(this);
			this.h = image.getHeight(this);
			// Sizes the canvas only when both dimensions are known; an image still loading reports
			// -1.
			if (w >= 0 && h >= 0)
				setSize(w, h);

			// createImage returns null while the canvas is not displayable; paint then draws
			// directly onto its Graphics.
			off = createImage(w, h);
		} // end image != null
	} // end of setImage method
	/**
	 * Getter for the image width.
	 * 
	 * @return the image width.
	 */
	public int getWidth() {
		// Overrides the Component getter, so callers see the image width captured by setImage, 0
		// until an image is set.
		return this.w;
	}
	/**
	 * Getter for the image height.
	 * 
	 * @return the image height.
	 */
	public int getHeight() {
		return this.h;
	}
	/**
	 * The paint method for this package.
	 */
	public void paint(Graphics g) {
		// ***********************************************************************
		// The paint method for this class.
		// ***********************************************************************
		Graphics offg = null;
		int x = 0;
		int y = 0;

		// Draw the image.
		if (off != null)
			offg = off.getGraphics();
		if (offg == null)
			offg = g;

		if (image != null)
			offg.drawImage(image, x, y, this);

		offg.setFont(new Font("Helvetica", Font.PLAIN, 18));
		FontMetrics tm = offg.getFontMetrics();
		x = 5;
		// Baselines start at 110 and advance by font height plus 2 per line: 18-point for the
		// first two lines, 12-point for the rest.
		y = 110;
		y = writeLine(offg, tm, jstreet.XMAILER, x, y);
		y = writeLine(offg, tm, jstreet.COMPANY, x, y);

		offg.setFont(new Font("Helvetica", Font.PLAIN, 12));
		tm = offg.getFontMetrics();
		y = writeLine(offg, tm, jstreet.ADDRESS, x, y);
		y = writeLine(offg, tm, jstreet.WEBPAGE, x, y);
		y = writeLine(offg, tm, jstreet.COPYRIGHT, x, y);
		y = writeLine(offg, tm, "All rights reserved.", x, y);
		if (Jstreet.licenseNum != null && Jstreet.licenseNum.length() > 0) {
			String text = new String("License Number: ".concat(String.valueOf(Jstreet.licenseNum)));
			y = writeLine(offg, tm, text, x, y);
		}

		// The buffer is copied to the screen only when drawing went into it.
		if (offg != g)
			g.drawImage(off, 0, 0, this);
		g.setPaintMode();
	} // end of paint method
	/**
	 * Write a single line of text into the offscreen image.
	 * 
	 * @param g — Graphics object for drawing
	 * @param tm — Font attributes
	 * @param text — Text to write
	 * @param x — Starting X location to write characters
	 * @param y — Starting Y location to write characters
	 * @return the Starting Y location of the next line to write
	 */
	private int writeLine(Graphics g, FontMetrics tm, String text, int x, int y) {
		/**
		 * Indentation (in pixels) to maintain the same right-justified margin.
		 */
		x = w - tm.stringWidth(text) - 15;
		g.setColor(Color.black);
		// Black text 2 pixels down and right sits under the white copy as a shadow.
		g.drawString(text, x + 2, y + 2);
		g.setColor(Color.white);
		g.drawString(text, x, y);
		y = y + tm.getHeight() + 2;
		return y;
	} // end of writeLine method

} // end of LogoCanvas
