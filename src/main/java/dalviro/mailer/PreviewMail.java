/*
 * Shows the messages waiting on a POP3 server in a seven-column list and lets the user view, peek
 * at, save, mark, copy into the inbox or delete them. start runs a PreviewStartup dialog, builds
 * the window, and then load starts a PreviewMailLoad worker; loadNotes logs on, fills the list and
 * finishes by handing the same Pop3 connection to a MaintainPop. Menu and popup actions go through
 * actionPerformed, and the longer tasks start worker objects that receive this frame. The public
 * methods viewTheMessage, downloadTheMessage, retrieveTheMessages and deleteNotes do the work,
 * reading retrrecs and delrecs, which are filled before each worker starts. Every such method
 * pauses the maintainer with setMaintain(false) and resumes it afterwards, and the done flag set
 * by Close makes a running load stop early.
 */
package dalviro.mailer;

import java.awt.AWTEvent;
import java.awt.AWTException;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Label;
import java.awt.LayoutManager;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuItem;
import java.awt.Panel;
import java.awt.PopupMenu;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.Vector;

import jclass.bwt.JCActionEvent;
import jclass.bwt.JCActionListener;
import jclass.bwt.JCMultiColumnList;
import jclass.util.JCString;
import jclass.util.JCUtilConverter;

/**
 * Receives three kinds of event: JCActionEvent from the list on click or return, ActionEvent from
 * every menu and popup item, and MouseEvent from the list viewport for the right-click popup.
 */
public class PreviewMail extends Frame implements JCActionListener, ActionListener, MouseListener {
   static final String     TITLE          = new String("Preview Mail");
   /**
    * Fixed file name inside the parent's system directory, used only by loadNotes as the target
    * for header downloads and deleted when the loop ends.
    */
   static final String     TEMP_FILE      = new String("@@@@$$$$.@$@");
   /**
    * Profile key under jstreet.DEFAULT that holds the column widths as one comma-separated string,
    * read by setColumnWidths and written by saveColumnWidths.
    */
   static final String     COL_WIDTHS     = new String("PreviewColumnWidths");
   /**
    * Client-area size in pixels; initWindow adds the frame insets so that the usable area stays
    * 500 by 300 whatever the border size.
    */
   static final int        WINCX          = 500;
   static final int        WINCY          = 300;
   // "download messages" parameters
   static final int        ALLMSGS        = 0;
   /**
    * Range codes stored in messages; the switch in loadNotes turns each one into a first and last
    * message number.
    */
   static final int        FIRST50        = 1;
   static final int        FIRST25        = 2;
   static final int        FIRST10        = 3;
   static final int        LAST50         = 4;
   static final int        LAST25         = 5;
   static final int        LAST10         = 6;
   // pop3 interface
   private Pop3            pop3           = null;
   
   // records to be processed by deletion and retrieval threads
   private Vector          delrecs        = null;
   /**
    * Message numbers (Integer) collected by retrieveMessages and walked by retrieveTheMessages;
    * delrecs plays the same role for deleteRecords and deleteNotes.
    */
   private Vector          retrrecs       = null;
   // only message count
   private boolean         countonly;
   // message header download
   private boolean         headers;
   // is the window closing?
   private boolean         done           = false;
   /**
    * Supplies the profile, the system and collect directories and the mark image, and has its
    * preview field cleared by Close.
    */
   private jstreet       parent;
   // how many messages to show
   private int             messages;
   // used by various threads
   public PreviewMailLoad      previewload     = null;
   /**
    * Worker handles; a new retrieve or delete request stops the previous worker before it replaces
    * it.
    */
   private PreviewMailDelete   previewdel      = null;
   private PreviewMailRetrieve previewretr     = null;
   // holds user messages
   private PreviewList     msgList        = null;
   // keep inbox maintained in background
   private MaintainPop     maintainpop    = null;
   // background text object
   public Label           text          = null;
   // message totals string
   private NotesLabel      msgs           = null;
   // server used to access mail
   private String          server         = null;
   // userid at server
   private String          userid         = null;
   // user's password at server
   private String          password       = null;
   // port used by pop3
   private String          port           = null;
   // popup menu for the message list
   public PopupMenu        messagePopup   = null;
   
   /**
    * Constructor that sets things up without anything else happening
    * @param parent 	The main application window
    */
   public PreviewMail(jstreet parent) {
      // No GUI is built here; start does that, so the setters can be called first.
      countonly = false;
      this.parent = parent;
      messages    = 0;
      // set the caption for this window
      this.setTitle(TITLE);
      // set up the window close function
      enableEvents(AWTEvent.WINDOW_EVENT_MASK);
   }

   // methods to set various values
   public void setCount(boolean val) {
      // When true, loadNotes shows only the message total and adds no rows.
      countonly = val;
   }

   public void setHeaders(boolean val) {
      // When true, loadNotes downloads each message's headers to fill the rows; when false the
      // rows hold only numbers and are filled later by UpdateRecord when a message is viewed or
      // saved.
      headers = val;
   }

   public void setMessages(int msgs) {
      // Expected to be one of ALLMSGS through LAST10.
      messages = msgs;
   }

   // methods to set access parameters
   public void setServer(String val) {
      // Copies the argument; a null argument throws NullPointerException from the String
      // constructor, as do the other three setters below.
      server = new String(val);
   }

   public String getServer() {
      return server;
   }

   public void setUserid(String val) {
      userid = new String(val);
   }

   public String getUserid() {
      return userid;
   }

   public void setPassword(String val) {
      password = new String(val);
   }

   public String getPassword() {
      return password;
   }

   public void setPort(String val) {
      // Kept as text; loadNotes parses it and falls back to 110, the standard POP3 port, when
      // parsing fails.
      port = new String(val);
   }

   public String getPort() {
      return port;
   }

   /**
    * Start class and initialize GUI
    */
   public void start() {
      // The startup dialog decides whether anything is built; if the user declines, Close runs
      // with msgList still null, and saveColumnWidths skips the null list.
      PreviewStartup startup = new PreviewStartup(this);
      startup.show();
      if (startup.proceed()) {
         // set up window
         initWindow();
         // show the window
         this.show();
         // load user messages
         load();
      }
      else 
         // didn't proceed
         Close();
   }

