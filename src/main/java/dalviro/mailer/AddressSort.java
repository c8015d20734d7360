/*
 * Orders Address objects for SortVectorElement. type picks the key (0 nickname, 1 full name, 2
 * email, 3 organisation), and style picks whether names compare by first word (0) or by last word.
 */
package dalviro.mailer;

public class AddressSort extends SortVectorElement {

  private int type;
  private int style;

  AddressSort(int type, int style) {
    this.type = type;
    this.style = style;
  }

  public int compare(Object obj1, Object obj2) {
    Address addr1 = (Address)obj1;
    Address addr2 = (Address)obj2;
    int val = 0;
    // Any other type leaves val at 0, so every pair compares equal; keys 0 and 2 are lowercased
    // first, while 1 and 3 compare case-sensitively.
    switch(type) {
      case 0: {
        val = compare(addr1.nickname.toLowerCase(), addr2.nickname.toLowerCase());
        break;
      }
      case 1: {
        val = compare(addr1.getFullnameText(), addr2.getFullnameText());
        break;
      }
      case 2: {
        val = addr1.email.toLowerCase().compareTo(addr2.email.toLowerCase());
        break;
      }
      case 3: {
        val = addr1.getOrgText().compareTo(addr2.getOrgText());
        break;
      }
    }
    return val;
  }

  public int compare(String str1, String str2) {
    if (style == 0) {
      str1 = new String(firstWord(str1));
      str2 = new String(firstWord(str2));
    } else {
      str1 = new String(lastWord(str1));
      str2 = new String(lastWord(str2));
    }
    return str1.compareTo(str2);
  }

  public String firstWord(String text) {
    text = new String(text.trim());
    int spot = text.indexOf(' ');
    if (spot >= 0)
      text = new String(text.substring(0, spot));
    return text;
  }

  /**
   * Drops text from the first comma on, then keeps the word after the last space: "Smith, John"
   * gives "Smith" and "John Smith" gives "Smith".
   */
  public String lastWord(String text) {
    int spot = 0;
    text = new String(text.trim());
    spot = text.indexOf(',');
    if (spot >= 0) {
      text = new String(text.substring(0, spot));
    }
    spot = text.lastIndexOf(' ');
    if (spot >= 0) {
      text = new String(text.substring(spot + 1));
    }
    return text;
  }

}
