/*
 * Shows a modal dialog for choosing a Received, Sent or Both filter and a from/to date range. Each
 * end of the range is picked with a month combo, a year combo and a grid of day buttons drawn by
 * an InnoBar. jbInit builds the layout, seeds every control with today's date and shows the
 * dialog. Because the dialog is modal, the constructor returns only after dispose. Combo and
 * preset changes rebuild the day grids through setUpToolBar, and every step shares the one
 * DalviRoDates object id, whose date is overwritten by each setDate call. OK fills parmList, which
 * the caller reads through getParmList once the constructor has returned.
 */
package dalviro.mailer;

import SolvaRex.InnoBar;

import borland.jbcl.control.CheckboxPanel;
import borland.jbcl.control.ChoiceControl;
import borland.jbcl.control.LabelControl;

import java.awt.Button;
import java.awt.Dialog;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowEvent;
import java.util.Calendar;

/**
 * Handles its own button clicks, combo changes and Enter key releases, so every listener below is
 * registered with this.
 */
public class VfDateDefine extends Dialog implements ActionListener, ItemListener, KeyListener {
    /**
     * The label of the selected radio option becomes parmList[0] on OK.
     */
    CheckboxPanel recvSentRadioButton = new CheckboxPanel();
    Button butOK = new Button();
    Button butCancel = new Button();
    /**
     * Month combos hold the names in order, so selected index 0 to 11 maps to month 1 to 12 by
     * adding one.
     */
    ChoiceControl fromMonthChoice = new ChoiceControl();
    ChoiceControl fromYearChoice = new ChoiceControl();
    ChoiceControl toMonthChoice = new ChoiceControl();
    ChoiceControl toYearChoice = new ChoiceControl();
    /**
     * itemStateChanged matches these entries by their exact text, so renaming an entry here means
     * changing the matching string there too.
     */
    ChoiceControl autoDateChoice = new ChoiceControl();
    LabelControl fromLabel = new LabelControl();
    LabelControl toLabel = new LabelControl();

    //Declare the images
    String gifImage = "image/calgif.gif";

    //Declare the toolbar
    InnoBar fromCalendar = null,
            toCalendar = null;

    //Declare the dalviro date tools
    DalviRoDates id = new DalviRoDates();
    //Declare the parent and the return array
    jstreet parent;
    /**
     * Stays null unless OK is pressed, in which case it holds three strings: the filter label, the
     * from value and the to value.
     */
    String[] parmList = null;
    //Declare the Choices for the name choices
    private String[] monthNames = {"January", "February", "March", "April", "May", "June", "July", "August", "September", "October", "November", "December"};
    /**
     * Year entries are read back with Integer.parseInt, so each one must be a plain number string.
     * jbInit fills it with 1995 up to the current year.
     */
    private String[] yearNames;

    /**
     * Comes from Calendar.MONTH, which is zero-based, so the code adds one wherever a 1-based
     * month is needed.
     */
    int MonthNow = 0;
    int YearNow = 0;
    /**
     * DayNow is 1-based, while day buttons are numbered from 0, so the button for today is DayNow
     * - 1.
     */
    int DayNow = 0;

    /**
     * Building the GUI also shows the modal dialog, so this call returns only after the dialog has
     * been disposed.
     */
    public VfDateDefine(jstreet parent, String title) {
        // Modal dialog
        super(parent, title, true);
        this.parent = parent;

        //Initialize the gui
        try {
            jbInit();
        }
        catch (Exception e) {
            // A failure while building is printed and swallowed, so the caller still gets an
            // object, and its parmList is null.
            e.printStackTrace();
        }


    }


