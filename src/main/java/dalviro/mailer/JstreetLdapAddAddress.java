/*
 * Runs a modal dialog that collects a nickname, email address, full name, organization and
 * short-list flag, and stores them as a new entry in an address book. The constructor splits the
 * passed address into name and address fields, builds the grid layout, fills in the defaults, then
 * blocks in show() until the dialog is disposed. OK and Enter both go through actionPerformed to
 * addToBook, which checks the fields in order and then calls addAddress. Find lets the user pick a
 * different book file, which replaces the book the entry will go into.
 */
package dalviro.mailer;

import java.awt.AWTEvent;
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Label;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowEvent;
import java.io.File;

/**
the dialog for adding addresses to an on-line address book
**/
public class JstreetLdapAddAddress extends Dialog implements KeyListener,
					ActionListener
{
  /** was the return code ok?  If not then don't add an entry! **/
  public boolean ret_code;

  private jstreet Jstreet;
  /**
   * Starts as the main program's book; the Find button replaces it, so addToBook writes to
   * whichever book was chosen last.
   */
  private AddressBook addrbook;

  private Frame frame;

  // dialog items
  private TextField bookField = new TextField();
  private TextField nickField = new TextField();
  private TextField addrField = new TextField();
  private TextField nameField = new TextField();
  private TextField orgField  = new TextField();
  private Button okButton, cancelButton, bookButton;
  private Checkbox shortCheck;

  /**
  constructor field
  param frame sets the frame's value.
  param jstreet sets Jstreet's value.
  **/
  JstreetLdapAddAddress(Frame frame, jstreet Jstreet, String addr, String org)
  {
    // The dialog is modal, so the show() call at the end of the constructor does not return until
    // the dialog is disposed.
    super(frame, "Add a New Address", true);

    this.frame = frame;
    this.Jstreet = Jstreet;
    this.addrbook = Jstreet.addrbook;

    // Safe to run before setupDialog because the text fields are created by the field
    // initializers.
    parseAddress(addr);

    // setup the dialog fields
    setupDialog();

    // set the fields defaults
    orgField.setText(org);
    bookField.setText(addrbook.getName());

    if(bookField.getText().trim().length() == 0)
      bookField.setText("<none>");

    show();
  }

  /**
  setup the dialog's fields
  **/
  private void setupDialog()
  {
    // set the window layout
    GridBagLayout grid = new GridBagLayout();
    // Rows 1, 3, 5, 7, 9, 11 and 13 hold the controls, and the rows between them are 5 or 15 pixel
    // spacers. Labels span columns 1 to 3 (60+5+60 = 125 px), and fields span columns 5 and 6
    // (120+30 = 150 px).
    int dy[] = { 5, 20, 5, 20, 5, 20, 5, 20, 5, 20, 5, 20, 15, 20, 5 };
    int dx[] = { 5, 60, 5, 60, 5, 120, 30, 5 };
    // Only the last spacer row and column 5 have weight, so extra height goes below the buttons
    // and extra width widens the text fields.
    double r_weight[] = { 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 10.0 };
    double c_weight[] = { 0.0, 0.0, 0.0, 0.0, 0.0, 10.0, 0.0, 0.0 };
    grid.rowHeights = dy;
    grid.columnWidths = dx;
    grid.rowWeights = r_weight;
    grid.columnWeights = c_weight;
    GridBagConstraints con = new GridBagConstraints();

    // create the nickname label and field
    Label label = new Label("Nickname", Label.RIGHT);
    add(label);

    // The same constraints object is reset and reused for every component, which works because
    // GridBagLayout.setConstraints stores a copy.
    jstreet.reset(con);
    con.gridx = 1;
    con.gridy = 1;
    con.gridwidth = 3;
    grid.setConstraints(label, con);

    nickField.addKeyListener(this);
    add(nickField);

    jstreet.reset(con);
    con.gridx = 5;
    con.gridy = 1;
    con.gridwidth = 2;
    grid.setConstraints(nickField, con);

    // create the email address label and field
    label = new Label("Email Address", Label.RIGHT);
    add(label);

    jstreet.reset(con);
    con.gridx = 1;
    con.gridy = 3;
    con.gridwidth = 3;
    grid.setConstraints(label, con);

    addrField.addKeyListener(this);
    add(addrField);

    jstreet.reset(con);
    con.gridx = 5;
    con.gridy = 3;
    con.gridwidth = 2;
    grid.setConstraints(addrField, con);

    // create the full name label and field
    label = new Label("Full Name", Label.RIGHT);
    add(label);

    jstreet.reset(con);
    con.gridx = 1;
    con.gridy = 5;
    con.gridwidth = 3;
    grid.setConstraints(label, con);

    nameField.addKeyListener(this);
    add(nameField);

    jstreet.reset(con);
    con.gridx = 5;
    con.gridy = 5;
    con.gridwidth = 2;
    grid.setConstraints(nameField, con);

    // create the organization label and field
    label = new Label("Organization", Label.RIGHT);
    add(label);

    jstreet.reset(con);
    con.gridx = 1;
    con.gridy = 7;
    con.gridwidth = 3;
    grid.setConstraints(label, con);

    orgField.addKeyListener(this);
    add(orgField);

    jstreet.reset(con);
    con.gridx = 5;
    con.gridy = 7;
    con.gridwidth = 2;
    grid.setConstraints(orgField, con);

    // create the "short list" checkbox
    shortCheck = new Checkbox("Short list");
    add(shortCheck);

    jstreet.reset(con);
    con.gridx = 5;
    con.gridy = 9;
    con.gridwidth = 2;
    grid.setConstraints(shortCheck, con);

    // create the book info label and field
    label = new Label("Address Book:", Label.RIGHT);
    add(label);

    jstreet.reset(con);
    con.gridx = 1;
    con.gridy = 11;
    con.gridwidth = 3;
    grid.setConstraints(label, con);

    bookField.setEditable(false);
    add(bookField);

    jstreet.reset(con);
    con.gridx = 5;
    con.gridy = 11;
    // Unlike the other fields, the book field keeps the default width of one column, which leaves
    // column 6 free for the Find button.
    grid.setConstraints(bookField, con);

    // create the book field's "select" button
    bookButton = new Button("Find");
    bookButton.addActionListener(this);
    bookButton.addKeyListener(this);
    add(bookButton);

    jstreet.reset(con);
    con.gridx = 6;
    con.gridy = 11;
    grid.setConstraints(bookButton, con);

    // create the dialog button
    okButton = new Button("OK");
    okButton.addActionListener(this);
    okButton.addKeyListener(this);
    add(okButton);

    jstreet.reset(con);
    con.gridx = 1;
    con.gridy = 13;
    grid.setConstraints(okButton, con);

    cancelButton = new Button("Cancel");
    cancelButton.addActionListener(this);
    cancelButton.addKeyListener(this);
    add(cancelButton);

    jstreet.reset(con);
    con.gridx = 3;
    con.gridy = 13;
    grid.setConstraints(cancelButton, con);

    setLayout(grid);
    pack();

    // center & bring the dialog forward
    jstreet.centerDialog(this, frame);

    // listen for window events
    enableEvents(AWTEvent.WINDOW_EVENT_MASK);
  }

  /**
  parse the address into name & address
  param text the passed text
  **/
  private void parseAddress(String text)
  {
    int spot = text.indexOf('<');
    String addr;

    if(spot >= 0)
    {
      // there is a name
      nameField.setText(text.substring(0, spot).trim());
      addr = new String(text.substring(spot+1));
      spot = addr.indexOf('>');

      // If there is a '<' but no '>', everything after the '<' is taken as the address.
      if(spot >= 0)
        addr = new String(addr.substring(0, spot).trim());

      addrField.setText(addr.trim());
    }
    else
      addrField.setText(text.trim());
  }

  /**
  key pressed method
  param e KeyEvent
  **/
  public void keyPressed(KeyEvent e)
  {
  }

  /**
  key released method
  param e KeyEvent
  **/
  public void keyReleased(KeyEvent e)
  {
    // Enter on the fields or OK acts as OK; Enter on the Find or Cancel button acts for that
    // button.
    if(e.getKeyCode() == KeyEvent.VK_ENTER)
    {
      Object evt = okButton;

      if(e.getSource() == cancelButton)
	evt = cancelButton;
      else if(e.getSource() == bookButton)
	evt = bookButton;

      ActionEvent ae = new ActionEvent(evt, ActionEvent.ACTION_PERFORMED, "");
      actionPerformed(ae);
    }
  }

  /**
  key typed method
  param e KeyEvent
  **/
  public void keyTyped(KeyEvent e)
  {
  }

  /**
  action events
  param ActionEvent
  **/
  public void actionPerformed(ActionEvent e)
  {
    if(e.getSource() == okButton)
    {
      // The dialog stays open after a failed check or a failed add, so the user can correct the
      // fields.
      if(addToBook())
	dispose();
    }
    else if(e.getSource() == cancelButton)
      dispose();
    else if((e.getSource() == bookButton))
    {
      SelectAddressBook selectbook =
		      new SelectAddressBook(frame, Jstreet);

      // A null name means no book was picked, and the current book and display name are left as
      // they are.
      if(selectbook.getName() != null)
      {
	String name = parseBookName(selectbook.getName());
	bookField.setText(name);
	// Replaces the target book with the chosen file, read in so the add keeps its entries. The
	// display name is derived separately by parseBookName.
	addrbook =
	 new AddressBook(frame, Jstreet, new File(selectbook.getName()));
	addrbook.read();
      }
    }
  }

  /**
  parse the passed name to get the display name.
  param name the passed name
  return the parsed name.
  **/
  public String parseBookName(String name)
  {
    // Nulls become spaces before trimming. The extension cut then removes everything from the
    // character just before the last occurrence of ADDRBOOKEXT, and the path cut keeps only the
    // text after the last separator.
    name = new String(name.replace('\000', ' ').trim());

    if(name.indexOf(jstreet.ADDRBOOKEXT) >= 0)
    {
      // chop off the any extension
      name = new String(name.substring(0, name.lastIndexOf(jstreet.ADDRBOOKEXT)-1));
    }

    if(name.indexOf(File.separator) >= 0)
    {
      name = new String(name.substring(name.lastIndexOf(File.separator)+1));
    }

    return(name);
  }

  /**
  window event listener
  param evt passed window event
  **/
  public void processWindowEvent(WindowEvent evt)
  {
    // close the dialog
    if(evt.getID() == WindowEvent.WINDOW_CLOSING)
    {
      // Closing the window disposes the dialog without adding anything.
      dispose();
    }
    else
      super.processWindowEvent(evt);
  }

  /**
  add an address to the specified address book
  return true if added, false if there was an error.
  **/
  private boolean addToBook()
  {
    // Each check runs only if all earlier ones passed, so the user sees only the first problem and
    // focus moves to that field.
    boolean ret_code = true;

    // be sure there is a nickname
    if(ret_code)
    {
      if(nickField.getText().trim().length() == 0)
      {
	new MsgBox(frame, "Please enter a nickname value.");
	nickField.requestFocus();
	ret_code = false;
      }
    }

    // be sure it is unique
    if(ret_code)
    {
      // A true result from checkNickname is treated as a clash with an existing nickname in the
      // current book.
      if(addrbook.checkNickname(nickField.getText().trim()))
      {
	new MsgBox(frame,
	 "The specified nickname is not unique within the the current address book.");
	ret_code = false;
	nickField.requestFocus();
      }
    }

    // be sure there is an email
    if(ret_code)
    {
      if(addrField.getText().trim().length() == 0)
      {
	new MsgBox(frame, "Please enter an email address.");
	addrField.requestFocus();
	ret_code = false;
      }
    }

    // be sure there is a full name or organization
    if(ret_code)
    {
      // Either a full name or an organization is enough; only both blank is rejected.
      if(nameField.getText().trim().length() == 0 &&
	 orgField.getText().trim().length() == 0)
      {
	new MsgBox(frame, "Please enter a full name or organization.");
	nameField.requestFocus();
	ret_code = false;
      }
    }

    if(ret_code)
    {
      // All text values are trimmed before they are stored, and the method's result is whatever
      // addAddress reports.
      ret_code = addrbook.addAddress(nickField.getText().trim(), addrField.getText().trim(),
				     nameField.getText().trim(), orgField.getText().trim(),
				     shortCheck.getState());
    }

    return(ret_code);
  }
}
