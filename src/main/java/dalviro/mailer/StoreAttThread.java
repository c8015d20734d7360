/*
 * Runs StoreAttachments.process at minimum priority on its own thread, and stop is the flag that
 * process polls. A false result re-enables the dialog. Clearing parent.thread afterwards lets the
 * next close dispose the dialog.
 */
package dalviro.mailer;

/*!
	The StoreAttThread class tracks the thread behind the StoreAttachments class object (process one or more attachments).
*/
class StoreAttThread extends Thread
{
	private StoreAttachments		parent;
	public boolean					stop=false;

    StoreAttThread(StoreAttachments parent)
    {
		this.parent=parent;
   	}

	public void setStop(boolean stop)
	{
		this.stop=stop;
	}
	
    public void run()
    {
		setPriority(Thread.MIN_PRIORITY);
		if(!parent.process())
		{
			if(stop) parent.text.setText("Process was halted.");
			parent.enableDialog(true);
		}
		parent.thread=null;
	}
}
