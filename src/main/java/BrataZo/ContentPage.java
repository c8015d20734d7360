/*
 * Leaf node in the same outline, parsed from a list-item line much as ContentItem parses one. Here
 * the '=' after "href" is found with indexOf, and the text is kept as it is when there is none.
 * The index loader also builds these nodes only to read their label and url.
 */
package BrataZo;

import jclass.bwt.JCOutlinerNode;

public class ContentPage extends JCOutlinerNode
{
    private String label;
    private String url;
		
	ContentPage(String line)
	{
		super(line);
		init(line);
	}
	
	/**
	 * copyNode uses this to turn a childless folder into a leaf under parent, carrying over its
	 * label and url.
	 */
	ContentPage(ContentItem item, ContentItem parent)
	{
		super(item.getLabel(), parent);
		label = new String((String)(item.getLabel()));
		url = new String(item.getUrl());
		setLabel(label);
	}
	
	
	private void init(String line)
	{
		parseLine(line);
		setLabel(label);
	}


	public void setUrl(String url)
	{
		this.url = new String(url);
	}
	
	
	public String getUrl()
	{
		return url;
	}
	

	
	public void parseLine(String text)
	{
	    String chk = new String(text.toLowerCase());
	    int spot = chk.indexOf("href");
	    if (spot >= 0 )
	    {
		    text = new String(text.substring(spot+4));
		    spot = text.indexOf("=");
		    if (spot >= 0)
		    	text = new String(text.substring(spot+1));
		    spot = text.indexOf('>');
		    if (spot >= 0)
		    {
		    	// Quotes around the target become spaces, and trim then removes them along with
		    	// any padding.
		    	url = new String(text.substring(0, spot).replace('\'',  ' ').replace('"', ' ').trim());
		    	label = new String(text.substring(spot+1));
	    	    chk = new String(label.toLowerCase());
	    	    spot = chk.indexOf("</");
	    	    if (spot >= 0)
	    	    	label = new String(label.substring(0, spot));
		    	label = new String(label.trim());
		    }
		    else
		    {
		    	label = new String(text);
		    	url = new String(label);
		    }
	    }
	    else
	    {
	    	label = new String(text);
	    	url = new String(label);
	    }
	}

}
