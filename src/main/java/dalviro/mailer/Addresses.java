/*
 * Splits an address header line on commas outside double quotes and, when reform is on, rewrites
 * each entry as "name <address>" through reformAddress. reformAddress leaves its results in the
 * fields emailName, emailAddress and emailCombined, which the extract methods read straight after
 * calling it, so every call overwrites the previous result.
 */
package dalviro.mailer;

import java.util.Vector;

/** parse a list of addresses */
public class Addresses {

  String part1;
  String part2;
  String part3;
  String emailName;
  String emailAddress;
  String emailCombined;

  boolean reformSwitch = true;

  Vector  full = new Vector();
  Vector  email = new Vector();
  Vector  names = new Vector();
  int     position = 0;
  int     closeQuote = -1;

  /**
   * Declared with a void return, so it is an ordinary method and not a constructor.
   */
  public void Addresses() {
  }

  /**
   * Clears earlier results first; the count is at least one, because parseLine always adds its
   * last chunk, even for an empty line.
   */
  public int parse(String headerLine, boolean reform) {
    reformSwitch = reform;
    full.removeAllElements();
    parseLine(headerLine);
    return(full.size());
  }

  public String getAddress(int index) {
    if (index < full.size()) {
      return(((String)full.elementAt(index)));
    }
    return(null);
  }

  /**
   * Tabs outside quotes become spaces, and a comma inside quotes stays in the entry, so "\"Doe,
   * J\" <j@x>, k@y" yields two entries.
   */
  private void parseLine(String h) {
    String s = "";
    boolean quoteOn = false;
    for (int i = 0; i < h.length(); i++) {
      char c = h.charAt(i);
      if (c == '\t' && !quoteOn)
        c = ' ';
      if (c == '"')
        quoteOn = !quoteOn;
      if (c == ',' && !quoteOn) {
        addToTable(s);
        s = "";
      } else
        s = s + c;
    }
    addToTable(s);
  }

  private void addToTable(String s) {
    if (reformSwitch) {
      reformAddress(s);
      s = emailCombined;
    }
    full.addElement(s.trim());
  }


  public String reformNameAddress(String address) {
    reformAddress(address);
    return(emailCombined);
  }


  public String extractName(String address) {
    reformAddress(address);
    return(emailName);
  }


  public String extractAddress(String address) {
    reformAddress(address);
    return(emailAddress);
  }


  private void reformAddress(String addr) {

    String phrase1="", phrase2="", phrase3="";
    String chunk1="", chunk2="", chunk3="";
    int leftAngle=-1, rightAngle=-1;
    boolean quoteOn = false;
    for (int i=0; i<addr.length(); i++) {
      char c = addr.charAt(i);
      if (c == '\t' && !quoteOn)
        c = ' ';
      if (c == '"')
        quoteOn = !quoteOn;
      if (c == '<' && !quoteOn)
        leftAngle = i;
      if (c == '>' && !quoteOn)
        rightAngle = i;
    }
    // Uses the last unquoted < and the last unquoted >; without a > after the <, the whole text is
    // treated as the address.
    if (leftAngle>-1 && rightAngle>leftAngle) {
      phrase1 = addr.substring(0,leftAngle);
      phrase2 = addr.substring(leftAngle+1,rightAngle);
      phrase3 = addr.substring(rightAngle+1);
    } else {
      phrase1 = "";
      phrase2 = addr;
      phrase3 = "";
    }

    int leftParan=-1, rightParan=-1;
    String crap="", addrBalance="";
    quoteOn = false;
    // Removes up to five parenthesised comments from the address part, collecting their text in
    // chunk2 for the name. Example: "jd@x (John Doe)" leaves address "jd@x", and the name text
    // comes from "John Doe".
    for (int lp=0; lp<5; lp++) {
      for (int i=0; i<phrase2.length(); i++) {
        char c = phrase2.charAt(i);
        if (c == '"')
          quoteOn = !quoteOn;
        if (c == '(' && !quoteOn)
          leftParan = i;
        if (c == ')' && !quoteOn) {
          rightParan = i;
          break;
        }
      }
      if (leftParan>-1 && rightParan>leftParan) {
        chunk1 = phrase2.substring(0,leftParan);
        chunk2 = chunk2 + (char) 32 + phrase2.substring(leftParan+1,rightParan);
        chunk3 = phrase2.substring(rightParan+1);
        crap = crap + (char) 32 + chunk2.trim();
        phrase2 = chunk1.trim() + chunk3.trim();
        quoteOn = false;
        leftParan = -1;
        rightParan = -1;
      } else {
        break;
      }
    }

    emailAddress = TextMisc.elimSpaces(phrase2);
    emailName = TextMisc.elimExtraSpaces(chunk2 + " " + phrase1 + " " + phrase3);
    emailName = RfcStandards.filterRfc2047(emailName, 'a');

    // With no name text, the combined form is the bare address rather than "<address>".
    if (emailName.length() > 0)
      emailCombined = emailName + " <" + emailAddress.trim() + ">";
    else
      emailCombined = emailAddress;

  }

}
