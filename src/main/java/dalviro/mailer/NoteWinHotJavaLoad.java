/*
 * Background thread that runs NoteWinHotJava.loadNote for one request. The viewer polls getStop
 * between steps, and setStop also passes the flag to the registered PopFileProcedure so a file
 * read can stop.
 */
package dalviro.mailer;

import java.awt.Label;

class NoteWinHotJavaLoad extends Thread {
	protected NoteWinHotJava notewin;
	protected Label text=null;
	protected volatile boolean stop=false;
	protected PopFileProcedure pop=null;

	NoteWinHotJavaLoad(NoteWinHotJava notewin,Label text) {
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
		// Priorities run from 1 to 10 with 5 as normal, so loading runs below normal priority.
		setPriority(3);
		notewin.loadNote(this);
	}
	
	public void setStop(boolean val) {
		stop=val;
		if (pop!=null) {pop.setStop(val);}
	}

	public boolean getStop() {return(stop);}
}
