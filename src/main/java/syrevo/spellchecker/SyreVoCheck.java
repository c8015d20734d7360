/*
 * Modal spell-check dialog that walks a SyreVoToolkit through its text one error at a time. The
 * constructor takes the TextInfo and TextArea from the toolkit, builds the controls and runs a
 * first check. Only then does it call show(), so the first error is already loaded when the dialog
 * appears. Every user choice (ignore, replace, learn and so on) applies its edit through the
 * toolkit and then calls runCheck again to reach the next error. Stop sets quitChecking and
 * disposes the dialog. The waiting flag is shared with the check thread through setWaiting and
 * isWaiting.
 */
package syrevo.spellchecker;

import java.awt.Button;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.List;
import java.awt.TextArea;
import java.awt.TextField;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowEvent;

/*
 *
 * syrevo.spellchecker
 *
 * The spell check dialog
 *
 */
public class SyreVoCheck extends Dialog implements KeyListener, 
					   ItemListener, 
					   ActionListener {

    // Constants to define size of dialog (width x height)
    static final int CX				= 450;
    /**
     * Client-area size in pixels. initDialog adds the frame insets to both values, but pack()
     * later resizes the dialog from the layout. These values therefore only set the size used for
     * the first placement.
     */
    static final int CY				= 450;

    // Supporting classes
    public TextInfo textInfo;			// Information about the text
    public TextArea usertext;			// Shortcut usertext area
    public Frame frame;				// Shortcut parent frame
    /**
     * Used by Replace All as the position to restart checking from. This class never writes it.
     */
    public int errorPos;			// Position of error
    public TextField wordField;
    public Label suggestionsLabel;
    public Label textLabel;
    public List suggList;
    public Button stopButton;
    public Button ignoreAll;
    public Button learnButton;
    public Button ignore;
    public Button replace;
    public Button replaceAll;
    /**
     * Owns the text and the checking state. Every edit, selection, error position and suggestion
     * lookup in this dialog goes through it.
     */
    public SyreVoToolkit jsc;

    // SpellCheckThread
    public SpellCheckThread thread;

    // Set when the user stops checking
    public boolean quitChecking			= false;

    // Thread pause flag
    public boolean threadwaiting		= false;

    /**
     * Constructor
     * @param frame: Owner frame
     * @param jsc: Reference to main SyreVo component
     */

    public SyreVoCheck(Frame frame, SyreVoToolkit jsc) {
	// Modal, so the show() call at the end of the constructor blocks the caller until the dialog
	// is disposed.
	super(frame, "Spell Checker", true);
	this.jsc = jsc;
	// Read text information
	textInfo = jsc.getTextInfo();
	usertext = jsc.getUserTextArea();
	// Initialize the dialog
	initDialog();
	// Check for mispelled words
	runCheck();
	// Display
	show();
    }

    /**
     * Place all components and grab text
     */
    public void initDialog() {
	// The first size is the fixed client size plus the frame insets, centred on the screen. pack()
	// below replaces this size, and centerDialog re-centres the dialog using the packed size.
	Dimension dim = getToolkit().getScreenSize();
	setSize(getInsets().left + getInsets().right + CX,
		getInsets().top + getInsets().bottom + CY);
	setLocation((dim.width - getSize().width)/2,
		    (dim.height - getSize().height)/2 );

	// 9 rows by 8 columns with fixed pixel sizes. Rows 0-1 and columns 0, 4, 6 and 7 hold no
	// component and act as margins and gaps. All weights are 0, so a larger window keeps the grid
	// centred rather than stretching it.
	GridBagLayout grid = new GridBagLayout();
	int rowHeights[] = new int[9];
	rowHeights[0] = 7;
	rowHeights[1] = 11;
	rowHeights[2] = 2;
	rowHeights[3] = 2;
	rowHeights[4] = 14;
	rowHeights[5] = 8;
	rowHeights[6] = 12;
	rowHeights[7] = 41;
	rowHeights[8] = 14;

	int columnWidths[] = new int[8];
	columnWidths[0] = 4;
	columnWidths[1] = 10;
	columnWidths[2] = 115;
	columnWidths[3] = 72;
	columnWidths[4] = 10;
	columnWidths[5] = 104;
	columnWidths[6] = 8;
	columnWidths[7] = 3;

	double rowWeights[] = new double[9];
	rowWeights[0] = 0.0;
	rowWeights[1] = 0.0;
	rowWeights[2] = 0.0;
	rowWeights[3] = 0.0;
	rowWeights[4] = 0.0;
	rowWeights[5] = 0.0;
	rowWeights[6] = 0.0;
	rowWeights[7] = 0.0;
	rowWeights[8] = 0.0;

	double columnWeights[] = new double[8];
	columnWeights[0] = 0.0;
	columnWeights[1] = 0.0;
	columnWeights[2] = 0.0;
	columnWeights[3] = 0.0;
	columnWeights[4] = 0.0;
	columnWeights[5] = 0.0;
	columnWeights[6] = 0.0;
	columnWeights[7] = 0.0;

	grid.rowHeights = rowHeights;
	grid.columnWidths = columnWidths;
	grid.rowWeights = rowWeights;
	grid.columnWeights = columnWeights;

	// Every interactive control gets this dialog as key listener, so Enter in any of them is
	// turned into an action by keyReleased.
	wordField = new TextField();
	wordField.addKeyListener(this);
	add(wordField);
	replace = new Button();
	replace.setLabel("Replace");
	replace.addActionListener(this);
	replace.addKeyListener(this);
	add(replace);
	suggestionsLabel = new Label();
	suggestionsLabel.setFont(new Font("Helvetica", Font.PLAIN, 12));
	suggestionsLabel.setText("Suggestions:");
	add(suggestionsLabel);
	replaceAll = new Button();
	replaceAll.setLabel("Replace All");
	replaceAll.addActionListener(this);
	replaceAll.addKeyListener(this);
	add(replaceAll);
	// Four visible rows, single selection. As ActionListener, a double-click replaces at once. As
	// ItemListener, a plain selection only copies the word into wordField.
	suggList = new List(4, false);
	suggList.addActionListener(this);
	suggList.addItemListener(this);
	suggList.addKeyListener(this);
	add(suggList);
	ignore = new Button();
	ignore.setLabel("Ignore");
	ignore.addActionListener(this);
	ignore.addKeyListener(this);
	add(ignore);
	ignoreAll = new Button();
	ignoreAll.setLabel("Ignore All");
	ignoreAll.addActionListener(this);
	ignoreAll.addKeyListener(this);
	add(ignoreAll);
	learnButton = new Button();
	learnButton.setLabel("Learn");
	learnButton.addActionListener(this);
	learnButton.addKeyListener(this);
	add(learnButton);
	stopButton = new Button();
	stopButton.setLabel("Stop");
	stopButton.addActionListener(this);
	stopButton.addKeyListener(this);
	add(stopButton);
	textLabel = new Label();
	textLabel.setFont(new Font("Helvetica", Font.PLAIN, 12));
	add(textLabel);

	// Each component starts from reset, so values set for an earlier component do not carry over,
	// such as gridheight 4 for the list.
	GridBagConstraints con = new GridBagConstraints();
	reset(con);
	con.gridx		= 2;
	con.gridy		= 2;
	con.gridwidth		= 2;
	con.anchor		= GridBagConstraints.CENTER;
	con.fill		= GridBagConstraints.HORIZONTAL;
	grid.setConstraints(wordField, con);
	reset(con);
	con.gridx		= 5;
	con.gridy		= 2;
	con.anchor		= GridBagConstraints.CENTER;
	con.fill		= GridBagConstraints.HORIZONTAL;
	grid.setConstraints(replace, con);
	reset(con);
	con.gridx		= 1;
	con.gridy		= 3;
	con.gridwidth		= 2;
	con.anchor		= GridBagConstraints.WEST;
	con.fill		= GridBagConstraints.NONE;
	grid.setConstraints(suggestionsLabel, con);
	reset(con);
	con.gridx		= 5;
	con.gridy		= 3;
	con.anchor		= GridBagConstraints.CENTER;
	con.fill		= GridBagConstraints.HORIZONTAL;
	grid.setConstraints(replaceAll, con);
	reset(con);
	con.gridx		= 2;
	con.gridy		= 4;
	con.gridwidth		= 2;
	con.gridheight		= 4;
	con.anchor		= GridBagConstraints.CENTER;
	con.fill		= GridBagConstraints.BOTH;
	// The list spans rows 4-7, beside the Ignore, Ignore All, Learn and Stop buttons stacked in
	// column 5.
	grid.setConstraints(suggList, con);
	reset(con);
	con.gridx		= 5;
	con.gridy		= 4;
	con.anchor		= GridBagConstraints.CENTER;
	con.fill		= GridBagConstraints.HORIZONTAL;
	grid.setConstraints(ignore, con);
	reset(con);
	con.gridx		= 5;
	con.gridy		= 5;
	con.anchor		= GridBagConstraints.CENTER;
	con.fill		= GridBagConstraints.HORIZONTAL;
	grid.setConstraints(ignoreAll, con);
	reset(con);
	con.gridx		= 5;
	con.gridy		= 6;
	con.anchor		= GridBagConstraints.CENTER;
	con.fill		= GridBagConstraints.HORIZONTAL;
	grid.setConstraints(learnButton, con);
	reset(con);
	con.gridx		= 5;
	con.gridy		= 7;
	con.anchor		= GridBagConstraints.CENTER;
	con.fill		= GridBagConstraints.HORIZONTAL;
	grid.setConstraints(stopButton, con);
	reset(con);
	con.gridx		= 1;
	con.gridy		= 8;
	// Status line across the bottom row. It shows Checking..., Found error... or Spell check
	// completed.
	con.gridwidth		= 8;
	con.anchor		= GridBagConstraints.WEST;
	con.fill		= GridBagConstraints.HORIZONTAL;
	grid.setConstraints(textLabel, con);
	// Installed only after all components are added and constrained. GridBagLayout reads the
	// constraints stored by setConstraints when it lays out, so this order works.
	setLayout(grid);

	// Validate the content for displaying
	pack();
	// Enable events for window closing
	this.enableEvents(java.awt.AWTEvent.WINDOW_EVENT_MASK);
	// Position the dialog on the screen
	centerDialog(this, null);
    }

    /**
     * Close event for dialog
     * @param evt: Window event signaling close
     */
    public void processWindowEvent(WindowEvent evt) {
	// The close box only disposes the dialog. Stop also sets quitChecking and clears the waiting
	// flag.
	if(evt.getID() == WindowEvent.WINDOW_CLOSING)
	    // Close the dialog
	    close();
	else 
	    super.processWindowEvent(evt);
    }

    /**
     * Check through user text for the next mispelled
     * word
     */
    public void runSpellCheck() {
	// Disable the dialog
	enableDialog(false);
	// Controls stay disabled while checkWords searches, so no action can change the text
	// mid-search. They are re-enabled only when an error is found, so after completion only Stop
	// (never disabled) can be used.
	textLabel.setText("Checking...");
	// Check words in text
	if(jsc.checkWords()) {
	    textLabel.setText("Found error...");
	    // The toolkit's current error is highlighted in the text, then its word and suggestions
	    // are copied into the controls.
	    jsc.selectCurrent();
	    loadError();
	    enableDialog(true);
	} else
	    textLabel.setText("Spell check completed.");
    }

    /**
     * Signal thread to wait
     */
    public void waitThread() {
	// Set thread to wait
	setWaiting(true);
	// Loop until thread is restarted
	while (isWaiting())
	    Sleep(500);
    }

    /**
     * Set thread wait state
     * @param val: True iff thread is set to wait
     */
    public synchronized void setWaiting(boolean val) {
	// Cleared by the Stop action, which ends the 500 ms polling loop in waitThread.
	threadwaiting = val;
    }

    /**
     * Determine if thread is waiting
     * @return True iff thread is waiting
     */
    public boolean isWaiting() {
	return threadwaiting;
    }

    /**
     * True sleep method for threads
     * @param time: Time in milliseconds to sleep
     */
    public static void Sleep(long time) {
	// An interrupt ends the sleep early and is only logged, so a polling caller just checks its
	// condition sooner.
	try {
	    Thread.sleep(time);
	} catch (InterruptedException e) {
	    System.out.println("Sleeping interrupted...");
	}
    }

    /**
     * Fill out controls about mispelled word
     */
    public void loadError() {
	// The misspelled word goes into the editable field, so Replace uses it unchanged unless the
	// user edits it or picks a suggestion.
	wordField.setText(jsc.getCheckWord());
	loadSuggestions();
    }

    /**
     * Fill out suggestion list
     */
    public void loadSuggestions() {
	String sugg[] = jsc.getSuggestions();
	// Clear old suggestion list
	suggList.removeAll();
	// A null or empty array leaves the list empty. A null entry ends the list: {"a","b",null,"c"}
	// shows only a and b.
	if(sugg != null && sugg.length>0) {
	    for(int j=0; j <sugg.length; j++) {
		if(sugg[j] == null)
		    break;
		else
		    suggList.addItem(sugg[j]);
	    }
	}
    }

    /**
     * Key pressed event, ignored
     * @param e: Key event
     */
    public void keyPressed(KeyEvent e) {
	
    }

    /**
     * Key released, implement so that when
     * return is pressed, action is generated
     * @param e: Key event
     */
    public void keyReleased(KeyEvent e) {
	// Check if return has been pressed
	if((e.getKeyCode() == e.VK_ENTER)) {
	    // Determine what action to generate (default is replace)
	    Object evt = replace;
	    // Enter on Stop stops checking. Enter anywhere else, including the word field and the
	    // list, is handled as Replace with the current wordField text.
	    if(e.getSource() == stopButton)
		// Stop the checking
		evt = stopButton;
	    // Generate action 
	    ActionEvent ae = new ActionEvent(
					     evt,
					     ActionEvent.ACTION_PERFORMED,
					     "");
	    // Handle action
	    actionPerformed(ae);
	}
    }

    /**
     * Key typed event, ignored
     * @param e: Key event
     */
    public void keyTyped(KeyEvent e) {
	
    }

    /**
     * Respond to actions within the dialog
     * @param e: Action event
     */
    public void actionPerformed(ActionEvent e) {
	// Every branch except Stop ends in runCheck, which has already searched for the next error by
	// the time this method returns.
	if(e.getSource() == ignore) {
	    // Select the current word in the text
	    jsc.selectCurrent();
	    // Continue checking
	    runCheck();
	} else if(e.getSource() == suggList) {
	    // Replace the mispelled word with the chosen suggestion
	    wordField.setText(suggList.getSelectedItem());
	    // A chosen suggestion follows the same path as Replace. The check position moves back to
	    // the error's start, and the text is marked for checking before the replacement.
	    textInfo.curPos = jsc.getErrPos();
	    textInfo.setWordsToCheck(true);
	    jsc.replaceSingle(jsc.getCheckWord(),
			   wordField.getText());
	    jsc.updateUserTextArea(wordField.getText());
	    runCheck();
	} else if(e.getSource() == ignoreAll) {
	    // Add word to ignore list
	    jsc.addIgnore(jsc.getCheckWord());
	    runCheck();
	} else if(e.getSource() == replace) {
	    // Set cursor to front of mispelled word
	    textInfo.curPos = jsc.getErrPos();
	    textInfo.setWordsToCheck(true);
	    jsc.replaceSingle(jsc.getCheckWord(),
			      wordField.getText());
	    jsc.updateUserTextArea(wordField.getText());
	    runCheck();
	} else if(e.getSource() == replaceAll) {
	    // Restarts from errorPos rather than from jsc.getErrPos(), which the single replacements
	    // use.
	    textInfo.curPos = errorPos;
	    textInfo.setWordsToCheck(true);
	    jsc.replaceAll(jsc.getCheckWord(),
			   wordField.getText());
	    jsc.updateUserTextArea(wordField.getText());
	    runCheck();
	} else if(e.getSource() == learnButton) {
	    // Add word to learned list
	    jsc.addLearned(jsc.getCheckWord());
	    runCheck();
	} else if(e.getSource() == stopButton) {
	    // Stop the checking and wrap things up
	    quitChecking = true;
	    // Clearing the flag releases any loop in waitThread before the dialog is disposed.
	    setWaiting(false);
	    close();
	}
    }

    /**
     * Create the check thread and run it to find the next mispelled word
     */
    private void runCheck() {
	// run() is called directly, not start(), so the check runs on the calling thread and runCheck
	// returns only after it finishes. For button actions, that calling thread is the event
	// dispatch thread.
	thread = new SpellCheckThread(this);
	thread.run();
    }

    /**
     * Close the dialog
     */
    private void close() {
	dispose();
    }

    /**
     * Respond to item state change events
     * @param e: Item event
     */
    public void itemStateChanged(ItemEvent e) {
	// check if event's source came from suggestion list
	if(e.getSource() == suggList) {
	    // check if event signaled item selection event
	    if(e.getStateChange() == ItemEvent.SELECTED)
		// Automatically update suggestion
		wordField.setText(suggList.getSelectedItem());
	}
    }

    /**
     * Reset GrideBagConstraint object
     * @param con: Instance of GridBagConstraint to reset
     */
    private void reset(GridBagConstraints con) {
	// Restores every field to the GridBagConstraints defaults, with a fresh Insets so no two
	// constraints share one object.
	con.gridx			= GridBagConstraints.RELATIVE;
	con.gridy			= GridBagConstraints.RELATIVE;
	con.gridwidth			= 1;
	con.gridheight			= 1;
	con.weightx			= 0.0;
	con.weighty			= 0.0;
	con.anchor			= 
	    GridBagConstraints.CENTER;
	con.fill			= GridBagConstraints.NONE;
	con.insets			= new Insets(0, 0, 0, 0);
	con.ipadx			= 0;
	con.ipady			= 0;
    }

    /**
     * Enable/Disable dialog
     * @param val: True if dialog is to be enabled
     */
    public void enableDialog(boolean val) {
	// stopButton is left out, so Stop stays usable during checking and after completion.
	wordField.setEnabled(val);
	suggList.setEnabled(val);
	ignoreAll.setEnabled(val);
	learnButton.setEnabled(val);
	ignore.setEnabled(val);
	replace.setEnabled(val);
	replaceAll.setEnabled(val);
    }      

    /**
     * Center a dialog in the center of another dialog or
     * on the screen (depending if a parent is specified or not
     * @param d: Dialog to display
     * @param f: Parent of dialog, may be null
     */
    public static void centerDialog(Dialog d, Frame f) {
        Dimension         screen;
        int               xPos, yPos, dWidth, dHeight;
	
        // Get the size of the primary screen
        screen = Toolkit.getDefaultToolkit().getScreenSize();
	
        // Uses the dialog's current size, so it must be called after pack() or setSize.
        dWidth  = d.getSize().width;
        dHeight = d.getSize().height;
	
	// Determine if we center w.r.t. screen or a parent frame
	if(f == null) {
	    // Center the dialog on the screen
	    xPos = (screen.width - dWidth)/ 2;
	    yPos = (screen.height - dHeight)/ 2;
	} else {
	    // Center the dialog with respect to the parent frame
	    xPos = f.getLocation().x +
		(f.getSize().width/2 - dWidth/2);
	    // Example: a parent at x 900 with width 400 and a dialog 450 wide gives xPos = 900 + 200 -
	    // 225 = 875.
	    yPos = f.getLocation().y +
		(f.getSize().height/2 - dHeight/2);
	}
	
	// Validate the new dialog location
	if(xPos < 0)
	    xPos = (screen.width - dWidth) / 2;
	// Negative coordinates fall back to centring on the screen. This can still be negative if the
	// dialog is larger than the screen.
	if(yPos < 0)
	    yPos = (screen.height - dHeight) / 2;
	// A dialog running past the right or bottom edge is pulled back to leave a 10-pixel gap. On a
	// 1024-wide screen, xPos 875 with width 450 becomes 1024 - 450 - 10 = 564.
	if(xPos+dWidth > screen.width)
	    xPos = screen.width - dWidth - 10;
	if (yPos+dHeight > screen.height)
	    yPos = screen.height - dHeight - 10;
	// Set the location of the dialog
	d.setBounds(xPos, yPos, dWidth, dHeight);
    }
    
};
