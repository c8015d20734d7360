/*
 * Runs the spell-check dialog from end to end against a real AWT window. Before each test it
 * builds the word index from a short list and opens a frame whose TextArea holds the text to
 * check. SyreVoToolkit.goodCheck runs on a background thread and blocks in its modal dialog. The
 * test thread polls the open windows until that dialog is in its modal loop, then reads and clicks
 * its controls on the event thread through onEdt. Each check ends with Stop or OK, and the test
 * checks that the background thread has finished.
 */
package syrevo.spellchecker;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Button;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.TextArea;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.Callable;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

// Runs in its own working directory (pom: surefire execution "spell"), where SpellIndex keeps SNDSPELL.JDX.
class SyreVoToolkitTest {

    /**
     * setUp creates frame and body again for each test, and tearDown disposes the frame; body is
     * the component that goodCheck checks.
     */
    Frame frame;
    TextArea body;

    @BeforeEach
    void setUp() throws Exception {
        // Only correct spellings go in the list: "mesage" and "helo" are left out, so they are
        // flagged in the sample text, and "right" is left out for the second test.
        Files.write(new File("words.txt").toPath(), Arrays.asList(
                "This", "the", "message", "says", "hello", "hall", "to", "world",
                "receive", "friend", "weird", "raged"));
        new SpellIndex().build("words.txt");
        frame = new Frame("Compose");
        body = new TextArea("This mesage says helo to the world.");
        frame.add(body);
        frame.pack();
        frame.setVisible(true);
    }

    @AfterEach
    void tearDown() {
        frame.dispose();
    }

    @Test
    void replaceIgnoreAndLearnThroughTheDialog() throws Exception {
        Thread check = startCheck();
        SyreVoCheck dlg = showing(SyreVoCheck.class);
        // The dialog opens on the first unknown word and selects it in body, so the first error is
        // found before any button is pressed.
        assertEquals("Found error...", onEdt(() -> dlg.textLabel.getText()));
        assertEquals("mesage", onEdt(() -> dlg.wordField.getText()));
        assertEquals("mesage", onEdt(() -> body.getSelectedText()));
        assertEquals("message", onEdt(() -> dlg.suggList.getItem(0)));
        // A List.select call from code fires no ItemEvent in AWT, so the test sends one to the
        // dialog itself; Replace then uses the chosen suggestion.
        onEdt(() -> {
            dlg.suggList.select(0);
            dlg.itemStateChanged(new ItemEvent(dlg.suggList, ItemEvent.ITEM_STATE_CHANGED,
                    dlg.suggList.getItem(0), ItemEvent.SELECTED));
            return click(dlg.replace);
        });
        // The replacement is written into body, and the check moves straight on to the next error,
        // "helo".
        assertEquals("This message says helo to the world.", onEdt(() -> body.getText()));
        assertEquals("helo", onEdt(() -> dlg.wordField.getText()));
        assertTrue(Arrays.asList(onEdt(() -> dlg.suggList.getItems())).contains("hello"));
        // Ignore skips "helo". With no errors left, the dialog shows the completion text but stays
        // open until Stop closes it and goodCheck returns.
        onEdt(() -> click(dlg.ignore));
        assertEquals("Spell check completed.", onEdt(() -> dlg.textLabel.getText()));
        onEdt(() -> click(dlg.stopButton));
        check.join(10000);
        assertFalse(check.isAlive());

        // Ignore lasted one check; Learn keeps the word in the index
        check = startCheck();
        SyreVoCheck dlg2 = showing(SyreVoCheck.class);
        assertEquals("helo", onEdt(() -> dlg2.wordField.getText()));
        onEdt(() -> click(dlg2.learnButton));
        assertEquals("Spell check completed.", onEdt(() -> dlg2.textLabel.getText()));
        onEdt(() -> click(dlg2.stopButton));
        check.join(10000);

        // After Learn, a third run finds nothing to flag.
        check = startCheck();
        SyreVoCheck dlg3 = showing(SyreVoCheck.class);
        assertEquals("Spell check completed.", onEdt(() -> dlg3.textLabel.getText()));
        onEdt(() -> click(dlg3.stopButton));
        check.join(10000);
        assertFalse(check.isAlive());
    }

