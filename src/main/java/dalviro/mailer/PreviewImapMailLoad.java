/*
 * Loads the IMAP4 mailboxes on a separate thread, first connecting when asked, with the preview
 * menu disabled meanwhile.
 */
package dalviro.mailer;

/**	 <P CLASS="help">A thread class which is used by the IMAP4 coordinating 
 *	 class to connect to the IMAP4 server when requested and then to load
 *	 the mailboxes.</P>
 */
class PreviewImapMailLoad extends Thread {
	
	PreviewImapMail preview;
	boolean connect = false;
		
	PreviewImapMailLoad(PreviewImapMail preview, boolean connect) {
	
		this.preview = preview;
		this.connect = connect;
	}

	/**
	 * Process the IMAP4 connection steps in this Thread.
	 */
	public void run() {
		
		preview.enableMenu(false);
		// A failed connection closes the preview instead of loading. With connect false, the
		// mailboxes load directly. loadthread is cleared on both paths.
		if (connect && !preview.connect()) {
			preview.loadthread=null;
			preview.Close(); }
		else {
			preview.loadMailBoxes();
			preview.enableMenu(true); }
			
		preview.loadthread=null;
	}
}
