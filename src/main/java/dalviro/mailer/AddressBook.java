/*
 * Keeps one address book in memory (address records, named groups of nicknames and book-level
 * settings) and stores it as an HTML file that save() writes and read() parses back. Each record
 * list is paired with a list of uppercased, trimmed nicknames at the same positions, so a lookup
 * finds a nickname's index and then fetches the record at that index. read() calls init() to clear
 * everything before parsing, and save() rewrites the whole file. The static lookupNickname
 * resolves a name against the current book and then every other book. The result is a formatted
 * address, a comma-joined group, or a whole book.
 */
package dalviro.mailer;

import java.awt.Frame;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Vector;

// Class:
//          AddressBook
//
// Description:
//          class for storing and moving address book info
//
public class AddressBook
{
    /**
     * Parent window for the message boxes that read() and save() show on errors.
     */
    private Frame  frame;
    private jstreet    Jstreet;

    /**
     * Only changes the suffix that getTitle adds to the name.
     */
    private boolean        isPublic;
    private File            file;
    /**
     * sortStyle is passed with the requested type to AddressSort by sortAddresses; both values are
     * written to and read from the file.
     */
    private int             sortStyle;
    private int             sortType;
    /**
     * Address records; position i of nickVector holds the normalised nickname of the record at
     * position i here, and every nickname lookup depends on the two staying aligned.
     */
    private Vector          addrVector;
    private Vector          nickVector;
    /**
     * Uppercased, trimmed group nicknames, kept at the same positions as the groups in
     * groupVector.
     */
    private Vector          groupnickVector;
    private Vector          groupVector;

    /**
     * Display name, by default the file name up to its first dot.
     */
    private String          name;
    /**
     * Set by lookupNickname to the folder of the address it last matched, or null when no address
     * matched.
     */
    private String          folderName;
    /**
     * Nickname for the book as a whole; lookupNickname expands it to every address in the book.
     */
    private String          booknickname;
    private String          bookdomain;

    /**
     * Wraps the given vector of addresses without reading the file. nickVector, groupVector and
     * groupnickVector are left null, so the methods that use them need read() first, which runs
     * init().
     */
    public AddressBook(Frame fp, String aname, File afile, Vector avect)
    {
        frame = fp;
        file = afile;
        name = aname;
        booknickname = name;
        bookdomain = new String("");
        folderName = new String("");

        addrVector = avect;
        groupVector = null;
    }

    /**
     * Builds an empty book named from the file; nothing is loaded until read() is called.
     */
    AddressBook(jstreet Jstreet, File afile, boolean bpub)
    {
        this.Jstreet = Jstreet;
        file = afile;
        isPublic = bpub;
        init();
    }

    /**
     * Same as above but with a parent window for message boxes, and with isPublic left false.
     */
    AddressBook(Frame fp, jstreet Jstreet, File afile)
    {
        frame = fp;
        this.Jstreet = Jstreet;
        file = afile;
        init();
    }

    /**
     * Opens and reads the book last recorded in the profile, or returns null when the profile has
     * no entry or the file does not exist. A stored name without ':' is taken as relative, so
     * "/home.abk" becomes getSystemDir() + "/home.abk", unless it is a full path that is not found
     * there; a name containing ':' is used as is.
     */
    static public AddressBook defaultAddressBook(jstreet Jstreet, Profile profile)
    {
        AddressBook addrbook = null;
        String filename = profile.ReadString(AddrBook.SAVENAME, AddrBook.LASTBOOK, "");

        if (filename.length() > 0)
        {
            // relative names are taken from the system directory; a full path outside it is kept
            if (filename.indexOf(':') < 0 && !(new File(filename).isAbsolute()
                && !new File(Jstreet.getSystemDir() + filename).exists()))
            {
                filename = new String(Jstreet.getSystemDir() + filename);
            }

            File file = new File(filename);
            if (file.exists())
            {
                // Jstreet is passed both as the parent Frame and as the jstreet reference.
                addrbook = new AddressBook(Jstreet, Jstreet, new File(filename));
            }
        }

        if (addrbook != null)
        {
            addrbook.read();
        }

        return (addrbook);
    }

