/*
 * A table box built up while the page is parsed. addTableRow and addTableCell place each cell on a
 * grid, skipping columns still held by row spans from earlier rows, and addBox sends content into
 * the current cell. finishTable must run after the last cell and before layout, because it sizes
 * the per-row and per-column arrays from the final counts. layout measures the cells, shares any
 * spare width among content-sized columns, and then fixes the coordinates; move, paint and the
 * mouse handlers all use those coordinates.
 */
package ice.htmlbrowser;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.Vector;

/**
 * This is the most complicated class
 * that handles the table that can
 * be composed of various number of TableCells.
 */

class BoxTable extends Box implements ActiveBox {

    BoxTable(DocContainer doc, int width, int border_size) {
	super(doc);
	this.table_width = width;
	this.border_size = border_size;
	// cur_row starts at -1 so that the first addTableRow moves to row 0; a cell added before any
	// row is clamped to row 0.
	cur_row = -1;
	cur_col = 0;
	numCols = 0;
	numRows = 0;
	cur_cell = null;
	CellInfos = new Vector();
    }

    void setRowAlign(int align) {
	this.row_align = align;
    }

    void setRowVAlign(int valign)  {
	this.row_valign = valign;
    }

    /**
     * The cell setters change the last CellInfo, which is the current cell; they do nothing until
     * the first cell exists.
     */
    void setCellNoWrap() {
	if (this.cur_cell == null) return;
	int i = CellInfos.size() - 1;
	CellInfo ci = (CellInfo)CellInfos.elementAt(i);
	ci.no_wrap = true;
    }

    void setCellAlign(int align) {
	if (this.cur_cell == null) return;
	// alignment is passed to the cell content as a line break box
	Box b = new BoxLineBreak(doc);
	if (align == ALIGN_CENTER)
	    b.setAttrib(ATTRIB_ALIGN_CENTER);
	else if (align == ALIGN_RIGHT)
	    b.setAttrib(ATTRIB_ALIGN_RIGHT);
	else 
	    b.setAttrib(ATTRIB_ALIGN_LEFT);
	doc.addBox(b);
    }

    void setCellVAlign(int valign) {
	if (this.cur_cell == null) return;
	int i = CellInfos.size() - 1;
	CellInfo ci = (CellInfo)CellInfos.elementAt(i);
	ci.valign = valign;
    }

    void setCellColor(Color color) {
	if (this.cur_cell == null) return;
	int i = CellInfos.size() - 1;
	CellInfo ci = (CellInfo)CellInfos.elementAt(i);
	ci.color = color;
    }


    void setCellSpacing(int spacing) {
	this.cell_spacing = spacing;
    }

    void setCellPadding(int padding) {
	this.cell_padding = padding;
    }

    void addTableRow() {
	// Each new row resets alignment to left/middle, so a row's alignment reaches only the cells
	// added after it within that row.
	this.cur_row++;
	this.cur_col = 0;
	this.cur_cell = null;
	row_align = ALIGN_LEFT;
	row_valign = ALIGN_MIDDLE;
    }

    void addTableCell(int c_span, int r_span, int c_width) {

	if (this.cur_row < 0)
	    this.cur_row = 0;

	// skip columns occupied by cells spanning from previous rows
	int n = CellInfos.size();
	// An earlier cell pushes cur_col past its columns when its row span covers this row and its
	// column falls in [cur_col, cur_col + c_span). For example, a two-row cell at column 0 makes
	// the next row's first cell start at column 1.
	for (int i =0; i < n; i++) {
	    CellInfo ci = (CellInfo)CellInfos.elementAt(i);
	    if ((ci.row < this.cur_row)
		&&
		(ci.row + ci.rowspan > this.cur_row)
		&&
		(ci.col >= this.cur_col)
		&&
		(this.cur_col + c_span > ci.col))
	    {
		this.cur_col = ci.col + ci.colspan;
	    }
	}

	this.cur_cell = new BoxTableCell();

	CellInfo ci = new CellInfo(this.cur_cell, 
				     this.cur_col, 
				     this.cur_row, 
				     c_span, 
				     r_span,
				     c_width);
	CellInfos.addElement(ci);
	// The row's alignment becomes the cell's default; later setCellAlign or setCellVAlign calls
	// override it.
	setCellAlign(row_align);
	setCellVAlign(row_valign);

	// numCols counts only up to the last starting column, so layout and paint cut off any span
	// that reaches past it.
	this.numRows = this.cur_row + 1;
	if (this.cur_col + 1 > this.numCols)
	    this.numCols = this.cur_col + 1;
	this.cur_col += c_span;

    }

    /**
     * Must be called once, after every cell has been added; layout, move and paint index these
     * arrays.
     */
    void finishTable() {
	this.colWidth = new int[numCols];
	this.rowHeight = new int[numRows];
	this.colCoord = new int[numCols];
	this.rowCoord = new int[numRows];
	this.colMax = new CellInfo[numCols];
    }

