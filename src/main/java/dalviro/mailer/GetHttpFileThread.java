/*
 * Runs DownloadFile.downloadHttpFile on a separate normal-priority thread, passing this thread as
 * its argument.
 */
package dalviro.mailer;

/*
   The temporary thread used by the Dialog that downloads an HTTP file
*/

class GetHttpFileThread extends Thread
{
   DownloadFile download;
   boolean go = true;

      GetHttpFileThread(DownloadFile download)
      {
      this.download = download;
      }

   public void run()
      {
      setPriority(Thread.NORM_PRIORITY);
      download.downloadHttpFile(this);
      }

}
