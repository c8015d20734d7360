/*
 * Lists the files in dir whose names end in ext, without the extension, and lets the user open or
 * delete one in a modal dialog. The two constructors differ only in the title and the jstreet
 * extension they use. Both then call setupDialog, which fills the list through loadDraftList and
 * calls show, blocking until dispose. On OK, the chosen entry plus ext becomes an absolute path in
 * dir. filename stays null and getReturn stays false unless OK succeeds.
 */
package dalviro.mailer;

import java.awt.AWTEvent;
import java.awt.Button;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.List;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowEvent;
import java.io.File;

public class SelectDraftMessage extends Dialog implements KeyListener,
		ActionListener {

	private Frame frame;

	private Panel panel;

	private Button okButton;

	private Button cancelButton;

	private Button deleteButton;

	private String ext;

	private boolean ret_code;

	private boolean template;

	private String filename;

	private File dir;

	private List list;

	SelectDraftMessage(Frame inno, File dir) {
		super(inno, "Open a Draft Message", true);
		ext = new String("." + jstreet.DRAFTEXT);
		frame = inno;
		this.dir = dir;
		setupDialog();
	}

	SelectDraftMessage(Frame inno, File dir, boolean temp) {
		super(inno, "Open a Message Template", true);
		ext = new String("." + jstreet.TEMPLATEEXT);
		frame = inno;
		this.dir = dir;
		template = temp;
		setupDialog();
	}

	public void setupDialog() {

		GridBagLayout grid = new GridBagLayout();
		GridBagConstraints con;
		int[] rht = {150, 5, 20, 5};
		// Eight columns: the buttons sit in columns 1, 3 and 5, the 100-pixel column 6 pads the
		// right side, and the list spans all eight.
		int[] cwt = {5, 60, 5, 60, 5, 60, 100, 5};
		double[] rwt = {0, 0, 0, 10};
		double[] cwth = {0, 0, 0, 0, 0, 0, 0, 10};
		grid.rowHeights = rht;
		grid.columnWidths = cwt;
		grid.rowWeights = rwt;
		grid.columnWeights = cwth;
		con = new GridBagConstraints();
		list = new List();
		list.addActionListener(this);
		add(list);
		jstreet.reset(con);
		con.gridx = 0;
		con.gridy = 0;
		con.gridwidth = 8;
		grid.setConstraints(list, con);
		// This must run after list is created, because loadDraftList adds entries to it.
		loadDraftList();
		okButton = new Button("OK");
		okButton.addActionListener(this);
		okButton.addKeyListener(this);
		add(okButton);
		jstreet.reset(con);
		con.gridx = 1;
		con.gridy = 2;
		grid.setConstraints(okButton, con);
		cancelButton = new Button("Cancel");
		cancelButton.addActionListener(this);
		cancelButton.addKeyListener(this);
		add(cancelButton);
		jstreet.reset(con);
		con.gridx = 3;
		con.gridy = 2;
		grid.setConstraints(cancelButton, con);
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

	public String getFilename() {
		return (filename);
	}

	public boolean getReturn() {
		return (ret_code);
	}

	public void keyPressed(KeyEvent e) {
	}

	public void keyReleased(KeyEvent e) {
		if (e.getKeyCode() == KeyEvent.VK_ENTER) {
			Object evt = okButton;
			if (e.getSource() == cancelButton)
				evt = cancelButton;
			else if (e.getSource() == deleteButton)
				evt = deleteButton;
			ActionEvent ae = new ActionEvent(evt, ActionEvent.ACTION_PERFORMED,
					"");
			actionPerformed(ae);
		}
	}

	public void keyTyped(KeyEvent e) {
	}

	public void actionPerformed(ActionEvent e) {
		int item;
		File file;
		if ((e.getSource() == okButton) || (e.getSource() == list)) {
			item = list.getSelectedIndex();
			if (item >= 0) {
				// Appending ext to the listed title rebuilds the file name, reversing the cut made
				// in loadDraftList.
				file = new File(dir, list.getItem(item)
						+ ext);
				filename = file.getAbsolutePath();
				// This is the only place it is set, so getReturn stays false after Cancel, a
				// window close or an OK with nothing selected.
				ret_code = true;
				dispose();
			} else
				new MsgBox(frame, "No item is selected.");
		} else if (e.getSource() == cancelButton)
			dispose();
		else if (e.getSource() == deleteButton) {
			item = list.getSelectedIndex();
			if (item >= 0) {
				file = new File(dir, list.getItem(item)
						+ ext);
				if (file.delete())
					list.remove(item);
				else
					new MsgBox(frame, "Unable to delete the selected item.");
			}
		}
	}

	public void processWindowEvent(WindowEvent evt) {

		if (evt.getID() == WindowEvent.WINDOW_CLOSING) {
			dispose();
		} else {
			super.processWindowEvent(evt);
		}
	}

	public void loadDraftList() {

		String[] file;
		int i;
		int spot;

		// File.list returns null when dir is not a readable directory; the list then stays empty,
		// and OK reports that nothing is selected.
		file = dir.list();
		spot = 0;
		if (file != null) {
			for (i = 0; i < file.length; i++) {
				if (file[i].endsWith(ext)) {
					// Cutting at the last dot drops the extension; for example, with ext ".d" the
					// file "Week.3.d" is listed as "Week.3".
					spot = file[i].lastIndexOf('.');
					list.add(file[i].substring(0, spot));
				}
			}
			if (list.getItemCount() > 0)
				list.select(0);
		}
	}
}
