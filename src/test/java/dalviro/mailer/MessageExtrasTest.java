package dalviro.mailer;

import static dalviro.mailer.FoldersTestSupport.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.*;
import java.awt.event.ActionEvent;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Colour codes, sticky notes, attachments, the log window, Last 15, and the trash and log upkeep. */
class MessageExtrasTest {
    @TempDir Path sys;
    @TempDir Path out;
    FoldersTestSupport s;

    @BeforeEach
    void start() throws Exception {
        s = new FoldersTestSupport(sys, "GeneralSettings<~>CleanTrashMax=1\nGeneralSettings<~>CleanLogMax=1\n");
        s.start();
    }

    @AfterEach
    void close() throws Exception {
        s.close();
    }

    String cell(String subject, int column) {
        Object c = ((java.util.Vector) s.client.notelist.getItem(s.row(subject))).elementAt(column);
        return c instanceof jclass.util.JCString ? ((jclass.util.JCString) c).toString2() : "" + c;
    }

    String index() throws Exception {
        s.client.notelist.getCurrentFolder().indexfile.saveIndex();
        return Files.readString(s.acct.resolve("inbox/PopFiles.Inx"), StandardCharsets.ISO_8859_1);
    }

    @Test
    void colourCodeAndItsDescription() throws Exception {
        s.select("Apples");
        s.menu("IDM_NOTE_COLORCODE");
        Dialog d = dialog("Specify a Message Color Code");
        jclass.bwt.JCMultiColumnList list = find(d, jclass.bwt.JCMultiColumnList.class);
        EventQueue.invokeAndWait(() -> list.select(3));
        press(d, "Change");
        Dialog e = dialog("Change a Color Code Description");
        EventQueue.invokeAndWait(() -> find(e, TextField.class).setText("Urgent"));
        press(e, "OK");
        waitFor(() -> !e.isShowing(), "description dialog closed");
        EventQueue.invokeAndWait(() -> list.select(3));
        press(d, "OK");
        waitFor(() -> cell("Apples", NoteList.COLORCODECOL).contains(ColorCodeList.getCodeImage(3)), "flag shown");
        assertTrue(index().contains("P:8A1C0A02.POP\nC:3\n"));
        assertTrue(Files.readString(s.acct.resolve("Account.Settings")).contains("Description[3]=Urgent"));
    }

    /** Writes the note, or with null empties it with Delete; then OK. */
    void note(String text) throws Exception {
        s.menu("IDM_NOTE_PINNOTE");
        Dialog d = dialog("Sticky Notes");
        if (text != null) EventQueue.invokeAndWait(() -> find(d, TextArea.class).setText(text));
        else press(d, "Delete");
        press(d, "OK");
        waitFor(() -> !d.isShowing(), "sticky note closed");
        EventQueue.invokeAndWait(() -> { });
    }

    @Test
    void stickyNoteAddEditRemove() throws Exception {
        s.select("Apples");
        note("Call Carol\nabout apples");
        waitFor(() -> cell("Apples", NoteList.SUBJCOL).contains(jstreet.NOTE_STICKY), "note icon");
        assertTrue(index().contains("I:Call Carol\005about apples"));
        note("Called");
        assertTrue(index().contains("I:Called"));
        note(null);
        waitFor(() -> !cell("Apples", NoteList.SUBJCOL).contains(jstreet.NOTE_STICKY), "note icon gone");
        assertFalse(index().contains("I:Called"));
    }

    @Test
    void attachmentsStoreOneViewPlayAndStoreAll() throws Exception {
        s.select("Attachments");
        EventQueue.invokeLater(() -> new HandleAttachFile(s.client, s.client, s.client.getAttachDir(), "Attachment: data.bin"));
        Dialog d = dialog("Attachment Processor");
        press(d, "Store");
        File one = out.resolve("one.bin").toFile();
        saveTo("Store an Attachment", one);
        waitFor(() -> one.length() == 256, "stored");
        assertArrayEquals(bytes256(), Files.readAllBytes(one.toPath()));
        press(d, "Cancel");
        waitFor(() -> !d.isShowing(), "closed");

        EventQueue.invokeLater(() -> new HandleAttachFile(s.client, s.client, s.client.getAttachDir(), "Attachment: pic.gif"));
        Dialog v = dialog("Attachment Processor");
        assertFalse(button(v, "Print").isEnabled());
        press(v, "View");
        waitFor(() -> button(v, "Print").isEnabled(), "image viewed");
        press(v, "Cancel");
        waitFor(() -> !v.isShowing(), "closed");

        EventQueue.invokeLater(() -> new HandleAttachFile(s.client, s.client, s.client.getAttachDir(), "Attachment: snd.au"));
        Dialog p = dialog("Attachment Processor");
        press(p, "Play"); // no sound here: the code beeps instead
        press(p, "Cancel");
        waitFor(() -> !p.isShowing(), "closed after play");

        s.menu("IDM_UTIL_STOREATT");
        Dialog all = dialog("Store Message Attachments");
        EventQueue.invokeAndWait(() -> find(all, TextField.class).setText(out.resolve("all").toString()));
        press(all, "OK");
        answer("Yes"); // create the directory
        waitFor(() -> out.resolve("all/data.bin").toFile().length() == 256, "stored all");
        assertArrayEquals(bytes256(), Files.readAllBytes(out.resolve("all/data.bin")));
        assertTrue(Files.exists(out.resolve("all/pic.gif")) && Files.exists(out.resolve("all/snd.au")));
    }

