/*
 * Sends queued mail files from the outbasket folder over SMTP, and posts news items with NewsPost
 * after their mail part succeeds. The constructor reads the server, port and timeout settings from
 * the profile. send records an optional single file and starts a PostSmtpMessages built with this
 * object. sendMessages walks the file names and opens one connection on first need through
 * connect, tryConnect and connectSocket. For each file it runs the MAIL FROM, RCPT TO, DATA and
 * "." exchange through issueSmtpCommand and getSmtpResponse, then disconnects. The socket and the
 * in and out streams are shared fields set by tryConnect, so commands only work after a successful
 * connect.
 */
package dalviro.mailer;

import java.awt.Label;
import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.Socket;
import java.util.Vector;

public class Smtp {
    private jstreet parent;
    /**
     * True from construction until sendMessages has finished its work, just before the final exit
     * program and SendComplete.
     */
    private boolean active;
    /**
     * Halt flag set by breakSend or by a failed connect, and polled by the send loop, every upload
     * step and the connect wait; nothing in this class clears it once set.
     */
    private boolean quit = false;
    private Profile profile;
    /**
     * Non-null only while a news post is uploading, so breakSend can pass the halt on to it.
     */
    private NewsPost post = null;
    private FolderItem outbasket, trash;
    private String server1, server2;
    /**
     * Seconds connectSocket waits for the socket, with the label updated once per second.
     */
    private int connectTime = 60;
    private int port1 = 25, port2 = 25;
    /**
     * When null, sendMessages sends every file in the outbasket that PopFilter accepts; otherwise
     * it sends only this file.
     */
    private File currentPopfile;
    private PostSmtpMessages postsmtpMessages;
    private SendItem senditem;
    private Socket socket;
    private Label text;
    private BufferedReader in;
    private DataOutputStream out;

