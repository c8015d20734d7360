/*
 * Background thread that runs NoteWinVText.loadNote once at reduced priority. It holds a stop flag
 * for polling, and setStop passes that flag on to any PopFileProcedure registered during the load.
 */
package dalviro.mailer;

import java.awt.Label;

class NoteWinLoadVText extends Thread {
	private NoteWinVText notewin;
	private Label text=null;
	private volatile boolean stop=false;
	private PopFileProcedure pop=null;

	NoteWinLoadVText(NoteWinVText notewin,Label text) {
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
		// Priority 3 is below normal, which is 5 on Java's scale of 1 to 10.
		setPriority(3);
		notewin.loadNote(this);
	}
	
	public void setStop(boolean val) {
		stop=val;
		if (pop!=null) {pop.setStop(val);}
	}

	public boolean getStop() {return(stop);}
}
