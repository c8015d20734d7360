// Stand-in for borland.jbcl.control.ChoiceControl (Borland JBCL): a java.awt.Choice whose items
// can be replaced at once with setItems.
package borland.jbcl.control;

import java.awt.Choice;

public class ChoiceControl extends Choice {
  public void setItems(String[] items) {
    removeAll();
    for (int i = 0; i < items.length; i++)
      add(items[i]);
  }
}
