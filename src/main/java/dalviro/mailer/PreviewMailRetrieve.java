/*
 * Runs PreviewMail.retrieveTheMessages on a separate thread so downloading the selected POP3
 * messages does not hold up the caller.
 */
package dalviro.mailer;

/**	 <P CLASS="help">A thread class which downloads selected POP3 messages.</P>
 *	 <P CLASS="help">This class uses another thread to handle all
 *	 downloading so that the user is free to work while the connection takes
 *	 place.</P>
 */
class PreviewMailRetrieve extends Thread {
	
	PreviewMail preview;
	
	PreviewMailRetrieve (PreviewMail preview) {
		this.preview=preview;
	}
	
	/**
	 * Process the RETRIEVE steps in this Thread.
	 */
	public void run () {
		
		preview.retrieveTheMessages();
	}
}
