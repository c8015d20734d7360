/*
 * Talks to a POP3 server over a socket, both to fetch mail into the inbox and to send queued
 * messages through the server's XTND XMIT command. Logon opens the socket and runs the greeting,
 * USER and PASS exchange, and sets the shared reader `in` and writer `out`. Every later command
 * method uses those streams and the shared reply line `inchar`, so each one needs a successful
 * Logon before it and a Logoff after it. GetMail starts a DownLoadMail thread, and goGetMail runs
 * the whole download session while polling that thread's stop flag. SendMail starts an UpLoadMail
 * thread, and sendMail walks the out-basket files, uploading, posting and filing each one. The
 * `stop` flag, set by setStop, is checked between protocol steps so a session can be halted
 * part-way.
 */
package dalviro.mailer;

import java.awt.Frame;
import java.awt.Label;
import java.awt.TextArea;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.Socket;
import java.util.Vector;

/**
 * 
 * Pop3 Allows the application to retrieve, view and
 * send messages from the server.
 *
 */
public class Pop3 {
	
	/**
	 * These constants are the `parm` values for getMessage. WHOLEMESSAGE sends RETR, ONLYHEADERS
	 * sends "TOP n 1" and FIRST50 sends "TOP n 50". Any other value sends no retrieval command
	 * before the reply is read.
	 */
	public static final int WHOLEMESSAGE = 0;
	public static final int ONLYHEADERS = 3;
	public static final int FIRST50 = 4;

	private String server;
	private String userid;
	private String password;
	private NewsPost post = null;
	private Socket socket;
	/**
	 * Holds the STAT count after ExecuteStat. goGetMail overwrites it at the end with the number
	 * of messages added to the inbox, and `filtered` becomes `downloaded` minus that number.
	 */
	private int notes;
	private int filtered;
	private int downloaded;
	private int port;
	private int maxBytes;
	/**
	 * This is a 1-based message range. `lastMessage` ends up as the highest message number that
	 * goGetMail left on the server.
	 */
	private int firstMessage;
	/**
	 * The connect timeout in seconds. connectSocket uses it as the number of one-second waits, and
	 * setTimeout replaces it from the profile.
	 */
	private int connectTime = 60;
	private int lastMessage;
	/**
	 * Holds the most recent reply line read from the server and is shared by all command methods.
	 */
	private String inchar = new String("");
	/**
	 * Logon creates both streams and Logoff sets them to null again. `out` is created only after
	 * the greeting starts with '+', which is what outReady reports.
	 */
	BufferedReader in;
	/**
	 * The writer for the message file being filled. getMessage and goGetMail both assign it, and
	 * closeWriter closes whichever one is open when an IOException aborts a transfer.
	 */
	private BufferedWriter bwrite;
	private DataOutputStream out;
	private jstreet frame;
	private Frame parentFrame;
	private DownLoadMail downloadmail;
	private UpLoadMail uploadmail;
	private File popname, currentPopfile;
	private NoteList notelist;
	private boolean deleteMessages;
	/**
	 * Stays set until setStop(false) is called. sendMail also sets it when logon fails, so later
	 * steps and Logon's error boxes are skipped.
	 */
	private boolean stop;
	private boolean newonly=false;
	/**
	 * True from construction until sendMail finishes or breakSend runs. breakSend checks it so the
	 * send-finished exit program and SendComplete run only once.
	 */
	private boolean active;
	
	/**
	 * Starts the message range at 1, with no message yet recorded as kept on the server.
	 */
	Pop3(jstreet parent,Frame parentFrame,NoteList notelist,String serv,String user,String pw, int pnum)
	{
		server = serv;
		this.parentFrame = parentFrame;
		userid = user;
		password = pw;
		port = pnum;
		frame = parent;
		this.notelist = notelist;
		firstMessage = 1;
		lastMessage = 0;
		active = true;
		setTimeout();
	}
	
	/**
	 * Leaves `notelist` null and `firstMessage` at 0; goGetMail treats a first message of 0 as 1.
	 */
	Pop3(jstreet parent,Frame parentFrame,String server, String userid,String password,int port) {
		this.server = new String(server);
		this.userid = new String(userid);
		this.password = new String(password);
		this.port = port;
		active = true;

		frame = parent;
		this.parentFrame = parentFrame;
		setTimeout();
	}
	
	/**
	 * Reads the POP timeout from the general settings as a number of seconds, falling back to 60
	 * when the stored text is not a number.
	 */
	private void setTimeout() {
		try {
			connectTime = Integer.valueOf(frame.getProfile().ReadString(SettingsGeneral.SAVEGENERAL,SettingsGeneral.POPTIMEOUT,"60"));
		} catch (NumberFormatException nfe) {
			connectTime = 60;
		}		
	}
	
