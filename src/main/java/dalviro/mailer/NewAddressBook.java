/*
 * Modal dialog that names a new address book file and decides whether it lives in the shared
 * system directory or in the current account's directory. setupDialog builds the window and ends
 * with show(), so each constructor blocks until the dialog is disposed. OK runs checkBook, which
 * requires a non-empty name that jstreet.validFile accepts and that does not already exist in the
 * chosen directory, and then stores the full path. The optional select button instead takes a path
 * from SelectAddressBook. Callers read the result through getName, which stays null unless a book
 * was chosen.
 */
package dalviro.mailer;

import java.awt.AWTEvent;
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.Color;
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

//============================================================================
//================== The NewAddressBook Class ===============================
//============================================================================

public class NewAddressBook  extends Dialog implements KeyListener, ActionListener {

   /**
    * Supplies getSystemDir and getAccountDir, the two possible homes of the book.
    */
   private jstreet parent;
   private Frame frame;
   private Button okButton;
   private Button cancelButton;
   private Button selectButton;

   /**
    * Full path of the chosen book, assigned only on success. It stays null after Cancel, a close
    * request or a select with no pick.
    */
   private String bookName;
   private Label label1;

   private boolean ret_code = false;
   /**
    * Only the first constructor sets this, and it decides whether the select button is placed.
    */
   private boolean select = false;
   private boolean value = true;
   private TextField bookField;

   private CheckboxGroup checkGroup;
   private Checkbox checkPrivate;
   private Checkbox checkPublic;


   //============================ Constructor 1 ===========================

   NewAddressBook (Frame frame, jstreet parent, boolean select)  {

      super(frame, "Create a New Address Book", true);

      this.frame = frame;
      this.parent = parent;
      this.select = select;

      // Setup the dialog screen

      setupDialog();
   }

   //============================ Constructor 2 ===============================

   NewAddressBook (Frame frame, jstreet parent, String title)  {

      super(frame, title, true);

      this.frame = frame;
      this.parent = parent;

      // Setup the dialog screen

      setupDialog();
   }


   //============================== setupDialog() =========================

   public void setupDialog() {

      Label label = null; // just used for convenience
      GridBagLayout grid = new GridBagLayout();
      int[] rowHeights = {5, 20, 5, 20, 20, 15, 20, 5};
      // Widgets sit in odd columns between 5-pixel gutters. The name field and both storage boxes
      // span columns 5 and 6, which is 150+60 = 210 pixels.
      int[] columnWidths = {5, 60, 5, 60, 5, 150, 60, 5};
      double[] rowWeights =    {0, 0, 0, 0, 0, 0, 0, 0, 0};
      double[] columnWeights = {0, 0, 0, 0, 0, 0, 0, 0};
      grid.rowHeights = rowHeights;
      grid.columnWidths = columnWidths;
      grid.rowWeights = rowWeights;
      grid.columnWeights = columnWeights;

      //------------ ROW #1 ------------//
      GridBagConstraints con = new GridBagConstraints();
      label =      new Label("Address Book Name", Label.RIGHT);
      label.setForeground(Color.black);

      add(label);
      jstreet.reset(con);
      con.gridx = 1;
      con.gridy = 1;
      con.gridwidth = 3;
      grid.setConstraints(label, con);

      this.bookField = new TextField();
      this.bookField.addKeyListener(this);
      add(this.bookField);
      jstreet.reset(con);
      con.gridx = 5;
      con.gridy = 1;
      con.gridwidth = 2;
      grid.setConstraints(this.bookField, con);

      //------------ ROW #3 ------------//
      this.checkGroup = new CheckboxGroup();
      // The two boxes share checkGroup, so exactly one is on. Public is preselected.
      this.checkPublic = new Checkbox("Store as Public (accessible by all accounts)", this.checkGroup, true);
      this.checkPublic.addKeyListener(this);
      add(this.checkPublic);
      jstreet.reset(con);
      con.gridx = 5;
      con.gridy = 3;
      con.gridwidth = 2;
      grid.setConstraints(this.checkPublic, con);

      //------------ ROW #4 ------------//
      this.checkPrivate = new Checkbox("Store as Private (accessible by this account only)", this.checkGroup, false);
      this.checkPrivate.addKeyListener(this);
      add(this.checkPrivate);
      jstreet.reset(con);
      con.gridx = 5;
      con.gridy = 4;
      con.gridwidth = 2;
      grid.setConstraints(this.checkPrivate, con);

      //------------ ROW #6 ------------//
      this.okButton = new Button("OK");
      this.okButton.addActionListener(this);
      this.okButton.addKeyListener(this);
      add(this.okButton);
      jstreet.reset(con);
      con.gridx = 1;
      con.gridy = 6;
      grid.setConstraints(this.okButton, con);

      this.cancelButton = new Button("Cancel");
      this.cancelButton.addActionListener(this);
      this.cancelButton.addKeyListener(this);
      add(this.cancelButton);
      jstreet.reset(con);
      con.gridx = 3;
      con.gridy = 6;
      grid.setConstraints(this.cancelButton, con);

      // The select button is built and wired in both cases, but it is added only when select is
      // true.
      this.selectButton = new Button("Select an Existing Book");
      this.selectButton.addActionListener(this);
      this.selectButton.addKeyListener(this);

      if (this.select) {
         add(this.selectButton);
         jstreet.reset(con);
         con.gridx = 5;
         con.gridy = 6;
         grid.setConstraints(this.selectButton, con);
      }
      setLayout(grid);
      pack();

      jstreet.centerDialog(this, this.frame);
      enableEvents(AWTEvent.WINDOW_EVENT_MASK);
      // Called last, after layout and event masks are set. On a modal dialog it returns only after
      // dispose, so the constructor does too.
      show();
   }

