/*
 * The main window of a mail client, tying a folder tree (folderlist), a message list (notelist)
 * and a message pane (textarea) to menus, popups and a toolbar. Folder selection loads the message
 * list, and message selection loads the pane. Display settings for headers, font size, view style
 * and word wrap live in textarea, are written to sysprofile and are mirrored in two sets of check
 * items (IDM_x and IDM_Vx) that every setter keeps in step. To switch accounts, accountClear must
 * first succeed; changeAccount then rebuilds the per-account profile, message list, toolbar,
 * folders and address book from the new account directory.
 */
package dalviro.mailer;

import SolvaRex.InnoBar;

import borland.jbcl.control.BevelPanel;
import java.awt.CheckboxMenuItem;
import java.awt.Frame;
import java.awt.Label;
import java.awt.MenuItem;
import java.awt.PopupMenu;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowListener;
import java.io.File;
import java.util.Vector;

import jclass.bwt.JCItemEvent;
import jclass.bwt.JCItemListener;

public class jstreet extends Frame implements JCItemListener, ActionListener, ItemListener, WindowListener {
	/**
	 * File names resolved against CurrentDirectory, by setupUserToolbar and changeAccount. They
	 * are public and not final, so other code can reassign them.
	 */
	public static String TOOLBAR_PROFILE = new String("toolbar.profile");
	public static String INBOX = new String("inbox");
	/**
	 * DEFAULT is the profile section under which the display settings are written to sysprofile;
	 * the keys below name its entries.
	 */
	static final String DEFAULT = new String("Default");
	static final String MESSAGEWINDOW = new String("MessageWindow");
	static final String HEADERS = new String("MessageHeaders");
	static final String FONTSIZE = new String("MessageFontSize");
	static final String MESSAGEFORMAT = new String("MessageFormat");
	static final String MSGCOLWIDTHS = new String("MessageColumnWidths");
	/**
	 * Either a bare account name or a path containing File.separator; changeAccount builds
	 * CurrentDirectory differently for each.
	 */
	public String account = null;
	public String AccountDirectory = null;
	public String CurrentDirectory = null;
	public AccountIndex accountIndex;
	private ViewWindow actionlog;
	private File InbasketFile;
	private boolean notelistInit = false;
	/**
	 * Non-null only while clickSticky is working on a note, which keeps a second call from opening
	 * another StickyNote.
	 */
	private StickyNote sticky = null;
	
	public Label text = new Label("");
	public FolderList folderlist;
	public NoteList notelist;
	public NoteWin textarea;
	private InnoBar toolbar;
	private JBevelPanel bevelPanel2;
	private BevelPanel toolPanel;
	public Compose compose;
	public PreviewMail preview;
	public AddressBook addrbook;
	private AutoRefresh autorefresh;

