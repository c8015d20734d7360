/*
 * Tests the address book's import of comma- and tab-delimited files. importFile starts the client
 * with a seeded book, goes through Address Book, Import and the file dialog, then maps each parsed
 * column to a field type. Each test then presses Import One, Skip, Import All or Cancel. Results
 * are checked in the importer's column texts and record label, and in the HTML of the Friends book
 * written to disk.
 */
package dalviro.mailer;

import static dalviro.mailer.AddrBookTestSupport.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Checkbox;
import java.awt.Choice;
import java.awt.FileDialog;
import java.awt.Label;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Vector;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Address book > Import of delimited files, with the column mapping dialog. */
class ImportAddressBookTest {
    /**
     * A fresh temporary system folder for each test; the import file and the Friends book are both
     * written into it.
     */
    @TempDir Path sys;
    jstreet client;

    @AfterEach
    void close() throws Exception {
        // Disposes the windows the test left open, so the next test starts without them.
        disposeAll();
    }

    /** Opens the current book, presses Import, picks the file and maps the columns. */
    ImportAddressBook importFile(String name, String content, int... types) throws Exception {
        client = start(sys, AddrBookTest.book(sys));
        Files.writeString(sys.resolve(name), content);
        click(client, "IDM_TOOL_ADDRBOOK");
        AddrBook ab = await(AddrBook.class);
        click(ab, "IDM_FILE_IMPORT");
        FileDialog fd = await(FileDialog.class);
        // Setting the directory and file, then hiding the dialog, ends the modal file dialog with
        // that choice; the importer dialog appears after that.
        onEdt(() -> { fd.setDirectory(sys.toString()); fd.setFile(name); fd.setVisible(false); });
        ImportAddressBook imp = await(ImportAddressBook.class);
        Vector<?> cols = get(imp, "importVector");
        // The importer must have split the record into exactly as many columns as types were
        // given.
        assertEquals(types.length, cols.size());
        for (int i = 0; i < types.length; i++) {
            // Each column's Choice is selected by index, so the ImportColumn constants serve as
            // indices into it.
            Choice choice = get(cols.elementAt(i), "choice");
            int type = types[i];
            // types[i] is copied to a local because the lambda cannot capture the changing loop
            // index.
            onEdt(() -> choice.select(type));
        }
        return imp;
    }

    static String column(ImportAddressBook imp, int i) throws Exception {
        // Returns the text of the i-th column for the record currently shown.
        return ((ImportColumn) ((Vector<?>) get(imp, "importVector")).elementAt(i)).getText();
    }

    String book() {
        return AddrBookTest.read(sys.resolve("Friends.AddressBook.html"));
    }

    @Test
    void commaFileWithEmptyFieldsImportsAllIntoMappedFields() throws Exception {
        ImportAddressBook imp = importFile("people.csv",
            "Gina,Hall,gina@example.net,,\"Acme, Inc.\"\nHank,,hank@example.net,555 0199,\n",
            ImportColumn.FIRSTNAME, ImportColumn.LASTNAME, ImportColumn.EMAIL, ImportColumn.TELEPHONE,
            ImportColumn.COMPANY);
        // The empty fourth CSV field stays an empty column, and the quoted fifth field keeps its
        // comma.
        assertEquals("", column(imp, 3));
        assertEquals("Acme, Inc.", column(imp, 4));
        // With checkGen on, the rows checked below expect Gina's nickname GinaH with no prompt.
        // Any reflection error here is ignored.
        onEdt(() -> { try { ((Checkbox) get(imp, "checkGen")).setState(true); } catch (Exception e) { } });
        click(imp, "okButton");
        // Waits for the last record, Hank, to reach the book, so both rows are written before they
        // are checked.
        until(() -> !imp.isShowing() && book().contains("hank@example.net"));
        String book = book();
        assertTrue(book.contains("<TD><B>GinaH</B></TD>\n<TD>gina@example.net</TD>\n<TD>Gina Hall</TD>\n"
            + "<TD></TD>\n<TD></TD>\n<TD></TD>\n<TD></TD>\n<TD></TD>\n<TD>Acme, Inc.</TD>\n<TD></TD>\n<TD></TD>\n"), book);
        // Hank has no last name, so his full name keeps a trailing space, 'Hank '. His telephone
        // lands in the eleventh cell of the row, two after the ninth cell where Gina's company
        // sits.
        assertTrue(book.contains("<TD>hank@example.net</TD>\n<TD>Hank </TD>\n<TD></TD>\n<TD></TD>\n<TD></TD>\n"
            + "<TD></TD>\n<TD></TD>\n<TD></TD>\n<TD></TD>\n<TD>555 0199</TD>\n"), book);
    }

