/*
 * Shows a mail server's folder hierarchy as a one-column outliner tree and keeps it in step with
 * the server. load builds the tree from the folder list under the configured mail directory, and
 * cloneTree and copyTree rebuild the same structure in a fresh tree. The create, rename and delete
 * methods run a dialog or a server call, then patch the affected node and refresh the view. Bulk
 * changes are wrapped in setBatched(true)/setBatched(false), with folderChanged called afterwards
 * so the outliner redraws once. Nodes that have children get parentStyle, and a parent whose last
 * child is deleted goes back to defStyle.
 */
package dalviro.mailer;

import dalviro.mail.Imap4;
import dalviro.mail.Imap4Exception;
import dalviro.mail.Imap4Folder;

import java.awt.Frame;
import java.awt.Label;
import java.awt.PopupMenu;
import java.awt.Rectangle;

import jclass.bwt.JCItemEvent;
import jclass.bwt.JCOutliner;
import jclass.bwt.JCOutlinerEvent;
import jclass.bwt.JCOutlinerFolderNode;
import jclass.bwt.JCOutlinerListener;
import jclass.bwt.JCOutlinerNode;
import jclass.bwt.JCOutlinerNodeStyle;
import jclass.util.JCVector;

// ImapTree is a subclass of JCOutliner
public class ImapTree extends JCOutliner implements JCOutlinerListener, java.awt.event.MouseListener
{ 
    /**
     * Hidden root whose children are the top-level folders; load and copyTree replace it with a
     * new node each time they run.
     */
    public ImapMailbox rootNode = null;
    private PopupMenu popup;
    /**
     * Owning window, used by load to read the mail folder setting from its frame's profile and
     * handed on to clones.
     */
    private PreviewImapMail parent = null;
    public JCOutlinerNodeStyle defStyle = null;
    /**
     * Copy of the default style made in initTree, assigned to any node that gains children.
     */
    public JCOutlinerNodeStyle parentStyle = null;
    
    ImapTree(PreviewImapMail parent)
    { 
        this.parent = parent;
        setRootVisible(false);
        setAutoSelect(false);
        // Styles must exist before any folder is loaded, since loading and copying assign
        // parentStyle.
        initTree();
        addItemListener(this);
    }

    public ImapTree cloneTree()
    { 
    	ImapTree tree = new ImapTree(this.parent);
        this.copyTree(tree);
        return tree;
    }

    public void copyTree(ImapTree newTree)
    { 
        // The target is hidden and batched while its nodes are built so it is not redrawn for
        // every insertion.
        newTree.setVisible(false);
        newTree.setBatched(true);
        newTree.rootNode = new ImapMailbox();
        newTree.setRootNode(newTree.rootNode);

        JCVector f;
        f = rootNode.getChildren();
        ImapMailbox item = null;
        if((f != null) && (f.size() > 0))
        { 
	         for (int i = 0; i < f.size(); i++)
	         { 
	             item = (ImapMailbox)f.elementAt(i);
	             // Each top-level folder is copied recursively under the new tree's own root.
	             loadFolderItem(item, newTree.rootNode);
	         }
        }
        newTree.setBatched(false);
        newTree.selectFirst();
        newTree.setVisible(true);
        // Starting the refresh at the root redraws the whole new tree at once.
        newTree.folderChanged(newTree.rootNode);
    }       

    private void loadFolderItem(ImapMailbox item, ImapMailbox node)
    { 
        // The copy shares the source node's folder object but gets its own node, label and state.
        ImapMailbox newitem = new ImapMailbox(item.getFolder(), node);
        newitem.setLabel(item.getLabel());
        newitem.setState(1);
        
        JCVector f = item.getChildren();
        if((f != null) && (f.size() > 0))
        {
		        // The parent style is taken from the tree doing the copying, not from the target
		        // tree.
		        newitem.setStyle(parentStyle);
		
            for (int i = 0; i < f.size(); i++)
            { 
                ImapMailbox childItem = (ImapMailbox)f.elementAt(i);
                loadFolderItem(childItem, newitem);
            }
        }
    }

    public void selectFirst()
    { 
        // With no folders loaded there is nothing to select, so the selection is left as it is.
        JCVector children = rootNode.getChildren();
        if(children == null)
        {
            return;
        }
        ImapMailbox item = (ImapMailbox)children.getFirst();
        if(item != null)
        { 
            selectNode(item, null);
        }
    }

    public void setPopup(PopupMenu popup)
    { 
        this.popup = popup;
    }

    private void initTree()
    { 
        setNumColumns(1);
        setColumnWidth(0, 200);
        // The shortcut flag is set on the live default style, and defStyle keeps that same object
        // for later resets.
        getDefaultNodeStyle().setShortcut(true);
        defStyle = getDefaultNodeStyle();
        defStyle.setShortcut(true);
        parentStyle = new JCOutlinerNodeStyle(defStyle);
        getViewport().addMouseListener(this);
    }

