/*
 * Builds and runs a help-browser window. A splitter holds a contents pane on the left and, on the
 * right, a URL field above a HelpWin browser. It also has either an InnoBar toolbar or, when that
 * cannot be created, a File menu. Callers set the help directory and optionally a profile, then
 * call load(), which builds the window once through init() and loads the contents and index files
 * from the help directory. Toolbar buttons and menu items share actionPerformed, browser location
 * changes flow through textValueChanged, and window geometry read from the profile in init() is
 * written back by storeSplits() on close.
 */
package BrataZo;

import SolvaRex.InnoBar;

import borland.jbcl.control.BevelPanel;
import borland.jbcl.control.TextFieldControl;
import borland.jbcl.layout.PaneLayout;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuItem;
import java.awt.Panel;
import java.awt.Point;
import java.awt.PrintJob;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;
import java.awt.event.WindowEvent;
import java.io.File;

import jclass.bwt.JCSplitterWindow;

/**
*  HTML Help display with InnoBar Toolbar.
*/

public class BrataZo_2 extends Frame implements TextListener, KeyListener, ActionListener, ComponentListener {

	final static String  TITLE          = new String("BrataZo");
	final static String  TOOLBAR_GIF    = new String("image/helpbar.gif");
	/**
	 * Profile section holding every key below; the key names pair the values init reads with those
	 * storeSplits writes.
	 */
	final static String  SETTINGS       = new String("HelpSettings");
	final static String  EDITORKEY       = new String("Editor");
	final static String  TOCKEY         = new String("TOCFileName");
	final static String  IDXKEY         = new String("IDXFileName");
	final static String  WINDOWWIDTH    = new String("WindowWidth");
	final static String  WINDOWHEIGHT   = new String("WindowHeight");
	final static String  WINDOWXPOS     = new String("WindowXPosition");
	final static String  WINDOWYPOS     = new String("WindowYPosition");
	final static String  CONTENTPOS     = new String("ContentsWidth");
	final static String  BROWSERPOS     = new String("BrowserWidth");
	final static String  EDITOR         = new String(" ");
	/**
	 * Defaults used when no profile is given or the profile entry trims to empty.
	 */
	final static String  CONTENT_FILE   = new String("Contents.htm");
	final static String  INDEX_FILE     = new String("Index.htm");
	/**
	 * Used only by main, resolved against the working directory.
	 */
	final static String  HELP_DIR       = new String("doc");
	final static String  HELPPROFILE    = new String("BrataZo.ini");

	private HelpWin      browser;
	private MenuBar      menu;
	private Menu         menuFile;

	public  MenuItem     IDM_HOME;
	public  MenuItem     IDM_BACKWARD;
	public  MenuItem     IDM_FORWARD;
	public  MenuItem     IDM_OPEN;
	public  MenuItem     IDM_PRINT;
	public  MenuItem     IDM_RELOAD;
	public  MenuItem     IDM_STOP;
	public  MenuItem     IDM_TOGGLE;

	private InnoBar      toolbar;

	private JCSplitterWindow splitpanel;
	private PaneLayout           paneLayout1;
	private PaneLayout           paneLayout2;
	private JBevelPanel           bevelPanel1;
	private JBevelPanel           bevelPanel2;
	private Panel             rightPanel;
	private Panel             urlPanel;
	private TextFieldControl  urlField;

	private HelpContents contents;

	/**
	 * Base for relative names in loadUrl and for the contents and index files in load; stays null
	 * until setHelpDir is called.
	 */
	private File      rootDir = null;
	private Frame     parent = null;
	/**
	 * Null unless setHelpProfile ran; while null, window geometry falls back to built-in defaults
	 * and nothing is saved on close.
	 */
	private Profile   helpProfile = null;
	/**
	 * Tells whether the splitter with the contents pane or only the browser panel fills the
	 * window; flipped by the toggle action.
	 */
	private boolean   contentsOn = true;

	/**
	 * Set at the end of init so load builds the window only once; also gates the visibility change
	 * in enableToolBar.
	 */
	private boolean   BrataZoEnabled = false;
	private boolean   enableToolBar   = true;
	private boolean   InnoBarInstalled = false;
	/**
	 * Lets the owner poll through closed() whether the window has been shut.
	 */
	private boolean   closed           = false;

	private String     helpProfileName = null;
	private String     tocFileName     = CONTENT_FILE;
	private String     idxFileName     = INDEX_FILE;



