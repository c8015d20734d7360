/*
 * Maintains aggregate values per group of a StorageDataSet in a separate dataset, aggDataSet,
 * whose rows hold the group-by values followed by one column per aggregated source column. The
 * constructor sets up the group columns and the first aggregate column, and addColumn adds more.
 * open() must run after every addColumn and before add, delete, update or any read, since it
 * builds the operator list, the sort on the group columns and groupRow. Each change locates or
 * creates the group row, lets every operator adjust it, then posts aggDataSet.
 */
package borland.jbcl.dataset;

import borland.jbcl.util.Variant;

class GroupAggregate {
  private String[] groupColumns;      // colums to group by
  private AggOperator[] aggOperators; // object that groups by and aggregates
  /**
   * Indexed by source column ordinal, with null where a column has no aggregate.
   */
  private AggOperator[] columnOperators; // object indexed by colNum
  private int operatorCount = 0;
  private StorageDataSet aggDataSet;  // ds where aggregation is stored
  private DataRow groupRow;           // cached row used to find group in aggDataSet
  private boolean hasOperators;


  GroupAggregate(StorageDataSet ds, int colNum) throws DataSetException {
    columnOperators = new AggOperator[ds.getColumnCount()];
    aggDataSet = ds.createAggDataSet();
    groupColumns = ds.getColumn(colNum).getAgg().getGroupColumnNames();
    // initialize the agg dataset
    String[] gcols = groupColumns;
    // A null list of group-by names becomes a zero-length array, so the loop adds no group
    // columns.
    groupColumns = new String[gcols == null ? 0 : gcols.length];
    for (int i = 0; i < groupColumns.length; i++) {
      groupColumns[i] = gcols[i];
      Column col = ds.getColumn(groupColumns[i]);
      aggDataSet.addColumn(col.getColumnName(), col.getDataType());
    }
    addColumn(ds, colNum);
  }

  void open() throws DataSetException {
    // Sized by the number of addColumn calls. Adding the same column twice reuses its slot, which
    // leaves trailing nulls that add and delete skip.
    aggOperators = new AggOperator[operatorCount];
    // Sorting aggDataSet on the group columns is what lets locate find a group's row.
    aggDataSet.setSort(new SortDescriptor(groupColumns, false, false));
    aggDataSet.open();
    groupRow = new DataRow(aggDataSet, groupColumns);
    int index = -1;
    hasOperators = false;
    for (int i = 0; i < columnOperators.length; i++) {
      if (columnOperators[i] != null) {
        aggOperators[++index] = columnOperators[i];
        aggOperators[index].open(aggDataSet);
        hasOperators = true;
      }
    }
  }

  void addColumn(StorageDataSet ds, int colNum) throws DataSetException {
    operatorCount++;
    Column col = ds.getColumn(colNum);
    AggDescriptor aggDescriptor = col.getAgg();
    Column aggCol = new Column(col.getColumnName(), col.getCaption(), col.getDataType());
    aggDataSet.addColumn(aggCol);
    columnOperators[colNum] = aggDescriptor.getAggOperator();
    // Each column gets its own clone of the descriptor's operator, or a new CustomAggOperator when
    // none is given, so columns do not use the same operator object.
    if (columnOperators[colNum] == null) {
      columnOperators[colNum] = new CustomAggOperator();
    }
    else {
      columnOperators[colNum] = (AggOperator)columnOperators[colNum].clone();
    }
    Column referencedCol;
    // A custom operator with no aggregate column name works on its own column; otherwise the named
    // source column feeds the operator.
    if (aggDescriptor.getAggColumnName() == null && columnOperators[colNum] instanceof CustomAggOperator) {
      referencedCol = col;
    }
    else {
      referencedCol = ds.getColumn(aggDescriptor.getAggColumnName());
    }
    columnOperators[colNum].init(ds, aggDataSet, aggCol, referencedCol);
  };

  private boolean ensureGroupRow(ReadRow readRow) throws DataSetException {
    if (!locate(readRow)) {
      // group does not exist so add it.
      readRow.copyTo(groupRow);
      aggDataSet.addRow(groupRow);
      // Locating again positions aggDataSet on the new row so the operators write to it, and
      // returning true tells them the group was just created.
      locate(readRow);
      return true;
    }
    return false;
  }

  // Add the row to each operator
  void add(ReadRow readRow, int rowForVariantMapping) throws DataSetException {
    if (hasOperators) {
      boolean rowAdded = ensureGroupRow(readRow);
      for (int i = 0; i < aggOperators.length; i++) {
        if (aggOperators[i] != null) {
          aggOperators[i].add(readRow, rowForVariantMapping, rowAdded);
        }
      }
      aggDataSet.post();
    }
  }

  // Delete the row from each operator
  void delete(ReadRow readRow, int rowForVariantMapping) throws DataSetException {
    if (hasOperators) {
      locate(readRow);
      for (int i = 0; i < aggOperators.length; i++) {
        if (aggOperators[i] != null) {
          aggOperators[i].delete(readRow, rowForVariantMapping);
        }
      }
      aggDataSet.post();
    }
  }

  void update(ReadRow oldValueRow, ReadRow newValueRow, int rowForVariantMapping) throws DataSetException {
    // Applied as a delete of the old values followed by an add of the new values.
    if (hasOperators) {
      // Delete runs first so the old values leave their group before the new values are added,
      // possibly to another group.
      delete(oldValueRow, rowForVariantMapping);
      add(newValueRow, rowForVariantMapping);
    }
  }

  // Add the row as a result of a set row operation on the source data set.
  void assignRow(ReadRow readRow, ReadWriteRow writeRow) throws DataSetException {
    ensureGroupRow(readRow);
    int colCount = aggDataSet.getColumnCount();
    // columnOperators is sized to the source column count, and readRow.getColumn(i) is taken to
    // share that ordinal. Columns whose writeRow value is an unassigned null are left out.
    for (int i = 0; i < columnOperators.length; i++) {
      Column col = readRow.getColumn(i);
      if (columnOperators[i] != null && !writeRow.isUnassignedNull(col.getColumnName())) {
        columnOperators[i].set(writeRow.getVariantStorage(col.getColumnName()));
      }
    }
    aggDataSet.post();
  }

  void getVariant(ReadRow groupByRow, int columnIndex, Variant value) throws DataSetException {
    if (columnOperators[columnIndex] != null) {
      // Locating positions aggDataSet on the group so the operator reads that group's value; value
      // is left unchanged for a column without an operator.
      locate(groupByRow);
      columnOperators[columnIndex].get(value);
    }
  }

  void getRowData(ReadRow groupByRow,ReadWriteRow outRow) throws DataSetException {
    locate(groupByRow);
    Column[] cols = outRow.columnSet.getColumns();
    for (int i = 0; i < cols.length; i++) {
      Column col = cols[i];
      // storageIndex maps each output column back to the source column ordinal that indexes
      // columnOperators.
      if (columnOperators[col.storageIndex] != null) {
        columnOperators[col.storageIndex].get(outRow.getVariantStorage(i));
      }
    }

  }

  private boolean locate(ReadRow readRow) throws DataSetException {
    boolean rc;
    // Copies only the group-by values, since groupRow holds just those columns, then positions
    // aggDataSet on the match when one exists.
    readRow.copyTo(groupRow);
    rc = aggDataSet.locate(groupRow, 32);
    return rc;
  }

  String[] getGroupColumnNames() {
    return groupColumns;
  }
}
