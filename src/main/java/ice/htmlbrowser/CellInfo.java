package ice.htmlbrowser;

import java.awt.Color;

/**
 * CellInfo
 * Table layout helper.
 */

class CellInfo implements java.io.Serializable{
	/* Table	*/
	int col;
	int row;
	int colspan;
	int rowspan;
	int set_width;
	Color color;
	BoxTableCell cell; /* back link */
	/* call it valigh since align is used in attributes already*/
	int valign=BoxTable.ALIGN_MIDDLE;
	boolean no_wrap=false;
	/* Offset this cell by this much for alignment purposes... */
	int add_y=0;

	 CellInfo(BoxTableCell cl, int c, int r, int cspan, int rspan, int swidth){
		col=c;
		row=r;
		rowspan=rspan;
		colspan=cspan;
		cell=cl;
		set_width=swidth;
	}
}
