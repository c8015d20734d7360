/*
 * Lets the user build the To, Cc and Bcc recipients of a message in a non-modal dialog tied to one
 * text component. The constructor copies the component's text, splits it into a list with one "To:
 * ", "cc: " or "bcc: " entry per address, and shows the dialog. Entries can be added by typing an
 * address or nickname, by loading a distribution file, or through the address book. They can also
 * be edited back into the input field or removed, and listCount refreshes the status line after
 * each change. OK joins the entries with commas and writes them back into the component; OK,
 * Cancel and the close box all end in Close.
 */
package dalviro.mailer;

import java.awt.AWTEvent;
import java.awt.Button;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.FileDialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Label;
import java.awt.List;
import java.awt.TextComponent;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Vector;

/**
 * The AddrTool dialog is the popup window used to choosing the TO, CC and BCC
 * addresses that the message is addressed to.
 */
public class AddrTool extends Dialog implements ActionListener
{
	Frame   parent;				// Parent frame
	jstreet Jstreet;
	/**
	 * True from construction until Close disposes the dialog.
	 */
	boolean active;
    /**
     * Starts as the target field's text with line breaks turned into spaces, and is replaced by
     * the joined list only when OK is pressed.
     */
    String  address;
	
	TextField     addrText;		// Address entry field
    TextComponent    toField;		// TextArea for where the addresses need to go.
    List          list;			// List of addresses.
    Label         text;			// Text field used for lists addresses count
    Button        toButton;		// To: button.
	Button        ccButton;		// CC: button.
	Button        bccButton;	// BCC: button.
	Button        editButton;	// Edit Text address button.
	Button        delButton;	// Delete Text address button.
	Button        addrButton;	// ADDRESS BOOK: button.
	Button        distButton;	// DISTRIBUTE LIST: button.
	Button        okButton;		// OK: button.
	Button        cancelButton;	// CANCEL: button.

    /**
     * AddrTool built for selecting the addresses for the To, Cc and Bcc fields
     *  of the new message window.
     *
     * @param parent  Parent frame.
     * @param Jstreet The JStreet engine.
     * @param toField The text component where the string needs to be placed.
     */
    AddrTool(Frame parent, jstreet Jstreet, TextComponent toField)
    {
        // The false argument makes the dialog non-modal, so the constructor's show call returns at
        // once and the result arrives later through toField.
        super(parent, "Address Tool", false);

        // Keep references to the important objects
		this.parent     = parent;
		this.Jstreet    = Jstreet;
        this.toField    = toField;
		active          = true;
		address         = new String( toField.getText().
			replace('\r', ' ').replace('\n', ' ') );

		// Setup and show the dialog
		initDialog();
        // Must run after initDialog, because it fills the list and status label that initDialog
        // creates.
        loadAddresses();
		// Lets processWindowEvent receive the close request, since no WindowListener is
		// registered.
		enableEvents(AWTEvent.WINDOW_EVENT_MASK);
		show();
    }

	/**
	 * initDialog() creates the Address Tool dialog and displays it.
	 */

