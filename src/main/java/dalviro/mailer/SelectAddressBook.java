/*
 * Shows a modal list of address book titles and lets the user open or delete one. The constructor
 * fills bvector through AddrBook.loadAddressBookVector, then setupDialog lists the titles in the
 * same order and calls show. On a modal dialog, show blocks until dispose, so the constructor
 * returns only after the user closes the dialog. OK, double-click and Enter all go through
 * actionPerformed, which stores the chosen book's file name for getName. Delete removes the book's
 * file and the entry at the same index in both bvector and the list.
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
import java.io.File;
import java.util.Vector;

/**
 * Allows the user to select from a list of available address books to be
 * opened.
 * 
 */

public class SelectAddressBook extends Dialog implements KeyListener,
		ActionListener {

	/**
	 * Parent frame for this dialog.
	 */
	private Frame frame;

	/**
	 * Reference back to parent class.
	 */
	private jstreet Jstreet;

	/**
	 * OK button.
	 */
	private Button okButton;

	/**
	 * Cancel button.
	 */
	private Button cancelButton;

	/**
	 * Delete button.
	 */
	private Button deleteButton;

	/**
	 * Name of selected address book.
	 */
	private String bookName;

	/**
	 * List of available address books.
	 */
	private List list;

	/**
	 * Contains a list of address book titles and file names associated with
	 * them.
	 */
	private Vector bvector;

	/**
	 * Constructor.
	 * 
	 * @param frame
	 *            Reference back to parent frame.
	 * @param inno
	 *            Reference back to parent class.
	 */
	SelectAddressBook(Frame frame, jstreet inno) {
		super(frame, "Open an Address Book", true);
		this.frame = frame;
		Jstreet = inno;
		bvector = null;
		bvector = new Vector();
		// load the available address books
		AddrBook.loadAddressBookVector(bvector, inno);
		// now setup address book dialog
		setupDialog();
	}

	/**
	 * Setup the dialog window.
	 */
	public void setupDialog() {

		GridBagLayout grid = new GridBagLayout();
		GridBagConstraints con;
		// setup layout of UI
		int[] rht = { 150, 5, 20, 5 };
		// Seven columns: the list spans all of them, the buttons sit in columns 1, 3 and 5 with
		// 5-pixel gaps, and the 150-pixel column 4 pushes Delete away from Cancel.
		int[] cwt = { 5, 60, 5, 60, 150, 60, 5 };
		double[] rwt = { 0, 0, 0, 10 };
		double[] cwth = { 0, 0, 0, 0, 0, 0, 10 };
		grid.rowHeights = rht;
		grid.columnWidths = cwt;
		grid.rowWeights = rwt;
		grid.columnWeights = cwth;
		con = new GridBagConstraints();
		// list of available address books
		list = new List();
		// An AWT List fires an action event on a double-click or Enter on an item, and
		// actionPerformed treats that like OK.
		list.addActionListener(this);
		add(list);
		jstreet.reset(con);
		con.gridx = 0;
		con.gridy = 0;
		con.gridwidth = 7;
		grid.setConstraints(list, con);
		// populate the list with the address book titles
		for (int i = 0; i < bvector.size(); i++)
			list.add(((AddressBook) (bvector.elementAt(i))).getTitle());
		// select the first entry in the list
		if (list.getItemCount() > 0)
			list.select(0);
		// OK button
		okButton = new Button("OK");
		okButton.addActionListener(this);
		okButton.addKeyListener(this);
		add(okButton);
		jstreet.reset(con);
		con.gridx = 1;
		con.gridy = 2;
		grid.setConstraints(okButton, con);
		// cancel button
		cancelButton = new Button("Cancel");
		cancelButton.addActionListener(this);
		cancelButton.addKeyListener(this);
		add(cancelButton);
		jstreet.reset(con);
		con.gridx = 3;
		con.gridy = 2;
		grid.setConstraints(cancelButton, con);
		// delete button
		deleteButton = new Button("Delete");
		deleteButton.addActionListener(this);
		deleteButton.addKeyListener(this);
		add(deleteButton);
		jstreet.reset(con);
		con.gridx = 5;
		con.gridy = 2;
		grid.setConstraints(deleteButton, con);
		setLayout(grid);
		// calculate preferred size
		pack();
		setResizable(false);
		jstreet.centerDialog(this, frame);
		enableEvents(AWTEvent.WINDOW_EVENT_MASK);
		show();
	}

	/**
	 * Return name of selected address book.
	 * 
	 * @return Name of selected address book.
	 */
	public String getName() {
		// Overrides Component.getName, so it returns the chosen book's file name, or null after
		// Cancel, a window close or an OK with nothing selected.
		return (bookName);
	}

	/**
	 * Virtual key pressed.
	 * 
	 * @param e
	 *            Keyboard event.
	 */
	public void keyPressed(KeyEvent e) {
	}

	/**
	 * Virtual key released.
	 * 
	 * @param e
	 *            Keyboard event.
	 */
	public void keyReleased(KeyEvent e) {
		if (e.getKeyCode() == KeyEvent.VK_ENTER) {
			Object evt = okButton;
			// Enter on Cancel or Delete acts for that button; anywhere else it is handled as OK.
			if (e.getSource() == cancelButton)
				evt = cancelButton;
			else if (e.getSource() == deleteButton)
				evt = deleteButton;
			ActionEvent ae = new ActionEvent(evt, ActionEvent.ACTION_PERFORMED,
					"");
			actionPerformed(ae);
		}
	}

	/**
	 * Virtual key typed.
	 * 
	 * @param e
	 *            Keyboard event.
	 */
	public void keyTyped(KeyEvent e) {
	}

	/**
	 * Button selected.
	 * 
	 * @param e
	 *            Action event.
	 */
	public void actionPerformed(ActionEvent e) {
		int item;
		MsgBox msg;
		File file;
		// OK button
		if ((e.getSource() == okButton) || (e.getSource() == list)) {
			item = list.getSelectedIndex();
			if (item >= 0) {
				// The list index is valid in bvector because the list was filled from it in order
				// and deletions remove the same index from both.
				bookName = new String(((AddressBook) (bvector.elementAt(item)))
						.getFileName());
				dispose();
			} else
				new MsgBox(frame, "No address book is selected.");
		}
		// Cancel button
		else if (e.getSource() == cancelButton)
			dispose();
		else if (e.getSource() == deleteButton) {
			item = list.getSelectedIndex();
			if (item >= 0) {
				// 3 asks a yes/no question, 0 is the yes answer
				msg = new MsgBox(frame,
						"Delete the selected address book?",
						3);
				// Any other answer leaves the file, bvector and the list untouched.
				if (msg.ret_code == 0) {
					// delete the address book file
					file = new File(
							((AddressBook) (bvector.elementAt(item)))
									.getFileName());
					if (file.exists() && !file.delete())
						new MsgBox(frame, "Unable to delete the selected address book.");
					else {
						// remove the element from the list
						bvector.removeElementAt(item);
						list.remove(item);
					}
				}
			} else
				new MsgBox(frame, "No address book is selected.");
		}
	}

	/**
	 * Window event received.
	 * 
	 * @param evt
	 *            Event.
	 */
	public void processWindowEvent(WindowEvent evt) {

		// Closing the window behaves like Cancel and leaves bookName null.
		if (evt.getID() == WindowEvent.WINDOW_CLOSING) {
			dispose();
		} else {
			super.processWindowEvent(evt);
		}
	}
}
