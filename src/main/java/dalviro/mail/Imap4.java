package dalviro.mail;

import java.awt.Label;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.Socket;
import java.util.Vector;

/**
 * Used to open and close an IMAP server connection as well as provide 
 * IMAP4 protocol methods.<P>
 * 
 * This is the base class, it creates the connection to the IMAP4 
 * server creates a response thread and an IMAP4 command queue.  
 * Additional protocol support is provided by the <B>Imap4Folder</B> 
 * class.<P>
 * 
 * A new connection to an IMAP server is established by using the
 * Imap4 class.  The following methods are provided to access the 
 * foundation class:<P>
 * 
 *    - <B>setServer</B> Identifies the IMAP4 server.<BR>
 *    - <B>setUserid</B> Identifies the userid for the IMAP4 server.<BR>
 *    - <B>setPassword</B> Specifies the password for the IMAP4 server.<BR>
 *    - <B>setPort</B> Optionally identifies a custom IMAP4 port.  The    
 *      default port is number 143.<BR>
 *    - <B>setConnectTime</B> Optionally identifies the timeout    
 *      value, in seconds, for connecting to the IMAP server.  
 *      The default value is 120 seconds.<BR>
 *    - <B>setIdleTime</B> Optionally identifies the timeout 
 *      value after which the Imap4 object will consider a quiet IMAP 
 *      command to be in error.  The default value is 60 seconds.  It 
 *      is important to note that this value is the static timer for 
 *      all IMAP4 objects loaded form a given JVM.<BR>    
 *    <B>setDebug</B> Specifies whether to write out debug messages.<BR> 
 *    <B>setNoop</B> Specifies whether to issue a NOOP command 
 *      prior to each command requested (useful for debugging).   
 *    - <B>setDebugFile</B> Optionally specifies a file to write 
 *      debug messages to.<BR>
 *    - <B>setLabel</B> Specifies a label to use for displaying status 
 *      messages.<BR>
 *    - <B>open()</B> Creates a new socket and connection to the 
 *      specified IMAP4 server as well as the method used to send 
 *      IMAP4 commands to the server.<BR>
 *    - <B>setSeparator</B> Optionally sets the folder character.<BR>
 *    - <B>close()</B> Terminates the open connection to the specified
 *      IMAP4 server.<BR>
 * 
 * Once a server connection is established the server's folders can 
 * be represented by Imap4Folder objects.<P>
 * 
 * The current list of public methods available through this interface 
 * consists of:<BR>
 * 
 * <B>SETTER Methods</B><BR>
 * setConnectTime(int) - Used to identify the timeout value for connecting<BR>
 *                       to an IMAP4 socket.  The default is 120 seconds.<BR>
 * setDebug(boolean)   - Used to debug all commands and responses to the <BR>
 *                       console for debugging purposes.  The default <BR>
 *                       is NO DEBUG<BR>
 * setDebugFile(File)  - Used to debug all commands and responses to the<BR>
 *                       an open text file for debugging purposes.  The<BR> 
 *                       default is NO DEBUG<BR>
 * setIdleTime(int)    - Used to identify the timeout value for an IMAP4<BR>
 *                       command to return a response.  The default is <BR>
 *                       60 seconds.<BR>
 * setLabel()          - Used to display the status of an IMAP4 object <BR>
 *                       to an awt.Label object.<BR>
 * setNoop(boolean)    - Used to control the execution of NOOP commands <BR>
 *                       before each real IMAP4 command is executed.  The<BR>
 *                       default is PERFORM A NOOP<BR>
 * setPassword(String) - Used to identify the password to use when <BR>
 *                       logging onto an IMAP4 server.<BR>
 * setPort(String)     - Specifies a non-default port to use when <BR>
 *                       connecting to an IMAP4 server.  The default <BR> 
 *                       standard port is 143.<BR>
 * setPort(int)        - Specifies a non-default port to use when <BR>
 *                       connecting to an IMAP4 server.  The default <BR> 
 *                       standard port is 143.<BR>
 * setSeparator(String)- Used to identify the separator character that<BR>
 *                       the IMAP server uses.<BR>
 * setServer(String)   - Used to identify which IMAP4 server to <BR>
 *                       connect to.<BR>
 * setUserid(String)   - Used to identify the userid to use when <BR>
 *                       logging onto an IMAP4 server.<BR>
 * 
 * <B>GETTER Methods</B><BR>
 * getConnectTime      - Returns the connection timeout value.<BR>
 *                       The default value is 120 seconds.<BR> 
 * getDebug()          - Returns a boolean flag indicating whether the<BR> 
 *                       object is debugging to the console and/or a file.<BR>
 * getIdleTime()       - Returns the value of the IMAP4 command response<BR>
 *                       timeout value.<BR>
 * getLabel()          - Returns the label being used to debug messages.<BR>
 * getNoop()           - Returns a boolean flag indicating whether the
 *                       object is posting NOOP messages back to the<BR>
 *                       IMAP4 server before each command is sent (for<BR>
 *                       debugging/performance purposes).<BR>
 * getPassword()       - Returns the password to use when logging onto an<BR>
 *                       IMAP4 server.<BR>
 * getPort()           - Returns the IMAP4 port number to use when <BR>
 *                       connecting to an IMAP4 server.  The default <BR>
 *                       standard port is 143.<BR>
 * getSeparator()      - Returns the character that identifies a 
 *                       seperator in an IMAP4 server.<BR>
 * getServer()         - Returns the name of the IMAP4 server to which<BR>
 *                       an IMAP4 object is trying to connect to.<BR>
 * getUserid()         - Returns the userid to use when connection to <BR>
 *                       an IMAPI4 server.<BR> 
 * 
 * <B>COMMAND Methods</B><BR>
 * issueCmd()          - Sends an IMAP command to a server and expects <BR>
 *                       a response back.<BR>
 * open()              - Opens a new server connection and logs on.<BR>
 * close()             - Terminates a connection to a server.<BR>
 * createFolder()      - Creates a new folder on an IMAP4 server.<BR>
 * getFolders()        - Returns an array of top level folders <BR>
 *                       available in the mailbox.<BR>
 * getAllFolders(root) - Returns a Imap4Folder tree representation of the
 *                       folders on the server.<BR>
 * getAllFolders()     - Returns an Imap4Folder tree representation of the
 *                       folders on the server.<BR>
 *                       
 * 
 */
