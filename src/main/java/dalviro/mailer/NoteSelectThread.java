/*
 * Thread that shows a message in the viewer whenever exactly one description is selected. It
 * starts parked in waitState. A caller's awake() releases it, and it then polls the selection
 * every 200 ms until exactly one item is selected, displays that item and parks again. awake and
 * waitState hand off through the unsuspend and awake flags, polling in 100 ms steps. The loop ends
 * once setStop(true) is seen, or on a NullPointerException.
 */
package dalviro.mailer;

/**
 * The following class is the thread that monitors for any
 * single selection of message descriptions and displays
 * the selected message contents to the message viewer window.
 */

class NoteSelectThread extends Thread
{
    private NoteList notelist;
    private volatile boolean stop = false;
    private volatile boolean awake = false;
    private volatile boolean unsuspend = false;

    NoteSelectThread(NoteList notelist)
    {
        this.notelist = notelist;
    }

    public void setStop(boolean stop)
    {
        this.stop = stop;
    }

    private boolean isAwake()
    {
        return awake;
    }

    /**
     * Blocks the calling thread, checking every 100 ms, until run has left waitState and set
     * awake. If awake is still set from the last wait, this returns at once and the unsuspend
     * left set lets the next waitState pass straight through.
     */
    public void awake()
    {
        unsuspend = true;
        while(!isAwake()) {
            AutoRefresh.Sleep(100);
        }
    }

    /**
     * Clears awake before waiting and unsuspend only once it has been seen, so an awake() call
     * made while the thread was busy releases this wait at once.
     */
    private void waitState()
    {
        // Suspend the thread until we are told to
        // check for message selection from user.

        awake = false;
        while (!unsuspend) {
            AutoRefresh.Sleep(100);
        }
        unsuspend = false;

        // We have been told that we can read the selection
        // of messages to display again.

        awake = true;
        // The short pause after signalling awake gives the waiting awake() caller time to see the
        // flag before the selection is read.
        AutoRefresh.Sleep(100);
    }

    public void run()
    {

        int[] sel = null;

        // Normal thread startup is to go to sleep.

        waitState();

        // Loop forever until you are told to stop.

        try {
            do {

                if (!stop) {

                    // Only worry about displaying messages
                    // if the user has made only one selection.
                    // Otherwise it makes no sense to read in
                    // all the data for a message the user
                    // doesn't actually care about.

                    sel = notelist.getSelectedIndexes();
                    // With zero or several items selected, the thread keeps polling instead of
                    // parking. Parking happens only after a single message has been displayed.
                    if (sel != null && sel.length == 1) {

                        // We know there is one message selected
                        // and it should be displayed in the message viewer.

                        notelist.displayMessage();

                        // If the user is telling me to stop, we are outa here.

                        if (!stop) {
                            // After a stop request, the thread skips parking so the do-while
                            // condition can end the loop.
                            waitState();
                        }

                    }
                    else {
                        AutoRefresh.Sleep(200);
                    }
                }

            } while (!stop);
        }

        // If null pointer exception occurs, then
        // just exit (stop) this thread.

        catch (NullPointerException e) { }

    }

}
