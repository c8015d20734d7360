/*
 * Grid of name and password fields with OK and Cancel buttons, handed to the owning dialog.
 * Pressing Enter in the password field sets the dialog's status and then calls okSelected.
 */
package ice.htmlbrowser;

import java.awt.Button;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextComponent;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AuthDialogPanel extends Panel implements ActionListener
{
    private OKDialog parent;
    TextField name, passwd;
    
    public AuthDialogPanel(OKDialog parent)
    {
        this.parent = parent;
        setLayout(new GridLayout(3, 2));
        add(new Label("Name     : ", Label.RIGHT));
        add(name = new TextField(10));
        add(new Label("Password : ", Label.RIGHT));
        add(passwd = new TextField(10));
        // The echo character hides the typed password.
        passwd.setEchoChar('\u00b7');
        passwd.addActionListener(this);
        Button b;
        add(b = new Button(" OK "));
        // The buttons are passed to the parent dialog, which handles their selection. This panel
        // does not listen to them.
        parent.setOKButton(b, parent);
        add(b = new Button("CANCEL"));
        parent.setCANCELButton(b, parent);
    }

    public String getName()
    {
        return name.getText();
    }
    
    public String getPasswd()
    {
        return passwd.getText();
    }
    
    public void actionPerformed(ActionEvent e)
    {
        // Only the password field has this listener, so the source is always a TextComponent.
        TextComponent tc = (TextComponent) e.getSource();
        tc.getText();
        if (tc == passwd) {
            // The status is set before okSelected. On an AuthDialog, okSelected reads the fields
            // and disposes the dialog.
            parent.setStatus (OKDialog.OK);
            parent.okSelected();
            return;
        }
    }
}
