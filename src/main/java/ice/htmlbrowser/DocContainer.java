/*
 * Holds one HTML document as a list of boxes and draws it in a scrollable AWT panel. A ProcessURL
 * thread, started from addNotify, loads the page. The Parser sends boxes back through addBox and
 * redirectTo, and the VisDocument lays them out and paints them; it is woken through notifies on
 * its monitor as boxes arrive and when parsing ends. The scroll position is kept in
 * scroll_x/scroll_y: update copies the pixels that stay valid, paints only the uncovered strip,
 * and moves embedded AWT components to match. Mouse positions are turned into document coordinates
 * by adding the scroll offset, and link hits are reported to the parent Document.
 */
package ice.htmlbrowser;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Panel;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.image.ImageObserver;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.io.StringReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Stack;
import java.util.Vector;

/*
 * DocContainer
 * contain document fields
 */
class DocContainer extends Panel
    implements MouseListener, MouseMotionListener, Serializable {
  
  // Cursoren
  private Cursor cursorLink;
  private Cursor cursorNormal;
  private Cursor cursorWait;
  /**
   * The cursor shown outside links: the wait cursor while a URL is loading, and the normal cursor
   * once showDocument has run.
   */
  private Cursor cursorDefault;

  
  /**
   * Leaves the parser, VisDocument, box lists and cursors null, since only the full constructor
   * runs htmlStart.
   */
  DocContainer() { }
  
  
  /**
   * Constructor
   * @doc : Document parent
   * @url : URL from document (used for relative linking)
   * @fi  : FontInfo (fonts needed in document)
   */
  DocContainer(Document doc, URL url, String outputString, FontInfo fi) {
    // No layout manager, boxes are positioned manually
    setLayout(null);

    // Set main information
    this.fi = fi;
    // The parent must be set before htmlStart, which hands it to a new VisDocument, and before
    // setTitle and setDocumentBase, which call back into it.
    setParentDocument(doc);

    // Initalize
    htmlStart();

    // definiere cursors
    cursorLink = new Cursor(Cursor.HAND_CURSOR);
    cursorNormal = new Cursor(Cursor.DEFAULT_CURSOR);
	cursorWait = new Cursor(Cursor.WAIT_CURSOR);
	cursorDefault = cursorNormal;

    addMouseListener(this);
    addMouseMotionListener(this);
    
    // Start processing with this URL, 
    // but only if an URL is given
    setCurrentURL(url);
    // Without a URL no loading thread is created, and content must come through parseHTMLString or
    // parseHTMLStream instead.
    if (url != null) {
    
    	// set cursor
    	cursorDefault = cursorWait;
        this.setDefaultCursor();
        
        // Document stuff
        setTitle("[" + url.toString() + "]");
        setDocumentBase(url);
        // The thread is only created here; addNotify starts it once the panel has a peer.
        procThread = new ProcessURL(this, parser, url, outputString);
      }
    }
 
  /**
   * notify()/show()
   */
  public void addNotify() {
    super.addNotify();
  
    // Starting is deferred to this point so that parsing, and the notifies it causes, begin only
    // after the container is displayable.
    if ((procThread != null) && (!procThread.isAlive()))
      procThread.start();
    }
     
 
   
	   /**
	    * Cursors are compared by identity and set only when they differ, so a mouse move over the
	    * same kind of area does not call setCursor again.
	    */
	   private void setLinkCursor() {
	   	if (getCursor() != cursorLink) {
	   		setCursor(cursorLink);
	   		}
	   	}
	   	
	   private void setDefaultCursor() {
	   	if (getCursor() != cursorDefault) {
	   		setCursor(cursorDefault);
	   		}
	   	}

  // ***********************************************
  // * dealing with the document progress...
  
  /**
   * check progress of the html parser
   */
  void setParsingDone(boolean p) {
    // Only the change to done wakes the VisDocument monitor; setting false notifies nothing.
    // vis_doc must already exist, which htmlStart ensures.
    parsingDone = p;
    if (parsingDone == true)
      synchronized (vis_doc) {
        vis_doc.notify();
      }
  }
  boolean isParsingDone() {
    return parsingDone;
  }
  private boolean parsingDone = false;

  
  /**
   * insert new table
   */
  void redirectTo(BoxTable box_table) {
    // Tables is a stack of enclosing tables. A non-null argument pushes the current target (null
    // for the main list) and sends boxes into the new table; null pops back one level. With calls
    // T1, T2, null, null, boxes go to T2, then T1, then the main list.
    if (box_table == null) {
      if (!Tables.empty()) {
        this.box_table = (BoxTable)Tables.pop();
      }
      else
        this.box_table = null;
    }
    else {
      Tables.push(this.box_table);
      this.box_table = box_table;
    }
  }

  BoxTable getRedirect() {
    return box_table;
  }
  private transient Stack Tables;
  private transient BoxTable box_table;

   
  /**
   * add new box
   */
  private transient Box last_box = null;
  /**
   * Boxes go into the current table when one is set, otherwise onto the singly linked main list.
   * The first box triggers an invalidate and a parent validate so that layout starts; later boxes
   * only wake the VisDocument monitor. last_box is set in every case, so lastBox also reports
   * boxes added to tables.
   */
  void addBox(Box b) {
    if (box_table != null) {
       box_table.addBox(b);
      }
    else if (boxListHead == null) {      // first box
      boxListTail = b;
      boxListHead = b;
      boxListCount = 1;
      invalidate();
      getParentDocument().invalidate();
      getParentDocument().validate();
    }
    else {
      // Puffer anhaengen
      boxListTail.setNext(b);
      boxListTail = b;
      boxListCount++;
      synchronized (vis_doc) {
        vis_doc.notify();
      }
    }
    last_box = b;
  }

  Box lastBox() {
    return last_box;
  }


  /**
   * Add a Component and position it
   * at the location of the given box
   *
   * @b : postion of new Component in virtual doc space
   * @c : Component to add
   */
  synchronized void setAWTComponent(Box b, Component c) {
    // compBoxes and compComponents are parallel: index i in each belongs together, which
    // moveComponentBoxes relies on. The component goes to the box position minus the scroll
    // offset, which is its position in panel coordinates.
    if (c != null) {
      add(c);
      compBoxes.addElement(b);
      compComponents.addElement(c);
      c.setLocation(b.location().x - scroll_x,
                    b.location().y - scroll_y);
    }
  }


  /**
   * Returns the live vector held by this container.
   */
  synchronized Vector getAWTComponents() {
    return compComponents;
  }


  /**
   * New imagemap
   */
  ImageMap newImageMap(String name) {
    try {
      // The map is keyed by the document base with the map name as its reference, so getImageMap
      // can match a usemap value such as "#nav" resolved against the same base.
      URL url = new URL(getDocumentBase(), "#"+name);
      ImageMap imagemap = new ImageMap(url);
      ImageMaps.addElement(imagemap);
      return imagemap;
    }
    catch (MalformedURLException e) {
      return null;
    }
  }


  /**
   * Find the imagemap for the given location
   */
  ImageMap getImageMap(String image_source) {
    URL url = null;
    try {
      url = new URL(getDocumentBase(), image_source);
    }
    catch (MalformedURLException e) {
      return null;
    }

    int n = ImageMaps.size();
    for (int i = 0; i < n; i++) {
      ImageMap im = (ImageMap)ImageMaps.elementAt(i);
      // The first match wins, so a later map with the same resolved URL is never returned.
      if (url.equals(im.getURL())) {
        return im;
      }
    }
    return null;
  }


  
  /**
   * Set background image
   */
  void setBackgroundImage(String image_source) {
    // If building the URL or loading fails, backImage ends up null and the previous backImageLoc
    // is kept.
    try {
      URL url = null;
      url = new URL(getDocumentBase(), image_source);
      BrowserURLLoader bul = new BrowserURLLoader(url);
      backImage = bul.getImage();
      addImage(backImage);
      // This panel is the observer, so imageUpdate repaints once the whole image has arrived.
      prepareImage(backImage, this);
    }
    catch (Exception e) {
      backImage = null;
      return;
    }
    backImageLoc = image_source;
  }


  
  
  /**
   * Get background image
   */
  Image getBackgroundImage() {
    return backImage; 
    }
  
  
  
  /**
   * start
   */
  void htmlStart() {
    // Clears all per-document state so a new page starts from an empty box list. The parser and
    // VisDocument are reset through init when they already exist, not replaced.
    removeAll();
    backImage = null;
    backImageLoc   = null;
    boxListHead    = null;
    boxListTail    = null;
    boxListCount   = 0;
    boxValidCount  = 0;
    last_box       = null;
    ImageMaps      = new Vector();
    Tables         = new Stack();
    compBoxes      = new Vector();
    compComponents = new Vector();
    

    if (parser != null) {
	   parser.init(this);
	   }
    else{    
	   parser = new Parser(this);
       }

     if (vis_doc != null) {
       vis_doc.init();
     }
     else {
       vis_doc = new VisDocument(parentDocument);
     }
    setParsingDone(false);
  }

  
  
  /**
   * append a string
   */
  void htmlAppend(String s) {
    try {
      // The reader is handed to the parser; the parsing itself happens in the Parser, not here.
      parser.setLexReader(new StringReader(s));
    }
    catch (IOException e) {
      System.err.println("Cannot append String to document\n"+
                         e.getMessage());
    }
  }


  
  /**
   * append a InputStream
   */
  void htmlAppend(InputStream istream) {
    try {
      parser.setLexReader(new InputStreamReader(istream));
    }
    catch (IOException e) {
       System.err.println("Cannot append InputStream to document\n"+
                          e.getMessage());
    }
    validate();
  }
  

  
  /**
   * parse a HTML-String
   */
  void parseHTMLString(String s) {
    // Resets first, so the string replaces the current content instead of being added to it.
    htmlStart();
    htmlAppend(s);
  }
  

  
  /**
   * parse a HTML-InputStream
   */
  void parseHTMLStream(InputStream fis) {
    htmlStart();
    htmlAppend(fis);
  }
  

  
  /**
   * change fonts
   */
  void setFontInfo(FontInfo fi) {
    this.fi = fi;
    // New fonts change text metrics, so the whole document is laid out again, not just repainted.
    vis_doc.prepareFullLayout();
    invalidate();
    validate();
  }

  
  
  /**
   * show the document, activating all active boxes
   */
  void showDocument() {
    Box b;

    // Each ActiveBox in the main list is told to show itself. Then the title is sent again and the
    // wait cursor is replaced by the normal one.
    for ( b = boxListHead; b != null; b = b.getNext())
      if (b instanceof ActiveBox)
        ((ActiveBox)b).activeShow();

    getParentDocument().updateTitle(title);
    // Change back to the default cursor
    cursorDefault = cursorNormal;
    this.setDefaultCursor();
    }

  
  
  /**
   * get Images
   */
  Vector getImages() {
    return imageList;
    }

  
  private transient Vector imageList = new Vector();
  
  
  /**
   * Add an image
   */
  void addImage(Image img) {
  	// Duplicates are skipped, so adding the same Image twice keeps a single entry.
  	if (!imageList.contains(img)) imageList.addElement(img);
  	}
  

  
  /**
   * hide document
   */
  void hideDocument() {
    Box b;
    // The loading thread is stopped and dropped before the active boxes are hidden.
    if (procThread != null) {
      if (procThread.isAlive())
        procThread.stop();
      procThread = null;
    }

    for ( b = boxListHead; b != null; b = b.getNext())
      if (b instanceof ActiveBox)
        ((ActiveBox)b).activeHide();
  }

  
  
  /**
   * Laden stoppen
   */
  void stopLoading() {
    Box b;
    if (procThread != null) {
      if (procThread.isAlive())
        procThread.stop();
      procThread = null;
    }
    // Besides stopping the thread, this tells the parser and every ActiveBox in the main list to
    // stop their own loading. A restored container has no parser until its next htmlStart.
    if (parser != null)
      parser.stopLoading();

    for ( b = boxListHead; b != null; b = b.getNext())
      if (b instanceof ActiveBox)
        ((ActiveBox)b).activeInterrupt();
  }

  
  
  /**
   * Redraw a special box only
   */
  void repaintBox(Box b) {
    try {
      if (isVisible()) {
        Point pos = b.location();
        Dimension dim = b.size();
        // Box positions are in document coordinates, and subtracting the scroll offset gives panel
        // coordinates. For example, a 50x20 box at (200,500) with scroll (0,450) lands at (200,50)
        // and is drawn; boxes wholly outside the panel are skipped.
        int x = pos.x - scroll_x;
        int y = pos.y - scroll_y;
        if (x < visSize().width && y < visSize().height &&
            x + dim.width > 0      &&      y + dim.height > 0) {
          // The created Graphics has its origin at the box corner and is clipped to the box, so
          // the box paints in its own coordinates. getGraphics gives null before the panel is
          // displayable, and the catch below swallows that case.
          Graphics gg = getGraphics().create(x, y, dim.width, dim.height);
          b.paint(gg);
          gg.dispose();
        }
      }
    }
    catch (NullPointerException e) {
    }
  }


  public URL getReferer() {
    return parentDocument.getReferer();
  }

  
  
  /**
   * Layout document
   */
  public void doLayout() {
    super.doLayout();
    // The visible width is passed as both width arguments to the VisDocument layout.
    int w = visSize().width;
    vis_doc.doLayout(boxListHead, boxListCount, w, w);
  }

  
  
  /**
   * Update component boxes, after scrolling
   */
  void moveComponentBoxes() {
    Box b;
    Component c;
    int n = compBoxes.size();

    // Puts each embedded component at its box position minus the current scroll offset. It is
    // called whenever scroll_x or scroll_y changes.
    for (int i = 0; i < n; i++) {
      b = (Box)compBoxes.elementAt(i);
      c = (Component)compComponents.elementAt(i);
      c.setLocation(b.location().x - scroll_x,
                    b.location().y - scroll_y);
    }
  }

  
  
  /**
   * Dimension der Sichtbaren Box
   */
  Dimension visSize() {
    return getSize();
  }
  

  
  /**
   * Dimension des Docs (innerhalb der Scrollgrenzen)
   */
  Dimension docSize() {
    // Returns a new Dimension, so callers can change it without affecting the VisDocument.
    return new Dimension( vis_doc.docSize());
  }

  
  
  /**
   * Get the URL to resolve relative URLs
   */
  URL getDocumentBase() {
    return baseURL;
  }

  
  
  /**
   * Current Loaded Url
   */
  void setCurrentURL(URL u) {
    url = u;
  }

  URL getCurrentURL() {
    return url;
  }


  /**
   * A malformed string is ignored and the base stays as it was.
   */
  void setDocumentBase(String base) {
    try {
      setDocumentBase(new URL(base));
    }
    catch (MalformedURLException e) {
    }
  }

 
  
  void setDocumentBase(URL url) {
    try {
      // The URL is rebuilt relative to itself, and a reference part is carried over explicitly. On
      // MalformedURLException the old base stays and the parent is not told.
      if (url.getRef() != null) {
        url = new URL(url, "#" + url.getRef());
      }
      else
        url = new URL(url, "");
    }
    catch (MalformedURLException e) {
      return;
    }
    baseURL = url;
    
    // The parent is refreshed only after baseURL holds the new value.
    getParentDocument().updateCurrentURL();
  }
  
  
  /**
   * Zugriff auf die Fonts
   */
  Font getFont(int font_idx) {
    return fi.getFont(font_idx);
  }

  
  
  // zugriff auf die FontMetrics
  FontMetrics getFontMetrics(int font_idx) {
    return fi.getFontMetrics(font_idx);
  }

  
  
  /**
   * returns the Document, that is parent to this
   * document
   */
  Document getParentDocument() {
    return parentDocument;
  }


  Frame getFrame() {
    return BrowserTools.findFrame(this);
  }
  
  
  /**
   * set parent document
   */
  void setParentDocument(Document doc) {
    parentDocument = doc;
  }
    
    
    /**
   * returns the position of the anchor having
   * the given URL in the documents coordinate
   * system.
   */
  Point getAnchorPosition(URL url) {
    // Anchors are looked up only in this document: a URL to another file, or one without a
    // reference, gives null.
    if (!url.sameFile(getDocumentBase())) return null;
    String ref = url.getRef();
    if (ref == null) return null;
    
    Box theBox = null;
    Box    b;
    
    // The loop stops at the first box that returns an anchor box for the reference.
    for (b = boxListHead; b != null && theBox == null; b = b.getNext())
      theBox = b.getAnchorBox(ref);  
    
    // An anchor that is not found gives (0,0), the document's top-left corner.
    if (theBox != null) return theBox.location();
      else return  new Point(0, 0);  
    }
    
    

  /**
   * sets the Title of the Document and
   * updates the URLBox of the associated
   * frame
   */
   void setTitle(String t) {
     title = new String(t);
     getParentDocument().updateTitle(this.title);
   }
  
  /**
   * returns the relative scroll-position
   * of the document
   */
  Point getScrollPosition() {
    return new Point(scroll_x, scroll_y);
  }
  
  /************************
   * INTERNALS            
   ************************/
  private transient Thread   procThread;
  private transient Parser   parser;
  
  private transient FontInfo fi;
  private URL                baseURL;
  private URL                url;
  private String             title;
  
  private transient Image          backImage;
  private String           backImageLoc;

  // ***********************************************
  // * Document scrolling...
  
  /**
   * scroll THE DOCUMENT to certain position
   */
  void scrollTo(int x, int y) {
    // Only records the target; update moves the content by copying the pixels that stay visible.
    // Nothing happens if the position is unchanged.
    if (scroll_x != x || scroll_y != y) {
      newScrollX = x;
      newScrollY = y;

      repaint();
    }
  }
  
  
  /**
   * scroll THE DOCUMENT to certain position
   */
  void scrollJumpTo(int x, int y) {
    // Sets the current and pending positions together, so update finds nothing to copy and the
    // repaint draws the whole panel. Components are moved at once.
    scroll_x = x;
    newScrollX = x;
    scroll_y = y;
    newScrollY = y;

    repaint();
    moveComponentBoxes();
  }
  
  /**
   * Pending scroll position. It differs from scroll_x/scroll_y only between scrollTo and the next
   * update.
   */
  private int newScrollX = 0;
  private int newScrollY = 0;
   
  /**
   * apply a pending scroll by copying the still visible
   * area and repainting the uncovered part
   */
  public void update(Graphics g) {
    int w = visSize().width;
    int h = visSize().height;
    int x,y;
    
    // Only one axis is applied per call. If both changed, the vertical scroll happens here and
    // newScrollX stays pending.
    if (newScrollY != scroll_y) {
      if (newScrollY > scroll_y) {
        // Example: scroll_y going from 100 to 130 with h 400 gives y 30. The lower 370 rows move
        // up by 30 and the clip becomes the bottom 30-row strip, so paint redraws only that strip.
        // If the jump is h or more, nothing is copied, the clip is left unchanged and the whole
        // area is painted.
        y = newScrollY - scroll_y;
        if (y < h) {
          g.copyArea(0, y, w, h - y, 0, -y);
          g.setClip( new Rectangle(0, h - y, w, y));
          }
        }
      else {
        // Scrolling up mirrors this: the top h-y rows move down by y and only the top y rows are
        // repainted.
        y = scroll_y - newScrollY;
        if (y < h) {
          g.copyArea(0, 0, w, h - y, 0, y);
          g.setClip( new Rectangle(0, 0, w, y));
          }
        }
      scroll_y = newScrollY;
      moveComponentBoxes();
      }
    else if (newScrollX != scroll_x) {
      // Horizontal scrolling uses columns in the same way: for a larger newScrollX the content
      // moves left by x and the right-hand strip is repainted.
      if (newScrollX > scroll_x) {
        x = newScrollX - scroll_x;
        if (x < w) {
          g.copyArea(x, 0, w - x, h, -x, 0);
          g.setClip( new Rectangle(w - x, 0, x, h));
          }
        }
      else {
        x = scroll_x - newScrollX;
        if (x < w) {
          g.copyArea(0, 0, w - x, h, x, 0);
          g.setClip( new Rectangle(0, 0, x, h) );
          }
        }
      scroll_x = newScrollX;
      moveComponentBoxes();
      }
    // paint is limited by whatever clip was set above.
    paint(g);
  }

  
  
  /**
   * Clear background
   */
  private void clearBackground(Graphics g) {
    int x_start;
    int y, x;
    int iw, ih;
    // Only the clip area is cleared or tiled.
    Rectangle b = g.getClipBounds();
    if (backImage != null) {
      iw = backImage.getWidth(this);
      ih = backImage.getHeight(this);
      // Width or height is -1 while the image size is still unknown, and the area is then just
      // cleared.
      if (iw > 0 && ih > 0) {
        // Tiles are anchored to the document origin, so the background scrolls with the text.
        // Java's % keeps the sign, so the first tile starts at or left of the clip edge. With
        // scroll_x 130, tile width 50 and clip x 0 this gives -30, then 20, 70 and so on, which
        // places document x 0 at panel x -130.
        x_start = (-scroll_x - b.x) % iw + b.x;
        for (y = (-scroll_y - b.y) % ih + b.y;
             y < b.y + b.height; y+= ih)
          for (x = x_start; x < b.x + b.width; x+= iw)
            g.drawImage(backImage, x, y, getBackground(), this);
      }
      else
        g.clearRect(b.x, b.y, b.width, b.height);
    }
    else if (b != null) {
        g.clearRect(b.x, b.y, b.width, b.height);
    }
  }

  
  public boolean imageUpdate(Image img, int flags, int x, int y, int w, int h) {
    // Only the background image triggers a repaint here, and only once all its bits have arrived.
    if (img == backImage) {
      if ((flags & ImageObserver.ALLBITS) != 0)
        repaint();
    }
    // Returning false ends updates for this image once it is complete, has failed or was aborted.
    return (flags & (ImageObserver.ERROR | ImageObserver.ABORT |
                     ImageObserver.ALLBITS)) == 0;
  }

  
  
  public void printJob() {
  }

  
  
  /**
   * Zeichne das Dokument, nur die Sichtbaren Teile !
   */
  public void paint(Graphics gg) {
    // Clears or tiles the clip area first; then the VisDocument draws the boxes, offset by the
    // scroll position.
    clearBackground(gg);
    vis_doc.paint(gg, scroll_x, scroll_y);
  }
  
  /**
   * Head and tail of the main box list, linked through setNext/getNext. boxListCount counts only
   * boxes in this list, not those added to tables.
   */
  private Box boxListHead  = null;
  private Box boxListTail  = null;
  private int boxListCount = 0;
  private int boxValidCount = 0;

  private Vector ImageMaps;
  /**
   * Parallel vectors of boxes and the AWT components placed at them.
   */
  private Vector compBoxes;
  private Vector compComponents;

  /**
   * Current scroll offset: panel point (x, y) shows document point (x + scroll_x, y + scroll_y).
   */
  private int scroll_x     = 0;
  private int scroll_y     = 0;
  
  private transient VisDocument vis_doc;
  private transient Document parentDocument;

  public void mouseReleased(MouseEvent evt) { 
    //
    // User-Interface (MouseClicks etc.)
    // -------------
    int px = evt.getX() + scroll_x;
    int py = evt.getY() + scroll_y;
    Box b;
    // Hit test in document coordinates; only a box that has a link produces an event, and only
    // for the first button (a right-click opens the host's popup).
    b = vis_doc.mouseClicked(px, py);
    if (b != null && b.getLink() != null && evt.getButton() == MouseEvent.BUTTON1) {
       URL u;
       try {
         // The link is resolved against the document base, and a malformed link is silently
         // ignored.
         u = new URL(getDocumentBase(), b.getLink());
         MouseOverLinkEvent  mole = new MouseOverLinkEvent(u,
                                                           b.getLinkTargetFrame(),
                                                           b.getOutputString());
	     getParentDocument().fireMouseOverLinkClickedEvent(mole);
	    } catch (MalformedURLException e) {}
       }
  }
  
  public void mousePressed(MouseEvent evt) { 
    }

  /**
   * clicked
   */
  public void mouseClicked(MouseEvent evt) { 
  }

  public void mouseEntered(MouseEvent evt) { 
  }

  public void mouseExited(MouseEvent evt) { 
  }

  /**
   * The BoxWord that getSelectedText last grayed out; at most one word is grayed at a time.
   */
  BoxWord savebox = null; 
  public String getSelectedText(MouseEvent evt){
  	String text = null; 
  	int px = evt.getX() + scroll_x;
    int py = evt.getY() + scroll_y;
    Box b;
    // Only a BoxWord hit counts. Any other box, or no box, returns null and leaves the previous
    // word grayed.
    b = vis_doc.mouseDoubleClicked(px, py);
    if(b != null && b instanceof BoxWord){ 
    	// Give grayed-out effect
    	if(savebox != null){
    		savebox.setGrayOut(false);
    		}
    	savebox = (BoxWord)b;
    	savebox.setGrayOut(true);
    	repaint();
    	
    	text = savebox.getText();
    	}
    	return text;
    }
  
  /**
   * The value goes straight to Thread.sleep, so it is in milliseconds. An interruption is printed
   * and not rethrown.
   */
  public static void Sleep(long secs){try{Thread.sleep(secs); } catch (InterruptedException e) {System.out.println("Sleeping interrupted...");}}
  
  public void mouseMoved(MouseEvent evt) { 
    int px = evt.getX() + scroll_x;
    int py = evt.getY() + scroll_y;
    Box b;
    // Over a link the hand cursor is shown and a move event is fired. Anywhere else the default
    // cursor is used, which is the wait cursor while a URL is loading.
    b = vis_doc.mouseMoved(px, py);
    if (b != null && b.getLink() != null) {
     URL u;
     try {
       u = new URL(getDocumentBase(), b.getLink());
       MouseOverLinkEvent  mole = new MouseOverLinkEvent(u,
                                                         b.getLinkTargetFrame(),
                                                         b.getOutputString());
       // Set cursor to link    
       this.setLinkCursor();
	   getParentDocument().fireMouseOverLinkMovedEvent(mole);
	  } catch (MalformedURLException e) {}
     } else {
     	// set default cursor
     	this.setDefaultCursor();
     	}
  }

  public void mouseDragged(MouseEvent evt) { 
  }


  /**
   * Gives a deserialized container, already linked to its Document, the fonts and VisDocument it
   * needs to lay out and show the restored boxes. The parser is made by the next htmlStart.
   */
  void htmlRestore(FontInfo fi) {
    this.fi = fi;
    imageList = new Vector();
    vis_doc = new VisDocument(parentDocument);
  }

  // DocContainer is serializable
  private synchronized void readObject(ObjectInputStream in)
    throws ClassNotFoundException,
           IOException {
    // Transient fields such as the parser, VisDocument and table stack come back null; the box
    // list, the component vectors and the non-transient fields are restored.
    in.defaultReadObject();

    // Restored boxes are brought back to the container
    Box b = boxListHead;
    while (b != null) {
      b.setDocContainer(this);
      b = b.getNext();
    }
  }

}