	/**
	 * Builds no window; the caller must set the help directory and profile and then call load(),
	 * as main does.
	 */
	public BrataZo_2() {
		initToolBar();
		setTitle(TITLE);
	}

	public BrataZo_2(Frame parent, String helpDir, String profileName) {

		this.parent = parent;
		// Directory and profile must be set before load(), because init reads geometry from the
		// profile and load resolves the files against rootDir.
		setHelpDir(helpDir);
		setHelpProfile(profileName);

		initToolBar();
		setTitle(TITLE);
		load();
	}

	public BrataZo_2(Frame parent, String helpDir, String contentsName, String indexName) {

		this.parent = parent;
		// No profile here, so the window uses built-in sizes and storeSplits saves nothing.
		tocFileName = contentsName;
		idxFileName = indexName;

		setHelpDir(helpDir);

		initToolBar();
		setTitle(TITLE);
		load();
	}

	/**
	 * Sets InnoBarInstalled only when the class lookup and construction both succeed; otherwise
	 * init builds the menu bar instead of the toolbar.
	 */
	private void initToolBar() {

		try {
			Class  InnoBarClass = Class.forName("SolvaRex.InnoBar");

			if (InnoBarClass != null) {
				toolbar = new InnoBar();
				InnoBarInstalled = true;
			} else {
				InnoBarInstalled = false;
			}
		} catch (Exception e) {
			InnoBarInstalled = false;
		}
	}

	public boolean closed() {
		return closed;
	}

	/**
	 * Before init the flag decides whether the toolbar is built at all; after init only its
	 * visibility changes.
	 */
	public void enableToolBar(boolean val) {
		enableToolBar = val;
		if (BrataZoEnabled && toolbar != null)
			toolbar.setVisible(val);
	}

	public void setHelpParent(Frame parent) {
		this.parent = parent;
	}

	public Frame getHelpParent() {
		return parent;
	}

	public void setHelpDir(String dir) {
		rootDir = new File(dir);

	}

	public String getHelpDir() {
		return rootDir.getAbsolutePath();
	}

	public void setHelpProfile(String profileName) {
		helpProfileName = profileName;
		helpProfile = new Profile(this, helpProfileName);

		// Reading the names here overrides any contents or index names set earlier; an entry that
		// trims to empty falls back to the defaults.
		tocFileName = helpProfile.ReadString(SETTINGS, TOCKEY, CONTENT_FILE).trim();
		if (tocFileName.length() == 0)     // if length is null, use the default
			tocFileName = new String(CONTENT_FILE);

		idxFileName = helpProfile.ReadString(SETTINGS, IDXKEY, INDEX_FILE).trim();
		if (idxFileName.length() == 0)     // if length is null, use the default
			idxFileName = new String(INDEX_FILE);

	}

	public String getHelpProfile() {
		return helpProfileName;
	}

	public void setContentsAndIndexFiles(String contentsName, String indexName) {
		tocFileName = contentsName.trim();
		if (tocFileName.length() == 0)     // if length is null, use the default
			tocFileName = new String(CONTENT_FILE);

		idxFileName = indexName.trim();
		if (idxFileName.length() == 0)     // if length is null, use the default
			idxFileName = new String(INDEX_FILE);
	}

	public String getContentsFileName() {
		return tocFileName;
	}

	public String getIndexFileName() {
		return idxFileName;
	}

	/**
	 * Unlike setContentsAndIndexFiles, an empty name is kept instead of being replaced by the
	 * default.
	 */
	public void setTOCFile(String tocName) {
		tocFileName = tocName.trim();
	}

	public String getTOCFile() {
		return tocFileName;
	}

	public void setIndexFile(String indexName) {
		idxFileName = indexName.trim();
	}

	public String getIndexFile() {
		return idxFileName;
	}

	public InnoBar getToolbar() {
		return toolbar;
	}

	public void loadUrl(String url) {
		String chk = new String(url.toLowerCase());
		if (!chk.startsWith("http:") &&  // valid project url-specifiers are:
		    !chk.startsWith("shttp:") &&
		    !chk.startsWith("ftp:") &&
		    !chk.startsWith("file:")
		    && chk.charAt(1) != ':')   // so, assume you want to load from the Doc-dir.
			url = new String("file:///" + rootDir.getAbsolutePath() + File.separator + url);
		browser.setCurrentLocation(url);
	}

