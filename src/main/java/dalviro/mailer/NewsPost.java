/*
 * Posts one prepared article file to an NNTP news server over a plain socket. The constructor
 * reads server, port and timeout from the profile. uploadMessage prompts for a server if none is
 * set, then calls connect, sendMessage and disconnect in that order. connect opens the socket on a
 * helper thread with a visible countdown and requires a 200 greeting. sendMessage sends POST and
 * needs 340, lets SendItem write the article body to the shared output stream, then sends "." and
 * needs 240. The quit flag, set through setQuit, is checked between steps; once it is set, the
 * remaining exchanges are skipped and disconnect closes the socket instead of sending QUIT.
 */
package dalviro.mailer;

import java.awt.Label;
import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.Socket;

/**
 * This class handles the upload of posting messages to an NNTP NEWS server.
 */

public class NewsPost
{
    /**
     * A reference to the main parent class.
     */
    private jstreet Jstreet = null;

    /**
     * A reference to the SendItem instance that is in charge of
     * sending messages to the NEWS server.
     */
    private SendItem senditem = null;

    /**
     * Posting message file to upload to news server
     */
    private File popfile = null;

    /**
     * Host server name of NEWS server.
     */
    private String server = null;

    /**
     * Socket used to communicate with server.
     */
    private Socket socket = null;

    /**
     * A reference to the label used to display system messages.
     */
    private Label text = null;

    /**
     * Port number used to connect to NEWS server.
     */
    private int port = 119;

    /**
     * Seconds to wait for connection before timeout.
     */
    private int connectTime = 60;

    /**
     * Flag to make NEWS upload process quit.
     */
    private boolean quit = false;

    /**
     * Input stream for reading server's response.
     */
    private BufferedReader in = null;

    /**
     * Output stream to server for sending commands.
     */
    private DataOutputStream out = null;

    /**
     * Constructor that reads the NEWS server settings
     * for uploading the given posting file.
     */

    NewsPost(jstreet Jstreet, SendItem senditem, File popfile)
    {

        // Keep references to the parent, the sender and the posting file.

        this.Jstreet = Jstreet;
        this.senditem = senditem;
        this.popfile = popfile;
        // Status text goes to the frame's shared label, so connection progress shows up in the
        // main window.
        this.text = Jstreet.text;

        // Retrieve which NEWS server is configured for JStreet

        server = Jstreet.getProfile().ReadString(SettingsGeneral.SAVEGENERAL,
                                                 SettingsGeneral.NEWS_SERVER,
                                                 "");

        try {
            // A non-numeric stored port makes Integer.valueOf throw NumberFormatException; for
            // example "abc" falls back to 119, the standard NNTP port.
            port = Integer.valueOf(Jstreet.getProfile().ReadString(SettingsGeneral.SAVEGENERAL,
                                                                   SettingsGeneral.NEWS_PORT,
                                                                   "119")).intValue();
        }
        catch (NumberFormatException e) {
            port = 119;
        }

        try {
            // The connect timeout is read from the SMTPTIMEOUT entry, so the SMTP and NNTP
            // timeouts share one setting. It is counted in whole seconds by connectSocket.
            connectTime = Integer.valueOf(Jstreet.getProfile().ReadString(SettingsGeneral.SAVEGENERAL,
                                                                          SettingsGeneral.SMTPTIMEOUT,
                                                                          "60")).intValue();
        }
        catch (NumberFormatException e) {
            connectTime = 60;
        }

    }

    /**
     * Set the quit feature for shutting down the NNTP socket.
     */

    public void setQuit(boolean quit)
    {
        // Takes effect only at the checkpoints in sendMessage, connectSocket and disconnect. A
        // read or write already blocked in issueCommand is not interrupted.
        this.quit = quit;
    }

    /**
     * Call for uploading the message to the NNTP server.
     */