	/**
	 * VirtualFolderList windows; accountClear closes the visible ones and drops the whole vector.
	 */
	private Vector vFolders = null;	
	/**
	 * sysprofile holds display settings shared across accounts; profile is per-account and is
	 * rebuilt by changeAccount from the account directory.
	 */
	private Profile sysprofile = null;
	private Profile profile = null;
	public PopupMenu messagePopup;
	/**
	 * Check items come in pairs (IDM_x and IDM_Vx) for the same setting in two menus; code that
	 * checks one always checks its partner, so both menus agree.
	 */
	public CheckboxMenuItem IDM_MSG_BROWSER;
	public CheckboxMenuItem IDM_MSG_HOTJAVA;
	public CheckboxMenuItem IDM_MSG_TEXTAREA;
	public CheckboxMenuItem IDM_NOTE_FORMAT;
	public CheckboxMenuItem IDM_NOTE_DECODE;
	public CheckboxMenuItem IDM_HEADER_NONE;
	public CheckboxMenuItem IDM_HEADER_BRIEF;
	public CheckboxMenuItem IDM_HEADER_NORMAL;
	public CheckboxMenuItem IDM_HEADER_ALL;
	public CheckboxMenuItem IDM_VHEADER_NONE;
	public CheckboxMenuItem IDM_VHEADER_BRIEF;
	public CheckboxMenuItem IDM_VHEADER_NORMAL;
	public CheckboxMenuItem IDM_VHEADER_ALL;
	public CheckboxMenuItem IDM_FONT_SMALL;
	public CheckboxMenuItem IDM_FONT_MEDIUM;
	public CheckboxMenuItem IDM_FONT_LARGE;
	public CheckboxMenuItem IDM_FONT_XLARGE;
	public CheckboxMenuItem IDM_VFONT_SMALL;
	public CheckboxMenuItem IDM_VFONT_MEDIUM;
	public CheckboxMenuItem IDM_VFONT_LARGE;
	public CheckboxMenuItem IDM_VFONT_XLARGE;
	public CheckboxMenuItem IDM_VNOTE_FORMAT;
	public CheckboxMenuItem IDM_VNOTE_DECODE;
	/**
	 * Besides being menu entries, IDM_FILE_GET and IDM_FILE_SEND act as busy flags: accountClear
	 * reads a disabled item as a retrieval or send still running.
	 */
	private MenuItem IDM_FILE_GET;
	private MenuItem IDM_FILE_SEND;
	private MenuItem IDM_NOTE_MOVE;
	private MenuItem IDM_NOTE_EDIT;
	private MenuItem IDM_FOLDER_CREATE;
	private MenuItem IDM_FOLDER_CREATE_SUB;
	private MenuItem IDM_FOLDER_DELETE;
	private MenuItem IDM_FOLDER_EXPANDALL;
	private MenuItem IDM_FOLDER_COLLAPSEALL;
	private MenuItem IDM_PNOTE_EDIT;
	private MenuItem IDM_PNOTE_COLORCODE;
	private MenuItem IDM_PFOLDER_CREATE;
	private MenuItem IDM_PFOLDER_CREATE_SUB;
	private MenuItem IDM_PFOLDER_DELETE;
	private MenuItem IDM_PFOLDER_EXPANDALL;
	private MenuItem IDM_PFOLDER_COLLAPSEALL;
	private MenuItem IDM_VNOTE_DELETE;
	private MenuItem IDM_VNOTE_PRINT;
	private MenuItem IDM_VNOTE_REPLY;
	private MenuItem IDM_VNOTE_FORWARD;
	private MenuItem IDM_VNOTE_EDIT;
	private MenuItem IDM_VNOTE_PINNOTE;
///////////////////////////////////////////////////////////////////////////////////////////////////

	public void copyStarted() {
		// Must be paired with copyCompleted; between the two calls the folder tree and every
		// folder menu and popup item stay disabled.
		enableCopy(false);
	}
	
///////////////////////////////////////////////////////////////////////////////////////////////////

	private void enableCopy(boolean val) {
		folderlist.setEnabled(val);
		IDM_FOLDER_CREATE.setEnabled(val);
		IDM_FOLDER_CREATE_SUB.setEnabled(val);
		IDM_FOLDER_DELETE.setEnabled(val);
		IDM_FOLDER_EXPANDALL.setEnabled(val);
		IDM_FOLDER_COLLAPSEALL.setEnabled(val);
		IDM_PFOLDER_CREATE.setEnabled(val);
		IDM_PFOLDER_CREATE_SUB.setEnabled(val);
		IDM_PFOLDER_DELETE.setEnabled(val);
		IDM_PFOLDER_EXPANDALL.setEnabled(val);
		IDM_PFOLDER_COLLAPSEALL.setEnabled(val);
	}
	
///////////////////////////////////////////////////////////////////////////////////////////////////

	public void copyCompleted() {
		enableCopy(true);
	}

///////////////////////////////////////////////////////////////////////////////////////////////////

