/*
 * Asks for a folder name and creates the folder on disk. A bare name becomes a new directory under
 * maindir. A name that contains the path separator is taken as a full path and registered in
 * RemoteFolderIndex, after first being created with the user's consent if it does not exist. On
 * success actionPerformed splits the absolute path into folderDir and folderName and disposes the
 * modal dialog, and the caller then reads ret_code, getRemote, getFolderName, getFolderDir and
 * getDir.
 */
package dalviro.mailer;

import java.awt.AWTEvent;
import java.awt.Button;
import java.awt.Dialog;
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
 * This dialog is where the user actually specifies the name they want to
 * give a new folder.  On FAT file systems, the length of the folder name
 * is limited to 8 characters.
 */
public class CreateFolder extends Dialog implements KeyListener, ActionListener {

   // GLOBALS
   private String name;
   /**
    * True only after a folder was created or registered; the dialog closes only in that case or on
    * Cancel or the close box.
    */
   public boolean ret_code;
   /**
    * Set true only on the full-path branch; it stays false for folders made under maindir.
    */
   public boolean remote;
   private jstreet parent;
   private Button okButton;
   private Button cancelButton;
   /**
    * folderName and folderDir stay null until OK succeeds.
    */
   private String folderName;
   private String folderDir;
   private File   maindir;
   private TextField nameField;
   private TextField dirField;

   /**
    * Constructor which assigns the parent and title and creates the dialog's
    * form.
    *
    * @param parent is the instance of <code>jstreet</code>.
    * @param maindir the current base directory.
    * @param title the dialog title.
    */
   CreateFolder(jstreet parent, File maindir, String title) {
      // Modal, and the constructor does not show it, so the caller must call show itself.
      super(parent, title, true);
      this.parent = parent;
      this.maindir = maindir;
      ret_code = false;
      name = new String("");

      initDialog();
   }

   /**
    * Initializes the dialog by positioning its components.
    */
   private void initDialog() {
      GridBagLayout  grid  = new GridBagLayout();
      GridBagConstraints con = new GridBagConstraints();
      // The label spans columns 1 to 3 and the text field sits in the 150-pixel column 5 of row 1,
      // while OK and Cancel sit in columns 1 and 3 of row 3.
      int [] rowHeights    = {5, 20, 15, 20, 5};
      int [] columnWidths  = {5, 60, 5, 60, 5, 150, 5};
      double [] rowWeights = {0.0,0.0, 0.0,0.0, 0.0,0.0, 0.0, 0.0, 0.0};
      double [] columnWeights = {0.0,0.0, 0.0,0.0, 0.0,0.0, 0.0, 0.0};

      grid.rowHeights      = rowHeights;
      grid.columnWidths    = columnWidths;
      grid.rowWeights      = rowWeights;
      grid.columnWeights   = columnWeights;

      // Add "Folder Name" label
      Label label = new Label("Folder Name", Label.RIGHT);
      add(label);
      jstreet.reset(con);
      con.gridx = 1;
      con.gridy = 1;
      con.gridwidth = 3;
      grid.setConstraints(label, con);

      // Add the folder name text field
      nameField = new TextField();
      // Listening on the text field lets Enter there act as OK.
      nameField.addKeyListener(this);
      add(nameField);
      jstreet.reset(con);
      con.gridx = 5;
      con.gridy = 1;
      grid.setConstraints(nameField, con);

      // Add OK button
      okButton = new Button ("OK");
      okButton.addActionListener(this);
      okButton.addKeyListener(this);
      add(okButton);
      jstreet.reset(con);
      con.gridx = 1;
      con.gridy = 3;
      grid.setConstraints(okButton, con);
		
      // Add Cancel Button
      cancelButton = new Button ("Cancel");
      cancelButton.addActionListener(this);
      cancelButton.addKeyListener(this);
      add(cancelButton);
      jstreet.reset(con);
      con.gridx = 3;
      con.gridy = 3;
      grid.setConstraints(cancelButton, con);

      setLayout(grid);
      pack();
      setResizable(false);
      jstreet.centerDialog(this, parent);

      // enable events
      enableEvents(AWTEvent.WINDOW_EVENT_MASK);
   }

   /**
    * Return the folder name a user specified.
    *
    * @return String the new folder name.
    */
   public String getFolderName() {
      return folderName;
   }

   /**
    * Return the directory in which the new folder was created.
    * This is valid only if ret_code is true.
    *
    * @return String the complete path of the directory containing the folder.
    */
   public String getFolderDir() {
      return folderDir;
   }

   /**
    * Returns the parent directory of the folder directory.
    *
    * @return String the folder directory without its last path element.
    */
   public String getDir() {
      String text = new String(folderDir);
      // Drops the last path element of folderDir, so /home/u/mail gives /home/u; a value with no
      // separator is returned whole, and folderDir must already be set.
      int spot = text.lastIndexOf(File.separator);
      if (spot >= 0) {
         text = new String( text.substring(0, spot) );
      }
      return text;
   }

 /******************************************
  * *** F R A M E   M E T H O D S
  ******************************************/

   /**
    * Performs no action.
    *
    * @param e a <code>KeyEvent</code> (not used).
    */
   public void keyPressed(KeyEvent e) {
   }

