// Stand-in for borland.jbcl.control.CheckboxPanel (Borland JBCL): a BevelPanel holding one
// java.awt.Checkbox per label in a row; grouped, they act as radio buttons.
package borland.jbcl.control;

import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.FlowLayout;

public class CheckboxPanel extends BevelPanel {
  private Checkbox[] boxes = new Checkbox[0];
  private CheckboxGroup group;

  public CheckboxPanel() {
    setLayout(new FlowLayout(FlowLayout.LEFT));
  }

  public void setGrouped(boolean grouped) {
    group = grouped ? new CheckboxGroup() : null;
    for (int i = 0; i < boxes.length; i++)
      boxes[i].setCheckboxGroup(group);
  }

  public void setLabels(String[] labels) {
    removeAll();
    boxes = new Checkbox[labels.length];
    for (int i = 0; i < labels.length; i++)
      add(boxes[i] = new Checkbox(labels[i], group, false));
    validate();
  }

  public String getLabel(int index) {
    return boxes[index].getLabel();
  }

  public void setSelectedIndex(int index) {
    for (int i = 0; i < boxes.length; i++)
      boxes[i].setState(i == index);
  }

  public int getSelectedIndex() {
    for (int i = 0; i < boxes.length; i++)
      if (boxes[i].getState())
        return i;
    return -1;
  }
}
