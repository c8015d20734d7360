/*
 * One vertex of a polygon image-map area.
 */
package ice.htmlbrowser;

import java.io.Serializable;

class Pair implements Serializable
{
    int x, y;

    Pair(int x, int y)
    {
        this.x = x;
        this.y = y;
    }
}
