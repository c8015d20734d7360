/*
 * Turns one queued message file into what the mailer sends or stores. The constructor reads the
 * file's headers and picks the folder a copy will be filed into. getAddresses splits the
 * recipients into mail addresses and newsgroup names. uploadMessage and uploadNewsMessage stream
 * the file to an output, first applying charset and MIME encoding where the settings and headers
 * call for it. fileMessage reuses uploadMessage to write the local copy and then deletes the
 * queued file. getAddresses must run before getNewsGroups or uploadNewsMessage, because only it
 * fills the newsgroup list, and the quit flag is checked between steps and on every line so a
 * running transfer can stop early.
 */
package dalviro.mailer;

import java.awt.Label;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.Calendar;
import java.util.TimeZone;
import java.util.Vector;

public class SendItem {

    private jstreet parent = null;
    /**
     * Set from outside through setQuit; each stage checks it, and the copy loops test it after
     * every line, so setting it mid-transfer ends the output early.
     */
    private boolean  quit = false;
    /**
     * Only ever switched to true, by getAddresses, once at least one newsgroup name has been
     * collected; nothing in this class clears it.
     */
    private boolean newsItem = false;
    private FolderItem outbasket = null;
    private FolderItem  trash = null;
    private FolderItem  folder = null;
    private File  file = null;
    /**
     * Progress label; when set, the upload methods show encoding and percent-done text on it and
     * restore its original text afterwards.
     */
    private Label textWindow = null;

     /**
      * 1 when the X-Send-Approach header reads "multiple", otherwise 0. In mode 1 the To, Cc and
      * Bcc header lines are dropped and the single line held in address is written in their place.
      */
     public  int addrapproach = 0;

     /**
      * Newsgroup names without any "To:" style prefix; rebuilt from scratch by getAddresses and
      * read by getNewsCat and getNewsGroups.
      */
     private Vector catVector = null;

    private String to=null;
    private String cc=null;
    private String bcc=null;
    private String news=null;
    private String reply=null;
    private String from=null;
    private String subject=null;
    private String fname=null;
    private String encodingmeth=null;
    /**
     * Written verbatim as its own header line right after Date when addrapproach is 1, and passed
     * to LogMessage after each upload.
     */
    private String address = null;



    /**
     * Reads the queued file's headers into the fields and resolves the filing folder. If
     * readHeaders fails, every header field stays null, no folder lookup happens, and the trash
     * rule at the end decides the folder.
     */
    SendItem(jstreet parent, File file, FolderItem outbasket, FolderItem trash) {
        this.parent = parent;
        this.file = file;

        this.outbasket = outbasket;
        this.trash = trash;

        PopFileProcedure pop = new PopFileProcedure();
        if (pop.readHeaders(file)) {
            to = pop.getHeader("TO");
            reply = pop.getHeader("REPLY-TO");
            cc = pop.getHeader("CC");
            bcc = pop.getHeader("BCC");
            news = pop.getHeader("NEWSGROUPS");
            subject = pop.getHeader("SUBJECT");
            from = pop.getHeader("FROM");
            fname = pop.getHeader("x-file-to");
            encodingmeth = pop.getHeader("x-encoding-style");

            // The comparison ignores case, so "Multiple" also selects mode 1; any other value
            // selects 0.
            String str = pop.getHeader("x-send-approach");
            if ( str.equalsIgnoreCase("multiple") ) {
                this.addrapproach = SettingsAdvanced.SEND_MULTIPLE;
            } else
                this.addrapproach = SettingsAdvanced.SEND_SINGLE;

            // The CURRENTMONTH marker is swapped for the folder name produced by genMonthFolder. A
            // name with no ':' is treated as relative: it is prefixed with the system directory,
            // and the folder is created when that path does not exist yet. An absolute path
            // whose parent is not found under the system directory is a full path outside it.
            if (fname.equals(FolderItem.CURRENTMONTH)){
                fname = parent.folderlist.genMonthFolder();
            }
            else {
                if ( fname.indexOf(':') < 0 && (!new File(fname).isAbsolute() ||
                     new File(parent.getSystemDir() + fname).getParentFile().exists())) {
                    fname = new String(parent.getSystemDir() + fname);
                    File   path = new File(fname);
                    if ( ! path.exists()) {
                        this.parent.folderlist.genFolder(fname);
                    }
                }
            }
        }

        // FindLeaf runs only for a non-empty name, so an empty X-File-To header leaves folder
        // null.
        if (fname != null && fname.length() > 0)
            folder = this.parent.folderlist.FindLeaf(fname);


        // When no folder was found and the USETRASH setting reads false (its default), the trash
        // folder becomes the target; when the setting reads true, folder stays null and
        // fileMessage writes no copy.
        if ( (folder == null) &&
             (! (new Boolean( this.parent.getProfile().ReadString(SettingsGeneral.SAVEGENERAL, SettingsGeneral.USETRASH, "false"))).booleanValue()) )
            folder = trash;
    }