	public void clearSocket() {
		socket = null;
	}
	
	/**
	 * Also tells an in-progress NewsPost to quit, so a news upload started by sendMail halts too.
	 */
	public void setStop(boolean val) {
		stop = val;
		if (post != null) {
			post.setQuit(val);
		}
	}
	
	/**
	 * For example, 100 gives 102400. goGetMail passes this byte limit to each MailMsg through
	 * setMaxBytes.
	 */
	public void setMaxKiloBytes(int maxBytes) {
		// this will set a maxBytes value in bytes, not KB, which is what we passed
		this.maxBytes = maxBytes * 1024;  
	}
	
	// access routine for userid
	public String Userid() { 
		return userid; 
	}

	// access routine for password
	public String Password() { 
		return password; 
	}

	// access routine for host
	public String Server() { 
		return server; 
	}

	// access routine for port
	public int Port() {  
		return port; 
	}
	
	public void setNewOnly(boolean newonly) {
		this.newonly = newonly;
	}
	
	public void setFirstMessage(int val) {
		this.firstMessage = val;
	}
	
	public int getLastMessage() {
		return this.lastMessage;
	}
	
	public void setDelete(boolean val) {
		deleteMessages = val;
	}
	
	public boolean getDelete() {
		return deleteMessages;
	}
	
	public int Notes() {
		return notes;
	}
	
	public int Filtered() {
		return filtered;
	}
	
	public int Downloaded() {
		return downloaded;
	}
	
	/**
	 * Opens a whole session just to run STAT. If logon fails it returns whatever count was left
	 * from earlier.
	 */
	public int CountNotes(Label text) {
		if (Logon(text)) {
			ExecuteStat();
			Logoff();
		}
		return notes;
	}
	
	public boolean outReady() {
		boolean ret_code = false;
		if (out != null) {
			ret_code = true;
		}
		return ret_code;
	}
	
	/**
	 * Parses a reply such as "+OK 3 1200". It assumes a four-character "+OK " prefix, so indexOf('
	 * ',4) finds the space after the count and substring(4,end) gives "3". When stopped, it
	 * returns false without sending anything.
	 */
	public boolean ExecuteStat() {
		boolean ret_code = false;
		int end;
		String text;

		try	{
			if (!stop) {
				out.writeBytes("STAT\r\n");
				inchar = in.readLine();
				if (inchar.charAt( 0 ) == '+') {
					end = inchar.indexOf(' ',4);
					 text = new String(inchar.substring(4,end));
					notes = Integer.parseInt(text);
					ret_code = true;
				}
			}
		} catch (IOException e) {
			new MsgBox(parentFrame,"Error".concat(String.valueOf(e)));
		}
		return ret_code;
	}
	
	/**
	 * Uses the same parse as ExecuteStat but keeps the count in a local variable, so the `notes`
	 * field is untouched. It returns 0 on a '-' reply, and also on an IOException, after which it
	 * drops the socket reference.
	 */
	public int runStat() {
		boolean ret_code = false;
		int end, notes = 0;
		String text;

		try	{
			out.writeBytes("STAT\r\n");
			inchar = in.readLine();
			if (inchar.charAt(0) == '+') {
				end = inchar.indexOf(' ',4);
				text = new String(inchar.substring(4,end));
				notes = Integer.parseInt(text);
			}
		} catch (IOException e) {
			System.out.println("Stat Error: ".concat(String.valueOf(e)));
			clearSocket();
		}
		return notes;
	}
	
	/**
	 * Reads only the status line. The id listing that follows is left in `in`, so the caller must
	 * consume it (goGetMail does this with UIDLHandler.retrieveIds) before sending any other
	 * command.
	 */
	public boolean runUIDL() {
		boolean ret_code = false;

		try	{
			out.writeBytes("UIDL\r\n");
			inchar = in.readLine();
			if (inchar.charAt(0) == '+') {
				ret_code = true;
			}
		} catch (IOException e) {
			System.out.println("UIDL Error: ".concat(String.valueOf(e)));
		}
		return ret_code;
	}

	/****************************************************************/
	/* This will retrieve the e-mail messages				
	/****************************************************************/
	public void GetMail(jstreet parent, Label text,File path) {
		// Starts the download on a background thread and returns at once.
		downloadmail = new DownLoadMail(this,parent,text,path);
		downloadmail.start();
	}
	
