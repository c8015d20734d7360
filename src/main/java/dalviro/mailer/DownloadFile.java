/*
 * Downloads one remote file to a local file over raw sockets, speaking either active-mode FTP or a
 * hand-built HTTP/1.0 request. A caller sets host, paths, ports, timeouts and credentials through
 * the setters, picks a protocol with setFtp or setHttp, and calls start, which marks the job
 * running and launches a DownloadFileRun; Start then runs the chosen protocol path and always ends
 * by calling dialog.completed. Blocking socket work runs in helper threads (ConnectThread,
 * WaitStringThread, GetFileThread, GetHttpFileThread) that call back into this object, while the
 * calling method joins them with timeouts. The waitstate field is the handshake between worker and
 * watcher, and the isRunning flag, cleared by halt, is polled by every loop so the job stops at
 * its next check.
 */
package dalviro.mailer;

import java.awt.Frame;
import java.awt.Label;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * The DownloadFile class uses standard Socket commnunication to download a file
 * from an HTTP or FTP internet site.  No Web Browser is required.  Passive Mode
 * FTP connections are not supported.  This class is designed to be utilzed by
 * the InternetDownload object.
 *
 */

public class DownloadFile
{
   /**
    * Number of connection attempts made by each connect loop; with 2, a failed first attempt is
    * followed by one more try after a 500 ms pause.
    */
   static final int MAX_RECONNECT = 2;
   /**
    * Number of passes getHttpFile makes over connect-and-request; at 1 its outer loop runs a
    * single pass, and a followed redirect adds one more.
    */
   static final int MAX_RETRY = 1;


/**
 * Timeout error value, used to notify a thread that a timeout occurred.
 */
   static final int TIME_OUT = 1;


/**
 * Signal for alive value, used to notify a thread that a transmission was
 * received from the host.
 */
   static final int SIGNAL = 2;


   /**
    * FTP credentials; logonToFtp sends them in the USER and PASS commands.
    */
   private String userid;
   private String password;
   private String server;
   private String hostFile;
   private String httpLocation;
   /**
    * Target of the download; an FTP transfer deletes it first, then getFile or the HTTP reader
    * rewrites it.
    */
   private File localFile;
   private boolean isFtp;
   private boolean isHttp;
   /**
    * Set by start and cleared by halt; every transfer, retry and wait loop tests it, so clearing
    * it ends the job at the next check rather than at once.
    */
   private boolean isRunning;
   private Label textLabel;



   /**
    * Status code parsed from the HTTP status line; retrieveHttpFile resets it to 0 before each
    * response is read.
    */
   private int  httpRc;
   private int  ftpPort;

   /**
    * HTTP server port
    */
   private int  httpPort;

   /**
    * socket connect timeout
    */
   private int  connectTime;

   /**
    * amount of time to wait for FTP host to send a value
    */
   private int  idleTime;

   /**
    * semaphore variable to pass timeout and alive signals from a thread back
    * to the calling method.
    */
   private int  waitstate;

   /**
    * the thread running the download
    */
   private DownloadFileRun downloadfilerun;

   /**
    * the interface object requested dl
    */
   private InternetDownload dialog;

   /**
    * the parent frame
    */
   private Frame frame;

   /**
    * socket connection to remote host (ftp or http)
    */
   private Socket socket;

   /**
    * input from remote host
    */
   private BufferedReader in;

   /**
    * data output stream for sending info to host
    */
   private DataOutputStream out;

   /**
    * reader of the control line still pending after a timeout, or null
    */
   private WaitStringThread waitstring;

   /**
    * file output stream for writing data to local file
    */
   private FileOutputStream fout;

   /**
    * output stream for writing http data (wrapped)
    */
   private BufferedWriter httpOut;

   /**
    * data input stream for reading the FTP data connection
    */
   private DataInputStream data_in;


/**
 * Constructor.
 *
 * @param frame the parent of the Download dialog box
 * @param dialog the dialog box which requested the internet transfer.
 */

   DownloadFile(Frame frame, InternetDownload dialog)
   {
      this.frame     = frame;
      this.dialog    = dialog;
   }





/**
 * Set the port number to use for FTP.
 *
 * @param port port number to use
 */

   public void setFtpPort(int port)                { ftpPort = port; }


/**
 * Set the port number to use for HTTP.
 *
 * @param port port number to use
 */

   public void setHttpPort(int port)               { httpPort = port; }


/**
 * Set the timeout value for a connection attempt.
 *
 * @param time in seconds
 */

   public void setConnectTime(int time)            { connectTime = time; }


/**
 * Set the timeout value for detecting lost data connections.
 *
 * @param time in seconds
 */

   public void setIdleTime(int time)               { idleTime = time; }


/**
 * Set the remote host.
 *
 * @param server server host name
 */

   public void setHost(String server)              { this.server = new String(server); }


/**
 * Set the remote host file to download.
 *
 * @param hostfile file to be downloaded.
 */

