package BrataZo;

import java.awt.Frame;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

////////////////////////////////////////////////////////////////////////////////////////////////
//
// The public Class Profile extends Properties in order to
// simplify and make easier the reading and writing to the Property File.
//
// This class also contains simple encryption and decryption of values
// when it is needed.
//
////////////////////////////////////////////////////////////////////////////////////////////////

public class Profile extends Properties {

    // Passed to WriteString() and ReadString() to determine if the string needs to be
    // encrypted before writing or decrypted after reading.
    static final  int DECRYPT = 1;
    static final  int ENCRYPT = 2;

    
    private File    file;           // File handle for the properties file.
    private Frame   frame;          // The initial frame used for the dialog boxs

    //
    // Constructor, open or create the properties file and load the file into the
    // set of properties used during this run.
    //
    Profile(Frame parent, String fname) {

        frame       = parent;       // Frame used by the message and option boxes

        file        = new File(fname);

        try {

            if(file.exists() == true) {
                
                // File exists so open it and read it into memory.

                FileInputStream in = new FileInputStream(file);         // open the input stream
                
                load(in);                                               // read the stream into memory 
                
                in.close();                                             // close the input stream.
            
            } else {

                FileOutputStream out = new FileOutputStream(file);

                out.close();
            }
        
        } catch (IOException e) {
            
            new MsgBox(frame,"Error"+e);
        }
    }

    //
    // Create the key as a string using the application key and the key passed.
    //
    public String createKey(String app, String key) {

        String nkey = new String(app + "<~>" + key);

        return(nkey);
    }

    //
    // Write a string to a property file along with the key. This method adds a string
    // value to the in memory properties, but not to the file itself.. The key is
    // both the app and key passed. This ensures that the key is unique.
    //
    public void WriteString(String app, String key, String value) {

        String nkey = createKey( app,  key);

        if(value == null)
            remove(nkey);
        else
            put(nkey, value);

    }
    //
    // Write a string to a property file along with the key. This method will either
    // put the string away or delete it entirely. In addtion it will then call the Save()
    // function.  This saves a line in the code external to this function of making
    // the two calls.
    //
    public void WriteString(String app, String key, String value, boolean save) {

        String nkey = createKey( app,  key);

        if(value == null)
            remove(nkey);
        else
            put(nkey, value);

        if(save == true) {

            Save();
        }
    }
    //
    // Write a string, encrypting it first when parm is ENCRYPT, and save the file.
    //
    public void WriteString(String app, String key, String value, int parm) {

        String nkey = createKey( app,  key);

        if(value == null)
            remove(nkey);
        else {

            if(parm == ENCRYPT)
                value = encrypt(value);

            put(nkey, value);
        }

        Save();

    }
    //
    // Read a string from the properties file. If the string doesn'y exist return the
    // default string passed. Note that a null string only happens when the string has
    // been deleted. so we are assuming that on the real nulls come in as the default.
    //
    // NOTE: the default value should never be returned as a null!
    //
    public String ReadString(String app, String key, String def) {

        String  nkey  = createKey( app,  key);
        String  value = null;

        value = getProperty(nkey, def);
        
        if(value == null) {
            value = new String(def);
        }

        return(value);

    }
    public String ReadString(String app, String key, String def, int parm) {

        String  value = null;
        String  nkey  = createKey( app,  key);
        
        value = getProperty(nkey, def);
        
        if(value == null) {
            value = new String(def);
        }

        if(parm == DECRYPT)
            value = decrypt(value);

        return(value);
    }
    //
    // Save the in memory properties to the file itself. After this the properties
    //  and the file will be in sync.
    //
    public boolean Save() {

        boolean ret_code = true;

        try {

            if(file.canWrite() == true) {
                FileOutputStream out = new FileOutputStream(file);

                save(out,"Example Co Properties File");      // write the properties to the file.

                out.close();
            } else {
                ret_code = false;
            }
            
        } catch (IOException e) {

            ret_code = false;
            new MsgBox(frame,"Error"+e);

        }

        return(ret_code);
    }
    //
    // Decryption of a value after reading it from the file.
    //
    public String decrypt(String val) {

        char[]  text = val.toCharArray();
        
        for(int i = 0;i < text.length; i++) {

            text[i] += 26;

        }
        return(new String(text));
    }
    //
    // Encryption of a value prior to saving it to the file.
    //
    public String encrypt(String val) {

        char[]  text = val.toCharArray();
        
        for(int i = 0;i < text.length; i++) {

            text[i] -= 26;

        }
        return(new String(text));

    }
}
