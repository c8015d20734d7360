/*
 * Non-modal dialog whose only content is one progress bar filling the window. On first creation it
 * is centred, and the resulting location is reported to a SyreVoProgressInt. The owner can then
 * pass that location back as xPos and yPos; (0,0) means no saved location. setProgress forwards
 * the value to the bar and shows the percentage in the title.
 */
package syrevo.spellchecker;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridLayout;

/**
 *
 * syrevo.spellchecker
 *
 * This is the progress bar dialog.
 *
 **/
public class SyreVoProgress extends Dialog implements Runnable {

    ProgBar p = new ProgBar();
    String title;
    int maxValue;
    SyreVoProgressInt jsp;

    /**
     * Constructor
     * @param f: Frame of parent owner
     * @param title: Title to display in dialog's title bar
     * @param maxValue: Maximum value for the progress bar
     * @param xPos: x position of dialog on screen
     * @param yPos: y position of dialog on screen
     * @param jsp: Reference to owner (for saving position)
     */
    public SyreVoProgress(Frame f,
			  String title,
			  int maxValue,
			  int xPos,
			  int yPos,
			  SyreVoProgressInt jsp) {
	// Non-modal, so show() in run() returns at once and progress can be updated while the dialog
	// is visible.
	super(f, title, false);
	this.jsp = jsp;
	p.maxValue = maxValue;
	this.title = title;
	// Denominator for the title percentage. With maxValue 200, setProgress(50) shows the title
	// plus " 25%", and fractions are truncated toward zero.
	this.maxValue = maxValue;
	this.setResizable(false);
	setLayout(new GridLayout(1, 1));
	add(p);
	pack();
	if(xPos == 0 && yPos == 0) {
	    // Center on parent frame
	    j_util.centerDialog(this, f);
	    // Notify parent
	    jsp.setProgPos(getLocation());
	} else
	    // Set window at specified location
	    setLocation(xPos, yPos);
    }

    /**
     * Runnable interface implementation
     */
    public void run() {
	show();
    }

    /**
     * Set progress amount
     * @param i: Amount of progress to display
     */
    public void setProgress(int i) {
	// Set progress on progress bar
	p.setProgress(i);
	// Set title to display percent complete
	this.setTitle(title + " " + 
		      Integer.toString((int)((((double)i)*100)/
				       ((double)this.maxValue))) + "%");
    }
    
    
};
