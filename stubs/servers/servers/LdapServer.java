/*
 * A directory server on loopback for trying out and testing the LDAP search: UnboundID's in-memory
 * directory (com.unboundid:unboundid-ldapsdk) under c=US with the organization o=Example, its
 * units ou=People and ou=Sales, and a few people. Anonymous binds and one bind DN are accepted;
 * like current servers it refuses LDAPv2 binds. Not part of dalviro.jar.
 */
package servers;

import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryRequestHandler;
import com.unboundid.ldap.listener.LDAPListener;
import com.unboundid.ldap.listener.LDAPListenerClientConnection;
import com.unboundid.ldap.listener.LDAPListenerConfig;
import com.unboundid.ldap.listener.LDAPListenerRequestHandler;
import com.unboundid.ldap.protocol.*;
import com.unboundid.ldap.sdk.Control;
import com.unboundid.ldap.sdk.Entry;
import com.unboundid.ldap.sdk.LDAPException;
import com.unboundid.ldap.sdk.LDAPResult;
import com.unboundid.ldap.sdk.ResultCode;
import java.net.InetAddress;
import java.util.List;

/**
 * start fills an InMemoryRequestHandler and serves it through an LDAPListener whose handler is an
 * LdapServer. For each connection, newInstance wraps that handler's per-connection instance in a
 * new LdapServer, which passes every request on except binds below LDAP version 3. Those binds get
 * a PROTOCOL_ERROR response instead.
 */
public class LdapServer extends LDAPListenerRequestHandler {
    public static final String BIND_DN = "cn=admin,c=US";
    public static final String PASSWORD = "secret";

    /** The directory last started (tests read its port from it and shut it down). */
    public static LDAPListener directory;

    /** Starts the directory on a free loopback port and describes it in one line. */
    public static String start() throws Exception {
        InMemoryDirectoryServerConfig config = new InMemoryDirectoryServerConfig("c=US");
        config.addAdditionalBindCredentials(BIND_DN, PASSWORD);
        InMemoryRequestHandler data = new InMemoryRequestHandler(config);
        // The entries are added parents first, because the in-memory handler rejects an entry
        // whose parent entry is not yet present.
        data.addEntry(new Entry("dn: c=US", "objectClass: country", "c: US"), false);
        data.addEntry(new Entry("dn: o=Example,c=US", "objectClass: organization", "o: Example"), false);
        for (String ou : new String[] {"People", "Sales"})
            data.addEntry(new Entry("dn: ou=" + ou + ",o=Example,c=US", "objectClass: organizationalUnit",
                "ou: " + ou), false);
        person(data, "People", "Ann", "Lee", "+1 555 0101");
        person(data, "People", "Bob", "Stone", "+1 555 0102");
        person(data, "People", "Carla", "Lee", "+1 555 0103");
        person(data, "Sales", "Dave", "Moss", "+1 555 0104");
        person(data, "Sales", "Eve", "Park", "+1 555 0105");
        LDAPListenerConfig listen = new LDAPListenerConfig(0, new LdapServer(data));
        listen.setListenAddress(InetAddress.getLoopbackAddress());
        LDAPListener ds = new LDAPListener(listen);
        ds.startListening();
        directory = ds;
        return "LDAP  127.0.0.1:" + ds.getListenPort() + "  base ou=People|Sales,o=Example,c=US, 5 people"
            + " (Ann Lee, Bob Stone, Carla Lee, Dave Moss, Eve Park); anonymous, or userid "
            + BIND_DN + " password " + PASSWORD;
    }

    private static void person(InMemoryRequestHandler data, String ou, String first, String last,
            String phone) throws Exception {
        String cn = first + " " + last;
        data.addEntry(new Entry("dn: cn=" + cn + ",ou=" + ou + ",o=Example,c=US", "objectClass: inetOrgPerson",
            "cn: " + cn, "givenName: " + first, "sn: " + last, "ou: " + ou, "o: Example",
            "mail: " + first.toLowerCase() + "." + last.toLowerCase() + "@example.com",
            "telephoneNumber: " + phone), false);
    }

    // The in-memory handler does the work; this front only refuses binds below version 3.
    private final LDAPListenerRequestHandler h;

    private LdapServer(LDAPListenerRequestHandler h) { this.h = h; }

    public LDAPListenerRequestHandler newInstance(LDAPListenerClientConnection c) throws LDAPException {
        return new LdapServer(h.newInstance(c));
    }

    public LDAPMessage processBindRequest(int id, BindRequestProtocolOp r, List<Control> c) {
        if (r.getVersion() < 3)
            return new LDAPMessage(id, new BindResponseProtocolOp(new LDAPResult(id,
                ResultCode.PROTOCOL_ERROR, "requested protocol version not allowed", null, (String[]) null, null)));
        return h.processBindRequest(id, r, c);
    }

    public LDAPMessage processAddRequest(int id, AddRequestProtocolOp r, List<Control> c) { return h.processAddRequest(id, r, c); }
    public LDAPMessage processCompareRequest(int id, CompareRequestProtocolOp r, List<Control> c) { return h.processCompareRequest(id, r, c); }
    public LDAPMessage processDeleteRequest(int id, DeleteRequestProtocolOp r, List<Control> c) { return h.processDeleteRequest(id, r, c); }
    public LDAPMessage processExtendedRequest(int id, ExtendedRequestProtocolOp r, List<Control> c) { return h.processExtendedRequest(id, r, c); }
    public LDAPMessage processModifyRequest(int id, ModifyRequestProtocolOp r, List<Control> c) { return h.processModifyRequest(id, r, c); }
    public LDAPMessage processModifyDNRequest(int id, ModifyDNRequestProtocolOp r, List<Control> c) { return h.processModifyDNRequest(id, r, c); }
    public LDAPMessage processSearchRequest(int id, SearchRequestProtocolOp r, List<Control> c) { return h.processSearchRequest(id, r, c); }
    public void processAbandonRequest(int id, AbandonRequestProtocolOp r, List<Control> c) { h.processAbandonRequest(id, r, c); }
}
