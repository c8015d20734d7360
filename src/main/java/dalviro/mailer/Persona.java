/*
 * Holds one sender identity ("persona") for the mailer, loaded from and saved to the Profile under
 * a section named after the persona. The constructor reads every stored value through init, and
 * the static helpers walk the comma-separated persona list to build the default or a named
 * persona. loadPanel builds a three-page tabbed editor whose fields are filled from the loaded
 * values; savePersona later reads them back, checks that an address exists, and writes every key
 * back to the Profile. The UI fields and dlg are null until loadPanel has run, so getNewName,
 * initFocus, selectTagFile and savePersona must come after it.
 */
package dalviro.mailer;

import borland.jbcl.control.TabsetPanel;

import java.awt.Button;
import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.Choice;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.FileDialog;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Calendar;
import java.util.Random;

// This class is used for saving user personas in the profile
public class Persona
{   
  final static int MAX = 30;
    // File folder types:
    // 0 file in here
    // 1 do not file messages
    // 2 file to current month
  final static int FILEHERE = 0;
  final static int FILENONE = 1;
  final static int FILEMONTH = 2;


  	// These constants are used for saving/reading data in the profile
  final static String SAVENAME = new String("Persona");
  /**
   * SAVENAME is the section that holds the PERSONALIST key; the other keys are written under a
   * section whose name is the persona's own name.
   */
  final static String PERSONALIST = new String("PersonaList");
  final static String FROMNAME = new String("FromName");
  final static String FROMADDR = new String("FromAddress");
  final static String REPNAME = new String("ReplytoName");
  final static String REPADDR = new String("ReplytoAddress");
  final static String SIGNATURE = new String("Signature");
  final static String REPLYPREF = new String("ReplyPreface");
  final static String FORWARDPREF = new String("ForwardPreface");
  final static String COMPOSEPREF = new String("NewMessagePreface");
  final static String TAGLINEFILE = new String("TagLineFile");
  final static String DEFAULT = new String("DefaultPersona");
  final static String FILETYPE = new String("FileType");
  final static String FILEFOLDER = new String("FileFolder");
	
    // Is Persona deleted
  private boolean deleted;

    // Is this the default persona
  private boolean defaultper;

    // Type of file folder 0 = here, 1=none, 2=current month
  private int filetype;

    // Data
  private String name;	    // Persona Name
  private String fromname;  // Name to be used in From field
  private String fromaddr;  // Address to be used in From field
  private String repname;   // Name to be used in Reply To field
  private String repaddr;   // Address to be used in Reply To field
  private String signature; // Signature
  private String taglinefile; // Name of file containing tag lines
  private String replypref; // Preface for a Reply
  private String forwardpref; // Preface for a forward
  private String composepref; // Preface used for a New Message
  private String filefolder;  // Name of default file folder

    // Constants & Graphical Objects related to page one
  public Button selectButton;
  /**
   * Groups the three filing checkboxes from page three so only one can be on; savePersona compares
   * the selected one against each field to choose filetype.
   */
  private CheckboxGroup checkgroup;
  private Checkbox checkDefault;
  private TextField textName;
  private TextField textFromname;
  private TextField textFromaddr;
  private TextField textRepname;
  private TextField textRepaddr;
  private TextField textTaglinefile;
  private JTextArea textSig;
  
    // Constants & Graphical Objects related to page two
  private JTextArea replyPref;
  private JTextArea forwardPref;
  private JTextArea composePref;

    // Constants & Graphical Objects related to page three
  public Button selectFolder;
  private Checkbox fileNone;
  private Checkbox fileMonth;
  private Checkbox fileHere; 
  private FolderField fileFolder;
	
    // Global Variables
  private Frame parent;
  /**
   * Supplies the default file folder in init and is handed to the FolderField on page three.
   */
  private jstreet root;
  private Profile profile;
  private Panel panel;
  /**
   * Set by loadPanel before any page is built; setupPanel1 registers it as item listener and
   * savePersona asks it for the system directory, so both need it non-null.
   */
  private PersonaDialog dlg = null;

  /**
   * Only stores references and runs init, so a Persona can be built from the profile without any
   * UI; deleted always starts false.
   */
  Persona(Frame frame, jstreet parent, Profile profile, String name) {
    this.parent = frame;
    this.root = parent;
    this.profile = profile;
    this.name = name;
    deleted = false;
    init();
  }

