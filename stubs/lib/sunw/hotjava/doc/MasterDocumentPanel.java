// Stand-in for sunw.hotjava.doc.MasterDocumentPanel (HotJava browser bean): a java.awt.Panel
// whose print() prints what it shows through a Toolkit print job.
package sunw.hotjava.doc;

import java.awt.Component;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Panel;
import java.awt.PrintJob;

public class MasterDocumentPanel extends Panel {
  public void print() {
    Component c = this;
    while (c != null && !(c instanceof Frame))
      c = c.getParent();
    if (c == null)
      return;
    PrintJob job = getToolkit().getPrintJob((Frame) c, "Print", null);
    if (job == null)
      return;
    Graphics g = job.getGraphics();
    if (g != null) {
      printAll(g);
      g.dispose();
    }
    job.end();
  }
}