    @Test
    void transactionLogWindowShowsTheLog() throws Exception {
        Files.writeString(s.acct.resolve("Transaction.Log"), "\nMessage: INBOUND\nFrom: bob@localhost\n");
        s.menuAndWait("IDM_FILE_ACTIONLOG");
        waitFor(() -> {
            for (Frame f : Frame.getFrames())
                if (f.isShowing() && f.getTitle().startsWith("Message Transaction Log"))
                    return find(f, jclass.bwt.JCTextArea.class).getText().contains("From: bob@localhost");
            return false;
        }, "log window");
    }

    @Test
    void lastFifteenAppendsTheChoiceAndMovesItFirst() throws Exception {
        Files.writeString(s.acct.resolve("Last15.List"), "ann@localhost\ncarl@localhost\n");
        Last15 last = new Last15(s.client);
        TextField subject = new TextField(), to = new TextField("zed@localhost");
        Frame f = new Frame();
        f.add("North", subject);
        f.add("South", to);
        f.pack();
        EventQueue.invokeAndWait(() -> f.setVisible(true));
        EventQueue.invokeAndWait(() -> last.show(subject, to)); // its popup is shown on the subject field
        PopupMenu popup = (PopupMenu) get(last, Last15.class, "popup");
        MenuItem carl = popup.getItem(1);
        EventQueue.invokeAndWait(() -> last.actionPerformed(new ActionEvent(carl, ActionEvent.ACTION_PERFORMED, carl.getActionCommand())));
        assertEquals("zed@localhost,carl@localhost", to.getText());
        assertEquals("carl@localhost", Files.readAllLines(s.acct.resolve("Last15.List")).get(0).trim());
    }

    @Test
    void leavingTheAccountTrimsTrashAndLog() throws Exception {
        s.put("trash", "8A1B0A07.POP", FoldersTestSupport.APPLES);
        s.put("trash", "8A1B0A08.POP", FoldersTestSupport.CAFE);
        s.open("trash"); // indexes both, the older first
        waitFor(() -> s.client.notelist.countItems() == 2, "trash listed");
        s.open("inbox");
        Files.writeString(s.acct.resolve("Transaction.Log"), "\nMessage: INBOUND\nold\n\nMessage: OUTBOUND\nnew\n");
        Menu accounts = null;
        MenuBar bar = s.client.getMenuBar();
        for (int i = 0; i < bar.getMenuCount(); i++)
            if (bar.getMenu(i).getLabel().equals("Account")) accounts = bar.getMenu(i);
        CheckboxMenuItem bob = null;
        for (int i = 0; i < accounts.getItemCount(); i++)
            if (accounts.getItem(i).getLabel().equals("bob")) bob = (CheckboxMenuItem) accounts.getItem(i);
        CheckboxMenuItem item = bob;
        EventQueue.invokeLater(() -> s.client.itemStateChanged(new java.awt.event.ItemEvent(item,
            java.awt.event.ItemEvent.ITEM_STATE_CHANGED, item.getLabel(), java.awt.event.ItemEvent.SELECTED)));
        waitFor(() -> s.client.getTitle().endsWith("[bob]"), "bob's account open");
        String[] left = s.acct.resolve("trash").toFile().list((x, n) -> n.endsWith(".POP"));
        assertEquals(1, left.length);
        String log = Files.readString(s.acct.resolve("Transaction.Log"));
        assertTrue(log.contains("new") && !log.contains("old"), log);
    }
}
