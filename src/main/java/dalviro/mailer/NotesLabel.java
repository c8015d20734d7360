/*
 * Right-aligned label that shows a message count as "N Message" or "N Messages", always sized 100
 * by 20.
 */
package dalviro.mailer;

import java.awt.Dimension;
import java.awt.Label;

public class NotesLabel
    extends 
        Label {

	NotesLabel(String text) {
		super(text,
			Label.RIGHT);
		}

	public void setText(String val) {

		// Blank text clears the label; any other text is parsed untrimmed as an int, so it must be
		// a plain number.
		if (val.trim().length() > 0) {
			if (Integer.parseInt(val) == 1)
				super.setText(val + " Message");
			else
				super.setText(val + " Messages");
			}
		else
			super.setText("");
		}

	public void setText(int val) {

		if (val == 1)
			super.setText(val + " Message");
		else
			super.setText(val + " Messages");
		}

	public Dimension getMinimumSize() {

		Dimension	dim = new Dimension(100,20);

		return dim;
		}

	public Dimension getPreferredSize() {

		Dimension	dim = new Dimension(100,20);

		return dim;
		}
	}