	public void executeNoteCommand(int cmd) {
		// Codes 0-3, 7 and 12-14 act directly; the rest pick a menu item that is replayed through
		// actionPerformed as if the user had chosen it. Any other code does nothing.
		ActionEvent ae;
		Object key = null;
		
		switch (cmd) {
		case 0 :
			notelist.nextMessage();
			break;
		case 1 :
			notelist.prevMessage();
			break;
		case 2 :
			notelist.nextUnreadMessage();
			break;
		case 3 :
			notelist.prevUnreadMessage();
			break;
		case 4 :
			key = IDM_PNOTE_COLORCODE;
			break;
		case 5 :
			key = IDM_VNOTE_DELETE;
			break;
		case 6 :
			key = IDM_VNOTE_FORWARD;
			break;
		case 7 :
			rollHeaders();
			break;
		case 8 :
			key = IDM_NOTE_MOVE;
			break;
		case 9 :
			key = IDM_VNOTE_PRINT;
			break;
		case 10 :
			key = IDM_VNOTE_REPLY;
			break;
		case 11 :
			key = IDM_VNOTE_PINNOTE;
			break;
		case 12 :
			setFormatState(!textarea.getFormatState());
			break;
		case 13 :
			rollFont();
			break;
		case 14 :
			// cycle the view style: browser -> hotjava -> textarea -> browser
			int style = textarea.getViewStyle();
			// Traced: 0 becomes 2, 2 becomes 1, 1 becomes 0. Any other value passes through
			// unchanged, and setViewStyle then checks the textarea item for it.
			switch (style) {
			case 0 :
				style = 2;
				break;
			case 1 :
				style = 0;
				break;
			case 2 :
				style = 1;
				break;
			}
			setViewStyle(style);
			break;
		}
		// key stays null for the codes handled directly above, so no event is sent for them.
		if (key != null) {
			// The event's source is the chosen menu item and its command string is empty, so only
			// the source identifies the command.
			ae = new ActionEvent(key,ActionEvent.ACTION_PERFORMED, "");
			actionPerformed(ae);
		}
	}

///////////////////////////////////////////////////////////////////////////////////////////////////

	public void rollHeaders() {
		// Header levels run 0-3 and wrap: from 3 the step gives 4, which resets to 0.
		// setHeaderState both persists the level and applies it before the menus are updated.
		int state = textarea.getHeaderState();
		//roll through the header levels
		state++;
		if (state > 3) {
			state = 0;
		}
		setHeaderState(state);
		
		// Clearing every pair first leaves exactly one level checked in each menu.
		clearHeaderChecks();
		switch (state) {
		case 0 : 
			IDM_HEADER_NONE.setState(true);
			IDM_VHEADER_NONE.setState(true);
			break;
		case 1 :
			IDM_HEADER_BRIEF.setState(true);
			IDM_VHEADER_BRIEF.setState(true);
			break;
		case 2 :
			IDM_HEADER_NORMAL.setState(true);
			IDM_VHEADER_NORMAL.setState(true);
			break;
		case 3 :
			IDM_HEADER_ALL.setState(true);
			IDM_VHEADER_ALL.setState(true);
			break;
		}
	}

///////////////////////////////////////////////////////////////////////////////////////////////////

	public void rollFont() {
		// Same wrap as rollHeaders: 2 steps to 3, and 3 steps to 4 and resets to 0 (small).
		int size = textarea.getFontSize();
		//roll through the font sizes
		size++;
		if (size > 3) {
			size = 0;
		}
		setFontSize(size);
		
		clearFontChecks();
		//update the menus
		switch (size) {
		case 0 :
			IDM_FONT_SMALL.setState(true);
			IDM_VFONT_SMALL.setState(true);
		    break;
		case 1 :
			IDM_FONT_MEDIUM.setState(true);
			IDM_VFONT_MEDIUM.setState(true);
		    break;
		case 2 :
			IDM_FONT_LARGE.setState(true);
			IDM_VFONT_LARGE.setState(true);
		    break;
		case 3 :
			IDM_FONT_XLARGE.setState(true);
			IDM_VFONT_XLARGE.setState(true);
		    break;
		}
	}


///////////////////////////////////////////////////////////////////////////////////////////////////

	public void clickSticky() {

		// Does nothing if no message is selected or a note is already open. getReturn is read
		// right after the StickyNote is built; when it is true, the text is stored on the item,
		// the row is redrawn and the list is marked dirty so the change is kept.
		FolderIndexItem item = getSelectedMessage();
		if (item != null && sticky == null) {
			sticky = new StickyNote(this, item.getNotes());
			if (sticky.getReturn()) {
				item.setNotes(sticky.getText());
				notelist.refreshCurrentMessage();
				notelist.setDirty();
			}
			sticky = null;
		} 
	}

///////////////////////////////////////////////////////////////////////////////////////////////////

	public void setHeaderState(int val) {
		// The level is stored as its decimal text (2 becomes "2") before textarea is told. The
		// text label is passed along with the level.
		StringBuffer buf = new StringBuffer();
		buf.append(val);
		
		sysprofile.WriteString(DEFAULT, HEADERS, buf.toString());
		textarea.setHeaderState(val, text);
	}

///////////////////////////////////////////////////////////////////////////////////////////////////

