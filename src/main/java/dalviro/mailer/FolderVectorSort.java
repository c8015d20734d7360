/*
 * Orders Folder objects by name, ignoring case, so folders loaded from disk sort alphabetically
 * before the special folders are moved.
 */
package dalviro.mailer;

class FolderVectorSort extends SortVectorElement {
	
	public int compare(Object obj1,Object obj2) {
		Folder f1 = (Folder)obj1;
		Folder f2 = (Folder)obj2;
		String str1=f1.getName();
		String str2=f2.getName();
		int val=0;
		val = str1.toLowerCase().compareTo(str2.toLowerCase());
		return val;
	}
}