    void addBox(Box box) {

        // Content that arrives before any cell opens an implicit 1x1 cell with no set width.
        if (this.cur_cell == null)
	    addTableCell(1, 1, 0);

	this.cur_cell.addBox(box);

    }

    void layout(int maxWidth, boolean clean_line) {
	// When clean_line is true, the table keeps its previous size and coordinates.
	if (clean_line) return;

	// First, let's calculate the minimum
	// possible height and width of each cell.
	// For each cell calculated try to put it
	// into the corresponding col Max entry.
	// If there already was entry for this place,
	// then choose a wider one.

	int i;
	int c_width;
	int share;
	int n;
	// The arrays are reused between layouts, so they are cleared first.
	for (i = 0; i < numCols; i++) {
	    colMax[i] = null;
	    colWidth[i] = 0;
	    colCoord[i] = 0;
	}
	for (i = 0; i < numRows; i++) {
	    rowHeight[i] = 0;
	    rowCoord[i] = 0;
	}
	// A negative table_width is a percentage of the available width, e.g. -50 with 800 gives 400.
	// A positive one is pixels plus room for spacing and padding on both sides.
	if (this.table_width < 0)
	    maxWidth = -maxWidth * this.table_width / 100;
	else if (this.table_width > 0)
	    maxWidth = this.table_width + (cell_spacing + cell_padding) * 2;

	n = CellInfos.size();
	for (i = 0; i < n; i++) {
	    CellInfo ci = (CellInfo)CellInfos.elementAt(i);
	    c_width = 0;
	    // A cell with a set width is measured with fakeLayout. A cell without one is laid out with
	    // layout(0, 0), and the resulting width is taken.
	    if (ci.set_width < 0) {
		c_width = -ci.set_width * maxWidth / 100;
		ci.cell.fakeLayout();
	    } else
	    if (ci.set_width > 0) {
		c_width = ci.set_width;
		ci.cell.fakeLayout();
	    } else {
		ci.cell.layout(0, 0);
		c_width = ci.cell.size().width;
	    }

	    // The width is split evenly over the spanned columns, counting only columns inside the
	    // table when the span runs past the last one; e.g. 300 over colspan 3 gives 100 per
	    // column.
	    share = c_width;
	    if (ci.col + ci.colspan >= numCols)
		share /= numCols - ci.col;
	    else
		share /= ci.colspan;

	    for (int j = 0; j < ci.colspan; j++) {
		if (ci.col + j >= numCols) break;
		// Each column keeps its widest share so far, and colMax records the cell that gave it. A
		// cell with a set width also replaces an equal or wider share that came from a
		// multi-column cell.
		if (colMax[ci.col + j] == null)
		    colMax[ci.col + j] = ci;
		if (share > colWidth[ci.col + j]) {
		    colWidth[ci.col + j] = share;
		    colMax[ci.col + j] = ci;
		}
		else if ((colMax[ci.col + j] != null) 
			 && 
			 (ci.set_width != 0)) { 
			CellInfo m = colMax[ci.col + j];
			if (m.colspan > 1) {
			    colWidth[ci.col + j] = share;
			    colMax[ci.col + j] = ci;
			}
		}
	    }
	}

	// rest_width is the spare space: maxWidth less one pixel, less the borders, spacing, padding
	// and measured column widths.
	int rest_width = cell_spacing + border_size * 2;
	for (i = 0; i < numCols; i++)
	    rest_width += colWidth[i] + cell_spacing + cell_padding * 2;
	rest_width = maxWidth - 1 - rest_width;
	int totalResizableWidth = 0;
	// Only columns whose widest cell has no set width can grow; their current widths are the
	// weights.
	for (i = 0; i < numCols; i++) {
	    CellInfo ci = colMax[i];
	    if (ci != null) {
		if (ci.set_width == 0)
		    totalResizableWidth += ci.cell.size().width;
	    }
	}
	if ((rest_width > 0) && (totalResizableWidth > 0)) {

	    for (i = 0; i < numCols; i++) {
		if (totalResizableWidth <= 0) break;
		CellInfo ci = colMax[i];
		if (ci != null) {
		if (ci.set_width == 0) {
		int j;
		// A spanning cell can own several colMax slots, so it is grown only at its first one.
		for (j = i - 1; j >= 0; j--) {
		    if (colMax[j] == ci) break;    
		}
		if (j < 0) {
		// first column spanned by this cell
		    int prev_width = ci.cell.size().width;
		    // Spare width is shared in proportion to width: with rest 200 and total 400, a
		    // 100-wide cell is asked to become 150.
		    int new_width = prev_width + 
			rest_width * prev_width / totalResizableWidth;
		    if (this.table_width != 0)
			// table width is stated explicitly
			ci.cell.layout(new_width, new_width);
		    else
			// table width is not stated
			ci.cell.layout(new_width, 0);
		    // Only real growth is counted: the column gains delta plus one pixel, and that cell
		    // leaves the weight pool. The loop stops once the pool is empty.
		    int delta =	ci.cell.size().width - prev_width;
		    if (delta > 0) {
			rest_width -= delta + 1;
			colWidth[i] += delta + 1;
			totalResizableWidth -= prev_width;
		    }
		}
		}
		}
	    }
	}

	for (i = 0; i < n; i++) {
	    CellInfo ci = (CellInfo)CellInfos.elementAt(i);

	    // Find out the final width for each cell
	    c_width = 0;

	    // The final width is the set width again, or else the sum of the spanned column widths.
	    if (ci.set_width < 0)
		c_width = -ci.set_width * maxWidth / 100;
	    else
	    if (ci.set_width > 0)
		c_width = ci.set_width;
	    else {
		for (int j = 0; j < ci.colspan; j++) {
		    if (ci.col + j >= numCols) break;
		    c_width += colWidth[ci.col + j];
		}
	    }

	    ci.cell.layout(c_width, c_width);

	    // Find out the cell maximum height
	    // for each row.
	    share = ci.cell.size().height / ci.rowspan;
	    for (int j = 0; j < ci.rowspan; j++) {
		if (ci.row + j >= numRows) break;
	    if (share > rowHeight[ci.row + j])
		rowHeight[ci.row + j] = share;
	    }
	}

	// Positions start just inside the border and the first spacing, and each column and row then
	// grows by one spacing plus padding on both sides. For example, border 1, spacing 3, padding 1
	// and widths 100 and 50 put the columns at 4 and 109, for a total width of 165.
	int w = border_size + cell_spacing;
	int h = border_size + cell_spacing;

	for (i = 0; i < numCols; i++) {
	    colCoord[i] = w;
	    colWidth[i] += cell_spacing + cell_padding * 2;
	    w += colWidth[i];
	}
	for (i = 0; i < numRows; i++) {
	    rowCoord[i] = h;
	    rowHeight[i] += cell_spacing + cell_padding * 2;
	    h += rowHeight[i];
	}

	w += border_size;
	h += border_size;

	resize(w, h);
    }

