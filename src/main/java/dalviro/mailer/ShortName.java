package dalviro.mailer;

/**
 * Contains all the short names used by jstreet.
 * 
 */

public class ShortName {
	/**
	 * Name of the profile file.
	 */
	static final String PROFILENAME = new String("Account.Set");

	/**
	 * Name of the remote folder index file.
	 */
	static final String REMOTEINDEXFILE = new String("RemoteF.ind");

	/**
	 * Name of the account index file.
	 */
	static final String ACCOUNTINDEXFILE = new String("Account.ind");

	/**
	 * Name of the folder profile file.
	 */
	static final String FOLDERPROFILE = new String("Folder.Set");
}