	/**
	 * Sets stop both here and on the thread. goGetMail polls `thread.stop`, while getMessage's
	 * read loop and Logon poll this object's `stop`.
	 */
	public void BreakMail(Frame parent, Label text) {
		if (downloadmail != null) {
			text.setText("Halting message download...");
			this.setStop(true);
			downloadmail.setStop(true);
			downloadmail = null;
		}
	}

	/****************************************************************/
	/* This will retrieve the e-mail messages				
	/****************************************************************/
	public int goGetMail(DownLoadMail thread, jstreet parent, Label text, File path)
	{
		// Runs in order: the refresh exit program, logon, STAT, an optional UIDL fetch, a
		// per-message loop, saving the UIDL ids, logoff, the finished exit program, and
		// RetrieveComplete. It returns the number of messages added to the inbox.
		boolean logon = false, large = false, quit = false, go = true;
		MailMsg mailmsg = null;
		String retCode = null;
		NewInboxMessage newmsg = null;
		PopFileProcedure pop = null;
		UIDLHandler huidl = null;
		int count = 0, total = 0, mailmapstyle = 0;
		// A non-empty mailmap address turns on a headers-only pass before each message. UIDL use
		// defaults to on when the setting is absent.
		String mailmapEmail = parent.getProfile().ReadString(SettingsAdvanced.SAVEADVANCED,SettingsAdvanced.MAILMAPEMAIL,"");
		boolean uidl = (Boolean.valueOf(parent.getProfile().ReadString(SettingsGeneral.SAVEGENERAL,SettingsGeneral.UIDLCMD,"true"))).booleanValue();

		downloaded = 0;
		filtered = 0;
		notes = 0;
		if (!thread.stop) {
			// run the start popcheck exit program
			jstreet.runExitProgram(parent, SettingsAdvanced.SAVEADVANCED, SettingsAdvanced.REFRESHEXIT);
		}
		if (mailmapEmail.length() > 0) {
			mailmapstyle = Integer.valueOf(parent.getProfile().ReadString(SettingsAdvanced.SAVEADVANCED,SettingsAdvanced.MAILMAPSTYLE,"0")).intValue();
		}
		try {
			if (!thread.stop) {
				logon = Logon(text);
			}
			if (logon) {
				text.setText("Counting available messages...");
				if (!thread.stop && ExecuteStat()) {
					total = notes;
					if (!thread.stop && total > 0 && uidl) {
						text.setText("Requesting UIDL message ids...");
						huidl = new UIDLHandler(parent);
						// If the server refuses UIDL, the setting is switched off persistently
						// through setSetting(false). The user is warned and the run continues
						// without skipping already-seen messages.
						if (runUIDL()) {
							huidl.retrieveIds(in);
						} else {
							uidl = false;
							huidl.setSetting(false);
							new MsgBox(parent,"The UIDL command is not supported on this mail server.  Your UIDL command setting has been deactivated.");
							huidl = null;
						}
					}
					if (!thread.stop && total > 0) {
						text.setText("Retrieving messages...");
					}
					// if we're using UIDL or mailmapping, force the processing of every message
					if (mailmapEmail.length() > 0 || uidl || (firstMessage - 1) > total || firstMessage == 0) {
						firstMessage = 1;
					} 
					// Starts one below the first message, so if no message is kept on the server
					// the value still marks where this run began.
					lastMessage = firstMessage - 1;
					// The loop also ends when `quit` is set after a zero-length download.
					for (int i=firstMessage; !thread.stop && !quit && i <= total; i++)  {
						// create a unique file name to hold the downloaded message.
						popname = new File(new GenPopName(path.getAbsolutePath()).getName());
						// mailmap the message for headers only
						if (!thread.stop && mailmapEmail.length() > 0) {
							text.setText("Mailmapping [".concat(String.valueOf(i)).concat(String.valueOf("] of [")).concat(String.valueOf(total)).concat(String.valueOf("].")));
							pop = getMessage(i,popname,ONLYHEADERS,text);
							// The message is skipped only when mailMap returns false. If the
							// header fetch failed and returned null, the message is still
							// downloaded.
							go = (pop == null) || pop.mailMap(mailmapEmail,mailmapstyle);
							pop = null;
							popname.delete();
						} else {
							go = true;
						}
						// UIDL test
						if (!thread.stop && go && newonly && uidl) {
							// The UIDL list is zero-based, hence i - 1. A message whose id is
							// already stored is not downloaded when only new mail is wanted.
							go = !huidl.findId(i - 1);
						}
						// download the actual message
						if (!thread.stop && go) {
							text.setText("Retrieving message [".concat(String.valueOf(i)).concat(String.valueOf("] of [")).concat(String.valueOf(total)).concat(String.valueOf("].")));
							// Written as ISO-8859-1 to match the reader, so each received
							// character is stored as one byte.
							bwrite = new BufferedWriter( new java.io.OutputStreamWriter( new java.io.FileOutputStream( popname.getAbsolutePath() ), "8859_1" ) );

							mailmsg = new MailMsg();
							mailmsg.setMaxBytes(maxBytes);
							mailmsg.getMessage(frame,in,out,i,bwrite,text, thread);
							mailmsg.setPopfile(popname.getCanonicalPath());
							large = mailmsg.getLarge();
							bwrite.close();
							bwrite = null;
							mailmsg = null;
							// Only a non-empty file counts as downloaded. Its id is recorded so a
							// later new-only run skips it.
							if (!thread.stop && popname.exists() && popname.length() > 0) {
								if (uidl) {
									huidl.addId(i - 1);
								}
								downloaded++;
								// if we're going to delete the message, don't count it as a new message.
								if (deleteMessages && !large) {
									out.writeBytes("DELE ".concat(String.valueOf(i)).concat(String.valueOf("\r\n")));
									inchar = in.readLine();
								} else {
									lastMessage = i;
								}
								// Run the filters in Mail Filtering
								FilterExecute runFilters = new FilterExecute(parent,popname.getParent(), popname.getName());
								// A filter return code such as "cc2" passes the digit 2 to
								// NewInboxMessage.add. Null or any other code uses the plain add.
								retCode = runFilters.getReturnCode();
								runFilters = null;
							} else if (popname.exists() && popname.length() == 0) {
								System.out.println("Message [".concat(String.valueOf(i)).concat(String.valueOf("] was found to be zero bytes prior to filter execution.")));
							}
							//add to inbox
							if (!thread.stop && popname.exists() && popname.length() > 0) {
								if (newmsg == null) {
									newmsg = new NewInboxMessage(parent);
								}
								if (retCode != null && retCode.startsWith("cc")) {
									newmsg.add(popname,Integer.valueOf(retCode.substring(2,3)).intValue());
								} else {
									newmsg.add(popname);
								}
								popname.delete();
								popname = null;
								count++;
							} else if (popname.exists() && popname.length() == 0) {
								popname.delete();
								System.out.println("Halting message retrieve due to an erroneous zero length message [".concat(String.valueOf(i)).concat(String.valueOf("].")));
								quit = true;
							}
						}
					}
				}
			}
		} catch (IOException e) { 
			// After an IOException, control falls through to the cleanup below, so UIDL ids are
			// still saved and the session is logged off.
			closeWriter();
			new MsgBox(parent,"Error".concat(String.valueOf(e)));
		}
		if (huidl != null) {
			huidl.saveServer();
			huidl = null;
		}
		// For example, 10 downloaded and 7 added to the inbox gives `notes` 7 and `filtered` 3.
		notes = count;
		filtered = downloaded - notes;
		if (logon) {
			Logoff();
		}
		downloadmail = null;
		if (!thread.stop) {
			jstreet.runExitProgram(parent, SettingsAdvanced.SAVEADVANCED, SettingsAdvanced.REFRESHFEXIT);
		}
		// signal the thread is done
		parent.RetrieveComplete();
		return count;
	}