	/**
	 * Unlike loadUrl, the typed text goes to the browser as is, without resolving it against the
	 * help directory; blank input is ignored.
	 */
	private void loadLocalUrl() {

		String url = urlField.getText().trim();

		if (url.length() > 0)
			browser.setCurrentLocation(url);

	}

	//  Initialize the window

	private void init() {

		// setup event handling
		enableEvents(AWTEvent.WINDOW_EVENT_MASK);
		enableEvents(AWTEvent.MOUSE_EVENT_MASK);
		enableEvents(AWTEvent.COMPONENT_EVENT_MASK);

		// set window size
		int winWidth = getSliderPanelPos(WINDOWWIDTH, 620);
		int winHeight = getSliderPanelPos(WINDOWHEIGHT, 400);
		setSize(winWidth, winHeight);

		// center window on the screen
		Dimension dim = getToolkit().getScreenSize();
		// The centered value is only the default; a stored position wins. For example, a 1024-wide
		// screen and a 620-wide window give a default x of (1024-620)/2 = 202. It must follow
		// setSize, since it reads getSize().
		int winY = getWindowPos(WINDOWYPOS, (dim.height - getSize().height) / 2);
		int winX = getWindowPos(WINDOWXPOS, (dim.width - getSize().width) / 2);

		dim = getSize();
		setLocation(winX, winY);  // move window to location X,Y

		// Without the toolbar, or when toolbar display is turned off, the menu bar built by
		// SetupMenuBar provides the same commands.
		if (enableToolBar && InnoBarInstalled) {
			// Creates the frame's native peer before the toolbar is set up and added.
			addNotify();
			// Eight x offsets 30 pixels apart, one per label below and in the same order; the tags
			// are what actionPerformed compares against, so both arrays must stay aligned.
			int[]  arrayOfX = new int[]{1, 31, 61, 91, 121, 151, 181, 211};
			String[] toolbarLabels = new String[]{"Home", "Backward", "Forward", "Open a File", "Print", "Reload", "Stop", "Toggle Contents"};

			// The relative GIF path is resolved by the toolkit against the working directory; an
			// image already set on the toolbar is kept.
			if (toolbar.getImage() == null)
				toolbar.setImage(getToolkit().getImage(TOOLBAR_GIF));
			// Every toolbar click arrives with this command, and actionPerformed then asks the
			// toolbar which button's tag was clicked.
			toolbar.setActionCommand("x-toolbar");
			toolbar.defineButton(arrayOfX, 1, 30, 30);
			toolbar.setButtonPrimaryImage(arrayOfX, 31);
			toolbar.setButtonMouseOverImage(arrayOfX, 61);
			toolbar.setButtonDisabledImage(arrayOfX, 91);
			toolbar.setButtonTag(toolbarLabels);
			toolbar.setLayout(null);
			toolbar.setSize(toolbar.getPreferredSize());
			toolbar.setVisible(true);
			toolbar.addActionListener(this);
			// A bevel-less, null-layout panel sized to the toolbar holds it in the frame's North
			// region.
			BevelPanel tbPanel = new BevelPanel();
			tbPanel.setBevelInner(0);
			tbPanel.setBevelOuter(0);
			tbPanel.setLayout(null);
			tbPanel.setSize(toolbar.getPreferredSize());
			tbPanel.add(toolbar); add("North", tbPanel);
			toolbar.Enable();

		} else
			SetupMenuBar();

		GridBagLayout grid = new GridBagLayout();

		// prepare the column widths and row heights to be 'empty'.
		int[]    rowHeights = { 5, 26, 5};
		// Columns are margin, label, 2-pixel gap, field and margin. Only the field column has
		// weight, so it takes all extra width. The controls sit in row 1, between the 5-pixel
		// margin rows.
		int[]    columnWidths = { 5, 10, 2, 200, 5};
		double[] rowWeights = { 0.0, 0.0, 0.0};
		double[] columnWeights = { 0.0, 0.0, 0.0, 10.0, 0.0};

		// batch asign the widths and heights
		grid.rowHeights = rowHeights;
		grid.columnWidths = columnWidths;
		grid.rowWeights = rowWeights;
		grid.columnWeights = columnWeights;

		// prepare the gridbag field layout for the various controls that will
		// be place on the Panel.
		GridBagConstraints con = new GridBagConstraints();
		// setConstraints stores a copy, so this one object is changed and reused for each control.
		con.gridx = GridBagConstraints.RELATIVE;
		con.gridy = GridBagConstraints.RELATIVE;
		con.gridwidth = 1;
		con.gridheight = 1;
		con.weightx = 0.0;
		con.weighty = 0.0;
		con.anchor = GridBagConstraints.EAST;
		con.fill = GridBagConstraints.BOTH;
		con.insets = new Insets(0, 0, 0, 0);
		con.ipadx = 0;
		con.ipady = 0;

		// now put together our window.
		// create the URL part
		urlPanel = new Panel();
		urlPanel.setLayout(grid);
		Label label = new Label("URL", Label.LEFT);
		urlPanel.add(label);
		con.gridx = 1; con.gridy = 1;
		grid.setConstraints(label, con);

		urlField = new TextFieldControl();
		urlField.addKeyListener(this);
		urlPanel.add(urlField);
		con.gridx = 3; con.gridy = 1;
		grid.setConstraints(urlField, con);

		// create the browser part
		browser = new HelpWin();
		// Browser text events drive textValueChanged, which mirrors the browser's location into
		// urlField.
		browser.addTextListener(this);

		// create the rightpanel for the browser
		rightPanel = new Panel();

		rightPanel.setLayout(new BorderLayout());
		rightPanel.add("North", urlPanel);
		rightPanel.add("Center", browser);

		// create a content-window
		getSliderPanelPos(CONTENTPOS, 180);
		// The contents pane starts at the stored contents width, 180 by default.
		contents = new HelpContents( this,  getSliderPanelPos(CONTENTPOS, 180));

		// create the splitter window and connect everything
		splitpanel = new JCSplitterWindow();
		splitpanel.setBackground(SystemColor.control);
		paneLayout1 = new PaneLayout(); paneLayout2 = new PaneLayout();
		bevelPanel1 = new JBevelPanel();
		bevelPanel2 = new JBevelPanel();
		bevelPanel1.setBevelInner(0);
		bevelPanel1.setBevelOuter(2);
		bevelPanel1.setLayout(paneLayout1);
		// Both panes report resizes to componentResized, which keeps the contents pane's width in
		// step with the left pane.
		bevelPanel1.addComponentListener(this);
		bevelPanel2.setBevelInner(0);
		bevelPanel2.setBevelOuter(2);
		bevelPanel2.setLayout(paneLayout2);
		bevelPanel2.addComponentListener(this);
		bevelPanel1.add(contents, "Center");
		bevelPanel2.add(rightPanel, "Center");

		bevelPanel1.setPreferredSize(0,  getSliderPanelPos(CONTENTPOS, 180) + 2);
		splitpanel.add(bevelPanel1);
		splitpanel.add(bevelPanel2);

		splitpanel.setPreferredSize(0, getSliderPanelPos(BROWSERPOS, 380) + 2);
		add("Center", splitpanel);
		BrataZoEnabled = true;

	}

