/*
 * Runs PreviewMail.deleteNotes on a separate thread so deleting messages from the POP3 server does
 * not hold up the caller.
 */
package dalviro.mailer;

/**	 <P CLASS="help">A thread class to delete selected messages 
 *	 from the POP3 server.</P>
 *	 <P CLASS="help">This class calls upon another thread to handle
 *	 deleting messages from the POP3 server.</P>
 */
class PreviewMailDelete extends Thread {
	
	PreviewMail preview;
	
	PreviewMailDelete (PreviewMail preview) {
		this.preview=preview;
	}
	
	/**
	 * Process the DELETE steps in this Thread.
	 */
	public void run () {
		
		preview.deleteNotes();
	}
}
