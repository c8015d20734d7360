/*
 * Modal dialog that asks whether one attachment, shown by name, is sent as binary or as text. The
 * constructor only builds and lays out the window, so the caller must show it. Because the dialog
 * is modal, that call returns after OK, Cancel or a close request disposes it. Afterwards
 * getReturn tells whether OK was pressed, and getValue tells whether binary was chosen. Pressing
 * Enter on either button goes through keyReleased into the same actionPerformed as a click.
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

//==============================================================================
//================== The MimeTypeDialog Class ===============================
//==============================================================================

public class MimeTypeDialog  extends Dialog implements KeyListener, ActionListener {
   private Frame parent;
   private Button okButton;
   private Button cancelButton;
   private String file;
   private Label  fileLabel;

   /**
    * Set true only by OK. Cancel and closing the window leave it false.
    */
   private boolean ret_code = false;
   /**
    * True means binary. It starts true, matching the preselected binary box, and is overwritten
    * only on OK, so after Cancel it still reads true.
    */
   private boolean value = true;

   private CheckboxGroup checkGroup;
   private Checkbox binary;
   private Checkbox text;

   MimeTypeDialog (Frame parent, String file) {
      super(parent, "Specify the Encoding Style for this Attachment", true);
      this.parent = parent;
      this.file = new String(file);
      initDialog();
   }

   private void initDialog() {

      GridBagLayout grid = new GridBagLayout();
      // Even columns and rows are 5-pixel gutters, and components sit at odd indices. For example,
      // the label's gridwidth of 3 spans columns 1 to 3, which is 60+5+60 = 125 pixels.
      int[] columnWidths = {5, 60, 5, 60, 5, 100, 5};
      int[] rowHeights =   {5, 20, 20, 20, 5, 20, 5};
      double[] columnWeights = {0,0,0,0,0,0,0,0};
      double[] rowWeights = {0,0,0,0,0,0,0,0,0};
      grid.rowHeights    = rowHeights;
      grid.columnWidths  = columnWidths;
      grid.rowWeights    = rowWeights;
      grid.columnWeights = columnWeights;

      //------------ ROW #1 ------------/

      GridBagConstraints con = new GridBagConstraints();
      Label label = new Label("Attachment:", Label.RIGHT);
      add(label);
      // One constraints object is reused for every component. GridBagLayout.setConstraints stores
      // a copy, so resetting and refilling con afterwards does not disturb components placed
      // earlier.
      jstreet.reset(con);
      con.gridx = 1;
      con.gridy = 1;
      con.gridwidth = 3;
      grid.setConstraints(label, con);

      this.fileLabel = new Label(this.file);
      add(this.fileLabel);
      jstreet.reset(con);
      con.gridx = 5;
      con.gridy = 1;
      grid.setConstraints(this.fileLabel, con);

      this.checkGroup = new CheckboxGroup();

      // Both boxes share checkGroup, so checking one clears the other and exactly one is always
      // on. Binary starts checked.
      this.binary = new Checkbox("Encode as a BINARY attachment", this.checkGroup, true);
      add(this.binary);
      jstreet.reset(con);
      con.gridx = 5;
      con.gridy = 2;
      grid.setConstraints(this.binary, con);

      this.text = new Checkbox("Encode as a TEXT attachment", this.checkGroup, false);
      add(this.text);
      jstreet.reset(con);
      con.gridx = 5;
      con.gridy = 3;
      grid.setConstraints(this.text, con);

      //------------ ROW #5 ------------//
      this.okButton = new Button("OK");
      this.okButton.addActionListener(this);
      this.okButton.addKeyListener(this);
      add(this.okButton);
      jstreet.reset(con);
      con.gridx = 1;
      con.gridy = 5;
      grid.setConstraints(this.okButton, con);

      this.cancelButton = new Button("Cancel");
      this.cancelButton.addActionListener(this);
      this.cancelButton.addKeyListener(this);
      add(this.cancelButton);
      jstreet.reset(con);
      con.gridx = 3;
      con.gridy = 5;
      grid.setConstraints(this.cancelButton, con);

      setLayout(grid);
      pack();
      setResizable(false);
      jstreet.centerDialog(this, this.parent);
      // Enabling window events routes them to processWindowEvent below, even though no
      // WindowListener is registered.
      enableEvents(AWTEvent.WINDOW_EVENT_MASK);
   }

   public boolean getReturn() { return this.ret_code; }

   public boolean getValue() { return this.value; }

   //======================= keyPressed() ===========================

   public void keyPressed (KeyEvent e) { }

   //======================= keyReleased() ===========================

   public void keyReleased (KeyEvent e) {
      // Only the two buttons carry this key listener. Enter on Cancel acts as Cancel; Enter on OK
      // is treated as OK.
      if (e.getKeyCode() == KeyEvent.VK_ENTER) {
         Object evt = this.okButton;
         if (e.getSource() == this.cancelButton)
            evt = this.cancelButton;
         ActionEvent ae = new ActionEvent(evt, ActionEvent.ACTION_PERFORMED, "");
         actionPerformed(ae);
      }
   }

   //======================= keyTyped() ===========================

   public void keyTyped (KeyEvent e) { }

   //========================= actionPerformed() ========================

   public void actionPerformed (ActionEvent e) {

      if (e.getSource() == this.okButton) {
         // The text box is never read. Because the two boxes form a group, an unchecked binary box
         // means text was chosen.
         this.value = this.binary.getState();
         this.ret_code = true;
         dispose(); 
      }
      else if (e.getSource() == this.cancelButton) {
         dispose(); 
      }
   }

   //======================= processWindowEvent() ========================

   public void processWindowEvent(WindowEvent evt) {
      // Closing the window disposes it without touching ret_code or value, so the caller sees the
      // same result as Cancel.
      if (evt.getID() == WindowEvent.WINDOW_CLOSING) {
         dispose();
      }
      else {
         super.processWindowEvent(evt);                           
      }
   }


}