public class Imap4
{
  //-------------------------------------------------------------------
  // Static final fields
  //-------------------------------------------------------------------  
  static final int IMAP4_PORT  = 143;
  static final int CONNECT_TIME= 120;
  static final int IDLE_TIME   = 60;
  
  //-------------------------------------------------------------------
  // Static fields
  //-------------------------------------------------------------------
  static int connectTime = CONNECT_TIME;
  static int idleTime    = IDLE_TIME;
  
  //-------------------------------------------------------------------
  // Protected instance fields
  //-------------------------------------------------------------------
  protected Vector openCmds = new Vector();  
  protected Vector hostCmds = new Vector();  
  
  //-------------------------------------------------------------------
  // Private instance fields
  //-------------------------------------------------------------------
  private String server;
  private String userid;
  private String password;
  private Imap4ResponseThread respThread = null;
  private int port = IMAP4_PORT;
  private boolean debug = false;
  private boolean noop  = true;
  private File debugFile = null;  
  private Label label = null;
  private Socket socket = null;
  private int cmdIndex = 0;
  private String separator = null;

  //-------------------------------------------------------------------
  // Setter Methods
  //-------------------------------------------------------------------

  /** Base setter method used to identify the IMAP server to work <BR>
   * with.<P> 
   * 
   * @param server Host name of the IMAP server.
   */
  public void setServer(String server)
  {
    this.server = new String(server);
  }

  /** Base setter method used to identify the userid to use to connect<BR> 
   * to the IMAP server.<P>
   * 
   * @param userid Userid to use to connect to the server.
   */
  public void setUserid(String userid)
  {
    this.userid = new String(userid);
  }
  
  /** Base setter method used to identify the password used to authenticate <BR> 
   * to the IMAP server.<P>
   * 
   * @param password Password to use with the specified userid.
   */
  public void setPassword(String password)
  {
    this.password = new String(password);
  }

