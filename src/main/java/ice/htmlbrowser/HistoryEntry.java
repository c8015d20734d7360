/*
 * Records one visited location: the URL, the frame it was shown in and a scroll position. The
 * shorter constructors default the frame to "_self" and the position to (0,0).
 */
package ice.htmlbrowser;

import java.awt.Point;
import java.net.URL;

/**
 * @short One history entry (location). Contains URL, frame name, position.
 */

class HistoryEntry {

	/** Construct history entry */
	HistoryEntry(URL u, String fn, Point p) {
		url = u;
		// The Point is stored as given, not copied, so later changes the caller makes to it show
		// through getPosition.
		pos = p;
		frameName = fn;
	}

	/** Construct history entry with position 0,0 */
	HistoryEntry(URL u) {
		this(u, "_self", new Point(0, 0));
	}

	/** Construct history entry with position */
	HistoryEntry(URL u, Point p) {
		this(u, "_self", p);
	}

	/** Construct history entry with frame target */
	HistoryEntry(URL u, String fn) {
		this(u, fn, new Point(0, 0));
	}

	/** Returns position */
	Point getPosition() {
		return pos;
	}

	/** Returns URL */
	URL getURL() {
		return url;
	}

	/** Returns Frame target */
	String getFrameName() {
		return frameName;
	}

	private URL    url;
	private Point  pos;
	private String frameName;
}