    public boolean isNewsItem() { return this.newsItem; }

    /**
     * Returns 0 until getAddresses has collected at least one newsgroup.
     */
    public int getNewsCatCount() {
        int  num=0;
        if (catVector != null)
            num = catVector.size();
        return(num);
    }

    /**
     * An index outside 0 to count-1, or an empty list, gives null rather than an exception.
     */
    public String getNewsCat(int num) {
        String addr = null;
        if (catVector != null && num >= 0 && num < catVector.size() ) {
            addr = (String) catVector.elementAt(num);
        }
        return(addr);
    }


    /**
     * Joins the collected names with commas and no spaces, e.g. "comp.a" and "comp.b" give
     * "comp.a,comp.b"; with no names it returns an empty string, which uploadNewsMessage would
     * send as an empty Newsgroups line.
     */
    public String getNewsGroups() { // for post.
        StringBuffer sb = new StringBuffer(500);
        for (int i=0; i < this.getNewsCatCount(); i++) {
            if (i > 0) sb.append(',');
            sb.append( this.getNewsCat(i) );
        }
        return(sb.toString());
    }


    /**
     * Stores a separate String copy of the given text.
     */
    public void setAddress(String address) {
        this.address = new String(address);
    }


    public void  setQuit(boolean val) {
        this.quit = val;
    }

    public void  setTextWindow(Label textWindow) {
        this.textWindow = textWindow;
    }

    public String getTo() {
        return(to);
    }
    public String getCc() {
        return(cc);
    }

    public String getBcc() {
        return(bcc);
    }

    public String getFrom() {
        return(from);
    }

    public String getReply() {
        return(reply);
    }

    public FolderItem getFolder() {
        return(folder);
    }

    public Vector getAddresses() {
        Vector tvector=null;
        Vector vector = new Vector();

        // Clearing first keeps a second call from adding the same groups twice.
        catVector=null;

        if (to != null && to.trim().length() > 0) {
            tvector = Last15.parseAddresses(to);
            for (int i=0;i < tvector.size();i++) {
                vector.addElement(new String("To: " + (String) tvector.elementAt(i)));
            }
            tvector = null;
        }

        if (cc != null && cc.trim().length() > 0) {
            tvector = Last15.parseAddresses(cc);
            for (int i=0;i < tvector.size();i++) {
                vector.addElement(new String("cc: " + (String) tvector.elementAt(i)));
            }
            tvector = null;
        }

        if (bcc != null && bcc.trim().length() > 0) {
            tvector = Last15.parseAddresses(bcc);
            for (int i=0;i < tvector.size();i++) {
                vector.addElement(new String("bcc: " + (String) tvector.elementAt(i)));
            }
            tvector = null;
        }

        // Newsgroups header entries never enter the returned list; they go only into catVector,
        // with any "x:" prefix stripped.
        if (news != null && news.trim().length() > 0) {
            tvector = Last15.parseAddresses(news);
            for (int i=0;i < tvector.size();i++) {
                addNewsCategory ( (String) tvector.elementAt(i) );
            }
            tvector = null;

            if (  this.catVector != null &&  this.catVector.size() > 0)
                this.newsItem = true;
        }

        // check and see if user wants categories not in news: tag
        if ((new Boolean(parent.getProfile().ReadString(SettingsGeneral.SAVEGENERAL, SettingsGeneral.NEWS_GROUPS, "true"))).booleanValue() ) {
            // NEWS_GROUPS defaults to "true", so unless it is turned off, a To or Cc entry such as
            // "To: comp.lang.java" is moved out of the mail list into the newsgroup list.
            if ( removeNewsCategories (vector) )
                 this.newsItem = true;
        }


        return(vector);
    }

