/*
 * Runs a separate window for browsing and handling mail on an IMAP4 server for the parent jstreet
 * account: a folder tree, a message table and a message viewer, with a menu bar and three popup
 * menus that share one set of handlers. start shows a login dialog, builds the window, then load
 * starts a PreviewImapMailLoad worker that can call connect and loadMailBoxes. Print, retrieve,
 * copy, move and delete each work in two steps: a menu handler collects the marked or selected
 * messages into retrrecs or delrecs (with their table rows in indexes) and starts a worker, and a
 * public method does the server work while the menus are disabled. Close tears everything down and
 * empties the local temporary folders.
 */
package dalviro.mailer;

import dalviro.mail.Imap4;
import dalviro.mail.Imap4Exception;
import dalviro.mail.Imap4Message;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.CheckboxMenuItem;
import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Label;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuItem;
import java.awt.PopupMenu;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.Vector;

import jclass.bwt.JCItemEvent;
import jclass.bwt.JCItemListener;
import jclass.bwt.JCSplitterWindow;
import jclass.util.JCString;

/**
 * <p>Title: PreviewImapMail</p>
 * <p>Description: This is the class representing the IMAP4 Interactive window.</p>
 */

public class PreviewImapMail extends Frame implements ItemListener, JCItemListener, ActionListener {
  /* constants */
  static final String TITLE = new String("Preview IMAP4 Mail Interactive");
  static final String TEMP_FILE = new String("@@@@$$$$.@$@");

  /* declarations */
  private boolean done;
  /**
   * Table row positions that pair one-to-one, in order, with the Imap4Message vector last returned
   * by markedRecords or selectedRecords; copyTheMessages reads entry i to find the row of record
   * i.
   */
  private Vector indexes = new Vector();
  /**
   * Marked messages collected by deleteRecords and read by deleteNotes; null until the first
   * delete.
   */
  private Vector delrecs = null;
  /**
   * Messages collected for the current print, retrieve, copy or move; each of those collectors
   * replaces it, so it holds whatever was collected last, together with indexes.
   */
  private Vector retrrecs = null;

  /* objects */
  private Imap4 imap4;
  /**
   * Background loader started by load(boolean); a new one replaces this reference on every load,
   * and Close stops it.
   */
  public PreviewImapMailLoad loadthread;
  public PreviewImapRetrieve previewretr;
  public PreviewImapDelete previewdel;
  public PreviewImapCopy previewcopy;
  public PreviewImapPrint previewprint;
  private jstreet parent;
  /**
   * Message count stored by setMessages; it is only written in this class.
   */
  private int messages;
  private ImapTree tree;
  private ImapMessageText textarea;
  public ImapList notelist = null;
  private Label text = null;
  private NotesLabel msgs = null;
  /**
   * Per-account folder holding temporary message files for printing and the viewer; emptied on
   * open and on Close.
   */
  private File msgdir = null;
  private File attachdir = null;
  private String server = null;
  private String userid = null;
  private String password = null;
  private String port = null;
  /**
   * Popup for the message table, attached to notelist in setupMessagePopup; its items mirror the
   * Message menu.
   */
  public PopupMenu messagePopup = null;
  /**
   * Popup for the folder tree, attached in setupTreePopup; its items mirror the Folder menu.
   */
  public PopupMenu treePopup = null;
  /**
   * Popup for the message viewer, built in setupTextPopup; it holds its own copy of the display
   * option checkboxes, which are kept in step with the menu bar ones.
   */
  public PopupMenu textPopup = null;
  private boolean debug = false;

  /* menu items */
  private MenuBar menu;
  private Menu menuFolder;
  private Menu menuFormat;
  private Menu menuFile;
  /**
   * Checkbox items come in pairs, a menu bar one and a viewer popup one with a V in its name; the
   * set methods always write both members of a pair so they show the same state.
   */
  public CheckboxMenuItem IDM_MSG_BROWSER;
  public CheckboxMenuItem IDM_MSG_TEXTAREA;
  public CheckboxMenuItem IDM_VMSG_BROWSER;
  public CheckboxMenuItem IDM_VMSG_TEXTAREA;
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
   * Plain items come in three families: FILE/FOLDER in the menu bar, MFILE/PFOLDER in the table
   * and tree popups, and VFILE in the viewer popup; actionPerformed treats each family member the
   * same.
   */
  private MenuItem IDM_FOLDER_CREATE;
  private MenuItem IDM_FOLDER_CREATE_SUB;
  private MenuItem IDM_FOLDER_RENAME;
  private MenuItem IDM_FOLDER_RELOAD;
  private MenuItem IDM_FOLDER_DELETE;
  private MenuItem IDM_FOLDER_EXPANDALL;
  private MenuItem IDM_FOLDER_COLLAPSEALL;
  private MenuItem IDM_PFOLDER_CREATE;
  private MenuItem IDM_PFOLDER_CREATE_SUB;
  private MenuItem IDM_PFOLDER_RENAME;
  private MenuItem IDM_PFOLDER_RELOAD;
  private MenuItem IDM_PFOLDER_DELETE;
  private MenuItem IDM_PFOLDER_EXPANDALL;
  private MenuItem IDM_PFOLDER_COLLAPSEALL;
  private MenuItem IDM_FILE_PRINT;
  private MenuItem IDM_FILE_CLIPBOARD;
  private MenuItem IDM_FILE_BROWSER;
  private MenuItem IDM_FILE_PRINTMARK;
  private MenuItem IDM_FILE_DOWNLOAD;
  private MenuItem IDM_FILE_RETRIEVE;
  private MenuItem IDM_FILE_MARKRETRIEVE;
  private MenuItem IDM_FILE_MARK;
  private MenuItem IDM_FILE_MARKALL;
  private MenuItem IDM_FILE_UNMARK;
  private MenuItem IDM_FILE_UNMARKALL;
  private MenuItem IDM_FILE_DELETE;
  private MenuItem IDM_FILE_COPY;
  private MenuItem IDM_FILE_COPYMARK;
  private MenuItem IDM_FILE_MOVE;
  private MenuItem IDM_FILE_MOVEMARK;
  private MenuItem IDM_MFILE_PRINT;
  private MenuItem IDM_MFILE_PRINTMARK;
  private MenuItem IDM_MFILE_DOWNLOAD;
  private MenuItem IDM_MFILE_RETRIEVE;
  private MenuItem IDM_MFILE_MARKRETRIEVE;
  private MenuItem IDM_MFILE_MARK;
  private MenuItem IDM_MFILE_MARKALL;
  private MenuItem IDM_MFILE_UNMARK;
  private MenuItem IDM_MFILE_UNMARKALL;
  private MenuItem IDM_MFILE_DELETE;
  private MenuItem IDM_MFILE_COPY;
  private MenuItem IDM_MFILE_COPYMARK;
  private MenuItem IDM_MFILE_MOVE;
  private MenuItem IDM_MFILE_MOVEMARK;
  private MenuItem IDM_VFILE_PRINT;
  private MenuItem IDM_VFILE_DOWNLOAD;
  private MenuItem IDM_VFILE_RETRIEVE;
  private MenuItem IDM_VFILE_MARK;
  private MenuItem IDM_VFILE_UNMARK;
  private MenuItem IDM_VFILE_COPY;
  private MenuItem IDM_VFILE_MOVE;
  private MenuItem IDM_VFILE_CLIPBOARD;
  private MenuItem IDM_VFILE_BROWSER;


  /**
   * This method initializes the PreviewImapMail object.  It takes a jstreet frameparentidentifier
   * as a parameter.
   * @param parent jstreet
   */
  public PreviewImapMail(jstreet parent) {
    /* initialized declarations */
    done = false;

    /* set values */
    this.parent = parent;
    // Folder creation is ordered: the system folder's PREIMAP4 folder first, then the account
    // folder inside it, then the attachments folder inside that, because mkdir creates only one
    // level and would fail if the parent were missing.
    this.messages = 0;

    /* setup preview directory */
    msgdir = new File (parent.getSystemDir(), "PREIMAP4");
    if(!msgdir.exists()) msgdir.mkdir();
    msgdir = new File (msgdir, parent.getAccount());
    if(!msgdir.exists()) msgdir.mkdir();
    attachdir =  new File (msgdir, jstreet.ATTACHMENTS);
    if(!attachdir.exists()) attachdir.mkdir();

    /* see if need to run in debug mode */
    debug = new Boolean (parent.getProfile().ReadString("PREVIEW", "DEBUG", "false")).booleanValue();

    /* clear the temp directory */
    NoteWinText.clearDirectory(msgdir);

    /* set window title */
    this.setTitle(TITLE);

    /* enable window events */
    enableEvents(AWTEvent.WINDOW_EVENT_MASK);
  }


  /**
   * This method runs a URL through the jstreet runBrowser method.
   */
  public void runBrowser(String text) {
    // Passes the text through to the parent unchanged; the one-argument parent call decides any
    // scrubbing itself.
    parent.runBrowser(text);
  }


