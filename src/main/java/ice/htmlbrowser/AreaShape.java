/*
 * Base for image-map hot spots. It keeps the link and target frame fixed at construction, and
 * subclasses replace isInside with their own hit test.
 */
package ice.htmlbrowser;

/**
 * Class for describing shapes that can be in image maps.
 */
abstract class AreaShape implements java.io.Serializable
{
	private String link;
	private String linkTargetFrame;

	AreaShape(String href, String targetFrame)
	{
	    link = href;
		linkTargetFrame = targetFrame;
	}
	
    /**
     * Determines if the point x,y is inside the shape. Returns true if so.
     * img_width and img_height are the dimension of the picture. They 
     * are used to determine how to interpret ox, oy etc since their
     * values in image maps can be in either pixels or percent.
     */
	boolean isInside(int x, int y, int img_width, int img_height)	
	{
		// The default reports no hit, so a shape that does not override this never matches a
		// point.
		return false;
	}
	
	String getLink()
	{
		return link;
	}
	
	String getLinkTargetFrame()
	{
		return linkTargetFrame;
	}
}
