/*
 * Runs imap.goGetMail on its own thread and passes itself, which gives that call the public stop
 * flag that setStop sets.
 */
package dalviro.mailer;

import java.awt.Label;
import java.io.File;

class DownLoadImapMail extends Thread {
   ImapRetrieve imap;
   Label text;
   File file;
   jstreet parent;

   public volatile boolean stop = false;

   DownLoadImapMail(ImapRetrieve imap, jstreet parent, Label text, File file) {
      this.imap = imap;
      this.parent = parent;
      this.text = text;
      this.file=file;
   }

   public void setStop(boolean stop) {
      this.stop = stop;
   }

   public void run() {
      this.setPriority(Thread.NORM_PRIORITY);
      imap.goGetMail(this, text, file);
   }
}
