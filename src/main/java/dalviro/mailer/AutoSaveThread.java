/*
 * Thread that runs the given Compose object's runAutoSave at normal priority, off the caller's
 * thread.
 */
package dalviro.mailer;

class AutoSaveThread extends Thread {

   private Compose compose;

   AutoSaveThread(Compose compose) {
     this.compose = compose;
   }

   public void run() {
     setPriority(Thread.NORM_PRIORITY);
     compose.runAutoSave();
  }

}
