/*
 * Compares two subject cells after cleanString strips reply and forward prefixes and a leading
 * [img=...] tag, so a reply sorts next to the subject it answers.
 */
package dalviro.mailer;

import jclass.util.JCSortInterface;
import jclass.util.JCString;

/*!
	The SortSubject class compares message subjects for sorting.<br>
	<br>
	This sort method ignores RE: text.<br>
*/

class SortSubject implements JCSortInterface
{
	public boolean	compare(Object obj1,Object obj2)
	{
		boolean		ret_code=false;
		String		s1="";
		String		s2="";

		if(obj1 instanceof String)	
		{
			s1=(String)obj1;
		}
		else if(obj1 instanceof JCString)
		{
			s1=((JCString)obj1).toString2();
		}
		if(obj2 instanceof String)	
		{
			s2=(String)obj2;
		}
		else if(obj2 instanceof JCString)
		{
			s2=((JCString)obj2).toString2();
		}
		s1=cleanString(s1);
		s2=cleanString(s2);

		if(s1.compareTo(s2)>0) ret_code=true;

		return ret_code;
	}

	/**
	 * Lowercases the text, then strips repeated "re:", then "fwd:", then "re " prefixes, and only
	 * after that a leading [img=...] tag. This is the reverse order of SortData.cleanSubject. For
	 * example, "Re: [img=x]Hi" gives "hi".
	 */
	public static String cleanString(String text)
	{
		int		spot=0;
		
		text=new String(text.trim().toLowerCase());
			
		while(text.startsWith("re:"))
		{
			text=new String(text.substring(3).trim());  
		}
		while(text.startsWith("fwd:"))
		{
			text=new String(text.substring(4).trim());           
		}
		while(text.startsWith("re "))
		{
			text=new String(text.substring(3).trim());           
		}

		if(text.toLowerCase().startsWith("[img="))
		{
			spot=text.indexOf(']');
			if(spot>=0)
			{
				text=new String(text.substring(spot+1));
			}
		}
		
		return text.trim();
	}
}
