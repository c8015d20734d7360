/*
 * Tracks which server message ids were already handled, so they can be compared between sessions.
 * vectorLast holds the ids read from the UIDL file in the account directory at construction, and
 * vectorNew holds the ids the server currently lists, filled by retrieveIds or addNew. The
 * index-based addId and findId map a server position into vectorNew and then record or check that
 * id in vectorLast. saveServer prunes vectorLast to the ids still on the server and rewrites the
 * file. vectorNew must be filled before the index-based calls, and saveServer does nothing until
 * it is.
 */
package dalviro.mailer;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.util.Vector;

public class UIDLHandler {

    static final int MAX = 1000;
    private jstreet Jstreet;
    private File file;
    private Vector vectorNew;
    private Vector vectorLast;

    /** Constructor for handling UIDL
     * @param  Jstreet - the main container object
    */
    public UIDLHandler(jstreet Jstreet) {
        this.Jstreet = Jstreet;
        // The file is read at once, so vectorLast is ready before any find or add call.
        file = new File(Jstreet.getAccountDir(), jstreet.UIDL_FILE);
        loadIds();

    }
    /** Constructor taking the account directory directly
        @param accountdir the directory of the account directory
    */
    public UIDLHandler(File accountdir) {
        // Jstreet stays null here, so only setSetting(Profile, boolean) can be used with this
        // constructor.
        file = new File(accountdir, jstreet.UIDL_FILE);
        loadIds();
    }

    /** Add an id from vectorNew (current list) cache of the last updated
        @param num index of element into vectorNew
        @return void
    */
    public void addId( int num ) {
        String text;
        // An index outside vectorNew is ignored, and an id already in vectorLast is never added
        // twice.
        if( vectorNew != null && (num >= 0) && (num < vectorNew.size()) ) {
            text = (String)vectorNew.elementAt(num);
            if( !findId(text) ) {
                vectorLast.addElement(text);
            }
        }
    }
    
    /** Add an id from vectorNew (current list) cache of the last updated
        @param text represents the item to add
        @return void
    */
    public void addId( String text) {
        if ( text != null ) {
            if( !findId(text) ) {
                vectorLast.addElement(text);
            }
        }
    }

    /** Find an id from vectorNew (current cache) in the last updated list
        @param num index of element into vectorNew
        @return boolean wheather or not the item is in the vectorLast array
    */
    public boolean findId(int num) {
        String text;
        boolean ret_code = false;
        // An index out of range returns false instead of throwing.
        if( vectorNew != null && (num >= 0) && (num < vectorNew.size()) ) {
            text = (String)vectorNew.elementAt(num);
            ret_code = findId(text);
        }
        return ret_code;
    }

    /** Find an id in the last updated list
        @param text String representing the item to find
        @return boolean wheather or not the item is in the vectorLast array
    */
    
    public boolean findId(String text) {
        int spot;
        boolean ret_code = false;
        if( text != null ) {
            spot = vectorLast.indexOf(text);
            if( spot >= 0 ) ret_code = true;
        }
        return ret_code;
    }

    /** Load ids from the UIDL_FILE into the vectorLast object for future searches
    */
    private void loadIds() {
        String text = "";
        PopFileReader in;
        // Clearing first keeps a reload from duplicating ids. A missing or unopenable file leaves
        // the list empty, and each line read becomes one id.
        if( vectorLast == null)
            vectorLast = new Vector();
        else
            vectorLast.removeAllElements();
        if( file.exists() ) {
            in = new PopFileReader();
            if( in.open(file) ) {
                while(text != null) {
                    text = in.lineIn();
                    if( text != null ) vectorLast.addElement(text);
                }
                in.close();
            }
        }
    }

    /** Add items to the new list avail on the server
    */
    public void addNew(String text) {
        if( vectorNew == null)
            vectorNew = new Vector();
        vectorNew.addElement(text);
    }

    /** Read the list of ids avail on the server, up to the terminating "."
    */
    public void retrieveIds(BufferedReader in) {
        String text = "";
        boolean quit = false;
        if( vectorNew == null )
            vectorNew = new Vector();
        else
            vectorNew.removeAllElements();
        try {
            while(!quit) {
                text = in.readLine();
                if( text == null )
                    throw new IOException("Stream ended before the end of the id list");
                // Each line is a message number, a space and the id, and only the text after the
                // first space is kept: "3 XyZ" stores "XyZ", and a line without a space is kept
                // whole. A line starting with '.' ends the list.
                if( text.startsWith(".") ) {
                    quit = true;
                }
                else {
                    vectorNew.addElement(
                        text.substring(text.indexOf(' ')+1));
                }
            }
        }
        catch(IOException ie) { vectorNew = null; }
    }

    /** set the profile setting for using UIDL command to issue or not to issue
        @param val boolean value held
    */

    public void setSetting(boolean val) {
        setSetting(Jstreet.getProfile(), val);
    }

    public void setSetting(Profile profile, boolean val) {
        // Stores the flag as the text "true" or "false" under SAVEGENERAL/UIDLCMD; a null profile
        // writes nothing.
        if( profile != null )
            profile.WriteString(
                SettingsGeneral.SAVEGENERAL, 
                SettingsGeneral.UIDLCMD, 
                "" + val, true);
    }


    /** Save the elements to the UIDL_FILE cache for future comparisons
    */
    
    public void saveServer() {
        String text = "";
        PopFileWriter out;
        int i, start = 0;
        if( vectorLast == null || vectorNew == null ) return;
        
        // Walks backward so that removing an element does not shift the next one to check. For
        // example, last [a, b, c] and new [b, c, d] leave [b, c], and d enters only through addId.
        for(i = vectorLast.size()-1; i >= 0; i--) {
            if( vectorNew.indexOf(vectorLast.elementAt(i)) < 0 ) {
                vectorLast.removeElementAt(i);
            }
        }

        out = new PopFileWriter();
        // Writes one id per line, the format loadIds reads back; if the file cannot be opened,
        // nothing is saved.
        if( out.open(file) ) {
            for(i = start; i < vectorLast.size(); i++) {
                text = (String)vectorLast.elementAt(i);
                out.lineOut(text + "\n");
            }
            out.close();
        }
    }
}
