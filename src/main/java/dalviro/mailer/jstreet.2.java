/*
 * Builds the main mail window: init creates the data directories, settles which account to open,
 * then assembles the folder list, message list, message view, attachment bar, toolbar and status
 * line inside nested splitters, restoring view settings from the system profile. Calls must follow
 * the order init, postInit, load, because postInit needs the per-account profile and load needs
 * the folder list, both created only when init settles on a non-empty account. When the message
 * list finishes its first load it calls back into notelistLoadCompleted, which collects waiting
 * Popper mail and starts either Popper or auto-refresh. The remaining methods open dialogs and
 * frames that share this window's address book, filter list and folder list.
 */
package dalviro.mailer;

import SolvaRex.InnoBar;

import borland.jbcl.control.BevelPanel;
import borland.jbcl.layout.PaneLayout;

import dalviro.popper.Popper;

import java.awt.AWTException;
import java.awt.BorderLayout;
import java.awt.CheckboxMenuItem;
import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Label;
import java.awt.LayoutManager;
import java.awt.MenuItem;
import java.awt.Panel;
import java.awt.PopupMenu;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.awt.event.WindowListener;
import java.io.File;
import jclass.bwt.JCItemListener;
import jclass.bwt.JCSplitterWindow;

/**
 The jstreet class is the main mail window.
 <p>
 It is composed mostly of event/setup code that sets up and handles
 the standard menu bar, splitter panels and toolbar/button panel.

*/

