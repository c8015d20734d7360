/*
 * Requests focus for the parent's ppoInbox again and again, with AutoRefresh.Sleep(200L) between
 * tries, until setStop is called.
 */
package dalviro.mailer;

class FocusAThread extends Thread
{
	private SettingsAdvanced parent;
	private volatile boolean stop = false;

	FocusAThread(SettingsAdvanced parent){
		this.parent = parent;
	}

	public void run(){
		while (!stop)
		{
			parent.ppoInbox.requestFocus();
			AutoRefresh.Sleep(200L);
		}
	}
	
	public void setStop(){
		stop = true;
	}
}
