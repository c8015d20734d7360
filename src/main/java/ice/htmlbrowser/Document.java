/*
 * Shows an HTML page in an AWT panel. The panel holds a DocContainer, optional scrollbars,
 * keyboard scrolling, link navigation and back/forward history. Link clicks reach gotoLocation
 * through this object's own mouse-over-link listener. gotoLocation then does one of three things:
 * it scrolls to an anchor in the same file, it loads a named frame, or it hands the request to an
 * enclosing Document or BrowserContext. While a frameset is parsed, startFrameset, addFrame and
 * finishFrameset build a DocFramesetInfo tree. finishFrameset then switches the panel into frames
 * mode, where content methods do nothing and layout, show and hide go to mainFrameset. The
 * container's layout calls firstDocumentDimension, updateDocumentDimension and
 * finalDocumentDimension to keep the scrollbars in step, and the last one sets layoutDone and
 * wakes any waiting threads.
 */
package ice.htmlbrowser;

import java.awt.Adjustable;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Panel;
import java.awt.Point;
import java.awt.PrintJob;
import java.awt.Rectangle;
import java.awt.Scrollbar;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.Externalizable;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Properties;
import java.util.Stack;
import java.util.Vector;

/**
 * Document to display.
 * <p>
 * The Document component requires a Browser as its parent to handle
 * mouse events.
 * <p>
 * Frames are also Document components.
 *
 * @see java.awt.Panel
 * @see Browser
 * @see BrowserContext
 * @see MouseOverLinkListener
 * @see MouseOverLinkEvent
 * @see DocumentCustomizer
 */

public class Document extends Panel implements AdjustmentListener, KeyListener, MouseListener, MouseOverLinkListener, Externalizable {

	/**
	 * Shared by every Document; each constructor takes the current value for its default frame
	 * name and then increments it.
	 */
	private static int frameNameCounter = 1;
	/**
	 * Name given to history entries in non-frame mode; a null or "_self" target in gotoLocation
	 * resolves to this same String object.
	 */
	private String frameName;
	/**
	 * Compared against getSize in getPreferredSize to tell whether the panel has been sized yet.
	 */
	private static final Dimension zero = new Dimension(0,0);
	

	/**
	 * Constructor
	 */

	public Document() { this(null, null, 0); }

	/**
	 * Constructor, specifying an initial target URL
	 */

	public Document(URL url) { this(url, null, 0); }
	
	/**
	 * Constructor, specifying an initial target URL and an output string
	 * @param url target url
	 * @param outputString string to display, NULL means no output string
	 */

	public Document(URL url, String outputString) { this(url, outputString, null, 0); }
	
	/**
	 * Constructor, specifying an initial target URL, an output string and a referer URL
	 * @param url target URL
	 * @param outputString string to display, NULL means no output string
	 * @param ref referer URL
	 */

	public Document(URL url, String outputString, URL ref) { this(url, outputString, ref, 0); }

	/**
	 * Constructor, specifying an initial target URL, an output string and a scrolling policy
	 * @param url target url
	 * @param outputString string to display, NULL means no output string
	 * @param scrolltype one of SCROLL_AUTO, SCROLL_YES or SCROLL_NO
	 */

	public Document(URL url, String outputString, int scrolltype) { this(url, outputString, null, scrolltype); }

	/**
	 * Constructor, specifying an initial target URL, an output string, a referer URL and a scrolling policy
	 * @param url target url
	 * @param outputString string to display, NULL means no output string
	 * @param ref referer URL
	 * @param scrolltype one of SCROLL_AUTO, SCROLL_YES or SCROLL_NO
	 */

	public Document(URL url, String outputString, URL ref, int scrolltype) {

		// preconditions

		doStaticInit();		// initialize static stuff (done only once)
        
		// init locals

		scrollType = scrolltype;	
		// Sets the initial state before any child exists, because the margins and referer can be
		// read once the container starts working.
		setReferer(ref);
		setMarginWidth(DEFAULT_MARGIN_WIDTH);
		setMarginHeight(DEFAULT_MARGIN_HEIGHT);
		// The first Document built gets "DocFrame#1" and leaves the counter at 2 for the next one.
		frameName = "DocFrame#".concat(String.valueOf(frameNameCounter));
		frameNameCounter++;

		// setup document contents

		setLayout(new BorderLayout());
		// The container starts with the static defaultFontInfo, so it uses whatever fonts the last
		// setProportionalFont or setFixedFont call left.
		doc = new DocContainer(this, url, outputString, defaultFontInfo);
		// Keeps the constructor URL for getURL; navigation in this class never updates it.
		locURL = url;
		add("Center", doc);

		// setup listeners

		setHorizAdjuster(new Scrollbar(Scrollbar.HORIZONTAL));
		setVertAdjuster(new Scrollbar(Scrollbar.VERTICAL));

		// Listening to its own events means every fired link click ends up in gotoLocation and
		// records history.
		addMouseOverLinkListener(this);
		addKeyListener(this);
		// The inner container also gets this key listener because it can hold the focus. Its mouse
		// events are passed on to the parent Browser.
		doc.addKeyListener(this);
		doc.addMouseListener(this);
		
		// push the initial entry of the history list
		// use this document's frame name

		backHistory.push(new HistoryEntry(url, getFrameName()));

		// set wait for reference if anchor part present

		if (url != null) {
			// A URL with a "#ref" part is held in waitForRef until finalDocumentDimension can find
			// the anchor and scroll to it.
			if (url.getRef() != null) {
				setWaitForRef(url);
			}
		}
	}

	/** value get/set methods */
	
	public Container getDocumentContainer() { return doc;}