  /**
   * This method runs a URL through the jstreet runBrowser method.  It has a second parameter
   * indicating whether to scrub special characters from the URL.
   */
  public void runBrowser(String text, boolean scrub) {
    // actionPerformed uses this with scrub false for text the user selected in the viewer.
    parent.runBrowser(text, scrub);
  }


  /**
   * This method sets the value indicating how many messages exist in the current Mailbox.
   * @param msgs int
   */
  public void setMessages(int msgs) {
    this.messages = msgs;
  }


  /**
   * This method returns the jstreet frameparent class.
   * @return jstreet
   */
  public jstreet getFrameParent() {
    return this.parent;
  }


  /**
   * This method sets the name of the mail server to contact via IMAP4.
   * @param val String
   */
  public void setServer(String val) {
    // Keeps a new String copy; a null argument throws NullPointerException here, as in the other
    // setters below.
    this.server = new String(val);
  }


  /**
   * This method returns the name of the mail server being contacted via IMAP4.
   * @return val String
   */
  public String getServer() {
    return this.server;
  }


  /**
   * This method sets the userid being used to contact the mail server via IMAP4.
   * @param val String
   */
  public void setUserid(String val) {
    this.userid = new String(val);
  }


  /**
   * This method returns the userid being used to contact the mail server via IMAP4.
   * @return val String
   */
  public String getUserid() {
    return this.userid;
  }


  /**
   * This method sets the password being used to contact the mail server via IMAP4.
   * @param val String
   */
  public void setPassword(String val) {
    // The password is held in memory as given and handed to Imap4 in connect.
    this.password = new String(val);
  }


  /**
   * This method returns the password being used to contact the mail server via IMAP4.
   * @return val String
   */
  public String getPassword() {
    return this.password;
  }


  /**
   * This method sets the port being used to contact the mail server via IMAP4.
   * @param val String
   */
  public void setPort(String val) {
    this.port = new String(val);
  }


  /**
   * This method returns the port being used to contact the mail server via IMAP4.
   * @return val String
   */
  public String getPort() {
    return this.port;
  }


  /**
   * This method sets the flag to run in debug mode.
   * @param debug boolean
   */
  public void setDebug(boolean debug) {
    this.debug = debug;
  }


  /**
   * This method returns a flag indicating whether to run in debug mode.
   * @return boolean
   */
  public boolean getDebug() {
    return this.debug;
  }


  /**
   * This method puts up the startup dialog for login and then starts the interactive window.
   */
  public void start() {
    /* run start up routine */
    PreviewImapStartup startup = new PreviewImapStartup(this);
    // proceed is read only after show returns, so the choice made in the startup dialog decides
    // whether the window opens.
    startup.show();

    /* if proceeding, open the window */
    if(startup.proceed()) {
      /* write profile settings */
      parent.getProfile().WriteString("PREVIEW", "DEBUG", String.valueOf("").concat(String.valueOf(this.debug)), true);

      /* init the main window */
      initWindow();
      // The window is shown before load starts, so the loader worker fills a visible, already
      // built tree and table.
      this.show();

      /* start the load */
      load();
    } else {
      // Without a login the window was never built; Close still runs, and enableMenu's null checks
      // and caught NullPointerException keep it from failing on the missing components.
      Close();
    }
  }


  /**
   * This method builds the main interactive window for the browser window.
   */
  private void initWindow() {
    /* declarations */
    JBevelPanel panel1 = new JBevelPanel();
    // Four bevelled panels: tree, message table, message viewer, and an outer panel that holds the
    // splitters.
    JBevelPanel panel2 = new JBevelPanel();
    JBevelPanel panel3 = new JBevelPanel();
    JBevelPanel panel4 = new JBevelPanel();

    /* menu */
    setupMenu();

    /* build panels */
    panel1.setLayout(new BorderLayout());
    panel2.setLayout(new BorderLayout());
    panel3.setLayout(new BorderLayout());
    panel4.setLayout(new BorderLayout());
    panel1.setBevelInner(0);
    panel1.setBevelOuter(2);
    panel2.setBevelInner(0);
    panel2.setBevelOuter(2);
    panel3.setBevelInner(0);
    panel3.setBevelOuter(2);
    panel4.setBevelInner(0);
    panel4.setBevelOuter(2);

    /* setup panes */
    GridBagLayout grid = new GridBagLayout();
    // A two by two grid: the first row and column take the spare space through weight 10, and the
    // second row, 15 pixels high, holds the two status labels.
    int rowHeights[] = {350, 15};
    int colWidths[] = {340, 10};
    double rowWeights[] = {10.0, 0.0};
    double colWeights[] = {10.0, 10.0};
    grid.rowHeights = rowHeights;
    grid.columnWidths = colWidths;
    grid.rowWeights = rowWeights;
    grid.columnWeights = colWeights;
    GridBagConstraints con = new GridBagConstraints();

    /* add tree */
    this.tree = new ImapTree(this);
    // Fonts are taken from the parent's own folder list and note list so both windows look alike.
    this.tree.setFont(parent.folderlist.getFont());
    setupTreePopup();
    this.tree.setPopup(treePopup);
    this.tree.addItemListener(this);
    panel1.add("Center", this.tree);

    /* add table */
    notelist = new ImapList(this);
    notelist.setFont(parent.notelist.getFont());
    setupMessagePopup();
    notelist.setMessagePopup(messagePopup);
    panel2.add("Center", notelist);

    /* add messages area */
    textarea = new ImapMessageText(this, msgdir, attachdir);
    setupTextPopup();
    textarea.setPopup(textPopup);
    panel3.add("Center", textarea);

    /* joint panel1 and panel2 */
    JCSplitterWindow splitTop = new JCSplitterWindow(0);
    panel1.setPreferredSize(125, 175);
    panel2.setPreferredSize(250, 175);
    splitTop.add(panel1);
    splitTop.add(panel2);

    JCSplitterWindow splitBot = new JCSplitterWindow(1);
    splitTop.setPreferredSize(250, 175);
    splitBot.add(splitTop);
    panel3.setPreferredSize(375, 175);
    splitBot.add(panel3);
    panel4.setPreferredSize(500, 400);
    panel4.add("Center", splitBot);
    // Components are added before the grid layout is installed; the constraints registered with
    // grid.setConstraints are what the layout uses once setLayout runs.
    add(panel4);

    /* add text label */
    jstreet.reset(con);
    con.gridx = 0;
    con.gridy = 0;
    // The splitter panel spans both columns of the top row.
    con.gridwidth = 2;
    grid.setConstraints(panel4, con);
    // Left status label, used by the worker methods and by Imap4 (through setLabel) to report
    // progress.
    text = new Label("");
    add(text);

    /* add msgs label */
    jstreet.reset(con);
    con.gridx = 0;
    con.gridy = 1;
    grid.setConstraints(text, con);
    // Right status label, handed to the list load and update calls for the message count.
    msgs = new NotesLabel("");
    add(msgs);

    /* add constraint to msgs label */
    jstreet.reset(con);
    con.gridx = 1;
    con.gridy = 1;
    grid.setConstraints(msgs, con);
    // Installed last, after every component has its constraints.
    setLayout(grid);

    /* pack */
    pack();

    /* center the window on the screen */
    Dimension dim = getToolkit().getScreenSize();
    // Centres on the screen; for a 1024 by 768 screen and a 500 by 420 window the corner lands at
    // (262, 174).
    this.setLocation((dim.width - getSize().width)/2, (dim.height - getSize().height)/2);

    /* set some attributes */
    setHeaderState(parent.textarea.getHeaderState());
    setFontSize(parent.textarea.getFontSize());
    setDecodeState(parent.textarea.getDecodeState());
    setFormatState(parent.textarea.getFormatState());

    /* set view style */
    switch(parent.textarea.getViewStyle()) {
      case 1:
        setViewStyle(0);
        break;
      default:
        setViewStyle(1);
        break;
    } /* eof viewstyle switch */

  }


  /**
   * This method handles turning on and off the attachment decoding.
   * @param decodeState boolean
   */
  private void setDecodeState(boolean decodeState) {
    // Writes the same value to both checkbox copies and the viewer so they never disagree.
    IDM_NOTE_DECODE.setState(decodeState);
    IDM_VNOTE_DECODE.setState(decodeState);
    textarea.setDecodeState(decodeState);
  }


  /**
   * This method handles turning on and off the wordwrapping for textareas.
   * @param formatState boolean
   */
  private void setFormatState(boolean formatState) {
    // Word wrap is kept in the menu bar item, the popup item and the viewer together.
    IDM_NOTE_FORMAT.setState(formatState);
    IDM_VNOTE_FORMAT.setState(formatState);
    textarea.setFormatState(formatState);
  }