	private void initDialog()
	{
        // Setup Grid Bag
        GridBagLayout grid   = new GridBagLayout();
        // Rows in pixels: row 1 holds the input field and the To/Cc/Bcc buttons, rows 3 to 11 hold
        // the list (9 rows, 150 pixels) and the side buttons, and row 13 holds the status label;
        // the 5-pixel rows are gaps.
        int AbsoluteSizes[]  = {5,20,5,20,5,20,20,20,5,20,20,20,5,20,5};
        // Columns: the 200-pixel column 1 holds the input field, list and status line. To and Bcc
        // get 40 pixels each, Cc spans 17 + 6 + 17 = 40, and the side buttons spanning columns 3
        // to 9 get 130.
        int AbsoluteSizes2[] = {5,200,5,40,5,17,6,17,5,40,5};
        double RelativeSizes[] = { 0.0,0.0,0.0,0.0,0.0,0.0,0.0,0.0,0.0};
        double RelativeSizes2[]= { 0.0,0.0,0.0,0.0,0.0,0.0,0.0,0.0};

        // Set columns and rows in the grid
        grid.rowHeights = AbsoluteSizes;
        grid.columnWidths = AbsoluteSizes2;
        grid.rowWeights = RelativeSizes;
        grid.columnWeights = RelativeSizes2;

        GridBagConstraints con = new GridBagConstraints();  // constraints for gridbag

        // Display input address field
        addrText = new TextField();
        add(addrText);
        jstreet.reset(con);
        con.gridx = 1;
        con.gridy = 1;
        grid.setConstraints(addrText, con);

        // To Button
        toButton = new Button("To:");
        toButton.addActionListener(this);
        add(toButton);
        jstreet.reset(con);
        con.gridx = 3;
        con.gridy = 1;
        grid.setConstraints(toButton, con);

        // Cc Button
        ccButton = new Button("Cc:");
        ccButton.addActionListener(this);
        add(ccButton);
        jstreet.reset(con);
        con.gridx = 5;
        con.gridy = 1;
        con.gridwidth = 3;
        grid.setConstraints(ccButton, con);

        // Bcc Button
        bccButton = new Button("Bcc:");
        bccButton.addActionListener(this);
        add(bccButton);
        jstreet.reset(con);
        con.gridx = 9;
        con.gridy = 1;
        grid.setConstraints(bccButton, con);

        // Edit Address button
        editButton = new Button("Edit Address");
        editButton.addActionListener(this);
        add(editButton);
        jstreet.reset(con);
        con.gridx = 3;
        con.gridy = 3;
        con.gridwidth = 7;
        grid.setConstraints(editButton, con);

        // Delete Address button
        delButton = new Button("Remove Address");
        delButton.addActionListener(this);
        add(delButton);
        jstreet.reset(con);
        con.gridx = 3;
        con.gridy = 5;
        con.gridwidth = 7;
        grid.setConstraints(delButton, con);

        // Address Book button
        addrButton = new Button("Address Book");
        addrButton.addActionListener(this);
        add(addrButton);
        jstreet.reset(con);
        con.gridx = 3;
        con.gridy = 7;
        con.gridwidth = 7;
        grid.setConstraints(addrButton, con);

        // Distribution List button
        distButton = new Button("Distribution List");
        distButton.addActionListener(this);
        add(distButton);
        jstreet.reset(con);
        con.gridx = 3;
        con.gridy = 9;
        con.gridwidth = 7;
        grid.setConstraints(distButton, con);

        // OK button
        okButton = new Button("OK");
        okButton.addActionListener(this);
        add(okButton);
        jstreet.reset(con);
        con.gridx = 3;
        con.gridy = 11;
        con.gridwidth = 3;
        grid.setConstraints(okButton, con);

        // Cancel button
        cancelButton = new Button("Cancel");
        cancelButton.addActionListener(this);
        add(cancelButton);
        jstreet.reset(con);
        con.gridx = 7;
        con.gridy = 11;
        con.gridwidth = 3;
        grid.setConstraints(cancelButton, con);

        // Output List
		list = new List();
		// A List fires an action on a double-click or on Enter over an item, which actionPerformed
		// treats like Edit Address.
		list.addActionListener(this);
		list.setBackground(Color.white);
		add(list);
		jstreet.reset(con);
        con.gridx = 1;
        con.gridy = 3;
        con.gridheight = 9;
        grid.setConstraints(list, con);

        // Status display
		text = new Label("", Label.CENTER);
		add(text);
		jstreet.reset(con);
        con.gridx = 1;
        con.gridy = 13;
        con.gridwidth = 9;
        grid.setConstraints(text, con);

        setLayout(grid);

        pack();
        setResizable (false);
        jstreet.centerDialog(this, parent);
	}

	/**
	 * processWindowEvent() handles the closing of the dialog by closing
	 *  it the same way as the cancel button.
	 */

