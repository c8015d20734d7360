/*
 * Plain holder pairing a name with a folder, both public and unchecked.
 */
package dalviro.mailer;

public class AddressNickname {

  public String name;
  public String folder;

  AddressNickname(String name, String folder) {
    this.name = name;
    this.folder = folder;
  }

}
