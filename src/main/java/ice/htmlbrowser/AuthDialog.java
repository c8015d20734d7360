/*
 * Login prompt for HTTP authentication. It builds its contents, places itself near the owner frame
 * and shows itself from inside the constructor. OK copies the name and password from the panel.
 * Cancel sets both to null. Both actions dispose the dialog. Callers read getName and getPassword
 * once the dialog has closed.
 */
package ice.htmlbrowser;

import java.awt.Frame;
import java.awt.Label;
import java.awt.Point;

/**
 * Dialog that asks for username/password for the webserver. Used for HTTP
 * authentication.
 */
class AuthDialog extends OKDialog
{
    private String realm;
    private Frame frameHandle;
    private AuthDialogPanel adp;
    // WWW Authenticate
    private transient String name, passwd;

    public AuthDialog(Frame f, String realm)
    {
        super(f, "Login Required", true);
        frameHandle = f;
        this.realm = realm; // realm to authenticate for

        add("North", new Label("Logon to " + realm, Label.CENTER));
        add("Center", adp = new AuthDialogPanel(this));
        pack();
        Point loc = f.getLocation();	// place the dialog near the frame's top-left corner
        setLocation(loc.x + 10, loc.y + 45);
        // show comes last, so the dialog is already packed and placed before it appears.
        show();
    }

    public String getName()
    {
        return name;
    }

    public String getPassword()
    {
        return passwd;
    }

    public void okSelected()
    {
        // The text is read from the panel before dispose.
        name = adp.getName();
        passwd = adp.getPasswd();
        dispose();
    }

    public void applySelected()
    {
    }

    public void cancelSelected()
    {
        // Null, rather than empty text, lets a caller tell a cancel apart from blank input.
        name = null;
        passwd = null;
        dispose();
    }
}