	// ---------------------------------------------------------------------------
	// SetupMenuBar
	//   Prepare the application-specific MenuBar
	// ---------------------------------------------------------------------------

	private void SetupMenuBar() {

		// Top level menu
		menu = new MenuBar();

		//  * MENU File
		menuFile = new Menu("File");

		// Each item routes to actionPerformed, which matches menu items by source because a label
		// such as "Open a file" does not equal the toolbar tag "Open a File".
		IDM_HOME = new MenuItem("Home");
		IDM_HOME.addActionListener(this);
		menuFile.add(IDM_HOME);

		IDM_BACKWARD = new MenuItem("Backward");
		IDM_BACKWARD.addActionListener(this);
		menuFile.add(IDM_BACKWARD);

		IDM_FORWARD = new MenuItem("Forward");
		IDM_FORWARD.addActionListener(this);
		menuFile.add(IDM_FORWARD);
		menuFile.addSeparator();

		IDM_OPEN = new MenuItem("Open a file");
		IDM_OPEN.addActionListener(this);
		menuFile.add(IDM_OPEN);
		menuFile.addSeparator();

		IDM_PRINT = new MenuItem("Print");
		IDM_PRINT.addActionListener(this);
		menuFile.add(IDM_PRINT);
		menuFile.addSeparator();

		IDM_RELOAD = new MenuItem("Reload");
		IDM_RELOAD.addActionListener(this);
		menuFile.add(IDM_RELOAD);

		IDM_STOP = new MenuItem("Stop");
		IDM_STOP.addActionListener(this);
		menuFile.add(IDM_STOP);

		menuFile.addSeparator();

		IDM_TOGGLE = new MenuItem("Toggle Contents");
		IDM_TOGGLE.addActionListener(this);
		menuFile.add(IDM_TOGGLE);

		menu.add(menuFile);
		setMenuBar(menu);
	}


