// Stand-in for sunw.hotjava.bean.HotJavaBrowserBean (HotJava browser bean; no HTML renderer):
// shows a document's text with the tags taken out in a read-only TextArea, loads URLs (file:,
// http:, or a plain path) on a thread of its own, and announces each URL it is told to load to
// its history listeners.
package sunw.hotjava.bean;

import java.awt.BorderLayout;
import java.awt.TextArea;
import java.awt.event.KeyListener;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.Reader;
import java.net.URL;
import java.net.URLConnection;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import sunw.hotjava.doc.MasterDocumentPanel;

/**
 * Each load starts a new thread and records it in loader; a thread shows its text only if it is
 * still the one recorded there when its read ends. A later load, stop or setDocumentSource
 * therefore discards the result of a load still pending, though that thread still runs its read to
 * the end.
 */
public class HotJavaBrowserBean extends MasterDocumentPanel {
  private TextArea view = new TextArea("", 0, 0, TextArea.SCROLLBARS_VERTICAL_ONLY);
  private Vector listeners = new Vector();
  private volatile String url = "";
  private volatile String title;
  private volatile String source = "";
  private volatile Thread loader;

  public HotJavaBrowserBean() {
    setLayout(new BorderLayout());
    view.setEditable(false);
    add("Center", view);
  }

  // Keys typed in the text view reach the bean's key listeners.
  public synchronized void addKeyListener(KeyListener l) {
    super.addKeyListener(l);
    view.addKeyListener(l);
  }

  public void addBrowserHistoryListener(BrowserHistoryListener l) {
    listeners.addElement(l);
  }

  public void setDocumentSource(Reader in) {
    StringBuffer sb = new StringBuffer();
    char[] buf = new char[4096];
    try {
      for (int n; (n = in.read(buf)) > 0; )
        sb.append(buf, 0, n);
    }
    catch (java.io.IOException e) {
      sb.append(e.toString());
    }
    loader = null;
    show(sb.toString());
  }

  public void setDocumentString(String u) {
    load(u);
    BrowserHistoryEvent e = new BrowserHistoryEvent(this, u);
    for (int i = 0; i < listeners.size(); i++)
      ((BrowserHistoryListener) listeners.elementAt(i)).executeHistoryCommand(e);
  }

  // Goes to the URL from the document stack without announcing it again.
  public void executeHistoryCommand(BrowserHistoryEvent e) {
    load(e.getURL());
  }

  public void reload() {
    if (url.length() > 0)
      load(url);
  }

  public void stop() {
    loader = null;
  }

  public String getDocumentString() {
    return url;
  }

  public String getDocumentTitle() {
    return title;
  }

  public Object getCurrentDocument() {
    return source;
  }

  public DocumentSelection getSelection() {
    return new DocumentSelection(view.getSelectedText());
  }

  private void load(final String u) {
    url = u;
    loader = new Thread("HotJava loader") {
      public void run() {
        String text;
        try {
          text = read(u);
        }
        catch (Exception e) {
          text = "Cannot load " + u + ": " + e;
        }
        if (loader == this)
          show(text);
      }
    };
    loader.start();
  }

  private static String read(String u) throws Exception {
    URL where = (u.indexOf(':') > 1) ? new URL(u) : new File(u).toURI().toURL();
    URLConnection c = where.openConnection();
    Matcher m = Pattern.compile("charset=\"?([-\\w.:]+)").matcher(String.valueOf(c.getContentType()));
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    InputStream in = c.getInputStream();
    try {
      byte[] buf = new byte[8192];
      for (int n; (n = in.read(buf)) > 0; )
        out.write(buf, 0, n);
    }
    finally {
      in.close();
    }
    return out.toString(m.find() ? m.group(1) : "ISO-8859-1");
  }

  private void show(String html) {
    source = html;
    Matcher m = Pattern.compile("(?is)<title[^>]*>(.*?)</title>").matcher(html);
    title = m.find() ? m.group(1).trim() : null;
    String s = html.replaceAll("(?is)<(title|script|style)[^>]*>.*?</\\1\\s*>", "")
                   .replaceAll("(?i)<(br|p|div|tr|li|h\\d)(\\s[^>]*)?/?>", "\n")
                   .replaceAll("(?s)<!--.*?-->|<[^>]*>", "")
                   .replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"")
                   .replace("&nbsp;", " ");
    Matcher e = Pattern.compile("&#(\\d+);").matcher(s);
    StringBuffer sb = new StringBuffer();
    while (e.find())
      e.appendReplacement(sb, Matcher.quoteReplacement(String.valueOf((char) Integer.parseInt(e.group(1)))));
    e.appendTail(sb);
    view.setText(sb.toString().replace("&amp;", "&"));
    view.setCaretPosition(0);
  }
}