    /**
     * Moves every entry that isNewsCategory accepts into catVector and removes it from the vector;
     * returns true if anything moved.
     */
    private boolean removeNewsCategories(Vector  vector) {
        boolean ret_code=false;
        String addr=null;
        // Walking from the end keeps the indexes of entries not yet visited valid as elements are
        // removed; one result is that moved groups are added in reverse order of appearance.
        for (int i=(vector.size()-1); i >= 0; i--) {
            addr = (String) vector.elementAt(i);
            if (isNewsCategory ( addr ) ) {
                addNewsCategory( addr );

                vector.removeElementAt(i);
                ret_code = true;
            }
        }
        return( ret_code );
    }

    public static boolean  isNewsCategory(String addr) {
        boolean   ret_code=false;
        String text = new String( addr );
        int spot = text.indexOf(':');
        if (spot > 0)
            text = new String( text.substring( spot+1 ).trim() );

        if (text.indexOf('.') > 0 && text.indexOf('@') < 0) {
            ret_code = true;
        }
        return( ret_code );
    }

    /**
     * Uses the same prefix stripping as isNewsCategory, so "cc: alt.test" is stored as "alt.test";
     * duplicates are not filtered.
     */
    private void  addNewsCategory(String addr) {
        String  text = new String( addr );
        int spot = text.indexOf(':');

        if (this.catVector == null )
            this.catVector = new Vector();

        if ( spot > 0)
            text = new String( text.substring( spot+1).trim() );

        this.catVector.addElement(text);
    }


    /**
     * Writes a copy of the queued file into the target folder, indexes and logs it, then deletes
     * the queued file. The queued file is removed even when no copy was written; when writing the
     * copy fails with an I/O error, the queued file is kept and the result is false.
     */
    public boolean fileMessage() {
        boolean  ret_code = true;
        OutputStreamWriter out=null;
        File pfile=null;
        LogMessage       log=null;

        // With the label cleared, uploadMessage shows no progress while the local copy is written.
        this.textWindow = null;

        if (!this.quit && file != null && folder != null) {
            // GenPopName builds a new file name inside the folder's directory, and the copy is
            // written there.
            pfile = new File(new  GenPopName(folder.getPath().getAbsolutePath()).getName());
            try  {
                out = new OutputStreamWriter (  new FileOutputStream(pfile), "8859_1" );

                // Forcing mode 0 keeps the To, Cc and Bcc lines in the filed copy and skips the
                // single address line. bcc=true keeps Bcc content, and upload=false gives LF line
                // ends, no dot doubling, no encoding and an added X-$Sent-Message marker.
                this.addrapproach = SettingsAdvanced.SEND_SINGLE;
                ret_code = this.uploadMessage(out, this.file, true, false, false);

                out.close();

                if (!quit && ret_code) {
                    if ( folder != null )
                        folder.indexfile.appendToIndexFile(pfile);
                }

                if (!quit && ret_code) {
                     log = new LogMessage(parent, pfile, 2); //to mail/file status
                }

            }
            catch (IOException e) {
                ret_code = false;
                MsgBox msg = new MsgBox(parent, "Error"+e);
            }
        }

        if (!ret_code) return( ret_code );

        // The file is taken off the outbasket's list only while that folder is active, but the
        // file on disk is deleted in every case that reaches this point.
        if (outbasket.getActive()) {
            parent.notelist.removePopfile( file.getName() );
        }
        if (file.exists())
            file.delete();

        return( ret_code );
    }



