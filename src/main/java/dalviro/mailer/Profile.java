/*
 * Stores settings in a Properties file. Each entry's key is an app name and a key joined by "<~>".
 * The file is loaded on construction, or created empty if it is absent. WriteString changes only
 * the in-memory table unless the save flag or the int overload triggers Save. The int overloads of
 * ReadString and WriteString can also pass values through decrypt or encrypt, a fixed character
 * shift.
 */
package dalviro.mailer;

import java.awt.Frame;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

public class Profile extends Properties
{
	public final static int DECRYPT=1, ENCRYPT=2;
	private File file;
	private Frame frame;

	public Profile(Frame parent, String fname)
	{
		this.frame=parent;
		file=new File(fname);
		readProfile();
	}

	public void readProfile()
	{
		try
		{
			if (file.exists())
			{
				FileInputStream in = new FileInputStream(file);
				load(in);
				in.close();
			}
			else
			{
				// Creating the empty file matters because Save writes only when canWrite is true,
				// and that is false for a file that does not exist.
				FileOutputStream out = new FileOutputStream(file);
				out.close();
			}
		} catch (IOException e)
		{new MsgBox(frame, "Error".concat(String.valueOf(e)));}
	}

	public File getFile()
	{
		return file;
	}
	
	public String createKey(String app, String key)
	{
		// For example, app "Advanced" and key "Font" give "Advanced<~>Font"; a null part becomes
		// the text "null".
		String nkey = new String(String.valueOf(app).concat("<~>").concat(String.valueOf(key)));
		return nkey;
	}
	
	/**
	 * Changes only memory, and Save must be called later to persist them.
	 */
	public void WriteString(String app, String key, String value)
	{
		String nkey = createKey(app, key);
		if (value==null)
			remove(nkey);
		else put(nkey, value);
	}

	public void WriteString(String app, String key, String value, boolean save)
	{
		String nkey = createKey(app, key);
		if (value==null)
			remove(nkey);
		else put(nkey, value);
		if (save) Save();
	}

	/**
	 * Always saves, including after a removal; any parm other than ENCRYPT stores the value
	 * unchanged.
	 */
	public void WriteString(String app, String key, String value, int parm)
	{
		String nkey = createKey(app, key);
		if (value==null)
			remove(nkey);
		else
		{
			if (parm==ENCRYPT)
			    value = encrypt(value);
			put(nkey,value);
		}
		Save();
	}
	
	public String ReadString(String app, String key, String def)
	{
		boolean quit=false;
		String nkey = createKey(app, key);
		String value=null;
		value=getProperty(nkey,def);
		if (value==null) 
			value=new String(def);
		return value;
	}

	public String ReadString(String app, String key, String def, int parm)
	{
		boolean quit=false;
		String value=null, nkey = createKey(app, key);
		value=getProperty(nkey,def);
		if (value==null) 
			value=new String(def);
		// When the key is missing, the default is decrypted too.
		if (parm==DECRYPT)
			value=decrypt(value);
		return value;
	}

	public boolean Save()
	{
		boolean ret_code=true;
		try
		{
			// An unwritable file makes Save return false without writing.
			if (file.canWrite())
			{
				FileOutputStream out = new FileOutputStream(file);
				save(out, "Properties File");
				out.close();
			}
			else
				ret_code=false;
		} catch (IOException e) 
		{
			ret_code=false;
			new MsgBox(frame, "Error".concat(String.valueOf(e)));
		}
		return ret_code;
	}
	
	// Reverses encrypt() by shifting every character back up by 26
	public String decrypt(String val)
	{
		// Char arithmetic wraps modulo 65536, so a character below 26 that encrypt turned into a
		// high value comes back exactly here.
		char[] text = val.toCharArray();
		for (int i=0; i<text.length; i++)
			text[i]+=26;
		return new String(text);
	}
	
	// Obscures a value by shifting every character down by 26
	public String encrypt(String val)
	{
		// For example, 'a' (97) becomes 'G' (71).
		char[] text=val.toCharArray();
		for (int i=0; i<text.length; i++)
			text[i]-=26;
		return new String(text);
	}
}
