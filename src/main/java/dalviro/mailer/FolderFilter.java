/*
 * Accepts only directories, and rejects names ending in .pop or .POP before the file system is
 * checked.
 */
package dalviro.mailer;

import java.io.File;
import java.io.FilenameFilter;

class FolderFilter implements FilenameFilter {
  public boolean accept(File dir, String name) {
  	boolean ret_code = false;
  	if (name.endsWith(".pop") || name.endsWith(".POP")){
  		return ret_code;
  	}
  	else{
	    File file = new File(dir, name);
  		if (file.isDirectory()){
	  		ret_code = true;
  		}
  	}
    return ret_code;
  }
}
