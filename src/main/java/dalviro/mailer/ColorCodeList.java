/*
 * Shows a modal dialog that lists six message color codes next to descriptions the user can edit.
 * Code 0 means none, and codes 1 to 5 are each drawn with one of jstreet.flag's images. The
 * constructors build the layout in setupDialog, which loads saved descriptions through
 * readDescriptions and fills the list through loadColorCodeList; they then block in show() until
 * the dialog is disposed. A row's index is its color code, so OK stores the selected index and
 * sets ret_code, and callers read getReturn and getSelectedCode once the constructor returns.
 */
package dalviro.mailer;

import java.awt.AWTEvent;
import java.awt.Button;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowEvent;

import jclass.bwt.JCActionEvent;
import jclass.bwt.JCActionListener;
import jclass.bwt.JCMultiColumnList;
import jclass.util.JCUtilConverter;

/**
 * A dialog which display a list of message color codes and allows the
 * user to select and use one.  This dialog uses the jclass jcmultcolumnlist
 * with two columns.  The first column shows the color code and the second
 * column shows the color code description.
 * 
 * @see        jstreet
 */
public class ColorCodeList extends Dialog implements KeyListener, JCActionListener, ActionListener {

   // CONSTANTS
   static final String SAVENAME = new String("ColorCode");
   /**
    * SAVENAME is the profile section and DESC the key prefix, so code 3's description is stored
    * under the key Description[3].
    */
   static final String DESC     = new String("Description");

   // GLOBALS
   private String[]   desc      = {"None", "Priority 1", "Priority 2", "Priority 3", "Priority 4", "Priority 5"};
   private jstreet    Jstreet;
   private Frame      frame;
   private Button     okButton;
   private Button     cancelButton;
   private Button     changeButton;
   /**
    * Stays false unless OK closes the dialog with a row selected; Cancel and the window close box
    * both leave it false.
    */
   private boolean    ret_code  = false;
   /**
    * Holds the chosen list index, which is the color code itself; it stays 0 unless OK succeeds,
    * so check getReturn first.
    */
   private int        selectedCode = 0;
   private JCMultiColumnList list;

   /**
    * Constructor which draws the dialog using the stored color code
    * descriptions.
    *
    * @param frame the <code>Frame</code> this dialog will be a part of.
    * @param Jstreet the instance of jstreet.
    */
   ColorCodeList(Frame frame, jstreet Jstreet) {
      super(frame, "Specify a Message Color Code", true);
      this.frame = frame;
      this.Jstreet = Jstreet;

      setupDialog();
      // Because the dialog is modal, show() returns only after an event handler disposes it, so
      // the result fields are settled when the constructor returns.
      show();
   }

   /**
    * Constructor which draws the dialog using the stored color code
    * descriptions, but uses the specified description in place of the
    * no color code description.
    *
    * @param frame the <code>Frame</code> this dialog will be a part of.
    * @param Jstreet the instance of jstreet.
    * @param altDesc the value for the "None" color code description.
    */
   ColorCodeList(Frame frame, jstreet Jstreet, String altDesc) {
      super(frame, "Specify a Message Color Code", true);
      this.frame = frame;
      this.Jstreet = Jstreet;

      // Set before setupDialog, so a non-blank saved description for code 0 read by
      // readDescriptions still replaces altDesc.
      desc[0] = altDesc;
      setupDialog();
      // changeButton and list exist only after setupDialog, so these calls must follow it; the row
      // for code 0 starts selected so OK works at once.
      changeButton.setEnabled(false);
      list.select(0);
      show();
   }

   /**
    * Initializes the dialog by positioning its components.
    */
   public void setupDialog() {
      GridBagLayout  grid  = new GridBagLayout();
      GridBagConstraints con = new GridBagConstraints();
      // Buttons sit in columns 1, 3 and 5 of row 2, with the 5-pixel columns as gaps, and the list
      // spans all 7 columns of the 150-pixel row 0.
      int [] rowHeights    = {150, 5, 20, 5};
      int [] columnWidths  = {5, 60, 5, 60, 5, 60, 60};
      double [] rowWeights = {0.0,0.0, 0.0,0.0, 0.0,0.0, 0.0, 0.0, 0.0};
      double [] columnWeights = {0.0,0.0, 0.0,0.0, 0.0,0.0, 0.0, 0.0};

      grid.rowHeights      = rowHeights;
      grid.columnWidths    = columnWidths;
      grid.rowWeights      = rowWeights;
      grid.columnWeights   = columnWeights;

      // Add the jclass list to the dialog
      list = new JCMultiColumnList();
      list.addActionListener(this);
      list.setBackground(SystemColor.control);
      // The 50-pixel first column holds the flag image and the 150-pixel second column the
      // description, matching the comma-separated item text built in loadColorCodeList.
      list.setColumnWidths(JCUtilConverter.toIntList("50,150", ','));
      list.setSpacing(2);
      list.setNumColumns(2);
      // Single selection keeps getSelectedIndex equal to exactly one code.
      list.setAllowMultipleSelections(false);
      add(list);
      jstreet.reset(con);
      con.gridx = 0;
      con.gridy = 0;
      con.gridwidth = 7;
      grid.setConstraints(list, con);
      // The list must exist before these calls, and the descriptions must be read before loading
      // so the rows show the saved text.
      readDescriptions();
      loadColorCodeList();

      // Add OK button
      okButton = new Button ("OK");
      okButton.addActionListener(this);
      okButton.addKeyListener(this);
      add(okButton);
      jstreet.reset(con);
      con.gridx = 1;
      con.gridy = 2;
      grid.setConstraints(okButton, con);
		
      // Add Cancel Button
      cancelButton = new Button ("Cancel");
      cancelButton.addActionListener(this);
      cancelButton.addKeyListener(this);
      add(cancelButton);
      jstreet.reset(con);
      con.gridx = 3;
      con.gridy = 2;
      grid.setConstraints(cancelButton, con);

      // Add the Change Button
      changeButton = new Button ("Change");
      changeButton.addActionListener(this);
      changeButton.addKeyListener(this);
      add(changeButton);
      jstreet.reset(con);
      con.gridx = 5;
      con.gridy = 2;
      grid.setConstraints(changeButton, con);

      setLayout(grid);
      pack();
      setResizable(false);
      jstreet.centerDialog(this, frame);

      // enable events
      enableEvents(AWTEvent.WINDOW_EVENT_MASK);
   }

