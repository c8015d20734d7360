/*
 * Background thread that runs NoteWinText.loadNote once at reduced priority. getStop exposes the
 * stop flag, and setStop also signals any PopFileProcedure registered through setPopFileProcedure.
 */
package dalviro.mailer;

import java.awt.Label;

class NoteWinLoad extends Thread {
	protected NoteWinText notewin;
	protected Label text=null;
	protected boolean stop=false;
	protected PopFileProcedure pop=null;

	NoteWinLoad(NoteWinText notewin,Label text) {
		this.notewin=notewin;
		this.text=text;
	}

	public void setPopFileProcedure(PopFileProcedure pop) {
		this.pop=pop;
	}

	public void setText(String msg) {
		if (text!=null) {text.setText(msg);}
	}

	public void run() {
		// Priority 3 is below the normal priority of 5 on Java's scale of 1 to 10.
		setPriority(3);
		notewin.loadNote(this);
	}

	public void setStop(boolean val) {
		stop=val;
		if (pop!=null) {pop.setStop(val);}
	}

	public boolean getStop() {return(stop);}
}
