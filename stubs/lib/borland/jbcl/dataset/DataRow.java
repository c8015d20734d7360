// Stand-in for borland.jbcl.dataset.DataRow (Borland JBCL DataSet engine, not rebuilt): a row of
// the named columns of a data set.
package borland.jbcl.dataset;

class DataRow extends ReadWriteRow {
  DataRow(StorageDataSet ds, String[] columnNames) throws DataSetException {
    super(ds.getColumns(columnNames));
  }
}
