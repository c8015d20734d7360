/*
 * Stores the parsed header lines of a message and its parts, keyed by part number ("piece") and
 * line position, and answers lookups on them. parse normalizes one header line and appends it to
 * its piece, and the lookup methods scan a piece's lines in the order they were added.
 * parseForMime then copies the MIME fields of a piece into a second table, read through
 * getMimeSpec. init must run before any other call, since both tables and the per-piece counters
 * are created there, and piece numbers must fall in 0 to 127, the size of the counter arrays.
 */
package dalviro.mailer;

import java.util.Hashtable;
import java.util.Vector;

public class Headers {	
	
	/** Special character used for combining two values into <code>headerLines</code> so they will be unique. */
	static final String HASH = "|";
	
	/**
	 * Header lines keyed as piece + HASH + position; for example, the third line of piece 0 is
	 * under "0|2". Null until init.
	 */
	private Hashtable headerLines = null;
	/**
	 * MIME values keyed as piece + HASH + slot: 1 MIME-Version, 2 Content-Type, 3 boundary, 4
	 * Content-Description, 5 Content-Disposition, 6 file name, 7 Content-Transfer-Encoding.
	 */
	private Hashtable mimeLines = null;
	/**
	 * Number of lines stored for each piece, which is also the next free position that parse
	 * writes to.
	 */
	private int[] headerLinesCnt;
	private int[] linesRead;
	private int[] mimeLinesCnt;
	private int headerLineCount = 0;

	public void Headers()
	{
	}
	
	public void init()
	{
		headerLines = new Hashtable();
		headerLinesCnt = new int[128];
		mimeLines = new Hashtable();
		mimeLinesCnt = new int[128];
		linesRead = new int[128];
		headerLineCount = 0;
		clearHeaderTable();
	}

	/**
	 * Empties the header lines and zeroes the line, MIME and read counters for all 128 pieces.
	 */
	public void clearHeaderTable()
	{
		headerLines.clear();
		int i;
		for (i = 0; i < 128; i++)
		{
			headerLinesCnt[i] = 0;
			mimeLinesCnt[i] = 0;
			linesRead[i] = 0;
		}
	}
	
	/**
	 * Adds to the running count of lines read for piece i; getLinesRead returns the total.
	 */
	public void linesRead(int i, int lines)
	{
		linesRead[i] += lines;
	}
	
	public int getLinesRead(int i)
	{
		return linesRead[i];
	}
	
	public int size(int i)
	{
		return(headerLinesCnt[i]);
	}

	/**
	 * Returns line p of piece i as HTML, with the tag in bold after a line break and the value's
	 * angle brackets escaped; for example, "Subject: a<b" gives "<BR><B>Subject:</B> a&lt;b". A
	 * line without a colon comes back unchanged.
	 */
	public String getHtml(int i, int p)
	{
		String r = get(i,p);
		if (r.length() > 0)
		{
			int n = r.indexOf(':');
			if (n >= 0)
			{
				r = new String("<BR><B>" + r.substring(0,n+1) +
								"</B>" + fixHtmlLine(r.substring(n+1)));
			}
		}
		return( r ) ;
	}

	public String get(int p)
	{
		return(get(0,p));
	}
	
	public String get(int i, int p)
	{
		return (String)headerLines.get(String.valueOf(i)+HASH+String.valueOf(p));
	}
	
	/**
	 * Normalizes one header line and appends it as the next line of the given piece, in "Tag:
	 * value" form, or as the bare value when the line had no colon, so lookups see lines in
	 * arrival order.
	 */
	public void parse(String headerLine, int piece )
	{
		String longLine = "";
		String tag = "";
		String theRest = "";

		Addresses addr = new Addresses();

		// Split the line into its tag and value; a line without ':' is all value.
		if (headerLine.indexOf(":") >= 0)
		{
			tag = TextMisc.leftParse(':', headerLine);
			theRest = TextMisc.rightParse(':', headerLine);
			longLine = tag + ":";
		}
		else
		{
			tag = "";
			theRest = headerLine.trim();
			longLine = "";
		}
		tag = tag.replace('\t', ' ');
		tag = TextMisc.rTrim(tag);
		theRest = theRest.trim();
		while (theRest.startsWith("\t"))
		{
			theRest = theRest.substring(1);
		}
		while (theRest.endsWith("\t"))
		{
			theRest = theRest.substring(0, theRest.length()-2);
		}
		theRest = theRest.trim();
		headerLine.trim();
		RfcStandards.getHeaderType(tag);

		// Address headers are rebuilt from the parsed address list.
		if (RfcStandards.getHeaderType(tag) == 2)
		{
			// rc is used as the number of parsed addresses; each is appended as " address," and
			// the final comma is dropped, so two addresses give "To: a, b".
			int rc = addr.parse(theRest, true);

			longLine = tag + ":";
			int i;
			for (i=0; i < rc; i++)
			{
				longLine += " " + addr.getAddress(i) + ",";

			}

			// Eliminate trailing comma.
			if (longLine.endsWith(",")) longLine = longLine.substring(0, longLine.length()-1);
		}
		else
		{
			String sb = TextMisc.elimExtraSpaces(theRest);	// Get rid of extra spaces.
			String s = RfcStandards.filterRfc2047(sb, 'x');
			longLine += " " + s;
		}
		// The trim drops the leading space left when the line had no tag, so a bare value "x" is
		// stored as "x".
		headerLines.put(String.valueOf(piece)+HASH+String.valueOf(headerLinesCnt[piece]),longLine.trim());
		headerLinesCnt[piece]++;
	}

