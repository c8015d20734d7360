/*
 * Wraps an optional Imap4Folder as a node in a folder outliner, so the tree and the message list
 * can act on the folder through one object. The no-argument constructor makes a root node with no
 * folder, for which every operation returns false, 0 or null without touching the server. Most
 * methods catch Imap4Exception, show its text in a MsgBox over the given container and return the
 * default value, while getNewMessages and getUnseenMessages pass the exception on to the caller.
 */
package dalviro.mailer;

import dalviro.mail.Imap4Exception;
import dalviro.mail.Imap4Folder;
import dalviro.mail.Imap4Message;

import java.awt.Container;

import jclass.bwt.JCOutlinerFolderNode;

public class ImapMailbox extends JCOutlinerFolderNode
{
  private Imap4Folder folder  = null;

  ImapMailbox()
  {
    super("root");
    setLabel("root");
  }

  ImapMailbox(Imap4Folder folder,ImapMailbox node)
  {
    // The folder name serves both as the node's identity under its parent and as its visible
    // label.
    super(folder.getName(),node);
    setLabel(folder.getName());
    this.folder=folder;
  }

  public boolean copyMessages(Container cont,int[] sel, ImapMailbox nbox)
  {
    // Stays false when there is no folder or the copy throws, so callers can tell whether the copy
    // finished.
    boolean ret_code = false;

    try
    {
      if(folder!=null)
      {
        // Message indexes are passed to the folder unchanged; the target is the other node's own
        // folder.
        folder.copyMessages(sel,nbox.getFolder());
        ret_code=true;
      }
    }
    catch(Imap4Exception e)
    {
      new MsgBox(cont,e.toString());
    }

    return(ret_code);
  }

  public void removeMessages(Container cont)
  {
    try
    {
      // Removes through the folder with no index argument, so which messages go is decided by the
      // folder.
      if(folder!=null)
        folder.removeMessages();
    }
    catch(Imap4Exception e)
    {
      new MsgBox(cont,e.toString());
    }
  }

  public Imap4Message[] getMessages(Container cont)
  {
    Imap4Message[] msgs = null;

    try
    {
      // Returns null when there is no folder or the fetch fails, so callers must check before use.
      if(folder!=null)
        msgs=folder.getMessages();
    }
    catch(Imap4Exception e)
    {
      new MsgBox(cont,e.toString());
    }

    return(msgs);
  }

  public int getMessageCount()
  {
    int num=0;

    if(folder!=null)
      num=folder.getMessageCount();

    return(num);
  }

  public int getNewCount()
  {
    int num=0;

    if(folder!=null)
      num=folder.getNewCount();

    return(num);
  }
  
  public int getUnseenStart()
  {
    int num=0;

    if(folder!=null)
      num=folder.getUnseenStart();

    return(num);
  }

  public String getName()
  {
    String text=null;

    if(folder!=null)
      text=folder.getName();

    return(text);
  }


  public Imap4Folder getFolder()
  {
    return(folder);
  }

  /**
   * The number is handed to the folder as is; ImapList passes the numbers it got from
   * ImapMailboxCheck.
   */
  public Imap4Message getMessage(Container cont,int num)
  {
    Imap4Message msg = null;

    try
    {
      if(folder!=null)
        msg=folder.getMessage(num);
    }
    catch(Imap4Exception e)
    {
      new MsgBox(cont,e.toString());
    }

    return(msg);
  }

  /**
   * Unlike most methods here, errors reach the caller instead of a MsgBox.
   */
  public int[] getNewMessages(Container cont) throws Imap4Exception
  {
    int[] msgs=null;

    if(folder!=null)
      msgs=folder.getNewMessages();

    return(msgs);
  }
  
  public int[] getUnseenMessages(Container cont) throws Imap4Exception
  {
    int[] msgs=null;

    if(folder!=null)
      msgs=folder.getUnseenMessages();

    return(msgs);
  }

  public boolean open(Container cont)
  {
    boolean ret_code=false;

    if(folder!=null)
    {
      try
      {
        // The folder's own result is returned; it stays false if opening throws.
        ret_code=folder.open();
      }
      catch(Imap4Exception e)
      {
        new MsgBox(cont,e.toString());
      }
    }

    return(ret_code);
  }

  public int getChildrenCount(Container cont)
  {
    int cnt=0;

    if(folder!=null)
      cnt=folder.getChildrenCount();

    return(cnt);
  }

  public Imap4Folder getChild(Container cont, int i)
  {
    Imap4Folder child  = null;

    if(folder!=null)
      child=folder.getChild(i);

    return(child);
  }

  public boolean close(Container cont)
  {
    boolean ret_code=false;

    if(folder!=null)
    {
      try
      {
        ret_code=folder.close();
      }
      catch(Imap4Exception e)
      {
        new MsgBox(cont,e.toString());
      }
    }

    return(ret_code);
  }
}
