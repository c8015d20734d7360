package dalviro.mailer;

import static dalviro.mailer.TransferTestSupport.*;
import static org.junit.jupiter.api.Assertions.*;

import jakarta.mail.Session;
import jakarta.mail.internet.MimeMessage;
import jakarta.mail.internet.MimeMultipart;
import jakarta.mail.internet.MimeUtility;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Properties;
import java.util.Random;
import java.util.TimeZone;
import java.util.concurrent.CompletableFuture;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Encoding rules of outgoing mail: MIME boundary, uuencoded parts, quoted-printable, Date zone. */
class TransferRulesTest {
    @TempDir static Path sys;
    static jstreet client;

    @BeforeAll
    static void startClient() throws Exception {
        client = start(sys);
    }

    @AfterAll
    static void close() {
        closeAll();
    }

    static byte[] random(int n) {
        byte[] b = new byte[n];
        new Random(n).nextBytes(b);
        return b;
    }

    @Test
    void mimeEncodingGeneratesABoundaryAndKeepsADashDashBodyLine() throws Exception {
        byte[] bin = random(500);
        Path att = Files.write(sys.resolve("a.bin"), bin), in = sys.resolve("mime.in"), out = sys.resolve("mime.out");
        Files.writeString(in, "From: alice@example.com\nTo: joe@example.com\nX-Attachments: " + att
            + "\nSubject: s\n\nbody\n--\nsignature\n");

        assertTrue(new MimeEncode(client).encodeFile(in.toFile(), out.toFile()));

        MimeMessage msg = new MimeMessage(Session.getInstance(new Properties()), new FileInputStream(out.toFile()));
        assertTrue(msg.getContentType().matches("multipart/mixed; boundary=\\S+"), msg.getContentType());
        MimeMultipart parts = (MimeMultipart) msg.getContent();
        assertEquals(2, parts.getCount());
        assertTrue(((String) parts.getBodyPart(0).getContent()).startsWith("body\n--\nsignature"));
        assertArrayEquals(bin, parts.getBodyPart(1).getInputStream().readAllBytes());
    }

    @Test
    void quotedPrintableBreaksEveryLongLineSoftly() throws Exception {
        String text = "caf\u00e9 " + "a".repeat(300) + "\n" + "b=".repeat(100) + "\nend\n";

        String qp = new CharsetEncode(client).formatQuoted(text);

        for (String line : qp.split("\r?\n"))
            assertTrue(line.length() <= 76, line);
        byte[] decoded = MimeUtility.decode(new ByteArrayInputStream(qp.getBytes(StandardCharsets.ISO_8859_1)),
            "quoted-printable").readAllBytes();
        assertEquals(text, new String(decoded, StandardCharsets.ISO_8859_1).replace("\r\n", "\n").stripTrailing() + "\n");
    }

    @Test
    void dateHeaderCarriesANumericZone() {
        TimeZone old = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
        try {
            String date = SendItem.getPopDate();
            assertTrue(date.matches(".* [+-]\\d{4}"), date);
            ZonedDateTime t = ZonedDateTime.parse(date, DateTimeFormatter.RFC_1123_DATE_TIME);
            assertEquals(TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 1000,
                t.getOffset().getTotalSeconds());
        } finally {
            TimeZone.setDefault(old);
        }
    }

    /** Streams a UUENCODE-style queued message as SMTP (ppo false) or into a PPO file (ppo true). */
    static String upload(boolean ppo) throws Exception {
        File first = Files.write(sys.resolve("dot.bin"), random(59)).toFile();   // last line 14 bytes: '.'
        File second = Files.write(sys.resolve("second.bin"), random(10)).toFile();
        File pop = dir(sys, "outbox").toPath().resolve("UUEN0001.POP").toFile();
        Files.writeString(pop.toPath(), "From: alice@example.com\nTo: joe@example.com\nX-Encoding-Style: UUENCODE\n"
            + "X-Attachments: " + first + "\t" + second + "\nSubject: s\n\nbody\n");
        FolderList folders = client.folderlist;
        SendItem item = new SendItem(client, pop, folders.getOutbasketFolder(), folders.getTrashFolder());
        item.setTextWindow(client.text);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        assertTrue(item.uploadMessage(new DataOutputStream(bytes), pop, false, true, ppo));
        pop.delete();
        return bytes.toString(StandardCharsets.ISO_8859_1);
    }

    @Test
    void uuencodedPartsTakeTheStreamsLineEndsAndDotRule() throws Exception {
        String smtp = upload(false);
        assertFalse(smtp.matches("(?s).*[^\r]\n.*"), "bare LF in the SMTP stream");
        assertTrue(smtp.contains("\r\nbegin 644 dot.bin\r\n") && smtp.contains("\r\nbegin 644 second.bin\r\n"), smtp);
        assertTrue(smtp.matches("(?s).*\r\n\\.\\.[^.\r\n]+\r\n`\r\nend\r\n.*"), "leading dot doubled");

        String ppo = upload(true);
        assertFalse(ppo.contains("\r"));
        assertTrue(ppo.contains("\nbegin 644 dot.bin\n") && ppo.contains("\nbegin 644 second.bin\n"), ppo);
        assertTrue(ppo.matches("(?s).*\n\\.[^.\n]+\n`\nend\n.*"), "leading dot kept single");
    }

    @Test
    void headersOnlyMessageLeavesTheNextReplyInPlace() throws Exception {
        java.io.BufferedReader in = new java.io.BufferedReader(new java.io.StringReader(
            "+OK 1 60\r\n+OK\r\nSubject: hi\r\n\r\nbody\r\n..dot\r\n.\r\n+OK 1 60\r\n"));
        MailMsg msg = new MailMsg(null, in, new DataOutputStream(new ByteArrayOutputStream()), 1, false);
        assertEquals("hi", msg.getSubject());
        assertEquals("+OK 1 60", in.readLine(), "the reply to the next command");
    }

    @Test
    void aWriteErrorWhileStreamingFailsTheUpload() throws Exception {
        File pop = dir(sys, "outbox").toPath().resolve("FULL0001.POP").toFile();
        Files.writeString(pop.toPath(), "From: alice@example.com\nTo: joe@example.com\nSubject: s\n\nbody\n");
        SendItem item = new SendItem(client, pop, client.folderlist.getOutbasketFolder(), client.folderlist.getTrashFolder());
        try (FileOutputStream full = new FileOutputStream("/dev/full")) {   // every write: no space left on device
            CompletableFuture<Boolean> sent = CompletableFuture.supplyAsync(() -> item.uploadMessage(full, pop, true, true, true));
            press("OK");
            assertFalse(sent.get());
        }
        pop.delete();
    }

    @Test
    void uidlListCutShortKeepsTheSavedIds() throws Exception {
        File acct = Files.createDirectories(sys.resolve("uidl")).toFile();
        Path ids = Files.writeString(new File(acct, jstreet.UIDL_FILE).toPath(), "a\nb\n");
        UIDLHandler huidl = new UIDLHandler(acct);
        huidl.retrieveIds(new java.io.BufferedReader(new java.io.StringReader("1 a\r\n")));
        huidl.findId(0);   // as the retrieve loop goes on after the list
        huidl.addId(0);
        huidl.saveServer();
        assertEquals("a\nb\n", Files.readString(ids));
    }
}
