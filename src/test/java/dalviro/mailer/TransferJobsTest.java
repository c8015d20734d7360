package dalviro.mailer;

import static dalviro.mailer.TransferTestSupport.*;
import static org.junit.jupiter.api.Assertions.*;

import com.icegreen.greenmail.junit5.GreenMailExtension;
import com.icegreen.greenmail.user.GreenMailUser;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;
import jakarta.mail.internet.MimeMessage;
import jakarta.mail.internet.MimeMultipart;
import jakarta.mail.internet.MimeUtility;
import java.io.*;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Random;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.RegisterExtension;
import org.junit.jupiter.api.io.TempDir;
import servers.NntpServer;
import servers.XtndPopServer;

/** Send and retrieve jobs from the main window's File menu, against GreenMail and the stand-ins. */
class TransferJobsTest {
    @RegisterExtension
    static GreenMailExtension mail = new GreenMailExtension(ServerSetup.dynamicPort(new ServerSetup[] {
        new ServerSetup(0, "127.0.0.1", ServerSetup.PROTOCOL_SMTP),
        new ServerSetup(0, "127.0.0.1", ServerSetup.PROTOCOL_POP3)}));

    @TempDir Path sys;
    jstreet client;
    GreenMailUser joe;

    @BeforeEach
    void startClient() throws Exception {
        joe = mail.setUser("joe@example.com", "joe", "secret");
        client = start(sys);
        set(client, GEN, SettingsGeneral.SMTPSERVER1, "127.0.0.1");
        set(client, GEN, SettingsGeneral.SMTPPORT1, "" + mail.getSmtp().getPort());
        set(client, GEN, SettingsGeneral.POPSERVER, "127.0.0.1");
        set(client, GEN, SettingsGeneral.POPPORT, "" + mail.getPop3().getPort());
    }

    @AfterEach
    void close() {
        closeAll();
    }

    boolean sendDone() {
        return item(client, "IDM_FILE_SEND").isEnabled() && !item(client, "IDM_FILE_BREAKSEND").isEnabled();
    }

    void sendAndWait() throws Exception {
        pick(client, "IDM_FILE_SEND");
        waitFor("the send to end", () -> count(sys, "outbox") == 0 && client.text.getText().startsWith("Send completed"));
    }

    void retrieveAndWait() throws Exception {
        client.text.setText("");
        pick(client, "IDM_FILE_GET");
        waitFor("the retrieval to end", () -> client.text.getText().startsWith("Messages Retrieved")
            && item(client, "IDM_FILE_GET").isEnabled());
    }

    void deliver(String subject, String body) throws Exception {
        joe.deliver(GreenMailUtil.createTextEmail("joe@example.com", "bob@example.com", subject, body,
            mail.getSmtp().getServerSetup()));
    }

    static String message(String headers, String body) {
        return "From: Alice <alice@example.com>\n" + headers + "X-Send-Approach: Single\nSubject: test\n\n" + body;
    }

    static byte[] random(int n) {
        byte[] b = new byte[n];
        new Random(n).nextBytes(b);
        return b;
    }

