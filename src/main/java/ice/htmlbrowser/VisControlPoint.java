/*
 * A bookmark into the box chain, one per 100 pixels of layout height: the box placed there and
 * its index, so paint and hit-testing can start near the visible region.
 */
package ice.htmlbrowser;

class VisControlPoint implements java.io.Serializable
{
    private Box box;
    private int boxIndex;

    VisControlPoint(Box b, int idx)
    {
        box = b;
        boxIndex = idx;
    }

    Box getBox()
    {
        return box;
    }

    int getBoxIndex()
    {
        return boxIndex;
    }
}
