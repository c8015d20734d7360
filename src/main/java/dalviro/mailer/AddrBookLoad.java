/*
 * Fills an AddrBook's list box on a separate thread by calling loadTheListBox(true) from run. The
 * work starts only when start is called on this thread.
 */
package dalviro.mailer;

/** The AddrBookLoad class loads the address listbox as a background process. */
class AddrBookLoad extends Thread {

	/** This variable contains the address list box object. */
	AddrBook addrbook;

	/** Constructor for class AddrBookLoad.
	 * @param book The address book object that is to be loaded. */
	AddrBookLoad(AddrBook book) {
		addrbook = book;
	}
 
	public void run() {
		addrbook.loadTheListBox(true);
	}
	
}
