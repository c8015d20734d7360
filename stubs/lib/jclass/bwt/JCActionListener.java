// Stand-in for the outside JClass library (jclass.bwt): listener for double-click/Enter on a list
// row or outliner node.
package jclass.bwt;

public interface JCActionListener extends java.util.EventListener {
    void actionPerformed(JCActionEvent e);
}
