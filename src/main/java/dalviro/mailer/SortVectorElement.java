/*
 * Comparator for SortVector, where a positive compare result places e1 after e2.
 */
package dalviro.mailer;

//! Defines an object that can be used by the SortVector object for sorting vectors.
public abstract class SortVectorElement
{
	public abstract int compare(Object e1,Object e2);
}