   /**
    * Initialize GUI elements
    */
   private void initWindow() {
      // initialize variables
      Panel panel = new Panel();
      // set up menu for this window
      setupMenu();
      // set size of window
      this.setSize((this.getInsets().left + this.getInsets().right) + WINCX,
         (this.getInsets().top + this.getInsets().bottom) + WINCY);
      // center window on screen
      Dimension dim = getToolkit().getScreenSize();
      // Centres the frame on the screen; for example, a 1024x768 screen and a 510x330 frame give
      // the location (257, 219).
      this.setLocation((dim.width - this.getSize().width) / 2,
         (dim.height - this.getSize().height) / 2);
      // initialize the message list
      msgList = new PreviewList();
      // capture actions on mouse click/return
      msgList.addActionListener(this);
      // capture mouse events
      msgList.getViewport().addMouseListener(this);
      // initialize popup menu
      setupMessagePopup();
      // set background color
      msgList.setBackground(SystemColor.control);
      // use existing or set columns display widths
      setColumnWidths(msgList);
      // set column headers
      msgList.setColumnButtons(JCUtilConverter.toStringList(" ,Msg,Subject,From,To,Date,Size"));
      // set justification for message and byte columns.
      msgList.setColumnAlignment(1, 5);
      // Columns 1 (Msg) and 6 (Size) get the same alignment value; column 0 holds only the mark
      // image.
      msgList.setColumnAlignment(6, 5);
      msgList.setSpacing(2);
      // The seven columns are mark, number, subject, from, to, date and size, and they match
      // element indexes 0 to 6 of the row vectors that markRecord, UpdateRecord and markedRecords
      // read and write.
      msgList.setNumColumns(7);
      msgList.setRowHeight(20);
      // Multiple selection lets mark, unmark and retrieve act on several rows, while view, peek
      // and save act only on getSelectedItem.
      msgList.setAllowMultipleSelections(true);
      // initialize background text display
      text = new Label("");
      // initialize notes string
      msgs = new NotesLabel("");
      // establish gridbag layout
      GridBagLayout gb = new GridBagLayout();
      GridBagConstraints c = new GridBagConstraints();
      // The bottom panel needs its own GridBagLayout, because addComponent refuses any other
      // layout.
      panel.setLayout(gb);
      // Show background text and notes string side by side in the
      // south (bottom) section of the window.
      try {
         // The status label spans eight grid columns and takes all spare width (weight 1 and BOTH
         // fill), so long status texts push against the totals label.
         addComponent(panel, text, 0, 0,
            8, 1,
            GridBagConstraints.BOTH,
            GridBagConstraints.WEST, 1, 1);
         // A gridwidth of 0 equals GridBagConstraints.REMAINDER, so the totals label ends the row,
         // keeps its preferred size and sits at the east edge.
         addComponent(panel, msgs, 8, 0,
            0, 1,
            GridBagConstraints.NONE,
            GridBagConstraints.EAST, 0, 0);
      }
      catch (Exception e) {
         // addComponent throws only when the layout is not a GridBagLayout, which cannot happen
         // for this panel.
         new MsgBox(this, "Error" + e);
      }
      // Frame's default BorderLayout places the status panel at the bottom and gives all remaining
      // space to the list.
      this.add("South", panel);
      // message list is in the center hole.
      this.add("Center", msgList);
   }

   //***********************************************
   // methods to handle multi-column window size storage
   //***********************************************
   /**
    * Set the column width information from the ini file or from a default.
    */
   public void setColumnWidths(JCMultiColumnList list) {
      // An empty result, meaning the key was never saved, selects the built-in widths for the
      // seven columns.
      String text = parent.getProfile().ReadString(jstreet.DEFAULT, COL_WIDTHS, "");
      if (text.length() == 0)
         text = new String("20,50,200,100,100,100,100");
      // The string is split on commas; for example, "20,50,200,100,100,100,100" gives one width
      // per column.
      list.setColumnWidths(JCUtilConverter.toIntList(text, ','));
   }

   /**
    * Save the column width information in the private ini file
    */
   public void saveColumnWidths(JCMultiColumnList list) {
      // The list is null when the user declined the startup dialog, and then nothing is written.
      if (list != null) {
         int[] col = list.getColumnWidths();
         String text = new String("");
         // Joins the widths with commas and no comma before the first; for example, widths {20,
         // 60, 180} become "20,60,180", the form setColumnWidths reads back.
         for (int i = 0; i < col.length; i++) {
            if (i == 0)
               text = new String(text + col[i]);
            else
               text = new String(text + "," + col[i]);
         }
         parent.getProfile().WriteString(jstreet.DEFAULT, COL_WIDTHS, text, true);
      }
   }

   //***********************************************
   // methods to handle popup menu options
   //***********************************************
   /* 
    * Method converted for MouseListener
    */
   public void mouseClicked(MouseEvent e) {
   }

   /* 
    * Method converted for MouseListener
    */
   public void mouseEntered(MouseEvent e) {}

   /* 
    * Method converted for MouseListener
    */
   public void mouseExited(MouseEvent e) {}

   /* 
    * Method converted for MouseListener
    */
   public void mousePressed(MouseEvent e) {
      // The modifiers must equal BUTTON3_MASK exactly, so a right-click with Shift or Ctrl held
      // down does not open the popup, and an empty list ignores the click.
      if ((e.getModifiers() == MouseEvent.BUTTON3_MASK) && (msgList.countItems() > 0)) {
         // calcItem can return a row past the end when the click is below the last row, so the
         // next test drops such clicks.
         int i = calcItem(e.getY());
         if (i < msgList.countItems()) {
            // A right-click on a row that is already selected keeps the whole multi-selection, so
            // popup actions apply to all of it; otherwise the selection is replaced by that single
            // row.
            if (!msgList.isSelected(i)) {
               deSelectAll();
               msgList.select(i);
            }
            messagePopup.show(msgList, e.getX(), e.getY());
         }
      }
   }

   /* 
    * Method converted for MouseListener
    */
   public void mouseReleased(MouseEvent e) {
   }
   
   /**
    * Deselect all selected items
    */
   public void deSelectAll() {
      // Returns null or an empty array when nothing is selected; both cases leave the list
      // unchanged.
      int [] index = msgList.getSelectedIndexes();
      if (index != null) {
         for(int i=0; i<index.length; i++)
            msgList.deselect(index[i]);
      }
   }

   /**
    * Compute item from the coordinate
    */
   public int calcItem(int y) {
      // Counts fixed-height rows down from the top visible row; with top row 10, height 20 and y =
      // 45, base goes 20, 40, 60 and the result is 12. A y on an exact boundary such as 20 belongs
      // to the upper row.
      int item = msgList.getTopRow();
      int height = msgList.getRowHeight();
      int base = height;
      while(y>base) {
         base += height;
         item++;
      }
      return(item);
   }
   
