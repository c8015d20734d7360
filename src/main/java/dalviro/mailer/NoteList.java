/*
 * Shows the messages of one mail folder, or of a virtual folder that spans several real folders,
 * as rows of a multi-column list, and keeps those rows in step with each folder's index and with
 * the message files on disk. A NoteListLoad thread fills the list through loadNotes. Key and mouse
 * handlers pick the selected row and pass display to the owning jstreet frame or
 * VirtualFolderList. Delete, move, copy, color code and read-state actions change the row, the
 * index entry and sometimes the file together. Methods that touch rows bracket their work with
 * openDoor and closeDoor, a flag guarded by this object's monitor, so the loader, copy thread and
 * UI thread take turns.
 */
package dalviro.mailer;

import java.awt.Label;
import java.awt.PopupMenu;
import java.awt.SystemColor;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.util.Vector;

import jclass.util.JCUtilConverter;
import jclass.util.JCVector;

/**
 * Each row is a Vector whose cells line up with the column constants below. The POPCOL cell holds
 * the pop file name, which every lookup of a row's message file or index entry starts from.
 */
public class NoteList extends jclass.bwt.JCMultiColumnList implements KeyListener, MouseListener {
    static final int NEW = 0;
    static final int EXISTS = 1;
    static final int DELETE = 2;
    /**
     * Values for parm in copyMessages. With MOVEMESSAGE the source file, index entry and row are
     * removed after a successful copy. With COPYMESSAGE they all stay.
     */
    static final int COPYMESSAGE = 0;    //copy parameters
    static final int MOVEMESSAGE = 1;

    //constants for columns numbers
    static final int GIFCOL = 0;	      //Gif file column
    static final int COLORCODECOL = 1;           //color code column
    static final int SUBJCOL = 2;		//subject column
    static final int FROMCOL = 3;		//from column
    static final int TOCOL = 4;	      //to column
    static final int DATECOL = 5;		//date column
    static final int DATERECCOl = 6;	      //date received column
    static final int BYTECOL = 7;		//size column
    static final int POPCOL = 8;		//pop file column
    static final int FOLDERCOL = 9;     //folder column
    /**
     * Index of the row last handed to displayMessage, or -1 when there is none. displayMessage
     * skips the owner call while the selection still equals it, so paths that remove or replace
     * rows reset it to -1 first.
     */
    private int currentMessage = -1;

    /**
     * Column button titles in column order. The first two are blank because those columns hold the
     * envelope and color code images.
     */
    private String[] labels = {" "," ", "Subject", "From", "To", "Date", "Date Received", "Size", "Pop File Name", "Folder Name"};

    public FolderItem folderitem;
    private java.io.BufferedReader in;
    /**
     * Owning frame; supplies the profile, status text, text area, folder list and main note list,
     * and receives display calls when vfolder is false.
     */
    public jstreet parent;
    /**
     * Set only by the VirtualFolderList constructor; display and clear calls go to it when vfolder
     * is true.
     */
    public VirtualFolderList virtfolder;
    /**
     * Loader thread last started. load, reload and stopLoading ask it to stop before a new one
     * replaces it.
     */
    public NoteListLoad notelistload;
    /**
     * Woken by keyReleased after arrow keys, and stopped and dropped by Close.
     */
    private NoteSelectThread selThread;
    public NotesLabel notesLabel;
    public PopupMenu messagePopup = null;
    public Label textLabel;
    /**
     * True while some thread holds the list through openDoor; read and written only inside this
     * object's synchronized openDoor and closeDoor.
     */
    public boolean doorOpened = false;
    /**
     * Set by StopLoading and not set back to false by any method here. Once true, load and reload
     * start no loader and the row-building loop in loadNotes ends.
     */
    public boolean stopLoading = false;
    /**
     * True only for the virtual-folder constructor; selects lookups that use the FOLDERCOL cell
     * together with the pop name.
     */
    public boolean vfolder = false;
    /**
     * True between press and release of the space key; mouseReleased then treats the click as part
     * of a multi-selection and clears the message view.
     */
    public boolean spacebar = false;
    /**
     *The constructor builds the multi-column list and sets all it's
     *attributes to defaults.
     */
    NoteList(jstreet frame) {
        super();
        // parent must be set before setColumnWidths runs, because the overriding setColumnWidths
        // reads the profile through parent.
        parent = frame;
        folderitem = null;              //not setting current folder
        notesLabel = parent.notes;	//get reference to number of notes label
        textLabel = parent.text;
        messagePopup = parent.messagePopup;

        setBackground(SystemColor.control);
        setColumnWidths(jstreet.MSGCOLWIDTHS);
        setColumnButtons(labels);
        setColumnAlignment(BYTECOL, 5);
        setSpacing(2);
        // A plain folder shows nine columns, up to POPCOL; only the virtual list adds FOLDERCOL.
        setNumColumns(9);

        //allow multiple selections
        setAllowMultipleSelections(true);

        setAutoSelect(true);

        // The listener goes on the viewport so clicks on the row area reach mousePressed and
        // mouseReleased.
        getViewport().addMouseListener(this);
        setRowHeight(20);

        // The selection thread runs from construction until Close stops it.
        selThread = new NoteSelectThread(this);
        selThread.start();
    }

    /**
     * Close open files and threads and cleanup.
     */
    public void Close() {
        // The stop flag is set before awake so the woken thread sees it. Nulling the field makes a
        // second Close do nothing.
        if (selThread != null) {
            selThread.setStop(true);
            selThread.awake();
            selThread = null;
        }
    }
    
    /**
     *The constructor builds the multi-column list and sets all it's
     *attributes to defaults.
     */
    NoteList(VirtualFolderList frame) {
        // Same setup as the frame constructor, but display, clearing and status labels go through
        // the VirtualFolderList. parent is still its jstreet, for the profile and folder list.
        super();
        vfolder = true;
        parent = frame.Jstreet;
        virtfolder = frame;
        notesLabel = frame.notes;	//get reference to number of notes label
        textLabel = frame.text;
        messagePopup = frame.messagePopup;
        folderitem = null;              //not setting current folder

        setBackground(SystemColor.control);
        setColumnWidths(jstreet.VFLDRCOLWIDTHS);
        setColumnButtons(labels);
        setColumnAlignment(BYTECOL, 5);
        setSpacing(2);
        // Ten columns, including FOLDERCOL, which the virtual lookups read to find a message's
        // real folder.
        setNumColumns(10);

        //allow multiple selections
        setAllowMultipleSelections(true);

        setAutoSelect(true);

        getViewport().addMouseListener(this);
        setRowHeight(20);

        selThread = new NoteSelectThread(this);
        selThread.start();
    }

    /**
     * This reads the column widths from local profile and
     * sets them on this object.
     */
    public void setColumnWidths(String key) {
        // Reads a comma-separated list from the profile's DEFAULT section. An empty result means
        // no saved entry and falls back to built-in widths: nine values for MSGCOLWIDTHS and ten
        // for any other key, matching the column counts the two constructors set.
        String widths = parent.getProfile().ReadString(jstreet.DEFAULT, key, "");
        if (widths.length() == 0) {
            if (key.equals(jstreet.MSGCOLWIDTHS)) {
                widths = new String("30,30,170,170,170,108,108,60,108");     //used if profile entry not found
            } else {
                widths = new String("30,30,170,170,170,108,108,60,108,108"); //used if profile entry not found
            }
        }
        // toIntList splits the text on commas into the int array the list takes.
        super.setColumnWidths(JCUtilConverter.toIntList(widths, ',')); //set on the control
    }