	/**
	 * Get the text for a specific header line.
	 *
	 * @param piece Which message part.
	 * @param tag Header tag to look for.
	 * @return Text of the last matching header line, or an empty string when none is found.
	 */
	public String getHeaderLine(int piece, String tag)
	{
		String r, t, x, y;
		r = "";
		headerLines.size();
		int i;
		// The scan continues after a match, so a repeated tag yields its last occurrence. The
		// prefix requires ": ", so a stored line with nothing after the colon is not matched.
		for (i = 0; i < headerLinesCnt[piece]; i++)
		{
			x = (String) headerLines.get(String.valueOf(piece)+HASH+String.valueOf(i));
			y = x.toUpperCase();
			t = tag.toUpperCase() + ": ";
			if (y.startsWith(t))
			{
				r = x;
			}
		}
		return(r);
	}

	/**
	 * Get the text of all header lines joined together.
	 *
	 * @param piece Which message part.
	 * @return Header lines, each preceded by a space.
	 */
	public String getHeaderLine(int piece)
	{
		String r, x;
		r = "";
		for (int i = 0; i < headerLinesCnt[piece]; i++)
		{
			x = (String) headerLines.get(String.valueOf(piece)+HASH+String.valueOf(i));
			r += " " + x;
		}
		return(r);
	}

	/**
	 * Get the values of all header lines with a specific tag, or of every header line when the tag is "all".
	 *
	 * @param tag Tag (or header line) to look for.
	 * @return Array of values from headers.
	 */
	public Vector getHeaderLines(int piece, String tag)
	{
		Vector lines = new Vector();
		// The trailing ": " stops a tag from matching a longer one; for example, "To" does not
		// match "To-Extra: x".
		String t = tag.trim().toUpperCase() + ": ";
		for (int i = 0; i < headerLinesCnt[piece]; i++)
		{
			String x = (String) headerLines.get(String.valueOf(piece)+HASH+String.valueOf(i));
			String y = x.toUpperCase();
			if (tag.equalsIgnoreCase("all") || y.startsWith(t))
			{
				lines.addElement(TextMisc.rightParse(':', x));
			}
		}
		return lines;
	}

	/**
	 * Determine if a specific header line exist.
	 *
	 * @param piece Which msg-id part.
	 * @param tag Header line to look for.
	 * @return true when exists, false otherwise.
	 */
	public boolean isHeaderLine(int piece, String tag)
	{
		boolean ret_code = false;
		// Only a colon is required after the tag here, so a line stored with an empty value still
		// counts, unlike in getHeaderLine.
		String t = tag.toUpperCase() + ":";
		for (int i = 0; i < headerLinesCnt[piece]; i++)
		{
			String x = (String) headerLines.get(String.valueOf(piece)+HASH+String.valueOf(i));
			String y = x.toUpperCase();
			if (y.startsWith(t))
			{
				ret_code = true;
				break;
			}
		}
		return ret_code;
	}
	
	/**
	 * Get the text for a specific header line.
	 *
	 * @param tag Header tag to look for.
	 * @param html Whether to format the line as HTML.
	 * @return Text of the specific header line.
	 */
	public String formatHeaderLine(String tag, boolean html)
	{
		String r;
		// Uses piece 0 only; an absent header gives an empty string in both modes.
		r = getHeaderLine(0, tag);
		if (r.length() > 0)
		{
			if (html)
			{
				int n = r.indexOf(':');
				
				if (n >= 0)
				{
					r = new String("<BR><B>" + r.substring(0,n+1) +
									"</B>" + fixHtmlLine(r.substring(n+1)));
				}
			} else {
				r = new String(r + "\n");
			}
		}
		return( r ) ;
	}

	public static String fixHtmlLine(String text)
	{
		text = Headers.replace(text, "<", "&lt;");
		text = Headers.replace(text, ">", "&gt;");
		return( text );
	}
	
	// Replaces each occurrence of a single-character string.
	public static String replace(String text, String find, String rep)
	{
		int n = 0;
		while (n >= 0)
		{
			// Each pass searches again from the start and replaces the first match, and the loop
			// ends when no match is left.
			n = text.indexOf(find);
			if (n >= 0)
			{
				text = new String(text.substring(0,n)+rep+text.substring(n+1));
			}
		}
		return( text );
	}