    /**
     * Streams popfile to out and returns false when encoding, reading, writing or the file fails.
     * bcc=false replaces Bcc recipients with an empty "bcc:" header. upload=true strips internal
     * headers, may charset- or MIME-encode first and appends UU attachments. When upload is true
     * and ppo is false, lines end in CRLF and lines starting with '.' get an extra dot, following
     * the SMTP data rules.
     */
    public boolean uploadMessage(Object out, File popfile, boolean bcc, boolean upload, boolean ppo ) {
        boolean ret_code=true;
        boolean addr_on=false;
        boolean delfile=false;
        boolean headers=true;
        boolean bccOn=false;
        String date="";
        String  inchar=null;
        String  attachments=null;
        String  oldText=null;
        int     encoding=-1;
        int     times=0;
        long    bytes=0;
        long    upbytes=0;
        String  endline="\n";
        BufferedReader bread=null;

       if (upload && !ppo)
            endline = new String("\r\n");

        if (textWindow != null) {
            oldText = textWindow.getText();
        }

        // Charset encoding is skipped only when the message is UUENCODE style and the EXCEPTUUEN
        // setting is true. When encodeFile succeeds, the temporary result replaces popfile, and a
        // UUENCODE message is relabelled as MIME so the next step also encodes it.
        if ( !quit && upload )  {
            if ( (!"uuencode".equalsIgnoreCase(this.encodingmeth)) ||
                 (!(new Boolean(parent.getProfile().ReadString(SettingsAdvanced.SAVEADVANCED, SettingsAdvanced.EXCEPTUUEN, "false"))).booleanValue() ) ) {
                String dir = popfile.getPath();
                dir =  new String( dir.substring(0, dir.lastIndexOf(File.separator)) );

                File newfile = new File( new GenPopName(dir,"$$temp$$").getName() );
                CharsetEncode encode = new CharsetEncode(parent);
                if (encode.encodeFile(popfile, newfile)) {
                    delfile = true;
                    popfile = newfile;

                    //since the file is not UUencoded any more we make it a MIME file
                    if ("uuencode".equalsIgnoreCase(this.encodingmeth))
                        this.encodingmeth = new String("mime");

                }
            }
        }

        // MIME encoding writes to a further temporary file in the same directory. If it fails,
        // that file is removed, the previous file is restored and ret_code becomes false, so
        // nothing is streamed below.
        if ( !quit && upload && this.encodingmeth != null &&
             this.encodingmeth.equalsIgnoreCase("mime")) {
            File   oldFile = new File(popfile.getAbsolutePath());
            boolean oldTemp = delfile;

            String dir = popfile.getPath();
            dir =  new String( dir.substring(0, dir.lastIndexOf(File.separator)) );

            popfile = new File( new GenPopName(dir,"$T$").getName() );
            delfile = true;

            if (textWindow != null) textWindow.setText( oldText + " (Encoding Mime Message)" );

            MimeEncode mime = new MimeEncode(parent);
            if ( ! mime.encodeFile(oldFile, popfile) ) {
                popfile.delete();
                popfile = oldFile;
                delfile = oldTemp;
                ret_code = false;
            }
            else if (oldTemp)
                oldFile.delete();
        }



        try {
            if (!quit && ret_code && popfile.exists()) {

                // The byte count is taken from the file actually streamed, which may be a
                // temporary encoded one, and is the denominator for the progress percentage.
                bytes = popfile.length();

                bread = new BufferedReader(new java.io.InputStreamReader(new java.io.FileInputStream(popfile), "8859_1"));

                // start header
                date = new String(getPopDate());
                // A fresh Date header always comes first; any Date line inside the header block is
                // dropped further down so it is not repeated.
                write(out, "Date: "+date+endline);

                // Address line.

                if ( this.addrapproach == SettingsAdvanced.SEND_MULTIPLE )
                    write( out, this.address + endline );


                // Only non-upload copies get this marker, and validHeader drops it again whenever
                // the file is later read back for sending.
                if (!upload)  // set flag that shows open or sent
                    write(out, "X-$Sent-Message:"+endline);

                // The first empty line ends the header block: from there on nothing is dropped or
                // rewritten except dot doubling. Every header filter below is guarded by headers
                // for that reason.
                do {
                    inchar = bread.readLine();
                    if (inchar == null) {
                        break;
                    }
                    else {
                        if (inchar.length()==0) {
                            headers = false;
                        } else {
                            if (upload && !ppo && inchar.charAt(0)=='.') inchar = new String("."+inchar);
                        }

                        if ( headers &&
                              ((inchar.toLowerCase().startsWith("from:")) || (inchar.toLowerCase().startsWith("reply-to:"))) )  {
                            inchar = formatAddressLine( inchar );
                        }

                        // An address header may continue on later lines; addr_on stays set until
                        // the next line that isHeaderLine accepts, or until the body begins, so
                        // those continuation lines are dropped too.
                        if (addr_on && (!headers || isHeaderLine(inchar))) {
                            addr_on = false;
                        }

                        // In mode 1, every To, Cc and Bcc line and its continuations are
                        // swallowed, because the address line written after Date replaces them.
                        if ( headers && this.addrapproach == SettingsAdvanced.SEND_MULTIPLE &&
                             (addr_on || (inchar.toLowerCase().startsWith("to:")) ||
                               (inchar.toLowerCase().startsWith("cc:")) ||
                                (inchar.toLowerCase().startsWith("bcc:"))  ) )
                            addr_on = true;
                        else if (!bcc && headers &&
                            ( (bccOn && (inchar.startsWith(" ") || inchar.startsWith("\t"))) ||
                              inchar.toLowerCase().startsWith("bcc:")) )  {
                                // With bcc false, the first Bcc line writes an empty "bcc:" header
                                // once, and its indented continuation lines are skipped; bccOn is
                                // cleared when the next line is written.
                                if ( !bccOn )
                                    write(out, "bcc:"+endline);
                                bccOn = true;
                        }
                        else if (upload && headers && inchar.startsWith("X-Encoding-Style:") )  {
                                // Case-sensitive test: only a value containing "UUENCODE" after
                                // the start of the line gives 0, which later triggers
                                // attachUUEncode. Any other value gives 1, which appends nothing.
                                if (inchar.indexOf("UUENCODE") > 0)
                                    encoding=0;
                                else
                                    encoding=1;
                        }
                        else if (upload && headers && inchar.startsWith("X-Attachments:") ) {
                                // Takes the text two characters past the first colon, so
                                // "X-Attachments: name.zip" yields "name.zip".
                                attachments = new String( inchar.substring( inchar.indexOf(':')+2) );
                        }
                        else {
                            // Inside the header block, Date lines and anything validHeader rejects
                            // are dropped; body lines are always written.
                            if ((!headers || !inchar.startsWith("Date:")) && (!headers || validHeader(inchar, upload))) {
                                bccOn = false;
                                write(out, inchar+endline);

                                times++;
                                upbytes += inchar.length();
                                // Progress refreshes every 20 written lines. upbytes counts
                                // characters without line ends, so the figure runs slightly low,
                                // e.g. 1500 of 3000 bytes shows "(50% of 3000)".
                                if ( textWindow != null && (times==0 || times%20==0))  {
                                    textWindow.setText( oldText+" ("+(int)((upbytes/(double)bytes)*100)+"% of "+bytes+")" );
                                }
                            }
                        }
                    }
                } while (!quit);


                if (textWindow != null && oldText != null) {
                    textWindow.setText(oldText);
                }

                // UU-encoded attachments go after the whole body, and only when an
                // X-Encoding-Style header marked the message UUENCODE and an attachment name was
                // found.
                if (!quit && encoding >= 0 && attachments != null) {
                    if (encoding == 0)
                        attachUUEncode(out, attachments, endline);
                }

                bread.close();
            }
            else
                ret_code = false;
        }


        catch (IOException e) {
            ret_code = false;
            if (bread != null) try { bread.close(); } catch (IOException ce) {}
            MsgBox msg = new MsgBox(parent, "Error"+e);
        }

        // Removes whichever temporary encoded file is in use; the caller's original file is never
        // deleted here.
        if (delfile) popfile.delete();

        // In mode 1 each successful send is logged with the single address line as its recipient.
        if (ret_code && upload && this.addrapproach == SettingsAdvanced.SEND_MULTIPLE)
            new LogMessage( parent, this.from, this.address, date, this.subject, 2 ); //to mail/file status


        return(ret_code);
    }

