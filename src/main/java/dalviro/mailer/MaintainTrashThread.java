/*
 * Worker that runs MaintainTrash.cleanup at the lowest priority, then clears the dialog's thread
 * reference and closes the dialog.
 */
package dalviro.mailer;

class MaintainTrashThread extends Thread
{
  private MaintainTrash mlog;

/**************************************************************************/
/* MaintainTrashThread                                                    */
/**************************************************************************/
  MaintainTrashThread(MaintainTrash mlog)
  {
    this.mlog = mlog;
  }

/**************************************************************************/
/* run                                                                    */
/**************************************************************************/
  public void run()
  {
    setPriority(Thread.MIN_PRIORITY);
    mlog.cleanup();
	// Cleared before close, so a Cancel arriving after this point no longer calls stop on this
	// finished thread.
	mlog.mthread=null;
	mlog.close();
  }
}
