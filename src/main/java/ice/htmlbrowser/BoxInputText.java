/*
 * A one-value form entry backed by an AWT TextField that the document container hosts for this
 * box. layout sizes the box to the field's preferred size, getValue reads the live text, and reset
 * puts the default text back.
 */
package ice.htmlbrowser;

import java.awt.Dimension;
import java.awt.TextField;

/**
 * Text input field
 */
class BoxInputText extends Box implements FormEntry {


    protected FormInfo form;
    protected TextField textField;

    private String name;
    private String defaultValue;
    private int visLength;
    private int maxLength;

    BoxInputText(DocContainer doc,
	FormInfo form, String name,
	String defValue, int visLength, int maxLength)
    {
	super(doc);
	this.form = form;
	this.name = name;
	this.defaultValue = defValue;
	// A non-positive visible width falls back to the default value's length, or 1 when there is
	// none; e.g. width 0 with default "abc" gives 3.
	if(visLength < 1) {
	    if(defValue != null)
		visLength = defValue.length();
	    else
		visLength = 1;
	}
	this.visLength = visLength;
	// maxLength is raised to at least the visible width; e.g. width 20 with max 5 stores 20.
	if(maxLength < visLength)
	    maxLength = visLength;
	this.maxLength = maxLength;

	textField = new TextField(this.defaultValue,this.visLength);
	doc.setAWTComponent(this,textField);
    }

    void layout(int maxWidth, boolean clean_line) {

	Dimension dims = textField.getPreferredSize();
	resize(dims.width, dims.height);
	textField.setSize(dims.width, dims.height);
    }


    int getBaseLine() {
	// The baseline sits 4 pixels above the bottom edge of the box.
	return height - 4;
    }

    //FormEntry interface

    public int getNumValues() {
	return 1;
    }

    public String getName(int val_no) {
	return name;
    }

    public String getValue(int val_no) {
	return textField.getText();
    }

    public void reset() {
	textField.setText(defaultValue);
    }


}
