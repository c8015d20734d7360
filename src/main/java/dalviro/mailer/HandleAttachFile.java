/*
 * Shows a modal dialog for one received attachment file in a directory, listing its name and size
 * and offering Store, View or Play, Print and Cancel. The constructor strips an "Attachment: "
 * prefix from the name, builds the layout and shows the dialog, so it returns only after disposal.
 * View is enabled only for gif, jpg and jpeg names, and then a PictureWindow below the buttons
 * shows the image; .au files get Play instead of View. Store copies the file to a place chosen in
 * a save dialog and adds the original extension when the chosen name has none.
 */
package dalviro.mailer;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.FileDialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;

/**
 * Provide the interface for the user to handle a file attachment.
 */

public class HandleAttachFile extends Dialog implements ActionListener
{
    /**
     * isViewableFile tests an extension against the space-separated words of this string, so only
     * a whole word matches.
     */
    static final String IMAGE_FILES = new String("gif jpg jpeg");
    private Frame frame = null;
    private jstreet parent = null;
    private File file = null;
    private Label fileLabel = null;
    private Label sizeLabel = null;
    private Button storeButton = null;
    private Button viewButton = null;
    private Button playButton = null;
    private Button printButton = null;
    private Button cancelButton = null;
    
    /**
     * Created only when the View button exists and is enabled, which is also the only way View and
     * Print can be used.
     */
    private PictureWindow pwin = null;
    
    HandleAttachFile(Frame frame, jstreet parent, File dir, String fn)
    {
	super(frame, "Attachment Processor", true);
	this.frame = frame;
	this.parent = parent;
	
	// The prefix "Attachment: " is 12 characters long, so substring(12) leaves the bare file name.
	if (fn.startsWith("Attachment: "))
	    fn = new String(fn.substring(12));
	
	file = new File(dir, fn);

	initWindow();
	
	show();
    }

    private void initWindow()
    {
	Panel panel = new Panel();

	setTitle("Attachment Processor [" + file.getName() + "]");
	enableEvents(AWTEvent.WINDOW_EVENT_MASK);
	
	GridBagLayout grid = new GridBagLayout();
	int[] rowHeights = {5, 20, 20, 10, 20, 5};
	int[] columnWidths = {5, 60, 5, 60, 5, 60, 5, 60, 5};
	double[] rowWeights = {0, 0, 0, 0, 0, 10};
	double[] columnWeights = {0, 0, 0, 0, 0, 0, 0, 0, 10};
	
	grid.rowHeights = rowHeights;
	grid.columnWidths = columnWidths;
	grid.rowWeights = rowWeights;
	grid.columnWeights = columnWeights;
	
	GridBagConstraints con = new GridBagConstraints();
	
	Label label = new Label("Attached file:", Label.RIGHT);
	label.setForeground(Color.blue);
	panel.add(label);
	jstreet.reset(con);
	con.gridx = 1;
	con.gridy = 1;
	con.gridwidth = 3;
	grid.setConstraints(label, con);
	
	label = new Label("File Size:", Label.RIGHT);
	label.setForeground(Color.blue);
	panel.add(label);
	jstreet.reset(con);
	con.gridx = 1;
	con.gridy = 2;
	con.gridwidth = 3;
	grid.setConstraints(label, con);
	
	fileLabel = new Label(file.getName());
	fileLabel.setForeground(Color.black);
	panel.add(fileLabel);
	jstreet.reset(con);
	con.gridx = 5;
	con.gridy = 1;
	con.gridwidth = 3;
	grid.setConstraints(fileLabel, con);

	// File.length gives 0 when the file does not exist.
	sizeLabel = new Label(file.length() + " bytes");
	sizeLabel.setForeground(Color.black);
	panel.add(sizeLabel);
	jstreet.reset(con);
	con.gridx = 5;
	con.gridy = 2;
	con.gridwidth = 3;
	grid.setConstraints(sizeLabel, con);
	
	storeButton = new Button("Store");
	storeButton.addActionListener(this);
	panel.add(storeButton);
	jstreet.reset(con);
	con.gridx = 1;
	con.gridy = 4;
	grid.setConstraints(storeButton, con);

	// Playable files get a Play button in the cell that View uses for all other files.
	if (isPlayableFile((file.getName()).toLowerCase()))
	{
	    playButton = new Button("Play");
	    playButton.addActionListener(this);
	    panel.add(playButton);
	    jstreet.reset(con);
	    con.gridx = 3;
	    con.gridy = 4;
	    grid.setConstraints(playButton, con);
	}
	else
	{
	    viewButton = new Button("View");
	    viewButton.addActionListener(this);
	    viewButton.setEnabled(isViewableFile((file.getName()).toLowerCase()));
	    panel.add(viewButton);
	    jstreet.reset(con);
	    con.gridx = 3;
	    con.gridy = 4;
	    grid.setConstraints(viewButton, con);
	}

	printButton = new Button("Print");
	printButton.addActionListener(this);

	// Print stays disabled until View has loaded the image into pwin.
	printButton.setEnabled(false);

	panel.add(printButton);
	jstreet.reset(con);
	con.gridx = 5;
	con.gridy = 4;
	grid.setConstraints(printButton, con);
	
	cancelButton = new Button("Cancel");
	cancelButton.addActionListener(this);
	panel.add(cancelButton);
	jstreet.reset(con);
	con.gridx = 7;
	con.gridy = 4;
	grid.setConstraints(cancelButton, con);
	
	panel.setLayout(grid);
	
	setLayout(new BorderLayout());
	add("North", panel);
	
	// The picture panel is added only for viewable images, and the dialog can then be resized to
	// show more of the image.
	if (viewButton != null && viewButton.isEnabled())
	{
	    pwin = new PictureWindow(null);
	    pwin.setPreferredSize(200, 200);
	    add("Center", pwin);

	    setResizable(true);
	}
	
	pack();


	// A dialog with a disabled View button gets a fixed size, while a Play dialog skips both
	// branches and keeps the Dialog default.
	if (viewButton != null && !viewButton.isEnabled())
	    setResizable(false);

	jstreet.centerDialog(this, frame);
	
    }
    
