/*
 * Builds and shows a mail window listing the messages from several chosen folders that match one
 * search rule, without moving the message files. The constructor builds the menus, the popups, the
 * toolbar and a split view of message list over message text, then shows the frame. load() starts
 * a VFolderLoad bound to this frame, and build() walks each chosen folder's index, tests each
 * entry with meetsCriteria and gathers the matches into one FolderIndex that is then loaded into
 * the list. Commands from the menus, the popups, the toolbar and numeric note commands all go
 * through actionPerformed or itemStateChanged. The shared field thread is the stop flag that build
 * and checkDir poll between items.
 */
package dalviro.mailer;

import SolvaRex.InnoBar;

import borland.jbcl.control.BevelPanel;
import borland.jbcl.control.DecoratedFrame;
import borland.jbcl.layout.PaneLayout;

import java.awt.AWTException;
import java.awt.BorderLayout;
import java.awt.CheckboxMenuItem;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Label;
import java.awt.LayoutManager;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuItem;
import java.awt.Panel;
import java.awt.PopupMenu;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.Vector;

import jclass.bwt.JCItemEvent;
import jclass.bwt.JCItemListener;
import jclass.bwt.JCSplitterWindow;

public class VirtualFolderList extends DecoratedFrame
    implements JCItemListener, ItemListener, ActionListener, KeyListener {

  /**
   * Upper pane that lists the matching messages; it owns the selection that most commands in
   * actionPerformed act on.
   */
  public NoteList		notelist;
  /**
   * Lower pane that shows the current message; its header, font, format, decode and view states
   * are what the check marks in both menus mirror.
   */
  public NoteWinVFolder textarea;
  /**
   * Index that build() fills with every match; its vPopName and vItem vectors are kept at equal
   * length, one entry per matching message.
   */
  public FolderIndex    vFolderIndex;

  /**
   * Running count of index entries examined, shown in the status label; it is never reset, so it
   * keeps counting if build() runs again on the same frame.
   */
  private int           msgCnt = 0;
  /**
   * Current loader; null when no load is running, and build() sets it back to null when it ends,
   * so a later load() does not try to stop a finished loader.
   */
  private VFolderLoad   thread = null;

  /**
   * Temporary directory for attachments, created lazily by getAttachDir() and emptied and deleted
   * by close().
   */
  private File          attachDir;
  private JCSplitterWindow   splitAll;
  private InnoBar       toolbar;
  public AttachToolbar attachbar;
  /**
   * Name of the search rule, compared in meetsCriteria against the VirtualFolderFrame constants.
   */
  private String        selection;
  /**
   * Arguments for the rule: search terms for the text rules, a colour code for the colour rule, or
   * a kind plus two bounds for the range rule.
   */
  private String[]      parmList;
  /**
   * Folder names to search, each looked up with FindLeaf during build().
   */
  private String[]      selectedFolders;
  private PaneLayout    paneLayout1;
  private PaneLayout    paneLayout2;
  private JBevelPanel   bevelPanel1;
  private JBevelPanel   bevelPanel2;
  private BevelPanel    bevpanel2;
  private BevelPanel    bevpanel3;

  /**
   * Non-null only while the sticky-note dialog opened by clickSticky() is up, so a second request
   * during that time does nothing.
   */
  private StickyNote    sticky = null;

  /**
   * Status line at the bottom of the frame, also passed to the text pane so it can report its own
   * progress.
   */
  public  Label         text;
  public  NotesLabel    notes;
  public  jstreet       Jstreet;

  private MenuBar       menu;
  public  PopupMenu     messagePopup;
  public  PopupMenu     viewPopup;
  private Menu          menuNote;
  private Menu          menuTool;
  private Menu          menuHeaders;
  private Menu          menuVHeaders;
  private Menu          menuFont;
  private Menu          menuVFont;
  private Menu          menuHelp;
  private Menu          menuMsg;
  private Menu          menuUtil;

  /**
   * Check items of the main Message menu; the IDM_V... check items below are their copies in the
   * text pane's popup, and every state change sets both copies.
   */
  private CheckboxMenuItem  IDM_MSG_BROWSER;
  private CheckboxMenuItem  IDM_MSG_TEXTAREA;
  private CheckboxMenuItem  IDM_NOTE_FORMAT;
  private CheckboxMenuItem  IDM_NOTE_DECODE;
  private CheckboxMenuItem  IDM_HEADER_NONE;
  private CheckboxMenuItem  IDM_HEADER_BRIEF;
  private CheckboxMenuItem  IDM_HEADER_NORMAL;
  private CheckboxMenuItem  IDM_HEADER_ALL;
  private CheckboxMenuItem  IDM_VHEADER_NONE;
  private CheckboxMenuItem  IDM_VHEADER_BRIEF;
  private CheckboxMenuItem  IDM_VHEADER_NORMAL;
  private CheckboxMenuItem  IDM_VHEADER_ALL;
  private CheckboxMenuItem  IDM_FONT_SMALL;
  private CheckboxMenuItem  IDM_FONT_MEDIUM;
  private CheckboxMenuItem  IDM_FONT_LARGE;
  private CheckboxMenuItem  IDM_FONT_XLARGE;
  private CheckboxMenuItem  IDM_VFONT_SMALL;
  private CheckboxMenuItem  IDM_VFONT_MEDIUM;
  private CheckboxMenuItem  IDM_VFONT_LARGE;
  private CheckboxMenuItem  IDM_VFONT_XLARGE;
  private CheckboxMenuItem  IDM_VNOTE_FORMAT;
  private CheckboxMenuItem  IDM_VNOTE_DECODE;

  /**
   * Action items of the main menu (IDM_NOTE_...), the list popup (IDM_PNOTE_...) and the text pane
   * popup (IDM_VNOTE_...); actionPerformed tells them apart by event source, and most menu and
   * list-popup items act on the list selection, while most text-pane-popup items act on the file
   * shown in the text pane.
   */
  private MenuItem          IDM_NOTE_CLIPBOARD;
  private MenuItem          IDM_NOTE_BROWSER;
  private MenuItem			IDM_NOTE_DELETE;
  private MenuItem			IDM_NOTE_PRINT;
  private MenuItem			IDM_NOTE_COMPOSE;
  private MenuItem          IDM_NOTE_COPY;
  private MenuItem          IDM_NOTE_MOVE;
  private MenuItem          IDM_NOTE_REPLY;
  private MenuItem          IDM_NOTE_FORWARD;
  private MenuItem          IDM_NOTE_BOUNCE;
  private MenuItem          IDM_NOTE_ROUTE;
  private MenuItem          IDM_NOTE_COLORCODE;
  private MenuItem          IDM_NOTE_PINNOTE;
  private MenuItem          IDM_NOTE_SAVEAS;
  private MenuItem          IDM_NOTE_ADDRADD;

  private MenuItem			IDM_PNOTE_DELETE;
  private MenuItem			IDM_PNOTE_PRINT;
  private MenuItem			IDM_PNOTE_COMPOSE;
  private MenuItem          IDM_PNOTE_COPY;
  private MenuItem          IDM_PNOTE_MOVE;
  private MenuItem          IDM_PNOTE_REPLY;
  private MenuItem          IDM_PNOTE_FORWARD;
  private MenuItem          IDM_PNOTE_BOUNCE;
  private MenuItem          IDM_PNOTE_ROUTE;
  private MenuItem          IDM_PNOTE_COLORCODE;
  private MenuItem          IDM_PNOTE_PINNOTE;
  private MenuItem          IDM_PNOTE_ADDRADD;

  private MenuItem          IDM_VNOTE_CLIPBOARD;
  private MenuItem          IDM_VNOTE_BROWSER;
  private MenuItem          IDM_VNOTE_DELETE;

  private MenuItem          IDM_VNOTE_PRINT;
  private MenuItem          IDM_VNOTE_COPY;
  private MenuItem          IDM_VNOTE_MOVE;
  private MenuItem          IDM_VNOTE_REPLY;
  private MenuItem          IDM_VNOTE_FORWARD;
  private MenuItem          IDM_VNOTE_BOUNCE;
  private MenuItem          IDM_VNOTE_COLORCODE;
  private MenuItem          IDM_VNOTE_ROUTE;
  private MenuItem          IDM_VNOTE_PINNOTE;
  private MenuItem          IDM_VNOTE_ADDRADD;

  private MenuItem			IDM_HELP_CONTENTS;
  private MenuItem          IDM_UTIL_OPEN;
  private MenuItem          IDM_UTIL_UNOPEN;
  private MenuItem          IDM_UTIL_COPYACC;
  private MenuItem          IDM_UTIL_MOVEACC;
  private MenuItem          IDM_UTIL_STOREATT;

  /**
   * The criteria and folder list are stored before listInit runs because the title and later
   * build() read them; any exception during setup is only printed, so the frame may still appear
   * half built.
   */
  public VirtualFolderList(jstreet jstreet, String selection, String[] parmList, String[] foldersSelected) {
    Jstreet = jstreet;
    this.selection       = selection;
    this.parmList        = parmList;
    this.selectedFolders = foldersSelected;

    try {
      listInit(selection);
      this.show();

    } catch (Exception e) { e.printStackTrace(); }
  }

  /**
   * Flags any loader still running to stop before replacing it, so two loaders never fill
   * vFolderIndex at the same time.
   */
  public void load() {
    if (thread != null) thread.setStop(true);
    thread = new VFolderLoad(this);
    thread.start();
  }

  /**
   * Expects thread to be set, since it polls thread.getStop(); a new FolderIndex is made each
   * time, so a rebuild starts from an empty result set.
   */
  public void build() {
    text.setText("Building virtual folder...");
    vFolderIndex = new FolderIndex(Jstreet, Jstreet.getSystemDir());
    VFolderLoad loader = (VFolderLoad) Thread.currentThread();

    int i=0;

    // Folders whose name FindLeaf cannot resolve are skipped; the loop also ends early once a stop
    // is requested.
    while (!loader.getStop() && i<selectedFolders.length) {
      FolderItem folderitem = Jstreet.folderlist.FindLeaf(selectedFolders[i]);
      if (folderitem != null) checkDir(folderitem, selection, parmList, loader);
      i++;
    }

    // A stopped build leaves the list as it was; only a complete build hands the results to the
    // list.
    if (!loader.getStop()) {
      text.setText("Loading messages...");
      // The result is wrapped in a FolderItem flagged as virtual whose index file is the collected
      // index, so NoteList loads it like any other folder.
      FolderItem vfolder = new FolderItem(Jstreet, Jstreet.getSystemDir(), "Virtual");
      vfolder.setVirtual(true);
      vfolder.indexfile = vFolderIndex;
      notelist.load(vfolder);
    }
    if (thread == loader) thread = null;
  }

  /**
   * Appends every matching entry of one folder's index to vFolderIndex; a folder whose loadIndex()
   * returns zero or less is skipped whole.
   */
  private void checkDir(FolderItem item, String selection, String[] parmList, VFolderLoad loader) {
    int i=0;
    FolderIndex index = item.getFolderIndex();

    if (!loader.getStop() && index.loadIndex() > 0) {
      for (i=0; i<index.vItem.size(); i++) {
        FolderIndexItem vitem = (FolderIndexItem) index.vItem.elementAt(i);
        // Each entry records the absolute directory of its source folder, because the virtual
        // index mixes folders and meetsCriteria, as well as later file access, must build the
        // message path as popdir plus pop name.
        vitem.popdir = index.getDir().getAbsolutePath();
        msgCnt++;
        text.setText("Building virtual folder..."+msgCnt+" messages searched");

        if (meetsCriteria(vitem, selection, parmList)) {
          // The pop name and the entry are added at the same position i they had in the source
          // index, which keeps the two result vectors aligned.
          vFolderIndex.vPopName.addElement(index.vPopName.elementAt(i));
          vFolderIndex.vItem.addElement(vitem);
        }
        // Checked after every entry, so a stop takes effect mid-folder rather than only between
        // folders.
        if (loader.getStop()) return;
      }
    }
  }

  /**
   * Revalidates the message side from the innermost panel outward so the layout is recomputed
   * after the attachment bar or the text pane changes size.
   */
  public void validateMessageWindow() {
    bevpanel3.validate();
    bevpanel2.validate();
    bevelPanel2.validate();
  }

  /**
   * Tests one index entry against the rule named by selection; each rule sets ret_code, an unknown
   * rule leaves it false, and any positive result is kept only if the message file still exists on
   * disk.
   */
  private boolean meetsCriteria(FolderIndexItem item, String selection, String[] parm) {
    DalviRoDates calcDates = new DalviRoDates();
    boolean  ret_code = false;
    int      i   = 0;
    int      yr  = 0;
    int      mon = 0;
    int      day = 0;

    // Matches received mail whose stamp from getAJDateTime is at most 30 below the current stamp;
    // for example a stamp of 1000 against a current stamp of 1025 gives 25 and matches, and a
    // stamp later than now gives a negative difference, which also matches.
    if (selection.equals(VirtualFolderFrame.VF_RECD_LAST30)) {
      // Entries with an empty date are never matched by the date rules.
      if (!item.sent && item.daterec.length() > 0) {
        calcDates.setDateTime(item.daterec);
        int received = calcDates.getAJDateTime();
        calcDates.setDateTime();    //--now
        int now = calcDates.getAJDateTime();
        if ((now-received) <= 30) {
          ret_code = true;
        }
      }
    }
    else if (selection.equals(VirtualFolderFrame.VF_SENT_LAST30)) {
      if (item.sent && item.daterec.length() > 0) {
        calcDates.setDateTime(item.daterec);
        int sent = calcDates.getAJDateTime();
        calcDates.setDateTime();    //--now
        int now = calcDates.getAJDateTime();
        if ((now-sent) <= 30) {
          ret_code = true;
        }
      }
    }
    else if (selection.equals(VirtualFolderFrame.VF_WITHIN_RANGE)) {
      if (item.daterec.length() > 0) {
        if ((parm[0].toLowerCase().equals("sent") && item.sent) ||
            (parm[0].toLowerCase().equals("received") && !item.sent) ||
            (parm[0].toLowerCase().equals("both"))) {

          calcDates.setDateTime(item.daterec);
          int stamp = calcDates.getAJDateTime();
          if (stamp >= Integer.decode(parm[1]).intValue() && stamp <= Integer.decode(parm[2]).intValue()) {
            ret_code = true;
          }
        }
      }
    }
    else if (selection.equals(VirtualFolderFrame.VF_COLOR_CODED)) {
      if (parm[0].equals("0") && item.colorcode > 0) {
        ret_code = true;
      }
      else if (!parm[0].equals("0") && parm[0].equals(String.valueOf(item.colorcode))) {
        ret_code = true;
      }
    }
    else if (selection.equals(VirtualFolderFrame.VF_UNOPENED)) {
      ret_code = !item.opened;
    }
    else if (selection.equals(VirtualFolderFrame.VF_HAS_NOTE)) {
      if (item.notes.length() > 0) ret_code=true;
    }
    else if (selection.equals(VirtualFolderFrame.VF_FROM)) {
      for (i=0; i<parm.length; i++) {
        if (item.from.toLowerCase().indexOf(parm[i].toLowerCase()) >= 0) ret_code=true;
      }
    }
    else if (selection.equals(VirtualFolderFrame.VF_TO)) {
      for (i=0; i<parm.length; i++) {
        if (item.to.toLowerCase().indexOf(parm[i].toLowerCase()) >= 0) ret_code=true;
      }
    }
    else if (selection.equals(VirtualFolderFrame.VF_FROMTO)) {
      for (i=0; i<parm.length; i++) {
        if (item.to.toLowerCase().indexOf(parm[i].toLowerCase()) >= 0 ||
            item.from.toLowerCase().indexOf(parm[i].toLowerCase()) >= 0) {
          ret_code=true;
        }
      }
    }
    else if (selection.equals(VirtualFolderFrame.VF_SUBJECT)) {
      for (i=0; i<parm.length; i++) {
        if (item.subject.toLowerCase().indexOf(parm[i].toLowerCase()) >= 0) ret_code=true;
      }
    }
    else if (selection.equals(VirtualFolderFrame.VF_MSGTEXT)) {
      PopFileProcedure message;
      File     msgFile;
      String   msgbody;

      message = new PopFileProcedure();
      msgFile = new File(item.popdir, item.getPopName());
      msgbody = message.getLineText(Jstreet, msgFile).trim().toLowerCase();

//    Replace line breaks with spaces before searching.
      msgbody = msgbody.replace('\n', ' ');
      // After both replacements a phrase broken across lines, such as "send\r\nreport", can still
      // match the term "send  report" only with both spaces, since each break character becomes
      // its own space.
      msgbody = msgbody.replace('\r', ' ');

      for (i=0; i<parm.length; i++) {
        if (msgbody.toLowerCase().indexOf(parm[i].toLowerCase()) >= 0) ret_code=true;
      }
    }
    // The file check runs only after a match, so non-matching entries cost no disk access.
    if (ret_code) {
      File msgfile = new File(item.popdir, item.getPopName());
      ret_code = msgfile.exists();
    }
    return ret_code;
  }

  /**
   * Builds the whole frame; the order matters because setupMessagePopup and setupViewPopup attach
   * to notelist and textarea, and setViewStyle, setFormatState and setDecodeState set check items
   * made by SetupMenuBar and setupViewPopup.
   */
  private void listInit(String title) throws Exception
  {
    addNotify();
    SetupMenuBar();

    text  = new Label("");
    notes = new NotesLabel("");
    notelist = new NoteList(this);
    textarea = new NoteWinVFolder(this, Jstreet);
    attachbar = new AttachToolbar(this, Jstreet);
    attachbar.addActionListener(this);
    attachbar.setVisible(false);

    notelist.addItemListener(this);
    setupMessagePopup();
    setupViewPopup();
    notelist.setMessagePopup(messagePopup);
    setLayout( new BorderLayout() );
    setSize(520,420);
    // The title uses the rule name passed in, which is the same string as selection.
    setTitle("Virtual Folder - Where message "+title);

    // Centres the frame after clamping its size to the screen; with a 1024 by 768 screen and the
    // 520 by 420 frame the location is (252, 174).
    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    Dimension frameSize = this.getSize();
    if (frameSize.height > screenSize.height) frameSize.height = screenSize.height;
    if (frameSize.width > screenSize.width) frameSize.width = screenSize.width;
    this.setLocation((screenSize.width - frameSize.width) / 2, (screenSize.height - frameSize.height) / 2);

    // The toolbar is built only when the main window reports its toolbar is shown; otherwise
    // toolbar stays null and later uses check for that.
    if (Jstreet.isToolbarUp())
    {
      toolbar = new InnoBar();
      toolbar.setImage(this.getToolkit().getImage(jstreet.TOOLBAR_GIF));
      // Every button fires the single command "x-toolbar"; actionPerformed swaps it for the
      // clicked button's tag, so the labels set below must match the strings compared there.
      toolbar.setActionCommand("x-toolbar");
      // imageIndexes and buttonPositions each hold 12 entries, one per label in toolbarLabels, in
      // the same order.
      int [] imageIndexes = {100, 130, 160, 190, 230, 260, 290, 330, 360, 390, 420, 520};

      int [] buttonPositions = {  1, 31, 61, 91,131,161,191,231,261,291,321,361};
//                               Compose,Reply,Forward,Address,     Print,
//                               Move,Delete,Next,Prior,NextUnRd,PriorUnRd,Help
      toolbar.defineButton(buttonPositions,1,30,29);

      toolbar.setButtonPrimaryImage(imageIndexes,31);
      toolbar.setButtonMouseOverImage(imageIndexes,61);
      toolbar.setButtonDisabledImage(imageIndexes,91);
      String[] toolbarLabels={"Compose","Reply","Forward","Address Books",
                              "Print Message","Move Message","Delete Message",
                              "Next Message","Previous Message",
                              "Next Unread Message","Previous Unread Message",
                              "Help"};
      toolbar.setButtonTag(toolbarLabels);

      setupUserToolbar(toolbar);
      toolbar.setVisible(true);
      toolbar.addActionListener(this);
    }

    // The view style, wrap, header, font, decode state and list font are copied from the main
    // window so this frame opens looking the same.
    if (this.Jstreet.IDM_MSG_BROWSER.getState()) {
      this.setViewStyle(0);
    }
    else {
      this.setViewStyle(1);
    }

    this.setFormatState(Jstreet.textarea.getFormatState());
    this.notelist.setFont(Jstreet.notelist.getFont());

    textarea.setHeaderState(Jstreet.textarea.getHeaderState(), text);

    // Header states 0 to 3 are None, Brief, Normal and All; both the menu copy and the popup copy
    // are checked, and any other value leaves all of them unchecked.
    switch(textarea.getHeaderState()) {
        case 0:  IDM_HEADER_NONE.setState(true);
                 IDM_VHEADER_NONE.setState(true);
                 break;
        case 1:  IDM_HEADER_BRIEF.setState(true);
                 IDM_VHEADER_BRIEF.setState(true);
                 break;
        case 2:  IDM_HEADER_NORMAL.setState(true);
                 IDM_VHEADER_NORMAL.setState(true);
                 break;
        case 3:  IDM_HEADER_ALL.setState(true);
                 IDM_VHEADER_ALL.setState(true);
                 break;
    }
    textarea.setFontSize(Jstreet.textarea.getFontSize(), text);

    // Font sizes 0 to 3 are Small, Medium, Large and Extra large, checked in both menus in the
    // same way.
    switch (textarea.getFontSize()) {
        case 0: IDM_FONT_SMALL.setState(true);
                IDM_VFONT_SMALL.setState(true);
                break;
        case 1: IDM_FONT_MEDIUM.setState(true);
                IDM_VFONT_MEDIUM.setState(true);
                break;
        case 2: IDM_FONT_LARGE.setState(true);
                IDM_VFONT_LARGE.setState(true);
                break;
        case 3: IDM_FONT_XLARGE.setState(true);
                IDM_VFONT_XLARGE.setState(true);
                break;
    }
    this.setDecodeState(Jstreet.textarea.getDecodeState());

    splitAll = new JCSplitterWindow(1);

    paneLayout1 = new PaneLayout();
    paneLayout2 = new PaneLayout();
    bevelPanel1 = new JBevelPanel();
    bevelPanel2 = new JBevelPanel();

    bevelPanel1.setBevelInner(0);
    bevelPanel1.setBevelOuter(2);
    bevelPanel1.setLayout(paneLayout1);
    bevelPanel2.setBevelInner(0);
    bevelPanel2.setBevelOuter(2);
    bevelPanel2.setLayout(paneLayout2);
    bevelPanel1.add(notelist, "Center");
    bevelPanel2.add(textarea, "Center");
    // Gives the list pane a preferred height of 200 so the splitter starts with the list above a
    // larger text pane.
    bevelPanel1.setPreferredSize(0, 200);

    splitAll.add(bevelPanel1);
    splitAll.add(bevelPanel2);

    Panel panel = new Panel();
    GridBagLayout    gb = new GridBagLayout();
    GridBagConstraints gbc = new GridBagConstraints();
    panel.setLayout( gb );                                                 
    try{
        // The status label spans 8 columns with fill 1, which is GridBagConstraints.BOTH, and
        // takes all the extra width; the notes label uses width 0, which is
        // GridBagConstraints.REMAINDER, and weight 0, so it stays at its own size on the right.
        addComponent(panel, text, 0,0,8,1,1,GridBagConstraints.WEST,1,1);
        addComponent(panel, notes,8,0,0,1,1,GridBagConstraints.EAST,0,0);
    } catch ( Exception e ) { new MsgBox(this,"Error" + e); }

    if (toolbar != null)
    {
      BevelPanel bevpanel = new BevelPanel();
      bevpanel.add(toolbar);
      this.add("North", bevpanel);
    }
    bevpanel2 = new BevelPanel();
    bevpanel3 = new BevelPanel();
    bevpanel2.setLayout(new BorderLayout());
    // The attachment bar sits in its own panel, hidden at first, below the splitter, so showing it
    // only needs that panel made visible and a validateMessageWindow() call.
    bevpanel3.add("Center", attachbar);
    bevpanel3.setVisible(false);
    bevpanel2.add("South", bevpanel3);
    bevpanel2.add("Center", splitAll);
    this.add( "South", panel );
    this.add("Center",bevpanel2);
 
    if (toolbar != null) toolbar.Enable();
  }

  /**
   * Selecting more than one message in the list empties the text pane, since only one message can
   * be shown.
   */
  public void itemStateChanged(JCItemEvent e)
  {
    if (e.getSource() == notelist)
    {
      int [] sel = notelist.getSelectedIndexes();
      if (sel != null && sel.length > 1) clearMessage();
    }
  }

  /**
   * Loads the user's saved button layout from the account directory; when that profile file does
   * not exist the toolbar falls back to its defaults.
   */
  private void setupUserToolbar(InnoBar toolbar)
  {
    File file = new File(Jstreet.getAccountDir(), jstreet.VIRTBAR_PROFILE);
    toolbar.userCustomizeEnable(file);
    if (!file.exists()) toolbar.restoreDefaults();
  }

  /**
   * Adds a component to a GridBagLayout container with one call; it throws AWTException when the
   * container has any other layout, and a fresh GridBagConstraints per call keeps settings from
   * leaking between components.
   */
  public static void addComponent(Container container, Component component, int gridx, int gridy, int gridwidth, int gridheight, int fill, int anchor, int weightx, int weighty )
    throws AWTException
  {
    LayoutManager lm = container.getLayout();
    if ( ! ( lm instanceof GridBagLayout ) )
    {
      throw new AWTException("Invalid layout" + lm);
    }
    GridBagConstraints gbc = new GridBagConstraints();
    gbc.gridx      = gridx;
    gbc.gridy      = gridy;
    gbc.gridwidth  = gridwidth;
    gbc.gridheight = gridheight;
    gbc.fill       = fill;
    gbc.anchor     = anchor;
    gbc.weightx    = weightx;
    gbc.weighty    = weighty;

    container.add(component, gbc);
  }

  public FolderIndexItem getSelectedMessage() {
    return notelist.getSelectedMessage();
  }

  /**
   * Dispatches commands; the first matching branch wins, and toolbar clicks are matched by tag
   * text while menu items are matched by event source.
   */
  public void actionPerformed(ActionEvent e)
  {
    String cmd = e.getActionCommand();
    if (cmd.equals("x-toolbar")) cmd = toolbar.getButtonClickedTag();
    // A toolbar click with no tag gives null, which is turned into an empty command so the equals
    // calls below cannot fail.
    if (cmd == null) cmd = new String("");

    if (cmd.equals("attach-toolbar"))
    {
      String afile = attachbar.getButtonClickedTag();
      // The attachment bar's tag names the clicked attachment, which is handled inside this
      // frame's temporary attachment directory.
      if (afile != null) new HandleAttachFile(this, Jstreet, this.getAttachDir(), afile);
    }
    else if (cmd.equals("Next Message"))                      notelist.nextMessage();
    else if (cmd.equals("Previous Message"))                  notelist.prevMessage();
    else if (cmd.equals("Next Unread Message"))             notelist.nextUnreadMessage();
    else if (cmd.equals("Previous Unread Message")) notelist.prevUnreadMessage();
    else if (cmd.equals("Address Books"))               Jstreet.openAddressBook(this);
    else if (e.getSource() == IDM_NOTE_CLIPBOARD || e.getSource() == IDM_VNOTE_CLIPBOARD)
    {
      // Copying and opening a browser need exactly one selected message, since the text pane then
      // shows that message.
      int [] ind = notelist.getSelectedIndexes();
      if (ind != null && ind.length == 1) textarea.copy();
    }
    else if (e.getSource() == IDM_NOTE_BROWSER || e.getSource() == IDM_VNOTE_BROWSER)
    {
      int [] ind = notelist.getSelectedIndexes();
      if (ind != null && ind.length == 1)
      {
        String url = textarea.getSelectedText();
        if (url != null) Jstreet.runBrowser(url.trim(), false);
      }
    }
    else if (e.getSource() == IDM_NOTE_COLORCODE || e.getSource() == IDM_VNOTE_COLORCODE ||
             e.getSource() == IDM_PNOTE_COLORCODE)
    {
      // The colour is applied only when the ColorCodeList dialog reports it was confirmed.
      if (notelist.getSelectedIndexes() != null)
      {
        ColorCodeList code = new ColorCodeList(this, Jstreet);
        if (code.getReturn()) notelist.setColorCode(code.getSelectedCode());
      }
    }
	  else if (cmd.compareTo("Move Message") == 0 || e.getSource() == IDM_NOTE_COPY ||
	           e.getSource() == IDM_NOTE_MOVE || e.getSource() == IDM_PNOTE_COPY ||
             e.getSource() == IDM_PNOTE_MOVE)
	  {
		  // Mode 0 copies and mode 1 moves the selected messages; a move empties the text pane
		  // first because the shown message leaves this list.
		  if (notelist.getSelectedIndex() >= 0) {
		    SelectFolder selFolder = new SelectFolder(this,Jstreet,Jstreet.getAccountDir(),null);
		    selFolder.show();
		    if (selFolder.ret_code) {
          FolderItem folderitem = selFolder.getSelectedFolder();
          copyStarted();
          if (e.getSource() == IDM_NOTE_COPY || e.getSource() == IDM_PNOTE_COPY) {
		        notelist.copyMessages(folderitem, 0);
          }
          else {
		        textarea.clear();
		        notelist.copyMessages(folderitem, 1);
          }
        }
      }
	  } 
    else if (e.getSource() == IDM_VNOTE_COPY || e.getSource() == IDM_VNOTE_MOVE)
    {
      // The text pane popup variant copies or moves the file shown in the text pane by its name,
      // not the list selection.
      SelectFolder selFolder = new SelectFolder(this,Jstreet,Jstreet.getAccountDir(),null);
      selFolder.show();
      if (selFolder.ret_code) {
        String fn = textarea.getFile().getName();
        FolderItem folderitem = selFolder.getSelectedFolder();
        if (e.getSource() == IDM_VNOTE_COPY) {
          notelist.copyMessages(fn, folderitem, 0);
        }
        else {
          notelist.copyMessages(fn, folderitem, 1);
		      textarea.clear();
        }
      }
    }
	  else if (cmd.compareTo("Delete Message") == 0 || e.getSource() == IDM_NOTE_DELETE ||
             e.getSource() == IDM_PNOTE_DELETE || e.getSource() == IDM_VNOTE_DELETE) 
	  {
		  if (notelist.getSelectedIndex() >= 0) {
		    // Deletes only after Jstreet.deleteNote confirms, then moves the selected messages
		    // into the trash folder.
		    if (Jstreet.deleteNote(this)) {
          textarea.clear();
		      notelist.deleteNotes(Jstreet.folderlist.getTrashFolder());
        }
      }
	  } 
    else if (cmd.equals("Print Message") || e.getSource() == IDM_NOTE_PRINT
                                     || e.getSource() == IDM_PNOTE_PRINT) 
	  {
		  if (notelist.getSelectedIndex() >= 0) {
        // Prints every selected message with the text pane's current header and decode settings.
        Vector printList = notelist.getSelectedFiles();
        new PrintMsg(Jstreet, printList, textarea.getHeaderState(), 
                     textarea.getDecodeState());
      }
    }
    else if (e.getSource() == IDM_NOTE_ADDRADD) 
	  {
		  if (notelist.getSelectedIndex() >= 0) {
        File current = notelist.getCurrent();
        // The address-book dialog opens only when the current message file exists; otherwise the
        // user gets a message box.
        if (current.exists()) {
          new AddToAddrBook(this,Jstreet,current);
        }
        else {
          new MsgBox(this,"The selected message file does not exist.");
        }
      }
	  } 
    else if (e.getSource() == IDM_VNOTE_PRINT) {
      File currentfile = textarea.getFile();
      new PrintMsg(Jstreet, currentfile.getAbsolutePath(), 
                     textarea.getHeaderState(), textarea.getDecodeState());
    }
    else if (cmd.compareTo("Reply") == 0 || e.getSource() == IDM_NOTE_REPLY ||
             e.getSource() == IDM_PNOTE_REPLY)
	  {
		  // Reply, forward and bounce each pass a different mode value to startCompose and are
		  // blocked while another compose window is still open.
		  if (notelist.getSelectedIndex() >= 0 && !composeRunning()) {
        Jstreet.startCompose(this, notelist.getCurrent(), 45);
      }
	  }
    else if (e.getSource() == IDM_VNOTE_REPLY)
    {
      if (!composeRunning()) {
        Jstreet.startCompose(this, textarea.getFile(), 45);
      }
    }
    else if (cmd.compareTo("Forward") == 0 || e.getSource() == IDM_NOTE_FORWARD ||
             e.getSource() == IDM_PNOTE_FORWARD) 
	  {
		  if (notelist.getSelectedIndex() >= 0 && !composeRunning()) {
        Jstreet.startCompose(this, notelist.getCurrent(), 46);
      }
	  }
    else if (e.getSource() == IDM_VNOTE_FORWARD) 
	  {
      if (!composeRunning()) {
        Jstreet.startCompose(this, textarea.getFile(), 46);
      }
	  }
    else if (cmd.compareTo("Bounce") == 0 || e.getSource() == IDM_NOTE_BOUNCE ||
             e.getSource() == IDM_PNOTE_BOUNCE) 
	  {
		  if (notelist.getSelectedIndex() >= 0 && !composeRunning()) {
        Jstreet.startCompose(this, notelist.getCurrent(), 47);
      }
	  }
    else if (e.getSource() == IDM_VNOTE_BOUNCE)
    {
      if (!composeRunning()) {
        Jstreet.startCompose(this, textarea.getFile(), 47);
      }
    }
    else if (e.getSource() == IDM_NOTE_SAVEAS) 
	  {
		  if (notelist.getSelectedIndex() >= 0) {
        File popfile = notelist.getCurrent();
        if (popfile != null) {
          // The save dialog proposes the message's own file name; getFile() returns null when it
          // is cancelled, in which case nothing is copied.
          FileDialog savefiledialog = new FileDialog(this, "Store a Message File", FileDialog.SAVE);
          savefiledialog.setFile(popfile.getName());
          savefiledialog.show();
          if (savefiledialog.getFile() != null) {
            File  outfile;
            outfile = new File(savefiledialog.getDirectory(), savefiledialog.getFile());
            FolderItem.CopyFile(this, popfile, outfile);
          }
        }
      }
	  } 
    else if (e.getSource() == IDM_NOTE_ROUTE || e.getSource() == IDM_PNOTE_ROUTE ||
             e.getSource() == IDM_VNOTE_ROUTE)
	  {
		  if (notelist.getSelectedIndex() >= 0) {
        new RouteMessages(this,Jstreet,notelist);
      }
	  }
	  else if (cmd.compareTo("Compose") == 0 || e.getSource() == IDM_NOTE_COMPOSE ||
             e.getSource() == IDM_PNOTE_COMPOSE)
	  {
		  if (!composeRunning()) {
         Jstreet.compose = new Compose(this,Jstreet,Jstreet.getProfile(),
                                       Jstreet.folderlist.getOutbasketFolder());
      }
    }
    else if (e.getSource() == IDM_NOTE_PINNOTE ||
             e.getSource() == IDM_VNOTE_PINNOTE ||
             e.getSource() == IDM_PNOTE_PINNOTE)
    {
		  if (notelist.getSelectedIndex() >= 0) {
        clickSticky();
      }
    }
    else if (e.getSource() == IDM_UTIL_OPEN || e.getSource() == IDM_UTIL_UNOPEN)
    {
      if (notelist.getSelectedIndex() >= 0)
      {
        // Marks all selected messages opened, or unopened for the IDM_UTIL_UNOPEN item.
        boolean open = true;
        if (e.getSource() == IDM_UTIL_UNOPEN) open = false;
        notelist.setOpened(open);
      }
    }
    else if (e.getSource() == IDM_UTIL_COPYACC || e.getSource() == IDM_UTIL_MOVEACC)
    {
      if (notelist.getSelectedIndex() >= 0)
      {
        FolderItem folder;
        // An empty or blank account choice does nothing; a choice containing a path separator is
        // taken as a full directory, otherwise it is resolved under the all-accounts directory.
        String acc = Jstreet.accountIndex.select(this);
        String dir = "";
        File inbox = null;
        if (acc.trim().length() > 0)
        {
          Jstreet.setupAccountMenu();
          if (acc.indexOf(File.separator) >= 0) dir = new String(acc);
          else dir = new String(Jstreet.getAllAccountDir()+File.separator+acc);
          inbox = new File(dir+File.separator+jstreet.INBOX);
          // The target account's inbox directory is created if missing so the copy or move has
          // somewhere to land.
          if (!inbox.exists())  inbox.mkdir();
          folder = new FolderItem(Jstreet, dir, jstreet.INBOX);
          if (e.getSource() == IDM_UTIL_COPYACC) notelist.copyMessages(folder, 0);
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
      if (notelist.getSelectedIndex() >= 0)
      {
        new StoreAttachments(this, Jstreet, notelist);
      }
    }
    else if (cmd.equals("Help") || e.getSource() == IDM_HELP_CONTENTS)
    {
      Jstreet.showHelpWindow();
    }
  }
 
  public void copyStarted() 
  {}

  public void copyCompleted() 
  {}

  /**
   * Returns true, after a message box and after bringing the open compose window forward, when
   * Jstreet.compose exists and is not done; only one compose window is allowed at a time.
   */
  public boolean composeRunning() 
  {
    boolean ret_code = false;
    if (Jstreet.compose != null && !Jstreet.compose.isDone()) {
      new MsgBox(this,"You currently have an uncompleted message open.  You may not begin a new message until it is completed or discarded.");
      Jstreet.compose.requestFocus();
      Jstreet.compose.toFront();
      ret_code = true;
    }
    return ret_code;
  }

  /**
   * Maps a numeric note command to an action: codes 0 to 3 move through the list, 7, 12 and 13
   * cycle headers, toggle wrap and cycle the font, and the rest pick a popup item; unknown codes
   * do nothing.
   */
  public void executeNoteCommand(int command) 
  {
	  Object key=null;
	
	  switch (command) {
      case 0:
		    notelist.nextMessage();
		    break;

      case 1:
		    notelist.prevMessage();
		    break;

      case 2:
		    notelist.nextUnreadMessage();
		    break;

      case 3:
		    notelist.prevUnreadMessage();
		    break;

      case 5: 
		    key = IDM_VNOTE_DELETE;
		    break;

      case 8: 
		    key = IDM_VNOTE_MOVE;
		    break;

      case 9: 
		    key = IDM_VNOTE_PRINT;
		    break;

      case 11:
		    key = IDM_VNOTE_PINNOTE;
		    break;

      case 10: 
		    key = IDM_VNOTE_REPLY;
		    break;

      case 6: 
		    key = IDM_VNOTE_FORWARD;
		    break;

      case 4:
		    key = IDM_PNOTE_COLORCODE;
		    break;

      case 12: 
		    setFormatState(!textarea.getFormatState());
		    break;

      case 13: 
		    rollFont(); break;

      case 7: 
		    rollHeaders(); break;
	
    }

	  // Picked items are replayed through actionPerformed with an empty command, so only the
	  // source comparisons there can match and the command runs exactly as if that item were
	  // clicked.
	  if (key != null) {
		  ActionEvent ae = new ActionEvent(key,ActionEvent.ACTION_PERFORMED, "");
		  actionPerformed(ae);
	  }
  }

  /**
   * Steps the header state 0, 1, 2, 3 and back to 0; for example 3 becomes 4, which is above 3, so
   * it wraps to 0.
   */
  public void rollHeaders() 
  {
	  int state = textarea.getHeaderState();
	  if (++state > 3) state = 0;
	  textarea.setHeaderState(state, text);

	  // All header checks are cleared before one is set, because AWT check items are not grouped
	  // and would otherwise stay checked together.
	  clearHeaderChecks();

	  switch(state) {
      case 0:  IDM_HEADER_NONE.setState(true);
               IDM_VHEADER_NONE.setState(true);
               break;
      case 1:  IDM_HEADER_BRIEF.setState(true);
               IDM_VHEADER_BRIEF.setState(true);
               break;
      case 2:  IDM_HEADER_NORMAL.setState(true);
               IDM_VHEADER_NORMAL.setState(true);
               break;
      case 3:  IDM_HEADER_ALL.setState(true);
               IDM_VHEADER_ALL.setState(true);
               break;
	  }
  }

  /**
   * Cycles the font size the same way as rollHeaders, 3 wrapping to 0, and syncs both menu copies.
   */
  public void rollFont() 
  {
	  int size = textarea.getFontSize() ;
	  if (++size > 3) size = 0;
	  textarea.setFontSize(size, text);

	  clearFontChecks();

	  switch (size) {
      case 0: IDM_FONT_SMALL.setState(true);
              IDM_VFONT_SMALL.setState(true);
              break;
      case 1: IDM_FONT_MEDIUM.setState(true);
              IDM_VFONT_MEDIUM.setState(true);
              break;
      case 2: IDM_FONT_LARGE.setState(true);
              IDM_VFONT_LARGE.setState(true);
              break;
      case 3: IDM_FONT_XLARGE.setState(true);
              IDM_VFONT_XLARGE.setState(true);
              break;
	  }
  }

  /**
   * The list updates its current message first, and the text pane loads only when there is one.
   */
  public void displayMessage() {
    notelist.updateCurrentMessage();
    if (notelist.getCurrent() != null) {
      textarea.load(notelist.getCurrent(), text);
    }
  }

  /**
   * Stops any load in progress before clearing, so a late load cannot refill the pane after it was
   * emptied.
   */
  public void clearMessage() {
    textarea.stopLoading();
    textarea.clear();
  }

  /**
   * Style 0 checks the HTML browser item; any other value checks the text browser item.
   */
  public void setViewStyle(int val) 
  {
    if (val == 0) {
      IDM_MSG_BROWSER.setState(true);
      IDM_MSG_TEXTAREA.setState(false);
    }
    else {
      IDM_MSG_BROWSER.setState(false);
      IDM_MSG_TEXTAREA.setState(true);
    }
    textarea.setViewStyle(val, text);
  }

  public void keyTyped(KeyEvent e) {}

  public void keyPressed(KeyEvent e) {}

  /**
   * Enter is turned into an action event with the command "OK" and the key event's source, and
   * passed to actionPerformed.
   */
  public void keyReleased(KeyEvent aKeyEvent) {
    int keyCode = 0;
    keyCode = aKeyEvent.getKeyCode();
    if (keyCode == KeyEvent.VK_ENTER) {
      ActionEvent AE = new ActionEvent(aKeyEvent.getSource(),ActionEvent.ACTION_PERFORMED,"OK");
      actionPerformed(AE);
    }
  }

  /**
   * All item listeners here are check menu items, so the cast holds; past the two view-style
   * items, branches test the label, so the main-menu copy and the popup copy of an item run the
   * same branch.
   */
  public void itemStateChanged(ItemEvent e) {
    CheckboxMenuItem item = (CheckboxMenuItem)e.getSource();

    if (e.getSource() == IDM_MSG_BROWSER) {
      setViewStyle(0);
    }
    else if (e.getSource() == IDM_MSG_TEXTAREA) {
      setViewStyle(1);
    }
    else if (item.getLabel().equals("Word wrap")) {
      // Wrap and decode flip the text pane's own state rather than using the item's new state,
      // then push the result to the main window.
      setFormatState(!textarea.getFormatState()); 
      Jstreet.setFormatState(textarea.getFormatState());
    }
    else if (item.getLabel().equals("Decode attachments")) {
      setDecodeState(!textarea.getDecodeState()); 
      Jstreet.setDecodeState(textarea.getDecodeState());
    }
    else if (item.getLabel().equals("None")) {
      textarea.setHeaderState(0, text);
      clearHeaderChecks();
      IDM_HEADER_NONE.setState(true);
      IDM_VHEADER_NONE.setState(true);
      // Header changes are pushed to the main window and applied there as well; font changes below
      // stay local to this frame.
      Jstreet.setHeaderState(textarea.getHeaderState());
      Jstreet.applyHeaderState();
    }
    else if (item.getLabel().equals("Brief")) {
      this.setHeaderState(1);
      clearHeaderChecks();
      IDM_HEADER_BRIEF.setState(true);
      IDM_VHEADER_BRIEF.setState(true);
      Jstreet.setHeaderState(textarea.getHeaderState());
      Jstreet.applyHeaderState();
    }
    else if (item.getLabel().equals("Normal")) {
      this.setHeaderState(2);
      clearHeaderChecks();
      IDM_HEADER_NORMAL.setState(true);
      IDM_VHEADER_NORMAL.setState(true);
      Jstreet.setHeaderState(textarea.getHeaderState());
      Jstreet.applyHeaderState();
    }
    else if (item.getLabel().equals("All")) {
      this.setHeaderState(3);
      clearHeaderChecks();
      IDM_HEADER_ALL.setState(true);
      IDM_VHEADER_ALL.setState(true);
      Jstreet.setHeaderState(textarea.getHeaderState());
      Jstreet.applyHeaderState();
    }
    else if (item.getLabel().equals("Small")) {
      textarea.setFontSize(0, text);
      clearFontChecks();
      IDM_FONT_SMALL.setState(true);
      IDM_VFONT_SMALL.setState(true);
    }
    else if (item.getLabel().equals("Medium")) {
      setFontSize(1);
      clearFontChecks();
      IDM_FONT_MEDIUM.setState(true);
      IDM_VFONT_MEDIUM.setState(true);
    }
    else if (item.getLabel().equals("Large")) {
      setFontSize(2);
      clearFontChecks();
      IDM_FONT_LARGE.setState(true);
      IDM_VFONT_LARGE.setState(true);
    }
    else if (item.getLabel().equals("Extra large")) {
      setFontSize(3);
      clearFontChecks();
      IDM_FONT_XLARGE.setState(true);
      IDM_VFONT_XLARGE.setState(true);
    }
  }

  /**
   * Closing the window runs close() in place of the default handling, so cleanup always happens.
   */
  public void processWindowEvent(WindowEvent evt) {
    if (evt.getID() == WindowEvent.WINDOW_CLOSING) {
      this.close();
    }
    else {
      super.processWindowEvent(evt);
    }
  }

  public void close()
  {
    // Cleanup order: stop any loader, empty and remove the attachment directory, save column
    // widths before the list is closed, then hide and dispose the frame.
    if (thread != null) thread.setStop(true);
    if (attachDir != null)
    {
      // The directory is emptied first because File.delete does not remove a non-empty directory.
      NoteWinVFolder.clearDirectory(attachDir);
      attachDir.delete();
    }
    notelist.saveColumnWidths(jstreet.VFLDRCOLWIDTHS);
    notelist.Close();
    this.setVisible(false);
    this.dispose();
  }

  /**
   * Opens the sticky-note editor on the selected message's notes; new text is stored and the list
   * row refreshed only when the dialog reports it was confirmed.
   */
  public void clickSticky() {
    FolderIndexItem current = getSelectedMessage();
    if (current != null) {
      if (sticky == null) {
        sticky = new StickyNote(this, current.getNotes());
        if (sticky.getReturn()) {
          current.setNotes(sticky.getText());
          notelist.refreshCurrentMessage();
        }
        sticky = null;
      }
    }
  }

  /**
   * Builds the main Message and Help menus; the check item labels here are the exact strings
   * itemStateChanged compares, so renaming one breaks its handler.
   */
  public void SetupMenuBar()
  {
    this.menu = new MenuBar();

    menuNote = new Menu("Message");
	  IDM_NOTE_COMPOSE = new MenuItem("Compose a new message...");
    IDM_NOTE_COMPOSE.addActionListener(this); 
    menuNote.add(IDM_NOTE_COMPOSE);
    menuNote.addSeparator();

	  menuMsg = new Menu("Browser window style");
    IDM_MSG_BROWSER = new CheckboxMenuItem("ICE HTML browser");
    IDM_MSG_BROWSER.addItemListener(this);
	  menuMsg.add(IDM_MSG_BROWSER);
    IDM_MSG_TEXTAREA = new CheckboxMenuItem("Text browser");
    IDM_MSG_TEXTAREA.addItemListener(this);
	  menuMsg.add(IDM_MSG_TEXTAREA);
	  menuNote.add(menuMsg);

    IDM_NOTE_FORMAT = new CheckboxMenuItem("Word wrap");
	  IDM_NOTE_FORMAT.addItemListener(this); 
    menuNote.add(IDM_NOTE_FORMAT);

    IDM_NOTE_DECODE = new CheckboxMenuItem("Decode attachments");
	  // Decode starts checked, matching the popup copy, until listInit copies the main window's
	  // real state.
	  IDM_NOTE_DECODE.addItemListener(this); IDM_NOTE_DECODE.setState(true);
    menuNote.add(IDM_NOTE_DECODE);

	  IDM_NOTE_PRINT = new MenuItem("Print...");
    IDM_NOTE_PRINT.addActionListener(this); 
    menuNote.add(IDM_NOTE_PRINT);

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

    // AWT shows a menu item labelled "-" as a separator.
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

    menuNote.addSeparator();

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

    this.menu.add(menuNote);
	
    menuHelp = new Menu("Help");
    IDM_HELP_CONTENTS = new MenuItem("Contents");
    IDM_HELP_CONTENTS.addActionListener(this); 
    menuHelp.add(IDM_HELP_CONTENTS);
    this.menu.add(menuHelp);

	  this.setMenuBar(this.menu);
  }

  /**
   * Builds the list's right-click menu and attaches it to notelist, which must already exist.
   */
  public void setupMessagePopup()
  {
    this.messagePopup = new PopupMenu();

	  IDM_PNOTE_COMPOSE = new MenuItem("Compose a new message");
    IDM_PNOTE_COMPOSE.addActionListener(this); 
    messagePopup.add(IDM_PNOTE_COMPOSE);

    messagePopup.addSeparator();
		IDM_PNOTE_PRINT = new MenuItem("Print message");
    IDM_PNOTE_PRINT.addActionListener(this); 
    messagePopup.add(IDM_PNOTE_PRINT);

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
   * Builds the text pane's right-click menu, which repeats the main menu's check items under the
   * same labels so they share handlers; textarea must already exist.
   */
  public void setupViewPopup()
  {
    this.viewPopup = new PopupMenu();

    //--Contents Word Wrap checkbox
    IDM_VNOTE_FORMAT = new CheckboxMenuItem("Word wrap");
    IDM_VNOTE_FORMAT.addItemListener(this); 
    viewPopup.add(IDM_VNOTE_FORMAT);

    //--Contents Decode Attachments checkbox
    IDM_VNOTE_DECODE = new CheckboxMenuItem("Decode attachments");
    IDM_VNOTE_DECODE.addItemListener(this); 
    IDM_VNOTE_DECODE.setState(true);
    viewPopup.add(IDM_VNOTE_DECODE);

	  IDM_VNOTE_PRINT = new MenuItem("Print message");
    IDM_VNOTE_PRINT.addActionListener(this); 
    viewPopup.add(IDM_VNOTE_PRINT);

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

    //--Contents Headers>None checkbox
    IDM_VHEADER_NONE = new CheckboxMenuItem("None");
    IDM_VHEADER_NONE.addItemListener(this); 
    menuVHeaders.add(IDM_VHEADER_NONE);

    //--Contents Headers>Brief checkbox
    IDM_VHEADER_BRIEF = new CheckboxMenuItem("Brief");
    IDM_VHEADER_BRIEF.addItemListener(this); 
    menuVHeaders.add(IDM_VHEADER_BRIEF);

    //--Contents Headers>Normal checkbox
    IDM_VHEADER_NORMAL = new CheckboxMenuItem("Normal");
    IDM_VHEADER_NORMAL.addItemListener(this); 
    menuVHeaders.add(IDM_VHEADER_NORMAL);

    //--Contents Headers>All checkbox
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
    textarea.add(viewPopup);
  }

  /**
   * Only forwards to the text pane; callers update the check marks themselves.
   */
  public void setHeaderState(int state) 
  {
    textarea.setHeaderState(state, text);
  }

  public void setFontSize(int val)
  {
    textarea.setFontSize(val, text);
  }

  /**
   * Sets both copies of the wrap check item so the main menu and popup always agree, then applies
   * the value to the text pane.
   */
  public void setFormatState(boolean val) {
    IDM_NOTE_FORMAT.setState(val);
    IDM_VNOTE_FORMAT.setState(val);
    textarea.setFormatState(val, text);
  }

  /**
   * Keeps both decode check items in step with the text pane in the same way.
   */
  public void setDecodeState(boolean val) {
    IDM_NOTE_DECODE.setState(val);
    IDM_VNOTE_DECODE.setState(val);
    textarea.setDecodeState(val, text);
  }

  /**
   * Unchecks every header item in both menus so the caller can check exactly one.
   */
  public void clearHeaderChecks() 
  {
    IDM_HEADER_NONE.setState(false);
    IDM_VHEADER_NONE.setState(false);
    IDM_HEADER_BRIEF.setState(false);
    IDM_VHEADER_BRIEF.setState(false);
    IDM_HEADER_NORMAL.setState(false);
    IDM_VHEADER_NORMAL.setState(false);
    IDM_HEADER_ALL.setState(false);
    IDM_VHEADER_ALL.setState(false);
  }

  public void clearFontChecks() 
  {
    IDM_FONT_SMALL.setState(false);
    IDM_FONT_MEDIUM.setState(false);
    IDM_FONT_LARGE.setState(false);
    IDM_FONT_XLARGE.setState(false);
    IDM_VFONT_SMALL.setState(false); 
    IDM_VFONT_MEDIUM.setState(false);
    IDM_VFONT_LARGE.setState(false);
    IDM_VFONT_XLARGE.setState(false);
  }

  /**
   * Creates the attachment directory under the system directory on first use and returns the same
   * one afterwards until close() deletes it.
   */
  public File getAttachDir()
  {
    if (attachDir == null)
    {
      attachDir = GenDirectory.make(Jstreet.getSystemDir());
    }
    return attachDir;
  }
}
