/*
 * Polygon hot spot of an image map. Its vertices are added one at a time and tested with an
 * odd-even ray-crossing count. Unlike the circle and rectangle shapes, the coordinates are used
 * exactly as stored, with no percentage conversion.
 */
package ice.htmlbrowser;

import java.util.Vector;

class AreaPoly extends AreaShape
{
    // Coordinate pairs of the polygon. Represented by Pair objects
    private Vector polyList = new Vector();
    private int rx1, ry1, rx2, ry2;

    AreaPoly(String href, String targetFrame)
    {
        super(href, targetFrame);
    }

    /**
     * Vertices must be added in order around the boundary, and the last one is joined back to the
     * first.
     */
    public void addCoordPair(int x, int y)	
    {
        Pair p = new Pair(x, y);
        polyList.addElement (p);
    }

    /**
     * Determines if the point x,y is inside the shape. Returns true if so.
     * img_width and img_height are the dimension of the picture. They 
     * are used to determine how to interpret ox, oy etc. since their
     * values in image maps can be in either pixels or percent.
     */
    public boolean isInside(int x, int y, int img_width, int img_height)	
    {
        // To determine if a point is in the polygon, we send a vertical ray
        // from the point and count how many edges of the polygon it crosses
        // at or above the point. If the count is odd, the point is inside.
        int nVert = polyList.size();
        int edgesCrossed = 0;
        int i, x0, x1, y0, y1;

        for (i=0; i<nVert; i++) 
        {
            x0 = ((Pair)polyList.elementAt(i)).x;
            // The last vertex pairs with the first one, which closes the polygon.
            x1 = (i == nVert-1) ? 
                ((Pair)polyList.elementAt(0)).x : ((Pair)polyList.elementAt(i+1)).x;
            y0 = ((Pair)polyList.elementAt(i)).y;
            y1 = (i == nVert-1) ? 
                ((Pair)polyList.elementAt(0)).y : ((Pair)polyList.elementAt(i+1)).y;

            // Skips edges whose x range does not include the point. Also skips vertical edges,
            // where x1 == x0 would make the division below divide by zero.
            if (!(((x>=x0 && x<x1) || (x>=x1 && x<x0)) && x1!=x0))
                continue;
            // Integer interpolation of the edge's y at the point's x. For example, the edge
            // (0,0)-(10,10) at x = 4 gives yi = 4, which counts when y is 4 or more.
            int yi = y0+(x-x0)*(y1-y0)/(x1-x0);
            if (yi <= y)
                edgesCrossed ++;
        }

        // See if odd or even and return corresponding value
        if ((edgesCrossed & 0x1) == 1) 
            return true;
        else
            return false;
    }

}
