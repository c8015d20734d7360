/*
 * Runs a modal dialog for browsing and editing an address book of individual entries and nickname
 * groups, and for sending chosen addresses on to a message. The list on the left shows the book's
 * entries by the field picked in sortchoice, or shows its groups. indexVector maps each list row
 * to that entry's index in addrbook, and activeIndex names the entry loaded into the detail
 * fields. Nearly every action first calls saveValues so pending edits reach the book file, and
 * stops when that validation fails. Addresses go to a list or text field supplied by a caller, or
 * else into a new composition.
 */
package dalviro.mailer;

import borland.jbcl.control.BevelPanel;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.CardLayout;
import java.awt.Checkbox;
import java.awt.CheckboxMenuItem;
import java.awt.Choice;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Label;
import java.awt.List;
import java.awt.Panel;
import java.awt.TextComponent;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.Vector;

import jclass.util.JCVector;

public class AddrBook extends Dialog implements ActionListener, ItemListener
{

	/**
	 * Values of currentStyle. 0 to 3 match the sortchoice item positions and pick the field the
	 * list shows and sorts by. GROUPS switches the list to nickname groups.
	 */
	static final int NICKNAME = 0;
	static final int FULLNAME = 1;
	static final int EMAIL = 2;
	static final int ORGANIZATION = 3;
	static final int GROUPS = 4;

	static final int SORTFIRSTWORD = 0;
	static final int SORTLASTWORD = 1;

	/**
	 * Profile section and key under which saveLastAddrBook records the book file name.
	 */
	static final String SAVENAME = new String("AddressBook");
	static final String LASTBOOK = new String("LastAddressBookFile");

	static final String ADDRBOOKMARKER = new String("ADDRESS BOOK");

	private jstreet				parent;
	private Frame				frame;
	private AddrBookLoad		addrbookload;

	private Panel				listPanel;
	private Panel				detPanel;
	private Panel				namePanel;
	private Panel				morePanel;
	private Panel				groupPanel;
	/**
	 * Maps each mainList row to the index of its address or group in addrbook. Rows hidden by the
	 * short list filter get no slot, so a row number and a book index can differ. loadTheListBox
	 * rebuilds it and deleteValue keeps it in step.
	 */
	public Vector				indexVector = new Vector();

	private Choice				sortchoice;
	private Choice alertChoice;
	private JTabPanel			notebook;
	private CardLayout cardlayout;
	private boolean initialized = false;
	private Checkbox shortCheck;
	private Checkbox shortListCheck;
	private Checkbox groupshortCheck;
	private Checkbox commaButton;
	/**
	 * Built here rather than in setupNamePanel because getNewAddressBook and setEditEnabled read
	 * its state. It is hidden and starts checked, so editing is allowed by default.
	 */
	private Checkbox editCheck = new Checkbox();
	private Checkbox moreeditCheck;
	private Button toallButton;
	private Button ccallButton;
	private Button bccallButton;
	private Button toButton;
	private Button ccButton;
	private Button bccButton;
	private Button virtButton;
	private Button folderButton;
	private Button okButton;
	private Button undoButton;
	private Button newButton;
	private Button copyButton;
	private Button deleteButton;
	private Button groupAddButton;
	private Button groupDelButton;
	private Button groupOkButton;
	private Button groupCopyButton;
	private Button groupCancelButton;
	private Button groupNewButton;
	private Button groupRemoveButton;
	private Button moreokButton;
	private Button moreundoButton;
	private Button morenewButton;
	private Button morecopyButton;
	private Button moredeleteButton;
	private JList mainList;
	private JList nicklist;
	private JList glist;
	/**
	 * When a caller sets it, the To/Cc/Bcc buttons fill this list, remoteEntry or remoteFolder
	 * instead of closing the dialog and composing a message.
	 */
	private List remoteList;
	private FolderField folderText;
	private TextField nicknameText;
	private TextField emailText;
	private TextField fullnameText;
	private TextField titleText;
	private TextField orgText;
	private TextField faxText;
	private TextField phoneText;
	private TextField nickgroupText;
	private TextField namegroupText;
	private TextField remoteFolder;
	private TextComponent remoteEntry;
	private Label sortLabel;
	private Label nickmoreLabel;
	private Label emailmoreLabel;
	private Label namemoreLabel;
	private Label groupLabel;
	private JTextArea notesText;
	private JTextArea postaddrText;

	/**
	 * Index into addrbook's address or group vector of the entry shown in the detail fields. -1
	 * means the fields hold a new or blank entry, so the next save adds an entry rather than
	 * updating one.
	 */
	private int activeIndex = -1;

	private int currentStyle;
	private Button IDM_FILE_EXIT;
	private Button IDM_FILE_NEW;
	private Button IDM_FILE_OPEN;
	private Button IDM_FILE_IMPORT;
	private Button IDM_FILE_SAVEAS;
	private Button IDM_FILE_SETTINGS;
	private Button IDM_GOTO;

	private Profile profile;

	private AddressBook addrbook;

	/**
	 * A book passed in is kept only if its file exists; otherwise the user is asked for a new one.
	 * If that prompt gives no name, neither setProfile nor the enabling of window events runs, so
	 * no list is loaded.
	 */
	AddrBook(Frame frmHost, jstreet Jstreet, AddressBook addbk) {
		super(frmHost, "Address Book", true);
		this.addrbook = null;
		if (addbk != null && addbk.exists())
			this.addrbook = addbk;
		frame = frmHost;
		profile = Jstreet.getProfile();
		parent = Jstreet;
		remoteList = null;
		remoteEntry = null;
		addrbookload = null;
		// Every panel is built before any book is read, because the read and the list load below
		// touch the controls.
		initAddrBook();

		// load the address book file if one has been given
		if (addrbook != null || getNewAddressBook(true))
		{
			setProfile(Jstreet.getProfile());
	   enableEvents(AWTEvent.WINDOW_EVENT_MASK);
		}
	}

	/**
	 * Reloads the current book and fills the list, starting with no active entry; the prf argument
	 * is not read. The sort style comes from the book and is shown in sortchoice. A programmatic
	 * Choice.select raises no item event, so itemStateChanged does not run for it. The first
	 * notebook page is brought to the front.
	 */
	public void setProfile(Profile prf) {
		activeIndex = -1;

		if (addrbook != null)
		{
			readAddrBook();
			currentStyle = addrbook.getSortType();
			sortchoice.select(currentStyle);
		}
		else
			setFrameTitle();

		// true hands the load to a new AddrBookLoad, first stopping any load still running.
		loadListBox(true);

		notebook.setSelectedIndex(0);

	}

	/**
	 * Returns an empty string rather than null while no book is open. getFileName below follows
	 * the same rule.
	 */
	public String getName() {
		String name = "";

		if (addrbook != null)
			name = addrbook.getName();

		return name;

	}

	public String getFileName() {
		String name = "";

		if (addrbook != null)
			name = addrbook.getFileName();

		return name;

	}

	public void setRemoteList(List list) {
		remoteList = list;
	}

	public void setRemoteEntry(TextComponent list) {
		remoteEntry = list;
	}

	public void setRemoteFolder(TextField val) {
		remoteFolder = val;
	}

	/**
	 * Sends the window close box through Close, so unsaved edits get the same save check as the
	 * Close button. Other window events take the default path.
	 */
	public void processWindowEvent(WindowEvent evt) {
		if (evt.getID() == WindowEvent.WINDOW_CLOSING)
			Close();
		else
			super.processWindowEvent(evt);

	}

	/**
	 * Disposes the dialog only when no entry is loaded or the pending edit saves. A failed
	 * validation leaves the dialog open with its message shown. With no book open, a non-empty
	 * list first brings up the Save As prompt.
	 */
	public void Close() {
		boolean go = false;
		if (addrbook == null)
		{
			// an unnamed address book that has entries must be given a file name before quitting
			if (mainList.getItemCount() > 0)
				saveBookAs();

			dispose();
			go = true;
		}
		else if (activeIndex < 0 || saveValues(false))
		{
			dispose();
			go = true;
		}

	}

	public void saveLastAddrBook() {
		if (addrbook != null)
		{
			String text = new String(addrbook.getFileName());
			// Stores the path relative to the system directory when the book lives under it,
			// matching case-insensitively. System dir "/app/" and file "/APP/book.adr" give
			// substring(5), "book.adr". Any other path is stored in full.
			if (text.toLowerCase().startsWith(parent.getSystemDir().toLowerCase()))
				text = new String(text.substring(parent.getSystemDir().length()));

			profile.WriteString(SAVENAME, LASTBOOK, text, true);
		}
	}

	/**
	 * Asks for a book name through NewAddressBook, with parm passed through. When a name comes
	 * back it drops the current book, opens the file, reads it if it exists, reloads the list,
	 * records it as the last book and sets the title. Returns false when no name is given, and the
	 * current book is left untouched.
	 */
	public boolean getNewAddressBook(boolean parm) {
		boolean ret_code = false;
		NewAddressBook newbook = new NewAddressBook(frame, parent, parm);
		if (newbook.getName() != null)
		{
			clearAddressBook();
			addrbook = new AddressBook(frame, parent, new File(newbook.getName()));
			if (addrbook.exists())
				readAddrBook();
			else
			{
				// A book with no file yet starts empty, so editing is forced on for the user's
				// first entries.
				editCheck.setState(true);
				setEditEnabled(editCheck.getState());
			}
			loadListBox(true);
			saveLastAddrBook();
			setFrameTitle();		
			ret_code = true;
		}
		return ret_code;
	}

