/*
 * Background thread that runs NoteWinBrowser.loadNote for one load request. The viewer polls
 * getStop between steps, and setStop passes the flag on to the registered PopFileProcedure so a
 * file read can stop as well.
 */
package dalviro.mailer;

import java.awt.Label;

class NoteWinBrowserLoad extends Thread {
	protected NoteWinBrowser notewin;
	protected Label text=null;
	protected volatile boolean stop=false;
	protected PopFileProcedure pop=null;

	NoteWinBrowserLoad(NoteWinBrowser notewin,Label text) {
		this.notewin=notewin;
		this.text=text;
	}

	public void setText(String msg) {
		if (text!=null) {text.setText(msg);}
	}

	public void setPopFileProcedure(PopFileProcedure pop) {
		this.pop=pop;
	}

	public void run() {
		// Priorities run from 1 to 10 with 5 as normal, so the load runs below normal priority.
		setPriority(3);
		notewin.loadNote(this);
	}
	
	public void setStop(boolean val) {
		stop=val;
		if (pop!=null) {pop.setStop(val);}
	}

	public boolean getStop() {return(stop);}
}
