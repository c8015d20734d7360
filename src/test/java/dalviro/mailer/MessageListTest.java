package dalviro.mailer;

import static dalviro.mailer.FoldersTestSupport.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.*;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.nio.file.Path;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The message list: open a folder, sort orders both ways, mark opened/unopened, clicks, list font, next/previous (unread). */
class MessageListTest {
    @TempDir Path sys;
    FoldersTestSupport s;

    @BeforeEach
    void start() throws Exception {
        s = new FoldersTestSupport(sys, "");
        s.start();
    }

    @AfterEach
    void close() throws Exception {
        s.close();
    }

    /** The rows' first letters: C(afe), A(pples), T (attachments). */
    String order() {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < s.client.notelist.countItems(); i++) {
            String r = s.client.notelist.getItem(i).toString();
            b.append(r.contains("Caf") ? 'C' : r.contains("Apples") ? 'A' : 'T');
        }
        return b.toString();
    }

    String sort(int column, int direction) throws Exception {
        EventQueue.invokeAndWait(() -> s.client.notelist.sortByColumn(column, null, direction));
        return order();
    }

    @Test
    void eachColumnSortsItsOwnWayAndKeepsTheSelection() throws Exception {
        s.select("Apples");
        // subject ignores "Re:", addresses sort on the part in <>, size is numeric, dates are dates
        assertEquals("ATC", sort(NoteList.SUBJCOL, 0));
        assertEquals("CTA", sort(NoteList.SUBJCOL, 1));
        assertEquals("CAT", sort(NoteList.FROMCOL, 0));
        assertEquals("CTA", sort(NoteList.TOCOL, 0));
        assertEquals("CAT", sort(NoteList.DATECOL, 0));
        assertEquals("TAC", sort(NoteList.DATECOL, 1));
        assertEquals("ACT", sort(NoteList.BYTECOL, 0));
        assertEquals("TCA", sort(NoteList.BYTECOL, 1));
        assertEquals("CAT", sort(NoteList.POPCOL, 0));
        assertEquals(s.row("Apples"), s.client.notelist.getSelectedIndex());
    }

    @Test
    void markOpenedAndUnopenedChangesTheEnvelopeAndTheIndex() throws Exception {
        s.select("Apples");
        waitFor(() -> envelope("Apples").contains(jstreet.OPENEDENVELOPEGIF), "opened on view");
        s.menuAndWait("IDM_UTIL_UNOPEN");
        assertTrue(envelope("Apples").contains(jstreet.CLOSEDENVELOPEGIF));
        FolderIndex index = s.client.notelist.getCurrentFolder().indexfile;
        assertFalse(index.isOpened(index.getItemNumber("8A1C0A02.POP")));
        s.menuAndWait("IDM_UTIL_OPEN");
        assertTrue(index.isOpened(index.getItemNumber("8A1C0A02.POP")));
    }

    String envelope(String subject) {
        return ((jclass.util.JCString) ((java.util.Vector) s.client.notelist.getItem(s.row(subject)))
            .elementAt(NoteList.GIFCOL)).toString2();
    }

    void toolbar(String tag) throws Exception {
        EventQueue.invokeAndWait(() -> s.client.actionPerformed(new ActionEvent(s.client, ActionEvent.ACTION_PERFORMED, tag)));
    }

    @Test
    void nextAndPreviousSkipReadMessagesWhenAskedForUnread() throws Exception {
        sort(NoteList.DATECOL, 0); // Cafe, Apples, Attachments
        s.select("Caf");
        toolbar("Next Message");
        assertEquals(1, s.client.notelist.getSelectedIndex());
        toolbar("Previous Message");
        assertEquals(0, s.client.notelist.getSelectedIndex());
        // Cafe and Apples are read now: the next unread is the attachments row
        toolbar("Next Unread Message");
        assertEquals(2, s.client.notelist.getSelectedIndex());
        waitFor(() -> s.shown("8A1D0B03.POP"), "shown");
        s.select("Apples");
        s.menuAndWait("IDM_UTIL_UNOPEN");
        s.select("Attachments");
        toolbar("Previous Unread Message");
        assertEquals(1, s.client.notelist.getSelectedIndex());
    }

    /** A left press and release on the row, as the mouse gives them to the list's row area. */
    void click(String subject, int modifiers) throws Exception {
        Component rows = s.client.notelist.getViewport();
        int h = s.client.notelist.getRowHeight(), y = (s.row(subject) - s.client.notelist.getTopRow()) * h + h / 2;
        EventQueue.invokeAndWait(() -> {
            for (int id : new int[] {MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED})
                rows.dispatchEvent(new MouseEvent(rows, id, 0, InputEvent.BUTTON1_MASK | modifiers, 5, y, 1, false, MouseEvent.BUTTON1));
        });
        s.settle();
    }

    @Test
    void aRowClickedAloneAfterACtrlClickIsShownAgain() throws Exception {
        click("Apples", 0);
        waitFor(() -> s.shown("8A1C0A02.POP"), "Apples shown");
        click("Caf", InputEvent.CTRL_MASK);
        assertNull(s.client.textarea.getFile(), "two rows selected: the view clears");
        click("Apples", 0);
        waitFor(() -> s.shown("8A1C0A02.POP"), "Apples shown again");
    }

    @Test
    void aWakeBeforeTheSelectionThreadParksIsKept() throws Exception {
        NoteSelectThread t = new NoteSelectThread(s.client.notelist);
        t.setDaemon(true);
        Thread caller = new Thread(t::awake);
        caller.setDaemon(true);
        caller.start();
        waitFor(() -> (Boolean) get(t, NoteSelectThread.class, "unsuspend"), "awake called");
        t.start();                      // parks only now, after the wake
        caller.join(5000);
        boolean hung = caller.isAlive();
        t.setStop(true);
        t.awake();
        assertFalse(hung, "awake() still waiting");
    }

    @Test
    void listFontAndOpeningAnotherFolder() throws Exception {
        s.menu("IDM_FOLDER_FONT");
        Dialog d = dialog("Select a Font");
        EventQueue.invokeAndWait(() -> find(d, borland.jbcl.control.FontChooserPanel.class)
            .setFontValue(new Font("Dialog", Font.PLAIN, 15)));
        press(d, "OK");
        waitFor(() -> s.client.notelist.getFont().getSize() == 15, "list font");

        s.put("outbox", "8A1B0A05.POP", FoldersTestSupport.APPLES);
        s.open("outbox");
        waitFor(() -> s.client.notelist.countItems() == 1, "outbox listed");
        s.open("inbox");
        waitFor(() -> s.client.notelist.countItems() == 3, "inbox listed again");
    }
}
