/*
 * Checks each kind of filter rule by writing filters.dat, placing the fixed MESSAGE in the
 * client's collect folder and running FilterExecute on it as retrieval does. Every filter's action
 * sets colour 1, so a return code of "cc1" means a match. One client is started for the whole
 * class and closed at the end, and each run rewrites both files before executing. Most tests
 * gather the names of wrong cases into a list and assert it is empty, so one failure reports every
 * case that went wrong.
 */
package dalviro.mailer;

import static dalviro.mailer.FiltersTestSupport.*;
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The filter rules, each a filters.dat line run on one retrieved message; a match sets colour 1. */
class FilterRulesTest {
    @TempDir static Path sys;
    static jstreet client;

    /**
     * Carries Reply-To, Cc, Priority, Received and two body paragraphs so each field test has
     * something to find; the Date is built from TODAY.
     */
    static final String MESSAGE = "From: Bob <bob@example.com>\r\nReply-To: list@lists.example.org\r\n"
        + "To: alice@localhost\r\nCc: carol@localhost\r\nSubject: Weekly report\r\nPriority: urgent\r\n"
        + "Received: from mx.example.com by localhost\r\nX-Test: yes\r\nDate: " + TODAY + "\r\n\r\n"
        + "First paragraph has the prize.\r\n\r\nSecond paragraph says goodbye.\r\n";

    @BeforeAll
    static void startClient() throws Exception {
        client = start(sys);
    }

    @AfterAll
    static void closeClient() {
        close(client);
    }

    /** Runs the filters as retrieval does and tells which colour code the last match set. */
    static String run(String filters) throws Exception {
        Files.writeString(sys.resolve("MailData/alice/filters.dat"), filters);
        // mkdirs covers a collect folder that does not exist yet.
        File collect = client.getCollectDir();
        collect.mkdirs();
        Files.writeString(collect.toPath().resolve("RULE0001.POP"), MESSAGE);
        return new FilterExecute(client, collect.getPath(), "RULE0001.POP").getReturnCode();
    }

    static String reg(String test1, String andOr, String test2) {
        // Each test is four fields: test code, field code, text and ignore-case flag, with the
        // conjunction between the two tests. For example, reg("131;105;weekly;true", "", NONE)
        // yields "R;true;reg;189;1;;0;;;0;;;0;;;131;105;weekly;true;;0;0;;false;".
        return "R;true;reg;189;1;;0;;;0;;;0;;;" + test1 + ";" + andOr + ";" + test2 + ";\n";
    }

    static String list(int type, String words, int count) {
        // A word-list filter: the list type, the comma-joined words and the number of words
        // required.
        return "L;true;list;189;1;;0;;;0;;;0;;;" + type + ";" + words + ";" + count + ";\n";
    }

    private static void check(List<String> wrong, String name, String filters, boolean match) throws Exception {
        // Any return code other than "cc1" counts as no match.
        if (run(filters).equals("cc1") != match) wrong.add(name);
    }

    /**
     * An empty second test, used with an empty conjunction so only the first test decides.
     */
    private static final String NONE = "0;0;;false";

    @Test
    void eachFieldAndTest() throws Exception {
        List<String> wrong = new ArrayList<>();
        check(wrong, "from contains, ignore case", reg("131;101;BOB@EXAMPLE;true", "", NONE), true);
        check(wrong, "from contains, case kept", reg("131;101;BOB@EXAMPLE;false", "", NONE), false);
        check(wrong, "reply-to contains", reg("131;102;lists.example.org;true", "", NONE), true);
        // To holds only alice@localhost, so "does not contain bob" holds.
        check(wrong, "to does not contain", reg("132;103;bob;true", "", NONE), true);
        check(wrong, "cc exists", reg("137;104;;true", "", NONE), true);
        check(wrong, "subject contains", reg("131;105;weekly;true", "", NONE), true);
        check(wrong, "subject equals", reg("133;105;weekly report;true", "", NONE), true);
        check(wrong, "from starts with", reg("135;101;bob <;true", "", NONE), true);
        check(wrong, "to ends with", reg("136;103;@localhost;true", "", NONE), true);
        check(wrong, "priority contains", reg("131;107;urgent;true", "", NONE), true);
        check(wrong, "received contains", reg("131;108;mx.example.com;true", "", NONE), true);
        check(wrong, "headers contain", reg("131;109;mx.example.com;true", "", NONE), true);
        check(wrong, "body starts with", reg("135;106;first paragraph;true", "", NONE), true);
        check(wrong, "body ends with", reg("136;106;says goodbye.;true", "", NONE), true);
        check(wrong, "body does not equal", reg("134;106;other;true", "", NONE), true);
        check(wrong, "all text contains", reg("131;110;says goodbye;true", "", NONE), true);
        // Cc is present, so its "does not exist" test must fail.
        check(wrong, "missing header does not exist", reg("138;104;;true", "", NONE), false);
        assertEquals(List.of(), wrong);
    }

    @Test
    void andOrXorJoinTwoTests() throws Exception {
        // "report" appears in the subject "Weekly report" and "invoice" does not, which gives one
        // true and one false test to join.
        String yes = "131;105;report;true", no = "131;105;invoice;true";
        List<String> wrong = new ArrayList<>();
        check(wrong, "yes AND no", reg(yes, "AND", no), false);
        check(wrong, "yes AND yes", reg(yes, "AND", yes), true);
        check(wrong, "yes OR no", reg(yes, "OR", no), true);
        check(wrong, "no OR no", reg(no, "OR", no), false);
        check(wrong, "yes XOR yes", reg(yes, "XOR", yes), false);
        check(wrong, "no XOR yes", reg(no, "XOR", yes), true);
        assertEquals(List.of(), wrong);
    }

    @Test
    void wordListsAndCombinationCount() throws Exception {
        List<String> wrong = new ArrayList<>();
        // The body holds "prize" and "goodbye" but not "lottery", so two found words meet a count
        // of 2 and fall short of 3.
        check(wrong, "body has 2 of 3 words, 2 needed", list(151, "prize,goodbye,lottery", 2), true);
        check(wrong, "body has 2 of 3 words, 3 needed", list(151, "prize,goodbye,lottery", 3), false);
        check(wrong, "received domain", list(153, "spam.net,example.com", 0), true);
        check(wrong, "reply-to domain", list(154, "lists.example.org", 0), true);
        // Only the Cc header holds carol, so a match shows the user test reads Cc as well as To.
        check(wrong, "to/cc user", list(157, "carol", 0), true);
        // mallory appears in no header, so this must not match.
        check(wrong, "no header user", list(158, "mallory", 0), false);
        assertEquals(List.of(), wrong);
    }

    @Test
    void aBlankLineInTheWordListSkipsOnlyThatLine() throws Exception {
        // the dialog's word list "lottery", "", "prize" is saved as "lottery,,prize"
        assertEquals("cc1", run(list(151, "lottery,,prize", 1)));
    }

    @Test
    void laterFiltersSeeTheWholeMessage() throws Exception {
        // a body word list re-reads the body; the next filter's Body test must still see paragraph 1
        assertEquals("cc1", run(list(151, "lottery", 0) + reg("131;106;first paragraph;true", "", NONE)));
        // and its All Text test the headers
        assertEquals("cc1", run(list(151, "lottery", 0) + reg("131;110;weekly report;true", "", NONE)));
    }
}
