/*
 * Reads a file line by line or character by character through a BufferedReader, and open must
 * succeed before any read. The read methods catch every exception and report it by setting the
 * public errorFlag, which most of them clear first, so callers check the flag right after each
 * call.
 */
package dalviro.mailer;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;

public class PopFileReader {

	FileInputStream     fileStream      =   null;
	BufferedInputStream buffStream      =   null;
	BufferedReader      dataStream      =   null;
	File				inFile          =   null;
	public  boolean		errorFlag       =   false;

    // declared with a return type, so this is a no-op method, not a constructor
	public void PopFileReader() {
		}

    // open the file 
	public boolean open(File file) {

		inFile = file;

		try {
			fileStream = new FileInputStream(inFile);
	        buffStream = new BufferedInputStream(fileStream);
		    // one char per byte, as PopFileWriter writes them
		    dataStream = new BufferedReader(new InputStreamReader(buffStream, "ISO-8859-1"));
		    return true;
			}
		catch (Exception ioErr) {
			return false;
			}
		}

	// return true if open
	public	boolean	isOpen() {

		boolean	ret_code = false;

		if (dataStream != null)
			ret_code = true;
		return ret_code;
		}

    // close the current file
	public void close() {
		// Any exception is swallowed, including the one thrown when open never succeeded.
		try {
			dataStream.close();
			}
		catch(Exception ioErr) {}
		}

    // skip the given number of lines, stopping at eof
 	public void skipLines(long lines) {

		int cnt     = 0;
		String text = "";

		// Nothing is read when lines is zero or negative, and the loop stops
		// early at end of file.
		if (lines <= 0)
			return;
		do {
			text = lineIn();
			if (text == null)
				break;
			++cnt;
			}
		while (cnt < lines);
		}

    // low level file read routine for 8 bit ascii file
	public String lineIn () {
		errorFlag = false;
		try {
			// null means end of file, or a read error when errorFlag is set.
			return dataStream.readLine();
			}
		catch (Exception ioErr) {
			errorFlag = true;
			return null;
			}
		}

	public char charIn() {
		errorFlag = false;
		try {
			return (char)dataStream.read();
			}
		catch (Exception ioErr) {
			errorFlag = true;
			return (char)-1;
			}
		}

	public int charIn(char[] readin,int read) {

		errorFlag = false;
		try {
			return dataStream.read(readin,0,read);
			}
		catch (Exception ioErr) {
			errorFlag = true;
			return 0;
			}
		}

	// skip a number of characters im the stream
	public void skipChar(int number) {
		// Unlike the other read methods, this one does not clear errorFlag first, so an earlier
		// error stays set.
		try {
			dataStream.skip(number);
			}
		catch (Exception ioErr) {
			errorFlag = true;
			}
		}

    // returns whether there is more data to process
	public boolean moreData() {
		errorFlag = false;
		try {
			if (dataStream.ready() || buffStream.available() > 0)
				return true;
			return false;
			}
		catch (Exception ioErr) {
			errorFlag = true;
			return false;
			}
		}

	// returns the number of bytes available for reading
	public int avail() {

		errorFlag = false;

		int		size = 0;

		try {
			size = buffStream.available();
			}
		catch (Exception ioErr) {
			errorFlag = true;
			size = 0;
			}
		return size;
		}
	}
