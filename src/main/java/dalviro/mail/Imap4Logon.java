/*
 * Checks that the owning Imap4 object has complete logon settings, asking the user through a
 * dialog when they do not, and sends the LOGIN command.
 */
package dalviro.mail;

import java.awt.Frame;

public class Imap4Logon {
  //Owning Imap4 object
  private Imap4 imap = null;

  Imap4Logon( Imap4 imap ) {
    this.imap = imap;
  }
  /**
   * Returns true at once when server, userid and password are non-empty and the port is at least
   * 1. Otherwise it shows an Imap4LogonPrompt on a temporary Frame, returns the prompt's answer
   * and disposes of the frame.
   */
  public boolean canProceed() {
    boolean ret_code = false;

    if (imap.getServer() != null && imap.getServer().length()!=0 &&
	imap.getUserid() != null && imap.getUserid().length()!=0 &&
	imap.getPassword() != null && imap.getPassword().length()!=0 &&
	imap.getPort() >= 1)
    {
      ret_code = true;
    }
    else {
      Frame frame = new Frame();
      Imap4LogonPrompt prompt = new Imap4LogonPrompt(frame,imap);
      ret_code = prompt.getReturn();
      frame.dispose();
      frame = null;
      prompt = null;
    }
    return ret_code;
  }
  public boolean logonToServer() throws Imap4Exception {
    boolean ret_code = false;
    Imap4Cmd cmd = null;

    imap.setText("Logging on to server using ["+imap.getUserid()+"]...");
    // LOGIN
    cmd = imap.issueCmd("LOGIN " + Imap4.quote(imap.getUserid())+" " + Imap4.quote(imap.getPassword()));

    // User id and password pass through Imap4.quote before going into LOGIN; a non-OK result
    // throws with the server response.
    if (cmd.getResult()==Imap4Cmd.OK) {
      ret_code = true;
      imap.setText("Logon successful.");
    }
    else {
      imap.setText("Logon failed.");
      throw new Imap4Exception(cmd.getResponse());
    }
    return ret_code;
  }
}
