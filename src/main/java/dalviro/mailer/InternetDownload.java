/*
 * Shows a non-modal dialog that collects a host, a remote file name, a local file name and FTP
 * credentials, then hands them to a DownloadFile worker that is started on OK. Saved settings and
 * the chosen protocol are loaded from the profile after the widgets are built, and they are
 * written back whenever the dialog closes. While a transfer runs, the inputs are disabled and the
 * download field is non-null; completed() restores the controls and clears that reference. The
 * Options button opens InternetFileOptions, which edits the port and timeout fields through this
 * class's setters.
 */
package dalviro.mailer;

import java.awt.AWTEvent;
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.Dialog;
import java.awt.FileDialog;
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
 * Pop up a dialog box with the option to get a web file.
 */

public class InternetDownload
    extends Dialog
    implements KeyListener, ActionListener {

    /**
     * Values stored under the PROTOCOL key; readProfile treats any stored number other than FTP as
     * HTTP.
     */
    final static int FTP = 1;
    final static int HTTP = 2;

    /**
     * Profile section name; the keys below are entries that saveProfile writes under it and
     * readProfile reads back.
     */
    final static String SAVENAME = new String("InternetDownload");
    final static String FTPPORT = new String("FtpPort");
    final static String HTTPPORT = new String("HttpPort");
    final static String CONNECTTIME = new String("ConnectTime");
    final static String IDLETIME = new String("IdleTime");
    final static String USERID = new String("Userid");
    final static String PASSWORD = new String("Password");
    final static String REMPASSWORD = new String("RememberPassword");
    final static String PROTOCOL = new String("Protocol");


  /**
   * Transfer defaults, also used as fallbacks in readProfile when the profile has no entry; for
   * example, a missing FtpPort key yields the string "21" and so 21.
   */
  private int ftpPort = 21;
  private int httpPort = 80;
  private int connectTime = 60;
  private int idleTime = 30;

    private jstreet Jstreet;
    private Profile profile;
    private Button okButton;
    private Button cancelButton;
    private Button optionsButton;
    private Button findButton;
    private boolean ret_code = false;

    private Label textLabel;
    private TextField serverField;
    private TextField hostfileField;
    private TextField localfileField;
    private TextField useridField;
    private TextField passwordField;
    private CheckboxGroup checkGroup;
    /**
     * Current worker: non-null from OK until completed() clears it, and Cancel uses it to choose
     * between halting and closing.
     */
    private DownloadFile download;

    private Checkbox checkFtp;
    private Checkbox checkHttp;

    private Checkbox rememberPassword;


    /**
     * Constructor
     */

    InternetDownload(jstreet Jstreet) {
        // Non-modal, so the owner frame stays usable while this dialog is open.
        super(Jstreet, "Download an Internet File", false);
        this.Jstreet = Jstreet;

        profile = Jstreet.getProfile();
        // setupDialog must run before readProfile, which sets text and states on the fields and
        // checkboxes created there.
        setupDialog();
        readProfile();
    }



    public int  getFtpPort() { return ftpPort; }

    /**
     * Values of zero or less are ignored, so setFtpPort(0) leaves the previous port, 21 by
     * default; the other three setters follow the same rule.
     */
    public void setFtpPort(int val) {
        if (val > 0) ftpPort = val;
    }



    public int  getHttpPort() { return httpPort; }

    public void setHttpPort(int val) {
        if (val > 0) httpPort = val;
    }



    public int  getConnectTime() { return connectTime; }

    public void setConnectTime(int val) {
        if (val > 0) connectTime = val;
    }



    public int  getIdleTime() { return idleTime; }

    public void setIdleTime(int val) {
        if (val > 0) idleTime = val;
    }

    public void setupDialog() {
        Label label;
        GridBagLayout grid = new GridBagLayout();

        // Pixel sizes per grid row and column; the 5-pixel entries are gutters between the content
        // rows and columns used below, e.g. rows 1, 3 and 5 hold the three text fields.
        int rowheight[] = {5, 20, 5, 20, 5, 20, 10, 5, 20, 5, 20, 5, 20,
                           5, 20, 5, 5, 20, 5, 20, 5};
        int colwidth[] = {5, 100, 5, 5, 100, 10, 100, 5, 80, 40, 5};
        // All weights are zero, so the grid keeps these fixed sizes and is centred rather than
        // stretched when there is extra space.
        double rowweight[] = {0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0};
        double colweight[] = {0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0};
        grid.rowHeights = rowheight;
        grid.columnWidths = colwidth;
        grid.rowWeights = rowweight;
        grid.columnWeights = colweight;

        // One constraints object is reused for every component; GridBagLayout.setConstraints
        // stores a copy, so later changes do not move components already placed.
        GridBagConstraints con = new GridBagConstraints();
        // Server
        label = new Label("Host Name:", Label.RIGHT);
        this.add(label);
        jstreet.reset(con);
        con.gridx = 1;
        con.gridy = 1;
        grid.setConstraints(label, con);

        serverField = new TextField();
        this.add(serverField);
        jstreet.reset(con);
        con.gridx = 4;
        con.gridy = 1;
        con.gridwidth = 6;
        grid.setConstraints(serverField, con);

        // hostfile
        label = new Label("Host Filename:", Label.RIGHT);
        this.add(label);
        jstreet.reset(con);
        con.gridx = 1;
        con.gridy = 3;
        grid.setConstraints(label, con);

        hostfileField = new TextField();
        this.add(hostfileField);
        jstreet.reset(con);
        con.gridx = 4;
        con.gridy = 3;
        con.gridwidth = 6;
        grid.setConstraints(hostfileField, con);

        // localfile
        label = new Label("Local Filename:", Label.RIGHT);
        this.add(label);
        jstreet.reset(con);
        con.gridx = 1;
        con.gridy = 5;
        grid.setConstraints(label, con);

        localfileField = new TextField();
        this.add(localfileField);
        jstreet.reset(con);
        con.gridx = 4;
        con.gridy = 5;
        // One column narrower than the fields above, so the Find button fits in column 9 at the
        // end of this row.
        con.gridwidth = 5;
        grid.setConstraints(localfileField, con);

        findButton = new Button("Find");
        findButton.addActionListener(this);
        findButton.addKeyListener(this);
        this.add(findButton);
        jstreet.reset(con);
        con.gridx = 9;
        con.gridy = 5;
        grid.setConstraints(findButton, con);

        // select http or ftp

        label = new Label("Protocol:");
        this.add(label);
        jstreet.reset(con);
        con.gridx = 1;
        con.gridy = 8;
        grid.setConstraints(label, con);

        // Sharing one group makes the two boxes radio buttons with exactly one selected; FTP
        // starts selected until readProfile applies the saved choice.
        checkGroup = new CheckboxGroup();

        checkFtp = new Checkbox("FTP", checkGroup, true);
        this.add(checkFtp);
        jstreet.reset(con);
        con.gridx = 1;
        con.gridy = 10;
        grid.setConstraints(checkFtp, con);

        checkHttp = new Checkbox("HTTP", checkGroup, false);
        this.add(checkHttp);
        jstreet.reset(con);
        con.gridx = 1;
        con.gridy = 12;
        grid.setConstraints(checkHttp, con);

        // Bevel frame spanning rows 7 to 13 and columns 0 to 2 around the protocol choice; it is
        // added after the controls it surrounds, so it sits lower in the AWT z-order and draws
        // beneath them.
        JBevelPanel frame = new JBevelPanel();
        frame.setBevelInner(2);
        frame.setBevelOuter(2);
        frame.setPreferredSize(60, 60);
        this.add(frame);
        jstreet.reset(con);
        con.gridx = 0;
        con.gridy = 7;
        con.gridwidth = 3;
        con.gridheight = 7;
        grid.setConstraints(frame, con);

        // Username and Password
        label = new Label("FTP Security:");
        this.add(label);
        jstreet.reset(con);
        con.gridx = 4;
        con.gridy = 8;
        grid.setConstraints(label, con);

        rememberPassword = new Checkbox("Remember Password");
        this.add(rememberPassword);
        jstreet.reset(con);
        con.gridx = 6;
        con.gridy = 8;
        con.gridwidth = 3;
        grid.setConstraints(rememberPassword, con);

        label = new Label("Userid", Label.RIGHT);
        this.add(label);
        jstreet.reset(con);
        con.gridx = 4;
        con.gridy = 10;
        grid.setConstraints(label, con);

        useridField = new TextField();
        this.add(useridField);
        jstreet.reset(con);
        con.gridx = 6;
        con.gridy = 10;
        grid.setConstraints(useridField, con);

        label = new Label("Password", Label.RIGHT);
        this.add(label);
        jstreet.reset(con);
        con.gridx = 4;
        con.gridy = 12;
        grid.setConstraints(label, con);

        passwordField = new TextField();
        // The echo character masks the password on screen only; getText still returns the typed
        // text.
        passwordField.setEchoChar('*');
        this.add(passwordField);
        jstreet.reset(con);
        con.gridx = 6;
        con.gridy = 12;
        grid.setConstraints(passwordField, con);

        // Second frame, around the FTP security group in columns 3 to 9.
        frame = new JBevelPanel();
        frame.setBevelInner(2);
        frame.setBevelOuter(2);
        frame.setPreferredSize(60, 60);
        this.add(frame);
        jstreet.reset(con);
        con.gridx = 3;
        con.gridy = 7;
        con.gridwidth = 7;
        con.gridheight = 7;
        grid.setConstraints(frame, con);

        // text label
        textLabel = new Label("");
        this.add(textLabel);
        jstreet.reset(con);
        con.gridx = 1;
        con.gridy = 15;
        con.gridwidth = 9;
        grid.setConstraints(textLabel, con);

        // ok, cancel and options buttons
        okButton = new Button("OK");
        okButton.addActionListener(this);
        okButton.addKeyListener(this);
        this.add(okButton);
        jstreet.reset(con);
        con.gridx = 1;
        con.gridy = 17;
        grid.setConstraints(okButton, con);

        cancelButton = new Button("Cancel");
        cancelButton.addActionListener(this);
        cancelButton.addKeyListener(this);
        this.add(cancelButton);
        jstreet.reset(con);
        con.gridx = 4;
        con.gridy = 17;
        grid.setConstraints(cancelButton, con);

        optionsButton = new Button("Options");
        optionsButton.addActionListener(this);
        optionsButton.addKeyListener(this);
        this.add(optionsButton);
        jstreet.reset(con);
        con.gridx = 6;
        con.gridy = 17;
        grid.setConstraints(optionsButton, con);

        // Set the grid layout
        this.setLayout(grid);

        // Pack (size) the screen
        this.pack();
        // pack sizes the dialog from the fixed rows and columns, and the dialog is then locked at
        // that size and centred over the owner.
        this.setResizable(false);
        jstreet.centerDialog(this, Jstreet);
        // No WindowListener is registered, so window events must be enabled here for
        // processWindowEvent to see WINDOW_CLOSING and save on close.
        this.enableEvents(AWTEvent.WINDOW_EVENT_MASK);
    }

    public void keyPressed(KeyEvent e) {
    }

    /**
     * Enter on a focused button becomes a synthetic action: Enter on Cancel, Options or Find acts
     * for that button, while Enter on OK acts as OK and runs checkFields.
     */
    public void keyReleased(KeyEvent e) {
        if (e.getKeyCode() == KeyEvent.VK_ENTER) {
            Object evt = okButton;
            if (e.getSource() == cancelButton) evt = cancelButton;
            else if (e.getSource() == optionsButton || e.getSource() == findButton) evt = e.getSource();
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

        // OK validates the input, disables the controls, and starts a new worker configured from
        // the current fields and option values.
        if (e.getSource() == okButton) {

            // check parameters
            if (checkFields()) {

                // start the download

                enableDialog(false);
                download = new DownloadFile(Jstreet, this);
                // Text fields are trimmed before being handed over, so surrounding spaces never
                // reach the worker.
                download.setHost(serverField.getText().trim());
                download.setHostFile(hostfileField.getText().trim());
                download.setLocalFile(localfileField.getText().trim());
                download.setConnectTime(connectTime);
                download.setIdleTime(idleTime);
                download.setFtpPort(ftpPort);
                download.setHttpPort(httpPort);
                download.setTextLabel(textLabel);

                // The userid and password are passed only for FTP; an HTTP transfer gets neither.
                if (checkFtp.getState()) {
                    download.setFtp();
                    download.setFtpUserid(useridField.getText().trim());
                    download.setFtpPassword(passwordField.getText().trim());
                    
                } else {
                    download.setHttp();
                }
                
                download.start();

            }
        }  // end of ok button

        else if (e.getSource() == cancelButton) {
            // cancel processing
            if ((download != null) && download.isRunning()){
                // While a transfer runs, Cancel only asks whether to halt, and halts when the box
                // returns a ret_code of 0; the dialog stays open either way. With no worker, or
                // one not running, Cancel saves and closes.
                MsgBox msg = new MsgBox(Jstreet,
                                        "Halt the internet file download?",
                                        MsgBox.YESNO);
                if (msg.ret_code == 0) {
                    download.halt();
                }
            }
            else closeDialog();

        }  // end of cancel button

        else if (e.getSource() == optionsButton) {
            // show the transfer options
            InternetFileOptions options = new InternetFileOptions(Jstreet, this);
            // The options dialog is modal and writes accepted values back through the setters, so
            // they apply to the next download and are saved when this dialog closes.
            options.show();
            
        }  // end of options button

        else if (e.getSource() == findButton) {
            // pick a local file
            FileDialog filedialog = new FileDialog(Jstreet,
                                               "Find a File",
                                               FileDialog.LOAD);
            // getFile is null when the file dialog is cancelled, which leaves the local filename
            // unchanged; otherwise the directory and name are joined and shown as an absolute
            // path.
            filedialog.show();
            if (filedialog.getFile() != null) {
                File tfile = new File(filedialog.getDirectory(),
                                          filedialog.getFile());
                localfileField.setText(tfile.getAbsolutePath());
            }
        }  // end of find button

    }


    /**
     * Processing when download completes
     */
    public void completed() {
        // Clearing the worker makes the next Cancel close the dialog instead of offering to halt.
        enableDialog(true);
        download = null;
    }


    /**
     * Handle the window close event
     */

    public void processWindowEvent(WindowEvent evt) {

        // Closing the window goes through closeDialog, so settings are saved just as with Cancel.
        if (evt.getID() == WindowEvent.WINDOW_CLOSING) {
            closeDialog();
        } else {
            super.processWindowEvent(evt);
        }

    }


    /**
     * Routine to close and save data
     */

    public void closeDialog() {

        // save all entries to the profile
        saveProfile();
        // saveProfile only writes the entries; Save runs after it so they are persisted before the
        // dialog is disposed.
        profile.Save();
        dispose();

    }

    /**
     * Save all parms to profile
     */
    public void saveProfile() {

        int protocol = 0;
        String password = passwordField.getText().trim();

        // The radio group guarantees one box is set, so anything other than FTP is stored as HTTP.
        if (checkFtp.getState()) protocol = FTP;
        else protocol = HTTP;

        profile.WriteString(SAVENAME, USERID, useridField.getText().trim());

        // Without Remember Password, an empty string replaces the password before writing, so any
        // password saved earlier is overwritten too.
        if (!rememberPassword.getState()) password = new String("");

        // Uses the four-argument WriteString, matched by the four-argument ReadString in
        // readProfile.
        profile.WriteString(SAVENAME, PASSWORD, password, 2);

        // Booleans and numbers are stored in string form, e.g. "true" or "21", and parsed back by
        // makeBoolean and makeInt.
        profile.WriteString(SAVENAME,
                            REMPASSWORD,
                            ("" + rememberPassword.getState()));

        profile.WriteString(SAVENAME,
                            FTPPORT,
                            ("" + ftpPort));

        profile.WriteString(SAVENAME,
                            HTTPPORT,
                            ("" + httpPort));

        profile.WriteString(SAVENAME,
                            CONNECTTIME,
                            ("" + connectTime));

        profile.WriteString(SAVENAME,
                            IDLETIME,
                            ("" +idleTime));

        profile.WriteString(SAVENAME,
                            PROTOCOL,
                            ("" + protocol));

    }

    /**
     * Read all saved params from profile
     */
    public void readProfile() {

        // FTP is the fallback protocol when no entry is stored.
        int protocol = FTP;

        // The remember flag defaults to true and is read first because it decides whether the
        // stored password is loaded.
        rememberPassword.setState(makeBoolean(profile.ReadString(SAVENAME,
                                                           REMPASSWORD,
                                                           "true")));

        useridField.setText(profile.ReadString(SAVENAME, USERID, ""));

        if (rememberPassword.getState()) {
            passwordField.setText(profile.ReadString(SAVENAME,
                                                     PASSWORD,
                                                     "",
                                                     1));
        }


        // Each option falls back to its current value, and makeInt throws NumberFormatException if
        // a stored entry is not a plain integer. The fields are assigned directly, so the setters'
        // greater-than-zero check does not apply here.
        ftpPort = makeInt(profile.ReadString(SAVENAME,
                                             FTPPORT,
                                             ("" + ftpPort)));

        httpPort = makeInt(profile.ReadString(SAVENAME,
                                              HTTPPORT,
                                              ("" + httpPort)));

        connectTime = makeInt(profile.ReadString(SAVENAME,
                                                 CONNECTTIME,
                                                 ("" + connectTime)));

        idleTime = makeInt(profile.ReadString(SAVENAME,
                                              IDLETIME,
                                              ("" + idleTime)));

        protocol = makeInt(profile.ReadString(SAVENAME,
                                              PROTOCOL,
                                              ("" + protocol)));

        // Setting one box in the group clears the other; any protocol value other than FTP,
        // including 0, selects HTTP.
        if (protocol == FTP) checkFtp.setState(true);
        else checkHttp.setState(true);

    }

    public static int makeInt(String text) {
        // Integer.valueOf does not trim, so " 21" or an empty string throws NumberFormatException,
        // and no caller in this class catches it.
        return (Integer.valueOf(text)).intValue();
    }

    public static boolean makeBoolean(String text) {
        // Boolean.valueOf is true only for "true", ignoring case; anything else, null included,
        // gives false.
        return (Boolean.valueOf(text)).booleanValue();
    }

    /**
     * Make sure that all entered parameters are valid
     *
     *  return: true if all parameters are okay
     */

    public boolean checkFields() {
        
      // Checks run in order and stop after the first failure, which shows a message box and moves
      // focus to that field. Only the host filename, the local filename and, for FTP, the userid
      // are checked.
      boolean ret_code = true;
      MsgBox msg;

      if (hostfileField.getText().trim().length() == 0) {
          msg = new MsgBox(Jstreet, "Please enter a host filename.");
          hostfileField.requestFocus();
          ret_code = false;
      }
      else {
          String text = hostfileField.getText().trim().toLowerCase();
          if (text.startsWith("ftp:")) {
              checkFtp.setState(true);
              checkHttp.setState(false);
          }
          else if (text.startsWith("http:")) {
              checkFtp.setState(false);
              checkHttp.setState(true);
          }
      }


      if (ret_code) {
          if (localfileField.getText().trim().length() == 0) {
              // An empty local filename is filled from the last segment of the host filename; it
              // can still come out empty, e.g. for dir/, and the next check reports that.
              localfileField.setText(buildLocalFileName());
          }
          if (localfileField.getText().trim().length() == 0) {
              msg = new MsgBox(Jstreet, "Please enter a local filename.");
              localfileField.requestFocus();
              ret_code = false;
          }
      }

      // The userid is required only when FTP ends up selected, after the prefix check above may
      // have changed the choice.
      if (ret_code
            && checkFtp.getState()
            && useridField.getText().trim().length() == 0) {
          msg = new MsgBox(Jstreet, "Please enter an FTP userid.");
          useridField.requestFocus();
          ret_code = false;
      }

      return ret_code;
    }


    /**
     * Build a local filename based on the host filename
     */

    private String buildLocalFileName() {

        // Takes the text after the last forward slash, falling back to the last backslash only
        // when there is no forward slash; pub/docs/readme.txt gives readme.txt, and a name with
        // neither separator is returned whole.
        String text = hostfileField.getText();
        int spot = text.lastIndexOf('/');
        if (spot < 0) spot = text.lastIndexOf('\\');
        if (spot >= 0) text = new String(text.substring(spot + 1));
        return text;
    }



    /**
     * Enable/disable the dialog
     */

    public void enableDialog(boolean val) {

        // Cancel and the host name field are left out, so Cancel stays available to halt a running
        // transfer.
        okButton.setEnabled(val);
        optionsButton.setEnabled(val);
        findButton.setEnabled(val);
        hostfileField.setEnabled(val);
        localfileField.setEnabled(val);
        useridField.setEnabled(val);
        passwordField.setEnabled(val);
        checkFtp.setEnabled(val);
        checkHttp.setEnabled(val);
        rememberPassword.setEnabled(val);
    }



}
