/*
 * Decodes one line of quoted-printable text. Each = followed by two hex digits becomes the
 * character with that value, and every other character is copied unchanged. Trailing spaces and
 * tabs are dropped, and a final = acting as a soft line break is not copied. Malformed = sequences
 * are reported on standard output and copied as a literal =.
 */
package dalviro.mailer;

	/**
	 CLASS: QuotedPrintable
	 DESCR: Performs Quoted-Printable decoding on a line of text.
	 This decoder is ONLY to be used for text data.

	 An '=' followed by two hex digits (0-9 and A-F or a-f)
	 represents the character with that value.
	 An equal sign (=) as the last character on a line is
	 a soft line break and does not create a CRLF during
	 the translation.
**/
	public class QuotedPrintable
		{

// putQpLine
	public static String putQpLine(String string)
		{
		// lastChar ends on the last character that is neither a space nor a tab; for "ab=  " it is
		// 2, the index of the =.
		int lastChar = 0;

		if (string.equals(null))
			return(string);

		if ( string.trim().length() < 1 )
			return(string);

		int errorCount = 0;
		boolean errorFlag = false;
		char c = 32;
		StringBuffer buffer = new StringBuffer("");

		// Let's find the position of the last non-white character
		for (lastChar = string.length()-1 ; (lastChar > 0) && 
			((string.charAt(lastChar) == ' ') || (string.charAt(lastChar) == '\t')) ;
			lastChar-- );

		// Convert quoted-printable characters, invalid ones are kept as is
		int i;
		for (i = 0; i < lastChar; i++) 
			{
			c = string.charAt(i);

			if( c == '=' )
				{
				// Both hex digits must lie at or before lastChar. For "x=4" the test fails at the
				// =, so the = is kept and the output is "x=4".
				if( (i + 2) <= lastChar )
					{
					try 
						{
						// parse hex value
						c = (char) Integer.parseInt(string.substring(i+1, i+3), 16);

						// skip over an extra character 
						// for statement will skip the other
						i += 2;
						} // End Try

					// If a non-valid hex digit exists then it is invalid character
					catch(NumberFormatException err)
						{
						errorFlag = true;
						errorCount++;
						System.out.println("Invalid Quoted-Printable Character");
						} // End Catch
					} // End If i+2
				else
					{
					System.out.println("Invalid Quoted-Printable Character");
					}
				} // End If ==
			// This appends the decoded character, or the original one for plain text and bad
			// sequences.
			buffer.append(c);
			} // End For

		// If the last character is not a '=' sign we will append to buffer
		if ( (i >= 0) && (i <= lastChar) )
			{
			// The loop stops before lastChar, so the last non-blank character is handled here and
			// dropped only when it is an =. For "A=41B", "41" decodes to "A", the loop ends at i =
			// 4, and "B" is added here to give "AAB". For "ab=", the result is "ab".
			c = string.charAt(i);
			if(c != '=')
				buffer.append(c);
			} // End If >=

		return( buffer.toString() );

		} /* END OF: putQpLine()
           ===================== */
	
	} // END OF: QuotedPrintable
	 // !========================/
