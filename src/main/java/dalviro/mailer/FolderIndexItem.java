/*
 * Holds one message's entry in a folder index and converts it between several text forms. An entry
 * is filled from a parsed POP message file (constructor or updateItem), or field by field through
 * resolveValue from the key:value lines that writeString produces. For display it builds either
 * one comma-separated row (toString) or column cells in a Vector (addListItem, updateListItem),
 * cleaning commas and adding image markup. Notes are stored with line breaks encoded as \005 and
 * \006, so that every field fits on one line of writeString's output.
 */
package dalviro.mailer;

import java.io.File;
import java.util.Vector;

import jclass.util.JCString;

public class FolderIndexItem
{
public long size=0;			// Size of message in bytes
public int colorcode=0;	// Color code of message
public boolean attach=false;		// true if attachemnt exists
public boolean checked=false;
public boolean opened=false;		// true if message 'marked' as read
public boolean sent=false;			// true if sent copy

private String popname="";
public String popdir="";
public String type="";
public String status="";
public String from="";
public String to="";
public String subject="";
public String date="";
public String daterec="";
public String followup="";
/**
 * Only setNotes encodes these characters; resolveValue and writeString pass the encoded form
 * through unchanged.
 */
public String notes="";		// user notes, line breaks stored as \005 and \006
	

public FolderIndexItem()
{
	checked=false;
}

/**
 * Fills the entry from the message headers and the file length. popname stays empty until
 * setPopName is called. A copy of a sent message starts as opened, and fixSubject runs last so the
 * stored subject never holds square brackets.
 */
public FolderIndexItem(PopFileProcedure pop)
{	
	from=pop.getHeader("FROM");
	to=pop.getHeader("TO");
	subject=pop.getHeader("SUBJECT");
	date=pop.getHeader("DATE");
	// The receive date comes from SendItem.getPopDate(), not from a message header.
	daterec=SendItem.getPopDate();
	size=pop.getPopFile().length();
	sent=pop.isHeader("X-$SENT-MESSAGE");
	attach=checkContentType(pop.getHeader("CONTENT-TYPE"));
	followup=new String("");
	notes=new String("");
	checked=false;
	if(sent)
		opened=true;
	else
		opened=false;
	colorcode=0;
	fixSubject();
}

public void setPopName(String popname)
{	this.popname=new String(popname);
}
public String getPopName()
{	return popname;
}

/**
 * Replaces every [ with ( and every ] with ), so "[list] hi" becomes "(list) hi".
 */
private void fixSubject()
{	// subject may contain unwanted [] chars
	subject=new String(subject.replace('[','(').replace(']',')'));
}

/**
 * Each backslash is doubled, so the 3-char text a\b becomes the 4-char text a\\b. Text without a
 * backslash is returned as the same object.
 */
public static String fixSlashes(String text)
{
	if(text.indexOf('\\') >= 0)
	{	// double each backslash
		StringBuffer sb=new StringBuffer(100);
		char c[]=text.toCharArray();
		for(int i=0;i<c.length;i++ )
		{	if(c[i] == '\\')
			{	sb.append("\\\\");	// put in two slashes
			}else{
				sb.append(c[i]);
			}
		}
		text=sb.toString();
	}
	return text;
}
/**
 * Builds a new entry with every field assigned from this one, so later field changes to the copy
 * leave the original alone.
 */
public FolderIndexItem copy()
{
	FolderIndexItem val=new FolderIndexItem();
	val.size=this.size;
	val.colorcode=this.colorcode;
	val.attach=this.attach;
	val.checked=this.checked;
	val.opened=this.opened;
	val.sent=this.sent;

	val.setPopName(this.popname);
	val.popdir=new String(this.popdir);
	val.type=new String(this.type);
	val.status=new String(this.status);
	val.from=new String(this.from);
	val.to=new String(this.to);
	val.subject=new String(this.subject);
	val.date=new String(this.date);
	val.daterec=new String(this.daterec);
	val.followup=new String(this.followup);
	val.notes=new String(this.notes);
	return val;
}
/**
 * Takes every field from the other entry except size and popdir, which keep their current values,
 * then runs fixSubject on the copied subject.
 */
public void update(FolderIndexItem update)
{
	this.colorcode=update.colorcode;
	this.attach=update.attach;
	this.checked=update.checked;
	this.opened=update.opened;
	this.sent=update.sent;

	this.popname=new String(update.popname);
	this.type=new String(update.type);
	this.status=new String(update.status);
	this.from=new String(update.from);
	this.to=new String(update.to);
	this.subject=new String(update.subject);
	this.date=new String(update.date);
	this.daterec=new String(update.daterec);
	this.followup=new String(update.followup);
	this.notes=new String(update.notes);
	fixSubject();
}
public boolean hasNotes()
{	// return true if notes text is not empty
	boolean ret_code=false;
	if(notes != null)
	{	if(notes.length() > 0)
			ret_code=true;
	}
	return ret_code;
}
/**
 * Reverses setNotes: \005 becomes \n and \006 becomes \r. Null or empty notes give "".
 */
public String getNotes()
{ // return notes with line breaks restored
 String text="";
 	if(notes != null)
 	{
 		if(notes.length() > 0)
			text=new String(notes.replace('\005','\n').replace('\006','\r'));
 	}
	return text;
}
/**
 * Called with null this throws a NullPointerException.
 */
public void setNotes(String notes)
{
	this.notes=new String(notes.replace('\n','\005').replace('\r','\006'));
}
public boolean getAttach()
{
	return attach;
}
public void setAttach(boolean val)
{
	attach=val;
}
/**
 * Each letter is one of the keys writeString emits, except P, which is not handled here and
 * returns true. The '-' key is accepted and ignored.
 */
public boolean resolveValue(char index,String val)
{	/**
	Convert value string to object field
	@param String index				// update this field to value
	@param String val				// and this value. handle upper case only 
	@return boolean false if ok, true if index unknown
	*/
	boolean ret_code=false;
 	switch(index)
	{
		case 'S':
			subject=val;
			fixSubject();
			break;
		case 'F':
			from=val;
			break;
		case 'T':
			to=val;
			break;
		case 'U':
			followup=val;
			break;
		case 'D':
			date=val;
			break;
		case 'Z':
		 	// Parsed as an int, so a non-numeric value or one above Integer.MAX_VALUE throws
		 	// NumberFormatException.
		 	size=Integer.valueOf(val);
			break;
		case 'A':
			// Boolean.valueOf gives true only for "true" in any case; any other text gives false.
			attach=Boolean.valueOf(val);
			break;
		case 'E':
			daterec=val;
			break;
		case 'C':
			colorcode=Integer.valueOf(val);
			break;
		case 'V':
			type=val;
			break;
		case 'N':
			sent=Boolean.valueOf(val);
			break;
		case 'I': /* notes */
			// Stored as given, so the value must already use the \005/\006 line-break encoding.
			notes=val;
			break;
		case 'X':
			status=val;
			break;
		case 'O':
			opened=Boolean.valueOf(val);
			break;
		case '-': 
			break;
		default:
			ret_code=true;
			break;
	}
	return ret_code;
 }
 /**
  * Unlike the constructor, this also sets popname from the file name. daterec, sent, opened and
  * colorcode keep their current values.
  */
 public void updateItem(PopFileProcedure pproc)
 {
    	// Set Folder Item data with POP header/item info
 	   popname=pproc.getPopFile().getName();
	   from=pproc.getHeader("FROM");
	   to=pproc.getHeader("TO");
	   subject=pproc.getHeader("SUBJECT");
	   date=pproc.getHeader("DATE");
	   size=pproc.getPopFile().length();
	   attach=checkContentType(pproc.getHeader("CONTENT-TYPE"));
	   fixSubject();
 }
/**
 * Decides from a Content-Type value whether the message counts as having an attachment. For
 * example, "Multipart/Mixed" gives true, "text/plain" gives false, "message/rfc822" gives false,
 * "message/partial" gives true, and null or blank gives false.
 */
public boolean checkContentType(String type)
	{
	boolean ret_code=false;
   		if(type != null && type.trim().length() > 0)
   		{
   			type=new String(type.toLowerCase().trim());	// trim and to lower case so compare works
   			// Removes any number of leading double quotes, so "\"multipart/mixed" is tested as
   			// multipart/mixed.
   			while(type.length() > 0 && type.charAt(0) == '"')
   			{
   				type=new String(type.substring(1));	// strip quote at beginning of type
   			}
   			if(type.startsWith("text"))
   			{
   				// text parts are not attachments
   			}else if(type.startsWith("multipart/digest"))
   			{
   				// digests are not flagged as attachments
   			}else if(type.startsWith("message/"))
   			{
			   if(type.startsWith("message/partial"))
   			   {	// partial message as attachment
   			    ret_code=true;
   			   }
   			}else{
   				// all other content-type headers
   				ret_code=true;
   			}
   		}
   return ret_code;
	}
/**
 * Fields are joined with commas, so commas inside fields are replaced: by spaces in subject, date
 * and daterec, and by semicolons in from and to. The column order is colour image, note indicator
 * plus subject, from, to, date, received date, size, pop name, and the folder's last path part
 * when vfolder is set.
 */
public String toString(boolean vfolder)
{	/**
	String values of Items

	@param boolean vfolder            true if getting string for virtual folder
	@return String                    this in a string
	*/
 String x=null;

	x=new String(ColorCodeList.getCodeImage(colorcode)+","+
       noteIndicatorImage()+fixSlashes(subject.replace(',',' '))+","+
	   from.replace(',',';')+","+formatToAddress(to).replace(',',';')+","+
	   date.replace(',',' ')+","+daterec.replace(',',' ')+","+
		 size+","+popname);
	if(vfolder)
	{	// add folder display name to end
		String dir=getDirName(popdir);
		x=new String(x+","+dir);
	}
 return x;
}
public String getDirName()
{
	return getDirName(this.popdir);
}
/**
 * Returns the text after the last File.separator. With "/" as separator, "/mail/Work" gives
 * "Work"; a name with no separator is returned whole.
 */
public String getDirName(String dirname)
{
	int spot=dirname.lastIndexOf(File.separator);
	String name="";
		if(spot >= 0)
		{	name=new String(dirname.substring(spot+1));
		}else{
			name=new String(dirname);
		}
		return name;
}
public void updateListItem(NoteList notelist,Vector list)
{	/**
	Set this objects strings into column list

	@param NoteList notelist     			// notelist object
	@param Vector   list                    // set into this, starting at column 1
	*/
	int i=1;
	// Overwrites cells 1 to 8 and leaves cell 0 untouched. The Vector must already hold at least 9
	// elements, or setElementAt throws ArrayIndexOutOfBoundsException.
	list.setElementAt(JCString.parse(notelist,ColorCodeList.getCodeImage(colorcode)),i++);
	list.setElementAt(JCString.parse(notelist,noteIndicatorImage()+fixSlashes(subject.replace(',',' '))),i++);
	list.setElementAt(from.replace(',',';'),i++);
	list.setElementAt(formatToAddress(to).replace(',',';'),i++);
	list.setElementAt(date.replace(',',' '),i++);
	list.setElementAt(daterec.replace(',',' '),i++);
	list.setElementAt(""+size,i++);
	list.setElementAt(popname,i);
	
}
/**
 * Appends the same eight cells in the same order as updateListItem, so rows built either way line
 * up.
 */
public void addListItem(NoteList notelist,Vector list)
{	/**
	Set this objects strings into column list

	@param NoteList notelist     			// notelist object
	@param Vector   list                    // append to this
	*/
	list.addElement(JCString.parse(notelist,ColorCodeList.getCodeImage(colorcode)));
	list.addElement(JCString.parse(notelist,noteIndicatorImage()+fixSlashes(subject.replace(',',' '))));
	list.addElement(from.replace(',',';'));
	list.addElement(formatToAddress(to).replace(',',';'));
	list.addElement(date.replace(',',' '));
	list.addElement(daterec.replace(',',' '));
	list.addElement(""+size);
	list.addElement(popname);
	
}
/**
 * Gives "[img=...]" markup for attachment plus notes, attachment only, or notes only, checked in
 * that order; the result is empty when there is neither.
 */
public String noteIndicatorImage() 
	{
	String image="";
		if(attach == true && hasNotes())	// has attachement and notesList?
		{
		 	image=new String("[img="+jstreet.NOTE_BOTH+"]");
		}else if(attach == true)	// has attachment ?
		{
		 	image=new String("[img="+jstreet.NOTE_ATTACH+"]");
		}else if(hasNotes())
		{
			image=new String("[img="+jstreet.NOTE_STICKY+"]");
		}
 	return image;
}
/**
 * A value of 300 or more chars is cut to its first 300 chars and followed by "...", giving 303
 * chars. Shorter values are returned in full.
 */
public static String formatToAddress(String to)
	{
	String text=null;
		if(to.length() < 300)
 		{	// long fields are cut to 300 chars
			text=new String(to);
		}else{
		 	text=new String(to.substring(0,300)+"...");
		}
	return text;
	}

/**
 * Each line is "letter:value". Notes are already encoded, so the output always has exactly 15
 * lines, and a line break inside another field would split its line.
 */
public String writeString()
	{	/**
		Return this objects fields as key:value lines
		*/
	 String x=null;

		x=new String("P:"+popname+"\n"+
                 "C:"+colorcode+"\n"+
		         "V:"+type+"\n"+
		         "F:"+from+"\n"+
		         "T:"+to+"\n"+
		         "S:"+subject+"\n"+
		         "D:"+date+"\n"+
		         "E:"+daterec+"\n"+
		         "Z:"+size+"\n"+
		         "A:"+attach+"\n"+
		         "N:"+sent+"\n"+
		         "X:"+status+"\n"+
		         "U:"+followup+"\n"+
		         "O:"+opened+"\n"+
		         "I:"+notes+"\n");	
	 return x;
	}
}
