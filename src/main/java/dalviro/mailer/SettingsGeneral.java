/*
 * Shows a modal settings dialog that reads the mail, retrieval, message, cleanup and news options
 * from the Profile section SAVEGENERAL into AWT controls on five tabs, and writes them back when
 * the user confirms. The constructor calls initDialog, which builds the tab pages through
 * setupNotebook; each page builder creates its controls, places them with a GridBagLayout and then
 * loads their saved values. Choosing POP3 or IMAP4 clears the server panel and lays out the same
 * shared text fields again in a different grid, and it changes which retrieval fields are enabled.
 * On OK the five save methods run in a fixed order and profile.Save is called only if all of them
 * succeed; the public ret_code and advanced fields then tell the caller how the dialog ended.
 */
package dalviro.mailer;

import borland.jbcl.control.TabsetPanel;

import java.awt.AWTEvent;
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.FileDialog;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowEvent;
import java.io.IOException;

/**
 * Listens to its own controls: key releases on the buttons, button clicks, checkbox changes and
 * focus on the POP server field all come back to this dialog.
 */
public class SettingsGeneral extends Dialog implements FocusListener, KeyListener, ActionListener, ItemListener
{
	/**
	 * Section name for every profile read and write in this dialog; the constants after it are the
	 * entry names inside that section.
	 */
	public final static String SAVEGENERAL = new String("GeneralSettings");
	public final static String POPSERVER = new String("Pop3Server");
	public final static String POPUSERID = new String("Pop3Userid");
	public final static String POPPASSWORD = new String("Pop3Password");
	public final static String POPPORT = new String("Pop3Port");
	public final static String POPTIMEOUT = new String("Pop3TimeOut");
	public final static String MAILSTYLE = new String("MailStyle");
	public final static String MAILFOLDER = new String("MailFolder");
	public final static String MAILBOXNAME = new String("MailBoxName");
	public final static String SMTPSERVER1 = new String("SmtpServer");
	public final static String SMTPSERVER2 = new String("SmtpServerAlt");
	public final static String SMTPPORT1 = new String("SmtpPort");
	public final static String SMTPPORT2 = new String("SmtpPortAlt");
	public final static String SMTPSEND = new String("SmtpSend");
	public final static String SMTPTIMEOUT = new String("SmtpTimeOut");
	public final static String PROMPTDELETE = new String("PromptDelete");
	public final static String PROMPTADDR = new String("PromptAddress");
	public final static String FORWARDHDRS = new String("ForwardHeaders");
	public final static String WORDWRAP = new String("WordWrapSetting");
	public final static String ENCODING = new String("AttachmentEncoding");
	public final static String RETRNEW = new String("RetrieveNewMail");
	public final static String UIDLCMD = new String("UIDLCommand");
	public final static String LASTMESSAGE = new String("LastMessage");
	public final static String RETRDELETE = new String("DeleteRetrievedMail");
	public final static String RETRAUTO = new String("RetrieveAuto");
	public final static String AUTOMINUTES = new String("AutoMinutes");
	public final static String NOTIFYLARGE = new String("NotifyLargeMessage");
	public final static String NOTIFYBYTES = new String("NotifyBytes");
	public final static String PLAYTUNE = new String("PlayTune");
	public final static String TUNEFILE = new String("TuneFile");
	public final static String CLEANLOGSTYLE = new String("CleanLogStyle");
	public final static String CLEANLOGMAX = new String("CleanLogMax");
	public final static String CLEANTRASHSTYLE = new String("CleanTrashStyle");
	public final static String CLEANTRASHMAX = new String("CleanTrashMax");
	public final static String USETRASH = new String("UseTrashFolder");
	public final static String NEWS_SERVER = new String("NewsServer");
	public final static String NEWS_PORT = new String("NewsPort");
	public final static String NEWS_GROUPS = new String("NewsGroups");

	/**
	 * Word-wrap choice, stored as the decimal string "1" or "0" under WORDWRAP.
	 */
	public final static int WORDWRAPON = 1;
	public final static int WORDWRAPOFF = 0;
	/**
	 * Attachment encoding, stored as "1" for MIME or "0" for UUENCODE under ENCODING.
	 */
	public final static int MIME = 1;
	public final static int UUENCODE = 0;
	/**
	 * These match the literal defaults "60", "200" and "100" that the page builders pass when
	 * reading the profile.
	 */
	public final static int DEFPOPTIMEOUT = 60;
	public final static int DEFSMTPTIMEOUT = 60;
	public final static int DEFLOGMAX = 200;
	public final static int DEFTRASHMAX = 100;

	/**
	 * Mail style values stored under MAILSTYLE and returned by getMailStyle; on read, any stored
	 * value other than POP3 selects IMAP4.
	 */
	public final static int POP3 = 0;
	public final static int IMAP = 1;

	/**
	 * Set to true only after every save method has passed and the profile has been saved; Cancel,
	 * Escape-free window closing or a failed validation leave it false.
	 */
	public boolean ret_code;
	/**
	 * Becomes true only when the OK-Goto Advanced button completes the save; the caller reads it
	 * through getAdvanced.
	 */
	public boolean advanced;

	/*Parent Jstreet Object*/
	private jstreet parent;
	/**
	 * Tab order is fixed by setupNotebook: 0 Mail Servers, 1 Retrieving, 2 Messages, 3 Cleanup, 4
	 * News; the save methods select these indexes to show the page with the invalid entry.
	 */
	private TabsetPanel tabPanel;
	/*Other Notebook Pages*/
	private Panel popPanel;
	/**
	 * Built once by setupSmtpPanel; unlike the POP panel it is never laid out again.
	 */
	private Panel smtpPanel;
	/*Checkboxes for Server*/
	private CheckboxGroup wordwrapGroup;
	/**
	 * Holds the MIME and UUENCODE radio boxes so exactly one encoding is selected.
	 */
	private CheckboxGroup encodeGroup; 
	/**
	 * checkPop and checkImap share one CheckboxGroup, so only one is ever selected; both grid
	 * builders place these same two objects.
	 */
	private Checkbox checkPop;
	private Checkbox checkImap;
	/**
	 * When checked, outgoing mail uses the SMTP fields; saveGeneral insists on it whenever IMAP4
	 * is chosen.
	 */
	private Checkbox smtpSend;
	/*Checkboxes for Message*/
	private Checkbox promptDelete;
	private Checkbox promptAddr;
	private Checkbox forwardHdrs;
	/*Checkboxes for Retrieve*/
	private Checkbox checkNewmail;
	/**
	 * Enabled only in POP3 mode; while it is checked the last-message field and its label are
	 * disabled.
	 */
	private Checkbox checkUIDL;
	private Checkbox checkDelmail;
	private Checkbox checkAutomail;
	private Checkbox checkNotifysize;
	/**
	 * Turned on automatically when a file is picked with the Find button.
	 */
	private Checkbox checkTune;
	/**
	 * wordwrapOn and wordwrapOff belong to wordwrapGroup, and the value written depends only on
	 * whether wordwrapOn is selected.
	 */
	private Checkbox wordwrapOn;
	private Checkbox wordwrapOff;
	private Checkbox encodeUuencode;
	private Checkbox encodeMime;
	/*Checkboxes for Cleanup*/
	private Checkbox checkCleanlog;
	private Checkbox checkCleantrash;
	private Checkbox checkTrash;
	/* News Checkbox */
	private Checkbox checkNewsGroups;
	/*Textboxes for Client*/
	public TextField popServer;
	/**
	 * The POP field names also serve IMAP4: popServer, popUser, popPass, popPort and popTimeout
	 * are reused by both grids and saved under the POP keys.
	 */
	public TextField popUser;
	/**
	 * Shows asterisks while typing; it is read and written through the four-argument Profile
	 * calls, unlike the other fields.
	 */
	public TextField popPass;
	public TextField popPort;
	public TextField popTimeout;
	/* News textField */
	public TextField newsServer;
	public TextField newsPort;
	/*Textboxes for Server*/
	public TextField mailFolder;
	public TextField mailboxName;
	public TextField smtpServer1;
	public TextField smtpServer2;
	public TextField smtpPort1;
	public TextField smtpPort2;
	public TextField smtpTimeout;
	/*Textboxes for Retrieve*/
	public TextField textAutominutes;
	/**
	 * The label calls this kilobytes; the raw text is stored under NOTIFYBYTES.
	 */
	public TextField textMsgsize;
	public TextField textTune;
	/**
	 * Editable only in POP3 mode while the UIDL box is unchecked; its text is saved whether or not
	 * it is enabled.
	 */
	public TextField textLastmessage;
	/*Textboxes for Cleanup*/
	public TextField logMax;
	/**
	 * logMax and trashMax are created with "200" and "100" and then overwritten from the profile.
	 */
	public TextField trashMax;
	/**
	 * Enabled and disabled together with the field beside it, so the label greys out with the
	 * value.
	 */
	private Label logLabel;
	private Label trashLabel;
	private Label labelMsgnum;
	/*Objects for General*/
	private Profile profile;
	/*Buttons*/
	private Button okButton;
	private Button cancelButton;
	private Button okAdvanced;
	private Button helpButton;
	private Button buttonTune;
	/**
	 * Started by the constructor and told to stop through setStop the first time the POP server
	 * field gains focus while the dialog is visible.
	 */
	private FocusThread focusThread;

