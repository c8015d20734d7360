package dalviro.mail;

import static org.junit.jupiter.api.Assertions.*;

import com.icegreen.greenmail.junit5.GreenMailExtension;
import com.icegreen.greenmail.user.GreenMailUser;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;
import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.RegisterExtension;

/** The IMAP library against GreenMail on loopback. */
class Imap4Test {
    @RegisterExtension
    static GreenMailExtension greenMail = new GreenMailExtension(
        new ServerSetup(0, "127.0.0.1", ServerSetup.PROTOCOL_IMAP));

    private Imap4 open(String user, String password) throws Exception {
        Imap4 imap = new Imap4();
        imap.setServer("127.0.0.1");
        imap.setPort(greenMail.getImap().getPort());
        imap.setUserid(user);
        imap.setPassword(password);
        imap.setNoop(true);
        assertTrue(imap.open());
        return imap;
    }

    /** A raw message, one char per byte: "\u00c3\u00a9" is the UTF-8 of e-acute. */
    static void deliver(GreenMailUser user, String raw) throws Exception {
        user.deliver(GreenMailUtil.newMimeMessage(
            new ByteArrayInputStream(raw.getBytes(StandardCharsets.ISO_8859_1))));
    }

    @Test
    void fetchesHeadersAndBodyByteForByte() throws Exception {
        GreenMailUser alice = greenMail.setUser("alice@localhost", "alice", "secret");
        deliver(alice, "From: bob@localhost\r\nTo: alice@localhost\r\nSubject: Hello\r\n there\r\n"
            + "Content-Type: text/plain; charset=utf-8\r\nContent-Transfer-Encoding: 8bit\r\n\r\n"
            + "First line\r\nCaf\u00c3\u00a9 end.");

        Imap4 imap = open("alice", "secret");
        try {
            Imap4Folder root = imap.getAllFolders();
            assertEquals(1, root.getChildrenCount());
            Imap4Folder inbox = root.getChild(0);
            assertEquals("INBOX", inbox.getName());
            assertTrue(inbox.open());
            assertEquals(1, inbox.getMessageCount());

            // Large-message mode: the first bytes only, and the message stays unseen
            Imap4Message part = inbox.getMessage(1);
            part.setMaxBytes(8);
            part.readBody();
            assertEquals(1, part.getBodyCount());
            assertEquals("First li", part.getBody(0));
            assertArrayEquals(new int[] {1}, inbox.getUnseenMessages());

            Imap4Message msg = inbox.getMessage(1);
            assertEquals("Hello there", msg.getSubject());
            assertEquals("Content-Transfer-Encoding: 8bit", msg.getHeader(msg.getHeaderCount() - 1));
            assertTrue(msg.getReceivedDate().matches("\\d+ \\w{3} \\d{4} \\d\\d:\\d\\d:\\d\\d [+-]\\d{4}"),
                msg.getReceivedDate());
            msg.readBody();
            assertEquals(2, msg.getBodyCount());
            assertEquals("First line", msg.getBody(0));
            assertEquals("Caf\u00c3\u00a9 end.", msg.getBody(1));
        } finally {
            imap.close();
        }
    }

    @Test
    void logsOnWithQuotedUseridAndPassword() throws Exception {
        greenMail.setUser("bob@localhost", "bob", "two \"word\\s\"");
        open("bob", "two \"word\\s\"").close();
    }

    @Test
    void renamedFolderTakesItsListedSubfoldersAlong() throws Exception {
        greenMail.setUser("alice@localhost", "alice", "secret");
        Imap4 imap = open("alice", "secret");
        try {
            imap.createFolder("Work").createFolder("Sub");
            Imap4Folder work = imap.getAllFolders().getChild(1);
            assertEquals("Work", work.getName());
            Imap4Folder sub = work.getChild(0);
            work.rename("Work2");
            assertEquals("Work2.Sub", sub.getWholeName());
            assertTrue(sub.open());
        } finally {
            imap.close();
        }
    }

    @Test
    void appendedMessageArrivesWhole() throws Exception {
        greenMail.setUser("alice@localhost", "alice", "secret");
        Imap4 imap = open("alice", "secret");
        try {
            Imap4Folder inbox = imap.getAllFolders().getChild(0);
            inbox.append(new String[] {"From: bob@localhost", "Subject: Kept", "", "Caf\u00c3\u00a9 end."});
            assertTrue(inbox.open());
            assertEquals(1, inbox.getMessageCount());
            Imap4Message msg = inbox.getMessage(1);
            assertEquals("Kept", msg.getSubject());
            msg.readBody();
            assertEquals("Caf\u00c3\u00a9 end.", msg.getBody(0));
        } finally {
            imap.close();
        }
    }

    @Test
    void headerWithoutSpaceAfterColonKeepsItsFirstCharacter() throws Exception {
        GreenMailUser alice = greenMail.setUser("alice@localhost", "alice", "secret");
        deliver(alice, "From: bob@localhost\r\nTo: alice@localhost\r\nSubject:Hello\r\n\r\nBody");
        Imap4 imap = open("alice", "secret");
        try {
            Imap4Folder inbox = imap.getAllFolders().getChild(0);
            assertTrue(inbox.open());
            assertEquals("Hello", inbox.getMessage(1).getSubject());
        } finally {
            imap.close();
        }
    }

    @Test
    void folderWhoseNameContainsNilIsListedUnderItsName() throws Exception {
        greenMail.setUser("alice@localhost", "alice", "secret");
        Imap4 imap = open("alice", "secret");
        try {
            imap.createFolder("Manila").createFolder("Sub");
            Imap4Folder root = imap.getAllFolders();
            assertEquals(2, root.getChildrenCount());
            Imap4Folder manila = root.getChild(1);
            assertEquals("Manila", manila.getName());
            assertEquals(1, manila.getChildrenCount());
            assertEquals("Manila.Sub", manila.getChild(0).getWholeName());
            assertTrue(manila.getChild(0).open());
        } finally {
            imap.close();
        }
    }
}
