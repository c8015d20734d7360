/*
 * Runs downloadTheMessage of the given preview window on its own thread, so the caller is not
 * blocked while it runs.
 */
package dalviro.mailer;

class ImapDownloadThread extends Thread
{
	private PreviewImapMail preview;
	
	//+++ Construct an ImapDownloadThread for the given preview window
	ImapDownloadThread(PreviewImapMail preview)
	{
		this.preview = preview;
	}
	
	//+++ Download the message in the preview window
	public void run()
	{
    preview.downloadTheMessage();
  }
}