    // Initialize values from the profile
  private void init()  
  {
    // Boolean.valueOf returns true only for "true" in any case, so a missing key or any other text
    // leaves the persona non-default.
    defaultper = Boolean.valueOf(profile.ReadString(name, DEFAULT, "false")).booleanValue();
    fromname = profile.ReadString(name, FROMNAME, "");
    fromaddr = profile.ReadString(name, FROMADDR, "");
    repname = profile.ReadString(name, REPNAME, "");   
    repaddr = profile.ReadString(name, REPADDR, "");   
    signature = profile.ReadString(name, SIGNATURE, "");
    taglinefile = profile.ReadString(name, TAGLINEFILE, ""); 
    // Reply and forward prefaces get a built-in text with {from} and {date} markers when nothing
    // is stored; the new-message preface defaults to empty.
    replypref = profile.ReadString(name, REPLYPREF, "** Reply to message from {from} on {date}\n\n"); 
    forwardpref = profile.ReadString(name, FORWARDPREF, "** Forwarding message from {from} on {date}\n\n"); 
    composepref = profile.ReadString(name, COMPOSEPREF, ""); 
    // The stored text must be an integer; when the key is absent "0" gives FILEHERE.
    filetype = Integer.parseInt(profile.ReadString(name, FILETYPE, "0"));
    // When no folder was saved, the application-wide default from root is used, so a fresh persona
    // files into that folder.
    filefolder = profile.ReadString(name, FILEFOLDER, root.getDefFileFolder());
  } 

    // Set and return whether this object has been deleted
  public void setDeleted(boolean val)
  {
    deleted = val;
  }
  public boolean isDeleted()
  {
    return deleted;
  }

    // Return whether this is the default persona
  public void setDefault(boolean val)
  {
    defaultper = val;
    // checkDefault exists only after setupPanel1 has run, hence the null check when this is called
    // on a persona with no editor.
    if(checkDefault != null)
      checkDefault.setState(false);
  }
  public boolean isDefault()
  {
    return defaultper;
  }

    // Return Persona name
  public String getName()
  {
    return name;
  }
  public String getNewName()
  {
    // Turns the edited name into a profile section name, e.g. "  My Work " becomes "My_Work";
    // savePersona compares this with name to detect a rename.
    return textName.getText().trim().replace(' ','_');
  }

    // Return "From" Name
  public String getFromname()
  {
    return fromname;
  }

    // Return "From" Address
  public String getFromaddr()
  {
    return fromaddr;
  }

    // Return "From" formatted as Name <Address>
  public String getFrom()
  {
    String text = null;
    String fname = formatName(fromname);

    if(fname.length() > 0)
    {
      if(fromaddr.length() > 0)
        text = new String(fname + " <" + fromaddr + ">");
      else
        text = new String(fname);
    }
    else
      text = new String(fromaddr);

    return text;
  }

    // Return "Reply To" Name
  public String getReplytoname()
  {
    return repname;
  }

    // Return "Reply To" Address
  public String getReplytoaddr()
  {
    return repaddr;
  }

    // Return "Reply To" formatted as Name <Address>
  public String getReply()
  {
    String text = null;
    // Same three-way choice as getFrom, applied to the Reply-To name and address.
    String rname = formatName(repname);
    if(rname.length() > 0)
    {
      if(repaddr.length() > 0)
        text = new String(rname + " <" + repaddr + ">");
      else
        text = new String(rname);
    }
    else
      text = new String(repaddr);

    return text;
  } 

    // Delete extra spaces in string formatted as Name <Address>
  public static String formatAddress(String addr)
  {
    String name;
    String trest;
    int spot = addr.indexOf((int)'<');

    if(spot >= 0)
    {
      name = new String(addr.substring(0,spot).trim());
      trest = new String(addr.substring(spot).trim());

      addr = new String(formatName(name) + " " + trest);
    }

    return addr;
  }

    // Quote a name containing commas or periods
  public static String formatName(String name)
  {
    if(name == null)
      name = new String("");

    // Null becomes "" first. Only a non-blank name that does not already start with a double quote
    // and contains a comma or period gets trimmed and quoted; otherwise it is returned untouched,
    // surrounding spaces included.
    if(name.trim().length() > 0)
    {
      if(name.trim().charAt(0) != '"')
      {
        if(name.indexOf(',') >= 0 || name.indexOf('.') >= 0)
           name = new String("\"" + name.trim() + "\"");
      }
    }

    return name;
  }

   // Accessor methods for signature
  public String getSignature()
  {
    return signature;
  }
  public void setSignature(String signature)
  {
    this.signature = new String(signature);
  }

    // Return tagline filename
  public String getTaglineFilename()
  {
    return taglinefile;
  }