	/**
	 * Static, so the value is shared by every Document in the JVM.
	 */
	private static Color defaultBackgroundColor = Color.white;

	public static void setDefaultBackground(Color bg) {
		Document.defaultBackgroundColor = bg;
	}
	
	public static Color getDefaultBackground() {
		return Document.defaultBackgroundColor;
	}
	
		
	/**
	 * Used once and then cleared by finalDocumentDimension.
	 */
	void setWaitForRef(URL url) { waitForRef = url; }
	URL getURL() { return locURL; }
	
	public static String myProtocol = "jam";
	
	/**
	 * Set after the first run so the system properties are only rewritten once per class load.
	 */
	static boolean initDone = false;

	/** do static initialization tasks for this type of document */

	static void doStaticInit() {

		if (initDone) return;

		// add protocol handler package 'ice.protocols'

		try {
		  // Copies the current system properties as defaults, then puts "ice.protocols|" in front
		  // of the existing handler package list so that package is checked first.
		  Properties newP = new Properties(System.getProperties());
		  newP.put("java.protocol.handler.pkgs", "ice.protocols|".concat(String.valueOf(newP.getProperty("java.protocol.handler.pkgs"))));
		  System.setProperties(newP);
		} catch (SecurityException se) {
            // Without permission the error is printed and initDone is still set, so the change is
            // not tried again.
            System.out.println("ICE Browser not allowed to add protocol handler");
        }

		initDone = true;
	}

	/**
	 * Adds a DocumentCustomizer instance to a static list which is scanned to notify
	 * the created instances about newly created Document instances.
	 * @param dc the DocumentCustomizer instance to be added.
	 */
	
	public static void addDocumentCustomizer(DocumentCustomizer dc) {
		// A customizer that is already in the list is ignored, so each one is called at most once
		// per showDocument.
		if (Document.documentCustomizerList.contains(dc)) return;
		Document.documentCustomizerList.addElement(dc);
	}
	
	/**
	 * Notifies any added DocumentCustomizer instances about this newly created document.
	 */
		
	private void fireDocumentCustomizers() {
		DocumentCustomizer l;
		// The size is read once before the loop, so customizers added during the loop wait until
		// the next showDocument.
		int n = Document.documentCustomizerList.size();
		for (int i = 0; i < n; ++i) {
			l = (DocumentCustomizer) Document.documentCustomizerList.elementAt(i);
			// Runs on every showDocument call, not only the first one.
			l.customConfigure(this);
		}
	}
	
	/**
	 * back button action
	 */

	boolean goBack() {
		// In frames mode the frameset first tries to step back inside the frame named by the top
		// history entry. This document's own stacks are used only if that fails.
		if (flagDocWithFrames) {
			String frameName = null;
            if (!backHistory.empty()) {
                HistoryEntry he = (HistoryEntry)backHistory.peek();
                frameName = he.getFrameName();
            }
			if (mainFrameset.goBack(frameName)) {
				; // all has been done already
			} else {
				// The top of backHistory is the page being shown, so at least two entries are
				// needed to go back.
				if (backHistory.size() <= 1) return false;
				HistoryEntry he = (HistoryEntry)backHistory.peek();
				// Saves the current scroll position into the top entry before moving it to
				// fwdHistory. The reload passes false so the restored entry is not pushed again.
				updateCurrentHistoryEntry();
				fwdHistory.push(backHistory.pop());
				he = (HistoryEntry)backHistory.peek();
				gotoLocation(he.getURL(), he.getFrameName(), null, false);
			}
		} else {
			// Example: back [A,B], fwd [] becomes back [A], fwd [B] with B's scroll saved; a lone
			// [A] returns false.
			if (backHistory.size() <= 1) {
                return false;
            }
			updateCurrentHistoryEntry ();
			fwdHistory.push(backHistory.pop());
			HistoryEntry he = (HistoryEntry)backHistory.peek();
			// Points the container at the earlier URL, restores that entry's saved scroll
			// position, and lets the top-level browser context refresh its URL display.
			setDocumentBase(he.getURL());
			scrollTo(he.getPosition().x, he.getPosition().y);
			updateCurrentURL();
		}
		return true;
	}

	/**
	 * forward button action
	 */

	boolean goForward() {
		// Same as goBack, except the frameset is asked to move forward first.
		if (flagDocWithFrames) {
			String frameName = null;
            if (!backHistory.empty()) {
                HistoryEntry he = (HistoryEntry)backHistory.peek();
                frameName = he.getFrameName();
            }
			if (mainFrameset.goForward(frameName)) {
				; // all has been done already
			} else {
				// An empty forward stack means nothing has been undone, so there is nothing to
				// redo.
				if (fwdHistory.empty()) return false;
				// Saves the scroll position of the page being left, then makes the forward entry
				// the new top of backHistory.
				updateCurrentHistoryEntry();
				backHistory.push(fwdHistory.pop());
				HistoryEntry he = (HistoryEntry)backHistory.peek();
				gotoLocation(he.getURL(), he.getFrameName(), null, false);
			}
		} else {
			// Example: back [A], fwd [B] becomes back [A,B], fwd []; A keeps its scroll position
			// for a later goBack.
			if (fwdHistory.empty()) return false;
			updateCurrentHistoryEntry ();
			backHistory.push(fwdHistory.pop());
			HistoryEntry he = (HistoryEntry)backHistory.peek();
			setDocumentBase(he.getURL());
			scrollTo(he.getPosition().x, he.getPosition().y);
			updateCurrentURL();
		}
		return true;
	}

	/**
	 * Updates the current position of the topmost HistoryEntry
	 */