    @Test
    void sendMailDeliversMimeAndUuencodedAttachmentsIntact() throws Exception {
        byte[] bin = random(3000), dot = random(59);   // 59 = 45 + 14: the last UU line starts with '.'
        Path binFile = Files.write(sys.resolve("att.bin"), bin), dotFile = Files.write(sys.resolve("dot.bin"), dot);
        queue(sys, "MIME0001.POP", message("To: joe@example.com\nX-Encoding-Style: MIME\nX-Attachments: " + binFile + "\n",
            "Caf\u00e9 " + "x".repeat(300) + "\n.a dot line\n--\nAlice\n"));
        queue(sys, "UUEN0001.POP", message("To: joe@example.com\nX-Encoding-Style: UUENCODE\nX-Attachments: " + dotFile + "\n",
            "See the file.\n"));

        sendAndWait();

        assertTrue(mail.waitForIncomingEmail(5000, 2));
        MimeMessage[] got = mail.getReceivedMessages();
        MimeMessage mime = got[0].getContentType().startsWith("multipart") ? got[0] : got[1];
        MimeMessage uu = mime == got[0] ? got[1] : got[0];
        MimeMultipart parts = (MimeMultipart) mime.getContent();
        assertEquals(2, parts.getCount());
        String text = new String(parts.getBodyPart(0).getInputStream().readAllBytes(), StandardCharsets.ISO_8859_1)
            .replace("\r\n", "\n");
        assertTrue(text.startsWith("Caf\u00e9 " + "x".repeat(300) + "\n.a dot line\n--\nAlice"), text);
        assertArrayEquals(bin, parts.getBodyPart(1).getInputStream().readAllBytes());

        String raw = new String(uu.getInputStream().readAllBytes(), StandardCharsets.ISO_8859_1);
        int begin = raw.indexOf("begin 644 dot.bin");
        assertTrue(begin > 0, raw);
        InputStream decoded = MimeUtility.decode(new ByteArrayInputStream(
            raw.substring(begin).getBytes(StandardCharsets.ISO_8859_1)), "uuencode");
        assertArrayEquals(dot, decoded.readAllBytes());
        assertEquals(2, count(sys, "trash"));
    }

    @Test
    void sendAndRetrieveTakePortsWithSpacesAroundThemAndAnAlternatePortWithADot() throws Exception {
        set(client, GEN, SettingsGeneral.SMTPPORT1, " " + mail.getSmtp().getPort() + " ");
        set(client, GEN, SettingsGeneral.SMTPPORT2, "25.0");
        set(client, GEN, SettingsGeneral.POPPORT, " " + mail.getPop3().getPort() + " ");
        queue(sys, "PORT0001.POP", message("To: joe@example.com\n", "Spaced port.\n"));

        sendAndWait();

        assertTrue(mail.waitForIncomingEmail(5000, 1));
        retrieveAndWait();
        assertTrue(client.text.getText().startsWith("Messages Retrieved [1];"), client.text.getText());
    }

    /** A server that takes the connection and says nothing until released. */
    static class Silent implements AutoCloseable {
        final ServerSocket listener = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        Socket socket;

        Silent() throws IOException {}

        void accept() throws IOException { socket = listener.accept(); }

