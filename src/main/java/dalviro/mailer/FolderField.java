/*
 * A read-only text field that keeps a full folder path in folder but shows a shortened form.
 * getText returns the stored full path, never the text that is shown.
 */
package dalviro.mailer;

import java.awt.TextField;
import java.io.File;

/**This class is an extension of the AWT TextField. It is not editable; it keeps
	 the full folder path while showing a shortened form of it */

public class FolderField extends TextField
{
	private String folder;
	private jstreet Jstreet;
	
	FolderField(String text, jstreet Jstreet){
		super(text);
		folder = text;
		this.Jstreet = Jstreet;
		setEditable(false);
	}

	public String getText(){
		if (folder == null) {folder = new String("");}
		return folder;
	}
	
	/**
	 * For example, /maildata/user/inbox has separators at 9 and 14, so inbox is shown. A path
	 * under the account directory drops that directory and one separator.
	 */
	public synchronized void setText(String ttext){
		folder = new String(ttext);
		String text = new String(ttext);
		if (text.toLowerCase().startsWith(Jstreet.getAccountDir().toLowerCase())){
			text = new String(text.substring(Jstreet.getAccountDir().length()+1));
		}
		else if (text.toLowerCase().startsWith(File.separator + "maildata")){
			int spot = text.indexOf(File.separator, 1);
			spot = text.indexOf(File.separator, spot+1);
			text = new String(text.substring(spot+1));
		}
		super.setText(text);
	}
}