	/**
	 * Dispatches every button by comparing the event source. Actions that leave the current entry
	 * first try saveValues and stop if it returns false, so a half-typed entry is never dropped
	 * without notice.
	 */
	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == IDM_FILE_EXIT)
		{
			Close();
		}
		else if (e.getSource() == IDM_FILE_NEW)
		{
			// An edit in progress must save before the book is swapped. With no active entry the
			// save is skipped.
			if (activeIndex < 0 || saveValues(false))
			{
				getNewAddressBook(false);
			}
		}
		else if (e.getSource() == IDM_FILE_OPEN)
		{
			if (activeIndex < 0 || saveValues(false))
			{

				SelectAddressBook selectbook = new SelectAddressBook(frame, parent);
				if (selectbook.getName() != null)
				{
					clearAddressBook();
					addrbook = new AddressBook(frame, parent, new File(selectbook.getName()));

					readAddrBook();
					loadListBox(true);
					saveLastAddrBook();
					setFrameTitle();

				}
			}
		}
		else if (e.getSource() == IDM_FILE_SAVEAS)
		{
			saveBookAs();
		}
		else if (e.getSource() == IDM_FILE_IMPORT)
		{
			// Unlike the other file actions, the import dialog opens whether or not the pending
			// save succeeds.
			saveValues(false);

			new ImportAddressBook(frame, this);
		}
		else if (e.getSource() == okButton || e.getSource() == moreokButton || e.getSource() == groupOkButton)
		{
			saveValues(false);
		}
		else if (e.getSource() == undoButton || e.getSource() == groupCancelButton || e.getSource() == moreundoButton)
		{
			// Undo reloads the stored entry at activeIndex into the fields, or clears them when
			// the entry is new.
			reloadValues();
		}
		else if (e.getSource() == newButton || e.getSource() == morenewButton || e.getSource() == groupNewButton)
		{
			// New saves the current entry, then blanks the fields and the list selection.
			// clearValues sets activeIndex to -1, so the next save adds an entry.
			if (saveValues(false))
			{
				clearValues();
				deSelect();
				if (currentStyle == GROUPS)
					nickgroupText.requestFocus();
				else
					nicknameText.requestFocus();
			}
		}
		else if (e.getSource() == copyButton || e.getSource() == groupCopyButton || e.getSource() == morecopyButton)
		{
			// Copy keeps every field except the nickname and drops activeIndex, so saving creates
			// a second entry. readValues accepts the new entry only once a fresh nickname is
			// typed.
			if (saveValues(false))
			{
				copyValues();
				deSelect();
			}
		}
		else if (e.getSource() == deleteButton || e.getSource() == moredeleteButton || e.getSource() == groupDelButton)
		{
			deleteValue();
		}
		else if (e.getSource() == folderButton)
		{
			SelectFolder selectfolder = new SelectFolder(frame, parent, parent.CurrentDirectory, true, true);
			selectfolder.show();

			if (selectfolder.ret_code)
			{
				switch (selectfolder.getSelection())
				{
					case 10:
						folderText.setText(FolderItem.CURRENTMONTH);
						break;
					case 11:
						folderText.setText("<none>");
						break;
					default:
					{
						FolderItem folder = selectfolder.getSelectedFolder();
						folderText.setText(folder.getPath().getAbsolutePath());
						break;
					}
				}
			}
			selectfolder = null;
		}
		else if (e.getSource() == groupAddButton)
		{
			// Members are stored in upper case and inList compares ignoring case, so a nickname
			// already in the group is skipped however it is spelled.
			String[] nicks = nicklist.getSelectedItems();
			for (int i = 0; i < nicks.length; i++)
			{
				if (!inList(glist, nicks[i]))
					glist.addItem(nicks[i].toUpperCase());
			}

		}
		else if (e.getSource() == groupRemoveButton)
		{
			int[] nicks = glist.getSelectedIndexes();
			// Deletes from the highest selected index down, so each removal leaves the lower
			// indexes still to go in place. With rows 1 and 3 selected, row 3 goes first, then row
			// 1.
			for (int i = nicks.length - 1; i >= 0; i--)
				glist.delItem(nicks[i]);

		}
		else if (e.getSource() == IDM_FILE_SETTINGS)
		{
			// Here a pending edit is detected by a non-empty nickname field rather than by
			// activeIndex. When the settings dialog returns true, the book is saved and the list
			// is reloaded from the top with the fields cleared.
			if (nicknameText.getText().trim().length() == 0 || saveValues(false))
			{
				AddrBookSettings settings = new AddrBookSettings(frame, this, addrbook);
				settings.show();
				if (settings.getReturn())
				{
					addrbook.save();
					clearValues();
					loadListBox(true);
				}

			}
		}
		else if (e.getSource() == toallButton || e.getSource() == ccallButton || e.getSource() == bccallButton)
		{
			// The All buttons save first and then act on every entry of the current mode, whether
			// or not a row is selected.
			if (saveValues(false))
				processAddrButton(e, true);
		}
		else if (e.getSource() == toButton || e.getSource() == ccButton || e.getSource() == bccButton)
		{
			// The single-address buttons need a loaded entry; without one the user gets a message
			// instead.
			if (activeIndex >= 0)
			{
				if (saveValues(false))
					processAddrButton(e, false);

			}
			else
				new MsgBox(this, "No address is currently selected.");
		}
		else if (e.getSource() == virtButton)
		{
			// Collects only the active entry's address, or its group's resolved members, and does
			// nothing when that yields none. The dialog is closed before the folder is built.
			Vector addrvect = getSelectedAddresses(false);
			if (addrvect != null && addrvect.size() > 0)
			{
				Close();

				makeVirtualFolder(addrvect);
			}

		}
		else if (e.getSource() == IDM_GOTO)
		{
			// The IDM_GOTO label names the mode being switched to, and the label is then changed
			// to name the other mode. Any typed nickname is saved first, and the switch is
			// abandoned if that save fails.
			String text = IDM_GOTO.getLabel();

			if ((nickgroupText.getText().trim().length() > 0 || nicknameText.getText().trim().length() > 0)
				&& !saveValues(false))
			{
				if (e.getSource() instanceof CheckboxMenuItem)
					((CheckboxMenuItem) e.getSource()).setState(false);
			}
			else
			{
				if (text.equals("Groups"))
					IDM_GOTO.setLabel("Individuals");
				else
					IDM_GOTO.setLabel("Groups");

				clearValues();

				if (text.equals("Individuals"))
				{
					// Back in individual mode, the style comes from sortchoice, so the list uses
					// the last field chosen there.
					currentStyle = sortchoice.getSelectedIndex();

					groupLabel.setVisible(false);
					sortchoice.setVisible(true);
					sortLabel.setVisible(true);
					cardlayout.show(detPanel, "notebook");
				}
				else if (text.equals("Groups"))
				{
					// Group mode hides the sort choice, shows the group label in the same grid
					// cell and flips the detail card to the group panel.
					currentStyle = GROUPS;

					sortchoice.setVisible(false);
					sortLabel.setVisible(false);
					groupLabel.setVisible(true);
					cardlayout.show(detPanel, "grouppanel");
				}
				loadListBox(true);
			}
		}
	}

	/**
	 * Turns each address string into a search parameter with SettingsAdvanced.formatAddress. It
	 * passes them, with every searchable folder path, to a VirtualFolderList of kind VF_FROMTO and
	 * loads it.
	 */
	public void makeVirtualFolder(Vector addr) {
		String[] parmList = new String[addr.size()];
		String[] srchFolderList = getFolderList();

		for (int i = 0; i < addr.size(); i++)
		{
			parmList[i] = SettingsAdvanced.formatAddress((String) addr.elementAt(i));
		}
		VirtualFolderList list = new VirtualFolderList(parent, VirtualFolderFrame.VF_FROMTO, parmList, srchFolderList);
		list.load();
	}

	/**
	 * Walks the top-level folders in order, skipping the trash and the folder named
	 * jstreet.PRINTQUEUE. Each remaining folder adds its own path followed by every path beneath
	 * it. The subfolders of a skipped top folder are left out as well.
	 */
	private String[] getFolderList() {
		String[] srchFolderList;
		Vector folderVector = new Vector();

		FolderItem item = (FolderItem) parent.folderlist.getFolderRootNode().getChildren().getFirst();
		while (item != null)
		{
			if (!item.isTrash() && !item.getName().equals(jstreet.PRINTQUEUE))
				getFolderChildList(folderVector, item);
			item = item.getNext();
		}
		srchFolderList = new String[folderVector.size()];
		for (int i = 0; i < folderVector.size(); i++)
			srchFolderList[i] = new String((String) folderVector.elementAt(i));

		return srchFolderList;
	}

	/**
	 * Depth-first, with each parent before its children. A folder A with children B and C, where B
	 * holds D, yields A, B, D, C.
	 */
	private void getFolderChildList(Vector folderVector, FolderItem item) {
		folderVector.addElement(item.getPath().getAbsolutePath());
		JCVector children = item.getChildren();
		if (children != null && children.size() > 0)
		{
			for (int i = 0; i < children.size(); i++)
			{
				FolderItem childItem = (FolderItem) children.elementAt(i);
				getFolderChildList(folderVector, childItem);
			}
		}
	}

	/**
	 * Builds formatted address strings for the active entry, or for every entry when includeall is
	 * true. In group mode each member nickname is resolved through addrbook, and members that
	 * resolve to null are dropped. With includeall the counter stops once it reaches the size: for
	 * 3 entries it reads 0, 1, 2 and quits when z becomes 3. With no active entry and includeall
	 * false, the result is empty.
	 */
	private Vector getSelectedAddresses(boolean includeall) {
		Vector vector = new Vector();

		boolean quit = false;
		int z = 0;

		AddressGroup group = null;
		Address addr = null;
		String tadr = null;

		if (currentStyle == GROUPS)
		{
			while (!quit)
			{
				if (includeall)
				{
					group = addrbook.getGroup(z++);
					if (z >= addrbook.groupSize())
						quit = true;
				}
				else
				{
					if (activeIndex >= 0)
						group = addrbook.getGroup(activeIndex);
					quit = true;
				}
				if (group != null)
				{
					for (int i = 0; i < group.size(); i++)
					{
						tadr = addrbook.resolveNickname(group.get(i));
						if (tadr != null)
							vector.addElement(tadr);
					}
				}
			}
		}
		else
		{
			while (!quit)
			{
				if (includeall)
				{
					addr = addrbook.getAddress(z++);
					if (z >= addrbook.addressSize())
						quit = true;
				}
				else
				{
					if (activeIndex >= 0)
						addr = addrbook.getAddress(activeIndex);
					quit = true;
				}
				if (addr != null)
					vector.addElement(new String(addrbook.formatAddress(addr)));
			}
		}

		return vector;
	}

	/**
	 * Climbs the container chain from the text component to its enclosing Frame and raises it.
	 * Nothing happens if the component is not inside a Frame.
	 */
	public void goToFront(TextComponent text) {
		Container frame = text.getParent();
		while (frame != null && !(frame instanceof Frame))
			frame = frame.getParent();
		if (frame != null)
			((Frame) frame).toFront();

	}

	/**
	 * The pressed button picks the header prefix "To: ", "cc: " or "bcc: ", which goes before
	 * every address. Results go to remoteList one item per address, or to remoteEntry appended
	 * after its existing text with a comma, or else the dialog closes and a message is composed.
	 * In individual mode remoteList is preferred over remoteEntry and the entry's sent folder is
	 * passed along.
	 */
	private void processAddrButton(ActionEvent e, boolean includeall) {
	String prefix = "";

		if (e.getSource() == toButton || e.getSource() == toallButton)
			prefix = new String("To: ");
		else if (e.getSource() == ccButton || e.getSource() == ccallButton)
			prefix = new String("cc: ");
		else if (e.getSource() == bccButton || e.getSource() == bccallButton)
			prefix = new String("bcc: ");

		if (currentStyle == GROUPS)
		{
		String addrlist = "";
		String addr;
		boolean quit = false;
		int z = 0;

		AddressGroup group = null;

			while (!quit)
			{
				if (includeall)
				{
					group = addrbook.getGroup(z++);
					if (z >= addrbook.groupSize())
						quit = true;
				}
				else
				{
					group = addrbook.getGroup(activeIndex);
					quit = true;
				}

				// Members whose nickname does not resolve are skipped. When remoteList is set,
				// each member goes into it at once and is not joined into addrlist.
				for (int i = 0; i < group.size(); i++)
				{
					addr = addrbook.resolveNickname(group.get(i));
					if (addr != null)
					{
						addr = new String(prefix + addr);
						if (remoteList != null)
							remoteList.addItem(addr);
						else
						{
							if (addrlist.length() > 0)
								addrlist = new String(addrlist + "," + addr);
							else
								addrlist = new String(addr);
						}
					}
				}
			}			
			// Appends the joined members to whatever the target field already holds. Existing "To:
			// a" plus "To: b" becomes "To: a,To: b".
			if (remoteEntry != null)
			{
			String adr = remoteEntry.getText();
	
				if (adr.length() > 0)
					adr = new String(adr + "," + addrlist);
				else
					adr = new String(addrlist);

				remoteEntry.setText(adr);
				addedFeedback(e.getSource());
			}
			else if (remoteList == null)
			{
				Close();
				parent.composeAddress(parent, addrlist, "");
			}
		}
		else
		{
			boolean quit = false;
			int z = 0;
	
			String addrlist = null;
			String tadr = null;
			Address addr = null;
			while (!quit)
			{
				if (includeall)
				{
					addr = addrbook.getAddress(z++);
					if (z >= addrbook.addressSize())
						quit = true;
				}
				else
				{
					addr = addrbook.getAddress(activeIndex);
					quit = true;
				}
	
				// Each address carries its own prefix, so two entries give "cc: a,cc: b".
				tadr = new String(prefix + addrbook.formatAddress(addr));
				if (addrlist == null)
					addrlist = new String(tadr);
				else
					addrlist = new String(addrlist + "," + tadr);
			}
	
			if (remoteList != null)
			{
			int spot = 0;
	
				do
				{
	
					// Splits the joined string at each comma so every address becomes its own
					// item. "To: a,To: b" adds "To: a" and then "To: b".
					spot = addrlist.indexOf(',');
					if (spot >= 0)
					{
						remoteList.addItem(addrlist.substring(0, spot));
						addrlist = new String(addrlist.substring(spot + 1));
					}
					else
						remoteList.addItem(addrlist);
				} while (spot >= 0);
				addedFeedback(e.getSource());
			}
			else if (remoteEntry != null)
			{
				String adr = remoteEntry.getText();
				if (adr.length() > 0)
					adr = new String(adr + "," + addrlist);
				else
					adr = new String(addrlist);

				remoteEntry.setText(adr);
				// The entry's sent folder is copied only when a target folder field is set and the
				// entry names a folder.
				if (remoteFolder != null && folderText.getText().length() > 0)
				{
					remoteFolder.setText(folderText.getText());
				}

				addedFeedback(e.getSource());
			}
			else
			{
				Close();
				parent.composeAddress(parent, addrlist, folderText.getText());
			}
		}
	}

	/**
	 * Shows the pressed button in red with the label "Added" and passes 400L to AutoRefresh.Sleep
	 * before restoring its label and colour. Sources that are not Buttons are ignored.
	 */
	private void addedFeedback(Object val) {
		if (val instanceof Button)
		{
		Button button = (Button) val;
		String text = button.getLabel();
		Color color = button.getForeground();

			button.setForeground(Color.red);
			button.setLabel("Added");
			AutoRefresh.Sleep(400L);
			button.setLabel(text);
			button.setForeground(color);
		}
	}

	/**
	 * Switches to the book file named by bookfile once the pending edit saves; if the save fails,
	 * the current book stays. The file is read without checking that it exists.
	 */
	public void setAddressBook(String bookfile) {
		if (activeIndex < 0 || saveValues(false))
		{
			clearAddressBook();
			addrbook = null;
			addrbook = new AddressBook(frame, parent, new File(bookfile));
			readAddrBook();
			loadListBox(true);
			saveLastAddrBook();
			setFrameTitle();
		}
	}

	/**
	 * True when any item of list equals text, ignoring case. An empty list gives false.
	 */
	public boolean inList(List list, String text) {
	String[] val;
	boolean ret_code = false;

		val = list.getItems();

		for (int i = 0; i < val.length; i++)
		{
			if (val[i].equalsIgnoreCase(text))
			{
				ret_code = true;
				break;
			}
		}
		return ret_code;

	}

	/**
	 * Once the pending edit saves, asks for a file name and writes the current book there, which
	 * also makes it the remembered last book. Returns false when the save fails or no name is
	 * chosen, and the book then keeps its old file.
	 */
	public boolean saveBookAs() {
		boolean ret_code = false;

		if (activeIndex < 0 || saveValues(false))
		{
			NewAddressBook newbook = new NewAddressBook(frame, parent, "Save As");
			if (newbook.getName() != null)
			{
			String file = newbook.getName();

				addrbook.setFile(new File(file));
				addrbook.save();
				saveLastAddrBook();

				setFrameTitle();

				ret_code = true;
			}
		}
		return ret_code;
	}

	/**
	 * Clears the selected row, if any, so no row appears tied to the blank entry being typed.
	 */
	public void deSelect() {
		int ind = mainList.getSelectedIndex();
		if (ind >= 0)
			mainList.deselect(ind);
	}

	public void itemStateChanged(ItemEvent e) {
		if (e.getSource() == sortchoice && e.getStateChange() == ItemEvent.SELECTED)
		{
			// Changing the sort field needs the pending edit saved. The new style is stored on the
			// book and the list is rebuilt in that order.
			if (saveValues(false))
			{
				clearValues();
				currentStyle = sortchoice.getSelectedIndex();
				addrbook.setSortType(currentStyle);
				loadListBox(true);
			}
		}
		else if (e.getSource() == mainList && e.getStateChange() == ItemEvent.SELECTED)
		{
			// Picking a row loads it only after the previous entry saves. The active entry's row
			// is then selected again, so a failed save snaps the selection back to the entry still
			// in the fields.
			if (activeIndex < 0 || saveValues(false))
				loadDetail();

			if (activeIndex >= 0)
				mainList.select(getListIndex(activeIndex));
		}
		else if (e.getSource() == shortCheck && (e.getStateChange() == ItemEvent.DESELECTED || e.getStateChange() == ItemEvent.SELECTED))
		{
			if (activeIndex < 0 || saveValues(false))
			{
				clearValues();
				loadListBox(true);
			}
		}
		else if ((e.getSource() == editCheck || e.getSource() == moreeditCheck) && (e.getStateChange() == ItemEvent.DESELECTED
			|| e.getStateChange() == ItemEvent.SELECTED))
		{
			// The two hidden Allow changes boxes mirror each other. Turning changes off with an
			// entry loaded saves it with override true, because saveAddressValues otherwise writes
			// only while editing is allowed.
			if (e.getSource() == editCheck)
				moreeditCheck.setState(editCheck.getState());
			else
				editCheck.setState(moreeditCheck.getState());

			if (!editCheck.getState() && activeIndex >= 0)
				saveValues(true);

			setEditEnabled(editCheck.getState());

		}
	}

	/**
	 * Loads the selected row into the address fields for styles 0 to 3, or into the group fields
	 * for GROUPS.
	 */
	public void loadDetail() {
		switch (currentStyle)
		{
			case NICKNAME:
			case FULLNAME:
			case EMAIL:
			case ORGANIZATION:
				loadAddress();
				break;
			case GROUPS:
				loadGroup();
				break;
			default:
				break;
		}
	}

	/**
	 * Builds the left list panel and a card panel that holds the two-page notebook and the group
	 * panel, with the button bar above them. Controls start read-only until a book is read.
	 */
	public void initAddrBook() {
		listPanel = new Panel();
		setupListPanel(listPanel);

		detPanel = new Panel();
		cardlayout = new CardLayout();
		detPanel.setLayout(cardlayout);

		notebook = new JTabPanel();
		notebook.setPreferredSize(100, 100);
		detPanel.add(notebook, "notebook");

		setupNamePanel();
		setupMorePanel();
		setupGroupPanel();

		// Called only after all three detail panels exist, so every control setEditEnabled touches
		// is already built.
		setEditEnabled(false);

		setLayout(new BorderLayout());
		add("North", setupButtonBar());
		BevelPanel panel = new BevelPanel();
		panel.setLayout(new BorderLayout());
		panel.add("West", listPanel);
		panel.add("East", detPanel);

		add("Center", panel);

		// pack sizes the dialog with the group label still visible. Hiding it afterwards leaves
		// sortLabel alone in the shared cell.
		pack();
		groupLabel.setVisible(false);

		Dimension dim = getToolkit().getScreenSize();

		// Centres the dialog on screen. A 600 by 400 dialog on a 1024 by 768 screen is placed at
		// 212, 184.
		setLocation((dim.width - getSize().width) / 2, (dim.height - getSize().height) / 2);
	}

	/**
	 * Marks a book Private when its file name starts with the account directory and Public
	 * otherwise. With no book, the title shows <new>.
	 */
	public void setFrameTitle() {
	String text = null;

		if (addrbook == null)
			text = new String("Address Book [<new>]");
		else
		{
			if (addrbook.getFileName().startsWith(parent.getAccountDir()))
				text = new String("Address Book [" + addrbook.getName() + ((" (Private)]")));
			else
				text = new String("Address Book [" + addrbook.getName() + ((" (Public)]")));
		}
		setTitle(text);

	}

	/**
	 * Lays the seven file and mode buttons in one row. Odd columns 1 to 13 hold the buttons and
	 * even columns are 5-pixel gaps. Only the last column has weight, so extra width collects at
	 * the right.
	 */
	private BevelPanel setupButtonBar() {
		BevelPanel panel = new BevelPanel();
		panel.setBevelInner(2);
		panel.setBevelOuter(2);

		GridBagLayout grid = new GridBagLayout();
		int rowHeights[] = { 5, 20, 5 };
		int colWidths[] = { 5, 60, 5, 60, 5, 60, 5, 60, 5, 60, 5, 120, 5, 60, 5 };
		double rowWeights[] = { 0, 0, 10 };
		double colWeights[] = { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 10 };

		grid.rowHeights = rowHeights;
		grid.columnWidths = colWidths;
		grid.rowWeights = rowWeights;
		grid.columnWeights = colWeights;

		GridBagConstraints con = new GridBagConstraints();

		IDM_FILE_NEW = new Button("New");
		IDM_FILE_NEW.addActionListener(this);
		panel.add(IDM_FILE_NEW);
		// One constraints object serves every control, so jstreet.reset(con) runs before each
		// control's cell is set.
		jstreet.reset(con);
		con.gridx = 1;
		con.gridy = 1;
		grid.setConstraints(IDM_FILE_NEW, con);

		IDM_FILE_OPEN = new Button("Open");
		IDM_FILE_OPEN.addActionListener(this);
		panel.add(IDM_FILE_OPEN);
		jstreet.reset(con);
		con.gridx = 3;
		con.gridy = 1;
		grid.setConstraints(IDM_FILE_OPEN, con);

		IDM_FILE_SAVEAS = new Button("Save As");
		IDM_FILE_SAVEAS.addActionListener(this);
		panel.add(IDM_FILE_SAVEAS);
		jstreet.reset(con);
		con.gridx = 5;
		con.gridy = 1;
		grid.setConstraints(IDM_FILE_SAVEAS, con);

		IDM_FILE_IMPORT = new Button("Import");
		IDM_FILE_IMPORT.addActionListener(this);
		panel.add(IDM_FILE_IMPORT);
		jstreet.reset(con);
		con.gridx = 7;
		con.gridy = 1;
		grid.setConstraints(IDM_FILE_IMPORT, con);

		IDM_FILE_SETTINGS = new Button("Settings");
		IDM_FILE_SETTINGS.addActionListener(this);
		panel.add(IDM_FILE_SETTINGS);
		jstreet.reset(con);
		con.gridx = 9;
		con.gridy = 1;
		grid.setConstraints(IDM_FILE_SETTINGS, con);

		IDM_GOTO = new Button("Groups");
		IDM_GOTO.addActionListener(this);
		panel.add(IDM_GOTO);
		jstreet.reset(con);
		con.gridx = 11;
		con.gridy = 1;
		grid.setConstraints(IDM_GOTO, con);

		IDM_FILE_EXIT = new Button("Close");
		IDM_FILE_EXIT.addActionListener(this);
		panel.add(IDM_FILE_EXIT);
		jstreet.reset(con);
		con.gridx = 13;
		con.gridy = 1;
		grid.setConstraints(IDM_FILE_EXIT, con);

		// The layout is installed after the controls are added; each control's constraints were
		// already registered on grid above.
		panel.setLayout(grid);

		return panel;
	}

	/**
	 * Row 4, 100 pixels with weight 10, takes the extra height. The list spans rows 4 and 5 and
	 * columns 1 to 5, and the button rows sit at 7, 9 and 11 with gap rows between.
	 */
	public void setupListPanel(Panel listPanel) {
		GridBagLayout grid = new GridBagLayout();
		int rowHeights[] = { 10, 20, 20, 10, 100, 80, 5, 20, 5, 20, 5, 20, 5 };
		int colWidths[] = { 5, 60, 5, 60, 5, 60, 5 };
		double rowWeights[] = { 0, 0, 0, 0, 10, 0, 0, 0, 0, 0, 0, 0, 0 };
		double colWeights[] = { 0, 0, 0, 0, 0, 0, 10 };

		grid.rowHeights = rowHeights;
		grid.columnWidths = colWidths;
		grid.rowWeights = rowWeights;
		grid.columnWeights = colWeights;

		GridBagConstraints con = new GridBagConstraints();

		sortLabel = new Label("List by:", Label.RIGHT);
		listPanel.add(sortLabel);
		jstreet.reset(con);
		con.gridx = 1;
		con.gridy = 1;
		grid.setConstraints(sortLabel, con);

		// Shares cell 1,1 with sortLabel; the mode switch shows one or the other.
		groupLabel = new Label("Address Groups");
		listPanel.add(groupLabel);
		jstreet.reset(con);
		con.gridx = 1;
		con.gridy = 1;
		con.gridwidth = 5;
		grid.setConstraints(groupLabel, con);

		// The item order must match NICKNAME, FULLNAME, EMAIL and ORGANIZATION, because the
		// selected position becomes currentStyle directly.
		sortchoice = new Choice();
		sortchoice.addItem("Nicknames");
		sortchoice.addItem("Full names");
		sortchoice.addItem("Email addresses");
		sortchoice.addItem("Organization");
		listPanel.add(sortchoice);
		sortchoice.addItemListener(this);
		sortchoice.select(0);

		currentStyle = NICKNAME;

		jstreet.reset(con);
		con.gridx = 3;
		con.gridy = 1;
		con.gridwidth = 3;
		grid.setConstraints(sortchoice, con);

		shortCheck = new Checkbox("Short list");
		shortCheck.addItemListener(this);
		listPanel.add(shortCheck);
		jstreet.reset(con);
		con.gridx = 5;
		con.gridy = 2;
		grid.setConstraints(shortCheck, con);

		// Single-selection list whose item events drive the loading of the detail fields.
		mainList = new JList(0, false);
		mainList.setPreferredSize(30, 30);
		mainList.addItemListener(this);
		listPanel.add(mainList);
		jstreet.reset(con);
		con.gridx = 1;
		con.gridy = 4;
		con.gridwidth = 5;
		con.gridheight = 2;
		con.fill = GridBagConstraints.BOTH;
		grid.setConstraints(mainList, con);

		toButton = new Button("To:");
		toButton.addActionListener(this);
		listPanel.add(toButton);
		jstreet.reset(con);
		con.gridx = 1;
		con.gridy = 7;
		grid.setConstraints(toButton, con);

		ccButton = new Button("Cc:");
		ccButton.addActionListener(this);
		listPanel.add(ccButton);
		jstreet.reset(con);
		con.gridx = 3;
		con.gridy = 7;
		grid.setConstraints(ccButton, con);

		bccButton = new Button("Bcc:");
		bccButton.addActionListener(this);
		listPanel.add(bccButton);
		jstreet.reset(con);
		con.gridx = 5;
		con.gridy = 7;
		grid.setConstraints(bccButton, con);

		virtButton = new Button("Virtual folder");
		virtButton.addActionListener(this);
		listPanel.add(virtButton);
		jstreet.reset(con);
		con.gridx = 1;
		con.gridy = 9;
		con.gridwidth = 5;
		grid.setConstraints(virtButton, con);

		toallButton = new Button("To: All");
		toallButton.addActionListener(this);
		listPanel.add(toallButton);
		jstreet.reset(con);
		con.gridx = 1;
		con.gridy = 11;
		grid.setConstraints(toallButton, con);

		ccallButton = new Button("Cc: All");
		ccallButton.addActionListener(this);
		listPanel.add(ccallButton);
		jstreet.reset(con);
		con.gridx = 3;
		con.gridy = 11;
		grid.setConstraints(ccallButton, con);

		bccallButton = new Button("Bcc: All");
		bccallButton.addActionListener(this);
		listPanel.add(bccallButton);
		jstreet.reset(con);
		con.gridx = 5;
		con.gridy = 11;
		grid.setConstraints(bccallButton, con);

		listPanel.setLayout(grid);
	}

	/**
	 * First notebook page, with the main fields of an individual. Labels take columns 0 to 3 and
	 * fields start at column 5. The notes area spans rows 11 and 12, and only row 12 has weight,
	 * so the notes take any extra height.
	 */
	public void setupNamePanel() {
	Label label;

		namePanel = new Panel();
		notebook.add(namePanel, "Page 1");
		GridBagLayout grid = new GridBagLayout();
		int rowHeights[] = { 5, 20, 5, 20, 5, 20, 5, 20, 5, 20, 5, 20, 80, 5, 20, 5, 20, 5 };
		int colWidths[] = { 5, 45, 5, 45, 5, 45, 5, 45, 5, 45, 1, 1, 1 };
		double rowWeights[] = { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 10, 0, 0, 0, 0, 0 };
		double colWeights[] = { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 10 };

		grid.rowHeights = rowHeights;
		grid.columnWidths = colWidths;
		grid.rowWeights = rowWeights;
		grid.columnWeights = colWeights;

		GridBagConstraints con = new GridBagConstraints();

		label = new Label("Nickname", Label.RIGHT);
		namePanel.add(label);
		jstreet.reset(con);
		con.gridx = 0;
		con.gridy = 1;
		con.gridwidth = 4;
		grid.setConstraints(label, con);

		nicknameText = new TextField();
		namePanel.add(nicknameText);
		jstreet.reset(con);
		con.gridx = 5;
		con.gridy = 1;
		con.gridwidth = 3;
		grid.setConstraints(nicknameText, con);

		shortListCheck = new Checkbox("Short list");
		namePanel.add(shortListCheck);
		jstreet.reset(con);
		con.gridx = 9;
		con.gridy = 1;
		con.gridwidth = 3;
		grid.setConstraints(shortListCheck, con);

		label = new Label("Email address", Label.RIGHT);
		namePanel.add(label);
		jstreet.reset(con);
		con.gridx = 0;
		con.gridy = 3;
		con.gridwidth = 4;
		grid.setConstraints(label, con);

		emailText = new TextField();
		namePanel.add(emailText);
		jstreet.reset(con);
		con.gridx = 5;
		con.gridy = 3;
		con.gridwidth = 7;
		grid.setConstraints(emailText, con);

		label = new Label("Full name", Label.RIGHT);
		namePanel.add(label);
		jstreet.reset(con);
		con.gridx = 0;
		con.gridy = 5;
		con.gridwidth = 4;
		grid.setConstraints(label, con);

		fullnameText = new TextField();
		namePanel.add(fullnameText);
		jstreet.reset(con);
		con.gridx = 5;
		con.gridy = 5;
		con.gridwidth = 7;
		grid.setConstraints(fullnameText, con);

		label = new Label("Organization", Label.RIGHT);
		namePanel.add(label);
		jstreet.reset(con);
		con.gridx = 0;
		con.gridy = 7;
		con.gridwidth = 4;
		grid.setConstraints(label, con);

		orgText = new TextField();
		namePanel.add(orgText);
		jstreet.reset(con);
		con.gridx = 5;
		con.gridy = 7;
		con.gridwidth = 7;
		grid.setConstraints(orgText, con);

		// the alert choice is kept but not shown
		alertChoice = new Choice();

		label = new Label("Sent folder", Label.RIGHT);
		namePanel.add(label);
		jstreet.reset(con);
		con.gridx = 0;
		con.gridy = 9;
		con.gridwidth = 4;
		grid.setConstraints(label, con);

		// The Select button beside this field fills it through the SelectFolder dialog in
		// actionPerformed.
		folderText = new FolderField("", parent);
		namePanel.add(folderText);
		jstreet.reset(con);
		con.gridx = 5;
		con.gridy = 9;
		con.gridwidth = 5;
		grid.setConstraints(folderText, con);

		folderButton = new Button("Select");
		folderButton.addActionListener(this);
		namePanel.add(folderButton);
		jstreet.reset(con);
		con.gridx = 11;
		con.gridy = 9;
		con.gridwidth = 1;
		grid.setConstraints(folderButton, con);

		okButton = new Button("Save");
		okButton.addActionListener(this);
		namePanel.add(okButton);
		jstreet.reset(con);
		con.gridx = 1;
		con.gridy = 14;
		grid.setConstraints(okButton, con);

		undoButton = new Button("Undo");
		undoButton.addActionListener(this);
		namePanel.add(undoButton);
		jstreet.reset(con);
		con.gridx = 3;
		con.gridy = 14;
		grid.setConstraints(undoButton, con);

		newButton = new Button("New");
		newButton.addActionListener(this);
		namePanel.add(newButton);
		jstreet.reset(con);
		con.gridx = 5;
		con.gridy = 14;
		grid.setConstraints(newButton, con);

		copyButton = new Button("Copy");
		copyButton.addActionListener(this);
		namePanel.add(copyButton);
		jstreet.reset(con);
		con.gridx = 7;
		con.gridy = 14;
		grid.setConstraints(copyButton, con);

		deleteButton = new Button("Delete");
		deleteButton.addActionListener(this);
		namePanel.add(deleteButton);
		jstreet.reset(con);
		con.gridx = 9;
		con.gridy = 14;
		grid.setConstraints(deleteButton, con);

		// editCheck was created with the fields, so only its label, listener, visibility and
		// initial state are set here.
		editCheck.setLabel("Allow changes");
		editCheck.addItemListener(this);
		editCheck.setVisible(false);
		editCheck.setState(true);

		namePanel.add(editCheck);
		jstreet.reset(con);
		con.gridx = 1;
		con.gridy = 16;
		con.gridwidth = 6;
		grid.setConstraints(editCheck, con);

		label = new Label("Notes", Label.RIGHT);
		namePanel.add(label);
		jstreet.reset(con);
		con.gridx = 0;
		con.gridy = 11;
		con.gridwidth = 4;
		grid.setConstraints(label, con);

		notesText = new JTextArea();
		notesText.setPreferredSize(100, 100);
		namePanel.add(notesText);
		jstreet.reset(con);
		con.gridx = 5;
		con.gridy = 11;
		con.gridwidth = 7;
		con.gridheight = 2;
		grid.setConstraints(notesText, con);

		namePanel.setLayout(grid);
	}

	/**
	 * Enables the edit buttons and makes the individual fields editable or read-only together, on
	 * both notebook pages. Controls are touched in a fixed order, and a NullPointerException ends
	 * the run without a message, so any control after a missing one keeps its old state. Group
	 * panel controls are not affected.
	 */
	public void setEditEnabled(boolean val) {
		try
		{
			folderButton.setEnabled(val);
			okButton.setEnabled(val);
			undoButton.setEnabled(val);
			newButton.setEnabled(val);
			copyButton.setEnabled(val);
			deleteButton.setEnabled(val);
			moreokButton.setEnabled(val);
			moreundoButton.setEnabled(val);
			morenewButton.setEnabled(val);
			morecopyButton.setEnabled(val);
			moredeleteButton.setEnabled(val);

			shortListCheck.setEnabled(val);
			nicknameText.setEditable(val);
			emailText.setEditable(val);
			fullnameText.setEditable(val);
			alertChoice.setEnabled(val);
			notesText.setEditable(val);
			titleText.setEditable(val);
			orgText.setEditable(val);

			postaddrText.setEditable(val);

			phoneText.setEditable(val);
			faxText.setEditable(val);
		}
		catch (NullPointerException e)
		{
		}

	}

	/**
	 * Second notebook page. Nickname, email and full name repeat here as read-only labels that
	 * loadValues fills, followed by title, postal, phone and fax fields and a second set of edit
	 * buttons. The postal area spans rows 9 and 10, and row 10 carries the weight.
	 */
	public void setupMorePanel() {
	Label label;

		morePanel = new Panel();
		notebook.add(morePanel, "Page 2");
		GridBagLayout grid = new GridBagLayout();
		int rowHeights[] = { 5, 10, 10, 10, 5, 10, 5, 10, 5, 10, 60, 5, 10, 15, 10, 5, 10, 5 };
		int colWidths[] = { 5, 50, 5, 50, 5, 50, 5, 50, 5, 50, 1, 1, 1 };
		double rowWeights[] = { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 10, 0, 0, 0, 0, 0, 0, 0 };
		double colWeights[] = { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 10 };

		grid.rowHeights = rowHeights;
		grid.columnWidths = colWidths;
		grid.rowWeights = rowWeights;
		grid.columnWeights = colWeights;

		GridBagConstraints con = new GridBagConstraints();

		label = new Label("Nickname:", Label.RIGHT);
		morePanel.add(label);
		jstreet.reset(con);
		con.gridx = 0;
		con.gridy = 1;
		con.gridwidth = 4;
		grid.setConstraints(label, con);

		nickmoreLabel = new Label();
		morePanel.add(nickmoreLabel);
		jstreet.reset(con);
		con.gridx = 5;
		con.gridy = 1;
		con.gridwidth = 7;
		grid.setConstraints(nickmoreLabel, con);

		label = new Label("Email address:", Label.RIGHT);
		morePanel.add(label);
		jstreet.reset(con);
		con.gridx = 0;
		con.gridy = 2;
		con.gridwidth = 4;
		grid.setConstraints(label, con);

		emailmoreLabel = new Label();
		morePanel.add(emailmoreLabel);
		jstreet.reset(con);
		con.gridx = 5;
		con.gridy = 2;
		con.gridwidth = 7;
		grid.setConstraints(emailmoreLabel, con);

		label = new Label("Full name:", Label.RIGHT);
		morePanel.add(label);
		jstreet.reset(con);
		con.gridx = 0;
		con.gridy = 3;
		con.gridwidth = 4;
		grid.setConstraints(label, con);

		namemoreLabel = new Label();
		morePanel.add(namemoreLabel);
		jstreet.reset(con);
		con.gridx = 5;
		con.gridy = 3;
		con.gridwidth = 7;
		grid.setConstraints(namemoreLabel, con);

		label = new Label("Title", Label.RIGHT);
		morePanel.add(label);
		jstreet.reset(con);
		con.gridx = 0;
		con.gridy = 5;
		con.gridwidth = 4;
		grid.setConstraints(label, con);

		titleText = new TextField();
		morePanel.add(titleText);
		jstreet.reset(con);
		con.gridx = 5;
		con.gridy = 5;
		con.gridwidth = 7;
		grid.setConstraints(titleText, con);

		label = new Label("Postal", Label.RIGHT);
		morePanel.add(label);
		jstreet.reset(con);
		con.gridx = 0;
		con.gridy = 9;
		con.gridwidth = 4;
		grid.setConstraints(label, con);

		postaddrText = new JTextArea();
		postaddrText.setPreferredSize(80, 50);
		morePanel.add(postaddrText);
		jstreet.reset(con);
		con.gridx = 5;
		con.gridy = 9;
		con.gridwidth = 7;
		con.gridheight = 2;
		grid.setConstraints(postaddrText, con);

		label = new Label("Phone / Fax", Label.RIGHT);
		morePanel.add(label);
		jstreet.reset(con);
		con.gridx = 0;
		con.gridy = 12;
		con.gridwidth = 4;
		grid.setConstraints(label, con);

		phoneText = new TextField();
		morePanel.add(phoneText);
		jstreet.reset(con);
		con.gridx = 5;
		con.gridy = 12;
		con.gridwidth = 3;
		grid.setConstraints(phoneText, con);

		faxText = new TextField();
		morePanel.add(faxText);
		jstreet.reset(con);
		con.gridx = 9;
		con.gridy = 12;
		con.gridwidth = 3;
		grid.setConstraints(faxText, con);

		moreokButton = new Button("Save");
		moreokButton.addActionListener(this);
		morePanel.add(moreokButton);
		jstreet.reset(con);
		con.gridx = 1;
		con.gridy = 14;
		grid.setConstraints(moreokButton, con);

		moreundoButton = new Button("Undo");
		moreundoButton.addActionListener(this);
		morePanel.add(moreundoButton);
		jstreet.reset(con);
		con.gridx = 3;
		con.gridy = 14;
		grid.setConstraints(moreundoButton, con);

		morenewButton = new Button("New");
		morenewButton.addActionListener(this);
		morePanel.add(morenewButton);
		jstreet.reset(con);
		con.gridx = 5;
		con.gridy = 14;
		grid.setConstraints(morenewButton, con);

		morecopyButton = new Button("Copy");
		morecopyButton.addActionListener(this);
		morePanel.add(morecopyButton);
		jstreet.reset(con);
		con.gridx = 7;
		con.gridy = 14;
		grid.setConstraints(morecopyButton, con);

		moredeleteButton = new Button("Delete");
		moredeleteButton.addActionListener(this);
		morePanel.add(moredeleteButton);
		jstreet.reset(con);
		con.gridx = 9;
		con.gridy = 14;
		grid.setConstraints(moredeleteButton, con);

		// Mirrors editCheck; itemStateChanged keeps the two in step.
		moreeditCheck = new Checkbox("Allow changes");
		moreeditCheck.addItemListener(this);
		moreeditCheck.setState(true);
		moreeditCheck.setVisible(false);
		morePanel.add(moreeditCheck);
		jstreet.reset(con);
		con.gridx = 0;
		con.gridy = 16;
		con.gridwidth = 4;
		grid.setConstraints(moreeditCheck, con);

		morePanel.setLayout(grid);
	}

	/**
	 * Card shown in group mode. It holds the group's nickname, short list flag and full name, a
	 * list of every individual nickname on the left, the group members on the right, and the group
	 * edit buttons. Row 6, 170 pixels with weight 10, holds both lists.
	 */
	public void setupGroupPanel() {
	Label label;

		groupPanel = new Panel();
		detPanel.add(groupPanel, "grouppanel");
		GridBagLayout grid = new GridBagLayout();
		int rowHeights[] = { 5, 20, 5, 20, 5, 20, 170, 5, 20, 5, 20, 5 };
		int colWidths[] = { 5, 45, 5, 45, 5, 20, 5, 20, 5, 45, 5, 45, 5, 10, 5 };
		double rowWeights[] = { 0, 0, 0, 0, 0, 0, 10, 0, 0, 0, 0, 0 };
		double colWeights[] = { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 10 };

		grid.rowHeights = rowHeights;
		grid.columnWidths = colWidths;
		grid.rowWeights = rowWeights;
		grid.columnWeights = colWeights;

		GridBagConstraints con = new GridBagConstraints();

		label = new Label("Nickname", Label.RIGHT);
		groupPanel.add(label);
		jstreet.reset(con);
		con.gridx = 0;
		con.gridy = 1;
		con.gridwidth = 4;
		grid.setConstraints(label, con);

		nickgroupText = new TextField();
		groupPanel.add(nickgroupText);
		jstreet.reset(con);
		con.gridx = 5;
		con.gridy = 1;
		con.gridwidth = 5;
		grid.setConstraints(nickgroupText, con);

		groupshortCheck = new Checkbox("Short list");
		groupPanel.add(groupshortCheck);
		jstreet.reset(con);
		con.gridx = 11;
		con.gridy = 1;
		con.gridwidth = 2;
		grid.setConstraints(groupshortCheck, con);

		label = new Label("Full name", Label.RIGHT);
		groupPanel.add(label);
		jstreet.reset(con);
		con.gridx = 0;
		con.gridy = 3;
		con.gridwidth = 4;
		grid.setConstraints(label, con);

		namegroupText = new TextField();
		groupPanel.add(namegroupText);
		jstreet.reset(con);
		con.gridx = 5;
		con.gridy = 3;
		con.gridwidth = 8;
		grid.setConstraints(namegroupText, con);

		label = new Label("Nicknames");
		groupPanel.add(label);
		jstreet.reset(con);
		con.gridx = 1;
		con.gridy = 5;
		con.gridwidth = 3;
		grid.setConstraints(label, con);

		label = new Label("Group Members");
		groupPanel.add(label);
		jstreet.reset(con);
		con.gridx = 7;
		con.gridy = 5;
		con.gridwidth = 5;
		grid.setConstraints(label, con);

		// Multi-select, so several nicknames can be added in one press.
		nicklist = new JList(0, true);
		nicklist.setPreferredSize(30, 100);
		groupPanel.add(nicklist);
		jstreet.reset(con);
		con.gridx = 1;
		con.gridy = 6;
		con.gridwidth = 5;
		grid.setConstraints(nicklist, con);

		// Multi-select, so several members can be removed in one press.
		glist = new JList(0, true);
		glist.setPreferredSize(30, 100);
		groupPanel.add(glist);
		jstreet.reset(con);
		con.gridx = 7;
		con.gridy = 6;
		con.gridwidth = 5;
		grid.setConstraints(glist, con);

		groupAddButton = new Button("Add member");
		groupAddButton.addActionListener(this);
		groupPanel.add(groupAddButton);
		jstreet.reset(con);
		con.gridx = 1;
		con.gridy = 8;
		con.gridwidth = 3;
		grid.setConstraints(groupAddButton, con);

		groupRemoveButton = new Button("Remove member");
		groupRemoveButton.addActionListener(this);
		groupPanel.add(groupRemoveButton);
		jstreet.reset(con);
		con.gridx = 9;
		con.gridy = 8;
		con.gridwidth = 3;
		grid.setConstraints(groupRemoveButton, con);

		groupOkButton = new Button("Save");
		groupOkButton.addActionListener(this);
		groupPanel.add(groupOkButton);
		jstreet.reset(con);
		con.gridx = 1;
		con.gridy = 10;
		grid.setConstraints(groupOkButton, con);

		groupCancelButton = new Button("Undo");
		groupCancelButton.addActionListener(this);
		groupPanel.add(groupCancelButton);
		jstreet.reset(con);
		con.gridx = 3;
		con.gridy = 10;
		grid.setConstraints(groupCancelButton, con);

		groupNewButton = new Button("New");
		groupNewButton.addActionListener(this);
		groupPanel.add(groupNewButton);
		jstreet.reset(con);
		con.gridx = 5;
		con.gridy = 10;
		con.gridwidth = 3;
		grid.setConstraints(groupNewButton, con);

		groupCopyButton = new Button("Copy");
		groupCopyButton.addActionListener(this);
		groupPanel.add(groupCopyButton);
		jstreet.reset(con);
		con.gridx = 9;
		con.gridy = 10;
		grid.setConstraints(groupCopyButton, con);

		groupDelButton = new Button("Delete");
		groupDelButton.addActionListener(this);
		groupPanel.add(groupDelButton);
		jstreet.reset(con);
		con.gridx = 11;
		con.gridy = 10;
		grid.setConstraints(groupDelButton, con);

		groupPanel.setLayout(grid);
	}

	/**
	 * Deselects every selected row, and does nothing while mainList is null.
	 */
	public void deSelectAll() {
	int[] index;

		if (mainList != null)
		{
			index = mainList.getSelectedIndexes();
			if (index != null)
			{
				for (int i = 0; i < index.length; i++)
					mainList.deselect(index[i]);
			}
		}

	}

	/**
	 * Forgets the current book, blanks both the individual and group fields and leaves no active
	 * entry. Called before another book is opened.
	 */
	public void clearAddressBook() {
		addrbook = null;
		deSelectAll();
		clearNames();
		clearGroups();
		activeIndex = -1;
	}

	/**
	 * Blanks only the fields of the current mode and resets activeIndex, so the next save adds a
	 * new entry.
	 */
	public void clearValues() {
		if (currentStyle == GROUPS)
			clearGroups();
		else
			clearNames();
		activeIndex = -1;
	}

	public void clearGroups() {
		groupshortCheck.setState(false);
		nickgroupText.setText("");
		namegroupText.setText("");
		glist.removeAll();
	}

	public void clearNames() {
		shortListCheck.setState(false);
		nicknameText.setText("");
		emailText.setText("");
		fullnameText.setText("");
		// The alert choice is emptied; loadValues adds back the stored alert when it loads an
		// entry.
		alertChoice.removeAll();
		folderText.setText("");
		notesText.setText("");
		nickmoreLabel.setText("");
		emailmoreLabel.setText("");
		namemoreLabel.setText("");
		postaddrText.setText("");
		titleText.setText("");
		orgText.setText("");
		phoneText.setText("");
		faxText.setText("");
	}

	/**
	 * Only the nickname is cleared, so the other fields stay as a template for a new entry.
	 */
	public void copyValues() {
		if (currentStyle == GROUPS)
			nickgroupText.setText("");
		else
			nicknameText.setText("");
		activeIndex = -1;

	}

	/**
	 * Removes the active entry from the book, its row from the list and its slot from indexVector,
	 * then saves. Deleting an individual first strips its nickname from every group. Always
	 * returns true.
	 */
	public boolean deleteValue() {
	boolean ret_code = true;
	AddressGroup group;
	Address addr;

		int listIndex = mainList.getSelectedIndex();

		if (activeIndex >= 0)
		{
			if (currentStyle == GROUPS)
			{
				group = addrbook.getGroup(activeIndex);
				addrbook.removeGroup(group);
				indexVector.removeElementAt(listIndex);
				// Book indices after the removed one are treated as moving down by one, so the
				// later slots are decremented. Slots 0,1,2,3 losing row 1 become 0,1,2.
				for (int i = listIndex; i < indexVector.size(); i++)
				{
					indexVector.setElementAt(new Integer(((Integer) indexVector.elementAt(i)).intValue() - 1), i);
				}
			}
			else
			{
				addr = addrbook.getAddress(activeIndex);
				for (int i = 0; i < addrbook.groupSize(); i++)
				{
					group = addrbook.getGroup(i);
					group.remove(addr.nickname);
				}
				addrbook.removeAddress(addr);
				indexVector.removeElementAt(listIndex);
				for (int i = listIndex; i < indexVector.size(); i++)
				{
					indexVector.setElementAt(new Integer(((Integer) indexVector.elementAt(i)).intValue() - 1), i);
				}

			}
			mainList.delItem(listIndex);
			addrbook.save();
		}
		activeIndex = -1;
		if (mainList.getItemCount() == 0)
			clearValues();
		else
		{
			// Keeps the selection next to the deleted row. With three rows, deleting the last
			// leaves two, so row 1 is selected.
			if (listIndex == mainList.getItemCount())
				listIndex--;
			mainList.select(listIndex);
			loadDetail();
		}
		return ret_code;

	}

	/**
	 * Returns -1 for a negative ind. Otherwise it returns the list row stored on the entry at
	 * activeIndex, which loadTheListBox set to -1 for entries the short list hides.
	 */
	public int getListIndex(int ind) {
	int index = -1;

		if (ind >= 0)
		{
			if (currentStyle == GROUPS)
				index = addrbook.getGroup(activeIndex).getListIndex();
			else
				index = addrbook.getAddress(activeIndex).listindex;
		}
		return index;

	}

	/**
	 * Writes the fields of the current mode back to the book. Returns true when there was nothing
	 * to save or the book save succeeded, and false when validation failed; callers use false to
	 * cancel their action. override lets an individual be saved even while changes are not
	 * allowed.
	 */
	public boolean saveValues(boolean override) {
	boolean ret_code = true;

		switch (currentStyle)
		{
			case NICKNAME:
			case FULLNAME:
			case EMAIL:
			case ORGANIZATION:
				ret_code = saveAddressValues(override);
				break;
			case GROUPS:
				ret_code = saveGroupValues(override);
				break;
			default:
				break;
		}
		return ret_code;
	}

	/**
	 * A blank group nickname means nothing to save and returns true. An existing group is updated
	 * only if it differs: its nickname is updated in the book and its row refreshed. A new group
	 * is added, the list rebuilt and its row selected. Returns the result of addrbook.save, or
	 * false after a duplicate-nickname message.
	 */
	public boolean saveGroupValues(boolean override) {
		boolean ret_code = true;
		AddressGroup group = new AddressGroup();
		AddressGroup tgroup = null;

		if (readValues(group))
		{
			if (group.getNickname().length() > 0)
			{
				if (activeIndex >= 0)
				{
					tgroup = addrbook.getGroup(activeIndex);
					if (!tgroup.compareTo(group))
					{
						tgroup.copy(group);
						addrbook.updateGroupNickname(activeIndex, tgroup.getNickname());
						replaceValue(tgroup.getListIndex(), tgroup);
						ret_code = addrbook.save();
					}
				}
				else
				{
					tgroup = getSelectedGroup();
					addrbook.addGroup(group);
					// false loads synchronously, so setGroupIndex and setListIndex have run before
					// the group's values are read below.
					loadListBox(false);
					activeIndex = group.getGroupIndex();
	
					if (group.getListIndex() >= 0)
						mainList.select(group.getListIndex());
	
					ret_code = addrbook.save();
				}
			}
		}
		else
			ret_code = false;
		return ret_code;
	}

	/**
	 * Translates the selected row through indexVector into a group; null when no row is selected.
	 */
	public AddressGroup getSelectedGroup() {
		AddressGroup group = null;

		int ind = mainList.getSelectedIndex();
		if (ind >= 0)
		{
			ind = ((Integer) indexVector.elementAt(ind)).intValue();
			group = addrbook.getGroup(ind);
		}
		return group;

	}

	/**
	 * Saves only while changes are allowed or override is set, and only when the form passes
	 * readValues with a nickname. Otherwise it returns false while changes are allowed, which
	 * blocks the caller, and true when they are not.
	 */
	public boolean saveAddressValues(boolean override) {
	boolean ret_code = true;
	Address addr = new Address();
	Address taddr = null;

		int listIndex = mainList.getSelectedIndex();
		if ((editCheck.getState() || override) && readValues(addr) && addr.nickname.length() > 0)
		{
			if (activeIndex >= 0)
			{
				taddr = addrbook.getAddress(activeIndex);
				if (!taddr.compareTo(addr))
				{
					// On a nickname change the book is updated first, and the user is asked
					// whether the groups should follow. A MsgBox ret_code of 0 renames the
					// nickname in the groups too. The stored entry is then overwritten with the
					// form values.
					addrbook.updateNickname(taddr.nickname, addr.nickname);
					if (!addr.nickname.equalsIgnoreCase(taddr.nickname))
					{
						MsgBox msg = new MsgBox(this, "Would you like to update your address groups with the new nickname value?",
							MsgBox.YESNO);
						if (msg.ret_code == 0)
							addrbook.changeGroupNickname(taddr.nickname, addr.nickname);
					}

					taddr.copy(addr);
					// The row is rewritten only when the selected row is this entry's row.
					if (taddr.listindex == listIndex)
						replaceValue(listIndex, taddr);
					ret_code = addrbook.save();
				}
			}
			else
			{
				taddr = getSelectedAddr();
				addrbook.addAddress(addr);
				// Synchronous reload, so addToListBox has set addr.index and addr.listindex before
				// they are read.
				loadListBox(false);
				activeIndex = addr.index;
				listIndex = addr.listindex;
				// If a row was selected before the add, that row's entry keeps the selection;
				// otherwise the new entry's row is selected when it is shown.
				if (taddr != null)
					mainList.select(taddr.listindex);
				else if (addr.listindex >= 0)
					mainList.select(addr.listindex);
				ret_code = addrbook.save();
			}
		}
		else
		{
			if (editCheck.getState())
				ret_code = false;
		}
		return ret_code;
	}

	/**
	 * Adds an entry built from the given strings, rebuilds the list synchronously and saves the
	 * book, leaving no active entry. Each string is copied with new String, so none of them may be
	 * null.
	 */
	public boolean addAddress(String nick, String email, String name, String org, boolean shortlist) {
	boolean ret_code = true;
	Address addr = new Address();

		addr.nickname = new String(nick);
		addr.email = new String(email);
		addr.fullname = new String(name);
		addr.org = new String(org);
		addr.shortlist = shortlist;
		addrbook.addAddress(addr);
		loadListBox(false);
		activeIndex = -1;

		ret_code = addrbook.save();

		return ret_code;
	}

	/**
	 * Same as above for an Address that is already built.
	 */
	public boolean addAddress(Address addr) {
	boolean ret_code = true;

		addrbook.addAddress(addr);
		loadListBox(false);
		activeIndex = -1;

		ret_code = addrbook.save();

		return ret_code;
	}

	/**
	 * Translates the selected row through indexVector into an address; null when no row is
	 * selected.
	 */
	public Address getSelectedAddr() {
		Address addr = null;
		int ind = mainList.getSelectedIndex();
		if (ind >= 0)
		{
			ind = ((Integer) indexVector.elementAt(ind)).intValue();
			addr = addrbook.getAddress(ind);
		}
		return addr;

	}

	/**
	 * Rewrites the group's row with its name and keeps the row selected if it was. An index
	 * outside the list appends the name as a new, selected row. A group hidden by the short list
	 * is left out.
	 */
	public void replaceValue(int index, AddressGroup group) {
		boolean select = false;

		if (!shortCheck.getState() || group.getShortlist())
		{
			if (index >= 0 && index < mainList.getItemCount())
			{
				select = mainList.isIndexSelected(index);
				mainList.replaceItem(group.getName(), index);
				if (select)
					mainList.select(index);
			}
			else
			{
				mainList.addItem(group.getName());
				index = mainList.getItemCount() - 1;
				mainList.select(index);
			}

		}
	}

	/**
	 * Rewrites a shown row with the field that matches currentStyle and restores its selection.
	 * Entries hidden by the short list are skipped, and the caller must pass an index inside the
	 * list.
	 */
	public void replaceValue(int index, Address addr) {
	boolean select = false;
	String str = null;

		if (!shortCheck.getState() || addr.shortlist)
		{
			select = mainList.isIndexSelected(index);

			switch (currentStyle)
			{
				case NICKNAME:
					str = addr.nickname;
					break;
				case FULLNAME:
					str = addr.getFullnameText();
					break;
				case EMAIL:
					str = addr.email;
					break;
				case ORGANIZATION:
					str = addr.getOrgText();
					break;
				default:
					break;
			}
			mainList.replaceItem(str, index);
			if (select)
				mainList.select(index);
		}
	}

	/**
	 * Copies the group panel into group unless the nickname duplicates another one in the book.
	 * The group's own nickname, compared ignoring case after trimming, is allowed. Members are
	 * taken as listed in glist and replace whatever group held before.
	 */
	public boolean readValues(AddressGroup group) {
	boolean ret_code = true;
	AddressGroup tgroup = null;

		if (activeIndex >= 0)
			tgroup = addrbook.getGroup(activeIndex);

		if (addrbook.duplicateNickname(nickgroupText.getText())
			&& (tgroup == null || !tgroup.getNickname().equalsIgnoreCase(nickgroupText.getText().trim())))
		{
			ret_code = false;
			new MsgBox(this, "This is a duplicate nickname.");
		}
		else
		{
			group.setShortlist(groupshortCheck.getState());
			group.setNickname(nickgroupText.getText());
			group.setName(namegroupText.getText());
			group.clear();

			String[] nicks = glist.getItems();
			for (int i = 0; i < nicks.length; i++)
			{
				group.add(nicks[i]);
			}
		}
		return ret_code;

	}

	/**
	 * True when nickname, email, full name and organization are all empty; the other fields are
	 * not checked.
	 */
	public boolean isBlankAddress() {
	boolean ret_code = true;

		if (nicknameText.getText().length() != 0 || emailText.getText().length() != 0 || fullnameText.getText().length() != 0
			|| orgText.getText().length() != 0)
		{
			ret_code = false;
		}
		return ret_code;

	}

	/**
	 * A form blank in the four key fields returns true and leaves addr unfilled. Otherwise every
	 * field is copied, with carriage returns stripped from the notes and postal text. Checks then
	 * run in order: nickname, email, full name or organization, and a duplicate nickname other
	 * than the entry's own. The first failure shows a message, focuses the field and returns
	 * false.
	 */
	public boolean readValues(Address addr) {
	boolean ret_code = true;
	Address taddr = null;

		if (activeIndex >= 0)
			taddr = addrbook.getAddress(activeIndex);

		if (!isBlankAddress())
		{
			addr.shortlist = shortListCheck.getState();
			addr.nickname = new String(nicknameText.getText());
			addr.email = new String(emailText.getText());
			addr.fullname = new String(fullnameText.getText());
			// With an empty choice, addr keeps its own alert value.
			if (alertChoice.getSelectedItem() != null)
				addr.alert = new String(alertChoice.getSelectedItem());
			addr.folder = new String(folderText.getText());
			addr.notes = new String(removeCarriageReturns(notesText.getText()));
			addr.title = new String(titleText.getText());
			addr.postal = new String(removeCarriageReturns(postaddrText.getText()));
			addr.org = new String(orgText.getText());
			addr.phone = new String(phoneText.getText());
			addr.fax = new String(faxText.getText());

			if (addr.nickname.length() == 0)
			{
				ret_code = false;
				new MsgBox(this, "Please enter a nickname value.");
				nicknameText.requestFocus();
			}
			else if (addr.email.length() == 0)
			{
				ret_code = false;
				new MsgBox(this, "Please enter an email value.");
				emailText.requestFocus();
			}
			else if (addr.fullname.length() == 0 && addr.org.length() == 0)
			{
				ret_code = false;
				new MsgBox(this, "Please enter a value for the full name or the organization.");
				fullnameText.requestFocus();
			}
			else if (addrbook.duplicateNickname(addr.nickname)
				&& (taddr == null || !taddr.nickname.equalsIgnoreCase(addr.nickname.trim())))
			{
				ret_code = false;
				new MsgBox(this, "This is a duplicate nickname.");
				nicknameText.requestFocus();
			}
		}
		return ret_code;

	}

	/**
	 * Trims only spaces, not tabs or other whitespace, from both ends. "  ab " becomes "ab".
	 */
	public static String strip(String text) {

		while (text.endsWith(" "))
			text = new String(text.substring(0, text.length() - 1));

		while (text.startsWith(" "))
			text = new String(text.substring(1));

		return text;

	}

	/**
	 * Waits for any background load still running (stopping it could leave AWT's lock held). select
	 * true then starts a new AddrBookLoad on this dialog; false rebuilds the list at once on the
	 * calling thread. Callers that read list positions right afterwards must pass false.
	 */
	public void loadListBox(boolean select) {
		if (addrbookload != null)
			try { addrbookload.join(); } catch (InterruptedException e) { }

		if (select)
		{
			addrbookload = new AddrBookLoad(this);
			addrbookload.start();
		}
		else
			loadTheListBox(select);
	}

	/**
	 * Rebuilds mainList and indexVector from the book in its current order, with the list hidden
	 * while it refills. In group mode it first refills nicklist with every nickname after
	 * sortAddresses(0), the NICKNAME value. It then sorts the groups and records on each its group
	 * index and its row, or -1 when the short list hides it. With select true, the first row is
	 * selected and loaded directly, because select raises no item event.
	 */
	public void loadTheListBox(boolean select) {
		mainList.setVisible(false);
		mainList.removeAll();
		indexVector.removeAllElements();

		if (currentStyle == GROUPS)
		{
			nicklist.setVisible(false);
			nicklist.removeAll();
			if (addrbook != null)
			{
				addrbook.sortAddresses(0);
				for (int i = 0; i < addrbook.addressSize(); i++)
					nicklist.addItem(addrbook.getNickname(i));
			}
			nicklist.setVisible(true);

			if (addrbook != null)
			{
				addrbook.sortGroups();
				AddressGroup group = null;
				for (int i = 0; i < addrbook.groupSize(); i++)
				{
					group = addrbook.getGroup(i);
					group.setGroupIndex(i);

					if (!shortCheck.getState() || group.getShortlist())
					{
						mainList.addItem(group.getName());
						indexVector.addElement(new Integer(i));
						group.setListIndex(mainList.getItemCount() - 1);
					}
					else
						group.setListIndex(-1);

				}
			}

			mainList.setVisible(true);

			if (select && mainList.getItemCount() > 0)
			{
				mainList.select(0);
				loadDetail();
			}

		}
		else
		{
			if (addrbook != null)
			{
				// Sorting the book by currentStyle keeps the list in book order, so rows and
				// indices match except where the short list hides entries.
				addrbook.sortAddresses(currentStyle);

				for (int i = 0; i < addrbook.addressSize(); i++)
				{
					addToListBox(addrbook.getAddress(i));
				}
			}
			mainList.setVisible(true);
			if (select && mainList.getItemCount() > 0)
			{
				mainList.select(0);
				loadAddress();
			}

		}
	}

	/**
	 * Appends the entry's display text for currentStyle and records its book index in indexVector
	 * and its row in addr.listindex. An entry hidden by the short list gets only listindex -1 and
	 * no indexVector slot.
	 */
	public void addToListBox(Address addr) {
	String str = null;

		if (shortCheck.getState() && !addr.shortlist)
			addr.listindex = -1;
		else
		{
			switch (currentStyle)
			{
				case NICKNAME:
					str = addr.nickname;
					break;
				case FULLNAME:
					str = addr.getFullnameText();
					break;
				case EMAIL:
					str = addr.email;
					break;
				case ORGANIZATION:
					str = addr.getOrgText();
					break;
				default:
					break;
			}
			mainList.addItem(str);
			addr.index = addrbook.addressIndexOf(addr);
			indexVector.addElement(new Integer(addr.index));
			addr.listindex = mainList.getItemCount() - 1;
		}
	}

	public AddressBook getAddressBook() {
		return addrbook;
	}

	/**
	 * Sets the title, reads the book file and applies the Allow changes state to the controls;
	 * addrbook must not be null.
	 */
	public void readAddrBook() {
		setFrameTitle();

		addrbook.read();

		setEditEnabled(editCheck.getState());

	}

	/**
	 * Each pass removes the first \r until none is left, so "a\r\nb" becomes "a\nb".
	 */
	public static String removeCarriageReturns(String ttext) {
	int spot;

		String text = new String(ttext);
		do
		{
			spot = text.indexOf("\r");
			if (spot >= 0)
				text = new String(text.substring(0, spot) + text.substring(spot + 1));
		} while (spot >= 0);

		return text;
	}

	/**
	 * Loads the entry of the selected row into the fields once the pending edit saves; a row
	 * beyond indexVector loads nothing. If no address is found at the index, a message shows that
	 * index.
	 */
	public void loadAddress() {
	Address addr = null;

		int listIndex = mainList.getSelectedIndex();

		if (activeIndex < 0 || saveValues(false))
		{
			clearValues();
			if (listIndex < indexVector.size())
			{
				activeIndex = ((Integer) indexVector.elementAt(listIndex)).intValue();

				if (activeIndex >= 0)
				{
					addr = addrbook.getAddress(activeIndex);
					if (addr != null)
						loadValues(addr);
					else
						new MsgBox(this, "No address was found in the address vector at index [" + activeIndex + "]");
				}
			}
		}
	}

	/**
	 * Group counterpart of loadAddress. It translates the selected row into a group index once the
	 * pending edit saves, then fills the group fields.
	 */
	public void loadGroup() {
	AddressGroup group = null;

		if (activeIndex < 0 || saveValues(false))
		{
			int listIndex = mainList.getSelectedIndex();

			activeIndex = ((Integer) indexVector.elementAt(listIndex)).intValue();

			if (activeIndex >= 0)
			{
				group = addrbook.getGroup(activeIndex);
				if (group != null)
					loadValues(group);
				else
					new MsgBox(this, "No group was found in the group vector at index [" + activeIndex + "]");
			}
		}
	}

	/**
	 * Fills the group panel, showing only members whose nickname still resolves in the book.
	 * Members that no longer resolve therefore drop out of glist, and out of the group at its next
	 * save.
	 */
	public void loadValues(AddressGroup group) {
	int spot = 0;
	String text = null;

		groupshortCheck.setState(group.getShortlist());
		nickgroupText.setText(group.getNickname());
		namegroupText.setText(group.getName());

		glist.setVisible(false);
		glist.removeAll();
		for (int i = 0; i < group.size(); i++)
		{
			if (addrbook.resolveNickname(group.get(i)) != null)
				glist.addItem(group.get(i));
		}
		glist.setVisible(true);
	}

	/**
	 * Fills both notebook pages; the page 2 labels echo the nickname, email and full name.
	 */
	public void loadValues(Address addr) {
	int spot = 0;
	String text = null;

		shortListCheck.setState(addr.shortlist);
		nicknameText.setText(addr.nickname);
		emailText.setText(addr.email);
		fullnameText.setText(addr.fullname);

		nickmoreLabel.setText(addr.nickname);
		emailmoreLabel.setText(addr.email);
		namemoreLabel.setText(addr.fullname);

		// A non-empty alert is selected in the choice, and is added as a new last item when no
		// item matches exactly. An empty alert leaves the choice as it is.
		if (addr.alert.length() > 0)
		{
			spot = -1;
			for (int i = 0; i < alertChoice.getItemCount(); i++)
			{
				if (addr.alert.compareTo(alertChoice.getItem(i)) == 0)
					spot = i;
			}
			if (spot < 0)
			{
				alertChoice.add(addr.alert);
				spot = alertChoice.getItemCount() - 1;
			}
			alertChoice.select(spot);
		}

		folderText.setText(addr.folder);

		notesText.setText(addr.notes);

		titleText.setText(addr.title);
		postaddrText.setText(addr.postal);
		orgText.setText(addr.org);
		phoneText.setText(addr.phone);
		faxText.setText(addr.fax);

	}

	/**
	 * Reloads the stored entry at activeIndex into the current mode's fields, discarding edits;
	 * with no active entry the fields are cleared.
	 */
	public void reloadValues() {

	Address addr;

		if (activeIndex >= 0)
		{
			if (currentStyle == GROUPS)
			{
				AddressGroup group = addrbook.getGroup(activeIndex);
				if (group != null)
					loadValues(group);
			}
			else
			{
				addr = addrbook.getAddress(activeIndex);
				if (addr != null)
					loadValues(addr);
			}
		}
		else
			clearValues();
	}

	/**
	 * Appends the private books from the account directory, then the public ones from the system
	 * directory. Returns the vector's total size, which also counts any elements it already held.
	 */
	public static int loadAddressBookVector(Vector bvector, jstreet Jstreet) {
	File dir;

		dir = new File(Jstreet.getAccountDir());
		addAddressBooks(Jstreet, bvector, dir, false);

		dir = new File(Jstreet.getSystemDir());
		addAddressBooks(Jstreet, bvector, dir, true);

		return bvector.size();
	}

	/**
	 * Lists dir through AddressBookFilter and wraps each match as an AddressBook with the given
	 * public flag, in the order the listing returns.
	 */
	private static void addAddressBooks(jstreet Jstreet, Vector bvector, File dir, boolean isPublic) {

		String[] filteredList = dir.list(new AddressBookFilter());
		File file = null;

		// a missing or unreadable directory yields no books
		if (filteredList == null)
			return;

		for (int i = 0; i < filteredList.length; i++)
		{
			file = new File(dir, filteredList[i]);
			bvector.addElement(new AddressBook(Jstreet, file, isPublic));
		}
	}

	/**
	 * Selects and loads a row by list position; positions outside the list are ignored.
	 */
	public void select(int val) {
		if (val >= 0 && val < mainList.getItemCount())
		{
			mainList.select(val);
			loadAddress();
		}

	}
}
