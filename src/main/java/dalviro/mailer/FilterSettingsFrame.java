/*
 * Presents a modal dialog that edits one Filter object in place: the constructor keeps the parent
 * jstreet and the filter, then jbInit copies the filter's fields into the controls, builds a
 * header pane, a condition pane chosen by filter.style ("reg", "list" or "java") and a four-row
 * results pane, and centers the dialog. The dialog is its own listener for every control, so the
 * handlers tell controls apart by e.getSource(), and jbInit and keyReleased also call
 * itemStateChanged directly with ItemEvents they build, to keep dependent controls enabled,
 * cleared and hinted. On OK, valuesOK checks the result rows, then peelOffCommon and the method
 * for the current style write control values back into the same filter, and the dialog disposes
 * only if every step passes. Cancel sets cancelled and disposes, while closing the window disposes
 * without touching the filter.
 */
package dalviro.mailer;

import borland.jbcl.control.ButtonControl;
import borland.jbcl.control.CheckboxControl;
import borland.jbcl.control.ChoiceControl;
import borland.jbcl.control.LabelControl;
import borland.jbcl.control.TextFieldControl;

import java.awt.Button;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.FileDialog;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;

/**
 * Because this one object listens to every control, any new control needs its own e.getSource()
 * branch in actionPerformed or itemStateChanged, and a branch in keyReleased if it should react to
 * the keyboard.
 */
