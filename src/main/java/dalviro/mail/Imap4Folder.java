package dalviro.mail;

import java.util.Vector;

public class Imap4Folder {
  static final int READ_WRITE = 0;
  static final int READ_ONLY = 1;

  //Owning Imap4 object
  private Imap4 imap = null;

  private String separator = null;


  private String path = null;
  private String name = null;

  private boolean readonly = false;
  private boolean open = false;

  private Vector child = new Vector();

  private int msgs = 0;
  private int recent = 0;
  private int unseen = 0;


  public Imap4Folder( Imap4 imap ) {
    this.imap = imap;
    this.path = new String("");
    this.name = new String("");
  }
  public Imap4Folder( Imap4 imap, String path, String name ) {
    this.imap = imap;

    // A single-character path is treated as empty
    if (path.length() == 1) {
      this.path = new String("");
    }
    else {
      this.path = new String( path );
    }
    this.path = new String( this.path.replace('"',' ').trim() );
    this.name = new String( name.replace('"',' ').trim() );
  }
  public Imap4Folder( Imap4 imap, String rec ) {
    int spot = -1,
        spot1= -1;

    this.imap = imap;
    this.name = new String("<unknown>");
    this.path = new String("");

    if (rec.toUpperCase().startsWith("* LIST ")) {
      spot = rec.toUpperCase().indexOf(") NIL ");
      if (spot >= 0) {
        spot = rec.indexOf(' ',spot+2);
        // NIL separator: no hierarchy
        this.name = new String(rec.substring(spot+1).trim());
        this.path = new String("");
      }
      else {
        spot = rec.indexOf("\"");
        if (spot>=0) spot1= rec.indexOf("\"",spot+1);
        if (spot>0 && spot1>0) {
          this.separator = new String(rec.substring(spot+1,spot1));
          rec = new String(rec.substring(spot1+1).trim());
          spot = rec.lastIndexOf(this.separator);
          if (spot>0) {
            spot += this.separator.length();
            this.path = new String(rec.substring(0,spot));
            rec = new String(rec.substring(spot));
          }
          else
            this.path = new String("");

          this.name = new String(rec);
        }
        else {
          spot = rec.trim().lastIndexOf(' ');
          if (spot>0) {
            // No quoted separator: name is the last word
            this.path = new String("");
            this.name = new String(rec.substring(spot).trim());
          }
        }
      }
    }
    // Strip quote characters
    this.path = new String( this.path.replace('"',' ').trim() );
    this.name = new String( this.name.replace('"',' ').trim() );
  }
  public boolean isOpen() {
    return this.open;
  }
  public void setPath(String path) {
    this.path = new String(path);
  }
  public String getPath() {
    return this.path;
  }
  public String getName() {
    return this.name;
  }
  public void setName( String name ) {
    this.name = new String(name);
  }
  public String getWholeName() {
    return new String( this.path + this.name );
  }
  public int getMessageCount() {
    return this.msgs;
  }
  public int getNewCount() {
    return this.recent;
  }
  public int getUnseenStart() {
    return this.unseen;
  }
  public boolean open() throws Imap4Exception {
    return open( READ_WRITE );
  }
  public boolean open(int type) throws Imap4Exception {
    boolean ret_code = true;
    Imap4Cmd cmd = null;
    String text = null;

    imap.setText("Opening folder ["+this.getWholeName()+"]...");
    // SELECT / EXAMINE
    if (type==READ_WRITE)
      cmd = imap.issueCmd("SELECT \"" + this.getWholeName() + "\"");
    else
      cmd = imap.issueCmd("EXAMINE \"" + this.getWholeName() + "\"");

    if (cmd.getResult()==Imap4Cmd.OK) {
      // Message count, recent count and optional first unseen

      for (int i=0;i<cmd.getSize();i++ ) {
        this.parseOpenRecord( cmd.get(i) );
      }
      this.open = true;

      ret_code = true;
      imap.setText("Folder is open.");
    }
    else {
      throw new Imap4Exception(cmd.getResponse());
    }
    return ret_code;
  }
  private void parseOpenRecord(String text) {
    int spot;

    text = new String(text.trim().toUpperCase());

    if (text.endsWith("EXISTS")) {
      text = new String(text.substring(2).trim());
      text = new String(text.substring(0,text.length()-6).trim());
      try {
        this.msgs = Integer.valueOf(text).intValue();
      }
      catch (NumberFormatException nfe) {}
    }
    else if (text.endsWith("RECENT")) {
      text = new String(text.substring(2).trim());
      text = new String(text.substring(0,text.length()-6).trim());
      try {
        this.recent = Integer.valueOf(text).intValue();
      }
      catch (NumberFormatException nfe) {}
    }
    else if (text.indexOf("[UNSEEN ")>0) {
      spot = text.indexOf("[UNSEEN ");
      text = new String(text.substring(spot+8));
      spot = text.indexOf(']');
      if (spot>0) {
        text = new String(text.substring(0,spot).trim());
        try {
          this.unseen = Integer.valueOf(text).intValue();
        }
        catch (NumberFormatException nfe) {}
      }
    }
  }
  public boolean close() throws Imap4Exception {
    boolean ret_code = true;
    Imap4Cmd cmd = null;

    imap.setText("Closing folder ["+this.getWholeName()+"]...");
    // CLOSE
    cmd = imap.issueCmd("CLOSE");

    if (cmd.getResult()==Imap4Cmd.OK) {
      this.open = false;

      ret_code = true;
      imap.setText("Folder was closed.");
    }
    else {
      throw new Imap4Exception(cmd.getResponse());
    }
    return ret_code;
  }
  public Imap4Message []getMessages() throws Imap4Exception {
    Vector list = new Vector();
    imap.setText("Retrieving messages for folder ["+this.getWholeName()+"]...");
    for (int i=0;i<this.msgs;i++) {
      imap.setText("Retrieving message ["+(i+1)+" of "+this.msgs+"]...");
      list.addElement(this.getMessage(i+1));
    }
    Imap4Message msg[] = new Imap4Message[list.size()];
    list.copyInto(msg);
    imap.setText("Message retrieval completed.");
    return msg;
  }
  public Imap4Message getMessage(int num) throws Imap4Exception {
    Imap4Message msg = null;
    Imap4Cmd cmd = null;

    if (num>0 && num<=this.msgs) {
      // FETCH (RFC822.SIZE UID RFC822.HEADER INTERNALDATE)
      cmd = imap.issueCmd("FETCH "+num+" (RFC822.SIZE "
                          + "UID RFC822.HEADER INTERNALDATE)");

      if (cmd.getResult()==Imap4Cmd.OK) {
        msg = new Imap4Message(this.imap);

        for (int i=0;i<cmd.getSize();i++) {
          msg.parseHeader( cmd.get(i) );
        }
      }
      else {
        throw new Imap4Exception(cmd.getResponse());
      }
    }
    return msg;
  }
  // Delete messages with \Deleted flag
  public boolean removeMessages() throws Imap4Exception {
    boolean ret_code = false;
    Imap4Cmd cmd = null;

    imap.setText("Removing messages from folder ["+this.getWholeName()+"]...");

    // EXPUNGE
    cmd = imap.issueCmd("EXPUNGE");

    if (cmd.getResult()==Imap4Cmd.OK) {
      ret_code = true;
      imap.setText("Messages were removed.");
    }
    else {
      imap.setText("Message removal failed.");
      throw new Imap4Exception(cmd.getResponse());
    }
    return ret_code;
  }
  // Create a subfolder with the given name
  public Imap4Folder createFolder( String name ) throws Imap4Exception {
    Imap4Folder folder = null;
    Imap4Cmd cmd = null;

    imap.setText("Creating folder ["+name+"]...");

    // Make this folder a parent first; failure is ignored
    try {
      cmd = imap.issueCmd(
         "CREATE \"" + this.getWholeName() + imap.getSeparator() + "\"");
    }
    catch (Imap4Exception icme) {}
    // CREATE
    cmd = imap.issueCmd(
       "CREATE \"" + this.getWholeName() + imap.getSeparator() + name + "\"");

    if (cmd.getResult()==Imap4Cmd.OK) {
      folder = new Imap4Folder(this.imap,
           this.getWholeName() + imap.getSeparator(),
           name);
      this.child.addElement(folder);
      imap.setText("Folder ["+name+"] was created successfully.");
    }
    else {
      imap.setText("Folder creation failed.");
      throw new Imap4Exception(cmd.getResponse());
    }
    return folder;
  }
  // Read list of subfolders
  public Imap4Folder[] getFolders() throws Imap4Exception {
    Imap4Folder []folder = null;
    Imap4Cmd cmd = null;

    if (imap.getSeparator() != null) {
      imap.setText("Reading the list of ["+this.getWholeName()+"] subfolders...");
      // LIST <folder> <separator>%
      cmd = imap.issueCmd("LIST \"" + this.getWholeName() + "\" \"" + imap.getSeparator() + "%\"");

      if (cmd.getResult()==Imap4Cmd.OK) {
        int cnt = 0;
        folder = new Imap4Folder [cmd.getSize()];
        for (int i=0;i<cmd.getSize();i++) {
          if (cmd.get(i).toUpperCase().startsWith("* LIST ")) {
            folder[cnt++] = new Imap4Folder(imap, cmd.get(i));
          }
        }
        Imap4Folder []tmp = new Imap4Folder [cnt];
        System.arraycopy(folder,0,tmp,0,cnt);
        folder = tmp;
        sortFolders( folder );
      }
      else {
        throw new Imap4Exception(cmd.getResponse());
      }
    }
    return folder;
  }
  // Delete remote folder
  public void delete() throws Imap4Exception {
    Imap4Cmd cmd = null;

    imap.setText("Deleting folder ["+this.getWholeName()+"]...");

    // DELETE pathname
    cmd = imap.issueCmd("DELETE \"" + this.getWholeName() + "\"");

    if (cmd.getResult()!=Imap4Cmd.OK) {
      imap.setText("Folder delete failed.");
      throw new Imap4Exception(cmd.getResponse());
    }
    this.open = false;
  }
  // Rename remote folder
  public void rename( String name ) throws Imap4Exception {
    Imap4Cmd cmd = null;

    imap.setText("Renaming folder ["+this.getName()+" to "+name+"]...");

    // RENAME old new
    cmd = imap.issueCmd("RENAME \"" + this.getWholeName() + "\" \"" +
                                       this.getPath() + name + "\"");

    if (cmd.getResult()==Imap4Cmd.OK) {
      String old = this.getWholeName();
      this.setName(name);
      this.renamePath(old, this.getWholeName());
    }
    else {
      imap.setText("Rename failed.");
      throw new Imap4Exception(cmd.getResponse());
    }
  }
  // Subfolder paths follow a renamed parent: "Work.Sub" becomes "Work2.Sub"
  private void renamePath( String old, String whole ) {
    for (int i=0;i<this.child.size();i++) {
      Imap4Folder folder = (Imap4Folder)this.child.elementAt(i);
      if (folder.getPath().startsWith(old))
        folder.setPath(whole + folder.getPath().substring(old.length()));
      folder.renamePath(old, whole);
    }
  }
  // Subscribe
  public void subscribe() throws Imap4Exception {
    Imap4Cmd cmd = null;

    imap.setText("Subscribing folder ["+this.getWholeName()+"]...");

    // SUBSCRIBE pathname
    cmd = imap.issueCmd("SUBSCRIBE \"" + this.getWholeName() + "\"");

    if (cmd.getResult()!=Imap4Cmd.OK) {
      imap.setText("Subscribe failed.");
      throw new Imap4Exception(cmd.getResponse());
    }
  }
  // Unsubscribe
  public void unsubscribe() throws Imap4Exception {
    Imap4Cmd cmd = null;

    imap.setText("Unsubscribing folder ["+this.getWholeName()+"]...");

    // UNSUBSCRIBE pathname
    cmd = imap.issueCmd("UNSUBSCRIBE \"" + this.getWholeName() + "\"");

    if (cmd.getResult()!=Imap4Cmd.OK) {
      imap.setText("Unsubscribe failed.");
      throw new Imap4Exception(cmd.getResponse());
    }
  }
  public void append(String text[]) throws Imap4Exception {
    Imap4Cmd cmd = null;
    StringBuffer sb;
    int i;

    imap.setText("Appending to folder ["+this.getWholeName()+"]...");

    // APPEND pathname {size}, then the message as a literal
    sb = new StringBuffer(1024);
    for (i=0;i<text.length;i++) {
      sb.append(text[i] + "\r\n");
    }

    cmd = imap.issueCmd("APPEND \"" + this.getWholeName() + "\"",
                        sb.toString());

    if (cmd.getResult()!=Imap4Cmd.OK) {
      imap.setText("Message Append failed.");
      throw new Imap4Exception(cmd.getResponse());
    }

  }
  public void copyMessages( int sel[], Imap4Folder nfolder )
                        throws Imap4Exception {
    Imap4Cmd cmd = null;
    StringBuffer sb;
    int i;

    if (sel.length==1)
      imap.setText("Copying ["+sel.length+"] message to folder ["+nfolder.getWholeName()+"]...");
    else
      imap.setText("Copying ["+sel.length+"] messages to folder ["+nfolder.getWholeName()+"]...");

    sb = new StringBuffer(1024);
    for (i=0;i<sel.length;i++) {
      if (i==0)
        sb.append("" + sel[i]);
      else
        sb.append("," + sel[i]);
    }
    cmd = imap.issueCmd("COPY " + sb.toString() + " \"" + nfolder.getWholeName() + "\"");

    if (cmd.getResult()!=Imap4Cmd.OK) {
      imap.setText("Message copy failed.");
      throw new Imap4Exception(cmd.getResponse());
    }
    imap.setText("Message copy was successful.");
  }
  // Bubble sort the folders by whole name, so each parent folder
  // comes before its subfolders.
  static public void sortFolders( Imap4Folder folder[] ) {
    Imap4Folder obj1;
    Imap4Folder obj2;
    int i,j;

    if (folder != null && folder.length>1) {
      for (i=folder.length-1;i>0;i-- ) {
        for (j=0;j<i;j++) {
          obj1 = folder[j];
          obj2 = folder[j+1];

          if (obj1.getWholeName().compareTo( obj2.getWholeName() ) > 0) {
             folder[j] = obj2;
             folder[j+1] = obj1;
          }
        }
      }
    }
  }
  // Get the indexes for the new ids from an open folder.
  public int[] getNewMessages() throws Imap4Exception {
    int msgs[] = null;
    Imap4Cmd cmd = null;

    imap.setText("Retrieving new messages from folder ["+this.getWholeName()+"]...");

    cmd = imap.issueCmd("SEARCH RECENT");

    if (cmd.getResult()==Imap4Cmd.OK) {
      msgs = parseMsgIndexes(cmd);
      imap.setText("Retrieve succeeded.");
    }
    else {
      imap.setText("Retrieve failed.");
      throw new Imap4Exception(cmd.getResponse());
    }
    return msgs;
  }
  public int[] getUnseenMessages() throws Imap4Exception {
    int msgs[] = null;
    Imap4Cmd cmd = null;

    imap.setText("Retrieving unseen messages from folder ["+this.getWholeName()+"]...");

    cmd = imap.issueCmd("SEARCH NOT SEEN");

    if (cmd.getResult()==Imap4Cmd.OK) {
      msgs = parseMsgIndexes(cmd);
      imap.setText("Retrieve succeeded.");
    }
    else {
      imap.setText("Retrieve failed.");
      throw new Imap4Exception(cmd.getResponse());
    }
    return msgs;
  }
  public int[] search(String text) throws Imap4Exception {
    int msgs[] = null;
    Imap4Cmd cmd = null;

    imap.setText("Searching folder ["+this.getWholeName()+"]...");

    cmd = imap.issueCmd("SEARCH "+text);

    if (cmd.getResult()==Imap4Cmd.OK) {
      msgs = parseMsgIndexes(cmd);
      imap.setText("Search succeeded.");
    }
    else {
      imap.setText("Search failed.");
      throw new Imap4Exception(cmd.getResponse());
    }
    return msgs;
  }
  private int[] parseMsgIndexes( Imap4Cmd cmd ) {
    Vector vector = new Vector();
    int msgs[] = null;
    String val = null;
    String text = null;
    int i;

    int spot = 0;
    for (i=0;i<cmd.getSize();i++) {
      text = cmd.get(i);
      if (text.toUpperCase().startsWith("* SEARCH")) {
        text = new String(text.substring(8).trim());

        do {
          spot = text.indexOf(' ');
          if (spot>0) {
            val = new String(text.substring(0,spot).trim());
            text = new String(text.substring(spot+1).trim());
          }
          else
            val = new String(text);

          try {
            vector.addElement(Integer.valueOf(val));
          }
          catch (NumberFormatException nfe) {}
        } while (spot>0);
      }
    }
    msgs = new int [vector.size()];
    for (i=0;i<vector.size();i++) {
      msgs[i] = ((Integer)vector.elementAt(i)).intValue();
    }
    return msgs;
  }
  // Builds the child folder tree from one folder line, descending
  // one level per separator.
  public void parseFolderLine( String sep, String text ) {
    Imap4Folder folder = null;
    String flags = "";
    String subfolder = null;

    int spot = text.lastIndexOf('(');
    if (spot>=0) {
      flags = new String(text.substring(spot));
      text = new String(text.substring(0,spot).trim());
    }

    spot = text.indexOf(sep);
    if (spot>=0) {
      subfolder = new String(text.substring(spot+sep.length()));
      text = new String(text.substring(0,spot));
    }

    folder = this.findChild(sep,text);
    if (subfolder!=null)
      folder.parseFolderLine(sep,subfolder+" "+flags);
    else
      folder.parseFlags(flags);
  }
  // Returns the named child, creating it if not yet present.
  public Imap4Folder findChild( String sep, String childname ) {
    Imap4Folder folder = null;

    for (int i=0;i<this.child.size();i++) {
      if (((Imap4Folder)this.child.elementAt(i)).getName().equals(childname)) {
        folder = (Imap4Folder)this.child.elementAt(i);
        break;
      }
    }
    if (folder==null) {
      String pth = this.getWholeName();
      if (pth.length()!=0) pth = new String(pth + sep);

      folder = new Imap4Folder( this.imap,
          "* LIST \"" + sep + "\" " + pth + childname );
      this.child.addElement( folder );
    }
    return folder;
  }
  private void parseFlags(String flags) {
    flags = new String( flags.toUpperCase() );
    if (flags.indexOf("NOSELECT") >= 0) {
      this.readonly = true;
    }
  }
  public int getChildrenCount() {
    return this.child.size();
  }
  // Returns null if out of bounds
  public Imap4Folder getChild(int i) {
    Imap4Folder folder = null;
    if (i>=0 && i<this.child.size()) {
      folder = (Imap4Folder)this.child.elementAt(i);
    }
    return folder;
  }
}
