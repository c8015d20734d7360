/*
 * Holds one InputStream per row in the inherited streams array, with ColumnStore.nullStream as the
 * null marker that sends getVariant to the tracker.
 */
package borland.jbcl.dataset;

import borland.jbcl.util.Variant;

import java.io.InputStream;

class BinaryStreamStore extends ObjectStore {
//public BinaryStream Methods
  BinaryStreamStore(StoreOwner storeOwner) {
    super(storeOwner);
  }

  final void getVariant(int row, Variant value) {
    if (tracked && streams[row] == ColumnStore.nullStream) {
      tracker.getTracked(row, value, trackMask, trackSlot);
    }
    else
      value.setBinaryStream(streams[row]);
  }
  final void setVariant(int row, Variant value) {
    if (value.isNull()) {
      streams[row] = ColumnStore.nullStream;
      markNull(row, value.getType());
    }
    else {
      if (tracked) {
        tracker.flags[row] &= ~trackMask;
      }
      InputStream input = value.getBinaryStream();
      // The stream object itself is stored, not its bytes.
      streams[row] = input;
    }
  }
}
