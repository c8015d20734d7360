/*
 * Shows one HTML Document at a time in the center of a panel below a BrowserControl, and handles
 * navigation, history, caching and serialization around it. Every navigation goes through
 * makeDocument, which detaches the current document, then either reuses a cached one keyed by the
 * URL without its fragment or builds a new one, and lays the panel out again. backHistory keeps
 * the shown URL on top, fwdHistory holds pages left by goBack, and gotoLocation clears fwdHistory.
 * Default fonts are kept in fields so that every document created later receives them.
 */
package ice.htmlbrowser;

import java.awt.Adjustable;
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Panel;
import java.awt.PrintJob;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;
import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Stack;

/**
 *  ICE Browser is a component that can be used in Java applets and applications.    
 */

public class Browser extends Panel
  implements BrowserContext, Externalizable
{
  public static String theVersion = "3.085";

  /**
   *   Set up ICE Browser
   */
  public static void main(String args[])
  {
    // No security manager is installed: on Java 17 its default policy denies images, the
    // clipboard and Thread.stop, and later JDKs refuse the install.

    System.out.println("ICE Browser version " + theVersion);

    String startUrl = new String("http://docs.example/Browser/ReleaseNotes.html");

    // get home page if we have "ice.home" set
    try
    {
      // The copy defaults to the system properties; ice.home keeps its value if set, otherwise it
      // takes the start page, and the result is written back into the system properties.
      Properties props = new Properties(System.getProperties());
      startUrl = props.getProperty("ice.home", startUrl);
      props.put("ice.home", startUrl);
      System.setProperties(props);
    }
    catch (SecurityException se)
    {
      System.err.println("WARNING - cannot set home page");
    }

    // A first command-line argument overrides the home page.
    BrowserDemo demo = new BrowserDemo(args.length >= 1 ? args[0] : startUrl);
    demo.setSize(400, 600);
    demo.show();
  }

  /**
   *  Creates an ICE Browser.
   */
  public Browser()
  {
    super();

    setLayout(new BorderLayout());

    // The control sits at North and each document at Center of the BorderLayout.
    control = new BrowserControl(this);
    add("North", control);

    // set sensible default fonts
    setProportionalFont(new Font("SansSerif", Font.PLAIN, 12));
    setFixedFont(new Font("Monospaced", Font.PLAIN, 12));

    setSize(300, 400);
  }

  private static final Dimension hackZero = new Dimension(0, 0);

  public Dimension getPreferredSize()
  {
    Dimension current = getSize();
    // Only a 0 by 0 size defers to the panel's layout; any other current size is reported as
    // preferred, and getMinimumSize returns the same.
    if (current.equals(hackZero) == true)
      return super.getPreferredSize();
    else
      return current;
  }

  public Dimension getMinimumSize()
  {
    return getPreferredSize();
  }

  // dummy listener methods

  public void mousePressed(MouseEvent e)
  {
  }

  public void mouseClicked(MouseEvent e)
  {
  }

  public void keyPressed(KeyEvent e)
  {
  }

  public void keyReleased(KeyEvent e)
  {
  }

  public void keyTyped(KeyEvent e)
  {
  }

  public void setVisibleControl(boolean b)
  {
    control.setVisible(b);
    validate();
  }

  public boolean isVisibleControl()
  {
    return control.isVisible();
  }

  public void setMemoryCaching(boolean b)
  {
    memoryCaching = b;
  }

  public boolean isMemoryCaching()
  {
    return memoryCaching;
  }

  public void setProportionalFont(Font f)
  {
    // The default is kept for documents made later and is also applied to the one shown now.
    defaultPropFont = f;
    if (doc != null)
      doc.setProportionalFont(f);
  }

  public Font getProportionalFont()
  {
    if (doc == null)
      return defaultPropFont;
    else
      return doc.getProportionalFont();
  }

  public void setFixedFont(Font f)
  {
    defaultFixedFont = f;
    if (doc != null)
      doc.setFixedFont(f);
  }

  public Font getFixedFont()
  {
    if (doc == null)
      return defaultFixedFont;
    else
      return doc.getFixedFont();
  }

  public String getVersion()
  {
    return theVersion;
  }

  public void setVersion(String ver)
  {
  }

  public String getCurrentLocation()
  {
    if (doc == null)
      return "";
    else
      return doc.getDocumentBase().toString();
  }

  public void setCurrentLocation(String loc)
  {
    gotoLocation(loc);
  }

  public static ClassLoader getClassLoader(String keyBase, URL jarURL)
  {
    BrowserClassLoader cl =
        BrowserClassLoader.getClassLoader(keyBase, jarURL.toString());
    cl.loadJar(jarURL);
    return cl;
  }

  /**
   *   Add a listener to receive TextEvents when the current document changes
   */
  public void addTextListener(TextListener l)
  {
    // Only one listener is kept; adding another replaces it.
    urlTextListener = l;
  }

  /**
   *   Remove listener.
   */
  public void removeTextListener(TextListener l)
  {
    urlTextListener = null;
  }

  /**
   *  Go to URL  <b>whereTo</b>.
   *  <br>If a document is already shown, <b>whereTo</b> is resolved
   *  relative to its document base.
   */
  public void gotoLocation(String whereTo)
  {
    try
    {
      URL url;
      // With a shown document, a relative string such as b.html resolves against its base;
      // otherwise the string must be absolute, or the MalformedURLException is printed and nothing
      // happens.
      if (doc != null)
        url = new URL(doc.getDocumentBase(), whereTo);
      else
        url = new URL(whereTo);

      gotoLocation(url, "_top");
    }
    catch (MalformedURLException e)
    {
      System.err.println(
          "MalformedURLException : " + e.getMessage());
    }
  }

  /**
   *  Go to URL  <b>url</b>.
   */
  public void gotoLocation(URL url)
  {
    gotoLocation(url, "_top");
  }

  public synchronized Document getCurrentDocument()
  {
    return doc;
  }

  public void gotoLocation(URL url, String target)
  {
    gotoLocation(url, target, null);
  }

  public void gotoLocation(URL url, String target, String method)
  {
    target ="_top";
  
    // The URL is pushed after makeDocument has run, so the new page becomes the top of
    // backHistory.
    makeDocument(url, target, method, true);
    updateCurrentURL();

    if (fwdHistory.empty() == false)
      fwdHistory.removeAllElements();
    backHistory.push(url);
  }

  private void makeDocument(URL url, String target, String method,
      boolean doWaitForRef)
  {
    
    // removes the doc explicitly
    if (doc != null)
    {
      // The referer is taken from the outgoing document before it is removed, and is then handed
      // to any new Document built below.
      setReferer(doc.getDocumentBase());
      doc.hideDocument();
      remove(doc);
    }
    
    String docKey = makeCacheKey(url);
    Object o = null;
    // A non-null method always produces a fresh Document and skips the cache lookup.
    if (method != null)
      doc = null;
    else
    {
      // Only an entry that is a Document is reused; any other value leads to a new one.
      if (docCache.isEmpty() == false && docCache.containsKey(docKey))
        o = docCache.get(docKey);
      if (o != null && (o instanceof Document))
        doc = (Document)o;
      else
        doc = null;
    }
    if (doc == null)
    {
      doc = new Document(url, method, getReferer());
      if (defaultPropFont != null)
        doc.setProportionalFont(defaultPropFont);
      if (defaultFixedFont != null)
        doc.setFixedFont(defaultFixedFont);

      // New documents are cached only when memory caching is on.
      if (isMemoryCaching() == true)
        docCache.put(docKey, doc);
      add("Center", doc);
      refresh();
    }
    else
    {
      add("Center", doc);
      // Only new navigations pass doWaitForRef; history moves reuse the cached document without
      // it.
      if (doWaitForRef)
        doc.setWaitForRef(url);
      refresh();
      doc.showDocument();
    }
  }

  public void updateTitle(String s)
  {
    Frame f = getFrame();
    if (f != null)
      f.setTitle("ICE Browser - " + s);
  }

  public Frame getFrame()
  {
    return BrowserTools.findFrame(this);
  }

  /**
   * Sends a text change event to any listener about the current URL.
   */
  public void updateCurrentURL()
  {
    if (urlTextListener != null)
      urlTextListener.textValueChanged(new TextEvent(this, TextEvent.TEXT_VALUE_CHANGED));
  }

  public void setReferer(URL ref)
  {
    referer = ref;
  }

  public URL getReferer()
  {
    return referer;
  }

  /**
   * Simulates the 'Back' button on a normal Web browser.
   */
  public void goBack()
  {
    // A true result means the document moved within its own history, so the browser-level stacks
    // stay as they are.
    if (doc != null && doc.goBack())
      return; // internal history overrides

    // The top entry is the current page, so at least two entries are needed: back [A, B] with
    // forward [] becomes back [A] and forward [B], and A is shown.
    if (backHistory.size() <= 1)
      return;
    updateCurrentHistoryEntry();
    fwdHistory.push(backHistory.pop());

    makeDocument((URL)backHistory.peek(), "_top", null, false);
    updateCurrentURL();
  }

  /**
   * Simulates the 'Forward' button on a normal Web browser.
   */
  public void goForward()
  {
    if (doc != null && doc.goForward())
      return; // internal history overrides

    // Moving forward from back [A] and forward [B] gives back [A, B] and forward [], and B is
    // shown.
    if (fwdHistory.size() <= 0)
      return;
    updateCurrentHistoryEntry();
    backHistory.push(fwdHistory.pop());

    makeDocument((URL)backHistory.peek(), "_top", null, false);
    updateCurrentURL();
  }

  private void updateCurrentHistoryEntry()
  {
  }

  public void reload()
  {
    // Without a back entry there is no URL to reload, so nothing happens.
    if (backHistory.empty() == true)
      return;
    // removes the doc explicitly
    doc.hideDocument();
    remove(doc); // allow GC
    
    // The current URL is popped and its cache entry dropped, so makeDocument builds a new Document
    // and the URL is pushed again, leaving both history stacks at the same depth.
    URL backURL = (URL)backHistory.pop();
    docCache.remove(makeCacheKey(backURL));
    doc = null;
    makeDocument(backURL, "_top", null, true);
    updateCurrentURL();
    backHistory.push(backURL);
  }

  public void refresh()
  {
    invalidate();
    validate();
  }

  public void stopLoading()
  {
    if (doc != null)
      doc.stopLoading();
  }

  public URL getDocumentBase()
  {
    if (doc == null)
      return null;
    else
      return doc.getDocumentBase();
  }

  private static int new_doc_count = 0;
  Document doc;

  public void newDocument()
  {
    try
    {
      // The static counter is shared by all Browser instances and gives each untitled document its
      // own URL and cache key, such as untitled.3 on the third call.
      new_doc_count++;
      if (doc != null)
      {
        doc.hideDocument();
        remove(doc); // allow GC
      }

      doc = new Document((URL)null);
      add("Center", doc);

      if (defaultPropFont != null)
        doc.setProportionalFont(defaultPropFont);
      if (defaultFixedFont != null)
        doc.setFixedFont(defaultFixedFont);

      URL url = new URL("file:/untitled." + new_doc_count);
      if (isMemoryCaching() == true)
        docCache.put(makeCacheKey(url), doc);
      doc.setDocumentBase(url);
    }
    catch (Exception e)
    {
    }
  }

  void replaceDocument(Document doc2)
  {    
    // A null argument leaves the shown document in place and changes nothing.
    if (doc2 != null && doc != null)
    {
      doc.hideDocument();
      remove(doc); // allow GC
    }
    if (doc2 != null)
    {
      doc = doc2;
      add("Center", doc);

      if (defaultPropFont != null)
        doc.setProportionalFont(defaultPropFont);
      if (defaultFixedFont != null)
        doc.setFixedFont(defaultFixedFont);
    }
  }

  static String makeCacheKey(URL url)
  {
    String docKey = url.toString();
    // The fragment is cut at the last #, so a.html#top and a.html share one cache entry.
    if (url.getRef() != null)
      docKey = docKey.substring(0, docKey.lastIndexOf("#"));
    return docKey;
  }

  public void parseHTMLString(String s)
  {
    // Without a document, an untitled one is made first; the second check covers newDocument
    // throwing before it assigns doc.
    if (doc == null)
      newDocument();
    if (doc != null)
      doc.parseHTMLString(s); /* Creates the document */
  }

  public void removeNotify()
  {
    // The shown document is hidden before the panel loses its peer.
    if( doc != null ) doc.hideDocument();
    super.removeNotify();
  }

  public void printDoc(final PrintJob pJob)
  {
	  URL u = doc.getURL();
  	Document d;
  	// A document loaded from a URL is reloaded into a hidden copy as wide as the page, with
  	// margins of 50 and 10, added to this panel outside its centre, printed and then removed; a
  	// document without a URL is printed as shown.
  	if( u != null ){
  	    d = new Document(u);
  	    int w = pJob.getPageDimension().width;
  	    d.setMarginWidth(50);
  	    d.setMarginHeight(10);
  	    d.setSize(w,0);
  	    d.setVisible(false);
  	    this.add(d, "South");
  	} else {
  	    d = doc;
  	}
        d.printDoc(pJob);
        if( d != doc ) this.remove(d);
  }

  /**
   * Maps keys from makeCacheKey to Document objects; entries are added only when memoryCaching is
   * true, and reload removes them.
   */
  protected Hashtable docCache = new Hashtable();
  /**
   * Both stacks hold URLs; the top of backHistory is the page last reached through gotoLocation,
   * goBack or goForward.
   */
  protected Stack backHistory = new Stack();
  protected Stack fwdHistory = new Stack();

  private Font     defaultFixedFont;
 private Font     defaultPropFont;
  private boolean memoryCaching = true;

  private TextListener urlTextListener;
  private BrowserControl control;
  private URL referer;

  /**
   * Writes out an empty GlobalServer (if available), followed by the
   * current URL, the size and the control visibility.
   */
  public void writeExternal(ObjectOutput objectOutput)
  {
    // Writes, in order, a new GlobalServer instance when that class loads, then the document URL,
    // the panel size and the control visibility as a Boolean; a missing class is only reported, so
    // the stream then starts with the URL.
    try
    {
      Class c;
      try
      {
        c = Class.forName("ice.connect.GlobalServer");
      }
      catch (ClassNotFoundException e0)
      {
        throw new ClassNotFoundException("ice.connect.GlobalServer not in system");
      }
      Object o = c.newInstance(); // create an empty GlobalServer
      objectOutput.writeObject(o);
    }
    catch (Exception e)
    {
      System.err.println(
          this.getClass().getName() + " : cannot serialize ice.connect.GlobalServer");
      System.err.println("          " + e.getMessage());
      System.err.println("          this is non-fatal");
    }

    try
    {
      URL url = getDocumentBase();
      objectOutput.writeObject(url);
      Dimension dim = getSize();
      objectOutput.writeObject(dim);
      Boolean viscont = new Boolean(isVisibleControl());
      objectOutput.writeObject(viscont);
    }
    catch (IOException ex)
    {
      System.err.println(
          this.getClass().getName() + " : cannot serialize properties");
      System.err.println("          " + ex.getMessage());
    }
  }

  /**
   * Reads in a serialized applet object.
   */
  public void readExternal(ObjectInput objectInput)
  {
    URL url = null;

    try
    {
      Class c;
      try
      {
        // When the class is absent here, the exception comes before any read, so url stays null
        // and the next block reads the first object as the URL.
        c = Class.forName("ice.connect.GlobalServer");
      }
      catch (ClassNotFoundException e0)
      {
        throw new ClassNotFoundException("ice.connect.GlobalServer not in system");
      }

      Object o = objectInput.readObject();
      // A first object that is not a GlobalServer is taken as the URL, because the writer leaves
      // that object out when the class is missing.
      if (o.getClass() != c)
        url = (URL)o;
    }
    catch (Exception e)
    {
      System.err.println(
          this.getClass().getName() + " : cannot read serialized ice.connect.GlobalServer");
      System.err.println("          " + e.getMessage());
      System.err.println("          this is non-fatal");
    }

    try
    {
      // Values are applied as size, then location, then control visibility, followed by a refresh.
      if( url == null) url = (URL)objectInput.readObject();
      Dimension dim = (Dimension)objectInput.readObject();
      Boolean viscont = (Boolean)objectInput.readObject();
      if (dim != null)
        setSize(dim);
      if (url != null )
        gotoLocation(url);
      if (viscont != null)
        setVisibleControl(viscont.booleanValue());
      refresh();
    }
    catch (Exception ex)
    {
      System.err.println(
          this.getClass().getName() + " : cannot read serialized properties");
      System.err.println("          " + ex.getMessage());
    }
  }

  public Adjustable getHScrollbar()
  {
    // Requires a shown document, since doc is not checked for null here or in getVScrollbar.
    return doc.getHScrollbar();
  }

  public Adjustable getVScrollbar()
  {
    return doc.getVScrollbar();
  }
  
}
