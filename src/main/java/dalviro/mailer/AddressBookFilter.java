/*
 * Accepts file names ending in a dot plus jstreet.ADDRBOOKEXT, compared without regard to case.
 */
package dalviro.mailer;

import java.io.File;
import java.io.FilenameFilter;

//  Class:
//      AddressBookFilter
//
//  Description:
//      File Name Filter for the address book
//
class AddressBookFilter implements FilenameFilter
{
   public boolean accept(File dir, String s)
   {
      return s.toLowerCase().endsWith('.' + jstreet.ADDRBOOKEXT.toLowerCase());
   }
}
