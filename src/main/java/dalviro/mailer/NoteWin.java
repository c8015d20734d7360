/*
 * AWT panel that holds exactly one message viewer at a time: an ICE-style browser, a text area or
 * a HotJava bean, chosen by msgViewStyle. Header state, font size, format and decode flags and the
 * current file are cached here, so setViewStyle can build a new viewer, reapply every setting and
 * reload the file. Most setters pass the value to the active viewer. For HotJava, and for format
 * changes in the text area, they rebuild the viewer through setViewStyle instead. setViewStyle
 * must have run for the current style before any other method, because the switches use the viewer
 * fields without null checks. The class also maps key events to command indexes and copies
 * selected text to the system clipboard.
 */
package dalviro.mailer;

import java.awt.BorderLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.event.KeyEvent;
import java.io.File;

/**
 * This class is the panel that shows the current
 * message that is selected from the clicking on a description
 * in the NoteList message viewer window.
 */

public class NoteWin extends Panel implements ClipboardOwner
{
    /**
     * Command indexes for the message viewer key events.
     */

    static final int NEXTMESSAGE = 0;
    /**
     * The values run 0 to 14 with no gaps and match positions in COMMANDS, so each constant
     * doubles as an index into that array and into the key-command arrays used by
     * determineCommand.
     */
    static final int PREVMESSAGE = 1;
    static final int NEXTUNREAD = 2;
    static final int PREVUNREAD = 3;
    static final int COLORCODE = 4;
    static final int DELETE = 5;
    static final int FORWARD = 6;
    static final int TOGGLEHEADERS = 7;
    static final int FOLDERMOVE = 8;
    static final int PRINT = 9;
    static final int REPLY = 10;
    static final int STICKYNOTES = 11;
    static final int TOGGLEWORDWRAP = 12;
    static final int TOGGLEFONT = 13;
    static final int TOGGLEWINDOW = 14;

    /**
     * Text Strings for the keys events to listen for
     */

    static final String[] COMMANDS = { "NEXTMESSAGE",
                                       "PREVMESSAGE",
                                       "NEXTUNREAD",
                                       "PREVUNREAD",
                                       "COLORCODE",
                                       "DELETE",
                                       "FORWARD",
                                       "TOGGLEHEADERS",
                                       "FOLDERMOVE",
                                       "PRINT",
                                       "REPLY",
                                       "STICKYNOTES",
                                       "TOGGLEWORDWRAP",
                                       "TOGGLEFONT",
                                       "TOGGLEWINDOW" };

    /**
     * Index values for determining which view style to use.
     */

    static final int MSG_BROWSER = 0;
    /**
     * msgViewStyle starts as MSG_TEXTAREA, but textarea stays null until setViewStyle builds it.
     */
    static final int MSG_TEXTAREA = 1;
    static final int MSG_HOTJAVA = 2;

    /**
     * A reference to the parent class.
     */

    private jstreet parent;

    /**
     * Message viewer style to use.
     */

    private int msgViewStyle = MSG_TEXTAREA;

    /**
     * Message viewer Browser window.
     */

    private NoteWinBrowser browser = null;

    /**
     * Message viewer Hot Java window.
     */

    private NoteWinHotJava hotjava = null;

    /**
     * Message viewer text window.
     */

    private NoteWinText textarea = null;

    /**
     * Currently selected file to display
     */

    private File popfile = null;

    /**
     * Header view state.
     */

    private int headerState = 2;

    /**
     * Display font size.
     */

    private int fontSize = 1;
    private int reloads = 0;

    /**
     * Message viewer input file loading flag.
     */

    private boolean clear = false;

    /**
     * Flag for the text formatting state.
     */

    private boolean formatState = true;

    /**
     * Flag for whether the text is to show encoded
     * portions of the messages decoded.
     */

    private boolean decodeState = true;

    /**
     * Constructor that sets up the message viewer window.
     */

    NoteWin(jstreet frame)
    {

        // Create the message viewer panel.

        super(new BorderLayout());

        // Keep track of the frame that contains this viewer.

        parent = frame;

    }

    /**
     * Retrieve the state of the message viewer style.
     */

    public int getViewStyle()
    {
        return msgViewStyle;
    }

    /**
     * Set the message viewer style to use in the message viewer.
     * You can change the viewer style at any time.  Only one
     * viewer style can exist for the viewer window at a time.
     */

