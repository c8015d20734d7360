/*
 * Holds one mail message's header fields and its size, folder and file name, filled either from a
 * saved file or from a live POP3 exchange. The File constructor goes through ParsePopFile, which
 * reads only the headers. The stream constructors and getMessage go through ReadMessage, which
 * sends LIST to learn the size and then RETR or TOP. It then calls readHeaders to parse the header
 * lines and, when a BufferedWriter is set, readBody to stream the rest to it while updating a
 * progress Label. The fields in, out, bwrite, textbox, thread and maxBytes must be set before
 * ReadMessage runs, because every reading method uses them directly.
 */
package dalviro.mailer;

import java.awt.Frame;
import java.awt.Label;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

/**************************************************************************/
/*                                                                        */
/* The J Street Pop3 Mailer                                               */
/*                                                                        */
/**************************************************************************/
/*                                                                        */
/* Module:       MailMsg.java                                             */
/*                                                                        */
/* Description:  Handles an individual message                            */
/*                                                                        */
/**************************************************************************/
public class MailMsg
{
  private String   to;            // Who the message is to
  private String   cc;            //    "   "     "    " cc
  private String   bcc;           //    "   "     "    " bcc
  private String   from;          // Who the message is from
  private String   subject;       // What the subject is
  private String   date;          // Date/time of mail
  private String   popfile;       // Name of file we read mail in from
  private String   folder;        // Folder to save the mail to
  /**
   * Shared between ReadMessage and readHeaders; after readHeaders returns it holds the line that
   * ended the header loop.
   */
  private String   inchar;        // Hold a read-in line
  private long     bytes;         // How many bytes long
  private long     msgnum;        // The msg id number
  private BufferedReader in;      // Where to read data from
  private DataOutputStream out;   // Where to write data to
  private BufferedWriter bwrite;  // Where data gets written to
  private boolean  body;
  /**
   * Becomes true only when the size limit forced a TOP and the notice was written to bwrite; read
   * back through getLarge.
   */
  private boolean  isLarge;
  private boolean  headersOnly;
  private Frame    frame;
  private Label    textbox;
  /**
   * Zero or less disables the size limit; a message whose LIST size is at or above this value is
   * fetched with TOP instead of RETR.
   */
  private int      maxBytes = 0;
  /**
   * When non-null its stop flag is polled on every header line and every body block, so setting it
   * cancels the download part way.
   */
  public  DownLoadMail thread;

/**************************************************************************/
/* MailMsg                                                                */
/**************************************************************************/
  public MailMsg(Frame Parent, File the_file)
  {
    // Parses only the headers of a saved message; bwrite stays null, so nothing is written and no
    // progress is shown.
    isLarge   = false;
    frame     = Parent;
    to        = new String("");
    cc        = new String("");
    bcc       = new String("");
    from      = new String("");
    subject   = new String("");
    date      = new String("");
    folder    = new String("");

    // Stores the absolute path here, whereas setPopfile keeps only the name after the last
    // separator.
    popfile = new String(the_file.getAbsolutePath());

    ParsePopFile(the_file);
  }

  public MailMsg(Frame Parent, BufferedReader InStream, DataOutputStream OutStream, int msgid, boolean wantBody)
  {
    // With no BufferedWriter, ReadMessage parses headers only and skips readBody; maxBytes is
    // still 0 here, so RETR is always sent.
    isLarge   = false;
    in        = InStream;
    out       = OutStream;
    body      = wantBody;
    msgnum    = msgid;
    frame     = Parent;
    to        = new String("");
    cc        = new String("");
    bcc       = new String("");
    from      = new String("");
    subject   = new String("");
    date      = new String("");
    popfile   = new String("");
    folder    = new String("");

    ReadMessage();
  }

  public MailMsg(Frame Parent, BufferedReader InStream, DataOutputStream OutStream, int msgid, BufferedWriter bwtemp, Label tbox)
  {
    // Writes the whole message to bwtemp and shows progress in tbox; thread stays null, so this
    // download cannot be cancelled.
    isLarge   = false;
    in        = InStream;
    out       = OutStream;
    bwrite    = bwtemp;
    msgnum    = msgid;
    frame     = Parent;
    textbox   = tbox;
    to        = new String("");
    cc        = new String("");
    bcc       = new String("");
    from      = new String("");
    subject   = new String("");
    date      = new String("");
    popfile   = new String("");
    folder    = new String("");

    ReadMessage();
  }

  public MailMsg()
  {
    // Empty message whose fields the caller fills through the setters.
    isLarge   = false;
    to        = new String("");
    cc        = new String("");
    bcc       = new String("");
    from      = new String("");
    subject   = new String("");
    date      = new String("");
    popfile   = new String("");
    folder    = new String("");
  }

