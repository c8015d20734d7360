// Stand-in for borland.jbcl.util.InvalidFormatException (Borland JBCL): the checked exception
// of text parsers such as the tree's ShortFormatter.
package borland.jbcl.util;

public class InvalidFormatException extends Exception {
  public InvalidFormatException(String message) {
    super(message);
  }
}
