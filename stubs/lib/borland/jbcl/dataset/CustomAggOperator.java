// Stand-in for borland.jbcl.dataset.CustomAggOperator (Borland JBCL DataSet engine, not rebuilt).
package borland.jbcl.dataset;

class CustomAggOperator extends AggOperator {
}
