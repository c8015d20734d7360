/*
 * Parses a list string split on spaces, tabs, newlines and commas into two parallel arrays, one
 * with each entry's number and one with its kind. The constructor fills both arrays in token order
 * by calling makeCoord on each token and copying its two scratch fields out before the next token
 * overwrites them.
 */
package ice.htmlbrowser;

import java.util.NoSuchElementException;
import java.util.StringTokenizer;

class CoordsList {

	private int     coord_value;
	private int     coord_type;
	private int[]   values;
	private int[]   types;

	CoordsList(String str) {
		StringTokenizer subParser = new StringTokenizer(str, " \t\n\r,");
		// Arrays are sized from the token count first, so each token gets exactly one slot.
		int count = subParser.countTokens();
		this.values = new int[count];
		this.types = new int[count];

		try {
      		int	i = 0;
			while (subParser.hasMoreElements()) {
    	    	makeCoord(subParser.nextToken());
				values[i] = coord_value;
				types[i] = coord_type;
        		i++;
			}
		} catch (NoSuchElementException e) {
 	       System.out.println(e);
		}
	}

	/* Type 1: percentage, 2: proportional ("*"), 0: plain pixels */
	private void makeCoord(String str) {
		this.coord_value = Tag.decStrToInt(str);
		if (str.indexOf("%") != -1) {
			this.coord_type = 1;
	   	} else if (str.indexOf("*") != -1) {
    		this.coord_type = 2;
			// A proportional entry whose value parses as 0 is raised to 1.
			if (coord_value == 0) {
				coord_value++;
			}
		} else {
			this.coord_type = 0;
		}
	}

    /**
     * Hands out the internal array itself, so callers' writes change this list.
     */
    int[] getListOfValues() {
		return values;
	}

    int[] getListOfTypes() {
		return types;
	}

	int getItemValue(int idx) {
		return values[idx];
	}

	int getItemType(int idx) {
		return types[idx];
	}

	int size() {
		return values.length;
	}
}