	/**
	 * Get the value for a specific header line's tag.
	 *
	 * @param tag Header tag to look for.
	 * @return Value portion of the specific header line.
	 */
	public String getHeaderValue(String tag)
	{
		String r;
		// Takes the last matching line of piece 0 and returns the trimmed text after its first
		// colon; for example, "Subject: Hi" gives "Hi".
		r = getHeaderLine(0, tag);
		if (r.length() > 0)
		{
			int n = r.indexOf(':');
			if (n >= 0)
			{
				r = new String(r.substring(n+1).trim());
			}
			else
			{
				r = new String("");
			}
		}
		return( r ) ;
	}

	public int getHeaderLineCount(int piece)
	{
		return headerLinesCnt[piece];
	}
	
	/**
	 * Get the text for a specific header line.
	 *
	 * @param piece Which message part.
	 * @param i Index of the header line.
	 * @return Text of the specific header line.
	 */
	public String getHeaderLine(int piece, int i)
	{
		return (String) headerLines.get(String.valueOf(piece)+HASH+String.valueOf(i));
	}
	
	public String getMimeSpec(int piece, int p)
	{
		// A missing key leaves x null, and the resulting NullPointerException is caught and turned
		// into an empty string. A value starting with a quote loses it, and also a closing quote
		// if there is one.
		String x = (String) mimeLines.get(""+piece+HASH+p);
		try
		{
			int i = x.length();
			if (i>0 && x.trim().charAt(0) == '\"')
			{
				x = new String(x.substring(1));
				if (x.endsWith("\""))
				{
					x = new String(x.substring(0, x.length()-1));
				}
			}
		}
		catch (java.lang.NullPointerException e)
		{
			x = "";
		}
		return x;
	}
	
	public void parseForMime( int piece )
	{
		String boundary = "";
		String typeFileName = "";
		String descriptionFileName = "";
		String dispositionFileName = "";
	
		// A piece with no header lines stores nothing.
		if (headerLinesCnt[piece] == 0)
		{
			return;
		}
		int c;
		for (c = 0; c < headerLinesCnt[piece]; c++)
		{
			String header = (String) headerLines.get(String.valueOf(piece)+HASH+String.valueOf(c));
			// Tags are compared together with their colon, matching the "Tag: value" form that
			// parse stores.
			String headerTag = TextMisc.leftParse(' ', header);
			String theRest = TextMisc.rightParse(':', header);
			// Upper-cased before comments are removed and used only for the case-insensitive
			// MULTIPART/ test.
			String ucRest = theRest.toUpperCase();
			
			// A repeated header overwrites the earlier value in its slot, so the last one wins.
			if (headerTag.equalsIgnoreCase("mime-version:"))
			{
				theRest = TextMisc.elimComments(theRest);
				mimeLines.put(String.valueOf(piece)+HASH+1, theRest.trim());
			}
			if (headerTag.equalsIgnoreCase("content-type:"))
			{
				theRest = TextMisc.elimComments(theRest);
				mimeLines.put(String.valueOf(piece)+HASH+2, theRest.trim());
				if (ucRest.indexOf("MULTIPART/") >= 0)
				{
					// Save the boundary specification for this line.
					boundary = TextMisc.getParameter("BOUNDARY", theRest);
					mimeLines.put(String.valueOf(piece)+HASH+3, boundary);
				} else {
					// Save the file name spec for this line.
					typeFileName = TextMisc.getParameter("NAME", theRest);
				}
			}
			if (headerTag.equalsIgnoreCase("content-description:"))
			{
				mimeLines.put(String.valueOf(piece)+HASH+4, theRest.trim());
				// Save the file name specification for this line.
				descriptionFileName = TextMisc.getParameter("NAME", theRest);
			}
			if (headerTag.equalsIgnoreCase("content-disposition:"))
			{
				mimeLines.put(String.valueOf(piece)+HASH+5, theRest.trim());
				// Save the file name specification (filename=) for this line.
				dispositionFileName = TextMisc.getParameter("FILENAME", theRest);
			}
			if (headerTag.equalsIgnoreCase("content-transfer-encoding:"))
			{
				theRest = TextMisc.elimComments(theRest);
				mimeLines.put(String.valueOf(piece)+HASH+7, theRest.trim());
			}
		}
		// File name: prefer the content type, then the description, then the disposition.
		if (typeFileName.length() > 0)
		{
			mimeLines.put(String.valueOf(piece)+HASH+6, typeFileName);
		}
		else if (descriptionFileName.length() > 0)
		{
			mimeLines.put(String.valueOf(piece)+HASH+6, descriptionFileName);
		}
		else if (dispositionFileName.length() > 0)
		{
			mimeLines.put(String.valueOf(piece)+HASH+6, dispositionFileName);
		}
	}
}
