/*
 * Prints mail message files through an AWT PrintJob, either one file, a vector of File objects, or
 * named files in a directory with optional deletion after printing. Each constructor first calls
 * setupPrinter, which opens the job and reads the font, page-eject, footer and wrap settings and
 * the margins from the profile. It then calls PrintChosenMsg for each file, and ends the job
 * before returning. PrintChosenMsg has PopFileProcedure turn a file into lines, and writeLine
 * draws them with wrapping and page breaks. The graphics, font metrics, page counter and lastpos
 * are shared across messages so that one job can span several files.
 */
package dalviro.mailer;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.PrintJob;
import java.awt.Toolkit;
import java.io.File;
import java.util.Vector;

public class PrintMsg
{
	File popfile;
	jstreet parent;
	PrintJob job;
	Graphics g;

	/**
	 * The first two constructors overwrite this and decodeState; the directory constructor keeps
	 * these defaults.
	 */
	int headerState = 2;
	int page=0;
	Font font;
	FontMetrics tm;
	String timestamp = SendItem.getPopDate();
	int inch, lheight;
	/**
	 * lastpos holds the y position after the previous message, and 0 means the next message starts
	 * at the top margin.
	 */
	int lmargin=0, rmargin=0, tmargin=0, bmargin=0, lastpos=0;
	boolean ret_code=true, decodeState=true, eject=false, wraplines=true, footer=true;
	
	PrintMsg(jstreet parent, String file, int headerState, boolean decodeState)
	{
		this.parent = parent;
		this.headerState = headerState;
		this.decodeState = decodeState;
		popfile = new File(file);
		// If the file is missing, setupPrinter is never called, so job stays null and nothing is
		// printed or ended.
		if (popfile.exists())
			if (setupPrinter()) PrintChosenMsg(popfile);
		if (job!=null)
		{
			if (g!=null) g.dispose();
			job.end();
			System.out.println("Printing completed.");
		}
	}
	
	PrintMsg(jstreet parent, Vector fvector, int headerState, boolean decodeState)
	{
		this.parent = parent;
		this.headerState = headerState;
		this.decodeState = decodeState;
		if (setupPrinter())
		{
			File file=null;
			for (int i=0; i<fvector.size(); i++)
			{
				// With page ejects on, each message after the first gets a fresh page graphics,
				// and its font, colour and metrics must be set again. The first message uses the
				// graphics from setupPrinter.
				if (i>0 && eject)
				{
					g.dispose();
					g=job.getGraphics();
					g.setColor(Color.black);
					g.setFont(font);
					if (wraplines)
						tm=g.getFontMetrics();
				}
				file=(File)fvector.elementAt(i);
				// Each element must be a File, or the cast above fails.
				PrintChosenMsg(file);
			}
		}
		if (job!=null)
		{
			if (g!=null) g.dispose();
			job.end();
			System.out.println("Printing completed.");
		}
	}

	PrintMsg(jstreet parent, String dir, String[] files, boolean delete)
	{
		int i=0;
		boolean check=false;
		this.parent = parent;
		if (setupPrinter())
		{
			for (i=0; i<files.length; i++)
			{
				// The file names are appended directly to dir, so dir must end with a separator,
				// as PrintMsgQueue supplies.
				popfile = new File(dir+files[i]);
				if (popfile.exists())
				{
					if (i>0 && eject)
					{
						g.dispose();
						g=job.getGraphics();
						g.setColor(Color.black);
						g.setFont(font);
						if (wraplines)
							tm=g.getFontMetrics();
					}
					// The overall result becomes false if any existing file produced no printable
					// lines.
					if (!PrintChosenMsg(popfile)) ret_code=false;
					// Deletion follows printing whether or not the message produced any lines.
					if (delete && popfile.exists())
						check = popfile.delete();
				}
			}
		}
		else ret_code=false;
		if (job!=null)
		{
			if (g!=null) g.dispose();
			job.end();
			System.out.println("Printing completed.");
		}
	}
	
	public boolean getReturnCode()
	{
		return ret_code;
	}

