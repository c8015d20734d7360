/*
 * Lays out a linked chain of Box objects into wrapped lines for a given visible width, tracks the
 * resulting document size, and then paints and hit-tests those boxes. With an observer, layout
 * runs on a background thread: doLayout sets start_flag and notifies, run wakes and calls
 * layoutBoxes, which reports progress to the observer and may block in getNextBox until parsing
 * supplies more boxes. Setting start_flag again aborts a running pass. Control points recorded
 * every 100 pixels of height let paint and hit-testing start near the first visible box rather
 * than at the head. During paint, adjacent word boxes are merged by drawString and emitted by
 * flushString.
 */
package ice.htmlbrowser;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.Vector;

/**
 * Implements Runnable so its run loop serves as the layout thread; the instance's own monitor
 * carries the wait/notify between doLayout, run and getNextBox.
 */
class VisDocument implements Runnable, java.io.Serializable
{
    /**
     * Width used for the last layout; doLayout compares against it to skip repeat work, and zero
     * means a minimum-width layout whose size is cached in docMinSize.
     */
    private int               visWidth       = 0;
    /**
     * Initial document width, used as the lower bound for doc_width in each pass.
     */
    private int               startWidth     = 0;
    /**
     * Count of boxes visited by the last pass; paint and findBoxAt stop after this many.
     */
    private int               numBoxes       = 0;
    /**
     * The str_ fields hold one pending text run: str_start_x is where it begins, str_x where the
     * next fragment must begin to be merged into it.
     */
    private int               str_x          = 0;
    private int               str_start_x    = 0;
    private int               str_y          = 0;
    private boolean           str_underline  = false;
    private boolean           str_strikeout  = false;
    private String            str_buf;

    private Box               firstBox;
    private Box               firstVisBox;
    /**
     * Entry i refers to the box being placed when layout height first passed i*100, with that
     * box's index.
     */
    private Vector            controlPoints  = new Vector();
    private Thread            layoutThread;
    private Document          observer;
    private Dimension         docNormalSize;
    private Dimension         docMinSize;

    /**
     * Static, so prepareFullLayout on any instance forces a full layout in every instance.
     */
    private static boolean    flagFullLayout = true;
    /**
     * Volatile because the caller thread writes it while the layout thread polls it in its loops.
     */
    private volatile boolean  start_flag     = false;
    private boolean           stopRunning    = false;

    VisDocument()
    {
        observer      = null;
        docNormalSize = new Dimension(0,0);
        docMinSize    = null;
    }

    /**
     * The layout thread starts at once and waits until doLayout raises start_flag.
     */
    VisDocument(Document observer)
    {
        this();
        this.observer   = observer;
        layoutThread    = new Thread(this);
        layoutThread.start();
    }

    /**
     * Resets layout and text-run state but leaves the layout thread running.
     */
    public void init() {
    	visWidth       = 0;
    	startWidth     = 0;
    	numBoxes       = 0;
        firstBox       = null;
    	firstVisBox    = null;
    	controlPoints  = null;
    	controlPoints  = new Vector();
    	docNormalSize  = null;
    	docMinSize     = null;
    	flagFullLayout = true;
    	start_flag     = false;
    	str_x          = 0;
    	str_start_x    = 0;
    	str_y          = 0;
    	str_underline  = false;
    	str_strikeout  = false;
    	str_buf        = null;
    }