	public void setFontSize(int val) {
		StringBuffer buf = new StringBuffer();
		buf.append(val);
		
		sysprofile.WriteString(DEFAULT, FONTSIZE, buf.toString());	
		textarea.setFontSize(val, text);
	}

///////////////////////////////////////////////////////////////////////////////////////////////////

 	public void applyHeaderState() {
 		// Unlike rollHeaders, this only syncs the check items to textarea's current level and
 		// writes nothing. A level outside 0-3 leaves every header item unchecked.
 		clearHeaderChecks();
			
		switch (textarea.getHeaderState()) { 
		case 0 :
			IDM_HEADER_NONE.setState(true);
			IDM_VHEADER_NONE.setState(true);
			break;
		case 1 :
			IDM_HEADER_BRIEF.setState(true);
			IDM_VHEADER_BRIEF.setState(true);
			break;
		case 2 :
			IDM_HEADER_NORMAL.setState(true);
			IDM_VHEADER_NORMAL.setState(true);
			break;
		case 3 :
			IDM_HEADER_ALL.setState(true);
			IDM_VHEADER_ALL.setState(true);
			break;
		}
	}

///////////////////////////////////////////////////////////////////////////////////////////////////

 	public void applyFontSize() {
		//update the menus
		clearFontChecks();
		// Menu-only sync, as in applyHeaderState; a size outside 0-3 leaves all font items
		// unchecked.
		switch (textarea.getFontSize()) {
		case 0 :
			IDM_FONT_SMALL.setState(true);
			IDM_VFONT_SMALL.setState(true);
		    break;
		case 1 :
			IDM_FONT_MEDIUM.setState(true);
			IDM_VFONT_MEDIUM.setState(true);
		    break;
		case 2 :
			IDM_FONT_LARGE.setState(true);
			IDM_VFONT_LARGE.setState(true);
		    break;
		case 3 :
			IDM_FONT_XLARGE.setState(true);
			IDM_VFONT_XLARGE.setState(true);
		    break;
		}
	}
///////////////////////////////////////////////////////////////////////////////////////////////////

	public void setViewStyle(int val) {
		// 0 checks the browser item and 2 the hotjava item; every other value checks textarea. The
		// raw value is still stored and passed on, so 5 checks textarea while textarea and the
		// profile receive 5.
		IDM_MSG_BROWSER.setState(false);
		IDM_MSG_HOTJAVA.setState(false);
		IDM_MSG_TEXTAREA.setState(false);
	    switch (val) {
	    case 0 :
	    	IDM_MSG_BROWSER.setState(true);
	        break;
	    case 2 :
	    	IDM_MSG_HOTJAVA.setState(true);
	        break;
	    default :
	    	IDM_MSG_TEXTAREA.setState(true);
	    }
	    sysprofile.WriteString(DEFAULT, MESSAGEWINDOW, String.valueOf(val), true);
	    textarea.setViewStyle(val, text);
	}

///////////////////////////////////////////////////////////////////////////////////////////////////

	public void setFormatState(boolean val) {
		// Persisted like the header and font settings, whereas setDecodeState below only updates
		// the menus and textarea and writes nothing to the profile.
		IDM_NOTE_FORMAT.setState(val);
		IDM_VNOTE_FORMAT.setState(val);
		sysprofile.WriteString(DEFAULT, MESSAGEFORMAT, String.valueOf(val));
		textarea.setFormatState(val, text);
	}

///////////////////////////////////////////////////////////////////////////////////////////////////

	public void setDecodeState(boolean val) {
		IDM_NOTE_DECODE.setState(val);
		IDM_VNOTE_DECODE.setState(val);
		textarea.setDecodeState(val, text);
	}

///////////////////////////////////////////////////////////////////////////////////////////////////

	public boolean deleteNote(Frame frame) {
		boolean ret_code = true;
		// Prompts only when the account's PROMPTDELETE setting reads true, with a missing entry
		// counting as "true"; Boolean.valueOf ignores case, so "TRUE" also prompts. Without a
		// prompt the delete is always allowed.
		if (Boolean.valueOf(profile.ReadString(SettingsGeneral.SAVEGENERAL, SettingsGeneral.PROMPTDELETE, "true")).booleanValue()) {
			MsgBox msgbox = new MsgBox(frame, "Delete the selected message(s)?", 3);
			// Any nonzero ret_code counts as a refusal.
			if (msgbox.ret_code != 0) {
				ret_code = false;
			}
		}
		return ret_code;
	}

///////////////////////////////////////////////////////////////////////////////////////////////////

