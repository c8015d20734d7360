/*
 * Parses the text inside one HTML tag, such as a href="x" target=_top, into its name and attribute
 * values. Searches run on an uppercased copy so that matching ignores case, and the positions
 * found are used to cut values from either copy. An attribute name counts as found only when
 * separators (whitespace, '=' or quotes) bound it, and typed getters convert values to Color or
 * int.
 */
package ice.htmlbrowser;

import java.awt.Color;

class Tag
{
	private String str; // source string
	private String up_str; // source string in upper case
	
	Tag(String tag_str)
	{
		// Trimming before uppercasing, one character at a time, keeps the two copies the same
		// length, and sharing indexes between them relies on that.
		str = tag_str;
		str = str.trim();
		char[] up = str.toCharArray();
		for (int k=0; k<up.length; k++) up[k] = Character.toUpperCase(up[k]);
		up_str = new String(up);
	}
	
	// get main value without parameters & whitespaces
	String getValue()
	{
		int i;
		// Stops at the first separator: "font size=2" yields "FONT", and an empty tag yields an
		// empty string.
		for(i=0; i<up_str.length() && !isCharSeparator(up_str.charAt(i)); i++);
		String val = up_str.substring(0,i);
		return val;
	}
	
	// is parameter present
	boolean isParam(String param)
	{
		// Word-bounded search: in "TD NOWRAP", isParam("nowrap") is true, while in "TD NOWRAPPED"
		// the following P rejects the match and the search resumes one character later.
		param = param.toUpperCase();
		int i = 0;
		while(i>=0)
		{
			i = up_str.indexOf(param,i);
			if (i<0) continue;
			int before = i-1; 
			int after = i+param.length();
			if (before>=0 && !isCharSeparator(up_str.charAt(before)))
			{
				i++;
				continue;
			}
			if (after<up_str.length() && !isCharSeparator(up_str.charAt(after)))
			{
				i++;
				continue;
			}
			break;
		}
		if (i<0) return false;
		return true;
	}
	
	// get color parameter value
	Color getColorParam(String param)
	{		
		String val = getStringParam(param,true);
		if (val==null) return null;
		int r=0,g=0,b=0;
		
		// check color constants
		if (val.equals("BLACK")) { r=0x00; g=0x00; b=0x00; }
		else if (val.equals("GREEN")) { r=0x00; g=0x80; b=0x00; }
		else if (val.equals("SILVER")) { r=0xc0; g=0xc0; b=0xc0; }
		else if (val.equals("LIME")) { r=0x00; g=0xff; b=0x00; }
		else if (val.equals("GRAY")) { r=0x80; g=0x80; b=0x80; }
		else if (val.equals("OLIVE")) { r=0x80; g=0x80; b=0x00; }
		else if (val.equals("WHITE")) { r=0xff; g=0xff; b=0xff; }
		else if (val.equals("YELLOW")) { r=0xff; g=0xff; b=0x00; }
		else if (val.equals("MAROON")) { r=0x80; g=0x00; b=0x00; }
		else if (val.equals("NAVY")) { r=0x00; g=0x00; b=0x80; }
		else if (val.equals("RED")) { r=0xff; g=0x00; b=0x00; }
		else if (val.equals("BLUE")) { r=0x00; g=0x00; b=0xff; }
		else if (val.equals("PURPLE")) { r=0x80; g=0x00; b=0x80; }
		else if (val.equals("TEAL")) { r=0x00; g=0x80; b=0x80; }
		else if (val.equals("FUCHSIA")) { r=0xff; g=0x00; b=0xff; }
		else if (val.equals("AQUA")) { r=0x00; g=0xff; b=0xff; }
		
		// check HTML color values
		else if (val.length()==0 || val.charAt(0)!='#')
		{
			// Without '#', digits are read in pairs from position 0: "FF8000" gives 255, 128, 0,
			// and an empty value leaves black.
			if (val.length()>=2) r = hexStrToInt(val.substring(0,2));
			if (val.length()>=4) g = hexStrToInt(val.substring(2,4));
			if (val.length()>=6) b = hexStrToInt(val.substring(4,6));
		}
		else {
			// With '#', the pairs start at 1; short values leave the missing channels at 0, so
			// "#FF" is red.
			if (val.length()>=3) r = hexStrToInt(val.substring(1,3));
			if (val.length()>=5) g = hexStrToInt(val.substring(3,5));
			if (val.length()>=7) b = hexStrToInt(val.substring(5,7));
		}
		
		// hexStrToInt returns -1 for non-hex text, and that is clamped here, so "#ZZ0000" gives
		// red 0.
		if (r<0) r =0; if (g<0) g=0; if (b<0) b=0;
		
		return new Color(r,g,b);
	}
	
