/*
 * Runs a JstreetLdapSearch's performSearch on a separate thread, then clears that search's thread
 * reference once the search returns.
 */
package dalviro.mailer;

/**
class LDAPSearchThread is a subclassed thread class to run simple LDAP searches.
**/
class LDAPSearchThread extends Thread
{
  // all the parent components
  JstreetLdapSearch search = null;

  // create a new thread for the searching
  LDAPSearchThread(JstreetLdapSearch search)
  {
    this.search = search;
  }

  public void run()
  {
    search.performSearch();
    search.thread = null;
  }
}
