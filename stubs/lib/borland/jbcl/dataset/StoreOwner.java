// Stand-in for borland.jbcl.dataset.StoreOwner (Borland JBCL DataSet engine, not rebuilt): only a
// type for the column stores' constructors.
package borland.jbcl.dataset;

interface StoreOwner {
}