  /**
   * This method toggles the state of the menu.
   * @param headerState int
   */
  private void setHeaderState(int headerState) {
    /* set each state */
    IDM_HEADER_NONE.setState(false);
    IDM_HEADER_BRIEF.setState(false);
    IDM_HEADER_NORMAL.setState(false);
    IDM_HEADER_ALL.setState(false);
    IDM_VHEADER_NONE.setState(false);
    IDM_VHEADER_BRIEF.setState(false);
    IDM_VHEADER_NORMAL.setState(false);
    IDM_VHEADER_ALL.setState(false);

    /* process */
    switch (headerState) {
      case 0:
        IDM_HEADER_NONE.setState(true);
        IDM_VHEADER_NONE.setState(true);
        break;
      case 1:
        IDM_HEADER_BRIEF.setState(true);
        IDM_VHEADER_BRIEF.setState(true);
        break;
      case 2:
        IDM_HEADER_NORMAL.setState(true);
        IDM_VHEADER_NORMAL.setState(true);
        break;
      case 3:
        IDM_HEADER_ALL.setState(true);
        IDM_VHEADER_ALL.setState(true);
        break;
    } /* eof header switch */

    /* set textarea */
    textarea.setHeaderState(headerState);
  }


  /**
   * This method toggles the state of the menu.
   * @param fontSize int
   */
  private void setFontSize(int fontSize) {
    /* set each state */
    IDM_FONT_SMALL.setState(false);
    IDM_FONT_MEDIUM.setState(false);
    IDM_FONT_LARGE.setState(false);
    IDM_FONT_XLARGE.setState(false);
    IDM_VFONT_SMALL.setState(false);
    IDM_VFONT_MEDIUM.setState(false);
    IDM_VFONT_LARGE.setState(false);
    IDM_VFONT_XLARGE.setState(false);

    /* process */
    switch (fontSize) {
      case 0:
        IDM_FONT_SMALL.setState(true);
        IDM_VFONT_SMALL.setState(true);
        break;
      case 1:
        IDM_FONT_MEDIUM.setState(true);
        IDM_VFONT_MEDIUM.setState(true);
        break;
      case 2:
        IDM_FONT_LARGE.setState(true);
        IDM_VFONT_LARGE.setState(true);
        break;
      case 3:
        IDM_FONT_XLARGE.setState(true);
        IDM_VFONT_XLARGE.setState(true);
        break;
    } /* eof fontSize switch */

    /* set textarea */
    textarea.setFontSize(fontSize);
  }


  /**
   * This method sets the state for viewing a message under the browser.
   * @param viewstyle int
   */
  private void setViewStyle(int viewstyle) {
    /* set each state off */
    IDM_MSG_BROWSER.setState(false);
    IDM_MSG_TEXTAREA.setState(false);
    IDM_VMSG_BROWSER.setState(false);
    IDM_VMSG_TEXTAREA.setState(false);

    /* set on status */
    switch(viewstyle) {
      case 0:
        IDM_MSG_TEXTAREA.setState(true);
        IDM_VMSG_TEXTAREA.setState(true);
        break;
      case 1:
        IDM_MSG_BROWSER.setState(true);
        IDM_VMSG_BROWSER.setState(true);
        break;
    } /* eof viewtsyle switch */

    /* set textarea */
    textarea.setStyle(viewstyle);
  }


  /**
   * This method handles setting up the menu headers and items for the main toolbar
   */
  private void setupMenu() {
    /* instantiate menus */
    menu = new MenuBar();
    // Builds the Folder menu and the Message menu; every plain item reports to actionPerformed and
    // every checkbox to itemStateChanged(ItemEvent).
    menuFolder = new Menu("Folder");
    IDM_FOLDER_CREATE = new MenuItem("Create a folder");
    IDM_FOLDER_CREATE.addActionListener(this);
    menuFolder.add(IDM_FOLDER_CREATE);
    IDM_FOLDER_CREATE_SUB= new MenuItem("Create a subfolder");
    IDM_FOLDER_CREATE_SUB.addActionListener(this);
    menuFolder.add(IDM_FOLDER_CREATE_SUB);
    IDM_FOLDER_RENAME = new MenuItem("Rename");
    IDM_FOLDER_RENAME.addActionListener(this);
    menuFolder.add(IDM_FOLDER_RENAME);
    menuFolder.addSeparator();
    IDM_FOLDER_RELOAD = new MenuItem("Reload messages");
    IDM_FOLDER_RELOAD.addActionListener(this);
    menuFolder.add(IDM_FOLDER_RELOAD);
    menuFolder.addSeparator();
    IDM_FOLDER_DELETE = new MenuItem("Delete");
    IDM_FOLDER_DELETE.addActionListener(this);
    menuFolder.add(IDM_FOLDER_DELETE);
    // An AWT item labelled "-" draws as a separator, like addSeparator; it has no listener.
    menuFolder.add(new MenuItem("-"));
    IDM_FOLDER_EXPANDALL = new MenuItem("Expand all");
    IDM_FOLDER_EXPANDALL.addActionListener(this);
    menuFolder.add(IDM_FOLDER_EXPANDALL);
    IDM_FOLDER_COLLAPSEALL = new MenuItem("Collapse all");
    IDM_FOLDER_COLLAPSEALL.addActionListener(this);
    menuFolder.add(IDM_FOLDER_COLLAPSEALL);
    menu.add(menuFolder);
    menuFile = new Menu("Message");
    IDM_FILE_PRINT = new MenuItem("Print selected message(s)...");
    IDM_FILE_PRINT.addActionListener(this);
    menuFile.add(IDM_FILE_PRINT);
    IDM_FILE_PRINTMARK = new MenuItem("Print marked message(s)...");
    IDM_FILE_PRINTMARK.addActionListener(this);
    menuFile.add(IDM_FILE_PRINTMARK);
    IDM_FILE_DOWNLOAD = new MenuItem("Retrieve selected message to a file...");
    IDM_FILE_DOWNLOAD.addActionListener(this);
    menuFile.add(IDM_FILE_DOWNLOAD);
    IDM_FILE_RETRIEVE = new MenuItem("Retrieve selected message(s) to inbox");
    IDM_FILE_RETRIEVE.addActionListener(this);
    menuFile.add(IDM_FILE_RETRIEVE);
    IDM_FILE_MARKRETRIEVE = new MenuItem("Retrieve marked message(s) to inbox");
    IDM_FILE_MARKRETRIEVE.addActionListener(this);
    menuFile.add(IDM_FILE_MARKRETRIEVE);
    menuFile.addSeparator();
    IDM_FILE_MARK = new MenuItem("Mark selected message(s)");
    IDM_FILE_MARK.addActionListener(this);
    menuFile.add(IDM_FILE_MARK);
    IDM_FILE_MARKALL = new MenuItem("Mark all");
    IDM_FILE_MARKALL.addActionListener(this);
    menuFile.add(IDM_FILE_MARKALL);
    menuFile.addSeparator();
    IDM_FILE_UNMARK = new MenuItem("Unmark selected message(s)");
    IDM_FILE_UNMARK.addActionListener(this);
    menuFile.add(IDM_FILE_UNMARK);
    IDM_FILE_UNMARKALL = new MenuItem("Unmark all");
    IDM_FILE_UNMARKALL.addActionListener(this);
    menuFile.add(IDM_FILE_UNMARKALL);
    menuFile.addSeparator();
    // The display options submenu is itself an item of the Message menu, so enableMenu(menuFile,
    // ...) enables or disables the whole submenu with it.
    menuFormat = new Menu("Message display options");
    menuFile.add(menuFormat);
    Menu menuMsg = new Menu("Browser window style");
    IDM_MSG_BROWSER = new CheckboxMenuItem("ICE HTML browser");
    IDM_MSG_BROWSER.addItemListener(this);
    menuMsg.add(IDM_MSG_BROWSER);
    IDM_MSG_TEXTAREA = new CheckboxMenuItem("Text browser");
    IDM_MSG_TEXTAREA.addItemListener(this);
    menuMsg.add(IDM_MSG_TEXTAREA);
    menuFormat.add(menuMsg);
    IDM_NOTE_FORMAT = new CheckboxMenuItem("Word wrap");
    IDM_NOTE_FORMAT.addItemListener(this);
    menuFormat.add(IDM_NOTE_FORMAT);
    IDM_NOTE_DECODE = new CheckboxMenuItem("Decode attachments");
    IDM_NOTE_DECODE.addItemListener(this);
    // This starting check is overwritten when initWindow calls setDecodeState with the parent's
    // setting.
    IDM_NOTE_DECODE.setState(true);
    menuFormat.add(IDM_NOTE_DECODE);
    Menu menuHeaders = new Menu("Headers");
    IDM_HEADER_NONE = new CheckboxMenuItem("None");
    IDM_HEADER_NONE.addItemListener(this);
    menuHeaders.add(IDM_HEADER_NONE);
    IDM_HEADER_BRIEF = new CheckboxMenuItem("Brief");
    IDM_HEADER_BRIEF.addItemListener(this);
    menuHeaders.add(IDM_HEADER_BRIEF);
    IDM_HEADER_NORMAL = new CheckboxMenuItem("Normal");
    IDM_HEADER_NORMAL.addItemListener(this);
    menuHeaders.add(IDM_HEADER_NORMAL);
    IDM_HEADER_ALL = new CheckboxMenuItem("All");
    IDM_HEADER_ALL.addItemListener(this);
    menuHeaders.add(IDM_HEADER_ALL);
    menuFormat.add(menuHeaders);
    Menu menuFont = new Menu("Browser window font size");
    IDM_FONT_SMALL = new CheckboxMenuItem("Small");
    IDM_FONT_SMALL.addItemListener(this);
    menuFont.add(IDM_FONT_SMALL);
    IDM_FONT_MEDIUM = new CheckboxMenuItem("Medium");
    IDM_FONT_MEDIUM.addItemListener(this);
    menuFont.add(IDM_FONT_MEDIUM);
    IDM_FONT_LARGE = new CheckboxMenuItem("Large");
    IDM_FONT_LARGE.addItemListener(this);
    menuFont.add(IDM_FONT_LARGE);
    IDM_FONT_XLARGE = new CheckboxMenuItem("Extra large");
    IDM_FONT_XLARGE.addItemListener(this);
    menuFont.add(IDM_FONT_XLARGE);
    menuFormat.add(menuFont);
    menuFile.addSeparator();
    IDM_FILE_MOVE = new MenuItem("Move selected message(s) to a folder");
    IDM_FILE_MOVE.addActionListener(this);
    menuFile.add(IDM_FILE_MOVE);
    IDM_FILE_MOVEMARK = new MenuItem("Move marked message(s) to a folder");
    IDM_FILE_MOVEMARK.addActionListener(this);
    menuFile.add(IDM_FILE_MOVEMARK);
    IDM_FILE_COPY = new MenuItem("Copy selected message(s) to a folder");
    IDM_FILE_COPY.addActionListener(this);
    menuFile.add(IDM_FILE_COPY);
    IDM_FILE_COPYMARK = new MenuItem("Copy marked message(s) to a folder");
    IDM_FILE_COPYMARK.addActionListener(this);
    menuFile.add(IDM_FILE_COPYMARK);
    IDM_FILE_CLIPBOARD = new MenuItem("Copy selected text to clipboard");
    IDM_FILE_CLIPBOARD.addActionListener(this);
    menuFile.add(IDM_FILE_CLIPBOARD);
    IDM_FILE_BROWSER = new MenuItem("Open browser using selected text");
    IDM_FILE_BROWSER.addActionListener(this);
    menuFile.add(IDM_FILE_BROWSER);
    menuFile.addSeparator();
    IDM_FILE_DELETE = new MenuItem("Delete marked message(s)");
    IDM_FILE_DELETE.addActionListener(this);
    menuFile.add(IDM_FILE_DELETE);
    menu.add(menuFile);
    setMenuBar(menu);
  }


