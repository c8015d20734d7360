package dalviro.mailer;

import static dalviro.mailer.ComposeTestSupport.*;
import static org.junit.jupiter.api.Assertions.*;

import com.icegreen.greenmail.junit5.GreenMailExtension;
import com.icegreen.greenmail.util.ServerSetup;
import jakarta.mail.Part;
import jakarta.mail.internet.MimeMessage;
import jakarta.mail.internet.MimeMultipart;
import jakarta.mail.internet.MimeUtility;
import java.awt.CheckboxMenuItem;
import java.awt.Choice;
import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.List;
import java.awt.TextArea;
import java.awt.TextField;
import java.awt.Window;
import java.awt.event.ItemEvent;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Random;
import java.lang.reflect.Field;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.extension.RegisterExtension;
import org.junit.jupiter.api.io.TempDir;

/** The compose jobs, each from the main window or the Compose window jstreet opens. */
@Timeout(value = 40, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
class ComposeJobsTest {
    @RegisterExtension
    static GreenMailExtension smtp = new GreenMailExtension(
        new ServerSetup(3025, "127.0.0.1", ServerSetup.PROTOCOL_SMTP).dynamicPort()).withPerMethodLifecycle(false);
    @TempDir static Path sys;
    static jstreet client;
    static Path acct;
    static File outbox, inboxMsg, bin, txt;

    @BeforeAll
    static void startClient() throws Exception {
        acct = seed(sys, "alice", "GeneralSettings<~>SmtpServer=127.0.0.1\n"
            + "GeneralSettings<~>SmtpPort=" + smtp.getSmtp().getPort() + "\nGeneralSettings<~>UseTrashFolder=true\n");
        byte[] data = new byte[3000];
        new Random(9).nextBytes(data);
        bin = Files.write(sys.resolve("data.bin"), data).toFile();
        txt = Files.write(sys.resolve("note.txt"), "Text attachment caf\u00e9 =equals=\nSecond line.\n"
            .getBytes("ISO-8859-1")).toFile();
        client = start(sys);
        outbox = acct.resolve("outbox").toFile();
        inboxMsg = acct.resolve("inbox/TEST0001.POP").toFile();
    }

    /** After a failure: no dialog left blocking the event thread, no unfinished window, no autosave. */
    @AfterEach
    void cleanUp() throws Exception {
        for (Window w : Window.getWindows())
            if (w instanceof Dialog && w.isShowing()) EventQueue.invokeLater(w::dispose);
        Compose c = client.compose;
        if (c != null && !c.isDone()) {
            Field done = Compose.class.getDeclaredField("done");
            done.setAccessible(true);
            done.set(c, true);
            Field auto = Compose.class.getDeclaredField("autosave");
            auto.setAccessible(true);
            auto.set(c, null);
            EventQueue.invokeLater(c::dispose);
        }
        acct.resolve("AutoSave.Fil").toFile().delete();
    }

    @AfterAll
    static void stop() {
        for (Window w : Window.getWindows()) w.dispose();
    }

    static Compose open(String menuItem) throws Exception {
        Compose old = client.compose;
        if (menuItem.startsWith("IDM_NOTE_") && !menuItem.equals("IDM_NOTE_COMPOSE"))
            EventQueue.invokeAndWait(() -> client.notelist.select(0));
        fire(client, field(client, menuItem));
        until(() -> client.compose != old && client.compose != null && client.compose.isShowing(), menuItem);
        return client.compose;
    }

    /** Waits until setupWindow has filled a reply/forward/bounce/edit window. */
    static void loaded(Compose c) throws Exception {
        until(() -> { try { return ((TextArea) field(c, "textArea")).getTextListeners().length > 0; }
                      catch (Exception e) { return false; } }, "form filled");
    }

    static void set(Compose c, String to, String subject, String body) throws Exception {
        TextArea area = field(c, "textArea");
        EventQueue.invokeAndWait(() -> { c.toField.setText(to); c.subjectField.setText(subject); area.setText(body); });
    }

    /** Send later through the Compose menu; returns the queued file. */
    static File sendLater(Compose c) throws Exception {
        String[] before = pops(outbox);
        fire(c, field(c, "IDM_FILE_SENDLATER"));
        File q = newPop(outbox, before);
        until(c::isDone, "compose closed");
        return q;
    }

    static void dismissPrint() throws Exception {
        Window[] d = new Window[1];
        until(() -> {
            for (Window w : Window.getWindows())
                if (w.isShowing() && w instanceof Dialog && (w instanceof javax.swing.JDialog
                    || String.valueOf(((Dialog) w).getTitle()).contains("Print"))) d[0] = w;
            return d[0] != null;
        }, "print dialog");
        EventQueue.invokeLater(d[0]::dispose);
    }

    @Test
    void composeQueuesToCcBccWithNicknameAndMimeAttachments() throws Exception {
        Compose c = open("IDM_NOTE_COMPOSE");
        assertTrue(c.getTitle().contains("[Persona: Main]"));
        set(c, "bob, cc: carol@localhost, bcc: dave@localhost", "Hello", "Line one.\nLine two.");
        Choice att = field(c, "attachChoice");
        EventQueue.invokeAndWait(() -> { att.add(bin.getPath()); att.add(txt.getPath() + " <TEXT>"); });
        String msg = read(sendLater(c));
        String h = headers(msg);
        assertTrue(h.startsWith("From: Alice Example <alice@localhost>\nTo: Bob Builder <bob@localhost>\n"
            + "cc: carol@localhost\nbcc: dave@localhost\n"), h);
        assertTrue(h.contains("X-Persona: Main\nX-Send-Approach: Multiple\nX-Encoding-Style: MIME\n"
            + "X-Attachments: " + bin.getPath() + "\t" + txt.getPath() + " <TEXT>\n"), h);
        assertTrue(h.endsWith("Subject: Hello\n"), h);
        assertEquals("Line one.\nLine two.\n\n-- Alice Example <alice@localhost>", msg.substring(h.length() + 1));
        assertTrue(read(acct.resolve("Last15.List").toFile()).contains("carol@localhost"));
    }

    @Test
    void sendNowDeliversBase64AndQuotedPrintableAttachmentsOverSmtp() throws Exception {
        Compose c = open("IDM_NOTE_COMPOSE");
        set(c, "mime@localhost", "Mime parts", "See attached.");
        Choice att = field(c, "attachChoice");
        EventQueue.invokeAndWait(() -> { att.add(bin.getPath()); att.add(txt.getPath() + " <TEXT>"); });
        fire(c, field(c, "IDM_FILE_SENDNOW"));
        until(c::isDone, "compose closed");
        until(() -> smtp.getReceivedMessagesForDomain("mime@localhost").length == 1, "mime mail");
        MimeMessage m = smtp.getReceivedMessagesForDomain("mime@localhost")[0];
        assertEquals("Mime parts", m.getSubject());
        MimeMultipart mp = (MimeMultipart) m.getContent();
        assertEquals(3, mp.getCount());
        assertTrue(((String) mp.getBodyPart(0).getContent()).contains("See attached."));
        Part b64 = mp.getBodyPart(1), qp = mp.getBodyPart(2);
        assertEquals("base64", b64.getHeader("Content-transfer-encoding")[0]);
        assertArrayEquals(Files.readAllBytes(bin.toPath()), b64.getInputStream().readAllBytes());
        assertEquals("quoted-printable", qp.getHeader("Content-transfer-encoding")[0]);
        // Text parts travel with CRLF line ends; the writer closes the part with a line end of its own.
        assertEquals(new String(Files.readAllBytes(txt.toPath()), "ISO-8859-1").stripTrailing(),
            new String(qp.getInputStream().readAllBytes(), "ISO-8859-1").replace("\r\n", "\n").stripTrailing());

        sendFinished();
    }

    static void sendFinished() throws Exception {
        until(() -> { try { return ((java.awt.MenuItem) field(client, "IDM_FILE_SEND")).isEnabled(); }
                      catch (Exception e) { return false; } }, "send finished");
    }

    /** Send now with the PPO outbox on: the uuencoded attachment lands in the PPO directory. */
    @Test
    void sendNowWritesAUuencodedAttachment() throws Exception {
        File ppo = Files.createDirectories(sys.resolve("ppo")).toFile();
        Profile p = client.getProfile();
        p.WriteString(SettingsAdvanced.SAVEADVANCED, SettingsAdvanced.PPOOUTBOX, ppo.getPath());
        p.WriteString(SettingsAdvanced.SAVEADVANCED, SettingsAdvanced.PPOOUTACTIVE, "true");
        try {
            Compose c = open("IDM_NOTE_COMPOSE");
            set(c, "uu@localhost", "Uu part", "See attached.");
            CheckboxMenuItem uu = field(c, "IDM_ENCODE_UUENCODE");
            Choice att = field(c, "attachChoice");
            EventQueue.invokeAndWait(() -> {
                uu.setState(true);
                c.itemStateChanged(new ItemEvent(uu, ItemEvent.ITEM_STATE_CHANGED, uu, ItemEvent.SELECTED));
                att.add(bin.getPath());
            });
            fire(c, field(c, "IDM_FILE_SENDNOW"));
            String[] text = new String[1];
            until(() -> {
                for (File f : ppo.listFiles()) {
                    try { String t = read(f); if (t.contains("Subject: Uu part")) text[0] = t; } catch (Exception e) { }
                }
                return text[0] != null && text[0].endsWith("end\n");
            }, "uuencoded message in the PPO outbox");
            sendFinished();
            String uupart = text[0].substring(text[0].indexOf("\nbegin 644 ") + 1);
            assertTrue(text[0].contains("\n\nSee attached.\n"), text[0]);
            assertArrayEquals(Files.readAllBytes(bin.toPath()),
                MimeUtility.decode(new ByteArrayInputStream(uupart.getBytes("ISO-8859-1")), "uuencode").readAllBytes());
        } finally {
            p.WriteString(SettingsAdvanced.SAVEADVANCED, SettingsAdvanced.PPOOUTACTIVE, "false");
        }
    }

    @Test
    void replyToAllQuotesTheOriginal() throws Exception {
        Compose c = open("IDM_NOTE_REPLY");
        Dialog pick = dialog("Select Address(es) for Reply");
        press(pick, "Select All");
        press(pick, "OK");
        loaded(c);
        assertEquals("Re: Lunch plans", c.subjectField.getText());
        assertEquals("Hello Alice.\nLunch at noon?\n", ((TextArea) field(c, "quoteArea")).getText());
        fire(c, field(c, "IDM_EDIT_QUOTE"));
        TextArea area = field(c, "textArea");
        until(() -> area.getText().contains("> Lunch at noon?"), "quoted text");
        String msg = read(sendLater(c));
        assertTrue(msg.contains("\nTo: Bob <bob@localhost>,alice@localhost,carol@localhost,dave@localhost\n"), msg);
        assertTrue(msg.contains("\nSubject: Re: Lunch plans\n\n** Reply to message from Bob <bob@localhost> on "
            + "Mon, 1 Jun 1998 09:00:00 -0500"), msg);
        assertTrue(msg.contains("\n> Hello Alice.\n> Lunch at noon?\n"), msg);
    }

    @Test
    void forwardAndBounceTheSelectedMessage() throws Exception {
        Compose c = open("IDM_NOTE_FORWARD");
        loaded(c);
        assertEquals("Fwd: Lunch plans", c.subjectField.getText());
        EventQueue.invokeAndWait(() -> c.toField.setText("carol@localhost"));
        String fwd = read(sendLater(c));
        assertTrue(fwd.contains("To: carol@localhost\n"), fwd);
        assertTrue(fwd.contains("Subject: Fwd: Lunch plans\n\n"), fwd);
        assertTrue(fwd.contains("Hello Alice.\nLunch at noon?\n"), fwd);

        Compose b = open("IDM_NOTE_BOUNCE");
        loaded(b);
        assertTrue(b.getTitle().startsWith("Bounce a Message [from: Bob <bob@localhost>]"));
        EventQueue.invokeAndWait(() -> b.toField.setText("dave@localhost"));
        String bnc = read(sendLater(b));
        assertTrue(bnc.startsWith("From: Bob <bob@localhost>\nTo: dave@localhost\nX-Bounce: Yes\n"), bnc);
        assertFalse(bnc.contains("X-Persona"), bnc);
        assertTrue(bnc.endsWith("\n\nHello Alice.\nLunch at noon?\n"), bnc);
    }

    @Test
    void alterAQueuedMessageAndPrintItFirst() throws Exception {
        File q = new File(outbox, "ALTER001.POP");
        Files.writeString(q.toPath(), "From: Alice Example <alice@localhost>\nTo: carol@localhost\ncc: dave@localhost\n"
            + "newsgroups: alt.test\nX-Persona: Main\nX-Send-Approach: Single\nX-File-To: /MailData/alice/sent\n"
            + "Subject: Old subject\n\nOld body.\n");
        EventQueue.invokeAndWait(() -> client.startCompose(client, q, Compose.EDITMSG));
        Compose c = client.compose;
        loaded(c);
        assertEquals("To: carol@localhost,cc: dave@localhost,news: alt.test", c.toField.getText());
        fire(c, field(c, "IDM_FILE_PRINT"));
        dismissPrint();
        until(() -> Arrays.asList(pops(client.getDraftDir())).isEmpty(), "print file removed");
        assertTrue(q.exists(), "printing keeps the queued message");
        EventQueue.invokeAndWait(() -> c.subjectField.setText("New subject"));
        String[] before = pops(outbox);
        fire(c, field(c, "IDM_FILE_SENDLATER"));
        until(c::isDone, "compose closed");
        assertArrayEquals(before, pops(outbox));
        String msg = read(q);
        assertTrue(msg.startsWith("From: Alice Example <alice@localhost>\nTo: carol@localhost\ncc: dave@localhost\n"
            + "newsgroups: alt.test\nX-Persona: Main\n"), msg);
        assertTrue(msg.contains("X-File-To: /MailData/alice/sent\n") && msg.contains("Subject: New subject\n\nOld body.\n"), msg);
    }

    @Test
    void routeTheSelectedMessageToEnteredAddresses() throws Exception {
        EventQueue.invokeAndWait(() -> client.notelist.select(0));
        String[] before = pops(outbox);
        fire(client, field(client, "IDM_NOTE_ROUTE"));
        Dialog route = dialog("Route the Selected Message(s)");
        TextArea to = field(route, "toField");
        EventQueue.invokeAndWait(() -> to.setText("erin@localhost"));
        press(route, "Send Later");
        String msg = read(newPop(outbox, before));
        assertTrue(msg.startsWith("From: Alice Example <alice@localhost>\nTo: erin@localhost\n"), msg);
        assertTrue(msg.contains("Subject: Lunch plans\n\nRouting message from: Bob <bob@localhost> "
            + "Mon, 1 Jun 1998 09:00:00 -0500\n\nHello Alice.\nLunch at noon?\n"), msg);
        assertFalse(msg.contains("-- Alice"), msg);
    }

    /** Saves a draft through Save draft as, reopens it in a new window, prints, then sends it. */
    @Test
    void draftSaveReopenPrintAndSendDeletesIt() throws Exception {
        Compose c = open("IDM_NOTE_COMPOSE");
        set(c, "carol@localhost, cc: dave@localhost, bcc: erin@localhost, news: alt.test", "Draft one", "Draft body.");
        Choice att = field(c, "attachChoice");
        EventQueue.invokeAndWait(() -> att.add(bin.getPath()));
        fire(c, field(c, "IDM_FILE_SAVEAS"));
        Dialog name = dialog("Save a Draft Message As");
        TextField nf = field(name, "nameField");
        EventQueue.invokeAndWait(() -> nf.setText("plan"));
        press(name, "OK");
        press(dialog("was saved successfully"), "OK");
        File draft = new File(client.getDraftDir(), "plan.Draft");
        String saved = read(draft);
        assertTrue(saved.startsWith("To: carol@localhost\ncc: dave@localhost\nbcc: erin@localhost\nnewsgroups: alt.test\n"), saved);
        assertFalse(saved.contains("From:") || saved.contains("X-Persona") || saved.contains("-- Alice"), saved);
        fire(c, field(c, "IDM_FILE_EXIT"));
        until(c::isDone, "compose closed");

        Compose d = open("IDM_NOTE_COMPOSE");
        fire(d, field(d, "IDM_FILE_OPEN"));
        Dialog sel = dialog("Open a Draft Message");
        List list = field(sel, "list");
        EventQueue.invokeAndWait(() -> list.select(0));
        press(sel, "OK");
        until(() -> d.subjectField.getText().equals("Draft one"), "draft loaded");
        EventQueue.invokeAndWait(() -> {});   // the same event fills To after the subject
        assertEquals("carol@localhost, cc: dave@localhost, bcc: erin@localhost, news: alt.test", d.toField.getText());
        assertEquals(bin.getPath(), ((Choice) field(d, "attachChoice")).getItem(0));
        fire(d, field(d, "IDM_FILE_PRINT"));
        dismissPrint();
        until(() -> pops(client.getDraftDir()).length == 0, "print file removed");
        assertTrue(draft.exists(), "printing keeps the opened draft");
        String msg = read(sendLater(d));
        assertFalse(draft.exists(), "sending deletes the opened draft");
        assertTrue(msg.startsWith("From: Alice Example <alice@localhost>\nTo: carol@localhost\ncc: dave@localhost\n"
            + "bcc: erin@localhost\nnewsgroups: alt.test\n"), msg);
        assertTrue(msg.contains("\nSubject: Draft one\n\nDraft body.\n") && msg.endsWith("\n-- Alice Example <alice@localhost>"), msg);
    }

    /** A write error while saving (here a full disk) fails the save and removes the partly written file. */
    @Test
    void aWriteErrorWhileSavingFailsTheSave() throws Exception {
        OutboxMessage msg = new OutboxMessage(client);
        msg.draft = true;
        msg.folder = "";
        msg.body = "Not saved.";
        boolean[] removed = {false};
        msg.popfile = new File("/dev/full") {   // every write: no space left on device; never deleted
            public boolean exists() { return false; }
            public boolean delete() { removed[0] = true; return false; }
        };
        java.util.concurrent.CompletableFuture<Boolean> saved =
            java.util.concurrent.CompletableFuture.supplyAsync(() -> Compose.createMessage(msg));
        press(dialog("No space left on device"), "OK");
        assertFalse(saved.get());
        assertTrue(removed[0], "the partly written file is removed");
    }

    @Test
    void templateSavedAndUsedStaysInPlace() throws Exception {
        Compose c = open("IDM_NOTE_COMPOSE");
        set(c, "team@localhost", "Weekly report", "Done:\nNext:");
        fire(c, field(c, "IDM_FILE_SAVETEMPLATE"));
        Dialog name = dialog("Specify a Template Name");
        TextField nf = field(name, "nameField");
        EventQueue.invokeAndWait(() -> nf.setText("weekly"));
        press(name, "OK");
        press(dialog("was saved successfully"), "OK");
        File tmpl = new File(client.getTemplateDir(), "weekly.Template");
        assertTrue(tmpl.exists());
        EventQueue.invokeAndWait(() -> { c.subjectField.setText(""); c.toField.setText(""); });
        fire(c, field(c, "IDM_TOOL_TEMPLATES"));
        Dialog sel = dialog("Open a Message Template");
        List list = field(sel, "list");
        EventQueue.invokeAndWait(() -> list.select(Arrays.asList(list.getItems()).indexOf("weekly")));
        press(sel, "OK");
        until(() -> c.subjectField.getText().equals("Weekly report"), "template loaded");
        String msg = read(sendLater(c));
        assertTrue(msg.contains("To: team@localhost\n") && msg.contains("Subject: Weekly report\n\nDone:\nNext:\n"), msg);
        assertTrue(tmpl.exists(), "a used template is kept");
    }

    /** An autosave file left by a crash is offered and restored; the restored window still tracks edits. */
    @Test
    void autosaveRestoredAfterACrashKeepsTrackingEdits() throws Exception {
        File auto = acct.resolve("AutoSave.Fil").toFile();
        Files.writeString(auto.toPath(), "To: carol@localhost\nnewsgroups: alt.test\nSubject: Unfinished\n\nHalf a thought");
        EventQueue.invokeLater(() -> client.startCompose(client, inboxMsg, Compose.REPLYMSG));
        press(dialog("AUTOSAVE file was found"), "Yes");
        until(() -> client.compose != null && !client.compose.isDone()
            && client.compose.subjectField.getText().equals("Unfinished"), "autosave restored");
        Compose c = client.compose;
        assertEquals("carol@localhost, news: alt.test", c.toField.getText());
        TextArea area = field(c, "textArea");
        assertEquals("Half a thought\n", area.getText());
        assertTrue(Arrays.asList(area.getTextListeners()).contains(c), "restored window listens to its text");

        CheckboxMenuItem wrap = field(c, "IDM_EDIT_WORDWRAP");
        EventQueue.invokeAndWait(() -> {
            wrap.setState(!wrap.getState());
            c.itemStateChanged(new ItemEvent(wrap, ItemEvent.ITEM_STATE_CHANGED, wrap, ItemEvent.DESELECTED));
        });
        TextArea wrapped = field(c, "textArea");
        assertNotSame(area, wrapped);
        assertEquals("Half a thought\n", wrapped.getText());
        assertTrue(Arrays.asList(wrapped.getTextListeners()).contains(c), "new text area after word wrap listens");
        EventQueue.invokeAndWait(() -> wrapped.append(" and more"));
        until(() -> { try { return (Boolean) field(c, "textChanged"); } catch (Exception e) { return false; } }, "edit seen");
        fire(c, field(c, "IDM_FILE_EXIT"));
        press(dialog("Exit without saving"), "Yes");
        until(c::isDone, "compose closed");
        until(() -> !auto.exists(), "autosave file removed");
    }

    @Test
    void personaReplyToTaglineAndMonthFolderAndCustomProgram() throws Exception {
        File tags = Files.writeString(sys.resolve("tags.txt"), "/* comment\nOnly tagline\n").toFile();
        File copy = sys.resolve("copied.pop").toFile();
        Profile p = client.getProfile();
        p.WriteString("Main", "ReplytoAddress", "replies@localhost");
        p.WriteString("Main", "TagLineFile", tags.getPath());
        p.WriteString("Main", "FileType", "2");
        p.WriteString(SettingsAdvanced.SAVEADVANCED, SettingsAdvanced.COMPOSEEXIT, "cp {file} " + copy.getPath());
        try {
            Compose c = open("IDM_NOTE_COMPOSE");
            Choice tag = field(c, "tagline");
            assertTrue(tag.isVisible());
            EventQueue.invokeAndWait(() -> tag.select("Only tagline"));
            set(c, "carol@localhost", "Persona", "Body.");
            String[] before = pops(outbox);
            fire(c, field(c, "IDM_FILE_SENDEXIT"));
            File q = newPop(outbox, before);
            String msg = read(q);
            assertTrue(msg.startsWith("From: Alice Example <alice@localhost>\nReply-to: replies@localhost\n"), msg);
            assertTrue(msg.contains("X-File-To: " + FolderItem.CURRENTMONTH + "\n"), msg);
            assertTrue(msg.endsWith("Body.\n\n-- Alice Example <alice@localhost>\n\nOnly tagline"), msg);
            until(() -> copy.length() == q.length(), "custom program ran on the queued file");
        } finally {
            p.WriteString("Main", "ReplytoAddress", "");
            p.WriteString("Main", "TagLineFile", "");
            p.WriteString("Main", "FileType", "0");
            p.WriteString(SettingsAdvanced.SAVEADVANCED, SettingsAdvanced.COMPOSEEXIT, "");
        }
    }

    @Test
    void deletingTheLaterOfTwoSameNamedPersonasRemovesItsOwnTab() throws Exception {
        PersonaDialog[] d = new PersonaDialog[1];
        EventQueue.invokeAndWait(() -> d[0] = new PersonaDialog(client, client, client.getProfile()));
        PersonaDialog dlg = d[0];
        Object create = field(dlg, "createButton"), delete = field(dlg, "deleteButton");
        borland.jbcl.control.TabsetPanel tabs = field(dlg, "notebook");
        java.util.function.Consumer<Object> press = b -> dlg.actionPerformed(
            new java.awt.event.ActionEvent(b, java.awt.event.ActionEvent.ACTION_PERFORMED, ""));
        EventQueue.invokeAndWait(() -> {
            press.accept(create);
            press.accept(create);           // Main, Persona[2], Persona[3]
            tabs.setSelectedIndex(1);
            press.accept(delete);           // Main, Persona[3]
            press.accept(create);           // a second Persona[3], shown
            press.accept(delete);
        });
        Persona[] p = field(dlg, "persona");
        for (int i = 0; i < 2; i++)
            assertTrue(((java.awt.Container) tabs.getComponent(i + 1)).isAncestorOf(field(p[i], "textName")), "tab " + i);
        EventQueue.invokeAndWait(dlg::dispose);
    }
}