	private boolean PrintChosenMsg(File popfile)
	{
		PopFileProcedure pop = new PopFileProcedure();
		String text;
		boolean ok=false;
		Vector lVector = new Vector();
		int x=0,y=0;
		
		// Without page ejects, continue below the previous message on the same page
		if (eject || lastpos==0) y=tmargin;
		else y=lastpos+lheight;
		x=lmargin;
		// Without ejects, lastpos is reset to 0 once a page has filled, and that case starts a new
		// page here unless nothing has been printed yet.
		if (!eject && y==tmargin && page>0)
		{
			g.dispose();
			g=job.getGraphics();
			g.setFont(font);
			if (wraplines)
				tm = g.getFontMetrics();
			g.setColor(Color.black);
			if (footer) drawPageNumber(++page);
		}
		pop.setHtml(false);
		pop.setDecode(decodeState);
		pop.setFormat(true);
		pop.setHeaderState(headerState);
		pop.setLineVector(lVector);
		// readFile fills lVector with the formatted lines of the message according to the settings
		// above.
		pop.readFile(parent, popfile.getAbsolutePath());
        // With ejects, every message numbers its first page. Without them, only the very first
        // page is numbered here, and later pages are numbered where they are started.
        if (footer && (eject || page==0))
	        drawPageNumber(++page);
		for (int i1 = 0; i1 < lVector.size(); i1++)
		{
			// ok becomes true only if the message yielded at least one line.
			ok=true;
			text = (String)lVector.elementAt(i1);
			y=writeLine(text,x,y,i1,lVector.size());
			y+=lheight;
		}
		lastpos=y;
	    if (y>=bmargin) lastpos=0;
		return ok;
	}
	
	/**
	 * Draws one logical line, splitting it into pieces no wider than llen. Each piece except the
	 * last advances y, and the returned y is that of the last piece, to which the caller adds one
	 * line height. rec and max stop a page break after the message's final line, so no blank page
	 * is started.
	 */
	private int writeLine(String text, int x, int y, int rec, int max)
	{
		boolean quit=false;
		int spot, llen=rmargin-lmargin;

		do
		{
			if (wraplines && tm.stringWidth(text)>llen)
			{
				spot=getSplitSpot(tm,text);
				g.drawString(text.substring(0,spot),x,y);
				text=new String(text.substring(spot));
				y+=lheight;
			}
			else
			{
				g.drawString(text,x,y);
				quit=true;
			}
			// Start a new page when the bottom margin is passed and more lines follow
			if (y>bmargin && rec<(max-1))
			{
				y=tmargin;
				g.dispose();
				g=job.getGraphics();
				g.setFont(font);
				if (wraplines)
					tm = g.getFontMetrics();
				g.setColor(Color.black);
				if (footer) drawPageNumber(++page);
			}
		} while (!quit);
		return y;
	}
	
	/**
	 * Returns the split index. With the line "one two three", where "one two" fits but "one two
	 * three" does not, spot goes 3, then 7, then 8. That yields "one two " and leaves "three" for
	 * the next line.
	 */
	private int getSplitSpot(FontMetrics tm, String text)
	{
		int spot=text.indexOf(' '); 
		int nspot=0, llen=rmargin-lmargin;
		boolean quit=false;
		if (spot>=0 && tm.stringWidth(text.substring(0,spot))<llen)
			do
			{
				nspot=text.indexOf(' ',spot+1);
				if (nspot>=0 && tm.stringWidth(text.substring(0,nspot))<=llen)
					spot=nspot;
				else
				{
					spot++;
					quit=true;
				}
			} while (!quit);
		else
		{
			// No usable blank: break the text where it reaches the line width
			spot=0;
			while (spot<text.length() && tm.stringWidth(text.substring(0,spot+1))<llen) 
				spot++;
			// At least one character is always taken, so writeLine's loop ends even when a single
			// character is wider than the line.
			if (spot==0) spot=1;
		}
		return spot;
	}
	
