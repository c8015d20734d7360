// Stand-in for the outside JClass library (jclass.bwt): one node of an outliner tree, with a label,
// its parent folder, an open/closed state and an optional style.
package jclass.bwt;

public class JCOutlinerNode {
    Object label;
    JCOutlinerFolderNode parent;
    JCOutlinerNodeStyle style;
    int state = 1;                  // 1 = collapsed, anything else = open

    public JCOutlinerNode(Object label) {
        this.label = label;
    }

    /** Appends the new node as the last child of parent. */
    public JCOutlinerNode(Object label, JCOutlinerFolderNode parent) {
        this(label);
        if (parent != null)
            parent.addChild(this);
    }

    public Object getLabel() {
        return label;
    }

    public void setLabel(Object label) {
        this.label = label;
    }

    public JCOutlinerFolderNode getParent() {
        return parent;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setStyle(JCOutlinerNodeStyle style) {
        this.style = style;
    }
}
