/*
 * Writes bytes to one local file through a single FileOutputStream. open creates or truncates the
 * file and openAppend adds to its end; one of them must succeed before any write method, since
 * those use dataStream directly. Write and close failures set errorFlag instead of being thrown.
 * close flushes and closes the stream but keeps the reference.
 */
package dalviro.mailer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**	 <P CLASS="help">Creates, opens and writes a mail message file to the local file 
 *	 disk in POP format.</P>
 *	 <P CLASS="help">Creating a PopFileWriter structure can be done at any time 
 *	 and is the first step to writing a file to the local file disk.</P>
 */
public class PopFileWriter {
	
	FileOutputStream dataStream = null;
	boolean errorFlag = false;
	File outFile = null; 

    /** 
     * Does nothing; declared as a method, not as a constructor.
     */
	public void PopFileWriter() {
	}
	
    /** 
     * Creates a new, empty file on the local file system and opens it for writing. 
     * @param outFile The file to write to. 
     * @return true if no error occurs, false otherwise.
     */
	public boolean open (File outFile) { 

		try {
			// FileNotFoundException is an IOException, so an unwritable path or a missing
			// directory makes open return false.
			dataStream = new FileOutputStream(outFile);
		}
		catch (IOException e) {
			return false;
		}

		return true;
	}
	
    /** 
     * Returns whether the file is currently opened for writing. 
     * @return true if the file is open, false if it is not.
     */
	public boolean isOpen() {

		boolean ret_code = false;
		// Stays true after close, since close does not clear dataStream.
		if (dataStream != null) { ret_code = true; }
		return ret_code;
	}
	
    /** 
     * Opens a file on the local file system for appending. 
     * @param outFile The file to append to. 
     * @return true if no error occurs, false otherwise.
     */
	public boolean openAppend (File outFile) {

		try {
			// The true argument starts writing at the current end of the file, creating the file
			// if it is absent.
			dataStream = new FileOutputStream(outFile.getAbsolutePath(), true);
		}
		catch (IOException e) {
			return false;
		}

		return true;
	}
	
    /** 
     * Writes a string to the file and resets the error flag first. 
     * @param string A string to be written to the local disk file.
     */
	public void lineOut (String string) {

		errorFlag = false;

		try {
			// No line terminator is added; any end-of-line must already be in the string.
			dataStream.write(Smtp.toByteArray(string));
		}
		catch (IOException e) { errorFlag=true; }
	}
	
    /** 
     * Writes a string to the file without an end of line terminator. 
     * @param string A string of characters.
     */
	public void charsOut (String string) {

		// errorFlag is not cleared first here, so an earlier failure stays recorded.
		try {
			dataStream.write(Smtp.toByteArray(string));
		}
		catch (IOException e) { errorFlag=true; }
	}
	
    /** 
     * Writes a character to the file. 
     * @param c A character.
     */
	public void charOut (char c) {
		
		errorFlag = false;

		try {
			// write(int) keeps only the low eight bits, so a char above 255 loses its high byte.
			dataStream.write(c);
		}
		catch (IOException e) { errorFlag=true; }
	}
	
    /** 
     * Writes a byte character to the file. 
     * @param c A byte character.
     */
	public void charOut (byte c) {

		errorFlag = false;

		try {
			dataStream.write(c);
		}
		catch (IOException e) { errorFlag=true; } 
    }
	
    /** 
     * Closes the disk file for writing. The contents of the file are preserved.
     */
	public void close () {

		errorFlag = false;

		try {
			if (dataStream != null) {
				dataStream.flush();
				dataStream.close();
			}
		}
		catch (IOException e) { errorFlag=true; } 
    }
}
