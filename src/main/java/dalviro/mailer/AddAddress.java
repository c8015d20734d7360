/*
 * Lets the user add one address book entry in a modal dialog. The constructor first splits a given
 * address into its name and email fields, then builds the layout and shows the dialog, which
 * blocks until it closes. Enter in any field, or a click on OK, runs addToBook. That method checks
 * the input in a fixed order, stops at the first problem and closes the dialog only when the
 * address book accepts the entry. Cancel and the window's close box just dispose the dialog.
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

/** The AddAddress class provides an dialog to add a new address to the address book. */
public class AddAddress
	extends Dialog
	implements KeyListener, ActionListener
{

	/** Contains the process success:failure return code. */ 
	public boolean ret_code;

	/* Dialog stuff: */
	
	/** Contains a reference to the address book object. */
	private AddressBook addrbook;
	
	/** Contains a reference to the parent frame. */
	private Frame frame;
	/**
	 * Both buttons are registered for action and key events, so keyReleased can tell Enter on
	 * Cancel apart from Enter anywhere else.
	 */
	private Button okButton;
	private Button cancelButton;
	
	/**
	 * Its state becomes the last argument passed to addAddress.
	 */
	private Checkbox shortCheck;
	
	/* Field objects: */
	private TextField nickField = new TextField();
	/**
	 * These fields are built with the object, so parseAddress can fill them before setupDialog
	 * adds them to the layout.
	 */
	private TextField addrField = new TextField();
	private TextField nameField = new TextField();
	private TextField orgField  = new TextField();

	AddAddress(Frame frame, AddressBook addrbook, String addr) {
		// The dialog is modal, so the show at the end of the constructor blocks the caller until
		// the dialog is disposed.
		super(frame, "Add a New Address", true);
		this.frame = frame;
		this.addrbook = addrbook;

		// Parse the address parameter:
		parseAddress(addr);
		
		// Setup the display:
		setupDialog();
		this.show();
	}

	/** Setup the dialog. */
	private void setupDialog() {

		GridBagLayout grid = new GridBagLayout();
		// The even rows and columns are 5-pixel spacers, and the controls sit in the odd ones. Row
		// 10 is 15 pixels to set the buttons apart. Only the last row and column 5 have weight, so
		// extra height goes below the buttons and extra width widens the entry fields.
		int[] rowHeights    = {5, 20, 5, 20, 5, 20, 5, 20, 5, 20, 15, 20, 5};
		int[] columnWidths  = {5, 60, 5, 60, 5, 150, 5};
		double[] rowWeights    = {0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 10.0};
		double[] columnWeights = {0.0, 0.0, 0.0, 0.0, 0.0, 10.0, 0.0};

		grid.rowHeights = rowHeights;
		grid.columnWidths = columnWidths;
		grid.rowWeights = rowWeights;
		grid.columnWeights = columnWeights;
		GridBagConstraints con = new GridBagConstraints();

		// Add the description prompts:
		Label label = new Label("Nickname", Label.RIGHT);
		add(label);
		jstreet.reset(con);
		con.gridx = 1;
		con.gridy = 1;
		// Each label spans columns 1 to 3 so it lines up over the two button columns, with its
		// field in column 5.
		con.gridwidth = 3;
		grid.setConstraints(label, con);
		
		// Add the data entry field:
		nickField.addKeyListener(this);
		add(nickField);
		jstreet.reset(con);
		con.gridx = 5;
		con.gridy = 1;
		grid.setConstraints(nickField, con);

		// Address:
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
		grid.setConstraints(addrField, con);

		// Full Name:
		label = new Label("Full Name", Label.RIGHT);
		add(label);
		jstreet.reset(con);
		con.gridx = 1;
		con.gridy = 5;
		con.gridwidth = 3;
		grid.setConstraints(label, con);
		
		// Add the data entry field:
		nameField.addKeyListener(this);
		add(nameField);
		jstreet.reset(con);
		con.gridx = 5;
		con.gridy = 5;
		grid.setConstraints(nameField, con);

		// Organization:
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
		grid.setConstraints(orgField, con);

		// Short list option:
		shortCheck = new Checkbox("Short list");
		add(shortCheck);
		jstreet.reset(con);
		con.gridx = 5;
		con.gridy = 9;
		grid.setConstraints(shortCheck, con);
		
		// OK and cancel buttons:
		okButton = new Button("OK");
		okButton.addActionListener(this);
		okButton.addKeyListener(this);
		add(okButton);
		jstreet.reset(con);
		con.gridx = 1;
		con.gridy = 11;
		grid.setConstraints(okButton, con);

		cancelButton = new Button("Cancel");
		cancelButton.addActionListener(this);
		cancelButton.addKeyListener(this);
		add(cancelButton);
		jstreet.reset(con);
		con.gridx = 3;
		con.gridy = 11;
		grid.setConstraints(cancelButton, con);

		setLayout(grid);
		pack();
		jstreet.centerDialog(this, frame);
		enableEvents(AWTEvent.WINDOW_EVENT_MASK);
	}
	
	/** Parse the specified address into the text fields. */
	private void parseAddress(String addr) {
		// Text before '<' becomes the full name and the text inside the angle brackets becomes the
		// address. For example, "A B <x@y>" gives the name "A B" and the address "x@y". If there
		// is no closing '>', everything after '<' is kept. With no '<', the whole string is the
		// address.
		int spot = addr.indexOf('<');
		if (spot >= 0) {
			nameField.setText(addr.substring(0, spot).trim());
			addr = new String(addr.substring(spot+1));
			spot = addr.indexOf('>');
			if (spot >= 0) {
				addr = new String(addr.substring(0, spot).trim());
			}
			addrField.setText(addr.trim());
		}
		else {
			addrField.setText(addr.trim());
		}
	}

	/** Processes key press events from the dialog objects. */	
	public void keyPressed(KeyEvent e) {}

	/** Processes key release events from the dialog objects. */
	public void keyReleased(KeyEvent e) {
		// Enter anywhere except on Cancel acts as OK, so a user can finish the form from any
		// field.
		if (e.getKeyCode() == KeyEvent.VK_ENTER) {
			Object evt = okButton;
			if (e.getSource() == cancelButton) {
				evt = cancelButton;
			}
			ActionEvent ae = new ActionEvent(evt, ActionEvent.ACTION_PERFORMED, "");
			actionPerformed(ae);
		}
	}
	
	/** Processes key typed events from the dialog objects. */
	public void keyTyped(KeyEvent e) {}
	
	/** Processes action events from the dialog objects. */
	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == okButton) {
			if (addToBook()) {
				// The dialog stays open when validation or the store fails, so the user can
				// correct the fields.
				dispose();
			}
		}
		else if (e.getSource() == cancelButton) {
			dispose();
		}
	}
	
	/** Process window events, primarily close. */
	public void processWindowEvent(WindowEvent evt) {
		if (evt.getID() == WindowEvent.WINDOW_CLOSING) {
			dispose();
		} else {
			super.processWindowEvent(evt);
		}
	}

	/** Validate the input and update the address book file. */
	private boolean addToBook() {
		ret_code = true;
		
		// Validate the nickname value:
		if (ret_code && nickField.getText().trim().length()==0) {
			new MsgBox(frame, "Please enter a nickname value.");
			nickField.requestFocus();
			ret_code = false;
		}
		
		// Check for a unique nickname in the address book:
		if (ret_code && addrbook.checkNickname(nickField.getText().trim())) {
			new MsgBox(frame, "The specified nickname is not unique within the the current address book.");
			ret_code = false;
			nickField.requestFocus();
		}
		
		// Validate the address value:
		if (ret_code && addrField.getText().trim().length()==0) {
			new MsgBox(frame, "Please enter an email address.");
			addrField.requestFocus();
			ret_code = false;
		}
		
		// Validate the Full Name and Organization values:
		if (ret_code && nameField.getText().trim().length()==0 &&
			orgField.getText().trim().length()==0) {
			new MsgBox(frame, "Please enter a full name or organization.");
			nameField.requestFocus();
			ret_code = false;
		}
		
		// Process the new entry:
		if (ret_code) {
			// The dialog's result is whatever the address book returns, so a failure inside
			// addAddress also keeps the dialog open.
			ret_code = addrbook.addAddress(nickField.getText().trim(), addrField.getText().trim(),
				nameField.getText().trim(), orgField.getText().trim(), shortCheck.getState());
		}
		return ret_code;
	}

}
