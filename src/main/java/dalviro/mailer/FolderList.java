/*
 * Shows the mail folder directories as a tree of FolderItem nodes and keeps that tree in step with
 * the disk. load starts a FolderListLoad thread that calls loadFolders. That either scans the main
 * directory plus the remote folder index, or copies another window's tree, depending on notify,
 * and loaded stays false until it finishes. Create, delete and uncatalog operations change the
 * directories and then patch the tree, optionally mirroring the change into a second jstreet's
 * list. Lookups walk the tree depth-first by path or by trash flag, and a right click selects the
 * row under the pointer before showing the context menu.
 */
package dalviro.mailer;

import java.awt.Dimension;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.util.Calendar;
import java.util.Vector;

import jclass.bwt.JCItemEvent;
import jclass.bwt.JCOutliner;
import jclass.bwt.JCOutlinerEvent;
import jclass.bwt.JCOutlinerFolderNode;
import jclass.bwt.JCOutlinerListener;
import jclass.bwt.JCOutlinerNode;
import jclass.bwt.JCOutlinerNodeStyle;
import jclass.util.JCVector;

/**
 * Displays folder names in a tree control.
 */
public class FolderList extends JCOutliner implements JCOutlinerListener,MouseListener,ActionListener {

	private jstreet parent;
	private File mainDir;
	private File inbasketDir;
	private File trashDir;
	private File outbasketDir;
	private File remoteindex;
	/**
	 * True means folders are read from disk; false means the tree is copied from the parent's main
	 * folder list.
	 */
	private boolean notify=false;
	private boolean loaded;
	/**
	 * Gates only the context menu; the row under a right click is still selected when this is
	 * false.
	 */
	private boolean rmbActive=true;
	/**
	 * When true, the outbox and its whole subtree are left out of the tree on load.
	 */
	private boolean compose;
	/**
	 * Most recent loader thread; load stops it before starting a new one.
	 */
	private FolderListLoad folderlistload;

	private FolderItem rootNode=null;
	private JCOutlinerNodeStyle defStyle=null;
	/**
	 * Copy of defStyle with multi-folder icons, given to any node that has subfolders.
	 */
	private JCOutlinerNodeStyle parentStyle=null;

	private Image closed;

	/**
	 * Constructor class.  Initializes all object variables.
	 * @param mainDir The top-level directory where mail files are kept.
	 */
	FolderList(jstreet frame, String mainDir) {
		super();
		parent = frame;
		this.mainDir = new File(mainDir);
		// This constructor always reads from disk and hides the root node; the other takes notify
		// from the caller and leaves root visibility as it is.
		notify=true;
		setRootVisible(false);
		// Initialize internal objects
		initList();
		initTree();
	}

	/**
	 * Constructor class.  Initializes all object variables.
	 * @param mainDir The top-level directory where mail files are kept.
	 * @param notify Whether folders are loaded from the drive rather than copied from the main folder list.
	 */
	FolderList(jstreet frame, String mainDir, boolean notify) {
		super();
		parent = frame;
		this.mainDir = new File(mainDir);
		this.notify=notify;
		// Initialize internal objects
		initList();
		initTree();
	}

	public void outlinerFolderStateChangeBegin(JCOutlinerEvent ev) {
		JCOutlinerFolderNode folder=(JCOutlinerFolderNode)ev.getNode();
		JCOutliner outliner = (JCOutliner)ev.getSource();
		// The root node is ignored; any other folder whose state changes is passed to
		// folderChanged.
		if(folder == outliner.getRootNode()) {
			return;
		} else {
			outliner.folderChanged(folder);
		}
	
	}

	public void outlinerFolderStateChangeEnd(JCOutlinerEvent ev) {
	}

	public void outlinerNodeSelectBegin(JCOutlinerEvent ev) {
	}

	public void outlinerNodeSelectEnd(JCOutlinerEvent ev) {
	}

	public void itemStateChanged(JCItemEvent ev) {
	}

	public void setRmbActive(boolean val) {
		rmbActive=val;
	}

	public boolean isLoaded() {
		return loaded;
	}