    void jbInit() throws Exception {

        //Initialize the toolbars
        fromCalendar = new InnoBar();
        toCalendar = new InnoBar();

        //initialize the layout
        GridBagLayout grid = new GridBagLayout();
        // Fixed pixel sizes for each GridBagLayout row and column. The zero weights mean no row or
        // column grows when extra space is present.
        int[] rowHeights = {20, 40, 40, 20, 15, 10, 120, 30, 20, 20};
        int[] columnWidths = {20, 20, 10, 40, 20, 10, 20};
        double[] rowWeights = {0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f};
        double[] columnWeights = {0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f};

        //initialize data gui items
        this.addNotify();
        Calendar rightNow = Calendar.getInstance();

        // The three current-date fields are captured once here and reused by every preset in
        // itemStateChanged.
        MonthNow = rightNow.get(Calendar.MONTH);
        YearNow = rightNow.get(Calendar.YEAR);
        DayNow = rightNow.get(Calendar.DAY_OF_MONTH);
        yearNames = new String[YearNow - 1994];
        for (int i = 0; i < yearNames.length; i++) yearNames[i] = "" + (1995 + i);
        id.setDateTime();
        id.getInetDate();

        //Set up the from button properties
        fromCalendar.setImage(getToolkit().getImage(gifImage));
        fromCalendar.addActionListener(this);

        //Set up the to button properties
        toCalendar.setImage(getToolkit().getImage(gifImage));
        toCalendar.addActionListener(this);

        //Set the to and from buttons
        this.setUpToolBar(fromCalendar, YearNow, MonthNow + 1);
        this.setUpToolBar(toCalendar, YearNow, MonthNow + 1);
        fromCalendar.setButtonClicked(0);
        toCalendar.setButtonClicked(DayNow - 1);


        //add the constraints and size to the gui
        grid.rowHeights = rowHeights;
        grid.columnWidths = columnWidths;
        grid.rowWeights = rowWeights;
        grid.columnWeights = columnWeights;
        this.setLayout(grid);
        GridBagConstraints con = new GridBagConstraints();

        //set the received sent radio panel
        this.add(recvSentRadioButton);
        // The same con object is reused for every component. This works because
        // GridBagLayout.setConstraints stores a copy of the constraints it is given.
        jstreet.reset(con);
        con.gridx = 1;
        con.gridy = 1;
        con.gridheight = 2;
        grid.setConstraints(recvSentRadioButton, con);

        //set the autodate combobox
        this.add(autoDateChoice);
        jstreet.reset(con);
        con.gridx = 4;
        con.gridy = 1;
        con.gridwidth = 2;
        grid.setConstraints(autoDateChoice, con);

        //Set the from label
        this.add(fromLabel);
        jstreet.reset(con);
        con.gridx = 1;
        con.gridy = 4;
        grid.setConstraints(fromLabel, con);

        //Set the to label
        this.add(toLabel);
        jstreet.reset(con);
        con.gridx = 4;
        con.gridy = 4;
        grid.setConstraints(toLabel, con);

        //Set the from month combo
        this.add(fromMonthChoice);
        jstreet.reset(con);
        con.gridx = 1;
        con.gridy = 5;
        grid.setConstraints(fromMonthChoice, con);

        //Set the from year combo
        this.add(fromYearChoice);
        jstreet.reset(con);
        con.gridx = 2;
        con.gridy = 5;
        grid.setConstraints(fromYearChoice, con);
        //Set the to month combo
        this.add(toMonthChoice);
        jstreet.reset(con);
        con.gridx = 4;
        con.gridy = 5;
        grid.setConstraints(toMonthChoice, con);
        //Set the to year combo
        this.add(toYearChoice);
        jstreet.reset(con);
        con.gridx = 5;
        con.gridy = 5;
        grid.setConstraints(toYearChoice, con);

        //Set the from calendar control
        this.add(fromCalendar);
        jstreet.reset(con);
        con.gridx = 1;
        con.gridy = 6;
        con.gridwidth = 2;
        // The 30-pixel bottom inset leaves space under the day grid before the button row.
        con.insets = new java.awt.Insets(0, 0, 30, 0);
        grid.setConstraints(fromCalendar, con);

        //Set the to calendar control
        this.add(toCalendar);
        jstreet.reset(con);
        con.gridx = 4;
        con.gridy = 6;
        con.gridwidth = 2;
        con.insets = new java.awt.Insets(0, 0, 30, 0);
        grid.setConstraints(toCalendar, con);

        //set the OK button
        this.add(butOK);
        jstreet.reset(con);
        con.gridx = 1;
        con.gridy = 8;
        con.insets = new java.awt.Insets(0, 0, 0, 5);
        grid.setConstraints(butOK, con);

        //set the cancel button
        this.add(butCancel);
        jstreet.reset(con);
        con.gridx = 2;
        con.gridy = 8;
        con.gridwidth = 2;
        grid.setConstraints(butCancel, con);

        //Set the recv send button properties
        recvSentRadioButton.setGrouped(true);
        recvSentRadioButton.setLabels(new String[]{"Received", "Sent", "Both"});
        recvSentRadioButton.setSelectedIndex(0);

        //Set the autodate combobox properties
        autoDateChoice.setItems(new String[]{"Month-to-Date", "Today", "Yesterday", "This month", "Last month", "January", "February", "March", "April", "May", "June", "July", "August", "September", "October", "November", "December"});
        // Only the preset combo's changes are applied, through the autoDateChoice branch of
        // itemStateChanged.
        autoDateChoice.addItemListener(this);

        //Set the from label properties
        fromLabel.setText("From:");

        //Set the to label properties
        toLabel.setText("To:");

        //Set the from month combo
        fromMonthChoice.setItems(monthNames);
        // MonthNow is always 0 to 11 here, so it is a valid index into monthNames.
        fromMonthChoice.select(monthNames[MonthNow]);
        fromMonthChoice.addItemListener(this);

        //Set the from year combo
        fromYearChoice.setItems(yearNames);
        fromYearChoice.select("" + YearNow);
        fromYearChoice.addItemListener(this);

        //Set the to month combo
        toMonthChoice.setItems(monthNames);
        toMonthChoice.select(monthNames[MonthNow]);
        toMonthChoice.addItemListener(this);

        //Set the to year combo
        toYearChoice.setItems(yearNames);
        toYearChoice.select("" + YearNow);
        toYearChoice.addItemListener(this);

        //Set the Ok button
        butOK.setLabel("OK");
        butOK.addActionListener(this);
        // Key listeners on both buttons send Enter releases to keyReleased, which acts as a click
        // on whichever button had focus.
        butOK.addKeyListener(this);
        //Set the Cancel button
        butCancel.setLabel("Cancel");
        butCancel.addActionListener(this);
        butCancel.addKeyListener(this);

        //Pack up the dialog
        pack();
        // The size comes from pack and is then fixed, because the day grids use absolute pixel
        // positions.
        setResizable(false);

        //Must enable the toolbars
        fromCalendar.Enable();
        toCalendar.Enable();

        // Centered the dialog
        jstreet.centerDialog(this, parent);
        enableEvents(java.awt.AWTEvent.WINDOW_EVENT_MASK);
        // The dialog is modal, so this call blocks until dispose runs from OK, Cancel or a window
        // close.
        setVisible(true);
    }

