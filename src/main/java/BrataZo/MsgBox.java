/*
 * Shows a modal, centered message dialog on the Frame enclosing a given container and records the
 * user's choice in ret_code. The dialog has an OK button or an OK/Cancel or Yes/No pair. Because
 * it is modal, the constructor returns only after a click or Enter disposes it, so ret_code can be
 * read right after construction.
 */
package BrataZo;

import java.awt.Button;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Panel;
import java.awt.TextArea;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

public class MsgBox implements KeyListener, ActionListener {


	static final int   OK = 0;
	static final int   YES = 0;
	static final int   CANCEL = 1;
	static final int   NO = 1;

	static final int   OKCANCEL = 2;
	static final int   YESNO = 3;

	public int         ret_code;

	private TextArea   textarea;

	private Frame      frame;
	private Dialog     dlg;
	private Button     okButton;
	private Button     cancelButton;

	MsgBox (Container parent, String text) {

		frame = findFrame(parent);

		// When no Frame encloses parent, no dialog is shown and ret_code stays 0.
		if (frame != null) {
			dlg = new Dialog(frame, "Message Window", true);
			Panel p = new Panel();
			p.addKeyListener(this);   // set up the key presses (the <enter> press)

			okButton = new Button("OK");
			okButton.addKeyListener(this);
			okButton.addActionListener(this);
			p.add(okButton);
			dlg.add("South", p);

			finishWindow(text);
		}
	}

	MsgBox (Container parent, String text, int parm) {

		frame = findFrame(parent);

		if (frame != null) {

			dlg = new Dialog(frame, "Message Window", true);

			Panel p = new Panel();
			p.addKeyListener(this);   // set up the key presses (the <enter> press)

			// Any other parm value leaves the button panel empty.
			if (parm == OKCANCEL || parm == YESNO) {
				String okStr = "OK";
				String canStr = "Cancel";
				if (parm == YESNO) {
					okStr = new String("Yes");
					canStr = new String("No");
				}

				okButton = new Button(okStr);
				okButton.addActionListener(this);
				okButton.addKeyListener(this);
				cancelButton = new Button(canStr);
				cancelButton.addKeyListener(this);
				cancelButton.addActionListener(this);
				p.add(okButton);
				p.add(cancelButton);
			}

			dlg.add("South", p);

			finishWindow(text);
		}
	}

	// walk up the container hierarchy to the enclosing Frame

	public static Frame findFrame(Container cont) {

		Container frame = cont;

		// Climbs getParent() until a Frame is found; returns null, after printing a notice, if the
		// chain ends first.
		while (frame != null && !(frame instanceof Frame)) {
			frame = frame.getParent();
		}

		if (frame == null) {
			System.out.println("No Frame Container parent could be found.");
		}

		return ((Frame) frame);
	}



	private void finishWindow(String text) {
		textarea = new TextArea(text, 1,1,TextArea.SCROLLBARS_VERTICAL_ONLY);
		textarea.addKeyListener(this);
		textarea.setEditable(false);
		dlg.add("Center", textarea);
		// Fixed 320 by 150 size, then centered: on a 1024 by 768 screen it lands at (352, 309).
		dlg.setSize(320, 150);

		Dimension dim = dlg.getToolkit().getScreenSize();
		dlg.setLocation((dim.width - dlg.getSize().width) / 2, (dim.height - dlg.getSize().height) / 2);
		// For a modal dialog this call blocks until actionPerformed disposes it.
		dlg.setVisible(true);
	}

	public void keyPressed(KeyEvent e) { }

	public void keyReleased(KeyEvent e) {
		// Enter on the text area, panel or either button counts as OK unless focus is on the
		// cancel button. It is turned into the same action event a click sends.
		if (e.getKeyCode() == KeyEvent.VK_ENTER) {
			Object evt = okButton;
			if (e.getSource() == cancelButton)
				evt = cancelButton;
			ActionEvent ae = new ActionEvent(evt, ActionEvent.ACTION_PERFORMED, "");
			actionPerformed(ae);
		}
	}

	public void keyTyped(KeyEvent e) { }

	public void actionPerformed(ActionEvent e) {
		// OK and Yes both give 0; Cancel and No give 1.
		if (e.getSource() == okButton) {
			ret_code = OK;
			dlg.dispose();
		} else if (e.getSource() == cancelButton) {
			ret_code = CANCEL;
			dlg.dispose();
		}
	}
} // eof MsgBox
