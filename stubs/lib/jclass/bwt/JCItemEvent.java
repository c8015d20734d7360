// Stand-in for the outside JClass library (jclass.bwt): selection-change event of the list and the
// outliner; state 1 = selected, 2 = deselected.
package jclass.bwt;

public class JCItemEvent extends java.util.EventObject {
    private int stateChange;

    public JCItemEvent(Object source, int stateChange) {
        super(source);
        this.stateChange = stateChange;
    }

    public int getStateChange() {
        return stateChange;
    }
}
