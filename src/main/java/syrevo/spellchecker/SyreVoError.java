/*
 * Modal dialog that presents one misspelled word with its suggestions, built from a WordBundle,
 * and hands every decision back to a SyreVoChecker. It uses the older AWT handleEvent model rather
 * than listeners. List selection fills the word field, and each button applies its edit through
 * the checker and then calls resumeChecking. Window moves are reported through setErrPos, so a
 * later dialog can be created at the same place. run() highlights the word and shows the dialog,
 * so it can be run on another thread or called directly.
 */
package syrevo.spellchecker;

import java.awt.Button;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Event;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.List;
import java.awt.TextArea;
import java.awt.TextField;

/*
 *
 * syrevo.spellchecker
 *
 * This dialog alerts the user of a mispelled word, and presents
 * the user with several options.
 *
 */
public class SyreVoError extends Dialog implements Runnable {

    public TextInfo textInfo;		// Reference to textInfo object
    public TextArea text;		// Reference to textArea object on applet
    public String checkWord;		// The currently mispelled word
    /**
     * Character offset of the word in text. run() selects from here for checkWord.length()
     * characters.
     */
    public int errorPos;                // Position of the mispelled word
    /**
     * Last location reported to the checker. The default branch of handleEvent compares against it
     * to detect moves that arrive without WINDOW_MOVED.
     */
    private int xPosition;		// Spatial position
    private int yPosition;		// Spatial position
    public TextField wordField;
    public Button replace;
    public Label suggestionsLabel;
    public Button replaceAll;
    public List suggList;
    public Button ignore;
    public Button ignoreAll;
    public Button learnButton;
    public Button stopButton;
    public SyreVoChecker jsc;

    /**
     * The constructor
     * @param f: The parent frame
     * @param text: textArea of applet
     * @param wordBundle: mispelled word and its position
     * @param suggestions: array of possible replacements
     * @param textInfo: textInfo object for this application
     * @param xPos: x coordinate of dialog (if recreating)
     * @param yPos: y coordinate of dialog (if recreating)
     * @param jsc: reference to the spell checker
     */
    public SyreVoError(Frame f,
		       TextArea text,
		       WordBundle wordBundle,
		       String[] suggestions,
		       TextInfo textInfo,
		       int xPos,
		       int yPos,
		       SyreVoChecker jsc) {
	// Modal, so show() in run() blocks until the dialog is closed.
	super(f, "Spell Checker - Error Detected", true);
	this.text = text;
	this.checkWord = wordBundle.word;
	this.textInfo = textInfo;
	this.errorPos = wordBundle.position;
	this.jsc = jsc;

	setBackground(Color.lightGray);

	// Same fixed 9-row, 8-column grid with zero weights as in SyreVoCheck. Row 8 holds no
	// component here.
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
 
	// 20 columns wide, prefilled with the misspelled word.
	wordField = new TextField(checkWord, 20);
	add(wordField);
	replace = new Button();
	replace.setLabel("Replace");
	add(replace);
	suggestionsLabel = new Label();
	suggestionsLabel.setFont(new Font("Helvetica", Font.PLAIN, 12));
	suggestionsLabel.setText("Suggestions:");
	add(suggestionsLabel);
	replaceAll = new Button();
	replaceAll.setLabel("Replace All");
	add(replaceAll);
	suggList = new List(4, false);
	suggList.setBackground(Color.white);
	// suggestions must not be null, since its length is read. A null entry ends the list early.
	if(suggestions.length>0) {
	    for(int j=0; j<suggestions.length; j++) {
		if(suggestions[j] == null)
		    break;
		suggList.addItem(suggestions[j]);
	    }
	}
	add(suggList);
	ignore = new Button();
	ignore.setLabel("Ignore");
	add(ignore);
	ignoreAll = new Button();
	ignoreAll.setLabel("Ignore All");
	add(ignoreAll);
	learnButton = new Button();
	learnButton.setLabel("Learn");
	add(learnButton);
	stopButton = new Button();
	stopButton.setLabel("Stop");
	add(stopButton);

	GridBagConstraints con = new GridBagConstraints();
	reset(con);
	con.gridx			= 2;
	con.gridy			= 2;
	con.gridwidth			= 2;
	con.anchor			=
	    GridBagConstraints.CENTER;
	con.fill			=
	    GridBagConstraints.HORIZONTAL;
	grid.setConstraints(wordField, con);
	reset(con);
	con.gridx			= 5;
	con.gridy			= 2;
	con.anchor			=
	    GridBagConstraints.CENTER;
	con.fill			=
	    GridBagConstraints.HORIZONTAL;
	grid.setConstraints(replace, con);
	reset(con);
	con.gridx			= 1;
	con.gridy			= 3;
	con.gridwidth			= 2;
	con.anchor			=
	    GridBagConstraints.WEST;
	con.fill			=
	    GridBagConstraints.NONE;
	grid.setConstraints(suggestionsLabel, con);
	reset(con);
	con.gridx			= 5;
	con.gridy			= 3;
	con.anchor			= 
	    GridBagConstraints.CENTER;
	con.fill			= 
	    GridBagConstraints.HORIZONTAL;
	grid.setConstraints(replaceAll, con);
	reset(con);
	con.gridx			= 2;
	con.gridy			= 4;
	con.gridwidth			= 2;
	con.gridheight			= 4;
	con.anchor			= 
	    GridBagConstraints.CENTER;
	con.fill			= 
	    GridBagConstraints.BOTH;
	grid.setConstraints(suggList, con);
	reset(con);
	con.gridx			= 5;
	con.gridy			= 4;
	con.anchor			=
	    GridBagConstraints.CENTER;
	con.fill			=
	    GridBagConstraints.HORIZONTAL;
	grid.setConstraints(ignore, con);
	reset(con);
	con.gridx			= 5;
	con.gridy			= 5;
	con.anchor			= 
	    GridBagConstraints.CENTER;
	con.fill			=
	    GridBagConstraints.HORIZONTAL;
	grid.setConstraints(ignoreAll, con);
	reset(con);
	con.gridx			= 5;
	con.gridy			= 6;
	con.anchor			= 
	    GridBagConstraints.CENTER;
	con.fill			= 
	    GridBagConstraints.HORIZONTAL;
	grid.setConstraints(learnButton, con);
	reset(con);
	con.gridx			= 5;
	con.gridy			= 7;
	con.anchor			= 
	    GridBagConstraints.CENTER;
	con.fill			= 
	    GridBagConstraints.HORIZONTAL;
	grid.setConstraints(stopButton, con);

	setLayout(grid);

	// Validate the content for displaying
	pack();
	
	// (0,0) means no saved position. The dialog is centred, and the checker is told where it ended
	// up so the next error dialog opens there. Any other pair is used as given, so a saved
	// position of exactly (0,0) is centred again.
	if(xPos == 0 && yPos == 0) {
	    // Center the dialog on screen/parent
	    j_util.centerDialog(this, f);
	    // Notify the spell checker
	    jsc.setErrPos(getLocation());
	} else
	    // Position the dialog w.r.t. user spec
	    setLocation(xPos, yPos);
	// Recorded after positioning, so the first event of another type does not report a move.
	xPosition	= getLocation().x;
	yPosition	= getLocation().y;
    }      
    