	/*constructor*/
	SettingsGeneral (jstreet parent, Profile profile)
	{
		// The true argument makes the dialog modal over the parent frame.
		super(parent, "General Settings", true);
		this.parent = parent;
		this.profile = profile;
		// Starts false so any exit other than a successful save reports that nothing was stored.
		ret_code = false;
		// All controls and listeners must exist before the focus thread is given this dialog.
		initDialog();
		/*Start FocusThread*/
		focusThread = new FocusThread(this);
		// Started only after layout and data loading are complete.
		focusThread.start();
	}
	
	/*initialize dialog*/
	private void initDialog()
	{
		// Four rows: the tab area (220 high), a gap, the button row and a weighted filler; nine
		// columns alternate 5-pixel gaps with button slots, and the last column takes the spare
		// width.
		GridBagLayout grid = new GridBagLayout();
		int[] rowHeights = {220, 5, 20, 5};
		int[] columnWidths = {5, 60, 5, 60, 5, 120, 220, 60, 5};
		double[] rowWeights = {0, 0, 0, 10.0};
		double[] columnWeights = {0, 0, 0, 0, 0, 0, 0, 0, 10.0};
		grid.rowHeights = rowHeights;
		grid.columnWidths = columnWidths;
		grid.rowWeights = rowWeights;
		grid.columnWeights = columnWeights;
		GridBagConstraints con = new GridBagConstraints();

		// Spans all nine columns of the top row, so the buttons below line up under it.
		tabPanel = new TabsetPanel();
		add(tabPanel);
		// One constraints object is reused for every component; GridBagLayout.setConstraints
		// stores a copy, so changing con afterwards does not move what was already placed.
		jstreet.reset(con);
		con.gridx = 0;
		con.gridy = 0;
		con.gridwidth = 9;
		con.gridheight = 1;
		con.anchor = GridBagConstraints.CENTER;
		con.fill = GridBagConstraints.HORIZONTAL;
		grid.setConstraints(tabPanel, con);


		// Pages must be added after tabPanel exists and before the buttons, because setupNotebook
		// fills tabPanel directly.
		setupNotebook();

		// Each button also gets the key listener, so Enter on a focused button goes through
		// keyReleased.
		okButton = new Button("OK");
		okButton.addActionListener(this);
		okButton.addKeyListener(this);
		add(okButton);
		jstreet.reset(con);
		con.gridx = 1;
		con.gridy = 2;
		con.gridwidth = 1;
		con.gridheight = 1;
		con.anchor = GridBagConstraints.CENTER;
		con.fill = GridBagConstraints.HORIZONTAL;
		grid.setConstraints(okButton, con);

		// Cancel sits in column 3, separated from OK by the 5-pixel gap column 2.
		cancelButton = new Button("Cancel");
		cancelButton.addActionListener(this);
		cancelButton.addKeyListener(this);
		add(cancelButton);
		jstreet.reset(con);
		con.gridx = 3;
		con.gridy = 2;
		con.gridwidth = 1;
		con.gridheight = 1;
		con.anchor = GridBagConstraints.CENTER;
		con.fill = GridBagConstraints.HORIZONTAL;
		grid.setConstraints(cancelButton, con);

		// This button runs the same save as OK but also sets advanced.
		okAdvanced = new Button("OK-Goto Advanced");
		okAdvanced.addActionListener(this);
		okAdvanced.addKeyListener(this);
		add(okAdvanced);
		jstreet.reset(con);
		con.gridx = 5;
		con.gridy = 2;
		con.gridwidth = 1;
		con.gridheight = 1;
		con.anchor = GridBagConstraints.CENTER;
		con.fill = GridBagConstraints.HORIZONTAL;
		grid.setConstraints(okAdvanced, con);

		// Help sits in column 7, after the wide 220-pixel column 6 that pushes it to the right.
		helpButton = new Button("Help");
		helpButton.addActionListener(this);
		helpButton.addKeyListener(this);
		add(helpButton);
		jstreet.reset(con);
		con.gridx = 7;
		con.gridy = 2;
		con.gridwidth = 1;
		con.gridheight = 1;
		con.anchor = GridBagConstraints.CENTER;
		con.fill = GridBagConstraints.HORIZONTAL;
		grid.setConstraints(helpButton, con);

		// Constraints were recorded on the layout object before it is installed; GridBagLayout
		// keeps them per component, so the order works.
		setLayout(grid);
		// pack sizes the dialog from the preferred sizes, and centering uses that final size.
		pack();
		jstreet.centerDialog(this, this.parent);
		// Needed so processWindowEvent receives the closing event.
		this.enableEvents(AWTEvent.WINDOW_EVENT_MASK);
	}

	/*Begin KeyListener Methods*/
	/*KeyPressed*/
	public void keyPressed(KeyEvent e)
	{
	
	}
	
	/*KeyReleased*/
	public void keyReleased(KeyEvent e)
	{
		// Enter on Cancel, Help or OK-Goto Advanced acts for that button; anywhere else it is sent
		// as an OK click.
		if(e.getKeyCode() == KeyEvent.VK_ENTER)
		{
			// The synthetic event carries a button as its source because actionPerformed
			// dispatches only by source.
			Object evt = okButton;
			if(e.getSource() == cancelButton)
				evt = cancelButton;
			else if(e.getSource() == okAdvanced || e.getSource() == helpButton)
				evt = e.getSource();
			ActionEvent ae = new ActionEvent(evt, ActionEvent.ACTION_PERFORMED, "");
			actionPerformed(ae);
		}
	}
	
	/*KeyTyped*/
	public void keyTyped(KeyEvent e)
	{
	}
	/*End KeyListener Methods*/

	/*Begin ActionListener Methods*/
	/*ActionPerformed*/
	public void actionPerformed(ActionEvent e)
	{
		// OK and OK-Goto Advanced share one save path; only the advanced flag differs.
		if(e.getSource() == okButton ||
		   e.getSource() == okAdvanced)
		{
			// The && stops at the first page that fails, so later pages are not checked or
			// written; the dialog stays open for correction and profile.Save runs only when all
			// five return true.
			if(saveGeneral() && saveRetrieve() && saveMessage() && saveCleanupPage() && saveNews())
			{
				profile.Save();
				if(e.getSource() == okAdvanced)
					advanced = true;
				ret_code = true;
				// Closing the dialog returns control to the code that showed it.
				dispose();
			}
		}
		else if(e.getSource() == cancelButton)
		{
			// Leaves ret_code false; values already in the controls are discarded.
			dispose();
		}
		else if(e.getSource() == helpButton)
			parent.showHelpWindow();
		else if(e.getSource() == buttonTune)
		{
		    // The file dialog is modal; getFile returns null if the user cancels, in which case
		    // nothing changes.
		    FileDialog filedialog = new FileDialog(parent, "Select an Audio File", FileDialog.LOAD);
		    filedialog.setFilenameFilter(new AudioFileFilter());
		    filedialog.show();
		    String file = filedialog.getFile();
		    if(file != null)
		    {
		      // Picking a file implies the user wants the sound, so the checkbox is turned on.
		      checkTune.setState(true);
		      try
		      {
			    // Plays the chosen file as a preview; an IOException is only printed and the path
			    // is still stored.
			    JstreetAudioClip clip = new JstreetAudioClip(filedialog.getDirectory() + file);
		        clip.play();
		      }
	          catch(IOException ex)
	          {
	          	System.out.println("Error: " + ex);
	          }
			// Directory plus file name gives the full path shown in the field and later saved
			// under TUNEFILE.
			textTune.setText(new String(filedialog.getDirectory() + file));
		    }
		}
	}
	/*End ActionListener Methods*/

	/*Begin WindowListeners Methods*/
	/*ProcessWindowEvent*/
	public void processWindowEvent(WindowEvent evt)
	{
		// Closing the window behaves like Cancel; every other window event goes to the normal
		// handling.
		if(evt.getID() == WindowEvent.WINDOW_CLOSING)
			dispose();
		else
			super.processWindowEvent(evt);
	}

