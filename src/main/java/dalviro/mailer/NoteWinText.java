/*
 * Shows a stored message file as plain text in an AWT text area, re-parsing it on a background
 * loader whenever the file or a display setting changes. load and reload start a NoteWinLoad
 * thread, and loadNote receives that thread. loadNote builds a PopFileProcedure from the current
 * header, decode, format and font settings, checks the thread's stop flag between stages, and
 * finally replaces the text. Key bindings for note commands are read once from a key file into
 * keyCmd. That array is also handed out to other views through getKeyCmd. Mouse and key events
 * open URLs, show the view popup or run note commands on the main window.
 */
package dalviro.mailer;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Font;
import java.awt.IllegalComponentStateException;
import java.awt.Label;
import java.awt.Point;
import java.awt.Scrollbar;
import java.awt.TextArea;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.io.BufferedInputStream;
import java.io.File;
import java.util.Vector;

/**
Renders the text note message text
*/
public class NoteWinText extends TextArea implements KeyListener
{
	/**
	 * Key combinations for note commands, where entry i triggers command i in
	 * parent.executeNoteCommand. Positions follow NoteWin.COMMANDS, because parseKeyRecord
	 * overwrites entries by their index in that list. getKeyCmd returns this same array, so
	 * rebinding a key here also changes it for callers of getKeyCmd.
	 */
	private String keyCmd[] = {"CTRL+PAGE DOWN","CTRL+PAGE UP",
		"CTRL+N","CTRL+B","CTRL+C","CTRL+D",
		"CTRL+F","CTRL+H","CTRL+M","CTRL+P",
		"CTRL+R","CTRL+S","CTRL+W","CTRL+T",
		"CTRL+X"};

	private int bottomCnt = 0;
	private jstreet parent = null;
	private BufferedInputStream in = null;
	private File popfile = null;
	private NoteWinLoad notewinload = null;
	/**
	 * Handed to PopFileProcedure on every load, so a change only shows after a reload.
	 */
	private int headerState = 2;
	/**
	 * Index 0 to 3 into the point sizes chosen by setupFont.
	 */
	private int fontSize = 1;
	/**
	 * Counts loadNote runs so that every fifth one can request garbage collection.
	 */
	private int reloads = 0;
	/**
	 * Stays null unless the key file opens; parseKeyRecord is only called after it is filled.
	 */
	private Vector cmdVector = null;
	private boolean formatState = true;
	private boolean decodeState = true;
	

/** Constructor for text window using a fixed-width font
@param main reference to main window
*/
	NoteWinText(jstreet main)
	{
		// The field initializer has already set formatState to true before this body runs, so it
		// is cleared here before initWindow picks the font; the implicit super() gives a default
		// TextArea.
		formatState = false;
		initWindow(main);
	}
/** Constructor for text window with word wrap
@param main reference to main window
@param formatState whether or not to use proportional fonts, displaying the text
*/
	NoteWinText(jstreet main, boolean formatState)
	{
		// One row and one column with a vertical scrollbar only, so long lines wrap and the layout
		// manager decides the real size.
		super(new String(""), 1, 1, TextArea.SCROLLBARS_VERTICAL_ONLY);
		this.formatState = formatState;
		initWindow(main);
	}
/** Performs initializations
@param main reference to main window
*/
	private void initWindow(jstreet main)
	{
		this.parent = main;
		setEditable(false);
		notewinload  = null;
		// Enabling mouse events makes processMouseEvent run even though no mouse listener is
		// added.
		enableEvents(AWTEvent.MOUSE_EVENT_MASK);
		addKeyListener(this);
		setupFont(formatState,fontSize,this);
		// Must come after parent is assigned, since the key file is looked up in the parent's
		// account and system directories.
		loadKeyStrokes();
	}

