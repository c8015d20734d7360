/*
 * Shows a modal dialog that lists every address in a message's from, reply-to, to, cc, bcc and
 * sender headers, so the user can choose who a reply goes to. Each list entry is the address
 * followed by its header name in brackets. The constructor builds the layout, fills the list from
 * the PopFileProcedure and then shows the dialog, so it returns only after the dialog is disposed.
 * OK joins the chosen addresses with commas, strips the bracket tags and writes the result into
 * the caller's TO field. It also sets the flag that getReturn reports. The static qualifies check
 * lets a caller decide beforehand whether offering this choice makes sense.
 */
package dalviro.mailer;

import java.awt.AWTEvent;
import java.awt.Button;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.List;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowEvent;
import java.util.Vector;

//
// This class enables address list selection by a "reply all" user through the
// compose window.
//
public class ReplyAddress extends Dialog implements KeyListener, ActionListener
{
    /**
     * Owner frame, used as the parent for the "no selection" message box and for centring the
     * dialog.
     */
    private Frame frame;
    private Button okButton, cancelButton, selectallButton;
    /**
     * Field owned by the caller; a successful OK replaces its whole text with the selected
     * addresses.
     */
    private TextField toField;
    /**
     * Set only when OK finishes with at least one selection; Cancel and the close box leave it
     * false.
     */
    private boolean ret_code;
    private List list;

    ReplyAddress(Frame frame, PopFileProcedure pop, TextField toField)
    {
	super(frame, "Select Address(es) for Reply", true);

	this.frame = frame;
	this.toField = toField;

	// setupDialog must run first because it creates the list that loadListBox fills.
	setupDialog();
	loadListBox(pop);

	// Called last because the dialog is modal: show blocks until dispose, so the list must already
	// be filled.
	show();
    }

    public void setupDialog()
    {
	GridBagLayout grid = new GridBagLayout();
	// Row 0 holds the 200-pixel list and row 2 the buttons; the buttons sit in columns 1, 3 and 5
	// with 5-pixel spacer columns between them; the last row and column take all extra space
	// through weight 10.
	int [] rowHeights = { 200,  5, 20,  5 };
	int [] columnWidths = {
	    5, 80,  5, 80,  5, 80, 60,  5 };
	double [] rowWeights = {  0.0,  0.0,  0.0, 10.0 };
	double [] columnWeights = {  0.0,  0.0,  0.0,  0.0,  0.0,  0.0,
				     0.0,  10.0 };

	grid.rowHeights = rowHeights;
	grid.columnWidths = columnWidths;
	grid.rowWeights = rowWeights;
	grid.columnWeights = columnWeights;
	GridBagConstraints con = new GridBagConstraints();

	//
	// Address list
	//
	list = new List();
	// An AWT List fires an action on a double-click or Enter, which actionPerformed treats like
	// OK.
	list.addActionListener(this);
	list.setMultipleMode(true);
	add(list);
	jstreet.reset(con);
	con.gridx = 0;
	con.gridy = 0;
	// Spans all eight columns so the list is as wide as the button row.
	con.gridwidth = 8;
	grid.setConstraints(list, con);

	//
	// OK button
	//
	okButton = new Button("OK");
	okButton.addActionListener(this);
	okButton.addKeyListener(this);
	add(okButton);
	jstreet.reset(con);
	con.gridx = 1;
	con.gridy = 2;
	grid.setConstraints(okButton, con);

	//
	// Cancel button
	//
	cancelButton = new Button("Cancel");
	cancelButton.addActionListener(this);
	cancelButton.addKeyListener(this);
	add(cancelButton);
	jstreet.reset(con);
	con.gridx = 3;
	con.gridy = 2;
	grid.setConstraints(cancelButton, con);

	//
	// Select All button
	//
	selectallButton = new Button("Select All");
	selectallButton.addActionListener(this);
	selectallButton.addKeyListener(this);
	add(selectallButton);
	jstreet.reset(con);
	con.gridx = 5;
	con.gridy = 2;
	grid.setConstraints(selectallButton, con);

	//
	// Finish up.
	//
	setLayout(grid);
	pack();
	setResizable(false);
	jstreet.centerDialog(this, frame);

	enableEvents(AWTEvent.WINDOW_EVENT_MASK);
    }

