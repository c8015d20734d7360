// Stand-in for the outside JClass library (jclass.bwt): listener for list and outliner selection
// changes.
package jclass.bwt;

public interface JCItemListener extends java.util.EventListener {
    void itemStateChanged(JCItemEvent e);
}
