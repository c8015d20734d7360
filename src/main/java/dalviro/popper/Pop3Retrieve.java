package dalviro.popper;

import dalviro.mailer.ConnectSocketThread;
import dalviro.mailer.GenPopName;
import dalviro.mailer.MailMsg;
import dalviro.mailer.MsgBox;
import dalviro.mailer.PopFileProcedure;
import dalviro.mailer.Profile;
import dalviro.mailer.SettingsAdvanced;
import dalviro.mailer.SettingsGeneral;
import dalviro.mailer.UIDLHandler;

import java.awt.Frame;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.Socket;

/*********************************************************************************************
 *
 *	Pop3Retrieve class - used to retrieve POP3 email and write it to
 *		message files in the account directory
 *
 *	Members:
 *		Socket socket			// socket connection
 *		String server			// ip address of pop server
 *		String userid			// userid to be used on pop server
 *		String password			// password to be used on pop server
 *		int port				// port for PopServerPort
 *		BufferedReader in 		// Input stream from the pop server
 *		DataOutputStream out	// Output stream to the pop server
 *		Frame frame				// parent Frame object
 *		PopperAccount account	// Current account being dealt with
 *		Profile profile			// application profile
 *		File popname			// name of the file to write the message to
 *		BufferedWriter bwrite   // writes the message from the pop server to the message file
 *		boolean deleteMessages	// true to delete messages off of the server
 *
 *************************************************************************************************/

