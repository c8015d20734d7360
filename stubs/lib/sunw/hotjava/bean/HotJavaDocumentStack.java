// Stand-in for sunw.hotjava.bean.HotJavaDocumentStack (HotJava browser bean): the back/forward
// history. It records the URLs the browser announces (at most hotjava.docstack.logical.depth) and
// announces the URL it moves to on previousDocument/nextDocument.
package sunw.hotjava.bean;

import java.util.Vector;

public class HotJavaDocumentStack {
  private Vector urls = new Vector();
  private int at = -1;
  private Vector listeners = new Vector();

  public void addBrowserHistoryListener(BrowserHistoryListener l) {
    listeners.addElement(l);
  }

  public synchronized void executeHistoryCommand(BrowserHistoryEvent e) {
    urls.setSize(at + 1);
    urls.addElement(e.getURL());
    int depth = Math.max(1, Integer.getInteger("hotjava.docstack.logical.depth", 10).intValue());
    while (urls.size() > depth)
      urls.removeElementAt(0);
    at = urls.size() - 1;
  }

  public synchronized boolean isPreviousAvailable() {
    return at > 0;
  }

  public synchronized boolean isNextAvailable() {
    return at < urls.size() - 1;
  }

  public void previousDocument() {
    go(-1);
  }

  public void nextDocument() {
    go(1);
  }

  private void go(int step) {
    BrowserHistoryEvent e;
    synchronized (this) {
      if (at + step < 0 || at + step >= urls.size())
        return;
      at += step;
      e = new BrowserHistoryEvent(this, (String) urls.elementAt(at));
    }
    for (int i = 0; i < listeners.size(); i++)
      ((BrowserHistoryListener) listeners.elementAt(i)).executeHistoryCommand(e);
  }
}