    public void mouseClicked(java.awt.event.MouseEvent mouseevent) 
    {
        // 4 is the AWT right-button mask; an exact match means a right click with no modifier keys
        // held.
        if(mouseevent.getModifiers() == 4)
        {
            // The row under the pointer is selected first, so popup commands act on the folder
            // that was clicked.
            calcItem(mouseevent.getY());
            if(popup != null)
	          { 
	              popup.show(this, mouseevent.getX(), mouseevent.getY());
            }
        }
    }

    public void mouseEntered(java.awt.event.MouseEvent mouseevent) { }
    public void mouseExited(java.awt.event.MouseEvent mouseevent) { }
    public void mousePressed(java.awt.event.MouseEvent mouseevent) { }
    public void mouseReleased(java.awt.event.MouseEvent mouseevent) { }

    public void outlinerFolderStateChangeBegin(JCOutlinerEvent jcoutlinerevent) 
    {
        JCOutlinerFolderNode folder = 
        	  (JCOutlinerFolderNode)jcoutlinerevent.getNode();
        JCOutliner outliner = (JCOutliner)jcoutlinerevent.getSource();
        // The hidden root is skipped; any other folder that opens or closes is refreshed.
        if (folder == outliner.getRootNode()) { return; }
        outliner.folderChanged(folder);
    }

    public void outlinerFolderStateChangeEnd(JCOutlinerEvent jcoutlinerevent) { }
    public void outlinerNodeSelectBegin(JCOutlinerEvent jcoutlinerevent) { }
    public void outlinerNodeSelectEnd(JCOutlinerEvent jcoutlinerevent) { }
    public void itemStateChanged(JCItemEvent jcitemevent) { }

    /**
     * Selects the visible row under vertical position val. Rows are walked in display order until
     * one whose bottom edge is at or below val. With rows 20 pixels high starting at 0 and val 45,
     * the bottoms 20 and 40 are passed and the third row is chosen. If val lies below every row,
     * the loop stops at the end of the list and the last row is selected.
     */
    public void calcItem(int val)
    { 
        JCVector node = getVisibleNodes();
        int item = 0;
        JCOutlinerNode tnode = null;
        Rectangle rect = null;

        if((node != null) && (node.size() > 0))
        { 
            do
            { 
                if(item >= node.size())
                {
                  break;
                }
                tnode = (JCOutlinerNode)node.elementAt(item);
                rect = getBounds(tnode,null);
                item++;
            } 
            while(val > (rect.getLocation().y + rect.getSize().height));
            // Reselecting the current node is avoided so clicking an already selected row causes
            // no redundant selection.
            if (tnode != getSelectedNode())
            {
              selectNode(tnode, null);
            }
        }
    }

    public ImapMailbox getCurrent()
    { 
        JCOutlinerNode node = getSelectedNode();
        ImapMailbox current = null;
        if(node != null)
        { 
            current = (ImapMailbox)node;
        }
        return current;
    }

    public void expandCollapse(boolean way)
    { 
        // true means state 5 and false means state 1, applied to every folder.
        int stat = 1;
        if(way)
        {
          stat = 5;
        }
        setVisible(false);
        setBatched(true);
        expandCollapse(rootNode, stat);
        // The hidden root is always left in state 5, whichever way the folders were set.
        rootNode.setState(5);
        setBatched(false);
        folderChanged(rootNode);
        setVisible(true);
        repaint();
    }

    public void expandCollapse(ImapMailbox node, int stat)
    { 
        // Walks the tree in the outliner's node order, and each visited node also recursively sets
        // every descendant's state.
        for(; node != null; node = (ImapMailbox)getNextNode(node))
        {
          expandChildren(node, stat);
        }
    }

    public void expandChildren(ImapMailbox node, int stat)
    { 
        JCVector child = node.getChildren();
        node.setState(stat);
        if(child != null)
        { 
	            for (int i = 0; i < child.size(); i++)
	            { 
	                expandChildren((ImapMailbox)child.elementAt(i), stat);
	            }
        }
    }
    
    public void createFolder(PreviewImapMail frame, Imap4 imap)
    { 
        ImapCreateFolder createfolder = 
            new ImapCreateFolder(frame, 
                                     imap,
                                     "Create a New Folder");
        createfolder.show();
        // A null folder means the dialog finished without creating anything, so the tree is left
        // unchanged.
        if(createfolder.getFolder() != null)
        { 
            // New top-level folders are appended directly under the hidden root.
            ImapMailbox newitem = new ImapMailbox(createfolder.getFolder(), rootNode);
            newitem.setState(1);
            folderChanged(newitem);
            repaint();
        }
    }