    //Set up the calendar toolbar for the given month
    private void setUpToolBar(InnoBar toolbar, int yyyy, int mm) {
        // Lays out one 22x22 button per day of the month in rows of seven, shifting the first row
        // so the 1st falls in its weekday column.
        int buttonNumber = 0;
        int buttonHeight = 22;
        int buttonWidth = 22;
        int xCoord = 1;
        int yCoord = 19;
        int xImageCoord = 1;
        int yImageCoord = 19;
        int firstDayOfWeek = 0;
        int numberOfDays = 0;
        toolbar.resetToolBar();
        //get the first day of the week
        id.setDate(yyyy, mm, 1);
        // id.setDate overwrites the shared id state. Any caller that needs id fields after this
        // must read them first.
        firstDayOfWeek = id.getDayOfWeek();
        numberOfDays = id.getDaysInMonth();
        //set the first coorid
        xCoord = ((firstDayOfWeek - 1) * buttonWidth) + 1;
        // xCoord starts at ((firstDayOfWeek - 1) * 22) + 1, so a weekday value of 4 puts the 1st
        // at x = 67, the fourth column. The image position xImageCoord always starts at column 1.
        xImageCoord = 1;
        //set up the toobar buttons
        while (buttonNumber < numberOfDays) {
            // Button n is day n + 1, which is why other methods convert between day and button
            // with plus or minus one.
            toolbar.defineButton(buttonNumber, xCoord, yCoord, buttonHeight, buttonWidth);
            // The primary, mouse-over and last-clicked images come from three bands of the same
            // image, at vertical offsets 111, 221 and 331 plus the button width.
            toolbar.setButtonPrimaryImage(buttonNumber, xImageCoord, yImageCoord + 111 + buttonWidth);
            toolbar.setButtonMouseOverImage(buttonNumber, xImageCoord, yImageCoord + 221 + buttonWidth);
            toolbar.setButtonLastClickedImage(buttonNumber, xImageCoord, yImageCoord + 331 + buttonWidth);
            //increment the coordinates
            xCoord = xCoord + buttonWidth;
            xImageCoord = xImageCoord + buttonWidth;
            ++buttonNumber;
            //check for day of week adjust button position
            if (xCoord > (buttonWidth * 7)) {
                // Wrap rule: after a button at x = 133, the next x is 155, which is greater than
                // 154 (7 * 22). The row then drops 22 pixels and x goes back to 1.
                yCoord = yCoord + buttonHeight;
                xCoord = 1;
            }
            // The image position wraps on its own count of seven. Because it always starts at
            // column 1, image n is picked by day number, not by where the button sits on screen.
            if (xImageCoord > (buttonWidth * 7)) {
                yImageCoord = yImageCoord + buttonHeight;
                xImageCoord = 1;
            }
        }
        //Set the toolbar
        toolbar.setButtonBorder(1);
        toolbar.setBubbleHelpEnabled(false);
        // With a null layout, the buttons stay at the absolute coordinates given to defineButton
        // above.
        toolbar.setLayout(null);
        toolbar.getPreferredSize();
        toolbar.setSize(toolbar.getPreferredSize());
        toolbar.setVisible(true);
    }