  /** Base setter method used to identify which port to communicate<BR>
   * with on the IMAP server.   The standard port to use with an IMAP<BR> 
   * server is 143.<P> 
   * 
   * @param port The port to use with the IMAP server.
   */
  public void setPort(String port)
  {
    try {
      this.port = Integer.valueOf(port).intValue();
    } catch(NumberFormatException e) {
      this.port = IMAP4_PORT;
    }
  }

  /** Base setter method used to identify which port to communicate<BR>
   * with on the IMAP server.   The standard port to use with an IMAP<BR> 
   * server is 143.<P> 
   * 
   * @param port The port to use with the IMAP server.
   */
  public void setPort(int port)
  {
    this.port = port;
  }  
  
  /** Base setter method used to identify how long the system should<BR> 
   * wait when trying to connect to an IMAP server.    The time <BR>
   * is specified in seconds.  If not identified, then the method <BR>  
   * defaults to 120 seconds.<P> 
   * 
   * @param seconds Timeout value in seconds.
   */  
  public void setConnectTime(int seconds)
  {
    connectTime = seconds;
  }

  /** Base setter method used to identify how long the system should<BR> 
   * wait for an IMAP response back from the server.    The time <BR>
   * is specified in seconds.  If not identified, then the method <BR>  
   * defaults to 60 seconds.<P> 
   * 
   * @param seconds Timeout value in seconds.
   */
  public void setIdleTime(int seconds)
  {
    idleTime = seconds;
  }

  /** Base setter method used to identify whether debugging messages  <BR>
   * should be written to the console.<P> 
   * 
   * @param debug boolean true = debug to the console, false = no debugging.
   */
  public void setDebug(boolean debug)
  {
    this.debug = debug;
  }
  
  /** Base setter method used to identify whether a NOOP command should
   * be executed before each IMAP request is performed.
   * 
   * @param noop Set to true to execute a NOOP before each request, false
   *             to skip its execution.
   */
  public void setNoop(boolean noop)
  {
    this.noop = noop;
  }
  
  /** Base setter method used to identify whether debugging messages  <BR>
   * should be written to a file.    If a debug file is set, then it is <BR>
   * implied that messages will be written to it as it overrides console <BR>
   * output.<P> 
   * 
   * @param outFile File name to write the debugging messages to.
   */
  public void setDebugFile(File outFile)
  {
    this.debugFile = outFile;
    debug = true;  // Implied...
  }
  
  /** Base setter method used to identify a label to write conversational <BR>
   * messages to and to show no activity periods.<P> 
   * 
   * This method assumes the existence of a user interface with a label that <BR>
   * is used to show conversational messages and so users will know that <BR> 
   * the system is actually doing something.
   * 
   * @param label Status display label to update status messages.
   */
  public void setLabel(Label label)
  {
    this.label = label;
  }

  /** Base setter method used by the Imap4 object's connect method to <BR>
   * save the newly created socket for working with the IMAP server.<P>
   * 
   * @param sock Socket connected to the IMAP server.
   */
  protected void setSocket(Socket sock)
  {
    this.socket = sock;
  }
  
  /** Base getter method used to return the socket connected to the <BR>
   * IMAP server.<P>
   * 
   * @return Socket connected to the IMAP server.
   */
  protected Socket getSocket()
  {
    return this.socket;
  }  

  //-------------------------------------------------------------------
  // Getter Methods
  //-------------------------------------------------------------------

  /** Base getter method used to identify the IMAP server to work <BR>
   * with.<P> 
   * 
   * @return String Host name of the IMAP server.
   */
  public String getServer()
  {
    return server;
  }

  /** Base getter method used to identify the userid to use to connect<BR> 
   * to the IMAP server.<P>
   * 
   * @return Userid to use to connect to the server.
   */
  public String getUserid()
  {
    return userid;
  }
  
  /** Base getter method used to identify the password used to authenticate <BR> 
   * to the IMAP server.<P> 
   * 
   * @return String Password to use with the specified userid.
   */
  public String getPassword()
  {
    return password;
  }

  /** Base getter method used to identify which port to communicate<BR>
   * with on the IMAP server.   The standard port to use with an IMAP<BR> 
   * server is 143.<P>
   * 
   * @return IMAP server connection port number.
   */
  public int getPort()
  {
    return port;
  }

