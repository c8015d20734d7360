/*
 * Holds one mail filter's settings, and reads or writes a whole list of them as a text file with
 * one filter per line and each field ended by a semicolon. Every line starts with fifteen common
 * fields (name, on state, style and four result triples), followed by fields whose meaning depends
 * on the style: "reg", "list" or "java". readFilters records the file name and parses each
 * non-blank line into a new Filter. writeFilters later saves a Vector of filters back to that same
 * file, so it must be called after readFilters on the same object.
 */
package dalviro.mailer;

import java.io.File;
import java.util.Vector;

public class Filter {
	/**
	 * Set by the first constructor; filters built by parseIntoFilter use the no-argument
	 * constructor and leave it null.
	 */
	jstreet Jstreet;
	/**
	 * Set only by readFilters and reused by writeFilters as the output file.
	 */
	String filterFilename;
	
	//Common to all filter styles
	String name = new String ();
	boolean onState = false;
	String style = new String ();
	/**
	 * Four result slots, each paired by index with an entry in resultArgs and resultArgs2; the
	 * file stores them as triples.
	 */
	Integer[] result = {new Integer (0), new Integer (0), new Integer (0), new Integer (0)}; 
	String[] resultArgs = {"", "", "", ""};
	String[] resultArgs2 = {"", "", "", ""};
	
	//regular expression filter stuff
	Integer regFilterType1 = new Integer (0);
	/**
	 * Together with regFilterType1, the fields ending in 1 and 2 describe two conditions for the
	 * "reg" style, each with a type, field, test value and case flag, joined by regFilterAndOr.
	 */
	Integer regFilterField1 = new Integer (0);
	String regFilterTestValue1 = new String ();
	boolean regFilterIgnoreCase1 = true;
	String regFilterAndOr = new String ();
	Integer regFilterType2 = new Integer (0);
	Integer regFilterField2 = new Integer (0);
	String regFilterTestValue2 = new String ();
	boolean regFilterIgnoreCase2 = true;
	
	//list filter stuff
	Integer listFilterType = new Integer (0);
	/**
	 * Newline-separated in memory, comma-separated in the file.
	 */
	String listFilterTestValues = new String ();
	Integer listFilterComboValue = new Integer (0);
	
	//java class
	String javaFilterClassName = new String ();
	String javaFilterClassArgs = new String ();
	
	public Filter (jstreet Jstreet) {
		this.Jstreet = Jstreet;
	}
	public Filter () {
	}
	
	public Vector readFilters (String filename) {
		Vector filterVector = new Vector (5, 5);
		PopFileReader popBinaryIn = null;
		filterFilename = filename;
		popBinaryIn = new PopFileReader ();
		popBinaryIn.open (new File (filterFilename));
		try {
		Filter xFilter;
		// Serves only as a receiver for the private parseIntoFilter; each parsed line yields a
		// fresh Filter.
		Filter holdFilter = new Filter (Jstreet);
		String inString;
		inString = popBinaryIn.lineIn ();
		while (inString != null) {
			// Blank or whitespace-only lines are skipped, so they never produce an empty filter.
			if (inString.trim ().length () > 0) {
				xFilter = holdFilter.parseIntoFilter (inString);
				filterVector.addElement (xFilter);
			}
			inString = popBinaryIn.lineIn ();
		}
		
		} finally {
			popBinaryIn.close ();
		}
		return filterVector;
	}
	
