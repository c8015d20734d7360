/*
 * Base for the pieces of a laid-out document. Each box holds a position, size, link, anchor,
 * colour, alignment attribute and break flag. Boxes form a singly linked chain through getNext and
 * setNext. Subclasses supply paint, layout and getOutputString, which do nothing or return null
 * here. The mouse methods return the box itself only when it carries a link.
 */
package ice.htmlbrowser;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.io.Serializable;

/**
 * Box is a base class for the parts of a laid out document. It provides
 * some common functions such as maintaining position, size, links,
 * anchors, alignment etc.
 */
abstract class Box implements Serializable
{
	Box(DocContainer d)
	{
		doc = d;
		// A new box starts at -1000,-1000 with zero size until move and resize set real values.
		oy = ox = -1000;
		height = width = 0;
		nextBox = null;
	}

	/**
	 * The field initializers still run, but doc stays null and ox, oy stay 0 until setDocContainer
	 * and move are called.
	 */
	Box()
	{};

	void setDocContainer(DocContainer d)
	{
		doc = d;
	}
	
	Box getNext()
    {
		return nextBox;
    }
	
	void setNext(Box b)
	{
		nextBox = b;
	}

	void paint(Graphics g)
	{}

	void layout (int visWidth, boolean firstOnLine)
	{}

    void move(int x, int y)
    {
		ox = x;
		oy = y;
    }

	Point location()
	{
	    // Returns a fresh Point each time, so changing the result does not move the box.
	    return new Point(ox, oy);
	}

	Dimension size()
	{
		return new Dimension(width, height);
	}

	/**
	 * Call this when the size of the box must change.
	 */
	protected void resize(int w, int h)
	{
		width = w;
		height = h;
	}
	
    /**
    * This method gets called when somebody clicks the mouse.
    * Returns this box if it has a link, otherwise null.
    */
	Box mouseClicked(int x, int y)
	{
		// x and y are not checked here; any box with a link returns itself.
		if (link != null)
		{
			return this;
		}
		else
			return null;	//noting happen to this clicked
	}

    /**
    * This method gets called when the mouse moves over the box.
    * Returns this box if it has a link, otherwise null.
    */
	Box mouseMoved(int x, int y)
	{
	    if (link != null) 
	        return this;
        else 
            return null;	//noting happen to this moved
	}

    /**
     * By default the baseline is the bottom edge, at an offset equal to the height.
     */
    int getBaseLine()
    {
        return height;
    }

    /**
     * attrib holds a single value, so a box has only one of these alignment, wrap or indent
     * settings at a time.
     */
    static public final int ATTRIB_NONE = 0;
    static public final int ATTRIB_ALIGN_LEFT = 1;
    static public final int ATTRIB_ALIGN_CENTER = 2;
    static public final int ATTRIB_ALIGN_RIGHT = 3;
    static public final int ATTRIB_WRAP_LEFT = 4;
    static public final int ATTRIB_WRAP_RIGHT = 5;
    static public final int ATTRIB_WRAP_CLEAR_LEFT = 6;
    static public final int ATTRIB_WRAP_CLEAR_RIGHT = 7;
    static public final int ATTRIB_WRAP_CLEAR_ALL = 8;
    static public final int ATTRIB_INDENT_INC     = 9;
    static public final int ATTRIB_INDENT_DEC     = 10;
    static public final int ATTRIB_INDENT_PRE     = 11;

	void setAttrib(int a)
	{
	    attrib = a;
	}

	int getAttrib()
    {
        return attrib;
    }

    void setLink(String href, String targetFrame)
    {
    	link = href;
    	linkTargetFrame = targetFrame;
    }

	String getLinkTargetFrame()
	{
		return linkTargetFrame;
	}
	
	String getLink()
    {
    	return link;
    }

    /**
     * Returns the text representation of the box. By default there is none;
     * box types may override this.
     */
	String getOutputString()
	{
		return null;
	}

	void setAnchor(String anchor)
	{
		this.anchor = anchor;
	}
	
	Box getAnchorBox(String anchor)
	{
		// anchor must be non-null, and a box whose own anchor is null never matches.
		if (anchor.equals(this.anchor))
			return this;
		else
			return null;
	}
	
	void setColor(Color c)
	{
	    this.color = c;
	}
		
	/**
	 * The doc that owns this box. Saved with the box, so boxes nested in tables get it back too.
	 */
	protected DocContainer doc;

	/**
	 * For link
	 */
	protected String link = null;
	protected String linkTargetFrame = null;

	/**
	 *  For anchor
	 */
	protected String anchor = null;

	protected Color color = Color.black;

    /**
     * Attribute of a box that determines alignment and wrapping of this box.
     */
     protected int attrib = ATTRIB_NONE;
	
	/**
	 * Position and size of the box.
	 */	
	protected int ox, oy;
	protected int width, height;

    
    /**
     * A null value ends the chain.
     */
    private Box nextBox;


	/**
	 * Whether a break is allowed before this box.
	 */
	protected boolean breakBefore = true;

    void setBreakable(boolean breakBefore)
    {
        this.breakBefore = breakBefore;
    }
    
    boolean isBreakable()
    {
        return breakBefore;
    }
    
    
}