	// get integer parameter value
	int getIntParam(String param)
	{		
		String val = getStringParam(param,true);
		// -1 marks an absent attribute; a present but non-numeric value gives 0 instead.
		if (val==null) return -1;
		return decStrToInt(val);
	}
	
	// get string parameter value
	String getStringParam(String param)
	{
		return getStringParam(param,false);
	}
	
	String getStringParam(String param, boolean to_upper)
	{
		param = param.toUpperCase();
		int i = 0;
		while(i>=0)
		{
			i = up_str.indexOf(param,i);
			if (i<0) continue;
			int before = i-1; 
			int after = i+param.length();
			if (before>=0 && !isCharSeparator(up_str.charAt(before)))
			{
				i++;
				continue;
			}
			if (after<up_str.length() && !isCharSeparator(up_str.charAt(after)))
			{
				i++;
				continue;
			}
			break;
		}
		if (i<0) return null;
		
		i += param.length();
		
		// pass whitespaces, get only one '=' 
		boolean eq_flag = false;
		boolean quote_flag = false;
		// Skips separators after the name, noting any '=' and stopping just past an opening quote;
		// a value requires an '='. For COLOR="red", the scan passes '=' and '"' and starts at r.
		while (i<str.length() && !quote_flag)
		{
			char c = str.charAt(i);
			if (!isCharSeparator(c)) break;
			if (c=='=') eq_flag = true;
			if (c=='"' || c=='\'') quote_flag = true;
			i++;
		}
		
		// A name with no '=' after it, as in "HR NOSHADE", returns null.
		if (i<str.length() && eq_flag)
		{
			int start_pos = i;
			// scan parameter value string
			if (quote_flag) // value in quotes
			{
				while(i<str.length())
				{
					char c = str.charAt(i);
					// Either quote kind closes the value, whichever one opened it.
					if (c=='"' || c=='\'') break;
					i++;
				}
			}
			else 
			{
				// value in space separated constant string
				while(i<str.length())
				{
					char c = str.charAt(i);
					if ( c==' ' || c=='\t'
					  || c=='\n' || c=='\r'
					) break;
					i++;
				}
			}
			if (i>str.length()) return null;
			String val;
			if (to_upper) val = up_str.substring(start_pos,i);
			else          val =    str.substring(start_pos,i);
			return val;
		}
		
		return null;
	}
		
	/**
	 * Reads leading decimal digits only: " 12px" gives 12, and "" or "-5" gives 0.
	 */
	static int decStrToInt(String str)
	{
		int val = 0;
		str = str.trim();
		for(int i=0; i<str.length(); i++)
		{
			char c = str.charAt(i);
			if (c<'0' || c>'9') break;
			val *= 10;
			val += c-'0';
		}
		return val;
	}

	/**
	 * Accumulates from the last character with a growing power of 16: "8F" gives 15 + 8*16 = 143.
	 * Any non-hex character gives -1, and an empty string gives 0.
	 */
	static int hexStrToInt(String str)
	{
		str = str.trim();
		int i=str.length()-1;
		int power = 1;
		int val = 0;
		while (i>=0)
		{
			char c = str.charAt(i);
			if (c>='0' && c<='9') 
				val += (c-'0')*power;
			else if (c>='a' && c<='f') 
				val += (c-'a'+10)*power;
			else if (c>='A' && c<='F') 
				val += (c-'A'+10)*power;
			else return -1;
			i--;
			power*=16;
		}
		return val;
	}
	
	private boolean isCharSeparator(char c)
	{
		if (    c==' ' || c=='\t' 
		     || c=='\n' || c=='\r'
			 || c=='=' || c=='"' || c=='\''
		) return true;
		return false;
	}

}