  /** Base getter method used to identify how long the system should<BR> 
   * wait when trying to connect to an IMAP server.    The time <BR>
   * is specified in seconds.  If not identified, then the method <BR>  
   * defaults to 120 seconds.<P> 
   * 
   * @return Timeout value in seconds.
   */  
  public static int getConnectTime()
  {
    return connectTime;
  }
  
  /** Base getter method used to identify how long the system should<BR> 
   * wait for an IMAP response back from the server.    The time <BR>
   * is specified in seconds.  If not identified, then the method <BR>  
   * defaults to 60 seconds.<P> 
   * 
   * @return Timeout value in seconds.
   */  
  public static int getIdleTime()
  {
    return idleTime;
  }
  
  /** Base getter method used to identify whether debugging messages  <BR>
   * should be written to the console.<P> 
   * 
   * @return boolean true = debug to the console, false = no debugging.
   */
  public boolean getDebug()
  {
    return this.debug;
  }
  
  /** Base getter method used to identify whether a NOOP command should
   * be executed before each IMAP request is performed.
   * 
   * @return Set to true to execute a NOOP before each request, false
   *           to skip its execution.
   */
  public boolean getNoop()
  {
    return this.noop;
  }
  
  /** Base getter method used to identify a label to write conversational <BR>
   * messages to and to show no activity periods.<P> 
   * 
   * This method assumes the existence of a user interface with a label that <BR>
   * is used to show conversational messages and so users will know that <BR> 
   * the system is actually doing something.
   * 
   * @return Status display label used to post messages to.
   */
  public Label getLabel()
  {
    return this.label;
  }

  /** Used internally to update a user interface field used to 
   * display messages...<P>
   * Note: Do not go touching the console output...
   * 
   * @param message A simple String of text to write to the 
   *                defined label.
   */
  protected void setText(String message)
  {
    if(label != null) {
      label.setText(message);
    }
  }
  
  /** A simple routine that returns the current value still in 
   * the label.  It is used to "momentarily" put forward messages
   * and then put things back as they were...
   */
  protected String getText()
  {
    String text = "";
    if(label != null) {
      text = label.getText();
    }    
    return text;
  }  

  /** Used internally to write out some debugging messages.  
   * 
   * @param message A simple String of text to write out to the 
   *                debug device.
   */
  protected void setDebugText(String message)
  {
    if(debug) {
      if(debugFile != null) {
        Imap4FileWriter in = new Imap4FileWriter();
        if(in.openAppend(debugFile) == true) {
          in.lineOut("\n"+message);
          in.close();
        }        
      } else {
        // No debug file, so output it to the console...
        System.out.println(message);
      }
    }    
  }

  /** Used internally to post that an exception occurred.  
   * This text is posted alone and is independent of the
   * "debug" flag...!
   * 
   * @param message A simple String of text to write out to the 
   *                debug device.
   */ 
  protected void setException(String message)
  {
    if(debug) {
      setDebugText(message);
    } else {
      // Not debugging, so output it to the console...
      System.out.println(message);
    }    
  }

  //-------------------------------------------------------------------
  // Command Methods
  //-------------------------------------------------------------------
  
 /** Initiates a connection and logs on to an IMAP server.
  * 
  * @return true if the connection was successfully initialized, false
  *         if the connection attempt terminated in failure.
  */ 
 public boolean open()  throws Imap4Exception
 {
   boolean ret_code = false;

   // Determine whether to proceed...
   Imap4Logon logon = new Imap4Logon(this);
   if(logon.canProceed()) {
     // Attempt to make the connection
     Imap4Connect connect = new Imap4Connect(this);
     if(connect.connect()) {
       // Only do an asynchronously response thread if connected...
       startResponseThread();
       // Log onto the server...
       try {
         ret_code = logon.logonToServer();
       } finally {
         if(ret_code == false) {
     	   closeResponseThread();
         }
       }
     }
   }
   return ret_code;
 }
 
