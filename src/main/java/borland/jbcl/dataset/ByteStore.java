/*
 * Keeps one byte per row of a column in a growable array, with the tracker's per-row flag bits
 * deciding whether getVariant reports null.
 */
package borland.jbcl.dataset;

import borland.jbcl.util.Variant;

class ByteStore extends ColumnStore {
  byte[] bytes;

// Constructor

  public ByteStore(StoreOwner storeOwner) {
    super(storeOwner);
    bytes = new byte[16];
    capacity = bytes.length;
  }

// Methods

  final void copy(int fromRow, int toRow) {
    this.bytes[toRow] = this.bytes[fromRow];
    if (tracked) {
      tracker.copy(fromRow, toRow, trackMask);
    }
  }
  protected final void grow(int newCapacity) {
    byte[] buf = new byte[newCapacity];
    System.arraycopy(bytes, 0, buf, 0, capacity);
    bytes = buf;
    capacity = bytes.length;
  }
  final int compareValues(int row1, int row2) {
    if (tracked) {
      if ((trackCompare = tracker.compareTracked(row1, row2, trackMask)) != 0)
        return trackCompare;
    }
    // Both bytes lie in -128..127, so the int difference cannot overflow; for example, 5 and -3
    // give 8.
    return bytes[row1] - bytes[row2];
  }
  final int compare(int row1, int row2) {
    return compareValues(row1, row2);
  }
  final void getVariant(int row, Variant value) {
    if (tracked && (tracker.flags[row] & trackMask) != 0) {
      tracker.getTracked(row, value, trackMask, trackSlot);
    }
    else
      value.setByte(bytes[row]);
  }
  final void setVariant(int row, Variant value) {
    if (value.isNull()) {
      // Byte.MIN_VALUE + 1 is -127, negated to 127, so a null is held as Byte.MAX_VALUE. Since 127
      // is also a real byte, getVariant relies on the tracker flag instead.
      bytes[row] = -(byte)(Byte.MIN_VALUE + 1);
      markNull(row, value.getType());
    }
    else {
      if (tracked) {
        tracker.flags[row] &= ~trackMask;
      }
      bytes[row] = value.getByte();
    }
  }
}
