/*
 * Modal dialog that asks for a folder name and creates that IMAP folder, either under a given
 * parent mailbox or at the top level with the profile's mail folder path as a prefix. The
 * constructors build and lay out the dialog but do not show it, so the caller shows it and
 * afterwards reads getFolder, which stays null when the user cancels or creation fails. Enter acts
 * like OK unless focus is on Cancel. Validation and server errors open a message box and leave the
 * dialog open.
 */
package dalviro.mailer;

import dalviro.mail.Imap4;
import dalviro.mail.Imap4Exception;
import dalviro.mail.Imap4Folder;

import java.awt.AWTEvent;
import java.awt.Button;
import java.awt.Dialog;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Label;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowEvent;

//+++ A dialog for creating IMAP folders
public class ImapCreateFolder 
		extends Dialog
		implements KeyListener, ActionListener {

	private String name;
	/**
	 * Set only when a creation call succeeds; the dialog closes once it is non-null.
	 */
	private Imap4Folder folder;
	private Imap4 imap;
	/**
	 * Null when built with the first constructor, which selects top-level creation.
	 */
	private ImapMailbox parent;
	private PreviewImapMail frame;
			
	private Button okButton;
	private Button cancelButton;
	private TextField nameField;
	
	//+++ Construct an ImapCreateFolder dialog given a frame, an 
	// imap4 and a title
  ImapCreateFolder(PreviewImapMail frame, Imap4 imap, String title) {
  	super(frame, title, true);
		this.frame = frame;
		this.imap = imap;
		name = new String("");
		initDialog();
	}
	
	//+++ Construct an ImapCreateFolder dialog given a frame, an 
	// imap4, a parent and a title
  ImapCreateFolder(PreviewImapMail frame, Imap4 imap, ImapMailbox parent, 
											String title) {
  	super(frame, title, true);
		this.frame = frame;
		this.imap = imap;
		this.parent = parent;
		name = new String("");
		initDialog();
	}
	
	//+++ Initialize the dialog
  private void initDialog() {
  	GridBagLayout grid = new GridBagLayout();
		
  	// Row 1 holds the label and the field, and row 3 holds the buttons, with a 15-pixel gap
  	// between them; the field sits in the 150-pixel column 5.
  	int rowHeights[] = {5, 20, 15, 20, 5};
		int columnWidths[] = {5, 60, 5, 60, 5, 150, 5};
		double rowWeights[] = {0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0};
		double columnWeights[] = {0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0};
		
		grid.rowHeights = rowHeights;
		grid.columnWidths = columnWidths;
		grid.rowWeights = rowWeights;
		grid.columnWeights = columnWeights;
		
  	GridBagConstraints con = new GridBagConstraints();
		
  	// Label and field for the folder name
		Label label = new Label("Folder Name", Label.RIGHT);
  	add(label);
		jstreet.reset(con);
		con.gridx =1;
		con.gridy =1;
		con.gridwidth =3;
		grid.setConstraints(label, con);
		
  	nameField = new TextField();
		nameField.addKeyListener(this);
  	add(nameField);
		jstreet.reset(con);
		con.gridx =5;
		con.gridy =1;
		grid.setConstraints(nameField, con);
		
  	// Push buttons
		okButton = new Button("OK");
  	okButton.addActionListener(this);
		okButton.addKeyListener(this);
  	add(okButton);
		jstreet.reset(con);
		con.gridx =1;
		con.gridy =3;
		grid.setConstraints(okButton, con);
		
  	cancelButton = new Button("Cancel");
  	cancelButton.addActionListener(this);
		cancelButton.addKeyListener(this);
  	add(cancelButton);
		jstreet.reset(con);
		con.gridx =3;
		con.gridy =3;
		grid.setConstraints(cancelButton, con);
		
		setLayout(grid);
		
  	pack();
		setResizable(false);
		jstreet.centerDialog(this, frame);
		
		enableEvents(AWTEvent.WINDOW_EVENT_MASK);
	}
	
	//+++ Return the newly created folder or null
	public Imap4Folder getFolder() {
		return folder;
	}
	
	// Required methods from KeyListener
	public void keyPressed(KeyEvent e) {}
	public void keyReleased(KeyEvent e) {
		// Enter in the name field has the field as its source, so it is sent as OK.
		if (e.getKeyCode() == KeyEvent.VK_ENTER) {
			Object evt = okButton;
			if (e.getSource() == cancelButton) {
				evt = cancelButton;
			} 
			ActionEvent ae = new ActionEvent(evt, 
					ActionEvent.ACTION_PERFORMED, "");
			actionPerformed(ae);
		}
	}
	public void keyTyped(KeyEvent e) {}
	
	// Required method from ActionListener
	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == okButton) {
			MsgBox msgbox = null;
			
			// Get the values
			name = new String(nameField.getText().trim() );
			
			// Assure validity
			if (name.length() == 0) {
				msgbox = new MsgBox(frame, 
						"Please specify a folder name.");
				nameField.requestFocus();
			} else {
				// Create the new folder
				String dir = frame.getFrameParent().getProfile().ReadString( 
													SettingsGeneral.SAVEGENERAL, 
													SettingsGeneral.MAILFOLDER, "");
				try {
					if (parent != null) {
						folder = parent.getFolder().createFolder(name);
					}
					else {
						// For a top-level folder the configured path is prefixed directly to the
						// name; for example, "Mail/" and "Work" create "Mail/Work". When the path
						// is non-empty, the folder's name and path are then set to the two parts
						// separately.
						folder = imap.createFolder(dir + name);
						if (dir.length() > 0)
						{
							folder.setName(name);
							folder.setPath(dir);
						}
					}
				} catch (Imap4Exception ex) {
					// On failure the exception text is shown and folder is not assigned, so the
					// dialog stays open for another try.
					msgbox = new MsgBox(frame, ex.toString());
				}
			}
			if (folder != null ) {
					dispose();
			}
		} else if (e.getSource() == cancelButton) {
			dispose();
		}
	}
	
	// Close the dialog when the window is closed
	public void processWindowEvent(WindowEvent evt) {
		// Closing the window disposes the dialog like Cancel, leaving getFolder unchanged.
		if ( evt.getID() == WindowEvent.WINDOW_CLOSING) {
			dispose();
		} else {
			super.processWindowEvent(evt);
		}
	}
}