	public void clearHeaderChecks() {
		IDM_HEADER_NONE.setState(false);
		IDM_VHEADER_NONE.setState(false);
		IDM_HEADER_BRIEF.setState(false);
		IDM_VHEADER_BRIEF.setState(false);
		IDM_HEADER_NORMAL.setState(false);
		IDM_VHEADER_NORMAL.setState(false);
		IDM_HEADER_ALL.setState(false);
		IDM_VHEADER_ALL.setState(false);
	}

///////////////////////////////////////////////////////////////////////////////////////////////////

	public void clearFontChecks() {
		IDM_FONT_SMALL.setState(false);
		IDM_FONT_MEDIUM.setState(false);
		IDM_FONT_LARGE.setState(false);
		IDM_FONT_XLARGE.setState(false);
		IDM_VFONT_SMALL.setState(false);
		IDM_VFONT_MEDIUM.setState(false);
		IDM_VFONT_LARGE.setState(false);
		IDM_VFONT_XLARGE.setState(false);
	}
	
///////////////////////////////////////////////////////////////////////////////////////////////////

	public void startCompose(Frame frame, File file, int parm) {
		// With no file, a message is shown and compose keeps its previous window.
		if (file != null) {
			compose = new Compose(frame, this, profile, folderlist.getOutbasketFolder(), file, parm);
		} else {
			new MsgBox(this,"No message is currently selected.");		
		}
	}

///////////////////////////////////////////////////////////////////////////////////////////////////

	public void composeAddress(Frame frame, String addr, String folder) {
		// An unfinished compose window is reused, and a new one is made only when none exists or
		// the old one is done. The folder is applied only to a new window, but the address is
		// added in both cases.
		if (compose == null || compose.isDone()) {
			compose = new Compose(frame, this, profile, folderlist.getOutbasketFolder());
			if (folder != null && folder.length() > 0) {
				compose.setFolder(folder);
			}
		} else {
			compose.requestFocus();
			compose.toFront();
		}
		compose.addAddress(addr);
		compose.toFront();
	}

///////////////////////////////////////////////////////////////////////////////////////////////////

	private boolean accountClear() {
		boolean ret_code = true;

		// The action log and virtual folder windows are closed before any check below, so they are
		// closed even when the account change is then refused.
		if (actionlog != null) {
			actionlog.Close();
			actionlog = null;
		}
	
		if (vFolders != null) {
			for (int i = 0; i < vFolders.size(); i++) {
				VirtualFolderList folder = (VirtualFolderList) vFolders.elementAt(i);
				if (folder.isVisible()) {
					folder.close();
				}
				folder = null;
			}
			vFolders = null;
		}

		// Checked in order (unfinished compose, mail retrieval, mail send, open preview); only the
		// first blocking reason is reported.
		if (compose != null && !compose.isDone()) {
			new MsgBox(this, "You currently have an uncompleted message open.  You may not close this account until the message is completed or discarded.");
			compose.requestFocus();
			compose.toFront();
			ret_code = false;
		} else {
			if (IDM_FILE_GET.isEnabled() == false) {
				new MsgBox(this, "You are currently in the process of retrieving mail.  You may not close this account until the process has completed.");
				ret_code = false;
			} else if (IDM_FILE_SEND.isEnabled() == false) {
				new MsgBox(this, "You are currently in the process of sending mail.  You may not close this account until the process has completed.");
				ret_code = false;
			} else if (preview != null) {
				new MsgBox(this, "You currently have your Preview Mail window open.  You may not close this account until the window is closed.");
				preview.requestFocus();
				preview.toFront();
				ret_code = false;
			}
		}
		
		// Clean-up runs only once the account may close: refresh stops and column widths are saved
		// under MSGCOLWIDTHS.
		if (ret_code) {
			autorefresh.stop();
			notelist.saveColumnWidths(MSGCOLWIDTHS);
			// maintain the log and trash files
			if (Boolean.valueOf(profile.ReadString(SettingsGeneral.SAVEGENERAL, SettingsGeneral.CLEANLOGSTYLE, "true")).booleanValue() ||
					Boolean.valueOf(profile.ReadString(SettingsGeneral.SAVEGENERAL, SettingsGeneral.CLEANTRASHSTYLE, "true")).booleanValue()) {
				new MaintainTrash(this);
			}
		}
		return ret_code;
	}

///////////////////////////////////////////////////////////////////////////////////////////////////

