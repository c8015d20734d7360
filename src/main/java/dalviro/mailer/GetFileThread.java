/*
 * Runs a DownloadFile transfer on its own normal-priority thread: setSocket must be called before
 * start, and run then passes this thread and that socket to download.getFile.
 */
package dalviro.mailer;

import java.net.Socket;

/** 
    The temporary thread used by the Dialog created to download a file.
 */
class GetFileThread extends Thread
{
    public boolean go = true;
    private DownloadFile download;
    private Socket ds;

    GetFileThread(DownloadFile download)
    {
	this.download = download;
    }
   
    public void setSocket(Socket ds)
    {
	this.ds = ds;
    }
    
    public void run()
    {
	setPriority(Thread.NORM_PRIORITY);
	download.getFile(this, ds);
    }
}
