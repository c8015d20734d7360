// Stand-in for the outside JClass library (jclass.bwt): how an outliner node is drawn (+/- expander
// boxes, folder icons open/closed, plain/selected).
package jclass.bwt;

import java.awt.Image;

public class JCOutlinerNodeStyle {
    boolean shortcut;
    Image closed, open, closedSel, openSel;

    public JCOutlinerNodeStyle() {
    }

    public JCOutlinerNodeStyle(JCOutlinerNodeStyle s) {
        shortcut = s.shortcut;
        closed = s.closed;
        open = s.open;
        closedSel = s.closedSel;
        openSel = s.openSel;
    }

    public void setShortcut(boolean on) {
        shortcut = on;
    }

    public void setFolderClosedIcon(Image i) {
        closed = i;
    }

    public void setFolderOpenIcon(Image i) {
        open = i;
    }

    public void setFolderClosedSelectedIcon(Image i) {
        closedSel = i;
    }

    public void setFolderOpenSelectedIcon(Image i) {
        openSel = i;
    }

    Image icon(boolean isOpen, boolean selected) {
        Image i = isOpen ? (selected ? openSel : open) : (selected ? closedSel : closed);
        return i != null ? i : (isOpen ? open : closed);
    }
}
