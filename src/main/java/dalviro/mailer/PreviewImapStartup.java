/*
 * Modal dialog that edits the IMAP4 server, user id, password, port and debug setting of a
 * PreviewImapMail. The fields start from the parent's getters. OK writes all five values back
 * through the parent's setters and sets proceed; Cancel or closing the window writes nothing.
 * After the dialog closes, proceed() tells the caller which way it ended.
 */
package dalviro.mailer;

import java.awt.AWTEvent;
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Dialog;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Label;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;

/**
 * Host server security setup for IMAP4 connection.
 * Provides the user with a dialog window into which to 
 * enter the necessary parameters required for host server 
 * authentication and security.
 */
public class PreviewImapStartup extends Dialog implements ActionListener {

	private PreviewImapMail parent=null;
	/**
	 * Stays false unless OK was pressed.
	 */
	private boolean proceed=false;
	private Button okButton, cancelButton;
	private Checkbox checkDebug;
	private TextField server, userid, password, port;

	/**
	 * Instantiate the user to enter the necessary host security parameters.
	 * @param parent The parent class (PreviewImapMail) which is making use of this class.
	 */
	public PreviewImapStartup(PreviewImapMail parent) {

		// The third argument makes the dialog modal, blocking input to the parent window while it
		// is shown.
		super(parent, "Preview IMAP4 Mail Setup", true);

		this.parent=parent;
		initWindow();
		// Needed so that processWindowEvent receives the window-closing event.
		enableEvents(AWTEvent.WINDOW_EVENT_MASK);
	}

	public boolean proceed() { return proceed; }

	public void initWindow() {

	    GridBagLayout grid = new GridBagLayout();
		GridBagConstraints con = new GridBagConstraints();
		Label label;

		// Even indices are 5-pixel spacers and odd indices hold content, so controls sit in rows
		// 1, 3, 5, 7, 9 and 11 and in columns 1 and 3.
		int[] rowHeights =		{5,20,5,20,5,20,5,20,5,20,5,20,5};
		int[] columnWidths =	{5,80,5,80,5,80,5};
		double[] rowWeights = {0.0, 0.0, 0.0,0.0,0.0,0.0,0.0,0.0,0.0};
		double[] columnWeights = {0.0, 0.0, 0.0, 0.0, 0.0, 0.0,0.0,0.0};

		grid.rowHeights=rowHeights;
		grid.columnWidths=columnWidths;
		grid.rowWeights=rowWeights;
		grid.columnWeights=columnWeights;

		label = new Label("Mail Server",Label.RIGHT);
		add(label);
		// The one constraints object is reused. GridBagLayout.setConstraints stores a copy, so
		// changing the object for the next component does not affect this one.
		jstreet.reset(con);
		con.gridx=1; con.gridy=1;
		grid.setConstraints(label, con);
		
		label = new Label("Userid:",Label.RIGHT);
		add(label);
		jstreet.reset(con);
		con.gridx=1; con.gridy=3;
		grid.setConstraints(label, con);
		
		label = new Label("Password:",Label.RIGHT);
		add(label);
		jstreet.reset(con);
		con.gridx=1; con.gridy=5;
		grid.setConstraints(label, con);
		
		label = new Label("Port Number",Label.RIGHT);
		add(label);
		jstreet.reset(con);
		con.gridx=1; con.gridy=7;
		grid.setConstraints(label, con);

		server = new TextField();
		add(server);
		jstreet.reset(con);
		// gridwidth 3 spans columns 3 to 5: two 80-pixel columns plus the 5-pixel gap between
		// them.
		con.gridx=3; con.gridy=1; con.gridwidth=3;
		grid.setConstraints(server, con);

		userid = new TextField();
		add(userid);
		jstreet.reset(con);
		con.gridx=3; con.gridy=3; con.gridwidth=3;
		grid.setConstraints(userid, con);

		password = new TextField();
		// Shows each typed character as '*'.
		password.setEchoChar('*');
		add(password);
		jstreet.reset(con);
		con.gridx=3; con.gridy=5; con.gridwidth=3;
		grid.setConstraints(password, con);

		port = new TextField();
		add(port);
		jstreet.reset(con);
		con.gridx=3; con.gridy=7;
		// No gridwidth is set here, so the port field takes only column 3.
		grid.setConstraints(port, con);
		
		server.setText(parent.getServer());
		userid.setText(parent.getUserid());
		password.setText(parent.getPassword());
		port.setText(parent.getPort());
		
		checkDebug = new Checkbox("Debug Mode",false);
		add(checkDebug);
		checkDebug.setState(parent.getDebug());
		jstreet.reset(con);
		con.gridx=3; con.gridy=9; con.gridwidth=3;
		grid.setConstraints(checkDebug, con);

		okButton = new Button("OK");
		okButton.addActionListener(this);
		add(okButton);
		jstreet.reset(con);
		con.gridx=1; con.gridy=11;
		grid.setConstraints(okButton, con);
		
		cancelButton = new Button("Cancel");
		cancelButton.addActionListener(this);
		add(cancelButton);
		jstreet.reset(con);
		con.gridx=3; con.gridy=11;
		grid.setConstraints(cancelButton, con);
			
	    setLayout(grid);
	    pack();
	    setResizable(false);
	    jstreet.centerDialog(this,null);
	}

	public void actionPerformed(ActionEvent e) {
		
		if (e.getSource() == okButton) {
			parent.setServer(server.getText());
			parent.setUserid(userid.getText());
			parent.setPassword(password.getText());
			parent.setPort(port.getText());
			parent.setDebug(checkDebug.getState());
			proceed=true;
			closeWindow(); }

		else if (e.getSource() == cancelButton) {
			// Nothing is written to the parent, so its previous settings remain.
			proceed=false;
			closeWindow(); }
	}

	public void processWindowEvent(WindowEvent evt) {

		// Closing the window acts like Cancel: proceed stays false and nothing is written back.
		if (evt.getID() == WindowEvent.WINDOW_CLOSING) { closeWindow(); }
		else { super.processWindowEvent(evt); }
	}

	public void closeWindow() {
	
		try {
			this.setVisible(false);
			this.dispose();
			parent.toFront(); }
		catch (NullPointerException e) {}
	}
}