	/**
	 * Can be called again: init runs only on the first call, while the contents and index files
	 * are reloaded each time. Without a help directory the window is shown without loading them.
	 */
	public void load() {

		if (!BrataZoEnabled)
			init();

		if ( rootDir != null) {

			File  contentFile = new File(rootDir, tocFileName);
			File  indexFile = new File(rootDir, idxFileName);

			contents.loadContentsFile(contentFile);
			contents.loadIndexFile(indexFile);
		}

		show();
		toFront();
		requestFocus();

	}


	//------------------------------------------------------------------------------
	// actionPerformed - ActionListener Event Handler
	//------------------------------------------------------------------------------

	public void actionPerformed(ActionEvent e) {

		String cmd = e.getActionCommand();
		String[] toolbarLabels = new String[]{ "Home", "Backward", "Forward", "Open a File", "Print", "Reload", "Stop", "Toggle Contents"};

		// Toolbar events all carry "x-toolbar", so the clicked button's tag replaces the command;
		// a null tag becomes empty so the equals checks below never see null.
		if (cmd.equals("x-toolbar"))
			cmd = toolbar.getButtonClickedTag();

		if (cmd == null)
			cmd = new String("");

		// Each branch accepts either the toolbar tag or the matching menu item as the event
		// source.
		if (cmd.equals("Home") || e.getSource() == IDM_HOME) {
			contents.setHomePage();
		} else if (cmd.equals("Backward") || e.getSource() == IDM_BACKWARD) {
			browser.goBack();
		} else if (cmd.equals("Forward") || e.getSource() == IDM_FORWARD) {
			browser.goForward();
		} else if (cmd.equals("Open a File") || e.getSource() == IDM_OPEN) {
			// popup the fileopen dialog
			FileDialog filedialog = new FileDialog(this, "Load a new HTML file", FileDialog.LOAD);
			// A modal dialog, so show blocks until the user picks a file or cancels; cancelling
			// yields a null file and nothing is loaded.
			filedialog.show();
			if (filedialog.getFile() != null)
				browser.setCurrentLocation("File:///" + filedialog.getDirectory() + filedialog.getFile());
		} else if (cmd.equals("Print") || e.getSource() == IDM_PRINT) {
			// A null job means the print dialog was cancelled; end() finishes the job once the
			// page has been printed.
			PrintJob pj = getToolkit().getPrintJob(this, "Print Page", null);
			if (pj != null) {
				browser.printDoc(pj);
				pj.end();
			}
		} else if (cmd.equals("Reload") || e.getSource() == IDM_RELOAD) {
			browser.reload();
		} else if (cmd.equals("Stop") || e.getSource() == IDM_STOP) {
			browser.stopLoading();
		} else if (cmd.equals("Toggle Contents") || e.getSource() == IDM_TOGGLE) {
			contentsOn = !contentsOn;
			enableContents();
			show();
		}

	}

	// ---------------------------------------------------------------------------
	// textValueChanged
	//   When the browser reports a text change, the URL field is updated
	//   with the browser's current location.
	// ---------------------------------------------------------------------------

	public void textValueChanged(TextEvent e) {
		if (e.getSource() == browser) {
			urlField.setText( browser.getCurrentLocation());
		}
	}

	/**
	 * Moves rightPanel between the splitter's right pane and the frame's Center region. It is
	 * taken out of one container before being added to the other, so Center holds either the
	 * splitter or the bare browser panel.
	 */
	private void enableContents() {
		if (contentsOn) {
			bevelPanel1.setVisible(false);
			bevelPanel2.setVisible(false);
			remove(rightPanel);
			bevelPanel2.add(rightPanel, "Center");
			add("Center", splitpanel);
			bevelPanel1.setVisible(true);
			bevelPanel2.setVisible(true);
			splitpanel.setVisible(true);
		} else {
			splitpanel.setVisible(false);
			rightPanel.setVisible(false);
			bevelPanel2.remove(rightPanel);
			remove(splitpanel);
			add("Center", rightPanel);
			rightPanel.setVisible(true);
		}
	}

