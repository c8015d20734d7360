/*
 * Keeps a folder's message index in memory as two parallel vectors: vPopName holds file names and
 * vItem holds the matching FolderIndexItem at the same position. The index file jstreet.INDEXFILE
 * in the folder backs them. loadIndex reads that file, reconciles it with the .pop files actually
 * present and writes it back when changed is set. Public methods take turns through openDoor and
 * closeDoor. The helpers they call do not take that lock.
 */
package dalviro.mailer;

import java.awt.Frame;
import java.io.File;
import java.util.Vector;

/**This class handles the index of folders.  Items in the index are
represented by the className FolderIndexItem.  The periodic maintenance
of the folder index is undertaken here. In addition this class provides
methods to load and save the index and modify items in the index and the
index itself*/

public class FolderIndex{
	static final int SUBJECT = 1;
	static final int FROM = 2;
	static final int TO = 3;
	static final int DATE = 4;
	static final int POPFILE = 5;
	static final int FILEFOLDER = 6;

	private File file;
	private File dir;
	/**
	 * Most mutators and setDirty set this flag; saveIndex clears it after writing.
	 */
	boolean changed = false;
	boolean corrupted = false;
	boolean doorOpened = false;
	private Frame parent;
	Vector vPopName = new Vector();
	Vector vItem = new Vector();

	FolderIndex(Frame parent, String dir){
		this.parent = parent;
		this.dir = new File(dir);
		file = new File (dir, jstreet.INDEXFILE);
	}
	
	public void setDirty(boolean val){
		changed = val;
	}
	
	public File getDir(){
		return dir;
	}
	
	public File getIndex(){
		return file;
	}
	
	public void deleteIndex(){
		file.delete();
	}

	public String getPopName(int index){
		if (index < vPopName.size())
			return (String) vPopName.elementAt(index);
		else
			return null;
	}

	public String getListString(int index, boolean vfolder){
		String x = "";
		if (index >= 0 && index < vItem.size()){
			FolderIndexItem item = (FolderIndexItem) vItem.elementAt(index);
			x = item.toString(vfolder);
		}
		return x;
	}

	/**
	 * A line whose first character is P starts a new item, named by the text after the first two
	 * characters. Later lines are passed, by their first character, to the current item's
	 * resolveValue. Lines of two characters or fewer, and lines before the first P line, are
	 * skipped. The door is held the whole time, so only helpers that do not take the door are
	 * called here.
	 */
	public int loadIndex()
	{
		openDoor();
		try {
			FolderIndexItem item = null;
			clearIndex();
			corrupted = false;
			String x = "";
			String pname = "";

			if (file.exists())
			{
				PopFileReader inxIn = new PopFileReader();
				inxIn.open(file);
				try {
					while (x != null)
					{
						x = inxIn.lineIn();
						if (x != null && x.length() > 2)
						{
							switch(x.charAt(0))
							{
								case 'P':
									pname = new String(x.substring(2));
									vPopName.addElement(pname);
									item = new FolderIndexItem();
									item.setPopName(pname);
									vItem.addElement(item);
								break;
								default:
									if (item != null){
										if (item.resolveValue(x.charAt(0), x.substring(2)))
											corrupted = true;
									}
								break;
							}
						}
					}
				} finally {
					inxIn.close();
				}
				// On corruption, everything read is dropped. takeInventory then rebuilds the index
				// from the files' headers, which sets changed so saveIndex rewrites the file.
				if (corrupted)
					clearIndex();
			}
			takeInventory();
			saveIndex();
			return vItem.size();
		} finally {
			closeDoor();
		}
	}

	public void saveIndex(){
		if (changed){
			writeIndexFile();
			changed = false;
		}
	}

	/**
	 * Rewrites the whole file in vector order whether or not changed is set; saveIndex is the
	 * conditional wrapper.
	 */
	public void writeIndexFile(){
		PopFileWriter inxOut = new PopFileWriter();
		FolderIndexItem item = null;

		inxOut.open(file);
		for (int i = 0; i < vItem.size(); i++){
			item = (FolderIndexItem) vItem.elementAt(i);
			inxOut.lineOut(item.writeString());
		}
		inxOut.close();
		inxOut = null;
	}

