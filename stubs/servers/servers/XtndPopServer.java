/*
 * Stand-in POP3 server that takes XTND XMIT (the legacy send-through-POP extension, which no
 * served package has) for try-outs and tests: greeting +OK, USER/PASS checked against its one
 * user, XTND XMIT -> +OK, the message to the lone dot is stored as NNNN.eml in its folder -> +OK,
 * QUIT -> +OK; any other command -> -ERR. Not part of dalviro.jar.
 */
package servers;

import java.io.*;

public class XtndPopServer extends LineServer {
    private final String user, password;

    public XtndPopServer(File folder, String user, String password) throws IOException {
        super(folder);
        this.user = user;
        this.password = password;
    }

    void serve(BufferedReader in, Writer out) throws IOException {
        reply(out, "+OK stand-in POP3 server with XTND XMIT ready");
        String line, name = null;
        boolean logged = false;
        while ((line = in.readLine()) != null) {
            String cmd = line.trim().toUpperCase();
            if (cmd.startsWith("USER ")) {
                name = line.trim().substring(5);
                reply(out, "+OK send PASS");
            } else if (cmd.startsWith("PASS ")) {
                logged = user.equals(name) && password.equals(line.trim().substring(5));
                reply(out, logged ? "+OK logged in" : "-ERR wrong user or password");
            } else if (cmd.equals("XTND XMIT") && logged) {
                reply(out, "+OK send the message, end with a lone dot");
                reply(out, "+OK message stored as " + store(in, "eml").getName());
            } else if (cmd.equals("QUIT")) {
                reply(out, "+OK bye");
                return;
            } else
                reply(out, "-ERR command not recognized");
        }
    }
}