	public void setCompose(boolean val) {
		compose=val;
	}

	/**
	 * Initialize the inheritable objects of this class.
	 */
	private void initList() {
		// The standard folders and the remote index are resolved against the current main
		// directory each time, so changeDirectory can rerun this method.
		this.inbasketDir=new File(mainDir,parent.INBOX);
		this.outbasketDir=new File(mainDir,parent.OUTBOX);
		this.trashDir=new File(mainDir,parent.TRASHBOX);
		this.remoteindex=new File(mainDir,parent.getRemoteIndexName());
		// Initialize and/or creating base folder objects
		this.inbasketDir.mkdir();
		this.outbasketDir.mkdir();
		// Leftover temporary files in the outbox are removed on every initialisation.
		this.cleanTempFiles(outbasketDir);
		this.trashDir.mkdir();
		// Object properties
		this.loaded=false;
		// Set event handlers
		this.getViewport().removeMouseListener(this);
		this.getViewport().addMouseListener(this);
	}

	/**
	 * Find any temporary files and delete them.
	 * @param dir Directory to clean.
	 */
	private void cleanTempFiles(File dir) {
		String[] name=dir.list();
		File file;
		if(name != null) {
			for(int i=0;i < name.length;i++) {
				// The marker must appear after at least one character; a name starting with it
				// gives index 0 and is kept.
				if(name[i].indexOf("$$temp$$") > 0) {
					file=new File(dir,name[i]);
					file.delete();
				}
			}
		}
	}

	public void mouseClicked(MouseEvent e) {
		// The modifiers are compared exactly, so only a plain right click counts; with Shift or
		// Ctrl held nothing happens.
		if(e.getModifiers() == InputEvent.BUTTON3_MASK) {
			// The row is selected even when the menu is disabled, so the menu always acts on the
			// folder under the pointer.
			calcItem(e.getY());
			// Show the context menu
			if(rmbActive) {
				parent.folderPopup.show(this,e.getX(),e.getY());
			}
		}
	}

	public void mouseEntered(MouseEvent e) {
	}

	public void mouseExited(MouseEvent e) {
	}

	public void mousePressed(MouseEvent e) {
	}

	public void calcItem(int y) {
		JCVector node=this.getVisibleNodes();
		JCOutlinerNode tnode;
		int item=0;
		Rectangle rect;
		tnode=null;
		rect=null;
		// Select the visible node under the given vertical position
		if(node != null && node.size() > 0) {
			// Walks visible rows until y is no lower than a row's bottom edge, ending on the last
			// row if y is below them all; with 20-pixel rows from 0 and y=45, rows 0 and 1 end at
			// 20 and 40, so row 2 is chosen.
			do {
				tnode=(JCOutlinerNode)node.elementAt(item);
				rect=getBounds(tnode,null);
				item++;
			} while(item < node.size() && y > (rect.getLocation().y + rect.getSize().height));
			// Selecting only on change avoids reselecting the row that is already chosen.
			if (tnode != getSelectedNode()) {
				this.selectNode(tnode,null);
			}
		}
	}

	public void mouseReleased(MouseEvent e) {
	}

	public void actionPerformed(ActionEvent e) {
		// Menu commands are forwarded unchanged to the owning frame.
		parent.actionPerformed(e);
	}