	/**
	 * Builds an item from the message headers and appends its line to the file; vPopName and vItem
	 * are not changed.
	 */
	public void appendToIndexFile(File popfile){
		PopFileWriter inxOut = new PopFileWriter();
		FolderIndexItem item = null;
		PopFileProcedure pop = new PopFileProcedure();

		openDoor();
		changed = true;
		pop.readHeaders(popfile);
		item = new FolderIndexItem(pop);
		item.checked = true;
		item.setPopName(popfile.getName());
		
		inxOut.openAppend(file);
		inxOut.lineOut(item.writeString());
		inxOut.close();
		pop = null;
		item = null;
		inxOut = null;
		closeDoor();
	}

	public void appendToIndexFile(FolderIndexItem item){
		PopFileWriter inxOut = new PopFileWriter();

		openDoor();
		changed = true;
		inxOut.openAppend(file);
		inxOut.lineOut(item.writeString());
		inxOut.close();
		inxOut = null;
		closeDoor();
	}

	public int getItemNumber(String popName)
	{
		return vPopName.indexOf(popName);
	}
	
	public void clearIndex()
	{
		vPopName.setSize(0);
		vItem.setSize(0);
	}
	
	/**
	 * Marks indexed names whose files still exist, reads the headers of unindexed .pop files and
	 * adds them, then drops items left unchecked. The loop runs backwards so removing position j
	 * does not shift items still to be visited.
	 */
	private void takeInventory()
	{
		String[] filteredList = dir.list(new PopFileFilter());
		if (filteredList == null)
			return;
		PopFileProcedure pop = null;
		FolderIndexItem item = null;
		for (int i = 0; i < filteredList.length; i++)
		{
			int n = vPopName.indexOf(filteredList[i]);
			if (n >= 0)
			{
				item = (FolderIndexItem) vItem.elementAt(n);
				item.checked = true;
			}
			else
			{
				pop = null;
				pop = new PopFileProcedure();
				pop.readHeaders(new File(dir, filteredList[i]));
				addToIndex(pop);
			}
		}
		
		for (int j = vItem.size()-1; j >= 0; j--)
		{
			item = (FolderIndexItem) vItem.elementAt(j);
			if (!item.checked)
				removeFromIndex(j);
		}
	}

	public void removeFromIndex(String popName)
	{
		openDoor();
		sayLine("Removing from index: " + popName);
		changed = true;
		int n = getItemNumber(popName);
		if (n >= 0)
		{
			removeFromIndex(n);
			sayLine("Item removed...");
		}
		closeDoor();
	}
	
	public void removeFromIndex(String popName, String dir)
	{
		sayLine("Removing from index: " + popName);
		// The search runs while holding the door, through a helper that does not take it.
		openDoor();
		int n = findItemIndex(popName, dir);
		if (n >= 0)
		{
			removeFromIndex(n);
			sayLine("Item removed...");
			changed = true;
		}
		closeDoor();
	}

	/**
	 * The search of getIndexItem(popname, dir) without taking the door, for callers that hold it.
	 */
	private int findItemIndex(String popname, String dir)
	{
		int n = vPopName.indexOf(popname);
		while (n >= 0 && n < vItem.size())
		{
			if (((FolderIndexItem) vItem.elementAt(n)).getDirName().equals(dir))
				return n;
			n = vPopName.indexOf(popname, n+1);
		}
		return -1;
	}

	/**
	 * Removes the same position from both vectors to keep them aligned. It takes no door, and its
	 * callers here already hold it.
	 */
	public void removeFromIndex(int item)
	{
		vPopName.removeElementAt(item);
		vItem.removeElementAt(item);
	}

	public FolderIndexItem addToIndex(PopFileProcedure pop)
	{
		FolderIndexItem item = null;
		String pfile = pop.getPopFile().getName();

		changed = true;
		vPopName.addElement(pfile);
		item = new FolderIndexItem(pop);
		item.checked = true;
		item.setPopName(pfile);
		vItem.addElement(item);
		return item;
	}

	public void addToIndex(FolderIndexItem item)
	{
		changed = true;
		vPopName.addElement(item.getPopName());
		vItem.addElement(item);
	}

	public void updateIndex(PopFileProcedure pop)
	{
		openDoor();
		int n = getItemNumber(pop.getPopFile().getName());
		if (n >= 0){
			FolderIndexItem item = (FolderIndexItem) vItem.elementAt(n);
			changed = true;
			item.updateItem(pop);
		}
		closeDoor();
	}

