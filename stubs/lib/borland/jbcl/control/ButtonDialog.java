// Stand-in for borland.jbcl.control.ButtonDialog (Borland JBCL): a modal java.awt.Dialog with a
// centre component and a row of buttons (flag 1 = OK, 8 = Cancel). A button or the close box
// closes it; result keeps the flag of the button pressed (0 after the close box).
package borland.jbcl.control;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

public class ButtonDialog extends Dialog {
  protected int result;
  private Component center;

  public ButtonDialog(Frame owner, String title, Component center, int buttons) {
    super(owner, title, true);
    Panel row = new Panel(new FlowLayout(FlowLayout.RIGHT));
    if ((buttons & 1) != 0)
      row.add(button("OK", 1));
    if ((buttons & 8) != 0)
      row.add(button("Cancel", 8));
    add(row, BorderLayout.SOUTH);
    addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent e) {
        close(0);
      }
    });
    setCenterPanel(center);
  }

  private Button button(String label, final int flag) {
    Button b = new Button(label);
    b.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        close(flag);
      }
    });
    return b;
  }

  private void close(int flag) {
    result = flag;
    dispose();
  }

  public void setCenterPanel(Component c) {
    if (center != null)
      remove(center);
    center = c;
    if (c != null)
      add(c, BorderLayout.CENTER);
    pack();
    setLocationRelativeTo(getOwner());
  }
}