	/**
	 * Initialize the tree control.
	 */
	private void initTree() {
		// Get folder images
		closed=parent.getToolkit().getImage(parent.FILE_CLOSED);
		// Tree properties
		this.setNumColumns(1);
		this.setColumnWidth(0,200);
		this.setPreferredSize(400,300);
		this.getDefaultNodeStyle().setShortcut(true);
		// Set event handlers
		this.addItemListener(this);
		// Icon changes made through defStyle apply to every node that uses the default style.
		defStyle=this.getDefaultNodeStyle();
		defStyle.setShortcut(true);
		// Plain folders show the same closed icon whether they are open or not.
		defStyle.setFolderOpenIcon(closed);
		defStyle.setFolderClosedIcon(closed);
		defStyle.setFolderOpenSelectedIcon(parent.getToolkit().getImage(parent.FILE_CLOSED_SEL));
		defStyle.setFolderClosedSelectedIcon(parent.getToolkit().getImage(parent.FILE_CLOSED_SEL));
		// Built from defStyle so it keeps those settings and only swaps the four folder icons.
		parentStyle=new JCOutlinerNodeStyle(defStyle);
		parentStyle.setFolderClosedIcon(parent.getToolkit().getImage(parent.FILES_CLOSED));
		parentStyle.setFolderClosedSelectedIcon(parent.getToolkit().getImage(parent.FILES_CLOSED_SEL));
		parentStyle.setFolderOpenIcon(parent.getToolkit().getImage(parent.FILES_OPEN));
		parentStyle.setFolderOpenSelectedIcon(parent.getToolkit().getImage(parent.FILES_OPEN_SEL));
	}

	/**
	 * Change the base directory for the tree.
	 * @param mainDir The top-level directory where mail files are kept.
	 */
	public void changeDirectory(String mainDir) {
		this.mainDir=new File(mainDir);
		// Only the paths and standard directories are refreshed; the tree keeps its nodes until
		// load is called.
		this.initList();
	}

	/**
	 * Manually set the minimum window size.
	 * @return The minimum size the window should be.
	 */
	public Dimension getMinimumSize() {
		// A fixed 100 by 100 minimum, whatever the content.
		return new Dimension(100,100);
	}

	public void expandCollapse(boolean way) {
		// 1 = collapsed, 5 = expanded
		int stat=1;
		if(way) {
			stat=5;
		}
		// Hiding and batching around the bulk state change keep the control from redrawing node by
		// node.
		setVisible(false);
		this.setBatched(true);
		expandCollapse(rootNode,stat);
		// The root is forced open afterwards so the top-level folders stay listed even after a
		// full collapse.
		rootNode.setState(5);
		this.setBatched(false);
		this.folderChanged(rootNode);
		setVisible(true);
		repaint();
	}

	public void expandCollapse(FolderItem node,int stat) {
		// Starts at node and repeats the recursive subtree update for every node getNextNode
		// returns, until it returns null.
		while(node != null) {
			expandChildren(node,stat);
			node = (FolderItem)getNextNode(node);
		}
	}

	public void expandChildren(FolderItem node,int stat) {
		FolderItem childItem;
		JCVector child=node.getChildren();
		// State is set before recursing, so a parent is updated before its descendants.
		node.setState(stat);
		if(child != null) {
			for(int i=0;i < child.size();i++) {
				childItem=(FolderItem)child.elementAt(i);
				expandChildren(childItem,stat);
			}
		}
	}

	public void load() {
		// Only one loader thread is kept; a running one is stopped before its replacement starts.
		if(folderlistload != null) {
			folderlistload.stop();
		}
		// isLoaded reports false from here until the end of loadFromList or loadFromDrive.
		loaded=false;
		folderlistload = new FolderListLoad(this);
		folderlistload.start();
	}

	/**
	 * Read and load the main tree structure of the mail program.
	 */
	public void loadFolders() {
		if(!notify) {
			loadFromList();
		} else {
			loadFromDrive();
		}
	}

	public void loadFromList() {
		JCVector children;
		FolderItem item;
		this.setVisible(false);
		this.setBatched(true);
		// Create the root node of the tree
		rootNode=new FolderItem(parent,"","");
		this.setRootNode(rootNode);
		// Copy the main folder list recursively
		children=parent.folderlist.getRootNode().getChildren();
		item=null;
		if(children != null && children.size() > 0) {
			for(int i=0;i < children.size();i++) {
				item=(FolderItem)children.elementAt(i);
				loadFolderItem(item,rootNode);
			}
		}
		this.setBatched(false);
		this.repaint();
		selectFirst();
		this.setVisible(true);
		this.folderChanged(rootNode);
		loaded=true;
	}

