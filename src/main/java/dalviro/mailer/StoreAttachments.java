/*
 * Modal dialog that asks for a directory and extracts into it the attachments of the messages
 * selected in notelist. OK checks or creates the directory, disables the inputs and starts a
 * StoreAttThread, which calls process. process reports progress in the text label and polls
 * thread.stop. close either offers to halt a running thread or saves the directory to the profile
 * and disposes, so the dialog only closes while no thread is active.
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
import java.io.File;

/**
	This modal dialog allows the user to specify a directory to store one or more message attachments.
	
	Selected messages are used as input.  Attachments are decoded and saved to the specified directory.
*/
public class StoreAttachments extends Dialog implements KeyListener,ActionListener
{
    private Frame		frame;
	private jstreet		jstreetApp;
	private NoteList	notelist;
    private Button		okButton;
	private Button		cancelButton;
	private TextField	dirField;
	public StoreAttThread	thread;
	public Label		label1;
	public Label		label2;
	public Label		text;
	
	/**
	 * Profile section and key for the last directory, which the constructor reads and close
	 * writes.
	 */
	static final String	SAVENAME=new String("StoreAttachments");
	static final String	SAVEDIR=new String("DirectoryName");

	StoreAttachments( Frame frame,jstreet jstreetApp,NoteList notelist)
	{
		super(frame,"Store Message Attachments",true);

		this.frame=frame;
		this.jstreetApp=jstreetApp;
		this.notelist=notelist;
		
		initDialog();		
		
		//restore the last used attachment directory
		dirField.setText(jstreetApp.getProfile().ReadString(SAVENAME,SAVEDIR,""));
		
		// show blocks for this modal dialog until dispose, so all later work runs in the event
		// handlers and the worker thread.
		show();		
	} 

	/** 
		Draw the StoreAttachments dialog.
	*/		
	private void initDialog()
	{
		GridBagLayout grid = new GridBagLayout();
		// Rows 1 to 3 hold the two prompt labels and the directory field, row 5 the status label
		// and row 7 the buttons. The 5-high rows and columns are spacers.
		int[] rowHeights    = { 5, 20, 20, 20,  5, 20,  5, 20,  5};
		int[] columnWidths  = { 5, 60,  5, 60,250,  5};
		double[] rowWeights    = { 0,  0,  0,  0,  0,  0,  0,  0,  10};
		double[] columnWeights = { 0,  0,  0,  0,  0, 10};
		grid.rowHeights = rowHeights;
		grid.columnWidths = columnWidths;
		grid.rowWeights = rowWeights;
		grid.columnWeights = columnWeights;
		
		GridBagConstraints con = new GridBagConstraints();
		
		label1 = new Label("Specify the directory where you would like");
		add(label1);
		jstreet.reset(con);
		con.gridx=1;
		con.gridy=1;
		con.gridwidth=4;
		grid.setConstraints(label1,con);
		
		label2 = new Label("to store your attached files:");
		add(label2);
		jstreet.reset(con);
		con.gridx=1;
		con.gridy=2;
		con.gridwidth=4;
		grid.setConstraints(label2,con);
		
		dirField=new TextField();
		dirField.addKeyListener(this);
		add(dirField);
		jstreet.reset(con);
		con.gridx=1;
		con.gridy=3;
		con.gridwidth=4;
		grid.setConstraints(dirField,con);
		
		text=new Label();
		add(text);
		jstreet.reset(con);
		con.gridx=1;
		con.gridy=5;
		con.gridwidth=4;
		grid.setConstraints(text,con);
		
		okButton = new Button("OK");
		okButton.addActionListener(this);
		okButton.addKeyListener(this);
		add(okButton);
		jstreet.reset(con);
		con.gridx=1;
		con.gridy=7;
		grid.setConstraints(okButton,con);
		
		cancelButton = new Button("Cancel");
		cancelButton.addActionListener(this);
		cancelButton.addKeyListener(this);
		add(cancelButton);
		jstreet.reset(con);
		con.gridx=3;
		con.gridy=7;
		grid.setConstraints(cancelButton,con);

		setLayout(grid);

		pack();
		setResizable(false);
		jstreet.centerDialog(this,frame);
		enableEvents(AWTEvent.WINDOW_EVENT_MASK);  //window events
    }
	
	/**
	 * Cancel stays enabled so that a running extraction can still be halted.
	 */
	public void enableDialog(boolean val)
	{
		label1.setEnabled(val);
		label2.setEnabled(val);
		dirField.setEnabled(val);
		okButton.setEnabled(val);
	}

	public void keyPressed(KeyEvent e)
	{ 
	}
	
