/*
 * Holds a folder as a parent directory plus a name, joined by getPath with the platform separator;
 * the remote flag is only stored.
 */
package dalviro.mailer;

import java.io.File;

public class Folder
{
	private String dir = null;
	private String name = null;
	private boolean remote = false;
	
	Folder(String dir, String name){
		this.dir = new String(dir);
		this.name = new String(name);
	}

	/**
	 * Keeps the parent of the given directory: /mail/inbox gives dir /mail, so getPath rebuilds
	 * /mail/inbox when name is inbox.
	 */
	Folder(File dir, String name){
		this.dir = new String(dir.getAbsolutePath());
		//take off trailing directory name
		int spot = this.dir.lastIndexOf(File.separator);
		if (spot >= 0)
			this.dir = new String(this.dir.substring(0, spot));
		this.name = new String(name);
	}

	public void setRemote(boolean remote){
		this.remote = remote;
	}
	
	public boolean getRemote(){
		return remote;
	}
	
	public String getDir(){
		return dir;
	}
	
	public String getName(){
		return name;
	}
	
	public String getPath(){
		return new String(dir + File.separator + name);
	}
}