	/**
	 * Maps the size index to a point size: 0 gives 10, 1 gives 12, 2 gives 14 and 3 gives 16. It
	 * uses Dialog when formatState is true and Monospaced otherwise. Any other index leaves the
	 * current font unchanged. It is static, so any TextArea can use it.
	 */
	public static void setupFont(boolean formatState,int fontSize, TextArea text)
	{
		if (formatState) {
			switch (fontSize) {
				case 0 : 
					text.setFont(new Font("Dialog",Font.PLAIN,10));  
					break;
				case 1 : 
					text.setFont(new Font("Dialog",Font.PLAIN,12));  
					break;
				case 2 : 
					text.setFont(new Font("Dialog",Font.PLAIN,14));  
					break;
				case 3 : 
					text.setFont(new Font("Dialog",Font.PLAIN,16));  
					break;
			};
		}
		else {
			switch (fontSize) {
				case 0 : 
					text.setFont(new Font("Monospaced",Font.PLAIN,10));
					break;
				case 1 : 
					text.setFont(new Font("Monospaced",Font.PLAIN,12));
					break;
				case 2 : 
					text.setFont(new Font("Monospaced",Font.PLAIN,14));
					break;
				case 3 : 
					text.setFont(new Font("Monospaced",Font.PLAIN,16));
					break;
			} 	
		}

	}
/** Sets header state
@param val new header state
@param text reference to text label
*/
	public void setHeaderState(int val, Label text)
	{
		headerState = val;
		// Reloads only when a message is showing; with no file, the value is just stored for the
		// next load.
		if (popfile != null) load(popfile, text);
	}
/** returns header state
*/

	public int getHeaderState()
	{
		return headerState;
	}

