/*
 * Copies message files from a PPO inbox directory into the collect directory, runs the mail
 * filters on each copy and hands the survivors to a NewInboxMessage. GetMail starts a
 * GetPpoMessages thread; getMessages receives that thread and polls its stop flag between files,
 * and BreakMail sets the flag. The extensions to pick up live in ext, which PpoInFilter reads
 * during each listing. When a run ends, Notes, Downloaded and Filtered report its counts and
 * parent.RetrieveComplete is called.
 */
package dalviro.mailer;

import java.awt.Label;
import java.io.File;
import java.util.StringTokenizer;
import java.util.Vector;

/**	 <P CLASS="help">Retrieves mail messages from a PPO inbox directory and
 *   stores them onto the local disk.</P>
 *	 <P CLASS="help">This class checks the PPO inbox directory and stores all
 *   new mail files found there.</P>
 *   <P CLASS="help">This class calls upon another thread to handle all
 *   downloading so that the user is free to work meanwhile.</P>
 */
public class PpoIn {

	private jstreet parent;
	private boolean active, deleteMessages;
	private Profile profile;
	private NoteList notelist;
	private File inbasketdir, inbox;
	private GetPpoMessages getppoMessages;
	private Label text;
	/**
	 * Serves as a running progress counter during getMessages, then is replaced by the number of
	 * messages kept.
	 */
	private int notes;
	private int downloaded, filtered;

	/**
	 * A Vector of the extensions of files in the PPO inbox to process. Default is
	 * "pop", but may be set to anything.
	 */
	public Vector ext;

    /** 
     * Creates a PPO message retrieval structure. 
     */
	PpoIn (jstreet parent, Profile profile, NoteList notelist, File inbasketdir) {
		this.parent = parent;
		this.profile = profile;
		this.notelist=notelist;
		this.inbasketdir = inbasketdir;
		text = parent.text;
		notes=0;
		deleteMessages = false;
		ext = new Vector();
		ext.addElement(new String("pop"));
		// The inbox path comes from the saved advanced settings; setInboxDir can replace it.
		inbox = new File(profile.ReadString(SettingsAdvanced.SAVEADVANCED, SettingsAdvanced.PPOINBOX, ""));
		active = true;
	}
/**
	 * Sets the directory name for the PPO inbox directory.
	 */
	public void setInboxDir (File inbox) {

		this.inbox = inbox;
	}

	/**
	 * Sets the name of the extension(s) to use when extracting mail messages. A comma
	 * can be used to separate multiple extensions.
	 */
	public void setExt (String text) {

		int token=0;
		String[] tokens = new String[100];
		StringTokenizer st;

		// Commas become spaces and the text is lower-cased, so "POP, Msg" yields the tokens "pop"
		// and "msg". A blank string leaves the current list unchanged.
		text = new String(text.replace(',', ' ').trim().toLowerCase());

		if (text.length() > 0) {
			ext.removeAllElements();
			st = new StringTokenizer(text);
			while (st.hasMoreTokens()) { ext.addElement(st.nextToken().trim()); }
		}
	}
	
	/**
	 * Determines whether the messages will be removed from the PPO inbox directory.
	 */
	public void setDelete (boolean val) {
		
		deleteMessages = val;
	}	

	/**
	 * Dispatches a thread to get new mail messages.
	 */
	public void GetMail () {

		active = true;
		getppoMessages = new GetPpoMessages(this);
		getppoMessages.start();
	}

	/**
	 * Stops or halts the retrieval of new mail messages.
	 */
	public void BreakMail () {

		if (getppoMessages != null) {
			text.setText("Halting PPO Message download.");
			// Only requests a halt; the running loop stops after it finishes its current file.
			getppoMessages.setStop(true); }
	}
	
	/**
	 * Retrieve the number of new messages found.
	 */
	public int Notes () { return notes; }
	
	/**
	 * Retrieve the number of downloaded POP messages.
	 */
	public int Downloaded () { return downloaded; }
	
	/**
	 * Retrieve the number of new messages filtered.
	 */
	public int Filtered () { return filtered; }

	/**
	 * Retrieve new mail messages from the PPO inbox directory.
	 */
	public void getMessages (GetPpoMessages thread) {

		String[] names = new String[0];
		File popfile = null, newfile;
		NewInboxMessage newmsg = null;
		MailMsg mailmsg = null;
		FilterExecute runFilters;
		int i,count;
		String retCode;

		count=0;
		downloaded = 0;
		filtered = 0;
		notes=0;

		if (!thread.getStop()) {
			// Calls jstreet.runExitProgram with the REFRESHEXIT setting before any file is
			// touched, unless a halt was already requested.
			jstreet.runExitProgram(parent, SettingsAdvanced.SAVEADVANCED, SettingsAdvanced.REFRESHEXIT);
		}

		if (!thread.getStop() && inbox.isDirectory()) {
			text.setText("[PPO] Counting available messages...");
			names = inbox.list(new PpoInFilter(this));

			text.setText("[PPO] Retrieving messages...");

			if (!thread.getStop() && names != null) {
 				for (i=0; i<names.length; i++) {
					popfile = new File(inbox.getPath(), names[i]);
					text.setText(new String("[PPO] Retrieving message [").concat(String.valueOf(++notes)).concat("] of [").concat(String.valueOf(names.length)).concat("]."));
					newfile = new File((new GenPopName(parent.getCollectDir().getAbsolutePath())).getName());
					// Empty source files are skipped and never deleted. The source is removed only
					// after a successful copy, and only when setDelete(true) was called.
					if (popfile.length() > 0 && FolderItem.CopyFile(parent, popfile, newfile, true)) {
						downloaded++;
						if (deleteMessages) { popfile.delete(); }
						runFilters = new FilterExecute(parent, newfile.getParent(), newfile.getName());
						retCode = runFilters.getReturnCode();
						// The filters may remove or empty the copy, so only a copy that still has
						// content counts as a new note.
						if (newfile.exists() && newfile.length() > 0) {
							count++;
							if (newmsg==null) { newmsg = new NewInboxMessage(parent); }
							// A return code such as "cc3" passes the single digit after "cc", here
							// 3, along with the file.
							if (retCode != null && retCode.startsWith("cc")) { newmsg.add(newfile, Integer.valueOf(retCode.substring(2,3)).intValue()); }
							else { newmsg.add(newfile); }
						}
					}
					// The copy is deleted in every case: kept, filtered away or not copied.
					if (newfile.exists()) { newfile.delete(); }
					newfile=null;
					if (thread.getStop()) { break; }
 				}
				newmsg=null;
			}
		}
 		else if (!inbox.isDirectory()) { new MsgBox(parent,new String("The specified PPO inbox directory [").concat(String.valueOf(inbox.getAbsolutePath())).concat("] does not exist.")); }

		active = false;
		notes=count;
		// Example: 5 files copied and 3 kept after filtering give Notes 3 and Filtered 2.
		filtered = downloaded-notes;

		if (!thread.getStop()) {
			jstreet.runExitProgram(parent, SettingsAdvanced.SAVEADVANCED, SettingsAdvanced.REFRESHFEXIT);
		}
		parent.RetrieveComplete();
	}
	
	public boolean active () { return active; }
}
