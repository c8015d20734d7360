/*
 * Rectangular hot spot of an image map. Negative corner values are converted from percentages of
 * the image size. The corners are then ordered so they may be given either way round. The test
 * includes the edges.
 */
package ice.htmlbrowser;

class AreaRect extends AreaShape
{
    // Coordinate pair of rectangle. Note rx1 < rx2 and ry1 < ry2 not always true.
    // Will do correction in isInside().
	private int rx1, ry1, rx2, ry2;

	AreaRect(int x1, int y1, int x2, int y2, String href, String targetFrame)
	{
		super(href, targetFrame);
		rx1 = x1;
		ry1 = y1;
		rx2 = x2;
		ry2 = y2;
	}

    /**
     * Determines if the point x,y is inside the shape. Returns true if so.
     * img_width and img_height are the dimension of the picture. They 
     * are used to determine how to interpret ox, oy etc. since their
     * values in image maps can be in either pixels or percent.
     */
    public boolean isInside(int x, int y, int img_width, int img_height)	
    {
        int x1 = rx1;
        int y1 = ry1;
        int x2 = rx2;
        int y2 = ry2;
      
        // For example, rx1 = -25 with an image width of 400 gives x1 = 100. Heights are used only
        // for the y values.
        if (rx1 < 0) 
            x1 = (-img_width * rx1) / 100;
        if (ry1 < 0) 
            y1 = (-img_height * ry1) / 100;
        if (rx2 < 0) 
            x2 = (-img_width * rx2) / 100;
        if (ry2 < 0) 
            y2 = (-img_height * ry2) / 100;

        // The swap turns corners given right to left, or bottom to top, into a valid range.
        if (x1 > x2)
        {
        	int tmp = x1;
        	x1 = x2;
        	x2 = tmp;
        }
        if (y1 > y2)
        {
        	int tmp = y1;
        	y1 = y2;
        	y2 = tmp;
        }

        
		// All four edges are inclusive, so a point on the border is inside.
		if (x >= x1 && x <= x2 && y >= y1 && y <= y2)
            return true;
        else
        	return false;
    }

}
