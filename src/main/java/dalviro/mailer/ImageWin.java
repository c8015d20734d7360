/*
 * Wraps the HTML browser component to show a single image or an HTML string, and turns a
 * double-click on a URL into a request to open it. loadImage builds a small page whose IMG tag
 * points to the file's absolute path and passes it to setText. setText hides the component while
 * parsing, then shows, refreshes and focuses it.
 */
package dalviro.mailer;

import ice.htmlbrowser.Browser;

import java.awt.event.MouseEvent;
import java.io.File;

/**
 * Class extension of <code>Browser</code> to display an image.<p>
 *
 */
public class ImageWin extends Browser {

	ImageWin()
	{
		newDocument();
		setVisibleControl(false);
	}
	public void clear()
	{
		newDocument();
	}
	
	public void updateTitle(String title)
	{
	}
	
	/**
	 * Load an image into the component.
	 *
	 * @param file File holding the image.
	 */
	public void loadImage(File file)
	{
		String text = new String("<HTML><BODY><IMG SRC=\"file:\\"+file.getAbsolutePath()+"\" border=0></BODY></HTML>");
		setText(text);
	}
	
	/**
	 * Load the text of an html file.
	 *
	 * @param text File's html text.
	 */
	public void setText(String text)
	{
		setVisible(false);
		parseHTMLString(text);
		setVisible(true);
		refresh();
		requestFocus();
	}

	public void mouseClicked(MouseEvent e)
	{
		// Acts only when the grandparent container is a ViewFormattedMessage, which receives the
		// URL through runBrowser.
		if (getParent().getParent() instanceof ViewFormattedMessage)
		{
			if ((e.getClickCount() == 2))
			{
				String anchorName = getCurrentDocument().getSelectedText(e);
				
				if (NoteWinText.isUrl(anchorName))
				{
					((ViewFormattedMessage)getParent().getParent()).runBrowser(anchorName);
				}
			}
		}
	}
	
	public void mouseEntered(MouseEvent e){}
	public void mouseExited(MouseEvent e){}
	public void mousePressed(MouseEvent e){}
	public void mouseReleased(MouseEvent e){}
}
