/*
 * Keeps up to 15 recently used recipient addresses, newest first, in a file under the account
 * directory. The list is loaded at construction, grown by update from comma-separated address
 * headers, and rewritten in full after every change. show builds a popup of the entries, and
 * choosing one appends it to a To field and moves it to the front of the list.
 */
package dalviro.mailer;

import java.awt.MenuItem;
import java.awt.PopupMenu;
import java.awt.TextComponent;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Vector;

public class Last15 implements ActionListener
{
  private jstreet Jstreet;
  private File file;
  private TextComponent tofield;
  private Vector last15;
  private static PopupMenu popup;

  // constructor
  Last15(jstreet Jstreet)
  {
    this.Jstreet = Jstreet;
    // The list is read from and written to this one file, one address per line.
    file = new File(Jstreet.getAccountDir(), jstreet.LAST15_FILE);
    last15 = new Vector();

    loadLast15();
  }

  // size method
  public int size()
  {
    return(last15.size());
  }

  // show a popup menu with the last 15 recipients
  public void show(TextComponent parent, TextComponent toField)
  {
    tofield = toField;

    // With no stored addresses there is no menu, and the call only beeps.
    if(size() > 0)
    {
      if(popup != null && popup.getParent() != null)
        popup.getParent().remove(popup);

      setupLast15Popup();

      parent.add(popup);
      // shown at the top left of the component it is attached to
      popup.show(parent, 0, 0);
    }
    else
    {
      Jstreet.getToolkit().beep();
    }
  }

  // setup th pop-up menu
  public void setupLast15Popup()
  {
    MenuItem menuitem = null;
    popup = null;
    popup = new PopupMenu();

    for(int i=0;i<last15.size();i++)
    {
      menuitem = new MenuItem(((String) last15.elementAt(i)).trim());
      menuitem.addActionListener(this);
      // The "Address: " prefix marks the command as a recipient. The untrimmed address follows it,
      // and actionPerformed recovers it from there.
      menuitem.setActionCommand(String.valueOf("Address: ").concat(String.valueOf(((String) last15.elementAt(i)))));
      popup.add(menuitem);
    }
  }

  // listen for events
  public void actionPerformed(ActionEvent e)
  {
    String cmd, text;
    int spot;

    if(e.getActionCommand().startsWith("Address: "))
    {
      // place the address into the to: text field
      text = tofield.getText().trim();
      cmd = e.getActionCommand();
      // The first space is the one after "Address:", so everything after it is the address itself.
      String addr = cmd.substring(cmd.indexOf(' ')+1);

      // A comma is added only when the field already has text that does not end in one. For
      // example, "a@x" plus "b@y" becomes "a@x,b@y".
      if(text.length() > 0)
	if(text.charAt(text.length()-1) != ',')
	  text = new String(String.valueOf(text).concat(String.valueOf(",")));

      text = new String(String.valueOf(text).concat(String.valueOf(addr)));
      tofield.setText(text);
      // Only an address already in the list is moved to the front and saved.
      spot = last15.indexOf(addr);

      if(spot >= 0)
      {
	last15.removeElementAt(spot);
	last15.insertElementAt(addr, 0);
	save();
      }
    }
  }

  // load the last 15 addresses into the vector
  private void loadLast15()
  {
    PopFileReader in = new PopFileReader();
    String text = "";

    if(size() > 0) last15.removeAllElements();

    if(file.exists())
    {
      if(in.open(file))
      {
	// Stops at end of file or after 15 lines, so a longer file is cut to its first 15 entries.
	do
	{
	  text = in.lineIn();

	  if(text != null)
	    if(size() < 15)
	      last15.addElement(text.trim());
	}
	while(text != null && size() < 15);

	in.close();
      }
    }
  }

  // update the last 15 addresses
  public void update(String text)
  {
    Vector addrVector = parseAddresses(text);
    int spot = 0;

    for(int i=0;i<addrVector.size();i++)
    {
      String addr = (String) addrVector.elementAt(i);

      // Header labels such as "cc:" are stripped off. For example, "Cc: bob@x" is stored as
      // "bob@x".
      if(addr.toLowerCase().startsWith("to:") ||
	 addr.toLowerCase().startsWith("cc:") ||
	 addr.toLowerCase().startsWith("bcc:") ||
	 addr.toLowerCase().startsWith("news:"))
      {
	spot = addr.indexOf(':');

	if(spot >= 0)
	  addr = new String(addr.substring(spot+1).trim());
      }

      // New addresses go to the front. An address already in the list keeps its place.
      if(last15.indexOf(addr) < 0)
	last15.insertElementAt(addr.trim(), 0);
    }

    // Entries past index 14 are removed from the end, so the oldest ones are dropped.
    if(last15.size() > 15)
    {
      int tot = last15.size();

      for(int i=tot-1;i>14;i--)
	last15.removeElementAt(i);
    }

    save();
  }

  // save the last 15 names
  private void save()
  {
    PopFileWriter out = new PopFileWriter();

    if(file.exists())
    {
      // The file is deleted and then written again from the whole vector.
      file.delete();
    }

    if(out.open(file))
    {
      for(int i=0;i<last15.size();i++)
	out.lineOut(String.valueOf(((String) last15.elementAt(i)).trim()).concat(String.valueOf("\n")));

      out.close();
    }
  }

  // parse the passed addresses into a vector of addresses
  public static Vector parseAddresses(String text)
  {
    int spot = 0;
    Vector vector = new Vector();
    String chk = null;

    // Line breaks and tabs become spaces, so a folded header is parsed as one line.
    text = new String(text.replace('\r', ' ').replace('\n', ' ').replace('\t', ' '));

    while(text.length() > 0)
    {
      // parse out the addresses
      spot = locateComma(text);

      // Blank pieces between commas are skipped. The text after the last comma becomes the final
      // address.
      if(spot >= 0)
      {
	chk = text.substring(0, spot).trim();

	if(chk.length() > 0) vector.addElement(chk);

	text = new String(text.substring(spot+1));
      }
      else
      {
	if(text.trim().length() > 0)
	  vector.addElement(text.trim());

	text = new String("");
      }
    }

    return(vector);
  }

  // locate a comma
  public static int locateComma(String text)
  {
    int spot = 0, spot1 = 0;

    // Returns the first comma that is not inside double quotes. In "\"Doe, J\" <j@x>, k@y" the
    // comma inside the quotes is skipped. A leading comma returns 0. The caller must pass
    // non-empty text, because charAt(0) is read first.
    if(text.charAt(0) != ',')
    {
      int begin = 0;
      boolean quit = false;

      while(!quit)
      {
	spot1 = text.indexOf('\"', begin);
	spot = text.indexOf(',', begin);

	// A quote before the next comma opens a quoted run, and the search resumes after its closing
	// quote.
	if(spot1 >= 0 && spot >= 0 && spot1 < spot)
	{
	  spot1 = text.indexOf('\"', spot1+1);

	  // An unclosed quote returns -1, so the caller treats the rest of the text as one address.
	  if(spot1 > 0)
	    begin = spot1+1;
	  else
	  {
	    quit = true;
	    spot = -1;
	  }
	}
	else
	  quit = true;
      }
    }

    return(spot);
  }
}
