/*
 * Shows a modal About box that holds only the logo canvas. Releasing any key, or closing the
 * window, disposes it. The constructor builds the layout, enables window events and then calls
 * show. That call blocks on a modal dialog, so the constructor returns only after the box is gone.
 */
package dalviro.mailer;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Dialog;
import java.awt.Graphics;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowEvent;
import java.io.File;

/** The AboutDialog class manages the about J Street dialog. */
public class AboutDialog
	extends Dialog
	implements ActionListener, KeyListener
{

	/** Contains a reference to the parent frame. */
	private jstreet parent;
	
	/** Contains a reference to the dialog panel. */
	private Panel panel;
	
	/** Contains a reference to the close button. */
	private Button okButton;
	
	/** Contains a reference to the picture window. */
	private PictureWindow pwin;
	
	/** Contains a reference to the logo canvas object. */
	private LogoCanvas canvas;
	
	AboutDialog(jstreet parent) {
		// The third argument makes the dialog modal, so the show call at the end of this
		// constructor blocks until dispose runs.
		super(parent, "About J Street", true);
		this.parent = parent;
		initDialog();
		enableEvents(AWTEvent.WINDOW_EVENT_MASK);
		show();
	}
	
	/** Initialize the dialog. */
	private void initDialog() {

		// Setup the canvas object:
		canvas = new LogoCanvas(parent, Logo.readFile(new File(Logo.IMAGE)));
		// The listener is registered on both the canvas and the dialog, so a key release reaches
		// keyReleased whichever of them has focus.
		canvas.addKeyListener(this);
		addKeyListener(this);
		
		// Setup the dialog:
		setLayout(new BorderLayout());
		add("Center", canvas);
		// A canvas narrower than 10 pixels gets a fixed 200 by 100 window. Otherwise the window is
		// the canvas size plus 8 pixels of width and 25 of height; a 300 by 200 logo gives 308 by
		// 225.
		if (canvas.getWidth() < 10) {
			setSize(200, 100);
		} else {
			setSize(canvas.getWidth()+8, canvas.getHeight()+25);
		}
		jstreet.centerDialog(this, null);

	}
	
	/** Processes key press events from the logo canvas. */
	public void keyPressed(KeyEvent e) {}

	/** Processes key released events from the logo canvas. */
	public void keyReleased(KeyEvent e) {
		// Any key release, whatever the key, is turned into an action whose source is the canvas,
		// so actionPerformed disposes the dialog.
		ActionEvent ae = new ActionEvent(canvas, ActionEvent.ACTION_PERFORMED, "");
		actionPerformed(ae);
	}
	
	/** Processes key typed events from the logo canvas. */
	public void keyTyped(KeyEvent e) {}

	/** Processes action events from the dialog. */
	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == canvas) {
			dispose();
		}
	}

	/** Process window events, primarily close. */
	public void processWindowEvent(WindowEvent evt) {
		if (evt.getID() == WindowEvent.WINDOW_CLOSING) {
			dispose();
		} else {
			super.processWindowEvent(evt);
		}
	}

	/** Process paint events to repaint the logo. */
	public void paint(Graphics g) {
		// The canvas is painted with its own Graphics before the dialog's paint, so the logo is
		// redrawn whenever the dialog repaints.
		Graphics cg = canvas.getGraphics();
		try {
			canvas.paint(cg);
		} finally {
			if (cg != null) {
				cg.dispose();
			}
		}
		super.paint(g);
	}

}
