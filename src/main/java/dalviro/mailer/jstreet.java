/*
 * Defines the mailer's main AWT frame, which listens for item, action and window events and holds
 * the shared state that other classes read through its getters. Static string fields name the
 * files, directories and images the program uses, and the image paths are built from IMAGEDIR when
 * the class loads. Each instance keeps the system directory, the current account directory and the
 * account name, and its getters build paths from them, creating some directories on demand.
 * initSystemDir has to run before the profile, debug-log and directory helpers, because
 * SystemDirectory and sysDir start out null and those helpers read them. While isFat is set, the
 * per-account name getters return the ShortName variants instead of the long names declared here.
 */
package dalviro.mailer;

import SolvaRex.InnoBar;

import BrataZo.BrataZo_2;

import borland.jbcl.control.BevelPanel;
import borland.jbcl.layout.PaneLayout;

import dalviro.popper.Popper;
import java.awt.AWTEvent;
import java.awt.CheckboxMenuItem;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuItem;
import java.awt.PopupMenu;
import java.awt.event.ActionListener;
import java.awt.event.ItemListener;
import java.awt.event.WindowListener;
import java.io.File;
import java.util.Calendar;
import java.util.Vector;
import jclass.bwt.JCItemListener;
import jclass.bwt.JCSplitterWindow;
import borland.jbcl.control.FontChooserDialog;
import java.awt.AWTException;
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Panel;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.sql.Date;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import jclass.bwt.JCItemEvent;

/**
 * Main frame of the mailer: holds the shared file and directory names, the
 * window's controls and menus, and the helpers for the system and account
 * directories.
 */
