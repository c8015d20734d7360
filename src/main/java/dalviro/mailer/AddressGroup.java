/*
 * Holds one address group: a display name, a nickname, a shortlist flag and an ordered list of
 * uppercase member nicknames, plus two index fields that callers set and read. A group is filled
 * from a text record by parseGroupRecord, copied from another group by copy, and checked field by
 * field against another group with compareTo.
 */
package dalviro.mailer;

import java.util.Vector;

public class AddressGroup {

  private String nickname = new String("");
  private String fullname = new String("");
  private boolean shortlist = false;
  /**
   * Member nicknames, uppercased by add; add skips a text already present, so entries it adds stay
   * unique.
   */
  private Vector member = new Vector();
  private int groupIndex;
  private int listIndex;

  AddressGroup() {
    member.removeAllElements();
  }

  AddressGroup(String text) {
    member.removeAllElements();
    parseGroupRecord(text);
  }

  /**
   * Replaces only an exact, case-sensitive match, so old must already be uppercase; nothing
   * happens when old is absent.
   */
  public void changeGroupNickname(String old, String val) {
    int spot = member.indexOf(old);
    if (spot >= 0)
      member.setElementAt(val, spot);
  }

  public int getGroupIndex() {
    return groupIndex;
  }

  public int getListIndex() {
    return listIndex;
  }

  public void setGroupIndex(int val) {
    groupIndex = val;
  }

  public void setListIndex(int val) {
    listIndex = val;
  }

  public void decListIndex() {
    listIndex -= 1;
  }

  public int size() {
    return(member.size());
  }

   /**
    * With no full name, one is built from the nickname and stored, e.g. nickname SALES gives
    * "SALES Group".
    */
   public String getName() {
    if (fullname == null || fullname.length() == 0)
      fullname = new String(nickname + " Group");
    return(fullname);
  }

  public String getNickname() {
    return(nickname);
  }

  public boolean getShortlist() {
    return(shortlist);
  }

  public void setName(String fullname) {
    this.fullname = new String(fullname);
  }

  public void setNickname(String nickname) {
    this.nickname = new String(nickname);
  }

  public void setShortlist(boolean shortlist) {
    this.shortlist = shortlist;
  }

  /**
   * Returns a copy, or null when i is past the end; a negative i makes elementAt throw.
   */
  public String get(int i) {
    String text = null;
    if (i < member.size()) {
      text = new String((String)member.elementAt(i));
    }
    return text;
  }

  public boolean remove(String nick) {
    boolean ret_code = false;
    nick = new String(nick.toUpperCase().trim());
    int i = member.indexOf(nick);
    if (i >= 0) {
      member.removeElementAt(i);
      ret_code = true;
    }
    return ret_code;
  }

  public void clear() {
    member.removeAllElements();
  }

  public boolean add(String text) {
    boolean ret_code = false;
    text = new String(text.toUpperCase());
    if (member.indexOf(text) < 0) {
      member.addElement(text);
      ret_code = true;
    }
    return ret_code;
  }

  /**
   * Skips the first six characters, then reads the name up to "</B>", the nickname between [ and
   * ], and a trailing shortlist keyword. Example remainder "Sales</B> [SALES] shortlist" sets
   * Sales, SALES and true. A missing marker leaves the later fields unchanged, and text under six
   * characters throws.
   */
  public void parseGroupRecord(String text) {

    int spot = 0;

    // skip the record prefix
    text = text.substring(6);

    // get full group name
    spot = text.indexOf("</B>");
    if (spot >= 0) {
      fullname = new String(text.substring(0, spot).trim());
      // filter looked like "</B>"
      text = new String(text.substring(spot + 4));
      // get nickname
      spot = text.indexOf('[');
      if (spot >= 0) {
        // filter looked like "["
        text = new String(text.substring(spot + 1));
        spot = text.indexOf(']');
        if (spot >= 0) {
          nickname = new String(text.substring(0, spot));
          // filter looked like "]"
          text = new String(text.substring(spot + 1).trim());
          shortlist = text.equalsIgnoreCase("shortlist");
        }
      }
    }

  }

  public void copy(AddressGroup group) {
    nickname = new String(group.getNickname());
    fullname = new String(group.getName());
    shortlist = group.getShortlist();
    clear();
    for (int i = 0; i < group.size(); i++)
      add(group.get(i));
  }

  /**
   * Returns true only when flags, sizes, names and members all match, with members compared in the
   * same order.
   */
  public boolean compareTo(AddressGroup group) {
    boolean ret_code = true;
    if (group.getShortlist() != shortlist || group.size() != size()
      || nickname.compareTo(group.getNickname()) != 0 || getName().compareTo(group.getName()) != 0) {
      ret_code = false;
    }
    if (ret_code) {
      for (int i = 0; i < size(); i++) {
        if (get(i).compareTo(group.get(i)) != 0) {
          ret_code = false;
          break;
        }
      }
    }
    return ret_code;
  }

}
