/*
 * Shows a modal dialog that lets the user edit one color code description in a text field, with OK
 * and Cancel buttons. The constructor builds and shows the dialog, and because it is modal, the
 * constructor returns only after the dialog is disposed. The caller then reads getReturn to learn
 * whether OK was accepted, and toString for the resulting text. Releasing Enter on the field or on
 * a button is routed into actionPerformed, and closing the window counts as Cancel.
 */
package dalviro.mailer;

import java.awt.AWTEvent;
import java.awt.Button;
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

public class EditColorCode extends Dialog implements KeyListener, ActionListener {
	/**
	 * Set to true only by an accepted OK; it stays false after Cancel, Enter on Cancel, or closing
	 * the window.
	 */
	private boolean ret_code;
	private Frame parent;
	/**
	 * Holds the starting text until OK succeeds, then the trimmed edited text; toString returns it
	 * in either case.
	 */
	private String text;
	
	private Button okButton, cancelButton;
	private TextField textField;
	EditColorCode (Frame parent, String text) {
		//create & display edit dialog
		super (parent, "Change a Color Code Description", true);
		this.parent = parent;
		ret_code = false;
		this.text = text;
		setupDialog ();
	}
	
	private void setupDialog () {
		GridBagLayout grid = new GridBagLayout ();
		// Rows 0, 2 and 4 and columns 0, 2 and 5 are spacers, so components sit at rows 1 and 3
		// and columns 1 and 3; the text field spans columns 3 to 5.
		int[] rowHeights = new int[] {5, 20, 10, 20, 5};
		int[] columnWidths = new int[] {5, 80, 5, 80, 100, 5};
		double[] rowWeights = new double[] {0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0};
		double[] columnWeights = new double[] {0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0};
		grid.rowHeights = rowHeights;
		grid.columnWidths = columnWidths;
		grid.rowWeights = rowWeights;
		grid.columnWeights = columnWeights;
		
		GridBagConstraints con = new GridBagConstraints ();
		
		Label label = new Label ("Color Code", Label.RIGHT);
		add (label);
		jstreet.reset (con);
		con.gridx = 1; con.gridy = 1;
		grid.setConstraints (label, con);

		textField = new TextField (text);
		textField.addKeyListener (this);
		add (textField);
		jstreet.reset (con);
		con.gridx = 3; con.gridy = 1; con.gridwidth = 3;
		grid.setConstraints (textField, con);
		
		okButton = new Button ("OK");
		okButton.addActionListener (this);
		okButton.addKeyListener (this);
		add (okButton);
		jstreet.reset (con);
		con.gridx = 1; con.gridy = 3;
		grid.setConstraints (okButton, con);
		
		cancelButton = new Button ("Cancel");
		cancelButton.addActionListener (this);
		cancelButton.addKeyListener (this);
		add (cancelButton);
		jstreet.reset (con);
		con.gridx = 3; con.gridy = 3;
		grid.setConstraints (cancelButton, con);
		
		setLayout (grid);
		pack ();
		setResizable (false);
		jstreet.centerDialog (this, parent);
		enableEvents (AWTEvent.WINDOW_EVENT_MASK);
		// Must come last: for a modal dialog, show blocks here until dispose, so every component
		// and listener has to be in place first.
		show ();
	}
	
	public void keyPressed (KeyEvent e) {
	}
	public void keyReleased (KeyEvent e) {
		// Enter on the text field or the OK button acts as OK; only Enter on the Cancel button
		// acts as Cancel. The synthetic event carries just the chosen button as its source, which
		// is all actionPerformed checks.
		if (e.getKeyCode () == KeyEvent.VK_ENTER) {
			Object evt = okButton;
			if (e.getSource () == cancelButton)
				evt = cancelButton;
			ActionEvent ae = new ActionEvent (evt, ActionEvent.ACTION_PERFORMED, "");
			actionPerformed (ae);
		}
	}
	public void keyTyped (KeyEvent e) {
	}
		
	public void actionPerformed (ActionEvent e) {
		//OK button sets ret_code to true and closes the dialog if the text is not zero length
		//Cancel button leaves ret_code false and closes the dialog
		if (e.getSource () == okButton) {
			// Whitespace-only input counts as empty: the dialog stays open behind a message box
			// and nothing is stored.
			if (textField.getText ().trim ().length () > 0) {
				text = new String (textField.getText ().trim ());
				ret_code = true;
				dispose ();
			}
			else
				new MsgBox (parent, "Please enter a color code description.");
		}
		else if (e.getSource () == cancelButton)
			dispose ();
	}
	public void processWindowEvent (WindowEvent evt) {
		//Cancel requested from system menu
		if (evt.getID () == WindowEvent.WINDOW_CLOSING)
			dispose ();
		else
			super.processWindowEvent (evt);
	}
	public boolean getReturn () {
		return ret_code;
	}
	public String toString () {
		return text;
	}
}