    /**
     * Posts the message to news. It follows uploadMessage's encoding steps but always uses CRLF
     * line ends and dot doubling, writes Newsgroups, Date and Message-ID first, drops every To, Cc
     * and Bcc line, and ends with a "Posted Using" trailer. The newsgroup list must already have
     * been filled by getAddresses.
     */
    public boolean uploadNewsMessage(Object out, File popfile) {
        boolean ret_code=true;
        boolean addr_on=false;
        boolean delfile=false;
        boolean headers=true;
        String date="";
        String  inchar=null;
        String  attachments=null;
        String  oldText=null;
        int     encoding=-1;
        int     times=0;
        long    bytes=0;
        long    upbytes=0;
        String  endline = new String("\r\n");
        BufferedReader bread=null;


        if (textWindow != null) {
            oldText = textWindow.getText();
        }

        if ( !quit )  {
            if ( (!"uuencode".equalsIgnoreCase(this.encodingmeth)) ||
                 (!(new Boolean(parent.getProfile().ReadString(SettingsAdvanced.SAVEADVANCED, SettingsAdvanced.EXCEPTUUEN, "false"))).booleanValue() ) ) {
                String dir = popfile.getPath();
                dir =  new String( dir.substring(0, dir.lastIndexOf(File.separator)) );

                File newfile = new File( new GenPopName(dir,"$$temp$$").getName() );
                CharsetEncode encode = new CharsetEncode(parent);
                if (encode.encodeFile(popfile, newfile)) {
                    delfile = true;
                    popfile = newfile;

                    //since the file is not UUencoded any more we make it a MIME file
                    if ("uuencode".equalsIgnoreCase(this.encodingmeth))
                        this.encodingmeth = new String("mime");

                }
            }
        }

        if ( !quit && this.encodingmeth != null &&
             this.encodingmeth.equalsIgnoreCase("mime")) {

            File   oldFile = new File(popfile.getAbsolutePath());
            boolean oldTemp = delfile;

            String dir = popfile.getPath();
            dir =  new String( dir.substring(0, dir.lastIndexOf(File.separator)) );

            popfile = new File( new GenPopName(dir,"$T$").getName() );
            delfile = true;

            if (textWindow != null) textWindow.setText( oldText + " (Encoding Mime Message)" );

            MimeEncode mime = new MimeEncode(parent);
            if ( ! mime.encodeFile(oldFile, popfile) ) {
                popfile.delete();
                popfile = oldFile;
                delfile = oldTemp;
                ret_code = false;
            }
            else if (oldTemp)
                oldFile.delete();
        }




        try {
            if (!quit && ret_code && popfile.exists()) {

                bytes = popfile.length();

                bread = new BufferedReader(new java.io.InputStreamReader(new java.io.FileInputStream(popfile), "8859_1"));

                date = new String(getPopDate());
                // The Newsgroups value comes from catVector rather than from the file; validHeader
                // drops the file's own newsgroups line, because it is called with upload set to
                // true.
                write(out,  "Newsgroups: " + getNewsGroups() + endline );

                // start header
                date = new String(getPopDate());
                write(out, "Date: "+date+endline);

                // The Message-ID is built locally from the clock and the From address; see
                // genMessageId.
                write(out, "Message-ID: " + genMessageId(this.from) + endline );


                do {
                    inchar = bread.readLine();
                    if (inchar == null) {
                        break;
                    }
                    else {
                        if (inchar.length()==0) {
                            headers = false;
                        } else {
                            // Dot doubling applies to every line here, headers included, since
                            // news posting is always treated as an upload.
                            if (inchar.charAt(0)=='.') inchar = new String("."+inchar);
                        }

                        if ( headers &&
                              ((inchar.toLowerCase().startsWith("from:")) || (inchar.toLowerCase().startsWith("reply-to:"))) )  {
                            inchar = formatAddressLine( inchar );
                        }

                        if (addr_on && (!headers || isHeaderLine(inchar))) {
                            addr_on = false;
                        }

                        // Unlike uploadMessage, this drops address headers in every mode, because
                        // a news post carries only the Newsgroups line written above.
                        if ( headers && (addr_on || (inchar.toLowerCase().startsWith("to:")) || (inchar.toLowerCase().startsWith("cc:")) || (inchar.toLowerCase().startsWith("bcc:"))  ) )
                            addr_on = true;
                        else if (headers && inchar.startsWith("X-Encoding-Style:") )  {
                                if (inchar.indexOf("UUENCODE") > 0)
                                    encoding=0;
                                else
                                    encoding=1;
                        }
                        else if (headers && inchar.startsWith("X-Attachments:") ) {
                                attachments = new String( inchar.substring( inchar.indexOf(':')+2) );
                        }
                        else {
                            if ((!headers || !inchar.startsWith("Date:")) && (!headers || validHeader(inchar, true))) {
                                write(out, inchar+endline);

                                times++;
                                upbytes += inchar.length();
                                if ( textWindow != null && (times==0 || times%20==0))  {
                                    textWindow.setText( oldText+" ("+(int)((upbytes/(double)bytes)*100)+"% of "+bytes+")" );
                                }

                            }
                        }
                    }
                } while (!quit);


                if (textWindow != null && oldText != null) {
                    textWindow.setText(oldText);
                }

                if (!quit && encoding >= 0 && attachments != null) {
                    if (encoding == 0)
                        attachUUEncode(out, attachments, endline);
                }

                // Two line ends come before the trailer, so it sits after a blank line below the
                // body and any attachment.
                write(out, endline + endline + "Posted Using: " + jstreet.XMAILER + endline);

                bread.close();
            }
            else
                ret_code = false;
        }


        catch (IOException e) {
            ret_code = false;
            if (bread != null) try { bread.close(); } catch (IOException ce) {}
            MsgBox msg = new MsgBox(parent, "Error"+e);
        }

        if (delfile) popfile.delete();

        // Logged with type 3, where mail uploads use 2.
        if (ret_code)
            new LogMessage( parent, this.from, this.address, date, this.subject, 3 ); //to mail/file status


        return(ret_code);
    }