    void move(int x, int y) {

	super.move(x, y);

	int n = CellInfos.size();
	for (int i = 0; i < n; i++) {

	    CellInfo ci = (CellInfo)CellInfos.elementAt(i);

	    // Cells are moved to absolute positions just inside their padding, which requires the
	    // coordinates computed by layout.
	    int dx = colCoord[ci.col] + x + cell_padding;
	    int dy = rowCoord[ci.row] + y + cell_padding;

	    ci.cell.translate(dx, dy);
	}

    }

    private int findFirstVisCell(int i1, int i2, int check_y) 
    {
	while (i2 - i1 > 2) {
	    int x = (i1 + i2) / 2;
	    CellInfo ci = (CellInfo)CellInfos.elementAt(x);
	    int y = rowCoord[ci.row] - cell_spacing;
	    for (int j = 0; j < ci.rowspan; j++) {
		if (ci.row + j >= numRows) break;
		y += rowHeight[ci.row + j];
	    }
	    if (y < check_y)
		i1 = x;
	    else
		i2 = x;
	}
	return i1;
    }


    void paint(Graphics g) {

	Rectangle bounds = g.getClipBounds();

	int i, w, h, x, y;
	CellInfo ci;
	g.setColor(color);

	int n = CellInfos.size();

	// draw the border around the table

	for (i = 0; i < border_size; i++)
	    g.draw3DRect(i, i, width - i*2 - 1, height - i*2 - 1, true);

	// draw the cells one by one
	
	for (i = 0; i < n; i++) {
	    ci = (CellInfo)CellInfos.elementAt(i);
	    x = colCoord[ci.col];
	    y = rowCoord[ci.row];

	    // Starting at minus one spacing leaves a gap between cells, because each column width
	    // already includes one spacing.
	    w = -cell_spacing;
	    for (int j = 0; j < ci.colspan; j++) {
		if (ci.col + j >= numCols) break;
		w += colWidth[ci.col + j];
	    }
	    h = -cell_spacing;
	    for (int j = 0; j < ci.rowspan; j++) {
		if (ci.row + j >= numRows) break;
		h += rowHeight[ci.row + j];
	    }

	    // Cells that lie wholly outside the clip rectangle are skipped.
	    if ((bounds.x > x + w) || (bounds.y > y + h))
		continue;
	    if ((x > bounds.x + bounds.width) || (y > bounds.y + bounds.height))
		continue;

	    if (ci.color != null) {
		g.setColor(ci.color);
		g.fillRect(x, y, w, h);
	    }

	    g.setColor(color);
	    if (border_size > 0)
		g.draw3DRect(x - 1,
			     y - 1,
			     w + 1,
			     h + 1,
			     false);
	    x += cell_padding;
	    y += cell_padding;
	    w -= cell_padding * 2;
	    h -= cell_padding * 2;

	    int cell_h = ci.cell.size().height;

	    // The vertical offset is stored in the CellInfo so that the mouse handlers hit-test where
	    // the cell was last painted.
	    if (ci.valign == ALIGN_MIDDLE)
		ci.add_y = (h - cell_h) / 2;
	    else if (ci.valign == ALIGN_BOTTOM)
		ci.add_y = h - cell_h;
	    else 
		ci.add_y = 0;

	    g.translate(x, y + ci.add_y);
	    ci.cell.paint(g);
	    g.translate(-x, -y - ci.add_y);
	    
	}
    }