   public void setHostFile(String hostfile)        { this.hostFile = new String(hostfile); }


/**
 * Set the local file to use for downloading.
 *
 * @param localfile fill pathname for local file to be downloaded.
 */

   public void setLocalFile(String localfile)      { localFile = new File(localfile); }


/**
 * Set the FTP userid to use for logon.
 *
 * @param userid name to use upon log on
 */

   public void setFtpUserid(String userid)         { this.userid = new String(userid); }


/**
 * Set the FTP password to use for logon.
 *
 * @param password value to use
 */

   public void setFtpPassword(String password)     { this.password = new String(password); }


/**
 * Set the Label component to use for viewing download events.  The DownloadFile
 * class will put running text into it's value with regards to the status of the
 * file transfer operation.
 *
 * @param textLabel Label component which will contain the events text
 */

   public void setTextLabel(Label textLabel)      { this.textLabel = textLabel; }


/**
 * Indicate that the remote host will be an FTP server.
 *
 */

   public void setFtp()                            { this.isFtp = true; this.isHttp = false; }


/**
 * Indicate that the remote host will be an HTTP web server.
 *
 */

   public void setHttp()                           { this.isFtp = false; this.isHttp = true; }


/**
 * Indicate whether or not a file download is ongoing.
 *
 */

   public boolean isRunning()                      { return this.isRunning; }


/**
 * Set the value of the Label component when running a file transfer.
 *
 * @param text message in label text
 */

   public void setText(String text)
   {
      // The label is optional; without one, status text is dropped.
      if (textLabel != null)
         textLabel.setText(text);
   }


/**
 * Get the value of the Label component for the file transfer process.
 *
 * @return text message in the Label
 */

   public String getText()
   {
      // Without a label this returns empty text, so connectToFtpHost then shows only its
      // countdown.
      if (textLabel != null)
        return textLabel.getText();
      else
        return "";
   }


/**
 * Set the semaphore value shared with the transfer threads.
 *
 */

   synchronized void setWaitState(int val)         { this.waitstate = val; }


/**
 * Inform the DownloadFile engine that a request to halt the file transfer
 * has been issued.
 *
 */

   public void halt()
   {
      // Only the flag changes here; running loops see it on their next pass, and a thread blocked
      // in a read keeps waiting until its join times out.
      this.isRunning = false;
      this.setText("Requesting download to halt...");
   }


/**
 * Show a message box.
 *
 */

   private void sayMessage(String text) { new MsgBox(frame, text); }


/**
 * simple interface to sleep for x milliseconds.
 * @param time in milliseconds
 */

    public static void Sleep(long time)
    {
         try { Thread.sleep(time); }
         catch(InterruptedException e){System.out.println("Sleeping interrupted...");}
    }


/**
 * Start the Download engine as a Thread object.
 *
 */

   public void start()
   {
      // isRunning must be true before the worker begins, because downloadHttpFile and
      // downloadFtpFile do nothing while it is false.
      this.isRunning = true;
      this.setText("Downloading internet file...");
      downloadfilerun = new DownloadFileRun(this);
      downloadfilerun.start();
   }


/**
 * Entry point for the file download operation.
 *
 */

   public void Start()
   {
      // If neither setFtp nor setHttp was called, no transfer is tried but the dialog is still
      // notified.
      if (isHttp)
         downloadHttpFile();
      else if (isFtp)
         downloadFtpFile();

      if (!isRunning) this.setText("Download halted.");

      // Reached on success, failure and halt alike, so the dialog always learns that the job
      // ended.
      dialog.completed();
   }


/**
 * Issue HTTP commands to web server for a file download request.
 *
 */

   public void downloadHttpFile()
   {
      // The HTTP path connects inside getHttpFile; this method only builds the target and checks
      // the running flag.
      FileToDownload file = new FileToDownload(server, hostFile, httpPort);
      if (isRunning)
         getHttpFile(file);
   }


/**
 * Issue FTP commands to FTP server for a file download request.
 *
 */

   public void downloadFtpFile()
   {
      FileToDownload file = new FileToDownload(server, hostFile, ftpPort);

      if (isRunning && accessFtp(file.getServer(), file.getPort()) && setHostFileType())
         getFtpFile(file);

      if (socket != null)
         CloseUpSocket();
   }


/**
 * Switch the FTP server to binary (TYPE I) transfers.
 *
 */

   public boolean setHostFileType()
   {
      boolean ret_code = true;
      try
      {
         String text = new String("type i");
         this.setText("Setting For Binary Transfer");
         String srvline = this.sendCommand(text);

         if (srvline == null)
         {
            this.sayMessage("Host did not respond after issuing \"TYPE\" command to FTP server.");
            ret_code = false;
         }
      }
      catch(IOException e)
      {
         this.sayMessage("Error: " + e);
         ret_code = false;
      }
      return ret_code;
   }


/**
 * Download file from FTP server.
 *
 * @param file the FileToDownload information object
 */

