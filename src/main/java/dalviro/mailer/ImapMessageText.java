/*
 * Panel that shows one IMAP message either as text in an ImapMessageTextarea or as HTML in an
 * ImapMessageBrowser, with an attachment toolbar beneath. load starts an ImapMessageThread given
 * this panel; loadMessage, handed that thread, writes the message to a generated file in msgdir,
 * runs it through PopFileProcedure with the current header, decode, format and font settings,
 * fills the toolbar from attachdir and gives the text to the active view. Changing a display
 * setting reloads the message, and clear deletes the file and empties the attachment directory.
 * The style field decides which view every method talks to.
 */
package dalviro.mailer;

import borland.jbcl.control.BevelPanel;

import dalviro.mail.Imap4Exception;
import dalviro.mail.Imap4Message;

import java.awt.BorderLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.PopupMenu;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

public class ImapMessageText extends Panel implements ActionListener,
													ClipboardOwner
{
    static final int MSG_TEXTAREA = 0;
    static final int MSG_BROWSER = 1;

	private int style = MSG_TEXTAREA;

	private PreviewImapMail frame;
	private Imap4Message msg;
	/**
	 * Each new load or clear sets the stop flag on the previous thread instead of waiting for it.
	 */
	public ImapMessageThread loadthread;
	private PopupMenu popup;
	private ImapMessageTextarea textarea = null;
	private ImapMessageBrowser browser = null;
	private Label text = null;		// Status line text

	private AttachToolbar attachbar = null;
	private BevelPanel textPanel = null;
	private BevelPanel attachPanel = null;

	/**
	 * File holding the written message; non-null once a message has been written, which lets a
	 * style switch reload it.
	 */
	private File popfile = null;
	private File msgdir;
	private File attachdir;

	private int headerState = 2;
	private int fontSize = 1;
	
	private int reloads = 0;

	private boolean formatState = true;
	private boolean decodeState = true;

	ImapMessageText(PreviewImapMail frame, File msgdir, File attachdir)
	{
		this.frame = frame;
		this.msgdir = msgdir;
		this.attachdir = attachdir;
		
		init();
	}

	public void setPopup(PopupMenu popup)
	{
		this.popup = popup;
	}

	public void setStyle(int style)
	{
		initTextWindow(style);
	}

	public int getStyle()
	{
		return style;
	}

	private void init()
	{
		textPanel = new BevelPanel();
		textPanel.setLayout(new BorderLayout());

		attachPanel = new BevelPanel();
		
		attachbar = new AttachToolbar(frame, frame.getFrameParent());
		attachbar.setVisible(false);
		attachbar.addActionListener(this);
		attachPanel.add("Center", attachbar);

		initTextWindow(MSG_TEXTAREA);
		
		this.setLayout(new BorderLayout());
		
		this.add("South", attachPanel);
		this.add("Center", textPanel);
	}

	// The text panel is initialized with either a default textarea or an
	// ice.htmlbrowser.
	public void initTextWindow(int val)
	{
		// The view of the old style is removed before style changes, so the panel holds one view
		// at a time.
		this.setVisible(false);
		
		if (style == MSG_TEXTAREA && textarea != null)
			textPanel.remove(textarea);
		else if (style == MSG_BROWSER && browser != null)
			textPanel.remove(browser);

		style = val;
		
		switch (style)
		{
		case MSG_TEXTAREA:
			// The format flag is fixed when the textarea is built, which is why setFormatState
			// rebuilds it.
			if (formatState)
				textarea = new ImapMessageTextarea(frame, fontSize, formatState, popup);
			else
				textarea = new ImapMessageTextarea(frame, fontSize, popup);
			
			if (textarea != null)
			{
				if (browser != null)
				{
					// After a browser has existed, the panel's peer is recreated before the new
					// view is added.
					textPanel.removeNotify();
					textPanel.addNotify();
				}
				textPanel.add("Center", textarea);
				textarea.clear();
				// Reloads a message already written so the new view shows it.
				if (popfile != null)
					load();
			}
			else
				System.out.println("Error creating message text window.");
			break;
		case MSG_BROWSER:
			browser = new ImapMessageBrowser(frame, popup);
			
			if (browser != null)
			{
				if (textarea != null)
				{
					textPanel.removeNotify();
					textPanel.addNotify();
				}
				textPanel.add("Center", browser);
				browser.clear();
				if (popfile != null)
					load();
			}
			else
				System.out.println("Error creating message browser window.");
			break;
		default:
			break;
		}
		this.validate();
	}

	public void setHeaderState(int val)
	{
		headerState = val;
		load();
	}

	public int getHeaderState()
	{
		return headerState;
	}

	public void setFontSize(int val)
	{
		fontSize = val;
		
		// The textarea changes its font in place; the browser needs a reload because the font size
		// goes into the generated HTML through setHtmlFontSize.
		switch (style)
		{
		case MSG_TEXTAREA:
			textarea.setFontSize(val);
			break;
		case MSG_BROWSER:
			load();
			break;
		default:
			break;
		}
	}

	public void setFormatState(boolean val)
	{
		formatState = val;

		switch (style)
		{
		case MSG_TEXTAREA:
			setStyle(MSG_TEXTAREA);
			break;
		case MSG_BROWSER:
			load();
			break;
		default:
			break;
		}
	}
	
	public void setDecodeState(boolean val)
	{
		decodeState = val;
		load();
	}
	public boolean getDecodeState()
	{
		return decodeState;
	}
	
	// /////////////////////////////////////////////////////////
	// When an action is performed
	// /////////////////////////////////////////////////////////
	public void actionPerformed(ActionEvent e)
	{
		String cmd = e.getActionCommand();

		if (cmd != null)
		{
			if (cmd.equals("attach-toolbar"))
			{
				new HandleAttachFile(frame, frame.getFrameParent(), attachdir,
						attachbar.getButtonClickedTag());
			}
		}
	}

	public void load()
	{
		if (msg != null)
			load(msg, text);
	}
	
	public void load(Imap4Message msg, Label text)
	{
		// The previous thread is only flagged; loadMessage checks that flag and clears the panel
		// when it is set.
		if (loadthread != null)
			loadthread.setStop(true);
		
		this.msg = msg;
		this.text = text;
		loadthread = new ImapMessageThread(this, text);
		
		loadthread.start();
	}
	
	public void clear()
	{
		if (loadthread != null)
			loadthread.setStop(true);
		
		if (popfile != null)
		{
			popfile.delete();
			popfile = null;
			
			// Delete the attachments for this message
			NoteWinText.clearDirectory(attachdir);
		}
		
		switch (style)
		{
		case MSG_TEXTAREA:
			textarea.clear();
			break;
		case MSG_BROWSER:
			browser.clear();
			break;
		default:
			break;
		}
	}

	public void setEnabled(boolean val)
	{
		switch (style)
		{
		case MSG_TEXTAREA:
			textarea.setEnabled(val);
			break;
		case MSG_BROWSER:
			browser.setEnabled(val);
			break;
		default:
			break;
		}
		
		super.setEnabled(val);
	}

	// /////////////////////////////////////////////////////////
	// Load the message
	// /////////////////////////////////////////////////////////
	public void loadMessage(Label text, ImapMessageThread thread)
	{
		String message = new String("Loading message...");
		PopFileProcedure pop = null;
		
		this.setVisible(false);
		
		// A new file name is made only when not stopped; otherwise popfile keeps its previous
		// value.
		if (!thread.getStop())
		{
			if (popfile != null)
				popfile.delete();
			popfile = new File((new GenPopName(msgdir.getAbsolutePath())).getName());
		}
		
		try {
			text.setText("Reading message...");
			if (popfile != null)
				msg.writeMessage(popfile);
			
			// Load the attachments into the attachbar
			text.setText("Loading message...");
			// The directory is emptied before the toolbar is set up, then the toolbar is set up
			// again after readFile, which is given attachdir.
			NoteWinText.clearDirectory(attachdir);
			attachbar.setup(attachdir);
			
			pop = new PopFileProcedure();
			pop.setAttachDir(attachdir);
			
			pop.setHeaderState(headerState);
			
			// Prevent the sticky notes button/applet from being created
			pop.setStickyNotesOff();
			
			if (style == MSG_BROWSER)
				pop.setHtml(true);
			else
				pop.setHtml(false);
			
			pop.setDecode(decodeState);
			
			pop.setFormat(formatState);
			
			pop.setHtmlFontSize(fontSize);

			if (!thread.getStop() && popfile != null)
			{
				pop.readFile(frame.getFrameParent(), popfile.getAbsolutePath());
				attachbar.setup(attachdir);
			}
		
			if (!thread.getStop() && popfile !=null)
			{
				switch (style)
				{
				case MSG_TEXTAREA:
					textarea.setText(pop.getPopText());
					break;
				case MSG_BROWSER:
					browser.setText(pop.getPopHTMLText(headerState));
					break;
				default:
					break;
				}
			}
			
			this.setVisible(true);
			this.validate();
			this.getParent().validate();
		}
		catch (Imap4Exception e)
		{
			new MsgBox(this, e.toString());
		}
		text.setText("");
		
		pop = null;
		
		// The current load is cleared when stopped, as is the panel when frame.notelist.selected() exceeds 1.
		if (thread == loadthread && (thread.getStop() || frame.notelist.selected() > 1))
			clear();
		
		((PreviewImapMail)MsgBox.findFrame(this)).enableMenu(true);
	}

	// ----------------------------------------------------- Clipboard part
	public void lostOwnership(Clipboard board, Transferable trans)
	{
	}

	/**
	 * Puts the selection on the system clipboard, with the selection object as its own owner;
	 * returns true only when non-empty text was copied. In browser style an empty string is copied
	 * and false returned.
	 */
	public boolean copy()
	{
		boolean ret_code = false;
		String str = null;
		
		switch (style)
		{
		case MSG_TEXTAREA:
			str = textarea.getSelectedText();
			break;
		case MSG_BROWSER:
			// Selection from a browser TBD
			str = new String("");
			break;
		default:
			break;
		}
		
		if (str != null)
		{
			StringSelection s = new StringSelection(str);
			Toolkit.getDefaultToolkit().getSystemClipboard().setContents(s, s);
			if (str.length() > 0)
				ret_code = true;
		}
		
		return ret_code;
	}

	/**
	 * Always null in browser style.
	 */
	public String getSelectedText()
	{
		String str = null;
		
		switch (style)
		{
		case MSG_TEXTAREA:
			str = textarea.getSelectedText();
			break;
		default:
			break;
		}
		
		return str;
	}
}