 public boolean close()  throws Imap4Exception
 {
   boolean ret_code = false;
   
   setText("Closing server connection...");
   
   Imap4Cmd cmd = issueCmd("LOGOUT");
   if(cmd.getResult() == Imap4Cmd.OK) {
     ret_code = true;
     setText("Connection closed.");
     closeResponseThread();
   } else {
     closeResponseThread();
     throw new Imap4Exception(cmd.getResponse());
   }
   return ret_code;
 }
 
 public String getSeparator()    throws Imap4Exception
 {
   // Should only run this command once...!
   if(separator == null) {
     setText("Retrieving separator...");
     Imap4Cmd cmd = issueCmd("LIST \"\" \"INBOX\"");
     if(cmd.getResult() == Imap4Cmd.OK) {
       // Determine whether it contains "NIL"...
       String text = cmd.get(0);
       int spot = text.toLowerCase().indexOf("nil");
       if(spot < 0) {
         spot = text.indexOf('"');
         if(spot > 0) {
           text = new String(text.substring(spot+1).trim());
           spot = text.indexOf('"');
           if(spot > 0) {
             text = new String(text.substring(0,spot));
           }    
           separator = new String(text);
         }
       }
     } else {
       throw new Imap4Exception(cmd.getResponse());
     }
   }   
   return separator;
 }
 
 public void setSeparator(String text)
 {
   separator = new String(text.replace('"',' ').trim());
 }  

 public Imap4Folder[] getFolders()    throws Imap4Exception
 {
   Imap4Folder[] folder = null;
   
   setText("Reading the list of folders...");
   
   Imap4Cmd cmd = issueCmd("LIST \"\" \"%\"");
   if(cmd.getResult() == Imap4Cmd.OK) {
     int cnt=0;
     folder = new Imap4Folder[cmd.getSize()];
     for(int i=0;i < cmd.getSize();i++) {
       if((cmd.get(i)).toUpperCase().startsWith("* LIST ")) {
         folder[cnt++] = new Imap4Folder(this,cmd.get(i));
       }
     }
     Imap4Folder[] tmp = new Imap4Folder[cnt];
     System.arraycopy(folder,0,tmp,0,cnt);
     folder = tmp;
     Imap4Folder.sortFolders(folder);
   } else {
     throw new Imap4Exception(cmd.getResponse());
   }
   return folder;
 }  

 public Imap4Folder getAllFolders() throws Imap4Exception
 {
   return getAllFolders("");
 }
 
 public Imap4Folder getAllFolders(String root) throws Imap4Exception
 {
   Imap4Folder folder = null;
   
   setText("Reading the list of folders...");
   
   Imap4Cmd cmd = issueCmd("LIST "+quote(root)+" \"*\"");
   if(cmd.getResult() == Imap4Cmd.OK) {
     Vector list = scrubFolderList(cmd);
     folder = new Imap4Folder(this);
     for(int i=0;i < list.size();i++) {
       folder.parseFolderLine(getSeparator(),(String)list.elementAt(i));
     }
   } else {
     throw new Imap4Exception(cmd.getResponse());
   }
   return folder;
 }

 private Vector scrubFolderList(Imap4Cmd cmd)
 {
   Vector vector = new Vector();
   String txt = null;
   for(int i=0;i < cmd.getSize();i++) {
     txt = cmd.get(i);
     if(txt.toUpperCase().startsWith("* LIST (")) {
       vector.addElement(formatFolderItem(cmd.get(i)));
     }
   }
   sortFolders(vector);
   return vector;
 }

 private String formatFolderItem(String txt)
 {
   String text  = null;
   String flags = null;
   int spot  = txt.indexOf('(');
   int spot1 = txt.indexOf(')');
   flags = new String(txt.substring(spot,spot1+1));
   txt = new String(txt.substring(spot1+1).trim());
   // Determine whether it contains "NIL"...
   if(txt.toUpperCase().startsWith("NIL ")) {
     spot = txt.indexOf(' ');
     if(spot > 0) {
       text = new String(txt.substring(spot+1).trim());
     }
   } else {
     spot = txt.substring(1).indexOf('"');
     if(spot > 0) {
       if(separator == null) {
         setSeparator(txt.substring(1,spot+1));
       }
       text = new String(txt.substring(spot+2).replace('"',' ').trim()+
                         " "+flags);
     } else {
       text = new String(txt);
     }    
   }    
   return text;
 }

