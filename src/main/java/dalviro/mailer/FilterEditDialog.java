/*
 * A modal editor for the filters held in filterlist.filterVector. The AWT list mirrors that vector
 * row for row, so list index i is always vector index i. Every edit first changes the vector in
 * place, then rebuilds the list with loadFilterList and reselects the affected row. New and edited
 * filters come back through FilterNewDialog and FilterSettingsFrame and are merged in
 * windowClosed, using newIndex and detailIndex, which are recorded before those windows open. Only
 * Save writes the vector out. Cancel and the close box just dispose, and any in-memory vector
 * changes remain.
 */
package dalviro.mailer;

import borland.jbcl.control.ButtonControl;

import java.awt.Button;
import java.awt.Dialog;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.List;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

public class FilterEditDialog extends Dialog implements ActionListener, KeyListener, MouseListener, WindowListener {
    /**
     * The owning window, used as the parent and centering reference for every child dialog and
     * frame opened here.
     */
    private jstreet Jstreet;
    private FilterList filterlist = null;
    /**
     * newDialog asks for a new filter; newFrame is the settings frame opened after it. newIndex is
     * where the new filter will be inserted; detailIndex is the row shown in the detailFrame.
     */
    private FilterNewDialog newDialog = null;
    private FilterSettingsFrame newFrame = null, detailFrame = null;
    private int newIndex = 0, detailIndex = 0;
    /**
     * <code>changesMade</code> signals if any changes were made to the filter list.
     * Changes include addition or removal of filters or editing filter properties.
     */
    private boolean changesMade = false;


    //Components
    private List filtersListBox = new List();
    private Button detailButton = new Button();
    private Button newButton = new Button();
    private Button deleteButton = new Button();
    private Button saveButton = new Button();
    private Button cancelButton = new Button();
    private Button toggleButton = new Button();
    private ButtonControl upButton = new ButtonControl();
    private ButtonControl downButton = new ButtonControl();

