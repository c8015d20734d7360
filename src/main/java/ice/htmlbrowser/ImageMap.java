/*
 * Holds the clickable areas of one image map in insertion order and answers hit tests against
 * them. findLink stores the first matching area, and getLink and getLinkTargetFrame read from that
 * stored area, so they belong after a findLink that returned true.
 */
package ice.htmlbrowser;

import java.net.URL;
import java.util.Vector;

   /**
    * @short Encapsulate a ClickablePicture map.
    */
    class ImageMap implements java.io.Serializable {

   /** Construct map with url */
        ImageMap(URL u) {
            url = u;
            areas = new Vector();
        }

        URL getURL() {
            return url;
        }

   /** Add a rectangled area */
        void addAreaRect(int x1, int y1, int x2, int y2,
                String href, String targetFrame) {

            AreaRect ar = new AreaRect(x1, y1, x2, y2, href, targetFrame);
            areas.addElement(ar);
        }

   /** Add a circled area */
        void addAreaCircle(int x, int y, int r, String href, String targetFrame) {
            AreaCircle ac = new AreaCircle(x, y, r, href, targetFrame);
            areas.addElement(ac);
        }

   /** Add a any shaped area */
        void addAreaPoly(AreaPoly ap) {
            areas.addElement(ap);
        }

   /** Returns true if x, y is in the map; remembers the first matching area */
        boolean findLink(int x, int y, int img_width, int img_height) {
            // Areas are tested in the order they were added, so where two overlap the earlier one
            // wins; the image size is handed on to each area's own test.
            int n = areas.size();

            for ( int i = 0; i < n; i++) {

                AreaShape a = (AreaShape) areas.elementAt(i);

                if (a.isInside(x, y, img_width, img_height)) {
                    // The match is kept for getLink; a failed search leaves the previous match in
                    // place.
                    curArea = a;
                    return true;
                }
            }
            return false;
        }

   /** Get link after FindLink returned true */
        String getLink() {
            // curArea is null until the first successful findLink, so calling this earlier throws
            // NullPointerException.
            return curArea.getLink();
        }

   /** Get target frame after FindLink returned true */
        String getLinkTargetFrame() {
            return curArea.getLinkTargetFrame();
        }

        private AreaShape curArea = null;

        private Vector areas;
        private URL url;
    }
