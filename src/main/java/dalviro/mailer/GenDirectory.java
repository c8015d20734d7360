/*
 * Creates and returns a new subdirectory of dir, trying names built from jstreet.TEMP_DIR and a
 * counter from 1 upward until one does not exist and mkdir succeeds, or null if mkdir fails on a
 * name that still does not exist.
 */
package dalviro.mailer;

import java.io.File;

public class GenDirectory
{
    public static File make(String dir)
    {
	boolean quit = false;
	int cnt = 1;
	String tfile = null;
	File file = null;
	
	while (!quit)
	{
	    if (jstreet.longFileNames)
		tfile = new String(jstreet.TEMP_DIR + "(" + cnt + ")");
	    else
		tfile = new String(jstreet.TEMP_DIR + cnt);
				   
	    file = new File(dir, tfile);
	    
	    if (!file.exists())
		if (file.mkdir())
		    quit = true;
		else if (!file.exists())
		    return null;
	    cnt++;
	}
	return file;
    }
}
