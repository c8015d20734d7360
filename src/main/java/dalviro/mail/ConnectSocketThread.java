package dalviro.mail;

import java.io.IOException;
import java.net.Socket;

/**
 * Used to create an IMAP4 socket.  <P>
 * 
 * Used internally by Imap4Connect to allow monitoring the setup 
 * of an IMAP4 socket (thus preventing hangs).  <P>
 */
class ConnectSocketThread extends Thread
{
  //-------------------------------------------------------------------
  // Private data fields
  //-------------------------------------------------------------------
  private Imap4Connect connect;
  private Socket socket;  

  //-------------------------------------------------------------------
  // Constructors
  //-------------------------------------------------------------------
  ConnectSocketThread(Imap4Connect caller)
  {
    connect = caller;
  }

  //-------------------------------------------------------------------
  // Class methods
  //-------------------------------------------------------------------
  /** Used to retrieve the newly created socket.  <P>
   * 
   *  @return The socket connect by the parent Imap4 object.
   */ 
  public Socket getSocket()
  {
    return socket;
  }

  /** Launches a thread that will create a new socket connection and
   * set it to the parent object.
   */ 
  public void run()
  {
    setPriority(Thread.NORM_PRIORITY);
    try {
      socket = new Socket(connect.getServer(),connect.getPort());       
    } catch(IOException e) {
      System.out.println(e.toString());
    }
  }
}
