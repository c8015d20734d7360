/*
 * Wraps an AWT checkbox as a form entry with a single name/value pair. The value is reported only
 * while the box is checked and is null otherwise. reset restores the initial checked state, and
 * layout sizes the box to the checkbox's preferred size.
 */
package ice.htmlbrowser;

import java.awt.Checkbox;
import java.awt.Dimension;

class BoxInputCheckbox extends Box implements FormEntry
{
	protected FormInfo form;
	protected Checkbox checkbox; 
	private String name;
	private String defaultValue;
	private boolean defaultState;

	BoxInputCheckbox(DocContainer d, FormInfo form, String name, String defaultValue, boolean defaultState)
	{
		super(d);
		this.form = form;
		this.name = name;
		this.defaultValue = defaultValue;
		this.defaultState = defaultState;
		checkbox = new Checkbox();
		checkbox.setState(defaultState);
		doc.setAWTComponent( this, checkbox);
	}


	void layout(int visWidth, boolean firstOnLine)
	{
		Dimension dim = checkbox.getPreferredSize();
		resize(dim.width, dim.height);
		checkbox.setSize(dim.width, dim.height);
	}


	int getBaseLine()
	{
		return height - 4;
	}

	// FormEntry
	public int getNumValues() 
	{
		return 1;
	}

	public String getName(int idx) 
	{
		return name;
	}

	public String getValue(int idx) 
	{
		// A null value marks an unchecked box, for the form to handle when collecting values.
		if (checkbox.getState()) return defaultValue;
		return null;
	}

	public void reset() 
	{
		checkbox.setState(defaultState);
	}
}