   /**
    * Performs an action based on the source of this event.
    *
    * @param e a <code>KeyEvent</code> the event.
    * @see #actionPerformed
    */
   public void keyReleased(KeyEvent e) {
      // required to detect carriage return press
      if (e.getKeyCode() == e.VK_ENTER) {
         // Enter anywhere except on Cancel, including in the name field, is treated as OK.
         Object evt = okButton;
         if (e.getSource() == cancelButton) {
            evt = cancelButton;
         }
         ActionEvent ae = new ActionEvent(evt, ActionEvent.ACTION_PERFORMED, "");
         actionPerformed(ae);
      }
   }

   /**
    * Performs no action.
    *
    * @param e a <code>KeyEvent</code> (not used).
    */
   public void keyTyped(KeyEvent e) {
   }

   /**
    * Handle action events for the OK and Cancel buttons.
    * If the OK button is pressed, then name is set to the value in the
    * text field.  The folder is only created if the name is not empty
    * and valid; on FAT file systems the name may be at most 8 characters.
    *
    * @param e the event.
    * @see java.awt.event.ActionListener
    */
   public void actionPerformed(ActionEvent e) {
      if (e.getSource() == okButton) {
         File file = null;
         MsgBox msgbox = null;
         name = new String(nameField.getText());
         // Empty names fail before validFolderName runs, so they get their own message below.
         if ( (name.length() != 0) && validFolderName(name) ) {
            // The name of the folder was entered and is valid
            if (name.indexOf(File.separator) >= 0) {
               // The name includes the folder directory
               file = new File(name);
               // An existing path is only registered, and ret_code follows whether findex.add
               // reports success.
               if (file.exists()) {
                  // This folder is remote
                  RemoteFolderIndex findex = new RemoteFolderIndex(parent);
                  remote = true;
                  ret_code = findex.add(file);
               } else {
                  // The user is trying to create a directory that doesnt exist
                  msgbox = new MsgBox(parent, "The specified folder directory does not exist.  Would you like to create this directory?", MsgBox.OKCANCEL);
                  // A reply code of 0 means yes; mkdir then creates only the last path element, so
                  // the parent of the path must already exist.
                  if (msgbox.ret_code == 0) {
                     // The target folder directory needs to be created
                     if (file.mkdir()) {
                        // add it to the index file
                        RemoteFolderIndex findex = new RemoteFolderIndex(parent);
                        remote = true;
                        ret_code = findex.add(file);
                     } else {
                        // creation failed
                        msgbox = new MsgBox(parent, "The specified folder could not be created.");
                     }
                  }
               }
            } else {
               // The name does not include the folder directory...put it
               // in the default folder directory
               file = new File(maindir.getAbsolutePath(), name);
               // An existing directory with that name is refused rather than reused, and focus
               // returns to the field for a new name.
               if (file.isDirectory()) {
                  msgbox = new MsgBox(parent, "The specified folder already exists.");
                  nameField.requestFocus();
                  ret_code = false;
               } else if (file.mkdir()) {
                  ret_code = true;
               } else {
                  msgbox = new MsgBox(parent, "The specified folder could not be created.");
               }
            }
         } else {
            if (name.length() == 0) {
               msgbox = new MsgBox(parent, "Please specify a folder name.");
            } else {
               msgbox = new MsgBox(parent, "The specified folder name is not valid.");
            }
            nameField.requestFocus();
            // ret_code is reset so the dialog stays open for another try.
            ret_code = false;
         }

         if (ret_code) {
            // separate the folder directory from the folder name.
            String dir = new String(file.getAbsolutePath());
            // Splits at the last separator: maindir /home/u/mail and name work give folderDir
            // /home/u/mail and folderName work. This local name shadows the name field.
            String name = dir.substring(dir.lastIndexOf(File.separator)+1);

            folderDir  = new String( dir.substring(0, dir.lastIndexOf(File.separator)) );
            folderName = new String( name );

            dispose();
         }
      } else if (e.getSource() == cancelButton) {
         dispose();
      }

   }

   /**
    * Returns true if a remote directory was created, false if not.
    *
    * @return boolean true if the folder created was remote, false if not.
    */
   public boolean getRemote() {
      return remote;
   }

   /**
    * Validate the folder name is less than 9 characters if the file system is FAT.
    *
    * @return boolean whether the folder name is valid or not.
    */
   public boolean validFolderName(String text) {
      // Only FAT file systems limit the name; on any other file system every name passes here.
      boolean ret_code = true;

      // On FAT, only the part after the last separator is checked.
      if (parent.isFAT()) {
         String name = null;
         // Only the text after the last separator is measured: with separator \ the input
         // C:\mail\archive is checked as archive, 7 characters, and passes, as does a
         // bare name of 8 characters or fewer.
         int spot = text.lastIndexOf(File.separator);
         if (spot>=0) {
            name = text.substring(spot+1);
         } else {
            name = text;
         }

         if (name.length() > 8) {
            ret_code = false;
         }
      }

      return ret_code;
   }

   /**
    * Handle window events.  This method is overridden to dispose the dialog
    * when the window is being closed.
    *
    * @param evt <code>WindowEvent</code> is the event.
    * @see java.awt.Dialog
    */
   public void processWindowEvent(WindowEvent evt) {
      if (evt.getID() == WindowEvent.WINDOW_CLOSING) {
         // Closing the window leaves ret_code false, so it counts as a cancel.
         dispose();
      } else {
         super.processWindowEvent(evt);
      }
   }

}
