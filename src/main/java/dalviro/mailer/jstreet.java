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


}
