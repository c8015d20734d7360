/*
 * Makes an image act as a form submit control that sends the click position along with its own
 * value.
 */
package ice.htmlbrowser;

class BoxInputImage extends BoxImage implements FormEntry
{
	protected FormInfo form;
	private String name;
	private String defaultValue;

	BoxInputImage(DocContainer d, FormInfo form, String name, String defaultValue, String imageSrc, int w, int h)
	{
		super(d, imageSrc, w, h);
		this.form = form;
		this.name = name;
		this.defaultValue = defaultValue;
	}

	// FormEntry
	public int getNumValues() 
	{
		if (click_x != -1) return 3;
		return 1;
	}

	public String getName(int idx) 
	{
		if (idx == 1) {
			return name != null ? name + ".x" : "x";
		} else if (idx == 2) {
			return name != null ? name + ".y" : "y";
		} else {
			return name;
		}
	}

	public String getValue(int idx) 
	{
		if (idx == 1) {
			return String.valueOf(click_x);
		} else if (idx == 2) {
			return String.valueOf(click_y);
		} else {
			return defaultValue;
		}
	}

	
	public void reset() 
	{
	}

	/**
	 * Records the click and submits the form while it is set, so during submit getNumValues
	 * reports three pairs. With name "go" and a click at (5,7), these are go, go.x=5 and go.y=7.
	 * Setting click_x back to -1 afterwards leaves only the default value for later submissions.
	 */
	Box mouseClicked(int x, int y)
	{
		click_x = x;
		click_y = y;
		form.submit();
		click_x = -1;
		return null;
	}

	Box mouseMoved(int x, int y)
	{
		return null;
	}


	transient int click_x = -1;
	transient int click_y;
}
