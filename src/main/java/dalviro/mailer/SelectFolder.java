/*
 * Wraps a FolderList tree in a modal dialog so the user can pick a folder, with extra filing
 * choices when compose is true. initDialog lays out the tree and buttons and loads the tree, but
 * never shows the dialog. The caller shows it and afterwards reads ret_code, getSelection and
 * getSelectedFolder. OK, Enter and a left double-click in the tree all lead to processSelection,
 * which either accepts the choice and closes, or reports why not and keeps the dialog open. New,
 * Expand All and Collapse All change the tree without closing the dialog.
 */
package dalviro.mailer;

import java.awt.AWTEvent;
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowEvent;

/**
 * Prompt the user to select a folder from a folder list and return the selected
 * folder.
 * 
 */

public class SelectFolder extends Dialog implements KeyListener,
		ActionListener, MouseListener {

	// selection options reported back when the dialog is confirmed
	static final int CHECK_FOLDER = 0, CHECK_CURRENT = 10, CHECK_NONE = 11;

	/**
	 * Reference back to parent frame.
	 */
	private Frame frame;

	/**
	 * Return code, true for OK, false for Cancel
	 */
	public boolean ret_code;

	/**
	 * True if the class was invoked to select a folder for composing messages.
	 */
	public boolean compose;

	/**
	 * True if the outbox folder is to be concealed in the folder list for the
	 * class operating in compose mode.
	 */
	public boolean noOutbox;

	/**
	 * Indicates which option was selected when the dialog is confirmed.
	 */
	private int selection;

	/**
	 * The user selected folder.
	 */
	private FolderItem Folder;

	/**
	 * Active folder in the application, this selection is not valid.
	 */
	private FolderItem currentFolder;

	/**
	 * Contains a list of available folders.
	 */
	private FolderList folderlist;

	/**
	 * Reference back to parent class.
	 */
	private jstreet Jstreet;

	/**
	 * Checkbox group for compose mode, allows the user the select from the
	 * available options.
	 */
	private CheckboxGroup checkGroup;

	/**
	 * The directory where the folder profile is located.
	 */
	private String Dir;

	/**
	 * Use the current month/year folder in compose mode.
	 */
	private Checkbox currentCheck;

	/**
	 * The user decides to do not file the outgoing message in compose mode.
	 */
	private Checkbox noneCheck;

	/**
	 * The user decides to file the outgoing message in the selected folder in
	 * compose mode.
	 */
	private Checkbox selCheck;

	/**
	 * OK button.
	 */
	private Button okButton;

	/**
	 * Cancel button.
	 */
	private Button cancelButton;

	/**
	 * Create a folder button.
	 */
	private Button createButton;

	/**
	 * Expand all folders button.
	 */
	private Button expandButton;

	/**
	 * Collapse all folders button.
	 */
	private Button collapseButton;

	/**
	 * Constructor for compose mode.
	 */

	SelectFolder(Frame frame, jstreet Jstreet, String dir, boolean compose,
			boolean noOutbox) {
		// Used when filing an outgoing message: currentFolder stays null, so processSelection
		// never rejects the active folder.
		super(frame, "Select a Folder", true);
		// initialize class variables
		this.compose = compose;
		this.noOutbox = noOutbox;
		this.frame = frame;
		this.Jstreet = Jstreet;
		this.Folder = null;
		this.ret_code = false;
		this.currentFolder = null;
		this.Dir = dir;
		initDialog();
	}

	/**
	 * Constructor.
	 */
	SelectFolder(Frame frame, jstreet Jstreet, String dir,
			FolderItem activeFolder) {
		// compose stays false here, so the checkboxes are never created, and the compose tests in
		// processSelection short-circuit before touching them.
		super(frame, "Select a Folder", true);
		// initialize class variables
		this.frame = frame;
		this.Jstreet = Jstreet;
		this.Folder = null;
		this.ret_code = false;
		this.currentFolder = activeFolder;
		this.Dir = dir;
		initDialog();
	}

	/**
	 * Setup dialog to prompt user for the selection of a folder.
	 */
	private void initDialog() {
		GridBagLayout grid = new GridBagLayout();
		GridBagConstraints con;
		// setup layout of UI
		int[] rht = { 250, 2, 2, 2, 5, 20, 5 };
		// Eleven columns with buttons at the odd ones, 1 to 9, and 5-pixel gaps between them. The
		// tree spans all eleven columns, and rows 1 to 3 hold the compose checkboxes or stay
		// empty.
		int[] cwt = { 5, 80, 5, 80, 5, 80, 5, 80, 5, 80, 5 };
		double[] rwt = { 10, 0, 0, 0, 0, 0, 0 };
		// Equal column weights spread extra width evenly, while only row 0, the tree, takes extra
		// height.
		double[] cwth = { 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10 };
		grid.rowHeights = rht;
		grid.columnWidths = cwt;
		grid.rowWeights = rwt;
		grid.columnWeights = cwth;
		con = new GridBagConstraints();
		// list of folders to choose from
		folderlist = new FolderList(Jstreet, Dir, false);
		folderlist.setRmbActive(false);
		// Passes noOutbox, which is false when the active-folder constructor is used.
		folderlist.setCompose(noOutbox);
		folderlist.setRootVisible(false);
		folderlist.setPreferredSize(60, 60);
		add(folderlist);
		// The listener is on the viewport, so mouseClicked sees clicks inside the scrolled tree
		// area.
		folderlist.getViewport().addMouseListener(this);
		jstreet.reset(con);
		con.gridx = 0;
		con.gridy = 0;
		con.gridwidth = 11;
		grid.setConstraints(folderlist, con);
		// The three checkboxes share checkGroup, so exactly one is on; "selected folder" starts
		// on, which leaves selection at CHECK_FOLDER.
		if (compose) {
			// add some radio buttons for the filing options in compose mode
			checkGroup = new CheckboxGroup();
			selCheck = new Checkbox("File message to the selected folder",
					true, checkGroup);
			add(selCheck);
			jstreet.reset(con);
			con.gridx = 1;
			con.gridy = 1;
			con.gridwidth = 9;
			grid.setConstraints(selCheck, con);
			currentCheck = new Checkbox(
					"File message to the current month/year folder", false,
					checkGroup);
			add(currentCheck);
			jstreet.reset(con);
			con.gridx = 1;
			con.gridy = 2;
			con.gridwidth = 9;
			grid.setConstraints(currentCheck, con);
			noneCheck = new Checkbox("Do not file message", false, checkGroup);
			add(noneCheck);
			jstreet.reset(con);
			con.gridx = 1;
			con.gridy = 3;
			con.gridwidth = 9;
			grid.setConstraints(noneCheck, con);
		}
		// ****control buttons****
		okButton = new Button("OK");
		okButton.addActionListener(this);
		okButton.addKeyListener(this);
		add(okButton);
		jstreet.reset(con);
		con.gridx = 1;
		con.gridy = 5;
		grid.setConstraints(okButton, con);
		cancelButton = new Button("Cancel");
		cancelButton.addActionListener(this);
		cancelButton.addKeyListener(this);
		add(cancelButton);
		jstreet.reset(con);
		con.gridx = 3;
		con.gridy = 5;
		grid.setConstraints(cancelButton, con);
		createButton = new Button("New");
		createButton.addActionListener(this);
		createButton.addKeyListener(this);
		add(createButton);
		jstreet.reset(con);
		con.gridx = 5;
		con.gridy = 5;
		grid.setConstraints(createButton, con);
		expandButton = new Button("Expand All");
		expandButton.addActionListener(this);
		expandButton.addKeyListener(this);
		add(expandButton);
		jstreet.reset(con);
		con.gridx = 7;
		con.gridy = 5;
		grid.setConstraints(expandButton, con);
		collapseButton = new Button("Collapse All");
		collapseButton.addActionListener(this);
		collapseButton.addKeyListener(this);
		add(collapseButton);
		jstreet.reset(con);
		con.gridx = 9;
		con.gridy = 5;
		grid.setConstraints(collapseButton, con);
		setLayout(grid);
		// calculate preferred size
		pack();
		jstreet.centerDialog(this, null);
		enableEvents(AWTEvent.WINDOW_EVENT_MASK);
		folderlist.load();
	}

	/**
	 * Mouse event performed.
	 * 
	 * @param e
	 *            Mouse event.
	 */
	public void mouseClicked(MouseEvent e) {
		ActionEvent ev;
		// getModifiers must equal BUTTON1_MASK exactly, so a single click, or a left double-click
		// with Shift or Ctrl held, is ignored.
		if ((e.getModifiers() == MouseEvent.BUTTON1_MASK)
				&& (e.getClickCount() > 1)) {
			// simulate a OK button press
			ev = new ActionEvent(okButton, ActionEvent.ACTION_PERFORMED, "");
			actionPerformed(ev);
		}
	}

	/**
	 * Mouse enteres a component.
	 * 
	 * @param e
	 *            Mouse event.
	 */
	public void mouseEntered(MouseEvent e) {
	}

	/**
	 * Mouse exits a component.
	 * 
	 * @param e
	 *            Mouse event.
	 */
	public void mouseExited(MouseEvent e) {
	}

	/**
	 * Mouse button is pressed.
	 * 
	 * @param e
	 *            Mouse event.
	 */
	public void mousePressed(MouseEvent e) {
	}

	/**
	 * Mouse button is released.
	 * 
	 * @param e
	 *            Mouse event.
	 */
	public void mouseReleased(MouseEvent e) {
	}

	/**
	 * Virtual key pressed.
	 * 
	 * @param e
	 *            Key event.
	 */
	public void keyPressed(KeyEvent e) {
	}

	/**
	 * Virtual key released.
	 * 
	 * @param e
	 *            Key event.
	 */
	public void keyReleased(KeyEvent e) {
		if (e.getKeyCode() == KeyEvent.VK_ENTER) {
			Object evt = okButton;
			// The source is the button holding focus, so Enter fires that button; any other source
			// falls back to OK.
			if (e.getSource() == cancelButton)
				evt = cancelButton;
			else if (e.getSource() == createButton)
				evt = createButton;
			else if (e.getSource() == expandButton)
				evt = expandButton;
			else if (e.getSource() == collapseButton)
				evt = collapseButton;
			ActionEvent ae = new ActionEvent(evt, ActionEvent.ACTION_PERFORMED,
					"");
			actionPerformed(ae);
		}
	}

	/**
	 * Virtual key typed.
	 * 
	 * @param e
	 *            Key event.
	 */
	public void keyTyped(KeyEvent e) {
	}

	/**
	 * Button pressed.
	 * 
	 * @param e
	 *            Action event.
	 */
	public void actionPerformed(ActionEvent e) {
		FolderCreateDecide check;
		// OK hands off to processSelection, which decides for itself whether to close; New, Expand
		// All and Collapse All keep the dialog open.
		if (e.getSource() == okButton)
			processSelection();
		else if (e.getSource() == cancelButton)
			Close();
		else if (e.getSource() == createButton) {
			// getChoice is read after show returns, and any value other than 1 or 2 leaves the
			// tree unchanged.
			check = new FolderCreateDecide(frame);
			check.show();
			// 1 creates a top level folder, 2 a subfolder
			switch (check.getChoice()) {
			case 1:
				folderlist.createFolder(Jstreet);
				break;
			case 2:
				folderlist.createSubFolder(Jstreet);
				break;
			}
		} else if (e.getSource() == expandButton)
			folderlist.expandCollapse(true);
		else if (e.getSource() == collapseButton)
			folderlist.expandCollapse(false);
	}

	/**
	 * Process the user's selection in the folder list. First test to see what
	 * the user selected and see if that selection was valid. We will not allow
	 * the user to select the currently active folder. If the message can be
	 * marked with a selection then we just return that option instead of what
	 * was selected in the list.
	 */
	public void processSelection() {
		FolderItem item;
		String fpath = null, cpath = null;
		// The tests run in order, so a compose radio choice wins over the tree: with "current
		// month/year" or "Do not file" chosen, the tree selection is ignored and Folder stays
		// null.
		if (compose && currentCheck.getState()) {
			selection = CHECK_CURRENT;
			ret_code = true;
		} else if (compose && noneCheck.getState()) {
			selection = CHECK_NONE;
			ret_code = true;
		} else if (currentFolder == null) {
			ret_code = true;
		} else {
			item = (FolderItem) folderlist.getSelectedNode();
			if (item != null)
				fpath = item.getPath().getAbsolutePath();
			// Folders are compared by absolute path string; equal strings mean the user picked the
			// active folder, and the choice is rejected.
			cpath = currentFolder.getPath().getAbsolutePath();
			if (fpath == null)
				new MsgBox(Jstreet, "No folder is currently selected.");
			else if (fpath.compareTo(cpath) != 0)
				ret_code = true;
			else
				new MsgBox(Jstreet,
						"The currently active folder in the application is not a valid selection.");
		}
		// ret_code starts false and is never reset, so after a rejected choice it is still false
		// and the dialog stays open for another try.
		if (ret_code) {
			// selection keeps its default 0, CHECK_FOLDER, unless a compose option set it above,
			// so only a folder pick stores the tree node.
			if (selection == CHECK_FOLDER)
				Folder = (FolderItem) folderlist.getSelectedNode();
			Close();
		}
	}

	/**
	 * Capture window events.
	 * 
	 * @param evt
	 *            Window event.
	 */
	public void processWindowEvent(WindowEvent evt) {

		if (evt.getID() == WindowEvent.WINDOW_CLOSING) {
			// Closing the window goes through Close just like Cancel, leaving ret_code false.
			Close();
		} else
			super.processWindowEvent(evt);
	}

	/**
	 * Close the select folder dialog.
	 */
	private void Close() {
		dispose();
	}

	/**
	 * Return the user selected folder.
	 * 
	 * @return FolderItem The user selected folder.
	 */
	public FolderItem getSelectedFolder() {
		// Null after Cancel, after choosing a compose filing option, or when nothing was selected.
		return (Folder);
	}

	/**
	 * Return the selection option.
	 * 
	 * @return int The selected option.
	 */
	public int getSelection() {
		// CHECK_CURRENT (10) and CHECK_NONE (11) come only from compose mode; otherwise the result
		// is CHECK_FOLDER (0), even after Cancel.
		return (selection);
	}
}
