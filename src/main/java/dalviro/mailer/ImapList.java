/*
 * Shows the messages of one IMAP mailbox as an eight-column list and drives the preview pane of
 * its PreviewImapMail parent from the selection. load swaps in a new mailbox and starts an
 * ImapMsgThread; loadMessages reads the chosen messages and adds one row per message. Each row
 * keeps its Imap4Message as a hidden last element, which getMessage and the preview read back.
 * currentMsg holds the row index now previewed, and sorting, reloading and multi-selection reset
 * it so the next single selection shows its message again.
 */
package dalviro.mailer;

import dalviro.mail.Imap4;
import dalviro.mail.Imap4Message;

import java.awt.Label;
import java.awt.PopupMenu;
import java.awt.SystemColor;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

import jclass.bwt.JCMultiColumnList;
import jclass.util.JCSortInterface;
import jclass.util.JCUtilConverter;
import jclass.util.JCVector;

public class ImapList extends JCMultiColumnList implements MouseListener
{  
  /**
   * Profile key under which the column widths are saved as comma-separated pixel values.
   */
  static final String COL_WIDTHS  = new String("ImapColumnWidths");
  private ImapMailbox mailbox     = null;
  private Imap4       imap        = null;
  /**
   * Background loader for the current mailbox; load replaces it and close stops it.
   */
  public ImapMsgThread loadthread = null;
  private PreviewImapMail parent  = null;
  /**
   * Row index now shown in the preview, or -1 for none, so displayMessage skips showing the same
   * row twice.
   */
  private int currentMsg          = -1;
  private boolean spacebar        = false;
  private PopupMenu messagePopup  = null;
  /**
   * Holds the same row vectors as the list, in load order; removeItem and loadMessages keep it in
   * step with the rows.
   */
  private Vector msgVector        = new Vector();

  ImapList(PreviewImapMail parent)
  {
    super();
    this.parent=parent;
	  setBackground(SystemColor.control);
    setColumnWidths();
    setColumnButtons(JCUtilConverter.toStringList(" ,Msg,Subject,From,To,Date Sent,Date Received,Bytes"));
    setColumnAlignment(1,5);
    setColumnAlignment(7,5);
    setSpacing(2);
    setNumColumns(8);
    setRowHeight(20);
	  setAllowMultipleSelections(true);	
    // Mouse events come from the viewport, so y coordinates in the handlers are relative to the
    // visible rows, as calcItem expects.
    getViewport().addMouseListener(this);
  }
  
  public void setColumnWidths()
  {
    // An empty string means no widths were saved yet.
    String text = parent.getFrameParent().getProfile().ReadString(jstreet.DEFAULT,COL_WIDTHS,"");
    
    if(text.length()==0)
      text=new String("20,50,200,100,100,200,200,50");  
    
    super.setColumnWidths(JCUtilConverter.toIntList(text,','));
  }

  public void saveColumnWidths()
  {
    int  col[]  = getColumnWidths();
    // Builds the same comma-separated form setColumnWidths parses, e.g. widths 20, 50 and 200 give
    // "20,50,200".
    String text = new String("");

    for(int i=0;i<col.length;i++)
    {
      if(i==0)
        text=new String(text+col[i]);
      else
        text=new String(text+","+col[i]);
    }

    parent.getFrameParent().getProfile().WriteString(jstreet.DEFAULT,COL_WIDTHS,text,true);
  }

  public void setImap4(Imap4 imap)
  {
    this.imap=imap;
  }
    
  public void setMessagePopup(PopupMenu messagePopup)
  {
    this.messagePopup=messagePopup;
  }
  
  public void setMailbox(ImapMailbox mailbox)
  {
    this.mailbox=mailbox;
  }

  public void sortByColumn(int column, JCSortInterface sort_if, int direction)
  {  
    int st     = 0;
    // Selected rows are captured before sorting so they can be found again by object identity
    // afterwards.
    Object[]  obj    = getSelectedObjects();
    JCVector  vector = getItems();
    
    //Map the column to the data type
    switch (column)
    {
      case 1: case 7: st=3; break;
      case 2:         st=2; break;
      case 3: case 4: st=1; break;
      case 5: case 6: st=4; break;
	  }
	
    new SortData(vector,column,st);
		
    if(direction==1)
      NoteList.reverseVector(vector);						
		
    setItems(vector);
    
    // Row indexes change under a sort, so the previewed row index no longer holds.
    currentMsg=-1;
    
	  if (obj!=null && obj.length>0)
	  {
      // Starts from the last row and keeps the smallest restored index so makeVisible scrolls to
      // the topmost selected row.
      int min   = vector.size()-1;
      int spot  = 0;
      
      for (int i=0; i<obj.length;i++)
      {
        spot=vector.indexOf(obj[i]);
        
        if(spot<min)
          min=spot;
            
        select(spot);
	    }
		
	    makeVisible(min);
    }
  }
  
