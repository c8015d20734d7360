/*
 * Wraps an AWT button as a form entry that always submits its name with its label text. The label
 * falls back to a single space when no value is given. Layout sizes the box to the button's
 * preferred size.
 */
package ice.htmlbrowser;

import java.awt.Button;
import java.awt.Dimension;

class BoxInputButton extends Box implements FormEntry 
{
	protected FormInfo form;
	protected Button button; 
	private String name;
	private String defaultValue;

	BoxInputButton(DocContainer d, FormInfo form, String name, String defaultValue)
	{
		super(d);
		this.form = form;
		this.name = name;
		if (defaultValue == null) defaultValue = " ";
		this.defaultValue = defaultValue;
		button = new Button(this.defaultValue);
		doc.setAWTComponent(this, button);
	}


	void layout(int visWidth, boolean firstOnLine)
	{
		Dimension dim = button.getPreferredSize();
		resize(dim.width, dim.height);
		button.setSize(dim.width, dim.height);
	}


	int getBaseLine()
	{
		// Places the baseline 4 pixels above the bottom of the box.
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
		return defaultValue;
	}

	public void reset() 
	{
	}
}
