/*
 * Asks the user in a modal dialog whether the program should use long file names or 8.3 short
 * names, with fixed text lines explaining the choice. The constructor builds and lays out the
 * labels, two radio-style checkboxes, OK and Cancel, then shows the dialog, which blocks until it
 * is disposed. Afterwards getReturn gives true for long names and false for short. Only OK reads
 * the checkboxes, so Cancel or closing the window leaves the default true.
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
import java.awt.Label;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowEvent;

public class LongDialog extends Dialog implements KeyListener, ActionListener {
	private Frame frame;
	private Button okButton;
	private Button cancelButton;
	/**
	 * Starts true, so any exit other than OK reports the long-name choice.
	 */
	private boolean ret_code = true;
	private CheckboxGroup checkGroup;
	private Checkbox checkLong;
	private Checkbox checkShort;
	LongDialog(Frame frame) {
		super(frame, "Specify a File Naming Preference", true);
		this.frame = frame;
		setupDialog();

	} // end of constructor
	public void setupDialog() {
		// Create a GridBagLayout to lay out the components in this dialog.
		// Layout the components in a 6-column grid, one row per line.
		int row = 0;
		String txt[] = { "Most operating systems use file systems which support practically unlimited", "filename lengths. But other operating systems can be run on the original FAT", "file system, which only supports filenames of up to 8 characters, with an", "optional extension of up to 3 characters. If you need to be able to run the J", "Street Mailer on a FAT partition, then the program needs to know that it must", "use \"short\" (8.3) names for its files and directories.", "", "You will want to choose this option if you have no partitions that don't use", "the FAT file system, or if you want to share a single J Street Mailer", "installation among operating systems whose only file system in common is FAT.", "Be aware that if you choose to use the J Street Mailer on a FAT partition,", "your account names, folder names, address book names, draft names, etc., will", "have to adhere to the 8.3-character FAT filename limitation." };
		String txt2[] = { "If you are unsure which answer to choose, \"long file names\" is most likely the", "right answer for you. If you had a need to use \"short file names\", you would", "probably know it." };
		// The layout has one row per text line plus three rows for the two checkboxes and the
		// buttons, 19 in all. That leaves 21 rows against 19 used, and the spare last row absorbs
		// extra vertical space.
		int num = txt.length + txt2.length + 5;

		GridBagLayout grid = new GridBagLayout();
		int rowHeights[] = new int[num];
		// Columns are margin, button, gap, button, wide text column and margin. Text spans columns
		// 1 to 4, the checkboxes start indented at column 2, and only the last column takes extra
		// width.
		int columnWidths[] = { 5, 60, 5, 60, 350, 5 };
		double rowWeights[] = new double[num];
		double columnWeights[] = { 0, 0, 0, 0, 0, 10 };
		// Every row has a 5-pixel minimum height and no weight, except the last.
		for (int i = 0; i < num; i++) {
			rowHeights[i] = 5;
			rowWeights[i] = 0;
		}
		rowWeights[num - 1] = 10;

		grid.rowHeights = rowHeights;
		grid.columnWidths = columnWidths;
		grid.rowWeights = rowWeights;
		grid.columnWeights = columnWeights;

		GridBagConstraints con = new GridBagConstraints();

		// Explanatory text lines
		Label label;
		for (int i = 0; i < txt.length; i++) {
			label = new Label(txt[i]);
			this.add(label);
			jstreet.reset(con);
			con.gridx = 1;
			con.gridy = row++;
			con.gridwidth = 4;
			// setConstraints stores a copy of con, so one constraints object can be reused for
			// every component.
			grid.setConstraints(label, con);
		}

		checkGroup = new CheckboxGroup();

		// Both checkboxes share one group, so selecting one clears the other; long names is
		// preselected.
		checkLong = new Checkbox("Use extended file names", checkGroup, true);
		// Key listeners on the checkboxes let Enter pressed there confirm the dialog as OK.
		checkLong.addKeyListener(this);
		this.add(checkLong);
		jstreet.reset(con);
		con.gridx = 2;
		con.gridy = row++;
		con.gridwidth = 3;
		grid.setConstraints(checkLong, con);

		checkShort = new Checkbox("Use short file names (limited to 8.3)", checkGroup, false);
		checkShort.addKeyListener(this);
		this.add(checkShort);
		jstreet.reset(con);
		con.gridx = 2;
		con.gridy = row++;
		con.gridwidth = 3;
		grid.setConstraints(checkShort, con);

		for (int i = 0; i < txt2.length; i++) {
			label = new Label(txt2[i]);
			this.add(label);
			jstreet.reset(con);
			con.gridx = 1;
			con.gridy = row++;
			con.gridwidth = 4;
			grid.setConstraints(label, con);
		}

		okButton = new Button("OK");
		okButton.addActionListener(this);
		okButton.addKeyListener(this);
		this.add(okButton);
		jstreet.reset(con);
		con.gridx = 1;
		// OK and Cancel share the row after the last text line, in the two 60-pixel columns.
		con.gridy = row;
		grid.setConstraints(okButton, con);

		cancelButton = new Button("Cancel");
		cancelButton.addActionListener(this);
		cancelButton.addKeyListener(this);
		this.add(cancelButton);
		jstreet.reset(con);
		con.gridx = 3;
		con.gridy = row;
		grid.setConstraints(cancelButton, con);

		// The layout is set after all constraints are registered; pack then sizes the dialog from
		// preferred sizes and the minimum row and column sizes.
		this.setLayout(grid);
		this.pack();
		this.setResizable(false);

		// Center this dialog on the active frame
		jstreet.centerDialog(this, frame);

		// Listen for window events (close button clicked).
		this.enableEvents(AWTEvent.WINDOW_EVENT_MASK);
		// For a modal dialog, show blocks until dispose, so the constructor returns only after the
		// user has answered.
		show();
	} // end of setupDialog method
	public boolean getReturn() {
		return this.ret_code;
	}
	public void keyPressed(KeyEvent e) {

	} // end of keyPressed method
	public void keyReleased(KeyEvent e) {
		Object evt;
		ActionEvent ae;

		// ***********************************************************************
		//
		// process key releases
		//
		// ***********************************************************************
		if (e.getKeyCode() == KeyEvent.VK_ENTER) {
			// Enter defaults to OK; only Enter released while Cancel has focus maps to Cancel.
			evt = okButton;
			if (e.getSource() == cancelButton)
				evt = cancelButton;

			// A synthetic action event sends keyboard confirmation through the same handler as
			// mouse clicks.
			ae = new ActionEvent(evt, ActionEvent.ACTION_PERFORMED, "");
			actionPerformed(ae);
		}
	} // end of keyReleased method
	public void keyTyped(KeyEvent e) {

	} // end of keyTyped method
	public void actionPerformed(ActionEvent e) {

		if (e.getSource() == okButton) {
			// Only OK records the choice: true if the long-name box is selected, false otherwise.
			this.ret_code = this.checkLong.getState();
			this.dispose();
		} else if (e.getSource() == cancelButton) {
			this.dispose();
		}
	} // end of actionPerformed method
	public void processWindowEvent(WindowEvent evt) {
		// The window's close button dismisses the dialog like Cancel; other window events get the
		// default handling.
		if (evt.getID() == WindowEvent.WINDOW_CLOSING)
			this.dispose();
		else
			super.processWindowEvent(evt);
	} // end of processWindowEvent method
} // end of LongDialog
