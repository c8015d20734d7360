package dalviro.mailer;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Button;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

/** Seeds a system folder for the compose tests and drives windows and dialogs. */
class ComposeTestSupport {
    static final String INBOX_MSG = "From: Bob <bob@localhost>\r\nTo: alice@localhost, carol@localhost\r\n"
        + "Cc: dave@localhost\r\nSubject: Lunch plans\r\nMessage-ID: <m1@localhost>\r\n"
        + "Date: Mon, 1 Jun 1998 09:00:00 -0500\r\n\r\nHello Alice.\r\nLunch at noon?\r\n";

    /** System folder with account alice (or a full path), persona Main, one inbox message, a book. */
    static Path seed(Path sys, String account, String profileExtra) throws Exception {
        Files.writeString(sys.resolve("jstreet.ini"),
            "Registration<~>LongFileNames=true\nDefault<~>Account=" + account + "\n");
        Files.writeString(sys.resolve("Account.Index"), account + "\n");
        Path acct = account.startsWith("/") ? Path.of(account) : sys.resolve("MailData/" + account);
        Files.createDirectories(acct.resolve("inbox"));
        Files.writeString(acct.resolve("Account.Settings"), "GeneralSettings<~>Pop3Userid=alice\n"
            + "Persona<~>PersonaList=Main,\nMain<~>DefaultPersona=true\nMain<~>FromName=Alice Example\n"
            + "Main<~>FromAddress=alice@localhost\nMain<~>Signature=-- {from}\n" + profileExtra);
        Files.writeString(acct.resolve("inbox/TEST0001.POP"), INBOX_MSG);
        StringBuilder book = new StringBuilder("<HTML><!-- ADDRESS BOOK -->\n<P><B>NICKNAME:</B> friends\n"
            + "<TABLE BORDER=1>\n<TR VALIGN=TOP>\n<TD><B>bob</B></TD>\n<TD>bob@localhost</TD>\n"
            + "<TD>Bob Builder</TD>\n");
        for (int i = 0; i < 9; i++) book.append("<TD></TD>\n");
        book.append("<TD>false</TD>\n</TR>\n</TABLE>\n");
        Files.writeString(sys.resolve("friends.AddressBook.html"), book);
        Files.writeString(acct.resolve("Account.Settings"),
            "AddressBook<~>LastAddressBookFile=/friends.AddressBook.html\n", java.nio.file.StandardOpenOption.APPEND);
        return acct;
    }

    static jstreet start(Path sys) throws Exception {
        jstreet client = new jstreet();
        client.start(new String[] {"-d", sys.toString()});
        until(() -> client.notelist.countItems() >= 1, "inbox listed");
        return client;
    }

    @SuppressWarnings("unchecked")
    static <T> T field(Object o, String name) throws Exception {
        for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return (T) f.get(o);
            } catch (NoSuchFieldException e) { }
        }
        throw new NoSuchFieldException(name);
    }

    /** Sends an action from source (a menu item or button field) to the listener, later on the EDT. */
    static void fire(ActionListener l, Object source) {
        String cmd = source instanceof java.awt.MenuItem ? ((java.awt.MenuItem) source).getActionCommand() : "";
        EventQueue.invokeLater(() -> l.actionPerformed(new ActionEvent(source, ActionEvent.ACTION_PERFORMED, cmd)));
    }

    static void until(BooleanSupplier ok, String what) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!ok.getAsBoolean()) {
            assertTrue(System.currentTimeMillis() < end, "timed out waiting for " + what);
            Thread.sleep(50);
        }
    }

    /** The showing dialog whose title or text contains the given text. */
    static Dialog dialog(String text) throws InterruptedException {
        Dialog[] found = new Dialog[1];
        until(() -> {
            for (Window w : Window.getWindows())
                if (w instanceof Dialog && w.isShowing()
                    && (String.valueOf(((Dialog) w).getTitle()).contains(text) || texts(w).contains(text)))
                    found[0] = (Dialog) w;
            return found[0] != null && modalLoopsEntered();
        }, "dialog " + text);
        return found[0];
    }

    /**
     * Every modal show() under way waits in its loop: AWT loses a dispose that comes before (seen off the EDT),
     * and a show() off the EDT posts its loop to the EDT before it waits, so later presses run inside that loop.
     */
    static boolean modalLoopsEntered() {
        for (java.util.Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet()) {
            boolean loop = false, idle = false;
            for (StackTraceElement f : t.getValue()) {
                if (f.getClassName().equals("java.awt.Dialog") && f.getMethodName().equals("show")) {
                    if (!(loop && idle && t.getKey().getState() == Thread.State.WAITING)) return false;
                    break;                                  // outer loops of the EDT are not this show's
                }
                loop |= f.getClassName().startsWith("java.awt.WaitDispatchSupport");
                idle |= f.getMethodName().equals("getNextEvent") || f.getMethodName().equals("wait");
            }
        }
        return true;
    }

    private static String texts(Component c) {
        StringBuilder sb = new StringBuilder();
        if (c instanceof java.awt.TextComponent) sb.append(((java.awt.TextComponent) c).getText());
        if (c instanceof java.awt.Label) sb.append(((java.awt.Label) c).getText());
        if (c instanceof Container)
            for (Component k : ((Container) c).getComponents()) sb.append(texts(k));
        return sb.toString();
    }

    /** Presses the dialog's button with this label, through its own listeners on the EDT. */
    static void press(Dialog d, String label) throws Exception {
        Button b = button(d, label);
        assertNotNull(b, "button " + label);
        EventQueue.invokeAndWait(() -> {
            for (ActionListener l : b.getActionListeners())
                l.actionPerformed(new ActionEvent(b, ActionEvent.ACTION_PERFORMED, label));
        });
    }

    private static Button button(Container c, String label) {
        return ImapTestSupport.find(c, Button.class, label);
    }

    /** The one .POP file in dir that is not among the names listed before. */
    static File newPop(File dir, String[] before) throws InterruptedException {
        File[] found = new File[1];
        until(() -> {
            File[] now = dir.listFiles((d, n) -> n.endsWith(".POP") && !Arrays.asList(before).contains(n));
            if (now != null && now.length == 1 && now[0].length() > 0) found[0] = now[0];
            return found[0] != null;
        }, "queued file in " + dir);
        return found[0];
    }

    static String[] pops(File dir) {
        String[] names = dir.list((d, n) -> n.endsWith(".POP"));
        return names == null ? new String[0] : names;
    }

    static String read(File f) throws Exception {
        return new String(Files.readAllBytes(f.toPath()), StandardCharsets.ISO_8859_1);
    }

    /** Header block of a queued file. */
    static String headers(String msg) {
        return msg.substring(0, msg.indexOf("\n\n") + 1);
    }
}
