/*
 * A text input box whose AWT field shows every typed character as an asterisk instead of the text
 * itself.
 */
package ice.htmlbrowser;

/**
 * Password input field
 */
class BoxInputPassword extends BoxInputText {

    BoxInputPassword(DocContainer doc,
	FormInfo form, String name,
	String defValue, int visWidth, int maxLength)
    {
	super(doc, form, name, defValue, visWidth, maxLength);
	textField.setEchoChar('*');
    }
}
