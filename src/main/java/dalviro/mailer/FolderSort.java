/*
 * Orders folder name strings alphabetically, ignoring case, for use with SortVector.
 */
package dalviro.mailer;

class FolderSort extends SortVectorElement {

	public int compare(Object obj1,Object obj2) {
		String str1 = (String)obj1;
		String str2 = (String)obj2;
		int val=0;
		val = str1.toLowerCase().compareTo(str2.toLowerCase());
		return val;
	}
}
