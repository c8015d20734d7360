/*
 * Calls a DownloadFile's getString on its own thread and keeps the result. getText returns null
 * until run has finished.
 */
package dalviro.mailer;

class WaitStringThread extends Thread
{
  DownloadFile download;
  String text;

  WaitStringThread ( DownloadFile download )
  {
    this.download = download;
    text = null;
  }
  
  //  Returns the downloaded text, or null until the download has finished.
  public String getText()
  { 
    return text;
  }

  //  Fetch the string from the download in its own thread.
  public void run()
  {
    setPriority ( Thread.NORM_PRIORITY );
    
    text = download.getString();
  }
}
