/*
 * Downloads the messages in one IMAP mailbox into local files and hands them to the inbox. GetMail
 * starts a DownLoadImapMail worker for this object; goGetMail takes that worker and checks its
 * stop field between steps. For each message, goGetMail may mail-map it, skip UIDs already seen,
 * cap its size, write it to a generated file, record its UID, delete it on the server, run the
 * filters and add what survives to the inbox. It then saves the UID list, expunges deleted
 * messages, closes the connection and calls parent.RetrieveComplete. Notes, Filtered and
 * Downloaded report the counts from the last run.
 */
package dalviro.mailer;

import java.awt.Frame;
import java.awt.Label;
import java.io.File;

public class ImapRetrieve
{
   private String server;
   private String userid;
   private String password;
   private dalviro.mail.Imap4 imap;
   private dalviro.mail.Imap4Folder folder;

   private int notes;
   private int filtered;
   private int downloaded;
   private int port;
   /**
    * Zero means no size limit; a message is capped only when maxBytes is above zero.
    */
   private int maxBytes;
   private int connectTime = 60;
   private int lastMessage;
   private String mailbox = new String("");

   private String inchar = new String("");
   private jstreet parent;
   private DownLoadImapMail downloadmail;
   private File popname;
   private File currentPopfile;
   private NoteList notelist;
   private boolean deleteMessages;
   private boolean stop;
   private boolean newonly = false;
   private boolean active;

   ImapRetrieve(jstreet parent, NoteList notelist, String serv, String user, String pw, int pnum)
   {
      server = serv;
      userid = user;
      password = pw;
      port = pnum;
      this.parent = parent;
      this.notelist = notelist;
      active = true;
	  setTimeout();
   }

   public void setMailBox(String mailbox)
   {
        this.mailbox = new String(mailbox);
   }

   private void setTimeout()
   {
	   try
	   {
	   		// A missing or non-numeric profile value raises NumberFormatException, and the timeout
	   		// falls back to 60.
	   		connectTime = Integer.valueOf(
				parent.getProfile().ReadString(SettingsGeneral.SAVEGENERAL,SettingsGeneral.POPTIMEOUT,"60")).intValue();

	   } catch (NumberFormatException e)
	   {
	   		connectTime = 60;
	   }
   }

   public void setStop(boolean val)
   {
   		stop = val;
   }

   public void setMaxKiloBytes(int maxBytes)
   {
      // Converts kilobytes to bytes; for example, 50 becomes 51200.
      this.maxBytes = maxBytes * 1024;
   }

   public void setNewOnly(boolean newonly)
   {
   		this.newonly = newonly;
   }

   public void setDelete(boolean val)
   {
   		deleteMessages = val;
   }

   public int Notes()
   {
      return notes;
   }

   public int Filtered()
   {
      return filtered;
   }

   public int Downloaded()
   {
      return downloaded;
   }

   public void GetMail(jstreet parent, Label text, File file)
   {
		downloadmail = new DownLoadImapMail(this,parent,text,file);
     	downloadmail.start();
   }

   /**
    * This only signals the worker and drops the reference; the worker stops at its next check of
    * stop.
    */
   public void BreakMail(Frame parent, Label text)
   {
        if (downloadmail != null)
      {
    	  text.setText("Halting message download...");
         downloadmail.setStop(true);
         downloadmail = null;
      }
   }

