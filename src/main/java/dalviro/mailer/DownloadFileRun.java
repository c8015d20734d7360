/*
 * Runs download.Start() on a separate thread.
 */
package dalviro.mailer;

class DownloadFileRun extends Thread {
   DownloadFile download;

   DownloadFileRun(DownloadFile download) {
      this.download = download;
   }

   public void run() {
      download.Start();
   }
}
