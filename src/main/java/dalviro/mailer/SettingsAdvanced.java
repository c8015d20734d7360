/*
 * Builds a modal dialog of tabbed settings pages and moves each page's values between its AWT
 * controls and the profile under one section name. During construction each page's setup method
 * creates its controls and fills them from profile reads, with built-in defaults when a key is
 * missing. OK or "OK-Goto General" runs saveAdvanced, which validates and writes one page after
 * another. Only when every page succeeds does it call profile.Save and dispose the dialog. Cancel
 * and the window close box dispose without writing. An item listener keeps dependent fields
 * enabled or disabled to match the checkbox that governs them.
 */
package dalviro.mailer;

import borland.jbcl.control.ChoiceControl;
import borland.jbcl.control.FontChooserDialog;
import borland.jbcl.control.TabsetPanel;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.Choice;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.FileDialog;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.StringTokenizer;

/**
 * Acts as the listener for its own buttons, checkboxes and text fields, so the handler methods
 * below tell controls apart by comparing the event source with the fields.
 */
public class SettingsAdvanced extends Dialog
  implements FocusListener, ItemListener, ActionListener, KeyListener
{
  /**
   * Section name passed as the first argument of every profile read and write in this class; the
   * constants after it are the key names inside that section.
   */
  public static final String  SAVEADVANCED   = new String("AdvancedSettings");
    public static final String  PPOINBOX       = new String("PPOInbox");
    public static final String  PPOOUTBOX      = new String("PPOOutbox");
    public static final String  PPOINACTIVE    = new String("PPOInActive");
    public static final String  PPOINEXTS      = new String("PPOInExtensions");
    public static final String  PPOOUTACTIVE   = new String("PPOOutActive");
    public static final String  PPOOUTPROMPT   = new String("PPOOutPrompt");
    public static final String  PPOINPROMPT    = new String("PPOInPrompt");
    public static final String  MAILMAPEMAIL   = new String("MailMappingEmails");
    public static final String  MAILMAPSTYLE   = new String("MailMapStyle");
    public static final String  CHARSET        = new String("CharacterSet");
    public static final String  INCHARSET      = new String("InboundCharacterSet");
    public static final String  ENCODESTYLE    = new String("EncodingStyle");
    public static final String  EXCEPTUUEN     = new String("ExceptUUEncode");
    public static final String  DECODESTYLE    = new String("DecodingStyle");
    public static final String  PRINTFONT      = new String("PrintingFont");
    public static final String  USEINCHSIZE    = new String("UseInchSize");
    public static final String  INCHSIZE       = new String("InchSize");
    public static final String  PAGEEJECTS     = new String("PageEjects");
    public static final String  PRINTFOOTER    = new String("PrintFooter");
    public static final String  WRAPLINES      = new String("WrapPrintLines");
    public static final String  TOPMARGIN      = new String("TopMargin");
    public static final String  BOTMARGIN      = new String("BottomMargin");
    public static final String  RIGHTMARGIN    = new String("RightMargin");
    public static final String  LEFTMARGIN     = new String("LeftMargin");
    /**
     * Font in the "name;size;style" form that readFont parses and savePrinter writes; here size 12
     * and style 0.
     */
    public static final String  DEFAULTFONT    = new String("Helvetica;12;0");
    public static final String  ADDRAPPROACH   = new String("AddressingApproach");
    public static final String  REFRESHEXIT    = new String("RefreshExitProgram");
    public static final String  REFRESHFEXIT   = new String("RefreshFinishExitProgram");
    public static final String  SENDEXIT      = new String("SendExitProgram");
    public static final String  SENDFEXIT     = new String("SendFinishExitProgram");
    public static final String  COMPOSEEXIT   = new String("ComposeExitProgram");
    public static final String  BROWSER_ONE   = new String("BrowserOne");
    public static final String  BROWSER_TWO   = new String("BrowserTwo");
    public static final String  BROWSER_TYPE  = new String("BrowserType");

    /**
     * Stored under MAILMAPSTYLE; on load any value other than MMAPINCLUDE selects the exclude
     * checkbox.
     */
    static final  int           MMAPINCLUDE   = 0;
    static final  int           MMAPEXCLUDE   = 1;

    /**
     * Stored under ENCODESTYLE; setupCharsetPage selects the matching radio checkbox and
     * saveCharset writes one of these values back.
     */
    static final  int           ENCODE_QPSOMETIMES  = 0;
    static final  int           ENCODE_QPALWAYS     = 1;
    static final  int           ENCODE_8BIT         = 2;

    /**
     * Stored under DECODESTYLE; the two "decode all" values also enable the inbound character set
     * choice.
     */
    static final  int           DECODE_HEADERS    = 0;
    static final  int           DECODE_NOTHING    = 1;
    static final  int           DECODE_ALLQP      = 2;
    static final  int           DECODE_ALL8BIT    = 3;

    /**
     * Stored under ADDRAPPROACH; on load any value other than SEND_SINGLE selects the
     * multiple-messages checkbox.
     */
    static final  int           SEND_SINGLE       = 0;
    static final  int           SEND_MULTIPLE     = 1;

    /**
     * Stored under BROWSER_TYPE; the two user-specified types are the ones that need a program
     * path in browserOne or browserTwo.
     */
    static final  int           BROWSERICE        = 0;
    static final  int           BROWSERHOT        = 1;
    static final  int           BROWSERONE        = 2;
    static final  int           BROWSERTWO        = 3;

    public        boolean       ret_code;
    /**
     * Set to true only after "OK-Goto General" saved every page; callers read it through
     * getGeneral once the modal dialog returns.
     */
    public        boolean       general;

	private	      Profile 		    profile;
	private	      jstreet 		    parent;
    private       TabsetPanel   tabPanel;
	private	      Checkbox	    	checkPpoin;
	private	      Checkbox	    	checkPpoout;
    private       Checkbox        checkPpoprompt;
    private       Checkbox        checkPpoInprompt;
	private	      Checkbox		    checkInclude;
	private	      Checkbox	    	checkExclude;
	private	      Checkbox	    	checkQpsometimes;
	private	      Checkbox	    	checkQpalways;
	private	      Checkbox	    	check8bit;
	private	      Checkbox	    	checkExceptuuencode;
	private	      Checkbox	    	checkDecheaders;
	private	      Checkbox	    	checkDecnothing;
	private	      Checkbox	    	checkDecallqp;
	private	      Checkbox	    	checkDecall8bit;
    private       Checkbox        ejectCheck;
    private       Checkbox        inchCheck;
    private       Checkbox        footCheck;
    private       Checkbox        wrapCheck;
    private       Checkbox        checkMult;
    private       Checkbox        checkSingle;
    private       Checkbox        checkBrowser1;
    private       Checkbox        checkBrowser2;
    private       Checkbox        checkBrowserIce;
    private       Checkbox        checkBrowserHot;
	public	      TextField 		ppoInbox;
	public	      TextField 		ppoInExt;
	public	      TextField 		ppoOutbox;
	public	      TextField 		emailField;
	public	      TextField 		fontField;
    public        TextField       inchField;
    public        TextField       refreshExit;
    public        TextField       refreshFExit;
    public        TextField       sendExit;
    public        TextField       sendFExit;
    public        TextField       composeExit;
    public        TextField       browserOne;
    public        TextField       browserTwo;
    private       Button          okButton;
    private       Button          okGeneral;
    private       Button          cancelButton;
    private       Button          helpButton;
    private       Button          fontButton;
    private       Button          refreshExitButton;
    private       Button          refreshFExitButton;
    private       Button          sendExitButton;
    private       Button          sendFExitButton;
    private       Button          composeExitButton;
    private       Button          findBrowser1;
    private       Button          findBrowser2;
	private	      ChoiceControl		charsetChoice;
	private	      ChoiceControl		decodeChoice;
    private       ChoiceControl       topMargin;
    private       ChoiceControl       botMargin;
    private       ChoiceControl       leftMargin;
    private       ChoiceControl       rightMargin;
    /**
     * Started by the constructor and told to stop through setStop the first time ppoInbox gains
     * focus.
     */
    private       FocusAThread    focusThread;

	/**
	 * The dialog is modal, so it blocks input to parent while shown; all controls exist before the
	 * thread is handed this dialog.
	 */
	SettingsAdvanced(jstreet parent,  Profile profile)
    {
	    super(parent, "Advanced Settings",true);
	  	this.parent = parent;
	  	this.profile=profile;
	  	ret_code = false;
	  	initDialog();
        // Created only after initDialog has returned, so every control field is already set when
        // the thread starts.
        focusThread = new FocusAThread(this);
        focusThread.start();
    }

	/**
	 * Lays out the button bar, builds every notebook page, fills the browser page, then fixes size
	 * and position.
	 */
	private void initDialog()
    {
	  	setLayout(new BorderLayout());
        tabPanel = new TabsetPanel();
	  	add("Center",tabPanel);

	  	Panel   bpanel = new Panel();
	  	GridBagLayout grid = new GridBagLayout();
	  	// Buttons sit in columns 1, 3, 5 and 7 with 5-pixel gaps between them; only the last
	  	// column and the last row have weight, so any extra space collects at the right and
	  	// bottom.
	  	int rowHeights[] = {5,20,5};
	  	int columnWidths[] = {5,60,5,60,5,120,150,60,5};
	  	double rowWeights[] = {0.0,0.0,10.0};
	  	double columnWeights[] = {0.0,0.0,0.0,0.0,0.0,0.0,0.0,0.0,10.0};
		grid.rowHeights=rowHeights;
		grid.columnWidths=columnWidths;
		grid.rowWeights=rowWeights;
		grid.columnWeights=columnWeights;
        GridBagConstraints con = new GridBagConstraints();

	  	okButton = new Button("OK");
	  	okButton.addActionListener(this);
	  	// The key listener lets Enter on a focused button act like a click (see keyReleased).
	  	okButton.addKeyListener(this);
	  	bpanel.add(okButton);
        // The shared constraints object is passed to jstreet.reset before each control, and then
        // only the fields that differ are set.
        jstreet.reset(con);
	  	con.gridx=1;
	  	con.gridy=1;
	  	grid.setConstraints(okButton,con);

	  	cancelButton = new Button("Cancel");
	  	cancelButton.addActionListener(this);
	  	cancelButton.addKeyListener(this);
	  	bpanel.add(cancelButton);
        jstreet.reset(con);

	  	con.gridx=3;
	  	con.gridy=1;
	  	grid.setConstraints(cancelButton,con);

	  	okGeneral = new Button("OK-Goto General");
	  	okGeneral.addActionListener(this);
	  	okGeneral.addKeyListener(this);
	  	bpanel.add(okGeneral);
        jstreet.reset(con);

	  	con.gridx=5;
	  	con.gridy=1;
	  	grid.setConstraints(okGeneral,con);

	  	helpButton = new Button("Help");
	  	helpButton.addActionListener(this);
	  	helpButton.addKeyListener(this);
	  	bpanel.add(helpButton);
        jstreet.reset(con);

	  	con.gridx=7;
	  	con.gridy=1;
	  	grid.setConstraints(helpButton,con);

	  	// setConstraints only records each button's cell in grid; the layout is attached to the
	  	// panel here, after all four buttons are added.
	  	bpanel.setLayout(grid);
	  	add("South",bpanel);

        // Creates the pages; page setup needs the profile field, which the constructor assigns
        // before calling initDialog.
        setupNotebook();
        setupNotebook2();
        pack();
        // Runs after setupNotebook2 because it sets text and enabled state on browser controls
        // created there, and those fields are null before that point.
        loadBrowserPage();
		// pack computes a preferred height; the width is then fixed at 540 while that height is
		// kept.
		setSize(540,getSize().height);

        jstreet.centerDialog(this,parent);
		setResizable(false);

        // Turns on window events so processWindowEvent sees WINDOW_CLOSING.
        enableEvents(AWTEvent.WINDOW_EVENT_MASK);
    }

    public void keyPressed(KeyEvent e)
    {
    }

    public void keyReleased(KeyEvent e)
    {
        // Enter is handled on release. Cancel, Help and "OK-Goto General" keep their own action;
        // anything else is mapped to okButton.
        if (e.getKeyCode() == KeyEvent.VK_ENTER)
        {
            Object  evt = okButton;

            if (e.getSource() == cancelButton)
                evt = cancelButton;
            else if (e.getSource() == okGeneral || e.getSource() == helpButton)
                evt = e.getSource();

            // Builds a fresh ActionEvent so the keyboard path goes through the same
            // actionPerformed branches as a mouse click.
            ActionEvent ae = new ActionEvent(evt,ActionEvent.ACTION_PERFORMED,"");
            actionPerformed(ae);
        }
    }

    public void keyTyped(KeyEvent e)
    {
    }

    public void actionPerformed(ActionEvent e)
    {
        // Both OK buttons share one branch; the only difference is the general flag set before
        // dispose.
        if (e.getSource() == okButton|| e.getSource() == okGeneral)
        {
            // If any page fails its check, the dialog stays open with focus moved to the field at
            // fault and profile.Save is not called. Pages handled before the failing one have
            // already passed their values to profile.WriteString.
            if (saveAdvanced() == true)
            {
                profile.Save();
            	if (e.getSource() == okGeneral)
            	    general = true;

                dispose();
            }
        }
        else
        if (e.getSource() == helpButton)
            parent.showHelpWindow();
        else
        if (e.getSource() == fontButton)
        {
            // Opens a font chooser preset to the font on fontField. The font is not stored here;
            // savePrinter later reads it back from fontField.getFont.
            FontChooserDialog fontdialog = new FontChooserDialog(parent, "Select a Font"); 

            fontdialog.setValue(fontField.getFont());
            fontdialog.show();

            Font font = fontdialog.getValue();

            // A null value leaves fontField unchanged.
            if (font != null)
            {
                // The field shows "name-size", e.g. "Helvetica-12". That is display text only; the
                // stored "name;size;style" form is built from the Font object itself.
                fontField.setText(font.getName()+"-"+font.getSize());
                fontField.setFont(font);
            }

            fontdialog = null;
        }
        else
        if (e.getSource() == refreshExitButton)
            this.getExitProgram(refreshExit);
        else
        if (e.getSource() == refreshFExitButton)
            this.getExitProgram(refreshFExit);
        else
        if (e.getSource() == sendExitButton)
            this.getExitProgram(sendExit);
        else
        if (e.getSource() == sendFExitButton)
            this.getExitProgram(sendFExit);
        else
        if (e.getSource() == composeExitButton)
            this.getExitProgram(composeExit);
        else
        if (e.getSource() == findBrowser1)
            this.getBrowserProgram(browserOne);
        else
        if (e.getSource() == findBrowser2)
            this.getBrowserProgram(browserTwo);
        else
        if (e.getSource() == cancelButton)
            dispose();
     }                              

    /**
     * Opens a load dialog preset from the path already typed in text. For example, "/opt/x/run.sh"
     * splits at the last separator into directory "/opt/x" and file "run.sh".
     */
    private void getExitProgram(TextField text)
    {
        FileDialog  filedialog = new FileDialog(parent,"Find an Exit Program",FileDialog.LOAD);
        String  file    = text.getText().trim();

        if (file.indexOf(File.separator) >= 0)
        {
            filedialog.setDirectory(file.substring(0,file.lastIndexOf(File.separator)));
            file = new String(file.substring(file.lastIndexOf(File.separator) + 1));
        }

        // An empty or directory-only entry leaves the file name unset, so the dialog opens without
        // a preselected file.
        if (file.length() > 0)
            filedialog.setFile(file);

        filedialog.show();

        // FileDialog returns a null file when the user cancels, and then the text field keeps its
        // old value. Otherwise getDirectory ends with a separator, so plain concatenation gives a
        // full path.
        if (filedialog.getFile() != null)
            text.setText(filedialog.getDirectory() + filedialog.getFile());
    }

    /**
     * Works the same as getExitProgram; only the title differs.
     */
    private void getBrowserProgram(TextField text)
    {
        FileDialog  filedialog = new FileDialog(parent,"Find a Browser Program",FileDialog.LOAD);
        String  file    = text.getText().trim();

        if (file.indexOf(File.separator) >= 0)
        {
            filedialog.setDirectory(file.substring(0,file.lastIndexOf(File.separator)));
            file = new String(file.substring(file.lastIndexOf(File.separator) + 1));
        }

        if (file.length() > 0)
            filedialog.setFile(file);

        filedialog.show();

        if (filedialog.getFile() != null)
            text.setText(filedialog.getDirectory() + filedialog.getFile());
    }

    /**
     * The || chain stops at the first page that returns false, so later pages are neither checked
     * nor written. Only the PPO, printer and browser pages can fail; the other save methods always
     * return true.
     */
    public boolean saveAdvanced()
    {
        boolean ret_code = true;

        if (!savePpo() ||
            !saveMailMap() ||
            !saveCharset() ||
            !savePrinter() ||
            !saveSendApp() ||
            !saveExits() ||
            !saveBrowser()) ret_code = false;

        return(ret_code);
    }

    // Used to dispose the window if the user clicks close
    public void processWindowEvent(WindowEvent evt)
    {
        // Closing the window disposes the dialog exactly as Cancel does, with nothing written;
        // every other window event goes on to the normal handler.
        if (evt.getID() == WindowEvent.WINDOW_CLOSING)
            dispose();
        else
            super.processWindowEvent(evt);
    }

    /**
     * The first three pages are set up here and the remaining four in setupNotebook2; initDialog
     * calls both, in this order.
     */
    private void setupNotebook()
    {
        this.setupPpoPage();
        this.setupMailMapPage();
        this.setupCharsetPage();
    }

    private void setupNotebook2()
    {
        this.setupPrinterPage();
        this.setupSendAppPage();
        this.setupExitPage();
        this.setupBrowserPage();
        // Disables every encoding and decoding control. The controls still hold the states that
        // setupCharsetPage loaded, and saveCharset writes those states back unchanged.
        this.enableCharSetPage(false);
        // Shows the first tab after all tabs are added.
        tabPanel.setSelectedIndex(0);
    }

    /**
     * Applies one enabled state to every control that setupCharsetPage creates.
     */
    private void enableCharSetPage(boolean val)
    {
        checkQpsometimes.setEnabled(val);
        checkQpalways.setEnabled(val);
        check8bit.setEnabled(val);
        checkExceptuuencode.setEnabled(val);
        checkDecheaders.setEnabled(val);
        checkDecnothing.setEnabled(val);
        checkDecallqp.setEnabled(val);
        checkDecall8bit.setEnabled(val);
        charsetChoice.setEnabled(val);
        decodeChoice.setEnabled(val);
    }

    /**
     * Builds the inbox and outbox groups, each framed by a bevel panel, and loads their paths,
     * extensions and flags from the profile.
     */
    private void setupPpoPage()
    {
        Panel           panel = new Panel();
        tabPanel.add(panel,"Personal Post Office");

        GridBagLayout   grid = new GridBagLayout();
        Label           label;
        // The 24 rows place inbox controls in rows 3 to 11 and outbox controls in rows 16 to 21.
        // Only the last row has weight, so extra height falls below the content.
        int             rowHeights[] = {5,5,5,20,5,20,5,20,20,5,20,20,5,5,5,5,20,5,20,5,20,20,5,5};
        int             columnWidths[] = {5,70,5,300,10,5};
        double          rowWeights[] = {0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 10.0};
        double          columnWeights[] = {0.0, 0.0, 0.0, 0.0, 0.0, 10.0};

        grid.rowHeights = rowHeights;
        grid.columnWidths = columnWidths;
        grid.rowWeights = rowWeights;
        grid.columnWeights = columnWeights;

        GridBagConstraints      con = new GridBagConstraints();

        // Inbox controls
        label = new Label("PPO Inbox");
        label.setFont(new Font("Dialog", Font.BOLD, 12));
        label.setForeground(Color.blue);
        panel.add(label);
        jstreet.reset(con);
        con.gridx=1;
        con.gridy=3;
        grid.setConstraints(label,con);

        label = new Label("Directory:",Label.RIGHT);
        panel.add(label);
        jstreet.reset(con);
        con.gridx=1;
        con.gridy=5;
        grid.setConstraints(label,con);

        ppoInbox = new TextField();
        // Focus on ppoInbox is watched so that focusGained can stop focusThread.
        ppoInbox.addFocusListener(this);
        panel.add(ppoInbox);
        jstreet.reset(con);
        con.gridx=3;
        con.gridy=5;
        grid.setConstraints(ppoInbox,con);

        label = new Label("Supported PPO Message Extensions:");
        panel.add(label);
        jstreet.reset(con);
        con.gridx=1;
        con.gridy=7;
        con.gridwidth=3;
        grid.setConstraints(label,con);

        ppoInExt = new TextField();
        panel.add(ppoInExt);
        jstreet.reset(con);
        con.gridx=3;
        con.gridy=8;
        grid.setConstraints(ppoInExt,con);

        checkPpoin = new Checkbox("Activate PPO Inbox");
        panel.add(checkPpoin);
        jstreet.reset(con);
        con.gridx=3;
        con.gridy=10;
        grid.setConstraints(checkPpoin,con);

        checkPpoInprompt = new Checkbox ("Prompt Before Retrieving from PPO Inbox");
        panel.add(checkPpoInprompt);
        jstreet.reset(con);
        con.gridx=3;
        con.gridy=11;
        grid.setConstraints(checkPpoInprompt,con);

        // Outbox controls
        label = new Label("PPO Outbox");
        label.setFont(new Font("Dialog", Font.BOLD, 12));
        label.setForeground(Color.blue);
        panel.add(label);
        jstreet.reset(con);
        con.gridx=1;
        con.gridy=16;
        grid.setConstraints(label,con);
        label = new Label("Directory:",Label.RIGHT);
        panel.add(label);
        jstreet.reset(con);
        con.gridx=1;
        con.gridy=18;
        grid.setConstraints(label,con);
        ppoOutbox = new TextField();
        panel.add(ppoOutbox);
        jstreet.reset(con);
        con.gridx=3;
        con.gridy=18;
        grid.setConstraints(ppoOutbox,con);

        checkPpoout = new Checkbox("Activate PPO Outbox");
        panel.add(checkPpoout);
        jstreet.reset(con);
        con.gridx=3;
        con.gridy=20;
        grid.setConstraints(checkPpoout,con);

        checkPpoprompt = new Checkbox ("Prompt Before Sending to PPO Outbox");
        panel.add(checkPpoprompt);
        jstreet.reset(con);
        con.gridx=3;
        con.gridy=21;
        grid.setConstraints(checkPpoprompt,con);

        // Border Stuff around the panels
        JBevelPanel     rect = new JBevelPanel();

        // Each bevel panel spans columns 0 to 4. The first covers rows 0 to 12 around the inbox
        // controls and the second rows 14 to 22 around the outbox controls, so they frame those
        // controls.
        rect.setPreferredSize(300,170);
        panel.add(rect);
        rect.setBevelInner(2);
        rect.setBevelOuter(2);
        jstreet.reset(con);
        con.gridx=0;
        con.gridy=0;
        con.gridwidth=5;
        con.gridheight=13;
        grid.setConstraints(rect,con);

        rect = new JBevelPanel();

        rect.setPreferredSize(300,120);
        panel.add(rect);
        rect.setBevelInner(2);
        rect.setBevelOuter(2);
        jstreet.reset(con);
        con.gridx=0;
        con.gridy=14;
        con.gridwidth=5;
        con.gridheight=9;
        grid.setConstraints(rect,con);

        // Finally, lay out the panel
        panel.setLayout(grid);

        ppoInbox.setText(profile.ReadString(SAVEADVANCED,PPOINBOX, ""));
        // Defaults to "pop". The check after the three reads also covers a key that is present but
        // blank.
        ppoInExt.setText(profile.ReadString(SAVEADVANCED,PPOINEXTS, "pop"));
        ppoOutbox.setText(profile.ReadString(SAVEADVANCED,PPOOUTBOX, ""));
        if (ppoInExt.getText().trim().length() == 0)
            ppoInExt.setText("pop");
        // Boolean.valueOf gives true only for "true" in any letter case; any other stored text
        // turns the checkbox off.
        checkPpoin.setState(Boolean.valueOf(profile.ReadString(SAVEADVANCED,PPOINACTIVE,"false")).booleanValue());
        checkPpoout.setState(Boolean.valueOf(profile.ReadString(SAVEADVANCED,PPOOUTACTIVE,"false")).booleanValue());
        checkPpoprompt.setState(Boolean.valueOf(profile.ReadString(SAVEADVANCED,PPOOUTPROMPT,"false")).booleanValue());
        checkPpoInprompt.setState(Boolean.valueOf(profile.ReadString(SAVEADVANCED,PPOINPROMPT,"false")).booleanValue());
	}

    /**
     * Checks only the boxes that are activated: the inbox needs an existing directory and at least
     * one extension, and the outbox needs an existing directory. Nothing is written until all
     * checks pass.
     */
    public boolean savePpo()
    {
        boolean ret_code = true;
        String  text = new String(ppoInbox.getText());
        File    file = null;
        MsgBox  msg = null;

        // An inactive inbox skips every check, so an empty or missing directory can still be
        // saved.
        if (ret_code && checkPpoin.getState() == true)
        {
            if (text.length() > 0)
            {
                file = new File(text);

                // File.exists checks only that the path exists; it does not check that the path is
                // a directory.
                if (file.exists() == false)
                {
                    ret_code = false;
                    msg = new MsgBox(parent,"The specified inbox directory does not exists.");
                    ppoInbox.requestFocus();
                }
            }
            else
            {
                ret_code = false;
                msg = new MsgBox(parent,"Please specify an inbox directory.");
                ppoInbox.requestFocus();
            }
        }

        // Each later check also tests ret_code, so only the first problem is reported and only one
        // field gets focus.
        if (ret_code && checkPpoin.getState() == true)
        {
            text = new String(ppoInExt.getText());

            if (text.trim().length() == 0)
            {
                ret_code = false;
                msg = new MsgBox(parent,"Please specify the message file extension(s) that should be supported by the inbox.");
                ppoInExt.requestFocus();
            }
        }

        if (ret_code && checkPpoout.getState() == true)
        {
            text = new String(ppoOutbox.getText());

            if (text.length() > 0)
            {
                file = new File(text);

                if (file.exists() == false)
                {
                    ret_code = false;
                    msg = new MsgBox(parent,"The specified outbox directory does not exists.");
                    ppoOutbox.requestFocus();
                }
            }
            else
            {
                ret_code = false;
                msg = new MsgBox(parent,"Please specify an outbox directory.");
                ppoOutbox.requestFocus();
            }
        }

        if (ret_code)
        {
            profile.WriteString(SAVEADVANCED, PPOINBOX, ppoInbox.getText());
            // Dots and asterisks become spaces and the text is lowercased. For example, ".POP,
            // *.MSG" is stored as " pop,   msg".
            profile.WriteString(SAVEADVANCED, PPOINEXTS, ppoInExt.getText().replace('.',' ').replace('*',' ').toLowerCase());
            profile.WriteString(SAVEADVANCED, PPOOUTBOX, ppoOutbox.getText());
            // Booleans are stored as "true" or "false" by concatenating them with an empty string,
            // which is the form Boolean.valueOf reads back in setupPpoPage.
            profile.WriteString(SAVEADVANCED, PPOINPROMPT, "" + checkPpoInprompt.getState());
            profile.WriteString(SAVEADVANCED, PPOINACTIVE, "" + checkPpoin.getState());
            profile.WriteString(SAVEADVANCED, PPOOUTACTIVE, "" + checkPpoout.getState());
            profile.WriteString(SAVEADVANCED, PPOOUTPROMPT, "" + checkPpoprompt.getState());
        }

        return(ret_code);
    }

    /**
     * Builds a single address field plus include and exclude radio checkboxes, and loads both from
     * the profile.
     */
    private void setupMailMapPage()
    {
        Panel           panel = new Panel();
        tabPanel.add(panel,"Mailbox Mapping");

        GridBagLayout   grid     = new GridBagLayout();
        GridBagConstraints con   = new GridBagConstraints();
        Label           label;
        CheckboxGroup   checkGroup;
        int             rowHeights[] = {5,20,20,5,20,20,200};
        int             columnWidths[] = {5,330,5};
        double          rowWeights[] = {0.0,0.0,0.0,0.0,0.0,0.0,10.0};
        double          columnWeights[] = {0.0,0.0,10.0};

        grid.rowHeights=rowHeights;
        grid.columnWidths=columnWidths;
        grid.rowWeights=rowWeights;
        grid.columnWeights=columnWeights;

        label = new Label("Internet Addresses");
        panel.add(label);
        jstreet.reset(con);
        con.gridx=1;
        con.gridy=1;
        grid.setConstraints(label,con);

        emailField = new TextField();
        panel.add(emailField);
        jstreet.reset(con);
        con.gridx=1;
        con.gridy=2;
        grid.setConstraints(emailField,con);

        checkGroup = new CheckboxGroup();
        checkInclude = new Checkbox("Retrieve mail for only these addresses",checkGroup,false);
        panel.add(checkInclude);
        jstreet.reset(con);
        con.gridx=1;
        con.gridy=4;
        grid.setConstraints(checkInclude,con);

        checkExclude = new Checkbox("Retrieve mail excluding these addresses",checkGroup,false);
        panel.add(checkExclude);
        jstreet.reset(con);
        con.gridx=1;
        con.gridy=5;
        grid.setConstraints(checkExclude,con);

        // Finally.. add the panel
        panel.setLayout(grid);

        emailField.setText(profile.ReadString(SAVEADVANCED,MAILMAPEMAIL, ""));
        int style = 0;

        // Integer.valueOf throws NumberFormatException on stored text that is not a number, and
        // nothing here catches it.
        style = Integer.valueOf(profile.ReadString(SAVEADVANCED, MAILMAPSTYLE, "0")).intValue();

        // Exactly one of the pair is selected after loading, because any value other than
        // MMAPINCLUDE falls to exclude.
        if (style == MMAPINCLUDE) checkInclude.setState(true);
        else checkExclude.setState(true);
    }

    /**
     * Always succeeds. Trailing commas are trimmed from the address text before it is written, and
     * the checked radio box decides the style.
     */
    public boolean saveMailMap()
    {
        boolean      ret_code = true;
        int          style = MMAPINCLUDE;
        String       email = formatAddresses(emailField.getText().trim());

        if (checkInclude.getState() == true)
            style = MMAPINCLUDE;
        else
            style = MMAPEXCLUDE;

        profile.WriteString(SAVEADVANCED, MAILMAPEMAIL, email);
        profile.WriteString(SAVEADVANCED, MAILMAPSTYLE, ""+style);

        return(ret_code);
    }

    /**
     * Builds the inbound and outbound character set choices, the encoding radio group, the
     * UUencode option and the decoding radio group, and loads them all from the profile.
     */
    private void setupCharsetPage()
    {
        Panel           panel = new Panel();
        tabPanel.add(panel,"Character Sets");
        GridBagLayout   grid = new GridBagLayout();
        GridBagConstraints con = new GridBagConstraints();
        Label           label;
        CheckboxGroup   checkGroup;

        int             rowHeights[] = {2,20,20,5,20,20,5,20,20,20,20,5,20,5,20,20,20,20,20,5};
        int             columnWidths[] = {5,10,90,5};
        double          rowWeights[] = {0.0,0.0,0.0,0.0,0.0,0.0,0.0,0.0,0.0,0.0,0.0,0.0,0.0,0.0,0.0,0.0,0.0,0.0,0.0,10.0};
        double          columnWeights[] = {0.0,0.0,0.0,10.0};

        grid.rowHeights=rowHeights;
        grid.columnWidths=columnWidths;
        grid.rowWeights=rowWeights;
        grid.columnWeights=columnWeights;

        // Inbound character set controls
        label = new Label("Character Set for INBOUND High ASCII Characters");
        panel.add(label);
        jstreet.reset(con);
        con.gridx=1;
        con.gridy=1;
        con.gridwidth=2;
        grid.setConstraints(label,con);

        decodeChoice = new ChoiceControl();
        // The inbound choice starts disabled; the DECODESTYLE switch below enables it only for the
        // two "decode all" styles.
        decodeChoice.setEnabled(false);
        panel.add(decodeChoice);
        jstreet.reset(con);
        con.gridx=1;
        con.gridy=2;
        con.gridwidth=2;
        grid.setConstraints(decodeChoice,con);

        // Outbound character set controls
        label = new Label("Character Set for OUTBOUND High ASCII Characters");
        panel.add(label);
        jstreet.reset(con);
        con.gridx=1;
        con.gridy=4;
        con.gridwidth=2;
        grid.setConstraints(label,con);

        charsetChoice = new ChoiceControl();
        panel.add(charsetChoice);
        jstreet.reset(con);
        con.gridx=1;
        con.gridy=5;
        con.gridwidth=2;
        grid.setConstraints(charsetChoice,con);

        // Encoding stuff
        label = new Label("Encoding Style for High ASCII Characters");
        panel.add(label);
        jstreet.reset(con);
        con.gridx=1;
        con.gridy=7;
        con.gridwidth=2;
        grid.setConstraints(label,con);

        checkGroup = new CheckboxGroup();
        checkQpsometimes = new Checkbox("Quoted-printable, only when high ASCII characters present",checkGroup,false);
        panel.add(checkQpsometimes);
        jstreet.reset(con);
        con.gridx=2;
        con.gridy=8;
        grid.setConstraints(checkQpsometimes,con);

        checkQpalways = new Checkbox("Quoted-printable, always", checkGroup,false);
        panel.add(checkQpalways);
        jstreet.reset(con);
        con.gridx=2;
        con.gridy=9;
        grid.setConstraints(checkQpalways,con);

        check8bit = new Checkbox("8bit", checkGroup,false);
        panel.add(check8bit);
        jstreet.reset(con);
        con.gridx=2;
        con.gridy=10;
        grid.setConstraints(check8bit,con);

        checkExceptuuencode = new Checkbox("Permit high ASCII characters when sending UUencoded attachments");
        panel.add(checkExceptuuencode);
        jstreet.reset(con);
        con.gridx=1;
        con.gridy=12;
        con.gridwidth=3;
        grid.setConstraints(checkExceptuuencode,con);

        label = new Label("Display of incoming messages");
        panel.add(label);
        jstreet.reset(con);
        con.gridx=1;
        con.gridy=14;
        con.gridwidth=2;
        grid.setConstraints(label,con);

        checkGroup = new CheckboxGroup();
        checkDecheaders = new Checkbox("Decode according to each message's header lines",checkGroup,false);
        // Each decoding checkbox reports to itemStateChanged, which turns decodeChoice on or off
        // to match the chosen style.
        checkDecheaders.addItemListener(this);
        panel.add(checkDecheaders);
        jstreet.reset(con);
        con.gridx=2;
        con.gridy=15;
        grid.setConstraints(checkDecheaders,con);

        checkDecnothing = new Checkbox("Decode nothing", checkGroup,false);
        checkDecnothing.addItemListener(this);
        panel.add(checkDecnothing);
        jstreet.reset(con);
        con.gridx=2;
        con.gridy=16;
        grid.setConstraints(checkDecnothing,con);

        checkDecallqp = new Checkbox("Decode all messages as quoted-printable", checkGroup,false);
        checkDecallqp.addItemListener(this);
        panel.add(checkDecallqp);
        jstreet.reset(con);
        con.gridx=2;
        con.gridy=17;
        grid.setConstraints(checkDecallqp,con);

        checkDecall8bit = new Checkbox("Decode all messages as 8bit", checkGroup,false);
        checkDecall8bit.addItemListener(this);
        panel.add(checkDecall8bit);
        jstreet.reset(con);
        con.gridx=2;
        con.gridy=18;
        grid.setConstraints(checkDecall8bit,con);

        // Finally.. add the panel
        panel.setLayout(grid);

        // Each choice is filled with every known set, with the stored value or the class default
        // preselected.
        loadCharSetChoice(charsetChoice, profile.ReadString(SAVEADVANCED, CHARSET, CharacterSets.DEFAULT));
        loadCharSetChoice(decodeChoice,profile.ReadString(SAVEADVANCED,INCHARSET, CharacterSets.DEFINBOUND));

        // A stored number outside 0 to 2 matches no case, which leaves every encoding checkbox
        // unselected.
        switch (Integer.valueOf(profile.ReadString(SAVEADVANCED,ENCODESTYLE, ""+ENCODE_QPSOMETIMES)).intValue())
        {
            case ENCODE_QPSOMETIMES:
                checkQpsometimes.setState(true);
                break;
            case ENCODE_QPALWAYS:
                checkQpalways.setState(true);
                break;
            case ENCODE_8BIT:
                check8bit.setState(true);
        }

        checkExceptuuencode.setState((Boolean.valueOf(profile.ReadString(SAVEADVANCED,EXCEPTUUEN,""+false)).booleanValue()));

        // A value outside 0 to 3 likewise leaves no decoding checkbox selected and decodeChoice
        // disabled.
        switch (Integer.valueOf(profile.ReadString(SAVEADVANCED,DECODESTYLE, ""+DECODE_HEADERS)).intValue())
        {
            case DECODE_HEADERS:
                checkDecheaders.setState(true);
                break;
            case DECODE_NOTHING:
                checkDecnothing.setState(true);
                break;
            case DECODE_ALLQP:
                checkDecallqp.setState(true);
                decodeChoice.setEnabled(true);
                break;
            case DECODE_ALL8BIT:
                checkDecall8bit.setState(true);
                decodeChoice.setEnabled(true);
        }
    }

	/**
	 * Adds each set's display name in order and selects the entry whose getSet value equals def.
	 * If several match, the last one wins; if none matches, the first entry stays selected.
	 */
	private void loadCharSetChoice(Choice list, String def)
    {
        CharacterSets   sets = new CharacterSets(parent);
        CharacterSet    set = null;
        int             select = 0;

        for (int i = 0; i < sets.size(); i++)
        {
            set = sets.getCharSet(i);

            if (set.getSet().equals(def))
                select = i;

            list.add(set.getSetName());
        }

        list.select(select);
	}

    /**
     * Always succeeds. It turns both selected display names back into set values and writes them
     * with the encoding style, decoding style and UUencode flag.
     */
    public boolean saveCharset()
    {
        boolean     ret_code = true;
        int         style = ENCODE_QPSOMETIMES;
        int         dstyle = 0;
        String      set = charsetChoice.getSelectedItem();
        String      inset = decodeChoice.getSelectedItem();

        // For loadCharSetChoice to reselect this entry next time, the parsed value must equal that
        // entry's getSet value.
        set = CharacterSet.parseName(set);
        inset = CharacterSet.parseName(inset);

        // Falls through to ENCODE_8BIT whenever neither quoted-printable box is checked, including
        // when no box in the group is selected.
        if (checkQpsometimes.getState() == true)
            style = ENCODE_QPSOMETIMES;
        else
        if (checkQpalways.getState() == true)
            style = ENCODE_QPALWAYS;
        else
            style = ENCODE_8BIT;

        // Likewise DECODE_ALL8BIT is written whenever none of the first three decoding boxes is
        // checked.
        if (checkDecheaders.getState() == true)
            dstyle = DECODE_HEADERS;
        else
        if (checkDecnothing.getState() == true)
            dstyle = DECODE_NOTHING;
        else
        if (checkDecallqp.getState() == true)
            dstyle = DECODE_ALLQP;
        else
            dstyle = DECODE_ALL8BIT;

        profile.WriteString(SAVEADVANCED, CHARSET, set);
        profile.WriteString(SAVEADVANCED, INCHARSET, inset);
        profile.WriteString(SAVEADVANCED, ENCODESTYLE, ""+style);
        profile.WriteString(SAVEADVANCED, DECODESTYLE, ""+dstyle);
        profile.WriteString(SAVEADVANCED, EXCEPTUUEN, ""+checkExceptuuencode.getState());

        return(ret_code);
    }

    /**
     * Builds the font picker, four margin choices, the eject, footer, dots-per-inch and wrap
     * options, and loads them from the profile.
     */
    private void setupPrinterPage()
    {
        Panel           panel = new Panel();
        tabPanel.add(panel,"Printing");
        GridBagLayout   grid = new GridBagLayout();
        Label           label;
        int             rowHeights[] = {5,20,10,20,5,20,5,20,5,20,10,20,20,20,20,5};
        int             columnWidths[] = {30,5,30,30,5,60,5};
        double          rowWeights[] = {0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 10.0};
        double          columnWeights[] = {0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 10.0};

        grid.rowHeights = rowHeights;
        grid.columnWidths = columnWidths;
        grid.rowWeights = rowWeights;
        grid.columnWeights = columnWeights;

        GridBagConstraints con = new GridBagConstraints();


        // Font
        label = new Label("Font",Label.RIGHT);
        panel.add(label);
        jstreet.reset(con);
        con.gridx=0;
        con.gridy=1;
        grid.setConstraints(label,con);

        // The field is read-only; it changes only through the font chooser or when readFont
        // returns a font.
        fontField = new TextField("<default>");
        fontField.setEditable(false);
        panel.add(fontField);
        jstreet.reset(con);
        con.gridx=2;
        con.gridy=1;
        con.gridwidth=2;
        grid.setConstraints(fontField,con);

        fontButton = new Button("Find");
        fontButton.addActionListener(this);
        panel.add(fontButton);
        jstreet.reset(con);
        con.gridx=5;
        con.gridy=1;
        grid.setConstraints(fontButton,con);

        // Margins
        label = new Label("Top Margin",Label.RIGHT);
        panel.add(label);
        jstreet.reset(con);
        con.gridx=0;
        con.gridy=3;
        grid.setConstraints(label,con);

        topMargin = new ChoiceControl();
        panel.add(topMargin);
        jstreet.reset(con);
        con.gridx=2;
        con.gridy=3;
        grid.setConstraints(topMargin,con);

        label = new Label("Bottom Margin",Label.RIGHT);
        panel.add(label);
        jstreet.reset(con);
        con.gridx=0;
        con.gridy=5;
        grid.setConstraints(label,con);

        botMargin = new ChoiceControl();
        panel.add(botMargin);
        jstreet.reset(con);
        con.gridx=2;
        con.gridy=5;
        grid.setConstraints(botMargin,con);

        label = new Label("Left Margin",Label.RIGHT);
        panel.add(label);
        jstreet.reset(con);
        con.gridx=0;
        con.gridy=7;
        grid.setConstraints(label,con);

        leftMargin = new ChoiceControl();
        panel.add(leftMargin);
        jstreet.reset(con);
        con.gridx=2;
        con.gridy=7;
        grid.setConstraints(leftMargin,con);

        label = new Label("Right Margin",Label.RIGHT);
        panel.add(label);
        jstreet.reset(con);
        con.gridx=0;
        con.gridy=9;
        grid.setConstraints(label,con);

        rightMargin = new ChoiceControl();
        panel.add(rightMargin);
        jstreet.reset(con);
        con.gridx=2;
        con.gridy=9;
        grid.setConstraints(rightMargin,con);

        // These initial checkbox states are replaced by profile reads at the end of the method.
        ejectCheck = new Checkbox("Page eject after each message",true);
        panel.add(ejectCheck);
        jstreet.reset(con);
        con.gridx=2;
        con.gridy=11;
        con.gridwidth=2;
        grid.setConstraints(ejectCheck,con);

        footCheck = new Checkbox("Print footer on each page",true);
        panel.add(footCheck);
        jstreet.reset(con);
        con.gridx=2;
        con.gridy=12;
        con.gridwidth=2;
        grid.setConstraints(footCheck,con);

        inchCheck = new Checkbox("Use the following value for dots per inch",false);
        // Toggling this box enables or disables inchField through itemStateChanged.
        inchCheck.addItemListener(this);
        panel.add(inchCheck);
        jstreet.reset(con);
        con.gridx=2;
        con.gridy=13;
        con.gridwidth=2;
        grid.setConstraints(inchCheck,con);

        inchField = new TextField();
        inchField.setEnabled(false);
        panel.add(inchField);
        jstreet.reset(con);
        con.gridx=5;
        con.gridy=13;
        grid.setConstraints(inchField,con);

        wrapCheck = new Checkbox("Wrap lines which exceed the right margin",true);
        wrapCheck.addItemListener(this);
        panel.add(wrapCheck);
        jstreet.reset(con);
        con.gridx=2;
        con.gridy=14;
        grid.setConstraints(wrapCheck,con);

        // finally, add all these items to the panel
        panel.setLayout(grid);

        // The profile stores the index into this list, not the text. For example, index 3 is "1
        // inch", the default for all four margins.
        String      margin[] = { ".25 inches", ".5 inches", ".75 inches", "1 inch", "1.25 inches", "1.5 inches", "1.75 inches", "2 inches" };

        for (int i = 0; i < margin.length; i++)
        {
            topMargin.add(margin[i]);
            botMargin.add(margin[i]);
            rightMargin.add(margin[i]);
            leftMargin.add(margin[i]);
        }

        // A stored index outside 0 to 7 is passed straight to select, and stored text that is not
        // a number throws from Integer.valueOf.
        topMargin.select(Integer.valueOf(profile.ReadString(SAVEADVANCED,TOPMARGIN,"3")).intValue());
        botMargin.select(Integer.valueOf(profile.ReadString(SAVEADVANCED,BOTMARGIN,"3")).intValue());
        rightMargin.select(Integer.valueOf(profile.ReadString(SAVEADVANCED,RIGHTMARGIN,"3")).intValue());
        leftMargin.select(Integer.valueOf(profile.ReadString(SAVEADVANCED,LEFTMARGIN,"3")).intValue());

        // With no stored font, readFont parses DEFAULTFONT. If parsing gives no font, the field
        // keeps its own font and "<default>" text.
        Font    font = readFont(profile,SAVEADVANCED,PRINTFONT);

        if (font != null)
        {
            fontField.setFont(font);
            fontField.setText(font.getName() + "-" + font.getSize());
        }

        ejectCheck.setState((Boolean.valueOf(profile.ReadString(SAVEADVANCED,PAGEEJECTS,"true")).booleanValue()));
        inchCheck.setState((Boolean.valueOf(profile.ReadString(SAVEADVANCED,USEINCHSIZE,"false")).booleanValue()));
        footCheck.setState((Boolean.valueOf(profile.ReadString(SAVEADVANCED,PRINTFOOTER,"true")).booleanValue()));
        // inchField follows inchCheck at load, the same way itemStateChanged keeps them in step
        // later.
        inchField.setText(profile.ReadString(SAVEADVANCED,INCHSIZE,"0"));
        inchField.setEnabled(inchCheck.getState());
        wrapCheck.setState((Boolean.valueOf(profile.ReadString(SAVEADVANCED,WRAPLINES,"true")).booleanValue()));
    }

    /**
     * Reads "name;size;style" from the profile, falling back to DEFAULTFONT. For example,
     * "Helvetica;12;0" gives a plain 12-point Helvetica. It returns null when the text is empty,
     * the name is blank, the size is missing or not above zero, or the style is missing or
     * negative.
     */
    public static Font readFont(Profile profile, String item, String key)
    {
        Font    font = null;
        String  text = profile.ReadString(item,key,DEFAULTFONT);
        int     style = -1,
                size = -1;

        if (text.trim().length() > 0)
        {
            StringTokenizer st = new StringTokenizer(text,";");

            // The first token is the font name. A string of only semicolons has no tokens, so text
            // stays as read and the later checks decide.
            if (st.hasMoreTokens())
                text = new String(st.nextToken());

            // A size or style that is not a number leaves that value at -1, so the check below
            // returns null instead of throwing.
            try
            {
                if (st.hasMoreTokens())
                    size = Integer.valueOf(st.nextToken()).intValue();

                if (st.hasMoreTokens())
                    style = Integer.valueOf(st.nextToken()).intValue();
            }
            catch (NumberFormatException e)
            {
            }

            if (text.trim().length() > 0 && style >= 0 && size > 0)
                font = new Font(text,style,size);
        }

        return(font);
    }

	/**
	 * Checks the dots-per-inch value only while inchCheck is on. When everything passes, it writes
	 * the font, margins and flags, and writes the inch size only if it is a positive integer.
	 */
	public boolean savePrinter()
    {
		boolean 	ret_code = true;
		int     	inch = 0;

		try
		{
			// Parses even when inchCheck is off, so a valid number typed into a disabled field is
			// still saved.
			inch = Integer.valueOf(inchField.getText().trim()).intValue();
		}
		catch(NumberFormatException e)
		{
			if (inchCheck.getState() == true)
			{
                new MsgBox(parent,"The value for pixels per inch is not a valid integer.");
				inchField.requestFocus();
				ret_code = false;
			}
			inch = -1;
		}

		// Catches zero and negative values. For example, "0" with inchCheck on shows a message and
		// fails, while "0" with it off sets inch to -1 and saves everything else.
		if (ret_code && inch < 1)
		{
			if (inchCheck.getState() == true)
			{
                new MsgBox(parent,"The value for pixels per inch must be an integer greater than zero.");
				inchField.requestFocus();
				ret_code = false;
			}
			inch = -1;
		}

        if (ret_code)
        {
		    Font 	font = fontField.getFont();
            // Uses the "name;size;style" order that readFont expects. The font comes from
            // fontField.getFont, so an unchanged field stores whatever font that component
            // reports.
            String  text = new String(font.getName()+";"+font.getSize()+";"+font.getStyle());

		    profile.WriteString(SAVEADVANCED,PRINTFONT,text);

		  	// When inch is -1, any earlier INCHSIZE value stays in the profile unchanged.
		  	if (inch > 0)
		    	profile.WriteString(SAVEADVANCED,INCHSIZE,""+inch);

        	profile.WriteString(SAVEADVANCED,TOPMARGIN,""+topMargin.getSelectedIndex());
        	profile.WriteString(SAVEADVANCED,BOTMARGIN,""+botMargin.getSelectedIndex());
        	profile.WriteString(SAVEADVANCED,LEFTMARGIN,""+leftMargin.getSelectedIndex());
        	profile.WriteString(SAVEADVANCED,RIGHTMARGIN,""+rightMargin.getSelectedIndex());
		    profile.WriteString(SAVEADVANCED,USEINCHSIZE,""+inchCheck.getState());
		    profile.WriteString(SAVEADVANCED,PAGEEJECTS,""+ejectCheck.getState());
		    profile.WriteString(SAVEADVANCED,PRINTFOOTER,""+footCheck.getState());
		    profile.WriteString(SAVEADVANCED,WRAPLINES,""+wrapCheck.getState());
        }

		return(ret_code);
	}

    /**
     * Builds the single or multiple message radio pair and selects one from the stored
     * ADDRAPPROACH value.
     */
    private void setupSendAppPage()
    {
        Panel       		panel = new Panel();
        CheckboxGroup   	checkGroup;
        Label       		label;
        tabPanel.add(panel,"Addressing Approach");
        GridBagLayout   	grid = new GridBagLayout();
        GridBagConstraints	con = new GridBagConstraints();
        int             	rowHeights[] = {5,20,20,20,5};
        int             	columnWidths[] = {5,20,100,10};
        double          	rowWeights[] = {0,0,0,0,10};
        double          	columnWeights[] = {0,0,0,10};

        grid.rowHeights = rowHeights;
        grid.columnWidths = columnWidths;
        grid.rowWeights = rowWeights;
        grid.columnWeights = columnWeights;

        label = new Label("Default Addressing Approach");
        panel.add(label);
        jstreet.reset(con);
        con.gridx=1;
        con.gridy=1;
        con.gridwidth=2;
        grid.setConstraints(label,con);

        checkGroup = new CheckboxGroup();
        checkSingle = new Checkbox("Send as a single message containing all addressees",checkGroup,false);
        panel.add(checkSingle);
        jstreet.reset(con);
        con.gridx=2;
        con.gridy=2;
        grid.setConstraints(checkSingle,con);

        checkMult = new Checkbox("Send as multiple messages, one per addressee",checkGroup,false);
        panel.add(checkMult);
        jstreet.reset(con);
        con.gridx=2;
        con.gridy=3;
        grid.setConstraints(checkMult,con);

        // Finally, add these items to the panel
        panel.setLayout(grid);

        int     style;

        // Integer.valueOf throws on stored text that is not a number; any number other than 0
        // selects multiple messages.
        style = Integer.valueOf(profile.ReadString(SAVEADVANCED, ADDRAPPROACH, "0")).intValue();

        if (style == SEND_SINGLE)
            checkSingle.setState(true);
        else
            checkMult.setState(true);
    }

    /**
     * Always succeeds; anything other than the multiple box being checked is stored as
     * SEND_SINGLE.
     */
    public boolean saveSendApp()
    {
       boolean     ret_code = true;
       int         val = 0;

       if (checkMult.getState() == true)
           val = SEND_MULTIPLE;
       else
           val = SEND_SINGLE;

        profile.WriteString(SAVEADVANCED, ADDRAPPROACH, ""+val);
        return(ret_code);
    }

    /**
     * Builds five path fields, each with a Find button that opens getExitProgram for that field,
     * plus a two-line note, and loads the paths from the profile.
     */
    private void setupExitPage()
    {
        Panel           	panel = new Panel();
        Label           	label;
        tabPanel.add(panel,"Custom Programs");
        GridBagLayout   	grid = new GridBagLayout();
        GridBagConstraints	con = new GridBagConstraints();
        // Each path field sits in column 1 on the row below its label, with its Find button in
        // column 3 of the same row.
        int             	rowHeights[] = {5,20,20,5,20,20,5,20,20,5,20,20,5,20,20,15,15,5};
        int             	columnWidths[] = {5,400,5,50,5};
        double          	rowWeights[] = {0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,10.0};
        double          	columnWeights[] = {0,0,0,0,10};

        grid.rowHeights = rowHeights;
        grid.columnWidths = columnWidths;
        grid.rowWeights = rowWeights;
        grid.columnWeights = columnWeights;

	//  Before Refresh
        label = new Label("Execute before Retrieving Mail:");
        panel.add(label);
        jstreet.reset(con);
        con.gridx=1;
        con.gridy=1;
        grid.setConstraints(label,con);

        refreshExit = new TextField("");
        panel.add(refreshExit);
        jstreet.reset(con);
        con.gridx=1;
        con.gridy=2;
        grid.setConstraints(refreshExit,con);

        refreshExitButton = new Button("Find");
        refreshExitButton.addActionListener(this);
        panel.add(refreshExitButton);
        jstreet.reset(con);
        con.gridx=3;
        con.gridy=2;
        grid.setConstraints(refreshExitButton,con);

	//  After Refresh
        label = new Label("Execute after Retrieving Mail:");
        panel.add(label);
        jstreet.reset(con);
        con.gridx=1;
        con.gridy=4;
        grid.setConstraints(label,con);

        refreshFExit = new TextField("");
        panel.add(refreshFExit);
        jstreet.reset(con);
        con.gridx=1;
        con.gridy=5;
        grid.setConstraints(refreshFExit,con);

        refreshFExitButton = new Button("Find");
        refreshFExitButton.addActionListener(this);
        panel.add(refreshFExitButton);
        jstreet.reset(con);
        con.gridx=3;
        con.gridy=5;
        grid.setConstraints(refreshFExitButton,con);

	//  Before Sending
        label = new Label("Execute before Sending Mail:");
        panel.add(label);
        jstreet.reset(con);
        con.gridx=1;
        con.gridy=7;
        grid.setConstraints(label,con);

        sendExit = new TextField("");
        panel.add(sendExit);
        jstreet.reset(con);
        con.gridx=1;
        con.gridy=8;
        grid.setConstraints(sendExit,con);

        sendExitButton = new Button("Find");
        sendExitButton.addActionListener(this);
        panel.add(sendExitButton);
        jstreet.reset(con);
        con.gridx=3;
        con.gridy=8;
        grid.setConstraints(sendExitButton,con);

	//  After Sending
        label = new Label("Execute after Sending Mail:");
        panel.add(label);
        jstreet.reset(con);
        con.gridx=1;
        con.gridy=10;
        grid.setConstraints(label,con);

        sendFExit = new TextField("");
        panel.add(sendFExit);
        jstreet.reset(con);
        con.gridx=1;
        con.gridy=11;
        grid.setConstraints(sendFExit,con);

        sendFExitButton = new Button("Find");
        sendFExitButton.addActionListener(this);
        panel.add(sendFExitButton);
        jstreet.reset(con);
        con.gridx=3;
        con.gridy=11;
        grid.setConstraints(sendFExitButton,con);

	//  After Compose
        label = new Label("Execute after Composing a Message:");
        panel.add(label);
        jstreet.reset(con);
        con.gridx=1;
        con.gridy=13;
        grid.setConstraints(label,con);

        composeExit = new TextField("");
        panel.add(composeExit);
        jstreet.reset(con);
        con.gridx=1;
        con.gridy=14;
        grid.setConstraints(composeExit,con);

        composeExitButton = new Button("Find");
        composeExitButton.addActionListener(this);
        panel.add(composeExitButton);
        jstreet.reset(con);
        con.gridx=3;
        con.gridy=14;
        grid.setConstraints(composeExitButton,con);

	// Note
        label = new Label("Note: It is strongly suggested that you do not use this custom");
        label.setFont(new Font("Dialog", Font.BOLD, 10));
        label.setForeground(Color.black);
        panel.add(label);
        jstreet.reset(con);
        con.gridx=1;
        con.gridy=15;
        grid.setConstraints(label,con);

        label = new Label("program without first reading about it in the documentation.");
        label.setFont(new Font("Dialog", Font.BOLD, 10));
        label.setForeground(Color.black);
        panel.add(label);
        jstreet.reset(con);
        con.gridx=1;
        con.gridy=16;
        grid.setConstraints(label,con);

        // finally, add the panel
        panel.setLayout(grid);

        // A missing key loads as empty text.
        refreshExit.setText(profile.ReadString(SAVEADVANCED,REFRESHEXIT,""));
        refreshFExit.setText(profile.ReadString(SAVEADVANCED,REFRESHFEXIT,""));
        sendExit.setText(profile.ReadString(SAVEADVANCED,SENDEXIT,""));
        sendFExit.setText(profile.ReadString(SAVEADVANCED,SENDFEXIT,""));
        composeExit.setText(profile.ReadString(SAVEADVANCED,COMPOSEEXIT,""));
    }

    /**
     * Always succeeds and stores each path trimmed, so a field holding only spaces is stored as
     * empty text.
     */
    public boolean saveExits()
    {
       boolean     ret_code = true;

       profile.WriteString(SAVEADVANCED, REFRESHEXIT, refreshExit.getText().trim());
       profile.WriteString(SAVEADVANCED, REFRESHFEXIT, refreshFExit.getText().trim());
       profile.WriteString(SAVEADVANCED, SENDEXIT, sendExit.getText().trim());
       profile.WriteString(SAVEADVANCED, SENDFEXIT, sendFExit.getText().trim());
       profile.WriteString(SAVEADVANCED, COMPOSEEXIT, composeExit.getText().trim());

      return(ret_code);
   }

    /**
     * Builds four radio choices. The two user-specified choices each have a path field and Find
     * button that start disabled; values are loaded later by loadBrowserPage.
     */
    private void setupBrowserPage()
    {
        Panel       		panel = new Panel();
        tabPanel.add(panel,"Web Browser");
        GridBagLayout   	grid = new GridBagLayout();
        GridBagConstraints	con = new GridBagConstraints();
        int             	rowHeights[] = {5,20,5,20,5,20,20,5,20,20,5};
        int             	columnWidths[] = {5,250,5,60,5};
        double          	rowWeights[] = {0,0,0,0,0,0,0,0,0,0,10};
        double          	columnWeights[] = {0,0,0,0,10};
        CheckboxGroup   	group = new CheckboxGroup();

        grid.rowHeights = rowHeights;
        grid.columnWidths = columnWidths;
        grid.rowWeights = rowWeights;
        grid.columnWeights = columnWeights;

	// ICE Browser
        checkBrowserIce = new Checkbox("ICE Browser Window",group,false);
        checkBrowserIce.addItemListener(this);
        panel.add(checkBrowserIce);
        jstreet.reset(con);
        con.gridx=1;
        con.gridy=1;
        con.gridwidth=3;
        grid.setConstraints(checkBrowserIce,con);

	// HotJava Browser
        checkBrowserHot = new Checkbox("HotJava Browser Window",group,false);
        checkBrowserHot.addItemListener(this);
        panel.add(checkBrowserHot);
        jstreet.reset(con);
        con.gridx=1;
        con.gridy=3;
        con.gridwidth=3;
        grid.setConstraints(checkBrowserHot,con);

	// User Specified Browser 1
        checkBrowser1 = new Checkbox("User Specified Browser [1]",group,false);
        checkBrowser1.addItemListener(this);
        panel.add(checkBrowser1);
        jstreet.reset(con);
        con.gridx=1;
        con.gridy=5;
        con.gridwidth=3;
        grid.setConstraints(checkBrowser1,con);

        browserOne = new TextField();
        // Stays disabled until checkBrowser1 is selected, either while loading or through
        // itemStateChanged.
        browserOne.setEnabled(false);
        panel.add(browserOne);
        jstreet.reset(con);
        con.gridx=1;
        con.gridy=6;
        grid.setConstraints(browserOne,con);

        findBrowser1 = new Button("Find");
        findBrowser1.addActionListener(this);
        findBrowser1.setEnabled(false);
        panel.add(findBrowser1);
        jstreet.reset(con);
        con.gridx=3;
        con.gridy=6;
        grid.setConstraints(findBrowser1,con);

	// User Specified Browser 2
        checkBrowser2 = new Checkbox("User Specified Browser [2]",group,false);
        checkBrowser2.addItemListener(this);
        panel.add(checkBrowser2);
        jstreet.reset(con);
        con.gridx=1;
        con.gridy=8;
        con.gridwidth=3;
        grid.setConstraints(checkBrowser2,con);

        browserTwo = new TextField();
        browserTwo.setEnabled(false);
        panel.add(browserTwo);
        jstreet.reset(con);
        con.gridx=1;
        con.gridy=9;
        grid.setConstraints(browserTwo,con);

        findBrowser2 = new Button("Find");
        findBrowser2.addActionListener(this);
        findBrowser2.setEnabled(false);
        panel.add(findBrowser2);
        jstreet.reset(con);
        con.gridx=3;
        con.gridy=9;
        grid.setConstraints(findBrowser2,con);

        // finally, add the panel
        panel.setLayout(grid);
    }

    /**
     * Fills both paths, then selects the stored browser type and enables the path field and button
     * that go with it. A missing type defaults to 0, the ICE window.
     */
    private void loadBrowserPage()
    {

        browserOne.setText(profile.ReadString(SAVEADVANCED,BROWSER_ONE,""));
        browserTwo.setText(profile.ReadString(SAVEADVANCED,BROWSER_TWO,""));

        // A value outside 0 to 3 selects no checkbox and leaves every path control disabled.
        switch (Integer.valueOf(profile.ReadString(SAVEADVANCED,BROWSER_TYPE, ""+0)).intValue())
        {
            case BROWSERICE:
                checkBrowserIce.setState(true);
                break;
            case BROWSERHOT:
                checkBrowserHot.setState(true);
                break;
            case BROWSERONE:
                checkBrowser1.setState(true);
                browserOne.setEnabled(true);
                findBrowser1.setEnabled(true);
                break;
            case BROWSERTWO:
                checkBrowser2.setState(true);
                browserTwo.setEnabled(true);
                findBrowser2.setEnabled(true);
        }
    }

    /**
     * Requires a non-blank path only for the selected user-specified browser, then writes both
     * paths and the type.
     */
    public boolean saveBrowser()
    {
       boolean     ret_code = true;
       int         type = 0;

       // type starts at 0, so if no checkbox is selected it is stored as BROWSERICE.
       if (checkBrowserIce.getState() == true)
           type = BROWSERICE;
       else
       if (checkBrowserHot.getState() == true)
           type = BROWSERHOT;
       else
       if (checkBrowser1.getState() == true)
           type = BROWSERONE;
       else
       if (checkBrowser2.getState() == true)
           type = BROWSERTWO;

       switch (type)
       {
            case BROWSERONE:
                if (browserOne.getText().trim().length() == 0)
                {
                    // This message box gets the dialog itself as its parent, while the other pages
                    // pass parent.
                    new MsgBox(this, "No program was specified for browser [1].");
                    browserOne.requestFocus();
                    ret_code = false;
                }
                break;
            case BROWSERTWO:
                if (browserTwo.getText().trim().length() == 0)
                {
                    new MsgBox(this, "No program was specified for browser [2].");
                    browserTwo.requestFocus();
                    ret_code = false;
                }
                break;
        }

        if (ret_code)
        {
            // Both paths are written whether or not their browser is selected, so an unused path
            // is kept for later.
            profile.WriteString(SAVEADVANCED, BROWSER_ONE, browserOne.getText());
            profile.WriteString(SAVEADVANCED, BROWSER_TWO, browserTwo.getText());
            profile.WriteString(SAVEADVANCED, BROWSER_TYPE, ""+type);
        }

        return(ret_code);
   }

    /**
     * Only trailing commas are removed; for example, "a@x, b@y,," becomes "a@x, b@y". Commas
     * inside the text and trailing spaces stay.
     */
    public static String formatAddresses(String text)
    {
        if (text.length() > 0)
        {
            // Strip trailing commas
            while (text.length() > 0 && text.charAt(text.length() - 1) == ',')
                text = new String(text.substring(0,text.length() - 1));
        }

        return(text);
    }

	/**
	 * Pulls out the text between the first '<' and the next '>', then trims it. For example, "Name
	 * <box@host>" gives "box@host". Text without '<' is only trimmed, and a '<' with no '>' keeps
	 * everything after it.
	 */
	public static String formatAddress(String addr)
    {
        int 	spot = addr.indexOf('<');

        if (spot >= 0)
        {
            addr = new String(addr.substring(spot + 1));
            spot = addr.indexOf('>');

            if (spot >= 0)
                addr = new String(addr.substring(0,spot));
        }

        addr = new String(addr.trim());
        return(addr);
    }

    /**
     * Read this after the modal dialog returns to see whether "OK-Goto General" was used.
     */
    public boolean getGeneral()
    {
		return(general);
	}

    public void processFocusEvent(FocusEvent e)
    {
    }

    public void focusLost(FocusEvent e)
    {
    }

    /**
     * Only the inbox field's focus matters; it stops focusThread through setStop.
     */
    public void focusGained(FocusEvent e)
    {
        if (e.getSource() == ppoInbox)
        {
            focusThread.setStop();
        }
    }

    /**
     * Keeps dependent controls in step with their checkboxes: decodeChoice with the decoding
     * style, inchField with inchCheck, and the browser path fields and Find buttons with the two
     * user-specified choices.
     */
    public void itemStateChanged(ItemEvent e)
    {
        if (e.getSource() == checkDecheaders ||
            e.getSource() == checkDecnothing)
        {
            decodeChoice.setEnabled(false);
        }
        else
        if (e.getSource() == checkDecallqp ||
            e.getSource() == checkDecall8bit)
        {
            decodeChoice.setEnabled(true);
        }
        else
        if (e.getSource() == inchCheck)
            inchField.setEnabled(inchCheck.getState());
        else
        if (e.getSource() == checkBrowserIce ||
            e.getSource() == checkBrowserHot ||
            e.getSource() == checkBrowser1 ||
            e.getSource() == checkBrowser2)
        {
            // Any browser checkbox event recomputes both pairs from the current states. Choosing
            // ICE or HotJava therefore disables both path fields, and switching between [1] and
            // [2] swaps which pair is enabled.
            boolean val1 = checkBrowser1.getState();
            boolean val2 = checkBrowser2.getState();

            browserOne.setEnabled(val1);
            findBrowser1.setEnabled(val1);
            browserTwo.setEnabled(val2);
            findBrowser2.setEnabled(val2);
        }
    }
}