	void updateCurrentHistoryEntry() {
		HistoryEntry he;

		// Nothing to update right after finishFrameset clears the history.
		if (backHistory.empty()) return;
		// The entry is replaced, not changed in place. In frames mode it keeps its own frame name
		// because it may belong to a subframe; otherwise it takes this document's current name.
		he = (HistoryEntry)backHistory.pop();
		if (flagDocWithFrames) {
			he = new HistoryEntry(he.getURL(), he.getFrameName(), doc.getScrollPosition());
		} else {
			he = new HistoryEntry(he.getURL(), getFrameName(), doc.getScrollPosition());
		}
		backHistory.push(he);
	}

	/**
	 * Modifies frames
	 */

	void setFrameName(String name) {
		// Relabels the top history entry at once so later back or forward steps use the new name.
		frameName = name;
		updateCurrentHistoryEntry();
	}

	/** return specified frame name */	 

	String getFrameName() { return frameName; }

	
	/**
	 * Starts a new frameset
	 */

	void startFrameset(int[] colValues, int[] colTypes, int[] rowValues, int[] rowTypes) {
		// The stack holds the framesets still open. A nested frameset becomes a child of the one
		// on top, and the outermost becomes mainFrameset.
		DocFramesetInfo f, parent;
		f = new DocFramesetInfo(colValues, colTypes, rowValues, rowTypes);
		if (!framesetStack.empty()) {
			parent = (DocFramesetInfo)framesetStack.peek();
			parent.addFrame(f);
		} else {
			mainFrameset = f;
		}
		framesetStack.push(f);
	}
	
	/**
	 * Finished a new frameset
	 */

	void finishFrameset() {
		// Switching to frames mode happens only once the outermost frameset closes.
		if (!framesetStack.empty()) {
			framesetStack.pop();
		}
		if (framesetStack.empty()) {
			// Clears the history so gotoLocation can start it again from the first frame
			// navigation. Keys are no longer handled here. The null layout lets
			// mainFrameset.doLayout place the frames itself.
			backHistory.removeAllElements();
			flagDocWithFrames = true;
			removeKeyListener(this);
			// if this is a frame we may have scrollbars
			removeAll();
			setLayout(null);
			if (scrollHC != null) scrollHC.setVisible(false);
			if (scrollVC != null) scrollVC.setVisible(false);
			doc.setVisible(false);
		}
	}

	/**
	 * Adds a new frame to the current frameset
	 */

	void addFrame(String src, String name, int mw, int mh, int scroll) {
		// Calls made while no frameset is open are ignored.
		DocFramesetInfo f;
		DocFrameInfo df; 
		URL url; 
		if (!framesetStack.empty()) {
			try {
				f = (DocFramesetInfo)framesetStack.peek();
				// src is resolved against the current document base. A malformed URL drops the
				// frame without any message.
				url = new URL(getDocumentBase(), src);
				df = new DocFrameInfo(url, name);
				// Margins are set if either value is given. Example: mw=5, mh=-1 gives (5,0); both
				// negative leaves the frame's defaults.
				if (mw >= 0 || mh >= 0) {
					if (mw < 0) mw = 0;
					if (mh < 0) mh = 0;
					df.setMargins(mw, mh);
				}	
				// Only positive values change scrolling, so 0 (the value of SCROLL_AUTO) keeps the
				// frame's default.
				if (scroll > 0) df.setScrolling(scroll);
				f.addFrame(df);
			} catch (MalformedURLException e) {};
		}
	}

	/**
	 * Clears the new adjuster's range and listens to it. In AUTO mode the horizontal bar starts
	 * hidden until finalDocumentDimension finds it is needed.
	 */
	public void setHorizAdjuster(Adjustable adjuster) {
		if (scrollType == SCROLL_AUTO || scrollType == SCROLL_YES) {
			adjuster.setMaximum(0);
			adjuster.setVisibleAmount(0);
			adjuster.setMinimum(0);
			adjuster.setValue(0);
			adjuster.addAdjustmentListener(this);

			// When a bar is replaced, the old position is read first and the container is scrolled
			// there before the new, zeroed adjuster is added.
			if (this.scrollH != null) {
				int x = this.scrollH.getValue();
				remove(this.scrollHC);
				if (this.scrollV != null) doc.scrollTo(x, this.scrollV.getValue());
			}
			this.scrollH = adjuster;
			this.scrollHC = (Component)adjuster;
			add("South", this.scrollHC);
			if (scrollType != SCROLL_YES) this.scrollHC.setVisible(false);
		}
	}

	/**
	 * Same as setHorizAdjuster, but the vertical bar is added visible even in AUTO mode.
	 */
	public void setVertAdjuster(Adjustable adjuster) {
		int y = 0;
		if (scrollType == SCROLL_AUTO || scrollType == SCROLL_YES) {
			adjuster.setMaximum(0);
			adjuster.setVisibleAmount(0);
			adjuster.setMinimum(0);
			adjuster.setValue(0);
			adjuster.addAdjustmentListener(this);

			// The old vertical value is kept and passed to the container before the old bar is
			// removed from the panel.
			if (this.scrollV != null) {
				y = this.scrollV.getValue();
				remove(this.scrollVC);
				if (this.scrollH != null) doc.scrollTo(this.scrollH.getValue(), y);
			}
			this.scrollV = adjuster;
			this.scrollVC = (Component)adjuster;
			add("East", this.scrollVC);
		}
	}

    /**
     * Adjustment events are fired if the application has to scroll the window.
     * This is done in detail with the horizontal or vertical Scrollbars.
     * @param e the Adjustment event
     */

