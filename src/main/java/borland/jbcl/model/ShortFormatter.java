/*
 * Parses text into a whole number in the range of a short and stores it in a Variant under the
 * formatter's type. Both overloads store an unassigned null for empty input. Both throw
 * InvalidFormatException when the value falls outside Short.MIN_VALUE to Short.MAX_VALUE.
 */
package borland.jbcl.model;

import borland.jbcl.util.InvalidFormatException;
import borland.jbcl.util.Variant;

public class ShortFormatter extends IntegerFormatter {

public ShortFormatter(int fieldType)
{
  super(fieldType);
}

public final void parse(String valToInterpret, Variant nativeVar) throws InvalidFormatException
{
  if (valToInterpret == null || valToInterpret.length() == 0) {
    nativeVar.setUnassignedNull();
    return;
  }

  // Text that is not numeric, or too large for an int, makes new Integer throw an unchecked
  // NumberFormatException rather than InvalidFormatException.
  int val = new Integer(valToInterpret).intValue();
  if (val > Short.MAX_VALUE || val < Short.MIN_VALUE)
    throw new InvalidFormatException(Res.getString(32));
  nativeVar.setAsInt(type, val);
}

public final void parse(Variant nativeVar, char[] valToInterpret, int beginIdx, int fieldLength) throws InvalidFormatException
{
  if (valToInterpret == null) {
    nativeVar.setUnassignedNull();
    return;
  }

  if (fieldLength == 0 || valToInterpret.length == 0) {
    nativeVar.setUnassignedNull();
    return;
  }

  int answer = 0, curChar, multiplier;
  // A leading minus is skipped by moving the start forward and shortening the length. For example,
  // "-12" at index 0 with length 3 leaves the digits "12", gives answer 12 and stores -12.
  boolean isNeg = valToInterpret[beginIdx] == '-';

  if (isNeg) {
    beginIdx++;
    fieldLength--;
  }

  for (int index = beginIdx; fieldLength > 0; fieldLength--, index++) {
    curChar = valToInterpret[index];
    if (curChar >= '0' && curChar <= '9')
      multiplier = curChar - '0';
    else {
      // Character.digit also accepts non-ASCII Unicode decimal digits. Any other character is
      // reported using the text that remains.
      multiplier = Character.digit((char)curChar, 10);
      if (multiplier < 0)
        throw new InvalidFormatException(new String(valToInterpret, beginIdx, fieldLength));
    }
    // The value builds up left to right: "123" gives 1, then 12, then 123.
    answer = answer * 10 + multiplier;
    if (answer > Short.MAX_VALUE + 1)
      throw new InvalidFormatException(Res.getString(32));
  }

  int val = isNeg ? -answer : answer;
  if (val > Short.MAX_VALUE || val < Short.MIN_VALUE)
    throw new InvalidFormatException(Res.getString(32));
  nativeVar.setAsInt(type, val);
}

}
