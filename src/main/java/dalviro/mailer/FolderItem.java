/*
 * Represents one mail folder directory as a node in a JClass outliner tree. It pairs the directory
 * with a FolderIndex of its messages, with links to a first child and a next sibling, and with
 * flags for inbox, outbox, trash, current view and virtual folders. It copies message files in
 * with new generated names and adds index entries, refreshing the shared note list when the folder
 * is on screen. It can also delete a folder's files recursively and count its message files. A
 * folder is marked remote when its path lies outside the account directory returned by the owning
 * jstreet.
 */
package dalviro.mailer;

import java.awt.Frame;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.CharArrayWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

import jclass.bwt.JCOutlinerFolderNode;

public class FolderItem extends JCOutlinerFolderNode
{
	
static final String SAVENAME=new String("FolderSettings");	// file name for settings
static final String SAVETITLE=new String("Title");	
static final String CURRENTMONTH=new String("<Month>");

	private long index;
	private boolean remote=false;
	private boolean active=false;
	private boolean trash=false;		// trash for this node
	private boolean outbox=false;		// outbox for this node
	private boolean inbox=false;		// inbox for this node
	private boolean current=false;		// current view
	private boolean virtual;			// true if this is virtual folder type
	
	private String title;
	private File path;
	private jstreet parent;
	public FolderIndex indexfile;
	private FolderItem firstChild;
	private FolderItem next;
	private Profile settings;

