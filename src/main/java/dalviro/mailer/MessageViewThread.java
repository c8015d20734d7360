/*
 * Thread that calls PreviewMail.viewTheMessage with two flags: peek from the constructor (false by
 * default) and format from setFormat.
 */
package dalviro.mailer;

class MessageViewThread extends Thread
{
  private PreviewMail preview;
  private boolean     peek = false;
  private boolean     format = false;

/**************************************************************************/
/* MessageViewThread                                                      */
/**************************************************************************/
  MessageViewThread(PreviewMail caller)
  {
    preview = caller;
	peek = false;
  }

  /**
   * gettingRef becomes the peek flag passed to viewTheMessage.
   */
  MessageViewThread(PreviewMail caller, boolean gettingRef)
  {
    preview = caller;
	peek = gettingRef;
  }

  /**
   * Must be called before start, since run reads format only once.
   */
  public void setFormat(boolean flag)
  {
      format = flag;
  }

/**************************************************************************/
/* run                                                                    */
/**************************************************************************/
  public void run()
  {
    preview.viewTheMessage(peek, format);
  }
}
