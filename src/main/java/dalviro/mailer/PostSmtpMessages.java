/*
 * Runs Smtp.sendMessages on its own thread at normal priority, so the caller returns while the
 * messages go out.
 */
package dalviro.mailer;

/**	 <P CLASS="help">A thread to upload Pop files through a SMTP server.</P>
 *	 <P CLASS="help">Used to transmit messages in a separate thread.</P>
 */
class PostSmtpMessages extends Thread {
	
	Smtp smtp;

	PostSmtpMessages(Smtp smtp) { this.smtp = smtp; }
	
	/**
	 * Dispatches the thread onto processor time.
	 */
	public void run() {
	
		setPriority(Thread.NORM_PRIORITY);
		smtp.sendMessages();
	}
}
