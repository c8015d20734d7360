/*
 * Wraps an attachment file for sending: it keeps the absolute file, a transfer name cleaned by
 * MimeEncode.removeHighChars with spaces turned to underscores, and a text flag that defaults to
 * false.
 */
package dalviro.mailer;

import java.io.File;

public class MimeFile  { 
	private File file;
	private String contentFilename;
	private boolean text = false;

	MimeFile(File file) {
		this.file = new File(file.getAbsolutePath());
		this.contentFilename = new String(MimeEncode.removeHighChars(file.getName()));
		this.contentFilename = new String(contentFilename.replace(' ','_'));	
	}

	public void setText(boolean val) {
		this.text = val;
	}

	public boolean isText() { return text; }

	public String getName() {  return this.file.getName(); }

	public File getFile() { return file; }

	public String getContentFileName() { return contentFilename; }

}