	private void loadFolderItem(FolderItem item,FolderItem node) {
		FolderItem newitem,childItem;
		JCVector children;
		// In compose mode an item labelled as the outbox is skipped together with its whole
		// subtree.
		if(!compose || !((String)item.getLabel()).equalsIgnoreCase(parent.OUTBOX)) {
			// Passing node as parent to the constructor is what attaches the copy; nothing else
			// adds it to the tree.
			newitem=new FolderItem(parent,item.getDir(),item.getName(),node);
			newitem.setLabel(item.getLabel());
			newitem.setCurrent(item.isCurrent());
			// Copies always start collapsed; only label, current flag and directory are carried
			// over.
			newitem.setState(1);
			children=item.getChildren();
			if(children != null && children.size() > 0) {
				newitem.setStyle(parentStyle);
				for(int i=0;i < children.size();i++) {
					childItem=(FolderItem)children.elementAt(i);
					loadFolderItem(childItem,newitem);
				}
			}
		}
	}

	/**
	 * Read and load the main tree structure of the mail program.
	 */
	public void loadFromDrive() {
		String[] names=new String[0];
		Vector vector=new Vector();
		FolderFilter folderfilter=new FolderFilter();
		Folder fldr=null;
		int i=0;
		FolderItem olditem=null,selitem=null,newitem;
		newitem=null;
		parent.text.setText("Loading folders...");
		parent.sayLine("Loading folders...");
		this.setVisible(false);
		this.setBatched(true);
		// Create the root node of the tree
		rootNode=new FolderItem(parent,new String(""),new String(""));
		this.setRootNode(rootNode);
		// Read the folders files in mailfolder
		names=mainDir.list(folderfilter);
		for(i=0;names != null && i < names.length;i++) {
			vector.addElement(new Folder(mainDir.getAbsolutePath(),names[i]));
		}
		// Add remote folders if any exist
		addRemoteFolders(vector);
		parent.sayLine("Sorting folder list...");
		// Sorting happens in the SortVector constructor, which orders the vector itself by name,
		// ignoring case.
		new SortVector(vector,new FolderVectorSort());
		// Edit sort order of folder list
		editFolderList(vector);
		// Vector has been sorted, convert into tree control
		parent.sayLine("Adding folders to control...");
		for(i=0;i < vector.size();i++) {
			fldr=(Folder)vector.elementAt(i);
			if(!compose || !fldr.getName().equalsIgnoreCase(parent.OUTBOX)) {
				newitem=new FolderItem(parent,fldr.getDir(),fldr.getName(),rootNode);
				if(fldr.getRemote()) {
					// Remote folders show their directory; for example, a folder named work in
					// /data gets the label work (/data/), with a trailing separator.
					newitem.setLabel(new String(fldr.getName() + " (" + fldr.getDir() + File.separator + ")"));
				}
				if(fldr.getName().equalsIgnoreCase(parent.INBOX)) {
					newitem.setInbox(true);
				} else if(fldr.getName().equalsIgnoreCase(parent.OUTBOX)) {
					newitem.setOutbox(true);
				} else if(fldr.getName().equalsIgnoreCase(parent.TRASHBOX)) {
					newitem.setTrash(true);
				}
				newitem.setState(1);
				// loadChildren builds the whole subtree from disk; a non-zero count switches the
				// node to the parent-folder icons.
				if(loadChildren(newitem) > 0) {
					newitem.setStyle(parentStyle);
				}
				// Unlike the equalsIgnoreCase tests above, this compares the lowercased name
				// exactly with parent.INBOX, so it matches only when INBOX is all lowercase.
				if(new String(fldr.getName().toLowerCase()).compareTo(parent.INBOX) == 0) {
					selitem=newitem;
				}
				if(olditem != null) {
					// Each new top-level item is chained to the previous one with setNext, in
					// display order.
					olditem.setNext(newitem);
				}
				olditem=newitem;
				this.folderChanged(newitem);
			}
		}
		parent.sayLine("Folders loaded.  Repainting...");
		this.setBatched(false);
		this.repaint();
		// With notify the inbox gets focus; selitem stays null if no inbox was found.
		if(notify) {
			this.setFocusNode(selitem,null);
		} else {
			selectFirst();
		}
		this.setVisible(true);
		this.folderChanged(rootNode);
		loaded=true;
		parent.sayLine("Folder load completed.");
		parent.text.setText("");
	}

