/*
 * Orders numeric strings for a JClass sort. compare reads each String or JCString value as a long
 * and returns true when the first is larger, so "900" sorts before "1000", unlike a text
 * comparison.
 */
package dalviro.mailer;

import jclass.util.JCSortInterface;
import jclass.util.JCString;

class SortBytes implements JCSortInterface {

    public boolean compare(Object obj1, Object obj2) {
        String s1 = "", s2 = "";
        boolean ret_code = false;
        long val1 = 0, val2 = 0;

        if (obj1 instanceof String) {
            s1 = (String)obj1;
        }
        else if (obj1 instanceof JCString) {
            s1 = ((JCString)obj1).toString2();
        }
        if (obj2 instanceof String) {
            s2 = (String)obj2;
        }
        else if (obj2 instanceof JCString) {
            s2 = ((JCString)obj2).toString2();
        }
        // Text that is not a whole number makes Long.valueOf throw NumberFormatException; such text counts as 0.
        try {
            val1 = Long.valueOf(s1).longValue();
        } catch (NumberFormatException e) {
            val1 = 0;
        }
        try {
            val2 = Long.valueOf(s2).longValue();
        } catch (NumberFormatException e) {
            val2 = 0;
        }
        if (val1 > val2)
            ret_code = true;
        return ret_code;
    }
}