	/**
	 * Sends LIST to learn the size, then RETR or TOP, and copies the raw reply into `file` until
	 * the terminator line. It returns a PopFileProcedure holding the file's headers and the size.
	 * It returns null on a '-' reply or an IOException.
	 */
	public PopFileProcedure getMessage(int msgnum, File file, int parm, Label textField) {
		boolean ret_code = false;
		PopFileProcedure pop = null;
		long bytes = 0;
		int buflen = 0, cnt = 0, read = 0;
		String note = new String("");
		String end = new String("");
		String text = null, oldText = null;
		char buffer[] = new char[1024];
		
		if (textField != null) {
			oldText = textField.getText();
		}
		try {
			bwrite = new BufferedWriter(new java.io.OutputStreamWriter(new java.io.FileOutputStream(file.getAbsolutePath()), "8859_1"));
			// capture the length of the file
			out.writeBytes("LIST ".concat(String.valueOf(msgnum)).concat(String.valueOf("\r\n")));
			inchar = in.readLine();
			if ((inchar.length() > 0) && (inchar.charAt(0) == '+')) {
				try {
					// Takes the last token of a reply such as "+OK 3 1200" as the size. A last
					// token that is not a number falls back to parseBytes. If the reply is not
					// '+', the size stays 0 and progress shows plain byte counts.
					bytes = Long.valueOf(inchar.substring(inchar.trim().lastIndexOf(' ')).trim()).longValue();
				} catch (NumberFormatException nfe) {
					bytes = parseBytes(inchar);
				}
			}
			// set the pop command based on which message is to be retrieved
			switch (parm) {
				case Pop3.FIRST50 :
										out.writeBytes("TOP ".concat(String.valueOf(msgnum)).concat(String.valueOf(" 50\r\n")));
										break;
				case Pop3.WHOLEMESSAGE :
										out.writeBytes("RETR ".concat(String.valueOf(msgnum)).concat(String.valueOf("\r\n")));
										break;
				case Pop3.ONLYHEADERS :
										out.writeBytes("TOP ".concat(String.valueOf(msgnum)).concat(String.valueOf(" 1\r\n")));
										break;
			}
			inchar = in.readLine();
			if ((inchar != null) && (inchar.length() > 0) && (inchar.charAt(0) == '+')) {
				ret_code = true;
				// use the in buffer to gobble up the message
				while (true) {
					buflen = in.read(buffer,0,buffer.length);
					if (buflen > 0) {
						cnt++;
						read = read + buflen;
						// set the progress meter on the status line if messages being downloaded
						if (textField != null) {
							// For example, 600 read of 1200 shows "(50% of 1200)". Once more has
							// been read than LIST reported, the label stops changing.
							if (bytes == 0) {
								textField.setText(String.valueOf(oldText).concat(String.valueOf(" (")).concat(String.valueOf(read)).concat(String.valueOf(" bytes)")));
							} else if (read <= bytes) {
								textField.setText(String.valueOf(oldText).concat(String.valueOf(" ("))
								.concat(String.valueOf(((int)(((double)read/(double)bytes) * 100)))).concat(String.valueOf("% of ")).concat(String.valueOf(bytes)).concat(String.valueOf(")")));
							}
						}
						note = new String(note.concat(String.valueOf(new String(buffer,0,buflen))));
						// check to see if we're at the end of the message
						if (note.length() > 10) {
							end = new String(note.substring(note.length() - 10));
						} else {
							end = new String(end.concat(String.valueOf(note)));
						}
						if (note.length() > 40000 && note.endsWith("\n")) {
							// write the message to the file
							bwrite.write(MailMsg.fixMessage(note));
							note = null;
							note = new String("");
						}
					}
					// Stops on halt, end of stream, a terminator "\n.\r\n" or "\n.\n", or a bare
					// "." line in the first chunk (an empty body). Whatever remains in `note` is
					// written first.
					if (stop || buflen < 0 || end.endsWith("\n.\r\n") || end.endsWith("\n.\n") || (cnt <= 1 && (end.equals(".\r\n") || end.equals(".\n")))) {
						// write the message to the file
						bwrite.write(MailMsg.fixMessage(note));
						break;
					}
				}
			}
			// The file must be closed before readHeaders parses it.
			bwrite.close();
			bwrite = null;
			if (ret_code) {
				pop = new PopFileProcedure();
				pop.readHeaders(file);
				pop.setBytes(bytes);
			}
		} catch (IOException e) {
			closeWriter();
			new MsgBox(parentFrame,"Error".concat(String.valueOf(e)));
		}
		return pop;
	}