   public boolean getFtpFile(FileToDownload file)
   {
      // Returns false on a refused PORT or RETR, a missing data connection, an idle timeout or an
      // I/O error; each failure is also shown in a message box.
      boolean ret_code = true;
      long bytes = 0L;
      long timeout = 0L;
      String text = null;
      String inchar = null;
      int len = 0;
      GetFileThread thread;
      ServerSocket ls = null;
      Socket ds = null;

      try
      {
         this.setText("Retrieving File..." + file.getFile());

         // Removes any earlier copy so content from a previous run is not left under the same
         // name.
         if (localFile.exists())
            localFile.delete();

         // The listen socket must exist before PORT, because PORT tells the server which local
         // port to connect back to.
         ls = this.GetListenSocket();

         if (!IssuePortCommand(socket, ls))
         {
            ls.close();
            ls = null;
            ret_code = false;
            this.sayMessage("Error issuing FTP PORT command.");
         }
         else if (isRunning)
         {
            // RETR is sent only after PORT was accepted; the server then opens the data connection
            // to the listen socket.
            text = sendCommand("RETR " + file.getFile());
            if (text != null)
            {
               // 150 and 125 are the preliminary replies saying the server is starting the data
               // transfer; any other code ends the transfer.
               if (!text.startsWith("150") && !text.startsWith("125"))
               {
                  this.sayMessage("Error retrieving FTP file: " + text);
                  ret_code = false;
               }
               else
               {
                  // Blocks until the server connects back to the listen socket, at most idleTime
                  // seconds.
                  ls.setSoTimeout(idleTime * 1000);
                  ds = ls.accept();
                  if (ds == null)
                  {
                     this.sayMessage("Error FTP data socket was not created.");
                     ret_code = false;
                  }
               }
            }
            else
            {
               this.sayMessage("Error issuing FTP RETR command.");
               ret_code = false;
            }

            // Only one data connection is needed, so the listener is closed right after accept or
            // after a refused RETR.
            ls.close();
         }

         if (isRunning && ds != null)
         {
            thread = new GetFileThread(this);
            thread.setSocket(ds);

            // Cleared before the thread starts so that afterwards a non-null fout means getFile
            // did not close its stream itself.
            fout  = null;
            thread.go = true;

            try
            {
               thread.start();

               // Watchdog loop: TIME_OUT is stored before each join, and getFile overwrites it
               // with SIGNAL before every read. If after idleTime seconds the thread is still
               // going and TIME_OUT is still stored, no read began in that window and the host is
               // treated as stalled. With idleTime 30, each join waits 30000 ms.
               while (isRunning && thread.go && ret_code)
               {
                  setWaitState(DownloadFile.TIME_OUT);

                  thread.join(idleTime * 1000);

                  if (thread.go && waitstate == DownloadFile.TIME_OUT)
                  {
                     thread.stop();
                     this.sayMessage("Host is not responding.");
                     ret_code = false;
                  }
               }

               ds.close();
            }
            catch(InterruptedException e)
            {
               this.sayMessage("Error: " + e);
               ret_code = false;
            }

            ds.close();
            // Closes the file when getFile stopped before closing it, for example after the
            // watchdog stopped its thread.
            if (fout != null)
               fout.close();

            // Once the data connection closes, the server sends a final reply on the control
            // connection; reading it here keeps the control stream in step for any later command.
            if (ret_code)
               GetStrWait(idleTime, true);
         }
      }
      catch(IOException e)
      {
         this.sayMessage("Error: " + e);
         ret_code = false;
      }
      finally
      {
         try
         {
            if (ls != null)
               ls.close();
         }
         catch(IOException e)
         {
         }
      }

      return  ret_code;
   }


/**
 * Copy the FTP data connection into the local file; called by GetFileThread.
 *
 * @param thread the thread doing the transfer
 * @param s the data socket
 */