	public void processWindowEvent(WindowEvent evt)
	{
		if (evt.getID() == WindowEvent.WINDOW_CLOSING) Close();
		else super.processWindowEvent(evt);
	}

    /**
     * actionPerformed() is the ActionListener callback for all the things
     *  that happen in this dialog.  This uses a several functions to 
     *  actually do all these functions and keep the code more manageable.
     *
     * @param e The event that invoked this callback
     */    

	public void actionPerformed(ActionEvent e)
	{
		if (e.getSource() == okButton)
		{
		    // loop through the addresses and place in the string
			address = new String("");
			// Entries are joined with a bare comma and keep their prefixes, so "To: a" and "cc: b"
			// become "To: a,cc: b"; an empty list writes an empty string.
			for (int i = 0; i < list.getItemCount(); i++)
			{
				if (address.length() == 0) address = new String(list.getItem(i));
				else                       address = new String(address +
                    			                         ","+list.getItem(i));
			}
			// set the field to the new composite string
            toField.setText(address); 
            Close();			
		}
        else if (e.getSource() == cancelButton)
        {
            Close();
        }
		else if (e.getSource() == toButton || e.getSource() == ccButton || e.getSource() == bccButton)
		{
			String item = addrText.getText();
            String add = null;
			
			// The prefixes differ in case ("To: " versus "cc: " and "bcc: "), and listCount
			// matches exactly these spellings.
			if      (e.getSource() == toButton) add = new String("To: ");
            else if (e.getSource() == ccButton) add = new String("cc: ");
            else if (e.getSource() == bccButton) add = new String("bcc: ");
			// If an address file being added, load the file - else add it.
			if (item.length() > 6 && item.toLowerCase().startsWith("file:"))
			{
                loadDistfile(add, new File(item.substring(5).trim()));
			}
			else if (item.length() > 0)
			{
				// Input without '@' is treated as a nickname and replaced by the name field of the
				// entry that AddressBook.lookupNickname returns from the engine's current book.
				if (item.indexOf('@') < 0)
				{
                	item = new String(
                            AddressBook.lookupNickname(Jstreet, Jstreet.addrbook, 
                                item).name);
				}
                // Typed addresses and looked-up names both pass through Persona.formatAddress
                // before the prefix of the pressed button is attached.
                item = Persona.formatAddress(item);
                add = new String(add+item);
				list.addItem(add);
			}
			// The input is cleared and refocused even when it was empty, so a press with no input
			// does nothing but recount.
			addrText.setText("");
			addrText.requestFocus();
			listCount();
		}
		else if  (e.getSource() == delButton)
		{
			int sel = list.getSelectedIndex();
			if (sel >= 0)
			{
				list.delItem(sel);
				// Selecting the entry that moved into the removed slot lets repeated removes walk
				// down the list; after the last entry is removed, nothing is selected.
				if (list.getItemCount() > sel) list.select(sel);
			}
			listCount();
		}
		else if (e.getSource() == editButton || e.getSource() == list)
		{
			int sel = list.getSelectedIndex();
			if (sel >= 0)
			{
				String item = list.getSelectedItem();
				// substring(spot+2) skips the colon and the following space, so "cc: b" puts "b"
				// back in the input field. The entry is then removed and must be re-added with a
				// To, Cc or Bcc button, which may change its kind.
				int spot = item.indexOf(':');
				item = new String(item.substring(spot+2));
				addrText.setText(item);
				list.delItem(sel);
			}
			addrText.requestFocus();
			listCount();
		}
		else if (e.getSource() == addrButton)
		{
			// The address book receives the list through setRemoteList so it can add entries
			// directly. The book it ends with becomes the engine's current book, and the counts
			// are refreshed afterwards.
			AddrBook addr = new AddrBook(parent, Jstreet, Jstreet.addrbook);
			if (addr.getAddressBook() != null)
			{
				addr.setRemoteList(list);
				addr.show();
				Jstreet.addrbook = addr.getAddressBook();
			}
			listCount();
		}
		else if (e.getSource() == distButton)
		{
			loadDistlist();
		}
	}