	public void changeAccount() {

		// The old account is torn down first: refresh stops, fonts are stored and the current
		// folder's index is saved while notelist still exists. account must already name the new
		// account.
		autorefresh.stop();
		storeFonts();
	    
	    FolderItem item = folderlist.getCurrent();
    	if (item != null) {
			item.indexfile.saveIndex();
		}
	    
	    bevelPanel2.removeAll();
	            
	    // The old list is closed and replaced with a new NoteList so no message state carries over
	    // between accounts.
	    notelist.Close();
	    notelist = null;
	    
	    setupAccountMenu();		
	    
	    // either full path or relative path
	    if (account.indexOf(File.separator) >= 0) {
	    	CurrentDirectory = new String(account);
	    } else {
	    	// For example, AccountDirectory "/mail" with account "work" gives "/mail/work" on a
	    	// system whose separator is "/".
	    	CurrentDirectory = new String(AccountDirectory + File.separator + account);
	    }
	    
	    // The per-account profile is rebuilt here, before the address book that receives it is
	    // created.
	    profile = new Profile(this, CurrentDirectory + File.separator + getProfileName());
	    
	    InbasketFile = new File(CurrentDirectory + File.separator + INBOX);
	    
	    notelistInit = false;
	    notelist = new NoteList(this);
	    
	    // The new list needs the rebuilt popup and must be added to bevelPanel2; validate then
	    // lays it out.
	    setupMessagePopup();
	    notelist.setMessagePopup(messagePopup);
	    bevelPanel2.add("Center", notelist);
	    
		bevelPanel2.validate();
	    
	    setupUserToolbar(toolbar);

	    // The folder tree is pointed at the new directory before it loads, and the message pane is
	    // cleared so no message from the old account stays shown.
	    folderlist.changeDirectory(CurrentDirectory);
	    textarea.clear();

	    folderlist.load();
	    
	    restoreFonts();

		addrbook = null;
		addrbook = AddressBook.defaultAddressBook(this, profile);
		
		updateSendStatus();
		
		initSettings();
		
		updateTitle(account);
	}

///////////////////////////////////////////////////////////////////////////////////////////////////

	private void setupUserToolbar(InnoBar toolbar) {

		// Customisation is tied to the account's toolbar profile file; defaults are restored only
		// when that file does not exist yet.
		File file = new File(CurrentDirectory, TOOLBAR_PROFILE);
		toolbar.userCustomizeEnable(file);
		if (!file.exists()) {
			toolbar.restoreDefaults();
		}
	}
	
///////////////////////////////////////////////////////////////////////////////////////////////////

