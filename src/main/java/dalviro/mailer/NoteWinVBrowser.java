/*
 * Shows a virtual-folder message as HTML in an embedded browser, re-rendering it on a
 * NoteWinLoadVBrowser thread whenever the file or a display setting changes. Work is split between
 * two owners: the VirtualFolderList parent supplies the popup, attachment directory, toolbar,
 * selected message and note commands, while the jstreet main window opens URLs, passes to file
 * reading and provides the key bindings. loadNote resets or replaces the browser document, parses
 * the file with PopFileProcedure in HTML mode and checks the stop flag between stages. Space at
 * the bottom of the message, pressed twice, runs note command 0.
 */
package dalviro.mailer;

import ice.htmlbrowser.Browser;
import ice.htmlbrowser.Document;

import java.awt.Label;
import java.awt.Scrollbar;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.BufferedInputStream;
import java.io.File;

public class NoteWinVBrowser extends Browser implements MouseListener, KeyListener
{
	private VirtualFolderList parent;
	private BufferedInputStream in;
	private File popfile = null;
	/**
	 * Main window, used to open URLs, to pass to PopFileProcedure.readFile, and to reach the text
	 * area whose key bindings this view shares.
	 */
	private jstreet Jstreet = null;
	private NoteWinLoadVBrowser notewinload;
	private int headerState = 2;
	private int fontSize = 1;
	private int reloads = 0;
	private int bottomCnt = 0;
	/**
	 * The document this view created and listens on; if the browser has moved to another document,
	 * loadNote makes a fresh one.
	 */
	private Document rootDoc = null;
	private boolean formatState = true;
	private boolean decodeState = true;
	

	NoteWinVBrowser(VirtualFolderList main, jstreet jst)
	{
		Jstreet = jst;
		parent = main;
		setVisibleControl(false);
		notewinload = null;
		newDocument();
		rootDoc = getCurrentDocument();
		// The listener sits on the document rather than on the browser, so every newly created
		// document has to get it again.
		getCurrentDocument().addKeyListener(this);
	}

	public void setHeaderState(int val, Label text)
	{
		headerState = val;
		if (popfile != null) load(popfile, text);
	}
	
	public int getHeaderState()
	{
		return headerState;
	}
	
	public void setFontSize(int val, Label text)
	{
		fontSize = val;
		// Unlike the text view, font size here reloads the file, because it reaches the output
		// only as PopFileProcedure's HTML font size.
		if (popfile != null) load(popfile, text);
	}

	public int getFontSize()
	{
		return fontSize;
	}

	public void setFormatState(boolean val, Label text)
	{
		formatState = val;
		if (popfile != null) load(popfile, text);
	}

	public boolean getFormatState()
	{
		return formatState;
	}

