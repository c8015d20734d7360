/*
 * Copies or moves messages to a target folder on its own thread and owns the progress CopyDialog.
 * The constructor builds the dialog, and showDialog shows it. run passes this thread to
 * notelist.copyMessages, which gives that call setTotal, setCurrent and the stop flag, and closes
 * the dialog afterwards if it was shown.
 */
package dalviro.mailer;

import java.awt.Frame;

/**
 * Thread which displays the CopyDialog and starts the method that
 * is used to copy messages.
 *
 * @see NoteList
 * @see CopyDialog
 */
public class CopyThread extends Thread {

   // GLOBALS
   private NoteList notelist;
   private FolderItem folder;   // target folder
   /**
    * 0 means copy and 1 means move; the dialog title and the value passed to copyMessages depend
    * on it.
    */
   private int parm;
   private volatile boolean stop = false;
   /**
    * Records whether showDialog was called, so run knows whether the dialog needs closing.
    */
   private boolean shown = false;
   private CopyDialog dlg = null;

   /**
    * Constructs the thread and creates the dialog.
    *
    * @param notelist the main notelist which contains the source messages.
    * @param folder the target folder the messages should be copied to.
    * @param parm the parameter value: 0=copy 1=move.
    */
   CopyThread(NoteList notelist, FolderItem folder, int parm) {
      this.notelist = notelist;
      this.folder   = folder;
      this.parm     = parm;

      String title = new String("Copying Messages");
      if (parm==1) {
         title = new String("Moving Messages");
      }

      Frame frame = notelist.parent;
      // The dialog is attached to the virtual folder window when one is open, and otherwise to the
      // main parent.
      if (notelist.virtfolder!=null) { frame = notelist.virtfolder; }
      dlg = new CopyDialog(frame, title, this);
   }

   /**
    * Shows the dialog if the method is called.  And if it is called, the
    * shown variable is set to true.
    */
   public void showDialog() {
      // Set before show() because the modal show() blocks here until the dialog is disposed, and
      // run may finish and check shown in the meantime.
      shown = true;
      try {
         dlg.show();
      } catch (NullPointerException e) {}
   }

   /**
    * Sets the stop flag to true or false depending on what the user
    * tells the dialog to do.
    *
    * @param stop is true if this thread should stop processing messages.
    */
   public void setStop(boolean stop) {
      this.stop = stop;
   }

   /**
    * Return the stop flag value.
    *
    * @return boolean true if this thread needs to stop processing messages.
    * @see CopyDialog
    */
   public boolean getStop() {
      return stop;
   }

   /**
    * Output the total number of messages being worked on.
    *
    * @param total is the total number of messages being worked on.
    */
   public void setTotal(int total) {
      dlg.total.setText( "" + total );
   }

   /**
    * Output the current message number being worked on.
    *
    * @param current is the current message number being worked on.
    */
   public void setCurrent(int current) {
      dlg.current.setText( "" + current );
   }

   /**
    * The main part of this thread starts the copy method in NoteList.
    */
   public void run() {
      setPriority(Thread.NORM_PRIORITY);

      // perform the copy
      notelist.copyMessages(this, folder, parm);

      // if dialog was shown, then close it
      if (shown) {
         dlg.closeup();
      }
   }

}
