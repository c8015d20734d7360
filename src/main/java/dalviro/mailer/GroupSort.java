/*
 * Orders AddressGroup objects by name using String.compareTo, which is case-sensitive; an argument
 * of any other type throws ClassCastException.
 */
package dalviro.mailer;

/**
 * This class implements the comparison necessary for sorting
 * AddressGroup objects by name.
 */

public class GroupSort extends SortVectorElement
{
    GroupSort()
    {
    }

    public int compare(Object obj1, Object obj2)
    {
	AddressGroup group1 = (AddressGroup) obj1;
	AddressGroup group2 = (AddressGroup) obj2;
	int val = 0;

	val = (group1.getName()).compareTo(group2.getName());

	return (val);
    }
}
