/*
 * A submit button that listens to its own clicks and asks its form to submit.
 */
package ice.htmlbrowser;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Submit button to submit the form
 */

class BoxInputSubmit extends BoxInputButton 
			 implements ActionListener
{

    BoxInputSubmit(DocContainer doc,
	FormInfo form,String name, String value) 
    {
	super(doc, form, name, value);
	button.addActionListener(this);
	button.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    } 

    public void actionPerformed(ActionEvent evt) {
	// While this flag is set, which is only during the form.submit() call started by this button,
	// getValue reports the button's value; at any other time it returns null.
	pressed = true;
	form.submit();
	pressed = false;
    }

    public String getValue(int val_no) {
	if (! pressed)
	    return null;
	else
	    return super.getValue(val_no);
    }

    private boolean pressed = false;

}
