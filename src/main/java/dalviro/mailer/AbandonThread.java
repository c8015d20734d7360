/*
 * Abandons an LDAP search on its own thread. It takes the pending results from the search object
 * and clears that field first, so the search no longer looks active. It then asks the connection
 * to abandon them and shows any LDAP error in a message box.
 */
package dalviro.mailer;

import netscape.ldap.LDAPException;
import netscape.ldap.LDAPSearchResults;

/** The AbandonThread class abandons an LDAP search operation. */
class AbandonThread extends Thread {

	/** Contains a reference to the current search object. */
	JstreetLdapSearch search = null;

	/** Constructor for class AbandonThread.
	 * @param search The search object being abandoned. */
	AbandonThread(JstreetLdapSearch search) {
		this.search = search;
	}

	/** run is called execute a search abandon. */
	public void run() {
		try {
			LDAPSearchResults sea = search.search;
			search.search = null;
			search.ldap.abandon(sea);
		}
		catch (LDAPException e) {
			new MsgBox(search, e.toString());
		}
	}

}