	/**
	* This method overrides the Component method processWindowEvent(). The
	* frame intercepts the WINDOW_CLOSING window event and processes it by
	* closing the help window.
	*/
	public void processWindowEvent(WindowEvent evt) {

		// Closing the window goes through Close instead of the default handling, so settings are
		// stored before the frame goes away.
		if (evt.getID() == WindowEvent.WINDOW_CLOSING) {
			Close();
		}else
			super.processWindowEvent(evt);
	}

	// ComponentListener - method to capture changes in pane sizes

	public void componentHidden(ComponentEvent evt) { }

	/**
	* Invoked when the component's position changes.
	*/
	public void componentMoved(ComponentEvent evt) { }

	/**
	* Invoked when the component's size changes.
	*/
	public void componentResized(ComponentEvent evt) {
		// Only bevelPanel1's width is used, less 2 pixels, even when the event comes from
		// bevelPanel2.
		if (evt.getID() == ComponentEvent.COMPONENT_RESIZED) {
			int newContentWidth = bevelPanel1.getSize().width - 2;
			contents.setSize(newContentWidth);
		}
	}

	/**
	* Invoked when the component has been made visible.
	*/
	public void componentShown(ComponentEvent evt) { }


	// Shut down the window and exit BrataZo
	private void Close() {

		closed = true;
		// Geometry is stored while the frame still has its size and location, before it is hidden.
		storeSplits();
		setVisible(false);

		if (menu != null)
			remove(menu);

		// With no parent, the window runs on its own as from main, so the whole VM exits.
		// Otherwise focus returns to the parent and only this frame is released.
		if (parent == null)  // close down the VM if the parent was not set.
			System.exit(0);
		else {
			parent.toFront();
			parent.requestFocus();
			dispose();
		}
	}


	private void storeSplits() {

		if (helpProfile != null) {

			// Each value goes under the key init reads on the next start; Save() runs once after
			// all writes.
			Dimension dim = new Dimension(getSize());
			helpProfile.WriteString(SETTINGS, WINDOWWIDTH, Integer.toString(dim.width));
			helpProfile.WriteString(SETTINGS, WINDOWHEIGHT, Integer.toString(dim.height));
			helpProfile.WriteString(SETTINGS, CONTENTPOS, Integer.toString(contents.getSize().width));
			helpProfile.WriteString(SETTINGS, BROWSERPOS, Integer.toString(rightPanel.getSize().width));

			Point  p = getLocation();
			helpProfile.WriteString(SETTINGS, WINDOWYPOS, Integer.toString(p.y));
			helpProfile.WriteString(SETTINGS, WINDOWXPOS, Integer.toString(p.x));
			helpProfile.Save();

		}
	}


	/**
	 * Reads a size from the profile. A missing entry yields def through ReadString's default, and
	 * a non-number or a value under 20 also gives def. For example, a stored "12" for WindowWidth
	 * gives 620.
	 */
	private int getSliderPanelPos(String parm, int def) {
		int val = def;
		try {
			if (helpProfile != null)
				val = Integer.valueOf(helpProfile.ReadString(SETTINGS, parm, "" + def)).intValue();
			if (val < 20)
				val = def;
		} catch (
		    NumberFormatException e) {
			val = def;   // set a default value if the ini file is tampered with.
		}
		return val;
	}

	/**
	 * Like getSliderPanelPos but with no lower bound, so zero or negative positions from the
	 * profile are used as stored.
	 */
	private int getWindowPos(String parm, int def) {
		int val = def;
		try {
			if (helpProfile != null)
				val = Integer.valueOf(helpProfile.ReadString(SETTINGS, parm, "" + def)).intValue();
		} catch (
		    NumberFormatException e) {
			val = def;   // set a default value if the ini file is tampered with.
		}
		return val;
	}

	public void keyTyped(KeyEvent e) { }


	public void keyPressed(KeyEvent e) { }

	// ENTER in the URL field loads the typed location
	public void keyReleased(KeyEvent e) {
		if (e.getSource() == urlField) {
			if (e.getKeyCode() == KeyEvent.VK_ENTER)
				loadLocalUrl();
		}
	}

	/**
	 * Uses the doc folder and BrataZo.ini in the working directory; with no parent set, closing
	 * the window exits the VM.
	 */
	static public void main(String[] args) {
		BrataZo_2 client = new BrataZo_2();
		client.setHelpDir(System.getProperty("user.dir") + File.separator + HELP_DIR);
		client.setHelpProfile(System.getProperty("user.dir") + File.separator + HELPPROFILE);
		client.load();

	}

}