    // Return File for tagline
  public File getTaglinefile()
  {
    // Builds a File from the stored name each time; an empty name still yields a File, which
    // loadTaglines then finds does not exist.
    return new File(taglinefile);
  }

    // Return Reply Preface
  public  String getReplyPref()
  {
    return replypref;
  }

    // Return Forward Preface
  public String getForwardPref()
  {
    return forwardpref;
  }

    // Return New Message Preface
  public String getComposePref()
  {
    return composepref;
  }

    // Return default file folder
  public String getFolder()
  {
    String fldr = new String("");
    
    // FILEHERE yields the stored folder, FILEMONTH yields FolderItem.CURRENTMONTH, and FILENONE or
    // any other value falls to the empty string set above.
    switch(filetype) 
    {
      case FILEHERE:
        fldr = new String(filefolder);
        break;
      case FILEMONTH:
        fldr = new String(FolderItem.CURRENTMONTH);
        break;
      default:
        break;
    }
    return fldr;
  }

    // Select a tagline file
  public void selectTagFile()
  {
    FileDialog filedialog = new FileDialog(parent, "Select a Tagline File", FileDialog.LOAD);

    // When the field already holds a path, the dialog is opened on it; otherwise it opens wherever
    // FileDialog defaults.
    if(textTaglinefile.getText().length() > 0)
    {
      File file = new File(textTaglinefile.getText());
      filedialog.setDirectory(file.getParent());
      filedialog.setFile(file.getName());
    }

    filedialog.show();
    String file = filedialog.getFile();
    // A cancelled dialog returns a null file name, which leaves the field as it was; otherwise
    // directory and name are joined into a full path.
    if(file != null)
      textTaglinefile.setText(filedialog.getDirectory() + file);
  }
    
    // Select the default sent folder
  public void selectFolder(Frame frame, jstreet parent)
  {
    // Opens the folder picker starting from the application's CurrentDirectory; the dialog is
    // shown modally before ret_code is read.
    SelectFolder selectfolder = new SelectFolder(frame, parent, parent.CurrentDirectory, false, true);

    selectfolder.show();
    // Only a confirmed selection updates the field, and it stores the absolute path; savePersona
    // may later strip the system directory prefix from it.
    if(selectfolder.ret_code)
    {
      FolderItem folder = selectfolder.getSelectedFolder();
      fileFolder.setText(folder.getPath().getAbsolutePath());
    }
    // Runs whether or not a folder was chosen, so the frame is brought back to the front after the
    // picker closes.
    frame.toFront();
  }

    // Load personas from the profile
  public static String getPersonas(Profile profile)
  {
    // Returns the raw list text, or "" when none is stored; callers split it on commas.
    String personas = profile.ReadString(SAVENAME, PERSONALIST, "");
    return personas;
  }

    // Return the default persona
  public static Persona getDefaultPersona(Frame parent, jstreet root, Profile profile)
  {
    boolean found = false;
    Persona persona = null;
    String personas  = getPersonas(profile);
    int spot = 0;

    // Consumes the list one comma-terminated name at a time, building a full Persona (and reading
    // its profile section) for each until one is marked default. A name is read only when a comma
    // follows it: "Home,Work," reads Home then Work, while a comma at position 0 or no comma left
    // ends the scan.
    do
    {
      spot = personas.indexOf(',');
      if(spot > 0)
      {
        String text = new String(personas.substring(0, spot));
        personas = new String(personas.substring(spot+1));
        persona = new Persona(parent, root, profile, text);
        if(persona.isDefault())
          found = true;
      }
      else
        personas = new String("");

    }while(!found && personas.length() > 0);

    // When no default was found, the last persona built is dropped so callers receive null.
    if(!found)     // Default persona not found
      persona = null;
    
    return persona;
  }

    // Return the named persona
  public static Persona getPersona(Frame parent, jstreet root, Profile profile, String name)
  {
    boolean found = false;
    Persona persona = null;
    String personas  = getPersonas(profile);
    int spot = 0;

    do
    {
      // Same comma-terminated scan as getDefaultPersona, but stops at the first name equal to the
      // requested one ignoring case, e.g. "work" matches "Work"; null is returned when nothing
      // matches.
      spot = personas.indexOf(',');
      if(spot > 0)
      {
        String text = new String(personas.substring(0, spot));
        personas = new String(personas.substring(spot+1));
        persona = new Persona(parent, root, profile, text);

          // Does the persona name match
        if(persona.getName().equalsIgnoreCase(name))
           found = true;
      }
      else
        personas = new String("");

    }while(!found && personas.length() > 0);

    if(!found)     // Named persona not found
      persona = null;
    
    return persona;
  }

