/*
 * Runs PreviewMail.loadNotes on a separate thread and passes itself so the loader can poll
 * getStop. Calling setStop(true) from another thread requests a halt.
 */
package dalviro.mailer;

/**	 <P CLASS="help">A thread class which is used by the POP3 coordinating 
 *	 class to load descriptions of the messages remaining on the POP3
 *	 server.</P>
 *	 <P CLASS="help">The loading can be halted through setStop.</P>
 */
class PreviewMailLoad extends Thread {
	
	volatile boolean stop;
	
	PreviewMail preview;
	
	PreviewMailLoad(PreviewMail preview) {
	
		this.preview = preview;
		stop = false;
	}
	
	public void setStop (boolean val) {
		
		stop = val;
	}
	
	public boolean getStop () { return stop; }
	
	/**
	 * Process the POP connection steps in this Thread.
	 */
	public void run() {
		
		setPriority(Thread.NORM_PRIORITY);
		preview.loadNotes(this);
		// After a halt, this thread clears previewload, re-enables the menu and reports the halt;
		// a normal finish does none of these here.
		if (stop) {
			preview.previewload=null;
			preview.enableMenu(true);
			preview.text.setText("Process was halted.");
		}
	}
}
