/*
 * Compares two date cells, each a String or JCString, by the number DalviRoDates.dateToDouble
 * gives for it. Any other cell is read as the empty string.
 */
package dalviro.mailer;

import jclass.util.JCSortInterface;
import jclass.util.JCString;

/*!
	The SortDates class compares two date cells for sorting by time.
*/

class SortDates implements JCSortInterface
{
	public boolean	compare(Object obj1,Object obj2)
	{
		boolean		ret_code=false;
		String		s1="";
		String		s2="";
		double		val1=0;
		double		val2=0;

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
		val1=DalviRoDates.dateToDouble(s1);
		val2=DalviRoDates.dateToDouble(s2);
		// Only a strictly later first date yields true, so equal dates give false.
		if(val1>val2) ret_code=true;
		return ret_code;
	}
}
