// Stand-in for borland.jbcl.control.CheckboxControl (Borland JBCL): a java.awt.Checkbox with
// setChecked as another name for setState.
package borland.jbcl.control;

import java.awt.Checkbox;

public class CheckboxControl extends Checkbox {
  public void setChecked(boolean checked) {
    setState(checked);
  }
}