 private void sortFolders(Vector vector)
 {
   boolean go = false;
   String obj1 = null;
   String obj2 = null;
   if(vector != null) {
     do {
       go = false;
       for(int j=0;j < vector.size()-1;j++) {
         obj1 = (String)vector.elementAt(j);
         obj2 = (String)vector.elementAt(j+1);
         if(obj1.compareTo(obj2) > 0) {
           vector.setElementAt(obj2,j);
           vector.setElementAt(obj1,j+1);
           go = true;
         }
       }
     } while(go);
   }
 }
 
 public Imap4Folder createFolder(String folderName) throws Imap4Exception
 {
   Imap4Folder folder = null;
   
   setText("Creating folder ["+folderName+"]...");
   
   Imap4Cmd cmd = issueCmd("CREATE "+quote(folderName));
   if(cmd.getResult() == Imap4Cmd.OK) {
     folder = new Imap4Folder(this, "", folderName);
     setText("Folder ["+folderName+"] was created successfully.");
   } else {
     throw new Imap4Exception(cmd.getResponse());
   }
   return folder;
 }  
 
 public Imap4Cmd lsub(String[] refNames) throws Imap4Exception
 {
   Imap4Cmd cmd = null;
   if(refNames != null && refNames.length > 0) {
     setText("Getting subscribed...");
     StringBuffer sb = new StringBuffer(1024);
     for(int i=0;i < refNames.length;i++) {
       if(i==0) {
         sb.append(quote(refNames[i]));
       } else {
         sb.append(" "+quote(refNames[i]));
       }
     }
     cmd = issueCmd("LSUB "+sb.toString());
     if(cmd.getResult() != Imap4Cmd.OK) {
       setText("LSUB failed.");
       throw new Imap4Exception(cmd.getResponse());
     } else {
       setText("LSUB completed successfully.");
     }
   } else {
     throw new Imap4Exception("LSUB Error: No reference names were specified.");
   }
   return cmd;
 }  
 
 public Imap4Cmd list(String refName, String mailBoxName) throws Imap4Exception
 {
   Imap4Cmd cmd = null;
   if(refName != null && mailBoxName != null) {
     setText("Executing LIST command...");
     cmd = issueCmd("LIST "+quote(refName)+" "+
                            quote(mailBoxName));
     if(cmd.getResult() != Imap4Cmd.OK) {
       setText("LIST failed.");
       throw new Imap4Exception(cmd.getResponse());
     } else {
       setText("LIST completed successfully.");
     }
   } else {
     throw new Imap4Exception("LIST Error: Reference value or mailbox value is null.");
   }
   return cmd;
 }

 /** Issues an IMAP command and returns an Imap4Cmd object to interrogate
  * the response to.
  * 
  *  @param imapCmd String version of an actual IMAP command to issue.
  *  
  *  @return New Imap4Cmd object.
  */ 
 public synchronized Imap4Cmd issueCmd(String imapCmd)
 {
   return issueCmd(imapCmd, null);
 }

 /** Issues an IMAP command whose last argument is a literal, as APPEND's 
  * message is.  The command line ends in the literal's size, {n}, and the
  * literal follows only once the server answers with a "+" line; a NO or
  * BAD answer instead closes the command with the literal unsent.
  * 
  *  @param imapCmd String version of the IMAP command, without the literal.
  *  @param literal The literal's text, one char per byte, or null for none.
  *  
  *  @return New Imap4Cmd object.
  */ 
 public synchronized Imap4Cmd issueCmd(String imapCmd, String literal)
 {
   Imap4Cmd cmd = new Imap4Cmd(genCmdNumber());
   DataOutputStream out = null;
   String cmdText = new String(cmd.getCmdID()+" "+imapCmd);
   if(literal != null) {
     cmdText = cmdText+" {"+literal.length()+"}";
   }
   if(socket != null) {
     try {
       out = new DataOutputStream(socket.getOutputStream());
       // A NOOP command may need to be issued prior to the 
       // real command (like when debugging)...
       if(noop == true) {
         issueNoopCommand();
       }
       // Our Imap4 object doesn't forcibly direct a response 
       // back to the folder, we'll let that be handled by the
       // thread that is always running when sockets are connected...   
       setDebugText(cmdText);
       openCmds.addElement(cmd);
       out.writeBytes(cmdText+"\r\n");
       for(int i=0;literal != null && cmd.getStatus() != Imap4Cmd.CLOSED && i < Imap4.getIdleTime()*4; i++) {
         if(cmd.getSize() > 0 && cmd.get(cmd.getSize()-1).startsWith("+")) {
           out.writeBytes(literal+"\r\n");
           break;
         }
         Sleep(250);
       }
       monitorCmd(cmd);
     } catch(IOException e) {
       setException(e.toString());
     }
   } else {
     setException("IMAP4 Command issued while not connected.");
   }   
   return cmd;
 }