	/**
	 * Walks the line one semicolon at a time: each pass takes the text before the next ';' as
	 * field number cnt, then drops that text and the ';'. Text after the last ';' is ignored, and
	 * fields past 23 are read but discarded. Example: "Spam;true;list;1;x;;0;;;0;;;0;;;2;a,b;0;"
	 * gives name Spam, onState true, result[0] 1, resultArgs[0] "x", listFilterType 2,
	 * listFilterTestValues "a\nb" and listFilterComboValue 0. A shorter line leaves the remaining
	 * fields at their defaults.
	 */
	private Filter parseIntoFilter (String inBuffer) {
		String holdString;
		Filter newFilter = new Filter ();
		int toIndex = 0;
		int cnt = 0;
		while ((toIndex = inBuffer.indexOf (";")) >= 0) {
			switch (cnt) {
				case 0:
					//name
					newFilter.name = inBuffer.substring (0, toIndex).trim ();
					break;
				case 1:
					//on state
					holdString = inBuffer.substring (0, toIndex).trim ();
					// Only the exact text "true" sets the flag; any other value, including "True",
					// gives false.
					if (holdString.compareTo ("true") == 0)
						newFilter.onState = true;
					else
						newFilter.onState = false;
					break;
				case 2:
					//style
					newFilter.style = inBuffer.substring (0, toIndex).trim ();
					break;
				case 3:
					//result[0]
					newFilter.result[0] = Integer.decode (inBuffer.substring (0, toIndex).trim ());
					break;
				case 4:
					//resultArgs[0]
					newFilter.resultArgs[0] =  inBuffer.substring (0, toIndex).trim ();
					break;
				case 5:
					//resultArgs2[0]
					newFilter.resultArgs2[0] =  inBuffer.substring (0, toIndex).trim ();
					break;
				case 6:
					//result[1]
					newFilter.result[1] = Integer.decode (inBuffer.substring (0, toIndex).trim ());
					break;
				case 7:
					//resultArgs[1]
					newFilter.resultArgs[1] =  inBuffer.substring (0, toIndex).trim ();
					break;
				case 8:
					//resultArgs2[1]
					newFilter.resultArgs2[1] = inBuffer.substring (0, toIndex).trim ();
					break;
				case 9:
					//result[2]
					newFilter.result[2] = Integer.decode (inBuffer.substring (0, toIndex).trim ());
					break;
				case 10:
					//resultArgs[2]
					newFilter.resultArgs[2] =  inBuffer.substring (0, toIndex).trim ();
					break;
				case 11:
					//resultArgs2[2]
					newFilter.resultArgs2[2] =  inBuffer.substring (0, toIndex).trim ();
					break;
				case 12:
					//result[3]
					newFilter.result[3] = Integer.decode (inBuffer.substring (0, toIndex).trim ());
					break;
				case 13:
					//resultArgs[3]
					newFilter.resultArgs[3] =  inBuffer.substring (0, toIndex).trim ();
					break;
				case 14:
					//resultArgs2[3]
					newFilter.resultArgs2[3] = inBuffer.substring (0, toIndex).trim ();
					break;
				case 15:
					// Style was read at field 2, so from here on each field is routed by style; a
					// style other than the three known ones leaves these fields at their defaults.
					if (newFilter.style.equals ("reg")) {
						//regFilterType1
						newFilter.regFilterType1 = Integer.decode (inBuffer.substring (0, toIndex).trim ());
					}
					else if (newFilter.style.equals ("list")) {
						//listFilterType
						newFilter.listFilterType = Integer.decode (inBuffer.substring (0, toIndex).trim ());
					}
					else if (newFilter.style.equals ("java")) {
						//javaFilterClassName
						newFilter.javaFilterClassName = inBuffer.substring (0, toIndex).trim ();
					}
					break;
				case 16:
					if (newFilter.style.equals ("reg")) {
						//regFilterField1
						newFilter.regFilterField1 = Integer.decode (inBuffer.substring (0, toIndex).trim ());
					}
					else if (newFilter.style.equals ("list")) {
						//listFilterTestValues
						newFilter.listFilterTestValues = inBuffer.substring (0, toIndex).trim ();
						// Turns the file's comma separators back into the one-value-per-line form,
						// so a comma inside a value splits it in two.
						newFilter.listFilterTestValues = newFilter.listFilterTestValues.replace (',', '\n');
					}
					else if (newFilter.style.equals ("java")) {
						//javaFilterClassArgs
						newFilter.javaFilterClassArgs = inBuffer.substring (0, toIndex).trim ();
					}
					break;
				case 17:
					if (newFilter.style.equals ("reg")) {
						//regFilterTestValue1
						newFilter.regFilterTestValue1 = inBuffer.substring (0, toIndex).trim ();
					}
					else if (newFilter.style.equals ("list")) {
						//listFilterComboValue
						newFilter.listFilterComboValue = Integer.decode (inBuffer.substring (0, toIndex).trim ());
					}
					break;
				case 18:
					if (newFilter.style.equals ("reg")) {
						//regFilterIgnoreCase1
						holdString = inBuffer.substring (0, toIndex).trim ();
						if (holdString.compareTo ("true") == 0)
							newFilter.regFilterIgnoreCase1 = true;
						else
							newFilter.regFilterIgnoreCase1 = false;
					}
					break;
				case 19:
					if (newFilter.style.equals ("reg")) {
						//regFilterAndOr
						newFilter.regFilterAndOr = inBuffer.substring (0, toIndex).trim ();
					}
					break;
				case 20:
					if (newFilter.style.equals ("reg")) {
						//regFilterType2
						newFilter.regFilterType2 = Integer.decode (inBuffer.substring (0, toIndex).trim ());
					}
					break;
				case 21:
					if (newFilter.style.equals ("reg")) {
						//regFilterField2
						newFilter.regFilterField2 = Integer.decode (inBuffer.substring (0, toIndex).trim ());
					}
					break;
				case 22:
					if (newFilter.style.equals ("reg")) {
						//regFilterTestValue2
						newFilter.regFilterTestValue2 = inBuffer.substring (0, toIndex).trim ();
					}
					break;
				case 23:
					if (newFilter.style.equals ("reg")) {
						//regFilterIgnoreCase2
						holdString = inBuffer.substring (0, toIndex).trim ();
						if (holdString.compareTo ("true") == 0)
							newFilter.regFilterIgnoreCase2 = true;
						else
							newFilter.regFilterIgnoreCase2 = false;
					}
					break;
			}
			++cnt;
			inBuffer = inBuffer.substring (toIndex + 1);
		}
		return newFilter;
	}
	
