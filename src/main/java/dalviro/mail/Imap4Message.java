/*
 * Holds one mailbox message read through an Imap4 connection. Headers sit in three parallel
 * vectors (original name, upper-case name for lookup, value), and body lines sit in a fourth.
 * readHeaders issues a FETCH for size, UID, header and internal date and feeds each response line
 * to parseHeader, which routes it to the index, UID and size parsers, to the date parser, to a new
 * header entry, or to a continuation of the last entry. readBody fetches the body text, either
 * whole or capped at maxBytes. writeMessage writes headers, a blank line and then the body to a
 * file, reading anything still missing first.
 */
package dalviro.mail;

import java.io.File;
import java.util.Vector;

public class Imap4Message {
private Imap4 imap = null;
private Vector header = new Vector();
private Vector realhdr = new Vector();
private Vector detail = new Vector();
private Vector body = new Vector();
private int index = 0;
private int bytes = 0;
private int maxBytes = -1;
private boolean large = false;
private String uid = null;
private String recdate = null;
private String maxText = null;
private int literal = -1;
Imap4Message(Imap4 imap) {
this.imap = imap;
}
Imap4Message(Imap4 imap, int index) {
this.imap = imap;
this.index = index;
}
public void setLarge(boolean large) {
this.large = large;
}
public String getSubject() {
return this.getHeader("SUBJECT");
}
public String getTo() {
return this.getHeader("TO");
}
public String getFrom() {
return this.getHeader("FROM");
}
public String getDate() {
return this.getHeader("DATE");
}
public String getReceivedDate() {
return this.recdate;
}
public String getUID() {
return this.uid;
}
public String getHeader(String hdr) {
String text = "";
// The lookup ignores case by using the upper-cased vector. A missing header yields an empty
// string, and when a header appears more than once the first occurrence wins.
int spot = this.header.indexOf(hdr.toUpperCase());
if (spot >= 0) {
text = new String((String)this.detail.elementAt(spot));
}
return text;
}
public int getHeaderCount() {
return this.header.size();
}
public String getHeader(int num) {
String text = "";
if (num >= 0 && num < this.getHeaderCount()) {
text = new String(String.valueOf(String.valueOf((String)this.realhdr.elementAt(num)).concat(String.valueOf(": "))).concat(String.valueOf((String)this.detail.elementAt(num))));
}
return text;
}
public int getIndex() {
return this.index;
}
public int getBodyCount() {
return this.body.size();
}
public String getBody(int num) {
String text = "";
if (num >= 0 && num < this.getBodyCount()) {
text = (String)this.body.elementAt(num);
}
return text;
}
public int getSize() {
return this.bytes;
}
public void setMaxBytes(int maxBytes) {
this.maxBytes = maxBytes;
}
public void setMaxText(String text) {
this.maxText = text;
}
protected void parseHeader(String text) {
// The untagged FETCH line, for example '* 3 FETCH (RFC822.SIZE 1520 UID 44 INTERNALDATE "..."
// RFC822.HEADER {364}', yields index 3, UID 44, size 1520, the received date and the literal's byte
// count. Header text ends with that count; what follows (the closing ')') is not header text.
if (text.startsWith("*") && text.toUpperCase().indexOf("RFC822.SIZE") > 0) {
this.parseIndex(text);
this.parseUID(text);
this.parseBytes(text);
this.parseRecDate(text);
this.literal = this.parseBodyBytes(text);
} else if (this.literal == 0) {
this.parseRecDate(text);
} else {
if (this.literal > 0) {
if (text.length() > this.literal) {
text = new String(text.substring(0, this.literal));
}
this.literal = Math.max(0, this.literal - text.length() - 2);
}
if (Imap4Message.isHeaderLine(text)) {
this.parseHeaderLine(text);
} else if (text.trim().length() > 0) {
this.addHeaderLine(text);
}
}
}
private void parseIndex(String text) {
// Skips the leading '* ' and keeps the first word; if that word is not a number, the index is left
// unchanged.
text = new String(text.substring(2).trim());
int spot = text.indexOf(" ");
if (spot > 0) {
text = new String(text.substring(0, spot).trim());
}
try {
this.index = Integer.valueOf(text);
}
catch (NumberFormatException numberFormatException) {
// empty catch block
}
}
private void parseUID(String text) {
int spot = text.indexOf(" UID ");
if (spot > 0) {
text = new String(text.substring(spot + 5).trim());
if ((spot = text.indexOf(32)) > 0) {
text = new String(text.substring(0, spot));
}
this.uid = new String(text.toString());
}
}
private void parseBytes(String text) {
int spot = text.toUpperCase().indexOf("RFC822.SIZE");
if (spot > 0) {
text = new String(text.substring(spot + 12));
spot = text.indexOf(32);
if (spot > 0) {
text = new String(text.substring(0, spot));
}
try {
this.bytes = Integer.valueOf(text);
}
catch (NumberFormatException numberFormatException) {
// empty catch block
}
}
}
private void parseRecDate(String text) {
// The date is the quoted text after INTERNALDATE, wherever that item sits in the reply. Hyphens
// become spaces only within its first 12 characters, so any later ones are kept.
int spot = text.toUpperCase().indexOf("INTERNALDATE");
if (spot >= 0) {
text = new String(text.substring(spot + 12).trim());
spot = text.indexOf('\"', 1);
if (text.startsWith("\"") && spot > 0) {
text = new String(text.substring(1, spot).trim());
text = new String(String.valueOf(text.substring(0, 12).replace('-', ' ')).concat(String.valueOf(text.substring(12))));
this.recdate = new String(text.toString());
}
}
}
private void parseHeaderLine(String text) {
// The name is the text before the first colon (58), and the value follows the colon, with one
// following space skipped. 'Subject: Hi' gives 'Subject' and 'Hi', while a bare 'X:' gives an empty
// value.
int spot = text.indexOf(58);
String hdr = text.substring(0, spot);
String data = "";
if (text.length() > spot + 1) {
data = new String(text.substring(spot + 1));
if (data.startsWith(" ")) {
data = new String(data.substring(1));
}
}
this.realhdr.addElement(hdr);
this.header.addElement(hdr.toUpperCase());
this.detail.addElement(data);
}
private void addHeaderLine(String text) {
// A folded line keeps its leading spaces and tabs and is appended to the previous value, so only
// the line break goes: 'Subject: a' followed by '\tb' yields 'a\tb'. Continuation lines that
// arrive before any header are dropped.
if (this.detail.size() > 0) {
int spot = this.detail.size() - 1;
String rec = (String)this.detail.elementAt(spot);
rec = new String(String.valueOf(rec).concat(String.valueOf(text)));
this.detail.setElementAt(rec, spot);
}
}
public void readMessage(int index) throws Imap4Exception {
this.index = index;
this.readMessage();
}
public void readMessage() throws Imap4Exception {
this.imap.setText(String.valueOf(String.valueOf("Reading message [").concat(String.valueOf(this.index))).concat(String.valueOf("]...")));
if (this.index > 0) {
if (this.getHeaderCount() > 0) {
this.readBody();
} else {
this.readWholeMessage();
}
} else {
throw new Imap4Exception("Message index number is unknown");
}
}
public void readWholeMessage() throws Imap4Exception {
this.imap.setText(String.valueOf(String.valueOf("Reading message [").concat(String.valueOf(this.index))).concat(String.valueOf("]...")));
this.readHeaders();
this.readBody();
}
public void readHeaders() throws Imap4Exception {
int i;
Imap4Cmd cmd = null;
this.header.removeAllElements();
this.realhdr.removeAllElements();
this.detail.removeAllElements();
cmd = this.imap.issueCmd(String.valueOf(String.valueOf(String.valueOf("FETCH ").concat(String.valueOf(this.index))).concat(String.valueOf(" (RFC822.SIZE "))).concat(String.valueOf("UID RFC822.HEADER INTERNALDATE)")));
if (cmd.getResult() == Imap4Cmd.OK) {
for (i = 0; i < cmd.getSize(); ++i) {
this.parseHeader(cmd.get(i));
}
} else {
throw new Imap4Exception(cmd.getResponse());
}
}
public void readBody() throws Imap4Exception {
String rec = null;
Imap4Cmd cmd = null;
this.body.removeAllElements();
if (this.maxBytes > 0) {
cmd = this.imap.issueCmd("FETCH " + this.index + " BODY.PEEK[TEXT]<0." + this.maxBytes + ">");
} else {
cmd = this.imap.issueCmd(String.valueOf(String.valueOf("FETCH ").concat(String.valueOf(this.index))).concat(String.valueOf(" RFC822.TEXT")));
}
if (cmd.getResult() == Imap4Cmd.OK) {
// The first response line announces the literal size in braces, and the lines after it are body
// text.
int bytes = this.parseBodyBytes(cmd.get(0));
int cnt = 0;
int i = 1;
// Each line counts its length plus 2 for the stripped CRLF, and lines are taken until the
// announced size is reached, which excludes any trailing response lines. A line running past the
// size is cut there: with {12}, 'hello' (7) is kept and 'world)' becomes 'world'. An unknown size
// (-1) takes every remaining line.
while (cnt < bytes || bytes < 0) {
if (i >= cmd.getSize()) break;
rec = cmd.get(i++);
if (bytes >= 0 && cnt + rec.length() > bytes) {
rec = new String(rec.substring(0, bytes - cnt));
}
cnt += rec.length() + 2;
this.body.addElement(rec);
}
} else {
throw new Imap4Exception(cmd.getResponse());
}
}
// Reads the literal byte count given between braces in the response line, or -1.
private int parseBodyBytes(String text) {
int bytes = -1;
int spot = text.indexOf(123);
int spot1 = text.indexOf(125);
if (spot1 > 0) {
try {
bytes = Integer.valueOf(text.substring(spot + 1, spot1).trim());
}
catch (NumberFormatException numberFormatException) {
// empty catch block
}
}
return bytes;
}
public void writeMessage(File file) throws Imap4Exception {
Imap4FileWriter out;
int i;
boolean go;
if (this.getHeaderCount() == 0) {
this.readHeaders();
}
if (this.getBodyCount() == 0) {
this.readBody();
}
out = new Imap4FileWriter();
if (out.open(file)) {
go = true;
for (i = 0; i < this.getHeaderCount(); ++i) {
// For large messages, a Content-Type entry clears go and is skipped; the next entry that passes
// isHeaderLine turns go back on.
if (!go) {
go = Imap4Message.isHeaderLine(this.getHeader(i));
}
if (go && (!this.large || !this.getHeader(i).toLowerCase().startsWith("content-type:"))) {
out.lineOut(String.valueOf(this.getHeader(i)).concat(String.valueOf("\n")));
continue;
}
go = false;
}
out.lineOut("\n");
for (i = 0; i < this.getBodyCount(); ++i) {
out.lineOut(String.valueOf(this.getBody(i)).concat(String.valueOf("\n")));
}
// maxText is appended as a trailer when the reported size is at least maxBytes.
if (this.getSize() >= this.maxBytes && this.maxText != null) {
out.lineOut(this.maxText);
}
out.close();
}
}
/**
 * True when a colon appears after position 0 and before any space (32) or tab (9). 'Subject: x'
 * qualifies, while '  x: y' and 'a b: c' do not.
 */
public static boolean isHeaderLine(String text) {
boolean ret_code = false;
int spot = text.indexOf(58);
int spot2 = text.indexOf(32);
int spot3 = text.indexOf(9);
if (spot > 0 && (spot2 < 0 || spot < spot2) && (spot3 < 0 || spot < spot3)) {
ret_code = true;
}
return ret_code;
}
public void delete() throws Imap4Exception {
if (this.index > 0) {
Imap4Cmd cmd = null;
// Sets the IMAP \Deleted flag on the message; any result other than OK raises the server's response
// as an exception.
cmd = this.imap.issueCmd(String.valueOf(String.valueOf("STORE ").concat(String.valueOf(this.index))).concat(String.valueOf(" +FLAGS (\\Deleted)")));
if (cmd.getResult() != Imap4Cmd.OK) {
throw new Imap4Exception(cmd.getResponse());
}
} else {
throw new Imap4Exception("The message index file is unknown.");
}
}
}
