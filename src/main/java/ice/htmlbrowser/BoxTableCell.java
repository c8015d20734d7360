/*
 * Holds the boxes of one table cell in a singly linked list and lays them out, paints them and
 * routes mouse and active-box calls through a private VisDocument. Layout first resets the cell
 * origin to 0,0, and translate then moves every box by the difference between the old and new
 * origin, so the cell is positioned after layout.
 */
package ice.htmlbrowser;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;

class BoxTableCell implements java.io.Serializable
{
  /**
   * Forwards to every ActiveBox in list order; activeHide and activeInterrupt below walk the list
   * the same way.
   */
  void activeShow()
  {
    for (Box b = boxListHead ; b != null ; b = b.getNext())
    {
      if (b instanceof ActiveBox)
        ((ActiveBox)b).activeShow();
    }
  }

  void activeHide()
  {
    for (Box b = boxListHead ; b != null ; b = b.getNext())
    {
      if (b instanceof ActiveBox)
        ((ActiveBox)b).activeHide();
    }
  }

  void activeInterrupt()
  {
    for (Box b = boxListHead ; b != null ; b = b.getNext())
    {
      if (b instanceof ActiveBox)
        ((ActiveBox)b).activeInterrupt();
    }
  }

  BoxTableCell()
  {
  }

  void layout(int width, int startWidth)
  {
    translate(0, 0);
    vis_doc.doLayout(boxListHead, boxListCount, width, startWidth);
    this.width  = vis_doc.docSize().width;
    this.height = vis_doc.docSize().height;
  }

  void fakeLayout()
  {
    translate(0, 0);
  }

  Dimension size()
  {
    return new Dimension(width, height);
  }

  /**
   * Appends at the tail so boxes keep insertion order; boxListCount is handed to doLayout together
   * with the head.
   */
  void addBox(Box b)
  {
    if (boxListHead == null)
    {
      boxListTail = boxListHead = b;
    }
    else
    {
      boxListTail.setNext(b);
      boxListTail = b;
    }
    ++boxListCount;
  }

  /**
   * Shifts each box by new origin minus old origin: a box at 15,30 with origin 10,20 lands at 5,10
   * after translate(0,0).
   */
  void translate(int tx, int ty)
  {
    for (Box b = boxListHead ; b != null ; b = b.getNext())
    {
      Point p = b.location();
      b.move(p.x - cellOriginX + tx, p.y - cellOriginY + ty);
    }
    cellOriginX = tx;
    cellOriginY = ty;
  }

  void paint(Graphics g)
  {
    vis_doc.paint(g, cellOriginX, cellOriginY);
  }

  Box mouseClicked(int x, int y)
  {
    return vis_doc.mouseClicked(x + cellOriginX, y + cellOriginY, cellOriginY);
  }

  Box mouseMoved(int x, int y)
  {
    return vis_doc.mouseMoved(x + cellOriginX, y + cellOriginY, cellOriginY);
  }

  Box getAnchorBox(String d)
  {
    Box theBox = null;

    // Stops at the first box returning non-null; the result is null when the list is empty or no
    // box matches.
    for (Box b = boxListHead; b != null && theBox == null;
         theBox = b.getAnchorBox(d), b = b.getNext());

    return theBox;
  }

  private   Box       boxListHead;
  private   Box       boxListTail;
  private   int	      boxListCount;
  private   VisDocument vis_doc = new VisDocument();
  private   int       width, height;
  private   int       cellOriginX;
  private   int       cellOriginY;
}
