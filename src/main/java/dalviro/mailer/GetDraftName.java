/*
 * Shows a modal dialog that asks for a name to save a draft message under, prefilled with the
 * given filename. The constructor builds the layout and shows the dialog, so it returns only after
 * the dialog is disposed. The caller then reads getReturn, which is true only when OK accepted a
 * name, and getFilename, which holds the accepted trimmed name or else the name passed in.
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

/**
 * Get the name to store a draft message under
 */
public class GetDraftName extends Dialog implements KeyListener, ActionListener
{
    private Frame frame;
    private Button okButton;
    private Button cancelButton;
    private String filename;
    private Label label1;
    /**
     * Stays false on Cancel or window close, and is set to true only when OK accepts a valid name.
     */
    private boolean ret_code = false;

    private TextField nameField;

    GetDraftName(Frame frame, String filename)
    {
	super(frame, "Save a Draft Message As", true);
	this.frame = frame;
	this.filename = filename;
	setupDialog();
    }

    GetDraftName(Frame frame, String filename, String title)
    {
	super(frame, title, true);
	this.frame = frame;
	this.filename = filename;
	setupDialog();
    }

    public void setupDialog()
    {
	GridBagLayout grid = new GridBagLayout();
	// Rows 1 and 3 hold the name row and the button row, and the 5-pixel rows and outer columns
	// are spacers; the name field spans columns 3 and 4.
	int[] rowHeights = {5, 20, 5, 20, 5};
	int[] columnWidths = {5, 60, 5, 60, 100, 5};
	double[] rowWeights = {0, 0, 0, 0, 10};
	double[] columnWeights = {0, 0, 0, 0, 0, 10};

	grid.rowHeights = rowHeights;
	grid.columnWidths = columnWidths;
	grid.rowWeights = rowWeights;
	grid.columnWeights = columnWeights;
	
	GridBagConstraints con = new GridBagConstraints();
	
	Label label = new Label("Name:", Label.RIGHT);
	add(label);
	jstreet.reset(con);
	con.gridx = 1;
	con.gridy = 1;
	grid.setConstraints(label, con);
	
	nameField = new TextField(filename);
	nameField.addKeyListener(this);
	add(nameField);
	jstreet.reset(con);
	con.gridx = 3;
	con.gridy = 1;
	con.gridwidth = 2;
	grid.setConstraints(nameField, con);

	
	okButton = new Button("OK");
	okButton.addActionListener(this);
	okButton.addKeyListener(this);
	add(okButton);
	jstreet.reset(con);
	con.gridx = 1;
	con.gridy = 3;
	grid.setConstraints(okButton, con);
	
	cancelButton = new Button("Cancel");
	cancelButton.addActionListener(this);
	cancelButton.addKeyListener(this);
	add(cancelButton);
	jstreet.reset(con);
	con.gridx = 3;
	con.gridy = 3;
	grid.setConstraints(cancelButton, con);
	
	setLayout(grid);
	pack();
	setResizable(false);

	jstreet.centerDialog(this, frame);
	enableEvents(AWTEvent.WINDOW_EVENT_MASK);	
	// Because the dialog is modal, show blocks here until dispose is called, so all setup must
	// come before it.
	show();
    }

    public String getFilename()
    {
	return(filename);
    }
    
    public boolean getReturn()
    {
	return(ret_code);
    }
    
    public void keyPressed(KeyEvent e)
    {
    }

    public void keyReleased(KeyEvent e)
    {
	// Enter in the text field or on OK acts as OK, and Enter on Cancel acts as Cancel.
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
	    if ((nameField.getText().trim().length() > 0) && 
		                         jstreet.validFile(nameField.getText().trim()))
	    {
		filename = nameField.getText().trim();
		ret_code = true;
		dispose();
	    }	    
	    else
	    {
		// The dialog stays open so the user can correct the name.
		new MsgBox(frame, "The specified name is not valid.");
	    }
	}
	else if (e.getSource() == cancelButton)
	{
	    dispose();
	}
    }
    
    /**
     * Closing the window disposes without setting ret_code, so it counts as a cancel.
     */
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
}
