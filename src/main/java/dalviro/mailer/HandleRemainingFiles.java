/*
 * Shows a modal list of the file names in a given directory and lets the user pick one to handle
 * as an attachment. The constructor builds and shows the dialog in one step, and because the
 * dialog is modal the show call returns only once the dialog is disposed. OK, Enter on a button,
 * or an action in the list (a double-click or Enter on an item) opens a HandleAttachFile dialog
 * for the selected name while this list stays open. Cancel or closing the window disposes it.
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

public class HandleRemainingFiles extends Dialog
		implements KeyListener, ActionListener
{

	private jstreet			Jstreet;
	private Frame			frame;
	private File			dir;
	private Button			okButton;
	private Button			cancelButton;
	private List			list;

	/**
	 * Constructor.
	 */
	HandleRemainingFiles(Frame frame, jstreet Jstreet, File dir)
	{
		super(frame, "Remaining Attachment Files", true);
		this.frame = frame;
		this.Jstreet = Jstreet;
		this.dir = dir;
		setupDialog();
	}

	/**
	 * Lays out and shows the dialog.
	 */
	public void setupDialog()
	{
		GridBagLayout grid = new GridBagLayout();

		// Fixed layout: the list spans the two 100-pixel rows, row 3 (20 pixels) holds the
		// buttons, and rows 2 and 4 are 5-pixel spacers; columns 1 and 3 are the 60-pixel button
		// cells, and the zero weights keep every cell at its set size.
		int rowHeights[] = { 100, 100, 5, 20, 5 };
		int columnWidths[] = { 5, 60, 5, 60, 100, 5 };
		double rowWeights[] = { 0.0, 0.0, 0.0, 0.0, 0.0,
												0.0, 0.0, 0.0, 0.0};
		double columnWeights[] = { 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0};

		grid.rowHeights = rowHeights;
		grid.columnWidths = columnWidths;
		grid.rowWeights = rowWeights;
		grid.columnWeights = columnWeights;

		GridBagConstraints con = new GridBagConstraints();

		list = new List();
		list.addActionListener(this);
		add(list);
		jstreet.reset(con);
		con.gridx = 0;
		con.gridy = 0;
		con.gridwidth = 6;
		con.gridheight = 2;
		grid.setConstraints(list, con);

		// Get list of unhandled files and insert into the list.
		//
		String file[] = dir.list();
		for (int i=10; i < file.length; i++)
		{
			list.add(file[i]);
		}
		if (list.getItemCount() > 0)
		{
			// Preselecting the first name lets OK act at once; with an empty list nothing is
			// selected and OK does nothing.
			list.select(0);
		}

		okButton = new Button("OK");
		okButton.addActionListener(this);
		okButton.addKeyListener(this);
		add(okButton);
		jstreet.reset(con);
		con.gridx = 1;
		con.gridy = 3;
		grid.setConstraints(okButton, con);

		cancelButton = new Button("Cancel");
		cancelButton.addActionListener(this);
		cancelButton.addKeyListener(this);
		add(cancelButton);
		jstreet.reset(con);
		con.gridx = 3;
		con.gridy = 3;
		grid.setConstraints(cancelButton, con);

		setLayout(grid);
		pack();
		setResizable(false);
		jstreet.centerDialog(this, frame);
		enableEvents(AWTEvent.WINDOW_EVENT_MASK);
		show();
	}

	public void keyPressed(KeyEvent e)
	{
	}

	public void keyReleased(KeyEvent e)
	{
		if (e.getKeyCode() == KeyEvent.VK_ENTER)
		{
			// Enter on either button becomes the same action event a click would give; any other
			// source defaults to OK.
			Object evt = okButton;
			if (e.getSource() == cancelButton)
			{
				evt = cancelButton;
			}
			ActionEvent ae = new ActionEvent(evt,
					ActionEvent.ACTION_PERFORMED, "");
			actionPerformed(ae);
		}
	}

	public void keyTyped(KeyEvent e)
	{
	}

	public void actionPerformed(ActionEvent e)
	{
		if ((e.getSource() == okButton) || (e.getSource() == list ))
		{
			// getSelectedItem is null when nothing is selected, and the action is then ignored.
			if (list.getSelectedItem() != null)
			{
				new HandleAttachFile(frame, Jstreet, dir,
							"Attachment: " + list.getSelectedItem() );
			}
		}
		else if (e.getSource() == cancelButton)
		{
			dispose();
		}
	}

	public void processWindowEvent(WindowEvent evt)
	{
		if (evt.getID() == WindowEvent.WINDOW_CLOSING)
		{
			dispose();
		} else {
			super.processWindowEvent(evt);
		}
	}
}
