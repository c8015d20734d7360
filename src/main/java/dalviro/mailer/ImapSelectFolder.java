/*
 * A modal folder picker. The constructor builds the dialog around ftree.cloneTree and shows it, so
 * the call blocks until the dialog is disposed. getFolder then returns the chosen ImapMailbox, or
 * null if the user cancelled or closed the window. Expand All and Collapse All act on the tree
 * from cloneTree, not on ftree. OK with nothing selected shows a message and leaves the dialog
 * open.
 */
package dalviro.mailer;

import java.awt.AWTEvent;
import java.awt.Button;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowEvent;

public class ImapSelectFolder extends Dialog implements KeyListener,ActionListener
{
	private ImapMailbox mailbox;
	private ImapTree tree;
	private ImapTree ftree;
	private Frame frame;
	private Button okButton;
	private Button cancelButton;
    private Button expandButton;
    private Button collapseButton;

	ImapSelectFolder(Frame frame, ImapTree ftree)
	{
		super(frame, "Select a Folder",true);
		this.frame = frame;
		this.ftree = ftree;
		initDialog();
		// show on a modal dialog does not return until dispose, so the constructor itself waits
		// for the user's choice.
		show();
	}

	public ImapMailbox getFolder()
	{
		return mailbox;
	}

	private void initDialog()
	{
		GridBagLayout grid = new GridBagLayout();
		// The first row is a 250-pixel tree area with weight 10, so it takes extra height; the
		// remaining rows stay fixed.
		int rowHeights[] = { 250,2,2,2,5,20,5};
		int columnWidths[] = { 5,80,5,80,5,80,5,80,5};
		double rowWeights[] = { 10d, 0.0d ,0.0d ,0.0d ,0.0d ,0.0d ,0.0d};
		double columnWeights[] = { 10d, 10d, 10d, 10d, 10d ,10d ,10d ,10d ,10d, 10d, 10d};

		grid.rowHeights = rowHeights;
		grid.columnWidths = columnWidths;
		grid.rowWeights = rowWeights;
		grid.columnWeights = columnWeights;
		GridBagConstraints con = new GridBagConstraints();
		tree = ftree.cloneTree();
		add(tree);
		jstreet.reset(con);
		con.gridx = 0;
		con.gridy = 0;
		// The tree spans all nine columns above the button row.
		con.gridwidth = 9;
		grid.setConstraints(tree,con);

		okButton = new Button("OK");
		okButton.addActionListener(this);
		okButton.addKeyListener(this);
		add(okButton);
		jstreet.reset(con);
		con.gridx = 1;
		con.gridy = 5;
		grid.setConstraints(okButton,con);

		cancelButton = new Button("Cancel");
		cancelButton.addActionListener(this);
		cancelButton.addKeyListener(this);
		add(cancelButton);
		jstreet.reset(con);
		con.gridx = 3;
		con.gridy = 5;
		grid.setConstraints(cancelButton,con);

      expandButton = new Button("Expand All");
      expandButton.addActionListener(this);
      expandButton.addKeyListener(this);
      add(expandButton);
      jstreet.reset(con);
      con.gridx = 5;
      con.gridy = 5;
      grid.setConstraints(expandButton,con);

      collapseButton = new Button("Collapse All");
      collapseButton.addActionListener(this);
      collapseButton.addKeyListener(this);
      add(collapseButton);
      jstreet.reset(con);
      con.gridx = 7;
      con.gridy = 5;
      grid.setConstraints(collapseButton,con);
		setLayout(grid);
		pack();
		// Centred with a null owner argument rather than the frame.
		jstreet.centerDialog(this, null);
		enableEvents(AWTEvent.WINDOW_EVENT_MASK);
	}
	public void keyPressed(KeyEvent e)
	{

	}

	public void keyReleased(KeyEvent e)
	{
		// Enter on Cancel, Expand All or Collapse All acts for that button; anywhere else it acts
		// as OK.
		if (e.getKeyCode() == KeyEvent.VK_ENTER)
		{
			Object evt = okButton;
			if (e.getSource() == cancelButton)
				evt = cancelButton;
			else if (e.getSource() == expandButton || e.getSource() == collapseButton)
				evt = e.getSource();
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
			processSelection();
		else if (e.getSource() == cancelButton)
			Close();
		else if (e.getSource() == expandButton)
			tree.expandCollapse(true);
		else if (e.getSource() == collapseButton)
			tree.expandCollapse(false);
	}

   public void processSelection()
   {
      // The selected node is cast to ImapMailbox; null means nothing is selected.
      ImapMailbox item = (ImapMailbox)tree.getSelectedNode();
      if (item == null)
         new MsgBox(frame,"No folder is currently selected.");
      else
      {
         // mailbox is set only on a valid choice, so Cancel and the close box leave it null.
         mailbox = item;
         Close();
      }
   }

	public void processWindowEvent(WindowEvent evt)
	{
		// The close box goes through the same path as Cancel.
		if (evt.getID() == WindowEvent.WINDOW_CLOSING)
			Close();
		else
			super.processWindowEvent(evt);
	}

	private void Close()
	{
		dispose();
	}
}
