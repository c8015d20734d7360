/*
 * Runs a background loop that calls pop.runStat about once a minute while enabled. The constructor
 * starts the loop on a MaintainThread. enable switches the periodic call on or off without ending
 * the thread, and setStop(true) ends the loop within about a second.
 */
package dalviro.mailer;

public class MaintainPop
{
  private Pop3 pop;
  private volatile boolean active=false;
  private volatile boolean stop=false;

/**************************************************************************/
/* MaintainPop                                                            */
/**************************************************************************/
  MaintainPop (Pop3 pop)
  {
    this.pop = pop;
    // The thread starts at construction, so the loop is running at once but stays idle until
    // enable(true).
    MaintainThread thr = new MaintainThread(this);
    thr.start();
  }

/**************************************************************************/
/* enable                                                                 */
/**************************************************************************/
  public void enable(boolean flag)
  {
    active = flag;
  }

/**************************************************************************/
/* setStop                                                                */
/**************************************************************************/
  public void setStop(boolean flag)
  {
    stop = flag;
  }

/**************************************************************************/
/* runMaintain                                                            */
/**************************************************************************/
  public void runMaintain()
  {
    int cnt=0;

    while (!stop)
    {
      // Sixty one-second sleeps instead of one long sleep, so that setStop is noticed within a
      // second.
      for (cnt=0; !stop && cnt<60; cnt++)
        AutoRefresh.Sleep(1000L);

      // stop is checked again so that a stop during the wait skips the final runStat.
      if (!stop && active)
        pop.runStat();
    }
  }
}
