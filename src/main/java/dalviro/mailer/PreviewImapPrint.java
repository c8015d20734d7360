/*
 * Runs PreviewImapMail.printTheMessages on a separate thread so printing the selected IMAP4
 * messages does not hold up the caller.
 */
package dalviro.mailer;

/**	 <P CLASS="help">A thread class which prints selected IMAP4 messages.</P>
 *	 <P CLASS="help">This class uses another thread to handle all
 *	 printing procedures so that the user is free to work while the
 *	 system does the task.</P>
 */
class PreviewImapPrint extends Thread {
	
	PreviewImapMail preview;
	
	PreviewImapPrint (PreviewImapMail preview) {
		this.preview=preview;
	}
	
	/**
	 * Process the printing steps in this Thread.
	 */
	public void run () {
		
		preview.printTheMessages();
	}
}