    /**
     * Builds "<stamp@domain>". The stamp is the year, then one character each for the month (index
     * 0 to 11 into "0123456789AB", so index 10 gives 'A'), the day of the month (index 1 to 31
     * into the 36-character table, so day 5 gives 'f') and the hour (0 to 23 into the alphabet, so
     * 14 gives 'o'), then the unpadded minute, second and millisecond.
     */
    private String genMessageId(String from) {
        StringBuffer sb = new StringBuffer(50);

        Calendar date = Calendar.getInstance();


        int hr = date.get(Calendar.HOUR);
        String mon = new String("0123456789AB");
        String day = new String("abcdefghijklmnopqrstuvwxyz0123456789");
        String thr = new String("abcdefghijklmnopqrstuvwxyz");
        // HOUR runs from 0 to 11, so adding 12 in the afternoon yields a 0 to 23 index.
        if (hr < 12 && date.get(Calendar.AM_PM) == Calendar.PM) hr += 12;

        sb.append( date.get(Calendar.YEAR) );
        sb.append( mon.charAt( date.get(Calendar.MONTH) ) );
        sb.append( day.charAt( date.get(Calendar.DAY_OF_MONTH) ) );
        sb.append( thr.charAt(hr) );
        sb.append( date.get(Calendar.MINUTE) );
        sb.append( date.get(Calendar.SECOND) );
        sb.append( date.get(Calendar.MILLISECOND) );

        if (from == null) {
            sb.append("@Jstreet");
        }
        else {
            sb.append("@" + removeName(from).replace('@', '.') );
        }

        return( new String("<" + sb.toString() + ">") );
    }

