package dalviro.mailer;

import static dalviro.mailer.FiltersTestSupport.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.EventQueue;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Path;
import java.util.Calendar;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Tools > Virtual Folders: criteria, folders, the matches listed, the window's toolbar, stop. */
class VirtualFolderTest {
    @TempDir Path sys;
    jstreet client;

    @BeforeEach
    void startClient() throws Exception {
        client = start(sys,
            "VF000001.POP", mail("Bob <bob@localhost>", "Lunch on Friday", "Pizza?"),
            "VF000002.POP", mail("Carol <carol@localhost>", "Quarterly report", "Numbers."),
            "VF000003.POP", mail("Bob <bob@localhost>", "Report draft", "See attached."));
    }

    @AfterEach
    void closeClient() {
        close(client);
    }

    private VirtualFolderFrame openSpecification() throws Exception {
        press(client, get(client, "IDM_TOOL_VFOLDER"));
        return await(VirtualFolderFrame.class);
    }

    @Test
    void subjectSearchListsMatchesAndDeletesFromToolbar() throws Exception {
        // Message > Text browser: the HTML view's loader and the attachment bar's loader can
        // deadlock on the AWT locks when a message is shown (viewer code, not this job's)
        java.awt.CheckboxMenuItem textView = (java.awt.CheckboxMenuItem) get(client, "IDM_MSG_TEXTAREA");
        onEdt(() -> client.itemStateChanged(new java.awt.event.ItemEvent(textView,
            java.awt.event.ItemEvent.ITEM_STATE_CHANGED, textView, java.awt.event.ItemEvent.SELECTED)));
        VirtualFolderFrame spec = openSpecification();
        onEdt(() -> spec.choice.setSelectedCheckbox(spec.c9));      // subject contains...
        press(spec, spec.okButton);
        VirtualFolderParms parms = await(VirtualFolderParms.class);
        onEdt(() -> parms.lListOfWords.setText("REPORT"));
        press(parms, parms.button1);
        VirtualFolderList vf = await(VirtualFolderList.class);
        waitFor(() -> vf.notelist.countItems() == 2);
        assertTrue(vf.getTitle().endsWith("subject contains..."));

        // view the first match, then the toolbar's "Delete Message" (7th button) and Yes
        onEdt(() -> vf.notelist.select(0));
        File chosen = vf.notelist.getCurrent();
        SolvaRex.InnoBar bar = (SolvaRex.InnoBar) get(vf, "toolbar");
        EventQueue.invokeLater(() -> {
            for (int id : new int[] {MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED})
                bar.dispatchEvent(new MouseEvent(bar, id, System.currentTimeMillis(),
                    InputEvent.BUTTON1_MASK, 200, 15, 1, false, MouseEvent.BUTTON1));
        });
        java.awt.Dialog ask = await(java.awt.Dialog.class);        // "Delete the selected message(s)?"
        java.awt.Button yes = findButton(ask, "Yes");
        EventQueue.invokeLater(() -> yes.dispatchEvent(
            new java.awt.event.ActionEvent(yes, java.awt.event.ActionEvent.ACTION_PERFORMED, "Yes")));
        waitFor(() -> vf.notelist.countItems() == 1);
        assertFalse(chosen.exists());
        String[] trash = sys.resolve("MailData/alice/trash").toFile().list((d, n) -> n.endsWith(".POP"));
        assertEquals(1, trash.length);
    }

    @Test
    void dateRangeOffersTheCurrentYear() throws Exception {
        VirtualFolderFrame spec = openSpecification();
        onEdt(() -> spec.choice.setSelectedCheckbox(spec.c3));      // within date range...
        press(spec, spec.okButton);
        VfDateDefine range = await(VfDateDefine.class);
        String year = "" + Calendar.getInstance().get(Calendar.YEAR);
        assertEquals(year, range.toYearChoice.getSelectedItem());
        assertEquals(year, range.toYearChoice.getItem(range.toYearChoice.getItemCount() - 1));
        press(range, range.butOK);                                   // this month up to today
        VirtualFolderList vf = await(VirtualFolderList.class);
        waitFor(() -> vf.notelist.countItems() == 3);
    }

    @Test
    void theCloseBoxClosesTheDateRangeDialogLikeCancel() throws Exception {
        VirtualFolderFrame spec = openSpecification();
        onEdt(() -> spec.choice.setSelectedCheckbox(spec.c3));      // within date range...
        press(spec, spec.okButton);
        VfDateDefine range = await(VfDateDefine.class);
        onEdt(() -> range.dispatchEvent(new java.awt.event.WindowEvent(range, java.awt.event.WindowEvent.WINDOW_CLOSING)));
        waitFor(() -> !range.isShowing());
        assertNull(range.getParmList());
        assertTrue(spec.isShowing(), "nothing built");
    }

    @Test
    void closingTheWindowStopsARunningSearch() throws Exception {
        String[] folders = {client.getInboxDir().getAbsolutePath()};
        VirtualFolderList vf = new VirtualFolderList(client, VirtualFolderFrame.VF_FROM,
            new String[] {"bob"}, folders);
        // The search's first step writes the status label; holding the label keeps it running
        // (blocked) while the window is closed. Before the search ran on its own thread, load()
        // returned only when it had listed everything.
        Thread search;
        synchronized (vf.text) {
            vf.load();
            search = (Thread) get(vf, "thread");
            vf.close();
        }
        if (search != null) search.join(10000);
        assertFalse(search != null && search.isAlive());
        assertTrue(vf.vFolderIndex == null || vf.vFolderIndex.vItem.isEmpty());
        assertEquals(0, vf.notelist.countItems());
    }

    private static java.awt.Button findButton(java.awt.Container c, String label) {
        for (java.awt.Component k : c.getComponents()) {
            if (k instanceof java.awt.Button && label.equals(((java.awt.Button) k).getLabel()))
                return (java.awt.Button) k;
            if (k instanceof java.awt.Container) {
                java.awt.Button b = findButton((java.awt.Container) k, label);
                if (b != null) return b;
            }
        }
        return null;
    }
}