    /**
     * Returns false when no file has been set rather than failing.
     */
    public boolean exists()
    {
  boolean     ret_code = false;

        if (file != null)
        {
            ret_code = file.exists();
        }

        return (ret_code);
    }

    /**
     * Resets the book to empty. The name becomes the file name up to its first dot, so
     * "Friends.abk" gives "Friends". Sort settings go to zero, nickname and domain become empty,
     * and all four vectors are replaced with new empty ones. read() relies on this to drop earlier
     * contents.
     */
    private void init()
    {
        name = new String(file.getName());
        if (name.indexOf('.') >= 0)
        {
            name = new String( name.substring(0, name.indexOf('.')));
        }
        sortStyle = 0;
        sortType = 0;

        booknickname = new String("");
        bookdomain = new String("");
        
        addrVector = new Vector();
        groupVector = new Vector();
        nickVector = new Vector();
        groupnickVector = new Vector();
    }

    public void setFile(File afile)
    {
        file = afile;
    }

    public void setFrame(Frame fp)
    {
        frame = fp;
    }

    public void setPublic(boolean val)
    {
        isPublic = val;
    }

    public String getFileName()
    {
        return (file.getAbsolutePath());
    }

    public String getName()
    {
        return (name);
    }

    /**
     * A public book named "Friends" gives "Friends [Public]", any other gives "Friends [Private]".
     */
    public String getTitle()
    {
  String            text = null;

        if (isPublic == true)
        {
            text = new String(name + " [Public]");
        }
        else
        {
            text = new String(name + " [Private]");
        }

        return (text);
    }

    public int getSortStyle()
    {
        return (sortStyle);
    }

    public void setSortStyle(int val)
    {
        sortStyle = val;
    }

    public int getSortType()
    {
        return (sortType);
    }

    /**
     * Unlike setSortStyle, this rewrites the whole file at once, and any save error appears in a
     * message box.
     */
    public void setSortType(int val)
    {
        sortType = val;
        save();
    }

    public String getBookNickname()
    {
        return (booknickname);
    }
    
    public void setBookNickname(String text)
    {
        booknickname = new String(text);
    }

    public String getBookDomain()
    {
        return (bookdomain);
    }
    
    public void setBookDomain(String text)
    {
        if (text.startsWith("@") == false)
        {
            text = new String("@" + text);
        }
        
        bookdomain = new String(text);
    }
    
    /**
     * Returns null for an index outside the list instead of throwing.
     */
    public Address getAddress(int index)
    {
        Address     address = null;

        if ((index >= 0) && (index < addrVector.size()))
        {
            address = (Address)addrVector.elementAt(index);
        }

        return (address);
    }

    /**
     * Returns an empty string, not null, when the index is out of range.
     */
    public String getNickname(int index)
    {
        String      nick = "";

        if ((index >= 0) && (index < nickVector.size()))
        {
            nick = (String)nickVector.elementAt(index);
        }

        return (nick);
    }

    public int addressSize()
    {
        int     val = 0;

        val = addrVector.size();

        return (val);
    }
    
    /**
     * Removes the record and its nickname entry, then shifts the listindex of every later record
     * down by one. For example, removing position 2 of 5 makes the records now at 2 and 3 each
     * lose one. When the removed record was last, ind equals the new size and nothing is touched.
     * Returns true whenever the list was non-empty, even if addr was not in it.
     */
    public boolean removeAddress(Address addr)
    {
  boolean       ret_code = false;
  int         ind = 0;
        
        if (addrVector.size() > 0)
        {
            ret_code = true;
            
            // The nickname entry is removed by position so it stays aligned with its record.
            ind = addrVector.indexOf(addr);
            if (ind >= 0)
            {
                nickVector.removeElementAt(ind);
            }
            addrVector.removeElement(addr);
  
            // update the listindex for all the items after 'ind'
            if ((ind >= 0) && (ind < addrVector.size()))
            {
                for (int i = ind; i < addrVector.size(); i++)
                {
                    ((Address)addrVector.elementAt(i)).listindex--;
                }
            }
        }
        
        return (ret_code);
    }
    
    /**
     * Appends to both parallel lists together so positions stay aligned; the book is not saved
     * here.
     */
    public void addAddress(Address addr)
    {
        addrVector.addElement(addr);
        nickVector.addElement(addr.nickname.toUpperCase().trim());
    }

