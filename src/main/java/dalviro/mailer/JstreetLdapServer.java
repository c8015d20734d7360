/*
 * Holds one LDAP server's name, port, user id, password and save flag. A server can be built from
 * explicit values or from a semicolon-delimited string. toString writes that same string form
 * without the server name, so a saved string can be passed back to the two-argument constructor
 * along with the name to rebuild the server. A semicolon inside the user id or password is written
 * with a space after it. The dialog saves trimmed values, so no field starts with a space and a
 * semicolon that ends a field is never followed by one.
 */
package dalviro.mailer;

/***************************************************************************
class JstreetLdapServer is the definition of one LDAP server
***************************************************************************/
public class JstreetLdapServer
{
  private String server = new String("");
  private String userid = new String("");
  private String password = new String("");
  /**
   * 389 is the standard LDAP port. It is used when the port text is missing or not a number.
   */
  private int port = 389;
  private boolean save = false;

  /**
  constructor method
  param server the server's name
  param userid the server's user id
  param port the server's port number
  **/
  JstreetLdapServer(String server, String userid, String password, int port, boolean save)
  {
    this.server = new String(server);
    this.userid = new String(userid);
    this.password = new String(password);
    this.port = port;
    this.save = save;
  }

  /**
  constructor method
  param server the server's name
  param the remaining items, all of which are delimited by a semi-colon
  port;userid;password;save-password;
  **/
  JstreetLdapServer(String server, String therest)
  {
    this.server = new String(server);
    int spot = therest.indexOf(';');
    String text;

    // Reads "port;userid;password;save;" in order. For example, "636;admin;pw;true;" gives port
    // 636, user "admin", password "pw" and save true. Parsing stops at the first empty field or
    // missing semicolon, and later fields keep their defaults.
    if(spot > 0)
    {
      // set the port number
      text = therest.substring(0, spot);

      try
      {
	port = Integer.valueOf(text).intValue();
      }
      catch(NumberFormatException e)
      {
	// A non-numeric port falls back to 389, and parsing still continues with the remaining fields.
	port = 389;
      }

      therest = new String(therest.substring(spot+1));
      spot = fieldEnd(therest);

      // The test is spot > 0, not spot >= 0, so an empty user id such as in "389;;" ends parsing,
      // and the password and flag stay empty and false.
      if(spot > 0)
      {
	// set the user id
	userid = new String(therest.substring(0, spot).replace("; ", ";"));
	therest = new String(therest.substring(spot+1));
	spot = fieldEnd(therest);

	if(spot > 0)
	{
	  // set the password
	  password = new String(therest.substring(0, spot).replace("; ", ";"));
	  therest = new String(therest.substring(spot+1));
	  spot = therest.indexOf(';');

	  // Boolean.valueOf yields true only for "true" in any letter case. Any other text leaves save
	  // false.
	  if(spot > 0)
	  {
	    // set the save flag
	    save = Boolean.valueOf(therest.substring(0, spot)).booleanValue();
	  }
	}
      }
    }
  }

  /**
  find the semicolon that ends the first field; one followed by a space belongs to the value
  param text the remaining items
  **/
  private static int fieldEnd(String text)
  {
    int spot = text.indexOf(';');
    while(spot >= 0 && text.startsWith(" ", spot+1)) spot = text.indexOf(';', spot+2);
    return(spot);
  }

  /**
  return the server name
  return the server name
  **/
  public String getServer() { return(server); }

  /**
  return the user id
  return the user id
  **/
  public String getUserid() { return(userid); }

  /**
  return the password
  return the password
  **/
  public String getPassword() { return(password); }

  /**
  return the port number
  return the port number
  **/
  public int getPort() { return(port); }

  /**
  return the save indicator
  return the save indicator
  **/
  public boolean getSave() { return(save); }

  /**
  set the server name
  param server the passed server name
  **/
  public void setServer(String server) { this.server = new String(server); }

  /**
  set the user id
  param userid the passed user id
  **/
  public void setUserid(String userid) { this.userid = new String(userid); }

  /**
  set the password
  param password the passed password
  **/
  public void setPassword(String password) { this.password = new String(password); }

  /**
  set the port number
  param port the passed port number
  **/
  public void setPort(int port) { this.port = port; }

  /**
  set the save flag
  param save the passed save flag
  **/
  public void setSave(boolean save) { this.save = save; }

  /**
  check for equality with the passed server string
  param serv String to check
  **/
  public boolean equals(String serv)
  {
    // Compares the server name only. The port, user id and other settings are ignored.
    return(server.equals(serv));
  }

  /**
  method to return a formated string of the servers attributes
  return the formated string of the servers attributes
  **/
  public String toString()
  {
    StringBuilder text = new StringBuilder(100);

    // Always begins with "port;userid;". For example, port 389 and user "admin" give "389;admin;".
    text.append(String.valueOf(String.valueOf(String.valueOf(String.valueOf("").concat(String.valueOf(port))).concat(String.valueOf(";"))).concat(String.valueOf(userid.replace(";", "; ")))).concat(String.valueOf(";")));

    // The password and flag are written only when save is true. With save false the string is just
    // "389;admin;", which parses back to an empty password and save false.
    if(save)
    {
      text.append(String.valueOf(String.valueOf(String.valueOf(password.replace(";", "; ")).concat(String.valueOf(";"))).concat(String.valueOf(save))).concat(String.valueOf(";")));
    }

    return(text.toString());
  }
}
