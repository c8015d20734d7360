/*
 * Appends a plain-text entry about one mail message to the account's action log file. The entry is
 * built either from the headers of a message file or from header values passed in directly. Each
 * constructor does all its work at once: it opens the log for append, formats labelled lines
 * (kind, subject, sender, recipients, message date, log time), writes them after a blank line and
 * closes the writer. If the log cannot be opened, nothing is written and no error is raised.
 */
package dalviro.mailer;

import java.io.File;

public class LogMessage {
	/** Inbound message */
	static final int INBOUND = 1;
	/** Outbound message */
	static final int OUTBOUND = 2;
	/** Newsgroup post */
	static final int NEWSPOST = 3;
	/**
	 * Constructor for a log message.
	 * 
	 * @param Jstreet — JStreet object
	 * @param file — file containing the log message.
	 * @param style — message style.
	 */
	LogMessage(jstreet Jstreet, File file, int style) {
		// *********************************************************************
		// Append an entry in the log file for this message.
		// *********************************************************************
		File logfile = new File(Jstreet.getAccountDir(), jstreet.ACTION_LOG_FILE);
		PopFileWriter writer = new PopFileWriter();
		PopFileProcedure pop = new PopFileProcedure();
		String text = "";

		// Headers are read only after the log opens, so a failed open also skips parsing the
		// message file.
		if (writer.openAppend(logfile)) {
			pop.readHeaders(file);
			// A style outside the three codes leaves text empty, so the entry then starts at the
			// Subject line.
			switch (style) {
			case INBOUND:
				text = new String("Message: INBOUND\n");
				break;
			case OUTBOUND:
				text = new String("Message: OUTBOUND\n");
				break;
			case NEWSPOST:
				text = new String("Message: NEWSPOST\n");
				break;
			}
			// Bytes is the message file's size on disk and the file name is upper-cased; the log
			// date comes from SendItem at the time of writing, not from the message, and the To
			// value is wrapped by foldLine.
			text = new String(text + "Subject: " + pop.getHeader("SUBJECT") + "\n" + "From: " + pop.getHeader("FROM") + "\n" + "To: " + foldLine(pop.getHeader("TO")) + "\n" + "Message Date: " + pop.getHeader("DATE") + "\n" + "Log Date: " + SendItem.getPopDate() + "\n" + "Bytes: " + file.length() + "\n" + "PopFileName: " + file.getName().toUpperCase() + "\n");
			// The leading newline puts a blank line between this entry and the previous one.
			writer.lineOut("\n" + text);
			writer.close();
		}

	}
	/**
	 * Constructor for a log message.
	 * 
	 * @param Jstreet — JStreet object
	 * @param from — Originator
	 * @param to — Receiver
	 * @param date — Message date
	 * @param subject — Message subject
	 * @param style — message style.
	 */
	LogMessage(jstreet Jstreet, String from, String to, String date, String subject, int style) {
		// *********************************************************************
		// Append an entry in the log file for this message.
		// *********************************************************************
		File logfile = new File(Jstreet.getAccountDir(), jstreet.ACTION_LOG_FILE);
		PopFileWriter writer = new PopFileWriter();
		String text = "";

		if (writer.openAppend(logfile)) {
			// Any code other than OUTBOUND and NEWSPOST is logged here as INBOUND.
			if (style == OUTBOUND)
				text = new String("Message: OUTBOUND\n");
			else if (style == NEWSPOST)
				text = new String("Message: NEWSPOST\n");
			else
				text = new String("Message: INBOUND\n");

			// No Bytes or PopFileName lines are written, since there is no file to measure.
			text = new String(text + "Subject: " + subject + "\n" + "From: " + from + "\n" + "To: " + to + "\n" + "Message Date: " + date + "\n" + "Log Date: " + SendItem.getPopDate() + "\n");
			writer.lineOut("\n" + text);
			writer.close();
		}
	}
	/**
	 * Constructor for a log message with an explicit text addition.
	 * 
	 * @param Jstreet — JStreet object
	 * @param file — file containing the log message.
	 * @param style — message style.
	 * @param extraText — Extra text to append to message
	 */
	LogMessage(jstreet Jstreet, File file, int style, String extraText) {
		// *********************************************************************
		// Append an entry in the log file for this message.
		// *********************************************************************
		File logfile = new File(Jstreet.getAccountDir(), jstreet.ACTION_LOG_FILE);
		PopFileWriter writer = new PopFileWriter();
		PopFileProcedure pop = new PopFileProcedure();
		String text = "";

		if (writer.openAppend(logfile)) {
			pop.readHeaders(file);
			if (style == OUTBOUND)
				text = new String("Message: OUTBOUND\n");
			else
				text = new String("Message: INBOUND\n");

			text = new String(text + "Subject: " + pop.getHeader("SUBJECT") + "\n" + "From: " + pop.getHeader("FROM") + "\n" + "To: " + foldLine(pop.getHeader("TO")) + "\n" + "Message Date: " + pop.getHeader("DATE") + "\n" + "Log Date: " + SendItem.getPopDate() + "\n" + "Bytes: " + file.length() + "\n" + "PopFileName: " + file.getName().toUpperCase() + "\n");
			writer.lineOut("\n" + text);
			// The extra text follows the header block as its own line with a trailing space; null
			// or empty text adds nothing.
			if (extraText != null && extraText.length() > 0)
				writer.lineOut(extraText + " \n");
			writer.close();
		}
	}
	/**
	 * Line fold a text value.
	 * 
	 * @param text — Text to fold
	 * @return the folded text.
	 */
	public String foldLine(String text) {
		// Break the text after each comma found past position 60.
		int spot = 0;
		String rec = "";

		// spot is where the next comma search begins. When a comma past index 60 is found,
		// everything up to and including it becomes a finished line and the search restarts at 0
		// on the remainder. Example with commas at 30, 65 and 100: the first is skipped (spot
		// becomes 31) and the second splits off a 66-character line. In the remainder the old 100
		// now sits at 34, below the limit, so it stays. The loop ends when indexOf returns -1.
		while (spot >= 0) {
			spot = text.indexOf(',', spot);
			if (spot > 60) {
				rec = new String(rec + text.substring(0, spot + 1) + "\n");
				text = new String(text.substring(spot + 1));
				spot = 0;
			} else if (spot >= 0)
				spot += 1;
		}
		// Whatever follows the last break is appended unwrapped; text without a comma past 60
		// comes back unchanged, and empty text gives an empty result.
		if (text.length() > 0)
			rec = new String(rec + text);

		return rec;
	}
}