	private void editFolderList(Vector vector) {
		int ibox=-1,obox=-1,tbox=-1,i;
		Folder folder=null;
		// Set sort order i.e. Inbasket, Outbasket, Trashbasket
		for(i=0;i < vector.size();i++) {
			folder=(Folder)vector.elementAt(i);
			if(folder.getName().equalsIgnoreCase(parent.INBOX)) {
				ibox=i;
			} else if(folder.getName().equalsIgnoreCase(parent.OUTBOX)) {
				obox=i;
			} else if(folder.getName().equalsIgnoreCase(parent.TRASHBOX)) {
				tbox=i;
			}
		}
		// Re-order Inbasket, Outbasket, Trashbasket
		if(ibox > 0) {
			folder=(Folder)vector.elementAt(ibox);
			vector.removeElementAt(ibox);
			vector.insertElementAt(folder,0);
		}
		// The test against 1 skips the move when the outbox already sits second.
		if((obox > 0) && (obox != 1)) {
			folder=(Folder)vector.elementAt(obox);
			vector.removeElementAt(obox);
			vector.insertElementAt(folder,1);
		}
		// Trash goes to the end unless it is already last.
		if((tbox > 0) && (tbox != (vector.size()-1))) {
			folder=(Folder)vector.elementAt(tbox);
			vector.removeElementAt(tbox);
			vector.addElement(folder);
		}
	}

	public int loadChildren(FolderItem item) {
		String[] names=new String[0];
		FolderFilter folderfilter=new FolderFilter();
		FolderItem newitem=null;
		// Lists this item's subfolders; each name becomes a child node and is loaded recursively.
		names=item.getPath().list(folderfilter);
		if(names != null) {
			// Children are created in case-insensitive alphabetical order.
			sortStringArray(names);
			for(int i=0;i < names.length;i++) {
				newitem=new FolderItem(parent,item.getPath().getAbsolutePath(),names[i],item);
				newitem.setState(1);
				if(loadChildren(newitem) > 0) {
					newitem.setStyle(parentStyle);
				}
			}
		}
		// Returns only the count of direct children, or 0 when the directory cannot be listed;
		// callers use it to choose parentStyle.
		return names == null ? 0 : names.length;
	}

	public static void sortStringArray(String[] array) {
		Vector vector=new Vector();
		String str;
		for(int i=0;i < array.length;i++) {
			vector.addElement(array[i]);
		}
		// SortVector sorts in its constructor; the sorted strings are then written back, so the
		// caller's array is changed in place.
		new SortVector(vector,new FolderSort());
		for(int j=0;j < vector.size();j++) {
			str=(String)vector.elementAt(j);
			array[j]=new String(str);
		}
	}

	/**
	 * Returns the currently selected folder directory.
	 * @return The path of the selected folder or null if none is selected.
	 */
	public File getCurrentPath() {
		FolderItem item;
		File path=null;
		item=getCurrent();
		if(item != null) {
			path=item.getPath();
		}
		return path;
	}

	/**
	 * Returns the currently selected folder node.
	 * @return The node selected by the user.
	 */
	public FolderItem getCurrent() {
		JCOutlinerNode node=getSelectedNode();
		FolderItem current=null;
		if(node != null) {
			// The cast assumes every node in this outliner is a FolderItem, which holds for the
			// nodes built in this class.
			current=(FolderItem)node;
		}
		return current;
	}

	public FolderItem getTrashFolder() {
		// Searches the top-level folders in order, depth-first, and returns the first node whose
		// trash flag is set, or null.
		FolderItem item=(FolderItem)getRootNode();
		FolderItem val=null;
		Vector children=null;
		if(item != null) {
			children=item.getChildren();
			if(children.size() > 0) {
				for(int i=0;i < children.size();i++) {
					val=getTrashFolder((FolderItem)children.elementAt(i));
					if(val != null) {
						break;
					}
				}
			}
		}
		return val;
	}

