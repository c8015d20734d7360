/*
 * Shows an image in a document box, sized from explicit dimensions or from the image once they are
 * known. size() blocks on lockObject until imageUpdate reports both dimensions or an error, and
 * falls back to 10 by 10. imageUpdate also repaints the box while activeShow has enabled
 * animation. A click resolves a link through a client-side image map, a server-side map query, or
 * the plain link.
 */
package ice.htmlbrowser;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.ImageObserver;
import java.net.MalformedURLException;
import java.net.URL;

class BoxImage extends Box implements ActiveBox, ImageObserver
{

	BoxImage(DocContainer d, String imageName, int w, int h)
	{
		super(d);

		iwidth = w;
		iheight = h;
		image = null;

		URL url;
		try {
			// The name is resolved against the document base. On a malformed URL, image stays null
			// and paint draws only a frame.
			url = new URL(doc.getDocumentBase(), imageName);
		} catch (MalformedURLException ex) {
			System.err.println("MalformedURLException : "+ex);
			return;
		}
		BrowserURLLoader aul = new BrowserURLLoader(url);
		image = aul.getImage();
		d.addImage(image);
	}


	boolean doImageAnim = false;

	public void activeShow()
	{
		doImageAnim = true;
		doc.prepareImage( image, -1, -1, this);
	}

	public void activeHide()
	{
		doImageAnim = false;
	}

	public void activeInterrupt()
	{
		doImageAnim = false;
	}

	/**
	 * Fills in only dimensions that are still -1, so explicit sizes win. It wakes size() once both
	 * are known or loading failed. Returning false after ALLBITS, ERROR or ABORT stops further
	 * updates.
	 */
	public boolean imageUpdate( Image img, int info, int x, int y, int w, int h)
	{
		if ((info & ImageObserver.WIDTH)!=0 && iwidth < 0) {
			iwidth = w;
		}
		if ((info & ImageObserver.HEIGHT)!=0 && iheight < 0) {
			iheight = h;
		}
		if ((info & (ImageObserver.ERROR | ImageObserver.ABORT))!=0) {
			// things didnt work too well....
			imageError = true; 
		}
		if ((iwidth > 0 && iheight > 0) || imageError) {
			synchronized (lockObject) {
				lockObject.notify();
			}
		}
		if (doImageAnim) {
			if ((info & (ImageObserver.FRAMEBITS | ImageObserver.ALLBITS | ImageObserver.SOMEBITS))!=0) {
				doc.repaintBox(this);
			}
		}
		return (info & (ImageObserver.ALLBITS | ImageObserver.ERROR | ImageObserver.ABORT))==0;
	}


	/**
	 * May block the calling thread until the image dimensions arrive.
	 */
	Dimension size()
	{
		if (image != null && !imageError) {
			// layout stuff
			if (iwidth < 0) {
				iwidth = image.getWidth(this);
			}
			if (iheight < 0) {
				iheight = image.getHeight(this);
			}
			try {
				synchronized (lockObject) {
					while ((iwidth < 0 || iheight < 0) && !imageError) {
						lockObject.wait();
					}
				}
			} catch (InterruptedException ex) {
			}
		}
		// An image that failed or stayed unknown still gets a 10 by 10 box.
		if (iwidth < 0) iwidth = 10;
		if (iheight < 0) iheight = 10;
		resize(iwidth, iheight);
		return super.size();
	}

	void paint(Graphics g)
	{
		if (imageError || image == null) {
			g.setColor(color);
			g.draw3DRect(h_space, v_space, width-h_space*2-1, height-v_space*2-1, false);
		}
		if (image != null) {
			// Over a background image, the image is drawn without a fill colour. Otherwise
			// transparent pixels take the document background colour.
			if (doc.getBackgroundImage() != null) {
				g.drawImage( image, h_space, v_space, width-h_space*2, height-v_space*2, this);
			} else {
				g.drawImage( image, h_space, v_space, width-h_space*2, height-v_space*2, doc.getBackground(), this);
			}
		}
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



	protected void resize(int iw, int ih)
	{
		super.resize(iw+h_space*2, ih+v_space*2);
	}

	Image getImage()
	{
		return image;
	}

	/**
	 * A linked image gets one extra pixel of spacing on each side.
	 */
	void setHSpace(int h)
	{
		h_space = h;
		if (link != null) h_space++;
	}

	void setVSpace(int v)
	{
		v_space = v;
		if (link != null) v_space++;
	}

	void setVAlign(int a)
	{
		v_align = a;
	}

	int getBaseLine()
	{
		// Top alignment puts the baseline 10 pixels down, but only for images taller than 10.
		// Middle uses half the height, and anything else uses the bottom.
		if (v_align == ALIGN_TOP && height > 10) {
			return 10;
		} else if (v_align == ALIGN_MIDDLE) {
			return height/2;
		} else {
			return height;
		}
	}

	void setLink(String href, String targetFrame)
	{
		curLink = href;
		curTargetFrame = targetFrame;
		super.setLink(href, targetFrame);
	}

	void setIsMap(boolean flag)
	{
		is_map = flag;
	}

	void setUseMap(String loc)
	{
		use_map = true;
		setLink(loc, linkTargetFrame);
	}

	
	/**
	 * A map miss returns null, so nothing is clicked. With is_map, link "/map" and a click at
	 * (12,34) give "/map?12,34".
	 */
	Box mouseClicked(int x, int y)
	{
		if (link != null) {
			if (use_map) {
				ImageMap map = doc.getImageMap(link);
				if (map == null || !map.findLink(x,y,width,height)) {
					return null;
				}
				curLink = map.getLink();
				curTargetFrame = map.getLinkTargetFrame();
			} else if (is_map) {
				curLink = link+"?"+x+","+y;
				curTargetFrame = linkTargetFrame;
			}
			return this;
		}
		return null;
	}

	
	Box mouseMoved(int x, int y)
	{
		// Hovering runs the same resolution, so curLink also reflects the point under the pointer.
		return mouseClicked(x, y);
	}

	String getLink()
	{
		return curLink;
	}
	
	String getLinkTargetFrame()
	{
		return curTargetFrame;
	}


	// try lock clients of this object.
	private transient Object lockObject = new Object();
	private transient Image image;
	private volatile boolean imageError = false;
	/**
	 * -1 means the dimension is not yet known.
	 */
	private volatile int iwidth = -1;
	private volatile int iheight = -1;
	private int v_space = 0;
	private int h_space = 0;
	private int v_align = ALIGN_BOTTOM;
	private String curLink = null;
	private String curTargetFrame = null;
	private boolean is_map = false;
	private boolean use_map = false;

	public static final int ALIGN_BOTTOM=0;
	public static final int ALIGN_MIDDLE=1;
	public static final int ALIGN_TOP=2;
}
