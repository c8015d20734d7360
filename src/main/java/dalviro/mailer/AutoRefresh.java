/*
 * Reads the auto-retrieve settings from the profile and, when enabled, runs a background loop that
 * fetches new messages every set number of minutes. load starts at most one AutoRefreshLoad
 * thread. cycle runs on that thread until stop clears active, the minutes drop below one, or
 * getPopper returns non-null.
 */
package dalviro.mailer;

public class AutoRefresh {

  private jstreet parent;
  private volatile boolean active;
  private volatile int time;
  private AutoRefreshLoad autorefreshload;

  AutoRefresh(jstreet parent) {
    this.parent = parent;
    active = false;
  }

  public synchronized void load() {
    // establish autorefresh parameters
    boolean check = Boolean.valueOf(parent.getProfile().ReadString(SettingsGeneral.SAVEGENERAL, SettingsGeneral.RETRAUTO, "false")).booleanValue();
    if (check)
      time = Integer.valueOf(parent.getProfile().ReadString(SettingsGeneral.SAVEGENERAL, SettingsGeneral.AUTOMINUTES, "0")).intValue();
    if (parent.getPopper() == null && check && time > 0) {
      active = true;
      if (autorefreshload == null) {
        autorefreshload = new AutoRefreshLoad(this);
        autorefreshload.start();
      }
    } else
      active = false;
  }

  public void cycle() {
    do {
    while (parent.getPopper() == null && active && time > 0) {
      // Sleeps in one-second steps, so a stop or settings change ends the wait within about a
      // second instead of after the full interval.
      for (int i=0; i<time*60; i++) {
        Sleep(1000);
        if (!active || time < 1 ||  parent.getPopper() != null)
          break;
      }
      while (!parent.ready())
        Sleep(500);
      if (active && time > 0 &&  parent.getPopper() == null)
        parent.getNewMessages();
    }
    } while (!release());
  }

  private synchronized boolean release() {
    if (parent.getPopper() == null && active && time > 0)
      return false;
    autorefreshload = null;
    return true;
  }

  public static void Sleep(long time) {
    try {
      Thread.sleep(time);
    } catch (InterruptedException e) {
      System.out.println("Sleeping interrupted...");
    }
  }

  public void stop() {
    active = false;
  }

}