    /**
     * This gets the column widths from the list and saves them locally.
     */
    public void saveColumnWidths(String key) {
        int [] col = getColumnWidths();
        String text = new String("");

        // Builds the same comma-separated form that setColumnWidths reads. A comma goes before
        // every value except the first, so widths {30,30,170} become "30,30,170" with no trailing
        // separator.
        for (int i=0; i < col.length; i++) {
            if (i == 0)
                text = new String(text.concat(String.valueOf(col[i])));
            else
                text = new String(text.concat(String.valueOf(",")).concat(String.valueOf(col[i])));
        }

        //write the profile
        parent.getProfile().WriteString(jstreet.DEFAULT, key, text, true);
    }

    /**
     * Set the message popup menu.
     */
    public void setMessagePopup(PopupMenu messagePopup) {
        this.messagePopup = messagePopup;
    }

    /**
     * Only sets the flag. Unlike stopLoading() it does not signal the running loader, which sees
     * the flag at its next loop step.
     */
    public void StopLoading() {
        stopLoading = true;
    }

    public void keyPressed(KeyEvent e) {
        // Remembers that space is held, so a mouse release during it counts as multi-selection.
        if (e.getKeyCode() == KeyEvent.VK_SPACE)
            spacebar = true;
        super.keyPressed(e);
    }

    public void keyReleased(KeyEvent e) {
        // Arrow keys move the selection in the base list. Waking the selection thread on release
        // hands it the new position once the key is let go.
        if (e.getKeyCode() == KeyEvent.VK_UP || e.getKeyCode() == KeyEvent.VK_DOWN) {
            selThread.awake();
        } else if (e.getKeyCode() == KeyEvent.VK_SPACE)
            spacebar = false;
        super.keyReleased(e);
    }

    public void keyTyped(KeyEvent e) {
        super.keyTyped(e);
    }

    public void mouseClicked(MouseEvent e) {
    }

    public void mouseEntered(MouseEvent e){
    }

    public void mouseExited(MouseEvent e){
    }

    /**
     * Right button only. getModifiers must equal BUTTON3_MASK exactly, so a right click with a
     * modifier key held is ignored. A click on an unselected row replaces the selection with that
     * row and displays it. A click on an already selected row keeps the multi-selection, so the
     * popup acts on all of those rows.
     */
    public void mousePressed(MouseEvent e) {
        if (e.getModifiers() == InputEvent.BUTTON3_MASK) {
            // calcItem can return an index past the last row when clicking below the rows, hence
            // the countItems check.
            int i = calcItem(e.getY());
            if (i < countItems()) {
                if (!isSelected(i)) {
                    deSelectAll();
                    select(i);
                    displayMessage();
                }
                if (messagePopup != null)
                    messagePopup.show(this, e.getX(), e.getY());
            }
        }
    }

    public void mouseReleased(MouseEvent e) {
        // Left button only. With exactly one row selected and space not held, the row is displayed
        // unless it is already current. Otherwise the owner's message view is cleared and
        // currentMessage reset, so the next single click displays again.
        if (e.getModifiers() == InputEvent.BUTTON1_MASK) {
            int sel[] = getSelectedIndexes();
            if (sel != null) {
                if (vfolder) {
                    if (spacebar || sel.length != 1) {
                        virtfolder.clearMessage();
                        currentMessage = -1;
                    } else {
                        if (sel[0] != currentMessage)
                            displayMessage();
                    }
                } else {
                    if (spacebar || sel.length != 1) {
                        parent.clearMessage();
                        currentMessage = -1;
                    } else {
                        if (sel[0] != currentMessage)
                            displayMessage();
                    }
                }
            }
        }
    }

    /**
     * This de-selects all the items in the list.
     */
    public void deSelectAll() {
        // getSelectedIndexes returns null when nothing is selected, which leaves the loop out.
        int [] index = getSelectedIndexes();
        if (index != null) {
            for (int i=0; i < index.length; i++) {
                deselect(index[i]);
            }
        }
    }

    /**
     * Flags the current folder's index as changed; folderitem must already be set by load.
     */
    public void setDirty() {
        folderitem.indexfile.setDirty(true);
    }

    /**
     * Converts a viewport y coordinate to a row index by stepping one row height at a time from
     * the top visible row. With row height 20 and top row 4, y = 45 passes bases 20 and 40, stops
     * at 60, and gives row 6. y = 20 stays on row 4 because the test is strictly greater. The
     * result can be past the last row.
     */
    public int calcItem(int y) {
        int item = getTopRow();
        int height = getRowHeight();
        int base = height;

        while (y > base) {
            base += height;
            item += 1;
        }
        return item;
    }

    /*
     * This selects the next message in the list.
     * It retuns a boolean whether or not a select took place.
     */
    public boolean nextMessage() {
        // getSelectedIndex is negative when there is no selection. From row k below the last the
        // selection moves to k+1; with nothing selected it starts at row 0; at the last row it
        // only beeps. It returns true and displays only when the selection moved, and on an empty
        // list it does nothing and returns false.
        boolean ret_code = false;
        int val = getSelectedIndex();

        if (countItems() > 0) {
            if (val >= 0 && val < countItems() - 1) {
                deSelectAll();
                select(val + 1);
                makeVisible(val + 1);
                ret_code = true;
            } else if (val < 0) {
                select(0);
                makeVisible(0);
                ret_code = true;
            } else {
                parent.getToolkit().beep();
            }

            if (ret_code)
                displayMessage();
        }
        return ret_code;
    }

    /*
     * This selects the previous message in the list.
     * It retuns a boolean whether or not a select took place.
     */
    public boolean prevMessage() {
        // Mirror of nextMessage. From row k > 0 the selection moves to k-1. With no selection it
        // goes to the last row, so a 10-row list selects row 9. At row 0 it beeps.
        boolean ret_code = false;
        int val = getSelectedIndex();

        if (countItems() > 0) {
            if (val > 0) {
                deSelectAll();
                select(val - 1);
                makeVisible(val - 1);
                ret_code = true;
            } else if (val < 0) {
                val = countItems() - 1;
                select(val);
                makeVisible(val);
                ret_code = true;
            } else {
                parent.getToolkit().beep();
            }

            if (ret_code)
                displayMessage();
        }
        return ret_code;
        
    }

    /*
     * This selects the next message in the list and
     * skips read messages.
     * It retuns a boolean whether or not a select took place.
     */
    public boolean nextUnreadMessage() {
        // Searches forward from the row after the selection for a closed-envelope row. With no
        // selection, start -1 makes the search begin at row 0. From the last row no search is made
        // and it beeps, and the search never wraps from the end to the top. A miss in nextUnread
        // also gives -1 and a beep.
        boolean ret_code = false;
        int val = getSelectedIndex();

        if (countItems() > 0) {
            if (val < 0)
                val = -1;

            if (val >= countItems() - 1)
                val = -1;
            else
                val = nextUnread(val);

            if (val >= 0) {
                deSelectAll();
                select(val);
                makeVisible(val);
                ret_code = true;
            } else {
                parent.getToolkit().beep();
            }

            if (ret_code)
                displayMessage();
        }

        return ret_code;
        
    }