   //***********************************************
   // methods to handle GUI menu options
   //***********************************************
   // Menu controls
   private MenuBar     menu;
   // Panes
   private Menu        menuFile;
   // File menu controls
   private MenuItem    IDM_FILE_PEEK;
   private MenuItem    IDM_FILE_VIEW;
   private MenuItem    IDM_FILE_VIEWFORMATTED;
   private MenuItem    IDM_FILE_DOWNLOAD;
   private MenuItem    IDM_FILE_RETRIEVE;
   private MenuItem    IDM_FILE_MARKRETRIEVE;
   private MenuItem    IDM_FILE_MARK;
   private MenuItem    IDM_FILE_MARKALL;
   private MenuItem    IDM_FILE_UNMARK;
   private MenuItem    IDM_FILE_UNMARKALL;
   private MenuItem    IDM_FILE_DELETE;
   private MenuItem    IDM_FILE_REFRESH;
   /**
    * Stop is the only File item that is enabled while a load or batch runs; enableMenu always sets
    * it opposite to the others.
    */
   private MenuItem    IDM_FILE_BREAK;
   
   /**
    * Set up menu for this window
    */
   private void setupMenu() {
      // Builds the File menu once; every item registers this frame, and actionPerformed tells them
      // apart by object identity.
      this.menu = new MenuBar();
      // 'File' menu controls
      this.menuFile = new Menu("File");
      this.IDM_FILE_PEEK = new MenuItem("View first 50 lines of the selected message...");
      this.IDM_FILE_PEEK.addActionListener(this);
      this.menuFile.add(this.IDM_FILE_PEEK);
      this.IDM_FILE_VIEW = new MenuItem("View the selected message (unformatted)...");
      this.IDM_FILE_VIEW.addActionListener(this);
      this.menuFile.add(this.IDM_FILE_VIEW);
      this.IDM_FILE_VIEWFORMATTED = new MenuItem("View the selected message (formatted)...");
      this.IDM_FILE_VIEWFORMATTED.addActionListener(this);
      this.menuFile.add(this.IDM_FILE_VIEWFORMATTED);
      this.menuFile.addSeparator();
      this.IDM_FILE_DOWNLOAD = new MenuItem("Retrieve selected message to a file...");
      this.IDM_FILE_DOWNLOAD.addActionListener(this);
      this.menuFile.add(this.IDM_FILE_DOWNLOAD);
      this.IDM_FILE_RETRIEVE = new MenuItem("Retrieve selected message(s) to inbox");
      this.IDM_FILE_RETRIEVE.addActionListener(this);
      this.menuFile.add(this.IDM_FILE_RETRIEVE);
      this.IDM_FILE_MARKRETRIEVE = new MenuItem("Retrieve marked message(s) to inbox");
      this.IDM_FILE_MARKRETRIEVE.addActionListener(this);
      this.menuFile.add(this.IDM_FILE_MARKRETRIEVE);
      this.menuFile.addSeparator();
      this.IDM_FILE_MARK = new MenuItem("Mark selected message(s)");
      this.IDM_FILE_MARK.addActionListener(this);
      this.menuFile.add(this.IDM_FILE_MARK);
      this.IDM_FILE_MARKALL = new MenuItem("Mark all");
      this.IDM_FILE_MARKALL.addActionListener(this);
      this.menuFile.add(this.IDM_FILE_MARKALL);
      this.menuFile.addSeparator();
      this.IDM_FILE_UNMARK = new MenuItem("Unmark selected message(s)");
      this.IDM_FILE_UNMARK.addActionListener(this);
      this.menuFile.add(this.IDM_FILE_UNMARK);
      this.IDM_FILE_UNMARKALL = new MenuItem("Unmark all");
      this.IDM_FILE_UNMARKALL.addActionListener(this);
      this.menuFile.add(this.IDM_FILE_UNMARKALL);
      this.menuFile.addSeparator();
      this.IDM_FILE_DELETE = new MenuItem("Delete marked message(s)");
      this.IDM_FILE_DELETE.addActionListener(this);
      this.menuFile.add(this.IDM_FILE_DELETE);
      this.menuFile.addSeparator();
      this.IDM_FILE_REFRESH = new MenuItem("Refresh the list of messages");
      this.IDM_FILE_REFRESH.addActionListener(this);
      this.menuFile.add(this.IDM_FILE_REFRESH);
      this.menuFile.addSeparator();
      this.IDM_FILE_BREAK = new MenuItem("Stop message refresh");
      this.IDM_FILE_BREAK.addActionListener(this);
      // Starts disabled because no load is running yet.
      this.IDM_FILE_BREAK.setEnabled(false);
      // add File to menubar
      this.menuFile.add(this.IDM_FILE_BREAK);
      this.menu.add(this.menuFile);
      // add menubar to frame
      this.setMenuBar(this.menu);
   }
   
   // Popup menu controls
   private MenuItem    IDM_MFILE_PEEK;
   /**
    * The popup repeats the File items except Refresh and Stop, and each popup item leads to the
    * same action as its File twin.
    */
   private MenuItem    IDM_MFILE_VIEW;
   private MenuItem    IDM_MFILE_VIEWFORMATTED;
   private MenuItem    IDM_MFILE_DOWNLOAD;
   private MenuItem    IDM_MFILE_RETRIEVE;
   private MenuItem    IDM_MFILE_MARKRETRIEVE;
   private MenuItem    IDM_MFILE_MARK;
   private MenuItem    IDM_MFILE_MARKALL;
   private MenuItem    IDM_MFILE_UNMARK;
   private MenuItem    IDM_MFILE_UNMARKALL;
   private MenuItem    IDM_MFILE_DELETE;

