/*
 * Runs one AWT window for writing a mail message, either new or started from an existing message
 * file as a reply, forward, bounce or edit. The constructors build the form through initWindow and
 * setupMenuBar. For file-based types, setupWindow later fills the form from reffile. Send, save,
 * print and autosave all go through setupMessage, which copies the form into an OutboxMessage. The
 * static createMessage then writes that as a header-and-body file and hands it on for sending,
 * printing or the outbasket index. A background autosave thread shares the textAutosave flag and
 * the autosave field with the UI, and clearing that field is what ends its loop. Static helpers
 * handle word wrapping, address headers, quoting and {placeholder} prefaces.
 */
package dalviro.mailer;

import SolvaRex.InnoBar;

import borland.jbcl.control.BevelPanel;
import borland.jbcl.control.FontChooserDialog;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.CheckboxMenuItem;
import java.awt.Choice;
import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Label;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuItem;
import java.awt.MenuShortcut;
import java.awt.Panel;
import java.awt.Point;
import java.awt.TextArea;
import java.awt.TextComponent;
import java.awt.TextField;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.StringTokenizer;
import java.util.Vector;

import jclass.bwt.JCSplitterWindow;

import syrevo.spellchecker.SyreVoToolkit;

/**
 * One instance is one compose window; it listens to its own menus, buttons, text areas and keys,
 * and owns clipboard contents it places.
 */
public class Compose extends Frame implements TextListener, FocusListener, ItemListener, ActionListener, KeyListener, ClipboardOwner {

    /**
     * Profile section for every per-window setting; the four string constants below are keys
     * inside it (quote pane height, text font, window bounds, wrap column).
     */
    final static String SAVE_NAME = new String("ComposeWindow");
    final static String QUOTE_POS = new String("QuoteWindowPos");
    final static String TEXT_FONT = new String("TextAreaFont");
    final static String COMPOSE_POS = new String("WindowPosition");
    final static String WORDWRAP_VAL = new String("WordWrapValue");
    /**
     * HEADERCX is the default content width in pixels, and HEADERCY is the preferred height given
     * to the header panel above the text.
     */
    final static int HEADERCX = 500;
    final static int HEADERCY = 150;
    /**
     * Message type codes held in msgtype and copied into OutboxMessage; they decide how
     * setupWindow fills the form, which title is shown and whether persona signature and tagline
     * are appended.
     */
    final static int REGMSG = 0;
    final static int REPLYMSG = 45;
    final static int FORWARDMSG = 46;
    final static int BOUNCEMSG = 47;
    final static int EDITMSG = 48;
    /**
     * Wrap column used whenever no valid positive value is stored in the profile.
     */
    final static int DEFAULTWRAP = 80;
    /**
     * MIME attachments larger than this many bytes skip the text/binary question and are listed as
     * binary.
     */
    final static int MAX_TEXT_ATTACH = 500000;
    /**
     * Address text longer than this is moved out of the field into addressVector by
     * checkTheAddresses.
     */
    final static int MAX_ADDR_CHARS = 200;
    /**
     * Seconds the autosave thread sleeps between checks for unsaved edits.
     */
    final static int AUTO_SECONDS = 60;
    /**
     * Starts at -1; setupMenuBar always replaces it with the stored column or DEFAULTWRAP before
     * the window is used.
     */
    private int wordwrapValue = -1;
    /**
     * Counts text events from textArea; the first one is not treated as an edit, so loading
     * initial text does not mark the message as changed.
     */
    private int changeCnt = 0;
    /**
     * Set by closeWindow and read by isDone.
     */
    private boolean done = false;
    /**
     * True when an edited file carried X-Bounce: Yes; bounces keep the original From and need no
     * persona.
     */
    private boolean bounce = false;
    /**
     * Copied into OutboxMessage by setupMessage; sendImmediate is set on every send action, while
     * sendExit is only ever set to true in this class.
     */
    private boolean sendImmediate = false;
    private boolean sendExit = false;
    /**
     * textChanged drives the exit and overwrite prompts; textAutosave tells the autosave loop that
     * edits exist since its last save.
     */
    private boolean textChanged = false;
    private boolean textAutosave = false;
    /**
     * Source message for reply, forward, bounce or edit; an edit rewrites this same file when
     * sent.
     */
    private File reffile;
    /**
     * Path of the draft or template last opened or saved, used to propose a name in Save draft as.
     */
    private File draftfile;
    /**
     * Draft opened from the draft folder; it is deleted after a successful real send. Templates
     * never set it.
     */
    private File openedDraft;
    /**
     * Parsed address list used once the address text exceeds MAX_ADDR_CHARS.
     */
    private Vector addressVector = new Vector<>();
    /**
     * MIME-Version and Content- lines carried over from an edited or bounced file and written back
     * by setupMessage.
     */
    private Vector extraHeader = new Vector<>();
    private InnoBar toolbar;
    private String attachDir = null;
    /**
     * Original sender of a bounce; when non-null it replaces the persona From header.
     */
    private String fromaddr = null;
    /**
     * References value taken from the source file or a pasted news item, written as a References
     * header.
     */
    private String ref = null;
    private int msgtype;
    private jstreet parent;
    private Frame frame;
    private JBevelPanel panel1;
    private JBevelPanel qPanel;
    /**
     * Current send worker; a new send stops the previous one before starting.
     */
    private ComposeCreate create;
    /**
     * Autosave thread; setting this field to null is the signal that ends runAutoSave.
     */
    private AutoSaveThread autosave;
    private FolderItem outbasket;
    private Persona persona;
    private AddrTool addrtool;
    private Button toolButton;
    private Button selectButton;
    private Button attachButton;
    private Button delattButton;
    private Button last15Button;
    /**
     * Public so other windows can set the sent folder and address text directly.
     */
    public FolderField folderField;
    public AddressField toField;
    public TextField subjectField;
    private Label label1;
    private Label label2;
    private Label label3;
    private Label label4;
    private Label label5;
    private Label taglabel;
    private Label text;
    private Label draftText;
    private Choice attachChoice;
    private Choice tagline;
    private JTextArea textArea;
    private JTextArea quoteArea;
    private MenuBar mainMenuBar;
    private Profile profile;
    private PersonaDialog personas;
    private JCSplitterWindow splitAll;
    private JCSplitterWindow splitOne;
    private SetupComposeThread setupCompose;
    private ComposeFocusThread focusThread;
    private Menu fileMenu;
    private Menu editMenu;
    private Menu encodeMenu;
    private Menu toolMenu;
    private Menu helpMenu;
    private Menu sendappMenu;
    private CheckboxMenuItem IDM_EDIT_WORDWRAP;
    private CheckboxMenuItem IDM_ENCODE_MIME;
    private CheckboxMenuItem IDM_ENCODE_UUENCODE;
    private CheckboxMenuItem IDM_SEND_MULTIPLE;
    private CheckboxMenuItem IDM_SEND_SINGLE;
    private MenuItem IDM_FILE_NEW;
    private MenuItem IDM_FILE_OPEN;
    private MenuItem IDM_FILE_SAVEAS;
    private MenuItem IDM_FILE_PRINT;
    private MenuItem IDM_FILE_SAVETEMPLATE;
    private MenuItem IDM_FILE_IMPORTFILE;
    private MenuItem IDM_FILE_EXIT;
    private MenuItem IDM_EDIT_COPY;
    private MenuItem IDM_EDIT_CUT;
    private MenuItem IDM_EDIT_PASTE;
    private MenuItem IDM_EDIT_PASTEQUOTED;
    private MenuItem IDM_EDIT_WRAPAT;
    private MenuItem IDM_EDIT_SPELL;
    private MenuItem IDM_EDIT_FONT;
    private MenuItem IDM_EDIT_QUOTE;
    private MenuItem IDM_EDIT_FORMAT;
    private MenuItem IDM_HELP_CONTENTS;
    private MenuItem IDM_FILE_SENDLATER;
    private MenuItem IDM_FILE_SENDEXIT;
    private MenuItem IDM_FILE_SENDNOW;
    private MenuItem IDM_TOOL_ADDRBOOK;
    private MenuItem IDM_TOOL_ADDRTOOL;
    private MenuItem IDM_TOOL_PERSONAS;
    private MenuItem IDM_TOOL_TEMPLATES;
    private MenuItem IDM_TOOL_LDAP;

    /**
     * Constructor for a new message.
     */
    Compose(Frame frame, jstreet parent, Profile profile, FolderItem outbasket) {

        // Fields must be set before initWindow, which reads parent and profile to build the menus
        // and restore the window bounds.
        this.frame = frame;
        this.parent = parent;
        this.profile = profile;
        this.outbasket = outbasket;
        addrtool = null;
        // A window made by this constructor is always a fresh message, so initWindow creates no
        // quote pane.
        msgtype = Compose.REGMSG;
        fromaddr = null;
        // May return null; then the title says no default persona was found and the persona dialog
        // opens after the window is visible.
        persona = Persona.getDefaultPersona(parent, parent, profile);
        initWindow();
        setComposeTitle();

        if (persona != null) {
            setupTagline();
            // The body starts with the persona compose preface; with no source message, {date}
            // becomes today and {from} the persona From address.
            textArea.setText(resolvePreface(persona, null, persona.getComposePref()));
            positionTextArea();
        }

        // Registered after the preface is in place; together with changeCnt skipping the first
        // event and the resets at the end, the initial text is not counted as an edit.
        textArea.addTextListener(this);
        show();
        // The Address Tool button shares grid cell (2,1) with toField and is hidden once the
        // window shows; the menu and toolbar still open the tool.
        toolButton.setVisible(false);

        // getPersona(false) also loads taglines and replaces the body with the chosen persona's
        // preface.
        if (persona == null) {
            getPersona(false);
        }

        // The Personas menu stays disabled until a persona lookup has been attempted.
        IDM_TOOL_PERSONAS.setEnabled(true);
        // Offers to restore a leftover autosave file into the form before the new autosave thread
        // starts and overwrites it.
        checkForAutoSave();
        startAutoSave();
        // Cleared last, so nothing done during construction triggers the exit or overwrite
        // prompts.
        textChanged = false;
        textAutosave = false;
    }

    /**
     * Constructor for reply, forward, bounce and edit operations on an existing message file.
     */
    Compose(Frame frame, jstreet parent, Profile profile, FolderItem outbasket, File file, int type) {

        this.frame = frame;
        this.parent = parent;
        this.profile = profile;
        this.outbasket = outbasket;
        // Read later by setupWindow; the form stays empty until that runs.
        reffile = file;
        addrtool = null;
        fromaddr = null;
        msgtype = type;
        // The persona is resolved in setupWindow from the file's X-Persona header, or from the
        // default.
        persona = null;
        initWindow();
        show();
        toolButton.setVisible(false);

        // Restoring an autosave replaces the requested operation: the window becomes a plain new
        // message with the default persona, and the source file is ignored.
        if (checkForAutoSave()) {
            msgtype = Compose.REGMSG;
            reffile = null;
            persona = Persona.getDefaultPersona(parent, parent, profile);
            setComposeTitle();

            if (persona != null) {
                setupTagline();
            }

            if (persona == null) {
                getPersona(false);
            }

            IDM_TOOL_PERSONAS.setEnabled(true);
            // In this branch autosave starts here; in the other branch setupWindow starts it after
            // loading the file (and adds the text listener).
            textArea.addTextListener(this);
            startAutoSave();
        } else {
            // Focus goes to the addresses first; ComposeFocusThread is stopped when toField
            // reports focus gained.
            toField.requestFocus();
            // Loading the source file is handed to SetupComposeThread, so the window is already
            // visible while setupWindow shows "Initializing...".
            setupCompose = new SetupComposeThread(this);
            setupCompose.start();
        }
    }

    /**
     * Lets callers preset the sent folder shown in the header.
     */
    public void setFolder(String folder) {
        folderField.setText(folder);
    }

    /**
     * Each call creates a new AutoSaveThread; the loop it runs in runAutoSave continues while the
     * autosave field is non-null.
     */
    public void startAutoSave() {
        autosave = new AutoSaveThread(this);
        autosave.start();
    }

    /**
     * Every compose window of the account uses this same path, so one autosave file is kept per
     * account.
     */
    private File getAutoSaveFile() {
        return new File(parent.getAccountDir(), jstreet.AUTOSAVEFILE);
    }