    public boolean uploadMessage()
    {

        // Stays true only when a server exists, the connection succeeds and every protocol step
        // returns the expected code.
        boolean ret_code = true;

        // If you don't have a NEWS hostname, then prompt for it

        if (server == null ||
            server.trim().length() == 0) {

            // Prompt for server and port info

            PromptNewsServer prompt = new PromptNewsServer(Jstreet);
            // If the prompt returns no server, server stays empty and the check below goes to the
            // "no server" error branch. The typed values are not written back to the profile here.
            if (prompt.getServer() != null) {
                server = prompt.getServer();
                port = prompt.getPort();
            }
            prompt = null;

        }

        // If you have a server, try to upload the message.

        if (server != null &&
            server.trim().length() > 0) {

            // On failure, connect has already shown its own message box and status text; the
            // console line below only adds detail.
            if (connect()) {

                ret_code = sendMessage();
                // disconnect runs only after a fully successful post, so QUIT is never sent after
                // a failed exchange.
                if (ret_code) disconnect();
                else closeSocket();

            }
            else {
                ret_code = false;
                System.out.println("Error: NEWS server [" + server + ":" + port + "] could not be connected.");
            }

        }

        // If you have no server name,
        // then just show the following message.

        else {
            System.out.println("Error: No NEWS server is specified in the General Settings.");
            System.out.println("       News postings cannot be sent.");
            ret_code = false;
        }

        return ret_code;

    }

    /**
     * Method for sending the message text to the NNTP server.
     */

    private boolean sendMessage()
    {

        boolean ret_code = true;
        String inchar = null;
        MsgBox msgbox = null;

        // Issue the POST command as the first part
        // in setting up the message upload.

        if (!quit) {

            // In NNTP, 340 means the server is ready to receive the article. Any other reply,
            // including the empty string issueCommand returns on an I/O error, stops the post.
            inchar = issueCommand("POST");

            // If the response is not a message ready response,
            // then stop the process and notify the user.

            if (!inchar.startsWith("340")) {
                ret_code = false;
                msgbox = new MsgBox(Jstreet, "NEWS Error: " + inchar);
            }

        }

        // Upload the message text to the server.

        if (!quit &&
            ret_code == true) {

            // SendItem writes the article text straight to this connection's output stream. That
            // stream exists only after connect has seen a 200 greeting.
            ret_code = senditem.uploadNewsMessage(out, popfile);

            // If the message was uploaded successfully,
            // tell the server that you are completely done.

            if (!quit &&
                ret_code == true) {

                // A line holding only "." ends the article in NNTP, and the server answers 240
                // when the article is accepted.
                inchar = issueCommand(".");

                // If the response is not a completed message response,
                // then stop the process and notify the user.

                if (!inchar.startsWith("240")) {
                    ret_code = false;
                    msgbox = new MsgBox(Jstreet, "NEWS Error: " + inchar);
                }

            }

            // If the message was not uploaded correctly,
            // output a message and return a failure code.

            else if (ret_code == false) {
                // This branch runs only when the upload itself failed. If quit was set after a
                // good upload, no error box is shown and the result stays true.
                msgbox = new MsgBox(Jstreet, "NEWS Error uploading message text.");
            }

        }

        return ret_code;

    }

    /**
     *  The following method disconnects from the NNTP server.
     */

    private void disconnect()
    {
        // Normal shutdown sends the NNTP QUIT command, reads one reply line and closes the socket. When quit is set,
        // the socket is closed directly with no further exchange, and any close error is ignored.
        if (!quit) {
            issueCommand("quit");
            closeSocket();
        }
        else {
            try {
                socket.close();
            }
            catch (IOException io) { }
        }
    }

    /**
     * Closes the socket and its streams, ignoring any close error.
     */

    private void closeSocket()
    {
        try {
            if (socket != null) socket.close();
        }
        catch (IOException io) { }
    }

    /**
     * The following method is an abstraction method that handles
     * the writing of a command to the server and returning the
     * response from the NEWS server.
     */