	public void writeFilters (Vector filterVector) {
		PopFileWriter filterData = new PopFileWriter ();
		filterData.open (new File (filterFilename));
		int i = 0;
		Filter holdFilter;
		String commonItems;
		String filterItems = new String ();
		// Each filter becomes one line, built in the same field order that parseIntoFilter
		// expects; semicolons typed into the name or an argument become commas, so a value
		// cannot end its field early.
		while (i < filterVector.size ()) {
			holdFilter = (Filter) filterVector.elementAt (i);
			filterItems = new String ();
			commonItems = holdFilter.name.replace (';', ',') + ";" +
						holdFilter.onState + ";" +
						holdFilter.style + ";" +
						holdFilter.result[0] + ";" +
						holdFilter.resultArgs[0].replace (';', ',') + ";" +
						holdFilter.resultArgs2[0].replace (';', ',') + ";" +
						holdFilter.result[1] + ";" +
						holdFilter.resultArgs[1].replace (';', ',') + ";" +
						holdFilter.resultArgs2[1].replace (';', ',') + ";" +
						holdFilter.result[2] + ";" +
						holdFilter.resultArgs[2].replace (';', ',') + ";" +
						holdFilter.resultArgs2[2].replace (';', ',') + ";" +
						holdFilter.result[3] + ";" +
						holdFilter.resultArgs[3].replace (';', ',') + ";" +
						holdFilter.resultArgs2[3].replace (';', ',') + ";";
			if (holdFilter.style.equals ("reg")) {
				// Semicolons in the test values become commas, as in the list values below, so
				// a value cannot end the field early.
				filterItems = holdFilter.regFilterType1.toString () + ";" +
							holdFilter.regFilterField1.toString () + ";" +
							holdFilter.regFilterTestValue1.replace (';', ',') + ";" +
							holdFilter.regFilterIgnoreCase1 + ";" +
							holdFilter.regFilterAndOr + ";" +
							holdFilter.regFilterType2.toString () + ";" +
							holdFilter.regFilterField2.toString () + ";" +
							holdFilter.regFilterTestValue2.replace (';', ',') + ";" +
							holdFilter.regFilterIgnoreCase2 + ";";
			}
			else if (holdFilter.style.equals ("list")) {
				// Copies the filter's listFilterTestValues for the file: newlines become commas
				// for the file, semicolons become commas so a value cannot end the field early,
				// and tabs become spaces.
				String listTestValues = holdFilter.listFilterTestValues.replace ('\n', ',');
				listTestValues = listTestValues.replace ('\t', ' ');
				listTestValues = listTestValues.replace (';', ',');
				filterItems = holdFilter.listFilterType.toString () + ";" +
							listTestValues + ";" +
							holdFilter.listFilterComboValue.toString () + ";";
			}
			else if (holdFilter.style.equals ("java")) {
				filterItems = holdFilter.javaFilterClassName + ";" +
							holdFilter.javaFilterClassArgs.replace (';', ',') + ";";
			}
			// The trailing newline is added here, giving one line per filter.
			filterData.lineOut (commonItems + filterItems + "\n");
			++i;
		}
		filterData.close ();
	}
}
