/*
 * A read-only plain-text viewer: loadFile reads a message file line by line into a non-editable
 * JCTextArea, the File menu prints it, and Edit > Copy puts the selected text on the system
 * clipboard. The two constructors differ only in which frame Close brings forward; the second uses
 * the jstreet object itself. Close deletes the loaded file unless setDelete(false) was called, and
 * finalize does the same if the object is collected first. cut and paste work on a JCTextArea
 * through the same system clipboard, with this object as the clipboard owner.
 */
package dalviro.mailer;

import java.awt.AWTEvent;
import java.awt.AWTException;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Label;
import java.awt.LayoutManager;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuItem;
import java.awt.MenuShortcut;
import java.awt.Panel;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;

import jclass.bwt.JCTextArea;

public class ViewWindow extends Frame implements ActionListener, ClipboardOwner
{
/* 
 * ----------------------------------------------------------------------------
 *                       Variable definition section
 * ----------------------------------------------------------------------------
 */
    static final String TITLE        = new String("View Window");
    /**
     * Content size in pixels; initWindow adds the frame insets.
     */
    static final int    WINCX        = 500;
    static final int    WINCY        = 300;

    /**
     * When true, Close and finalize delete the file given to loadFile.
     */
    private boolean		delete           = true;
    private boolean		closed           = false;
    private Frame		parent           = null;
    private jstreet		Jstreet          = null;
    private JCTextArea	textarea         = null;
    private Label		text         = null;
    					
    private MenuBar		menu             = null;
    private Menu		menuFile         = null;
    private Menu		menuEdit         = null;

	private MenuItem   IDM_FILE_PRINT	= null,
					   IDM_EDIT_COPY    = null;
	
    private File		file             = null;


/* 
 * ----------------------------------------------------------------------------
 *                 Enabled Constructor
 * ----------------------------------------------------------------------------
 */

    public ViewWindow (Frame parent, jstreet Jstreet, String title)
    {
	    this.parent = parent;
	    this.Jstreet     = Jstreet;
	    setTitle(title);
	    initWindow();
	    enableEvents(AWTEvent.WINDOW_EVENT_MASK);

	    show();
	}

    public ViewWindow (jstreet Jstreet, String title)
    {
	    // The jstreet object serves as the parent frame that Close brings to the front.
	    parent = Jstreet;
	    this.Jstreet     = Jstreet;
	    setTitle(title);
	    initWindow();
	    enableEvents(AWTEvent.WINDOW_EVENT_MASK);

	    show();
	}

/* 
 * ----------------------------------------------------------------------------
 *                      Display file
 * ----------------------------------------------------------------------------
 */

	protected void finalize()
	{
		// Close may already have deleted the file, so existence is checked first.
		if(delete && file != null)
		{
			if(file.exists())
				file.delete();
		}
	}

	public void setWindowTitle(String text)
	{
		setTitle(text);
	}

	public void setDelete(boolean val)
	{
		delete = val;
	}

	public Label getTextWindow()
	{
		return(text);
	}

	/**
	 * The area is cleared before reading, so a missing file or one that fails to open leaves it
	 * empty; each line returned by lineIn gets a newline until it returns null, then the view
	 * scrolls to the first row.
	 */
	public void loadFile(File file)
	{
		PopFileReader in = null;
		String text = null;
		StringBuffer ttext = new StringBuffer(1024);

		ttext.setLength(0);
		this.file = file;
		textarea.setVisible(false);
		textarea.setText("");

		if(file.exists())
		{
			in = new PopFileReader();
			if(in.open(file))
			{
				do
				{
		        	text = in.lineIn();
		        	if(text != null)
		        		ttext.append(text + "\n");
		        }while(text != null);
		        in.close();
			}
			textarea.setText(ttext.toString());
			textarea.setTopRow(0);
		}
		textarea.setVisible(true);
	}

	/**
	 * Removes every byte equal to the low byte of tchar from the first bytes entries, zero-fills
	 * the tail and returns the kept count, e.g. "x\ny" with bytes 3 and tchar '\n' gives "xy" plus
	 * a zero and returns 2.
	 */
	public int removeChar(byte[] text, int bytes, char tchar)
	{
		int i;
		int cnt = 0;

		for(i=0; i<bytes; i++)
		{
			if(text[i] != (byte)tchar)
			{
				text[cnt++] = text[i];
			}
		}
		for(i=cnt; i<bytes; i++)
		{
			text[i] = 0;
		}
		return(cnt);
	}

/* 
 * ----------------------------------------------------------------------------
 *                        Setup window layout
 * ----------------------------------------------------------------------------
 */

	private void initWindow()
	{
		Panel panel = new Panel();

		setupMenu();
        setSize(getInsets().left + getInsets().right + WINCX,
	    getInsets().top + getInsets().bottom + WINCY);
	    Dimension dim = getToolkit().getScreenSize();
	    // Centres the frame, e.g. a 1024x768 screen and a 500x300 frame give location (262, 234).
	    setLocation((dim.width - getSize().width) / 2,(dim.height - getSize().height) / 2);

		textarea = new JCTextArea();
		textarea.setEditable(false);
		text = new Label("");
        GridBagLayout	gb = new GridBagLayout();
        GridBagConstraints c = new GridBagConstraints();
        panel.setLayout(gb);
	    try
	    {
            // Throws only when the panel lacks a GridBagLayout, set just above; errors go to a
            // MsgBox.
            addComponent(panel, text, 0, 0, 8, 1,
                GridBagConstraints.BOTH, GridBagConstraints.WEST, 1, 1);
	    }
        catch(Exception e)
       	{
			new MsgBox(this, "Error" + e);
       	}
       	add("South", panel);
       	add("Center", textarea);
	}

/* 
 * ----------------------------------------------------------------------------
 *                         Setup menu
 * ----------------------------------------------------------------------------
 */

