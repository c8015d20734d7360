/*
 * A form select entry backed by an AWT List when more than one row is to be visible, and by a
 * Choice drop-down otherwise. For each option the parser first calls addOption with its value and
 * selected flag, then addOptionText with its label. A value list kept in parallel with the
 * component's items maps the selected index back to the value that is submitted.
 */
package ice.htmlbrowser;

import java.awt.Choice;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.List;
import java.util.Vector;

class BoxSelect extends Box implements FormEntry {


    BoxSelect(DocContainer doc, 
	      FormInfo form,
	      String name,
	      int size,
	      boolean multiple_size)
    {
	super(doc);
	this.form = form;
	this.name = name;
	// With size above 1 a scrolling list is shown, and multiple_size allows several items to be
	// selected in it.
	if(size > 1)
		this.comp = new List(size,multiple_size);
	else
		this.comp = new Choice();
	doc.setAWTComponent(this,this.comp);
    }

    void addOption(String value, boolean selected) {
	curOptionValue = value;
	curSelected = selected;
    }

    void addOptionText(String text) {
	// An option without an explicit value submits its label text.
	if(curOptionValue == null)
	    curOptionValue = text;

	optionValues.addElement(curOptionValue);
	// If several options are marked selected, the last one marked becomes the default used by
	// reset.
	if(curSelected)
	    defaultSelected = optionValues.size() - 1;
	    
	curOptionValue = null;
	curSelected = false;
	if(comp instanceof List) {
	    ((List)comp).add(text);
	    // The default is selected as soon as the item at its index has been added. Because
	    // defaultSelected starts at 0, the first option is selected when none is marked.
	    if(((List)comp).getItemCount() == defaultSelected + 1) {
		for(int i = 0; i < defaultSelected; i++)
		    ((List)comp).deselect(i);
		((List)comp).select(defaultSelected);
	    }
	} else if(comp instanceof Choice) {
	    ((Choice)comp).add(text);
	    if(((Choice)comp).getItemCount() == defaultSelected + 1)
		((Choice)comp).select(defaultSelected);
	}
    }

    void finishSelect() {
    }


    void layout(int maxWidth, boolean clean_line) {
	Dimension dims = this.comp.getPreferredSize();
	resize(dims.width, dims.height);
	this.comp.setSize(dims.width, dims.height);
    }

    int getBaseLine() {
	return height - 4;
    }

    // FormEntry interface

    public int getNumValues() {
	return 1;
    }

    public String getName(int val_no) {
	return name;
    }

    /**
     * List.getSelectedIndex returns -1 when nothing is selected, or when more than one item is; in
     * either case getValue returns null.
     */
    public String getValue(int val_no) {
	int selected = -1;
	if(comp instanceof List)
	    selected = ((List)comp).getSelectedIndex();
	else if(comp instanceof Choice)
	    selected = ((Choice)comp).getSelectedIndex();
	if(selected < 0 || selected >= optionValues.size())
	    return null;
	return (String)optionValues.elementAt(selected);
    }

    /**
     * Restores the default selection. In a multiple-select list, items that are already selected
     * are deselected first.
     */
    public void reset() {
	if(comp instanceof List) {
	    int[] sel = ((List)comp).getSelectedIndexes();
	    for(int i = 0; i < sel.length; i++)
		((List)comp).deselect(sel[i]);
	    ((List)comp).select(this.defaultSelected);
	} else if(comp instanceof Choice)
	    ((Choice)comp).select(this.defaultSelected);
    }

    
    /**
     * Value and flag of the option whose label has not arrived yet; both are cleared after each
     * addOptionText.
     */
    private String curOptionValue = null;
    private boolean curSelected = false;
    private int defaultSelected = 0;
    private Vector optionValues = new Vector();
    private Thread addItemsThread;
    private Queue optionItems = new Queue();
    
    protected FormInfo form;
    private Component comp;
    private String name;

}