	/*End WindowListeners Methods*/

	/*startup notebook pages*/
	private void setupNotebook()
	{
		// The order sets the tab indexes, and setupServerPage must come before setupRetrievePage
		// because the UIDL box takes its enabled state from checkPop.
		setupServerPage();
		setupRetrievePage();
		setupMessagePage();
		setupCleanupPage();
		setupNewsPage();
		// Opens on the Mail Servers tab.
		tabPanel.setSelectedIndex(0);
	}

	/*Setup Mail Servers page*/
	private void setupServerPage()
	{
		//create page
		Panel panel = new Panel();
		// Becomes tab 0.
		tabPanel.add(panel, "Mail Servers");

		//create layout
		GridBagLayout grid = new GridBagLayout();
		// One column holding the POP panel, a weighted gap row and the SMTP panel.
		int[] rowHeights = {100, 10, 100};
		int[] columnWidths = {300};
		double[] rowWeights = {0, 10.0, 0};
		double[] columnWeights = {10.0};
		grid.rowHeights = rowHeights;
		grid.columnWidths = columnWidths;
		grid.rowWeights = rowWeights;
		grid.columnWeights = columnWeights;
		GridBagConstraints con = new GridBagConstraints();

		//setup pop grid
		popPanel = setupPopPanel();
		// setupPopPanel has already laid this panel out for the saved mail style.
		panel.add(popPanel);
		jstreet.reset(con);
		con.gridx = 0;
		con.gridy = 0;
		grid.setConstraints(popPanel, con);

		//setup smtp grid
		smtpPanel = setupSmtpPanel();
		// Placed in row 2, below the 10-pixel gap row.
		panel.add(smtpPanel);
		jstreet.reset(con);
		con.gridx = 0;
		con.gridy = 2;
		grid.setConstraints(smtpPanel, con);

		//validate
		panel.setLayout(grid);

		//load saved data
		if(Integer.valueOf(profile.ReadString(SAVEGENERAL, MAILSTYLE, "" + POP3)).intValue() == POP3)
			checkPop.setState(true);
		else
			checkImap.setState(true);
		// Programmatic setState does not fire item events, so the IMAP-only fields are enabled
		// here by hand rather than through itemStateChanged.
		mailboxName.setEnabled(checkImap.getState());
		mailFolder.setEnabled(checkImap.getState());
		popServer.setText(profile.ReadString(SAVEGENERAL, POPSERVER, ""));
		mailFolder.setText(profile.ReadString(SAVEGENERAL, MAILFOLDER, ""));
		// The mailbox name defaults to "INBOX" when the profile has no entry.
		mailboxName.setText(profile.ReadString(SAVEGENERAL, MAILBOXNAME, "INBOX"));
		popUser.setText(profile.ReadString(SAVEGENERAL, POPUSERID, ""));
		popPass.setText(profile.ReadString(SAVEGENERAL, POPPASSWORD, "", 1));
		// Default ports follow the POP3 convention: 110 here, 25 for both SMTP fields below.
		popPort.setText(profile.ReadString(SAVEGENERAL, POPPORT, "110"));
		popTimeout.setText(profile.ReadString(SAVEGENERAL, POPTIMEOUT, "60"));
		
		// SMTP sending is on by default; Boolean.valueOf gives true only for "true" in any letter
		// case.
		smtpSend.setState(Boolean.valueOf(profile.ReadString(SAVEGENERAL, SMTPSEND, "true")).booleanValue());
		smtpServer1.setText(profile.ReadString(SAVEGENERAL, SMTPSERVER1, ""));
		smtpPort1.setText(profile.ReadString(SAVEGENERAL, SMTPPORT1, "25"));
		smtpServer2.setText(profile.ReadString(SAVEGENERAL, SMTPSERVER2, ""));
		smtpPort2.setText(profile.ReadString(SAVEGENERAL, SMTPPORT2, "25"));
		smtpTimeout.setText(profile.ReadString(SAVEGENERAL, SMTPTIMEOUT, "60"));
	}

	/**
	 * Creates the controls shared by both server layouts exactly once; setupPopGrid and
	 * setupImapGrid only place them, so they must run after this.
	 */
	private Panel setupPopPanel()
	{
		Panel panel = new Panel();
		CheckboxGroup group = new CheckboxGroup();
		// POP3 starts selected here, but setupServerPage sets the real choice from the profile
		// afterwards.
		checkPop = new Checkbox("POP3", group, true);
		// Both radio boxes report to itemStateChanged, which rebuilds this panel.
		checkPop.addItemListener(this);
		checkImap = new Checkbox("IMAP4", group, false);
		checkImap.addItemListener(this);
		popServer = new TextField();
		// Focus on this field is what stops the focus thread.
		popServer.addFocusListener(this);
		popPort = new TextField();
		mailboxName = new TextField();
		mailFolder = new TextField();
		
		popUser = new TextField();
		popPass = new TextField();
		popPass.setEchoChar('*');
		popTimeout = new TextField();
		// The first layout follows the saved style, so an IMAP4 user sees the IMAP grid on
		// opening.
		if(Integer.valueOf(profile.ReadString(SAVEGENERAL, MAILSTYLE, "" + POP3)).intValue() == POP3)
			setupPopGrid(panel);
		else
			setupImapGrid(panel);
		return panel;
	}
	
	/**
	 * Clears the panel first so controls added by the IMAP grid are removed before being placed
	 * again; mailboxName and mailFolder are left out of this layout.
	 */
	private Panel setupPopGrid(Panel panel)
	{
		//reset panel
		panel.removeAll();
		
		GridBagLayout grid = new GridBagLayout();
		// Eleven rows alternate 5-pixel gaps with 15-pixel control rows, so controls sit in odd
		// rows 1, 3, 5, 7 and 9.
		int[] rowHeights = {5, 15, 5, 15, 5, 15, 5, 15, 5, 15, 5};
		int[] columnWidths = {5, 130, 5, 60, 210, 50, 5, 50, 5};
		double[] rowWeights = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 10.0};
		double[] columnWeights = {0, 0, 0, 0, 0, 0, 0, 0, 10.0};
		grid.rowHeights = rowHeights;
		grid.columnWidths = columnWidths;
		grid.rowWeights = rowWeights;
		grid.columnWeights = columnWeights;
		GridBagConstraints con = new GridBagConstraints();

		Label label = new Label("Mail Server");
		label.setFont(new Font("Dialog", Font.BOLD, 12));
		label.setForeground(Color.blue);
		panel.add(label);
		jstreet.reset(con);
		con.gridx = 1;
		con.gridy = 1;
		grid.setConstraints(label, con);

		panel.add(checkPop);
		jstreet.reset(con);
		con.gridx = 3;
		con.gridy = 1;
		grid.setConstraints(checkPop, con);

		panel.add(checkImap);
		jstreet.reset(con);
		con.gridx = 4;
		con.gridy = 1;
		grid.setConstraints(checkImap, con);


		label = new Label("Server", Label.RIGHT);
		panel.add(label);
		jstreet.reset(con);
		con.gridx = 1;
		con.gridy = 3;
		grid.setConstraints(label, con);

		label = new Label("User Name", Label.RIGHT);
		panel.add(label);
		jstreet.reset(con);
		con.gridx = 1;
		con.gridy = 5;
		grid.setConstraints(label, con);


		label = new Label("Password", Label.RIGHT);
		panel.add(label);
		jstreet.reset(con);
		con.gridx = 1;
		con.gridy = 7;
		grid.setConstraints(label, con);

		label = new Label("Port", Label.RIGHT);
		panel.add(label);
		jstreet.reset(con);
		con.gridx = 5;
		con.gridy = 3;
		grid.setConstraints(label, con);

		label = new Label("Usually 110", Label.CENTER);
		label.setFont(new Font("Dialog", Font.ITALIC, 10));
		label.setForeground(Color.black);
		panel.add(label);
		jstreet.reset(con);
		con.gridx = 7;
		con.gridy = 5;
		grid.setConstraints(label, con);

		label = new Label("Connection Timeout", Label.RIGHT);
		panel.add(label);
		jstreet.reset(con);
		con.gridx = 1;
		con.gridy = 9;
		grid.setConstraints(label, con);

		label = new Label("(seconds)");
		label.setFont(new Font("Dialog", Font.ITALIC, 10));
		label.setForeground(Color.black);
		panel.add(label);
		jstreet.reset(con);
		con.gridx = 4;
		con.gridy = 9;
		grid.setConstraints(label, con);

