/*
 * Builds an AWT window that shows one panel for each of the main window's accounts that is marked
 * automatic, and starts or stops their retrieval from a checkbox. accountVector keeps the
 * PopperAccount objects between rebuilds. setupScrollPanel reconciles them in a mark-and-sweep
 * pass: setChecks marks every held account, each account still listed and automatic is either
 * unmarked or added, and cleanupAccounts stops and drops whatever is still marked. The window's
 * position and size are saved to the system profile on close and restored on construction.
 * refreshAccount is synchronized on this window, so retrievals through it run one at a time.
 */
package dalviro.popper;

import dalviro.mailer.JBevelPanel;
import dalviro.mailer.MsgBox;
import dalviro.mailer.jstreet;

import java.awt.AWTEvent;
import java.awt.Checkbox;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Panel;
import java.awt.Point;
import java.awt.ScrollPane;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.Vector;

/**
 *  The Popper class is the main window of the Popper message retrieval center.<br>
 */
public class Popper extends Frame implements ItemListener
{
  /** The section name for the popper details in the system profile */

  static final String SAVENAME           = new String("Popper");
  // Position of window
  static final String SAVEWINDOWPOS      = new String("WindowPos");
  // Default constants
  static final String TITLE              = new String("Popper Message Retrieval Center");
  /**
   * Subdirectory of the system directory, used both for rootDir and by the static getDir, so the
   * two paths always agree.
   */
  static final String DEFAULT_DIR        = new String("POPPER");

  /**
   * Client-area size used only when no saved position exists; the frame insets are added on top of
   * it.
   */
  static final int WINCX               = 540;
  static final int WINCY               = 300;

  private jstreet Jstreet;
  private File      rootDir; // Root directory of the popper

  /**
   * Created in initWindow, so it stays null if the constructor never reaches that call; an
   * account's check flag marks it during a rebuild.
   */
  private Vector    accountVector; // Vector to hold all popper accounts
  private ScrollPane pane;
  /**
   * Its state decides whether setupPanel and itemStateChanged start the held accounts.
   */
  private Checkbox  activeCheck;   // Automatically check?

  /**
   * Popper Constructor.
   *
   * @param Jstreet The main window.
   */
  public Popper(jstreet Jstreet)
  {
    this.Jstreet = Jstreet;
    // The result of mkdir is not used; the second exists() test decides whether the window gets
    // built.
    this.rootDir = new File(Jstreet.getSystemDir(), DEFAULT_DIR);
    if (!this.rootDir.exists())
    {
      this.rootDir.mkdir();
    }
    // When the directory is missing the window is not built, so accountVector, pane and
    // activeCheck stay null and only a message box appears.
    if (this.rootDir.exists())
    {
      initWindow();
      setTitle(TITLE);
      // Enabling window events lets processWindowEvent receive WINDOW_CLOSING without a registered
      // listener.
      enableEvents(AWTEvent.WINDOW_EVENT_MASK);
    }
    else
    {
      // Unable to create root directory.
      new MsgBox(Jstreet, "Error creating Popper directory ["+this.rootDir.getAbsolutePath()+"]");
    }
  }