    /**
     * Hands the record list to SortVector with the given type and the current sortStyle.
     * nickVector is then rebuilt from the records' resulting order so nickname positions match
     * record positions again.
     */
    public void sortAddresses(int type)
    {
        new SortVector(addrVector, new AddressSort(type, sortStyle));
        Address     addr = null;

        nickVector.removeAllElements();
        for (int i = 0; i < addrVector.size(); i++)
        {
            addr = (Address)addrVector.elementAt(i);
            nickVector.addElement(addr.nickname.toUpperCase().trim());
        }
    }

    public int addressIndexOf(Address item)
    {
  int           ind = addrVector.indexOf(item);

        return (ind);
    }
    
    /**
     * Matches exactly, so callers must pass a nickname already uppercased and trimmed.
     */
    public int nickIndexOf(String str)
    {
  int     ind = nickVector.indexOf(str);

        return (ind);
    }

    /**
     * Replaces the normalised old nickname with the normalised new one at the same position;
     * nothing happens if old is not present.
     */
    public void updateNickname(String old, String nick)
    {
  int     ind = 0;

        if (nickVector.size() > 0)
        {
            ind = nickVector.indexOf(old.toUpperCase().trim());
            if (ind >= 0)
            {
                nickVector.setElementAt(nick.toUpperCase().trim(), ind);
            }
        }
    }

    /**
     * Both nicknames are normalised once here, then handed to each group's changeGroupNickname.
     */
    public void changeGroupNickname(String old, String newnick)
    {
        AddressGroup        group = null;

        old = new String(old.toUpperCase().trim());
        newnick = new String(newnick.toUpperCase().trim());
        for (int ind = 0; ind < groupVector.size(); ind++)
        {
            group = (AddressGroup)groupVector.elementAt(ind);
            group.changeGroupNickname(old, newnick);
        }
    }

    public AddressGroup getGroup(int index)
    {
        AddressGroup        group = null;

        if ((index >= 0) && (index < groupVector.size()))
        {
            group = (AddressGroup)groupVector.elementAt(index);
        }

        return (group);
    }

    public int groupSize()
    {
        int     val = 0;

        val = groupVector.size();

        return (val);
    }
    
    /**
     * Mirrors removeAddress for groups: drops the normalised nickname and the group, then calls
     * decListIndex on every later group. Returns true whenever the list was non-empty.
     */
    public boolean removeGroup(AddressGroup group)
    {
  boolean       ret_code = false;
  int         ind = 0;

        if (groupVector.size() > 0)
        {
            ret_code = true;
            
            ind = groupVector.indexOf(group);
            if (ind >= 0)
            {
                groupnickVector.removeElementAt(ind);
            }
            groupVector.removeElement(group);
  
            // update the listindex for all the items after 'ind'
            if ((ind >= 0) && (ind < groupVector.size()))
            {
                for (int i = ind; i < groupVector.size(); i++)
                {
                    ((AddressGroup)groupVector.elementAt(i)).decListIndex();
                }
            }
        }
        
        return (ret_code);
    }
    
    /**
     * Appends to both group lists together so positions stay aligned.
     */
    public void addGroup(AddressGroup group)
    {
        groupVector.addElement(group);
        groupnickVector.addElement(group.getNickname().toUpperCase().trim());
    }

    /**
     * Overwrites the nickname at ind with its normalised form; an out-of-range ind is ignored.
     */
    public void updateGroupNickname(int ind, String name)
    {
        if ((ind >= 0) && (ind < groupnickVector.size()))
        {
            groupnickVector.setElementAt(name.toUpperCase().trim(), ind);
        }
    }
    
    public void sortGroups()
    {
        new SortVector(groupVector, new GroupSort());

        groupnickVector.removeAllElements();
        for (int i = 0; i < groupVector.size(); i++)
        {
            groupnickVector.addElement(((AddressGroup)groupVector.elementAt(i)).getNickname().toUpperCase().trim());
        }
    }

