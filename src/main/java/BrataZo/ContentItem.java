/*
 * Folder node in a table-of-contents outline, built from one list-item line of HTML-like text.
 * parseLine takes the link target after "href=" and the link text before the closing tag, and init
 * then puts that text on the node as its label. firstChild and next are only stored and returned
 * here; nesting in the outline comes from the parent node passed to the constructor.
 */
package BrataZo;

import jclass.bwt.JCOutlinerFolderNode;

public class ContentItem extends JCOutlinerFolderNode
{
    private String label;
    private String url;
	private ContentItem	firstChild;
	private ContentItem	next;
	
	
	ContentItem(String line)
	{
		super(line);
		init(line);
	}
	
	
	ContentItem(String line, ContentItem node)
	{
		super(line, node);
		init(line);
	}
	
	
	/**
	 * Copies label and url from item into a new folder under node; item's url must be non-null
	 * because it goes through new String.
	 */
	ContentItem(ContentItem item, ContentItem node)
	{
		super(item.getLabel(), node);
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
	
	
	public void setFirstChild(ContentItem child)
	{
		firstChild = child;
	}
	
	
	public ContentItem getFirstChild()
	{
		return firstChild;
	}
	
	
	public void setNext(ContentItem next)
	{
		this.next = next;
	}
	
	
	public ContentItem getNext()
	{
		return next;
	}
	
	
	/**
	 * Example: for <a href="x.htm">Intro</a>, the text after "href" is ="x.htm">Intro</a>, so url
	 * becomes x.htm with its quotes blanked and trimmed, and label becomes Intro. With no href, or
	 * no '>' after it, both fields get the whole text.
	 */
	public void parseLine(String text)
	{
	    String chk = new String(text.toLowerCase());
	    int spot = chk.indexOf("href");
	    if (spot >= 0 && chk.indexOf('=', spot+4) >= 0)
	    {
		    text = new String(text.substring(spot+4));
		    while (text.charAt(0) != '=')
		    	text = new String(text.substring(1));
		    text = new String(text.substring(1));
		    spot = text.indexOf('>');
		    if (spot >= 0)
		    {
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