    private String removeName( String addr ) {
        String  tchar=null;
        String  pchar=null;
        String  tname=null;
        String  ttext = new String(addr);
        String  taddr=null;
        int     spot=0;

        spot = ttext.indexOf('(');
        if (spot >= 0) {
            tchar = new String( ttext.substring(spot) );
            ttext = new String( ttext.substring(0, spot) );

            spot = tchar.indexOf(')');
            if ( spot >= 0) {
                pchar = new String( tchar.substring(spot+1) );
                tname = new String( ttext + pchar );
            }
            else {
                tname = new String(ttext);
            }
            ttext = tname;
        }

        // The angle-bracket step works on the text with the comment already removed, so a '<'
        // inside a comment is not used.
        spot = ttext.indexOf('<');
        if (spot >= 0) {
            tchar = new String( ttext.substring(spot+1) );
            spot = tchar.indexOf('>');
            if (spot >= 0)
                tchar = new String( tchar.substring(0, spot) );

            addr = new String (tchar);
        }
        else
            addr = new String (ttext);

        return( addr );
    }

    public static boolean isHeaderLine(String text) {
        boolean ret_code=false;
        int spot = text.indexOf(':');

        if  (spot >= 0 && text.substring(0, spot).indexOf(' ') < 0 )
            ret_code = true;

        return( ret_code );
    }

    /**
     * Only the part after the first colon is reformatted, and exactly one space is put after the
     * colon; a line without a colon is returned unchanged.
     */
    public static String formatAddressLine( String text ) {
        int     spot = text.indexOf(':');
        if (spot >= 0) {
            String hdr =  text.substring(0, spot+1);
            String addr = text.substring(spot+1).trim();

            text = new String (hdr + " " + Persona.formatAddress( addr ) );
        }
        return( text );
    }


    /**
     * Picks the write call from out's runtime type: a DataOutputStream gets only the low byte of
     * each character, a writer gets characters, and a FileOutputStream gets the bytes from
     * Smtp.toByteArray. Any other type is silently ignored, and write errors are printed and
     * rethrown, so callers see them.
     */
    public static void write(Object out, String text) throws IOException {
        try {
            if (out instanceof java.io.DataOutputStream)
                ((java.io.DataOutputStream)out).writeBytes(text);
            else if (out instanceof java.io.OutputStreamWriter)
                ((java.io.OutputStreamWriter)out).write(text);
            else if (out instanceof java.io.FileOutputStream)
                ((java.io.FileOutputStream)out).write(Smtp.toByteArray(text));


        } catch (IOException e) {System.out.println(e); throw e;}
    }

