/*
 * Opens a TCP socket to server and port on a separate thread; callers start the thread and read
 * getSocket once it has finished.
 */
package dalviro.mailer;

import java.awt.Frame;
import java.io.IOException;
import java.net.Socket;

/**
 * Connect socket thread is created to make a connection to a host and a port
 * through a socket.
 */
public class ConnectSocketThread extends Thread {
   int    port;
   Frame  parent;
   String server;
   // Return socket.
   Socket socket = null;

   /**
    * The constructor which stores a reference to a instance of
    * <code>Frame</code> which calling object is using.  The specified
    * server name and port number are assigned.
    */
   public ConnectSocketThread(Frame parent, String server, int port) {
      this.parent = parent;
      this.server = server;
      this.port   = port;
      socket = null;
   }

   /**
    * Returns a socket if one was created, or null if one was not created.
    */
   public Socket getSocket() {
      // Null until run has created the socket, and it stays null if the connection failed.
      return socket;
   }

   /**
    * The run method tries to create a socket with the specified server and port.
    */
   public void run() {
      setPriority(Thread.NORM_PRIORITY);
      try {
         socket = new Socket(server, port);
      } catch (IOException e) {
         // On failure the error is shown in a message box and socket is left null, so callers must
         // check getSocket for null. A caller that gave up waiting has interrupted the thread and
         // shown its own time-out message, so no box is shown then.
         if (!isInterrupted())
            new MsgBox(parent, "Error: "+e);
      }
   }

}
