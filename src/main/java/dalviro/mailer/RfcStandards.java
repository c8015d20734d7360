/*
 * Classifies mail header names as structured, address or plain text by looking each name up in
 * space-delimited keyword lists. Also provides a hook for RFC 2047 phrase decoding that currently
 * returns its input.
 */
package dalviro.mailer;

//
// Functions which are specific to the RFC822 standards for address transfer
// and other such operations.
//
public class RfcStandards
{
    static final int MIME_VERSION = 1;
    static final int CONTENT_TYPE = 2;
    static final int BOUNDARY = 3;
    static final int DESCRIPTION = 4;
    static final int DISPOSITION = 5;
    static final int NAME_TO_USE = 6;
    static final int ENCODING = 7;

    /**
     * The three possible results of getHeaderType.
     */
    static final int STRUCTURED_TYPE = 1;		// Internal structure
    static final int ADDRESS_TYPE = 2;			// Address
    static final int TEXT_TYPE = 3;			// Textual content

    /**
     * Each name, including the first and the last, has a space on both sides, so a lookup padded
     * the same way matches whole names only.
     */
    static final String typeStructured =
	" DATE RESENT-DATE CONTENT-DISPOSITION MIME-VERSION STATUS PRIORITY CONTENT-TYPE CONTENT-TRANSFER-ENCODING MESSAGE-ID ";

    static final String typeAddress =
	" FROM REPLY-TO SENDER TO CC BCC APPARENTLY-TO RETURN-RECEIPT-TO ACKNOWLEDGE-TO RESENT-REPLY-TO RESENT-FROM RESENT-SENDER RESENT-TO RESENT-CC RESENT-BCC ";

    public void RfcStandards()
    {
    }

    //
    // This function determines if the header you're looking up is a
    // structured, address or text header.
    //
    public static int getHeaderType(String tag)
    {
	// Padding and upper-casing give a case-insensitive whole-word lookup: "Reply-To" becomes "
	// REPLY-TO " and is found in typeAddress, while " TO " does not match inside " RESENT-TO ".
	// Structured names are checked first, and anything not found, such as "Subject", is text.
	String tagIs = " " + tag + " ";

	tagIs = tagIs.toUpperCase();
	if (typeStructured.indexOf(tagIs) != -1)
	    return(STRUCTURED_TYPE);
	else if (typeAddress.indexOf(tagIs) != -1)
	    return(ADDRESS_TYPE);
	else
	    return(TEXT_TYPE);
    }

    //
    // RFC2047 decoding is not applied; the phrase is returned unchanged.
    //
    public static String filterRfc2047(String phrase, char headerType)
    {
	return(phrase);
    }
}
