/*
 * A modal dialog that asks for a new folder name and renames the folder of the given ImapMailbox.
 * OK renames the folder, sets the mailbox label from the folder's new name, records success and
 * closes. An empty name or an Imap4Exception shows a MsgBox and keeps the dialog open. Enter on
 * the field or a button is turned into the matching button action. The caller shows the dialog and
 * reads getReturn after it closes.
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

public class ImapRenameFolder extends Dialog implements KeyListener,ActionListener
{
   private boolean ret_code = false;
   private ImapMailbox parent;
   private Frame frame;
   private Button okButton;
   private Button cancelButton;
   private TextField nameField;

   ImapRenameFolder(Frame frame, ImapMailbox parent,String title)
   {
      super(frame, title, true);
      this.frame = frame;
      this.parent = parent;
      initDialog();
   }

   private void initDialog()
   {
      GridBagLayout grid = new GridBagLayout();
      // Odd-indexed rows and columns hold content; the even-indexed 5-pixel entries are spacing.
      // Every weight is zero, so no cell takes extra space when the dialog is packed.
      int rowHeights[] = { 5,20,15,20,5};
      int columnWidths[] = { 5,60,5,60,5,150,5};
      double rowWeights[] = { 0.0d,0.0d ,0.0d ,0.0d ,0.0d ,0.0d ,0.0d ,0.0d ,0.0d };
      double columnWeights[] = { 0.0d, 0.0d, 0.0d, 0.0d, 0.0d ,0.0d ,0.0d ,0.0d };

      grid.rowHeights = rowHeights;
      grid.columnWidths = columnWidths;
      grid.rowWeights = rowWeights;
      grid.columnWeights = columnWeights;
	  GridBagConstraints con = new GridBagConstraints();
      Label label = new Label("Folder Name", Label.RIGHT);
      add(label);
      jstreet.reset(con);
      con.gridx = 1;
      con.gridy = 1;
      con.gridwidth = 3;
      grid.setConstraints(label,con);

      nameField = new TextField();
      nameField.addKeyListener(this);
      add(nameField);
      jstreet.reset(con);
      con.gridx = 5;
      con.gridy = 1;
      grid.setConstraints(nameField,con);

      okButton = new Button("OK");
      okButton.addActionListener(this);
      okButton.addKeyListener(this);
      add(okButton);
      jstreet.reset(con);
      con.gridx = 1;
      con.gridy = 3;
      grid.setConstraints(okButton,con);

      cancelButton = new Button("Cancel");
      cancelButton.addActionListener(this);
      cancelButton.addKeyListener(this);
      add(cancelButton);
      jstreet.reset(con);
      con.gridx = 3;
      con.gridy = 3;
      grid.setConstraints(cancelButton,con);
      setLayout(grid);
	  pack();
      setResizable(false);
      jstreet.centerDialog(this, frame);
      // Needed so processWindowEvent receives the close-box event, since no window listener is
      // added.
      enableEvents(AWTEvent.WINDOW_EVENT_MASK);
   }


   public boolean getReturn()
   {
      return ret_code;
   }

   public void keyPressed(KeyEvent e)
	{

	}

	public void keyReleased(KeyEvent e)
	{
		// Enter released on Cancel acts as Cancel; Enter on the name field or on OK acts as OK.
		if (e.getKeyCode() == KeyEvent.VK_ENTER)
		{
			Object evt = okButton;
			if (e.getSource() == cancelButton)
				evt = cancelButton;
			ActionEvent ae = new ActionEvent(evt, ActionEvent.ACTION_PERFORMED,"");
			actionPerformed(ae);
		}
	}

	public void keyTyped(KeyEvent e)
	{

	}

   public void actionPerformed(ActionEvent e)
   {
		if (e.getSource() == okButton)
		{
			MsgBox msgbox = null;
			// Trimming makes a name of only spaces count as empty, which brings up the prompt.
			String name = new String(nameField.getText().trim());
			if (name.length() == 0)
			{
				msgbox = new MsgBox(frame,"Please specify a new folder name.");
				nameField.requestFocus();
			} else
			{
				try
				{
					parent.getFolder().rename(name);
					// The label comes from the folder's getName after the rename, not from the
					// typed text.
					parent.setLabel(parent.getFolder().getName());
					ret_code = true;
				} catch (dalviro.mail.Imap4Exception ex)
				{
					msgbox = new MsgBox(frame,ex.toString());
				}
			}
			// The dialog closes only after a successful rename; after a failure it stays open with
			// its error box.
			if (ret_code)
				dispose();
		} else if (e.getSource() == cancelButton)
			dispose();
	}

	public void processWindowEvent(WindowEvent evt)
	{
		// The close box behaves like Cancel: ret_code keeps its value, which is false unless a
		// rename has already succeeded.
		if (evt.getID() == WindowEvent.WINDOW_CLOSING)
			dispose();
		else
			super.processWindowEvent(evt);
	}
}
