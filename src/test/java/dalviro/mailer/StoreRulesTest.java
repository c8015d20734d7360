package dalviro.mailer;

import static dalviro.mailer.FoldersTestSupport.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.EventQueue;
import java.awt.event.KeyEvent;
import java.io.File;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The rules the folder jobs rest on: index reconciliation, the 8-bit store, declared charsets, and list upkeep after a sort. */
class StoreRulesTest {
    @TempDir Path dir;

    @Test
    void loadingAnIndexReconcilesItWithTheFolder() throws Exception {
        Files.writeString(dir.resolve("PopFiles.Inx"),
            "P:KEPT0001.POP\nC:2\nS:Kept\nO:true\nI:a note\nP:GONE0001.POP\nS:Gone\nO:false\n");
        Files.writeString(dir.resolve("KEPT0001.POP"), FoldersTestSupport.APPLES);
        Files.write(dir.resolve("NEW00001.pop"), FoldersTestSupport.CAFE.getBytes(StandardCharsets.ISO_8859_1));
        Files.writeString(dir.resolve("LONGNAME0001.POP"), FoldersTestSupport.APPLES);
        FolderIndex index = new FolderIndex(null, dir.toString());
        index.loadIndex();
        index.saveIndex();

        assertEquals(-1, index.getItemNumber("GONE0001.POP"), "a missing file leaves the index");
        int kept = index.getItemNumber("KEPT0001.POP");
        assertTrue(index.isOpened(kept));
        assertEquals("a note", index.getIndexItem(kept).getNotes(), "indexed flags are kept");
        int added = index.getItemNumber("NEW00001.pop");
        assertFalse(index.isOpened(added), "a file not indexed comes in unread");
        String text = Files.readString(dir.resolve("PopFiles.Inx"), StandardCharsets.ISO_8859_1);
        assertTrue(text.contains("S:Caf\u00e9 plans"), "headers of the new file, 8-bit intact: " + text);
        assertFalse(text.contains("GONE0001"));

        index.setOpened("LONGNAME0001.POP");
        index.saveIndex();
        FolderIndex again = new FolderIndex(null, dir.toString());
        again.loadIndex();
        assertTrue(again.isOpened(again.getItemNumber("LONGNAME0001.POP")), "a long file name keeps its flags");
    }

    @Test
    void theStoreKeepsEveryByte() throws Exception {
        StringBuilder all = new StringBuilder();
        for (int i = 1; i < 256; i++)
            if (i != '\n' && i != '\r') all.append((char) i);
        File f = dir.resolve("8BIT.POP").toFile();
        PopFileWriter w = new PopFileWriter();
        assertTrue(w.open(f));
        w.lineOut(all + "\n");
        w.close();
        PopFileReader r = new PopFileReader();
        assertTrue(r.open(f));
        assertEquals(all.toString(), r.lineIn());
        r.close();

        File bin = dir.resolve("bin").toFile();
        byte[] bytes = bytes256();
        Files.write(bin.toPath(), bytes);
        File copy = dir.resolve("copy").toFile();
        assertTrue(FolderItem.CopyFile(null, bin, copy));
        assertArrayEquals(bytes, Files.readAllBytes(copy.toPath()));
        Files.write(bin.toPath(), "a\r\nb\u00e9\r\n".getBytes(StandardCharsets.ISO_8859_1));
        assertTrue(FolderItem.CopyFile(null, bin, copy, true));
        assertArrayEquals("a\nb\u00e9\n".getBytes(StandardCharsets.ISO_8859_1), Files.readAllBytes(copy.toPath()));
    }

    @Test
    void theDeclaredCharsetIsFoundInEachSpelling() throws Exception {
        FoldersTestSupport s = new FoldersTestSupport(dir, "");
        try {
            s.start();
            declaredCharset(new CharacterSets(s.client));
        } finally {
            s.close();
        }
    }

    void declaredCharset(CharacterSets sets) throws Exception {
        Method locate = PopFileProcedure.class.getDeclaredMethod("locateCharacterSet", String.class, CharacterSets.class, CharacterSet.class);
        locate.setAccessible(true);
        PopFileProcedure pop = new PopFileProcedure();
        CharacterSet fallback = sets.findSet("us-ascii");
        for (String type : new String[] {"text/plain; charset=ISO-8859-2", "text/plain; charset=\"iso-8859-2\"",
                "text/plain; charset = iso-8859-2", "text/plain;charset=\"ISO-8859-2\" format=flowed"})
            assertEquals("iso-8859-2", ((CharacterSet) locate.invoke(pop, type, sets, fallback)).getSet(), type);
        assertSame(fallback, locate.invoke(pop, "text/plain; charset=x-unknown", sets, fallback));
    }

    @Test
    void afterASortAnUpdateKeepsTheRightEnvelopeAndArrowKeysWithNothingSelectedKeepWorking() throws Exception {
        FoldersTestSupport s = new FoldersTestSupport(dir, "");
        try {
            s.start();
            for (String subject : new String[] {"Caf", "Apples", "Attachments"})
                s.select(subject);
            FolderIndex index = s.client.notelist.getCurrentFolder().indexfile;
            int at = index.getItemNumber("8A1B0A01.POP");
            EventQueue.invokeAndWait(() -> s.client.notelist.sortByColumn(NoteList.DATECOL, null, 0));
            if (s.row("Caf") == at)
                EventQueue.invokeAndWait(() -> s.client.notelist.sortByColumn(NoteList.DATECOL, null, 1));
            assertNotEquals(at, s.row("Caf"));
            // a virtual folder hands back the message marked unread
            FolderIndexItem unread = index.getIndexItem(at).copy();
            unread.resolveValue('O', "false");
            EventQueue.invokeAndWait(() -> s.client.notelist.updateMessage(unread));
            String envelope = ((jclass.util.JCString) ((java.util.Vector) s.client.notelist.getItem(s.row("Caf")))
                .elementAt(NoteList.GIFCOL)).toString2();
            assertTrue(envelope.contains(jstreet.CLOSEDENVELOPEGIF), envelope);

            // an arrow key with nothing selected, then a selection: the selection thread still shows it
            EventQueue.invokeAndWait(() -> {
                s.client.notelist.deSelectAll();
                s.client.notelist.clearMessage();
            });
            s.settle();
            s.client.notelist.keyReleased(new KeyEvent(s.client.notelist, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_DOWN, KeyEvent.CHAR_UNDEFINED));
            Thread.sleep(300); // the thread polls the empty selection
            EventQueue.invokeAndWait(() -> s.client.notelist.select(s.row("Apples")));
            waitFor(() -> s.shown("8A1C0A02.POP"), "shown by the thread");
            s.settle();
        } finally {
            s.close();
        }
    }
}