    /**
     * Handles only the OK and Cancel sources. A Cancel click leaves parmList null, and OK fills it
     * before disposing.
     */
    public void actionPerformed(ActionEvent e) {
        String tmp = " ";
        int yyyy = 0;
        int mm = 0;
        int dd = 0;
        int calcDate = 0;
        if (e.getSource() == fromCalendar) {
            tmp = fromCalendar.getButtonClickedTag();
        }
        else if (e.getSource() == butOK) {
            // On OK, each date is built from its year combo, its month index plus one and its
            // clicked button plus one. For example, March 2003 with button 0 gives setDate(2003,
            // 3, 1), which is then read back through getAJDateTime.
            parmList = new String[3];
            //get the sent rec flag
            parmList[0] = recvSentRadioButton.getLabel(recvSentRadioButton.getSelectedIndex());
            //get the from year
            yyyy = Integer.parseInt(fromYearChoice.getSelectedItem());
            //get the from month
            mm = fromMonthChoice.getSelectedIndex() + 1;
            //get the from day
            dd = fromCalendar.getButtonClicked() + 1;
            //set the new dates from parameters
            id.setDate(yyyy, mm, dd);
            //From date as Julian
            parmList[1] = String.valueOf(id.getAJDateTime());
            //get the to year
            yyyy = Integer.parseInt(toYearChoice.getSelectedItem());
            //get the to month
            mm = toMonthChoice.getSelectedIndex() + 1;
            //get the to day
            dd = toCalendar.getButtonClicked() + 1;
            //set the new dates from parameters
            id.setDate(yyyy, mm, dd);
            //To date as Julian
            parmList[2] = String.valueOf(id.getAJDateTime());
            // Disposing ends the modal wait, so the constructor returns with parmList filled.
            this.dispose();
        }
        else if (e.getSource() == butCancel) {
            // Setting parmList to null marks a cancelled dialog for the caller reading
            // getParmList.
            parmList = null;
            this.dispose();

        }
    }