    public boolean getReturn()
    { return(ret_code); }

    public void keyPressed(KeyEvent e)
    {
    }

    public void keyReleased(KeyEvent e)
    {
	// Enter on any of the three buttons becomes an action for that button; OK is the default.
	if (e.getKeyCode() == KeyEvent.VK_ENTER)
	{
	    Object evt = okButton;
	    if (e.getSource() == cancelButton)
		evt = cancelButton;
	    else if (e.getSource() == selectallButton)
		evt = selectallButton;
	    // The synthetic event carries only the source, which is all actionPerformed dispatches on.
	    ActionEvent ae = new ActionEvent(evt, ActionEvent.ACTION_FIRST,
					     "");
	    actionPerformed(ae);
	}
    }

    public void keyTyped(KeyEvent e)
    {
    }

    public void actionPerformed(ActionEvent e)
    {
	//
	// OK Button
	//
	if (e.getSource() == okButton || e.getSource() == list)
	{
	    String item[] = list.getSelectedItems();
	    int spot = 0;

	    if (item != null && item.length > 0)
	    {
		String text = "";

		//
		// Extract all the addresses that have been selected.
		//
		for (int i=0;i<item.length;i++)
		{
		    if (text.length() > 0)
			text = text + ",";

		    //
		    // Filter out the send-to reference.
		    //
		    spot = item[i].lastIndexOf('[');
		    text = text + item[i].substring(0, spot - 1);
		}

		//
		// Place the resulting address string in the TO field.
		//
		toField.setText(text);
		ret_code = true;
		// Disposing ends the modal show, so the constructor returns with ret_code already true.
		dispose();
	    }
	    else
		new MsgBox(frame, "No addresses have been selected.");
	}

	//
	// Cancel button
	//
	else if (e.getSource() == cancelButton)
	    dispose();

	//
	// Select all button
	//
	else if (e.getSource() == selectallButton)
	{
	    // Only selects the items; the user still has to press OK to apply them.
	    for (int i=0;i<list.getItemCount();i++)
		list.select(i);
	}
    }

    /**
     * The close box acts like Cancel and disposes without touching ret_code or the TO field.
     */
    public void processWindowEvent(WindowEvent evt)
    {
	if (evt.getID() == WindowEvent.WINDOW_CLOSING)
	    dispose();
	else
	    super.processWindowEvent(evt);
    }

    private void loadListBox(PopFileProcedure pop)
    {
	Vector addrVector = null;
	// The array order sets the list order; an address that appears in two headers is listed twice,
	// once with each tag.
	String hdr[] = { "from", "reply-to", "to", "cc", "bcc", "sender" };
	String text = null;

	//
	// Load the list box
	//
	for (int i=0;i<hdr.length;i++)
	{
	    text = pop.getHeader(hdr[i]);
	    addrVector = Last15.parseAddresses(text);

	    //
	    // Transfer the address elements
	    //
	    for (int j=0;j<addrVector.size();j++)
		list.add((String) addrVector.
			 elementAt(j) + " [" + hdr[i] + "]");
	}
    }

    //
    // This is a very specific routine that determines if the message that
    // has been selected qualifies for a "reply all". There should be more
    // than one address in the TO field, or a CC or SENDER header.
    //
    public static boolean qualifies(PopFileProcedure pop)
    {
	// A cc or sender header is enough whatever it holds; otherwise the to header must parse into
	// two or more addresses, so a single To with no cc gives false.
	boolean ret_code = false;

	//
	// Either of these indicates a reply-to-all situation.
	//
	if (pop.isHeader("cc") || pop.isHeader("sender"))
	    ret_code = true;
	else
	{
	    //
	    // Resolve each address in the TO field.
	    //
	    Vector vector = Last15.parseAddresses(pop.getHeader("to"));

	    //
	    // If more than one address exists, generate a possible reply-all.
	    // The reply-to header is ignored in this process.
	    //
	    if (vector != null && vector.size() > 1)
		ret_code = true;
	}

	return(ret_code);
    }
}
