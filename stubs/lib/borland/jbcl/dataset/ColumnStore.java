// Stand-in for borland.jbcl.dataset.ColumnStore (Borland JBCL DataSet engine, not rebuilt): the
// base of the tree's unused column stores, with their shared fields and null marks.
package borland.jbcl.dataset;

import borland.jbcl.util.Variant;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.math.BigDecimal;

abstract class ColumnStore {
  static final BigDecimal nullDecimal = new BigDecimal("0");
  static final InputStream nullStream = new ByteArrayInputStream(new byte[0]);

  int capacity;
  boolean tracked;
  NullTracker tracker = new NullTracker();
  int trackMask = 1;
  int trackSlot;
  int trackCompare;

  ColumnStore(StoreOwner owner) {
  }

  void markNull(int row, int type) {
    tracked = true;
    tracker.flags[row] |= trackMask;
  }

  abstract void copy(int fromRow, int toRow);

  abstract int compareValues(int row1, int row2);

  abstract int compare(int row1, int row2);

  abstract void getVariant(int row, Variant value);

  abstract void setVariant(int row, Variant value);

  protected abstract void grow(int newCapacity);
}