    /**
     * A month or year change rebuilds only the grid on that side. A preset rebuilds both grids and
     * resets both combos.
     */
    public void itemStateChanged(ItemEvent e) {
        int yyyy = 0;
        int mm = 0;

        //determine which combobox
        if (e.getSource() == fromMonthChoice) {
            //get the month
            mm = fromMonthChoice.getSelectedIndex() + 1;
            //get the year
            yyyy = Integer.parseInt(fromYearChoice.getSelectedItem());
            // Each rebuilt grid is enabled again, just as jbInit enables the grids after packing.
            this.setUpToolBar(fromCalendar, yyyy, mm);
            fromCalendar.Enable();

        }
        else if (e.getSource() == fromYearChoice) {
            //get the month
            mm = fromMonthChoice.getSelectedIndex() + 1;
            //get the year
            yyyy = Integer.parseInt(fromYearChoice.getSelectedItem());
            this.setUpToolBar(fromCalendar, yyyy, mm);
            fromCalendar.Enable();
        }

        else if (e.getSource() == toMonthChoice) {
            //get the month
            mm = toMonthChoice.getSelectedIndex() + 1;
            //get the year
            yyyy = Integer.parseInt(toYearChoice.getSelectedItem());
            this.setUpToolBar(toCalendar, yyyy, mm);
            toCalendar.Enable();
        }
        else if (e.getSource() == toYearChoice) {
            //get the month
            mm = toMonthChoice.getSelectedIndex() + 1;
            //get the year
            yyyy = Integer.parseInt(toYearChoice.getSelectedItem());
            this.setUpToolBar(toCalendar, yyyy, mm);
            toCalendar.Enable();

        }
        else if (e.getSource() == autoDateChoice) {
            //get the event id
            String item = autoDateChoice.getSelectedItem();
            // decide what to do
            if (item.equals("Month-to-Date")) {
                // setToolBarMonth first selects the whole month. Month-to-Date then moves To back
                // to today, giving the 1st through today.
                this.setToolBarMonth(YearNow, MonthNow + 1);
                toCalendar.setButtonClicked(DayNow - 1);
            }
            else if (item.equals("Today")) {
                this.setToolBarMonth(YearNow, MonthNow + 1);
                fromCalendar.setButtonClicked(DayNow - 1);
                toCalendar.setButtonClicked(DayNow - 1);
            }
            else if (item.equals("Yesterday")) {
                // Yesterday steps back one day through the astroJulian day count. The year, month
                // and day of that result come from id's fields, so the month and year are not
                // taken from the current date.
                id.setDateTime(id.astroJulian(YearNow, MonthNow + 1, DayNow) - 1);
                // saveDay is read before setToolBarMonth, because that call runs id.setDate and
                // overwrites id's fields. The year and month arguments are already evaluated
                // before the call runs.
                int saveDay = id.dateInt - 1;
                this.setToolBarMonth(id.yearInt, id.monthInt);
                fromCalendar.setButtonClicked(saveDay);
                toCalendar.setButtonClicked(saveDay);
            }
            else if (item.equals("This month")) {
                this.setToolBarMonth(YearNow, MonthNow + 1);
            }
            else if (item.equals("Last month")) {
                // Last month wraps January into the previous year's December. For example, January
                // 2004 gives month 12 of 2003.
                int month = MonthNow + 1;
                int year = YearNow;
                if (month == 1) {
                    month = 12;
                    year--;
                } else {
                    month--;
                }
                this.setToolBarMonth(year, month);
            }
            else if (item.equals("January")) {
                // Named months always use the current year.
                this.setToolBarMonth(YearNow, 1);
            }
            else if (item.equals("February")) {
                this.setToolBarMonth(YearNow, 2);
            }
            else if (item.equals("March")) {
                this.setToolBarMonth(YearNow, 3);
            }
            else if (item.equals("April")) {
                this.setToolBarMonth(YearNow, 4);
            }
            else if (item.equals("May")) {
                this.setToolBarMonth(YearNow, 5);
            }
            else if (item.equals("June")) {
                this.setToolBarMonth(YearNow, 6);
            }
            else if (item.equals("July")) {
                this.setToolBarMonth(YearNow, 7);
            }
            else if (item.equals("August")) {
                this.setToolBarMonth(YearNow, 8);
            }
            else if (item.equals("September")) {
                this.setToolBarMonth(YearNow, 9);
            }
            else if (item.equals("October")) {
                this.setToolBarMonth(YearNow, 10);
            }
            else if (item.equals("November")) {
                this.setToolBarMonth(YearNow, 11);
            }
            else if (item.equals("December")) {
                this.setToolBarMonth(YearNow, 12);
            }
        }

    }