    /**
     * Reads the GIFCOL cell's text, which carries the image tag built in loadNotes, and treats a
     * row as unread when that text contains the closed-envelope name. Returns the first such index
     * after start, or -1.
     */
    public int nextUnread(int start) {
        int val = -1;
        Vector element = null;
        String text = null;

        for (int i = start + 1; i < countItems(); i++) {
            element = (Vector) getItem(i);
            text = ((jclass.util.JCString) element.elementAt(GIFCOL)).toString2();

            if (text.indexOf(jstreet.CLOSEDENVELOPEGIF) >= 0) {
                val = i;
                break;
            }
        }

        return val;
    }

    /*
     * This selects the previous message in the list and
     * skips read messages.
     * It retuns a boolean whether or not a select took place.
     */
    public boolean prevUnreadMessage() {
        // With no selection the start becomes countItems(), so prevUnread scans from the last row
        // down; in a 5-row list it checks rows 4 to 0. With row 0 selected nothing is searched and
        // it beeps.
        boolean ret_code = false;
        int val = getSelectedIndex();

        if (countItems() > 0) {
            if (val < 0)
                val = countItems();

            if (val > 0)
                val = prevUnread(val);
            else
                val = -1;

            if (val >= 0) {
                deSelectAll();
                select(val);
                makeVisible(val);
                ret_code = true;
            } else {
                parent.getToolkit().beep();
            }

            if (ret_code)
                displayMessage();
        }

        return ret_code;

    }

    /**
     * Backward counterpart of nextUnread: returns the first closed-envelope row below start, or
     * -1.
     */
    public int prevUnread(int start) {
        int val = -1;
        Vector element = null;
        String text = null;

        for (int i = start - 1; i >= 0; i--) {
            element = (Vector) getItem(i);
            text = ((jclass.util.JCString) element.elementAt(GIFCOL)).toString2();

            if (text.indexOf(jstreet.CLOSEDENVELOPEGIF) >= 0) {
                val = i;
                break;
            }
        }

        return val;
    }

    /*
     * This displays the current selected message in the text area.
     */
    public void displayMessage() {
        // Forwards to the owner only when the selection differs from currentMessage, so repeated
        // events on the same row do not redisplay it. It then records the displayed index.
        if (getSelectedIndex() != currentMessage) {
            if (vfolder)
                virtfolder.displayMessage();
            else
                parent.displayMessage();

            currentMessage = getSelectedIndex();
        }
    }

    /*
     * This clears the current selected message in the text area.
     */
    public void clearMessage() {
        // Clears the owner's message view and forgets the current row, so the next displayMessage
        // call fires even for the same row.
        if (vfolder)
            virtfolder.clearMessage();
        else
            parent.clearMessage();

        currentMessage = -1;
    }

    /*
     * This clears the messages in the control and resets the number of messages in
     * folder status area.
     */
    public void clear() {
        // Also blanks the message count label so the previous folder's count is not left showing.
        super.clear();
        notesLabel.setText("");
    }

    /*
     * This sorts the rows in this control after a column is
     * clicked on.
     */
    public void sortByColumn(int column, jclass.util.JCSortInterface sort_if, int direction) {
        // Shows a status text, remembers the selected rows, sorts the row vector with SortData by
        // column and column kind, reverses it when direction is 1, reloads the rows, then
        // reselects the remembered rows and scrolls to the topmost one.
        Label text = null;
        if (virtfolder == null)
            text = parent.text;
        else
            text = virtfolder.text;

        text.setText("Sorting messages...");

        // Row objects are kept rather than indexes because indexes change with the sort; indexOf
        // finds each row again afterwards.
        Object [] obj = getSelectedObjects();

        switch(column) {
           //different columns need to be sorted differently

           case GIFCOL:
           case COLORCODECOL:
              //sort images
              sort_if = new SortImage();
              break;
           case SUBJCOL:
              //sort subject
              sort_if = new SortSubject();
              break;
           case FROMCOL:
           case TOCOL:
              //sort addresses
              sort_if = new SortAddress();
              break;
           case DATECOL:
           case DATERECCOl:
              //sort dates
              sort_if = new SortDates();
              break;
           case BYTECOL:
              //sort bytes
              sort_if = new SortBytes();
              break;
           case POPCOL:
           case FOLDERCOL:
              //sort text
              sort_if = new SortText();
              break;
        }

        //Sort the array of items.
        JCVector vector = getItems();
        // Maps the clicked column to the kind code SortData receives: subject 2, from and to 1,
        // size 3, both date columns 4. The image, pop file and folder columns keep 0.
        int sort_type = 0;

        switch (column) {
            case SUBJCOL:
                sort_type = 2;
                break;
            case FROMCOL:
            case TOCOL:
                sort_type = 1;
                break;
            case BYTECOL:
                sort_type = 3;
                break;
            case DATECOL:
            case DATERECCOl:
                sort_type = 4;
        }

        // The SortData object is not kept; the sorted order is read back from vector itself.
        new SortData(vector, column, sort_type);

        // reverseVector swaps in place, so vector is already in the final order when setItems
        // takes it.
        if (direction == 1)
            this.reverseVector(vector);

        setItems(vector);

        // min starts at the last index and ends as the smallest reselected index. Rows found at 7
        // and 3 scroll to 3.
        if (obj != null && obj.length > 0) {
            int min = vector.size() - 1;
            int spot = 0;
            for (int i = 0; i < obj.length; i++) {
                spot = vector.indexOf(obj[i]);
                if (spot < min)
                    min = spot;
                select(spot);
            }
            makeVisible(min);
        }
        text.setText("Sorting completed.");
    }

    /**
     * Swaps elements from both ends toward the middle until the indexes meet. For 5 elements it
     * swaps 0 with 4 and 1 with 3 and leaves 2. Empty and one-element vectors stop at once and
     * stay unchanged.
     */
    public static void reverseVector(JCVector vector) {
        Object obj = null;
        int i = 0;
        int j = vector.size() - 1;

        while (i < vector.size()) {
            if (i >= j)
                break;
            obj = vector.elementAt(i);
            vector.setElementAt(vector.elementAt(j), i);
            vector.setElementAt(obj, j);
            j--;
            i++;
        }
    }

    /**
     * Fixed 100 by 100 regardless of rows or columns.
     */
    public java.awt.Dimension getMinimumSize() {
        java.awt.Dimension dim = new java.awt.Dimension(100, 100);
        return dim;
    }

    /*
     * This gets the directory and return it to caller.
     */
    public String getDir() {
        // Needs a folder loaded; currentFolder compares against this path.
        return folderitem.getPath().getAbsolutePath();
    }

    public static void printMem() {
    }