   /**
    * Set up popup menu for the message list
    */
   public void setupMessagePopup() {
      // Must run after msgList exists, because the popup is attached to the list; initWindow calls
      // it right after creating the list.
      messagePopup = new PopupMenu();
      this.IDM_MFILE_PEEK = new MenuItem("View first 50 lines of the selected message...");
      this.IDM_MFILE_PEEK.addActionListener(this);
      messagePopup.add(this.IDM_MFILE_PEEK);
      this.IDM_MFILE_VIEW = new MenuItem("View the selected message (unformatted)...");
      this.IDM_MFILE_VIEW.addActionListener(this);
      messagePopup.add(this.IDM_MFILE_VIEW);
      this.IDM_MFILE_VIEWFORMATTED = new MenuItem("View the selected message (formatted)...");
      this.IDM_MFILE_VIEWFORMATTED.addActionListener(this);
      messagePopup.add(this.IDM_MFILE_VIEWFORMATTED);
      messagePopup.addSeparator();
      this.IDM_MFILE_DOWNLOAD = new MenuItem("Retrieve selected message to a file...");
      this.IDM_MFILE_DOWNLOAD.addActionListener(this);
      messagePopup.add(this.IDM_MFILE_DOWNLOAD);
      this.IDM_MFILE_RETRIEVE = new MenuItem("Retrieve selected message(s) to inbox");
      this.IDM_MFILE_RETRIEVE.addActionListener(this);
      messagePopup.add(this.IDM_MFILE_RETRIEVE);
      this.IDM_MFILE_MARKRETRIEVE = new MenuItem("Retrieve marked message(s) to inbox");
      this.IDM_MFILE_MARKRETRIEVE.addActionListener(this);
      messagePopup.add(this.IDM_MFILE_MARKRETRIEVE);
      messagePopup.addSeparator();
      this.IDM_MFILE_MARK = new MenuItem("Mark selected message(s)");
      this.IDM_MFILE_MARK.addActionListener(this);
      messagePopup.add(this.IDM_MFILE_MARK);
      this.IDM_MFILE_MARKALL = new MenuItem("Mark all");
      this.IDM_MFILE_MARKALL.addActionListener(this);
      messagePopup.add(this.IDM_MFILE_MARKALL);
      messagePopup.addSeparator();
      this.IDM_MFILE_UNMARK = new MenuItem("Unmark selected message(s)");
      this.IDM_MFILE_UNMARK.addActionListener(this);
      messagePopup.add(this.IDM_MFILE_UNMARK);
      this.IDM_MFILE_UNMARKALL = new MenuItem("Unmark all");
      this.IDM_MFILE_UNMARKALL.addActionListener(this);
      messagePopup.add(this.IDM_MFILE_UNMARKALL);
      messagePopup.addSeparator();
      this.IDM_MFILE_DELETE = new MenuItem("Delete marked message(s)");
      this.IDM_MFILE_DELETE.addActionListener(this);
      messagePopup.add(this.IDM_MFILE_DELETE);
      //
      // add popup menu to the message list
      //
      msgList.add(messagePopup);
   }
   
   /**
    * enable/disable the windows menu and popup menu
    * @param parm     boolean value for enabling
    */
   public void enableMenu(boolean parm) {
      // top menu
      this.IDM_FILE_PEEK.setEnabled(parm);
      // Every item must already exist, so this is only called after initWindow has run setupMenu
      // and setupMessagePopup.
      this.IDM_FILE_VIEW.setEnabled(parm);
      this.IDM_FILE_VIEWFORMATTED.setEnabled(parm);
      this.IDM_FILE_DOWNLOAD.setEnabled(parm);
      this.IDM_FILE_RETRIEVE.setEnabled(parm);
      this.IDM_FILE_MARKRETRIEVE.setEnabled(parm);
      this.IDM_FILE_MARK.setEnabled(parm);
      this.IDM_FILE_MARKALL.setEnabled(parm);
      this.IDM_FILE_UNMARK.setEnabled(parm);
      this.IDM_FILE_UNMARKALL.setEnabled(parm);
      this.IDM_FILE_DELETE.setEnabled(parm);
      this.IDM_FILE_REFRESH.setEnabled(parm);
      // Stop is enabled exactly when everything else is disabled, which is how the user can
      // interrupt a running load.
      this.IDM_FILE_BREAK.setEnabled(parm ? false : true);
      // popup menu
      this.IDM_MFILE_PEEK.setEnabled(parm);
      this.IDM_MFILE_VIEW.setEnabled(parm);
      this.IDM_MFILE_VIEWFORMATTED.setEnabled(parm);
      this.IDM_MFILE_DOWNLOAD.setEnabled(parm);
      this.IDM_MFILE_RETRIEVE.setEnabled(parm);
      this.IDM_MFILE_MARKRETRIEVE.setEnabled(parm);
      this.IDM_MFILE_MARK.setEnabled(parm);
      this.IDM_MFILE_MARKALL.setEnabled(parm);
      this.IDM_MFILE_UNMARK.setEnabled(parm);
      this.IDM_MFILE_UNMARKALL.setEnabled(parm);
      this.IDM_MFILE_DELETE.setEnabled(parm);
   }
   
   //***********************************************
   // method to handle gridbag layout definition
   //***********************************************
   /**
    * Define a container component with a specific grid bag layout.
    * <br>This returns void and throws an exception.
    * 
    * @param container    Container where component will be added.
    * @param component    Component to be added to container.
    * @param gridx        X index to grid bag layout.
    * @param gridy        Y index to grid bag layout.
    * @param gridwidth    Width to capture for component.
    * @param gridheight   Height to capture for component.
    * @param fill         Filling direction for component.
    * @param anchor       Anchoring direction for component.
    * @param weightx      X weight for component.
    * @param weighty      Y weight for component.
    *
    * @exception AWTException    To indicate that the container layout is
    *                            not a GridBagLayout object.
    */
   public static void addComponent(Container container,
      Component component,
      int gridx, int gridy,
      int gridwidth, int gridheight,
      int fill, int anchor,
      int weightx, int weighty)
      throws AWTException {
      
      // The layout is checked first so that a mismatched container fails with AWTException instead
      // of GridBagConstraints being ignored.
      LayoutManager lm = container.getLayout();
      if (!(lm instanceof GridBagLayout)) {
         throw new AWTException("Invalid layout" + lm);
      }
      GridBagConstraints gbc = new GridBagConstraints();
      gbc.gridx = gridx;
      gbc.gridy = gridy;
      gbc.gridwidth = gridwidth;
      gbc.gridheight = gridheight;
      gbc.fill = fill;
      gbc.anchor = anchor;
      // The int weights widen to the double fields of GridBagConstraints, so only whole-number
      // weights can be given.
      gbc.weightx = weightx;
      gbc.weighty = weighty;
      // Each call uses a fresh constraints object, so nothing carries over from one component to
      // the next.
      container.add(component, gbc);
   }
   
