/*
 * Filename filter that accepts only files whose extension is one of the PPO retriever's configured
 * extensions.
 */
package dalviro.popper;

import java.io.File;
import java.io.FilenameFilter;

class PpoInFilter implements FilenameFilter {
  private PpoRetrieve ppo = null;

  PpoInFilter(PpoRetrieve ppo) {
    this.ppo = ppo;
  }
  public boolean accept(File dir, String name) {
    boolean ret_code = false;
    String ext = "";
    // The text after the last dot is taken, lowercased, and must equal a whole list entry:
    // "msg.POP" matches "pop", while "msg" or "msg." never match.
    int spot = name.lastIndexOf('.');

    if (spot >= 0)
      ext = name.substring(spot + 1).toLowerCase();
    if (ext.length() > 0 && ppo.ext.indexOf(ext) >= 0)
      ret_code = true;
    return ret_code;
  }
}
