/*
 * Runs the client's IMAP retrieval, its IMAP preview window and the Popper against a GreenMail
 * server on loopback, with one IMAP port and one POP3 port. Each test delivers messages to
 * GreenMail users, starts the client with accounts aimed at those ports, and works the menus and
 * modal dialogs through ImapTestSupport. It then polls the local folders, the windows' status text
 * and GreenMail's stored mailboxes for the results. Each test disposes of what it opened in a
 * finally block, so a failure leaves no window or account thread running into the next test.
 */
package dalviro.mailer;

import static dalviro.mailer.ImapTestSupport.*;
import static org.junit.jupiter.api.Assertions.*;

import com.icegreen.greenmail.junit5.GreenMailExtension;
import com.icegreen.greenmail.store.MailFolder;
import com.icegreen.greenmail.user.GreenMailUser;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;
import dalviro.popper.Popper;
import java.awt.Checkbox;
import java.awt.EventQueue;
import java.awt.FileDialog;
import java.awt.Label;
import java.awt.event.ItemEvent;
import java.awt.event.WindowEvent;
import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import jclass.bwt.JCOutlinerNode;
import jclass.util.JCVector;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.RegisterExtension;
import org.junit.jupiter.api.io.TempDir;

/** The IMAP jobs and the Popper as jstreet joins them, against GreenMail on loopback. */
class ImapJobsTest {
    /**
     * Port 0 lets the server pick free ports, which are read back through getImap().getPort() and
     * getPop3().getPort().
     */
    @RegisterExtension
    static GreenMailExtension greenMail = new GreenMailExtension(new ServerSetup[] {
        new ServerSetup(0, "127.0.0.1", ServerSetup.PROTOCOL_IMAP),
        new ServerSetup(0, "127.0.0.1", ServerSetup.PROTOCOL_POP3)});

    @TempDir Path sys;

    /** A message with a body of about size bytes, one char per byte. */
    static void deliver(GreenMailUser user, String subject, int size) throws Exception {
        // The body begins with the subject and "body", and filler lines are added while the text
        // is shorter than size, so 200 gives a short message and 3000 one of about 3000 chars.
        StringBuilder raw = new StringBuilder("From: bob@localhost\r\nTo: " + user.getEmail()
            + "\r\nSubject: " + subject + "\r\n\r\n" + subject + " body\r\n");
        while (raw.length() < size)
            raw.append("Some more text to make the message longer.\r\n");
        user.deliver(GreenMailUtil.newMimeMessage(
            new ByteArrayInputStream((raw + "Caf\u00c3\u00a9 end.").getBytes(StandardCharsets.ISO_8859_1))));
    }

    static int imapPort() {
        return greenMail.getImap().getPort();
    }

    static MailFolder folder(GreenMailUser user, String name) {
        return greenMail.getManagers().getImapHostManager().getFolder(user, name);
    }

    static String[] files(Path dir) {
        // Lists only .POP files; File.list gives null for a missing or unreadable directory, which
        // becomes an empty array here.
        String[] names = dir.toFile().list((d, n) -> n.endsWith(".POP"));
        return names == null ? new String[0] : names;
    }

    static String read(Path file) throws Exception {
        // Decoding as ISO-8859-1 turns each byte back into one char, matching how deliver encoded
        // the text.
        return new String(Files.readAllBytes(file), StandardCharsets.ISO_8859_1);
    }

    static String inboxText(Path inbox) throws Exception {
        StringBuilder sb = new StringBuilder();
        // Appends every message file followed by a separator line, in the order File.list returns
        // them.
        for (String n : files(inbox))
            sb.append(read(inbox.resolve(n))).append("\n=====\n");
        return sb.toString();
    }

    /** True once the folder holds exactly one message file and it contains the text. */
    static boolean holds(Path dir, String text) {
        // Any read failure counts as not yet, so the wait keeps polling while files are still
        // being written.
        try {
            return files(dir).length == 1 && inboxText(dir).contains(text);
        } catch (Exception e) {
            return false;
        }
    }

    /** Waits until the retrieval the menu started has ended (RetrieveComplete drops imapRetr). */
    static void retrieved(jstreet client) throws Exception {
        // The empty task lets the queued menu task run first, so the wait below does not see
        // imapRetr as null before the retrieval has begun.
        EventQueue.invokeAndWait(() -> { });
        waitFor("retrieval ended", () -> {
            try {
                return field(client, "imapRetr") == null;
            } catch (Exception e) {
                // A reflective failure is rethrown out of the wait instead of being taken as done.
                throw new RuntimeException(e);
            }
        });
    }

