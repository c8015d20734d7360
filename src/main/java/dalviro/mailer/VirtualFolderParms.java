/*
 * Collects a list of search strings, one per line, in a modal dialog. OK splits the trimmed text
 * into parmList and closes the dialog. Cancel leaves parmList null. After show returns, the caller
 * reads the result with getParmList.
 */
package dalviro.mailer;

import java.awt.Button;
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

public class VirtualFolderParms extends Dialog implements ActionListener, KeyListener
{
  /**
   * Null means the user cancelled or closed the window. An array, which may be empty, means OK was
   * pressed.
   */
  String[] parmList = null;
  Frame parent = null;

  JTextArea lListOfWords = new JTextArea(" ",20,20,0x001);
  Button button1 = new Button();
  Button button2 = new Button();
  Label label1 = new Label();

  public VirtualFolderParms( Frame parent, String title, boolean modal )
  {
    super( parent, title, modal );
    this.parent = parent;

    try
    {
      jbInit ( title );
    }
    catch( Exception e )
    {
      e.printStackTrace();
    }
  }

  private void jbInit(String title) throws Exception
  {
    GridBagLayout grid = new GridBagLayout ();
    int[] rowHeights = {5, 20, 150, 5, 20, 5};
    int[] columnWidths = {5, 60, 5, 60, 200, 5};
    double[] rowWeights = {0.0D, 0.0D, 0.0D, 0.0D, 0.0D, 10.0D};
    double[] columnWeights = {0.0D, 0.0D, 0.0D, 0.0D, 0.0D, 10.0D};
    grid.rowHeights = rowHeights;
    grid.columnWidths = columnWidths;
    grid.rowWeights = rowWeights;
    grid.columnWeights = columnWeights;

    GridBagConstraints con = new GridBagConstraints();

    add(label1);
    jstreet.reset(con);
    con.gridx = 1;
    con.gridy = 1;
    con.gridwidth = 4;
    grid.setConstraints(label1, con);

    lListOfWords.setPreferredSize(30, 30);
    lListOfWords.setColumns(1);
    add(lListOfWords);
    jstreet.reset(con);
    con.gridx = 0;
    con.gridy = 2;
    con.gridwidth = 6;
    grid.setConstraints(lListOfWords, con);

    button1.setLabel("OK");
    button1.addActionListener(this);
    button1.addKeyListener(this);
    add(button1);
    jstreet.reset(con);
    con.gridx = 1;
    con.gridy = 4;
    grid.setConstraints(button1, con);

    button2.setLabel("Cancel");
    button2.addActionListener(this);
    button2.addKeyListener(this);
    add(button2);
    jstreet.reset(con);
    con.gridx = 3;
    con.gridy = 4;
    grid.setConstraints(button2, con);

    setLayout(grid);
    pack();
    setResizable( false );
    jstreet.centerDialog( this, parent );
    enableEvents(java.awt.AWTEvent.WINDOW_EVENT_MASK);
    label1.setText("Enter list of search strings, one string per line:");
  }

  public String[] getParmList()
  {
    return parmList;
  }

  /**
   * The count pass starts at 1 and adds one for each newline. The split pass cuts off one line at
   * a time. For example, "a\nb\nc" gives cnt 3 and ["a","b","c"]. Text that is empty after
   * trimming gives an empty array, which is not null.
   */
  public void getParms()
  {
    int fromIndex = 0;
    int toIndex = 0;
    int i = 0;
    int cnt = 0;

    String list = lListOfWords.getText().trim();

    if ( list.length() > 0 )
    {
      cnt++;
      do
      {
        // Searching from toIndex+1 skips position 0, which cannot hold a newline once the text is
        // trimmed.
        toIndex = list.indexOf("\n",toIndex+1);

        if ( toIndex >= 0 )
          cnt++;
      }
      while ( toIndex >= 0 );

      parmList = new String[cnt];

      // fromIndex stays 0 because list is shortened after each cut. Inner lines are not trimmed,
      // so a blank middle line becomes an empty string.
      for ( i = 0; (toIndex = list.indexOf("\n")) >= 0; )
      {
        parmList[i] = list.substring( fromIndex, toIndex);
        i++;

        list = list.substring( toIndex + 1 );
      }

      // The text after the last newline becomes the final entry, filling the last slot counted
      // above.
      parmList[i] = list.substring( fromIndex );
    }
    else
    {
      parmList = new String[0];
    }
    
    return;
  }

  public void actionPerformed(ActionEvent e)
  {
    e.getActionCommand();
      
    if (e.getSource() == button1)
    {
      getParms();
      dispose();
    }
    else if (e.getSource() == button2)
    {
      parmList = null;
      dispose();
    }

    return;
  }

  public void keyTyped ( KeyEvent e )
  {
  }

  public void keyPressed ( KeyEvent e )
  {
  }

  /**
   * Enter on either button triggers that button's action. Enter on OK parses the text, and Enter
   * on Cancel clears the result.
   */
  public void keyReleased ( KeyEvent e )
  {
    int keyCode = 0;

    keyCode = e.getKeyCode();

    if ( keyCode == KeyEvent.VK_ENTER )
    {
      ActionEvent AE = new ActionEvent( e.getSource(), ActionEvent.ACTION_PERFORMED, "OK" );
      actionPerformed( AE );
    }

    return;
  }

  //  Dispose of the dialog when the user closes the window.
  public void processWindowEvent ( WindowEvent e )
  {
    if ( e.getID() == e.WINDOW_CLOSING )
      dispose();
    else
      super.processWindowEvent (e);
  }
}
