/*
 * Shows a stored mail message as HTML in an ImageWin, with an attachment toolbar under it and one
 * menu for word wrap, attachment decoding, header detail and font size. The constructor copies
 * those four settings from the jstreet object's textarea, builds the menus and layout, and shows
 * the frame; the caller must then call loadFile, because every setter reloads the remembered file
 * and a null file would throw. Attachments go into a directory made on first use by getAttachDir,
 * and Close empties and removes it and deletes the message file unless setDelete(false) was
 * called.
 */
package dalviro.mailer;

import borland.jbcl.control.BevelPanel;

import java.awt.AWTEvent;
import java.awt.AWTException;
import java.awt.BorderLayout;
import java.awt.CheckboxMenuItem;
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
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowEvent;
import java.io.File;

public class ViewFormattedMessage extends Frame implements ItemListener, ActionListener
{
/* 
 * ----------------------------------------------------------------------------
 *                       Variable definition section
 * ----------------------------------------------------------------------------
 */
    static final String TITLE        = new String("Formatted Message Window");
    /**
     * Content area size in pixels; initWindow adds the frame insets on top of it.
     */
    static final int    WINCX        = 500;
    static final int    WINCY        = 300;

	/**
	 * headerState 0 to 3 maps to the None, Brief, Normal and All items; fontSize 0 to 3 maps to
	 * Small, Medium, Large and Extra large.
	 */
	private int			headerState      = 0;
	private int			fontSize         = 0;
    /**
     * When true, Close and finalize delete the message file passed to loadFile.
     */
    private boolean		delete           = true;
    private boolean		formatState      = false;
    private boolean		decodeState      = false;
    /**
     * Set only by Close, so a caller can poll getClosed to learn the window is gone.
     */
    private boolean		closed           = false;
    private Frame		parent           = null;
    private jstreet		Jstreet          = null;
    private AttachToolbar attachbar;
    private BevelPanel 	bevpanel2;
    private ImageWin	textarea         = null;
    private Label		text         = null;
    					
    private MenuBar		menu             = null;
    private Menu		menuNote         = null;
    private Menu		menuHeader       = null;
    private Menu		menuFont         = null;

	private CheckboxMenuItem IDM_NOTE_FORMAT,
					   IDM_NOTE_DECODE,
					   IDM_HEADER_NONE,
					   IDM_HEADER_BRIEF,
					   IDM_HEADER_NORMAL,
					   IDM_HEADER_ALL,
					   IDM_FONT_SMALL,
					   IDM_FONT_MEDIUM,
					   IDM_FONT_LARGE,
					   IDM_FONT_XLARGE;

	private MenuItem   IDM_FILE_PRINT;
	
    private File		file             = null;
    /**
     * Null until getAttachDir first runs; Close removes it.
     */
    private File        attachDir;


/* 
 * ----------------------------------------------------------------------------
 *                 Enabled Constructor
 * ----------------------------------------------------------------------------
 */

    public ViewFormattedMessage (Frame parent, jstreet Jstreet, String title)
    {
	    this.parent = parent;
	    this.Jstreet     = Jstreet;
	    // These copies must be made before initWindow, because setupMenu checks the menu items
	    // from them.
	    formatState = Jstreet.textarea.getFormatState();
	    decodeState = Jstreet.textarea.getDecodeState();
	    headerState = Jstreet.textarea.getHeaderState();
	    fontSize    = Jstreet.textarea.getFontSize();
	    setTitle(title);
	    initWindow();
	    enableEvents(AWTEvent.WINDOW_EVENT_MASK);

	    // The toolbar was created hidden in initWindow and is enabled only after the frame is
	    // shown.
	    show();
	    attachbar.Enable();
	}
/* 
 * ----------------------------------------------------------------------------
 *                      Display file
 * ----------------------------------------------------------------------------
 */