    			   public synchronized void
	adjustmentValueChanged(AdjustmentEvent e)
	{
		// Sets the event's value on its adjustable, then scrolls with both bars' values. Both
		// scrollH and scrollV must exist, or this throws.
		Adjustable		adj;
		int				val;
		
		adj = e.getAdjustable();
		val = e.getValue();
		adj.setValue(val);

		doc.scrollTo(this.scrollH.getValue(), this.scrollV.getValue());
	}

    /**
     * Handle a mouse released event
     * @param e mouse released event
     */

    public void mouseReleased (MouseEvent e) { }

    /**
     * Handle a mouse pressed event
     * @param e mouse pressed event
     */

    public void mousePressed (MouseEvent e) {
		// Takes the focus so keyboard scrolling works after a click. The parent must be a Browser,
		// or the cast throws ClassCastException.
		requestFocus();
		((Browser)getParent()).mousePressed(e);
    }

    /**
     * Handle a mouse clicked event
     * @param e mouse clicked event
     */

    public void mouseClicked (MouseEvent e) {
		((Browser)getParent()).mouseClicked(e);
    }
    
    /**
     * Handle a mouse entered event
     * @param e mouse entered event
     */

    public void mouseEntered (MouseEvent e) { }

    /**
     * Handle a mouse exited event
     * @param e mouse exited event
     */

    public void mouseExited (MouseEvent e) { }

	/**
	 * user wants to extract text
	 */

	public String getSelectedText (MouseEvent e) {		
		// Returns null when there is no container.
		String text = null;
		if (doc != null) {
			text = doc.getSelectedText(e);
		}
		return text;
	}
	

	/**
	 * Handle a "mouse over link moved" event
	 * @param e MouseOverLinkEvent
	 */

	public void mouseOverLinkMoved(MouseOverLinkEvent e) { }

	/**
	 * Handle a "mouse over link clicked" event
	 * @param e MouseOverLinkEvent
	 */

	public void mouseOverLinkClicked(MouseOverLinkEvent e) {
		// Goes through the public overload, so link navigation always records history.
		URL url = e.getLink();
		gotoLocation(url, e.getLinkTargetFrame(), e.getOutputString());
	}

	/**
	 * Handle a "key typed" event
	 * @param e KeyEvent
	 */

	public void keyTyped (KeyEvent e) { }

	/* release */

	public void keyReleased (KeyEvent e) { }

	/**
	 * Handle a "key pressed" event
	 * @param e KeyEvent
	 */

	public void keyPressed (KeyEvent e) {
		// Each key moves from the container's real scroll position by the bar's unit or block
		// size, and only if that bar is visible. Example: y=100, unit 20, Down scrolls to y=120;
		// Space works like Page Down.
		int code = e.getKeyCode();
		Point p = doc.getScrollPosition();
		if (scrollHC == null || scrollVC == null) return;

		switch (code) {
		case KeyEvent.VK_PAGE_UP:
			if (scrollVC.isVisible()) {
				scrollTo(p.x, p.y - scrollV.getBlockIncrement());
			}
			break;
		case KeyEvent.VK_PAGE_DOWN:
		case KeyEvent.VK_SPACE:
			if (scrollVC.isVisible()) {
				scrollTo(p.x, p.y + scrollV.getBlockIncrement());
			}
			break;
		case KeyEvent.VK_LEFT:
			if (scrollHC.isVisible()) {
				scrollTo(p.x - scrollH.getUnitIncrement(), p.y);
			}
			break;
		case KeyEvent.VK_UP:
			if (scrollVC.isVisible()) {
				scrollTo(p.x, p.y - scrollV.getUnitIncrement());
			}
			break;
		case KeyEvent.VK_RIGHT:
			if (scrollHC.isVisible()) {
				scrollTo(p.x + scrollH.getUnitIncrement(), p.y);
			}
			break;
		case KeyEvent.VK_DOWN:
			if (scrollVC.isVisible()) {
				scrollTo(p.x, p.y + scrollV.getUnitIncrement());
			}
			break;
		default:
			break;
		}
	}

	/*
	 * Overridden Component method.
	 */

	public boolean isFocusTraversable() { return !flagDocWithFrames; }

	/*
	 * Overridden Component method.
	 */

	public void addNotify() {
		// Asks for the focus as soon as the native peer exists, so keys work without a click
		// first.
		super.addNotify();
		requestFocus();
	}

	/**
	 * adds a MouseOverLinkListener to receive events.
	 * @param l MouseOverLinkListener instance to be added 
	 */

	public void addMouseOverLinkListener(MouseOverLinkListener l) {
		// A listener that is already registered is ignored, so it is not called twice for one
		// event.
		if (mouseOverLinkListeners.contains(l)) return;
		mouseOverLinkListeners.addElement(l);
	}

	/**
	 * removes a MouseOverLinkListener from the list of receivers.
	 * @param l MouseOverLinkListener instance to be removed
	 */

	public void removeMouseOverLinkListener(MouseOverLinkListener l) {
		if (!mouseOverLinkListeners.contains(l)) return;
		mouseOverLinkListeners.removeElement(l);
	}

	/**
	 * fires a "mouse-over-link-moved" event
	 * @param e MouseOverLinkEvent instance to be fired
	 */

	void fireMouseOverLinkMovedEvent(MouseOverLinkEvent e) {
		MouseOverLinkListener l;
		// Listeners are called in the order they were added. The count is read once before the
		// loop.
		int n = mouseOverLinkListeners.size();
		for (int i = 0; i < n; ++i) {
			l = (MouseOverLinkListener)mouseOverLinkListeners.elementAt(i);
			l.mouseOverLinkMoved(e);
		}
	}