   public void getFile(GetFileThread thread, Socket s)
   {
      // Runs on the GetFileThread; reads the data socket in 2048-byte blocks until end of stream
      // or halt and writes them to localFile.
      int   bytes   = 0;
      int   i       = 0;
      int   cnt     = 0;
      long  total   = 0L;
      byte  buffer[] = new byte[2048];
      boolean cons  = false;
      String test   = null;
      String inchar = null;

      if (isRunning)
         this.setText("Bytes transferred: " + total);

      try
      {
         data_in = new DataInputStream(s.getInputStream());
         fout  = new FileOutputStream(localFile);

         do
         {
            // Marks activity for the watchdog in getFtpFile before each blocking read.
            setWaitState(DownloadFile.SIGNAL);

            bytes = data_in.read(buffer, 0, buffer.length);

            // read returns -1 at end of stream, which ends the loop; a zero-length read still
            // counts as a block.
            if (bytes >= 0)
            {
               if (bytes > 0)
                 fout.write(buffer, 0, bytes);

               total += bytes;
               cnt++;

               // The label is refreshed for blocks 1 to 4 and then every fifth block (1, 2, 3, 4,
               // 5, 10, 15, ...), limiting label updates on long transfers.
               if (isRunning && (cnt < 5 || (cnt % 5) == 0))
               {
                  this.setText("Bytes transferred: " + total);
               }
            }

         } while (isRunning && bytes >= 0);

         if (fout != null)
         {
            fout.close();
            fout = null;
         }

         data_in.close();
         // Clearing go lets the watchdog loop in getFtpFile exit, and the final SIGNAL keeps its
         // current pass from reporting a timeout.
         thread.go = false;

         if (isRunning)
            this.setText("Bytes transferred: " + total + " (done)");
         setWaitState(DownloadFile.SIGNAL);
      }
      catch(IOException e)
      {
         this.sayMessage("Error: " + e);
      }
   }


/**
 * Open a listen socket for the FTP PORT command.
 *
 * @return the socket to wait on
 * @exception IOException if the socket cannot be opened
 */

   public ServerSocket GetListenSocket() throws IOException
   {
      // Port 0 lets the system pick any free port; IssuePortCommand reads it back with
      // getLocalPort.
      ServerSocket socket = new ServerSocket(0);
      return  socket;
   }


/**
 * Issue FTP PORT command.
 *
 * @param s control socket of FTP connection
 * @param ls listen socket for data transfers
 * @return pass or fail value
 */

   public boolean IssuePortCommand(Socket s, ServerSocket ls)
   {
      boolean ret_code = false;

      int port = ls.getLocalPort();

      String addr1 = s.getLocalAddress().getHostAddress();
      addr1 = addr1.replace('.', ',');

      // PORT takes six comma-separated numbers: the four parts of the local address the control
      // socket uses, then the port's high and low bytes. Port 50000 (0xC350) is sent as 195,80,
      // since 195 * 256 + 80 = 50000.
      String text = new String("PORT " +
                               addr1 +
                               "," +
                               ((port & 0xff00) >> 8) +
                               "," +
                               (port & 0xff));

      try
      {
         String srvline = this.sendCommand(text);
         // Only a 200 reply counts as accepted; silence or an I/O error returns false.
         if (srvline != null && srvline.startsWith("200"))
            ret_code = true;
       }
       catch(IOException e)
       {
          this.sayMessage("Error: " + e);
       }
         return ret_code;
     }


/**
 * Access the defined FTP host.
 *
 */

   public boolean accessFtp(String host, int port)
   {
      // Connects with up to MAX_RECONNECT tries and then logs on; returns true only when both
      // succeed.
      boolean ret_code = false;
      boolean qconnect = false;
      int cconnect = 0;

      try
      {
         this.setText("Connecting to host..." + host);

         while (isRunning && !qconnect && cconnect < DownloadFile.MAX_RECONNECT)
         {
            cconnect++;
            if (connectToFtpHost(host, port))
            {
               qconnect = true;
               this.setText("Connected.");
            }
            else
            {
               this.setText("Connect Error...");
               Sleep(500L);
               this.setText("Re-Trying Connection..." + host);
            }
         }

         // When halted, no failure message is shown and false is returned.
         if (isRunning)
         {
            if (qconnect)
               ret_code = logonToFtp();
            else
               this.sayMessage("Could not connect to host [" + host + "]");
         }
       }
       catch(IOException e)
       {
          this.sayMessage("Error: " + e);
       }
      return ret_code;
   }


/**
 * Access the defined HTTP host.
 *
 * @param host host name of web server
 * @param port port number to use for URL
 */

   public boolean accessHttp(String host, int port)
   {
      // Same retry loop as accessFtp without the logon step; getHttpFile runs its own copy of this
      // loop instead of calling it.
      boolean ret_code = false;
      boolean qconnect = false;
      int cconnect = 0;

      this.setText("Connecting to host..." + host);

      while (isRunning && !qconnect && cconnect < DownloadFile.MAX_RECONNECT)
      {
         cconnect++;
         // connectToFtpHost only opens the TCP connection and its streams, so it serves HTTP as
         // well.
         if (connectToFtpHost(host, port))
         {
            qconnect = true;
            this.setText("Connected.");
         }
         else
         {
            this.setText("Connect Error...");
            Sleep(500L);
            this.setText("Re-Trying Connection..." + host);
         }
      }

      if (isRunning)
      {
         if (qconnect)
            ret_code = true;
         else
            this.sayMessage("Could not connect to host [" + host + "]");
      }
      return ret_code;
   }


/**
 * Connect to the host, waiting at most connectTime seconds.
 *
 */

