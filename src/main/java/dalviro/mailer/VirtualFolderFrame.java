/*
 * Shows a modal dialog in which the user picks one message attribute and the folders to search,
 * then builds a virtual folder from that choice. On construction, jbInit lays out the radio
 * options and fills a multi-select list from the parent's folder tree. loadFolderItem appends to
 * folderItemVector in the same order it adds list rows, so a row index also indexes its
 * FolderItem. When OK is pressed, actionPerformed may first open a dialog that collects
 * parameters. buildFolder then turns the chosen folders into absolute paths and passes a loaded
 * VirtualFolderList to the parent.
 */
package dalviro.mailer;

import java.awt.AWTEvent;
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.Dialog;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Label;
import java.awt.List;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.Vector;

import jclass.util.JCVector;

public class VirtualFolderFrame extends Dialog implements ActionListener, KeyListener
{
  /**
   * actionPerformed matches the selected checkbox label against these constants to decide which
   * parameter dialog to open, so a label and its branch there must keep the same text.
   */
  static final String VF_RECD_LAST30  = new String("was received in last 30 days");
  static final String VF_SENT_LAST30  = new String("was sent in last 30 days");
  static final String VF_WITHIN_RANGE = new String("was sent/received within date range...");
  static final String VF_COLOR_CODED  = new String("is color-coded...");
  static final String VF_UNOPENED     = new String("is unopened");
  static final String VF_HAS_NOTE     = new String("has sticky-notes");

  static final String VF_FROM         = new String("is from...");
  static final String VF_FROMTO       = new String("is from/to...");
  static final String VF_TO           = new String("is to...");
  static final String VF_SUBJECT      = new String("subject contains...");
  static final String VF_MSGTEXT      = new String("body contains...");

  Button okButton = new Button("OK");
  Button cancelButton = new Button("Cancel");
  /**
   * All ten options share this group, so at most one is selected at a time. jbInit pre-selects c1,
   * so getSelectedCheckbox in the OK branch always returns a checkbox.
   */
  CheckboxGroup choice = new CheckboxGroup();
  Checkbox c1 = new Checkbox(VF_RECD_LAST30, choice, false);
  Checkbox c2 = new Checkbox(VF_SENT_LAST30, choice, false);
  Checkbox c3 = new Checkbox(VF_WITHIN_RANGE, choice, false);
  Checkbox c4 = new Checkbox(VF_COLOR_CODED, choice, false);
  Checkbox c5 = new Checkbox(VF_UNOPENED, choice, false);
  Checkbox c6 = new Checkbox(VF_HAS_NOTE, choice, false);
  Checkbox c7 = new Checkbox(VF_FROM, choice, false);
  Checkbox c8 = new Checkbox(VF_TO, choice, false);
  Checkbox c9 = new Checkbox(VF_SUBJECT, choice, false);
  Checkbox c10 = new Checkbox(VF_MSGTEXT, choice, false);

  Label label1 = new Label();

  List folderListBox = new List ();
  Button folderListSelectAll = new Button ("Select All");
  Button folderListDeselectAll = new Button ("Deselect All");

  /**
   * Holds one FolderItem per row of folderListBox, at the same index, and getSelectedFolders
   * relies on that.
   */
  Vector folderItemVector = new Vector();

  /**
   * Supplies the folder tree that fills the list, owns the sub-dialogs, and receives the finished
   * virtual folder through addVFolder.
   */
  jstreet parent;