   /**
    * Loads the local descriptions array with the user specific color code
    * descriptions.  These descriptions can be overridden by the {@link EditColorCode}
    * dialog.
    *
    * @see EditColorCode
    */
   public void readDescriptions() {
      Profile profile = Jstreet.getProfile();
      String text = "";

      // Reads the keys Description[0] to Description[5]; a missing or whitespace-only value keeps
      // the built-in default, or altDesc for code 0.
      for (int i=0;i<6;i++) {
         text = new String( profile.ReadString(SAVENAME, DESC+"["+i+"]", "") );
         if (text.trim().length() > 0) {
            desc[i] = text;
         }
      }
   }

   /**
    * Adds the no color code and five other color codes and their appropriate descriptions
    * and color images to the dialog's color code list box.
    *
    * @see jstreet
    */
   public void loadColorCodeList() {
      // We need to load the list from the codes array
      String[] array = new String[6];

      // Row 0 has an empty first column because code 0 has no image.
      array[0] = new String(","+desc[0]);

      // Row i+1 shows jstreet.flag[i], so code 3 is row 3 and uses flag[2], the same mapping
      // getCodeImage applies.
      for (int i=0; i<5; i++) {
         array[i+1] = new String("[img="+jstreet.flag[i]+"],"+desc[i+1]);
      }

      list.setItems(array);
   }

   /**
    * Returns true if the user clicked on the OK button, false if the
    * Cancel button was clicked.
    *
    * @return boolean true if the OK button was clicked, false if the Cancel button was clicked.
    */
   public boolean getReturn() {
      return ret_code;
   }

   /**
    * Return the numeric color code that the user selected.
    *
    * @return int the selected color code.
    */
   public int getSelectedCode() {
      return selectedCode;
   }

   /**
    * Returns the color image markup for the specified color code.
    *
    * @param ind the integer representation of the color code.
    * @return String the image markup, or a single space if the code has no image.
    */
   public static String getCodeImage(int ind) {
      String image = " ";

      // Only codes 1 to 5 have images: ind 2 gives the markup for jstreet.flag[1], while 0,
      // negative values or anything above 5 give a single space.
      if (ind>0 && ind<6) {
         image = new String("[img="+jstreet.flag[ind-1]+"]");
      }

      return image;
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
         // Enter on the Cancel or Change button acts for that button, while Enter on OK is OK.
         Object evt = okButton;
         if (e.getSource() == cancelButton) {
            evt = cancelButton;
         } else if (e.getSource() == changeButton) {
            evt = changeButton;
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
    * Handle action events for the OK, Cancel and Change buttons.
    *
    * @param e the event.
    * @see java.awt.event.ActionListener
    */
   public void actionPerformed(ActionEvent e) {
      if (e.getSource() == okButton) {
         // The row index is taken directly as the code, so selecting row 0 returns code 0, meaning
         // none.
         int item = list.getSelectedIndex();
         if (item >= 0) {
            selectedCode = item;
            ret_code = true;
            dispose();
         } else {
            // The dialog stays open so the user can still pick a row.
            new MsgBox(frame, "No color code is selected.");
         }
      } else if (e.getSource() == cancelButton) {
         // ret_code stays false, which marks a cancel.
         dispose();
      } else if (e.getSource() == changeButton) {
         int item = list.getSelectedIndex();
         if (item >= 0) {
            // EditColorCode receives the row's current description, and its getReturn tells
            // whether the user confirmed an edit.
            EditColorCode edit = new EditColorCode(frame, desc[item]);
            if (edit.getReturn()) {
               // Need to update the local array
               desc[item] = new String(edit.toString());

               // Save the new description to the profile
               Jstreet.getProfile().WriteString(SAVENAME, DESC+"["+item+"]", desc[item], true);

               // Reload the color code list box
               list.clear();
               // The list is cleared and rebuilt from desc so the edited row shows its new text,
               // and the dialog stays open afterwards.
               loadColorCodeList();
            }
         } else {
            new MsgBox(frame, "No color code is selected.");
         }
      }
   }

   /**
    * Handle the list action event (a list item is double clicked on)
    * as if the OK button was pressed.
    */
   public void actionPerformed(JCActionEvent e) {
      // A double-clicked row follows the OK path, so it is accepted only when a row is selected,
      // as with the button.
      Object evt = okButton;

      ActionEvent ae = new ActionEvent(evt, ActionEvent.ACTION_PERFORMED, "");
      actionPerformed(ae);
   }

   /**
    * Handle window events.
    *
    * @param evt <code>WindowEvent</code> is the event.
    * @see java.awt.Dialog
    */
   public void processWindowEvent(WindowEvent evt) {
      if (evt.getID() == WindowEvent.WINDOW_CLOSING) {
         // Closing the window disposes the dialog without setting ret_code, so it counts as a
         // cancel.
         dispose();
      } else {
         super.processWindowEvent(evt);
      }
   }

}