    Smtp(jstreet parent, Profile profile, FolderItem outbasket, FolderItem trash)
    {
        String val;

        this.parent = parent;
        this.profile = profile;
        this.outbasket = outbasket;
        this.trash = trash;
        text = parent.text;
        // Settings missing from the profile give an empty primary server and port 25.
        server1 = profile.ReadString(SettingsGeneral.SAVEGENERAL, SettingsGeneral.SMTPSERVER1, "");
        val = profile.ReadString(SettingsGeneral.SAVEGENERAL, SettingsGeneral.SMTPPORT1, "25");
        // The port is converted only when isNumeric accepts it, so a value such as "25a" or
        // "25.0" leaves the default 25.
        if (isNumeric(val))
            port1 = Integer.valueOf(val.trim()).intValue();
        // An empty second server turns off the fallback in connect.
        server2 = profile.ReadString(SettingsGeneral.SAVEGENERAL, SettingsGeneral.SMTPSERVER2, "");
        val = profile.ReadString(SettingsGeneral.SAVEGENERAL, SettingsGeneral.SMTPPORT2, "25");
        if (isNumeric(val))
            port2 = Integer.valueOf(val.trim()).intValue();
        // The timeout has no isNumeric check, so any text that is not a whole number is caught
        // here and gives 60.
        try {
            connectTime = Integer.valueOf(profile.ReadString(
               SettingsGeneral.SAVEGENERAL, SettingsGeneral.SMTPTIMEOUT, "60")).intValue();
        } catch (NumberFormatException e) {
            // A badly formatted value - fall back to the default.
            connectTime = 60;
        }
        active = true;
    }
    /**
     * Returns true only when the trimmed value is non-empty and every char is a digit; for
     * example " 587 " gives true, "25a" and "25.0" give false and "   " gives false.
     */
    public  boolean isNumeric(String val)
    {
        boolean ret_code = true;
        String check = "0123456789";

        if (val.trim().length() > 0) {
            String text = val.trim();

            for (int i = 0; i < text.length(); i++) {
                if (check.indexOf(text.charAt(i)) < 0) {
                    ret_code = false;
                    break;
                }
            }
        }
        else
          ret_code = false;
        return ret_code;
    }
    /**
     * A null popfile means every outbasket file is sent. The PostSmtpMessages reference is kept so
     * breakSend can tell that a send is in progress.
     */
    public  void send(File popfile) {
        currentPopfile = popfile;
        postsmtpMessages = new PostSmtpMessages(this);
        postsmtpMessages.start();
    }
    /**
     * Runs the exit program stored under SENDEXIT before sending and the one under SENDFEXIT
     * after. It always ends with parent.SendComplete, even when a halt came before any file was
     * read.
     */
    public  void sendMessages() {
        Vector addr;
        File popfile = null;
        boolean ret_code = true, go = false;
        boolean connect = false;
        // Holds one name when a single file was given; otherwise it is replaced by the outbasket
        // listing.
        String[] names = new String[1];
        int num = 0;

        jstreet.runExitProgram(parent, SettingsAdvanced.SAVEADVANCED, SettingsAdvanced.SENDEXIT);
        if (quit == false) {
            if (currentPopfile != null) {   // sending a single given popfile
                names[0] = new String(currentPopfile.getName());
            }
            else   // get a list of messages in the Outbasket
                names = outbasket.getPath().list(new PopFilter());
            // The loop stops on a halt or on the first failed file, so later files stay in the
            // outbasket.
            for (int i = 0; i < names.length; i++) {
                num = i + 1;
                text.setText("Sending message ["+String.valueOf(num)+
                   " of "+String.valueOf(names.length)+"]...");
                if (quit == false) {
                    popfile = new File(outbasket.getPath(), names[i]);
                    senditem =
                        new SendItem(parent, popfile, outbasket, trash);
                    senditem.setTextWindow(text);
                    addr = senditem.getAddresses();
                    // go records that the mail part did not fail, so a news post is only tried
                    // after successful mail. A file with no mail addresses is still posted if it
                    // is a news item.
                    go = true;
                    if (addr.size() > 0) {
                        if (connect == false)
                            connect = connect();
                        if (connect == true) {
                            if (uploadMessage(senditem, popfile) == false) {
                                ret_code = false;
                                go = false;
                            }
                        }
                        else
                            quit = true;
                    }
                    if (quit == false && go == true &&
                      senditem.isNewsItem()) {
                        post = new NewsPost(parent, senditem, popfile);
                        ret_code = post.uploadMessage();
                        post = null;
                    }
                }
                // Checked before fileMessage so a failed or halted file is not filed.
                if (quit == true || ret_code == false)
                    break;
                senditem.fileMessage();
            }
            // Only a connection that was actually opened is closed.
            if (connect == true)
                disconnect();
            // A halt takes priority, then success or error, with singular wording only when
            // names.length is 1. An empty outbasket skips the loop, leaves ret_code true and shows
            // "Your messages were sent successfully."
            if (quit == true)
                text.setText("Message upload was halted.");
            else if (ret_code == true)
                if (names.length == 1)
                   text.setText("Your message was sent successfully.");
                else
                   text.setText("Your messages were sent successfully.");
            else if (names.length == 1)
                text.setText("Errors occurred sending your message.");
            else
                text.setText("Errors occurred sending your messages.");
        }
        // active is cleared before the exit program and SendComplete run, so the parent sees the
        // send as finished.
        active = false;
        jstreet.runExitProgram(parent, SettingsAdvanced.SAVEADVANCED, SettingsAdvanced.SENDFEXIT);
        parent.SendComplete();
    }
    public  boolean active() {
        return(active);
    }
    /**
     * Acts only while a PostSmtpMessages reference is held, and clearing that reference makes a
     * second call do nothing. The halt is passed to the current SendItem and NewsPost, and the
     * send loop stops at its next quit check.
     */
    public  void breakSend() {
        if (postsmtpMessages != null) {
            text.setText("Issuing halt request to the send process...");
            quit = true;
            if (senditem != null)
                senditem.setQuit(true);
            if (post != null)
                post.setQuit(true);
            postsmtpMessages = null;
        }
    }
    /**
     * server2 is tried only when server1 failed, no halt was requested and a second server is
     * configured.
     */
    public boolean connect()
    {
        boolean ret_code = false;

        ret_code = tryConnect(server1, port1);
        if (ret_code == false && quit == false && server2.length() > 0)
            ret_code = tryConnect(server2, port2);
        return ret_code;
    }
    /**
     * Normally sends QUIT and reads the reply; after a halt the socket is closed directly, without
     * the command exchange.
     */
    public void disconnect()
    {
        if (quit == false)
            issueSmtpCommand("quit");
        else {
            try {
                socket.close();
            } catch (IOException e) {
            }
        }
    }
    /**
     * The server's greeting must start with 220 before out is created and HELO is sent with the
     * local host name. Any other greeting shows a message box and returns false. The HELO reply is
     * not checked.
     */
    public boolean tryConnect(String server, int port)
    {
        boolean ret_code = false;
        String inchar;
        InetAddress addr;

        text.setText("Connecting to server..."+server+" ["+port+"]");
        try {
            socket = connectSocket(text, server, port);
            if (socket != null) {
                in = new BufferedReader(new InputStreamReader(
                   socket.getInputStream(), "8859_1"));
                inchar = getSmtpResponse();
                if (inchar.startsWith("220")) {    // SMTP OK
                    out = new DataOutputStream(
                       socket.getOutputStream());
                    addr = socket.getLocalAddress();
                    issueSmtpCommand("HELO "+addr.getHostName());
                    text.setText("Connection established...");
                    ret_code = true;
                }
                else
                    new MsgBox(parent,
                       "Unexpected response from SMTP server: "+inchar);
            }
        } catch (IOException e) {
            new MsgBox(parent, "Error"+e);
        }
        if (ret_code == false)
            text.setText("Error connecting to SMTP server.");
        return ret_code;
    }
    /**
     * Connects inside ConnectSocketThread so the wait can be bounded and shown. It joins for one
     * second per pass, counting down from connectTime, so 60 gives at most 60 passes of about one
     * second. It leaves early when the thread ends or a halt is set.
     */
    public Socket connectSocket(Label text, String server, int port)
    {
        ConnectSocketThread thread;
        Socket socket = null;
        String oldText;
        int i;

        thread = new ConnectSocketThread(parent, server, port);
        oldText = text.getText();
        try {
            thread.start();
            for (i = connectTime;i > 0;--i) {
                thread.join(1000);
                // Each status line is built from the text saved before the wait, and that text is
                // put back afterwards.
                text.setText(oldText+" [Timeout in: "+i+" seconds]");
                if (thread.isAlive() == false || quit == true)
                    break;
            }
            text.setText(oldText);
            // A thread still running after the countdown is interrupted and left to end on its
            // own. The time-out message is left out when the user halted.
            if (thread.isAlive() == true) {
                thread.interrupt();
                if (quit == false)
                    new MsgBox(parent,
                        "Connection attempt timed out after "+connectTime+
                        " seconds.");
            }
            // Whatever socket the thread holds is returned, which is null when it did not connect.
            socket = thread.getSocket();
        } catch (InterruptedException e) {
            new MsgBox(parent, "Error: "+e);
        }
        return socket;
    }
    /**
     * Reply lines with '-' at index 3 are continuation lines of a multiline reply and are skipped.
     * For "250-A", "250-B", "250 OK" it returns "250 OK". The result is empty when the stream has
     * ended.
     */
    public String getSmtpResponse()
    {
        String inchar = new String("");

        try {
            inchar = in.readLine();
            while (inchar != null && inchar.length() > 3 &&
               inchar.charAt(3) == '-') {
                inchar = in.readLine();
            }
            if (inchar == null) inchar = "";
        } catch (IOException e) {
            new MsgBox(parent, "Error"+e);
        }
        return inchar;
    }
    /**
     * Sends the command with CRLF and returns the final reply line. A reply starting with '4' is a
     * transient failure and makes it resend, up to three sends in all. After three '4' replies the
     * third reply is returned. The parameter text hides the label field inside this method.
     */
    public String issueSmtpCommand(String text)
    {
        int errcnt = 0;
        String inchar = new String("");
        char tchar = 0;

        try {
            do {
                out.writeBytes(text+"\r\n");
                inchar = getSmtpResponse();
                try {
                    // A null or empty reply counts as code 0, so it is returned without a retry.
                    if (inchar != null && inchar.length() > 0)
                        tchar = inchar.charAt(0);
                    else
                        tchar = 0;
                } catch (StringIndexOutOfBoundsException e) {
                    tchar = 0;
                }
                if (tchar == '4')
                    errcnt++;
            } while (errcnt < 3 && tchar == '4');
        } catch (IOException e) {
            new MsgBox(parent, "Error"+e);
        }
        return inchar;
    }
    /**
     * addrapproach 0 sends one transaction listing all recipients; any other value sends a
     * separate transaction per addressee.
     */
    public boolean uploadMessage(SendItem senditem, File popfile)
    {
        if (senditem.addrapproach == SettingsAdvanced.SEND_SINGLE)   // send one message to all addressees
            return uploadSingleMessage(senditem, popfile);
        else   // send 1 at a time
            return uploadMultipleMessage(senditem, popfile);
    }
    /**
     * Runs MAIL FROM, RCPT TO, DATA, the body and "." for each address in turn. Each step runs
     * only when there is no halt and ret_code is still true. A rejected recipient ends the loop.
     */
    private boolean uploadMultipleMessage(SendItem senditem, File popfile)
    {
        boolean ret_code = true;
        String inchar = "", from, oldText;
        Vector addr = senditem.getAddresses();

        oldText = text.getText();
        if (addr.size() > 1) {
            text.setText(oldText +
               "Sending to addressees 1 at a time.");
            AutoRefresh.Sleep(1000);
        }
        for (int i = 0; i < addr.size(); i++) {
            text.setText(oldText + "Working on addressee ["+
               (i+1)+" of "+addr.size()+"] "+
               (String)addr.elementAt(i));
            if (quit == false)
            {
                // An empty From falls back to the Reply address.
                from = senditem.getFrom();
                if (from.length() == 0)
                    from = senditem.getReply();
                inchar = issueSmtpCommand("MAIL FROM: "+removeName(from));
                // Both 250 and 251 count as accepted; DATA in contrast needs 354.
                if (inchar.startsWith("250") == false &&
                   inchar.startsWith("251") == false) {
                    ret_code = false;
                    new MsgBox(parent, "SMTP Error: "+inchar);
                }
            }
            if (quit == false && ret_code == true)
            {
                inchar = issueSmtpCommand("RCPT TO: "+
                   removeName((String)addr.elementAt(i)));
                if (inchar.startsWith("250") == false &&
                   inchar.startsWith("251") == false) {
                    ret_code = false;
                    new MsgBox(parent, "SMTP Error: "+inchar);
                    break;
                }
            }
            if (quit == false && ret_code == true)
            {
                inchar = issueSmtpCommand("DATA");
                if (inchar.startsWith("354") == false)
                    ret_code = false;
            }
            if (quit == false && ret_code == true)
            {
                // Tells senditem which addressee this copy is for before the body is written to
                // out.
                senditem.setAddress((String)addr.elementAt(i));
                ret_code = senditem.uploadMessage(out, popfile, false, true,
                   false);
                if (quit == false && ret_code == true)
                {
                    inchar = issueSmtpCommand(".");
                    if (inchar.startsWith("250") == false &&
                       inchar.startsWith("251") == false) {
                        ret_code = false;
                        new MsgBox(parent, "SMTP Error: "+inchar);
                    }
                }
                else if (ret_code == false)
                    new MsgBox(parent, "SMTP Error uploading message text.");
            }
            else if (ret_code == false)
                new MsgBox(parent, "SMTP Error: "+inchar);
        }
        return ret_code;
    }
    /**
     * Builds one envelope: MAIL FROM, then one RCPT TO per address, with the first rejection
     * ending the list, then DATA, the body and the "." terminator. A failure before the body
     * reaches the final message box with the last reply.
     */
    private boolean uploadSingleMessage(SendItem senditem, File popfile)
    {
        boolean ret_code = true;
        String inchar = "", from, oldText;
        Vector addr;

        oldText = text.getText();
        addr = senditem.getAddresses();
        if (addr.size() > 1) {
            text.setText(oldText +
               "Sending message to all addressees.");
            AutoRefresh.Sleep(1000);
        }
        if (quit == false)
        {
            from = senditem.getFrom();
            if (from.length() == 0)
                from = senditem.getReply();
            text.setText(oldText +
               "Addressing message.");
            inchar = issueSmtpCommand("MAIL FROM: "+removeName(from));
            if (inchar.startsWith("250") == false &&
               inchar.startsWith("251") == false)
                ret_code = false;
        }
        if (quit == false && ret_code == true)
        {
            text.setText(oldText +
               "Adding recipients.");
            String person = null;
            for (int i = 0; i < addr.size(); i++) {
                person = (String)addr.elementAt(i);
                text.setText(oldText + "Adding recipient ["+
                   (i+1)+" of "+addr.size()+"] "+person);
                inchar = issueSmtpCommand("RCPT TO: "+
                   removeName(person));
                if (inchar.startsWith("250") == false &&
                   inchar.startsWith("251") == false) {
                    ret_code = false;
                    break;
                }
            }
        }
        if (quit == false && ret_code == true)
        {
            inchar = issueSmtpCommand("DATA");
            if (inchar.startsWith("354") == false)
                ret_code = false;
        }
        if (quit == false && ret_code == true)
        {
            text.setText(oldText +
               "Sending message text.");
            ret_code = senditem.uploadMessage(out, popfile, false, true,
               false);
            if (quit == false && ret_code == true)
            {
                text.setText(oldText +
                   "Completing message.");
                inchar = issueSmtpCommand(".");
                if (inchar.startsWith("250") == false &&
                   inchar.startsWith("251") == false) {
                    ret_code = false;
                    new MsgBox(parent, "SMTP Error: "+inchar);
                }
                else
                    text.setText(oldText +
                       "Message completed.");
            }
            else if (ret_code == false)
                new MsgBox(parent, "SMTP Error uploading message text.");
        }
        else if (ret_code == false)
            new MsgBox(parent, "SMTP Error: "+inchar);
        return ret_code;
    }
    /**
     * Turns address text into angle-bracketed addresses joined by commas, as SMTP commands use
     * them. Each entry from Last15.parseAddresses has any to:, cc:, bcc: or news: prefix removed,
     * then any parenthesised comment, and is then cut to the text inside <...>. For example "pat
     * <box>" gives "<box>", and two entries give "<a>,<b>". An empty vector gives an empty string.
     */
    public String removeName(String text)
    {
        String tchar = null;
        String pchar = null;
        String tname = null;
        String ttext = null;
        String taddr = null;
        String addr = new String("");
        int spot = 0;
        Vector vector = Last15.parseAddresses(text);

        for (int i = 0; i < vector.size(); i++) {
            ttext = (String)vector.elementAt(i);
            if (ttext.toLowerCase().startsWith("to:") ||
               ttext.toLowerCase().startsWith("cc:") ||
               ttext.toLowerCase().startsWith("bcc:") ||
               ttext.toLowerCase().startsWith("news:")) {
                spot = ttext.indexOf(':');
                // Skips the colon and the one char after it, where a space is expected, before
                // trimming.
                ttext = new String(ttext.substring(spot + 2).trim());
            }
            spot = ttext.indexOf('(');
            // An unmatched '(' drops everything from it onward; a matched one keeps the text on
            // both sides of the comment.
            if (spot >= 0)            // Is it a comment?
            {
                tchar = new String(ttext.substring(spot));
                ttext = new String(ttext.substring(0, spot));
                spot = tchar.indexOf(')');
                if (spot >= 0)        // Is it a matched comment?
                {
                    pchar = new String(tchar.substring(spot+1));
                    tname = new String(ttext + pchar);
                }
                else tname = new String(ttext);
                taddr = new String(tname);
                ttext = new String(taddr);
            }
            spot = ttext.indexOf('<');
            // An unmatched '<' takes everything after it as the address.
            if (spot >= 0)            // Is it complex?
            {
                tchar = new String(ttext.substring(spot+1));
                spot = tchar.indexOf('>');
                if (spot >= 0)        // Is it a matched complex?
                    tchar = new String(tchar.substring(0, spot));
                taddr = new String(tchar);
            }
            else taddr = new String(ttext);
            if (addr.length() > 0)
                addr = new String(addr + ",");
            addr = new String(addr + "<" + taddr + ">");
        }
        return addr;
    }
    /**
     * Converts each char of the text to a byte, keeping only its
     * low eight bits.
     **/
    public static byte[] toByteArray(String text)
    {
       char[] chars = text.toCharArray();
       byte[] bytes = new byte[chars.length]; // for return
       int val = 0;

       for (int i = 0; i < chars.length; i++) {
            val = (int)chars[i];
            bytes[i] = (byte)chars[i];
       }
       return bytes;
    }
}
