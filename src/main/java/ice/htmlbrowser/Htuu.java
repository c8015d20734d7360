/*
 * Base64 encoding of the "name:password" credentials for an HTTP Basic Authorization header.
 */
package ice.htmlbrowser;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

class Htuu
{
    static String encode(String s)
    {
        return Base64.getEncoder().encodeToString(s.getBytes(StandardCharsets.ISO_8859_1));
    }
}
