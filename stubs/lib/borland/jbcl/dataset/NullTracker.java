// Stand-in for the null-tracking part of the Borland JBCL DataSet engine (not rebuilt): one flag
// word per row, a bit set per column that holds a null.
package borland.jbcl.dataset;

import borland.jbcl.util.Variant;

class NullTracker {
  int[] flags = new int[16];

  void copy(int fromRow, int toRow, int mask) {
    flags[toRow] = (flags[toRow] & ~mask) | (flags[fromRow] & mask);
  }

  int compareTracked(int row1, int row2, int mask) {
    return (flags[row2] & mask) - (flags[row1] & mask);
  }

  void getTracked(int row, Variant value, int mask, int slot) {
    value.setUnassignedNull();
  }
}
