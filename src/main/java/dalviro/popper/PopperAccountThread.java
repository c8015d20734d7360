/*
 * Background thread that keeps one PopperAccount going: it retrieves, waits through the account's
 * countdown, and repeats until stopped, then clears the account's thread so the account can be
 * started again.
 */
package dalviro.popper;

class PopperAccountThread extends Thread {
  private PopperAccount account;
  private volatile boolean stop = false;

  PopperAccountThread(PopperAccount account) {
    this.account = account;
  }
  //  ***********************************************************************************
  //  next section executes run method
  //  ***********************************************************************************
  public void run() {
    setPriority(Thread.NORM_PRIORITY);

    // =======================================================================================
    // next section refreshes and waits until stopped
    // =======================================================================================
    account.setText("Starting...");
    // A do-while, so at least one refresh runs even if stop is set before the thread gets going;
    // the flag is only checked after each countdown ends.
    do {
      account.refresh();
      account.cycle(this);
    } while(!stop);
    account.setText("Halted.");
    // Clearing this lets PopperAccount.start create a new thread later.
    account.thread = null;
  }
  //  ***********************************************************************************
  //  next section set stop flag
  //  ***********************************************************************************
  public void setStop(boolean stop) {
    this.stop = stop;
    account.setText("Halting...");
  }
  //  ***********************************************************************************
  //  next section fetch stop status
  //  ***********************************************************************************
  public boolean getStop() {
    return stop;
  }
}
