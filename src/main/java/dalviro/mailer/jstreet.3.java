/*
 * Main window of a mail client that turns menu, toolbar and attachment-bar actions into work on
 * the current account's folders, messages, compose window and mail transfers. actionPerformed
 * first settles on one command string: a generic toolbar event is swapped for the clicked button's
 * tag, and a null command becomes empty. It then runs the first branch of a long if-else chain
 * that matches either that string or the menu item that sent the event. The branches share the
 * folder list, note list, message view, one compose window and the retrieve and send handlers, so
 * most actions first check the selection or the compose state.
 */
package dalviro.mailer;

import SolvaRex.InnoBar;
import borland.jbcl.control.FontChooserDialog;

import dalviro.popper.Popper;
import java.awt.FileDialog;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Menu;
import java.awt.MenuItem;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemListener;
import java.awt.event.WindowListener;
import java.io.File;
import java.util.Vector;
import jclass.bwt.JCItemListener;

/**
 * Listens to its own menus, toolbars and window. Every action event goes through the single
 * dispatcher below, which keys on the command text or the source item's identity.
 */
public class jstreet extends Frame implements JCItemListener, ActionListener,
    ItemListener, WindowListener
{
    /** Name of the message transaction log file in the account directory */
    public static String     ACTION_LOG_FILE;

    /** Name of the inbox folder */
    public static String INBOX;

    /**
     * Set only after a registration code is entered. It is then written to the system profile
     * under REGISTER / LICENSE_NUMBER.
     */
    public String licenseNum = null;
    /**
     * Name of the active account. Account create, delete and the "Account:" commands replace it
     * and then call changeAccount so the rest of the window follows.
     */
    public String account = null;

    /** Account directory */
    public String AccountDirectory = null;
    /**
     * Passed to SelectFolder as the directory from which the copy or move target folder is chosen.
     */
    public String CurrentDirectory = null;
    public AccountIndex accountIndex;
    /**
     * Transaction log viewer. It is reused while open and rebuilt once it is null or has been
     * closed.
     */
    private ViewWindow actionlog;
    /**
     * Status line. It goes to the retrieve break calls and shows the halted-send notice.
     */
    public Label text = new Label("");
    public FolderList folderlist;
    public NoteList notelist;
    public NoteWin textarea;
    private InnoBar toolbar;
    public AttachToolbar attachbar;
    /**
     * Created on the first popper request; later requests only raise the existing window.
     */
    private Popper popper = null;
    /**
     * At most one unfinished compose window is allowed. Reply, forward, bounce, edit, compose and
     * account delete all check isDone() before acting.
     */
    public Compose compose;
    /**
     * Retrieval and send handlers. The break commands look at them in a fixed order and stop only
     * the first one that applies.
     */
    private ImapRetrieve imapRetr;
    private Pop3 pop3Retr;
    private Pop3 pop3Send;
    private Smtp smtp;
    private PpoOut ppoout;
    private PpoIn ppoin;
    /**
     * Address book is loaded on first use when adding a sender. It stays null if the user cancels
     * the book choice.
     */
    public AddressBook addrbook;
    /**
     * sysprofile holds the registration entry. profile holds the account settings passed to the
     * settings dialogs, Compose and the mail-style check.
     */
    private Profile sysprofile = null;
    private Profile profile = null;

    /**
     * Runs once when the class loads, so both names exist before any instance uses them.
     */
    static
    {
        ACTION_LOG_FILE = new String("Transaction.Log");
        INBOX = new String("inbox");
    }


    /** File menu */
    private Menu menuFile;
    private MenuItem IDM_TOOL_FILTERS;
    private MenuItem IDM_TOOL_ADDRBOOK;
    private MenuItem IDM_TOOL_DOWNLOAD;
    private MenuItem IDM_TOOL_VFOLDER;
    private MenuItem IDM_FILE_GET;
    private MenuItem IDM_FILE_LIC;
    private MenuItem IDM_FILE_BREAK;
    private MenuItem IDM_FILE_POPPER;
    private MenuItem IDM_FILE_SEND;
    private MenuItem IDM_FILE_BREAKSEND;
    private MenuItem IDM_FILE_PREVIEW;
    private MenuItem IDM_FILE_ACTIONLOG;
    private MenuItem IDM_FILE_FLISTFONT;
    private MenuItem IDM_FILE_EXIT;
    private MenuItem IDM_SETTINGS_GENERAL;
    private MenuItem IDM_SETTINGS_ADVANCED;
    private MenuItem IDM_NOTE_DELETE;
    private MenuItem IDM_NOTE_CLIPBOARD;
    private MenuItem IDM_NOTE_PRINT;
    private MenuItem IDM_NOTE_COMPOSE;
    private MenuItem IDM_NOTE_COPY;
    private MenuItem IDM_NOTE_BROWSER;
    private MenuItem IDM_NOTE_MOVE;
    private MenuItem IDM_NOTE_REPLY;
    private MenuItem IDM_NOTE_FORWARD;
    private MenuItem IDM_NOTE_BOUNCE;
    private MenuItem IDM_NOTE_ROUTE;
    private MenuItem IDM_NOTE_EDIT;
    private MenuItem IDM_NOTE_COLORCODE;
    private MenuItem IDM_NOTE_PINNOTE;
    private MenuItem IDM_NOTE_SAVEAS;
    private MenuItem IDM_NOTE_ADDRADD;
    private MenuItem IDM_FOLDER_CREATE;
    private MenuItem IDM_FOLDER_CREATE_SUB;
    private MenuItem IDM_FOLDER_DELETE;
    private MenuItem IDM_FOLDER_EXPANDALL;
    private MenuItem IDM_FOLDER_COLLAPSEALL;
    private MenuItem IDM_FOLDER_FONT;
    private MenuItem IDM_ACCOUNT_CREATE;
    private MenuItem IDM_ACCOUNT_DELETE;
    private MenuItem IDM_PNOTE_DELETE;
    private MenuItem IDM_PNOTE_PRINT;
    private MenuItem IDM_PNOTE_COMPOSE;
    private MenuItem IDM_PNOTE_COPY;
    private MenuItem IDM_PNOTE_MOVE;
    private MenuItem IDM_PNOTE_REPLY;
    private MenuItem IDM_PNOTE_FORWARD;
    private MenuItem IDM_PNOTE_BOUNCE;
    private MenuItem IDM_PNOTE_ROUTE;
    private MenuItem IDM_PNOTE_EDIT;
    private MenuItem IDM_PNOTE_COLORCODE;
    private MenuItem IDM_PNOTE_PINNOTE;
    private MenuItem IDM_PFOLDER_CREATE;
    private MenuItem IDM_PFOLDER_CREATE_SUB;
    private MenuItem IDM_PFOLDER_DELETE;
    private MenuItem IDM_PFOLDER_EXPANDALL;
    private MenuItem IDM_PFOLDER_COLLAPSEALL;
    private MenuItem IDM_VNOTE_DELETE;
    private MenuItem IDM_VNOTE_PRINT;
    private MenuItem IDM_VNOTE_COPY;
    private MenuItem IDM_VNOTE_BROWSER;
    private MenuItem IDM_VNOTE_MOVE;
    private MenuItem IDM_VNOTE_REPLY;
    private MenuItem IDM_VNOTE_FORWARD;
    private MenuItem IDM_VNOTE_COLORCODE;
    private MenuItem IDM_VNOTE_BOUNCE;
    private MenuItem IDM_VNOTE_ROUTE;

    /** Profile section and key holding the registration license number */
    static final String REGISTER;
    static final String LICENSE_NUMBER;
    /**
     * Fills the section and key names once at class load; they are read when a license number is
     * stored.
     */
    static
    {
        REGISTER     = new String("Registration");
        LICENSE_NUMBER = new String("LicenseNumber");
    }


    /**
     * Dispatches one action. Only the first matching branch runs, so where a toolbar tag and menu
     * items share a branch (for example "Move Message" with the copy and move items), both take
     * the same path. Menu branches compare e.getSource() by identity, so an event whose source is
     * another object never reaches them.
     */
    public void actionPerformed(ActionEvent e)
    {
        // The toolbar reports every click as "x-toolbar"; the real command is the tag of the
        // button that was clicked. For example, a button tagged "Reply" makes cmd "Reply", which
        // then reaches the reply branch.
        String cmd = e.getActionCommand();
        if (cmd != null && cmd.equals("x-toolbar"))
            cmd = toolbar.getButtonClickedTag();
        // Turning null into an empty string lets the equals/compareTo tests below run without a
        // null check.
        if (cmd == null) cmd = new String("");

        if (cmd.equals("attach-toolbar"))
        {
            // The attachment bar tag is either one attachment's name or an entry ending in
            // "Remaining". The latter opens the handler for all remaining files in the attachment
            // directory. A null tag does nothing.
            String afile = attachbar.getButtonClickedTag();
            if (afile != null && afile.endsWith("Remaining"))
                new HandleRemainingFiles(this, this, getAttachDir());
            else if (afile != null)
                new HandleAttachFile(this, this, getAttachDir(), afile);
        }
        else if (cmd.equals("Next Message"))
            notelist.nextMessage();

        else if (cmd.equals("Previous Message"))
            notelist.prevMessage();

        else if (cmd.equals("Next Unread Message"))
            notelist.nextUnreadMessage();

        else if (cmd.equals("Previous Unread Message"))
            notelist.prevUnreadMessage();

        else if (e.getSource() == IDM_FILE_LIC)
        {
            // The registration dialog returns a license only when one was entered; a null result
            // leaves the profile and menu untouched.
            RegisterCode rcode = new RegisterCode(this);
            if (rcode.getLic() != null)
            {
                licenseNum = new String(rcode.getLic());
                // The license is written into the system profile and then saved to disk. The menu
                // item is removed so registration is not offered again in this session.
                sysprofile.WriteString(REGISTER, LICENSE_NUMBER,
                    licenseNum, 2);

                sysprofile.Save();
                menuFile.remove(IDM_FILE_LIC);
            }
        }

        // Application menu commands
        else if (e.getSource() == IDM_FILE_EXIT)
            Close();

        else if (e.getSource() == IDM_FILE_POPPER)
        {
            // Reusing the existing window keeps a single popper per main window.
            if (popper != null)
            {
                popper.toFront();
                popper.requestFocus();
            }
            else
            {
                popper = new Popper(this);
                popper.showWindow();
            }
        }

        else if (e.getSource() == IDM_FILE_ACTIONLOG)
        {
            // Each request reloads the log file, so reopening shows the entries written since the
            // last view.
            if (actionlog == null || actionlog.getClosed())
            {
                actionlog = new ViewWindow(this,
                    "Message Transaction Log");

                // Don't allow delete
                actionlog.setDelete(false);
            }

            // The log always lives at <account dir>/Transaction.Log, so it follows the account
            // that is current at the time of the request.
            actionlog.loadFile(new File(getAccountDir(), ACTION_LOG_FILE));
            actionlog.requestFocus();
            actionlog.toFront();
        }

        else if (cmd.compareTo("Address Books") == 0 ||
        e.getSource() == IDM_TOOL_ADDRBOOK)
            openAddressBook(this);

        else if (cmd.compareTo("Mail Filters") == 0 ||
        e.getSource() == IDM_TOOL_FILTERS)
            openMailFilters();

        else if (cmd.compareTo("Virtual Folders") == 0 ||
        e.getSource() == IDM_TOOL_VFOLDER)
            openVirtualFolder();

        else if (cmd.equalsIgnoreCase("Download File") ||
        e.getSource() == IDM_TOOL_DOWNLOAD)
        {
            // Shows the download dialog; nothing is kept after it closes.
            InternetDownload down = new InternetDownload(this);
            down.show();
        }

        else if (cmd.compareTo("Retrieve Mail") == 0 ||
        e.getSource() == IDM_FILE_GET)
            getNewMessages();

        else if (e.getSource() == IDM_FILE_BREAK)
        {
            // Break the retrieve
            IDM_FILE_BREAK.setEnabled(false);
            // Break is disabled and Get re-enabled first, so the menus allow a new retrieve
            // whichever handler is stopped.
            IDM_FILE_GET.setEnabled(true);

            // Only one handler is stopped: POP3 if present, otherwise IMAP, otherwise ppoin.
            if (pop3Retr != null)
                pop3Retr.BreakMail(this, text);
            else if (imapRetr != null)
                imapRetr.BreakMail(this, text);
            else if (ppoin != null)
                ppoin.BreakMail();
        }

        else if (cmd.compareTo("Send Mail") == 0 ||
        e.getSource() == IDM_FILE_SEND)
            sendOutboxMessages(null);

        else if (cmd.equalsIgnoreCase("Preview Mail") ||
        e.getSource() == IDM_FILE_PREVIEW)
        {
            // Mail style 1 previews over IMAP; any other value, including unexpected ones, falls
            // back to the POP preview.
            switch (SettingsGeneral.getMailStyle(profile))
            {
            case 1:
                previewImapMail();
                break;
            default:
                previewPopMail();
                break;
            }
        }

        else if (e.getSource() == IDM_FILE_BREAKSEND)
        {
            // Stop sending messages.
            IDM_FILE_BREAKSEND.setEnabled(false);
            // The send status is refreshed before the halt, and the notice is shown whether or not
            // any sender is active.
            updateSendStatus();
            text.setText("Send message process was halted...");
            // Only the first active sender in the order smtp, ppoout, pop3Send is told to stop.
            if (smtp != null && smtp.active())
                smtp.breakSend();
            else if (ppoout != null && ppoout.active())
                ppoout.breakSend();
            else if (pop3Send != null && pop3Send.active())
                pop3Send.breakSend();
            // All three send references are dropped after a break, whichever one was running, so
            // the next send starts with fresh handlers.
            smtp     = null;
            ppoout   = null;
            pop3Send = null;
        }

        else if (e.getSource() == IDM_FILE_FLISTFONT)
        {
            // This item sets the folder list font and repaints the whole frame. The separate
            // folder-font item below sets the note list font instead.
            FontChooserDialog fontdialog = new FontChooserDialog(this,
                "Select a Font");
            fontdialog.setValue(folderlist.getFont());
            fontdialog.show();
            Font font = fontdialog.getValue();
            // With no font from the dialog, the current font is kept.
            if (font != null)
            {
                folderlist.setFont(font);
                repaint();
            }
            fontdialog = null;
        }

        else if (cmd.equals("General Settings") ||
        e.getSource() == IDM_SETTINGS_GENERAL)
            openSettings();

        else if (e.getSource() == IDM_SETTINGS_ADVANCED)
        {
            // If the advanced dialog reports that general settings were asked for, a synthetic
            // event with IDM_SETTINGS_GENERAL as its source is sent back through this method. Its
            // empty command means it is matched by source and opens the general settings branch.
            SettingsAdvanced setAdv = new SettingsAdvanced(this, profile);
            setAdv.show();
            if (setAdv.getGeneral())
            {
                ActionEvent ae = new ActionEvent(IDM_SETTINGS_GENERAL,
                    ActionEvent.ACTION_PERFORMED, "");
                actionPerformed(ae);
            }
        }

        else if (e.getSource() == IDM_NOTE_CLIPBOARD ||
        e.getSource() == IDM_VNOTE_CLIPBOARD)
        {
            // Copies only when exactly one message is selected; no selection or several selected
            // messages do nothing.
            int ind[] = notelist.getSelectedIndexes();

            if (ind != null && ind.length == 1)
                textarea.copy();
        }

        else if (e.getSource() == IDM_NOTE_BROWSER ||
        e.getSource() == IDM_VNOTE_BROWSER)
        {
            int ind[] = notelist.getSelectedIndexes();

            if (ind != null && ind.length == 1)
            {
                // The text highlighted in the message view is trimmed and opened as a URL. With
                // nothing highlighted, no browser starts.
                String url = textarea.getSelectedText();
                if (url != null)
                    runBrowser(url.trim(), false);
            }
        }

        else if (e.getSource() == IDM_NOTE_COLORCODE ||
        e.getSource() == IDM_PNOTE_COLORCODE ||
        e.getSource() == IDM_VNOTE_COLORCODE)
        {
            // The color chosen applies to the current selection; if the dialog is dismissed
            // without a result, no color changes.
            int[] sel = notelist.getSelectedIndexes();
            if (sel != null)
            {
                ColorCodeList code = new ColorCodeList(this, this);
                if (code.getReturn())
                    notelist.setColorCode(code.getSelectedCode());
            }
        }

        else if (cmd.compareTo("Move Message") == 0 ||
        e.getSource() == IDM_NOTE_COPY ||
        e.getSource() == IDM_NOTE_MOVE ||
        e.getSource() == IDM_PNOTE_COPY ||
        e.getSource() == IDM_PNOTE_MOVE)
        {
            // A selected index of 0 or more means at least one message is selected. copyStarted is
            // called before the folder dialog; a cancelled dialog is paired with copyCompleted
            // here.
            if (notelist.getSelectedIndex() >= 0)
            {
                copyStarted();
                SelectFolder selectfolder = new SelectFolder(this, this,
                    CurrentDirectory, notelist.getCurrentFolder());
                selectfolder.show();
                if (selectfolder.ret_code)
                {
                    FolderItem folder = selectfolder.getSelectedFolder();

                    // Mode 0 copies and mode 1 moves. On a move the view is cleared first, because
                    // the shown message leaves the current folder.
                    if (e.getSource() == IDM_NOTE_COPY ||
                    e.getSource() == IDM_PNOTE_COPY)
                        notelist.copyMessages(folder, 0);
                    else
                    {
                        textarea.clear();
                        notelist.copyMessages(folder, 1);
                    }
                }
                else
                    copyCompleted();
            }
        }

        else if (e.getSource() == IDM_VNOTE_COPY ||
        e.getSource() == IDM_VNOTE_MOVE)
        {
            // Works on the file shown in the viewer rather than on the list selection, passing
            // only that file's name to copyMessages.
            SelectFolder selectfolder = new SelectFolder(this, this,
                CurrentDirectory, notelist.getCurrentFolder());
            selectfolder.show();
            if (selectfolder.ret_code)
            {
                String fn = textarea.getFile().getName();
                FolderItem folder = selectfolder.getSelectedFolder();
                if (e.getSource() == IDM_VNOTE_COPY)
                    notelist.copyMessages(fn, folder, 0);
                else
                {
                    notelist.copyMessages(fn, folder, 1);
                    textarea.clear();
                }
            }
        }

        else if (cmd.compareTo("Delete Message") == 0 ||
        e.getSource() == IDM_NOTE_DELETE ||
        e.getSource() == IDM_PNOTE_DELETE)
        {
            // Deletion needs a non-null selection and a confirmed prompt; the deleted messages go
            // to the trash folder.
            if (notelist.getSelectedIndexes() != null)
            {
                if (deleteNote(this))
                {
                    textarea.clear();
                    notelist.deleteNotes(folderlist.getTrashFolder());
                }
            }
        }

        else if (e.getSource() == IDM_VNOTE_DELETE)
        {
            if (deleteNote(this))
            {
                // The file name is read before textarea.clear(), so it comes from the message
                // still on display.
                String file = new String(textarea.getFile().getName());
                textarea.clear();
                notelist.deleteNote(file,
                    folderlist.getTrashFolder());
            }
        }

        else if (cmd.equals("Print Message") ||
        e.getSource() == IDM_NOTE_PRINT ||
        e.getSource() == IDM_PNOTE_PRINT)
        {
            if (notelist.getSelectedIndex() >= 0)
            {
                // Prints every selected message with the viewer's current header and decode
                // settings.
                Vector vector = notelist.getSelectedFiles();
                new PrintMsg(this, vector,
                    textarea.getHeaderState(), textarea.getDecodeState());
            }
        }

        else if (e.getSource() == IDM_NOTE_ADDRADD)
        {
            if (notelist.getSelectedIndex() >= 0)
            {
                // The sender can only be added when the message file still exists on disk;
                // otherwise the user is told and nothing changes.
                File file = notelist.getCurrent();
                if (!file.exists())
                    new MsgBox(this,
                        "The selected message file does not exist.");
                else
                {
                    // If no address book is loaded yet, the user picks one and it is read in. If
                    // the pick is cancelled, addrbook stays null and the add is skipped.
                    if (addrbook == null)
                    {
                        SelectAddressBook sel = new SelectAddressBook(this, this);
                        if (sel.getName() != null)
                        {
                            addrbook = new AddressBook(this, this,
                                new File(sel.getName()));
                            addrbook.read();
                        }
                    }

                    if (addrbook != null)
                        new AddToAddrBook(this, this, file);
                }
            }
        }

        else if (e.getSource() == IDM_VNOTE_PRINT)
        {
            // Prints the single file shown in the viewer by its absolute path, independent of the
            // list selection.
            File file = textarea.getFile();
            new PrintMsg(this, file.getAbsolutePath(),
                textarea.getHeaderState(), textarea.getDecodeState());
        }

        else if (cmd.compareTo("Reply") == 0 ||
        e.getSource() == IDM_NOTE_REPLY ||
        e.getSource() == IDM_PNOTE_REPLY)
        {
            // Reply uses compose mode 45 in this dispatcher, forward 46, bounce 47 and edit 48.
            // Each one is refused while an unfinished compose window exists, and that window is
            // brought forward instead.
            if (notelist.getSelectedIndex() >= 0)
            {
                if (compose != null && !compose.isDone())
                {
                    new MsgBox(this, "You currently have an uncompleted " +
                        "message open.  You may not begin a new message " +
                        "until it is completed or discarded.");
                    compose.requestFocus();
                    compose.toFront();
                }
                else
                    startCompose(this, notelist.getCurrent(), 45);
            }
        }

        else if (e.getSource() == IDM_VNOTE_REPLY)
        {
            // Same as the list reply, but the source is the message file shown in the viewer.
            if (compose != null && !compose.isDone())
            {
                new MsgBox(this, "You currently have an uncompleted " +
                    "message open.  You may not begin a new message " +
                    "until it is completed or discarded.");
                compose.requestFocus();
                compose.toFront();
            }
            else
                startCompose(this, textarea.getFile(), 45);
        }

        else if (cmd.compareTo("Forward") == 0 ||
        e.getSource() == IDM_NOTE_FORWARD ||
        e.getSource() == IDM_PNOTE_FORWARD)
        {
            // Forward of the selected message uses mode 46 under the same single-compose rule.
            if (notelist.getSelectedIndex() >= 0)
            {
                if (compose != null && !compose.isDone())
                {
                    new MsgBox(this, "You currently have an uncompleted " +
                        "message open.  You may not begin a new message " +
                        "until it is completed or discarded.");
                    compose.requestFocus();
                    compose.toFront();
                }
                else
                    startCompose(this, notelist.getCurrent(), 46);
            }
        }

        else if (e.getSource() == IDM_VNOTE_FORWARD)
        {
            // Forwards the viewer's file with mode 46 under the same single-compose rule.
            if (compose != null && !compose.isDone())
            {
                new MsgBox(this,
                    "You currently have an uncompleted " +
                    "message open.  You may not begin a new message " +
                    "until it is completed or discarded.");
                compose.requestFocus();
                compose.toFront();
            }
            else
                startCompose(this, textarea.getFile(), 46);
        }

        else if (cmd.compareTo("Bounce") == 0 ||
        e.getSource() == IDM_NOTE_BOUNCE ||
        e.getSource() == IDM_PNOTE_BOUNCE)
        {
            // Bounce of the selected message uses mode 47 under the same single-compose rule.
            if (notelist.getSelectedIndex() >= 0)
            {
                if (compose != null && !compose.isDone())
                {
                    new MsgBox(this,
                        "You currently have an uncompleted " +
                        "message open.  You may not begin a new message " +
                        "until it is completed or discarded.");
                    compose.requestFocus();
                    compose.toFront();
                }
                else
                    startCompose(this, notelist.getCurrent(), 47);
            }
        }

        else if (e.getSource() == IDM_VNOTE_BOUNCE)
        {
            // Bounces the viewer's file with mode 47 under the same single-compose rule.
            if (compose != null && !compose.isDone())
            {
                new MsgBox(this,
                    "You currently have an uncompleted " +
                    "message open.  You may not begin a new message " +
                    "until it is completed or discarded.");
                compose.requestFocus();
                compose.toFront();
            }
            else
                startCompose(this, textarea.getFile(), 47);
        }

        else if (e.getSource() == IDM_NOTE_EDIT ||
        e.getSource() == IDM_PNOTE_EDIT)
        {
            // Edit of the selected message uses mode 48 under the same single-compose rule.
            if (notelist.getSelectedIndex() >= 0)
            {
                if (compose != null && !compose.isDone())
                {
                    new MsgBox(this,
                        "You currently have an uncompleted " +
                        "message open.  You may not begin a new message " +
                        "until it is completed or discarded.");
                    compose.requestFocus();
                    compose.toFront();
                }
                else
                    startCompose(this, notelist.getCurrent(), 48);
            }
        }

        else if (e.getSource() == IDM_VNOTE_EDIT)
        {
            // Edits the viewer's file with mode 48 under the same single-compose rule.
            if (compose != null && !compose.isDone())
            {
                new MsgBox(this,
                    "You currently have an uncompleted " +
                    "message open.  You may not begin a new message " +
                    "until it is completed or discarded.");
                compose.requestFocus();
                compose.toFront();
            }
            else
                startCompose(this, textarea.getFile(), 48);
        }

        else if (e.getSource() == IDM_NOTE_SAVEAS)
        {
            // Saves a raw copy of the selected message file. The save dialog suggests the file's
            // own name, and a null result from getFile means the user cancelled.
            if (notelist.getSelectedIndex() >= 0)
            {
                File popfile = notelist.getCurrent();
                if (popfile != null)
                {
                    FileDialog filedialog = new FileDialog(this,
                        "Store a Message File", FileDialog.SAVE);
                    filedialog.setFile(popfile.getName());
                    filedialog.show();
                    if (filedialog.getFile() != null)
                    {
                        File outfile = new File(filedialog.getDirectory(),
                            filedialog.getFile());
                        FolderItem.CopyFile(this, popfile, outfile);
                    }
                }
            }
        }

        else if (e.getSource() == IDM_NOTE_ROUTE ||
        e.getSource() == IDM_PNOTE_ROUTE ||
        e.getSource() == IDM_VNOTE_ROUTE)
        {
            // Routing needs a selected message; the router gets the note list to read the
            // selection.
            if (notelist.getSelectedIndex() >= 0)
                new RouteMessages(this, this, notelist);
        }

        else if (cmd.compareTo("Compose") == 0 ||
        e.getSource() == IDM_NOTE_COMPOSE ||
        e.getSource() == IDM_PNOTE_COMPOSE)
        {
            // Compose needs no selection. An unfinished window is raised; otherwise a new one is
            // created with the outbasket folder.
            if (compose != null && !compose.isDone())
            {
                compose.requestFocus();
                compose.toFront();
            }
            else
            {
                compose = new Compose(this, this, profile,
                    folderlist.getOutbasketFolder());
            }
        }

        else if (e.getSource() == IDM_NOTE_PINNOTE ||
        e.getSource() == IDM_VNOTE_PINNOTE ||
        e.getSource() == IDM_PNOTE_PINNOTE)
        {
            // The sticky note applies only when a message is selected.
            if (notelist.getSelectedIndex() >= 0)
                clickSticky();
        }

        else if (e.getSource() == IDM_FOLDER_CREATE ||
        e.getSource() == IDM_PFOLDER_CREATE)
            folderlist.createFolder((jstreet)null);

        else if (e.getSource() == IDM_FOLDER_CREATE_SUB ||
        e.getSource() == IDM_PFOLDER_CREATE_SUB)
        {
            // Creates a subfolder with a null argument.
            folderlist.createSubFolder(null);
        }

        else if (e.getSource() == IDM_FOLDER_FONT)
        {
            // Sets the note list font rather than the folder list font, and repaints only the note
            // list.
            FontChooserDialog fontdialog = new FontChooserDialog(this,
                "Select a Font");
            fontdialog.setValue(notelist.getFont());
            fontdialog.show();
            Font font = fontdialog.getValue();
            if (font != null)
            {
                notelist.setFont(font);
                notelist.repaint();
            }
            fontdialog = null;
        }

        else if (e.getSource() == IDM_FOLDER_DELETE ||
        e.getSource() == IDM_PFOLDER_DELETE)
        {
            // Loading in the note list is stopped before any prompt, so it is not reading a folder
            // that may be removed. A ret_code of 0 means the user confirmed.
            FolderItem folder = folderlist.getCurrent();
            if (folder != null)
            {
                notelist.stopLoading();

                MsgBox msgbox = null;

                // System-generated?
                if (folder.isSpecial())
                    msgbox = new MsgBox(this,
                        "This is a system generated folder.  If you " +
                        "choose to proceed, its contents and all its " +
                        "subfolders will be deleted, but it will remain.\n\n" +
                        "Do you wish to continue?",
                        3);
                else
                    msgbox = new MsgBox(this, "Delete the selected folder?",
                        3);

                // After any confirmed delete or uncatalog, the note list and viewer are cleared,
                // since both may show the removed folder.
                if (msgbox.ret_code == 0)
                {
                    // Not remote, delete it
                    if (!folder.isRemote())
                        folderlist.deleteFolder(folder);

                    else
                    {
                        // If remote, ask if want to delete files from remote,
                        // catalog folder entry removed and contents of
                        // remote uncatalogged if answer NO.
                        MsgBox msg = new MsgBox(this, "Warning: This folder is " +
                            "a remote folder residing outside of the normal " +
                            "path of the mailer.  Are your sure that you " +
                            "would like to remove the contents of the " +
                            "remote folder and delete the directory?  If " +
                            "NO, the entry will be removed from the list of " +
                            "folders but its contents will not be deleted.",
                            3);
                        // For a remote folder, a second yes deletes the directory and its files;
                        // any other answer only removes the catalog entry and leaves the files in
                        // place.
                        if (msg.ret_code == 0)
                            // Delete the remote dir and contents
                            folderlist.deleteFolder(folder);
                        else
                            // Uncatalog the remote files
                            folderlist.uncatalogFolder(folder);
                    }
                    notelist.clear();
                    textarea.clear();
                }
            }
        }

        else if (e.getSource() == IDM_FOLDER_EXPANDALL ||
        e.getSource() == IDM_PFOLDER_EXPANDALL)
            folderlist.expandCollapse(true);

        else if (e.getSource() == IDM_FOLDER_COLLAPSEALL ||
        e.getSource() == IDM_PFOLDER_COLLAPSEALL)
            folderlist.expandCollapse(false);

        else if (e.getSource() == IDM_UTIL_OPEN ||
        e.getSource() == IDM_UTIL_UNOPEN)
        {
            // Marks the selected messages opened, or unopened for IDM_UTIL_UNOPEN.
            if (notelist.getSelectedIndex() >= 0)
            {
                boolean open = true;
                if (e.getSource() == IDM_UTIL_UNOPEN)
                    open = false;

                notelist.setOpened(open);
            }
        }

        else if (e.getSource() == IDM_UTIL_COPYACC ||
        e.getSource() == IDM_UTIL_MOVEACC)
        {
            if (notelist.getSelectedIndex() >= 0)
            {
                // A null or blank choice does nothing. Otherwise the account menu is rebuilt
                // before the messages are copied.
                String acc = accountIndex.select(this);
                String dir = "";
                File inbox = null;

                if (acc != null && acc.trim().length() > 0)
                {
                    setupAccountMenu();

                    // If separator present, account has full path.
                    if (acc.indexOf(File.separator) >= 0)
                        dir = new String(acc);
                    else
                        dir = new String(AccountDirectory + File.separator +
                            acc);

                    // The inbox is created if missing. mkdir makes only that last level, so the
                    // account directory must already exist.
                    inbox = new File(dir + File.separator + INBOX);
                    if (!inbox.exists())
                        inbox.mkdir();
                    FolderItem folder = new FolderItem(this, dir, INBOX);

                    // Mode 0 copies into the other account's inbox. Mode 1 moves them and clears
                    // the viewer first.
                    if (e.getSource() == IDM_UTIL_COPYACC)
                        notelist.copyMessages(folder, 0);
                    else
                    {
                        textarea.clear();
                        notelist.copyMessages(folder, 1);
                    }
                }
            }
        }

        else if (e.getSource() == IDM_UTIL_STOREATT)
        {
            // Attachment storing needs a selection and works from the note list.
            if (notelist.getSelectedIndex() >= 0)
                new StoreAttachments(this, this, notelist);
        }

        else if (cmd.equals("Help") ||
        e.getSource() == IDM_HELP_CONTENTS)
            showHelpWindow();

        else if (e.getSource() == IDM_HELP_ABOUT)
            new AboutDialog(this);

        else if (e.getSource() == IDM_ACCOUNT_CREATE)
        {
            // Only runs when accountClear agrees. A new account is added to the index and made
            // current through changeAccount.
            if (accountClear())
            {
                NewAccount newAccount = new NewAccount(this, accountIndex, AccountDirectory);
                newAccount.show();
                if (newAccount.ret_code)
                {
                    account = newAccount.getAccount();
                    accountIndex.add(account);
                    changeAccount();
                }
            }
        }

        else if (e.getSource() == IDM_ACCOUNT_DELETE)
        {
            // An account cannot be deleted while an unfinished compose window is open, because
            // drafts are removed with it.
            if (compose != null && !compose.isDone())
            {
                new MsgBox(this,
                    "You currently have an uncompleted " +
                    "message open.  You may not delete the current " +
                    "account until it is completed or discarded.");
                compose.requestFocus();
                compose.toFront();
            }
            else
            {
                // If confirm, then delete the account and all contents
                MsgBox msgbox = new MsgBox(this, "Delete the current account?",
                    2);
                // Two confirmations are needed. Then the index entry and the draft directory's
                // files are removed and the user picks another account.
                if (msgbox.ret_code == 0)
                {
                    msgbox = new MsgBox(this, "Warning!  All folders and " +
                        "messages will be\ndeleted.\n\n" +
                        "Do you wish to continue?", 2);
                    if (msgbox.ret_code == 0)
                    {
                        accountIndex.delete(account);
                        AccountIndex.deleteFiles(getDraftDir());

                        // Select another account from account list
                        account = accountIndex.select(this);
                        // A null or empty pick closes the main window. Otherwise the app switches
                        // to the new account and refreshes the popper panel if it exists.
                        if (account != null && account.length() != 0)
                        {
                            changeAccount();
                            if (popper != null)
                                popper.setupPanel();
                        }
                        else
                            Close();
                    }
                }
            }
        }

        else if (e.getActionCommand().startsWith("Account:"))
        {
            // Account menu items carry commands like "Account: 3". substring(9) skips the first
            // nine characters, leaving "3", which is parsed as the index into accountIndex. The
            // text from the tenth character on must be a decimal number.
            account = accountIndex.get(Integer.parseInt(
                e.getActionCommand().substring(9)));
            changeAccount();
        }
    }

}
