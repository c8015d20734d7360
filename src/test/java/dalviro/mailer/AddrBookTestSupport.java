package dalviro.mailer;

import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.Predicate;

/** Seeds a system folder for account alice, starts the program and drives its modal dialogs. */
class AddrBookTestSupport {
    static jstreet start(Path sys, String settings) throws Exception {
        Files.writeString(sys.resolve("jstreet.ini"),
            "Registration<~>LongFileNames=true\nDefault<~>Account=alice\n");
        Files.writeString(sys.resolve("Account.Index"), "alice\n");
        Path acct = Files.createDirectories(sys.resolve("MailData/alice/inbox")).getParent();
        Files.writeString(acct.resolve("Account.Settings"), "GeneralSettings<~>Pop3Userid=alice\n"
            + "Persona<~>PersonaList=Default,\nDefault<~>DefaultPersona=true\n"
            + "Default<~>FromAddress=alice@localhost\n" + settings);
        Files.writeString(acct.resolve("inbox/TEST0001.POP"),
            "From: Bob Stone <bob@example.com>\r\nTo: alice@localhost\r\n"
            + "Cc: Carol Day <carol@example.org>\r\nSubject: Hello\r\n"
            + "Date: Mon, 1 Jun 1998 09:00:00 -0500\r\n\r\nHello Alice.\r\n");
        jstreet client = new jstreet();
        client.start(new String[] {"-d", sys.toString()});
        return client;
    }

    /** The first showing window of the class that passes the test, waiting up to 30 s. */
    static <T extends Window> T await(Class<T> cls, Predicate<T> test) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            for (Window w : Window.getWindows())
                if (cls.isInstance(w) && w.isShowing() && test.test(cls.cast(w)))
                    return cls.cast(w);
            Thread.sleep(50);
        }
        StringBuilder shown = new StringBuilder();
        for (Window w : Window.getWindows())
            if (w.isShowing()) shown.append(' ').append(w.getClass().getSimpleName()).append(textOf(w));
        throw new AssertionError("no " + cls.getSimpleName() + " shown; showing:" + shown);
    }

    static <T extends Window> T await(Class<T> cls) throws InterruptedException {
        return await(cls, w -> true);
    }

    interface Cond { boolean test() throws Exception; }

    /** Waits up to 30 s for the condition (a loaded machine is slow). */
    static void until(Cond cond) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (!cond.test()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            Thread.sleep(50);
        }
    }

    /** Presses a button (or menu item) later on the event thread, so a modal dialog may open. */
    static void press(ActionListener target, Object source) {
        EventQueue.invokeLater(() ->
            target.actionPerformed(new ActionEvent(source, ActionEvent.ACTION_PERFORMED, "")));
    }

    /** Presses the named button field of the dialog later on the event thread. */
    static void click(Object dialog, String button) throws Exception {
        Object source = get(dialog, button);
        press((ActionListener) dialog, source);
    }

    /** The program's message box (MsgBox) whose text holds the part, once its modal show() waits. */
    static java.awt.Dialog awaitMessage(String part) throws InterruptedException {
        return await(java.awt.Dialog.class, d -> "Message Window".equals(d.getTitle()) && textOf(d).contains(part)
            && ComposeTestSupport.modalLoopsEntered());
    }

    static String textOf(java.awt.Container c) {
        for (Component k : c.getComponents()) {
            if (k instanceof java.awt.TextArea) return ((java.awt.TextArea) k).getText();
            if (k instanceof java.awt.Container && !textOf((java.awt.Container) k).isEmpty())
                return textOf((java.awt.Container) k);
        }
        return "";
    }

    /** Presses the button with the label inside the window later on the event thread. */
    static void button(java.awt.Container c, String label) {
        for (Component k : c.getComponents()) {
            if (k instanceof java.awt.Button && label.equals(((java.awt.Button) k).getLabel()))
                for (ActionListener l : ((java.awt.Button) k).getActionListeners()) press(l, k);
            else if (k instanceof java.awt.Container) button((java.awt.Container) k, label);
        }
    }

    /** Runs on the event thread and waits for it. */
    static void onEdt(Runnable r) throws Exception {
        EventQueue.invokeAndWait(r);
    }

    @SuppressWarnings("unchecked")
    static <T> T get(Object obj, String name) throws Exception {
        return ComposeTestSupport.field(obj, name);
    }

    /** Sets a text field (or other component with setText) found by field name. */
    static void text(Object dialog, String field, String value) throws Exception {
        Component c = get(dialog, field);
        onEdt(() -> ((java.awt.TextComponent) c).setText(value));
    }

    /** Closes every window left open. */
    static void disposeAll() throws Exception {
        onEdt(() -> { for (Window w : Window.getWindows()) w.dispose(); });
    }
}
