/*
 * Shows the first step of defining a mail filter, where the user types a filter name and picks one
 * of three filter types. Next copies the choice into filter, sets nextSelected and closes the
 * dialog, but only when the trimmed name is not empty. Cancel clears nextSelected and closes.
 * Releasing Enter on a control goes through keyReleased into actionPerformed, so callers read
 * nextSelected and filter after the dialog is disposed.
 */
package dalviro.mailer;

import borland.jbcl.control.CheckboxPanel;
import borland.jbcl.control.LabelControl;
import borland.jbcl.control.TextFieldControl;

import java.awt.Button;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowEvent;

public class FilterNewDialog extends Dialog implements ActionListener, KeyListener {

  Frame frame;
  /**
   * Stays false unless Next has run, which lets callers tell Next apart from Cancel or closing the
   * window.
   */
  boolean nextSelected = false;
  /**
   * Next fills in style, name, onState (true) and both ignore-case flags (false) on this one
   * object.
   */
  Filter filter = new Filter();
  Button nextButton = new Button();
  Button cancelButton = new Button();
  LabelControl labelControl1 = new LabelControl();
  LabelControl labelControl2 = new LabelControl();
  CheckboxPanel newFilterTypeRadio = new CheckboxPanel();
  TextFieldControl newFilterField = new TextFieldControl();
	
  /**
   * The other constructors pass through here; an exception from jbInit is printed, not passed to
   * the caller.
   */
  public FilterNewDialog(Frame frame, String title, boolean modal) {
    super(frame, title, modal);
    try {
      this.frame = frame;
      jbInit();
    }
    catch (Exception ex) {
      ex.printStackTrace();
		}
  }

	public FilterNewDialog(Frame frame, String title){
		this(frame, title, false);
	}

	public FilterNewDialog(Frame frame){
		this(frame, "", false);
	}
	
  private void jbInit() throws Exception 
  {
		nextButton.setLabel("Next >");
		nextButton.addActionListener(this);
		nextButton.addKeyListener(this);
		cancelButton.setLabel("Cancel");
		cancelButton.addActionListener(this);
		cancelButton.addKeyListener(this);
		
		labelControl1.setText("1. Enter a name for the new filter:");
		labelControl2.setText("2. Select the type of filter you wish to define:");
		
		newFilterTypeRadio.addKeyListener(this);
		newFilterTypeRadio.setBevelOuter(0);
		newFilterTypeRadio.setBevelInner(0);
		newFilterTypeRadio.setGrouped(true);
		// The label order fixes the index that actionPerformed maps: 0 is reg, 1 is list, 2 is
		// java.
		newFilterTypeRadio.setLabels(new String[] {
            "Regular - look for one or two strings in a message", 
            "List - look for instances of strings in a list",
						"Java - invoke a custom Java filter"});
		newFilterTypeRadio.setSelectedIndex(0);
		
    // These are minimum sizes in pixels; even rows and columns are margins. The panel spans
    // columns 1-4, Next sits in column 1 and Cancel in column 3 of row 3.
    GridBagLayout grid = new GridBagLayout();
    int[] rowHeights       = {5, 200, 5, 20, 5};
    int[] columnWidths     = {5, 60, 5, 60, 200, 5};
    double[] rowWeights    = {0, 0, 0, 0, 10};
    double[] columnWeights = {0, 0, 0, 0, 0, 10};
    grid.rowHeights        = rowHeights;
    grid.columnWidths      = columnWidths;
    grid.rowWeights        = rowWeights;
    grid.columnWeights     = columnWeights;

    GridBagConstraints con = new GridBagConstraints();

    //setup top panel
    Panel panel = setupPanel();
    add(panel);
    // setConstraints stores a copy, so one constraints object is reset and reused for every
    // component.
    jstreet.reset(con);
    con.gridx = 1;
    con.gridy = 1;
    con.gridwidth = 4;
    grid.setConstraints(panel, con);
		
		//setup buttons
		add(nextButton);
		jstreet.reset(con);
		con.gridx = 1;
		con.gridy = 3;
		grid.setConstraints(nextButton, con);
		add(cancelButton);
		jstreet.reset(con);
		con.gridx = 3;
		con.gridy = 3;
		grid.setConstraints(cancelButton, con);
		
		setLayout(grid);
		pack();
		setResizable(false);
		jstreet.centerDialog(this, frame);
		
		//set initial focus
		newFilterField.addKeyListener(this);
		newFilterField.requestFocus();
  }
	