    @Test
    void retrieveMailOverImapStopsThenFetchesIntoTheInbox() throws Exception {
        GreenMailUser alice = greenMail.setUser("alice@localhost", "alice", "secret");
        deliver(alice, "Small one", 200);
        deliver(alice, "Large one", 3000);
        // With these settings, the checks below expect the small message to be fetched whole and
        // removed from the server, and the large one to be fetched only in part and kept there.
        jstreet client = start(sys, account("alice", "secret", imapPort(), 1,
            "GeneralSettings<~>DeleteRetrievedMail=true", "GeneralSettings<~>NotifyLargeMessage=true",
            "GeneralSettings<~>NotifyBytes=1"));
        try {
            Path inbox = sys.resolve("MailData/alice/inbox");
            // File > Retrieve mail, then at once File > Stop mail retrieval
            menu(client, "IDM_FILE_GET");
            menu(client, "IDM_FILE_BREAK");
            retrieved(client);
            // Stopping right after starting ends the run with zero messages and no files in the
            // inbox.
            assertTrue(client.text.getText().startsWith("Messages Retrieved [0]"), client.text.getText());
            assertEquals(0, files(inbox).length);

            menu(client, "IDM_FILE_GET");
            retrieved(client);
            assertTrue(client.text.getText().startsWith("Messages Retrieved [2];  Added to Inbox [2]"),
                client.text.getText());
            String text = inboxText(inbox);
            assertTrue(text.contains("\nSubject: Small one\n"), text);
            assertTrue(text.contains("Small one body\n"), text);
            assertTrue(text.contains("\nCaf\u00c3\u00a9 end.\n"), text);
            // The large one: its first KB and the notice; it stays on the server
            assertTrue(text.contains("Large one body\n"), text);
            assertTrue(text.contains("The remainder of this message has been left on your server"), text);
            // The end marker sits at the very end of each message, and split gives n+1 parts for n
            // matches, so exactly one match shows that the large message was cut before its end.
            assertEquals(1, text.split("Caf\u00c3\u00a9 end").length - 1, text);
            MailFolder server = folder(alice, "INBOX");
            // Only the large message is left in the server's INBOX.
            assertEquals(1, server.getMessageCount());
            assertTrue(GreenMailUtil.getWholeMessage(server.getMessages().get(0).getMimeMessage()).contains("Large one"));
        } finally {
            client.dispose();
        }
    }

    static ImapMailbox node(ImapMailbox parent, String label) {
        // Looks only at direct children; returns null when the parent has none or none carries the
        // label.
        JCVector v = parent.getChildren();
        for (int i = 0; v != null && i < v.size(); i++)
            if (label.equals(((ImapMailbox) v.elementAt(i)).getLabel()))
                return (ImapMailbox) v.elementAt(i);
        return null;
    }

    /** Clicks a folder of the tree and answers the "Open Folder" dialog. */
    static void open(ImapTree tree, JCOutlinerNode folder, String button, Label status) throws Exception {
        // Selecting a node brings up the Open Folder dialog, which is answered with the given
        // button before the status label is polled.
        tree.selectNode(folder, null);
        answer(window(ImapMailboxCheck.class), null, button);
        waitFor("list loaded", () -> status.getText().endsWith("loaded."));
    }

    /**
     * The server message numbers of the rows, in display order.
     */
    static int[] numbers(ImapList list) {
        int[] n = new int[list.countItems()];
        for (int i = 0; i < n.length; i++)
            n[i] = list.getMessage(i).getIndex();
        return n;
    }

    /** Copy or Move from the Message menu into the named folder of the picker. */
    static void copyTo(PreviewImapMail preview, String item, String... path) throws Exception {
        menu(preview, item);
        ImapSelectFolder pick = window(ImapSelectFolder.class);
        ImapTree tree = find(pick, ImapTree.class, null);
        ImapMailbox target = tree.rootNode;
        // Walks down from the root one label at a time, so "Work2", "Sub" reaches Sub under Work2.
        for (String p : path)
            target = node(target, p);
        tree.selectNode(target, null);
        answer(pick, null, "OK");
    }