		panel.add(popServer);
		jstreet.reset(con);
		con.gridx = 3;
		con.gridy = 3;
		con.gridwidth = 2;
		// The server field spans columns 3 and 4, 60 + 210 pixels wide.
		grid.setConstraints(popServer, con);

		panel.add(popPort);
		jstreet.reset(con);
		con.gridx = 7;
		con.gridy = 3;
		grid.setConstraints(popPort, con);

		panel.add(popUser);
		jstreet.reset(con);
		con.gridx = 3;
		con.gridy = 5;
		con.gridwidth = 2;
		grid.setConstraints(popUser, con);


		panel.add(popPass);
		jstreet.reset(con);
		con.gridx = 3;
		con.gridy = 7;
		con.gridwidth = 2;
		grid.setConstraints(popPass, con);

		panel.add(popTimeout);
		jstreet.reset(con);
		con.gridx = 3;
		con.gridy = 9;
		grid.setConstraints(popTimeout, con);

		// The bevel covers all 9 columns and 11 rows, drawing a frame around the group.
		JBevelPanel rect = new JBevelPanel();
		rect.setBevelInner(2);
		rect.setBevelOuter(2);
		rect.setPreferredSize(60, 30);
		panel.add(rect);
		jstreet.reset(con);
		con.gridx = 0;
		con.gridy = 0;
		con.gridwidth = 9;
		con.gridheight = 11;
		grid.setConstraints(rect, con);