  /**
   * This method creates the message table popup
   */
  public void setupMessagePopup() {
    // Must run after notelist exists, because the popup is attached to it at the end.
    this.messagePopup = new PopupMenu();
    IDM_MFILE_PRINT = new MenuItem("Print selected message(s)...");
    IDM_MFILE_PRINT.addActionListener(this);
    messagePopup.add(IDM_MFILE_PRINT);
    IDM_MFILE_PRINTMARK = new MenuItem("Print marked message(s)...");
    IDM_MFILE_PRINTMARK.addActionListener(this);
    messagePopup.add(IDM_MFILE_PRINTMARK);
    IDM_MFILE_DOWNLOAD = new MenuItem("Retrieve selected message to a file...");
    IDM_MFILE_DOWNLOAD.addActionListener(this);
    messagePopup.add(IDM_MFILE_DOWNLOAD);
    IDM_MFILE_RETRIEVE = new MenuItem("Retrieve selected message(s) to inbox");
    IDM_MFILE_RETRIEVE.addActionListener(this);
    messagePopup.add(IDM_MFILE_RETRIEVE);
    IDM_MFILE_MARKRETRIEVE = new MenuItem("Retrieve marked message(s) to inbox");
    IDM_MFILE_MARKRETRIEVE.addActionListener(this);
    messagePopup.add(IDM_MFILE_MARKRETRIEVE);
    messagePopup.addSeparator();
    IDM_MFILE_MARK = new MenuItem("Mark selected message(s)");
    IDM_MFILE_MARK.addActionListener(this);
    messagePopup.add(IDM_MFILE_MARK);
    IDM_MFILE_MARKALL = new MenuItem("Mark all");
    IDM_MFILE_MARKALL.addActionListener(this);
    messagePopup.add(IDM_MFILE_MARKALL);
    messagePopup.addSeparator();
    IDM_MFILE_UNMARK = new MenuItem("Unmark selected message(s)");
    IDM_MFILE_UNMARK.addActionListener(this);
    messagePopup.add(IDM_MFILE_UNMARK);
    IDM_MFILE_UNMARKALL = new MenuItem("Unmark all");
    IDM_MFILE_UNMARKALL.addActionListener(this);
    messagePopup.add(IDM_MFILE_UNMARKALL);
    messagePopup.addSeparator();
    IDM_MFILE_MOVE = new MenuItem("Move selected message(s) to a folder");
    IDM_MFILE_MOVE.addActionListener(this);
    messagePopup.add(IDM_MFILE_MOVE);
    IDM_MFILE_MOVEMARK = new MenuItem("Move marked message(s) to a folder");
    IDM_MFILE_MOVEMARK.addActionListener(this);
    messagePopup.add(IDM_MFILE_MOVEMARK);
    IDM_MFILE_COPY = new MenuItem("Copy selected message(s) to a folder");
    IDM_MFILE_COPY.addActionListener(this);
    messagePopup.add(IDM_MFILE_COPY);
    IDM_MFILE_COPYMARK = new MenuItem("Copy marked message(s) to a folder");
    IDM_MFILE_COPYMARK.addActionListener(this);
    messagePopup.add(IDM_MFILE_COPYMARK);
    messagePopup.addSeparator();
    IDM_MFILE_DELETE = new MenuItem("Delete marked message(s)");
    IDM_MFILE_DELETE.addActionListener(this);
    messagePopup.add(IDM_MFILE_DELETE);
    notelist.add(messagePopup);
  }


  /**
   * This method creates the messageboxes tree popup
   */
  public void setupTreePopup() {
    // Must run after tree exists, because the popup is attached to it at the end.
    this.treePopup = new PopupMenu();
    IDM_PFOLDER_CREATE = new MenuItem("Create a folder");
    IDM_PFOLDER_CREATE.addActionListener(this);
    treePopup.add(IDM_PFOLDER_CREATE);
    IDM_PFOLDER_CREATE_SUB= new MenuItem("Create a subfolder");
    IDM_PFOLDER_CREATE_SUB.addActionListener(this);
    treePopup.add(IDM_PFOLDER_CREATE_SUB);
    IDM_PFOLDER_RENAME = new MenuItem("Rename");
    IDM_PFOLDER_RENAME.addActionListener(this);
    treePopup.add(IDM_PFOLDER_RENAME);
    treePopup.addSeparator();
    IDM_PFOLDER_RELOAD = new MenuItem("Reload messages");
    IDM_PFOLDER_RELOAD.addActionListener(this);
    treePopup.add(IDM_PFOLDER_RELOAD);
    treePopup.addSeparator();
    IDM_PFOLDER_DELETE = new MenuItem("Delete");
    IDM_PFOLDER_DELETE.addActionListener(this);
    treePopup.add(IDM_PFOLDER_DELETE);
    treePopup.add(new MenuItem("-"));
    IDM_PFOLDER_EXPANDALL = new MenuItem("Expand all");
    IDM_PFOLDER_EXPANDALL.addActionListener(this);
    treePopup.add(IDM_PFOLDER_EXPANDALL);
    IDM_PFOLDER_COLLAPSEALL = new MenuItem("Collapse all");
    IDM_PFOLDER_COLLAPSEALL.addActionListener(this);
    treePopup.add(IDM_PFOLDER_COLLAPSEALL);
    tree.add(treePopup);
  }


