/*
 * A modal dialog that asks whether a new folder should be a root folder or a sub folder. The
 * caller regains control once OK, Cancel, Enter or closing the window disposes it, and then reads
 * getChoice. That returns FOLDER when Root Folder was checked, SUBFOLDER when Sub Folder was, and
 * NONE when OK was never pressed.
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
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowEvent;

public class FolderCreateDecide extends Dialog implements KeyListener, ActionListener{

	final static int NONE = 0;
	final static int FOLDER = 1;
	final static int SUBFOLDER = 2;
	
	private Frame frame;
	private Button okButton;
	private Button cancelButton;
	private int choice = NONE;
	private CheckboxGroup checkGroup;
	private Checkbox checkFolder;
	private Checkbox checkSub;
	
	FolderCreateDecide (Frame frame){
		super(frame, "Create a New Folder", true);
		this.frame = frame;
		setupDialog();
	}
	
	/**
	 * Places a label and two radio boxes from one group, with Root selected first, above an OK and
	 * Cancel row. The 5-pixel rows and columns act as margins.
	 */
	public void setupDialog(){
    GridBagLayout grid = new GridBagLayout();
    int[] rowHeights       = {5, 20, 20, 10, 20, 5};
    int[] columnWidths     = {5, 80, 5, 80, 5};
    double[] rowWeights    = {0, 0, 0, 0, 0, 0, 0, 0, 0};
    double[] columnWeights = {0, 0, 0, 0, 0, 0, 0, 0};
    grid.rowHeights        = rowHeights;
    grid.columnWidths      = columnWidths;
    grid.rowWeights        = rowWeights;
    grid.columnWeights     = columnWeights;

    GridBagConstraints con = new GridBagConstraints();
		
		//setup explain label
		Label label = new Label("Folder Style:", Label.RIGHT);
		add(label);
		jstreet.reset(con);
		con.gridx = 1;
		con.gridy = 1;
		grid.setConstraints(label, con);
		
		//setup checkboxes
		checkGroup = new CheckboxGroup();
		checkFolder = new Checkbox("Root Folder", checkGroup, true);
		add(checkFolder);
		jstreet.reset(con);
		con.gridx = 3;
		con.gridy = 1;
		grid.setConstraints(checkFolder, con);
		checkSub = new Checkbox("Sub Folder", checkGroup, false);
		add(checkSub);
		jstreet.reset(con);
		con.gridx = 3;
		con.gridy = 2;
		grid.setConstraints(checkSub, con);
		
		//setup buttons
		okButton = new Button("OK");
		okButton.addActionListener(this);
		okButton.addKeyListener(this);
		add(okButton);
		jstreet.reset(con);
		con.gridx = 1;
		con.gridy = 4;
		grid.setConstraints(okButton, con);
		cancelButton = new Button("Cancel");
		cancelButton.addActionListener(this);
		cancelButton.addKeyListener(this);
		add(cancelButton);
		jstreet.reset(con);
		con.gridx = 3;
		con.gridy = 4;
		grid.setConstraints(cancelButton, con);
		
		setLayout(grid);
		pack();
		setResizable(false);
		jstreet.centerDialog(this, frame);
		
		// Window events must be enabled for processWindowEvent to receive the close request, which
		// then disposes the dialog without setting choice.
		enableEvents(AWTEvent.WINDOW_EVENT_MASK);
	}
	
	public int getChoice(){
		return choice;
	}

	public void keyPressed(KeyEvent e){}
	public void keyReleased(KeyEvent e){
		// Enter released on Cancel acts as Cancel; from any other source it is sent as
		// an OK click. Only the two buttons register this listener.
		if (e.getKeyCode() == KeyEvent.VK_ENTER){
			Object evt = okButton;
			if (e.getSource() == cancelButton)
				evt = cancelButton;
			ActionEvent ae = new ActionEvent (evt, ActionEvent.ACTION_PERFORMED, "");
			actionPerformed(ae);
		}
	}
	public void keyTyped(KeyEvent e){}

	public void actionPerformed(ActionEvent e){
		
		if (e.getSource() == okButton){
			// Only one box in the group can be checked, so an unchecked Root Folder means Sub
			// Folder is selected.
			if (checkFolder.getState()){
				choice = FOLDER;
			}
			else{
				choice = SUBFOLDER;
			}
			dispose();
		}
		else if (e.getSource() == cancelButton)
			dispose();
	}
	
	public void processWindowEvent(WindowEvent evt) 
	{
		if (evt.getID() == WindowEvent.WINDOW_CLOSING)
			dispose();
		else
			super.processWindowEvent(evt);
	}
}