	public void setFontSize(int val)
	{
		fontSize = val;
		// Applies directly to the component font with no reload, unlike the header, format and
		// decode setters, which change how the file is parsed.
		setupFont(formatState, fontSize,this);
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
	
	public void processMouseEvent(MouseEvent e)
	{
		boolean ret_code = false;
		if (e.getID() == MouseEvent.MOUSE_PRESSED) {
			// getModifiers must equal the right-button mask exactly, so a right-click with Shift
			// or Ctrl held falls through to default handling; with no message loaded there is no
			// popup.
			if (popfile != null && e.getModifiers() == InputEvent.BUTTON3_MASK) {
				parent.viewPopup.show(this, e.getX(), e.getY());
				// Marks the press as handled, so super never sees it and the text area does not
				// move its caret or selection.
				ret_code = true;
			}
		} else if (e.getID() == MouseEvent.MOUSE_CLICKED) {
			// The double-click still reaches super afterwards; the current selection is tested as
			// a URL and, if it matches, opened through the main window.
			if (e.getClickCount() == 2) {
				String s = getSelectedText();
				if (isUrl(s)) {
					parent.runBrowser(s);
				}

			}
		}
		if (! ret_code) super.processMouseEvent(e);
	}
	
	public static boolean isUrl(String text)
	{
		boolean ret_code = false;
		String s = new String(jstreet.scrubUrl(text).toLowerCase());
		if (s.startsWith("http:") ||s.startsWith("https:") ||s.startsWith("www.")) {
			ret_code = true;
		}
		return ret_code;
	}
	public void keyPressed(KeyEvent e) {}
	public void keyReleased(KeyEvent e)
	{

		if (e.getKeyCode() == KeyEvent.VK_SPACE) {
			if (! goToNextPage()) {
			}
		}
		else {
			// determineCommand matches the event against the current bindings; a negative result
			// means no binding matched and nothing runs.
			int cmd = NoteWin.determineCommand(e, keyCmd);
			if (cmd >= 0) parent.executeNoteCommand(cmd);
		}
	}
	public void keyTyped(KeyEvent e) {}

/** Checks whether the space bar should page down or whether the bottom of the message was reached
@return true if the page may still scroll, false if space was hit at the bottom of the page
*/

	public boolean goToNextPage()
	{
		Scrollbar hs = null;
		Component co = getComponentAt(new Point(getSize().width-10,30));
		boolean ret_code = true;
		int val = 0;
		int max = 0;
		int page = 0;
		int left = max - val;
		if (co != null && co instanceof Scrollbar) hs = (Scrollbar) co;
		
		if (left <= page) {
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

	public String[] getKeyCmd()
	{
		return keyCmd;
	}
	
	public void clear()
	{
		// The loader is stopped first so that it cannot refill the window after it has been
		// emptied.
		stopLoading();
		setVisible(false);
		setText("");
		setVisible(true);
		// Files left from the previous message are deleted and the attachment toolbar is rebuilt
		// from the now empty directory.
		clearDirectory(parent.getAttachDir());
		parent.attachbar.setup(parent.getAttachDir());
		// With popfile null, the header, format and decode setters no longer trigger reloads and
		// the right-click popup is disabled.
		popfile = null;
	}

/** Removes all files from the given directory
@param dir reference to File object
*/
	public static void clearDirectory(File dir)
	{
		// list returns null when dir is not a directory. Each entry is deleted on its own, and a
		// failed delete, such as a non-empty subdirectory, is ignored.
		String[] file = dir.list();
		if (file != null && file.length > 0) {
			for (int i =0; i < file.length; i ++) {
				File tfile = new File(dir.getPath(),file[i]);
				tfile.delete();
			}
		}
	}
	
	public void updateTitle(String title)
	{
	}
	
	/**
	 * Does nothing, so the progress calls in load and loadNote have no visible effect.
	 */
	public void sayLine(String text)
	{
	}
	
	public void stopLoading()
	{
		// Only raises the flag; the loader stops at the next point where loadNote checks getStop.
		if (notewinload != null) notewinload.setStop(true);
	}
	
	/**
	 * load and loadNote both lock this window, so a call made while loadNote is running waits
	 * until it returns. popfile is replaced before the new thread starts, so that thread reads the
	 * new file.
	 */
	public synchronized void load(File file, Label text)
	{
		if (notewinload != null) notewinload.setStop(true);
		popfile = file;
		sayLine("Starting load thread...");
		notewinload = new NoteWinLoad(this, text);
		notewinload.start();
	}
	
	public void reload()
	{
		if (notewinload != null) notewinload.setStop(true);
		// Re-reads the current popfile with the current settings; no status label is passed.
		notewinload = new NoteWinLoad(this, null);
		notewinload.start();
	}

/** Loads the message file into the text window, processing attachments and sticky notes. Invoked from the load thread
@param thread reference to note win thread 
*/

	public synchronized void loadNote(NoteWinLoad thread)
	{
		// Each stage below runs only while the thread's stop flag is clear, so a newer load can
		// abandon this one between stages.
		PopFileProcedure pop = null;
		FolderIndexItem item = null;
		// A loader replaced before it got here leaves the view to the newer one.
		if (thread.getStop() && thread != notewinload) return;
		thread.setText("Loading message...");
		sayLine("In thread...");
		// Kept hidden until the new text is in place, or until clear restores it when the load is
		// stopped.
		setVisible(false);
		clearDirectory(parent.getAttachDir());
		parent.attachbar.setup(parent.getAttachDir());
		reloads ++;
		// Requests collection on the 5th, 10th, 15th and later loads.
		if (reloads % 5 == 0) {
			System.gc();
			Runtime.getRuntime().gc();
		}
		
		if (! thread.getStop()) {
			sayLine("Setting up popfileprocedure...");
			pop = new PopFileProcedure();
			thread.setPopFileProcedure(pop);
			pop.setAttachDir(parent.getAttachDir());
			// The settings are copied into the procedure at this point, which is why every setter
			// that changes them starts a new load.
			pop.setHeaderState(headerState);
			// Plain text output; the browser view asks for HTML instead.
			pop.setHtml(false);
			pop.setDecode(decodeState);
			pop.setFormat(formatState);
			pop.setHtmlFontSize(fontSize);
		}
		
		if (! thread.getStop()) {
			sayLine("Getting selected message...");
			item = parent.getSelectedMessage();
			sayLine("Checking sticky note...");
			// Sticky-note rendering is switched on when the selected folder item carries a
			// non-empty note.
			if (item != null && item.getNotes().length() > 0) pop.setStickyNotes(true);
			else pop.setStickyNotes(false);
		}
		
		
		if (! thread.getStop() && popfile != null) {
			if (popfile.exists()) {
				sayLine("Reading file...");
				pop.readFile(parent,popfile.getAbsolutePath());
				// The item's attachment flag is set only the first time attachments are found, and
				// only then is the list marked dirty and the current row redrawn.
				if (item != null && ! thread.getStop() && pop.countAttachments() > 0 && item.getAttach() == false) {
					item.setAttach(true);
					parent.notelist.setDirty();
					parent.notelist.refreshCurrentMessage(); 
			
				}
			}
			else {
				// A missing file is reported in a message box, and the text is emptied further
				// down.
				new MsgBox(parent, "The selected message file was not found.");
			}
		}
		
		if (! thread.getStop()) {
			sayLine("Setting attachment toolbar...");
			// Rebuilt again after reading, so the toolbar reflects whatever is now in the
			// attachment directory.
			parent.attachbar.setup(parent.getAttachDir());
		}
		
		if (! thread.getStop()) {
			sayLine("Loading text window...");
			if (popfile != null && popfile.exists() ) {		
				setText(pop.getPopText());
				// Moves the view to the top of the new message; the component-state exception is
				// ignored so that loading still finishes.
				try { setCaretPosition(0);}
				catch (IllegalComponentStateException illc) {}
			}
			else {
				setText("");
			}
			setVisible(true);
		}
		
		parent.validateMessageWindow();
		
		// A stopped load skipped the display stage, so clear empties the window and makes it
		// visible again.
		if (thread.getStop() && thread == notewinload) clear();
		// Dropping the reference means a later stopLoading has no finished thread to signal.
		if (thread == notewinload) notewinload = null;
		pop = null;
		sayLine("Done.");
		this.requestFocus();
		// When more than one message is selected in the list, the view is left empty.
		if (parent.notelist.selected() > 1) clear();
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
		// Compacts the buffer in place. For example, with the bytes a, CR, b, CR, a length of 4
		// and tchar CR, the buffer becomes a, b, 0, 0 and the method returns 2.
		int cnt = 0;
		int i;
		for (i = 0; i < bytes; i ++) {
			// The char is cast to a byte, so only its low 8 bits take part in the comparison.
			if (text[i] != (byte) tchar) {
				text[cnt ++] = text[i];
			}
		}
		// Zeroes the tail, so nothing stale remains after the new length.
		for (i = cnt; i < bytes; i ++) {
			text[i] = 0;
		}
		
		return cnt;
	}

	public void loadKeyStrokes()
	{
		File file = new File(parent.getAccountDir(), jstreet.KEYFILE);
		String text = "";
		// A key file in the account directory takes precedence over the one in the system
		// directory.
		if (! file.exists()) file = new File(parent.getSystemDir(), jstreet.KEYFILE);
		if (file.exists()) {
			PopFileReader in = new PopFileReader();
			if (in.open(file)) {
				// Command names are loaded in NoteWin.COMMANDS order, so indexOf on a name yields
				// the matching keyCmd position.
				cmdVector = new Vector();
				for (int i = 0; i < NoteWin.COMMANDS.length; i ++) {
					cmdVector.addElement(NoteWin.COMMANDS[i]);
				}
				
				while (text != null) {
					text = in.lineIn();
					// Blank lines and lines starting with '*' are skipped. Other lines are
					// upper-cased and tabs become spaces, so that parseKeyRecord can split on
					// single spaces and match upper-case command names.
					if (text != null && text.trim().length() > 0 && text.trim().charAt(0) != '*') {
						text = new String(text.trim().toUpperCase().replace('\t',' '));
						parseKeyRecord(text);
					}
				}
				in.close();
			}
		}
	}

	public void parseKeyRecord(String text)
	{
		// Example: the line "CTRL+PAGE_DOWN FOO EXTRA" gives the keys "CTRL+PAGE_DOWN" and the
		// command "FOO", and the trailing words are dropped. If "FOO" is COMMANDS[3], keyCmd[3]
		// becomes "CTRL+PAGE DOWN". A line with no space, or one starting with a space, is
		// ignored.
		int spot = text.indexOf(' ');
		if (spot > 0) {
			String keys = new String(text.substring(0,spot));
			String cmd = new String(text.substring(spot+1));
			keys = new String(keys.trim());
			cmd = new String(cmd.trim());
			spot = cmd.indexOf(' ');
			if (spot >= 0) cmd = new String(cmd.substring(0,spot).trim());
			spot = cmdVector.indexOf(cmd);
			// Unknown commands (index -1) and indexes past the end of keyCmd are ignored;
			// underscores become spaces to match the spelling of the default bindings.
			if (spot >= 0 && spot < keyCmd.length) keyCmd[spot] = new String(keys.replace('_',' '));
			
		}
	}
}