   // Give initial focus to the "From" name field
  public void initFocus()
  {
    textFromname.requestFocus();
  }
  
    // Load panel with three pages
  public TabsetPanel loadPanel(PersonaDialog dlg)
  {
    // Must be stored before setPage1, because setupPanel1 passes the dlg field to addItemListener.
    this.dlg = dlg;
    TabsetPanel notebook = new TabsetPanel();
	// Tabs appear below the pages; the order of add calls sets tab indexes 0 to 2, and index 0
	// ("Main") is shown first.
	notebook.setTabsOnTop(false);
    notebook.add(setPage1(dlg),"Main");
    notebook.add(setPage2(),"Compose Prefaces");
    notebook.add(setPage3(dlg),"Sent Folder");
    notebook.setSelectedIndex(0);

    return notebook;
  }

    // Setup first page
  public Panel setPage1(Dialog dlg)
  {
    Panel panel = new Panel();
    // An 8-column by 11-row grid; the weight 10 on the last row and column sends any extra space
    // there, so the fixed widths and heights hold the controls in place.
    double[] rowWeights =    {0,0,0,0,0,0,0,0,0,0,10};
    double[] columnWeights = {0,0,0,0,0,0,0,10};
    int[] columnWidths =  {5,60,5,300,5,60,5,5};
    int[] rowHeights =    {30,80,5,20,120,5,5,5,20,5,5};

    GridBagConstraints con = new GridBagConstraints();
    GridBagLayout grid = new GridBagLayout();
    Panel tpanel;
    Label label;
    JBevelPanel rect;

    grid.rowHeights = rowHeights;
	grid.columnWidths = columnWidths;
	grid.rowWeights = rowWeights;
	grid.columnWeights = columnWeights;

    // Persona name row and From/Reply-To block each span all 8 columns in rows 0 and 1.
    tpanel = setupPanel1();
    panel.add(tpanel);
	jstreet.reset(con);
    con.gridx = 0;
    con.gridy = 0;
    con.gridwidth = 8;
	grid.setConstraints(tpanel, con);
    tpanel = setupPanel2();
    panel.add(tpanel);
	jstreet.reset(con);
    con.gridx = 0;
    con.gridy = 1;
    con.gridwidth = 8;
	grid.setConstraints(tpanel, con);

    label = new Label("Signature:");
    label.setFont(new Font("Dialog", 1, 12));
    label.setForeground(Color.blue);
	panel.add(label);
	jstreet.reset(con);
    con.gridx = 1;
    con.gridy = 3;
	grid.setConstraints(label, con);
    textSig = new JTextArea("");
    textSig.setPreferredSize(50,50);
	panel.add(textSig);
	jstreet.reset(con);
    con.gridx = 1;
    con.gridy = 4;
    con.gridwidth = 5;
	grid.setConstraints(textSig, con);

    // Frame around rows 2 to 5 across all columns, enclosing the Signature label in row 3 and the
    // text area in row 4.
    rect = new JBevelPanel();
    rect.setPreferredSize(60,60);
	panel.add(rect);
	jstreet.reset(con);
    con.gridx = 0;
    con.gridy = 2;
    con.gridwidth = 8;
    con.gridheight = 4;
	grid.setConstraints(rect, con);

    // Tagline label, text field and Find button share row 8 in columns 1, 3 and 5.
    label = new Label("Tagline File:",label.RIGHT);
	panel.add(label);
	jstreet.reset(con);
    con.gridx = 1;
    con.gridy = 8;
	grid.setConstraints(label, con);
    textTaglinefile = new TextField();
    panel.add(textTaglinefile);
    jstreet.reset(con);
    con.gridx = 3;
    con.gridy = 8;
	grid.setConstraints(textTaglinefile, con);
    selectButton = new Button("Find");
    // dlg must implement ActionListener or this cast throws ClassCastException; the dialog decides
    // what a Find click does.
    selectButton.addActionListener((ActionListener)dlg);
    panel.add(selectButton);
    jstreet.reset(con);
    con.gridx = 5;
    con.gridy = 8;
    grid.setConstraints(selectButton, con);


    // Frame spanning rows 7 to 9 around the tagline row.
    rect = new JBevelPanel();
    rect.setPreferredSize(60,30);
	panel.add(rect);
	jstreet.reset(con);
    con.gridx = 0;
    con.gridy = 7;
    con.gridwidth = 8;
    con.gridheight = 3;
	grid.setConstraints(rect, con);

    panel.setLayout(grid);
    // Called only after setupPanel1 and setupPanel2 have created every field it fills, so this
    // order cannot be swapped.
    initPanel();

    return panel;
  }