	/**
	 * Any error from the close itself is ignored, so this can run inside other error handlers.
	 */
	private void closeWriter() {
		if (bwrite != null) {
			try {
				bwrite.close();
			} catch (IOException ce) {
			}
			bwrite = null;
		}
	}
	
	/**
	 * For "+OK 6480 octets", the text between the first space (index 3) and the next space (index
	 * 8) gives "6480". For "+OK 486031 (486031 octets) Bytes", the '(' at index 11 takes priority,
	 * giving substring(12,18) = "486031". For "+OK 56", no closing delimiter is found, so the rest
	 * of the line gives "56".
	 */
	public static long parseBytes(String text) {
		long bytes = 0;
		// handle the varying formats of message length data, like:
		// "+OK 6480 octets"
		// "+OK 486031 (486031 octets) Bytes"
		// "+OK 56"
		int start = 0, end = 0;
		start = text.indexOf("(");
		if (start < 0) {
			start = text.indexOf(" ");
		}
		if (start > 0) {
			end = text.indexOf(" ",start + 1);
			if (end < 0) {
				end = text.indexOf("(",start + 1);
			}
			if (end > start) {
				text = new String(text.substring(start + 1,end));
			} else {
				// no closing delimiter, take the rest of the line
				text = new String(text.substring(start + 1));
			}
			// A token that is not all digits leaves the result at 0.
			if (Pop3.isNumeric(text)) {
				bytes = Long.valueOf(text).longValue();
			}
		}
		return bytes;
	}
	