    /**
     * Runnable interface implementation
     */
    public void run() {
	// The word is highlighted before show(), because show() on this modal dialog blocks.
	text.select(errorPos, errorPos + checkWord.length());
	show();
    }
    
    /**
     * Handle user interaction events
     */
    public boolean handleEvent(Event evt) {
	// Every case falls through to super.handleEvent, so these events are never reported as
	// consumed here.
	switch(evt.id) {
	case Event.WINDOW_MOVED:
	    // Notify the spell checker of the new position
	    jsc.setErrPos(getLocation());
	    break;
	    // Listbox selection
	case Event.LIST_SELECT:
	    wordField.setText(suggList.getSelectedItem());
	    break;
	case Event.ACTION_EVENT:
	    // Ignore only collapses the selection to the word's start and resumes. The text is not
	    // changed.
	    if(evt.target == ignore) {
		text.select(errorPos, errorPos);
		jsc.resumeChecking();
	    } else if(evt.target == suggList) {
		wordField.setText(suggList.getSelectedItem());
		// Replacements move the checker's position back to the word's start and mark the text for
		// checking before replacing, as the Replace button does.
		textInfo.curPos = errorPos;
		textInfo.setWordsToCheck(true);
		jsc.replaceSingle(checkWord,
				  wordField.getText());
		jsc.resumeChecking();
	    } else if(evt.target == ignoreAll) {
		jsc.addIgnore(checkWord);
		jsc.resumeChecking();
	    } else if(evt.target == replace) {
		textInfo.curPos = errorPos;
		textInfo.setWordsToCheck(true);
		jsc.replaceSingle(checkWord,
				  wordField.getText());
		jsc.resumeChecking();
	    } else if(evt.target == replaceAll) {
		textInfo.curPos = errorPos;
		textInfo.setWordsToCheck(true);
		jsc.replaceAll(checkWord,
			       wordField.getText());
		jsc.resumeChecking();
	    } else if(evt.target == learnButton) {
		jsc.addLearned(checkWord);
		jsc.resumeChecking();
	    } else if(evt.target == stopButton) {
		// Stop sets the stopped flag and then resumes like every other action.
		jsc.setStopped(true);
		jsc.resumeChecking();
	    }
	    break;
	// Catches location changes that arrive with other event types, and reports each new position
	// once.
	default:
	    // Track position of dialog
	    if(getLocation().x != xPosition ||
	       getLocation().y != yPosition) {
		// Notify the spell checker
		jsc.setErrPos(getLocation());
		xPosition	= getLocation().x;
		yPosition	= getLocation().y;
	    }
	    break;
	}
	return super.handleEvent(evt);
    }
    
    /**
     * Reset grid bag constraints object
     * @param con: Constraints reference to be reset
     */
    private void reset(GridBagConstraints con) {
	// Restores the GridBagConstraints defaults with a fresh Insets, so settings from the previous
	// component do not leak into the next.
	con.gridx			= GridBagConstraints.RELATIVE;
	con.gridy			= GridBagConstraints.RELATIVE;
	con.gridwidth			= 1;
	con.gridheight			= 1;
	con.weightx			= 0.0;
	con.weighty			= 0.0;
	con.anchor			=
	    GridBagConstraints.CENTER;
	con.fill			=
	    GridBagConstraints.NONE;
	con.insets			=
	    new Insets(0, 0, 0, 0);
	con.ipadx			= 0;
	con.ipady			= 0;
    }
    
};
