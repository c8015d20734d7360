// Stand-in for borland.jbcl.dataset.AggOperator (Borland JBCL DataSet engine, not rebuilt): the
// engine is not here, so every aggregation step throws DataSetException.
package borland.jbcl.dataset;

import borland.jbcl.util.Variant;

/**
 * Copies are shallow field copies made by Object.clone, and the InternalError branch cannot run
 * because the class implements Cloneable.
 */
abstract class AggOperator implements Cloneable {
  public Object clone() {
    try {
      return super.clone();
    }
    catch (CloneNotSupportedException e) {
      throw new InternalError(e.toString());
    }
  }

  void open(StorageDataSet aggDataSet) throws DataSetException {
    throw new DataSetException("no DataSet engine");
  }

  void init(StorageDataSet ds, StorageDataSet aggDataSet, Column aggColumn, Column column)
      throws DataSetException {
    throw new DataSetException("no DataSet engine");
  }

  void add(ReadRow row, int internalRow, boolean first) throws DataSetException {
    throw new DataSetException("no DataSet engine");
  }

  void delete(ReadRow row, int internalRow) throws DataSetException {
    throw new DataSetException("no DataSet engine");
  }

  void set(Variant value) throws DataSetException {
    throw new DataSetException("no DataSet engine");
  }

  void get(Variant value) throws DataSetException {
    throw new DataSetException("no DataSet engine");
  }
}