		//validate
		panel.setLayout(grid);
		// Returns the same panel it was given.
		return panel;
	}
	
	/**
	 * Like setupPopGrid but with twelve columns, so mailFolder and mailboxName fit in column 7
	 * next to the user and password fields.
	 */
	private Panel setupImapGrid(Panel panel)
	{
		//reset panel
		panel.removeAll();
		
		GridBagLayout grid = new GridBagLayout();
		int[] rowHeights = {5, 15, 5, 15, 5, 15, 5, 15, 5, 15, 5};
		// Columns 7 and 8 (110 and 30 pixels) make room for the IMAP-only fields, and the port
		// moves to column 10.
		int[] columnWidths = {5, 130, 5, 60, 5, 60, 5, 110, 30, 5, 50, 5};
		double[] rowWeights = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 10.0};
		double[] columnWeights = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 10.0};
		grid.rowHeights = rowHeights;
		grid.columnWidths = columnWidths;
		grid.rowWeights = rowWeights;
		grid.columnWeights = columnWeights;
		GridBagConstraints con = new GridBagConstraints();

		Label label = new Label("Mail Server");
		label.setFont(new Font("Dialog", Font.BOLD, 12));
		label.setForeground(Color.blue);
		panel.add(label);
		jstreet.reset(con);
		con.gridx = 1;
		con.gridy = 1;
		grid.setConstraints(label, con);

		panel.add(checkPop);
		jstreet.reset(con);
		con.gridx = 3;
		con.gridy = 1;
		grid.setConstraints(checkPop, con);

		panel.add(checkImap);
		jstreet.reset(con);
		con.gridx = 5;
		con.gridy = 1;
		grid.setConstraints(checkImap, con);


		label = new Label("Server", Label.RIGHT);
		panel.add(label);
		jstreet.reset(con);
		con.gridx = 1;
		con.gridy = 3;
		grid.setConstraints(label, con);

		label = new Label("User Name", Label.RIGHT);
		panel.add(label);
		jstreet.reset(con);
		con.gridx = 1;
		con.gridy = 5;
		grid.setConstraints(label, con);

		label = new Label("Mail Folder", Label.RIGHT);
		panel.add(label);
		jstreet.reset(con);
		con.gridx = 5;
		con.gridy = 5;
		grid.setConstraints(label, con);

		label = new Label("Password", Label.RIGHT);
		panel.add(label);
		jstreet.reset(con);
		con.gridx = 1;
		con.gridy = 7;
		grid.setConstraints(label, con);

		label = new Label("Mailbox Name", Label.RIGHT);
		panel.add(label);
		jstreet.reset(con);
		con.gridx = 5;
		con.gridy = 7;
		grid.setConstraints(label, con);

		label = new Label("Port", Label.RIGHT);
		panel.add(label);
		jstreet.reset(con);
		con.gridx = 8;
		con.gridy = 3;
		grid.setConstraints(label, con);
		
		label = new Label("Usually 143", Label.CENTER);
		label.setFont(new Font("Dialog", Font.ITALIC, 10));
		label.setForeground(Color.black);
		panel.add(label);
		jstreet.reset(con);
		con.gridx = 10;
		con.gridy = 5;
		grid.setConstraints(label, con);

		label = new Label("Connection Timeout", Label.RIGHT);
		panel.add(label);
		jstreet.reset(con);
		con.gridx = 1;
		con.gridy = 9;
		grid.setConstraints(label, con);

		label = new Label("(seconds)");
		label.setFont(new Font("Dialog", Font.ITALIC, 10));
		label.setForeground(Color.black);
		panel.add(label);
		jstreet.reset(con);
		con.gridx = 5;
		con.gridy = 9;
		grid.setConstraints(label, con);

		panel.add(popServer);
		jstreet.reset(con);
		con.gridx = 3;
		con.gridy = 3;
		// The server field spans columns 3 to 7, reaching across the IMAP-only column.
		con.gridwidth = 5;
		grid.setConstraints(popServer, con);

		panel.add(popPort);
		jstreet.reset(con);
		con.gridx = 10;
		con.gridy = 3;
		grid.setConstraints(popPort, con);

		panel.add(popUser);
		jstreet.reset(con);
		con.gridx = 3;
		con.gridy = 5;
		grid.setConstraints(popUser, con);

		panel.add(mailFolder);
		jstreet.reset(con);
		con.gridx = 7;
		con.gridy = 5;		
		grid.setConstraints(mailFolder, con);

		panel.add(popPass);
		jstreet.reset(con);
		con.gridx = 3;
		con.gridy = 7;
		grid.setConstraints(popPass, con);

		panel.add(mailboxName);
		jstreet.reset(con);
		con.gridx = 7;
		con.gridy = 7;
		grid.setConstraints(mailboxName, con);

		panel.add(popTimeout);
		jstreet.reset(con);
		con.gridx = 3;
		con.gridy = 9;
		grid.setConstraints(popTimeout, con);


		JBevelPanel rect = new JBevelPanel();
		rect.setBevelInner(2);
		rect.setBevelOuter(2);
		rect.setPreferredSize(60, 30);
		panel.add(rect);
		jstreet.reset(con);
		con.gridx = 0;
		con.gridy = 0;
		// The frame spans all 12 columns here, against 9 in the POP grid.
		con.gridwidth = 12;
		con.gridheight = 11;
		grid.setConstraints(rect, con);

		//validate
		panel.setLayout(grid);
		return panel;
	}

	/**
	 * Built once; its fields are created here rather than in a shared setup method because no
	 * other layout uses them.
	 */
	private Panel setupSmtpPanel()
	{
		Panel panel = new Panel();
		GridBagLayout grid = new GridBagLayout();
		// Nine rows alternate gaps and control rows, giving room for the title, two server lines
		// and the timeout.
		int[] rowHeights = {5, 15, 5, 15, 5, 15, 5, 15, 5};
		int[] columnWidths = {5, 130, 5, 60, 210, 50, 5, 50, 5};
		double[] rowWeights = {0, 0, 0, 0, 0, 0, 0, 0, 10.0};
		double[] columnWeights = {0, 0, 0, 0, 0, 0, 0, 0, 10.0};
		grid.rowHeights = rowHeights;
		grid.columnWidths = columnWidths;
		grid.rowWeights = rowWeights;
		grid.columnWeights = columnWeights;
		GridBagConstraints con = new GridBagConstraints();

		Label label = new Label("SMTP Server");
		label.setFont(new Font("Dialog", Font.BOLD, 12));
		label.setForeground(Color.blue);
		panel.add(label);
		jstreet.reset(con);
		con.gridx = 1;
		con.gridy = 1;
		grid.setConstraints(label, con);

		label = new Label("Server", Label.RIGHT);
		panel.add(label);
		jstreet.reset(con);
		con.gridx = 1;
		con.gridy = 3;
		grid.setConstraints(label, con);

		label = new Label("Alternate", Label.RIGHT);
		panel.add(label);
		jstreet.reset(con);
		con.gridx = 1;
		con.gridy = 5;
		grid.setConstraints(label, con);

		label = new Label("Port", Label.RIGHT);
		panel.add(label);
		jstreet.reset(con);
		con.gridx = 5;
		con.gridy = 3;
		grid.setConstraints(label, con);

		label = new Label("Port", Label.RIGHT);
		panel.add(label);
		jstreet.reset(con);
		con.gridx = 5;
		con.gridy = 5;
		grid.setConstraints(label, con);

		label = new Label("Usually 25");
		label.setFont(new Font("Dialog", Font.ITALIC, 10));
		label.setForeground(Color.black);
		panel.add(label);
		jstreet.reset(con);
		con.gridx = 7;
		con.gridy = 7;
		grid.setConstraints(label, con);


		label = new Label("Connection Timeout", Label.RIGHT);
		panel.add(label);
		jstreet.reset(con);
		con.gridx = 1;
		con.gridy = 7;
		grid.setConstraints(label, con);

		label = new Label("(seconds)");
		label.setFont(new Font("Dialog", Font.ITALIC, 10));
		label.setForeground(Color.black);
		panel.add(label);
		jstreet.reset(con);
		con.gridx = 4;
		con.gridy = 7;
		grid.setConstraints(label, con);

		// Sits in the header row next to the title, spanning columns 3 and 4.
		smtpSend = new Checkbox("Use SMTP instead of POP3 to send messages");
		panel.add(smtpSend);
		jstreet.reset(con);
		con.gridx = 3;
		con.gridy = 1;
		con.gridwidth = 2;
		grid.setConstraints(smtpSend, con);

		smtpServer1 = new TextField();
		panel.add(smtpServer1);
		jstreet.reset(con);
		con.gridx = 3;
		con.gridy = 3;
		con.gridwidth = 2;
		grid.setConstraints(smtpServer1, con);

		smtpServer2 = new TextField();
		panel.add(smtpServer2);
		jstreet.reset(con);
		con.gridx = 3;
		con.gridy = 5;
		con.gridwidth = 2;
		grid.setConstraints(smtpServer2, con);

		smtpPort1 = new TextField();
		panel.add(smtpPort1);
		jstreet.reset(con);
		con.gridx = 7;
		con.gridy = 3;
		grid.setConstraints(smtpPort1, con);

		smtpPort2 = new TextField();
		panel.add(smtpPort2);
		jstreet.reset(con);
		con.gridx = 7;
		con.gridy = 5;
		grid.setConstraints(smtpPort2, con);

		smtpTimeout = new TextField();
		panel.add(smtpTimeout);
		jstreet.reset(con);
		con.gridx = 3;
		con.gridy = 7;
		grid.setConstraints(smtpTimeout, con);


		// The frame spans the whole 9 by 9 grid.
		JBevelPanel rect = new JBevelPanel();
		rect.setBevelInner(2);
		rect.setBevelOuter(2);
		rect.setPreferredSize(60, 30);
		panel.add(rect);
		jstreet.reset(con);
		con.gridx = 0;
		con.gridy = 0;
		con.gridwidth = 9;
		con.gridheight = 9;
		grid.setConstraints(rect, con);

		//validate
		panel.setLayout(grid);
		return panel;
	}

	/*retrieve page*/
	public void setupRetrievePage()
	{
		// Becomes tab 1.
		Panel panel = new Panel();
		tabPanel.add(panel, "Retrieving");
		GridBagLayout grid = new GridBagLayout();
		// Control rows are 20 pixels high at odd indexes 1 to 11, with 5-pixel gaps between them.
		int[] rowHeights = {10, 20, 5, 20, 5, 20, 5, 20, 5, 20, 5, 20, 5};
		int[] columnWidths = {5, 170, 60, 5, 100, 5, 40, 5};
		double[] rowWeights = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 10.0};
		double[] columnWeights = {0, 0, 0, 0, 0, 0, 0, 10};
		grid.rowHeights = rowHeights;
		grid.columnWidths = columnWidths;
		grid.rowWeights = rowWeights;
		grid.columnWeights = columnWeights;
		GridBagConstraints con = new GridBagConstraints();


		checkNewmail = new Checkbox("Retrieve new mail only");
		panel.add(checkNewmail);
		jstreet.reset(con);
		con.gridx = 1;
		con.gridy = 1;
		grid.setConstraints(checkNewmail, con);

		textLastmessage = new TextField();
		// Starts disabled; the enabled state is decided after the saved values are loaded.
		textLastmessage.setEnabled(false);
		panel.add(textLastmessage);
		jstreet.reset(con);
		con.gridx = 2;
		con.gridy = 1;
		grid.setConstraints(textLastmessage, con);

		labelMsgnum = new Label("Last message number");
		labelMsgnum.setEnabled(false);
		panel.add(labelMsgnum);
		jstreet.reset(con);
		con.gridx = 4;
		con.gridy = 1;
		grid.setConstraints(labelMsgnum, con);


		checkUIDL = new Checkbox("Mail server supports the UIDL command");
		checkUIDL.addItemListener(this);
		// Reads checkPop, which setupServerPage has already set from the profile.
		checkUIDL.setEnabled(checkPop.getState());
		panel.add(checkUIDL);
		jstreet.reset(con);
		con.gridx = 1;
		con.gridy = 3;
		grid.setConstraints(checkUIDL, con);


		checkDelmail = new Checkbox("Delete retrieved messages from server");
		panel.add(checkDelmail);
		jstreet.reset(con);
		con.gridx = 1;
		con.gridy = 5;
		grid.setConstraints(checkDelmail, con);

		checkAutomail = new Checkbox("Retrieve mail automatically every ");
		panel.add(checkAutomail);
		jstreet.reset(con);
		con.gridx = 1;
		con.gridy = 7;
		grid.setConstraints(checkAutomail, con);

		textAutominutes = new TextField();
		panel.add(textAutominutes);
		jstreet.reset(con);
		con.gridx = 2;
		con.gridy = 7;
		grid.setConstraints(textAutominutes, con);

		Label label = new Label("minutes");
		panel.add(label);
		jstreet.reset(con);
		con.gridx = 4;
		con.gridy = 7;
		grid.setConstraints(label, con);

		checkNotifysize = new Checkbox("Provide a warning for messages larger than ");
		panel.add(checkNotifysize);
		jstreet.reset(con);
		con.gridx = 1;
		con.gridy = 9;
		grid.setConstraints(checkNotifysize, con);

		textMsgsize = new TextField();
		panel.add(textMsgsize);
		jstreet.reset(con);
		con.gridx = 2;
		con.gridy = 9;
		grid.setConstraints(textMsgsize, con);

		label = new Label("kilobytes");
		panel.add(label);
		jstreet.reset(con);
		con.gridx = 4;
		con.gridy = 9;
		grid.setConstraints(label, con);

		checkTune = new Checkbox("Play an audio file when new mail is received");
		panel.add(checkTune);
		jstreet.reset(con);
		con.gridx = 1;
		con.gridy = 11;
		grid.setConstraints(checkTune, con);

		textTune = new TextField();
		panel.add(textTune);
		jstreet.reset(con);
		con.gridx = 2;
		con.gridy = 11;
		con.gridwidth = 3;
		grid.setConstraints(textTune, con);

		buttonTune = new Button("Find");
		// Clicking Find opens the audio file chooser in actionPerformed.
		buttonTune.addActionListener(this);
		panel.add(buttonTune);
		jstreet.reset(con);
		con.gridx = 6;
		con.gridy = 11;
		grid.setConstraints(buttonTune, con);

		//validate
		panel.setLayout(grid);

		//initialize data
		checkNewmail.setState(Boolean.valueOf(profile.ReadString(SAVEGENERAL, RETRNEW, "false")).booleanValue());
		checkUIDL.setState(Boolean.valueOf(profile.ReadString(SAVEGENERAL, UIDLCMD, "true")).booleanValue());
		checkDelmail.setState(Boolean.valueOf(profile.ReadString(SAVEGENERAL, RETRDELETE, "true")).booleanValue());
		checkAutomail.setState(Boolean.valueOf(profile.ReadString(SAVEGENERAL, RETRAUTO, "false")).booleanValue());
		checkNotifysize.setState(Boolean.valueOf(profile.ReadString(SAVEGENERAL, NOTIFYLARGE, "false")).booleanValue());
		checkTune.setState(Boolean.valueOf(profile.ReadString(SAVEGENERAL, PLAYTUNE, "false")).booleanValue());
		textLastmessage.setText(profile.ReadString(SAVEGENERAL, LASTMESSAGE, "0"));
		// Only in POP3 mode does the UIDL box decide; for example POP3 with UIDL unchecked enables
		// the last-message field, while in IMAP4 it stays disabled as created.
		if(checkUIDL.isEnabled())
		{
			textLastmessage.setEnabled(!checkUIDL.getState());
			labelMsgnum.setEnabled(!checkUIDL.getState());
		}
		textAutominutes.setText(profile.ReadString(SAVEGENERAL, AUTOMINUTES, "0"));
		// Both numeric fields default to "0" when the profile has no entry.
		textMsgsize.setText(profile.ReadString(SAVEGENERAL, NOTIFYBYTES, "0"));
		textTune.setText(profile.ReadString(SAVEGENERAL, TUNEFILE, ""));
	}

	/*setup Message page*/
	private void setupMessagePage()
	{
		Panel panel = new Panel();
		// Becomes tab 2.
		tabPanel.add(panel, "Messages");
		GridBagLayout grid = new GridBagLayout();
		// Row 0 has zero height, so the first checkbox starts at the top edge.
		int[] rowHeights = {0, 20, 20, 20, 20, 5, 20, 20, 5, 20, 5, 20, 20, 5, 5};
		int[] columnWidths = {5, 300, 5, 5};
		double[] rowWeights = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 10.0};
		double[] columnWeights = {0, 0, 0, 10.0};
		grid.rowHeights = rowHeights;
		grid.columnWidths = columnWidths;
		grid.rowWeights = rowWeights;
		grid.columnWeights = columnWeights;
		GridBagConstraints con = new GridBagConstraints();

		promptDelete = new Checkbox("Prompt before deleting messages");
		panel.add(promptDelete);
		jstreet.reset(con);
		con.gridx = 1;
		con.gridy = 1;
		grid.setConstraints(promptDelete, con);

		promptAddr = new Checkbox("Prompt before permitting addresses without domains");
		panel.add(promptAddr);
		jstreet.reset(con);
		con.gridx = 1;
		con.gridy = 2;
		grid.setConstraints(promptAddr, con);

		forwardHdrs = new Checkbox("Include message headers when forwarding");
		panel.add(forwardHdrs);
		jstreet.reset(con);
		con.gridx = 1;
		con.gridy = 3;
		grid.setConstraints(forwardHdrs, con);

		wordwrapGroup = new CheckboxGroup();
		// Both radio boxes start unselected; the switch below selects exactly one from the
		// profile.
		wordwrapOn = new Checkbox("Default word wrapping ON for all composed messages", wordwrapGroup, false);
		panel.add(wordwrapOn);
		jstreet.reset(con);
		con.gridx = 1;
		con.gridy = 6;
		grid.setConstraints(wordwrapOn, con);

		wordwrapOff = new Checkbox("Default word wrapping OFF for all composed messages", wordwrapGroup, false);
		panel.add(wordwrapOff);
		jstreet.reset(con);
		con.gridx = 1;
		con.gridy = 7;
		grid.setConstraints(wordwrapOff, con);

		// Frames rows 5 to 8, around the word-wrap pair.
		JBevelPanel rect = new JBevelPanel();
		rect.setPreferredSize(200, 60);
		rect.setBevelInner(2);
		rect.setBevelOuter(2);
		panel.add(rect);
		jstreet.reset(con);
		con.gridx = 0;
		con.gridy = 5;
		con.gridwidth = 3;
		con.gridheight = 4;
		grid.setConstraints(rect, con);

		encodeGroup = new CheckboxGroup(); 
		encodeMime = new Checkbox("Default MIME as the method of encoding attached files", encodeGroup, false);
		panel.add(encodeMime);
		jstreet.reset(con);
		con.gridx = 1;
		con.gridy = 11;
		grid.setConstraints(encodeMime, con);

		encodeUuencode = new Checkbox("Default UUENCODE as the method of encoding attached files", encodeGroup, false);
		panel.add(encodeUuencode);
		jstreet.reset(con);
		con.gridx = 1;
		con.gridy = 12;
		grid.setConstraints(encodeUuencode, con);

		// Frames rows 10 to 13, around the encoding pair.
		rect = new JBevelPanel();
		rect.setPreferredSize(200, 60);
		rect.setBevelInner(2);
		rect.setBevelOuter(2);
		panel.add(rect);
		jstreet.reset(con);
		con.gridx = 0;
		con.gridy = 10;
		con.gridwidth = 3;
		con.gridheight = 4;
		grid.setConstraints(rect, con);
		
		//validate
		panel.setLayout(grid);

		//set data
		promptDelete.setState(Boolean.valueOf(profile.ReadString(SAVEGENERAL, PROMPTDELETE, "true")).booleanValue());
		promptAddr.setState(Boolean.valueOf(profile.ReadString(SAVEGENERAL, PROMPTADDR, "true")).booleanValue());
		forwardHdrs.setState(Boolean.valueOf(profile.ReadString(SAVEGENERAL, FORWARDHDRS, "false")).booleanValue());
		// A stored "0" selects OFF; any other number, such as "5", falls to the default branch and
		// selects ON.
		int wordwrap = Integer.valueOf(profile.ReadString(SAVEGENERAL, WORDWRAP, "" + WORDWRAPON)).intValue();
		switch(wordwrap)
		{
			case WORDWRAPOFF:
				wordwrapOff.setState(true);
				break;
			case WORDWRAPON:
			default:
				wordwrapOn.setState(true);
				break;
		}
		// Only a stored "0" selects UUENCODE; any other number selects MIME.
		int encode = Integer.valueOf(profile.ReadString(SAVEGENERAL, ENCODING, "" + MIME)).intValue();
		switch(encode)
		{
			case UUENCODE:
				encodeUuencode.setState(true);
				break;
			case MIME:
			default:
				encodeMime.setState(true);
				break;
		}
	}

	/*cleanup page*/
	public void setupCleanupPage()
	{	
		Panel panel = new Panel();
		// Becomes tab 3.
		tabPanel.add(panel, "Cleanup");
		GridBagLayout grid = new GridBagLayout();
		int[] rowHeights = {5, 20, 5, 20, 5, 20, 5, 20, 5, 20, 5};
		int[] columnWidths = {5, 250, 5, 60, 5};
		double[] rowWeights = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 10.0};
		double[] columnWeights = {0, 0, 0, 0, 10.0};
		grid.rowHeights = rowHeights;
		grid.columnWidths = columnWidths;
		grid.rowWeights = rowWeights;
		grid.columnWeights = columnWeights;
		GridBagConstraints con = new GridBagConstraints();


		checkCleanlog = new Checkbox("Maintain the Transaction Log");
		// The listener toggles the log limit field and its label when this box changes.
		checkCleanlog.addItemListener(this);
		panel.add(checkCleanlog);
		jstreet.reset(con);
		con.gridx =	1;
		con.gridy = 1;
		grid.setConstraints(checkCleanlog, con);

		logLabel = new Label("Maximum Number of Log Items", Label.RIGHT);
		panel.add(logLabel);
		jstreet.reset(con);
		con.gridx = 1;
		con.gridy = 3;
		grid.setConstraints(logLabel, con);

		logMax = new TextField("200");
		panel.add(logMax);
		jstreet.reset(con);
		con.gridx = 3;
		con.gridy = 3;
		grid.setConstraints(logMax, con);


		checkCleantrash = new Checkbox("Maintain the Trash Folder");
		checkCleantrash.addItemListener(this);
		panel.add(checkCleantrash);
		jstreet.reset(con);
		con.gridx =	1;
		con.gridy = 5;
		grid.setConstraints(checkCleantrash, con);

		trashLabel = new Label("Maximum Number of Trash Messages", Label.RIGHT);
		panel.add(trashLabel);
		jstreet.reset(con);
		con.gridx = 1;
		con.gridy = 7;
		grid.setConstraints(trashLabel, con);

		trashMax = new TextField("100");
		panel.add(trashMax);
		jstreet.reset(con);
		con.gridx = 3;
		con.gridy = 7;
		grid.setConstraints(trashMax, con);

		checkTrash = new Checkbox("Do Not Copy Discarded Messages to the Trash Folder");
		panel.add(checkTrash);
		jstreet.reset(con);
		con.gridx =	1;
		con.gridy = 9;
		grid.setConstraints(checkTrash, con);


		//validate
		panel.setLayout(grid);

		//set data
		checkCleanlog.setState(Boolean.valueOf(profile.ReadString(SAVEGENERAL, CLEANLOGSTYLE, "true")).booleanValue());
		logMax.setText(profile.ReadString(SAVEGENERAL, CLEANLOGMAX, "200"));
		// Syncs the field with the loaded checkbox state; itemStateChanged later flips the current
		// state, so this starting match keeps them in step.
		logMax.setEnabled(checkCleanlog.getState());
		logLabel.setEnabled(checkCleanlog.getState());
		checkCleantrash.setState(Boolean.valueOf(profile.ReadString(SAVEGENERAL, CLEANTRASHSTYLE, "true")).booleanValue());
		trashMax.setText(profile.ReadString(SAVEGENERAL, CLEANTRASHMAX, "100"));
		trashMax.setEnabled(checkCleantrash.getState());
		trashLabel.setEnabled(checkCleantrash.getState());
		// The checkbox state is stored as is under USETRASH.
		checkTrash.setState(Boolean.valueOf(profile.ReadString(SAVEGENERAL, USETRASH, "false")).booleanValue());
	}

	/* setup News Page */
	public void setupNewsPage()
	{
		Panel panel = new Panel();
        // Becomes tab 4.
        tabPanel.add(panel, "News");
        GridBagLayout grid = new GridBagLayout();
        int[] rowHeights = {5, 20, 5, 20, 5, 15, 5, 15, 15, 5};
        int[] columnWidths = {5, 80, 5, 60, 190, 5};
        double[] rowWeights = {0, 0, 0, 0, 0, 0, 0, 0, 0, 10.0};
        double[] columnWeights = {0, 0, 0, 0, 0, 10.0};
        grid.rowHeights = rowHeights;
        grid.columnWidths = columnWidths;
        grid.rowWeights = rowWeights;
        grid.columnWeights = columnWeights;
        GridBagConstraints con = new GridBagConstraints();

		Label label = new Label("News Server", Label.RIGHT);
		panel.add(label);
		jstreet.reset(con);
		con.gridx = 1;
		con.gridy = 1;
		grid.setConstraints(label, con);

		newsServer = new TextField("");
		panel.add(newsServer);
		jstreet.reset(con);
		con.gridx = 3;
		con.gridy = 1;
		con.gridwidth = 2;
		grid.setConstraints(newsServer, con);

		label = new Label("Port Number", Label.RIGHT);
		panel.add(label);
		jstreet.reset(con);
		con.gridx = 1;
		con.gridy = 3;
		grid.setConstraints(label, con);

		newsPort = new TextField("119");
		panel.add(newsPort);
		jstreet.reset(con);
		con.gridx = 3;
		con.gridy = 3;
		grid.setConstraints(newsPort, con);

		// Created checked, but the saved value set below replaces that.
		checkNewsGroups = new Checkbox("Interpret addresses containing a period(.) but no (@) as newsgroups", true);
		panel.add(checkNewsGroups);
		jstreet.reset(con);
		con.gridx = 3;
		con.gridy = 5;
		con.gridwidth = 2;
		grid.setConstraints(checkNewsGroups, con);

		// The explanation is split over rows 7 and 8 because one label holds one line.
		label = new Label("(With this setting off, you will need to type NEWS: before any address");
		panel.add(label);
		jstreet.reset(con);
		con.gridx = 3;
		con.gridy = 7;
		con.gridwidth = 2;
		grid.setConstraints(label, con);

		label = new Label("you want interpreted as a newsgroup name)");
		panel.add(label);
		jstreet.reset(con);
		con.gridx = 3;
		con.gridy = 8;
		con.gridwidth = 2;
		grid.setConstraints(label, con);
        
        //validate
        panel.setLayout(grid);

		//set data
		newsServer.setText(profile.ReadString(SAVEGENERAL, NEWS_SERVER,""));
		newsPort.setText(profile.ReadString(SAVEGENERAL, NEWS_PORT, "119"));
		// Newsgroup interpretation defaults to on when the profile has no entry.
		checkNewsGroups.setState(Boolean.valueOf(profile.ReadString(SAVEGENERAL, NEWS_GROUPS, "true")).booleanValue());
	}

	/*Save fields on General Page*/
	public boolean saveGeneral()
	{
		// This local ret_code hides the field of the same name; it only carries this page's
		// result.
		boolean ret_code = true;
		// IMAP4 cannot send mail, so SMTP sending must be turned on when IMAP4 is chosen.
		if(checkImap.getState() && !smtpSend.getState())
		{
			// MsgBox is given the parent frame and the text to show.
			new MsgBox(parent, "You must specify SMTP to send messages because IMAP4 does not support this function.");
			ret_code = false;
			smtpSend.requestFocus();
		}
		// When SMTP sending is on, a primary server is required; whitespace only counts as blank
		// because of trim.
		if(ret_code && smtpSend.getState() && smtpServer1.getText().trim().length() == 0)
		{
			// Switches to tab 0 so the field receiving focus is visible.
			tabPanel.setSelectedIndex(0);
			new MsgBox(parent, "The SMTP server name may not be blank if SMTP send has been chosen.");
			smtpServer1.requestFocus();
			ret_code = false;
		}
		else if(ret_code)
		{	
			// Blank SMTP ports become "25" before saving; the alternate port is filled only if an
			// alternate server is given, for example server "mail2" with an empty port becomes
			// port "25".
			if(smtpSend.getState())
			{
				if(smtpPort1.getText().trim().length() == 0)
					smtpPort1.setText("25");
				if((smtpServer2.getText().trim().length() > 0) && smtpPort2.getText().trim().length() == 0)
					smtpPort2.setText("25");
			}
			// Turns the radio choice into the stored number: IMAP4 gives "1", POP3 gives "0".
			int mailstyle = POP3;
			if(checkImap.getState())
				mailstyle = IMAP;
			/*write fields*/
			profile.WriteString(SAVEGENERAL, MAILSTYLE, "" + mailstyle);
			profile.WriteString(SAVEGENERAL, POPSERVER, popServer.getText());
			profile.WriteString(SAVEGENERAL, MAILFOLDER, mailFolder.getText());
			profile.WriteString(SAVEGENERAL, MAILBOXNAME, mailboxName.getText());
			profile.WriteString(SAVEGENERAL, POPUSERID, popUser.getText());
			profile.WriteString(SAVEGENERAL, POPPASSWORD, popPass.getText(), 2);
			profile.WriteString(SAVEGENERAL, POPPORT, popPort.getText());
			profile.WriteString(SAVEGENERAL, POPTIMEOUT, popTimeout.getText());
			// Writes "true" or "false", the form Boolean.valueOf reads back in setupServerPage.
			profile.WriteString(SAVEGENERAL, SMTPSEND, new Boolean(smtpSend.getState()).toString());
			profile.WriteString(SAVEGENERAL, SMTPSERVER1, smtpServer1.getText());
			profile.WriteString(SAVEGENERAL, SMTPSERVER2, smtpServer2.getText());
			profile.WriteString(SAVEGENERAL, SMTPPORT1, smtpPort1.getText());
			profile.WriteString(SAVEGENERAL, SMTPPORT2, smtpPort2.getText());
			profile.WriteString(SAVEGENERAL, SMTPTIMEOUT, smtpTimeout.getText());
		}
		return ret_code;
	}

	/*Save fields on Message Page*/
	public boolean saveMessage()
	{
		// This page has no fields to validate, so it writes every value and returns true.
		boolean ret_code = true;
		int wordwrap = WORDWRAPOFF;
		int encode = UUENCODE;

		if(ret_code)
		{
			profile.WriteString(SAVEGENERAL, PROMPTDELETE, "" + promptDelete.getState());
			profile.WriteString(SAVEGENERAL, PROMPTADDR, "" + promptAddr.getState());
			profile.WriteString(SAVEGENERAL, FORWARDHDRS, "" + forwardHdrs.getState());
			// Selecting ON stores "1"; anything else stores "0".
			if(wordwrapOn.getState())
				wordwrap = WORDWRAPON;
			else
				wordwrap = WORDWRAPOFF;
			profile.WriteString(SAVEGENERAL, WORDWRAP, "" + wordwrap);
			// Selecting UUENCODE stores "0"; anything else stores "1" for MIME.
			if(encodeUuencode.getState())
				encode = UUENCODE;
			else
				encode = MIME;
			profile.WriteString(SAVEGENERAL, ENCODING, "" + encode);
		}
		else
		{
			tabPanel.setSelectedIndex(2);
		}
		return ret_code;
	}

	/*Save fields on Retrieve Page*/
	public boolean saveRetrieve()
	{
		// Each failed check shows its own message and sets ret_code false; the range and file
		// checks below run only if parsing succeeded.
		boolean ret_code = true;
		int autominutes = 0;
		int bytes = 0;

		try
		{
			// The minutes are parsed even when automatic retrieval is off, so the field must hold
			// an integer either way; an empty field fails.
			autominutes = Integer.valueOf(textAutominutes.getText()).intValue();
		}
		catch(NumberFormatException e)
		{
			ret_code = false;
			new MsgBox(parent, "The number of minutes for the Automatic Refresh is invalid.");
			textAutominutes.requestFocus();
		}

		// The size is parsed only when the warning is on.
		if(checkNotifysize.getState())
		{
			try
			{
				bytes = Integer.valueOf(textMsgsize.getText()).intValue();
			}
			catch(NumberFormatException e)
			{
				ret_code = false;
				new MsgBox(parent, "The number of kilobytes for the warning is invalid.");
				textMsgsize.requestFocus();
			}
		}
		// The 1 to 60 range applies only with automatic retrieval on; for example 0 or 75 is
		// rejected and 30 passes.
		if(ret_code && checkAutomail.getState() && (autominutes < 1 || autominutes > 60))
		{
			tabPanel.setSelectedIndex(1);
			new MsgBox(parent, "The automatic refresh interval must be between 1 and 60 minutes.");
			textAutominutes.requestFocus();
			ret_code = false;
		}

		// Playing a tune requires a path; whitespace only counts as blank.
		if(ret_code && checkTune.getState() && textTune.getText().trim().length() == 0)
		{
			new MsgBox(parent, "Please specify an audio file.");
			textTune.requestFocus();
			ret_code = false;
		}

		if(ret_code)
		{
			// The raw text is stored, not the parsed numbers.
			profile.WriteString(SAVEGENERAL, LASTMESSAGE, textLastmessage.getText());
			profile.WriteString(SAVEGENERAL, AUTOMINUTES, textAutominutes.getText());
			profile.WriteString(SAVEGENERAL, NOTIFYBYTES, textMsgsize.getText());
			profile.WriteString(SAVEGENERAL, TUNEFILE, textTune.getText());
			profile.WriteString(SAVEGENERAL, RETRNEW, new Boolean(checkNewmail.getState()).toString());
			profile.WriteString(SAVEGENERAL, UIDLCMD, new Boolean(checkUIDL.getState()).toString());
			profile.WriteString(SAVEGENERAL, RETRDELETE, new Boolean(checkDelmail.getState()).toString());
			profile.WriteString(SAVEGENERAL, RETRAUTO, new Boolean(checkAutomail.getState()).toString());
			profile.WriteString(SAVEGENERAL, NOTIFYLARGE, new Boolean(checkNotifysize.getState()).toString());
			profile.WriteString(SAVEGENERAL, PLAYTUNE, new Boolean(checkTune.getState()).toString());
		}
		else
		{
			// Any failure on this page selects tab 1 so the user sees the field.
			tabPanel.setSelectedIndex(1);
		}

		return ret_code;
	}

	/*Save fields on Cleanup Page*/
	public boolean saveCleanupPage()
	{
		boolean ret_code = true;
		// Both limits are parsed before any checks, and the parsed numbers are what get written,
		// so text "007" is stored as "7".
		// Text that is not a number counts as 0, so the checks below reject it only while that
		// maintenance is on.
		int maxlog = 0;
		int maxtrash = 0;
		try { maxlog = Integer.valueOf(logMax.getText().trim()).intValue(); } catch(NumberFormatException e) { }
		try { maxtrash = Integer.valueOf(trashMax.getText().trim()).intValue(); } catch(NumberFormatException e) { }

		// The limit is checked only while log maintenance is on; with it off, a value of 0 passes
		// and is stored.
		if(checkCleanlog.getState() && maxlog < 1)
		{
				tabPanel.setSelectedIndex(3);
				new MsgBox(parent, "The maximum log items must be greater than zero.");
				logMax.requestFocus();
				ret_code = false;
		}
		// Skipped once the log check has failed, so only one message is shown.
		if(ret_code && checkCleantrash.getState() && maxtrash < 1)
		{
			tabPanel.setSelectedIndex(3);
			new MsgBox(parent, "The maximum trash items must be greater than zero.");
			trashMax.requestFocus();
			ret_code = false;
		}

		if(ret_code)
		{
			// Written only when both checks pass.
			profile.WriteString(SAVEGENERAL, CLEANLOGSTYLE, "" + checkCleanlog.getState());
			profile.WriteString(SAVEGENERAL, CLEANTRASHSTYLE, "" + checkCleantrash.getState());
			profile.WriteString(SAVEGENERAL, CLEANLOGMAX, "" + maxlog);
			profile.WriteString(SAVEGENERAL, CLEANTRASHMAX, "" + maxtrash);
			profile.WriteString(SAVEGENERAL, USETRASH, "" + checkTrash.getState());

		}
		return ret_code;
	}

	public boolean saveNews()
	{
		// Never fails; it only fills in a default and writes the values.
		boolean ret_code = true;

		//set data
		if(newsPort.getText().trim().length() == 0)
			newsPort.setText("119");
		// An empty port field is reset to "119" in the control itself before saving; server and
		// port are stored trimmed.
		profile.WriteString(SAVEGENERAL, NEWS_SERVER, newsServer.getText().trim());
		profile.WriteString(SAVEGENERAL, NEWS_PORT, newsPort.getText().trim());
		profile.WriteString(SAVEGENERAL, NEWS_GROUPS, "" + checkNewsGroups.getState());
		return ret_code;
	}

	/* get advanced */
	public boolean getAdvanced()
	{
		// True only after OK-Goto Advanced completed a save.
		return advanced;
	}
	/*End Application Methods*/

	/*Begin FocusListener Methods and Methods for FocusThread*/
	public void processFocusEvent(FocusEvent e)
	{
	}

	/**
	 * Losing focus needs no action.
	 */
	public void focusLost(FocusEvent e)
	{
	}

	/**
	 * Only popServer registers this listener; the isVisible check means focus gained before the
	 * dialog is shown does not stop the thread.
	 */
	public void focusGained(FocusEvent e)
	{
		if(e.getSource() == popServer)
		{
			if(isVisible())
				focusThread.setStop();
		}
	}

	/**
	 * Lays out the POP panel again after a grid rebuild, with resizing switched off during
	 * validate and turned back on afterwards.
	 */
	private void resize()
	{
		setResizable(false);
		popPanel.validate();
		setResizable(true);
	}
	
	/*ItemListener Methods*/
	public void itemStateChanged(ItemEvent e)
	{
		// AWT sends item events only for user changes, not for setState, so this runs when the
		// user picks a radio box or ticks a checkbox.
		if(e.getSource() == checkPop)
		{
			// Switching to POP3 replaces any port typed before with 110.
			popPort.setText("110");
			mailboxName.setEnabled(false);
			mailFolder.setEnabled(false);
			// Rebuilds the panel with the POP layout, which leaves out the IMAP-only fields.
			setupPopGrid(popPanel);
			// The UIDL box becomes usable again, and the last-message field follows its current
			// state.
			checkUIDL.setEnabled(true);
			textLastmessage.setEnabled(!checkUIDL.getState());
			labelMsgnum.setEnabled(!checkUIDL.getState());
			resize();
		}
		else if(e.getSource() == checkImap)
		{
			// Switching to IMAP4 replaces the port with 143.
			popPort.setText("143");
			mailboxName.setEnabled(true);
			mailFolder.setEnabled(true);
			setupImapGrid(popPanel);
			// UIDL and the last-message field do not apply in IMAP4 mode, so all three are
			// disabled.
			checkUIDL.setEnabled(false);
			textLastmessage.setEnabled(false);
			labelMsgnum.setEnabled(false);
			resize();
		}
		else if(e.getSource() == checkCleanlog)
		{
			// Flips the current enabled state instead of reading the checkbox; for example, a box
			// loaded checked leaves the field enabled, and unchecking it disables the field.
			logMax.setEnabled(!logMax.isEnabled());
			logLabel.setEnabled(!logLabel.isEnabled());
		}
		else if(e.getSource() == checkCleantrash)
		{
			// Same flip for the trash limit, relying on the starting sync done in
			// setupCleanupPage.
			trashMax.setEnabled(!trashMax.isEnabled());
			trashLabel.setEnabled(!trashLabel.isEnabled());
		}
		else if(e.getSource() == checkUIDL)
		{
			// A checked UIDL box disables manual entry of the last message number.
			textLastmessage.setEnabled(!checkUIDL.getState());
			labelMsgnum.setEnabled(!checkUIDL.getState());
		}
	}
	
	/*static Methods*/
	public static int getMailStyle(Profile profile)
	{
		// Static so other code can read the mail style from a Profile without opening the dialog;
		// it uses the same POP3 default as the page builders.
		int mailstyle = Integer.valueOf(profile.ReadString(SAVEGENERAL, MAILSTYLE, "" + POP3)).intValue();
		return mailstyle;
	}
}