  /**
   * This method sets up the textarea popup menu.
   */
  private void setupTextPopup() {
    // Must run after textarea exists; its local Menu named menuFormat is separate from the menu
    // bar's menuFormat field.
    textPopup = new PopupMenu();
    IDM_VFILE_PRINT = new MenuItem("Print...");
    IDM_VFILE_PRINT.addActionListener(this);
    textPopup.add(IDM_VFILE_PRINT);
    IDM_VFILE_DOWNLOAD = new MenuItem("Retrieve to a file...");
    IDM_VFILE_DOWNLOAD.addActionListener(this);
    textPopup.add(IDM_VFILE_DOWNLOAD);
    IDM_VFILE_RETRIEVE = new MenuItem("Retrieve to inbox");
    IDM_VFILE_RETRIEVE.addActionListener(this);
    textPopup.add(IDM_VFILE_RETRIEVE);
    textPopup.addSeparator();
    IDM_VFILE_MARK = new MenuItem("Mark");
    IDM_VFILE_MARK.addActionListener(this);
    textPopup.add(IDM_VFILE_MARK);
    IDM_VFILE_UNMARK = new MenuItem("Unmark");
    IDM_VFILE_UNMARK.addActionListener(this);
    textPopup.add(IDM_VFILE_UNMARK);
    textPopup.addSeparator();
    Menu menuFormat = new Menu("Message display options");
    textPopup.add(menuFormat);
    Menu menuMsg = new Menu("Browser window style");
    IDM_VMSG_BROWSER = new CheckboxMenuItem("HTML browser");
    IDM_VMSG_BROWSER.addItemListener(this);
    menuMsg.add(IDM_VMSG_BROWSER);
    IDM_VMSG_TEXTAREA = new CheckboxMenuItem("Text browser");
    IDM_VMSG_TEXTAREA.addItemListener(this);
    menuMsg.add(IDM_VMSG_TEXTAREA);
    menuFormat.add(menuMsg);
    IDM_VNOTE_FORMAT = new CheckboxMenuItem("Word wrap");
    IDM_VNOTE_FORMAT.addItemListener(this);
    menuFormat.add(IDM_VNOTE_FORMAT);
    IDM_VNOTE_DECODE = new CheckboxMenuItem("Decode attachments");
    IDM_VNOTE_DECODE.addItemListener(this);
    menuFormat.add(IDM_VNOTE_DECODE);
    Menu menuHeaders = new Menu("Headers");
    IDM_VHEADER_NONE = new CheckboxMenuItem("None");
    IDM_VHEADER_NONE.addItemListener(this);
    menuHeaders.add(IDM_VHEADER_NONE);
    IDM_VHEADER_BRIEF = new CheckboxMenuItem("Brief");
    IDM_VHEADER_BRIEF.addItemListener(this);
    menuHeaders.add(IDM_VHEADER_BRIEF);
    IDM_VHEADER_NORMAL = new CheckboxMenuItem("Normal");
    IDM_VHEADER_NORMAL.addItemListener(this);
    menuHeaders.add(IDM_VHEADER_NORMAL);
    IDM_VHEADER_ALL = new CheckboxMenuItem("All");
    IDM_VHEADER_ALL.addItemListener(this);
    menuHeaders.add(IDM_VHEADER_ALL);
    menuFormat.add(menuHeaders);
    Menu menuFont = new Menu("Browser window font size");
    IDM_VFONT_SMALL = new CheckboxMenuItem("Small");
    IDM_VFONT_SMALL.addItemListener(this);
    menuFont.add(IDM_VFONT_SMALL);
    IDM_VFONT_MEDIUM = new CheckboxMenuItem("Medium");
    IDM_VFONT_MEDIUM.addItemListener(this);
    menuFont.add(IDM_VFONT_MEDIUM);
    IDM_VFONT_LARGE = new CheckboxMenuItem("Large");
    IDM_VFONT_LARGE.addItemListener(this);
    menuFont.add(IDM_VFONT_LARGE);
    IDM_VFONT_XLARGE = new CheckboxMenuItem("Extra large");
    IDM_VFONT_XLARGE.addItemListener(this);
    menuFont.add(IDM_VFONT_XLARGE);
    menuFormat.add(menuFont);
    textPopup.addSeparator();
    IDM_VFILE_MOVE = new MenuItem("Move to a folder");
    IDM_VFILE_MOVE.addActionListener(this);
    textPopup.add(IDM_VFILE_MOVE);
    IDM_VFILE_COPY = new MenuItem("Copy to a folder");
    IDM_VFILE_COPY.addActionListener(this);
    textPopup.add(IDM_VFILE_COPY);
    IDM_VFILE_CLIPBOARD = new MenuItem("Copy selected text to clipboard");
    IDM_VFILE_CLIPBOARD.addActionListener(this);
    textPopup.add(IDM_VFILE_CLIPBOARD);
    IDM_VFILE_BROWSER = new MenuItem("Open browser using selected text");
    IDM_VFILE_BROWSER.addActionListener(this);
    textPopup.add(IDM_VFILE_BROWSER);
    textarea.add(textPopup);
  }


  /**
   * This method handles toggling the disabled or enabled state for a menu.
   * @param parm boolean
   */
  public void enableMenu(boolean parm) {
    // Each component is checked for null because this can run before initWindow has built them, as
    // when Close follows a cancelled login.
    if(tree != null) tree.setEnabled(parm);
    if(notelist  != null) notelist.setEnabled(parm);
    if(textarea != null)textarea.setEnabled(parm);
    // Before initWindow the menus and popups are null; the first one reached throws
    // NullPointerException, which is caught so the rest of the caller carries on.
    try {
      enableMenu(menuFolder, parm);
      enableMenu(menuFile, parm);
      enablePopup(treePopup, parm);
      enablePopup(messagePopup, parm);
      enablePopup(textPopup, parm);
    } catch (NullPointerException exc) {}
  }


  /**
   * This method toggles the enable or disable state for a menu.
   * @param menu Menu
   * @param parm boolean
   */
  private void enableMenu(Menu menu, boolean parm) {
    // Items are enabled one by one and then the menu itself, so a submenu item is greyed out
    // together with its parent menu.
    for (int i=0; i<menu.getItemCount(); i++) {
      menu.getItem(i).setEnabled(parm);
    }
    menu.setEnabled(parm);
  }


  /**
   * This method toggles the enable or disable state for a menu.
   * @param popup PopupMenu
   * @param parm boolean
   */
  private void enablePopup(PopupMenu popup, boolean parm) {
    // Only the items change; a PopupMenu still opens, with every entry disabled.
    for (int i=0; i<popup.getItemCount(); i++) {
      popup.getItem(i).setEnabled(parm);
    }
  }


