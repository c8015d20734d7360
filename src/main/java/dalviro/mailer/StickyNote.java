/*
 * Shows a modal dialog for editing a note's text. The constructor builds and shows the dialog,
 * which blocks until it is disposed, and the caller then reads getReturn and getText. OK copies
 * the text area into text and sets the return flag. Cancel and closing the window leave both
 * unchanged, and Delete only empties the text area.
 */
package dalviro.mailer;

import java.awt.AWTEvent;
import java.awt.Button;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Label;
import java.awt.TextArea;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowEvent;

/**
	The StickyNote class allows you to add notes to a message in a modal dialog.
*/
public class StickyNote extends Dialog implements KeyListener,ActionListener
{
    private Frame		frame;
    private Button		okButton;
	private Button		cancelButton;
	private Button		deleteButton;
	private String		text;
	private Label		label1;

	//true when the note was accepted with OK
	private boolean		ret_code=false;
	private TextArea	textarea;

	StickyNote( Frame frame,String text )
	{
		super(frame,"Sticky Notes",true);

		this.frame=frame;
		this.text=text;
		
		setupDialog();		
	}

	/** 
		Draw the StickyNote dialog.
	*/
	public void setupDialog()
	{
		GridBagLayout grid = new GridBagLayout();
		// The text area fills row 0, 200 high, spanning all seven columns. The buttons sit in row
		// 2 at columns 1, 3 and 5, separated by 5-wide spacer columns, and column 4 and row 0 take
		// any extra space.
		int[] rowHeights    = {200,  5, 20,  5};
		int[] columnWidths  = { 5, 60,  5, 60,150,  60,  5};
		double[] rowWeights    = {10,        0,        0,        0};
		double[] columnWeights = { 0,        0,        0,        0,       10, 0,   0};
		grid.rowHeights = rowHeights;
		grid.columnWidths = columnWidths;
		grid.rowWeights = rowWeights;
		grid.columnWeights = columnWeights;
		
		GridBagConstraints con = new GridBagConstraints();
		
		textarea=new TextArea(text);
		add(textarea);
		jstreet.reset(con);
		con.gridx=0;
		con.gridy=0;
		con.gridwidth=7;
		grid.setConstraints(textarea,con);

		okButton = new Button("OK");
		okButton.addActionListener(this);
		okButton.addKeyListener(this);
		add(okButton);
		jstreet.reset(con);
		con.gridx=1;
		con.gridy=2;
		grid.setConstraints(okButton,con);

		cancelButton = new Button("Cancel");
		cancelButton.addActionListener(this);
		cancelButton.addKeyListener(this);
		add(cancelButton);
		jstreet.reset(con);
		con.gridx=3;
		con.gridy=2;
		grid.setConstraints(cancelButton,con);

		deleteButton = new Button("Delete");
		deleteButton.addActionListener(this);
		deleteButton.addKeyListener(this);
		add(deleteButton);
		jstreet.reset(con);
		con.gridx=5;
		con.gridy=2;
		grid.setConstraints(deleteButton,con);

		setLayout(grid);
		pack();

		jstreet.centerDialog(this,frame);
		enableEvents(AWTEvent.WINDOW_EVENT_MASK);  //window events
		show();
	}

	public String getText()
	{
		return text;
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
        Object	evt=null;
		ActionEvent	ae=null;
		
        // Key code 10 is Enter. Releasing it on Cancel or Delete acts for that button, and on OK
        // it saves the text.
        if(e.getKeyCode()==10) //enter
        {
            evt=(Object)okButton;
            if(e.getSource()==cancelButton) evt=(Object)cancelButton;
            else if(e.getSource()==deleteButton) evt=(Object)deleteButton;
            ae=new ActionEvent(evt,ActionEvent.ACTION_PERFORMED,"");
		   	actionPerformed(ae);
        }		
	}

	public void keyTyped(KeyEvent e)
	{ 
	}
	
	public void actionPerformed(ActionEvent e)
	{
		if(e.getSource()==okButton)
		{
			// Only this path changes text and ret_code, so a dialog closed any other way reports
			// false and keeps the text it was given.
			text=textarea.getText();
			ret_code=true;
			dispose();
		}
		else if(e.getSource()==cancelButton)
		{
			dispose();		
		}
		else if(e.getSource()==deleteButton)
		{
			// Clears the text area but keeps the dialog open, and the empty text is kept only if
			// OK follows.
			textarea.setText("");
		}
	}
	
	//WindowEvent Handler 
	public void processWindowEvent( WindowEvent evt )
	{
		if ( evt.getID() == WindowEvent.WINDOW_CLOSING)
		{ 
			dispose(); 
		} 
		else 
		{
			super.processWindowEvent(evt); 
		}
	}	
}