    /**
     * Returns whatever the first cell containing the point returns, with coordinates relative to
     * that cell, or null when no cell is hit.
     */
    Box mouseClicked(int mx, int my) {
	int x, y, w, h;
	int n = CellInfos.size();
	for (int i = 0; i < n; i++) {
	    CellInfo ci = (CellInfo)CellInfos.elementAt(i);
	    x = colCoord[ci.col] + cell_padding;
	    y = rowCoord[ci.row] + cell_padding + ci.add_y;
	    w = ci.cell.size().width;
	    h = ci.cell.size().height;
	    if ((mx >= x) && (mx < x + w) && 
		(my >= y) && (my < y + h))
		return ci.cell.mouseClicked(mx - x, my - y);
	}
	return null;
    }

    Box mouseMoved(int mx, int my) {
	int x, y, w, h;
	int n = CellInfos.size();
	for (int i = 0; i < n; i++) {
	    CellInfo ci = (CellInfo)CellInfos.elementAt(i);
	    x = colCoord[ci.col] + cell_padding;
	    y = rowCoord[ci.row] + cell_padding + ci.add_y;
	    w = ci.cell.size().width;
	    h = ci.cell.size().height;
	    if ((mx >= x) && (mx < x + w) && 
		(my >= y) && (my < y + h))
		return ci.cell.mouseMoved(mx - x, my - y);
	}
	return null;
    }

    public void activeShow() {
	int n = CellInfos.size();
	for (int i = 0; i < n; i++) {
	    CellInfo ci = (CellInfo)CellInfos.elementAt(i);
	    ci.cell.activeShow();
	}
    }

    public void activeHide() {
	int n = CellInfos.size();
	for (int i = 0; i < n; i++) {
	    CellInfo ci = (CellInfo)CellInfos.elementAt(i);
	    ci.cell.activeHide();
	}
    }

    public void activeInterrupt() {
	int n = CellInfos.size();
	for (int i = 0; i < n; i++) {
	    CellInfo ci = (CellInfo)CellInfos.elementAt(i);
	    ci.cell.activeInterrupt();
	}
    }


    void setColor(Color col) {
	// White is replaced by a darker shade and black by white before the colour is stored.
	if (col.equals(Color.white))
	    col = col.darker().darker();
	if (col.equals(Color.black))
	    col = Color.white;
	super.setColor(col);
    }


    Box getAnchorBox(String name) {
	// Searches this box first, then the cells in order, stopping at the first match.
	Box bb = super.getAnchorBox(name);
	if (bb != null) return bb;
	int n = CellInfos.size();
	for (int i = 0; i < n && bb == null; i++) {
	    CellInfo ci = (CellInfo)CellInfos.elementAt(i);
	    bb = ci.cell.getAnchorBox(name);
	}
	return bb;
    }


    /**
     * Defaults given to each new cell in the current row.
     */
    private int row_align = ALIGN_LEFT;

    private int row_valign = ALIGN_MIDDLE;

    private int table_width;
    private int border_size;
    private int cell_spacing = 3;
    private int cell_padding = 1;

    private int[] colCoord;
    private int[] rowCoord;
    private int[] colWidth;
    private int[] rowHeight;
    private CellInfo[] colMax;
    private int cur_row;
    private int cur_col;
    private int numRows;
    private int numCols;
    private BoxTableCell cur_cell;
    private Vector CellInfos;

    /**
     * The horizontal and vertical constants share values (ALIGN_TOP equals ALIGN_LEFT), so each
     * setter must be given the right kind.
     */
    public static final int ALIGN_LEFT = 0;
    public static final int ALIGN_RIGHT = 1;
    public static final int ALIGN_CENTER = 2;

    public static final int ALIGN_TOP = 0;
    public static final int ALIGN_BOTTOM = 1;
    public static final int ALIGN_MIDDLE = 2;

}