    // Setup first panel of first page
  private Panel setupPanel1()
  {
    Panel panel = new Panel();
    // A one-row strip: name label in column 0, name field in column 2, default checkbox in column
    // 4, with the last column taking spare width.
    double[] rowWeights =    {0,0,10};
    double[] columnWeights = {0,0,0,0,0,10};
    int[] columnWidths =  {60, 5, 150, 5, 100, 50};
    int[] rowHeights =    {5,20,5};

    GridBagConstraints con = new GridBagConstraints();
    GridBagLayout grid = new GridBagLayout();
    Label label;

    grid.rowHeights = rowHeights;
	grid.columnWidths = columnWidths;
	grid.rowWeights = rowWeights;
	grid.columnWeights = columnWeights;

    label = new Label("Persona Name",Label.RIGHT);
	panel.add(label);
	jstreet.reset(con);
    con.gridx = 0;
    con.gridy = 1;
	grid.setConstraints(label, con);
    textName = new TextField();
    panel.add(textName);
    jstreet.reset(con);
    con.gridx = 2;
    con.gridy = 1;
	grid.setConstraints(textName, con);

    checkDefault = new Checkbox("Set as default persona");
    // Uses the field dlg rather than a parameter, which is why loadPanel assigns it first.
    checkDefault.addItemListener(dlg);
    panel.add(checkDefault);
    jstreet.reset(con);
    con.gridx = 4;
    con.gridy = 1;
	grid.setConstraints(checkDefault, con);

    panel.setLayout(grid);
   
    return panel;
  }

    // Setup second panel of first page
  private Panel setupPanel2()
  {
    Panel panel = new Panel();
    double[] rowWeights =    {0,0,0,0,0,0,10};
    double[] columnWeights = {0,0,0,0,0,0,0,0,10};
    // Columns 1 and 3 hold the From labels and fields, columns 4 and 6 the Reply-To ones; rows 2
    // and 4 carry the name and e-mail lines.
    int[] columnWidths =  {5,60,5,160,60,5,160,5,5};
    int[] rowHeights =    {5,20,20,5,20,5,5};

    GridBagConstraints con = new GridBagConstraints();
    GridBagLayout grid = new GridBagLayout();
    Label label;
    JBevelPanel rect;

    grid.rowHeights = rowHeights;
	grid.columnWidths = columnWidths;
	grid.rowWeights = rowWeights;
	grid.columnWeights = columnWeights;

    label = new Label("From:");
    label.setFont(new Font("Dialog", 1, 12));
    label.setForeground(Color.blue);
	panel.add(label);
	jstreet.reset(con);
    con.gridx = 1;
    con.gridy = 1;
	grid.setConstraints(label, con);
    label = new Label("Name:",label.RIGHT);
	panel.add(label);
	jstreet.reset(con);
    con.gridx = 1;
    con.gridy = 2;
	grid.setConstraints(label, con);
    label = new Label("E-Mail:",label.RIGHT);
	panel.add(label);
	jstreet.reset(con);
    con.gridx = 1;
    con.gridy = 4;
	grid.setConstraints(label, con);
    textFromname = new TextField();
    panel.add(textFromname);
    jstreet.reset(con);
    con.gridx = 3;
    con.gridy = 2;
	grid.setConstraints(textFromname, con);
    textFromaddr = new TextField();
    panel.add(textFromaddr);
    jstreet.reset(con);
    con.gridx = 3;
    con.gridy = 4;
	grid.setConstraints(textFromaddr, con);

    label = new Label("Reply-To:");
    label.setFont(new Font("Dialog", 1, 12));
    label.setForeground(Color.blue);
	panel.add(label);
	jstreet.reset(con);
    con.gridx = 4;
    con.gridy = 1;
	grid.setConstraints(label, con);
    label = new Label("Name:",label.RIGHT);
	panel.add(label);
	jstreet.reset(con);
    con.gridx = 4;
    con.gridy = 2;
	grid.setConstraints(label, con);
    label = new Label("E-Mail:",label.RIGHT);
	panel.add(label);
	jstreet.reset(con);
    con.gridx = 4;
    con.gridy = 4;
	grid.setConstraints(label, con);
    textRepname = new TextField();
    panel.add(textRepname);
    jstreet.reset(con);
    con.gridx = 6;
    con.gridy = 2;
	grid.setConstraints(textRepname, con);
    textRepaddr = new TextField();
    panel.add(textRepaddr);
    jstreet.reset(con);
    con.gridx = 6;
    con.gridy = 4;
	grid.setConstraints(textRepaddr, con);

    // Frame covering all 9 columns and rows 0 to 5 around both address groups.
    rect = new JBevelPanel();
    rect.setPreferredSize(60,60);
	panel.add(rect);
	jstreet.reset(con);
    con.gridx = 0;
    con.gridy = 0;
    con.gridwidth = 9;
    con.gridheight = 6;
	grid.setConstraints(rect, con);

    panel.setLayout(grid);

    return panel;
  }

