// Stand-in for the outside JClass library (jclass.bwt): outliner event naming the node selected or
// the folder opened/closed.
package jclass.bwt;

public class JCOutlinerEvent extends java.util.EventObject {
    private JCOutlinerNode node;

    public JCOutlinerEvent(Object source, JCOutlinerNode node) {
        super(source);
        this.node = node;
    }

    public JCOutlinerNode getNode() {
        return node;
    }
}