	/**
	 * Label 1 and the name field share row 1, label 2 spans row 3, and the radio group in row 5 is
	 * indented by one column.
	 */
	private Panel setupPanel(){
  	Panel panel = new Panel();
		JBevelPanel rect = null;
  	
    GridBagLayout grid = new GridBagLayout();
    int[] rowHeights       = {5, 20, 5, 20, 5, 30, 5};
    int[] columnWidths     = {5, 30, 60, 5, 80, 5};
    double[] rowWeights    = {0, 0, 0, 0, 0, 0, 10};
    double[] columnWeights = {0, 0, 0, 0, 10};
    grid.rowHeights        = rowHeights;
    grid.columnWidths      = columnWidths;
    grid.rowWeights        = rowWeights;
    grid.columnWeights     = columnWeights;

    GridBagConstraints con = new GridBagConstraints();

		//setup 1st label
  	panel.add(labelControl1);
    jstreet.reset(con);
    con.gridx = 1;
    con.gridy = 1;
    con.gridwidth = 2;
    grid.setConstraints(labelControl1, con);
		
		//setup text field
  	panel.add(newFilterField);
    jstreet.reset(con);
    con.gridx = 4;
    con.gridy = 1;
    grid.setConstraints(newFilterField, con);
		
		//setup 2nd label
  	panel.add(labelControl2);
    jstreet.reset(con);
    con.gridx = 1;
    con.gridy = 3;
    con.gridwidth = 4;
    grid.setConstraints(labelControl2, con);
		
		//setup radio buttons
  	panel.add(newFilterTypeRadio);
    jstreet.reset(con);
    con.gridx = 2;
    con.gridy = 5;
    con.gridwidth = 3;
    grid.setConstraints(newFilterTypeRadio, con);
		
		//setup rectangle
		rect = new JBevelPanel();
		rect.setPreferredSize(30, 30);
  	panel.add(rect);
    jstreet.reset(con);
    con.gridx = 0;
    con.gridy = 0;
    con.gridwidth = 6;
    con.gridheight = 7;
    grid.setConstraints(rect, con);

  	panel.setLayout(grid);
		
		return panel;
	}
		
  public void actionPerformed(ActionEvent e) 
  {
		e.getActionCommand();
		// Only the two buttons count as sources, so Enter forwarded from the name field or the
		// radio panel does nothing.
		if ((e.getSource()) == nextButton) {
			nextSelected = true;
			int i = newFilterTypeRadio.getSelectedIndex();
			// An index outside 0-2 leaves style as it was.
			switch (i) {
				case 0:
					filter.style = "reg";
					break;
				case 1:
					filter.style = "list";
					break;
				case 2:
					filter.style = "java";
					break;
			}
			filter.name = newFilterField.getText();
			filter.onState = true;
			filter.regFilterIgnoreCase1 = false;
			filter.regFilterIgnoreCase2 = false;
			// A name of only spaces counts as empty: the dialog stays open, a message box is shown
			// and focus returns to the field.
			if (filter.name.trim().length() > 0){
				dispose();
			}
			else{
				new MsgBox(this, "Please enter a filter name.");
				newFilterField.requestFocus();
			}
		}
		else if ((e.getSource()) == cancelButton) {
			nextSelected = false;
			dispose();
		}
  }

	public void keyTyped (KeyEvent e){}
	public void keyPressed (KeyEvent e){}
	
	public void keyReleased(KeyEvent e){
		int keyCode = 0;
		keyCode = e.getKeyCode();
		// The original source is kept, so Enter on Next accepts and Enter on Cancel cancels.
		if (keyCode == KeyEvent.VK_ENTER){
			// Enter key
			ActionEvent AE = new ActionEvent (e.getSource(), ActionEvent.ACTION_PERFORMED, "OK");
			actionPerformed (AE);
		}
	}

  public void processWindowEvent(WindowEvent evt) 
  {
    // Closing the window disposes the dialog without touching nextSelected.
    if (evt.getID() == WindowEvent.WINDOW_CLOSING)
      dispose();
    else
      super.processWindowEvent(evt);
  }
}
