/*
 * Thread running the AutoRefresh loop at normal priority.
 */
package dalviro.mailer;

class AutoRefreshLoad extends Thread {

  AutoRefresh autorefresh;

  AutoRefreshLoad(AutoRefresh autorefresh) {
    this.autorefresh = autorefresh;
  }

  public void run() {
    setPriority(Thread.NORM_PRIORITY);
    autorefresh.cycle();
  }

}
