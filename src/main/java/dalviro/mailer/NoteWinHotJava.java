/*
 * Shows one stored mail message in a HotJava browser bean inside an AWT panel and turns key and
 * mouse input into mail commands. The constructor creates the bean and throws
 * ClassNotFoundException when it cannot. load stores the file and starts a NoteWinHotJavaLoad
 * thread, which calls loadNote. loadNote clears the attachment folder, parses the file with a
 * PopFileProcedure set from the header, font, format and decode settings, and hands the generated
 * HTML to the bean as a document source. Each setting change reloads the current file, and
 * loadNote checks the thread's stop flag between steps. keyCmd follows the order of
 * NoteWin.COMMANDS and may be overridden from a key file.
 */
package dalviro.mailer;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Scrollbar;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.Beans;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.StringReader;
import java.util.Properties;
import java.util.Vector;

import sunw.hotjava.bean.DocumentSelection;
import sunw.hotjava.bean.HotJavaBrowserBean;

public class NoteWinHotJava extends Panel 
		implements KeyListener,MouseListener {
	/**
	 * Default key names: entry i is the key for command i of NoteWin.COMMANDS, and parseKeyRecord
	 * replaces entries named in the key file.
	 */
	private String keyCmd[]={"CTRL+PAGE DOWN","CTRL+PAGE UP","CTRL+N","CTRL+B",
		"CTRL+C","CTRL+D","CTRL+F","CTRL+H","CTRL+M","CTRL+P","CTRL+R",
		"CTRL+S","CTRL+W","CTRL+T","CTRL+X"};

	private int bottomCnt=0;
	private jstreet parent;
	private BufferedInputStream in;
	private File popfile=null;
	private HotJavaBrowserBean bean=null;
	private NoteWinHotJavaLoad notewinload;
	private int headerState=2;
	private int fontSize=1;
	private int reloads=0;
	private Vector cmdVector=null;
	private boolean formatState=true;
	private boolean decodeState=true;

	/**
	 * parent is assigned only once the bean exists, and before loadKeyStrokes, which reads
	 * directories from it.
	 */
	NoteWinHotJava(jstreet frame) throws ClassNotFoundException {
		this.setLayout(new BorderLayout());

		// Limit the HotJava document stack to a single document.
		Properties props=System.getProperties();
		props.put("hotjava.docstack.contents.depth","1");
		props.put("hotjava.docstack.logical.depth","1");

		props.put("hotjava.hide.security.warning", "true");
		System.setProperties(props);
		try {
			// Any failure to create the bean is printed and leaves bean null, which is then
			// reported as ClassNotFoundException whatever the actual cause was.
			bean=(HotJavaBrowserBean)Beans.instantiate(null,"sunw.hotjava.bean.HotJavaBrowserBean");
			add("Center",bean);
		}
		catch (Exception e) {
			System.out.println(e.toString());
		}
		if (bean!=null) {
			parent=frame;
			notewinload=null;
			((Component)bean).addKeyListener(this);
			loadKeyStrokes();
		}
		else {
			throw new ClassNotFoundException("The HotJavaBrowserBean class was not found.");
		}
	}

	/**
	 * Each setter stores the value and reloads the shown message so the change appears; text
	 * receives progress messages.
	 */
	public void setHeaderState(int val,Label text) {
		headerState=val;
		if (popfile!=null) {load(popfile,text);}
	}

	/**
	 * Delegates to the bean, which is always present here because the constructor throws when it
	 * cannot create one.
	 */
	public DocumentSelection getSelection() {
		return bean.getSelection();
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

	public String getPopFile() {
		String pname="";
		
		if (popfile!=null) {
			pname=new String(popfile.getName());
		}
		return(pname);
	}

	public void mouseClicked(MouseEvent e) {
	}
	public void mouseEntered(MouseEvent e) {}
	public void mouseExited(MouseEvent e) {}
	public void mousePressed(MouseEvent e) {
		// getModifiers must equal BUTTON3_MASK exactly, so a right click with a modifier key held
		// does nothing; the popup needs a loaded message.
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
		int cmd=0;

		// Key code 32 is the space bar and runs command 0 when goToNextPage returns false; other
		// keys are looked up in keyCmd, and a non-negative index runs that command.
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

	public boolean goToNextPage() {
		Scrollbar hs=null;
		boolean ret_code=true;
		if (hs==null) {return(false);} // the bean scrolls itself: no scrollbar to page, so the next message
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
	 * Deletes the extracted attachments, updates the attachment bar and forgets the file; the
	 * document in the bean is not touched here.
	 */
	public void clear() {
		clearDirectory(parent.getAttachDir());
		parent.attachbar.setup(parent.getAttachDir());
		popfile=null;
	}
	
	/**
	 * Deletes each entry of dir by name without descending; an entry that delete cannot remove
	 * stays and the loop continues.
	 */
	public static void clearDirectory(File dir) {
		String[] file=dir.list();
		File tfile;
		
		for (int i=0;i<file.length;i++) {
			tfile=new File(dir.getPath(),file[i]);
			tfile.delete();
		}
	}

	public void sayLine(String text) {
	}

	/**
	 * Only flags the pending loader; the bean itself receives no stop request.
	 */
	public void stopLoading() {
		if (notewinload!=null) {
			notewinload.setStop(true);
		}
	}

	/**
	 * Synchronized like loadNote, so this waits for a running loadNote to return before flagging
	 * its thread; reload and stopLoading are not synchronized.
	 */
	public synchronized void load(File file,Label text) {
		if (notewinload!=null) {notewinload.setStop(true);}
		popfile=file;
		sayLine("Starting load thread...");
		notewinload=new NoteWinHotJavaLoad(this,text);
		notewinload.start();
	}

	// Reload the current file.
	public void reload() {
		if (notewinload!=null) {notewinload.setStop(true);}
		notewinload=new NoteWinHotJavaLoad(this,null);
		notewinload.start();
	}

	/**
	 * Runs on the loader thread and holds the monitor for the whole load, so loads never overlap.
	 */
	public synchronized void loadNote(NoteWinHotJavaLoad thread) {
		String gtext;
		PopFileProcedure pop=null;
		FolderIndexItem item=null;

		sayLine("In thread...");
		thread.setText("Loading message...");

		// The panel stays hidden until the new document has been handed to the bean.
		setVisible(false);
		clearDirectory(parent.getAttachDir());
		parent.attachbar.setup(parent.getAttachDir());
		// A garbage collection is requested on every fifth load: counts 5, 10, 15 and so on.
		reloads++;
		if ((reloads%5)==0) {
			System.gc();
			Runtime.getRuntime().gc();
		}

		// Each later step rechecks the stop flag; registering the PopFileProcedure with the thread
		// lets setStop reach it during readFile.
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
					// Only an unmarked item is changed; marking it flags the list dirty and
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
			bean.getCurrentDocument();
			if (popfile!=null && popfile.exists()) {
				gtext=pop.getPopHTMLText(headerState);
				// The HTML string reaches the bean through a StringReader; without a readable
				// file, an empty document is set instead.
				bean.setDocumentSource(new StringReader(gtext));
			}
			else {
				bean.setDocumentSource(new StringReader(""));
			}
			sayLine("Refreshing browser window...");
			setVisible(true);
			requestFocus();
		}
		// A cancelled load clears the attachments before validateMessageWindow runs.
		if (thread.getStop()) {
			clear();
		}
		parent.validateMessageWindow();
		
		notewinload=null;
		pop=null;
		sayLine("Done.");

		// With more than one message selected, the attachments and file are cleared even after a
		// full load.
		if (parent.notelist.selected()>1) {clear();}
		thread.setText("");
	}

	/**
	 * Compacts the first bytes entries in place, dropping bytes equal to tchar's low 8 bits,
	 * zero-fills the tail and returns the new length; a, CR, b with tchar CR and bytes 3 becomes
	 * a, b, 0 and returns 2.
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
	 * Reads KEYFILE from the account directory, else the system directory; blank lines and lines
	 * starting with '*' are skipped, and the rest are trimmed, upper-cased and have tabs turned
	 * into spaces.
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
	 * Takes the text before the first space as the key and the next word as the command. The
	 * command's index in NoteWin.COMMANDS picks the keyCmd slot, and underscores in the key become
	 * spaces; unknown commands and indexes past keyCmd are ignored.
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