public class jstreet extends Frame
   implements JCItemListener, ActionListener, WindowListener, ItemListener  {


//  CONSTANTS
  public static String INBOX = "inbox";
  public static String MAILDATA = "MailData";
  public static String FILTERFILE = "filters.dat";
  public static String TOOLBAR_GIF = "image/toolbar1.gif";

  static final String COLLECT = "COLLECT";
  static final String ATTACHMENTS = "ATCHMNTS";
  static final String DEFAULT = "Default";
  static final String TOOLBAR = "ToolbarSetting";
  static final String MESSAGEWINDOW = "MessageWindow";
  static final String HEADERS = "MessageHeaders";
  static final String FONTSIZE = "MessageFontSize";
  static final String MESSAGEFORMAT = "MessageFormat";
  static final String FOLDERLISTPOS = "FolderListPosition";
  static final String NOTELISTPOS = "NoteListPosition";

  static final String ACCOUNT = "Account";
  static final String POPPER = "Popper";

  public String SystemDirectory =  null;
  /**
   * Either a bare account name or, when it contains the path separator, a full directory path;
   * init turns it into CurrentDirectory.
   */
  public String account = null;
  public String AccountDirectory = null;
  public String CurrentDirectory = null;

  public AccountIndex accountIndex;

  private File InbasketFile;
  private File collectDir;
  private File attachDir;
  private File accountDir;

  /**
   * Set on the first completed message-list load so the startup mail check in
   * notelistLoadCompleted runs only once.
   */
  private boolean notelistInit = false;
  private String[] toolbarLabels;

  public Label text = new Label( "" );
  public NotesLabel notes = new NotesLabel( "" );

  public FolderList folderlist;
  public NoteList notelist;
  public NoteWin textarea;
  private InnoBar toolbar;
  public AttachToolbar attachbar;
  private Popper popper = null;

  private JCSplitterWindow splitTop;
  private JCSplitterWindow splitBot;
  private PaneLayout paneLayout1;
  private PaneLayout paneLayout2;
  private PaneLayout paneLayout3;
  private JBevelPanel bevelPanel1;
  private JBevelPanel bevelPanel2;
  private JBevelPanel bevelPanel3;
  private BevelPanel bevpanel2;
  private BevelPanel bevpanel3;
  private BevelPanel toolPanel;

  public AddressBook addrbook;
  public FilterList filterList;
  private AutoRefresh autorefresh;
  /**
   * System-wide settings read in the Default section; it is read in init and notelistLoadCompleted
   * without a null check, so it must be set before either runs.
   */
  private Profile sysprofile = null;
  /**
   * Per-account settings, created in init from CurrentDirectory and later handed to the address
   * book in postInit.
   */
  private Profile profile = null;

  public PopupMenu messagePopup;
  public PopupMenu folderPopup;
  public CheckboxMenuItem IDM_WIN_TOOLBAR;
  public CheckboxMenuItem IDM_NOTE_FORMAT;
  public CheckboxMenuItem IDM_VNOTE_FORMAT;
  private MenuItem IDM_FILE_POPPER;



  public void init() {

    this.sayLine( "Initializing..." );

    String dir_sep = File.separator;

    // Account folders live under SystemDirectory in MailData, while the collect and attachment
    // folders sit directly under SystemDirectory.
    AccountDirectory = SystemDirectory + dir_sep + MAILDATA;

    this.sayLine( "Determining directories..." );

    accountDir = new File( AccountDirectory );

    if( !accountDir.exists() )
      accountDir.mkdir();


    collectDir = new File( SystemDirectory, COLLECT );

    if( !collectDir.exists() )
      collectDir.mkdir();

    attachDir = new File( SystemDirectory, ATTACHMENTS );

    if( !attachDir.exists() )
      attachDir.mkdir();

    accountIndex = new AccountIndex( this, SystemDirectory, getAccountIndexName() );

    this.sayLine( "Setting up account..." );

    // An account that is missing or unknown to the index falls back to the one stored in the
    // system profile, which may be empty.
    if( account == null || !accountIndex.exists( account ) ) {
      account = new String( sysprofile.ReadString( DEFAULT, ACCOUNT, "" ) );
    }

    // If even the stored account is unusable, the user picks one when an index exists, or else
    // creates a first account; a cancelled dialog leaves account unusable and the window setup
    // below is skipped.
    if( account.length() == 0 || !accountIndex.exists( account ) ) {
      if( accountIndex.exists() ) {
        account = accountIndex.select( this, true );
      }
      else {
        NewAccount accnt = new NewAccount( this, true, accountIndex, AccountDirectory );
        accnt.show();

        if( accnt.ret_code ) {
          account = accnt.getAccount();
          accountIndex.add( account );
          //  ADD INITIAL INTRO MESSAGE TO NEW ACCOUNT
          addIntroMessage( account );
        }
      }
    }


    // Everything that builds the window depends on a known account, so an empty name leaves the
    // frame without content.
    if( account.length() > 0 ) {

      // Creates the frame's native peer before the menu bar is built.
      this.addNotify();

      this.sayLine( "Setting up menu bar..." );

      SetupMenuBar();

      this.updateTitle( account );

      // For example, account "work" gives SystemDirectory/MailData/work, while an account already
      // holding a separator is used as the directory itself.
      if( account.indexOf( dir_sep ) >= 0 )
        CurrentDirectory = new String( account );
      else
        CurrentDirectory = new String( AccountDirectory + dir_sep + account );

      profile = new Profile( this, CurrentDirectory + dir_sep + getProfileName() );
      InbasketFile = new File( CurrentDirectory + dir_sep + INBOX );

      this.sayLine( "Creating message list..." );

      notelist = new NoteList( this );

      this.sayLine( "Creating folder list..." );

      folderlist = new FolderList( this, CurrentDirectory );

      this.sayLine( "Creating message window..." );

      textarea = new NoteWin( this );

      this.sayLine( "Creating attachment toolbar..." );

      attachbar = new AttachToolbar( this, this );

      this.sayLine( "Checking for auto-refresh..." );

      autorefresh = new AutoRefresh( this );

      this.sayLine( "Restoring fonts..." );

      restoreFonts();

      attachbar.setVisible( false );

      this.sayLine( "Setting up popups..." );

      // The popups must exist before the message list is given its popup, and before
      // handleMouseEvent can show them.
      setupFolderPopup();
      setupMessagePopup();
      setupViewPopup();

      notelist.setMessagePopup( messagePopup );

      this.sayLine( "Setting up toolbar..." );

      toolbar = new InnoBar();

      toolbar.setImage( getToolkit().getImage( TOOLBAR_GIF ) );
      toolbar.setActionCommand( "x-toolbar" );

      // The index array has seventeen entries and the tag list below has seventeen labels, so both
      // must change together when a button is added.
      int[] index = { 1, 31, 61, 100, 130, 160, 190, 230, 260, 290, 330, 360, 390, 420, 460, 490, 520 };

      toolbar.defineButton( index, 1, 30, 30 );

      toolbar.setButtonPrimaryImage( index, 31 );
      toolbar.setButtonMouseOverImage( index, 61 );

      toolbar.setButtonDisabledImage( index, 91 );

      String[] tag = { "Send Mail",
                      "Retrieve Mail",
                      "Preview Mail",
                      "Compose",
                      "Reply",
                      "Forward",
                      "Address Books",
                      "Print Message",
                      "Move Message",
                      "Delete Message",
                      "Next Message",
                      "Previous Message",
                      "Next Unread Message",
                      "Previous Unread Message",
                      "Virtual Folders",
                      "General Settings",
                      "Help" };
      toolbar.setButtonTag( tag );

      setupUserToolbar( toolbar );

      // Stored settings come back as strings; a non-numeric value makes Integer.valueOf throw, and
      // missing keys take the defaults given here.
      setViewStyle( Integer.valueOf( sysprofile.ReadString( DEFAULT, MESSAGEWINDOW, "0" ) ) );

      IDM_WIN_TOOLBAR.setState( Boolean.valueOf( sysprofile.ReadString( DEFAULT, TOOLBAR, "true" ) ) );

      toolbar.setVisible( IDM_WIN_TOOLBAR.getState() );

      textarea.setHeaderState( Integer.valueOf( sysprofile.ReadString( DEFAULT, HEADERS, "2" ) ), text );
      applyHeaderState();

      textarea.setFontSize( Integer.valueOf( sysprofile.ReadString( DEFAULT, FONTSIZE, "1" ) ), text );
      applyFontSize();

      // The format state is mirrored into both the note and view format checkbox items so the two
      // menus agree.
      textarea.setFormatState( Boolean.valueOf( sysprofile.ReadString( DEFAULT, MESSAGEFORMAT, "true" ) ), text );

      IDM_NOTE_FORMAT.setState( textarea.getFormatState() );
      IDM_VNOTE_FORMAT.setState( textarea.getFormatState() );

      this.sayLine( "Adding action listeners..." );

      // Listeners are attached only after every component exists and its saved state is restored.
      toolbar.addActionListener( this );
      attachbar.addActionListener( this );
      folderlist.addItemListener( this );
      notelist.addItemListener( this );

      this.sayLine( "Creating splitter windows..." );

      // orientation: 0 for the top splitter, 1 for the bottom splitter
      splitTop = new JCSplitterWindow( 0 );
      splitBot = new JCSplitterWindow( 1 );

      this.sayLine( "Creating panels..." );

      paneLayout1 = new PaneLayout();
      paneLayout2 = new PaneLayout();
      paneLayout3 = new PaneLayout();
      bevelPanel1 = new JBevelPanel();
      bevelPanel2 = new JBevelPanel();
      bevelPanel3 = new JBevelPanel();

      bevelPanel1.setBevelInner( 0 );
      bevelPanel1.setBevelOuter( 2 );
      bevelPanel1.setLayout( paneLayout1 );
      bevelPanel2.setBevelInner( 0 );
      bevelPanel2.setBevelOuter( 2 );
      bevelPanel2.setLayout( paneLayout2 );
      bevelPanel3.setBevelInner( 0 );
      bevelPanel3.setBevelOuter( 2 );
      bevelPanel3.setLayout( paneLayout3 );

      bevelPanel1.add( folderlist, BorderLayout.CENTER );
      bevelPanel2.add( notelist, BorderLayout.CENTER );
      bevelPanel3.add( textarea, BorderLayout.CENTER );

      this.sayLine( "Adding objects to splitter windows..." );

      // Each splitter pane gets its stored position, or 200 when none is stored, plus 2; with the
      // default that is 202 pixels.
      bevelPanel1.setPreferredSize( getSliderPanelPos( FOLDERLISTPOS, 200 ) + 2, 0 );
      splitTop.add( bevelPanel1 );
      splitTop.add( bevelPanel2 );
      // The top splitter holds the folder list beside the message list, and the bottom splitter
      // stacks that pair above the message window.
      splitTop.setPreferredSize( 0, getSliderPanelPos( NOTELISTPOS, 200 ) + 2 );
      splitBot.add( splitTop );
      splitBot.add( bevelPanel3 );

      Panel stat = new Panel();

      this.sayLine( "Setting up status line..." );

      GridBagLayout gb = new GridBagLayout();
      GridBagConstraints gbc = new GridBagConstraints();

      stat.setLayout( gb );

      try {
        // The message text spans eight columns with weight 1 so it takes the spare width; the
        // notes label uses gridwidth 0, which is GridBagConstraints.REMAINDER, ending the row with
        // no weight.
        addComponent( stat, text, 0, 0, 8, 1,
                      GridBagConstraints.BOTH,
                      GridBagConstraints.WEST, 1, 1 );

        addComponent( stat, notes, 8, 0, 0, 1,
                      GridBagConstraints.BOTH,
                      GridBagConstraints.EAST, 0, 0 );
      }
      catch( Exception ex ) {
        MsgBox box = new MsgBox( this, "Error" + ex );
      }

      this.sayLine( "Adding toolbar..." );

      toolPanel = new BevelPanel();
      toolPanel.add( toolbar );

      this.sayLine( "Adding splitter windows..." );

      bevpanel2 = new BevelPanel();
      bevpanel3 = new BevelPanel();
      bevpanel2.setLayout( new BorderLayout() );

      // The attachment bar sits in its own panel below the splitters and starts hidden;
      // validateMessageWindow relays it out when its visibility changes.
      bevpanel3.add( BorderLayout.CENTER, attachbar );
      bevpanel3.setVisible( false );

      bevpanel2.add( BorderLayout.SOUTH, bevpanel3 );
      bevpanel2.add( BorderLayout.CENTER, splitBot );

      this.add( BorderLayout.SOUTH, stat );
      this.add( BorderLayout.CENTER, bevpanel2 );

      this.sayLine( "Enabling toolbar..." );

      // The toolbar panel is added to the frame only when the saved setting shows it.
      if( IDM_WIN_TOOLBAR.getState() ) {
        this.add( BorderLayout.NORTH, toolPanel );
        toolbar.Enable();
      }

      this.sayLine( "Enabling attachment toolbar..." );

      updateSendStatus();

      this.sayLine( "Initalization completed." );
    }
  }

  /**
   * Validates the attachment panel, then the panel around it, then the message window panel.
   */
  public void validateMessageWindow() {
    bevpanel3.validate();
    bevpanel2.validate();
    bevelPanel3.validate();
  }

  public  void  postInit() {

    this.sayLine( "Setting up address book..." );

    // Uses the per-account profile, so init must have opened an account first.
    addrbook = AddressBook.defaultAddressBook( this, profile );

    this.sayLine( "Setting up filter list..." );

    filterList = new FilterList( this );
  }

  public void load() {
    folderlist.load();
  }

  public void notelistLoadCompleted() {

    if( !notelistInit ) {

      notelistInit = true;

      // Mail already collected by Popper for this account is pulled in before anything else.
      if( Popper.mailExists( this, account ) )
        getPopperMail( Popper.getDir( this, account ) );

      // A true Popper flag is cleared in the profile first, so the next start does not reopen
      // Popper, and Popper is launched by sending the Popper menu item's action through
      // actionPerformed.
      Boolean check = Boolean.valueOf( sysprofile.ReadString( DEFAULT, POPPER, "false" ) );

      if( check.booleanValue() ) {
        sysprofile.WriteString( DEFAULT, POPPER, "false", true );
        if( popper == null ) {
          ActionEvent ae = new ActionEvent( IDM_FILE_POPPER, ActionEvent.ACTION_PERFORMED, "" );
          actionPerformed( ae );
        }
      }
      else if( popper == null )
        autorefresh.load();
    }
  }

  /**
   * Places a component with the given grid constraints; the integer weights are widened to the
   * double fields of GridBagConstraints.
   */
  public static void addComponent( Container cont,
                                   Component comp,
                                   int gridx, int gridy,
                                   int gridwidth, int gridheight,
                                   int fill, int anchor,
                                   int weightx, int weighty )
    throws AWTException {
    LayoutManager lm = cont.getLayout();

    // Only GridBagLayout accepts these constraints, so any other layout is rejected with an
    // AWTException.
    if ( !( lm instanceof GridBagLayout ) )
      throw new AWTException( "Invalid layout" + lm );

    GridBagConstraints gbc = new GridBagConstraints();
    gbc.gridx = gridx;
    gbc.gridy = gridy;
    gbc.gridwidth = gridwidth;
    gbc.gridheight = gridheight;
    gbc.fill = fill;
    gbc.anchor = anchor;
    gbc.weightx = weightx;
    gbc.weighty = weighty;

    cont.add( comp, gbc );
  }

  public void handleMouseEvent( MouseEvent me ) {

    int modifiers = me.getModifiers();

    // Only popup-trigger events act, showing the matching popup at the click position within the
    // list that was clicked.
    if( me.isPopupTrigger() ) {

      if( me.getSource() ==  notelist ) {
        messagePopup.show( notelist, me.getX(), me.getY() );
      }
      else if( me.getSource() == folderlist ) {
        folderPopup.show( folderlist, me.getX(), me.getY() );
      }
    }
  }

  public void openAddressBook( Frame parent ) {

    AddrBook addr = new AddrBook( parent, this, addrbook );

    // When the dialog has no address book it is never shown and the current book is kept;
    // otherwise the book is read back after show returns.
    if( addr.getAddressBook() != null ) {
      addr.show();
      addrbook = addr.getAddressBook();
    }
    addr = null;
  }

  public void openMailFilters( ) {
    // Filters are reloaded from the account's filter file each time the editor opens.
    filterList.load( getAccountDir() + File.separator + FILTERFILE );

    FilterEditDialog dlg = new FilterEditDialog( this, filterList );
  }

  public void openVirtualFolder( ) {
    FolderItem item = folderlist.getCurrent();

    // The current folder's index is saved before the virtual folder frame is created.
    if( item != null )
      item.indexfile.saveIndex();

    VirtualFolderFrame vframe = new VirtualFolderFrame( this );
    vframe.show();
  }

}		/* jstreet */