    //  read()
    //
    //  Description:
    //      reads the address book file
    //
    //  Arguments:
    //          void
    //
    //  Return Codes:
    //      boolean
    //
    public boolean read()
    {
        boolean     ret_code = true;
        BufferedReader      in = null;
        String          buffer = null;

        // Clears all contents first so a reread never duplicates records; a missing file therefore
        // leaves an empty book and still returns true.
        init();

        try
        {
            if (file.exists() == true)
            {
                in = new BufferedReader(new FileReader(file));

                buffer = in.readLine();
                if (buffer != null)
                {
                    // The marker must appear after the first character. save() writes it at index
                    // 11, after "<HTML><!-- ". A first line without it leaves the book empty and
                    // still returns true.
                    if (buffer.indexOf(AddrBook.ADDRBOOKMARKER) > 0)
                    {
                        ret_code = readLocalBook(in);
                    }
                }
    
                in.close();
            }
        }
        catch(IOException e)
        {
            // I/O failures appear in a message box parented to frame, and the result becomes
            // false.
            new MsgBox(frame, "Address book error: " + e);

            ret_code = false;
        }
        finally
        {
            if (in != null)
            {
                try
                {
                    in.close();
                }
                catch (IOException e)
                {
                }
            }
        }

        return (ret_code);
    }

    //  readLocalBook()
    //
    //  Description:
    //      parses the settings, address table and groups of the book
    //
    //  Arguments:
    //          BufferedReader in - input stream
    //
    //  Return Codes:
    //      boolean
    //
    public boolean readLocalBook(BufferedReader in) throws IOException
    {
        boolean     ret_code = true;
        boolean     table = false;
        boolean     groups = false;
        Address         addr = null;
        AddressGroup    group = null;
  String      buffer;
        int         cnt = 0;

        // Reads to the end of the stream as a small state machine. Before the table, "<P><B>"
        // lines are settings. "<TABLE " switches to rows, and "</TABLE>" switches to groups for
        // the rest of the file. In the table, "<TR VALIGN" starts a new Address, each "<TD>" line
        // fills the next column via cnt, and "</TR>" adds the record. "<TH>" header lines match
        // nothing and are skipped.
        do
        {
            buffer = in.readLine();
            if (buffer != null)
            {
                if ((table == false) && (groups == false) && (buffer.startsWith("<P><B>") == true))
                {
                    // Drops the six characters of "<P><B>". Each offset below is the length of the
                    // key plus "</B> ": "NICKNAME:</B> " is 14 characters, so "NICKNAME:</B> WORK"
                    // yields "WORK".
                    buffer = new String(buffer.substring(6));
                    if (buffer.startsWith("NICKNAME:</B> ") == true)
                    {
                        booknickname = new String(buffer.substring(14));
                    }
                    else if (buffer.startsWith("DOMAIN:</B> ") == true)
                    {
                        bookdomain = new String(buffer.substring(12));
                    }
                    else if (buffer.startsWith("SORTSTYLE:</B> ") == true)
                    {
                        sortStyle = Integer.valueOf(buffer.substring(15)).intValue();
                    }
                    else if (buffer.startsWith("SORTTYPE:</B> ") == true)
                    {
                        sortType = Integer.valueOf(buffer.substring(14)).intValue();
                    }
                }
                else if (buffer.startsWith("<TABLE ") == true)
                {
                    table = true;
                }
                else if (buffer.startsWith("</TABLE>") == true)
                {
                    table = false;
                    groups = true;
                }
                else if ((table == true) && (buffer.startsWith("<TR VALIGN") == true))
                {
                    addr = new Address();
                    cnt = 0;
                }
                else if ((table == true) && (addr != null) && (buffer.startsWith("<TD>") == true))
                {
                    // cnt counts cells from 0 within the row, so the column order must match
                    // writeAddressRecord.
                    parseAddressLine(buffer, addr, cnt++);
                }
                else if ((table == true) && (addr != null) && (buffer.startsWith("</TR>") == true))
                {
                    addAddress(addr);
                    addr = null;
                }
                else if ((groups == true) && (buffer.startsWith("<P><B>") == true))
                {
                    // The whole header line, such as "<P><B>Team</B> [TEAM] shortlist", goes to
                    // AddressGroup to parse. A group whose name comes out empty is dropped, and
                    // its "<LI>" lines are then ignored because group is null.
                    group = new AddressGroup(buffer);
                    if (group.getName().length() > 0)
                    {
                        addGroup(group);
                    }
                    else
                    {
                        group = null;
                    }
                }
                else if ((groups == true) && (group != null) && (buffer.startsWith("<LI>") == true))
                {
                    // Strips the four-character "<LI>" tag and adds the trimmed member nickname to
                    // the current group.
                    group.add(buffer.substring(4).trim());
                }
            }
        }
        while (buffer != null);

        return (ret_code);
    }

