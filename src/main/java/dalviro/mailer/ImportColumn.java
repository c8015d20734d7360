/*
 * Holds one field of a delimited record and shows it in the import panel, with a choice control
 * that maps it to an address book field. addTo must be called before setText, because setText
 * writes to the label that addTo creates. getType reads the choice control, so it depends on addTo
 * having been called.
 */
package dalviro.mailer;

import borland.jbcl.control.ChoiceControl;

import java.awt.Choice;
import java.awt.Color;
import java.awt.Label;
import java.awt.Panel;

//* Displays a single column of a record and maps it to an address book field.
public class ImportColumn {
	//* Static variables and Attributes
	static final int		HEIGHT			= 50;
	/**
	 * The order must match the type constants below, because getType returns the selected index
	 * directly.
	 */
	static final String[] COLUMNS = {	"Do not use",
																		"Nickname",
																		"First Name",
																		"Last Name",
																		"Full Name",
																		"Email Address",
																		"Telephone Number",
																		"Fax Number",
																		"Organization",
																		"Title",
																		"Postal Address",
																		"Notes"
																	};
	static final int DONOTUSE		= 0;
	static final int NICKNAME		= 1;
	static final int FIRSTNAME	= 2;
	static final int LASTNAME		= 3;
	static final int FULLNAME		= 4;
	static final int EMAIL			= 5;
	static final int TELEPHONE	= 6;
	static final int FAX				= 7;
	static final int COMPANY		= 8;
	static final int TITLE			= 9;
	static final int ADDRESS		= 10;
	static final int NOTES			= 11;

	//* Panel attributes
	private Label textLabel = null;
	private Label dataLabel = null;
	private Label defLabel = null;
	private ChoiceControl choice = null;

	//* Column attributes
	private int colNumber = 0;
	private String text = null;

	//* Constructor
	ImportColumn(int colNumber, String text) {
		this.colNumber	= colNumber;
		this.text				= text;
	}

	//* Add the components and attributes of a single column of information 
	//* to the scroll panel.
	public void addTo(Panel panel) {
		// Example: column 3 starts at y = 100, and the panel is grown to at least 150 pixels high.
		int start = (colNumber - 1) * HEIGHT;
		checkPanelSize(panel, start + HEIGHT);

		//* Add a label with the column number
		textLabel = new Label("Column[" + colNumber + "] Text:", Label.RIGHT);
		textLabel.setBounds(5, start, 110, 20);
		textLabel.setForeground(Color.blue);
		panel.add(textLabel);

		//* Add the column's text
		dataLabel = new Label(text);
		dataLabel.setBounds(120, start, 300, 20);
		panel.add(dataLabel);

		//* Add the associated choice column
		defLabel = new Label("Column Definition:", Label.RIGHT);
		defLabel.setBounds(5, start + 25, 110, 20);
		panel.add(defLabel);
	
		choice = new ChoiceControl();
		loadChoice(choice);
		choice.select(0);
		choice.setBounds(120, start + 25, 200, 20);
		panel.add(choice);
	} // addTo

	//* Enable or disable the control
	public void setEnabled(boolean val) {
		if (textLabel != null)
			textLabel.setEnabled(val);
		if (dataLabel != null)
			dataLabel.setEnabled(val);
		if (defLabel != null)
			defLabel.setEnabled(val);
		if (choice != null)
			choice.setEnabled(val);
	} // setEnabled

	//* Set the text for the attribute
	public void setText(String text) {
		this.text = new String(text);
		dataLabel.setText(text);
	} // setText

	//* Check the panel size
	private void checkPanelSize(Panel panel, int cy) {
		if (panel.getSize().height < cy) {
			panel.setSize(panel.getSize().width, cy);
		}
	} // checkPanelSize

	//* Fill the choice control with the appropriate default values
	private void loadChoice(Choice choice) {
		for (int i = 0; i < COLUMNS.length; i++) {
			choice.add(COLUMNS[i]);
		}
	} // loadChoice

	//* Get the column's text
	public String getText() {
		// Double quotes become spaces and the ends are trimmed. Example: "\"Bob\"" gives "Bob",
		// while "a\"b" gives "a b".
		return text.replace('"', ' ').trim();
	} // getText

	//* Get the column's type (value of the choice control)
	public int getType() {
		// Falls back to "Do not use" when addTo was never called, so that column is ignored on
		// import.
		int val = DONOTUSE;
		if (choice != null)
			val = choice.getSelectedIndex();
		return val;
	} // getType

} // ImportColumn
