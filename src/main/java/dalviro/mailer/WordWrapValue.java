/*
 * Shows a modal dialog for editing a word-wrap width. The text field starts with the value passed
 * in. OK stores the field's value only if it parses as an integer of at least 20, and then closes.
 * Cancel or closing the window leaves the original value, so getValue then returns what was passed
 * in.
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

public class WordWrapValue extends Dialog implements KeyListener, ActionListener
{
  public boolean ret_code;
  /**
   * Changed only by a valid OK, so it otherwise keeps the constructor's argument.
   */
  private int value;
  private Frame parent;

  private Button okButton, cancelButton;
  private TextField valueField;

  WordWrapValue (Frame parent, int value)
  {
    super (parent,
           "Alter the Word Wrap Value",
		   true);
    this.parent = parent;
    this.value = value;
    initDialog();
  }
  
  private void initDialog()
  {
    GridBagLayout grid = new GridBagLayout ();
    int[] columnWidths = {5, 60, 5, 60, 5, 80, 5};
    int[] rowHeights = {5, 20, 5, 20, 5};
    double[] columnWeights = {0.0d, 0.0d, 0.0d, 0.0d, 0.0d, 0.0d, 10.0d};
    double[] rowWeights = {0.0d, 0.0d, 0.0d, 0.0d, 10.0d};
    grid.columnWidths = columnWidths;
    grid.rowHeights = rowHeights;
    grid.columnWeights = columnWeights;
    grid.rowWeights = rowWeights;

    GridBagConstraints con = new GridBagConstraints();

    valueField = new TextField( new String("") + value );
    valueField.addKeyListener(this);
    add ( valueField );
    jstreet.reset( con );
    con.gridx = 5;
    con.gridy = 1;
    grid.setConstraints ( valueField, con );

    okButton = new Button ("OK");
    okButton.addActionListener(this);
    okButton.addKeyListener(this);
    add ( okButton );
    jstreet.reset( con );
    con.gridx = 1;
    con.gridy = 3;
    grid.setConstraints(okButton, con);

    cancelButton = new Button("Cancel");
    cancelButton.addActionListener(this);
    cancelButton.addKeyListener(this);
    this.add(cancelButton);
    jstreet.reset( con );
    con.gridx = 3;
    con.gridy = 3;
    grid.setConstraints(cancelButton, con);

    // Alignment 2 is Label.RIGHT, which places the text against the field in column 5.
    Label label = new Label("Word Wrap Value:", 2);
    add(label);
    jstreet.reset( con );
    con.gridx = 1;
    con.gridy = 1;
    con.gridwidth = 3;
    grid.setConstraints(label, con);

    setLayout(grid);
    pack();
    setResizable(false);
    jstreet.centerDialog( this, parent );
    enableEvents(AWTEvent.WINDOW_EVENT_MASK);
  }

  public int getValue()
  {
    return value;
  }

  public void keyPressed ( KeyEvent evt )
  {
  }

  /**
   * Enter in the text field or on OK acts as OK, and Enter on Cancel acts as Cancel. The source is
   * switched because actionPerformed dispatches on the source alone.
   */
  public void keyReleased ( KeyEvent evt )
  {
    if (evt.getKeyCode() == KeyEvent.VK_ENTER )
    {
      Object evt2 = okButton;

      if (evt.getSource() == cancelButton)
        evt2 = cancelButton;

      ActionEvent ae = new ActionEvent ( evt2, ActionEvent.ACTION_PERFORMED,
                        "" );
      actionPerformed ( ae );
    }
  }

  public void keyTyped ( KeyEvent evt )
  {
  }

  public void actionPerformed ( ActionEvent evt )
  {
    if ( evt.getSource() == okButton )
    {
      // For example, "abc" fails to parse, shows a message and keeps the dialog open. "15" parses
      // but is below 20, so it is rejected too. "72" is stored and the dialog closes. A parse
      // failure skips the range check.
      boolean ret_code = true;
      int num = 0;

//  See if the value is a valid number.
	  try
	  { num = Integer.valueOf ( valueField.getText() ).intValue(); }
	  catch ( NumberFormatException e )
	  { 
	    new MsgBox ( this,
             "The value specified is not valid." );
        ret_code = false;
		valueField.requestFocus();
	  }
	
//  Make sure the number is not too low.
	  if ( ret_code )
		if ( num < 20 )
	    {
		  new MsgBox ( this,
             "The value may not be less than 20." );
          ret_code = false;
		  valueField.requestFocus();
		}	
	
      if ( ret_code )
	  {
	    value = num;
	    dispose();
	  }
	}

    else if( evt.getSource() == cancelButton )
    {
      dispose();
    }
  }

  //  Dispose of the dialog when the user closes the window.
  public void processWindowEvent ( WindowEvent evt )
  {
    if ( evt.getID() == evt.WINDOW_CLOSING )
      dispose();
    else
      super.processWindowEvent (evt);
  }
}