	public FolderItem getTrashFolder(FolderItem val) {
		FolderItem info=null;
		Vector children=null;
		// The node itself is checked before its children, so a flagged parent wins over flagged
		// descendants.
		if(val != null && val.isTrash()) {
			info=val;
		} else {
			children=val.getChildren();
			if(children != null && children.size() > 0) {
				for(int i=0;i < children.size();i++) {
					val=getTrashFolder((FolderItem)children.elementAt(i));
					if(val != null) {
						info=val;
						break;
					}
				}
			}
		}
		return info;
	}
	
	public void selectFirst() {
		FolderItem item;
		// Selects the first top-level folder; rootNode must already be set by a load or clear.
		item=(FolderItem)rootNode.getChildren().getFirst();
		if(item != null) {
			this.selectNode(item,null);
		}
	}

	/**
	 * Returns the leaf that matches a path.
	 * @param fpath The path of the node to find.
	 * @return The leaf which matches the path or null if not found.
	 */
	public FolderItem FindLeaf(String fpath) {
		FolderItem item=(FolderItem)getRootNode();
		FolderItem val=null;
		Vector children=null;
		if(item != null) {
			children=item.getChildren();
			if(children != null && children.size() > 0) {
				for(int i=0;i < children.size();i++) {
					val=FindLeaf((FolderItem)children.elementAt(i),fpath);
					if(val != null) {
						break;
					}
				}
			}
		}
		return val;
	}

	/**
	 * Recursively searches for a node which matches the path.
	 * @param val The start of the path to find.
	 * @param fpath The path of the node to match.
	 * @return The leaf which was found or null if not found.
	 */
	public FolderItem FindLeaf(FolderItem val,String fpath) {
		FolderItem info=null;
		Vector children=null;
		// Paths are compared as absolute strings, ignoring case; the first match in depth-first
		// order is returned.
		if(val != null && val.getPath().getAbsolutePath().equalsIgnoreCase(fpath)) {
			info=val;
		} else {
			children=val.getChildren();
			if(children != null && children.size() > 0) {
				for(int i=0;i < children.size();i++) {
					val=FindLeaf((FolderItem)children.elementAt(i),fpath);
					if(val != null) {
						info=val;
						break;
					}
				}
			}
		}
		return info;
	}

	public FolderItem getOutbasketFolder() {
		// Finds the outbox only if a node's path matches the directory fixed in initList.
		return FindLeaf(outbasketDir.getAbsolutePath());
	}

	public FolderItem getInbasketFolder() {
		return FindLeaf(inbasketDir.getAbsolutePath());
	}

	public FolderItem getFolderRootNode() {
		return rootNode;
	}

	//
	//  Create and remove a folder and/or subfolder.
	//
	public void createFolder(jstreet Jstreet) {
		// The dialog is created for the main directory, so new top-level folders are placed there
		// unless it reports a remote location.
		CreateFolder createfolder=new CreateFolder(parent,mainDir,"Create a New Folder");
		createfolder.show();
		FolderItem newitem;
		if(createfolder.ret_code) {
			// When another frame is given, the same folder is added to that frame's list too,
			// keeping both trees in step.
			if(Jstreet != null) {
				Jstreet.folderlist.createFolder(createfolder);
			}
			newitem =new FolderItem(parent,createfolder.getFolderDir(),createfolder.getFolderName(),rootNode);
			if(createfolder.getRemote()) {
				newitem.setLabel(new String(createfolder.getFolderName() + " (" + createfolder.getDir() + File.separator + ")"));
			}
			if(loadChildren(newitem) > 0) {
				newitem.setStyle(parentStyle);
			}
			newitem.setState(1);
			this.folderChanged(newitem);
			this.repaint();
			// Focus moves to the new folder only in a list copied from the main one.
			if(!notify) {
				this.setFocusNode(newitem,null);
			}
		}
	}

