// Stand-in for the outside JClass library (jclass.bwt): outliner listener told around node
// selection and folder open/close.
package jclass.bwt;

public interface JCOutlinerListener extends JCItemListener {
    void outlinerFolderStateChangeBegin(JCOutlinerEvent e);
    void outlinerFolderStateChangeEnd(JCOutlinerEvent e);
    void outlinerNodeSelectBegin(JCOutlinerEvent e);
    void outlinerNodeSelectEnd(JCOutlinerEvent e);
}
