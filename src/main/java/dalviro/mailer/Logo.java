/*
 * Shows a borderless splash window, centred on the screen, that displays a logo image with the
 * program's name and related text lines drawn over it. The constructor loads the image, sizes the
 * window to it, shows it and paints once at once; close disposes of it. Painting goes to an
 * off-screen image first when one could be created, and writeLine right-aligns each line with a
 * drop shadow.
 */
package dalviro.mailer;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.Window;
import java.io.File;

public class Logo extends Window {
	/**
	 * Logo image to display
	 */
	static final String IMAGE = new String("image/logo.gif");
	/**
	 * Parent jstreet instance
	 */
	private jstreet Jstreet = null;
	/**
	 * Image width
	 */
	private int w = 0;
	/**
	 * Image height
	 */
	private int h = 0;
	/**
	 * Logo image
	 */
	private Image image;
	/**
	 * Off-screen image
	 */
	private Image off;
	/**
	 * Constructor for Logo image dialog.
	 * 
	 * @param Jstreet — Parent jstreet instance for the application.
	 */
	public Logo(jstreet Jstreet) {
		// The jstreet instance serves as the owner window.
		super(Jstreet);
		this.Jstreet = Jstreet;

		// Initialize the window.
		initWindow();
		this.setVisible(true);
		// Paints directly rather than waiting for a repaint, so the text appears immediately.
		paint(getGraphics());

	} // end of constructor

	private void initWindow() {
		image = readFile(new File(IMAGE));
		// Force the image to load...
		for (int i = 0; image != null && i < 20; i++) {
			// A negative width means the image is still loading; this waits up to 20 tries of 100
			// ms, about two seconds, then uses whatever size is reported.
			if (image.getWidth(this) >= 0)
				break;
			AutoRefresh.Sleep(100);
		}
		if (image != null) {
			w = image.getWidth(this);
			h = image.getHeight(this);
		}
		// w and h also drive writeLine's right alignment, so they must be set before any painting.
		off = createImage(w, h);
		setSize(w, h);

		// Center this dialog on the screen.
		Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
		// Centring uses the size just set; a 400 by 300 window on a 1024 by 768 screen gets its
		// corner at (312, 234).
		setLocation((screen.width - getSize().width) / 2, (screen.height - getSize().height) / 2);
	}
	public void close() {
		dispose();
	}
	/**
	 * Read image file
	 * 
	 * @param file — File to read
	 * @return the image loaded
	 */
	public static Image readFile(File file) {
		Image image = null;

		if (file != null && file.exists()) {
			// getImage starts loading in the background, which is why initWindow polls the width.
			image = Toolkit.getDefaultToolkit().getImage(file.getAbsolutePath());
		} else {
			// When the file is missing, null is returned and the message names the IMAGE path.
			System.out.println(String.valueOf(String.valueOf("Logo image [").concat(String.valueOf(IMAGE))).concat(String.valueOf("] was not found.")));
		}

		return image;
	}
	/**
	 * The update method for this package.
	 */
	public void update() {
	} // end of update method
	/**
	 * The paint method for this package.
	 */
	public void paint(Graphics g) {
		Graphics offg = null;
		int x = 0;
		int y = 0;

		// Draw the image.
		if (off != null)
			offg = off.getGraphics();
		// Without an off-screen buffer, everything is drawn straight onto the given Graphics.
		if (offg == null)
			offg = g;

		if (image != null)
			offg.drawImage(image, x, y, this);

		offg.setFont(new Font("Helvetica", Font.PLAIN, 18));
		FontMetrics tm = offg.getFontMetrics();
		x = 5;
		// Text starts at baseline 110, below the top of the image, and each writeLine call returns
		// the next baseline.
		y = 110;
		y = writeLine(offg, tm, jstreet.XMAILER, x, y);
		y = writeLine(offg, tm, jstreet.COMPANY, x, y);

		offg.setFont(new Font("Helvetica", Font.PLAIN, 12));
		tm = offg.getFontMetrics();
		y = writeLine(offg, tm, jstreet.ADDRESS, x, y);
		y = writeLine(offg, tm, jstreet.WEBPAGE, x, y);
		y = writeLine(offg, tm, jstreet.COPYRIGHT, x, y);
		y = writeLine(offg, tm, "All rights reserved.", x, y);
		// The license line appears only when a non-empty number is set.
		if (Jstreet.licenseNum != null && Jstreet.licenseNum.length() > 0) {
			String text = new String("License Number: ".concat(String.valueOf(Jstreet.licenseNum)));
			y = writeLine(offg, tm, text, x, y);
		}

		// Copies the finished buffer to the screen in one step rather than showing each piece as
		// it is drawn.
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
		// The black copy, offset 2 pixels right and down, forms a shadow behind the white text.
		g.drawString(text, x + 2, y + 2);
		g.setColor(Color.white);
		g.drawString(text, x, y);
		// Line spacing is the font height plus 2 pixels.
		y = y + tm.getHeight() + 2;
		return y;
	} // end of writeLine method
} // end of Logo
