/*
 * Keeps one BigDecimal per row of a column in an array that grows on demand. Nulls are stored as
 * the shared nullDecimal object and recorded through markNull, so getVariant tests by identity and
 * then lets the tracker supply the null value.
 */
package borland.jbcl.dataset;

import borland.jbcl.util.Variant;

import java.math.BigDecimal;

class BigDecimalStore extends ColumnStore {
  private BigDecimal[] decimals;

// Constructor

  public BigDecimalStore(StoreOwner storeOwner) {
    super(storeOwner);
    decimals = new BigDecimal[16];
    capacity = decimals.length;
  }

// Methods

  final void copy(int fromRow, int toRow) {
    this.decimals[toRow] = this.decimals[fromRow];
    if (tracked) {
      tracker.copy(fromRow, toRow, trackMask);
    }
  }
  protected final void grow(int newCapacity) {
    BigDecimal[] buf = new BigDecimal[newCapacity];
    // Copies the old capacity entries, so newCapacity must be at least capacity or arraycopy
    // throws.
    System.arraycopy(decimals, 0, buf, 0, capacity);
    decimals = buf;
    capacity = decimals.length;
  }
  final int compareValues(int row1, int row2) {
    if (tracked) {
      if ((trackCompare = tracker.compareTracked(row1, row2, trackMask)) != 0)
        return trackCompare;
    }
    // Reached when the tracker finds no difference; compareTo ignores scale, so 1.0 and 1.00
    // compare equal.
    return decimals[row1].compareTo(decimals[row2]);
  }
  final int compare(int row1, int row2) {
    return compareValues(row1, row2);
  }
  final void getVariant(int row, Variant value) {
    if (tracked && decimals[row] == nullDecimal) {
      tracker.getTracked(row, value, trackMask, trackSlot);
    }
    else
      value.setBigDecimal(decimals[row]);
  }
  final void setVariant(int row, Variant value) {
    if (value.isNull()) {
      decimals[row] = nullDecimal;
      markNull(row, value.getType());
    }
    else {
      if (tracked) {
        // Clears this column's tracked bit for the row, so the stored value and not the tracker is
        // read back.
        tracker.flags[row] &= ~trackMask;
      }
      decimals[row] = value.getBigDecimal();
    }
  }
}
