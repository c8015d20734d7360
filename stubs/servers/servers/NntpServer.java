/*
 * Stand-in NNTP server (posting only) for try-outs and tests, as no served package posts on
 * loopback here: greeting 200, POST -> 340, the article to the lone dot is stored as NNNN.article
 * in its folder -> 240, QUIT -> 205, MODE READER -> 200, any other command -> 500.
 * Not part of dalviro.jar.
 */
package servers;

import java.io.*;

public class NntpServer extends LineServer {
    public NntpServer(File folder) throws IOException { super(folder); }

    void serve(BufferedReader in, Writer out) throws IOException {
        reply(out, "200 stand-in news server ready - posting allowed");
        String line;
        while ((line = in.readLine()) != null) {
            String cmd = line.trim().toUpperCase();
            if (cmd.equals("POST")) {
                reply(out, "340 send article to be posted, end with <CR-LF>.<CR-LF>");
                reply(out, "240 article posted as " + store(in, "article").getName());
            } else if (cmd.equals("QUIT")) {
                reply(out, "205 closing connection");
                return;
            } else if (cmd.equals("MODE READER"))
                reply(out, "200 posting allowed");
            else
                reply(out, "500 command not recognized");
        }
    }
}
