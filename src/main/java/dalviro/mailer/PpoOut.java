/*
 * Delivers outgoing messages by writing them as new POP files into a PPO outbox directory. send
 * records one file, or null for the whole outbasket, and starts a PostPpoMessages thread that
 * calls sendMessages. For each message, sendMessages builds a SendItem, writes it through
 * uploadMessage, posts it as news when that applies and files it on success, stopping at the first
 * failure. jstreet.runExitProgram runs before and after the batch, and parent.SendComplete is
 * called at the end.
 */
package dalviro.mailer;

import java.awt.Label;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Vector;

/**
 *	 <P CLASS="help">Writes outgoing mail messages as POP files into a PPO
 *   outbox directory.</P>
 *	 <P CLASS="help">This class assists bulk mailing by using a PPO directory
 *   to upload multiple messages stored in POP format.</P>
 *	 <P CLASS="help">This class calls upon another thread to handle all
 *   uploading so that the user is free to work meanwhile.</P>
 */
public class PpoOut {

	private jstreet parent;
	private boolean active;
	private Profile profile;
	private NewsPost post;
	private FolderItem outbasket, trash;
	private String server1, server2;
	private int port1, port2;
	private File currentPopfile, outbox;
	private PostPpoMessages postppoMessages;
	private SendItem senditem;
	private Label text;
	private BufferedReader in;

	/**
	 * Create an uploading mail structure to transmit the mail messages to a PPO
	 * directory rather than a SMTP server.
	 */
	PpoOut (jstreet parent, Profile profile, FolderItem outbasket, FolderItem trash) {
		this.parent = parent;
		this.profile = profile;
		this.outbasket=outbasket;
		this.trash=trash;
		text = parent.text;
		// The outbox path is read once from the saved advanced settings.
		outbox = new File(profile.ReadString(SettingsAdvanced.SAVEADVANCED, SettingsAdvanced.PPOOUTBOX, ""));
		active = true;
	}

	/**
	 * Start the thread to transmit the mail messages.
	 */
	public void send(File popfile) {

		// A null file makes sendMessages send every .pop file in the outbasket.
		currentPopfile = popfile;
		postppoMessages = new PostPpoMessages(this);
		postppoMessages.start();
	}

	/**
	 * Upload all pending messages that are in the FolderItem message basket.
	 */
	public void sendMessages () {

		boolean ret_code; ret_code=true;
		boolean go; go=false;
		File popfile = null;
		String[] names = new String[1];
		Vector addr=null;
		int i,num=0;

		jstreet.runExitProgram(parent, SettingsAdvanced.SAVEADVANCED, SettingsAdvanced.SENDEXIT);
		// A missing outbox is created, along with any missing parent directories, before sending.
		if (outbox.isDirectory() || outbox.mkdirs()) {
			if (currentPopfile != null) {
				// Only the name is used; the file is then looked up in the outbasket folder, not
				// in its own directory.
				names[0]=new String(currentPopfile.getName());
			}
			else {
				names = (outbasket.getPath()).list(new PopFilter()); }

			for (i=0; i<names.length; i++) {
				num=i+1;
				text.setText("Sending message [".concat(String.valueOf(num)).concat(" of ").concat(String.valueOf(names.length)).concat("]..."));

				popfile = new File(outbasket.getPath(), names[i]);

				senditem = new SendItem(parent, popfile, outbasket, trash);
				senditem.setTextWindow(text);

// Transmit all mail files waiting in the FolderItem or outbasket

				addr=senditem.getAddresses();
				go=true;
				// Messages are uploaded to the outbox only when they have addresses. A failure
				// here also skips the news post.
				if (addr.size() > 0) { if (!uploadMessage(senditem, popfile)) { ret_code=false; go=false; }}
				if (go && senditem.isNewsItem()) {
					post=new NewsPost(parent, senditem, popfile);
					// For a news item, the news result replaces ret_code and alone decides whether
					// the message is filed.
					ret_code = post.uploadMessage();
					post = null; }
				// Filing happens message by message. Messages before a failure are filed; the
				// failed one and those after it are not.
				if (ret_code) { senditem.fileMessage(); }
				else { break; }
			}

			if (ret_code) {
				if (names.length == 1) { text.setText("Your message was sent successfully."); }
				else { text.setText("Your messages were sent successfully."); }
			}
			else {
				if (names.length == 1) { text.setText("Errors occurred sending your message."); }
				else { text.setText("Errors occurred sending your messages."); }
			}
		}
   		else { new MsgBox(parent,new String("The specified PPO outbox directory [").concat(String.valueOf(outbox.getAbsolutePath())).concat("] does not exist and ").concat(" could not be created.")); }

		active = false;
		jstreet.runExitProgram(parent, SettingsAdvanced.SAVEADVANCED, SettingsAdvanced.SENDFEXIT);
		parent.SendComplete();
	}

