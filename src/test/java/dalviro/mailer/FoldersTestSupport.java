package dalviro.mailer;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.*;
import java.awt.event.*;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.BooleanSupplier;

/** The folder tests' helper: a seeded system folder, the client started on it, menus, dialogs, waits. */
final class FoldersTestSupport {
    static final String CAFE = "From: Bob <bob@localhost>\nTo: alice@localhost\nSubject: Caf\u00e9 plans\n"
        + "Date: Mon, 1 Jun 1998 09:00:00 -0500\nMIME-Version: 1.0\n"
        + "Content-Type: text/plain; charset=\"iso-8859-1\"\n\nHello Alice, the caf\u00e9 na\u00efve r\u00e9sum\u00e9.\n"
        + "See http://127.0.0.1:1/x.html\n";
    static final String APPLES = "From: Carol <carol@localhost>\nTo: zed@localhost\nSubject: Re: Apples\n"
        + "Date: Tue, 2 Jun 1998 10:00:00 -0500\n\nZebra body line.\n";
    /** data.bin and pic.gif are named by their Content-Disposition alone, snd.au by its Content-Type. */
    static final String ATTACH = "From: Dave <dave@localhost>\nTo: bea@localhost\nSubject: Attachments here\n"
        + "Date: Wed, 3 Jun 1998 11:00:00 -0500\nMIME-Version: 1.0\n"
        + "Content-Type: multipart/mixed; boundary=\"XYZ\"\n\n--XYZ\nContent-Type: text/plain\n\nSee the files.\n"
        + "--XYZ\nContent-Type: application/octet-stream\nContent-Disposition: attachment; filename=\"data.bin\"\n"
        + "Content-Transfer-Encoding: base64\n\n"
        + java.util.Base64.getMimeEncoder().encodeToString(bytes256()) + "\n"
        + "--XYZ\nContent-Type: image/gif\nContent-Disposition: attachment; filename=\"pic.gif\"\nContent-Transfer-Encoding: base64\n\n"
        + "R0lGODlhAQABAIAAAP///wAAACH5BAEAAAAALAAAAAABAAEAAAICRAEAOw==\n"
        + "--XYZ\nContent-Type: audio/basic; name=\"snd.au\"\nContent-Transfer-Encoding: base64\n\nLnNuZA==\n--XYZ--\n";

    final Path sys;
    final Path acct;
    jstreet client;

    /** alice's account with CAFE, APPLES and ATTACH in the inbox; extra lines go to Account.Settings. */
    FoldersTestSupport(Path sys, String settings) throws Exception {
        this.sys = sys;
        Files.writeString(sys.resolve("jstreet.ini"),
            "Registration<~>LongFileNames=true\nDefault<~>Account=alice\nDefault<~>MessageWindow=1\n");
        Files.writeString(sys.resolve("Account.Index"), "alice\nbob\n");
        acct = Files.createDirectories(sys.resolve("MailData/alice/inbox")).getParent();
        Files.writeString(Files.createDirectories(sys.resolve("MailData/bob")).resolve("Account.Settings"),
            "GeneralSettings<~>Pop3Userid=bob\n");
        Files.writeString(acct.resolve("Account.Settings"),
            "GeneralSettings<~>Pop3Userid=alice\nGeneralSettings<~>PromptDelete=false\n" + settings);
        put("inbox", "8A1B0A01.POP", CAFE);
        put("inbox", "8A1C0A02.POP", APPLES);
        put("inbox", "8A1D0B03.POP", ATTACH);
    }

    static byte[] bytes256() {
        byte[] b = new byte[256];
        for (int i = 0; i < 256; i++) b[i] = (byte) i;
        return b;
    }

    void put(String folder, String name, String text) throws Exception {
        Files.createDirectories(acct.resolve(folder));
        Files.write(acct.resolve(folder).resolve(name), text.getBytes(StandardCharsets.ISO_8859_1));
    }

    jstreet start() throws Exception {
        client = new jstreet();
        client.start(new String[] {"-d", sys.toString()});
        waitFor(() -> client.notelist.countItems() == 3, "inbox listed");
        settle();
        return client;
    }

    /** Lets a viewer load end first: one still showing the window when it is disposed deadlocks AWT. */
    void close() throws Exception {
        try {
            if (client != null) settle();
        } finally {
            for (Window w : Window.getWindows())
                w.dispose();
        }
    }