	/**
	 * Draws the footer below the text area: a rule two line heights under bmargin, then the
	 * timestamp at the left margin and "Page n" four line heights left of rmargin, both three line
	 * heights under bmargin.
	 */
	private void drawPageNumber(int page)
	{
		int x=0, y=bmargin+3*lheight;
		g.drawLine(lmargin, bmargin+2*lheight, rmargin, bmargin+2*lheight);
		x=lmargin;
		g.drawString(timestamp,x,y);
		x=rmargin-4*lheight;
		g.drawString("Page ".concat(String.valueOf(page)),x,y);
	}
	
	private boolean setupPrinter()
	{
		boolean ok=true;
        int inch=0;
		// The toolkit shows the platform print dialog, and a null job means no printing takes
		// place.
		job=Toolkit.getDefaultToolkit().getPrintJob(parent,jstreet.TITLE,null);
		if (job!=null)
		{
			g = job.getGraphics();
			if (g!=null)
			{
				font = SettingsAdvanced.readFont(parent.getProfile(),SettingsAdvanced.SAVEADVANCED,SettingsAdvanced.PRINTFONT);
				g.setFont(font);
				g.setColor(Color.black);
				tm = g.getFontMetrics();
				Dimension dim = job.getPageDimension();
				eject=Boolean.valueOf(parent.getProfile().ReadString(SettingsAdvanced.SAVEADVANCED,SettingsAdvanced.PAGEEJECTS,"true")).booleanValue();
				footer=Boolean.valueOf(parent.getProfile().ReadString(SettingsAdvanced.SAVEADVANCED,SettingsAdvanced.PRINTFOOTER,"true")).booleanValue();
				wraplines=Boolean.valueOf(parent.getProfile().ReadString(SettingsAdvanced.SAVEADVANCED,SettingsAdvanced.WRAPLINES,"true")).booleanValue();
				// The page is modelled as 8.5 by 11 "inches". For example, a page height of 792
				// gives inch=72, and default margins then give tmargin=lmargin=72,
				// bmargin=792-72=720 and rmargin=612-72=540.
				if (Boolean.valueOf(parent.getProfile().ReadString(SettingsAdvanced.SAVEADVANCED,SettingsAdvanced.USEINCHSIZE,"false")).booleanValue())
					inch=Integer.valueOf(parent.getProfile().ReadString(SettingsAdvanced.SAVEADVANCED,SettingsAdvanced.INCHSIZE,"14")).intValue();
				else if (dim.height>200)
					inch=dim.height/11;
				else inch = (int)(job.getPageResolution()/3.2);
				lheight=tm.getHeight();
				tmargin=getMargin(SettingsAdvanced.TOPMARGIN,inch);
				bmargin=(11*inch)-getMargin(SettingsAdvanced.BOTMARGIN,inch);
				lmargin=getMargin(SettingsAdvanced.LEFTMARGIN,inch);
				rmargin=((int)(8.5*inch))-getMargin(SettingsAdvanced.RIGHTMARGIN,inch);
				System.out.println("PrintJob successfully initiated: Page=".concat(String.valueOf((int)(8.5*inch))).concat("x").concat(String.valueOf(11*inch)).concat(" Res=").concat(String.valueOf(job.getPageResolution())).concat(" 1 inch=").concat(String.valueOf(inch)).concat(" lineheight=").concat(String.valueOf(lheight)));
			}
			else
			{
				System.out.println("Could not get printjob graphics handle.");
				ok=false;
			}
		}
		else ok=false;
		return ok;
	}
	
	// The profile stores an index into the table of margin sizes in inches
	private int getMargin(String key, int inch)
	{
		// The default index 3 selects 1.0 inch, and a stored index must lie between 0 and 7.
		double[] mar = {0.25,0.50,0.75,1.0,1.25,1.5,1.75,2.0};
		int val=0;
		int ind = Integer.valueOf(parent.getProfile().ReadString(SettingsAdvanced.SAVEADVANCED,key,"3")).intValue();
		val=(int)(mar[ind]*inch);
		return val;
	}
}
