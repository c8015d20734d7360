/*
 * A text field that keeps a full copy of any text set on it. Text longer than 200 characters hides
 * the field and shows the linked tool button, and getText then returns the stored copy.
 */
package dalviro.mailer;

import java.awt.Button;
import java.awt.TextField;

public class AddressField extends TextField {

  private String addrString = "";

  private Button toolButton = null;

  AddressField() {
  }

  public void setToolButton(Button toolButton) {
    this.toolButton = toolButton;
  }

  public void setText(String text) {
    addrString = new String(text);
    super.setText(text);
    if (text.length() > 200) {
      setVisible(false);
      if (toolButton != null)
        toolButton.setVisible(true);
    } else if (!isVisible() && addrString.length() <= 200) {
      if (toolButton != null)
        toolButton.setVisible(false);
      setVisible(true);
    }
  }

  public String getText() {
    if (isVisible() == true)
      return(super.getText());
    else
      return(addrString);
  }

}
