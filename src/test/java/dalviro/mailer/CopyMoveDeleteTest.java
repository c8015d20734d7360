package dalviro.mailer;

import static dalviro.mailer.FoldersTestSupport.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.*;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Copy/move to a folder and to another account's inbox, delete to the trash, Save as. */
class CopyMoveDeleteTest {
    @TempDir Path sys;
    @TempDir Path out;
    FoldersTestSupport s;

    @BeforeEach
    void start() throws Exception {
        s = new FoldersTestSupport(sys, "");
        Files.createDirectories(s.acct.resolve("Projects"));
        s.start();
    }

    @AfterEach
    void close() throws Exception {
        s.close();
    }

    File[] pops(String folder) {
        File[] f = s.acct.resolve(folder).toFile().listFiles((d, n) -> n.endsWith(".POP"));
        return f == null ? new File[0] : f;
    }

    void toProjects(String menu) throws Exception {
        s.menu(menu);
        Dialog d = dialog("Select a Folder");
        FolderList tree = find(d, FolderList.class);
        waitFor(() -> node(tree, "Projects") != null, "the dialog's tree loaded");
        EventQueue.invokeAndWait(() -> tree.selectNode(node(tree, "Projects"), null));
        press(d, "OK");
    }

    @Test
    void copyKeepsTheBytesAndMoveTakesTheMessageOut() throws Exception {
        s.select("Caf");
        toProjects("IDM_NOTE_COPY");
        waitFor(() -> pops("Projects").length == 1, "copied");
        assertArrayEquals(FoldersTestSupport.CAFE.getBytes(StandardCharsets.ISO_8859_1), Files.readAllBytes(pops("Projects")[0].toPath()));
        assertEquals(3, s.client.notelist.countItems());

        s.select("Apples");
        toProjects("IDM_NOTE_MOVE");
        waitFor(() -> pops("Projects").length == 2 && s.client.notelist.countItems() == 2, "moved");
        assertFalse(Files.exists(s.acct.resolve("inbox/8A1C0A02.POP")));
        s.open("Projects");
        waitFor(() -> s.client.notelist.countItems() == 2, "Projects listed");
        assertTrue(s.row("Caf\u00e9 plans") >= 0, "subject read back from the appended index");
    }

    @Test
    void moveToAnotherAccountLandsInItsInbox() throws Exception {
        s.select("Apples");
        s.menu("IDM_UTIL_MOVEACC");
        Dialog d = dialog("Select an Account");
        EventQueue.invokeAndWait(() -> find(d, java.awt.List.class).select(1));
        press(d, "OK");
        Path bobInbox = sys.resolve("MailData/bob/inbox");
        waitFor(() -> bobInbox.toFile().list() != null && bobInbox.toFile().list((x, n) -> n.endsWith(".POP")).length == 1, "in bob's inbox");
        waitFor(() -> s.client.notelist.countItems() == 2, "gone from alice's list");
    }

    @Test
    void deleteGoesToTheTrashAndDeletingThereIsForGood() throws Exception {
        s.select("Attachments");
        s.menuAndWait("IDM_NOTE_DELETE");
        waitFor(() -> pops("trash").length == 1 && s.client.notelist.countItems() == 2, "in the trash");
        assertFalse(Files.exists(s.acct.resolve("inbox/8A1D0B03.POP")));
        assertTrue(Files.readString(s.acct.resolve("trash/PopFiles.Inx"), StandardCharsets.ISO_8859_1).contains("S:Attachments here"));

        s.open("trash");
        waitFor(() -> s.client.notelist.countItems() == 1, "trash listed");
        s.select("Attachments");
        s.menuAndWait("IDM_NOTE_DELETE");
        waitFor(() -> pops("trash").length == 0, "deleted for good");
    }

    @Test
    void theViewersDeleteTakesAMessageFileWithALongName() throws Exception {
        s.put("Projects", "LONGNAME0001.POP", FoldersTestSupport.APPLES);
        s.open("Projects");
        s.select("Apples");
        waitFor(() -> s.shown("LONGNAME0001.POP"), "shown");
        s.menuAndWait("IDM_VNOTE_DELETE");
        waitFor(() -> pops("Projects").length == 0 && s.client.notelist.countItems() == 0, "deleted");
        assertEquals(1, pops("trash").length);
    }

    @Test
    void saveAsWritesTheMessageByteForByte() throws Exception {
        s.select("Caf");
        s.menu("IDM_NOTE_SAVEAS");
        File target = out.resolve("saved.txt").toFile();
        saveTo("Store a Message File", target);
        waitFor(target::exists, "saved");
        waitFor(() -> target.length() == FoldersTestSupport.CAFE.length(), "all written");
        assertArrayEquals(FoldersTestSupport.CAFE.getBytes(StandardCharsets.ISO_8859_1), Files.readAllBytes(target.toPath()));
    }
}
