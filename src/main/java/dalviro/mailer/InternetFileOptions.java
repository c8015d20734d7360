/*
 * Shows a modal dialog for four transfer options of an InternetDownload: FTP port, HTTP port,
 * connect time and idle time. The fields are filled from that dialog's getters when built. On OK
 * each value is range-checked, then written back through the matching setter before this dialog is
 * disposed. Cancel and closing the window discard the edits, and the values reach the profile only
 * when the download dialog saves on close.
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

/**
 * Pop up a dialog box to enter the internet file transfer options
 */

public class InternetFileOptions
    extends Dialog
    implements KeyListener, ActionListener {

    private jstreet Jstreet;
    /**
     * The dialog whose values are shown and updated; it must be non-null because setupDialog reads
     * its getters immediately.
     */
    private InternetDownload download;
    private Button okButton;
    private Button cancelButton;
    private boolean ret_code = false;

    private TextField ftpField;
    private TextField httpField;
    private TextField idleField;
    private TextField connectField;
    

    /**
     * Constructor
     */

    InternetFileOptions(jstreet Jstreet, InternetDownload download) {
        // Modal, so the caller's show() blocks until this dialog is disposed.
        super(Jstreet, "Internet File Transfer Options", true);
        this.Jstreet = Jstreet;
        this.download = download;
        setupDialog();

    }

    public void setupDialog() {
        Label label;
        GridBagLayout grid = new GridBagLayout();

        // Rows 1, 3, 5 and 7 hold the four label and field pairs and row 9 holds the buttons, with
        // 5-pixel gutters between them.
        int rowheight[] = {5, 20, 5, 20, 5, 20, 5, 20, 10, 20, 5};
        int colwidth[] = {5, 80, 5, 80, 60};
        double rowweight[] = {0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0};
        double colweight[] = {0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0};
        grid.rowHeights = rowheight;
        grid.columnWidths = colwidth;
        grid.rowWeights = rowweight;
        grid.columnWeights = colweight;

        GridBagConstraints con = new GridBagConstraints();
        // FTP port
        label = new Label("FTP Port", Label.RIGHT);
        this.add(label);
        jstreet.reset(con);
        con.gridx = 1;
        con.gridy = 1;
        grid.setConstraints(label, con);

        ftpField = new TextField("" + download.getFtpPort());
        this.add(ftpField);
        jstreet.reset(con);
        con.gridx = 3;
        con.gridy = 1;
        grid.setConstraints(ftpField, con);

        // HTTP port
        label = new Label("HTTP Port", Label.RIGHT);
        this.add(label);
        jstreet.reset(con);
        con.gridx = 1;
        con.gridy = 3;
        grid.setConstraints(label, con);

        httpField = new TextField("" + download.getHttpPort());
        this.add(httpField);
        jstreet.reset(con);
        con.gridx = 3;
        con.gridy = 3;
        grid.setConstraints(httpField, con);

        // Connect timeout
        label = new Label("Connect Time", Label.RIGHT);
        this.add(label);
        jstreet.reset(con);
        con.gridx = 1;
        con.gridy = 5;
        grid.setConstraints(label, con);

        connectField = new TextField("" + download.getConnectTime());
        this.add(connectField);
        jstreet.reset(con);
        con.gridx = 3;
        con.gridy = 5;
        grid.setConstraints(connectField, con);

        // idle timeout
        label = new Label("Idle Time", Label.RIGHT);
        this.add(label);
        jstreet.reset(con);
        con.gridx = 1;
        con.gridy = 7;
        grid.setConstraints(label, con);

        idleField = new TextField("" + download.getIdleTime());
        this.add(idleField);
        jstreet.reset(con);
        con.gridx = 3;
        con.gridy = 7;
        grid.setConstraints(idleField, con);


        // ok, and cancel buttons
        okButton = new Button("OK");
        okButton.addActionListener(this);
        okButton.addKeyListener(this);
        this.add(okButton);
        jstreet.reset(con);
        con.gridx = 1;
        con.gridy = 9;
        grid.setConstraints(okButton, con);

        cancelButton = new Button("Cancel");
        cancelButton.addActionListener(this);
        cancelButton.addKeyListener(this);
        this.add(cancelButton);
        jstreet.reset(con);
        con.gridx = 3;
        con.gridy = 9;
        grid.setConstraints(cancelButton, con);

        // Set the grid layout
        this.setLayout(grid);

        // Pack (size) the screen
        this.pack();
        this.setResizable(false);
        jstreet.centerDialog(this, Jstreet);
        this.enableEvents(AWTEvent.WINDOW_EVENT_MASK);

    }

    public void keyPressed(KeyEvent e) {
    }

    /**
     * Enter on Cancel cancels; any other source, in practice the OK button, acts as OK.
     */
    public void keyReleased(KeyEvent e) {
        if (e.getKeyCode() == KeyEvent.VK_ENTER) {
            Object evt = okButton;
            if (e.getSource() == cancelButton) evt = cancelButton;
            ActionEvent ae = new ActionEvent(evt,
                                             ActionEvent.ACTION_PERFORMED,
                                             "");
            this.actionPerformed(ae);
        }
    }

    public void keyTyped(KeyEvent e) {
    }


    /**
     * Proccess an action event
     */
    public void actionPerformed(ActionEvent e) {

        // On a failed check the dialog stays open with focus on the bad field. Otherwise the text
        // is parsed again and passed to the setters, whose greater-than-zero rule never rejects a
        // value inside these ranges.
        if (e.getSource() == okButton) {

            // check parameters
            if (checkFields()) {
                download.setFtpPort(InternetDownload.makeInt(ftpField.getText()));
                download.setHttpPort(InternetDownload.makeInt(httpField.getText()));
                download.setConnectTime(InternetDownload.makeInt(connectField.getText()));
                download.setIdleTime(InternetDownload.makeInt(idleField.getText()));
                dispose();
            }

        }  // end of ok button

        else if (e.getSource() == cancelButton) {
            // cancel processing
            dispose();
        }
    }

    /**
     * Handle the window close event
     */

    public void processWindowEvent(WindowEvent evt) {

        // Closing the window acts like Cancel and discards the edits.
        if (evt.getID() == WindowEvent.WINDOW_CLOSING) {
            dispose();
        } else {
            super.processWindowEvent(evt);
        }

    }


    /**
     * Make sure that all entered parameters are valid
     *
     *  return: true if all parameters are okay
     */

    public boolean checkFields() {

      // Checks stop at the first failure, which shows a message and focuses that field; an FTP
      // port of 0, for example, is reported and the HTTP port is never checked. Ranges are
      // inclusive: ports 1 to 10000, times 30 to 1000 seconds.
      boolean ret_code = true;
      MsgBox msg;
      int val = 0;

      // Text that is not a plain integer, including one with surrounding spaces, makes makeInt
      // throw NumberFormatException, which is caught below, reported in a message box, and keeps
      // the dialog open.
      try {
      val = InternetDownload.makeInt(ftpField.getText());
      if (val < 1 || val > 10000) {
          msg = new MsgBox(Jstreet, "The FTP port must be between 1 and 10000.");
          ftpField.requestFocus();
          ret_code = false;
      }


      if (ret_code) {
          val = InternetDownload.makeInt(httpField.getText());
          if (val < 1 || val > 10000) {
              msg = new MsgBox(Jstreet, "The HTTP port must be between 1 and 10000.");
              httpField.requestFocus();
              ret_code = false;
          }
      }


      if (ret_code) {
          val = InternetDownload.makeInt(connectField.getText());
          if (val < 30 || val > 1000) {
              msg = new MsgBox(Jstreet, "The connect time must be between 30 and 1000 seconds.");
              connectField.requestFocus();
              ret_code = false;
          }
      }


      if (ret_code) {
          val = InternetDownload.makeInt(idleField.getText());
          if (val < 30 || val > 1000) {
              msg = new MsgBox(Jstreet, "The idle time must be between 30 and 1000 seconds.");
              idleField.requestFocus();
              ret_code = false;
          }
      }


      } catch (NumberFormatException ex) {
          msg = new MsgBox(Jstreet, "The ports and times must be whole numbers.");
          ret_code = false;
      }

     return ret_code;
    }
 

}
