/*
 * HTML message view built on the ice browser: a double-clicked URL is handed to the parent window,
 * and a right click shows the given popup once content is loaded. setText renders into a single
 * root document, making a fresh one if the current document is no longer that root, and clear
 * empties the view and turns the popup off.
 */
package dalviro.mailer;

import ice.htmlbrowser.Browser;
import ice.htmlbrowser.Document;

import java.awt.PopupMenu;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Vector;

public class ImapMessageBrowser extends Browser implements MouseListener
{
	private int bottomCnt = 0;
	private Vector cmdVector = null;
	private Document rootDoc = null;
	private PopupMenu popup = null;
	private PreviewImapMail parent = null;
	
	/**
	 * True only between setText and clear; gates the popup.
	 */
	private boolean loaded = false;

	ImapMessageBrowser(PreviewImapMail parent, PopupMenu popup)
	{
		this.parent = parent;
		this.popup = popup;
		
		setVisibleControl(false);
		newDocument();
		
		rootDoc = getCurrentDocument();
	}
	
	public void mouseClicked(MouseEvent e) 
	{ 
		if (e.getClickCount() == 2)
		{
			String text = this.getCurrentDocument().getSelectedText(e);
			if (NoteWinText.isUrl(text))
			{
				// Call appropriate browser
				parent.runBrowser(text);
			}
		}
	}
	public void mouseEntered(MouseEvent e) { }
	public void mouseExited(MouseEvent e) { }
	
	public void mousePressed(MouseEvent e)
	{
		// The modifiers must equal the button-3 mask exactly, so a right click with a modifier key
		// held shows nothing.
		if (loaded && popup != null)
			if (e.getModifiers() == InputEvent.BUTTON3_MASK)
				popup.show(this, e.getX(), e.getY());
	}
	
	public void mouseReleased(MouseEvent e) { }
	
	public void clear()
	{
		setVisible(false);
		
		parseHTMLString("");
		
		setVisible(true);
		loaded = false;
	}
	
	// Left empty so that titles in the HTML are ignored
	public void updateTitle(String title)
	{
	}
	
	public synchronized void setText(String text)
	{
		this.setVisible(false);
		
		this.getCurrentDocument().stopLoading();
		
		// A document other than the saved root is replaced by a new root; the root itself is only
		// scrolled back to the top.
		if (this.getCurrentDocument() != rootDoc)
		{
			rootDoc = null;
			newDocument();
			rootDoc = getCurrentDocument();
		}
		else
		{
			this.getCurrentDocument().scrollTo(0,0);
		}
		
		this.parseHTMLString(text);
		this.refresh();
		
		this.setVisible(true);
		
		this.validate();
		this.getCurrentDocument().requestFocus();
		
		loaded = true;
	}
}
