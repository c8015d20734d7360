/*
 * Tests address books through the main window using AddrBookTestSupport. start opens the client
 * with given settings text, click triggers a named menu item or button, await waits for a window
 * of a class, text fills a field, onEdt runs code on the event thread and until polls a condition.
 * Books are HTML files rewritten by the client after each change, so tests wait on file contents
 * rather than reading them once. Covered are entries, groups, book settings, adding a message's
 * addresses and reopening the last book at start.
 */
package dalviro.mailer;

import static dalviro.mailer.AddrBookTestSupport.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Checkbox;
import java.awt.List;
import java.awt.MenuItem;
import java.awt.event.ItemEvent;
import java.nio.file.Files;
import java.nio.file.Path;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Tools > Address books and Message > Add message addresses, as the main window joins them. */
class AddrBookTest {
    @TempDir Path sys;
    jstreet client;

    /**
     * One address row: bold nickname, email and full name, then nine empty cells and a final
     * "false" cell. format fills only the first three.
     */
    static final String ROW = "<TR VALIGN=TOP>\n<TD><B>%s</B></TD>\n<TD>%s</TD>\n<TD>%s</TD>\n<TD></TD>\n"
        + "<TD></TD>\n<TD></TD>\n<TD></TD>\n<TD></TD>\n<TD></TD>\n<TD></TD>\n<TD></TD>\n<TD></TD>\n<TD>false</TD>\n</TR>\n";

    /** A public book with ann and bob, remembered as the last book (relative to the system folder). */
    static String book(Path dir) throws Exception {
        Files.writeString(dir.resolve("Friends.AddressBook.html"), "<HTML><!-- ADDRESS BOOK -->\n"
            + "<P><B>NICKNAME:</B> \n<P><B>DOMAIN:</B> \n<P><B>SORTSTYLE:</B> 0\n<P><B>SORTTYPE:</B> 0\n"
            + "<TABLE BORDER=1>\n" + String.format(ROW, "ann", "ann@example.com", "Ann Lee")
            + String.format(ROW, "bob", "bob@example.com", "Bob Stone") + "</TABLE>\n</BODY></HTML>\n");
        // Writes the book as a side effect; the returned settings line is what callers pass to
        // start.
        return "AddressBook<~>LastAddressBookFile=/Friends.AddressBook.html\n";
    }

    AddrBook openBook() throws Exception {
        // When the settings name a last book, the Address books item opens it directly in
        // AddrBook; with empty settings, NewAddressBook appears first.
        click(client, "IDM_TOOL_ADDRBOOK");
        return await(AddrBook.class);
    }

    static void pick(AddrBook ab, String list, int row) throws Exception {
        List l = get(ab, list);
        // List.select fires no ItemEvent when called from code, so the event is built and sent to
        // the window by hand, on the event thread.
        onEdt(() -> {
            l.select(row);
            ab.itemStateChanged(new ItemEvent(l, ItemEvent.ITEM_STATE_CHANGED, l.getItem(row), ItemEvent.SELECTED));
        });
    }

    @AfterEach
    void close() throws Exception {
        disposeAll();
    }

