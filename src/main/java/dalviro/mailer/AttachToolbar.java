/*
 * Toolbar showing one button per file in an attachment folder, with an icon picked by file
 * extension. setup stops any running loader and starts a new AttachToolbarLoad, which calls load
 * on its own thread. load rebuilds the buttons, then shows or hides the parent panel and
 * revalidates the surrounding containers before showing the frame.
 */
package dalviro.mailer;

import SolvaRex.InnoBar;

import java.awt.Container;
import java.awt.Frame;
import java.io.File;

public class AttachToolbar extends InnoBar {

  static final String[] IMAGE_EXTS = { "gif", "jpeg", "jpg", "bmp", "met", "tiff", "tif" };
  static final String[] AUDIO_EXTS = { "wav", "midi", "mid", "au", "snd" };
  static final String[] ZIP_EXTS = { "zip", "gz", "tar", "gtar", "jar" };
  static final String[] TEXT_EXTS = { "text", "txt", "doc", "prn", "log" };
  static final String[] HTML_EXTS = { "html", "htm", "shtml" };

  /**
   * Type codes double as indexes into imageX in load, so they pick the icon column: TYPE_DEF gives
   * x 101, and index 6 (x 121) serves the overflow button.
   */
  static final int TYPE_AUDIO = 0;
  static final int TYPE_IMAGE = 1;
  static final int TYPE_ZIP = 2;
  static final int TYPE_TEXT = 3;
  static final int TYPE_HTML = 4;
  static final int TYPE_DEF = 5;
  /**
   * At most MAX files get their own button; the next file gets one shared "Remaining" button.
   */
  static final int MAX = 10;

  private jstreet Jstreet = null;
  private Frame frame = null;
  private AttachToolbarLoad toolbarload = null;

  private File dir = null;

  AttachToolbar(Frame frame, jstreet Jstreet) {
    this.frame = frame;
    this.Jstreet = Jstreet;
    setImage(Jstreet.getToolkit().getImage(jstreet.ATTACH_IMAGE));
    setActionCommand("attach-toolbar");
  }

  public void setup(File dir) {
    this.dir = dir;
    // a load still running is let finish: stopping it inside AWT code can leave AWT's lock held
    AttachToolbarLoad running = toolbarload;
    if (running != null)
      try { running.join(); } catch (InterruptedException e) { }
    toolbarload = new AttachToolbarLoad(this);
    toolbarload.start();
  }

  public void load() {

    // dir must be set by setup first; list returns null when the path cannot be read, which is
    // handled like an empty folder.
    String file[] = dir.list();
    int[] imageX = { 1, 21, 41, 61, 81, 101, 121 };
    int ind = TYPE_DEF;
    int max = 0;

    clearButtons();
    resetToolBar();

    if (file != null && file.length > 0) {
      for (int i=0; i<file.length; i++) {
        if (i < MAX) {
          ind = getImageType(file[i]);
          // Buttons are 20 pixels wide and sit side by side from x 1; max tracks the right edge,
          // e.g. the third button (i 2) spans 41 to 61.
          defineButton(i, i*20 + 1, 1, 20, 20);
          max = i*20 + 1 + 20;
          setButtonPrimaryImage(i, imageX[ind], 21);
          setButtonMouseOverImage(i, imageX[ind], 41);
          setButtonTag(i, "Attachment: " + file[i]);
        }
        else {
          // Drawn once for the eleventh file, after which the loop stops, so at most MAX + 1
          // buttons exist.
          defineButton(i, i*20 + 1, 1, 20, 20);
          max = i*20 + 1 + 20;
          setButtonPrimaryImage(i, imageX[6], 21);
          setButtonMouseOverImage(i, imageX[6], 41);
          setButtonTag(i, "Attachment: Remaining");
          break;
        }
      }
    }
    Enable(max, 0);

    if (file != null && file.length > 0) {
      Container barPanel = getParent();
      // The panel is hidden, emptied and refilled with only this bar before it is shown again.
      barPanel.setVisible(false);
      barPanel.removeAll();
      barPanel.add(this);
      setVisible(true);
      barPanel.setVisible(true);
      barPanel.validate();
    } else {
      getParent().setVisible(false);
      setVisible(false);
    }

    getParent().validate();
    getParent().getParent().validate();
    frame.show();

    // Clearing the reference means the next setup has no finished thread to wait for.
    toolbarload = null;
  }

  private int getImageType(String fname) {
    // Reads the extension after the last dot, lowercased; names with no dot or an unlisted
    // extension get TYPE_DEF.
    int spot = fname.lastIndexOf('.');
    int type = TYPE_DEF;
    if (spot >= 0) {
      fname = new String(fname.substring(spot + 1).toLowerCase().trim());
      if (extIn(fname, IMAGE_EXTS))
        type = TYPE_IMAGE;
      else if (extIn(fname, AUDIO_EXTS))
        type = TYPE_AUDIO;
      else if (extIn(fname, ZIP_EXTS))
        type = TYPE_ZIP;
      else if (extIn(fname, TEXT_EXTS))
        type = TYPE_TEXT;
      else if (extIn(fname, HTML_EXTS))
        type = TYPE_HTML;
    }
    return type;
  }

  private boolean extIn(String ext, String[] array) {
    boolean ret_code = false;
    for (int i=0; i<array.length; i++) {
      if (array[i].equals(ext)) {
        ret_code = true;
        break;
      }
    }
    return ret_code;
  }

}
