// Stand-in for borland.jbcl.dataset.ObjectStore (Borland JBCL DataSet engine, not rebuilt): a
// column store of streams, the base of the tree's unused BinaryStreamStore.
package borland.jbcl.dataset;

import borland.jbcl.util.Variant;

import java.io.InputStream;

class ObjectStore extends ColumnStore {
  InputStream[] streams = new InputStream[16];

  ObjectStore(StoreOwner owner) {
    super(owner);
    capacity = streams.length;
  }

  void copy(int fromRow, int toRow) {
    streams[toRow] = streams[fromRow];
  }

  int compareValues(int row1, int row2) {
    return 0;
  }

  int compare(int row1, int row2) {
    return compareValues(row1, row2);
  }

  void getVariant(int row, Variant value) {
    value.setBinaryStream(streams[row]);
  }

  void setVariant(int row, Variant value) {
    streams[row] = value.getBinaryStream();
  }

  protected void grow(int newCapacity) {
    InputStream[] buf = new InputStream[newCapacity];
    System.arraycopy(streams, 0, buf, 0, capacity);
    streams = buf;
    capacity = newCapacity;
  }
}
