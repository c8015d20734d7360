/*
 * A button box that listens to its own clicks and, on each click, asks its form to restore every
 * entry to the default given in the HTML.
 */
package ice.htmlbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Reset button to reset the form to the values specified in HTML code.
 */
class BoxInputReset 
    extends BoxInputButton
    implements ActionListener
{
    BoxInputReset(DocContainer doc,
	FormInfo form,String name, String value)
    {
	super(doc, form, name, value);
	button.addActionListener(this);
    }

    public void actionPerformed(ActionEvent evt) {
	form.reset();
    }
}