  public File getRootDir()
  {
    return(this.rootDir);
  }
  /**
   * Show the window.
   */
  public void showWindow()
  {
    super.show();
  }
  /**
   * Creates the dialog window and positions it.
   */
  private void initWindow()
  {
    // First construct the panel sizes and positions
    if (!restorePosition())
    {
      // No stored postion, center the window in the screen
      this.setSize(getInsets().left + getInsets().right + WINCX,
                   getInsets().top + getInsets().bottom + WINCY);
      // Centres the window, for example a 540x300 window on a 1024x768 screen gets its corner at
      // (242, 234). A restored position skips this, because restorePosition has already applied
      // it.
      Dimension dim = this.getToolkit().getScreenSize();
      this.setLocation((dim.width - getSize().width) / 2, (dim.height - getSize().height) / 2);
    }

    // All popper accounts.
    this.accountVector = new Vector();

    // Standard button panel.
    setupPanel();
    JBevelPanel tbtnPanel = new JBevelPanel();
    tbtnPanel.setBackground(Color.lightGray);
    tbtnPanel.setBevelInner(2);
    tbtnPanel.setBevelOuter(2);
    tbtnPanel.setPreferredSize(25,50);

    // Three columns of 5, 100 and 5 pixels, where the last takes all extra width, and rows of 5,
    // 15 and 5, so the checkbox at cell (1,1) sits padded on the left.
    GridBagLayout gridbag = new GridBagLayout();
    int[] rowHeights = {5,15,5};
    int[] columnWidths = {5,100,5};
    double rowWeights[] = {0,0,0};
    double columnWeights[] = {0,0,10};
    gridbag.rowHeights = rowHeights;
    gridbag.columnWidths = columnWidths;
    gridbag.rowWeights = rowWeights;
    gridbag.columnWeights = columnWeights;
    GridBagConstraints c = new GridBagConstraints();

    this.activeCheck = new Checkbox("Retrieval Center is Active",false);
    this.activeCheck.addItemListener(this);
    tbtnPanel.add(this.activeCheck);
    jstreet.reset(c);
    c.gridx      = 1;
    c.gridy      = 1;
    gridbag.setConstraints(this.activeCheck,c);

    tbtnPanel.setLayout(gridbag);
    this.add("South", tbtnPanel);
  }

  /**
   * Setup the main panel with the mailbox icons and details.
   */
  public void setupPanel()
  {
    // Replace any existing scroll pane.
    if (this.pane != null)
    {
      // Only one component may occupy the Center area, so the old pane is removed before the new
      // one is added.
      this.remove(this.pane);
    }
    this.pane = new ScrollPane();
    this.pane.setBackground(Color.lightGray);
    this.pane.add(setupScrollPanel());
    this.add("Center", this.pane);
    // During construction the frame is not yet visible, so accounts start only on later rebuilds.
    // startAccounts calls start on every held account, not just the newly added ones.
    if (isVisible())
    {
      validate();
      if (this.activeCheck.getState())
      {
        startAccounts();
      }
    }
  }

  /**
   * Setup the panel with the mailbox icons and details.
   *
   * @return A panel containing all the scrollable details.
   */
  public Panel setupScrollPanel()
  {
    Panel panel = new Panel();
    Panel tpanel = null;
    // A list of account names, each cast to String below.
    Vector list = Jstreet.accountIndex.getAccounts();
    PopperAccount account = null;
    int cnt = 0;

    panel.setBackground(Color.lightGray);
    GridBagLayout gridbag = new GridBagLayout();
    // Forty-eight one-pixel rows, where only the last has weight, so the account panels stack at
    // the top. Column 1 absorbs the extra width.
    int[] rowHeights = {1,1,1,1,1,1,1,1,1,1,1,1,1,1,1,1,1,1,1,1,1,1,1,1,1,1,1,1,1,1,1,1,1,1,1,1,1,1,1,1,1,1,1,1,1,1,1,1};
    int[] columnWidths = {100,5};
    double rowWeights[] = {0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,10};
    double columnWeights[] = {0,10};
    gridbag.rowHeights = rowHeights;
    gridbag.columnWidths = columnWidths;
    gridbag.rowWeights = rowWeights;
    gridbag.columnWeights = columnWeights;
    GridBagConstraints c = new GridBagConstraints();

    // The marking must come before the loop, because the loop tells held accounts apart by their
    // set flag.
    setChecks();
    for (int i = 0; i < list.size(); i++)
    {
      // A held account object is reused and its profile reread, and an unknown name gets a new
      // PopperAccount.
      account = findAccount((String)list.elementAt(i));
      if (account == null)
      {
        account = new PopperAccount(this, Jstreet.getAllAccountDir(), (String)list.elementAt(i));
      }
      else
      {
        account.readProfile();
      }
      if (account.isAuto())
      {
        tpanel = account.setupPanel();
        panel.add(tpanel);
        jstreet.reset(c);
        c.gridx      = 0;
        // The row counts only automatic accounts, so the panels leave no empty rows.
        c.gridy      = cnt++;
        gridbag.setConstraints(tpanel,c);
        // Check if account already waiting in Vector
        if (!account.getCheck())
        {
          // A held account still carries the mark from setChecks, so it is kept by clearing the
          // mark; an unmarked account is added.
          this.accountVector.addElement(account);
        }
        else
        {
          // Clear check flag for accounts already held.
          account.setCheck(false);
        }
      }
      else
      {
        if (account.getCheck())
        {
          // A held account that is no longer automatic is stopped and removed here, so
          // cleanupAccounts never sees it.
          account.setStop(true);
          this.accountVector.removeElement(account);
        }
      }
    }
    // For example, with A and B held and the list naming automatic A and C, A is unmarked and C is
    // added, but B is still marked, so it is stopped and dropped.
    cleanupAccounts();
    panel.setLayout(gridbag);
    return(panel);
  }