    static void waitFor(BooleanSupplier c, String what) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (!c.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out waiting for " + what);
            Thread.sleep(30);
        }
    }

    Object field(String name) throws Exception {
        return ComposeTestSupport.field(client, name);
    }

    /** A menu item chosen: actionPerformed (or itemStateChanged for checkbox items) on the EDT, not waited for. */
    void menu(String name) throws Exception {
        MenuItem m = (MenuItem) field(name);
        EventQueue.invokeLater(() -> {
            if (m instanceof CheckboxMenuItem) {
                ((CheckboxMenuItem) m).setState(!((CheckboxMenuItem) m).getState());
                client.itemStateChanged(new ItemEvent((CheckboxMenuItem) m, ItemEvent.ITEM_STATE_CHANGED,
                    m.getLabel(), ItemEvent.SELECTED));
            } else
                client.actionPerformed(new ActionEvent(m, ActionEvent.ACTION_PERFORMED, m.getActionCommand()));
        });
    }

    /** Like menu, then waits until the EDT has run it (for items that open no modal dialog). */
    void menuAndWait(String name) throws Exception {
        menu(name);
        EventQueue.invokeAndWait(() -> { });
    }

    static Dialog dialog(String title) throws Exception {
        Dialog[] d = new Dialog[1];
        waitFor(() -> {
            for (Window w : Window.getWindows())
                if (w instanceof Dialog && w.isShowing() && String.valueOf(((Dialog) w).getTitle()).startsWith(title))
                    d[0] = (Dialog) w;
            return d[0] != null && ComposeTestSupport.modalLoopsEntered();
        }, "dialog " + title);
        return d[0];
    }

    static <T extends Component> T find(Container c, Class<T> type) {
        return ImapTestSupport.find(c, type, null);
    }

    /** Presses the button so labelled in the dialog, on the EDT. */
    static void press(Dialog d, String label) throws Exception {
        Button b = button(d, label);
        assertNotNull(b, label);
        EventQueue.invokeLater(() -> {
            for (ActionListener l : b.getActionListeners())
                l.actionPerformed(new ActionEvent(b, ActionEvent.ACTION_PERFORMED, label));
        });
    }

    static Button button(Container c, String label) {
        return ImapTestSupport.find(c, Button.class, label);
    }

    /** Answers the next "Message Window" box with the button so labelled. */
    static void answer(String label) throws Exception {
        Dialog d = dialog("Message Window");
        press(d, label);
        waitFor(() -> !d.isShowing(), "message box closed");
    }

    /** Answers the file dialog so titled with this file, as the user's Save would. */
    static void saveTo(String title, java.io.File file) throws Exception {
        FileDialog[] d = new FileDialog[1];
        waitFor(() -> {
            for (Window w : Window.getWindows())
                if (w instanceof FileDialog && w.isShowing() && ((FileDialog) w).getTitle().equals(title))
                    d[0] = (FileDialog) w;
            return d[0] != null;
        }, "file dialog " + title);
        EventQueue.invokeLater(() -> {
            d[0].setDirectory(file.getParent());
            d[0].setFile(file.getName());
            d[0].setVisible(false);
        });
    }

    int row(String subject) {
        for (int i = 0; i < client.notelist.countItems(); i++)
            for (Object cell : (java.util.Vector) client.notelist.getItem(i))
                if ((cell instanceof jclass.util.JCString ? ((jclass.util.JCString) cell).toString2() : "" + cell).contains(subject))
                    return i;
        return -1;
    }

    /** Selects the rows with these subjects as a click would and lets the list show a single one. */
    void select(String... subjects) throws Exception {
        EventQueue.invokeAndWait(() -> {
            client.notelist.deSelectAll();
            for (String s : subjects) client.notelist.select(row(s));
            client.notelist.mouseReleased(new MouseEvent(client.notelist, MouseEvent.MOUSE_RELEASED, 0,
                InputEvent.BUTTON1_MASK, 5, 5, 1, false));
        });
        settle();
    }

    static Object get(Object o, Class<?> c, String name) {
        try {
            Field f = c.getDeclaredField(name);
            f.setAccessible(true);
            return f.get(o);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }

    /** Waits until the list's, the viewer's and the attachment bar's load threads have ended. */
    void settle() throws Exception {
        waitFor(() -> {
            for (Component k : client.textarea.getComponents())
                if (get(k, k.getClass(), "notewinload") != null) return false;
            return get(client.attachbar, AttachToolbar.class, "toolbarload") == null
                && get(client.notelist, NoteList.class, "notelistload") == null;
        }, "viewer loaded");
    }

    /** Opens a folder of the tree as a click on it does. */
    void open(String folder) throws Exception {
        FolderItem f = node(client.folderlist, folder);
        EventQueue.invokeAndWait(() -> client.folderlist.selectNode(f, null));
        waitFor(() -> client.notelist.getCurrentFolder() == f && client.folderlist.getCurrent() == f, "folder " + folder);
        settle();
    }

    /** The visible node so labelled (a remote folder's label goes on with " (dir/)"). */
    static FolderItem node(jclass.bwt.JCOutliner tree, String label) {
        jclass.util.JCVector v = tree.getVisibleNodes();
        for (int i = 0; i < v.size(); i++)
            if ((((jclass.bwt.JCOutlinerNode) v.elementAt(i)).getLabel() + " (").startsWith(label + " ("))
                return (FolderItem) v.elementAt(i);
        return null;
    }

    /** The viewer shows this message file. */
    boolean shown(String file) {
        return client.textarea.getFile() != null && client.textarea.getFile().getName().equals(file);
    }

    String viewText() throws Exception {
        TextArea t = find(client.textarea, TextArea.class);
        return t == null ? "" : t.getText();
    }
}
