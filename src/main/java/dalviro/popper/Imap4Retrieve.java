package dalviro.popper;

import dalviro.mail.Imap4;
import dalviro.mail.Imap4Exception;
import dalviro.mail.Imap4Folder;
import dalviro.mail.Imap4Message;
import dalviro.mailer.GenPopName;
import dalviro.mailer.MsgBox;
import dalviro.mailer.PopFileProcedure;
import dalviro.mailer.Profile;
import dalviro.mailer.SettingsAdvanced;
import dalviro.mailer.SettingsGeneral;
import dalviro.mailer.UIDLHandler;

import java.awt.Frame;
import java.awt.Label;
import java.io.File;

/*********************************************************************************************
 *
 *	Imap4Retrieve class - used to retrieve IMAP4 email and write it to
 *		message files in the account directory
 *
 *	Members:
 *		Imap4 imap		 		// imap connection object
 *		String server			// ip address of imap server
 *		String userid			// userid to be used on imap server
 *		String password			// password to be used on imap server
 *		int port				// port for ImapServerPort
 *		Frame frame				// parent Frame object
 *		PopperAccount account	// Current account being dealt with
 *		Profile profile			// application profile
 *		File popname			// name of the file to write the message to
 *		boolean deleteMessages	// true to delete messages off of the server
 *
 *************************************************************************************************/

public class Imap4Retrieve
{
	private String server,userid,password;
	private Imap4 imap;
	private Imap4Folder folder;
	private int port;
	private int maxBytes;
	private int connectTime = 60;
	private int lastMessage;
	private String mailbox = new String("");
	private String inchar = new String("");
	private Frame frame;
	private PopperAccount account;
	private Profile profile;
	private File popname;
	private File currentPopfile;
	private boolean deleteMessages;
	private boolean stop;
	private boolean newonly = false;

	Imap4Retrieve(Frame frame, PopperAccount account) {
		this.frame = frame;
		this.account = account;
		this.profile = account.getProfile();

		setTimeout();
	}

	public void setMailBox(String mailbox) {
		this.mailbox = new String(mailbox);
	}

	private void setTimeout() {
		try {
			this.connectTime = Integer.valueOf(profile.ReadString(SettingsGeneral.SAVEGENERAL,
							SettingsGeneral.POPTIMEOUT,"60")).intValue();
		}
		catch (NumberFormatException e) {
			this.connectTime = 60;
		}
	}

	public void setUserid(String userid) {
		this.userid = new String(userid);
	}

	public void setPassword(String password) {
		this.password = new String(password);
	}

	public void setServer(String server) {
		this.server = new String(server);
	}

	public void setPort(int port) {
		this.port = port;
	}

	public void setMaxKiloBytes(int maxBytes) {
		this.maxBytes = maxBytes * 1024;    // convert kilobytes to bytes
	}

	public void setNewOnly(boolean newonly) {
		this.newonly = newonly;
	}

	public void setDelete ( boolean val )   {
		deleteMessages = val;
	}

