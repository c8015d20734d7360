/*
 * Draws a toolbar whose buttons are rectangles of one image, and turns mouse input on them into
 * ActionEvents. The caller sets an image (setImage waits for it to load), defines the button
 * rectangles and the image areas for each state, and then calls Enable. Enable builds an
 * off-screen buffer, registers the panel as its own mouse listener and finds the enclosing Frame
 * for the bubble help window. The mouse handlers update the shared indices mouseOverIndex,
 * lastButtonDownIndex and lastButtonClickedIndex and the per-button flags in tbButtons, then call
 * paint, which rebuilds the whole buffer in layers and copies it to the screen. A thread started
 * on each hover sleeps and then shows the button tag in MsgPopUp. With customizing enabled, a
 * right click opens InnoBarCustomize, and button order and flags are saved to and restored from
 * the attribute file.
 */
package SolvaRex;

import java.awt.AWTEvent;
import java.awt.AWTEventMulticaster;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Panel;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Vector;

/**
 * A toolbar panel that can be added to a container like any other Panel.
 * The buttons are areas of a single image; for each button the areas to show
 * in its normal, mouse over, pressed, last clicked and disabled state can be
 * defined.
 * <p>
 * <ul>
 * <li> A button can be pressed in and/or disabled or hidden.
 * <li> Buttons can be defined as toggle buttons.
 * <li> Toggle buttons can be grouped so that only one button of the group
 * is down at a time.
 * <li> Button tags are shown as bubble help while the mouse rests over a
 * button.
 * <li> Each button click fires an ActionEvent to the registered listeners.
 * <li> A shadow border is drawn around the buttons; its thickness, the
 * last clicked and the mouse over borders can be changed.
 * <li> With user customizing enabled, a right click opens the
 * InnoBarCustomize dialog, buttons can be dragged to new positions and the
 * settings are saved to and restored from an attribute file.
 * </ul>
 */
