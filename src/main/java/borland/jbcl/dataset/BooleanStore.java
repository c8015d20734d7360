/*
 * Keeps one boolean per row of a column in a growable array. A boolean has no spare value to mark
 * null, so getVariant decides by the row's tracker flag bit for this column rather than by the
 * stored value.
 */
package borland.jbcl.dataset;

import borland.jbcl.util.Variant;

class BooleanStore extends ColumnStore {
  boolean[] booleans;

// Constructor

  public BooleanStore(StoreOwner storeOwner) {
    super(storeOwner);
    booleans = new boolean[16];
    capacity = booleans.length;
  }

// Methods

  final void copy(int fromRow, int toRow) {
    this.booleans[toRow] = this.booleans[fromRow];
    if (tracked) {
      tracker.copy(fromRow, toRow, trackMask);
    }
  }
  protected final void grow(int newCapacity) {
    boolean[] buf = new boolean[newCapacity];
    System.arraycopy(booleans, 0, buf, 0, capacity);
    booleans = buf;
    capacity = booleans.length;
  }
  final int compareValues(int row1, int row2) {
    if (tracked) {
      if ((trackCompare = tracker.compareTracked(row1, row2, trackMask)) != 0)
        return trackCompare;
    }
    // false sorts before true, so row1 true and row2 false gives 1.
    if (booleans[row1] != booleans[row2]) {
      if (booleans[row1])
        return 1;
      else return -1;
    }
    return 0;
  }
  final int compare(int row1, int row2) {
    return compareValues(row1, row2);
  }
  final void getVariant(int row, Variant value) {
    if (tracked && (tracker.flags[row] & trackMask) != 0) {
      tracker.getTracked(row, value, trackMask, trackSlot);
    }
    else
      value.setBoolean(booleans[row]);
  }
  final void setVariant(int row, Variant value) {
    if (value.isNull()) {
      // The stored true cannot mark the null, since true is also a real value; markNull is called
      // to record it.
      booleans[row] = true;
      markNull(row, value.getType());
    }
    else {
      if (tracked) {
        tracker.flags[row] &= ~trackMask;
      }
      booleans[row] = value.getBoolean();
    }
  }
}