   public boolean connectToFtpHost(String host, int port)
   {
      // The connect runs in a ConnectThread so a slow connect cannot hold this method past
      // connectTime seconds; success is then judged from the shared socket field.
      boolean ret_code = true;
      long timeout = 0L;

      ConnectThread thread = new ConnectThread(this);

      String oldtext = getText();

      try
      {
         thread.setPort(port);
         thread.setHost(host);
         thread.start();

         // Counts down one second per join and shows the remaining seconds; with connectTime 10
         // there are at most ten one-second waits, and the loop breaks early once the thread
         // finishes.
         int i = connectTime;
         while (isRunning && i > 0)
         {
            thread.join(1000);
            this.setText(oldtext + "  [Timeout in: " + i + " seconds]");

            if (thread.isAlive() != true)
               break;
            i--;
         }

         // Restores the label text that was showing before the countdown.
         this.setText(oldtext);

         if (thread.isAlive())
         {
            if (isRunning)
               this.sayMessage("Connection attempt timed out after [" + connectTime + "] seconds.");
            // Stops the connect attempt that outlived the countdown, so it is reported as a failed
            // try.
            thread.stop();
            ret_code = false;
            return ret_code;
         }

         // The thread finished, but a null socket means no connection was made.
         if (socket == null)
            ret_code = false;

         return ret_code;
      }

      catch(InterruptedException e)
      {
         this.sayMessage("Error: " + e);
         ret_code = false;
      }
      return ret_code;
   }


  /**
   * Create an IP connection with the host and open the in and out streams.
   *
   * @param host name of server to connect to
   * @param port number to use for the control socket
   */

   public void performConnect(String host, int port)
   {
      // Sets socket, in and out, which sendCommand, GetStrWait and both transfer paths share; on
      // an error the message box is shown and socket keeps its previous value.
      try
      {
         socket = new Socket(host, port);
         in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "ISO-8859-1"));
         out = new DataOutputStream(socket.getOutputStream());
      }
      catch(IOException e)
      {
         this.sayMessage("Connection error: " + e);
      }
   }


/**
 * Send an FTP command to the host.
 *
 * @exception IOException
 * @param text command to send to host
 */

   public String sendCommand(String text) throws IOException
   {
      String srvline = null;

      // Commands end with CR LF as FTP requires; the first reply line is read within idleTime,
      // with a timeout message.
      out.writeBytes(text + "\r\n");

      srvline = this.GetStrWait(idleTime, true);

      // skip continuation lines of a multi-line reply
      while (isRunning && ((srvline != null) && (srvline.charAt(3) == '-')))
      {
         // FTP marks a multi-line reply with a dash after the three-digit code, as in 230-text,
         // and ends it with the code followed by a space. Each further line gets 5 seconds with no
         // message, and the last line read, or null, is returned.
         srvline = this.GetStrWait(5, false);
      }

      return srvline;
   }


/**
 * Log on to FTP server.
 *
 */

   public boolean logonToFtp() throws IOException
   {
      // Expects the usual sequence: greeting 220, USER answered by 331, PASS answered by 230; any
      // other code or silence fails the logon with a message box.
      boolean ret_code = true;
      String srvline = this.GetStrWait(idleTime, true);

      if (isRunning && srvline != null && srvline.startsWith("220"))
      {
         this.setText("Logging on to FTP server");

         // Drains a multi-line greeting before USER so its extra lines are not taken as the reply
         // to USER.
         while (isRunning && (srvline != null) && srvline.charAt(3) == '-')
         {
            srvline = this.GetStrWait(5, false);
         }

         srvline = this.sendCommand("user " + userid);

         if (isRunning && srvline != null)
         {
            if (!srvline.startsWith("331"))
            {
               this.sayMessage("Unexpected FTP error while issuing \"USER\" command: " + srvline);
               ret_code = false;
            }
         }
         else
         {
            this.sayMessage("Host did not respond after issuing the \"USER\" command to FTP server.");
            ret_code = false;
         }

         if (isRunning && ret_code)
         {
            this.setText("Issuing Password");
            srvline = this.sendCommand("pass " + password);

            if (isRunning && srvline != null)
            {
               if (!srvline.startsWith("230"))
               {
                  this.sayMessage("Unexpected FTP error while issuing \"PASS\" command: " + srvline);
                  ret_code = false;
               }
            }
            else
            {
               this.sayMessage("Host did not respond after issuing the \"PASS\" command to FTP server.");
               ret_code = false;
            }
         }

      }
      else
      {
         this.sayMessage("Unexpected FTP error while connecting to server: " + srvline);
         ret_code = false;
      }

      if (isRunning && ret_code)
      {
         while (isRunning && ((srvline != null) && (srvline.charAt(3) == '-')))
         {
            srvline = this.GetStrWait(5, false);
         }

         this.setText("Logon Successful");
      }
      return ret_code;
   }


