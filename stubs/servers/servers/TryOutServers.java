/*
 * Starts the try-out servers on loopback for trying the mail client by hand, and prints their
 * ports, users and passwords. Not part of dalviro.jar. Run: mvn -q test-compile exec:java
 */
package servers;

public class TryOutServers {
    public static void main(String[] args) throws Exception {
        System.out.println("Try-out servers on 127.0.0.1 (Ctrl-C stops them):");
        System.out.println(LdapServer.start());
        DownloadServers.start(null);
        Thread.currentThread().join();
    }
}