	private void setupMenu()
	{
		menu = new MenuBar();

		// File menu section
		menuFile = new Menu("File");
		IDM_FILE_PRINT = new MenuItem("Print...");
		IDM_FILE_PRINT.addActionListener(this);
		menuFile.add(IDM_FILE_PRINT);
		
		menu.add(menuFile);
		
		// edit menu section
		menuEdit = new Menu("Edit");
		// The shortcut is C with the platform's menu shortcut key.
		IDM_EDIT_COPY = new MenuItem("Copy", new MenuShortcut(KeyEvent.VK_C));
		IDM_EDIT_COPY.addActionListener(this);
		menuEdit.add(IDM_EDIT_COPY);

		menu.add(menuEdit);
		
		setMenuBar(menu);
	}

// Support for GridBagLayout
    public static void addComponent (Container container, Component component,
    int gridx, int gridy, int gridwidth, int gridheight, int fill, int anchor,
    int weightx, int weighty) throws AWTException
    {
		LayoutManager lm = container.getLayout();
		if (!(lm instanceof GridBagLayout))
	    {
	    	throw new AWTException("Invalid layout" + lm);
	    }

		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = gridx;
		gbc.gridy = gridy;
		gbc.gridwidth = gridwidth;
		gbc.gridheight = gridheight;
		gbc.fill = fill;
 		gbc.anchor = anchor;
		gbc.weightx = weightx;
		gbc.weighty = weighty;
        container.add(component, gbc);
    }

/* 
 * ----------------------------------------------------------------------------
 *               Main routine to handle all events for notes
 * ----------------------------------------------------------------------------
 */

	   // main event handler
    public void actionPerformed(ActionEvent e)
	{
        // Always prints with header level 3 and decoding on, whatever the file holds; a file must
        // have been loaded first.
        if(e.getSource() == IDM_FILE_PRINT)
			new PrintMsg(Jstreet, file.getAbsolutePath(), 3, true);
		else if(e.getSource() == IDM_EDIT_COPY)
			copy(textarea);
	}

/* 
 * ----------------------------------------------------------------------------
 *                 Handle window closing event
 * ----------------------------------------------------------------------------
 */

	public void processWindowEvent(WindowEvent evt)
	{
        // Closing is routed to Close so the file is removed; other events use the default
        // handling.
        if (evt.getID() == WindowEvent.WINDOW_CLOSING)
        {
			Close();
        }
        else
            super.processWindowEvent(evt);
	}

    public boolean getClosed()
    {
    	return(closed);
    }

/* 
 * ----------------------------------------------------------------------------
 *                     Close window 
 * ----------------------------------------------------------------------------
 */

	public void Close()
	{
		// The closed flag is set before dispose so getClosed reports true from then on.
		if(delete && file != null)
			file.delete();
		closed = true;
		setVisible(false);
		dispose();
		parent.toFront();
	}

	/**
	 * Required by ClipboardOwner; losing the clipboard needs no action here.
	 */
	public void lostOwnership(Clipboard board, Transferable trans)
	{
	}

	/**
	 * The StringSelection is both contents and owner. An empty but non-null selection is still put
	 * on the clipboard yet returns false, so cut removes text only when something was copied.
	 */
	private boolean copy(JCTextArea text)
	{
		boolean ret_code = false;
		String selected = text.getSelectedText();

		if ((selected != null))
		{
   			StringSelection selection = new StringSelection(selected);
         	Toolkit.getDefaultToolkit().getSystemClipboard().setContents(selection, selection);
     		if (selected.length() > 0) 
     			ret_code = true;
     	}
   		return ret_code;
	}

 	private void cut(JCTextArea text)
	{
		if (copy(text))
    		text.replaceRange("", text.getSelectionStart(), text.getSelectionEnd());
   	}

 	/**
 	 * Takes the first string-flavoured data offered; if getTransferData throws, the error is
 	 * printed, pasted stays null and nothing is inserted. A non-empty selection is replaced,
 	 * otherwise the text goes in at the caret.
 	 */
 	private void paste(JCTextArea text)
	{
		Transferable trans = Toolkit.getDefaultToolkit().getSystemClipboard().getContents(this);
		
		if (trans != null)
		{
			DataFlavor[] flavor = trans.getTransferDataFlavors();
			String pasted = null;
			for (int i = 0; i < flavor.length; i++)
       		{
				if (flavor[i].equals(DataFlavor.plainTextFlavor)) 
				{
         		}
       	     	else if (flavor[i].equals(DataFlavor.stringFlavor))
         		{
         			try{pasted = (String)trans.getTransferData(flavor[i]);}
         			catch (UnsupportedFlavorException e)
					{
						System.out.println(e.toString());
					}
	  				catch (IOException e)
					{
						System.out.println(e.toString());
					}
		        	// The loop stops at the first string flavour even if reading it failed.
		        	break;
			 	}
			}
		 	if (pasted != null)
			{
				String txt = text.getSelectedText();
				if ((txt != null) && (txt.length() > 0))
	        		text.replaceRange(pasted, text.getSelectionStart(), text.getSelectionEnd());
				else
					text.insert(pasted, text.getCaretPosition());
			}
		}
	}
}
