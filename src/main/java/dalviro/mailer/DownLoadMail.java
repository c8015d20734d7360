/*
 * Runs pop3.goGetMail on its own thread and passes itself, which gives that call the public stop
 * flag that setStop sets.
 */
package dalviro.mailer;

import java.awt.Label;
import java.io.File;

class DownLoadMail extends Thread {
   Pop3 pop3;
   Label text;
   File file;
   jstreet parent;

   public volatile boolean stop = false;

   DownLoadMail(Pop3 pop3, jstreet parent, Label text, File file) {
      this.pop3 = pop3;
      this.parent = parent;
      this.text = text;
      this.file=file;
   }

   public void setStop(boolean stop) {
      this.stop = stop;
   }

   public void run() {
      this.setPriority(Thread.NORM_PRIORITY);
      pop3.goGetMail(this, parent, text, file);
   }
}