 /** Issues an IMAP NOOP command and returns an Imap4Cmd object to interrogate
  * the response to.  This method can use to cycle the connection if required. 
  * 
  * @return New Imap4Cmd object.
  */ 
 public synchronized Imap4Cmd issueNoopCommand()
 {
   Imap4Cmd cmd = new Imap4Cmd(genCmdNumber());
   DataOutputStream out = null; 
   String cmdText = new String(cmd.getCmdID()+" NOOP");
   if(socket != null) {
     try {
       out = new DataOutputStream(socket.getOutputStream());
       // Our Imap4 object doesn't forcibly direct a response 
       // back to the folder, we'll let that be handled by the
       // thread that is always running when sockets are connected...   
       setDebugText(cmdText);
       openCmds.addElement(cmd);
       out.writeBytes(cmdText+"\r\n");
       monitorCmd(cmd);
     } catch(IOException e) {
       setException(e.toString());
     }
   } else {
     setException("IMAP4 Command issued while not connected.");
   }   
   return cmd;
 }
   
 /** Formats a command argument as an IMAP4 quoted string, escaping
  * backslashes and double quotes.
  */
 static String quote(String text) throws Imap4Exception
 {
   if(text.indexOf('\r') >= 0 || text.indexOf('\n') >= 0) {
     throw new Imap4Exception("Line breaks are not allowed in IMAP4 arguments.");
   }
   StringBuffer sb = new StringBuffer(text.length()+2);
   sb.append('"');
   for(int i=0;i < text.length();i++) {
     char c = text.charAt(i);
     if(c == '\\' || c == '"') {
       sb.append('\\');
     }
     sb.append(c);
   }
   sb.append('"');
   return sb.toString();
 }

 private String genCmdNumber()
 {
   String text = new String("J"+pad(++cmdIndex,'0',5));
   return text;
 }  

 private static String pad(int number, char pad, int size)
 {
   String text = new String(""+number);
   // Left-pad with the pad character up to the requested size
   while(text.length() < size) {
     text = new String(pad+text);
   }  
   return text;  
 }

 private void monitorCmd(Imap4Cmd cmd)
 {
   int cnt=Imap4.getIdleTime()*4;
   int recs=0;
   for(int i=0;cmd.getStatus() != Imap4Cmd.CLOSED && i < cnt; i++) {
   	 // We're still waiting for a response and records are 
   	 // still qualifying...
   	 if(recs != cmd.getSize()) {
   	   i=0; // Reset counter...!
   	   recs=cmd.getSize();
   	 }
   	 Sleep(250);
   }
   if(cmd.getStatus() != Imap4Cmd.CLOSED) {
     // No response...Timed out...
     cmd.setStatus(Imap4Cmd.TIMEOUT);
   }
 }
  
 private void Sleep(long milliseconds)
 {
   try {
     Thread.sleep(milliseconds);
   } catch(InterruptedException e) {
     System.out.println("Sleeping interrupted...");
   }    
 }
 
 private void startResponseThread() 
 {
   respThread = new Imap4ResponseThread(this);
   respThread.start();   
 }
 
 private void closeResponseThread()
 {
   if(respThread != null) {
     respThread.interrupt(); // Ends once the socket below is closed...!
     respThread = null;
   }
   if(socket != null) {
   	 try {
   	   socket.close(); // Close the old socket...so no one picks it up...!
   	 } catch(IOException e2) {
   	   setException(e2.toString());
   	 }
     socket = null;
   }  
 }  

}
