/*
 * Thread that runs PreviewMail.downloadTheMessage so the download does not block the thread that
 * starts it.
 */
package dalviro.mailer;

class MessageDownloadThread extends Thread
{
  private PreviewMail preview;

/**************************************************************************/
/* MessageDownloadThread                                                  */
/**************************************************************************/
  MessageDownloadThread(PreviewMail caller)
  {
    preview = caller;
  }

/**************************************************************************/
/* run                                                                    */
/**************************************************************************/
  public void run()
  {
    // A Java Thread can be started only once, so each download needs a new instance.
    preview.downloadTheMessage();
  }
}