    public void parseAddressLine(String buffer, Address addr, int cnt)
    {
        int             spot = 0;

        buffer = new String(buffer.substring(4));
        if (buffer.startsWith("<B>") == true)
        {
            buffer = new String(buffer.substring(3));
        }

        spot = buffer.indexOf("</B>");
        if (spot < 0)
        {
            spot = buffer.indexOf("</TD>");
        }
        if (spot >= 0)
        {
            buffer = new String(buffer.substring(0, spot));
        }

        switch (cnt)
        {
            case 0 :
                addr.nickname = new String(buffer);
                break;

            case 1 :
                addr.email = new String(buffer);
                break;

            case 2 :
                addr.fullname = new String(buffer);
                break;

            case 3 :
                addr.groups = new String(buffer);
                break;

            case 4 :
                addr.alert = new String(buffer);
                break;

            case 5 :
                addr.folder = new String(buffer);
                break;

            // Notes and postal address were saved with newlines turned into "<BR>", so they are
            // turned back here.
            case 6 :
                addr.notes = new String( removeBreaks(buffer));
                break;

            case 7 :
                addr.title = new String(buffer);
                break;

            case 8 :
                addr.org = new String(buffer);
                break;

            case 9 :
                addr.postal = new String( removeBreaks(buffer));
                break;

            case 10 :
                addr.phone = new String(buffer);
                break;

            case 11 :
                addr.fax = new String(buffer);
                break;

            // Boolean.valueOf is true only for "true" in any case, so any other text, including an
            // empty cell, reads as false.
            case 12 :
                addr.shortlist = Boolean.valueOf(buffer).booleanValue();
                break;

            default :
        }
    }

    /**
     * Replaces every "<BR>" with a newline, searching again from the start after each replacement,
     * so "1 Main St<BR>Town" becomes two lines; the inverse of addBreaks.
     */
    static public String removeBreaks(String ttext)
    {
        String   text = new String(ttext);
        int     spot = 0;

        do
        {
            spot = text.indexOf("<BR>");
            if (spot >= 0)
            {
                text = new String(text.substring(0, spot) + "\n" + text.substring(spot+4));
            }
        }
        while(spot >= 0);

        return (text);
    }

    /**
     * Rewrites the whole file in the layout readLocalBook expects: the marker line, four settings
     * lines, a table with one row per address, then one block per group. Null entries are skipped.
     * Returns false with a message box when no file is set or writing fails.
     */
    public boolean save()
    {
        boolean     ret_code = true;
        BufferedWriter          out = null;
        Address                 addr = null;
        AddressGroup            group = null;
        int                     i = 0;

        if (file != null)
        {
            try
            {
                out = new BufferedWriter(new FileWriter(file));
                
                // The marker in this first line is what read() checks before parsing anything.
                out.write("<HTML><!-- " + AddrBook.ADDRBOOKMARKER + " -->\n");
                out.write("<HEAD><TITLE>J Street Address Book</TITLE></HEAD><BODY>\n");
                out.write("<P><B>NICKNAME:</B> " + booknickname + "\n");
                out.write("<P><B>DOMAIN:</B> " + bookdomain + "\n");
                out.write("<P><B>SORTSTYLE:</B> " + sortStyle + "\n");
                out.write("<P><B>SORTTYPE:</B> " + sortType + "\n");
      
                // readLocalBook starts row parsing on a line beginning "<TABLE ", so the space
                // after TABLE matters.
                out.write("<TABLE BORDER=1 CELLPADDING=4>\n");
                out.write("<TH>Nickname</TH>\n");
                out.write("<TH>Email Address</TH>\n");
                out.write("<TH>Full Name</TH>\n");
                out.write("<TH>Groups</TH>\n");
                out.write("<TH>Alert</TH>\n");
                out.write("<TH>Folder</TH>\n");
                out.write("<TH>Notes</TH>\n");
                out.write("<TH>Title</TH>\n");
                out.write("<TH>Organization</TH>\n");
                out.write("<TH>Postal Address</TH>\n");
                out.write("<TH>Phone Number</TH>\n");
                out.write("<TH>Fax Number</TH>\n");
                out.write("<TH>Short List</TH>\n");
                // rows
                if (addrVector != null)
                {
                    for (i = 0; i < addrVector.size(); i++)
                    {
                        addr = (Address)addrVector.elementAt(i);
                        if (addr != null)
                        {
                            writeAddressRecord(out, addr);
                        }
                    }
                }
                // This line switches readLocalBook from rows to groups, so the groups must be
                // written after it.
                out.write("</TABLE>\n");


                // groups
                if (groupVector != null)
                {
                    for (i = 0; i < groupVector.size(); i++)
                    {
                        group = (AddressGroup)groupVector.elementAt(i);
                        if (group != null)
                        {
                            writeAddressGroup(out, group);
                        }
                    }
                }

                out.write("</BODY></HTML>\n");

                out.close();
            }
            catch (IOException e)
            {
                new MsgBox(frame, "Address book error: " + e);
    
                ret_code = false;
            }
            finally
            {
                if (out != null)
                {
                    try
                    {
                        out.close();
                    }
                    catch (IOException e)
                    {
                    }
                }
            }
        }
        else
        {
            new MsgBox(frame, "Error: No name has been given to this address book.");
            ret_code = false;
        }

        return (ret_code);
    }

