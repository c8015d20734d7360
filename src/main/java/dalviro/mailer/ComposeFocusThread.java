/*
 * Keeps focus on the parent Compose window's toField by requesting it over and over, pausing 200
 * ms between requests, until another thread calls setStop.
 */
package dalviro.mailer;

/**
 * The focus thread repeatedly requests focus on the send to text field
 * of the parent <code>Compose</code> window until it is stopped.
 */
class ComposeFocusThread extends Thread {
   private Compose parent;
   // private stop flag
   private volatile boolean stop = false;

   /**
    * Makes sure the current parent <code>Compose</code> is assigned to
    * this class.
    */
   ComposeFocusThread(Compose parent) {
      this.parent              = parent;
   }

   /**
    * Request focus on the To: field every 0.2 seconds.
    */
   public void run() {
      // The flag is checked once per round, so up to one pause can pass after setStop before the
      // loop ends.
      while (!stop) {
         parent.toField.requestFocus();
         AutoRefresh.Sleep(200);
      }
   }

   /**
    * Sets the stop flag to true to stop the thread.
    */
   public void setStop() {
      stop=true;
   }

}
