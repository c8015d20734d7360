package dalviro.mailer;

import static dalviro.mailer.WindowsTestSupport.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Checkbox;
import java.awt.TextField;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import servers.DownloadServers;

/** Tools > Download an internet file from loopback servers, and the three browser kinds. */
class DownloadBrowserTest {
    @TempDir static Path served;
    static int[] ports;
    static byte[] binary = new byte[3000];
    @TempDir Path sys;

    @BeforeAll
    static void servers() throws Exception {
        for (int i = 0; i < binary.length; i++)
            binary[i] = (byte) (i * 7);
        Files.write(served.resolve("data.bin"), binary);
        Files.writeString(served.resolve("page.htm"),
            "<html><head><title>Loop page</title></head><body>Hello</body></html>");
        ports = DownloadServers.start(served.toFile());
    }

    @AfterEach
    void close() {
        dispose();
    }

    /** Opens the download dialog from the Tools menu and fills it in as a user would. */
    private InternetDownload open(jstreet c, int port, String file, String local, String user)
            throws Exception {
        menu(c, "IDM_TOOL_DOWNLOAD");
        InternetDownload d = (InternetDownload) window("InternetDownload", "OK");
        ((TextField) get(d, "serverField")).setText("127.0.0.1:" + port);
        ((TextField) get(d, "hostfileField")).setText(file);
        ((TextField) get(d, "localfileField")).setText(local);
        ((TextField) get(d, "useridField")).setText(user);
        return d;
    }

    private static void ok(InternetDownload d) throws Exception {
        d.actionPerformed(new ActionEvent(get(d, "okButton"), ActionEvent.ACTION_PERFORMED, ""));
    }

    @Test
    void downloadsByHttpAndFtpByteForByte() throws Exception {
        jstreet c = start(sys);
        Path http = sys.resolve("http.bin"), ftp = sys.resolve("ftp.bin");
        ok(open(c, ports[0], "http:/data.bin", http.toString(), ""));
        waitFor(() -> Files.exists(http) && Arrays.equals(binary, Files.readAllBytes(http)));
        ok(open(c, ports[1], "ftp:/data.bin", ftp.toString(), "anonymous"));
        waitFor(() -> Files.exists(ftp) && Arrays.equals(binary, Files.readAllBytes(ftp)));
    }

    @Test
    void ftpWithoutUseridIsRefusedAndStartsNothing() throws Throwable {
        jstreet c = start(sys);
        Path local = sys.resolve("none.bin");
        InternetDownload d = open(c, ports[1], "ftp:/data.bin", local.toString(), "");
        Answer a = new Answer(() -> WindowsTestSupport.ok());   // "Please enter an FTP userid."
        ok(d);
        a.done();
        assertTrue(((Checkbox) get(d, "checkFtp")).getState());
        assertNull(get(d, "download"));
        assertFalse(Files.exists(local));
    }

    @Test
    void httpErrorIsReported() throws Throwable {
        jstreet c = start(sys);
        Answer a = new Answer(() -> {
            Window m = window("Dialog", "OK");
            assertTrue(find(m, java.awt.TextArea.class, null).getText().contains("HTTP error(404)"));
            click(m, "OK");
        });
        ok(open(c, ports[0], "http:/missing.bin", sys.resolve("m.bin").toString(), ""));
        a.done();
    }

    @Test
    void aRedirectIsFollowedAndOneToHttpsIsReported() throws Throwable {
        com.sun.net.httpserver.HttpServer moved = com.sun.net.httpserver.HttpServer.create(
            new java.net.InetSocketAddress("127.0.0.1", 0), 0);
        moved.createContext("/", ex -> {
            boolean away = ex.getRequestURI().getPath().equals("/away");
            ex.getResponseHeaders().set("Location", (away ? "https://127.0.0.1" : "http://127.0.0.1:" + ports[0]) + "/data.bin");
            ex.sendResponseHeaders(away ? 301 : 302, -1);
            ex.close();
        });
        moved.start();
        try {
            jstreet c = start(sys);
            Path local = sys.resolve("moved.bin");
            ok(open(c, moved.getAddress().getPort(), "http:/moved", local.toString(), ""));
            waitFor(() -> Files.exists(local) && Arrays.equals(binary, Files.readAllBytes(local)));
            Answer a = new Answer(() -> {
                Window m = window("Dialog", "OK");
                assertTrue(find(m, java.awt.TextArea.class, null).getText().contains("HTTP error(301)"));
                click(m, "OK");
            });
            ok(open(c, moved.getAddress().getPort(), "http:/away", sys.resolve("a.bin").toString(), ""));
            a.done();
        } finally {
            moved.stop(0);
        }
    }

    private void browserType(jstreet c, String type, String one) {
        c.getProfile().WriteString(SettingsAdvanced.SAVEADVANCED, SettingsAdvanced.BROWSER_TYPE, type);
        c.getProfile().WriteString(SettingsAdvanced.SAVEADVANCED, SettingsAdvanced.BROWSER_ONE, one);
    }

    @Test
    void urlsOpenInTheIceAndHotJavaFramesAndAnExternalProgram() throws Exception {
        jstreet c = start(sys);
        String url = "http://127.0.0.1:" + ports[0] + "/page.htm";
        browserType(c, "0", "");
        c.runBrowser(url, false);
        Window iceFrame = window("BrowserIceFrame", null);
        Object iceBrowser = get(iceFrame, "browser");
        waitFor(() -> url.equals(((ice.htmlbrowser.Browser) iceBrowser).getCurrentLocation()));

        browserType(c, "1", "");
        c.runBrowser(url, false);
        BrowserHotFrame hot = (BrowserHotFrame) window("BrowserHotFrame", null);
        waitFor(() -> url.equals(hot.browser.getDocumentString())
            && "Loop page".equals(hot.browser.getDocumentTitle()));

        Path script = sys.resolve("browser.sh"), out = sys.resolve("opened.txt");
        Files.writeString(script, "printf '%s' \"$1\" > " + out + "\n");
        browserType(c, "2", "sh " + script);
        c.runBrowser(url, false);
        waitFor(() -> Files.exists(out) && url.equals(Files.readString(out)));
    }
}
