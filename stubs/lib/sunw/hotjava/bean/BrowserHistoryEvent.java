// Stand-in for sunw.hotjava.bean.BrowserHistoryEvent (HotJava browser bean): the browser or its
// document stack announces a URL it went to.
package sunw.hotjava.bean;

import java.util.EventObject;

public class BrowserHistoryEvent extends EventObject {
  private String url;

  public BrowserHistoryEvent(Object source, String url) {
    super(source);
    this.url = url;
  }

  public String getURL() {
    return url;
  }
}
