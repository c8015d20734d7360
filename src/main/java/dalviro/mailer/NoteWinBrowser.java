/*
 * Shows one stored mail message as HTML in an embedded browser and turns key and mouse input into
 * mail commands. load records the file and starts a NoteWinBrowserLoad thread. That thread calls
 * back into loadNote, which clears the attachment folder, parses the file with a PopFileProcedure
 * built from the current header, font, format and decode settings, and renders the resulting HTML.
 * Each setter for those settings reloads the current file, and loadNote checks the thread's stop
 * flag between steps so a newer request can cancel an older one. Key bindings live in keyCmd in
 * the same order as NoteWin.COMMANDS and can be overridden from a key file.
 */
package dalviro.mailer;

import ice.htmlbrowser.Browser;
import ice.htmlbrowser.Document;

import java.awt.Label;
import java.awt.Scrollbar;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.BufferedInputStream;
import java.io.File;
import java.util.Vector;

public class NoteWinBrowser extends Browser 
		implements KeyListener,MouseListener {
	/**
	 * Default key names, one per command: entry i is the key for command i of NoteWin.COMMANDS,
	 * and parseKeyRecord overwrites entries read from the key file.
	 */
	private String keyCmd[]={"CTRL+PAGE DOWN","CTRL+PAGE UP","CTRL+N","CTRL+B",
		"CTRL+C","CTRL+D","CTRL+F","CTRL+H","CTRL+M","CTRL+P","CTRL+R",
		"CTRL+S","CTRL+W","CTRL+T","CTRL+X"};

	/**
	 * Counts space presses made while already within one page of the bottom; goToNextPage uses it
	 * to require a second press there.
	 */
	private int bottomCnt=0;
	private jstreet parent;
	private BufferedInputStream in;
	private File popfile=null;
	private NoteWinBrowserLoad notewinload;
	private int headerState=2;
	private int fontSize=1;
	private int reloads=0;
	private Vector cmdVector=null;
	/**
	 * The document made by the constructor or the last reset; loadNote compares against it to
	 * notice that the browser has moved to another document.
	 */
	private Document rootDoc=null;
	private boolean formatState=true;
	private boolean decodeState=true;

	/**
	 * parent must be set before loadKeyStrokes, which reads the account and system directories
	 * from it.
	 */
	NoteWinBrowser(jstreet frame) {
		parent=frame;
		setVisibleControl(false);
		notewinload=null;
		newDocument();
		rootDoc=getCurrentDocument();
		getCurrentDocument().addKeyListener(this);
		loadKeyStrokes();
	}

	/**
	 * Each setter stores the value and, when a message is shown, reloads it so the change appears;
	 * text receives the loader's progress messages.
	 */
	public void setHeaderState(int val,Label text) {
		headerState=val;
		if (popfile!=null) {load(popfile,text);}
	}
	public int getHeaderState() {return(headerState);}

	public void setFontSize(int val,Label text) {
		fontSize=val;
		if (popfile!=null) {load(popfile,text);}
	}
	public int getFontSize() {return(fontSize);}

	public void setFormatState(boolean val,Label text) {
		formatState=val;
		if (popfile!=null) {load(popfile,text);}
	}
	public boolean getFormatState() {return(formatState);}

	public void setDecodeState(boolean val,Label text) {
		decodeState=val;
		if (popfile!=null) {load(popfile,text);}
	}
	public boolean getDecodeState() {return(decodeState);}

	public File getFile() {
		return(popfile);
	}

	/**
	 * Returns the bare file name without its directory, or an empty string when nothing is loaded.
	 */
	public String getPopFile() {
		String pname="";
		
		if (popfile!=null) {
			pname=new String(popfile.getName());
		}
		return(pname);
	}

	public void mouseClicked(MouseEvent e) {
		if (e.getClickCount()==2) {
			// A double click selects text at the pointer; only text that NoteWinText.isUrl accepts
			// is passed to parent.runBrowser.
			String text=getCurrentDocument().getSelectedText(e);
			if (NoteWinText.isUrl(text)) {parent.runBrowser(text);}
		}
	}
	public void mouseEntered(MouseEvent e) {}
	public void mouseExited(MouseEvent e) {}
	public void mousePressed(MouseEvent e) {
		// The modifiers must equal BUTTON3_MASK exactly, so a right click with Shift or Ctrl held
		// does nothing; the popup appears only while a message is loaded.
		if ((popfile!=null) && (e.getModifiers()==MouseEvent.BUTTON3_MASK)) {
			parent.viewPopup.show(this,e.getX(),e.getY());
		}
		else if (e.getModifiers()==MouseEvent.BUTTON1_MASK) {
			int wide=this.getSize().width;
			int xpos=e.getX();
			int ypos=e.getY();
			// Click in the top right corner toggles the sticky note.
			if ((e.getX()>this.getSize().width-60) && (e.getY()<30)) {
				parent.clickSticky();
			}
		}
	}
	public void mouseReleased(MouseEvent e) {}

	public void keyPressed(KeyEvent e) {
	}

	public void keyReleased(KeyEvent e) {
		int cmd;

		// Key code 32 is the space bar. Each press asks goToNextPage, and command 0 runs only once
		// it returns false; any other key is matched against keyCmd, and a non-negative index runs
		// that command.
		if (e.getKeyCode()==32) {
			if (!goToNextPage()) {parent.executeNoteCommand(0);} // Get next mail.
		}
		else {
			cmd=NoteWin.determineCommand(e,keyCmd);
			if (cmd>=0) {parent.executeNoteCommand(cmd);}
		}
	}

	public void keyTyped(KeyEvent e) {
	}

	/**
	 * Only decides whether paging should go on; it never moves the scrollbar. Example: maximum
	 * 1000, block 200, value 850 leaves 150, which is within one page, so the first press sets
	 * bottomCnt to 1 and returns true, and the next press resets it and returns false. A message
	 * no taller than one page returns false at once.
	 */
	public boolean goToNextPage() {
		Scrollbar hs=(Scrollbar)getVScrollbar();
		boolean ret_code=true;
		int val=hs.getValue();
		int max=hs.getMaximum();
		int page=hs.getBlockIncrement();
		int left=max-val;

		if (left<=page) {
			if ((bottomCnt>0) || (max<=page)) {
				bottomCnt=0;
				ret_code=false;
			}
			else {bottomCnt++;}
		}
		else {bottomCnt=0;}
		return(ret_code);
	}

	public String[] getKeyCmd() {return(keyCmd);}
	
	/**
	 * Stops any loader, shows an empty page, deletes the extracted attachments and forgets the
	 * file; the view is hidden while the empty string is parsed and always ends visible.
	 */
	public void clear() {
		stopLoading();
		setVisible(false);
		this.parseHTMLString("");
		setVisible(true);
		clearDirectory(parent.getAttachDir());
		parent.attachbar.setup(parent.getAttachDir());
		popfile=null;
	}
	
	/**
	 * Deletes each entry of dir by name without descending into subfolders; delete's result is not
	 * checked, so an entry that cannot be removed stays and the loop goes on.
	 */
	public static void clearDirectory(File dir) {
		String[] file=dir.list();
		File tfile;
		
		for (int i=0;i<file.length;i++) {
			tfile=new File(dir.getPath(),file[i]);
			tfile.delete();
		}
	}

	public void updateTitle(String title) {
	}

	public void sayLine(String text) {
	}

	public void stopLoading() {
		if (notewinload!=null) {
			notewinload.setStop(true);
			getCurrentDocument().stopLoading();
		}
	}

	/**
	 * Synchronized like loadNote, so this waits for any running loadNote to return before flagging
	 * its thread; reload and stopLoading are not synchronized and can flag a loader mid-run.
	 */
	public synchronized void load(File file,Label text) {
		if (notewinload!=null) {notewinload.setStop(true);}
		popfile=file;
		sayLine("Starting load thread...");
		notewinload=new NoteWinBrowserLoad(this,text);
		notewinload.start();
	}

	// Reload the current file.
	public void reload() {
		if (notewinload!=null) {notewinload.setStop(true);}
		// Starts a loader without a status label and reuses popfile as it stands.
		notewinload=new NoteWinBrowserLoad(this,null);
		notewinload.start();
	}

	/**
	 * Runs on the loader thread and holds this object's monitor for the whole load, so two loads
	 * never overlap.
	 */
	public synchronized void loadNote(NoteWinBrowserLoad thread) {
		String gtext;
		PopFileProcedure pop=null;
		FolderIndexItem item=null;

		// A loader replaced before it got here leaves the view to the newer one.
		if (thread.getStop() && thread!=notewinload) {return;}
		sayLine("In thread...");
		thread.setText("Loading message...");
		setVisible(false);
		getCurrentDocument().stopLoading();
		// The key listener belongs to the document, so a fresh document needs it attached again;
		// when the original document is still current it is only scrolled back to the top.
		if (getCurrentDocument()!=rootDoc) {
			rootDoc=null;
			newDocument();
			rootDoc=getCurrentDocument();
			getCurrentDocument().addKeyListener(this);
		}
		else {getCurrentDocument().scrollTo(0,0);}
		// Attachments of the previous message are deleted before the PopFileProcedure is pointed
		// at the same folder.
		clearDirectory(parent.getAttachDir());
		parent.attachbar.setup(parent.getAttachDir());
		// A garbage collection is requested on every fifth load, at counts 5, 10, 15 and so on.
		reloads++;
		if ((reloads%5)==0) {
			System.gc();
			Runtime.getRuntime().gc();
		}

		// From here each step rechecks the stop flag. The PopFileProcedure is registered with the
		// thread so that setStop can reach it during readFile.
		if (!thread.getStop()) {
			sayLine("Setting up popfileprocedure...");
			pop=new PopFileProcedure();
			thread.setPopFileProcedure(pop);
			pop.setAttachDir(parent.getAttachDir());
			pop.setHtml(true);
			pop.setDecode(decodeState);
			pop.setFormat(formatState);
			pop.setHtmlFontSize(fontSize);
		}
		if (!thread.getStop()) {
			sayLine("Getting selected message...");
			item=parent.getSelectedMessage();
			sayLine("Checking sticky note...");
			if ((item!=null) && (item.getNotes().length()>0)) {pop.setStickyNotes(true);}
			else {pop.setStickyNotes(false);}
		}
		if (!thread.getStop() && popfile!=null) {
			if (popfile.exists()) {
				sayLine("Reading file...");
				pop.readFile(parent,popfile.getAbsolutePath());
				// See if message contains attachments.
				if ((item!=null) && !thread.getStop() && (pop.countAttachments()>0) && !item.getAttach()) {
					// Only an item not yet marked is changed; marking it flags the list dirty and
					// refreshes the current message in the list.
					item.setAttach(true);
					parent.notelist.setDirty();
					parent.notelist.refreshCurrentMessage();
				}
			}
			else {
				new MsgBox(parent,"The selected message file was not found.");
			}
		}
		if (!thread.getStop()) {
			sayLine("Setting attachment toolbar...");
			parent.attachbar.setup(parent.getAttachDir());
		}

		if (!thread.getStop()) {
			sayLine("Loading text window...");
			if (popfile!=null && popfile.exists()) {
				gtext=pop.getPopHTMLText(headerState);
				this.parseHTMLString(gtext);
			}
			else {this.parseHTMLString("");}
			sayLine("Refreshing browser window...");
			refresh();
			setVisible(true);
			getCurrentDocument().requestFocus();
		}
		// validateMessageWindow runs whether or not the load was cancelled; a cancelled load then
		// clears the view.
		parent.validateMessageWindow();

		if (thread.getStop() && thread==notewinload) {
			clear();
		}
		
		if (thread==notewinload) {notewinload=null;}
		pop=null;
		sayLine("Done.");
		// With more than one message selected, the view is cleared even after a complete load.
		if (parent.notelist.selected()>1) {clear();}
		thread.setText("");
	}

	/**
	 * Removes every byte equal to tchar's low 8 bits by shifting later bytes down, zero-fills the
	 * freed tail and returns the new length, looking only at the first bytes entries. Example: a,
	 * CR, b, CR with tchar CR and bytes 4 becomes a, b, 0, 0 and returns 2.
	 */
	public int removeChar(byte[] text,int bytes,char tchar) {
		int cnt=0;

		for (int i=0;i<bytes;i++) {
			if (text[i]==(byte)tchar) {continue;}
			text[cnt++]=text[i];
		}
		for (int i=cnt;i<bytes;i++) {text[i]=0;}
		return(cnt);
	}

	/**
	 * Reads bindings from KEYFILE in the account directory, falling back to the system directory;
	 * with neither file the defaults stay. Blank lines and lines starting with '*' are skipped,
	 * and the rest are trimmed, upper-cased and have tabs turned into spaces before parsing.
	 */
	public void loadKeyStrokes() {
		File file=new File(parent.getAccountDir(),jstreet.KEYFILE);
		String text="";
		PopFileReader in;

		if (!file.exists()) {
			file=new File(parent.getSystemDir(),jstreet.KEYFILE);
		}
		if (file.exists()) {
			in=new PopFileReader();
			if (in.open(file)) {
				// cmdVector is built only here, after the file opens, so parseKeyRecord depends on
				// this having run.
				cmdVector=new Vector();
				for (int i=0;i<NoteWin.COMMANDS.length;i++) {
					cmdVector.addElement(NoteWin.COMMANDS[i]);
				}
				while (text!=null) {
					text=in.lineIn();
					if ((text!=null) && (text.trim().length()>0)) {
						if (text.trim().charAt(0)!='*') {
							text=new String(text.trim().toUpperCase().replace('\t',' '));
							parseKeyRecord(text);
						}
					}
				}
				in.close();
			}
		}
	}

	/**
	 * Reads a key name, a space and a command name, dropping anything after the command. The
	 * command's index in NoteWin.COMMANDS picks the keyCmd slot, and underscores in the key become
	 * spaces, so CTRL+PAGE_UP with the command at index 1 sets keyCmd[1] to CTRL+PAGE UP. Unknown
	 * commands, indexes past keyCmd and lines without a space are ignored.
	 */
	public void parseKeyRecord(String text) {
		int spot;
		String keys;
		String cmd;

		spot=text.indexOf(' ');
		if (spot>0) {
			keys=new String(text.substring(0,spot));
			cmd=new String(text.substring(spot+1));
			keys=new String(keys.trim());
			cmd=new String(cmd.trim());
			spot=cmd.indexOf(' ');
			if (spot>=0) {cmd=new String(cmd.substring(0,spot).trim());}
			spot=cmdVector.indexOf(cmd);
			if ((spot>=0) && (spot<keyCmd.length)) {
				keyCmd[spot]=new String(keys.replace('_',' '));
			}
		}
	}
}