   //***********************************************
   // methods to handle GUI actions/events
   //***********************************************
   /**
    * Handle menu and button actions
    * @param e     ActionEvent event object
    */
   public void actionPerformed(ActionEvent e) {
      // Compares the event source by identity against each File item and its popup twin; the first
      // match wins and unknown sources do nothing.
      if ((e.getSource() == this.IDM_FILE_VIEW) || (e.getSource() == this.IDM_MFILE_VIEW))
         viewMessage();
      else
         if ((e.getSource() == this.IDM_FILE_VIEWFORMATTED) ||
            (e.getSource() == this.IDM_MFILE_VIEWFORMATTED))
            formatMessage();
         else
            if ((e.getSource() == this.IDM_FILE_RETRIEVE) ||
               (e.getSource() == this.IDM_MFILE_RETRIEVE))
               retrieveMessages(false);
            else
               if ((e.getSource() == this.IDM_FILE_MARKRETRIEVE) ||
                  (e.getSource() == this.IDM_MFILE_MARKRETRIEVE))
                  retrieveMessages(true);
               else
                  if ((e.getSource() == this.IDM_FILE_PEEK) ||
                     (e.getSource() == this.IDM_MFILE_PEEK))
                     peekMessage();
                  else
                     if ((e.getSource() == this.IDM_FILE_DOWNLOAD) ||
                        (e.getSource() == this.IDM_MFILE_DOWNLOAD))
                        downloadMessage();
                     else
                        if ((e.getSource() == this.IDM_FILE_DELETE) ||
                           (e.getSource() == this.IDM_MFILE_DELETE)) {
                           // The confirmation appears only when at least one row is marked, and
                           // deleteRecords runs only when the box reports ret_code 0.
                           if (markedRecords().size() > 0) {
                              MsgBox msgbox = new MsgBox(this,
                                 "Delete the marked message(s)?", 3);
                              if (msgbox.ret_code == 0)
                                 deleteRecords();
                           }
                        }
                        else
                           if ((e.getSource() == this.IDM_FILE_MARK) ||
                              (e.getSource() == this.IDM_MFILE_MARK))
                              markSelectedRecords(true);
                           else
                              if ((e.getSource() == this.IDM_FILE_UNMARK) ||
                                 (e.getSource() == this.IDM_MFILE_UNMARK))
                                 markSelectedRecords(false);
                              else
                                 if ((e.getSource() == this.IDM_FILE_MARKALL) ||
                                    (e.getSource() == this.IDM_MFILE_MARKALL))
                                    markAllRecords(true);
                                 else
                                    if ((e.getSource() == this.IDM_FILE_UNMARKALL) ||
                                       (e.getSource() == this.IDM_MFILE_UNMARKALL))
                                       markAllRecords(false);
                                    else
                                       if (e.getSource() == this.IDM_FILE_BREAK) {
                                          // Only raises the loader's stop flag; loadNotes checks
                                          // getStop between messages, so the header download in
                                          // progress still completes.
                                          if (previewload != null) {
                                             text.setText("Halting message download...");
                                             previewload.setStop(true);
                                          }
                                       }
                                       else
                                          if (e.getSource() == this.IDM_FILE_REFRESH) {
                                             // Refresh repeats the startup dialog, and cancelling
                                             // it leaves the current list and connection
                                             // untouched.
                                             PreviewStartup startup = new PreviewStartup(this);
                                             startup.show();
                                             if (startup.proceed()) {
                                                // stop inbox maintenance
                                                setMaintain(false);
                                                // log off of the pop3 server
                                                if (pop3 != null) {
                                                   // Dropping the connection makes loadNotes log on
                                                   // again; load then stops and discards the paused
                                                   // maintainer, which uses this same Pop3 object.
                                                   pop3.Logoff();
                                                   pop3 = null;
                                                }
                                                // reload messages
                                                load();
                                             }
                                          }
   }
   
   /**
    * Handle event clicks and return
    * @param e     JCActionEvent event object
    */
   public void actionPerformed(JCActionEvent e) {
      // A click or return on a row peeks at it only while the menus are enabled, that is, while no
      // load, retrieve or delete is running.
      if (this.IDM_FILE_PEEK.isEnabled())
         peekMessage();
   }
   
   /**
    * Handle window close events
    * @param evt     window event object
    */
   public void processWindowEvent(WindowEvent evt) {
      // Closing goes through Close, which disposes the frame itself; every other window event gets
      // default handling.
      if (evt.getID() == WindowEvent.WINDOW_CLOSING)
         Close();
      else
         super.processWindowEvent(evt);
   }
   
   //***********************************************
   // methods to handle GUI operations
   //***********************************************
   /**
    * Close and deallocate window
    */
   public void Close() {
      // tell threads to stop
      this.done = true;
      // stop inbox maintenance and deallocate
      if (maintainpop != null) {
         // done is set first so that a loadNotes still running skips its remaining steps and does
         // not build a new maintainer after this teardown.
         setMaintain(false);
         maintainpop.setStop(true);
         maintainpop = null;
      }
      // log off and deallocate pop3
      if (pop3 != null) {
         // The connection is told to stop before logging off, and is then nulled so that later
         // callbacks see no connection.
         pop3.setStop(true);
         pop3.Logoff();
         pop3 = null;
      }
      // save column widths
      saveColumnWidths(msgList);
      // The widths are saved before the frame is hidden and disposed.
      setVisible(false);
      try {
         // A NullPointerException from dispose is ignored so that the parent is still brought
         // forward and notified.
         this.dispose();
      }
      catch (NullPointerException e) {}
      // bring parent to front
      parent.toFront();
      // notify parent that we are closing
      parent.preview = null;
   }
   
   /**
    * Mark/unmark the selected items in the list of messages
    * @param parm    boolean for making or clearing the selection
    */
   private void markSelectedRecords(boolean parm) {
      // Marks each selected row in turn; with no selection nothing changes.
      int [] sel = msgList.getSelectedIndexes();
      if ((sel != null) && (sel.length > 0)) {
         for(int i=0; i<sel.length; i++)
            markRecord(sel[i], parm);
      }
   }
   
   /**
    * Mark/unmark all of the items in the list of messages
    * @param parm    boolean for making or clearing the selection
    */
   private void markAllRecords(boolean parm) {
      // Walks every row index from 0 to countItems() - 1, visible or not.
      for (int i=0; i<msgList.countItems(); i++)
         markRecord(i, parm);
   }

   /**
    * Mark/unmark selected item in the list of messages
    * @param index   row of the item to be selected/unselected
    * @param parm    boolean for making or clearing the selection
    */
   private void markRecord(int index, boolean parm) {
      // Element 0 of the row vector carries the mark: any non-null value counts as marked for
      // markedRecords and retrieveMessages, and null means unmarked.
      Vector item = (Vector)msgList.getItem(index);
      String val = null;
      // mark or unmark the record
      if (parm) {
         // The mark is an [IMG=...] string naming the parent's mark file, which JCString.parse
         // turns into the object displayed in column 0.
         val = new String("[IMG=" + jstreet.MARK_FILE + "]");
         item.setElementAt(JCString.parse(this, val), 0);
      }
      else
         item.setElementAt(null, 0);
      // repaint the row (to show item mark)
      msgList.paintRow(index);
   }