   public int goGetMail(DownLoadImapMail thread, Label text, File file)
   {
      boolean logon = false;
      boolean large = false;
      boolean go = true;
      dalviro.mail.Imap4Message msg = null;
      String retCode = null;
      NewInboxMessage newmsg = null;
      PopFileProcedure pop = null;
      UIDLHandler huidl = null;
      int i = 0;
      int count = 0;
      int total = 0;
      int deleted = 0;
      int mailmapstyle = 0;
      String mailmapEmail = parent.getProfile().ReadString(SettingsAdvanced.SAVEADVANCED,SettingsAdvanced.MAILMAPEMAIL,"");
      boolean uidl = true;

      // The counters are reset here, so the getters report only the current run.
      downloaded = 0;
      filtered = 0;
      notes = 0;
      if (!thread.stop)
      {
         jstreet.runExitProgram(parent, SettingsAdvanced.SAVEADVANCED, SettingsAdvanced.REFRESHEXIT);
      }

      if (mailmapEmail.length() > 0)
         mailmapstyle = Integer.valueOf(parent.getProfile().ReadString(SettingsAdvanced.SAVEADVANCED,SettingsAdvanced.MAILMAPSTYLE,"0")).intValue();
      if (!thread.stop)
         logon = imapConnect(text);
      if (logon)
      {
         total = folder.getMessageCount();
         if (!thread.stop && total > 0)
         {
            huidl = new UIDLHandler(parent);
            text.setText("Retrieving messages...");
            while (!thread.stop && (i < total))
            {
               try
               {
                  // IMAP message numbers start at 1, so the pre-increment fetches 1 through total.
                  msg = folder.getMessage(++i);
                  // Every message gets a fresh file name built by GenPopName from the target
                  // file's path.
                  popname = new File(new GenPopName(file.getAbsolutePath()).getName());                  
				  if (huidl != null)
				  	 huidl.addNew(msg.getUID());
            	  go = true;
               } catch (dalviro.mail.Imap4Exception e)
               {
                  // A failed fetch skips this message and the loop moves on to the next number.
                  go = false;
            	  System.out.println(e.toString());
               }
               if (go)
               {
                  if (!thread.stop && mailmapEmail.length() > 0)
				  { 	  
                     text.setText("Mailmapping ["+String.valueOf(i)+"] of ["+String.valueOf(total)+"].");                     
                     // mailMap's result decides whether this message is processed further.
                     go = PopFileProcedure.mailMap(msg, mailmapEmail, mailmapstyle);
				  } else
                  	go = true;                  
			   }
               // With newonly set, a message whose UID the handler already knows is skipped; its
               // UID was still passed to addNew above.
               if (!thread.stop && go && newonly)
                  go = !huidl.findId(msg.getUID());
               if (!thread.stop && go)
               {
                  text.setText("Retrieving message ["+String.valueOf(i)+"] of ["+String.valueOf(total)+"].");

                  // For example, with a 51200-byte limit an 80000-byte message is cut to 51200
                  // bytes and gets the HTML notice. It is marked large, so it is never deleted
                  // from the server.
                  if (msg.getSize() > maxBytes && maxBytes > 0)
                  {
                     large = true;
                     msg.setMaxBytes(maxBytes);
                     msg.setMaxText("\n\n<html><body><hr>\n" +
                           "<center>ATTENTION: This notice was added by The J Street Mailer.</center>\n" +
                           "<center><hr width=200></center>\n" +
                           "The remainder of this message has been left on your server because its \n" +
                           "size ["+String.valueOf(msg.getSize())+" bytes] exceeds the limit imposed in your General Settings [" +
                           String.valueOf(maxBytes)+" \n" +
                           "bytes]. Please use the \"Preview Mail\" option to view the mail remaining on " +
                           "your message server.\n" +
                           "<hr>\n");
                  } else
                     large = false;
                  try
                  {
					msg.writeMessage(popname);
                  } catch (dalviro.mail.Imap4Exception e)
                  {
                  	System.out.println(e.toString());
                  }
                  
                  // A file that exists and is not empty counts as downloaded, and its UID is
                  // recorded as retrieved.
                  if (!thread.stop && popname.exists() && popname.length() > 0)
				  {
				  	if (uidl)
						huidl.addId(msg.getUID());
                      downloaded++;
					  if (deleteMessages && !large)
					  {
						  try
						  {
						  	msg.delete();
							deleted++;
						  } catch (dalviro.mail.Imap4Exception e)
						  {
							  System.out.println(e.toString());
						  }
					  }
				 	  FilterExecute runFilters = new FilterExecute(parent, popname.getParent(),popname.getName());
					  retCode = runFilters.getReturnCode();
					  runFilters = null;
				  }
                  // If the filters removed or emptied the file, it is not added to the inbox and
                  // it counts toward filtered.
                  if (!thread.stop && popname.exists() && popname.length() > 0)
                  {
                     if (newmsg == null)
                        newmsg = new NewInboxMessage(parent);
                    // A filter code starting with "cc" carries a single digit in its third
                    // character; for example, "cc3" calls add with 3.
                    if (retCode != null && retCode.startsWith("cc"))
                    	newmsg.add(popname, Integer.valueOf(retCode.substring(2,3)).intValue());
                    else
                    	newmsg.add(popname);
                     popname.delete();
                     popname = null;
                     count++;
                  } else
                  if (popname.exists() && popname.length() == 0)
                  {
                     popname.delete();
                     continue;
                  }
               }
            }
         }
      }
      if (huidl != null)
	  {
			huidl.saveServer();
      		huidl = null;
	  }
      // For example, if 10 messages were downloaded and 7 were added to the inbox, filtered is 3.
      notes = count;
      filtered = downloaded - notes;
	  // Messages were only flagged for deletion; removeMessages runs once after the loop, and only
	  // if at least one flag was set.
	  if (deleteMessages && deleted > 0)
	  {
		  try
		  {			  	
		  	  if (folder != null)
				folder.removeMessages();
		  } catch (dalviro.mail.Imap4Exception e)
		  {
			  System.out.println(e.toString());
		  }
	  }
	  try
      {
	  	  try
	  	  {
	  	  	  if (folder != null)
         		folder.close();
	  	  } finally
	  	  {
	  	  	  if (imap != null)
      	  		imap.close();
	  	  }
      } catch (dalviro.mail.Imap4Exception e)
      {
      	System.out.println(e.toString());
      }
      downloadmail = null;
      // The refresh exit program runs only when the run was not stopped, but RetrieveComplete is
      // always called.
      if (!thread.stop)
         jstreet.runExitProgram(parent, SettingsAdvanced.SAVEADVANCED, SettingsAdvanced.REFRESHFEXIT);
      parent.RetrieveComplete();
      return count;
   }

   /**
    * Returns true only if the server connection and the mailbox folder both open. An
    * Imap4Exception is shown in a MsgBox and gives false, and imap stays set so goGetMail can
    * close it.
    */
   private boolean imapConnect(Label text)
   {
      boolean ret_code = false;
      imap = new dalviro.mail.Imap4();
      imap.setDebug(false);
      imap.setNoop(true);
      imap.setLabel(text);
      imap.setUserid(userid);
      imap.setPassword(password);
      imap.setPort(port);
      imap.setServer(server);
      try
      {
         if (imap.open())
		 {
		 	// The folder name is the one from setMailBox, which defaults to the empty string.
		 	folder = new dalviro.mail.Imap4Folder(imap,"",mailbox);
			ret_code = folder.open();
		 }
      } catch (dalviro.mail.Imap4Exception e)
      {
         new MsgBox(parent, e.toString());
      }
      return ret_code;
   }   
}