    /**
     * <code>FilterEditDialog</code> is the constructor for the dialog.
     * @param mailer jstreet - the owning mailer window
     * @param filterlist FilterList - the list of filters
     */
    public FilterEditDialog (jstreet mailer, FilterList filterlist) {
        // The dialog is created modal, so the show() call below blocks until dispose() runs.
        super(mailer, "Inbound Mail Filters", true);
        this.Jstreet = mailer;
        this.filterlist = filterlist;
        try {
            jbInit();
            // Because the dialog is modal, the constructor does not return until the user leaves
            // the dialog; callers can read the filter list straight afterwards.
            show();
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }

    private void jbInit() throws Exception {
        upButton.setLabel("Up");
        upButton.addActionListener(this);
        upButton.addKeyListener(this);
        downButton.setLabel("Down");
        downButton.addActionListener(this);
        downButton.addKeyListener(this);
        detailButton.setLabel("Details");
        newButton.setLabel("New");
        deleteButton.setLabel("Delete");
        saveButton.setLabel("Save");
        cancelButton.setLabel("Cancel");
        toggleButton.setLabel("On/Off");
        // These buttons act on a selected row, so they stay disabled until filterList_mouseClicked
        // sees a valid selection.
        detailButton.setEnabled(false);
        deleteButton.setEnabled(false);
        toggleButton.setEnabled(false);
        GridBagLayout grid = new GridBagLayout();
        // Rows alternate 5-pixel spacers with 20-pixel button rows, and row 12 is 40 pixels so the
        // list reaches below the Cancel button. Only the last row and column have weight, so extra
        // space collects there and not between controls.
        int[] rowHeights = {5, 20, 5, 20, 5, 20, 5, 20, 5, 20, 5, 20, 40, 5, 20, 5};
        int[] columnWidths = {5, 60, 5, 60, 40, 5, 60, 5};
        double[] rowWeights = {0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 10.0};
        double[] columnWeights = {0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 10.0};
        grid.rowHeights = rowHeights;
        grid.columnWidths = columnWidths;
        grid.rowWeights = rowWeights;
        grid.columnWeights = columnWeights;
        GridBagConstraints con = new GridBagConstraints();
        add(filtersListBox);
        // One constraints object is reused for every component, so it passes through jstreet.reset
        // before each new set of grid values.
        jstreet.reset(con);
        // The list spans columns 1 to 4 (60+5+60+40 pixels) and rows 1 to 12. The command buttons
        // sit beside it in column 6, on the odd rows 1 to 11.
        con.gridx = 1; con.gridy = 1;  con.gridwidth = 4; con.gridheight = 12;
        grid.setConstraints(filtersListBox, con);
        add(upButton);
        jstreet.reset(con);
        con.gridx = 1; con.gridy = 14;
        grid.setConstraints(upButton, con);
        add(downButton);
        jstreet.reset(con);
        con.gridx = 3; con.gridy = 14;
        grid.setConstraints(downButton, con);
        add(toggleButton);
        jstreet.reset(con);
        con.gridx = 6; con.gridy = 1;
        grid.setConstraints(toggleButton, con);
        add(detailButton);
        jstreet.reset(con);
        con.gridx = 6; con.gridy = 3;
        grid.setConstraints(detailButton, con);
        add(newButton);
        jstreet.reset(con);
        con.gridx = 6; con.gridy = 5;
        grid.setConstraints(newButton, con);
        add(deleteButton);
        jstreet.reset(con);
        con.gridx = 6; con.gridy = 7;
        grid.setConstraints(deleteButton, con);
        add(saveButton);
        jstreet.reset(con);
        con.gridx = 6; con.gridy = 9;
        grid.setConstraints(saveButton, con);
        add(cancelButton);
        jstreet.reset(con);
        con.gridx = 6; con.gridy = 11;
        grid.setConstraints(cancelButton, con);
        detailButton.addActionListener(this);
        detailButton.addKeyListener(this);
        newButton.addActionListener(this);
        newButton.addKeyListener(this);
        deleteButton.addActionListener(this);
        deleteButton.addKeyListener(this);
        saveButton.addActionListener(this);
        saveButton.addKeyListener(this);
        cancelButton.addActionListener(this);
        cancelButton.addKeyListener(this);
        toggleButton.addActionListener(this);
        toggleButton.addKeyListener(this);
        filtersListBox.addMouseListener(this);
        filtersListBox.addKeyListener(this);
        setLayout(grid);
        pack();
        setResizable(false);
        jstreet.centerDialog(this, Jstreet);
        // The list is filled last, after the layout is packed and the dialog centred.
        loadFilterList();
    }

    //load the filter list, marking filters that are switched off
    private void loadFilterList() {
        // Rebuilds every row from the vector, which clears the current selection, so every caller
        // reselects a row afterwards. A disabled filter named Spam shows as "Off    Spam"; an
        // enabled one gets five spaces in place of "Off".
        int i = 0, numFilters = 0;

        //remove the current list
        filtersListBox.removeAll();
        numFilters = filterlist.filterVector.size();
        for (i = 0; i < numFilters; i++) {
            Filter holdFilter = (Filter)filterlist.filterVector.elementAt(i);
            String filterName = holdFilter.name;
            filtersListBox.addItem(
                (holdFilter.onState ? "     " : "Off") +
                String.valueOf("    ") + filterName);
        }
    }

    /**
     * Opens the settings frame only if the new-filter dialog ended with nextSelected. The filter
     * is not stored here: windowClosed inserts it when newFrame closes without being cancelled.
     */
    private void newDialogCall() {
        newDialog.show();
        if (newDialog.nextSelected) {
            newFrame = new FilterSettingsFrame(Jstreet, newDialog.filter);
            newFrame.addWindowListener(this);
            newFrame.show();
            newFrame.requestFocus();
        }
    }
    
    /**
     * The edited filter is copied back in windowClosed when detailFrame closes.
     */
    private void detailDialogCall() {
        detailFrame.show();
    }

    public void actionPerformed(ActionEvent e) {
        e.getActionCommand();
        // The list and the Details button are disabled while the frame is built and shown, then
        // re-enabled. changesMade is set whenever a frame was opened, whether or not anything was
        // edited.
        if (e.getSource() == detailButton) {
            filtersListBox.setEnabled(false);
            detailButton.setEnabled(false);
            detailIndex = filtersListBox.getSelectedIndex();
            if (detailIndex >= 0 && detailIndex < filterlist.filterVector.size()) {
                Filter holdFilter = (Filter)filterlist.filterVector.elementAt(detailIndex);
                detailFrame = new FilterSettingsFrame(Jstreet, holdFilter);
                detailFrame.addWindowListener(this);
                detailDialogCall();
                changesMade = true;
            }
            filtersListBox.setEnabled(true);
            detailButton.setEnabled(true);
        }
        else if (e.getSource() == newButton) {
            // New filters always go at the end of the vector: with 3 filters, newIndex becomes 3.
            newIndex = filterlist.filterVector.size();
            newDialog = new FilterNewDialog(Jstreet, "Create New Filter", true);
            newDialogCall();
            changesMade = true;
        }
        else if (e.getSource() == deleteButton) {
            int index = filtersListBox.getSelectedIndex();
            if (index >= 0 && index < filterlist.filterVector.size()) {
                filterlist.filterVector.removeElementAt(index);
                loadFilterList();
                // Keeps the same position selected, so the next filter moves up into it. If the
                // last row was deleted, the previous one is selected instead: deleting index 2 of
                // 3 leaves 2 rows and selects index 1.
                if (index <= filtersListBox.getItemCount() - 1) {
                    filtersListBox.select(index);
                }
                else {
                    filtersListBox.select(index - 1);
                }
            }
            changesMade = true;
        }
        else if (e.getSource() ==  saveButton) {
            // Writes the whole vector in its current order and clears the flag, so closing brings
            // no unsaved-changes prompt.
            filterlist.filter.writeFilters(filterlist.filterVector);
            changesMade = false;
            dispose();
        }
        else if (e.getSource() == cancelButton) {
            // Unlike the window close box, Cancel disposes without asking, even when changesMade
            // is true.
            dispose();
        }
        else if (e.getSource() == toggleButton) {
            int index = filtersListBox.getSelectedIndex();
            if (index >= 0 && index < filterlist.filterVector.size()) {
                Filter holdFilter = (Filter)filterlist.filterVector.elementAt(index);
                // The label names the next action, so a filter just switched off shows "Turn On",
                // which matches filterList_mouseClicked.
                if (holdFilter.onState ) {
                    toggleButton.setLabel("Turn On");
                    holdFilter.onState = false;
                }
                else {
                    toggleButton.setLabel("Turn Off");
                    holdFilter.onState = true;
                }
                filterlist.filterVector.setElementAt(holdFilter, index);
                loadFilterList();
                filtersListBox.select(index);
                changesMade = true;
            }
        }
        else if (e.getSource() == upButton) {
            int index = 0;
            index = filtersListBox.getSelectedIndex();
            // Swaps the selected filter with the one above it and moves the selection with it: at
            // index 2, items 1 and 2 trade places and row 1 is selected. index > 0 excludes the
            // top row.
            if (filtersListBox.getItemCount() > 1 &&
                index > 0 && index < filterlist.filterVector.size()) {
                Filter holdFilter = (Filter)filterlist.filterVector.elementAt(index - 1);
                filterlist.filterVector.setElementAt(filterlist.filterVector.elementAt(index),
                    index - 1);
                filterlist.filterVector.setElementAt(holdFilter, index);
                loadFilterList();
                filtersListBox.select(index - 1);
                changesMade = true;
            }
        }
        else if (e.getSource() == downButton) {
            int index = 0;
            index = filtersListBox.getSelectedIndex();
            // Mirror of the Up branch. The bound index < count - 1 keeps the last row from being
            // swapped past the end.
            if (filtersListBox.getItemCount() > 1 &&
                index >= 0 && index < filtersListBox.getItemCount() - 1) {
                Filter holdFilter = (Filter)filterlist.filterVector.elementAt(index + 1);
                filterlist.filterVector.setElementAt(filterlist.filterVector.elementAt(index),
                    index + 1);
                filterlist.filterVector.setElementAt(holdFilter, index);
                loadFilterList();
                filtersListBox.select(index + 1);
                changesMade = true;
            }
        }
        else if (e.getSource() == filtersListBox) {
            // An action from the list itself is turned into a synthetic Details event, so the
            // details branch opens the frame for the selected row.
            filtersListBox.setEnabled(false);
            ActionEvent AE = new ActionEvent(detailButton, ActionEvent.ACTION_PERFORMED, "OK");
            actionPerformed(AE);
        }
    }

    public void keyTyped(KeyEvent e) {
    }

    public void keyPressed(KeyEvent e) {
    }
    
    /**
     * Enter is reissued as an action event with the same source, so Enter on a button acts like a
     * click and Enter on the list opens details. Arrow keys change the list selection, so the
     * button states are refreshed.
     */
    public void keyReleased(KeyEvent e) {
        int keyCode = 0;
        keyCode = e.getKeyCode();
        if (keyCode == KeyEvent.VK_ENTER) {
            ActionEvent AE = new ActionEvent(e.getSource(), ActionEvent.ACTION_PERFORMED, "OK");
            actionPerformed(AE);
        }
        else if (e.getSource() == filtersListBox &&
            (keyCode == KeyEvent.VK_UP || keyCode == KeyEvent.VK_DOWN ||
             keyCode == KeyEvent.VK_LEFT || keyCode == KeyEvent.VK_RIGHT)) {
            filterList_mouseClicked();
        }
    }

    public void mouseEntered(MouseEvent e) {
    }

    public void mouseExited(MouseEvent e) {
    }

    public void mousePressed(MouseEvent e) {
    }

    /**
     * Both the mouse release and a single click refresh the buttons, so the toggle label follows
     * the selection however it was made.
     */
    public void mouseReleased(MouseEvent e) {
        filterList_mouseClicked();
    }

    public void mouseClicked(MouseEvent e) {
        // A double click is routed to the details branch, the same as pressing Enter on the list.
        if (e.getClickCount() == 1) {
            filterList_mouseClicked();
        }
        else if (e.getClickCount() > 1) {
            filtersListBox.setEnabled(false);
            ActionEvent AE = new ActionEvent(detailButton, ActionEvent.ACTION_PERFORMED, "OK");
            actionPerformed(AE);
        }
    }

    /**
     * Sets the toggle label from the selected filter's onState and enables the row buttons. When
     * nothing is selected (index -1) it does nothing, so the buttons keep their previous state.
     */
    void filterList_mouseClicked() {
        //get the index of the selected filter
        int index = 0;

        index = filtersListBox.getSelectedIndex();
        if (index >= 0) {
            //set state of turnon/off button
            Filter holdFilter = (Filter)filterlist.filterVector.elementAt(index);
            if (holdFilter.onState) {
                toggleButton.setLabel("Turn Off");
            }
            else {
                toggleButton.setLabel("Turn On");
            }
            //enable buttons
            toggleButton.setEnabled(true);
            detailButton.setEnabled(true);
            deleteButton.setEnabled(true);
        }
    }

    public void windowActivated(WindowEvent e) {
    }

    public void windowClosing(WindowEvent e) {
    }
    
    public void windowDeactivated(WindowEvent e) {
    }

    public void windowDeiconified(WindowEvent e) {
    }

    public void windowIconified(WindowEvent e) {
    }

    public void windowOpened(WindowEvent e) {
    }

    /**
     * Merges the results of the child frames when they close. A new filter is inserted at newIndex
     * only if newFrame was not cancelled. The details frame's filter always replaces the row at
     * detailIndex. In both cases the row is reselected and the buttons are refreshed.
     */
    public void windowClosed(WindowEvent e) {
        if (e.getSource() == newFrame) {
            if (!newFrame.cancelled) {
                filterlist.filterVector.insertElementAt(newFrame.filter, newIndex);
                loadFilterList();
                filtersListBox.select(newIndex);
                filterList_mouseClicked();
            }
        }
        else if (e.getSource() == detailFrame) {
            filterlist.filterVector.setElementAt(detailFrame.filter, detailIndex);
            loadFilterList();
            filtersListBox.select(detailIndex);
            filterList_mouseClicked();
        }
        // Gives the list keyboard focus back after any child window closes, so the arrow keys and
        // Enter work again at once.
        filtersListBox.requestFocus();
    }

    /**
     * <code>processWindowEvent</code> traps attempts to close the dialog from the window frame.
     * If changes were made the user is asked whether to exit without saving them; otherwise
     * the dialog is disposed.
     * @param e WindowEvent - the window event
     */
    public void processWindowEvent(WindowEvent e) {
        // The close box is handled here instead of going to the superclass. With unsaved changes,
        // the dialog is disposed only if the MsgBox returns ret_code 0; any other answer leaves it
        // open.
        if (e.getID() == WindowEvent.WINDOW_CLOSING) {
            if (changesMade) {
                MsgBox msg = new MsgBox(this, "Exit without saving changes?", MsgBox.YESNO);
                if (msg.ret_code == 0) {
                    dispose();
                }
            }
            else {
                dispose();
            }
       }
       else {
           // All other window events go through Dialog's normal processing.
           super.processWindowEvent(e);
       }
   }

}
