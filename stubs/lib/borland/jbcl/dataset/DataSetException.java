// Stand-in for borland.jbcl.dataset.DataSetException (Borland JBCL DataSet engine, not rebuilt):
// lets the tree's unused dataset files compile.
package borland.jbcl.dataset;

public class DataSetException extends Exception {
  public DataSetException(String message) {
    super(message);
  }
}
