/*
 * Orders address entries for a JClass sort. compare reads each String or JCString value, and any
 * other object counts as empty text. It returns true when the first value, cleaned by cleanString,
 * sorts after the second, so entries order case-insensitively by the text from the address onward.
 */
package dalviro.mailer;

import jclass.util.JCSortInterface;
import jclass.util.JCString;

class SortAddress implements JCSortInterface {

    public boolean compare(Object obj1, Object obj2) {
        String s1 = "", s2 = "";
        boolean ret_code = false;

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
        s1 = cleanString(s1);
        s2 = cleanString(s2);
        if (s1.compareTo(s2) > 0)
            ret_code = true;
        return ret_code;
    }

    /**
     * Trims, upper-cases and drops everything up to the first '<', so " pat <box> " gives "BOX>".
     * Text with no '<' is only trimmed and upper-cased.
     */
    public static String cleanString(String text) {
        String ttext = new String(text.trim().toUpperCase());
        int spot = 0;

        text = null;
        spot = ttext.indexOf('<');
        if (spot >= 0)
            ttext = new String(ttext.substring(spot + 1));
        return ttext;
    }
}