public class jstreet extends Frame implements JCItemListener, ActionListener,
		      ItemListener, WindowListener {
   static final boolean BETA = false;
   /**
    * Starts true and is static and non-final, so its value is shared by every instance and can be
    * changed while the program runs.
    */
   static boolean longFileNames = true;

   /**
    * These names are resolved against the system or account directories. They are public and
    * non-final, so any class can reassign them.
    */
   public static String HELPPROFILE = new String("jstreethelp.ini");
   public static String TEMPLATES = new String("templates");
   public static String FILTERCLASSES  = new String("FilterClasses");
   public static String TOOLBAR_PROFILE = new String("toolbar.profile");
   public static String VIRTBAR_PROFILE = new String("virtbar.profile");
   public static String COMPBAR_PROFILE = new String("compbar.profile");
   public static String COMPEXIT_PROFILE = new String("compbarp.profile");
   public static String PROFILENAME = new String("Account.Settings");
   public static String ADDRBOOKEXT = new String("AddressBook.html");
   public static String REMOTEINDEXFILE = new String("Remote.Folder.Index");
   public static String ACTION_LOG_FILE = new String("Transaction.Log");
   public static String ACCOUNTINDEXFILE = new String("Account.Index");
   public static String FOLDERPROFILE = new String("Folder.Options");
   public static String DRAFTEXT = new String("Draft");
   public static String TEMPLATEEXT = new String("Template");
   public static String CHARSETFILE = new String("Character.Sets");
   public static String KEYFILE = new String("Custom.Keystrokes");
   public static String LAST15_FILE = new String("Last15.List");
   public static String INBOX = new String("inbox");
   public static String OUTBOX = new String("outbox");
   public static String IMAGEDIR = new String("image");
   public static String DRAFTS = new String("drafts");
   public static String HELPDIR = new String("doc");
   public static String TRASHBOX   = new String("trash");
   public static String SENTBOX   = new String("sent");
   public static String MAILER   = new String("Mailer");
   public static String MAILDATA   = new String("MailData");
   public static String SYSPROFILE = new String("jstreet.ini");
   public static String FILTERFILE = new String("filters.dat");
   public static String INDEXFILE  = new String("PopFiles.Inx");
   public static String PRINTQUEUE = new String("Print Queue");
   public static String PRESS_LETTER  = new String("Press.Ltr");
   public static String CHARTER_LETTER  = new String("Charter.Ltr");
   public static String NEWUSER_LETTER  = new String("NewUser.Ltr");
   public static String TECH_TEMPLATE  = new String("TechSupport.Template");
   public static String AUTOSAVEFILE  = new String("AutoSave.Fil");
   public static String TEMP_DIR  = new String("$$temp$$.$$temp$$");
   /**
    * Concatenated with IMAGEDIR during class initialisation, so a later reassignment of IMAGEDIR
    * does not change these already-built paths.
    */
   public static String ATTADD_IMAGE  = new String(IMAGEDIR + new String("/attadd.gif"));
   public static String TOOLBAR_GIF  = new String(IMAGEDIR + new String("/toolbar1.gif"));
   public static String COMPOSE_GIF  = new String(IMAGEDIR + new String("/compostb.gif"));
   public static String PIN_NOTE1_GIF  = new String(IMAGEDIR + new String("/stickon.gif"));
   public static String PIN_NOTE2_GIF  = new String(IMAGEDIR + new String("/stickoff.gif"));
   public static String FILE_CLOSED  = new String(IMAGEDIR + new String("/fileclos.gif"));
   public static String FILE_CLOSED_SEL  = new String(IMAGEDIR + new String("/filecsel.gif"));
   public static String FILES_CLOSED  = new String(IMAGEDIR + new String("/filesclo.gif"));
   public static String FILES_CLOSED_SEL  = new String(IMAGEDIR + new String("/filescse.gif"));
   public static String FILES_OPEN  = new String(IMAGEDIR + new String("/filesope.gif"));
   public static String FILES_OPEN_SEL  = new String(IMAGEDIR + new String("/filesose.gif"));
   public static String MARK_FILE  = new String(IMAGEDIR + new String("/premark.gif"));
   public static String ATTACH_IMAGE  = new String(IMAGEDIR + new String("/attach.gif"));
   public static String OPENEDENVELOPEGIF  = new String(IMAGEDIR + new String("/openenv.gif"));
   public static String CLOSEDENVELOPEGIF  = new String(IMAGEDIR + new String("/closenv.gif"));
   public static String NOTE_BOTH  = new String(IMAGEDIR + new String("/noteboth.gif"));
   public static String NOTE_STICKY  = new String(IMAGEDIR + new String("/notestic.gif"));
   public static String NOTE_ATTACH  = new String(IMAGEDIR + new String("/noteatt.gif"));
   public static String SORT_ASC  = new String(IMAGEDIR + new String("/sortasc.gif"));
   public static String SORT_DESC  = new String(IMAGEDIR + new String("/sortdesc.gif"));

   /**
    * Holds exactly five image paths, so only indexes 0 through 4 are valid, and they are fixed
    * when the class loads, like the other image paths.
    */
   static String flag [] =    { IMAGEDIR + "/flagblac.gif", 
			        IMAGEDIR + "/flagyell.gif", 
			        IMAGEDIR + "/flagred.gif", 
			        IMAGEDIR + "/flaggree.gif", 
			        IMAGEDIR + "/flagblue.gif" };


   /**
    * Unlike the public names above, these are final and package-private, so only classes in
    * dalviro.mailer can read them and none can reassign them.
    */
   static final  String REGISTER = new String("Registration");
   static final  String LICENSE_NUMBER = new String("LicenseNumber");
   static final  String CURRENT_VERSION = new String("CurrentVersion");
   static final  String FIRST_RUN_DATE = new String("FirstRunDate");
   static final  String TITLE = new String("J Street Mailer");
   static final  String LONG_FILE_NAMES = new String("LongFileNames");

   static final  String COLLECT = new String("COLLECT");
   static final  String ATTACHMENTS = new String("ATCHMNTS");

   static final  String LDAP_PROFILE = new String("LDAP.INI");


   static final String EXPDATE = new String("July  23, 1998");
   static final String CHECKDATE = new String("July  15, 1998");

   static final  String DEFAULT = new String("Default");
   static final  String TOOLBAR = new String("ToolbarSetting");
   static final  String MESSAGEWINDOW = new String("MessageWindow");
   static final  String HEADERS = new String("MessageHeaders");
   static final  String FONTSIZE = new String("MessageFontSize");
   static final  String MESSAGEFORMAT = new String("MessageFormat");
   static final  String MSGCOLWIDTHS = new String("MessageColumnWidths");
   static final  String VFLDRCOLWIDTHS = new String("VirtFolderColumnWidths");
   static final  String FOLDERLISTPOS = new String("FolderListPosition");
   static final  String NOTELISTPOS = new String("NoteListPosition");
   static final  String NOTEVIEWPOS = new String("NoteViewPosition");
   static final  String ACCOUNT = new String("Account");
   static final  String POPPER = new String("Popper");
   static final  String DEBUG_FILE = new String("DEBUG.OUT");
   static final  String UIDL_FILE = new String("UIDL.IDS");

   static final  String NOTELISTFONT = new String("NotelistFont");
   static final  String FOLDERLISTFONT = new String("FolderlistFont");
   static final  String VERTSPLIT = new String("VerticalSplit");
   static final  String HORZSPLIT = new String("HorizontalSplit");
   static final  String XMAILER = new String("J Street Mailer (build 98.6.3)");
   static final  String COMPANY = new String("Sample Software Corp.");
   static final  String WEBPAGE = new String("http://www.sample-software.example");
   static final  String ADDRESS = new String("Anytown, Example State");
   static final  String COPYRIGHT = new String("(c) Copyright 1998, Sample Software Corp.");


   public String SaveName = new String("Dalviro");
   public String SaveWindowPos = new String("WindowPosition");
   public String licenseNum = null;
   public String account = null;
   /**
    * Stays null until initSystemDir fills it with a default. If a caller sets it first,
    * initSystemDir keeps that value.
    */
   public String SystemDirectory = null;
   /**
    * Kept apart from CurrentDirectory: getAllAccountDir returns this one, while getAccountDir
    * returns CurrentDirectory.
    */
   public String AccountDirectory = null;
   /**
    * getAccountDir, getPrintQueueDir and getDefFileFolder all build on this value, so it must be
    * set before any of them is called.
    */
   public String CurrentDirectory = null;
   public AccountIndex accountIndex;

   private ViewWindow actionlog;
   private File InbasketFile;
   /**
    * Assigned in initSystemDir, and sayLine resolves the debug file against it on every call.
    */
   private File sysDir;
   private File collectDir;
   private File attachDir;
   private File accountDir;
   private File PrintQueueDir;
   private boolean notelistInit = false;
   /**
    * Defaults to false, so the four name getters return the long names until something sets it.
    */
   private boolean isFat = false;
   private StickyNote sticky = null;
   private Object actionItem;
   private String toolbarLabels[];

   private MenuBar menu;
   public Label text = new Label("");
   public NotesLabel notes = new NotesLabel("");
   public FolderList folderlist;
   public NoteList notelist;
   public NoteWin textarea;
   private InnoBar toolbar;
   public AttachToolbar attachbar;
   
   private Popper popper = null;
   
   private JCSplitterWindow splitTop;
   private JCSplitterWindow splitBot;
   private BrataZo_2 help;
   
   private PaneLayout paneLayout1;
   private PaneLayout paneLayout2;
   private PaneLayout paneLayout3;
   private JBevelPanel bevelPanel1;
   private JBevelPanel bevelPanel2;
   private JBevelPanel bevelPanel3;
   private BevelPanel bevpanel2;
   private BevelPanel bevpanel3;
   private BevelPanel toolPanel;
   public Compose compose;
   public PreviewMail preview;
   public PreviewImapMail previewImap;
   private ImapRetrieve imapRetr;
   private Pop3 pop3Retr;
   private Pop3 pop3Send;
   private Smtp smtp;
   private PpoOut ppoout;
   private PpoIn ppoin;
   public  AddressBook addrbook = null;
   public  FilterList filterList = null;
   private AutoRefresh autorefresh;

   /**
    * Created lazily by the first addVFolder call, so it is null while no virtual folder has been
    * added.
    */
   private Vector vFolders = null;
   private Profile sysprofile = null;
   private Profile profile = null;
   
   public PopupMenu messagePopup;
   public PopupMenu folderPopup;
   public PopupMenu viewPopup;
  
   // Menu Definition
   private Menu menuFile;
      private Menu menuNote;
      private Menu menuTool;
      private Menu menuAccount;
      private Menu menuFolder;
   private Menu menuSettings;
      private Menu menuHeaders;
      private Menu menuVHeaders;
      private Menu menuFont;
      private Menu menuVFont;
   private Menu menuWin;
   private Menu menuUtil;
   private Menu menuMsg;
   private Menu menuHelp;

   /**
    * IDM_WIN_TOOLBAR's checked state is what both toolbarEnabled and isToolbarUp report, so these
    * items must exist before either is called.
    */
   public CheckboxMenuItem IDM_MSG_BROWSER,
			    IDM_MSG_HOTJAVA,
			    IDM_MSG_TEXTAREA,
                            IDM_WIN_TOOLBAR,
                            IDM_NOTE_FORMAT,
                            IDM_NOTE_DECODE,
                            IDM_HEADER_NONE,
                            IDM_HEADER_BRIEF,
                            IDM_HEADER_NORMAL,
                            IDM_HEADER_ALL,
                            IDM_VHEADER_NONE,
                            IDM_VHEADER_BRIEF,
                            IDM_VHEADER_NORMAL,
                            IDM_VHEADER_ALL,
                            IDM_FONT_SMALL,
                            IDM_FONT_MEDIUM,
                            IDM_FONT_LARGE,
                            IDM_FONT_XLARGE,
                            IDM_VFONT_SMALL,
                            IDM_VFONT_MEDIUM,
                            IDM_VFONT_LARGE,
                            IDM_VFONT_XLARGE,
                            IDM_VNOTE_DECODE,
                            IDM_VNOTE_FORMAT;
   private MenuItem IDM_TOOL_FILTERS,
                    IDM_TOOL_ADDRBOOK,
                    IDM_TOOL_DOWNLOAD,
                    IDM_TOOL_VFOLDER,
                    IDM_FILE_GET,
                    IDM_FILE_LIC,
                    IDM_FILE_BREAK,
                    IDM_FILE_POPPER,
                    IDM_FILE_SEND,
                    IDM_FILE_BREAKSEND,
                    IDM_FILE_PREVIEW,
		    IDM_FILE_ACTIONLOG,
                    IDM_FILE_FLISTFONT,
		    IDM_FILE_EXIT,
		    IDM_SETTINGS_GENERAL,
		    IDM_SETTINGS_ADVANCED,
                    IDM_NOTE_DELETE,
                    IDM_NOTE_CLIPBOARD,
                    IDM_NOTE_PRINT,
                    IDM_NOTE_COMPOSE,
                    IDM_NOTE_COPY,
		    IDM_NOTE_BROWSER,
                    IDM_NOTE_MOVE,
                    IDM_NOTE_REPLY,
                    IDM_NOTE_FORWARD,
                    IDM_NOTE_BOUNCE,
                    IDM_NOTE_ROUTE,
                    IDM_NOTE_EDIT,
                    IDM_NOTE_COLORCODE,
                    IDM_NOTE_PINNOTE,
                    IDM_NOTE_SAVEAS,
                    IDM_NOTE_ADDRADD,
                    IDM_FOLDER_CREATE,
                    IDM_FOLDER_CREATE_SUB,
                    IDM_FOLDER_CREATE_REMOTE,
                    IDM_FOLDER_DELETE,
                    IDM_FOLDER_EXPANDALL,
                    IDM_FOLDER_COLLAPSEALL,
                    IDM_FOLDER_FONT,
		    IDM_ACCOUNT_CREATE,
		    IDM_ACCOUNT_DELETE,
                    IDM_PNOTE_DELETE,
                    IDM_PNOTE_PRINT,
                    IDM_PNOTE_COMPOSE,
                    IDM_PNOTE_COPY,
                    IDM_PNOTE_MOVE,
                    IDM_PNOTE_REPLY,
                    IDM_PNOTE_FORWARD,
                    IDM_PNOTE_BOUNCE,
                    IDM_PNOTE_ROUTE,
                    IDM_PNOTE_EDIT,
                    IDM_PNOTE_COLORCODE,
                    IDM_PNOTE_PINNOTE,
                    IDM_PNOTE_ADDRADD,
                    IDM_PFOLDER_CREATE,
                    IDM_PFOLDER_CREATE_SUB,
                    IDM_PFOLDER_CREATE_REMOTE,
                    IDM_PFOLDER_CHANGE,
                    IDM_PFOLDER_DELETE,
                    IDM_PFOLDER_EXPANDALL,
                    IDM_PFOLDER_COLLAPSEALL,
                    IDM_VNOTE_DELETE,
                    IDM_VNOTE_PRINT,
                    IDM_VNOTE_COPY,
		    IDM_VNOTE_BROWSER,
                    IDM_VNOTE_MOVE,
                    IDM_VNOTE_REPLY,
                    IDM_VNOTE_FORWARD,
                    IDM_VNOTE_COLORCODE,
                    IDM_VNOTE_BOUNCE,
                    IDM_VNOTE_ROUTE,
                    IDM_VNOTE_EDIT,
                    IDM_VNOTE_PINNOTE,
                    IDM_VNOTE_ADDRADD,
                    IDM_VNOTE_CLIPBOARD,
		    IDM_HELP_ABOUT,
                    IDM_HELP_CONTENTS,
		    IDM_UTIL_OPEN,
		    IDM_UTIL_UNOPEN,
		    IDM_UTIL_COPYACC,
		    IDM_UTIL_MOVEACC,
                    IDM_UTIL_STOREATT;

/**
 * enableEvents makes AWT pass window and mouse events to this frame's processEvent even when no
 * listener is registered. Menus, panels and directories are not built here and stay null until
 * other code sets them.
 */
jstreet() {
    super();
    setTitle(TITLE);
    enableEvents(AWTEvent.WINDOW_EVENT_MASK);
    enableEvents(AWTEvent.MOUSE_EVENT_MASK);

}

/**
 * Puts the account in brackets after the fixed title; for account "work" the title becomes TITLE
 * followed by " [work]".
 */
public void updateTitle(String account) {
   String title;

   title = new String(TITLE + " [" + account + "]");
   this.setTitle(title);
   
}

public String getSystemDir() {
   return SystemDirectory;
}

/**
 * Appends without checking for duplicates, so adding the same list twice stores it twice.
 */
public void addVFolder(VirtualFolderList vf) {
    if (vFolders == null) {
       vFolders = new Vector();
    }
    vFolders.addElement(vf);
    
}


/**
 * Creates the drafts directory under SystemDirectory first and then a per-account subdirectory
 * inside it. It reads SystemDirectory and account, so both must be set before the call.
 */
public File getDraftDir() {
   File dir;

   dir = new File(SystemDirectory, DRAFTS);
   if (!dir.exists())
      dir.mkdir();

   // The account name becomes a directory name, so ':' and the first character of the platform
   // separator turn into '_'; on Windows "pop:mail\\box" becomes "pop_mail_box".
   dir = new File(dir, account.replace(':','_').replace(File.separator.charAt(0),'_'));
   if(!dir.exists())
      dir.mkdir();

   return dir;
}

/**
 * Returns the templates directory under SystemDirectory and creates it if it is absent.
 */
public File getTemplateDir() {
   File dir;

   dir = new File(SystemDirectory, TEMPLATES);
   if (!dir.exists()) {
      // copyTechTemplate runs only when this call created the directory. If the directory already
      // exists, or mkdir fails, nothing is copied.
      if (dir.mkdir()) {
	 copyTechTemplate();
      }
   }

   return dir;
}


/**
 * Despite the name, this returns CurrentDirectory, the selected account's directory;
 * getAllAccountDir returns the parent AccountDirectory.
 */
public String getAccountDir() {

   return CurrentDirectory;
}

public String getAccount() {

   return account;
}


public String getAllAccountDir() {

   return AccountDirectory;
}

public Profile getProfile() {
   return profile;
}

public Profile getSystemProfile() {
   return sysprofile;
}

/**
 * Returns whatever InbasketFile holds, which is null until it is assigned.
 */
public File getInboxDir() {
   return InbasketFile;
}


public boolean isFAT() {
   return isFat;
}

/**
 * A new File is built from CurrentDirectory on every call and the field is overwritten. The
 * directory is not created here, so callers must check it exists.
 */
public File getPrintQueueDir() {
   PrintQueueDir = new File(CurrentDirectory + File.separator + PRINTQUEUE);
   return PrintQueueDir;
}

public File getCollectDir() {
   return collectDir;
}

public File getAttachDir() {
   return attachDir;
}


/**
 * For CurrentDirectory "Mailer/work" on a '/' separator system, this yields "Mailer/work/sent".
 */
public String getDefFileFolder() {
   return (new String(CurrentDirectory + File.separator + SENTBOX));
}

/**
 * This getter and the three after it share one pattern: while isFat is true they return the
 * ShortName constant, otherwise the long name declared in this class.
 */
public String	getRemoteIndexName() {
   if (isFat) {
      return ShortName.REMOTEINDEXFILE;
   }
   else {
      return REMOTEINDEXFILE;
   }
}

public String getProfileName() {
   if (isFat) {
      return ShortName.PROFILENAME;
   }
   else {
      return PROFILENAME;
   }
}

public String getAccountIndexName() {
   if (isFat) {
      return ShortName.ACCOUNTINDEXFILE;
   }
   else {
      return ACCOUNTINDEXFILE;
   }
}


public String getFolderSettingsName() {
   if (isFat) {
      return  ShortName.FOLDERPROFILE;
   }
   else {
      return FOLDERPROFILE;
   }
}


/**
 * Reads the same checkbox item as isToolbarUp, so the two always agree.
 */
public boolean toolbarEnabled() {
    return IDM_WIN_TOOLBAR.getState();
}


/**
 * Delegates to notelist, so notelist must already be built when this is called.
 */
public FolderIndexItem getSelectedMessage() {
  return notelist.getSelectedMessage(); 
}


/**
 * True only once folderlist reports it has finished loading; folderlist must be non-null when this
 * is called.
 */
public boolean ready() {
  boolean ret_code;
  ret_code = false;
 
  if (folderlist.isLoaded())
    ret_code = true;
  return ret_code;
}

public boolean isToolbarUp() {
    return IDM_WIN_TOOLBAR.getState();
}

/**
 * Each call appends one line made of a timestamp, a space and the message. Creating the debug file
 * in the system directory is enough to turn logging on.
 */
public void sayLine(String msg) {
  File debug = new File(sysDir, DEBUG_FILE);

  // Debug output is only written when the debug file already exists
  if(debug.exists()) {
      PopFileWriter out = new PopFileWriter();
      // If openAppend fails, the message is dropped without any error reported.
      if(out.openAppend(debug)) {
	
	out.lineOut(getTimestamp() + " " + msg + "\n");
	out.close();
      }
  }
}


/**
 * Produces an hour:minute:second string on a 24-hour clock, using the device's default time zone
 * and locale through Calendar.getInstance.
 */
public static String getTimestamp() {
    String text = null;
    int    hr;
    Calendar date;
    
    date = Calendar.getInstance();

    // Calendar.HOUR runs from 0 to 11, so the AM_PM check below is what turns it into a 24-hour
    // value.
    hr = date.get(Calendar.HOUR);
    // Calendar returns AM=0, PM=1
    if(date.get(Calendar.AM_PM) == 1 && hr < 12)
      hr += 12;

    // Each part goes through Compose.Pad; at 3:07:09 PM, HOUR is 3 and AM_PM is 1, so hr becomes
    // 15 and the parts are 15, 7 and 9. At noon, HOUR is 0 and becomes 12.
    text = Compose.Pad(hr) + ":" + 
           Compose.Pad(date.get(Calendar.MINUTE)) + ":" + 
	   Compose.Pad(date.get(Calendar.SECOND));

    return text;
}


/**
 * Sets up the system directory, then loads the system profile, then runs the long-filename and GIF
 * checks. Later calls to sayLine, getDraftDir and getTemplateDir depend on what this sets.
 */
public void initSystemDir() {

 // The default is a "Mailer" folder under the JVM's working directory. A value a caller set
 // earlier is kept.
 if(SystemDirectory == null)
    SystemDirectory = new String(System.getProperty("user.dir") 
				 + File.separator + MAILER);

 sysDir = new File(SystemDirectory);
 // mkdir creates only the last path part, so the parent directory has to exist already. Its result
 // is not checked.
 if(!sysDir.exists()) 
    sysDir.mkdir();
 

  // The system profile is created only after the directory step above, and its path is built from
  // SystemDirectory.
  sysprofile = new Profile(this,
	        SystemDirectory + File.separator + SYSPROFILE);   


  // Check the availability of long file names on the user's system
  //============================================================================
  checkLongFilenames();

  // Check the GIF image files
  //============================================================================
  sayLine("Checking GIF files...");
   // The line logged just before this call reaches the debug file only if that file already exists
   // in sysDir.
   checkGifFiles();
}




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


    /**
     * Dispatches one action. Only the first matching branch runs, so where a toolbar tag and menu
     * items share a branch (for example "Move Message" with the copy and move items), both take
     * the same path. Menu branches compare e.getSource() by identity, so an event whose source is
     * another object never reaches them.
     */
    public void actionPerformed(ActionEvent e)
    {
        // The toolbar reports every click as "x-toolbar"; the real command is the tag of the
        // button that was clicked. For example, a button tagged "Reply" makes cmd "Reply", which
        // then reaches the reply branch.
        String cmd = e.getActionCommand();
        if (cmd != null && cmd.equals("x-toolbar"))
            cmd = toolbar.getButtonClickedTag();
        // Turning null into an empty string lets the equals/compareTo tests below run without a
        // null check.
        if (cmd == null) cmd = new String("");

        if (cmd.equals("attach-toolbar"))
        {
            // The attachment bar tag is either one attachment's name or an entry ending in
            // "Remaining". The latter opens the handler for all remaining files in the attachment
            // directory. A null tag does nothing.
            String afile = attachbar.getButtonClickedTag();
            if (afile != null && afile.endsWith("Remaining"))
                new HandleRemainingFiles(this, this, getAttachDir());
            else if (afile != null)
                new HandleAttachFile(this, this, getAttachDir(), afile);
        }
        else if (cmd.equals("Next Message"))
            notelist.nextMessage();

        else if (cmd.equals("Previous Message"))
            notelist.prevMessage();

        else if (cmd.equals("Next Unread Message"))
            notelist.nextUnreadMessage();

        else if (cmd.equals("Previous Unread Message"))
            notelist.prevUnreadMessage();

        else if (e.getSource() == IDM_FILE_LIC)
        {
            // The registration dialog returns a license only when one was entered; a null result
            // leaves the profile and menu untouched.
            RegisterCode rcode = new RegisterCode(this);
            if (rcode.getLic() != null)
            {
                licenseNum = new String(rcode.getLic());
                // The license is written into the system profile and then saved to disk. The menu
                // item is removed so registration is not offered again in this session.
                sysprofile.WriteString(REGISTER, LICENSE_NUMBER,
                    licenseNum, 2);

                sysprofile.Save();
                menuFile.remove(IDM_FILE_LIC);
            }
        }

        // Application menu commands
        else if (e.getSource() == IDM_FILE_EXIT)
            Close();

        else if (e.getSource() == IDM_FILE_POPPER)
        {
            // Reusing the existing window keeps a single popper per main window.
            if (popper != null)
            {
                popper.toFront();
                popper.requestFocus();
            }
            else
            {
                popper = new Popper(this);
                popper.showWindow();
            }
        }

        else if (e.getSource() == IDM_FILE_ACTIONLOG)
        {
            // Each request reloads the log file, so reopening shows the entries written since the
            // last view.
            if (actionlog == null || actionlog.getClosed())
            {
                actionlog = new ViewWindow(this,
                    "Message Transaction Log");

                // Don't allow delete
                actionlog.setDelete(false);
            }

            // The log always lives at <account dir>/Transaction.Log, so it follows the account
            // that is current at the time of the request.
            actionlog.loadFile(new File(getAccountDir(), ACTION_LOG_FILE));
            actionlog.requestFocus();
            actionlog.toFront();
        }

        else if (cmd.compareTo("Address Books") == 0 ||
        e.getSource() == IDM_TOOL_ADDRBOOK)
            openAddressBook(this);

        else if (cmd.compareTo("Mail Filters") == 0 ||
        e.getSource() == IDM_TOOL_FILTERS)
            openMailFilters();

        else if (cmd.compareTo("Virtual Folders") == 0 ||
        e.getSource() == IDM_TOOL_VFOLDER)
            openVirtualFolder();

        else if (cmd.equalsIgnoreCase("Download File") ||
        e.getSource() == IDM_TOOL_DOWNLOAD)
        {
            // Shows the download dialog; nothing is kept after it closes.
            InternetDownload down = new InternetDownload(this);
            down.show();
        }

        else if (cmd.compareTo("Retrieve Mail") == 0 ||
        e.getSource() == IDM_FILE_GET)
            getNewMessages();

        else if (e.getSource() == IDM_FILE_BREAK)
        {
            // Break the retrieve
            IDM_FILE_BREAK.setEnabled(false);
            // Break is disabled and Get re-enabled first, so the menus allow a new retrieve
            // whichever handler is stopped.
            IDM_FILE_GET.setEnabled(true);

            // Only one handler is stopped: POP3 if present, otherwise IMAP, otherwise ppoin.
            if (pop3Retr != null)
                pop3Retr.BreakMail(this, text);
            else if (imapRetr != null)
                imapRetr.BreakMail(this, text);
            else if (ppoin != null)
                ppoin.BreakMail();
        }

        else if (cmd.compareTo("Send Mail") == 0 ||
        e.getSource() == IDM_FILE_SEND)
            sendOutboxMessages(null);

        else if (cmd.equalsIgnoreCase("Preview Mail") ||
        e.getSource() == IDM_FILE_PREVIEW)
        {
            // Mail style 1 previews over IMAP; any other value, including unexpected ones, falls
            // back to the POP preview.
            switch (SettingsGeneral.getMailStyle(profile))
            {
            case 1:
                previewImapMail();
                break;
            default:
                previewPopMail();
                break;
            }
        }

        else if (e.getSource() == IDM_FILE_BREAKSEND)
        {
            // Stop sending messages.
            IDM_FILE_BREAKSEND.setEnabled(false);
            // The send status is refreshed before the halt, and the notice is shown whether or not
            // any sender is active.
            updateSendStatus();
            text.setText("Send message process was halted...");
            // Only the first active sender in the order smtp, ppoout, pop3Send is told to stop.
            if (smtp != null && smtp.active())
                smtp.breakSend();
            else if (ppoout != null && ppoout.active())
                ppoout.breakSend();
            else if (pop3Send != null && pop3Send.active())
                pop3Send.breakSend();
            // All three send references are dropped after a break, whichever one was running, so
            // the next send starts with fresh handlers.
            smtp     = null;
            ppoout   = null;
            pop3Send = null;
        }

        else if (e.getSource() == IDM_FILE_FLISTFONT)
        {
            // This item sets the folder list font and repaints the whole frame. The separate
            // folder-font item below sets the note list font instead.
            FontChooserDialog fontdialog = new FontChooserDialog(this,
                "Select a Font");
            fontdialog.setValue(folderlist.getFont());
            fontdialog.show();
            Font font = fontdialog.getValue();
            // With no font from the dialog, the current font is kept.
            if (font != null)
            {
                folderlist.setFont(font);
                repaint();
            }
            fontdialog = null;
        }

        else if (cmd.equals("General Settings") ||
        e.getSource() == IDM_SETTINGS_GENERAL)
            openSettings();

        else if (e.getSource() == IDM_SETTINGS_ADVANCED)
        {
            // If the advanced dialog reports that general settings were asked for, a synthetic
            // event with IDM_SETTINGS_GENERAL as its source is sent back through this method. Its
            // empty command means it is matched by source and opens the general settings branch.
            SettingsAdvanced setAdv = new SettingsAdvanced(this, profile);
            setAdv.show();
            if (setAdv.getGeneral())
            {
                ActionEvent ae = new ActionEvent(IDM_SETTINGS_GENERAL,
                    ActionEvent.ACTION_PERFORMED, "");
                actionPerformed(ae);
            }
        }

        else if (e.getSource() == IDM_NOTE_CLIPBOARD ||
        e.getSource() == IDM_VNOTE_CLIPBOARD)
        {
            // Copies only when exactly one message is selected; no selection or several selected
            // messages do nothing.
            int ind[] = notelist.getSelectedIndexes();

            if (ind != null && ind.length == 1)
                textarea.copy();
        }

        else if (e.getSource() == IDM_NOTE_BROWSER ||
        e.getSource() == IDM_VNOTE_BROWSER)
        {
            int ind[] = notelist.getSelectedIndexes();

            if (ind != null && ind.length == 1)
            {
                // The text highlighted in the message view is trimmed and opened as a URL. With
                // nothing highlighted, no browser starts.
                String url = textarea.getSelectedText();
                if (url != null)
                    runBrowser(url.trim(), false);
            }
        }

        else if (e.getSource() == IDM_NOTE_COLORCODE ||
        e.getSource() == IDM_PNOTE_COLORCODE ||
        e.getSource() == IDM_VNOTE_COLORCODE)
        {
            // The color chosen applies to the current selection; if the dialog is dismissed
            // without a result, no color changes.
            int[] sel = notelist.getSelectedIndexes();
            if (sel != null)
            {
                ColorCodeList code = new ColorCodeList(this, this);
                if (code.getReturn())
                    notelist.setColorCode(code.getSelectedCode());
            }
        }

        else if (cmd.compareTo("Move Message") == 0 ||
        e.getSource() == IDM_NOTE_COPY ||
        e.getSource() == IDM_NOTE_MOVE ||
        e.getSource() == IDM_PNOTE_COPY ||
        e.getSource() == IDM_PNOTE_MOVE)
        {
            // A selected index of 0 or more means at least one message is selected. copyStarted is
            // called before the folder dialog; a cancelled dialog is paired with copyCompleted
            // here.
            if (notelist.getSelectedIndex() >= 0)
            {
                copyStarted();
                SelectFolder selectfolder = new SelectFolder(this, this,
                    CurrentDirectory, notelist.getCurrentFolder());
                selectfolder.show();
                if (selectfolder.ret_code)
                {
                    FolderItem folder = selectfolder.getSelectedFolder();

                    // Mode 0 copies and mode 1 moves. On a move the view is cleared first, because
                    // the shown message leaves the current folder.
                    if (e.getSource() == IDM_NOTE_COPY ||
                    e.getSource() == IDM_PNOTE_COPY)
                        notelist.copyMessages(folder, 0);
                    else
                    {
                        textarea.clear();
                        notelist.copyMessages(folder, 1);
                    }
                }
                else
                    copyCompleted();
            }
        }

        else if (e.getSource() == IDM_VNOTE_COPY ||
        e.getSource() == IDM_VNOTE_MOVE)
        {
            // Works on the file shown in the viewer rather than on the list selection, passing
            // only that file's name to copyMessages.
            SelectFolder selectfolder = new SelectFolder(this, this,
                CurrentDirectory, notelist.getCurrentFolder());
            selectfolder.show();
            if (selectfolder.ret_code)
            {
                String fn = textarea.getFile().getName();
                FolderItem folder = selectfolder.getSelectedFolder();
                if (e.getSource() == IDM_VNOTE_COPY)
                    notelist.copyMessages(fn, folder, 0);
                else
                {
                    notelist.copyMessages(fn, folder, 1);
                    textarea.clear();
                }
            }
        }

        else if (cmd.compareTo("Delete Message") == 0 ||
        e.getSource() == IDM_NOTE_DELETE ||
        e.getSource() == IDM_PNOTE_DELETE)
        {
            // Deletion needs a non-null selection and a confirmed prompt; the deleted messages go
            // to the trash folder.
            if (notelist.getSelectedIndexes() != null)
            {
                if (deleteNote(this))
                {
                    textarea.clear();
                    notelist.deleteNotes(folderlist.getTrashFolder());
                }
            }
        }

        else if (e.getSource() == IDM_VNOTE_DELETE)
        {
            if (deleteNote(this))
            {
                // The file name is read before textarea.clear(), so it comes from the message
                // still on display.
                String file = new String(textarea.getFile().getName());
                textarea.clear();
                notelist.deleteNote(file,
                    folderlist.getTrashFolder());
            }
        }

        else if (cmd.equals("Print Message") ||
        e.getSource() == IDM_NOTE_PRINT ||
        e.getSource() == IDM_PNOTE_PRINT)
        {
            if (notelist.getSelectedIndex() >= 0)
            {
                // Prints every selected message with the viewer's current header and decode
                // settings.
                Vector vector = notelist.getSelectedFiles();
                new PrintMsg(this, vector,
                    textarea.getHeaderState(), textarea.getDecodeState());
            }
        }

        else if (e.getSource() == IDM_NOTE_ADDRADD)
        {
            if (notelist.getSelectedIndex() >= 0)
            {
                // The sender can only be added when the message file still exists on disk;
                // otherwise the user is told and nothing changes.
                File file = notelist.getCurrent();
                if (!file.exists())
                    new MsgBox(this,
                        "The selected message file does not exist.");
                else
                {
                    // If no address book is loaded yet, the user picks one and it is read in. If
                    // the pick is cancelled, addrbook stays null and the add is skipped.
                    if (addrbook == null)
                    {
                        SelectAddressBook sel = new SelectAddressBook(this, this);
                        if (sel.getName() != null)
                        {
                            addrbook = new AddressBook(this, this,
                                new File(sel.getName()));
                            addrbook.read();
                        }
                    }

                    if (addrbook != null)
                        new AddToAddrBook(this, this, file);
                }
            }
        }

        else if (e.getSource() == IDM_VNOTE_PRINT)
        {
            // Prints the single file shown in the viewer by its absolute path, independent of the
            // list selection.
            File file = textarea.getFile();
            new PrintMsg(this, file.getAbsolutePath(),
                textarea.getHeaderState(), textarea.getDecodeState());
        }

        else if (cmd.compareTo("Reply") == 0 ||
        e.getSource() == IDM_NOTE_REPLY ||
        e.getSource() == IDM_PNOTE_REPLY)
        {
            // Reply uses compose mode 45 in this dispatcher, forward 46, bounce 47 and edit 48.
            // Each one is refused while an unfinished compose window exists, and that window is
            // brought forward instead.
            if (notelist.getSelectedIndex() >= 0)
            {
                if (compose != null && !compose.isDone())
                {
                    new MsgBox(this, "You currently have an uncompleted " +
                        "message open.  You may not begin a new message " +
                        "until it is completed or discarded.");
                    compose.requestFocus();
                    compose.toFront();
                }
                else
                    startCompose(this, notelist.getCurrent(), 45);
            }
        }

        else if (e.getSource() == IDM_VNOTE_REPLY)
        {
            // Same as the list reply, but the source is the message file shown in the viewer.
            if (compose != null && !compose.isDone())
            {
                new MsgBox(this, "You currently have an uncompleted " +
                    "message open.  You may not begin a new message " +
                    "until it is completed or discarded.");
                compose.requestFocus();
                compose.toFront();
            }
            else
                startCompose(this, textarea.getFile(), 45);
        }

        else if (cmd.compareTo("Forward") == 0 ||
        e.getSource() == IDM_NOTE_FORWARD ||
        e.getSource() == IDM_PNOTE_FORWARD)
        {
            // Forward of the selected message uses mode 46 under the same single-compose rule.
            if (notelist.getSelectedIndex() >= 0)
            {
                if (compose != null && !compose.isDone())
                {
                    new MsgBox(this, "You currently have an uncompleted " +
                        "message open.  You may not begin a new message " +
                        "until it is completed or discarded.");
                    compose.requestFocus();
                    compose.toFront();
                }
                else
                    startCompose(this, notelist.getCurrent(), 46);
            }
        }

        else if (e.getSource() == IDM_VNOTE_FORWARD)
        {
            // Forwards the viewer's file with mode 46 under the same single-compose rule.
            if (compose != null && !compose.isDone())
            {
                new MsgBox(this,
                    "You currently have an uncompleted " +
                    "message open.  You may not begin a new message " +
                    "until it is completed or discarded.");
                compose.requestFocus();
                compose.toFront();
            }
            else
                startCompose(this, textarea.getFile(), 46);
        }

        else if (cmd.compareTo("Bounce") == 0 ||
        e.getSource() == IDM_NOTE_BOUNCE ||
        e.getSource() == IDM_PNOTE_BOUNCE)
        {
            // Bounce of the selected message uses mode 47 under the same single-compose rule.
            if (notelist.getSelectedIndex() >= 0)
            {
                if (compose != null && !compose.isDone())
                {
                    new MsgBox(this,
                        "You currently have an uncompleted " +
                        "message open.  You may not begin a new message " +
                        "until it is completed or discarded.");
                    compose.requestFocus();
                    compose.toFront();
                }
                else
                    startCompose(this, notelist.getCurrent(), 47);
            }
        }

        else if (e.getSource() == IDM_VNOTE_BOUNCE)
        {
            // Bounces the viewer's file with mode 47 under the same single-compose rule.
            if (compose != null && !compose.isDone())
            {
                new MsgBox(this,
                    "You currently have an uncompleted " +
                    "message open.  You may not begin a new message " +
                    "until it is completed or discarded.");
                compose.requestFocus();
                compose.toFront();
            }
            else
                startCompose(this, textarea.getFile(), 47);
        }

        else if (e.getSource() == IDM_NOTE_EDIT ||
        e.getSource() == IDM_PNOTE_EDIT)
        {
            // Edit of the selected message uses mode 48 under the same single-compose rule.
            if (notelist.getSelectedIndex() >= 0)
            {
                if (compose != null && !compose.isDone())
                {
                    new MsgBox(this,
                        "You currently have an uncompleted " +
                        "message open.  You may not begin a new message " +
                        "until it is completed or discarded.");
                    compose.requestFocus();
                    compose.toFront();
                }
                else
                    startCompose(this, notelist.getCurrent(), 48);
            }
        }

        else if (e.getSource() == IDM_VNOTE_EDIT)
        {
            // Edits the viewer's file with mode 48 under the same single-compose rule.
            if (compose != null && !compose.isDone())
            {
                new MsgBox(this,
                    "You currently have an uncompleted " +
                    "message open.  You may not begin a new message " +
                    "until it is completed or discarded.");
                compose.requestFocus();
                compose.toFront();
            }
            else
                startCompose(this, textarea.getFile(), 48);
        }

        else if (e.getSource() == IDM_NOTE_SAVEAS)
        {
            // Saves a raw copy of the selected message file. The save dialog suggests the file's
            // own name, and a null result from getFile means the user cancelled.
            if (notelist.getSelectedIndex() >= 0)
            {
                File popfile = notelist.getCurrent();
                if (popfile != null)
                {
                    FileDialog filedialog = new FileDialog(this,
                        "Store a Message File", FileDialog.SAVE);
                    filedialog.setFile(popfile.getName());
                    filedialog.show();
                    if (filedialog.getFile() != null)
                    {
                        File outfile = new File(filedialog.getDirectory(),
                            filedialog.getFile());
                        FolderItem.CopyFile(this, popfile, outfile);
                    }
                }
            }
        }

        else if (e.getSource() == IDM_NOTE_ROUTE ||
        e.getSource() == IDM_PNOTE_ROUTE ||
        e.getSource() == IDM_VNOTE_ROUTE)
        {
            // Routing needs a selected message; the router gets the note list to read the
            // selection.
            if (notelist.getSelectedIndex() >= 0)
                new RouteMessages(this, this, notelist);
        }

        else if (cmd.compareTo("Compose") == 0 ||
        e.getSource() == IDM_NOTE_COMPOSE ||
        e.getSource() == IDM_PNOTE_COMPOSE)
        {
            // Compose needs no selection. An unfinished window is raised; otherwise a new one is
            // created with the outbasket folder.
            if (compose != null && !compose.isDone())
            {
                compose.requestFocus();
                compose.toFront();
            }
            else
            {
                compose = new Compose(this, this, profile,
                    folderlist.getOutbasketFolder());
            }
        }

        else if (e.getSource() == IDM_NOTE_PINNOTE ||
        e.getSource() == IDM_VNOTE_PINNOTE ||
        e.getSource() == IDM_PNOTE_PINNOTE)
        {
            // The sticky note applies only when a message is selected.
            if (notelist.getSelectedIndex() >= 0)
                clickSticky();
        }

        else if (e.getSource() == IDM_FOLDER_CREATE ||
        e.getSource() == IDM_PFOLDER_CREATE)
            folderlist.createFolder((jstreet)null);

        else if (e.getSource() == IDM_FOLDER_CREATE_SUB ||
        e.getSource() == IDM_PFOLDER_CREATE_SUB)
        {
            // Creates a subfolder with a null argument.
            folderlist.createSubFolder(null);
        }

        else if (e.getSource() == IDM_FOLDER_FONT)
        {
            // Sets the note list font rather than the folder list font, and repaints only the note
            // list.
            FontChooserDialog fontdialog = new FontChooserDialog(this,
                "Select a Font");
            fontdialog.setValue(notelist.getFont());
            fontdialog.show();
            Font font = fontdialog.getValue();
            if (font != null)
            {
                notelist.setFont(font);
                notelist.repaint();
            }
            fontdialog = null;
        }

        else if (e.getSource() == IDM_FOLDER_DELETE ||
        e.getSource() == IDM_PFOLDER_DELETE)
        {
            // Loading in the note list is stopped before any prompt, so it is not reading a folder
            // that may be removed. A ret_code of 0 means the user confirmed.
            FolderItem folder = folderlist.getCurrent();
            if (folder != null)
            {
                notelist.stopLoading();

                MsgBox msgbox = null;

                // System-generated?
                if (folder.isSpecial())
                    msgbox = new MsgBox(this,
                        "This is a system generated folder.  If you " +
                        "choose to proceed, its contents and all its " +
                        "subfolders will be deleted, but it will remain.\n\n" +
                        "Do you wish to continue?",
                        3);
                else
                    msgbox = new MsgBox(this, "Delete the selected folder?",
                        3);

                // After any confirmed delete or uncatalog, the note list and viewer are cleared,
                // since both may show the removed folder.
                if (msgbox.ret_code == 0)
                {
                    // Not remote, delete it
                    if (!folder.isRemote())
                        folderlist.deleteFolder(folder);

                    else
                    {
                        // If remote, ask if want to delete files from remote,
                        // catalog folder entry removed and contents of
                        // remote uncatalogged if answer NO.
                        MsgBox msg = new MsgBox(this, "Warning: This folder is " +
                            "a remote folder residing outside of the normal " +
                            "path of the mailer.  Are your sure that you " +
                            "would like to remove the contents of the " +
                            "remote folder and delete the directory?  If " +
                            "NO, the entry will be removed from the list of " +
                            "folders but its contents will not be deleted.",
                            3);
                        // For a remote folder, a second yes deletes the directory and its files;
                        // any other answer only removes the catalog entry and leaves the files in
                        // place.
                        if (msg.ret_code == 0)
                            // Delete the remote dir and contents
                            folderlist.deleteFolder(folder);
                        else
                            // Uncatalog the remote files
                            folderlist.uncatalogFolder(folder);
                    }
                    notelist.clear();
                    textarea.clear();
                }
            }
        }

        else if (e.getSource() == IDM_FOLDER_EXPANDALL ||
        e.getSource() == IDM_PFOLDER_EXPANDALL)
            folderlist.expandCollapse(true);

        else if (e.getSource() == IDM_FOLDER_COLLAPSEALL ||
        e.getSource() == IDM_PFOLDER_COLLAPSEALL)
            folderlist.expandCollapse(false);

        else if (e.getSource() == IDM_UTIL_OPEN ||
        e.getSource() == IDM_UTIL_UNOPEN)
        {
            // Marks the selected messages opened, or unopened for IDM_UTIL_UNOPEN.
            if (notelist.getSelectedIndex() >= 0)
            {
                boolean open = true;
                if (e.getSource() == IDM_UTIL_UNOPEN)
                    open = false;

                notelist.setOpened(open);
            }
        }

        else if (e.getSource() == IDM_UTIL_COPYACC ||
        e.getSource() == IDM_UTIL_MOVEACC)
        {
            if (notelist.getSelectedIndex() >= 0)
            {
                // A null or blank choice does nothing. Otherwise the account menu is rebuilt
                // before the messages are copied.
                String acc = accountIndex.select(this);
                String dir = "";
                File inbox = null;

                if (acc != null && acc.trim().length() > 0)
                {
                    setupAccountMenu();

                    // If separator present, account has full path.
                    if (acc.indexOf(File.separator) >= 0)
                        dir = new String(acc);
                    else
                        dir = new String(AccountDirectory + File.separator +
                            acc);

                    // The inbox is created if missing. mkdir makes only that last level, so the
                    // account directory must already exist.
                    inbox = new File(dir + File.separator + INBOX);
                    if (!inbox.exists())
                        inbox.mkdir();
                    FolderItem folder = new FolderItem(this, dir, INBOX);

                    // Mode 0 copies into the other account's inbox. Mode 1 moves them and clears
                    // the viewer first.
                    if (e.getSource() == IDM_UTIL_COPYACC)
                        notelist.copyMessages(folder, 0);
                    else
                    {
                        textarea.clear();
                        notelist.copyMessages(folder, 1);
                    }
                }
            }
        }

        else if (e.getSource() == IDM_UTIL_STOREATT)
        {
            // Attachment storing needs a selection and works from the note list.
            if (notelist.getSelectedIndex() >= 0)
                new StoreAttachments(this, this, notelist);
        }

        else if (cmd.equals("Help") ||
        e.getSource() == IDM_HELP_CONTENTS)
            showHelpWindow();

        else if (e.getSource() == IDM_HELP_ABOUT)
            new AboutDialog(this);

        else if (e.getSource() == IDM_ACCOUNT_CREATE)
        {
            // Only runs when accountClear agrees. A new account is added to the index and made
            // current through changeAccount.
            if (accountClear())
            {
                NewAccount newAccount = new NewAccount(this, accountIndex, AccountDirectory);
                newAccount.show();
                if (newAccount.ret_code)
                {
                    account = newAccount.getAccount();
                    accountIndex.add(account);
                    changeAccount();
                }
            }
        }

        else if (e.getSource() == IDM_ACCOUNT_DELETE)
        {
            // An account cannot be deleted while an unfinished compose window is open, because
            // drafts are removed with it.
            if (compose != null && !compose.isDone())
            {
                new MsgBox(this,
                    "You currently have an uncompleted " +
                    "message open.  You may not delete the current " +
                    "account until it is completed or discarded.");
                compose.requestFocus();
                compose.toFront();
            }
            else
            {
                // If confirm, then delete the account and all contents
                MsgBox msgbox = new MsgBox(this, "Delete the current account?",
                    2);
                // Two confirmations are needed. Then the index entry and the draft directory's
                // files are removed and the user picks another account.
                if (msgbox.ret_code == 0)
                {
                    msgbox = new MsgBox(this, "Warning!  All folders and " +
                        "messages will be\ndeleted.\n\n" +
                        "Do you wish to continue?", 2);
                    if (msgbox.ret_code == 0)
                    {
                        accountIndex.delete(account);
                        AccountIndex.deleteFiles(getDraftDir());

                        // Select another account from account list
                        account = accountIndex.select(this);
                        // A null or empty pick closes the main window. Otherwise the app switches
                        // to the new account and refreshes the popper panel if it exists.
                        if (account != null && account.length() != 0)
                        {
                            changeAccount();
                            if (popper != null)
                                popper.setupPanel();
                        }
                        else
                            Close();
                    }
                }
            }
        }

        else if (e.getActionCommand().startsWith("Account:"))
        {
            // Account menu items carry commands like "Account: 3". substring(9) skips the first
            // nine characters, leaving "3", which is parsed as the index into accountIndex. The
            // text from the tenth character on must be a decimal number.
            account = accountIndex.get(Integer.parseInt(
                e.getActionCommand().substring(9)));
            changeAccount();
        }
    }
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
				notelist.clearMessage();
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
	
	/**
	 * Closing is routed to Close instead of the superclass, so when Close declines to shut down
	 * the window simply stays open.
	 */
	public void processWindowEvent( WindowEvent e){
		if ( e.getID() == WindowEvent.WINDOW_CLOSING ) {
			Close();
		}
		else {
			super.processWindowEvent( e);
		}
	}
	
	public void Close(){
		// Shutdown only happens when no account is set or accountClear() returns true; otherwise
		// nothing at all is done.
		if (  account == null ||
			  account.length() == 0 ||
			  accountClear() )
		{
		
			if ( popper != null ){
				// Records whether a Popper was open at exit.
				sysprofile.WriteString( DEFAULT, POPPER, "true" , true );
				popper.Close();
			}
			else {
				sysprofile.WriteString( DEFAULT, POPPER, "false" , true );
			}
			
			// If any member here is still null, the NullPointerException ends this block early;
			// for example, a null notelist means autorefresh is never stopped.
			try {
				notelist.StopLoading();
				autorefresh.stop();
				new PrintMsgQueue( this, this );
			}
			catch ( NullPointerException npe ){
			}

			notelist.Close();
			
			// Hide the window before saving the settings.
			setVisible( false);
			
			// Save the index of the current folder.
			try {
				FolderItem	fi = folderlist.getCurrent();
				if ( fi  != null )
					fi.indexfile.saveIndex();
			}
			catch ( NullPointerException npe ){
				// Nothing to worry about.
			}
	
			// storeSplits also saves sysprofile itself, before the final Save below.
			try {
				if ( account != null && account.length() > 0 ){
					storeSplits();
					StorePosition();
					storeFonts();
				}
			}
			catch ( NullPointerException npe ){
				// Nothing to worry about.
			}
			
			try {
				// Writes the toolbar visibility as "true" or "false".
				sysprofile.WriteString( DEFAULT, TOOLBAR, new Boolean( toolbar.isVisible()).toString() );
				sysprofile.WriteString( DEFAULT, ACCOUNT, account );
			}
			catch ( NullPointerException npe ){
				// Nothing to worry about.
			}
	
			try {
				// This single Save persists the toolbar, account and Popper entries written above,
				// so it must come before System.exit.
				sysprofile.Save();
			
			}
			catch ( NullPointerException npe ){
				// Nothing to worry about.
			}

			dispose();
			System.exit( 0);
		}
	}
	
	public void restoreFonts(){
		Font f = readFont( DEFAULT, FOLDERLISTFONT );
		if ( f != null ){
			folderlist.setFont( f );
		}
		
		f = readFont( DEFAULT, NOTELISTFONT );
		if ( f != null ){
			notelist.setFont( f );
		}
	}
	
	/**
	 * Parses a value of the form "name;size;style", such as "Dialog;12;1", into a Font of size 12
	 * with style 1 (bold). It returns null when the value is blank, the size is not positive, or
	 * the style is missing or negative. "Dialog;12" therefore yields null because style stays -1.
	 */
	public Font readFont( String section, String key ){
		Font	r = null;
		// f starts as the whole string and is replaced by the first token when one exists.
		String	s = profile.ReadString( section, key, ""),
				f = s;
		int		style = -1,
				size = -1;

		if ( s.trim().length() > 0 ){
			StringTokenizer st = new StringTokenizer( s, ";" );

			if ( st.hasMoreTokens() )
				f = new String( st.nextToken() );
			
			// A non-numeric size or style is ignored, leaving that field and any later one at -1,
			// so the check below rejects the font.
			try {
				if ( st.hasMoreTokens() )
					size = Integer.valueOf( st.nextToken() ).intValue();
	
				if ( st.hasMoreTokens() )
					style = Integer.valueOf( st.nextToken() ).intValue();
			}
			catch ( NumberFormatException nfe ){
			}

			if ( f.trim().length() > 0 && style >= 0 && size > 0 )
				r = new java.awt.Font( f, style, size );
		}
		
		return r;
	}
	
	/**
	 * Only one POP preview window exists at a time; a later call brings it forward instead of
	 * creating another. The port falls back to "110" when none is stored.
	 */
	private void previewPopMail(){
		if ( preview != null ){
			preview.requestFocus();
			preview.toFront();
		}
		else {
			preview = new PreviewMail( this );

			preview.setServer( profile.ReadString( 	SettingsGeneral.SAVEGENERAL,
													SettingsGeneral.POPSERVER, "" ));
													
			preview.setUserid( profile.ReadString( 	SettingsGeneral.SAVEGENERAL,
													SettingsGeneral.POPUSERID, "" ));
													
			preview.setPassword( profile.ReadString( SettingsGeneral.SAVEGENERAL,
													 SettingsGeneral.POPPASSWORD, "", 1 ));
													 
			preview.setPort( profile.ReadString( 	SettingsGeneral.SAVEGENERAL,
													SettingsGeneral.POPPORT, "110" ));
													
			preview.start();
		}
	}
	
	private void previewImapMail(){
		if ( previewImap != null ){
			previewImap.requestFocus();
			previewImap.toFront();
		}
		else {
			previewImap = new PreviewImapMail( this );

			previewImap.setServer( profile.ReadString( 	SettingsGeneral.SAVEGENERAL,
														SettingsGeneral.POPSERVER, "" ));
	
			previewImap.setUserid( profile.ReadString( 	SettingsGeneral.SAVEGENERAL,
														SettingsGeneral.POPUSERID, "" ));

			previewImap.setPassword( profile.ReadString( SettingsGeneral.SAVEGENERAL,
														SettingsGeneral.POPPASSWORD, "", 1 ));

			previewImap.setPort( profile.ReadString( 	SettingsGeneral.SAVEGENERAL,
														SettingsGeneral.POPPORT, "110" ));

			previewImap.start();
			// The frame listens to the IMAP preview's window events; the POP preview gets no such
			// listener.
			previewImap.addWindowListener( this );
		}
	}

	/**
	 * Writes both fonts in the "name;size;style" form that readFont parses.
	 */
	public void storeFonts(){
		Font f = folderlist.getFont();

		profile.WriteString( 	DEFAULT,
								FOLDERLISTFONT,
								f.getName() + 
								";" + 
								f.getSize() + 
								";" + 
								f.getStyle());

		f = notelist.getFont();
		profile.WriteString( 	DEFAULT,
								NOTELISTFONT,
								f.getName() +
								";" +
								f.getSize() +
								";" +
								f.getStyle(), true );
	}
	
	/**
	 * The folder list width and note list height act as split positions and are read back through
	 * getSliderPanelPos.
	 */
	public void storeSplits() {
		sysprofile.WriteString( DEFAULT, FOLDERLISTPOS,
								Integer.toString( folderlist.getSize().width));

		sysprofile.WriteString( DEFAULT, NOTELISTPOS,
								Integer.toString( notelist.getSize().height));
		sysprofile.Save();
	}
	
	/**
	 * Stored values below 20, or values that are not numbers, fall back to defVal; for example, a
	 * stored "5" with defVal 150 returns 150.
	 */
	public int getSliderPanelPos( String key, int defVal ){
		int		r = defVal;
		
		try {
			r = Integer.valueOf( sysprofile.ReadString( DEFAULT, key, "" + defVal )).intValue();
			if ( r < 20 ) r = defVal;
		}
		catch ( NumberFormatException nfe ){
			r = defVal;
		}

		return r;
	}

	/**
	 * Counts come from the first non-null retriever, checked in the order POP3, IMAP, ppoin. All
	 * three are cleared at the end, before Get is enabled again, so the next retrieval starts fresh.
	 */
	public void RetrieveComplete() {
		// Catch status from the Retr threads;
		// display results.
		int	d = 0,
			f = 0,
			n = 0;

		if ( popper != null )
			popper.updateMessages();

		if ( pop3Retr != null ){
			n = pop3Retr.Notes();
			d = pop3Retr.Downloaded();
			f = pop3Retr.Filtered();
		}
		else if ( imapRetr != null ){
			n = imapRetr.Notes();
			d = imapRetr.Downloaded();
			f = imapRetr.Filtered();
		}
		else if ( ppoin != null ){
			n = ppoin.Notes();
			d = ppoin.Downloaded();
			f = ppoin.Filtered();
		}

		// Play a tune, or beep, if we downloaded any mail.
		if ( d > 0 ){
			if ( Boolean.valueOf( profile.ReadString( 	SettingsGeneral.SAVEGENERAL,
														SettingsGeneral.PLAYTUNE, "false" )).booleanValue() ){
				try {
					JstreetAudioClip	ac = new JstreetAudioClip(  profile.ReadString( SettingsGeneral.SAVEGENERAL,
																							  SettingsGeneral.TUNEFILE, "" ));
					ac.play();
					ac = null;
				}
				catch ( IOException er ){
					System.out.println( "Error: " + er);
					Toolkit.getDefaultToolkit().beep();
				}
			}
			else
				Toolkit.getDefaultToolkit().beep();
		}

		text.setText( "Messages Retrieved ["+d+"];  Added to Inbox ["+n+"];  Filtered ["+f+"]." );

		// The last message number is recorded only after a POP3 retrieval with RETRNEW enabled.
		if ( pop3Retr != null &&
				Boolean.valueOf(
					profile.ReadString( 	SettingsGeneral.SAVEGENERAL,
											SettingsGeneral.RETRNEW, "false" )
											).booleanValue() ){
			profile.WriteString( 	SettingsGeneral.SAVEGENERAL,
									SettingsGeneral.LASTMESSAGE,
									new 	String( "" + pop3Retr.getLastMessage() ), true );
		}

		pop3Retr = null;
		imapRetr = null;
		ppoin = null;
		// Get is enabled only now: a retrieval started earlier lost its retriever to the lines above.
		IDM_FILE_BREAK.setEnabled( false );
		IDM_FILE_GET.setEnabled( true );

		new PrintMsgQueue( this, this );
	}

	/**
	 * Disables the break-send item and refreshes the send status display.
	 */
	public void SendComplete() {
		text.setText( "Send completed.");
		IDM_FILE_BREAKSEND.setEnabled( false );
		updateSendStatus();
	}

	public void StorePosition(){
		// The menu bar is removed before the location and size are read, and it is not put back
		// here. In the shown code this method runs only from Close, after the window has been
		// hidden.
		remove( menu );
		Point p = new Point( getLocation() );
		Dimension d = new Dimension( getSize() );

		// Produces "x,y,width,height," with a trailing comma, for example "10,20,800,600,".
		// RestorePosition needs a comma after each of the four values.
		String	wp = new String(
					  p.x + ","
					+ p.y + ","
					+ d.width + ","
					+ d.height + ",");

		sysprofile.WriteString( SaveName, SaveWindowPos, wp);
	}
    
	/**
	 * Each value is cut off at the next comma and the rest is kept; startpos always stays 0. The
	 * window is moved and resized, and true returned, only when a fourth comma-terminated value
	 * exists. A non-numeric part makes Integer.parseInt throw NumberFormatException, which this
	 * method does not catch.
	 */
	public boolean RestorePosition(){
		boolean ret_code = false;
		String wPosition = new String( sysprofile.ReadString( SaveName, SaveWindowPos, "" ));
		String temp_str = new String("");
		int startpos = 0,
			spos,
			x = 0,
			y = 0,
			cx = 0,
			cy = 0;

		if ( wPosition.length() > 0) {
			spos = wPosition.indexOf(',', startpos);
			if (spos >= 0) {
				temp_str = new String(wPosition.substring(startpos,spos));
				wPosition = new String(wPosition.substring(spos+1));
				x = Integer.parseInt(temp_str);
			}
			spos = wPosition.indexOf(',', startpos);
			if (spos >= 0) {
				temp_str = new String(wPosition.substring(startpos,spos));
				wPosition = new String(wPosition.substring(spos+1));
				y = Integer.parseInt(temp_str);
			}
			spos = wPosition.indexOf(',', startpos);
			if (spos >= 0) {
				temp_str = new String(wPosition.substring(startpos,spos));
				wPosition = new String(wPosition.substring(spos+1));
				cx = Integer.parseInt(temp_str);
			}
			spos = wPosition.indexOf(',', startpos);
			if (spos >= 0) {
				temp_str = new String(wPosition.substring(startpos,spos));
				wPosition = new String(wPosition.substring(spos+1));
				cy = Integer.parseInt(temp_str);
				ret_code = true;
				setLocation(x, y);
				// The menu bar is detached while the size is set and attached again right
				// afterwards.
				remove(menu);
				setSize(cx, cy);
				setMenuBar(menu);
			}
		}
		return(ret_code);
	}

  /**
   * Builds a new MenuBar on every call and reassigns every menu and item field, so any references
   * to the previous items no longer match these fields afterwards. Items appear top to bottom in
   * the order they are added.
   */
  public void SetupMenuBar()
  {
       // set up the main mail menu
       menu = new MenuBar();

       menuFile = new Menu("File");
        IDM_FILE_GET = new MenuItem("Retrieve mail");
        IDM_FILE_GET.addActionListener(this);
        menuFile.add(IDM_FILE_GET);
        IDM_FILE_BREAK = new MenuItem("Stop mail retrieval");
        IDM_FILE_BREAK.addActionListener(this);
        menuFile.add(IDM_FILE_BREAK);
        // Starts disabled, and nothing here enables it again; it stays greyed out until other code
        // calls setEnabled(true).
        IDM_FILE_BREAK.setEnabled(false);
        menuFile.addSeparator();
        IDM_FILE_SEND = new MenuItem("Send mail");
        IDM_FILE_SEND.addActionListener(this);
        menuFile.add(IDM_FILE_SEND);
        IDM_FILE_BREAKSEND = new MenuItem("Stop sending messages");
        IDM_FILE_BREAKSEND.addActionListener(this);
        menuFile.add(IDM_FILE_BREAKSEND);
        // Starts disabled like the retrieval stop item, and needs the same outside call to become
        // usable.
        IDM_FILE_BREAKSEND.setEnabled(false);
        menuFile.addSeparator();
        IDM_FILE_PREVIEW = new MenuItem("Preview mail on the server");
        IDM_FILE_PREVIEW.addActionListener(this);
        menuFile.add(IDM_FILE_PREVIEW);
        // MenuItems are enabled by default in AWT, so this call leaves the state unchanged.
        IDM_FILE_PREVIEW.setEnabled(true);
        IDM_FILE_ACTIONLOG = new MenuItem("Message transaction log...");
  		  IDM_FILE_ACTIONLOG.addActionListener(this);
        menuFile.add(IDM_FILE_ACTIONLOG);       
        IDM_FILE_POPPER = new MenuItem("Popper message retrieval center...");
        IDM_FILE_POPPER.addActionListener(this);
        menuFile.add(IDM_FILE_POPPER);
        menuFile.addSeparator();
        // A Menu is itself a MenuItem, so Settings can be nested inside File as a submenu.
        menuSettings = new Menu("Settings");
        IDM_SETTINGS_GENERAL = new MenuItem("General");
        IDM_SETTINGS_GENERAL.addActionListener(this);
        menuSettings.add(IDM_SETTINGS_GENERAL);
        IDM_SETTINGS_ADVANCED = new MenuItem("Advanced");
        IDM_SETTINGS_ADVANCED.addActionListener(this);
        menuSettings.add(IDM_SETTINGS_ADVANCED);
        menuFile.add(menuSettings);
        menuFile.addSeparator();
        IDM_FILE_EXIT = new MenuItem("Exit");
        IDM_FILE_EXIT.addActionListener(this);
        menuFile.add(IDM_FILE_EXIT);
        menu.add(menuFile);     

       // The empty Account menu is added to the bar before setupAccountMenu fills it, so it keeps
       // its place between File and Folder whatever that method adds.
       menuAccount = new Menu("Account");
       menu.add(menuAccount);
       setupAccountMenu();
                    
       menuFolder = new Menu("Folder");
        IDM_FOLDER_CREATE = new MenuItem("Create a folder");
        IDM_FOLDER_CREATE.addActionListener(this);
        menuFolder.add(IDM_FOLDER_CREATE);
        IDM_FOLDER_CREATE_SUB = new MenuItem("Create a subfolder");
        IDM_FOLDER_CREATE_SUB.addActionListener(this);
        menuFolder.add(IDM_FOLDER_CREATE_SUB);
	  		// The folder-tree font item is stored in an IDM_FILE_ field but placed in the Folder
	  		// menu; handlers see it under that field name.
	  		IDM_FILE_FLISTFONT = new MenuItem("Folder tree font...");
  			IDM_FILE_FLISTFONT.addActionListener(this);
  			menuFolder.add(IDM_FILE_FLISTFONT);
	  	 	menuFolder.addSeparator();
  	    IDM_FOLDER_DELETE = new MenuItem("Delete");
        IDM_FOLDER_DELETE.addActionListener(this);
        menuFolder.add(IDM_FOLDER_DELETE);
        // A MenuItem labelled "-" is what AWT shows as a separator; addSeparator inserts the same
        // kind of item, but this one is a distinct object with no listener.
        menuFolder.add(new MenuItem("-"));
        IDM_FOLDER_EXPANDALL = new MenuItem("Expand all");
        IDM_FOLDER_EXPANDALL.addActionListener(this);
        menuFolder.add(IDM_FOLDER_EXPANDALL);
        IDM_FOLDER_COLLAPSEALL = new MenuItem("Collapse all");
        IDM_FOLDER_COLLAPSEALL.addActionListener(this);
        menuFolder.add(IDM_FOLDER_COLLAPSEALL);
        menu.add(menuFolder);                                  


       menuNote = new Menu("Message");        
        IDM_NOTE_COMPOSE = new MenuItem("Compose a new message...");
        IDM_NOTE_COMPOSE.addActionListener(this);
        menuNote.add(IDM_NOTE_COMPOSE); 
        menuNote.addSeparator();

        // None of the three browser styles starts checked, and clicking one does not uncheck the
        // others unless the item handler does so.
        menuMsg = new Menu("Browser window style");
          IDM_MSG_BROWSER = new CheckboxMenuItem("ICE HTML browser");
          IDM_MSG_BROWSER.addItemListener(this);
          menuMsg.add(IDM_MSG_BROWSER);
          IDM_MSG_HOTJAVA = new CheckboxMenuItem("HotJava HTML browser");
          IDM_MSG_HOTJAVA.addItemListener(this);
          menuMsg.add(IDM_MSG_HOTJAVA);
          IDM_MSG_TEXTAREA = new CheckboxMenuItem("Text browser");
          IDM_MSG_TEXTAREA.addItemListener(this);
          menuMsg.add(IDM_MSG_TEXTAREA);
        menuNote.add(menuMsg);
        IDM_NOTE_FORMAT = new CheckboxMenuItem("Word wrap");
        IDM_NOTE_FORMAT.addItemListener(this);
        menuNote.add(IDM_NOTE_FORMAT);
        IDM_NOTE_DECODE = new CheckboxMenuItem("Decode attachments");
        IDM_NOTE_DECODE.addItemListener(this);
        // Decoding is the only checkbox that starts checked; every other checkbox here starts
        // unchecked.
        IDM_NOTE_DECODE.setState(true);
        menuNote.add(IDM_NOTE_DECODE);
        IDM_NOTE_PRINT = new MenuItem("Print...");
        IDM_NOTE_PRINT.addActionListener(this);
        menuNote.add(IDM_NOTE_PRINT);        
        IDM_NOTE_EDIT = new MenuItem("Alter a composed message...");
        IDM_NOTE_EDIT.addActionListener(this);
        // Disabled at start, in the same way as the stop items; it only becomes usable through an
        // outside setEnabled(true) call.
        IDM_NOTE_EDIT.setEnabled(false);
        menuNote.add(IDM_NOTE_EDIT);
        IDM_NOTE_COLORCODE = new MenuItem("Color code...");
        IDM_NOTE_COLORCODE.addActionListener(this);
        menuNote.add(IDM_NOTE_COLORCODE);
        IDM_NOTE_PINNOTE = new MenuItem("Sticky notes...");
        IDM_NOTE_PINNOTE.addActionListener(this);
        menuNote.add(IDM_NOTE_PINNOTE);
        IDM_NOTE_ADDRADD = new MenuItem("Add message addresses to address book...");
        IDM_NOTE_ADDRADD.addActionListener(this);
        menuNote.add(IDM_NOTE_ADDRADD);
        IDM_NOTE_CLIPBOARD = new MenuItem("Copy selected text to clipboard");
        IDM_NOTE_CLIPBOARD.addActionListener(this);
        menuNote.add(IDM_NOTE_CLIPBOARD);        
        IDM_NOTE_BROWSER = new MenuItem("Open browser using selected text");
        IDM_NOTE_BROWSER.addActionListener(this);
        menuNote.add(IDM_NOTE_BROWSER);
        
        // Separator item with no listener, used to split the reply and forward group from the
        // items above it.
        menuNote.add(new MenuItem("-"));
        IDM_NOTE_REPLY = new MenuItem("Reply...");
        IDM_NOTE_REPLY.addActionListener(this);
        menuNote.add(IDM_NOTE_REPLY);
        IDM_NOTE_FORWARD = new MenuItem("Forward...");
        IDM_NOTE_FORWARD.addActionListener(this);
        menuNote.add(IDM_NOTE_FORWARD);
        IDM_NOTE_BOUNCE = new MenuItem("Bounce...");
        IDM_NOTE_BOUNCE.addActionListener(this);
        menuNote.add(IDM_NOTE_BOUNCE);
        IDM_NOTE_ROUTE = new MenuItem("Route...");
        IDM_NOTE_ROUTE.addActionListener(this);
        menuNote.add(IDM_NOTE_ROUTE);
        menuNote.add(new MenuItem("-"));
        IDM_NOTE_COPY = new MenuItem("Copy to a folder...");
        IDM_NOTE_COPY.addActionListener(this);
        menuNote.add(IDM_NOTE_COPY);
        IDM_NOTE_MOVE = new MenuItem("Move to a folder...");
        IDM_NOTE_MOVE.addActionListener(this);
        menuNote.add(IDM_NOTE_MOVE);
        IDM_NOTE_SAVEAS = new MenuItem("Save as...");
        IDM_NOTE_SAVEAS.addActionListener(this);
        menuNote.add(IDM_NOTE_SAVEAS);
        menuNote.add(new MenuItem("-"));
        IDM_NOTE_DELETE = new MenuItem("Delete");
        IDM_NOTE_DELETE.addActionListener(this);
        menuNote.add(IDM_NOTE_DELETE);
       // Closes the action items before the display-option submenus that follow.
       menuNote.addSeparator();
       
       // Four header detail levels, none of them checked at start; keeping exactly one checked is
       // up to the item handler.
       menuHeaders = new Menu("Headers");        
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
       menuNote.add(menuHeaders);
       // Stored in an IDM_FOLDER_ field but placed in the Message menu, next to the header and
       // font options.
       IDM_FOLDER_FONT = new MenuItem("Message list font...");
       IDM_FOLDER_FONT.addActionListener(this); 
       menuNote.add(IDM_FOLDER_FONT);
       
       // Font sizes follow the header submenu's pattern: none is checked at start, and exclusivity
       // is not enforced here.
       menuFont = new Menu("Browser window font size");     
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
       menuNote.add(menuFont);
       // Utilities menu
       menuUtil = new Menu("Utilities");
       IDM_UTIL_OPEN = new MenuItem("Mark opened");
       IDM_UTIL_OPEN.addActionListener(this);
       menuUtil.add(IDM_UTIL_OPEN);
       IDM_UTIL_UNOPEN = new MenuItem("Mark unopened");
       IDM_UTIL_UNOPEN.addActionListener(this);
       menuUtil.add(IDM_UTIL_UNOPEN); 
       IDM_UTIL_COPYACC = new MenuItem("Copy to another account...");
       IDM_UTIL_COPYACC.addActionListener(this);
       menuUtil.add(IDM_UTIL_COPYACC);
       IDM_UTIL_MOVEACC = new MenuItem("Move to another account...");
       IDM_UTIL_MOVEACC.addActionListener(this);
       menuUtil.add(IDM_UTIL_MOVEACC);
       IDM_UTIL_STOREATT = new MenuItem("Store attachment(s)...");
       IDM_UTIL_STOREATT.addActionListener(this);
       menuUtil.add(IDM_UTIL_STOREATT);
       menuNote.add(menuUtil);       
       // Message is added to the bar only after all of its submenus are built, so the bar order is
       // File, Account, Folder, Message, Tools, Windows, Help.
       menu.add(menuNote);

       menuTool = new Menu("Tools");
       IDM_TOOL_ADDRBOOK = new MenuItem("Address books...");
       IDM_TOOL_ADDRBOOK.addActionListener(this);
       menuTool.add(IDM_TOOL_ADDRBOOK);
       IDM_TOOL_FILTERS = new MenuItem("Mail filters...");
       IDM_TOOL_FILTERS.addActionListener(this);
       menuTool.add(IDM_TOOL_FILTERS);
       IDM_TOOL_DOWNLOAD = new MenuItem("Download an internet file...");
       IDM_TOOL_DOWNLOAD.addActionListener(this);
       menuTool.add(IDM_TOOL_DOWNLOAD);
       IDM_TOOL_VFOLDER = new MenuItem("Virtual Folders...");
       IDM_TOOL_VFOLDER.addActionListener(this);
       menuTool.add(IDM_TOOL_VFOLDER);              
       menu.add(menuTool);       
              	         
       menuWin = new Menu("Windows");
       // Starts unchecked; whatever toolbar visibility it implies is not applied here.
       IDM_WIN_TOOLBAR = new CheckboxMenuItem("Toolbar");
       IDM_WIN_TOOLBAR.addItemListener(this);
       menuWin.add(IDM_WIN_TOOLBAR);       
       menu.add(menuWin);
       
       menuHelp = new Menu("Help");
       IDM_HELP_CONTENTS = new MenuItem("Contents...");
       IDM_HELP_CONTENTS.addActionListener(this);
       menuHelp.add(IDM_HELP_CONTENTS);
       IDM_HELP_ABOUT = new MenuItem("About...");
       IDM_HELP_ABOUT.addActionListener(this);
       menuHelp.add(IDM_HELP_ABOUT);
       menu.add(menuHelp);

       // Nothing built above is visible until the bar is installed on this Frame here.
       setMenuBar(menu);
  }

  /**
   * Copies the Folder menu's create, delete, expand and collapse commands, but leaves out the font
   * item. It uses new MenuItem objects held in IDM_PFOLDER_ fields because an AWT item can belong
   * to only one parent, and adding an existing Folder menu item here would take it out of that
   * menu. Handlers must therefore accept both field sets for the same command.
   */
  public void setupFolderPopup()
  {
        folderPopup = new PopupMenu();
        IDM_PFOLDER_CREATE = new MenuItem("Create a folder");
        IDM_PFOLDER_CREATE.addActionListener(this);
        folderPopup.add(IDM_PFOLDER_CREATE);
        IDM_PFOLDER_CREATE_SUB = new MenuItem("Create a subfolder");
        IDM_PFOLDER_CREATE_SUB.addActionListener(this);
        folderPopup.add(IDM_PFOLDER_CREATE_SUB);
	  	 	folderPopup.addSeparator();
  	    IDM_PFOLDER_DELETE = new MenuItem("Delete");
        IDM_PFOLDER_DELETE.addActionListener(this);
        folderPopup.add(IDM_PFOLDER_DELETE);
        // Separator item with no listener, keeping Delete apart from the expand and collapse
        // commands, as in the Folder menu.
        folderPopup.add(new MenuItem("-"));
        IDM_PFOLDER_EXPANDALL = new MenuItem("Expand all");
        IDM_PFOLDER_EXPANDALL.addActionListener(this);
        folderPopup.add(IDM_PFOLDER_EXPANDALL);
        IDM_PFOLDER_COLLAPSEALL = new MenuItem("Collapse all");
        IDM_PFOLDER_COLLAPSEALL.addActionListener(this);
        folderPopup.add(IDM_PFOLDER_COLLAPSEALL);
        // Throws NullPointerException if folderlist has not been assigned yet. Attaching the popup
        // does not display it; it appears only when code calls its show method.
        folderlist.add(folderPopup);                              	    
  }
     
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
					IDM_FILE_BREAKSEND.setEnabled(false);
					updateSendStatus();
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
					pop3Send = new Pop3(this,this,notelist,serv,user,pw,Integer.parseInt(port.trim()));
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
						iport = Integer.valueOf(port.trim());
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
			try{
				pop3Retr.setMaxKiloBytes(Integer.valueOf(profile.ReadString(SettingsGeneral.SAVEGENERAL,SettingsGeneral.NOTIFYBYTES,"0")));
			} catch (NumberFormatException e){
			}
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
			try{
				imapRetr.setMaxKiloBytes(Integer.valueOf(profile.ReadString(SettingsGeneral.SAVEGENERAL,SettingsGeneral.NOTIFYBYTES,"0")));
			} catch (NumberFormatException e){
			}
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

	/**
	 * Reads a command line from the user profile at key/label and does nothing if it is blank. The
	 * status text is saved first and restored at the end, even when exec fails. The restore also
	 * clears the progress messages.
	 */
	public static void runExitProgram(jstreet Jstreet, String key, String label,
			String parm) {
		String prog = Jstreet.getProfile().ReadString(key, label, ""), text = Jstreet.text.getText();
		int spot = 0, delay = 0;
		if (prog.trim().length() > 0) {
			if (parm.trim().length() > 0)
				prog = replaceParm(prog, parm);
			// An optional "delay=N;" prefix pauses N seconds after starting the program.
			if (prog.toLowerCase().startsWith("delay") && prog.indexOf(';') > 0) {
				spot = prog.indexOf(';');
				try {
					// The number sits between "delay" plus one character and the ';'. For example,
					// "delay=5;notepad" gives substring "5", so the delay is 5 and the program is
					// "notepad". A non-numeric value leaves the delay at 0, but the prefix is
					// still stripped.
					delay = Integer.valueOf(prog.substring(6, spot).replace(
							'=', ' ').trim()).intValue();
				} catch (NumberFormatException ne) {
				}
				if (prog.length() > (spot + 1))
					prog = new String(prog.substring(spot + 1).trim());
				else
					prog = new String("");
			}
			Jstreet.text.setText(text.concat(" [Executing Custom Program]"));
			System.out.println("Executing Custom Program ["
					+ prog.concat("]..."));
			try {
				// A line that was only a delay prefix leaves an empty program, so the method just
				// pauses.
				if (prog.length() > 0)
					Runtime.getRuntime().exec(prog);
				if (delay > 0) {
					Jstreet.text.setText(text.concat(" [Pausing ").concat(
							String.valueOf(delay)).concat(" seconds]"));
					System.out.println("Pausing for ["
							+ String.valueOf(delay)
									.concat("] seconds..."));
					// Sleeps one second at a time rather than once for the whole delay.
					for (int i = 0; i < delay; i++)
						AutoRefresh.Sleep(1000L);
				}
			} catch (Exception e) {
				System.out.println("Error executing Custom Program: "
						.concat(prog));
				System.out.println(e);
			}
		}
		Jstreet.text.setText(text);
	}


	public void runBrowser() {
		runBrowser("");
	}

	/**
	 * Scrubs here and passes false, so the URL is not scrubbed a second time.
	 */
	public void runBrowser(String url) {
		url = scrubUrl(url);
		runBrowser(url, false);
	}

	public void runBrowser(String url, boolean scrub) {
		int type = 0;
		String program = null;
		BrowserIceFrame browser = null;
		BrowserHotFrame hot = null;
		if (scrub)
			url = scrubUrl(url);
		try {
			// A missing or non-numeric browser type falls back to 0.
			type = Integer.valueOf(
					getProfile().ReadString(SettingsAdvanced.SAVEADVANCED,
							SettingsAdvanced.BROWSER_TYPE, "0")).intValue();
		} catch (NumberFormatException e) {
			type = SettingsAdvanced.BROWSERICE;
		}
		// Types 2 and 3 pick a configured external program. If that program line is blank, the
		// type falls back to 0 so the built-in browser is used instead.
		switch (type) {
		case SettingsAdvanced.BROWSERONE: // External 1
			program = getProfile().ReadString(SettingsAdvanced.SAVEADVANCED,
					SettingsAdvanced.BROWSER_ONE, "");
			if (program.trim().length() == 0)
				type = SettingsAdvanced.BROWSERICE;
			break;
		case SettingsAdvanced.BROWSERTWO: // External 2
			program = getProfile().ReadString(SettingsAdvanced.SAVEADVANCED,
					SettingsAdvanced.BROWSER_TWO, "");
			if (program.trim().length() == 0)
				type = SettingsAdvanced.BROWSERICE;
			break;
		default:
			break;
		}
		// Only types 0 and 1 open an in-process frame. Any other type opens nothing here and
		// relies on the external program below.
		switch (type) {
		case SettingsAdvanced.BROWSERICE:
			text.setText("Opening browser window...");
			browser = new BrowserIceFrame();
			browser.setUrl(url);
			browser.show();
			text.setText("Browser opened.");
			break;
		case SettingsAdvanced.BROWSERHOT:
			text.setText("Opening browser window...");
			try {
				hot = new BrowserHotFrame();
				hot.setUrl(url);
			} catch (RuntimeException | LinkageError e) { // no usable HotJava bean: the ICE frame
				if (hot != null)
					hot.dispose();
				hot = null;
				browser = new BrowserIceFrame();
				browser.setUrl(url);
				browser.show();
			}
			if (hot != null)
				((Window) hot).show();
			text.setText("Browser opened.");
			break;
		default:
			break;
		}
		if (program != null && program.trim().length() > 0) {
			text.setText("Starting browser...");

			StringTokenizer st = new StringTokenizer(program);
			String[] command = new String[st.countTokens()
					+ (url.length() > 0 ? 1 : 0)];
			for (int i = 0; st.hasMoreTokens(); i++)
				command[i] = st.nextToken();
			if (url.length() > 0)
				command[command.length - 1] = url;
			try {
				Runtime.getRuntime().exec(command);
				text.setText("Browser started.");
			} catch (Exception e) {
				System.out.println("Error starting browser.");
				System.out.println(e);
				text.setText("Browser start failed.");
			}
		}
	}

	public static String scrubUrl(String url) {
		String badchars = new String(" .,;()[]{}\"'<>");
		try {
			while (url.length() > 0 && badchars.indexOf(url.charAt(0)) >= 0)
				url = new String(url.substring(1));
			while (url.length() > 0
					&& badchars.indexOf(url.charAt(url.length() - 1)) >= 0)
				url = new String(url.substring(0, url.length() - 1));
			if (url.toLowerCase().startsWith("www."))
				url = new String("http://".concat(url));
		} catch (NullPointerException e) {
			url = new String("");
		}
		return url;
	}


	private static String replaceParm(String prog, String parm) {
		// A "NAME=value" parm replaces a {NAME} placeholder in the program line,
		// otherwise the value (or the whole parm) is appended.
		int spot = -1;
		String text = ("");
		String value = null;
		spot = parm.indexOf('=');
		if (spot >= 0) {
			value = new String(parm.substring(spot + 1));
			parm = new String(parm.substring(0, spot));
			// The placeholder match ignores case. For example, prog "edit {FILE} -r" with parm
			// "file=a.txt" finds spot 5 and keeps the text after the 6-character placeholder,
			// giving "edit a.txt -r".
			spot = prog.toUpperCase().indexOf(
					"{".concat(parm.toUpperCase()).concat("}"));
			if (spot >= 0) {
				text = new String(prog.substring(0, spot).concat(value));
				if (prog.length() > spot + 2 + parm.length())
					text = text.concat(prog
							.substring(spot + 2 + parm.length()));
			} else
				text = new String(prog.concat(" ").concat(value));
		} else
			text = new String(prog.concat(" ").concat(parm));
		return text;
	}

	/**
	 * Enables the Send menu item unless a send is running (Stop sending enabled), and returns
	 * whether it did.
	 */
	public boolean updateSendStatus() {
		boolean ret_code = !IDM_FILE_BREAKSEND.isEnabled();
		IDM_FILE_SEND.setEnabled(ret_code);
		return ret_code;
	}

	public void initSettings() {
		String user = new String(profile.ReadString(SettingsGeneral.SAVEGENERAL,
				SettingsGeneral.POPUSERID, ""));
		// Opens the settings dialog only when no POP user id is stored and the PPOINACTIVE flag is
		// not "true".
		if (user.length() == 0
				&& !Boolean.valueOf(
						profile.ReadString(SettingsAdvanced.SAVEADVANCED,
								SettingsAdvanced.PPOINACTIVE, "false"))
						.booleanValue()) {
			this.openSettings();
		}
	}

	private void openSettings() {
		SettingsGeneral setgen = new SettingsGeneral(this, profile);
		setgen.show();
		// ret_code and getAdvanced are read after show() returns. The popper panel is rebuilt only
		// when the dialog reports success and a popper exists.
		if (setgen.ret_code && popper != null)
			popper.setupPanel();
		autorefresh.load();
		if (setgen.getAdvanced()) {
			// Routes a synthetic action from the Advanced menu item through actionPerformed, so it
			// takes the same path as a menu click.
			ActionEvent ae = new ActionEvent(IDM_SETTINGS_ADVANCED,
					ActionEvent.ACTION_PERFORMED, "");
			this.actionPerformed(ae);
		}

	}

	public void sendMessage(File popfile) {
		this.sendOutboxMessages(popfile);
	}

	public void showHelpWindow() {
		// Reuses an open help window. Otherwise it builds a new one from the doc directory under
		// the working directory and the help profile in the system directory.
		if (help != null && !help.closed()) {
			help.show();
			help.toFront();
			help.requestFocus();
		} else {
			help = null;
			String dir = new String(String.valueOf(System.getProperty("user.dir")).concat(
					File.separator).concat(HELPDIR));
			help = new BrataZo_2(this, dir, String.valueOf(getSystemDir()).concat(
					File.separator).concat(HELPPROFILE));
		}
	}

	
	public boolean expired() {
		boolean ret_code = false;
		return ret_code;
	}

	/**
	 * Returns false on every path, so the trial state is reported only through the message boxes.
	 * Stores licenseNum as a side effect.
	 */
	private boolean licenseExpired() {
		boolean ret_code = false;
		JDate sdate = null;
		String rundate = "";
		String ver = "";
		ver = sysprofile.ReadString(REGISTER, CURRENT_VERSION, "", 1);
		rundate = sysprofile.ReadString(REGISTER, FIRST_RUN_DATE, "", 1);
		licenseNum = sysprofile.ReadString(REGISTER, LICENSE_NUMBER, "", 1);
		// Once a license number is stored, no trial checks are made.
		if (licenseNum.trim().length() == 0) {
			// Check/initialize license date key.
			if (rundate.trim().length() == 0) {
				// On first run, RegisterCode may supply a license, which is saved. The first-run
				// date and the current build string are then recorded.
				RegisterCode rcode = new RegisterCode(this);
				if (rcode.getLic() != null) {
					licenseNum = rcode.getLic();
					sysprofile.WriteString(REGISTER, LICENSE_NUMBER,
							licenseNum, 2);
				}
				rundate = getCurrentDate();
				sysprofile.WriteString(REGISTER, FIRST_RUN_DATE, rundate,
						2);
				sysprofile.WriteString(REGISTER, CURRENT_VERSION, XMAILER,
						2);
				sysprofile.Save();
			} else {
				// A stored build string that differs from XMAILER restarts the trial from today.
				if (!XMAILER.equals(ver)) {
					rundate = getCurrentDate();
					sysprofile.WriteString(REGISTER, FIRST_RUN_DATE, rundate,
							2);
					sysprofile.WriteString(REGISTER, CURRENT_VERSION, XMAILER,
							2);
					sysprofile.Save();
					sdate = parseJDate(rundate);
					// Adds 30 to the parsed first-run date to get the trial end that is shown.
					sdate.add(30);
					new MsgBox(
							this,
							15,
							"Welcome to the J Street Mailer!\n\n"
									+ "This trial period will end on "
									+ sdate.toString()
									+ ".  To license the software "
									+ "please see the Acme Software Home Page at http://www.acmesoft.example.");
				} else {
					Calendar date = Calendar.getInstance();
					Date currentDate = new Date(date.get(Calendar.YEAR), date
							.get(Calendar.MONTH), date.get(Calendar.DATE));
					sdate = parseJDate(rundate);
					sdate.add(30);
					if (currentDate.before(sdate.getSqlDate())) {
						new MsgBox(
								this,
								15,
								"Welcome to the J Street Mailer!\n\n"
										+ "This trial period will end on "
										+ sdate.toString()
										+ ".  To license the software "
										+ "please see the Acme Software Home Page at http://www.acmesoft.example.");
					} else {
						new MsgBox(
								this,
								15,
								"This trial period has ended.\n\n"
										+ "To continue using this product you must register it with Acme Software at http://www.acmesoft.example.");
					}
				} // End if !XMAILER.equals(ver)
			} // End else rundate.trim().length() == 0
		}
		return ret_code;
	}

	/**
	 * Returns false only while today is before EXPDATE. From CHECKDATE onward it also shows a
	 * warning that expiry is near.
	 */
	private boolean betaExpired() {
		boolean ret_code = true;
		Calendar date = Calendar.getInstance();
		Date currentDate = new Date(date.get(Calendar.YEAR), date
				.get(Calendar.MONTH), date.get(Calendar.DATE));
		Date expDate = parseSqlDate(EXPDATE);
		Date checkDate = parseSqlDate(CHECKDATE);
		if (currentDate.before(expDate)) {
			ret_code = false;
			if (currentDate.before(checkDate)) {
			} else {
				new MsgBox(this, "This version of the J Street Mailer "
						+ "will expire on " + EXPDATE
						+ ".  Please consult http://www.acmesoft.example "
						+ "to obtain the most recent release of the "
						+ "J Street Mailer software.");
			}
		} else {
			new MsgBox(this, "This version of the J Street Mailer "
					+ "has expired.  Please consult http://www.acmesoft.example "
					+ "to obtain the most recent release of the J Street "
					+ "Mailer software.");
		}
		return ret_code;
	}

	/**
	 * Expects "Month d, yyyy". Commas become spaces and text is lowercased, so case does not
	 * matter. The month matches by its first three letters, and an unknown month stays 0. A
	 * non-numeric day or year throws NumberFormatException to the caller.
	 */
	public static Date parseSqlDate(String text) {
		String[] month = { "january", "february", "march", "april", "may",
				"june", "july", "august", "september", "october", "november",
				"december" };
		Date date = null;
		int spot = 0, mm = 0, dd = 0, yy = 0;
		StringTokenizer st = null;
		String tok = null;
		text = new String(text.replace(',', ' ').toLowerCase().trim());
		st = new StringTokenizer(text);
		if (st.hasMoreTokens()) {
			tok = st.nextToken();
			for (int i = 0; i < month.length; i++) {
				if (tok.startsWith(month[i].substring(0, 3))) {
					mm = i;
					break;
				}
			}
		}
		if (st.hasMoreTokens()) {
			tok = st.nextToken();
			dd = Integer.valueOf(tok).intValue();
		}
		if (st.hasMoreTokens()) {
			tok = st.nextToken();
			yy = Integer.valueOf(tok).intValue();
			// Two-digit years are windowed: 0 to 49 maps to the 2000s and 50 to 99 to the 1900s.
			// For example, "mar 5, 98" gives month 2, day 5, year 1998.
			if (yy < 50)
				yy += 2000;
			else if (yy < 100)
				yy += 1900;
		}

		return new Date(yy, mm, dd);
	}

	/**
	 * Uses the same parsing as parseSqlDate but builds a JDate. Both must be changed together.
	 */
	public static JDate parseJDate(String text) {
		String[] month = { "january", "february", "march", "april", "may",
				"june", "july", "august", "september", "october", "november",
				"december" };
		Date date = null;
		int spot = 0, mm = 0, dd = 0, yy = 0;
		StringTokenizer st = null;
		String tok = null;
		text = new String(text.replace(',', ' ').toLowerCase().trim());
		st = new StringTokenizer(text);
		if (st.hasMoreTokens()) {
			tok = st.nextToken();
			for (int i = 0; i < month.length; i++) {
				if (tok.startsWith(month[i].substring(0, 3))) {
					mm = i;
					break;
				}
			}
		}
		if (st.hasMoreTokens()) {
			tok = st.nextToken();
			dd = Integer.valueOf(tok).intValue();
		}
		if (st.hasMoreTokens()) {
			tok = st.nextToken();
			yy = Integer.valueOf(tok).intValue();
			if (yy < 50)
				yy += 2000;
			else if (yy < 100)
				yy += 1900;
		}

		return new JDate(yy, mm, dd);
	}

	/**
	 * Produces the text form that parseJDate reads back for the stored first-run date.
	 */
	public static String getCurrentDate() {
		String[] month = { "january", "february", "march", "april", "may",
				"June", "july", "august", "september", "october", "november",
				"december" };
		Calendar date = Calendar.getInstance();
		String text = new String("");
		int yr = date.get(Calendar.YEAR), mm = date.get(Calendar.MONTH), dd = date
				.get(Calendar.DATE);
		text = new String(month[mm].concat(" ").concat(String.valueOf(dd))
				.concat(", ").concat(String.valueOf(yr)));
		return text;
	}

	/**
	 * A stored setting wins. If none is stored, an existing MailData directory under
	 * SystemDirectory implies long names, and otherwise the user is asked. The result is saved so
	 * the check runs only once.
	 */
	private void checkLongFilenames() {
		String txt = sysprofile.ReadString(REGISTER, LONG_FILE_NAMES, "");
		LongDialog ldlg = null;
		if (txt.length() > 0) {
			longFileNames = Boolean.valueOf(txt).booleanValue();
		} else {
			File datadir = new File(SystemDirectory, MAILDATA);
			if (datadir.exists()) {
				longFileNames = true;
			} else {
				ldlg = new LongDialog(this);
				longFileNames = ldlg.getReturn();
			}
			sysprofile.WriteString(REGISTER, LONG_FILE_NAMES, "".concat(String
					.valueOf(longFileNames)), true);
		}
		if (!longFileNames)
			setShortNames();
	}

    /**
     * Switches every shared name to a short upper-case form: some get fixed new names, others are
     * upper-cased copies of their current value, for example "image/toolbar1.gif" becomes
     * "IMAGE/TOOLBAR1.GIF". Upper-casing keeps image paths under the directory "IMAGE", the new
     * IMAGEDIR. Running it again gives the same result, but paths built before the call keep the
     * old names.
     */
    private void setShortNames()
    {
	TEMPLATES          = new String("TEMPLATE");
	FILTERCLASSES      = new String("FCLASSES");
	TOOLBAR_PROFILE    = new String("TOOLBAR.PRO");
	VIRTBAR_PROFILE    = new String("VIRTBAR.PRO");
	COMPBAR_PROFILE    = new String("COMPBAR.PRO");
	COMPEXIT_PROFILE   = new String("COMPBARP.PRO");
	HELPPROFILE        = new String("JSTRHELP.INI");
	PROFILENAME        = new String("ACCOUNT.SET");
	ADDRBOOKEXT        = new String("ABH");
	REMOTEINDEXFILE    = new String("REMOTEF.IDX");
	ACTION_LOG_FILE    = new String("TRANS.LOG");
	ACCOUNTINDEXFILE   = new String("ACCOUNT.IDX");
	FOLDERPROFILE      = new String("FOLDER.OPT");
	DRAFTEXT           = new String("DRA");
	CHARSETFILE        = new String("CHAR.SET");
	KEYFILE            = new String("CUSTOM.KYS");
	LAST15_FILE        = new String("LAST15.LST");
	TECH_TEMPLATE      = new String("TECHSUPP.TPL");
	TEMPLATEEXT        = new String("TPL");
	TEMP_DIR           = new String("$$TP$$");
	AUTOSAVEFILE       = new String(AUTOSAVEFILE.toUpperCase());
	ATTADD_IMAGE       = new String(ATTADD_IMAGE.toUpperCase());
 
	INBOX              = new String(INBOX.toUpperCase());
	OUTBOX             = new String(OUTBOX.toUpperCase());
	IMAGEDIR           = new String(IMAGEDIR.toUpperCase());
	DRAFTS             = new String(DRAFTS.toUpperCase());
	TRASHBOX           = new String(TRASHBOX.toUpperCase());
	SENTBOX            = new String(SENTBOX.toUpperCase());
	HELPDIR            = new String(HELPDIR.toUpperCase());
	MAILER             = new String(MAILER.toUpperCase());
	MAILDATA           = new String(MAILDATA.toUpperCase());
	SYSPROFILE         = new String(SYSPROFILE.toUpperCase());
	FILTERFILE         = new String(FILTERFILE.toUpperCase());
	INDEXFILE          = new String(INDEXFILE.toUpperCase());
	PRINTQUEUE         = new String("PRINTQ");
	PRESS_LETTER       = new String(PRESS_LETTER.toUpperCase());
	CHARTER_LETTER     = new String(CHARTER_LETTER.toUpperCase());
	NEWUSER_LETTER     = new String(NEWUSER_LETTER.toUpperCase());
	TOOLBAR_GIF        = new String(TOOLBAR_GIF.toUpperCase());
	COMPOSE_GIF        = new String(COMPOSE_GIF.toUpperCase());
	PIN_NOTE1_GIF      = new String(PIN_NOTE1_GIF.toUpperCase());
	PIN_NOTE2_GIF      = new String(PIN_NOTE2_GIF.toUpperCase());
	FILE_CLOSED        = new String(FILE_CLOSED.toUpperCase());
	FILE_CLOSED_SEL    = new String(FILE_CLOSED_SEL.toUpperCase());
	FILES_CLOSED       = new String(FILES_CLOSED.toUpperCase());
	FILES_CLOSED_SEL   = new String(FILES_CLOSED_SEL.toUpperCase());
	FILES_OPEN         = new String(FILES_OPEN.toUpperCase());
	FILES_OPEN_SEL     = new String(FILES_OPEN_SEL.toUpperCase());
	MARK_FILE          = new String(MARK_FILE.toUpperCase());
	ATTACH_IMAGE       = new String(ATTACH_IMAGE.toUpperCase());
	OPENEDENVELOPEGIF  = new String(OPENEDENVELOPEGIF.toUpperCase());
	CLOSEDENVELOPEGIF  = new String(CLOSEDENVELOPEGIF.toUpperCase());
	NOTE_BOTH          = new String(NOTE_BOTH.toUpperCase());
	NOTE_STICKY        = new String(NOTE_STICKY.toUpperCase());
	NOTE_ATTACH        = new String(NOTE_ATTACH.toUpperCase());
	SORT_ASC           = new String(SORT_ASC.toUpperCase());
	SORT_DESC          = new String(SORT_DESC.toUpperCase());


	for (int i = 0; i < flag.length; i++)
	    flag[i] = new String(flag[i].toUpperCase());
    }

    /**
     * COMPOSE_GIF is the marker for the image set. If it is missing, all images are extracted from
     * the jar. If it exists, only scrubGifFiles runs, which repairs individual files.
     */
    private void checkGifFiles()
    {
	File file = new File(COMPOSE_GIF);
	if (!file.exists())
	{
	    // A null jar file means dalviro.jar is not on the class path; extraction is then skipped
	    // silently.
	    File jarfile = getJarFile();
	    if (jarfile != null)
	    {
		int cnt = 0;

		System.out.println("Creating application image files...");
		try
		{
		    ZipFile zfile = new ZipFile(jarfile);
		    // Images always land in one flat folder: each entry name is cut to the text after its
		    // last '/' or '\\', so "x/image/attach.gif" is written as imagedir/"attach.gif".
		    File imagedir = new File(System.getProperty("user.dir"), IMAGEDIR);
		    System.out.println("Checking image directory: " + imagedir.getAbsolutePath());
		    if (!imagedir.exists())
		    {
			System.out.println("Creating image directory...");
			imagedir.mkdir();
		    }
		    Enumeration entry = zfile.entries();
		    ZipEntry ent = null;
		    String name = null;
		    while (entry.hasMoreElements())
		    {
			ent = (ZipEntry) entry.nextElement();
			name = ent.getName();
			if (name.toLowerCase().endsWith(".gif"))
			{
			    int spot = name.lastIndexOf('/');
			    if (spot < 0)
				spot = name.lastIndexOf('\\');
			    if (spot >= 0)
				name = new String(name.substring(spot + 1));
			    File outfile = new File(imagedir, name);
			    if (!longFileNames)
				outfile = new File(outfile.getAbsolutePath().toUpperCase());
			    // Files already on disk are never overwritten, so a partial earlier extraction is
			    // completed without touching existing images.
			    if (!outfile.exists())
			    {
				try
				{
				    BufferedInputStream in =
					new BufferedInputStream(zfile.getInputStream(ent));
				    FileOutputStream fout = new FileOutputStream(outfile);
				    BufferedOutputStream out = new BufferedOutputStream(fout);
				    int read = 0;
				    byte[] bytes = new byte[1024];
				    // read returns -1 at end of stream, which ends the loop. A zero-length read
				    // writes nothing and continues.
				    while (read >= 0)
				    {
					read = in.read(bytes, 0, 1024);
					if (read > 0)
					    out.write(bytes, 0, read);
				    }
				    out.close();

				    cnt++;
				}
				catch (IOException e)
				{
				    // A failure on one entry is reported and the loop moves on to the next entry,
				    // so cnt counts only images that were written completely.
				    new MsgBox(this, "Error " + e);
				}
			    }
			}
		    }
		    zfile.close();
		}
		catch (IOException e)
		{
		    new MsgBox(this, "Error " + e);
		}
		System.out.println("[" + cnt + "] image files were created.");
	    }
	}
	else
	    scrubGifFiles();
    }

    /**
     * Deletes each path listed in del if it exists. If any path in get is missing, those files are
     * fetched from the jar. Unlike checkGifFiles, it looks entries up by their exact stored name.
     */
    private void scrubGifFiles()
    {
	String[] get = {Logo.IMAGE};
	String[] del = {"image/compose.gif"};
	boolean check = false;

	for (int i = 0; i < del.length; i++)
	{
	    File file = new File(del[i]);
	    if (file.exists())
		file.delete();
	}

	for (int i = 0; i < get.length; i++)
	{
	    File file = new File(get[i]);
	    if (!file.exists())
	    {
		check = true;
		break;
	    }
	}

	if (check)
	{
	    File jarfile = getJarFile();
	    if (jarfile != null)
	    {
		int cnt = 0;

		System.out.println("Updating application image files...");
		try
		{
		    ZipFile zfile = new ZipFile(jarfile);
		    File imagedir = new File(System.getProperty("user.dir"), IMAGEDIR);
		    ZipEntry ent = null;
		    String name = null;
		    for (int i = 0; i < get.length; i++)
		    {
			File file = new File(get[i]);
			if (!file.exists())
			{
			    // getEntry needs the full entry name including directory, so get[i] must match the
			    // jar's stored path exactly. A null result means that image is skipped without a
			    // message.
			    ent = zfile.getEntry(get[i]);
			    if (ent != null)
			    {
				name = ent.getName();
				int spot = name.lastIndexOf('/');

				if (spot < 0)
				    spot = name.lastIndexOf('\\');
				if (spot >= 0)
				    name = new String(name.substring(spot + 1));
				File outfile = new File(imagedir, name);
				if (!longFileNames)
				    outfile = new File(outfile.getAbsolutePath().toUpperCase());
				try
				{
				    BufferedInputStream in =
					new BufferedInputStream(zfile.getInputStream(ent));
				    FileOutputStream fout = new FileOutputStream(outfile);
				    BufferedOutputStream out = new BufferedOutputStream(fout);
				    int read = 0;
				    byte[] bytes = new byte[1024];
				    while (read >= 0)
				    {
					read = in.read(bytes, 0, 1024);
					if (read > 0)
					    out.write(bytes, 0, read);
				    }
				    out.close();

				    cnt++;
				}
				catch (IOException e)
				{
				    new MsgBox(this, "Error " + e);
				}
			    }
			}
		    }
		    zfile.close();
		}
		catch (IOException e)
		{
		    new MsgBox(this, "Error " + e);
		}
		// Chooses singular or plural wording, for example cnt 1 prints "[1] image file was
		// updated." and cnt 3 prints "[3] image files were updated."
		if (cnt == 1)
		    System.out.println("[1] image file was updated.");
		else System.out.println("[" + cnt + "] image files were updated.");
	    }
	}
    }

    /**
     * Copies the first jar entry whose name ends, ignoring case, with any of the three letter
     * names into the account's inbox under a new name from GenPopName. quit stops the scan after
     * one letter is written; a failed write leaves quit false, so the next matching entry is
     * tried.
     */
    public void addIntroMessage(String acc)
    {
	boolean quit = false;
	File jarfile = getJarFile();
	File dir = null;

	if (jarfile != null)
	{
	    try
	    {
		ZipFile zfile = new ZipFile(jarfile);
		Enumeration entry = zfile.entries();
		ZipEntry ent = null;
		String name = null;
		while (!quit && entry.hasMoreElements())
		{
		    ent = (ZipEntry) entry.nextElement();
		    name = ent.getName();
		    if (name.toLowerCase().endsWith(PRESS_LETTER.toLowerCase()) ||
			name.toLowerCase().endsWith(CHARTER_LETTER.toLowerCase()) ||
			name.toLowerCase().endsWith(NEWUSER_LETTER.toLowerCase()))
		    {
			// An account containing a separator is taken as a full path, otherwise it is placed
			// under AccountDirectory. mkdir creates only the last level, so a missing parent makes
			// the later write fail into the IOException handler.
			if (acc.indexOf(File.separator) >= 0)
			    dir = new File(acc);
			else dir = new File(AccountDirectory, acc);
			if (!dir.exists())
			    dir.mkdir();
			dir = new File(dir, INBOX);
			if (!dir.exists())
			    dir.mkdir();
			File outfile = new File((new GenPopName(dir.getAbsolutePath())).getName());
			try
			{
			    BufferedInputStream in =
				new BufferedInputStream(zfile.getInputStream(ent));
			    FileOutputStream fout = new FileOutputStream(outfile);
			    BufferedOutputStream out = new BufferedOutputStream(fout);
			    int read = 0;
			    byte[] bytes = new byte[1024];
			    while (read >= 0)
			    {
				read = in.read(bytes, 0, 1024);
				if (read > 0)
				    out.write(bytes, 0, read);
			    }
			    out.close();
			    quit = true;
			}
			catch (IOException e)
			{
			    new MsgBox(this, "Error " + e);
			}
		    }
		}
		zfile.close();
	    }
	    catch (IOException e)
	    {
		new MsgBox(this, "Error " + e);
	    }
	}
    }

    /**
     * Writes the first jar entry ending in TECH_TEMPLATE into getTemplateDir(). Any existing file
     * of that name is replaced, because FileOutputStream truncates it.
     */
    public void copyTechTemplate()
    {
	 boolean quit = false;
	 File jarfile = getJarFile();
	 File dir = null;

	 if (jarfile != null)
	 {
	     try
	     {
		 ZipFile zfile = new ZipFile(jarfile);
		 Enumeration entry = zfile.entries();
		 ZipEntry ent = null;
		 String name = null;
		 while (!quit && entry.hasMoreElements())
		 {
		     ent = (ZipEntry) entry.nextElement();
		     name = ent.getName();
		     if (name.toLowerCase().endsWith(TECH_TEMPLATE.toLowerCase()))
		     {
			 File outfile = new File(getTemplateDir(), TECH_TEMPLATE);
			 try
			 {
			     BufferedInputStream in =
				 new BufferedInputStream(zfile.getInputStream(ent));
			     FileOutputStream fout = new FileOutputStream(outfile);
			     BufferedOutputStream out = new BufferedOutputStream(fout);
			     int read = 0;
			     byte[] bytes = new byte[1024];
			     while (read >= 0)
			     {
				 read = in.read(bytes, 0, 1024);
				 if (read > 0)
				     out.write(bytes, 0, read);
			     }
			     out.close();
			     quit = true;
			 }
			 catch (IOException e)
			 {
			     new MsgBox(this, "Error " + e);
			 }
		     }
		 }
		 zfile.close();
	     }
	     catch (IOException e)
	     {
		 new MsgBox(this, "Error " + e);
	     }
	 }
    }

    /**
     * Finds the class path element that contains "dalviro.jar", matched without regard to case,
     * and returns it as a File. The file's existence is not checked. Returns null when no element
     * matches.
     */
    public File getJarFile()
    {
	File file = null;
	String text = new String(System.getProperty("java.class.path"));
	String sep = new String(System.getProperty("path.separator"));
	String ttext = text.toLowerCase();
	int spot = ttext.indexOf("dalviro.jar");
	if (spot >= 0)
	{
	    // Cuts the path just after the match, since 11 is the length of "dalviro.jar", then keeps
	    // only the text after the last path separator. For example,
	    // "lib/a.jar:/opt/x/dalviro.jar:b.jar" with ":" gives "lib/a.jar:/opt/x/dalviro.jar" and
	    // then "/opt/x/dalviro.jar".
	    text = new String(text.substring(0, spot + 11));
	    if (text.indexOf(sep) >= 0)
		text = new String(text.substring(text.lastIndexOf(sep) + 1));
	    file = new File(text);
	}

	return file;
    }

    /**
     * Reads "-d dir" and "-a name" pairs, with flags matched after trimming and ignoring case. A
     * flag in last position has no value and is ignored. Repeated flags let the last one win. The
     * value is not skipped, so {"-d","-a","work"} first tests a directory named "-a" and then sets
     * account to "work".
     */
    public void checkArgs(String[] args)
    {
	for (int i = 0; i < args.length; i++)
	    if (args[i].trim().equalsIgnoreCase("-d") && i < args.length - 1)
	    {
		File basedir = new File(args[i + 1]);
		// SystemDirectory changes only when the given path already exists; otherwise it keeps its
		// previous value.
		if (basedir.exists())
		    SystemDirectory = new String(args[i + 1]);
	    }
	    else
	    if (args[i].trim().equalsIgnoreCase("-a") && i < args.length - 1)
		account = new String(args[i + 1]);
    }

    /**
     * Prints Thread.activeCount(), an estimate of the live threads in the current thread's group.
     */
    public static void countThread()
    {
	System.out.println("Active Threads: " + Thread.activeCount());
    }

    /**
     * Returns true when text names an existing directory, or when a directory can be created
     * there. A probe directory made this way is removed again at once. mkdir creates one level
     * only, so a path whose parent is missing returns false.
     */
    public static boolean validFile(String text)
    {
	boolean ret_code = false;
	File dir = new File(text);
	if (dir.isDirectory())
	    ret_code = true;
	else
	{
	    if (dir.mkdir())
	    {
		dir.delete();
		ret_code = true;
	    }
	}

	return ret_code;
    }

    /**
     * Restores GridBagConstraints values to the AWT defaults with one difference: fill is BOTH
     * rather than NONE. Callers can then reuse one constraints object between components.
     */
    public static void reset(GridBagConstraints con)
    {
	con.gridx = GridBagConstraints.RELATIVE;
	con.gridy = GridBagConstraints.RELATIVE;
	con.gridwidth = 1;
	con.gridheight = 1;
	con.weightx = 0.0;
	con.weighty = 0.0;
	con.anchor = GridBagConstraints.CENTER;
	con.fill = GridBagConstraints.BOTH;
	con.insets = new Insets(0, 0, 0, 0);
	con.ipadx = 0;
	con.ipady = 0;
    }

    /**
     * Centres d over f, or over the screen when f is null, then pulls it back inside the screen. d
     * must already have its final size, because the size is read first. Example: screen 1024x768,
     * dialog 300x200, frame at (900,100) sized 400x300 gives x = 900+200-150 = 950; 950+300
     * exceeds 1024, so x becomes 1024-300-10 = 714, and y stays 150.
     */
    public static void centerDialog(Dialog d, Frame f)
    {
	Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
	int dWidth = d.getSize().width;
	int dHeight = d.getSize().height;
	int xPos, yPos;

	if (f == null)
	{
	    xPos = (screen.width - dWidth) / 2;
	    yPos = (screen.height - dHeight) / 2;
	}
	else
	{
	    xPos = f.getLocation().x + (f.getSize().width) / 2 - 
		dWidth / 2;
	    yPos = f.getLocation().y + (f.getSize().height) / 2 - 
		dHeight / 2;
	}

	// A negative coordinate falls back to screen centre, not to 0.
	if (xPos < 0)
	    xPos = (screen.width - dWidth) / 2;
	if (yPos < 0)
	    yPos = (screen.height - dHeight) / 2;
	if (xPos + dWidth > screen.width)
	    xPos = screen.width - dWidth - 10;
	if (yPos + dHeight > screen.height)
	    yPos = screen.height - dHeight - 10;

	d.setBounds(xPos, yPos, dWidth, dHeight);
    }


    public void windowActivated(WindowEvent e)
    {
    }

    /**
     * Takes effect only when this frame is registered as a listener on the preview window.
     * Clearing the field lets the reference go and marks the preview as closed.
     */
    public void windowClosed(WindowEvent e)
    {
	if (e.getSource() == previewImap)
	    previewImap = null;
    }

    public void windowClosing(WindowEvent e)
    {
    }

    public void windowDeactivated(WindowEvent e)
    {
    }

    public void windowDeiconified(WindowEvent e)
    {
    }

    public void windowIconified(WindowEvent e)
    {
    }

    public void windowOpened(WindowEvent e)
    {
    }

    /**
     * AWT routes repaint() through update, which normally clears the background and then calls
     * paint. This empty override makes such requests draw nothing. System exposures still call
     * paint directly.
     */
    public void update(Graphics g)
    {
    }

    public Popper getPopper()
    {
	return popper;
    }

    public void setPopper(Popper popper)
    {
	this.popper = popper;
    }

    public void start()
    {
	start (null);
    }

    /**
     * Option parsing is skipped when args is null or empty, or when its first element is an empty
     * string. An expired result or a null profile after init and postInit ends the process with
     * status 0 before the window is shown.
     */
    public void start(String[] args)
    {
	if (args != null && args.length > 0 && args[0].length() > 0)
	    checkArgs(args);
	initSystemDir();
	if (!expired())
	{
	    sayLine("\nStarting J Street...");
	    init();
	    postInit();
	    if (profile != null)
	    {
		sayLine("Resizing...");
		// RestorePosition returning false means no saved placement was applied, so a 500x400
		// default is used.
		if (!RestorePosition())
		    setSize(500, 400);
		sayLine("Making visible...");
		// The frame is shown before initSettings and load, so those steps run against a visible
		// window.
		show();
		initSettings();
		sayLine("Loading window...");
		load();
		sayLine("Moving to front...");
		toFront();
		requestFocus();
	    }
	    else System.exit(0);
	}
	else System.exit(0);
	sayLine("\"Start\" method has completed.");
    }

    /**
     * Builds the frame and runs the whole startup on the launching thread.
     */
    public static void main(String args[]) 
    {
	jstreet client = new jstreet();
	client.start(args);
    }
}
