/*
 * Compares two text cells, each a String or JCString, with case-sensitive String.compareTo,
 * returning true only when the first is strictly greater. Any other object counts as the empty
 * string.
 */
package dalviro.mailer;

import jclass.util.JCSortInterface;
import jclass.util.JCString;

/*!
	The SortText class compares two text cells for sorting.
*/

class SortText implements JCSortInterface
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
		if(s1.compareTo(s2)>0) ret_code=true;
		return ret_code;
	}
}
