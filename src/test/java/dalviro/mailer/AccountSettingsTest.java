/*
 * Tests the Account menu jobs and File > Settings through the main window (jstreet) started on a
 * temporary system folder by WindowsTestSupport. The started client has one account, alice, as the
 * title and Account.Index show. Before each menu command, an Answer is built with the steps that
 * handle the dialogs the command opens, and done is called after the command returns. The
 * resulting state is then checked in the window title, Account.Index and Account.Settings. Windows
 * are disposed after each test.
 */
package dalviro.mailer;

import static dalviro.mailer.WindowsTestSupport.*;
import static org.junit.jupiter.api.Assertions.*;

import com.icegreen.greenmail.user.GreenMailUser;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;
import java.awt.CheckboxMenuItem;
import java.awt.Menu;
import java.awt.TextField;
import java.awt.Window;
import java.awt.event.ItemEvent;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Account menu jobs and File > Settings, through the main window's menus. */
class AccountSettingsTest {
    /**
     * The second temporary folder lies outside the system folder, so an account there is named by
     * its full path.
     */
    @TempDir Path sys;
    @TempDir Path far;

    @AfterEach
    void close() {
        dispose();
    }

    /**
     * Finds the Account menu's checkbox item with this label and hands the window an ItemEvent
     * marked SELECTED, as a user's choice would. The test fails if no item has this label.
     */
    private void pick(jstreet c, String label) throws Exception {
        Menu m = (Menu) get(c, "menuAccount");
        for (int i = 0; i < m.getItemCount(); i++)
            if (m.getItem(i).getLabel().equals(label)) {
                CheckboxMenuItem item = (CheckboxMenuItem) m.getItem(i);
                c.itemStateChanged(new ItemEvent(item, ItemEvent.ITEM_STATE_CHANGED, item, ItemEvent.SELECTED));
                return;
            }
        fail("no account item " + label);
    }

    /**
     * Closes the general-settings dialog without saving.
     */
    private static void cancelSettings() throws Exception {
        click(window("SettingsGeneral", "Cancel"), "Cancel");
    }

    @Test
    void createSwitchAndDeleteAFullPathAccount() throws Throwable {
        jstreet c = start(sys);
        String work = far.resolve("work").toString();
        Answer a = new Answer(() -> {
            Window w = window("NewAccount", "OK");
            type(w, work);
            click(w, "OK");
            // The folder named for the account does not exist yet, so the first dialog asks to
            // create it; OK answers yes.
            ok();                    // "... does not exist. Create it?"
            cancelSettings();        // the new account has no settings yet
        });
        menu(c, "IDM_ACCOUNT_CREATE");
        a.done();
        assertTrue(c.getTitle().endsWith("[" + work + "]"));
        assertTrue(new File(work, "inbox").isDirectory());

        pick(c, "alice");
        assertTrue(c.getTitle().endsWith("[alice]"));
        a = new Answer(() -> cancelSettings());
        // Switching back to the path account opens its settings dialog again, because it still has
        // none, so another Answer must cancel it.
        pick(c, work);
        a.done();
        assertEquals(work, c.getAccount());

        a = new Answer(() -> {
            ok();
            ok();
            click(window("SelectAccount", "OK"), "OK");
        });
        // Deleting takes two confirmations and then picking the account to switch to, which leaves
        // alice current.
        menu(c, "IDM_ACCOUNT_DELETE");
        a.done();
        assertTrue(c.getTitle().endsWith("[alice]"));
        // The deleted account stays in the index with a "~" before its path, and its
        // Account.Settings file is gone.
        assertEquals("alice\n~" + work + "\n", Files.readString(sys.resolve("Account.Index")));
        assertFalse(new File(work, "Account.Settings").exists());
    }

