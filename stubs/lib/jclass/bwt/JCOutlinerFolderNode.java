// Stand-in for the outside JClass library (jclass.bwt): an outliner node that holds child nodes.
package jclass.bwt;

import jclass.util.JCVector;

public class JCOutlinerFolderNode extends JCOutlinerNode {
    JCVector children = new JCVector();

    public JCOutlinerFolderNode(Object label) {
        super(label);
    }

    public JCOutlinerFolderNode(Object label, JCOutlinerFolderNode parent) {
        super(label, parent);
    }

    void addChild(JCOutlinerNode node) {
        node.parent = this;
        children.addElement(node);
    }

    /** The live child list; empty, never null. */
    public JCVector getChildren() {
        return children;
    }

    public void removeChild(JCOutlinerNode node) {
        if (children.removeElement(node))
            node.parent = null;
    }

    public void removeChildren() {
        for (int i = 0; i < children.size(); i++)
            ((JCOutlinerNode) children.elementAt(i)).parent = null;
        children.removeAllElements();
    }
}
