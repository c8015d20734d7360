/*
 * Modal dialog that edits a live InnoBar. The left panel holds toolbar-wide border styles and
 * checkboxes, and the right panel lists the buttons with move, disable, hide and rename actions.
 * Every control writes straight into the toolbar, while setValues and loadButtonList read its
 * state back into the controls. The buttonList array maps a list row to the toolbar's button index
 * because hidden-locked buttons are left out of the list. After each action, setButtons relabels
 * and enables the action buttons from the selected button's state, and the caller must show the
 * dialog itself.
 */
package SolvaRex;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Choice;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Label;
import java.awt.List;
import java.awt.Panel;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowEvent;

/**
 *	An instance of class InnoBarCustomize represents the window that allows the end-user
 *	to modify the InnoBar at runtime.
 */

public class InnoBarCustomize extends Dialog
	implements ActionListener, ItemListener, KeyListener, MouseListener
{
	private InnoBar toolbar = new InnoBar();
	/**
	 * Row-to-button index map filled by loadButtonList, sized once at construction from the
	 * toolbar's button count, which bounds it because each button yields at most one row.
	 */
	private int buttonList[];
	private BorderLayout borderLayout1 = new BorderLayout();
	private Panel listPanel = new Panel();
	private Panel buttonPanel = new Panel();

	private Label toolbarAttr = new Label(" ", Label.CENTER);	// "ToolBar Attributes" Label
	private Label buttonAttr = new Label(" ", Label.CENTER);	// "Button Attributes" Label

	private List buttonListBox = new List();
	private Button upButton = new Button();
	private Button downButton = new Button();
	private Button disableButton = new Button();
	private Button hideButton = new Button();
	private Button changeButton = new Button();

	private Button defaultButton = new Button();
	private Button closeButton = new Button();

	private Label buttonText = new Label();
	private Choice buttonBorder = new Choice();

	private Label mouseText = new Label();
	private Choice mouseBorder = new Choice();

	private Label lastText = new Label();
	private Choice lastBorder = new Choice();

	private Checkbox allowMove = new Checkbox();
	private Checkbox helpEnabled = new Checkbox();

	public InnoBarCustomize(InnoBar toolbar)
	{
		// Passing true makes the dialog modal over the toolbar's frame, so show() blocks the
		// caller until the dialog is disposed.
		super(toolbar.getParentFrame(), "ToolBar Customization", true);
		this.toolbar = toolbar;
		buttonList = new int[toolbar.getInnoBarSize()];
		try
		{
			jbInit();
			enableEvents(AWTEvent.WINDOW_EVENT_MASK);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	private void jbInit() throws Exception
	{
		setLayout(borderLayout1);
		setSize(new Dimension(505, 365));

		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension frameSize = getSize();
		if (frameSize.height > screenSize.height)
			frameSize.height = screenSize.height;
		if (frameSize.width > screenSize.width)
			frameSize.width = screenSize.width;
		// Places the dialog 10 pixels in from the bottom-right corner; on a 1024x768 screen the
		// 505x365 dialog lands at (509, 393).
		setLocation((screenSize.width - frameSize.width) - 10,
					(screenSize.height - frameSize.height) - 10);

		Font thisFont = getFont(); 
		toolbarAttr.setText("ToolBar Attributes");
		// Heading fonts are 1.5 times the dialog font, truncated to an int: a 12-point font gives
		// 18 and an 11-point font gives 16.
		toolbarAttr.setFont(new Font(thisFont.getName(), Font.BOLD, (int)(thisFont.getSize() * 1.5)));

		buttonAttr.setText("Button Attributes");
		buttonAttr.setFont(new Font(thisFont.getName(), Font.BOLD, (int)(thisFont.getSize() * 1.5)));

		upButton.setLabel("Up");
		downButton.setLabel("Down");
		disableButton.setLabel("Disable");
		hideButton.setLabel("Hide");
		changeButton.setLabel("Change");

		buttonText.setText("Button Border:");			// "ToolBar Attributes" Label
		mouseText.setText("Mouse-Over Border:");		// "ToolBar Attributes" Label
		lastText.setText("Last-Clicked Style:");		// "ToolBar Attributes" Label

		allowMove.setLabel("Allow Drag-Drop Button Moves");	// "ToolBar Attributes" Checkbox
		helpEnabled.setLabel("Enable Button Bubble Help");	// "ToolBar Attributes" Checkbox

		defaultButton.setLabel("Restore Defaults");
		closeButton.setLabel("Close");

		// The per-button actions start disabled and only setButtons enables them, once a list row
		// is selected; until then actionPerformed would act on the default button index 0.
		upButton.setEnabled(false);
		downButton.setEnabled(false);
		disableButton.setEnabled(false);
		hideButton.setEnabled(false);
		changeButton.setEnabled(false);

		// Style Choices
		String borderStyles[] = { "None", "Single", "Double", "Triple" };
		// Item order defines the style numbers passed to and read from the toolbar: None is 0,
		// Single 1, Double 2, Triple 3.
		for (int i = 0; i < borderStyles.length; i++)
		{
			buttonBorder.addItem(borderStyles[i]);
			mouseBorder.addItem(borderStyles[i]);
		}
	
		// Style Choices
		lastBorder.addItem("None");
		// The same index rule applies here: None is 0, Dashed Frame 1, Solid Frame 2, Corner Frame
		// 3.
		lastBorder.addItem("Dashed Frame");
		lastBorder.addItem("Solid Frame");
		lastBorder.addItem("Corner Frame");

		// Button Panel Objects
		add(buttonPanel, BorderLayout.WEST);
		buttonPanel.setLayout(null);
		buttonPanel.setBounds(0, 0, 280, 365);
		buttonPanel.setBackground(Color.lightGray);

		toolbarAttr.setBounds(0, 5, 280, 40);
		buttonText.setBounds(10, 65, 120, 24);
		buttonBorder.setBounds(135, 65, 120, 24);
		mouseText.setBounds(10, 100, 120, 24);
		mouseBorder.setBounds(135, 100, 120, 24);
		lastText.setBounds(10, 135, 120, 24);
		lastBorder.setBounds(135, 135, 120, 24);
		defaultButton.setBounds(120, 307, 120, 27);
		closeButton.setBounds(10, 307, 80, 27);
		allowMove.setBounds(10, 205, 220, 24);
		helpEnabled.setBounds(10, 240, 220, 24);
	
		// List Panel Objects
		add(listPanel, BorderLayout.EAST);
		listPanel.setLayout(null);
		listPanel.setBounds(281, 0, 225, 365);
		listPanel.setBackground(Color.lightGray);

		buttonAttr.setBounds(0, 5, 225, 40);
		buttonListBox.setBounds(15, 50, 200, 214);
		upButton.setBounds(48, 275, 60, 24);
		downButton.setBounds(118, 275, 60, 24);
		disableButton.setBounds(15, 310, 60, 24);
		hideButton.setBounds(85, 310, 60, 24);
		changeButton.setBounds(155, 310, 60, 24);

		// List Panel Objects
		listPanel.add(buttonAttr);
		listPanel.add(buttonListBox);
		listPanel.add(upButton);
		listPanel.add(downButton);
		listPanel.add(disableButton);
		listPanel.add(hideButton);
		listPanel.add(changeButton);

		// Set toolbar settings into the Choices and Checkboxes
		setValues();

		// Button Panel Objects
		buttonPanel.add(toolbarAttr);
		buttonPanel.add(buttonText);
		buttonPanel.add(buttonBorder);
		buttonPanel.add(mouseText);
		buttonPanel.add(mouseBorder);
		buttonPanel.add(lastText);
		buttonPanel.add(lastBorder);
		buttonPanel.add(allowMove);
		buttonPanel.add(helpEnabled);
		buttonPanel.add(closeButton);
		buttonPanel.add(defaultButton);

		// Add the Listeners
		upButton.addActionListener(this);
		upButton.addKeyListener(this);
		downButton.addActionListener(this);
		downButton.addKeyListener(this);
		disableButton.addActionListener(this);
		disableButton.addKeyListener(this);
		hideButton.addActionListener(this);
		hideButton.addKeyListener(this);
		changeButton.addActionListener(this);
		changeButton.addKeyListener(this);
	
		defaultButton.addActionListener(this);
		defaultButton.addKeyListener(this);
		closeButton.addActionListener(this);
		closeButton.addKeyListener(this);

		buttonListBox.addMouseListener(this);
		buttonListBox.addKeyListener(this);

		buttonBorder.addItemListener(this);
		mouseBorder.addItemListener(this);
		lastBorder.addItemListener(this);
		allowMove.addItemListener(this);
		helpEnabled.addItemListener(this);
	}

	private void setValues()
	{
		// Toolbar style values are used directly as Choice indices, so they must match the item
		// order set up in jbInit.
		buttonBorder.select(toolbar.getButtonBorder());
		mouseBorder.select(toolbar.getMouseOverBorder());
		lastBorder.select(toolbar.getLastClickedBorderStyle());

		allowMove.setState(toolbar.isUserButtonMoveEnabled());
		helpEnabled.setState(toolbar.isBubbleHelpEnabled());

		// Reloading the list here means Restore Defaults also refreshes the button names and which
		// buttons are listed.
		loadButtonList();
	}

	private void loadButtonList()
	{
		String buttonName = null;
		int i = 0, j = 0;

		// Hide list box
		buttonListBox.setVisible(false);

		// Clear the list box
		buttonListBox.removeAll();

		// Fill the list box, mapping list positions to button indices in buttonList
		for (i = 0; i < toolbar.getInnoBarSize(); i++)
		{
			buttonList[j] = i;
			// Hidden-locked buttons get no row, so row j and button i drift apart after the first
			// one; with button 1 hidden-locked, rows 0 and 1 map to buttons 0 and 2.
			if (toolbar.isButtonHiddenLocked(i) == false)
			{
				buttonList[j] = i;
				j++;
				buttonName = toolbar.getButtonTag(i);
				if (buttonName == null)
					buttonName = String.valueOf("Button ").concat(String.valueOf(i));
				buttonListBox.addItem(buttonName);
			}
		}
		// Show list box
		buttonListBox.setVisible(true);
	}

	public void actionPerformed(ActionEvent e)
	{
		e.getActionCommand();

		int i = 0;
		int button = 0;

		i = buttonListBox.getSelectedIndex();
		if (i >= 0)
			button = buttonList[i];

		if ((e.getSource() == disableButton) && (i >= 0)) 		// Button Disable/Enable
		{
			// The label chooses the direction; setButtons keeps it in step with the toolbar,
			// showing Disable for an enabled button and Enable for a disabled one.
			if (disableButton.getLabel().equals("Disable"))
				toolbar.setDisabled(button, true);
			else
				toolbar.setDisabled(button, false);
		}

		else if ((e.getSource() == hideButton) && (i >= 0)) 	// Button Hide/Unhide
		{
			if (hideButton.getLabel().equals("Hide"))
				toolbar.setHidden(button, true);
			else
				toolbar.setHidden(button, false);
		}

		else if ((e.getSource() == changeButton) && (i >= 0)) 	// Button Change
		{
			int index;
			String newTag;
			index = buttonListBox.getSelectedIndex();

			// The change dialog is modal and shows itself in its constructor, so getNewTag below
			// runs only after the user has finished with it.
			InnoBarChangeButton change = new InnoBarChangeButton(toolbar.getParentFrame(), buttonListBox.getSelectedItem());
			newTag = change.getNewTag();				// get the new button name
			if (newTag != null)									// null if cancelled
			{
				toolbar.setButtonTag(button, newTag);

				// The list is rebuilt to show the new name, and the saved row is selected again
				// because rebuilding empties the list and drops the selection.
				loadButtonList();
				buttonListBox.select(index);
			}
		}

		else if (e.getSource() == defaultButton) 		// Default Settings
		{
			// After the toolbar resets, setValues pulls every setting and the button list back
			// into this dialog.
			toolbar.restoreDefaults();
			setValues();
		}

		else if (e.getSource() == closeButton) 		// Close InnoBarCustomize
			dispose();

		else if (e.getSource() == upButton)			// Move list box item up
		{
			int index;
			String item = null;

			index = buttonListBox.getSelectedIndex();
			item = buttonListBox.getSelectedItem();
			if ((buttonListBox.getItemCount() > 1) && (index > 0))
			{
				// The move is made on the toolbar button behind the row, then the toolbar is
				// repainted and the list is rebuilt from its new order.
				toolbar.moveButtonOnePosition(buttonList[index], -1);
				toolbar.paint(toolbar.getGraphics());
				loadButtonList();

				// If the items don't match up, then move ahead one
				if (!buttonListBox.getItem(index - 1).equals(item))
					index++;

				// Selection follows the moved item. With rows A, B, C and B at row 1, the rebuilt
				// list is B, A, C, which has B at row 0, so row 0 is selected. If the listed order
				// did not change, row 0 is still A, so index rises to 2 and row 1, still B, is
				// selected.
				buttonListBox.select(index - 1);
			}
		}

		else if (e.getSource() == downButton)		// Move list box item down
		{
			int index;
			String item = null;

			index = buttonListBox.getSelectedIndex();
			item = buttonListBox.getSelectedItem();
			if ((buttonListBox.getItemCount() > 1) && (index >= 0) &&
				(index < buttonListBox.getItemCount() - 1))
			{
				toolbar.moveButtonOnePosition(buttonList[index], 1);
				toolbar.paint(toolbar.getGraphics());
				loadButtonList();

				// If the items don't match up, then move back one
				if (!buttonListBox.getItem(index + 1).equals(item))
					index--;

				// Mirror of the Up case: if the moved item is not found one row lower, index drops
				// by one so the original row stays selected.
				buttonListBox.select(index + 1);
			}
		}

		else if (e.getSource() == buttonListBox)	// Listbox double-click
		{
			// Reached when Enter is released in the list, since keyReleased forwards that event
			// with the list as source; it re-dispatches as a press of the Disable/Enable button.
			ActionEvent AE = new ActionEvent(disableButton, ActionEvent.ACTION_PERFORMED, "OK");
			actionPerformed(AE);
		}

		// Runs after every action, including the nested call above, so labels and enablement match
		// the toolbar's new state.
		setButtons();
	}

	public void itemStateChanged(ItemEvent e)
	{
		int i = 0;

		if (e.getSource() == buttonBorder)
		{
			i = buttonBorder.getSelectedIndex();
			if (i >= 0)
				toolbar.setButtonBorder(i);
		}
		else if (e.getSource() == mouseBorder)
		{
			i = mouseBorder.getSelectedIndex();
			if (i >= 0)
				toolbar.setMouseOverBorder(i);
		}
		else if (e.getSource() == lastBorder)
		{
			i = lastBorder.getSelectedIndex();
			if (i >= 0)
				toolbar.setLastClickedBorderStyle(i);
		}

		else if (e.getSource() == allowMove)
			toolbar.setUserButtonMoveEnabled(allowMove.getState());

		else if (e.getSource() == helpEnabled)
			toolbar.setBubbleHelpEnabled(helpEnabled.getState());
	}

	// These methods are required for the KeyListener interface
	public void keyTyped(KeyEvent e)
	{
	}

	public void keyPressed(KeyEvent e)
	{
	}

	public void keyReleased(KeyEvent e)
	{
		int keyCode = 0;
		
		keyCode = e.getKeyCode();
		
		// Enter on a focused action button or the list fires its action through actionPerformed
		// with the original source. Arrow keys in the list only refresh the action buttons, since
		// they may have moved the selection.
		if (keyCode == KeyEvent.VK_ENTER)						// OK
		{
			ActionEvent AE = new ActionEvent(e.getSource(), ActionEvent.ACTION_PERFORMED, "OK");
			actionPerformed(AE);
		}
		else if ((e.getSource() == buttonListBox) &&
			((keyCode == KeyEvent.VK_UP) ||					// Up
			(keyCode == KeyEvent.VK_DOWN) ||					// Down
			(keyCode == KeyEvent.VK_LEFT) ||					// Left
			(keyCode == KeyEvent.VK_RIGHT)))					// Right
				setButtons();
	}

	// These methods are required for the MouseListener interface
	public void mouseClicked(MouseEvent e)
	{
	}

	public void mouseEntered(MouseEvent e)
	{
	}

	public void mouseExited(MouseEvent e)
	{
	}

	public void mousePressed(MouseEvent e)
	{
	}

	public void mouseReleased(MouseEvent e)
	{
		// A mouse click may change the list selection, so the action buttons are refreshed on
		// release.
		setButtons();
	}

	private void setButtons()
	{
		String text = new String();
		int i = buttonListBox.getSelectedIndex();
		// With no selection nothing changes, and the buttons keep their last labels and
		// enablement.
		if (i >= 0)
		{
			i = buttonList[i];

			text = (toolbar.isButtonDisabled(i) ? "Enable" : "Disable");
			disableButton.setLabel(text);
			// A hidden button cannot be disabled or enabled from here until it is unhidden.
			if (toolbar.isButtonHidden(i))
				disableButton.setEnabled(false);
			else
				disableButton.setEnabled(true);

			text = (toolbar.isButtonHidden(i) ? "Unhide" : "Hide");
			hideButton.setLabel(text);
			hideButton.setEnabled(true);

			changeButton.setEnabled(true);

			// Up and Down stay enabled even on the first and last rows; actionPerformed checks the
			// bounds before moving anything.
			upButton.setEnabled(true);
			downButton.setEnabled(true);
		}
	}

	//Overridden so that we can exit when window is closed
	public void processWindowEvent(WindowEvent e)
	{
		if (e.getID() == WindowEvent.WINDOW_CLOSING)
		{
			// Disposing the dialog releases a caller that is blocked in show().
			dispose();
		}
		else
		{
			super.processWindowEvent(e);
		}
	}
}