    /**
     * Shows the whole given month in both grids and moves all four combos to match. From becomes
     * day 1 and To becomes the last day.
     */
    private void setToolBarMonth(int year, int month) {
        //Set the to and from buttons
        fromCalendar.setVisible(false);
        // Both grids are hidden while their buttons are redefined, then shown and enabled again at
        // the end.
        toCalendar.setVisible(false);
        this.setUpToolBar(fromCalendar, year, month);
        this.setUpToolBar(toCalendar, year, month);
        //set teh from and to month and year combos
        fromMonthChoice.select(monthNames[month - 1]);
        // month must be 1 to 12, because it is used as monthNames[month - 1].
        toMonthChoice.select(monthNames[month - 1]);
        fromYearChoice.select("" + year);
        toYearChoice.select("" + year);
        //set teh from and too date
        fromCalendar.setButtonClicked(0);
        //Need to determine days in month
        id.setDate(year, month, 1);
        // The month length decides the To button. For example, February 2004 gives 29 days and
        // button index 28.
        int numberOfDays = id.getDaysInMonth();
        toCalendar.setButtonClicked(numberOfDays - 1);


        fromCalendar.setVisible(true);
        fromCalendar.Enable();
        toCalendar.setVisible(true);
        toCalendar.Enable();


    }

    /**
     * Enter is handled only on key release, so the typed and pressed callbacks do nothing.
     */
    public void keyTyped(KeyEvent e) {

    }

    public void keyPressed(KeyEvent e) {

    }

    public void keyReleased(KeyEvent e) {
        int keyCode = 0;
        keyCode = e.getKeyCode();
        if (keyCode == KeyEvent.VK_ENTER) {
            // The new event keeps the key event's source. Enter on Cancel therefore cancels and
            // Enter on OK accepts, whatever the "OK" command string says.
            ActionEvent AE = new ActionEvent(e.getSource(), ActionEvent.ACTION_PERFORMED, "OK");
            this.actionPerformed(AE);
        }
    }

    /**
     * Returns null after Cancel, after a window close, or if building the GUI failed. Otherwise it
     * returns the filter label and the from and to values.
     */
    public String[] getParmList() {
        return parmList;
    }

    // Overridden so the dialog is disposed when the window is closed
    public void processWindowEvent(WindowEvent evt) {
        // Closing the window disposes it without filling parmList, which ends the modal wait with
        // parmList still null.
        if (evt.getID() == WindowEvent.WINDOW_CLOSING) {
            this.dispose();
        } else super.processWindowEvent(evt);
    }
}
