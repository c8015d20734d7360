/*
 * Base of the two stand-in servers (NntpServer, XtndPopServer): a line-based TCP server on
 * 127.0.0.1 at a free port, one thread per connection, ISO-8859-1 text. Stores a message read to
 * the lone "." line (CRLF or bare LF line ends, leading ".." undone) as one numbered file in its
 * folder. Not part of dalviro.jar.
 */
package servers;

import java.io.*;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

public abstract class LineServer implements Runnable {
    private final ServerSocket listener;
    private final File folder;
    private int stored;

    LineServer(File folder) throws IOException {
        this.folder = folder;
        folder.mkdirs();
        listener = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        Thread t = new Thread(this, getClass().getSimpleName());
        t.setDaemon(true);
        t.start();
    }

    public int getPort() { return listener.getLocalPort(); }

    public File getFolder() { return folder; }

    public void close() throws IOException { listener.close(); }

    /** Talks with one client until it quits or closes. */
    abstract void serve(BufferedReader in, Writer out) throws IOException;

    public void run() {
        while (!listener.isClosed()) {
            try {
                Socket s = listener.accept();
                Thread t = new Thread(() -> {
                    try (s) {
                        serve(new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.ISO_8859_1)),
                              new OutputStreamWriter(s.getOutputStream(), StandardCharsets.ISO_8859_1));
                    } catch (IOException e) {
                        // client gone
                    }
                });
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    static void reply(Writer out, String line) throws IOException {
        out.write(line + "\r\n");
        out.flush();
    }

    /** Reads to the lone dot and stores the text (CRLF line ends) as the next numbered file. */
    File store(BufferedReader in, String ext) throws IOException {
        StringBuilder text = new StringBuilder();
        String line;
        while ((line = in.readLine()) != null && !line.equals("."))
            text.append(line.startsWith(".") ? line.substring(1) : line).append("\r\n");
        if (line == null)
            throw new EOFException("connection closed before the lone dot");
        synchronized (this) {
            File f = new File(folder, String.format("%04d.%s", ++stored, ext));
            try (OutputStream o = new FileOutputStream(f)) {
                o.write(text.toString().getBytes(StandardCharsets.ISO_8859_1));
            }
            return f;
        }
    }
}
