/*
 * Runs search.connect() on its own thread, then sets search.thread to null once connect returns.
 */
package dalviro.mailer;

class ConnectLDAPThread extends Thread {
   JstreetLdap search = null;

   ConnectLDAPThread(JstreetLdap search) {
      this.search = search;
   }

   public void run() {
      search.connect();
      search.thread = null;
   }
}