    public void setViewStyle(int val, Label text)
    {

        // The panel is hidden while the viewer is swapped, and shown and validated again at the
        // end.
        setVisible(false);

        // Only the component for the current style is removed. The fields for other styles keep
        // their old objects, which is what the "other viewer exists" checks below react to.
        if (msgViewStyle == MSG_TEXTAREA && textarea != null) {
            remove(textarea);
        }
        else if (msgViewStyle == MSG_HOTJAVA && hotjava != null) {
            remove(hotjava);
        }
        else if (msgViewStyle == MSG_BROWSER && browser != null) {
            remove(browser);
        }

        // Settings are reapplied to the new viewer before the file is loaded, so the reloaded
        // message appears with the cached header, font, decode and format choices.
        msgViewStyle = val;
        switch (msgViewStyle) {

            case MSG_BROWSER:
                    browser = new NoteWinBrowser(parent);

                    if (browser != null) {

                        // Once another viewer type has been built, the panel's native peer is
                        // discarded and recreated before the new component is added.
                        if (textarea != null || hotjava != null) {
                            removeNotify();
                            addNotify();
                        }
                        add("Center", browser);

                        browser.setHeaderState(headerState, text);
                        browser.setFontSize(fontSize, text);
                        browser.setDecodeState(decodeState, text);
                        browser.setFormatState(formatState, text);
                        if (popfile != null) {
                            browser.load(popfile, text);
                        }

                    }
                    else {
                        System.out.println("Error creating message browser window.");
                    }
                    break;

            case MSG_TEXTAREA:
                    // The format choice is passed in at construction. This is why setFormatState
                    // rebuilds the text viewer instead of only forwarding the flag.
                    if (formatState) {
                        textarea = new NoteWinText(parent, formatState);
                    }
                    else {
                        textarea = new NoteWinText(parent);
                    }

                    if (textarea != null) {

                        if (browser != null || hotjava != null) {
                            removeNotify();
                            addNotify();
                        }
                        add("Center", textarea);

                        textarea.setHeaderState(headerState, text);
                        textarea.setFontSize(fontSize);
                        textarea.setDecodeState(decodeState, text);
                        textarea.setFormatState(formatState, text);
                        if (popfile != null) {
                            textarea.load(popfile, text);
                        }

                    }
                    else {
                        System.out.println("Error creating message text window.");
                    }
                    break;

            case MSG_HOTJAVA:
                    try {
                        // Building the HotJava viewer throws ClassNotFoundException when its bean
                        // is not on the classpath. The catch below then warns the user and asks
                        // the parent frame to switch to the browser style.
                        hotjava = new NoteWinHotJava(parent);

                        if (hotjava != null) {

                            if (textarea != null || browser != null) {
                                removeNotify();
                                addNotify();
                            }

                            setVisible(false);
                            add("Center", hotjava);
                            validate();

                            hotjava.setHeaderState(headerState, text);
                            hotjava.setFontSize(fontSize, text);
                            hotjava.setDecodeState(decodeState, text);
                            hotjava.setFormatState(formatState, text);

                            if (popfile != null) {
                                hotjava.load(popfile, text);
                            }

                            setVisible(true);

                        }
                        else {
                            System.out.println("Error creating message Hot Java window.");
                        }
                    }
                    catch (ClassNotFoundException | LinkageError e) { // no usable HotJava bean
                        noHotJavaError();
                        parent.setViewStyle(MSG_BROWSER);
                    }
                    break;
        }

        setVisible(true);
        validate();

        // Re-arms clear(), so a clear after a style change actually empties the new viewer.
        clear = false;

    }

    /**
     * Set the displayed header viewer state.
     * You can be viewing the header with the message
     * or just viewing the message with no headers.
     */

    public void setHeaderState(int val, Label text)
    {
        headerState = val;
        switch (msgViewStyle) {

            case MSG_BROWSER:
                    browser.setHeaderState(val, text);
                    break;

            case MSG_TEXTAREA:
                    textarea.setHeaderState(val, text);
                    break;

            case MSG_HOTJAVA:
                    // The HotJava viewer is always rebuilt through setViewStyle, which applies
                    // every cached setting and reloads popfile. The same pattern is used in the
                    // font, format and decode setters and in reload.
                    setViewStyle(msgViewStyle, text);
                    break;
        }
    }

    /**
     * Retrieve the state of header viewing for the message viewer.
     */

    public int getHeaderState()
    {
        return headerState;
    }

    /**
     * Set the font size used in the message viewer to
     * a compatible size to viewing.
     */

    public void setFontSize(int val, Label text)
    {
        fontSize = val;
        switch (msgViewStyle) {

            case MSG_BROWSER:
                    browser.setFontSize(val, text);
                    break;

            case MSG_TEXTAREA:
                    textarea.setFontSize(val);
                    break;

            case MSG_HOTJAVA:
                    setViewStyle(msgViewStyle, text);
                    break;

        }
    }

    /**
     * Get the font size used in the message viewer.
     */

    public int getFontSize()
    {
        return fontSize;
    }

    /**
     * Set the text formatting state of the message view.
     */

