// Stand-in for the outside JClass library (jclass.util): a Vector that also hands out its first
// element, or null when it is empty.
package jclass.util;

import java.util.Vector;

public class JCVector extends Vector {

    public JCVector() {
    }

    public Object getFirst() {
        return isEmpty() ? null : firstElement();
    }
}
