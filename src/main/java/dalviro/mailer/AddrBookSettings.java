/*
 * Presents a modal dialog that edits three settings of an AddressBook: its nickname, its default
 * domain and whether names sort by first or last word. The constructor only builds and lays out
 * the components, and the caller shows the dialog. Because the dialog is modal, that show call
 * returns only after the dialog is disposed; getReturn then tells whether OK stored the new
 * values. OK, Enter on a button, Cancel and the window close box all end in actionPerformed or
 * processWindowEvent, which return focus to the AddrBook engine and dispose the dialog.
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
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowEvent;

/******************************************************************************
 AddrBookSettings():  This is the address book settings dialog.
******************************************************************************/
public class AddrBookSettings extends Dialog implements KeyListener, ActionListener
{
	private Frame        frame;
	private AddrBook     addrbook;
	private AddressBook  book;
	private Button       okButton, cancelButton;
	/**
	 * Becomes true only after OK has written the settings and saved the book; Cancel and closing
	 * the window leave it false.
	 */
	private boolean      ret_code = false;
	private TextField    booknickText, domainText;
	private Checkbox     firstwordButton, lastwordButton;
	private CheckboxGroup sortGroup;

	
    /**
     * AddrBookSettings built for displaying the address book settings.
     *
     * @param f         Parent frame.
     * @param addrbook  The address book engine.
     * @param book      The address book to provide the settings of.
     */
	AddrBookSettings(Frame f, AddrBook addrbook, AddressBook book)
	{
		// The true argument makes the dialog modal, so the caller's show call blocks until one of
		// the dispose calls below.
		super(f, "Address Book Settings", true);

        this.frame    = f;
        this.addrbook = addrbook;
        this.book     = book;

        setupDialog();
	}

	/**
	 * setupDialog() creates the options dialog and displays it.
	 */
	public void setupDialog()
	{
       // Setup Grid Bag
        GridBagLayout grid   = new GridBagLayout();
        // Row heights in pixels: the 5-pixel rows are spacers, the two radio boxes take rows 3 and
        // 4, and the 15-pixel row 7 separates the fields from the buttons in row 8.
        int AbsoluteSizes[]  = {5, 20, 5,  20, 20, 5, 20, 15, 20, 5};
        // Column widths: labels span columns 1 to 3 (60 + 5 + 60 = 125 pixels), input fields sit
        // in the 150-pixel column 5, and OK and Cancel each fill one 60-pixel column.
        int AbsoluteSizes2[] = {5, 60, 5, 60, 5,  150, 5};
        double RelativeSizes[] = { 0.0,0.0,0.0,0.0,0.0,0.0,0.0,0.0,0.0};
        double RelativeSizes2[]= { 0.0,0.0,0.0,0.0,0.0,0.0,0.0,0.0};

        // Set columns and rows in the grid
        grid.rowHeights = AbsoluteSizes;
        grid.columnWidths = AbsoluteSizes2;
        grid.rowWeights = RelativeSizes;
        grid.columnWeights = RelativeSizes2;

        // One constraints object is reused for every component; GridBagLayout.setConstraints
        // stores a copy, so later changes to it do not move components already placed.
        GridBagConstraints con = new GridBagConstraints();  // constraints for gridbag

        Label label = new Label("Book Nickname", Label.RIGHT);
        add(label);
        jstreet.reset(con);
        con.gridx = 1;
        con.gridy = 1;
        con.gridwidth = 3;
        grid.setConstraints(label, con);

        booknickText = new TextField(book.getBookNickname());
        add(booknickText);
        jstreet.reset(con);
        con.gridx = 5;
        con.gridy = 1;
        grid.setConstraints(booknickText, con);

        // select the sorting field
        label = new Label("Name Sorting", Label.RIGHT);
        add(label);
        jstreet.reset(con);
        con.gridx = 1;
        con.gridy = 3;
        con.gridwidth = 3;
        grid.setConstraints(label, con);

        // Putting both checkboxes in one group makes them radio buttons, so exactly one is on once
        // the stored sort style is applied below.
        sortGroup = new CheckboxGroup();
        firstwordButton = new Checkbox("First Word", sortGroup, false);
        add(firstwordButton);
        jstreet.reset(con);
        con.gridx = 5;
        con.gridy = 3;
        grid.setConstraints(firstwordButton, con);

        lastwordButton = new Checkbox("Last Word", sortGroup, false);
        add(lastwordButton);
        jstreet.reset(con);
        con.gridx = 5;
        con.gridy = 4;
        grid.setConstraints(lastwordButton, con);

        // sort style 0 sorts by the first word, anything else by the last word
        if(book.getSortStyle()==0)
        {
            firstwordButton.setState(true);
        }
        else
        {
            lastwordButton.setState(true);
        }
        
        // domain
        label = new Label("Default Domain", Label.RIGHT);
        add(label);
        jstreet.reset(con);
        con.gridx = 1;
        con.gridy = 6;
        con.gridwidth = 3;
        grid.setConstraints(label, con);

        String domain = book.getBookDomain();
        // The field always shows a leading '@', so a stored "abc" appears as "@abc"; whatever is
        // left in the field, including this added '@', is what OK stores.
        if(!domain.startsWith("@"))
        {
            // Adding a char to a String concatenates them, giving "@" followed by the domain
            // rather than a numeric sum.
            domain = new String('@'+domain);
        }
        domainText = new TextField(domain);
        add(domainText);
        jstreet.reset(con);
        con.gridx = 5;
        con.gridy = 6;
        grid.setConstraints(domainText, con);

        // OK button
        okButton = new Button("OK");
        okButton.addActionListener(this);
        // The key listener lets Enter activate the focused button; see keyReleased.
        okButton.addKeyListener(this);
        add(okButton);
        jstreet.reset(con);
        con.gridx = 1;
        con.gridy = 8;
        grid.setConstraints(okButton, con);

        // Cancel button
        cancelButton = new Button("Cancel");
        cancelButton.addActionListener(this);
        cancelButton.addKeyListener(this);
        add(cancelButton);
        jstreet.reset(con);
        con.gridx = 3;
        con.gridy = 8;
        grid.setConstraints(cancelButton, con);

        // The grid is installed only after every constraint is registered, and pack then sizes the
        // dialog from the fixed row and column sizes.
        setLayout(grid);

        pack();
        jstreet.centerDialog(this, frame);
        setResizable (false);
        // No WindowListener is registered, so without this mask window events would not reach
        // processWindowEvent and the close box would do nothing.
        enableEvents(AWTEvent.WINDOW_EVENT_MASK);
	}

