/*
 * Keeps a text index of accounts, one account per line, and lets callers read, add, delete and
 * select entries. A deleted entry is not removed: it is marked with a leading '~' and stays in the
 * file, and the next add reuses that line. Every method rereads the whole file through
 * ReadAllLines, so the index is never cached between calls. Menu items use the raw line number as
 * their index, so get(i) returns the line that an "Account: i" command refers to.
 */
package dalviro.mailer;

import java.awt.CheckboxMenuItem;
import java.awt.Frame;
import java.awt.Menu;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Vector;

/** The AccountIndex class manages the account settings index file. */
public class AccountIndex {
	
	/** Contains a pointer to the index file. */
	private File file;
	
	/** Contains the default index directory. */
	private File indexDir;
	
	/** Contains a reference to the parent frame. */
	private jstreet parent;
	
	AccountIndex(jstreet parent, String dir, String name) {
		this.parent = parent;
		indexDir = new File(dir);
		file = new File(dir, name);
	}
	
	/** Check the existence of the index file. **/
	public boolean exists() {
		return file.exists();
	}
	
	/** Add a string to the file. */
	public void add(String text) {
		// Any IOException during the rewrite is shown in a message box, and the file may then be
		// left partly written.
		int index = -1;
		String[] recs = {};
		try {
			if (file.exists()) {
				BufferedReader in = new BufferedReader(new FileReader(file));
				recs = ReadAllLines(in);
				in.close();
			}
			BufferedWriter out = new BufferedWriter(new FileWriter(file));
			for (int i = 0; i < recs.length; i++) {
				// The first non-blank line that starts with '~' is overwritten with the new text.
				// For example, lines "a", "~b", "c" plus add("d") give "a", "d", "c". When there
				// is no free line, the text is appended at the end.
				if (index==-1 && recs[i].trim().length() > 0 && recs[i].charAt(0) == '~') {
					out.write(text+"\n");
					index = i;
				}
				else {
					out.write(recs[i]+"\n");
				}
			}
			if (index == -1) {
				index = recs.length;
				out.write(text+"\n");
			}
			out.close();
		}
		catch (IOException e) {
			new MsgBox(parent, "Error"+e);
		}
	}
	
	/** Delete a string from the file. */
	public void delete(String account) {
		String[] recs = {};
		try {
			if (file.exists()) {
				BufferedReader in = new BufferedReader(new FileReader(file));
				recs = ReadAllLines(in);
				in.close();
			}
			int i;
			for (i=0; i < recs.length; i++) {
				// The match is exact and case-sensitive, unlike exists and addAccounts. Every
				// matching line is marked, not just the first.
				if (account.compareTo(recs[i])==0) {
					// A bare name means the account's data is a subdirectory of indexDir/MAILDATA,
					// which is removed with everything in it. A name holding a path separator is a
					// directory of its own, and only its profile file is deleted.
					if (recs[i].indexOf(File.separator) < 0) {
						deleteFiles(new File(indexDir+File.separator+jstreet.MAILDATA, recs[i]));
					}
					else {
						deleteSettings(recs[i]);
					}
					// The line is marked with '~' rather than dropped, so line numbers, and with
					// them the menu action commands, stay the same.
					recs[i] = new String("~"+recs[i]);
				}
			}
			BufferedWriter out = new BufferedWriter(new FileWriter(file));
			for (i=0; i < recs.length; i++) {
				out.write(recs[i] +"\n");
			}
			out.close();
		}
		catch (IOException e) {
			new MsgBox(parent, "Error"+e);
		}

	}

	/** Delete account settings from the file. */
	public void deleteSettings(String dir) {
		File file = new File(dir, jstreet.PROFILENAME);
		if (file.exists()) {
			file.delete();
		}
	}
	
	/** ReadAllLines reads the entire contents of a file. */
	public String[] ReadAllLines(BufferedReader in) {
		String text = null;
		String[] recs = {};
		int lines = 0;

		try {
			// Get a count of the number of lines:
			in.mark(102400);
			do {
				text = in.readLine();
				if (text != null) {
					lines++;
				}
			} while (text != null);
			in.reset();
		
			// Read the lines into an array:
			recs = new String[lines];
			for (int i=0; i < lines; i++) {
				recs[i] = in.readLine();
			}
		}
		catch (IOException e) {
			new MsgBox(parent, "Error"+e);
		}
		return recs;
	}

	/** Adds names from the index file to a menu object. */
	public void addAccounts(Menu menuAccount, String account) {
		String[] recs = {};

		try {
			if (file.exists()) {
				BufferedReader in = new BufferedReader(new FileReader(file));
				recs = ReadAllLines(in);
				in.close();
			}
			if (recs.length > 0) {
				for (int i=0; i < recs.length; i++) {
					// Blank and '~' lines are skipped, but i is still the raw line number. The
					// action command "Account: i" therefore lines up with get(i).
					if (recs[i].trim().length() > 0 && recs[i].charAt(0) != '~') {
						if (checkAccount(recs[i])) {
							CheckboxMenuItem item = new CheckboxMenuItem(recs[i]);
							item.setActionCommand("Account: "+i);
							item.addItemListener(parent);
							// The item for the current account is checked; the names are compared
							// without regard to case.
							if (account.toLowerCase().compareTo(recs[i].toLowerCase())==0) {
								item.setState(true);
							}
							menuAccount.add(item);
						}
					}
				}
			}
		}
		catch (IOException e) {
			new MsgBox(parent, "Error"+e);
		}
	}
	