	/**
	 * fires a "mouse-over-link-clicked" event
	 * @param e MouseOverLinkEvent instance to be fired
	 */

	void fireMouseOverLinkClickedEvent(MouseOverLinkEvent e) {
		MouseOverLinkListener l;
		int n = mouseOverLinkListeners.size();
		for (int i = 0; i < n; ++i) {
			l = (MouseOverLinkListener)mouseOverLinkListeners.elementAt(i);
			l.mouseOverLinkClicked(e);
		}
	}

	/** Sets the FontInfo locally and passes it to the underlying DocContainer */

	public void setProportionalFont(Font font) {
		// Builds a new FontInfo that keeps the fixed font. The field is static, so Documents
		// created later also start with this font.
		defaultFontInfo = new FontInfo(font, defaultFontInfo.getFixFont());
		doc.setFontInfo(defaultFontInfo);
	}
	
	/** Returns the proportional Font if set. */
	public Font getProportionalFont() {
		return defaultFontInfo.getPropFont();
	}
	
	/** Sets the FontInfo locally and passes it to the underlying DocContainer */
	public void setFixedFont(Font font) {
		// Keeps the proportional font, and, like setProportionalFont, changes the shared default.
		defaultFontInfo = new FontInfo(defaultFontInfo.getPropFont(), font);
		doc.setFontInfo(defaultFontInfo);
	}
	
	
	/** Returns the fixed Font if set. */
	
	public Font getFixedFont() {
		return defaultFontInfo.getFixFont();
	}

	/**
	 * Stops loading the current document.
	 */

	public void stopLoading() {
		// In frames mode the single container is hidden, so this and the other content methods do
		// nothing.
		if (flagDocWithFrames) return;
		doc.stopLoading();
	}

	/**
	 * Sets the document base from a URL object.
	 * @param url URL object needed to set the base
	 */

	public void setDocumentBase(URL url) {
		if (flagDocWithFrames) return;
		doc.setDocumentBase(url);
	}

	/**
	 * Returns the URL corresponding to the current document
	 * @return current document URL
	 */

	public URL getDocumentBase() { return doc.getDocumentBase(); }

	/**
	 * Shows an already loaded HTML page.
	 */

	public void showDocument() {
		// Shows either every frame or the single container, then calls the customizers, then
		// validates so new children are laid out.
		if (flagDocWithFrames) {
			mainFrameset.showDocument(this);
		} else {
			doc.showDocument();
		}
		fireDocumentCustomizers();
		validate();
	}

	/**
	 * Hide the Document
	 */

	public void hideDocument() {
		// Hides the frames or the container, whichever mode is active.
		if (flagDocWithFrames) {
			mainFrameset.hideDocument();
		} else {
			doc.hideDocument();
		}
	}

	/**
	 * Starts parsing HTML text.
	 */

	public void htmlStart() {
		// Ignored in frames mode, like every parse or append call below.
		if (flagDocWithFrames) return;
		doc.htmlStart();
	}

	/**
	 * Appends HTML text to the text to be parsed.
	 * @param text HTML text
	 */

	public void htmlAppend(String text) {
		if (flagDocWithFrames) return;
		doc.htmlAppend(text);
	}

	/**
	 * Appends HTML text to the text to be parsed.
	 * @param stream input stream
	 */

	public void htmlAppend(InputStream stream) {
		if (flagDocWithFrames) return;
		doc.htmlAppend(stream);
	}

	/**
	 * Parse an HTML String immediately
	 * @param html HTML text to parse
	 */

	public void parseHTMLString(String html) {
		if (flagDocWithFrames) return;
		doc.parseHTMLString(html);
	}

	/**
	 * Parse an HTML inputstream immediately
	 * @param stream InputStream to parse
	 */

	public void parseHTMLStream(InputStream stream) {
		if (flagDocWithFrames) return;
		doc.parseHTMLStream(stream);
	}

	/*
	 * return preferred size
	 */

	public Dimension getPreferredSize() {
		// Until the panel is first sized, the layout's preference is used; after that the current
		// size is kept, so layout managers leave it as it is.
		Dimension current = getSize();
		return current.equals(zero) ? super.getPreferredSize() : current;
	}
	
	/**
	 * Reports the same value as the preferred size, so the panel is not shrunk below its current
	 * size once sized.
	 */
	public Dimension getMinimumSize() {
		return getPreferredSize();
	}
	
	/** Update counter to save some cpu cycles, as the
	 *  updateDocumentDimension() method may be called
	 *  several times in a short interval
	 */

	private int		update_counter = 0;
	/**
	 * Set by firstDocumentDimension so one repaint is forced, either after layout or once the
	 * content reaches the bottom edge.
	 */
	private boolean repaint_flag = false;

	/**
	 * False while a layout is running; finalDocumentDimension sets it to true.
	 */
	private boolean layoutDone = false;
	
	
	public void doLayout() {
		// Cleared before laying out so isLayoutDone stays false until finalDocumentDimension
		// finishes. In frames mode the frames fill the whole panel.
		setLayoutDone(false);
		super.doLayout();
		if (flagDocWithFrames) {
			mainFrameset.doLayout(0, 0, getSize().width, getSize().height);
		}
	}

	/**
	 * check if parsing of the document is finished
	 * @return true if parsing is finished
	 */

	public boolean isParsingDone() { return doc.isParsingDone(); }

	/**
	 * check if layout might have changed
	 * @return true if layout is done
	 */

    public boolean isLayoutDone() { return layoutDone; }

	private void setLayoutDone(boolean done) { layoutDone = done; }
	
    /**
     * first calculation of document dimension.
	 * sets the scrollbar increments
     */

