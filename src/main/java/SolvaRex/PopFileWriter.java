/*
 * Text writer over one file: open creates or truncates it, and openAppend adds to its end. Writes
 * go through an OutputStreamWriter in the platform default charset, and IO errors set errorFlag
 * instead of being thrown, so a caller checks the flag after each call.
 */
package SolvaRex;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;

//*****************************************************************************
/**
 *	PopFileWriter is the write side of a text file I/O class
 */
//*****************************************************************************

public class PopFileWriter
{
	OutputStreamWriter dataStream = null;
	boolean errorFlag = false;
	File outFile = null;

	//.........................................
	//	No-op method (not a constructor)
	//.........................................
	public void PopFileWriter()
	{
	}

	//.............................
	//	Open the file for output
	//.............................
	public boolean open(File outFile)
	{
		try
		{
			dataStream = new OutputStreamWriter(new FileOutputStream(outFile));
		}
		catch(IOException e)
		{
			return false;
		}
		return true;
	}

	//.......................
	//	Is the file open?
	//.......................
	public boolean isOpen()
	{
		boolean ret_code = false;

		// dataStream is never set back to null, so this stays true after close.
		if(dataStream != null)
			ret_code = true;

		return ret_code;
	}


	//...........................
	//	Open the file to append
	//...........................
	public boolean openAppend(File outFile)
	{
		try
		{
			// The second argument true opens the file for appending rather than truncating it.
			dataStream = new OutputStreamWriter(new FileOutputStream(
				outFile.getAbsolutePath(), true));
		}
		catch(IOException e)
		{
			return false;
		}
		return true;
	}

	//..................................
	//	Output a single line to a file
	//..................................
	public void lineOut(String string)
	{
		errorFlag = false;
		try
		{
			// No line terminator is added; the caller must include one in the string.
			dataStream.write(string);
		}
		catch (IOException e)
		{
			errorFlag = true;
		}
	}

	//..................................
	//	Output a string of chars to a file
	//..................................
	public void charsOut(String string)
	{
		// Does the same write as lineOut, but errorFlag is not cleared first, so an earlier error
		// stays flagged.
		try
		{
			dataStream.write(string);
		}
		catch (IOException e)
		{
			errorFlag = true;
		}
	}

	//..................................
	//	Output a single char to a file
	//..................................
	public void charOut(char c)
	{
		errorFlag = false;
		try
		{
			dataStream.write(c);
		}
		catch (IOException e)
		{
			errorFlag = true;
		}
	}

	//........................
	//	Close the file
	//........................
	public void close()
	{
		errorFlag = false;
		try
		{
			// Flushing before closing pushes out any text still held in the writer's buffer.
			dataStream.flush();
			dataStream.close();
		}
		catch(IOException e)
		{
			errorFlag = true;
		}
	}
}
