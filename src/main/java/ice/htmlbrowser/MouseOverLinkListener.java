package ice.htmlbrowser;

/**
 * behavior for components that interact
 * on htmlbrowsers urls where the mouse moves over
 * or clicks
 */

public interface MouseOverLinkListener {

	/** The mouse moved over a link */
	void mouseOverLinkMoved(MouseOverLinkEvent mole);
	/** The mouse clicks on a link */
	void mouseOverLinkClicked(MouseOverLinkEvent mole);
}
