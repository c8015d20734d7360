package dalviro.mailer;

import static dalviro.mailer.AddrBookTestSupport.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.List;
import java.nio.file.Files;
import java.nio.file.Path;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import servers.LdapServer;

/** Compose > Tools > Search a directory using LDAP, against the loopback directory (v3 binds only). */
class JstreetLdapTest {
    @TempDir Path sys;
    jstreet client;
    Compose compose;

    @BeforeAll
    static void directory() throws Exception {
        LdapServer.start();
    }

    @AfterAll
    static void stop() {
        LdapServer.directory.shutDown(true);
    }

    @AfterEach
    void close() throws Exception {
        disposeAll();
    }

    /** Opens a compose window and connects to the directory; returns the search dialog. */
    JstreetLdapSearch connect(String userid, String password) throws Exception {
        client = start(sys, AddrBookTest.book(sys));
        click(client, "IDM_NOTE_COMPOSE");
        compose = await(Compose.class);
        click(compose, "IDM_TOOL_LDAP");
        JstreetLdap con = await(JstreetLdap.class);
        text(con, "server", "127.0.0.1");
        text(con, "port", "" + LdapServer.directory.getListenPort());
        text(con, "userid", userid);
        text(con, "password", password);
        click(con, "okButton");
        if (password.equals("wrong")) return null;
        return await(JstreetLdapSearch.class);
    }

    /** Fills the criteria, presses Search and waits until the search has ended. */
    static List search(JstreetLdapSearch s, String first, String last, String unit, String org, String max)
            throws Exception {
        text(s, "firstname", first);
        text(s, "lastname", last);
        text(s, "unit", unit);
        text(s, "organization", org);
        text(s, "maxsearch", max);
        java.awt.Label status = get(s, "text");
        onEdt(() -> status.setText(""));
        click(s, "okButton");
        until(() -> s.thread == null && ((java.awt.Label) get(s, "text")).getText().startsWith("Search completed"));
        return get(s, "list");
    }

    @Test
    void searchByNameShowsTheEntryAndAddsItToComposeAndToTheBook() throws Exception {
        JstreetLdapSearch s = connect(LdapServer.BIND_DN, LdapServer.PASSWORD);
        List list = search(s, "Ann", "Lee", "", "", "100");
        assertArrayEquals(new String[] {"Ann Lee <ann.lee@example.com>"}, list.getItems());
        onEdt(() -> list.select(0));
        onEdt(() -> s.loadDetail((netscape.ldap.LDAPEntry) s.results.elementAt(0)));
        assertTrue(((java.awt.TextArea) get(s, "detailarea")).getText().contains("telephoneNumber\n\t+1 555 0101\n"));
        click(s, "toButton");
        until(() -> compose.toField.getText().equals("To: Ann Lee <ann.lee@example.com>"));

        click(s, "addButton");
        JstreetLdapAddAddress add = await(JstreetLdapAddAddress.class);
        text(add, "nickField", "annl");
        click(add, "okButton");
        until(() -> AddrBookTest.read(sys.resolve("Friends.AddressBook.html"))
            .contains("<TD><B>annl</B></TD>\n<TD>ann.lee@example.com</TD>\n<TD>Ann Lee</TD>"));
        String ini = Files.readString(sys.resolve("LDAP.INI"));
        assertTrue(ini.contains("JstreetLDAP<~>Servers=127.0.0.1") && ini.contains("127.0.0.1<~>LastName=Lee"), ini);
    }

    @Test
    void searchesBeyondMaxReturnsAndByUnitOrOrganization() throws Exception {
        JstreetLdapSearch s = connect("", "");
        // two people named Lee, at most one returned: the message is shown and the entry read kept
        text(s, "lastname", "Lee");
        text(s, "maxsearch", "1");
        click(s, "okButton");
        button(awaitMessage("size limit"), "OK");
        until(() -> s.thread == null);
        assertEquals(1, ((List) get(s, "list")).getItemCount());
        assertTrue(((java.awt.Button) get(s, "okButton")).isEnabled());

        assertArrayEquals(new String[] {"Dave Moss <dave.moss@example.com>", "Eve Park <eve.park@example.com>"},
            search(s, "", "", "Sales", "Example", "100").getItems());
        assertEquals(5, search(s, "", "", "", "Example", "100").getItemCount());
    }

    @Test
    void addingToABookFoundWithFindKeepsItsEntries() throws Exception {
        JstreetLdapSearch s = connect("", "");
        Files.writeString(sys.resolve("MailData/alice/Work.AddressBook.html"),
            Files.readString(sys.resolve("Friends.AddressBook.html")));
        List list = search(s, "Eve", "Park", "", "", "100");
        onEdt(() -> list.select(0));
        click(s, "addButton");
        JstreetLdapAddAddress add = await(JstreetLdapAddAddress.class);
        click(add, "bookButton");
        SelectAddressBook sel = await(SelectAddressBook.class);
        List books = get(sel, "list");
        until(() -> books.getItemCount() == 2);
        onEdt(() -> { for (int i = 0; i < books.getItemCount(); i++) if (books.getItem(i).startsWith("Work")) books.select(i); });
        click(sel, "okButton");
        until(() -> "Work".equals(((java.awt.TextField) get(add, "bookField")).getText()));
        text(add, "nickField", "eve");
        click(add, "okButton");
        Path work = sys.resolve("MailData/alice/Work.AddressBook.html");
        until(() -> AddrBookTest.read(work).contains("eve.park@example.com"));
        assertTrue(AddrBookTest.read(work).contains("<TD><B>ann</B></TD>") && AddrBookTest.read(work).contains("<TD><B>bob</B></TD>"));
        assertFalse(AddrBookTest.read(sys.resolve("Friends.AddressBook.html")).contains("eve.park"));
    }

    @Test
    void aSemicolonInTheUseridOrPasswordSurvivesTheSavedString() {
        JstreetLdapServer back = new JstreetLdapServer("h", new JstreetLdapServer("h", "cn=a;b", "p; w;", 636, true).toString());
        assertEquals("636|cn=a;b|p; w;|true", back.getPort() + "|" + back.getUserid() + "|" + back.getPassword() + "|" + back.getSave());
        back = new JstreetLdapServer("h", new JstreetLdapServer("h", "u;", "p;w", 389, false).toString());
        assertEquals("u;||false", back.getUserid() + "|" + back.getPassword() + "|" + back.getSave());
    }

    @Test
    void wrongPasswordIsReported() throws Exception {
        connect(LdapServer.BIND_DN, "wrong");
        button(awaitMessage("Invalid password."), "OK");
        JstreetLdap con = await(JstreetLdap.class);
        until(() -> ((java.awt.Button) get(con, "okButton")).isEnabled());
        assertFalse(sys.resolve("LDAP.INI").toFile().length() > 0
            && Files.readString(sys.resolve("LDAP.INI")).contains("Servers=127.0.0.1"));
    }
}