    /*
     * This tells the message loader to halt.
     */
    public void stopLoading() {
        // Asks the running loader to stop and reports it in the status text. Unlike StopLoading it
        // leaves the flag unchanged, so later load calls still start loaders.
        if (notelistload != null) {
            parent.text.setText("Halting message load...");
            notelistload.stopLoading(); //tell loading to stop
        }
    }

    /**
     * This will connect the list to the a different directory and load
     * the messages.  This will create a new load thread.
     */
    public void load(FolderItem folderitem) {
        // Switches the list to another folder. It stops any running loader, saves the outgoing
        // folder's index and clears that folder's current and active flags, marks the new folder
        // active, and starts a fresh loader unless StopLoading was called. The outgoing index is
        // saved before folderitem is replaced because no other reference to it is kept here.
        if (notelistload != null)
            notelistload.stopLoading(); //if load running then stop it
        NoteList.printMem();
        if (this.folderitem != null) {
            this.folderitem.indexfile.saveIndex();
            this.folderitem.setCurrent(false);
            this.folderitem.setActive(false);
        }
        this.folderitem = folderitem;
        this.folderitem.setActive(true);
        if (!stopLoading) {
            //start the load
            notelistload = new NoteListLoad(this);
            notelistload.start();
        }
    }

    /**
     * This reloads the messages of the current folder.
     * This will create a new load thread.
     */
    public void reload() {
        // Same as load for the folder already shown. The index is saved before the new loader
        // starts, since loadNotes rebuilds rows from loadIndex.
        if (notelistload != null)
            notelistload.stopLoading(); //if load running then stop it
        if (folderitem != null) {
            this.folderitem.indexfile.saveIndex();
            if (!stopLoading) {
                //start the load
                notelistload = new NoteListLoad(this);
                notelistload.start();
            }
        }
    }

    /**
     * Number of selected rows, or 0 when getSelectedIndexes returns null.
     */
    public int selected() {
        int [] sel = getSelectedIndexes();
        int val = 0;
        if (sel != null)
            val = sel.length;
        return val;
    }

    /**
     * This loads the messages of the current folder into the list.
     */
    synchronized public void loadNotes(NoteListLoad thread) {
        // Runs on the loader thread and holds the door for the whole rebuild. Existing rows are
        // cleared with short sleeps around clear. The row count comes from the virtual folder's
        // vPopName or from loadIndex. Each row is built from the entry's envelope tag and list
        // string. The door is closed and parent notified whether or not the load was stopped.
        parent.sayLine("Loading messages...");
        openDoor();
        parent.sayLine("Removing existing messages...");
        if (countItems() > 0) {
            AutoRefresh.Sleep(300);
            clear();
            AutoRefresh.Sleep(100);
        }
        notesLabel.setText("");

        System.gc();
        int itemCount = 0;
        int i = 0;
        
        // When the thread is already stopped, itemCount stays 0, so an empty array is built and
        // nothing is added.
        if (!thread.getStop()) {
            if (vfolder)
                itemCount = folderitem.indexfile.vPopName.size();
            else
                itemCount = folderitem.indexfile.loadIndex();
        }

        parent.sayLine("Building array of messages...");
        String [] array = new String [itemCount];

        while (!thread.getStop() && !stopLoading && i < itemCount) {
            // Each row string starts with the envelope tag from determineGif(i), then a comma and
            // the index entry's list string for this folder kind. Row i is built from index entry
            // i, so after a load rows are in index order.
            array[i] = new String ("[img=".concat(String.valueOf(determineGif(i))).concat(String.valueOf("],")).concat(String.valueOf(folderitem.indexfile.getListString(i, vfolder))));
            ++i;
        }

        parent.sayLine("Adding items to control...");
        if (!thread.getStop() && !stopLoading) {
            setItems(array);
            updateCounter();
        }
        // Every row was replaced, so no row counts as displayed.
        currentMessage = -1;
        closeDoor();
        parent.sayLine("Notifing J street that messages are loaded...");
        // The frame is notified even when this list belongs to a virtual folder.
        parent.notelistLoadCompleted();
        parent.sayLine("Message load completed.");
    }

    /**
     * Returns the closed envelope unless the index marks entry number num as opened.
     */
    public String determineGif(int num) {
        String gif = jstreet.CLOSEDENVELOPEGIF;
        if (folderitem.indexfile.isOpened(num))
            gif = jstreet.OPENEDENVELOPEGIF;
        return gif;
    }

    /**
     * Shows the row count, not the index size.
     */
    public void updateCounter() {
        notesLabel.setText(Integer.toString(countItems()));
    }

    /*
     * This reads the headers of a pop file and adds it to the index and the list.
     */
    private boolean loadListItem(java.io.File popfile) {
        // Adds one row for a message file not yet listed. A row is added only when the file
        // exists, a folder with an index is current, and readHeaders succeeds. The new index entry
        // fills the cells after a closed-envelope image, so a newly added message shows as unread.
        // Otherwise nothing is added and false is returned.
        boolean ret_code = false;
        FolderIndexItem item = null;
        Vector element = null;

        //check to make sure the pop file is present
        if (popfile.exists()) {
            PopFileProcedure pop = new PopFileProcedure();  //used to manage POP3 file object, headers

            //if there is a current folder
            if (folderitem != null) {
                if (folderitem.indexfile != null) {
                    //read the pop file and extract the headers
                    if (pop.readHeaders(popfile)) {
                        // add item to index file
                        item = folderitem.indexfile.addToIndex(pop);

                        //add item to list
                        element = new Vector();

                        setBatched(true);		//make changes to list
                        element.addElement(jclass.util.JCString.parse(this, "[img=".concat(String.valueOf(jstreet.CLOSEDENVELOPEGIF)).concat(String.valueOf("]"))));
                        item.addListItem(this, element);
                        addItem(element);	//add the row
                        setBatched(false);	//update list
                        element = null;

                        ret_code = true;
                    }
                }
            }
        }

        return ret_code;
    }

    /**
     * Adds an entry built elsewhere to this folder's index and appends its row, picking the
     * envelope from item.opened; it always returns true.
     */
    private boolean loadListItem(FolderIndexItem item) {
        boolean ret_code = false;
        Vector element = null;

        //add item to list
        element = new Vector();

        setBatched(true);		//make changes to list
        folderitem.indexfile.addToIndex(item);
        if (!item.opened)
            element.addElement(jclass.util.JCString.parse(this, "[img=".concat(String.valueOf(jstreet.CLOSEDENVELOPEGIF)).concat(String.valueOf("]"))));
        else
            element.addElement(jclass.util.JCString.parse(this, "[img=".concat(String.valueOf(jstreet.OPENEDENVELOPEGIF)).concat(String.valueOf("]"))));
        item.addListItem(this, element);
        addItem(element);	//add the row
        setBatched(false);	//update list
        element = null;

        ret_code = true;

        return ret_code;
    }

    /*
     * This returns the file of the selected message.
     */
    public java.io.File getCurrent() {
        // Returns the selected message's file, or null when nothing is selected. In a virtual
        // folder the row is resolved through the index by pop name and folder name together.
        // Otherwise the file name is joined to the current folder's path.
        java.io.File file = null;

        openDoor();
        Vector element = (Vector)getSelectedItem();

        if (element != null) {
            if (vfolder) {
               FolderIndexItem item = getVfolderItem(element);
               file = new File(item.popdir, item.getPopName());
            } else {
               file = new File(folderitem.getPath(), (String)element.elementAt(POPCOL));
            }
        }
        closeDoor();

        return file;
    }

