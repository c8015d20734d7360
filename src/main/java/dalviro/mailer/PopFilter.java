/*
 * Accepts directory entries whose name ends in ".pop" in any letter case, such as "MSG.POP"; the
 * directory argument is ignored.
 */
package dalviro.mailer;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Class to apply a file filter onto a directory listing of files to discover
 * all those which end in ".pop".
 */
class PopFilter implements FilenameFilter {
  public boolean accept(File dir, String name) {
		boolean ret_code = false;

		if (name.toLowerCase().endsWith(".pop"))
			ret_code = true;

		return ret_code;
  }
}
