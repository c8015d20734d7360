/*
 * A read-only AWT text area for a message body. Once text has been loaded, a plain right-button
 * press shows the supplied popup menu. A double click passes the selected text to the owner's
 * runBrowser when NoteWinText.isUrl accepts it. The font always goes through NoteWinText.setupFont
 * with both the stored format state and the size, so changing either one applies both again.
 * setText and clear set the loaded flag, and that flag decides whether the popup appears.
 */
package dalviro.mailer;

import java.awt.AWTEvent;
import java.awt.IllegalComponentStateException;
import java.awt.PopupMenu;
import java.awt.TextArea;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

public class ImapMessageTextarea extends TextArea
{
    private PopupMenu popup = null;
    private PreviewImapMail parent = null;
    /**
     * Set true by every setText and set false again by clear; the popup menu is offered only while
     * it is true.
     */
    private boolean loaded = false;
    private boolean formatState = false;
    private int fontSize = 1;

    ImapMessageTextarea(PreviewImapMail parent, int fontSize, PopupMenu popup)
    {
        super();
        this.parent = parent;
        this.popup = popup;
        this.fontSize = fontSize;
        initWindow();
    }

    ImapMessageTextarea(PreviewImapMail parent, int fontSize, boolean formatState, PopupMenu popup)
    {
        // Empty text, one row, one column, and scrollbar policy 1, which is
        // TextArea.SCROLLBARS_VERTICAL_ONLY.
        super(new String(""), 1 ,1 , 1);
        this.parent = parent;
        this.popup = popup;
        this.fontSize = fontSize;
        this.formatState = formatState;
        initWindow();
    }

    private void initWindow()
    {
        setEditable(false);
        // Without this mask processMouseEvent is not called, because no mouse listener is
        // registered.
        enableEvents(AWTEvent.MOUSE_EVENT_MASK);
        setFontSize(fontSize);
    }

    public void processMouseEvent(MouseEvent e)
    {
        boolean ret_code = false;
		if (e.getID() == MouseEvent.MOUSE_PRESSED)
		{
			// The modifiers must equal BUTTON3_MASK exactly, so a right press with Shift or Ctrl
			// held does not open the menu.
			if (loaded && popup != null && e.getModifiers() == InputEvent.BUTTON3_MASK)
			{
				popup.show(this, e.getX(), e.getY());
				ret_code = true;
			}
		} else if (e.getID() == MouseEvent.MOUSE_CLICKED)
		{
			if (e.getClickCount() == 2)
			{
                String text = getSelectedText();
				if (NoteWinText.isUrl(text))
                    parent.runBrowser(text);
			}
		}
        // Only the press that opened the popup is withheld from default handling, so text
        // selection and the double-click selection still work.
        if (!ret_code)
            super.processMouseEvent(e);
    }

    public void setFormatState(boolean formatState)
    {
        this.formatState = formatState;
        setFontSize(fontSize);
    }

    public void setFontSize(int fontSize)
    {
        this.fontSize = fontSize;
        NoteWinText.setupFont(formatState, fontSize, this);
    }

    public void clear()
    {
        // setText always leaves loaded true, so the flag has to be reset after the call.
        setText("");
        loaded = false;
    }

    public void setText(String text)
    {
        // The area is hidden while its text is replaced, and the caret goes to 0 so the view
        // starts at the top.
        setVisible(false);
        super.setText(text);
        try
        {
            setCaretPosition(0);
        } catch (IllegalComponentStateException e)
        {
            //Can be thrown at runtime but it does not stop the message being displayed.
        }
        setVisible(true);
        loaded = true;
        requestFocus();
    }
}