    /*
     * This will find the message that was cilcked in the list
     * and return the associated FolderIndexItem.
     */
    private FolderIndexItem getVfolderItem(Vector element) {
       //the virtual folder needs more info to lookup file
        String pname = new String((String) element.elementAt(POPCOL));
        // The row's pop name and folder name together form the lookup key into the virtual
        // folder's index.
        String vdir = new String((String) element.elementAt(FOLDERCOL));
        FolderIndexItem item = folderitem.indexfile.getIndexItem(pname, vdir);
        return item;
    }

    /*
     * This will find the message that was cilcked in the list
     * and return the associated FolderIndexItem index.
     */
    private int getVfolderItemIndex(Vector element) {
       //the virtual folder needs more info to lookup file
        String pname = new String((String) element.elementAt(POPCOL));
        String vdir = new String((String) element.elementAt(FOLDERCOL));
        // Same key as getVfolderItem, but this yields the entry's position, which
        // updateCurrentMessage passes to isOpened and setOpened.
        int index = folderitem.indexfile.getItemIndex(pname, vdir);
        return index;
    }

    /*
     * This will find the message file and return if.
     */
    public java.io.File getMessageFile(int num) {
        // File for row num, looked up the same two ways as getCurrent. The door is held only while
        // the row is read.
        java.io.File file = null;
        openDoor();
        Vector element = (Vector)getItem(num);
        if (element != null) {
            if (vfolder) {
               //the virtual folder needs more info to lookup file
               String popname = (String)element.elementAt(POPCOL);
               String dir = (String)element.elementAt(FOLDERCOL);
               FolderIndexItem item = folderitem.indexfile.getIndexItem(popname, dir);
               file = new File(item.popdir, item.getPopName());
            } else {
               file = new File(folderitem.getPath(), (String)element.elementAt(POPCOL));
            }
        }

        closeDoor();

        return file;
    }

    /*
     * This will search the List for selected item and return an array of them.
     */
    public Vector getSelectedFiles() {
        // Builds File objects for all selected rows in selection order. In a virtual folder the
        // entry is found at the position of the pop name in vPopName, and the same position in
        // vItem supplies the directory, so those two vectors must stay parallel.
        int [] index = getSelectedIndexes();
        Vector vector = new Vector();
        Vector element = null;
        java.io.File file = null;

        openDoor();
        if (index != null) {
            for (int i=0; i < index.length; i++) {
               element = (Vector)getItem(index[i]);
               if (element != null) {
                   if (vfolder) {
                      //the virtual folder needs more info to lookup file
                      int ind = folderitem.indexfile.vPopName.indexOf((String)element.elementAt(POPCOL));
                      FolderIndexItem Item = (FolderIndexItem)folderitem.indexfile.vItem.elementAt(ind);
                      vector.addElement(new File(Item.popdir, Item.getPopName()));
                   } else
                      vector.addElement(new File(folderitem.getPath(), (String)element.elementAt(POPCOL)));
               }
            }
        }
        closeDoor();

        return vector;
    }

    /*
     * This adds a message to current folder. It assumes that popfile is still
     * in its current folder and just needs to be added to this one.
     */
    public boolean AddMessage(java.io.File popfile) {
        // Adds the row only when no row already has this pop name, compared ignoring case, so a
        // repeated add changes nothing. It returns true either way.
        sayLine("Adding message: ".concat(String.valueOf(popfile)));

        openDoor();
        boolean ret_code = true;
        if (getMessageIndex(popfile.getName()) < 0) {
            loadListItem(popfile);
            updateCounter();
        }
        closeDoor();

        return ret_code;
    }

    /*
     * This adds a message to current folder. It assumes that folderindexitem is still
     * in its current folder and just needs to be added to this one.
     */
    public boolean AddMessage(FolderIndexItem item) {
        // Same duplicate check as the file version, keyed on the entry's pop name.
        openDoor();
        boolean ret_code = true;
        if (getMessageIndex(item.getPopName()) < 0) {
            loadListItem(item);
            updateCounter();
        }
        closeDoor();

        return ret_code;
    }

    public boolean trashMessages() {
        // Returns the negation of the stored USETRASH text. A missing entry or "false" yields
        // true, so deletes copy to trash first. A stored "true" yields false.
        return !Boolean.valueOf(parent.getProfile().ReadString(SettingsGeneral.SAVEGENERAL, SettingsGeneral.USETRASH, "false"));
    }

    public void deleteNote(String popfile, FolderItem trashFolder) {
        // changeMsg true moves the selection to a neighbouring row after the delete.
        deleteNote(popfile, trashFolder, true);
    }

    /**
     * This deletes a message.
     */
    public void deleteNote(String popfile, FolderItem trashFolder, boolean changeMsg) {
        // Deletes one message by pop name. It copies the message to trashFolder when trashMessages
        // says so, and in a virtual folder also removes it from its real folder. removePopfile
        // then removes the index entry, the row and the file. When changeMsg is true and rows
        // remain, the row now at the removed position is selected; otherwise the message view is
        // cleared. removeVFolderNote passes false so the main list's selection is not moved.
        java.io.File file = getMessageFile(popfile);

        if (trashMessages())
            trashFolder.copyMessage(popfile, getDirName(file), folderitem.indexfile.getIndexItem(popfile));
        //now need to find file and delete it
        if (vfolder)
            removeVFolderNote(folderitem.indexfile.getIndexItem(popfile));
        int ind = removePopfile(popfile);

        updateCounter();
        currentMessage = -1;
        if (countItems() > 0 && changeMsg) {
            // Steps ind down to a valid row. Removing row 9 of 10 leaves 9 rows, so ind becomes 8.
            for ( ; ind >= countItems(); ind--) {}
            select(ind);
            makeVisible(ind);
            displayMessage();
        } else
            parent.clearMessage();
    }

