// Stand-in for borland.jbcl.dataset.ReadRow (Borland JBCL DataSet engine, not rebuilt): a plain
// holder of columns and one Variant per column; copying rows needs the engine and throws.
package borland.jbcl.dataset;

import borland.jbcl.util.Variant;

class ReadRow {
  ColumnSet columnSet;
  Variant[] values;

  ReadRow(Column[] columns) {
    columnSet = new ColumnSet(columns);
    values = new Variant[columns.length];
    for (int i = 0; i < values.length; i++)
      values[i] = new Variant();
  }

  Column getColumn(int index) {
    return columnSet.getColumns()[index];
  }

  void copyTo(ReadWriteRow dest) throws DataSetException {
    throw new DataSetException("no DataSet engine");
  }
}
