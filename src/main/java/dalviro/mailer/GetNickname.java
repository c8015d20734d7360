/*
 * Shows a modal dialog that asks for an address book nickname for the given address, showing its
 * full name and prefilled with its current nickname. The constructor builds the dialog and shows
 * it, returning once it is disposed, after which the caller checks getReturn and reads the
 * accepted name from getText. OK accepts only a non-empty trimmed nickname that the address book's
 * checkNickname does not report as taken; otherwise a message box explains why and the dialog
 * stays open.
 */
package dalviro.mailer;

import java.awt.AWTEvent;
import java.awt.Button;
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

public class GetNickname extends Dialog implements KeyListener, ActionListener
{
    /**
     * Stays false unless OK passes checkNickname; Cancel and window close leave it false.
     */
    private boolean ret_code;
    private String nickname;
    private Frame frame;
    private AddrBook addrbook;
    private Address addr;
    private Button okButton, cancelButton;

    private TextField nickField;
    
    GetNickname(Frame frame, AddrBook addrbook, Address addr)
    {
	super(frame, "Get a Unique Address Book Nickname", true);
	this.frame = frame;
	this.addrbook = addrbook;
	this.addr = addr;
	setupDialog();
	// The dialog is modal, so show blocks until dispose is called.
	show();
    }

    private void setupDialog()
    {
	GridBagLayout grid = new GridBagLayout();
	// Row 1 holds the full name, row 2 the nickname field and row 4 the buttons, and the other
	// rows are spacers.
	int[] rowHeights = {5, 20, 20, 10, 20, 5};
	int[] columnWidths = {5, 80, 5, 80, 150, 5};
	double[] rowWeights = {0, 0, 0, 0, 0, 0, 0, 0, 0};
	double[] columnWeights = {0, 0, 0, 0, 0, 0, 0, 0};
	
	grid.rowHeights = rowHeights;
	grid.columnWidths = columnWidths;
	grid.rowWeights = rowWeights;
	grid.columnWeights = columnWeights;
	
	GridBagConstraints con = new GridBagConstraints();
	
	Label label = new Label("Fullname:", Label.RIGHT);
	add(label);
	jstreet.reset(con);
	con.gridx = 1;
	con.gridy = 1;
	grid.setConstraints(label, con);
	
	label = new Label(addr.fullname);
	add(label);
	jstreet.reset(con);
	con.gridx = 3;
	con.gridy = 1;
	con.gridwidth = 2;
	grid.setConstraints(label, con);
	
	label = new Label("Nickname", Label.RIGHT);
	add(label);
	jstreet.reset(con);
	con.gridx = 1;
	con.gridy = 2;
	grid.setConstraints(label, con);
	
	nickField = new TextField(addr.nickname);
	nickField.addKeyListener(this);
	add(nickField);
	jstreet.reset(con);
	con.gridx = 3;
	con.gridy = 2;
	con.gridwidth = 2;
	grid.setConstraints(nickField, con);

	okButton = new Button("OK");
	okButton.addActionListener(this);
	okButton.addKeyListener(this);
	add(okButton);
	jstreet.reset(con);
	con.gridx = 1;
	con.gridy = 4;
	grid.setConstraints(okButton, con);
	
	cancelButton = new Button("Cancel");
	cancelButton.addActionListener(this);
	cancelButton.addKeyListener(this);
	add(cancelButton);
	jstreet.reset(con);
	con.gridx = 3;
	con.gridy = 4;
	grid.setConstraints(cancelButton, con);
	
	setLayout(grid);
	pack();
	setResizable(false);
	
	jstreet.centerDialog(this, frame);
	enableEvents(AWTEvent.WINDOW_EVENT_MASK);
    }
    
    public void keyPressed(KeyEvent e)
    {
    }

    public void keyReleased(KeyEvent e)
    {
	// Enter anywhere except on the Cancel button is treated as OK.
	if (e.getKeyCode() == KeyEvent.VK_ENTER)
	{
	    Object evt = okButton;
	    
	    if (e.getSource() == cancelButton)
	    	evt = cancelButton;
	    
	    ActionEvent ae = new ActionEvent(evt, 
					     ActionEvent.ACTION_PERFORMED, 
					     "");
	    actionPerformed(ae);
	}
    }

    public void keyTyped(KeyEvent e)
    {
    }

    public void actionPerformed(ActionEvent e)
    {
	if (e.getSource() == okButton)
	{
	    if (checkNickname())
	    {
		ret_code = true;
		dispose();
	    }
	}
	else if (e.getSource() == cancelButton)
	{
	    dispose();
	}
    }

    public void processWindowEvent(WindowEvent evt)
    {
	if (evt.getID() == WindowEvent.WINDOW_CLOSING)
	{
            dispose();
	}
	else
	{
	    super.processWindowEvent(evt);
	}
    }
    
    private boolean checkNickname()
    {
	// This local shadows the field, which is set only by actionPerformed after this method returns
	// true.
	boolean ret_code = true;
	
	if (ret_code && nickField.getText().trim().length() == 0)
	{
	    new MsgBox(addrbook, "Please enter a nickname value.");
	    nickField.requestFocus();
	    ret_code = false;
	}

	// A true result from the address book check means the nickname is already in use, and it is
	// asked only after the empty check has passed.
	if (ret_code && 
	    addrbook.getAddressBook().checkNickname(nickField.getText().trim()))
	{
		new MsgBox(addrbook, 
			    "The specified nickname is not unique within the current address book.");
		ret_code = false;
		nickField.requestFocus();
	}
	
	if (ret_code)
	    nickname = new String(nickField.getText().trim());

	return(ret_code);
    }

    public boolean getReturn()
    {
	return(ret_code);
    }
    
    public String getText()
    {
	return(nickname);
    }
}