public class InnoBar extends Panel implements Runnable, MouseMotionListener,
		MouseListener {

	/**
	 * Copyright notice returned by Copyright().
	 */
	private static final String COPYRIGHT = new String(
			"(c)1997, Example Vendor Ltd., Sampletown");

	/**
	 * Version string returned by version().
	 */
	private static final String VERSION = new String(
			"InnoBar Version 1.1");

	/**
	 * Border thickness value: no border.
	 */
	static public final int NONE = 0;

	/**
	 * Border thickness value: single line.
	 */
	static public final int SINGLE = 1;

	/**
	 * Border thickness value: double line.
	 */
	static public final int DOUBLE = 2;

	/**
	 * Border thickness value: triple line.
	 */
	static public final int TRIPLE = 3;

	/**
	 * Last clicked border style: no frame.
	 */
	static public final int NO_FRAME = 0;

	/**
	 * Last clicked border style: dashed frame.
	 */
	static public final int	DASH_FRAME =  1;

	/**
	 * Last clicked border style: solid frame.
	 */
	static public final int SOLID_FRAME = 2;

	/**
	 * Last clicked border style: corner marks.
	 */
	static public final int CORNER_FRAME = 3;

	/**
	 * Disabled style: buttons are covered with lines.
	 */
	static public final int LINES = 1;

	/**
	 * Disabled style: buttons are filled with a solid colour.
	 */
	static public final int SOLID = 2;

	/**
	 * Default mouseOverBorder on Reset.
	 */
	private int mouseDefault = 0;

	/**
	 * Default lastClickedBorderStyle on Reset.
	 */
	private int lastDefault = 1;

	/**
	 * Default buttonBorder on Reset.
	 */
	private int buttonDefault = 2;

	/**
	 * Default allowUserButtonMove.
	 */
	private boolean allowMoveDefault = true;

	/**
	 * Default bubbleHelpEnabled.
	 */
	private boolean bubbleHelpDefault = true;

	/**
	 * Popup message window used for bubble help.
	 */
	private MsgPopUp mPu = null;

	/**
	 * Used as a delay before displaying a popup message window for bubble
	 * help.
	 */
	private Thread m_thread = null;

	/**
	 * Used to indicate if the bubble help feature is enabled.
	 */
	private boolean	bubbleHelpEnabled = true;

	/**
	 * Identifies the button for which the bubble help message window is being
	 * displayed.
	 */
	private int mForThread = -1;

	/**
	 * Delay from mouse over button to first pop-up message in milliseconds.
	 */
	private int mPuInitialDelay = 1000;

	/**
	 * Delay before following pop-up messages in milliseconds.
	 */
	private int mPuNextDelay = 30;

	/**
	 * Current delay from mouse over button to pop-up message displaying in
	 * milliseconds.
	 */
	private int mPuDelay = mPuInitialDelay;

	/**
	 * Vertical offset of the pop-up message from the button in pixels.
	 */
	private int msgBoxVOffset = 25;

	/**
	 * Horizontal offset of the pop-up message from the button in pixels.
	 */
	private int msgBoxHOffset = 15;

	/**
	 * Color of pop-up message text.
	 */
	private Color bubbleHelpForeground = Color.black;

	/**
	 * Color of pop-up message background.
	 */
	private Color bubbleHelpBackground = new Color(255, 255, 192);

	/**
	 * Vector for containing buttons making up the toolbar.
	 */
	private Vector	tbButtons = new Vector(10,10);

	/**
	 * Right most point of the toolbar buttons.
	 */
	private int barWidth = 0;

	/**
	 * Bottom most point of the toolbar buttons.
	 */
	private int barHeight = 0;

	/**
	 * Enclosing Frame, used for the bubble help window.
	 */
	private Frame parent = null;

	/**
	 * Holds the Image set by the user.
	 */
	private Image image = null;

	/**
	 * Off-screen image buffer.
	 */
	private Image off = null;

	/**
	 * Position of the button the mouse is over.
	 */
	private Point	where = new Point(0,0);

	/**
	 * Graphics of the off-screen image buffer.
	 */
	private Graphics offg;

	/**
	 * File URL String for image in toolbar.
	 */
	private String fileName = null;

	/**
	 * The text label of the toolbar.
	 */
	private String	label = "InnoBar";

	/**
	 * Action Command for Toolbar.
	 */
	private String	actionCommand = "InnoBar";

	/**
	 * The URL of the toolbar image.
	 */
	private URL	url;

	/**
	 * Toolbar Enabled Flag.
	 */
	private boolean	toolbarEnabled = false;

	/**
	 * Allows the toolbar user to change property values.
	 */
	private boolean	allowUserCustomize = false;

	/**
	 * Allows the toolbar user to change button locations.
	 */
	private boolean	allowUserButtonMove = true;

	/**
	 * The file used to store user settings for this toolbar.
	 */
	File	userAttributeFile = null;

	/**
	 * Registered action listeners.
	 */
	transient ActionListener actionListener;

	/**
	 * Button Border size, shadow edge.
	 */
	private int	buttonBorder = 2;

	/**
	 * <code>lastClickedBorderStyle</code> stores the type of border to display
	 * around the last clicked button.
	 */
	private int	lastClickedBorderStyle = 1;	// 1 dashed, 2 solid, 3 corners

	/**
	 * <code>mouseOverBorder</code> stores the type of border to display
	 * around a button when the mouse is over the button.
	 */
	private int	mouseOverBorder = 0;

	/**
	 * The disabled style: lines across a disabled button when
	 * <code>buttonDisabledStyle</code> is 1, a filled button if
	 * <code>buttonDisabledStyle</code> is 2.
	 */
	private int	buttonDisabledStyle = 1;

	/**
	 * Index in tbButtons of the button the mouse is over.
	 */
	private int	mouseOverIndex = -1;

	/**
	 * Index in tbButtons of the button the mouse was over before.
	 */
	private int	oldMouseOverIndex = -1;

	/**
	 * Index in tbButtons of last button activated.
	 */
	private int	lastButtonClickedIndex = -1;

	/**
	 * Index in tbButtons of button when mouse pressed down.
	 */
	private int	lastButtonDownIndex = -1;

	/**
	 * Not used.
	 */
	private	int focusIndex = -1;

	//  Shadow colours for raised and pressed buttons.
	/**
	 * User Change colorTopOuterUp color.
	 */
	private Color colorTopOuterUp = Color.white;

	/**
	 * User Change colorTopInnerUp color.
	 */
	private Color colorTopInnerUp = Color.white;

	/**
	 * User Change colorBottomOuterUp color.
	 */
	private Color colorBottomOuterUp = Color.black;

	/**
	 * User Change colorBottomInnerUp color.
	 */
	private Color colorBottomInnerUp = Color.gray;

	/**
	 * User Change colorTopOuterDown color.
	 */
	private Color colorTopOuterDown = Color.black;

	/**
	 * User Change colorTopInnerDown color.
	 */
	private Color colorTopInnerDown = Color.gray;

	/**
	 * User Change colorBottomOuterDown color.
	 */
	private Color colorBottomOuterDown = Color.white;

	/**
	 * User Change colorBottomInnerDown color.
	 */
	private Color colorBottomInnerDown = Color.white;

	/**
	 * <code>colorLastClicked</code> stores the color of the mouse over and
	 * last clicked borders.
	 */
	private Color colorLastClicked = Color.gray;

	/**
	 * The color to mark a shaded disabled button.
	 */
	private Color colorDisabled = Color.lightGray;

	/**
	 * The color used to blank out a hidden button.
	 */
	private Color colorHidden  = Color.lightGray;

	/**
	 * Returns Toolbar Enabled "true" flag.
	 *
	 * @return boolean
	 */
	public boolean	isToolBarEnabled() {
		return	toolbarEnabled;
	}

	/**
	 * Sets Toolbar Enabled flag.
	 *
	 * @param	boolean
	 */
	public void	setToolBarEnabled(boolean val) {
		// Only the flag changes here: no buffer is created and no listeners are added, so paint
		// relies on an earlier Enable having built offg.
		toolbarEnabled = val;
	}

	/**
	 * Does nothing.
	 */
	public void	update() {}

	/**
	 * Mouse Drag Dummy Routine (avoids need for adaptor).
	 */
	public void mouseDragged(MouseEvent e) {
	}

	/**
	 * Not used.
	 */
	public void mouseEntered(MouseEvent e) {
	}

	/**
	 * Not used.
	 */
	public void mouseClicked(MouseEvent e) {
	}

	/**
	 * Cursor left the toolbar.  Hides the bubble help and restores a button
	 * that was pressed but not released.
	 */
	public void mouseExited(MouseEvent e) {
		// All the steps share one try block, so any exception stops the rest of the handler and is
		// discarded. The repaint at the end is then skipped too.
		try {
		// Reset the Cursor and the mouseOverIndex to avoid overdrawing.
			mPuDelay = mPuInitialDelay;		// reset inital delay
			if (mPu != null) mPu.setVisible(false);		// Hide the popup msg panel.
			mouseOverIndex = -1;
			// A button pressed inside the bar and dragged out had its down flag flipped by
			// mousePressed, and flipping it back here cancels that press. A non-toggle button is
			// down only while pressed, hence the isButtonDown test. A toggle button was flipped
			// whichever state it had, hence isButtonToggle: a toggle that was down and became up
			// by the press is put back down.
			if (validButton(lastButtonDownIndex)) {
				if (isButtonDown(lastButtonDownIndex) ||
						isButtonToggle(lastButtonDownIndex)) {
					setButtonDown(lastButtonDownIndex,
							!isButtonDown(lastButtonDownIndex));
				}
				// With no pending press, the coming mouseReleased neither fires an action nor
				// moves a button, because the released-on-same-button test and the drag branch
				// both need a valid lastButtonDownIndex.
				lastButtonDownIndex	= -1;
			}
			where.x = 0;
			where.y = 0;
			// paint now sees mouseOverIndex as -1, so the mouse-over image and border are no
			// longer drawn over the button the pointer left.
			paint(this.getGraphics());	// Clean up the mouse cursor area
		}	catch	(Exception e1) {
		}
    }

	/**
	 * Identifies if cursor moves from one active button to the next active
	 * button, and displays the button image assigned with that button.
	 */
	public void mouseMoved(MouseEvent e) {
		try {
				// The previous index lets the code detect the pointer crossing into a different
				// button, and it also backs getButtonLastMouseOver.
				oldMouseOverIndex = mouseOverIndex;
				// findButton returns -1 over gaps between buttons and over hidden buttons, so
				// those take the else branch below.
				mouseOverIndex = findButton(e.getX(), e.getY());
				if (validButton(mouseOverIndex)) {
					// Work is done only on entering a new button. Moving within the same button
					// only repaints, so the pending bubble timer is not restarted on every pixel.
					if (mouseOverIndex != oldMouseOverIndex) {
						// The delay thread for the previous button is stopped before mForThread
						// changes. run also compares mForThread with mouseOverIndex after
						// sleeping, so a thread whose button is no longer under the pointer shows
						// nothing.
						if (m_thread != null) m_thread.stop();
						mForThread = mouseOverIndex;
						if (mPu != null) mPu.setVisible(false);		// Hide the popup msg panel.
						// The new thread sleeps for mPuDelay: the initial delay (1000 ms by
						// default) on a first hover, or the next delay (30 ms) once a bubble has
						// been shown since the last reset.
						startNewThread();
						where.x = getButtonX1(mouseOverIndex);
						where.y = getButtonY2(mouseOverIndex);
					}
				} else
				{
					// The pointer is over a gap or a hidden button, so any pending bubble is
					// cancelled and the mouse-over state is cleared.
					if (m_thread != null) m_thread.stop();
					if (mPu != null) mPu.setVisible(false); 	// Hide the popup msg panel.
					mouseOverIndex = -1;
				}
				// Repainting on every move keeps the mouse-over image and border following
				// mouseOverIndex.
				this.paint(this.getGraphics());	// Clean up cursor from
												// last mouse movement
		}	catch	(Exception e1) {
		}
    }	// mouseMoved

	/**
	 * Inverts Border to Press Button into Application.
	 */
	public void	mousePressed(MouseEvent e) {
		// Only single presses start a press. A press whose modifiers equal BUTTON3_MASK alone is
		// left to mouseReleased, which opens the customize dialog instead.
		if (e.getClickCount() == 1 &&
				(e.getModifiers() != MouseEvent.BUTTON3_MASK)) {
			int button = findButton(e.getX(), e.getY());
			// Presses on gaps, hidden buttons or disabled buttons are ignored, and
			// lastButtonDownIndex keeps its value.
			if (validButton(button) && !isButtonDisabled(button)) {
				if (mPu != null) mPu.setVisible(false);		// Hide the popup msg panel.
				mPuDelay = mPuInitialDelay;	// reset the bubble help delay
				// A press has begun: the pending bubble is hidden, and the next hover waits the
				// full initial delay again.
				lastButtonDownIndex = button;

				// The down flag is flipped rather than set. A raised button shows pressed, and a
				// toggle button that is already down shows raised. mouseReleased or mouseExited
				// flips it back unless the click is completed on the same button.
				setButtonDown(lastButtonDownIndex,
               	    !isButtonDown(lastButtonDownIndex));
				this.paint(this.getGraphics());
			}
		}
    }	// mousePressed

	/**
	 * Inverts Border to Pop Button back from Application.
	 */
	public void	mouseReleased(MouseEvent e) {

		// Only single releases are handled. Both the right-button path and the left-button path
		// below depend on that.
		if (e.getClickCount() == 1) {
			// The hover thread is stopped on any release, so a pending bubble does not appear
			// after a click.
			if (m_thread != null) {
				try	{
					m_thread.stop();
					}
				catch(Exception exc) {
					exc.printStackTrace();
				}
			}

   			// Right-button release: the modifiers must equal BUTTON3_MASK exactly.
   			if (e.getModifiers() ==  MouseEvent.BUTTON3_MASK) {
				// Undoes any press still pending on lastButtonDownIndex before the dialog opens,
				// so the button is not left drawn as pressed.
				if (validButton(lastButtonDownIndex)) {
					setButtonDown(lastButtonDownIndex,
				    	    !isButtonDown(lastButtonDownIndex));
					this.paint(this.getGraphics());
				}
   				if (allowUserCustomize) {
					// The dialog is given this toolbar. saveAttributes runs after show returns and
					// writes whatever settings are in effect at that moment.
					InnoBarCustomize userCustomize = new InnoBarCustomize(this);
					userCustomize.show();
					saveAttributes();
				}
			} else {
				// Left or middle release: this is either a completed click or the end of a drag.
				int button = findButton(e.getX(), e.getY());
				// It is a click only when the pointer is released over the very button that was
				// pressed. The check button >= 0 rules out a release over a gap while no press is
				// pending (both would be -1).
				if (button >= 0 && button == lastButtonDownIndex) {	// Signals Action
					lastButtonClickedIndex	= button;

					// Only one button of a toggle group can be down.
					if (getButtonToggleGroup(lastButtonClickedIndex) > 0) {
						for	(int i = 0;	i <	tbButtons.size(); i++) {
							if (getButtonToggleGroup(i)	==
									getButtonToggleGroup(lastButtonClickedIndex)) {
								setButtonDown(i,	false);
							}
						}
						setButtonDown(lastButtonClickedIndex, true);
					}

					// Non toggle buttons pop back up
					if (!isButtonToggle(lastButtonClickedIndex)) {
						setButtonDown(lastButtonClickedIndex,
							!isButtonDown(lastButtonClickedIndex));
					}
					this.paint(this.getGraphics());

					// The event fires after the repaint, so listeners see the new state.
					// getButtonClicked reads the lastButtonClickedIndex set above.
					triggerActionEvent();

				} else {
					// Drop target for a drag: the button under the pointer or, over a gap or a
					// hidden button, the last button in vector order whose top-left corner is
					// above and left of the pointer (index 0 when there is none).
					if (!validButton(button))
						button = getNearestButton(e.getX(), e.getY());

					InnoBarButton moveButton;
					mouseOverIndex = button;
					// The press is undone, and the button possibly moved, only when a press is
					// pending, that is, when the pointer went down on an enabled button.
					if (validButton(lastButtonDownIndex)) {
						setButtonDown(lastButtonDownIndex,
						    !isButtonDown(lastButtonDownIndex));

						// Move the pressed button to where it was released.
						if (allowUserCustomize && allowUserButtonMove) {
							// The vector is reordered first, then shuffleButtonPositions reassigns
							// coordinates so that screen positions follow vector indexes again.
							// The shuffle reads the new order, so these steps must stay in this
							// sequence. For example, with A, B, C, D, dragging D onto B gives A,
							// D, B, C.
							moveButton = (InnoBarButton) tbButtons.
								elementAt(lastButtonDownIndex);
							tbButtons.removeElementAt(lastButtonDownIndex);
							tbButtons.insertElementAt(moveButton, button);
							shuffleButtonPositions(lastButtonDownIndex, button);
						}
					}
					// There is no repaint when the target is not a valid index, which happens only
					// with an empty button list.
					if (validButton(mouseOverIndex))
						this.paint(this.getGraphics());
				}
				// The pending press is cleared in every left-release case, so a later release
				// without a new press never counts as a click.
				lastButtonDownIndex	= -1;
			}
		}
    }	// mouseReleased


	/**
	 * Re-positions buttons after a button moved from one position to another,
	 * shifting the buttons in between by one position.
	 *
	 * @param		int 				The old location of the moved button.
	 * @param		int					The new location of the moved button.
	 */
	private void shuffleButtonPositions(int oldLocation, int newLocation) {
		// The caller has already removed the moved button and reinserted it in tbButtons. Indexes
		// startPos to endPos therefore hold the affected buttons in their new order, but still
		// with their old coordinates. Each position slot keeps its coordinates while the buttons
		// rotate through them.
		String	direction = (oldLocation > newLocation) ? "left" : "right";
		int		startPos  = (oldLocation > newLocation) ? newLocation : oldLocation;
		int 	endPos    = (oldLocation < newLocation) ? newLocation : oldLocation;
		int		i = 0;
		InnoBarButton	thisButton = null;
		InnoBarButton	nextButton = null;
		InnoBarButton	holdButton = null;


		// Move Buttons one way or the other, holding the
		// position of the first button for a left shift, and
		// of the last button for a right shift.
		if (direction.equals("left")) {
			// Example: slots at x 0, 20, 40, 60 hold A, B, C, D. Moving D from 3 to 1 gives the
			// vector A, D, B, C with x 0, 60, 20, 40. holdx1 is 60 (D's old slot), the loop gives
			// D 20 and B 40, and C gets the held 60. Result: A 0, D 20, B 40, C 60.
			holdButton = (InnoBarButton) tbButtons.elementAt(startPos);
			int holdx1 = holdButton.buttonx1;
			int holdy1 = holdButton.buttony1;

			// The loop walks upward, so each element reads the coordinates of its right neighbour
			// before that neighbour is overwritten.
			for (i = startPos; i < endPos; i++) {
				thisButton = (InnoBarButton) tbButtons.elementAt(i);
				nextButton = (InnoBarButton) tbButtons.elementAt(i + 1);
				thisButton.buttonx1 = nextButton.buttonx1;
				thisButton.buttony1 = nextButton.buttony1;
				// x2 and y2 are recomputed from each button's own width and height, so a button of
				// a different size keeps its size and takes only the slot's top-left corner.
				thisButton.buttonx2 = thisButton.buttonx1 + thisButton.buttonw - 1;
				thisButton.buttony2 = thisButton.buttony1 + thisButton.buttonh - 1;
				tbButtons.setElementAt(thisButton, i);
			}
			// The last shifted element takes the held coordinates, which belonged to the slot the
			// moved button left.
			thisButton = (InnoBarButton) tbButtons.elementAt(endPos);
			thisButton.buttonx1 = holdx1;
			thisButton.buttony1 = holdy1;
			thisButton.buttonx2 = thisButton.buttonx1 + thisButton.buttonw - 1;
			thisButton.buttony2 = thisButton.buttony1 + thisButton.buttonh - 1;
			tbButtons.setElementAt(thisButton, endPos);			
		} else {	// Shift Right
			// Example: A, B, C, D at x 0, 20, 40, 60. Moving B from 1 to 3 gives A, C, D, B with x
			// 0, 40, 60, 20. holdx1 is 20 (B's old slot), the loop gives B 60 and D 40, then C
			// gets 20. Result: A 0, C 20, D 40, B 60.
			holdButton = (InnoBarButton) tbButtons.elementAt(endPos);
			int holdx1 = holdButton.buttonx1;
			int holdy1 = holdButton.buttony1;

			// The loop walks downward, so each element reads its left neighbour before that
			// neighbour is changed.
			for (i = endPos; i > startPos; i--) {
				thisButton = (InnoBarButton) tbButtons.elementAt(i);
				nextButton = (InnoBarButton) tbButtons.elementAt(i - 1);
				thisButton.buttonx1 = nextButton.buttonx1;
				thisButton.buttony1 = nextButton.buttony1;
				thisButton.buttonx2 = thisButton.buttonx1 + thisButton.buttonw - 1;
				thisButton.buttony2 = thisButton.buttony1 + thisButton.buttonh - 1;
				tbButtons.setElementAt(thisButton, i);
			}
			// The first element of the range takes the slot the moved button came from.
			thisButton = (InnoBarButton) tbButtons.elementAt(startPos);
			thisButton.buttonx1 = holdx1;
			thisButton.buttony1 = holdy1;
			thisButton.buttonx2 = thisButton.buttonx1 + thisButton.buttonw - 1;
			thisButton.buttony2 = thisButton.buttony1 + thisButton.buttonh - 1;
			tbButtons.setElementAt(thisButton, startPos);			
		}
	}	// shuffleButtonPositions



	/**
	 * Move a Button one Position.		
	 *
	 * @param		int 				The index of the button being moved.
	 * @param		int					Greater than 1 moves right by one, less than
	 *	                                1 moves left by one.
	 */
	public void moveButtonOnePosition(int buttonIndex, int direction) {

		// direction is clamped: any value of 1 or more becomes 1 and any value below 1 becomes -1,
		// so 0 moves left. For example, index 2 with direction 5 moves to index 3.
		if (direction > 1) direction = 1;
		if (direction < 1) direction = -1;

		// There is no range check. buttonIndex + direction must be a valid insert position after
		// the removal, so moving the first button left or the last button right throws from
		// Vector.
		InnoBarButton moveButton = (InnoBarButton) tbButtons.
			elementAt(buttonIndex);
		tbButtons.removeElementAt(buttonIndex);
		tbButtons.insertElementAt(moveButton, buttonIndex + direction);
		// After the vector reorder, the two buttons swap coordinates, so each still sits on the
		// slot of its index.
		shuffleButtonPositions(buttonIndex, buttonIndex + direction);
	}	// moveButtonOnePosition


	 /**
	 *		Returns the index of the button under the x, y point, or -1
	 *		if there is none or that button is hidden.
	 */
	private int	findButton(int x, int y) {
		int	ind = -1;  // -1 is not found on call

		// The comparisons are strict, so a button's first row and column are not sensed. For
		// example, x1 = 20 and w = 24 senses x from 21 to 43.
		for	(int i = 0;	i <	tbButtons.size(); i++) {
			if	((x	> getButtonX1(i)) &	(x < getButtonX1(i) +
					getButtonWidth(i)) & (y	> getButtonY1(i)) &
					(y < getButtonY1(i)	+ getButtonHeight(i))) {
                // The first button containing the point ends the search. If that button is hidden,
                // the result stays -1 even when a later button covers the same point.
                if (!isButtonHidden(i))    //  a hidden button is not sensed
    				ind = i;
				break;
			}
		}
		return	ind;
	}	// findButton


	 /**
	 *		Returns the index of the last visible button whose top left corner
	 *		is above and left of the x, y point, or 0 if there is none.
	 */
	private int	getNearestButton(int x, int y) {
		// The fallback is 0 even when the vector is empty, so callers must still check the result
		// with validButton.
		int	ind = 0;

		for	(int i = 0;	i <	tbButtons.size(); i++) {
			// The loop keeps the last match in vector order, not the closest button. With buttons
			// in one left-to-right row, this is the rightmost visible button starting left of and
			// above the point.
			if	((x	> getButtonX1(i)) &	(y > getButtonY1(i)) && !isButtonHidden(i)) {
				ind = i;
			}
		}
		return	ind;
	}	// getNearestButton


	/**
	 * Checks that a button index is within the button array.
	 *
	 * @return boolean  true if the index is valid
	 */
	private boolean validButton(int button)	{
		boolean ret_code = false;
		// Every getter below uses this and returns -1 or null for an out-of-range index instead of
		// throwing.
		if (button >= 0 && button < tbButtons.size()) ret_code = true;
		return ret_code;
	}


	/**
	 * Returns the version string.
	 *
	 * @return String Version string
	 */
	public String version() {
		return	VERSION;
	}

	/**
	 * Returns the copyright notice.
	 *
	 * @return String Copyright Notice
	 */
	public String Copyright() {
		return	COPYRIGHT;
	}


	/**
	 * Sets the width of all buttons to zero.
	 */
	public void clearButtons() {
		// A width of 0 makes findButton never match (x would have to be both above x1 and below
		// x1), and hidden-button fills and state copies cover no pixels.
		for	(int i = 0;	i <	tbButtons.size(); i++)
			setButtonWidth(i, 0);
	}	// clearButtons


	/**
	 * Resets the toolbar removing associated toolbar structures.
	 */
	public void	resetToolBar() {
		// Removes every button. Stored indexes such as mouseOverIndex are not reset, but
		// validButton rejects them once they are out of range.
		tbButtons.removeAllElements();
		tbButtons = new Vector(10,10);
	}


	/**
	 * Defines a new button to be the next position in the array.
	 *
	 * @param	button	button identifier/positive integer.
	 * @param	x		x coordinate of button in image.
	 * @param	y		y coordinate of button in image.
	 * @param	w		width of button in image.
	 * @param	h		height of button in image.
	 * @see 	setButtonPrimaryImage
	 */
	public void defineButton(int button, int x, int y, int w, int h) {
		// The button is appended, so its index is its definition order. The button parameter is
		// the number reported by getButtonClicked and looked up by getButtonIndex.
		InnoBarButton	newbutton = new InnoBarButton();

		newbutton.buttonNumber = button;
		newbutton.buttonx1 = x;
		newbutton.buttony1 = y;
		newbutton.buttonh  = h;
		newbutton.buttonw  = w;
		// x2 and y2 are inclusive: x = 10 and w = 24 give x2 = 33.
		newbutton.buttonx2 = x + w - 1;
		newbutton.buttony2 = y + h - 1;
		newbutton.buttonToggle = false;  	// not a toggle button
		newbutton.buttonDown = false;		// not pressed down
		newbutton.buttonDisabledLocked = false;
		newbutton.buttonDisabledUser = false;
		newbutton.buttonHiddenLocked = false;
		newbutton.buttonHiddenUser = false;

		// barWidth and barHeight only grow, so they cover the furthest right and bottom pixel of
		// any button defined; getPreferredSize adds 1 to them.
		if (newbutton.buttonx2 > barWidth) barWidth = newbutton.buttonx2;
		if (newbutton.buttony2 > barHeight) barHeight = newbutton.buttony2;

		tbButtons.addElement(newbutton);
	}	// defineButton


	/**
	 * Defines a button for each row of the array.  Each row holds x, y,
	 * width and height; the row index is the button number.
	 *
	 * @param	Array  xywh for all buttons.
	 * @see 	setButtonPrimaryImage
	 */
	public void defineButton(int[][] xywh) {
		// Row i becomes button number i, so numbers equal indexes. saveAttributes and
		// restoreAttributes index arrays by button number and need numbers from 0 to n-1.
		for (int i = 0; i < xywh.length; i++) {
			defineButton(i, xywh[i][0], xywh[i][1], xywh[i][2], xywh[i][3]);
		}
	}	// defineButton


	/**
	 * Defines a button for each x value of the array, all with the same y,
	 * width and height; the array index is the button number.
	 *
	 * @param	Array  x coordinates of the buttons.
	 * @param	Int    The y coordinate of all buttons
	 * @param	int     w of each button
	 * @param	int     h of each button
	 * @see 	setButtonPrimaryImage
	 */
	public void defineButton(int[] arrayX, int y, int w, int h) {
		// Array index i becomes both the button number and the index, as with the two-dimensional
		// form.
		for (int i = 0; i < arrayX.length; i++) {
			defineButton(i, arrayX[i], y, w, h);
		}
	}	// defineButton


	/**
	 * Defines the primary (normal) button for a specific button.
	 *
	 * @param button the button number
	 * @param x		 x coordinate of button in image.
	 * @param y      y coordinate of button in image.
	 * <p>	Defines the primary button which is the button displayed normally.
	 * @see 	defineButton
	 */
	public void	setButtonPrimaryImage(int button, int x, int y) {
		// These are the image coordinates of the area paint copies onto the button in its normal
		// state, buttonw by buttonh pixels. There is no index check here: an invalid index throws
		// from Vector.elementAt, as in the other single-button image setters.
		InnoBarButton	updateButton = (InnoBarButton) tbButtons.elementAt(button);
		updateButton.primaryDx = x;
		updateButton.primaryDy = y;
		tbButtons.setElementAt(updateButton, button);
	}	// setButtonPrimaryImage


	/**
	 * Defines the primary (normal) button for a all buttons
     *
     * @param x int Array of button x
     * @param y the y of all buttons
     * @see 	setButtonPrimaryImage
	 */
	public void	setButtonPrimaryImage(int[] arrayX, int y) {
		// Entry i applies to the button at index i. An array longer than the button list throws
		// from Vector.
		for (int i = 0; i < arrayX.length; i++) {
			setButtonPrimaryImage(i, arrayX[i], y);
		}
	}	// setButtonPrimaryImage


	/**
	 * Defines the primary (normal) button for a all buttons
     *
     * @param	Array  xy for all buttons.
	 */
	public void	setButtonPrimaryImage(int[][] xy) {
		// Row i gives x and y for the button at index i.
		for (int i = 0; i < xy.length; i++) {
			setButtonPrimaryImage(i, xy[i][0], xy[i][1]);
		}
	}	// setButtonPrimaryImage



	/**
	 * Defines the Mouse Over image (alternative to a standard image)
	 * for a button.
	 * @param button the button number
	 * @param x		 x coordinate of button in image
	 * @param y      y coordinate of button in image
	 * <p>	Defines the mouse over button which is the button displayed
	 *  when the cursor is over the button.
	 * @see 	setButtonPrimaryImage
     */
	public void	setButtonMouseOverImage(int button, int x, int y) {
		// paint copies this area over the state image only when both coordinates are above 0, and
		// never for a hidden or disabled button.
		InnoBarButton	updateButton = (InnoBarButton) tbButtons.elementAt(button);
		updateButton.mouseOverDx = x;
		updateButton.mouseOverDy = y;
		tbButtons.setElementAt(updateButton, button);
	}	// setButtonMouseOverImage


	/**
	 * Defines the Mouse Over image (alternative to a standard image)
	 * for a button.
     *
     * @param int[] x		 x coordinates of buttons in image
     * @param y      y coordinate of all buttons in image
	 * @see 	setButtonPrimaryImage
	 */
	public void	setButtonMouseOverImage(int[] arrayX, int y) {
		// Entry i applies to the button at index i, all with the same image row y.
		for (int i = 0; i < arrayX.length; i++) {
			setButtonMouseOverImage(i, arrayX[i], y);
		}
	}	// setButtonMouseOverImage


	/**
	 * Defines the Mouse Over image (alternative to a standard image)
	 * for a button.
     *
     * @param	Array  xy for all buttons.
	 * @see 	setButtonPrimaryImage
	 */
	public void	setButtonMouseOverImage(int[][] xy) {
		for (int i = 0; i < xy.length; i++) {
			setButtonMouseOverImage(i, xy[i][0], xy[i][1]);
		}
	}	// setButtonMouseOverImage


	/**
	 * Defines the image when a button is down (i.e. pressed).
	 *
	 * @param button the button number
	 * @param x		 x coordinate of button in image
	 * @param y      y coordinate of button in image
 	 * @see 	setButtonPrimaryImage
	 */
	public void	setButtonClickedImage(int button, int x, int y) {
		// This area is shown while the button's down flag is set, again only when both coordinates
		// are above 0; otherwise the primary area is used.
		InnoBarButton	updateButton = (InnoBarButton) tbButtons.elementAt(button);
		updateButton.mouseDownDx = x;
		updateButton.mouseDownDy = y;
		tbButtons.setElementAt(updateButton, button);
	}	// setButtonClickedImage

	/**
	 * Defines the image when a button is down (i.e. pressed).
     *
	 * @param	Array  x coordinates of all buttons.
	 * @param	y      y coordinate of all buttons.
	 * @see 	setButtonPrimaryImage
	 */
	public void	setButtonClickedImage(int[] arrayX, int y) {
		// Entry i applies to the button at index i, all with the same image row y.
		for (int i = 0; i < arrayX.length; i++) {
			setButtonClickedImage(i, arrayX[i], y);
		}
	}	// setButtonClickedImage


	/**
	 * Defines the image when a button is down (i.e. pressed).
	 *
	 * @param	Array  xy for all buttons.
	 * @see 	setButtonPrimaryImage
	 */
	public void	setButtonClickedImage(int[][] xy) {
		for (int i = 0; i < xy.length; i++) {
			setButtonClickedImage(i, xy[i][0], xy[i][1]);
		}
	}	// setButtonClickedImage


	/**
	 * Defines the image when a button was clicked on last.
	 *
	 * @param button the button number
	 * @param x		 x coordinate of button in image
	 * @param y      y coordinate of button in image
 	 * @see 	setButtonPrimaryImage
	 */
	public void	setButtonLastClickedImage(int button, int x, int y) {
		// This area is drawn over the last clicked button after the mouse-over image, when both
		// coordinates are above 0 and the button is neither hidden nor disabled.
		InnoBarButton	updateButton = (InnoBarButton) tbButtons.elementAt(button);
		updateButton.lastClickedDx = x;
		updateButton.lastClickedDy = y;
		tbButtons.setElementAt(updateButton, button);
	}	// setButtonLastClickedImage


	/**
	 * Defines the image when a button was clicked on last.
     *
	 * @param	Array  x coordinates of all buttons.
	 * @param	y      y coordinate of all buttons.
	 * @see 	setButtonPrimaryImage
	 */
	public void	setButtonLastClickedImage(int[] arrayX, int y) {
		for (int i = 0; i < arrayX.length; i++) {
			setButtonLastClickedImage(i, arrayX[i], y);
		}
	}	// setButtonLastClickedImage


	/**
	 * Defines the image when a button was clicked on last.
	 *
	 * @param	Array  xy for all buttons.
	 * @see 	setButtonPrimaryImage
	 */
	public void	setButtonLastClickedImage(int[][] xy) {
		for (int i = 0; i < xy.length; i++) {
			setButtonLastClickedImage(i, xy[i][0], xy[i][1]);
		}
	}	// setButtonLastClickedImage


	/**
	 * Defines the image of a disabled button.
	 *
	 * @param button the button number
	 * @param x		 x coordinate of button in image
	 * @param y      y coordinate of button in image
 	 * @see 	setButtonPrimaryImage
	 */
	public void setButtonDisabledImage(int button, int x, int y) {
		// This area replaces the state image of a disabled button when both coordinates are above
		// 0. With both at 0, the disabled style marks are drawn instead.
		InnoBarButton	updateButton = (InnoBarButton) tbButtons.elementAt(button);
		updateButton.disabledDx = x;
		updateButton.disabledDy = y;
		tbButtons.setElementAt(updateButton, button);
	}	// setButtonDisabledImage


	/**
	 * Defines the image of a disabled button.
     *
	 * @param	Array  x coordinates of all buttons.
	 * @param	y      y coordinate of all buttons.
	 * @see 	setButtonPrimaryImage
	 */
	public void setButtonDisabledImage(int[] arrayX, int y) {
		for (int i = 0; i < arrayX.length; i++) {
			setButtonDisabledImage(i, arrayX[i], y);
		}
	}	// setButtonDisabledImage


	/**
	 * Defines the image of a disabled button.
	 *
	 * @param	Array  xy for all buttons.
	 * @see 	setButtonPrimaryImage
	 */
	public void	setButtonDisabledImage(int[][] xy) {
		for (int i = 0; i < xy.length; i++) {
			setButtonDisabledImage(i, xy[i][0], xy[i][1]);
		}
	}	// setButtonDisabledImage


	/**
	 * Sets Bubble Help Enabled to on and off during runtime.
	 *
	 * @param	boolean	if true bubble help enabled, else disabled
	 * @return boolean false if the toolbar is enabled without a parent frame
	 */
	public boolean setBubbleHelpEnabled(boolean val) {
		// Once the toolbar is enabled without an enclosing Frame there is no popup window, so help
		// is forced off and false is returned. Before Enable the requested value is stored, and
		// Enable itself turns help off if no Frame is found.
		boolean ret_code = true;

		if (toolbarEnabled && (parent == null)) {
			ret_code = false;
			bubbleHelpEnabled = false;
		}   else	bubbleHelpEnabled = val;

		return	ret_code;
	}	// setBubbleHelpEnabled


	/**
	 * Sets Bubble Help initial delay in milliseconds.
	 *
	 * @param	int	value of delay
	 */
	public void setBubbleHelpInitialDelay(int val) {
		// The value is only stored. mPuDelay keeps its current value until the next reset in
		// mouseExited or mousePressed, so the new delay applies from then on.
		mPuInitialDelay = val;
	}	// setBubbleHelpInitialDelay


	/**
	 * Sets Bubble Help 2nd and later delay in milliseconds.
	 *
	 * @param	int	value of delay
	 */
	public void	setBubbleHelpNextDelay(int	val) {
		// Used for bubbles after the first one shown since the last reset; run switches mPuDelay
		// to this value.
		mPuNextDelay = val;
	}	// setBubbleHelpNextDelay


	/**
	 * Sets Bubble Help foreground (message characters) color.
	 *
	 * @param	Color	new color
	 */
	public void	setBubbleHelpForegroundColor(Color	newColor) {
		// Applied to the popup in run each time a bubble is shown, so a change takes effect at the
		// next bubble.
		bubbleHelpForeground = newColor;
	}

	/**
	 * Sets Bubble Help background (message background) color.
	 *
	 * @param	Color	new color
	 */
	public void	setBubbleHelpBackgroundColor(Color	newColor) {
		bubbleHelpBackground = newColor;
	}

	/**
	 * @param	int Sets the thickness of the button shadow, 0 to 3
	 */
	public void	setButtonBorder(int	thickness) {
		// The value is clamped to 0..3, so 5 becomes 3 and -1 becomes 0. The repaint shows the new
		// shadow at once.
		if (thickness < 0) buttonBorder = 0;
		else if (thickness > 3) buttonBorder = 3;
		else buttonBorder = thickness;
		paint(this.getGraphics());
	}

	/**
	 * Sets the style of the border around the last clicked button.
	 * @param int 1 dashed, 2 solid, 3 corners.
	 */
	public void	setLastClickedBorderStyle(int style) {
		// There is no range check: values other than 1, 2 and 3 draw no last clicked border, just
		// as 0 does.
		lastClickedBorderStyle	= style;
		paint(this.getGraphics());
	}	// setLastClickedBorderStyle


	/**
	 * Sets how disabled buttons without a disabled image are marked.
	 * @param	style   1 covers them with lines, 2 fills them with the
	 *                  disabled color.
	 */
	public void	setDisabledStyle(int style) {
		// Only 1 and 2 draw anything, and only on disabled buttons whose disabled image
		// coordinates are both 0. There is no repaint here; the change shows at the next paint.
		buttonDisabledStyle	= style;
	}	// setDisabledStyle


	/**
	 * Sets the border around a button when the mouse is over that button.
	 * @param style     0 none, 1 to 3 lines thick
	 */
	public void	setMouseOverBorder(int style)	{
		// paint draws one to three rectangles for values 1 to 3 and nothing for any other value.
		// There is no repaint here.
		mouseOverBorder	= style;
	}	// setMouseOverBorder


 	/**
     *	setColor routines define the colors of the button shadows and
     *      markings.
     */
 	public void	setColorTopOuterUp(Color newColor) {
		// The shadow colours are read by paint on the next repaint; none of these setters
		// repaints.
		colorTopOuterUp = newColor;
	}
 	public void	setColorTopInnerUp(Color newColor) {
		colorTopInnerUp = newColor;
	}
 	public void	setColorBottomOuterUp(Color newColor) {
		colorBottomOuterUp = newColor;
	}
 	public void	setColorBottomInnerUp(Color newColor) {
		colorBottomInnerUp = newColor;
	}
 	public void	setColorTopOuterDown(Color newColor) {
		colorTopOuterDown = newColor;
	}
 	public void	setColorTopInnerDown(Color newColor) {
		colorTopInnerDown = newColor;
	}
 	public void	setColorBottomOuterDown(Color newColor) {
		colorBottomOuterDown = newColor;
	}
 	public void	setColorBottomInnerDown(Color newColor) {
		colorBottomInnerDown = newColor;
	}
 	public void	setColorLastClicked(Color newColor) {
		// This colour is shared by the last clicked border and the mouse-over border.
		colorLastClicked = newColor;
	}
 	public void	setColorDisabled(Color newColor) {
		colorDisabled = newColor;
	}
 	public void	setColorHidden(Color newColor) {
		// Hidden buttons are filled with this colour in place of their image.
		colorHidden = newColor;
	}


	/**
	 * @param	int                  buttonIndex of Array Point
	 * @param	String               Button Name/Help Text for Button Marker
	 */
	public void setButtonTag(int buttonIndex, String tag) {
		// Out-of-range indexes are ignored without an error.
		if (validButton(buttonIndex)) {
			InnoBarButton	updateButton = (InnoBarButton) tbButtons.
					elementAt(buttonIndex);
			updateButton.buttonTag = tag;
			// The first tag set for a button is kept as its original. restoreDefaults puts it
			// back, and getButtonClickedTag returns it even after the user renamed the button.
			if (updateButton.origButtonTag == null)
				updateButton.origButtonTag = tag;
			tbButtons.setElementAt(updateButton, buttonIndex);
		}
	}	// setButtonTag


	/**
	 * Sets a series of Button Tags in the Button Array.
	 *
	 * @param	String[]     Array to Set Button Names
	 */
	public void setButtonTag(String[] array) {
		// Stops at the shorter of the array and the button list, so extra tags are dropped and
		// extra buttons keep their tags.
		for	(int i = 0;	i <	array.length && i <	tbButtons.size();	i++) {
			setButtonTag(i, array[i]);
		}
	}	// setButtonTag


	/**
	 * Toggle buttons stay down after a click. If this is false, the button
	 * pops up after it is clicked.
	 *
	 * @param	boolean	if true button is a toggle button
	 */
	public void	setButtonToggle(int buttonIndex, boolean code) {
		if (validButton(buttonIndex)) {
			InnoBarButton	updateButton = (InnoBarButton) tbButtons.
					elementAt(buttonIndex);
			// A toggle button keeps the state its press gave it; a non-toggle button is flipped
			// back on release.
			updateButton.buttonToggle = code;
			tbButtons.setElementAt(updateButton, buttonIndex);
		}
	}   	// setButtonToggle


	/**
	 * @param	int	if > 0, button is a member of that toggle group.
	 */
	public void	setButtonToggleGroup(int buttonIndex, int group) {
		if (validButton(buttonIndex)) {
			InnoBarButton	updateButton = (InnoBarButton) tbButtons.
					elementAt(buttonIndex);
			// Buttons sharing a group above 0 act as one radio set in mouseReleased and
			// setButtonClicked; 0 or below means no group.
			updateButton.toggleGroup = group;
			tbButtons.setElementAt(updateButton, buttonIndex);
		}
	}   	// setButtonToggleGroup


	/**
	 * @param	int     to set button width to. (width set for button frame).
	 */
	public void	setButtonWidth(int buttonIndex, int width) {
		if (validButton(buttonIndex)) {
			InnoBarButton	updateButton = (InnoBarButton) tbButtons.
					elementAt(buttonIndex);
			// findButton, the hidden fill and the image copies use this width.
			updateButton.buttonw = width;
			tbButtons.setElementAt(updateButton, buttonIndex);
		}
	}


	/**
	 * Enable or disable a button for the user, unless the button's
	 * disabled state is locked.
	 *
	 * @param	buttonIndex	A valid index within the Vector Array
	 * @param	value		if "true" button cannot be pressed by the user.
	 */
	public void	setDisabled(int buttonIndex, boolean value) {
		if (validButton(buttonIndex)) {
			InnoBarButton	updateButton = (InnoBarButton) tbButtons.
					elementAt(buttonIndex);
			// only set buttonDisabled if button is not locked.
			if (!updateButton.buttonDisabledLocked) {
				updateButton.buttonDisabledUser = value;
				tbButtons.setElementAt(updateButton, buttonIndex);
				paint(this.getGraphics());	// update the frame with Disabled Button
			}
		}
	}


	 /**
	 * Enable or disable a button and lock that state until the lock is
	 * released.
	 *
	 * @param	buttonIndex	A valid index within the Vector Array
	 * @param	value     Sets a fixed Disabled Button that cannot be reversed by
	 *                      end user.
	 */
	public void	setDisabledLocked(int buttonIndex,	boolean value) {
		if (validButton(buttonIndex)) {
			InnoBarButton	updateButton = (InnoBarButton) tbButtons.
					elementAt(buttonIndex);
			// Locking also sets the user flag to the same value. So releasing the lock with false
			// also enables the button, while locking with true keeps it disabled whatever
			// setDisabled later asks.
			updateButton.buttonDisabledLocked	= value;
			updateButton.buttonDisabledUser	= value;
			tbButtons.setElementAt(updateButton, buttonIndex);
			paint(this.getGraphics());	// update the frame with Disabled Button
		}
	}	// setDisabledLocked


	 /**
	 * Set Buttons to down/pushed in state
	 *
	 * @param	button	Set button to down state of indicated value
	 * @param	value     Sets the button down "true" or "false"
	 */
	private void setButtonDown(int button,	boolean value) {
			// There is no index check here; every caller has validated the index or taken it from
			// findButton or the vector size.
			InnoBarButton	updateButton = (InnoBarButton) tbButtons.
					elementAt(button);
			updateButton.buttonDown = value;
			tbButtons.setElementAt(updateButton, button);
	}	// setButtonDown


	/**
	 * Marks a button to be hidden, unless its hidden state is locked.
	 *
	 * @param	buttonIndex	A valid index within the Vector Array
	 * @param	value		if "true" button is blanked out on panel.
	 */
	public void	setHidden(int buttonIndex, boolean value) {
		if (validButton(buttonIndex)) {
			InnoBarButton	updateButton = (InnoBarButton) tbButtons.
					elementAt(buttonIndex);
			// only set buttonHidden if button is not locked.
			if (!updateButton.buttonHiddenLocked) {
				updateButton.buttonHiddenUser = value;
				tbButtons.setElementAt(updateButton, buttonIndex);
				paint(this.getGraphics());	// update the frame with Hidden Button
			}
		}
	}


	/**
	 * Hides or shows a button and locks that state until the lock is
	 * released.
	 *
	 * @param	buttonIndex	A valid index within the Vector Array
	 * @param	value     Sets a fixed Hidden Button that cannot be reversed by
	 *                      end user.
	 */
	public void	setHiddenLocked(int buttonIndex, boolean value) {
		if (validButton(buttonIndex)) {
			InnoBarButton	updateButton = (InnoBarButton) tbButtons.
					elementAt(buttonIndex);
			// As with setDisabledLocked, the user flag follows the lock, so unlocking with false
			// also shows the button.
			updateButton.buttonHiddenLocked	= value;
			updateButton.buttonHiddenUser	= value;
			tbButtons.setElementAt(updateButton, buttonIndex);
			paint(this.getGraphics());	// update the frame with Hidden Button
		}
	}	// setHiddenLocked


	/**
	 * Enables Toolbar activity with the size of the image.
	 */
	public boolean Enable() {
		// 0,0 means the buffer is exactly the image size, because Enable takes the larger value of
		// each pair.
		return Enable(0,0);
	}


	/**
	 * Enables Toolbar activity allowing sensing, clicking, and thread activity.
	 *
	 * @param	width	Minimum width of the off-screen buffer
	 * @param	height	Minimum height of the off-screen buffer
	 * @return	boolean	true if the toolbar could be enabled
	 */
	public boolean Enable(int width, int height) {
		boolean ret_code = false;

		// The flag is cleared first, so a failed call leaves the toolbar disabled, and paint
		// returns at once while the flag is false.
		toolbarEnabled = false;

		if (image != null) {
			// setImage waits through MediaTracker, so the size is known once it has returned. For
			// example, a 200x40 image with Enable(300,0) gives a 300x40 buffer.
			int w = image.getWidth(this);
			int h = image.getHeight(this);

			if (width > w) w = width;
			if (height > h) h = height;

			off = null;
			// createImage needs a displayable component and returns null before the panel is in a
			// shown container, in which case Enable fails.
			off = this.createImage(w, h);
			if (off != null) offg = off.getGraphics();

			if (offg != null) ret_code = true;  // buffer created or not
		}

		if (ret_code) {
			toolbarEnabled = true;

			// Removing before adding keeps a single registration when Enable is called again, so
			// each mouse event is handled once.
			this.removeMouseListener(this);
			this.addMouseListener(this);

			this.removeMouseMotionListener(this);
			this.addMouseMotionListener(this);

			// Find the enclosing Frame for the bubble help window
	 		Container frame;
			// Walks up the containment chain to the first Frame; the popup window is created as
			// its child.
			for (frame = this.getParent();	(frame !=  null) &&
					!(frame	instanceof	Frame); frame = frame.getParent());

			if (frame != null) {
				this.parent = (Frame)frame;
				mPu = new MsgPopUp(parent);
				// The popup starts at 1x1 and stays hidden until run shows a tag.
				mPu.setSize(1,1);
			} else bubbleHelpEnabled = false;

			// This snapshot of the current settings is what restoreDefaults returns to. It is
			// taken before restoreAttributes, so saved user settings do not become the defaults.
			mouseDefault = mouseOverBorder;
			lastDefault  = lastClickedBorderStyle ;
			buttonDefault = buttonBorder;
			allowMoveDefault = allowUserButtonMove;
			bubbleHelpDefault = bubbleHelpEnabled;

			// Reads the file given to userCustomizeEnable, and does so only after the defaults
			// snapshot.
			if (isUserCustomizeEnabled()) restoreAttributes();

			// repaint schedules an update, which ends in paint once the toolbar is enabled.
			this.repaint();
		}	else {
			System.out.println("Toolbar could not be enabled.");
		}
		return	ret_code;
	}	// Enable


	/**
	 * Loads the toolbar image from a URL string.
	 *
	 * @param	String
	 */
	public void setImageFileName(String str) {
		try	{
			// The string must be a complete URL. A MalformedURLException is printed, the previous
			// image stays, and the old image is repainted.
			this.setImageURL(new URL(str));
			fileName = str;
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		paint(this.getGraphics());
	}	// setImageFileName


	/**
	 * Loads the toolbar image from a URL.
	 */
	public void	setImageURL(URL	aUrl) {
		url	= aUrl;
		fileName = null;
		// Toolkit.getImage may start loading later; setImage then blocks until loading has ended.
		Image	loadedImage = this.getToolkit().getImage(url);
		if (loadedImage != null)	{
			this.setImage(loadedImage);
			paint(this.getGraphics());
		}
	}	// setImageURL


	/**
	 * Sets the Image and waits until it is loaded.
	 */
	public void	setImage(Image img) {
		fileName = null;
		image = img;

		if (img != null) {
			try {
				// Blocks the calling thread until loading of the image has ended, so that Enable
				// can read the image's size.
				MediaTracker tracker = new MediaTracker(this);
				tracker.addImage(image,	0);
				tracker.waitForID(0);
				}	catch (InterruptedException e) {
					e.printStackTrace();
				}
		}
	}	// setImage


	/**
	 * Allows toolbar to use InnoBarCustomize facilities including user
	 * button adjustments and attribute saving and restoration.
	 *
	 * @param	attrFile				User or Application Supplied Attribute File.
	 */
	public void userCustomizeEnable(File attrFile) {
		// Nothing is read or written here. Enable reads the file, and a right-button release with
		// customizing enabled writes it.
		allowUserCustomize = true;
		userAttributeFile = attrFile;
	}	// userCustomizeEnable


	/**
	 * Disallows toolbar to use InnoBarCustomize facilities including user
	 * button adjustments and attribute saving and restoration.
	 */
	public	void userCustomizeDisable() {
		allowUserCustomize = false;
	}	// userCustomizeDisable


	/**
	 * Allow toolbar user to move buttons within toolbar image.
	 *
	 * @param	val				true to allow moving buttons.
	 */
	public void setUserButtonMoveEnabled(boolean val)	{
		// Read in mouseReleased only together with allowUserCustomize, so moves need both flags.
		allowUserButtonMove = val;
	}	// setUserButtonMoveEnabled


	/**
	 * Restores the settings that were in effect when the toolbar was enabled.
	 */
	public void restoreDefaults() {
			int i = 0;

			// Puts back the border styles and flags captured by the last successful Enable.
			mouseOverBorder	= mouseDefault;
			lastClickedBorderStyle = lastDefault;
			buttonBorder = buttonDefault;
			allowUserButtonMove	= allowMoveDefault;
			bubbleHelpEnabled = bubbleHelpDefault;

			// Reset all array values.
			String []	buttonPositions	= new String[tbButtons.size()];
			for	(i = 0; i < tbButtons.size(); i++) {
				InnoBarButton	button = (InnoBarButton)tbButtons.elementAt(i);

				// Locks are not reset by Defaults
				button.buttonDisabledUser = false;
				button.buttonHiddenUser	= false;
				button.buttonTag = button.origButtonTag;
				tbButtons.setElementAt(button, i);
				buttonPositions[i] = String.valueOf(button.buttonNumber);
			}
			// Positions are restored last, after flags and tags were reset on each button object.
			restoreButtonPositions(buttonPositions);	// put buttons back in place.
	}	// restoreDefaults


	/**
	 * Restores MouseOverBorder, ButtonBorder, Disabled, Hidden, buttons
	 * from the user attribute file.
	 */
	public void restoreAttributes() {
			// An empty array means there are no positions to restore; restoreButtonPositions skips
			// it.
			String[]	buttonPositions	= new String[0];
			String	 inString = new String();
			String	value = new String();

			int i	= 0;
			int pos	= 0;
			int index = 0;
			PopFileReader 	attrFile = new PopFileReader();

			// When the file cannot be opened, the method returns quietly and the current settings
			// stay.
			if (attrFile.open(userAttributeFile))	{
				// The positions array is sized to the current button count only when the file has
				// at least one line.
				if ((inString = attrFile.lineIn())	!= null)
					buttonPositions	= new String[tbButtons.size()];

				while (inString	!= null)	{				
					// Each line starts with a four-character key. The setters are used, so
					// clamping and repaints apply as they do for callers. Integer.valueOf throws
					// NumberFormatException on a value that is not an integer.
					if (inString.startsWith("BB: ")) {

						// Button Border
						value =	inString.substring(4);
						setButtonBorder(Integer.valueOf(value).intValue());
					}	
					// Mouse Over Border
					else if (inString.startsWith("MB: ")) {
						value = inString.substring(4);
						setMouseOverBorder(Integer.valueOf(value).intValue());
					}	else if (inString.startsWith("LB: "))	{

						// Last Clicked Border Style
						value = inString.substring(4);
						setLastClickedBorderStyle(Integer.valueOf(value).intValue());
					}	else if (inString.startsWith("AM: ")) {

						// Allow button moves
						value = inString.substring(4);
						setUserButtonMoveEnabled(Boolean.valueOf(value).booleanValue());
					}	else if (inString.startsWith("HE: ")) {

						// Bubble help enabled
						value = inString.substring(4);
						// setBubbleHelpEnabled may refuse the value and force help off when the
						// toolbar is enabled without a Frame.
						setBubbleHelpEnabled(Boolean.valueOf(value).booleanValue());
					}	else if (inString.startsWith("BA: ")) {

						// Button position, disabled, hidden, tag
						inString = inString.substring(4);
						i = 0;
						// Each pass cuts off the text up to the next comma as field i, and
						// inString keeps what follows. Fields after the third are read but
						// ignored.
						while ((index = inString.indexOf(",")) >= 0)	{
							i++;
							value = inString.substring(0,	index);
							switch (i) {
								case 1:
									// Stored as text, and restoreButtonPositions parses it. A file
									// with more BA lines than buttons overflows this array.
									buttonPositions[pos] = value.trim();
									break;
								case 2:
									// Flags apply to index pos, which equals button number pos
									// while buttons are still in definition order, as they are
									// before restoreButtonPositions runs below. Values other than
									// "true" and "false" are skipped.
									if (validButton(pos) &&
											 (value.equals("true") ||
											     value.equals("false"))) {
										setDisabled(pos, Boolean.valueOf(value).booleanValue());
									}
									break;
								case 3:
									if (validButton(pos) && (value.equals("true") ||
											 value.equals("false"))) {
										// Same rule as the disabled flag: applied by index pos,
										// and only for a literal true or false.
										setHidden(pos, Boolean.valueOf(value).booleanValue());
									}
									break;
							}
							inString = inString.substring(index + 1);
						}
						// The tag is the text after exactly three commas, so a tag containing a
						// comma makes i greater than 3 and is not set. Blank tags are skipped.
						if (inString.trim().length() >	 0 && validButton(pos) && i == 3)
							setButtonTag(pos, inString.trim());
						pos++;
					}	// else if BA:
					inString = attrFile.lineIn();
				}
				attrFile.close();
				// Positions are applied last, after flags and tags were set by button number.
				restoreButtonPositions(buttonPositions);
			}
	}	// restoreAttributes


	/**
	 * Restores the button position values.
	 *
	 * @param	Array	Button Positions to Restore
	 */
	public void restoreButtonPositions(String[] buttonPositions) {
			int i = 0;
			int	j = 0;
			InnoBarButton	moveButton = null;

			// buttonPositions[i] holds, as a decimal string, the index where the button now at
			// index i should go. It must list each index once, or holdButtons ends up with one
			// button in two slots. An empty array or a null first entry does nothing.
			if (buttonPositions.length > 0 && buttonPositions[0] != null) {
				// holdButtons starts as a copy of the current order, and each button is then
				// written into its target slot.
				Vector holdButtons = new Vector(tbButtons.size(),1);
				moveButton = new InnoBarButton();

				// Records each slot's coordinates before any move; slots keep their coordinates
				// while buttons change places.
				int [][] buttonIndexations = new int[tbButtons.size()][2];
				for	(i = 0; i < tbButtons.size(); i++)	{
					moveButton = (InnoBarButton)tbButtons.elementAt(i);
					holdButtons.addElement(moveButton);
					buttonIndexations[i][0] = moveButton.buttonx1;
					buttonIndexations[i][1] = moveButton.buttony1;
				}

				// Example: buttons numbered 0 to 3, now ordered 0, 3, 1, 2 on slots at x 0, 20,
				// 40, 60, with positions {0,3,1,2}. Button 3 at index 1 gets j = 3 and x 60 and
				// goes to slot 3, while buttons 1 and 2 take slots 1 and 2 at x 20 and 40.
				for	(i = 0; i < tbButtons.size(); i++)	{
					j = Integer.valueOf(buttonPositions[i]).intValue();
					moveButton = (InnoBarButton)tbButtons.elementAt(i);
					// When i equals j the button already sits on its slot, so its coordinates
					// stay.
					if (i != j) {
						moveButton.buttonx1 = buttonIndexations[j][0];
						moveButton.buttony1 = buttonIndexations[j][1];
						moveButton.buttonx2 = moveButton.buttonx1 + moveButton.buttonw - 1;
						moveButton.buttony2 = moveButton.buttony1 +	moveButton.buttonh - 1;
					}
				  	holdButtons.setElementAt(moveButton, j);
				}
				// The vector is replaced as a whole after every slot was filled, so the loop reads
				// the old order throughout.
				tbButtons = holdButtons;
				paint(this.getGraphics());
			}
	}	// restoreButtonPositions


	/**
	 * Saves the user attributes currently in effect.
	 */
	private void saveAttributes() {
			int i = 0;
			InnoBarButton	holdButton = null;
			InnoBarButton	getButton = null;
			String []	buttonPositions	= new String[tbButtons.size()];
			PopFileWriter	attrFile = new PopFileWriter();

			// The file comes from userCustomizeEnable. The lines written are BB, MB, LB, AM and
			// HE, then one BA line per button, which is the order restoreAttributes reads.
			attrFile.open(userAttributeFile);

			// Each line is key, value and newline, for example "BB: 2".
			attrFile.lineOut(String.valueOf("BB: ".concat(String.valueOf(getButtonBorder()))).concat(String.valueOf("\n")));
            attrFile.lineOut(String.valueOf("MB: ".concat(String.valueOf(getMouseOverBorder()))).concat(String.valueOf("\n")));
            attrFile.lineOut(String.valueOf("LB: ".concat(String.valueOf(getLastClickedBorderStyle()))).concat(String.valueOf("\n")));
            attrFile.lineOut(String.valueOf("AM: ".concat(String.valueOf(isUserButtonMoveEnabled()))).concat(String.valueOf("\n")));
            attrFile.lineOut(String.valueOf("HE: ".concat(String.valueOf(isBubbleHelpEnabled()))).concat(String.valueOf("\n")));

			// Each BA line is stored at the slot of its button's number, so lines come out in
			// number order while holding the current index. For example, button 3 at index 1 gives
			// "BA: 1,false,false,tag" as the fourth BA line. Numbers must run from 0 to n-1 to fit
			// the array, and a null tag is written as the text null.
			for	(i = 0; i < tbButtons.size(); i++)	{
					holdButton = (InnoBarButton)tbButtons.elementAt(i);
					getButton = (InnoBarButton)tbButtons.
						elementAt(holdButton.buttonNumber);
					buttonPositions[holdButton.buttonNumber] =
                    	String.valueOf(String.valueOf(String.valueOf(String.valueOf(String.valueOf(String.valueOf(String.valueOf("BA: ".concat(String.valueOf(String.valueOf(i)))).concat(String.valueOf(","))).concat(String.valueOf(holdButton.buttonDisabledUser))).concat(String.valueOf(","))).concat(String.valueOf(holdButton.buttonHiddenUser))).concat(String.valueOf(","))).concat(String.valueOf(holdButton.buttonTag)));
			}
			// One line per array slot, written after all slots were filled.
			for	(i = 0; i < buttonPositions.length;	i++)
					attrFile.lineOut(String.valueOf(buttonPositions[i]).concat(String.valueOf("\n")));

			attrFile.close();
	}	// saveAttributes


	/**
	 * Sets a button to the Clicked state.  If button is a toggle button or
	 * a grouped toggle button the state of the button will change accordingly.
	 *
	 * @param buttonNum	The button number
	 */
	public	void setButtonClicked(int buttonNum) {
		int button;

		// Takes a button number, not an index, and converts it; an unknown number gives -1 and
		// nothing happens.
		button	= getButtonIndex(buttonNum);

		if (validButton(button) && !isButtonDisabled(button)) {
			lastButtonDownIndex = button;

			lastButtonClickedIndex	= button;

			// Flips the down flag as a press would. The group step and the non-toggle reset below
			// then settle the final state, so a toggle button outside a group changes state on
			// each call.
			setButtonDown(lastButtonClickedIndex, !isButtonDown(lastButtonClickedIndex));

			// Only one button of a toggle group can be down.
			if (getButtonToggleGroup(lastButtonClickedIndex)	>  0) {
				for	(int i = 0;	i <	tbButtons.size(); i++) {
					if	(getButtonToggleGroup(i)  ==  getButtonToggleGroup(lastButtonClickedIndex))
						setButtonDown(i,	false);
				}
				setButtonDown(lastButtonClickedIndex, true);
			}

			// Non toggle buttons pop back up
			if (!isButtonToggle(lastButtonClickedIndex))
				setButtonDown(lastButtonClickedIndex, false);

			// Repaints before firing, as in mouseReleased, so listeners see the new state.
			this.paint(this.getGraphics());

			triggerActionEvent();

			// There is no release phase here, so the pending press is cleared at once.
			lastButtonDownIndex	= -1;
		}
	}	// setButtonClicked


	/**
	 * Simulates a Mouse Over Button Event.
	 *
	 * @param	buttonNum	The button number
	 */
	public	void setButtonMouseOver(int buttonNum)	{
		// An unknown number gives -1, and both checks return false for an invalid index.
		// mouseOverIndex then becomes -1, which clears the mouse-over image.
		int button	= getButtonIndex(buttonNum);

		if (!isButtonDisabled(button) && !isButtonHidden(button)) {
			mouseOverIndex = button;
			paint(this.getGraphics());
		}
	}	// setButtonMouseOver


	/**
	 * Returns x1 location of button position in toolbar.
	 * <p>
	 * If button not valid the (-1) value is returned
 	 *
 	 * @param	Int      Button Index
	 * @return  Int      X value for Button on Frame Page
 	 * @see 	setButtonPrimaryImage
	 */
	public int getButtonX1(int buttonIndex)	{
		// x1 and y1 are the panel position of the button's top-left pixel. shuffleButtonPositions
		// and restoreButtonPositions change them when buttons move.
		if (validButton(buttonIndex)) {
			InnoBarButton checkButton = (InnoBarButton) tbButtons.elementAt(buttonIndex);
			return checkButton.buttonx1;
		}
		return -1;
	}


	/**
	 * Returns the y1 location of button position in toolbar.
	 * <p>
	 * If button not valid the (-1) value is returned
	 */
	public int getButtonY1(int buttonIndex) {
		if (validButton(buttonIndex)) {
			InnoBarButton checkButton =	(InnoBarButton)tbButtons.elementAt(buttonIndex);
			return checkButton.buttony1;
		}
		return -1;
	}


	/**
	 * Returns x2 location of button position in toolbar.
	 * <p>
	 * If button not valid the (-1) value is returned
	 */
	public int getButtonX2(int buttonIndex)	{
		// x2 and y2 are the inclusive bottom-right pixel: x1 + w - 1 at definition or move.
		if (validButton(buttonIndex)) {
			InnoBarButton checkButton =	(InnoBarButton) tbButtons.elementAt(buttonIndex);
			return checkButton.buttonx2;
		}
		return -1;
	}


	/**
	 * Returns y2 location of button position in toolbar.
	 * <p>
	 * If button not valid the (-1) value is returned
	 */
	public int getButtonY2(int buttonIndex)	{
		if (validButton(buttonIndex)) {
			InnoBarButton checkButton =	(InnoBarButton) tbButtons.elementAt(buttonIndex);
			return checkButton.buttony2;
		}
		return -1;
	}


	/**
	 * Returns x coordinate of button in image.
	 * <p>
	 * If button not valid the (-1) value is returned
 	 *
	 * @see 	setButtonPrimaryImage
	 */
	public int getButtonPrimaryDx(int buttonIndex) {
		// These are image coordinates, the source of the copy paint makes onto the button.
		if (validButton(buttonIndex)) {
			InnoBarButton checkButton =	(InnoBarButton)tbButtons.elementAt(buttonIndex);
			return checkButton.primaryDx;
		}
		return -1;
	}


	/**
	 * Returns y coordinate of button in image.
	 * <p>
 	 *
	 * @see 	setButtonPrimaryImage
	 */
	public int getButtonPrimaryDy(int buttonIndex)	{
		if (validButton(buttonIndex)) {
			InnoBarButton checkButton =	(InnoBarButton) tbButtons.elementAt(buttonIndex);
			return checkButton.primaryDy;
		}
		return -1;
	}


	/**
	 * Returns x coordinate of disabled button in image.
	 * <p>
 	 *
	 * @see 	setButtonDisabledImage
	 */
	public int getButtonDisabledDx(int buttonIndex) {
		// paint uses this disabled image only when both disabled coordinates are above 0. With
		// both at 0 it draws the disabled style marks.
		if (validButton(buttonIndex)) {
			InnoBarButton checkButton =	(InnoBarButton) tbButtons.elementAt(buttonIndex);
			return checkButton.disabledDx;
		}
		return -1;
	}


	/**
	 * Returns y coordinate of disabled button in image.
	 * <p>
 	 *
	 * @see 	setButtonDisabledImage
	 */
	public int getButtonDisabledDy(int buttonIndex) {
		if (validButton(buttonIndex)) {
			InnoBarButton checkButton =	(InnoBarButton) tbButtons.elementAt(buttonIndex);
			return checkButton.disabledDy;
		}
		return -1;
	}


	/**
	 * Returns x coordinate of mouse over button in image.
	 *
	 * If button not valid the (-1) value is returned
	 *
	 * @see 	getButtonPrimaryDx
	 */
	public int getButtonMouseOverDx(int buttonIndex) {
		if (validButton(buttonIndex)) {
			InnoBarButton checkButton =	(InnoBarButton)tbButtons.elementAt(buttonIndex);
			return checkButton.mouseOverDx;
		}
		return -1;
	}


	/**
	 * Returns y coordinate of mouse over button in image.
	 *
	 * @see 	getButtonPrimaryDx
	 */
	public int getButtonMouseOverDy(int buttonIndex) {
		if (validButton(buttonIndex)) {
			InnoBarButton checkButton =	(InnoBarButton)tbButtons.elementAt(buttonIndex);
			return checkButton.mouseOverDy;
		}
		return -1;
	}


	/**
	 * Returns x coordinate of mouse down button in image.
	 *
	 * @see 	getButtonPrimaryDx
	 */
	public int getButtonMouseDownDx(int buttonIndex) {
		if (validButton(buttonIndex)) {
			InnoBarButton checkButton =	(InnoBarButton) tbButtons.elementAt(buttonIndex);
			return checkButton.mouseDownDx;
		}
		return -1;
	}


	/**
	 * Returns y coordinate of mouse down button in image.
	 *
	 * @see 	getButtonPrimaryDx
	 */
	public int	getButtonMouseDownDy(int buttonIndex)	{
		if (validButton(buttonIndex)) {
			InnoBarButton checkButton =	(InnoBarButton)tbButtons.elementAt(buttonIndex);
			return checkButton.mouseDownDy;
		}
		return -1;
	}


	/**
	 * Returns x coordinate of last clicked button in image.
	 *
	 * @see 	getButtonPrimaryDx
	 */
	public int	getButtonLastClickedDx(int buttonIndex)	{
		if (validButton(buttonIndex)) {
			InnoBarButton checkButton =	(InnoBarButton)	tbButtons.elementAt(buttonIndex);
			return checkButton.lastClickedDx;
		}
		return -1;
	}


	/**
	 * Returns y coordinate of last clicked button in image.
	 *
	 * @see 	setButtonPrimaryImage
	 */
	public int	getButtonLastClickedDy(int buttonIndex)	{
		if (validButton(buttonIndex)) {
			InnoBarButton checkButton =	(InnoBarButton)tbButtons.elementAt(buttonIndex);
			return checkButton.lastClickedDy;
		}
		return -1;
	}


	/**
	 * Returns height of a button.
	 */
	public int	getButtonHeight(int buttonIndex)	{
		if (validButton(buttonIndex)) {
			InnoBarButton checkButton =	(InnoBarButton)tbButtons.elementAt(buttonIndex);
			return checkButton.buttonh;
		}
		return -1;
	}


	/**
	 * Returns width of a button.
	 */
	public int	getButtonWidth(int buttonIndex)	{
		if (validButton(buttonIndex)) {
			InnoBarButton checkButton =	(InnoBarButton)tbButtons.elementAt(buttonIndex);
			return checkButton.buttonw;
		}
		return -1;
	}


	/**
	 * Returns the toggle group of a button.
	 *
	 * @see 	setButtonToggleGroup
	 */
	public int	getButtonToggleGroup(int buttonIndex)	{
		// The -1 returned for an invalid index is never above 0, so callers treat it as no group.
		if (validButton(buttonIndex)) {
			InnoBarButton checkButton =	(InnoBarButton)tbButtons.elementAt(buttonIndex);
			return checkButton.toggleGroup;
		}
		return -1;
	}


	/**
	 * Returns the button number of the button at an index.
	 * <p>
	 * If button not valid the (-1) value is returned
 	 *
	 * @see 	defineButton
	 */
	public int	getButtonNumber(int buttonIndex) {
		if (validButton(buttonIndex)) {
			InnoBarButton checkButton =	(InnoBarButton)tbButtons.elementAt(buttonIndex);
			return checkButton.buttonNumber;
		}
		return -1;
	}


	/**
	 * Returns the internal index for the InnoBarButton number.
	 */
	public int	getButtonIndex(int buttonNum) {
		int i	= 0;
		// Linear search in vector order that returns the first button carrying the number.
		for	(i =0; i < tbButtons.size(); i++) {
			InnoBarButton checkButton =	(InnoBarButton) tbButtons.
					elementAt(i);
			if (checkButton.buttonNumber == buttonNum) {
				return i;
			}
		}
		return -1;
	}


	/**
	 * Returns the number of the last button activated.
	 */
	public int	getButtonClicked() {
		// Returns the button number, not its index, because the index changes when buttons are
		// moved.
		if (validButton(lastButtonClickedIndex)) {
			InnoBarButton clickedButton = (InnoBarButton) tbButtons.
					elementAt(lastButtonClickedIndex);
			return clickedButton.buttonNumber;
		}
		return -1;
	}


	 /**
 	 * Returns the original Tag of the button just clicked.
	 */
	public String	getButtonClickedTag() {
			if (validButton(lastButtonClickedIndex)) {
			InnoBarButton clickedButton = (InnoBarButton) tbButtons.
					elementAt(lastButtonClickedIndex);
			// Returns the original tag, so the value stays stable when the user renames the button
			// through customizing.
			return clickedButton.origButtonTag;
		}
		return null;
	}


	 /**
	 * Returns the Tag/Name of the buttonIndex in the InnoBar.
	 *
	 * @see 	setButtonTag
	 */
	public String	getButtonTag(int buttonIndex) {
		if (validButton(buttonIndex)) {
			InnoBarButton checkButton = (InnoBarButton) tbButtons.elementAt(buttonIndex);
			return checkButton.buttonTag;
		}
		return	null;
	}


	 /**
	 * Returns the OriginalTag/Name of button in button array.
	 *
	 * @see 	setButtonTag
	 */
	public String	getButtonOriginalTag(int buttonIndex) {
		if (validButton(buttonIndex)) {
			InnoBarButton checkButton = (InnoBarButton) tbButtons.elementAt(buttonIndex);
			return checkButton.origButtonTag;
		}
		return	null;
	}

	/**
	 * Returns the number of the button the mouse is over.
	 */
	public int	getButtonMouseOver() {
		if (validButton(mouseOverIndex)) {
			InnoBarButton clickedButton = (InnoBarButton) tbButtons.
					elementAt(mouseOverIndex);
			return clickedButton.buttonNumber;
		}
		return -1;
	}


	 /**
 	 * Returns the Tag of the button the mouse is over.
	 */
	public String	getButtonMouseOverTag() {
		if (validButton(mouseOverIndex)) {
			// The current tag, which may differ from the original one after customizing.
			return getButtonTag(mouseOverIndex);
		}
		return null;
	}


	/**
	 * Returns the number of the button the mouse was over before.
	 */
	public int	getButtonLastMouseOver() {
		// The previous hover index is set on each mouseMoved, even when the pointer stays over the
		// same button.
		if (validButton(oldMouseOverIndex)) {
			InnoBarButton clickedButton = (InnoBarButton) tbButtons.
					elementAt(oldMouseOverIndex);
			return clickedButton.buttonNumber;
		}
		return -1;
	}


	/**
	 * Returns the URL filename set for the image.
	 * @return String the file name or null
	 */
	public String	getImageFileName() {
		return	fileName;
	}


	/**
	 * Returns the URL set for the image.
	 * @return URL the URL or null
	 */
	public URL	getImageURL() {
		return	url;
	}


	/**
	 * Returns the image reference set for the image.
	 */
	public Image getImage() {
		return	image;
	}


	/**
	 * Returns the allow user customize toolbar flag.
	 */
	public boolean	isUserCustomizeEnabled() {
		return	allowUserCustomize;
	}


	/**
	 * Returns the allow user customize allow button move flag.
	 */
	public boolean	isUserButtonMoveEnabled() {
		return	allowUserButtonMove;
	}


	/**
	 * @return int buttonBorder width
	 */
	public int	getButtonBorder() {
		return	buttonBorder;
	}


	/**
	 * @return int  style for border drawn around button when the mouse is over the
     *              button
     * @see         setMouseOverBorder
	 */
	public int	getMouseOverBorder() {
		return	mouseOverBorder;
	}


	/**
	 * @return int Returns a border style around lastClickedButton
	 * @see         setLastClickedBorderStyle
	 */
	public int	getLastClickedBorderStyle() {
		return	lastClickedBorderStyle;
	}

	/**
 	 * Returns bubble help enabled flag.
	 */
	public boolean	isBubbleHelpEnabled() {
		return	bubbleHelpEnabled;
	}


	/**
 	 * Returns the delay for the first Bubble Help Message.
	 *
	 * @return  int      Returns delay for first Bubble Msg (Ms)
	 *
     * @see             setBubbleHelpInitialDelay
	 */
	public int	getBubbleHelpInitialDelay() {
		return	mPuInitialDelay;
	}


	/**
 	 * Returns the delay for the 2nd and later Bubble Help Messages.
	 *
	 * @return  int      Returns delay for Bubble Msg (Ms) after 1st
     *
     * @see              setBubbleHelpNextDelay
	 */
	public int	getBubbleHelpNextDelay() {
		return	mPuNextDelay;
	}


	/**
	 * Get Bubble Help foreground (message characters) color.
	 *
	 * @return	Color	Bubble Help Message color
     *
     * @see             setBubbleHelpForegroundColor
	 */
	public Color	getBubbleHelpForegroundColor() {
		return	bubbleHelpForeground;
	}


	/**
	 * Gets Bubble Help background color.
	 *
	 * @return	Color	Bubble Help background color
     *
     * @see             setBubbleHelpBackgroundColor
	 */
	public Color	getBubbleHelpBackgroundColor() {
		return	bubbleHelpBackground;
	}


	/**
	 * Returns outer border color.
	 *
	 * @return	Color	A value result color
	 */
	public Color	getColorTopOuterUp() {
		return	colorTopOuterUp;
	}


	/**
	 * Returns inner border color.
	 *
	 * @return	Color	A value result color
	 */
	public Color	getColorTopInnerUp() {
		return	colorTopInnerUp;
	}


	/**
	 * Returns outer border color.
	 *
	 * @return	Color	A value result color
	 */
	public Color	getColorBottomOuterUp() {
		return	colorBottomOuterUp;
	}


	/**
	 * Returns inner border color.
	 *
	 * @return	Color	A value result color
	 */
	public Color	getColorBottomInnerUp() {
		return	colorBottomInnerUp;
	}


	/**
	 * Returns outer border color.
	 *
	 * @return	Color	A value result color
	 */
	public Color	getColorTopOuterDown() {
		return	colorTopOuterDown;
	}


	/**
	 * Returns inner border color.
	 *
	 * @return	Color	A value result color
	 */
	public Color	getColorTopInnerDown() {
		return	colorTopInnerDown;
	}


	/**
	 * Returns outer border color.
	 *
	 * @return	Color	A value result color
	 */
	public Color	getColorBottomOuterDown()	{
		return	colorBottomOuterDown;
	}


	/**
	 * Returns inner border color.
	 *
	 * @return	Color	A value result color
	 */
	public Color	getColorBottomInnerDown() {
		return	colorBottomInnerDown;
	}


	/**
	 * Returns the last clicked and mouse over border color.
	 *
	 * @return	Color	A value result color
	 */
	public Color	getColorLastClicked() {
		return	colorLastClicked;
	}


	/**
	 * Returns the disabled button color.
	 *
	 * @return	Color	A value result color
	 */
	public Color	getColorDisabled() {
		return	colorDisabled;
	}


	/**
	 * Returns the hidden button color.
	 *
	 * @return	Color	A value result color
	 */
	public Color	getColorHidden() {
		return	colorHidden;
	}


	/**
	 * Returns the number of buttons in the toolbar.
	 *
	 * @return	size	Number of buttons in this toolbar.
	 */
	public int	getInnoBarSize() {
		return tbButtons.size();
	}


	/**
	 * Returns the frame that contains this toolbar object.
	 *
	 * @return	Frame	The parent frame or null
	 */
	public Frame getParentFrame() {
		return	parent;
	}


	/**
	 * Returns down/pressed button state
	 *
	 * @param	button	Get button down state
	 * @return  boolean
	 *
	 */
	public boolean isButtonDown(int	button) {
		// There is no index check: an invalid index throws ArrayIndexOutOfBoundsException from
		// Vector.elementAt, so callers validate first.
		InnoBarButton checkButton = (InnoBarButton) tbButtons.
				elementAt(button);
		return checkButton.buttonDown;
	}


	/**
	 * Returns if button is a toggle button.
	 *
	 * @param	button	Get button toggle state
	 * @return  boolean
	 *
	 */
	public boolean isButtonToggle(int button) {
		InnoBarButton checkButton = (InnoBarButton) tbButtons.
			elementAt(button);
		return checkButton.buttonToggle;
	}


	/**
	 * Returns disabled button state "true" or "false".
	 *
	 * @param	buttonIndex	A valid index within the Vector Array
	 * @return  boolean
	 *
	 */
	public boolean isButtonDisabled(int buttonIndex) {
		boolean	ret_code = false;
		if (validButton(buttonIndex)) {
			InnoBarButton checkButton = (InnoBarButton) tbButtons.
					elementAt(buttonIndex);
			// A button counts as disabled when either flag is set; setDisabledLocked keeps both
			// flags in step.
			if (checkButton.buttonDisabledLocked ||
					checkButton.buttonDisabledUser) ret_code = true;
		}
		return ret_code;
	}


	/**
	 * Returns hidden button state "true" or "false".
	 *
	 * @param	buttonIndex	A valid index within the Vector Array
	 * @return  boolean
	 *
	 */
	public boolean isButtonHidden(int buttonIndex) {
		boolean	ret_code = false;
		if (validButton(buttonIndex)) {
			InnoBarButton checkButton = (InnoBarButton) tbButtons.
					elementAt(buttonIndex);
			// A button counts as hidden when either flag is set. findButton and paint both use
			// this test.
			if (checkButton.buttonHiddenLocked || checkButton.buttonHiddenUser) ret_code = true;
		}
		return ret_code;
	}


	 /**
	  * Returns hidden button state locked "true" or "false".
	  *
	  * @param	buttonIndex	A valid index within the Vector Array
	  * @return  boolean
	  *
	  */
	 public boolean isButtonHiddenLocked(int buttonIndex) {
		 boolean	ret_code = false;
		 if (validButton(buttonIndex)) {
			 InnoBarButton checkButton = (InnoBarButton) tbButtons.
					 elementAt(buttonIndex);
				 // Only the lock flag is reported here, not the user flag.
				 ret_code = checkButton.buttonHiddenLocked;
		 }
		 return ret_code;
	 }


	/**
	 * Repaints the object, including its buttons and effects (shadow
	 * box etc.).
	 */
	public void	paint(Graphics g) {
		int	x =	0;
		int	y =	0;

		// Nothing is drawn until Enable has succeeded, because offg exists only from then on.
		if (!toolbarEnabled) return;

		if (image != null) {
			this.getSize();

			// Each repaint starts from the full image in the buffer, which erases the marks from
			// the previous paint. The buttons then get their state areas copied from that same
			// buffer.
			offg.drawImage(image, x, y, this);
			for	(int i = 0;	i <	tbButtons.size(); i++) {

				// If Button is set to Hidden then cover it up and skip the
				//   rest of the button.
				if (isButtonHidden(i)) {
					offg.setColor(colorHidden);
					offg.fillRect(getButtonX1(i), getButtonY1(i),
						getButtonWidth(i), getButtonHeight(i));

					// Use the disabled image if one is set for the button.
				} else if (isButtonDisabled(i) && getButtonDisabledDx(i) > 0 &&
                		getButtonDisabledDy(i) > 0)	{

					// copyArea moves by a distance, not to a point, so the shift is the source
					// minus the target, negated. For example, disabledDx 100 and x1 20 give dx 80,
					// and copying from 100 with a shift of -80 lands at 20.
					int dx = getButtonDisabledDx(i)	- this.getButtonX1(i);
					int dy = getButtonDisabledDy(i)	- this.getButtonY1(i);

					// Sources are read from the buffer as it is at that moment, so a source area
					// overlapping a button drawn earlier in this loop holds that button's new
					// pixels.
					offg.copyArea(getButtonDisabledDx(i), getButtonDisabledDy(i),
							getButtonWidth(i), getButtonHeight(i),	-dx, -dy);
				} else if (isButtonDown(i)	&& this.getButtonMouseDownDx(i) > 0 &&
                		this.getButtonMouseDownDy(i) > 0) {
					int dx = getButtonMouseDownDx(i)  - this.getButtonX1(i);
					int dy = getButtonMouseDownDy(i)  - this.getButtonY1(i);

					offg.copyArea(getButtonMouseDownDx(i),	getButtonMouseDownDy(i),
							getButtonWidth(i),	getButtonHeight(i),	-dx, -dy);
				} else {
					// The fallback for every visible button, including disabled and down buttons
					// that have no image of their own.
					int dx = getButtonPrimaryDx(i) - this.getButtonX1(i);
					int dy = getButtonPrimaryDy(i) - this.getButtonY1(i);

					offg.copyArea(getButtonPrimaryDx(i),	getButtonPrimaryDy(i),
							getButtonWidth(i),	getButtonHeight(i), -dx, -dy);
				}
			}
		}

		// Paint Mouse Over image
		if	(validButton(mouseOverIndex) && (this.getButtonMouseOverDx(mouseOverIndex) > 0) &&
                (this.getButtonMouseOverDy(mouseOverIndex) > 0) &&
                		!isButtonHidden(mouseOverIndex) && !isButtonDisabled(mouseOverIndex)) {
			// The mouse-over image is drawn over the state image, only when both coordinates are
			// above 0 and the button is neither hidden nor disabled.
			int	dx = getButtonMouseOverDx(mouseOverIndex)	-  this.getButtonX1(mouseOverIndex);
			int	dy = getButtonMouseOverDy(mouseOverIndex)	-  this.getButtonY1(mouseOverIndex);

			offg.copyArea(this.getButtonMouseOverDx(mouseOverIndex),
					this.getButtonMouseOverDy(mouseOverIndex),
					this.getButtonWidth(mouseOverIndex),
					this.getButtonHeight(mouseOverIndex), -dx, -dy);
		}

		// Paint Last Clicked Button Image
		if	(validButton(lastButtonClickedIndex) && (this.getButtonLastClickedDx(lastButtonClickedIndex)  > 0) &&
                (this.getButtonLastClickedDy(lastButtonClickedIndex) > 0) &&
                		!isButtonHidden(lastButtonClickedIndex) && !isButtonDisabled(lastButtonClickedIndex))	{
			// Drawn after the mouse-over image, so when the same button is both, the last clicked
			// image shows.
			int	dx = getButtonLastClickedDx(lastButtonClickedIndex)	-  this.getButtonX1(lastButtonClickedIndex);
			int	dy = getButtonLastClickedDy(lastButtonClickedIndex)	-  this.getButtonY1(lastButtonClickedIndex);

			offg.copyArea(this.getButtonLastClickedDx(lastButtonClickedIndex),
					this.getButtonLastClickedDy(lastButtonClickedIndex),
					this.getButtonWidth(lastButtonClickedIndex),
                    this.getButtonHeight(lastButtonClickedIndex), -dx, -dy);
		}

		// Disabled buttons without a disabled image are covered with lines
 		if (buttonDisabledStyle	== 1) {
			// Lines go on every second row from y1 up to y2 - 1. For example, y1 = 10 and y2 = 33
			// give rows 10, 12 and so on up to 32.
			offg.setColor(colorDisabled);

			for	(int b = 0; b < tbButtons.size(); b++) {
				if	(isButtonDisabled(b) && (getButtonDisabledDx(b) == 0) &&
                		(getButtonDisabledDy(b) == 0)) {
					for	(int line =	getButtonY1(b);	line < getButtonY2(b); line+=2)	{
						offg.drawLine(getButtonX1(b),	line,	getButtonX2(b),	line);
					}
				}
			}

			// or filled with the disabled color
 		} else	if (buttonDisabledStyle == 2) {
			// Fills the whole button rectangle with the disabled colour.
			offg.setColor(colorDisabled);

			for	(int b = 0; b < tbButtons.size(); b++) {
				if	(isButtonDisabled(b) && (getButtonDisabledDx(b) == 0) &&
                		(getButtonDisabledDy(b) == 0)) {
						offg.fillRect(getButtonX1(b),  getButtonY1(b),
	               	     getButtonWidth(b), getButtonHeight(b));
				}
			}
		}   // Disabled

		// Shadow borders of all visible buttons, raised or pressed in
		for	(int i = 0;	i <	tbButtons.size(); i++) {
			if (!isButtonHidden(i))	{
				// A down button under the pointer gets an extra pressed outer edge even when
				// buttonBorder is 0. With borders on, the next block draws that edge again.
				if (isButtonDown(i)	&& (mouseOverIndex == i)) {
					offg.setColor(colorTopOuterDown);
					offg.drawLine(getButtonX1(i), getButtonY1(i), getButtonX2(i), getButtonY1(i));
					offg.drawLine(getButtonX1(i), getButtonY1(i), getButtonX1(i), getButtonY2(i));
					offg.setColor(colorBottomOuterDown);
                    offg.drawLine(getButtonX1(i), getButtonY2(i), getButtonX2(i), getButtonY2(i));
					offg.drawLine(getButtonX2(i), getButtonY1(i), getButtonX2(i), getButtonY2(i));
				}
				// Level 1 draws the outer edge on the button rectangle: top and left in the top
				// colours, bottom and right in the bottom colours. The up and down colour sets
				// swap the light and dark sides.
				if (buttonBorder >= 1) {
					if (!isButtonDown(i)) offg.setColor(colorTopOuterUp);
		 			else offg.setColor(colorTopOuterDown);
					offg.drawLine(getButtonX1(i), getButtonY1(i), getButtonX2(i), getButtonY1(i));
					offg.drawLine(getButtonX1(i), getButtonY1(i), getButtonX1(i), getButtonY2(i));
		 			if (!isButtonDown(i)) offg.setColor(colorBottomOuterUp);
		 			else offg.setColor(colorBottomOuterDown);
					offg.drawLine(getButtonX1(i),getButtonY2(i),getButtonX2(i),getButtonY2(i));
					offg.drawLine(getButtonX2(i),getButtonY1(i),getButtonX2(i),getButtonY2(i));
				}
				// Level 2 adds a line one pixel inside, in the inner colours.
				if (buttonBorder >= 2) {
		 			if (!isButtonDown(i)) offg.setColor(colorTopInnerUp);
		 			else offg.setColor(colorTopInnerDown);
		   			offg.drawLine(getButtonX1(i) + 1, getButtonY1(i) + 1, getButtonX2(i) - 1, getButtonY1(i) + 1);
               		offg.drawLine(getButtonX1(i) + 1,getButtonY1(i) + 1,getButtonX1(i) + 1,getButtonY2(i) - 1);
               		if (!isButtonDown(i)) offg.setColor(colorBottomInnerUp);
                    else offg.setColor(colorBottomInnerDown);
		   			offg.drawLine(getButtonX1(i) + 1, getButtonY2(i) - 1, getButtonX2(i) - 1,getButtonY2(i) - 1);
 			   		offg.drawLine(getButtonX2(i) - 1,getButtonY1(i) + 1,getButtonX2(i) - 1,getButtonY2(i) - 1);
				}
		 		// Level 3 adds a line two pixels inside, again in the inner colours.
		 		if (buttonBorder == 3) {
		 			if (!isButtonDown(i)) offg.setColor(colorTopInnerUp);
		 			else  offg.setColor(colorTopInnerDown);
		   			offg.drawLine(getButtonX1(i) + 2, getButtonY1(i) + 2, getButtonX2(i) - 2, getButtonY1(i) + 2);
               		offg.drawLine(getButtonX1(i) + 2, getButtonY1(i) + 2, getButtonX1(i) + 2, getButtonY2(i) - 2);
               		if (!isButtonDown(i)) offg.setColor(colorBottomInnerUp);
                    else offg.setColor(colorBottomInnerDown);
		   			offg.drawLine(getButtonX1(i) + 2, getButtonY2(i) - 2, getButtonX2(i) - 2, getButtonY2(i) - 2);
 			   		offg.drawLine(getButtonX2(i) - 2, getButtonY1(i) + 2, getButtonX2(i) - 2, getButtonY2(i) - 2);
				}
			}
		}

		// Border marking the last clicked button
		if (validButton(lastButtonClickedIndex) && !isButtonHidden(lastButtonClickedIndex)
                && !isButtonDisabled(lastButtonClickedIndex)) {
			// The border sits 3 pixels inside the button, clear of up to 3 shadow lines.
			int	ind	= 3;   // inset from the button edge
			int	lbci = lastButtonClickedIndex;

			offg.setColor(colorLastClicked);
			if	(lastClickedBorderStyle	== 1) {
				// Dashed style: single pixels at every second position along each side, since
				// drawLine with equal ends draws one pixel. For example, x1 = 20 and x2 = 43 give
				// x 23, 25 and so on up to 39.
				for	(int i = this.getButtonX1(lbci) + ind; i <	this.getButtonX2(lbci) - ind; i+=2)
                    offg.drawLine(i,this.getButtonY1(lbci) + ind,i,this.getButtonY1(lbci) + ind);
			 	for	(int i = this.getButtonY1(lbci) + ind; i <	this.getButtonY2(lbci) - ind; i+=2)
					offg.drawLine(this.getButtonX2(lbci) - ind,i,this.getButtonX2(lbci) - ind,i);
			 	for	(int i = this.getButtonX1(lbci) + ind; i <	this.getButtonX2(lbci) - ind; i+=2)
					offg.drawLine(i,this.getButtonY2(lbci) - ind,i,this.getButtonY2(lbci) - ind);
			 	for	(int i = this.getButtonY1(lbci) + ind; i <	this.getButtonY2(lbci) - ind; i+=2)
					offg.drawLine(this.getButtonX1(lbci) + ind,i,this.getButtonX1(lbci) + ind,i);
			}	else if	(lastClickedBorderStyle	== 2)	{
			 	// Solid style: one rectangle at the same 3-pixel inset.
			 	offg.drawRect(this.getButtonX1(lbci) + ind,this.getButtonY1(lbci) + ind,this.getButtonWidth(lbci) - ind - ind,
                    this.getButtonHeight(lbci) - ind - ind);
			}	else if	(lastClickedBorderStyle	== 3) {
				// Corner style: eight 4-pixel ticks, two per corner, at the same inset.
				offg.drawLine(this.getButtonX1(lbci) + ind,this.getButtonY1(lbci) + ind,this.getButtonX1(lbci) + ind + 4,this.getButtonY1(lbci) + ind);
				offg.drawLine(this.getButtonX1(lbci) + ind,this.getButtonY1(lbci) + ind,this.getButtonX1(lbci) + ind,this.getButtonY1(lbci) + ind + 4);
				offg.drawLine(this.getButtonX2(lbci) - ind,this.getButtonY1(lbci) + ind,this.getButtonX2(lbci) - ind - 4,this.getButtonY1(lbci) + ind);
				offg.drawLine(this.getButtonX2(lbci) - ind,this.getButtonY1(lbci) + ind,this.getButtonX2(lbci) - ind,this.getButtonY1(lbci) + ind + 4);
				offg.drawLine(this.getButtonX1(lbci) + ind,this.getButtonY2(lbci) - ind - 4,this.getButtonX1(lbci) + ind,this.getButtonY2(lbci) - ind);
				offg.drawLine(this.getButtonX1(lbci) + ind,this.getButtonY2(lbci) - ind,this.getButtonX1(lbci) + ind + 4,this.getButtonY2(lbci) - ind);
				offg.drawLine(this.getButtonX2(lbci) - ind - 4,this.getButtonY2(lbci) - ind,this.getButtonX2(lbci) - ind,this.getButtonY2(lbci) - ind);
				offg.drawLine(this.getButtonX2(lbci) - ind,this.getButtonY2(lbci) - ind - 4,this.getButtonX2(lbci) - ind,this.getButtonY2(lbci) - ind);
			}
		}

		// Mouse over border is drawn after the shadows
		if (mouseOverBorder > 0 && mouseOverBorder <= 3 && validButton(mouseOverIndex) &&
				!isButtonHidden(mouseOverIndex) && !isButtonDisabled(mouseOverIndex))	{
		 	// The outer rectangle lies on the button edge, because drawRect with width w - 1
		 	// covers exactly w pixels. Each further level steps one pixel in and shrinks by 2, to
		 	// w - 3 and then w - 5.
		 	offg.setColor(colorLastClicked);
		 	offg.drawRect(this.getButtonX1(mouseOverIndex),this.getButtonY1(mouseOverIndex),
				this.getButtonWidth(mouseOverIndex) - 1,this.getButtonHeight(mouseOverIndex) - 1);
		 	if	(mouseOverBorder > 1) {
		 		offg.setColor(colorLastClicked);
		 		offg.drawRect(this.getButtonX1(mouseOverIndex)+1,this.getButtonY1(mouseOverIndex)+1,
					this.getButtonWidth(mouseOverIndex)-3,this.getButtonHeight(mouseOverIndex)-3);
		 		if	(mouseOverBorder == 3) {
		 			offg.setColor(colorLastClicked);
		 			offg.drawRect(this.getButtonX1(mouseOverIndex)+2,this.getButtonY1(mouseOverIndex)+2,
				    this.getButtonWidth(mouseOverIndex)-5,this.getButtonHeight(mouseOverIndex)-5);
		 		}
			}
		}

   	// The finished buffer goes to the screen in one call, so the layers are never seen half drawn.
   	// g must not be null; callers pass getGraphics().
   	g.drawImage(off, 0,0,this); // Transfers the off-screen	image	to the screen
	}


	/**
	 * Returns the size covering all buttons once an image is set.
	 */
	public Dimension getPreferredSize() {
		// Width and height cover every button: the furthest x2 is 23 for a button at x 0 with w
		// 24, which gives a width of 24.
		if (image != null) return	new Dimension(barWidth + 1, barHeight + 1);
		else return	new Dimension(10,	10);
	}


	/**
 	 * Starts the thread that shows the bubble help after a delay.
	 */
	private void startNewThread() {
		// A new thread is started for each newly entered button; mouseMoved stops the previous one
		// first.
		m_thread = new Thread(this);
		m_thread.start();
	}


	// -----------------------------------------------------------------------
	// Shows the Bubble Help message after the hover delay
	public void run() {
		Point	loc	= null;
		int	 trueX = 0;
		int	 trueY = 0;

		// These checks run when the thread starts: with bubble help off or no button under the
		// pointer, the thread ends at once.
		if (bubbleHelpEnabled && validButton(mouseOverIndex)) {
			try	{
				// Screen position of the panel, read before sleeping. If it throws, for example
				// because the panel is not showing, the offsets stay 0.
				if ((loc = this.getLocationOnScreen()) != null) {
					trueX = loc.x;
					trueY = loc.y;
				}
			}	catch	(Exception e) {}

			try	{
				Thread.sleep(mPuDelay);
			}	catch(InterruptedException e)	{
				e.printStackTrace();
			}

			// Show only if the mouse is still over the same button
			if	(validButton(mForThread) && mForThread == mouseOverIndex) {
				// Later bubbles use the shorter delay until a reset in mouseExited or
				// mousePressed.
				mPuDelay = mPuNextDelay;

				mPu.setForeground(bubbleHelpForeground);
				// The bubble is placed at the button's top-left in screen coordinates, shifted
				// right by msgBoxHOffset and up by msgBoxVOffset. For example, a panel at screen x
				// 100 and a button at x1 40 give x 155.
				mPu.setBackground(bubbleHelpBackground);

				// Position in screen coordinates
				mPu.setText(getButtonTag(mouseOverIndex),
						this.getButtonX1(mouseOverIndex) + trueX + msgBoxHOffset,
						this.getButtonY1(mouseOverIndex) + trueY - msgBoxVOffset);
				mPu.setVisible(true);	 // show the popup msg panel.
			}
		}
	}


	/**
 	 * Sets the Action Command of the fired ActionEvents.
 	 *
	 * @see 	getActionCommand
	 */
	public void setActionCommand(String command) {
		actionCommand	= command;
	}


	/**
 	 * Returns the Action Command, or the label if none is set.
 	 *
	 * @return  String
	 * @see 	setActionCommand
	 */
	public String	getActionCommand() {
		// The label is used only when actionCommand has been set to null.
		return (actionCommand	==	 null	?	label	:	actionCommand);
	}


	/**
 	 * Adds an ActionListener.
 	 *
	 * @param       l   Action Listener
	 */
	public synchronized	void addActionListener(ActionListener l) {
		// AWTEventMulticaster chains the listeners; adding to a null chain returns the new
		// listener alone.
		actionListener = AWTEventMulticaster.add(actionListener,	l);
	}


	/**
 	 * Removes an ActionListener.
 	 *
	 * @param       l   Action Listener
	 */
	public synchronized	void removeActionListener(ActionListener l) {
		actionListener = AWTEventMulticaster.remove(actionListener,	l);
	}


	/**
 	 * Handles ActionEvents, other events go to the Panel.
 	 *
	 * @param       AWT Event
	 */
	protected void processEvent(AWTEvent e) {
		// ActionEvents dispatched to this panel go straight to the listeners; all other events
		// take the Panel path.
		if (e instanceof ActionEvent)	{
			processActionEvent((ActionEvent)e);
			return;
		}
		super.processEvent(e);
	}	//  processEvent


	/**
 	 * Sends an ActionEvent to the registered actionListeners.
 	 *
	 * @see 		addActionListener
	 */
	protected void triggerActionEvent()	{
		// The event carries actionCommand. Listeners call getButtonClicked or getButtonClickedTag
		// to learn which button fired.
		ActionEvent ae = new ActionEvent(this, ActionEvent.ACTION_PERFORMED,	actionCommand);
		if (actionListener != null) {
			// Listeners run synchronously on the thread that handled the mouse event or called
			// setButtonClicked.
			actionListener.actionPerformed(ae);
		}
	}


	/**
 	 * Passes an ActionEvent to the registered actionListeners.
 	 *
	 * @param	ActionEvent	ActionEvent
	 */
	protected void processActionEvent(ActionEvent e) {
		if (actionListener	!= null) {
			actionListener.actionPerformed(e);
		}
	}


	/**
 	 * Return InnoBar Parameters as a String (used by AWT for debugging)
 	 *
	 * @return String  	String of selected InnoBar information.
	 */
	protected String paramString() {
		// Adds the label to the Panel's own parameter string.
		return super.paramString() + ",label=" + label;
	}
}	// public class InnoBar extends Panel