public class Pop3Retrieve
	{
	private String server,userid,password;
	private Socket socket;
	private int port;
	private int maxBytes;
	private int firstMessage;
	private int connectTime = 60;
	private int lastMessage;
	private String inchar = new String("");
	private BufferedReader in;
	private BufferedWriter bwrite;
	private DataOutputStream out;
	private Frame frame;
	private PopperAccount account;
	private Profile profile;
	private File popname;
	private File currentPopfile;
	private boolean deleteMessages;
	private boolean newonly = false;

Pop3Retrieve(Frame frame, PopperAccount account)   {
	this.frame = frame;
	this.account = account;
	this.profile = account.getProfile();

    setTimeout();
    }

private void setTimeout()   {
	try {
		this.connectTime = Integer.valueOf(profile.ReadString(SettingsGeneral.SAVEGENERAL,
                        SettingsGeneral.POPTIMEOUT,"60")).intValue();
	    }
 	catch (NumberFormatException e) {
 		this.connectTime = 60;
 	    }
    }

public void setMaxKiloBytes(int maxBytes)   {
	this.maxBytes = maxBytes * 1024;    // convert kilobytes to bytes
	}

public void setUserid(String userid)   {
	this.userid = new String(userid);
    }

public void setPassword(String password)   {
	this.password = new String(password);
    }

public void setServer(String server)	{
	this.server = new String(server);
    }

public void setPort(int port)   {
	this.port = port;
    }

public void setNewOnly(boolean newonly)  {
	this.newonly = newonly;
	}

public void setFirstMessage( int val )   {
	firstMessage = val;
    }

public int getLastMessage()    {
	return lastMessage;
	}

public void setDelete ( boolean val )   {
	deleteMessages = val;
    }

public boolean outReady ()   {
	boolean ret_code = false;

	if (out != null)
		ret_code = true;
	return ret_code;
    }

    public int ExecuteStat () {
        int notes = -1;
        try {
            if (! account.getStop() ) {
                out.writeBytes("STAT\r\n");
                inchar = in.readLine();
                if (inchar.charAt(0) == '+') {
                    int end = inchar.indexOf(' ',4);
                    String text = new String ( inchar.substring(4,end) );
                    notes = Integer.parseInt(text);
                }
            }
            }
            catch (IOException e){
                new MsgBox (frame,(String.valueOf(String.valueOf("Error").concat(String.valueOf(e)))));
            }
            return notes;   // we found the number of messages
        }


    public boolean runUIDL () {
        boolean ret_code = false;
        try {
            out.writeBytes("UIDL\r\n");
            inchar = in.readLine();
            if (inchar.charAt(0) == '+')	{		// server accepted UIDL
		ret_code = true;
        	}
            }
            catch (IOException e){
                System.out.println(String.valueOf(
                    "UIDL Error: ").concat(String.valueOf(e)));
            }
            return ret_code;
        }

    public int getMail() {
        boolean logon = false;
	boolean large = false;
        boolean go = true;
        MailMsg mailmsg = null;
        PopFileProcedure pop = null;
        UIDLHandler huidl = null;
        int i = 0;
        int count = 0;
        int total = 0;
	int mailmapstyle = 0;
	String mailmapEmail = profile.ReadString(SettingsAdvanced.SAVEADVANCED,
                                        SettingsAdvanced.MAILMAPEMAIL,"");
        boolean uidl = Boolean.valueOf(profile.ReadString(SettingsGeneral.SAVEGENERAL,
                                        SettingsGeneral.UIDLCMD,"true")).booleanValue();
	if (mailmapEmail.length() > 0)		//  retrieve the mailmap style if the mailmap email was found
	    mailmapstyle = Integer.valueOf(profile.ReadString(SettingsAdvanced.SAVEADVANCED,
                                        SettingsAdvanced.MAILMAPSTYLE,"0")).intValue();
        try {
            if (! account.getStop() )
                logon = Logon();                            // Connect to the POP server
            if ( logon ) {
                account.setText("Counting available messages...");
                if (! account.getStop() )
		    total = ExecuteStat();       // Obtain the count of messages on the POPServer
                if ( total >= 0 ) {
                    if (! account.getStop() && total > 0 && uidl == true) {    // we have messages and haven't stopped yet
                        account.setText("Requesting UIDL message ids...");
                        huidl = new UIDLHandler(account.getAccountDir());
                        if (this.runUIDL() == true)			// we're doing a uidl
		            huidl.retrieveIds(this.in);     // get the list of uiids
                        else {  // we couldn't do uidl since it wasn't found
                            uidl = false;               // don't use uidls
                            huidl.setSetting(profile,false);
                            huidl = null;               // we won't need the object anymore
                            }
                        }
                    if (! account.getStop() && total > 0)    // we have messages and haven't stopped yet
                        account.setText("Retrieving messages...");
		    if ( (mailmapEmail.length() > 0 || uidl == true) || (this.firstMessage - 1 > total) || this.firstMessage == 0)
                        this.firstMessage = 1;      // start from the first message
                    this.lastMessage = this.firstMessage - 1;
                    for (i = this.firstMessage; (! account.getStop() && i <= total); i++) {  // Start to retrieve messages individually
                        // get the temporary txt file to dump it
                        this.popname = new File((new GenPopName(account.getDir())).getName());

                        if (! account.getStop() && mailmapEmail.length() > 0) {
                            account.setText(String.valueOf(String.valueOf(String.valueOf(
				String.valueOf("Mailmapping [").concat(String.valueOf(i))
                                    )).concat(String.valueOf("] of ["))
                                        ).concat(String.valueOf(String.valueOf(
                                        String.valueOf(total).concat(String.valueOf("]."))))));
                            pop = this.getMessage(i,this.popname,3); // retrieve the message headers
                            go = (pop != null) && pop.mailMap(mailmapEmail,mailmapstyle);    // email qualifies
                            pop = null;                     //we don't need the object
		            popname.delete();               //we don't need the file
		            }
                        else
                            go = true;

                        if (! account.getStop() && go && this.newonly == true && uidl) //only new
                            go = !huidl.findId(i-1);


	                if (! account.getStop() && go) {   // qualified for extraction
	                    account.setText(String.valueOf(String.valueOf(String.valueOf(
				String.valueOf("Retrieving message [").concat(String.valueOf(i))
				    )).concat(String.valueOf("] of ["))
                                        ).concat(String.valueOf(String.valueOf(
					String.valueOf(total).concat(String.valueOf("]."))))));
                            bwrite = new BufferedWriter(new FileWriter(
				this.popname.getAbsolutePath()));            // temporary file to write message to
		            mailmsg = new MailMsg ();                                        // MailMsg object
                            mailmsg.setMaxBytes(this.maxBytes);                    // set max size
	                    mailmsg.getMessage(frame, in, out, i, bwrite, account.text, null);// Obtain message
      			    mailmsg.setPopfile(this.popname.getCanonicalPath()); // set the fullname of the file
			    large = mailmsg.getLarge();                    // see if we reached the limit
	                    bwrite.close();                                              // close bwriter
                            bwrite = null;                                              // reset bwrite
		            mailmsg = null;                                             // we dont need that object anymore
	                    if (! account.getStop() && this.popname.exists() && this.popname.length() > 0) { // file exists
                                if (uidl == true)
                                    huidl.addId(i-1);           // add listing to hashtable
                                count++;                                                // one more message written
		                if (deleteMessages && ! large) {
		   	            out.writeBytes("DELE " + i + "\r\n");		        // delete the message off of the POP server
	       		            inchar = in.readLine();
			            }
       			        else
			            this.lastMessage = i;
			        }
			    else {
                                if (this.popname.exists() && this.popname.length() == 0)
                                    System.out.println
                                        (String.valueOf(String.valueOf(
				            "Message [").concat(String.valueOf(i))
				                ).concat(String.valueOf(
					        "] was found to be zero bytes prior to filter execution.")));
			        }
	                    }
                        }
                    }
                }
	    }
         catch (IOException e) {
            new MsgBox (frame,(String.valueOf(String.valueOf("Error").concat(String.valueOf(e)))));
            closeWriter();
         }
        // Save the collected ids and release the handler
        if (huidl != null) {
            huidl.saveServer();
            huidl = null;
            }
        if ( logon )
            Logoff();
        return count;
	}   // end getMail()


public PopFileProcedure getMessage (int msgnum, File file, int parm)
	{
	boolean ret_code = false;
    PopFileProcedure pop = null;
    long bytes = 0;
    int buflen = 0, read = 0;
	String end = new String("");
	String note = new String("");
	String text = null;
	String oldText = null;
	char[] buffer = new char[1024];
	
	oldText = account.getText();
	try {
		bwrite = new BufferedWriter(new FileWriter(file.getAbsolutePath()));
		switch (parm)   {
			case 0: out.writeBytes(String.valueOf(String.valueOf("RETR ").concat(
                            String.valueOf(msgnum))).concat(String.valueOf("\r\n")));
				break;
			case 3: out.writeBytes(String.valueOf(String.valueOf("TOP ").concat(
                            String.valueOf(msgnum))).concat(String.valueOf(" 1\r\n")));
            				break;
			case 4: out.writeBytes(String.valueOf(String.valueOf("TOP ").concat(
                            String.valueOf(msgnum))).concat(String.valueOf(" 50\r\n")));
            			break;
        		}
		inchar = in.readLine();
		if (inchar != null && inchar.length() >0 && inchar.charAt(0) == '+') {		// server accepted the request
                    ret_code = true;
                    bytes = parseBytes(inchar);     // we need to parse the text to get bytes
                    do {							// read the multi-line message until the period is found
                        buflen = in.read(buffer,0,buffer.length);      // read message normally
                        if (buflen > 0) {                           // we can work with some information
                            read += buflen;                         // bytes read
                            if (bytes == 0)
                                account.setText(String.valueOf(String.valueOf(String.valueOf(
                                                        oldText).concat(String.valueOf(" ("))
                                                                ).concat(String.valueOf(
                                                                        read))
                                                                        ).concat(String.valueOf(
                                                                        " bytes)")));
                            else if (read <= bytes) {             // we're in bounds
                                account.setText (String.valueOf(String.valueOf(String.valueOf(String.valueOf(
                                        String.valueOf(oldText).concat(String.valueOf(" ("))
                                    ).concat(String.valueOf((int)(read / (double)bytes * 100))
                                    )).concat(String.valueOf("% of "))).concat(String.valueOf(bytes))
                            ).concat(String.valueOf(")")));
                                }       // end else if (read <= bytes)
			    note = new String (String.valueOf(note).concat(String.valueOf(new String(buffer,0,buflen))));

                            if (note.length() > 10)
                                end = new String(note.substring(note.length() -10));
                            else
                                end = new String(end.concat(String.valueOf(note)));
                            if (note.length() > 40000 && note.endsWith("\n")) {
                                bwrite.write(MailMsg.fixMessage (note));            // write the stuff to file
                                note = null;                                        // null out the string
                                note = new String ("");                             // new string
                            }
                        }
                    } while (buflen >= 0 && ! account.getStop() && ! end.endsWith("\n.\r\n") && ! end.endsWith("\n.\n"));
                    bwrite.write (MailMsg.fixMessage (note));                       // write the stuff to file
                }
            bwrite.close();
            bwrite = null;  // close the writer and reset the object

		if (ret_code) {                     // read the headers of the retrieved message
                    pop = new PopFileProcedure();
                    pop.readHeaders(file);
                    pop.setBytes(bytes);
                }
            }
		catch (IOException e) {
			new MsgBox (frame,(String.valueOf(String.valueOf("Error").concat(String.valueOf(e)))));
			closeWriter();
			}
    return pop;
	}

private void closeWriter() {
    if (bwrite != null) {
        try {
            bwrite.close();
        }
        catch (IOException e) {
        }
        bwrite = null;
    }
}

public static long parseBytes(String text){
    long bytes = 0;
    int start = 0, end = 0;
    start = text.indexOf("(");
    if (start < 0)
        start = text.indexOf(" ");
    if (start > 0) {
        end = text.indexOf(" ",start+1);
        if (end < 0)
            end = text.indexOf("(",start+1);
        if (end > start)
            text = new String (text.substring(start+1,end));
        else
            text = new String (text.substring(start+1));

        if ( isNumeric(text) )
            bytes = Long.valueOf(text).longValue();
        }
    return bytes;
    }

public static boolean isNumeric (String text)    {
    boolean ret_code = true;
    char[] chars = text.toCharArray();
    if (chars != null && chars.length > 0) {
        for (int i = 0; i < chars.length; i++) {
            if (! Character.isDigit( chars[i] )) {
                ret_code = false;
                break;
            }
        }
    }
    else
        ret_code = false;
    return ret_code;
    }

public boolean deleteMessage (int msgnum) {
    boolean ret_code = false;
    try {
        out.writeBytes(String.valueOf(String.valueOf("DELE ").concat(
                String.valueOf(msgnum))).concat(String.valueOf("\r\n")));
        inchar = in.readLine();
        if ( ( inchar.length() > 0 ) && ( inchar.charAt(0) == '+' ) )
            	ret_code = true;
           }
        catch (IOException e) {
            new MsgBox (frame,(String.valueOf(String.valueOf("Error").concat(String.valueOf(e)))));
            }
        return ret_code;
        }

public boolean Logon()   {
    boolean ret_code = false;

    account.setText("Connecting to message server...");
    try
    {
        socket = connectSocket();
        if ( (! account.getStop() ) && ( socket != null) )        {
            // read the server greeting
            account.setText("Logging on to message server...");
            in = new BufferedReader(
                new InputStreamReader (socket.getInputStream()));
            inchar = in.readLine();
            if ( (! account.getStop() ) && (inchar.charAt(0) == '+') )     {
                out = new DataOutputStream(socket.getOutputStream());
                account.setText("Issuing USER command...");
                out.writeBytes(String.valueOf(String.valueOf("USER ").concat(
							String.valueOf(this.userid))).concat(String.valueOf("\r\n")));
                inchar = in.readLine();
                if ( ( ! account.getStop() ) && (inchar.charAt(0) == '+')) {
                    account.setText("Issuing PASS command...");
                    out.writeBytes(String.valueOf(String.valueOf("PASS ").concat(
							String.valueOf(this.password))).concat(String.valueOf("\r\n")));
                    inchar = in.readLine();
                    if ( (! account.getStop() ) && (inchar.charAt(0) == '+')) {      // logged on
                        ret_code = true;
                    }
                    else if (! account.getStop() )        {
                        // invalid password
                        new MsgBox (frame,String.valueOf("Pop3 Error: ").concat(String.valueOf(inchar)));
                    }
                }
                else if (! account.getStop() )     {
                    // invalid UserID
                    new MsgBox (frame,String.valueOf("Pop3 Error: ").concat(String.valueOf(inchar)));
                }
            }
            else if (! account.getStop() ) {
                new MsgBox (frame,String.valueOf("Pop3 Error: ").concat(String.valueOf(inchar)));
            }
        }
        else if (! account.getStop() ) {
            new MsgBox (frame,"No connection could be established with your POP3 server.");
        }
    }
    catch (IOException e)     {
        new MsgBox (frame,(String.valueOf(String.valueOf("Error").concat(String.valueOf(e)))));
        }

    if ( account.getStop() )
        account.setText("Logon was halted.");
    else if ( ! ret_code )        {
        account.setText("Logon Unsuccessful.");
        Logoff();           // if we failed logging in, then log off
    }
    else
        account.setText("Logon Successful.");

    return ret_code;
    }

public Socket connectSocket()   {
  Socket socket = null;
  ConnectSocketThread thread =
	new ConnectSocketThread (frame,server,port);
    String oldText = account.getText();
    try
    {
      thread.start();
    	for (int i = this.connectTime; i > 0; i--)
    	{
            thread.join(1000);      // check every 1 second
            if (! account.getStop() )
            	account.setText(String.valueOf(String.valueOf(String.valueOf(
                	oldText).concat(String.valueOf(" [Timeout in: " )
	                    )).concat( String.valueOf( 		// timeout countdown
						    i)).concat(String.valueOf(" seconds]")
				)));
        	if (! thread.isAlive() || account.getStop() )
        		break;
    	}
    	account.setText(oldText);
    	if (thread.isAlive())    {			// check to see if alive
      	thread.interrupt();
      		if (! account.getStop() )
                new MsgBox (frame,(String.valueOf(String.valueOf(
			"Connection attempt timed out after ").concat(
				String.valueOf(this.connectTime))).concat(
					String.valueOf(" seconds."))));
    	    }
      	if (! account.getStop() )        		// we haven't been stopped by the user
          socket = thread.getSocket();
    	}
    	catch (InterruptedException e)
    	{
         new MsgBox (frame,("Error: ").concat(String.valueOf(e)));
    	}
 	return socket;
    }

public void Logoff()   {
    if (socket != null)  {
        try {
            if (in != null && out != null ) {
                out.writeBytes("QUIT\r\n");
                inchar = in.readLine();
                }
            socket.close();
        }
        catch (IOException e)  {
            new MsgBox (frame,(String.valueOf(String.valueOf(
				"Error").concat(String.valueOf(e)))));
            }
    }
    in = null;   // set everything to null
    out = null;
    socket = null;
}

}
