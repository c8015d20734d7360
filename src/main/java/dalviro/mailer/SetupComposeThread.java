/*
 * Runs Compose.setupWindow on its own thread at normal priority, so once started it builds the
 * compose window while the starting thread carries on.
 */
package dalviro.mailer;

/**
 * This thread is used to display the outgoing message dialog while the class is
 * initializing.
 * 
 */

class SetupComposeThread extends Thread {
	/**
	 * Reference back to the calling class.
	 */
	private
	Compose compose;

	/**
	 * Constructor
	 * 
	 * @param compose
	 *            Reference back to calling class.
	 */
	SetupComposeThread(Compose compose) {
		this.compose = compose;
	}

	/**
	 * Running thread.
	 */
	public void run() {
		// set thread priority
		this.setPriority(Thread.NORM_PRIORITY);
		// setup the dialog window
		compose.setupWindow();
	}
}
