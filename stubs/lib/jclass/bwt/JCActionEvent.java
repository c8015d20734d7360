// Stand-in for the outside JClass library (jclass.bwt): action event fired by the list and the
// outliner on double-click or Enter.
package jclass.bwt;

public class JCActionEvent extends java.awt.AWTEvent {
    public JCActionEvent(Object source, int id, String command) {
        super(source, id);
    }
}