    /**
     * Returns at once for an empty chain; otherwise it reuses an earlier result when nothing
     * relevant changed, or starts a new pass.
     */
    void doLayout(Box firstBox, int numBoxes, int visWidth, int startWidth)
    {
        if(numBoxes==0)
        	return;
        // Same width and box count with no forced layout: only reports the existing size as final.
        if(visWidth == this.visWidth && numBoxes == this.numBoxes && !flagFullLayout)
        {
            if(observer!=null)
                observer.finalDocumentDimension(false);
            return;
        }
        // A zero-width request reuses the cached minimum size instead of laying out again.
        if(visWidth == 0 && numBoxes == this.numBoxes && docMinSize!=null && !flagFullLayout)
        {
            this.visWidth  = visWidth;
            docNormalSize  = new Dimension(docMinSize);
            return;
        }
        this.firstBox  = firstBox;
        this.visWidth  = visWidth;
        this.startWidth = startWidth;
        if(observer!=null)
        {
            // Raised before notify so run leaves its wait loop; a pass already in progress also
            // sees it, stops its loop and discards its result.
            start_flag = true;
            observer.firstDocumentDimension();
            // The thread may have ended after setStop, so a fresh one is started.
            if(!layoutThread.isAlive())
            {
                layoutThread = new Thread(this);
                layoutThread.start();
            }
            synchronized (this) 
            {
                notify();
            }
        }
        else
        {
            // Without an observer the layout runs synchronously on the caller's thread.
            layoutBoxes();
        }
    }

    public void setStop(boolean val)
    {
    	stopRunning = val;
    }


    public void run()
    {
        // stopRunning is only checked between passes, so a thread blocked in wait keeps waiting
        // until notified.
        while(!stopRunning)
        {
            // Re-checks the flag after every wakeup, so a notify without a request does not start
            // a pass.
            synchronized (this) 
            {
                while(!start_flag)
                {
                    try	{ wait();} 
                    catch (InterruptedException e) {}
                }
            }
            // Cleared before layout so a request arriving during this pass is seen as a new one.
            start_flag = false;
            layoutBoxes();
        }
        System.out.println("visdoc ending...");
    }

    /**
     * At the end of the chain while parsing continues, blocks on this monitor until notified and
     * then re-reads the next link, which may still be null and so end the layout loop.
     */
    private Box getNextBox(Box b)
    {
    	if(b.getNext()==null)
        {
    		if(observer==null || observer.isParsingDone())
    			return null;
            synchronized (this) 
            {
                if(b.getNext()==null && !observer.isParsingDone())
                try	{ wait();} 
                catch (InterruptedException e) {}
            }
            b = b.getNext();
    	}
        else b = b.getNext();
        return b;
    }

