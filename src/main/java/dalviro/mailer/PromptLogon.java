/*
 * Modal dialog that collects mail server, port, userid and password, prefilled from the values the
 * caller passes in. The constructor stores those values, builds the grid layout and then shows the
 * dialog, which blocks because the dialog is modal. OK, or Enter on any field or on OK, runs
 * checkFields, which copies the trimmed texts back into serv, port, user and pw only when server,
 * port and userid are non-blank; ret_code then becomes true and the dialog is disposed. Cancel or
 * the window close box disposes it with ret_code still false, so callers check getReturn before
 * trusting the getters.
 */
package dalviro.mailer;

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
     * Prompts for the mail logon information
     *
     *<br />CLASS: PromptLogon
	 *<br />DESCR: Prompts for the mail server, port, userid and password.
	 */
public class PromptLogon extends Dialog implements ActionListener, KeyListener
{
// Public type, instance, and class variables.
	public		boolean					ret_code = false;
	/**
	 * These hold the caller's initial values until checkFields succeeds, and the trimmed entries
	 * after that; on cancel they keep the initial values.
	 */
	private		String					serv = null;
	private		String					port = null;
	private		String					user = null;
	private		String					pw = null;

// Private type, instance variables.
	private		Frame					parent;
	private		Button					okButton;
	private		Button					cancelButton;
	private		TextField				servField;
	private		TextField				portField;
	private		TextField				userField;
	private		TextField				pwField;

// PromptLogon - Constructor
	PromptLogon(Frame parent,String server,String port,String user,String pw)
		{
		// The third argument makes the dialog modal, so the show call at the end of the
		// constructor does not return until dispose is called.
		super(parent,"Logon Information",true);

		this.parent = parent;
		this.serv = server;
		this.port = port;
		this.user = user;
		this.pw = pw;
		// initDialog must run before show so that the fields exist and the dialog is packed when
		// it appears.
		initDialog();
		this.show();

		} /* END OF: PromptLogon()
	        ======================= */

// initDialog - Initialize the dialog
	private void initDialog()
		{
		Label label = null;
		GridBagLayout grid = new GridBagLayout();
		// Odd rows and columns are narrow spacers between the content cells, and the weight of
		// 10.0 gives any extra space to the last row and to column 8.
		int[] rowHeights = {5,20,5,20,5,20,10,20,5};
		int[] columnWidths = {5,60,5,60,5,150,40,5,60,5};
		double[] rowWeights = {0.0,0.0,0.0,0.0,0.0,0.0,0.0,0.0,10.0};
		double[] columnWeights = {0.0,0.0,0.0,0.0,0.0,0.0,0.0,0.0,10.0};

		grid.rowHeights = rowHeights;
		grid.columnWidths = columnWidths;
		grid.rowWeights = rowWeights;
		grid.columnWeights = columnWeights;
		GridBagConstraints con = new GridBagConstraints();

		// Mail Server
		label = new Label("Mail Server",Label.RIGHT);
		this.add(label);
		jstreet.reset(con);
		// The label spans grid columns 1 to 3, so the field starts at column 5 after a spacer
		// column.
		con.gridx = 1; con.gridy = 1;  con.gridwidth=3;
		grid.setConstraints(label,con);

		servField = new TextField(serv);
		// Every field gets this key listener so that Enter in it reaches keyReleased and acts as
		// OK.
		servField.addKeyListener(this);
		this.add(servField);
		jstreet.reset(con);
		con.gridx = 5; con.gridy = 1;
		grid.setConstraints(servField,con);

		label = new Label("Port",Label.RIGHT);
		this.add(label);
		jstreet.reset(con);
		con.gridx = 6; con.gridy = 1;
		grid.setConstraints(label,con);

		portField = new TextField(port);
		portField.addKeyListener(this);
		this.add(portField);
		jstreet.reset(con);
		con.gridx = 8; con.gridy = 1;
		grid.setConstraints(portField,con);

		// Userid
		label = new Label("Userid",Label.RIGHT);
		this.add(label);
		jstreet.reset(con);
		con.gridx = 1; con.gridy = 3;  con.gridwidth=3;
		grid.setConstraints(label,con);

		userField = new TextField(user);
		userField.addKeyListener(this);
		this.add(userField);
		jstreet.reset(con);
		con.gridx = 5; con.gridy = 3;
		grid.setConstraints(userField,con);

		// Password
		label = new Label("Password",Label.RIGHT);
		this.add(label);
		jstreet.reset(con);
		con.gridx = 1; con.gridy = 5;  con.gridwidth=3;
		grid.setConstraints(label,con);

		pwField = new TextField(pw);
		pwField.addKeyListener(this);
		// The echo character only hides the password on screen; getText still returns the real
		// characters.
		pwField.setEchoChar('*');
		this.add(pwField);
		jstreet.reset(con);
		con.gridx = 5; con.gridy = 5;
		grid.setConstraints(pwField,con);

		// Buttons
		okButton = new Button("OK");
		okButton.addActionListener(this);
		okButton.addKeyListener(this);
		this.add(okButton);
		jstreet.reset(con);
		con.gridx = 1; con.gridy = 7;
		grid.setConstraints(okButton,con);

		cancelButton = new Button("Cancel");
		cancelButton.addActionListener(this);
		cancelButton.addKeyListener(this);
		this.add(cancelButton);
		jstreet.reset(con);
		con.gridx = 3; con.gridy = 7;
		grid.setConstraints(cancelButton,con);

		// The layout is set after all constraints are registered, and pack then sizes the dialog
		// from the row heights and column widths.
		this.setLayout(grid);

		this.pack();
		this.setResizable(false);
		jstreet.centerDialog(this,parent);
		// Window events are enabled so that processWindowEvent receives WINDOW_CLOSING and can
		// dispose the dialog.
		this.enableEvents(java.awt.AWTEvent.WINDOW_EVENT_MASK);

		} // END OF: initDialog()
		 // !========================== /

// keyPressed - key is pressed
	public void keyPressed(KeyEvent e)
		{

		} /* END OF: keyPressed()
			 ================== */

// keyReleased - key is released
	public void keyReleased(KeyEvent e)
		{
		ActionEvent ae = null;
		// The default target is OK, so Enter in any text field or on OK submits; only Enter on the
		// Cancel button cancels.
		Object evt = okButton;

		if (e.getKeyCode() == e.VK_ENTER)
			{
			if (e.getSource() == cancelButton)
				evt = cancelButton;

			// A synthetic action event with the chosen button as its source goes straight to
			// actionPerformed, reusing the click logic.
			ae = new ActionEvent(evt,ActionEvent.ACTION_FIRST,"");
			actionPerformed(ae);
			} // END IF
		}// END OF: keyReleased()
	 // !==================== /

// keyTyped - key is typed
	public void keyTyped(KeyEvent e)
		{

		} /* END OF: keyTyped()
			 ================ */

// actionPerformed
	public void actionPerformed(ActionEvent e)
		{
		if (e.getSource() == okButton)
			{
			// ret_code is set only after checkFields passes, so a failed check leaves the dialog
			// open with focus on the offending field.
			if (this.checkFields())
				{
				ret_code = true;
				this.dispose();
				} // END IF
			} // END IF
		else if (e.getSource() == cancelButton)
				this.dispose();

		} /* END OF: actionPerformed
			 ====================== */

// processWindowEvent
	public void processWindowEvent(WindowEvent evt)
		{
		// Closing the window counts as Cancel: the dialog is disposed without touching ret_code,
		// and all other window events get the default handling.
		if (evt.getID() == WindowEvent.WINDOW_CLOSING)
			this.dispose();
		else
			super.processWindowEvent(evt);

		} /* END OF: processWindowEvent()
			 ========================== */

// checkFields - Check fields for errors
	private boolean checkFields()
		{
		// This local flag shadows the field of the same name; only its return value reaches
		// actionPerformed.
		boolean ret_code = false;

		// Fields are checked in the order server, port, userid, and only the first blank one is
		// reported; the password may be blank. Example: with the server filled and the port set to
		// "  ", the port message shows and focus moves to portField.
		if (servField.getText().trim().length() == 0)
			{
			new MsgBox(parent,"Please specify your mail server.");
			servField.requestFocus();
			}// !(trim().length() == 0)
		else
			{
			if (portField.getText().trim().length() == 0)
				{
				new MsgBox(parent,"Please specify your mail server port number.");
				portField.requestFocus();
				} // END IF
			else
				{
				if (userField.getText().trim().length() == 0)
					{
					new MsgBox(parent,"Please specify your userid.");
					userField.requestFocus();
					} // END IF
				else
					{
					ret_code = true;
					serv = new String(servField.getText().trim());
					port = new String(portField.getText().trim());
					user = new String(userField.getText().trim());
					// All four values are stored trimmed, the password included, and only once
					// every required field has passed.
					pw = new String(pwField.getText().trim());
					} // END IF
				} // END IF
			} // END IF

		return(ret_code);

		} /* END OF: checkFields()
			 =============================== */

// getReturn - Returns the validation state
	public boolean getReturn()
		{
		// This is true only after a successful OK, and false after Cancel or closing the window.
		return (ret_code);

		} /* END OF: getReturn()
			 ================ */

// getServ
	public String getServ()
		{
		return(serv);

		} /* END OF: getServ()
			 ============== */

// getPort
	public String getPort()
		{
		return(port);

		} /* END OF: getPort()
			 =============== */

// getUser
	public String getUser()
		{
		return(user);

		} /* END OF: getUser()
			 =============== */

// getPw
	public String getPw()
		{
		return(pw);

		} /* END OF: getPw()
			 ============ */

	} // END OF: PromptLogon class
	 //!============================== /