	/**
	 * Enquire as to the status of this class. True if still uploading messages,
	 * false otherwise.
	 */
	public boolean active () { return active; }

	@SuppressWarnings("deprecation")
	/**
	 * Break out of the thread for transmitting mail messages.
	 */
	public void breakSend () {

		if (postppoMessages != null) {
			// Thread.stop throws ThreadDeath in the sending thread, so its remaining steps do not
			// run. These include setting active to false, the closing runExitProgram call and
			// SendComplete.
			postppoMessages.stop();
			postppoMessages=null;
			if (active) {
				active = false;
				jstreet.runExitProgram(parent, SettingsAdvanced.SAVEADVANCED, SettingsAdvanced.SENDFEXIT);
				parent.SendComplete();
			}
		}
	}
	
	/**
	 * Takes a POP message file and writes its contents to the PPO outbox directory.
	 * @param senditem The SendItem containing the various required mail headers.
	 * @param popfile The Mime parsed version of the mail message.
	 */
	public boolean uploadMessage(SendItem senditem, File popfile) {

		// addrapproach 0 writes one file carrying all addresses; any other value writes one file
		// per address.
		if (senditem.addrapproach==SettingsAdvanced.SEND_SINGLE) { return uploadSingleMessage(senditem, popfile); }
		else { return uploadMultipleMessage(senditem, popfile); }
	}
	
	/**
	 * Takes a POP message file and writes its contents to the PPO outbox directory,
	 * using a separate file for each mailing address found in the POP message.
	 */
 	private boolean uploadMultipleMessage(SendItem senditem, File popfile) {
		boolean ret_code;
		File pfile;
		Vector addr;

		ret_code = true;
		pfile = null;

		addr=senditem.getAddresses();
		for (int i=0; i<addr.size(); i++) {
			// Each address gets its own freshly generated file name in the outbox.
			pfile = new File((new GenPopName(outbox.getAbsolutePath())).getName());
	        try {
	    	    FileOutputStream pout = new FileOutputStream(pfile);
				senditem.setAddress((String) addr.elementAt(i));
			   	// A failure for any address makes the returned value false.
			   	if (!senditem.uploadMessage(pout, popfile, true, true, true)) { ret_code = false; }
				pout.close();
	        }
	        catch (IOException e) { new MsgBox(parent, "Error".concat(String.valueOf(e)));
				ret_code = false; }
		}
		return ret_code;
	}
	
	/**
	 * Takes a POP message file and writes its contents to the PPO outbox directory,
	 * using a single file for all mailing addresses.
	 */
 	private boolean uploadSingleMessage(SendItem senditem, File popfile) {
		boolean ret_code;
		File pfile;

		ret_code = true;
		pfile = null;

		pfile = new File((new GenPopName(outbox.getAbsolutePath())).getName());
        try {
    	    FileOutputStream pout = new FileOutputStream(pfile);
		   	ret_code = senditem.uploadMessage(pout, popfile, true, true, true);
			pout.close();
        }
        catch (IOException e) { new MsgBox(parent, "Error".concat(String.valueOf(e)));
			ret_code = false; }

		return ret_code;
	}
}