   //***********************************************
   // methods to handle message download operations
   //***********************************************
   /**
    * Download a message to the file system
    */
   public void downloadMessage() {
      // Returns at once when nothing is selected; otherwise the worker re-reads the selection when
      // it runs.
      if (msgList.getSelectedItem() != null) {
         MessageDownloadThread downthread = new MessageDownloadThread(this);
         downthread.start();
      }
   }
   
   /**
    * Download the selected message to the file system
    */
   public void downloadTheMessage() {
      // Index and row are read when the worker runs, so they reflect the selection at that moment.
      int index = msgList.getSelectedIndex();
      Vector item = null;
      int msgnum = 0;
      PopFileProcedure pop = null;
      String fname = null;
      File tempfile = null;
      FileDialog fdlg = null;
      item = (Vector)msgList.getSelectedItem();
      if (item != null) {
         // allow user to name file
         fdlg = new FileDialog(this, "Save to file", FileDialog.SAVE);
         // AWT's FileDialog is modal, so getFile is read only after the user has chosen or
         // cancelled.
         fdlg.show();
         // dialog returns null for file when cancelled
         if ((fname = fdlg.getFile()) != null) {
            // stop inbox maintenance
            setMaintain(false);
            // get parts of the message
            tempfile = new File(fdlg.getDirectory(), fname);
            // Element 1 holds the message number as a String and is parsed here, so the row must
            // have been built with a numeric second column.
            msgnum = Integer.valueOf((String)item.elementAt(1));
            // Status goes to the main window's label; the call below passes 0 as its third
            // argument, the same value a full view uses.
            text.setText("Retrieving message [" + msgnum + "]...");
            // download message to named file
            pop = pop3.getMessage(msgnum, tempfile, 0, text);
            // get message size and subject
            if (pop != null) {
               // update subject and size in list
               if (!headers)
                  UpdateRecord(item, index, pop);
               // show success
               text.setText("Message [" + msgnum + "] was " + "downloaded successfully.");
               // The maintainer is resumed on both success and failure, once the file dialog was
               // confirmed.
               pop = null;
            }
            else
               // show failure
               text.setText("Errors occurred downloading message [" + msgnum + "].");
            // re-start inbox maintenance
            setMaintain(true);
         }
      }
   }

   //***********************************************
   // methods to handle message view operations
   //***********************************************
   /**
    * Format the selected messages one at a time
    */
   public void formatMessage() {
      // The formatted view takes the same path as viewMessage, but the worker is flagged to use
      // the formatted window.
      if (msgList.getSelectedItem() != null) {
         MessageViewThread msgthread = new MessageViewThread(this);
         msgthread.setFormat(true);
         msgthread.start();
      }
   }
   
   /**
    * View the selected message
    */
   public void viewMessage() {
      // Nothing happens without a selected row.
      if (msgList.getSelectedItem() != null) {
         MessageViewThread msgthread = new MessageViewThread(this);
         msgthread.start();
      }
   }

   /**
    * Peek at the selected message
    */
   public void peekMessage() {
      // The second constructor argument marks the worker as a peek, which viewTheMessage receives
      // as its peek flag.
      if (msgList.getSelectedItem() != null) {
         MessageViewThread msgthread = new MessageViewThread(this, true);
         msgthread.start();
      }
   }
   
   /**
    * View selected messages one at a time
    *
    * @param peek    show only the start of the message
    * @param format  show message in a formatted window
    */
   public void viewTheMessage(boolean peek, boolean format) {
      // Index and row come from the current selection, so only the single selected row is shown
      // even when several are highlighted.
      int index = msgList.getSelectedIndex();
      Vector item = null;
      int msgnum = 0;
      PopFileProcedure pop = null;
      // A fresh name in the parent's collect directory, generated by GenPopName, keeps viewer
      // files apart from TEMP_FILE and from other downloads.
      File tempfile = new File(new GenPopName(parent.getCollectDir().getAbsolutePath()).getName());
      Label text = null;
      ViewWindow view = null;
      ViewFormattedMessage fview = null;
      String title = null;
      item = (Vector)msgList.getSelectedItem();
      if (item != null) {
         // stop inbox maintenance
         setMaintain(false);
         // get the message number
         msgnum = Integer.valueOf((String)item.elementAt(1));
         // open window to show message in
         if (peek)
            title = new String("Peek Message [" + msgnum + "]");
         else if (format)
            title = new String("Formatted Message [" + msgnum + "]");
         else
            title = new String("Unformatted Message [" + msgnum + "]");
         // peek decides only the title and the download mode; format alone decides the window
         // type, so peek and format together give a formatted window titled "Peek Message [n]".
         if (!format) {
            view = new ViewWindow(this, parent,
               title);
            // get the text window to update
            text = view.getTextWindow();
         }
         else {
            fview = new ViewFormattedMessage(this, parent,
               title);
            // get the text window to update
            text = fview.getTextWindow();
         }
         // This local text shadows the field, so all status for this view appears in the viewer
         // window, not in the main status bar.
         text.setText("Retrieving message [" + msgnum + "]...");
         // download message to temporary file
         if (peek)
            pop = pop3.getMessage(msgnum, tempfile, 4, text);
         else
            pop = pop3.getMessage(msgnum, tempfile, 0, text);
         // get message size and subject
         if (pop != null) {
            // update subject and size in list
            if (!headers)
               UpdateRecord(item, index, pop);
            // On a failed download nothing is loaded, and the viewer stays open with its text
            // cleared below.
            text.setText("Reading message [" + msgnum + "]...");
            // load file for formatting
            if (format) {
               // setDelete(true) is given to the viewer before loadFile; this method never deletes
               // tempfile itself.
               fview.setDelete(true);
               fview.loadFile(tempfile);
            }
            else {
               view.setDelete(true);
               view.loadFile(tempfile);
            }
            pop = null;
         }
         // remove message from status window
         text.setText("");
         // re-start inbox maintenance
         setMaintain(true);
      }
   }
   
   /**
    * update the list of messages with a recently downloaded message
    *
    * @param item    Vector object representing a row in the list
    * @param index   row count for message in list
    * @param pop     download message parameters
    */
   public void UpdateRecord(Vector item, int index, PopFileProcedure pop) {
      // Columns 2 to 6 take subject (brackets replaced), from, to, date and the byte count as a
      // String, in the order the headers define.
      item.setElementAt(fixSubject(pop.getHeader("subject")), 2);
      item.setElementAt(pop.getHeader("from"), 3);
      item.setElementAt(pop.getHeader("to"), 4);
      item.setElementAt(pop.getHeader("date"), 5);
      // The size is stored as text, like every other cell.
      item.setElementAt(new String("" +pop.getBytes()), 6);
      // repaint the row (to show new data)
      msgList.paintRow(index);
   }

