/*
 * Checked exception whose message describes a failed IMAP4 connection, command or argument.
 */
package dalviro.mail;

public class Imap4Exception extends Exception
{
  /**
   * Package-private, so only classes in this package can create one.
   */
  Imap4Exception(String message)
  {
    super(message);
  }
}
