/*
 * Modal dialog that asks for a license number and accepts it only if it passes an arithmetic
 * check. OK, or Enter on OK, strips hyphens and spaces, keeps at most the last 8 characters, and
 * runs validLicNumber, which needs subtracting ADD_VALUE and then dividing by MULT_VALUE to give a
 * whole number. On success the trimmed text is kept in lic and the dialog closes. Register Later
 * or the close box closes it with lic left null, so getLic tells the caller whether a number was
 * accepted.
 */
package dalviro.mailer;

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

/**
 * Registration number dialog
 *
 *<br />CLASS: RegisterCode
 *<br />DESCR: Gets and validates the registration number.
	 **/
	 public class RegisterCode extends Dialog implements KeyListener, ActionListener
	 {
// Class constants.
	static final int ADD_VALUE = 38176275;		// Subtracted from the entered number
	/**
	 * Both constants feed the check in validLicNumber, so changing either changes which numbers
	 * are accepted.
	 */
	static final int MULT_VALUE = 454;			// Divisor of the entered number

// Private type, instance variables.
	private		String					lic;
	private		Frame					parent;
	private		Button					okButton;
	private		Button					cancelButton;
	private		TextField				licField;

// RegisterCode - Constructor
	RegisterCode(Frame parent)
		{
		// The dialog is modal, so the constructor's show call returns only after close.
		super(parent,"Register This Software",true);

		this.parent = parent;
		this.initDialog();
		this.show();

		} /* END OF: RegisterCode()
	        ======================= */

// initDialog - Initialize the dialog
	private void initDialog()
		{
		Label label = null;
		GridBagLayout grid = new GridBagLayout();
		int[] rowHeights = {5,20,5,20,5};
		int[] columnWidths = {5,60,5,60,5,100,5};
		double[] rowWeights = {0.0,0.0,0.0,0.0,10.0};
		double[] columnWeights = {0.0,0.0,0.0,0.0,0.0,0.0,10.0};

		grid.rowHeights = rowHeights;
		grid.columnWidths = columnWidths;
		grid.rowWeights = rowWeights;
		grid.columnWeights = columnWeights;
		GridBagConstraints con = new GridBagConstraints();

		// License Number
		label = new Label("License Number",Label.RIGHT);
		this.add(label);
		jstreet.reset(con);
		con.gridx = 1; con.gridy = 1;  con.gridwidth=3;
		grid.setConstraints(label,con);

		// Eight columns matches the eight characters that validLicNumber checks; longer input can
		// still be typed.
		licField = new TextField("",8);
		licField.setColumns(8);
		licField.addKeyListener(this);
		this.add(licField);
		jstreet.reset(con);
		con.gridx = 5; con.gridy = 1;
		grid.setConstraints(licField,con);

		// Buttons
		okButton = new Button("OK");
		okButton.addActionListener(this);
		okButton.addKeyListener(this);
		this.add(okButton);
		jstreet.reset(con);
		con.gridx = 1; con.gridy = 3;
		grid.setConstraints(okButton,con);

		cancelButton = new Button("Register Later");
		cancelButton.addActionListener(this);
		cancelButton.addKeyListener(this);
		this.add(cancelButton);
		jstreet.reset(con);
		con.gridx = 3; con.gridy = 3;
		grid.setConstraints(cancelButton,con);

		this.setLayout(grid);

		this.pack();
		this.setResizable(false);
		jstreet.centerDialog(this,null);
		this.enableEvents(java.awt.AWTEvent.WINDOW_EVENT_MASK);

		} // END OF: initDialog()
		 // !========================== /

// keyPressed - key is pressed
	public void keyPressed(KeyEvent e)
		{

		} /* END OF: keyPressed()
			 ================== */

// keyReleased - key is released
	public void keyReleased(KeyEvent e)
		{
		ActionEvent ae = null;
		// Enter on the Register Later button acts like clicking it, and Enter anywhere else acts
		// as OK.
		Object evt = okButton;

		if (e.getKeyCode() == e.VK_ENTER)
			{
			if (e.getSource() == cancelButton)
				evt = cancelButton;

			ae = new ActionEvent(evt,ActionEvent.ACTION_FIRST,"");
			actionPerformed(ae);
			} // END IF
		}// END OF: keyReleased()
	 // !==================== /

// keyTyped - key is typed
	public void keyTyped(KeyEvent e)
		{

		} /* END OF: keyTyped()
			 ================ */

// actionPerformed
	public void actionPerformed(ActionEvent e)
		{
		if (e.getSource() == okButton)
			{
			if (validLicNumber(licField.getText().trim()))
				{
				// This stores the trimmed text as typed, hyphens and spaces included, not the
				// cleaned form used for the check.
				lic = new String(licField.getText().trim());
				this.close();
				} // END IF
			} // END IF
		else if (e.getSource() == cancelButton)
				this.close();

		} /* END OF: actionPerformed
			 ====================== */

// validLicNumber - Validates the license number entered
	private boolean validLicNumber(String text)
		{
		boolean ret_code = false;
		double chk = 0;

		// Because of this cleaning step, "1234-5678" and "1234 5678" are both checked as
		// "12345678".
		text = cleanString(text);

		// An entry that is empty after cleaning gets its own message instead of going through the
		// arithmetic.
		if (text.length() > 0)
			{
			// Only the last 8 digits are checked
			if (text.length() > 8)
				text = new String(text.substring(text.length()-8));
	
			// Convert and validate
			double val = 0;					// The numeric value of "text"
			try			
				{
				// If the text does not parse, val stays 0 and the check below runs on 0.
				val = Double.valueOf(text).doubleValue();
				} // END TRY
			catch(NumberFormatException e) { }
	
			// The division is done in double, so a remainder shows up as a fraction instead of
			// being cut off as in integer division.
			chk = (val - ADD_VALUE)/MULT_VALUE;
			// The quotient is turned into text so that its digits after the decimal point can be
			// inspected; a result such as 2.0 has only zeros there and passes.
			text = new String("" + chk);
	
			// Valid only if the result is a whole number
			if ( (text.indexOf('.') >= 0) &&
				 !allZeros(text.substring(text.indexOf('.')+1)))
				{
				new MsgBox(parent,"The specified value is not a valid license number.");
				licField.requestFocus();
				} // END IF
			else
				ret_code = true;
			} // END IF
		else
			{
			new MsgBox(parent,"Please enter a license number.");
			licField.requestFocus();
			} // END IF

		return(ret_code);

		} /* END OF: validLicNumber()
			 ======================== */

// allZeros - Returns true if the string contains all zeros
	private boolean allZeros(String text)
		{
		// An empty string counts as all zeros.
		boolean ret_code = true;

		for (int i=0; i<text.length(); i++)
			{
			if (text.charAt(i) != '0')
				ret_code = false;
			} // END FOR

		return(ret_code);

		} /* END OF: allZeros()
			 =================== */

// cleanString - Removes all spaces and hyphens from a string
	public String cleanString(String text)
		{
		int spot = 0;

		// Hyphens become spaces so that one loop removes both, and trim clears the ends first,
		// which is why a space at index 0 never needs removing below.
		text = new String(text.replace('-',' ').trim());

		// Remove all spaces
		do
			{
			// Each pass removes the first remaining space until none is left; "12 34 56" takes two
			// passes to become "123456".
			spot = text.indexOf(' ');

			if (spot > 0)
				text = new String(text.substring(0,spot) + text.substring(spot+1));

			} while (spot > 0);

		return(text);

		} /* END OF: cleanString()
			 ================== */

// processWindowEvent
		public void processWindowEvent(WindowEvent evt)
		{
		// The close box behaves like Register Later, so lic stays null.
		if (evt.getID() == WindowEvent.WINDOW_CLOSING)
			this.close();
		else
			super.processWindowEvent(evt);

		} /* END OF: processWindowEvent()
			 ========================== */

// close - Closes the dlg
	private void close()
		{
		// Any NullPointerException from dispose is caught and ignored, so close never passes one
		// on.
		try
			{ this.dispose(); }
		catch (NullPointerException e) 
			{ }
			
		} // END OF: close()

// getLic - Returns the registration number
		public String getLic()
			{
			// This is null unless OK was pressed with a number that passed validLicNumber.
			return(lic);

			} /* END OF: getLic()
				 ============== */

		} // END OF: RegisterCode class
		 //!============================== /
