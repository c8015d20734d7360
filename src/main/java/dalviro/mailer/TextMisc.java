/*
 * Static string helpers for mail text: trimming, and removing or collapsing whitespace outside
 * double quotes. They also drop parenthesized text, pull a name=value parameter out of
 * header-style text, and build file names from content types, descriptions and numbered pop file
 * names. getParameter first runs its input through closeEqualSigns so spacing around '=' does not
 * matter, and getNameToUse passes its parts through rightParse and stripPathParts. No state is
 * shared between calls, and only the hashKey overloads need an instance.
 */
package dalviro.mailer;

public 
class TextMisc {   // Why not just use static methods for these?
    public void TextMisc() {}

    /**
     * Any exception from sleep is swallowed, so an interrupt just ends the wait early and a
     * negative ms returns at once instead of throwing.
     */
    public static
    void easySleep(int ms)
    {
        try {
            Thread.sleep(ms);
        }
        catch (Exception e) { };
    }
    /**
     * The subtype after the first '/' of content is appended with no dot or separator. Only
     * description and subtype go through stripPathParts, never path; e.g. content "text/plain",
     * description "My note", path "out/" gives "out/My_noteplain".
     */
    public static      
    String getNameToUse(              // path + description (spaces as underscores) + content subtype
                                 String content,
                                 String description,
                                 String path
                               )
    {
        String ext, filename, result;
        ext = stripPathParts(rightParse('/', content));
        filename = stripPathParts(description.replace(' ', '_'));
        result = path + filename + ext;
        return result;
    }

    /**
     * Slashes are replaced before "..", so "../x" becomes ".._x" and then "__x"; the result never
     * contains '/', '\' or "..".
     */
    private static
    String stripPathParts(String name) {
        return name.replace('/', '_').replace('\\', '_').replace("..", "_");
    }
    
    /**
     * Replaces the text after the last dot with number, zero-padded and cut to its last three
     * digits: 7 turns "msg.pop" into "msg.007", and 1234 gives "msg.234". popFileName must contain
     * a dot, since lastIndexOf returning -1 makes substring throw.
     */
    public  static  
    String createFileName( String popFileName, int number )    {
        String newName,  
        newExt = "000" + number;
        newExt = newExt.substring( newExt.length() - 3 );
        int i = popFileName.lastIndexOf('.'); 
        newName = popFileName.substring(0, i ) + "." + newExt;
        return newName;
    }
    
    /**
     * Finds needle=value case-insensitively and returns "" when it is absent. The needle must
     * follow a space or ';', which the added leading space makes true at the very start. A quoted
     * value comes back without its quotes and may hold spaces; an unquoted one runs to the next
     * space, which the added trailing space guarantees exists.
     */
    public static
    String getParameter(String needle, String haystack) {
        String tneedle;
        int i;
        String s1;
        s1 = "";
        tneedle = " " + needle + "=";
        haystack = " " + haystack + " ";
        // For type=x; name = "a b" this yields  type=x; name="a b" , so the search for " name="
        // succeeds and the quoted branch returns a b.
        haystack = closeEqualSigns(haystack);
        i = haystack.toLowerCase().indexOf(tneedle.toLowerCase());
        if (i < 0) {
            // Fallback for a parameter packed right after a semicolon, as in a=1;name=x.
            tneedle = ";" + needle + "=";
            i = haystack.toLowerCase().indexOf(tneedle.toLowerCase());
        }
        if (i >= 0) {
            s1 = haystack.substring(i + tneedle.length());
            if (s1.length() == 0) {
                return "";
            }
            if (s1.charAt(0) == '"') {
                i = s1.indexOf('"', 1);
                if (i < 0) {
                    return rTrim(s1.substring(1));
                }
                return s1.substring(1, i);
            }
            i = s1.indexOf(' ', 1);
            return s1.substring(0, i);
        }
        else {
            return "";
        }
    }

    /**
     * Splits at the first c: leftParse('/', "text/plain") is "text", and text without c comes back
     * whole, whereas rightParse returns "" in that case.
     */
    public static
    String leftParse(char c, String text) {
        int i = text.indexOf(c);
        if (i < 0) {
            return text;
        }
        else {
            return text.substring(0, i);
        }
    }

    /**
     * Text after the first c only, so rightParse('/', "a/b/c") is "b/c".
     */
    public static
    String rightParse(char c, String text) {
        int i = text.indexOf(c);
        if (i < 0) {
            return "";
        }
        else {
            return text.substring(i + 1);
        }
    }

    // trim the right spaces
    public static
    String rTrim(String text) {
        // Drops every trailing char up to 0x20, control chars included; empty or all-blank input
        // gives "".
        int newlen = text.length() - 1;
        if (newlen > -1 ) {
            while (newlen >= 0 && text.charAt(newlen) <= 0x20) {
                newlen--;
            }
            return text.substring(0, newlen + 1);
        }
        return "";  
    }

