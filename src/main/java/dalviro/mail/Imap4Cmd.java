package dalviro.mail;

import java.util.Vector;

/**
 * Used to contain information relating to an IMAP4 command.<P> 
 * The Imap4 object will return a reference to this object for 
 * every IMAP4 command issued.  <P>
 * 
 * Response lines are added to this object.  A line that starts with the
 * command's tag followed by OK, NO or BAD closes the command and sets its
 * result; all other lines are kept as the response text, available through
 * the <B>get()</B> and <B>getSize()</B> methods.<P>
 */
public class Imap4Cmd
{
  //-------------------------------------------------------------------
  // Send status value control constants
  //-------------------------------------------------------------------
  final static int OPEN    = 0; 
  final static int CLOSED  = 1; 
  final static int TIMEOUT = 2; 
 
  //-------------------------------------------------------------------
  // Send command return value constants
  //-------------------------------------------------------------------  
  final static int NONE    = 0;  
  final static int OK      = 1;  
  final static int NO      = 2;
  final static int BAD     = 3;
  
  //-------------------------------------------------------------------
  // Instance fields
  //-------------------------------------------------------------------
  private String cmdID = null;
  private String resp = null;
  private Vector text;
  private int status = OPEN;
  private int result = NONE;

  //-------------------------------------------------------------------
  // Constructors
  //-------------------------------------------------------------------
  
  Imap4Cmd(String cmdID)
  {
    this.cmdID = new String(cmdID);
    text = new Vector();
  }
  
  //-------------------------------------------------------------------
  // Public methods
  //-------------------------------------------------------------------
  
  /** Used to return the tag identifier assigned to an IMAP4 command.  <P>
   * 
   *  @return CMD identifier (i.e. TAG) for the command linked 
   *          to this object.
   */
  public String getCmdID()
  {
    return cmdID;
  }

  /** Used to set the status of an IMAP4 command.  <P> 
   * The Imap4 object updates this value when it determines that a 
   * timeout event has occurred.<P>
   * 
   * @param status Value representing the current "open" status of the 
   *               IMAP4 command (OPEN, CLOSED, TIMEOUT). 
   */
  protected void setStatus(int status)
  {
    this.status = status;
  }
  
  /** Used to return the status of an IMAP4 command.  <P> 
   * This does nothing more than report the status of the actual 
   * IMAP4 command.<P>
   * 
   * @return Value representing the current "open" status of the 
   *         IMAP4 command (OPEN, CLOSED, TIMEOUT). 
   */
  public int getStatus()
  {
    return status;
  }  
  
  /** Used to return the resultant value of an IMAP4 command.  <P> 
   * The applies to those commands that return either an OK, NO, 
   * or a BAD response back as they final response received.
   * 
   * @return Resultant value of an IMAP command response.  The result
   * can either be OK, NO, BAD or (if no response is set) NONE.
   */  
  public int getResult()
  {
    return result;
  }
  
  /** Used to return the size of the parsed response received for 
   * an executed IMAP4 command.  <P> 
   * This does nothing more than report the size of the actual 
   * response from the IMAP4 command.<P>
   * 
   * @return Number of lines in the parsed IMAP4 response for 
   *         this command.
   */  
  public int getSize()
  {
    return text.size();
  }
  
  public String get(int indx)
  {
    String text = null;
    if(indx >= 0 && indx < this.text.size()) {
      text = (String)this.text.elementAt(indx);
    }  
    return text;
  }
  
  public String getResponse()
  {
    String resp = this.resp;
    if(resp == null) {
      // Generate one...
      switch(this.status) {
        case OPEN:
          resp = new String("IMAP4 Command is still awaiting a response.");
          break;
        case CLOSED:
          resp = new String("IMAP4 Command was closed with no response.");
          break;          
        case TIMEOUT:
          resp = new String("IMAP4 Command timeout after ["+Imap4.getIdleTime()+
                            "] seconds.");
          break;
      }
    }  
    return resp;
  }
  
  //-------------------------------------------------------------------
  // Protected methods
  //-------------------------------------------------------------------

  /** Used internally to add a detected response line to this object.
   * A line tagged with this command's identifier and an OK, NO or BAD
   * status closes the command; any other line is kept as response text.<P>
   * 
   * @param response A response line received from the IMAP server.
   */  
  protected void add(String response)
  {
    boolean go = true;
    // First determine if the response starts with the matching
    // command tag, if so it should be saved...
    if(response.startsWith(cmdID+" ") == true) {
      String line = new String(response.substring(cmdID.length()+1).toUpperCase());
      if(line.startsWith("BAD") == true) {
        // We're all done...
        go = false;
        result = BAD;
        resp = response;
        status = CLOSED;
      } else if(line.startsWith("OK") == true) {
        // We're all done...
        go = false;
        result = OK;
        resp = response;
        status = CLOSED;
      } else if(line.startsWith("NO") == true) {
        // We're all done...
        go = false;
        result = NO;
        resp = response;
        status = CLOSED;
      }      	       	
    }
    if(go == true) {
      text.addElement(response);
    }  
  }
}
