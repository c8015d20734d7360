// Stand-in for borland.jbcl.dataset.Column (Borland JBCL DataSet engine, not rebuilt): a plain
// holder of a column's name, caption, data type and aggregation.
package borland.jbcl.dataset;

class Column {
  private String name;
  private String caption;
  private int dataType;
  private AggDescriptor agg;
  int storageIndex;

  Column(String name, String caption, int dataType) {
    this.name = name;
    this.caption = caption;
    this.dataType = dataType;
  }

  String getColumnName() {
    return name;
  }

  String getCaption() {
    return caption;
  }

  int getDataType() {
    return dataType;
  }

  AggDescriptor getAgg() {
    return agg;
  }
}
