// Stand-in for borland.jbcl.model.IntegerFormatter (Borland JBCL): the base of the tree's unused
// ShortFormatter; it only keeps the field type.
package borland.jbcl.model;

public class IntegerFormatter {
  protected int type;

  public IntegerFormatter(int fieldType) {
    type = fieldType;
  }
}
