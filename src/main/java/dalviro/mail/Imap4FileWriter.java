package dalviro.mail;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * A simple text file writing class used to open a text file 
 * and write out lines to it.
 * 
 * A file object is passed to this class to generate an output
 * connection to the file and then it's pattern methods are used to 
 * write text to the file.  
 * The file is closed by issuing a call to the close method.
 * 
 */
public class Imap4FileWriter
{
  //--------------------------------------------------------------------
  // Protected class and instance field definitions  
  //--------------------------------------------------------------------
  FileOutputStream dataStream = null;  
  boolean errorFlag = false;
  File outFile = null;
  
  public void Imap4FileWriter()
  {
    
  }
  
  //--------------------------------------------------------------------
  // Public Class Methods  
  //--------------------------------------------------------------------
  
  /**
   * Creates a text file for output.   Any previously existing file
   * with the same name will be wiped out!
   * *
   * <P>DEVELOPER COMMENTS:<BR>
   * </P>
   * <UL>
   * <LI> No current open checks are performed.
   * </UL>
   * @param  file File to open for writting...
   * @return true if the file was opened for writing, false otherwise.
   */
  public boolean open(File file)
  {
    boolean ret_code = false;
    try {
      dataStream = new FileOutputStream(file);
      ret_code = true;
    } catch(IOException e) {
      // FILE NOT FOUND?
    }
    return ret_code;
  }
  
  /**
   * Returns a flag indicating whether the file writer has been
   * was successfully opened for writing.
   * 
   * @return true if the FileReader is open and ready to be written to.
   *         false otherwise.
   */
  public boolean isOpen()
  {
    boolean ret_code = false;
    if(dataStream != null) {
      ret_code = true;
    }
    return ret_code;
  }
  
  /**
   * Opens a text file for output.   The file is set to append mode
   * so when it is opened, all new lines of text are placed at the 
   * end of any existing lines in the file.
   * 
   * @param  file File to open for writing...
   * @return true if the file was opened for writing, false otherwise.
   */
  public boolean openAppend(File file)
  {
    boolean ret_code = false;
    try {
      dataStream = new FileOutputStream(file.getAbsolutePath(),true);
      ret_code = true;
    } catch(IOException e) {
      // FILE NOT FOUND?
    }
    return ret_code;
  }
  
  /**
   * Writes a string of characters to the output file.
   * *
   * <P>DEVELOPER COMMENTS:<BR>
   * </P>
   * <UL>
   * <LI> An exception is picked up if the attempt to write to the
   *      file is interrupted or there is a problem with the data
   *      being written.
   * </UL>
   * @param string String of characters to write to the target file.
   */
  public void lineOut(String string)
  {
    errorFlag = false;
    try {
      dataStream.write(toByteArray(string));
    } catch(IOException e) {
      // Error writing to the data file...!
      errorFlag=true;
    }    
  }
   
  /**
   * Access method used internally to convert a String to a 
   * byte array.  Each char is truncated to its low byte.
   * 
   * @param string String of characters to convert.
   * @return The converted bytes.
   */
  public static byte[] toByteArray(String string)
  {
    char[] text = string.toCharArray();
    byte[] data = new byte[text.length];
    
    for(int i=0;i < text.length;i++) {
      data[i] = (byte)text[i];
    }
    return data;
  }

  /**
   * Writes a string of characters to the output file.
   * *
   * <P>DEVELOPER COMMENTS:<BR>
   * </P>
   * <UL>
   * <LI> An exception is picked up if the attempt to write to the
   *      file is interrupted or there is a problem with the data
   *      being written.
   * </UL>
   * @param string String of characters to write to the target file.
   */
  public void charsOut(String string)
  {
    try {
      dataStream.write(toByteArray(string));
    } catch(IOException e) {
      // Error writing to the data file...!
      errorFlag=true;
    }    
  }  

  /**
   * Writes a character to the target file.  
   * *
   * <P>DEVELOPER COMMENTS:<BR>
   * </P>
   * <UL>
   * <LI> An exception is picked up if the attempt to write to the
   *      file is interrupted or there is a problem with the data
   *      being written.
   * </UL>
   * @param character Character to write to the target file.
   */
  public void charOut(char character)
  {
    errorFlag = false;
    try {
      dataStream.write(character);
    } catch(IOException e) {
      // Error writing to the data file...!
      errorFlag = true;
    }
  }  
  
  public void charOut(byte character)
  {
    errorFlag = false;
    try {
      dataStream.write(character);
    } catch(IOException e) {
      // Error writing to the data file...!
      errorFlag=true;
    }
  }

  /**
   * Closes the file when all records have been written.
   * *
   * <P>DEVELOPER COMMENTS:<BR>
   * </P>
   * <UL>
   * <LI> An exception is picked up if the attempt to close to the
   *      file is interrupted or there is a problem with the close
   *      not terminating.
   * </UL>
   */
  public void close()
  {
    errorFlag = false;
    try {
      if(dataStream != null) {
        dataStream.flush();  // Flush that last bit of data through
        dataStream.close();        
        dataStream = null;
      }
    } catch(IOException e) {
      // Error closing the file...!
      errorFlag = true;
    }    
  }
}