	public int getMail() {
		boolean logon = false;
		boolean large = false;
		boolean go = true;
		Imap4Message msg = null;
		UIDLHandler huidl = null;
		int i = 0;
		int count = 0;
		int total = 0;
		int deleted = 0;
		int mailmapstyle = 0;
		String mailmapEmail = profile.ReadString(SettingsAdvanced.SAVEADVANCED,
												SettingsAdvanced.MAILMAPEMAIL,"");
		boolean uidl = true;

		if (mailmapEmail.length() > 0) {    //  retrieve the mailmap style if
			//  the mailmap email was found
			mailmapstyle = Integer.valueOf(profile.ReadString(SettingsAdvanced.SAVEADVANCED,
								SettingsAdvanced.MAILMAPSTYLE,"0")).intValue();
		}

		if (!account.getStop())
			logon = this.imapConnect(account.text);   // Connect to the IMAP server
		if (logon) {
			total = this.folder.getMessageCount();
			if (!account.getStop() && total > 0) {
				huidl = new UIDLHandler(account.getAccountDir());
				account.setText("Retrieving messages...");

				while (!account.getStop() && i < total) {  // Start to retrieve messages individually
					try {
						msg = this.folder.getMessage(++i);  // retrieve a message
						// get the temporary txt file to dump it
						popname = new File((new GenPopName(account.getDir())).getName());
						if (huidl != null)
							huidl.addNew(msg.getUID());
						go = true;
					}
					catch (Imap4Exception e) {
						go = false;
						System.out.println(e.toString());
					}

					if (go == true) {
						if (!account.getStop() && mailmapEmail.length() > 0) {
							account.setText(String.valueOf(String.valueOf(String.valueOf(
								String.valueOf("Mailmapping [").concat(String.valueOf(i))
									)).concat(String.valueOf("] of ["))
										).concat(String.valueOf(String.valueOf(
											String.valueOf(total).concat(String.valueOf("]."))))));
							go = PopFileProcedure.mailMap(msg,mailmapEmail,mailmapstyle);    // email qualifies
						} else
							go = true;
					}
					if (!account.getStop() && go && this.newonly == true) //only new
						go = !huidl.findId(msg.getUID());
					if (!account.getStop() && go) {   // qualified for extraction
						account.setText(String.valueOf(String.valueOf(String.valueOf(
							String.valueOf("Retrieving message [").concat(String.valueOf(i))
								)).concat(String.valueOf("] of ["))
									).concat(String.valueOf(String.valueOf(
										String.valueOf(total).concat(String.valueOf("]."))))));

						if (msg.getSize() > this.maxBytes && this.maxBytes > 0) {
							large = true;
							msg.setMaxBytes(this.maxBytes);
							msg.setMaxText(String.valueOf("\n\n<html><body><hr>\n<center>ATTENTION: This notice was added by The Sample Mail Client.</center>\n<center><hr width=200></center>\nThe remainder of this message has been left on your server because its \nsize [")
									.concat(String.valueOf(msg.getSize()))
									.concat(String.valueOf(" bytes] exceeds the limit imposed in your General Settings ["))
									.concat(String.valueOf(this.maxBytes))
									.concat(String.valueOf(" \n"))
									.concat(String.valueOf("bytes]. Please use the \"Preview Mail\" option to view the mail remaining on "))
									.concat(String.valueOf("your message server.\n<hr>\n")));
						}
						else {
							large = false;
						}

						try {
							msg.writeMessage(this.popname);
						}
						catch (Imap4Exception e) {
							System.out.println(e.toString());
							this.popname.delete();
						}
						if (!account.getStop() && this.popname.exists() && this.popname.length() > 0) {
							if (uidl == true)
								huidl.addId(msg.getUID());
							count++;
							if (deleteMessages && !large) {
								try {
									msg.delete();
									deleted++;
								}
								catch (Imap4Exception e) {
									System.out.println(e.toString());
								}
							}
						}
					}
				}
			}
		}
		// Save the collected ids and release the handler
		if (huidl != null) {
			huidl.saveServer();
			huidl = null;
		}

		if (this.deleteMessages == true && deleted > 0) {
			try {
				this.folder.removeMessages();
			}
			catch (Imap4Exception e) {
				System.out.println(e.toString());
			}
		}
		try {
			try {
				if (this.folder != null)
					this.folder.close();
			}
			finally {
				if (this.imap != null)
					this.imap.close();
			}
		}
		catch (Imap4Exception e) {
			System.out.println(e.toString());
		}
		return count;
	}

	private boolean imapConnect(Label text) {
		boolean ret_code = false;

		imap = new Imap4();
		imap.setDebug(false);
		imap.setNoop(true);
		imap.setLabel(text);
		imap.setUserid(userid);
		imap.setPassword(password);
		imap.setPort(port);
		imap.setServer(server);
		try {
			if (imap.open()) {
				folder = new Imap4Folder(imap,"",mailbox);
				ret_code = folder.open();
			}
		}
		catch (Imap4Exception e) {
			new MsgBox(frame,e.toString());
		}

		return ret_code;
	}
}
