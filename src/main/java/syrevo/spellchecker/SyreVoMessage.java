/*
 * Modal dialog that shows a one-line message and an Ok button. Ok does not close the dialog
 * itself; it passes the dialog to the SyreVoMessageInt handler, which decides how to dismiss it.
 * The close box disposes the dialog directly. The constructor lays out and centres the dialog, and
 * run() shows it, blocking until it is closed.
 */
package syrevo.spellchecker;

import java.awt.Button;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Label;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;

/*
 *
 * syrevo.spellchecker
 *
 * A modal dialog showing a message with an Ok button
 *
 */
public class SyreVoMessage extends Dialog implements ActionListener,
						     Runnable {

    Button okbutton;
    SyreVoMessageInt jsm;

    /**
     * The constructor
     * @param title: title of the dialog
     * @param message: message to be displayed
     * @param f: parent frame
     * @param jsm: handler notified when Ok is pressed
     */
    public SyreVoMessage(String title, String message, Frame f,
			 SyreVoMessageInt jsm) {
	super(f, title, true);
	this.jsm = jsm;
	okbutton = new Button("Ok");
	okbutton.addActionListener(this);
	setLayout(new FlowLayout());
	Label warning = new Label(message);
	add(warning);
	add(okbutton);
	// pack() on the next line replaces this 500 by 500 size with the preferred size of the label
	// and button.
	setSize(500, 500);
	pack();
	this.enableEvents(java.awt.AWTEvent.WINDOW_EVENT_MASK);
	j_util.centerDialog(this, f);
    }
    
    /**
     * Runnable interface implementation
     */
    public void run() {
	show();
    }
    
    /**
     * Listen for events
     */
    public void actionPerformed(ActionEvent e) {
	if(e.getSource() == okbutton)
	    jsm.killErrorDialog(this);
    }
    /**
     * Close event for dialog
     * @param evt: Window event signaling close
     */
    public void processWindowEvent(WindowEvent evt) {
	if(evt.getID() == WindowEvent.WINDOW_CLOSING)
	    // Close the dialog
	    dispose();
	else 
	    super.processWindowEvent(evt);
    }
};