        /** Sends the greeting, reads as many lines as the client still sends, and hangs up. */
        void release(String greeting, int lines) throws IOException {
            socket.getOutputStream().write((greeting + "\r\n").getBytes(StandardCharsets.ISO_8859_1));
            BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream()));
            for (int i = 0; i < lines; i++)
                in.readLine();
            socket.close();
        }

        public void close() throws IOException { listener.close(); }
    }

    @Test
    void stopSendingHaltsTheRunAndSendStaysOffWhileItRuns() throws Exception {
        try (Silent smtp = new Silent()) {
            set(client, GEN, SettingsGeneral.SMTPPORT1, "" + smtp.listener.getLocalPort());
            queue(sys, "HALT0001.POP", message("To: joe@example.com\n", "Never sent.\n"));
            pick(client, "IDM_FILE_SEND");
            smtp.accept();
            assertFalse(item(client, "IDM_FILE_SEND").isEnabled());
            client.updateSendStatus();   // as Compose calls it after saving a message
            assertFalse(item(client, "IDM_FILE_SEND").isEnabled());

            pick(client, "IDM_FILE_BREAKSEND");
            waitFor("Send enabled by Stop", this::sendDone);
            java.awt.EventQueue.invokeAndWait(() -> {});   // Stop enables Send before it halts the sender
            smtp.release("220 late greeting", 1);
            waitFor("the halted run to end", () -> client.text.getText().equals("Send completed."));
            assertEquals(1, count(sys, "outbox"));
            assertEquals(0, mail.getReceivedMessages().length);
        }
    }

    /** The SMTP server hangs up before its greeting, then after the reply to HELO: the send ends in an error. */
    @Test
    void sendEndsWithAnErrorWhenTheServerHangsUp() throws Exception {
        queue(sys, "DROP0001.POP", message("To: joe@example.com\n", "Not sent.\n"));
        for (String[] replies : new String[][] {{}, {"220 ready", "250 hello"}}) {
            try (Silent smtp = new Silent()) {
                set(client, GEN, SettingsGeneral.SMTPPORT1, "" + smtp.listener.getLocalPort());
                client.text.setText("");
                pick(client, "IDM_FILE_SEND");
                smtp.accept();
                BufferedReader in = new BufferedReader(new InputStreamReader(smtp.socket.getInputStream()));
                for (String reply : replies) {   // a reply, then the client's next command
                    smtp.socket.getOutputStream().write((reply + "\r\n").getBytes(StandardCharsets.ISO_8859_1));
                    in.readLine();
                }
                smtp.socket.close();
                waitFor("the send to end", () -> {
                    for (java.awt.Window w : java.awt.Window.getWindows())   // the error boxes, as OK would
                        if (w instanceof java.awt.Dialog && w.isShowing() && ComposeTestSupport.modalLoopsEntered())
                            java.awt.EventQueue.invokeLater(w::dispose);
                    return client.text.getText().equals("Send completed.") && sendDone();
                });
                assertEquals(1, count(sys, "outbox"));
            }
        }
    }

    @Test
    void sendMailGoesByXtndXmitWhenSmtpIsOff() throws Exception {
        XtndPopServer xtnd = new XtndPopServer(sys.resolve("xtnd").toFile(), "joe", "secret");
        try {
            set(client, GEN, SettingsGeneral.SMTPSEND, "false");
            set(client, GEN, SettingsGeneral.POPPORT, "" + xtnd.getPort());
            queue(sys, "XTND0001.POP", message("To: joe@example.com\nBcc: hidden@example.com\n", "By POP.\n.dot\n"));

            sendAndWait();

            String stored = read(new File(xtnd.getFolder(), "0001.eml"));
            assertTrue(stored.contains("\r\nBcc: hidden@example.com\r\n"), stored);
            assertTrue(stored.endsWith("\r\n\r\nBy POP.\r\n.dot\r\n"), stored);
        } finally {
            xtnd.close();
        }
    }

    @Test
    void newsRecipientIsPostedByNntpDuringSend() throws Exception {
        NntpServer news = new NntpServer(sys.resolve("news").toFile());
        try {
            set(client, GEN, SettingsGeneral.NEWS_SERVER, "127.0.0.1");
            set(client, GEN, SettingsGeneral.NEWS_PORT, "" + news.getPort());
            queue(sys, "NEWS0001.POP", message("To: joe@example.com\nnewsgroups: alt.test\n", "To the group.\n"));

            sendAndWait();

            assertTrue(mail.waitForIncomingEmail(5000, 1));
            String article = read(new File(news.getFolder(), "0001.article"));
            assertTrue(article.startsWith("Newsgroups: alt.test\r\nDate: "), article);
            assertTrue(article.contains("\r\nMessage-ID: <") && !article.contains("\r\nTo:"), article);
            assertTrue(article.endsWith("To the group.\r\n\r\n\r\nPosted Using: " + jstreet.XMAILER + "\r\n"), article);
            assertTrue(read(new File(dir(sys, ""), "Transaction.Log")).contains("Message: NEWSPOST"));
        } finally {
            news.close();
        }
    }

    @Test
    void sendGoesToThePpoOutboxAfterThePromptWasDeclinedOnce() throws Exception {
        File out = sys.resolve("ppo-out").toFile();
        set(client, ADV, SettingsAdvanced.PPOOUTBOX, out.getPath());
        set(client, ADV, SettingsAdvanced.PPOOUTACTIVE, "true");
        set(client, ADV, SettingsAdvanced.PPOOUTPROMPT, "true");
        queue(sys, "PPOO0001.POP", message("To: joe@example.com\nBcc: hidden@example.com\n", ".dot\nBody.\n"));

        pick(client, "IDM_FILE_SEND");
        press("Cancel");
        waitFor("Send enabled after No", this::sendDone);
        assertEquals(1, count(sys, "outbox"));

        pick(client, "IDM_FILE_SEND");
        press("OK");
        waitFor("the PPO send to end", () -> count(sys, "outbox") == 0 && sendDone());
        File[] written = out.listFiles();
        assertEquals(1, written.length);
        String text = read(written[0]);
        assertTrue(text.matches("(?s)Date: [^\r]*\nFrom: .*\nBcc: hidden@example.com\n.*\n\n\\.dot\nBody\\.\n"), text);
    }

    @Test
    void retrieveTakesThePpoInboxAndThePopperFolder() throws Exception {
        Path in = Files.createDirectories(sys.resolve("ppo-in")), popper = Files.createDirectories(sys.resolve("popper"));
        Files.writeString(in.resolve("a.pop"), "From: carol@example.com\r\nSubject: PPO\r\n\r\nHi\r\n");
        Files.writeString(in.resolve("b.txt"), "From: carol@example.com\r\nSubject: not taken\r\n\r\nHi\r\n");
        Files.writeString(popper.resolve("c.pop"), "From: carol@example.com\r\nSubject: Popper\r\n\r\nHi\r\n");
        set(client, ADV, SettingsAdvanced.PPOINBOX, in.toString());
        set(client, ADV, SettingsAdvanced.PPOINACTIVE, "true");

        retrieveAndWait();
        assertEquals(1, count(sys, "inbox"));
        assertFalse(Files.exists(in.resolve("a.pop")));
        assertTrue(Files.exists(in.resolve("b.txt")));

        client.text.setText("");
        java.awt.EventQueue.invokeLater(() -> client.getPopperMail(popper.toFile()));
        waitFor("the Popper import", () -> client.text.getText().startsWith("Messages Retrieved [1]"));
        assertEquals(2, count(sys, "inbox"));
        assertFalse(Files.exists(popper.resolve("c.pop")));
    }

    @Test
    void retrieveLeavesMailOnTheServerAndNewOnlyTakesOnlyNewOnes() throws Exception {
        File before = sys.resolve("before").toFile(), after = sys.resolve("after").toFile();
        set(client, GEN, SettingsGeneral.RETRDELETE, "false");
        set(client, GEN, SettingsGeneral.RETRNEW, "true");
        set(client, ADV, SettingsAdvanced.REFRESHEXIT, "touch " + before);
        set(client, ADV, SettingsAdvanced.REFRESHFEXIT, "touch " + after);
        deliver("one", "first");
        deliver("two", "second");

        retrieveAndWait();
        assertEquals(2, count(sys, "inbox"));
        assertEquals(2, Files.readAllLines(dir(sys, "UIDL.IDS").toPath()).size());
        waitFor("the exit programs", () -> before.exists() && after.exists());

        deliver("three", "third");
        retrieveAndWait();
        assertEquals("Messages Retrieved [1];  Added to Inbox [1];  Filtered [0].", client.text.getText());
        assertEquals(3, count(sys, "inbox"));
        assertEquals(3, mail.getReceivedMessages().length);
    }

    @Test
    void retrieveDeletesFromTheServerButKeepsMessagesOverTheSizeLimit() throws Exception {
        set(client, GEN, SettingsGeneral.NOTIFYLARGE, "true");
        set(client, GEN, SettingsGeneral.NOTIFYBYTES, "1");
        deliver("small", "short body");
        deliver("large", "line of the large body\r\n".repeat(200) + "LAST LINE");

        retrieveAndWait();
        assertEquals(2, count(sys, "inbox"));
        MimeMessage[] left = mail.getReceivedMessages();
        assertEquals(1, left.length);
        assertEquals("large", left[0].getSubject());
        for (File f : dir(sys, "inbox").listFiles((d, n) -> n.endsWith(".POP")))
            assertFalse(read(f).contains("LAST LINE"), "the large message was cut to its headers");
    }

    @Test
    void retrieveKeepsEveryDotOfAMessageOverFortyThousandCharacters() throws Exception {
        String line = "x" + ".".repeat(499);
        deliver("dots", (line + "\r\n").repeat(100));

        retrieveAndWait();
        File[] got = dir(sys, "inbox").listFiles((d, n) -> n.endsWith(".POP"));
        assertEquals(1, got.length);
        assertEquals(100, read(got[0]).lines().filter(line::equals).count(), "a dot at a 40000-character chunk start was dropped");
    }

    @Test
    void stopRetrievalEnablesRetrieveAgain() throws Exception {
        try (Silent pop = new Silent()) {
            set(client, GEN, SettingsGeneral.POPPORT, "" + pop.listener.getLocalPort());
            pick(client, "IDM_FILE_GET");
            pop.accept();
            assertFalse(item(client, "IDM_FILE_GET").isEnabled());
            pick(client, "IDM_FILE_BREAK");
            waitFor("Retrieve enabled by Stop", () -> item(client, "IDM_FILE_GET").isEnabled());
            java.awt.EventQueue.invokeAndWait(() -> {});   // Stop enables Retrieve before it halts the run
            pop.release("+OK late greeting", 0);
            waitFor("the stopped run to end", () -> client.text.getText().startsWith("Messages Retrieved [0]"));
        }
    }

    @Test
    void aMessageTheServerCutsOffEndsItsDownload() throws Exception {
        try (Silent pop = new Silent()) {
            new Thread(() -> {
                try (Socket s = pop.listener.accept()) {
                    BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream()));
                    s.getOutputStream().write("+OK\r\n".getBytes(StandardCharsets.ISO_8859_1));
                    for (String reply : new String[] {"+OK", "+OK", "+OK 1 60", "+OK\r\nSubject: cut\r\n\r\nhalf a"}) {
                        in.readLine();
                        s.getOutputStream().write((reply + "\r\n").getBytes(StandardCharsets.ISO_8859_1));
                    }
                } catch (IOException e) {}
            }).start();
            Pop3 pop3 = new Pop3(client, client, "127.0.0.1", "joe", "secret", pop.listener.getLocalPort());
            assertTrue(pop3.Logon(client.text));
            File file = sys.resolve("CUT00001.POP").toFile();
            PopFileProcedure got = assertTimeoutPreemptively(java.time.Duration.ofSeconds(10),
                () -> pop3.getMessage(1, file, Pop3.WHOLEMESSAGE, null));
            assertNotNull(got);
            assertTrue(read(file).contains("Subject: cut"), read(file));
        }
    }

    @Test
    void previewListsViewsRetrievesSelectedAndDeletesMarked() throws Exception {
        deliver("first", "one");
        deliver("second", "two");
        deliver("third", "three");

        pick(client, "IDM_FILE_PREVIEW");
        press("List Messages");
        waitFor("the preview window", () -> client.preview != null && client.preview.isShowing());
        PreviewMail preview = client.preview;
        jclass.bwt.JCMultiColumnList list = (jclass.bwt.JCMultiColumnList) field(preview, "msgList");
        waitFor("three rows", () -> list.countItems() == 3 && preview.text.getText().isEmpty());

        list.select(0);
        pick(preview, "IDM_FILE_VIEW");
        waitFor("the message shown", () -> java.util.Arrays.stream(java.awt.Window.getWindows())
            .anyMatch(w -> w.isShowing() && w instanceof ViewWindow
                && ((jclass.bwt.JCTextArea) field(w, "textarea")).getText().contains("Subject: first")));

        pick(preview, "IDM_FILE_RETRIEVE");
        waitFor("one message in the inbox", () -> count(sys, "inbox") == 1);

        list.deselect(0);
        list.select(1);
        pick(preview, "IDM_FILE_MARK");
        pick(preview, "IDM_FILE_DELETE");
        press("Yes");
        waitFor("the preview to close", () -> client.preview == null);
        waitFor("the marked message deleted", () -> mail.getReceivedMessages().length == 2);
        for (MimeMessage m : mail.getReceivedMessages())
            assertNotEquals("second", m.getSubject());

        set(client, GEN, SettingsGeneral.RETRDELETE, "false");
        set(client, GEN, SettingsGeneral.RETRNEW, "true");
        retrieveAndWait();
        assertEquals(2, count(sys, "inbox"), "the one retrieved in the preview counts as seen");
    }
}