  /**
   * This method handles actionevents from the menu items.
   * @param e ActionEvent
   */
  public void actionPerformed(ActionEvent e) {
    // Each branch matches the menu bar item and its popup twin by reference, so a new item must be
    // added both to its menu and to the right condition here.
    if (e.getSource() == IDM_FOLDER_CREATE || e.getSource() == IDM_PFOLDER_CREATE) {
      /* create new folder */
      tree.createFolder(this, imap4);
    } else if(e.getSource() == IDM_FOLDER_CREATE_SUB || e.getSource() == IDM_PFOLDER_CREATE_SUB) {
      /* create a sub folder */
      tree.createSubFolder(this, imap4);
    } else if(e.getSource() == IDM_FOLDER_RELOAD || e.getSource() == IDM_PFOLDER_RELOAD) {
      /* reload messages */
      ImapMailbox item = tree.getCurrent();
      if (item != null) {
        // The menus are disabled before the table reload starts; this handler does not enable them
        // again.
        enableMenu(false);
        textarea.clear();
        notelist.load(item, text, msgs);
      }
    } else if(e.getSource() == IDM_FOLDER_RENAME || e.getSource() == IDM_PFOLDER_RENAME) {
      /* rename folder */
      tree.renameFolder(this);
      text.setText("");
    } else if(e.getSource() == IDM_FOLDER_DELETE || e.getSource() == IDM_PFOLDER_DELETE) {
      /* delete folder */
      ImapMailbox folder = tree.getCurrent();
      if (folder != null) {
        // Only a ret_code of 0 from the confirmation box lets the delete go on.
        MsgBox msgbox = new MsgBox(this, "Delete the selected folder?", 3);
        if(msgbox.ret_code == 0) {
          // The table and viewer are emptied only when the server delete reports success; the
          // status label is cleared either way.
          if (tree.deleteFolder(this, folder)) {
            notelist.clear();
            notelist.setMailbox(null);
            textarea.clear();
          }
        }
      }
      text.setText("");
    } else if(e.getSource() == IDM_FOLDER_EXPANDALL || e.getSource() == IDM_PFOLDER_EXPANDALL) {
      /* expand all */
      tree.expandCollapse(true);
    } else if(e.getSource() == IDM_FOLDER_COLLAPSEALL || e.getSource() == IDM_PFOLDER_COLLAPSEALL) {
      /* collapse all */
      tree.expandCollapse(false);
    } else if(e.getSource() == IDM_FILE_PRINT || e.getSource() == IDM_VFILE_PRINT ||
              e.getSource() == IDM_MFILE_PRINT) {
      /* prints selected messages */
      printMessages(false);
    } else if(e.getSource() == IDM_FILE_CLIPBOARD || e.getSource() == IDM_VFILE_CLIPBOARD) {
      /* copies text to clipboard */
      textarea.copy();
    } else if(e.getSource() == IDM_FILE_BROWSER || e.getSource() == IDM_VFILE_BROWSER) {
      /* runs a browser for the selected text */
      int ind[] = notelist.getSelectedIndexes();
      // The selected text is opened only when exactly one table row is selected; it is trimmed and
      // passed without scrubbing.
      if ((ind != null)&&(ind.length == 1)) {
        String url = textarea.getSelectedText();
        if (url != null) {
          runBrowser(url.trim(), false);
        }
      }
    } else if(e.getSource() == IDM_FILE_PRINTMARK || e.getSource() == IDM_MFILE_PRINTMARK) {
      /* prints marked messages */
      printMessages(true);
    } else if(e.getSource() == IDM_FILE_RETRIEVE || e.getSource() == IDM_VFILE_RETRIEVE ||
              e.getSource() == IDM_MFILE_RETRIEVE) {
      /* retrieve selected messages to inbox */
      retrieveMessages(false);
    } else if(e.getSource() == IDM_FILE_MARKRETRIEVE || e.getSource() == IDM_MFILE_MARKRETRIEVE) {
      /* retrieve marked messages to inbox */
      retrieveMessages(true);
    } else if(e.getSource() == IDM_FILE_COPY || e.getSource() == IDM_VFILE_COPY ||
              e.getSource() == IDM_MFILE_COPY) {
      /* copy selected messages to another mailbox */
      copyMessages(false);
    } else if(e.getSource() == IDM_FILE_COPYMARK || e.getSource() == IDM_MFILE_COPYMARK) {
      /* copy marked messages to another mailbox */
      copyMessages(true);
    } else if(e.getSource() == IDM_FILE_MOVE || e.getSource() == IDM_VFILE_MOVE ||
              e.getSource() == IDM_MFILE_MOVE) {
      /* move selected messages to another mailbox */
      copyMessages(false, true);
    } else if(e.getSource() == IDM_FILE_MOVEMARK || e.getSource() == IDM_MFILE_MOVEMARK) {
      /* move marked messages to another mailbox */
      copyMessages(true, true);
    } else if(e.getSource() == IDM_FILE_DOWNLOAD || e.getSource() == IDM_VFILE_DOWNLOAD ||
              e.getSource() == IDM_MFILE_DOWNLOAD) {
      /* download a message to the local disk */
      downloadMessage();
    } else if(e.getSource() == IDM_FILE_DELETE || e.getSource() == IDM_MFILE_DELETE) {
      /* deletes marked messages from the mailbox */
      if(markedRecords().size() > 0) {
        MsgBox msgbox = new MsgBox(this, "Delete the marked message(s)?", 3);
        if(msgbox.ret_code == 0) deleteRecords();
      }
    } else if(e.getSource() == IDM_FILE_MARK || e.getSource() == IDM_VFILE_MARK ||
              e.getSource() == IDM_MFILE_MARK) {
      /* marks selected records */
      markSelectedRecords(true);
    } else if(e.getSource() == IDM_FILE_MARKALL || e.getSource() == IDM_MFILE_MARKALL) {
      /* marks all records */
      markAllRecords(true);
    } else if(e.getSource() == IDM_FILE_UNMARK || e.getSource() == IDM_VFILE_UNMARK ||
              e.getSource() == IDM_MFILE_UNMARK) {
      /* unmarks selected records */
      markSelectedRecords(false);
    } else if(e.getSource() == IDM_FILE_UNMARKALL || e.getSource() == IDM_MFILE_UNMARKALL) {
      /* unmarks all records */
      markAllRecords(false);
    }
  }


  /**
   * This method handles itemevents from the jclass tree object.
   * @param e JCItemEvent
   */
  public void itemStateChanged(JCItemEvent e) {
    // Only the tree's state change value 1 loads the table; other tree events are ignored.
    if (e.getSource() == tree && e.getStateChange() == 1) {
      /* load the mailbox */
      ImapMailbox item = tree.getCurrent();
      if (item != null) {
        // Menus are disabled and the viewer emptied before the chosen mailbox loads into the
        // table.
        enableMenu(false);
        textarea.clear();
        notelist.load(item, text, msgs);
      }
    }
  }


  /**
   * This method handles changes to the menu items.
   * @param e ItemEvent
   */
  public void itemStateChanged(ItemEvent e) {
    // Menu bar and popup checkboxes share these branches; the set methods below redraw both
    // copies.
    if (e.getSource() == IDM_MSG_BROWSER || e.getSource() == IDM_VMSG_BROWSER) {
      /* set html browser */
      setViewStyle(1);
    } else if(e.getSource() == IDM_MSG_TEXTAREA || e.getSource() == IDM_VMSG_TEXTAREA) {
      /* set text browser */
      setViewStyle(0);
    } else if(e.getSource() == IDM_NOTE_DECODE || e.getSource() == IDM_VNOTE_DECODE) {
      /* handles turning on and off the attachment decoding */
      setDecodeState(e.getStateChange() == ItemEvent.SELECTED);
    } else if(e.getSource() == IDM_NOTE_FORMAT || e.getSource() == IDM_VNOTE_FORMAT) {
      /* handles turning on and off the wordwrapping in textareas */
      setFormatState(e.getStateChange() == ItemEvent.SELECTED);
    } else if(e.getSource() == IDM_HEADER_NONE || e.getSource() == IDM_VHEADER_NONE) {
      /* set headers to none */
      setHeaderState(0);
    } else if(e.getSource() == IDM_HEADER_BRIEF || e.getSource() == IDM_VHEADER_BRIEF) {
      /* set headers to brief */
      setHeaderState(1);
    } else if(e.getSource() == IDM_HEADER_NORMAL || e.getSource() == IDM_VHEADER_NORMAL) {
      /* set headers to normal */
      setHeaderState(2);
    } else if(e.getSource() == IDM_HEADER_ALL || e.getSource() == IDM_VHEADER_ALL) {
      /* set headers to all */
      setHeaderState(3);
    } else if(e.getSource() == IDM_FONT_SMALL || e.getSource() == IDM_VFONT_SMALL) {
      /* set font to small */
      setFontSize(0);
    } else if(e.getSource() == IDM_FONT_MEDIUM || e.getSource() == IDM_VFONT_MEDIUM) {
      /* set font to medium */
      setFontSize(1);
    } else if(e.getSource() == IDM_FONT_LARGE || e.getSource() == IDM_VFONT_LARGE) {
      /* set font to large */
      setFontSize(2);
    } else if(e.getSource() == IDM_FONT_XLARGE || e.getSource() == IDM_VFONT_XLARGE) {
      /* set font to extra large */
      setFontSize(3);
    }
  }


  /**
   * This method handles receiving window events and responds when a window closing event is
   * intercepted.
   * @param evt WindowEvent
   */
  public void processWindowEvent(WindowEvent evt) {
    // A close request is handled by Close and not passed on, so the frame is disposed only through
    // Close's teardown.
    if (evt.getID() == WindowEvent.WINDOW_CLOSING) {
      Close();
    } else  {
      super.processWindowEvent(evt);
    }
  }


  /**
   * This method is called to close the window and dispose of all its objects
   */
  public void Close() {
    /* set done status */
    done = true;

    /* disable the menu */
    enableMenu(false);

    /* stop the thread */
    if (loadthread != null) {
      // The loader is stopped before the list and session close, so it does not keep using a
      // session that is about to go away.
      loadthread.stop();
      loadthread = null;
    }

    /* close the list */
    if (notelist != null) notelist.close();

    /* close session */
    if (imap4 != null) {
      // A failure to close the session is only printed; imap4 is cleared whether or not it
      // succeeded.
      try {
        imap4.close();
      } catch (Imap4Exception e) {
        System.out.println(e.toString());
      }
      imap4 = null;
    }

    /* toggle the visible state and dispose */
    this.setVisible(false);
    this.dispose();
    // The parent is brought to the front once this window is gone.
    parent.toFront();

    /* clear the temp directories */
    NoteWinText.clearDirectory(msgdir);
    NoteWinText.clearDirectory(attachdir);
  }


  /**
   * This method marks or unmarks any selected items in the table
   * @param parm boolean
   */
  private void markSelectedRecords(boolean parm) {
    /* declarations */
    int[] sel = notelist.getSelectedIndexes();

    /* process */
    if ((sel!=null)&&(sel.length>0)) {
      // Each selected row is marked or unmarked through markRecord, which repaints it.
      for (int i=0; i<sel.length; i++) markRecord(sel[i], parm);
    }
  }


  /**
   * This method marks or unmarks all items in the table
   * @param parm boolean
   */
  private void markAllRecords(boolean parm) {
    // Every table row is marked or unmarked; the item count is read again on each pass.
    for (int i=0; i<notelist.countItems(); i++) markRecord(i, parm);
  }


  /**
   * This method marks or unmarks a record in the table
   * @param index int
   * @param parm boolean
   */
  private void markRecord(int index, boolean parm) {
    /* declarations */
    Vector item = (Vector) notelist.getItem(index);
    String val = null;

    /* setup to mark or unmark */
    if (parm == true) {
      // Marking stores a JCString parsed from "[IMG=" + MARK_FILE + "]", an image reference;
      // unmarking stores null, and markedRecords treats only a non-empty String or a JCString as
      // marked.
      val = new String(String.valueOf(String.valueOf("[IMG=").concat(String.valueOf(jstreet.MARK_FILE))).concat(String.valueOf("]")));
      item.setElementAt(JCString.parse(this, val), 0);
    } else {
      item.setElementAt(null, 0);
    }

    /* repaint row */
    notelist.paintRow(index);
  }


