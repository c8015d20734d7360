// Stand-in for sunw.hotjava.bean.BrowserHistoryListener (HotJava browser bean).
package sunw.hotjava.bean;

import java.util.EventListener;

public interface BrowserHistoryListener extends EventListener {
  void executeHistoryCommand(BrowserHistoryEvent e);
}
