/*
 * Helpers for driving the mail client through its windows in tests. start seeds a temporary system
 * folder with an ini file, an account index and one settings file per account, launches the client
 * on it, and blocks until its inbox list reports ready. account builds the settings lines such a
 * seeded account needs. The window, messageBox, find and answer helpers then locate showing
 * windows and their controls, press buttons on the event thread, and poll with waitFor until the
 * expected state appears or twenty seconds pass.
 */
package dalviro.mailer;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.*;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

/** Shared steps of the IMAP and Popper tests: a seeded system folder, menu items, modal dialogs. */
class ImapTestSupport {
    /** Seeds a system folder; each account is "name" followed by its Account.Settings lines. */
    static jstreet start(Path sys, String[]... accounts) throws Exception {
        // The default account is the first one given, so at least one account must be passed; an
        // empty array fails here with an index error.
        Files.writeString(sys.resolve("jstreet.ini"),
            "Registration<~>LongFileNames=true\nDefault<~>Account=" + accounts[0][0] + "\n");
        StringBuilder index = new StringBuilder();
        for (String[] a : accounts) {
            index.append(a[0]).append('\n');
            // createDirectories makes MailData/<name>/inbox, and its parent is the account
            // directory that receives Account.Settings.
            Path acct = Files.createDirectories(sys.resolve("MailData/" + a[0] + "/inbox")).getParent();
            // Pop3Userid is always the account name, written before the caller's lines.
            StringBuilder sb = new StringBuilder("GeneralSettings<~>Pop3Userid=" + a[0] + "\n");
            for (int i = 1; i < a.length; i++)
                sb.append(a[i]).append('\n');
            // ISO-8859-1 writes each char as a single byte, so every char of the shifted password
            // below 256 maps to exactly one byte.
            Files.writeString(acct.resolve("Account.Settings"), sb.toString(), java.nio.charset.StandardCharsets.ISO_8859_1);
        }
        // Account.Index lists every account name, one per line, in argument order.
        Files.writeString(sys.resolve("Account.Index"), index.toString());
        jstreet client = new jstreet();
        client.start(new String[] {"-d", sys.toString()});
        // notelistInit is read reflectively on every poll. A reflection failure is rethrown
        // unchecked because BooleanSupplier cannot throw checked exceptions.
        waitFor("inbox listed", () -> {
            try {
                return (Boolean) field(client, "notelistInit");
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        return client;
    }

    /** The GeneralSettings lines for an IMAP or POP3 account on the loopback server. */
    static String[] account(String name, String password, int port, int mailStyle, String... more) {
        // Six fixed slots (name, server, password, port, style, mailbox) come first, and any extra
        // lines are copied in from index 6.
        String[] a = new String[6 + more.length];
        a[0] = name;
        a[1] = "GeneralSettings<~>Pop3Server=127.0.0.1";
        StringBuilder pw = new StringBuilder();
        // Each character is stored lowered by 26 code units; for example, 'a' (97) becomes 'G'
        // (71).
        for (char c : password.toCharArray())
            pw.append((char) (c - 26)); // as Profile.encrypt stores it
        a[2] = "GeneralSettings<~>Pop3Password=" + pw;
        a[3] = "GeneralSettings<~>Pop3Port=" + port;
        a[4] = "GeneralSettings<~>MailStyle=" + mailStyle;
        a[5] = "GeneralSettings<~>MailBoxName=INBOX";
        System.arraycopy(more, 0, a, 6, more.length);
        return a;
    }

    static Object field(Object obj, String name) throws Exception {
        return ComposeTestSupport.field(obj, name);
    }

    /** Sends a menu item's action to its listener on the event thread without waiting. */
    static void menu(ActionListener owner, String item) throws Exception {
        // The item is the owner's field of that name, and its own action command goes into the
        // event so the listener sees it as if the item were clicked.
        MenuItem mi = (MenuItem) field(owner, item);
        // Not waiting lets the test go on to handle any modal dialog the action opens.
        EventQueue.invokeLater(() -> owner.actionPerformed(
            new ActionEvent(mi, ActionEvent.ACTION_PERFORMED, mi.getActionCommand())));
    }

    static void waitFor(String what, BooleanSupplier cond) throws InterruptedException {
        // Polls every 50 ms for at most 20 seconds. On timeout, assertTrue fails with a message
        // naming what was awaited.
        long end = System.currentTimeMillis() + 20000;
        while (!cond.getAsBoolean()) {
            assertTrue(System.currentTimeMillis() < end, "timed out waiting for " + what);
            Thread.sleep(50);
        }
    }

    /** Waits for a showing window of the class and returns it. */
    static <T extends Window> T window(Class<T> cls) throws InterruptedException {
        // The simple class name only labels the timeout message; matching is done with isInstance.
        return cls.cast(window(cls.getSimpleName(), w -> cls.isInstance(w)));
    }

    /** The program's MsgBox dialog. */
    static Dialog messageBox() throws InterruptedException {
        return (Dialog) window("MsgBox", w -> w instanceof Dialog && "Message Window".equals(((Dialog) w).getTitle()));
    }

    /**
     * Scans all showing windows on each poll, and when several match, the last one in
     * Window.getWindows order is kept. It returns only once a match exists and
     * ComposeTestSupport.modalLoopsEntered also reports true.
     */
    static Window window(String what, Predicate<Window> p) throws InterruptedException {
        Window[] found = new Window[1];
        waitFor(what, () -> {
            for (Window w : Window.getWindows())
                if (w.isShowing() && p.test(w))
                    found[0] = w;
            return found[0] != null && ComposeTestSupport.modalLoopsEntered();
        });
        return found[0];
    }

    /**
     * Depth-first search in component order that returns the first match, or null when nothing
     * matches. A non-null label only matches a Button with exactly that label, so other classes
     * are found only with a null label.
     */
    static <T extends Component> T find(Container c, Class<T> cls, String label) {
        for (Component k : c.getComponents()) {
            if (cls.isInstance(k) && (label == null || k instanceof Button && label.equals(((Button) k).getLabel())))
                return cls.cast(k);
            if (k instanceof Container) {
                T t = find((Container) k, cls, label);
                if (t != null)
                    return t;
            }
        }
        return null;
    }

    /** Fills the dialog's first text field if text is given, presses the button, waits for it to close. */
    static void answer(Window d, String text, String button) throws Exception {
        // The text goes into the first TextField of the depth-first search; a null text leaves the
        // fields untouched.
        if (text != null)
            find(d, TextField.class, null).setText(text);
        Button b = find(d, Button.class, button);
        // The event carries the button label as its action command. It is dispatched later on the
        // event thread, so a modal handler does not block the test thread.
        EventQueue.invokeLater(() -> b.dispatchEvent(new ActionEvent(b, ActionEvent.ACTION_PERFORMED, button)));
        waitFor(button + " closes " + d.getClass().getSimpleName(), () -> !d.isShowing());
    }
}
