/*
 * Filename filter accepting only names ending in .au, in any letter case.
 */
package dalviro.mailer;

import java.io.File;
import java.io.FilenameFilter;

class AudioFileFilter implements FilenameFilter {


  public boolean accept(File folderDirectory, String filename) {
    return(filename.toUpperCase().endsWith(".AU"));
  }

}