  /**
   * Update the messages in all accounts.
   */
  public void updateMessages()
  {
    PopperAccount account = null;

    // Calls updateMessages on every held account, from last to first.
    for (int i = this.accountVector.size()-1; i >= 0; i--)
    {
      account = (PopperAccount)this.accountVector.elementAt(i);
      account.updateMessages();
    }
  }
  /**
   * Clean up any accounts that were deleted from the account list.
   */
  private void cleanupAccounts()
  {
    PopperAccount account = null;

    // Walking backwards means removeElementAt(i) shifts only elements that have already been
    // visited.
    for (int i = this.accountVector.size()-1; i >= 0; i--)
    {
      account = (PopperAccount)this.accountVector.elementAt(i);
      if (account.getCheck())
      {
        account.setStop(true);
        this.accountVector.removeElementAt(i);
      }
    }
  }

  /**
   * Find an account by name.
   *
   * @param name The name of the account to find.
   * @return Either a popper account object or null if no match found.
   */
  private PopperAccount findAccount( String name)
  {
    PopperAccount account = null;
    int cnt = 0;

    // Returns the first held account whose name equals the argument. On an empty vector the body
    // does nothing and null is returned.
    do
    {
      if (cnt < this.accountVector.size())
      {
        account = (PopperAccount)this.accountVector.elementAt(cnt);
        if (!account.getName().equals(name))
        {
          account = null;
        }
        cnt++;
      }
    } while(account == null && cnt < this.accountVector.size());
    return(account);
  }

  /**
   * Set the check flag in all accounts to true.
   */
  private void setChecks()
  {
    for (int i = 0; i < this.accountVector.size(); i++)
    {
      ((PopperAccount)this.accountVector.elementAt(i)).setCheck(true);
    }
  }

  /**
   * Only concerned with Window Events here.
   * <p>
   * If the close button pressed make sure we close the window.
   *
   * @param evt A window event.
   */
  public void processWindowEvent(WindowEvent evt)
  {
    // Closing is handled entirely by Close and is not passed to the superclass. All other window
    // events are.
    if (evt.getID() == WindowEvent.WINDOW_CLOSING)
    {
      Close();
    }
    else
    {
      super.processWindowEvent(evt);
    }
  }

  /**
   * Close the window and release resources.
   */
  public void Close()
  {
    // Accounts are stopped before the position is saved and the frame disposed, and a
    // NullPointerException from dispose is ignored.
    stopAccounts();
    storePosition();
    setVisible(false);
    try
    {
      dispose();
    }
    catch (NullPointerException ex)
    {
    }
    // Clears the main window's reference, so a later window must be a new Popper.
    Jstreet.setPopper(null);
  }

  /** Save the position of the window on the desktop for restart next time.
   *
   */
  public void storePosition()
  {
    Point point = new Point(getLocation());
    Dimension dim = new Dimension(getSize());
    // The format is "x,y,width,height," such as "100,50,540,300,". The trailing comma is required,
    // because restorePosition reads each value only up to its comma.
    String text = new String(String.valueOf(point.x)+","+
                             String.valueOf(point.y)+","+
                             String.valueOf(dim.width)+","+
                             String.valueOf(dim.height)+",");
    Jstreet.getSystemProfile().WriteString(SAVENAME,SAVEWINDOWPOS,text);
  }

