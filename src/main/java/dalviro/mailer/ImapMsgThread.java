/*
 * A background thread that runs ImapList.loadMessages with the given labels and clears
 * list.loadthread when that call returns.
 */
package dalviro.mailer;

import java.awt.Label;

class ImapMsgThread extends Thread
{
	ImapList list;
	Label text;
	NotesLabel notes;

	ImapMsgThread(ImapList list, Label text, NotesLabel notes)
	{
		this.list = list;
		this.notes = notes;
		this.text = text;
	}

	public void run()
	{
		list.loadMessages(text, notes);
		list.loadthread = null;
	}
}
