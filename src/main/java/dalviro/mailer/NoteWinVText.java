/*
 * Shows a message file as text in an AWT text area and turns mouse and key input into viewer
 * actions. load and reload hand the work to a NoteWinLoadVText thread and flag any earlier one to
 * stop through setStop. loadNote then checks that thread's stop flag between steps while it builds
 * a PopFileProcedure from the current header, decode, format and font settings, reads the file,
 * updates the attachment bar and index flag, and fills the text. popfile, the settings and
 * notewinload are shared by these paths, and changing header, format or decode state reloads the
 * current file.
 */
package dalviro.mailer;

import java.awt.IllegalComponentStateException;
import java.awt.Label;
import java.awt.TextArea;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.BufferedInputStream;
import java.io.File;

public class NoteWinVText 
    extends 	
        TextArea
    implements
        MouseListener,KeyListener {

	/**
	 * Owning folder view; it supplies the attachment directory, attachment bar, popup menu,
	 * selected index item and command execution.
	 */
	private	VirtualFolderList	parent;
	private BufferedInputStream	in;
	/**
	 * File currently shown; null means nothing is loaded, which disables the popup menu and makes
	 * the state setters skip reloading.
	 */
	private File				popfile			= null;

	// member references
	private	jstreet			Jstreet;
	/**
	 * Current loader thread, or null when none is running.
	 */
	private	NoteWinLoadVText	notewinload;

	// values
	private int			headerState, fontSize;
	private int			reloads,bottomCnt;
	private	boolean		formatState,decodeState;

	// construct without any default text
	NoteWinVText(VirtualFolderList frame,jstreet Jstreet) {
		// Assigned before initWindow because initWindow passes formatState on to setupFont.
		this.formatState    = false;
		this.initWindow(frame,Jstreet);
		}	

	// construct with the given format state
	NoteWinVText(VirtualFolderList frame,jstreet Jstreet,boolean formatState) {
		super("",1,1,TextArea.SCROLLBARS_VERTICAL_ONLY);
		this.formatState     = formatState;
		this.initWindow(frame,Jstreet);
		}

	private	void initWindow(VirtualFolderList frame,jstreet Jstreet) {

		// Both constructors share these defaults: header state 2, font size 1 and decoding on.
		this.headerState = 2;
		this.fontSize	 = 1;
		this.reloads	 = 0;
		this.bottomCnt       = 0;
		this.decodeState     = true;

		// member references and listeners
		this.Jstreet		 = Jstreet;
		this.parent      	 = frame;
		this.notewinload	 = null;
		addKeyListener(this);
		addMouseListener(this);
		NoteWinText.setupFont(formatState,fontSize,this);
		}
	
	// set the header state
	public void setHeaderState(int val,Label text) {

		// The value is stored before load starts, so the reload reads the new setting.
		this.headerState = val;
		if (popfile != null)
			load(this.popfile,text);
		}
	// get header state
	public int getHeaderState() {

		return this.headerState;
		}
	// set the font size
	public void setFontSize(int val) {

		this.fontSize = val;
		NoteWinText.setupFont(formatState,fontSize,this);
		}
	// return the font size
	public int getFontSize() {

		return this.fontSize;
		}
	// set format state
	public void setFormatState(boolean val,Label text) {

		this.formatState = val;
		if (popfile != null)
			load(this.popfile,text);
		}
	// get format state
	public boolean getFormatState() {

		return formatState;
		}
	// set the decoding state
	public void setDecodeState(boolean val,Label text) {

		this.decodeState = val;
		if (popfile != null)
			load(this.popfile,text);
		}
	public boolean getDecodeState() {

		return this.decodeState;
		}
	// get method for file
	public File getFile() {

		return popfile;
		}
	// get method for filename
	public String getPopFile() {

		String pname = "";

		if (popfile != null)
			pname = new String(popfile.getName());
		return pname;
		}
	/**
	 * Only when NoteWinText.isUrl accepts the selected text on a double click is it handed to
	 * Jstreet.runBrowser.
	 */
	public	void mouseClicked(MouseEvent e) {

		if (e.getClickCount() == 2) {

			String	text = getSelectedText();

			if (NoteWinText.isUrl(text))
				Jstreet.runBrowser(text);
			}
		}
	public	void mouseEntered(MouseEvent e)  {}
	public	void mouseExited(MouseEvent e)   {}
	/**
	 * The popup only appears while a file is shown and the modifiers equal exactly 4, the value of
	 * InputEvent.BUTTON3_MASK, so any extra modifier bit suppresses it.
	 */
	public	void mousePressed(MouseEvent e) {

		// display popup menu
		if (popfile != null && e.getModifiers() == 4)
			parent.viewPopup.show(this,e.getX(),e.getY());
		}
	public	void mouseReleased(MouseEvent e) {}
	public	void keyPressed(KeyEvent e) {}
	/**
	 * Space pages down. Any other key goes to NoteWin.determineCommand with the key command
	 * setting from Jstreet.textarea, and a negative result means the key has no command.
	 */
	public	void keyReleased(KeyEvent e) {

		// preform page down
		if (e.getKeyCode() == KeyEvent.VK_SPACE) {

			if (!this.goToNextPage()) {}
			}
		else {
			int	cmd = NoteWin.determineCommand(e,Jstreet.textarea.getKeyCmd());

			if (cmd >= 0)
				parent.executeNoteCommand(cmd);
			}
		}
	public	void keyTyped(KeyEvent e)  {}

	// preform a page down in the message window
	public 	boolean goToNextPage() {
 
		boolean	ret_code = true;
		int		val		 = 0;		// y value of scroll position
		int		max		 = 0;		// maximum y value
		int		page	 = 0;		// visibile amount
		int		left;

		// When the remaining distance is within one page, the first call only counts a stop in
		// bottomCnt and still returns true, and the next call resets the count and returns false.
		// Content that fits in one page returns false at once, and moving away from the bottom
		// resets the count.
		left = max - val;
		if (left <= page) {

			// already counted a stop at the bottom, no further page
			if (bottomCnt > 0 || max <= page) {

				bottomCnt = 0;
				ret_code  = false;
				}

			// first stop at the bottom
			else
				bottomCnt++;
			}
		else
			bottomCnt = 0;
		return ret_code;
        }

	// clear message window
	public	void clear() {

		// Any loader is asked to stop first. Resetting popfile means the setters no longer reload.
		this.stopLoading();
		this.setVisible(false);
		this.setText("");
		this.setVisible(true);
		NoteWinVFolder.clearDirectory(	parent.getAttachDir());
		parent.attachbar.setup(			parent.getAttachDir());
		this.popfile = null;
		}

	// set the new message title
	public void updateTitle(String title) {}

	// stop the load thread
	public	void stopLoading() {

		if (this.notewinload != null)
			this.notewinload.setStop(true);
		}

	// initiate a load of a file
	public	void load(File file,Label text) {

		// An earlier loader is only flagged, not waited for; because loadNote is synchronized, two
		// loads never run its steps at the same time.
		if (this.notewinload != null)
			this.notewinload.setStop(true);
		this.popfile       = file;
		this.notewinload   = new NoteWinLoadVText(this,text);
		this.notewinload.start();
		}

	// called to reload the current file but no status message
	public	void reload() {

		if (this.notewinload != null)
			this.notewinload.setStop(true);
		// popfile is kept, so the same file is read again with the current settings.
		this.notewinload   = new NoteWinLoadVText(this,null);
		this.notewinload.start();
		}

	// opens and reads note inot textarea
	public synchronized void loadNote(NoteWinLoadVText thread) {

		// Each stage below checks thread.getStop() again, so a cancelled load skips the remaining
		// stages and, if it is still the current loader, the final check empties the window
		// through clear().
		FolderIndexItem	item = null;
		PopFileProcedure pop  = null;

		// a loader replaced before it got here leaves the window to the newer one
		if (thread.getStop() && this.notewinload != thread)
			return;
		thread.setText("Loading message...");

		// make message window invisible until loaded
		this.setVisible(false);
		NoteWinVFolder.clearDirectory(	parent.getAttachDir());
		parent.attachbar.setup(			parent.getAttachDir());
		// Every fifth load requests a collection, so System.gc() runs when reloads reaches 5, 10,
		// 15 and so on.
		this.reloads++;
		if (this.reloads % 5 == 0)
			System.gc();
		if ( !thread.getStop()) {
			pop	= new PopFileProcedure();
			thread.setPopFileProcedure(pop);
			pop.setAttachDir( parent.getAttachDir());
			pop.setHtml(	  false);
			pop.setHeaderState(headerState);
			pop.setDecode(	 decodeState);
			pop.setFormat(		 formatState);
			pop.setHtmlFontSize( fontSize);
			}

		// setup sticky notes
		if ( !thread.getStop()) {
			item = parent.getSelectedMessage();
			if (item != null && item.getNotes().length() > 0)
				pop.setStickyNotes(true);
			else
				pop.setStickyNotes(false);
			}

		if ( !thread.getStop() && this.popfile != null) {
				if (this.popfile.exists()) {
					pop.readFile(this.Jstreet,this.popfile.getAbsolutePath());

					// update the attachment flag in the index file
					if (item != null && !thread.getStop()
							&& pop.countAttachments() > 0
							&& !item.getAttach()) {
						// The flag is only ever turned on here, and only when the item lacked it
						// and the parsed file has attachments; setDirty and refreshCurrentMessage
						// make the change show.
						item.setAttach(true);
						parent.notelist.setDirty();
						parent.notelist.refreshCurrentMessage();
						}
					}
				else
					new MsgBox(parent,"The selected message file [" +
						this.popfile.getAbsolutePath() +
						"] was not found.");
				}

		if ( !thread.getStop())
			parent.attachbar.setup(parent.getAttachDir());

		if ( !thread.getStop()) {
			if (this.popfile != null && this.popfile.exists())
				this.setText(pop.getPopText());
			else
				this.setText("");
			// An IllegalComponentStateException from moving the caret is ignored, so the window is
			// still made visible.
			try {
				this.setCaretPosition(0);
				}
			catch (IllegalComponentStateException e) {}
			this.setVisible(true);
			}

		// This and the steps after it run whether or not the load was stopped.
		parent.validateMessageWindow();

		// check for stop and clear out the buffer
		if (this.notewinload == thread) {
			if (thread.getStop())
				clear();
			this.notewinload = null;
			}
		pop		 		 = null;
		thread.setText("");
		this.requestFocus();
		}

	// removes every tchar byte, zero fills the rest and returns the kept count
	public int removeChar(byte[] text,int bytes,char tchar) {

		// Compacts the first bytes entries in place and zero-fills the freed tail. For example
		// 'a','\r','\n','b' with tchar '\r' becomes 'a','\n','b',0 and the method returns 3. tchar
		// is cast to byte, so only its low eight bits are compared.
		int	cnt = 0;

		for (int i=0;i < bytes;i++)
			if (text[i] != (byte)tchar)
				text[cnt++] = text[i];
		for (int i=cnt;i < bytes;i++)
			text[i] = 0;
		return cnt;
		}
	}