    @Test
    void aNameAlreadyInTheMenuIsRefusedAndCancelChangesNothing() throws Throwable {
        jstreet c = start(sys);
        Answer a = new Answer(() -> {
            Window w = window("NewAccount", "OK");
            type(w, "alice");
            click(w, "OK");
            // The message about the existing name leaves the dialog open, so Cancel is clicked on
            // the same window w.
            ok();                    // "The specified account already exists ..."
            click(w, "Cancel");
        });
        menu(c, "IDM_ACCOUNT_CREATE");
        a.done();
        assertTrue(c.getTitle().endsWith("[alice]"));
        // Account.Index still holds only alice, so a refused name plus Cancel writes nothing.
        assertEquals("alice\n", Files.readString(sys.resolve("Account.Index")));
    }

    /**
     * Sets a settings field by its field name, without raising events.
     */
    private static void fill(Window s, String field, String text) throws Exception {
        ((TextField) get(s, field)).setText(text);
    }

    @Test
    void generalSettingsAreSavedAndUsedByTheNextRetrieve() throws Throwable {
        // A separate POP3 server is started by hand on port 0, and the port actually bound is read
        // back for the settings form. It is stopped in the finally block.
        GreenMail pop = new GreenMail(new ServerSetup(0, "127.0.0.1", ServerSetup.PROTOCOL_POP3));
        pop.start();
        try {
            GreenMailUser bob = pop.setUser("bob@localhost", "bob", "secret");
            bob.deliver(GreenMailUtil.createTextEmail("bob@localhost", "carol@localhost",
                "Over POP3", "Hello Bob.", pop.getPop3().getServerSetup()));
            String port = "" + pop.getPop3().getPort();
            jstreet c = start(sys);
            Answer a = new Answer(() -> {
                Window s = window("SettingsGeneral", "OK");
                fill(s, "popServer", "127.0.0.1");
                fill(s, "popPort", port);
                fill(s, "popUser", "bob");
                fill(s, "popPass", "secret");
                fill(s, "smtpServer1", "127.0.0.1");
                click(s, "OK");
            });
            menu(c, "IDM_SETTINGS_GENERAL");
            a.done();
            String saved = Files.readString(sys.resolve("MailData/alice/Account.Settings"));
            // Each setting is saved as a "GeneralSettings<~>Name=value" line.
            assertTrue(saved.contains("GeneralSettings<~>Pop3Server=127.0.0.1"), saved);
            assertTrue(saved.contains("GeneralSettings<~>Pop3Port=" + port), saved);
            assertTrue(saved.contains("GeneralSettings<~>Pop3Userid=bob"), saved);

            menu(c, "IDM_FILE_GET");
            File inbox = sys.resolve("MailData/alice/inbox").toFile();
            waitFor(() -> {
                // Files are read as ISO-8859-1, so any byte decodes and the subject search cannot
                // fail on a charset error.
                for (File f : inbox.listFiles())
                    if (Files.readString(f.toPath(), java.nio.charset.StandardCharsets.ISO_8859_1)
                            .contains("Subject: Over POP3"))
                        return true;
                return false;
            });
            // the retrieve has ended once Get is offered again
            waitFor(() -> ((java.awt.MenuItem) get(c, "IDM_FILE_GET")).isEnabled());
        } finally {
            pop.stop();
        }
    }

    @Test
    void aBlankSmtpServerIsRefusedWhileSmtpSendIsOn() throws Throwable {
        jstreet c = start(sys);
        // The settings file is read before the dialog opens, to prove later that the refused form
        // changed nothing.
        String before = Files.readString(sys.resolve("MailData/alice/Account.Settings"));
        Answer a = new Answer(() -> {
            Window s = window("SettingsGeneral", "OK");
            fill(s, "popServer", "127.0.0.1");
            fill(s, "smtpServer1", "");
            click(s, "OK");
            ok();                    // "The SMTP server name may not be blank ..."
            // After the message about the blank server, the settings dialog must still be on
            // screen so the user can correct it.
            assertTrue(s.isShowing());
            click(s, "Cancel");
        });
        menu(c, "IDM_SETTINGS_GENERAL");
        a.done();
        assertEquals(before, Files.readString(sys.resolve("MailData/alice/Account.Settings")));
    }
}
