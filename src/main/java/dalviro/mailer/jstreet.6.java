/*
 * Builds the menus of the mail client's main window. SetupMenuBar assembles the File, Account,
 * Folder, Message, Tools, Windows and Help menus and installs them on this Frame. setupFolderPopup
 * builds a separate context menu and attaches it to the folder list. Plain items register this
 * object as their ActionListener and checkbox items register it as their ItemListener, so one
 * instance receives every menu event, and its handlers can tell items apart by comparing the event
 * source against the fields below. setupFolderPopup needs folderlist assigned first.
 */
package dalviro.mailer;

import java.awt.CheckboxMenuItem;
import java.awt.Frame;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuItem;
import java.awt.PopupMenu;
import java.awt.event.ActionListener;
import java.awt.event.ItemListener;
import java.awt.event.WindowListener;
import jclass.bwt.JCItemListener;

/**
 * Main frame that acts as the listener for all of its own menu items, so building the menus needs
 * no other handler objects.
 */
public class jstreet extends Frame implements JCItemListener, ActionListener, 
    ItemListener, WindowListener {
  // main menu
  private MenuBar menu;
  /**
   * Target of the folder popup; it must be non-null before setupFolderPopup runs, because the
   * popup is added to it.
   */
  public FolderList folderlist;
  /**
   * Stays null until setupFolderPopup runs; each call replaces it with a fresh PopupMenu.
   */
  public PopupMenu folderPopup;

  /**
   * Menus and submenus kept as fields so that later code can reach them; menuAccount is filled by
   * setupAccountMenu rather than here.
   */
  private Menu menuFile, menuNote, menuTool, menuAccount, menuFolder, menuSettings, 
      menuHeaders, menuFont, menuWin, menuUtil, menuMsg, menuHelp;
  /**
   * Checkbox items are public so that other code can read or set their checked state; AWT does not
   * make sibling menu checkboxes mutually exclusive, so nothing here stops several header levels
   * or font sizes from being checked at once.
   */
  public CheckboxMenuItem IDM_MSG_BROWSER, IDM_MSG_HOTJAVA, IDM_MSG_TEXTAREA,
      IDM_WIN_TOOLBAR, IDM_NOTE_FORMAT, IDM_NOTE_DECODE, IDM_HEADER_NONE, 
      IDM_HEADER_BRIEF, IDM_HEADER_NORMAL, IDM_HEADER_ALL, IDM_FONT_SMALL, IDM_FONT_MEDIUM,
      IDM_FONT_LARGE, IDM_FONT_XLARGE;
  /**
   * Plain action items; each field holds the one MenuItem object that is placed in a menu, so
   * event sources can be matched against it by identity.
   */
  private MenuItem IDM_TOOL_FILTERS, IDM_TOOL_ADDRBOOK, IDM_TOOL_DOWNLOAD,
          IDM_TOOL_VFOLDER, IDM_FILE_GET,IDM_FILE_BREAK, IDM_FILE_POPPER,
          IDM_FILE_SEND, IDM_FILE_BREAKSEND, IDM_FILE_PREVIEW, IDM_FILE_ACTIONLOG,
          IDM_FILE_FLISTFONT, IDM_FILE_EXIT, IDM_SETTINGS_GENERAL, IDM_SETTINGS_ADVANCED,
          IDM_NOTE_DELETE, IDM_NOTE_CLIPBOARD, IDM_NOTE_PRINT, IDM_NOTE_COMPOSE, 
          IDM_NOTE_COPY, IDM_NOTE_BROWSER, IDM_NOTE_MOVE, IDM_NOTE_REPLY, 
          IDM_NOTE_FORWARD, IDM_NOTE_BOUNCE, IDM_NOTE_ROUTE, IDM_NOTE_EDIT, 
          IDM_NOTE_COLORCODE, IDM_NOTE_PINNOTE, IDM_NOTE_SAVEAS, IDM_NOTE_ADDRADD, 
          IDM_FOLDER_CREATE, IDM_FOLDER_CREATE_SUB, IDM_FOLDER_DELETE,
          IDM_FOLDER_EXPANDALL, IDM_FOLDER_COLLAPSEALL, IDM_FOLDER_FONT,
          IDM_PFOLDER_CREATE, IDM_PFOLDER_CREATE_SUB, IDM_PFOLDER_DELETE, 
          IDM_PFOLDER_EXPANDALL, IDM_PFOLDER_COLLAPSEALL,
          IDM_HELP_ABOUT, IDM_HELP_CONTENTS, IDM_UTIL_OPEN, IDM_UTIL_UNOPEN,
          IDM_UTIL_COPYACC, IDM_UTIL_MOVEACC, IDM_UTIL_STOREATT;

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
  
}