    // ititialize data in panel
  public void initPanel()
  {
    // Copies loaded values into page one; the prefaces and filing choice are filled by setPage2
    // and setPage3 instead.
    checkDefault.setState(defaultper);
    textName.setText(name);
    textFromname.setText(fromname);
    textFromaddr.setText(fromaddr);
    textRepname.setText(repname);
    textRepaddr.setText(repaddr);
    textSig.setText(signature);
    textTaglinefile.setText(taglinefile);
  }

    // Setup second page 
  public Panel setPage2()
  {
    Panel panel = new Panel();
    GridBagLayout grid = new GridBagLayout();
    // Three identical blocks of rows, starting at rows 0, 5 and 10: a label row, an 80-high text
    // row and spacers, each block framed by a bevel spanning 4 rows.
    int[] rowHeights =    {5,20,80,5,5,5,20,80,5,5,5,20,80,5};
    int[] columnWidths =  {5,100,350,5};
    double[] rowWeights = {0,0,0,0,0,0,0,0,0,0,0,0,0,10};
    double[] columnWeights = {0,0,0,10};

    grid.rowHeights = rowHeights;
	grid.columnWidths = columnWidths;
	grid.rowWeights = rowWeights;
	grid.columnWeights = columnWeights;

    GridBagConstraints con = new GridBagConstraints();

    Label label;
    JBevelPanel rect;

    label = new Label("Reply Preface:");
    label.setFont(new Font("Dialog", 1, 12));
    label.setForeground(Color.blue);
	panel.add(label);
	jstreet.reset(con);
    con.gridx = 1;
    con.gridy = 1;
  	grid.setConstraints(label, con);
    replyPref = new JTextArea("");
    panel.add(replyPref);
    jstreet.reset(con);
    con.gridx = 1;
    con.gridy = 2;
    con.gridwidth = 2;
  	grid.setConstraints(replyPref, con);

    rect = new JBevelPanel();
    rect.setPreferredSize(60,60);
	panel.add(rect);
	jstreet.reset(con);
    con.gridx = 0;
    con.gridy = 0;
    con.gridwidth = 4;
    con.gridheight = 4;
	grid.setConstraints(rect, con);

    label = new Label("Forward Preface:");
    label.setFont(new Font("Dialog", 1, 12));
    label.setForeground(Color.blue);
	panel.add(label);
	jstreet.reset(con);
    con.gridx = 1;
    con.gridy = 6;
  	grid.setConstraints(label, con);
    forwardPref = new JTextArea("");
    panel.add(forwardPref);
    jstreet.reset(con);
    con.gridx = 1;
    con.gridy = 7;
    con.gridwidth = 2;
  	grid.setConstraints(forwardPref, con);

    rect = new JBevelPanel();
    rect.setPreferredSize(60,60);
	panel.add(rect);
	jstreet.reset(con);
    con.gridx = 0;
    con.gridy = 5;
    con.gridwidth = 4;
    con.gridheight = 4;
	grid.setConstraints(rect, con);

    label = new Label("New Message Preface:");
    label.setFont(new Font("Dialog", 1, 12));
    label.setForeground(Color.blue);
	panel.add(label);
	jstreet.reset(con);
    con.gridx = 1;
    con.gridy = 11;
  	grid.setConstraints(label, con);
    composePref = new JTextArea("");
    panel.add(composePref);
    jstreet.reset(con);
    con.gridx = 1;
    con.gridy = 12;
    con.gridwidth = 2;
  	grid.setConstraints(composePref, con);

    rect = new JBevelPanel();
    rect.setPreferredSize(60,60);
	panel.add(rect);
	jstreet.reset(con);
    con.gridx = 0;
    con.gridy = 10;
    con.gridwidth = 4;
    con.gridheight = 4;
	grid.setConstraints(rect, con);

    panel.setLayout(grid);

    // Text areas are filled only after the layout is set; these are the values savePersona reads
    // back.
    replyPref.setText(replypref);
    forwardPref.setText(forwardpref);
    composePref.setText(composepref);

    return panel;
  }

