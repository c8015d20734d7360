/*
 * Builds the path of a file that does not yet exist in a directory, named from the current date
 * and time as base-36 digits plus an extension, POP unless the package constructor gives another.
 * Every constructor stores the directory and computes the name at once, and getName returns that
 * absolute path.
 */
package dalviro.mailer;

import java.io.File;
import java.util.Calendar;

public class GenPopName
{
    String popname = null;
    String dir = null;
    String ext = new String("POP");

    public GenPopName(String dir)
    {
	this.dir = dir;
	produceFile();
    }

    public GenPopName(File dir)
    {
	this.dir = dir.getAbsolutePath();
	produceFile();
    }
    
    GenPopName(String dir, String ext)
    {
	this.dir = dir;
	this.ext = new String(ext);
	produceFile();
    }

    
    private void produceFile()
    {
	File file = new File("");      
	Calendar date = Calendar.getInstance();
	
	char[]  hex = {'0','1','2','3','4','5','6','7','8','9',
			  'A','B','C','D','E','F','G','H','I','J',
			  'K','L','M','N','O','P','Q','R','S','T',
		       'U','V','W','X','Y','Z'};
	char[] fname = new char[50];
	int cnt = 0;
	int val = 0;
	int seconds = 0;
	int count1 = 0;
	int count2 = 0;
	
	fname[val++] = hex[date.get(Calendar.YEAR) % 10];

	fname[val++] = hex[date.get(Calendar.MONTH) + 1];

	fname[val++] = hex[date.get(Calendar.DATE) % 36];

	fname[val++] = hex[date.get(Calendar.HOUR) % 36];

	// Minutes take two digits, so minute 47 gives hex[1] and hex[11], which is "1B".
	fname[val++] = hex[date.get(Calendar.MINUTE) / 36];
	fname[val++] = hex[date.get(Calendar.MINUTE) % 36];

	count1 = date.get(Calendar.SECOND) % 36;
	fname[val++] = hex[count1];
	// This last character starts as '0' and, with the seconds digit before it, forms the counter
	// that the clash loop below advances.
	fname[val++] = hex[count2];
	
	fname[val++] = '.';
	
	for (int i = 0; i < ext.length(); i++)
	    fname[val++] = ext.charAt(i);
	
	fname[val] = 0;

	// POP files should never be written out with a separator at the end
	// of the filename, since that would create an illegal filename.
	// Remove the separator if needed.
	if (dir.endsWith(File.separator))
	    dir = new String(dir.substring(0, 
					   dir.length()-File.separator.length()));

	file = new File(dir + File.separator + new String(fname, 0, val));	
	// On a clash the last digit steps through 0..Z, then resets and moves the seconds digit on,
	// which itself wraps after Z.
	while (file.exists())
	{
	    if (++count2 > 35) 
	    {
		count2 = 0;
		
		if (++count1 > 35) 
		    count1 = 0;
	    }
	    
	    fname[6] = hex[count1];
	    fname[7] = hex[count2];
	    
	    file = new File(dir + File.separator + new String(fname, 0, val));		    
	}

	popname = new String(file.getAbsolutePath());
    }

    public String getName()
    {
	return(popname);
    }
}
