/*
 * Scroll pane that shows an image file through a PictureCanvas and can print it. loadFile reads
 * the file through the default Toolkit, replaces any previous canvas and sizes the pane to the new
 * canvas. It stores that size in width and height, which preferredSize, preferredWidth and
 * preferredHeight report back.
 */
package dalviro.mailer;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.PrintJob;
import java.awt.ScrollPane;
import java.awt.Toolkit;
import java.io.File;

class PictureWindow extends ScrollPane {

	private	File			file		= null;
	private	PictureCanvas	canvas		= null;
	private	int				width		= 0;
	private	int				height		= 0;

	PictureWindow(File file) {
		loadFile(file);
		}

	PictureWindow(File file,int policy) {
		super(policy);
		loadFile(file);
		}

	// return whether file window as loaded an image
	public boolean isLoaded() {

		boolean	ret_code = false;

		if (file != null)
			ret_code = true;
		return ret_code;
		}

	// attempt to load a file as an image
	public	void loadFile(File file) {

		// The pane stays hidden while the canvas is swapped and resized, and is shown again at the
		// end.
		this.setVisible(false);

		// clear out old canvas
		if (canvas != null) {
			this.remove(canvas);
			canvas = null;
			}

		this.file	= (file != null && file.exists()) ? file : null;
		canvas	= new PictureCanvas(readFile(file));
		this.add(canvas);
		invalidate();
		validate();
		repaint();
		canvas.repaint();

		// set scroll pane size
		int	x = canvas.getSize().width;
		int	y = canvas.getSize().height;
		this.setSize(x - 20,y - 20);	// this is a hack to reset internals
		this.setSize(x,y);				// for model
		this.setPreferredSize(x,y);
		this.setVisible(true);
        }

	// traditional set preferred size
	public	void	setPreferredSize(int w,int h) {

		this.width	= w;
		this.height	= h;
		}

	// get image height
	public int preferredHeight() {

		return this.height;
		}

	// get image width
	public int preferredWidth() {

		return this.width;
		}

	// get preferred size
	public	Dimension	preferredSize() {

		return new Dimension(this.width,this.height);
		}

	// attempt to load a file as an image
	public Image readFile(File file) {

		Image image = null;

		// A null or missing file gives a null image, which PictureCanvas draws as nothing.
		if (file != null && file.exists())
			image = Toolkit.getDefaultToolkit().getImage(
				  file.getAbsolutePath());
		return image;
        }

	/**
	 * Walks up the parent chain until it finds a Frame and returns null when there is none, since
	 * a print job needs a Frame.
	 */
	public static Frame findFrame(Container cont) {
		Container frame;

		for (frame = cont; ((frame != null) && 
									  ((frame instanceof Frame) != true)); 
				  frame = frame.getParent()) 
		
			;
		if (frame == null) 
			System.out.println("No Frame Container parent could be found.");
		
		return (Frame)frame;
		}

	public void print() {
    
		Frame		frame = findFrame(this);

		// attempt to print the image
		if (frame != null) {

			// getPrintJob returns null when the user cancels the print dialog. Otherwise the
			// canvas paints the image onto the page at the origin, and the job is then ended.
			PrintJob pj = Toolkit.getDefaultToolkit().
				  getPrintJob(frame,"Printing Image",null);

			if (pj != null) {
				Graphics g = pj.getGraphics();
				if (g != null) {
					this.canvas.paint(g);
					g.dispose();
					}
				else 
					System.err.println("Could not get Graphics handle.");
				pj.end();
				}
			else 
				System.err.println("PrintJob cancelled.");
			}
		}
	}
