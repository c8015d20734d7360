/*
 * The main mail window, holding the shared widgets, transfer objects and menu items that the
 * methods below read and change. It builds the right-click popups for the message list and the
 * message viewer, and rebuilds the account menu. It also starts outgoing and incoming mail runs,
 * choosing PPO directory exchange, SMTP, POP3 or IMAP from profile settings. Each run is gated on
 * the enabled state of the Get or Send menu item: it disables that item and enables the matching
 * Break item, so these methods will not start a second run while one is active. Progress is shown
 * in the status label text.
 */
package dalviro.mailer;
import java.awt.CheckboxMenuItem;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Menu;
import java.awt.MenuItem;
import java.awt.PopupMenu;
import java.awt.event.ActionListener;
import java.awt.event.ItemListener;
import java.awt.event.WindowListener;
import java.io.File;
import jclass.bwt.JCItemListener;

public class jstreet extends Frame
	implements JCItemListener, ActionListener, ItemListener, WindowListener
{

	/**
	 * Folder name used in the message shown when sending finds nothing to send.
	 */
	public static String OUTBOX = new String("outbox");
	/**
	 * Name of the current account, passed to accountIndex when the account menu is rebuilt.
	 */
	public String account = null;
	public AccountIndex accountIndex;
	/**
	 * Inbox file handed to every PpoIn built in this class.
	 */
	private File InbasketFile;
	/**
	 * Directory handed to the POP3 and IMAP GetMail calls.
	 */
	private File collectDir;
		
	/**
	 * Status line that the send and retrieve methods write into, and that the POP3 and IMAP
	 * retrievers also receive.
	 */
	public Label text = new Label("");
	public FolderList folderlist;
	public NoteList notelist;
	public NoteWin textarea;

	/**
	 * The transfer objects are rebuilt for each run, and the field keeps only the latest one.
	 */
	private ImapRetrieve imapRetr;
	private Pop3 pop3Retr;
	private Pop3 pop3Send;
	private Smtp smtp;

	private PpoOut ppoout;
	private PpoIn ppoin;
	private Profile profile = null;

	// POPUPS
	 public PopupMenu messagePopup;
	 public PopupMenu viewPopup;
	 
	// MENUS
	 private Menu menuAccount; 
	 /**
	  * Submenus of the view popup, built in setupViewPopup.
	  */
	 private Menu menuVHeaders;
	 private Menu menuVFont;
	 
	 public CheckboxMenuItem IDM_VHEADER_NONE;
	 public CheckboxMenuItem IDM_VHEADER_BRIEF;
	 public CheckboxMenuItem IDM_VHEADER_NORMAL;
	 public CheckboxMenuItem IDM_VHEADER_ALL;
	 public CheckboxMenuItem IDM_VFONT_SMALL;
	 public CheckboxMenuItem IDM_VFONT_MEDIUM;
	 public CheckboxMenuItem IDM_VFONT_LARGE;
	 public CheckboxMenuItem IDM_VFONT_XLARGE;

	 /**
	  * Word-wrap and attachment-decode toggles in the view popup, exposed publicly with the header
	  * and font checkboxes.
	  */
	 public CheckboxMenuItem IDM_VNOTE_FORMAT;
	 public CheckboxMenuItem IDM_VNOTE_DECODE;

	 /**
	  * Get and Send are the gates for starting runs, and the Break items are enabled while a run
	  * is in progress.
	  */
	 private MenuItem IDM_FILE_GET;
	 private MenuItem IDM_FILE_BREAK;
	 private MenuItem IDM_FILE_SEND;
	 private MenuItem IDM_FILE_BREAKSEND;
	 
	 //
	 // 'Account' menu
	 //
	 private MenuItem IDM_ACCOUNT_CREATE;
	 private MenuItem IDM_ACCOUNT_DELETE ;
	 
	 //
	 // 'Message' popup menu
	 //
	 private MenuItem IDM_PNOTE_DELETE;
	 private MenuItem IDM_PNOTE_PRINT;
	 private MenuItem IDM_PNOTE_COMPOSE;
	 private MenuItem IDM_PNOTE_COPY;
	 private MenuItem IDM_PNOTE_MOVE;
	 private MenuItem IDM_PNOTE_REPLY;
	 private MenuItem IDM_PNOTE_FORWARD;
	 private MenuItem IDM_PNOTE_BOUNCE;
	 private MenuItem IDM_PNOTE_ROUTE;
	 private MenuItem IDM_PNOTE_EDIT;
	 private MenuItem IDM_PNOTE_COLORCODE;
	 private MenuItem IDM_PNOTE_PINNOTE;

	 //
	 // 'View' popup menu
	 //
	 private MenuItem IDM_VNOTE_DELETE;
	 private MenuItem IDM_VNOTE_PRINT;
	 private MenuItem IDM_VNOTE_COPY;
	 private MenuItem IDM_VNOTE_BROWSER;
	 private MenuItem IDM_VNOTE_MOVE;
	 private MenuItem IDM_VNOTE_REPLY;
	 private MenuItem IDM_VNOTE_FORWARD;
	 private MenuItem IDM_VNOTE_COLORCODE;
	 private MenuItem IDM_VNOTE_BOUNCE;
	 private MenuItem IDM_VNOTE_ROUTE;
	 private MenuItem IDM_VNOTE_EDIT;
	 private MenuItem IDM_VNOTE_PINNOTE;
	 private MenuItem IDM_VNOTE_CLIPBOARD;
     
     /**
      * Builds the popup for the message list, with every entry reporting to this frame's
      * ActionListener. The Alter entry starts disabled. notelist must be set before this call,
      * because the popup is attached to it at the end.
      */
     public void setupMessagePopup(){
     	 messagePopup = null;
		 messagePopup = new PopupMenu();

		 IDM_PNOTE_COMPOSE = new MenuItem("Compose a new message");
		 IDM_PNOTE_COMPOSE.addActionListener(this);
		 messagePopup.add(IDM_PNOTE_COMPOSE);

		 messagePopup.addSeparator();

		 IDM_PNOTE_PRINT = new MenuItem("Print message");
		 IDM_PNOTE_PRINT.addActionListener(this);
		 messagePopup.add(IDM_PNOTE_PRINT);
		 
		 IDM_PNOTE_EDIT = new MenuItem("Alter a composed message...");
		 IDM_PNOTE_EDIT.addActionListener(this);
		 IDM_PNOTE_EDIT.setEnabled(false);
		 messagePopup.add(IDM_PNOTE_EDIT);

		 IDM_PNOTE_COLORCODE = new MenuItem("Color code...");
		 IDM_PNOTE_COLORCODE.addActionListener(this);
		 messagePopup.add(IDM_PNOTE_COLORCODE);

		 IDM_PNOTE_PINNOTE = new MenuItem("Sticky notes...");
		 IDM_PNOTE_PINNOTE.addActionListener(this);
		 messagePopup.add(IDM_PNOTE_PINNOTE);

		 messagePopup.addSeparator();

		 IDM_PNOTE_REPLY = new MenuItem("Reply...");
		 IDM_PNOTE_REPLY.addActionListener(this);
		 messagePopup.add(IDM_PNOTE_REPLY);

		 IDM_PNOTE_FORWARD = new MenuItem("Forward...");
		 IDM_PNOTE_FORWARD.addActionListener(this);
		 messagePopup.add(IDM_PNOTE_FORWARD);
		 
		 IDM_PNOTE_BOUNCE = new MenuItem("Bounce...");
		 IDM_PNOTE_BOUNCE.addActionListener(this);
		 messagePopup.add(IDM_PNOTE_BOUNCE);

		 IDM_PNOTE_ROUTE = new MenuItem("Route...");
		 IDM_PNOTE_ROUTE.addActionListener(this);
		 messagePopup.add(IDM_PNOTE_ROUTE);

         messagePopup.addSeparator();

         IDM_PNOTE_COPY = new MenuItem("Copy to a folder");
         IDM_PNOTE_COPY.addActionListener(this);
         messagePopup.add(IDM_PNOTE_COPY);

         IDM_PNOTE_MOVE = new MenuItem("Move to a folder");
         IDM_PNOTE_MOVE.addActionListener(this);
         messagePopup.add(IDM_PNOTE_MOVE);

         messagePopup.addSeparator();
		 
		 IDM_PNOTE_DELETE = new MenuItem("Delete");
		 IDM_PNOTE_DELETE.addActionListener(this);
		 messagePopup.add(IDM_PNOTE_DELETE);
		 
		 notelist.add(messagePopup);
     }

     /**
      * Builds the popup for the message viewer and attaches it to textarea, which must already
      * exist. The checkbox entries send item events to this frame, and the plain entries send
      * action events. Decode attachments starts checked. The header and font checkboxes start
      * unchecked, and this method does not make them exclusive.
      */
     public void setupViewPopup(){

		viewPopup = new PopupMenu();
		
		IDM_VNOTE_FORMAT = new CheckboxMenuItem("Word wrap");
		IDM_VNOTE_FORMAT.addItemListener(this);
		viewPopup.add(IDM_VNOTE_FORMAT);

		IDM_VNOTE_DECODE = new CheckboxMenuItem("Decode attachments");
		IDM_VNOTE_DECODE.addItemListener(this);
		IDM_VNOTE_DECODE.setState(true);
		viewPopup.add(IDM_VNOTE_DECODE);
		
		IDM_VNOTE_PRINT = new MenuItem("Print message");
		IDM_VNOTE_PRINT.addActionListener(this);
		viewPopup.add(IDM_VNOTE_PRINT);

		IDM_VNOTE_EDIT = new MenuItem("Alter a composed message...");
		IDM_VNOTE_EDIT.addActionListener(this);
		IDM_VNOTE_EDIT.setEnabled(false);
		viewPopup.add(IDM_VNOTE_EDIT);

		IDM_VNOTE_COLORCODE = new MenuItem("Color code...");
		IDM_VNOTE_COLORCODE.addActionListener(this);
		viewPopup.add(IDM_VNOTE_COLORCODE);

		IDM_VNOTE_PINNOTE = new MenuItem("Sticky notes...");
		IDM_VNOTE_PINNOTE.addActionListener(this);
		viewPopup.add(IDM_VNOTE_PINNOTE);

		IDM_VNOTE_CLIPBOARD = new MenuItem("Copy selected text to clipboard");
		IDM_VNOTE_CLIPBOARD.addActionListener(this);
		viewPopup.add(IDM_VNOTE_CLIPBOARD);

		IDM_VNOTE_BROWSER = new MenuItem("Open browser using selected text");
		IDM_VNOTE_BROWSER.addActionListener(this);
		viewPopup.add(IDM_VNOTE_BROWSER);

		viewPopup.addSeparator();

		IDM_VNOTE_REPLY = new MenuItem("Reply...");
		IDM_VNOTE_REPLY.addActionListener(this);
		viewPopup.add(IDM_VNOTE_REPLY);	

		IDM_VNOTE_FORWARD = new MenuItem("Forward...");
		IDM_VNOTE_FORWARD.addActionListener(this);
		viewPopup.add(IDM_VNOTE_FORWARD);

		IDM_VNOTE_BOUNCE = new MenuItem("Bounce...");
		IDM_VNOTE_BOUNCE.addActionListener(this);
		viewPopup.add(IDM_VNOTE_BOUNCE);

		IDM_VNOTE_ROUTE = new MenuItem("Route...");
		IDM_VNOTE_ROUTE.addActionListener(this);
		viewPopup.add(IDM_VNOTE_ROUTE);

		viewPopup.addSeparator();

        IDM_VNOTE_COPY = new MenuItem("Copy to a folder");
        IDM_VNOTE_COPY.addActionListener(this);
        viewPopup.add(IDM_VNOTE_COPY);

        IDM_VNOTE_MOVE = new MenuItem("Move to a folder");
        IDM_VNOTE_MOVE.addActionListener(this);
        viewPopup.add(IDM_VNOTE_MOVE);

		viewPopup.addSeparator();

		IDM_VNOTE_DELETE = new MenuItem("Delete");
		IDM_VNOTE_DELETE.addActionListener(this);
		viewPopup.add(IDM_VNOTE_DELETE);
		
		viewPopup.addSeparator();

		menuVHeaders = new Menu("Headers");

		IDM_VHEADER_NONE = new CheckboxMenuItem("None");
		IDM_VHEADER_NONE.addItemListener(this);
		menuVHeaders.add(IDM_VHEADER_NONE);

		IDM_VHEADER_BRIEF = new CheckboxMenuItem("Brief");
		IDM_VHEADER_BRIEF.addItemListener(this);
		menuVHeaders.add(IDM_VHEADER_BRIEF);

		IDM_VHEADER_NORMAL = new CheckboxMenuItem("Normal");
		IDM_VHEADER_NORMAL.addItemListener(this);
		menuVHeaders.add(IDM_VHEADER_NORMAL);

		IDM_VHEADER_ALL = new CheckboxMenuItem("All");
		IDM_VHEADER_ALL.addItemListener(this);
		menuVHeaders.add(IDM_VHEADER_ALL);

		viewPopup.add(menuVHeaders);

		menuVFont = new Menu("Browser window font size");

		IDM_VFONT_SMALL = new CheckboxMenuItem("Small");
		IDM_VFONT_SMALL.addItemListener(this);
		menuVFont.add(IDM_VFONT_SMALL);

		IDM_VFONT_MEDIUM = new CheckboxMenuItem("Medium");
		IDM_VFONT_MEDIUM.addItemListener(this);
		menuVFont.add(IDM_VFONT_MEDIUM);

		IDM_VFONT_LARGE = new CheckboxMenuItem("Large");
		IDM_VFONT_LARGE.addItemListener(this);
		menuVFont.add(IDM_VFONT_LARGE);

		IDM_VFONT_XLARGE = new CheckboxMenuItem("Extra large");
		IDM_VFONT_XLARGE.addItemListener(this);
		menuVFont.add(IDM_VFONT_XLARGE);

		viewPopup.add(menuVFont);

		// add popup to core component
		textarea.add(viewPopup);
    }

    /**
     * Builds the account menu the first time and trims it back on later calls. The first call adds
     * four fixed entries: Create, a separator, Delete and another separator, at indexes 0 to 3.
     * Later calls keep those four and remove everything after them. Either way, accountIndex then
     * appends the account entries for the current account. menuAccount must already be assigned.
     */
    public void setupAccountMenu(){
	 if (IDM_ACCOUNT_CREATE == null) {
	 	IDM_ACCOUNT_CREATE = new MenuItem("Create a new account");
		IDM_ACCOUNT_CREATE.addActionListener(this);
		menuAccount.add(IDM_ACCOUNT_CREATE);

		menuAccount.addSeparator();

		IDM_ACCOUNT_DELETE = new MenuItem("Delete the current account");
		IDM_ACCOUNT_DELETE.addActionListener(this);
		menuAccount.add(IDM_ACCOUNT_DELETE);

		menuAccount.addSeparator();
	 } else {
		// drop the account entries below the four fixed items
		for (int i = menuAccount.getItemCount() - 1; i > 3; i--) {
			menuAccount.remove(i);
		}
	 }

	 accountIndex.addAccounts(menuAccount, account);
    }

    /**
     * Sends outbox mail by PPO, SMTP or POP. A non-null popfile switches the wording to a single
     * message. If the outbox folder is missing or empty, the count stays 0 and the user is told
     * nothing was found. If messages exist but Send is disabled because a run is active, nothing
     * happens.
     */
    public void sendOutboxMessages(File popfile){ 
	     
	FolderItem outbasket = folderlist.getOutbasketFolder();
  		int msgs = 0;

		if (outbasket != null){
			msgs = outbasket.countMessages();
		}

		if (msgs > 0 && IDM_FILE_SEND.isEnabled()) {

			// The Send item is disabled before any route starts, which blocks a second run, and
			// Break is enabled.
			IDM_FILE_SEND.setEnabled(false);
			IDM_FILE_BREAKSEND.setEnabled(true);
			if (popfile != null){
				text.setText("Posting message...");
			} else {
				text.setText("Posting messages...");
			}

			// Boolean.valueOf treats only a case-insensitive "true" as true, so a missing or
			// misspelled setting falls back to the default given here.
			if (Boolean.valueOf(profile.ReadString(SettingsAdvanced.SAVEADVANCED,SettingsAdvanced.PPOOUTACTIVE, "false")).booleanValue()) {
				
				// send via PPO
				boolean go = true;
				if (Boolean.valueOf(profile.ReadString(SettingsAdvanced.SAVEADVANCED, SettingsAdvanced.PPOOUTPROMPT, "false")).booleanValue()){
					// This local String named text lives only inside this block. The setText calls
					// after the block still reach the status Label field.
					String text = null;
					// Plural wording is used only when popfile is null and the count is not 1. For
					// example, 3 messages with a null popfile give "messages", while any count
					// with a popfile gives "message".
					if (popfile == null && msgs != 1){
						text = new String("Send the current Outbox messages via PPO?");
					} else {
						text = new String("Send the current Outbox message via PPO?");
					}		
					MsgBox box = new MsgBox(this, text, 2);
					// A return code of 0 from the two-button box means go ahead, and any other
					// value cancels the send.
					if (box.ret_code != 0){
						go = false;
					}
				}
				if (go){	
					ppoout = new PpoOut(this, profile, outbasket, folderlist.getTrashFolder());
					ppoout.send(popfile);
				} else {
					if (popfile == null && msgs != 1){
						text.setText("Messages were not sent.");
					} else {
						text.setText("Message was not sent.");
					}
				}

			} else {
		
				// send via SMTP?
				if (Boolean.valueOf(profile.ReadString(SettingsGeneral.SAVEGENERAL,SettingsGeneral.SMTPSEND, "true")).booleanValue()) {
					smtp = new Smtp(this, profile, outbasket, folderlist.getTrashFolder());
					smtp.send(popfile);
				} else {
					// send via POP
					String user = new String(profile.ReadString(SettingsGeneral.SAVEGENERAL, SettingsGeneral.POPUSERID, ""));
					String pw = new String(profile.ReadString(SettingsGeneral.SAVEGENERAL, SettingsGeneral.POPPASSWORD, "",1));
					String serv = new String(profile.ReadString(SettingsGeneral.SAVEGENERAL, SettingsGeneral.POPSERVER, ""));
					String port = new String(profile.ReadString(SettingsGeneral.SAVEGENERAL, SettingsGeneral.POPPORT,"110"));
					pop3Send = new Pop3(this,this,notelist,serv,user,pw,Integer.parseInt(port));
					pop3Send.SendMail(popfile, profile, outbasket, folderlist.getTrashFolder());
				}
			} 
				
		} else if (msgs == 0) {
			new MsgBox(this, String.valueOf("No messages were found in your ").concat(String.valueOf(OUTBOX)));
		}
	}
	
	/**
	 * Starts a PPO inbox refresh from the given directory, skipped when Get is disabled. Unlike
	 * getNewMessages, it reloads the profile first and always deletes the picked-up files rather
	 * than reading the retrieve-delete setting.
	 */
	public void getPopperMail(File inboxdir){
		if (IDM_FILE_GET.isEnabled()) {
			boolean go = true;
			IDM_FILE_GET.setEnabled(false);
			IDM_FILE_BREAK.setEnabled(true);
			profile.readProfile();
			text.setText("Retrieving message data...");
			text.setText("[PPO] Retrieving message data...");
			ppoin = new PpoIn(this, profile, notelist, InbasketFile);
			ppoin.setExt(profile.ReadString(SettingsAdvanced.SAVEADVANCED, SettingsAdvanced.PPOINEXTS, "pop"));
			ppoin.setDelete(true);
			ppoin.setInboxDir(inboxdir);
			ppoin.GetMail();
		}
	}
	
	/**
	 * Starts retrieval, skipped when Get is disabled because a run is active. With PPO-in on, it
	 * reads files from the PPO inbox, after an optional confirmation. Otherwise it reads server
	 * credentials and asks for them when they are missing, then chooses IMAP or POP3. go becomes
	 * false when the user declines the prompt or cancels the logon.
	 */
	public void getNewMessages(){
		if (IDM_FILE_GET.isEnabled()) { 

			boolean go = true;

			IDM_FILE_GET.setEnabled(false);
			IDM_FILE_BREAK.setEnabled(true);
			text.setText("Retrieving message data...");
			
			if (Boolean.valueOf(profile.ReadString(SettingsAdvanced.SAVEADVANCED,SettingsAdvanced.PPOINACTIVE,"false")).booleanValue()) {
				if (Boolean.valueOf(profile.ReadString(SettingsAdvanced.SAVEADVANCED,SettingsAdvanced.PPOINPROMPT,"false")).booleanValue()) {
					MsgBox box = new MsgBox(this, "Refresh the inbox with message files found in your PPO inbox directory?", 2);
					if (box.ret_code != 0) {
						go = false;
					}
				}
				if (go) {
					text.setText("[PPO] Retrieving message data...");
					ppoin = new PpoIn(this, profile, notelist, InbasketFile);
					ppoin.setExt(profile.ReadString(SettingsAdvanced.SAVEADVANCED, SettingsAdvanced.PPOINEXTS, "pop"));
					ppoin.setDelete(Boolean.valueOf(profile.ReadString(SettingsGeneral.SAVEGENERAL, SettingsGeneral.RETRDELETE,"true")).booleanValue());
					ppoin.GetMail();
				}
			} else {
				// retrieve via POP3 or IMAP
				String user = new String(profile.ReadString(SettingsGeneral.SAVEGENERAL, SettingsGeneral.POPUSERID, ""));
				String pw = new String(profile.ReadString(SettingsGeneral.SAVEGENERAL, SettingsGeneral.POPPASSWORD, "",1));
				String serv = new String(profile.ReadString(SettingsGeneral.SAVEGENERAL, SettingsGeneral.POPSERVER, ""));
				String port = new String(profile.ReadString(SettingsGeneral.SAVEGENERAL, SettingsGeneral.POPPORT,"110"));
				
				// A value made only of whitespace counts as missing. If any one of server, user or
				// password is blank, the logon dialog opens, prefilled with the stored values.
				if (serv.trim().length() == 0 ||
				    user.trim().length() == 0 || pw.trim().length() == 0) {
					PromptLogon log = new PromptLogon(this, serv, port, user, pw);
					if (log.getReturn()) {
						serv = new String(log.getServ());
						user = new String(log.getUser());
						pw = new String(log.getPw());
						port = new String(log.getPort());
					} else {
						go = false;
					}
				}
				if (go) {
					int iport = 0;
					// A non-numeric port such as "abc" falls back to 110.
					try {
						iport = Integer.valueOf(port);
					} catch (NumberFormatException e) {
						iport = 110;
					}
					// A mail style of 1 selects IMAP, and every other value uses POP3.
					switch (SettingsGeneral.getMailStyle(profile)) {
					case 1:
						retrieveImapMail(serv, user, pw, iport);
						break;
					default:
						retrievePopMail(serv, user, pw, iport);
						break;
					}
				}
			}
			// Only a cancelled run restores the Get and Break items and clears the status here. A
			// run that started leaves Get disabled.
			if (!go) {
				IDM_FILE_GET.setEnabled(true);
				IDM_FILE_BREAK.setEnabled(false);
				text.setText("");
			}
		}
	}

	/**
	 * Sets up a POP3 retriever from profile settings and starts it into collectDir. Whether
	 * messages are deleted after retrieval follows the retrieve-delete setting, which defaults to
	 * true.
	 */
	private void retrievePopMail(String serv, String user, String pw, int iport) {
		pop3Retr = new Pop3(this,this,notelist,serv,user,pw,iport);
		pop3Retr.setDelete(Boolean.valueOf(profile.ReadString(SettingsGeneral.SAVEGENERAL, SettingsGeneral.RETRDELETE,"true")).booleanValue());
		// In new-only mode, retrieval starts just after the stored last message number. For
		// example, "42" gives a first message of 43. A non-numeric value leaves smsg at 0, so
		// retrieval starts at 1.
		if(Boolean.valueOf(profile.ReadString(SettingsGeneral.SAVEGENERAL,SettingsGeneral.RETRNEW,"false")).booleanValue()){
			pop3Retr.setNewOnly(true);
			int smsg = 0;
			try{
				smsg = Integer.valueOf(profile.ReadString(SettingsGeneral.SAVEGENERAL,SettingsGeneral.LASTMESSAGE,"0"));
			} catch (NumberFormatException e){
			}
			pop3Retr.setFirstMessage(smsg+1);
		}
		// The size limit is applied only when large-message notification is on, using the stored
		// NOTIFYBYTES value, which defaults to "0".
		if (Boolean.valueOf(profile.ReadString(SettingsGeneral.SAVEGENERAL,SettingsGeneral.NOTIFYLARGE, "false")).booleanValue()){
			pop3Retr.setMaxKiloBytes(Integer.valueOf(profile.ReadString(SettingsGeneral.SAVEGENERAL,SettingsGeneral.NOTIFYBYTES,"0")));
		}
		pop3Retr.GetMail(this,text,collectDir);
	}

	/**
	 * The IMAP counterpart of retrievePopMail, using the same delete, new-only and size settings.
	 * It adds the mailbox name from the profile and has no starting message number.
	 */
	private void retrieveImapMail(String serv, String user, String pw, int iport) {
		imapRetr = new ImapRetrieve(this,notelist,serv,user,pw,iport);
		imapRetr.setDelete(Boolean.valueOf(profile.ReadString(SettingsGeneral.SAVEGENERAL,SettingsGeneral.RETRDELETE,"true")).booleanValue());
		if(Boolean.valueOf(profile.ReadString(SettingsGeneral.SAVEGENERAL,SettingsGeneral.RETRNEW,"false")).booleanValue()){
			imapRetr.setNewOnly(true);
		}
		if (Boolean.valueOf(profile.ReadString(SettingsGeneral.SAVEGENERAL,SettingsGeneral.NOTIFYLARGE, "false")).booleanValue()){
			imapRetr.setMaxKiloBytes(Integer.valueOf(profile.ReadString(SettingsGeneral.SAVEGENERAL,SettingsGeneral.NOTIFYBYTES,"0")));
		}
		imapRetr.setMailBox(profile.ReadString(SettingsGeneral.SAVEGENERAL, SettingsGeneral.MAILBOXNAME, ""));
		imapRetr.GetMail(this,text,collectDir);
	}

	/**
	 * Forwards to the four-argument overload of the same name, passing an empty string as the last
	 * argument.
	 */
	public static void runExitProgram(jstreet Jstreet, String key, String label){
		runExitProgram(Jstreet, key, label, "");
	}
}
