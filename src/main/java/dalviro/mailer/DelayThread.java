/*
 * Closes a MsgBox automatically after msg.delay seconds, counted in one-second sleeps; a delay of
 * zero or less closes it at once.
 */
package dalviro.mailer;

class DelayThread extends Thread {
   MsgBox msg = null;

   DelayThread(MsgBox msg) {
      this.msg = msg;
   }

   public void run() {
      for (int i=0;i<msg.delay;i++) {
         AutoRefresh.Sleep(1000);
      }
			
      // Now that the delay is done, clear the dialog
      msg.delayThread = null;
      msg.close();
   }
}
