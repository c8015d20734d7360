package borland.jbcl.dataset;

import borland.jbcl.util.Variant;

class EmptyStore extends ColumnStore {

// Constructor

  public EmptyStore(StoreOwner storeOwner) {
    super(storeOwner);
    capacity = 16;
  }

// Methods

  final void copy(int fromRow, int toRow) {}
  protected final void grow(int newCapacity) {
    // set the capacity to allow empty columns to be "updated".
    capacity = newCapacity;
  }
  final int compareValues(int row1, int row2) {
    return 0;
  }
  final int compare(int row1, int row2) {
    return 0;
  }
  final void getVariant(int row, Variant value) {}
  final void setVariant(int row, Variant value) {}
}
