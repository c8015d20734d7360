/*
 * Requests focus for the parent's popServer again and again, with AutoRefresh.Sleep(200L) between
 * tries, until setStop is called.
 */
package dalviro.mailer;

class FocusThread extends Thread
{
	private SettingsGeneral parent;
	private volatile boolean stop = false;

	FocusThread(SettingsGeneral parent){
		this.parent = parent;
	}

	public void run(){
		while (!stop)
		{
			parent.popServer.requestFocus();
			AutoRefresh.Sleep(200L);
		}
	}
	
	public void setStop(){
		stop = true;
	}
}
