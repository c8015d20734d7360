/*
 * Keeps one frame of a frameset: its name, source URL, layout rectangle and the Document shown in
 * it. setFrameSrc marks the frame for loading. showDocument then either shows the current Document
 * again or swaps in one taken from this frame's own cache or newly created. doLayout stores the
 * rectangle so that the no-argument form can apply it again later.
 */
package ice.htmlbrowser;

import java.net.URL;
import java.util.Hashtable;

/**
 * Frame-Anzeige
 */
class DocFrameInfo { 
  /************************
   * INTERNALS            
   ************************/
  private String frameName;
  private URL frameSrc;
  private Document frameDoc;
  
  private String frameOutputString;
  
  DocFrameInfo() {}
  
  DocFrameInfo(URL src, String name) {
    frameName = name;
    frameSrc  = src;
  }

  /**
   * Set a URL directly
   */
  void setFrameSrc(URL src) {
    setFrameSrc(src, null);
    }
  
  /**
   * Set a URL as a document with a given outputstring (or null)
   */  
  void setFrameSrc(URL src, String outputString) {
    frameSrc = src;
    frameOutputString = outputString;
    needLoad = true;
    }
  
  URL getFrameSrc() {
    return frameSrc;
  }
  
  /**
   * The rectangle is stored even when there is no Document yet, so a Document created later can be
   * placed with doLayout().
   */
  void doLayout(int x, int y, int w, int h) {
    lx = x;
    ly = y;
    lw = w;
    lh = h;

    if (frameDoc != null) {
      frameDoc.setBounds(x, y, w, h);
      frameDoc.invalidate();
    }
  }

  void doLayout() {
    if (frameDoc != null)
      frameDoc.setBounds(lx, ly, lw, lh);
  }
  
  void showDocument(Document parent) {
    String key;
    // needLoad starts true, so the first call always takes the loading branch and creates
    // frameDoc.
    if (!needLoad) {
      frameDoc.showDocument();
    }
    else {
      needLoad = false;
      if (frameDoc != null) {
        frameDoc.hideDocument();  
        parent.remove(frameDoc);
      }
      key = Browser.makeCacheKey(frameSrc);
      
      // Try to find the document in the cache
      // as long as there is no outputString given
      if (frameOutputString == null) {
          // The cache is skipped when an output string is set, so such a request always builds a
          // new Document.
          frameDoc = (Document)docCache.get(key);
          } else {
          	frameDoc = null;
          	}
      if (frameDoc == null) {
        // none
        frameDoc = new Document(frameSrc, frameOutputString, parent.getReferer(), scrollType);
        frameDoc.setMarginWidth(marginWidth);
        frameDoc.setMarginHeight(marginHeight);
        
        if (frameName != null) frameDoc.setFrameName(frameName);
        
        
        BrowserContext bc;
        bc = parent.getBrowserContext();
        if (bc != null) {
        	
        	// A new Document goes into the cache only when the browser context has memory caching
        	// turned on.
        	if (bc.isMemoryCaching()) {
        		docCache.put(key, frameDoc);
                }
          }
        parent.add(frameDoc);
        // Cleared after use, so a later load of the same source without a new output string can be
        // found in the cache.
        frameOutputString = null;
      }
      else {
        // A cached Document is added again and shown at once, while a new one is only added.
        parent.add(frameDoc);
        parent.validate();
        frameDoc.showDocument();
      }
    }
  }
 
  
  void hideDocument() {
    if ( frameDoc != null && frameDoc.isVisible()) {
      frameDoc.hideDocument();
    }
  }
  
  Document getDocument() {
    return frameDoc;
    }
  
  DocFrameInfo findDocFrame(String targetFrame) {
    if (frameDoc.getFrameName().equals(targetFrame)) {
      return this;
      }
    return null;
    }
  boolean goBack(String targetFrame)
  {
	// A null target matches whichever frame this is.
	if (frameDoc != null)
	  if (targetFrame == null || frameDoc.getFrameName().equals(targetFrame))
		return frameDoc.goBack();
  
  return false;
  }
  
  boolean goForward(String targetFrame)
  {
	if (frameDoc != null)
	  if (targetFrame == null || frameDoc.getFrameName().equals(targetFrame))
		return frameDoc.goForward();
  
  return false;
  }
  
  
  void setMargins(int w, int h) {
    marginWidth  = w;
    marginHeight = h;
    }
    
  void setScrolling(int scroll) {
    scrollType = scroll;
    }

  /**
   * Cache keyed by Browser.makeCacheKey of the source URL; each DocFrameInfo has its own table.
   */
  private Hashtable docCache = new Hashtable();
  private int marginWidth  = Document.DEFAULT_MARGIN_WIDTH;   /* Defaults */
  private int marginHeight = Document.DEFAULT_MARGIN_HEIGHT;
  private int scrollType   = Document.SCROLL_AUTO;
  private boolean needLoad = true;
  
  private int lx, ly, lw, lh;
}
