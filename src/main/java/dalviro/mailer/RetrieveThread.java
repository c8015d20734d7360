/*
 * Runs check.retrieveTheMessages(style) on its own thread, so the thread that starts it carries on
 * while the messages are retrieved.
 */
package dalviro.mailer;

//
// Perform the retrieval procedure in the instance of the imap file, in
// a thread.
//
class RetrieveThread extends Thread
{
    int style = 0;

    //
    // Imap file being used.
    //
    ImapMailboxCheck check;

    //
    // Constructor initializes the object for the retrieval.
    //
    RetrieveThread(ImapMailboxCheck check, int style)
    {
	this.check = check;
	// Passed unchanged to retrieveTheMessages when the thread runs.
	this.style = style;
    }

    //
    // Execute the command to fetch mail.
    //
    public void run()
    { check.retrieveTheMessages(style); }
}