  /**
   * This method does nothing.
   */
  public void peekMessage() {
  }


  /**
   * This method updates the record with the message information
   * @param item Vector
   * @param pop PopFileProcedure
   * @param index int
   */
  public void UpdateRecord(Vector item, int index, PopFileProcedure pop) {
    // Fills table columns 2 to 6 with subject, from, to, date and byte count; columns 0 and 1 are
    // left as they are, so a mark in column 0 survives.
    item.setElementAt(fixSubject(pop.getHeader("subject")), 2);
    item.setElementAt(pop.getHeader("from"), 3);
    item.setElementAt(pop.getHeader("to"), 4);
    item.setElementAt(pop.getHeader("date"), 5);
    // The byte count is stored as its decimal text, such as "2048".
    item.setElementAt(new String(String.valueOf("").concat(String.valueOf(pop.getBytes()))), 6);
    notelist.paintRow(index);
  }


  /**
   * This method fixes the subject header
   * @param text String
   * @return text String
   */
  private String fixSubject(String text) {
    // Square brackets become parentheses, so "[list] hello" shows as "(list) hello" and the
    // subject holds none of the bracket markup the mark cell uses; a null subject throws
    // NullPointerException.
    text = new String(text.replace('[', '(').replace(']', ')'));
    return text;
  }


  /**
   * This method returns a vector containing the marked records in the table
   * @return recs Vector
   */
  private Vector markedRecords() {
    /* declarations */
    Vector item = null;
    Object val = null;
    Vector recs = new Vector();
    // indexes is emptied here, so calling this replaces the row list any earlier collection left
    // for a running worker.
    indexes.removeAllElements();

    /* walk table looking for marked records */
    for (int i=0; i<notelist.countItems(); i++) {
      /* get item and value */
      item = (Vector) notelist.getItem(i);
      val = item.elementAt(0);
      // Marked means a non-empty String or a JCString in column 0; null, an empty string or any
      // other type counts as unmarked.
      if ((val != null)&&((val instanceof String && ((String)val).length() > 0)||(val instanceof JCString))) {
        /* remember index and message */
        indexes.addElement(new Integer(i));
        recs.addElement(notelist.getMessage(i));
      }
    }

    /* return value */
    return recs;
  }


  /**
   * This method loads the mailboxes into the dialog
   */
  public void load() {
    // The no-argument form always asks the loader to connect first.
    load(true);
  }


  /**
   * This method loads the mailboxes into the dialog
   * @param connect boolean
   */
  public void load(boolean connect) {
    /* start load */
    loadthread = new PreviewImapMailLoad(this, connect);
    loadthread.start();
  }


  /**
   * This method connects to the IMAP4 service
   * @return ret_code boolean
   */
  public boolean connect() {
    /* declarations */
    boolean ret_code = false;

    /* instantiate Imap4 object */
    imap4 = new Imap4();
    // Debug and the connection settings are applied before open, which needs them all in place.
    imap4.setDebug(debug);

    /* configure and open the session */
    imap4.setNoop(true);
    // Giving Imap4 the status label lets it report progress in this window.
    imap4.setLabel(text);
    imap4.setUserid(this.userid);
    imap4.setPassword(this.password);
    imap4.setPort(this.port);
    imap4.setServer(this.server);
    try {
      // open's result is returned as is; if it returns false, imap4 stays set but unconnected.
      ret_code = imap4.open();
    } catch (Imap4Exception e) {
      // On an exception the error box is shown, the status label reports the failure, imap4 is
      // cleared and false is returned.
      new MsgBox(this, e.toString());
      text.setText("Connection attempt failed.");
      imap4 = null;
    }

    /* return */
    return ret_code;
  }


  /**
   * This method loads the mail boxes into the tree
   */
  public void loadMailBoxes() {
    // Needs a session from connect, since the tree reads the mailboxes through imap4.
    tree.load(imap4, text);
  }


  /**
   * This method clears the message and attachments
   */
  public void clearMessage() {
    textarea.clear();
  }


  /**
   * This method loads the full message from the server and displays it
   * @param msg Imap4Message
   */
  public void displayMessage(Imap4Message msg) {
    // Menus are disabled before the viewer fetches the full message.
    enableMenu(false);
    textarea.load(msg, text);
  }


  /**
   * This method handles retrieving messages to the inbox.  It takes a boolean identifier
   * indicating whether to retrieve marked or selected records.
   * @param mark boolean
   */
  public void retrieveMessages(boolean mark) {
    /* stop thread if in progress */
    if (previewretr != null) previewretr.stop();

    /* collect retrieve records */
    if (mark) {
      this.retrrecs = markedRecords();
    } else {
      this.retrrecs = selectedRecords();
    }

    /* run in the background */
    if (retrrecs.size() > 0) {
      previewretr = new PreviewImapRetrieve(this);
      previewretr.start();
    }
  }


  /**
   * This method retrieves messages from the selected or marked records and puts them in the inbox
   */
  public void retrieveTheMessages() {
    /* declarations */
    int msgnum = 0;
    NewInboxMessage newmsg = null;
    File tempfile = null;
    String retCode=null;

    /* disable the menu */
    enableMenu(false);

    /* read messages writing each one to its own file */
    for (int i=0; i<retrrecs.size(); i++) {
      // Each message is written to a new file in the parent's collect folder, named by GenPopName;
      // a write failure is only printed, and the missing file makes the steps below skip that
      // message.
      Imap4Message msg = (Imap4Message) retrrecs.elementAt(i);
      text.setText("Retrieving message [".concat(String.valueOf(msg.getIndex())).concat("]"));

      /* create a temp file in the collect directory and write message to it */
      tempfile = null;
      tempfile = new File(new GenPopName(parent.getCollectDir().getAbsolutePath()).getName());
      try {
        msg.writeMessage(tempfile);
      } catch (Imap4Exception e) {
        System.out.println(e.toString());
      }

      /* run filters on the new message */
      if (tempfile.exists()) {
        FilterExecute runFilters = new FilterExecute(parent, tempfile.getParent(), tempfile.getName());
        retCode=runFilters.getReturnCode();
        runFilters = null;
      }

      /* process the downloaded file since it still exists if here just handle it like a normal message */
      if (tempfile.exists()) {
        // One NewInboxMessage is made on first use and reused for every later message in this run.
        if (newmsg == null) newmsg = new NewInboxMessage(parent);
        // A filter code of "ccN" files the message under category N; only the single character
        // after "cc" is read, so "cc3" gives 3 and "cc12" gives 1.
        if (retCode!=null && retCode.startsWith("cc")) {
          //use index to identify position of number to set category as "cc1" would be 1
         newmsg.add(tempfile,Integer.valueOf(retCode.substring(2, 3)).intValue());
        } else
          newmsg.add(tempfile);
        // The temporary file is deleted once the inbox has taken it.
        tempfile.delete();
      }
    }

    /* reset objects */
    tempfile = null;
    newmsg = null;

    /* reset the menu */
    text.setText("Message retrieve process has completed.");
    // Menus are enabled again whatever happened to each message.
    enableMenu(true);
  }


  /**
   * This method will take the indexes from the selected records and fill the list with the actual
   * records involved
   */
  private Vector selectedRecords() {
    /* declarations */
    Vector vector = new Vector();
    int[] selected = notelist.getSelectedIndexes();

    // indexes is rebuilt so entry i is the table row of vector entry i, in the order
    // getSelectedIndexes gives them.
    indexes.removeAllElements();

    /* add selected records */
    if ((selected != null)&&(selected.length > 0)) {
      for (int i=0; i<selected.length; i++) {
        indexes.addElement(new Integer(selected[i]));
        vector.addElement(notelist.getMessage(selected[i]));
      }
    }

    /* return */
    return vector;
  }


  /**
   * This method handles coping messages to another folder.  It takes a boolean indicating whether
   * to copy marked or selected messages.
   * @param mark boolean
   */
  public void copyMessages(boolean mark) {
    // The one-argument form always copies, never moves.
    copyMessages(mark, false);
  }


  /**
   * This method handles coping messages to another folder.  It takes a boolean indicating whether
   * to copy marked or selected messages.  It also takes an additional boolean parameter for
   * controlling the move (true) or copy (false).
   * @param mark boolean
   * @param move boolean
   */
  public void copyMessages(boolean mark, boolean move) {
    /* stop thread if in progress */
    if (previewcopy != null) previewcopy.stop();

    /* collect retrieve records */
    if (mark) {
      this.retrrecs = markedRecords();
    } else {
      this.retrrecs = selectedRecords();
    }

    /* run in the background */
    if (retrrecs.size() > 0) {
      /* get folder to copy into */
      ImapSelectFolder sel = new ImapSelectFolder(this, tree);
      if (sel.getFolder() != null) {
        previewcopy = new PreviewImapCopy(this, sel.getFolder(), move);
        previewcopy.start();
      }
    }
  }


