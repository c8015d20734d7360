/*
 * Holds the parts of one outgoing message. Addresses, subject, body, attachments, persona and send
 * options are public fields that callers fill in directly. Extra header lines are kept in order in
 * a private list, which callers reach through addHeader, headerSize and getHeader. getFrame
 * supplies a window, falling back to the jstreet parent.
 */
package dalviro.mailer;

import java.awt.Frame;
import java.io.File;
import java.util.Vector;

public class OutboxMessage {

        // popfile information
    public  File        popfile         = null;

    // header items
    public  String      fromaddr        = null;
    public  String      toaddr          = null;
    public  String      folder          = null;
    public  String      subject         = null;
    public  String      body            = null;
    public  String      tagline         = null;
    public  String      attachments     = null;
    public  String      ref             = null;

    // other data
    public  Persona     persona         = null;
    public  boolean     wordwrap        = true;
    public  boolean     draft           = false;
    public  boolean     print           = false;
    public  boolean     sendImmediate   = false;
    public  boolean     sendExit        = false;
    public  boolean     bounce          = false;
    private jstreet        parent          = null;
    public  Frame       frame           = null;
    public  int         msgtype         = 0;
    public  int         encoding        = 1;
    public  int         wordwrapvalue   = -1;
    public  int         addrapproach    = 0;
    public  FolderItem  outbasket       = null;
    private Vector      header;

    public OutboxMessage(jstreet parent) {
        this.parent     =   parent;
        // Only toaddr, subject and body start as empty strings; the other text fields stay null
        // until they are set.
        toaddr          =   new String("");
        subject         =   new String("");
        body            =   new String("");
        header          =   new Vector();
        }

    public void addHeader(String line) {

        header.addElement(line);
        }

    public int headerSize() {

        return header.size();
        }
        
    public String getHeader(int val) {

        String text = "";
        
        // An index out of range, including any index on an empty list, returns an empty string
        // instead of throwing.
        if (val >= 0 && val < header.size())
            text = (String)header.elementAt(val);
        return text;
        }

    public Frame getFrame() {
        // An explicitly assigned frame wins; otherwise the jstreet parent is returned, which
        // therefore has to be a Frame.
        if (frame != null)
            return frame;
        return parent;
        }

    public jstreet getParent() {

        return parent;
        }

    }
