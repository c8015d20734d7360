/*
 * Reads a text file line by line or character by character through a FileInputStream, a
 * BufferedInputStream and a BufferedReader stacked on one another. open() must succeed before any
 * read, since every read goes through dataStream, and a null reader makes the call throw inside
 * its try block. The read methods return null, '\0' or 0 when the underlying call throws and set
 * errorFlag, so callers test errorFlag to tell a failure from data.
 */
package BrataZo;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;

public class PopFileReader {
    
    FileInputStream fileStream = null;
    BufferedInputStream buffStream  = null;
    BufferedReader dataStream = null;
    File inFile = null;
    /**
     * Set by a failed read or skip. lineIn, both charIn forms, moreData and avail clear it first,
     * but skipChar does not, so after skipChar it can still hold an earlier failure.
     */
    public boolean errorFlag = false;
    
    
    public void PopFileReader() {}
    
    public boolean open(File file) {
        
        inFile = file;
        // Any exception, such as a missing file, is swallowed and gives false, and the fields
        // built before the failure stay assigned.
        try {
            fileStream = new FileInputStream(inFile);
            buffStream = new BufferedInputStream(fileStream);
            // InputStreamReader here decodes with the platform default charset.
            dataStream = new BufferedReader(new InputStreamReader(buffStream));
            return(true);
        } catch (Exception ioErr) {}
        
        return(false);
    }
    public boolean isOpen() {
        
        boolean ret_code = false;
        
        // Only checks that open() built the reader; close() leaves the field set.
        if(dataStream != null) {
            ret_code = true;
        }
        
        return(ret_code);
    }
    public void close() {
        
        try {
            
            // Before a successful open dataStream is null, and the resulting exception is caught
            // and ignored.
            dataStream.close();
        
        } catch (Exception ioErr) {}
    }
    public void skipLines(long lines ) {
    
        int     cnt     = 0;
        String  text    = "";
        
        // Stops early when lineIn returns null, at end of file or on a read error, so fewer lines
        // than requested may be skipped.
        while(cnt < lines) {
            
            text = lineIn();
            
            if(text == null ) 
                break;
            
            cnt++;
        
        }
        
        return;
    }
    
    public String lineIn() {
        
        errorFlag = false;
        
        try {
            
            return(dataStream.readLine());
        
        } catch (Exception ioErr) {
            
            errorFlag = true;
        }
        
        return(null);
    }
    public char charIn() {
        
        errorFlag = false;

        try {
            
            return(((char) dataStream.read()));
        
        } catch (Exception ioErr) {

            errorFlag = true;
        }

        return('\0');
    }
    public int charIn(char[] readin, int read ) {
        
        errorFlag = false;

        try {
            
            // Returns how many characters were actually placed into readin from index 0, at most
            // read, or -1 at end of stream.
            return(dataStream.read(readin, 0, read));
        
        } catch (Exception ioErr) {

            errorFlag = true;
        }

        return(0);
    }
    public void skipChar(int number ) {

        try {
            
            // skip may pass over fewer characters than asked, and the count it returns is not
            // checked.
            dataStream.skip((long) number);
        
        } catch (Exception ioErr) {

            errorFlag = true;
        }
    }
    public boolean moreData() {

        errorFlag = false;

        try {
            
            // The BufferedReader may already hold read-ahead characters while the byte stream
            // reports none, so both are asked.
            if(dataStream.ready() || buffStream.available() > 0) 
                return(true);
            else 
                return(false);

        } catch (Exception ioErr) {
            
            errorFlag = true;
        }

        return(false);

    }

    public int avail() {
        
        errorFlag = false;
        int  size = 0;

        try {
            
            // Counts bytes left in the byte stream, not characters, and not what the
            // BufferedReader has already pulled into its own buffer.
            size = buffStream.available();
            
        } catch (Exception ioErr) {
            
            errorFlag = true;
        
             size = 0;
        }

        return(size);

    }
} // end of class
