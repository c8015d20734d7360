/*
 * Builds the filter choice tables, each pairing a numeric symbol with its display text, and tests
 * a mail message against a Filter in three ways. The constructor fills four Vectors of
 * FilterChoiceObject and copies their texts into String arrays in the same order, so array slot i
 * always matches Vector element i. getVectorIndex and getVectorSymbol convert between stored
 * symbols and those positions. RunRegFilter applies a string test to one header or body part;
 * RunListFilter counts listed values found in lower-cased text; RunJavaFilter asks a class loaded
 * by name. Each returns false when nothing matches or the choice is unknown.
 */
package dalviro.mailer;

import java.lang.reflect.Method;
import java.util.Objects;
import java.util.Vector;

public class FilterDefinitions
{
	/**
	 * Any exception from jbInit is printed and swallowed, so the object can still be used with
	 * partly filled vectors and String arrays that are still null.
	 */
	public FilterDefinitions()
	{
		try
		{
			jbInit();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	/**
	 * The order of the addElement calls fixes each choice's position, and the arrays built at the
	 * end copy that order. Calling this a second time would append every entry again and shift
	 * nothing back.
	 */
	void jbInit() throws Exception
	{
	    // The same counter serves all four array-building loops below, and each loop resets it to
	    // zero.
	    int i = 0;
/**
 * Set up filter field choices for regular pattern matching.
 */
		regFilterFieldVector.addElement(new FilterChoiceObject(RFC_NONE,""));
		// Entries appear in display order, not symbol order: Body (106) comes after Received
		// (108).
		regFilterFieldVector.addElement(new FilterChoiceObject(RFC_FROM,"From"));
		regFilterFieldVector.addElement(new FilterChoiceObject(RFC_REPLYTO,"Reply-To"));
		regFilterFieldVector.addElement(new FilterChoiceObject(RFC_TO,"To"));
		regFilterFieldVector.addElement(new FilterChoiceObject(RFC_CC,"Cc"));
		regFilterFieldVector.addElement(new FilterChoiceObject(RFC_SUBJECT,"Subject"));
		regFilterFieldVector.addElement(new FilterChoiceObject(RFC_PRIORITY,"Priority"));
		regFilterFieldVector.addElement(new FilterChoiceObject(RFC_RECEIVED,"Received"));
		regFilterFieldVector.addElement(new FilterChoiceObject(RFC_HEADERS,"Headers"));
		regFilterFieldVector.addElement(new FilterChoiceObject(RFC_BODY,"Body"));
		regFilterFieldVector.addElement(new FilterChoiceObject(RFC_ALLTEXT,"All Text"));

/**
 * Set up regular filter test choices for regular pattern matching.
 */
		regFilterTestVector.addElement(new FilterChoiceObject(RFT_NONE," "));
		// The none entry above uses a single space as its text, not the empty string used by the
		// other none entries, so text lookups must match that space exactly.
		regFilterTestVector.addElement(new FilterChoiceObject(RFT_CONTAIN,"contains"));
		regFilterTestVector.addElement(new FilterChoiceObject(RFT_NOTCONTAIN,"does not contain"));
		regFilterTestVector.addElement(new FilterChoiceObject(RFT_EQUAL,"equals"));
		regFilterTestVector.addElement(new FilterChoiceObject(RFT_NOTEQUAL,"does not equal"));
		regFilterTestVector.addElement(new FilterChoiceObject(RFT_STARTWITH,"starts with"));
		regFilterTestVector.addElement(new FilterChoiceObject(RFT_ENDWITH,"ends with"));
		regFilterTestVector.addElement(new FilterChoiceObject(RFT_EXIST,"exists"));
		regFilterTestVector.addElement(new FilterChoiceObject(RFT_NOTEXIST,"does not exist"));

/**
 * Set up list filter test choices for list matching.
 */
		listFilterTestVector.addElement(new FilterChoiceObject(LFT_NONE,""));
		listFilterTestVector.addElement(new FilterChoiceObject(LFT_MSGBODY_COMB,"Message body contains any combination of the strings ..."));
		listFilterTestVector.addElement(new FilterChoiceObject(LFT_ANYHDR_COMB,"Any header contains any combination of the strings ..."));
		// These blank RFC_NONE rows separate groups in the list. Their symbol is 0, like LFT_NONE,
		// so picking one behaves like choosing no test, and RunListFilter then matches no case and
		// returns false.
		listFilterTestVector.addElement(new FilterChoiceObject(RFC_NONE," "));
		listFilterTestVector.addElement(new FilterChoiceObject(LFT_RECV_DOM,"Received header contains any of the domains ..."));
		listFilterTestVector.addElement(new FilterChoiceObject(LFT_FROM_RPLY_DOM,"From or Reply-To contains any of the domains ..."));
		listFilterTestVector.addElement(new FilterChoiceObject(LFT_ANYHDR_DOM,"Any header contains any of the domains ..."));
		listFilterTestVector.addElement(new FilterChoiceObject(RFC_NONE,"  "));
		listFilterTestVector.addElement(new FilterChoiceObject(LFT_FROM_RPLY_USR,"From or Reply-To contains any of the user names ..."));
		listFilterTestVector.addElement(new FilterChoiceObject(LFT_TO_CC_USR,"To, Cc, or Bcc contains any of the user names ..."));
		listFilterTestVector.addElement(new FilterChoiceObject(LFT_ANYHDR_USR,"Any header contains any of the user names ..."));

/**
 * Set up the result choices.
 */
		filterResultChoiceVector.addElement(new FilterChoiceObject(RESULT_NONE,""));
		// Positions here do not follow the symbols: Delete Message (186) is at index 1 and Copy to
		// Folder (172) at index 2. Use getVectorIndex or getVectorSymbol rather than arithmetic on
		// the numbers.
		filterResultChoiceVector.addElement(new FilterChoiceObject(RESULT_DELETE_MSG,"Delete Message"));
		filterResultChoiceVector.addElement(new FilterChoiceObject(RESULT_FOLDER_COPY,"Copy to Folder"));
		filterResultChoiceVector.addElement(new FilterChoiceObject(RESULT_FOLDER_MOVE,"Move to Folder"));
		filterResultChoiceVector.addElement(new FilterChoiceObject(RESULT_DIR_COPY,"Copy to Directory"));
		filterResultChoiceVector.addElement(new FilterChoiceObject(RESULT_DIR_MOVE,"Move to Directory"));
		filterResultChoiceVector.addElement(new FilterChoiceObject(RESULT_REPLY_NOW,"Reply Now"));
		filterResultChoiceVector.addElement(new FilterChoiceObject(RESULT_REPLY_LATER,"Reply Later"));
		filterResultChoiceVector.addElement(new FilterChoiceObject(RESULT_FORWD_NOW,"Forward Now"));
		filterResultChoiceVector.addElement(new FilterChoiceObject(RESULT_FORWD_LATER,"Forward Later"));
		filterResultChoiceVector.addElement(new FilterChoiceObject(RESULT_BOUNCE_NOW,"Bounce Now"));
		filterResultChoiceVector.addElement(new FilterChoiceObject(RESULT_BOUNCE_LATER,"Bounce Later"));
		filterResultChoiceVector.addElement(new FilterChoiceObject(RESULT_ACCT_COPY,"Copy to Account"));
		filterResultChoiceVector.addElement(new FilterChoiceObject(RESULT_ACCT_MOVE,"Move to Account"));
		filterResultChoiceVector.addElement(new FilterChoiceObject(RESULT_SET_COLORCODE,"Set Color Code"));
		filterResultChoiceVector.addElement(new FilterChoiceObject(RESULT_PLAY_SOUND,"Play Sound"));
		filterResultChoiceVector.addElement(new FilterChoiceObject(RESULT_SHOW_MSG,"Show Message"));
		filterResultChoiceVector.addElement(new FilterChoiceObject(RESULT_PRINT_MSG,"Print Message"));
		filterResultChoiceVector.addElement(new FilterChoiceObject(RESULT_NOTIFY_EMAIL,"Notify by Email Now"));
		// The text ends with a space, so getVectorSymbol finds this entry only if that space is
		// included.
		filterResultChoiceVector.addElement(new FilterChoiceObject(RESULT_STOP_FILTER,"Stop Filtering "));

/**
 * Build String array from regular filter field choice vector.
 */
		regFilterCompareField = new String[regFilterFieldVector.size()];
		 for (i=0;i<regFilterFieldVector.size();i++)
		 {
			regFilterCompareField[i] = ((FilterChoiceObject)(regFilterFieldVector.elementAt(i))).getText();
		 }
/**
 * Build String array from regular filter test type choice vector.
 */
		regFilterTestType = new String[regFilterTestVector.size()];
		 for (i=0;i<regFilterTestVector.size();i++)
		 {
			regFilterTestType[i] = ((FilterChoiceObject)(regFilterTestVector.elementAt(i))).getText();
		 }
/**
 * Build String array from list filter test type choice vector.
 */
		listFilterTestType = new String[listFilterTestVector.size()];
		 for (i=0;i<listFilterTestVector.size();i++)
		 {
			listFilterTestType[i] = ((FilterChoiceObject)(listFilterTestVector.elementAt(i))).getText();
		 }
/**
 * Build String array from result choice vector.
 */
		filterResultChoices = new String[filterResultChoiceVector.size()];
		 for (i=0;i<filterResultChoiceVector.size();i++)
		 {
			filterResultChoices[i] = ((FilterChoiceObject)(filterResultChoiceVector.elementAt(i))).getText();
		 }
	}

/**
 * RunRegFilter
 * Tests a message against the regular filter tests of a Filter object.
 * When regFilterAndOr is set, the two tests are combined with and, or or xor.
 */

public boolean RunRegFilter(PopFileProcedure message,Filter runFilter)
{
	// ret_code starts false, so an unrecognised combiner leaves the result false.
	boolean ret_code = false;
	boolean ret_code1 = false;
	boolean ret_code2 = false;
/**
 * Test for an And Or combination of regular filters.
 */
	if (runFilter.regFilterAndOr.equals(""))
	{
		// With an empty combiner only test 1 runs, and the type-2 fields are never read. A null
		// regFilterAndOr would throw here instead.
		ret_code = this.RunRegFilter(message, runFilter.regFilterType1, runFilter.regFilterField1, runFilter.regFilterTestValue1, runFilter.regFilterIgnoreCase1);
	}
	else
	{
		// Both tests always run before combining, because the results are stored first and joined
		// afterwards.
		ret_code1 = this.RunRegFilter(message, runFilter.regFilterType1, runFilter.regFilterField1, runFilter.regFilterTestValue1, runFilter.regFilterIgnoreCase1);
		ret_code2 = this.RunRegFilter(message, runFilter.regFilterType2, runFilter.regFilterField2, runFilter.regFilterTestValue2, runFilter.regFilterIgnoreCase2);
		// The combiner is compared without regard to case, so "AND" and "and" both work. Any other
		// word leaves ret_code false.
		if (runFilter.regFilterAndOr.equalsIgnoreCase("and"))
		{
			ret_code = ret_code1 & ret_code2;
		}
		else if (runFilter.regFilterAndOr.equalsIgnoreCase("or"))
		{
			ret_code = ret_code1 | ret_code2;
		}
		else if (runFilter.regFilterAndOr.equalsIgnoreCase("xor"))
		{
			// True only when exactly one test passed: true,false gives true & !false = true, while
			// true,true gives true & !true = false.
			ret_code = (ret_code1 | ret_code2) & !(ret_code1 & ret_code2);
		}
	}



	return ret_code;
}

/**
 * Runs one test. The field symbol selects the text to examine and the type symbol selects the
 * comparison.
 */
public boolean RunRegFilter(PopFileProcedure message,Integer regFilterType,Integer regFilterField,String regFilterTestValue,boolean regFilterIgnoreCase)
{
	boolean ret_code = false;
	String testString = new String();
	// The Integer arguments are unboxed for the switch, so null values would throw. RFC_NONE or an
	// unknown field leaves testString empty, so exists is false and does not exist is true.
	switch (regFilterField)
	{
		case RFC_FROM:
			testString = String.join("\n", message.getHeaderLines("from"));
			break;
		case RFC_REPLYTO:
			testString = String.join("\n", message.getHeaderLines("reply-to"));
			break;
		case RFC_TO:
			testString = String.join("\n", message.getHeaderLines("to"));
			break;
		case RFC_CC:
			testString = String.join("\n", message.getHeaderLines("cc"));
			break;
		case RFC_SUBJECT:
			testString = String.join("\n", message.getHeaderLines("subject"));
			break;
		case RFC_BODY:
			testString = message.getPopBodyText();
			break;
		case RFC_PRIORITY:
			testString = String.join("\n", message.getHeaderLines("priority"));
			break;
		case RFC_RECEIVED:
			testString = String.join("\n", message.getHeaderLines("received"));
			break;
		case RFC_HEADERS:
			testString = String.join("\n", message.getHeaderLines("all"));
			break;
		case RFC_ALLTEXT:
			testString = message.getPopText();
			break;
	}
	// Both sides are trimmed in either branch, so leading and trailing whitespace never affects a
	// test. Only the ignore-case branch lower-cases both sides.
	if (regFilterIgnoreCase)
	{
		     testString = testString.toLowerCase().trim();
		regFilterTestValue = regFilterTestValue.toLowerCase().trim();
	}
	else
	{
		testString = testString.trim();
		regFilterTestValue = regFilterTestValue.trim(); 
	}

	// RFT_NONE or an unknown type matches no case and returns false.
	switch (regFilterType)
	{
		case RFT_CONTAIN:
			
			// An empty test value is found at index 0, so contains is then always true and does
			// not contain always false.
			if (testString.indexOf(regFilterTestValue) >= 0)
			{
				ret_code = true;
			}
			break;
		case RFT_NOTCONTAIN:
			if (testString.indexOf(regFilterTestValue) < 0)
			{
				ret_code = true;
			}
			break;
		case RFT_EQUAL:
			ret_code = testString.equals(regFilterTestValue);
			break;
		case RFT_NOTEQUAL:
			ret_code = !testString.equals(regFilterTestValue);
			break;
		case RFT_STARTWITH:
			ret_code = testString.startsWith(regFilterTestValue);
			break;
		case RFT_ENDWITH:
			ret_code = testString.endsWith(regFilterTestValue);
			break;
		case RFT_EXIST:
			// The length is measured after trimming, so a field holding only whitespace counts as
			// missing.
			if (testString.length() > 0)
			{
				ret_code = true;
			}
			break;
		case RFT_NOTEXIST:
			if (testString.length() == 0)
			{
				ret_code = true;
			}
			break;
	}
	return ret_code;
}

public boolean RunListFilter(PopFileProcedure message,Filter runFilter)
{
	boolean ret_code = false;
	int index = 0;
	int cnt = 0;
	
	String testString = new String();
	String testValues = new String();
	// Newlines become commas so a value list entered one per line splits the same way as a comma
	// list. It is lower-cased to match the lower-cased message text below.
	testValues = runFilter.listFilterTestValues.replace('\n',',').toLowerCase();
	switch (runFilter.listFilterType)
	{
		case LFT_MSGBODY_COMB:
			testString = new PopFileProcedure().readBody(message.getPopFile()).trim().toLowerCase();
			cnt = RunListFilter(testString,testValues);
			// A combination match needs at least one hit and at least listFilterComboValue hits.
			// For example, values "free,offer,win" with a combo of 2 and a body containing "free"
			// and "win" give cnt 2 and true. A combo of 0 still needs one hit.
			if (cnt > 0 && cnt >= runFilter.listFilterComboValue.intValue())
				{
					ret_code = true;
				}
			break;
		case LFT_ANYHDR_COMB:
			testString = message.getHeader("all").trim().toLowerCase();
			cnt = RunListFilter(testString,testValues);
			if (cnt > 0 && cnt >= runFilter.listFilterComboValue.intValue())
				{
					ret_code = true;
				}
			break;
		case LFT_RECV_DOM:
			// The domain and user-name cases all use the same substring count. They differ only in
			// which header text they pass in.
			testString = message.getHeader("received").trim().toLowerCase();
			cnt = RunListFilter(testString,testValues);
			if (cnt > 0)
				{
					ret_code = true;
				}
			break;
		case LFT_FROM_RPLY_DOM:
			// From is checked first. Reply-To is read only when From gives no hit, and a hit in
			// either makes the filter match.
			testString = message.getHeader("from").trim().toLowerCase();
			cnt = RunListFilter(testString,testValues);
			if (cnt > 0)
				{
					ret_code = true;
				}
			else
				{
					testString = message.getHeader("reply-to").trim().toLowerCase();
					cnt = RunListFilter(testString,testValues);
					if (cnt > 0)
					{
						ret_code = true;
					}
				}
			break;
		case LFT_ANYHDR_DOM:
			testString = message.getHeader("all").trim().toLowerCase();
			cnt = RunListFilter(testString,testValues);
			if (cnt > 0)
				{
					ret_code = true;
				}
			break;
		case LFT_FROM_RPLY_USR:
			testString = message.getHeader("from").trim().toLowerCase();
			cnt = RunListFilter(testString,testValues);
			if (cnt > 0)
				{
					ret_code = true;
				}
			else
				{
					testString = message.getHeader("reply-to").trim().toLowerCase();
					cnt = RunListFilter(testString,testValues);
					if (cnt > 0)
					{
						ret_code = true;
					}
				}
			break;
		case LFT_TO_CC_USR:
			// To, Cc and Bcc are tried in turn, and the first header with a hit ends the search.
			testString = message.getHeader("to").trim().toLowerCase();
			cnt = RunListFilter(testString,testValues);
			if (cnt > 0)
				{
					ret_code = true;
				}
			else
				{
					testString = message.getHeader("cc").trim().toLowerCase();
					cnt = RunListFilter(testString,testValues);
					if (cnt > 0)
					{
						ret_code = true;
					}
				else
					{
						testString = message.getHeader("bcc").trim().toLowerCase();
						cnt = RunListFilter(testString,testValues);
						if (cnt > 0)
						{
							ret_code = true;
						}
					}
				}
			break;
		case LFT_ANYHDR_USR:
			testString = message.getHeader("all").trim().toLowerCase();
			cnt = RunListFilter(testString,testValues);
			if (cnt > 0)
				{
					ret_code = true;
				}
			break;
	}
	return ret_code;
}

/**
 * Counts how many of the comma separated test values occur in testString.
 */
public int RunListFilter(String testString,String testValues)
{
	// Each pass takes the text before the first comma as one value and keeps the rest for the next
	// pass. For example, "dom.com,spam.net" tests "dom.com" and then "spam.net", and ends when the
	// remainder is emptied. Each value adds at most 1 however often it occurs, and an empty list
	// returns 0.
	int	toIndex = 0;
	int	cnt = 0;
	while (testValues.length() > 0)
	{
		toIndex = testValues.indexOf(",");
		if (toIndex >= 0)
		{
			if (toIndex > 0 && testString.indexOf(testValues.substring(0,toIndex)) >= 0)
			{
				cnt++;
			}
			testValues = testValues.substring(toIndex+1);
		}
		else
		{
			// When no comma is left, the whole remainder is the last value. Clearing testValues
			// ends the loop.
			if (testString.indexOf(testValues) >= 0)
			{
				cnt++;
			}
			testValues = "";
		}
	}
	return cnt;
}
	
public boolean RunJavaFilter(PopFileProcedure message,Filter runFilter)
{
/**
 * Loads the filter class by name and calls its getResult method with the
 * message fields and the comma separated class arguments.
 */
	boolean ret_code = false;
	// The message is copied into plain fields for the external class. ENTIREMSG is all headers
	// followed by the body, and MSG_FULLPATH is the message file's absolute path.
	FilterMessage msg = new FilterMessage();
	msg.FROM = message.getHeader("from");
	msg.REPLY_TO = message.getHeader("reply-to");
	msg.TO = message.getHeader("to");
	msg.CC = message.getHeader("cc");
	msg.BCC = message.getHeader("bcc");
	msg.DATE = message.getHeader("date");
	msg.SUBJECT = message.getHeader("subject");
	msg.RECEIVED = message.getHeader("received");
	msg.PRIORITY = message.getHeader("priority");
	msg.BODY = new PopFileProcedure().readBody(message.getPopFile());
	msg.ALLHEADERS = message.getHeader("all");
	msg.ENTIREMSG = msg.ALLHEADERS + msg.BODY;
	msg.MSG_FULLPATH = message.popfile.getAbsolutePath();
	int cnt = 0;
	int i = 0;
	int toIndex = -1;
	// The argument count is the number of commas plus one, so "a,b,c" gives 3 slots and then the
	// pieces "a", "b" and "c". The pieces are not trimmed, so "a, b" passes " b".
	if (runFilter.javaFilterClassArgs.trim().length() > 0)
	{
		String buffer = runFilter.javaFilterClassArgs.trim();
		cnt ++;
		while ((toIndex = buffer.indexOf(",",toIndex+1)) >= 0)
		{
			cnt++;
		}
		msg.parameterValues = new String[cnt];
		i = 0;
		while ((toIndex = buffer.indexOf(",")) >= 0)
		{
			msg.parameterValues[i] = buffer.substring(0,toIndex);
			i++;
			buffer = buffer.substring(toIndex+1);
		}
		msg.parameterValues[i] = buffer.substring(0);
		
	}
	else
	{
		// With no arguments the filter still receives a one-element array, and its single slot is
		// null.
		msg.parameterValues = new String[1];
	}

	try
	{
		// The loaded class needs a public no-argument constructor for newInstance, and a public
		// getResult method that takes exactly one FilterMessage.
		Class parameterTypes[] = new Class[1];
		parameterTypes[0] = Class.forName("dalviro.mailer.FilterMessage");
		Object parameterValues[] = new FilterMessage[1];
		parameterValues[0] = msg;
		Class javaClass = Class.forName(runFilter.javaFilterClassName);
		Object javaObject = javaClass.newInstance();
		Method javaFilterMethod = javaClass.getMethod("getResult",parameterTypes);
		Object returnValue = javaFilterMethod.invoke(javaObject,parameterValues);
		// Any return value whose toString is "true" counts as a match, for example Boolean.TRUE or
		// the string "true". A null return throws here and ends in the catch below with false.
		if (returnValue.toString().equals("true"))
		{
			ret_code = true;
		}
		else
		{
			ret_code = false;
		}
	}
	catch (Exception e)
	{
		// A missing class, a missing method or an exception thrown inside the filter is printed,
		// and the filter is treated as not matching.
		e.printStackTrace();
	}
	return ret_code;
}

/**
 * Returns the position of the first entry with the given symbol. For example, 172 in the result
 * vector gives 2. An unknown symbol returns 0, the position of every vector's none entry, so it
 * shows as the blank choice.
 */
public int getVectorIndex(Vector searchVector, Integer symbol)
{
	int i = 0;
	Integer test = new Integer(0);
	for (i=0;i<searchVector.size();i++)
	{
		// Symbols are compared as int values rather than as Integer objects, because == on two
		// Integer references would compare identity.
		test = ((FilterChoiceObject)(searchVector.elementAt(i))).getSymbol();
		if (symbol.intValue() == test.intValue())
		{
			return i;
		}
	}
	return 0;
}

/**
 * This is the reverse of getVectorIndex: it finds an exact, case-sensitive text match and returns
 * that entry's symbol. For example, "Move to Folder" gives 171. A text with no match returns 0,
 * the same symbol as the none entries.
 */
public Integer getVectorSymbol(Vector searchVector, String text)
{
	int i = 0;
	for (i=0;i<searchVector.size();i++)
	{
		if (Objects.equals(text, ((FilterChoiceObject)(searchVector.elementAt(i))).getText()))
		{
			return ((FilterChoiceObject)(searchVector.elementAt(i))).getSymbol();
		}
	}
	return new Integer(0);
}

	/**
	 * These display-text arrays are filled by jbInit in the same order as their vectors and stay
	 * null until it runs.
	 */
	String[] regFilterCompareField;
	String[] regFilterTestType;
	String[] listFilterTestType;
	String[] filterResultChoices;

/**
 * regFilterFieldVector will hold the filter field choices that can be tested
 * such as From or Headers.
 */
	Vector regFilterFieldVector = new Vector(20,2);
	/**
	 * Field symbols run from 101 to 110. Symbol 0 is shared by the none entry of every vector. The
	 * constants are static final ints so they can serve as switch case labels.
	 */
	static final int RFC_NONE = 0;
	static final int RFC_FROM = 101;
	static final int RFC_REPLYTO = 102;
	static final int RFC_TO = 103;
	static final int RFC_CC = 104;
	static final int RFC_SUBJECT = 105;
	static final int RFC_BODY = 106;
	static final int RFC_PRIORITY = 107;
	static final int RFC_RECEIVED = 108;
	static final int RFC_HEADERS = 109;
	static final int RFC_ALLTEXT = 110;
/**
 * regFilterTestVector will hold the field tests that can be performed such as
 * Contains or Equals.
 */
	Vector regFilterTestVector = new Vector(20,2);
	/**
	 * Test symbols use the 131 to 138 range. Apart from 0, no two groups share a number, so a
	 * symbol never belongs to two groups.
	 */
	static final int RFT_NONE = 0;
	static final int RFT_CONTAIN = 131;
	static final int RFT_NOTCONTAIN = 132;
	static final int RFT_EQUAL = 133;
	static final int RFT_NOTEQUAL = 134;
	static final int RFT_STARTWITH = 135;
	static final int RFT_ENDWITH = 136;
	static final int RFT_EXIST = 137;
	static final int RFT_NOTEXIST = 138;
/**
 * listFilterTestVector will hold the field tests that can be performed such as
 * list combinations or domain lists.
 */
	Vector listFilterTestVector = new Vector(20,2);
	/**
	 * List-test symbols run from 151 to 158. RunListFilter's switch covers all of them except
	 * LFT_NONE.
	 */
	static final int LFT_NONE = 0;
	static final int LFT_MSGBODY_COMB = 151;
	static final int LFT_ANYHDR_COMB = 152;
	static final int LFT_RECV_DOM = 153;
	static final int LFT_FROM_RPLY_DOM = 154;
	static final int LFT_ANYHDR_DOM = 155;
	static final int LFT_FROM_RPLY_USR = 156;
	static final int LFT_TO_CC_USR = 157;
	static final int LFT_ANYHDR_USR = 158;
/**
 * filterResultChoiceVector will hold the result tests that can be performed such as
 * Move to Folder or Show Message.
 */
	Vector filterResultChoiceVector = new Vector(20,2);
	/**
	 * Result symbols run from 171 to 189 and do not follow the order of the result vector.
	 */
	static final int RESULT_NONE = 0;
	static final int RESULT_FOLDER_MOVE = 171;
	static final int RESULT_FOLDER_COPY = 172;
	static final int RESULT_PLAY_SOUND = 173;
	static final int RESULT_SHOW_MSG = 174;
	static final int RESULT_PRINT_MSG = 175;
	static final int RESULT_FORWD_NOW = 176;
	static final int RESULT_FORWD_LATER = 177;
	static final int RESULT_BOUNCE_NOW = 178;
	static final int RESULT_BOUNCE_LATER = 179;
	static final int RESULT_REPLY_NOW = 180;
	static final int RESULT_REPLY_LATER = 181;
	static final int RESULT_ACCT_MOVE = 182;
	static final int RESULT_ACCT_COPY = 183;
	static final int RESULT_NOTIFY_EMAIL = 184;
	static final int RESULT_STOP_FILTER = 185;
	static final int RESULT_DELETE_MSG = 186;
	static final int RESULT_DIR_MOVE = 187;
	static final int RESULT_DIR_COPY = 188;
	static final int RESULT_SET_COLORCODE = 189;
}
