/*
 * Runs PpoOut.sendMessages on its own thread at normal priority, so PpoOut.send can return while
 * the outbox is written.
 */
package dalviro.mailer;

/**	 <P CLASS="help">A thread to upload Pop files using Ppo.</P>
 *	 <P CLASS="help">Used by PPO to transmit messages in a separate thread.</P>
 */
class PostPpoMessages extends Thread {
	
	PpoOut ppoout;

	PostPpoMessages(PpoOut ppoout) { this.ppoout = ppoout; }
	
	/**
	 * Dispatches the thread onto processor time.
	 */
	public void run() {
	
		setPriority(Thread.NORM_PRIORITY);
		ppoout.sendMessages();
	}
}