    /**
     * Writes one cell per line in the column order parseAddressLine relies on; the nickname is
     * bold, and the parser strips that.
     */
    public void writeAddressRecord(BufferedWriter out, Address addr) throws IOException
    {
        out.write("<TR VALIGN=TOP>\n");
        out.write("<TD><B>" + addr.nickname + "</B></TD>\n");
        out.write("<TD>" + addr.email + "</TD>\n");
        out.write("<TD>" + addr.fullname + "</TD>\n");
        out.write("<TD>" + addr.groups + "</TD>\n");
        out.write("<TD>" + addr.alert + "</TD>\n");
        out.write("<TD>" + addr.folder + "</TD>\n");
        out.write("<TD>" + addBreaks(addr.notes) + "</TD>\n");
        out.write("<TD>" + addr.title + "</TD>\n");
        out.write("<TD>" + addr.org + "</TD>\n");
        out.write("<TD>" + addBreaks(addr.postal) + "</TD>\n");
        out.write("<TD>" + addr.phone + "</TD>\n");
        out.write("<TD>" + addr.fax + "</TD>\n");
        out.write("<TD>" + addr.shortlist + "</TD>\n");
        out.write("</TR>\n");
    }

    /**
     * Writes the header as "<P><B>name</B> [nick]", followed by "shortlist" for short-list groups,
     * then one "<LI>" line per member inside a list.
     */
    public void writeAddressGroup(BufferedWriter out, AddressGroup group) throws IOException
    {
  String      val = "";

        if (group.getShortlist() == true)
        {
            val = new String("shortlist");
        }
        out.write("<P><B>" + group.getName() + "</B> [" + group.getNickname() + "] " + val + "\n<UL>\n");
        for (int i = 0; i < group.size(); i++)
        {
            out.write("<LI>" + group.get(i) + "\n");
        }
        out.write("</UL>\n");
    }

    /**
     * Replaces every newline (character code 10) with "<BR>" so a multi-line field stays on one
     * cell line; null gives an empty string. The text a, newline, b, newline becomes "a<BR>b<BR>",
     * with the trailing newline taking the else branch.
     */
    static public String addBreaks(String ttext)
    {
  String      text = "";
  int         spot = 0;

        if (ttext != null)
        {
            text = new String(ttext);
        }

        do
        {
            spot = text.indexOf((char)10);
            if (spot >= 0)
            {
                if (text.length() > spot + 1)
                {
                    text = new String(text.substring(0, spot) + "<BR>" + text.substring(spot+1));
                }
                else
                {
                    text = new String(text.substring(0, spot) + "<BR>");
                }
            }
        }
        while(spot >= 0);

        return (text);
    }

