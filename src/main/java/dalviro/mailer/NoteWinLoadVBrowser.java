/*
 * Background thread that runs NoteWinVBrowser.loadNote once at reduced priority. It keeps a stop
 * flag for the viewer to poll, and setStop passes it on to any registered PopFileProcedure.
 */
package dalviro.mailer;

import java.awt.Label;

class NoteWinLoadVBrowser extends Thread {
	private NoteWinVBrowser notewin;
	private Label text=null;
	private volatile boolean stop=false;
	private PopFileProcedure pop=null;

	NoteWinLoadVBrowser(NoteWinVBrowser notewin,Label text) {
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
		setPriority(3);
		// A NullPointerException from loadNote ends the thread without output; other exceptions
		// propagate as usual.
		try {notewin.loadNote(this);}
		catch (NullPointerException ignore) {};
	}
	
	public void setStop(boolean val) {
		stop=val;
		if (pop!=null) {pop.setStop(val);}
	}

	public boolean getStop() {return(stop);}
}
