/*
 * Thread whose only job is to run MaintainPop.runMaintain, which blocks until its stop flag is
 * set.
 */
package dalviro.mailer;

class MaintainThread extends Thread
{
  MaintainPop maintainPop;

/**************************************************************************/
/* MaintainThread                                                         */
/**************************************************************************/
  MaintainThread(MaintainPop maintainPop)
  {
    this.maintainPop = maintainPop;
  }

/**************************************************************************/
/* run                                                                    */
/**************************************************************************/
  public void run()
  {
    setPriority(Thread.NORM_PRIORITY);
    // This call returns, and the thread ends, only after setStop(true).
    maintainPop.runMaintain();
  }
}