    /*
     * This deletes the selected notes from list and moves the message
     * files to the trash folder.
     */
    public boolean deleteNotes(FolderItem trashFolder) {
        // Deletes every selected message. Indexes are read under the door, then the list is hidden
        // while rows are handled from the highest index down, so removing a row never shifts
        // indexes still to be handled. For each row the index entry is removed first, then the
        // file is copied to trash when trash is on and deleted. The row goes only when the delete
        // succeeded or the file was already missing.
        boolean ret_code = true;
        int [] index = null;
        boolean trash = trashMessages();
        boolean go = true;
        int first = 0;

        Vector element = null;
        String popfile = null;
        java.io.File file = null;
        FolderIndexItem item = null;
        openDoor();
        index = getSelectedIndexes();
        closeDoor();
        setVisible(false);
        if (index != null) {
            if (index.length > 0) {
               first = index[0];
               //delete the files first
               for (int i=index.length - 1; i >= 0; i--) {
                  sayLine("working on index: ".concat(String.valueOf(i)));
                  element = (Vector)getItem(index[i]);
                  popfile = new String((String)element.elementAt(POPCOL));
                  if (vfolder) {
                     String vdir = new String((String)element.elementAt(FOLDERCOL));
                     file = getMessageFile(popfile, vdir);
                     item = folderitem.indexfile.getIndexItem(popfile, vdir);
                     removeVFolderNote(item);
                     folderitem.indexfile.removeFromIndex(popfile, vdir);
                  } else {
                     file = getMessageFile(popfile);
                     item = folderitem.indexfile.getIndexItem(popfile);
                     folderitem.indexfile.removeFromIndex(popfile);
                  }
                  // The trash copy runs only for an existing file with trash on. If the copy
                  // fails, go stays false, and the file and its row both stay.
                  if (file.exists() && trash && !trashFolder.copyMessage(popfile, getDirName(file), item)) {
                     go = false;
                  } else {
                     //try several times to delete the file, it may be locked for a moment
                     if (file.exists()) {
                        int z = 0;
                        go = false;
                        // Up to five tries two seconds apart. If delete fails twice and then
                        // succeeds, the loop sleeps twice and ends with go true. After five
                        // failures go stays false and the row stays.
                        while (file.exists() && go == false && z < 5) {
                           go = file.delete();
                           if (go == false)
                              AutoRefresh.Sleep(2000);
                           z++;
                        }
                     } else {
                        go = true;
                     }
                  }

                  if (go == true) {
                     deselect(index[i]);
                     deleteItem(index[i]);	//delete list item
                  }
               }
               updateCounter();
            }
        }
        setVisible(true);
        System.gc();
        currentMessage = -1;

        if (countItems() > 0) {
            // Same reselection as deleteNote: the first selected position, pulled back to the last
            // row if the list got shorter.
            for ( ; first >=  countItems(); first--) {}
            select(first);
            makeVisible(first);
            displayMessage();
        }

        return true;
    }

    /**
     * Plain-folder form: joins the name to the current folder path with no index lookup.
     */
    public java.io.File getMessageFile(String pname) {
        return getMessageFile(pname, null);
    }

    /**
     * A non-null dir means a virtual-folder lookup of the entry's real directory through the
     * index. Otherwise the name is joined to the current folder's path. Either way the returned
     * File need not exist.
     */
    public java.io.File getMessageFile(String pname, String dir) {
        java.io.File file = null;
        if (dir != null) {
            FolderIndexItem item = folderitem.indexfile.getIndexItem(pname, dir);
            file = new File(item.popdir, item.getPopName());
        } else {
            file = new File(folderitem.getPath(), pname);
        }
        return file;
    }

    /**
     * Cuts the absolute path at its last separator, so /mail/inbox/a.pop gives /mail/inbox. A path
     * without a separator comes back whole.
     */
    public String getDirName(java.io.File file) {
        String dir = file.getAbsolutePath();
        int spot = dir.lastIndexOf(File.separator);
        if (spot >= 0)
            dir = new String(dir.substring(0, spot));
        
        return dir;
    }

    /**
     * This removes the file from msg list and index file.
     * It also deletes the msg off the disk, assuming it can.
     */
    public int removePopfile(String fname) {
        // fname is removed from the index before the door is taken. Rows are matched ignoring case
        // on POPCOL. The first match has its file in the current folder deleted and its row
        // removed, and its former index is returned, or -1 when no row matched. The text area is
        // cleared when it shows the same pop file.
        folderitem.indexfile.removeFromIndex(fname);

        openDoor();
        boolean ret_code = false;
        Vector item = null;
        String fn = null;
        java.io.File file = null;
        int ind = -1;
        int i = 0;
        while (i < countItems()) {
            item = (Vector)getItem(i);
            fn = (String)item.elementAt(POPCOL);

            if (fname.toLowerCase().compareTo(fn.toLowerCase()) == 0) {
                file = new File(folderitem.getPath().getAbsolutePath(), fn);
                if (file.exists())
                    file.delete();
                deselect(i);
                deleteItem(i);	//delete list item
                ret_code = true;
                ind = i;
                break;
            }
            i++;
        }

        //make sure the pop file being deleted is current
        //file in the text area if so then clear text area
        String cfile = parent.textarea.getPopFile();
        if (cfile != null && fname.equalsIgnoreCase(cfile))
            parent.textarea.clear();

        closeDoor();
        updateCounter();

        return ind;
    }

    /*
     * This updates the item that corresponds to supplied pop file.
     */
    public boolean UpdateMessage(String fname) {
        // Refreshes the row for fname after its file changed. It rereads the headers into the
        // subject, from, to and date cells, sets the size cell from the file length, updates the
        // index from the same headers, and reloads the text area if it shows this file. Only the
        // first matching row is touched, and false means no row matched.
        openDoor();
        boolean ret_code = false;
        Vector item = null;
        String fn = null;
        java.io.File file = null;
        int i = 0;
        while (i < countItems()) {
            item = (Vector)getItem(i);
            fn = (String)item.elementAt(POPCOL);

            if (fname.toLowerCase().compareTo(fn.toLowerCase()) == 0) {
                file = new File(folderitem.getPath().getAbsolutePath(), fn);

                PopFileProcedure pop = new PopFileProcedure();
                pop.readHeaders(file);
                item.setElementAt(pop.getHeader("subject"), SUBJCOL);
                item.setElementAt(pop.getHeader("from"), FROMCOL);
                item.setElementAt(pop.getHeader("to"), TOCOL);
                item.setElementAt(pop.getHeader("date"), DATECOL);
                // The size cell holds the byte length as decimal text, so a 2048-byte file gives
                // "2048".
                String val = new String("".concat(String.valueOf(file.length())));
                item.setElementAt(val, BYTECOL);
                val = null;
                
                // update index file
                folderitem.indexfile.updateIndex(pop);

                //make sure the pop file being updated is current pop3 file
                if (fname.equalsIgnoreCase(parent.textarea.getPopFile())) {
                    //if so then reload it
                    parent.textarea.reload();
                }

                ret_code = true;
                break;
            }
            i++;
        }

        closeDoor();
        return ret_code;
    }

    /*
     * This stops a running load and loads the messages again.
     */
    public void refreshList() {
        // Asks the running loader to stop through its stopLoading. It starts a new loader even
        // when the stopLoading flag is set.
        if (notelistload != null)
            notelistload.stopLoading();
        notelistload = new NoteListLoad(this);
        notelistload.start();
    }

    /*
     * This moves or copies message from one folder to another.
     */
    public void copyMessages(FolderItem folder, int parm) {
        // Runs the copy on a new CopyThread given this list, the target folder and parm, and shows
        // that thread's dialog after starting it.
        CopyThread copy = new CopyThread(this, folder, parm);
        copy.start();
        copy.showDialog();
    }