    public void setFormatState(boolean val, Label text)
    {
        formatState = val;
        switch (msgViewStyle) {

            case MSG_BROWSER:
                    browser.setFormatState(val, text);
                    break;

            case MSG_TEXTAREA:
                    // The text viewer is rebuilt so its constructor receives the new format flag.
                    // The cached file is reloaded in the process.
                    setViewStyle(MSG_TEXTAREA, text);
                    break;

            case MSG_HOTJAVA:
                    setViewStyle(msgViewStyle, text);
                    break;

        }
    }

    /**
     * Get the text formatting state of the message view window.
     */

    public boolean getFormatState()
    {
        return formatState;
    }

    /**
     * Set the flag whether the message viewer is to show encoded
     * message sections in a decoded format in place of the encoded
     * data bytes.
     */

    public void setDecodeState(boolean val, Label text)
    {
        decodeState = val;
        switch (msgViewStyle) {

            case MSG_BROWSER:
                    browser.setDecodeState(val, text);
                    break;

            case MSG_TEXTAREA:
                    textarea.setDecodeState(val, text);
                    break;

            case MSG_HOTJAVA:
                    setViewStyle(msgViewStyle, text);
                    break;

        }
    }

    /**
     * Get the state of the message viewer decoding scheme.
     * If encoded text are selected to be viewed in a decoded
     * format, then this method will return true.  Otherwise,
     * it will return false.
     */

    public boolean getDecodeState()
    {
        return decodeState;
    }

    /**
     * Get the current file being viewed in the message viewer.
     */

    public File getFile()
    {
        return popfile;
    }

    /**
     * Retrieves the filename of the file that the
     * message viewer is currently loaded with.
     */

    public String getPopFile()
    {
        String pname = "";
        if (popfile != null) {
            pname = new String(popfile.getName());
        }
        return pname;
    }

    /**
     * Clear the contents of the View Message window.
     */

    public void clear()
    {
        // Any load in progress is stopped even when the view is already clear. The clear flag only
        // prevents clearing the viewer twice.
        stopLoading();
        if (!clear) {
            popfile = null;
            clear = true;
            switch (msgViewStyle) {

                case MSG_BROWSER:
                        browser.clear();
                        break;

                case MSG_TEXTAREA:
                        textarea.clear();
                        break;

                case MSG_HOTJAVA:
                        hotjava.clear();
                        // HotJava gets a fresh window after clearing. The throwaway Label means
                        // status messages from that rebuild are not shown anywhere.
                        newHotJavaWindow(new Label());
                        break;

            }
        }
    }

    /**
     * Stop any loads of messages that may currently be happening
     * in the message viewer.
     */

    public void stopLoading()
    {
        switch (msgViewStyle) {

            case MSG_BROWSER:
                    browser.stopLoading();
                    break;

            case MSG_TEXTAREA:
                    textarea.stopLoading();
                    break;

            case MSG_HOTJAVA:
                    hotjava.stopLoading();
                    break;

        }
    }

    /**
     * Call for loading the message viewer window with the specified file.
     * This will erase any message currently contained within
     * the message viewer.
     */

    public synchronized void load(File file, Label text)
    {

        // The file is remembered so later style or setting changes can reload it. Resetting clear
        // lets the next clear() empty the view again.
        popfile = file;
        clear = false;

        switch (msgViewStyle) {
            case MSG_BROWSER:
                    browser.stopLoading();
                    browser.load(file, text);
                    break;

            case MSG_TEXTAREA:
                    textarea.stopLoading();
                    textarea.load(file, text);
                    break;

            case MSG_HOTJAVA:
                    hotjava.stopLoading();
                    // Each HotJava load happens in a newly built window, which receives the cached
                    // settings before the file is loaded.
                    newHotJavaWindow(text);
                    hotjava.load(file, text);
                    break;

        }

    }

    /**
     * Method for creating a new Hot Java window and replacing the current
     * display with this new window.
     */

    public void newHotJavaWindow(Label text)
    {
        // The old HotJava component is removed and its native peer rebuilt. If the class is
        // missing, the view falls back to the browser style through setViewStyle.
        remove(hotjava);
        hotjava = null;
        try {
            hotjava = new NoteWinHotJava(parent);
            if (hotjava != null) {
                setVisible(false);
                removeNotify();
                addNotify();
                add("Center", hotjava);
                validate();
                setVisible(true);
                hotjava.setHeaderState(headerState, text);
                hotjava.setFontSize(fontSize, text);
                hotjava.setDecodeState(decodeState, text);
                hotjava.setFormatState(formatState, text);
            }
            else {
                System.out.println("Error creating message Hot Java window.");
            }
        }
        catch (ClassNotFoundException | LinkageError e) { // no usable HotJava bean
            noHotJavaError();
            setViewStyle(MSG_BROWSER, text);
        }
    }