    /**
     * Body of the autosave thread. Every AUTO_SECONDS it wakes, and if edits exist it writes the
     * whole form as a draft to the autosave file through setupMessage(draft, not print, autosave).
     * When the loop ends, the file is removed.
     */
    public void runAutoSave() {

        File file = getAutoSaveFile();

        while (autosave != null) {
            AutoRefresh.Sleep((1000 * Compose.AUTO_SECONDS));

            // Both conditions are checked again after the sleep, because the window may have been
            // closed or the message sent in the meantime.
            if (autosave != null && textAutosave) {
                // The previous autosave is removed before rewriting; createMessage would also
                // delete an existing target.
                file.delete();
                text.setText("Autosaving...");
                // The autosave flag makes setupMessage clear only textAutosave, so textChanged
                // still prompts on exit.
                int cnt = changeCnt;
                setupMessage(true, false, true, file);

                // Edits made while the file was being written are saved on the next pass.
                if (changeCnt != cnt) {
                    textAutosave = true;
                }

                text.setText("");
            }
        }

        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * Stops the autosave loop and deletes the file. If it still exists after a delete, it retries
     * up to 5 times with half-second pauses, about 2.5 seconds at most.
     */
    public void autosaveDelete() {

        File file = getAutoSaveFile();
        int cnt = 0;
        autosave = null;

        while (file.exists() && cnt < 5) {
            file.delete();

            if (file.exists()) {
                AutoRefresh.Sleep(500);
                cnt++;
            }
        }
    }

    /**
     * Returns true only when an autosave file exists and the user answers yes (ret_code 0). Then
     * the file is loaded into the form through loadDraftFile, and no other field is changed.
     */
    public boolean checkForAutoSave() {

        boolean ret_code = false;
        MsgBox msg;
        File file = getAutoSaveFile();

        if (file.exists()) {
            // Style 3 makes this a yes/no question; any answer other than 0 leaves the file to be
            // overwritten by the next autosave.
            msg = new MsgBox(this, "The compose window AUTOSAVE file was found.  This is a symptom of a system/program interruption " + "experienced while composing a message.\n\n" + "Would you like to restore the AUTOSAVE file?" + "(NOTE: If no, the AUTOSAVE file will be overwitten now.)", MsgBox.YESNO);

            if (msg.ret_code == 0) {
                loadDraftFile(file);
                ret_code = true;
            }
        }

        return (ret_code);
    }

    /**
     * Builds the window contents. setupMenuBar runs first because IDM_EDIT_WORDWRAP decides which
     * text area is created, and msgtype must already be set because only replies get a quote pane.
     * The parent's address book is pointed at this frame.
     */
    private void initWindow() {
        setLayout(new BorderLayout(0, 0));
        Panel quotePanel = null;
        Dimension dim;
        int qh;
        int wh;
        boolean exit = false;

        // Window events are enabled so processWindowEvent receives the close request and can ask
        // before discarding edits.
        enableEvents(AWTEvent.WINDOW_EVENT_MASK);
        // Creating the peer first gives getInsets real border sizes for the size calculation
        // below.
        addNotify();

        if (parent.addrbook != null) {
            parent.addrbook.setFrame(this);
        }

        // With no stored bounds, the window is HEADERCX wide plus borders and 80% of screen height
        // tall, centered; a 768-pixel-high screen gives about 614 pixels plus insets.
        if (!restorePosition(this, profile, Compose.SAVE_NAME, Compose.COMPOSE_POS)) {
            dim = getToolkit().getScreenSize();
            setSize(getInsets().left + getInsets().right + Compose.HEADERCX, (int) (getInsets().top + getInsets().bottom + ((dim.height) * .80)));
            setLocation((dim.width - getSize().width) / 2, (dim.height - getSize().height) / 2);
        }

        setupMenuBar();

        // Toolbar graphics.
        if (parent.toolbarEnabled()) {
            toolbar = new InnoBar();
            toolbar.setImage(getToolkit().getImage(jstreet.COMPOSE_GIF));
            toolbar.setActionCommand("x-toolbar");
            // True when a custom compose-exit program is configured; that layout adds an extra
            // send button to the toolbar.
            exit = customProgram();

            if (exit) {
                // The offset arrays for each layout have one entry per button, matching the 11
                // tags of the custom-program layout below.
                int[] arrayOfX = { 1, 31, 61, 100, 130, 170, 200, 230, 270, 300, 330 };
                int[] arrayPos = { 31, 61, 1, 100, 130, 170, 200, 230, 270, 300, 330 };

                toolbar.defineButton(arrayOfX, 1, 30, 29);
                toolbar.setButtonPrimaryImage(arrayPos, 31);
                toolbar.setButtonMouseOverImage(arrayPos, 61);
                toolbar.setButtonDisabledImage(arrayPos, 91);
            } else {
                // Layout without the custom-program button: 10 entries here, matching the 10 tags
                // below.
                int[] arrayOfX = { 1, 31, 70, 100, 140, 170, 200, 240, 270, 300 };
                int[] arrayPos = { 31, 1, 100, 130, 170, 200, 230, 270, 300, 330 };

                toolbar.defineButton(arrayOfX, 1, 30, 29);
                toolbar.setButtonPrimaryImage(arrayPos, 31);
                toolbar.setButtonMouseOverImage(arrayPos, 61);
                toolbar.setButtonDisabledImage(arrayPos, 91);
            }

            // Toolbar labels.
            if (exit) {
                // These tags are what actionPerformed receives from getButtonClickedTag and
                // compares against, so a renamed label also needs the matching string there.
                String[] toolbarLabels = { "Send Later", "Send Later/Execute Custom Program", "Send Now", "Address Tool", "Address Books", "Personas", "Templates", "Quote", "Print", "Spell Check", "Help" };

                toolbar.setButtonTag(toolbarLabels);
            } else {
                String[] toolbarLabels = { "Send Later", "Send Now", "Address Tool", "Address Books", "Personas", "Templates", "Quote", "Print", "Spell Check", "Help" };

                toolbar.setButtonTag(toolbarLabels);
            }

            toolbar.setVisible(true);
            toolbar.addActionListener(this);

            // User customization of the toolbar.
            File file = null;

            // Each toolbar layout keeps its own customization file in the account directory.
            if (exit) {
                file = new File(parent.getAccountDir(), jstreet.COMPEXIT_PROFILE);
            } else {
                file = new File(parent.getAccountDir(), jstreet.COMPBAR_PROFILE);
            }
            toolbar.userCustomizeEnable(file);
        }

        panel1 = new JBevelPanel();
        // Children are added to a null layout and the grid is applied only after all constraints
        // are set.
        panel1.setLayout(null);
        panel1.setBevelInner(2);
        panel1.setBevelOuter(2);

        GridBagLayout grid = new GridBagLayout();
        // Odd rows 1 to 9 hold the 20-pixel field rows and even rows are 5-pixel spacers; column 3
        // carries all horizontal weight, so fields stretch with the window width.
        int[] rowHeights = { 5, 20, 5, 20, 5, 20, 5, 20, 5, 20, 5 };
        int[] columnWidths = { 20, 5, 60, 245, 5, 30, 30, 5 };
        double[] rowWeights = { 10, 0, 10, 0, 10, 0, 10, 10, 10, 10, 10 };
        double[] columnWeights = { 0, 0, 0, 10, 0, 0, 0, 0 };
        grid.rowHeights = rowHeights;
        grid.columnWidths = columnWidths;
        grid.rowWeights = rowWeights;
        grid.columnWeights = columnWeights;
        GridBagConstraints con = new GridBagConstraints();
        // Address tool button.
        toolButton = new Button("Address Tool");
        toolButton.addActionListener(this);
        panel1.add(toolButton);
        // jstreet.reset clears the shared constraints object before each component, so no setting
        // leaks from the previous one.
        jstreet.reset(con);
        // Same cell as toField below; the button is hidden after the window is shown.
        con.gridx = 2;
        con.gridy = 1;
        grid.setConstraints(toolButton, con);
        // Address field.
        toField = new AddressField();
        toField.addFocusListener(this);
        toField.addKeyListener(this);
        panel1.add(toField);
        toField.setToolButton(toolButton);
        jstreet.reset(con);
        con.gridx = 2;
        con.gridy = 1;
        con.gridwidth = 2;
        grid.setConstraints(toField, con);
        // Last 15 button.
        last15Button = new Button("Last 15");
        last15Button.addActionListener(this);
        panel1.add(last15Button);
        jstreet.reset(con);
        con.gridx = 5;
        con.gridy = 1;
        con.gridwidth = 2;
        grid.setConstraints(last15Button, con);
        // Label "Addresses".
        label1 = new Label("Addresses", Label.RIGHT);
        panel1.add(label1);
        jstreet.reset(con);
        con.gridx = 0;
        con.gridy = 1;
        grid.setConstraints(label1, con);
        // Label "Subject".
        label2 = new Label("Subject", Label.RIGHT);
        panel1.add(label2);
        jstreet.reset(con);
        con.gridx = 0;
        con.gridy = 3;
        grid.setConstraints(label2, con);
        // Label "Attachments".
        label3 = new Label("Attachments", Label.RIGHT);
        panel1.add(label3);
        jstreet.reset(con);
        con.gridx = 0;
        con.gridy = 5;
        grid.setConstraints(label3, con);
        // Label "Sent folder".
        label4 = new Label("Sent folder", Label.RIGHT);
        panel1.add(label4);
        jstreet.reset(con);
        con.gridx = 0;
        con.gridy = 7;
        grid.setConstraints(label4, con);
        // Label "Tagline".
        taglabel = new Label("Tagline", Label.RIGHT);
        // The tagline row stays hidden until setupTagline finds taglines for the persona.
        taglabel.setVisible(false);
        panel1.add(taglabel);
        jstreet.reset(con);
        con.gridx = 0;
        con.gridy = 9;
        grid.setConstraints(taglabel, con);
        // Text field - Subject.
        subjectField = new TextField();
        subjectField.addKeyListener(this);
        panel1.add(subjectField);
        jstreet.reset(con);
        con.gridx = 2;
        con.gridy = 3;
        con.gridwidth = 5;
        grid.setConstraints(subjectField, con);
        // Choice menu - Attachments.
        attachChoice = new Choice();
        panel1.add(attachChoice);
        jstreet.reset(con);
        con.gridx = 2;
        con.gridy = 5;
        con.gridwidth = 2;
        grid.setConstraints(attachChoice, con);
        // Add button.
        attachButton = new Button("+");
        attachButton.addActionListener(this);
        panel1.add(attachButton);
        jstreet.reset(con);
        con.gridx = 5;
        con.gridy = 5;
        grid.setConstraints(attachButton, con);
        // Delete attachment button.
        delattButton = new Button("-");
        delattButton.addActionListener(this);
        panel1.add(delattButton);
        jstreet.reset(con);
        con.gridx = 6;
        con.gridy = 5;
        grid.setConstraints(delattButton, con);
        // Folder field.
        folderField = new FolderField("", parent);
        panel1.add(folderField);
        jstreet.reset(con);
        con.gridx = 2;
        con.gridy = 7;
        con.gridwidth = 2;
        grid.setConstraints(folderField, con);
        // Select button - Sent folder.
        selectButton = new Button("Select");
        selectButton.addActionListener(this);
        panel1.add(selectButton);
        jstreet.reset(con);
        con.gridx = 5;
        con.gridy = 7;
        con.gridwidth = 2;
        grid.setConstraints(selectButton, con);
        // Taglines.
        tagline = new Choice();
        // Focus listener lets focusGained pass focus past this hidden control.
        tagline.addFocusListener(this);
        tagline.setVisible(false);
        tagline.setEnabled(false);
        panel1.add(tagline);
        jstreet.reset(con);
        con.gridx = 2;
        con.gridy = 9;
        con.gridwidth = 5;
        grid.setConstraints(tagline, con);
        // A small placeholder size; it is replaced with HEADERCX by the header height once the
        // panel joins a splitter.
        panel1.setPreferredSize(30, 30);
        panel1.setLayout(grid);

        // The bottom status strip holds the progress label and the pending-drafts count.
        Panel textPanel = setupTextPanel();
        add("South", textPanel);
        
        // Only replies get a read-only quote pane; elsewhere quoteArea stays null, and every use
        // checks for that or is behind the disabled Quote item.
        if (msgtype == Compose.REPLYMSG) {
            quoteArea = new JTextArea(new String(""), 1, 1, JTextArea.SCROLLBARS_VERTICAL_ONLY);
            quoteArea.setEditable(false);
        } else {
            quoteArea = null;
        }

        // In AWT a text area without a horizontal scrollbar wraps long lines on screen, so the
        // Word wrap state picks the scrollbar policy.
        if (IDM_EDIT_WORDWRAP.getState()) {
            textArea = new JTextArea(new String(""), 1, 1, JTextArea.SCROLLBARS_VERTICAL_ONLY);
        } else {
            textArea = new JTextArea(new String(""));
        }

        // splitAll separates the header panel from the text; for replies, splitOne further
        // separates the quote pane from the text area.
        splitAll = new JCSplitterWindow(1);
        splitAll.setMinChildSize(1);
        add("Center", splitAll);

        if (toolbar != null) {
            BevelPanel bevpanel = new BevelPanel();
            bevpanel.add(toolbar);
            add("North", bevpanel);
        }

        //Dimension for slitters.
        int dh = Compose.HEADERCY;
        wh = getSize().height;

        if (quoteArea != null) {
            qPanel = new JBevelPanel();
            qPanel.setLayout(new BorderLayout());
            qPanel.add("Center", quoteArea);
            // Stored quote height, reset to 50 when it is below 1 or not less than the window
            // height minus the header height. For a 600-pixel window, a stored 500 exceeds 450 and
            // becomes 50.
            qh = getSliderPanelPos(Compose.QUOTE_POS, 50);
            splitOne = new JCSplitterWindow(1);
            splitOne.setMinChildSize(1);
            panel1.setPreferredSize(Compose.HEADERCX, dh);
            splitAll.add(panel1);
            splitAll.add(splitOne);

            if (qh >= (wh - dh) || qh < 1) {
                qh = 50;
            }

            qPanel.setPreferredSize(Compose.HEADERCX, qh);
            splitOne.add(qPanel);
            splitOne.add(textArea);
        } else {
            panel1.setPreferredSize(Compose.HEADERCX, dh);
            splitAll.add(panel1);
            splitAll.add(textArea);
        }

        if (toolbar != null) {
            toolbar.Enable();
        }

        // The Quote item only works with a quote pane; while disabled, the Quote toolbar action
        // just beeps.
        if (msgtype != Compose.REPLYMSG) {
            IDM_EDIT_QUOTE.setEnabled(false);
        }

        // Applies the stored font to the text and quote areas, so it must follow their creation.
        restoreFont();
        // Runs until focusGained sees toField and calls setStop.
        focusThread = new ComposeFocusThread(this);
        focusThread.start();
    }

    /**
     * Builds the bottom status row: a left label for progress messages such as "Autosaving..." and
     * a right-aligned label with the count of pending drafts.
     */
    private Panel setupTextPanel() {

        Panel panel = new Panel();
        GridBagLayout grid = new GridBagLayout();
        int[] rowHeights = { 20 };
        int[] columnWidths = { 160, 40 };
        double[] rowWeights = { 10 };
        double[] columnWeights = { 10, 10 };
        grid.rowHeights = rowHeights;
        grid.columnWidths = columnWidths;
        grid.rowWeights = rowWeights;
        grid.columnWeights = columnWeights;
        GridBagConstraints con = new GridBagConstraints();
        
        text = new Label("");
        panel.add(text);
        jstreet.reset(con);
        con.gridx = 0;
        con.gridy = 0;
        grid.setConstraints(text, con);

        draftText = new Label("", Label.RIGHT);
        // draftText must exist before it is filled, so this call follows its creation.
        setDraftText();
        panel.add(draftText);
        jstreet.reset(con);
        con.gridx = 1;
        con.gridy = 0;
        grid.setConstraints(draftText, con);

        panel.setLayout(grid);

        return (panel);
    }

    /**
     * Shows the draft count, for example nothing for 0, "1 Draft Pending" for 1 and "3 Drafts
     * Pending" for 3.
     */
    public void setDraftText() {

        String text = "";
        int cnt = countDrafts();

        switch (cnt) {
            case 0:
                text = new String("");
                break;
            case 1:
                text = new String("1 Draft Pending");
                break;
            default:
                text = new String(String.valueOf(cnt).concat(String.valueOf(" Drafts Pending")));
                break;
        }

        draftText.setText(text);
    }

    /**
     * Counts the entries in the draft directory whose names end with "." plus jstreet.DRAFTEXT;
     * templates and other files are not counted.
     */
    public int countDrafts() {

        File dir = parent.getDraftDir();
        String[] file = dir.list();
        int cnt = 0;

        for (int i = 0; i < file.length; i++) {
            if (file[i].endsWith(String.valueOf(".").concat(String.valueOf(jstreet.DRAFTEXT)))) {
                cnt++;
            }
        }

        return (cnt);
    }

    /**
     * Saves the quote pane height so the next reply window opens with the same split; windows
     * without a quote pane save nothing.
     */
    public void storeQuotePos() {

        if (quoteArea != null) {
            int val = quoteArea.getSize().height;
            parent.getProfile().WriteString(Compose.SAVE_NAME, Compose.QUOTE_POS, String.valueOf("").concat(String.valueOf(val)));
            parent.getProfile().Save();
        }
    }

    /**
     * Saves the text font as name;size;style, for example "Courier;12;1"; restoreFont reads the
     * fields back in that order.
     */
    public void storeFont() {

        Font font = textArea.getFont();
        parent.getProfile().WriteString(Compose.SAVE_NAME, TEXT_FONT, String.valueOf(String.valueOf(String.valueOf(String.valueOf(font.getName()).concat(String.valueOf(";"))).concat(String.valueOf(font.getSize()))).concat(String.valueOf(";"))).concat(String.valueOf(font.getStyle())));
        parent.getProfile().Save();
    }

    /**
     * Parses the stored name;size;style text. The font is applied only when the name is non-blank,
     * the size is positive and the style is not negative; a non-numeric size or style leaves -1,
     * so nothing is applied. Note that Font takes style before size.
     */
    public void restoreFont() {

        String text = parent.getProfile().ReadString(Compose.SAVE_NAME, Compose.TEXT_FONT, "");
        int style = -1;
        int size = -1;
        Font font;

        if (text.trim().length() > 0) {
            StringTokenizer st = new StringTokenizer(text, ";");

            if (st.hasMoreTokens()) {
                text = new String(st.nextToken());
            }

            try {
                if (st.hasMoreTokens()) {
                    size = Integer.valueOf(st.nextToken());
                }

                if (st.hasMoreTokens()) {
                    style = Integer.valueOf(st.nextToken());
                }
            } catch (NumberFormatException e) {}

            if (text.trim().length() > 0 && style >= 0 && size > 0) {
                font = new Font(text, style, size);
                textArea.setFont(font);

                if (quoteArea != null) {
                    quoteArea.setFont(font);
                }
            }
        }
    }

    /**
     * Returns the stored integer for parm, or def when the key is missing, not a number or below
     * 1.
     */
    public int getSliderPanelPos(String parm, int def) {

        int val = 0;

        try {
            val = Integer.valueOf(parent.getProfile().ReadString(Compose.SAVE_NAME, parm, String.valueOf("").concat(String.valueOf(def))));

            if (val < 1) {
                val = def;
            }
        } catch (NumberFormatException e) {
            val = def;
        }

        return (val);
    }

    /**
     * Builds all menus and sets their check states from the profile: word wrap and its column,
     * addressing approach and attachment encoding.
     */
    private void setupMenuBar() {
        mainMenuBar = new MenuBar();
        // File menu.
        fileMenu = new Menu("File");
        IDM_FILE_SENDLATER = new MenuItem("Send later");
        IDM_FILE_SENDLATER.addActionListener(this);
        fileMenu.add(IDM_FILE_SENDLATER);

        // The extra send-and-run item exists only when a compose-exit program is configured, so
        // IDM_FILE_SENDEXIT can stay null.
        if (customProgram()) {
            IDM_FILE_SENDEXIT = new MenuItem("Send later/invoke custom program");
            IDM_FILE_SENDEXIT.addActionListener(this);
            fileMenu.add(IDM_FILE_SENDEXIT);
        }

        IDM_FILE_SENDNOW = new MenuItem("Send now");
        IDM_FILE_SENDNOW.addActionListener(this);
        fileMenu.add(IDM_FILE_SENDNOW);
        IDM_FILE_PRINT = new MenuItem("Print");
        IDM_FILE_PRINT.addActionListener(this);
        fileMenu.add(IDM_FILE_PRINT);
        fileMenu.addSeparator();
        IDM_FILE_NEW = new MenuItem("New");
        IDM_FILE_NEW.addActionListener(this);
        fileMenu.add(IDM_FILE_NEW);
        IDM_FILE_OPEN = new MenuItem("Open draft...");
        IDM_FILE_OPEN.addActionListener(this);
        fileMenu.add(IDM_FILE_OPEN);
        IDM_FILE_SAVEAS = new MenuItem("Save draft as...");
        IDM_FILE_SAVEAS.addActionListener(this);
        fileMenu.add(IDM_FILE_SAVEAS);
        IDM_FILE_SAVETEMPLATE = new MenuItem("Save as template...");
        IDM_FILE_SAVETEMPLATE.addActionListener(this);
        fileMenu.add(IDM_FILE_SAVETEMPLATE);
        fileMenu.addSeparator();
        IDM_FILE_IMPORTFILE = new MenuItem("Import text file...");
        IDM_FILE_IMPORTFILE.addActionListener(this);
        fileMenu.add(IDM_FILE_IMPORTFILE);
        fileMenu.addSeparator();
        IDM_FILE_EXIT = new MenuItem("Exit");
        IDM_FILE_EXIT.addActionListener(this);
        fileMenu.add(IDM_FILE_EXIT);
        mainMenuBar.add(fileMenu);

        // Edit menu.
        editMenu = new Menu("Edit");
        mainMenuBar.add(editMenu);
        IDM_EDIT_CUT = new MenuItem("Cut", new MenuShortcut(KeyEvent.VK_X));
        IDM_EDIT_CUT.addActionListener(this);
        editMenu.add(IDM_EDIT_CUT);
        IDM_EDIT_COPY = new MenuItem("Copy", new MenuShortcut(KeyEvent.VK_C));
        IDM_EDIT_COPY.addActionListener(this);
        editMenu.add(IDM_EDIT_COPY);
        IDM_EDIT_PASTE = new MenuItem("Paste", new MenuShortcut(KeyEvent.VK_V));
        IDM_EDIT_PASTE.addActionListener(this);
        editMenu.add(IDM_EDIT_PASTE);
        IDM_EDIT_PASTEQUOTED = new MenuItem("Paste quoted", new MenuShortcut(KeyEvent.VK_Q));
        IDM_EDIT_PASTEQUOTED.addActionListener(this);
        editMenu.add(IDM_EDIT_PASTEQUOTED);
        editMenu.addSeparator();
        IDM_EDIT_WORDWRAP = new CheckboxMenuItem("Word wrap");
        IDM_EDIT_WORDWRAP.addItemListener(this);
        editMenu.add(IDM_EDIT_WORDWRAP);
        IDM_EDIT_WRAPAT = new MenuItem("Word wrap value");
        IDM_EDIT_WRAPAT.addActionListener(this);
        // Only enabled while Word wrap is checked; itemStateChanged keeps the two in step.
        IDM_EDIT_WRAPAT.setEnabled(false);
        editMenu.add(IDM_EDIT_WRAPAT);
        IDM_EDIT_FONT = new MenuItem("Font...");
        IDM_EDIT_FONT.addActionListener(this);
        editMenu.add(IDM_EDIT_FONT);
        editMenu.addSeparator();
        IDM_EDIT_SPELL = new MenuItem("Spell check");
        IDM_EDIT_SPELL.addActionListener(this);
        editMenu.add(IDM_EDIT_SPELL);
        editMenu.addSeparator();
        IDM_EDIT_QUOTE = new MenuItem("Quote original text");
        IDM_EDIT_QUOTE.addActionListener(this);
        editMenu.add(IDM_EDIT_QUOTE);
        IDM_EDIT_FORMAT = new MenuItem("Remove line feed characters from selected text");
        IDM_EDIT_FORMAT.addActionListener(this);
        editMenu.add(IDM_EDIT_FORMAT);

        // The general word-wrap setting defaults to "1", and only the value 1 turns wrap on.
        if (Integer.valueOf(profile.ReadString(SettingsGeneral.SAVEGENERAL, SettingsGeneral.WORDWRAP, "1")) == 1) {
            IDM_EDIT_WORDWRAP.setState(true);
            IDM_EDIT_WRAPAT.setEnabled(true);
        }

        try {
            // A stored column that is not a number, or that is negative, falls back to DEFAULTWRAP
            // (80).
            wordwrapValue = Integer.valueOf(profile.ReadString(Compose.SAVE_NAME, Compose.WORDWRAP_VAL, "-1"));
        } catch (NumberFormatException e) {
            wordwrapValue = Compose.DEFAULTWRAP;
        }

        if (wordwrapValue < 0) {
            wordwrapValue = Compose.DEFAULTWRAP;
        }

        sendappMenu = new Menu("Addressing approach");
        IDM_SEND_SINGLE = new CheckboxMenuItem("Send as a single message containing all addressees");
        IDM_SEND_SINGLE.addItemListener(this);
        sendappMenu.add(IDM_SEND_SINGLE);
        IDM_SEND_MULTIPLE = new CheckboxMenuItem("Send as multiple messages, one per addressee");
        IDM_SEND_MULTIPLE.addItemListener(this);
        sendappMenu.add(IDM_SEND_MULTIPLE);
        // 0, the default, checks single message; any other value checks one message per addressee.
        // itemStateChanged keeps the two items exclusive.
        int val = Integer.valueOf(profile.ReadString(SettingsAdvanced.SAVEADVANCED, SettingsAdvanced.ADDRAPPROACH, "0"));

        if (val == 0) {
            IDM_SEND_SINGLE.setState(true);
        } else {
            IDM_SEND_MULTIPLE.setState(true);
        }

        editMenu.add(sendappMenu);

        // Encoding menu.
        encodeMenu = new Menu("Attachments");
        IDM_ENCODE_MIME = new CheckboxMenuItem("Mime");
        IDM_ENCODE_MIME.addItemListener(this);
        encodeMenu.add(IDM_ENCODE_MIME);
        IDM_ENCODE_UUENCODE = new CheckboxMenuItem("UUencode");
        IDM_ENCODE_UUENCODE.addItemListener(this);
        encodeMenu.add(IDM_ENCODE_UUENCODE);
        // 0 selects UUencode and any other value MIME, with "1" as the default.
        int encode = Integer.valueOf(profile.ReadString(SettingsGeneral.SAVEGENERAL, SettingsGeneral.ENCODING, "1"));

        if (encode == 0) {
            IDM_ENCODE_UUENCODE.setState(true);
        } else {
            IDM_ENCODE_MIME.setState(true);
        }

        mainMenuBar.add(encodeMenu);

        // Tool menu.
        toolMenu = new Menu("Tools");
        IDM_TOOL_ADDRTOOL = new MenuItem("Address tool");
        IDM_TOOL_ADDRTOOL.addActionListener(this);
        toolMenu.add(IDM_TOOL_ADDRTOOL);
        IDM_TOOL_ADDRBOOK = new MenuItem("Address books");
        IDM_TOOL_ADDRBOOK.addActionListener(this);
        toolMenu.add(IDM_TOOL_ADDRBOOK);
        IDM_TOOL_LDAP = new MenuItem("Search a directory using LDAP...");
        IDM_TOOL_LDAP.addActionListener(this);
        toolMenu.add(IDM_TOOL_LDAP);
        IDM_TOOL_PERSONAS = new MenuItem("Personas");
        IDM_TOOL_PERSONAS.addActionListener(this);
        // Enabled by the constructors or setupWindow once persona lookup has been done.
        IDM_TOOL_PERSONAS.setEnabled(false);
        toolMenu.add(IDM_TOOL_PERSONAS);
        IDM_TOOL_TEMPLATES = new MenuItem("Templates");
        IDM_TOOL_TEMPLATES.addActionListener(this);
        toolMenu.add(IDM_TOOL_TEMPLATES);
        mainMenuBar.add(toolMenu);

        // Help menu.
        helpMenu = new Menu("Help");
        // Registered as the help menu, which some platforms place at the right end of the menu
        // bar.
        mainMenuBar.setHelpMenu(helpMenu);
        IDM_HELP_CONTENTS = new MenuItem("Contents");
        IDM_HELP_CONTENTS.addActionListener(this);
        helpMenu.add(IDM_HELP_CONTENTS);
        mainMenuBar.add(helpMenu);

        setMenuBar(mainMenuBar);
    }

    /**
     * True when the compose-exit program setting is non-blank after trimming.
     */
    private boolean customProgram() {

        boolean ret_code = false;

        if (parent.getProfile().ReadString(SettingsAdvanced.SAVEADVANCED, SettingsAdvanced.COMPOSEEXIT, "").trim().length() > 0) {
            ret_code = true;
        }

        return (ret_code);
    }

    /**
     * Appends addr with a ", " separator when the field already has text; "a@x" plus "b@y" gives
     * "a@x, b@y".
     */
    public void addAddress(String addr) {

        String text = toField.getText();

        if (text.length() > 0) {
            text = new String(String.valueOf(text).concat(String.valueOf(", ")));
        }

        toField.setText(new String(String.valueOf(text).concat(String.valueOf(addr))));
    }

    /**
     * Title is picked from msgtype, bounce, fromaddr and persona, in that priority. Outside edit
     * mode a non-null fromaddr always gives the bounce title. The sent folder is reset to the
     * persona folder except when editing, where setupWindow took it from X-File-To.
     */
    public void setComposeTitle() {

        if (msgtype == Compose.EDITMSG) {
            if (bounce) {
                setTitle(String.valueOf(String.valueOf("Edit a Message [from: ").concat(String.valueOf(fromaddr))).concat(String.valueOf("]")));
            } else if (persona == null) {
                setTitle("Edit a Message [no default persona found]");
            } else {
                setTitle(String.valueOf(String.valueOf("Edit a Message [Persona: ").concat(String.valueOf(persona.getName()))).concat(String.valueOf("]")));
            }
        } else if (fromaddr != null) {
            setTitle(String.valueOf(String.valueOf("Bounce a Message [from: ").concat(String.valueOf(fromaddr))).concat(String.valueOf("]")));
        } else if (persona != null) {
            switch (msgtype) {
                case Compose.REPLYMSG:
                    setTitle(String.valueOf(String.valueOf("Reply to a Message [Persona: ").concat(String.valueOf(persona.getName()))).concat(String.valueOf("]")));
                    break;
                case Compose.FORWARDMSG:
                    setTitle(String.valueOf(String.valueOf("Forward a Message [Persona: ").concat(String.valueOf(persona.getName()))).concat(String.valueOf("]")));
                    break;
                default:
                    setTitle(String.valueOf(String.valueOf("Compose a New Message [Persona: ").concat(String.valueOf(persona.getName()))).concat(String.valueOf("]")));
                    break;
            }
        } else {
            setTitle("Compose a New Message [no default persona found]");
        }

        if (persona != null && msgtype != Compose.EDITMSG) {
            folderField.setText(persona.getFolder());
        }
    }

    /**
     * The tagline row is shown and enabled only when the persona's loadTaglines returns true;
     * edits never show it. validate re-lays the header so the row appears or disappears.
     */
    public void setupTagline() {

        boolean parm = false;

        if (msgtype != Compose.EDITMSG && persona != null) {
            parm = persona.loadTaglines(tagline);
        }

        taglabel.setVisible(parm);
        tagline.setVisible(parm);
        tagline.setEnabled(parm);
        tagline.getParent().validate();
    }

    /**
     * Single handler for menus, buttons and toolbar. A toolbar click arrives as "x-toolbar" and is
     * replaced by the clicked button's tag, so toolbar and menu branches test the same labels. A
     * null command becomes "" so the equals tests cannot fail.
     */
    public void actionPerformed(ActionEvent e) {

        String cmd = e.getActionCommand();

        if (cmd != null && cmd.equals("x-toolbar")) {
            cmd = toolbar.getButtonClickedTag();
        }

        if (cmd == null) {
            cmd = new String("");
        }

        if (cmd.equals("Send Now") || cmd.equals("Send Later") || cmd.equals("Send Later/Execute Custom Program") || e.getSource() == IDM_FILE_SENDLATER || e.getSource() == IDM_FILE_SENDEXIT || e.getSource() == IDM_FILE_SENDNOW) {

            // Only Send Now sets immediate sending; both Send Later variants clear it.
            if (e.getSource() == IDM_FILE_SENDNOW || cmd.equals("Send Now")) {
                sendImmediate = true;
            } else {
                sendImmediate = false;
            }

            // Case-insensitive match against the toolbar tag "Send Later/Execute Custom Program".
            if (cmd.equalsIgnoreCase("Send Later/execute custom program") || e.getSource() == IDM_FILE_SENDEXIT) {
                sendExit = true;
            } else {
                sendExit = false;
            }

            // A sender identity is needed: bounces keep the original From, otherwise a persona
            // must exist or be chosen now. getPersona(true) leaves the body text alone.
            // auditValues then checks addresses and encoding, and its failure stops the send.
            if ((bounce || msgtype == Compose.BOUNCEMSG || persona != null || getPersona(true)) && auditValues()) {
                // Addresses are recorded in the Last 15 list before sending.
                Last15 last15 = new Last15(parent);
                last15.update(toField.getText());

                // Only one send worker at a time; a pending one is stopped before the new one
                // starts with the status label.
                if (create != null) {
                    create.stop();
                }

                create = new ComposeCreate(this, text);
                create.start();
            }
        } else if (e.getSource() == IDM_FILE_IMPORTFILE) {

            FileDialog filedialog = new FileDialog(this, "Import a Text File", FileDialog.LOAD);
            filedialog.show();

            if (filedialog.getFile() != null) {
                File tfile = new File(filedialog.getDirectory(), filedialog.getFile());

                if (tfile.exists()) {
                    PopFileProcedure pop = new PopFileProcedure();
                    // A caret at 0 is taken as no chosen position, and the imported file is
                    // appended at the end instead.
                    int spot = textArea.getCaretPosition();

                    if (spot == 0) {
                        spot = textArea.getText().length();
                    }

                    textArea.insert(readFile(tfile), spot);
                } else {
                    new MsgBox(this, "The specified import file was not found.");
                }
            }
        } else if (cmd.equals("Print") || e.getSource() == IDM_FILE_PRINT) {
            // Print builds the message with the print flag; createMessage writes a temporary file
            // in the draft directory, prints it and deletes it.
            setupMessage(false, true, false, null);
        } else if (e.getSource() == IDM_FILE_NEW) {
            // Clears without asking when addresses, subject and body are all blank; otherwise only
            // on a yes answer.
            if ((toField.getText().trim().length() == 0 && subjectField.getText().trim().length() == 0 && textArea.getText().trim().length() == 0) || new MsgBox(this, "Clear all fields and start a new message?", MsgBox.YESNO).ret_code == 0) {
                clearDialog();
            }
        } else if (e.getSource() == IDM_FILE_OPEN) {
            // checkOverwrite asks only when the body was edited.
            if (checkOverwrite()) {
                SelectDraftMessage draft = new SelectDraftMessage(this, parent.getDraftDir());

                if (draft.getReturn()) {
                    draftfile = new File(draft.getFilename());
                    // Remembered so a successful send deletes the draft it came from.
                    openedDraft = new File(draft.getFilename());
                    loadDraftFile(draftfile);
                }

                // Refreshes the pending-drafts count, since the dialog may have changed the draft
                // directory.
                setDraftText();
            }
        } else if (e.getSource() == IDM_TOOL_LDAP) {
            // The LDAP profile path is the system directory plus jstreet.LDAP_PROFILE; it is saved
            // after the search dialog returns.
            Profile profile = new Profile(this, String.valueOf(String.valueOf(parent.getSystemDir()).concat(String.valueOf(File.separator))).concat(String.valueOf(jstreet.LDAP_PROFILE)));
            new JstreetLdap(this, toField, profile, parent);
            profile.Save();
            profile = null;
        } else if (cmd.equals("Templates") || e.getSource() == IDM_TOOL_TEMPLATES) {
            if (checkOverwrite()) {
                // Templates load like drafts, but openedDraft is cleared so sending never deletes
                // the template file.
                SelectDraftMessage draft = new SelectDraftMessage(this, parent.getTemplateDir(), true);

                if (draft.getReturn()) {
                    draftfile = new File(draft.getFilename());
                    openedDraft = null;
                    loadDraftFile(draftfile);
                }
            }
        } else if (e.getSource() == IDM_FILE_SAVEAS) {
            String text = "";
            int spot;

            // Proposes the current draft name up to its last dot; with no draft loaded the
            // proposal is empty.
            if (draftfile != null) {
                text = new String(draftfile.getName());
                spot = text.lastIndexOf('.');

                if (spot >= 0) {
                    text = new String(text.substring(0, spot));
                }
            }

            GetDraftName draft = new GetDraftName(this, text);

            if (draft.getReturn()) {
                // Drafts go to the draft directory as name.DRAFTEXT and are written by
                // setupMessage in draft mode, which leaves out persona headers.
                draftfile = new File(parent.getDraftDir(), String.valueOf(String.valueOf(draft.getFilename()).concat(String.valueOf("."))).concat(String.valueOf(jstreet.DRAFTEXT)));
                if (setupMessage(true, false, false, draftfile)) {
                    new MsgBox(this, String.valueOf(String.valueOf("Draft message [").concat(String.valueOf(draft.getFilename()))).concat(String.valueOf("] was saved successfully.")));
                }
            }

            setDraftText();
        } else if (e.getSource() == IDM_FILE_SAVETEMPLATE) {
            GetDraftName draft = new GetDraftName(this, "", "Specify a Template Name");

            if (draft.getReturn()) {
                // Templates are written the same way as drafts, but into the template directory
                // with jstreet.TEMPLATEEXT.
                File tfile = new File(parent.getTemplateDir(), String.valueOf(String.valueOf(draft.getFilename()).concat(String.valueOf("."))).concat(String.valueOf(jstreet.TEMPLATEEXT)));
                if (setupMessage(true, false, false, tfile)) {
                    new MsgBox(this, String.valueOf(String.valueOf("Template message [").concat(String.valueOf(draft.getFilename()))).concat(String.valueOf("] was saved successfully.")));
                }
            }
        } else if (e.getSource() == IDM_FILE_EXIT) {
            closeWindow();
        } else if (cmd.equals("Address Tool") || e.getSource() == IDM_TOOL_ADDRTOOL || e.getSource() == toolButton) {
            // Only one address tool per window; the address field is made read-only while the tool
            // is opened on it.
            if (addrtool != null && addrtool.active) {
                addrtool.toFront();
            } else {
                toField.setEditable(false);
                addrtool = new AddrTool(this, parent, toField);
            }
        } else if (cmd.equals("Personas") || e.getSource() == IDM_TOOL_PERSONAS) {
            // personas is non-null only while the dialog is open, which keeps a second click from
            // opening another one.
            if (personas == null) {
                personas = new PersonaDialog(this, parent, profile);

                if (persona != null) {
                    personas.initDialog(persona);
                }

                personas.show();

                // On OK, the chosen persona changes the title, sent folder and taglines, but not
                // the body text.
                if (personas.ret_code) {
                    persona = personas.getPersona();
                    setComposeTitle();
                    setupTagline();
                }

                personas = null;
                panel1.validate();
            }
        } else if (e.getSource() == delattButton) {
            // Removes the selected entry; the hide-and-show after removal is the same step used in
            // clearDialog.
            if (attachChoice.getItemCount() > 0 && attachChoice.getSelectedIndex() >= 0) {
                attachChoice.remove(attachChoice.getSelectedIndex());
                attachChoice.setVisible(false);
                attachChoice.setVisible(true);
            }
        } else if (e.getSource() == attachButton) {
            // With UUencode only one attachment is allowed, so a second one is refused before any
            // file dialog opens.
            if (!IDM_ENCODE_MIME.getState() && attachChoice.getItemCount() >= 1) {
                new MsgBox(this, "You may not specify more than one attachment while " + "the UUEncode encoding method is specified.");
            } else {
                FileDialog filedialog = new FileDialog(this, "Select an Attachment", FileDialog.LOAD);

                if (attachDir != null) {
                    filedialog.setDirectory(attachDir);
                }

                filedialog.show();
                String file = filedialog.getFile();

                if (file != null) {
                    File tfile;
                    attachDir = new String(filedialog.getDirectory());
                    // The entry is the dialog's directory string directly followed by the file
                    // name; the directory is also remembered for the next dialog.
                    String rec = new String(String.valueOf(filedialog.getDirectory()).concat(String.valueOf((file))));

                    if (IDM_ENCODE_MIME.getState()) {
                        tfile = new File(rec);

                        // Large MIME files are listed as binary without asking. Smaller ones open
                        // MimeTypeDialog: a false value tags the entry " <TEXT>", cancel adds
                        // nothing. The tag travels inside the X-Attachments header.
                        if (tfile.length() > Compose.MAX_TEXT_ATTACH) {
                            new MsgBox(this, String.valueOf("The attachment file size is greater than [").concat(String.valueOf(Compose.MAX_TEXT_ATTACH)) + "] bytes and must be sent as a binary attachment.");
                            attachChoice.addItem(rec);
                        } else {
                            MimeTypeDialog mtype = new MimeTypeDialog(this, rec);
                            mtype.show();

                            if (mtype.getReturn()) {
                                if (!mtype.getValue()) {
                                    rec = new String(String.valueOf(rec).concat(String.valueOf(" <TEXT>")));
                                }

                                attachChoice.addItem(rec);
                            }
                        }
                    } else {
                        attachChoice.addItem(rec);
                    }
                }
            }
        } else if (e.getSource() == selectButton) {
            SelectFolder selectfolder = new SelectFolder(this, parent, parent.CurrentDirectory, true, true);
            selectfolder.show();
            FolderItem folder;

            if (selectfolder.ret_code) {
                // Selection 10 sets the folder to FolderItem.CURRENTMONTH, 11 clears it, and any
                // other value uses the absolute path of the chosen folder.
                switch (selectfolder.getSelection()) {
                    case 10:
                        folderField.setText(FolderItem.CURRENTMONTH);
                        break;
                    case 11:
                        folderField.setText("");
                        break;
                    default:
                        folder = selectfolder.getSelectedFolder();
                        folderField.setText(folder.getPath().getAbsolutePath());
                        break;
                }
            }

            toFront();
        } else if (cmd.equals("Address Books") || e.getSource() == IDM_TOOL_ADDRBOOK) {
            // The dialog fills toField and folderField directly; the parent's shared address book
            // is replaced with the one the dialog ends with.
            AddrBook addr = new AddrBook(this, parent, parent.addrbook);

            if (addr.getAddressBook() != null) {
                addr.setRemoteEntry(toField);
                addr.setRemoteFolder(folderField);
                addr.show();
                parent.addrbook = addr.getAddressBook();
            }
        } else if (e.getSource() == IDM_EDIT_COPY) {
            copy(textArea);
        } else if (e.getSource() == IDM_EDIT_CUT) {
            cut(textArea);
        } else if (e.getSource() == IDM_EDIT_PASTE) {
            paste(textArea);
        } else if (e.getSource() == IDM_EDIT_PASTEQUOTED) {
            pasteQuoted(textArea);
        } else if (e.getSource() == IDM_EDIT_FONT) {
            FontChooserDialog fontdialog = new FontChooserDialog(this, "Select a Font");
            fontdialog.setValue(textArea.getFont());
            fontdialog.show();
            Font font = fontdialog.getValue();

            // A null value means the dialog was cancelled; otherwise the quote pane follows the
            // text font.
            if (font != null) {
                if (quoteArea != null) {
                    quoteArea.setFont(font);
                }

                textArea.setFont(font);
            }

            fontdialog = null;
        } else if (e.getSource() == IDM_EDIT_WRAPAT) {
            WordWrapValue wrapval = new WordWrapValue(this, wordwrapValue);
            wrapval.show();

            // The new column is written to the profile only when it differs from the current one.
            if (wordwrapValue != wrapval.getValue()) {
                wordwrapValue = wrapval.getValue();
                profile.WriteString(Compose.SAVE_NAME, Compose.WORDWRAP_VAL, String.valueOf("").concat(String.valueOf(wordwrapValue)), true);
            }
        } else if (cmd.equals("Spell Check") || e.getSource() == IDM_EDIT_SPELL) {
            // After the spell check the caret moves to the end of the text with an empty
            // selection.
            textArea.requestFocus();
            SyreVoToolkit jst = new SyreVoToolkit();
            jst.setProgress(false);
            jst.goodCheck(textArea);
            textArea.setCaretPosition(textArea.getText().length());
            textArea.select(textArea.getCaretPosition(), textArea.getCaretPosition());
        } else if (cmd.equals("Quote") || e.getSource() == IDM_EDIT_QUOTE) {
            // The enabled state stands in for quoteArea being non-null, so this guard must stay
            // before any quoteArea use.
            if (IDM_EDIT_QUOTE.isEnabled()) {
                String x = quoteArea.getSelectedText();

                // With no selection, the whole quoted message is used and shown selected.
                if (x == null || x.length() == 0) {
                    quoteArea.selectAll();
                    x = quoteArea.getText();
                }

                if (x != null && x.length() > 0) {
                    int spot = textArea.getCaretPosition();
                    String text;

                    // A caret before position 2 counts as no chosen position, and the quote is
                    // appended at the end.
                    if (spot < 2) {
                        spot = textArea.getText().length();
                    }

                    text = formatQuoteText(x);
                    textArea.insert(text, spot);
                    int len = textArea.getText().length();

                    // The caret goes 5 characters past the inserted quote, or to the end when the
                    // text is shorter; with spot 10, a 20-character quote and 100 characters of
                    // text, it lands at 35.
                    if (len < (spot + 5 + text.length())) {
                        textArea.setCaretPosition(len);
                    } else {
                        textArea.setCaretPosition(spot + 5 + text.length());
                    }

                    textArea.requestFocus();
                }
            } else {
                Toolkit.getDefaultToolkit().beep();
            }
        } else if (e.getSource() == IDM_EDIT_FORMAT) {
            // The selected text is replaced by unformatText, which joins hard-wrapped unquoted
            // lines into paragraphs.
            if (textArea.getSelectedText().length() > 0) {
                textArea.replaceRange(unformatText(textArea.getSelectedText()), textArea.getSelectionStart(), textArea.getSelectionEnd());
            } else {
                new MsgBox(this, "No text is selected.");
            }
        } else if (e.getSource() == last15Button) {
            // Last15.show may fill both the subject and the address fields; nothing opens when the
            // list is empty.
            Last15 last15 = new Last15(parent);

            if (last15.size() > 0) {
                last15.show(subjectField, toField);
            }
        } else if (cmd.equals("Help") || e.getSource() == IDM_HELP_CONTENTS) {
            parent.showHelpWindow();
        }
    }

    /**
     * Joins unquoted lines into paragraphs, keeping quoted lines and blank-line breaks.
     */
    public static String unformatText(String text) {

        // Compacts the array in place: cnt is the write index and never passes the read index i,
        // so the result is chars[0..cnt). For example "one\ntwo\n\nthree" becomes "one
        // two\n\nthree".
        char[] chars = text.toCharArray();
        int cnt = 0;
        boolean quote = false;

        // quote tells whether the current line is a quoted line, that is, one with '>' after at
        // most six leading spaces.
        quote = findQuoteChar(chars, 0);

        for (int i = 0; i < chars.length; i++) {
            switch (chars[i]) {
                // Carriage returns are dropped everywhere.
                case '\r':
                    continue;
                case '\n':
                    if (!quote) {
                        quote = findQuoteChar(chars, i + 1);

                        if (!quote) {
                            // The next line is blank, so the break is kept: one newline is written
                            // now, then one more for each further newline in the run of blank
                            // lines. "a\n\n\nb" therefore keeps all three newlines.
                            if (blankLine(chars, i + 1)) {
                                chars[cnt++] = '\n';

                                while (i + 1 < chars.length && (chars[i + 1] == ' ' || chars[i + 1] == '\r' || chars[i + 1] == '\n')) {
                                    i++;

                                    if (chars[i] == '\n') {
                                        chars[cnt++] = '\n';
                                    }
                                }

                                continue;
                            } else {
                                // The next line continues the paragraph, so the newline becomes a
                                // single space unless the output already ends with one.
                                if (cnt > 0 && chars[cnt - 1] != ' ') {
                                    chars[cnt++] = ' ';
                                }

                                continue;
                            }
                        }
                    } else {
                        // After a quoted line, the newline is always kept; if the next line is
                        // also quoted, control falls through to the copy at the bottom.
                        quote = findQuoteChar(chars, i + 1);

                        if (!quote) {
                            chars[cnt++] = chars[i];

                            // Quoted text followed by blank lines keeps one newline per blank
                            // line, and then skips past them.
                            if (blankLine(chars, i + 1)) {
                                while (i + 1 < chars.length && (chars[i + 1] == ' ' || chars[i + 1] == '\r' || chars[i + 1] == '\n')) {
                                    i++;

                                    if (chars[i] == '\n') {
                                        chars[cnt++] = '\n';
                                    }
                                }

                                continue;
                            } else {
                                continue;
                            }
                        }
                    }
            }

            // Ordinary characters, and newlines between quoted lines, are copied unchanged.
            chars[cnt++] = chars[i];
        }

        // Only the first cnt characters hold the compacted text.
        text = new String(chars, 0, cnt);

        return (text);
    }

    /**
     * True when a '>' appears within the 7 characters starting at start, with only spaces before
     * it; "   > x" gives true, "a >" false, and a start past the end false.
     */
    public static boolean findQuoteChar(char[] chars, int start) {

        boolean ret_code = false;

        if (start < chars.length) {
            int tend = start + 7;

            if (tend > chars.length) {
                tend = chars.length;
            }

            for (int i = start; i < tend; i++) {
                if (chars[i] == '>') {
                    ret_code = true;
                    break;
                }

                if (chars[i] != ' ') {
                    break;
                }
            }
        }

        return (ret_code);
    }

    /**
     * True when the characters from start up to the next '\n' or the end are only spaces or
     * carriage returns; an empty line (start at '\n') counts as blank, and a start past the end
     * does not.
     */
    public static boolean blankLine(char[] chars, int start) {

        boolean ret_code = true;

        if (start < chars.length) {
            while (start < chars.length && ret_code && chars[start] != '\n') {
                if (chars[start] != '\r' && chars[start] != '\n' && chars[start] != ' ') {
                    ret_code = false;
                }

                start++;
            }
        } else {
            ret_code = false;
        }

        return (ret_code);
    }

    /**
     * Returns true when the body was never edited, or when the user agrees to overwrite it.
     */
    private boolean checkOverwrite() {

        boolean ret_code = true;

        if (textChanged) {
            MsgBox msg = new MsgBox(this, "Overwrite the current contents of the compose window?", MsgBox.YESNO);

            if (msg.ret_code != 0) {
                ret_code = false;
            }
        }

        return (ret_code);
    }

    /**
     * Resets the form to a new message with the default persona and its compose preface.
     * draftfile, reffile, ref, bounce, fromaddr and extraHeader keep their values.
     */
    public void clearDialog() {

        toField.setText("");
        subjectField.setText("");
        attachChoice.removeAll();
        attachChoice.setVisible(false);
        attachChoice.setVisible(true);
        textArea.setText("");
        msgtype = Compose.REGMSG;
        openedDraft = null;
        persona = Persona.getDefaultPersona(parent, parent, profile);
        setComposeTitle();

        if (persona != null) {
            setupTagline();
            textArea.setText(resolvePreface(persona, null, persona.getComposePref()));
            folderField.setText(persona.getFolder());
        }
    }

    /**
     * Word wrap, Mime and UUencode are told apart by their label text, and the two addressing
     * items by source identity.
     */
    public void itemStateChanged(ItemEvent e) {

        CheckboxMenuItem item = (CheckboxMenuItem) e.getSource();

        if (item.getLabel().equals("Word wrap")) {
            // AWT fixes a text area's scrollbar policy when it is built, so toggling wrap builds a
            // new area and carries over the text, font and size.
            JTextArea area = null;
            String text = textArea.getText();

            if (IDM_EDIT_WORDWRAP.getState()) {
                area = new JTextArea("", 1, 1, JTextArea.SCROLLBARS_VERTICAL_ONLY);
            } else {
                area = new JTextArea("");
            }

            area.setFont(textArea.getFont());
            int h = textArea.getSize().height;
            int w = textArea.getSize().width;
            textArea = null;
            textArea = area;
            textArea.setPreferredSize(w, h);

            // The new area replaces the old one in whichever splitter held it; the sibling's
            // current size is set as preferred so the split does not move.
            if (splitOne != null) {
                qPanel.setPreferredSize(qPanel.getSize().width, qPanel.getSize().height);
                splitOne.removeAll();
                splitOne.add(qPanel);
                splitOne.add(textArea);
            } else {
                panel1.setPreferredSize(panel1.getSize().width, panel1.getSize().height);
                splitAll.removeAll();
                splitAll.add(panel1);
                splitAll.add(textArea);
            }

            // show re-lays the frame so the new area has a peer before its text is set.
            show();
            area.setText(text);
            textArea.addTextListener(this);
            IDM_EDIT_WRAPAT.setEnabled(IDM_EDIT_WORDWRAP.getState());
        } else if (item.getLabel().equals("Mime")) {
            // Mime and UUencode act as a radio pair: checking one clears the other.
            IDM_ENCODE_UUENCODE.setState(false);
        } else if (item.getLabel().equals("UUencode")) {
            // UUencode is refused while two or more files are attached; the item is unchecked
            // again and a message explains why.
            if (attachChoice.getItemCount() < 2) {
                IDM_ENCODE_MIME.setState(false);
            } else {
                IDM_ENCODE_UUENCODE.setState(false);
                new MsgBox(this, "The UUEncode attachment encoding method may not " + "be applied while more than (1) attached file is specified.");
            }
        } else if (e.getSource() == IDM_SEND_SINGLE) {
            // The two addressing items act as a radio pair, and clicking a checked item keeps it
            // checked.
            IDM_SEND_MULTIPLE.setState(false);
            IDM_SEND_SINGLE.setState(true);
        } else if (e.getSource() == IDM_SEND_MULTIPLE) {
            IDM_SEND_SINGLE.setState(false);
            IDM_SEND_MULTIPLE.setState(true);
        }
    }

    /**
     * Opens the persona dialog. On OK it updates the title and returns true. atend is true when
     * sending, where the body is kept; false also loads taglines and replaces the body with the
     * compose preface. Cancel returns false and keeps the old persona.
     */
    public boolean getPersona(boolean atend) {

        boolean ret_code = false;
        PersonaDialog personas = new PersonaDialog(this, parent, profile);

        personas.show();

        if (personas.ret_code) {
            persona = personas.getPersona();
            setComposeTitle();

            if (!atend) {
                setupTagline();
                textArea.setText(resolvePreface(persona, null, persona.getComposePref()));
            }

            ret_code = true;
        }

        return (ret_code);
    }

    /**
     * The close box goes through closeWindow, so the user can still cancel when there are unsaved
     * edits.
     */
    public void processWindowEvent(WindowEvent evt) {

        if (evt.getID() == WindowEvent.WINDOW_CLOSING) {
            closeWindow();
        } else {
            super.processWindowEvent(evt);
        }
    }

    /**
     * When the user agrees, this stores the quote height, font and window bounds, stops autosave
     * and deletes its file, marks the window done, disposes it and brings the owning frame, or
     * else the parent, to the front.
     */
    public void closeWindow() {

        boolean go = true;

        if (textChanged) {
            MsgBox msg = new MsgBox(this, "Exit without saving/sending the current message?", MsgBox.YESNO);

            if (msg.ret_code != 0) {
                go = false;
            }
        }

        if (go) {
            storeQuotePos();
            storeFont();
            autosaveDelete();
            autosave = null;
            done = true;
            storePosition(this, profile, Compose.SAVE_NAME, Compose.COMPOSE_POS);
            setVisible(false);

            try {
                // A NullPointerException thrown from dispose is ignored, so the steps after it
                // still run.
                dispose();
            } catch (NullPointerException e) {}

            if (frame.isVisible()) {
                frame.toFront();
            } else {
                parent.toFront();
            }
        }
    }

    public boolean isDone() {
        return (done);
    }

    /**
     * Checks run in order, and the first failure shows a message and returns false. checkAddresses
     * also rewrites the address field in normalized, prefixed form, even when it fails.
     */
    public boolean auditValues() {

        boolean ret_code = true;

        if (ret_code && toField.getText().length() == 0) {
            new MsgBox(this, "Please enter the message addressee(s).");
            ret_code = false;
        } else if (!checkAddresses(toField, this, parent)) {
            // UUencode with attachments and characters above 127 is switched to MIME and the send
            // stops, unless the advanced EXCEPTUUEN setting is true; sending again uses MIME.
            ret_code = false;
        } else if (IDM_ENCODE_UUENCODE.getState() && attachChoice.getItemCount() > 0 && !Boolean.valueOf(parent.getProfile().ReadString(SettingsAdvanced.SAVEADVANCED, SettingsAdvanced.EXCEPTUUEN, "false")) && highAsciiChars(textArea.getText())) {
            IDM_ENCODE_UUENCODE.setState(false);
            IDM_ENCODE_MIME.setState(true);
            new MsgBox(this, "Characters whose ASCII value exceed 127 are only supported when encoding " + "with MIME.  Your attachment encoding style has been changed to MIME.  If you " + "need to be able to send high ASCII characters with UUencoded attachments, " + "turn on the \"Permit high ASCII characters wih sending UUencoded attachments\" " + "setting on the Character Sets page of the Advanced Settings.");
            ret_code = false;
        }

        return (ret_code);
    }

    /**
     * Stops at the first character above 127; "café" gives true and plain ASCII text false.
     */
    public static boolean highAsciiChars(String text) {

        char[] ttext = text.toCharArray();
        boolean ret_code = false;
        int cnt = 0;

        while (!ret_code && cnt < ttext.length) {
            if (ttext[cnt++] > (char) 127) {
                ret_code = true;
            }
        }

        return (ret_code);
    }

    /**
     * An IOException is printed and rethrown, so createMessage stops writing and returns false
     * after a failed write.
     */
    public static void write(FileOutputStream out, String text) throws IOException {

        try {
            out.write(Smtp.toByteArray(text));
        } catch (IOException e) {
            System.out.println(e);
            throw e;
        }
    }

    /**
     * Copies the form into an OutboxMessage and writes it through createMessage. draft marks a
     * draft, template or autosave file, print a temporary print file, and autosave the background
     * save. DraftFile is the target for drafts. Returns whether the file was written.
     */
    public boolean setupMessage(boolean draft, boolean print, boolean autosave, File DraftFile) {

        boolean ret_code = false;
        OutboxMessage msg = new OutboxMessage(parent);

        msg.msgtype = msgtype;
        msg.frame = frame;
        msg.print = print;
        msg.bounce = bounce;
        msg.sendImmediate = sendImmediate;
        msg.sendExit = sendExit;
        msg.ref = ref;
        // Drafts get no persona, so draft files have no From, Reply-to or X-Persona headers and no
        // signature or tagline; these are added when the message is really sent.
        if (!draft) {
            msg.persona = persona;
        }
        msg.draft = draft;

        // 0 means UUencode and 1 MIME, the values createMessage tests.
        if (IDM_ENCODE_UUENCODE.getState()) {
            msg.encoding = 0;
        } else {
            msg.encoding = 1;
        }

        // Attachments are joined with tabs, for example "a.txt" and "b.gif" become "a.txt\tb.gif";
        // loadAttachments splits on the same character.
        if (attachChoice.getItemCount() > 0) {
            for (int i = 0; i < attachChoice.getItemCount(); i++) {
                if (i == 0) {
                    msg.attachments = new String(attachChoice.getItem(i));
                } else {
                    msg.attachments = new String(String.valueOf(String.valueOf(msg.attachments).concat(String.valueOf('\t'))).concat(String.valueOf(attachChoice.getItem(i))));
                }
            }
        }

        for (int i = 0; i < extraHeader.size(); i++) {
            msg.addHeader((String) extraHeader.elementAt(i));
        }

        // Target file: the given draft file, or for edits the source file rewritten in place
        // (never when printing, which writes its own temporary file); otherwise createMessage
        // picks a new name.
        if (draft && DraftFile != null) {
            msg.popfile = DraftFile;
        } else if (msgtype == Compose.EDITMSG && !print) {
            msg.popfile = reffile;
        }

        if (fromaddr != null) {
            msg.fromaddr = new String(fromaddr);
        }

        msg.toaddr = new String(toField.getText());
        msg.folder = new String(folderField.getText());
        msg.subject = new String(subjectField.getText());
        msg.body = new String(textArea.getText());
        msg.wordwrap = IDM_EDIT_WORDWRAP.getState();
        msg.wordwrapvalue = wordwrapValue;

        if (IDM_SEND_SINGLE.getState()) {
            msg.addrapproach = 0;
        } else {
            msg.addrapproach = 1;
        }

        // Any "bcc:" anywhere in the address text forces one message per addressee, whatever the
        // menu says.
        if (msg.toaddr.toLowerCase().indexOf("bcc:") >= 0) {
            msg.addrapproach = 1;
        }

        // Entry 0 of the tagline list never becomes a tagline; only a later selection is appended.
        if (persona != null && msgtype != Compose.EDITMSG && tagline.getSelectedIndex() > 0) {
            msg.tagline = new String(tagline.getSelectedItem());
        }

        // A real send ends the autosave loop, whose thread then deletes the autosave file.
        if (!draft && !print && !autosave) {
            this.autosave = null;
        }

        ret_code = createMessage(msg);

        if (ret_code) {
            // Sending a message opened from the draft folder deletes that draft once the message
            // file is written; printing keeps it.
            if (!draft && !print && DraftFile == null && openedDraft != null) {
                openedDraft.delete();
            }

            // An autosave clears only textAutosave, so closing still prompts; printing clears
            // neither flag.
            if (autosave) {
                textAutosave = false;
            } else if (!print) {
                textChanged = false;
            }
        }

        return (ret_code);
    }

    /**
     * Writes msg as a header block, a blank line and the body, then the persona signature and
     * tagline, then routes the file: outbasket registration and optional send or exit program for
     * real sends, or printing and deletion. Returns false only when an IOException stops the
     * writing.
     */
    public static boolean createMessage(OutboxMessage msg) {

        boolean ret_code = true;
        File popfile = null;
        FolderItem outbasket = null;

        // Without an explicit outbasket, the parent's outbasket folder is used.
        if (msg.outbasket == null) {
            outbasket = msg.getParent().folderlist.getOutbasketFolder();
        } else {
            outbasket = msg.outbasket;
        }

        // A new name comes from GenPopName: print files go in the draft directory and are deleted
        // after printing, all others in the outbasket folder.
        if (msg.popfile == null) {
            if (msg.print) {
                msg.popfile = new File(new GenPopName(msg.getParent().getDraftDir().getAbsolutePath()).getName());
            } else {
                msg.popfile = new File(new GenPopName(outbasket.getPath().getAbsolutePath()).getName());
            }
        }

        try {
            // An existing target, such as an edited message or a previous draft, is replaced
            // rather than appended to.
            if (msg.popfile.exists()) {
                msg.popfile.delete();
            }

            FileOutputStream out = new FileOutputStream(msg.popfile);
            String buffer;

            // A bounce's original sender takes precedence; only without it are the persona From
            // and Reply-to written, each only when non-empty.
            if (msg.fromaddr != null) {
                buffer = new String(String.valueOf(String.valueOf("From: ").concat(String.valueOf(msg.fromaddr))).concat(String.valueOf("\n")));
                write(out, buffer);
            } else if (msg.persona != null) {
                if (msg.persona.getFrom().length() > 0) {
                    buffer = new String(String.valueOf(String.valueOf("From: ").concat(String.valueOf(msg.persona.getFrom()))).concat(String.valueOf("\n")));
                    write(out, buffer);
                }

                if (msg.persona.getReply().length() > 0) {
                    buffer = new String(String.valueOf(String.valueOf("Reply-to: ").concat(String.valueOf(msg.persona.getReply()))).concat(String.valueOf("\n")));
                    write(out, buffer);
                }
            }

            // The address text becomes To, cc, bcc and newsgroups headers.
            setupAddresses(msg.toaddr, out);

            if (msg.ref != null) {
                write(out, String.valueOf(String.valueOf("References: ").concat(String.valueOf(msg.ref))).concat(String.valueOf("\n")));
            }

            if (msg.msgtype == Compose.BOUNCEMSG || msg.bounce) {
                write(out, "X-Bounce: Yes\n");
            }

            if (msg.persona != null) {
                write(out, String.valueOf(String.valueOf("X-Persona: ").concat(String.valueOf(msg.persona.getName()))).concat(String.valueOf("\n")));
            }

            if (msg.addrapproach == 0) {
                write(out, "X-Send-Approach: Single\n");
            } else {
                write(out, "X-Send-Approach: Multiple\n");
            }

            /**Install the encoding style and attachments headers.*/
            if (msg.attachments != null) {
                if (msg.encoding == 0) {
                    write(out, "X-Encoding-Style: UUENCODE\n");
                } else {
                    write(out, "X-Encoding-Style: MIME\n");
                }

                write(out, String.valueOf(String.valueOf("X-Attachments: ").concat(String.valueOf(msg.attachments))).concat(String.valueOf("\n")));
            }

            // A folder inside the system directory is stored relative to it, with a
            // case-insensitive prefix test; with system directory "C:\JS\", folder "c:\js\mail\x"
            // becomes "mail\x".
            // "<none>", as the address book stores "no folder", writes no header.
            if (msg.folder.length() > 0 && !msg.folder.equalsIgnoreCase("<none>")) {
                String fldr = new String(msg.folder);

                if (fldr.toLowerCase().startsWith(msg.getParent().getSystemDir().toLowerCase())) {
                    fldr = new String(fldr.substring(msg.getParent().getSystemDir().length()));
                }

                write(out, String.valueOf(String.valueOf("X-File-To: ").concat(String.valueOf(fldr))).concat(String.valueOf("\n")));
            }

            /* Write out the extra headers.*/
            for (int i = 0; i < msg.headerSize(); i++) {
                write(out, String.valueOf(msg.getHeader(i)).concat(String.valueOf("\n")));
            }

            write(out, String.valueOf(String.valueOf("X-Mailer: ").concat(String.valueOf(jstreet.XMAILER))).concat(String.valueOf("\n")));
            // The Subject line ends with an empty line, which closes the header block before the
            // body.
            buffer = new String(String.valueOf(String.valueOf("Subject: ").concat(String.valueOf(msg.subject))).concat(String.valueOf("\n\n")));
            write(out, buffer);
            buffer = new String(msg.body);
            CharacterSets sets = new CharacterSets(msg.getParent());
            // The body passes through CharacterSets.fromLatin1 before wrapping and writing.
            buffer = sets.fromLatin1(buffer);

            if (msg.wordwrap) {
                // A negative column is re-read from the profile; a missing, non-numeric or
                // negative value becomes DEFAULTWRAP.
                if (msg.wordwrapvalue < 0) {
                    try {
                        msg.wordwrapvalue = Integer.valueOf(msg.getParent().getProfile().ReadString(Compose.SAVE_NAME, Compose.WORDWRAP_VAL, "-1"));
                    } catch (NumberFormatException ex) {
                        msg.wordwrapvalue = -1;
                    }

                    if (msg.wordwrapvalue < 0) {
                        msg.wordwrapvalue = Compose.DEFAULTWRAP;
                    }
                }

                buffer = wordwrapString(buffer, msg.wordwrapvalue);
            }

            write(out, buffer);

            // Signature (placeholders resolved with no source message) and tagline follow the body
            // after blank lines; never for edits, and never for drafts, whose persona is null.
            if (msg.persona != null && msg.msgtype != Compose.EDITMSG) {
                if (msg.persona.getSignature().length() > 0) {
                    write(out, String.valueOf("\n\n").concat(String.valueOf(resolvePreface(msg.persona, null, msg.persona.getSignature()))));
                }

                if (msg.tagline != null) {
                    write(out, String.valueOf("\n\n").concat(String.valueOf(msg.tagline)));
                }
            }

            out.close();

            /**
             * Add the message to the notelist, outbasket, and/or other
             * processing.
             */

            if (!msg.draft && !msg.print) {
                if (msg.msgtype != Compose.EDITMSG && outbasket.isCurrent()) {
                    msg.getParent().notelist.AddMessage(msg.popfile);
                } else if (msg.msgtype == Compose.EDITMSG) {
                    if (outbasket.isCurrent()) {
                        msg.getParent().notelist.UpdateMessage(msg.popfile.getName());
                    }
                } else {
                    msg.getParent().folderlist.getOutbasketFolder().indexfile.appendToIndexFile(msg.popfile);
                }

                // Send now hands the file to the parent at once; otherwise a send with the exit
                // flag runs the custom program with "file=" plus the path.
                if (msg.sendImmediate) {
                    msg.getParent().sendMessage(msg.popfile);
                } else if (msg.sendExit) {
                    jstreet.runExitProgram(msg.getParent(), SettingsAdvanced.SAVEADVANCED, SettingsAdvanced.COMPOSEEXIT, String.valueOf("file=").concat(String.valueOf(msg.popfile)));
                }
            } else if (msg.print) {
                // The temporary print file is deleted as soon as PrintMsg returns.
                new PrintMsg(msg.getParent(), msg.popfile.getAbsolutePath(), 3, false);
                msg.popfile.delete();
            }
        } catch (IOException e) {
            // A partly written file is removed, so no later send or folder load takes it as whole.
            msg.popfile.delete();
            new MsgBox(msg.getFrame(), String.valueOf("Error").concat(String.valueOf(e)));
            ret_code = false;
        }

        // The send status is refreshed after every call, including failed ones.
        msg.getParent().updateSendStatus();

        return (ret_code);
    }

    /**
     * Wraps each line longer than val characters, breaking at the last space within its first val
     * characters. That space and any spaces after it are replaced by one newline. A line with no
     * such space is cut so its first part holds val-1 characters.
     */
    public static String wordwrapString(String text, int val) {

        int begin = 0;
        int spot = 0;
        int tbreak = 0;
        boolean quit = false;
        String temp;

        while (!quit) {
            spot = text.indexOf(10, begin);

            if (spot >= 0) {
                text = new String(String.valueOf(text.substring(0, spot)).concat(String.valueOf(text.substring(spot))));
                begin = spot + 2;
            } else {
                quit = true;
            }
        }

        begin = 0;
        quit = false;

        while (!quit) {
            spot = text.indexOf((char) 10, begin);

            // The line is too long when the next newline is more than val characters away, or when
            // the final line is longer than val.
            if (spot - begin > val || (spot < 0 && (text.length() - begin) > val)) {
                tbreak = -1;

                // Searches backward from the last allowed column for a space to break at.
                for (int i = begin + val - 1; i >= begin; i--) {
                    if (text.charAt(i) == ' ') {
                        tbreak = i;
                        break;
                    }
                }

                // No space found: a newline is inserted before index begin+val-1; with val 5,
                // "abcdefgh" becomes "abcd\nefgh".
                if (tbreak == -1) {
                    tbreak = begin + Math.max(val - 1, 1);
                    text = new String(String.valueOf(String.valueOf(text.substring(0, tbreak)).concat(String.valueOf("\n"))).concat(String.valueOf(text.substring(tbreak))));
                    tbreak += 1;
                } else {
                    // A space at tbreak becomes the newline and leading spaces of the rest are
                    // dropped; with val 10, "hello big world" breaks at index 9 into "hello
                    // big\nworld".
                    temp = text.substring(tbreak + 1);

                    while (temp.length() > 0 && temp.charAt(0) == ' ') {
                        temp = new String(temp.substring(1));
                    }

                    text = new String(String.valueOf(String.valueOf(text.substring(0, tbreak)).concat(String.valueOf("\n"))).concat(String.valueOf(temp)));
                    tbreak += 1;
                }

                begin = tbreak;
            } else {
                // A short line: the scan moves to the character after its newline, and the last
                // line ends the loop.
                if (spot >= 0) {
                    begin = spot + 1;
                } else {
                    quit = true;
                }
            }
        }

        return (text);
    }

    /**
     * Sorts the parsed addresses by case-insensitive prefix to:, cc:, bcc: or news:, with
     * unprefixed ones counted as To. Each group is joined with commas, folded by formatString and
     * written as one header; empty groups are skipped. "a@x, cc: b@y" gives "To: a@x" and "cc:
     * b@y".
     */
    public static void setupAddresses(String addr, FileOutputStream out) throws IOException {

        String name = null;
        String check = null;
        String toStr = new String("");
        String ccStr = new String("");
        String bccStr = new String("");
        String newsStr = new String("");
        String buffer = null;
        int spot = 0;
        Vector addrVector = Last15.parseAddresses(addr);

        for (int i = 0; i < addrVector.size(); i++) {
            name = ((String) addrVector.elementAt(i)).trim();
            check = new String(name.toLowerCase());

            if (check.startsWith("cc:")) {
                name = new String(name.substring(3).trim());

                if (ccStr.length() > 0) {
                    ccStr = new String(String.valueOf(String.valueOf(ccStr).concat(String.valueOf(","))).concat(String.valueOf(name)));
                } else {
                    ccStr = new String(name);
                }
            } else if (check.startsWith("bcc:")) {
                name = new String(name.substring(4).trim());

                if (bccStr.length() > 0) {
                    bccStr = new String(String.valueOf(String.valueOf(bccStr).concat(String.valueOf(","))).concat(String.valueOf(name)));
                } else {
                    bccStr = new String(name);
                }
            } else if (check.startsWith("news:")) {
                name = new String(name.substring(5).trim());

                if (newsStr.length() > 0) {
                    newsStr = new String(String.valueOf(String.valueOf(newsStr).concat(String.valueOf(","))).concat(String.valueOf(name)));
                } else {
                    newsStr = new String(name);
                }
            } else if (check.startsWith("to:")) {
                name = new String(name.substring(3).trim());

                if (toStr.length() > 0) {
                    toStr = new String(String.valueOf(String.valueOf(toStr).concat(String.valueOf(","))).concat(String.valueOf(name)));
                } else {
                    toStr = new String(name);
                }
            } else {

                /* If no prefix, assume it's a to: address.*/
                if (toStr.length() > 0) {
                    toStr = new String(String.valueOf(String.valueOf(toStr).concat(String.valueOf(","))).concat(String.valueOf(name)));
                } else {
                    toStr = new String(name);
                }
            }
        }

        if (toStr.length() > 0) {
            toStr = formatString(toStr);
            buffer = new String(String.valueOf(String.valueOf("To: ").concat(String.valueOf(toStr))).concat(String.valueOf("\n")));
            write(out, buffer);
        }

        if (ccStr.length() > 0) {
            ccStr = formatString(ccStr);
            buffer = new String(String.valueOf(String.valueOf("cc: ").concat(String.valueOf(ccStr))).concat(String.valueOf("\n")));
            write(out, buffer);
        }

        if (bccStr.length() > 0) {
            bccStr = formatString(bccStr);
            buffer = new String(String.valueOf(String.valueOf("bcc: ").concat(String.valueOf(bccStr))).concat(String.valueOf("\n")));
            write(out, buffer);
        }

        if (newsStr.length() > 0) {
            newsStr = formatString(newsStr);
            buffer = new String(String.valueOf(String.valueOf("newsgroups: ").concat(String.valueOf(newsStr))).concat(String.valueOf("\n")));
            write(out, buffer);
        }
    }

    /**
     * Rebuilds a comma-separated list. Once the names written since the last break exceed 60
     * characters, the next name starts on a tab-indented continuation line. With names of 30, 35
     * and 10 characters, the third one follows ",\n\t".
     */
    public static String formatString(String text) {

        String addr = new String("");
        String name = null;
        int spot = 0;
        int len = 0;

        while (text.length() > 0) {
            spot = text.indexOf(',');

            if (spot >= 0) {
                name = new String(text.substring(0, spot));
                text = new String(text.substring(spot + 1));
            } else {
                name = new String(text);
                text = new String("");
            }

            if (addr.length() > 0) {
                addr = new String(String.valueOf(addr).concat(String.valueOf(",")));
            }

            // len holds the characters written since the last break and is tested before each name
            // is added, so a single long name is never split.
            if (len > 60) {
                addr = new String(String.valueOf(addr).concat(String.valueOf("\n\t")));
                len = 0;
            }

            len += name.length();
            addr = new String(String.valueOf(addr).concat(String.valueOf(name)));
        }

        return (addr);
    }

    /**
     * Address text longer than MAX_ADDR_CHARS is parsed into addressVector and the field is
     * emptied and hidden; from then on the stored vector is validated instead of the field.
     */
    private boolean checkTheAddresses(TextComponent toField) {

        boolean ret_code = false;

        if (addressVector.size() > 0 || toField.getText().length() > Compose.MAX_ADDR_CHARS) {
            if (toField.getText().length() > Compose.MAX_ADDR_CHARS) {
                addressVector = Last15.parseAddresses(toField.getText().replace('\r', ' ').replace('\n', ' ').trim());
                toField.setText("");
                toField.setVisible(false);
            }

            ret_code = checkAddressVector(addressVector, this, parent);
        } else {
            ret_code = checkAddresses(toField, this, parent);
        }

        return (ret_code);
    }

    /**
     * Replaces line breaks with spaces, parses the addresses and lets checkAddressVector validate
     * and expand them in place. The results are written back joined with ", ", with the caret at
     * the end; the field is rewritten even when validation fails.
     */
    public static boolean checkAddresses(TextComponent toField, Frame frame, jstreet parent) {

        boolean ret_code = true;
        String addr = toField.getText();
        String text = new String("");
        String name = null;
        Vector addrVector = null;

        addr = new String(addr.replace('\r', ' ').replace('\n', ' ').trim());
        addrVector = Last15.parseAddresses(addr);
        ret_code = checkAddressVector(addrVector, frame, parent);

        for (int i = 0; i < addrVector.size(); i++) {
            name = (String) addrVector.elementAt(i);

            if (name.length() > 0) {
                if (text.length() > 0) {
                    text = new String(String.valueOf(text).concat(String.valueOf(", ")));
                }

                text = new String(String.valueOf(text).concat(String.valueOf((name))));
            }
        }

        toField.setText(text);
        toField.setCaretPosition(text.length());

        return (ret_code);
    }

    /**
     * Rewrites each entry as "prefix formatted-address", with "To:" as the default prefix. Names
     * with no '@' (code 64) are looked up as nicknames. Once one check fails, later names are only
     * reformatted, not looked up. Returns false when the user rejects an unknown nickname.
     */
    public static boolean checkAddressVector(Vector addrVector, Frame frame, jstreet parent) {

        int spot = 0;
        String name = null;
        String nname = null;
        String pre = null;
        boolean ret_code = true;

        for (int i = 0; i < addrVector.size(); i++) {
            name = (String) addrVector.elementAt(i);

            // The prefix keeps its original case and colon, for example "cc:", and the rest after
            // the colon is the address.
            if (name.toLowerCase().startsWith("to:") || name.toLowerCase().startsWith("cc:") || name.toLowerCase().startsWith("bcc:") || name.toLowerCase().startsWith("news:")) {
                spot = name.indexOf(':');
                pre = new String(name.substring(0, spot + 1));
                name = new String(name.substring(spot + 1).trim());
            } else {
                pre = new String("To:");
            }

            name = new String(name.trim());

            if (ret_code && name.indexOf(64) < 0 && name.length() > 0) {
                nname = new String(AddressBook.lookupNickname(parent, parent.addrbook, name).name);

                // The lookup gave back the same name, so it is an unknown nickname. The user is
                // asked only when the PROMPTADDR setting is on, and never for news: entries.
                if (name.equals(nname) && Boolean.valueOf(parent.getProfile().ReadString(SettingsGeneral.SAVEGENERAL, SettingsGeneral.PROMPTADDR, "true"))) {
                    if (pre.toLowerCase().equals("news:")) {
                        ret_code = true;
                    } else {
                        MsgBox msgbox = new MsgBox(frame, String.valueOf(String.valueOf(String.valueOf("The specified nickname (").concat(String.valueOf(name))).concat(String.valueOf(") was not found in your address book.\n\n"))).concat(String.valueOf("Would you like to use this address anyway?")), MsgBox.OKCANCEL);

                        if (msgbox.ret_code != 0) {
                            ret_code = false;
                        }
                    }
                } else {
                    // A nickname can expand to several addresses; all but the first get the same
                    // prefix, so "cc:team" with two members stays all cc.
                    Vector avector = Last15.parseAddresses(nname);
                    String lname = "";

                    for (int j = 0; j < avector.size(); j++) {
                        if (j == 0) {
                            lname = new String((String) avector.elementAt(j));
                        } else {
                            lname = new String(String.valueOf(String.valueOf(String.valueOf(String.valueOf(lname).concat(String.valueOf(","))).concat(String.valueOf(pre))).concat(String.valueOf(" "))).concat(String.valueOf(Persona.formatAddress((String) avector.elementAt(j)))));
                        }
                    }

                    name = new String(lname);
                }
            }

            if (name.length() > 0) {
                // Empty entries are left unchanged; others become, for example, "cc: " plus the
                // formatAddress result.
                addrVector.setElementAt(String.valueOf(String.valueOf(pre).concat(String.valueOf(" "))).concat(String.valueOf(Persona.formatAddress(name))), i);
            }
        }

        return (ret_code);
    }

    /**
     * Removes leading and trailing spaces, not tabs; it expects val to contain at least one
     * non-space character.
     */
    public String strip(String val) {

        while (val.charAt(0) == ' ') {
            val = new String(val.substring(1));
        }

        while (val.endsWith(" ")) {
            val = new String(val.substring(0, val.length() - 1));
        }

        return (val);
    }

    /**
     * Fills the form from reffile according to msgtype: headers, persona, subject prefix,
     * recipients, body or quote text, and carried-over MIME headers. It then starts autosave. The
     * status label shows "Initializing..." until it finishes.
     */
    public void setupWindow() {

        String subject = "";
        String x = null;

        text.setText("Initializing...");

        if (reffile != null) {
            PopFileProcedure pop = new PopFileProcedure();
            pop.readHeaders(reffile);

            // Edits reload the attachment list and encoding, and X-Bounce: Yes turns the edit back
            // into a bounce.
            if (msgtype == Compose.EDITMSG) {
                if (pop.getHeader("x-attachments").length() > 0) {
                    loadAttachments(pop);
                }

                if (pop.getHeader("x-bounce").compareTo("Yes") == 0) {
                    bounce = true;
                }
            }

            // A stored X-Send-Approach overrides the profile default; any value other than
            // "multiple" selects single.
            if (pop.getHeader("x-send-approach").length() > 0) {
                IDM_SEND_MULTIPLE.setState(false);
                IDM_SEND_SINGLE.setState(false);

                if (pop.getHeader("x-send-approach").equalsIgnoreCase("multiple")) {
                    IDM_SEND_MULTIPLE.setState(true);
                } else {
                    IDM_SEND_SINGLE.setState(true);
                }
            }

            if (pop.getHeader("References").length() > 0) {
                ref = new String(pop.getHeader("References"));
            }

            // Bounces need no persona. Others use the X-Persona header, then the default persona,
            // then the persona dialog.
            if (msgtype != Compose.BOUNCEMSG && !bounce) {
                String per = pop.getHeader("x-persona").trim();

                if (per.length() > 0) {
                    persona = Persona.getPersona(parent, parent, profile, per);
                }

                if (persona == null) {
                    persona = Persona.getDefaultPersona(parent, parent, profile);
                }

                if (persona == null) {
                    getPersona(true);
                }

                if (persona != null) {
                    setupTagline();
                }
            }

            IDM_TOOL_PERSONAS.setEnabled(true);
            subject = new String(pop.getHeader("subject").trim());

            // Reply and forward first strip one leading "re:" or "fwd:" and then add their own
            // prefix; "Fwd: News" replied to becomes "Re: News", while "Re: Re: x" stays "Re: Re:
            // x".
            switch (msgtype) {
                case Compose.BOUNCEMSG:
                    fromaddr = pop.getHeader("from");
                    break;
                case Compose.EDITMSG:
                    if (bounce) {
                        fromaddr = pop.getHeader("from");
                    }

                    folderField.setText(pop.getHeader("x-file-to"));
                    break;
                case Compose.REPLYMSG:
                    if (subject.toLowerCase().startsWith("re:")) {
                        subject = new String(subject.substring(3).trim());
                    } else if (subject.toLowerCase().startsWith("fwd:")) {
                        subject = new String(subject.substring(4).trim());
                    }

                    subject = new String(String.valueOf("Re: ").concat(String.valueOf(subject)));
                    break;
                case Compose.FORWARDMSG:
                    if (subject.toLowerCase().startsWith("re:")) {
                        subject = new String(subject.substring(3).trim());
                    } else if (subject.toLowerCase().startsWith("fwd:")) {
                        subject = new String(subject.substring(4).trim());
                    }

                    subject = new String(String.valueOf("Fwd: ").concat(String.valueOf(subject)));
                    break;
            }

            subjectField.setText(subject);

            if (msgtype == Compose.REPLYMSG) {
                boolean go = true;

                // When ReplyAddress applies and returns true, the Reply-To/From fallback below is
                // skipped.
                if (ReplyAddress.qualifies(pop)) {
                    ReplyAddress reply = new ReplyAddress(this, pop, toField);
                    go = !reply.getReturn();
                }

                if (go) {
                    // The reply goes to Reply-To, or to From when Reply-To is blank.
                    toField.setText(pop.getHeader("reply-to"));

                    if (toField.getText().trim().length() == 0) {
                        toField.setText(pop.getHeader("from"));
                    }
                }
            } else if (msgtype == Compose.EDITMSG) {
                // Edits restore every recipient header in the prefixed form setupAddresses reads.
                toField.setText(collectAddresses(pop));
            }

            switch (msgtype) {
                case Compose.REPLYMSG:
                    if (persona != null) {
                        textArea.setText(resolvePreface(persona, pop, persona.getReplyPref()));
                    }

                    // The original text goes into the read-only quote pane; the caret is set to 0
                    // so the pane shows its start.
                    quoteArea.append(pop.getLineText(parent, reffile));
                    x = quoteArea.getText();
                    quoteArea.setText(x);
                    quoteArea.setCaretPosition(0);
                    break;
                case Compose.FORWARDMSG:
                    if (persona != null) {
                        textArea.setText(resolvePreface(persona, pop, persona.getForwardPref()));
                    }

                    // Forwarded messages include the original headers only when the FORWARDHDRS
                    // setting is true.
                    if (Boolean.valueOf(parent.getProfile().ReadString(SettingsGeneral.SAVEGENERAL, SettingsGeneral.FORWARDHDRS, "false"))) {
                        textArea.append(pop.getHeaders());
                        textArea.append("\n");
                    }

                    textArea.append(pop.getLineText(parent, reffile));
                    break;
                case Compose.BOUNCEMSG:
                case Compose.EDITMSG:
                    // Bounces and edits copy the stored body unchanged into the text area.
                    textArea.append(pop.readBody(reffile));
                    break;
            }

            /**
             * See if there are any headers such as MIME-Version and Content-
             * that were not originally parsed out that should be put back.
             */

            if (msgtype == Compose.EDITMSG || msgtype == Compose.BOUNCEMSG) {
                String line = null;

                for (int i = 0; i < pop.getHeaderSize(); i++) {
                    line = pop.getHeader(i);

                    if (line.toLowerCase().startsWith("mime-version:") || line.toLowerCase().startsWith("content-")) {
                        extraHeader.addElement(line);
                    }
                }

                // Attachments cannot be changed while MIME headers are carried over.
                if (extraHeader.size() > 0) {
                    attachButton.setEnabled(false);
                    delattButton.setEnabled(false);
                    attachChoice.setEnabled(false);
                }
            }
        }

        // The text listener is added last, and changeCnt skips its first event, so loading the
        // body is not counted as an edit.
        positionTextArea();
        startAutoSave();
        textArea.addTextListener(this);
        setComposeTitle();
        text.setText("");
    }

    /**
     * Builds "To: a,cc: b,bcc: c,news: d" from the To, cc, bcc and newsgroups headers, in that
     * order.
     */
    private String collectAddresses(PopFileProcedure pop) {

        String text = "";
        Vector vector = null;

        vector = Last15.parseAddresses(pop.getHeader("to"));

        if (vector != null) {
            for (int i = 0; i < vector.size(); i++) {
                if (text.length() > 0) {
                    text = text.concat(",");
                }

                text = text.concat(String.valueOf("To: ").concat(String.valueOf(((String) vector.elementAt(i)))));
            }
        }

        vector = Last15.parseAddresses(pop.getHeader("cc"));

        if (vector != null) {
            for (int i = 0; i < vector.size(); i++) {
                if (text.length() > 0) {
                    text = text.concat(",");
                }

                text = text.concat(String.valueOf("cc: ").concat(String.valueOf(((String) vector.elementAt(i)))));
            }
        }

        vector = Last15.parseAddresses(pop.getHeader("bcc"));

        if (vector != null) {
            for (int i = 0; i < vector.size(); i++) {
                if (text.length() > 0) {
                    text = text.concat(",");
                }

                text = text.concat(String.valueOf("bcc: ").concat(String.valueOf(((String) vector.elementAt(i)))));
            }
        }

        vector = Last15.parseAddresses(pop.getHeader("newsgroups"));

        if (vector != null) {
            for (int i = 0; i < vector.size(); i++) {
                if (text.length() > 0) {
                    text = text.concat(",");
                }

                text = text.concat(String.valueOf("news: ").concat(String.valueOf(((String) vector.elementAt(i)))));
            }
        }

        return (text);
    }

    /**
     * Moves the caret to the start, so a preface is followed by the text typed after it... no:
     * typing starts before the preface.
     */
    private void positionTextArea() {
        textArea.setCaretPosition(0);
    }

    /**
     * Replaces {term} placeholders with the date, time, persona sender or a header of the message.
     */
    public static String resolvePreface(Persona persona, PopFileProcedure pop, String text) {

        String preface = "";
        String term = "";
        int begin = 0;
        int spot = -1;
        int spot1 = -1;

        // Only when a '{' has a later '}' is any substitution done; otherwise the text is returned
        // unchanged.
        spot = text.indexOf('{');

        if (spot >= 0) {
            spot1 = text.indexOf('}', spot + 1);
        }

        if (spot1 > 0) {
            while (spot1 >= 0) {
                if (spot > begin) {
                    preface = new String(String.valueOf(preface).concat(String.valueOf(text.substring(begin, spot))));
                }

                term = new String(text.substring(spot + 1, spot1));

                // {today}, {date} and {from} without a source message, and {time}, give the date,
                // time and persona From. With a source message, any other term is that header's
                // value, {date} included. Without one, unknown terms vanish: "Hi {x}!" gives "Hi
                // !".
                if ((term.equalsIgnoreCase("today")) || (term.equalsIgnoreCase("date") && pop == null)) {
                    preface = new String(String.valueOf(preface).concat(String.valueOf(getDate())));
                } else if (term.equalsIgnoreCase("time")) {
                    preface = new String(String.valueOf(preface).concat(String.valueOf(getTime())));
                } else if (term.equalsIgnoreCase("from") && pop == null) {
                    preface = new String(String.valueOf(preface).concat(String.valueOf(persona.getFrom())));
                } else if (pop != null) {
                    preface = new String(String.valueOf(preface).concat(String.valueOf(pop.getHeader(term))));
                }

                begin = spot1 + 1;
                // The next search starts at the closing brace; a '{' with no '}' after it ends the
                // loop, and the rest is copied literally.
                spot = text.indexOf('{', spot1);

                if (spot >= 0) {
                    spot1 = text.indexOf('}', spot + 1);
                } else {
                    spot1 = -1;
                }
            }

            preface = new String(String.valueOf(preface).concat(String.valueOf(text.substring(begin))));
        } else {
            preface = new String(text);
        }

        return (preface);
    }

    /**
     * Same placeholder scan, but every term other than today and time is read from the first
     * headers lines of vector through findHeader.
     */
    public static String resolvePreface(Persona persona, Vector vector, int headers, String text) {

        String preface = "";
        String term = "";
        int begin = 0;
        int spot = -1;
        int spot1 = -1;

        spot = text.indexOf('{');

        if (spot >= 0) {
            spot1 = text.indexOf('}', spot + 1);
        }

        if (spot1 > 0) {
            while (spot1 >= 0) {
                if (spot > begin) {
                    preface = new String(String.valueOf(preface).concat(String.valueOf(text.substring(begin, spot))));
                }

                term = new String(text.substring(spot + 1, spot1));

                if (term.equalsIgnoreCase("today")) {
                    preface = new String(String.valueOf(preface).concat(String.valueOf(getDate())));
                } else if (term.equalsIgnoreCase("time")) {
                    preface = new String(String.valueOf(preface).concat(String.valueOf(getTime())));
                } else {
                    preface = new String(String.valueOf(preface).concat(String.valueOf(findHeader(vector, headers, term))));
                }

                begin = spot1 + 1;
                spot = text.indexOf('{', spot1);

                if (spot >= 0) {
                    spot1 = text.indexOf('}', spot + 1);
                } else {
                    spot1 = -1;
                }
            }

            preface = new String(String.valueOf(preface).concat(String.valueOf(text.substring(begin))));
        } else {
            preface = new String(text);
        }

        return (preface);
    }

    /**
     * Returns the trimmed value after the colon of the first line among the first end lines that
     * starts with term plus ":"; both are lowercased, so the match ignores case.
     * Returns "" when nothing matches.
     */
    private static String findHeader(Vector vector, int end, String term) {

        int spot = 0;
        String text = "";
        String line = "";

        for (int i = 0; i < end; i++) {
            line = (String) vector.elementAt(i);

            if (line.toLowerCase().startsWith(String.valueOf(term.toLowerCase()).concat(String.valueOf(":")))) {
                spot = line.indexOf(':');
                text = new String(line.substring(spot + 1).trim());
                break;
            }
        }

        return (text);
    }

    /**
     * Builds a two-digit day, a three-letter month and a two-digit year; day 5 of the third month
     * gives "05 Mar" followed by the padded year.
     */
    public static String getDate() {

        String val = "";
        Calendar date = Calendar.getInstance();

        val = new String(String.valueOf(String.valueOf(String.valueOf(String.valueOf(String.valueOf("").concat(String.valueOf(Pad(date.get(Calendar.DAY_OF_MONTH))))).concat(String.valueOf(" "))).concat(String.valueOf(findMonth(date.get(Calendar.MONTH) + 1)))).concat(String.valueOf(" "))).concat(String.valueOf(Pad(date.get(Calendar.YEAR) % 100))));

        return (val);
    }

    /**
     * Produces 24-hour HH:MM:SS. HOUR runs 0 to 11 and PM adds 12, so 3 PM gives 15 and noon, HOUR
     * 0, gives 12.
     */
    public static String getTime() {

        String val = "";
        Calendar date = Calendar.getInstance();
        int hr = date.get(Calendar.HOUR);

        if (date.get(Calendar.AM_PM) == Calendar.PM && hr < 12) {
            hr += 12;
        }

        val = new String(String.valueOf(String.valueOf(String.valueOf(String.valueOf(String.valueOf("").concat(String.valueOf(Pad(hr)))).concat(String.valueOf(":"))).concat(String.valueOf(Pad(date.get(Calendar.MINUTE))))).concat(String.valueOf(":"))).concat(String.valueOf(Pad(date.get(Calendar.SECOND)))));

        return (val);
    }

    /**
     * Maps month 1 to 12 to its abbreviation, and anything else to null.
     */
    public static String findMonth(int val) {

        String mon[] = { "Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec" };

        if (val > 0 && val < 13) {
            return (mon[val - 1]);
        } else {
            return (null);
        }
    }

    /**
     * Pads 0 to 9 to two digits, so 7 gives "07" and 12 gives "12".
     */
    public static String Pad(int val) {

        String text = null;

        if (val > 9) {
            text = new String(String.valueOf("").concat(String.valueOf(val)));
        } else {
            text = new String(String.valueOf("0").concat(String.valueOf(val)));
        }

        return (text);
    }

    /**
     * Writes "x,y,width,height," to the profile; the trailing comma is needed because
     * restorePosition reads each value up to a comma.
     */
    public void storePosition(Frame frame, Profile profile, String key, String label) {

        Point point = new Point(frame.getLocation());
        Dimension dim = new Dimension(frame.getSize());
        String text = new String(String.valueOf(String.valueOf(String.valueOf(String.valueOf(String.valueOf(String.valueOf(String.valueOf(point.x).concat(String.valueOf(","))).concat(String.valueOf(point.y))).concat(String.valueOf(","))).concat(String.valueOf(dim.width))).concat(String.valueOf(","))).concat(String.valueOf(dim.height))).concat(String.valueOf(",")));
        profile.WriteString(key, label, text);
    }

    /**
     * Parses "x,y,width,height,"; the bounds are applied and true returned only when all four
     * values were read. "10,20,500,600," places the frame at (10,20) with size 500 by 600.
     */
    public boolean restorePosition(Frame frame, Profile profile, String key, String label) {

        boolean ret_code = false;
        String text = new String(profile.ReadString(key, label, ""));
        String val = new String("");
        int start = 0;
        int x = 0;
        int y = 0;
        int cx = 0;
        int cy = 0;

        if (text.length() > 0) {
            int spot = text.indexOf(',', start);

            if (spot >= 0) {
                val = new String(text.substring(start, spot));
                text = new String(text.substring(spot + 1));
                x = Integer.parseInt(val);
            }

            spot = text.indexOf(',', start);

            if (spot >= 0) {
                val = new String(text.substring(start, spot));
                text = new String(text.substring(spot + 1));
                y = Integer.parseInt(val);
            }

            spot = text.indexOf(',', start);

            if (spot >= 0) {
                val = new String(text.substring(start, spot));
                text = new String(text.substring(spot + 1));
                cx = Integer.parseInt(val);
            }

            spot = text.indexOf(',', start);

            if (spot >= 0) {
                val = new String(text.substring(start, spot));
                text = new String(text.substring(spot + 1));
                cy = Integer.parseInt(val);
                ret_code = true;
                frame.setLocation(x, y);
                frame.setSize(cx, cy);
            }
        }

        return (ret_code);
    }

    /**
     * Trims the text, drops trailing newlines and puts "> " after every newline, then wraps it in
     * a leading "\n> " and a trailing "\n"; "a\nb" becomes "\n> a\n> b\n".
     */
    public String formatQuoteText(String text) {

        boolean quit = false;
        int spot = 0;

        text = new String(text.trim());

        while (text.endsWith("\n")) {
            text = new String(text.substring(0, text.length() - 1));
        }

        while (!quit) {
            spot = text.indexOf((char) 10, spot);

            if (spot >= 0) {
                text = new String(String.valueOf(String.valueOf(text.substring(0, spot + 1)).concat(String.valueOf("> "))).concat(String.valueOf(text.substring(spot + 1))));
                // Moves past the newline just found so the same newline is not matched again.
                spot += 1;
            } else {
                quit = true;
            }
        }

        text = new String(String.valueOf(String.valueOf("\n> ").concat(String.valueOf(text))).concat(String.valueOf("\n")));

        return (text);
    }

    /**
     * Reads the file line by line, adding "\n" after each line. A missing file, or one
     * PopFileReader cannot open, gives "".
     */
    public static String readFile(File file) {

        StringBuffer text = new StringBuffer(1024);
        PopFileReader in = null;
        String line = null;

        text.setLength(0);

        if (file.exists()) {
            in = new PopFileReader();

            if (in.open(file)) {
                do {
                    line = in.lineIn();

                    if (line != null) {
                        text.append(String.valueOf(line).concat(String.valueOf("\n")));
                    }
                } while (line != null);

                in.close();
            }
        }

        return (text.toString());
    }

    /**
     * Fills the subject, addresses, folder and body from a draft, template or autosave file. cc,
     * bcc and news addresses are appended to the To text with ", cc: " style prefixes, and a blank
     * X-File-To keeps the current folder.
     */
    public void loadDraftFile(File file) {

        PopFileProcedure pop = new PopFileProcedure();

        if (file.exists()) {
            pop.readHeaders(file);

            if (pop.getHeader("x-attachments").length() > 0) {
                loadAttachments(pop);
            }

            subjectField.setText(pop.getHeader("subject").trim());
            String to = new String(pop.getHeader("to"));
            Vector vector;

            if (pop.getHeader("cc").length() > 0) {
                vector = Last15.parseAddresses(pop.getHeader("cc"));

                for (int i = 0; i < vector.size(); i++) {
                    to = new String(String.valueOf(String.valueOf(to).concat(String.valueOf(", cc: "))).concat(String.valueOf((String) vector.elementAt(i))));
                }
            }

            if (pop.getHeader("bcc").length() > 0) {
                vector = Last15.parseAddresses(pop.getHeader("bcc"));

                for (int i = 0; i < vector.size(); i++) {
                    to = new String(String.valueOf(String.valueOf(to).concat(String.valueOf(", bcc: "))).concat(String.valueOf((String) vector.elementAt(i))));
                }
            }

            if (pop.getHeader("newsgroups").length() > 0) {
                vector = Last15.parseAddresses(pop.getHeader("newsgroups"));

                for (int i = 0; i < vector.size(); i++) {
                    to = new String(String.valueOf(String.valueOf(to).concat(String.valueOf(", news: "))).concat(String.valueOf((String) vector.elementAt(i))));
                }
            }

            toField.setText(to);
            String folder = pop.getHeader("x-file-to");

            if (folder.trim().length() > 0) {
                folderField.setText(folder);
            }

            textArea.setText(pop.readBody(file));
            String x = textArea.getText();
            textArea.setText(x);
        }
    }

    /**
     * Sets the encoding from X-Encoding-Style (exactly "UUENCODE" selects UUencode, anything else
     * MIME) and splits X-Attachments at tabs; "a\tb" becomes two entries.
     */
    public void loadAttachments(PopFileProcedure pop) {

        attachChoice.removeAll();
        IDM_ENCODE_UUENCODE.setState(false);
        IDM_ENCODE_MIME.setState(false);

        if (pop.getHeader("x-encoding-style").equals("UUENCODE")) {
            IDM_ENCODE_UUENCODE.setState(true);
        } else {
            IDM_ENCODE_MIME.setState(true);
        }

        String rec = pop.getHeader("x-attachments");
        int spot = 0;

        while (spot >= 0) {
            // The last piece, with no tab, is added and ends the loop because spot is then
            // negative.
            spot = rec.indexOf((char) 9);

            if (spot >= 0) {
                attachChoice.addItem(rec.substring(0, spot));
                rec = new String(rec.substring(spot + 1));
            } else {
                attachChoice.addItem(rec);
            }
        }
    }

    /**
     * Empty override, so this component does nothing extra with its own focus events.
     */
    public void processFocusEvent(FocusEvent e) {}

    public void focusLost(FocusEvent e) {

    }

    /**
     * Focus in the address field stops the focus thread. Focus landing on the hidden tagline
     * control is passed to the quote pane or the text area, so tabbing skips it.
     */
    public void focusGained(FocusEvent e) {
        if (e.getSource() == toField) {
            focusThread.setStop();
        } else if (e.getSource() == tagline && !tagline.isVisible()) {
            if (quoteArea != null) {
                quoteArea.requestFocus();
            } else {
                textArea.requestFocus();
            }
        }
    }

    /**
     * Only body edits count, and the first event after creation is skipped; each later event sets
     * both the exit-prompt and autosave flags.
     */
    public void textValueChanged(TextEvent e) {
        if (e.getSource() == textArea) {
            if (changeCnt > 0) {
                textChanged = true;
                textAutosave = true;
            }
            changeCnt++;
        }
    }

    /**
     * Tab in the subject field moves focus to the body, and the key code is changed to F1 before
     * other handlers see it.
     */
    public void keyPressed(KeyEvent e) {
        if (e.getSource() == subjectField && e.getKeyCode() == KeyEvent.VK_TAB) {
            e.setKeyCode(KeyEvent.VK_F1);
            textArea.requestFocus();
        }
    }

    public void keyReleased(KeyEvent e) {

        if (e.getSource() == toField && e.getKeyCode() == KeyEvent.VK_ENTER) {
            checkAddresses(toField, this, parent);

            if (parent.addrbook != null && parent.addrbook.getFolderName() != null) {
                String fldr = parent.addrbook.getFolderName().trim();

                if (fldr.equalsIgnoreCase("<none>")) {
                    folderField.setText("");
                } else if (fldr.length() > 0) {
                    folderField.setText(parent.addrbook.getFolderName());
                }

                parent.addrbook.setFolderName(null);
            }
        } else if (e.getSource() == subjectField && e.getKeyCode() == KeyEvent.VK_TAB) {
            e.setKeyCode(KeyEvent.VK_F1);
        }
    }

    public void keyTyped(KeyEvent e) {

    }

    public void lostOwnership(Clipboard board, Transferable trans) {

    }

    /**
     * Copies the selection to the system clipboard with the StringSelection as its own owner;
     * returns true only when something non-empty was copied.
     */
    private boolean copy(TextArea text) {

        boolean ret_code = false;
        String str = text.getSelectedText();

        if (str != null) {
            StringSelection s = new StringSelection(str);
            Toolkit.getDefaultToolkit().getSystemClipboard().setContents(s, s);

            if (str.length() > 0) {
                ret_code = true;
            }
        }

        return (ret_code);
    }

    /**
     * Removes the selection only after it was copied.
     */
    private void cut(TextArea text) {
        if (copy(text)) {
            text.replaceRange("", text.getSelectionStart(), text.getSelectionEnd());
        }
    }

    /**
     * Takes the first offered flavor that equals stringFlavor and not plainTextFlavor. The text
     * replaces the selection, or is inserted at the caret when nothing is selected.
     */
    private void paste(TextArea text) {

        Transferable trans = Toolkit.getDefaultToolkit().getSystemClipboard().getContents(this);
        String str = null;

        if (trans != null) {
            DataFlavor[] flavor = trans.getTransferDataFlavors();

            for (int i = 0; i < flavor.length; i++) {
                if (!flavor[i].equals(DataFlavor.plainTextFlavor) && flavor[i].equals(DataFlavor.stringFlavor)) {
                    try {
                        str = (String) trans.getTransferData(flavor[i]);
                    } catch (UnsupportedFlavorException e) {
                        System.out.println(e.toString());
                    } catch (IOException e) {
                        System.out.println(e.toString());
                    }

                    break;
                }
            }

            if (str != null) {
                String txt = text.getSelectedText();

                if (txt != null && txt.length() > 0) {
                    text.replaceRange(str, text.getSelectionStart(), text.getSelectionEnd());
                } else {
                    text.insert(str, text.getCaretPosition());
                }
            }
        }
    }

    /**
     * Reads the clipboard like paste, lets pasteNewsItem pull out a news article's body and set
     * the fields, and inserts it with "> " on each line between newlines.
     */
    private void pasteQuoted(TextArea text) {

        Transferable trans = Toolkit.getDefaultToolkit().getSystemClipboard().getContents(this);
        String str = null;

        if (trans != null) {
            DataFlavor[] flavor = trans.getTransferDataFlavors();

            for (int i = 0; i < flavor.length; i++) {
                if (!flavor[i].equals(DataFlavor.plainTextFlavor) && flavor[i].equals(DataFlavor.stringFlavor)) {
                    try {
                        str = (String) trans.getTransferData(flavor[i]);
                    } catch (UnsupportedFlavorException e) {
                        System.out.println(e.toString());
                    } catch (IOException e) {
                        System.out.println(e.toString());
                    }

                    break;
                }
            }

            if (str != null && str.length() > 0) {
                str = formatQuoteString(pasteNewsItem(str, text));
                str = new String(String.valueOf(String.valueOf("\n").concat(String.valueOf(str))).concat(String.valueOf("\n")));
                String txt = text.getSelectedText();

                if (txt != null && txt.length() > 0) {
                    text.replaceRange(str, text.getSelectionStart(), text.getSelectionEnd());
                } else {
                    text.insert(str, text.getCaretPosition());
                }
            }
        }
    }

    /**
     * Removes trailing spaces and line breaks, then puts "> " at the start and after every
     * newline; "a\nb\n" becomes "> a\n> b".
     */
    private String formatQuoteString(String str) {

        int spot = -1;

        while (str.length() > 0 && (str.charAt(str.length() - 1) == ' ' || str.charAt(str.length() - 1) == '\n' || str.charAt(str.length() - 1) == '\r')) {
            str = new String(str.substring(0, str.length() - 1));
        }

        str = new String(String.valueOf("> ").concat(String.valueOf(str)));

        do {
            if (spot < 0) {
                spot = str.indexOf((char) 10);
            } else {
                spot = str.indexOf((char) 10, spot);
            }

            if (spot >= 0) {
                spot++;
                str = new String(String.valueOf(String.valueOf(str.substring(0, spot)).concat(String.valueOf("> "))).concat(String.valueOf(str.substring(spot))));
            }
        } while (spot >= 0);

        return (str);
    }

    /**
     * Takes the subject, newsgroups and message id of a pasted news article and returns its body.
     */
    private String pasteNewsItem(String str, TextArea textarea) {

        int spot;
        int headers;
        Vector vector;
        String text;
        StringBuffer sb;

        // Applies only to text with a "subject:" line at the start or after a newline; any other
        // text is returned unchanged.
        if (str.toLowerCase().startsWith("subject:") || str.toLowerCase().indexOf("\nsubject:") >= 0) {
            // When this marker text is present, the text is cut down to start at "Subject:" and to
            // end before the marker and the last dashed separator line before it.
            spot = str.indexOf("<<\nPrevious\nArticle");

            if (spot > 0) {
                spot = str.indexOf("Subject:");
                str = new String(str.substring(spot));
                spot = str.indexOf("<<\nPrevious\nArticle");

                if (spot > 0) {
                    str = new String(str.substring(0, spot));
                    spot = str.lastIndexOf("\n---------------------------");

                    if (spot > 0) {
                        str = new String(str.substring(0, spot));
                    }
                }
            }

            while (str.length() > 0 && (str.charAt(0) == ' ' || str.charAt(0) == '\r' || str.charAt(0) == '\n' || str.charAt(0) == '\t')) {
                str = new String(str.substring(1));
            }

            // Splits into lines and finds the blank line that ends the header block; -1 means no
            // subject header came before a blank line.
            vector = parseText(str);
            headers = findHeaders(vector);

            if (headers > 0) {
                text = null;

                for (int i = 0; i < headers; i++) {
                    text = (String) vector.elementAt(i);

                    // Header lines starting with '[' are skipped. Subject gets "Re: " unless it
                    // already starts with re: or fwd:, Newsgroups fills the addresses, and
                    // Message-ID becomes the References value.
                    if (text.charAt(0) != '[') {
                        if (text.toLowerCase().startsWith("subject:")) {
                            text = colonText(text);

                            if (!text.toLowerCase().startsWith("re:") && !text.toLowerCase().startsWith("fwd:")) {
                                text = new String(String.valueOf("Re: ").concat(String.valueOf(text)));
                            }

                            subjectField.setText(text);
                        } else if (text.toLowerCase().startsWith("newsgroups:")) {
                            toField.setText(getNewsGroups(vector, i));
                        } else if (text.toLowerCase().startsWith("message-id:")) {
                            text = colonText(text);
                            ref = new String(text);
                        }
                    }
                }

                // The reply preface is inserted only into an empty body, with its placeholders
                // filled from the pasted headers.
                if (textarea.getText().length() == 0 && persona != null) {
                    textArea.setText(resolvePreface(persona, vector, headers, persona.getReplyPref()));
                    textArea.setCaretPosition(Math.max(0, textArea.getText().length() - 1));
                }

                sb = new StringBuffer(1024);

                // The body is every line after the blank separator line, each still ending with
                // its newline.
                for (int i = (headers + 1); i < vector.size(); i++) {
                    sb.append((String) vector.elementAt(i));
                }

                str = sb.toString();
            }
        }

        return (str);
    }

    /**
     * Returns the trimmed text after the first colon, when that colon is not at position 0, cut at
     * the first line break; "Subject: Hi\r\n" gives "Hi".
     */
    public static String colonText(String text) {

        int spot = text.indexOf(':');

        if (spot > 0) {
            text = new String(text.substring(spot + 1).trim());
        }
        text = trimCR(text);

        return (text);
    }

    /**
     * Cuts at the first carriage return, or when there is none at the first newline.
     */
    public static String trimCR(String text) {

        int spot = text.indexOf((char) 13);

        if (spot < 0) {
            spot = text.indexOf((char) 10);
        }

        if (spot >= 0) {
            text = new String(text.substring(0, spot));
        }

        return (text);
    }

    /**
     * Collects the Newsgroups value and its continuation lines, stopping at a blank line, a line
     * starting with '[' or a new header line. Each parsed group becomes "news: group", joined with
     * commas.
     */
    private String getNewsGroups(Vector vector, int start) {

        StringBuffer sb = new StringBuffer(500);
        boolean quit = false;
        String text = null;
        int cnt = start;
        Vector avector;

        while (!quit) {
            text = (String) vector.elementAt(cnt);

            if (cnt == start) {
                text = colonText(text);
                sb.append(text.trim());
            } else {
                text = trimCR(text);

                if (text.trim().length() == 0 || text.charAt(0) == '[' || SendItem.isHeaderLine(text)) {
                    quit = true;
                } else {
                    sb.append(text.replace('\t', ' ').trim());
                }
            }

            cnt++;
        }

        avector = Last15.parseAddresses(sb.toString());
        sb = null;
        sb = new StringBuffer(1024);

        for (int i = 0; i < avector.size(); i++) {
            if (i > 0) {
                sb.append(',');
            }

            sb.append(String.valueOf("news: ").concat(String.valueOf(((String) avector.elementAt(i)))));
        }

        return (sb.toString());
    }

    /**
     * Splits into lines that keep their trailing "\n"; only the last piece has none. "a\nb" gives
     * "a\n" and "b".
     */
    private Vector parseText(String str) {

        Vector vector = new Vector<>();
        int spot = -1;
        int spot1 = 0;

        do {
            if (spot1 == 0) {
                spot = str.indexOf((char) 10);
            } else {
                spot = str.indexOf((char) 10, spot1);
            }

            if (spot >= 0) {
                spot++;
                vector.addElement(str.substring(spot1, spot));
            } else {
                vector.addElement(str.substring(spot1));
            }

            spot1 = spot;
        } while (spot >= 0);

        return (vector);
    }

    /**
     * Trims each line in place up to and including the first blank line. Returns that line's index
     * when a subject: line came before it, otherwise -1; for "Subject: x", "From: y", "", "body"
     * it returns 2.
     */
    private int findHeaders(Vector vector) {

        boolean subject = false;
        int headers = -1;
        String text = null;

        for (int i = 0; i < vector.size(); i++) {
            text = ((String) vector.elementAt(i)).trim();
            vector.setElementAt(text, i);

            if (text.toLowerCase().startsWith("subject:")) {
                subject = true;
            } else if (text.trim().length() == 0) {
                if (subject) {
                    headers = i;
                }

                break;
            }
        }

        return (headers);
    }
}
