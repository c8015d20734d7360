package ice.htmlbrowser;

import java.awt.Component;
import java.awt.FileDialog;
import java.awt.Frame;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

/**
 * This class stores and checks for persistent stream stuff.  It also
 * has a little utility code for Auth info.
 */
public class BrowserTools
implements FilenameFilter
{
	/**
	 * Constructor.  A Frame <f> is needed for the file dialog that this
	 * class pops up to save to files.
	 */
	public BrowserTools(Frame f)
	{
		frameHandle = f;
	}

	public BrowserTools(Component c)
	{
		frameHandle = findFrame(c);
	}

	/**
	 * Ask for an user name and password for a particular <realm> and
	 * generate a string to insert into an Authorization field for HTTP.
	 *
	 * @param realm Realm named in the www-authenticate field recieved
	 */
	public synchronized String authInfo(String realm)
	{
		AuthDialog ad;
		String info = (String) authCache.get(realm);

		if (info == null)
		{
			ad = new AuthDialog(frameHandle, realm);
			String name = ad.getName();
			String pw = ad.getPassword();
			if ((name != null) && (pw != null))
			{
				info = (String.valueOf("Basic ") +
				 String.valueOf(Htuu.encode(
				 String.valueOf(String.valueOf(name) + String.valueOf(":")) + String.valueOf(pw))));
				authCache.put(realm, info);
			}
			else
				info = null;
	    	}
		return info;
	}

	/**
	 * Save a stream to a file.  We use java.io.FilenameFilter as the filter
	 * to search for files in our dialog.
	 */
	public void saveFromStream(InputStream in)
	{
		int c;

		BufferedInputStream bis = new BufferedInputStream(in);
		fd = new FileDialog(frameHandle, "Save to file", FileDialog.SAVE);
		if (cwd == null)
			updateCwd(System.getProperty("user.dir"));
		fd.setDirectory(cwd);
		fd.setFilenameFilter(this);
		fd.show();
		if (fd.getFilenameFilter() != (FilenameFilter) this)
			throw new RuntimeException("Internal Error");
		System.out.println(String.valueOf(String.valueOf(String.valueOf(String.valueOf("Dir: ") + String.valueOf(fd.getDirectory())) + String.valueOf(" File: ")) + String.valueOf(fd.getFile())));
		if (fd.getFile() == null)
		{
			try { bis.close(); } catch (IOException e) { }
			return;
		}
		updateCwd(fd.getDirectory());
		FileOutputStream fos = null;
		try
		{
		    File dir = new File(fd.getDirectory());
		    File ofile = new File(dir, fd.getFile());
			fos = new FileOutputStream(ofile);
			while ((c = bis.read()) != -1)
				fos.write(c);
			bis.close();
			fos.close();
		}
		catch (FileNotFoundException e)
		{
			System.err.println(String.valueOf("StreamTools: ") + String.valueOf(e));
		}
		catch (IOException e)
		{
			System.err.println(String.valueOf("StreamTools: ") + String.valueOf(e));
		}
		finally
		{
			try { bis.close(); } catch (IOException e) { }
			if (fos != null)
				try { fos.close(); } catch (IOException e) { }
		}
	}


	/**
	 * Given a component, find the parent frame for the component.  Returns
	 * a Frame if found, null otherwise
	 */
	public static Frame findFrame(Component comp) {
		for (Component c = comp; c != null; c = c.getParent()) {
			if (c instanceof Frame) {
				return (Frame) c;
		}
	}

	return null;
	}

	/**
	 * Clear out an entry in our auth cache for the passed in <realm>
	 */
	public static void nukeAuthCache(String realm)
	{
		authCache.remove(realm);
	}

	/**
	 * Currently allow all files.
	 */
	public boolean accept(File dir, String name)
	{
		return true;
	}

	/**
	 * Remember the directory last used in the save dialog
	 */
	private synchronized void updateCwd(String dir)
	{
		cwd = dir;
	}


	private static String cwd;
	private FileDialog fd;
	private static transient Hashtable authCache = new Hashtable();
	private Frame frameHandle;
}
