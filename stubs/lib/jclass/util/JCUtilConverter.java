// Stand-in for the outside JClass library (jclass.util): turns comma lists from the profile into
// int and String arrays.
package jclass.util;

import java.util.StringTokenizer;

public class JCUtilConverter {

    /** "30,30,170" -> {30,30,170}; blank or bad fields are skipped. */
    public static int[] toIntList(String s, char sep) {
        StringTokenizer st = new StringTokenizer(s == null ? "" : s, String.valueOf(sep));
        int[] v = new int[st.countTokens()];
        int n = 0;
        while (st.hasMoreTokens()) {
            try {
                v[n] = Integer.parseInt(st.nextToken().trim());
                n++;
            } catch (NumberFormatException e) {
            }
        }
        int[] r = new int[n];
        System.arraycopy(v, 0, r, 0, n);
        return r;
    }

    /** Splits on ',' keeping order and empty fields. */
    public static String[] toStringList(String s) {
        return (s == null ? "" : s).split(",", -1);
    }
}