	/**
	 * Returns false for an empty string or for any character that is not a digit, so signs and
	 * decimal points are rejected.
	 */
	public static boolean isNumeric(String text) {
		boolean ret_code = true;
		char[] chars;

		chars = text.toCharArray();
		if (chars != null && chars.length > 0) {
			for (int i=0; i < chars.length; i++) {
				if (!(Character.isDigit(chars[i]))) {
					ret_code = false;
					break;
				}
			}
		} else {
			ret_code = false;
		}
		return ret_code;
	}

	/**
	 * Needs a logged-on session. Under POP3 the deletion takes effect only when the session ends
	 * with QUIT, which Logoff sends.
	 */
	public boolean deleteMessage(int msgnum) {
		boolean ret_code = false;

		try {
			out.writeBytes("DELE ".concat(String.valueOf(msgnum)).concat(String.valueOf("\r\n")));
			inchar = in.readLine();
			if ((inchar.length() > 0) && (inchar.charAt(0) == '+')) {
				ret_code = true;
			}
		} catch (IOException e) {
			new MsgBox(parentFrame,"Error".concat(String.valueOf(e)));
		}
		return ret_code;
	}

	/**
	 * Opens its own session and appends each line until one that is exactly "." arrives. The text
	 * area is hidden during the appends and shown again afterwards.
	 */
	public boolean LoadMessage(Frame parent, Label text, int msgnum, TextArea msg)
	{
		boolean ret_code=true;

		try {
			if ( Logon(text) ) {
				out.writeBytes("RETR ".concat(String.valueOf(msgnum)).concat(String.valueOf("\r\n")));
				inchar = in.readLine();
				if ( inchar.charAt( 0 ) == '+' )
				{
					msg.setVisible(false);
					inchar = in.readLine();
					while ( inchar.compareTo( "." ) != 0 ) {
						msg.append(inchar.concat(String.valueOf("\n")));
						inchar = in.readLine();
					}
					msg.setVisible(true);
				}
				else
					ret_code = false;
				Logoff();
			} else {
				ret_code = false;
			}
		} catch (IOException e) {
			new MsgBox(parent,"Error".concat(String.valueOf(e)));
		}
		return ret_code;
	}
	