	/** Checks that the account directory exists. */
	private boolean checkAccount(String text) {
		boolean ret_code = false;
		File dir = null;

		// A path separator (as in validAccount) or a second character of ':' (drive letter) makes
		// a full path used as it stands. Any other text is resolved under the shared account
		// directory.
		if (text.indexOf(File.separator) >= 0 || (text.length() > 1 && text.charAt(1)==':')) {
			dir = new File(text);
		}
		else {
			dir = new File(parent.getAllAccountDir(), text);
		}
		ret_code = dir.exists();
		return ret_code;
	}

	/** Check for the specified file in the index. */
	public boolean exists(String account) {
		boolean ret_code = false;
		String[] recs = {};

		try {
			if (file.exists()) {
				BufferedReader in = new BufferedReader(new FileReader(file));
				recs = ReadAllLines(in);
				in.close();
			}
			if (recs.length > 0) {
				for (int i=0; i < recs.length; i++) {
					if (recs[i].trim().length() > 0 && recs[i].charAt(0) != '~') {
						// Only the first live line that matches, ignoring case, is validated. If
						// that directory is missing the result is false, even when a later line
						// also matches.
						if (account.toLowerCase().compareTo(recs[i].toLowerCase())==0) {
							ret_code = validAccount(recs[i]);
							break;
						}
					}
				}
			}
		}
		catch (IOException e) {
			new MsgBox(parent, "Error"+e);
		}
		// Check for the account directory path:
		if (ret_code==false) {
			// If the index gives no valid match, the argument itself is tried as a directory that
			// holds a profile file. This lets a bare path count as an account.
			File dir = new File(account);
			if (dir.exists() && dir.isDirectory()) {
				File setfile = new File(dir, jstreet.PROFILENAME);
				if (setfile.exists()) {
					ret_code = true;
				}
			}
		}
		return ret_code;
	}

	/* Validate the directory component. */
	public boolean validAccount(String account) {
		boolean ret_code = false;
		File path=null;
		

		// This test differs from checkAccount's: here any path separator makes the text an
		// absolute path, and a drive letter alone does not.
		if (account.indexOf(File.separator) >= 0) {
			path = new File(account);
		}
		else {
			path = new File(parent.getAllAccountDir(), account);
		}
		if (path.exists()) {
			ret_code = true;
		}
		return ret_code;
	}

	/** Returns the specified element from the index. */
	public String get(int index) {
		String[] recs = {};
		String text = new String("");

		try {
			if (file.exists()) {
				BufferedReader in = new BufferedReader(new FileReader(file));
				recs = ReadAllLines(in);
				in.close();
			}
			// An index past the end gives an empty string instead of an error. The index counts
			// every line, deleted ones included.
			if (index < recs.length) {
				text = new String(recs[index]);
				}
		}
		catch (IOException e) {
			new MsgBox(parent, "Error"+e);
		}
		return text;
	}

	/** Delete all files and directories in the specified directory. */
	public static boolean deleteFiles(File dir) {
		boolean ret_code = true;
		String[] names = {};
		
		// list returns null for a plain file or a missing path, so then only the final delete
		// runs. The walk is depth first and stops at the first failure, and the directory itself
		// is deleted only when all its contents are gone.
		names = dir.list();
		if (names != null) {
			for (int i=0; i < names.length; i++) {
				File file = new File(dir, names[i]);
				if (file.isDirectory()) {
					ret_code = deleteFiles(file);
				}
				else {
					ret_code = file.delete();
				}
				if (ret_code == false) {
					break;
				}
			}
		}
		if (ret_code) {
			ret_code = dir.delete();
		}
		return ret_code;
	}
	
	/** Session object selection method. */
	public String select(Frame frame) {
		return select(frame, false);
	}
	
	/** Select an account name from the specified account index file. */
	public String select (Frame frame, boolean force) {
		String account = new String("");
		SelectAccount selectaccount;
		
		// The dialog is given the index file and the absolute MAILDATA path. Its result fields are
		// read only after show returns.
		selectaccount = new SelectAccount(frame, this, file, new File(indexDir, jstreet.MAILDATA).getAbsolutePath(), force);
		selectaccount.show();
		if (selectaccount.ret_code) {
			account = selectaccount.getAccount();
			// An account newly created in the dialog is written into the index here, filling a '~'
			// line if there is one.
			if (selectaccount.newaccount) {
				add(account);
			}
		}
		return account;
	}

	/** Return the accounts array. */
	public Vector getAccounts() {
		Vector vector = new Vector();
		String[] recs = {};
		try {
			if (file.exists()) {
				BufferedReader in = new BufferedReader(new FileReader(file));
				recs = ReadAllLines(in);
				in.close();
			}
			if (recs.length > 0) {
				for (int i=0; i < recs.length; i++) {
					// Blank and '~' lines are dropped, so positions in this vector are not the raw
					// line numbers used by get.
					if (recs[i].trim().length() > 0 && recs[i].charAt(0) != '~') {
						vector.addElement(recs[i]);
					}
				}
			}
		}
		catch (IOException e) {
			new MsgBox(parent, "Error"+e);
		}
		return vector;
	}

}
