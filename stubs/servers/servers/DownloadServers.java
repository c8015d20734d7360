/*
 * HTTP and FTP servers on loopback for Tools > Download an internet file: the JDK's
 * com.sun.net.httpserver and Apache FtpServer (user "anonymous", any password), both serving
 * the files of one folder. Not part of dalviro.jar.
 */
package servers;

import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Collections;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.UserManager;
import org.apache.ftpserver.impl.DefaultFtpServer;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;

public class DownloadServers {
    /**
     * Serves dir (null: a new temporary folder holding sample.bin, all 256 byte values) on free
     * loopback ports; returns {http port, ftp port}.
     */
    public static int[] start(File dir) throws Exception {
        if (dir == null) {
            dir = Files.createTempDirectory("download").toFile();
            byte[] b = new byte[1024];
            for (int i = 0; i < b.length; i++)
                b[i] = (byte) i;
            Files.write(new File(dir, "sample.bin").toPath(), b);
        }
        final File root = dir;
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", ex -> {
            File f = new File(root, ex.getRequestURI().getPath());
            byte[] body = f.isFile() ? Files.readAllBytes(f.toPath()) : new byte[0];
            ex.getResponseHeaders().set("Content-Type", f.getName().matches(".*\\.html?")
                ? "text/html" : "application/octet-stream");
            ex.sendResponseHeaders(f.isFile() ? 200 : 404, body.length > 0 ? body.length : -1);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        });
        http.start();

        FtpServerFactory ftp = new FtpServerFactory();
        ListenerFactory listener = new ListenerFactory();
        listener.setServerAddress("127.0.0.1");
        listener.setPort(0);
        ftp.addListener("default", listener.createListener());
        UserManager users = new PropertiesUserManagerFactory().createUserManager();
        BaseUser anonymous = new BaseUser();
        anonymous.setName("anonymous");
        anonymous.setHomeDirectory(root.getAbsolutePath());
        anonymous.setAuthorities(Collections.emptyList());
        users.save(anonymous);
        ftp.setUserManager(users);
        DefaultFtpServer server = (DefaultFtpServer) ftp.createServer();
        server.start();

        int[] ports = {http.getAddress().getPort(), server.getListener("default").getPort()};
        System.out.println("HTTP 127.0.0.1:" + ports[0] + ", FTP 127.0.0.1:" + ports[1]
            + " (user anonymous), serving " + root);
        return ports;
    }
}
