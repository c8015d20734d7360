/*
 * Side panel with a Contents tab holding an outline tree and an Index tab holding a search field
 * above a list; a choice in either tab calls loadUrl on the owning BrataZo_2. loadContentsFile
 * reads nested <ul>/<li> lines into a working tree of ContentItem folders, then copies it so that
 * childless entries become ContentPage leaves. loadIndexFile keeps "label\turl" strings in
 * indexVector in the same order as the rows of indexList, so a row index or a prefix match leads
 * straight to a url. indexList exists only after loadIndexFile has run.
 */
package BrataZo;

import borland.jbcl.control.TabsetPanel;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.List;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;
import java.io.File;
import java.util.Vector;

import jclass.bwt.JCActionEvent;
import jclass.bwt.JCActionListener;
import jclass.bwt.JCItemEvent;
import jclass.bwt.JCOutliner;
import jclass.bwt.JCOutlinerEvent;
import jclass.bwt.JCOutlinerFolderNode;
import jclass.bwt.JCOutlinerListener;
import jclass.bwt.JCOutlinerNode;
import jclass.bwt.JCOutlinerNodeStyle;
import jclass.util.JCVector;

public class HelpContents extends Panel implements JCOutlinerListener, KeyListener, TextListener, JCActionListener, ActionListener
{
    private TabsetPanel  tabPanel;
    private int panelWidth = 220;
    private int MINUSWIDTH = 12;
    private BrataZo_2 parent;
    private JCOutliner contentTree;
    private Panel panel = new Panel();
    private Panel tpanel = new Panel();
    private GridBagLayout grid = new GridBagLayout();
    private GridBagConstraints con = new GridBagConstraints();
    private List indexList;
    private TextField indexField;
    private Vector treeVector;
    private Vector indexVector;
    private Label label = new Label("Search for:");

	
	HelpContents(BrataZo_2 parent, int panelWidth)
	{
		this.parent = parent;
		// Subtracts MINUSWIDTH from the width: 220 gives a tree column of 208, and any width of 12
		// or less falls back to 200.
		this.panelWidth = (panelWidth > MINUSWIDTH ? (panelWidth-MINUSWIDTH) : 200);
		setLayout(new BorderLayout());
		tabPanel = new TabsetPanel();
		add("Center", tabPanel);
		indexVector = new Vector();
		setupNotebook();
	}
	
	
	private void setupNotebook()
	{
		setupContentPage();
		setupIndexPage();
		tabPanel.setSelectedIndex(0);
	}
	
	
	/**
	 * Uses the same width rule as the constructor, but only resizes the contents tree; the index
	 * page keeps its first size.
	 */
	public void setSize(int newPanelWidth)
	{
		newPanelWidth = (newPanelWidth > MINUSWIDTH ? (newPanelWidth-MINUSWIDTH) : 200);
		contentTree.setColumnWidth(0, newPanelWidth);
		contentTree.setPreferredSize(newPanelWidth, 400);
	}
	
	
	/**
	 * Opens the url of the first top-level entry, whether the copy made it a leaf or a folder; an
	 * empty url opens nothing.
	 */
	public void setHomePage()
	{
	    ContentItem root = (ContentItem)contentTree.getRootNode();
	    JCVector child = root.getChildren();
	    if (child != null)
	    	if (child.size() > 0)
	    	{
   		    	JCOutlinerNode node = (JCOutlinerNode)(child.elementAt(0));
   	    		if (node instanceof ContentPage)
   	    	    {
   		    	    ContentPage page = (ContentPage)node;
   		    	    if (page.getUrl().length() > 0)
   		    	    	parent.loadUrl(page.getUrl());
   	    	    }
   		    	else
   		    	{
   		    		ContentItem item = (ContentItem)node;
   	    		    if (item.getUrl().length() > 0)
   	    		    	parent.loadUrl(item.getUrl());
   		    	}
	    	}
	}
	
	
	/**
	 * Uses a local panel that hides the field; setupIndexPage fills the field panel, which
	 * loadIndexFile later adds the list to.
	 */
	private void setupContentPage()
	{
		Panel panel = new Panel();
		panel.setLayout(new BorderLayout());
		tabPanel.add(panel, "Contents");
	    contentTree = new JCOutliner();
	    contentTree.setRootVisible(false);
	    contentTree.addActionListener(this);
	    contentTree.setNumColumns(1);
	    contentTree.setColumnWidth(0, panelWidth);
	    contentTree.setPreferredSize(panelWidth, 400);
	    contentTree.getDefaultNodeStyle().setShortcut(true);
	    contentTree.addItemListener(this);
	    panel.add(contentTree);
	}
	
	
	private void setupIndexPage()
	{
		panel.setLayout(new BorderLayout());
		panel.setSize(panelWidth, 400);
		tabPanel.add(panel, "Index");
		// Three columns by five rows: thin padding cells surround the label in row 1 and the field
		// in row 3, with a 2-pixel gap row between them.
		int[] rowHeights = {1,26,2,26,2};
		int[] columnWidths = {1,panelWidth-10,1};
		double[] rowWeights = {0,10,0,10,0};
		double[] columnWeights = {0,10,0};
		grid.rowHeights = rowHeights;
		grid.columnWidths = columnWidths;
		grid.rowWeights = rowWeights;
		grid.columnWeights = columnWeights;
	    // One constraints object is reused for every component, so each setConstraints call takes
	    // the values set just before it.
	    con.gridx = -1;
	    con.gridy = -1;
	    con.gridwidth = 1;
	    con.gridheight = 1;
	    con.weightx = 0;
	    con.weighty = 0;
	    con.anchor = GridBagConstraints.CENTER;
	    con.fill = GridBagConstraints.BOTH;
	    con.insets = new Insets(0, 0, 0, 0);
	    con.ipadx = 0;
	    con.ipady = 0;
		tpanel.setLayout(grid);
		tpanel.add(label);
		con.gridx = 1;
		con.gridy = 1;
		grid.setConstraints(label, con);
		indexField = new TextField();
		indexField.addTextListener(this);
		indexField.addKeyListener(this);
		tpanel.add(indexField);
		con.gridx = 1;
		con.gridy = 3;
		grid.setConstraints(indexField, con);
		// The field area sits at the top; loadIndexFile later adds the list to this panel's
		// centre.
		panel.add("North", tpanel);
	}
	
	
	/**
	 * Opening or closing a folder other than the root also loads a page, through a made-up action
	 * event; actionPerformed reads the tree's selected node, not the folder in the event.
	 */
	public void outlinerFolderStateChangeBegin(JCOutlinerEvent ev)
	{
    	JCOutlinerFolderNode folder =(JCOutlinerFolderNode)(ev.getNode());
		JCOutliner outliner = (JCOutliner)(ev.getSource());
    	if (folder == outliner.getRootNode())
    		return;
		outliner.folderChanged(folder);
	    JCActionEvent AE = new JCActionEvent(outliner, ActionEvent.ACTION_PERFORMED, "OK");
        actionPerformed(AE);
	}

	
	public void outlinerFolderStateChangeEnd(JCOutlinerEvent ev)
	{
	}
	
	
	public void outlinerNodeSelectBegin(JCOutlinerEvent ev)
	{
	}
	
	
	public void outlinerNodeSelectEnd(JCOutlinerEvent ev)
	{
	}
	
	
	public void itemStateChanged(JCItemEvent ev)
	{
	}
	
	
	/**
	 * Leaves and folders each keep their own url field, so each needs its own cast before its url
	 * is loaded.
	 */
	public void actionPerformed(JCActionEvent e)
	{
		if (e.getSource() == contentTree)
		{
		    JCOutlinerNode node = contentTree.getSelectedNode();
		    if (node instanceof ContentPage)
		    {
		    	ContentPage page = (ContentPage)node;
		    	if (page.getUrl().length() > 0)
		    		parent.loadUrl(page.getUrl());
		    }
		    else if (node != null)
		    {
		    	ContentItem item = (ContentItem)node;
	    	    if (item.getUrl().length() > 0)
	    		    parent.loadUrl(item.getUrl());
		    }
		}
	}