  public void setMaxBytes(int i)
  {
	// Only takes effect if called before getMessage, since ReadMessage checks it when it sends
	// RETR or TOP.
	maxBytes = i;
  }

/**************************************************************************/
/* getMessage                                                             */
/**************************************************************************/
  public void getMessage(Frame Parent, BufferedReader InStream, DataOutputStream OutStream, int msgid, BufferedWriter bwtemp, Label tbox, DownLoadMail thr_ref)
  {
    in        = InStream;
    // Header fields are not reset here, and readHeaders fills only fields that are still empty, so
    // each call needs a fresh or empty object.
    out       = OutStream;
    bwrite    = bwtemp;
    msgnum    = msgid;
    frame     = Parent;
    textbox   = tbox;
    thread    = thr_ref;

    ReadMessage();
  }

/**************************************************************************/
/* setHeadersOnly                                                         */
/**************************************************************************/
  public void setHeadersOnly(boolean val)
  {
    headersOnly = val;
  }

/**************************************************************************/
/* getSubject                                                             */
/**************************************************************************/
  public String getSubject()
  {
    return subject;
  }

/**************************************************************************/
/* getFrom                                                                */
/**************************************************************************/
  public String getFrom()
  {
    return from;
  }

/**************************************************************************/
/* setFolder                                                              */
/**************************************************************************/
  public void setFolder(String fold)
  {
    folder = new String(fold);
  }

/**************************************************************************/
/* getFolder                                                              */
/**************************************************************************/
  public String getFolder()
  {
    return folder;
  }

/**************************************************************************/
/* setPopfile                                                             */
/**************************************************************************/
  public void setPopfile(String fname)
  {
    // Keeps the text after the last separator, e.g. "/mail/in/123.pop" becomes "123.pop"; a
    // separator at index 0 or 1 keeps the whole string, so "/x.pop" stays "/x.pop".
    int spot = fname.lastIndexOf(File.separator);

    if (spot > 1)
      popfile = new String(fname.substring(spot+1));
    else
      popfile = new String(fname);
  }

/**************************************************************************/
/* getPopfile                                                             */
/**************************************************************************/
  public String getPopfile()
  {
    return popfile;
  }

/**************************************************************************/
/* getTo                                                                  */
/**************************************************************************/
  public String getTo()
  {
    return to;
  }

/**************************************************************************/
/* getCc                                                                  */
/**************************************************************************/
  public String getCc()
  {
    return cc;
  }

/**************************************************************************/
/* getBcc                                                                 */
/**************************************************************************/
  public String getBcc()
  {
    return bcc;
  }

/**************************************************************************/
/* getDate                                                                */
/**************************************************************************/
  public String getDate()
  {
    return date;
  }

/**************************************************************************/
/* getBytes                                                               */
/**************************************************************************/
  public long getBytes()
  {
    return bytes;
  }

/**************************************************************************/
/* setBytes                                                               */
/**************************************************************************/
  public void setBytes(long size)
  {
    bytes = size;
  }

/**************************************************************************/
/* ReadMessage                                                            */
/**************************************************************************/
  private boolean ReadMessage()
  {
	  // Label text from before the download; each progress update appends to it so the caller's
	  // text is kept.
	  String   oldMsg = new String("");
	  long     read   = 0L;
	  boolean  ret_code = true;
	  boolean  largeNote = false;

	try {
		// LIST must be sent and answered before RETR or TOP, because both replies come back on the
		// same reader and would interleave otherwise.
		bytes = readBytes(msgnum);

		// E.g. maxBytes 50000 and a LIST size of 80000 sends "TOP n 1", which returns the headers
		// plus one body line.
		if (maxBytes > 0 && bytes >= maxBytes)
			largeNote = true;

		if (largeNote)
			out.writeBytes("TOP " + msgnum + " 1\r\n");
		else
			out.writeBytes("RETR " + msgnum + "\r\n");

		// A status line starting with '+' means success; any other reply returns false without
		// reading further.
		inchar = in.readLine();

		if ((inchar != null) && (inchar.length() > 0) && (inchar.charAt(0) == '+'))
		{
			// oldMsg is captured only when writing, since the textbox is updated only in that
			// case.
			if (bwrite != null)
				oldMsg = new String(textbox.getText());

			read = readHeaders(oldMsg);

			// readBody continues the count returned by readHeaders, so the percentage covers
			// headers and body together. Without a writer the rest of the reply is read up to its
			// "." line and dropped, so the next command gets its own reply.
			if (bwrite != null)
				read = readBody(oldMsg, read);
			else
				while ((inchar != null) && (inchar.compareTo(".") != 0) && (thread == null || !thread.stop))
					inchar = in.readLine();

			if (subject.length() == 0)
				subject = "no subject";

			// The notice goes after the partial content already written; isLarge lets callers know
			// the message was cut short.
			if (largeNote && bwrite != null)
            {
				bwrite.write(
                "\n\n<html><body><hr>\n" +
                "<center>ATTENTION: This notice was added by The J Street Mailer.</center>\n" +
                "<center><hr width=200></center>\n" +
              	"The remainder of this message has been left on your server because its \n" +
              	"size [" + bytes + " bytes] exceeds the limit imposed in your General Settings [" + maxBytes + " \n" +
              	"bytes]. Please use the \"Preview Mail\" option to view the mail remaining on " +
              	"your message server.\n<hr>\n");
                isLarge = true;
            }
		}
		else
			ret_code = false;
	}
	catch (IOException e) { new MsgBox(frame, "Error" + e); }

    // An IOException is shown in a MsgBox but leaves ret_code true; only a non-'+' status line
    // returns false.
    return ret_code;
  }

/**************************************************************************/
/* isLarge                                                                */
/**************************************************************************/
  public boolean getLarge()
  {
      return isLarge;
  }

/**************************************************************************/
/* readBytes                                                              */
/**************************************************************************/
    private long readBytes(long msgnum)
    {
        // Sends "LIST n" and takes the number after the last space of the reply, e.g. "+OK 3 1520"
        // gives 1520.
        String text;
        long bytes=0;
  
        try
        {
            out.writeBytes("LIST " + msgnum + "\r\n");
            text = in.readLine();
  
            if (text != null && text.length()>0 && text.charAt(0) == '+')
                bytes = Long.valueOf(text.substring(text.trim().lastIndexOf(' ')).trim()).longValue();
        }
        catch (IOException e) { new MsgBox(frame, "Error"+e); }
  
        // Returns 0 on a non-'+' reply or an IOException, which makes the progress text show raw
        // byte counts instead of a percentage.
        return bytes;
    }

/**************************************************************************/
/* readHeaders                                                            */
/**************************************************************************/
  private long readHeaders(String oldMsg)
  {
    // These flags record which address header the previous line began, so that indented
    // continuation lines are added to it.
    boolean   toAddressOn  = false;
    boolean   ccAddressOn  = false;
    boolean   bccAddressOn = false;
    long      read = 0;
    String    check;
    int       i;
    int       cnt=0;

    try {
		// The loop ends at end of stream, at a lone "." ending the server reply, at the blank line
		// before the body, or when thread.stop is set.
		do { 
			inchar = in.readLine();
	
			if (inchar != null)
			{
				// Adds 2 for the CRLF that readLine strips, so a 40-character line counts as 42
				// bytes.
				read = read + (long) inchar.length() + 2;
	
				if (bwrite != null)
				{
					if (cnt == 0 || cnt % 3 == 0)
					{
						// With an unknown size the raw count is shown; otherwise a percentage,
						// e.g. 500 of 2000 shows 25%, and no update is made once read passes
						// bytes.
						if (bytes == 0)
							textbox.setText(oldMsg + " (" + read + " bytes) " + from);
						else if (read <= bytes)
							textbox.setText(oldMsg + " (" + (int)(((double) read / (double) bytes) * 100.0) + "% of " + bytes + ") " + from);
					}
	
					cnt++;
					// Every header line is written with "\n", including the blank line that ends
					// the loop.
					bwrite.write (inchar + "\n");
				}
	
				check = inchar.toLowerCase();
	
				// A line starting with a space or tab continues the previous To, Cc or Bcc header;
				// its leading whitespace is stripped and it is joined with one space.
				if (toAddressOn && (check.startsWith(" ") || check.startsWith("\t")))
				{
					for (i=0; i < inchar.length() && (inchar.charAt(i) == ' ' || inchar.charAt(i) == '\t'); i++);
	
					to = new String(to + " " + inchar.substring(i));
				}
				else if (ccAddressOn && (check.startsWith(" ") || check.startsWith("\t")))
				{
					for (i=0; i < inchar.length() && (inchar.charAt(i) == ' ' || inchar.charAt(i) == '\t'); i++);
	
					cc = new String(cc + " " + inchar.substring(i));
				}
				else if (bccAddressOn && (check.startsWith(" ") || check.startsWith("\t")))
				{
					for (i=0; i < inchar.length() && (inchar.charAt(i) == ' ' || inchar.charAt(i) == '\t'); i++);
	
					bcc = new String(bcc + " " + inchar.substring(i));
				}
				else
				{
					// Any line that is not a continuation ends folding for all three address
					// headers.
					toAddressOn  = false;
					ccAddressOn  = false;
					bccAddressOn = false;
	
					// Names are matched case-insensitively and only the first occurrence is kept;
					// the offset skips the name, colon and one space, e.g. "Subject: Hi" gives
					// "Hi", and a line no longer than that prefix is ignored.
					if (from.length() == 0 && check.startsWith("from:") && inchar.length() > 6)
						from = inchar.substring(6);
					else if (to.length() == 0 && check.startsWith("to:") && inchar.length() > 4)
					{
						toAddressOn = true;
						to = inchar.substring(4);
					}
					else if (cc.length() == 0 && check.startsWith("cc:") && inchar.length() > 4)
					{
						ccAddressOn = true;
						cc = inchar.substring(4);
					}
					else if (bcc.length() == 0 && check.startsWith("bcc:") && inchar.length() > 5)
					{
						bccAddressOn = true;
						bcc = inchar.substring(5);
					}
					else if (subject.length() == 0 && check.startsWith("subject:") && inchar.length() > 9)
						subject = inchar.substring(9);
					else if (date.length() == 0 && check.startsWith("date:") && inchar.length() > 6)
						date = inchar.substring(6);
				}
			}
		}
		while ((inchar != null) && (inchar.compareTo(".") != 0) && (inchar.trim().length() > 0) && (thread == null || !thread.stop));
    }
    catch (IOException e) { new MsgBox(frame, "Error"+e); }

    // Returns the byte count so far, so readBody can continue it.
    return read;
  }

/**************************************************************************/
/* readBody                                                               */
/**************************************************************************/
  private long readBody(String oldMsg, long read)
  {
    // Reads raw 1024-character blocks rather than lines, so the count includes line endings and
    // the terminator has to be found in the text itself.
    char[] buffer = new char[1024];
    int    buflen = 0;
    int    cnt    = 0;
    String note   = "";
    String end    = "";

    try {
		while (true)
		{
			buflen = in.read(buffer, 0, buffer.length);
	
			if (buflen > 0)
			{
				cnt++;
				read = read + buflen;
	
				if (bytes == 0)
					textbox.setText(oldMsg + " (" + read + " bytes) " + from);
				else if (read <= bytes)
					textbox.setText(oldMsg + " (" + (long)(((double) read / bytes) * 100.0) + "% of " + bytes + ")-" + from);
	
				// note collects text not yet written to bwrite.
				note = new String (note + new String(buffer, 0, buflen));
	
				// end holds the tail used to detect the terminator; a reply ending "...\r\n.\r\n"
				// matches "\n.\r\n".
				if (note.length() > 10)
					end = new String (note.substring (note.length()-10));
				else
					end = new String (end + note);
	
				// Write it out in ~40K chunks so we don't overload the box
				if (note.length() > 40000 && note.endsWith("\n"))
				{
					// Writing in 40000-character chunks keeps note from holding the whole message.
					bwrite.write(fixMessage(note));
					note = null;
					note = new String("");
				}
			}
			
			// Stop at the terminating "." line, at end of stream, or when cancelled
			if (end.endsWith ("\n.\r\n") || end.endsWith ("\n.\n") || (cnt <= 1 && (end.equals (".\r\n") || end.equals (".\n"))) ||
				(thread != null && thread.stop) || buflen < 0)
			{
				bwrite.write(fixMessage(note));
				break;
			}
		}
    }
    catch (IOException e) { new MsgBox(frame, "Error"+e); }

    note=null;
    return read;
  }

/**************************************************************************/
/* fixMessage                                                             */
/**************************************************************************/
  public static String fixMessage(String msg)
  {
    // Removes every '\r' and every '.' at index 0 or right after a '\n', e.g. "a\r\n..b\r\n.\r\n"
    // becomes "a\n.b\n\n".
    StringBuffer obuff = new StringBuffer(1024);
    char tchar='\0';

    for (int i=0;i<msg.length(); i++)
    {
      tchar = msg.charAt(i);

      switch(tchar)
      {
         case '.':
            // The check uses the input string, so the preceding '\n' still counts even though a
            // '\r' before it is dropped from the output.
            if (i == 0 || msg.charAt(i-1) == '\n')
              continue;
            break;
         case '\r':
            continue;
         default:
            break;
      }

      obuff.append(tchar);
    }

    return obuff.toString();
  }

/**************************************************************************/
/* ParsePopFile                                                           */
/**************************************************************************/
  private void ParsePopFile (File the_file)
  {
    try {
		// bytes is the file length here, not a server size.
		bytes = the_file.length();
		in = new BufferedReader(new java.io.InputStreamReader(new java.io.FileInputStream(the_file.getAbsolutePath()), "8859_1"));
		// bwrite is null on this path, so readHeaders only fills the header fields.
		readHeaders("");
		in.close();
    }
    catch (IOException e) { new MsgBox(frame, "Error"+e); }
  }
}