    @Test
    void previewMailOnTheServerWithItsFolderAndMessageOperations() throws Exception {
        GreenMailUser alice = greenMail.setUser("alice@localhost", "alice", "secret");
        deliver(alice, "One", 3000);
        deliver(alice, "Two", 200);
        deliver(alice, "Three", 1600);
        jstreet client = start(sys, account("alice", "secret", imapPort(), 1));
        PreviewImapMail preview = null;
        try {
            menu(client, "IDM_FILE_PREVIEW");
            answer(window(PreviewImapStartup.class), null, "OK");
            preview = window(PreviewImapMail.class);
            ImapTree tree = (ImapTree) field(preview, "tree");
            ImapList list = preview.notelist;
            Label status = (Label) field(preview, "text");
            waitFor("mailboxes", () -> status.getText().equals("Mailboxes have been loaded."));
            ImapMailbox inbox = node(tree.rootNode, "INBOX");
            open(tree, inbox, "OK", status);
            // GreenMail numbers the messages in delivery order, 1 to 3.
            assertArrayEquals(new int[] {1, 2, 3}, numbers(list));

            // Sort by Bytes (200, 1.5K, 2.9K), then back by Msg
            list.sortByColumn(7, null, 0);
            // Sizes 200, 1600 and 3000 for Two, Three and One give the order 2, 3, 1.
            assertArrayEquals(new int[] {2, 3, 1}, numbers(list));
            // Sorting by column 1 puts the rows back in message number order, which the row
            // indexes below rely on.
            list.sortByColumn(1, null, 0);

            // (Viewing a message is left to a try by hand: ImapMessageText.loadMessage sets up the
            // attachment bar twice and the second setup Thread.stop()s the first loader, which can
            // die holding the AWT lock and hang the run.)

            // Create a folder and a subfolder, rename the folder
            menu(preview, "IDM_FOLDER_CREATE");
            answer(window(ImapCreateFolder.class), "Work", "OK");
            waitFor("Work", () -> node(tree.rootNode, "Work") != null);
            ImapMailbox work = node(tree.rootNode, "Work");
            // Cancel closes the dialog while Work stays the current folder, which the subfolder
            // item then acts on.
            open(tree, work, "Cancel", status);
            menu(preview, "IDM_FOLDER_CREATE_SUB");
            answer(window(ImapCreateFolder.class), "Sub", "OK");
            waitFor("Sub", () -> node(work, "Sub") != null);
            ImapMailbox sub = node(work, "Sub");
            menu(preview, "IDM_FOLDER_RENAME");
            answer(window(ImapRenameFolder.class), "Work2", "OK");
            // The rename changes the tree node in place, and the child's full server name follows
            // it as Work2.Sub.
            assertEquals("Work2", work.getLabel());
            assertEquals("Work2.Sub", sub.getFolder().getWholeName());

            // Copy messages 1 and 3, move message 2 to the subfolder
            open(tree, inbox, "OK", status);
            // After the sort back, rows 0 and 2 are messages 1 and 3.
            list.select(0);
            list.select(2);
            copyTo(preview, "IDM_FILE_COPY", "Work2");
            waitFor("copied", () -> status.getText().startsWith("[2] Messages were copied"));
            assertEquals("[One, Three]", subjects(folder(alice, "Work2")));
            list.deSelectAll();
            list.select(1);
            copyTo(preview, "IDM_FILE_MOVE", "Work2", "Sub");
            waitFor("moved", () -> status.getText().startsWith("[1] Message was moved"));
            // The move takes message 2 out of the list, leaving 1 and 3.
            assertArrayEquals(new int[] {1, 3}, numbers(list));
            assertEquals("[Two]", subjects(folder(alice, "Work2.Sub")));

            // Delete the marked first message; the list is read again
            list.deSelectAll();
            list.select(0);
            menu(preview, "IDM_FILE_MARK");
            menu(preview, "IDM_FILE_DELETE");
            // Yes confirms the delete of the marked row, and the Open Folder dialog that follows
            // reloads the list.
            answer(messageBox(), null, "Yes");
            answer(window(ImapMailboxCheck.class), null, "OK");
            waitFor("deleted", () -> list.countItems() == 1);
            // Only Three is left on the server's INBOX: One was deleted and Two moved.
            assertEquals("[Three]", subjects(folder(alice, "INBOX")));

            // Retrieve it to the inbox, and to a file
            list.select(0);
            menu(preview, "IDM_FILE_RETRIEVE");
            Path localInbox = sys.resolve("MailData/alice/inbox");
            // holds needs exactly one .POP file in the local inbox, and that file must be the
            // retrieved message.
            waitFor("retrieved", () -> holds(localInbox, "\nSubject: Three\n"));
            menu(preview, "IDM_FILE_DOWNLOAD");
            FileDialog save = window(FileDialog.class);
            // The directory and file are set, then the dialog is hidden on the EDT, which ends its
            // modal show as a Save would.
            save.setDirectory(sys.toString());
            save.setFile("three.txt");
            EventQueue.invokeLater(() -> save.setVisible(false));
            waitFor("downloaded", () -> status.getText().endsWith("downloaded successfully."));
            assertTrue(read(sys.resolve("three.txt")).contains("Three body\n"));

            // Delete the subfolder
            open(tree, sub, "Cancel", status);
            menu(preview, "IDM_FOLDER_DELETE");
            answer(messageBox(), null, "Yes");
            waitFor("folder deleted", () -> node(work, "Sub") == null);
            // The server no longer knows the folder once it is deleted.
            assertNull(folder(alice, "Work2.Sub"));
        } finally {
            if (preview != null)
                preview.dispatchEvent(new WindowEvent(preview, WindowEvent.WINDOW_CLOSING));
            client.dispose();
        }
    }

