/*
 * Compares two cells, each a String or JCString, by their text, and any other object is read as
 * the empty string.
 */
package dalviro.mailer;

import jclass.util.JCSortInterface;
import jclass.util.JCString;

/**
	This class is an image (file type) sorter.
*/
public class SortImage implements JCSortInterface
{
	//The "compare" method has a return code of "True" if the first object is greater than the second object;
	//otherwise, the return code will be "False."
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
		// String.compareTo is case-sensitive, so "Zip" against "gif" gives false because 'Z' comes
		// before 'g'.
		if(s1.compareTo(s2)>0) ret_code=true;
		return ret_code;
	}
}