	public void itemStateChanged(ItemEvent e) {

		// The cast assumes every registered source is a CheckboxMenuItem. Most branches match on
		// label text, so labels must match the menu text exactly; the view style items are matched
		// by identity instead.
		CheckboxMenuItem item = (CheckboxMenuItem) e.getSource();
	
		if (item.getLabel().compareTo("Toolbar") == 0) {
			// Hiding disables the toolbar and removes its panel; showing re-adds it at North
			// before enabling. show() then redraws the frame with the new layout.
			if (toolbar.isVisible()) {
				toolbar.setToolBarEnabled(false);
				toolbar.setVisible(false);
				remove(toolPanel);
			}
			else {
				toolbar.setVisible(true);
				add("North", toolPanel);
				toolbar.Enable();
			}
			show();
	    } else if (item.getLabel().equals("Word wrap")) {
	    	// Toggles the stored state instead of reading the item's new check, so the menus
	    	// follow textarea.
	    	setFormatState(!textarea.getFormatState());

	    } else if (item.getLabel().equals("Decode attachments")) {
	    	setDecodeState(!textarea.getDecodeState());
			
	    } else if (e.getSource() == IDM_MSG_BROWSER) {
	    	setViewStyle(0);

	    } else if (e.getSource() == IDM_MSG_TEXTAREA) {
	    	setViewStyle(1);

	    } else if (e.getSource() == IDM_MSG_HOTJAVA) {
	    	setViewStyle(2);

		} else if (item.getLabel().compareTo("None") == 0) {
   			// Each menu pair shares a label, so choosing a level in either menu lands in the same
   			// branch.
   			setHeaderState(0);
   			clearHeaderChecks();
   			IDM_HEADER_NONE.setState(true);
   			IDM_VHEADER_NONE.setState(true);

		} else if (item.getLabel().equals("Brief")) {
   			setHeaderState(1);
   			clearHeaderChecks();
   			IDM_HEADER_BRIEF.setState(true);
   			IDM_VHEADER_BRIEF.setState(true);

		} else if (item.getLabel().equals("Normal")) {
   			setHeaderState(2);
   			clearHeaderChecks();
   			IDM_HEADER_NORMAL.setState(true);
   			IDM_VHEADER_NORMAL.setState(true);

		} else if (item.getLabel().equals("All")) {
   			setHeaderState(3);
   			clearHeaderChecks();
   			IDM_HEADER_ALL.setState(true);
   			IDM_VHEADER_ALL.setState(true);
   			
		} else if (item.getLabel().equals("Small")) {
			setFontSize(0);
			clearFontChecks();
			IDM_FONT_SMALL.setState(true);
			IDM_VFONT_SMALL.setState(true);

		} else if (item.getLabel().equals("Medium")) {
			setFontSize(1);
			clearFontChecks();
			IDM_FONT_MEDIUM.setState(true);
			IDM_VFONT_MEDIUM.setState(true);

		} else if (item.getLabel().equals("Large")) {
			setFontSize(2);
			clearFontChecks();
			IDM_FONT_LARGE.setState(true);
			IDM_VFONT_LARGE.setState(true);

		} else if (item.getLabel().equals("Extra large")) {
			setFontSize(3);
			clearFontChecks();
			IDM_FONT_XLARGE.setState(true);
			IDM_VFONT_XLARGE.setState(true);

		} else if (item.getActionCommand().startsWith("Account:")) { // account change
			// If the current account cannot close, the new account's check is taken back off and
			// nothing changes.
			if (!accountClear()) {
				((CheckboxMenuItem) e.getSource()).setState(false);
			} else {
				// The index is parsed from position 9 of the command, e.g. "Account: 2" gives 2,
				// and is looked up in accountIndex before changeAccount runs.
				account = accountIndex.get(Integer.parseInt(item.getActionCommand().substring(9)));
				changeAccount();
			}
		}
	}
	
///////////////////////////////////////////////////////////////////////////////////////////////////

	public void itemStateChanged(JCItemEvent e) {

		//Compare source of selection
		if (e.getSource() == folderlist) {
			// Only state change 1 is handled; other state changes from the folder tree are
			// ignored.
			if (e.getStateChange() == 1) {	
			    FolderItem item = folderlist.getCurrent();
			    if (item != null)
			    {
			    	//Folder selected - display the message list
			    	//Select new folder
			    	item.setCurrent(true);
			    	//Clear the text
			    	textarea.clear();
			    	//Load the message list
			        notelist.load(item);
			    }
	            //Editing is only enabled when in the OUT basket
	            boolean state = folderlist.getOutbasketFolder().isCurrent();
	            // The three edit items (main menu, popup, view menu) are toggled together.
	            IDM_NOTE_EDIT.setEnabled(state);
	            IDM_PNOTE_EDIT.setEnabled(state);
	            IDM_VNOTE_EDIT.setEnabled(state);

	            // Called even when no folder is current, in which case item is null.
	            folderlist.folderChanged(item);
            }
		}
		else if (e.getSource() == notelist) {
			int[] sel = notelist.getSelectedIndexes(); 
			// When more than one message is selected, the pane is cleared rather than showing any
			// one of them.
			if (sel != null && sel.length > 1) {
				clearMessage();
			}
		}
	}

///////////////////////////////////////////////////////////////////////////////////////////////////

    public void displayMessage() {
    	
		NoteList.printMem();
		// The list's current message is updated first; the pane loads only if that leaves a
		// message current.
		notelist.updateCurrentMessage();
		if (notelist.getCurrent() != null) {
	    	textarea.load(notelist.getCurrent(), text);
		}
	}
	
///////////////////////////////////////////////////////////////////////////////////////////////////

    public void clearMessage() {

		// Any load still running is stopped before the pane is cleared.
		textarea.stopLoading();
		textarea.clear();
	}
}