/**
 * Read a line from the input stream, specificing a timeout value.
 *
 * @param wait maximum wait time in seconds
 * @param giveError display an error if timeout has elapsed
 */

   public String GetStrWait(int wait, boolean giveError)
   {
      // Runs the blocking read in a WaitStringThread and waits at most wait seconds; the line is
      // taken from the thread's getText, and null is treated as no answer.
      String text = null;

      try
      {
         // A reader still blocked from an earlier timeout is waited on again rather than left to
         // take the next line, so no control line is lost.
         if (waitstring == null)
         {
            waitstring = new WaitStringThread(this);
            waitstring.start();
         }
         // wait is in seconds, so 5 gives a 5000 ms join.
         waitstring.join(wait * 1000);

         if (!waitstring.isAlive())
         {
            text = waitstring.getText();
            waitstring = null;
         }

         // Callers reading optional continuation lines pass false, so the normal end of a reply
         // shows no message box.
         if (text == null && giveError && isRunning)
            this.sayMessage("Host timeout.  No response was received in allotted timeframe (" + wait + ") seconds.");
      }
      catch(InterruptedException e)
      {
         this.sayMessage("Error: " + e);
      }
      return text;
   }


/**
 * Read standard input from socket.
 *
 */

   public String getString()
   {
      // Blocking read of one line from the control connection; returns null at end of stream or
      // after an I/O error, which is also shown.
      String text = null;
      try
      {
         text = in.readLine();
      }
      catch(IOException e)
      {
         if (!socket.isClosed())
            this.sayMessage("Error: " + e);
      }
      return text;
   }


/**
 * Download HTTP file from web server
 *
 * @param file the FileToDownload information object
 */

   public boolean getHttpFile(FileToDownload file)
   {
      // Connects, writes a hand-built HTTP/1.0 GET, and hands the response to retrieveHttpFile; a
      // first 301 or 302 with an http Location replaces the target, and any other code ends the
      // loop.
      boolean ret_code = true;
      boolean redirected = false;
      boolean qconnect = false;
      boolean qdownload = false;
      int cconnect = 0;
      int cdownload = 0;
      int spot = 0;
      String tchar = null;
      String tchar1 = null;
      String text = null;
      String auth = null;
      String localfile = null;
      String domain = null;
      String link = null;
      String naddr = null;


      this.setText("Connecting to host..." + file.getServer());

      // An empty path skips the request entirely, and the method then reports that no connection
      // could be established.
      while (isRunning && file.getFile().length() > 0 && !qdownload && cdownload < DownloadFile.MAX_RETRY)
      {
         cdownload++;

         // Reset on every pass so each download attempt gets a full set of connection tries.
         qconnect = false;
         cconnect = 0;

         while (isRunning && !qconnect && cconnect < DownloadFile.MAX_RECONNECT)
         {
            cconnect++;
            if (connectToFtpHost(file.getServer(), file.getPort()))
            {
               qconnect = true;
               this.setText("Connected.");
            }
            else
            {
               this.setText("Connect Error...");
               Sleep(500L);
               this.setText("Re-Trying Connection..." + file.getServer());
            }
         }

         if (qconnect)
         {
            this.setText("Retrieving HTTP file..." + file.getFile());

            Sleep(1000L);

            // HTTP/1.0 makes the server close the connection after the body, which is how the body
            // reader finds its end. The whole header block is written in one call.
            text = new String("GET " + file.getFile() + " HTTP/1.0\r\n" +
                              "Host: " + file.getServer() + "\r\n" +
                              "Accept: */*; q=0.300\r\n" +
                              "Accept: application/octet-stream; q=0.100\r\n" +
                              "Accept: text/plain\r\n" +
                              "Accept: text/html\r\n" +
                              "Accept: text/map\r\n" +
                              "Accept: application/rsu\r\n" +
                              "Accept: application/inf\r\n" +
                              "Accept: text/plain\r\n" +
                              "Accept: audio/x-wav\r\n" +
                              "Accept: audio/x-aiff\r\n" +
                              "Accept: audio/basic\r\n" +
                              "Accept: video/avs-video\r\n" +
                              "Accept: video/x-msvideo\r\n" +
                              "Accept: video/quicktime\r\n" +
                              "Accept: video/mpeg\r\n" +
                              "Accept: image/x-bitmap\r\n" +
                              "Accept: image/bmp\r\n" +
                              "Accept: image/tiff\r\n" +
                              "Accept: image/jpeg\r\n" +
                              "Accept: image/gif\r\n" +
                              "Accept: image/map\r\n" +
                              "Accept: application/editor\r\n");

            // Basic authentication is added only when both user id and password are non-empty; the
            // pair is joined by a colon and Base64 encoded.
            if (file.getUserid().length() > 0 && file.getPassword().length() > 0)
            {
               auth = base64Encode(file.getUserid() + ":" + file.getPassword());

               text = new String(text +
                                 "Authorization: Basic " + auth + "\r\n");
            }

            // The blank line after User-Agent ends the header block.
            text = new String(text +
                              "User-Agent: " + jstreet.XMAILER + "\r\n\r\n");

            try
            {
               out.writeBytes(text);

               ret_code = retrieveHttpFile(file);

               if (ret_code)
               {
                  // Redirect: the Location URL gives the new server, port and path, and its pass
                  // does not count against MAX_RETRY. A second redirect, or one to another scheme,
                  // is reported below as an HTTP error.
                  if ((httpRc == 302 || httpRc == 301) && httpLocation != null &&
                      httpLocation.toLowerCase().startsWith("http:") && !redirected)
                  {
                     file = new FileToDownload(httpLocation, "", httpPort);
                     redirected = true;
                     cdownload--;
                  }
                  else
                  {
                     // A non-2xx code is reported but still ends the loop as finished, and
                     // whatever body the server sent stays in localFile. A status of 0, left when
                     // no status line arrived, falls in this branch too.
                     if (httpRc < 200 || httpRc > 299)
                        this.sayMessage("HTTP error(" + httpRc + ") returned while retrieving URL.");
                     qdownload = true;
                  }
               }
               else
               {
                  this.setText("HTTP Download Error");
                  Sleep(500L);
                  this.setText("Re-Trying Download...");
               }
            } catch(IOException e)
            {
               this.sayMessage("Error: " + e);
               ret_code = false;
            }

            // Each pass closes its own connection, so a later pass or redirect opens a fresh one.
            if (socket != null)
               CloseUpSocket();
         }
      }

      // qconnect reflects only the last pass, so this message follows a pass whose connect tries
      // all failed, or no pass at all.
      if (qconnect != true)
      {
         this.sayMessage("A connection to the HTTP server could not be established.");
         this.setText("Connection failed.");
         ret_code = false;
      }

      return ret_code;
   }


