package dalviro.mailer;

import static dalviro.mailer.FoldersTestSupport.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.*;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Folder menu jobs: create, subfolder, remote folder, delete (special folders emptied), expand/collapse, tree font. */
class FolderJobsTest {
    @TempDir Path sys;
    @TempDir Path outside;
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

    void create(String menu, String title, String name) throws Exception {
        s.menu(menu);
        Dialog d = dialog(title);
        EventQueue.invokeAndWait(() -> find(d, TextField.class).setText(name));
        press(d, "OK");
    }

    @Test
    void createFolderThenSubfolder() throws Exception {
        create("IDM_FOLDER_CREATE", "Create a New Folder", "Projects");
        waitFor(() -> node(s.client.folderlist, "Projects") != null, "Projects node");
        assertTrue(Files.isDirectory(s.acct.resolve("Projects")));

        s.open("Projects");
        create("IDM_FOLDER_CREATE_SUB", "Create a Subfolder Under [Projects]", "Drafts");
        waitFor(() -> node(s.client.folderlist, "Drafts") != null, "Drafts node");
        assertTrue(Files.isDirectory(s.acct.resolve("Projects/Drafts")));
    }

    @Test
    void aFullPathMakesACataloguedRemoteFolderThatDeleteCanUncatalog() throws Exception {
        File remote = outside.resolve("Shared").toFile();
        create("IDM_FOLDER_CREATE", "Create a New Folder", remote.getPath());
        answer("OK"); // create the missing directory
        waitFor(() -> node(s.client.folderlist, "Shared") != null, "remote node");
        assertTrue(remote.isDirectory());
        assertEquals(remote.getAbsolutePath(), Files.readString(s.acct.resolve("Remote.Folder.Index")).trim());

        Files.writeString(remote.toPath().resolve("KEEP0001.POP"), FoldersTestSupport.APPLES);
        s.open("Shared");
        s.menu("IDM_FOLDER_DELETE");
        answer("Yes");
        answer("No"); // keep the files, drop the entry
        waitFor(() -> Files.exists(remote.toPath().resolve("KEEP0001.POP"))
            && !readIndex().contains(remote.getAbsolutePath()), "uncatalogued");
    }

    String readIndex() {
        try {
            return Files.readString(s.acct.resolve("Remote.Folder.Index"));
        } catch (Exception e) {
            return "";
        }
    }

    @Test
    void deleteEmptiesTheTrashButKeepsItAndRemovesAUserFolder() throws Exception {
        s.put("trash", "8A1B0A09.POP", FoldersTestSupport.APPLES);
        Files.createDirectories(s.acct.resolve("trash/old"));
        s.open("trash");
        waitFor(() -> s.client.notelist.countItems() == 1, "trash listed");
        s.menu("IDM_FOLDER_DELETE");
        answer("Yes");
        waitFor(() -> s.acct.resolve("trash").toFile().list().length == 0, "trash emptied");
        assertNotNull(node(s.client.folderlist, "trash"));

        create("IDM_FOLDER_CREATE", "Create a New Folder", "Old");
        waitFor(() -> node(s.client.folderlist, "Old") != null, "Old node");
        s.put("Old", "8A1B0A10.POP", FoldersTestSupport.APPLES);
        s.open("Old");
        s.menu("IDM_FOLDER_DELETE");
        answer("Yes");
        waitFor(() -> !Files.exists(s.acct.resolve("Old")) && node(s.client.folderlist, "Old") == null, "Old gone");
    }

    @Test
    void expandAndCollapseAllAndTheTreeFont() throws Exception {
        s.open("inbox");
        create("IDM_FOLDER_CREATE_SUB", "Create a Subfolder Under [inbox]", "Sub");
        waitFor(() -> node(s.client.folderlist, "Sub") != null, "Sub node");
        s.menuAndWait("IDM_FOLDER_COLLAPSEALL");
        assertNull(node(s.client.folderlist, "Sub"));
        s.menuAndWait("IDM_FOLDER_EXPANDALL");
        assertNotNull(node(s.client.folderlist, "Sub"));

        s.menu("IDM_FILE_FLISTFONT");
        Dialog d = dialog("Select a Font");
        EventQueue.invokeAndWait(() -> find(d, borland.jbcl.control.FontChooserPanel.class)
            .setFontValue(new Font("Dialog", Font.BOLD, 17)));
        press(d, "OK");
        waitFor(() -> s.client.folderlist.getFont().getSize() == 17, "tree font");
    }
}
