package dalviro.mailer;

import static dalviro.mailer.ComposeTestSupport.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.CheckboxMenuItem;
import java.awt.Choice;
import java.awt.EventQueue;
import java.awt.Menu;
import java.awt.TextArea;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Rules the compose jobs rest on: quoting, prefaces, address headers, draft round trip, full paths. */
class ComposeRulesTest {
    @TempDir Path sys;
    @TempDir Path outside;

    @Test
    void quotingPrefacesAndAddressHeaders() throws Exception {
        File f = Files.writeString(sys.resolve("m.POP"), INBOX_MSG).toFile();
        PopFileProcedure pop = new PopFileProcedure();
        pop.readHeaders(f);
        assertEquals("On Mon, 1 Jun 1998 09:00:00 -0500 Bob <bob@localhost> wrote about Lunch plans:",
            Compose.resolvePreface(null, pop, "On {date} {from} wrote about {subject}:"));
        assertEquals("Hi !", Compose.resolvePreface(null, null, "Hi {x}!"));
        File out = sys.resolve("h.txt").toFile();
        try (java.io.FileOutputStream o = new java.io.FileOutputStream(out)) {
            Compose.setupAddresses("a@x, to: b@x, cc: c@x, bcc: d@x, news: alt.test, cc: e@x", o);
        }
        assertEquals("To: a@x,b@x\ncc: c@x,e@x\nbcc: d@x\nnewsgroups: alt.test\n", read(out));
        String longList = "aaaaaaaaaaaaaaaaaaaaaaaaaaaaaa@x,bbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbb@x,c@x";
        assertEquals("aaaaaaaaaaaaaaaaaaaaaaaaaaaaaa@x,bbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbb@x,\n\tc@x",
            Compose.formatString(longList));
        assertEquals("hello big\nworld", Compose.wordwrapString("hello big world", 10));
    }

    /** The MIME step of a send, on a queued message without attachments. */
    @Test
    void mimeEncodingWritesAPlainMessage() throws Exception {
        String msg = "From: alice@localhost\nTo: bob@localhost\nSubject: Plain\n\nHello.\n";
        File in = Files.writeString(sys.resolve("plain.POP"), msg).toFile(), out = sys.resolve("plain.out").toFile();
        assertTrue(new MimeEncode(null).encodeFile(in, out));
        assertEquals(msg, read(out));
    }

    /** verify gives the 1-based place of the first character outside the set (0: none); QuotePrint escapes those. */
    @Test
    void mimeVerifyAndQuotePrintFindTheOddCharacter() {
        assertEquals(4, MimeEncode.verify("abc!", "abc", "", 0));
        assertEquals(0, MimeEncode.verify("abc", "abc", "", 0));
        assertEquals(2, MimeEncode.verify("abc", "b", "match", 0));
        String az = "abcdefghijklmnopqrstuvwxyz";
        assertEquals("caf=e9", new MimeEncode(null).QuotePrint(az, "caf\u00e9"));
        assertEquals("=e9t=e9", new MimeEncode(null).QuotePrint(az, "\u00e9t\u00e9"));
    }

    /** Draft round trip through the window's own writer and reader, and full-path accounts. */
    @Test
    void draftRoundTripAndFullPathAccountSentFolder() throws Exception {
        Path acctDir = outside.resolve("fullacct");
        String account = acctDir.toString();
        seed(sys, account, "");
        Files.createDirectories(acctDir.resolve("sent"));
        Files.writeString(sys.resolve("Account.Index"), "alice\n" + account + "\n");
        Files.createDirectories(sys.resolve("MailData/alice"));
        jstreet client = start(sys);
        try {
            Menu accounts = field(client, "menuAccount");
            boolean listed = false;
            for (int i = 0; i < accounts.getItemCount(); i++)
                listed |= account.equals(accounts.getItem(i).getLabel());
            assertTrue(listed, "full-path account in the Account menu");

            fire(client, field(client, "IDM_NOTE_COMPOSE"));
            until(() -> client.compose != null && client.compose.isShowing(), "compose");
            Compose c = client.compose;
            assertEquals(acctDir.resolve("sent").toString(), c.folderField.getText());
            assertEquals("\n> a\n> b\n", c.formatQuoteText("a\nb\n\n"));
            TextArea area = field(c, "textArea");
            Choice att = field(c, "attachChoice");
            CheckboxMenuItem uu = field(c, "IDM_ENCODE_UUENCODE"), mime = field(c, "IDM_ENCODE_MIME");
            File draft = sys.resolve("round.Draft").toFile();
            EventQueue.invokeAndWait(() -> {
                c.toField.setText("a@x, cc: b@x, bcc: c@x, news: alt.test");
                c.subjectField.setText("Round trip");
                area.setText("Body\n> quoted");
                att.add("/tmp/file one.bin");
                uu.setState(true);
                mime.setState(false);
                assertTrue(c.setupMessage(true, false, false, draft));
                c.toField.setText("");
                c.subjectField.setText("");
                area.setText("");
                att.removeAll();
                uu.setState(false);
                mime.setState(true);
                c.folderField.setText("");
                c.loadDraftFile(draft);
            });
            assertEquals("a@x, cc: b@x, bcc: c@x, news: alt.test", c.toField.getText());
            assertEquals("Round trip", c.subjectField.getText());
            assertEquals("Body\n> quoted\n", area.getText());
            assertEquals("/tmp/file one.bin", att.getItem(0));
            assertTrue(uu.getState() && !mime.getState());
            assertEquals(acctDir.resolve("sent").toString(), c.folderField.getText());

            String[] before = pops(acctDir.resolve("outbox").toFile());
            EventQueue.invokeAndWait(() -> { att.removeAll(); c.folderField.setText(acctDir.resolve("sent").toString()); });
            fire(c, field(c, "IDM_FILE_SENDLATER"));
            File q = newPop(acctDir.resolve("outbox").toFile(), before);
            assertTrue(read(q).contains("X-File-To: " + acctDir.resolve("sent") + "\n"));
            SendItem item = new SendItem(client, q, client.folderlist.getOutbasketFolder(), client.folderlist.getTrashFolder());
            assertEquals(acctDir.resolve("sent").toFile().getAbsolutePath(), item.getFolder().getPath().getAbsolutePath());
        } finally {
            for (Window w : Window.getWindows()) w.dispose();
        }
    }
}