    // trim the left spaces
    public static
    String lTrim(String text) {
        int newlen;
        // The trim check guarantees a char above 0x20 exists, so the scan below cannot run past
        // the end; all-blank input returns "".
        if (text.trim().length() > 0) {
            newlen = 0;
            while (text.charAt(newlen) <= 0x20) {
                newlen++;
            }
            return text.substring(newlen);
        }
        return "";
    }

    /**
     * After trimming, removes every char up to 0x20 that lies outside double quotes, e.g. a b "c
     * d" becomes ab"c d".
     */
    public static
    String elimSpaces(String text) {
        int limit;
        char c;
        String result;
        boolean quoteOn = false;
        result = text.trim();
        limit = result.length();
        for (int i = 0; i < limit; i++) {
            c = result.charAt(i);
            if (c == 0x22) {
                quoteOn = (!quoteOn);
            }

            if (c <= 0x20 && (!quoteOn)) {
                result = result.substring(0, i) + result.substring(i + 1);
                limit--;
                // Steps back so the char shifted into position i is examined too.
                i--;
            }
        }
        return result;
    }

    /**
     * Collapses each whitespace run outside quotes into one space, so "a \t b" becomes "a b". Each
     * match replaces the pair at i-1 and i with a single space and then re-examines i, so a longer
     * run shrinks one char per step.
     */
    public static
    String elimExtraSpaces(String text) {
        String result, sLeft, sRight;
        int limit;
        char c;
        char cp;
        boolean quoteOn = false;

        result = text.trim();
        limit = result.length();
        quoteOn = result.startsWith("\"");
        for (int i = 1; i < limit; i++) {
            c = result.charAt(i);
            cp = result.charAt(i - 1);
            if (c == 0x09 && (!quoteOn)) {
                c = 0x20;
            }
            if (cp == 0x09 && (!quoteOn)) {
                cp = 0x20;
            }
            if (c == 0x22) {
                quoteOn = (!quoteOn);
            }

            if (c <= 0x20 && cp <= 0x20 && (!quoteOn)) {
                sLeft = result.substring(0, i - 1);
                sRight = result.substring(i + 1);
                result = sLeft + " " + sRight;
                limit--;
                i--;
            }
        }
        return result;
    }

    /**
     * Deletes parenthesized text outside double quotes, parentheses included: a(b)c becomes ac.
     * Nesting is not tracked, so the first ')' ends the deletion.
     */
    public static
    String elimComments(String result) {
        char c;
        boolean paranOn = false;
        boolean quoteOn = false;
        int limit;
        limit = result.length();
        for (int i = 0; i < limit; i++) {
            c = result.charAt(i);
            if (c == 0x22) {
                quoteOn = (!quoteOn);
            }
            if (!quoteOn) {
                if (c == '(') {
                    paranOn = true;
                }

                if (paranOn) {
                    result = result.substring(0, i) + result.substring(i + 1);
                    i--;
                    limit--;
                }
                if (c == ')') {
                    paranOn = false;
                }
            }
        }
        return result;
    }

    /**
     * Outside quotes, the first pass removes whitespace before each '=' and the second pass
     * removes it after, so "a  =  b" becomes "a=b".
     */
    public static
    String closeEqualSigns(String result) {
        char c;
        char cp;
        boolean quoteOn = false;
        int limit;
        limit = result.length();
        for (int i = 1; i < limit; i++) {
            c = result.charAt(i);
            cp = result.charAt(i - 1);
            if (c == 0x09 && (!quoteOn)) {
                c = 0x20;
            }
            if (cp == 0x09 && (!quoteOn)) {
                cp = 0x20;
            }
            if (c == 0x22) {
                quoteOn = (!quoteOn);
            }
            if (c == '=' && cp <= 0x20 && (!quoteOn)) {
                result = result.substring(0, i - 1) + result.substring(i);
                limit--;
                // Backs up so that a longer whitespace run next to the same '=' is removed one
                // char at a time.
                i = Math.max(1, i - 2);
            }
        }

        for (int i = 1; i < limit; i++) {
            c = result.charAt(i);
            cp = result.charAt(i - 1);
            if (c == 0x09 && (!quoteOn)) {
                c = 0x20;
            }
            if (cp == 0x09 && (!quoteOn)) {
                cp = 0x20;
            }
            if (c == 0x22) {
                quoteOn = (!quoteOn);
            }
            if (c <= 0x20 && cp == '=' && (!quoteOn)) {
                result = result.substring(0, i) + result.substring(i + 1);
                limit--;
                i = Math.max(1, i - 2);
            }
        }
        return result;
    }
    
    /**
     * Joins the ints with '|', so (1, 2, 3) gives "1|2|3".
     */
    public String hashKey(int a) { return "" + a; }
    
    public String hashKey(int a, int b) { return "" + a + "|" + b; }
    
    public String hashKey(int a, int b, int c) { return "" + a + "|" + b + "|" + c; }
}