    // Setup third page 
  public Panel setPage3(Dialog dlg)
  {
    Panel panel = new Panel();
    GridBagLayout grid = new GridBagLayout();
    // Three radio rows (1 to 3) span columns 1 to 4, and the folder field and Select button sit in
    // row 5.
    int[] rowHeights =    {5,20,20,20,5,20,5};
    int[] columnWidths =  {5,30,300,5,60,5};
    double[] rowWeights = {0,0,0,0,0,0,10};
    double[] columnWeights = {0,0,0,0,0,10};

    grid.rowHeights = rowHeights;
	grid.columnWidths = columnWidths;
	grid.rowWeights = rowWeights;
	grid.columnWeights = columnWeights;
    GridBagConstraints con = new GridBagConstraints();

    // Created fresh on every call, so savePersona reads the group belonging to the latest page
    // three.
    checkgroup = new CheckboxGroup();

    fileNone = new Checkbox("Do not file messages", checkgroup, false);
    panel.add(fileNone);
	jstreet.reset(con);
    con.gridx = 1;
    con.gridy = 1;
    con.gridwidth = 4;
	grid.setConstraints(fileNone, con);
    fileMonth = new Checkbox("File to current month-year folder", checkgroup, false);
    panel.add(fileMonth);
	jstreet.reset(con);
    con.gridx = 1;
    con.gridy = 2;
    con.gridwidth = 4;
	grid.setConstraints(fileMonth, con);
    fileHere = new Checkbox("File messages to this folder:", checkgroup, false);
    panel.add(fileHere);
	jstreet.reset(con);
    con.gridx = 1;
    con.gridy = 3;
    con.gridwidth = 4;
	grid.setConstraints(fileHere, con);
    fileFolder = new FolderField("",root);
    panel.add(fileFolder);
	jstreet.reset(con);
    con.gridx = 2;
    con.gridy = 5;
	grid.setConstraints(fileFolder, con);

    selectFolder = new Button("Select");
    selectFolder.addActionListener((ActionListener)dlg);
    panel.add(selectFolder);
	jstreet.reset(con);
    con.gridx = 4;
    con.gridy = 5;
	grid.setConstraints(selectFolder, con);

    panel.setLayout(grid);

    // FILENONE and FILEMONTH select their own boxes; FILEHERE and any unknown value select "File
    // messages to this folder".
    switch(filetype) 
    {
      case FILENONE:
        fileNone.setState(true);
        break;
      case FILEMONTH:
        fileMonth.setState(true);
        break;
	  default:
        fileHere.setState(true);
        break;
    }
    // The folder text is shown whatever filing type is chosen, so switching the radio keeps it.
    fileFolder.setText(filefolder);

    return panel;
  }

    // Delete Persona
  public void deletePersona()
  {
    // Passes null for the same twelve keys that savePersona writes; the PersonaList entry is never
    // changed by this class.
    profile.WriteString(name, DEFAULT, null);
    profile.WriteString(name, FROMNAME, null);
    profile.WriteString(name, FROMADDR, null);
    profile.WriteString(name, REPNAME, null);
    profile.WriteString(name, REPADDR, null);
    profile.WriteString(name, SIGNATURE, null);
    profile.WriteString(name, TAGLINEFILE, null);
    profile.WriteString(name, REPLYPREF, null);
    profile.WriteString(name, FORWARDPREF, null);
    profile.WriteString(name, COMPOSEPREF, null);
    profile.WriteString(name, FILETYPE, null);
    profile.WriteString(name, FILEFOLDER, null);
  }

