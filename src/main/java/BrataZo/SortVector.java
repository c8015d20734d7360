/*
 * Sorts a Vector in place with the ordering given by a SortVectorElement, where a compare result
 * above zero puts the first object after the second. The constructor sorts at once through
 * simpleSort, which makes adjacent-swap passes until one pass swaps nothing. As soon as a single
 * pass swaps more than 25 times, simpleSort hands the whole vector to quickSort, which rebuilds it
 * from two recursively sorted partitions.
 */
package BrataZo;

import java.util.Vector;

public class SortVector {

    //
    // The vector is sorted in place prior to return to the caller.
    //
    SortVector(Vector vector, SortVectorElement sortObject) {

		simpleSort(vector, sortObject);

	}

    //
    // Repeated pass sort; switches to quickSort once a pass needs more than 25 swaps.
    //
    public void simpleSort(Vector vector, SortVectorElement sortObject) {
        
        boolean unsorted = false;
        int     badCount = 0;
        
        do {
            
            unsorted = false;
            // The count is per pass, so a vector that needs many swaps in total but never more
            // than 25 in one pass stays in this loop.
            badCount = 0;

            // size() - 1 is -1 for an empty vector, so no pass runs.
            for(int j = 0;j < (vector.size() - 1);j++) {

                Object obj1 = vector.elementAt(j);

                Object obj2 = vector.elementAt((j+1));

                if(sortObject.compare(obj1, obj2) > 0) {

                    vector.setElementAt(obj2, j);

                    vector.setElementAt(obj1, j+1);

                    unsorted = true;

                    badCount++;
                }
            }

            // quickSort sorts the whole vector, including what earlier passes already ordered, so
            // returning here ends the sort.
            if(badCount > 25) {
                quickSort(vector, sortObject);
                return;
            }

        } while(unsorted);
	}

	public void bubblesort(Vector vector, SortVectorElement sortObject) {

	    // After the pass for i, the largest of positions 0..i sits at i, so each pass checks one
	    // fewer pair.
	    for(int i = vector.size() - 1;i > 0;i--) {

	        for(int j = 0;j < i;j++) {

		        Object obj1 = vector.elementAt(j);

		        Object obj2 = vector.elementAt((j+1));

		        if(sortObject.compare(obj1, obj2) > 0) {

	                    vector.setElementAt(obj2, j);

	                    vector.setElementAt(obj1, j+1);
	            }
	        }
	    }
	}

    public void quickSort(Vector vector, SortVectorElement sortObject) {

        //
        // Only process this item if there is more than 1 item to be sorted.
        //
        if(vector.size() <= 1)
            return;

        Vector vector1 = new Vector();
        Vector vector2 = new Vector();

        // The last element is the pivot; it is removed and placed first in vector2.
        Object obj1 = vector.elementAt(vector.size() - 1);

        vector.removeElementAt(vector.size() - 1);

        vector2.addElement(obj1);

        for(int i = 0;i < vector.size();i++) {

            Object obj2 = vector.elementAt(i);

            // Elements the pivot sorts before go to vector2, while ties and smaller ones go to
            // vector1. For example, [3,1,2] takes pivot 2 and gives vector1 [1] and vector2 [2,3],
            // so the rebuilt vector is [1,2,3].
            if(sortObject.compare(obj1, obj2) < 0)
                vector2.addElement(obj2);
            else
                vector1.addElement(obj2);

        }

        // The caller's vector is emptied and refilled with vector1 first, then vector2, so the
        // sort stays in place.
        vector.removeAllElements();

        quickSort(vector2, sortObject);    // sorted in place

        quickSort(vector1, sortObject);    // sorted in place

        for(int i = 0;i < vector1.size();i++) {

            obj1 = vector1.elementAt(i);

            vector.addElement(obj1);

        }
        for(int i = 0;i < vector2.size();i++) {

            obj1 = vector2.elementAt(i);

            vector.addElement(obj1);

        }
    }
}
