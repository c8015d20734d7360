/*
 * Loads every record of an import file on a separate thread. It loads the current record, then
 * advances with jumpOneRecord(false) until that fails or the stop flag is set. Afterward it
 * selects the first book row, clears the parent's allThread, re-enables the parent, and closes it
 * unless stopped.
 */
package dalviro.mailer;

/**
class LoadAllThread is a subclassed thread class to load all
the entries in a file containing addresses.
**/
class LoadAllThread extends LoadOneThread
{
  // all the parent components
  private ImportAddressBook parent;

  // create a new thread for the loading
  LoadAllThread(ImportAddressBook parent)
  {
    super(parent);
    this.parent = parent;
  }

  public void run()
  {
    setPriority(5);
    parent.setEnabled(false);
    boolean quit = false;

    while(!quit && !getStop())
    {
      parent.loadOneRecord(this);

      // once stopped, close() has released the file: it is not read (or reopened) again
      if(getStop() || !parent.jumpOneRecord(false))
	quit = true;
    }

    // select the top of the list
    parent.addrbook.select(0);
    parent.allThread = null;
    parent.setEnabled(true);

    if(!getStop())
      parent.close();
  }
}