    /**
     * getReturn() returns the status of the dialog.
     *
     * @return  True if the OK button was pushed, false otherwise.
     */
	public boolean getReturn() { return ret_code; }

    public void keyPressed(KeyEvent e)
    {
    }

    /** 
     * keyReleased() fires the OK or Cancel button when enter is released on it.
     * @param e KeyEvent which was released.
     */
    public void keyReleased(KeyEvent e)
    {
        if (e.getKeyCode() == KeyEvent.VK_ENTER)
        {
           // Only the two buttons register this listener, so any source other than Cancel means
           // OK; the synthetic event goes through actionPerformed so that Enter behaves exactly
           // like a click.
           Object evt = okButton;
           if (e.getSource() == cancelButton) evt = cancelButton;
           ActionEvent ae = new ActionEvent (evt, ActionEvent.ACTION_PERFORMED, "");
           actionPerformed (ae);
        }
    }

    public void keyTyped(KeyEvent e)
    {
    }

    /** 
     * actionPerformed() is the ActionListener callback for all the things
     *  that happen in this dialog.  This assigns all entered value to their
     *  correct variables in the address book.
     *
     * @param e Action Event for the button pushes
     */
    public void actionPerformed(ActionEvent e)
    {
        if (e.getSource() == okButton)
        {
            // The domain is stored as typed, so it normally keeps the '@' that setupDialog added.
            book.setBookNickname(booknickText.getText());
            book.setBookDomain(domainText.getText());
            // The first-word box maps to sort style 0 and anything else to 1, the same mapping
            // that setupDialog reads back.
            if(firstwordButton.getState())
            {
                book.setSortStyle(0);
            }
            else
            {
                book.setSortStyle(1);
            }
            ret_code = true;
            // The book is saved before focus moves and the dialog is disposed, so the values are
            // persisted even though the caller checks only getReturn afterwards.
            book.save();
            addrbook.requestFocus();
            dispose();
        }
        else if (e.getSource() == cancelButton)
        {
            // Cancel discards edits simply by not copying the fields into the book.
            addrbook.requestFocus();
            dispose ();
        }
    }

    /**
     * processWindowEvent() handles the closing of the dialog the same way
     *  as the cancel button.
     *
     * @param evt WindowEvent which created this call.
     */
    public void processWindowEvent(WindowEvent evt)
    {
        // Closing the window follows the cancel path: nothing is stored and ret_code stays false.
        // All other window events keep their default handling.
        if (evt.getID() == WindowEvent.WINDOW_CLOSING)
        {
            addrbook.requestFocus();
            dispose ();
        }
        else super.processWindowEvent(evt);
    }
}