    public void createSubFolder(PreviewImapMail frame, Imap4 imap)
    { 
        ImapMailbox item = (ImapMailbox)getSelectedNode();
        String title = ""; 
        if(item != null)
        { 
            new String(item.getName());
            title = new String( "Create a Subfolder Under [".concat(String.valueOf(item.getLabel()))
                          .concat(String.valueOf("]")));
            ImapCreateFolder createfolder = 
                new ImapCreateFolder(frame, 
                                                     imap, 
                                                     item, 
                                                     title);
            createfolder.show();
            if(createfolder.getFolder() != null)
            { 
                ImapMailbox newitem = new ImapMailbox(createfolder.getFolder(), item);
                setBatched(true);
                newitem.setState(1);
                setBatched(false);
                // The parent now has at least one child, so it takes the parent style; the new
                // node is then scrolled into view.
                item.setStyle(parentStyle);
                folderChanged(newitem);
                repaint();
                makeNodeVisible(newitem);
            }
        }
        else
        { 
            // Without a selection there is no parent for the subfolder, so only a message is
            // shown.
            new MsgBox(frame, "No folder is currently selected.");
        }
    }
    
    public void renameFolder(Frame frame)
    { 
        ImapMailbox item = (ImapMailbox)getSelectedNode();
        String title = ""; 
        if(item != null)
        { 
            title = new String("Rename Folder [".concat(String.valueOf(item.getLabel()))
                           .concat(String.valueOf("]")));  
            ImapRenameFolder renamefolder = 
                new ImapRenameFolder(frame, item, title);
            renamefolder.show();
            // The dialog itself changes the node; the tree only needs a redraw when it reports
            // success.
            if(renamefolder.getReturn())
            { 
                folderChanged(item);
                repaint();
                makeNodeVisible(item);
            }
        }
        else
        { 
            new MsgBox(frame, "No folder is currently selected.");
        }
    }

    /**
     * Returns true only if the server delete succeeds. An error from closing the folder is shown
     * but does not stop the delete. The node is removed from its parent only when it has one, and
     * the selection is cleared because the removed node may have been selected.
     */
    public boolean deleteFolder(Frame frame, ImapMailbox folder)
    { 
        boolean ret_code = false;
        ImapMailbox parent = (ImapMailbox)folder.getParent();
        setBatched(true);
        try
        { 
            // Only the selected folder is closed; CLOSE would act on whatever is selected
            if(folder.getFolder().isOpen())
                folder.getFolder().close();
        } 
        catch(Imap4Exception e)
        { 
            new MsgBox(frame, e.toString());
        }
        try
        { 
            folder.getFolder().delete();
            if(parent != null)
            { 
                parent.removeChild(folder);
                folder = null;
                selectNode(null, null);
                // When the last child is gone the parent goes back to the default style.
                if((parent.getChildren() == null) || (parent.getChildren().size() == 0))
                {
                  parent.setStyle(defStyle);
                }
                System.gc();
            }
            ret_code = true;
        } 
        catch(Imap4Exception e)
        { 
            new MsgBox(frame, e.toString());
        }
        // Batching ends and the whole tree redraws on both the success and the failure path.
        setBatched(false);
        repaint();
        folderChanged(rootNode);
        return ret_code;
    }

    public void load(Imap4 imap, Label text)
    {
        text.setText("Reading list of Mailboxes...");
        setVisible(false);
        setBatched(true);
        
        rootNode = new ImapMailbox();
        setRootNode(rootNode);
        // The configured mail directory decides where folder listing starts; with no setting the
        // default is passed through unchanged.
        String maildir = 	parent.getFrameParent().getProfile().ReadString(SettingsGeneral.SAVEGENERAL,
        	                                                                   SettingsGeneral.MAILFOLDER,
        	                                                                   "");
        try
        { 
            Imap4Folder root = imap.getAllFolders(maildir);
            if(maildir.length() > 0)
						{
	            // Passes down through single-child levels while the configured directory still
	            // starts with the single child's full name, so shared prefix levels are not shown
	            // as one-child chains. It stops at the first level with several children, no
	            // children, or a name the directory does not start with.
	            while(root.getChildrenCount() == 1)
	            {
	               if(!maildir.startsWith(root.getChild(0).getWholeName()))
	               {
	               	break;
	               }
	               root = root.getChild(0);
	            }
            }
            // Each child of the level reached becomes a top-level node, and its subtree is filled
            // in depth first.
            for (int i = 0; i < root.getChildrenCount(); i++)
            { 
                ImapMailbox node = new ImapMailbox(root.getChild(i), rootNode);
                node.setState(1);
                loadChildren(node);
            }
        } 
        catch(Imap4Exception e)
        { 
            // On a listing error, whatever folders were loaded before the failure stay in the tree
            // and the view is still restored.
            new MsgBox(this, e.toString());
        }
        setBatched(false);
        repaint();
        setVisible(true);
        folderChanged(rootNode);
        text.setText("Mailboxes have been loaded.");
    }

    /**
     * Recursively adds a node for every child that node reports, passing this tree into the child
     * count and lookup calls.
     */
    private void loadChildren(ImapMailbox node)
    { 
        ImapMailbox child;
        if (node.getChildrenCount(this) > 0)
        {
            node.setStyle(parentStyle);
        }
        for (int i = 0; i < node.getChildrenCount(this); i++)
        { 
            child = new ImapMailbox(node.getChild(this,i), node);
            child.setState(1);
            loadChildren(child);
        }
    }
}