    //  formatAddress()
    //
    //  Description:
    //      turn address into string
    //
    //  Arguments:
    //      Address
    //
    //  Return Codes:
    //      String
    //
    public String formatAddress(Address addr)
    {
        boolean news = false;
  String      text = "";
  String      email = "";
  
        email = new String(addr.email);
        news = SendItem.isNewsCategory(email);
        if (news == false)
        {
            if (email.indexOf('@') < 0)
            {
                email = new String(email + bookdomain);
            }
        }

        
        if ((news == false) && (addr.fullname.length() > 0))
        {
            if ((addr.fullname.trim().startsWith("\"")) || 
                ((addr.fullname.indexOf('.') < 0) && (addr.fullname.indexOf(',') < 0)))
            {
                text = new String(addr.fullname + " <" + email + '>');
            }
            else
            {
                text = new String("\"" + addr.fullname + "\" <" + email + '>');
            }
        }
        else
        {
            text = new String(email);
        }

        return (text);
    }

    //  lookupTheNickname()
    //
    //  Description:
    //      lookup the given address nickname
    //
    //  Arguments:
    //      String nick     - nick name
    //
    //  Return Codes:
    //      Address
    //
    public Address lookupTheNickname(String nick)
    {
  // Depends on nickVector and addrVector staying aligned; returns null when the nickname is not in
  // this book.
  int     ind = nickIndexOf(nick.toUpperCase().trim());
        Address     addr = null;
        
        if (ind >= 0)
        {
            addr = getAddress(ind);
        }
        
        return (addr);
    }
    
    //  lookupGroupNickname()
    //
    //  Description:
    //      lookup the given group nickname
    //
    //  Arguments:
    //      String nick     - nick name
    //
    //  Return Codes:
    //      AddressGroup    -- null is not found
    //
    public AddressGroup lookupGroupNickname(String nick)
    {
  // Depends on groupnickVector and groupVector sharing positions; returns null when not found.
  int           ind = groupnickVector.indexOf(nick.toUpperCase().trim());
        AddressGroup    group = null;
        
        if (ind >= 0)
        {
            group = getGroup(ind);
        }
        
        return (group);
    }
    
    //  duplicateNickname()
    //
    //  Description:
    //      check address nicknames and group nicknames for the give nick name
    //
    //  Arguments:
    //      String nick     - nick name
    //
    //  Return Codes:
    //      boolean -- true if found, false if not found
    //
    public boolean duplicateNickname(String nick)
    {
  boolean       ret_code = false;
  // Case and surrounding spaces are ignored because both lists store uppercased, trimmed
  // nicknames.
  String          text = nick.toUpperCase().trim();
        
        if ((nickVector.indexOf(text) >= 0) || (groupnickVector.indexOf(text) >= 0))
        {
            ret_code = true;
        }
        
        return (ret_code);
    }
    