	public void keyReleased(KeyEvent e)
	{ 
        Object	evt=null;
		ActionEvent	ae=null;
		
        // Enter on Cancel cancels, and Enter on the directory field or OK acts as OK.
        if(e.getKeyCode()==10) //enter
        {
            evt=(Object)okButton;
            if(e.getSource()==cancelButton) evt=(Object)cancelButton;
            ae=new ActionEvent(evt,ActionEvent.ACTION_PERFORMED,"");
		   	actionPerformed(ae);
        }		
	}

	public void keyTyped(KeyEvent e)
	{ 
	}
		
	public void actionPerformed(ActionEvent e)
	{
		File		dir=null;
		MsgBox		msgbox=null;
		
		if(e.getSource()==okButton)
		{		
			//make sure dir is filled
			if(dirField.getText().trim().length()==0)
			{
				msgbox=new MsgBox(frame,"Please specify a directory name.");
				dirField.requestFocus();
			}
			else
			{
				dir=new File(dirField.getText().trim());
				// File.mkdir creates only the last path level, so a path whose parent is missing
				// fails and shows the error.
				if(!dir.exists())
				{
					msgbox=new MsgBox(frame,"The specified directory does not exist.  Would you like to create it?",3);
					if(msgbox.ret_code==0)
					{
						if(!dir.mkdir())
						{
							msgbox=new MsgBox(frame,"An error occurred creating the specified directory.");
							dirField.requestFocus();
						}
					}
				}
				// Checked again so that a declined prompt or a failed mkdir starts nothing and
				// leaves the dialog editable.
				if(dir.exists())
				{
					enableDialog(false);
					thread=new StoreAttThread(this);
					thread.start();
				}
			}			
		}
		else if(e.getSource()==cancelButton)
		{
			close();
		}
	}
	
	public void close()
	{
		MsgBox	msg;		
		if(thread!=null)
		{
			msg=new MsgBox(frame,"Stop storing attachments?",3);
			// thread is tested again because it may have finished while the confirmation box was
			// open. Setting stop does not close the dialog; a later close disposes it once the
			// thread has cleared itself.
			StoreAttThread	t=thread;
			if(msg.ret_code==0 && (t!=null))
			{
				text.setText("Halting process...");
				t.setStop(true); 
			}
		}
		else
		{
			//save the attachment directory
			jstreetApp.getProfile().WriteString(SAVENAME,SAVEDIR,dirField.getText().trim());
			dispose();
		}

	}
	
	//WindowEvent Handler 
	public void processWindowEvent( WindowEvent evt )
	{
		if ( evt.getID() == WindowEvent.WINDOW_CLOSING)
		{ 
			close();
		} 
		else 
		{
			super.processWindowEvent(evt); 
		}
	}	
	
	public boolean process()
	{
		boolean				ret_code=true;
		// Runs on the worker thread. Each selected message file is read by a new PopFileProcedure
		// aimed at dir. Missing files are skipped but still counted in the message total of the
		// summary.
		int[] 				selected=notelist.getSelectedIndexes();
		String				attachText="";
		String				messageText="";
		PopFileProcedure	pop=null;
		File				dir=new File(dirField.getText().trim());
		File				file=null;
		int					i=0;
		int					total=0;
		
		if((selected!=null) && (selected.length>0))
		{
			while(!thread.stop && i<selected.length)
			{
				text.setText("Working on message ["+String.valueOf(i+1)+"] of ["+String.valueOf(selected.length)+"]...");
				file=notelist.getMessageFile(selected[i]);
				if(file.exists())
				{
					pop=new PopFileProcedure();			
					pop.setAttachDir(dir,false);
					pop.setHtml(false);
					pop.setDecode(true);
					pop.setFormat(false);
					// stop is checked again so that a halt requested during setup skips the read,
					// and the loop test catches a halt before the next message.
					if(!thread.stop)
					{
						pop.readFile(jstreetApp,file.getAbsolutePath());
						total+=pop.countAttachments();
					}
					pop=null;
				}
				i++;
			}
		}

		if(ret_code && (!thread.stop))
		{
			// Picks singular or plural wording, so a total of 3 over one selected message gives "3
			// attached files were extracted from 1 message."
			if(total==1) attachText=new String("1 attached file was");
			else attachText=new String("")+total+" attached files were";
			if(selected.length==1) messageText=new String("1 message");
			else messageText=new String("")+selected.length+" messages";
			text.setText(""+attachText+" extracted from "+messageText+".");
		}
		else if(thread.stop)
		{
			// ret_code only turns false when the run is halted. StoreAttThread treats false as the
			// signal to show the halt message and re-enable the dialog.
			ret_code=false;
		}
		return ret_code;
	}	
}
