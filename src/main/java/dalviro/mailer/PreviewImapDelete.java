/*
 * Runs PreviewImapMail.deleteNotes on a separate thread so deleting messages from the IMAP4 server
 * does not hold up the caller.
 */
package dalviro.mailer;

/**	 <P CLASS="help">A thread class to delete selected messages 
 *	 from the IMAP4 server.</P>
 *	 <P CLASS="help">This class calls upon another thread to handle
 *	 deleting messages from the IMAP4 server.</P>
 */
class PreviewImapDelete extends Thread {
	
	PreviewImapMail preview;
	
	PreviewImapDelete (PreviewImapMail preview) {
		this.preview=preview;
	}
	
	/**
	 * Process the DELETE steps in this Thread.
	 */
	public void run () {
		
		preview.deleteNotes();
	}
}
