/*
 * Holds one sort key plus the row's original index, and text stays null when the key is a long.
 */
package dalviro.mailer;

/*!
	The SortDataItem class is used by the SortData class to keep track of values to sort.
*/
public class SortDataItem
{

	public String	text;
	public long		value;
	public int		index;

	
	SortDataItem(String text,int index)
	{
		this.text=text;
		this.index=index;
	}
	
	SortDataItem(long value,int index)
	{
		this.value=value;
		this.index=index;
	}
	
}