    /**
     * Message box display for showing the user that the HotJava
     * Bean was not detected in the classpath.
     */

    private void noHotJavaError()
    {
        new MsgBox(parent, "The HotJavaBrowserBean.class was not found in your classpath.  Please add the HotJavaBean.jar file to your classpath and try again.  In the mean time, the ICE Browser window will be used as your message browser window.");
    }

    /**
     * Method for reloading the currently viewed message in the window.
     */

    public void reload()
    {
        switch (msgViewStyle) {
            case MSG_BROWSER:
                    browser.reload();
                    break;

            case MSG_TEXTAREA:
                    textarea.reload();
                    break;

            case MSG_HOTJAVA:
                    // A HotJava reload rebuilds the whole viewer, and setViewStyle loads popfile
                    // again. Its status output goes to a throwaway Label.
                    setViewStyle(msgViewStyle, new Label());
                    break;

        }
    }

    /**
     * Method for retrieving the key event commands used
     * in the message viewer window for iterating through
     * the message descriptions.
     */

    public String[] getKeyCmd()
    {
        String[] keys = null;
        switch (msgViewStyle) {
            case MSG_BROWSER:
                    keys = browser.getKeyCmd();
                    break;

            case MSG_TEXTAREA:
                    keys = textarea.getKeyCmd();
                    break;

            case MSG_HOTJAVA:
                    keys = hotjava.getKeyCmd();
                    break;

        }
        return keys;
    }

    /**
     * Method that determines which value should be associated with the
     * KeyEvent instance.  The string and key combination is compared
     * to the given list of key presses.  If a key combination is not
     * recognized then the value of -1 will be returned.
     */

    public static int determineCommand(KeyEvent key, String[] keyCmd)
    {

        // First determine the string text of the key
        // and modifier combination input.

        String text = KeyEvent.getKeyModifiersText(key.getModifiers()).trim();
        // Builds a string like "CTRL+N" from AWT's own modifier and key names. The text depends on
        // the AWT key names of the running platform, so keyCmd entries must match that spelling in
        // upper case.
        String keystring = KeyEvent.getKeyText(key.getKeyCode()).trim();

        // Now using the result of the key lookup,
        // determine which command this key is associated with
        // and then determine the text for the command and
        // check it against the given text setting.

        int cmd = -1;
        // The plus sign is added only when modifiers exist. For example, Ctrl with N gives
        // "Ctrl+N", which becomes "CTRL+N", while N alone gives "N".
        if (text.length() > 0) {
            text = new String(text + "+");
        }
        text = new String(text + keystring);

        text = new String(text.toUpperCase().trim());
        // Exact, case-sensitive comparison against keyCmd. On duplicate entries the lowest index
        // wins, and a key with no match returns -1.
        for (int i = 0; i < keyCmd.length; i++) {
            if (text.equals(keyCmd[i])) {
                cmd = i;
                break;
            }
        }

        return cmd;

    }

  /**
   * Notify them when they have lost ownership of the clipboard.
   */

    public void lostOwnership(Clipboard board, Transferable trans)
    { }

    /**
     * Method that allows the copying of text to the clipboard.
     * Only text that is selected will be copied to the clipboard.
     */

    public boolean copy()
    {

        boolean ret_code = false;
        String selected = null;

        // Retrieve the selected text from the current viewer.

        switch (msgViewStyle) {

            // The browser style sets an empty selection, so the clipboard is overwritten with
            // empty text and copy returns false.
            case MSG_BROWSER:
                    selected = new String("");
                    break;

            case MSG_TEXTAREA:
                    selected = textarea.getSelectedText();
                    break;

            case MSG_HOTJAVA:
                    selected = hotjava.getSelection().text;
                    break;

        }

        // Use the selected string to copy to the clipboard.

        if (selected != null) {
            StringSelection selection = new StringSelection(selected);
            // The selection object is also passed as the clipboard owner, so this panel's
            // lostOwnership is never the one notified.
            Toolkit.getDefaultToolkit().getSystemClipboard().setContents(selection, selection);
            // The clipboard is set for any non-null selection, but the result is true only when at
            // least one character was copied.
            if (selected.length() > 0) ret_code = true;
        }

        return ret_code;

    }

    /**
     * Method for retrieveing currently selected text within the body
     * of this notewin viewing window.
     */

    public String getSelectedText()
    {
        // Only the text and HotJava styles report a selection; in browser style this method
        // returns null.
        String selected = null;
        switch (msgViewStyle) {
            case MSG_TEXTAREA:
                    selected = textarea.getSelectedText();
                    break;

            case MSG_HOTJAVA:
                    selected = hotjava.getSelection().text;
                    break;

        }
        return selected;
    }

}
