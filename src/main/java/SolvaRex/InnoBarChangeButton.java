/*
 * Modal dialog that asks for a new button name, with the current name already filled in and
 * selected. The constructor builds the layout and then calls show(), which blocks until the dialog
 * is disposed, so the caller reads getNewTag() right after construction. OK or Enter stores the
 * field text, Cancel stores null, and closing the window leaves the tag that was passed in.
 */
package SolvaRex;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowEvent;

class InnoBarChangeButton extends Dialog
	implements ActionListener, KeyListener
{
	BorderLayout borderLayout1 = new BorderLayout();

	Panel windowPanel = new Panel();

	TextField newTag = new TextField();

	Button okButton = new Button();

	Button cancelButton = new Button();

	Label promptLabel = new Label();
	
	String newButtonTag = null;
	
	public InnoBarChangeButton(Frame parent, String buttonTag)
	{
		super(parent, "InnoBar Button Change", true);
		newButtonTag = buttonTag;
		try
		{
			jbInit();
			enableEvents(AWTEvent.WINDOW_EVENT_MASK);
			show();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	private void jbInit() throws Exception
	{
		setLayout(borderLayout1);
		setSize(new Dimension(310, 145));

		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension frameSize = getSize();
		if (frameSize.height > screenSize.height)
			frameSize.height = screenSize.height;
		if (frameSize.width > screenSize.width)
			frameSize.width = screenSize.width;
		// Centres the dialog; on a 1024x768 screen the 310x145 dialog lands at (357, 311).
		setLocation((screenSize.width - frameSize.width) / 2,
					(screenSize.height - frameSize.height) / 2);

		add(windowPanel);
		// With no layout manager, each child keeps the absolute bounds set below.
		windowPanel.setLayout(null);
		windowPanel.setBounds(2, 2, 288, 145);
		promptLabel.setBounds(2, 9, 280, 24);
		newTag.setBounds(15, 40, 260, 24);
		okButton.setBounds(15, 90, 80, 25);
		cancelButton.setBounds(115, 90, 80, 25);
		windowPanel.add(promptLabel);
		windowPanel.add(newTag);
		windowPanel.add(okButton);
		windowPanel.add(cancelButton);

		okButton.setLabel("OK");
		okButton.addActionListener(this);
		okButton.addKeyListener(this);
		cancelButton.setLabel("Cancel");
		cancelButton.addActionListener(this);
		cancelButton.addKeyListener(this);
		newTag.addActionListener(this);

		promptLabel.setText("Enter new button name:");
		newTag.setText(newButtonTag);
		// Selecting the prefilled text lets typing replace the old name outright.
		newTag.selectAll();
	}

	public String getNewTag()
	{
		return newButtonTag;
	}

	//actionPerformed
	public void actionPerformed(ActionEvent e)
	{
		e.getActionCommand();
		
		if (e.getSource() == okButton || e.getSource() == newTag)	// OK
		{
			newButtonTag = newTag.getText();
			dispose();
		}
		else if (e.getSource() == cancelButton)		// Cancel
		{
			// Null tells the caller that the change was cancelled.
			newButtonTag = null;
			dispose();
		}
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
		
		// The synthesized event keeps the key's source, so Enter on Cancel cancels and Enter on OK
		// accepts.
		if (keyCode == KeyEvent.VK_ENTER)						// OK
		{
			ActionEvent AE = new ActionEvent(e.getSource(), ActionEvent.ACTION_PERFORMED, "OK");
			actionPerformed(AE);
		}
	}

	//Overridden so that we can exit when window is closed
	public void processWindowEvent(WindowEvent e)
	{
		if (e.getID() == WindowEvent.WINDOW_CLOSING)
		{
			// Disposing without touching newButtonTag makes getNewTag return the original tag
			// rather than null.
			dispose();
		}
		else
		{
			super.processWindowEvent(e);
		}
	}
}
