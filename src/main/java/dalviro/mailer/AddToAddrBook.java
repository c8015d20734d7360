/*
 * Lists every address in one message's from, reply-to, to, cc and bcc headers, each tagged with
 * its header name. An Add click or a double-click on an entry opens the add-address dialog for it.
 * The target book starts as the application's current address book. Change replaces it with a book
 * the user picks, which is created and read just for this dialog. The constructor shows the modal
 * dialog last, so it returns only after the dialog is closed.
 */
package dalviro.mailer;

import java.awt.AWTEvent;
import java.awt.Button;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Label;
import java.awt.List;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.Vector;

/** The AddToAddrBook class adds addresses from the current message to an address book. */
public class AddToAddrBook
	extends Dialog
	implements KeyListener, ActionListener
{

	/**
	 * This is the application frame object. Its address book is the starting target, and it is
	 * passed on to the book selection dialog.
	 */
	private jstreet Jstreet;
	
	/** Contains a reference to the parent frame. */
	private Frame frame;

	/** Contains a reference to the add button. */
	private Button okButton;
	
	/** Contains a reference to the close button. */
	private Button cancelButton;
	
	/** Contains a reference to the address book button. */
	private Button bookButton;
	
	/** Contains a reference to the view button. */
	private Button viewButton;
	private Label  bookLabel;
	
	/** Contains a reference to the list box object. */
	private List list;

	/** Contains the current message file name. */
	private File file;

	/** Contains a reference to the address book object. */
	private AddressBook addrbook;
	
	/** Contains the name of the address book that was selected when the dialog was created. */
	private String firstbook;
	
	AddToAddrBook(Frame frame, jstreet Jstreet, File file) {
		super(frame, "Add Message Addresses to an Address Book", true);
		this.frame = frame;
		this.Jstreet = Jstreet;
		this.file = file;
		addrbook = Jstreet.addrbook;
		// The layout must exist before loadAddressList fills the list and bookLabel gets its text.
		setupDialog();
		loadAddressList(file);
		bookLabel.setText(addrbook.getName());
		if (bookLabel.getText().trim().length()==0) {
			bookLabel.setText("<none>");
		}
		firstbook = new String(addrbook.getFileName());
		show();
	}

	/** Initialize the dialog. */
	public void setupDialog() {

		GridBagLayout grid = new GridBagLayout();
		// Row 0 is 200 pixels high for the list, which spans all nine columns. The other rows
		// alternate 5-pixel gaps with 20-pixel rows of controls.
		int[] rowHeights    = {200, 5, 20, 5, 20, 5, 20, 5};
		int[] columnWidths  = {5, 70, 5, 70, 5, 100, 5, 60, 5};
		double[] rowWeights    = {0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0};
		double[] columnWeights = {0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0};

		grid.rowHeights = rowHeights;
		grid.columnWidths = columnWidths;
		grid.rowWeights = rowWeights;
		grid.columnWeights = columnWeights;
		GridBagConstraints con = new GridBagConstraints();

		// Setup the list box:
		list = new List();
		list.addActionListener(this);
		add(list);
		jstreet.reset(con);
		con.gridx = 0;
		con.gridy = 0;
		con.gridwidth = 9;
		grid.setConstraints(list, con);
				
		Label label = new Label("Current Address Book:");
		add(label);
		jstreet.reset(con);
		con.gridx = 1;
		con.gridy = 2;
		con.gridwidth = 3;
		grid.setConstraints(label, con);
		
		bookLabel = new Label();
		add(bookLabel);
		jstreet.reset(con);
		con.gridx = 1;
		con.gridy = 4;
		con.gridwidth = 5;
		grid.setConstraints(bookLabel, con);
		
		bookButton = new Button("Change");
		bookButton.addActionListener(this);
		bookButton.addKeyListener(this);
		add(bookButton);
		jstreet.reset(con);
		con.gridx = 7;
		con.gridy = 4;
		grid.setConstraints(bookButton, con);

		// Add button to add the selected address:
		okButton = new Button("Add");
		okButton.addActionListener(this);
		okButton.addKeyListener(this);
		add(okButton);
		jstreet.reset(con);
		con.gridx = 1;
		con.gridy = 6;
		grid.setConstraints(okButton, con);
		
		// Cancel button to close the dialog:
		cancelButton = new Button("Close");
		cancelButton.addActionListener(this);
		cancelButton.addKeyListener(this);
		add(cancelButton);
		jstreet.reset(con);
		con.gridx = 3;
		con.gridy = 6;
		grid.setConstraints(cancelButton, con);
		
		setLayout(grid);
		pack();
		setResizable(false);
		jstreet.centerDialog(this, frame);
		enableEvents(AWTEvent.WINDOW_EVENT_MASK);
	}
	
	/** Processes key press events from the dialog objects. */	
	public void keyPressed(KeyEvent e) {}

	/** Processes key release events from the dialog objects. */
	public void keyReleased(KeyEvent e) {
		if (e.getKeyCode() == KeyEvent.VK_ENTER) {
			Object evt = okButton;
			if (e.getSource() == cancelButton) {
				evt = cancelButton;
			} else if (e.getSource() == bookButton) {
				evt = bookButton;
			}
			ActionEvent ae = new ActionEvent(evt, ActionEvent.ACTION_PERFORMED, "");
			actionPerformed(ae);
		}
	}
	
	/** Processes key typed events from the dialog objects. */
	public void keyTyped(KeyEvent e) {}
	
	/** Processes action events from the dialog objects. */
	public void actionPerformed(ActionEvent e) {
		// The list's own action event, fired by a double-click, is handled the same way as the Add
		// button.
		if (e.getSource() == okButton || e.getSource() == list) {
			if (bookLabel.getText().equals("<none>") == false) {
				int item = list.getSelectedIndex();
				if (item >= 0) {
					String addr = list.getItem(item);
					int spot = addr.lastIndexOf('[');
					// Entries have the form "address [header]", so this cuts at the last '[' and
					// drops the space before it. For example, "x@y [cc]" becomes "x@y".
					addr = new String(addr.substring(0, spot-1));
					new AddAddress(frame, addrbook, addr);
				} else {
					new MsgBox(frame, "No address is selected.");
				}
			} else {
				new MsgBox(frame, "No address book is currently selected.");
			}
		}
		else if (e.getSource() == cancelButton) {
			close();
		} else if (e.getSource() == bookButton) {
			SelectAddressBook selectbook = new SelectAddressBook(frame, Jstreet);
			// A null name means no book was chosen, and the current target is kept.
			if (selectbook.getName() != null) {
				String name = parseBookName(selectbook.getName());
				bookLabel.setText(name);
				// The new book object is kept only in this dialog; Jstreet.addrbook is not changed
				// here.
				addrbook = new AddressBook(frame, Jstreet, new File(selectbook.getName()));
				addrbook.read();
			}
		}
	}
	
	public String parseBookName(String name) {
		// NUL characters become spaces and are trimmed off. The text is then cut one character
		// before the extension and after the last path separator, leaving just the base file name.
		name = new String(name.replace((char)0, ' ').trim());
		name = new String(name.substring(0, name.lastIndexOf(jstreet.ADDRBOOKEXT)-1));
		name = new String(name.substring(name.lastIndexOf(File.separator)+1));
		return name;
	}
	
	/** Process window events, primarily close. */
	public void processWindowEvent(WindowEvent evt) {
		if (evt.getID() == WindowEvent.WINDOW_CLOSING) {
			close();
		} else {
			super.processWindowEvent(evt);
		}
	}
	
	/** Closes the dialog and releases system resources. */
	public void close() {
		dispose();
	}
	
	/** Load the address list. */
	private void loadAddressList(File file) {
		PopFileProcedure pop = new PopFileProcedure();
		Vector addrVector = null;
		// Headers are read in this order, so the list shows senders first and then each group of
		// recipients.
		String[] hdr = {"from", "reply-to", "to", "cc", "bcc"};
		String text = null;

		pop.readHeaders(file);
		for (int i=0; i < hdr.length; i++) {
			text = pop.getHeader(hdr[i]);
			// Last15.parseAddresses splits each header into separate addresses, and each one is
			// added with its header name in brackets.
			addrVector = Last15.parseAddresses(text);
			for (int j=0; j < addrVector.size(); j++) {
				list.add(String.valueOf((String)addrVector.elementAt(j)).concat(" [")
					.concat(hdr[i]).concat("]"));
			}
		}
	}
	
}