    private void layoutBoxes()
    {
        controlPoints.removeAllElements();

        // Alignment applied when a line is placed: 2 centers, 3 right-aligns, anything else leaves
        // the line at the left edge.
        int h_align = Box.ATTRIB_ALIGN_LEFT;
        int marginWidth  = 0;
        int marginHeight = 0;
        if(observer!=null)
        {
            marginWidth  = observer.getMarginWidth();
            marginHeight = observer.getMarginHeight();
        }

        int   line_height   = 0;
        int   line_base     = 0;
        int   line_width    = 0;
        int   doc_width     = startWidth;
        int   doc_height    = marginHeight;
        int   height        = marginHeight;
        int   indentLeft    = 0;
        int   wrapLeft      = 0;
        int   wrapRight     = 0;
        int   wrapLeftEnd   = 0;
        int   wrapRightEnd  = 0;
        Box   b             = firstBox;
        Box   line_start    = b;
        // Last breakable box on the current line; a line can only wrap there, and that box starts
        // the next line.
        Box   lastBreak = null;
        int   lastBreakWidth= 0;
        numBoxes            = 0;

        while(b!=null && !start_flag)
        {
            // A breakable box at the start of a line is not taken as a break point, which would
            // leave the line empty.
            if(b.isBreakable() && line_start!=b)
            {
                lastBreak      = b;
                lastBreakWidth = line_width;
            }

            // A float stops narrowing lines once the running height reaches its bottom.
            if(height >= wrapLeftEnd)  wrapLeft  = 0;
            if(height >= wrapRightEnd) wrapRight = 0;

            // Example: visWidth 600, marginWidth 10, left float 200, indent 40 gives
            // 600-200-0-40-20 = 340.
            int draw_width = visWidth - wrapLeft - wrapRight - indentLeft - (marginWidth*2);

            // No room beside the floats: move below the deepest float and use the full width.
            if(draw_width<=0 && (wrapLeftEnd>height || wrapRightEnd>height))
            {
                int h = height;
                if(wrapLeftEnd>h)  h = wrapLeftEnd;
                if(wrapRightEnd>h) h = wrapRightEnd;
                height = h;
                    
                draw_width = visWidth - indentLeft - (marginWidth*2);
                wrapRight = 0;
                wrapLeft  = 0;
            }
            // The second argument tells the box whether it starts the line.
            b.layout(draw_width, line_start==b);
            Dimension bsize = b.size();
            int attrib = b.getAttrib();

            // Wraps on a forced line break or an overflow, but only when the line has content and
            // a break point; otherwise the box stays and the line overflows.
            if(line_width>0 && lastBreak!=null && 
               (b instanceof BoxLineBreak || line_width + bsize.width > draw_width) )
            {
                // Places the boxes from line_start up to, not including, lastBreak.
                int x = wrapLeft + indentLeft + marginWidth;
                if(lastBreakWidth<draw_width)
                {
                    // Example: draw_width 340, lastBreakWidth 300 and centered alignment add 20 to
                    // x.
                    if(h_align == Box.ATTRIB_ALIGN_CENTER)
                        x += (draw_width - lastBreakWidth) / 2;
                    else if(h_align == Box.ATTRIB_ALIGN_RIGHT)
                        x += draw_width - lastBreakWidth;
                }
                Box bb = line_start;
                while(bb!=lastBreak && bb!=null)
                {
                    // Aligns baselines: line top plus the line's baseline minus the box's own
                    // baseline.
                    int y = height + line_base - bb.getBaseLine();
                    bb.move(x, y);
                    x += bb.size().width;
                    bb = bb.getNext();
                }
                height += line_height;
                if(height>doc_height) 
                    doc_height = height;
                // Carries the width after the break into the new line, e.g. 360 - 300 = 60.
                line_width   = line_width - lastBreakWidth;
                line_base    = 0;
                line_height    = 0;
                line_start   = lastBreak;
                // lastBreak is laid out again as the first box of its new line.
                lastBreak.layout(draw_width, true);
                lastBreak    = null;

                if(height >= wrapLeftEnd)  wrapLeft  = 0;
                if(height >= wrapRightEnd) wrapRight = 0;

                draw_width = visWidth - wrapLeft - wrapRight - indentLeft - (marginWidth*2);
                if(draw_width<=0 && (wrapLeftEnd>height || wrapRightEnd>height))
                {
                    int h = height;
                    if(wrapLeftEnd>h)  h = wrapLeftEnd;
                    if(wrapRightEnd>h) h = wrapRightEnd;
                    height = h;
                    
                    draw_width = visWidth - indentLeft - (marginWidth*2);
                    wrapRight = 0;
                    wrapLeft  = 0;
                }
                // Re-read because b may itself be lastBreak and has just been laid out again.
                bsize = b.size();
            }

            // floated and outdented boxes are placed directly and skip the line bookkeeping
            placeBox:
            {
                // attrib selects placement: 1-3 set alignment for later lines, 4/5 float, 6-8
                // clear floats, 9/10 change indent, 11 places into the indent.
                switch(attrib)
                {
                    case Box.ATTRIB_ALIGN_LEFT:
                    case Box.ATTRIB_ALIGN_CENTER:
                    case Box.ATTRIB_ALIGN_RIGHT:
                        h_align = attrib;
                        break;

                    // Left float at the current left edge; if it fits it widens wrapLeft until its
                    // bottom, otherwise it is stacked like a block and height advances past it.
                    case Box.ATTRIB_WRAP_LEFT:
                        b.move(wrapLeft+marginWidth, height);
                        if(bsize.width<visWidth-(marginWidth*2)-wrapLeft)
                        {
                            wrapLeft    += bsize.width;
                            wrapLeftEnd  = height + bsize.height;
                            if(doc_height<wrapLeftEnd) doc_height = wrapLeftEnd;
                        }
                        else
                        {
                            if(doc_width<bsize.width)
                                doc_width  = bsize.width;
                            height += bsize.height;
                            if(doc_height<height)
                                doc_height = height;
                        }
                        // The next box starts the line, so the float is left out of line
                        // placement.
                        line_start = getNextBox(b);
                        lastBreak  = null; 
                        makeControlPoint(b, numBoxes, height+bsize.height);
                        break placeBox;

                    // Right float flush against the right margin, or a full-width block when it
                    // does not fit.
                    case Box.ATTRIB_WRAP_RIGHT:
                        if(bsize.width<visWidth-(marginWidth*2))
                        {
                            b.move(visWidth-bsize.width-marginWidth, height);
                            wrapRight     = bsize.width;
                            wrapRightEnd  = height + bsize.height;
                            if(doc_height<wrapRightEnd) doc_height = wrapRightEnd;
                        }
                        else
                        {
                            b.move(marginWidth, height);
                            if(doc_width<bsize.width) 
                                doc_width  = bsize.width;
                            height += bsize.height;
                            if(doc_height<height)
                                doc_height = height;
                        }
                        line_start = getNextBox(b);
                        lastBreak  = null; 
                        makeControlPoint(b, numBoxes, height+bsize.height);
                        break placeBox;

                    // Cases 6-8 move height below the left, right or both floats before the next
                    // line.
                    case Box.ATTRIB_WRAP_CLEAR_LEFT:
                        if(wrapLeftEnd > height) height = wrapLeftEnd;
                        line_start = getNextBox(b);
                        lastBreak  = null; 
                        break;

                    case Box.ATTRIB_WRAP_CLEAR_RIGHT:
                        if(wrapRightEnd > height) height = wrapRightEnd;
                        line_start = getNextBox(b);
                        lastBreak  = null; 
                        break;

                    case Box.ATTRIB_WRAP_CLEAR_ALL:
                        int h = height;
                        if(wrapLeftEnd>h)  h = wrapLeftEnd;
                        if(wrapRightEnd>h) h = wrapRightEnd;
                        height = h;
                        line_start = getNextBox(b);
                        lastBreak  = null; 
                        break;

                    // Indent steps are 40 pixels; the box is laid out again with the new width.
                    case Box.ATTRIB_INDENT_INC:
                        indentLeft   += 40;
                        draw_width = visWidth - wrapLeft - wrapRight - indentLeft - marginWidth*2;
                        b.layout(draw_width, line_start==b);
                        bsize = b.size();
                        break;

                    case Box.ATTRIB_INDENT_DEC:
                        indentLeft   -= 40;
                        draw_width = visWidth - wrapLeft - wrapRight - indentLeft - marginWidth*2;
                        b.layout(draw_width, line_start==b);
                        bsize = b.size();
                        break;

                    // Puts the box to the left of indented content, e.g. margin 10, indent 40,
                    // width 15 gives x 35, clamped to the margin; without an indent it is treated
                    // as an ordinary box.
                    case Box.ATTRIB_INDENT_PRE:
                        if(indentLeft>0)
                        {
                            int x = marginWidth + wrapLeft + indentLeft - bsize.width;
                            if(x<marginWidth)
                                x = marginWidth;
                            b.move(x, height);
                            line_start = getNextBox(b);
                            lastBreak  = null; 
                            makeControlPoint(b, numBoxes, height+bsize.height);
                            break placeBox;
                        }
                        break;
                }

                // Merges the box into the line's baseline and height: line_base 10, height 14, box
                // baseline 12, height 16 gives d 2, so line_base 12, line_height 16, then d = 16
                // leaves line_height 16.
                int d = b.getBaseLine() - line_base;
                if(d>0)
                {
                    line_base   += d;
                    line_height += d;
                    d   = 0;
                }
                d += bsize.height;
                if(d>line_height)
                    line_height = d;
                line_width += bsize.width;

                // Line breaks do not widen the document.
                if(!(b instanceof BoxLineBreak))
                {
                    int new_w = line_width + wrapLeft + indentLeft + (marginWidth*2);
                    if(doc_width<new_w)
                        doc_width = new_w;
                }

                if(observer!=null)
                {
                    // Progress report; yield gives other threads a chance to run between boxes.
                    observer.updateDocumentDimension(doc_width, height);
                    Thread.yield();
                }
                makeControlPoint(b, numBoxes, height+bsize.height);
            }
            // numBoxes counts every visited box, floats included.
            b = getNextBox(b);
            numBoxes++;
        }

        // Places the remaining boxes as the last line, using the whole line width rather than a
        // break point.
        if(line_width>0)
        {
            int draw_width = visWidth - wrapLeft - wrapRight - indentLeft - marginWidth*2;
            int x = wrapLeft + indentLeft + marginWidth;
            if(line_width<draw_width)
            {
                if(h_align == Box.ATTRIB_ALIGN_CENTER)
                    x += (draw_width - line_width) / 2;
                else if(h_align == Box.ATTRIB_ALIGN_RIGHT)
                x += draw_width - line_width;
            }
            Box bb = line_start;
            while(bb!=b)
            {
                int boxY = height + line_base - bb.getBaseLine();
                bb.move(x, boxY);
                x += bb.size().width;
                bb = bb.getNext();
            }
            height += line_height;
            if(height>doc_height)
                doc_height = height;
        }

        // An aborted pass leaves the previous size and flagFullLayout unchanged.
        if(start_flag)
        	return;
        doc_height += marginHeight;
        docNormalSize = new Dimension(doc_width, doc_height);
        // A zero-width layout is kept as the minimum size for reuse in doLayout.
        if(visWidth==0)
            docMinSize = new Dimension(docNormalSize);
        if(observer!=null)
            observer.finalDocumentDimension(true);
        // Cleared only after a completed pass.
        flagFullLayout = false;
    }