    @Test
    void tabFileImportsOneRecordSkipsOneAndPromptsForANickname() throws Exception {
        // The blank second line is not a record: the label later reads 'Record [3] of [3]'.
        ImportAddressBook imp = importFile("people.txt",
            "Ivy\tJones\t\tivy@example.net\n\nJay\t\tJay Co\tjay@example.net\nKim\tPark\tKP\tkim@example.net\n",
            ImportColumn.FIRSTNAME, ImportColumn.LASTNAME, ImportColumn.COMPANY, ImportColumn.EMAIL);
        // Ivy's empty company field stays an empty column.
        assertEquals("", column(imp, 2));
        assertEquals("ivy@example.net", column(imp, 3));
        click(imp, "oneButton");                          // no nickname: the default mode prompts
        GetNickname nick = await(GetNickname.class);
        text(nick, "nickField", "ivy");
        click(nick, "okButton");
        // The prompted nickname ivy is written with Ivy's email and 'Ivy Jones' as the full name.
        until(() -> book().contains("<TD><B>ivy</B></TD>\n<TD>ivy@example.net</TD>\n<TD>Ivy Jones</TD>"));
        // Import One has finished once the next record, Jay, is shown and oneThread is cleared;
        // Skip is pressed only after that.
        until(() -> "Jay Co".equals(column(imp, 2)) && imp.oneThread == null);
        click(imp, "skipButton");
        until(() -> "Kim".equals(column(imp, 0))
            && "Record [3] of [3]".equals(((Label) get(imp, "textLabel")).getText()));
        click(imp, "cancelButton");
        until(() -> !imp.isShowing());
        // Cancel closes the importer without writing the skipped record Jay or the shown one, Kim.
        assertFalse(book().contains("jay@example.net") || book().contains("kim@example.net"));
    }

    @Test
    void stopImportingEndsImportAll() throws Exception {
        // Three records, all with example.net addresses, mapped to full name and email only.
        ImportAddressBook imp = importFile("people.txt",
            "Ivy\tivy@example.net\nJay\tjay@example.net\nKim\tkim@example.net\n",
            ImportColumn.FULLNAME, ImportColumn.EMAIL);
        // checkPrompt makes Import All ask for a nickname at every record.
        onEdt(() -> { try { ((Checkbox) get(imp, "checkPrompt")).setState(true); } catch (Exception e) { } });
        click(imp, "okButton");
        GetNickname nick = await(GetNickname.class);       // Import All waits on the first prompt
        until(ComposeTestSupport::modalLoopsEntered);     // its loop runs on the EDT before Close is pressed
        click(imp, "cancelButton");
        // Confirming the stop dialog closes the importer while the nickname prompt is still open.
        button(awaitMessage("Stop importing addresses?"), "Yes");
        until(() -> !imp.isShowing());
        text(nick, "nickField", "ivy");
        // Answering the stale prompt afterwards must not write the record. The import thread ends
        // with the label still on record 1 and no example.net address in the book.
        click(nick, "okButton");
        until(() -> imp.allThread == null);
        assertEquals("Record [1] of [3]", ((Label) get(imp, "textLabel")).getText());
        assertFalse(book().contains("example.net"));
    }
}
