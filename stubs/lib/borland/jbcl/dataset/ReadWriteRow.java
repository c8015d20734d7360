// Stand-in for borland.jbcl.dataset.ReadWriteRow (Borland JBCL DataSet engine, not rebuilt): a
// ReadRow whose Variants are looked up by column name or index.
package borland.jbcl.dataset;

import borland.jbcl.util.Variant;

class ReadWriteRow extends ReadRow {
  ReadWriteRow(Column[] columns) {
    super(columns);
  }

  Variant getVariantStorage(int index) {
    return values[index];
  }

  Variant getVariantStorage(String name) throws DataSetException {
    Column[] cols = columnSet.getColumns();
    for (int i = 0; i < cols.length; i++)
      if (cols[i].getColumnName().equalsIgnoreCase(name))
        return values[i];
    throw new DataSetException("no column " + name);
  }

  boolean isUnassignedNull(String name) throws DataSetException {
    return getVariantStorage(name).isNull();
  }
}
