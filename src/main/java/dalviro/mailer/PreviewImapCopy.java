/*
 * Runs PreviewImapMail.copyTheMessages on a separate thread, passing the target mailbox and the
 * move flag given at construction, so the caller is not held up while the server works.
 */
package dalviro.mailer;

/**	 <P CLASS="help">A thread class to copy or move selected messages 
 *	 into another IMAP4 mailbox.</P>
 *	 <P CLASS="help">This class calls upon another thread to handle the
 *	 copying so that the user is free to work while the connection takes place.</P>
 */
class PreviewImapCopy extends Thread {
	
	PreviewImapMail preview;
	ImapMailbox mailbox;
	boolean move = false;
	
	PreviewImapCopy (PreviewImapMail preview, ImapMailbox mailbox, boolean move) {
		this.preview=preview;
		this.mailbox=mailbox;
		this.move = move;
	}
	
	public void run () {
		
		preview.copyTheMessages(mailbox, move);
	}
}