    //  lookupNickname()
    //
    //  Description:
    //      looks up the nickname in this book and all the other books
    //
    //  Arguments:
    //      String name     - nick name
    //
    //  Return Codes:
    //      AddressNickname
    //
    static public AddressNickname lookupNickname(jstreet Jstreet, AddressBook cur,String name)
    {
        // Starts with the name itself and an empty folder, which is returned unchanged when
        // nothing matches anywhere.
        AddressNickname     ret = new AddressNickname(name, "");
        Address         addr = null;
        AddressGroup    group = null;
        AddressBook     tbook = null;
        AddressBook     book = null;
        Vector          bvector = null;
  String          nick = name;
        int         i = 0;


        // Within a book the order is address nickname, then group nickname, then the book's own
        // nickname compared ignoring case. folderName is cleared first so it never reports an
        // earlier lookup.
        if (cur != null)
        {
            cur.setFolderName(null);
            addr = cur.lookupTheNickname(name);
            if (addr == null)
            {
                group = cur.lookupGroupNickname(name);
                if ((group == null) && (cur.getBookNickname().equalsIgnoreCase(name) == true))
                {
                    tbook = cur;
                }
            }
            else
            {
                nick = new String(cur.formatAddress(addr));
            }

            // The book where the group was found is kept because its members are resolved in that
            // same book.
            if (group != null)
            {
                book = cur;
            }
        }
        
        // Other books are searched only when the current one had no match, in the order
        // AddrBook.loadAddressBookVector fills the vector, and the search stops at the first hit.
        if ((addr == null) && (group == null) && (tbook == null))
        {
            bvector = new Vector();
            AddrBook.loadAddressBookVector(bvector, Jstreet);
    
            while ((addr == null) && (group == null) && (tbook == null) && (i < bvector.size()))
            {
                book = null;
                book = (AddressBook)bvector.elementAt(i++);
                if (cur != null)
                {
                    // Books are matched by absolute path, ignoring case.
                    if (book.getFileName().equalsIgnoreCase(cur.getFileName()))
                    {
                        // this book was already searched
                        continue;
                    }
                }
    
                // Each book gets Jstreet as parent for its error boxes and is read from disk
                // before its lists are searched.
                book.setFrame(Jstreet);
                book.read();
                addr = book.lookupTheNickname(name);
                if (addr == null)
                {
                    group = book.lookupGroupNickname(name);
                    if ((group == null) && (book.getBookNickname().equalsIgnoreCase(name) == true))
                    {
                        tbook = book;
                    }
                }
                else
                {
                    nick = new String(book.formatAddress(addr));
                }
            }
        }
        
        // An address match returns its formatted address and folder, and also records the folder
        // in the current book.
        if (addr != null)
        {
            if (cur != null)
            {
                cur.setFolderName(addr.folder);
            }
            ret.folder = new String(addr.folder);
            ret.name = new String(nick);
        }
        else if (group != null)
        {
           // this is now a list of all of the addresses
           nick = new String("");
           // Members are resolved in the book the group came from, and members with no address
           // there are skipped. A group of BOB and ANN where only BOB exists gives just BOB's
           // formatted address.
           for (i = 0; i < group.size(); i++)
           {
             String address = book.resolveNickname(group.get(i));
             if (address != null)
             {
                if (nick.length() > 0)
                {
                   nick = new String(nick + "," + address);
                }
                else
                {
                   nick = new String(address);
                }
             }
           }
           ret.name = new String(nick);
        }
        else if (tbook != null)
        {
            nick = new String("");
            // A book nickname expands to every address in that book, each formatted and joined
            // with commas.
            for (i = 0; i < tbook.addressSize(); i++)
            {
                String address = new String(tbook.formatAddress( tbook.getAddress(i) ) );
                if (address != null)
                {
                    if (nick.length() > 0)
                    {
                        nick = new String(nick + "," + address);
                    }
                    else
                    {
                        nick = new String(address);
                    }
                }
            }
            ret.name = new String(nick);
        }
        
        return (ret);
    }
    
    /**
     * Copies the text but keeps null as null, which lookupNickname uses to clear it.
     */
    public void setFolderName(String text)
    {
        if (text == null)
        {
            folderName = null;
        }
        else
        {
            folderName = new String(text);
        }
    }
    
    public String getFolderName()
    {
        return (folderName);
    }
    
    //  resolveNickname()
    //
    //  Description:
    //      return the formatted address of the given user nickname
    //
    //  Arguments:
    //      String nick
    //
    //  Return Codes:
    //      String formatted address, null if not found
    //
    public String resolveNickname(String nick)
    {
  String          check = new String(nick.toUpperCase().trim());
  String          val = null;
  int         ind;
        Address         addr = null;
        
        ind = nickIndexOf(check);
        // The size check guards against a nickname position with no matching record; null means
        // not found.
        if ((ind >= 0) && (ind < addressSize()))
        {
            addr = getAddress(ind);
            val = new String(formatAddress(addr));
        }
        
        return (val);
    }
    
    /**
     * Same test as duplicateNickname: true means an address or a group already uses the nickname.
     */
    public boolean checkNickname(String name)
    {
  boolean     ret_code = false;
        
        ret_code = duplicateNickname(name);
        
        return (ret_code);
    }
    

    /**
     * Builds a record with only nickname, email, full name, organisation and short-list flag set,
     * adds it, and saves the whole book. The result is whatever save() returns.
     */
    public boolean addAddress(String nick, String address, String full, String org, boolean isshort)
    {
        boolean     ret_code = true;
        Address     addr = new Address();
        
        addr.nickname = new String(nick);
        addr.email = new String(address);
        addr.fullname = new String(full);
        addr.org = new String(org);
        addr.shortlist = isshort;

        addAddress(addr);
        ret_code = save();
        
        return (ret_code);
    }
}
