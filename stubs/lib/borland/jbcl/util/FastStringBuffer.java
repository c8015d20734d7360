// Stand-in for borland.jbcl.util.FastStringBuffer (Borland JBCL): a java.lang.StringBuffer in
// a wrapper, for the tree's unused SortDescriptor.
package borland.jbcl.util;

public class FastStringBuffer {
  private StringBuffer buf = new StringBuffer();

  public FastStringBuffer append(String s) {
    buf.append(s);
    return this;
  }

  public String toString() {
    return buf.toString();
  }
}