	public void actionPerformed(ActionEvent e)
	{
		if (e.getSource() == indexList)
			selectIndexItem();
	}
	
	
	/**
	 * The list rows and the indexVector entries share positions, so the row index picks the
	 * "label\turl" entry, and the text after the first tab is the url.
	 */
	public void selectIndexItem()
	{
		int ind = indexList.getSelectedIndex();
		if ((ind < 0) || (ind >= indexVector.size()))
			return;
		String url = (String)(indexVector.elementAt(ind));
		parent.loadUrl(url.substring(url.indexOf('\t')+1));
	}


	public void keyPressed(KeyEvent e)
	{
	}
	
	
	/**
	 * Enter in the field or the list opens whichever index row is selected.
	 */
	public void keyReleased(KeyEvent e)
	{
		if ((e.getSource() == indexList) || (e.getSource() == indexField))
			if (e.getKeyCode() == e.VK_ENTER)
				selectIndexItem();
	}


	public void keyTyped(KeyEvent e)
	{
	}
	


	/**
	 * Selects and scrolls to the first entry, in vector order, that starts with the typed text,
	 * ignoring case and outer spaces. Since every entry begins with its label, this matches label
	 * prefixes; an empty field changes nothing.
	 */
	public void textValueChanged(TextEvent e)
	{
		if (indexField.getText().trim().length() > 0)
		{
			String val = (indexField.getText().trim()).toLowerCase();
			String chk = null;
			for (int i = 0; i < indexVector.size(); i++)
			{
				chk = ((String)(indexVector.elementAt(i))).toLowerCase();
				if (chk.startsWith(val))
				{
					indexList.select(i);
					indexList.makeVisible(i);
					return;
				}				
			}
		}
	}
	

	
	/**
	 * Feeds each line to processLine while the tree is batched, then shows the copied tree. It
	 * returns false and shows a message when the file is missing or cannot be opened.
	 */
	public boolean loadContentsFile(File file)
	{
		boolean ret_code = true;
		
		PopFileReader in = new PopFileReader();
		String text = "";
		
		if (file.exists())
		{
		    if (in.open(file))
            {
	    	    treeVector = new Vector();
	    	
	    	    contentTree.setBatched(true);
	    	    JCOutlinerNodeStyle style = contentTree.getDefaultNodeStyle();
	    	    style.setShortcut(true);
	    	    // An unlabelled root parents the top-level entries; treeVector is used as a stack
	    	    // of the current parent folders.
	    	    ContentItem rootNode = new ContentItem("");
	            ContentItem lastNode = rootNode;
		
	            while (text != null)
	            {
	        	    text = in.lineIn();
	        	    if (text != null)
	        		    lastNode = processLine(text, lastNode);
	            }
	            in.close();
	            // The copy replaces every childless folder with a ContentPage leaf; after that
	            // every folder is collapsed except the root.
	            contentTree.setRootNode(copyTree(rootNode));
	            expandCollapse(false);
	    	    contentTree.folderChanged(rootNode);
	    	    contentTree.setBatched(false);
	    	    contentTree.repaint();
            }
		    else
		    {
		    	ret_code = false;
		    	repError("The Table of Contents file could not be accessed.");	
		    }
		}
		else
		{
		    	ret_code = false;
		    	repError("The Table of Contents File was not found.");	
		}
	    return ret_code;
	}
	
	
	/**
	 * Builds a new root and copies each top-level child of the working tree under it.
	 */
	private ContentItem copyTree(ContentItem root)
	{
		ContentItem rootNode = new ContentItem(""); 

		JCVector child = root.getChildren();
		int i;
		for (i = 0; child != null && i < child.size(); i++)
			copyNode((ContentItem)(child.elementAt(i)), rootNode);
		return rootNode;
	}
	
	
	/**
	 * The new nodes attach themselves to parent through their constructors, so nothing needs to be
	 * returned.
	 */
	private void copyNode(ContentItem node, ContentItem parent)
	{
		JCVector child = node.getChildren();
		if (child == null || child.size() <= 0)
			new ContentPage(node, parent);
		else
		{
	    	ContentItem item = new ContentItem(node, parent);
	    	int i;
			for (i = 0; i < child.size(); i++)
				copyNode((ContentItem)(child.elementAt(i)), item);
		}
	}
	
	
	/**
	 * "<ul>" pushes the most recent item, so the "<li>" lines after it become its children, and
	 * "</ul>" pops it. For example, with root R the lines <ul>, <li>A, <ul>, <li>B, </ul>, </ul>
	 * push R, put A under R, push A, put B under A, then pop twice. Other lines keep the last item
	 * as it was.
	 */
	private ContentItem processLine(String text, ContentItem lastitem)
	{
		String chk = new String(text.toLowerCase().trim());
		ContentItem litem = lastitem;
		if (chk.startsWith("<ul>"))
		{
			// Stops the same item from being pushed twice.
			if (treeVector.indexOf(lastitem) < 0)
				treeVector.addElement(lastitem);
		}
		else if (chk.startsWith("<li>"))
		{
			text = new String(text.trim().substring(4));
			litem = new ContentItem(text, (ContentItem)(treeVector.lastElement()));
		}
		else if (chk.startsWith("</ul>"))
			treeVector.removeElement(treeVector.lastElement());
		return litem;
	}

		
	/**
	 * Clears and refills indexVector, sorts it with SortVector and SortIndex, then builds a new
	 * List with one row per entry. On failure it creates an empty List, so listeners are always
	 * attached and a list is always added to the panel.
	 */
	public boolean loadIndexFile(File file)
	{
		boolean ret_code = true;
		
		PopFileReader in = new PopFileReader();
		String text = "";
		
		indexVector.removeAllElements();
		if (file.exists())
		{
		    if (in.open(file))
            {
    		    while (text != null)
    		    {
    	    	    text = in.lineIn();
    	    	    if (text != null)
    	    		    processIndexLine(text);
    		    }
    		    in.close();
    		    new SortVector(indexVector, new SortIndex());
    		    int i;

    		    indexList = new List(indexVector.size());
                for (i = 0; i < indexVector.size(); i++)
                {
    	            text = (String)(indexVector.elementAt(i));
    	            // A row shows only the label, which is the text before the tab.
    	            indexList.add(text.substring(0, text.indexOf('\t')));
                }
                indexList.setVisible(true);
            }
		    else
		    {
		    	indexList = new List();
		    	ret_code = false;
			    repError("The Index file could not be accessed.");
		    }
		}
		else
		{
			indexList = new List();
			ret_code = false;
		    repError("The Index File was not found.");
		}
        indexList.addActionListener(this);
        indexList.addKeyListener(this);
	    panel.add(indexList);
		return ret_code;
	}
	
	
	/**
	 * Keeps "<li>" lines whose url is not empty, stored as "label\turl". For example, <li><a
	 * href="b.htm">Beta</a> gives Beta, a tab, then b.htm. A line without href keeps its whole
	 * text as both label and url.
	 */
	private void processIndexLine(String text)
	{
		String chk = new String(text.toLowerCase().trim());
		ContentPage page = null;
		if (chk.startsWith("<li>"))
		{
			text = new String(text.trim().substring(4));
			page = new ContentPage(text);
			if (page.getUrl().length() > 0)
				indexVector.addElement(((String)(page.getLabel())) + '\t' + page.getUrl());
		}
	}
	
	
	/**
	 * true fully expands every folder (5) and false collapses them (1); the root is then set to 5
	 * so the top-level entries stay visible.
	 */
	public void expandCollapse(boolean expand)
	{
		// folder states: 1 = collapsed, 5 = fully expanded
		int stat = 1;
		if (expand)
	    	stat = 5;
	    contentTree.setBatched(true);
	    expandCollapse((ContentItem)(contentTree.getRootNode()), stat);
	    ((ContentItem)(contentTree.getRootNode())).setState(5);
	    contentTree.setBatched(false);
	    repaint();
	}
	
	
	/**
	 * Walks through getNextNode from node; each folder gets the state, and its children are walked
	 * again, so a node can be set more than once.
	 */
	public void expandCollapse(JCOutlinerNode node, int stat)
	{
	    while (node != null)
	    {
		    if (node instanceof ContentItem)
			    expandChildren((ContentItem)node, stat);
		    node = contentTree.getNextNode(node);
	    }
	}
	
	
	public void expandChildren(ContentItem node, int stat)
	{
    	node.setState(stat);
		JCVector child = node.getChildren();
		if (child != null)
		{
			int i;
			for (i = 0; i < child.size(); i++)
				expandCollapse((JCOutlinerNode)(child.elementAt(i)), stat);
		}
	}
	
	
	/**
	 * Reports the problem in a MsgBox built with this panel.
	 */
	public void repError(String text)
	{
		new MsgBox(this, text);
	}

}