	/**
	 * Close() cleans up the the operation after the OK and Cancel have
	 *  been pressed.
	 */
	public void Close()
	{
		// The target field is made editable again when the dialog goes away, whether or not OK
		// changed it.
		toField.setEditable(true);
		active = false;
		dispose();
	}

    /**
     * loadAddresses() loads the address string into the list.
     */
    private void loadAddresses()
    {
        String  addr       = new String(address);
        String  name       = null;
        int     spot       = 0;
        // Last15.parseAddresses splits the copied string into separate address strings; any string
        // without a colon is taken as a To recipient.
        Vector  addrVector = Last15.parseAddresses(addr);

        // get the addresses
        for (int i=0; i<addrVector.size(); i++)
        {
            name = (String) addrVector.elementAt(i);
            spot = name.indexOf(':');
            if (spot < 0) name = new String("To: "+name);
            list.addItem(name);
        }
        listCount();
    }

    /**
     * listCount() counts the number of addresses in the list and displays
     *  then in the status bar.
     */
	private void listCount()
	{
		// Counting uses the exact, case-sensitive prefix, so an entry such as "CC: x" loaded from
		// a file is shown but counted in no total. For example, "To: a", "cc: b" and "cc: c" give
		// [To: 1] [Cc: 2] [Bcc: 0] [Total: 3].
		int cc  = 0;
		int bcc = 0;
		int to  = 0;
		// get list addresses count
		for (int i = 0; i < list.getItemCount(); i++)
		{    
			if      (list.getItem(i).startsWith("To:")) to++;
			else if (list.getItem(i).startsWith("bcc:")) bcc++;
			else if (list.getItem(i).startsWith("cc:")) cc++;
		}
		text.setText( "[To: "+to+"] [Cc: "+cc+"] [Bcc: "+bcc+
			"] [Total: "+(to+cc+bcc)+"]");
	}

    /**
     * loadDistlist() gives the user a file dialog box so they can select the
     * Distribution List file they want to load, then loads that file.
     */
	public void loadDistlist()
	{
	    FileDialog filedialog = new FileDialog( parent, "Select a Distribution List File", FileDialog.LOAD);
        // FileDialog is modal, so getFile is read only after the user has chosen; it is null when
        // the dialog was cancelled, and then nothing is loaded.
        filedialog.show();
		String file = filedialog.getFile();
		if (file != null)
        {
			// Files picked here are always loaded with the To prefix, unlike "file:" input, which
			// uses the prefix of the pressed button.
			loadDistfile("To: ", new File(filedialog.getDirectory()+file));
        }
	}

    /**
     * loadDistfile(String, File file) loads the distribution file into the
     * list.
     *
     * @param add  Keyword to add file entires with.
     * @param file File to load in.
     */
	public void loadDistfile(String add, File file)
	{
		String       text = null;
		BufferedReader in;
		try
		{
			if (file.exists() && !file.isDirectory())
			{
				// The list is hidden while lines are appended, so it is not redrawn for every
				// entry, and is shown again after the file is closed.
				list.setVisible(false);
				in = new BufferedReader(new FileReader(file));
				while ((text = in.readLine()) != null)
				{
					if (text != null && !text.startsWith("/*"))
					{
						if (text.indexOf(':') < 0)	
                            text = new String(add+text);
						list.addItem(text);
					}
				}
				in.close();
				list.setVisible(true);
			}
			else new MsgBox(parent,	"The specified distribution list file was not found.");
		}
		catch (IOException e)
		{
			list.setVisible(true);
			new MsgBox(parent, "Error"+e);
		}
		// The count is refreshed on every path, including a missing file and a read error.
		listCount();
    }

    /** getAddress() returns the compiled address string.
     *
     * @return String of the final TO Cc and Bcc addresses.
     */	
	public String getAddress()
	{
	    // Until OK is pressed, this is still the original field text.
	    return address;
	}	
}