    /*
     * This moves or copies message from one folder to another.
     */
    public void copyMessages(CopyThread thread, FolderItem folder, int parm) {
        // Copies or moves every selected message into folder and reports progress to thread. Rows
        // go from last selected to first so removals leave earlier indexes valid. On a move, a
        // successful copy is followed by deleting the source file, index entry and row. In a
        // virtual view, a message from the main list's current folder is removed there too. A stop
        // request ends the loop after the current message, and the owner's copyCompleted runs at
        // the end.
        openDoor();
        Vector element = null;
        boolean go = false;
        String popfile = null;
        String popdir = null;
        int cnt = 0;
        int first = 0;

        //get a list containing selected items
        Object [] msgs = getSelectedObjects();

        //get an array containing selected indexes
        int [] index = getSelectedIndexes();

        // The loop relies on msgs[i] being the row at index[i], since it reads the file from msgs
        // and deletes by index.
        thread.setTotal(msgs.length);

        //if moving then turn off the list for show
        if (parm == MOVEMESSAGE)
            setVisible(false);

        //set first item in list
        first = index[0];

        //go through selected indexes deleting the items and files
        for (int i = msgs.length - 1; i >= 0; i--) {
            thread.setCurrent(i + 1);
            element = (Vector)msgs[i];
            popfile = new String((String)element.elementAt(POPCOL));

            if (vfolder) {
                //the virtual folder needs more info to lookup file
                int ind = folderitem.indexfile.vPopName.indexOf((String)element.elementAt(POPCOL));
                FolderIndexItem Item = (FolderIndexItem)folderitem.indexfile.vItem.elementAt(ind);
                popdir = new String(Item.popdir);
            } else {
                popdir = new String(folderitem.getPath().getAbsolutePath());
            }
            // The door is released while the folder copy runs and retaken before the row is
            // removed.
            closeDoor();

            if (folder.copyMessage(popfile, popdir, folderitem.indexfile.getIndexItem(popfile), true)) {
                if (parm == MOVEMESSAGE) {
                    if (vfolder) {
                        FolderItem rfolder = parent.folderlist.FindLeaf(popdir);
                        if (rfolder != null) {
                            if (rfolder.isCurrent())
                                parent.notelist.removePopfile(popfile);
                        }
                    }
                    //delete the file from the folder
                    File file = new File(popdir, popfile);
                    file.delete();
                    folderitem.indexfile.removeFromIndex(file.getName());
                    go = true;
                }
            } else {
                // With COPYMESSAGE go is never set true, so copied rows stay in the list.
                go = false;
            }

            openDoor();
            //delete the list entry
            if (go == true) {
                deselect(index[i]);
                deleteItem(index[i]);	//delete list item
             }

             if (thread.getStop())
                break;
        }
        if (parm == MOVEMESSAGE) {
            updateCounter();
            setVisible(true);
        }
        closeDoor();

        //set current message if we are moving message
        if (parm == MOVEMESSAGE) {
            currentMessage = -1;

            if (countItems() > 0) {
               // Reselects at the first selected position, pulled back to the last row if fewer
               // rows remain.
               for ( ; first >=  countItems(); first--) {}
                select(first);
                makeVisible(first);
                displayMessage();
            }
        }

        if (virtfolder != null) {
            virtfolder.copyCompleted();
        } else {
            parent.copyCompleted();
        }
    }

    /*
     * This moves or copies a single message from one folder to another.
     */
    public void copyMessages(String popfile, FolderItem folder, int parm) {
        // Copies or moves one named message with no progress thread. On a move the source file,
        // its index entry and the row found by getMsgIndex are removed.
        openDoor();
        String popdir = null;

        if (vfolder) {
            //the virtual folder needs more info to lookup file
            int ind = folderitem.indexfile.vPopName.indexOf(popfile);
            FolderIndexItem Item = (FolderIndexItem)folderitem.indexfile.vItem.elementAt(ind);
            popdir = new String(Item.popdir);
        } else {
            popdir = new String(folderitem.getPath().getAbsolutePath());
        }
        closeDoor();

        if (folder.copyMessage(popfile, popdir, folderitem.indexfile.getIndexItem(popfile))) {
            if (parm == MOVEMESSAGE) {
                if (vfolder) {
                    FolderItem rfolder = parent.folderlist.FindLeaf(popdir);
                    if (rfolder != null) {
                        if (rfolder.isCurrent())
                            parent.notelist.removePopfile(popfile);
                    }
                }
                //delete the file from the folder
                File file = new File(popdir, popfile);
                file.delete();
                folderitem.indexfile.removeFromIndex(file.getName());
                //delete the list entry
                deleteItem(getMsgIndex(popfile));
            }
        }

        openDoor();
        if (parm == MOVEMESSAGE)
            updateCounter();
        closeDoor();
    }

    /*
     * This gets the index of a notelist eement in the list based off it's
     * pop filename.
     */
    public int getMsgIndex(String fname) {
        // First row whose POPCOL equals fname ignoring case, or -1; the same result as
        // getMessageIndex.
        int ind = -1;
        Vector item = null;
        String fn = null;
        for (int i = 0; i < countItems(); i++) {
            item = (Vector)getItem(i);
            fn = (String)item.elementAt(POPCOL);

            if (fname.toLowerCase().compareTo(fn.toLowerCase()) == 0) {
                ind = i;
                break;
            }
        }
        return ind;
    }

    /**
     * This retuurns a reference to the current folder.
     * @return Folder containing current messages
     */
    public FolderItem getCurrentFolder() {
        return folderitem;
    }

    /**
     * Applies code to every selected row. The code is stored in the index entry found by pop name,
     * pushed to the real folder in a virtual view, and shown as the color code image cell. The
     * door is released around the index update and retaken for the cell change.
     */
    public void setColorCode(int code) {
        openDoor();

        Object [] item = getSelectedObjects();
        Vector element = null;

        if (item != null) {
           for (int i=0; i < item.length; i++) {
              element = (Vector)item[i];
              String fname = (String)element.elementAt(POPCOL);
              int num = folderitem.indexfile.getItemNumber(fname);
              closeDoor();
              folderitem.indexfile.setColorCode(num, code);
              if (vfolder) {
                // update virtual folder item
                updateVirtualFolderItem(folderitem.indexfile.getIndexItem(num));
              }
              openDoor();
              element.setElementAt(jclass.util.JCString.parse(this, ColorCodeList.getCodeImage(code)), COLORCODECOL);
              this.paintRow(getSelectedIndex());
           }
        }
        closeDoor();
        // One repaint after the loop shows all the changed cells.
        repaint();
    }

    public void sayLine(String text) {
    }

    /**
     * Index entry for the selected row, found by pop name, or null when nothing is selected. The
     * door is held only while the row is read.
     */
    public FolderIndexItem getSelectedMessage() {
        openDoor();
        FolderIndexItem item = null;
        Vector element = (Vector)getSelectedItem();
        closeDoor();

        if (element != null) {
            String fname = (String)element.elementAt(POPCOL);
            item = folderitem.indexfile.getIndexItem(fname);
        }
        return item;
    }

