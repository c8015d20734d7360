/*
 * Starts the mail client's main window and holds the file, folder and image names that the rest of
 * the program reads. main builds the frame and start runs the fixed startup chain: options, system
 * directory, expiry check, init, post-init, placement, show, settings, load. The static name
 * fields are shared mutable state; setShortNames rewrites them in place, so every path built from
 * them depends on whether it ran first. Several methods locate dalviro.jar on the class path and
 * stream bundled images, letters or templates out of it onto disk. The static helpers reset layout
 * constraints, place dialogs on screen and probe whether a directory path can exist.
 */
package dalviro.mailer;

import dalviro.popper.Popper;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionListener;
import java.awt.event.ItemListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import jclass.bwt.JCItemListener;

public class jstreet extends Frame
	implements JCItemListener, ActionListener , ItemListener, WindowListener
{
    /**
     * When false, each extracted image's absolute output path is upper-cased before writing, so
     * the file names match the upper-cased constants that setShortNames produces.
     */
    static boolean longFileNames = true;

    /**
     * These names are resolved relative to the working directory or account folders. They are not
     * final because setShortNames replaces them with short upper-case forms.
     */
    public static String TEMPLATES          = new String("templates");
    public static String FILTERCLASSES      = new String("FilterClasses");
    public static String TOOLBAR_PROFILE    = new String("toolbar.profile");
    public static String VIRTBAR_PROFILE    = new String("virtbar.profile");
    public static String COMPBAR_PROFILE    = new String("compbar.profile");
    public static String COMPEXIT_PROFILE   = new String("compbarp.profile");
    public static String HELPPROFILE        = new String("jstreethelp.ini");
    public static String PROFILENAME        = new String("Account.Settings");
    public static String ADDRBOOKEXT        = new String("AddressBook.html");
    public static String REMOTEINDEXFILE    = new String("Remote.Folder.Index");
    public static String ACTION_LOG_FILE    = new String("Transaction.Log");
    public static String ACCOUNTINDEXFILE   = new String("Account.Index");
    public static String FOLDERPROFILE      = new String("Folder.Options");
    public static String DRAFTEXT           = new String("Draft");
    public static String TEMPLATEEXT        = new String("Template");
    public static String CHARSETFILE        = new String("Character.Sets");
    public static String KEYFILE            = new String("Custom.Keystrokes");  
    public static String LAST15_FILE        = new String("Last15.List");
    public static String INBOX              = new String("inbox");
    public static String OUTBOX             = new String("outbox");
    public static String IMAGEDIR           = new String("image");
    public static String DRAFTS             = new String("drafts");
    public static String TRASHBOX           = new String("trash");
    public static String SENTBOX            = new String("sent");
    public static String HELPDIR            = new String("doc");
    public static String MAILER             = new String("Mailer");
    public static String MAILDATA           = new String("MailData");
    public static String SYSPROFILE         = new String("jstreet.ini");
    public static String FILTERFILE         = new String("filters.dat");
    public static String INDEXFILE          = new String("PopFiles.Inx");
    public static String PRINTQUEUE         = new String("Print Queue");
    public static String PRESS_LETTER       = new String("Press.Ltr");
    public static String CHARTER_LETTER     = new String("Charter.Ltr");
    public static String NEWUSER_LETTER     = new String("NewUser.Ltr");
    public static String TECH_TEMPLATE      = new String("TechSupport.Template");
    public static String AUTOSAVEFILE       = new String("AutoSave.Fil");
    public static String TEMP_DIR           = new String("$$temp$$.$$temp$$");
    public static String ATTADD_IMAGE       = new String("image/attadd.gif");
    public static String TOOLBAR_GIF        = new String("image/toolbar1.gif");
    public static String COMPOSE_GIF        = new String("image/compostb.gif");
    public static String PIN_NOTE1_GIF      = new String("image/stickon.gif");
    public static String PIN_NOTE2_GIF      = new String("image/stickoff.gif");
    public static String FILE_CLOSED        = new String("image/fileclos.gif");
    public static String FILE_CLOSED_SEL    = new String("image/filecsel.gif");
    public static String FILES_CLOSED       = new String("image/filesclo.gif");
    public static String FILES_CLOSED_SEL   = new String("image/filescse.gif");
    public static String FILES_OPEN         = new String("image/filesope.gif");
    public static String FILES_OPEN_SEL     = new String("image/filesose.gif");
    public static String MARK_FILE          = new String("image/premark.gif");
    public static String ATTACH_IMAGE       = new String("image/attach.gif");
    public static String OPENEDENVELOPEGIF  = new String("image/openenv.gif");
    public static String CLOSEDENVELOPEGIF  = new String("image/closenv.gif");
    public static String NOTE_BOTH          = new String("image/noteboth.gif");
    public static String NOTE_STICKY        = new String("image/notestic.gif");
    public static String NOTE_ATTACH        = new String("image/noteatt.gif");
    public static String SORT_ASC           = new String("image/sortasc.gif");
    public static String SORT_DESC          = new String("image/sortdesc.gif");
    /**
     * Five flag image paths. setShortNames upper-cases the elements in place, so every reader of
     * this shared array sees the change.
     */
    static String[] flag = {"image/flagblac.gif", "image/flagyell.gif",   
                            "image/flagred.gif",  "image/flaggree.gif",
                            "image/flagblue.gif"}; 

    /**
     * Set from the "-a" option by checkArgs; left null when that option is absent.
     */
    public String account = null;
    public String SystemDirectory = null;  
    /**
     * Parent folder for account names in addIntroMessage that contain no path separator.
     */
    public String AccountDirectory = null;

    private Popper popper = null;
    /**
     * Cleared by windowClosed when the window it refers to closes, so a null value means no
     * preview window is open.
     */
    public PreviewImapMail previewImap;
    private Profile profile = null;

    /**
     * Switches every shared name to a short upper-case form: some get fixed new names, others are
     * upper-cased copies of their current value, for example "image/toolbar1.gif" becomes
     * "IMAGE/TOOLBAR1.GIF". Upper-casing keeps image paths under the directory "IMAGE", the new
     * IMAGEDIR. Running it again gives the same result, but paths built before the call keep the
     * old names.
     */
    private void setShortNames()
    {
	TEMPLATES          = new String("TEMPLATE");
	FILTERCLASSES      = new String("FCLASSES");
	TOOLBAR_PROFILE    = new String("TOOLBAR.PRO");
	VIRTBAR_PROFILE    = new String("VIRTBAR.PRO");
	COMPBAR_PROFILE    = new String("COMPBAR.PRO");
	COMPEXIT_PROFILE   = new String("COMPBARP.PRO");
	HELPPROFILE        = new String("JSTRHELP.INI");
	PROFILENAME        = new String("ACCOUNT.SET");
	ADDRBOOKEXT        = new String("ABH");
	REMOTEINDEXFILE    = new String("REMOTEF.IDX");
	ACTION_LOG_FILE    = new String("TRANS.LOG");
	ACCOUNTINDEXFILE   = new String("ACCOUNT.IDX");
	FOLDERPROFILE      = new String("FOLDER.OPT");
	DRAFTEXT           = new String("DRA");
	CHARSETFILE        = new String("CHAR.SET");
	KEYFILE            = new String("CUSTOM.KYS");
	LAST15_FILE        = new String("LAST15.LST");
	TECH_TEMPLATE      = new String("TECHSUPP.TPL");
	TEMPLATEEXT        = new String("TPL");
	TEMP_DIR           = new String("$$TP$$");
	AUTOSAVEFILE       = new String(AUTOSAVEFILE.toUpperCase());
	ATTADD_IMAGE       = new String(ATTADD_IMAGE.toUpperCase());
 
	INBOX              = new String(INBOX.toUpperCase());
	OUTBOX             = new String(OUTBOX.toUpperCase());
	IMAGEDIR           = new String(IMAGEDIR.toUpperCase());
	DRAFTS             = new String(DRAFTS.toUpperCase());
	TRASHBOX           = new String(TRASHBOX.toUpperCase());
	SENTBOX            = new String(SENTBOX.toUpperCase());
	HELPDIR            = new String(HELPDIR.toUpperCase());
	MAILER             = new String(MAILER.toUpperCase());
	MAILDATA           = new String(MAILDATA.toUpperCase());
	SYSPROFILE         = new String(SYSPROFILE.toUpperCase());
	FILTERFILE         = new String(FILTERFILE.toUpperCase());
	INDEXFILE          = new String(INDEXFILE.toUpperCase());
	PRINTQUEUE         = new String("PRINTQ");
	PRESS_LETTER       = new String(PRESS_LETTER.toUpperCase());
	CHARTER_LETTER     = new String(CHARTER_LETTER.toUpperCase());
	NEWUSER_LETTER     = new String(NEWUSER_LETTER.toUpperCase());
	TOOLBAR_GIF        = new String(TOOLBAR_GIF.toUpperCase());
	COMPOSE_GIF        = new String(COMPOSE_GIF.toUpperCase());
	PIN_NOTE1_GIF      = new String(PIN_NOTE1_GIF.toUpperCase());
	PIN_NOTE2_GIF      = new String(PIN_NOTE2_GIF.toUpperCase());
	FILE_CLOSED        = new String(FILE_CLOSED.toUpperCase());
	FILE_CLOSED_SEL    = new String(FILE_CLOSED_SEL.toUpperCase());
	FILES_CLOSED       = new String(FILES_CLOSED.toUpperCase());
	FILES_CLOSED_SEL   = new String(FILES_CLOSED_SEL.toUpperCase());
	FILES_OPEN         = new String(FILES_OPEN.toUpperCase());
	FILES_OPEN_SEL     = new String(FILES_OPEN_SEL.toUpperCase());
	MARK_FILE          = new String(MARK_FILE.toUpperCase());
	ATTACH_IMAGE       = new String(ATTACH_IMAGE.toUpperCase());
	OPENEDENVELOPEGIF  = new String(OPENEDENVELOPEGIF.toUpperCase());
	CLOSEDENVELOPEGIF  = new String(CLOSEDENVELOPEGIF.toUpperCase());
	NOTE_BOTH          = new String(NOTE_BOTH.toUpperCase());
	NOTE_STICKY        = new String(NOTE_STICKY.toUpperCase());
	NOTE_ATTACH        = new String(NOTE_ATTACH.toUpperCase());
	SORT_ASC           = new String(SORT_ASC.toUpperCase());
	SORT_DESC          = new String(SORT_DESC.toUpperCase());


	for (int i = 0; i < flag.length; i++)
	    flag[i] = new String(flag[i].toUpperCase());
    }

    /**
     * COMPOSE_GIF is the marker for the image set. If it is missing, all images are extracted from
     * the jar. If it exists, only scrubGifFiles runs, which repairs individual files.
     */
    private void checkGifFiles()
    {
	File file = new File(COMPOSE_GIF);
	if (!file.exists())
	{
	    // A null jar file means dalviro.jar is not on the class path; extraction is then skipped
	    // silently.
	    File jarfile = getJarFile();
	    if (jarfile != null)
	    {
		int cnt = 0;

		System.out.println("Creating application image files...");
		try
		{
		    ZipFile zfile = new ZipFile(jarfile);
		    // Images always land in one flat folder: each entry name is cut to the text after its
		    // last '/' or '\\', so "x/image/attach.gif" is written as imagedir/"attach.gif".
		    File imagedir = new File(System.getProperty("user.dir"), IMAGEDIR);
		    System.out.println("Checking image directory: " + imagedir.getAbsolutePath());
		    if (!imagedir.exists())
		    {
			System.out.println("Creating image directory...");
			imagedir.mkdir();
		    }
		    Enumeration entry = zfile.entries();
		    ZipEntry ent = null;
		    String name = null;
		    while (entry.hasMoreElements())
		    {
			ent = (ZipEntry) entry.nextElement();
			name = ent.getName();
			if (name.toLowerCase().endsWith(".gif"))
			{
			    int spot = name.lastIndexOf('/');
			    if (spot < 0)
				spot = name.lastIndexOf('\\');
			    if (spot >= 0)
				name = new String(name.substring(spot + 1));
			    File outfile = new File(imagedir, name);
			    if (!longFileNames)
				outfile = new File(outfile.getAbsolutePath().toUpperCase());
			    // Files already on disk are never overwritten, so a partial earlier extraction is
			    // completed without touching existing images.
			    if (!outfile.exists())
			    {
				try
				{
				    BufferedInputStream in =
					new BufferedInputStream(zfile.getInputStream(ent));
				    FileOutputStream fout = new FileOutputStream(outfile);
				    BufferedOutputStream out = new BufferedOutputStream(fout);
				    int read = 0;
				    byte[] bytes = new byte[1024];
				    // read returns -1 at end of stream, which ends the loop. A zero-length read
				    // writes nothing and continues.
				    while (read >= 0)
				    {
					read = in.read(bytes, 0, 1024);
					if (read > 0)
					    out.write(bytes, 0, read);
				    }
				    out.close();

				    cnt++;
				}
				catch (IOException e)
				{
				    // A failure on one entry is reported and the loop moves on to the next entry,
				    // so cnt counts only images that were written completely.
				    new MsgBox(this, "Error " + e);
				}
			    }
			}
		    }
		    zfile.close();
		}
		catch (IOException e)
		{
		    new MsgBox(this, "Error " + e);
		}
		System.out.println("[" + cnt + "] image files were created.");
	    }
	}
	else
	    scrubGifFiles();
    }

    /**
     * Deletes each path listed in del if it exists. If any path in get is missing, those files are
     * fetched from the jar. Unlike checkGifFiles, it looks entries up by their exact stored name.
     */
    private void scrubGifFiles()
    {
	String[] get = {Logo.IMAGE};
	String[] del = {"image/compose.gif"};
	boolean check = false;

	for (int i = 0; i < del.length; i++)
	{
	    File file = new File(del[i]);
	    if (file.exists())
		file.delete();
	}

	for (int i = 0; i < get.length; i++)
	{
	    File file = new File(get[i]);
	    if (!file.exists())
	    {
		check = true;
		break;
	    }
	}

	if (check)
	{
	    File jarfile = getJarFile();
	    if (jarfile != null)
	    {
		int cnt = 0;

		System.out.println("Updating application image files...");
		try
		{
		    ZipFile zfile = new ZipFile(jarfile);
		    File imagedir = new File(System.getProperty("user.dir"), IMAGEDIR);
		    ZipEntry ent = null;
		    String name = null;
		    for (int i = 0; i < get.length; i++)
		    {
			File file = new File(get[i]);
			if (!file.exists())
			{
			    // getEntry needs the full entry name including directory, so get[i] must match the
			    // jar's stored path exactly. A null result means that image is skipped without a
			    // message.
			    ent = zfile.getEntry(get[i]);
			    if (ent != null)
			    {
				name = ent.getName();
				int spot = name.lastIndexOf('/');

				if (spot < 0)
				    spot = name.lastIndexOf('\\');
				if (spot >= 0)
				    name = new String(name.substring(spot + 1));
				File outfile = new File(imagedir, name);
				if (!longFileNames)
				    outfile = new File(outfile.getAbsolutePath().toUpperCase());
				try
				{
				    BufferedInputStream in =
					new BufferedInputStream(zfile.getInputStream(ent));
				    FileOutputStream fout = new FileOutputStream(outfile);
				    BufferedOutputStream out = new BufferedOutputStream(fout);
				    int read = 0;
				    byte[] bytes = new byte[1024];
				    while (read >= 0)
				    {
					read = in.read(bytes, 0, 1024);
					if (read > 0)
					    out.write(bytes, 0, read);
				    }
				    out.close();

				    cnt++;
				}
				catch (IOException e)
				{
				    new MsgBox(this, "Error " + e);
				}
			    }
			}
		    }
		    zfile.close();
		}
		catch (IOException e)
		{
		    new MsgBox(this, "Error " + e);
		}
		// Chooses singular or plural wording, for example cnt 1 prints "[1] image file was
		// updated." and cnt 3 prints "[3] image files were updated."
		if (cnt == 1)
		    System.out.println("[1] image file was updated.");
		else System.out.println("[" + cnt + "] image files were updated.");
	    }
	}
    }

    /**
     * Copies the first jar entry whose name ends, ignoring case, with any of the three letter
     * names into the account's inbox under a new name from GenPopName. quit stops the scan after
     * one letter is written; a failed write leaves quit false, so the next matching entry is
     * tried.
     */
    public void addIntroMessage(String acc)
    {
	boolean quit = false;
	File jarfile = getJarFile();
	File dir = null;

	if (jarfile != null)
	{
	    try
	    {
		ZipFile zfile = new ZipFile(jarfile);
		Enumeration entry = zfile.entries();
		ZipEntry ent = null;
		String name = null;
		while (!quit && entry.hasMoreElements())
		{
		    ent = (ZipEntry) entry.nextElement();
		    name = ent.getName();
		    if (name.toLowerCase().endsWith(PRESS_LETTER.toLowerCase()) ||
			name.toLowerCase().endsWith(CHARTER_LETTER.toLowerCase()) ||
			name.toLowerCase().endsWith(NEWUSER_LETTER.toLowerCase()))
		    {
			// An account containing a separator is taken as a full path, otherwise it is placed
			// under AccountDirectory. mkdir creates only the last level, so a missing parent makes
			// the later write fail into the IOException handler.
			if (acc.indexOf(File.separator) >= 0)
			    dir = new File(acc);
			else dir = new File(AccountDirectory, acc);
			if (!dir.exists())
			    dir.mkdir();
			dir = new File(dir, INBOX);
			if (!dir.exists())
			    dir.mkdir();
			File outfile = new File((new GenPopName(dir.getAbsolutePath())).getName());
			try
			{
			    BufferedInputStream in =
				new BufferedInputStream(zfile.getInputStream(ent));
			    FileOutputStream fout = new FileOutputStream(outfile);
			    BufferedOutputStream out = new BufferedOutputStream(fout);
			    int read = 0;
			    byte[] bytes = new byte[1024];
			    while (read >= 0)
			    {
				read = in.read(bytes, 0, 1024);
				if (read > 0)
				    out.write(bytes, 0, read);
			    }
			    out.close();
			    quit = true;
			}
			catch (IOException e)
			{
			    new MsgBox(this, "Error " + e);
			}
		    }
		}
		zfile.close();
	    }
	    catch (IOException e)
	    {
		new MsgBox(this, "Error " + e);
	    }
	}
    }

    /**
     * Writes the first jar entry ending in TECH_TEMPLATE into getTemplateDir(). Any existing file
     * of that name is replaced, because FileOutputStream truncates it.
     */
    public void copyTechTemplate()
    {
	 boolean quit = false;
	 File jarfile = getJarFile();
	 File dir = null;

	 if (jarfile != null)
	 {
	     try
	     {
		 ZipFile zfile = new ZipFile(jarfile);
		 Enumeration entry = zfile.entries();
		 ZipEntry ent = null;
		 String name = null;
		 while (!quit && entry.hasMoreElements())
		 {
		     ent = (ZipEntry) entry.nextElement();
		     name = ent.getName();
		     if (name.toLowerCase().endsWith(TECH_TEMPLATE.toLowerCase()))
		     {
			 File outfile = new File(getTemplateDir(), TECH_TEMPLATE);
			 try
			 {
			     BufferedInputStream in =
				 new BufferedInputStream(zfile.getInputStream(ent));
			     FileOutputStream fout = new FileOutputStream(outfile);
			     BufferedOutputStream out = new BufferedOutputStream(fout);
			     int read = 0;
			     byte[] bytes = new byte[1024];
			     while (read >= 0)
			     {
				 read = in.read(bytes, 0, 1024);
				 if (read > 0)
				     out.write(bytes, 0, read);
			     }
			     out.close();
			     quit = true;
			 }
			 catch (IOException e)
			 {
			     new MsgBox(this, "Error " + e);
			 }
		     }
		 }
		 zfile.close();
	     }
	     catch (IOException e)
	     {
		 new MsgBox(this, "Error " + e);
	     }
	 }
    }

    /**
     * Finds the class path element that contains "dalviro.jar", matched without regard to case,
     * and returns it as a File. The file's existence is not checked. Returns null when no element
     * matches.
     */
    public File getJarFile()
    {
	File file = null;
	String text = new String(System.getProperty("java.class.path"));
	String sep = new String(System.getProperty("path.separator"));
	String ttext = text.toLowerCase();
	int spot = ttext.indexOf("dalviro.jar");
	if (spot >= 0)
	{
	    // Cuts the path just after the match, since 11 is the length of "dalviro.jar", then keeps
	    // only the text after the last path separator. For example,
	    // "lib/a.jar:/opt/x/dalviro.jar:b.jar" with ":" gives "lib/a.jar:/opt/x/dalviro.jar" and
	    // then "/opt/x/dalviro.jar".
	    text = new String(text.substring(0, spot + 11));
	    if (text.indexOf(sep) >= 0)
		text = new String(text.substring(text.lastIndexOf(sep) + 1));
	    file = new File(text);
	}

	return file;
    }

    /**
     * Reads "-d dir" and "-a name" pairs, with flags matched after trimming and ignoring case. A
     * flag in last position has no value and is ignored. Repeated flags let the last one win. The
     * value is not skipped, so {"-d","-a","work"} first tests a directory named "-a" and then sets
     * account to "work".
     */
    public void checkArgs(String[] args)
    {
	for (int i = 0; i < args.length; i++)
	    if (args[i].trim().equalsIgnoreCase("-d") && i < args.length - 1)
	    {
		File basedir = new File(args[i + 1]);
		// SystemDirectory changes only when the given path already exists; otherwise it keeps its
		// previous value.
		if (basedir.exists())
		    SystemDirectory = new String(args[i + 1]);
	    }
	    else
	    if (args[i].trim().equalsIgnoreCase("-a") && i < args.length - 1)
		account = new String(args[i + 1]);
    }

    /**
     * Prints Thread.activeCount(), an estimate of the live threads in the current thread's group.
     */
    public static void countThread()
    {
	System.out.println("Active Threads: " + Thread.activeCount());
    }

    /**
     * Returns true when text names an existing directory, or when a directory can be created
     * there. A probe directory made this way is removed again at once. mkdir creates one level
     * only, so a path whose parent is missing returns false.
     */
    public static boolean validFile(String text)
    {
	boolean ret_code = false;
	File dir = new File(text);
	if (dir.isDirectory())
	    ret_code = true;
	else
	{
	    if (dir.mkdir())
	    {
		dir.delete();
		ret_code = true;
	    }
	}

	return ret_code;
    }

    /**
     * Restores GridBagConstraints values to the AWT defaults with one difference: fill is BOTH
     * rather than NONE. Callers can then reuse one constraints object between components.
     */
    public static void reset(GridBagConstraints con)
    {
	con.gridx = GridBagConstraints.RELATIVE;
	con.gridy = GridBagConstraints.RELATIVE;
	con.gridwidth = 1;
	con.gridheight = 1;
	con.weightx = 0.0;
	con.weighty = 0.0;
	con.anchor = GridBagConstraints.CENTER;
	con.fill = GridBagConstraints.BOTH;
	con.insets = new Insets(0, 0, 0, 0);
	con.ipadx = 0;
	con.ipady = 0;
    }

    /**
     * Centres d over f, or over the screen when f is null, then pulls it back inside the screen. d
     * must already have its final size, because the size is read first. Example: screen 1024x768,
     * dialog 300x200, frame at (900,100) sized 400x300 gives x = 900+200-150 = 950; 950+300
     * exceeds 1024, so x becomes 1024-300-10 = 714, and y stays 150.
     */
    public static void centerDialog(Dialog d, Frame f)
    {
	Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
	int dWidth = d.getSize().width;
	int dHeight = d.getSize().height;
	int xPos, yPos;

	if (f == null)
	{
	    xPos = (screen.width - dWidth) / 2;
	    yPos = (screen.height - dHeight) / 2;
	}
	else
	{
	    xPos = f.getLocation().x + (f.getSize().width) / 2 - 
		dWidth / 2;
	    yPos = f.getLocation().y + (f.getSize().height) / 2 - 
		dHeight / 2;
	}

	// A negative coordinate falls back to screen centre, not to 0.
	if (xPos < 0)
	    xPos = (screen.width - dWidth) / 2;
	if (yPos < 0)
	    yPos = (screen.height - dHeight) / 2;
	if (xPos + dWidth > screen.width)
	    xPos = screen.width - dWidth - 10;
	if (yPos + dHeight > screen.height)
	    yPos = screen.height - dHeight - 10;

	d.setBounds(xPos, yPos, dWidth, dHeight);
    }


    public void windowActivated(WindowEvent e)
    {
    }

    /**
     * Takes effect only when this frame is registered as a listener on the preview window.
     * Clearing the field lets the reference go and marks the preview as closed.
     */
    public void windowClosed(WindowEvent e)
    {
	if (e.getSource() == previewImap)
	    previewImap = null;
    }

    public void windowClosing(WindowEvent e)
    {
    }

    public void windowDeactivated(WindowEvent e)
    {
    }

    public void windowDeiconified(WindowEvent e)
    {
    }

    public void windowIconified(WindowEvent e)
    {
    }

    public void windowOpened(WindowEvent e)
    {
    }

    /**
     * AWT routes repaint() through update, which normally clears the background and then calls
     * paint. This empty override makes such requests draw nothing. System exposures still call
     * paint directly.
     */
    public void update(Graphics g)
    {
    }

    public Popper getPopper()
    {
	return popper;
    }

    public void setPopper(Popper popper)
    {
	this.popper = popper;
    }

    public void start()
    {
	start (null);
    }

    /**
     * Option parsing is skipped when args is null or empty, or when its first element is an empty
     * string. An expired result or a null profile after init and postInit ends the process with
     * status 0 before the window is shown.
     */
    public void start(String[] args)
    {
	if (args != null && args.length > 0 && args[0].length() > 0)
	    checkArgs(args);
	initSystemDir();
	if (!expired())
	{
	    sayLine("\nStarting J Street...");
	    init();
	    postInit();
	    if (profile != null)
	    {
		sayLine("Resizing...");
		// RestorePosition returning false means no saved placement was applied, so a 500x400
		// default is used.
		if (!RestorePosition())
		    setSize(500, 400);
		sayLine("Making visible...");
		// The frame is shown before initSettings and load, so those steps run against a visible
		// window.
		show();
		initSettings();
		sayLine("Loading window...");
		load();
		sayLine("Moving to front...");
		toFront();
		requestFocus();
	    }
	    else System.exit(0);
	}
	else System.exit(0);
	sayLine("\"Start\" method has completed.");
    }

    /**
     * Builds the frame and runs the whole startup on the launching thread.
     */
    public static void main(String args[]) 
    {
	jstreet client = new jstreet();
	client.start(args);
    }
}
