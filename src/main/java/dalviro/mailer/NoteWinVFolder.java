/*
 * Holds the message view for a virtual folder and switches between a browser view and a text view.
 * It keeps its own copies of the file and the display settings so that a newly built view can be
 * configured the same way. Every setter, load, reload, clear and stopLoading call is passed to
 * whichever view msgViewStyle selects. Both views start out null, so setViewStyle has to run
 * before any of those calls. copy and getSelectedText read a selection only from the text view.
 */
package dalviro.mailer;

import java.awt.BorderLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.io.File;

/**
Holds the message view of a virtual folder, either as a text window or as a browser
*/
public class NoteWinVFolder extends Panel implements ClipboardOwner
{
	private VirtualFolderList parent;
	private File popfile = null;
	private jstreet Jstreet = null;
	// 0 = browser view, 1 = text window view
	private int msgViewStyle = 0;
	private int headerState = 2;
	private int fontSize = 1;
	private int reloads = 0;
	private int bottomCnt = 0;
	/**
	 * Stops clear from running again until the next load or view switch.
	 */
	private boolean clear = false;
	private boolean formatState = true;
	private boolean decodeState = true;
	private NoteWinVBrowser browser  = null;
	private NoteWinVText textarea = null;


	NoteWinVFolder(VirtualFolderList main, jstreet jst)
	{
		super(new BorderLayout());
		Jstreet = jst;
		parent = main;
	}

	public void setViewStyle(int val, Label text)
	{
		setVisible(false);
		// The view to remove is chosen by the old style, before msgViewStyle changes.
		if (msgViewStyle == 1 && textarea != null) { textarea.stopLoading(); remove(textarea); }
		if (msgViewStyle == 0 && browser != null) { browser.stopLoading(); remove(browser); }
		msgViewStyle = val;
		if (msgViewStyle == 1) {
			// The text view fixes its font family when it is built, so formatState decides which
			// constructor is used.
			if (formatState) textarea = new NoteWinVText(parent,Jstreet,formatState);  // uses a proportional font to display text
			else textarea = new NoteWinVText(parent,Jstreet);
			if (textarea != null) {
				if (browser != null) {
					// Once the other view has ever existed, the panel's native peers are destroyed
					// and recreated before the new view is added.
					removeNotify();
					addNotify();
				}
				add(BorderLayout.CENTER, textarea);
				// The new view has no file yet, so these setters only store values; the load below
				// reads popfile once.
				textarea.setHeaderState(headerState, text);
				textarea.setFontSize(fontSize);
				textarea.setDecodeState(decodeState, text);
				textarea.setFormatState(formatState, text);
				if (popfile != null) textarea.load(popfile, text);
			}
			else {
				System.out.println("Error creating virtual folder message text window.");
			} 			
		}
		else {
			// Any style other than 1 produces a browser view.
			browser = new NoteWinVBrowser(parent, Jstreet);
			if (browser != null) {
				if (textarea != null) {
					removeNotify();
					addNotify();
				}
				add(BorderLayout.CENTER, browser);
				browser.setHeaderState(headerState, text);
				browser.setFontSize(fontSize, text);
				browser.setDecodeState(decodeState, text);
				browser.setFormatState(formatState, text);
				if (popfile != null) browser.load(popfile, text);
			}
			else {
				System.out.println("Error createing virtual folder browser window.");
			} 
		}
		setVisible(true);
		validate();
		clear = false;		
	}
	
/** Sets header state
@param val new header state
@param text reference to text label
*/
	public void setHeaderState(int val, Label text)
	{
		headerState = val;
		if (msgViewStyle == 1) textarea.setHeaderState(val, text);
		else browser.setHeaderState(val, text);
	}
/** returns header state
*/

	public int getHeaderState()
	{
		return headerState;
	}

	public void setFontSize(int val, Label text)
	{
		fontSize = val;
		// The text view only swaps its font, while the browser view reloads the message.
		if (msgViewStyle == 1) textarea.setFontSize(val);
		else browser.setFontSize(val, text);
	}
	
	public int getFontSize()
	{
		return fontSize;
	}

	public void setFormatState(boolean val, Label text)
	{
		formatState = val;
		if (msgViewStyle == 1) {
			// The text view is rebuilt so that its constructor matches the new formatState, and
			// the rebuilt view reloads popfile.
			setViewStyle(1,text);
		}
		else browser.setFormatState(val,text);
	}
	
	public boolean getFormatState()
	{
		return formatState;
	}

	public void setDecodeState(boolean val, Label text)
	{
		decodeState = val;
		if (msgViewStyle == 1) textarea.setDecodeState(val, text);
		else browser.setDecodeState(val,text);
		
	}
	
	public boolean getDecodeState()
	{
		return decodeState;
	}
	
	public File getFile()
	{
		return popfile;
	}
	
	public String getPopFile()
	{
		String pname = "";
		if (popfile != null) pname = new String(popfile.getName());
		return pname;
	}


	public void clear()
	{
		stopLoading();
		// stopLoading always runs, but the active view is emptied only once until the next load or
		// view switch.
		if (! clear) {
			clear = true;
			popfile = null;
			if (msgViewStyle == 1) textarea.clear();
			else browser.clear();
		}
	}
	
	public void stopLoading()
	{
		if (msgViewStyle == 1) textarea.stopLoading();
		else browser.stopLoading();

	}
	
	public synchronized void load(File file, Label text)
	{
		popfile = file;
		// A new load makes a later clear effective again.
		clear = false;
		if (msgViewStyle == 1) {
			textarea.stopLoading();
			textarea.load(file,text);
		}
		else {
			browser.stopLoading();
			browser.load(file,text);
		}
	}

	public void reload()
	{
		if (msgViewStyle == 1) textarea.reload();
		else browser.reload();
	}
	
	public void lostOwnership(Clipboard board, Transferable trans)
	{
	}

	public static void clearDirectory(File dir)
	{
		String[] file = dir.list();
		if (file == null) return;
		for (int i =0; i < file.length; i ++) {
			File tfile = new File(dir.getPath(),file[i]);
			boolean status = tfile.delete();
		}
	}
	
	public boolean copy()
	{
		boolean ret_code = false;
		String str = null;
		switch (msgViewStyle) {
			case 0:
				// In browser view, an empty string is placed on the clipboard and the method
				// returns false.
				str = new String("");
				break;
			case 1:
				str = textarea.getSelectedText();
				break;		
		}
		if (str != null) {
			StringSelection s = new StringSelection(str);
			// The selection also serves as the clipboard owner, so this panel's lostOwnership is
			// never the one called.
			Toolkit.getDefaultToolkit().getSystemClipboard().setContents(s,s);
			// Returns true only when some text was actually copied.
			if (str.length() > 0) ret_code = true;
		}
		return ret_code;
	}
	
	public String getSelectedText() {
		String str = null;
		// Returns null in browser view.
		switch (msgViewStyle) {
			case 1:
				str = textarea.getSelectedText();
				break;
		}
		return str;
	}


}
