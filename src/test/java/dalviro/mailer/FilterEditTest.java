package dalviro.mailer;

import static dalviro.mailer.FiltersTestSupport.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.List;
import java.nio.file.Files;
import java.nio.file.Path;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Tools > Mail filters: define, edit, reorder, delete; Save writes filters.dat. */
class FilterEditTest {
    @TempDir Path sys;

    @Test
    void defineEditReorderDeleteAndSave() throws Exception {
        jstreet client = start(sys);
        Path dat = sys.resolve("MailData/alice/filters.dat");
        Files.writeString(dat,
            "Old;true;reg;186;;;0;;;0;;;0;;;131;101;bob;true;;0;0;;false;\n"
            + "Gone;false;reg;185;;;0;;;0;;;0;;;137;102;;true;;0;0;;false;\n");
        try {
            press(client, get(client, "IDM_TOOL_FILTERS"));
            FilterEditDialog edit = await(FilterEditDialog.class);
            List list = (List) get(edit, "filtersListBox");
            assertEquals(2, list.getItemCount());

            // delete "Gone"
            onEdt(() -> list.select(1));
            onEdt(() -> edit.actionPerformed(
                new java.awt.event.ActionEvent(get0(edit, "deleteButton"), 0, "")));

            // define "Spam": Subject contains "win" OR Body contains "prize" -> Delete Message
            press(edit, get(edit, "newButton"));
            FilterNewDialog nd = await(FilterNewDialog.class);
            onEdt(() -> nd.newFilterField.setText("Spam"));
            press(nd, nd.nextButton);
            FilterSettingsFrame fs = await(FilterSettingsFrame.class);
            onEdt(() -> {
                fs.rSourceChoice1.select("Subject");
                fs.rArgChoice1.select("contains");
                fs.rStrField1.setText("win");
                fs.rConjunctionChoice.select("OR");
                fs.rSourceChoice2.select("Body");
                fs.rArgChoice2.select("contains");
                fs.rStrField2.setText("prize");
                fs.xRespChoice1.select("Delete Message");
            });
            press(fs, fs.okButton);
            waitFor(() -> list.getItemCount() == 2 && !fs.isShowing());

            // move "Spam" up, then edit "Old" (now second) through Details
            onEdt(() -> list.select(1));
            onEdt(() -> edit.actionPerformed(
                new java.awt.event.ActionEvent(get0(edit, "upButton"), 0, "")));
            onEdt(() -> list.select(1));
            press(edit, get(edit, "detailButton"));
            FilterSettingsFrame det = await(FilterSettingsFrame.class);
            onEdt(() -> det.xFilterName.setText("From Bob"));
            press(det, det.okButton);
            waitFor(() -> list.getItem(1).contains("From Bob"));

            press(edit, get(edit, "saveButton"));
            waitFor(() -> !edit.isShowing());
            assertEquals(
                "Spam;true;reg;186;;;0;;;0;;;0;;;131;105;win;true;OR;131;106;prize;true;\n"
                + "From Bob;true;reg;186;;;0;;;0;;;0;;;131;101;bob;true;;0;0;;false;\n",
                Files.readString(dat));
        } finally {
            close(client);
        }
    }

    @Test
    void aSemicolonInAValueIsSavedSoTheFileReadsBack() throws Exception {
        Path dat = sys.resolve("filters.dat");
        Files.writeString(dat, "Semi;true;reg;186;;;0;;;0;;;0;;;131;105;x;true;OR;131;106;y;false;\n");
        Filter file = new Filter();
        Filter f = (Filter) file.readFilters(dat.toString()).elementAt(0);
        f.regFilterTestValue1 = "a;b";
        f.regFilterTestValue2 = "c;";
        f.name = "Semi; two";
        f.resultArgs2[0] = "a@x; b@y";
        java.util.Vector<Filter> all = new java.util.Vector<>(java.util.List.of(f));
        file.writeFilters(all);
        Filter back = (Filter) file.readFilters(dat.toString()).elementAt(0);
        assertEquals("Semi, two|186|a@x, b@y", back.name + "|" + back.result[0] + "|" + back.resultArgs2[0]);
        assertEquals("a,b|true|OR|106|c,|false", back.regFilterTestValue1 + "|" + back.regFilterIgnoreCase1 + "|"
            + back.regFilterAndOr + "|" + back.regFilterField2 + "|" + back.regFilterTestValue2 + "|" + back.regFilterIgnoreCase2);
    }

    private static Object get0(Object o, String name) {
        try { return get(o, name); } catch (Exception e) { throw new AssertionError(e); }
    }
}
