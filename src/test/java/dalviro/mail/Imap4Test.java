package dalviro.mail;

import static org.junit.jupiter.api.Assertions.*;

import com.icegreen.greenmail.junit5.GreenMailExtension;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.RegisterExtension;

/** The IMAP library against GreenMail on loopback. */
class Imap4Test {
    @RegisterExtension
    static GreenMailExtension greenMail = new GreenMailExtension(new ServerSetup[] {
        new ServerSetup(0, "127.0.0.1", ServerSetup.PROTOCOL_SMTP),
        new ServerSetup(0, "127.0.0.1", ServerSetup.PROTOCOL_IMAP)});

    @Test
    void logsOnListsSelectsAndFetches() throws Exception {
        greenMail.setUser("alice@localhost", "alice", "secret");
        GreenMailUtil.sendTextEmail("alice@localhost", "bob@localhost", "Hello there", "First line",
            greenMail.getSmtp().getServerSetup());

        Imap4 imap = new Imap4();
        imap.setServer("127.0.0.1");
        imap.setPort(greenMail.getImap().getPort());
        imap.setUserid("alice");
        imap.setPassword("secret");
        imap.setNoop(true);
        assertTrue(imap.open());
        try {
            Imap4Folder root = imap.getAllFolders();
            assertEquals(1, root.getChildrenCount());
            Imap4Folder inbox = root.getChild(0);
            assertEquals("INBOX", inbox.getName());
            assertTrue(inbox.open());
            assertEquals(1, inbox.getMessageCount());
            Imap4Message msg = inbox.getMessage(1);
            assertEquals("Hello there", msg.getSubject());
            msg.readBody();
            assertTrue(msg.getBody(0).startsWith("First line"));
        } finally {
            imap.close();
        }
    }
}