	public void setDecodeState(boolean val, Label text)
	{
		decodeState = val;
		if (popfile != null) load(popfile, text);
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
	
	
	public void mouseClicked(MouseEvent e)
	{
		if (e.getClickCount() == 2) {
			// Takes the selection from the document for this click and reuses NoteWinText.isUrl
			// for the URL test.
			String s = getCurrentDocument().getSelectedText(e);
			if (NoteWinText.isUrl(s)) {
				Jstreet.runBrowser(s);
			}

		}

	}
	public void mouseEntered(MouseEvent e) {}
	public void mouseExited(MouseEvent e) {}
	public void mousePressed(MouseEvent e)
	{
		// Modifiers must equal a single button mask exactly, so clicks with Shift or Ctrl held do
		// nothing here.
		if (popfile != null && e.getModifiers() == InputEvent.BUTTON3_MASK) {
			parent.viewPopup.show(this, e.getX(), e.getY());
		}
		else if (e.getModifiers() == InputEvent.BUTTON1_MASK) {
			int wide = getSize().width;
			int x = e.getX();
			int y = e.getY();
			// a click in the top right corner toggles the sticky note
			if (e.getX() > getSize().width - 60 && e.getY() < 30) parent.clickSticky();
			
		}
	}
	public void mouseReleased(MouseEvent e) {}


	public void keyPressed(KeyEvent e) {}
	public void keyReleased(KeyEvent e)
	{
		if (e.getKeyCode() == KeyEvent.VK_SPACE) {
			if (! goToNextPage()) {
				// Command 0 is the command of the first key-table entry, which by default is bound
				// to "CTRL+PAGE DOWN".
				parent.executeNoteCommand(0);
			}
		}
		else {
			// Uses the main text area's bindings, so a key file loaded there applies to this view
			// too.
			int cmd = NoteWin.determineCommand(e, Jstreet.textarea.getKeyCmd());
			if (cmd >= 0) parent.executeNoteCommand(cmd);
		}
	}
	public void keyTyped(KeyEvent e) {}

/** When the space bar is hit, checks whether the page may still scroll or the bottom of the message was reached
@return true if scrolled page, false if hit space at bottom of page
*/

	public boolean goToNextPage()
	{
		// Example: with a maximum of 1000, a value of 900 and a block increment of 200, left is
		// 100, so this is the bottom. The first press only sets bottomCnt to 1 and returns true,
		// and the next press resets it and returns false.
		Scrollbar hs = (Scrollbar) getVScrollbar();
		boolean ret_code = true;
		int val  = hs.getValue();
		int max = hs.getMaximum();
		int page = hs.getBlockIncrement();
		int left = max - val;
		if (left <= page) {
			// If the whole message fits within one block (max not above page), the first press at
			// the bottom already returns false.
			if (bottomCnt <= 0 && max > page) {
				bottomCnt ++;
			}
			else  {
				bottomCnt = 0;
				ret_code = false;
			}
		}
		else {
			bottomCnt = 0;
		}
		return ret_code;
	}

	
	public void clear()
	{
		stopLoading();
		setVisible(false);
		parseHTMLString("");
		setVisible(true);
		clearDirectory(parent.getAttachDir());
		parent.attachbar.setup(parent.getAttachDir());
		popfile = null;
	}

/** Removes all files from the given directory
@param dir reference to File object
*/
	public static void clearDirectory(File dir)
	{
		String[] file = dir.list();
		// Returns at once when dir is not a directory; failed deletes are ignored.
		if (file == null) return;
		for (int i =0; i < file.length; i ++) {
			File tfile = new File(dir.getPath(),file[i]);
			boolean status = tfile.delete();
		}
	}
	
	
	public void updateTitle(String title)
	{
	}
	
	public void stopLoading()
	{
		// Stops the document's own loading only while a loader exists.
		if (notewinload != null) {
			notewinload.setStop(true);
			getCurrentDocument().stopLoading();
		}
	}
	
	public void load(File file, Label text)
	{
		// The old loader is signalled and popfile replaced before the new thread starts, so that
		// thread reads the new file.
		if (notewinload != null) notewinload.setStop(true);
		popfile = file;
		notewinload = new NoteWinLoadVBrowser(this, text);
		notewinload.start();
	}
	
	public void reload()
	{
		if (notewinload != null) notewinload.setStop(true);
		notewinload = new NoteWinLoadVBrowser(this, null);
		notewinload.start();
	}
	
	public synchronized void loadNote(NoteWinLoadVBrowser thread) throws NullPointerException
	{
		PopFileProcedure pop = null;
		FolderIndexItem item = null;
		// A loader replaced before it got here leaves the view to the newer one.
		if (thread.getStop() && thread != notewinload) return;
		thread.setText("Loading message...");
		setVisible(false);
		// Pending document loading is halted before the content is reset.
		getCurrentDocument().stopLoading();
		// If the browser is on some other document, a new one becomes the root and gets the key
		// listener back; otherwise the root is emptied and scrolled to the top.
		if (getCurrentDocument() != rootDoc) {
			newDocument();
			rootDoc = getCurrentDocument();
			getCurrentDocument().addKeyListener(this);
		}
		else {
			parseHTMLString("");
			getCurrentDocument().scrollTo(0,0);
		}
		clearDirectory(parent.getAttachDir());
		parent.attachbar.setup(parent.getAttachDir());
		reloads ++;
		// Every fifth load (5th, 10th and so on) requests garbage collection once.
		if (reloads % 5 == 0) System.gc();
		
		if (! thread.getStop()) {
			pop = new PopFileProcedure();
			thread.setPopFileProcedure(pop);
			pop.setAttachDir(parent.getAttachDir());
			pop.setHtml(true);
			pop.setDecode(decodeState);
			pop.setFormat(formatState);
			pop.setHtmlFontSize(fontSize);
		}
		
		
		if (! thread.getStop()) {
			item = parent.getSelectedMessage();
			if (item != null && item.getNotes().length() > 0) pop.setStickyNotes(true);
			else pop.setStickyNotes(false);
		}
		
		if (! thread.getStop() && popfile != null) {
			if (popfile.exists()) {
				pop.readFile(Jstreet, popfile.getAbsolutePath());
				// The attachment flag is set only the first time attachments are found, and the
				// list is then marked dirty and the row redrawn.
				if (item != null && ! thread.getStop() && pop.countAttachments() > 0 && item.getAttach() == false) {
					item.setAttach(true);
					parent.notelist.setDirty();
					parent.notelist.refreshCurrentMessage(); 
			
				}
			}
			else {
				new MsgBox(parent, "The selected message file ["+popfile.getAbsolutePath()+"] was not found.");
			}
		}
		
		if (! thread.getStop()) {
			parent.attachbar.setup(parent.getAttachDir());
		}
		
		if (! thread.getStop()) {
			// The header state is applied only when the HTML is produced, not stored on the
			// procedure.
			if (popfile != null && popfile.exists()) parseHTMLString(pop.getPopHTMLText(headerState));
			else parseHTMLString("");			
			refresh();
			setVisible(true);
			// Focus goes to the document because that is where the key listener is attached.
			getCurrentDocument().requestFocus();
		}
		
		parent.validateMessageWindow();
		
		// A stopped load that no newer loader replaced skipped the display stage, so clear empties
		// the view and makes it visible again.
		if (thread.getStop() && notewinload == thread) clear();
		if (notewinload == thread) notewinload = null;
		pop = null;
		thread.setText("");
	}

/** Removes specified character from buffer
@param text reference to byte array
@param bytes number of bytes to process
@param tchar character to remove
@return number of bytes  after cuts
*/
	
	public int removeChar(byte[] text, int bytes, char tchar)
	{
		int cnt = 0;
		int i;
		for (i = 0; i < bytes; i ++) {
			if (text[i] != (byte) tchar) {
				text[cnt ++] = text[i];
			}
		}
		for (i = cnt; i < bytes; i ++) {
			text[i] = 0;
		}
		
		return cnt;
	}
}