	/**
	 * Mirror of createFolder for a second list: adds the node without showing a dialog or moving
	 * focus.
	 */
	public void createFolder(CreateFolder createfolder) {
		FolderItem newitem;
		newitem=new FolderItem(parent,createfolder.getFolderDir(),createfolder.getFolderName(),rootNode);
		if(createfolder.getRemote()) {
			newitem.setLabel(new String(createfolder.getFolderName() + " (" + createfolder.getDir() + File.separator + ")"));
		}
		if(loadChildren(newitem) > 0) {
			newitem.setStyle(parentStyle);
		}
		newitem.setState(1);
		this.folderChanged(newitem);
		this.repaint();
	}

	public void createSubFolder(jstreet Jstreet) {
		FolderItem newitem;
		FolderItem item=(FolderItem)getSelectedNode();
		String name,title;
		if(item != null) {
			name=new String(item.getName());
			title=new String("Create a Subfolder Under [" + item.getLabel() + "]");
			CreateFolder createfolder=new CreateFolder(parent,item.getPath(),title);
			createfolder.show();
			if(createfolder.ret_code) {
				if(Jstreet != null) {
					Jstreet.folderlist.createSubFolder(createfolder,item);
				}
				// The parent is opened and given parent-folder icons so the new child is shown.
				item.setState(5);
				// The child's directory comes from the parent's path; unlike the mirror method,
				// its subfolders are not loaded.
				newitem =new FolderItem(parent,item.getPath().getAbsolutePath(),createfolder.getFolderName(),item);
				this.setBatched(true);
				newitem.setState(1);
				this.setBatched(false);
				item.setStyle(parentStyle);
				this.folderChanged(newitem);
				this.repaint();
				this.makeNodeVisible(newitem);
				if(!notify) {
					this.setFocusNode(newitem,null);
				}
			}
		} else {
			new MsgBox(parent,"No folder is currently selected.");
		}
	}

	public void createSubFolder(CreateFolder createfolder,FolderItem item) {
		FolderItem newitem;
		// item belongs to the other list, so the matching node here is found by path; if none
		// matches, nothing is added.
		FolderItem fitem=FindLeaf(item.getPath().getAbsolutePath());
		if(fitem != null) {
			newitem =new FolderItem(parent,createfolder.getFolderDir(),createfolder.getFolderName(),fitem);
			if(loadChildren(newitem) > 0) {
				newitem.setStyle(parentStyle);
			}
			newitem.setState(1);
			fitem.setStyle(parentStyle);
			this.folderChanged(newitem);
			this.repaint();
		}
	}

	public boolean deleteFolder(FolderItem folder) {
		boolean ret_code=false;
		// This local parent is the node above the folder in the tree; the frame is reached through
		// this.parent below.
		FolderItem parent=(FolderItem)folder.getParent();
		this.setBatched(true);
		ret_code=folder.delete();
		if(ret_code && parent != null) {
			// Special folders stay in the tree: their children are dropped, their icon is reset
			// and the note list is reloaded.
			if(folder.isSpecial()) {
				folder.removeChildren();
				folder.setStyle(defStyle);
				this.parent.notelist.reload();
			} else {
				// Other folders leave the tree, the selection is cleared, and the parent loses its
				// parent-folder icon when it has no children left.
				parent.removeChild(folder);
				folder=null;
				this.selectNode((JCOutlinerNode)null,null);
				if(parent.getChildren() == null || parent.getChildren().size() == 0) {
					parent.setStyle(defStyle);
				}
				System.gc();
			}
		} else if(!ret_code) {
			// A failed delete only shows a message; the tree is left unchanged.
			new MsgBox(this.parent,"The folder could not be deleted.  Make sure that another process is not using this directory and try again.");
		}
		this.setBatched(false);
		this.repaint();
		return ret_code;
	}

	//
	//  Remote folder utilities
	//
	public void addRemoteFolders(Vector vector) {
		// Every entry in the remote index becomes a Folder flagged as remote, appended after the
		// local folders.
		RemoteFolderIndex findex=new RemoteFolderIndex(parent);
		Folder fldr;
		String dir;
		for(int i=0;i < findex.size();i++) {
			fldr=null;
			dir=findex.getFolder(i);
			fldr=new Folder(new File(findex.getFolder(i)),findex.getFolderName(i));
			fldr.setRemote(true);
			vector.addElement(fldr);
		}
	}

