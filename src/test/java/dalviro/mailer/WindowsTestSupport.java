package dalviro.mailer;

import java.awt.Button;
import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.TextField;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.Callable;

/** Seeds a system folder, starts the client, finds windows and presses their buttons. */
class WindowsTestSupport {
    static jstreet start(Path sys) throws Exception {
        if (!Files.exists(sys.resolve("jstreet.ini"))) {
            Files.writeString(sys.resolve("jstreet.ini"),
                "Registration<~>LongFileNames=true\nDefault<~>Account=alice\n");
            Files.writeString(sys.resolve("Account.Index"), "alice\n");
            Path acct = Files.createDirectories(sys.resolve("MailData/alice/inbox")).getParent();
            Files.writeString(acct.resolve("Account.Settings"), "GeneralSettings<~>Pop3Userid=alice\n");
        }
        jstreet client = new jstreet();
        client.start(new String[] {"-d", sys.toString()});
        return client;
    }

    static Object get(Object o, String name) throws Exception {
        return ComposeTestSupport.field(o, name);
    }

    /** Sends a menu item's (or button's) action to the client, as the menu does. */
    static void menu(jstreet client, String item) throws Exception {
        client.actionPerformed(new ActionEvent(get(client, item), ActionEvent.ACTION_PERFORMED, ""));
    }

    static <T> T waitFor(Callable<T> c) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            T t = c.call();
            if (t != null && !Boolean.FALSE.equals(t))
                return t;
            Thread.sleep(50);
        }
        throw new AssertionError("timed out");
    }

    /** The newest showing window of that class (simple name) that holds a button so labelled. */
    static Window window(String cls, String button) throws Exception {
        return waitFor(() -> {
            Window[] ws = Window.getWindows();
            for (int i = ws.length - 1; i >= 0; i--)
                if (ws[i].isShowing() && (cls == null || ws[i].getClass().getSimpleName().equals(cls))
                    && (button == null || find(ws[i], Button.class, button) != null) && ComposeTestSupport.modalLoopsEntered())
                    return ws[i];
            return null;
        });
    }

    static <T extends Component> T find(Container c, Class<T> type, String label) {
        return ImapTestSupport.find(c, type, label);
    }

    /** Presses the labelled button of that window on the event thread; does not wait. */
    static Window click(Window w, String label) {
        Button b = find(w, Button.class, label);
        EventQueue.invokeLater(() -> b.dispatchEvent(
            new ActionEvent(b, ActionEvent.ACTION_PERFORMED, b.getActionCommand())));
        return w;
    }

    /** Presses OK in the newest message box and waits until it is gone. */
    static void ok() throws Exception {
        Window m = click(window("Dialog", "OK"), "OK");
        waitFor(() -> !m.isShowing());
    }

    static void type(Window w, String text) {
        find(w, TextField.class, null).setText(text);
    }

    /** Runs the dialog answers on a helper thread; join() rethrows what failed there. */
    static class Answer extends Thread {
        interface Steps { void run() throws Exception; }
        private final Steps steps;
        private Throwable failed;

        Answer(Steps steps) {
            this.steps = steps;
            setDaemon(true);
            start();
        }

        public void run() {
            try {
                steps.run();
            } catch (Throwable t) {
                failed = t;
            }
        }

        void done() throws Throwable {
            join(20000);
            if (failed != null)
                throw failed;
        }
    }

    static void dispose() {
        for (Window w : Window.getWindows())
            w.dispose();
    }
}
