/*
 * Modal dialog that shows a mailbox's message counts and lets the user choose which message
 * numbers to open: all of them, the new ones, the unseen ones, the ten newest or oldest, or a
 * typed range. The constructor builds the layout and shows the dialog, so it returns only after
 * the dialog is closed; the caller then reads the chosen numbers through getMessages. OK, the
 * Enter key and the close box all lead to actionPerformed or closeWindow. Most choices are
 * computed at once by processSelection, but the unseen choice disables the dialog and starts a
 * RetrieveThread, and retrieveTheMessages stores the mailbox's answer and closes the dialog.
 */
package dalviro.mailer;

import dalviro.mail.Imap4Exception;

import java.awt.AWTEvent;
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowEvent;

public class ImapMailboxCheck extends Dialog implements ActionListener,
														KeyListener,
														ItemListener
{
	/**
	 * Style codes handed to retrieveMessages and the RetrieveThread; retrieveTheMessages uses them
	 * to pick which mailbox query runs.
	 */
	static final int NEW = 1;
	static final int UNSEEN = 2;
	
	private Frame frame = null;
	private ImapMailbox mailbox = null;
	/**
	 * Background query started for the unseen choice; null when none is running, and closeWindow
	 * stops it while it is set.
	 */
	private RetrieveThread retrthread = null;
	/**
	 * Chosen 1-based message numbers, ascending when built by processSelection; stays null until
	 * OK succeeds or a background query returns.
	 */
	private int[] sel = null;
	/**
	 * Status line under the option panel; enableDialog never disables it, so progress stays
	 * readable during a query.
	 */
	private Label text = null;
	private Label stopLabel = null;

	private Checkbox checkAll = null;
	private Checkbox checkNew = null;
	private Checkbox checkUnseen = null;
	private Checkbox checkTop10 = null;
	private Checkbox checkBot10 = null;
	private Checkbox checkUser = null;
	
	private Button okButton;
	private Button cancelButton;

	private TextField start;
	private TextField stop;
	
	public ImapMailboxCheck(Frame frame, ImapMailbox mailbox)
	{
		// The final true makes the dialog modal.
		super(frame, "Open Folder [" + mailbox.getName() + "]"
					+ "", true);
		
		this.frame = frame;
		this.mailbox = mailbox;
		
		initWindow();
		
		// Needed so processWindowEvent receives the close-box event and routes it to closeWindow.
		enableEvents(AWTEvent.WINDOW_EVENT_MASK);
		// The dialog is modal, so this returns only after the dialog is disposed.
		show();
	}

	/**
	 * Null when the dialog was cancelled or closed before any valid selection.
	 */
	public int[] getMessages()
	{
		return sel;
	}
	
	public void initWindow()
	{
		// Outer grid: counts in rows 1 to 3, the option panel in row 5, the status label in row 6
		// and the buttons in row 7; the small row heights and column widths act as spacers. One
		// GridBagConstraints is reused for every component, since setConstraints takes a copy.
		GridBagLayout		grid = new GridBagLayout();
		GridBagConstraints	con = new GridBagConstraints();
		
		int[]		rowHeights =	{5, 15, 15, 15, 5, 120, 20, 20, 5};
		int[]		columnWidths =	{5, 60, 5, 60, 5, 20, 80, 5};
		double[]	rowWeights =	{0, 0, 0, 0 ,0, 0, 0, 0, 0,
										0, 0, 0, 0, 0, 10.0};
		double[]	columnWeights =	{0, 0, 0, 0, 0, 0, 0, 10.0};
		
		grid.rowHeights = rowHeights;
		grid.columnWidths = columnWidths;
		grid.rowWeights = rowWeights;
		grid.columnWeights = columnWeights;
		
		Label label;
		label = new Label("Total Messages:", Label.RIGHT);
		add(label);
		jstreet.reset(con);
		con.gridx = 1;
		con.gridy = 1;
		con.gridwidth = 3;
		grid.setConstraints(label, con);

		label = new Label(""+mailbox.getMessageCount(), Label.RIGHT);
		add(label);
		jstreet.reset(con);
		con.gridx = 5;
		con.gridy = 1;
		grid.setConstraints(label, con);

		label = new Label("New Messages:", Label.RIGHT);
		add(label);
		jstreet.reset(con);
		con.gridx = 1;
		con.gridy = 2;
		con.gridwidth = 3;
		grid.setConstraints(label, con);

		label = new Label(""+mailbox.getNewCount(), Label.RIGHT);
		add(label);
		jstreet.reset(con);
		con.gridx = 5;
		con.gridy = 2;
		grid.setConstraints(label, con);
		
		label = new Label("Unseen Messages:", Label.RIGHT);
		add(label);
		jstreet.reset(con);
		con.gridx = 1;
		con.gridy = 3;
		con.gridwidth = 3;
		grid.setConstraints(label, con);

		// A positive unseen start means unseen mail exists; zero gives "No", the same test that
		// disables the unseen option.
		boolean unseen = false;
		if (mailbox.getUnseenStart() > 0)
			unseen = true;
		String val = "No";
		if (unseen)
			val = new String("Yes");
		label = new Label(val, Label.RIGHT);
		add(label);
		jstreet.reset(con);
		con.gridx = 5;
		con.gridy = 3;
		grid.setConstraints(label, con);

		Panel panel = setupCheckPanel();
		add(panel);
		jstreet.reset(con);
		con.gridx = 0;
		con.gridy = 5;
		con.gridwidth = 8;
		grid.setConstraints(panel, con);

		text = new Label("");
		add(text);
		jstreet.reset(con);
		con.gridx=1;
		con.gridy=6;
		con.gridwidth=6;
		grid.setConstraints(text,con);
		
		okButton = new Button("OK");
		okButton.addActionListener(this);
		okButton.addKeyListener(this);
		// With an empty mailbox there is nothing to open, so only Cancel or the close box can end
		// the dialog.
		if (mailbox.getMessageCount() == 0)
			okButton.setEnabled(false);
		add(okButton);
		jstreet.reset(con);
		con.gridx = 1;
		con.gridy = 7;
		grid.setConstraints(okButton, con);

		cancelButton = new Button("Cancel");
		cancelButton.addActionListener(this);
		cancelButton.addKeyListener(this);
		add(cancelButton);
		jstreet.reset(con);
		con.gridx = 3;
		con.gridy = 7;
		grid.setConstraints(cancelButton, con);

		setLayout(grid);

		pack();
		setResizable(false);
		jstreet.centerDialog(this, null);
	}

	/**
	 * Builds the radio group, with "Display All" selected at first. Each option is disabled when
	 * the mailbox cannot serve it: no new messages, an unseen start of zero, fewer than 11
	 * messages for the ten-message options, or fewer than 2 for a range. The range fields start at
	 * 1 and the total and stay disabled until the range option is chosen.
	 */
	private Panel setupCheckPanel()
	{
		Panel panel = new Panel();
		
		GridBagLayout		grid = new GridBagLayout();
		GridBagConstraints	con = new GridBagConstraints();

		int[]		rowHeights =	{20, 20, 20, 20 ,20, 20, 20};
		int[]		columnWidths =	{15, 60, 5, 30, 30};
		double[]	rowWeights =	{0, 0, 0, 0 ,0, 0, 0, 0, 0,
										0, 0, 0, 0, 0, 10.0};
		double[]	columnWeights =	{0, 0, 0, 0, 0, 0, 0, 10.0};
		
		grid.rowHeights = rowHeights;
		grid.columnWidths = columnWidths;
		grid.rowWeights = rowWeights;
		grid.columnWeights = columnWeights;

		CheckboxGroup group = new CheckboxGroup();
		checkAll = new Checkbox("Display All Messages", group, true);
		checkAll.addKeyListener(this);
		checkAll.addItemListener(this);
		if (mailbox.getMessageCount() == 0)
			checkAll.setEnabled(false);
		panel.add(checkAll);
		jstreet.reset(con);
		con.gridx = 1;
		con.gridy = 0;
		con.gridwidth = 4;
		grid.setConstraints(checkAll, con);
		
		checkNew = new Checkbox("Display Only New Messages", group, false);
		checkNew.addKeyListener(this);
		checkNew.addItemListener(this);
		if (mailbox.getNewCount() == 0)
			checkNew.setEnabled(false);
		panel.add(checkNew);
		jstreet.reset(con);
		con.gridx = 1;
		con.gridy = 1;
		con.gridwidth = 4;
		grid.setConstraints(checkNew, con);

		checkUnseen = new Checkbox("Display Only Unseen Messages", group, false);
		checkUnseen.addKeyListener(this);
		checkUnseen.addItemListener(this);
		if (mailbox.getUnseenStart() == 0)
			checkUnseen.setEnabled(false);
		panel.add(checkUnseen);
		jstreet.reset(con);
		con.gridx = 1;
		con.gridy = 2;
		con.gridwidth = 4;
		grid.setConstraints(checkUnseen, con);

		checkTop10 = new Checkbox("Display The 10 Most Recent Messages", group, false);
		checkTop10.addKeyListener(this);
		checkTop10.addItemListener(this);
		// The ten-message loops in processSelection rely on this: with 11 or more messages, the
		// newest ten of 11 are 2..11 and the oldest are 1..10, both inside 1..total.
		if (mailbox.getMessageCount() < 11)
			checkTop10.setEnabled(false);
		panel.add(checkTop10);
		jstreet.reset(con);
		con.gridx = 1;
		con.gridy = 3;
		con.gridwidth = 4;
		grid.setConstraints(checkTop10, con);

		checkBot10 = new Checkbox("Display The 10 Oldest Messages", group, false);
		checkBot10.addKeyListener(this);
		checkBot10.addItemListener(this);
		if (mailbox.getMessageCount() < 11)
			checkBot10.setEnabled(false);
		panel.add(checkBot10);
		jstreet.reset(con);
		con.gridx = 1;
		con.gridy = 4;
		con.gridwidth = 4;
		grid.setConstraints(checkBot10, con);

		checkUser = new Checkbox("Display Messages Starting At", group, false);
		checkUser.addItemListener(this);
		checkUser.addKeyListener(this);
		if (mailbox.getMessageCount() < 2)
			checkUser.setEnabled(false);
		panel.add(checkUser);
		jstreet.reset(con);
		con.gridx = 1;
		con.gridy = 5;
		grid.setConstraints(checkUser, con);

		start = new TextField("1");
		start.setEnabled(false);
		start.addKeyListener(this);
		panel.add(start);
		jstreet.reset(con);
		con.gridx = 3;
		con.gridy = 5;
		grid.setConstraints(start, con);
	
		stopLabel = new Label("Ending At", Label.RIGHT);
		stopLabel.setEnabled(false);
		panel.add(stopLabel);
		jstreet.reset(con);
		con.gridx = 1;
		con.gridy = 6;
		grid.setConstraints(stopLabel, con);

		stop = new TextField(""+mailbox.getMessageCount());
		stop.setEnabled(false);
		stop.addKeyListener(this);
		panel.add(stop);
		jstreet.reset(con);
		con.gridx = 3;
		con.gridy = 6;
		grid.setConstraints(stop, con);
		
		panel.setLayout(grid);

		return panel;
	}
	
	/**
	 * Any option change lands here; the range fields and their label are enabled only when the
	 * source is the range option, and every other option disables them again.
	 */
	public void itemStateChanged(ItemEvent e)
	{
		boolean val = false;
		
		if (e.getSource() == checkUser)
		{
			val = true;
		}
		start.setEnabled(val);
		stop.setEnabled(val);
		stopLabel.setEnabled(val);
	}
	
	public void keyPressed(KeyEvent e)
	{
		
	}

	/**
	 * Enter works as a click: from the Cancel button it cancels, from any other listened component
	 * it acts as OK, so Enter in a range field submits the dialog.
	 */
	public void keyReleased(KeyEvent e)
	{
		if (e.getKeyCode() == KeyEvent.VK_ENTER)
		{
			Object evt = okButton;
			if (e.getSource() == cancelButton)
				evt = cancelButton;
				
			ActionEvent ae = new ActionEvent(evt,
					ActionEvent.ACTION_PERFORMED, "");
			actionPerformed(ae);
		}
	}

	public void keyTyped(KeyEvent e)
	{
	}
	
	// /////////////////////////////////////////////////////////
	// When an action is performed
	// /////////////////////////////////////////////////////////
	public void actionPerformed(ActionEvent e)
	{
		// The dialog closes only when processSelection stored a selection; on bad input, or once
		// the unseen query has started, it stays open.
		if (e.getSource() == okButton)
		{
			if (processSelection())
				closeWindow();
		}

		else if (e.getSource() == cancelButton)
		{
			closeWindow();
		}
	}
		
	/**
	 * Fills a scratch array with 1-based numbers for the chosen option, counts them in cnt, then
	 * copies the first cnt into the field. Returns false when input was rejected or the answer
	 * will come from the background query. Example: total 50 with 3 new gives 48, 49, 50; the ten
	 * newest give 41..50.
	 */
	private boolean processSelection()
	{
		boolean ret_code = true;
		int total = mailbox.getMessageCount();
		int cnt = 0;
		// This local array shadows the field; no option yields more than total numbers, so it
		// never overflows.
		int[] sel = new int[total];
		
		if (checkAll.getState())
		{
			for (int i=1; i<=total; i++)
			{
				sel[cnt++] = i;
			}
		}
		else if (checkNew.getState())
		{
			for (int i=total-mailbox.getNewCount()+1; i<=total; i++)
			{
				sel[cnt++] = i;
			}
		}
		else if (checkUnseen.getState())
		{
			// retrieveTheMessages will set the field and close the dialog, so the OK handler must
			// not close it now.
			ret_code = false;
			text.setText("Retrieving a list of UNSEEN messages...");
			retrieveMessages(UNSEEN);
		}
		else if (checkTop10.getState())
		{
			for (int i=total-9; i<=total; i++)
			{
				sel[cnt++] = i;
			}
		}
		else if (checkBot10.getState())
		{
			for (int i=1; i<11; i++)
			{
				sel[cnt++] = i;
			}
		}
		else if (checkUser.getState())
		{
			// getNumber returns -1 for text that is not a number, so the checks below against 1
			// also reject bad input.
			int istart = getNumber(start);
			int iend = getNumber(stop);
			ret_code = false;
			if (istart < 1)
			{
				new MsgBox(frame, "Please enter a valid starting" +
						" message number.");
				start.requestFocus();
			}
			else if (iend < 1)
			{
				new MsgBox(frame, "Please enter a valid ending" + " message number.");
				stop.requestFocus();
			}
			else if (istart > total)
			{
				new MsgBox(frame, "The starting message number" + " is too large.");
				start.requestFocus();
			}
			else if (iend > total)
			{
				new MsgBox(frame, "The ending message number is too large.");
				stop.requestFocus();
			}
			else
			{
				ret_code = true;
				// Reversed input is accepted: start 30 and end 20 are swapped to select 20..30.
				if (istart > iend)
				{
					int temp = istart;
					istart = iend;
					iend = temp;
				}
				for (int i=istart; i<=iend; i++)
				{
					sel[cnt++] = i;
				}
			}
		}
		
		// The field changes only on success, so a rejected OK keeps the earlier value.
		if (ret_code)
		{
			this.sel = new int[cnt];
			for (int i=0; i<cnt; i++)
			{
				this.sel[i] = sel[i];
			}
		}
		return ret_code;
	}

	/**
	 * Parses the trimmed text; empty text, non-numeric text and values beyond the int range all
	 * make Integer.valueOf throw NumberFormatException, which yields -1.
	 */
	public static int getNumber(TextField text)
	{
		int num = -1;
		try
		{
			num = (Integer.valueOf(text.getText().trim())).intValue();
		}
		catch (NumberFormatException e) {}
		
		return num;
	}
	
	/**
	 * Recurses into nested containers and sets every component except Cancel and the status label,
	 * so the user can still cancel and read progress while a query runs.
	 */
	public void enableDialog(Container cont, boolean val)
	{
		Component ccomp = null;
		
		for (int i=0; i<cont.getComponentCount(); i++)
		{
			ccomp = cont.getComponent(i);
			if (ccomp instanceof Container)
				enableDialog((Container)ccomp, val);
			if (ccomp != cancelButton && ccomp != text)
				ccomp.setEnabled(val);
		}
	}

	/**
	 * The close box goes through closeWindow so a running query is stopped before disposal; all
	 * other window events get the default handling.
	 */
	public void processWindowEvent(WindowEvent evt)
	{
		if (evt.getID() == WindowEvent.WINDOW_CLOSING)
		{
			closeWindow();
		}
		else
		{
			super.processWindowEvent(evt);
		}
	}
	
	/**
	 * Stops any running query, then disposes the dialog, which ends the modal show in the
	 * constructor; a NullPointerException raised here is ignored.
	 */
	public void closeWindow()
	{
		try
		{
			if (retrthread != null)
				retrthread.stop();
			dispose();
		}
		catch (NullPointerException e) {}
	}
	
	/**
	 * Disables all but Cancel and the status line, then starts a RetrieveThread given this dialog
	 * and the style.
	 */
	private void retrieveMessages(int style)
	{
		enableDialog(this, false);
		retrthread = new RetrieveThread(this, style);
		retrthread.start();
	}
	
	/**
	 * Runs the mailbox query for the style, passing this dialog, and stores the result straight
	 * into sel. On success the dialog closes; on Imap4Exception the error is shown and the dialog
	 * is re-enabled for another choice. Other styles leave sel as it is and close.
	 */
	public void retrieveTheMessages(int style)
	{
		boolean ret_code = true;
		
		try
		{
			switch (style)
			{
			case NEW:
				sel = mailbox.getNewMessages(this);
				break;
			case UNSEEN:
				sel = mailbox.getUnseenMessages(this);
				break;
			default:
				break;
			}
		}
		catch (Imap4Exception e)
		{
			ret_code = false;
			new MsgBox(this, e.toString());
		}
		// Cleared before closeWindow, so closeWindow does not stop this query.
		retrthread = null;
		
		if (ret_code)
			closeWindow();
		else
		{
			enableDialog(this, true);
			if (mailbox.getMessageCount() < 11)
			{
				checkTop10.setEnabled(false);
				checkBot10.setEnabled(false);
			}
		}
		// The status text is cleared on both outcomes.
		text.setText("");
	}
}
