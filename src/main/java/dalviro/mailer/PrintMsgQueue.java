/*
 * Offers to print any messages waiting in the print-queue directory. When the directory holds
 * messages, it lists them, totals their count and size into a prompt, shows that prompt in a
 * MsgBox, and on answer 0 prints every listed file with PrintMsg, which deletes each one after
 * printing it. Any exception during this is printed and otherwise ignored.
 */
package dalviro.mailer;

import java.awt.Frame;
import java.io.File;

public class PrintMsgQueue 
{
	Frame parent;
	jstreet Jstreet;
	FolderItem printQueueFolder;
	String[] fileList = new String[0];
	String msgText = new String();
	int totalFiles=0;
	long totalBytes=0;
	MsgBox msgbox;

	PrintMsgQueue(Frame parent, jstreet Jstreet)
	{
		this.Jstreet = Jstreet;
		this.parent = parent;
 		if (Jstreet.getPrintQueueDir().exists())
 		{
			printQueueFolder = new FolderItem(Jstreet, Jstreet.getPrintQueueDir().getPath(), "");
			if (printQueueFolder.countMessages() > 0)
			{
				try {
					msgInit();
					msgbox = new MsgBox(Jstreet, msgText, 3);
					// ret_code is read as soon as the MsgBox constructor returns, and only 0 leads
					// to printing.
					takeAction(msgbox.ret_code);
				} catch (Exception e) {e.printStackTrace();}
			}
		}
	}
	
	private void msgInit() throws Exception
	{
		int i=0;
		// The same filtered name list drives both the totals in the prompt and the files handed to
		// PrintMsg.
		fileList = printQueueFolder.getPath().list(new PopFilter());
		totalFiles = fileList.length;
		for (i=0; i<totalFiles; i++)
		{
			File popfile = new File(printQueueFolder.getPath(), fileList[i]);
			totalBytes += popfile.length();
		}
		// Picks singular or plural wording; both versions warn that the messages are deleted after
		// printing.
		if (totalFiles > 1)
			msgText="The print queue folder contains ".concat(String.valueOf(totalFiles)).concat(" messages with a total of ").concat(String.valueOf(totalBytes)).concat(" bytes.\n\n").concat("Do you wish to print these files now?    ").concat("(Messages will be deleted after printing.)");
		else
			msgText="The print queue folder contains ".concat(String.valueOf(totalFiles)).concat(" message of ").concat(String.valueOf(totalBytes)).concat(" bytes.\n\n").concat("Do you wish to print this file now?    ").concat("(Messages will be deleted after printing.)");
	}

	private void takeAction(int msgReturnCode)
	{
		int i=0;
		
		if (msgReturnCode==0)
		{
			if (printQueueFolder.countMessages() > 0)
			{
				// A separator is appended because PrintMsg joins the directory and each file name
				// by plain concatenation.
				new PrintMsg(Jstreet,printQueueFolder.getPath().getPath().concat(File.separator),fileList,true);
			}
		}
	}
}
