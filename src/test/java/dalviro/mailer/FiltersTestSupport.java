package dalviro.mailer;

import java.awt.EventQueue;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.function.BooleanSupplier;

/** Seeds a system folder, starts the client and finds/presses its dialogs (filter and virtual folder tests). */
final class FiltersTestSupport {
    private FiltersTestSupport() {}

    static final String TODAY =
        new SimpleDateFormat("EEE, d MMM yyyy HH:mm:ss Z", Locale.US).format(new Date());

    /** Account alice with the given inbox messages (name, text) and the client started on it. */
    static jstreet start(Path sys, String... inbox) throws Exception {
        Files.writeString(sys.resolve("jstreet.ini"),
            "Registration<~>LongFileNames=true\nDefault<~>Account=alice\n");
        Files.writeString(sys.resolve("Account.Index"), "alice\n");
        Path acct = Files.createDirectories(sys.resolve("MailData/alice/inbox")).getParent();
        Files.writeString(acct.resolve("Account.Settings"), "GeneralSettings<~>Pop3Userid=alice\n");
        for (int i = 0; i < inbox.length; i += 2)
            Files.writeString(acct.resolve("inbox/" + inbox[i]), inbox[i + 1]);
        jstreet client = new jstreet();
        client.start(new String[] {"-d", sys.toString()});
        waitFor(() -> client.ready() && client.notelist.countItems() == inbox.length / 2);
        return client;
    }

    static String mail(String from, String subject, String body) {
        return "From: " + from + "\r\nTo: alice@localhost\r\nSubject: " + subject
            + "\r\nDate: " + TODAY + "\r\n\r\n" + body + "\r\n";
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            Thread.sleep(30);
        }
    }

    /** The first showing window of that class, waited for. */
    static <T extends Window> T await(Class<T> type) throws InterruptedException {
        Window[] found = new Window[1];
        waitFor(() -> {
            for (Window w : Window.getWindows())
                if (type.isInstance(w) && w.isShowing()) { found[0] = w; return ComposeTestSupport.modalLoopsEntered(); }
            return false;
        });
        return type.cast(found[0]);
    }

    static Object get(Object owner, String name) throws Exception {
        return ComposeTestSupport.field(owner, name);
    }

    /** Presses a button (the ActionEvent's source) on the EDT without waiting: it may open a modal dialog. */
    static void press(java.awt.event.ActionListener l, Object source) {
        EventQueue.invokeLater(() -> l.actionPerformed(
            new ActionEvent(source, ActionEvent.ACTION_PERFORMED, "")));
    }

    static void onEdt(Runnable r) throws Exception {
        EventQueue.invokeAndWait(r);
    }

    static void close(jstreet client) {
        for (Window w : Window.getWindows()) w.dispose();
    }
}
