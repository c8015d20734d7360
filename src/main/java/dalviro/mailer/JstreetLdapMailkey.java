package dalviro.mailer;

import java.awt.AWTEvent;
import java.awt.Button;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.List;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.util.Enumeration;

import netscape.ldap.LDAPAttribute;
import netscape.ldap.LDAPAttributeSet;
import netscape.ldap.LDAPEntry;

/**
dialog to query the user about what attribute is to be used as an
entries mail address.
**/
public class JstreetLdapMailkey extends Dialog implements ActionListener
{
  private Frame frame = null;
  /**
   * Stays false unless OK is pressed with an item selected, so closing by any other path reads as
   * cancelled.
   */
  private boolean ret_code = false;
  private String mailkey = null;
  private LDAPEntry entry = null;

  // dialog buttons
  private Button okButton = null;
  private Button cancelButton = null;
  private List list;

  /**
  constructor method
  param frame the frame for the dialog
  param entry the LDAP entry whose attributes are listed
  **/
  public JstreetLdapMailkey(Frame frame, LDAPEntry entry)
  {
    super(frame, "Select an E-Mail Attribute", true);
    this.frame = frame;
    this.entry = entry;
    initWindow();
    enableEvents(AWTEvent.WINDOW_EVENT_MASK);
    // Blocks here because the dialog is modal, so results are ready as soon as the constructor
    // returns.
    show();
  }

  /**
  return the return code of the dialog
  return true = ok
  **/
  public boolean getReturn()
  {
    return(ret_code);
  }

  /**
  get the mail key selected
  return mail key selected
  **/
  public String getMailkey()
  {
    return(mailkey);
  }

  /**
  initialize the window components
  **/
  public void initWindow()
  {
    GridBagLayout grid = new GridBagLayout();
    // The prompt takes the 60 px top row and the list takes the 150 px weighted row. OK and Cancel
    // share row 3 in columns 1 and 3.
    int dy[] = { 60, 150, 5, 20, 5 };
    int dx[] = { 5, 60, 5, 60, 180 };
    double r_weight[] = { 0.0, 10.0, 0.0, 0.0, 0.0 };
    double c_weight[] = { 0.0, 0.0, 0.0, 0.0, 10.0 };
    grid.rowHeights = dy;
    grid.columnWidths = dx;
    grid.rowWeights = r_weight;
    grid.columnWeights = c_weight;
    GridBagConstraints con = new GridBagConstraints();

    // set the prompt
    JTextArea label = new JTextArea("No entry attribute could be identified as an entry's\n"+
				  "E-Mail address.  Please select the E-Mail attribute\n"+
				  "from those listed.", 1, 1, 3);
    label.setEditable(false);
    label.setPreferredSize(10, 10);
    add(label);

    jstreet.reset(con);
    con.gridx = 0;
    con.gridy = 0;
    con.gridwidth = 5;
    grid.setConstraints(label, con);

    // set the list of attributes
    list = new List();
    list.add("<none>");
    loadList();
    add(list);
    list.makeVisible(0);

    jstreet.reset(con);
    con.gridx = 0;
    con.gridy = 1;
    con.gridwidth = 5;
    grid.setConstraints(list, con);

    // setup the ok button
    okButton = new Button("OK");
    okButton.addActionListener(this);
    add(okButton);

    jstreet.reset(con);
    con.gridx = 1;
    con.gridy = 3;
    grid.setConstraints(okButton, con);

    // setup the cancel button
    cancelButton = new Button("Cancel");
    cancelButton.addActionListener(this);
    add(cancelButton);

    jstreet.reset(con);
    con.gridx = 3;
    con.gridy = 3;
    grid.setConstraints(cancelButton, con);

    // setup the layout for the frame
    setLayout(grid);
    pack();
    setResizable(false);

    // center & bring the dialog forward
    jstreet.centerDialog((Dialog) this, null);
  }

  /**
  action events
  param ActionEvent
  **/
  public void actionPerformed(ActionEvent e)
  {
    if(e.getSource() == okButton)
    {
      // loadList selects index 0, so a selection normally exists, but the user can deselect it,
      // and this case gets a message instead of closing.
      if(list.getSelectedIndex() >= 0)
      {
	mailkey = new String(list.getSelectedItem());

	// Turns the placeholder choice into an empty string so callers can tell "no attribute" apart
	// from cancel.
	if(mailkey.equals("<none>"))
	  mailkey = new String("");

	ret_code = true;
	closeWindow();
      }
      else
	new MsgBox(frame, "No item is selected.");
    }
    else if(e.getSource() == cancelButton)
      closeWindow();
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
      closeWindow();
    }
    else
      super.processWindowEvent(evt);
  }

  /**
  close the window
  **/
  public void closeWindow()
  {
    // close things cleanly and dispose of the dialog
    try
    {
      // A NullPointerException from dispose is ignored, so closing never throws.
      this.dispose();
    }
    catch(NullPointerException e)
    {
    }
  }

  /**
  load the list
  **/
  public void loadList()
  {
    LDAPAttributeSet findAttrs = entry.getAttributeSet();
    Enumeration enumAttrs = findAttrs.getAttributes();

    while (enumAttrs.hasMoreElements()){
      LDAPAttribute anAttr = (LDAPAttribute) enumAttrs.nextElement();
      list.add(anAttr.getName());
    }

    list.select(0);
  }
}
