/*
 * Lays out a frameset as a grid: doLayout turns the column and row specs into pixel sizes and
 * gives each child frame its cell, filling each row from left to right. Children may be single
 * frames or nested framesets, so the show, hide, lookup and history calls pass down through the
 * tree.
 */
package ice.htmlbrowser;

import java.util.Vector;

class DocFramesetInfo extends DocFrameInfo {
  DocFramesetInfo(int [] cols, int [] colTypes, int [] rows, int [] rowTypes)
  {
    this.colValues = cols;
    this.colTypes = colTypes;
    this.rowValues = rows;
    this.rowTypes = rowTypes;
  }

  void addFrame(DocFrameInfo frame)
  {
    // Frames beyond cols times rows are dropped, so a 2x2 set keeps at most four.
    if (frames.size() < colValues.length*rowValues.length) {
      frames.addElement(frame);
    }
  }
 
  // size types: 1 = percentage, 2 = relative, otherwise pixels
  void doLayout(int x, int y, int w, int h) 
  {
    int [] pix_cols = new int[colValues.length];
    int [] pix_rows = new int[rowValues.length];
    int    size;
    int    rest_size = w;
    int    relCount = 0;
    
    // Percent and pixel sizes are taken off rest_size first; relative sizes only add their weight
    // to relCount.
    for (int i = 0; i < colValues.length; i++) {
      if (colTypes[i] == 1) {
        size = (colValues[i]* w) / 100;
        rest_size -= size;
        pix_cols[i] = size;
      } else if (colTypes[i] == 2) {
        relCount += colValues[i];
        pix_cols[i] = 0;
      }  else {
        rest_size -= colValues[i];
        pix_cols[i] = colValues[i];
      }
    }
    // Space that is left over is shared among the relative columns by weight. With w 800 and
    // columns 20%, 100px, 1 and 3 relative, 160 and 100 leave 540, so the relative columns get 135
    // and 405.
    if (rest_size > 0 && relCount > 0) {
      for (int i = 0; i < colValues.length; i++) {
        if (colTypes[i] == 2) { 
          pix_cols[i] = (rest_size * colValues[i]) / relCount; 
        }
      }
    } else if (rest_size != 0) { 
      // With no relative columns, or no space left, all columns are scaled up or down to fill w.
      // With w 800 and columns 50% and 100px, rest_size 300 adds 240 and 60, giving 640 and 160.
      for (int i = 0; i < colValues.length; i++) {
        pix_cols[i] += (rest_size * pix_cols[i]) / (w-rest_size);
      }
    }

    // Rows follow the same rules against the height h.
    rest_size = h;
    relCount = 0;
    for (int i = 0; i < rowValues.length; i++) {
      if (rowTypes[i] == 1) {
        size = (rowValues[i]* h) / 100;
        rest_size -= size;
        pix_rows[i] = size;
      } else if (rowTypes[i] == 2) {
        relCount += rowValues[i];
        pix_rows[i] = 0;
      }  else {
        rest_size -= rowValues[i];
        pix_rows[i] = rowValues[i];
      }
    }
    if (rest_size > 0 && relCount > 0) {
      for (int i = 0; i < rowValues.length; i++) {
        if (rowTypes[i] == 2) { 
          pix_rows[i] = (rest_size * rowValues[i]) / relCount; 
        }
      }
    } else if (rest_size != 0) { 
      for (int i = 0; i < rowValues.length; i++) {
        pix_rows[i] += (rest_size * pix_rows[i]) / (h-rest_size);
      }
    }
    
    int   num_frames = frames.size();

    int   col = 0;
    int   row = 0;
    int   ox = x;
    int   oy = y;

    // Cells are filled in row-major order. After the last column, x goes back to the left edge and
    // y moves down by the height of the row just filled.
    for (int i = 0; i < num_frames; i++)
    {
      DocFrameInfo f = (DocFrameInfo)frames.elementAt(i);
      f.doLayout(ox, oy, pix_cols[col], pix_rows[row]);

      ox += pix_cols[col];
      col ++;
      if (col >= pix_cols.length) {
        col = 0;
        ox = x;
        oy += pix_rows[row];
        row ++;
      }
    }
  }

  void showDocument(Document parent)
  {
    int n = frames.size();

    for (int i = 0; i < n; i ++)
      ((DocFrameInfo)frames.elementAt(i)).showDocument(parent);
  }

  void hideDocument()
  {
    int n = frames.size();

    for (int i = 0; i < n; i ++)
      ((DocFrameInfo)frames.elementAt(i)).hideDocument();
  }
  
  DocFrameInfo findDocFrame(String targetFrame) {
    int n = frames.size();
    DocFrameInfo df;

    for (int i = 0; i < n; i ++) {
      df = (DocFrameInfo)frames.elementAt(i);
      // Nested framesets search their own children, so the first match in depth-first order is
      // returned.
      df = df.findDocFrame(targetFrame);
      if (df != null) return df;
    }
    return null;
  }
  
  
  boolean goBack(String targetFrame)
  {
	boolean moved = false;
    int n = frames.size();
    DocFrameInfo df;
    int i=0;

    // Stops at the first child whose history step succeeds, so only one frame moves per call.
    while ((i < n) && !moved)
    {
      df = (DocFrameInfo)frames.elementAt(i);
      moved = df.goBack(targetFrame);
      ++i;
    }

    return moved;
  }

  boolean goForward(String targetFrame)
  {
	boolean moved = false;
    int n = frames.size();
    DocFrameInfo df;
    int i=0;

    while ((i < n) && !moved)
    {
      df = (DocFrameInfo)frames.elementAt(i);
      moved = df.goForward(targetFrame);
      ++i;
    }

    return moved;
  }

  private int [] colValues;
  private int [] colTypes;
  private int [] rowValues;
  private int [] rowTypes;
  private Vector frames = new Vector();
};
