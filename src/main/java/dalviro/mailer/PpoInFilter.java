/*
 * Accepts a file when the text after its last dot, lower-cased, equals an entry of PpoIn.ext.
 */
package dalviro.mailer;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Class to apply a file filter onto a directory listing of files to discover
 * those which satisfy the currently set file extensions held in PpoIn.
 */
class PpoInFilter implements FilenameFilter {
  private PpoIn ppo = null;

  PpoInFilter(PpoIn ppo) {
  	this.ppo = ppo; }

  public boolean accept(File dir, String name) {
    boolean ret_code = false;
    String ext="";
    int spot;

    spot=name.lastIndexOf('.');
    if (spot >= 0) { ext = name.substring(spot+1).toLowerCase(); }
    // "note.POP" gives "pop" and matches the default. A name with no dot, or one ending in a dot,
    // never matches. ext is read on every call, so setExt affects later listings.
    if (ext.length() > 0 && ppo.ext.indexOf(ext) >= 0) { ret_code = true; }
    return ret_code;
  }
}