    void prepareFullLayout()
    {
        flagFullLayout = true;
    }


    /**
     * Returns a copy so callers cannot alter the stored size.
     */
    synchronized Dimension docSize()
    {
        return new Dimension(docNormalSize);
    }

    /**
     * Appends entries until the list covers y in 100-pixel steps, all pointing to b: with two
     * entries and y 350, entries 2 and 3 are added.
     */
    private void makeControlPoint(Box b, int idx, int y)
    {
        if(controlPoints!=null)
        {
            int next_y = controlPoints.size() * 100;
            while(y>next_y)
            {
                VisControlPoint vcp = new VisControlPoint(b, idx);
                controlPoints.addElement(vcp);
                next_y += 100;
            }
        }
    }

    /**
     * Starts from the control point for y/100, or the head if none exists, then steps forward
     * counting boxes so callers know the index of the box they start from.
     */
    private int findFirstVisBox(int y)
    {
        Box  b     = firstBox;
        int  count = 0;
        y = y / 100;
        if(y>=0 && y<controlPoints.size())
        {
            VisControlPoint vcp = (VisControlPoint) controlPoints.elementAt(y);
            b     = vcp.getBox();
            count = vcp.getBoxIndex();
        }
        while(b!=null && b.location().y + b.size().height <= y)
        {
            b = b.getNext();
            count++;
        }
        firstVisBox = b;
        return count;
    }

