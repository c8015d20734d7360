/*
 * Seeds a temporary system folder by hand with the ini file, account index, account settings and
 * one inbox message. It then starts a real jstreet window on that folder with the -d option and
 * checks that the window shows the default account's inbox.
 */
package dalviro.mailer;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The start job: a seeded system folder, start(...), the inbox listed in the main window. */
class StartTest {
    @TempDir Path sys;

    @Test
    void startListsTheInboxOfTheDefaultAccount() throws Exception {
        // Keys are written as section<~>key; the Default Account value names the account whose
        // inbox must open.
        Files.writeString(sys.resolve("jstreet.ini"),
            "Registration<~>LongFileNames=true\nDefault<~>Account=alice\n");
        Files.writeString(sys.resolve("Account.Index"), "alice\n");
        // The parent of the created inbox directory is the account folder, which holds
        // Account.Settings.
        Path acct = Files.createDirectories(sys.resolve("MailData/alice/inbox")).getParent();
        Files.writeString(acct.resolve("Account.Settings"), "GeneralSettings<~>Pop3Userid=alice\n");
        // CRLF line ends and a blank line between headers and body, as in a stored message; the
        // subject is what the list must show.
        Files.writeString(acct.resolve("inbox/TEST0001.POP"),
            "From: Bob <bob@localhost>\r\nTo: alice@localhost\r\nSubject: Seeded subject\r\n"
            + "Date: Mon, 1 Jun 1998 09:00:00 -0500\r\n\r\nHello Alice.\r\n");

        jstreet client = new jstreet();
        try {
            client.start(new String[] {"-d", sys.toString()});
            assertTrue(client.isShowing());
            // The title ends with the account name in brackets.
            assertTrue(client.getTitle().endsWith("[alice]"));
            // The inbox may be listed after start returns, so the count is polled every 50 ms for
            // up to ten seconds before the assertion.
            long end = System.currentTimeMillis() + 10000;
            while (client.notelist.countItems() < 1 && System.currentTimeMillis() < end)
                Thread.sleep(50);
            assertEquals(1, client.notelist.countItems());
            assertTrue(client.notelist.getItem(0).toString().contains("Seeded subject"));
            assertEquals(new File(acct.toFile(), "inbox").getPath(), client.getInboxDir().getPath());
        } finally {
            // Disposing in finally closes the window even when an assertion fails.
            client.dispose();
        }
    }
}