  /**
   * Restore the window position and size from the system details.
   *
   * @return True if details restored and happy, false if not.
   */
  public boolean restorePosition()
  {
    boolean ret_code = false;
    // An empty default means no saved entry, and then the method returns false.
    String text = new String(Jstreet.getSystemProfile().ReadString(SAVENAME,SAVEWINDOWPOS,""));
    String val = new String("");
    int start = 0;
    int spot;
    int x=0, y=0, cx=0, cy=0;

    // The standard comma seperated list of values.
    if (text.length() > 0)
    {
      // start is always 0, because text is cut after each value, so each search finds the next
      // field. A non-numeric field makes Integer.parseInt throw NumberFormatException out of this
      // method.
      spot = text.indexOf(',',start);
      if (spot >= 0)
      {
        val = new String(text.substring(start,spot));
        text = new String(text.substring(spot+1));
        x = Integer.parseInt(val);
      }
      spot = text.indexOf(',',start);
      if (spot >= 0)
      {
        val = new String(text.substring(start,spot));
        text = new String(text.substring(spot+1));
        y = Integer.parseInt(val);
      }
      spot = text.indexOf(',',start);
      if (spot >= 0)
      {
        val = new String(text.substring(start,spot));
        text = new String(text.substring(spot+1));
        cx = Integer.parseInt(val);
      }
      spot = text.indexOf(',',start);
      if (spot >= 0)
      {
        val = new String(text.substring(start,spot));
        text = new String(text.substring(spot+1));
        cy = Integer.parseInt(val);
        // Location and size are applied, and true is returned, only when the fourth comma is
        // found.
        ret_code = true;
        setLocation(x, y);
        setSize(cx, cy);
      }
    }
    return(ret_code);
  }
  /**
   * Start all automatic accounts.
   */
  private void startAccounts()
  {
    for (int i = 0; i < this.accountVector.size(); i++)
    {
      ((PopperAccount)this.accountVector.elementAt(i)).start();
    }
  }
  /**
   * Stop all the accounts.
   */
  private void stopAccounts()
  {
    PopperAccount account = null;

    for (int i = 0; i < this.accountVector.size(); i++)
    {
      account = (PopperAccount)this.accountVector.elementAt(i);
      account.setStop(true);
    }
  }

  /**
   * Start or stop the accounts when the active checkbox changes.
   *
   * @param e The item event.
   */
  public void itemStateChanged(ItemEvent e)
  {
    // Only the active checkbox is handled; ticking it starts every held account and clearing it
    // stops them all.
    if (e.getSource() == this.activeCheck)
    {
      if (this.activeCheck.getState())
      {
        startAccounts();
      }
      else
      {
        stopAccounts();
      }
    }
  }

  /**
   * Does Popper have any mail ready
   *
   * @param Jstreet The main window.
   * @param account Popper account name.
   * @return True if files exist in the popper directory, otherwise false.
   */
  public static boolean mailExists(jstreet Jstreet, String account)
  {
    boolean      ret_code = false;

    // Returns true when the directory has at least one entry of any kind, and false when it is
    // missing, empty or list() returns null.
    File dir = getDir(Jstreet, account);
    if (dir.exists())
    {
      String[] file = dir.list();
      if (file != null && file.length > 0)
      {
        ret_code = true;
      }
    }
    return(ret_code);
  }

  /**
   * Get the popper directory for the account name
   *
   * @param Jstreet The main window.
   * @param account Popper account name.
   * @return File directory object.
   */
  public static File getDir(jstreet Jstreet, String account)
  {
    // Builds the same path as rootDir from the system directory alone, so it can be used without a
    // Popper instance.
    File dir = new File(Jstreet.getSystemDir(), DEFAULT_DIR);
    dir = new File(dir, account);
    return(dir);
  }
  /**
   * Refresh a single account.
   *
   * @param account The account to refresh in a synchronized process.
   */
  public synchronized void refreshAccount(PopperAccount account)
  {
    // Retrieve the mail for this account.
    account.retrieveMail();
    // Force the main folder to update of any file changes
    if (Jstreet.getAccount().equals(account.getName()))
    {
      // The main window reloads only when the refreshed account is its current account, and it is
      // given that account's directory.
      Jstreet.getPopperMail(account.getDir());
    }
  }
}