    Box mouseClicked(int x, int y)
    {
        return mouseClicked(x,y,0);
    }

    /**
     * add_y is the vertical scroll offset; the found box receives coordinates relative to its own
     * location.
     */
    Box mouseClicked(int x, int y, int add_y)
    {
        Box b = findBoxAt(x,y,add_y);
        if(b!=null)
        {
            Point pos = b.location();
            return b.mouseClicked(x-pos.x, y-pos.y);
        }
        return null;
    }

    Box mouseDoubleClicked(int x, int y)
    {
        return findBoxAt(x,y,0);
    }

    Box mouseMoved(int x, int y)
    {
        return mouseMoved(x,y,0);
    }

    Box mouseMoved(int x, int y, int add_y)
    {
        Box b = findBoxAt(x,y,add_y);
        if(b!=null)
        {
            Point pos = b.location();
            return b.mouseMoved(x-pos.x, y-pos.y);
        }
        return null;
    }

    /**
     * Scans forward from the first visible box, bounded by numBoxes, and returns the first box
     * whose rectangle contains the point.
     */
    private Box findBoxAt(int x, int y, int add_y)
    {
        int     count        = findFirstVisBox(y-add_y);
        Box     b            = firstVisBox;
        Box     theBox       = null;
        boolean flag_below   = false;
        int     prev_x       = 0;

        while(b!=null && count<numBoxes && theBox==null)
        {
            Point pos = b.location();
            Dimension dim = b.size();

            if(prev_x>pos.x)
            {
                if(flag_below)
                    return theBox;
                else flag_below = true;
            }
            if(y>=pos.y)
            {
                flag_below = false;

                if(x>=pos.x && x<pos.x+dim.width && y<pos.y+dim.height)
                {
                    theBox = b;
                }
            }
            b = b.getNext();
            count++;
        }
        return theBox;
    }