	public void keyPressed(KeyEvent e) 
  {
    if (e.getKeyCode() == e.VK_SPACE)
      spacebar=true;

    super.keyPressed(e);
  }

	public void keyReleased(KeyEvent e) 
  {
    if(e.getKeyCode()==e.VK_UP)
    {
    }
    else if(e.getKeyCode()==e.VK_DOWN)
    {
    }
    else if(e.getKeyCode()==e.VK_SPACE)
      spacebar=false;
      
    super.keyReleased(e);
  }

	public void keyTyped(KeyEvent e)
  {
    super.keyTyped(e);
  }
  
  public void mouseClicked(MouseEvent e)
  {
    /*
    ** Handled in mouseReleased
    */
  }

  public void mouseEntered(MouseEvent e)
  {
  }

  public void mouseExited(MouseEvent e)
  {
  }

  public void mousePressed(MouseEvent e)
  {
    // Uses an exact match, so a right click with a modifier key held does not open the popup.
    if (e.getModifiers() == MouseEvent.BUTTON3_MASK)
    {
      int i = calcItem(e.getY());
      
      if (i < countItems())
      {
        // Right-clicking an unselected row makes it the only selection and previews it;
        // right-clicking inside an existing selection keeps it.
        if (!isSelected(i))
        {
          deSelectAll();
          select(i);
          displayMessage();
        }
        
        if(messagePopup!=null)
          messagePopup.show(this,e.getX(),e.getY());
      }
    }
  }
  
  public void mouseReleased(MouseEvent e) 
  {
    // Only a plain left release changes the preview; an empty, multiple or space-held selection
    // clears it.
    if (e.getModifiers() == MouseEvent.BUTTON1_MASK) 
    {
      int[] sel = getSelectedIndexes();

      if (sel != null) 
      {
        if (spacebar || sel.length != 1) 
        {
          parent.clearMessage();
          currentMsg=-1;
        }
        else if(sel[0]!=currentMsg)
          displayMessage();
      }
    }
  }
  
  public void removeMessages(Label  text,NotesLabel notes)
  {
    // The mailbox removal runs first, then the list is rebuilt from the server so row numbers
    // match the folder again.
    mailbox.removeMessages(this);
    loadMessages(text,notes);
  }
  
  public void clearCurrentMsg()
  {
    currentMsg = -1;
  }
  
  public void displayMessage()
  {
    int ind = getSelectedIndex();
    
    if(ind!=currentMsg)
    {
      parent.displayMessage(getMessage(ind));
      currentMsg=ind;
    }
  }

  public void updateMessages(NotesLabel notes)
  {
    int msgs = countItems();

    if(msgs>0)
      notes.setText(msgs);
    else
      notes.setText("");
  }

  public boolean copyMessages(int[] sel, ImapMailbox nbox)
  {
    if(mailbox!=null)
      return(mailbox.copyMessages(this,sel,nbox));
    else 
      return(false);
  }
  
  public int selected()
  {
    int[] sel=null;
    int val=0;
    
    sel=getSelectedIndexes();
    
    if(sel!=null) val=sel.length;
    
    return(val);
  }
  
  public void removeItem(int val)
  {
    if(val>=0 && val<msgVector.size())
      msgVector.removeElementAt(val);
      
    deleteItem(val);
  }
  
  public Imap4Message getMessage(int val)
  {
    Imap4Message    msg     = null;
    JCVector        vector  = getItems();
    JCVector        element = null;
    
    // Out-of-range indexes, including -1 for no selection, give null.
    if(val>=0 && val<vector.size())
    {
      element=(JCVector)vector.elementAt(val);
      // The message is the ninth element of a row, after the eight visible column values.
      msg=(Imap4Message)element.lastElement();
    }
    
    return(msg);
  }

  public Imap4Message getSelectedMessage()
  {
    int num = getSelectedIndex();

    if(num>=0)
      return(getMessage(num));
    else return(null);
  }
  
  public int calcItem(int y)
  {
    /*
    ** Find the row under the y position by stepping
    ** down from the top row one row height at a time.
    */
    int item=getTopRow();
    int height=getRowHeight();
    int base=height;
    
    while(y>base)
    {
      base+=height;
      item++;
    }

    return(item);
  }
  
  public void close()
  {
    if(loadthread!=null)
    {
      loadthread.stop();
      loadthread=null;
    }
    
    saveColumnWidths();
  }
  
