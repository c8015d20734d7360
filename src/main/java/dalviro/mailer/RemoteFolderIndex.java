/*
 * Keeps an in-memory list of folder paths that is loaded from an index file in the account
 * directory and written back after every change. The constructor names the file from the jstreet
 * parent and reads it, keeping only paths that still exist on disk. add and delete change the
 * list, then rewrite the whole file through saveFile and return whether that write succeeded.
 */
package dalviro.mailer;

import java.io.File;
import java.util.Vector;

		/**
		 * The list of remote folders
		 */public class RemoteFolderIndex
		    {
// Private type, instance variables.
	private		jstreet					parent = null;
	/**
	 * The list holds absolute path strings in file order, one for each line of the index file.
	 */
	private		Vector					folder = null;
	private		File					file = null;

// RemoteFolderIndex - Constructor
	public RemoteFolderIndex(jstreet parent)
		{
		this.parent = parent;

		folder = new Vector();
		file = new File(parent.getAccountDir(),parent.getRemoteIndexName());

		this.readFile();

		} /* END OF: RemoteFolderIndex()
	        ======================= */

// size - Returns the total number of folders
	public int size()
		{
		return(folder.size());

		} /* END OF: size()
	        ============ */

// getFolder - Returns the folder string as stored
	public String getFolder(int i)
		{
		String path = null;

		// An index at or above size gives null; otherwise the path is returned as stored.
		if (i < folder.size())
			path = (String)folder.elementAt(i);

		return(path);

		} /* END OF: getFolder()
			 ================= */

// getFolderName - Returns the actual folder name
	public String getFolderName(int i)
		{
		String name = getFolder(i);
		// The name is the text after the last separator, so "a/b/Inbox" gives "Inbox", and a path
		// with no separator comes back whole.
		int spot = name.lastIndexOf(File.separator);

		if (spot >= 0)
			name = new String(name.substring(spot+1));

		return(name);

		} /* END OF: getFolderName()
	        ======================= */

// add - Adds a new folder
	public boolean add(File newfile)
		{
		boolean ret_code = true;

		// Duplicates are not checked, so adding the same folder twice stores it twice.
		folder.addElement(newfile.getAbsolutePath());
		ret_code = this.saveFile();

		return(ret_code);

		} /* END OF: add()
	        ======================= */

// delete - Deletes a folder
	public boolean delete(File oldfile)
		{
		boolean ret_code = false;
		String path = null;

		for (int i=0; i<folder.size(); i++)
			{
			path = ((String)folder.elementAt(i)).toLowerCase();

			// Matching ignores case and only the first match is removed; the file is rewritten
			// only when something was removed, so an unknown folder returns false and leaves the
			// file as it was.
			if (path.equalsIgnoreCase(oldfile.getAbsolutePath()))
				{
				ret_code = true;
				folder.removeElementAt(i);

				break;
				} // END IF
			} // END FOR

		if (ret_code)
			ret_code = this.saveFile();

		return(ret_code);

		} /* END OF: delete()
	        ======================= */

// readFile - Reads contents in from a file, keeping only existing folders
	private void readFile()
		{
		String x = null;
		File f = null;

		if (file.exists())
			{
			PopFileReader in = new PopFileReader();

			if (in.open(file))
				{
				do
					{
					x = in.lineIn();

					if (x != null)
						{
						f = new File(x);

						// Paths whose folders no longer exist are dropped here, and the next
						// saveFile writes the file without them.
						if (f.exists())
							folder.addElement(x);
							} // END IF

				  } while (x != null);

				in.close();

				} // END IF
			} // END IF

		} /* END OF: readFile()
	        ======================= */

// saveFile - Save the file
	public boolean saveFile()
		{
		boolean ret_code = true;

		// Write one folder path per line
		PopFileWriter out = new PopFileWriter();
		String line = null;

		if (out.open(file))
			{
			for (int i=0;i<folder.size();i++)
				{
				line = (String)folder.elementAt(i);

				// Each path is written with a trailing newline so that readFile can read it back
				// one line at a time.
				out.lineOut( line + "\n" );

				} // END FOR

			out.close();
			out = null;

			} // END IF
		else
			ret_code = false;

		// This is false only when the file could not be opened; an empty list writes no lines.
		return(ret_code);

		} /* END OF: saveFile()
	        ======================= */

	    } // END OF: RemoteFolderIndex class
		 //!===================================/