	public void loadRemoteFolders(FolderItem olditem) {
		// Add remote folders if any exist
		FolderItem newitem;
		// Adds every remote folder as a top-level node labelled with its name and (remote), and
		// loads its subfolders.
		RemoteFolderIndex findex=new RemoteFolderIndex(parent);
		for(int i=0;i < findex.size();i++) {
			newitem=new FolderItem(parent,new File(findex.getFolder(i)),findex.getFolderName(i),rootNode);
			newitem.setLabel(new String(findex.getFolderName(i) + " (remote)"));
			newitem.setState(1);
			if(loadChildren(newitem) > 0) {
				newitem.setStyle(parentStyle);
			}
		}
		findex=null;
	}

	public void uncatalogFolder(FolderItem folder) {
		// Removes the folder's settings and its remote index entry and drops the node;
		// folder.delete is not called here.
		folder.deleteSettings();
		RemoteFolderIndex findex=new RemoteFolderIndex(parent);
		findex.delete(folder.getPath());
		this.setBatched(true);
		folder.getParent().removeChild(folder);
		this.setBatched(false);
		this.repaint();
	}

	//
	//  File utilities
	//
	public String[] ReadAllLines(BufferedReader in) {
		String text=null;
		String[] recs=new String[0];
		int lines=0;
		try {
			// The first pass counts lines and reset returns to the mark; reading past the
			// 102400-character limit can make reset throw, and the handler then shows a message
			// and returns whatever recs holds.
			in.mark(102400);
			do {
				text=in.readLine();
				if(text != null) {
					lines++;
				}
			} while(text != null);
			in.reset();
			// The second pass fills an array sized by that count.
			recs=new String[lines];
			for(int i=0;i < lines;i++) {
				recs[i]=in.readLine();
			}
		} catch(IOException e) {
			new MsgBox(parent, "Error" + e);
		}
		return recs;
	}

	public void clear() {
		// Replaces the tree with an empty root; loaded is left unchanged.
		rootNode=new FolderItem(parent,new String(""),new String(""));
		this.setRootNode(rootNode);
	}

	//
	//  Generate a monthly folder
	//
	public String genMonthFolder() {
		FolderItem newitem;
		Calendar date=Calendar.getInstance();
		// Calendar.MONTH is zero-based, hence the +1 before findMonth; the name is the year
		// followed by findMonth's result.
		String fn=new String("").concat(String.valueOf(date.get(Calendar.YEAR))).concat(String.valueOf(Compose.findMonth(date.get(Calendar.MONTH)+1)));
		File dir=new File(String.valueOf(String.valueOf(parent.getAccountDir()).concat(String.valueOf(File.separator))).concat(String.valueOf(fn)));
		// The directory and its tree node are created only when the directory does not yet exist;
		// the path is returned either way.
		if(!dir.exists()) {
			dir.mkdir();
			this.setBatched(true);
			newitem = new FolderItem(parent,parent.getAccountDir(),fn,(FolderItem)this.getRootNode());
			newitem.setState(1);
			this.setBatched(false);
			this.repaint();
		}
		return dir.getAbsolutePath();
	}

	//
	//  General purpose folder generation method.
	//
	public String genFolder(String path) {
		FolderItem newitem;
		File dir=new File(path);
		String tpath=dir.getPath();
		int spot=tpath.lastIndexOf(File.separator);
		// A node is added when the directory exists or was just made and no node has its path yet;
		// if creation fails, the path is still returned and no node is added.
		if((dir.exists() || dir.mkdir()) && FindLeaf(dir.getAbsolutePath()) == null) {
			this.setBatched(true);
			// For example, /mail/acct/work gives the parent path /mail/acct and the name work;
			// with no separator the whole path is kept.
			if(spot >= 0) {
				tpath=new String(tpath.substring(0,spot));
			}
			newitem = new FolderItem(parent, tpath, dir.getName(), (FolderItem)this.getRootNode());
			newitem.setState(1);
			this.setBatched(false);
			this.repaint();
		}
		return dir.getAbsolutePath();
	}
}
