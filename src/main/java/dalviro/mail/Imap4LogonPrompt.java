/*
 * Shows a modal AWT dialog that collects server name, userid, password and port for an Imap4
 * object, with the fields prefilled from that object's current values. The constructor builds the
 * layout, enables window events and calls show(). Because the dialog is modal, show() blocks until
 * the dialog is disposed, so once construction returns the caller can read getReturn(). OK runs
 * checkValues(), and only when every field passes are the four values written back to the Imap4
 * object and the return flag set true. Cancel and the window's close box dispose the dialog and
 * leave the flag false.
 */
package dalviro.mail;

import java.awt.AWTEvent;
import java.awt.Button;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.TextField;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowEvent;

public class Imap4LogonPrompt
extends Dialog
implements KeyListener, ActionListener {
private boolean ret_code = false;
private Frame frame;
private Imap4 imap;
private Label text;
private Button okButton;
private Button cancelButton;
private TextField server;
private TextField userid;
private TextField password;
private TextField port;
Imap4LogonPrompt(Frame parent, Imap4 imap) {
super(parent, "Connect to an IMAP4 Server", true);
this.frame = parent;
this.imap = imap;
initDialog();
// The window-event mask lets processWindowEvent below receive the close request.
enableEvents(AWTEvent.WINDOW_EVENT_MASK);
show();
}
public boolean getReturn() {
return this.ret_code;
}
private void initDialog() {
Label label;
GridBagLayout grid = new GridBagLayout();
// Odd rows (20 px) hold content and even rows (5 px) are spacers. The weighted last row and last
// column absorb any extra space, so the controls stay packed toward the top left.
int[] rowHeights = new int[]{5, 20, 5, 20, 5, 20, 5, 20, 5, 20, 5, 20, 5};
// Labels span columns 0 to 1 and fields span columns 3 to 4 (60 + 120 px), which leaves column 2
// as a gap.
int[] columnWidths = new int[]{5, 60, 5, 60, 120, 5};
double[] rowWeights = new double[]{0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 10.0};
double[] columnWeights = new double[]{0.0, 0.0, 0.0, 0.0, 0.0, 10.0};
grid.rowHeights = rowHeights;
grid.columnWidths = columnWidths;
grid.rowWeights = rowWeights;
grid.columnWeights = columnWeights;
GridBagConstraints con = new GridBagConstraints();
label = new Label("Server Name", Label.RIGHT);
this.add(label);
// All components share one constraints object, so it is reset before each one to keep the previous
// component's settings from carrying over.
this.reset(con);
con.gridx = 0;
con.gridy = 1;
con.gridwidth = 2;
grid.setConstraints(label, con);
label = new Label("Userid", Label.RIGHT);
this.add(label);
this.reset(con);
con.gridx = 0;
con.gridy = 3;
con.gridwidth = 2;
grid.setConstraints(label, con);
label = new Label("Password", Label.RIGHT);
this.add(label);
this.reset(con);
con.gridx = 0;
con.gridy = 5;
con.gridwidth = 2;
grid.setConstraints(label, con);
label = new Label("Port Number", Label.RIGHT);
this.add(label);
this.reset(con);
con.gridx = 0;
con.gridy = 7;
con.gridwidth = 2;
grid.setConstraints(label, con);
this.server = new TextField();
this.add(this.server);
this.server.addKeyListener(this);
this.reset(con);
con.gridx = 3;
con.gridy = 1;
con.gridwidth = 2;
grid.setConstraints(this.server, con);
this.userid = new TextField();
this.add(this.userid);
this.userid.addKeyListener(this);
this.reset(con);
con.gridx = 3;
con.gridy = 3;
con.gridwidth = 2;
grid.setConstraints(this.userid, con);
this.password = new TextField();
this.password.setEchoChar('*');
this.add(this.password);
this.password.addKeyListener(this);
this.reset(con);
con.gridx = 3;
con.gridy = 5;
con.gridwidth = 2;
grid.setConstraints(this.password, con);
this.port = new TextField();
this.add(this.port);
this.port.addKeyListener(this);
this.reset(con);
con.gridx = 3;
con.gridy = 7;
con.gridwidth = 2;
grid.setConstraints(this.port, con);
this.server.setText(this.imap.getServer());
this.userid.setText(this.imap.getUserid());
this.password.setText(this.imap.getPassword());
this.port.setText(String.valueOf("").concat(String.valueOf(this.imap.getPort())));
this.okButton = new Button("OK");
this.okButton.addActionListener(this);
this.add(this.okButton);
this.okButton.addKeyListener(this);
this.text = new Label("");
this.add(this.text);
this.reset(con);
con.gridx = 1;
con.gridy = 9;
con.gridwidth = 3;
grid.setConstraints(this.text, con);
this.reset(con);
con.gridx = 1;
con.gridy = 11;
grid.setConstraints(this.okButton, con);
this.cancelButton = new Button("Cancel");
this.cancelButton.addActionListener(this);
this.add(this.cancelButton);
this.cancelButton.addKeyListener(this);
this.reset(con);
con.gridx = 3;
con.gridy = 11;
grid.setConstraints(this.cancelButton, con);
this.setLayout(grid);
this.pack();
this.setResizable(false);
this.centerDialog(this, this.frame);
}
/**
 * Restores every constraint to a fixed baseline: relative placement, one cell, no weight,
 * centred anchor, fill in both directions, and no insets or padding.
 */
private void reset(GridBagConstraints con) {
con.gridx = GridBagConstraints.RELATIVE;
con.gridy = GridBagConstraints.RELATIVE;
con.gridwidth = 1;
con.gridheight = 1;
con.weightx = 0.0;
con.weighty = 0.0;
con.anchor = GridBagConstraints.CENTER;
con.fill = GridBagConstraints.BOTH;
con.insets = new Insets(0, 0, 0, 0);
con.ipadx = 0;
con.ipady = 0;
}
/**
 * Centres d over f, or over the screen when f is null, then pulls it back inside the screen.
 * Example: with a 1024x768 screen, a 300x200 dialog and a frame at (900,100) sized 400x300, x =
 * 900+200-150 = 950. Since 950+300 exceeds 1024, x becomes 1024-300-10 = 714, while y =
 * 100+150-100 = 150 is kept.
 */
private void centerDialog(Dialog d, Frame f) {
int xPos;
int yPos;
Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
int dWidth = d.getSize().width;
int dHeight = d.getSize().height;
if (f == null) {
xPos = (screen.width - dWidth) / 2;
yPos = (screen.height - dHeight) / 2;
} else {
xPos = f.getLocation().x + f.getSize().width / 2 - dWidth / 2;
yPos = f.getLocation().y + f.getSize().height / 2 - dHeight / 2;
}
if (xPos < 0) {
xPos = (screen.width - dWidth) / 2;
}
if (yPos < 0) {
yPos = (screen.height - dHeight) / 2;
}
if (xPos + dWidth > screen.width) {
xPos = screen.width - dWidth - 10;
}
if (yPos + dHeight > screen.height) {
yPos = screen.height - dHeight - 10;
}
d.setBounds(xPos, yPos, dWidth, dHeight);
}
public void keyPressed(KeyEvent e) {
}
public void keyReleased(KeyEvent e) {
// Releasing Enter acts like clicking OK, unless the event came from the Cancel button, and the
// click is routed through actionPerformed as an ACTION_PERFORMED event.
if (e.getKeyCode() == KeyEvent.VK_ENTER) {
Object evt = this.okButton;
if (e.getSource() == this.cancelButton) {
evt = this.cancelButton;
}
ActionEvent ae = new ActionEvent(evt, ActionEvent.ACTION_PERFORMED, "");
this.actionPerformed(ae);
}
}
public void keyTyped(KeyEvent e) {
}
public void actionPerformed(ActionEvent e) {
if (e.getSource() == this.okButton) {
if (this.checkValues()) {
this.imap.setServer(this.server.getText());
this.imap.setUserid(this.userid.getText());
this.imap.setPassword(this.password.getText());
this.imap.setPort(Integer.valueOf(this.port.getText().trim()));
this.ret_code = true;
this.closeWindow();
}
} else if (e.getSource() == this.cancelButton) {
this.closeWindow();
}
}
/**
 * Checks the server, userid, password and port fields in that order and stops at the first
 * problem, showing a message and focusing that field. Whitespace-only text counts as empty, and
 * the port must parse as an int, so 'abc' is rejected.
 */
private boolean checkValues() {
boolean ret_code = false;
if (this.server.getText().trim().length() == 0) {
this.text.setText("Please enter a server name.");
this.server.requestFocus();
} else if (this.userid.getText().trim().length() == 0) {
this.text.setText("Please enter a userid.");
this.userid.requestFocus();
} else if (this.password.getText().trim().length() == 0) {
this.text.setText("Please enter a password.");
this.password.requestFocus();
} else if (this.port.getText().trim().length() == 0) {
this.text.setText("Please enter a port number.");
this.port.requestFocus();
} else {
try {
Integer.valueOf(this.port.getText().trim()).intValue();
ret_code = true;
}
catch (NumberFormatException e) {
this.text.setText("The specified port number is invalid.");
this.port.requestFocus();
}
}
return ret_code;
}
public void processWindowEvent(WindowEvent evt) {
// Window closing closes the dialog like Cancel, and every other window event gets default
// handling.
if (evt.getID() == WindowEvent.WINDOW_CLOSING) {
this.closeWindow();
} else {
super.processWindowEvent(evt);
}
}
private void closeWindow() {
try {
this.dispose();
}
catch (NullPointerException e) {
// empty catch block
}
}
}
