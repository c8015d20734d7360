/*
 * Modal dialog that asks for a news server name and port and, on a valid OK, saves both to the
 * profile of the jstreet parent. setupDialog builds the layout, and the constructor's show call
 * then blocks until the dialog is disposed. checkFields requires a non-blank server and a port
 * that parses to at least 1. Only then does actionPerformed copy the values into server and port,
 * write them through parent.getProfile and close. After Cancel or the close box, getServer returns
 * null and getPort returns 119.
 */
package dalviro.mailer;

import java.awt.Button;
import java.awt.Dialog;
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
 * Prompts for a newsServer name
 *
 *<br />CLASS: PromptNewsServer
    *<br />DESCR: Dialog that prompts for the news server name and port
	**/
	public class PromptNewsServer extends Dialog implements KeyListener, ActionListener
	{
// Private type, instance variables.
	private		jstreet					parent;
	private		Button					okButton;
	private		Button					cancelButton;
	private		String					server = null;
	/**
	 * This default port is kept when nothing valid is entered, and the port field also starts with
	 * it.
	 */
	private		int						port = 119;
	private		TextField				serverField;
	private		TextField				portField;

// PromptNewsServer - Constructor
	PromptNewsServer(jstreet parent)
		{
		// The dialog is modal, so the constructor returns only once it has been disposed.
		super(parent,"Enter your NEWS Server",true);

		this.parent = parent;
		this.setupDialog();

		this.show();

		} /* END OF: PromptNewsServer()
	        ======================= */

// setupDialog - Initialize the dialog
	public void setupDialog()
		{
		GridBagLayout grid = new GridBagLayout();
		int[] rowHeights = {5,20,5,20,5,20,5};
		int[] columnWidths = {5,80,5,80,190,5};
		double[] rowWeights = {0.0,0.0,0.0,0.0,0.0,0.0,10.0};
		double[] columnWeights = {0.0,0.0,0.0,0.0,0.0,10.0};

		grid.rowHeights = rowHeights;
		grid.columnWidths = columnWidths;
		grid.rowWeights = rowWeights;
		grid.columnWeights = columnWeights;

		GridBagConstraints con = new GridBagConstraints();

		// Server
		Label label = new Label("News Server",Label.RIGHT);
		this.add(label);
		jstreet.reset(con);
		con.gridx = 1; con.gridy = 1;
		grid.setConstraints(label,con);

		// The text fields get no key listener, so Enter only acts through the two buttons, which
		// do have one.
		serverField = new TextField();
		this.add(serverField);
		jstreet.reset(con);
		// gridwidth 2 spans columns 3 and 4 (80 plus 190 wide), while the port field sits in
		// column 3 alone.
		con.gridx = 3; con.gridy = 1; con.gridwidth = 2;
		grid.setConstraints(serverField,con);

		// Port
		label = new Label("News Port",Label.RIGHT);
		this.add(label);
		jstreet.reset(con);
		con.gridx = 1; con.gridy = 3;
		grid.setConstraints(label,con);

		portField = new TextField("119");
		this.add(portField);
		jstreet.reset(con);
		con.gridx = 3; con.gridy = 3;
		grid.setConstraints(portField,con);

		// Buttons
		okButton = new Button("OK");
		okButton.addActionListener(this);
		okButton.addKeyListener(this);
		this.add(okButton);
		jstreet.reset(con);
		con.gridx = 1; con.gridy = 5;
		grid.setConstraints(okButton,con);

		cancelButton = new Button("Cancel");
		cancelButton.addActionListener(this);
		cancelButton.addKeyListener(this);
		this.add(cancelButton);
		jstreet.reset(con);
		con.gridx = 3; con.gridy = 5;
		grid.setConstraints(cancelButton,con);

		this.setLayout(grid);

		this.pack();
		this.setResizable(false);
		jstreet.centerDialog(this,parent);
		this.enableEvents(java.awt.AWTEvent.WINDOW_EVENT_MASK);

		} // END OF: setupDialog()
		 // !------------------------/

// getServer - Returns the news server name
	public String getServer()
		{
		return(server);

		} // END OF: getServer()

// getPort - Returns the port number
	public int getPort()
		{
		return(port);

		} // END OF: getPort()

// keyPressed - key is pressed
	public void keyPressed(KeyEvent e)
		{
		} /* END OF: keyPressed()
			 ================== */

// keyReleased - key is released
	public void keyReleased(KeyEvent e)
		{
		ActionEvent ae = null;
		// Enter on OK submits and Enter on Cancel cancels; only the buttons carry this listener,
		// so the text fields never reach here.
		Object evt = okButton;

		if (e.getKeyCode() == e.VK_ENTER)
			{
			if (e.getSource() == cancelButton)
				evt = cancelButton;

			ae = new ActionEvent(evt,ActionEvent.ACTION_FIRST,"");
			actionPerformed(ae);
			} // END IF
		}// END OF: keyReleased()
	 // !------------------------/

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
			if (this.checkFields())
				{
				// Values are copied only after checkFields has passed, so the parse below normally
				// succeeds; the catch falls back to 119.
				server = new String(serverField.getText().trim());
				try
					{
					port = Integer.valueOf(portField.getText().trim()).intValue();
					} // END TRY
				catch (NumberFormatException ex)
					{
					port = 119; } // END CATCH
	
				parent.getProfile().WriteString(SettingsGeneral.SAVEGENERAL,
												SettingsGeneral.NEWS_SERVER,
												server);
				// The port is stored as its decimal text, so 119 is written as "119".
				parent.getProfile().WriteString(SettingsGeneral.SAVEGENERAL,
												SettingsGeneral.NEWS_PORT,
												"" + port,true);
				// The dialog is disposed only after both profile writes, so the settings are saved
				// by the time the constructor returns.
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
		// Closing the window behaves like Cancel, and nothing is stored.
		if (evt.getID() == WindowEvent.WINDOW_CLOSING)
			this.dispose();
		else
			super.processWindowEvent(evt);

		} /* END OF: processWindowEvent()
			 ========================== */

// checkFields - Check fields for errors
	private boolean checkFields()
		{
		boolean ret_code = true;
		// num starts at 0, so a port that fails to parse also fails the num < 1 test below.
		int num = 0;

		if (serverField.getText().trim().length() == 0)
			{
			new MsgBox(parent,"Please enter your NEWS server name.");
			ret_code = false;
			serverField.requestFocus();
			}// !(serverField.length() == 0)
		else
			{
			try
				{
				// For example, " 119 " trims and parses to 119 and passes, "0" or "-5" parse but
				// fail the check below, and "abc" throws.
				num = Integer.valueOf(portField.getText().trim()).intValue();
				} // END TRY
			catch (NumberFormatException e) { ret_code = false; }

			// Zero and negative ports are rejected; no upper bound is checked here.
			if (num < 1)
				ret_code = false;

			if (!ret_code)
				{
				new MsgBox(parent,"The port number must be a valid whole number.");
				ret_code = false;
				portField.requestFocus();
				} // END IF
			} // END IF

		return(ret_code);

		} /* END OF: checkFields()
			 =============================== */

	} // END OF: PromptNewsServer class
	 //!------------------------------/