   /**
    * ensure that brackets don't get through
    *
    * @param text    message subject
    */
   private String fixSubject(String text) {
      // Replaces every bracket with a parenthesis; for example, "[ADV] Sale" becomes "(ADV) Sale".
      text = new String (text.replace('[', '(').replace(']', ')'));
      return text;
   }
   
   /**
    * Begin retrieve process for marked or selected messages
    *
    * @param mark    select marked or highlighted messages
    */
   public void retrieveMessages(boolean mark) {
      // Only the stop call depends on the null test; collecting the numbers and starting a new
      // worker happen on every call.
      Vector item = null;
      Object val = null;
      // error check
      if (previewretr != null)
         previewretr.stop();
         // collect message numbers
         retrrecs = new Vector();
         // determine state of marks/selection
         if (mark) {
            // Mark mode takes every row whose column 0 is non-null, in list order, whatever is
            // selected.
            for (int i=0; i<msgList.countItems(); i++) {
               item = (Vector)msgList.getItem(i);
               val = item.elementAt(0);
               if (val != null)
                  retrrecs.addElement(Integer.valueOf((String)item.elementAt(1)));
            }
         }
         else {
            // selections
            int [] selected = msgList.getSelectedIndexes();
            // Selection mode takes the selected rows in the order getSelectedIndexes returns them.
            if ((selected != null) && (selected.length > 0)) {
               for (int i=0; i<selected.length; i++) {
                  item = (Vector)msgList.getItem(selected[i]);
                  retrrecs.addElement(Integer.valueOf((String)item.elementAt(1)));
               }
            }
         }
         // go get the messages and insert them into the inbox
         if (retrrecs.size() > 0) {
            // The worker starts only when at least one number was collected, so an empty request
            // leaves previewretr pointing at the stopped worker.
            previewretr = new PreviewMailRetrieve(this);
            previewretr.start();
         }
   }

   /**
    * Retrieve the list of messages from the server
    */
   public void retrieveTheMessages() {
      // Runs the whole batch with the menus disabled and the maintainer paused, and restores both
      // only after the last message.
      int msgnum = 0;
      PopFileProcedure pop = null;
      NewInboxMessage newmsg = null;
      File tempfile = null;
      String retCode = null;
      // disable appropriate menu options during the load.
      enableMenu(false);
      // stop inbox maintenance
      setMaintain(false);
      // messages taken here count as seen for a later "new only" retrieval
      UIDLHandler huidl = null;
      if (Boolean.valueOf(parent.getProfile().ReadString(SettingsGeneral.SAVEGENERAL,SettingsGeneral.UIDLCMD,"true")).booleanValue() && pop3.runUIDL()) {
         huidl = new UIDLHandler(parent);
         huidl.retrieveIds(pop3.in);
      }
      // get the messages one at a time and dump them into the inbox.
      for (int i=0; i<retrrecs.size(); i++) {
         // stop if the window is closing.
         if (done)
            break;
         // get the message parts needed for subsequent processing.
         msgnum = (Integer)retrrecs.elementAt(i);
         // download message to temporary file.
         text.setText("Retrieving message [" + msgnum + "]");
         // Each message gets a new generated file name in the collect directory.
         tempfile = null;
         pop = null;
         // The name is generated inside the loop so that each message gets its own file.
         tempfile = new File(new GenPopName(parent.getCollectDir().getAbsolutePath()).getName());
         // A null result skips the message silently, and the loop goes on to the next number.
         pop = pop3.getMessage(msgnum, tempfile, 0, text);
         // send to message list if everything came out ok
         if (pop != null) {
            if (huidl != null)
               huidl.addId(msgnum - 1);
            // apply filter
            if (tempfile.exists()) {
               // Filters run on the downloaded file and may remove it, which is why its existence
               // is tested again before delivery.
               FilterExecute runFilters = new FilterExecute(parent, tempfile.getParent(), tempfile.getName());
               // A return code beginning with "cc" picks a folder from its third character; for
               // example, "cc3" sends the file to folder 3, and any other code goes to the default
               // add.
               retCode = runFilters.getReturnCode();
               runFilters = null;
            }
            // process retrieved files
            if (tempfile.exists()) {
               // allocate if needed
               if (newmsg == null)
                  newmsg = new NewInboxMessage(parent);
               // send to appropriate folder
               if ((retCode != null) && retCode.startsWith("cc"))
                  newmsg.add(tempfile, Integer.valueOf(retCode.substring(2, 3)).intValue());
               else
                  newmsg.add(tempfile);
               // remove temporary file
               tempfile.delete();
            }
         }
      }
      if (huidl != null)
         huidl.saveServer();
      // deallocate
      pop = null;
      // The NewInboxMessage is created on the first delivered message and shared by the rest of
      // the batch.
      tempfile = null;
      // Status is set only after every number has been tried, so it reads "completed" even when
      // some downloads failed.
      newmsg = null;
      // reset background message
      text.setText("Message retrieve process has completed.");
      // re-enable menu options
      enableMenu(true);
      // start inbox maintenance
      setMaintain(true);
   }
   
   /**
    * tell inbox maintenance to halt/start
    */
   private void setMaintain(boolean val) {
      // Does nothing until loadNotes has created a maintainer, so callbacks before the first load
      // completes cannot touch it.
      if (maintainpop != null)
         maintainpop.enable(val);
   }

   /**
    * generate list of marked message numbers
    */
   private Vector markedRecords() {
      // Collects the numbers of marked rows in list order; for example, marks on rows holding "5"
      // and "7" give [5, 7], and no marks give an empty Vector.
      Vector item = null;
      Object val = null;
      Vector recs = new Vector();
      // go thru to determine marks
      for (int i=0; i<msgList.countItems(); i++) {
         item = (Vector)msgList.getItem(i);
         val = item.elementAt(0);
         if (val != null)
            recs.addElement(Integer.valueOf((String)item.elementAt(1)));
      }
      // A new Vector on each call, so callers may keep or change it.
      return recs;
   }
   
   /**
    * delete the marked message(s)
    */
   public void deleteRecords() {
      // error check
      if (previewdel != null)
         previewdel.stop();
      // collect the marked messages
      delrecs = markedRecords();
      // A delete starts only when something is marked; actionPerformed has already checked this
      // before asking the user.
      if (delrecs.size() > 0) {
         previewdel = new PreviewMailDelete(this);
         // The worker then works through delrecs, which was filled just above.
         previewdel.start();
      }
   }
   