   //======================= getName() ==============================

   public String getName() { return this.bookName; }


   //======================= keyPressed() ==============================

   public void keyPressed (KeyEvent e) { }

   //======================= keyReleased() ==============================

   public void keyReleased (KeyEvent e) {
      // Enter in the name field, on either box or on OK submits, Enter on Cancel cancels and
      // Enter on the select button selects.
      if (e.getKeyCode() == KeyEvent.VK_ENTER) {
         Object evt = this.okButton;
         if (e.getSource() == this.cancelButton)
            evt = this.cancelButton;
         else if (e.getSource() == this.selectButton)
            evt = this.selectButton;
         ActionEvent ae = new ActionEvent(evt, ActionEvent.ACTION_PERFORMED, "");
         actionPerformed(ae);
      }
   }

   //======================= keyTyped() ==============================

   public void keyTyped (KeyEvent e) { }

   //====================== actionPerformed() =============================

   public void actionPerformed (ActionEvent e) {

      if (e.getSource() == this.okButton) {

         if (checkBook()) {
            // checkBook has already rejected empty, invalid and existing names. For example, the
            // name friends in public mode becomes getSystemDir() + File.separator + "friends." +
            // ADDRBOOKEXT, the same file checkBook tested.
            this.bookName = new String(File.separator + this.bookField.getText().trim() + '.' + jstreet.ADDRBOOKEXT);

            if (this.checkPublic.getState()) {
               this.bookName = new String(this.parent.getSystemDir() + this.bookName);
            }
            else {
               this.bookName = new String(this.parent.getAccountDir() + this.bookName);
            }

            dispose(); 
         }
      }
      else if (e.getSource() == this.cancelButton) {
         dispose(); 
      }
      else if (e.getSource() == this.selectButton) {
         // SelectAddressBook opens over the same frame. A null name from it means nothing was
         // picked, and this dialog stays open.
         SelectAddressBook sbook = new SelectAddressBook(this.frame, this.parent);
         if (sbook.getName() != null) {
            this.bookName = new String(sbook.getName());
            this.ret_code = true;
            dispose(); 
         }
      }
   }

   //======================= processWindowEvent() ========================

   public void processWindowEvent(WindowEvent evt) {
      if (evt.getID() == WindowEvent.WINDOW_CLOSING) {
         // trap window closing

         dispose();
      }
      else {
         super.processWindowEvent(evt);                           
      }
   }

   //============================= checkBook() ==========================

   private boolean checkBook() {

      // This local variable shadows the field of the same name, and the field is not changed here.
      boolean ret_code = false;
      String name = this.bookField.getText().trim();
      File file = null;

      // Each rejection shows a message that blocks until dismissed. The false result then keeps
      // the dialog open.
      if (name.length() > 0) {
         // validFile checks the trimmed name before the extension is added.
         if (jstreet.validFile(name)) {
            name = new String(name + '.' + jstreet.ADDRBOOKEXT);

            if (this.checkPublic.getState()) {
               // Builds the same path that actionPerformed will store, so the existence test
               // checks the file that will actually be named.
               file = new File(this.parent.getSystemDir(), name);
            }
            else {
               file = new File(this.parent.getAccountDir(), name);
            }

            if (!file.exists()) {
               ret_code = true;
            }
            else {
               new MsgBox(this.frame, "The specified address book already exists.");
            }
         }
         else {
            new MsgBox(this.frame, "The specified address book name is not valid.");
         }
      }
      else {
         new MsgBox(this.frame, "Please specify an address book name.");
      }

      return ret_code;

   }

}
