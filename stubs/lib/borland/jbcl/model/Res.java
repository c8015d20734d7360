// Stand-in for borland.jbcl.model.Res (Borland JBCL): message texts by number for the tree's
// unused ShortFormatter.
package borland.jbcl.model;

class Res {
  static String getString(int id) {
    return id == 32 ? "Value out of range" : "Message " + id;
  }
}
