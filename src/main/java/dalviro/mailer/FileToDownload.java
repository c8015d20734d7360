/*
 * Turns a server string and a file string into a host, a path that is never empty, and a port. The
 * port given to the constructor is used unless the server string carries one after a colon. All
 * parsing happens once in the constructor; the getters then return fixed values, and userid and
 * password stay empty strings.
 */
package dalviro.mailer;

//Splits a server and file specification into host, path and port
public class FileToDownload {
	private int port;
	private String server;
	private String file;
	private String userid;
	private String password;
	
	FileToDownload (String server, String text, int port) {
		this.server = new String (server);
		file = new String ("");
		userid = new String ("");
		password = new String ("");
		this.port = port;
		parseHostFile (text);
	}
	
	private void parseHostFile (String text) {
		//get rid of any preceeding ftp:// or http://
		//sources are not presumed to exclude them
		if (server.toLowerCase ().startsWith ("ftp:"))
			server = new String (server.substring (4));
		else if (server.toLowerCase ().startsWith ("http:"))
			server = new String (server.substring (5));
		if (text.toLowerCase ().startsWith ("ftp:"))
			text = new String (text.substring (4));
		else if (text.toLowerCase().startsWith ("http:"))
			text = new String (text.substring (5));
		
		//convert backward slashes to forward slashes
		server = new String (server.replace ('\\', '/'));
		text = new String (text.replace ('\\', '/'));
		
		//get rid of any preceeding forward slashes
		while (server.length () > 0 && server.charAt (0) == '/')
			server = new String (server.substring (1));
		
		// When the server string holds a path, that path wins and the text argument is ignored.
		// Example: "http:\\srv:8080\docs\a.txt" becomes "srv:8080/docs/a.txt", giving file
		// "/docs/a.txt" and server "srv:8080", which below becomes port 8080 and server "srv".
		int spot = server.indexOf ('/');
		if (spot >= 0) {
			//host name includes path
			file = new String (server.substring (spot).trim ());
			server = new String (server.substring (0, spot).trim ());
		}
		else
			//host name does not include path
			file = new String (text);
		//Make sure file is at least '/' not a zero length string
		if (file.trim ().length () == 0)
			file = new String ("/");
		//check for port embedded in host name
		spot = server.indexOf (':');
		// A non-numeric port after the colon makes Integer.valueOf throw NumberFormatException out
		// of the constructor.
		if (spot >= 0) {
			//get port from URL
			port = Integer.valueOf (server.substring (spot + 1)).intValue ();
			server = new String (server.substring (0, spot).trim ());
		}
	}
	public String getServer () {
		return server;
	}
	public String getFile () {
		return file;
	}
	public int getPort () {
		return port;
	}
	public String getUserid () {
		return userid;
	}
	public String getPassword () {
		return password;
	}
}
