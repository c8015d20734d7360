/*
 * Borderless pop-up window that shows one line of text at a given position. setText stores the
 * position and pads the text with a space on each side. paint then sizes the window to the text
 * using the current font metrics, fills the background, and draws a gray frame and the text.
 */
package SolvaRex;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Window;

public class MsgPopUp extends Window {

	boolean resizable = true;
	String title;
	protected String text;
	protected int align;
	protected int baseline;
	protected FontMetrics fm;
	protected Color background = Color.white;
	protected Color foreground = Color.black;
	protected Color border = Color.gray;
	int xpos, ypos;
	
	public MsgPopUp(Frame parent)
	{
		this(parent, "", false);
	}
	
	public MsgPopUp(Frame parent, String title)
	{
		this(parent, title, false);
	}
	
	public MsgPopUp(Frame parent, String title, boolean modal)
	{
		super(parent);
		this.title = title;
		if (parent == null) {
			throw new IllegalArgumentException("null parent frame");
		}
	}
	
	/**
	 * These overrides only store the colour for paint to use; they do not call the superclass, so
	 * the window's own colours stay unchanged.
	 */
	public void setBackground(Color color)
	{
		background = color;
	}

	public void setForeground(Color color)
	{
		foreground = color;
	}

	public String getText()
	{
		return text;
	}

	public void setText(String s, int x, int y)
	{
		xpos=x;
		ypos=y;
		text = String.valueOf(String.valueOf(' ').concat(String.valueOf(s))).concat(String.valueOf(' '));
		repaint();
	}

	public String getTitle()
	{
		return title;
	}

	public void paint(Graphics g)
	{
		
		fm = getToolkit().getFontMetrics(getFont());
		baseline = fm.getMaxAscent() + 1;
		int boundx = fm.stringWidth(text) + 1;
		int boundy = fm.getHeight() + 2;
		// Resizing on each paint keeps the window fitted to the text. For a text width of 30 and a
		// height of 15, the frame is 31 by 17 and the window 32 by 18, because drawRect covers one
		// pixel past its width and height.
		setBounds(xpos, ypos, boundx+1, boundy+1);
		g.setColor(background);
		g.fillRect(0, 0, boundx, boundy);
		
		g.setColor(border);
		g.drawRect(0, 0, boundx, boundy);
		g.setColor(foreground);
		g.drawString(text, 0, baseline);
	}

}
