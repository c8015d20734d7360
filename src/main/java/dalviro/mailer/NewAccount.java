/*
 * Modal dialog that asks for an account name and makes sure a matching directory exists. A name
 * with a drive colon or a path separator is taken as a full path, and its directory is created
 * only after the user confirms. Any other name is resolved under the directory given as currdir
 * and created without asking if missing. Names that accountIndex.exists reports are refused. The
 * dialog closes itself only on success, Cancel or a close request, after which callers read
 * ret_code and getAccount. With force set there is no Cancel button and closing is refused, so a
 * valid account is the only way out.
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

//=============================================================================
//====================== The NewAccount Class =================================
//=============================================================================

public class NewAccount  extends Dialog implements KeyListener, ActionListener {

   // Public Instance Variables

   public boolean force = false;
   /**
    * Set true only once a directory for the name exists. Every other exit leaves it false.
    */
   public boolean ret_code = false;

   // Private Instance Variables

   private String account;
   private Frame parent;
   private Button okButton;
   private Button cancelButton;
   /**
    * Base directory for relative names, fixed at construction from currdir.
    */
   private File CurrentDirectory;

   private AccountIndex accountIndex;

   private TextField accountField;

   //============================ Constructor ===============================

   NewAccount (Frame parent, AccountIndex accountIndex, String currdir)  {

      super(parent, "Create a New Account", true);

      CurrentDirectory = new File(currdir);

      this.parent = parent;
      this.accountIndex = accountIndex;
      this.ret_code = false;
      // Starts empty, so getAccount never returns null, even when the dialog is cancelled straight
      // away.
      this.account = new String("");

      // Setup the dialog screen

      initDialog();
   }

   //===========================================================================

   NewAccount (Frame parent, boolean force, AccountIndex accountIndex, String currdir)  {

      super(parent, "Create a New Account", true);

      CurrentDirectory = new File(currdir);

      this.parent = parent;
      this.force = force;
      this.accountIndex = accountIndex;
      this.ret_code = false;
      this.account = new String("");

      // Setup the dialog screen

      initDialog();
   }



   //========================== initDialog() ================================

   private void initDialog()  {

      Label label = null; // just used for convenience
      GridBagLayout grid = new GridBagLayout();
      int[] rowHeights = {5, 20, 20, 24, 5};
      // The label covers columns 1 to 3 (60+5+60 = 125 pixels). The field spans columns 5 to 8
      // (60+60+60+50 = 230 pixels).
      int[] columnWidths = {5, 60, 5, 60, 5, 60, 60, 60, 50, 5};
      double[] rowWeights = {0, 0, 0, 0, 0, 0, 0, 0, 0};
      double[] columnWeights = {0, 0, 0, 0, 0, 0, 0, 0};
      grid.rowHeights = rowHeights;
      grid.columnWidths = columnWidths;
      grid.rowWeights = rowWeights;
      grid.columnWeights = columnWeights;

      //------------ ROW #1 ------------//
      GridBagConstraints con = new GridBagConstraints();
      label = new Label("Account Name", Label.RIGHT);
      add(label);
      jstreet.reset(con);
      con.gridx = 1;
      con.gridy = 1;
      con.gridwidth = 3;
      grid.setConstraints(label, con);

      this.accountField = new TextField();
      this.accountField.addKeyListener(this);
      add(this.accountField);
      jstreet.reset(con);
      con.gridx = 5;
      con.gridy = 1;
      con.gridwidth = 4;
      grid.setConstraints(this.accountField, con);

      //------------ ROW #3 ------------//
      this.okButton = new Button("OK");
      this.okButton.addActionListener(this);
      this.okButton.addKeyListener(this);
      add(this.okButton);
      jstreet.reset(con);
      con.gridx = 1;
      con.gridy = 3;
      grid.setConstraints(this.okButton, con);

      // Cancel is always created and wired, but it is added to the dialog only when force is off.
      // Under force it never appears.
      this.cancelButton = new Button("Cancel");
      this.cancelButton.addActionListener(this);
      this.cancelButton.addKeyListener(this);

      if (!force) {
         add(this.cancelButton);
         jstreet.reset(con);
         con.gridx = 3;
         con.gridy = 3;
         grid.setConstraints(this.cancelButton, con);
      }

      setLayout(grid);
      pack();

      setResizable(false);
      jstreet.centerDialog(this, this.parent);
      enableEvents(AWTEvent.WINDOW_EVENT_MASK);
   }

   //======================= keyPressed() ===========================

   public void keyPressed (KeyEvent e) { }

   //======================= keyReleased() ===========================

   public void keyReleased (KeyEvent e) {

      // Enter in the account field or on OK submits the name. Enter on Cancel cancels.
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
         MsgBox msgbox = null;
         // The trimmed text is stored on every OK press, valid or not. After a failed try followed
         // by Cancel, getAccount returns the rejected name, so check ret_code first.
         this.account = new String(this.accountField.getText().trim());

         if (this.account.length() == 0) {
            msgbox = new MsgBox(this.parent, "Please specify an account name.");
            this.accountField.requestFocus();
         }
         else if ((this.account.length() >= 2) &&
                  ((this.account.charAt(1) == ':') || (this.account.indexOf(File.separator) >= 0))) {

            // The string is an absolute path

            if (!this.accountIndex.exists(this.account)) {  
               // Names such as C:\mail (colon at index 1) or any name containing File.separator
               // reach this branch. The text goes to File exactly as typed.
               File file = new File(this.account);

               if (file.isDirectory()) {
                  this.ret_code = true;
               }
               else {      
                  // MsgBox blocks until it is answered, so its ret_code is final here. mkdir
                  // creates only the last directory, so a missing parent makes creation fail.
                  msgbox = new MsgBox(this.parent, "The specified account directory does not exist.  Would you like to create this directory?", MsgBox.OKCANCEL);
                  if (msgbox.ret_code == MsgBox.OK) {
                     if (file.mkdir()) {
                        this.ret_code = true;
                     }
                     else {
                        msgbox = new MsgBox(this.parent, "The specified account could not be created.");
                     }
                  }
                  else {
                     this.accountField.requestFocus();
                  }
               }
            }
            else {
               msgbox = new MsgBox(this.parent, "The specified account directory already exists in your account menu, or contains an account settings file [" + jstreet.PROFILENAME + "].");
               this.accountField.requestFocus();
            }
         }
         else {  

            // The string is a relative path relative to the current directory

            if (!this.accountIndex.exists(this.account)) {  
               // For example, currdir /mail with the name work gives /mail/work. An existing
               // directory is accepted as it is; otherwise it is created without asking.
               File file = new File(this.CurrentDirectory.getAbsolutePath() + File.separator, this.account);
               if (file.isDirectory() || file.mkdir()) {
                  this.ret_code = true;
               }
               else {
                  msgbox = new MsgBox(this.parent, "A new account directory could not be created from the specified account name.");
                  this.accountField.requestFocus();
               }
            }
            else {
               msgbox = new MsgBox(this.parent, "The specified account already exists in your account menu.");
               this.accountField.requestFocus();
            }
         }

         // Only a success closes the dialog. Every failure above leaves it open for another try.
         if (this.ret_code) {
            dispose();
         }
      }
      else if (e.getSource() == this.cancelButton) {
         dispose();
      }
   }

   //======================= processWindowEvent() ========================

   public void processWindowEvent(WindowEvent evt) {

      if (evt.getID() == WindowEvent.WINDOW_CLOSING) {
         // trap window closing

         if (!this.force) {
            // Without force, closing the window acts like Cancel.
            dispose();
         }
         else {
            // Under force the close is refused: the message is shown and the dialog stays open.
            new MsgBox(this.parent, "You must specify an account name.");
         }
      }  
      else {
         super.processWindowEvent(evt);                           
      }
   }

   //======================= getAccount() ========================

   public String getAccount() { return this.account; }

}