    @Test
    void swapsAndSingleEditsAreSuggestedButASharedSoundexAloneIsNot() throws Exception {
        // "right" and "raged" share the Soundex code R230, but "right" is not within one edit or
        // one swap of "raged". So "right" should appear with an empty list.
        onEdt(() -> { body.setText("recieve freind wierd teh right"); return null; });
        Thread check = startCheck();
        SyreVoCheck dlg = showing(SyreVoCheck.class);
        StringBuilder offered = new StringBuilder();
        // Each pass records the word and its suggestions before replacing it. If a fix is not
        // offered, nothing is clicked, the same word shows again, and the recorded string no
        // longer matches the expected one.
        for (String fix : new String[] {"receive", "friend", "weird", "the"}) {
            offered.append(onEdt(() -> {
                java.util.List<String> items = Arrays.asList(dlg.suggList.getItems());
                String seen = dlg.wordField.getText() + items + " ";
                if (items.contains(fix)) {
                    dlg.suggList.select(items.indexOf(fix));
                    dlg.itemStateChanged(new ItemEvent(dlg.suggList, ItemEvent.ITEM_STATE_CHANGED, fix, ItemEvent.SELECTED));
                    click(dlg.replace);
                }
                return seen;
            }));
        }
        // After four replacements the dialog should be on "right".
        offered.append(onEdt(() -> dlg.wordField.getText() + Arrays.asList(dlg.suggList.getItems())));
        onEdt(() -> click(dlg.stopButton));
        check.join(10000);
        assertEquals("recieve[receive] freind[friend] wierd[weird] teh[the] right[] -> receive friend weird the right",
            offered + " -> " + onEdt(() -> body.getText()));
    }

    @Test
    void missingIndexShowsMessageAndChecksNothing() throws Exception {
        // assertTrue makes sure the index file existed (setUp built it) before the check runs
        // without it.
        assertTrue(new File(SpellIndex.defaultName).delete());
        Thread check = startCheck();
        SyreVoMessage msg = showing(SyreVoMessage.class);
        // The message must be the only dialog: no check dialog may open next to it.
        assertTrue(Arrays.stream(Window.getWindows()).noneMatch(w -> w instanceof SyreVoCheck && w.isShowing()));
        onEdt(() -> click(msg.okbutton));
        check.join(10000);
        assertFalse(check.isAlive());
    }

    // goodCheck blocks in the modal dialog, so it runs on its own thread as Compose's caller would wait
    Thread startCheck() {
        Thread t = new Thread(() -> {
            SyreVoToolkit jst = new SyreVoToolkit();
            jst.setProgress(false);
            jst.goodCheck(body);
        });
        // A daemon thread keeps a check that hangs in its dialog from stopping the JVM from
        // exiting.
        t.setDaemon(true);
        t.start();
        return t;
    }

    static <T extends Window> T showing(Class<T> type) throws Exception {
        // Polls every 20 ms for up to 10 s, then fails with the window type's name.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            for (Window w : Window.getWindows())
                if (type.isInstance(w) && w.isShowing() && inModalLoop())
                    return type.cast(w);
            Thread.sleep(20);
        }
        throw new AssertionError(type.getSimpleName() + " not shown");
    }

    /** goodCheck's show() waits in its modal loop: a dispose that comes before is lost by AWT. */
    static boolean inModalLoop() {
        // Looks at every thread in the JVM, not only the check thread, for one that is WAITING
        // with WaitDispatchSupport third on its stack.
        return Thread.getAllStackTraces().entrySet().stream().anyMatch(t -> t.getKey().getState() == Thread.State.WAITING
            && t.getValue().length > 2 && t.getValue()[2].getClassName().equals("java.awt.WaitDispatchSupport"));
    }

    static Object click(Button b) {
        // Button.dispatchEvent delivers the event to the action listeners at once, on the calling
        // thread; callers run it inside onEdt. It returns null so it can be the result of an onEdt
        // Callable.
        b.dispatchEvent(new ActionEvent(b, ActionEvent.ACTION_PERFORMED, b.getLabel()));
        return null;
    }

    static <T> T onEdt(Callable<T> c) throws Exception {
        // The one-element array carries the result out of the Runnable. If the call throws,
        // invokeAndWait rethrows it on the test thread as an InvocationTargetException. onEdt must
        // not be called from the event thread, where invokeAndWait throws an Error.
        Object[] r = new Object[1];
        EventQueue.invokeAndWait(() -> {
            try {
                r[0] = c.call();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        @SuppressWarnings("unchecked") T t = (T) r[0];
        return t;
    }
}
