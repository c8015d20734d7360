/*
 * Line- and character-oriented reader over one file, and open must succeed before any read. Most
 * calls clear errorFlag first and set it when an exception is caught, so a caller checks the flag
 * to tell an error from end of file. If the reader was never opened, every call fails into that
 * flag, except close, which stays silent.
 */
package SolvaRex;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;

//*****************************************************************************
/**
 *	PopFileReader is the read side of a text file I/O class
 */
//*****************************************************************************

public class PopFileReader
{
	FileInputStream fileStream = null;
	BufferedInputStream buffStream = null;
	BufferedReader dataStream = null;
	File inFile = null;
	public boolean errorFlag = false;

	//.........................................
	//	No-op method (not a constructor)
	//.........................................
	public void PopFileReader()
	{
	}

	//.....................
	//	Open the file
	//.....................
	public boolean open(File file)
	{
		inFile = file;
		try
		{
			// The reader sits on a BufferedInputStream over the file and decodes text with the
			// platform default charset.
			fileStream = new FileInputStream(inFile);
			buffStream = new BufferedInputStream(fileStream);
			dataStream = new BufferedReader(new InputStreamReader(buffStream));
		}
		catch (Exception ioErr)
		{
			return false;
		}
		return true;
	}

	//.....................
	//	Is file open?
	//.....................
	public boolean isOpen()
	{
		boolean ret_code = false;

		// close does not clear dataStream, so this stays true once a file has been opened.
		if(dataStream != null)
			ret_code = true;

		return ret_code;
	}
	//.....................
	//	Close the file
	//.....................
	public void close()
	{
		try
		{
			dataStream.close();
		}
		catch (Exception e) {}
	}

	//.................................
	//	Obtain one line from the file
	//.................................
	public String lineIn()
	{
		errorFlag = false;
		String line = null;
		try
		{
			// At end of file readLine returns null with errorFlag false; an exception also yields
			// null but sets the flag.
			line = dataStream.readLine();
			return line;
		}
		catch (Exception ioErr)
		{
			errorFlag = true;
			return null;
		}
	}

	//...............................
	//	Obtain one char from the file
	//...............................
	public char charIn()
	{
		errorFlag = false;
		char thechar = 0;
		try
		{
			// At end of file read returns -1, which the cast turns into the char 65535.
			thechar = (char) dataStream.read();
		}
		catch (Exception ioErr)
		{
			errorFlag = true;
			return 0;
		}
		return thechar;
	}

	//.....................................
	//	Obtain a char array from the file
	//.....................................
	public int charIn(char readin[], int read)
	{
		errorFlag = false;
		try
		{
			// Returns the number of chars read, at most read, or -1 at end of file; an exception
			// gives 0.
			return dataStream.read(readin, 0, read);
		}
		catch (Exception ioErr)
		{
			errorFlag = true;
			return 0;
		}
	}

	//...............................
	//	Skip characters in the file
	//...............................
	public void skipChar(int number)
	{
		// Unlike the other calls, this does not clear errorFlag first, so a flag set by an earlier
		// call survives a successful skip.
		try
		{
			dataStream.skip(number);
		}
		catch (Exception ioErr)
		{
			errorFlag = true;
			return;
		}
	}

	//..................................
	//	Do we have data in the buffer?
	//..................................
	public boolean moreData()
	{
		errorFlag = false;
		try
		{
			// Counts text the BufferedReader has already read ahead as well as bytes still in the
			// byte stream.
			if (dataStream.ready() || buffStream.available() > 0)
			{
				return true;
			}
			else
			{
				return false;
			}
		}
		catch (Exception ioErr)
		{
			errorFlag = true;
			return false;
		}
	}

	//..................................
	//	How much data is available?
	//..................................
	public int avail()
	{
		errorFlag = false;
		int size = 0;
		try
		{
			size = buffStream.available();
		}
		catch (Exception ioErr)
		{
			errorFlag = true;
			size = 0;
		}
		return size;
	}
}
