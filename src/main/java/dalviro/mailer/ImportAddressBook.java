/*
 * Lets the user pick a delimited file, preview its records one at a time, map each column to an
 * address book field, and add the records to the address book. setupScrollPanel reads the whole
 * file once to count the non-blank records, and builds one ImportColumn per field of the first
 * record. After that, a second reader, fin, is opened lazily and kept open across calls, so skips
 * and imports walk forward through the file in order. loadOneRecord turns the current preview into
 * an Address, picking a nickname according to the selected radio button. close stops any import
 * threads and releases the reader.
 */
package dalviro.mailer;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.Dialog;
import java.awt.FileDialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.ScrollPane;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.StringTokenizer;
import java.util.Vector;

//* Dialog box that allows the user to import a delimited file.
public class ImportAddressBook
extends Dialog
implements ActionListener, KeyListener {

	//* Radio Button Constants and Attributes
	static final int					CHECK_GEN						= 0;
	static final int					CHECK_SOME					= 1;
	static final int					CHECK_ALL						= 2;

	//* Dialog Box Attributes
	private int								columns							= 0;
	/**
	 * Count of non-blank lines, including the first one. Used only for the "Record [n] of [m]"
	 * label.
	 */
	private int								totalRecords				= 0;
	/**
	 * 1-based index of the record now shown in the preview. jumpOneRecord advances it.
	 */
	private int								currentRecord				= 0;
	private Checkbox					checkGen						= null;
	private Checkbox					checkSome						= null;
	private Checkbox					checkPrompt					= null;

	//* Threaded Import Routines
	public LoadOneThread			oneThread						= null;
	public LoadAllThread			allThread						= null;

	//* Objects and Attributes
	public Frame					frame						= null;
	public AddrBook				addrbook						= null;

	//* File Methods
	private File					file								= null;
	private Vector					importVector				= null;
	private Label					textLabel						= null;
	/**
	 * Reader shared by openImportFile, jumpOneRecord and close. While it is non-null, the next
	 * lineIn continues from the last previewed record.
	 */
	private PopFileReader					fin									= null;

	//* Dialog Buttons
	private Button						okButton						= null;
	private Button						cancelButton				= null;
	private Button						skipButton					= null;
	private Button						oneButton						= null;

	//* Constructor
	ImportAddressBook(Frame frame, AddrBook addrbook) {
		super(frame, "Import a Delimited File", true);

		this.frame			= frame;
		this.addrbook		= addrbook;
		// getFile returns null when the user cancels. A non-null file may still be missing, so the
		// check below is needed.
		this.file				= getFile(frame);

		if (file != null && !file.exists()) {
			file = null;
			new MsgBox(frame, "The specified file was not found.");
		}

		if (file != null) {
			setTitle(getTitle() + " [" + file.getAbsolutePath() + "]");
			if (initDialog()) {
				// The dialog is modal, so show blocks here until close disposes it.
				show();
			} else {
				dispose();
			}
		} else {
			dispose();
		}
	} // ImportAddressBook

	//* Get the exported data file.
	private File getFile(Frame frame) {
		File				file					= null;
		FileDialog	filedialog		= null;

		filedialog				= new FileDialog(frame, "Load a Delimited File", FileDialog.LOAD);
		filedialog.show();

		if (filedialog.getFile() != null) {
			file = new File(filedialog.getDirectory(), filedialog.getFile());
		}

		filedialog = null;

		return file;
	} // getFile

	private boolean initDialog() {
		boolean					ret_code						= true;
		Panel						panel							= null;
		GridBagLayout		grid								= null;
		GridBagConstraints con									= null;
		CheckboxGroup		group							= null;
		// Even-numbered rows and columns are 5-pixel gaps. Components are placed only at odd
		// indexes.
		int[]						rowHeights					= { 5, 20, 20, 20, 5, 20, 5 };
		int[]						columnWidths				= { 5, 80, 5, 80, 5, 120, 5, 120, 5 };
		double[]				rowWeights					= { 0, 0, 0, 0, 0, 0, 0, 0, 0 };
		double[]				columnWeights				= { 0, 0, 0, 0, 0, 0, 0, 0 };

		//* Set the layout
		setLayout(new BorderLayout(0,0));

		//* Add a Scroll Panel to the Dialog
		panel = new Panel();
		panel.setLayout(null);
		textLabel = new Label("");
		// The result of this call decides the value of initDialog. The rest of the layout is built
		// even when no usable record was found.
		ret_code = setupScrollPanel(panel);

		ScrollPane pane = new ScrollPane();
		pane.add(panel);
		// The panel has a null layout, so its size is set only by ImportColumn.addTo growing it.
		// The ScrollPane scrolls when there are more columns than fit.
		add("Center", pane);

		panel = new Panel();
		add("South", panel);

		grid = new GridBagLayout();

		grid.rowHeights		= rowHeights;
		grid.columnWidths	= columnWidths;
		grid.rowWeights		= rowWeights;
		grid.columnWeights= columnWeights;

		con = new GridBagConstraints();

		panel.add(textLabel);
		jstreet.reset(con);
		con.gridx = 1;
		con.gridy = 1;
		con.gridwidth = 3;
		grid.setConstraints(textLabel, con);

		group = new CheckboxGroup();
		checkGen = new Checkbox("Automatically assign nicknames", false, group);
		panel.add(checkGen);
		jstreet.reset(con);
		con.gridx = 5; con.gridy = 1;
		con.gridwidth = 4;
		grid.setConstraints(checkGen, con);

		checkSome = new Checkbox("Prompt when nickname does not exist or is not unique", true, group);
		panel.add(checkSome);
		jstreet.reset(con);
		con.gridx = 5; con.gridy = 2;
		con.gridwidth = 4;
		grid.setConstraints(checkSome, con);

		checkPrompt = new Checkbox("Prompt for all nicknames", false, group);
		panel.add(checkPrompt);
		jstreet.reset(con);
		con.gridx = 5; con.gridy = 3;
		con.gridwidth = 4;
		grid.setConstraints(checkPrompt, con);

		//* Add the buttons to the Dialog Box
		okButton = new Button("Import All");
		okButton.addActionListener(this);
		okButton.addKeyListener(this);
		panel.add(okButton);
		jstreet.reset(con);
		con.gridx = 1;
		con.gridy = 5;
		grid.setConstraints(okButton, con);

		cancelButton = new Button("Close");
		cancelButton.addActionListener(this);
		cancelButton.addKeyListener(this);
		panel.add(cancelButton);
		jstreet.reset(con);
		con.gridx = 3;
		con.gridy = 5;
		grid.setConstraints(cancelButton, con);

		oneButton = new Button("Import This Record");
		oneButton.addActionListener(this);
		oneButton.addKeyListener(this);
		panel.add(oneButton);
		jstreet.reset(con);
		con.gridx = 5;
		con.gridy = 5;
		grid.setConstraints(oneButton, con);

		skipButton = new Button("Skip This Record");
		skipButton.addActionListener(this);
		skipButton.addKeyListener(this);
		panel.add(skipButton);
		jstreet.reset(con);
		con.gridx = 7;
		con.gridy = 5;
		grid.setConstraints(skipButton, con);

		panel.setLayout(grid);
	
		//* Set to preferred size but with a height of 450 pixels
		pack();
		// Keeps the packed width but fixes the height. The column list scrolls instead of
		// stretching the dialog.
		setSize(getSize().width, 450);
		setResizable(false);
		jstreet.centerDialog(this, frame);

		//* Enable Events
		enableEvents(AWTEvent.WINDOW_EVENT_MASK);

		return ret_code;
	} // initDialog

	//* Setup the Scroll Panel by adding the appropriate components
	public boolean setupScrollPanel(Panel panel) {
		// The first non-blank line fixes the number of columns for the whole import. Later records
		// with more fields are cut short, and those with fewer are padded by loadNewRecord.
		boolean ret_code = false;
		// This reader is local and closed below. Import reading is done later through a separate
		// reader, fin.
		PopFileReader in = new PopFileReader();
		ImportColumn col	= null;
		int cnt = 0;
		String text = "";

		//* Open up the file
		if (in.open(file)) {
			do {
				text = in.lineIn();
				if (text != null && text.trim().length() > 0) {
					if (cnt == 0) {
						int i = 0;
						importVector	= new Vector();
						Vector vector	= parseRecord(text);
		
						for (i = 0; i < vector.size(); i++) {
							// Column numbers are 1-based and set the vertical slot of each column
							// in the panel.
							columns++;
							col = new ImportColumn(columns, (String)vector.elementAt(i));
							col.addTo(panel);
							importVector.addElement(col);
						}
					}
		
					cnt++; //* Next record
				}
			} while (text != null);

			in.close();

			// Example: a file with a header line, two data lines and blank lines in between gives
			// totalRecords 3. importVector stays null when cnt is 0.
			totalRecords = cnt;
			if (cnt == 0) {
				new MsgBox(addrbook, "The specified delimited file contained no usable records.");
			} else {
				currentRecord = 1;
				textLabel.setText("Record [" + currentRecord + "] of [" + totalRecords + "]");
				ret_code = true;
			}
		} else {
			//* Error opening the file
			new MsgBox(addrbook, "The specified delimited file could not be opened.");
		}

		return ret_code;
	} // setupScrollPanel

	//* Check for events
	public void keyPressed(KeyEvent evt) { }
	public void keyReleased(KeyEvent evt) {
		// Enter on Close, "Import This Record" or "Skip This Record" acts for that button;
		// anywhere else it acts as "Import All".
		if (evt.getKeyCode() == KeyEvent.VK_ENTER) {
			Object obj = okButton;
			if (evt.getSource() == cancelButton) obj = cancelButton;
			else if (evt.getSource() == oneButton || evt.getSource() == skipButton) obj = evt.getSource();
			ActionEvent e = new ActionEvent(obj, ActionEvent.ACTION_PERFORMED, "");
			actionPerformed(e);
		}
	}
	public void keyTyped(KeyEvent evt) { }

	//* Process Dialog Box Button Events 
	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == okButton) {
			//* Start the thread to process all of the rows
			allThread = new LoadAllThread(this);
			allThread.start();
		} else if (e.getSource() == oneButton) {
			//* Start the thread to process just one row
			oneThread = new LoadOneThread(this);
			oneThread.start();
		} else if (e.getSource() == skipButton) {
			// Passing true shows "End of file reached" when no non-blank line remains.
			jumpOneRecord(true);
		} else if (e.getSource() == cancelButton) {
			close();
		}
	} // actionPerformed
		
	//* Specialized Event Handling for the Close Button
	public void processWindowEvent(WindowEvent evt) {
		// Routes the window close box through close, so a running import is confirmed and stopped.
		if (evt.getID() == WindowEvent.WINDOW_CLOSING) {
			close();
		} else {
			super.processWindowEvent(evt);
		}
	} // processWindowEvent

	//* Enable or Disable the Dialog Box
	public void setEnabled(boolean val) {
		int i = 0;
		for (i = 0; i < importVector.size(); i++) {
			((ImportColumn)importVector.elementAt(i)).setEnabled(val);
		}
		okButton.setEnabled(val);
		oneButton.setEnabled(val);
		skipButton.setEnabled(val);
	} // setEnabled

	//* Close the dialog box, asking first if an import thread is running
	public void close() {
		boolean go = true;
		// A non-zero ret_code from the prompt means the user declined, so the dialog stays open.
		if (oneThread != null || allThread != null) {
			MsgBox msg = new MsgBox(addrbook, "Stop importing addresses?", MsgBox.YESNO);
			if (msg.ret_code != 0)
				go = false;
		}
		if (go) {
			if (oneThread != null) oneThread.setStop(true);
			if (allThread != null) allThread.setStop(true);
			if (fin != null) {
				fin.close();
				fin = null;
			}
			setVisible(false);
			addrbook.toFront();
			addrbook.requestFocus();
			// A NullPointerException from dispose is swallowed here.
			try { dispose(); } catch (NullPointerException e) { }
		}
	} // close

	//* Open an import file
	private boolean openImportFile() {
		boolean ret_code = false;

		// The file is opened only once. Later calls return true and reuse the open reader, keeping
		// its position.
		if (fin == null) {
			if (file.exists()) {
				fin = new PopFileReader();
				if (!fin.open(file)) {
					new MsgBox(addrbook, "Error opening the specified delimited file.");
					fin = null;
				} else {
					String rec1 = "";
					// Reads past the leading blank lines and the first non-blank record. That
					// record is already in the preview from setupScrollPanel, so the next lineIn
					// returns record 2.
					while (rec1 != null && rec1.trim().length() == 0) {
						rec1 = fin.lineIn();
					}
					if (rec1 == null) {
						fin.close();
						fin = null;
						new MsgBox(addrbook, "No none blank records were found in the specified delimited file.");
					}
				}
			} else {
				new MsgBox(addrbook, "The specified delimited file was not found.");
			}
		}

		if (fin != null) {
			ret_code = true;
		}

		return ret_code;
	} // openImportFile

	//* Skip one record
	public boolean jumpOneRecord(boolean prompt) {
		boolean ret_code	= false;
		String text = "";

		if (openImportFile()) {
			// Reads lines until a non-blank one is found (true) or the file ends (false). Blank
			// lines do not advance currentRecord.
			while (!ret_code && text != null) {
				text = fin.lineIn();
				if (text != null) {
					if (text.trim().length() > 0) {
						currentRecord++;
						loadNewRecord(text);
						ret_code = true;
					}
				} else {
					if (prompt)
						new MsgBox(addrbook, "End of file reached.");
				}
			}
		}

		return ret_code;
	} // jumpOneRecord

	//* Import a new record to be previewed in the scroll panel
	private void loadNewRecord(String rec) {
		ImportColumn	col			= null;
		Vector				vector	= null;
		String				text		= null;
		int						i				= 0;

		vector = parseRecord(rec);

		// Example: with 3 columns and the record "a<tab>b", the columns get "a", "b" and "". Extra
		// fields beyond importVector.size() are ignored.
		for (i = 0; i < importVector.size(); i++) {
			if (i < vector.size())
				text = (String)vector.elementAt(i);
			else
				text = new String("");
			col = (ImportColumn)importVector.elementAt(i);
			col.setText(text);
		}

		textLabel.setText("Record [" + currentRecord + "] of [" + totalRecords + "]");
	} // loadNewRecord

	//* Add an Address Book Entry (LoadOne Thread)
	public boolean loadOneRecord(LoadOneThread thread) {
		boolean							ret_code				= true;
		Address							addr						= null;
		ImportColumn				col							= null;
		int									i								= 0;
		boolean							go							= false;

		//* Create Address Book Entry
		if (!thread.getStop()) {
			// Returns true when the thread was already stopped or no column is mapped. Returns
			// false only when the nickname prompt is cancelled or a stop arrives after it.
			addr = new Address();

			//* Import First Names
			for (i = 0; i < importVector.size(); i++) {
				col = (ImportColumn)importVector.elementAt(i);
				if (col.getType() == ImportColumn.FIRSTNAME) {
					if (addr.fullname.length() > 0)
						addr.fullname = new String(addr.fullname + " " + col.getText());
					else
						addr.fullname = new String(addr.fullname + col.getText());
				}
			}

			//* Import Last Names
			for (i = 0; i < importVector.size(); i++) {
				col = (ImportColumn)importVector.elementAt(i);
				if (col.getType() == ImportColumn.LASTNAME) {
					if (addr.fullname.length() > 0)
						addr.fullname = new String(addr.fullname + " " + col.getText());
					else
						addr.fullname = new String(addr.fullname + col.getText());
				}
			}

			//* Import all other fields now
			for (i = 0; i < importVector.size(); i++) {
				col = (ImportColumn)importVector.elementAt(i);
				// go stays false when every column is "Do not use". In that case nothing is added,
				// and the method still returns true.
				if (col.getType() != ImportColumn.DONOTUSE) go = true;
				switch (col.getType()) {
					case ImportColumn.NICKNAME: if (addr.nickname.length() > 0)
																				addr.nickname = new String(addr.nickname + " " + col.getText());
																			else
																				addr.nickname = new String(addr.nickname + col.getText());
																		break;
					// FULLNAME columns are appended after any first and last names built above.
					case ImportColumn.FULLNAME: if (addr.fullname.length() > 0)
																				addr.fullname = new String(addr.fullname + " " + col.getText());
																			else
																				addr.fullname = new String(addr.fullname + col.getText());
																		break;
					case ImportColumn.EMAIL:		if (addr.email.length() > 0)
																				addr.email		= new String(addr.email + " " + col.getText());
																			else
																				addr.email		= new String(addr.email + col.getText());
																		break;
					case ImportColumn.TELEPHONE:if (addr.phone.length() > 0)
																				addr.phone		= new String(addr.phone + " " + col.getText());
																			else
																				addr.phone		= new String(addr.phone + col.getText());
																		break;
					case ImportColumn.FAX:			if (addr.fax.length() > 0)
																				addr.fax			= new String(addr.fax + " " + col.getText());
																			else
																				addr.fax			= new String(addr.fax + col.getText());
																		break;
					case ImportColumn.COMPANY:	if (addr.org.length() > 0)
																				addr.org			= new String(addr.org + " " + col.getText());
																			else
																				addr.org			= new String(addr.org + col.getText());
																		break;
					case ImportColumn.TITLE:		if (addr.title.length() > 0)
																				addr.title		= new String(addr.title + " " + col.getText());
																			else
																				addr.title		= new String(addr.title + col.getText());
																		break;
					case ImportColumn.ADDRESS:	if (addr.postal.length() > 0)
																				addr.postal		= new String(addr.postal + " " + col.getText());
																			else
																				addr.postal		= new String(addr.postal + col.getText());
																		break;
					case ImportColumn.NOTES:		if (addr.notes.length() > 0)
																				addr.notes		= new String(addr.notes + " " + col.getText());
																			else
																				addr.notes		= new String(addr.notes + col.getText());
																		break;
				}
			}

			// Stop is checked again after getNickname, because the nickname prompt can block for a
			// long time.
			if (go && !thread.getStop()) {
				//* Decide Nickname
				if (getNickname(addr))
					if (!thread.getStop())
						addrbook.addAddress(addr);
					else
						ret_code = false;
				else
					ret_code = false;
			}
		}

		return ret_code;
	} // loadOneRecord

	//* Come up with a nickname for this new address.
	private boolean getNickname(Address addr) {
		boolean							ret_code				= true;
		GetNickname					getnick					= null;
		StringTokenizer				st							= null;
		int									cnt							= 0;
		String							nick						= "";
		boolean							quit						= false;
		int									check						= CHECK_GEN;

		// Nicknames never contain spaces, both as read from the file and as generated.
		addr.nickname = removeSpaces(addr.nickname);
		if (checkGen.getState()) {
			//* Automatically generate from the First Name and the first letter of the Last Name
			if (addr.nickname.length() == 0 && addr.fullname.length() > 0) {
				st = new StringTokenizer(addr.fullname);
				// Example: fullname "John Smith" gives nickname "JohnS". A single word such as
				// "John" stays "John".
				addr.nickname = new String(st.nextToken()); // First Name
				if (st.hasMoreTokens())
					addr.nickname = new String(addr.nickname.concat(st.nextToken().substring(0,1)));
			}
			addr.nickname = removeSpaces(addr.nickname);
			check = CHECK_GEN;
		} else if (checkSome.getState()) {
			check = CHECK_SOME;
		} else {
			check = CHECK_ALL;
		}

		switch (check) {
			// checkNickname returning true means the name is taken, so suffixes are tried in turn.
			// Example: if "JohnS" and "JohnS(1)" exist, the result is "JohnS(2)". The suffix is
			// always added to the base name, never stacked.
			case CHECK_GEN: {		if (addr.nickname.length() == 0) addr.nickname = new String("person");

													nick = new String(addr.nickname);
													while (!quit) {
														if (!addrbook.getAddressBook().checkNickname(addr.nickname)) {
															quit = true;
														} else {
															addr.nickname = new String(nick + "(" + ++cnt + ")");
														}
													}
			} break;
			// Prompts only when the nickname is empty or already taken. Otherwise the imported
			// nickname is kept as is.
			case CHECK_SOME:{		if (addr.nickname.length() == 0 || addrbook.getAddressBook().checkNickname(addr.nickname)) {
														getnick = new GetNickname(frame, addrbook, addr);
														if (getnick.getReturn()) {
															addr.nickname = new String(getnick.getText());
														} else {
															ret_code = false;
														}				
													}
			} break;
			case CHECK_ALL:{		//* Prompt about a nickname
													getnick = new GetNickname(frame, addrbook, addr);
													if (getnick.getReturn()) {
														addr.nickname = new String(getnick.getText());
													} else {
														// A cancelled prompt makes loadOneRecord skip adding
														// this address.
														ret_code = false;
													}				
			} break;
		}
		getnick = null;

		return ret_code;
	} // getNickname

	//* Remove spaces from a string
	public static String removeSpaces(String text) {
		// Compacts the non-space characters into pchar. Only ' ' is removed; tabs and other
		// whitespace stay. Example: " Jo hn " gives "John".
		char[]	tchar						= text.toCharArray();
		char[]	pchar						= text.toCharArray();
		int			len							= 0;

		for (int i = 0; i < tchar.length; i++) {
			if (tchar[i] != ' ') pchar[len++] = tchar[i];
		}

		return new String(pchar, 0, len);
	} // removeSpaces

	//* Parse the record into separate columns
	public Vector parseRecord(String text) {
		Vector vector = null;
		// Tab-delimited lines are split here. Any other line is split on the commas outside quotes
		// (Last15.locateComma), keeping empty fields as the tab split does.
		if (text.indexOf((char)9) >= 0) {
			vector		= new Vector();

			int						spot			= -1;
			int						spot1			= 0;
			do {
				// spot is negative only on the first pass. After that, each search starts just
				// past the previous tab.
				if (spot < 0) {
					spot = text.indexOf((char)9);
				} else {
					spot = text.indexOf((char)9, spot1);
				}

				if (spot >= 0) {
					vector.addElement(text.substring(spot1, spot).trim());
				} else {
					vector.addElement(text.substring(spot1).trim());
				}

				// Each field is trimmed. Adjacent tabs give an empty field, and a trailing tab
				// gives an empty last field. Example: "a<tab><tab>b<tab>" gives "a", "", "b", "".
				spot1 = spot + 1;
			} while (spot >= 0);
		} else {
			vector = new Vector();
			int spot;
			while ((spot = (text.length() > 0 ? Last15.locateComma(text) : -1)) >= 0) {
				vector.addElement(text.substring(0, spot).trim());
				text = text.substring(spot + 1);
			}
			vector.addElement(text.trim());
		}

		return vector;
	} // parseRecord

} // ImportAddressBook
