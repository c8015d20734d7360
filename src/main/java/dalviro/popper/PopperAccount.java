/*
 * Runs one mail account for the Popper window: it loads the account's profile, builds an AWT
 * status panel, and runs a background thread that retrieves mail and then waits the configured
 * number of minutes, over and over. PopperAccountThread calls refresh, which hands off to the
 * frame and then recounts the files in the retrieve directory. retrieveMail picks PPO file
 * copying, IMAP or POP from the profile settings. The status labels exist only after setupPanel,
 * so setupPanel must run before start, setText or any update. A stop flag, passed on to the
 * thread, lets retrieval and the countdown end early.
 */
package dalviro.popper;

import dalviro.mailer.AutoRefresh;
import dalviro.mailer.JBevelPanel;
import dalviro.mailer.JstreetAudioClip;
import dalviro.mailer.MsgBox;
import dalviro.mailer.Profile;
import dalviro.mailer.SendItem;
import dalviro.mailer.SettingsAdvanced;
import dalviro.mailer.SettingsGeneral;
import dalviro.mailer.jstreet;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Toolkit;
import java.io.File;
import java.io.IOException;

public class PopperAccount {
  /**
   * Section and key names under which the newest-message date is written to the account profile
   * and read back.
   */
  static final String SAVENAME = new String("PopperAccount");
  static final String SAVEMSGDATE = new String("LastMessageFound");
  /**
   * Created in setupPanel; every method that updates the display needs setupPanel to have run
   * first.
   */
  private Label nameField, lastDateField, messageDateField, intervalField, messagesField;
  public Label text;
  private Panel panel = null;
  /**
   * Only stored and returned by setCheck and getCheck; nothing else in this class reads it.
   */
  private boolean check = false;
  // auto refresh flag
  private boolean auto = false;
  // account directory
  private File dir;
  // popper account thread
  public PopperAccountThread thread;
  // parent frame
  private Popper frame;
  /**
   * lastDate stays null until the first retrieval attempt; messageDate is null when the account
   * has no profile file.
   */
  private String account, lastDate, messageDate;
  /**
   * interval is in minutes; messages is the last count of entries in outDir, which updateMessages
   * compares against to spot new mail.
   */
  private int interval, messages;
  /**
   * Set only by start, under the frame's root directory, so getDir returns null before the account
   * is started.
   */
  private File outDir;
  /**
   * Null when the account directory has no profile file; the null checks below guard for that, and
   * retrieval needs a profile.
   */
  private Profile profile;
  /**
   * The account-side stop flag; PpoRetrieve polls it through getStop between files.
   */
  private boolean stop = false;
  //  *********************************************************************************************
  //  next section is the PopperAccount class constructor
  //  *********************************************************************************************
  PopperAccount(Popper frame, String dir, String account) {
    this.account = new String(account);
    this.frame = frame;
    // The account name is first tried as a path on its own and only falls back to a child of dir
    // when no such path exists.
    this.dir = new File(account);
    if (!this.dir.exists()) {
      this.dir = new File(dir, account);
    }
    initAccount();
  }
  //  *********************************************************************************************
  //  next section initializes account panel data
  //  *********************************************************************************************
  private void initAccount() {
    // Without a profile file none of the settings are read, so auto stays false, interval 0 and
    // messageDate null.
    String pfile = new String(dir + File.separator + jstreet.PROFILENAME);

    if (new File(pfile).exists()) {
      profile = new Profile(frame, pfile);
      auto = readAuto();
      interval = readInterval();
      messageDate = readMessageDate();
    }
  }
  //  *********************************************************************************************
  //  next section returns account name
  //  *********************************************************************************************
  public String getName() {
    return account;
  }
  //  *********************************************************************************************
  //  next section returns account profile
  //  *********************************************************************************************
  public Profile getProfile() {
    return profile;
  }
  //  *********************************************************************************************
  //  next section get account path
  //  *********************************************************************************************
  public File getAccountDir() {
    return dir;
  }
  //  *********************************************************************************************
  //  next section get popper retrieve directory
  //  *********************************************************************************************
  public File getDir() {
    return outDir;
  }
  //  *********************************************************************************************
  //  next section set check box status
  //  *********************************************************************************************
  public void setCheck(boolean check) {
    this.check = check;
  }
  //  *********************************************************************************************
  //  next section returns check box status
  //  *********************************************************************************************
  public boolean getCheck() {
    return check;
  }
  //  *********************************************************************************************
  //  next section reads profile data
  //  *********************************************************************************************
  public void readProfile() {
    if (profile != null)
      profile.readProfile();
  }
  //  *********************************************************************************************
  //  next section reads profile for auto flag
  //  *********************************************************************************************
  private boolean readAuto() {
    boolean ret_code = false;

    if (profile != null)
      ret_code = (new Boolean(profile.ReadString(SettingsGeneral.SAVEGENERAL, SettingsGeneral.RETRAUTO, "false"))).booleanValue();
    return ret_code;
  }
  //  *********************************************************************************************
  //  next section reads profile interval setting
  //  *********************************************************************************************
  private int readInterval() {
    int num = 0;

    if (profile != null)
      try {
        // A value that isn't a number leaves num at 0, the same as the default.
        num = new Integer(profile.ReadString(SettingsGeneral.SAVEGENERAL, SettingsGeneral.AUTOMINUTES, "0")).intValue();
      } catch (NumberFormatException e) { }
    return num;
  }
  //  *********************************************************************************************
  //  next section reads message date from profile
  //  *********************************************************************************************
  private String readMessageDate() {
    String text = new String("");
    if (profile != null)
      text = profile.ReadString(SAVENAME, SAVEMSGDATE, "");
    return text;
  }
  //  *********************************************************************************************
  //  next section returns auto refresh status
  //  *********************************************************************************************
  public boolean isAuto() {
    // The profile is read again on every call, so a changed setting shows up without reloading the
    // account.
    auto = readAuto();
    return auto;
  }
  //  *********************************************************************************************
  //  next section sets up the account panel
  //  *********************************************************************************************
  public Panel setupPanel() {
    panel = new Panel();
    Label label = null;

    panel.setBackground(Color.lightGray);
    GridBagLayout grid = new GridBagLayout();
    // Even rows and columns are gaps; the odd indexes 1, 3, 5, 7 and 9 hold the labels and fields.
    int [] rowHeights    = { 5, 10, 1, 10, 1, 10,  1, 10,  5,  1 };
    int [] columnWidths  = { 5, 30, 5, 20, 5, 200, 5, 30, 5, 30, 5,  5 };
    // Only the last row and the last column have weight, so they take up any extra space and the
    // labels keep their set sizes.
    double[] rowWeights  = { 0, 0,  0, 0,  0, 0,   0, 0,  0, 10.0 };
    double[] columnWeights  = { 0, 0,  0, 0,  0,  0,  0, 0,  0,  0,  0,  10.0 };

    grid.rowHeights = rowHeights;
    grid.columnWidths = columnWidths;
    grid.rowWeights = rowWeights;
    grid.columnWeights = columnWeights;

    // One constraints object is reused for every component; GridBagLayout.setConstraints keeps its
    // own copy, so later changes don't affect components already placed.
    GridBagConstraints con = new GridBagConstraints();
    label = new Label("Account Name:", Label.RIGHT);
    panel.add(label);
    jstreet.reset(con);
    // With gridwidth 3 the caption covers columns 1 to 3, so its right-aligned text ends next to
    // the field in column 5.
    con.gridx = 1; con.gridy = 1; con.gridwidth = 3;
    grid.setConstraints(label, con);

    nameField = new Label(account);
    panel.add(nameField);
    jstreet.reset(con);
    con.gridx = 5; con.gridy = 1;
    grid.setConstraints(nameField, con);

    label = new Label("Interval:", Label.RIGHT);
    panel.add(label);
    jstreet.reset(con);
    con.gridx = 7; con.gridy = 1;
    grid.setConstraints(label, con);

    intervalField = new Label("" + interval);
    panel.add(intervalField);
    jstreet.reset(con);
    con.gridx = 9; con.gridy = 1;
    grid.setConstraints(intervalField, con);

    label = new Label("Last Retrieval Attempt:", Label.RIGHT);
    panel.add(label);
    jstreet.reset(con);
    con.gridx = 1; con.gridy = 3; con.gridwidth = 3;
    grid.setConstraints(label, con);

    lastDateField = new Label(lastDate);
    panel.add(lastDateField);
    jstreet.reset(con);
    con.gridx = 5; con.gridy = 3;
    grid.setConstraints(lastDateField, con);

    label = new Label("Newest Message Found:", Label.RIGHT);
    panel.add(label);
    jstreet.reset(con);
    con.gridx = 1; con.gridy = 5; con.gridwidth = 3;
    grid.setConstraints(label, con);

    messageDateField = new Label(messageDate);
    panel.add(messageDateField);
    jstreet.reset(con);
    con.gridx = 5; con.gridy = 5;
    grid.setConstraints(messageDateField, con);

    label = new Label("Messages:", Label.RIGHT);
    panel.add(label);
    jstreet.reset(con);
    con.gridx = 7; con.gridy = 5;
    grid.setConstraints(label, con);

    messagesField = new Label("" + messages);
    panel.add(messagesField);
    jstreet.reset(con);
    con.gridx = 9; con.gridy = 5;
    grid.setConstraints(messagesField, con);

    label = new Label("Status:", Label.RIGHT);
    panel.add(label);
    jstreet.reset(con);
    con.gridx = 1; con.gridy = 7;
    grid.setConstraints(label, con);

    text = new Label("");
    panel.add(text);
    jstreet.reset(con);
    // The status text spans columns 3 to 9, the whole width between the caption and the right-hand
    // gap.
    con.gridx = 3; con.gridy = 7; con.gridwidth = 7;
    grid.setConstraints(text, con);

    JBevelPanel rect = new JBevelPanel();
    rect.setBevelInner(2);
    rect.setBevelOuter(2);
    rect.setPreferredSize(50, 50);
    panel.add(rect);
    jstreet.reset(con);
    // The bevel panel covers columns 0 to 10 and rows 0 to 8, framing every label placed above.
    con.gridx = 0; con.gridy = 0; con.gridwidth = 11; con.gridheight = 9;
    grid.setConstraints(rect, con);

    panel.setLayout(grid);
    // Starts in the idle colours; retrieveMessages turns the panel dark while it works and back
    // again afterwards.
    changePanelColor(panel, false);
    return panel;
  }
  //  *********************************************************************************************
  //  next section protects panel sizes
  //  *********************************************************************************************
  private void checkPanelSize(Panel panel, int cy) {
    if (panel.getSize().height < cy) {
      panel.setSize(panel.getSize().width, cy);
    }
  }
  //  *********************************************************************************************
  //  next section updates message date to profile and display
  //  *********************************************************************************************
  private void updateMessageDate() {
    // The newest-message date is always the value of SendItem.getPopDate at the moment a higher
    // count is seen, and it is saved to the profile so it survives a restart.
    messageDate = SendItem.getPopDate();
    messageDateField.setText(messageDate);
    if (profile != null)
      profile.WriteString(SAVENAME, SAVEMSGDATE, messageDate, true);
  }
  //  *********************************************************************************************
  //  next section updates last retrieval date
  //  *********************************************************************************************
  private void updateLastDate() {
    // The attempt date is kept only in memory and the label; it is not saved to the profile.
    lastDate = SendItem.getPopDate();
    lastDateField.setText(lastDate);
  }
  //  *********************************************************************************************
  //  next section updates number of messages
  //  *********************************************************************************************
  public void updateMessages() {
    int num = countMessages();

    // Only growth counts as new mail. With messages at 3, a directory holding 5 updates the date
    // and the count; one holding 2 just lowers the count to 2 and keeps the old date.
    if (num > messages)
      updateMessageDate();
    messages = num;
    messagesField.setText("" + messages);
  }
  //  *********************************************************************************************
  //  next section counts popper retrieve directory children
  //  *********************************************************************************************
  public int countMessages() {
    int num = 0;

    // Gives 0 before start has set outDir or when the directory is missing; every entry returned
    // by list counts, whatever it is.
    if (outDir != null && outDir.exists()) {
      String[] file = outDir.list();

      if (file != null)
        num = file.length;
    }
    return num;
  }
  //  *********************************************************************************************
  //  next section set stop flag
  //  *********************************************************************************************
  public void setStop(boolean stop) {
    this.stop = stop;
    // Passing the flag on makes the thread show "Halting..." and end its countdown and loop.
    if (thread != null)
      thread.setStop(stop);
  }
  //  *********************************************************************************************
  //  next section returns stop flag
  //  *********************************************************************************************
  public boolean getStop() {
    return stop;
  }
  //  *********************************************************************************************
  //  next section starts popper account processing
  //  *********************************************************************************************
  public void start() {
    // Does nothing while a thread is running; the thread clears this field when it ends, so a
    // halted account can be started again.
    if (thread == null) {
      outDir = new File(frame.getRootDir(), account);
      if (!outDir.exists())
        outDir.mkdir();
      // Checked again because mkdir may fail; the count is taken before the thread starts so the
      // first refresh only treats files added after this as new.
      if (outDir.exists()) {
        messages = countMessages();
        messagesField.setText("" + messages);
        // Cleared here so a stop from an earlier run doesn't end the new run's PPO retrieval at
        // once.
        stop = false;
        thread = new PopperAccountThread(this);
        thread.start();
      }
      else
        new MsgBox(frame, "Error creating Popper account directory [" +
                          outDir.getAbsolutePath() + "].\n\n" +
                          "The account cannot be started.");
    }
  }
  //  *********************************************************************************************
  //  next section displays text in status area
  //  *********************************************************************************************
  public void setText(String message) {
    text.setText(message);
  }
  //  *********************************************************************************************
  //  next section returns existing status
  //  *********************************************************************************************
  public String getText() {
    return text.getText();
  }
  //  *********************************************************************************************
  //  next section performs pre and post steps on retrieve processing
  //  *********************************************************************************************
  public void refresh() {
    setText("Waiting to check account for new mail...");
    // The frame's refreshAccount runs between the two status messages; when it returns, the
    // retrieve directory is recounted to update the count and the newest-message date.
    frame.refreshAccount(this);
    updateMessages();
    setText("Retrieve completed.");
  }
  //  *********************************************************************************************
  //  next section does popper retrieving
  //  *********************************************************************************************
  public void retrieveMail() {
    setText("Checking for new mail...");
    // The attempt date is set before the settings are read again, so it is stamped even when
    // retrieval then does nothing.
    updateLastDate();
    // The profile is read again before each retrieval so that settings changed since the last
    // cycle take effect.
    readProfile();
    retrieveMessages();
  }
  //  *********************************************************************************************
  //  next section indicates retrieve is complete
  //  *********************************************************************************************
  private void retrieveComplete() {
    // Plays the configured tune when PLAYTUNE is true; if the clip can't be loaded it beeps
    // instead, and without a tune it always beeps.
    if ((new Boolean(profile.ReadString(SettingsGeneral.SAVEGENERAL, SettingsGeneral.PLAYTUNE, "false"))).booleanValue()) {
      try {
        JstreetAudioClip clip = new JstreetAudioClip(profile.ReadString(SettingsGeneral.SAVEGENERAL, SettingsGeneral.TUNEFILE, ""));
        clip.play();
        // try to speed up release of audio processing resource
        clip = null;
      } catch (IOException er) { System.out.println("Error: " + er);
        Toolkit.getDefaultToolkit().beep();
      }
    }
    else
      Toolkit.getDefaultToolkit().beep();
  }
  //  *********************************************************************************************
  //  next section alters panel colors
  //  *********************************************************************************************
  private void changePanelColor(Container cont, boolean val) {
    Color back = Color.darkGray;
    Color fore = Color.white;

    // val true gives white on dark grey for a running retrieval; false gives black on light grey
    // for idle.
    if (!val) {
      back = Color.lightGray;
      fore = Color.black;
    }
    cont.setBackground(back);
    cont.setForeground(fore);

    Component ccomp = null;
    for (int i = 0; i < cont.getComponentCount(); i++) {
      ccomp = cont.getComponent(i);
      // Nested containers are coloured recursively before the component itself is set, so the
      // bevel panel and anything inside it match too.
      if (ccomp instanceof Container)
      changePanelColor((Container) ccomp, val);
      ccomp.setBackground(back);
      ccomp.setForeground(fore);
    }
  }
  //  *********************************************************************************************
  //  next section sets up message retrieval
  //  *********************************************************************************************
  private void retrieveMessages() {
    int notes = 0, iport;
    String user, pw, serv, port;

    if (profile == null)
      return;
    changePanelColor(panel, true);
    setText("Retrieving messages...");
    // When PPO input is on, messages are copied from a local inbox directory and no server
    // settings are read at all.
    if ((new Boolean(profile.ReadString(SettingsAdvanced.SAVEADVANCED, SettingsAdvanced.PPOINACTIVE, "false"))).booleanValue()) {
      setText("[PPO] Retrieving message data...");
      PpoRetrieve ppoin = new PpoRetrieve(frame, this);
      ppoin.setExt(profile.ReadString(SettingsAdvanced.SAVEADVANCED, SettingsAdvanced.PPOINEXTS, "pop"));
      // Messages are deleted after copying unless RETRDELETE is set to something other than
      // "true".
      ppoin.setDelete((new Boolean(profile.ReadString(SettingsGeneral.SAVEGENERAL, SettingsGeneral.RETRDELETE, "true"))).booleanValue());
      notes = ppoin.getMail();
      ppoin = null;
    }
    else {
      user = new String(profile.ReadString(SettingsGeneral.SAVEGENERAL, SettingsGeneral.POPUSERID, ""));
      pw = new String(profile.ReadString(SettingsGeneral.SAVEGENERAL, SettingsGeneral.POPPASSWORD, "", Profile.DECRYPT));
      serv = new String(profile.ReadString(SettingsGeneral.SAVEGENERAL, SettingsGeneral.POPSERVER, ""));
      port = new String(profile.ReadString(SettingsGeneral.SAVEGENERAL, SettingsGeneral.POPPORT, "110"));

      // Server, user and password must all be non-blank; otherwise nothing is retrieved, notes
      // stays 0 and no sound is made.
      if (serv.trim().length() > 0 && user.trim().length() > 0 && pw.trim().length() > 0) {
        iport = 0;
        try {
          iport = new Integer(port).intValue();
        } catch(NumberFormatException ne) { iport = 110; }

        // the IMAP mail style retrieves over IMAP, anything else over POP
        switch (SettingsGeneral.getMailStyle(profile)) {
          case SettingsGeneral.IMAP: {
            notes = retrieveImapMail(serv, user, pw, iport);
            break;
          }
          default: {
            notes = retrievePopMail(serv, user, pw, iport);
            break;
          }
        }
      }
    }
    // The tune or beep only happens when at least one message was retrieved.
    if (notes > 0)
      retrieveComplete();
    changePanelColor(panel, false);
  }
  //  *********************************************************************************************
  //  next section retrieves POP mail
  //  *********************************************************************************************
  private int retrievePopMail(String serv, String user, String pw, int iport) {
    int notes = 0, smsg;
    Pop3Retrieve pop3Retr = new Pop3Retrieve(frame, this);

    pop3Retr.setUserid(user);
    pop3Retr.setPassword(pw);
    pop3Retr.setServer(serv);
    pop3Retr.setPort(iport);
    pop3Retr.setDelete((new Boolean(profile.ReadString(SettingsGeneral.SAVEGENERAL, SettingsGeneral.RETRDELETE, "true"))).booleanValue());
    // In new-only mode the count of the last message fetched is kept in the profile, and the next
    // run starts one past it: a stored 12 makes retrieval start at message 13.
    if ((new Boolean(profile.ReadString(SettingsGeneral.SAVEGENERAL, SettingsGeneral.RETRNEW, "false"))).booleanValue()) {
      pop3Retr.setNewOnly(true);
      smsg = 0;
      try {
        smsg = new Integer(profile.ReadString(SettingsGeneral.SAVEGENERAL, SettingsGeneral.LASTMESSAGE, "0")).intValue();
      }
      catch (NumberFormatException e) { }
      pop3Retr.setFirstMessage(smsg + 1);
    }

    if ((new Boolean(profile.ReadString(SettingsGeneral.SAVEGENERAL, SettingsGeneral.NOTIFYLARGE, "false"))).booleanValue()) {
      // A non-numeric NOTIFYBYTES value leaves the size limit unset.
      try {
        pop3Retr.setMaxKiloBytes((new Integer(profile.ReadString(SettingsGeneral.SAVEGENERAL, SettingsGeneral.NOTIFYBYTES, "0"))).intValue());
      } catch (NumberFormatException e) { }
    }

    notes = pop3Retr.getMail();
    // Written back after every new-only run so the next run continues from where this one ended.
    if ((new Boolean(profile.ReadString(SettingsGeneral.SAVEGENERAL, SettingsGeneral.RETRNEW, "false"))).booleanValue())
      profile.WriteString(SettingsGeneral.SAVEGENERAL, SettingsGeneral.LASTMESSAGE, "" + pop3Retr.getLastMessage(), true);
    return notes;
  }
  //  *********************************************************************************************
  //  next section retrieves IMAP mail
  //  *********************************************************************************************
  private int retrieveImapMail(String serv, String user, String pw, int iport) {
    int notes = 0;
    Imap4Retrieve imapRetr = new Imap4Retrieve(frame, this);

    imapRetr.setUserid(user);
    imapRetr.setPassword(pw);
    imapRetr.setServer(serv);
    imapRetr.setPort(iport);
    imapRetr.setDelete((new Boolean(profile.ReadString(SettingsGeneral.SAVEGENERAL, SettingsGeneral.RETRDELETE, "true"))).booleanValue());
    // IMAP new-only mode keeps no message number in the profile, unlike the POP path.
    if ((new Boolean(profile.ReadString(SettingsGeneral.SAVEGENERAL, SettingsGeneral.RETRNEW, "false"))).booleanValue())
      imapRetr.setNewOnly(true);

    if ((new Boolean(profile.ReadString(SettingsGeneral.SAVEGENERAL, SettingsGeneral.NOTIFYLARGE, "false"))).booleanValue()) {
      try {
        imapRetr.setMaxKiloBytes((new Integer(profile.ReadString(SettingsGeneral.SAVEGENERAL, SettingsGeneral.NOTIFYBYTES, "0"))).intValue());
      } catch (NumberFormatException e) { }
    }
    // The mailbox name defaults to an empty string when the profile has none.
    imapRetr.setMailBox(profile.ReadString(SettingsGeneral.SAVEGENERAL, SettingsGeneral.MAILBOXNAME, ""));

    notes = imapRetr.getMail();
    return notes;
  }
  //  *********************************************************************************************
  //  next section waits time before running again
  //  *********************************************************************************************
  public void cycle(PopperAccountThread thread) {
    // The interval is read again on every cycle and shown, so a changed setting takes effect at
    // the next wait.
    int cnt = readInterval();
    intervalField.setText("" + cnt);
    // Minutes become one-second steps: an interval of 5 gives 300 steps, shown first as 5 minutes,
    // then 4 minutes and 59 seconds, down to 1 second. An interval of 0 gives no wait at all, so
    // the next refresh follows at once.
    cnt *= 60;
    // The thread's stop flag is checked once a second, so halting ends the wait within about a
    // second.
    while (cnt > 0 && !thread.getStop()) {
      updateCounterText(cnt--);
      AutoRefresh.Sleep(1000L);
    }
  }
  //  *********************************************************************************************
  //  next section updates counter message
  //  *********************************************************************************************
  private void updateCounterText(int secs) {
    // Splits seconds into whole minutes and the rest: 61 gives "Next update in 1 minute and 1
    // second", and 120 gives "Next update in 2 minutes" with no seconds part.
    int mins = secs / 60;
    secs = secs % 60;
    StringBuffer sb = new StringBuffer(100);
    sb.append("Next update in ");
    if (mins > 0) {
      if (mins == 1)
        sb.append("1 minute");
      else
        sb.append(("" + mins) + " minutes");
      if (secs > 0)
        sb.append(" and ");
    }
    if (secs > 0) {
      if (secs == 1)
        sb.append("1 second");
      else
        sb.append(("" + secs) + " seconds");
    }
    setText(sb.toString());
  }
}
