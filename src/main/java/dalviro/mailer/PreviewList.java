/*
 * A multi-column list that picks its sort by column number instead of using the one the caller
 * supplies.
 */
package dalviro.mailer;

import jclass.bwt.JCMultiColumnList;
import jclass.util.JCSortInterface;

/**	 <P CLASS="help">Overrides the JCMultiColumnList by supplying the application
 *   specific column sort instructions desired.</P>
 *	 <P CLASS="help">The sorting occurs as soon as the column head is clicked
 *   and sets the sort rules for both numeric and string content of the columns.
 *   </P>
 */
public class PreviewList extends JCMultiColumnList {

/**
 * Class extension for defining further column sorts.
 */ 
	PreviewList () { }

	/**
 	* Sorts the desired column in the list in accordance with the Sort function specified.
 	*/
	public void sortByColumn (int column, JCSortInterface sort_if, int direction) {

		// Columns 1 and 6 share SortBytes, and columns 3 and 4 share SortAddress. For any column
		// above 6, the caller's sort_if is passed through unchanged. The direction is forwarded as
		// given.
		switch (column) {
			case 0: sort_if = new SortImage(); break;
			case 1: case 6: sort_if = new SortBytes(); break;
			case 2: sort_if = new SortSubject(); break;
			case 3: case 4: sort_if = new SortAddress(); break;
			case 5: sort_if = new SortDates(); break;
		}
		super.sortByColumn(column, sort_if, direction);
	}
}
