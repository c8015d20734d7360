/*
 * Starts the try-out servers on loopback for trying the mail client by hand, and prints their
 * ports, users and passwords. Not part of dalviro.jar. Run: mvn -q test-compile exec:java
 * GreenMail (SMTP, POP3, IMAP) with one user; the stand-ins NntpServer and XtndPopServer store
 * what they receive under target/tryout/.
 */
package servers;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;
import java.io.File;

public class TryOutServers {
    public static void main(String[] args) throws Exception {
        String host = "127.0.0.1", user = "joe", password = "secret", mail = "joe@example.com";
        GreenMail greenMail = new GreenMail(ServerSetup.dynamicPort(new ServerSetup[] {
            new ServerSetup(0, host, ServerSetup.PROTOCOL_SMTP),
            new ServerSetup(0, host, ServerSetup.PROTOCOL_POP3),
            new ServerSetup(0, host, ServerSetup.PROTOCOL_IMAP)}));
        greenMail.start();
        // a preview session idles between its keep-alive STATs (60 s): longer than GreenMail's 30 s
        greenMail.getPop3().setClientSocketTimeout(300000);
        greenMail.getImap().setClientSocketTimeout(300000);
        greenMail.setUser(mail, user, password);
        File spool = new File("target/tryout");
        NntpServer news = new NntpServer(new File(spool, "news"));
        XtndPopServer xtnd = new XtndPopServer(new File(spool, "xtnd"), user, password);

        System.out.println("Try-out servers on 127.0.0.1 (Ctrl-C stops them):");
        System.out.println("  GreenMail SMTP   port " + greenMail.getSmtp().getPort() + "  (takes mail for any address; " + mail + " lands in the mailbox below)");
        System.out.println("  GreenMail POP3   port " + greenMail.getPop3().getPort() + "  user " + user + "  password " + password);
        System.out.println("  GreenMail IMAP   port " + greenMail.getImap().getPort() + "  user " + user + "  password " + password);
        System.out.println("  NNTP stand-in    port " + news.getPort() + "  (no login; articles stored in " + news.getFolder().getAbsolutePath() + ")");
        System.out.println("  POP3 XTND XMIT   port " + xtnd.getPort() + "  user " + user + "  password " + password + "  (messages stored in " + xtnd.getFolder().getAbsolutePath() + ")");
        System.out.println(LdapServer.start());
        DownloadServers.start(null);
        Thread.currentThread().join();
    }
}
