/*
 * Worker thread that fills the NoteList description window. run calls NoteList.loadNotes and
 * passes itself in, so the loader can poll getStop and end early after stopLoading. When it
 * finishes, it reports halted or done on the list's status label and clears the list's
 * notelistload reference.
 */
package dalviro.mailer;

/**
 * This class is the worker thread that loads the message
 * descriptions to the display window.
 */

class NoteListLoad extends Thread
{
    private NoteList notelist;
    private volatile boolean stop = false; 

    /**
     * The only constructor for this class.
     */

    NoteListLoad(NoteList notelist)
    {
        this.notelist = notelist;
    }

    /**
     * Method which contains the running logic of the thread.
     */

    public void run()
    {
        setPriority(Thread.NORM_PRIORITY);
        notelist.textLabel.setText("Loading messages...");
        // Runs on this thread. Stopping works only because loadNotes checks getStop on the
        // instance passed here.
        notelist.loadNotes(this);
        if (stop) {
            notelist.textLabel.setText("Loading was halted.");
        }
        else {
            notelist.textLabel.setText("");
        }
        // Clearing the list's reference marks that no load is running.
        notelist.notelistload = null;
    }

    /**
     * Set the stop flag instructing the load to stop.
     */

    public void stopLoading()
    {
        stop = true;
    }

    /**
     * Retrieve the stop condition of the load process.
     */

    public boolean getStop()
    {
        return stop;
    }

}
