/*
 * Starts the client with WindowsTestSupport and checks the help window's contents tree and index,
 * page navigation including Backward, the about box's logo, and the main toolbar's hide, show and
 * customize steps. When an action opens a modal dialog, an Answer is set up first to find and work
 * that dialog, the action is triggered, and done waits for it to finish. The toolbar tests also
 * read the profile file the customizing writes, then start a second client on the same system
 * folder to see it read back.
 */
package dalviro.mailer;

import static dalviro.mailer.WindowsTestSupport.*;
import static org.junit.jupiter.api.Assertions.*;

import BrataZo.HelpWin;
import SolvaRex.InnoBar;
import jclass.bwt.JCOutliner;
import jclass.bwt.JCOutlinerFolderNode;
import java.awt.CheckboxMenuItem;
import java.awt.EventQueue;
import java.awt.List;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.ItemEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.nio.file.Files;
import java.nio.file.Path;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Help > Contents, Help > About and the main toolbar (Windows > Toolbar, customizing). */
class HelpToolbarAboutTest {
    @TempDir Path sys;

    @AfterEach
    void close() {
        dispose();
    }

    @Test
    void helpShowsContentsAndIndexFromDocOpensPagesAndGoesBack() throws Exception {
        jstreet c = start(sys);
        menu(c, "IDM_HELP_CONTENTS");
        BrataZo.BrataZo_2 help = (BrataZo.BrataZo_2) window("BrataZo_2", null);
        Object contents = get(help, "contents");
        JCOutliner tree = (JCOutliner) get(contents, "contentTree");
        // The contents tree has seven top-level chapters, and the index lists fourteen entries
        // beginning with Accounts.
        assertEquals(7, ((JCOutlinerFolderNode) tree.getRootNode()).getChildren().size());
        List index = (List) get(contents, "indexList");
        assertEquals("Accounts", index.getItem(0));
        assertEquals(14, index.getItemCount());

        HelpWin browser = (HelpWin) get(help, "browser");
        // Selecting row 0 and sending the contents panel an action whose source is the list opens
        // that entry's page, account.htm.
        index.select(0);
        ((java.awt.event.ActionListener) contents).actionPerformed(
            new ActionEvent(index, ActionEvent.ACTION_PERFORMED, ""));
        waitFor(() -> browser.getCurrentLocation().endsWith("/doc/account.htm"));
        help.loadUrl("windows.htm");
        waitFor(() -> browser.getCurrentLocation().endsWith("/doc/windows.htm"));
        // The Backward command returns the browser from windows.htm to the page shown before it.
        help.actionPerformed(new ActionEvent(help, ActionEvent.ACTION_PERFORMED, "Backward"));
        waitFor(() -> browser.getCurrentLocation().endsWith("/doc/account.htm"));
    }

    @Test
    void aboutBoxShowsTheLogo() throws Throwable {
        jstreet c = start(sys);
        // The about box is modal, so its checks are set up in the Answer before the menu opens it;
        // a space key release then closes it.
        Answer a = new Answer(() -> {
            AboutDialog about = (AboutDialog) window("AboutDialog", null);
            LogoCanvas logo = (LogoCanvas) get(about, "canvas");
            assertEquals(320, logo.getWidth());
            assertEquals(240, logo.getHeight());
            EventQueue.invokeLater(() -> about.keyReleased(
                new KeyEvent(about, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_SPACE, ' ')));
        });
        menu(c, "IDM_HELP_ABOUT");
        a.done();
    }

    /**
     * Flips the Windows > Toolbar checkbox and reports SELECTED or DESELECTED to match its new
     * state, as a user's click would.
     */
    private static void toggle(jstreet c) throws Exception {
        CheckboxMenuItem item = (CheckboxMenuItem) get(c, "IDM_WIN_TOOLBAR");
        item.setState(!item.getState());
        c.itemStateChanged(new ItemEvent(item, ItemEvent.ITEM_STATE_CHANGED, item,
            item.getState() ? ItemEvent.SELECTED : ItemEvent.DESELECTED));
    }

    @Test
    void toolbarHidesShowsAndItsCustomizingIsRestoredAtTheNextStart() throws Throwable {
        jstreet c = start(sys);
        InnoBar bar = (InnoBar) get(c, "toolbar");
        toggle(c);
        // Once hidden, the bar is no longer showing and isToolbarUp reports false.
        assertFalse(bar.isShowing());
        assertFalse(c.isToolbarUp());
        toggle(c);
        assertTrue(bar.isShowing());

        Answer a = new Answer(() -> {
            Window w = window("InnoBarCustomize", "Hide");
            find(w, List.class, null).select(4);          // Reply
            click(w, "Hide");
            click(w, "Close");
        });
        // a right-button release over the toolbar opens the customize dialog
        bar.dispatchEvent(new MouseEvent(bar, MouseEvent.MOUSE_RELEASED, 0, InputEvent.BUTTON3_MASK,
            40, 10, 1, true, MouseEvent.BUTTON3));
        a.done();
        assertTrue(bar.isButtonHidden(4));
        // The saved profile carries an entry for button 4, Reply, which the next start reads back.
        assertTrue(Files.readString(sys.resolve("MailData/alice/toolbar.profile"))
            .contains("BA: 4,false,true,Reply"));

        // The first client is disposed before a second one starts on the same system folder and
        // reads the saved profile.
        c.dispose();
        jstreet again = start(sys);
        assertTrue(((InnoBar) get(again, "toolbar")).isButtonHidden(4));
        // Only button 4 was hidden, so button 3 is still shown.
        assertFalse(((InnoBar) get(again, "toolbar")).isButtonHidden(3));
    }

    @Test
    void hideAfterRestoreDefaultsHidesNoButtonTheUserDidNotSelect() throws Throwable {
        jstreet c = start(sys);
        InnoBar bar = (InnoBar) get(c, "toolbar");
        Answer a = new Answer(() -> {
            Window w = window("InnoBarCustomize", "Hide");
            find(w, List.class, null).select(4);          // Reply
            click(w, "Restore Defaults");                  // rebuilds the list, nothing selected
            click(w, "Hide");
            click(w, "Close");
        });
        bar.dispatchEvent(new MouseEvent(bar, MouseEvent.MOUSE_RELEASED, 0, InputEvent.BUTTON3_MASK,
            40, 10, 1, true, MouseEvent.BUTTON3));
        a.done();
        // Every index below getInnoBarSize must still be shown, because Hide found no row selected
        // in the rebuilt list.
        for (int i = 0; i < bar.getInnoBarSize(); i++)
            assertFalse(bar.isButtonHidden(i), "button " + i);
    }
}