	protected void finalize()
	{
		// Close may already have deleted the file, hence the exists check before deleting.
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

	public void setFormatState(boolean val)
	{
		// Sets the check mark too, so a call from outside leaves the menu in step with the field
		// before the view is rebuilt.
		IDM_NOTE_FORMAT.setState(val);
		formatState = val;
		loadFile(file);
	}

	public void setDecodeState(boolean val)
	{
		IDM_NOTE_DECODE.setState(val);
		decodeState = val;
		loadFile(file);
	}

	/**
	 * Unlike the two boolean setters, this leaves the menu checks alone; itemStateChanged fixes
	 * them after calling it.
	 */
	public void setHeaderState(int val)
	{
		headerState = val;
		loadFile(file);
	}

	public void setFontSize(int val)
	{
		fontSize = val;
		loadFile(file);
	}

	/**
	 * Remembers the file for later reloads, Print and Close; if the file does not exist the panel
	 * is still shown but its text is left as it was.
	 */
	public void loadFile(File file)
	{
		PopFileReader in = null;
		String text = null;
		StringBuffer ttext = new StringBuffer(1024);

		ttext.setLength(0);
		this.file = file;
		bevpanel2.setVisible(true);

		if(file.exists())
		{
			// A fresh reader is configured from the current fields on every load, so changing any
			// setting rebuilds the whole HTML; the toolbar is set up from the attachment directory
			// only after readFile has run.
			PopFileProcedure pop = new PopFileProcedure();
			pop.setAttachDir(getAttachDir());
			pop.setHtml(true);
			pop.setDecode(decodeState);
			pop.setFormat(formatState);
			pop.setHtmlFontSize(fontSize);
			pop.setStickyNotesOff();
			pop.readFile(Jstreet, file.getAbsolutePath());
			attachbar.setup(getAttachDir());
			textarea.setText(pop.getPopHTMLText(headerState));
		}
		// Relays out the panel after it may have just become visible.
		bevpanel2.validate();
	}

	/**
	 * Compacts the first bytes entries in place, dropping every byte equal to the low byte of
	 * tchar, zero-fills the freed tail and returns the new length; for example "a\rb\r" with bytes
	 * 4 and tchar '\r' becomes "ab" plus two zeros and returns 2.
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
		// The frame's centre holds bevpanel2, which stacks the ImageWin over the toolbar panel and
		// stays hidden until loadFile; the south holds a panel with a status Label.
		Panel panel = new Panel();

		setupMenu();
        setSize(getInsets().left + getInsets().right + WINCX,
	    getInsets().top + getInsets().bottom + WINCY);
	    Dimension dim = getToolkit().getScreenSize();
	    // Centres the frame, e.g. a 1024x768 screen and a 500x300 frame give location (262, 234).
	    setLocation((dim.width - getSize().width) / 2,(dim.height - getSize().height) / 2);
		attachbar = new AttachToolbar(this, Jstreet);
		attachbar.setVisible(false);
		// This frame gets the toolbar's action events; actionPerformed picks them out by the
		// "attach-toolbar" command.
		attachbar.addActionListener(this);
		BevelPanel panelAttach = new BevelPanel();
		panelAttach.add("Center", attachbar);
		textarea = new ImageWin();
		bevpanel2 = new BevelPanel();
	    bevpanel2.setLayout(new BorderLayout());
		bevpanel2.add("South", panelAttach);
	    bevpanel2.add("Center", textarea);
	    bevpanel2.setVisible(false);
		text = new Label("");
        GridBagLayout	gb = new GridBagLayout();
        GridBagConstraints c = new GridBagConstraints();
        panel.setLayout(gb);
	    try
	    {
            // addComponent throws only when the panel lacks a GridBagLayout, which was set just
            // above; any exception is reported in a MsgBox instead of aborting the window.
            addComponent(panel, text, 0, 0, 8, 1,
                GridBagConstraints.BOTH, GridBagConstraints.WEST, 1, 1);
	    }
        catch(Exception e)
       	{
			new MsgBox(this, "Error" + e);
       	}
       	add("South", panel);
       	add("Center", bevpanel2);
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
		menuNote = new Menu("Message");
		IDM_FILE_PRINT = new MenuItem("Print...");
		IDM_FILE_PRINT.addActionListener(this);
		menuNote.add(IDM_FILE_PRINT);

		menuNote.addSeparator();

		IDM_NOTE_FORMAT = new CheckboxMenuItem("Word wrap");
		IDM_NOTE_FORMAT.addItemListener(this);
		IDM_NOTE_FORMAT.setState(formatState);
		menuNote.add(IDM_NOTE_FORMAT);

		IDM_NOTE_DECODE = new CheckboxMenuItem("Decode attachments");
		IDM_NOTE_DECODE.addItemListener(this);
		IDM_NOTE_DECODE.setState(decodeState);
		menuNote.add(IDM_NOTE_DECODE);

		// Header menu
		menuHeader = new Menu("Headers");

		IDM_HEADER_NONE = new CheckboxMenuItem("None");
		IDM_HEADER_NONE.addItemListener(this);
		menuHeader.add(IDM_HEADER_NONE);

		IDM_HEADER_BRIEF = new CheckboxMenuItem("Brief");
		IDM_HEADER_BRIEF.addItemListener(this);
		menuHeader.add(IDM_HEADER_BRIEF);

		IDM_HEADER_NORMAL = new CheckboxMenuItem("Normal");
		IDM_HEADER_NORMAL.addItemListener(this);
		menuHeader.add(IDM_HEADER_NORMAL);

		IDM_HEADER_ALL = new CheckboxMenuItem("All");
		IDM_HEADER_ALL.addItemListener(this);
		menuHeader.add(IDM_HEADER_ALL);

		// A value outside 0 to 3 leaves every item in the group unchecked; the font switch below
		// works the same way.
		switch(headerState)
		{
			case 0:
				IDM_HEADER_NONE.setState(true);
				break;
			case 1:
				IDM_HEADER_BRIEF.setState(true);
				break;
			case 2:
				IDM_HEADER_NORMAL.setState(true);
				break;
			case 3:
				IDM_HEADER_ALL.setState(true);
				break;
		}

		menuNote.add(menuHeader);

		// fontsize menu
		menuFont = new Menu("Browser window font size");

		IDM_FONT_SMALL = new CheckboxMenuItem("Small");
		IDM_FONT_SMALL.addItemListener(this);
		menuFont.add(IDM_FONT_SMALL);

		IDM_FONT_MEDIUM = new CheckboxMenuItem("Medium");
		IDM_FONT_MEDIUM.addItemListener(this);
		menuFont.add(IDM_FONT_MEDIUM);

		IDM_FONT_LARGE = new CheckboxMenuItem("Large");
		IDM_FONT_LARGE.addItemListener(this);
		menuFont.add(IDM_FONT_LARGE);

		IDM_FONT_XLARGE = new CheckboxMenuItem("Extra large");
		IDM_FONT_XLARGE.addItemListener(this);
		menuFont.add(IDM_FONT_XLARGE);

		switch(fontSize)
		{
			case 0:
				IDM_FONT_SMALL.setState(true);
				break;
			case 1:
				IDM_FONT_MEDIUM.setState(true);
				break;
			case 2:
				IDM_FONT_LARGE.setState(true);
				break;
			case 3:
				IDM_FONT_XLARGE.setState(true);
				break;
		}

		menuNote.add(menuFont);

		menu.add(menuNote);
		setMenuBar(menu);
	}

// Support for GridBagLayout
    public static void addComponent (Container container, Component component,
    int gridx, int gridy, int gridwidth, int gridheight, int fill, int anchor,
    int weightx, int weighty) throws AWTException
    {
		// Each call builds new constraints, so no settings carry over between components.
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
        // A null command becomes "" so equals cannot throw; menu items are then matched by source
        // instead.
        String cmd = e.getActionCommand();
        if (cmd == null)
        cmd = new String("");

		if(cmd.equals("attach-toolbar"))
		{
			// Passes the tag of the toolbar button that was clicked, along with the attachment
			// directory.
			new HandleAttachFile(this, Jstreet, getAttachDir(),
			attachbar.getButtonClickedTag());
		}
		else if(e.getSource() == IDM_FILE_PRINT)
			new PrintMsg(Jstreet, this.file.getAbsolutePath(), headerState, decodeState);
	}

	public void itemStateChanged(ItemEvent e)
	{
		// Items are told apart by label, so these strings must match setupMenu exactly. The
		// toggles invert the stored field rather than reading the item. AWT has no groups for
		// CheckboxMenuItem, so each header or font choice clears its four items and rechecks the
		// chosen one, keeping exactly one checked.
		CheckboxMenuItem item = (CheckboxMenuItem)e.getSource();
		if(item.getLabel().equals("Word wrap"))
			setFormatState(!formatState);
		else if(item.getLabel().equals("Decode attachments"))
			setDecodeState(!decodeState);
		else if(item.getLabel().equals("None"))
		{
			setHeaderState(0);
			clearHeaderChecks();
			IDM_HEADER_NONE.setState(true);
		}
		else if(item.getLabel().equals("Brief"))
		{
			setHeaderState(1);
			clearHeaderChecks();
			IDM_HEADER_BRIEF.setState(true);
		}
		else if(item.getLabel().equals("Normal"))
		{
			setHeaderState(2);
			clearHeaderChecks();
			IDM_HEADER_NORMAL.setState(true);
		}
		else if(item.getLabel().equals("All"))
		{
			setHeaderState(3);
			clearHeaderChecks();
			IDM_HEADER_ALL.setState(true);
		}
		else if(item.getLabel().equals("Small"))
		{
			setFontSize(0);
			clearFontChecks();
			IDM_FONT_SMALL.setState(true);
		}
		else if(item.getLabel().equals("Medium"))
		{
			setFontSize(1);
			clearFontChecks();
			IDM_FONT_MEDIUM.setState(true);
		}
		else if(item.getLabel().equals("Large"))
		{
			setFontSize(2);
			clearFontChecks();
			IDM_FONT_LARGE.setState(true);
		}
		else if(item.getLabel().equals("Extra large"))
		{
			setFontSize(3);
			clearFontChecks();
			IDM_FONT_XLARGE.setState(true);
		}
	}

	public void clearHeaderChecks()
	{
		IDM_HEADER_NONE.setState(false);
		IDM_HEADER_BRIEF.setState(false);
		IDM_HEADER_NORMAL.setState(false);
		IDM_HEADER_ALL.setState(false);
	}

	public void clearFontChecks()
	{
		IDM_FONT_SMALL.setState(false);
		IDM_FONT_MEDIUM.setState(false);
		IDM_FONT_LARGE.setState(false);
		IDM_FONT_XLARGE.setState(false);
	}

/* 
 * ----------------------------------------------------------------------------
 *                 Handle window closing event
 * ----------------------------------------------------------------------------
 */

	public void processWindowEvent(WindowEvent evt)
	{
        // Closing goes through Close so the temporary files are removed; all other window events
        // get the default handling.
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
		// The directory is emptied first because File.delete does not remove a directory that
		// still has entries.
		if(attachDir != null)
		{
			NoteWinVFolder.clearDirectory(attachDir);
			attachDir.delete();
		}
		if(delete && file != null)
			file.delete();
		closed = true;
		setVisible(false);
		dispose();
		// The parent frame is brought forward after this one is disposed.
		parent.toFront();
	}

    public File getAttachDir()
    {
    	// One directory serves every reload and attachment action until Close.
    	if(attachDir == null)
			attachDir = GenDirectory.make(Jstreet.getSystemDir());
		return(attachDir);
    }

   	public void runBrowser(String text)
   	{
   		Jstreet.runBrowser(text);
   	}
}