	/**
	 * Each step (greeting, USER, PASS) must reply with '+' before the next one is sent. Failures
	 * show the server's reply unless stopped. A failed logon calls Logoff to close the socket. The
	 * label always ends with halted, unsuccessful or successful.
	 */
	public boolean Logon(Label text) {
		boolean ret_code = false;
		text.setText("Connecting to message server...");
		try {
			socket = connectSocket(text, server, port);
			if (!stop && socket != null) {
				text.setText("Logging on to message server...");
				in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "8859_1"));
				inchar = in.readLine();
				if (!stop && inchar.length() > 0 && inchar.charAt( 0 ) == '+') {
					out = new DataOutputStream(socket.getOutputStream());
					text.setText("Issuing USER command...");
					out.writeBytes("USER ".concat(String.valueOf(userid)).concat(String.valueOf("\r\n")));
					inchar = in.readLine();
					if (!stop && inchar.charAt( 0 ) == '+') {
						text.setText("Issuing PASS command...");
						out.writeBytes("PASS ".concat(String.valueOf(password)).concat(String.valueOf("\r\n")));
						inchar = in.readLine();
						if (!stop && inchar.charAt( 0 ) == '+') {
							ret_code = true;
						} else if (!stop) {
								new MsgBox(parentFrame,"Pop3 Error: ".concat(String.valueOf(inchar)));
						}
					} else if (!stop) {
							new MsgBox(parentFrame,"Pop3 Error: ".concat(String.valueOf(inchar)));
					}
				} else if (!stop) {
						new MsgBox(parentFrame,"Pop3 Error: ".concat(String.valueOf(inchar)));
				}
			} else if (!stop) {
				new MsgBox(parentFrame,"No connection could be established with your POP3 server.");
			}
		} catch( IOException e ) {  
			new MsgBox(parentFrame,"Error".concat(String.valueOf(e)));
		}
		if (stop) {
			text.setText("Logon was halted.");
		} else if (!ret_code) {
			text.setText("Logon Unsuccessful.");
			Logoff();
		} else {
			text.setText("Logon Successful.");
		}
		return ret_code;
	}

	/**
	 * Connects on a ConnectSocketThread and waits in one-second joins, so a timeout of 60 allows
	 * about 60 seconds while a countdown is shown. A thread still running at the end is
	 * interrupted. The socket is then taken from the thread whenever not stopped, and the label's
	 * original text is restored.
	 */
	public Socket connectSocket(Label text, String server, int port) {
		Socket socket = null;
		ConnectSocketThread thread = new ConnectSocketThread(frame,server,port);
		String oldText = text.getText();

		try {
			thread.start();
			for (int i=connectTime;i > 0; i--) {
				thread.join(1000);
				if (!stop) {
					text.setText(String.valueOf(oldText).concat(String.valueOf(" [Timeout in: ")).concat(String.valueOf(i)).concat(String.valueOf(" seconds]")));
				}
				if (!thread.isAlive() || stop) {
					break;
				}
			}
			text.setText(oldText);
			if (thread.isAlive()) {
				thread.interrupt();
				if (!stop) {
					new MsgBox(parentFrame,"Connection attempt timed out after ".concat(String.valueOf(connectTime)).concat(String.valueOf(" seconds.")));
				}
			}
			if (!stop) {
				socket = thread.getSocket();
			}
		} catch (InterruptedException e) {
			new MsgBox(parentFrame,"Error: ".concat(String.valueOf(e)));
		}
		return socket;
	}

	/**
	 * Sends QUIT only when both streams exist. The socket is closed even after an I/O error. The
	 * streams and socket always end up null, so outReady then reports false.
	 */
	public void Logoff() {
		boolean ret_code=false;

		if (socket != null) {
			try {
				if (in != null && out != null) {
					out.writeBytes("QUIT\r\n");
					inchar = in.readLine();
				}
				socket.close();
			} catch (IOException e) {
				new MsgBox(parentFrame,"Error".concat(String.valueOf(e)));
				try {
					socket.close();
				} catch (IOException ce) {
				}
			}
		}
		in = null;
		out = null;
		socket = null;
	}

	/**
	 * Sets the file that sendMail will send alone. A null file makes sendMail send everything in
	 * the out-basket.
	 */
	public void SendMail(File popfile,Profile profile, FolderItem outbasket, FolderItem trash)
	{
		currentPopfile = popfile;
		uploadmail = new UpLoadMail(this, profile, outbasket, trash );
		uploadmail.start();
	}

	/**
	 * Logs on lazily, at the first message that has addresses. It uploads, optionally posts to
	 * news, and files each message. The first failure or stop ends the loop and leaves later files
	 * unprocessed.
	 */
	public void sendMail(Profile profile, FolderItem outbasket, FolderItem trash)
	{
			boolean logon=false,go=false,ret_code=false;
		String names[] = new String[1];
		int num=0;
		SendItem senditem=null;
		Vector addr=null;
		Label text = frame.text;
	
		jstreet.runExitProgram(frame, SettingsAdvanced.SAVEADVANCED, SettingsAdvanced.SENDEXIT);
		if (currentPopfile != null) {
			names[0] = new String(currentPopfile.getName());
		} else {
			names=outbasket.getPath().list(new PopFilter());
		}
		for (int i=0;i<names.length;i++) {
			num=i+1;
			text.setText("Sending message [".concat(String.valueOf(num)).concat(String.valueOf(" of ")).concat(String.valueOf(names.length)).concat(String.valueOf("]...")));
			File popfile=new File(outbasket.getPath(),names[i]);
			senditem=new SendItem(frame,popfile, outbasket, trash);
			addr=senditem.getAddresses();
			go=true;
			// A message with no addresses is not uploaded. Whether it is filed then depends on the
			// news post or on the previous message's `ret_code`.
			if (addr.size() > 0) {
				if (!logon) {
					logon = Logon(text);
				}
				if (logon) {
					if (!uploadMessage(senditem,popfile)) {
						ret_code=false;
						go=false;
					} else {
						ret_code=true;
					}
				} else {
					stop=true;
				}
			}
			// A news post runs after the mail upload. It is held in `post` so setStop can tell it
			// to quit.
			if (!stop&&go&&senditem.isNewsItem()) {
				post = new NewsPost(frame,senditem,popfile);
				ret_code = post.uploadMessage();
				post = null;
			}
			if (!stop && ret_code) {
				senditem.fileMessage();
			}
			else {
				break;
			}
		}
		// The final label reflects only the last message processed and whether one or several
		// files were queued.
		if (ret_code) {
			if (names.length == 1) {
				text.setText("Your message was sent successfully.");
			} else {
				text.setText("Your messages were sent successfully.");
			}
		}
		else {
			if (names.length == 1) {
				text.setText("Errors occurred sending your message.");
			} else {
				text.setText("Errors occurred sending your messages.");
			}
		}
		if (logon) {
			Logoff();
		}
		uploadmail = null;
		active = false;
		jstreet.runExitProgram(frame, SettingsAdvanced.SAVEADVANCED, SettingsAdvanced.SENDFEXIT);
		frame.SendComplete();
	}

	public boolean active() {
		return active;
	}
	
	/**
	 * If a send is still active, runs the finishing steps that sendMail would otherwise run at its
	 * end.
	 */
	public void breakSend()
	{
		if (uploadmail!=null) {
			uploadmail.stop();
			uploadmail=null;
			if (active) {
				active = false;
				jstreet.runExitProgram(frame, SettingsAdvanced.SAVEADVANCED, SettingsAdvanced.SENDFEXIT);
				frame.SendComplete();
			}
		}
	}
	
	/*********************************************************************************************
	/* uploadMessage: This routine actually uploads the message to the server
	/**********************************************************************************************
	*/
	public boolean uploadMessage(SendItem senditem,File popfile)
	{

		// Send the message, depending on which approach is set.
		if (senditem.addrapproach==SettingsAdvanced.SEND_SINGLE)
			return uploadSingleMessage(senditem,popfile);
		else return uploadMultipleMessage(senditem,popfile);
	}
	
	/*********************************************************************************************
	/* uploadMultipleMessage: This routine actually uploads the message to the client's address
	/* by generating an XTND XMIT command per each address.
	/**********************************************************************************************
	*/
	private boolean uploadMultipleMessage(SendItem senditem,File popfile)
	{
		// Sends one XTND XMIT per address, setting that address on the item before each upload and
		// ending each message with a "." line. A failure for one address does not stop the rest,
		// but any failure makes the result false.
		boolean ret_code=true;
		boolean failed=false;
		String addr;
		Vector v=senditem.getAddresses();
		
		for (int i=0;i<v.size();i++) {
			try {
				// Start the XTND XMIT
				out.writeBytes("XTND XMIT\r\n");
				String inchar=in.readLine();
				if (inchar.charAt(0) == '+') {
					addr=(String)(v.elementAt(i));
					senditem.setAddress(addr);
					ret_code=senditem.uploadMessage(out,popfile,true,true,false);
					if (ret_code) {
						out.writeBytes(".\r\n");
						inchar=in.readLine();
						if (inchar.charAt(0) != '+') {
							ret_code=false;
							new MsgBox(parentFrame,"POP3 Error: ".concat(String.valueOf(inchar)));
						}
					}
				}
				else {
					ret_code=false;
					new MsgBox(parentFrame,"POP3 Error: ".concat(String.valueOf(inchar)));
				}
			}
			catch (IOException e) {
				ret_code=false;
				new MsgBox(parentFrame,"POP3 Error: ".concat(String.valueOf(e)));
			}
			if (!ret_code) {
				failed=true;
			}
		}
		return !failed;
	}
	
	/*********************************************************************************
	/* uploadSingleMessage : Sends a single message with only one Address from the
	/* client.                                                                         
	/********************************************************************************
	*/
	private boolean uploadSingleMessage(SendItem senditem,File popfile)
	{
		// Sends one XTND XMIT for the message with its address set as it stands. Both the command
		// reply and the reply after the closing "." line must start with '+'.
		boolean ret_code=true;
		
		try {
			// Start the XTND XMIT
      out.writeBytes("XTND XMIT\r\n");
			String inchar=in.readLine();

			if (inchar.charAt(0) == '+') {
				ret_code=senditem.uploadMessage(out,popfile,true,true,false);
				if (ret_code) {
					out.writeBytes(".\r\n");
					inchar=in.readLine();
					if (inchar.charAt(0) != '+') {
						ret_code=false;
						new MsgBox(parentFrame,"POP3 Error: ".concat(String.valueOf(inchar)));
					}
				}
			}
			else {
				ret_code=false;
				new MsgBox(parentFrame,"POP3 Error: ".concat(String.valueOf(inchar)));
			}
		}
		catch (IOException e) {
			ret_code=false;
			new MsgBox(parentFrame,"POP3 Error: ".concat(String.valueOf(e)));
		}
		return ret_code;
	}
}
