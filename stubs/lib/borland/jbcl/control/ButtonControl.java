// Stand-in for borland.jbcl.control.ButtonControl (Borland JBCL): a java.awt.Button (getLabel
// returns the very String given to setLabel) with a selected (pressed-toggle) look.
package borland.jbcl.control;

import java.awt.Button;
import java.awt.SystemColor;

public class ButtonControl extends Button {
  // Draws no image: the project only ever clears the image name.
  public void setImageName(String name) {
  }

  public void setSelected(boolean selected) {
    setBackground(selected ? SystemColor.controlShadow : null);
  }
}