public class FilterSettingsFrame
    extends Dialog
    implements ActionListener, ItemListener, KeyListener, TextListener {

    /**
     * Build GUI and handle layout for the mail Filter facility.
     * The Filter object passed in holds the settings being edited,
     * while the FilterDefinitions class supplies the choice lists and their symbols.
     */

    //jstreet lets the Filter dialog know what it is attached to ('parent')
    jstreet Jstreet;
    /**
     * The caller's Filter, edited in place with no copy: jbInit reads its fields and the peelOff
     * methods assign them, so the caller sees the new values once the modal show returns.
     */
    Filter filter;
    /**
     * A fresh FilterDefinitions for each dialog; its arrays fill the choice lists, and its vectors
     * turn a stored integer symbol into a list index (getVectorIndex) or a selected label back
     * into a symbol (getVectorSymbol).
     */
    FilterDefinitions filterDef = new FilterDefinitions();
    /**
     * Each validation failure makes a new MsgBox owned by this dialog and stores it here,
     * replacing the one before.
     */
    MsgBox msgbox;
    /**
     * Holds the message text chosen by a peelOff method just before it is passed to MsgBox.
     */
    private String text = null;
    /**
     * Set to true only by the Cancel button; OK and window closing both leave it false.
     */
    public boolean cancelled = false;

    /**
     * These eight hint strings go into the result parameter fields, and alreadySet treats any of
     * them, like an empty string, as "nothing entered", so a field showing a hint is never saved
     * as a real value. REPLY_TEXT and FORWARD_FILE_TEXT hold the same text, so either constant
     * matches both.
     */
    final String FOLDER_TEXT = new String("Press button to select folder");
    final String DIRECTORY_TEXT = new String("Enter the desired directory");
    final String ACCOUNT_TEXT = new String("Press button to select Account");
    final String ADDRESS_TEXT = new String("Enter Email Address");
    final String REPLY_TEXT = new String("Press button to select file");
    final String COLOR_TEXT = new String("Press button to select color");
    final String FORWARD_ADDR_TEXT = new String("Enter Forward-To Address");
    final String FORWARD_FILE_TEXT = new String("Press button to select file");

    //main reg filter pane
    TextFieldControl xFilterName = new TextFieldControl();
    TextFieldControl xPopAcctsField = new TextFieldControl();
    /**
     * Keeps the on/off state in its label: peelOffCommon sets filter.onState from whether the
     * label is "ON", so the label text is the value that gets saved.
     */
    ButtonControl xOffOnToggle = new ButtonControl();

    LabelControl labelControl8 = new LabelControl();
    /**
     * A plain AWT Label, right-aligned so the "Filter Name:" text sits next to the name field in
     * the header pane.
     */
    Label labelControl14 = new Label("", Label.RIGHT);
    LabelControl labelControl3 = new LabelControl();
    /**
     * Controls for the first condition row (field, test type, value, ignore case), followed by the
     * conjunction and the same controls for the second row; all are placed only by setupPanel2.
     */
    ChoiceControl rSourceChoice1 = new ChoiceControl();
    ChoiceControl rArgChoice1 = new ChoiceControl();
    TextFieldControl rStrField1 = new TextFieldControl();
    ChoiceControl rConjunctionChoice = new ChoiceControl();
    ChoiceControl rSourceChoice2 = new ChoiceControl();
    ChoiceControl rArgChoice2 = new ChoiceControl();

    TextFieldControl rStrField2 = new TextFieldControl();
    CheckboxControl checkboxControl1 = new CheckboxControl();
    CheckboxControl checkboxControl2 = new CheckboxControl();
    //move list pane
    Label label1 = new Label();
    ChoiceControl lArgChoice = new ChoiceControl();
    /**
     * Holds the list filter's search strings, one per line; the text is trimmed before it is
     * checked and stored.
     */
    JTextArea lListOfWords = new JTextArea(" ", 20, 20, 1);
    /**
     * Combination count for the list filter: itemStateChanged shows "0" and disables it for list
     * types where it does not apply, and peelOffListItems parses it with Integer.decode.
     */
    TextFieldControl lComboCnt = new TextFieldControl();
    Button buttonImport = new Button();
    LabelControl labelControl1 = new LabelControl();
    LabelControl labelControl6 = new LabelControl();
    LabelControl labelControl7 = new LabelControl();
    LabelControl labelControl11 = new LabelControl();
    LabelControl labelControl2 = new LabelControl();
    LabelControl labelControl4 = new LabelControl();
    LabelControl labelControl9 = new LabelControl();

    //java filter pane GUI stuff
    LabelControl labelControl10 = new LabelControl();
    LabelControl labelControl12 = new LabelControl();
    /**
     * Made read-only in jbInit, so besides loading from the filter it only changes through the
     * Find button, which stores the chosen file name up to its first dot.
     */
    TextField jClassName = new TextField();
    TextFieldControl jMethodArg = new TextFieldControl();
    ButtonControl javaButton = new ButtonControl();
    LabelControl labelControl5 = new LabelControl();
    Button cancelButton = new Button();
    Button okButton = new Button();

    /**
     * Result row n uses xRespChoiceN, the parameter fields xRespParmN and xRespParmNa, and the
     * buttons resultButtonN and resultButtonNa, and maps to filter.result, resultArgs and
     * resultArgs2 at index n-1; setResultEmphasis decides which of these are live for the chosen
     * result.
     */
    ChoiceControl xRespChoice1 = new ChoiceControl();
    ChoiceControl xRespChoice2 = new ChoiceControl();
    ChoiceControl xRespChoice3 = new ChoiceControl();
    ChoiceControl xRespChoice4 = new ChoiceControl();
    TextFieldControl xRespParm1 = new TextFieldControl();
    TextFieldControl xRespParm2 = new TextFieldControl();
    TextFieldControl xRespParm3 = new TextFieldControl();
    TextFieldControl xRespParm4 = new TextFieldControl();
    TextFieldControl xRespParm1a = new TextFieldControl();
    TextFieldControl xRespParm2a = new TextFieldControl();
    TextFieldControl xRespParm3a = new TextFieldControl();
    TextFieldControl xRespParm4a = new TextFieldControl();
    Button resultButton1 = new Button();
    Button resultButton2 = new Button();
    Button resultButton3 = new Button();
    Button resultButton4 = new Button();
    Button resultButton1a = new Button();
    Button resultButton2a = new Button();
    Button resultButton3a = new Button();
    Button resultButton4a = new Button();

    /**
     * The main filter dialog settings for 'outer' frame.: title, style
     */
    public FilterSettingsFrame(jstreet jstreet_in, Filter filter_in) {
        // The last argument makes the dialog modal, so a caller's show() blocks until one of the
        // dispose calls runs.
        super(jstreet_in, "Mail Filter Detail", true);
        Jstreet = jstreet_in;
        filter = filter_in;
        try {
            // Any exception from jbInit is printed and the constructor still returns, so the
            // dialog holds whatever controls and values were set up before the failure.
            jbInit();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void jbInit()
    throws Exception {

        /**
         *  The following prepares a display of the mail filter detail
         */

        xOffOnToggle.setFont(new Font("Dialog", 1, 14));
        // The toggle gets action and key listeners, so a click and an Enter key release (turned
        // into an action in keyReleased) both flip it.
        xOffOnToggle.setImageName("");
        xOffOnToggle.addActionListener(this);
        xOffOnToggle.addKeyListener(this);

        labelControl14.setText("Filter Name:");

        labelControl8.setVisible(false);
        labelControl8.setText("For POP Accounts:");

        labelControl3.setForeground(Color.blue);
        labelControl3.setFont(new Font("Dialog", 1, 14));
        labelControl3.setText("IF...");

        // Both field choices share one item array, while jbInit selects them with an index found
        // in regFilterFieldVector, so that vector and regFilterCompareField must list entries in
        // the same order for the right item to show.
        rSourceChoice1.setItems(filterDef.regFilterCompareField);
        rSourceChoice1.addItemListener(this);
        rSourceChoice1.addKeyListener(this);

        rSourceChoice2.setItems(filterDef.regFilterCompareField);
        rSourceChoice2.addItemListener(this);
        rSourceChoice2.addKeyListener(this);

        // Test-type items are matched in itemStateChanged by their text: a blank item or one
        // containing "exist" disables and clears the value field next to it.
        rArgChoice1.setItems(filterDef.regFilterTestType);
        rArgChoice1.addItemListener(this);
        rArgChoice1.addKeyListener(this);

        rArgChoice2.setItems(filterDef.regFilterTestType);
        rArgChoice2.addItemListener(this);
        rArgChoice2.addKeyListener(this);

        // The first, blank entry means there is no second condition; choosing it disables and
        // resets the second row through itemStateChanged. The chosen label itself is stored in
        // filter.regFilterAndOr and later restored with select by string.
        rConjunctionChoice.setItems(new String[] {
                                    "", "AND", "OR", "XOR"});
        rConjunctionChoice.addItemListener(this);
        rConjunctionChoice.addKeyListener(this);

        // Both checkboxes only matter when their value field has text; jbInit and textValueChanged
        // enable them by that rule.
        checkboxControl1.setLabel("Ignore case");

        checkboxControl2.setLabel("Ignore case");

        //Main filter(s) done //////////////////////////////////////

        //set up move list  filter pane pane init
        lArgChoice.setItems(filterDef.listFilterTestType);
        // The order of listFilterTestType matters: itemStateChanged enables the combination count
        // only when item 1 or 2 is selected.
        lArgChoice.addItemListener(this);
        lArgChoice.addKeyListener(this);

        label1.setForeground(Color.blue);
        label1.setFont(new Font("Dialog", 1, 12));
        label1.setText("FROM LIST ...");

        labelControl1.setFont(new Font("Dialog", 1, 14));
        labelControl1.setForeground(Color.blue);
        labelControl1.setText("IF...");

        labelControl6.setText("a combination is defined as");
        labelControl7.setText("or more matches");

        labelControl2.setText("(place each word");

        labelControl4.setText(" or string on a");

        labelControl9.setText(" separate line)");

        // The import button appends lines read from a chosen file to the word list instead of
        // replacing it.
        buttonImport.setLabel("Import list from a file");
        buttonImport.addActionListener(this);
        buttonImport.addKeyListener(this);

        //Java Filter setup

        javaButton.setLabel("Find");
        // Unlike the other buttons, Find has no key listener, so Enter on it does not go through
        // keyReleased.
        javaButton.addActionListener(this);

        // The three labels of the java pane, set up here and placed in setupJavaPanel.
        labelControl10.setText("Java class file to call for this filter:");
        labelControl11.setText("Optional method call string argument:");
        labelControl12.setFont(new Font("Dialog", 1, 14));
        labelControl12.setForeground(new Color(0, 0, 255));
        labelControl12.setText("IF RETURN IS TRUE ...");

        jClassName.setBackground(Color.white);
        // Read-only with a white background, so it looks like a field but only the Find dialog
        // fills it.
        jClassName.setEditable(false);

        //Result Choices
        xRespChoice1.setItems(filterDef.filterResultChoices);
        // All four result choices share filterResultChoices for their items and
        // filterResultChoiceVector for symbol lookups, so the array and vector must list results
        // in the same order.
        xRespChoice1.addItemListener(this);
        xRespChoice1.addKeyListener(this);

        xRespChoice2.setItems(filterDef.filterResultChoices);
        xRespChoice2.addItemListener(this);
        xRespChoice2.addKeyListener(this);

        xRespChoice3.setItems(filterDef.filterResultChoices);
        xRespChoice3.addItemListener(this);
        xRespChoice3.addKeyListener(this);

        xRespChoice4.setItems(filterDef.filterResultChoices);
        xRespChoice4.addItemListener(this);
        xRespChoice4.addKeyListener(this);

        // Each "..." button runs runResultButton for its row's current choice; whether it is
        // enabled is set by setResultEmphasis.
        resultButton1.setLabel("...");
        resultButton1.addActionListener(this);
        resultButton1.addKeyListener(this);

        resultButton1a.setLabel("...");
        resultButton1a.addActionListener(this);
        resultButton1a.addKeyListener(this);

        resultButton2.setLabel("...");
        resultButton2.addActionListener(this);
        resultButton2.addKeyListener(this);

        resultButton2a.setLabel("...");
        resultButton2a.addActionListener(this);
        resultButton2a.addKeyListener(this);

        resultButton3.setLabel("...");
        resultButton3.addActionListener(this);
        resultButton3.addKeyListener(this);

        resultButton3a.setLabel("...");
        resultButton3a.addActionListener(this);
        resultButton3a.addKeyListener(this);

        resultButton4.setLabel("...");
        resultButton4.addActionListener(this);
        resultButton4.addKeyListener(this);

        resultButton4a.setLabel("...");
        resultButton4a.addActionListener(this);
        resultButton4a.addKeyListener(this);

        cancelButton.setLabel("Cancel");
        cancelButton.addActionListener(this);
        cancelButton.addKeyListener(this);

        // OK and Cancel are placed directly on the dialog, outside the three panes, in the outer
        // grid's button row.
        okButton.setLabel("OK");
        okButton.addActionListener(this);
        okButton.addKeyListener(this);

        labelControl5.setFont(new Font("Dialog", 1, 14));
        labelControl5.setForeground(Color.blue);
        labelControl5.setText("THEN DO ...");

        // The stored name is shown as is; peelOffCommon trims it only to check it is not blank.
        xFilterName.setText(filter.name);

        xPopAcctsField.setVisible(false);

        // Each row selects the list position of its stored symbol, then loads both parameter
        // strings. For example, if filter.result[0] is the symbol at position 3 of
        // filterResultChoiceVector, item 3 of xRespChoice1 is selected. Parameters must be loaded
        // before the item events below, because setResultEmphasis keeps any field alreadySet
        // accepts.
        xRespChoice1.select(filterDef.getVectorIndex
                            (filterDef.filterResultChoiceVector,
                             filter.result[0]));
        xRespParm1.setText(filter.resultArgs[0]);
        xRespParm1a.setText(filter.resultArgs2[0]);
        xRespChoice2.select(filterDef.getVectorIndex
                            (filterDef.filterResultChoiceVector,
                             filter.result[1]));
        xRespParm2.setText(filter.resultArgs[1]);
        xRespParm2a.setText(filter.resultArgs2[1]);
        xRespChoice3.select(filterDef.getVectorIndex
                            (filterDef.filterResultChoiceVector,
                             filter.result[2]));
        xRespParm3.setText(filter.resultArgs[2]);
        xRespParm3a.setText(filter.resultArgs2[2]);
        xRespChoice4.select(filterDef.getVectorIndex
                            (filterDef.filterResultChoiceVector,
                             filter.result[3]));
        xRespParm4.setText(filter.resultArgs[3]);
        xRespParm4a.setText(filter.resultArgs2[3]);

        // These events run setResultEmphasis for each row so the fields and buttons match the
        // loaded results: saved values that are not hints stay, empty fields get the hint for
        // their result, and results needing no parameter have both fields cleared.
        itemStateChanged(new ItemEvent(xRespChoice1,
                                       ItemEvent.ITEM_STATE_CHANGED,
                                       xRespChoice1.getSelectedItem(),
                                       ItemEvent.SELECTED));
        itemStateChanged(new ItemEvent(xRespChoice2,
                                       ItemEvent.ITEM_STATE_CHANGED,
                                       xRespChoice2.getSelectedItem(),
                                       ItemEvent.SELECTED));
        itemStateChanged(new ItemEvent(xRespChoice3,
                                       ItemEvent.ITEM_STATE_CHANGED,
                                       xRespChoice3.getSelectedItem(),
                                       ItemEvent.SELECTED));
        itemStateChanged(new ItemEvent(xRespChoice4,
                                       ItemEvent.ITEM_STATE_CHANGED,
                                       xRespChoice4.getSelectedItem(),
                                       ItemEvent.SELECTED));

        // Green (0,128,0) for ON and dark red (128,0,0) for OFF; the toggle branch of
        // actionPerformed flips between the same two states.
        if (filter.onState == true) {
            xOffOnToggle.setForeground(new Color(0, 128, 0));
            xOffOnToggle.setSelected(true);
            xOffOnToggle.setLabel("ON");
        }
        else {
            xOffOnToggle.setForeground(new Color(128, 0, 0));
            xOffOnToggle.setSelected(false);
            xOffOnToggle.setLabel("OFF");
        }

        /**
         * Regular filter tests assume now
         */
        if (filter.style.equals("reg")) {
            // Each reg choice is set by turning its stored symbol into a list index with the
            // vector that matches its items.
            rSourceChoice1.select(filterDef.getVectorIndex
                                  (filterDef.regFilterFieldVector,
                                   filter.regFilterField1));
            rArgChoice1.select(filterDef.getVectorIndex
                               (filterDef.regFilterTestVector,
                                filter.regFilterType1));
            rStrField1.setText(filter.regFilterTestValue1);
            // A stored test type of 0 disables the value field at once; the item events fired
            // below for the source and conjunction choices may change enablement again.
            if (filter.regFilterType1.intValue() == 0) {
                rStrField1.setEnabled(false);
            }
            // The conjunction is selected by its label, since its label string is what
            // peelOffRegItems stores.
            rConjunctionChoice.select(filter.regFilterAndOr);
            rSourceChoice2.select(filterDef.getVectorIndex
                                  (filterDef.regFilterFieldVector,
                                   filter.regFilterField2));

            rArgChoice2.select(filterDef.getVectorIndex
                               (filterDef.regFilterTestVector,
                                filter.regFilterType2));
            rStrField2.setText(filter.regFilterTestValue2);
            if (filter.regFilterType2.intValue() == 0) {
                rStrField2.setEnabled(false);
            }
            // Each checkbox takes its stored ignore-case flag but is enabled only when its test
            // value is non-empty, the same rule textValueChanged applies after edits; this needs
            // both test values to be non-null.
            if (filter.regFilterIgnoreCase1) {
                checkboxControl1.setChecked(true);
            }
            else {
                checkboxControl1.setChecked(false);
            }
            if (filter.regFilterTestValue1.length() > 0) {
                checkboxControl1.setEnabled(true);
            }
            else {
                checkboxControl1.setEnabled(false);
            }
            if (filter.regFilterIgnoreCase2) {
                checkboxControl2.setChecked(true);
            }
            else {
                checkboxControl2.setChecked(false);
            }
            if (filter.regFilterTestValue2.length() > 0) {
                checkboxControl2.setEnabled(true);
            }
            else {
                checkboxControl2.setEnabled(false);
            }
            // The order makes the reset cascade work: a blank first source resets the test type
            // and the conjunction, a blank conjunction resets and disables the second source, and
            // a blank second source resets the second test type, which clears its value field. So
            // if regFilterField1 maps to the blank item, the whole second row ends up cleared and
            // disabled.
            itemStateChanged(new ItemEvent(rSourceChoice1,
                                           ItemEvent.ITEM_STATE_CHANGED,
                                           rSourceChoice1.getSelectedItem(),
                                           ItemEvent.SELECTED));
            itemStateChanged(new ItemEvent(rConjunctionChoice,
                                           ItemEvent.ITEM_STATE_CHANGED,
                                           rConjunctionChoice.getSelectedItem(),
                                           ItemEvent.SELECTED));
            itemStateChanged(new ItemEvent(rSourceChoice2,
                                           ItemEvent.ITEM_STATE_CHANGED,
                                           rSourceChoice2.getSelectedItem(),
                                           ItemEvent.SELECTED));

        }

        /**
         * Move list filter tests assume now
         */
        if (filter.style.equals("list")) {
            // The list type, words and count are loaded, then the item event for lArgChoice
            // enables or disables the count; a loaded count of "0" becomes "1" if the selected
            // type is item 1 or 2.
            lArgChoice.select(filterDef.getVectorIndex
                              (filterDef.listFilterTestVector,
                               filter.listFilterType));
            lListOfWords.setText(filter.listFilterTestValues);
            // Needs listFilterComboValue to be non-null, since toString is called on it.
            lComboCnt.setText(filter.listFilterComboValue.toString());
            itemStateChanged(new ItemEvent(lArgChoice,
                                           ItemEvent.ITEM_STATE_CHANGED,
                                           lArgChoice.getSelectedItem(),
                                           ItemEvent.SELECTED));

        }

        /**
         * Java filter tests assume now
         */
        if (filter.style.equals("java")) {
            // Only the class name and argument are loaded for java filters; the class name field
            // stays read-only.
            jClassName.setText(filter.javaFilterClassName);
            jMethodArg.setText(filter.javaFilterClassArgs);
        }

        /**
         * Determine which pane to display
         */

        GridBagLayout grid = new GridBagLayout();

        // The outer grid has six rows (header pane, condition pane, results pane, a 5-pixel gap,
        // buttons, filler) and six columns; only the last row and column have weight, so extra
        // space collects there instead of stretching the panes. The heights and widths act as
        // minimum sizes.
        int rowHeights[] = { 30, 40, 40, 5, 20, 5 };
        int colWidths[] = { 5, 60, 5, 60, 200, 5 };
        double rowWeights[] = { 0, 0, 0, 0, 0, 10 };
        double colWeights[] = { 0, 0, 0, 0, 0, 10 };
        grid.rowHeights = rowHeights;
        grid.columnWidths = colWidths;
        grid.rowWeights = rowWeights;
        grid.columnWeights = colWeights;

        // One constraints object is reused for every component: GridBagLayout.setConstraints
        // stores a copy, and Jstreet.reset is called on con before each placement so no setting
        // carries over from the last one.
        GridBagConstraints con = new GridBagConstraints();

        Panel panel1 = setupPanel1();
        // Components are added while the dialog still has its default layout; their positions come
        // from the constraints stored in grid, which apply once setLayout(grid) runs before pack.
        add(panel1);
        Jstreet.reset(con);
        con.gridx = 0;
        con.gridy = 0;
        // A gridwidth of 6 spans all six outer columns, so each pane lays out its own inner grid
        // across the full dialog width.
        con.gridwidth = 6;
        grid.setConstraints(panel1, con);

        Panel panel2;
        // Any style other than "list" or "java", including an unknown one, gets the reg pane,
        // though the OK handler only runs peelOffRegItems when the style is exactly "reg".
        if (filter.style.equals("list")) {
            panel2 = setupListPanel();
        }
        else if (filter.style.equals("java")) {
            panel2 = setupJavaPanel();
        }
        else {
            panel2 = setupPanel2();
        }
        add(panel2);
        Jstreet.reset(con);
        con.gridx = 0;
        con.gridy = 1;
        con.gridwidth = 6;
        grid.setConstraints(panel2, con);

        Panel panel3 = setupPanel3();
        add(panel3);
        Jstreet.reset(con);
        con.gridx = 0;
        con.gridy = 2;
        con.gridwidth = 6;
        grid.setConstraints(panel3, con);

        //build dialog with buttonbar below
        add(okButton);
        // OK goes in column 1 and Cancel in column 3 of row 4, each column 60 pixels wide, with a
        // 5-pixel spacer column between them.
        Jstreet.reset(con);
        con.gridx = 1;
        con.gridy = 4;
        grid.setConstraints(okButton, con);

        add(cancelButton);
        Jstreet.reset(con);
        con.gridx = 3;
        con.gridy = 4;
        grid.setConstraints(cancelButton, con);

        //dialog finalized, size and center it
        this.setLayout(grid);
        // pack sizes the dialog from the grid's minimum sizes before resizing is turned off and
        // Jstreet.centerDialog places it over the parent.
        pack();
        setResizable(false);
        Jstreet.centerDialog(this, Jstreet);
    }

    //build top pane first
    private Panel setupPanel1() {

        // The header pane has one content row: the name label in column 0 (120 pixels), the name
        // field in column 2 (200) and the on/off toggle in column 4 (30), with 5-pixel spacer
        // columns in between.
        Panel panel = new Panel();
        GridBagLayout grid = new GridBagLayout();

        int rowHeights[] = { 5, 20, 5 };
        int colWidths[] = { 120, 5, 200, 5, 30, 5 };
        double rowWeights[] = { 0, 0, 10 };
        double colWeights[] = { 0, 0, 0, 0, 0, 10 };
        grid.rowHeights = rowHeights;
        grid.columnWidths = colWidths;
        grid.rowWeights = rowWeights;
        grid.columnWeights = colWeights;

        GridBagConstraints con = new GridBagConstraints();
        panel.add(labelControl14);
        Jstreet.reset(con);
        con.gridx = 0;
        con.gridy = 1;
        grid.setConstraints(labelControl14, con);

        panel.add(xFilterName);
        Jstreet.reset(con);
        con.gridx = 2;
        con.gridy = 1;
        grid.setConstraints(xFilterName, con);

        panel.add(xOffOnToggle);
        Jstreet.reset(con);
        con.gridx = 4;
        con.gridy = 1;
        grid.setConstraints(xOffOnToggle, con);

        panel.setLayout(grid);
        return (panel);
    }

    //build reg filter panel
    private Panel setupPanel2() {

        // The reg pane puts the two conditions on rows 1 and 3; columns 1, 3, 5, 7 and 9 hold the
        // "IF..." label or conjunction, the field, the test type, the value and the ignore-case
        // checkbox, and the even columns are 5-pixel spacers.
        Panel panel = new Panel();
        GridBagLayout grid = new GridBagLayout();

        int rowHeights[] = { 5, 20, 5, 20, 5 };
        int colWidths[] = { 5, 70, 5, 80, 5, 90, 5, 170, 5, 60, 5 };
        double rowWeights[] = { 0, 0, 0, 0, 10 };
        double colWeights[] = { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 10 };
        grid.rowHeights = rowHeights;
        grid.columnWidths = colWidths;
        grid.rowWeights = rowWeights;
        grid.columnWeights = colWeights;

        GridBagConstraints con = new GridBagConstraints();
        panel.add(labelControl3);
        Jstreet.reset(con);
        con.gridx = 1;
        con.gridy = 1;
        grid.setConstraints(labelControl3, con);

        panel.add(rSourceChoice1);
        Jstreet.reset(con);
        con.gridx = 3;
        con.gridy = 1;
        grid.setConstraints(rSourceChoice1, con);

        panel.add(rArgChoice1);
        Jstreet.reset(con);
        con.gridx = 5;
        con.gridy = 1;
        grid.setConstraints(rArgChoice1, con);

        panel.add(rStrField1);
        Jstreet.reset(con);
        con.gridx = 7;
        con.gridy = 1;
        grid.setConstraints(rStrField1, con);
        // Text listeners are attached only here, so textValueChanged runs only for filters showing
        // the reg pane.
        rStrField1.addTextListener(this);

        panel.add(checkboxControl1);
        Jstreet.reset(con);
        con.gridx = 9;
        con.gridy = 1;
        grid.setConstraints(checkboxControl1, con);

        panel.add(rConjunctionChoice);
        Jstreet.reset(con);
        con.gridx = 1;
        con.gridy = 3;
        grid.setConstraints(rConjunctionChoice, con);

        panel.add(rSourceChoice2);
        Jstreet.reset(con);
        con.gridx = 3;
        con.gridy = 3;
        grid.setConstraints(rSourceChoice2, con);

        panel.add(rArgChoice2);
        Jstreet.reset(con);
        con.gridx = 5;
        con.gridy = 3;
        grid.setConstraints(rArgChoice2, con);

        panel.add(rStrField2);
        Jstreet.reset(con);
        con.gridx = 7;
        con.gridy = 3;
        grid.setConstraints(rStrField2, con);
        rStrField2.addTextListener(this);

        panel.add(checkboxControl2);
        Jstreet.reset(con);
        con.gridx = 9;
        con.gridy = 3;
        grid.setConstraints(checkboxControl2, con);

        panel.setLayout(grid);
        return (panel);
    }

    //build move list panel
    private Panel setupListPanel() {

        // The list pane puts the "IF..." label and list type on row 1 and the words area in column
        // 5 from row 3 down, with the combination count and its labels in columns 7 to 9 and the
        // import button at row 7.
        Panel panel = new Panel();
        GridBagLayout grid = new GridBagLayout();

        int rowHeights[] = { 5, 20, 5, 20, 5, 20, 20, 20, 20, 20, 5 };
        int colWidths[] = { 5, 60, 5, 80, 5, 100, 5, 20, 5, 60, 5 };
        double rowWeights[] = { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 10 };
        double colWeights[] = { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 10 };
        grid.rowHeights = rowHeights;
        grid.columnWidths = colWidths;
        grid.rowWeights = rowWeights;
        grid.columnWeights = colWeights;

        GridBagConstraints con = new GridBagConstraints();
        panel.add(labelControl1);
        Jstreet.reset(con);
        con.gridx = 1;
        con.gridy = 1;
        grid.setConstraints(labelControl1, con);

        panel.add(lArgChoice);
        Jstreet.reset(con);
        con.gridx = 3;
        con.gridy = 1;
        con.gridwidth = 3;
        grid.setConstraints(lArgChoice, con);

        panel.add(label1);
        Jstreet.reset(con);
        con.gridx = 3;
        con.gridy = 3;
        grid.setConstraints(label1, con);

        lListOfWords.setPreferredSize (30, 30);
        panel.add(lListOfWords);
        Jstreet.reset(con);
        con.gridx = 5;
        con.gridy = 3;
        // A gridheight of 7 makes the words area cover rows 3 to 9, next to the three hint labels
        // in column 3.
        con.gridheight = 7;
        grid.setConstraints(lListOfWords, con);

        panel.add(labelControl6);
        Jstreet.reset(con);
        con.gridx = 7;
        con.gridy = 1;
        // gridwidth 3 lets the combination label run across columns 7 to 9, over both the count
        // field and the "or more matches" label.
        con.gridwidth = 3;
        grid.setConstraints(labelControl6, con);

        panel.add(lComboCnt);
        Jstreet.reset(con);
        con.gridx = 7;
        con.gridy = 3;
        grid.setConstraints(lComboCnt, con);

        panel.add(labelControl7);
        Jstreet.reset(con);
        con.gridx = 9;
        con.gridy = 3;
        grid.setConstraints(labelControl7, con);

        panel.add(labelControl2);
        Jstreet.reset(con);
        con.gridx = 3;
        con.gridy = 5;
        grid.setConstraints(labelControl2, con);

        panel.add(labelControl4);
        Jstreet.reset(con);
        con.gridx = 3;
        con.gridy = 6;
        grid.setConstraints(labelControl4, con);

        panel.add(labelControl9);
        Jstreet.reset(con);
        con.gridx = 3;
        con.gridy = 7;
        grid.setConstraints(labelControl9, con);

        panel.add(buttonImport);
        Jstreet.reset(con);
        con.gridx = 7;
        con.gridy = 7;
        con.gridwidth = 3;
        grid.setConstraints(buttonImport, con);

        panel.setLayout(grid);
        return (panel);
    }

    //build Java filter panel
    private Panel setupJavaPanel() {
        // The java pane has labels in column 1 and inputs in column 3 (250 pixels); the Find
        // button sits in column 5 on the class-name row, and row 5 holds only the "IF RETURN IS
        // TRUE ..." label.
        Panel panel = new Panel();
        GridBagLayout grid = new GridBagLayout();

        int rowHeights[] = { 5, 20, 5, 20, 5, 20, 5 };
        int colWidths[] = { 5, 100, 5, 250, 5, 40, 5 };
        double rowWeights[] = { 0, 0, 0, 0, 0, 0, 10 };
        double colWeights[] = { 0, 0, 0, 0, 0, 0, 10 };
        grid.rowHeights = rowHeights;
        grid.columnWidths = colWidths;
        grid.rowWeights = rowWeights;
        grid.columnWeights = colWeights;

        GridBagConstraints con = new GridBagConstraints();
        panel.add(jClassName);
        Jstreet.reset(con);
        con.gridx = 3;
        con.gridy = 1;
        grid.setConstraints(jClassName, con);

        panel.add(javaButton);
        Jstreet.reset(con);
        con.gridx = 5;
        con.gridy = 1;
        grid.setConstraints(javaButton, con);

        panel.add(jMethodArg);
        Jstreet.reset(con);
        con.gridx = 3;
        con.gridy = 3;
        grid.setConstraints(jMethodArg, con);

        panel.add(labelControl10);
        Jstreet.reset(con);
        con.gridx = 1;
        con.gridy = 1;
        grid.setConstraints(labelControl10, con);

        panel.add(labelControl11);
        Jstreet.reset(con);
        con.gridx = 1;
        con.gridy = 3;
        grid.setConstraints(labelControl11, con);

        panel.add(labelControl12);
        Jstreet.reset(con);
        con.gridx = 1;
        con.gridy = 5;
        grid.setConstraints(labelControl12, con);

        panel.setLayout(grid);
        return (panel);
    }

    //build pane with 4 results
    private Panel setupPanel3() {
        // The results pane puts the "THEN DO ..." label on row 1 and the four result rows on rows
        // 2, 4, 6 and 8; each row uses columns 1, 3, 5, 7 and 9 for the choice, first field, first
        // button, second field and second button.
        Panel panel = new Panel();
        GridBagLayout grid = new GridBagLayout();

        int rowHeights[] = { 5, 20, 20, 5, 20, 5, 20, 5, 20, 5 };
        int colWidths[] = { 5, 100, 5, 170, 5, 30, 5, 170, 5, 30, 5 };
        double rowWeights[] = { 0, 0, 0, 0, 0, 0, 0, 0, 0, 10 };
        double colWeights[] = { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 10 };
        grid.rowHeights = rowHeights;
        grid.columnWidths = colWidths;
        grid.rowWeights = rowWeights;
        grid.columnWeights = colWeights;

        GridBagConstraints con = new GridBagConstraints();
        panel.add(labelControl5);
        Jstreet.reset(con);
        con.gridx = 1;
        con.gridy = 1;
        grid.setConstraints(labelControl5, con);

        panel.add(xRespChoice1);
        Jstreet.reset(con);
        con.gridx = 1;
        con.gridy = 2;
        grid.setConstraints(xRespChoice1, con);

        panel.add(xRespParm1);
        Jstreet.reset(con);
        con.gridx = 3;
        con.gridy = 2;
        grid.setConstraints(xRespParm1, con);

        panel.add(resultButton1);
        Jstreet.reset(con);
        con.gridx = 5;
        con.gridy = 2;
        grid.setConstraints(resultButton1, con);

        panel.add(xRespParm1a);
        Jstreet.reset(con);
        con.gridx = 7;
        con.gridy = 2;
        grid.setConstraints(xRespParm1a, con);

        panel.add(resultButton1a);
        Jstreet.reset(con);
        con.gridx = 9;
        con.gridy = 2;
        grid.setConstraints(resultButton1a, con);

        panel.add(xRespChoice2);
        Jstreet.reset(con);
        con.gridx = 1;
        con.gridy = 4;
        grid.setConstraints(xRespChoice2, con);

        panel.add(xRespParm2);
        Jstreet.reset(con);
        con.gridx = 3;
        con.gridy = 4;
        grid.setConstraints(xRespParm2, con);

        panel.add(resultButton2);
        Jstreet.reset(con);
        con.gridx = 5;
        con.gridy = 4;
        grid.setConstraints(resultButton2, con);

        panel.add(xRespParm2a);
        Jstreet.reset(con);
        con.gridx = 7;
        con.gridy = 4;
        grid.setConstraints(xRespParm2a, con);

        panel.add(resultButton2a);
        Jstreet.reset(con);
        con.gridx = 9;
        con.gridy = 4;
        grid.setConstraints(resultButton2a, con);

        panel.add(xRespChoice3);
        Jstreet.reset(con);
        con.gridx = 1;
        con.gridy = 6;
        grid.setConstraints(xRespChoice3, con);

        panel.add(xRespParm3);
        Jstreet.reset(con);
        con.gridx = 3;
        con.gridy = 6;
        grid.setConstraints(xRespParm3, con);

        panel.add(resultButton3);
        Jstreet.reset(con);
        con.gridx = 5;
        con.gridy = 6;
        grid.setConstraints(resultButton3, con);

        panel.add(xRespParm3a);
        Jstreet.reset(con);
        con.gridx = 7;
        con.gridy = 6;
        grid.setConstraints(xRespParm3a, con);

        panel.add(resultButton3a);
        Jstreet.reset(con);
        con.gridx = 9;
        con.gridy = 6;
        grid.setConstraints(resultButton3a, con);

        panel.add(xRespChoice4);
        Jstreet.reset(con);
        con.gridx = 1;
        con.gridy = 8;
        grid.setConstraints(xRespChoice4, con);

        panel.add(xRespParm4);
        Jstreet.reset(con);
        con.gridx = 3;
        con.gridy = 8;
        grid.setConstraints(xRespParm4, con);

        panel.add(resultButton4);
        Jstreet.reset(con);
        con.gridx = 5;
        con.gridy = 8;
        grid.setConstraints(resultButton4, con);

        panel.add(xRespParm4a);
        Jstreet.reset(con);
        con.gridx = 7;
        con.gridy = 8;
        grid.setConstraints(xRespParm4a, con);

        panel.add(resultButton4a);
        Jstreet.reset(con);
        con.gridx = 9;
        con.gridy = 8;
        grid.setConstraints(resultButton4a, con);

        panel.setLayout(grid);
        return (panel);
    }

    //handles pane data blocks, centralized
    private boolean peelOffCommon() {
        // Checks that the trimmed name is non-empty and that at least one result symbol is
        // non-zero (java filters need only a name), and only then writes the name, on state and
        // all four result rows to the filter. On failure nothing is written: the name is checked
        // first, so a blank name reports that even when a result is missing too, and focus moves
        // to the control that needs fixing.
        boolean ret_code = false;
        String name = xFilterName.getText().trim();
        // Each selected label is turned into its symbol; a symbol of 0 counts as "no result" in
        // the check below and in valuesOK.
        Integer result1 = filterDef.getVectorSymbol(filterDef.filterResultChoiceVector, xRespChoice1.getSelectedItem());
        Integer result2 = filterDef.getVectorSymbol(filterDef.filterResultChoiceVector, xRespChoice2.getSelectedItem());
        Integer result3 = filterDef.getVectorSymbol(filterDef.filterResultChoiceVector, xRespChoice3.getSelectedItem());
        Integer result4 = filterDef.getVectorSymbol(filterDef.filterResultChoiceVector, xRespChoice4.getSelectedItem());

        if ( (name.length() > 0) && (filter.style.equals("java") ||
                                     result1.intValue() != 0 ||
                                     result2.intValue() != 0 ||
                                     result3.intValue() != 0 ||
                                     result4.intValue() != 0)) {
            ret_code = true;
            // The name is stored from the field as typed, untrimmed; trimming above is only for
            // the emptiness check.
            filter.name = xFilterName.getText();
            // The saved on state comes from the toggle's label text, not from its selected flag.
            filter.onState = (xOffOnToggle.getLabel() == "ON");
            // Rows are saved in screen order to indices 0 to 3, with the first field going to
            // resultArgs and the second to resultArgs2.
            filter.result[0] = result1;
            filter.resultArgs[0] = xRespParm1.getText();
            filter.resultArgs2[0] = xRespParm1a.getText();
            filter.result[1] = result2;
            filter.resultArgs[1] = xRespParm2.getText();
            filter.resultArgs2[1] = xRespParm2a.getText();
            filter.result[2] = result3;
            filter.resultArgs[2] = xRespParm3.getText();
            filter.resultArgs2[2] = xRespParm3a.getText();
            filter.result[3] = result4;
            filter.resultArgs[3] = xRespParm4.getText();
            filter.resultArgs2[3] = xRespParm4a.getText();
        }
        else {
            if (name.length() == 0) {
                text = new String("Please enter a filter name");
                xFilterName.requestFocus();
            }
            else {
                text = new String("Please select at least 1 result");
                xRespChoice1.requestFocus();
            }
            msgbox = new MsgBox(this, text);
        }
        return (ret_code);
    }

    // handle reg section values
    private boolean peelOffRegItems() {
        //harvest the input fields and place in filter object
        filter.regFilterField1 = filterDef.getVectorSymbol(
            filterDef.regFilterFieldVector, rSourceChoice1.getSelectedItem());
        // Copies both conditions into the filter with no checks, so it always returns true; field
        // and type labels become symbols through their vectors, and the conjunction is kept as its
        // label.
        filter.regFilterType1 = filterDef.getVectorSymbol(
            filterDef.regFilterTestVector, rArgChoice1.getSelectedItem());
        filter.regFilterTestValue1 = rStrField1.getText();
        filter.regFilterAndOr = rConjunctionChoice.getSelectedItem();
        filter.regFilterField2 = filterDef.getVectorSymbol(
            filterDef.regFilterFieldVector, rSourceChoice2.getSelectedItem());
        filter.regFilterType2 = filterDef.getVectorSymbol(
            filterDef.regFilterTestVector, rArgChoice2.getSelectedItem());
        filter.regFilterTestValue2 = rStrField2.getText();
        // The flags come from the checkboxes even when a checkbox is disabled, where
        // textValueChanged has already unchecked it.
        filter.regFilterIgnoreCase1 = checkboxControl1.getState();
        filter.regFilterIgnoreCase2 = checkboxControl2.getState();
        return (true);
    }

    //handle list section values
    private boolean peelOffListItems() {
        // Requires a non-zero list type symbol and a non-blank word list. The count goes through
        // Integer.decode, which also reads hex ("0x10" gives 16) and octal ("010" gives 8); an
        // empty or non-numeric count such as "abc" throws NumberFormatException, after which the
        // field is set to "1" and 1 is stored. Nothing is written on failure.
        boolean ret_code = false;
        Integer type = filterDef.getVectorSymbol(
            filterDef.listFilterTestVector, lArgChoice.getSelectedItem());
        String values = lListOfWords.getText().trim();
        if ( (type.intValue() != 0)
            && (values.length() > 0)) {
            ret_code = true;
            filter.listFilterType = type;
            // The words are stored trimmed, so blank lines at the start and end are dropped but
            // inner ones stay.
            filter.listFilterTestValues = values;
            //test for correct form, any required number
            try {
                filter.listFilterComboValue = Integer.decode(lComboCnt.getText());
            }
            catch (NumberFormatException e) {
                lComboCnt.setText("1");
                filter.listFilterComboValue = Integer.decode(lComboCnt.getText());
            }
        }
        else {
            // Only two failures can reach here, and the type is reported first when both apply.
            if (type.intValue() == 0) {
                text = new String("Choose a list filter type");
                lArgChoice.requestFocus();
            }
            else if (values.length() == 0) {
                text = new String("Please enter strings to search for");
                lListOfWords.requestFocus();
            }
            msgbox = new MsgBox(this, text);
        }
        return (ret_code);
    }

    //handle Java pane values
    private boolean peelOffJavaItems() {
        // Only the class name is required; the argument is trimmed and may be empty, and both are
        // stored trimmed.
        boolean ret_code = false;
        if (jClassName.getText().trim().length() > 0) {
            filter.javaFilterClassName = jClassName.getText().trim();
            filter.javaFilterClassArgs = jMethodArg.getText().trim();
            ret_code = true;
        }
        else {
            text = new String("Choose a java class");
            jClassName.requestFocus();
            msgbox = new MsgBox(this, text);
        }
        return (ret_code);
    }

    //handle house keeping for result choice items
    //1. Enable/disable action buttons whos commands don't apply to the current selection
    //2. Set the hint in the text associated with the button
    private void setResultEmphasis(String chc, TextFieldControl textControl1
                                   , TextFieldControl textControl2, Button button1, Button button2) {

        // Turns the chosen label into a symbol and sets the row's two fields and two buttons for
        // it. Symbols 0, 174, 175, 185 and 186 need no parameters, so both fields are cleared and
        // everything is disabled; other groups enable the first field with a hint and, where it is
        // filled by a dialog, the first button. The second button is disabled in every branch, and
        // a symbol not listed leaves the row as it was.
        Integer result = filterDef.getVectorSymbol(filterDef.filterResultChoiceVector, chc);
        switch (result) {
            case 0:
            case FilterDefinitions.RESULT_SHOW_MSG:
            case FilterDefinitions.RESULT_PRINT_MSG:
            case FilterDefinitions.RESULT_STOP_FILTER:
            case FilterDefinitions.RESULT_DELETE_MSG:
                textControl1.setEnabled(false);
                textControl1.setText("");
                textControl1.setEditable(false);
                textControl2.setEnabled(false);
                textControl2.setText("");
                textControl2.setEditable(false);
                button1.setEnabled(false);
                button2.setEnabled(false);
                break;
            case FilterDefinitions.RESULT_FOLDER_MOVE:
            case FilterDefinitions.RESULT_FOLDER_COPY:
                textControl1.setEnabled(true);
                textControl1.setEditable(false);
                // A field is given the hint only when alreadySet says it holds no value, so a
                // value that is not one of the hints stays after the choice changes, even when it
                // came from a different result type.
                if (!alreadySet(textControl1.getText())) {
                    textControl1.setText(FOLDER_TEXT);
                }
                textControl2.setEnabled(false);
                textControl2.setText("");
                textControl2.setEditable(false);
                button1.setEnabled(true);
                button2.setEnabled(false);
                break;
            // These three results take a file chosen with the row's button, so the field stays
            // read-only and starts with the file hint.
            case FilterDefinitions.RESULT_PLAY_SOUND:
            case FilterDefinitions.RESULT_REPLY_NOW:
            case FilterDefinitions.RESULT_REPLY_LATER:
                textControl1.setEnabled(true);
                textControl1.setEditable(false);
                if (!alreadySet(textControl1.getText())) {
                    textControl1.setText(REPLY_TEXT);
                }
                textControl2.setEnabled(false);
                textControl2.setText("");
                textControl2.setEditable(false);
                button1.setEnabled(true);
                button2.setEnabled(false);
                break;
            case FilterDefinitions.RESULT_FORWD_NOW:
            case FilterDefinitions.RESULT_FORWD_LATER:
                // Here the first field is a read-only file picked with the button, while the
                // second field is typed in and starts with the forward-address hint.
                textControl1.setEnabled(true);
                textControl1.setEditable(false);
                if (!alreadySet(textControl1.getText())) {
                    textControl1.setText(FORWARD_FILE_TEXT);
                }
                textControl2.setEnabled(true);
                textControl2.setEditable(true);
                if (!alreadySet(textControl2.getText())) {
                    textControl2.setText(FORWARD_ADDR_TEXT);
                }
                button1.setEnabled(true);
                button2.setEnabled(false);
                break;
            case FilterDefinitions.RESULT_BOUNCE_NOW:
            case FilterDefinitions.RESULT_BOUNCE_LATER:
                // The address is typed directly, so the first field is editable and no button is
                // enabled.
                textControl1.setEnabled(true);
                textControl1.setEditable(true);
                if (!alreadySet(textControl1.getText())) {
                    textControl1.setText(ADDRESS_TEXT);
                }
                textControl2.setEnabled(false);
                textControl2.setText("");
                textControl2.setEditable(false);
                button1.setEnabled(false);
                button2.setEnabled(false);
                break;
            case FilterDefinitions.RESULT_ACCT_MOVE:
            case FilterDefinitions.RESULT_ACCT_COPY:
                // The account comes from the account chooser in runResultButton, so the field is
                // read-only and only the button fills it.
                textControl1.setEnabled(true);
                textControl1.setEditable(false);
                if (!alreadySet(textControl1.getText())) {
                    textControl1.setText(ACCOUNT_TEXT);
                }
                textControl2.setEnabled(false);
                textControl2.setText("");
                textControl2.setEditable(false);
                button1.setEnabled(true);
                button2.setEnabled(false);
                break;
            case FilterDefinitions.RESULT_NOTIFY_EMAIL:
                // Like 176 and 177, but the typed second field shows ADDRESS_TEXT instead of
                // FORWARD_ADDR_TEXT.
                textControl1.setEnabled(true);
                textControl1.setEditable(false);
                if (!alreadySet(textControl1.getText())) {
                    textControl1.setText(FORWARD_FILE_TEXT);
                }
                textControl2.setEnabled(true);
                textControl2.setEditable(true);
                if (!alreadySet(textControl2.getText())) {
                    textControl2.setText(ADDRESS_TEXT);
                }
                button1.setEnabled(true);
                button2.setEnabled(false);
                break;
            case FilterDefinitions.RESULT_DIR_MOVE:
            case FilterDefinitions.RESULT_DIR_COPY:
                // The directory is typed by hand, so the field is editable and both buttons stay
                // disabled.
                textControl1.setEnabled(true);
                textControl1.setEditable(true);
                if (!alreadySet(textControl1.getText())) {
                    textControl1.setText(DIRECTORY_TEXT);
                }
                textControl2.setEnabled(false);
                textControl2.setText("");
                textControl2.setEditable(false);
                button1.setEnabled(false);
                button2.setEnabled(false);
                break;
            case FilterDefinitions.RESULT_SET_COLORCODE:
                // The color is picked through ColorCodeList in runResultButton, so the field is
                // read-only and the first button is live.
                textControl1.setEnabled(true);
                textControl1.setEditable(false);
                if (!alreadySet(textControl1.getText())) {
                    textControl1.setText(COLOR_TEXT);
                }
                textControl2.setEnabled(false);
                textControl2.setText("");
                textControl2.setEditable(false);
                button1.setEnabled(true);
                button2.setEnabled(false);
                break;
            default:
                break;
        }
    }

    //if a result choice parameter value does not contain characteristic literal
    //then assume it has been set already
    private boolean alreadySet(String value) {
        // Returns false for an empty string or any of the eight hint strings and true for anything
        // else, so " " or any typed word counts as set. For example, FOLDER_TEXT gives false and
        // "Inbox" gives true; a null value would throw on length().
        boolean ret_code = true;
        if (value.length() == 0) {
            ret_code = false;
        }
        else if ((value.equals(FOLDER_TEXT)) ||
                 (value.equals(DIRECTORY_TEXT)) ||
                 (value.equals(ACCOUNT_TEXT)) ||
                 (value.equals(ADDRESS_TEXT)) ||
                 (value.equals(REPLY_TEXT)) ||
                 (value.equals(COLOR_TEXT)) ||
                 (value.equals(FORWARD_ADDR_TEXT)) ||
                 (value.equals(FORWARD_FILE_TEXT))) {
            ret_code = false;
        }
        return (ret_code);
    }

    //define the function of the action button depending on the chosen filter result type
    private void runResultButton(String rChoice, TextFieldControl textControl) {
        // Runs the chooser that fits the row's result and writes the choice into the given field.
        // Symbols without a branch, such as the typed address and directory results, do nothing,
        // and their buttons are disabled by setResultEmphasis anyway.
        Integer result = filterDef.getVectorSymbol(filterDef.filterResultChoiceVector, rChoice);
        switch (result) {
            case FilterDefinitions.RESULT_FOLDER_MOVE:
            case FilterDefinitions.RESULT_FOLDER_COPY:
                NoteList noteList = new NoteList(Jstreet); //need one to use the folder selector
                //currently displayed folder for proper start directory
                SelectFolder folderNamesDialog = new SelectFolder(Jstreet,
                    Jstreet,
                    Jstreet.CurrentDirectory,
                    noteList.getCurrentFolder());
                // The selector is shown with the jstreet as parent and CurrentDirectory as its
                // root; ret_code is true only when a folder was chosen.
                folderNamesDialog.show();
                if (folderNamesDialog.ret_code) {
                    FolderItem chosenFolder = new FolderItem(Jstreet, "", "");
                    chosenFolder = folderNamesDialog.getSelectedFolder();
                    String chosenFolderPath = chosenFolder.getPath().getPath();
                    // A path inside the account directory is stored relative to it, with one more
                    // character dropped for the separator; for example, an account dir "base" and
                    // a chosen path "base/Work/Inbox" give "Work/Inbox". Other paths are stored
                    // whole.
                    if (chosenFolderPath.startsWith(Jstreet.getAccountDir())) {
                        chosenFolderPath = chosenFolderPath.substring(Jstreet.getAccountDir().length() + 1);
                    }
                    textControl.setText(chosenFolderPath);
                }
                break;
            case FilterDefinitions.RESULT_SET_COLORCODE:
                ColorCodeList code = new ColorCodeList(Jstreet, Jstreet);
                // The chosen code is stored as its decimal text, and the field is left alone when
                // the chooser returns false.
                if (code.getReturn()) {
                    textControl.setText(String.valueOf(code.getSelectedCode()));
                }
                break;
            case FilterDefinitions.RESULT_FORWD_NOW:
            case FilterDefinitions.RESULT_FORWD_LATER:
            case FilterDefinitions.RESULT_REPLY_NOW:
            case FilterDefinitions.RESULT_REPLY_LATER:
            case FilterDefinitions.RESULT_NOTIFY_EMAIL:
                String fileName = new String();
                // The file dialog opens in the system directory; a file under it is stored
                // relative to it (with the separator dropped), any other file as a full path, and
                // cancelling clears the field because getFile returns null.
                FileDialog fd = new FileDialog(Jstreet);
                fd.setDirectory(Jstreet.getSystemDir());
                fd.show();
                if (((fileName = fd.getFile()) != null)) {
                    fileName = fd.getDirectory() + fd.getFile();
                    if (fileName.startsWith(Jstreet.getSystemDir())) {
                        fileName = fileName.substring(Jstreet.getSystemDir().length() + 1);
                    }
                    textControl.setText(fileName);
                }
                else {
                    textControl.setText("");
                }
                break;
            case FilterDefinitions.RESULT_PLAY_SOUND:
                // The sound chooser starts in the system directory with "*.au" as its default file
                // name; the stored name is shortened the same way as other files, and the chosen
                // file is played as a preview.
                String sndfileName = new String();
                FileDialog sndfd = new FileDialog(Jstreet);
                sndfd.setDirectory(Jstreet.getSystemDir());
                sndfd.setFile("*.au");
                sndfd.show();
                if (((sndfileName = sndfd.getFile()) != null)) {
                    sndfileName = sndfd.getDirectory() + sndfd.getFile();
                    if (sndfileName.startsWith(Jstreet.getSystemDir())) {
                        String shortSndfileName = sndfileName.substring(Jstreet.getSystemDir().length() + 1);
                        textControl.setText(shortSndfileName);
                    }
                    else {
                        textControl.setText(sndfileName);
                    }
                    // The existence check and playback use the full path, not the shortened text
                    // put in the field, so they work for files outside the system directory too.
                    File soundFile = new File(sndfileName);
                    if (soundFile.exists()) {
                        try {
                            JstreetAudioClip sndclip = new JstreetAudioClip(soundFile.getAbsolutePath());
                            sndclip.play();
                        }
                        catch (IOException er) {
                            System.out.println("Error: " + er);
                        }
                    }
                    else {
                        // A beep stands in for the preview when the chosen file does not exist;
                        // the name is still kept in the field.
                        Toolkit tools = Toolkit.getDefaultToolkit();
                        tools.beep();
                    }
                }
                else {
                    textControl.setText("");
                }
                break;
            case FilterDefinitions.RESULT_ACCT_MOVE:
            case FilterDefinitions.RESULT_ACCT_COPY:
                AccountIndex accountIndex = new AccountIndex(Jstreet, Jstreet.getSystemDir(),
                    Jstreet.getAccountIndexName());
                String selection = new String();
                // Whatever AccountIndex.select returns is written to the field, and requestFocus
                // brings focus back to this dialog after the account chooser.
                selection = accountIndex.select(Jstreet);
                requestFocus();
                textControl.setText(selection);
                break;
            default:
                break;
        }
    }

    //virtally enable the checkbox associated with each text filter if content is > 0 length, if not virtually disable it
    public void textValueChanged(TextEvent t) {
        // Checks both value fields on every text event, whichever field fired it. A field going
        // from empty to non-empty finds its checkbox disabled, so the box is checked and enabled,
        // making ignore-case the default for new text; typing more keeps the user's choice, and
        // clearing the field unchecks and disables the box.
        if (rStrField1.getText().length() > 0) {
            if (!checkboxControl1.isEnabled()) {
                checkboxControl1.setChecked(true);
            }
            checkboxControl1.setEnabled(true);
        }
        else {
            checkboxControl1.setChecked(false);
            checkboxControl1.setEnabled(false);
        }
        if (rStrField2.getText().length() > 0) {
            if (!checkboxControl2.isEnabled()) {
                checkboxControl2.setChecked(true);
            }
            checkboxControl2.setEnabled(true);
        }
        else {
            checkboxControl2.setChecked(false);
            checkboxControl2.setEnabled(false);
        }
    }

    /**
     * handle clicks on buttons
     */
    public void actionPerformed(ActionEvent e) {
        e.getActionCommand();
        // Find opens a "*.class" file dialog and keeps only the name before the first dot,
        // dropping the directory: "Foo.class" gives "Foo". A name with no dot or a leading dot
        // gives a single space, which trims to empty, so OK then fails with "Choose a java class".
        // Cancelling changes nothing.
        if (e.getSource() == javaButton) {
            String fileName = new String();
            int x = 0;
            FileDialog fd = new FileDialog(Jstreet);
            fd.setFile("*.class");
            fd.show();
            if (((fileName = fd.getFile()) != null)) {
                x = fileName.indexOf(".");
                if (x > 0) {
                    fileName = fileName.substring(0, x);
                    jClassName.setText(fileName);
                }
                else {
                    jClassName.setText(" ");
                }
            }
        }
        else if (e.getSource() == buttonImport) {
            // Reads the chosen file line by line with PopFileReader.lineIn until it returns null
            // and appends each line plus a newline to the word list.
            String fileName = new String();
            FileDialog fd = new FileDialog(Jstreet);
            fd.setDirectory(Jstreet.getSystemDir());
            fd.show();
            if (((fileName = fd.getFile()) != null)) {
                File file = new File(fd.getDirectory(), fileName);
                PopFileReader popBinaryIn = new PopFileReader();
                popBinaryIn.open(file);
                String buffer = popBinaryIn.lineIn();
                // If the list already has non-blank text, a newline is added first so the first
                // imported line does not join the last existing one.
                if (lListOfWords.getText().trim().length() > 0) {
                    lListOfWords.append("\n");
                }
                while (buffer != null) {
                    lListOfWords.append(buffer + "\n");
                    buffer = popBinaryIn.lineIn();
                }
                popBinaryIn.close();
            }
        }
        else if (e.getSource() == resultButton1) {
            // Each "..." button passes its row's current choice and its own field; the "a" buttons
            // write to the row's second field.
            runResultButton(xRespChoice1.getSelectedItem(), xRespParm1);
        }
        else if (e.getSource() == resultButton1a) {
            runResultButton(xRespChoice1.getSelectedItem(), xRespParm1a);
        }
        else if (e.getSource() == resultButton2) {
            runResultButton(xRespChoice2.getSelectedItem(), xRespParm2);
        }
        else if (e.getSource() == resultButton2a) {
            runResultButton(xRespChoice2.getSelectedItem(), xRespParm2a);
        }
        else if (e.getSource() == resultButton3) {
            runResultButton(xRespChoice3.getSelectedItem(), xRespParm3);
        }
        else if (e.getSource() == resultButton3a) {
            runResultButton(xRespChoice3.getSelectedItem(), xRespParm3a);
        }
        else if (e.getSource() == resultButton4) {
            runResultButton(xRespChoice4.getSelectedItem(), xRespParm4);
        }
        else if (e.getSource() == resultButton4a) {
            runResultButton(xRespChoice4.getSelectedItem(), xRespParm4a);
        }
        else if (e.getSource() == cancelButton) {
            cancelled = true;
            // Cancel returns without writing to the filter; only cancelled records that it was
            // used.
            this.dispose();
        }
        else if (e.getSource() == okButton) {
            // OK runs valuesOK first, then peelOffCommon, then the check for the filter's style
            // only if the common step passed. peelOffCommon writes the name and results before the
            // style check, so if the list or java check fails the dialog stays open but those
            // common fields are already on the filter.
            if (valuesOK()) {

                boolean ret_code = true;
                ret_code &= peelOffCommon();
                if (ret_code && filter.style.equals("reg")) {
                    ret_code &= peelOffRegItems();
                }
                else if (ret_code && filter.style.equals("list")) {
                    ret_code &= peelOffListItems();
                }
                else if (ret_code && filter.style.equals("java")) {
                    ret_code &= peelOffJavaItems();
                }
                //dispose of dialog if no error, else allow user to correct error
                if (ret_code) {
                    this.dispose();
                }
            }
        }
        else if (e.getSource() == xOffOnToggle) {
            // The toggle's label, color and selected flag always change together, matching the
            // states set in jbInit.
            if (xOffOnToggle.getLabel() == "ON") {
                xOffOnToggle.setForeground(new Color(128, 0, 0));
                xOffOnToggle.setLabel("OFF");
                xOffOnToggle.setSelected(false);
            }
            else {
                xOffOnToggle.setForeground(new Color(0, 128, 0));
                xOffOnToggle.setLabel("ON");
                xOffOnToggle.setSelected(true);
            }
        }
    }

    /**
     * Analyze the result choice menu and text fields for any conflicts
     */
    private boolean valuesOK() {

        // Looks at result rows 1 to 4 in order, choosing each row's choice and fields, checking
        // the parameters its symbol needs with alreadySet, and then applying the ordering rule
        // below. It keeps going after a failure, so each failed check opens its own MsgBox and
        // focus ends on the last failing control; the result is false if any check failed.
        ChoiceControl chc = new ChoiceControl();
        TextFieldControl txf1 = new TextFieldControl();
        TextFieldControl txf2 = new TextFieldControl();
        boolean ret_code = true;
        boolean moveFlag = false;
        Integer symbol = new Integer(0);
        int i = 0;

        //check each result for any internal enconsistency
        for (i = 1; i < 5; i++) {
            // i only runs from 1 to 4, so the default branch never runs and every pass sets
            // symbol, chc, txf1 and txf2.
            switch (i) {
                case 1:
                    symbol = filterDef.getVectorSymbol(filterDef.filterResultChoiceVector, xRespChoice1.getSelectedItem());
                    chc = xRespChoice1;
                    txf1 = xRespParm1;
                    txf2 = xRespParm1a;
                    break;
                case 2:
                    symbol = filterDef.getVectorSymbol(filterDef.filterResultChoiceVector, xRespChoice2.getSelectedItem());
                    chc = xRespChoice2;
                    txf1 = xRespParm2;
                    txf2 = xRespParm2a;
                    break;
                case 3:
                    symbol = filterDef.getVectorSymbol(filterDef.filterResultChoiceVector, xRespChoice3.getSelectedItem());
                    chc = xRespChoice3;
                    txf1 = xRespParm3;
                    txf2 = xRespParm3a;
                    break;
                case 4:
                    symbol = filterDef.getVectorSymbol(filterDef.filterResultChoiceVector, xRespChoice4.getSelectedItem());
                    chc = xRespChoice4;
                    txf1 = xRespParm4;
                    txf2 = xRespParm4a;
                    break;
                default:
                    break;
            }
            switch (symbol) {
                case FilterDefinitions.RESULT_ACCT_MOVE:
                case FilterDefinitions.RESULT_ACCT_COPY:
                    if (!alreadySet(txf1.getText())) {
                        msgbox = new MsgBox(this, "Please enter an account.");
                        txf1.requestFocus();
                        ret_code = false;
                    }
                    break;
                case FilterDefinitions.RESULT_DIR_MOVE:
                case FilterDefinitions.RESULT_DIR_COPY:
                    if (!alreadySet(txf1.getText())) {
                        msgbox = new MsgBox(this, "Please select a directory.");
                        txf1.requestFocus();
                        ret_code = false;
                    }
                    break;
                case FilterDefinitions.RESULT_FOLDER_MOVE:
                case FilterDefinitions.RESULT_FOLDER_COPY:
                    if (!alreadySet(txf1.getText())) {
                        msgbox = new MsgBox(this, "Please select a folder.");
                        txf1.requestFocus();
                        ret_code = false;
                    }
                    break;
                case FilterDefinitions.RESULT_FORWD_NOW:
                case FilterDefinitions.RESULT_FORWD_LATER:
                    // For these results a first field still showing its hint is emptied rather
                    // than rejected, so the file is optional while the typed address in the second
                    // field is required. The emptying happens even if validation fails later.
                    if (!alreadySet(txf1.getText())) {
                        txf1.setText("");
                    }
                    if (!alreadySet(txf2.getText())) {
                        msgbox = new MsgBox(this, "Please enter an Email address.");
                        txf2.requestFocus();
                        ret_code = false;
                    }
                    break;
                case FilterDefinitions.RESULT_BOUNCE_NOW:
                case FilterDefinitions.RESULT_BOUNCE_LATER:
                    if (!alreadySet(txf1.getText())) {
                        msgbox = new MsgBox(this, "Please enter an Email address.");
                        txf1.requestFocus();
                        ret_code = false;
                    }
                    break;
                case FilterDefinitions.RESULT_REPLY_NOW:
                case FilterDefinitions.RESULT_REPLY_LATER:
                    if (!alreadySet(txf1.getText())) {
                        msgbox = new MsgBox(this, "Please select a reply text file.");
                        txf1.requestFocus();
                        ret_code = false;
                    }
                    break;
                case FilterDefinitions.RESULT_NOTIFY_EMAIL:
                    // The break inside this branch skips the address check, so a row missing both
                    // its file and its address shows only the file message.
                    if (!alreadySet(txf1.getText())) {
                        msgbox = new MsgBox(this, "Please select a notify text file.");
                        txf1.requestFocus();
                        ret_code = false;
                        break;
                    }
                    if (!alreadySet(txf2.getText())) {
                        msgbox = new MsgBox(this, "Please enter an Email address.");
                        txf2.requestFocus();
                        ret_code = false;
                    }
                    break;
                case FilterDefinitions.RESULT_SET_COLORCODE:
                    if (!alreadySet(txf1.getText())) {
                        msgbox = new MsgBox(this, "Please select a color code.");
                        txf1.requestFocus();
                        ret_code = false;
                    }
                    break;
                default:
                    break;
            }

            //no further results are allowed after a move or delete result
            if ( (!moveFlag) &&
                (symbol.intValue() == FilterDefinitions.RESULT_DELETE_MSG ||
                 symbol.intValue() == FilterDefinitions.RESULT_FOLDER_MOVE ||
                 symbol.intValue() == FilterDefinitions.RESULT_DIR_MOVE ||
                 symbol.intValue() == FilterDefinitions.RESULT_ACCT_MOVE)) {
                moveFlag = true;
            }
            else if (symbol.intValue() != 0 && moveFlag) {
                msgbox = new MsgBox(this, "Cannot have additional results after a move or delete result." +
                    "  Please remove or rearrange this result.");
                chc.requestFocus();
                ret_code = false;
            }
        }
        return (ret_code);
    }

    public void itemStateChanged(ItemEvent e) {
        // Handles both real choice changes and the events built in jbInit and keyReleased;
        // resetting a choice builds another event and calls this method again, so one change can
        // cascade through several dependent controls.
        if (e.getSource() == rSourceChoice1) {
            // A blank first field resets its test type to item 0 and re-runs that branch to clear
            // the value, then resets the conjunction, whose branch resets the whole second row,
            // and disables both; any other field enables them again.
            if (rSourceChoice1.getSelectedItem().trim().length() == 0) {
                rArgChoice1.select(0);
                itemStateChanged(new ItemEvent(rArgChoice1,
                                               ItemEvent.ITEM_STATE_CHANGED,
                                               rArgChoice1.getSelectedItem(),
                                               ItemEvent.SELECTED));
                rArgChoice1.setEnabled(false);
                rConjunctionChoice.select(0);
                itemStateChanged(new ItemEvent(rConjunctionChoice,
                                               ItemEvent.ITEM_STATE_CHANGED,
                                               rConjunctionChoice.getSelectedItem(),
                                               ItemEvent.SELECTED));
                rConjunctionChoice.setEnabled(false);
            }
            else {
                rArgChoice1.setEnabled(true);
                rConjunctionChoice.setEnabled(true);
            }
        }
        else if (e.getSource() == rSourceChoice2) {
            if (rSourceChoice2.getSelectedItem().trim().length() == 0) {
                rArgChoice2.select(0);
                itemStateChanged(new ItemEvent(rArgChoice2,
                                               ItemEvent.ITEM_STATE_CHANGED,
                                               rArgChoice2.getSelectedItem(),
                                               ItemEvent.SELECTED));
                rArgChoice2.setEnabled(false);
            }
            else {
                rArgChoice2.setEnabled(true);
            }
        }
        else if (e.getSource() == rConjunctionChoice) {
            // A blank conjunction resets the second field to item 0 and re-runs its branch, which
            // in turn resets the second test type, so no second condition can stay active.
            if (rConjunctionChoice.getSelectedItem().trim().length() == 0) {
                rSourceChoice2.select(0);
                itemStateChanged(new ItemEvent(rSourceChoice2,
                                               ItemEvent.ITEM_STATE_CHANGED,
                                               rSourceChoice2.getSelectedItem(),
                                               ItemEvent.SELECTED));
                rSourceChoice2.setEnabled(false);
            }
            else {
                rSourceChoice2.setEnabled(true);
            }
        }
        else if (e.getSource() == rArgChoice1) {
            // Any test label containing "exist" in any case, or a blank label, takes no value: the
            // field is cleared and disabled. Every other label enables the field without changing
            // its text.
            if (rArgChoice1.getSelectedItem().toLowerCase().indexOf("exist") < 0 &&
                rArgChoice1.getSelectedItem().trim().length() != 0) {
                rStrField1.setEnabled(true);
            }
            else {
                rStrField1.setText("");
                rStrField1.setEnabled(false);
            }
        }
        else if (e.getSource() == rArgChoice2) {
            if (rArgChoice2.getSelectedItem().toLowerCase().indexOf("exist") < 0 &&
                rArgChoice2.getSelectedItem().trim().length() != 0) {
                rStrField2.setEnabled(true);
            }
            else {
                rStrField2.setText("");
                rStrField2.setEnabled(false);
            }
        }
        else if (e.getSource() == lArgChoice) {
            // The choice is matched by position: items 1 and 2 enable the count and its labels and
            // turn a "0" count into "1", and any other item sets "0" and disables them.
            int index = lArgChoice.getSelectedIndex();
            if (index == 1 || index == 2) {
                if (lComboCnt.getText().equals("0")) {
                    lComboCnt.setText("1");
                }
                lComboCnt.setEnabled(true);
                labelControl6.setEnabled(true);
                labelControl7.setEnabled(true);
            }
            else {
                //not relevant
                lComboCnt.setText("0");
                lComboCnt.setEnabled(false);
                labelControl6.setEnabled(false);
                labelControl7.setEnabled(false);
            }
        }
        else if (e.getSource() == xRespChoice1) {
            // Each result choice updates only its own row's fields and buttons.
            setResultEmphasis(xRespChoice1.getSelectedItem(),
                              xRespParm1,
                              xRespParm1a,
                              resultButton1,
                              resultButton1a);
        }
        else if (e.getSource() == xRespChoice2) {
            setResultEmphasis(xRespChoice2.getSelectedItem(),
                              xRespParm2,
                              xRespParm2a,
                              resultButton2,
                              resultButton2a);
        }
        else if (e.getSource() == xRespChoice3) {
            setResultEmphasis(xRespChoice3.getSelectedItem(),
                              xRespParm3,
                              xRespParm3a,
                              resultButton3,
                              resultButton3a);
        }
        else if (e.getSource() == xRespChoice4) {
            setResultEmphasis(xRespChoice4.getSelectedItem(),
                              xRespParm4,
                              xRespParm4a,
                              resultButton4,
                              resultButton4a);
        }
        //hide and show the text fields again to force them to repaint
        rStrField1.setVisible(false);
        // This runs at the end of every call, nested ones included, so one cascade hides and shows
        // the fields several times, even when the reg pane is not in the dialog.
        rStrField1.setVisible(true);
        rStrField2.setVisible(false);
        rStrField2.setVisible(true);
    }

    /**
     * Required by KeyListener; only key releases are handled.
     */
    public void keyTyped(KeyEvent e) {}

    public void keyPressed(KeyEvent e) {}

    /**
     * On a choice, Enter (10), Tab (9), down arrow (40) or up arrow (38) builds an item event for
     * that choice, so moving through a choice with the keyboard updates its dependent controls
     * just as a click does.
     */
    public void keyReleased(KeyEvent e) {
        int keyCode = 0;
        keyCode = e.getKeyCode();
        //handle changes of choice in differnt way than actionPerformed
        if (e.getSource() == xRespChoice1 ||
            e.getSource() == xRespChoice2 ||
            e.getSource() == xRespChoice3 ||
            e.getSource() == xRespChoice4 ||
            e.getSource() == rSourceChoice1 ||
            e.getSource() == rSourceChoice2 ||
            e.getSource() == rArgChoice1 ||
            e.getSource() == rArgChoice2 ||
            e.getSource() == rConjunctionChoice ||
            e.getSource() == lArgChoice) {
            //generate itemstatemachine action
            if (keyCode == '\n' || keyCode == '\t' || keyCode == KeyEvent.VK_DOWN || keyCode == KeyEvent.VK_UP) {
                ChoiceControl choice = (ChoiceControl) e.getSource();
                itemStateChanged(new ItemEvent(choice,
                                               ItemEvent.ITEM_STATE_CHANGED,
                                               choice.getSelectedItem(),
                                               ItemEvent.SELECTED));
            }
        }
        else {
            //generate action performed as if button was pushed for enter
            if (keyCode == '\n') {
                // On any other control with this key listener (the buttons and the toggle), Enter
                // builds an action event with the same source, so it acts like a click; the "OK"
                // command string does not matter because actionPerformed dispatches on the source.
                ActionEvent AE = new ActionEvent(e.getSource(), ActionEvent.ACTION_PERFORMED, "OK");
                actionPerformed(AE);
            }
        }
    }

    /**
     * Handle the window destroy event
     */
    public void processWindowEvent(WindowEvent e) {
        // Closing the window disposes the dialog without writing to the filter and without setting
        // cancelled; other window events go to the Dialog's normal handling.
        if (e.getID() == WindowEvent.WINDOW_CLOSING) {
            dispose();
        }
        else {
            super.processWindowEvent(e);
        }
    }
}
