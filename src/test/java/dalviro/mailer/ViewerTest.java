package dalviro.mailer;

import static dalviro.mailer.FoldersTestSupport.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.*;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.KeyEvent;
import java.nio.file.Files;
import java.nio.file.Path;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The message view: styles, headers, wrap, decode, font size, keyboard commands, copy, a URL in the browser. */
class ViewerTest {
    @TempDir Path sys;
    FoldersTestSupport s;

    @BeforeEach
    void start() throws Exception {
        s = new FoldersTestSupport(sys, "");
        Files.writeString(s.acct.resolve("Custom.Keystrokes"), "* test bindings\nALT+J NEXTMESSAGE\n");
        s.start();
    }

    @AfterEach
    void close() throws Exception {
        s.close();
    }

    void shows(String text) throws Exception {
        waitFor(() -> {
            try {
                return s.viewText().contains(text);
            } catch (Exception e) {
                return false;
            }
        }, "view showing " + text + " in " + s.viewText() + " file " + s.client.textarea.getFile() + " sel " + s.client.notelist.getSelectedIndex() + " cur " + get(s.client.notelist, NoteList.class, "currentMessage") + " " + java.util.Arrays.toString(s.client.textarea.getComponents()));
    }

    void byDate() throws Exception { // Cafe first
        EventQueue.invokeAndWait(() -> s.client.notelist.sortByColumn(NoteList.DATECOL, null, 0));
    }

    @Test
    void textViewShows8BitTextAndEachHeaderLevel() throws Exception {
        s.select("Caf");
        shows("Hello Alice, the caf\u00e9 na\u00efve r\u00e9sum\u00e9.");
        shows("Subject: Caf\u00e9 plans");
        s.menu("IDM_HEADER_ALL");
        shows("MIME-Version: 1.0");
        s.menu("IDM_HEADER_NONE");
        waitFor(() -> s.client.textarea.getHeaderState() == 0, "no headers");
        s.settle();
        assertFalse(s.viewText().contains("Subject:"));
        s.menu("IDM_HEADER_BRIEF");
        waitFor(() -> s.client.textarea.getHeaderState() == 1, "brief headers");
    }

    @Test
    void htmlAndHotJavaStylesAndTheHotJavaSpaceKey() throws Exception {
        byDate();
        s.select("Caf");
        s.menu("IDM_MSG_BROWSER");
        waitFor(() -> find(s.client.textarea, NoteWinBrowser.class) != null, "ICE view");
        assertEquals(0, s.client.textarea.getViewStyle());
        s.menu("IDM_MSG_HOTJAVA");
        waitFor(() -> find(s.client.textarea, NoteWinHotJava.class) != null, "HotJava view");
        s.settle();
        shows("na\u00efve r\u00e9sum\u00e9");
        // the space bar pages on, and past the end goes to the next message
        int row = s.client.notelist.getSelectedIndex();
        NoteWinHotJava hot = find(s.client.textarea, NoteWinHotJava.class);
        EventQueue.invokeAndWait(() -> hot.keyReleased(new KeyEvent(hot, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_SPACE, ' ')));
        assertEquals(row + 1, s.client.notelist.getSelectedIndex());
    }

    @Test
    void wrapDecodeAndFontSize() throws Exception {
        boolean wrap = s.client.textarea.getFormatState();
        s.menuAndWait("IDM_NOTE_FORMAT");
        assertEquals(!wrap, s.client.textarea.getFormatState());
        s.menuAndWait("IDM_FONT_XLARGE");
        assertEquals(3, s.client.textarea.getFontSize());

        s.menuAndWait("IDM_NOTE_DECODE"); // off: raw MIME text, no attachment files
        s.select("Attachments");
        shows("Content-Transfer-Encoding: base64");
        assertEquals(0, s.client.getAttachDir().list().length);
        s.menuAndWait("IDM_NOTE_DECODE");
        s.settle();
        waitFor(() -> s.client.getAttachDir().list().length == 3, "attachments decoded");
        assertArrayEquals(bytes256(), Files.readAllBytes(s.client.getAttachDir().toPath().resolve("data.bin")));
    }

    @Test
    void customKeystrokeCopyAndUrlInTheBrowserFrame() throws Exception {
        byDate();
        s.select("Caf");
        int row = s.client.notelist.getSelectedIndex();
        NoteWinText view = find(s.client.textarea, NoteWinText.class);
        java.io.File caf = s.client.textarea.getFile();
        EventQueue.invokeAndWait(() -> view.keyReleased(new KeyEvent(view, KeyEvent.KEY_RELEASED, 0,
            KeyEvent.ALT_MASK, KeyEvent.VK_J, 'j')));
        assertEquals(row + 1, s.client.notelist.getSelectedIndex());
        waitFor(() -> !caf.equals(s.client.textarea.getFile()), "the next message shown");
        s.settle();

        s.select("Caf");
        shows("http://127.0.0.1:1/x.html");
        EventQueue.invokeAndWait(() -> {
            int at = view.getText().indexOf("http://");
            view.select(at, at + "http://127.0.0.1:1/x.html".length());
        });
        s.menuAndWait("IDM_NOTE_CLIPBOARD");
        assertEquals("http://127.0.0.1:1/x.html",
            Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor));
        s.menuAndWait("IDM_NOTE_BROWSER");
        waitFor(() -> {
            for (Frame f : Frame.getFrames())
                if (f instanceof BrowserIceFrame && f.isShowing()) return true;
            return false;
        }, "browser frame");
    }
}