    // Save Persona
  public boolean savePersona()
  {
    boolean ret_code = true;
    String tname;

    tname = getNewName();
    // A rename removes the entries under the old section first and then saves under the new one;
    // this runs only once the address check below has passed. An empty edited name is saved as "Blank".

    // Every field is read back into memory before validation, so the object holds edited values
    // even when the save is refused.
    defaultper = checkDefault.getState();
    fromname = textFromname.getText();
    fromaddr = textFromaddr.getText().replace('<',' ').replace('>',' ').trim();
    repname = textRepname.getText();
    repaddr = textRepaddr.getText().replace('<',' ').replace('>',' ').trim();
    // Removes carriage returns (char 13) from the text area, e.g. "a\r\nb" becomes "a\nb".
    signature = removeChar(textSig.getText(),(char)13);
    taglinefile = textTaglinefile.getText();
    replypref = replyPref.getText();
    forwardpref = forwardPref.getText();
    composepref = composePref.getText();
    // If no box is selected, none of the branches match and filetype keeps its earlier value.
    Checkbox check = checkgroup.getSelectedCheckbox();
    if(check == fileNone)
      filetype = FILENONE;
    else if(check == fileMonth)
      filetype = FILEMONTH;
    else if(check == fileHere)
      filetype = FILEHERE;
    filefolder = fileFolder.getText();    

    // Case-insensitive prefix test against the dialog's system directory; on a match that many
    // characters are cut off, so the saved folder is relative to it.
    if(filefolder.toLowerCase().startsWith(dlg.getSystemDir().toLowerCase()))
      filefolder = new String(filefolder.substring(dlg.getSystemDir().length()));

    // At least one of the two addresses must be non-blank; otherwise a message box is shown, focus
    // moves to the From address field, false is returned and nothing is written.
    if(fromaddr.trim().length() == 0 && repaddr.trim().length() == 0)
    {
      ret_code = false;
      new MsgBox(parent, "A "+'"'+"From"+'"'+" address or "+'"'+"reply-to"+'"'+" address must be specified for each persona.");
      textFromaddr.requestFocus();
    }
    if(ret_code)  // No error messsages during edit
    {
      if(name.compareTo(tname) != 0) // Delete old persona name
      {
        deletePersona();
        name = new String(tname);
        if(name.length() == 0)
          name = new String("Blank");
      }
      // The boolean and int are written as text, matching how init parses them back.
      profile.WriteString(name, DEFAULT, new Boolean(defaultper).toString());
      profile.WriteString(name, FROMNAME, fromname);
      profile.WriteString(name, FROMADDR, fromaddr);
      profile.WriteString(name, REPNAME, repname);
      profile.WriteString(name, REPADDR, repaddr);
      profile.WriteString(name, SIGNATURE, signature);
      profile.WriteString(name, TAGLINEFILE, taglinefile);
      profile.WriteString(name, REPLYPREF, replypref);
      profile.WriteString(name, FORWARDPREF, forwardpref);
      profile.WriteString(name, COMPOSEPREF, composepref);
      profile.WriteString(name, FILETYPE, new Integer(filetype).toString());
      profile.WriteString(name, FILEFOLDER, filefolder);
    }
    return ret_code;
  }

    // Remove characters introduced in text boxes
  public String removeChar(String text, char tchar)
  {
    // Compacts the array in place: kept characters are copied down to index cnt, and only the
    // first cnt characters form the result.
    char[] ttext = text.toCharArray();
    int cnt = 0;

    for(int i=0; i<ttext.length; i++)
    {
      if(ttext[i] != tchar)
        ttext[cnt++] = ttext[i];
    }
    text = new String(ttext,0,cnt);

    return text;
  }

    // Load taglines from file and select one at random
  public boolean loadTaglines(Choice list)
  {
    boolean ret_code = false;
    File file = getTaglinefile();
    String text = null;
    int cnt = 0;
    int rnum = 0;
    int hrs = 0;
    int mins = 0;
    int secs = 0;
    Calendar date = Calendar.getInstance();


    // The Choice is always emptied first, so a missing file leaves it empty.
    if(list.getItemCount() > 0)
      list.removeAll();

    try 
    {		   
      // Entries are added only when the path names an existing regular file.
      if(file.exists() && !file.isDirectory())
      {
        list.addItem("<none>");
        BufferedReader in = new BufferedReader(new FileReader(file));
        do
        {
          text = in.readLine();
          if(text != null && !text.startsWith("/*"))
            list.addItem(text);
        }while(text != null);
        in.close();
        cnt = list.getItemCount();

          // Pick a random selection
        if(cnt > 1)
        {
          ret_code = true;
          // After the decrement cnt is the number of taglines, e.g. 5 items give cnt 4.
          cnt--;
			hrs = 1 + date.get(date.HOUR);
			mins = 1 + date.get(date.MINUTE);
			secs = 1 + date.get(date.SECOND);

          // Reseeded twice from the current hour-independent minute and second values plus cnt, so
          // the pick varies with the clock; negatives are flipped after each draw.
          Random rand = new Random();
          rand.setSeed(cnt*secs);
          rnum = rand.nextInt();
          if(rnum < 0) rnum *= -1;
          rand.setSeed((mins+secs)*rnum);
          rnum = rand.nextInt();
          if(rnum < 0) rnum *= -1;

          rnum = (rnum*secs)%cnt;
          if(rnum < 0) rnum *= -1;

          list.select(rnum+1);
        }
      }
	}
    catch(IOException e)
	{
      // A read error is shown to the user and reported as false, whatever the list already holds.
      new MsgBox(parent,"Error"+e);
      ret_code = false;
	}

    return ret_code;
  }

}