    @Test
    void newPrivateBookWithEntriesAddedEditedAndDeleted() throws Exception {
        // Empty settings mean no last book, so the New Address Book dialog comes first.
        client = start(sys, "");
        click(client, "IDM_TOOL_ADDRBOOK");
        NewAddressBook nb = await(NewAddressBook.class);
        text(nb, "bookField", "Work");
        // Checking Private puts the book under the account folder (MailData/alice) rather than the
        // system folder.
        onEdt(() -> { try { ((Checkbox) get(nb, "checkPrivate")).setState(true); } catch (Exception e) { } });
        click(nb, "okButton");
        AddrBook ab = await(AddrBook.class);
        for (String[] e : new String[][] {{"ann", "ann@example.com", "Ann Lee"}, {"bob", "bob@example.com", "Bob Stone"}}) {
            click(ab, "newButton");
            text(ab, "nicknameText", e[0]);
            text(ab, "emailText", e[1]);
            text(ab, "fullnameText", e[2]);
            click(ab, "okButton");
            // Waiting for the list to reach 1 and then 2 entries keeps the next New click from
            // racing the save of the previous entry.
            until(() -> ((List) get(ab, "mainList")).getItemCount() == (e[0].equals("ann") ? 1 : 2));
        }
        Path file = sys.resolve("MailData/alice/Work.AddressBook.html");
        pick(ab, "mainList", 0);
        text(ab, "orgText", "Example");
        click(ab, "okButton");
        until(() -> read(file).contains("<TD>Example</TD>"));
        pick(ab, "mainList", 1);
        click(ab, "deleteButton");
        // Deleting bob is checked only once the file is whole again, because dropped also requires
        // the closing tags.
        until(() -> dropped(file, "bob@example.com"));
        assertTrue(read(file).contains("<TD><B>ann</B></TD>\n<TD>ann@example.com</TD>\n<TD>Ann Lee</TD>"));
        click(ab, "IDM_FILE_EXIT");
        until(() -> !ab.isShowing());
        // Closing the window hands the book to the client, which records its relative path as the
        // last book.
        until(() -> client.addrbook != null);
        assertEquals("Work", client.addrbook.getName());
        assertTrue(read(sys.resolve("MailData/alice/Account.Settings"))
            .contains("LastAddressBookFile=/MailData/alice/Work.AddressBook.html"));
    }

    @Test
    void groupsWithMembersDeletedAndComposedTo() throws Exception {
        client = start(sys, book(sys));
        AddrBook ab = openBook();
        click(ab, "IDM_GOTO");
        // IDM_GOTO switches to the group view, whose nickname list must show the book's two
        // entries before any group is built.
        until(() -> ((List) get(ab, "nicklist")).getItemCount() == 2);
        for (String[] g : new String[][] {{"duo", "A Duo", "0"}, {"team", "The Team", "01"}}) {
            click(ab, "groupNewButton");
            text(ab, "nickgroupText", g[0]);
            text(ab, "namegroupText", g[1]);
            List nicks = get(ab, "nicklist");
            // Each digit of g[2] is a nickname row: "0" picks ann, "01" picks ann and bob.
            onEdt(() -> { for (char c : g[2].toCharArray()) nicks.select(c - '0'); });
            click(ab, "groupAddButton");
            click(ab, "groupOkButton");
            until(() -> read(sys.resolve("Friends.AddressBook.html")).contains("[" + g[0] + "]"));
        }
        // Group members are written in upper case under the group's name and bracketed nickname.
        assertTrue(read(sys.resolve("Friends.AddressBook.html")).contains("<P><B>The Team</B> [team] \n<UL>\n<LI>ANN\n<LI>BOB\n</UL>"));
        // Looking up the group nickname expands it to every member's address.
        AddressNickname nick = AddressBook.lookupNickname(client, client.addrbook, "team");
        assertTrue(nick.name.contains("ann@example.com") && nick.name.contains("bob@example.com"), nick.name);

        // deleting a group loads the group that takes its row, not an address
        pick(ab, "mainList", 0);
        click(ab, "groupDelButton");
        until(() -> dropped(sys.resolve("Friends.AddressBook.html"), "[duo]"));
        until(() -> "team".equals(((java.awt.TextField) get(ab, "nickgroupText")).getText())
            && ((List) get(ab, "glist")).getItemCount() == 2);   // the name is set before the members are listed

        click(ab, "toButton");
        Compose compose = await(Compose.class);
        until(() -> compose.toField.getText().contains("bob@example.com"));
        // Every group member goes into the To field, each with its own "To: " prefix and joined by
        // commas.
        assertEquals("To: Ann Lee <ann@example.com>,To: Bob Stone <bob@example.com>", compose.toField.getText());
    }

