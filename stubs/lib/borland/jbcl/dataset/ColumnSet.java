// Stand-in for the column list of a row in the Borland JBCL DataSet engine (not rebuilt).
package borland.jbcl.dataset;

class ColumnSet {
  private Column[] columns;

  ColumnSet(Column[] columns) {
    this.columns = columns;
  }

  Column[] getColumns() {
    return columns;
  }
}
