// Stand-in for borland.jbcl.dataset.StorageDataSet (Borland JBCL DataSet engine, not rebuilt):
// keeps its columns and sort; opening, adding, posting and locating rows need the engine and throw.
package borland.jbcl.dataset;

import java.util.Vector;

/**
 * Columns are kept in the order they are added, each stamped with that position as its
 * storageIndex, and name lookups ignore case and return the first match.
 */
class StorageDataSet {
  private Vector columns = new Vector();
  private Object sort;

  int getColumnCount() {
    return columns.size();
  }

  Column getColumn(int index) {
    return (Column) columns.elementAt(index);
  }

  Column getColumn(String name) throws DataSetException {
    for (int i = 0; i < columns.size(); i++)
      if (getColumn(i).getColumnName().equalsIgnoreCase(name))
        return getColumn(i);
    throw new DataSetException("no column " + name);
  }

  Column[] getColumns(String[] names) throws DataSetException {
    Column[] cols = new Column[names.length];
    for (int i = 0; i < names.length; i++)
      cols[i] = getColumn(names[i]);
    return cols;
  }

  void addColumn(Column column) {
    column.storageIndex = columns.size();
    columns.addElement(column);
  }

  void addColumn(String name, int dataType) {
    addColumn(new Column(name, name, dataType));
  }

  StorageDataSet createAggDataSet() {
    return new StorageDataSet();
  }

  void setSort(Object sort) {
    this.sort = sort;
  }

  void open() throws DataSetException {
    throw new DataSetException("no DataSet engine");
  }

  void addRow(ReadRow row) throws DataSetException {
    throw new DataSetException("no DataSet engine");
  }

  void post() throws DataSetException {
    throw new DataSetException("no DataSet engine");
  }

  boolean locate(ReadRow row, int options) throws DataSetException {
    throw new DataSetException("no DataSet engine");
  }
}
