/*
 * Carries a link target to MouseOverLinkListener methods: the URL, the frame it should open in,
 * and any data to send with it. It has no setters, and FormInfo uses it to deliver form
 * submissions.
 */
package ice.htmlbrowser;

import java.net.URL;

/**
 * objects of this kind are generated when
 * the MouseOver-Event activated. They can be queried
 * at interested listeners.
 */

public class MouseOverLinkEvent {

	/**
	 * Package-private, so code outside the package can only read events; outputString may be null
	 * or empty.
	 */
	MouseOverLinkEvent(URL link, String linkTargetFrame, String outputString) {
		this.link = link;
		this.linkTargetFrame = linkTargetFrame;
		this.outputString = outputString;

	}

	/** return the link corresponding to that event */
	public URL getLink() {
		return link;
	}

	/** return the linkTargetFrame for that event */
	public String getLinkTargetFrame() {
		return linkTargetFrame;
	}

	/** return the outputString for that event */
	public String getOutputString() {
		return outputString;
	}

	/** concatenate link, targetframe and outputString into one string */
	public String toString() {
		// Example: data "a=1" with frame "_top" ends in " [_top] a=1". A null outputString drops
		// the last part, while an empty one, as a GET submit sends, still leaves a space after the
		// bracket.
		if (outputString != null) {
			return link.toString() + " [" + linkTargetFrame + "] " + outputString;
		} else {
			return link.toString() + " [" + linkTargetFrame + "]";
		}
	}

	private URL link;
	private String linkTargetFrame;
	private String outputString;
}
