/*
 * Shows a modal setup dialog for previewing mail. It is prefilled from the parent PreviewMail's
 * server, userid, password and port, and also offers a header option and seven exclusive
 * message-range choices. Pressing List Messages or Count Messages writes every value back through
 * the parent's setters, sets the count flag, marks proceed true and closes. Cancel and the
 * window's close box close without storing anything. Enter in any field or checkbox is routed
 * through keyReleased to actionPerformed, so the keyboard follows the same path as the buttons.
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
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowEvent;

public class PreviewStartup extends Dialog implements KeyListener, ActionListener
{
	private PreviewMail parent=null;
	/**
	 * Starts false and only actionPerformed sets it true, so a caller reading proceed() after the
	 * modal dialog returns sees false for Cancel or the close box.
	 */
	private boolean proceed=false;
	
	private Button okButton, countButton, cancelButton;
	private CheckboxGroup checkgroup;
	private Checkbox allMsgs, old50Msgs, old25Msgs, old10Msgs;
	private Checkbox new50Msgs, new25Msgs, new10Msgs, headers;
	private TextField server, userid, password, port;
	
	public PreviewStartup(PreviewMail parent)
	{
		// The third argument makes the dialog modal, so a caller's setVisible(true) blocks until
		// closeWindow hides it.
		super(parent, "Preview Mail Setup", true);
		this.parent=parent;
		this.initWindow();
		// Without this mask, processWindowEvent would not receive WINDOW_CLOSING, since no
		// WindowListener is registered.
		enableEvents(AWTEvent.WINDOW_EVENT_MASK);
	}
	
	public boolean proceed()
	{
		return proceed;
	}
		
	public void initWindow()
	{
		GridBagLayout grid=new GridBagLayout();
		// The grid has 11 rows and 7 columns; components sit only at odd indices, and the even
		// indices are 5-pixel spacers. Rows 1 to 7 hold the fields and radio boxes, and row 9
		// holds the buttons.
		int[] rowHeights={5,20,20,20,20,20,20,20,5,20,5};
		int[] columnWidths={5,80,5,80,5,80,5};
		double[] rowWeights={0,0,0,0,0,0,0,0,0};
		double[] columnWeights={0,0,0,0,0,0,0,0};
		grid.rowHeights=rowHeights;
		grid.columnWidths=columnWidths;
		grid.rowWeights=rowWeights;
		grid.columnWeights=columnWeights;
		// This one constraints object is reused for every component; setConstraints stores a copy,
		// so later changes do not affect components already placed.
		GridBagConstraints con=new GridBagConstraints();

		Label label=new Label("Mail Server",Label.RIGHT);
		this.add(label);
		jstreet.reset(con);
		con.gridx=1;con.gridy=1;
		grid.setConstraints(label,con);
		label=new Label("Userid:",Label.RIGHT);
		this.add(label);
		jstreet.reset(con);
		con.gridx=1;con.gridy=2;
		grid.setConstraints(label,con);
		label=new Label("Password:",Label.RIGHT);
		this.add(label);
		jstreet.reset(con);
		con.gridx=1;con.gridy=3;
		grid.setConstraints(label,con);
		label=new Label("Port Number",Label.RIGHT);
		this.add(label);
		jstreet.reset(con);
		con.gridx=1;con.gridy=4;
		grid.setConstraints(label,con);
		
		server=new TextField();
		server.addKeyListener(this);
		this.add(server);
		jstreet.reset(con);
		con.gridx=3;con.gridy=1;
		grid.setConstraints(server,con);
		userid=new TextField();
		userid.addKeyListener(this);
		this.add(userid);
		jstreet.reset(con);
		con.gridx=3;con.gridy=2;
		grid.setConstraints(userid,con);
		password=new TextField();
		password.addKeyListener(this);
		// Masks the typed password on screen; getText still returns the real characters.
		password.setEchoChar('*');
		this.add(password);
		jstreet.reset(con);
		con.gridx=3;con.gridy=3;
		grid.setConstraints(password,con);
		port=new TextField();
		port.addKeyListener(this);
		this.add(port);
		jstreet.reset(con);
		con.gridx=3;con.gridy=4;
		grid.setConstraints(port,con);
		
		headers=new Checkbox("Retrieve message headers",true);
		headers.addKeyListener(this);
		this.add(headers);
		jstreet.reset(con);
		con.gridx=3; con.gridy=5;
		grid.setConstraints(headers,con);
		
		// The group makes the seven range boxes mutually exclusive, and allMsgs starts selected,
		// so actionPerformed always finds a selection.
		checkgroup=new CheckboxGroup();
		allMsgs=new Checkbox("All Messages",checkgroup,true);
		allMsgs.addKeyListener(this);
		this.add(allMsgs);
		jstreet.reset(con);
		con.gridx=5; con.gridy=1;
		grid.setConstraints(allMsgs,con);
		old50Msgs=new Checkbox("Oldest 50 Messages",checkgroup,false);
		old50Msgs.addKeyListener(this);
		this.add(old50Msgs);
		jstreet.reset(con);
		con.gridx=5; con.gridy=2;
		grid.setConstraints(old50Msgs,con);
		old25Msgs=new Checkbox("Oldest 25 Messages",checkgroup,false);
		old25Msgs.addKeyListener(this);
		this.add(old25Msgs);
		jstreet.reset(con);
		con.gridx=5; con.gridy=3;
		grid.setConstraints(old25Msgs,con);
		old10Msgs=new Checkbox("Oldest 10 Messages",checkgroup,false);
		old10Msgs.addKeyListener(this);
		this.add(old10Msgs);
		jstreet.reset(con);
		con.gridx=5; con.gridy=4;
		grid.setConstraints(old10Msgs,con);
		new50Msgs=new Checkbox("Newest 50 Messages",checkgroup,false);
		new50Msgs.addKeyListener(this);
		this.add(new50Msgs);
		jstreet.reset(con);
		con.gridx=5; con.gridy=5;
		grid.setConstraints(new50Msgs,con);
		new25Msgs=new Checkbox("Newest 25 Messages",checkgroup,false);
		new25Msgs.addKeyListener(this);
		this.add(new25Msgs);
		jstreet.reset(con);
		con.gridx=5; con.gridy=6;
		grid.setConstraints(new25Msgs,con);
		new10Msgs=new Checkbox("Newest 10 Messages",checkgroup,false);
		new10Msgs.addKeyListener(this);
		this.add(new10Msgs);
		jstreet.reset(con);
		con.gridx=5; con.gridy=7;
		grid.setConstraints(new10Msgs,con);

		// Prefilling happens after the fields exist; reopening the dialog shows the values stored
		// by the last List or Count.
		server.setText(parent.getServer());
		userid.setText(parent.getUserid());
		password.setText(parent.getPassword());
		port.setText(parent.getPort());		
			
		// The three buttons share row 9, in columns 1, 3 and 5.
		okButton=new Button("List Messages");
		okButton.addActionListener(this);
		okButton.addKeyListener(this);
		this.add(okButton);
		jstreet.reset(con);
		con.gridx=1;con.gridy=9;
		grid.setConstraints(okButton,con);
		countButton=new Button("Count Messages");
		countButton.addActionListener(this);
		countButton.addKeyListener(this);
		this.add(countButton);
		jstreet.reset(con);
		con.gridx=3;con.gridy=9;
		grid.setConstraints(countButton,con);
		cancelButton=new Button("Cancel");
		cancelButton.addActionListener(this);
		cancelButton.addKeyListener(this);
		this.add(cancelButton);
		jstreet.reset(con);
		con.gridx=5;con.gridy=9;
		grid.setConstraints(cancelButton,con);

		// The layout is installed after all constraints are set, and pack then sizes the dialog
		// from the fixed row heights and column widths.
		this.setLayout(grid);
		this.pack();
		this.setResizable(false);
		jstreet.centerDialog(this, parent);
	}
	
	public void keyPressed(KeyEvent e)
	{
	}
	
	public void keyReleased(KeyEvent e)
	{
		// Enter acts on the cancel button when it has focus, otherwise on the OK button
		if (e.getKeyCode()==KeyEvent.VK_ENTER)
		{
			// Enter pressed in a text field or checkbox counts as List Messages; only the Count
			// and Cancel buttons map to themselves.
			Object evt = this.okButton;
			if (e.getSource()==cancelButton) evt=cancelButton;
			else if (e.getSource()==countButton) evt=countButton;
			ActionEvent ae=new ActionEvent(evt,ActionEvent.ACTION_PERFORMED,"");
			this.actionPerformed(ae);
		}
	}	
	
	public void keyTyped(KeyEvent e)
	{
	}

	public void actionPerformed(ActionEvent e)
	{
		// List and Count store the same settings; the only difference is the flag passed to
		// setCount.
		if (e.getSource()==okButton || e.getSource()==countButton)
		{
			parent.setServer(server.getText());
			parent.setUserid(userid.getText());
			parent.setPassword(password.getText());
			parent.setPort(port.getText());
			parent.setHeaders(headers.getState());
			Checkbox check=checkgroup.getSelectedCheckbox();
			// The codes follow the boxes in order: 0 for all, 1 to 3 for oldest 50, 25 and 10, and
			// 4 to 6 for newest 50, 25 and 10.
			if (check==allMsgs) parent.setMessages(0);
			else if (check==old50Msgs) parent.setMessages(1);
			else if (check==old25Msgs) parent.setMessages(2);
			else if (check==old10Msgs) parent.setMessages(3);
			else if (check==new50Msgs) parent.setMessages(4);
			else if (check==new25Msgs) parent.setMessages(5);
			else if (check==new10Msgs) parent.setMessages(6);
			if (e.getSource()==countButton) parent.setCount(true);
			else parent.setCount(false);
			// Set before closing so the value is in place when the modal show returns in the
			// caller.
			proceed=true;
			closeWindow();
		}
		else if (e.getSource()==cancelButton)
		{
			proceed=false;
			closeWindow();
		}
	}
	
	public void processWindowEvent(WindowEvent evt)
	{
		// Closing the window behaves like Cancel, except that proceed is left unchanged rather
		// than reset.
		if (evt.getID()==WindowEvent.WINDOW_CLOSING)
			closeWindow();
		else super.processWindowEvent(evt);
	}

	public void closeWindow()
	{
		// The dialog is hidden and disposed before the parent is raised; a NullPointerException
		// from any of these calls is ignored.
		try
		{
			this.setVisible(false);
			this.dispose();
			parent.toFront();
		}
		catch(NullPointerException npe) {}
	}
}
