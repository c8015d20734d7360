/*
 * Shows a modal message in a read-only scrolling text area above a row of buttons, and records
 * which button ended it. Each constructor finds the enclosing Frame, builds the dialog and calls
 * finishWindow. finishWindow blocks in setVisible until the box is disposed, so ret_code is ready
 * as soon as the constructor returns. The two-argument forms give a single OK button, and the
 * third form takes OKCANCEL or YESNO for two buttons. A positive delay starts a DelayThread
 * holding this box before the blocking call.
 */
package dalviro.mailer;

import java.awt.Button;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Panel;
import java.awt.TextArea;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

//==============================================================================
//=================== The MsgBox Class =====================================
//==============================================================================

public class MsgBox implements KeyListener, java.awt.event.ActionListener {

	static final int OK = 0;
	static final int YES = OK;

	static final int CANCEL = 1;
	static final int NO = CANCEL;

	static final int OKCANCEL = 2;
	static final int YESNO = 3;

	// Public Instance Variable

	public  int     delay =0;
	/**
	 * Starts at 0, the value of OK, and changes only when a button is pressed. A box that ends any
	 * other way therefore reads as OK.
	 */
	public int ret_code;

	// Private Instance Variables

	private TextArea  textarea;
	private Frame   frame;
	private Dialog  dlg;
	/**
	 * Created only when delay is positive. close stops it before disposing the dialog.
	 */
	public DelayThread delayThread;
	private Button okButton;
	private Button cancelButton;

	//======================= Constructors =========================

	public MsgBox (java.awt.Container parent, String text)  {
		init(parent, text); 
	}

	public MsgBox (java.awt.Container parent, int delay, String text)  {
		this.delay = delay;
		init(parent, text);
	}

	public MsgBox (java.awt.Container parent, String text, int parm)  {

		this.frame = findFrame(parent);

		if (this.frame != null) {

			this.dlg = new Dialog(this.frame, "Message Window", true);

			Panel p = new Panel();
			p.addKeyListener(this);

			// Any other parm leaves the panel without buttons, and okButton and cancelButton stay
			// null.
			if ((parm == OKCANCEL) || (parm == YESNO)) {

				String okStr = "OK";
				String canStr = "Cancel";

				if (parm == YESNO) {
					okStr = new String("Yes");
					canStr = new String("No");
				}

				this.okButton = new Button(okStr);
				this.okButton.addActionListener(this);
				this.okButton.addKeyListener(this);

				this.cancelButton = new Button(canStr);
				this.cancelButton.addKeyListener(this);
				this.cancelButton.addActionListener(this);

				p.add(this.okButton);
				p.add(this.cancelButton);
																																			 }
			this.dlg.add("South", p);
			finishWindow(text);
		}
	}

	//===========================================================================

	private void init (java.awt.Container parent, String text) {

		// When no Frame encloses parent, no dialog is built or shown, and the constructor returns
		// at once.
		this.frame = findFrame(parent);
		if (this.frame != null) {
			this.dlg = new Dialog(this.frame, "Message Window", true);
			Panel p = new Panel();
			p.addKeyListener(this);
			this.okButton = new Button("OK");
			this.okButton.addKeyListener(this);
			this.okButton.addActionListener(this);
			p.add(this.okButton);
			this.dlg.add("South", p);
			finishWindow(text);
		}
	}

	//====================== findFrame() =====================

	public static java.awt.Frame findFrame (java.awt.Container cont) {

		// The climb up getParent starts at cont itself, so a Frame passed in is returned
		// unchanged. Running out of parents returns null after printing a note.
		java.awt.Container frame = cont;

		while ((frame != null) && !(frame instanceof java.awt.Frame)) {
			frame = frame.getParent();
		}

		if (frame == null) {
			System.out.println("No Frame Container parent could be found.");
		}

		return (Frame)frame;
	}

	//===========================================================================

	private void finishWindow (String text) {

		this.textarea = new TextArea(text, 1, 1, TextArea.SCROLLBARS_VERTICAL_ONLY);
		this.textarea.addKeyListener(this);
		this.textarea.setEditable(false);

		this.dlg.add("Center", this.textarea);
		// The fixed 300 by 200 size decides the window's size. The 1 by 1 text area simply fills
		// the centre region.
		this.dlg.setSize(300, 200);
		this.dlg.setResizable(false);
		jstreet.centerDialog(this.dlg, this.frame);

		// The thread must start before setVisible, because for a modal dialog that call does not
		// return until the box is closed.
		if (this.delay > 0) {
			this.delayThread = new DelayThread(this);
			this.delayThread.start();
		}

		this.dlg.setVisible(true);
	}

	//======================= keyPressed() ===========================

	public void keyPressed (KeyEvent e) { }

	//======================= keyReleased() ===========================

	public void keyReleased (KeyEvent e) {

		if (e.getKeyCode() == KeyEvent.VK_ENTER) {
			Object evt = this.okButton;

			// Enter from the second button counts as Cancel. Enter from anywhere else (OK, the
			// text area or the panel) counts as OK.
			if (e.getSource() == this.cancelButton)
				evt = this.cancelButton;
			ActionEvent ae = new ActionEvent(evt, ActionEvent.ACTION_PERFORMED, "");
			actionPerformed(ae);
		}
	}

	//======================= keyTyped() ===========================

	public void keyTyped (KeyEvent e) { }

	//========================= actionPerformed() ========================

	public void actionPerformed (ActionEvent e) {

		if (e.getSource() == this.okButton) {
			this.ret_code = OK;
			close();
		}
		else if (e.getSource() == this.cancelButton) {
			this.ret_code = CANCEL;
			close();
		}
	}

	//======================= close() ============================

	public void close() {

		if (this.delayThread != null) {
			this.delayThread.stop();
		}

		// When no Frame was found, dlg is null. The resulting NullPointerException is caught, so
		// close can be called in either case.
		try {
			this.dlg.dispose();
		}
		catch (NullPointerException e) { }
	}

}