  public void deSelectAll()
  {
	  int[] index=getSelectedIndexes();
		  
	  if(index != null)
	  {
	    for(int i=0;i<index.length;i++)
	    {
		    deselect(index[i]);
      }
	  }
  }

  public void load(ImapMailbox mailbox,Label  text, NotesLabel notes)
  {
    // The old mailbox is closed before being replaced so its folder is not left open.
    if(this.mailbox!=null)
      this.mailbox.close(this);
      
    this.mailbox=mailbox;
      
    if(loadthread!=null)
      loadthread.stop();
      
    // A running loader is stopped first so two loaders never fill the list at once.
    loadthread = new ImapMsgThread(this,text,notes);
    loadthread.start();
  }
  
  public void loadMessages(Label  text,NotesLabel notes)
  {
    JCVector        msg     = null;
    
    text.setText("Reading the list of messages...");
    
    // The list is emptied and the preview index reset before any message of the new mailbox is
    // read.
    currentMsg = -1;

    if(countItems()>0)
      clear();
      
    msgVector.removeAllElements();
      
    if(mailbox.open(this))
    {
      int   msgs      = mailbox.getMessageCount();
      int   index     = 0;
      Imap4Message  message = null;
      
      notes.setText(msgs);
      
      ImapMailboxCheck  check = new ImapMailboxCheck(MsgBox.findFrame(this),mailbox);
      // Only the message numbers returned by ImapMailboxCheck are read, not every message counted
      // in the folder.
      int     sel[]     = check.getMessages();
      
      if(sel!=null && sel.length>0)
      {
        for(int i=0;i<sel.length;i++)
        {
          index=sel[i];

          text.setText("Reading message ["+index+" of "+msgs+"]...");

          message = mailbox.getMessage(this,index);

          msg=new JCVector();
          msg.addElement("");
          // The Msg column shows the folder message number, not the row position.
          msg.addElement(""+index);
          msg.addElement(message.getSubject());
          msg.addElement(message.getFrom());
          msg.addElement(message.getTo());
          msg.addElement(message.getDate());
          msg.addElement(message.getReceivedDate());
          msg.addElement(stringSize(message.getSize()));
          msg.addElement(message);
          addItem(msg);
          msgVector.addElement(msg);
        }

        text.setText("Messages have been loaded.");
      }
      else
        text.setText("No messages loaded.");
    }
    else
      text.setText("Folder was not opened successfully.");
      
	  ((PreviewImapMail)MsgBox.findFrame(this)).enableMenu(true);
  }

  private String stringDate(Date date)
  {
    String text = "";
    Calendar cal= Calendar.getInstance();
    int hr      = 0;
    cal.setTime(date);
      
    hr=cal.get(Calendar.HOUR);
      
    if(cal.get(Calendar.AM_PM)==Calendar.PM && hr<12)
      hr+=12;
        
    text=new String(SendItem.findWeekDay(cal.get(Calendar.DAY_OF_WEEK))+
		  ", "+Compose.Pad(cal.get(Calendar.DAY_OF_MONTH))+
		  " "+Compose.findMonth(cal.get(Calendar.MONTH)+1)+" "+cal.get(Calendar.YEAR)+
		  " "+Compose.Pad(hr)+":"+Compose.Pad(cal.get(Calendar.MINUTE))+
		  ":"+Compose.Pad(cal.get(Calendar.SECOND))+
		  " "+cal.getTimeZone().getID());
      
    return(text);
  }

  private String stringSize(int bytes)
  {
    String  text  = "";
    int     spot  = 0;
    double  val   = 0.0;

    // Negative sizes show as unknown; below 1024 bytes the plain count is shown.
    if(bytes<0)
      text=new String("unknown");
    else if(bytes<1024)
      text=new String(""+bytes);
    else if(bytes<=(512*1024))
    {
      // Keeps one decimal by cutting the text after the point, so 1536 bytes gives "1.5K" and 3000
      // bytes gives 2.9296875, cut to "2.9K".
      val=bytes;
      val=val/1024;
      text=new String(""+val);
      spot=text.indexOf('.');
      text=new String(text.substring(0,spot+2)+"K");
    }
    else
    {
      // Keeps up to two decimals, bounded by the text length, so 1572864 bytes gives "1.5Meg" and
      // 2000000 bytes gives "1.90Meg".
      val=bytes;
      val=val/(1024*1024);
      text=new String(""+val);
      spot=text.indexOf('.');
      text=new String(text.substring(0,Math.min(spot+3,text.length()))+"Meg");
    }

    return(text);
  }
}
