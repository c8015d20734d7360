/*
 * Circular hot spot of an image map. A point is tested by comparing its squared distance from the
 * centre with the squared radius. A negative stored value means a percentage of the image size.
 */
package ice.htmlbrowser;

class AreaCircle extends AreaShape
{
    private int ox, oy, radius;

    AreaCircle(int x, int y, int r, String href, String targetFrame)
    {
        super(href, targetFrame);
        ox = x;
        oy = y;
        radius = r;
    }

    /**
     * Determines if the point x,y is inside the shape. Returns true if so.
     * img_width and img_height are the dimension of the picture. They 
     * are used to determine how to interpret ox, oy etc. since their
     * values in image maps can be in either
     * pixels or percent.
     */
    public boolean isInside(int x, int y, int img_width, int img_height)
    {
        int _x = ox;
        int _y = oy;
        int _r = radius;
      
        // A negative coordinate is read as a percentage, for example ox = -50 with a width of 200
        // gives x = 100.
        if (ox < 0) 
            _x = (-img_width * ox) / 100;
        if (oy < 0) 
            _y = (-img_height * oy) / 100;
        // The radius percentage is always taken from the image width, never from the height.
        if (radius < 0) 
            _r = (-img_width * radius) / 100;
        x -= _x;
        y -= _y;
        // Squaring both sides avoids a square root, and a point exactly on the circle counts as
        // inside.
        x *= x;
        y *= y;
        _r *= _r;
		// compare squared distance with squared radius
		if (_r < x + y)
			return false;
	    else
		    return true;  
    }
}
