/*
 * Shows copy or move progress as two number labels plus a Cancel button, and CopyThread writes the
 * numbers through the public current and total fields. The dialog is modal but its constructor
 * does not show it; CopyThread.showDialog shows it and CopyThread.run disposes it through closeup.
 * Cancel asks the user to confirm and, on yes, sets the thread's stop flag instead of closing the
 * dialog.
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

/**
 * The CopyDialog is the small dialog that shows the total messages to
 * copy when this is needed and the current message being worked on.
 */
public class CopyDialog extends Dialog implements KeyListener, ActionListener {

   // GLOBALS
   private Frame      frame;
   /**
    * The thread whose stop flag Cancel sets; that thread also decides when the dialog is shown and
    * closed.
    */
   private CopyThread thread;
   private Button     cancelButton;
   /**
    * Public so that CopyThread.setCurrent and setTotal can write the numbers directly.
    */
   public  Label      current;
   public  Label      total;

   /**
    * Constructor which displays the current message number and the
    * total number of messages to copy.
    *
    * @param frame is the current <code>Frame</code>.
    * @param title is either "Copying Messages" or "Moving Messages".
    * @param thread the thread that is moving the messages.
    */
   CopyDialog(Frame frame, String title, CopyThread thread) {
      // Modal, so whichever thread later calls show() waits there until closeup disposes the
      // dialog.
      super(frame, title, true);
      this.frame  = frame;
      this.thread = thread;

      setupDialog();
   }

   /**
    * Initializes the dialog by positioning its components.
    */
   public void setupDialog() {
      GridBagLayout  grid  = new GridBagLayout();
      GridBagConstraints con = new GridBagConstraints();
      // Labels sit in column 1 and numbers in column 3 of rows 1 and 3, with Cancel in row 5; the
      // last row and the last column take all extra space.
      int [] rowHeights    = {5, 20, 5, 20, 15, 20, 5};
      int [] columnWidths  = {5, 60, 5, 80, 15};
      double [] rowWeights = {0.0,0.0, 0.0,0.0, 0.0,0.0, 10.0};
      double [] columnWeights = {0.0,0.0, 0.0,0.0, 10.0};

      grid.rowHeights      = rowHeights;
      grid.columnWidths    = columnWidths;
      grid.rowWeights      = rowWeights;
      grid.columnWeights   = columnWeights;

      // Add instructions
      Label label = new Label("Current Message:", Label.RIGHT);
      add(label);
      jstreet.reset(con);
      con.gridx = 1;
      con.gridy = 1;
      grid.setConstraints(label, con);

      // Add instructions
      label = new Label("Total Messages:", Label.RIGHT);
      add(label);
      jstreet.reset(con);
      con.gridx = 1;
      con.gridy = 3;
      grid.setConstraints(label, con);

      // Reserve spot for the current message number
      current = new Label("", Label.RIGHT);
      add(current);
      jstreet.reset(con);
      con.gridx = 3;
      con.gridy = 1;
      grid.setConstraints(current, con);

      // Reserve spot for the total message number
      total = new Label("", Label.RIGHT);
      add(total);
      jstreet.reset(con);
      con.gridx = 3;
      con.gridy = 3;
      grid.setConstraints(total, con);

      // Add the Cancel button
      cancelButton = new Button ("Cancel");
      cancelButton.addActionListener(this);
      cancelButton.addKeyListener(this);
      add(cancelButton);
      jstreet.reset(con);
      con.gridx = 1;
      con.gridy = 5;
      grid.setConstraints(cancelButton, con);

      setLayout(grid);
      pack();
      jstreet.centerDialog(this, frame);
   }

   /**
    * Performs no action.
    * 
    * @param e not used.
    */
   public void keyPressed(KeyEvent e) {
   }
   
   /**
    * Performs an action based on the source of this event.
    *
    * @param e the event.
    * @see #actionPerformed
    */
   public void keyReleased(KeyEvent e) {
      // required to detect carriage return press
      if (e.getKeyCode() == e.VK_ENTER) {
         // The event keeps the key's real source, so only Enter on the Cancel button does
         // anything.
         ActionEvent ae = new ActionEvent(e.getSource(), ActionEvent.ACTION_PERFORMED, "");
         actionPerformed(ae);
      }
   }

   /**
    * Performs no action.
    * 
    * @param e not used.
    */
   public void keyTyped(KeyEvent e) {
   }

   /**
    * Handle action event for the Cancel button.  If the Cancel button
    * is pressed, then ask the user if the move/copy process should be
    * stopped.  If Yes, then set the stop flag in the thread.  If No,
    * nothing happens.
    * 
    * @param e the event.
    * @see java.awt.event.ActionListener
    */
   public void actionPerformed(ActionEvent e) {
      if (e.getSource() == cancelButton) {
         close();
      }
   }

   /**
    * Ask the user if the current process should halt.
    */
   private void close() {
      // A reply code of 0 means the user chose to halt; any other reply leaves the process
      // running.
      MsgBox msg = new MsgBox(frame, "Halt the message process?", MsgBox.YESNO);
      if (msg.ret_code == 0) {
         thread.setStop(true);
         // Cancel is disabled so the question cannot be asked again while the thread winds down,
         // and the dialog stays open until closeup.
         cancelButton.setEnabled(false);
      }
   }

   /**
    * Closes up the dialog by disposing it.
    */
   public void closeup() {
      // Called by CopyThread.run after the copy ends, and only if the dialog was shown.
      dispose();
   }

}
