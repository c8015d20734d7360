package dalviro.mail;

import java.net.Socket;

/**
 * Used to open a socket to an IMAP4 server.<P>
 * 
 * The Imap4 object is responsible for creating an Imap4Connect object
 * to perform the actual work of creating the IMAP4 server connection.  
 * The socket representing the connection to the IMAP4 server is 
 * maintained in the Imap4 object.  If a failure occurs, then an 
 * Imap4Exception describing it is thrown.
 * 
 */
public class Imap4Connect
{
  //-------------------------------------------------------------------
  // Imap4Connect private field declarations
  //-------------------------------------------------------------------
  private Imap4 imap;

  //-------------------------------------------------------------------
  // Constructors
  //-------------------------------------------------------------------
  Imap4Connect(Imap4 caller)
  {
    this.imap = caller;
  }

  //-------------------------------------------------------------------
  // Setter and getter methods
  //-------------------------------------------------------------------
  
  /** Public method that is available for creating an IMAP4 socket. <P>
   * 
   * When successful, the Imap4 object's socket field will contain a 
   * socket representing the IMAP4 connection.<P>  
   * 
   * @return true when the Imap4 object's socket is set with a live socket
   *         representing a connection to an IMAP server.
   * @throws Imap4Exception if the connection attempt failed or timed out.
   */
  public boolean connect()  throws Imap4Exception
  {
    boolean ret_code = false;
    
    imap.setText("Connecting to IMAP4 Server ["+imap.getServer()+"]...");
    
    imap.setDebugText("Connecting to ["+imap.getServer()+" port: "+
                      imap.getPort()+"]");
    Socket socket = connectSocket();
    if(socket != null) {
      ret_code = true;
      imap.setSocket(socket);
      imap.setDebugText("Connect attempt successful.  Connected to ["+
                        socket.getInetAddress().toString()+"].");                      
    } else {
      throw new Imap4Exception("Connect attempt failed.");
    }  
    return ret_code;
  }  

  public String getServer()
  {
    return imap.getServer();
  }
  
  public int getPort()
  {
    return imap.getPort();
  }    

  //-------------------------------------------------------------------
  // Private methods
  //-------------------------------------------------------------------
  
  /** Private method used to manage the detection and termination of a 
   * connection attempt that times out.   The timeout is taken from
   * Imap4.getConnectTime().<P>
   */
  private Socket connectSocket() throws Imap4Exception
  {
    Socket socket = null;
    ConnectSocketThread thread = new ConnectSocketThread(this);
    String oldText = imap.getText();
    try {
      int i=0;  
      // Start the thread
      thread.start();
      for(i=Imap4.getConnectTime();i > 0; i--) {
        thread.join(1000);  // Give each loop 1000ms to finish...final test...
        imap.setText(oldText+" [Timeout in: "+i+" seconds]");
        if(thread.isAlive() == false) {
          break;
        }
      }
      imap.setText(oldText);
      if(thread.isAlive() == true) {
        thread.interrupt();
        throw new Imap4Exception("Connection attempt timed out after "+
        		                 Imap4.getConnectTime()+" seconds.");
      } else {
        socket = thread.getSocket();
      }
    } catch(InterruptedException e) {
      // Thread interrupted...
      imap.setException(e.toString());
    }
    return socket;
  }
}