   /**
    * delete the marked message(s) on the server
    */
   public void deleteNotes() {
      // local used to hold message number
      int msgnum = 0;
      // disable appropriate menu options during the load.
      enableMenu(false);
      // stop inbox maintenance
      setMaintain(false);
      // start deleting the requested message(s)
      for (int i=0; i<delrecs.size(); i++) {
         // stop if the window is closing; Close has already logged off.
         if (done)
            return;
         // Each marked number is deleted in turn, with no check of the result and no change to the
         // list rows.
         msgnum = (Integer)delrecs.elementAt(i);
         text.setText("Deleting message [" + msgnum + "]");
         pop3.deleteMessage(msgnum);
      }
      // log off of the pop3 server
      pop3.Logoff();
      // The connection is nulled before Close so that Close does not stop it or log off a second
      // time; the window then closes instead of refreshing.
      pop3 = null;
      // reset background message
      text.setText("");
      // close and get out 
      Close();
   }
   
   /**
    * Start thread to load messages
    */
   public void load() {
      // error check
      if (previewload != null)
         previewload.stop();
      // stop background thread 
      if (maintainpop != null) {
         // The maintainer uses the same Pop3 object that the loader is about to use, so it is
         // stopped and dropped; loadNotes builds a new one when it finishes.
         maintainpop.setStop(true);
         maintainpop = null;
      }
      // start loader thread
      previewload = new PreviewMailLoad(this);
      // A previous loader was stopped first, so only one loader at a time fills msgList.
      previewload.start();
   }
   
   /**
    * Load messages from server
    */
   public void loadNotes(PreviewMailLoad thread) {
      // thread controls
      boolean go = true;
      // count of messages
      int cnt = 0;
      // holds start message number
      int start = 0;
      // holds end message number
      int end = 0;
      // holds message data
      String rec = null;
      // Text for the Size column; pop is reused for each header download.
      String bytes = null;
      // used to parse incoming mail
      PopFileProcedure pop = null;
      // disable appropriate menu options during the load.
      enableMenu(false);
      // clear list and status for new data.
      msgList.clear();
      // The list and totals are cleared before logging on, so a failed logon leaves the list
      // empty.
      msgs.setText("");
      // log on to the pop3 server if no usable connection exists.
      if ((pop3 == null) || (!pop3.outReady() && !thread.getStop())) {
         // finish initialization
         int portval = 0;
         // A new connection is made when none exists, or when the existing one is not outReady and
         // no stop was requested; otherwise the current one is reused.
         try {
            // Integer.valueOf throws NumberFormatException for text that is not a number and also
            // for null, so "995" gives 995 while "", "abc" or null give 110.
            portval = Integer.valueOf(port);
         }
         catch (NumberFormatException e) {
            portval = 110;
         }
         // create pop3 object
         pop3 = new Pop3(parent, this, this.server, this.userid,
            this.password, portval);
         // log on?
         if (pop3 != null)
            go = pop3.Logon(text);
         // nope
         else
            go = false;
      }
      // got the server, get the notes.
      if (!done && go && (pop3 != null) && !thread.getStop() && pop3.ExecuteStat() ) {
         // The count is read only after ExecuteStat succeeds, and it is shown even when countonly
         // suppresses the rows.
         cnt = pop3.Notes();
         msgs.setText(cnt);
         // update message list if requested.
         if (!thread.getStop() && !done && !countonly && (cnt > 0)) {
            // Turns messages into a range; for example, cnt = 120 with LAST25 gives 96 to 120, and
            // cnt = 30 with FIRST50 gives 1 to 30.
            switch(messages) {
               case ALLMSGS:
                  start = 1;
                  end = cnt;
                  break;
               case FIRST50:
                  start = 1;
                  if (cnt < 50)
                     end = cnt;
                  else
                     end = 50;
                  break;
               case FIRST25:
                  start = 1;
                  if (cnt < 25)
                     end = cnt;
                  else
                     end = 25;
                  break;
               case FIRST10:
                  start = 1;
                  if (cnt < 10)
                     end = cnt;
                  else
                     end = 10;
                  break;
               case LAST50:
                  if (cnt < 50)
                     start = 1;
                  else
                     start = cnt - 49;
                  end = cnt;
                  break;
               case LAST25:
                  if (cnt < 25)
                     start = 1;
                  else
                     start = cnt - 24;
                  end = cnt;
                  break;
               case LAST10:
                  if (cnt < 10)
                     start = 1;
                  else
                     start = cnt - 9;
                  end = cnt;
                  break;
            }
            // add results to list
            if (!headers)
               msgList.setBatched(true);
            // temporary name for retrieved mail
            File tempfile = new File(parent.getSystemDir(), TEMP_FILE);
            // get the headers as well if requested
            for(int i=start; i<=end; i++) {
               // Status shows the message number being worked on, for every row, with or without
               // headers.
               text.setText("Working on message [" + i + "]");
               // With headers off, or once stop or done is set, a number-only row is added; so
               // after Stop the rest of the range is still listed, just without header data.
               if (thread.getStop() || done || !headers) {
                  msgList.addItem(new String("|" + i + "|" +
                     " | | | | |"), '|');
               }
               else {
                  // Headers go to the shared TEMP_FILE, which each call overwrites; a null result,
                  // or a stop during the call, ends the loop with fewer rows.
                  pop = pop3.getMessage(i, tempfile, 3, text);
                  // stop now if pop to server was terminated
                  if (thread.getStop() || done || pop == null)
                     break;
                  // continue with the retrieved headers
                  else {
                     // With headers on, each row is batched and then released at once, so it
                     // appears as soon as its headers arrive.
                     msgList.setBatched(true);
                     // show size
                     if (pop.getBytes() == 0)
                        bytes =  new String("<unknown>");
                     else
                        bytes =  new String("" + pop.getBytes());
                     // add item to message list
                     msgList.addItem(new String("|" + i + "|"
                        + fixSubject(pop.getHeader("subject")) + "|"
                        + pop.getHeader("from") + "|"
                        + pop.getHeader("to") + "|"
                        + pop.getHeader("date") + "|"
                        + bytes ), '|');
                     // Ends the per-row batch opened above for this header row.
                     msgList.setBatched(false);
                  }
               }
               // stop if the window is closing.
               if (done)
                  break;
            }
            // Without headers the whole range was added in a single batch, released here.
            if (!headers)
               msgList.setBatched(false);
            // remove the temporary file.
            tempfile.delete();
         }
      }
      // start background maintenance
      if (!done && (pop3 != null)) {
         // The maintainer is built whenever a Pop3 object exists and the window is not closing,
         // even when logon or ExecuteStat failed, and it is switched on straight away.
         maintainpop = new MaintainPop(pop3);
         setMaintain(true);
      }
      // reset background message
      text.setText("");
      // re-enable menu options
      enableMenu(true);
   }
}
