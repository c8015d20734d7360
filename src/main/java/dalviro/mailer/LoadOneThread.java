/*
 * Loads the current import record on a separate thread while the parent is disabled. On success it
 * clears the parent's oneThread and then advances with jumpOneRecord(true); on failure it only
 * clears oneThread. The parent is re-enabled in both cases.
 */
package dalviro.mailer;

/**
class LoadOneThread is a subclassed thread class to load
a selected entry from a file containing addresses
**/
class LoadOneThread extends Thread
{
  // all the parent components
  private ImportAddressBook parent;
  private volatile boolean stop = false;

  // create a new thread for the loading
  LoadOneThread(ImportAddressBook parent)
  {
    this.parent = parent;
  }

  public void run()
  {
    setPriority(5);
    parent.setEnabled(false);

    // Passes itself to loadOneRecord, and the stop flag can be read through getStop.
    if(parent.loadOneRecord(this))
    {
      parent.oneThread = null;
      parent.jumpOneRecord(true);
    }
    else
      parent.oneThread = null;

    parent.setEnabled(true);
  }

  // set the stop flag
  public void setStop(boolean val) { stop = val; }

  // get the stop flag
  public boolean getStop() { return(stop); }
}
