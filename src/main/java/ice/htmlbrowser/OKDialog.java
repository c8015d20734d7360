/*
 * Abstract AWT dialog that turns clicks on its OK, Apply and Cancel buttons into a status code
 * plus a subclass callback. Each setXButton call stamps the button with the matching command
 * string and registers the given listener. When that listener is the dialog itself, clicks reach
 * actionPerformed, which compares the command against the three command fields.
 */
package ice.htmlbrowser;

import java.awt.Button;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

abstract class OKDialog extends Dialog implements ActionListener {
    public static final int NONE = 1000;
    public static final int OK = 1001;
    public static final int APPLY = 1002;
    public static final int CANCEL = 1003;

    public OKDialog(Frame parent, String title, boolean modal) {
        super(parent, title, modal);
    }

    /**
     * The status is stored before the hook runs, so okSelected, applySelected and cancelSelected
     * can read getStatus. Any other command only sets NONE and calls no hook.
     */
    public void actionPerformed(ActionEvent e) {
        String act = e.getActionCommand();

        if (act.equals(okAction)) {
            setStatus(OK);
            okSelected();
        } else if (act.equals(applyAction)) {
            setStatus(APPLY);
            applySelected();
        } else if (act.equals(cancelAction)) {
            setStatus(CANCEL);
            cancelSelected();
        } else {
            setStatus(NONE);
        }
    }

    /**
     * Returns 0, which matches none of the constants, until an action has arrived.
     */
    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }


    public abstract void okSelected();

    public abstract void cancelSelected();

    public abstract void applySelected();


    /**
     * Matching is done by these strings, so changing one only affects buttons registered after the
     * change.
     */
    public String okAction = "ice.htmlbrowser.OKDialog.OK";
    public String applyAction = "ice.htmlbrowser.OKDialog.APPLY";
    public String cancelAction = "ice.htmlbrowser.OKDialog.CANCEL";


    public void setOKButton(Button button, ActionListener listener) {
        okButton = button;
        button.setActionCommand(okAction);
        button.addActionListener(listener);
    }

    public void setAPPLYButton(Button button, ActionListener listener) {
        applyButton = button;
        button.setActionCommand(applyAction);
        button.addActionListener(listener);
    }

    public void setCANCELButton(Button button, ActionListener listener) {
        cancelButton = button;
        button.setActionCommand(cancelAction);
        button.addActionListener(listener);
    }

    private int status;

    private Button okButton;
    private Button applyButton;
    private Button cancelButton;
}