/**
 * Close socket
 *
 */

   public void CloseUpSocket()
   {
      // Closes the reader and writer before the socket itself; socket must be non-null, which
      // getHttpFile checks before calling.
      try
      {
         // The socket is closed first so a reader still blocked on it ends and frees the reader.
         socket.close();

         if (in != null)
            in.close();

         if (out != null)
            out.close();
      }
      catch(IOException e)
      {
         this.sayMessage("Error: " + e);
      }
   }


/**
 * Mime Base64 encoding for username and password
 * for web host authorization.
 *
 * @param line username:password
 */

   public String base64Encode(String line)
   {
      char[] text = new char[(line.length() * 2)];
      int len = 0;
      int cnt = 0;
      char ch = 0;

      // The standard Base64 alphabet; each 6-bit value from 0 to 63 indexes one output symbol.
      char[] list = new String("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/").toCharArray();

      // Input is padded with zero characters until its length is a multiple of three, so every
      // group below has three characters; the pad count marks the output symbols that become '='.
      int pad = (3 - (line.length() % 3)) % 3;
      while ((line.length() % 3) != 0)
         line = new String(line + "\0");

      len = line.length();

      while (len > 0)
      {
         // Each group's 24 bits become four 6-bit indexes: the top 6 bits of the first character,
         // its low 2 with the high 4 of the second, the second's low 4 with the high 2 of the
         // third, and the third's low 6. For "Man" (77, 97, 110) the indexes are 19, 22, 5, 46,
         // giving "TWFu".
         ch = (char)(line.charAt(0) >> 2);
         text[cnt++] = list[ch];

         ch = (char)(((line.charAt(0) << 4) & 0x30) | ((line.charAt(1) >> 4) &  0x0F));
         text[cnt++] = list[ch];

         ch =  (char)(((line.charAt(1) << 2) & 0x3C) | ((line.charAt(2) >> 6) & 3));
         text[cnt++] = list[ch];

         ch = (char)(line.charAt(2) & 0x3F);
         text[cnt++] = list[ch];

         // Drops the consumed group; the last group is left in place because len reaching 0 ends
         // the loop.
         if (line.length() > 3)
            line = new String(line.substring(3));

         len -= 3;
      }

      for (int i = 0; i < pad; i++)
         text[cnt - 1 - i] = '=';

      line = new String(text, 0, cnt);

      while (((line.length() % 4) != 0))
         line = new String(line + "=");

      return line;
   }


