/*
 * Reads the Imap4 socket on a background thread, collecting incoming characters and splitting out
 * each complete CRLF-terminated line. Each line goes to the oldest pending command in openCmds,
 * which is removed from the queue once its status becomes CLOSED; when no command is pending, the line
 * is queued in hostCmds instead. Setup and read failures are reported through setException.
 */
package dalviro.mail;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

class Imap4ResponseThread
extends Thread {
private Imap4 imap;
private BufferedReader in = null;
private boolean quit = false;
Imap4ResponseThread(Imap4 imap) {
this.imap = imap;
}
public void run() {
this.setPriority(Thread.NORM_PRIORITY);
if (this.setupIn()) {
int buflen = 0;
char[] buffer = new char[1024];
StringBuffer sb = new StringBuffer(1024);
try {
while (!this.quit) {
if ((buflen = this.in.read(buffer, 0, buffer.length)) > 0) {
sb.append(buffer, 0, buflen);
sb = this.examineText(sb);
} else if (buflen < 0) {
this.quit = true;
}
}
}
catch (IOException e) {
this.imap.setException(e.toString());
}
}
}
private boolean setupIn() {
boolean ret_code = false;
try {
// Byte-transparent, like Imap4FileWriter and the local message store
this.in = new BufferedReader(new InputStreamReader(this.imap.getSocket().getInputStream(), "ISO-8859-1"));
ret_code = true;
}
catch (IOException e) {
this.imap.setException(e.toString());
}
return ret_code;
}
private StringBuffer examineText(StringBuffer sb) {
int start = 0;
String text = sb.toString();
int spot = text.indexOf("\r\n");
if (spot >= 0) {
while (spot >= 0) {
String line = new String(text.substring(start, spot));
this.imap.setDebugText(line);
if (!this.commandText(line)) {
this.imap.hostCmds.addElement(line);
}
start = spot + 2;
spot = text.indexOf("\r\n", start);
}
sb = null;
// Only the unfinished text after the last CRLF is carried over to the next read.
sb = new StringBuffer(text.substring(start));
}
return sb;
}
private boolean commandText(String line) {
boolean ret_code = true;
if (this.imap.openCmds.size() > 0) {
Imap4Cmd cmd = (Imap4Cmd)this.imap.openCmds.elementAt(0);
cmd.add(line);
if (cmd.getStatus() == Imap4Cmd.CLOSED) {
this.imap.openCmds.removeElementAt(0);
}
} else {
ret_code = false;
}
return ret_code;
}
}
