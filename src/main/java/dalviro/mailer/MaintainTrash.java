/*
 * Modal dialog that trims the account's transaction log and trash folder while showing a status
 * label. The window listener is added before show. When the window opens, windowOpened starts a
 * MaintainTrashThread, which runs cleanup and then closes the dialog. cleanup reads profile flags
 * to pick which of cleanupLog and cleanupTrash run, and each step updates the label first. Cancel
 * stops the worker if it is still set and closes the dialog.
 */
package dalviro.mailer;

import java.awt.Button;
import java.awt.Dialog;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Label;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.File;
import java.util.Vector;

/**************************************************************************/
/*                                                                        */
/* The J Street Pop3 Mailer                                               */
/*                                                                        */
/**************************************************************************/
/*                                                                        */
/* Module:       MaintainTrash.java                                       */
/*                                                                        */
/* Description:  Trims the transaction log and the trash folder           */
/*                                                                        */
/**************************************************************************/
public class MaintainTrash extends Dialog implements KeyListener, ActionListener, WindowListener
{
  private jstreet       parent = null;
  private FolderItem    folder = null;
  private Button        cancelButton;
  private Label         text;
  public  MaintainTrashThread mthread = null;

/**************************************************************************/
/* MaintainTrash                                                          */
/**************************************************************************/
  MaintainTrash(jstreet Parent)
  {
    super(Parent, "Maintaining Account", true);
    parent = Parent;

    initDialog();
    // The listener must be in place before show, or windowOpened never fires and the cleanup never
    // starts.
    addWindowListener(this);
    // On a modal dialog show blocks the calling thread until the dialog is disposed.
    show();
  }

/**************************************************************************/
/* initDialog - Set up all the objects in the dialog box                  */
/**************************************************************************/
   private void initDialog()
   {
    Label        label  = null;
    GridBagLayout grid  = new GridBagLayout();
    // The grid is three rows by three columns, with 5-pixel margins around a 200-wide, 20-high
    // centre cell at (1,1) that holds the label; the Cancel button sits in a fourth row below.
    int []     rowHeight   = { 5, 20, 5 };
    int []     colWidth    = { 5, 200, 5 };
    double []  rowWeight   = { 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0 };
    double []  colWeight   = { 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0 };
    GridBagConstraints con = new GridBagConstraints();

    grid.rowHeights    = rowHeight;
    grid.columnWidths  = colWidth;
    grid.rowWeights    = rowWeight;
    grid.columnWeights = colWeight;

   
    text = new Label("Processing...", Label.CENTER);
    add(text);
    jstreet.reset(con);
    con.gridx=1;
    con.gridy=1;
    grid.setConstraints(text, con);


    cancelButton = new Button("Cancel");
    add(cancelButton);
    jstreet.reset(con);
    con.gridx=1;
    con.gridy=3;
    grid.setConstraints(cancelButton, con);

    cancelButton.addActionListener(this);
    cancelButton.addKeyListener(this);

    setLayout(grid);
    pack();
    setResizable(false);

    jstreet.centerDialog(this, parent);
   }

/**************************************************************************/
/* Implementation of the KeyListener interface                            */
/**************************************************************************/
  public void keyPressed(KeyEvent e) {}
  public void keyReleased(KeyEvent e)
  {
    // Enter is treated as a click on the component that had focus.
    if (e.getKeyCode() == KeyEvent.VK_ENTER)
    {
      Object evt  = e.getSource();
      ActionEvent ae = new ActionEvent(evt, ActionEvent.ACTION_PERFORMED, "");
      actionPerformed(ae);
    }
  }
  public void keyTyped(KeyEvent e) {}

/**************************************************************************/
/* actionPerformed = the main event handler for the dialog                */
/**************************************************************************/
  public void actionPerformed(ActionEvent e)
  {
    if (e.getSource() == cancelButton)
    {
       if (mthread != null)
		  mthread.stop();
	   close();
    }
  }

/**************************************************************************/
/* Implementation of WindowListener interface                             */
/**************************************************************************/
  public void processWindowEvent(WindowEvent evt)
  {
    if (evt.getID() == WindowEvent.WINDOW_CLOSING)
    {
      close();
    }
    else
      super.processWindowEvent(evt);
  }

/**************************************************************************/
/*  close                                                                 */
/**************************************************************************/
  public void close()
  {
    // Reached from Cancel, from the window closing and from the worker thread, so it may run more
    // than once.
    try {
          dispose(); 
    } catch (NullPointerException e) {}
  }

/**************************************************************************/
/* cleanup - kind of a wrapper to run the two processes                   */
/**************************************************************************/
	public void cleanup()
    {
		Profile prof = parent.getProfile();
		// Each step is on by default; Boolean.valueOf treats any value other than "true" (in any
		// case) as false.
		if (Boolean.valueOf(prof.ReadString(SettingsGeneral.SAVEGENERAL, SettingsGeneral.CLEANLOGSTYLE, "true")).booleanValue())
			cleanupLog();
		if (Boolean.valueOf(prof.ReadString(SettingsGeneral.SAVEGENERAL, SettingsGeneral.CLEANTRASHSTYLE, "true")).booleanValue())
			cleanupTrash();
	}

/**************************************************************************/
/* cleanupLog - remove entries from the ACTION_LOG_FILE                   */
/**************************************************************************/
	public void cleanupLog()
    {
		PopFileReader	in;
		PopFileWriter	out;
		// Number of log entries to keep, 200 by default.
		int             max  = Integer.valueOf(parent.getProfile().ReadString(SettingsGeneral.SAVEGENERAL, SettingsGeneral.CLEANLOGMAX, "200")).intValue();
		File            file = new File(parent.getAccountDir(), jstreet.ACTION_LOG_FILE);
		Vector	        vec;
		Vector          item = new Vector();
		String          text = "";

		this.text.setText("Cleaning Transaction Log...");

		in = new PopFileReader();
		vec = null;
		if (in.open(file))
		{
			// Each entry starts with a line beginning "Message:" and owns the non-blank lines
			// after it; lines before the first such line are dropped, and item drops its oldest
			// entry whenever it passes max, e.g. 250 entries with max 200 leaves the last 200.
			while (text != null)
			{
				text = in.lineIn();
				if (text != null && text.trim().length() > 0)
				{
					if (text.startsWith("Message:"))
					{
						vec = new Vector();
						vec.addElement(text);
						item.addElement(vec);
						if (item.size() > max)
							item.removeElementAt(0);
					}
					else if (vec != null)
						vec.addElement(text);
				}
			}
			in.close();

			// The file is rewritten only once the log has reached max entries; since item never
			// holds more than max, the loop starts at 0. Entries are separated by one blank line,
			// with none after the last.
			if (item.size() >= max)
			{
				out = new PopFileWriter();
				if (out.open(file))
				{
					for (int i=item.size()-max; i<item.size(); i++)
					{
						vec = (Vector) item.elementAt(i);
						for (int j=0; j<vec.size(); j++)
						{
							text = (String) vec.elementAt(j);
							out.lineOut(text + "\n");
						}
						if (i < item.size()-1)
							out.lineOut("\n");
					}
					out.close();
				}
			}
		}
		item = null;
	}

/**************************************************************************/
/* cleanupTrash - trim the trash folder to its maximum size               */
/**************************************************************************/
	public void cleanupTrash()
    {
		// Number of trash messages to keep, 100 by default.
		int				max  = Integer.valueOf(parent.getProfile().ReadString(SettingsGeneral.SAVEGENERAL, SettingsGeneral.CLEANTRASHMAX, "100")).intValue();
		FolderItem      folder = parent.folderlist.getTrashFolder();
		int				top;
		File            file;

		text.setText("Cleaning Trash Folder...");

		if (folder != null)
		{
			file=null;

			// An empty in-memory index is taken to mean it has not been loaded yet.
			if (folder.indexfile.vItem.size() == 0)
				folder.indexfile.loadIndex();

			// Only care if we've got more messages than allowed
			if (folder.indexfile.vItem.size() > max)
			{
				// The oldest messages come first, so e.g. 130 messages with max 100 gives top 30,
				// and indices 29 down to 0 are removed.
				top=folder.indexfile.vItem.size()-max;

				// Delete the oldest files along with their index entries
				for (int i=top-1; i>=0; i--)
				{
					file = new File(folder.indexfile.getDir(), (String) folder.indexfile.vPopName.elementAt(i));
					if (file.exists())
						file.delete();
					folder.indexfile.removeFromIndex(i);
				}
				// The index is saved once, after all removals.
				folder.indexfile.saveIndex();
			}
		}
	}

/**************************************************************************/
/* Implementation of WindowListener interface                             */
/**************************************************************************/
  public void windowActivated(WindowEvent e) {}
  public void windowClosed(WindowEvent e) {}
  public void windowClosing(WindowEvent e) {}
  public void windowDeactivated(WindowEvent e) {}
  public void windowDeiconified(WindowEvent e) {}
  public void windowIconified(WindowEvent e) {}
  public void windowOpened(WindowEvent e)
  {
	  // Bring up a thread so we can actually see results
	  mthread = new MaintainTrashThread(this);
	  // mthread is public so the worker can clear it on finishing; after that, Cancel only closes
	  // the dialog.
	  mthread.start();
  }
}