    private String issueCommand(String text)
    {

        // Starts as an empty string so that on an IOException the caller's startsWith check fails
        // and the step counts as an error. Each call writes one CRLF-terminated line and reads one
        // reply line.
        String inchar = new String("");

        try {

            // Upload the command to the server.

            out.writeBytes(text + "\r\n");

            // Get the response from the server.

            inchar = in.readLine();
            if (inchar == null) inchar = "";

        }

        // If an error occurs, output a message.

        catch (IOException e) {
            new MsgBox(Jstreet, "Error" + e);
        }

        return inchar;

    }

    /**
     * Method that is responsible for setting up the
     * communication connection with the NEWS server.
     */

    private boolean connect()
    {
        // Stays false unless a socket was obtained and its greeting began with 200.
        boolean ret_code = false;

        // Connect to NEWS server.

        text.setText("Connecting to NEWS server..." + server + " [" + port + "]");

        try {

            // Connect to the NEWS server.

            socket = connectSocket(text, server, port);

            // The socket is null when the connect thread failed, timed out or was cut short by
            // quit.
            if (socket != null) {

                // Get input stream in order to read from server.

                in = new BufferedReader(
                    new InputStreamReader(
                            socket.getInputStream(), "8859_1"));

                // Check for the proper response from NNTP server and
                // fail if it is not correct.

                String inchar = in.readLine();
                // Only the 200 greeting, NNTP's "posting allowed", is accepted. A 201 read-only
                // greeting or any other reply counts as a failed connection.
                if (inchar != null && inchar.startsWith("200")) {

                    // Get output stream in order to write to server.

                    out = new DataOutputStream(socket.getOutputStream());
                    text.setText("NEWS Connection established...");
                    ret_code = true;

                }

                else {
                    new MsgBox(Jstreet, "Unexpected response from NEWS server: " + inchar);
                    closeSocket();
                }

            }

        }

        // If an error occurs while connecting to the NEWS server,
        // display it to the user.

        catch (IOException e) {
            new MsgBox(Jstreet, "Error" + e);
        }

        // If an error occurred, notify the user.

        if (ret_code == false) {
            // Covers every failure path, including a null socket, a wrong greeting and an
            // IOException.
            text.setText("Error connecting to NEWS server.");
        }

        return ret_code;

    }

    /**
     * Method for connecting to NEWS server.
     */

    private Socket connectSocket(Label text, String server, int port)
    {
        Socket socket = null;
        // The blocking connect runs on its own thread so this method can give up after connectTime
        // seconds.
        ConnectSocketThread thread =
                new ConnectSocketThread(Jstreet, server, port);

        // Initiate connect thread and wait for the response
        // back from the connect thread.  The connection is
        // made asynchronously in order to provide a timeout feature.

        String oldText = text.getText();
        try {

            thread.start();
            // Each pass waits at most one second and shows the seconds remaining. For example,
            // connectTime 60 shows 60, 59 and so on, and gives up after about 60 seconds. The loop
            // ends early once the thread finishes or quit is set. A connectTime of zero or less
            // skips the wait entirely.
            for (int i = connectTime; i > 0; i--) {

                thread.join(1000);
                text.setText(oldText + " [Timeout in: " + i + " seconds]");
                if (!thread.isAlive() || quit) break;

            }
            // Puts back the status text saved before the countdown suffixes were added.
            text.setText(oldText);

            // If the thread is still alive,
            // then interrupt it with an error message to tell the user.

            if (thread.isAlive()) {
                // A connect still pending at the deadline is interrupted and left to end on its
                // own. The timeout box is suppressed when the wait ended because of quit. Either
                // way, getSocket is then asked for whatever socket the thread produced.
                thread.interrupt();
                if (!quit) {
                    new MsgBox(Jstreet, "Connection attempt timed out after " +
                                        connectTime + " seconds.");
                }
            }

            // Retrieve the socket that the connection was
            // attempted on.  It should either be null or a valid
            // socket reference.

            socket = thread.getSocket();

        }

        // If an error occurs while connecting,
        // then output an error to the user.

        catch (InterruptedException e) {
            // An interrupted wait skips getSocket, so null is returned and connect reports a
            // failed connection.
            new MsgBox(Jstreet, "Error: " + e);
        }

        return socket;

    }

  }