    /**
     * Clip bounds plus the scroll offsets give the document area to draw; g is translated by the
     * offsets and restored at the end.
     */
    void paint(Graphics g, int add_x, int add_y)
    {
        int          count;
        Rectangle    bound  = g.getClipBounds();

        int left   = bound.x           + add_x;
        int right  = left              + bound.width;
        int top    = bound.y           + add_y;
        int bot    = top               + bound.height;

        // Without an observer the clip top is used without the offset.
        if(observer==null)
             count = findFirstVisBox(bound.y);
        else count = findFirstVisBox(top);

        Box     b          = firstVisBox;
        boolean flag_below = false;
        int     prev_x     = 0;

        g.translate(-add_x, -add_y);
        while(b!=null && count<numBoxes)
        {
            Point     pos = b.location();
            Dimension dim = b.size();

            // A drop in x marks a new line; if a whole line passes with no box above the clip
            // bottom, the loop stops.
            if(prev_x>pos.x)
            {
                if(flag_below)
                    break;
                else
                    flag_below = true;
            }
            prev_x = pos.x;
            if(pos.y<bot)
            {
                flag_below = false;

                if(pos.x<right && pos.x+b.size().width>left)
                {
                    // Word boxes go through drawString into the pending run; other boxes flush it
                    // first to keep drawing order and paint into a translated copy, disposed
                    // afterwards.
                    if(b instanceof BoxWord)
                    {
                        ((BoxWord)b).paint(g, this);
                    }
                    else
                    {
                        flushString(g);
                        Graphics gg = g.create();
                        gg.translate(pos.x,pos.y);
                        b.paint(gg);
                        gg.dispose();
                    }
                }
            }
            b = b.getNext();
            count++;
        }
        // Emits the last pending run, then undoes the translation.
        flushString(g);
        g.translate(add_x, add_y);
    }

    /**
     * Merges a fragment that begins exactly where the run ends on the same baseline with the same
     * decoration: a run ending at x 22 absorbs a fragment at x 22 and advances str_x by its width.
     */
    void drawString(Graphics g, String str, int x, int y, int width, boolean underline, boolean strikeout)
    {
        if( str_x==x && str_y==y && str_buf!=null && str_underline==underline && str_strikeout==strikeout)
        {
            str_buf = str_buf + str;
            str_x   = str_x + width;
        }
        else
        {
            flushString(g);
            str_start_x    = x;
            str_x          = x + width;
            str_y          = y;
            str_buf        = str;
            str_underline  = underline;
            str_strikeout  = strikeout;
        }
    }

    /**
     * Draws the run, an underline one pixel below the baseline and a strikeout four above, both
     * from str_start_x to str_x, then clears the run.
     */
    void flushString(Graphics g)
    {
        if(str_buf!=null)
        {
            g.drawString(str_buf, str_start_x, str_y);
            if(str_underline)
            {
                g.drawLine(str_start_x, str_y+1, str_x, str_y+1);
                str_underline = false;
            }
            if(str_strikeout)
            {
                g.drawLine(str_start_x, str_y-4, str_x, str_y-4);
                str_strikeout = false;
            }
            str_buf     = null;
        }
    }
}
