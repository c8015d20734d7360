/*
 * Shows a modal dialog that lists account names read from an index file and lets the user pick one
 * or create a new one through NewAccount. In force mode there is no Cancel button and the close
 * box is refused, so the dialog ends only when an account has been chosen or created. The
 * constructor only builds the dialog, so the caller must show it. After show returns, the caller
 * reads ret_code, newaccount and getAccount.
 */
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
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

//
// SelectAccount is used to select an existing account or to create a
// new one.
//
public class SelectAccount extends Dialog implements KeyListener, ActionListener
{
    /**
     * Becomes true only after OK with a selected item or after NewAccount succeeds.
     */
    public boolean ret_code;
    /**
     * When true the user cannot dismiss the dialog without an account: no Cancel button and no
     * close.
     */
    public boolean force;
    /**
     * True when the account came from NewAccount rather than from the list.
     */
    public boolean newaccount;
    private AccountIndex accountIndex;

    /**
     * Stays empty if the dialog is cancelled or closed.
     */
    private String account;
    /**
     * Passed through to NewAccount when a new account is created.
     */
    private String dir;
    private List list;
    private Frame parent;
    private File indexfile;
    private Button okButton, cancelButton, newButton;

    SelectAccount(Frame parent, AccountIndex accountIndex, File indexfile,
		  String dir, boolean force)
    {
	super(parent, "Select an Account", true);
	setResizable(false);

	this.parent = parent;
	this.accountIndex = accountIndex;
	this.dir = dir;
	this.indexfile = indexfile;

	account = new String("");
	ret_code = false;
	newaccount = false;
	this.force = force;

	// The dialog is built but not shown here; the caller has to show it.
	initDialog();
    }

    //
    // Initialize the dialog display.
    //
    private void initDialog()
    {
	GridBagLayout grid = new GridBagLayout();
	int [] rowHeights = { 150,  5, 20,  5 };
	int [] columnWidths = {  5, 60,  5, 60,  5, 60, 30,  5 };
	double [] rowWeights = {  0.0,  0.0,  0.0, 10.0 };
	double [] columnWeights = {  0.0,  0.0,  0.0,  0.0,  0.0,  0.0,  0.0,
				     10.0 };

	grid.rowHeights = rowHeights;
	grid.columnWidths = columnWidths;
	grid.rowWeights = rowWeights;
	grid.columnWeights = columnWeights;
	GridBagConstraints con = new GridBagConstraints();

	//
	// List
	//
	list = new List();
	list.addActionListener(this);
	list.addKeyListener(this);
	add(list);
	jstreet.reset(con);
	con.gridx = 0;
	con.gridy = 0;
	con.gridwidth = 8;
	grid.setConstraints(list, con);

	//
	// Load the list box
	//
	loadList(indexfile);
	// The first account is preselected so that OK or Enter works without a click.
	if (list.getItemCount() > 0)
	    list.select(0);

	//
	// OK button
	//
	okButton = new Button("OK");
	okButton.addActionListener(this);
	okButton.addKeyListener(this);
	add(okButton);
	jstreet.reset(con);
	con.gridx = 1;
	con.gridy = 2;
	grid.setConstraints(okButton, con);

	//
	// Cancel button
	//
	if (!force)
	{
	    cancelButton = new Button("Cancel");
	    cancelButton.addActionListener(this);
	    cancelButton.addKeyListener(this);
	    add(cancelButton);
	    jstreet.reset(con);
	    con.gridx = 3;
	    con.gridy = 2;
	    grid.setConstraints(cancelButton, con);
	}

	//
	// New button
	//
	newButton = new Button("New");
	newButton.addActionListener(this);
	newButton.addKeyListener(this);
	add(newButton);
	jstreet.reset(con);
	con.gridx = 5;
	con.gridy = 2;
	grid.setConstraints(newButton, con);

	//
	// Finish up.
	//
	setLayout(grid);
	pack();
	setResizable(false);
	jstreet.centerDialog(this, parent);
	// Focus starts on the list so Enter there confirms the preselected account.
	list.requestFocus();

	enableEvents(AWTEvent.WINDOW_EVENT_MASK);
    }

    public void keyPressed(KeyEvent e)
    {
    }

    public void keyReleased(KeyEvent e)
    {
	// Enter on the list is treated as OK; Enter on Cancel or New acts for that button.
	if (e.getKeyCode() == KeyEvent.VK_ENTER)
	{
	    Object evt = okButton;
	    if (e.getSource() == cancelButton)
		evt = cancelButton;
	    else if (e.getSource() == newButton)
		evt = newButton;
	    ActionEvent ae = new ActionEvent(evt, ActionEvent.ACTION_FIRST,
					     "");
	    actionPerformed(ae);
	}
    }

    public void keyTyped(KeyEvent e)
    {
    }

    public void actionPerformed(ActionEvent e)
    {
	//
	// OK Button
	//
	if (e.getSource() == okButton || e.getSource() == list)
	{
	    // getSelectedIndex is -1 when nothing is selected, which shows the message instead.
	    if (list.getSelectedIndex() >= 0)
	    {
		account = list.getSelectedItem();
		ret_code = true;
		dispose();
	    }
	    else
		new MsgBox(parent, "No account is selected.");
	}
	else if (e.getSource() == cancelButton)
	    dispose();
	else if (e.getSource() == newButton)
	{
	    // If NewAccount does not return successfully, this dialog stays open so the user can
	    // choose again.
	    NewAccount newAccount = new NewAccount(parent, accountIndex, dir);

	    newAccount.show();
	    if (newAccount.ret_code)
	    {
		account = newAccount.getAccount();
		newaccount = true;

		ret_code = true;
		dispose();
	    }
	}
    }

    //
    // Override allows processing of the window close command.
    //
    public void processWindowEvent(WindowEvent evt)
    {
	if (evt.getID() == WindowEvent.WINDOW_CLOSING)
	{
	    // In force mode the close box only shows a message and the window stays open.
	    if (!force)
		dispose();
	    else
		new MsgBox(parent, "You must specify a new or existing account.");
	}
	else
	    super.processWindowEvent(evt);
    }

    //
    // Chosen account
    //
    public String getAccount()
    { return(account); }

    //
    // Loads the list box from the account index file.
    //
    private void loadList(File file)
    {
	BufferedReader in;
	String text;

	try
	{
	    // A missing index file leaves the list empty without any message.
	    if (file.exists())
	    {
		in = new BufferedReader(new FileReader(file));
		try
		{
		do
		{
		    text = in.readLine();
		    // Lines are skipped if they are blank, start with '~' (for example "~old"), or are
		    // rejected by accountIndex.validAccount; the trim check comes before charAt, so a line
		    // of only spaces never reaches charAt.
		    if ((text != null) && (text.trim().length() > 0) &&
			((text.charAt(0) != '~') &&
			 accountIndex.validAccount(text)))
			list.addItem(text);
		} while (text != null);
		}
		finally
		{
		    in.close();
		}
	    }
	}
	catch (IOException e)
	{
	    // The error is shown in a message box, and the list keeps the accounts added before the
	    // failure.
	    new MsgBox(parent, "Error" + e);
	}
    }
}