    /**
     * Marks the selected message read. If its entry is not yet opened, the entry is set opened and
     * the envelope cell switches to the opened image, then the row is repainted. In a virtual
     * folder the entry is found by pop name and folder name, and after the door is released the
     * change is pushed to the real folder.
     */
    public void updateCurrentMessage() {
        int num = 0;

        openDoor();
        Vector element = (Vector)getSelectedItem();

        if (element != null) {
            String fname = (String)element.elementAt(POPCOL);
            if (vfolder) 
                num = getVfolderItemIndex(element);
            else
                num = folderitem.indexfile.getItemNumber(fname);

            if (!folderitem.indexfile.isOpened(num)) {
                folderitem.indexfile.setOpened(num);
                String val = new String("[IMG=".concat(String.valueOf(jstreet.OPENEDENVELOPEGIF)).concat(String.valueOf("]")));
                element.setElementAt(jclass.util.JCString.parse(this, val), GIFCOL);
                val = null;
            }
            this.paintRow(getSelectedIndex());
            closeDoor();

            if (vfolder) {
                // update folderindex file
                updateVirtualFolderItem(folderitem.indexfile.getIndexItem(num));
            }
        } else {
            closeDoor();
        }
    }

    /**
     * This marks the selected messages as opened or unopened.
     */
    public void setOpened(boolean open) {
        // Sets every selected row's read state to open and rebuilds each envelope cell from
        // determineGif(num), so the image matches what the index now holds.
        openDoor();
        int [] item = getSelectedIndexes();
        if (item != null && item.length > 0) {
            for (int i=0; i < item.length; i++) {
               Vector element = (Vector)this.getItem(item[i]);
               if (element != null) {
                   String fname = (String)element.elementAt(POPCOL);
                   int num = folderitem.indexfile.getItemNumber(fname);
                   folderitem.indexfile.setOpened(num, open);
                   String val = new String("[IMG=".concat(String.valueOf(determineGif(num))).concat(String.valueOf("]")));
                   element.setElementAt(jclass.util.JCString.parse(this, val), GIFCOL);
                   val = null;

                   if (vfolder) {
                        // update folderindex file
                        updateVirtualFolderItem(folderitem.indexfile.getIndexItem(num));
                   }

               }
               this.paintRow(item[i]);
            }
            closeDoor();
        } else {
            closeDoor();
        }
    }

    /**
     * Rebuilds the selected row's envelope cell and other cells from its index entry and repaints
     * it. In a virtual folder the entry is then pushed to its real folder.
     */
    public void refreshCurrentMessage() {
        openDoor();
        Vector element = (Vector)getSelectedItem();
        FolderIndexItem item = null;
        if (element != null) {
            String fname = (String)element.elementAt(POPCOL);
            int num = folderitem.indexfile.getItemNumber(fname);
            element.setElementAt(jclass.util.JCString.parse(this, "[img=".concat(String.valueOf(determineGif(num))).concat(String.valueOf("]"))), GIFCOL);
            closeDoor();
            item = folderitem.indexfile.getIndexItem(num);
            openDoor();
            item.updateListItem(this, element);
            this.paintRow(getSelectedIndex());

            if (vfolder) {
               // update folderindex file
               updateVirtualFolderItem(item);
            }
        }
        closeDoor();
    }

    /**
     * This searchs for an item in the notelist and returns it's index.
     */
    public int getMessageIndex(String pname) {
        // First row whose pop name equals pname ignoring case, or -1. The AddMessage methods read
        // -1 as not yet listed.
        Vector item = null;
        String fn = null;
        int ind = -1;
        for (int i = 0; i < countItems(); i++) {
            item = (Vector)getItem(i);
            fn = (String)item.elementAt(POPCOL);
            if (fn.equalsIgnoreCase(pname)) {
                ind = i;
                break;
            }
        }
        return ind;
    }

    /**
     * This updates the list item with new FolderIndexItem object.
     */
    public void updateMessage(FolderIndexItem nitem) {
        // Copies nitem's fields into this folder's own entry for the same pop name. It then
        // redraws the row's envelope and other cells and marks the index dirty. Nothing changes
        // when no row has that name.
        openDoor();
        int index = getMessageIndex(nitem.getPopName());
        if (index >= 0) {
            Vector element = (Vector)this.getItem(index);
            closeDoor();

            FolderIndexItem litem = folderitem.indexfile.getIndexItem(nitem.getPopName());
            openDoor();

            litem.update(nitem);
            element.setElementAt(jclass.util.JCString.parse(this, "[img=".concat(String.valueOf(determineGif(folderitem.indexfile.getItemNumber(nitem.getPopName())))).concat(String.valueOf("]"))), GIFCOL);
            litem.updateListItem(this, element);

            if (index < countItems())
                this.paintRow(index);
            setDirty();
        }
        closeDoor();
        repaint();
    }

    /**
     * This is used my virtual folder list to update a cross-reference.
     */
    public boolean currentFolder(String dir) {
        // Case-insensitive comparison of dir with the current folder's absolute path.
        return getDir().equalsIgnoreCase(dir);
    }

    /**
     * This updates the list item with new FolderIndexItem object in virtual folder.
     * This retrieves the FolderIndex file.
     */
    public void updateVirtualFolderItem(FolderIndexItem item) {
        // Writes a changed entry back to the real folder it came from. If that folder is the one
        // shown in the main list, updateMessage there keeps its row and index in step. Otherwise a
        // separate FolderIndex for item.popdir is loaded, updated, marked dirty and saved.
        if (parent.notelist.currentFolder(item.popdir)) {
            // update current notelist
            parent.notelist.updateMessage(item);
        } else {
            FolderIndex index = new FolderIndex(parent, item.popdir);
            index.loadIndex();
            index.updateIndexItem(item);
            index.setDirty(true);
            index.saveIndex();
            index = null;
        }
    }

    /**
     * This removes the message of a virtual folder item from its real folder.
     * This retrieves the FolderIndex file.
     */
    public void removeVFolderNote(FolderIndexItem item) {
        // Removes an entry from its real folder. If that folder is shown in the main list, its
        // deleteNote runs with changeMsg false, so the trash rule applies and its selection stays.
        // Otherwise a separate FolderIndex for item.popdir drops the entry and is saved.
        if (parent.notelist.currentFolder(item.popdir)) {
            // update current notelist
            parent.notelist.deleteNote(item.getPopName(), parent.folderlist.getTrashFolder(), false);
        } else {
            FolderIndex index = new FolderIndex(parent, item.popdir);
            index.loadIndex();
            index.removeFromIndex(item.getPopName());
            index.saveIndex();
            index = null;
        }
    }

    /**
     * Waits until the list is free and then claims it.
     */
    synchronized private void openDoor() {
        // Waits while another holder has the door, then takes it. wait releases this object's
        // monitor, so closeDoor can run on another thread and its notifyAll wakes this one. An
        // interrupted wait is printed and the door is taken anyway. The flag is not tied to a
        // thread, so a thread holding the door that calls openDoor again waits on itself.
        sayLine("Opening notelist door...");
        try {
            while (doorOpened)
               wait();
        } catch (java.lang.InterruptedException e) {
                System.out.println("Error: ".concat(String.valueOf(e)));
        }
        doorOpened = true;
        sayLine("Notelist door opened...");
    }

    /**
     * Releases the list and wakes up waiting threads.
     */
    synchronized private void closeDoor() {
        sayLine("Closing notelist door...");
        // Every openDoor needs a matching closeDoor on each path; otherwise later callers wait
        // until notified by some other close.
        doorOpened = false;
        notifyAll();
        sayLine("Notelist door closed...");
    }
}
