/*
 * Thread group whose threads are capped at priority 6, one above normal.
 */
package ice.htmlbrowser;

class BrowserAppletThreadGroup extends ThreadGroup
{
  BrowserAppletThreadGroup (String name)
  {
    super (name);
    setMaxPriority (Thread.NORM_PRIORITY + 1);  // slightly above main priority
  }
}