/**
 * Download HTTP file from web server.
 *
 * @param file the FileToDownload information object
 */

   public boolean retrieveHttpFile(FileToDownload file)
   {
      // Same watchdog scheme as getFtpFile, applied to GetHttpFileThread: TIME_OUT is stored
      // before each idleTime join and the reader stores SIGNAL before each read, so a join ending
      // with TIME_OUT still stored and the thread still going means the host stalled.
      boolean ret_code = true;
      GetHttpFileThread thread;
      // Cleared before reading so a response with no status line or Location header leaves 0 and
      // an empty location, which getHttpFile treats as an error code rather than a redirect.
      httpRc     = 0;
      httpLocation  = new String("");

      thread = new GetHttpFileThread(this);

      // The reader never closes httpOut; it is flushed and closed below once the thread is done or
      // stopped.
      httpOut  = null;
      thread.go = true;

      try
      {
         thread.start();
         while (isRunning && thread.go && ret_code)
         {
            setWaitState(DownloadFile.TIME_OUT);
            thread.join(idleTime * 1000);

            // A timeout here only sets label text and returns false, which getHttpFile reports as
            // a download error.
            if (isRunning && thread.go && waitstate == DownloadFile.TIME_OUT)
            {
               thread.stop();
               this.setText("Host is not responding.");
               ret_code = false;
            }
         }
      }
      catch(InterruptedException e)
      {
         this.sayMessage("Error: " + e);
         ret_code = false;
      }
      try
      {
         if (httpOut != null)
            httpOut.close();
      }
      catch(IOException e)
      {
         this.sayMessage("Error: " + e);
      }
      return ret_code;
   }


/**
 * Read the HTTP response headers and copy the body into the local file;
 * called by GetHttpFileThread.
 *
 * @param thread the thread doing the transfer
 */

   public void downloadHttpFile(GetHttpFileThread thread)
   {
      // Runs on GetHttpFileThread. Reads header lines up to the blank line, picking out the status
      // code, Location and Content-Length, then copies everything after the headers to localFile
      // in 1024-character chunks until the server closes the stream.
      int i = 0;
      int bytes = 0;
      int spot = 0;
      double per = 0.0D;
      long fbytes = 0L;
      long total = 0L;
      long length = 0L;
      long cnt = 0L;
      char[] buffer  = new char[1024];
      boolean error = false;
      String tchar = null;
      String srvline = null;
      String inchar = null;
      String text = null;
      String test   = null;

      try
      {
         // ISO-8859-1 on both sides keeps one char per byte, so a binary body is saved unchanged.
         httpOut    = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(localFile), "ISO-8859-1"));

         do
         {
            srvline = in.readLine();

            if (srvline != null)
            {
               // Header names are matched case-insensitively by lower-casing each line before the
               // prefix test.
               if (srvline.toLowerCase().startsWith("http/"))
               {
                  // Skips the 9 characters of "HTTP/1.x " and keeps the token up to the next
                  // space; "HTTP/1.0 302 Found" gives 302.
                  text = new String(srvline.substring(9));
                  spot = text.indexOf(' ');

                  if (spot >= 0)
                    text = new String(text.substring(0,spot));

                  httpRc = Integer.parseInt(text);
               }
               else if (srvline.toLowerCase().startsWith("location:"))
               {
                  // Skips "location:" and one following space, keeping the rest of the line as the
                  // redirect target.
                  httpLocation = new String(srvline.substring(10));
               }
               else if (srvline.toLowerCase().startsWith("content-length:"))
               {
                  // Skips the 15 characters of "content-length:", then the loop below strips any
                  // leading spaces before parsing.
                  tchar = new String(srvline.substring(15));

                  while (tchar.charAt(0) == ' ')
                     tchar = new String(tchar.substring(1));

                  length = Integer.parseInt(tchar);
                  fbytes = length;
               }
            }

         } while ((srvline != null) && (srvline.length() > 0));

         // The body is read from the same reader as the headers, so characters it has already
         // buffered past the blank line are kept.
         do
         {
            // SIGNAL before each read tells the watchdog in retrieveHttpFile that the transfer is
            // still moving.
            setWaitState(DownloadFile.SIGNAL);

            bytes = in.read(buffer, 0, buffer.length);

            if (bytes >= 0)
            {
               if (bytes > 0)
                  httpOut.write(buffer, 0, bytes);

               total += bytes;
               cnt++;

               // Progress uses Content-Length when present: 51200 of 204800 characters shows 25%
               // Completed; without it the count is shown in units of 1024, so 51200 shows 50k
               // Completed.
               if (isRunning && (cnt < 5 || (cnt % 5) == 0))
               {
                  if (length > 0)
                  {
                     per = ((double)total / (double)length) * 100;
                     this.setText("" + ((int)per) + "% Completed");
                  }
                  else
                  {
                     this.setText("" + ((int)(total / 1024)) + "k Completed");
                  }
               }
            }
         }  while (isRunning && bytes >= 0);

         if (length == 0)
         {
            this.setText("" + (total / 1024) + "k Done");
         }
         else
         {
            per = ((double)total / (double)length) * 100;
            this.setText("" + ((int)per) + "% Done");
         }

         if (fout != null)
         {
            fout.close();
            fout = null;
         }
      }
      catch(IOException e)
      {
         this.sayMessage("Error: " + e);
      }
      // Clearing go and storing SIGNAL let retrieveHttpFile's loop finish without a timeout; both
      // run even after an I/O error.
      thread.go = false;
      setWaitState(DownloadFile.SIGNAL);
   }
}