    public boolean isViewableFile(String fn)
    {
	boolean ret_code = false;
	String ext;
	// The extension is the text after the last dot, and a name with no dot is never viewable;
	// callers pass the name in lower case.
	int spot = fn.lastIndexOf('.');

	if (spot >= 0)
	{
	    ext = fn.substring(spot+1).trim();

	    if (ext.length() > 0 && ext.indexOf(' ') < 0
		&& (" " + IMAGE_FILES + " ").indexOf(" " + ext + " ") >= 0)
		ret_code = true;
	}
	return(ret_code);
    }

    public boolean isPlayableFile(String fn)
    {
	boolean ret_code = false;
	String ext;
	int spot = fn.lastIndexOf('.');

	if (spot >= 0)
	{
	    ext = fn.substring(spot+1).trim();
	    // Only the exact lower-case extension "au" counts, since callers lower-case the name
	    // first.
	    if (ext.equals("au"))
		ret_code = true;
	}
	return(ret_code);
    }

    public void actionPerformed(ActionEvent e)
    {
	if (e.getSource() == storeButton)
	{
	    FileDialog filedialog = new FileDialog(frame, "Store an Attachment", FileDialog.SAVE);
	    filedialog.setFile(file.getName());
	    filedialog.show();

	    String tfile = filedialog.getFile();
	    
	    // getFile returns null when the user cancels the save dialog, so nothing is copied.
	    if (tfile != null)
	    {
		// Set the extension on the file, if needed.
		tfile = new String(setFileExtension(tfile, file.getName()));

		File outfile = new File(filedialog.getDirectory(), tfile);
		FolderItem.CopyFile(frame, file, outfile);
	    }
	}
	else if (e.getSource() == viewButton)
	{
	    pwin.loadFile(file);
	    printButton.setEnabled(true);
	}
	else if (e.getSource() == playButton)
	{
	    try
	    {
		JstreetAudioClip clip = new JstreetAudioClip(file.getAbsolutePath());
		clip.play();
	    }
	    catch (IOException ex)
	    {
		System.out.println("Error: " + ex);
	    }
	}
	else if (e.getSource() == printButton)
	{
	    // pwin is not null here, because Print becomes enabled only after View, which exists only
	    // together with pwin.
	    if (pwin.isLoaded() == false)
	    {
		pwin.loadFile(file);
	    }
	    pwin.print();
	}
	else if (e.getSource() == cancelButton)
	{
	    dispose();
	}
    }

    // Set the file extension on the specified file to be that of the other file
    // if needed.  Return a String with the new name.
    public String setFileExtension(String nfile, String ofile)
    {
	String ext = null;

	// Get the extension of the file, if there is one
	int spot = nfile.lastIndexOf('.');
	
	// Add the extension to the name if needed.
	if (ofile.lastIndexOf('.') > 0)
	{
	    // ofile must have a dot after its first character, so a name like ".au" adds nothing.
	    if (spot >= 0)
	    {
		ext = new String(nfile.substring(spot+1).trim());
	    }
	    
	    // For example, nfile "report" or "report." with ofile "photo.gif" gives "report.gif",
	    // while "report.doc" is returned unchanged.
	    if ((ext == null) || (ext.length() == 0))
	    {
		// The file has no extension, so add one.  Use the 
		//extension of the passed in file.
		ext = new String(ofile.substring(ofile.lastIndexOf('.')+1));
		
		if (!nfile.endsWith("."))
		    nfile = new String(nfile + ".");
		
		nfile = new String(nfile + ext);
	    }
	}

	return(nfile);
    }

    public void processWindowEvent(WindowEvent evt)
    {
	if (evt.getID() == WindowEvent.WINDOW_CLOSING)
	{
	    closeWindow();
	}
	else
	{
	    super.processWindowEvent(evt);
	}
    }
    
    /**
     * Window close comes through here and also brings the owner frame to the front, whereas Cancel
     * only disposes.
     */
    public void closeWindow()
    {
	setVisible(false);
	dispose();
	frame.toFront();
    }
}