	/**
	 * parent must be assigned before checkForRemote runs, because that method reads
	 * parent.getAccountDir().
	 */
	FolderItem(jstreet parent,String base,String dirname)
	{
	 super(dirname);
	 	setLabel(dirname);
	 	this.title=new String(dirname);
		this.path=new File(base,dirname);
		this.indexfile=new FolderIndex(parent,path.getAbsolutePath());
		if(base.length() > 0 && path.exists())
		{
		}
		this.parent=parent;
		checkForRemote();
	}
	FolderItem(jstreet parent,String base,String dirname,FolderItem parentnode)
	{
	 super(dirname,parentnode);
	 	setLabel(dirname);
	 	this.title=new String(dirname);
		this.path=new File(base,dirname);
		this.indexfile=new FolderIndex(parent,path.getAbsolutePath());
		if(path.exists())
		{
		}
		this.parent=parent;
		checkForRemote();
	}
	/**
	 * Here base is used as the folder path itself; dirname only sets the label and title.
	 */
	FolderItem(jstreet parent,File base,String dirname,FolderItem parentnode)
	{
	 super(dirname,parentnode);
	 	setLabel(dirname);
	 	this.path=base;
		this.indexfile=new FolderIndex(parent,path.getAbsolutePath());
		if(path.exists())
		{
		}
		this.parent=parent;
		this.title=new String(dirname);
		checkForRemote();
	}


public File getDir()
{
	return this.path;
}
public void setVirtual(boolean virtual)
{	/**
	Set node to be a virtual.
	*/
	this.virtual=virtual;
}
public boolean getVirtual()
{	/**
	true if node is virtual.
	*/
	return this.virtual;
}
/**
 * Removes the settings file, named by the owning jstreet, from this folder's directory if it
 * exists.
 */
public void deleteSettings()
{	/**
	Folder may of had a settings file associated with, lets delete
	*/
	File account=new File(this.path,this.parent.getFolderSettingsName());
		if(account.exists())
 			account.delete();
}
/**
 * Compares path prefixes without regard to case. It only ever sets remote to true, never back to
 * false.
 */
public void checkForRemote()
{	/**
	Is this node remote connection
	*/
	if(!path.getAbsolutePath().toLowerCase().startsWith(parent.getAccountDir().toLowerCase()))
	{	/**
		Folder lies outside the account dir
		*/
		setRemote(true);
	}
}
public String getName()
{	/**
	Title, else label, else empty string
	*/	
  String text=title;
	if(text == null)
 		text=(String)getLabel();
	if(text == null)
 		text=new String("");
	return text;
}
public boolean getActive()
{
	return active;
}
public void setActive(boolean val)
{
	this.active=val;
}
public boolean isCurrent()
{
	return current;
}
public void setCurrent(boolean val)
{
	current=val;
}
public boolean isTrash()
{
	return trash;
}
public void setTrash(boolean val)
{
	trash=val;
}
public boolean isOutbox()
{
	return outbox;
}
public void setOutbox(boolean val)
{
	outbox=val;
}
public boolean isInbox()
{
	return inbox;
}
public void setInbox(boolean val)
{
	inbox=val;
}
public boolean isSpecial()
{	/**
	Folders INBOX,OUTBOX, TRASHBOX are special
	*/
	boolean ret_code=false;
	 if(trash || outbox || inbox)
	 	ret_code=true;
	return ret_code;
}
/**
 * Matches by directory name, ignoring case and surrounding spaces, unlike isSpecial, which reads
 * the flags.
 */
public boolean checkSpecial(File file)
{	/**
	Check file to see if its spcial folder
	*/
	boolean ret_code=false;
	String name=file.getName().trim();
	 if(name.equalsIgnoreCase(jstreet.INBOX) ||
	    name.equalsIgnoreCase(jstreet.OUTBOX) ||
	    name.equalsIgnoreCase(jstreet.TRASHBOX))
	 	ret_code=true;
	return ret_code;
}
public File getIndex()
{
	return this.indexfile.getIndex();
}
public FolderIndex getFolderIndex()
{
	return this.indexfile;
}
/**
 * Throws NullPointerException if no title was set.
 */
public int titleLength()
{	//Return length of file title
	return this.title.length();
}
public void setTitle(String title)
{
	this.title=new String(title);
}
public String getTitle()
{
	return this.title;
}
public void setPath(String path)
{
	this.path=new File(path);
}
public File getPath()
{
	return this.path;
}
public void setIndex(long index)
{
	this.index=index;
}
public boolean copyMessage(String inbox_entry,String dir_from,FolderIndexItem item)
{
	return copyMessage(inbox_entry,dir_from,item,false);
}
/**
 * Returns true and does nothing when dir_from equals this folder's absolute path. Otherwise the
 * file is copied under a name from GenPopName. The index gets either a copy of item renamed to the
 * first 12 chars of that name, or an entry built from the new file. The note list is updated only
 * when this folder is current and updatetitlelist is true.
 */
public boolean copyMessage(String inbox_entry,String dir_from,FolderIndexItem item,boolean updatetitlelist)
{	/**
	Copy message file into this folder.
	create new mailbox name for dest, copy file, add index item to
	dest index file. If folder showing in list, update folderList.

	@param String		inbox_entry		    /Users/name/inbox/mail
	@param String	    dir_from			/Users/name/outbox
	@param FolderIndexItem item				folder item if there, else a new index entry is made
	@param boolean      updatetitlelist     If user is in the destination while moving, update List display
	@return boolean true if succesful
	*/
 boolean ret_code=true;
 CharArrayWriter data=new CharArrayWriter(2048);
    File from=new File(dir_from,inbox_entry);
    FolderIndexItem add=null;
    	if(dir_from.compareTo(path.getAbsolutePath()) != 0)	// if same move to does nothing
    	{
 		   File popfile=new File(new GenPopName(this.path.getAbsolutePath()).getName());
		   if(CopyFile(parent,from,popfile) == false)
		   {
		 	ret_code=false;
		   }else{
		   	  /** Put entry into index file */		
				if(item != null)
				{	
					add=item.copy();
					// The new file name must be at least 12 chars long, or substring throws
					// StringIndexOutOfBoundsException.
					add.setPopName(popfile.getName().substring(0,12));
					indexfile.appendToIndexFile(add);
				}else{
					// create new index entry
					indexfile.appendToIndexFile(popfile);
				}
			 	/** Update the list shown on screen only if folder is current */
				if(isCurrent() && updatetitlelist == true)
				{
					if(add == null)
					 	parent.notelist.AddMessage(popfile);
					else
						parent.notelist.AddMessage(add);
				}
			}
	}	
     
 	return ret_code;
}
public static boolean CopyFile(Frame parent,File from,File to)
{
	return CopyFile(parent,from,to,false);
}
/**
 * Copies through a 10240-char buffer until the count read reaches the source length or read
 * returns -1. For a 25000-long file it reads 10240, then 10240, then 4520 chars. An IOException
 * shows a message box and returns false.
 */
public static boolean CopyFile(Frame parent,File from,File to,boolean cr)
{	/**
	Copy file from to to, optionally removing CR's

	@return true if success  
    */
	boolean ret_code=true;
	char data[]=new char[10240];
	int MAXLEN=data.length;
	int num=MAXLEN;
	int i=0;
	int bytes=0;
	long test=0;
	
		try(BufferedReader rd=new BufferedReader(new FileReader(from.getAbsolutePath(),java.nio.charset.StandardCharsets.ISO_8859_1));
    		BufferedWriter out=new BufferedWriter(new FileWriter(to.getAbsolutePath(),java.nio.charset.StandardCharsets.ISO_8859_1))){
    			while(i < from.length())
    			{
    				test=from.length()-i;
    				if(test < MAXLEN)
    					num=(int)test;
    				bytes=rd.read(data,0,num);
    				if(bytes < 0)	// end of input reached early
    					break;
    				i+=bytes;
    				if(cr == true)	// remove CR from text?
    				{
    					// Compacts the chunk in place and shrinks the count so that only the kept
    					// chars are written.
    					bytes=stripCR(data,bytes);
    				}
    		 		out.write(data,0,bytes);
    			}
    			rd.close();
    			out.close();
		}catch(IOException e)
		{
			new MsgBox(parent,"Error"+e);
			ret_code=false;
		}
	return ret_code;
}
/**
 * Moves every char except \r to the front of data and returns the new count. For example, "a\r\nb"
 * with bytes 4 becomes "a\nb" with count 3. Chars past the count are left as they were.
 */
public static int stripCR(char data[],int bytes)
	{
	char temp[]=new char[data.length];
	int i=0;
	int cnt=0;
		for(i=0;i<bytes;i++)
		{
			if(data[i] != '\r')
			{
			 	temp[cnt++]=data[i];
			}
		}
		// copy string back to data
	 	for(i=0;i<cnt;i++)
			{
		 		data[i]=temp[i];
			}
		return cnt;
	}

public void setFirstChild(FolderItem child)
{
	this.firstChild=child;
}
public FolderItem getFirstChild()
{
	return this.firstChild;
}
public void setNext(FolderItem next)
{
	this.next=next;
}
public FolderItem getNext()
{
	return this.next;
}
public void UpdateList()
{	
	parent.notelist.refreshList();
}
public boolean isRemote()
{	/**
	Is this node remote connection
	*/
	return this.remote;
}
public void setRemote(boolean remote)
{	/**
	set remote connection flag value
	*/
	this.remote=remote;
}
public boolean delete()
{			
	return deleteFiles(path);
}
/**
 * Recurses into subdirectories and stops at the first entry that fails to delete. An inbox, outbox
 * or trash directory is emptied but the directory itself is kept.
 */
public boolean deleteFiles(File node)
{	/**
	user removing folder. delete mail files, index file, and folder
	*/
	boolean ret_code=true;

	String[] child=new String[0];

 		child=node.list();	
 		if(child == null)
 			return false;
 		for(int i=0;i<child.length;i++ )
 		{
  			File f=new File(node,child[i]);
  				if(f.isDirectory())
 					ret_code=deleteFiles(f);
				else
					ret_code=f.delete();
					// This check follows both branches, so a failed recursive delete and a failed
					// file delete both stop the loop.
					if(ret_code == false)
					{	// problem deleting files return false
						break;
					}
		}
		if(ret_code && checkSpecial(node) == false)
		{	// special folders are not deleted
 	  		ret_code=node.delete();
		}
	return ret_code;
}
/**
 * Counts only the directory entries that PopFilter accepts.
 */
public int countMessages()
{	/**
	return number of mail messages
	*/
	// files accepted by PopFilter
	String list[]=new String[0];
 
		list=path.list(new PopFilter());
	return list.length;
}
}