    void firstDocumentDimension() { 
		// Unit steps are 20 pixels. Block steps equal the visible size, so Page keys move one
		// screen.
		repaint_flag = true;
		Dimension dv = doc.visSize();
		if (scrollH != null) {
			scrollH.setUnitIncrement(20);
			scrollH.setBlockIncrement(dv.width);
		}
		if (scrollV != null) {
			scrollV.setUnitIncrement(20);
			scrollV.setBlockIncrement(dv.height);
		}
	}

    /**
     * recalculates the current document dimension if the
     * size of the document has changed
     */
    
    void updateDocumentDimension(int doc_width, int doc_height) { 
		Dimension dv;
		Point pos;

		// Only one call in each 101 does any work. Example: call 1 runs and sets the counter to
		// 100, calls 2 to 101 only count down, and call 102 runs again.
		if (update_counter > 0) {
			--update_counter;
			return;		
		} else {
			update_counter = 100;
		}
		// The bar range runs from 0 to the document size given by the caller, and the visible
		// amount is the visible area.
		dv = doc.visSize();		 /* visible scroll area */
		pos = doc.getScrollPosition(); /* current scroll position */
		
		if (scrollH != null) {
			scrollH.setValue(pos.x);
			scrollH.setVisibleAmount(dv.width);
			scrollH.setMinimum(0);
			scrollH.setMaximum(doc_width);
		}
		if (scrollV != null) {
			scrollV.setValue(pos.y);
			scrollV.setVisibleAmount(dv.height);
			scrollV.setMinimum(0);
			scrollV.setMaximum(doc_height);
		}
		// Once the content reaches the bottom of the visible area, one repaint is forced and the
		// flag cleared so it happens only once.
		if ((doc_height >= (pos.y + dv.height)) && repaint_flag) {
			// we must force the repaint
			repaint_flag = false;
			doc.repaint();
		}
    }


	/**
	 * calculates the final document dimension.
	 */

	void finalDocumentDimension(boolean afterLayout) {
        // dv is changed below as bars appear or disappear, so later range calculations use the
        // area actually left.
        Dimension dd = doc.docSize(); /* document size (total) */				
        Dimension dv = doc.visSize(); /* visible scroll area */
		boolean h_flag = false;
		boolean v_flag = false;

		/* the scrollbars should activate only if needed */

		if (scrollType == SCROLL_AUTO) {
			// Example: content 500 wide and view 600 wide hides the horizontal bar, resets it to 0
			// and gives its height back to the view.
			if (dd.width <= dv.width) {
				if (scrollHC.isVisible()) {
					scrollH.setValue(0);
					scrollHC.setVisible(false);
					dv.height += scrollHC.getSize().height;
					h_flag = true;
				}
			} else {
				if (!scrollHC.isVisible()) {
					scrollHC.setVisible(true);
					dv.height -= scrollHC.getSize().height;
					h_flag = true;
				}
			}
			// Uses the height already changed by the horizontal step, so this order can show or
			// hide the vertical bar. Width is not checked again afterward.
			if (dd.height <= dv.height) {
				if (scrollVC.isVisible()) {
					scrollV.setValue(0);
					scrollVC.setVisible(false);
					dv.width += scrollVC.getSize().width;
					v_flag = true;
				}
			} else {
				if (!scrollVC.isVisible()) {
					scrollVC.setVisible(true);
					dv.width -= scrollVC.getSize().width;
					v_flag = true;
				}
			}
		}
		if (scrollH != null) {
			scrollH.setValue(doc.getScrollPosition().x);
			scrollH.setVisibleAmount(dv.width);
			scrollH.setMinimum(0);
			scrollH.setMaximum(dd.width);
		}
		if (scrollV != null) {
			scrollV.setValue(doc.getScrollPosition().y);
			scrollV.setVisibleAmount(dv.height);
			scrollV.setMinimum(0);
			scrollV.setMaximum(dd.height);
		}
		// A change in bar visibility needs a new layout so the container gets the freed or lost
		// space.
		if (h_flag || v_flag) doLayout();
		Point ds = doc.getScrollPosition();
		// A bar that just became visible is set up again after the layout, including its step
		// sizes.
		if (h_flag && scrollHC.isVisible()) {
			scrollH.setValue(ds.x);
			scrollH.setVisibleAmount(dv.width);
			scrollH.setMinimum(0);
			scrollH.setMaximum(dd.width);
			scrollH.setUnitIncrement(20);
			scrollH.setBlockIncrement(dv.width);
		}
		// A pending anchor moves only the vertical bar, and only if that bar is visible. It is
		// cleared either way so it applies once.
		if (waitForRef != null) { 
			Point p = doc.getAnchorPosition(waitForRef);
			if (p != null && scrollVC != null && scrollVC.isVisible()) scrollV.setValue(p.y);
			waitForRef = null; 
		}

		// Jumps the container when a repaint is due, a bar was shown or hidden, or a bar's value
		// (for example after an anchor) differs from the container's position.
		if (scrollType == SCROLL_AUTO || scrollType == SCROLL_YES) {
			if ((afterLayout && repaint_flag) ||
				v_flag || h_flag ||
				ds.x != scrollH.getValue() ||
				ds.y != scrollV.getValue()) {

				doc.scrollJumpTo(scrollH.getValue(), scrollV.getValue());
			}
		}
		// notifyAll requires the monitor. It wakes threads waiting on this Document for the layout
		// to finish.
		synchronized(this) {
            setLayoutDone(true);
			notifyAll();
		}
    }
	
	/**
	 * Scrolls to the specified position, moves the latter to the upper
	 * left corner of the contents area.  Also sets the scrollbar positions.
	 * @param x x coordinate of the new scroll position
	 * @param y y coordinate of the new scroll position
	 */

