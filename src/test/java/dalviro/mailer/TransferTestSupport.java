/*
 * Helpers for the transfer tests. start seeds a system folder with an ini file, an account index
 * and settings for account alice, launches the client and waits until it is ready, then stores the
 * POP password encrypted. Other helpers resolve alice's folders, read and queue files as
 * ISO-8859-1, and reach private fields through ComposeTestSupport.field. They also fire menu and
 * button actions on the event thread and poll conditions with a 20-second limit. pick and press
 * only queue the action; they return before it runs.
 */
package dalviro.mailer;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Button;
import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.MenuItem;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.BooleanSupplier;

/** For the transfer tests: a seeded system folder, the started main window, its menus, dialogs. */
class TransferTestSupport {
    /**
     * Short names for the general and advanced settings section names, passed to set as the
     * section.
     */
    static final String GEN = SettingsGeneral.SAVEGENERAL, ADV = SettingsAdvanced.SAVEADVANCED;

    /** Starts the client on a system folder with account alice (POP user joe). */
    static jstreet start(Path sys) throws Exception {
        Files.writeString(sys.resolve("jstreet.ini"),
            "Registration<~>LongFileNames=true\nDefault<~>Account=alice\n");
        Files.writeString(sys.resolve("Account.Index"), "alice\n");
        // Creating outbox also creates the account folder, which getParent returns for the files
        // that follow.
        Path acct = Files.createDirectories(sys.resolve("MailData/alice/outbox")).getParent();
        Files.createDirectories(acct.resolve("inbox"));
        Files.writeString(acct.resolve("Account.Settings"), "GeneralSettings<~>Pop3Userid=joe\n");
        jstreet client = new jstreet();
        client.start(new String[] {"-d", sys.toString()});
        // The password is written only once client.ready reports true, up to the 20-second limit.
        waitFor("the folder list", client::ready);
        set(client, GEN, SettingsGeneral.POPPASSWORD, "secret");
        return client;
    }

    static void set(jstreet client, String section, String key, String value) {
        // Only the POP password is stored with Profile.ENCRYPT; every other key is written plain.
        if (key.equals(SettingsGeneral.POPPASSWORD))
            client.getProfile().WriteString(section, key, value, Profile.ENCRYPT);
        else
            client.getProfile().WriteString(section, key, value);
    }

    static File dir(Path sys, String folder) {
        return sys.resolve("MailData/alice/" + folder).toFile();
    }

    static int count(Path sys, String folder) {
        // The filter ignores case, so both ".POP" and ".pop" count; list returns null for a
        // missing folder, which counts as 0.
        String[] names = dir(sys, folder).list((d, n) -> n.toLowerCase().endsWith(".pop"));
        return names == null ? 0 : names.length;
    }

    static String read(File f) throws Exception {
        return new String(Files.readAllBytes(f.toPath()), StandardCharsets.ISO_8859_1);
    }

    static void queue(Path sys, String name, String text) throws Exception {
        // ISO-8859-1 writes each char below 256 as exactly one byte.
        Files.write(dir(sys, "outbox").toPath().resolve(name), text.getBytes(StandardCharsets.ISO_8859_1));
    }

    static MenuItem item(Object owner, String field) {
        return (MenuItem) field(owner, field);
    }

    static Object field(Object owner, String field) {
        try {
            // Checked reflection errors are wrapped in IllegalStateException, so callers need not
            // declare them.
            return ComposeTestSupport.field(owner, field);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Picks a menu item of the main window (or another ActionListener window) on the event thread. */
    static void pick(ActionListener owner, String field) throws Exception {
        MenuItem mi = item(owner, field);
        // invokeLater returns at once, so an action that opens a modal dialog does not block the
        // test thread, which can then answer it.
        EventQueue.invokeLater(() -> owner.actionPerformed(
            new ActionEvent(mi, ActionEvent.ACTION_PERFORMED, mi.getLabel())));
    }

    static void waitFor(String what, BooleanSupplier done) throws Exception {
        // The deadline is 20 seconds from the first call; the condition is polled every 50 ms.
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            // Past the deadline, the component tree of every showing window is printed before the
            // assertion below fails.
            if (System.currentTimeMillis() > end)
                for (Window w : Window.getWindows())
                    if (w.isShowing()) dump(w, "DEBUG ");
            assertTrue(System.currentTimeMillis() < end, "timed out waiting for " + what);
            Thread.sleep(50);
        }
    }

    /** Waits for a showing window with a button of this label and presses it. */
    static void press(String label) throws Exception {
        Button[] found = new Button[1];
        waitFor("a button " + label, () -> {
            for (Window w : Window.getWindows())
                if (w.isShowing() && (found[0] = button(w, label)) != null)
                    return ComposeTestSupport.modalLoopsEntered();
            return false;
        });
        EventQueue.invokeLater(() -> found[0].dispatchEvent(
            new ActionEvent(found[0], ActionEvent.ACTION_PERFORMED, label)));
    }

    static void dump(Component c, String p) {
        // Each component prints its class, its text or button label, and whether it is showing;
        // nesting adds two spaces of indent per level.
        System.out.println(p + c.getClass().getSimpleName() + " " + (c instanceof java.awt.TextComponent ? ((java.awt.TextComponent) c).getText() : c instanceof Button ? ((Button) c).getLabel() : "") + " showing=" + c.isShowing());
        if (c instanceof Container) for (Component k : ((Container) c).getComponents()) dump(k, p + "  ");
    }

    private static Button button(Container c, String label) {
        for (Component k : c.getComponents()) {
            // Only a showing button counts; the search is depth-first, and the first match wins.
            if (k instanceof Button && label.equals(((Button) k).getLabel()) && k.isShowing())
                return (Button) k;
            if (k instanceof Container) {
                Button b = button((Container) k, label);
                if (b != null)
                    return b;
            }
        }
        return null;
    }

    static void closeAll() {
        // Disposing each window also closes dialogs left open by a failed test.
        for (Window w : Window.getWindows())
            w.dispose();
    }
}