  /**
   * This method copies messages to another folder.
   * @param mailbox ImapMailbox
   * @param move boolean
   */
  public void copyTheMessages(ImapMailbox mailbox, boolean move) {
    /* declarations */
    int sel[] = new int[retrrecs.size()];
    int ind = 0;
    boolean ret_code=false;
    String verb="Copying";
    String verb1="copied";
    if (move) {
      verb = new String("Moving");
      verb1 = new String("moved");
    }

    /* disable the menu */
    enableMenu(false);

    /* setup indexes to be copied */
    for (int i=0; i<retrrecs.size(); i++) {
      Imap4Message msg = (Imap4Message) retrrecs.elementAt(i);
      sel[i] = msg.getIndex();
    }

    /* write messages to the new folder */
    if (sel.length == 1) {
      // Status text such as "Copying [3] messages..." or "Moving [1] message...".
      text.setText(String.valueOf(verb).concat(String.valueOf(" [1] message...")));
    } else {
      text.setText(String.valueOf(String.valueOf(String.valueOf(verb).concat(String.valueOf(" [")))
                                                 .concat(String.valueOf(sel.length)))
                                                 .concat(String.valueOf("] messages...")));
    }
    // The whole set goes to the server in one copy call; the source messages are deleted only if
    // it returns true and this is a move.
    ret_code=notelist.copyMessages(sel, mailbox);

    /* delete selected messages if indicating a move */
    if (ret_code && move) {
      // Runs from the last record down, so removing a higher table row first does not shift the
      // lower rows still waiting in indexes; with rows 2 and 5, row 5 goes first and row 2 keeps
      // its position. This holds when indexes is ascending, as markedRecords makes it.
      for (int i=retrrecs.size()-1; i>=0; i--) {
        Imap4Message msg = (Imap4Message) retrrecs.elementAt(i);
        text.setText("Deleting message [".concat(String.valueOf(msg.getIndex())).concat("]"));
        try {
          msg.delete();
          ind = ((Integer) indexes.elementAt(i)).intValue();
          // The viewer is cleared only when the row being removed is the one selected row it is
          // showing.
          if (notelist.isSelected(ind) && notelist.selected() == 1) {
            textarea.clear();
          }
          notelist.removeItem(ind);
        } catch (Imap4Exception e) {
          System.out.println(e.toString());
        }
        // The message count label is refreshed after every deletion, not once at the end.
        notelist.updateMessages(msgs);
      }

      /* clear current message */
      notelist.clearCurrentMsg();
    }

    /* reset the menu */
    if (ret_code) {
      if (sel.length == 1) {
        // Final status such as "[3] Messages were moved successfully."; a failed copy call reports
        // "Message move failed." or "Message copy failed." instead.
        text.setText(String.valueOf(String.valueOf("[1] Message was ").concat(String.valueOf(verb1))).concat(String.valueOf(" successfully..")));
      } else {
        text.setText(String.valueOf(String.valueOf(String.valueOf(String.valueOf("[").concat(String.valueOf(sel.length))).concat(String.valueOf("] Messages were "))).concat(String.valueOf(verb1))).concat(String.valueOf(" successfully.")));
      }
    } else {
      if (move) {
        text.setText("Message move failed.");
      } else {
        text.setText("Message copy failed.");
      }
    }
    // Menus are enabled again on success and on failure.
    enableMenu(true);
  }


  /**
   * This method starts a download thread for the selected message
   */
  public void downloadMessage() {
    /* check that something is selected */
    if (this.notelist.getSelectedItem() != null) {
      // Starts the download worker only when a table row is selected; with none, nothing happens.
      ImapDownloadThread downthread = new ImapDownloadThread(this);
      downthread.start();
    }
  }


  /**
   * This method handles downloading the current message to a file.
   */
  public void downloadTheMessage() {
    /* declarations */
    notelist.getSelectedIndex();
    Vector item = null;
    int msgnum = 0;
    String fname = null;
    File tempfile = null;
    FileDialog fdlg = null;

    /* get the selected item */
    item = (Vector) notelist.getSelectedItem();

    if (item != null) {
      /* get target */
      fdlg = new FileDialog(this, "Save to file", FileDialog.SAVE);
      // The save dialog must be closed before the code goes on; a null file name means it was
      // cancelled and nothing is written.
      fdlg.show();
      if ((fname = fdlg.getFile()) != null) {
        tempfile = new File(fdlg.getDirectory(), fname);

        /* read the message */
        Imap4Message msg = notelist.getSelectedMessage();
        text.setText(String.valueOf(String.valueOf("Retrieving message [").concat(String.valueOf(msg.getIndex()))).concat(String.valueOf("]...")));
        try {
          // Success is reported only if the file exists after the write; a write error prints the
          // exception and shows an error with the message number.
          msg.writeMessage(tempfile);
          if (tempfile.exists()) {
            text.setText(String.valueOf(String.valueOf(String.valueOf("Message [").concat(String.valueOf(msg.getIndex()))).concat(String.valueOf("] was "))).concat(String.valueOf("downloaded successfully.")));
          }
        } catch (Imap4Exception e) {
          System.out.println(e.toString());
          text.setText(String.valueOf(String.valueOf("Errors occurred downloading message [").concat(String.valueOf(msg.getIndex()))).concat(String.valueOf("].")));
        }
      }
    }
  }


  /**
   * This method handles printing the selected messages.  It takes a boolean indicating whether to
   * print marked or selected messages.
   * @param mark boolean
   */
  public void printMessages(boolean mark) {
    /* stop thread if in progress */
    if (previewprint != null) previewprint.stop();

    /* collect retrieve records */
    if (mark) {
      this.retrrecs = markedRecords();
    } else {
      this.retrrecs = selectedRecords();
    }

    /* run in the background */
    if (retrrecs.size() > 0) {
      previewprint = new PreviewImapPrint(this);
      previewprint.start();
    }
  }


  /**
   * This method handles printing the current message to the printer.
   */
  public void printTheMessages() {
    /* declarations */
    File tempfile = null;
    Vector pvector = new Vector();

    /* disable the menu bar */
    enableMenu(false);

    /* write messages to local disk to be printed */
    for (int i=0; i<retrrecs.size(); i++) {
      Imap4Message msg = (Imap4Message) retrrecs.elementAt(i);
      text.setText("Reading message [".concat(String.valueOf(msg.getIndex())).concat("]"));

      /* create temp file and write message to it */
      tempfile = new File(new GenPopName(this.msgdir.getAbsolutePath()).getName());
      try {
        msg.writeMessage(tempfile);
        pvector.addElement(tempfile);
      } catch (Imap4Exception e) {
        System.out.println(e.toString());
      }
    }

    /* print messages */
    if (pvector.size() > 0) {
      // The printout uses the viewer's current header and decode settings.
      new PrintMsg(this.parent, pvector, this.textarea.getHeaderState(),
                   this.textarea.getDecodeState());
      // Temporary files are deleted once the PrintMsg constructor returns.
      for (int i=0; i<pvector.size(); i++) {
        tempfile = (File) pvector.elementAt(i);
        tempfile.delete();
      }
    }

    /* clear objects */
    pvector = null;
    tempfile = null;

    /* enable the menu */
    text.setText(new String("Print process has completed."));
    // Menus are enabled again even if no message could be read.
    enableMenu(true);
  }


  /**
   * This method will take the indexes from the marked records and fill the delete list with the
   * actual records involved, then start the delete thread.
   */
  public void deleteRecords() {
    /* stop thread if in progress */
    if (previewdel != null) previewdel.stop();

    /* collect delete records */
    delrecs = markedRecords();
    if (delrecs.size() > 0) {
      previewdel = new PreviewImapDelete(this);
      previewdel.start();
    }
  }


  /**
   * This method deletes the collected messages from the mailbox and removes them from the table
   */
  public void deleteNotes() {
    /* declarations */
    int msgnum = 0;

    /* disable the menu */
    enableMenu(false);

    /* delete each collected message */
    for (int i=0; i<delrecs.size(); i++) {
      /* get the message */
      Imap4Message msg = (Imap4Message) delrecs.elementAt(i);
      // Each message is deleted on the server in list order; a failure is only printed and the
      // loop goes on to the next.
      text.setText("Deleting message [".concat(String.valueOf(msg.getIndex())).concat("]"));

      /* delete from mailbox */
      try {
        msg.delete();
      } catch (Imap4Exception e) {
        System.out.println(e.toString());
      }
    }

    /* remove deleted message from table */
    text.setText("");
    textarea.clear();
    notelist.clearCurrentMsg();
    notelist.removeMessages(text, msgs);
  }
}