	public void scrollTo (int x, int y) {		

		// Hidden bars keep their value, which is 0 once hidden. With AWT Scrollbar, setValue
		// limits the value to the bar's range, so the scroll stops at the edges.
		if (flagDocWithFrames) return;
			
		if (scrollHC == null || scrollVC == null) return;
		if (scrollHC.isVisible()) scrollH.setValue(x);
		if (scrollVC.isVisible()) scrollV.setValue(y);
		doc.scrollTo(scrollH.getValue(), scrollV.getValue());
	}

	/**
	 * The public overloads always record history.
	 */
	public void gotoLocation (URL url, String targetFrame) {
		gotoLocation(url, targetFrame, null, true);
	}

	public void gotoLocation (URL url, String targetFrame, String outputString) {
		gotoLocation(url, targetFrame, outputString, true);
	}

	/**
	 * Resolves special targets. Null and "_self" become this frame's name. "_parent" becomes
	 * "_self", which the next Document up resolves to its own name.
	 */
	private void gotoLocation (URL url, String targetFrame, String outputString, boolean flagUpdateHistory) {
		if (targetFrame == null) {
			targetFrame = getFrameName();
		}
		if (targetFrame.equals("_self")) {
			targetFrame = getFrameName();
		} else if (targetFrame.equals("_parent")) {
			targetFrame = "_self";
		}
		if (flagDocWithFrames) {
			// Searches the frameset tree for a frame with the target name.
			DocFrameInfo df = mainFrameset.findDocFrame(targetFrame);
			if (df != null) {
				// The first navigation after finishFrameset records the frame's current source
				// first, so Back can return to it.
				if ((backHistory.size() == 0) && fwdHistory.empty()) {
					backHistory.push(new HistoryEntry(df.getFrameSrc(), targetFrame));
				}
				df.setFrameSrc(url, outputString);
				df.showDocument(this);
				df.doLayout();
				// A new navigation clears forward history and pushes the new page.
				if (flagUpdateHistory) {
					if (!fwdHistory.empty()) fwdHistory.removeAllElements();
					backHistory.push(new HistoryEntry(url, targetFrame));
				}
			} else {
				// No frame has that name, so the request goes to the enclosing Document or,
				// failing that, the browser context. This page's base is sent as the referer.
				if (getParentDocument() != null) {
					getParentDocument().setReferer(getDocumentBase());
					getParentDocument().gotoLocation(url, targetFrame, outputString);
				} else if (getBrowserContext() != null) {
					getBrowserContext().setReferer(getDocumentBase());
					getBrowserContext().gotoLocation(url, targetFrame, outputString);
				}
			}
		} else {
			// The anchor jump needs a non-null url and base. targetFrame is compared with ==
			// against frameName, so it usually matches only after the null or "_self" resolution
			// above. Protocol, host, port and file must also match, and there must be no output
			// string.
			URL u = doc.getDocumentBase();
			if ((targetFrame == getFrameName()) &&
				(u.getProtocol().equals(url.getProtocol())) &&
				(u.getHost().equals(url.getHost())) &&
				(u.getPort() == url.getPort()) &&
				(u.getFile().equals(url.getFile())) &&
				(outputString == null)) {
				doc.setDocumentBase(url);
				// If the anchor is not found, the base still changes but there is no scroll and no
				// history entry.
				Point p = doc.getAnchorPosition(url);
				if (p != null) {
					scrollTo(p.x, p.y);
					if (flagUpdateHistory) {
						if (!fwdHistory.empty()) fwdHistory.removeAllElements();
						backHistory.push(new HistoryEntry(url, p));
					}
				}
			} else {
				if (getParentDocument() != null) {
					getParentDocument().setReferer(getDocumentBase());
					getParentDocument().gotoLocation(url, targetFrame, outputString);
				} else if (getBrowserContext() != null) {
					getBrowserContext().setReferer(getDocumentBase());
					getBrowserContext().gotoLocation(url, targetFrame, outputString);
				}
			}
		}
	}

	/**
	 * updates title
	 */

	void updateTitle(String title) {
		// Only the top-level document passes its title to the browser context; frames do not.
		if (getParentDocument() == null) {
			BrowserContext bc = getBrowserContext ();
			if (bc != null) bc.updateTitle(title);
		}
	}

	/**
	 * updates current URL text
	 */

	void updateCurrentURL() {
		// As with updateTitle, only the top-level document refreshes the URL display.
		if (getParentDocument() == null) {
			BrowserContext bc = getBrowserContext ();
			if (bc != null) bc.updateCurrentURL();
		}
	}

	/**
	 * Get the parent Document if there is one
	 * @return parent Document if there is one, otherwise "null"
	 */

	private Document getParentDocument () {
		// Walks up the parents to the nearest enclosing Document, which exists only when this
		// document is a frame.
		Component c = getParent();
		while (c != null) {
			if (c instanceof Document) {
				return (Document)c;
			}
			c = c.getParent();
		}
		return null;
	}

	/**
	 * Sets the referer URL
	 * @param ref Referer URL
	 */

	public void setReferer(URL ref) { referer = ref; }

	/**
	 * Gets the internal referer URL
	 * @return referer URL
	 */

	public URL getReferer() { return referer; }

	/**
	 * prints the complete document
	 * @param pj printjob
	 */