	public void setOpened(String fname){
		openDoor();
		int n = getItemNumber(fname);
		if (n >= 0){
			changed = true;
			FolderIndexItem item = (FolderIndexItem) vItem.elementAt(n);
			item.opened = true;
		}
		closeDoor();
	}

	public void setOpened(int n){
		openDoor();
		if (n >= 0){
			changed = true;
		((FolderIndexItem) vItem.elementAt(n)).opened = true;
		}
		closeDoor();
	}

	public void setOpened(int n, boolean open){
		openDoor();
		if (n >= 0){
			changed = true;
		((FolderIndexItem) vItem.elementAt(n)).opened = open;
		}
		closeDoor();
	}

	public void setColorCode(int n, int code){
		openDoor();
		if (n >= 0){
			changed = true;
		((FolderIndexItem) vItem.elementAt(n)).colorcode = code;
		}
		closeDoor();
	}

	public void sayLine(String text){
	}
	
	public FolderIndexItem getIndexItem(String popname){
		sayLine("Getting folder index item...");
		openDoor();
		int n = getItemNumber(popname);
		FolderIndexItem item = null;
		if (n >= 0 && n < vItem.size()){
			item = (FolderIndexItem) vItem.elementAt(n);
		}
		closeDoor();
		sayLine("Got folder index item...");
		return item;
	}

	/**
	 * Tries each occurrence of popname until an item with directory dir is found. With names [a,
	 * b, a] and the match at 2, it checks 0, then indexOf(a, 1) = 2. Returns null when nothing
	 * matches.
	 */
	public FolderIndexItem getIndexItem(String popname, String dir)
	{
		openDoor();
		int n = findItemIndex(popname, dir);
		FolderIndexItem item = (n >= 0) ? (FolderIndexItem) vItem.elementAt(n) : null;
		closeDoor();
		return item;
	}

	/**
	 * Same search as above, but returns the position, or -1 when no item matches.
	 */
	public int getItemIndex(String popname, String dir)
	{
		openDoor();
		int n = findItemIndex(popname, dir);
		closeDoor();
		return n;
	}
	
	public FolderIndexItem getIndexItem(int n){
		openDoor();
		FolderIndexItem item = null;
		if (n >= 0 && n < vItem.size()){
			item = (FolderIndexItem) vItem.elementAt(n);
		}
		closeDoor();
		return item;
	}

	public boolean isOpened(int n){
		openDoor();
		boolean ret_code = false;
		if (n >= 0 && n < vItem.size()){
			ret_code = ((FolderIndexItem) vItem.elementAt(n)).opened;
		}
		closeDoor();
		return ret_code;
	}
	
	//update an existing index item or add it
	public void updateIndexItem(FolderIndexItem item){
		// The lookup and the append to both vectors run while holding the door.
		openDoor();
		int n = getItemNumber(item.getPopName());
		FolderIndexItem nitem = (n >= 0 && n < vItem.size()) ? (FolderIndexItem) vItem.elementAt(n) : null;
		if (nitem != null)
			nitem.update(item);
		else{
			vPopName.addElement(item.getPopName());
			vItem.addElement(item);		
		}
		changed = true;
		closeDoor();
	}

	public static int countMessages(File dir){
		int count = 0;
		
		// File.list returns null when dir is not a directory or cannot be read, and that counts as
		// 0 messages.
		String[] filteredList = dir.list(new PopFileFilter());
		if (filteredList != null)
			count = filteredList.length;
		
		return count;
	}

	/**
	 * Waits while another caller holds the door, then takes it. It is not re-entrant: a holder
	 * that calls another door-taking method blocks for good. An interrupt prints the error, and
	 * the door is taken anyway.
	 */
	private synchronized void openDoor(){
		sayLine("Opening folder index door...");
		try{while (doorOpened) wait();}catch(InterruptedException e){System.out.println("Error: " + e);}
		doorOpened = true;
		sayLine("Folder index door opened...");
	}
	
	/**
	 * Each openDoor needs exactly one closeDoor; notifyAll wakes every waiter, and one of them
	 * takes the door.
	 */
	private synchronized void closeDoor(){
		sayLine("Closing folder index door...");
		doorOpened = false;
		notifyAll();
		sayLine("Folder index door closed...");
	}
}
