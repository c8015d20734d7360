/*
 * Fetches mail for an account by copying files with the configured extensions from a local inbox
 * directory, named in the profile, into the account's retrieve directory. Each copy gets a new
 * name from GenPopName. The constructor needs a started account, since the target directory comes
 * from getDir, and a non-null profile.
 */
package dalviro.popper;

import dalviro.mailer.FolderItem;
import dalviro.mailer.GenPopName;
import dalviro.mailer.Profile;
import dalviro.mailer.SettingsAdvanced;

import java.awt.Frame;
import java.io.File;
import java.util.StringTokenizer;
import java.util.Vector;

public class PpoRetrieve {
  private Frame frame;
  private PopperAccount account;
  private Profile profile;
  private File inboxDir, retrDir;
  private boolean deleteMessages;
  // extensions vector
  public Vector ext;

  PpoRetrieve(Frame frame, PopperAccount account) {
    this.frame = frame;
    this.account = account;
    profile = account.getProfile();
    retrDir = account.getDir();
    ext = new Vector();
    ext.addElement(new String("pop"));

    inboxDir = new File(profile.ReadString(SettingsAdvanced.SAVEADVANCED, SettingsAdvanced.PPOINBOX, ""));
  }
  //  ***********************************************************************************
  //  next section sets extensions
  //  ***********************************************************************************
  public void setExt(String text) {
    // Commas become spaces and the text is lowercased, then split on whitespace: "Pop, TXT" gives
    // pop and txt. Blank input keeps the current list.
    text = new String(text.replace(',', ' ').trim().toLowerCase());

    if (text.length() > 0) {
      ext.removeAllElements();
      StringTokenizer st = new StringTokenizer(text);
      while (st.hasMoreTokens()) {
        ext.addElement(st.nextToken().trim());
      }
    }
  }
  //  ***********************************************************************************
  //  next section sets delete flag
  //  ***********************************************************************************
  public void setDelete(boolean val) {
    deleteMessages = val;
  }
  //  ***********************************************************************************
  //  next section gets messages from inbox
  //  ***********************************************************************************
  public int getMail() {
    int i;
    String names[] = null;
    File newfile, popfile = null;
    int count = 0;

    account.setText("[PPO] Counting available messages...");
    // list returns null when the inbox directory doesn't exist, and then nothing is copied and the
    // count is 0.
    names = inboxDir.list(new PpoInFilter(this));        // list children names
    account.setText("[PPO] Retrieving messages...");
    if (!account.getStop() && names != null) {
      account.setText("[PPO] Found [" + names.length + "] message(s)...");
      for (i = 0; i < names.length; i++)
      {
        popfile = new File(inboxDir, names[i]);
        account.setText("[PPO] Retrieving message [" + (i + 1) + "] of [" + names.length + "].");
        // Each copy goes to a fresh name from GenPopName in the retrieve directory rather than
        // keeping the inbox file name.
        newfile = new File((new GenPopName(retrDir)).getName());
        // Empty files are skipped and left in place; the source is only deleted, and only counted,
        // after a copy that worked.
        if (popfile.length() > 0 && FolderItem.CopyFile(frame, popfile, newfile, true)) {
          if (deleteMessages)
            popfile.delete();
          count++;
        }
        // The stop flag is checked after each file, so a halt keeps the files copied so far and
        // returns their count.
        if (account.getStop())
          return count;
      }
    }
    return count;
  }
}
