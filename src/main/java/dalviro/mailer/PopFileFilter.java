/*
 * Accepts file names ending in .pop, in any letter case.
 */
package dalviro.mailer;

import java.io.File;
import java.io.FilenameFilter;

class PopFileFilter implements FilenameFilter {

    public boolean accept(File folderDirectory,String filename) {
        return filename.toUpperCase().endsWith(".POP");
        }
	} // end-class popfilefilter