    /**
     * Same dispatch as the String version for a single character, with the same truncation to one
     * byte for stream outputs.
     */
    public static void write(Object out, char tchar) throws IOException {
        try {
            if (out instanceof java.io.DataOutputStream)
                ((java.io.DataOutputStream)out).writeByte(tchar);
            else if (out instanceof java.io.OutputStreamWriter)
                ((java.io.OutputStreamWriter)out).write(tchar);
            else if (out instanceof java.io.FileOutputStream)
                ((java.io.FileOutputStream)out).write((byte)tchar);
        } catch (IOException e) {System.out.println(e); throw e;}
    }


    // Start header
    public static String getPopDate() {
        String  text="";
        Calendar date = Calendar.getInstance();

        // Produces a header date of the form weekday, day, month, year, then hours, minutes and
        // seconds on a 24-hour clock, followed by the numeric zone offset such as +0100.
        int hr = date.get(Calendar.HOUR);
        if (date.get(Calendar.AM_PM)==Calendar.PM)
            if (hr < 12) hr += 12;
        text=new String( findWeekDay(date.get(Calendar.DAY_OF_WEEK)) + ", "
           +Compose.Pad(date.get(Calendar.DAY_OF_MONTH))+" "+Compose.findMonth(date.get(Calendar.MONTH)+1)+" "+date.get(Calendar.YEAR)+" "
           +Compose.Pad(hr)+":"+Compose.Pad(date.get(Calendar.MINUTE))+":"+Compose.Pad(date.get(Calendar.SECOND))
           + " " + new java.text.SimpleDateFormat("Z", java.util.Locale.US).format(date.getTime()) );

        return(text);
    } // end getPopDate


    // read date and get week day

    public static String  findWeekDay(int val) {
        String  text="";
        // Calendar numbers Sunday as 1 and Saturday as 7, so 7 maps to index 0 ("Sat") and 1 to 6
        // map to the same index. Any other value returns an empty string.
        String[] day = {"Sat", "Sun", "Mon", "Tue", "Wed", "Thu", "Fri"};

        switch(val) {
            case 1 : text = day[1];
                      break;
            case 2 : text = day[2];
                      break;
            case 3 : text = day[3];
                      break;
            case 4 : text = day[4];
                      break;
            case 5 : text = day[5];
                      break;
            case 6 : text = day[6];
                      break;
            case 7 : text = day[0];
                      break;
        }
        return(text);
    } // end findWeekDay

    /**
     * Decides whether a header line may be written. The mailer's own bookkeeping headers are
     * always dropped, and persona, approach, encoding, charset, newsgroup and attachment headers
     * are dropped only on upload. Several tests have no colon, so any header merely starting with
     * those words is dropped too.
     */
    public boolean validHeader(String text, boolean upload) {
        boolean ret_code=true;
        String rec = text.toLowerCase();
        if ( rec.startsWith("x-file-to:") ||
             rec.startsWith("x-bounce:") ||
             rec.startsWith("x-$sent-message:") ||
             (upload && rec.startsWith("x-persona:") ) ||
             (upload && rec.startsWith("x-send-approach:") ) ||
             (upload && rec.startsWith("x-encoding-style:") ) ||
             (upload && rec.startsWith("x-text-encoding") ) ||
             (upload && rec.startsWith("x-charset") ) ||
             (upload && rec.startsWith("newsgroups") )            ||
             (upload && rec.startsWith("x-attachments:") )   ) {
            ret_code = false;
        }
        return(ret_code);
    }

    /**
     * UU-encodes each tab-separated file straight onto out, with the given line end (CRLF lines
     * are also dot-doubled). The label is handed on so the encoder can show its own progress, and
     * the result is always true; read or write failures surface as exceptions.
     */
    public boolean attachUUEncode(Object out, String file, String endline) throws IOException {
        boolean ret_code = true;

        java.util.StringTokenizer files = new java.util.StringTokenizer(file, "\t");
        while (files.hasMoreTokens()) {
            UUencode  encode = new UUencode();
            encode.setTextWindow(textWindow);
            encode.eol = endline;
            encode.encodeFile(files.nextToken(), out);
        }

        return(ret_code);
    }

}
