// Stand-in for borland.jbcl.dataset.AggDescriptor (Borland JBCL DataSet engine, not rebuilt): a
// plain holder of the group columns, the aggregated column and its operator.
package borland.jbcl.dataset;

class AggDescriptor {
  private String[] groupColumnNames;
  private String aggColumnName;
  private AggOperator aggOperator;

  AggDescriptor(String[] groupColumnNames, String aggColumnName, AggOperator aggOperator) {
    this.groupColumnNames = groupColumnNames;
    this.aggColumnName = aggColumnName;
    this.aggOperator = aggOperator;
  }

  String[] getGroupColumnNames() {
    return groupColumnNames;
  }

  String getAggColumnName() {
    return aggColumnName;
  }

  AggOperator getAggOperator() {
    return aggOperator;
  }
}
