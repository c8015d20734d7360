package dalviro.mailer;

import static dalviro.mailer.FiltersTestSupport.*;
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.Arrays;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Filters run on a retrieved message as the POP3 retrieval runs them: the message stored in
 * COLLECT, then new FilterExecute(client, dir, name) and getReturnCode().
 */
class FilterRunTest {
    @TempDir Path sys;
    @TempDir Path out;     // outside the account and the system folder
    jstreet client;
    Path acct;

    @BeforeEach
    void startClient() throws Exception {
        client = start(sys);
        acct = sys.resolve("MailData/alice");
        Files.createDirectories(sys.resolve("MailData/bob/inbox"));
    }

    @AfterEach
    void closeClient() {
        close(client);
    }

    private FilterExecute retrieve(String filters, String name, String text) throws Exception {
        Files.writeString(acct.resolve("filters.dat"), filters);
        File collect = client.getCollectDir();
        collect.mkdirs();
        Files.writeString(collect.toPath().resolve(name), text);
        // bounded: a failing action may open a modal error box on this thread
        return assertTimeoutPreemptively(Duration.ofSeconds(20),
            () -> new FilterExecute(client, collect.getPath(), name));
    }

    private static String[] pops(Path dir) {
        String[] names = dir.toFile().list((d, n) -> n.toUpperCase().endsWith(".POP"));
        return names == null ? new String[0] : names;
    }

    private static String reg(String name, String actions, String value) {
        return name + ";true;reg;" + actions + "131;105;" + value + ";true;;0;0;;false;\n";
    }

    @Test
    void colourFolderOutsideDirectoryPrintQueueAccountOutboxShowBeepStop() throws Exception {
        Path keep = Files.createDirectories(out.resolve("Keep"));
        Path dir = Files.createDirectories(out.resolve("dir"));
        Files.writeString(out.resolve("fwd.txt"), "FYI, see below.\n");
        Files.writeString(out.resolve("reply.txt"), "Thanks, received.\n");
        String filters =
            reg("Colour", "189;3;;172;" + keep + ";;188;" + dir + ";;175;;;", "report")
            + reg("Queue", "177;" + out.resolve("fwd.txt") + ";carol@localhost;179;dave@localhost;;"
                  + "181;" + out.resolve("reply.txt") + ";;183;bob;;", "weekly")
            + reg("Show", "173;;;174;;;185;;;0;;;", "report")
            + reg("Never", "186;;;0;;;0;;;0;;;", "report");

        FilterExecute run = retrieve(filters, "RETR0001.POP",
            mail("Bob <bob@example.com>", "Weekly report", "Numbers are up."));

        assertEquals("cc3", run.getReturnCode());
        assertTrue(new File(client.getCollectDir(), "RETR0001.POP").exists(), "stop kept it");
        assertEquals(1, pops(keep).length);
        assertTrue(Files.readString(keep.resolve("PopFiles.Inx")).contains("C:3"));
        assertEquals(1, dir.toFile().list().length);
        assertEquals(1, pops(client.getPrintQueueDir().toPath()).length);
        assertEquals(1, pops(sys.resolve("MailData/bob/inbox")).length);

        String[] queued = pops(acct.resolve("outbox"));
        assertEquals(3, queued.length, Arrays.toString(queued));
        StringBuilder all = new StringBuilder();
        for (String q : queued) all.append(Files.readString(acct.resolve("outbox/" + q))).append('\u0000');
        String text = all.toString();
        assertTrue(text.matches("(?s).*To: carol@localhost.*Subject: Fwd: Weekly report.*FYI, see below\\..*Numbers are up\\..*"), text);
        assertTrue(text.matches("(?s).*To: dave@localhost.*X-Bounce: Yes.*Numbers are up\\..*"), text);
        assertTrue(text.matches("(?s).*To: Bob <bob@example.com>.*Subject: Re: Weekly report.*Thanks, received\\..*"), text);

        ViewWindow shown = await(ViewWindow.class);
        assertTrue(shown.getTitle().contains("View Message"));
    }

    @Test
    void moveToFolderDeleteAndErrorMessage() throws Exception {
        Files.createDirectories(acct.resolve("Archive"));
        FilterExecute run = retrieve(reg("Move", "171;Archive;;0;;;0;;;0;;;", "A1"),
            "RETR0002.POP", mail("x@localhost", "A1", "to archive"));
        assertFalse(new File(client.getCollectDir(), "RETR0002.POP").exists());
        assertEquals(1, pops(acct.resolve("Archive")).length);
        assertEquals("", run.getReturnCode());

        retrieve(reg("Delete", "186;;;0;;;0;;;0;;;", "B2"), "RETR0003.POP",
            mail("x@localhost", "B2", "to delete"));
        assertFalse(new File(client.getCollectDir(), "RETR0003.POP").exists());
        assertTrue(Files.readString(acct.resolve("Transaction.Log")).contains("Filter Action: Message Deleted"));

        // a forward whose text file is missing becomes an error message in the inbox
        retrieve(reg("Broken", "177;" + out.resolve("missing.txt") + ";carol@localhost;0;;;0;;;0;;;", "C3"),
            "RETR0004.POP", mail("x@localhost", "C3", "body"));
        String[] inbox = pops(acct.resolve("inbox"));
        assertEquals(1, inbox.length);
        String err = Files.readString(acct.resolve("inbox/" + inbox[0]));
        assertTrue(err.contains("Error in filter \"Broken\"") && err.contains("missing.txt"), err);
        assertEquals(0, pops(acct.resolve("outbox")).length);
    }
}