    @Test
    void groupNicknameFindsItsOwnGroupAfterTheGroupsAreSorted() throws Exception {
        String settings = book(sys);
        Path f = sys.resolve("Friends.AddressBook.html");
        // The groups are written out of order, team before duo, so loading must sort them; the
        // wait below checks "A Duo" is first.
        Files.writeString(f, read(f).replace("</BODY>", "<P><B>The Team</B> [team] \n<UL>\n<LI>ANN\n</UL>\n"
            + "<P><B>A Duo</B> [duo] \n<UL>\n<LI>BOB\n</UL>\n</BODY>"));
        client = start(sys, settings);
        AddrBook ab = openBook();
        click(ab, "IDM_GOTO");
        until(() -> ((List) get(ab, "mainList")).getItemCount() == 2 && "A Duo".equals(((List) get(ab, "mainList")).getItem(0)));
        // team must expand only to ann. Finding bob instead would mean the lookup used the group's
        // position before sorting.
        AddressNickname team = AddressBook.lookupNickname(client, client.addrbook, "team");
        assertTrue(team.name.contains("ann@example.com") && !team.name.contains("bob@example.com"), team.name);
    }

    @Test
    void bookSettingsGiveTheBookNicknameAndDomain() throws Exception {
        client = start(sys, book(sys));
        AddrBook ab = openBook();
        click(ab, "IDM_FILE_SETTINGS");
        AddrBookSettings set = await(AddrBookSettings.class);
        text(set, "booknickText", "friends");
        text(set, "domainText", "@example.com");
        click(set, "okButton");
        until(() -> read(sys.resolve("Friends.AddressBook.html")).contains("<P><B>DOMAIN:</B> @example.com"));
        assertTrue(read(sys.resolve("Friends.AddressBook.html")).contains("<P><B>NICKNAME:</B> friends"));
        // The book nickname is looked up in upper case, and it still finds every address in the
        // book.
        AddressNickname all = AddressBook.lookupNickname(client, client.addrbook, "FRIENDS");
        assertTrue(all.name.contains("ann@example.com") && all.name.contains("bob@example.com"), all.name);
    }

    @Test
    void messageAddressesGoIntoTheCurrentBook() throws Exception {
        client = start(sys, book(sys));
        // The client's message list must show its one message before it is selected.
        until(() -> client.notelist.countItems() == 1);
        onEdt(() -> client.notelist.select(0));
        click(client, "IDM_NOTE_ADDRADD");
        AddToAddrBook add = await(AddToAddrBook.class);
        List list = get(add, "list");
        // Row 2 is Carol, listed with the header she came from; picking her opens AddAddress
        // filled from that address.
        assertEquals("Carol Day <carol@example.org> [cc]", list.getItem(2));
        onEdt(() -> list.select(2));
        click(add, "okButton");
        AddAddress one = await(AddAddress.class);
        assertEquals("carol@example.org", ((java.awt.TextField) get(one, "addrField")).getText());
        assertEquals("Carol Day", ((java.awt.TextField) get(one, "nameField")).getText());
        text(one, "nickField", "carol");
        click(one, "okButton");
        until(() -> read(sys.resolve("Friends.AddressBook.html")).contains("<TD><B>carol</B></TD>\n<TD>carol@example.org</TD>\n<TD>Carol Day</TD>"));
        // The new row is added to the book without losing the rows already there.
        assertTrue(read(sys.resolve("Friends.AddressBook.html")).contains("<TD><B>ann</B></TD>"));
    }

    @Test
    void lastBookOutsideTheSystemFolderIsOpenedAtRestart() throws Exception {
        // The setting holds an absolute path, not the slash-relative form that book returns, and
        // the client must open that file at start.
        Path elsewhere = Files.createTempDirectory(sys, "elsewhere");
        book(elsewhere);
        client = start(sys, "AddressBook<~>LastAddressBookFile="
            + elsewhere.resolve("Friends.AddressBook.html") + "\n");
        assertNotNull(client.addrbook);
        assertEquals(elsewhere.resolve("Friends.AddressBook.html").toString(), client.addrbook.getFileName());
        assertEquals(2, client.addrbook.addressSize());
    }

    /** The book is rewritten in place: true once it is whole again and no longer holds text. */
    static boolean dropped(Path p, String text) {
        // The closing tags must be present, so a file caught halfway through a rewrite does not
        // count as having dropped the text.
        String t = read(p);
        return t.endsWith("</BODY></HTML>\n") && !t.contains(text);
    }

    static String read(Path p) {
        // Returns an empty string for a missing or unreadable file, so polling keeps going instead
        // of throwing.
        try { return Files.exists(p) ? Files.readString(p) : ""; } catch (Exception e) { return ""; }
    }
}