    static String subjects(MailFolder f) throws Exception {
        java.util.List<String> s = new java.util.ArrayList<>();
        for (com.icegreen.greenmail.store.StoredMessage m : f.getNonDeletedMessages())
            s.add(m.getMimeMessage().getSubject());
        return s.toString();
    }

    /**
     * Three accounts retrieve automatically every 5 minutes: alice over IMAP, bob over POP3, and
     * carl from .pop files in a local PPO directory.
     */
    @Test
    void popperRetrievesByImapPop3AndPpoIntoItsFolders() throws Exception {
        GreenMailUser alice = greenMail.setUser("alice@localhost", "alice", "secret");
        deliver(alice, "For Alice", 200);
        GreenMailUser bob = greenMail.setUser("bob@localhost", "bob", "bobpw");
        deliver(bob, "For Bob", 200);
        Path ppo = Files.createDirectories(sys.resolve("ppo"));
        // This file in the PPO directory is carl's incoming mail.
        Files.writeString(ppo.resolve("one.pop"), "From: dave@localhost\r\nSubject: For Carl\r\n\r\nHello.\r\n");
        String auto = "GeneralSettings<~>RetrieveAuto=true";
        String every = "GeneralSettings<~>AutoMinutes=5";
        // The PPO path has its backslashes doubled before it goes into the settings line.
        jstreet client = start(sys,
            account("alice", "secret", imapPort(), 1, auto, every),
            account("bob", "bobpw", greenMail.getPop3().getPort(), 0, auto, every),
            new String[] {"carl", auto, every, "AdvancedSettings<~>PPOInActive=true",
                "AdvancedSettings<~>PPOInbox=" + ppo.toString().replace("\\", "\\\\")});
        Popper popper = null;
        Checkbox active = null;
        try {
            menu(client, "IDM_FILE_POPPER");
            Popper p = popper = window(Popper.class);
            Checkbox c = active = (Checkbox) field(popper, "activeCheck");
            // The checkbox is set and its change reported on the EDT, as a click on it would.
            EventQueue.invokeLater(() -> {
                c.setState(true);
                p.itemStateChanged(new ItemEvent(c, ItemEvent.ITEM_STATE_CHANGED, c, ItemEvent.SELECTED));
            });
            // alice is the current account: the main window pulls her mail into the inbox
            Path inbox = sys.resolve("MailData/alice/inbox");
            waitFor("alice", () -> holds(inbox, "Subject: For Alice"));
            // The other accounts' mail goes into POPPER folders named after each account.
            waitFor("bob", () -> holds(sys.resolve("POPPER/bob"), "Subject: For Bob"));
            waitFor("carl", () -> holds(sys.resolve("POPPER/carl"), "Subject: For Carl"));
            // alice's message reaches the inbox only once.
            assertEquals(1, files(inbox).length);
            // bob's message is removed from the POP3 server after it has been retrieved.
            waitFor("bob's copy deleted", () -> folder(bob, "INBOX").getMessageCount() == 0);
        } finally {
            // Cleanup of the Popper runs only if the test got as far as reading its checkbox.
            if (active != null) {
                // Local copies that the lambdas below can capture.
                Checkbox c = active;
                Popper p = popper;
                EventQueue.invokeAndWait(() -> {
                    c.setState(false);
                    p.itemStateChanged(new ItemEvent(c, ItemEvent.ITEM_STATE_CHANGED, c, ItemEvent.DESELECTED));
                });
                // Dispose only once every account thread has halted (a retrieval holds the Popper)
                for (Object account : (java.util.Vector<?>) field(popper, "accountVector"))
                    waitFor("halted", () -> {
                        try {
                            return field(account, "thread") == null;
                        } catch (Exception e) {
                            throw new RuntimeException(e);
                        }
                    });
                // The Popper is disposed on the EDT only after every account thread has stopped.
                EventQueue.invokeAndWait(p::dispose);
            }
            // The main client is disposed whether or not the Popper ever opened.
            client.dispose();
        }
    }
}
