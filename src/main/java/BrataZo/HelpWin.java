/*
 * Browser with its controls hidden; clear starts a new empty document, and title changes are
 * ignored.
 */
package BrataZo;

import ice.htmlbrowser.Browser;

public class HelpWin extends Browser
{
	
	HelpWin()
	{
		setVisibleControl(false);
	}


	public void clear()
	{
		newDocument();
    }
	
	
	public void updateTitle(String title)
	{
		// Title changes are ignored
	}
}