  /**
   * Any exception thrown while building the layout is only printed, so the dialog can come up
   * partly built. The caller is responsible for showing it.
   */
  public VirtualFolderFrame( jstreet parent )
  {
    super (parent, "Virtual Folder Specification", true);

    this.parent = parent;

    try 
    {
      jbInit();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  private void jbInit() throws Exception
  {
    GridBagLayout grid = new GridBagLayout();
    // There are 21 rows and 9 columns of fixed sizes. Only the last row and the fifth column have
    // a weight, so they take up any extra space.
    int[] rowHeights = {5, 20, 20, 20, 20, 20, 20, 20, 20, 20, 20, 20, 5, 5, 20, 5, 55, 20, 5, 20, 5};
    int[] columnWidths = {5, 20, 150, 90, 2, 90, 10, 70, 5};
    double[] rowWeights = {0.0D, 0.0D, 0.0D, 0.0D, 0.0D, 0.0D, 0.0D, 0.0D, 0.0D, 0.0D, 0.0D, 0.0D,
                           0.0D, 0.0D, 0.0D, 0.0D, 0.0D, 0.0D, 0.0D, 0.0D, 10.0D};
                           
    double[] columnWeights = {0.0D, 0.0D, 0.0D, 0.0D, 10.0D};
    grid.rowHeights = rowHeights;
    grid.columnWidths = columnWidths;
    grid.rowWeights = rowWeights;
    grid.columnWeights = columnWeights;

    GridBagConstraints con = new GridBagConstraints();
    add(label1);
    jstreet.reset(con);
    con.gridx = 1;
    con.gridy = 1;
    con.gridwidth = 2;
    con.gridwidth = 4;
    grid.setConstraints(label1, con);
        
    add(c1);
    jstreet.reset(con);
    con.gridx = 2;
    con.gridy = 2;
    con.gridwidth = 4;
    grid.setConstraints(c1, con);
        
    add(c2);
    jstreet.reset(con);
    con.gridx = 2;
    con.gridy = 3;
    con.gridwidth = 4;
    grid.setConstraints(c2, con);

    add(c3);
    jstreet.reset(con);
    con.gridx = 2;
    con.gridy = 4;
    con.gridwidth = 4;
    grid.setConstraints(c3, con);

    add(c4);
    jstreet.reset(con);
    con.gridx = 2;
    con.gridy = 5;
    con.gridwidth = 4;
    grid.setConstraints(c4, con);

    add(c5);
    jstreet.reset(con);
    con.gridx = 2;
    con.gridy = 6;
    con.gridwidth = 4;
    grid.setConstraints(c5, con);

    add(c6);
    jstreet.reset(con);
    con.gridx = 2;
    con.gridy = 7;
    con.gridwidth = 4;
    grid.setConstraints(c6, con);

    add(c7);
    jstreet.reset(con);
    con.gridx = 2;
    con.gridy = 8;
    con.gridwidth = 4;
    grid.setConstraints(c7, con);

    add(c8);
    jstreet.reset(con);
    con.gridx = 2;
    con.gridy = 9;
    con.gridwidth = 4;
    grid.setConstraints(c8, con);

    add(c9);
    jstreet.reset(con);
    con.gridx = 2;
    con.gridy = 10;
    con.gridwidth = 4;
    grid.setConstraints(c9, con);

    add(c10);
    jstreet.reset(con);
    con.gridx = 2;
    con.gridy = 11;
    con.gridwidth = 4;
    grid.setConstraints(c10, con);

    // Ensures one option is always chosen, which the OK handling depends on.
    c1.setState(true);

    // The bevel panel spans columns 0–7 and rows 0–12, framing the heading label and the ten
    // option rows.
    JBevelPanel rect = new JBevelPanel ();
    rect.setBevelInner( 2 );
    rect.setBevelOuter( 2 );
    rect.setPreferredSize ( 60, 60 );
    add(rect);
    jstreet.reset(con);
    con.gridx = 0;
    con.gridy = 0;
    con.gridwidth = 8;
    con.gridheight = 13;
    grid.setConstraints(rect, con);

    Label folderLabel = new Label("Folders to Search:");
    add(folderLabel);
    jstreet.reset(con);
    con.gridx = 1;
    con.gridy = 14;
    con.gridwidth = 2;
    grid.setConstraints(folderLabel, con);

    add ( folderListSelectAll );
    folderListSelectAll.addActionListener ( this );
    folderListSelectAll.addKeyListener ( this );
    jstreet.reset(con);
    con.gridx = 3;
    con.gridy = 14;
    grid.setConstraints(folderListSelectAll, con);

    add ( folderListDeselectAll );
    folderListDeselectAll.addActionListener ( this );
    folderListDeselectAll.addKeyListener ( this );
    jstreet.reset(con);
    con.gridx = 5;
    con.gridy = 14;
    grid.setConstraints(folderListDeselectAll, con);

    // Multiple mode lets several folders be searched. loadFolderList then pre-selects the rows it
    // fills.
    folderListBox.setMultipleMode ( true );
    loadFolderList ( folderListBox );
    add ( folderListBox );
    jstreet.reset(con);
    con.gridx = 1;
    con.gridy = 16;
    con.gridwidth = 5;
    con.gridheight = 4;
    grid.setConstraints(folderListBox, con);

    add(okButton);
    okButton.addActionListener(this);
    okButton.addKeyListener(this);
    jstreet.reset(con);
    con.gridx = 7;
    con.gridy = 17;
    grid.setConstraints(okButton, con);

    add(cancelButton);
    cancelButton.addActionListener(this);
    cancelButton.addKeyListener(this);
    jstreet.reset(con);
    con.gridx = 7;
    con.gridy = 19;
    grid.setConstraints(cancelButton, con);

    label1.setText ( "Include messages with the following attribute:");
    setLayout ( grid );
    pack();
    setResizable( false );
    jstreet.centerDialog( this, parent );
    // Scrolls the list back to its first row after loading and selecting.
    folderListBox.makeVisible(0);

    //  Set up the window event handling for this dialog.
    enableEvents(AWTEvent.WINDOW_EVENT_MASK);
  }

  /**
   * Lists only the children of the root node and their descendants, not the root itself. A null or
   * empty child list leaves the list box empty.
   */
  private void loadFolderList ( List folderListBox )
  {
    JCVector children = parent.folderlist.getRootNode().getChildren();
    FolderItem item = null;

    //  Check to see if we actually have any child nodes to read from.
    if (( children != null ) && ( children.size() > 0 ))
    {
      for ( int i = 0; i < children.size(); i++ )
      {
        item = (FolderItem) children.elementAt(i);
        loadFolderItem ( item, folderListBox, null );
      }
    }
  }

  /**
   * Adds the item and then its children depth-first, so a parent's row always comes before its
   * descendants' rows. Each child's display name is prefixed with its parent's display name and
   * File.separator, for example Inbox then Inbox/Work on a system that uses "/".
   */
  private void loadFolderItem ( FolderItem item, List folderListBox, String folderParent )
  {
    int i = 0;
    // Appending here, before the list row is added, keeps vector indexes equal to list indexes.
    folderItemVector.addElement ( item );
    String folderName;

    if ( item.isRemote())
    {
      String dir = item.getPath().getAbsolutePath();

      // For a path of /mail/remote/Inbox with name Inbox, dir becomes /mail/remote/ and the row
      // reads "Inbox (/mail/remote/)". If the name is not in the path, the full path is shown.
      if ( dir.lastIndexOf( item.getName()) >= 0 )
        dir = dir.substring( 0, dir.lastIndexOf( item.getName()));

      folderName = item.getName() + " (" + dir + ")";
    }
    else
      folderName = item.getName();

    if ( folderParent != null )
      folderName = new String(folderParent + File.separator + folderName);

    folderListBox.add( folderName );

    //  If this is not a trash folder, check to see if we should
    //  make this list item the selected value in the list.
    if ( !item.isTrash() && !folderName.equals( jstreet.PRINTQUEUE ))
      folderListBox.select( folderListBox.getItemCount() - 1 );

    JCVector children = item.getChildren();

    if (( children != null ) && ( children.size() > 0 ))
    {
      for ( i = 0; i < children.size(); i++ )
      {
        FolderItem childItem = (FolderItem) children.elementAt(i);
        loadFolderItem ( childItem, folderListBox, folderName );
      }
    }
  }

  /**
   * Dispatch depends only on the event source, never on the action command. This lets keyReleased
   * send Enter to whichever button has focus.
   */
  public void actionPerformed(ActionEvent e)
  {
    e.getActionCommand();
    String[] parmList = null;

    if ( e.getSource() == folderListSelectAll )
    {
      for ( int i = 0; i < folderListBox.getItemCount(); i++ )
        folderListBox.select ( i );
    } 

    else if ( e.getSource() == folderListDeselectAll )
    {
      for ( int i = 0; i < folderListBox.getItemCount(); i++ )
        folderListBox.deselect ( i );
    }

    else if (e.getSource() == okButton)
    {
      // Sender, recipient, subject and body options need search strings. The date range and color
      // code options need their own dialogs. All remaining options build immediately with a null
      // parmList.
      String selected = choice.getSelectedCheckbox().getLabel();

      if (selected.equals(VF_FROM) || selected.equals(VF_TO) || selected.equals(VF_SUBJECT) || selected.equals(VF_MSGTEXT))
      {
        // The dialog is modal, so show blocks until it is disposed. A null result means the user
        // cancelled, and nothing is built. An empty array still builds.
        VirtualFolderParms vfParms = new VirtualFolderParms(parent, String.valueOf("If message ").concat(String.valueOf(selected)), true);
        vfParms.show();
        parmList = vfParms.getParmList();

        if (parmList != null)
          buildFolder(selected,parmList);
      }
      else if ( selected.equals ( VF_WITHIN_RANGE ))
      {
        VfDateDefine cal = new VfDateDefine( parent, "Virtual Folder Date Range Selection Window" );
        parmList = cal.getParmList();

        if ( parmList != null )
          buildFolder(selected,parmList);
      }
      else if ( selected.equals ( VF_COLOR_CODED ))
      {
        // Builds only if the user confirmed a code. The code is passed as its string form in a
        // single-element array.
        ColorCodeList code = new ColorCodeList( parent, parent, "All" );

        //  Did the user actually select something?
        if ( code.getReturn())
        {
          parmList = new String[1];
          parmList[0] = String.valueOf(code.getSelectedCode());
          buildFolder(selected,parmList);
        }
      }
      else
        buildFolder ( selected, parmList );
    }
    else if (e.getSource() == cancelButton)
      dispose();
      
    return;
  }

  /**
   * Closes this dialog before loading, then hands the loaded list to the parent. Pressing OK with
   * every folder deselected still builds, using an empty folder array.
   */
  public void buildFolder ( String selected, String[] parmList )
  {
    dispose();

    String[] selectedFolders = getSelectedFolders();
    VirtualFolderList list = new VirtualFolderList(parent, selected, parmList, selectedFolders);
    list.load();

    parent.addVFolder(list);
  }

  private String[] getSelectedFolders()
  {
    // Each selected row index looks up its FolderItem in folderItemVector and contributes that
    // item's absolute path, in list order.
    int[] selectedItems = folderListBox.getSelectedIndexes();
    String[] selectedFolders = new String[selectedItems.length];

    for ( int i = 0; i < selectedItems.length; i++ )
    {
      FolderItem item = (FolderItem) folderItemVector.elementAt ( selectedItems[i]);
      selectedFolders[i] = item.getPath().getAbsolutePath();
    }

    return( selectedFolders );
  }

  public void keyTyped ( KeyEvent e )
  {
  }

  public void keyPressed ( KeyEvent e )
  {
  }

  /**
   * Pressing Enter on any of the four buttons acts like clicking the focused one. The command
   * string "OK" is ignored by actionPerformed.
   */
  public void keyReleased ( KeyEvent e )
  {
    int keyCode = 0;

    keyCode = e.getKeyCode();

    if ( keyCode == KeyEvent.VK_ENTER )
    {
      ActionEvent AE = new ActionEvent( e.getSource(), ActionEvent.ACTION_PERFORMED, "OK" );
      actionPerformed( AE );
    }

    return;
  }

  //  Dispose of the dialog when the user closes the window.
  public void processWindowEvent ( WindowEvent e )
  {
    // enableEvents in jbInit makes window events reach this method. Closing the window just
    // disposes it, like Cancel.
    if ( e.getID() == e.WINDOW_CLOSING )
      dispose();
    else
      super.processWindowEvent (e);
  }
}
