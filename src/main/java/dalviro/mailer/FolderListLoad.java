/*
 * Runs FolderList.loadFolders on its own thread so loading does not block the caller.
 */
package dalviro.mailer;

class FolderListLoad extends Thread {
	
	FolderList folderlist;

	FolderListLoad(FolderList folderlist) {
		this.folderlist=folderlist;
	}

	public void run() {
		folderlist.loadFolders();
	}
}