	public void printDoc(PrintJob pj) {
		// Waits for the document to finish before measuring. An interruption is ignored and
		// printing goes ahead.
		DocumentTracker dt = new DocumentTracker();
		dt.addDocument(this);
		try {
			dt.waitForAll();
		} catch (InterruptedException e) {}
		Dimension docSz = doc.docSize(); /* document size (total) */
		Rectangle page = new Rectangle (pj.getPageDimension());
		Rectangle clipPage = new Rectangle(page);
		page.height -= 100;			// consecutive pages overlap by 100 pixels
		// Each page moves down by its height minus 100. Example: page 800, document 2000, step 700
		// gives 1+2=3 pages at offsets 0, 700 and 1400, each clipped to the full 800.
		int numPages = 1 + docSz.height / page.height;
		for (int p = 0; p < numPages; p++) {
			Graphics thisPage = pj.getGraphics();
			thisPage.setClip(clipPage);
			thisPage.translate(0, -p*page.height);
			System.out.println("printing page ".concat(String.valueOf(p + 1)).concat(" of ").concat(String.valueOf(numPages)));
			doc.printAll(thisPage);
			thisPage.dispose();
		}
		
		System.out.println("printing completed");	
		

	}

	/**
	 * Returns the nearest BrowserContext ancestor, or null when the panel is not inside one.
	 */
	BrowserContext getBrowserContext () {
		Component c = getParent();
		while (c != null) {
			if (c instanceof BrowserContext) {
				return (BrowserContext)c;
			}
			c = c.getParent();
		}
		return null;
	}

	public void setMarginWidth(int width) {
		this.marginWidth = width;
	}

	public int getMarginWidth() {
		return marginWidth;
	}

	public void setMarginHeight(int height) {
		this.marginHeight = height;
	}

	public int getMarginHeight() {
		return marginHeight;
	}

    /**
     * Writes only the container. History, listeners and scrollbars are not saved. An IOException
     * is printed, not thrown.
     */
    public void writeExternal(ObjectOutput out) {
		try {
			System.out.println("Serializing Document...");
            out.writeObject(doc);
        } catch (IOException ioe) {
            System.err.println("Document: cannot serialize properties");
            System.err.println("          ".concat(String.valueOf(ioe.getMessage())));
       	}
    }

    /**
     * Externalizable reading runs the public no-arg constructor first. The blank container it made
     * is swapped for the saved one, linked back to this Document, and made ready to show its boxes.
     */
    public void readExternal(ObjectInput in) throws IOException {
        try {
			System.out.println("DeSerializing Document...");
            DocContainer restored = (DocContainer) in.readObject();
            remove (doc);
            doc = restored;
			doc.setParentDocument (this);
            add("Center", doc);
            doc.htmlRestore(defaultFontInfo);
		} catch (Exception ioe) {
            System.err.println("Document: cannot read serialized properties");
            System.err.println("          ".concat(String.valueOf(ioe.getMessage())));
            throw new IOException(ioe.getMessage());
		}
    }

	public Adjustable getHScrollbar() { return scrollH; }

	public Adjustable getVScrollbar() { return scrollV; }

	static {
		
		// No SecurityManager is installed (see Browser.main).
		
		
		// If reading http.agent is not allowed, the property is left as it is.
		boolean allowed = true;
        try {
			SecurityManager sec = System.getSecurityManager();
			if (sec != null) sec.checkPropertyAccess("http.agent");
		} catch (SecurityException se) {
            allowed = false;
        }

		if (allowed) {
			try {
				Properties props = new Properties(System.getProperties());
				// An existing http.agent value is kept. The default built from Browser.theVersion
				// is used only when none is set.
				String agentName = props.getProperty("http.agent", "ICE Browser ".concat(String.valueOf(Browser.theVersion)).concat(" (Java)"));
				props.put("http.agent", agentName);
				System.setProperties(props);
			}
			catch (SecurityException se) {
				System.err.println("RELAX - if you got a SecurityException here its because you're running inside another tool\n     It doesn't matter, I just tried to set the http agent\n     name to ICE Browser ".concat(String.valueOf(Browser.theVersion)).concat(" (Java)\n").concat("     Thats all"));
			}
		}		
		// Created at class load so the constructor's use of defaultFontInfo always finds an
		// object.
		documentCustomizerList = new Vector();
		defaultFontInfo = new FontInfo();
	}



	/**
	 * Replaced by the constructor's scrolltype argument.
	 */
	private int scrollType = Document.SCROLL_AUTO;
	private DocFramesetInfo mainFrameset;
	/**
	 * Open framesets during parsing; empty again once the outermost one closes.
	 */
	private Stack framesetStack = new Stack();
	/**
	 * Only ever set to true, so once in frames mode a Document stays there.
	 */
	private boolean flagDocWithFrames = false;

	private DocContainer doc;

	private Adjustable scrollH;
	private Adjustable scrollV;
	private Component scrollHC;
	private Component scrollVC;
	private URL waitForRef;
	private URL locURL;
	/**
	 * The top entry is the page being shown. Each constructor starts it with one entry.
	 */
	private transient Stack backHistory = new Stack();
	private transient Stack fwdHistory = new Stack();
	private transient Vector mouseOverLinkListeners = new Vector();

	/**
	 * Static, so customizers are shared by every Document.
	 */
	private transient static Vector documentCustomizerList;
	private transient static FontInfo defaultFontInfo;
	
	/**
	 * Scroll policies: AUTO shows bars only when needed, YES always shows them, NO creates none.
	 */
	public static final int SCROLL_AUTO = 0;
	public static final int SCROLL_YES = 1;
	public static final int SCROLL_NO = 2;

	public static final int DEFAULT_MARGIN_WIDTH = 10;
	public static final int DEFAULT_MARGIN_HEIGHT = 10;

	private URL referer;
	private int marginWidth;
	private int marginHeight;

}
